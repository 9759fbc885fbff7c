/*
 * Request holder for a push check, carrying pushType plus the receiving and sending member
 * sequence values as strings. The Java field reeciveMemberSeq maps to the key revSeq, and
 * sendMemberSeq maps to sndSeq.
 */
package com.melralia.flashtalk.net.data;

import com.google.gson.annotations.SerializedName;

public class PushCheckRequestData extends HeyUpBaseRequest
{

	@SerializedName("pushType")
	private String pushType;

	@SerializedName("revSeq")
	private String reeciveMemberSeq;

	@SerializedName("sndSeq")
	private String sendMemberSeq;

	public String getPushType()
	{
		return pushType;
	}

	public String getReeciveMemberSeq()
	{
		return reeciveMemberSeq;
	}

	public String getSendMemberSeq()
	{
		return sendMemberSeq;
	}

	public void setPushType(String pushType)
	{
		this.pushType = pushType;
	}

	public void setReeciveMemberSeq(String reeciveMemberSeq)
	{
		this.reeciveMemberSeq = reeciveMemberSeq;
	}

	public void setSendMemberSeq(String sendMemberSeq)
	{
		this.sendMemberSeq = sendMemberSeq;
	}

}
