// Stand-in for Google Play services' com.google.android.gms.tasks.Task, which no registry serves:
// a task that has already succeeded; a listener added to it is called on the main thread, after
// the current message, with the result.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<TResult>
{
	private final TResult mResult;

	public Task(TResult result)
	{
		mResult = result;
	}

	/**
	 * The activity is ignored; the real Task removes the listener when that activity stops.
	 */
	public Task<TResult> addOnSuccessListener(Activity activity, final OnSuccessListener<? super TResult> listener)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				listener.onSuccess(mResult);
			}
		});
		return this;
	}
}
