/*
 * Parcelable and Gson model of a member's feeling: status text and date, plus nested blocks for
 * the background and the emoticon. The flat getters fall back to 0 or null when a block has been
 * set to null, and isValid decides whether the feeling points at anything to show. readFromParcel
 * and writeToParcel move the same thirteen values in one fixed order, after BaseData's own fields.
 */
package com.melralia.flashtalk.net.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.melralia.flashtalk.data.BaseData;

/**
 * A member's feeling: status message, background and emoticon.
 * The flat getters read the nested BgInfo and EmoticonInfo.
 */
public class MyFeelingData extends BaseData {

	@SerializedName("statusmessage") private String stateFeel;
	@SerializedName("statusdate") private String statusDate;
	/**
	 * Created eagerly, so readFromParcel can write into it. Because the class has a no-arg
	 * constructor, a feeling parsed without "bg_info" still has a block. setBgInfo(null) can still
	 * clear it.
	 */
	@SerializedName("bg_info") private BgInfo bgInfo = new BgInfo();
	@SerializedName("emoticon_info") private EmoticonInfo emoticonInfo = new EmoticonInfo();

	public MyFeelingData() {
	}

	/**
	 * Field initializers run before this body, so bgInfo and emoticonInfo are non-null when
	 * readFromParcel fills them.
	 */
	public MyFeelingData(Parcel in) {
		readFromParcel(in);
	}

	public String getStateFeel() {
		return stateFeel;
	}

	public String getStatusDate() {
		return statusDate;
	}

	public BgInfo getBgInfo() {
		return bgInfo;
	}

	public EmoticonInfo getEmoticonInfo() {
		return emoticonInfo;
	}

	public int getBgType() {
		// bgType falls back to 0 here, as do the ids and frame count below, while the string
		// getters fall back to null.
		return bgInfo == null ? 0 : bgInfo.bgType;
	}

	public String getBgStartColor() {
		return bgInfo == null ? null : bgInfo.bgStartColor;
	}

	public String getBgEndColor() {
		return bgInfo == null ? null : bgInfo.bgEndColor;
	}

	public String getWallpaperUrl() {
		return bgInfo == null ? null : bgInfo.bgUrl;
	}

	public long getBrandId() {
		return emoticonInfo == null ? 0 : emoticonInfo.brandId;
	}

	public long getEmoticonId() {
		return emoticonInfo == null ? 0 : emoticonInfo.emoticonId;
	}

	public String getFrameName() {
		return emoticonInfo == null ? null : emoticonInfo.emoticonFrameName;
	}

	public int getFrameCount() {
		return emoticonInfo == null ? 0 : emoticonInfo.frameCount;
	}

	/** A feeling names an emoticon: a store emoticon or a photo. */
	public boolean isValid() {
		// Either id being positive is enough: emoticonId 0 with imageIdx 7 is valid. Both ids at 0
		// or below, or a null emoticonInfo, is not.
		return emoticonInfo != null && (emoticonInfo.emoticonId > 0 || emoticonInfo.imageIdx > 0);
	}

	public void setStateFeel(String stateFeel) {
		this.stateFeel = stateFeel;
	}

	public void setStatusDate(String statusDate) {
		this.statusDate = statusDate;
	}

	public void setBgInfo(BgInfo bgInfo) {
		this.bgInfo = bgInfo;
	}

	public void setEmoticonInfo(EmoticonInfo emoticonInfo) {
		this.emoticonInfo = emoticonInfo;
	}

