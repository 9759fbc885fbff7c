/*
 * Response wrapper that Gson fills from the "data" object with the friends selected for an album
 * template. It uses the same JSON key as the friend list inside AlbumTmplt's attributes block.
 */
package com.melralia.flashtalk.net.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AlbumTmpltOpenSelectedFriendRequestData extends HeyUpBaseRequest
{
	@SerializedName(value = "data")
	private ResultData resultData;
	
	public AlbumTmpltOpenSelectedFriendRequestData()
	{
		
	}
	

	public ResultData getResultData()
	{
		return resultData;
	}


	public class ResultData
	{
		@SerializedName(value = "albumTmpltPublicSelectedFriendList")
		private ArrayList<AlbumOpenMember> albumOpenMemberList;


		public ArrayList<AlbumOpenMember> getAlbumOpenMemberList()
		{
			return albumOpenMemberList;
		}
	}
}
