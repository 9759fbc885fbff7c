// Stand-in for Google Play services' com.google.android.gms.tasks.OnSuccessListener, which no
// registry serves.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult>
{
	void onSuccess(TResult result);
}
