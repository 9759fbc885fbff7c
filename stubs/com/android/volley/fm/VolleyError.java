// Stand-in for the app's Volley fork (com.android.volley.fm), which no registry serves:
// a failed request; networkResponse is null when no reply came.
package com.android.volley.fm;

public class VolleyError extends Exception
{
	public final NetworkResponse networkResponse;

	public VolleyError(NetworkResponse response)
	{
		networkResponse = response;
	}

	public VolleyError(Throwable cause)
	{
		super(cause);
		networkResponse = null;
	}
}
