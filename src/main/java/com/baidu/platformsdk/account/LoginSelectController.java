/*
 * Shows the login choice page with passport, WeChat, QQ and guest buttons. The three account
 * buttons share one listener, which shows loading and runs a ClickActionListener through
 * AccountSdk.showLogin. Its onAction starts the chosen login with this controller as
 * LoginCallback. onLoginResult then trades the resulting passport session for an SDK login. The
 * guest button logs in locally in weak-line mode and through the server otherwise; when guest
 * login is off, it cancels with code -1002.
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.mobstat.StatService;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.SapiWebActivityNew;
import com.baidu.platformsdk.account.realname.RealNameVerifier;
import com.baidu.platformsdk.controller.ActivityContext;
import com.baidu.platformsdk.controller.SdkContext;
import com.baidu.platformsdk.request.AccountSdk;
import com.baidu.platformsdk.request.ClickActionListener;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.stat.StatEvent;
import com.baidu.platformsdk.stat.StatEventReporter;
import com.baidu.platformsdk.utils.SdkLogger;
import com.baidu.platformsdk.utils.StatHelper;
import com.baidu.platformsdk.utils.ToastUtils;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;

public final class LoginSelectController extends SdkContext implements LoginCallback {

	/**
	 * False only when the guest-mode string is exactly "0". It decides whether the guest button
	 * logs in or cancels.
	 */
	boolean allowGuest;
	/**
	 * Set to this in createView, and the listeners and callbacks below reach the page through it.
	 * It is null until the view is created.
	 */
	LoginSelectController controller;
	private LinearLayout baiduLoginButton;
	private LinearLayout wxLoginButton;
	private LinearLayout qqLoginButton;
	private LinearLayout guestLoginButton;
	private TextView guestLoginText;

	private TextView titleView;

	public LoginSelectController(ActivityContext activityContext, String allowGuest) {
		super(activityContext);
		// Example: "1" gives true and "0" gives false. The string must not be null, and
		// AutoLoginController passes only a non-empty value.
		this.allowGuest = !allowGuest.equals("0");
	}

	@Override
	public final View createView(Activity activity) {
		this.controller = this;
		View parent = LayoutInflater.from(activity).inflate(ResourceHelper.getResId(activity, "bdp_view_select_account_login", "layout"), null);
		titleView = parent.findViewById(ResourceHelper.getResId(activity, "txtTitle", "id"));
		baiduLoginButton = parent.findViewById(ResourceHelper.getResId(activity, "btnLogin", "id"));
		wxLoginButton = parent.findViewById(ResourceHelper.getResId(activity, "btnOtherLoginWx", "id"));
		qqLoginButton = parent.findViewById(ResourceHelper.getResId(activity, "btnOtherLoginQQ", "id"));
		guestLoginButton = parent.findViewById(ResourceHelper.getResId(activity, "btnGuestLogin", "id"));
		guestLoginText = parent.findViewById(ResourceHelper.getResId(activity, "btnGuestLoginTxt", "id"));
		StatHelper.get(activityContext.activity).event("start_login");
		return parent;
	}

	/**
	 * Called back by SapiWebActivityNew and ThirdPartyLoginHandler, which receive this controller
	 * as their callback.
	 */
	@Override
	public final void onLoginResult(int code, String message) {
		new StringBuilder("login onCallback").append(code).append("  ").append(message).append("  ").append((Object) null);
		SdkLogger.log();
		if (code == 0) {
			StatHelper.get(controller.activityContext.activity).event("login_success");
			controller.showLoading(ResourceHelper.getResId(controller.getContext(), "bdp_dialog_loading_login", "string"));
			// The passport session held by SapiAccountManager is read, and its bduss, username and
			// uid are traded for an SDK login.
			SapiAccount session = SapiAccountManager.getInstance().getSession();
			String bduss = session.bduss;
			String username = session.username;
			String uid = session.uid;
			AccountSdk.loginWithSession(controller.getContext(), username, bduss, uid, new ICallback<Object>() {
				@Override
				public void onCallback(int code, String message, Object data) {
					// Event 204 is reported with whether the trade succeeded, before the outcome
					// is handled.
					StatEventReporter.report(controller.getContext(), StatEvent.of(204).success(code == 0));

					controller.hideLoading();
					if (code == 0) {
						Context context = controller.getContext();

						controller.notifyResult(0, context.getString(ResourceHelper.getResId(context, "bdp_passport_login", "string")));
					} else if (code == 95) {
						// Code 95 sends the user to real-name verification, with a
						// RetryLoginCallback built from this ICallback.
						RealNameVerifier.verify(controller.activityContext.activity, message, new RetryLoginCallback(this));
					} else {
						// Other failures only show the message, and the page stays open for
						// another try.
						ToastUtils.show(controller.getContext(), message);
					}
				}
			});
			// The user id is set as soon as the request is sent, before its result is known.
			StatService.setUserId(controller.getContext(), session.uid);
		} else {
			SdkLogger.log("BaiduPlatformSDK", "pass login fail");
			// Only a null message gets the default text; an empty one is shown as it is.
			if (message == null) {
				message = controller.activityContext.activity.getString(ResourceHelper.getResId(controller.activityContext.activity, "bdp_error_fail_login", "string"));
			}
			ToastUtils.show(controller.getContext(), message);
		}
	}

	@Override
	public final void bindView(final Activity activity, View view) {
		// One listener serves the three account buttons and tells them apart by identity.
		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(final View clickedButton) {
				ClickActionListener action = new ClickActionListener(getContext()) {
					@Override
					public void onAction(Context context) {
						if (clickedButton == baiduLoginButton) {
							StatHelper.get(context).event("login_baidu_click");
							SapiWebActivityNew.show(activity, 4, controller);
						} else if (clickedButton == wxLoginButton) {
							new ThirdPartyLoginHandler(controller, controller).loginWithWechat(1);
						} else if (clickedButton == qqLoginButton) {
							new ThirdPartyLoginHandler(controller, controller).loginWithQq(1);
						}
						// Loading is hidden once the login has been started, not when it ends.
						controller.hideLoading();
					}

					@Override
					public void onActionError(Context context, int errno, String msg) {
						ToastUtils.show(context, msg);
						controller.hideLoading();
					}
				};
				// Loading shows before showLogin runs the action. Both onAction and onActionError
				// hide it.
				controller.showLoading(null);
				AccountSdk.showLogin(getContext(), action);
			}
		};
		baiduLoginButton.setOnClickListener(onClickListener);
		wxLoginButton.setOnClickListener(onClickListener);
		qqLoginButton.setOnClickListener(onClickListener);
		guestLoginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// In weak-line mode the guest account is made on the device, with no request.
				if (BDGameSDK.getSetting() != null && BDGameSDK.getSetting().getMode() == BDGameSDKSetting.SDKMode.WEAK_LINE) {
					GuestLoginHelper.createGuestAccount(getContext());
					Context context = getContext();
					notifyResult(0, context.getString(ResourceHelper.getResId(context, "bdp_passport_login", "string")));
					return;
				}
				// Otherwise the guest login goes through the server, with loading shown until it
				// answers. A failure only shows the message.
				showLoading(ResourceHelper.getResId(getContext(), "bdp_dialog_loading_login", "string"));
				AccountSdk.guestLogin(getContext(), new ICallback<Object>() {
					@Override
					public void onCallback(int code, String message, Object data) {
						hideLoading();
						Context context = getContext();
						if (code == 0) {
							StatHelper.get(activityContext.activity).event("guest_set");
							notifyResult(0, context.getString(ResourceHelper.getResId(context, "bdp_passport_login", "string")));
						} else {
							ToastUtils.show(getContext(), message);
						}
					}
				});
			}
		});
		// Setting a new listener replaces the guest-login one above. With guest login off, the
		// relabelled button only cancels with code -1002.
		if (!allowGuest) {
			guestLoginText.setText("取消");
			guestLoginButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					controller.notifyResult(-1002, controller.activityContext.activity.getString(ResourceHelper.getResId(controller.activityContext.activity, "bdp_passport_login_cancel", "string")));
				}
			});
		}
	}

	@Override
	public final void onShow(boolean shown, Bundle extra) {
		if (shown) {
			// Runs each time the page is shown, not only the first time.
			loadContent();
		}
	}
}
