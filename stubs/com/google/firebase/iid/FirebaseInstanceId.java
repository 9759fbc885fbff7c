// Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceId, which no registry serves:
// hands out one made-up push token per process until deleteInstanceId drops it.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.util.UUID;

public class FirebaseInstanceId
{
	private static FirebaseInstanceId sInstance;

	private String mToken;

	public static synchronized FirebaseInstanceId getInstance()
	{
		if (sInstance == null)
		{
			sInstance = new FirebaseInstanceId();
		}
		return sInstance;
	}

	public synchronized String getToken()
	{
		// Never null here; the real getToken can return null while no token is available yet.
		if (mToken == null)
		{
			mToken = UUID.randomUUID().toString();
		}
		return mToken;
	}

	public Task<InstanceIdResult> getInstanceId()
	{
		final String token = getToken();
		return new Task<InstanceIdResult>(new InstanceIdResult()
		{
			@Override
			public String getToken()
			{
				return token;
			}
		});
	}

	public synchronized void deleteInstanceId() throws IOException
	{
		mToken = null;
	}
}
