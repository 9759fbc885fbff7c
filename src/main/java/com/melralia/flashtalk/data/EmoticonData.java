/*
 * Describes one emoticon set: title, image file names, frame counts, server brand and emoticon
 * ids, ordering, and flags such as default, dummy and checked. It builds the folder and image
 * paths for the set. These point at local files when the set is stored and not a dummy, and at a
 * server URL prefix otherwise, with AppDataManager supplying both roots. Equality tries the local
 * id first, then the server emoticon id, then the base file name. Fields are parcelled after
 * BaseData's, with booleans written as 1 or 0.
 */
package com.melralia.flashtalk.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.melralia.flashtalk.db.EmoticonFrameData;

public class EmoticonData extends BaseData {

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public EmoticonData createFromParcel(Parcel source) {
			return new EmoticonData(source);
		}

		public EmoticonData[] newArray(int size) {
			return new EmoticonData[size];
		}

	};

	private String title;
	private String baseFileName; 
	
	private int count;

	private String tabOnImg;
	private String tabOffImg;

	private String titleImg;
	private String homeImg;

	private long userId;
	private long serverBrandId, serverEmoticonId;

	private boolean defaultFlag = false;
	private boolean dummy = false;
	private boolean check;

	private String downUrl;
	private int orderIndex = -1;
	private int groupPosition;
	
	private int[] frameCount;


	private String fileType;
	private String sizeType;

	private String emoticonType = "emoticon";
	
	private boolean defaultEmoticon;
	
	
	
	public EmoticonData() {
		super();
	}
	

	public EmoticonData(long id) {
		super();
		this.id = id;
	}
	
	public EmoticonData(Parcel p) {
		super();
		readFromParcel(p);
	}

	public EmoticonData(String baseFileName) {
		super();
		this.baseFileName = baseFileName;
	}
	/**
	 * Builds a bare EmoticonData that carries only the brand and emoticon server ids from a frame
	 * record, so paths built from it use those ids. A null input returns null.
	 */
	public static EmoticonData createTempData(EmoticonFrameData emoticonFrameData){
		
		if(emoticonFrameData == null){
			return null;
		}
		
		EmoticonData resultData = new EmoticonData();
		resultData.setServerBrandId(emoticonFrameData.getServerBrandId());
		resultData.setServerEmoticonId(emoticonFrameData.getServerEmoticonId());
		
		return resultData;
	}
	
	
	// stored, non-dummy emoticons come from local files, the rest from the server
	private String getPathPrefix(){
		if(id > 0 && dummy == false){
			return "file://" + AppDataManager.getInstance().getBrandFolderFullPath();
		}else{
			return AppDataManager.getInstance().getServerUrlPrefix();
		}
	}

	/**
	 * Each key decides the result as soon as both sides have it. Two positive ids return whether
	 * they match, even when server ids or file names agree. Only when either id is missing are
	 * server emoticon ids compared, and after that base file names. For example, ids 0 and 4 with
	 * server ids 9 and 9 are equal, while ids 3 and 4 are never equal.
	 */
	@Override
	public boolean equals(Object o) {

		if (o instanceof EmoticonData) {
			if (id > 0) {
				if (((EmoticonData) o).id > 0) {
					return id == ((EmoticonData) o).id;

				}
			}

			if (serverEmoticonId > 0) {
				if (((EmoticonData) o).serverEmoticonId > 0) {
					return serverEmoticonId == ((EmoticonData) o).serverEmoticonId;
				}
			}

			if (baseFileName != null) {
				if(((EmoticonData) o).baseFileName != null){
					if (baseFileName.equals(((EmoticonData) o).baseFileName)) {
						return true;
					}	
				}
			}
			

		}

		return false;
	}

	public String getBaseFileName() {
		return baseFileName;
	}


	public int getCount() {
		return count;
	}

	public String getDownUrl() {
		return downUrl;
	}

	/**
	 * Example: brand 2 and emoticon 15 give <prefix>/brand_2/emoticon_15, with the prefix chosen
	 * by getPathPrefix.
	 */
	public String getEmoticonDirPath() {
		return getPathPrefix() + "/brand_" + serverBrandId + "/emoticon_" + serverEmoticonId;
	}

	public String getEmoticonFrameDirPath() {
		return getEmoticonDirPath() + "/frame";
	}

	/**
	 * Falls back to "emoticon" when the field has been set to null or an empty string.
	 */
	public String getEmoticonType() {
		if(TextUtils.isEmpty(emoticonType)){
			return "emoticon";
		}
		
		return emoticonType;
	}

	public String getFileType() {
		return fileType;
	}

	public int[] getFrameCount() {
		return frameCount;
	}

	public int getGroupPosition() {
		return groupPosition;
	}

	public String getHomeImg() {
		return homeImg;
	}

	@Override
	public long getId() {
		return id;
	}

	public int getOrderIndex() {
		return orderIndex;
	}

	public long getServerBrandId() {
		return serverBrandId;
	}

	public long getServerEmoticonId() {
		return serverEmoticonId;
	}

	public String getSizeType() {
		return sizeType;
	}

	
	public String getTabOffImg() {
		return tabOffImg;
	}

	public String getTabOffImgPath() {
		return getEmoticonFrameDirPath() + "/tab_off";
	}

	public String getTabOnImg() {
		return tabOnImg;
	}

	public String getTabOnImgPath() {
		return getEmoticonFrameDirPath() + "/tab_on";
	}
	

	public String getTitle() {
		return title;
	}

	public String getTitleImg() {
		return titleImg;
	}

	/**
	 * The tab paths use fixed names, but the title path appends the stored titleImg name.
	 */
	public String getTitleImgPath() {
		return getEmoticonFrameDirPath() + "/" + titleImg;
	}

	public long getUserId() {
		return userId;
	}

	public boolean isCheck() {
		return check;
	}

	public boolean isDefault() {
		return defaultFlag;
	}

	public boolean isDefaultEmoticon() {
		return defaultEmoticon;
	}

	public boolean isDummy() {
		return dummy;
	}

	
	/**
	 * Reads in exactly the order writeToParcel writes. homeImg, titleImg, frameCount and
	 * defaultEmoticon are not parcelled, so after a round trip they are null or false.
	 */
	@Override
	protected void readFromParcel(Parcel source) {
		super.readFromParcel(source);

		title = source.readString();
		tabOnImg = source.readString();
		tabOffImg = source.readString();
		// Booleans travel as ints: 1 reads as true and any other value as false.
		defaultFlag = (source.readInt() == 1) ? true : false;
		count = source.readInt();
		userId = source.readLong();

		serverBrandId = source.readLong();
		serverEmoticonId = source.readLong();
		orderIndex = source.readInt();
		groupPosition = source.readInt();
		check = source.readInt() == 1 ? true : false;
		downUrl = source.readString();
		dummy = source.readInt() == 1 ? true : false;
		baseFileName = source.readString();
		emoticonType = source.readString();
		fileType = source.readString();
		sizeType = source.readString();
	}
	
	
	
	public void setBaseFileName(String baseFileName) {
		this.baseFileName = baseFileName;
	}


	public void setCheck(boolean check) {
		this.check = check;
 	}


	public void setCount(int count) {
		this.count = count;
	}

	public void setDefault(boolean defaultFlag) {
		this.defaultFlag = defaultFlag;
	}

	public void setDefaultEmoticon(boolean defaultEmoticon) {
		this.defaultEmoticon = defaultEmoticon;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	public void setDummy(boolean dummy) {
		this.dummy = dummy;
	}

	public void setEmoticonType(String emoticonType) {
		this.emoticonType = emoticonType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public void setFrameCount(int[] frameCount) {
		this.frameCount = frameCount;
	}
	
	public void setGroupPosition(int groupPosition) {
		this.groupPosition = groupPosition;
	}

	public void setHomeImg(String homeImg) {
		this.homeImg = homeImg;
	}

	@Override
	public void setId(long id) {
		this.id = id;
	}

	public void setOrderIndex(int orderIndex) {
		this.orderIndex = orderIndex;
	}

	public void setServerBrandId(long serverBrandId) {
		this.serverBrandId = serverBrandId;
	}

	public void setServerEmoticonId(long serverEmoticonId) {
		this.serverEmoticonId = serverEmoticonId;
	}

	public void setSizeType(String sizeType) {
		this.sizeType = sizeType;
	}

	public void setTabOffImg(String tabOffImg) {
		this.tabOffImg = tabOffImg;
	}

	public void setTabOnImg(String tabOnImg) {
		this.tabOnImg = tabOnImg;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleImg(String titleImg) {
		this.titleImg = titleImg;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	/**
	 * Appends after BaseData's fields. The ints for defaultFlag, check and dummy sit between the
	 * other fields at the exact positions readFromParcel expects.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);

		dest.writeString(title);

		dest.writeString(tabOnImg);
		dest.writeString(tabOffImg);
		dest.writeInt(defaultFlag == true ? 1 : 0);
		dest.writeInt(count);
		dest.writeLong(userId);

		dest.writeLong(serverBrandId);
		dest.writeLong(serverEmoticonId);
		dest.writeInt(orderIndex);
		dest.writeInt(groupPosition);

		dest.writeInt(check == true ? 1 : 0);
		dest.writeString(downUrl);
		dest.writeInt(dummy == true ? 1 : 0);
		dest.writeString(baseFileName);
		dest.writeString(emoticonType);
		dest.writeString(fileType);
		dest.writeString(sizeType);
	}

}
