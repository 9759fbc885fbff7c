/*
 * Abstract store widget that shows either a buy/download button area or a download progress area,
 * chosen by a Step. The base constructor inflates the layout given by getContentLayoutId, finds
 * the child views and binds clicks. updateStep switches which area is visible, sets the button
 * text and background, and records the step. onClick then sends a click on the main button to one
 * BuyOrDownloadListener callback, chosen by that recorded step. updateProgress feeds the progress
 * bar while downloading.
 */
package com.melralia.flashtalk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melralia.flashtalk.R;
import com.melralia.flashtalk.util.Logger;

public abstract class StoreBuyOrProgressView extends FrameLayout implements View.OnClickListener {
    private static final String logTag = StoreBuyOrProgressView.class.getSimpleName();

    public enum Step {
        FREE_NOT_BUY,
        FREE_DOWNLOADED,
        FREE_NOT_DOWNLOAD,

        NOT_BUY,

        BUY_AND_DOWNLOADED,
        BUY_AND_NOT_DOWNLOAD,

        DOWNLOADING, // PROGRESS
    }

    /**
     * Until updateStep is called, a main button click is reported as onClickBuy.
     */
    private Step step = Step.NOT_BUY;

    private LayoutInflater layoutInflater;

    private RelativeLayout buttonLayout;
    private TextView alreadyBuyText;
    private Button buyOrDownloadButton;

    private LinearLayout progressLayout;
    private ImageButton downloadCancelButton;
    private ProgressBar progressBar;

    public StoreBuyOrProgressView(Context context) {

        this(context, null, -1);
    }

    public StoreBuyOrProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public StoreBuyOrProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        layoutInflater =  (android.view.LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        init();
    }

