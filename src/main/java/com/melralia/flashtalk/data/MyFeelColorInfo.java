/*
 * Pairs a start color string with an end color string and defines equality over the two.
 */
package com.melralia.flashtalk.data;

import android.text.TextUtils;

public class MyFeelColorInfo {
	private String startColor;
	private String endColor;
	
	public MyFeelColorInfo(String startColor, String endColor) {
		this.startColor = startColor;
		this.endColor = endColor;
	}
	
	/**
	 * Equal only when both strings on both sides are non-empty and match ignoring case. So
	 * "ab"/"cd" matches "AB"/"CD", while an instance with an empty color equals nothing, not even
	 * itself.
	 */
	@Override
	public boolean equals(Object o) {
		if(o instanceof MyFeelColorInfo) {
			if(TextUtils.isEmpty(startColor) == false && TextUtils.isEmpty(endColor) == false) {
				MyFeelColorInfo colorInfo = (MyFeelColorInfo)o;
				if(TextUtils.isEmpty(colorInfo.startColor) == false && TextUtils.isEmpty(colorInfo.endColor) == false) {
					if(startColor.equalsIgnoreCase(colorInfo.startColor) && endColor.equalsIgnoreCase(colorInfo.endColor)) {
						return true;
					}
				}
			}

		}
		
		return false;
	}
	
	public String getEndColor() {
		return endColor;
	}
	
	public String getStartColor() {
		return startColor;
	}
	
	public void setEndColor(String endColor) {
		this.endColor = endColor;
	}
	
	public void setStartColor(String startColor) {
		this.startColor = startColor;
	}
}
