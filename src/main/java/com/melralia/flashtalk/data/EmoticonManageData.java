/*
 * Wraps an EmoticonData with the order index, enable flag and user id that go with one user's
 * arrangement of emoticon sets.
 */
package com.melralia.flashtalk.data;

public class EmoticonManageData extends BaseData {
 
	private int orderIndex;
	private boolean enable;
	
	private EmoticonData emoticonData;
	
    //user Id
	private long userId;
	
	
	
	public EmoticonManageData() {
		super();
	}
	
	/**
	 * Keeps a reference to the given emoticon and copies its order index and its checked flag, the
	 * latter as enable. The user id stays unset, and the argument must not be null.
	 */
	public static EmoticonManageData createData(EmoticonData _emoticonData){
		
		EmoticonManageData resultData = new EmoticonManageData();
		resultData.setEmoticonData(_emoticonData);
		resultData.setOrderIndex(_emoticonData.getOrderIndex());
		resultData.setEnable(_emoticonData.isCheck());
		
		return resultData;
	}
	
	public EmoticonData getEmoticonData() {
		return emoticonData;
	}

	public int getOrderIndex() {
		return orderIndex;
	}

	public long getUserId() {
		return userId;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEmoticonData(EmoticonData emoticonData) {
		this.emoticonData = emoticonData;
	}


	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public void setOrderIndex(int orderIndex) {
		this.orderIndex = orderIndex;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}
	
	
}
