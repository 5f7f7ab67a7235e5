package com.baidu.platformsdk.request;

import android.content.Context;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.net.Request;
import com.baidu.platformsdk.net.RequestManager;

/**
 * Runs one network request as a task; the manager is created on execute and dropped on cancel, so
 * cancel before execute does nothing.
 */
public final class RequestRunner<T> extends BaseTask
{
	private RequestManager manager;
	private Request<T> request;
	private ICallback<T> callback;

	public RequestRunner(Context paramContext, Request<T> paramRequest, ICallback<T> paramICallback)
	{
		super(paramContext);
		this.request = paramRequest;
		this.callback = paramICallback;
	}

	@Override
	public final void cancel()
	{
		if (this.manager != null)
		{
			// Only the flag is set here; the request already sent is not stopped, and clearing the
			// field makes a second cancel a no-op.
			this.manager.canceled = true;
			this.manager = null;
		}
	}

	@Override
	protected final void execute(Context paramContext)
	{
		this.manager = RequestManager.create();
		RequestManager localRequestManager = this.manager;
		Request<T> localRequest = this.request;
		ICallback<T> localICallback = this.callback;
		localRequestManager.send(localRequest, localICallback);
	}

	@Override
	protected final void deliverResult(Context paramContext, int paramInt, String paramString)
	{
		// The callback may be null, as when a request is fired with no listener; results then go
		// nowhere.
		if (this.callback != null)
			this.callback.onCallback(paramInt, paramString, null);
	}

	@Override
	protected final void onStop(Context paramContext)
	{
	}
}
