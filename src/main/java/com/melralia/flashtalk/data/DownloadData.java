/*
 * Tracks one product download, identified by a product type plus group and child ids, along with
 * its URL, local file name, status, byte progress and completion time. When parcelling, BaseData
 * writes its own fields first, and this class then appends its fields in a fixed order that
 * readFromParcel mirrors. A lazily created ExtraData carries two free-form strings. The group and
 * child ids also build a relative folder path of the form brand_<group>/emoticon_<child>.
 */
package com.melralia.flashtalk.data;

import android.os.Parcel;
import android.os.Parcelable;

public class DownloadData extends BaseData {

	private String productType;
	long productGroupId, productChildId;

	private long userId;
	
	private String url, localFilename;
	private int status;

	private long completeTime, downloadedBytes, totalBytes;

	private ExtraData extraData;

	public DownloadData() {
 		super();
	}

	/**
	 * Sets only the id inherited from BaseData; every other field keeps its default.
	 */
	public DownloadData(long id) {
		super();
		this.id = id;
		
	}

	public DownloadData(long id, String localFilename, long downloadedBytes, long totalBytes, int status) {
		super();
		this.id = id;
		this.localFilename = localFilename;
		this.downloadedBytes= downloadedBytes;
		this.totalBytes = totalBytes;
		this.status = status;
	}

	public DownloadData(Parcel p) {
		super();
		readFromParcel(p);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public DownloadData createFromParcel(Parcel source) {
			return new DownloadData(source);
		}

		public DownloadData[] newArray(int size) {
			return new DownloadData[size];
		}

	};

	/**
	 * The match is by product type and child id whenever either object, not necessarily both, has
	 * an id of zero or less. For example, ids 0 and 12, both with the same type and child id 5,
	 * are equal. Every other case defers to BaseData.equals. productType must be non-null on this
	 * side.
	 */
	@Override
	public boolean equals(Object o) {
		if (o != null) {
			if (o instanceof DownloadData) {
				// without ids on both sides, compare by product type and child id
				if ( (id <= 0 || ((DownloadData) o).id <= 0)
						&& (productType.equals(((DownloadData) o).productType)
								&& productChildId == ((DownloadData) o).productChildId)) {
					return true;
				}
			}
		}
		return super.equals(o);
	}

	public long getCompleteTime() {
		return completeTime;
	}

	public long getDownloadedBytes() {
		return downloadedBytes;
	}
	
	/**
	 * Example: group 3 and child 7 give brand_3/emoticon_7/frame.
	 */
	public String getEmoticonFrameSurfixPath() {
		return getEmoticonSurfixPath() + "/frame";
	}

	public String getEmoticonSurfixPath() {
		return "brand_" + productGroupId + "/emoticon_" + productChildId;
	}

	/**
	 * Creates an empty ExtraData on first access, so callers can set extra1 and extra2 without a
	 * null check; later calls return the same instance.
	 */
	public ExtraData getExtraData() {
		if (extraData == null) {
			extraData = new ExtraData();
		}

		return extraData;
	}

	public String getLocalFilename() {
		return localFilename;
	}

	public long getProductChildId() {
		return productChildId;
	}

	public long getProductGroupId() {
		return productGroupId;
	}

	public String getProductType() {
		return productType;
	}

	public int getStatus() {
		return status;
	}

	public long getTotalBytes() {
		return totalBytes;
	}

	public String getUrl() {
		return url;
	}

	public long getUserId() {
		return userId;
	}

	/**
	 * Reads BaseData's fields first, then these in the order writeToParcel wrote them. A new field
	 * must be added at the same position in both methods.
	 */
	@Override
	protected void readFromParcel(Parcel source) {
		super.readFromParcel(source);

		productType = source.readString();
		productGroupId = source.readLong();
		productChildId = source.readLong();
		url = source.readString();
		status = source.readInt();
		completeTime = source.readLong();
		userId = source.readLong();
		localFilename = source.readString();
		downloadedBytes = source.readLong();
		totalBytes = source.readLong();


		// Returns null when a null extraData was written, in which case getExtraData recreates it
		// on demand.
		extraData = source.readParcelable(ExtraData.class.getClassLoader());
	}

	public void setCompleteTime(long completeTime) {
		this.completeTime = completeTime;
	}

	public void setDownloadedBytes(long downloadedBytes) {
		this.downloadedBytes = downloadedBytes;
	}

	public void setExtraData(ExtraData extraData) {
		this.extraData = extraData;
	}

	public void setLocalFilename(String localFilename) {
		this.localFilename = localFilename;
	}

	public void setProductChildId(long productChildId) {
		this.productChildId = productChildId;
	}

	public void setProductGroupId(long productGroupId) {
		this.productGroupId = productGroupId;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTotalBytes(long totalBytes) {
		this.totalBytes = totalBytes;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	
	public void setUserId(long userId) {
		this.userId = userId;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);

		dest.writeString(productType);
		dest.writeLong(productGroupId);
		dest.writeLong(productChildId);
		dest.writeString(url);
		dest.writeInt(status);
		dest.writeLong(completeTime);
		dest.writeLong(userId);
		dest.writeString(localFilename);
		dest.writeLong(downloadedBytes);
		dest.writeLong(totalBytes);
		dest.writeParcelable(extraData, 0);
	}
 

	/**
	 * Two optional strings, parcelled as extra1 then extra2 in the same order on both sides.
	 */
	public static class ExtraData implements Parcelable {
		public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
			public ExtraData createFromParcel(Parcel source) {
				return new ExtraData(source);
			}

			public ExtraData[] newArray(int size) {
				return new ExtraData[size];
			}
		};
		
		public String extra1, extra2;

		public ExtraData() {

		}

		public ExtraData(Parcel p) {
			extra1 = p.readString();
			extra2 = p.readString();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(extra1);
			dest.writeString(extra2);
		}
	}
}
