/*
 * Single-method callback that receives one SnsProfile result.
 */
package com.melralia.flashtalk.listener;

import com.melralia.flashtalk.data.SnsProfile;

public interface OnProfileListener {
	public void onResult(SnsProfile data);
}
