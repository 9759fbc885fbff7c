// Stand-in for the Kakao SDK's com.kakao.kakaolink.v2.KakaoLinkResponse, which no registry
// serves: the answer to a share that went through (this stand-in never gives one).
package com.kakao.kakaolink.v2;

public class KakaoLinkResponse
{
	private KakaoLinkResponse()
	{
	}
}
