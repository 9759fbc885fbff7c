/*
 * Holds a Gson-parsed result code and message together with the string fields and file lists of a
 * multipart upload. checkErrorCode reads the two result fields and, for a known error, calls one
 * method on a BaseResponseListener. This class has no request sequence, so every callback receives
 * -1 in its place. The part maps are only stored and returned here.
 */
package com.melbetix.network.data;

import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.melbetix.network.constants.BaseNetworkConstants;
import com.melbetix.network.listener.BaseResponseListener;
import com.melbetix.network.listener.ResponseListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class BaseMultiPartRequestData
{
	// TAG.
	private final static String TAG = BaseMultiPartRequestData.class.getName();

	// Result code.
	@SerializedName(BaseNetworkConstants.JsonName.RESULT_CODE)
	protected String               mResultCode;

	// Result message.
	@SerializedName(BaseNetworkConstants.JsonName.RESULT_MSG)
	protected String               mResultMsg;

	/**
	 * Form field name to text value for the multipart body.
	 */
	private Map<String, String>    mStringPartMap;
	/**
	 * Each part name maps to a list of files, so one name can carry several files.
	 */
	private Map<String, ArrayList<File>> mFilePartMap;

	/**
	 * Returns true only when an error callback was fired. It returns false on success, on a null
	 * listener, on a listener that is not a BaseResponseListener, and on any code outside the
	 * chain (for example "1003"), which reaches the final return.
	 */
	public boolean checkErrorCode(ResponseListener listener)
	{
		if (listener == null)
		{
			Log.e(TAG, "listener is null~");
			return false;
		}
		
		if (listener instanceof BaseResponseListener)
		{	
			BaseResponseListener baseListener = (BaseResponseListener) listener;
			
			// A missing code or message counts as a result error even when the other is present,
			// and this null check must run before the equals calls.
			if (mResultCode == null || mResultMsg == null)
			{
				Log.e(TAG, "Result error~");
				baseListener.onResultError(-1, "Result error!");
				
				return true;
			}
			else if (mResultCode.equals(BaseNetworkConstants.ResultCode.CODE_0))
			{
				Log.d(TAG, "Success~");
				
				return false;
			}
			else if (mResultCode.equals(BaseNetworkConstants.ResultCode.CODE_1000))
			{
				Log.e(TAG, "Server error~");
				baseListener.onServerError(-1, "Server error!");
				
				return true;
			}
			else if (mResultCode.equals(BaseNetworkConstants.ResultCode.CODE_1001))
			{
				Log.e(TAG, "Parameter error~");
				baseListener.onParameterError(-1, "Parameter error!");
				
				return true;
			}
			else if (mResultCode.equals(BaseNetworkConstants.ResultCode.CODE_1002))
			{
				Log.e(TAG, "Invalid sesstion~");
				baseListener.onInvalidSesstion(-1, "Invalid session!");
				
				return true;
			}
		}
		else
		{
			Log.e(TAG, "ResponseListener is not BaseResponseListener type ~");
		}
		
		return false;
	}

	/**
	 * There is no token source here, so this always returns null.
	 */
	public String getToken()
	{
		return null;
	}

	public Map<String, String> getStringPartMap()
	{
		return mStringPartMap;
	}

	public void setStringPartMap(Map<String, String> stringPartMap)
	{
		mStringPartMap = stringPartMap;
	}

	public Map<String, ArrayList<File>> getFilePartMap()
	{
		return mFilePartMap;
	}

	public void setFilePartMap(Map<String, ArrayList<File>> filePartMap)
	{
		this.mFilePartMap = filePartMap;
	}

	public String getResultCode()
	{
		return mResultCode;
	}

	public String getResultMsg()
	{
		return mResultMsg;
	}
}
