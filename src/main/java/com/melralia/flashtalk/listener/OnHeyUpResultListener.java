/*
 * Single-method callback that receives one HeyUpResult.
 */
package com.melralia.flashtalk.listener;

import com.melralia.flashtalk.net.data.HeyUpResult;

public interface OnHeyUpResultListener {
	public void onResult(HeyUpResult result);
}
