/*
 * Finishes an automatic login from a LoginUser kept on the device, with no server call.
 */
package com.baidu.platformsdk.account;

import com.baidu.mobstat.StatService;
import com.baidu.platformsdk.account.model.LoginUser;
import com.baidu.platformsdk.utils.StatHelper;

/**
 * Success path for a LoginUser. The session is saved before the result is reported, so it
 * exists when listeners react.
 */
public final class AutoLoginSuccessTask implements Runnable {

	final LoginUser user;
	final AutoLoginController controller;

	public AutoLoginSuccessTask(AutoLoginController controller, LoginUser user) {
		this.controller = controller;
		this.user = user;
	}

	@Override
	public final void run() {
		StatHelper.get(controller.activityContext.activity).event("autologin_success");
		// Type 0 also counts as a baidu success. Guests also set the stats user id from the stored
		// uid.
		if (user.account.type == 0) {
			StatHelper.get(controller.activityContext.activity).event("autologin_baidu_success");
		}
		if (user.isGuest) {
			StatHelper.get(controller.activityContext.activity).event("autologin_guest_success");
			StatService.setUserId(controller.activityContext.activity, user.account.uid);
		}
		SessionManager.Holder.INSTANCE.setLoginUser(controller.activityContext.activity, user);
		// The message is empty here, while the server paths pass a login string.
		controller.notifyResult(0, "");
	}
}
