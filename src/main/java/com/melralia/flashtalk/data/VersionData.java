/*
 * Carries one app version notice from the server's common data response: the latest version,
 * market type, popup image, link, and whether the update is forced. createData maps the server's
 * VersionInfo, while userId and noSee come only from setters or a parcel. Instances are equal by
 * versionId and userId, and they travel as Parcelables in a fixed field order.
 */
package com.melralia.flashtalk.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.melralia.flashtalk.net.data.CommonDataRequestData;
import com.melralia.flashtalk.util.Utils;

public class VersionData extends BaseData {

	private String marketType;
	private String latestVersion;
	private long versionId;
	private String imgUrl;
	private String linkType;
	private String linkValue;
	boolean force = false;
	boolean noSee = false;
	private long userId;

	public VersionData() {
		super();
	}
	
	public VersionData(Parcel in) {
		readFromParcel(in);
	}
	
	/**
	 * versionId goes through Utils.getLong, and force is true only for a forceYn of "Y" in either
	 * letter case. userId and noSee keep 0 and false.
	 */
	public static VersionData createData(CommonDataRequestData.VersionInfo versionInfo) {
		VersionData versionData = new VersionData();
		versionData.setVersionId(Utils.getLong(versionInfo.getVersionId()));
		versionData.setMarketType(versionInfo.getMarketType());
		versionData.setLastestVersion(versionInfo.getLatestVersion());
		versionData.setImgUrl(versionInfo.getPopupImg());
		versionData.setLinkType(versionInfo.getLinkType());
		versionData.setLinkValue(versionInfo.getLinkValue());
		versionData.setForce(Utils.getString(versionInfo.getForceYn()).equalsIgnoreCase("Y"));
		return versionData;
	}

	public String getMarketType() {
		return marketType;
	}

	public void setMarketType(String marketType) {
		this.marketType = marketType;
	}

	public String getLatestVersion() {
		return latestVersion;
	}

	/**
	 * The only setter for latestVersion; createData fills it from VersionInfo's latest version.
	 */
	public void setLastestVersion(String versionName) {
		this.latestVersion = versionName;
	}

	public void setVersionId(long versionId) {
		this.versionId = versionId;
	}

	public long getVersionId() {
		return versionId;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getLinkType() {
		return linkType;
	}

	public void setLinkType(String linkType) {
		this.linkType = linkType;
	}

	public String getLinkValue() {
		return linkValue;
	}

	public void setLinkValue(String linkValue) {
		this.linkValue = linkValue;
	}

	public boolean isForce() {
		return force;
	}

	public void setForce(boolean force) {
		this.force = force;
	}

	public boolean isNoSee() {
		return noSee;
	}

	public void setNoSee(boolean noSee) {
		this.noSee = noSee;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	/**
	 * The same version for two different users is not equal, and no other field, such as noSee or
	 * force, takes part.
	 */
	@Override
	public boolean equals(Object object) {
		if (object instanceof VersionData) 
			return (this.versionId == ((VersionData)object).getVersionId() && this.userId == ((VersionData)object).getUserId());
		else
			return false;
	}

	/**
	 * Reads the base part, then the fields in exactly writeToParcel's order, with 1 meaning true
	 * for force and noSee; the two methods must change together.
	 */
	@Override
	protected void readFromParcel(Parcel in) {
		super.readFromParcel(in);
		versionId = in.readLong();
		imgUrl = in.readString();
		linkType = in.readString();
		linkValue = in.readString();
		force = in.readInt() == 1;
		userId = in.readLong();
		marketType = in.readString();
		latestVersion = in.readString();
		noSee = in.readInt() == 1;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeLong(versionId);
		dest.writeString(imgUrl);
		dest.writeString(linkType);
		dest.writeString(linkValue);
		dest.writeInt(force ? 1 : 0);
		dest.writeLong(userId);
		dest.writeString(marketType);
		dest.writeString(latestVersion);
		dest.writeInt(noSee ? 1 : 0);
	}

	/**
	 * Rebuilds instances through the Parcel constructor, which hands off to readFromParcel.
	 */
	public static final Parcelable.Creator<VersionData> CREATOR = new Parcelable.Creator<VersionData>() {  
		@Override
		public VersionData createFromParcel(Parcel in) {  
			return new VersionData(in);  
		}   

		@Override
		public VersionData[] newArray(int size) {  
			return new VersionData[size];  
		}  
	}; 
}
