/*
 * Reply holder for a multipart profile edit; its "data" object reports oversize, profilePath and
 * wrongfile as strings returned unchanged.
 */
package com.melralia.flashtalk.net.data;

import com.google.gson.annotations.SerializedName;

public class ProfileEditRequestData extends HeyUpBaseMultipartRequest
{

	@SerializedName("data")
	private ResultData resultData;

	public ResultData getResultData()
	{
		return resultData;
	}

	public class ResultData
	{

		@SerializedName("oversize")
		private String oversize;

		@SerializedName("profilePath")
		private String profilePath;

		@SerializedName("wrongfile")
		private String wrongfile;

		public String getOversize()
		{
			return oversize;
		}

		public String getProfilePath()
		{
			return profilePath;
		}

		public String getWrongfile()
		{
			return wrongfile;
		}
	}
}
