/*
 * Keeps the process-wide logged-in user and the account callbacks, reached through
 * Holder.INSTANCE. setLoginUser compares the old and new user to pick which broadcast to send,
 * saveLoginUser persists through AccountStore, and the logout paths drop the user and broadcast a
 * logout. Every method that touches loginUser directly holds the instance lock, so reads and
 * writes from different threads are serialized.
 */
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
import com.baidu.platformsdk.account.model.LogoutRequest;
import com.baidu.platformsdk.account.model.LoginUser;
import com.baidu.platformsdk.net.NetCache;
import com.baidu.platformsdk.net.NetManager;
import com.baidu.platformsdk.net.SecretProvider;
import com.baidu.platformsdk.request.AccountSdk;
import com.baidu.platformsdk.request.RequestRunner;
import com.baidu.platformsdk.request.TaskExecutor;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.utils.SettingUtils;

import java.lang.ref.WeakReference;

public final class SessionManager
{
	public static final class Holder
	{
		public static SessionManager INSTANCE = new SessionManager();
	}

	private ErrorListener callback;
	/**
	 * Held weakly so this manager does not keep the listener alive.
	 */
	private WeakReference<LoginStateListener> invalidListenerRef;
	public LoginUser loginUser;
	private int timeout = AccountSdk.defaultTimeout;
	/**
	 * Reset to 3600 whenever setLoginUser replaces an existing user.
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
		// Setting the package keeps delivery to receivers inside this app.
		loginIntent.setPackage(context.getPackageName());
		context.sendBroadcast(loginIntent);
	}

	/**
	 * The broadcast only goes out when a user was set, so repeated logouts send it once.
	 */
	private void clearLogin(Context context) {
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
		// Same action as the login broadcast; result_code -1003 instead of 0 tells receivers it is
		// a logout.
		logoutIntent.putExtra("result_code", -1003);
		logoutIntent.putExtra("result_desc", context.getString( ResourceHelper.getId(context, "bdp_passport_logut", "string")));
		logoutIntent.setPackage(context.getPackageName());
		context.sendBroadcast(logoutIntent);
	}

	public PassportAccount readAccount(Context context, AccountData accountData) {
		return store.getAccount(context, accountData);
	}

	/**
	 * Pushes the current timeout to the store, then drops the user without any broadcast.
	 */
	public void resetSession()
	{
		this.store.timeout = this.timeout;
		clearLoginUser();
	}

	public synchronized void notifyError(int code, String message)
	{
		if (this.callback == null)
			return;
		this.callback.onError(code, message);
	}

