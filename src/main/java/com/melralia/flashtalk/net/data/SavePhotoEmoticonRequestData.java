/*
 * Adds only reply parsing to HeyUpBaseMultipartRequest: the saved photo emoticon is read from the
 * photo object nested under the data key.
 */
package com.melralia.flashtalk.net.data;

import com.google.gson.annotations.SerializedName;

public class SavePhotoEmoticonRequestData extends HeyUpBaseMultipartRequest {
	@SerializedName("data")
	private ResultData resultData;

	public ResultData getResultData() {
		return resultData;
	}

	public class ResultData {
		@SerializedName("photo")
		private PhotoEmoticon photoEmoticon;

		public PhotoEmoticon getPhotoEmoticon() {
			return photoEmoticon;
		}
	}

}
