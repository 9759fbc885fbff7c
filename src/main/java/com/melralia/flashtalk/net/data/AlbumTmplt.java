/*
 * Holds one album template as received from the server through Gson field names, and passes it
 * between Android components as a Parcelable. Several values have two sources: a locally set field
 * that starts at -1 to mean "unset", and a fallback read from the nested attributes block or from
 * the first entry of the album list. The getters for last album time, last like time, selected
 * member count and thumbnail check the local value first and fall back otherwise. readFromParcel
 * must read fields in exactly the order writeToParcel writes them.
 */
package com.melralia.flashtalk.net.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.melralia.flashtalk.HeyUpApplication;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.data.BaseData;
import com.melralia.flashtalk.util.DateUtils;
import com.melralia.flashtalk.util.Utils;

import java.util.ArrayList;

public class AlbumTmplt extends BaseData
{
	@SerializedName(value = "albumTmpltSeq")
	private long albumTmpleteSeq;

	@SerializedName(value = "memberseq")
	private long memberSeq;

	@SerializedName(value = "name")
	private String name;
	
	@SerializedName(value = "title")
	private String title;
	
	@SerializedName(value = "ctext")
	private String cText;
	
	@SerializedName(value = "albumTypeCd")
	private String albumType;
	
	@SerializedName(value = "albumPublicConfCd")
	private String albumOpenType;
	
	@SerializedName(value = "sort")
	private int sort;
	
	@SerializedName(value = "attributes")
	private Attribute attribute;
	
	/**
	 * Nested server block holding the per-template friend list and two date strings; it can be
	 * absent from the JSON, so every reader checks it for null first.
	 */
	class Attribute
	{	
		@SerializedName(value = "albumTmpltPublicSelectedFriendList")
		private ArrayList<AlbumOpenMember> albumOpenMemberList;
		
		@SerializedName(value = "lastLikeDate")
		String lastLikeDate;
		
		@SerializedName(value = "lastAlbumCreDate")
		String lastAlbumDate;
	}
	
	@SerializedName(value = "albums")
	private ArrayList<Album> articleList;
	
	private String thumbImgPath; 
	
	/**
	 * This field and the two below use -1 for "not set locally"; their getters then derive a value
	 * from the attribute block or the album list instead.
	 */
	private int selectedOpenMemberCount = -1;
	
	private long lastArticleCreateTime = -1; 
	
	private long lastLikeTime = -1; 
	

	public AlbumTmplt()
	{
		super();
	}

	public AlbumTmplt(Parcel in)
	{
		readFromParcel(in);
	}

	/**
	 * Inserts at index 0 rather than appending, so the newest album is the one that
	 * getThumbImgPath and getLastAlbumCreateDate read from the front of the list; the list is
	 * created on first use.
	 */
	public void addAlbum(Album album)
	{
		if(articleList == null)
			articleList = new ArrayList<>();
		
		articleList.add(0, album);
	}
	
	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public boolean equals(Object o)
	{
		// Two templates are equal only when both sequence numbers are positive and match, so a
		// template with sequence 0 or below compares unequal to every object.
		if(o instanceof AlbumTmplt)
		{
			if(this.albumTmpleteSeq > 0 && ((AlbumTmplt)o).albumTmpleteSeq > 0 && this.albumTmpleteSeq == ((AlbumTmplt)o).albumTmpleteSeq )
			{
				return true;
			}
		}		
		return false;
	}

	public String getAlbumOpenType()
	{
		return albumOpenType;
	}
	
	public long getAlbumTmpleteSeq()
	{
		return albumTmpleteSeq;
	}

	public String getAlbumType()
	{
		return albumType;
	}

	public ArrayList<Album> getArticleList()
	{
		return articleList;
	}

	/**
	 * Uses the local time when set, formatted by DateUtils; otherwise it returns the first album's
	 * create date string, or "" when there are no albums. Unlike getLastAlbumCreateTime, it never
	 * reads attribute.lastAlbumDate.
	 */
	public String getLastAlbumCreateDate()
	{	
		if(lastArticleCreateTime != -1)
		{
			return DateUtils.getDateTimeStrKoreaSSS(HeyUpApplication.getContext(), lastArticleCreateTime);
		}
		else
		{
			if(Utils.isEmpty(articleList))
			{
				return "";
			}
			else
			{
				return articleList.get(0).getCreateDate();		
			}	
		}	
	}
	
	/**
	 * Without a local time, parses attribute.lastAlbumDate into milliseconds; returns 0 when there
	 * is neither a local time nor an attribute block.
	 */
	public long getLastAlbumCreateTime()
	{
		if(lastArticleCreateTime != -1)
			return lastArticleCreateTime;
		else
		{
			if(attribute != null)
				return DateUtils.getTimeMillisecond(attribute.lastAlbumDate);
			else
				return 0;
		}		
	}
	
	/**
	 * Returns 0 when the attribute block is missing or its like date is null or empty; otherwise
	 * the date string is parsed into milliseconds.
	 */
	public long getLastLikeTime()
	{
		if(lastLikeTime != -1)
			return lastLikeTime;
		else
		{
			if(attribute == null || TextUtils.isEmpty(attribute.lastLikeDate))
				return 0;
			else
				return DateUtils.getTimeMillisecond(attribute.lastLikeDate);
		}
	}
	
	public long getMemberSeq()
	{
		return memberSeq;
	}

	public String getName()
	{
		return name;
	}	
	
