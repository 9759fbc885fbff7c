/*
 * Holds one background image entry: title, remote image and thumbnail URLs, local file paths,
 * default and dummy flags, server brand and wallpaper ids, creation time and owning user.
 * createMyFeelBgData fills one from a Wallpaper response, getMyFeelBgDirPath turns the two server
 * ids into a directory under the app's brand folder, compareTo orders entries newest first, and
 * equals matches them by ids or else by URL. It is parceled through BaseData, whose data is
 * written and read before this class's fields.
 */
package com.melralia.flashtalk.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.melralia.flashtalk.net.data.Wallpaper;

import java.util.Calendar;

public class MyFeelImgInfo extends BaseData{
	
	private String title;
	private String bgImgUrl;
	private String thumbImgUrl;//storage url
	private String bgImgPath;//저장된 파일풀패스
	private String thumbImgPath;//로컬 파일 풀패스 
	
	private boolean defaultFlag = false;
	private boolean dummyFlag = false;
	private long serverBrandId;
	private long serverWallpaperId;
	private long createTime;
	private long userId;
	/**
	 * When both entries have this set, equals treats them as equal before any id or URL check;
	 * like checked, it is not parceled, so it comes back false after a round trip.
	 */
	private boolean addData = false;
	private boolean checked = false;
	
	public MyFeelImgInfo(){
		
	}
	
	public MyFeelImgInfo( Parcel parcel ){
		this.readFromParcel( parcel );
	}
	
	public MyFeelImgInfo( String bgImgUrl ){
		this.bgImgUrl = bgImgUrl;
	}
	
	
	/**
	 * Copies brand id, wallpaper id, title, thumbnail URL and the wallpaper's MyFeel URL, and
	 * stamps the current time as createTime so compareTo ranks it ahead of older entries.
	 */
	public static MyFeelImgInfo createMyFeelBgData( Wallpaper wallpaper, long userId){
		MyFeelImgInfo myFeel = new MyFeelImgInfo();
		myFeel.setServerBrandId( wallpaper.getBrandId());
		myFeel.setServerWallpaperId( wallpaper.getWallPid());
		myFeel.setTitle( wallpaper.getTitle());
		myFeel.setThumbImgUrl( wallpaper.getThumbUrl());
		myFeel.setBgImgUrl( wallpaper.getMyFeelUrl());
		myFeel.setCreateTime( Calendar.getInstance().getTimeInMillis());
		myFeel.setUserId( userId );
		
		return myFeel;
	}
	
	public void setChecked( boolean checked ){
		this.checked = checked;
	}
	public boolean isChecked(){
		return this.checked;
	}


	/**
	 * Sorts by createTime descending: with 200 against 100 it returns -1, so the newer entry comes
	 * first; null, another BaseData type or equal times give 0.
	 */
	@Override
	public int compareTo(BaseData another) {
		if( another != null && another instanceof MyFeelImgInfo ){
			if( createTime > ((MyFeelImgInfo)another).getCreateTime()){
				return -1;
			}
			else if( createTime < ((MyFeelImgInfo)another).getCreateTime()){
				return 1;
			}
		}
		
		return 0;
	}
	