    /**
     * Exceptions from inflation or view lookup are printed and swallowed, so construction always
     * finishes.
     */
    private void init(){
        try{

            preInit();
            inflateAndFindViews();
            // Listeners are bound only after inflateAndFindViews has assigned the buttons.
            setClickListeners();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void setClickListeners(){
        buyOrDownloadButton.setOnClickListener(this);
        downloadCancelButton.setOnClickListener(this);
    }

    private void preInit(){

    }

    /**
     * Called from the base constructor, before subclass fields are initialised; a value of zero or
     * less falls back to the default layout.
     */
    abstract int getContentLayoutId();

    private void inflateAndFindViews(){

        int layoutId = getContentLayoutId();
        if(layoutId > 0)
            layoutInflater.inflate(layoutId, this);
        else
            layoutInflater.inflate(R.layout.store_buy_or_progress_view, this);

        // The same view ids are looked up in whichever layout was inflated; alreadyBuyText may be
        // null, and updateStep checks for that.
        buttonLayout = (RelativeLayout)findViewById(R.id.btn_layout);
        alreadyBuyText = (TextView)findViewById(R.id.aleady_buy_txt);
        buyOrDownloadButton = (Button)findViewById(R.id.buy_or_download_btn);

        progressLayout = (LinearLayout)findViewById(R.id.progress_layout);
        downloadCancelButton = (ImageButton)findViewById(R.id.download_cancel_btn);
        progressBar = (ProgressBar)findViewById(R.id.download_progress);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){

            case R.id.buy_or_download_btn:
                Logger.d(logTag, "buy_or_download_btn click~");

                // DOWNLOADING has no case here, so a main button click during a download calls no
                // listener.
                switch (step){
                    case FREE_NOT_BUY:
                    case NOT_BUY:
                        if(listener != null)
                            listener.onClickBuy();
                        break;
                    case FREE_NOT_DOWNLOAD:
                    case BUY_AND_NOT_DOWNLOAD:
                        if(listener != null)
                            listener.onClickDownload();

                        break;

                    case FREE_DOWNLOADED:
                    case BUY_AND_DOWNLOADED:
                        if(listener != null)
                            listener.onAlreadyDownloaded();

                        break;
                }

                break;
            case R.id.download_cancel_btn:
                Logger.d(logTag, "download_cancel_btn click~");

                // Cancel is forwarded whatever the current step.
                if(listener != null)
                    listener.onClickCancel();
                break;
        }
    }

    private BuyOrDownloadListener listener;

    public interface BuyOrDownloadListener {

        public void onClickBuy();
        public void onClickDownload();
        public void onAlreadyDownloaded();

        public void onClickCancel();
    }

    public void setListener(BuyOrDownloadListener listener){
        this.listener = listener;
    }

    /**
     * Max is set before progress so that cur is measured against the new max, e.g. max 200 and cur
     * 50 fill a quarter of the bar.
     */
    public void updateProgress(int max, int cur){

        progressBar.setMax(max);
        progressBar.setProgress(cur);
    }

    /**
     * Every case except DOWNLOADING sets the visibility of both areas plus the button text and
     * background. The step is stored last, so onClick only sees it after the views have been
     * updated.
     */
    public void updateStep(final Step step){
        switch (step){
            case FREE_NOT_BUY:
                buttonLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
                if(alreadyBuyText != null) {
                    alreadyBuyText.setVisibility(View.GONE);
                    // Text and background are the same with or without the already-bought label;
                    // only hiding the label depends on it.
                    buyOrDownloadButton.setText(R.string.store_detail_download_after_ad_txt); // 광고 보고 받기
                    buyOrDownloadButton.setBackgroundResource(R.drawable.base_btn_brown_selector);
                } else {
                    buyOrDownloadButton.setText(R.string.store_detail_download_after_ad_txt); // 광고 보고 받기
                    buyOrDownloadButton.setBackgroundResource(R.drawable.base_btn_brown_selector);
                }

                break;
            case FREE_NOT_DOWNLOAD:
                buttonLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
                if(alreadyBuyText != null) {
                    alreadyBuyText.setVisibility(View.GONE);
                    buyOrDownloadButton.setText(R.string.store_detail_download_after_ad_txt);
                    buyOrDownloadButton.setBackgroundResource(R.drawable.base_btn_brown_selector);
                } else {
                    buyOrDownloadButton.setText(R.string.store_detail_download_after_ad_txt);
                    buyOrDownloadButton.setBackgroundResource(R.drawable.base_btn_brown_selector);
                }
                break;
            case FREE_DOWNLOADED:
                buttonLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
                if(alreadyBuyText != null) {
                    alreadyBuyText.setVisibility(View.VISIBLE);
                }
                // Downloaded states show the download text with a different background from the
                // undownloaded ones.
                buyOrDownloadButton.setText(R.string.store_detail_download_txt); // 다운로드.
                buyOrDownloadButton.setBackgroundResource(R.drawable.add_bt_send_2);
                break;
            case NOT_BUY:
                buttonLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);

                if(alreadyBuyText != null) {
                    alreadyBuyText.setVisibility(View.GONE);
                }
                buyOrDownloadButton.setText(R.string.store_detail_buy_txt); // 구매.
                buyOrDownloadButton.setBackgroundResource(R.drawable.base_btn_brown_selector);
                break;
            case BUY_AND_DOWNLOADED:
                buttonLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
                if(alreadyBuyText != null)
                    alreadyBuyText.setVisibility(View.VISIBLE);

                buyOrDownloadButton.setText(R.string.store_detail_download_txt);
                buyOrDownloadButton.setBackgroundResource(R.drawable.add_bt_send_2);
                break;
            // Bought but not downloaded shows the already-bought label, the download text and the
            // brown background.
            case BUY_AND_NOT_DOWNLOAD:
                buttonLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
                if(alreadyBuyText != null)
                    alreadyBuyText.setVisibility(View.VISIBLE);

                buyOrDownloadButton.setText(R.string.store_detail_download_txt);
                buyOrDownloadButton.setBackgroundResource(R.drawable.base_btn_brown_selector);
                break;
            // Only the areas are swapped; the button text and label keep whatever the previous
            // step set.
            case DOWNLOADING:
                buttonLayout.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
                break;
        }
        this.step = step;
    }
}
