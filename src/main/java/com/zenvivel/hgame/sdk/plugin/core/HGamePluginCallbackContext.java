/*
 * Carries one page plugin call's raw JSON argument string and its callback id, and reports the
 * outcome by running a script in the WebView.
 */
package com.zenvivel.hgame.sdk.plugin.core;

import android.webkit.WebView;

import org.json.JSONObject;

/**
 * 游戏页面一次插件调用的上下文：带着调用的JSON参数，并把结果（成功或失败）回给页面
 */
public class HGamePluginCallbackContext {

    private final WebView mWebView;
    private final String mCallbackId;
    private final String mArgs;

    public HGamePluginCallbackContext(WebView webView, String callbackId, String args) {
        mWebView = webView;
        mCallbackId = callbackId;
        mArgs = args;
    }

    public String getArgs() {
        return mArgs;
    }

    public void success(String message) {
        sendResult(true, message);
    }

    public void error(String message) {
        sendResult(false, message);
    }

    // 页面提供 HGamePlugin.callback(callbackId, success, message) 接收结果
    private void sendResult(boolean success, String message) {
        // quote turns each string into a JSON string literal, so success("ok") for id 7 runs
        // HGamePlugin.callback("7",true,"ok"); evaluateJavascript must be called on the UI thread.
        mWebView.evaluateJavascript("HGamePlugin.callback(" + JSONObject.quote(mCallbackId) + ","
                + success + "," + JSONObject.quote(message) + ")", null);
    }
}
