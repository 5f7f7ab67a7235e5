// Stand-in for the platform's real-name service (part of PlatformServer): accounts a test marks
// are answered 95 on passport login (while the realNameEnabled switch is on) until verified; the
// check call answers the verification page, which posts the verify step.
package platformserver;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

public final class RealNameRoutes {
    /** Passport user names that need the real-name step. */
    static Set<String> marked;

    static final String PAGE = "<html><body><h3>实名认证</h3>"
            + "<input id='n' placeholder='姓名'><input id='i' placeholder='身份证号'><button onclick='go()'>提交</button>"
            + "<script>function go(){var p=new URLSearchParams(location.search).get('param');"
            + "fetch('verify',{method:'POST',body:JSON.stringify({param:p,name:n.value,idNo:i.value})}).then(function(r){return r.json()})"
            + ".then(function(a){if(a.code==0)BaiDuMobileGameJsBridge.onRealNameAuthResult('{\"ResultCode\":\"0\"}');"
            + "else BaiDuMobileGameJsBridge.showToast(a.msg)})}</script></body></html>";

    static void register() {
        marked = new HashSet<>();
        final PlatformServer.Route login = PlatformServer.routeOf("account/session");
        PlatformServer.route("account/session", body -> {
            JSONObject answer = login.handle(body);
            JSONObject user = answer.getJSONObject("data");
            if (answer.getInt("code") == 0 && AccountRoutes.switches.optBoolean("realNameEnabled")
                    && marked.contains(body.optString("username")) && !user.optBoolean("realNameVerified")) {
                answer.put("code", 95).put("msg", "请先完成实名认证");
            }
            return answer;
        });
        PlatformServer.route("realname/check", body -> {
            JSONObject user = AccountRoutes.userOf(body);
            if (user == null) {
                return PlatformServer.fail(1002, "登录已失效");
            }
            if (user.optBoolean("realNameVerified")) {
                return PlatformServer.ok(new JSONObject().put("ResultCode", "1").put("Message", "已完成实名认证").put("SkipFlag", "0"));
            }
            return PlatformServer.ok(new JSONObject().put("ResultCode", "0")
                    .put("Url", "http://127.0.0.1:" + PlatformServer.PORT + "/realname/page")
                    .put("SkipFlag", AccountRoutes.switches.optBoolean("forceRealName") ? "1" : "0"));
        });
        PlatformServer.route("realname/page", body -> new JSONObject().put("html", PAGE));
        PlatformServer.route("realname/verify", body -> {
            JSONObject param = new JSONObject(new String(java.util.Base64.getDecoder().decode(body.optString("param")), "UTF-8"));
            JSONObject user = AccountRoutes.userOf(new JSONObject().put("token", param.optString("accessToken")));
            if (user == null || body.optString("name").isEmpty() || body.optString("idNo").isEmpty()) {
                return PlatformServer.fail(1003, "请填写姓名和身份证号");
            }
            user.put("realNameVerified", true);
            return PlatformServer.ok(new JSONObject());
        });
    }

    /** Makes the passport user name need the real-name step. */
    public static void mark(String username) {
        synchronized (PlatformServer.class) {
            marked.add(username);
        }
    }
}
