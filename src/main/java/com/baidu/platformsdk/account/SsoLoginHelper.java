/*
 * Asks the SSO service of another installed app for a logged-in account and hands the outcome to
 * an SsoListener at most once. start resolves and binds the service and arms a timeout. On
 * connection, SsoServiceConnection registers an SsoResultCallback and starts the service, and the
 * callback turns the reply into succeed or fail. Each ending path then calls release, which
 * cancels the timeout and unbinds. Work that arrives off the main thread is posted to the Handler
 * given to start.
 */
package com.baidu.platformsdk.account;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.platformsdk.utils.SdkLogger;
import com.baidu.sso.remote.aidl.SsoCallback;
import com.baidu.sso.remote.aidl.SsoService;

import org.json.JSONObject;
import org.json.JSONTokener;

public class SsoLoginHelper {
	public static String defaultParam = "0";
	/** The intent action the SSO service of a host app answers. */
	public static final String ACTION_SSO_SERVICE = "com.baidu.sso.action.SSO_SERVICE";
	/**
	 * Five seconds, counted from a successful bind, before the timeout task ends the attempt.
	 */
	static final long TIMEOUT_MILLIS = 5000L;
	private boolean ended;
	private SsoListener listener;
	private SsoTimeoutTask timeoutTask;
	private SsoServiceConnection connection;
	private String tag;
	private Handler handler;
	private Context context;
	boolean finished;

	final class SsoTimeoutTask implements Runnable {
		SsoLoginHelper owner;

		@Override
		public final void run() {
			SsoLoginHelper.class.getSimpleName();
			new StringBuilder("SSO: ").append(this.owner.tag).append(", Result: service time out.");
			SdkLogger.log();
			// Clearing this first means the release below skips removing the task that is already
			// running.
			this.owner.timeoutTask = null;
			if (this.owner.listener != null) {
				// The same Looper check appears on every ending path. On the main thread, fail and
				// release run inline; elsewhere they are posted to the handler in the same order,
				// fail before release.
				if (Looper.myLooper() == Looper.getMainLooper()) {
					this.owner.fail();
				} else {
					this.owner.handler.post(new SsoFailTask(this.owner));
				}
			}
			if (Looper.myLooper() == Looper.getMainLooper()) {
				this.owner.release();
			} else {
				this.owner.handler.post(new SsoReleaseTask(this.owner));
			}
		}
	}

	final class SsoResultCallback extends SsoCallback.Stub {
		private SsoResultCallback() {
		}

