/*
 * Keeps a store detail screen's buy/download button in step with one product's download. It binds
 * to the download service while values are set up, and once bound resumes a 200 ms progress poll
 * for any record below status 8. Download broadcasts are filtered to this product and update the
 * stored record, the button step and the poll, while cancelling tells the service, deletes the
 * stored record and resets the button. mContentsData is not set here; until it is, broadcasts are
 * ignored and the button is left as it is.
 */
package com.melralia.flashtalk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import androidx.fragment.app.DialogFragment;

import com.melralia.flashtalk.data.DownloadData;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.util.DownloadHelper;
import com.melralia.flashtalk.util.DownloadServiceMgr;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.view.StoreBuyOrProgressView;

/**
 * 스토어 상세 화면(이모티콘, 내 기분 배경)의 구매/다운로드 상태를 관리하는 기반 클래스
 */
public abstract class BaseContentsActivity extends BasePaymentActivity implements DownloadServiceMgr.OnDownloadServiceListener,
        StoreBuyOrProgressView.BuyOrDownloadListener {
    private static final String TAG = BaseContentsActivity.class.getSimpleName();

    /**
     * 상세 화면에 보여지는 상품 정보 (title 에는 다운로드 URL 이 담긴다)
     */
    public static class ContentsData {
        public String productType;
        public long productId;
        public long productChildId;
        public int price;
        public String title;
        public boolean buy;
        public boolean free;

        public ContentsData(String productType, long productId, long productChildId, int price, String title, boolean buy) {
            this.productType = productType;
            this.productId = productId;
            this.productChildId = productChildId;
            this.price = price;
            this.title = title;
            this.buy = buy;
            // A price of 0 or less marks the product free: price 0 gives true and price 300 gives
            // false; free and buy together pick the button step.
            this.free = price <= 0;
        }
    }

    protected ContentsData mContentsData;

    private DownloadData mDownloadData;
    private StoreBuyOrProgressView mBuyOrProgressView;
    private DownloadStatusReceiver mDownloadStatusReceiver;
    private Handler mProgressHandler = new Handler();

    /**
     * Reposts itself every 200 ms while the queried status is neither 8 nor 16. With no record, an
     * unbound service or a null query it returns without reposting, and only continueDownload
     * starts it again.
     */
    private Runnable mProgressPoller = new Runnable() {
        @Override
        public void run() {
            if (mDownloadData == null || !DownloadServiceMgr.getInstance().isBound()) {
                return;
            }

            DownloadHelper.DownloadQueryData queryData = DownloadServiceMgr.getInstance().getDonwloadQueryData(mDownloadData.getId());
            if (queryData == null) {
                return;
            }

            if (mBuyOrProgressView != null) {
                // Total bytes come first, then downloaded bytes.
                mBuyOrProgressView.updateProgress((int) queryData.totalBytes, (int) queryData.downloadedBytes);
            }

            // 8: 다운로드 완료, 16: 실패 (이후는 방송으로 처리)
            if (queryData.status != 8 && queryData.status != 16) {
                mProgressHandler.postDelayed(this, 200);
            }
        }
    };

    protected abstract void doBuy();

    protected abstract void doDownload();

    @Override
    protected void initValue() {
        super.initValue();

        // This activity is passed as the listener, so onBindCompelte runs once the service is
        // bound.
        DownloadServiceMgr.getInstance().bindService(this, this);
    }

    @Override
    protected void initView() {
        super.initView();

        mBuyOrProgressView = (StoreBuyOrProgressView) findViewById(R.id.buy_or_progress_view);
        if (mBuyOrProgressView != null) {
            mBuyOrProgressView.setListener(this);
        }
    }

    @Override
    public void onBindCompelte() {
        Logger.d(TAG, "onBindCompelte()");
        // Resumes the poll for whatever record was set before binding finished; with none it only
        // clears any pending poll.
        continueDownload(mDownloadData);
    }

    protected boolean isFail(DownloadData downloadData) {
        // Status 16 and above counts as failure; a null record is not a failure.
        return downloadData != null && downloadData.getStatus() >= 16;
    }

    protected boolean isSameContents(DownloadData downloadData) {
        // Type, group id and child id must all match; either side being null gives false, so
        // broadcasts are ignored until mContentsData is set.
        return downloadData != null && mContentsData != null
                && mContentsData.productType.equals(downloadData.getProductType())
                && mContentsData.productId == downloadData.getProductGroupId()
                && mContentsData.productChildId == downloadData.getProductChildId();
    }

    protected void setDownloadData(DownloadData downloadData) {
        mDownloadData = downloadData;
    }

    /**
     * 구매 여부와 다운로드 상태로 구매/다운로드 버튼을 갱신
     */
    protected void updateBuyAndDownloadState(DownloadData downloadData) {
        // A record below status 10 shows DOWNLOADING, any other record a downloaded step, and with
        // no record the buy flag decides. For example, no record, buy true and price 300 gives
        // BUY_AND_NOT_DOWNLOAD, while buy false and price 0 gives FREE_NOT_BUY.
        if (mBuyOrProgressView == null || mContentsData == null) {
            return;
        }

        StoreBuyOrProgressView.Step step;
        if (downloadData != null && downloadData.getStatus() < 10) {
            step = StoreBuyOrProgressView.Step.DOWNLOADING;
        } else if (downloadData != null) {
            step = mContentsData.free ? StoreBuyOrProgressView.Step.FREE_DOWNLOADED : StoreBuyOrProgressView.Step.BUY_AND_DOWNLOADED;
        } else if (mContentsData.buy) {
            step = mContentsData.free ? StoreBuyOrProgressView.Step.FREE_NOT_DOWNLOAD : StoreBuyOrProgressView.Step.BUY_AND_NOT_DOWNLOAD;
        } else {
            step = mContentsData.free ? StoreBuyOrProgressView.Step.FREE_NOT_BUY : StoreBuyOrProgressView.Step.NOT_BUY;
        }

        mBuyOrProgressView.updateStep(step);
    }

    /**
     * 진행 중인 다운로드가 있으면 진행률 표시를 이어간다.
     */
    protected void continueDownload(DownloadData downloadData) {
        // Clearing first keeps a single poll chain running however often this is called; null or a
        // status of 8 and above leaves polling stopped.
        mProgressHandler.removeCallbacks(mProgressPoller);

        if (downloadData != null && downloadData.getStatus() < 8) {
            mProgressHandler.post(mProgressPoller);
        }
    }

    /**
     * 이 상품의 다운로드와 파일 처리가 모두 끝났을 때 호출
     */
    public void onSuccessFinal(DownloadData downloadData) {
        // Stores the finished record and refreshes the button without touching the poll.
        setDownloadData(downloadData);
        updateBuyAndDownloadState(downloadData);
    }

    @Override
    public void onClickBuy() {
        doBuy();
    }

    @Override
    public void onClickDownload() {
        doDownload();
    }

    @Override
    public void onAlreadyDownloaded() {
        // An already downloaded product goes through the same doDownload path as a download click.
        doDownload();
    }

    @Override
    public void onClickCancel() {
        // Nothing to cancel without a current record.
        if (mDownloadData == null) {
            return;
        }

        // The service is told to cancel, with the record attached, before the stored record is
        // deleted.
        DownloadServiceMgr.getInstance().startDownloadService(this, "action_download_cancel", mDownloadData);
        DBMgr.getInstance().getDBConnector().getDownloadDBConnector().deleteItem(mDownloadData);

        setDownloadData(null);
        updateBuyAndDownloadState(null);
        // With the record cleared, the button shows a not-downloaded step and the poll is stopped.
        continueDownload(null);
    }

    @Override
    public void onEtcButtonClick(int buttonIndex, DialogFragment dialogFragment) {
        super.onEtcButtonClick(buttonIndex, dialogFragment);

        // Button index 1 of the dialog tagged point_alert opens the point charge screen with
        // request code 999; other dialogs and buttons get only the base handling.
        if ("point_alert".equals(dialogFragment.getTag()) && buttonIndex == 1) {
            startActivityForResult(new Intent(this, StoreChargePointActivity.class), 999);
        }
    }

    @Override
    protected void registerReceiver() {
        super.registerReceiver();

        // A new receiver is created on each registration, replacing the reference that
        // unregisterReceiver later uses.
        mDownloadStatusReceiver = new DownloadStatusReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_status_start_download");
        filter.addAction("action_status_fail_download");
        filter.addAction("action_status_success_final");
        filter.addAction("action_status_fail_file_process");
        registerReceiver(mDownloadStatusReceiver, filter);
    }

    @Override
    protected void unregisterReceiver() {
        super.unregisterReceiver();

        // Android throws if the receiver is not registered; the exception is printed and otherwise
        // ignored.
        try {
            unregisterReceiver(mDownloadStatusReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the poll so it cannot run after destruction, then releases the service binding.
        mProgressHandler.removeCallbacks(mProgressPoller);
        DownloadServiceMgr.getInstance().unbindService(this, this);
    }

    class DownloadStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            DownloadData downloadData = intent.getParcelableExtra("download_data");
            // Broadcasts for other products, or without a record, are dropped.
            if (!isSameContents(downloadData)) {
                return;
            }

            String action = intent.getAction();
            Logger.d(TAG, "onReceive action: " + action);

            if ("action_status_success_final".equals(action)) {
                // Final success goes straight to onSuccessFinal and skips the poll update below.
                onSuccessFinal(downloadData);
                return;
            }

            if ("action_status_start_download".equals(action)) {
                // A started download marks the product as owned, so a later failure shows a
                // not-downloaded step rather than a not-bought one.
                mContentsData.buy = true;
            }

            if (isFail(downloadData)) {
                // A failed record is treated as no download: the button shows a not-downloaded
                // step and the poll stops.
                downloadData = null;
            }

            setDownloadData(downloadData);
            updateBuyAndDownloadState(downloadData);
            // Restarts the poll only for records still below status 8.
            continueDownload(downloadData);
        }
    }
}
