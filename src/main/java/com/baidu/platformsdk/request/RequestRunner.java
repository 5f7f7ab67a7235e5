/*
 * Task that sends one Request through a new RequestManager when executed, passing along the given
 * callback. cancel marks that manager canceled and drops it; deliverResult hands code and message
 * to the callback with null data.
 */
package com.baidu.platformsdk.request;

import android.content.Context;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.net.Request;
import com.baidu.platformsdk.net.RequestManager;

public final class RequestRunner<T> extends BaseTask
{
	private RequestManager manager;
	private Request<T> request;
	private ICallback<T> callback;

	public RequestRunner(Context context, Request<T> request, ICallback<T> callback)
	{
		super(context);
		this.request = request;
		this.callback = callback;
	}

	/**
	 * Before execute or after a previous cancel there is no manager, so this does nothing.
	 */
	@Override
	public final void cancel()
	{
		if (this.manager != null)
		{
			this.manager.canceled = true;
			this.manager = null;
		}
	}

	@Override
	protected final void execute(Context context)
	{
		this.manager = RequestManager.create();
		this.manager.send(this.request, this.callback);
	}

	@Override
	protected final void deliverResult(Context context, int code, String message)
	{
		if (this.callback != null)
			this.callback.onCallback(code, message, null);
	}

	@Override
	protected final void onStop(Context context)
	{
	}
}
