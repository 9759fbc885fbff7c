// Stand-in for Facebook Audience Network's com.facebook.ads.Ad, which no registry serves:
// what an ad listener is told about (the AdView or InterstitialAd).
package com.facebook.ads;

public interface Ad
{
}
