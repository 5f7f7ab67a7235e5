/*
 * Logs a player in without input when the login page appears. onShow picks one of three paths: a
 * stored local guest, a stored PassportAccount sent through AccountSdk.autoLogin, or an account
 * taken from another app through SsoLoginHelper. Server results pass through DelayedCallback, so
 * the logging-in text stays at least one second. Failures go to retryLogin, which either
 * re-creates the local guest or opens LoginSelectController. onDestroy cancels the pending request
 * and releases every SSO helper, so the page stops waiting on them.
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platform.utils.ConfigManager;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.account.model.LoginUser;
import com.baidu.platformsdk.account.realname.RealNameVerifier;
import com.baidu.platformsdk.controller.ActivityContext;
import com.baidu.platformsdk.controller.SdkContext;
import com.baidu.platformsdk.net.SdkConfig;
import com.baidu.platformsdk.request.AccountSdk;
import com.baidu.platformsdk.request.RequestHandle;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.utils.ToastUtils;
import com.baidu.sapi2.SapiAccount;

import org.json.JSONObject;

public final class AutoLoginController extends SdkContext {

	/**
	 * Copied from the stored user only on the stored-account path. It decides which branch
	 * retryLogin takes, and it stays false on the SSO path.
	 */
	public boolean isGuest = false;
	private Context context;
	public TextView loadingView;
	public TextView loginTypeView;
	public TextView accountView;
	public LinearLayout accountLayout;
	/**
	 * Kept so onDestroy can cancel the request. The request's own callback clears it before it
	 * passes the result on.
	 */
	public RequestHandle pendingRequest;
	/**
	 * Created only on the SSO path. It holds the helpers that onDestroy must release.
	 */
	private TaskQueue taskQueue;
	/**
	 * Set just before LoginSelectController opens. The second onShow reads it to tell a return
	 * from that page apart from a first showing.
	 */
	private boolean loginPageOpened;

	public AutoLoginController(ActivityContext activityContext) {
		super(activityContext);
	}

	@Override
	public final View createView(Activity context) {
		this.context = context;
		View parent = LayoutInflater.from(context).inflate(ResourceHelper.getResId(context, "bdp_view_controller_account_login_auto", "layout"), null);
		accountLayout = parent.findViewById(ResourceHelper.getResId(context, "lin_account", "id"));
		loginTypeView = parent.findViewById(ResourceHelper.getResId(context, "txt_login_type", "id"));
		accountView = parent.findViewById(ResourceHelper.getResId(context, "txt_account", "id"));
		loadingView = parent.findViewById(ResourceHelper.getResId(context, "txt_now_logining", "id"));
		return parent;
	}

	@Override
	public final void bindView(Activity activity, View view) {
	}

	/**
	 * A stored local guest is restored without the server; a stored account logs in with its
	 * sign; with neither, the SSO helpers look for an account of another installed app.
	 */
	@Override
	public final void onShow(Activity activity, View view) {
		LoginUser user = LoginUser.load(activity);
		// Both the guest flag on the user and the nativeGuest preference written by
		// GuestLoginHelper are needed. The success task is posted, so it runs after onShow
		// returns.
		if (user != null && user.isGuest && ConfigManager.getInstance(activity).preferences.getBoolean("nativeGuest", false)) {
			new Handler().post(new AutoLoginSuccessTask(this, user));
			return;
		}
		// The session store is read only when a stored user has an account. An invalid account
		// falls through to the SSO path.
		PassportAccount account = user == null || user.account == null ? null : SessionManager.Holder.INSTANCE.readAccount(activity, user.account);
		if (account != null && account.isValid()) {
			isGuest = user.isGuest;
			accountView.setText(user.userName);
			showLoggingIn();
			// The callback is built before the request is sent, so its one-second clock starts
			// here.
			final AutoLoginResultCallback callback = new AutoLoginResultCallback(this, account);
			pendingRequest = AccountSdk.autoLogin(activity, account, new ICallback<Object>() {
				@Override
				public void onCallback(int code, String message, Object data) {
					pendingRequest = null;
					callback.postResult(code, message, data);
				}
			});
			return;
		}
		taskQueue = new TaskQueue();
		SsoLoginHelper helper = new SsoLoginHelper();
		taskQueue.helpers.add(helper);
		helper.start(activity, new Handler(), "autologin", new SsoListener() {
			@Override
			public void onSsoResult(JSONObject sso) {
				// A null result covers every SSO failure, including no service, a timeout or an
				// error reply.
				if (sso == null) {
					retryLogin();
					return;
				}
				showLoggingIn();
				final SapiAccount account = new SapiAccount();
				account.username = sso.optString("username");
				account.bduss = sso.optString("bduss");
				account.uid = sso.optString("uid");
				accountView.setText(account.username);
				AccountSdk.loginWithSession(getContext(), account.username, account.bduss, account.uid, new ICallback<Object>() {
					@Override
					public void onCallback(int code, String message, Object data) {
						// Code 0 reports success, and code 95 starts real-name verification. Any
						// other code shows the message and falls back to retryLogin.
						if (code == 0) {
							notifyResult(0, getContext().getString(ResourceHelper.getResId(getContext(), "bdp_passport_login", "string")));
						} else if (code == 95) {
							RealNameVerifier.verify(activityContext.activity, message, new RetryLoginCallback(this, account));
						} else {
							ToastUtils.show(getContext(), message);
							retryLogin();
						}
					}
				});
			}
		});
	}

	/** Shown again when the login page it opened is left with back: the login is cancelled. */
	@Override
	public final void onShow(boolean shown, Bundle extra) {
		if (shown && loginPageOpened) {
			activityContext.finish();
		}
	}

	public final void showLoggingIn() {
		accountLayout.setVisibility(View.VISIBLE);
		loadingView.setText(ResourceHelper.getResId(getContext(), "bdp_account_autologin_now_logining", "string"));
	}

	private void tryAutoLogin() {
		// guest mode of the shared SDK configuration
		String allowGuest = SdkConfig.Holder.INSTANCE.guestMode;
		// An empty guest mode opens nothing, so the page stays as it is.
		if (!TextUtils.isEmpty(allowGuest)) {
			LoginSelectController controller = new LoginSelectController(activityContext, allowGuest);
			loginPageOpened = true;
			openPage(controller, null);
		}
	}

	/**
	 * A guest is logged in again on the device and reported as a success at once. Other users go
	 * to the login choice page.
	 */
	public final void retryLogin() {
		if (isGuest) {
			GuestLoginHelper.createGuestAccount(getContext());
			notifyResult(0, getContext().getString(ResourceHelper.getResId(getContext(), "bdp_passport_login", "string")));
		} else {
			tryAutoLogin();
		}
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// Each helper is flagged and released, which removes its pending timeout and unbinds its
		// service. The list is then cleared, so a second onDestroy skips this block.
		if (null != taskQueue) {
			taskQueue.released = true;
			for (int i = 0; i < taskQueue.helpers.size(); i++) {
				SsoLoginHelper helper = taskQueue.helpers.get(i);
				helper.finished = true;
				helper.release();
			}
			taskQueue.helpers.clear();
			taskQueue = null;
		}
		if (pendingRequest != null) {
			pendingRequest.cancel();
			pendingRequest = null;
		}
	}

	// delivers the result no earlier than one second after creation
	public abstract class DelayedCallback {
		/**
		 * The clock starts when the callback object is made.
		 */
		private long startTime = SystemClock.elapsedRealtime();

		protected abstract void onResult(int code, String message);

		public final void postResult(final int code, final String message, Object lastData) {
			long realTimeElapsed = SystemClock.elapsedRealtime() - startTime;
			// Example: a reply after 300 ms gives 700 and waits that long. A reply after 1200 ms
			// gives -200, and onResult runs at once on the calling thread.
			long delayOfShowLogin = 1000 - realTimeElapsed;
			if (delayOfShowLogin > 0L) {
				// new Handler() binds to the looper of the thread that calls postResult, so that
				// thread must have one.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						DelayedCallback.this.onResult(code, message);
					}
				}, delayOfShowLogin);
			} else {
				onResult(code, message);
			}
		}
	}
}
