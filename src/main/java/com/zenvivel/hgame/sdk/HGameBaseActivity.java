/*
 * Hosts a game web page in a WebView laid over the activity's own content, which serves as the
 * splash, and routes the page's plugin calls to the subclass. showGameView creates the WebView on
 * first use and loads the URL, while showSplashView only hides it. Page script calls exec on the
 * bridge, which moves to the UI thread and hands onExecuteExtPlugin a callback context bound to
 * this WebView and to that call's id.
 */
package com.zenvivel.hgame.sdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenvivel.hgame.sdk.plugin.core.HGamePluginCallbackContext;

/**
 * 游戏界面的基类：在启动画面之上用WebView打开游戏页面，并把页面的插件调用交给 onExecuteExtPlugin
 */
public abstract class HGameBaseActivity extends Activity {

    /**
     * Null until the first showGameView; each callback context keeps a reference to it so it can
     * send results.
     */
    private WebView mGameView;

    /**
     * 执行页面调用的插件，在UI线程回调
     */
    public abstract void onExecuteExtPlugin(String pluginName, String serviceName, HGamePluginCallbackContext callbackContext);

    /**
     * 在启动画面之上打开游戏页面；再次调用时用新的地址重新加载
     */
    public void showGameView(String url) {
        // Created only once; later calls reuse it and just show it and load the new URL.
        if (mGameView == null) {
            mGameView = new WebView(this);
            mGameView.getSettings().setJavaScriptEnabled(true);
            mGameView.getSettings().setDomStorageEnabled(true);
            mGameView.setWebViewClient(new WebViewClient());
            mGameView.addJavascriptInterface(new PluginBridge(), "HGamePlugin");
            addContentView(mGameView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mGameView.setVisibility(View.VISIBLE);
        mGameView.loadUrl(url);
    }

    /**
     * 隐藏游戏页面，露出启动画面
     */
    protected void showSplashView() {
        if (mGameView != null) {
            mGameView.setVisibility(View.GONE);
        }
    }

    /**
     * 页面通过 HGamePlugin.exec(pluginName, serviceName, args, callbackId) 调用插件
     */
    private class PluginBridge {

        @JavascriptInterface
        public void exec(final String pluginName, final String serviceName, final String args, final String callbackId) {
            // WebView invokes exec on one of its own threads, not the UI thread, so the call is
            // posted to the UI thread as the abstract method promises.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onExecuteExtPlugin(pluginName, serviceName,
                            new HGamePluginCallbackContext(mGameView, callbackId, args));
                }
            });
        }
    }
}
