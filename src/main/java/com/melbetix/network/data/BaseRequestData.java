/*
 * Abstract base for request and response data: Gson fills the result code and message, and
 * subclasses supply getToken. The caller stores a request sequence with setRequestSequence, and
 * checkErrorCode passes it to the error callback so the listener can match the failure to its
 * request. setRequestSequence must run before checkErrorCode reaches any error branch. If it has
 * not, getRequestSequence calls Integer.parseInt on null and throws NumberFormatException.
 */
package com.melbetix.network.data;

import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.melbetix.network.constants.BaseNetworkConstants;
import com.melbetix.network.listener.BaseResponseListener;
import com.melbetix.network.listener.ResponseListener;

public abstract class BaseRequestData
{
	// TAG.
	private final static String             TAG = BaseRequestData.class.getName();

	// Result code.
	@SerializedName(BaseNetworkConstants.JsonName.RESULT_CODE)
	protected String mResultCode;

	// Result message.
	@SerializedName(BaseNetworkConstants.JsonName.RESULT_MSG)
	protected String mResultMsg;

	// Request sequence.
	private String   mRequestSequence;

	/**
	 * Returns true only when an error callback ran, and false for success, a null listener, a
	 * listener that is not a BaseResponseListener, or an unmatched code.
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
			// The null test comes first so the equals calls below cannot throw. A missing message
			// alone is enough to report a result error.
			if (mResultCode == null || mResultMsg == null)
			{
				Log.e(TAG, "Result error~");
				baseListener.onResultError(getRequestSequence(), "Result error!");
				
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
				baseListener.onServerError(getRequestSequence(), "Server error!");
				
				return true;
			}
			else if (mResultCode.equals(BaseNetworkConstants.ResultCode.CODE_1001))
			{
				Log.e(TAG, "Parameter error~");
				baseListener.onParameterError(getRequestSequence(), "Parameter error!");
				
				return true;
			}
			else if (mResultCode.equals(BaseNetworkConstants.ResultCode.CODE_1002))
			{
				Log.e(TAG, "Invalid sesstion~");
				baseListener.onInvalidSesstion(getRequestSequence(), "Invalid session!");
				
				return true;
			}
		}
		else
		{
			Log.e(TAG, "ResponseListener is not BaseResponseListener type ~");
			
			return false;
		}
		
		return false;
	}

	public int getRequestSequence()
	{
		// Throws NumberFormatException if no sequence was set.
		return Integer.parseInt(mRequestSequence);
	}

	public String getResultCode()
	{
		return mResultCode;
	}

	public String getResultMsg()
	{
		return mResultMsg;
	}

	public void setRequestSequence(int requestSequence)
	{
		mRequestSequence = String.valueOf(requestSequence);
	}

	public abstract String getToken();
}
