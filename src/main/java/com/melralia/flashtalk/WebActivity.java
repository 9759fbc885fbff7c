/*
 * Shows web pages inside a single WebView with JavaScript enabled. It starts at a default address
 * that initValue copies into currentUrl and initView loads. WebPageClient logs page events and
 * handles each link navigation itself by loading it in the same view. Following the same URL twice
 * in a row steps back instead. The back key walks the WebView's history before falling through to
 * the base activity's handling.
 */
package com.melralia.flashtalk;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melralia.flashtalk.util.Logger;

public class WebActivity extends BaseActivity {
    private static final String TAG = WebActivity.class.getSimpleName();
    /**
     * Start page; copied into currentUrl in initValue.
     */
    private String DEFAULT_URL = "http://www.naver.com";

    private WebView webView;
    /**
     * URL most recently loaded through shouldOverrideUrlLoading; it is compared with the next
     * requested URL to detect a repeat.
     */
    private String lastUrl;
    private String currentUrl;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initValue() {
        super.initValue();

        // initView loads currentUrl, so initValue has to run before initView or a null URL is
        // loaded.
        currentUrl = DEFAULT_URL;
    }

    @Override
    protected void initListener() {
        super.initListener();

        // The chrome client only logs load progress and page titles; it changes no behaviour.
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                Logger.d(TAG, "onProgressChanged() newProgress: " + newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                Logger.d(TAG, "onReceivedTitle() title: " + title);
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();

        webView = findViewById(R.id.web_view);

        WebActivity.WebPageClient lWebClient = new WebActivity.WebPageClient();
        webView.setWebViewClient(lWebClient);

        WebSettings settings = webView.getSettings();
        // JavaScript is turned on for every page this view loads.
        settings.setJavaScriptEnabled(true);

        webView.loadUrl(currentUrl);
    }

    @Override
    protected void onAfterCreateView() {

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key-up. It is consumed only when the WebView has history; otherwise
        // it reaches the base class, which handles the back key as usual.
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Logs each page lifecycle callback and takes over link navigation so that loads stay inside
     * this WebView.
     */
    private class WebPageClient extends WebViewClient {

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);

            Logger.d(TAG, "kht onPageCommitVisible() " + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            Logger.d(TAG, "kht onPageFinished() " + url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            Logger.d(TAG, "kht onPageStarted() " + url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);

            Logger.d(TAG, "kht onReceivedError()");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Logger.d(TAG, "kht shouldOverrideUrlLoading() url: " + url);
            Logger.d(TAG, "shouldOverrideUrlLoading() canGoBack: " + webView.canGoBack());

            // Loading the same URL twice in a row steps back instead
            if (lastUrl != null && url != null && lastUrl.equals(url)){
                Logger.d(TAG, "shouldOverrideUrlLoading() go back!");
                webView.goBack();
            } else {
                // For example, a tap on link A loads A and records it; a second tap on A goes back
                // rather than reloading it. Any other URL then replaces lastUrl.
                view.loadUrl(url);
                lastUrl = url;

            }

            // Returning true tells the WebView the navigation has been handled here, because the
            // load was already started or reversed above.
            return true;
        }
    }
}
