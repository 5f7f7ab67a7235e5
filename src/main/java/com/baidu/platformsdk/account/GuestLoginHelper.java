/*
 * Logs in as a guest on the device alone, reusing a stored LoginUser or making a new guest one.
 */
package com.baidu.platformsdk.account;

import android.content.Context;

import com.baidu.platform.utils.ConfigManager;
import com.baidu.platformsdk.account.model.AccountData;
import com.baidu.platformsdk.account.model.LoginUser;

import java.util.UUID;

public final class GuestLoginHelper {

	public static void createGuestAccount(Context context) {
		LoginUser user = LoginUser.load(context);
		if (null == user) {
			user = new LoginUser();
			// A new id is a random UUID without its four dashes, which leaves 32 hex characters.
			// openId shares it, and shortId is its first 8.
			String uid = UUID.randomUUID().toString();
			uid = uid.replaceAll("-", "");
			user.userId = uid;
			user.openId = uid;
			user.shortId = uid.substring(0, 8);
			user.token = "";
			user.isGuest = true;
			AccountData data = new AccountData();
			data.type = 0;
			data.uid = "0";
			data.extra = "0";
			user.account = data;
			// This flag lets AutoLoginController restore the guest later without the server.
			ConfigManager.getInstance(context).put("nativeGuest", true);
		}
		// A reused user is also set as the session and persisted again.
		SessionManager.Holder.INSTANCE.setLoginUser(context, user);
		user.persist(context);
		SessionManager.Holder.INSTANCE.setErrorListener(null);
	}

}