	@Override
	protected void readFromParcel(Parcel in) {
		// BaseData's fields come first in the parcel, so the reads here must follow
		// writeToParcel's order value for value.
		super.readFromParcel(in);
		stateFeel = in.readString();
		statusDate = in.readString();
		bgInfo.bgType = in.readInt();
		bgInfo.bgStartColor = in.readString();
		bgInfo.bgEndColor = in.readString();
		bgInfo.bgUrl = in.readString();
		// The emoticon values follow in the order imageType, imageIdx, imageUrl, brandId,
		// emoticonId, frame name, frameCount. Any change here needs the same change in
		// writeToParcel.
		emoticonInfo.imageType = in.readInt();
		emoticonInfo.imageIdx = in.readLong();
		emoticonInfo.imageUrl = in.readString();
		emoticonInfo.brandId = in.readLong();
		emoticonInfo.emoticonId = in.readLong();
		emoticonInfo.emoticonFrameName = in.readString();
		emoticonInfo.frameCount = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Null blocks are replaced by empty ones, so the same number of values is always written.
		// Reading back then yields zeros and nulls instead of a shifted stream.
		BgInfo bg = bgInfo != null ? bgInfo : new BgInfo();
		EmoticonInfo emoticon = emoticonInfo != null ? emoticonInfo : new EmoticonInfo();
		dest.writeString(stateFeel);
		dest.writeString(statusDate);
		dest.writeInt(bg.bgType);
		dest.writeString(bg.bgStartColor);
		dest.writeString(bg.bgEndColor);
		dest.writeString(bg.bgUrl);
		dest.writeInt(emoticon.imageType);
		dest.writeLong(emoticon.imageIdx);
		dest.writeString(emoticon.imageUrl);
		dest.writeLong(emoticon.brandId);
		dest.writeLong(emoticon.emoticonId);
		dest.writeString(emoticon.emoticonFrameName);
		dest.writeInt(emoticon.frameCount);
	}

	/**
	 * The platform uses this to rebuild the object from a Parcel through the Parcel constructor.
	 */
	public static final Parcelable.Creator<MyFeelingData> CREATOR = new Parcelable.Creator<MyFeelingData>() {
		public MyFeelingData createFromParcel(Parcel in) {
			return new MyFeelingData(in);
		}

		public MyFeelingData[] newArray(int size) {
			return new MyFeelingData[size];
		}
	};

	public static class BgInfo {
		@SerializedName("bgtype") private int bgType;
		@SerializedName("bgstartcolor") private String bgStartColor;
		@SerializedName("bgendcolor") private String bgEndColor;
		@SerializedName("bgurl") private String bgUrl;

		public int getBgType() {
			return bgType;
		}

		public String getBgStartColor() {
			return bgStartColor;
		}

		public String getBgEndColor() {
			return bgEndColor;
		}

		public String getBgUrl() {
			return bgUrl;
		}

		public void setBgType(int bgType) {
			this.bgType = bgType;
		}

		public void setBgStartColor(String bgStartColor) {
			this.bgStartColor = bgStartColor;
		}

		public void setBgEndColor(String bgEndColor) {
			this.bgEndColor = bgEndColor;
		}

		public void setBgUrl(String bgUrl) {
			this.bgUrl = bgUrl;
		}
	}

	public static class EmoticonInfo {
		@SerializedName("imageType") private int imageType;
		/**
		 * isValid checks imageIdx for photo feelings; imageType is parcelled too but plays no part
		 * in that check.
		 */
		@SerializedName("imageIdx") private long imageIdx;
		@SerializedName("imageUrl") private String imageUrl;
		@SerializedName("brand_id") private long brandId;
		@SerializedName("emoticon_id") private long emoticonId;
		@SerializedName("emoticon_name") private String emoticonFrameName;
		@SerializedName("frame_count") private int frameCount;

		public int getImageType() {
			return imageType;
		}

		public long getImageIdx() {
			return imageIdx;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public long getBrandId() {
			return brandId;
		}

		public long getEmoticonId() {
			return emoticonId;
		}

		public String getEmoticonFrameName() {
			return emoticonFrameName;
		}

		public int getFrameCount() {
			return frameCount;
		}

		public void setImageType(int imageType) {
			this.imageType = imageType;
		}

		public void setImageIdx(long imageIdx) {
			this.imageIdx = imageIdx;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setBrandId(long brandId) {
			this.brandId = brandId;
		}

		public void setEmoticonId(long emoticonId) {
			this.emoticonId = emoticonId;
		}

		public void setEmoticonFrameName(String emoticonFrameName) {
			this.emoticonFrameName = emoticonFrameName;
		}

		public void setFrameCount(int frameCount) {
			this.frameCount = frameCount;
		}
	}
}
