/*
 * Reply holder for an album article prefer deletion. Its "data" object carries an AlbumPrefer and
 * an albumDeleteYn flag.
 */
package com.melralia.flashtalk.net.data;

import com.google.gson.annotations.SerializedName;
import com.melralia.flashtalk.util.Utils;

public class SaveAlbumArticleDeletePreferRequestData extends HeyUpBaseRequest
{

	@SerializedName("data")
	private ResultData resultData;

	public ResultData getResultData()
	{
		return resultData;
	}

	public class ResultData
	{
		@SerializedName("albumDeleteYn")
		private String albumDeleteYn;

		@SerializedName("albumPrefer")
		private AlbumPrefer albumPrefer;

		public AlbumPrefer getAlbumPrefer()
		{
			return albumPrefer;
		}

		/**
		 * Returns true only when Utils.getString(albumDeleteYn) equals "Y"; the comparison is
		 * case-sensitive, so "y" or "N" gives false.
		 */
		public boolean isDeleteAlbum()
		{
			if (Utils.getString(albumDeleteYn).equals("Y"))
			{
				return true;
			}

			return false;
		}
	}

}