	/**
	 * The callback runs later on the main thread, receiving seconds boxed as its data.
	 */
	public synchronized void postExpireCallback(final long seconds)
	{
		if (this.expireCallback == null)
			return;
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				SessionManager.this.expireCallback.onCallback(0, "", Long.valueOf(seconds));
			}
		});
	}

	/**
	 * The listener is called only while a user is logged in and the weakly held listener still
	 * exists.
	 */
	public synchronized void notifyLoginInvalid( final Context context) {
		Log.i("GameService", "notifyLoginStateInvalid  loginUser : " + (this.loginUser == null));
		if (this.loginUser != null) {
			Log.i( "GameService", "LoginStateInvalid InvalidListener  : " + (this.invalidListenerRef == null));
			if ( this.invalidListenerRef == null) return;

			final LoginStateListener listener = this.invalidListenerRef.get();
			Log.i("GameService", "LoginStateInvalid listener  : " + (listener == null));
			if ( listener == null) return;
			listener.onLoginStateInvalid(context);
		}
	}

	public void saveAccount(Context context, AccountData accountData, long signMillis){
		this.store.putAccount(context, accountData, signMillis);
	}

	/**
	 * With no previous user or an empty userId the user is just stored, with no broadcast.
	 * Otherwise a matching accountKey picks the broadcast: example, old guest and new valid user
	 * of the same account gives guest2fullmember; old type 1 and new type 0 gives
	 * convert2baiduaccount; any other case gives the login broadcast. The argument is dereferenced
	 * whenever a user is already set.
	 */
	public synchronized void setLoginUser(Context context, LoginUser user){
		boolean convertedToBaidu = false;
		boolean sameAccount = false;
		boolean becameMember = false;

		if(( this.loginUser != null) && ( !TextUtils.isEmpty( this.loginUser.userId))){
			if(( this.loginUser.accountKey != null)
					&& ( this.loginUser.accountKey.equals( user.accountKey))){
				if( this.loginUser.isGuest){
					if( !( user == null)){
						sameAccount = ( this.loginUser.account.isSameAccount( user.account));
					}

					if(( sameAccount) && ( user.isValid())){
						becameMember = true;
					}
				}

				if( !becameMember && ( this.loginUser.account.type != 0) && ( user.account.type == 0)){
					convertedToBaidu = true;
				}
			}

			this.loginUser = user;
			this.expireSeconds = 3600L;
			Intent intent;
			if( becameMember){
				intent = new Intent();
				intent.setAction( "com.baidu.platformsdk.intent.guest2fullmember");

				intent.setPackage( context.getPackageName());
				context.sendBroadcast( intent);
			}else if( !convertedToBaidu ){    // convertedToBaidu , 代表游客绑定百度帐号的消息发送
				// 登陆消息
				sendLoginBroadcast( context);
			}else{   // 游客绑定百度帐号
				intent = new Intent();
				intent.setAction("com.baidu.platformsdk.intent.convert2baiduaccount");
				intent.setPackage( context.getPackageName());
				context.sendBroadcast(intent);
			}

			if( ( this.loginUser.account.type == 0) && ( this.loginUser.isValid())){
				TextUtils.isEmpty( this.loginUser.userName);
			}
			return;
		}
		this.loginUser = user;

	}

	/**
	 * Passing null clears the listener.
	 */
	public synchronized void setInvalidListener(LoginStateListener listener)
	{
		if (listener == null) {
			this.invalidListenerRef = null;
			return;
		}

		this.invalidListenerRef = new WeakReference<>( listener);
	}

	/**
	 * Null is ignored, so an error listener cannot be removed this way.
	 */
	public synchronized void setErrorListener(ErrorListener listener)
	{
		if (listener == null)
			return;
		this.callback = listener;
	}

	/**
	 * The new value reaches the store only on the next resetSession.
	 */
	public int refreshTimeout()
	{
		this.timeout = AccountSdk.getTimeout();
		return this.timeout;
	}

	public synchronized void logout(Context context)
	{
		clearLogin(context);
	}

	/**
	 * The persist flag becomes whether the store saved the user; llat records the account type,
	 * and commit writes it synchronously.
	 */
	public void saveLoginUser(Context context, LoginUser user)
	{
		setPersistFlag(context, saveLoginState(context, user));
		int accountType = user.account.type;
		SharedPreferences.Editor editor = context.getSharedPreferences("bdp_pref", Context.MODE_PRIVATE).edit();
		editor.putInt("llat", accountType);
		editor.commit();
	}

	public synchronized boolean isLoggedIn()
	{
		return this.loginUser != null;
	}

	public boolean saveLoginState(Context context, LoginUser user)
	{
		return this.store.saveLoginUser(context, user, SecretProvider.get());
	}

	public synchronized LoginUser getLoginUser()
	{
		return this.loginUser;
	}

	/**
	 * Drops the user without sending a logout broadcast.
	 */
	public synchronized void clearAll(Context context)
	{
		NetCache.clear(context);
		NetManager.getInstance().setListener(null);
		if (this.loginUser != null)
			this.loginUser = null;
	}

	public synchronized String getUserId()
	{
		if (this.loginUser == null)
			return null;
		return this.loginUser.userId;
	}

	/**
	 * The persist flag is cleared even when nobody is logged in; the remote logout is started with
	 * no callback and local state is cleared without waiting for it.
	 */
	public synchronized boolean logoutRemote(Context context)
	{
		setPersistFlag(context, false);
		if (this.loginUser == null)
			return false;
		final LogoutRequest request = LogoutRequest.create(context, this.loginUser.userId);
		RequestRunner<Void> runner = new RequestRunner<>( context, request, null);
		new TaskExecutor( context, runner).start();

		// 清除相关数据
		clearLogin(context);
		return true;
	}

	public synchronized String getToken()
	{
		if (this.loginUser == null)
			return null;
		return this.loginUser.token;
	}

	/**
	 * Only the token is cleared; the user stays logged in.
	 */
	public synchronized void clearToken()
	{
		if (this.loginUser == null)
			return;
		this.loginUser.token = null;
	}

	/**
	 * Returns whether a user was removed; no broadcast is sent.
	 */
	public synchronized boolean clearLoginUser()
	{
		if (this.loginUser == null)
			return false;
		this.loginUser = null;
		return true;
	}
}
