/*
 * Describes one emoticon or photo frame: its brand and emoticon ids, frame name and count, and an
 * image type, index and URL. Its path methods join a prefix from AppDataManager with
 * "/brand_<id>/emoticon_<id>/frame". getPathPrefix picks local storage or the server by whether
 * the record has a positive id. Size info comes from EmoticonFactory by frame name, except for
 * image type 1, which always gets the photo size. Fields travel as a Parcelable after BaseData's
 * id.
 */
package com.melralia.flashtalk.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.melralia.flashtalk.constants.Constants.Emoticon;
import com.melralia.flashtalk.constants.Constants.Emoticon.EmoticonSizeInfo;
import com.melralia.flashtalk.net.data.MyFeelingData.EmoticonInfo;
import com.melralia.flashtalk.util.EmoticonFactory;

public class BaseFrameData extends BaseData {
	/**
	 * Not parcelled; getEmoticonSizeInfo recomputes and stores it on each call.
	 */
	protected Emoticon.EmoticonSizeInfo emoticonSizeInfo;
	protected long serverBrandId;
	protected long serverEmoticonId;
	protected String frameName;
	protected int frameCount;
	

	protected int imageType = 0;	//0:emoticon, 1:photo
	protected long imageIdx;
	protected String imageUrl;
	
	public static final Parcelable.Creator<BaseFrameData> CREATOR = new Parcelable.Creator<BaseFrameData>() {
		@Override
		public BaseFrameData createFromParcel(Parcel in) {
			BaseFrameData data = new BaseFrameData();
			data.readFromParcel(in);
			return data;
		}

		@Override
		public BaseFrameData[] newArray(int size) {
			return new BaseFrameData[size];
		}
	};
	
	/**
	 * Copies the image and emoticon fields from the server info. A null info gives null rather
	 * than an empty frame.
	 */
	public static BaseFrameData createBaseFrameData(EmoticonInfo info){

		if(info == null) return null;
		
		BaseFrameData baseFrame = new BaseFrameData();
		baseFrame.setImageType(info.getImageType());
		
		baseFrame.setImageIdx(info.getImageIdx());
		baseFrame.setImageUrl(info.getImageUrl());
		
		
		baseFrame.setServerBrandId(info.getBrandId());
		baseFrame.setServerEmoticonId(info.getEmoticonId());
		baseFrame.setFrameName(info.getEmoticonFrameName());
		baseFrame.setFrameCount(info.getFrameCount());
		
		
		return baseFrame;
	}
	

	public BaseFrameData() {
		
	}
	
	public BaseFrameData(long serverBrandId, long serverEmoticonId,
			String frameName, int frameCount) {
		this.serverBrandId = serverBrandId;
		this.serverEmoticonId = serverEmoticonId;
		this.frameName = frameName;
		this.frameCount  = frameCount;
	}

	public String getEmoticonFrameDirPath(){
		// With brand 3 and emoticon 7 this yields the prefix plus "/brand_3/emoticon_7/frame",
		// where the prefix comes from getPathPrefix.
		String dirPath = getPathPrefix()
				+ "/brand_" + serverBrandId + "/emoticon_" + serverEmoticonId + "/frame";
		return dirPath;
	}
	
	/**
	 * Always uses the server prefix, unlike getEmoticonFrameDirPath, which switches on id.
	 */
	public String getEmoticonFrameServerUri(){
		String uri = AppDataManager.getInstance().getServerUrlPrefix()
				+ "/brand_" + serverBrandId + "/emoticon_" + serverEmoticonId + "/frame";
		return uri;
	}
	
	public String getEmoticonFrameStorageUri() {
		return AppDataManager.getInstance().getStoragePathPrefix()+ "/brand_" + serverBrandId + "/emoticon_" + serverEmoticonId + "/frame";
	}
	
	public EmoticonSizeInfo getEmoticonSizeInfo(){
		// Type 1 skips the factory lookup, so a photo frame's name plays no part in its size.
		if(imageType == 1){
			emoticonSizeInfo = EmoticonSizeInfo.TypePhoto;
		}else{
			emoticonSizeInfo =  EmoticonFactory.getInstance().getSizeInfo(frameName);
		}
		return emoticonSizeInfo;
	}
	
	public String getEmoticonThumbnailPath(){
		// Frame name "smile" gives the frame directory plus "/smile_thu". Unlike the floating
		// path, an empty name is not rejected here.
		String dirPath = getEmoticonFrameDirPath() + "/" + frameName + "_thu";
		return dirPath;
	}
	

	public int getFrameCount() {
		return frameCount;
	}

	public String getFrameName() {
		return frameName;
	}

	
	
	public long getImageIdx() {
		return imageIdx;
	}
	
	public int getImageType() {
		return imageType;
	}
	
	public String getImageUrl() {
		return imageUrl;
	}
	
	
	protected String getPathPrefix(){
		String prefix = "";
		// A positive id selects the local storage prefix; zero or a negative id selects the server
		// URL prefix.
		if(id > 0)
			prefix = AppDataManager.getInstance().getStoragePathPrefix();
		else
			prefix = AppDataManager.getInstance().getServerUrlPrefix();;
			
		return prefix;
	}

	
	public long getServerBrandId() {
		return serverBrandId;
	}
	
	public long getServerEmoticonId() {
		return serverEmoticonId;
	}

	public String getSmallEmoticonPathForFloating(){
		
		// Returns null for a null or empty frame name, so no path ending in a bare "/_s" is built.
		if(TextUtils.isEmpty(frameName))
			return null;
		
		return getEmoticonFrameDirPath() + "/" + frameName + "_s";
	}
	

	@Override
	protected void readFromParcel(Parcel in) {
		// Order must match writeToParcel: id, brand, emoticon, name, count, image type, index,
		// URL.
		super.readFromParcel(in);
		
		serverBrandId = in.readLong();
		serverEmoticonId = in.readLong();
		frameName = in.readString();
		frameCount = in.readInt();

		imageType = in.readInt();
		imageIdx = in.readLong();
		imageUrl = in.readString();
	}
	
	public void setFrameCount(int frameCount) {
		this.frameCount = frameCount;
	}

	public void setFrameName(String frameName) {
		this.frameName = frameName;
	}

	public void setImageIdx(long imageIdx) {
		this.imageIdx = imageIdx;
	}
	public void setImageType(int imageType) {
		this.imageType = imageType;
	}
	
	
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setServerBrandId(long serverBrandId) {
		this.serverBrandId = serverBrandId;
	}

	public void setServerEmoticonId(long serverEmoticonId) {
		this.serverEmoticonId = serverEmoticonId;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeLong(serverBrandId);
		dest.writeLong(serverEmoticonId);
		dest.writeString(frameName);
		dest.writeInt(frameCount);
		dest.writeInt(imageType);
		dest.writeLong(imageIdx);
		dest.writeString(imageUrl);
		
		
	}	
	
	
}
