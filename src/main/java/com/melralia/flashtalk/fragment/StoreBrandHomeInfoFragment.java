/*
 * Shows the brand description in a WebView. The HTML comes from the host StoreBrandHomeActivity
 * and is loaded when this is the first tab, or on onShowPage if nothing has loaded yet.
 * mRequestSequence is used as a loaded flag: 1 after a load starts, and -1 after a page error, so
 * the next onShowPage loads again. The WebViewClient shows a loading dialog when a page starts and
 * hides it when the page finishes or fails.
 */
package com.melralia.flashtalk.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melralia.flashtalk.R;
import com.melralia.flashtalk.StoreBrandHomeActivity;
import com.melralia.flashtalk.util.Logger;

// 스토어-브랜드홈-브랜드홈정보탭
public class StoreBrandHomeInfoFragment extends StoreBrandHomeBaseFragment {

    private static final String TAG = StoreBrandHomeInfoFragment.class.getSimpleName();

    private WebView webView;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_store_brand_home_info;
    }

    @Override
    public String getTabName() {
        return "info";
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    @Override
    protected void initView() {
        super.initView();
        webView = (WebView) mMainView.findViewById(R.id.content_wv);
        // The HTML is passed as a string, so the encoding is also set explicitly on
        // loadDataWithBaseURL.
        webView.getSettings()
               .setDefaultTextEncodingName("UTF-8");
        webView.setWebViewClient(new InfoWebViewClient());
    }

    @Override
    protected void onAfterCreateView(Bundle savedInstanceState) {
        if (getTabName().equals(mFirstTabName)) {
            loadBrandDescription();
        }
    }

    @Override
    public void onShowPage() {
        if (mRequestSequence <= 0) {
            loadBrandDescription();
        }
    }

    /**
     * 브랜드소개페이지 웹뷰로 읽어들이기
     */
    private void loadBrandDescription() {
        // brand description
        if (getActivity() instanceof StoreBrandHomeActivity) {
            // Nothing loads unless the host is a StoreBrandHomeActivity; in that case
            // mRequestSequence is left unchanged.
            String brandDesc = ((StoreBrandHomeActivity) getActivity()).getBrandDescription();
            webView.loadDataWithBaseURL(null, brandDesc, "text/html", "UTF-8", null);
            // No network request is made here. The value 1 only marks the tab as loaded, so
            // onShowPage skips reloading.
            mRequestSequence = 1;
        }
    }

    class InfoWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Logger.d(TAG, "onPageFinished()");
            hideLoadingDilaog();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Logger.d(TAG, "onPageStarted()");
            showLoadingDialog();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            Logger.d(TAG, "onReceivedError() " + error);
            hideLoadingDilaog();
            // Resetting below 1 lets the next onShowPage load the description again.
            mRequestSequence = -1;
        }

    }
}
