/*
 * Represents one item in a photo emoticon grid: an uploaded image, or an add or manage button
 * chosen by type. The image index doubles as the BaseData id through setId and getId, and equals
 * compares only that index. compareTo sorts by type (photos, then add, then manage), then by
 * ascending orderIndex, then by descending imageIdx. Parceling writes the base class's data first
 * and then these fields in an order readFromParcel must mirror.
 */
package com.melralia.flashtalk.data;

import android.os.Parcel;
import android.os.Parcelable;

public class PhotoEmoticonData extends BaseData{
	
	private long imageIdx;
	private String imageUrl;
	private boolean title;
	private int orderIndex;//타이틀 순서
	private long emoticonId;
	private long userId;
	private long sendTime ;
	/**
	 * Defaults to TYPE_PHOTO; only the int constructor or parceling changes it, as there is no
	 * setter.
	 */
	private int type = TYPE_PHOTO;
	
	private boolean favorite = false;
	
	public static final int TYPE_PHOTO = 0;//image
	public static final int TYPE_ADD = 1;//add button 
	public static final int TYPE_MANAGE = 2;//manage button
	
	public PhotoEmoticonData(){
		
	}
	
	public PhotoEmoticonData( int type ){
		this.type = type;
	}
	
	public PhotoEmoticonData( Parcel parcel ){
		this.readFromParcel(parcel);
	}
	
	/**
	 * Writes the same field as setImageIdx, so the two setters are interchangeable.
	 */
	@Override
	public void setId(long imageIdx) {
		this.imageIdx = imageIdx;
		
	}
	@Override
	public long getId() {
		return this.imageIdx;
	}
	
	
	public void setImageIdx( long imageIdx ){
		this.imageIdx = imageIdx;
	}
	public long getImageIdx(){
		return this.imageIdx;
	}
	public void setImageUrl( String imageUrl ){
		this.imageUrl = imageUrl;
	}
	public String getImageUrl(){
		return this.imageUrl;
	}
	public void setTitle( boolean title ){
		this.title = title;
	}
	public boolean isTitle(){
		return this.title;
	}
	public void setOrderIndex( int orderIndex ){
		this.orderIndex = orderIndex;
	}
	public int getOrderIndex( ){
		return this.orderIndex;
	}
	public void setEmoticonId( long emoticonId ){
		this.emoticonId = emoticonId;
	}
	public long getEmoticonId(){
		return this.emoticonId;
	}
	public void setUserId( long userId ){
		this.userId = userId;
	}
	public long getUserId(){
		return this.userId;
	}
	
	
	public void setSendTime( long sendTime ){
		this.sendTime = sendTime;
	}
	public long getSendTime(){
		return this.sendTime;
	}
	
	public void setFavorite( boolean favorite ){
		this.favorite = favorite;
	}
	public boolean isFavorite( ){
		return this.favorite;
	}
	public int getType(){
		return this.type;
	}
	
	/**
	 * Booleans go out as 1 or 0 and are read back as true only for 1.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeLong( imageIdx );
		dest.writeString( imageUrl );
		dest.writeInt( title?1:0 );
		dest.writeInt( orderIndex );
		dest.writeLong( emoticonId );
		dest.writeLong( userId );
		dest.writeLong( sendTime );
		dest.writeInt( type );
		dest.writeInt( favorite?1:0 );
		
	}
	
	
	

	@Override
	protected void readFromParcel(Parcel parcel) {
		super.readFromParcel(parcel);
		imageIdx = parcel.readLong();
		imageUrl = parcel.readString();
		title = parcel.readInt() == 1;
		orderIndex = parcel.readInt();
		emoticonId = parcel.readLong();
		userId = parcel.readLong();
		sendTime = parcel.readLong();
		type = parcel.readInt();
		favorite = parcel.readInt() == 1;
	}



	public static final Parcelable.Creator CREATOR = 
			new Parcelable.Creator(){

		@Override
		public PhotoEmoticonData createFromParcel(Parcel source) {
			return new PhotoEmoticonData( source );
		}

		@Override
		public PhotoEmoticonData[] newArray(int size) {
			return new PhotoEmoticonData[size];
		}
		
	};

	/**
	 * Example: a photo with orderIndex 1 and imageIdx 9 sorts before one with orderIndex 1 and
	 * imageIdx 4, and both sort before a TYPE_ADD item whatever its indexes; an argument of
	 * another type gives 0.
	 */
	@Override
	public int compareTo(BaseData another) {
		if( another instanceof PhotoEmoticonData){
			if( this.type < ((PhotoEmoticonData)another).getType()){
				return -1;
			}
			else if( this.type > ((PhotoEmoticonData)another).getType() ){
				return 1;
			}
			else{
				if( this.orderIndex < ((PhotoEmoticonData)another).getOrderIndex()){
					return -1;
				}
				else if( this.orderIndex > ((PhotoEmoticonData)another).getOrderIndex() ){
					return 1;
				}
				else{
					if( this.imageIdx > ((PhotoEmoticonData)another).getImageIdx() ){
						return -1;
					}
					else if( this.imageIdx < ((PhotoEmoticonData)another).getImageIdx() ){
						return 1;
					}
				}
			}
		}
			
		return 0;
	}
	
	/**
	 * Items with the same imageIdx are equal even if type or URL differ, so add and manage buttons
	 * that never set an index compare equal at index 0.
	 */
	@Override
	public boolean equals(Object o) {
		if( o instanceof PhotoEmoticonData ){
			return imageIdx == ((PhotoEmoticonData)o).getImageIdx();
		
		}
		return false;
	}
}
