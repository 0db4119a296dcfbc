package com.facebook;

import android.content.Intent;
import android.util.SparseArray;

/** Part of the Facebook SDK stand-in: hands activity results to the callback of their request. */
public final class CallbackManager
{
	public interface Callback
	{
		boolean onActivityResult(int resultCode, Intent data);
	}

	public static final class Factory
	{
		private Factory()
		{
		}

		public static CallbackManager create()
		{
			return new CallbackManager();
		}
	}

	private final SparseArray<Callback> mCallbacks = new SparseArray<Callback>();

	private CallbackManager()
	{
	}

	public void registerCallback(int requestCode, Callback callback)
	{
		mCallbacks.put(requestCode, callback);
	}

	/** Whether a callback took the result. */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Callback callback = mCallbacks.get(requestCode);
		return callback != null && callback.onActivityResult(resultCode, data);
	}
}
