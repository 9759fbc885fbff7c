/*
 * Holds a user's notification block setting: an on/off flag, start and end times, and the owning
 * user id, set through the constructor or setters.
 */
package com.melralia.flashtalk.data;

public class NotifyBlockData extends BaseData{
	
	private boolean enable;
	/**
	 * Both times are kept as raw strings; nothing here parses them or enforces a format.
	 */
	private String startTime;
	private String endTime;
	private long userId;
	
	public NotifyBlockData(){}
	
	public NotifyBlockData( boolean enable, String startTime, String endTime, long userId ){
		this.enable = enable;
		this.startTime = startTime;
		this.endTime = endTime;
		this.userId = userId;
	}
	public boolean isEnable() {
		return enable;
	}
	public void setEnable(boolean enable) {
		this.enable = enable;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public void setUserId( long userId ){
		this.userId = userId;
	}
	public long getUserId(){
		return userId;
	}
	

}
