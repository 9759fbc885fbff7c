/*
 * Request and reply holder for the selected friends of an album template. The caller sends its
 * AlbumOpenMember list under albumTmpltPublicSelectedFriendList, and the reply's "data" object
 * returns a list under the same key.
 */
package com.melralia.flashtalk.net.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SaveAlbumTmpltOpenSelectedFriendRequestData extends HeyUpBaseRequest
{
	/**
	 * The request list is write-only here; the list read back comes from ResultData, which shares
	 * the key name but is a separate field.
	 */
	@SerializedName("albumTmpltPublicSelectedFriendList")
	private ArrayList<AlbumOpenMember> albumOpenMemberList;

	@SerializedName("data")
	private ResultData resultData;

	public ResultData getResultData()
	{
		return resultData;
	}

	public void setAlbumOpenMemberList(ArrayList<AlbumOpenMember> albumOpenMemberList)
	{
		this.albumOpenMemberList = albumOpenMemberList;
	}

	public class ResultData
	{
		@SerializedName("albumTmpltPublicSelectedFriendList")
		private ArrayList<AlbumOpenMember> albumOpenMemberList;

		public ArrayList<AlbumOpenMember> getAlbumOpenMemberList()
		{
			return albumOpenMemberList;
		}

	}

}
