/*
 * Sends an album template ordering as the albumSortList array; the reply's data maps to an empty
 * class, so no reply values are kept.
 */
package com.melralia.flashtalk.net.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SaveSortAlbumTmpltRequestData extends HeyUpBaseRequest {

	@SerializedName("albumSortList") private ArrayList<AlbumTmpltSort> albumSortList;
	@SerializedName("data") private ResultData resultData;

	public void setAlbumSortList(ArrayList<AlbumTmpltSort> albumSortList) {
		this.albumSortList = albumSortList;
	}

	public class ResultData {

	}

}