	/**
	 * A null or empty name falls back to the localized default album label.
	 */
	public String getNameTxt()
	{
		if(TextUtils.isEmpty(name))
		{
			return HeyUpApplication.getContext().getString(R.string.photo_album_txt);
		}
		else
			return name;
	}
	
	/**
	 * Without a local count, counts the attribute friend list; a missing block or an empty list
	 * gives 0.
	 */
	public int getSelectedOpenMemberCount()
	{
		if(selectedOpenMemberCount != -1)
			return selectedOpenMemberCount;
		else
		{
			if (attribute != null && Utils.isEmpty(attribute.albumOpenMemberList) == false)
				return attribute.albumOpenMemberList.size();
			else
				return 0;
		}
	}

	public int getSort()
	{
		return sort;
	}

	/**
	 * An empty stored path falls back to the first album's file URI; with no albums, the stored
	 * null or empty value is returned unchanged.
	 */
	public String getThumbImgPath()
	{
		if(TextUtils.isEmpty(thumbImgPath) && Utils.isEmpty(articleList) == false)
			return articleList.get(0).getFileUri();
		else 
			return thumbImgPath;
	}

	public String getTitle()
	{
		return title;
	}
	
	public String getcText()
	{
		return cText;
	}
	
	/**
	 * Sets the list to null rather than clearing it, so the fallbacks that read the list treat it
	 * as empty and addAlbum creates a fresh list.
	 */
	public void initAarticleList()
	{
		this.articleList = null;
	}
	
	/**
	 * Mirrors writeToParcel field for field. The trailing int says whether the attribute block
	 * follows, and only its two date strings are restored, so the friend list is not carried
	 * across a parcel.
	 */
	@Override
	protected void readFromParcel(Parcel in)
	{
		albumTmpleteSeq = in.readLong();
		memberSeq = in.readLong();
		name = in.readString();
		title = in.readString();
		cText = in.readString();
		albumType = in.readString();
		albumOpenType = in.readString();
		sort = in.readInt();
		articleList = in.createTypedArrayList(Album.CREATOR);
		thumbImgPath = in.readString();
		selectedOpenMemberCount = in.readInt();
		lastArticleCreateTime = in.readLong();
		lastLikeTime = in.readLong();
		if(in.readInt() != 0)
		{
			attribute = new Attribute();
			attribute.lastLikeDate = in.readString();
			attribute.lastAlbumDate = in.readString();
		}
	}

	/**
	 * Creates the attribute block on demand, so this works on templates that arrived without one.
	 */
	public void setAlbumOpenMemberList(ArrayList<AlbumOpenMember> albumOpenMemberList)
	{
		if(attribute == null)
			attribute = new Attribute();
		
		attribute.albumOpenMemberList = albumOpenMemberList;
	}
	
	public void setAlbumOpenType(String albumOpenType)
	{
		this.albumOpenType = albumOpenType;
	}
	
	public void setAlbumTmpleteSeq(long albumTmpleteSeq)
	{
		this.albumTmpleteSeq = albumTmpleteSeq;
	}

	public void setAlbumType(String albumType)
	{
		this.albumType = albumType;
	}

	public void setLastArticleCreateTime(long lastArticleCreateTime)
	{
		this.lastArticleCreateTime = lastArticleCreateTime;
	}
	
	/**
	 * Creates the attribute block if needed; getLastLikeTime reads this string only while
	 * lastLikeTime is still -1.
	 */
	public void setLastLikeDate(String date)
	{
		
		if(attribute == null)
			attribute = new Attribute();
		
		attribute.lastLikeDate = date;
	}
	
	public void setLastLikeTime(long lastLikeTime)
	{
		this.lastLikeTime = lastLikeTime;
	}
	
	public void setMemberSeq(long memberSeq)
	{
		this.memberSeq = memberSeq;
	}

	public void setName(String name)
	{
		this.name = name;
	}	
	
	public void setSelectedOpenMemberCount(int selectedOpenMemberCount)
	{
		this.selectedOpenMemberCount = selectedOpenMemberCount;
	}

	public void setSort(int sort)
	{
		this.sort = sort;
	}

	public void setThumbImgPath(String thumbImgPath)
	{
		this.thumbImgPath = thumbImgPath;
	}
	
	public void setTitle(String title)
	{
		this.title = title;
	}
	
	public void setcText(String cText)
	{
		this.cText = cText;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeLong(albumTmpleteSeq);
		dest.writeLong(memberSeq);
		dest.writeString(name);
		dest.writeString(title);
		dest.writeString(cText);
		dest.writeString(albumType);
		dest.writeString(albumOpenType);
		dest.writeInt(sort);
		dest.writeTypedList(articleList);
		dest.writeString(thumbImgPath);
		// Writes the resolved count through the getter, so a count derived from the friend list
		// survives the parcel even though the list itself is not written.
		dest.writeInt(getSelectedOpenMemberCount());
		dest.writeLong(lastArticleCreateTime);
		dest.writeLong(lastLikeTime);
		// Presence flag; readFromParcel reads it before deciding whether the two date strings
		// follow.
		dest.writeInt(attribute != null ? 1 : 0);
		if(attribute != null)
		{
			dest.writeString(attribute.lastLikeDate);
			dest.writeString(attribute.lastAlbumDate);
		}
	}

	/**
	 * Rebuilds instances through the Parcel constructor; readFromParcel also passes Album.CREATOR
	 * to createTypedArrayList to rebuild the album list.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
	{
		public AlbumTmplt createFromParcel(Parcel in)
		{
			return new AlbumTmplt(in);
		}

		public AlbumTmplt[] newArray(int size)
		{
			return new AlbumTmplt[size];
		}
	};
}
