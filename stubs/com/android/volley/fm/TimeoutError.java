// Stand-in for the app's Volley fork (com.android.volley.fm), which no registry serves:
// a request whose reply did not come in time.
package com.android.volley.fm;

public class TimeoutError extends VolleyError
{
	public TimeoutError(Throwable cause)
	{
		super(cause);
	}
}
