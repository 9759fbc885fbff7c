/*
 * Holds one background photo as a local File or a URI string; getBgUri prefers the file,
 * converting it to a file URI.
 */
package com.melralia.flashtalk.data;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

public class MyFeelPhotoInfo {
	
	private File file;
	private String bgUri;
	
	public MyFeelPhotoInfo(){}
	
	public MyFeelPhotoInfo( File file ){
		this.file = file;
	}
	
	public MyFeelPhotoInfo( String bgUri){
		this.bgUri = bgUri;
	}
	public void setBgUri( String bgUri ){
		this.bgUri = bgUri;
	}

	public File getFile() {
		return file;
	}
	public void setFile(File file) {
		this.file = file;
	}
	public String getBgUri() {
		if( file != null )
			return Uri.fromFile( file ).toString();
		return bgUri;
	}
	
	/**
	 * Equal when both sides have files with the same path; otherwise this object's bgUri field is
	 * matched exactly, case-sensitive, against the other's getBgUri, which may be a file URI.
	 */
	@Override
	public boolean equals(Object o) {
		if( o instanceof MyFeelPhotoInfo ){
			if( file != null && ((MyFeelPhotoInfo)o).getFile() != null ){
				return file.getPath().equals( ((MyFeelPhotoInfo)o).getFile().getPath() );
			}
			else if ( !TextUtils.isEmpty( bgUri )){
				return ( !TextUtils.isEmpty( ((MyFeelPhotoInfo)o).getBgUri() ) && bgUri.equals(  ((MyFeelPhotoInfo)o).getBgUri() ));
			}
		}
		return false;
	}
	
	
	
	
}
