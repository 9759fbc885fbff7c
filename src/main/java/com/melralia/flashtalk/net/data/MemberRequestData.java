/*
 * Body for a member call whose Params carry a full profile, from email and password through
 * colors, country and device type. The caller sets method and Params, and a parsed reply exposes
 * two flags through ResultData. Every value is a String, so formats such as birthday or gender are
 * left to the caller and the server.
 */
package com.melralia.flashtalk.net.data;

import com.google.gson.annotations.SerializedName;

public class MemberRequestData extends HeyUpBaseRequest {

	@SerializedName("method") private String method;
	@SerializedName("params") private Params params;
	/**
	 * Filled only when a reply is parsed. It is null before that, or when the reply lacks "data".
	 */
	@SerializedName("data") private ResultData resultData;

	public ResultData getResultData() {
		return resultData;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public void setParams(Params params) {
		this.params = params;
	}

	public class ResultData {
		/**
		 * Both flags stay raw strings; whoever reads them decides what counts as true.
		 */
		@SerializedName("alreadyMember") private String alreadyMember;
		@SerializedName("emailDuplication") private String emailDuplication;

		public String getAlreadyMember() {
			return alreadyMember;
		}

		public String getEmailDuplication() {
			return emailDuplication;
		}
	}

	/**
	 * Fields that are never set stay null, and with Gson's default settings null fields are left
	 * out of the JSON, so a partial Params sends only what was set.
	 */
	public static class Params {
		@SerializedName("email") private String email;
		@SerializedName("password") private String password;
		@SerializedName("nickname") private String nickname;
		@SerializedName("gender") private String gender;
		@SerializedName("birthday") private String birthday;
		@SerializedName("cellnumber") private String cellnumber;
		@SerializedName("language") private String language;
		@SerializedName("facebookemailYN") private String facebookEmailYN;
		@SerializedName("facebooklinked") private String facebookLinked;
		@SerializedName("facebookcode") private String facebookCode;
		@SerializedName("statusmessage") private String statusMessage;
		/**
		 * This key is camelCase while its neighbours are lower case. The annotation, not the Java
		 * field name, decides what goes on the wire, so renaming the field is harmless but the
		 * annotation string must stay as it is.
		 */
		@SerializedName("profilePath") private String profilePath;
		@SerializedName("bgstartcolor") private String bgStartColor;
		@SerializedName("bgendcolor") private String bgEndColor;
		@SerializedName("country") private String country;
		@SerializedName("devicetype") private String deviceType;

		public void setEmail(String email) {
			this.email = email;
		}

		public void setPassword(String password) {
			this.password = password;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public void setGender(String gender) {
			this.gender = gender;
		}

		public void setBirthday(String birthday) {
			this.birthday = birthday;
		}

		public void setCellnumber(String cellnumber) {
			this.cellnumber = cellnumber;
		}

		public void setLanguage(String language) {
			this.language = language;
		}

		public void setFacebookEmailYN(String facebookEmailYN) {
			this.facebookEmailYN = facebookEmailYN;
		}

		public void setFacebookLinked(String facebookLinked) {
			this.facebookLinked = facebookLinked;
		}

		public void setFacebookCode(String facebookCode) {
			this.facebookCode = facebookCode;
		}

		public void setStatusMessage(String statusMessage) {
			this.statusMessage = statusMessage;
		}

		public void setProfilePath(String profilePath) {
			this.profilePath = profilePath;
		}

		public void setBgStartColor(String bgStartColor) {
			this.bgStartColor = bgStartColor;
		}

		public void setBgEndColor(String bgEndColor) {
			this.bgEndColor = bgEndColor;
		}

		public void setCountry(String country) {
			this.country = country;
		}

		public void setDeviceType(String deviceType) {
			this.deviceType = deviceType;
		}
	}
}
