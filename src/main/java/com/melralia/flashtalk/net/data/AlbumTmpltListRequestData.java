/*
 * Response wrapper whose "data" object Gson deserializes into ResultData, which holds the list of
 * album templates. Each getter returns null when the server left out its key.
 */
package com.melralia.flashtalk.net.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AlbumTmpltListRequestData extends HeyUpBaseRequest
{
	@SerializedName(value = "data")
	private ResultData resultData;
	
	public AlbumTmpltListRequestData()
	{
		
	}		
	
	public ResultData getResultData()
	{
		return resultData;
	}

	public class ResultData
	{
		@SerializedName(value = "albumTmpltList")
		private ArrayList<AlbumTmplt> albumTmpleteList;

		public ArrayList<AlbumTmplt> getAlbumTmpleteList()
		{
			return albumTmpleteList;
		}
	}
}
