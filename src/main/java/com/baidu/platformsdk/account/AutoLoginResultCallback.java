/*
 * Handles the server answer to an automatic login with a stored PassportAccount, after
 * DelayedCallback has held it for the one-second minimum.
 */
package com.baidu.platformsdk.account;

import android.text.TextUtils;

import com.baidu.mobstat.StatService;
import com.baidu.platformsdk.account.realname.RealNameCallback;
import com.baidu.platformsdk.account.realname.RealNameVerifier;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.utils.StatHelper;
import com.baidu.platformsdk.utils.ToastUtils;

public final class AutoLoginResultCallback extends AutoLoginController.DelayedCallback {
	final PassportAccount account;
	final AutoLoginController controller;

	public AutoLoginResultCallback(AutoLoginController controller, PassportAccount account) {
		// DelayedCallback is an inner class of AutoLoginController, so the controller must be
		// given as its outer instance. This also starts the one-second clock.
		controller.super();
		this.controller = controller;
		this.account = account;
	}

	@Override
	protected final void onResult(int code, String message) {
		// Code 0 records success stats (the baidu one for accountType 0) and reports the result to
		// the controller.
		if (code == 0) {
			StatHelper.get(controller.activityContext.activity).event("autologin_success");
			if (this.account.credential.type == 0) {
				StatHelper.get(controller.activityContext.activity).event("autologin_baidu_success");
			}
			if (this.account.isGuest) {
				StatHelper.get(controller.activityContext.activity).event("autologin_guest_success");
				StatService.setUserId(controller.activityContext.activity, this.account.credential.uid);
			}
			controller.notifyResult(code, message);
		} else if (code == 95) {
			RealNameVerifier.verify(controller.activityContext.activity, message, new RealNameCallback() {
				@Override
				public void onComplete() {
					controller.retryLogin();
				}
			});
		} else {
			// Any other code retries first and then shows the server message. When the message is
			// null or empty, it shows a default text instead.
			controller.retryLogin();
			if (TextUtils.isEmpty(message)) {
				ToastUtils.show(controller.getContext(), ResourceHelper.getResId(controller.getContext(), "bdp_account_autologin_fail", "string"));
			} else {
				ToastUtils.show(controller.getContext(), message);
			}
		}
	}
}
