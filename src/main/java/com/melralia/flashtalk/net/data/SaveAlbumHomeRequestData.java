/*
 * Request and reply holder for saving an album home. Setters fill albumPublicConfCd, ctext,
 * displayYn, linkUrl, memberseq and title. The reply's "data" object returns the saved AlbumHome.
 */
package com.melralia.flashtalk.net.data;

import com.google.gson.annotations.SerializedName;

public class SaveAlbumHomeRequestData extends HeyUpBaseRequest
{

	@SerializedName("albumPublicConfCd")
	private String albumOpenType;

	@SerializedName("ctext")
	private String cText;

	@SerializedName("displayYn")
	private String displayYn;

	@SerializedName("linkUrl")
	private String linkUrl;

	/**
	 * A long sent under the key "memberseq", although the field and its setter are named memberId.
	 */
	@SerializedName("memberseq")
	private long memberId;

	@SerializedName("data")
	private ResultData resultData;

	@SerializedName("title")
	private String title;

	public ResultData getResultData()
	{
		return resultData;
	}

	public void setAlbumOpenType(String albumOpenType)
	{
		this.albumOpenType = albumOpenType;
	}

	public void setDisplayYn(String displayYn)
	{
		this.displayYn = displayYn;
	}

	public void setLinkUrl(String linkUrl)
	{
		this.linkUrl = linkUrl;
	}

	public void setMemberId(long memberId)
	{
		this.memberId = memberId;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	/**
	 * Setter for the field sent under the key "ctext".
	 */
	public void setcText(String cText)
	{
		this.cText = cText;
	}

	public class ResultData
	{
		@SerializedName("albumHome")
		private AlbumHome albumHome;

		public AlbumHome getAlbumHome()
		{
			return albumHome;
		}
	}

}
