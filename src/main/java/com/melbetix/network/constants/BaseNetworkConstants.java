/*
 * String keys and result codes that the request data classes compare responses against, matched as
 * exact strings, so "0" and "00" differ.
 */
package com.melbetix.network.constants;

public class BaseNetworkConstants
{
	public class ResultCode
	{
		/**
		 * checkErrorCode treats CODE_0 as success and routes CODE_1000, 1001 and 1002 to the
		 * server, parameter and session error callbacks.
		 */
		public static final String CODE_0    = "0";
		public static final String CODE_999  = "999";
		public static final String CODE_1000 = "1000";
		public static final String CODE_1001 = "1001";
		public static final String CODE_1002 = "1002";
	}

	public class JsonName
	{
		public static final String RESULT_DATA = "data";
		public static final String RESULT_CODE = "ResultCode";
		public static final String RESULT_MSG  = "ResultMsg";
	}
	
	public class FaultCode
	{
		public static final String CODE_31001 = "31001";
		public static final String CODE_31002 = "31002";
		public static final String CODE_31900 = "31900";
	}
}
