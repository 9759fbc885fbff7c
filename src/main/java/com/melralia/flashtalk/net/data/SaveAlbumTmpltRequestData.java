/*
 * Carries the fields of a request that saves an album template and holds the reply's data block,
 * with Gson mapping each Java field to the JSON key named in its annotation. Setters fill the
 * outgoing fields, and getResultData reads the template that Gson places under the data key of a
 * parsed reply.
 */
package com.melralia.flashtalk.net.data;

import com.google.gson.annotations.SerializedName;

public class SaveAlbumTmpltRequestData extends HeyUpBaseRequest {
	/**
	 * The JSON key differs from the field name: albumPublicConfCd is stored as albumOpenType.
	 */
	@SerializedName("albumPublicConfCd")
	private String albumOpenType;
	@SerializedName("albumTmpltSeq")
	private long albumTmpleteSeq;
	@SerializedName("albumTypeCd")
	private String albumType;
	@SerializedName("displayYn")
	private String displayYn;
	@SerializedName("memberseq")
	private long memberId;
	@SerializedName("name")
	private String name;
	@SerializedName("sort")
	private int sort;
	@SerializedName("title")
	private String title;
	@SerializedName("ctext")
	private String cText;

	/**
	 * No setter exists, so this stays null until Gson writes it from a reply.
	 */
	@SerializedName("data")
	private ResultData resultData;

	public String getAlbumOpenType() {
		return albumOpenType;
	}

	public long getAlbumTmpleteSeq() {
		return albumTmpleteSeq;
	}

	public ResultData getResultData() {
		return resultData;
	}

	public void setAlbumOpenType(String albumOpenType) {
		this.albumOpenType = albumOpenType;
	}

	public void setAlbumTmpleteSeq(long albumTmpleteSeq) {
		this.albumTmpleteSeq = albumTmpleteSeq;
	}

	public void setAlbumType(String albumType) {
		this.albumType = albumType;
	}

	public void setDisplayYn(String displayYn) {
		this.displayYn = displayYn;
	}

	public void setMemberId(long memberId) {
		this.memberId = memberId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setcText(String cText) {
		this.cText = cText;
	}

	/**
	 * Wraps the albumTmplt object that the reply nests under data.
	 */
	public class ResultData {
		@SerializedName("albumTmplt")
		private AlbumTmplt albumTmplt;

		public AlbumTmplt getAlbumTmplt() {
			return albumTmplt;
		}

	}

}
