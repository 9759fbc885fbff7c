// Stand-in for the Kakao SDK's com.kakao.kakaolink.v2.KakaoLinkService, which no registry serves:
// there is no KakaoTalk to share through, so a share answers the callback's onFailure on the
// main thread, after the current message.
package com.kakao.kakaolink.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;

import java.util.Map;

public class KakaoLinkService
{
	private static KakaoLinkService sInstance;

	public static synchronized KakaoLinkService getInstance()
	{
		if (sInstance == null)
		{
			sInstance = new KakaoLinkService();
		}
		return sInstance;
	}

	public void sendScrap(Context context, String url, String templateId, Map<String, String> templateArgs,
			final ResponseCallback<KakaoLinkResponse> callback)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				callback.onFailure(new ErrorResult("KakaoTalk is not available"));
			}
		});
	}
}
