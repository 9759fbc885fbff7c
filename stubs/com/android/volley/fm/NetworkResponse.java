// Stand-in for the app's Volley fork (com.android.volley.fm), which no registry serves:
// the reply of a failed request, with the members the app reads.
package com.android.volley.fm;

public class NetworkResponse
{
	public final int    statusCode;
	public final byte[] data;

	public NetworkResponse(int statusCode, byte[] data)
	{
		this.statusCode = statusCode;
		this.data = data;
	}
}