	/**
	 * If either id on this side is positive, both userId and serverWallpaperId must match exactly
	 * and the URL is never consulted, so userId 5 with wallpaper 0 equals only another userId 5
	 * with wallpaper 0. Only when both ids here are 0 or negative is bgImgUrl compared, ignoring
	 * case; with no ids and an empty URL the entry equals nothing.
	 */
	@Override
	public boolean equals(Object o) {
		if( o instanceof MyFeelImgInfo ){
			
			if( addData && ((MyFeelImgInfo)o).addData) return true;
			
			if( userId > 0 || serverWallpaperId > 0){
				if( userId == ((MyFeelImgInfo)o).userId && serverWallpaperId == ((MyFeelImgInfo)o).serverWallpaperId ){
					return true;
				}
			}
			else if( !TextUtils.isEmpty( bgImgUrl ) ){
				return (!TextUtils.isEmpty( ((MyFeelImgInfo)o).bgImgUrl ) && bgImgUrl.equalsIgnoreCase( ((MyFeelImgInfo)o).bgImgUrl ));
			}
		}
		return false;
		
	}
	public String getTitle() {
		return title;
	}
	public String getBgImgUrl() {
		return bgImgUrl;
	}
	public String getThumbImgUrl() {
		return thumbImgUrl;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setBgImgUrl(String bgImgUrl) {
		this.bgImgUrl = bgImgUrl;
	}
	public void setThumbImgUrl(String thumbImgUrl) {
		this.thumbImgUrl = thumbImgUrl;
	}
	
	public String getBgImgPath() {
		return bgImgPath;
	}
	public String getThumbImgPath() {
		return thumbImgPath;
	}
	public void setBgImgPath(String bgImgPath) {
		this.bgImgPath = bgImgPath;
	}
	public void setThumbImgPath(String thumbImgPath) {
		this.thumbImgPath = thumbImgPath;
	}
	

	/**
	 * Fields are written after the base class's data in a fixed order; readFromParcel must read
	 * them back in that same order, or every later field shifts.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		
		dest.writeString( title );
		dest.writeString( thumbImgUrl);
		dest.writeString( bgImgUrl );
		dest.writeString( thumbImgPath );
		dest.writeString( bgImgPath );
		dest.writeInt( defaultFlag?1:0 );
		dest.writeInt( dummyFlag?1:0);
		dest.writeLong( serverBrandId );
		dest.writeLong( serverWallpaperId );
		dest.writeLong( createTime );
		dest.writeLong( userId );
	}

	@Override
	protected void readFromParcel(Parcel parcel) {
		super.readFromParcel(parcel);
		
		title = parcel.readString();
		thumbImgUrl = parcel.readString();
		bgImgUrl = parcel.readString();
		thumbImgPath = parcel.readString();
		bgImgPath = parcel.readString();
		defaultFlag = parcel.readInt() == 1;
		dummyFlag = parcel.readInt() == 1;
		serverBrandId = parcel.readLong();
		serverWallpaperId = parcel.readLong();
		createTime = parcel.readLong();
		userId = parcel.readLong();
	}
	
	public static final Parcelable.Creator CREATOR = 
			new Parcelable.Creator(){
		@Override
		public MyFeelImgInfo createFromParcel(Parcel source) {
			return new MyFeelImgInfo( source );
		}

		@Override
		public MyFeelImgInfo[] newArray(int size) {
			return new MyFeelImgInfo[size];
		}
		
	};
	public void setDefault( boolean defaultFlag ){
		this.defaultFlag = defaultFlag;
	}
	public boolean isDefault(){
		return this.defaultFlag;
	}
	public void setDummy( boolean dummyFlag ){
		this.dummyFlag = dummyFlag;
	}
	public boolean isDummy(){
		return this.dummyFlag;
	}
	
	public void setServerBrandId( long serverBrandId ){
		this.serverBrandId = serverBrandId;
	}	
	public long getServerBrandId(){
		return this.serverBrandId;
	}
	public void setServerWallpaperId( long serverWallpaperId){
		this.serverWallpaperId = serverWallpaperId;
	}
	public long getServerWallpaperId(){
		return this.serverWallpaperId;
	}
	/**
	 * Example: brand id 3 and wallpaper id 7 give the brand folder path followed by
	 * /brand_3/wallpaper_7; ids left at 0 give /brand_0/wallpaper_0.
	 */
	public String getMyFeelBgDirPath(){
		StringBuilder builder = new StringBuilder();
		builder.append( AppDataManager.getInstance().getBrandFolderFullPath() );
		builder.append( "/brand_" ).append( serverBrandId ).append( "/wallpaper_"  ).append( serverWallpaperId );
		
		return builder.toString();
	}
	public void setCreateTime( long createTime ){
		this.createTime = createTime;
	}
	public long getCreateTime(){
		return this.createTime;
	}
	public void setUserId( long userId ){
		this.userId = userId;
	}
	public long getUserId(){
		return userId;
	}

	public boolean isAddData() {
		return addData;
	}

	public void setAddData(boolean addData) {
		this.addData = addData;
	}
}
