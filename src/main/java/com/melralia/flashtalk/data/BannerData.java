/*
 * Represents a promotional banner shown for a given user: its image, what tapping it opens (link
 * type and value), whether it is forced or dismissed, and its start and end times. Instances are
 * built either from a server Promotion or as the fixed contact-sync banner. They are passed
 * between components as a Parcelable layered on BaseData's id. Sorting puts the newest banner
 * first by creation time. Equality treats every contact-sync banner as one, while other banners
 * match on banner id and user id.
 */
package com.melralia.flashtalk.data;

import android.os.Parcel;

import com.melralia.flashtalk.net.data.CommonDataRequestData.Promotion;
import com.melralia.flashtalk.util.DateUtils;
import com.melralia.flashtalk.util.Utils;

import java.util.Calendar;

public class BannerData extends BaseData {

	private long bannerId;
	private String type;
	private String imgUrl;
	private String linkType;
	private String linkValue;
	boolean force = false;
	boolean noSee = false;

	private long startDate;
	private long endDate;
	/**
	 * Set to the construction time. For a parcelled banner, readFromParcel runs after this
	 * initializer and overwrites it with the stored value.
	 */
	private long createDate = Calendar.getInstance().getTimeInMillis();
	private long updateDate;

	private long userId;


	public BannerData() {

	}

	public BannerData(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * Builds the contact-sync banner. Its type "home_top_sync" is what equals uses to treat all
	 * such banners as the same one.
	 */
	public static BannerData createContactSyncTypeData(long userId){

		BannerData bd = new BannerData();
		bd.setBannerId(0);
		bd.setType("home_top_sync");
		bd.setImgUrl("drawable://2131165785");
		bd.setLinkType("contactSyncSetting");
		bd.setLinkValue("ContactSyncSettingActivity");
		bd.setNoSee(false);
		bd.setUserId(userId);

		return bd;
	}

	public static BannerData createData(Promotion promotion, long userId){
		BannerData data = new BannerData();
		data.setBannerId(Utils.getLong(promotion.getId()));
		data.setType(promotion.getType());
		data.setImgUrl(promotion.getImgUrl());
		data.setLinkType(promotion.getLinkType());
		data.setLinkValue(promotion.getLinkValue());
		String isForce = promotion.getIsForce();
		// Only the exact string "1" makes the banner forced; null, "0" or "true" all give false.
		data.setForce("1".equals(isForce) ? true : false);
		data.setNoSee(false);
		data.setStartDate(DateUtils.getTimeMillisecondUntilMinute(promotion.getStartDate()));
		data.setEndDate(DateUtils.getTimeMillisecondUntilMinute(promotion.getEndDate()));
		data.setUserId(userId);
		return data;
	}


	@Override
	public int compareTo(BaseData another) {
		int cmp = 0;
		// Orders newest first, so a banner created at 2000 ms sorts before one created at 1000 ms.
		// Equal times or an argument that is not a banner give 0.
		if(another instanceof BannerData){
			if(createDate > ((BannerData) another).getCreateDate())
				cmp = -1;
			else if(createDate < ((BannerData) another).getCreateDate())
				cmp = 1;
		}
		return cmp;
	}

	@Override
	public boolean equals(Object o) {

		if(o instanceof BannerData){
			//CONTACT SYNC에 대한 배너는 타입만 같으면 같은 객체다.
			if("home_top_sync".equals(type) && "home_top_sync".equals(((BannerData) o).getType())){
				return true;
			}

			// BaseData's id takes no part here. Two banners with the same banner id but different
			// users stay distinct.
			return bannerId == ((BannerData) o).getBannerId()
					&& userId == ((BannerData) o).getUserId();
		}

		return false;
	}

	public long getBannerId() {
		return bannerId;
	}

	public long getCreateDate() {
		return createDate;
	}

	public long getEndDate() {
		return endDate;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getLinkType() {
		return linkType;
	}

	public String getLinkValue() {
		return linkValue;
	}

	public long getStartDate() {
		return startDate;
	}

	public String getType() {
		return type;
	}

	public long getUpdateDate() {
		return updateDate;
	}

	public long getUserId() {
		return userId;
	}

	public boolean isForce() {
		return force;
	}

	public boolean isNoSee() {
		return noSee;
	}

	@Override
	protected void readFromParcel(Parcel in) {
		// The parent's id is read first because writeToParcel writes it first. The remaining
		// fields follow in the same order, with the two flags stored as ints where 1 means true.
		super.readFromParcel(in);

		bannerId = in.readLong();
		type = in.readString();
		imgUrl = in.readString();
		linkType = in.readString();
		linkValue = in.readString();
		force = in.readInt() == 1 ? true : false;
		noSee = in.readInt() == 1 ? true : false;
		startDate = in.readLong();
		endDate = in.readLong();
		createDate = in.readLong();
		updateDate = in.readLong();
		userId = in.readLong();
	}

	public void setBannerId(long bannerId) {
		this.bannerId = bannerId;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

	public void setEndDate(long endDate) {
		this.endDate = endDate;
	}

	public void setForce(boolean force) {
		this.force = force;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setLinkType(String linkType) {
		this.linkType = linkType;
	}

	public void setLinkValue(String linkValue) {
		this.linkValue = linkValue;
	}

	public void setNoSee(boolean noSee) {
		this.noSee = noSee;
	}

	public void setStartDate(long startDate) {
		this.startDate = startDate;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUpdateDate(long updateDate) {
		this.updateDate = updateDate;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeLong(bannerId);
		dest.writeString(type);
		dest.writeString(imgUrl);
		dest.writeString(linkType);
		dest.writeString(linkValue);
		dest.writeInt(force ? 1 : 0);
		dest.writeInt(noSee ? 1 : 0);
		dest.writeLong(startDate);
		dest.writeLong(endDate);
		dest.writeLong(createDate);
		dest.writeLong(updateDate);
		dest.writeLong(userId);

	}

	public static final Creator CREATOR = new Creator() {
		public BannerData createFromParcel(Parcel in) {
			return new BannerData(in);
		}

		public BannerData[] newArray(int size) {
			return new BannerData[size];
		}
	};
}