		@Override
		public final void onResult(String result) {
			SsoLoginHelper.class.getSimpleName();
			new StringBuilder("SSO: ").append(SsoLoginHelper.this.tag).append(", Result:").append(result);
			SdkLogger.log();
			if (result != null) {
				// Surrounding whitespace is trimmed so a padded reply still parses.
				result = result.trim();
			}
			// Success only when the result parses to a JSON object without error_code. An empty
			// result, a non-object, an error or a parse exception all fall through to fail.
			if (!TextUtils.isEmpty(result)) {
				try {
					Object json = new JSONTokener(result).nextValue();
					if (json instanceof JSONObject) {
						JSONObject object = (JSONObject) json;
						if (!object.has("error_code")) {
							if (SsoLoginHelper.this.listener != null) {
								if (Looper.myLooper() == Looper.getMainLooper()) {
									SsoLoginHelper.this.succeed(object);
								} else {
									SsoLoginHelper.this.handler.post(new SsoSuccessTask(SsoLoginHelper.this, object));
								}
							}
							// A success returns here, so the failure steps below run only when
							// nothing was dispatched as a success.
							if (Looper.myLooper() == Looper.getMainLooper()) {
								SsoLoginHelper.this.release();
								return;
							}
							SsoLoginHelper.this.handler.post(new SsoReleaseTask(SsoLoginHelper.this));
							return;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					SsoLoginHelper.class.getSimpleName();
					new StringBuilder("SSO: ").append(SsoLoginHelper.this.tag).append(", service connect exception: ").append(e.getMessage());
					SdkLogger.logError();
				}
			}
			if (SsoLoginHelper.this.listener != null) {
				if (Looper.myLooper() == Looper.getMainLooper()) {
					SsoLoginHelper.this.fail();
				} else {
					SsoLoginHelper.this.handler.post(new SsoFailTask(SsoLoginHelper.this));
				}
			}
			if (Looper.myLooper() == Looper.getMainLooper()) {
				SsoLoginHelper.this.release();
			} else {
				SsoLoginHelper.this.handler.post(new SsoReleaseTask(SsoLoginHelper.this));
			}
		}
	}

	final class SsoServiceConnection implements ServiceConnection {
		SsoLoginHelper owner;
		private SsoService ssoService;
		private SsoCallback.Stub ssoCallback;

		public final void unbind() {
			// Unregistering needs the remote interface, so after a disconnect only unbindService
			// in release remains. A remote error here is printed and ignored.
			if (this.ssoService != null) {
				try {
					this.ssoService.unregisterCallback(this.ssoCallback);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public final void onServiceConnected(ComponentName className, IBinder service) {
			SsoLoginHelper.class.getSimpleName();
			new StringBuilder("SSO: ").append(this.owner.tag).append(", service connected.");
			SdkLogger.log();
			this.ssoService = SsoService.Stub.asInterface(service);
			try {
				// The callback is made once and reused if the service connects again.
				if (this.ssoCallback == null) {
					this.ssoCallback = this.owner.new SsoResultCallback();
				}
				this.ssoService.registerCallback(this.ssoCallback);
				this.ssoService.start(defaultParam);
			} catch (Exception e) {
				// A remote error while registering or starting ends the attempt as a failure at
				// once, instead of waiting for the timeout.
				e.printStackTrace();
				SsoLoginHelper.class.getSimpleName();
				new StringBuilder("SSO: ").append(this.owner.tag).append(", service connect exception: ").append(e.getMessage());
				SdkLogger.logError();
				if (this.owner.listener != null) {
					if (Looper.myLooper() == Looper.getMainLooper()) {
						this.owner.fail();
					} else {
						this.owner.handler.post(new SsoFailTask(this.owner));
					}
				}
				if (Looper.myLooper() == Looper.getMainLooper()) {
					this.owner.release();
				} else {
					this.owner.handler.post(new SsoReleaseTask(this.owner));
				}
			}
		}

		@Override
		public final void onServiceDisconnected(ComponentName name) {
			SsoLoginHelper.class.getSimpleName();
			new StringBuilder("SSO: ").append(this.owner.tag).append(", service disconnected.");
			SdkLogger.log();
			// No result is sent on a disconnect, so a pending timeout still ends the attempt.
			this.ssoService = null;
		}
	}

	/**
	 * Binds the SSO service that answers ACTION_SSO_SERVICE and posts the timeout. With no such
	 * service, or when it cannot be bound, the attempt ends at once.
	 */
	public final void start(Context context, Handler handler, String tag, SsoListener listener) {
		this.context = context;
		this.handler = handler;
		this.tag = tag;
		this.listener = listener;
		Intent intent = new Intent(ACTION_SSO_SERVICE);
		ResolveInfo info = context.getPackageManager().resolveService(intent, 0);
		if (info != null) {
			// The intent is made explicit with the resolved service's package and class, because
			// bindService needs an explicit intent.
			intent.setClassName(info.serviceInfo.packageName, info.serviceInfo.name);
			this.connection = new SsoServiceConnection();
			this.connection.owner = this;
			if (context.bindService(intent, this.connection, Context.BIND_AUTO_CREATE)) {
				// The timeout is armed only after bindService returns true, and it is counted from
				// the bind, not from the connection.
				this.timeoutTask = new SsoTimeoutTask();
				this.timeoutTask.owner = this;
				handler.postDelayed(this.timeoutTask, TIMEOUT_MILLIS);
				return;
			}
		}
		// The failure is posted, not called, so the listener hears of it after start has returned.
		// release here only drops a connection whose bind failed.
		handler.post(new SsoFailTask(this));
		release();
	}

	/**
	 * fail and succeed share one flag. Whichever runs first sets it, and later calls do
	 * nothing.
	 */
	final void fail() {
		if (this.ended) {
			return;
		}
		this.ended = true;
		this.listener.onSsoResult(null);
	}

	final void succeed(JSONObject account) {
		if (this.ended) {
			return;
		}
		this.ended = true;
		this.listener.onSsoResult(account);
	}

	final void release() {
		// Each part is nulled after it is undone, so a second call does nothing. Errors from
		// unbinding, such as for a service that was never bound, are printed and swallowed.
		if (this.timeoutTask != null) {
			this.handler.removeCallbacks(this.timeoutTask);
			this.timeoutTask = null;
		}
		if (this.connection != null) {
			try {
				this.connection.unbind();
				this.context.unbindService(this.connection);
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.connection = null;
		}
	}
}
