/*
 * Request and response holder for fetching one room's details. A caller sets auth, email,
 * memberid, method and a Params object with requestdate and roomid. The reply's "data" object
 * yields a single ServerRoomData under "roomInfo".
 */
package com.melralia.flashtalk.net.data;

import com.google.gson.annotations.SerializedName;

public class RoomInfoRequestData extends HeyUpBaseRequest
{

	@SerializedName("auth")
	private String auth;

	@SerializedName("email")
	private String email;

	@SerializedName("memberid")
	private String memberId;

	@SerializedName("method")
	private String method;

	@SerializedName("params")
	private Params params;

	@SerializedName("data")
	private ResultData resultData;

	public String getAuth()
	{
		return auth;
	}

	public String getEmail()
	{
		return email;
	}

	public String getMemberId()
	{
		return memberId;
	}

	public String getMethod()
	{
		return method;
	}

	public Params getParams()
	{
		return params;
	}

	public ResultData getResultData()
	{
		return resultData;
	}

	public void setAuth(String auth)
	{
		this.auth = auth;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	public void setMemberId(String memberId)
	{
		this.memberId = memberId;
	}

	public void setMethod(String method)
	{
		this.method = method;
	}

	public void setParams(Params params)
	{
		this.params = params;
	}

	public class ResultData
	{

		/**
		 * Single room record from the reply; it stays null when "roomInfo" is absent.
		 */
		@SerializedName("roomInfo")
		private ServerRoomData serverRoomData;

		public ServerRoomData getServerRoomData()
		{
			return serverRoomData;
		}
	}

	public static class Params
	{
		@SerializedName("requestdate")
		private String requestDate;

		@SerializedName("roomid")
		private String roomId;
		
		private boolean isEnterRoom = false;

		public boolean isEnterRoom()
		{
			return isEnterRoom;
		}

		public void setEnterRoom(boolean isEnterRoom)
		{
			this.isEnterRoom = isEnterRoom;
		}

		public void setRequestDate(String requestDate)
		{
			this.requestDate = requestDate;
		}

		public void setRoomId(String roomId)
		{
			this.roomId = roomId;
		}
	}
}
