/*
 * Request and reply holder for saving a prefer on an album article. The caller sets albumSeq,
 * memberseq and preferTypeCd, and the reply's "data" object returns the prefer and an
 * albumDeleteYn flag.
 */
package com.melralia.flashtalk.net.data;

import com.google.gson.annotations.SerializedName;
import com.melralia.flashtalk.util.Utils;

public class SaveAlbumArticlePreferRequestData extends HeyUpBaseRequest
{
	@SerializedName("albumSeq")
	private long albumSeq;

	@SerializedName("memberseq")
	private long memberSeq;

	@SerializedName("preferTypeCd")
	private String preferType;

	@SerializedName("data")
	private ResultData resultData;

	public ResultData getResultData()
	{
		return resultData;
	}

	public void setAlbumSeq(long albumSeq)
	{
		this.albumSeq = albumSeq;
	}

	public void setMemberSeq(long memberSeq)
	{
		this.memberSeq = memberSeq;
	}

	public void setPreferType(String preferType)
	{
		this.preferType = preferType;
	}

	public class ResultData
	{
		@SerializedName("albumDeleteYn")
		private String albumDeleteYn;

		/**
		 * Read from the key "prefer", whereas the delete variant reads "albumPrefer", so the two
		 * reply shapes are not interchangeable.
		 */
		@SerializedName("prefer")
		private AlbumPrefer albumPrefer;

		public AlbumPrefer getAlbumPrefer()
		{
			return albumPrefer;
		}

		/**
		 * Returns true only for an exact, case-sensitive "Y" from Utils.getString.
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
