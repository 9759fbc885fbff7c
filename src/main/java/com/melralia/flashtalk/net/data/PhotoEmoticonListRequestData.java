/*
 * Reply holder whose "data" object carries a "photoList" array, deserialized by Gson into
 * PhotoEmoticon entries reached through getResultData().getPhotoEmoticonList().
 */
package com.melralia.flashtalk.net.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PhotoEmoticonListRequestData extends HeyUpBaseRequest
{
	@SerializedName("data")
	private ResultData resultData;

	public ResultData getResultData()
	{
		return resultData;
	}

	public class ResultData
	{
		@SerializedName("photoList")
		private ArrayList<PhotoEmoticon> photoEmoticonList;
		
		public ArrayList<PhotoEmoticon> getPhotoEmoticonList()
		{
			return photoEmoticonList;
		}
	}
}
