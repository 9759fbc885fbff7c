/*
 * Holds one user's floating settings: an enable flag, a notiMode string, a hideMsg flag and a
 * showOnLockscreen flag.
 */
package com.melralia.flashtalk.data;

public class FloatingSettingData extends BaseData {

	// user id
	private long userId;

	private boolean enable, hideMsg, showOnLockscreen;

	private String notiMode;

	/**
	 * Both constructors turn showOnLockscreen on, while enable and hideMsg start as false unless
	 * set.
	 */
	public FloatingSettingData() {
		super();

		showOnLockscreen = true;
	}

	public FloatingSettingData(boolean enable, String notiMode, long userId) {
		super();
		this.enable = enable;
		this.notiMode = notiMode;
		this.userId = userId;

		showOnLockscreen = true;
	}

	public String getNotiMode() {
		return notiMode;
	}

	public long getUserId() {
		return userId;
	}

	public boolean isEnable() {
		return enable;
	}

	public boolean isHideMsg() {
		return hideMsg;
	}

	public boolean isShowOnLockscreen() {
		return showOnLockscreen;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public void setHideMsg(boolean hideMsg) {
		this.hideMsg = hideMsg;
	}

	public void setNotiMode(String notiMode) {
		this.notiMode = notiMode;
	}

	public void setShowOnLockscreen(boolean showOnLockscreen) {
		this.showOnLockscreen = showOnLockscreen;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

}
