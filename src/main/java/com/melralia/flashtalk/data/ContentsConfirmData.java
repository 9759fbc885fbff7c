/*
 * Records that a user confirmed a piece of contents, identified by a server id and a type string,
 * together with the time of confirmation.
 */
package com.melralia.flashtalk.data;

public class ContentsConfirmData extends BaseData {

	
	//contents server id
	private long contentsServerId;
	
	//contents type
	private String contentsType;

	//user id
	private long userId;
	
	private long confirmTime;
	
	public ContentsConfirmData() {
		super();
	}

	/**
	 * Two records are equal when server id, contents type and user id all match; confirmTime is
	 * ignored. Any other case falls back to BaseData.equals. contentsType must be non-null on this
	 * side for the comparison to run.
	 */
	@Override
	public boolean equals(Object o) {
		if(o instanceof ContentsConfirmData){
			
			if(contentsServerId == ((ContentsConfirmData)o).contentsServerId
					&& contentsType.equals(((ContentsConfirmData)o).contentsType)
					&& userId == ((ContentsConfirmData)o).userId ){
				return true;
			}
			
			
		}
		return super.equals(o);
	}

	public long getConfirmTime() {
		return confirmTime;
	}

	public long getContentsServerId() {
		return contentsServerId;
	}

	public String getContentsType() {
		return contentsType;
	}

	public long getUserId() {
		return userId;
	}

	public void setConfirmTime(long confirmTime) {
		this.confirmTime = confirmTime;
	}

	public void setContentsServerId(long contentsServerId) {
		this.contentsServerId = contentsServerId;
	}

	public void setContentsType(String contentsType) {
		this.contentsType = contentsType;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}
	
	
}
