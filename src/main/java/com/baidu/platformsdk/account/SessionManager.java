package com.baidu.platformsdk.account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.platformsdk.ErrorListener;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.LoginStateListener;
import com.baidu.platformsdk.account.model.AccountData;
import com.baidu.platformsdk.account.model.LoginRequest;
import com.baidu.platformsdk.account.model.LoginUser;
import com.baidu.platformsdk.net.NetCache;
import com.baidu.platformsdk.net.NetListener;
import com.baidu.platformsdk.net.NetManager;
import com.baidu.platformsdk.net.SecretProvider;
import com.baidu.platformsdk.request.AccountSdk;
import com.baidu.platformsdk.request.RequestRunner;
import com.baidu.platformsdk.request.TaskExecutor;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.utils.SettingUtils;

import java.lang.ref.WeakReference;

/**
 * Process-wide login state, used through Holder.INSTANCE; most members lock on this instance.
 */
public final class SessionManager
{
	public static final class Holder
	{
		public static SessionManager INSTANCE = new SessionManager();
	}

	private ErrorListener callback;
	private WeakReference<LoginStateListener> invalidListenerRef;
	public LoginUser loginUser;
	private int timeout = AccountSdk.defaultTimeout;
	/**
	 * One hour by default, and set back to one hour on each setLoginUser that replaces a user with
	 * an id.
	 */
	public long expireSeconds = 3600L;
	public ICallback<Long> expireCallback;
	public ICallback<Void> logoutCallback;
	public AccountStore store = new AccountStore();

	private SessionManager()
	{
	}

	public static void setPersistFlag(Context context, boolean persist){
		SettingUtils.setPersistFlag(context, persist);
	}

	/*发送登陆成功后的广播 */
	public static void sendLoginBroadcast(Context context) {
		Intent loginIntent = new Intent();
		loginIntent.setAction( "com.baidu.platformsdk.intent.login");
		loginIntent.putExtra("result_code", 0);
		loginIntent.putExtra("result_desc", context.getString( ResourceHelper.getId( context, "bdp_passport_login", "string")));
		loginIntent.setPackage(context.getPackageName());
		// Both login and logout use the same action, told apart by result_code: 0 for login, -1003
		// for logout; the package limits delivery to this app.
		context.sendBroadcast(loginIntent);
	}

	private void clearLogin(Context context) {
		// Does nothing with no user, so logout sends the broadcast at most once per login.
		if (this.loginUser == null) {
			return;
		}
		this.loginUser = null;
		sendLogoutBroadcast(context);
	}

	private static void sendLogoutBroadcast(Context context){
		Log.i("GameService", "brocastLogout :");
		Intent logoutIntent = new Intent();
		logoutIntent.setAction("com.baidu.platformsdk.intent.login");
		logoutIntent.putExtra("result_code", -1003);
		logoutIntent.putExtra("result_desc", context.getString( ResourceHelper.getId(context, "bdp_passport_logut", "string")));
		logoutIntent.setPackage(context.getPackageName());
		context.sendBroadcast(logoutIntent);
	}

	public PassportAccount readAccount(Context paramContext, AccountData paramAccountData) {
		return store.getAccount(paramContext, paramAccountData);
	}

	public void resetSession()
	{
		this.store.timeout = this.timeout;
		clearLoginUser();
	}

	public synchronized void notifyError(int paramInt, String paramString)
	{
		if (this.callback == null)
			return;
		this.callback.onError(paramInt, paramString);
	}

