package com.baidu.platform.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.PayOrderInfo;
import com.baidu.platformsdk.account.AccountUpgradeController;
import com.baidu.platformsdk.account.LoginSelectController;
import com.baidu.platformsdk.controller.ActivityContext;
import com.baidu.platformsdk.controller.SdkContext;
import com.baidu.platformsdk.net.SdkConfig;
import com.baidu.platformsdk.pay.center.PayController;

/**
 * The one activity that hosts every SDK page: it opens the page its function code names and
 * hands the page's result to the callback given to open().
 */
public class BDContainerActivity extends Activity {
    public static final String FUNCTION_CODE = "function_code";
    /** Function code of a web page showing the "bdp_operate_url" extra. */
    public static final int FUNCTION_WEB = 10001;
    /** Function code of the login page. */
    public static final int FUNCTION_LOGIN = 10002;
    /** Function code of the pay page for the "bdp_pay_order" extra (a PayOrderInfo). */
    public static final int FUNCTION_PAY = 10007;
    /** Function code of the guest upgrade page; the "bdp_upgrade_mode" extra is its mode. */
    public static final int FUNCTION_GUEST_UPGRADE = 10004;
    private static final String CALLBACK_ID = "bdp_callback_id";
    private static final SparseArray<ICallback<Object>> CALLBACKS = new SparseArray<>();
    private static int lastCallbackId;

    public ActivityContext activityContext;

    /** Opens the page of functionCode with extras; callback (may be null) gets its result. */
    public static synchronized void open(Context context, int functionCode, Bundle extras, ICallback<Object> callback) {
        Intent intent = new Intent(context, BDContainerActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra(FUNCTION_CODE, functionCode);
        if (callback != null) {
            CALLBACKS.put(++lastCallbackId, callback);
            intent.putExtra(CALLBACK_ID, lastCallbackId);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The page of a function code; each area adds its page here. */
    static SdkContext createPage(ActivityContext host, int functionCode, Bundle extras) {
        switch (functionCode) {
            case FUNCTION_WEB:
                return new WebPage(host, extras.getString("bdp_operate_url"));
            case FUNCTION_LOGIN:
                return new LoginSelectController(host, SdkConfig.Holder.INSTANCE.guestMode);
            case FUNCTION_PAY:
                return new PayController(host, (PayOrderInfo) extras.getSerializable("bdp_pay_order"));
            case FUNCTION_GUEST_UPGRADE:
                return new AccountUpgradeController(host, extras.getInt("bdp_upgrade_mode"));
            default:
                return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        int id = intent.getIntExtra(CALLBACK_ID, 0);
        ICallback<Object> callback;
        synchronized (BDContainerActivity.class) {
            callback = CALLBACKS.get(id);
            CALLBACKS.remove(id);
        }
        activityContext = new ActivityContext(this, callback);
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        SdkContext page = createPage(activityContext, intent.getIntExtra(FUNCTION_CODE, 0), extras);
        if (page == null) {
            finish();
            return;
        }
        activityContext.showController(page, extras);
    }

    @Override
    public void onBackPressed() {
        activityContext.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        activityContext.onDestroy();
        super.onDestroy();
    }

    static final class WebPage extends SdkContext {
        private final String url;

        WebPage(ActivityContext host, String url) {
            super(host);
            this.url = url;
        }

        @Override
        public View createView(Activity activity) {
            WebView webView = new WebView(activity);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient());
            return webView;
        }

        @Override
        public void bindView(Activity activity, View view) {
            if (url != null) {
                ((WebView) view).loadUrl(url);
            }
        }
    }
}
