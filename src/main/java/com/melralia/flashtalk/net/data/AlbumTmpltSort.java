/*
 * Gson-mapped pair of an album template sequence number and its sort position, using the same JSON
 * keys as the matching fields in AlbumTmplt.
 */
package com.melralia.flashtalk.net.data;

import com.google.gson.annotations.SerializedName;

public class AlbumTmpltSort 
{

	@SerializedName(value = "albumTmpltSeq")
	private long albumTmpleteSeq;
	
	@SerializedName(value = "sort")
	private int sort;
	
	
	public AlbumTmpltSort()
	{
		
	}
	
	public long getAlbumTmpleteSeq()
	{
		return albumTmpleteSeq;
	}

	public int getSort()
	{
		return sort;
	}

	public void setAlbumTmpleteSeq(long albumTmpleteSeq)
	{
		this.albumTmpleteSeq = albumTmpleteSeq;
	}

	public void setSort(int sort)
	{
		this.sort = sort;
	}
}