	public synchronized void postExpireCallback(final long paramLong)
	{
		if (this.expireCallback == null)
			return;
		// Posted to the main thread so the callback may touch the UI whatever thread reports
		// expiry.
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				SessionManager.this.expireCallback.onCallback(0, "", Long.valueOf(paramLong));
			}
		});
	}

	public synchronized void notifyLoginInvalid( final Context context) {
		Log.i("GameService", "notifyLoginStateInvalid  loginUser : " + (this.loginUser == null));
		if (this.loginUser != null) {
			Log.i( "GameService", "LoginStateInvalid InvalidListener  : " + (this.invalidListenerRef == null));
			if ( this.invalidListenerRef == null) return;

			// The listener is held weakly, so one that was collected is silently skipped.
			final LoginStateListener listener = this.invalidListenerRef.get();
			Log.i("GameService", "LoginStateInvalid listener  : " + (listener == null));
			if ( listener == null) return;
			listener.onLoginStateInvalid(context);
		}
	}

	public void saveAccount(Context paramContext, AccountData paramAccountData, long paramLong){
		this.store.putAccount(paramContext, paramAccountData, paramLong);
	}

	public synchronized void setLoginUser(Context paramContext, LoginUser paramLoginUser){
		boolean bool2 = false;
		boolean bool3 = false;
		boolean bool4 = false;

		// Broadcasts go out only when a user with an id is being replaced; a first login just
		// stores the user.
		if(( this.loginUser != null) && ( !TextUtils.isEmpty( this.loginUser.userId))){
			if(( this.loginUser.accountKey != null)
					&& ( this.loginUser.accountKey.equals( paramLoginUser.accountKey))){
				if( this.loginUser.isGuest){
					if( !( paramLoginUser == null)){
						// Same key, same guest account, new record valid: the guest became a full
						// member.
						bool3 = ( this.loginUser.account.isSameAccount( paramLoginUser.account));
					}

					if(( bool3) && ( paramLoginUser.isValid())){
						bool4 = true;
					}
				}

				// Same key moving from a non-zero account type to type 0 sends the
				// guest-to-Baidu-account broadcast instead of the login one.
				if( !bool4 && ( this.loginUser.account.type != 0) && ( paramLoginUser.account.type == 0)){
					bool2 = true;
				}
			}

			this.loginUser = paramLoginUser;
			this.expireSeconds = 3600L;
			Intent intent;
			if( bool4){
				intent = new Intent();
				intent.setAction( "com.baidu.platformsdk.intent.guest2fullmember");

				intent.setPackage( paramContext.getPackageName());
				paramContext.sendBroadcast( intent);
			}else if( !bool2 ){    // bool2 , 代表游客绑定百度帐号的消息发送
				// 登陆消息
				sendLoginBroadcast( paramContext);
			}else{   // 游客绑定百度帐号
				intent = new Intent();
				intent.setAction("com.baidu.platformsdk.intent.convert2baiduaccount");
				intent.setPackage( paramContext.getPackageName());
				paramContext.sendBroadcast(intent);
			}

			if( ( this.loginUser.account.type == 0) && ( this.loginUser.isValid())){
				TextUtils.isEmpty( this.loginUser.userName);
			}
			return;
		}
		this.loginUser = paramLoginUser;

	}

	public synchronized void setInvalidListener(LoginStateListener paramLoginStateListener)
	{
		// Null clears the listener, while setErrorListener ignores null and keeps the old one.
		if (paramLoginStateListener == null) {
			this.invalidListenerRef = null;
			return;
		}

		this.invalidListenerRef = new WeakReference<>( paramLoginStateListener);
	}

	public synchronized void setErrorListener(ErrorListener paramListener)
	{
		if (paramListener == null)
			return;
		this.callback = paramListener;
	}

	public int refreshTimeout()
	{
		this.timeout = AccountSdk.getTimeout();
		return this.timeout;
	}

	public synchronized void logout(Context paramContext)
	{
		clearLogin(paramContext);
	}

	public void saveLoginUser(Context paramContext, LoginUser paramLoginUser)
	{
		// The persist flag records whether the store saved the user, and the account type is kept
		// under "llat".
		setPersistFlag(paramContext, saveLoginState(paramContext, paramLoginUser));
		int accountType = paramLoginUser.account.type;
		SharedPreferences.Editor editor = paramContext.getSharedPreferences("bdp_pref", 0).edit();
		editor.putInt("llat", accountType);
		editor.commit();
	}

	public synchronized boolean isLoggedIn()
	{
		return this.loginUser != null;
	}

	public boolean saveLoginState(Context paramContext, LoginUser paramLoginUser)
	{
		return this.store.saveLoginUser(paramContext, paramLoginUser, SecretProvider.get());
	}

	public synchronized LoginUser getLoginUser()
	{
		return this.loginUser;
	}

	public synchronized void clearAll(Context paramContext)
	{
		NetCache.clear(paramContext);
		NetManager.getInstance().setListener((NetListener) null);
		if (this.loginUser != null)
			this.loginUser = null;
	}

	public synchronized String getUserId()
	{
		if (this.loginUser == null)
			return null;
		return this.loginUser.userId;
	}

	public synchronized boolean logoutRemote(Context paramContext)
	{
		// Persist flag is cleared even when no one is logged in.
		setPersistFlag(paramContext, false);
		if (this.loginUser == null)
			return false;
		final LoginRequest request = LoginRequest.create(paramContext, this.loginUser.userId);
		// Sent with no callback; local state is cleared at once without waiting for the server.
		RequestRunner runener = new RequestRunner<>( paramContext, request, null);
		new TaskExecutor( paramContext, runener).start();

		// 清除相关数据
		clearLogin(paramContext);
		return true;
	}

	public synchronized String getToken()
	{
		if (this.loginUser == null)
			return null;
		return this.loginUser.token;
	}

	public synchronized void clearToken()
	{
		if (this.loginUser == null)
			return;
		this.loginUser.token = null;
	}

	/**
	 * Clears the user without the logout broadcast; returns whether a user was present.
	 */
	public synchronized boolean clearLoginUser()
	{
		if (this.loginUser == null)
			return false;
		this.loginUser = null;
		return true;
	}
}
