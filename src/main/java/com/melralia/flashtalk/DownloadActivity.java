/*
 * Test screen for the download service. It starts, cancels or deletes one fixed emoticon download,
 * keyed by member id, "emoticon", group 2 and child 35, plus a separate music download. The
 * service reports back through the callbacks, and onStartDownload starts polling progress through
 * a Handler every 300 ms for as long as the queried status is 2. The download record comes from
 * the download database in initValue, so initValue must run before initView, which uses it to draw
 * the status. The service is bound in onAfterCreateView and unbound in onDestroy, which also
 * removes any pending poll.
 */
package com.melralia.flashtalk;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.melralia.flashtalk.data.DownloadData;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.util.DownloadHelper;
import com.melralia.flashtalk.util.DownloadServiceMgr;
import com.melralia.flashtalk.util.Logger;

public class DownloadActivity extends BaseActivity implements DownloadServiceMgr.OnDownloadServiceListener,
        View.OnClickListener {
    private static final String logTag = DownloadActivity.class.getSimpleName();

    private String downloadUrl = "https://api.sample-host.example:8443/upload/brand/brand_2/emoticon_35/blbear.zip";
    /**
     * Stays -1 until onStartDownload stores the database id. Cancel does nothing while it is -1.
     */
    private long downloadId = -1;

    private DownloadMessageHandler messageHandler;

    private TextView statusText;
    private ProgressBar progressBar;
    private DownloadData defaultDownloadData;


    /**
     * Null means there is no database record for the default product, which the status view shows
     * as "please download".
     */
    private DownloadData currentDownloadData;
    private Button startButton;
    private Button deleteButton;
    private Button cancelButton;

    /**
     * Uses message code 0, which cancelProgressUpdate removes. The message carries only the
     * download id, wrapped in a DownloadData.
     */
    private void scheduleProgressUpdate(long id) {
        Message message = new Message();
        message.what = 0;
        message.obj = new DownloadData(id);
        messageHandler.sendMessageDelayed(message, 300);
    }


    /**
     * Also stores the result in defaultDownloadData. It reads mProfile, so the profile must
     * already be loaded.
     */
    private DownloadData createDefaultDownloadData() {
        defaultDownloadData = new DownloadData();

        defaultDownloadData.setProductType("emoticon");
        defaultDownloadData.setProductGroupId(2);
        defaultDownloadData.setProductChildId(35);
        defaultDownloadData.setUrl(downloadUrl);
        defaultDownloadData.setUserId(mProfile.getMemberId());

        return defaultDownloadData;
    }

    private void resetProgressBar() {
        progressBar.setMax(0);
        progressBar.setProgress(0);
    }

    private void cancelProgressUpdate() {
        messageHandler.removeMessages(0);
    }

    /**
     * Status 2 shows that the download is in progress, and 8, 9 and 10 mark the steps after
     * download: not unzipped, unzipped but not added to the database, and fully added. Any other
     * status leaves the views as they were, and only status 10 shows the delete button.
     */
    private void updateStatusView() {
        if (currentDownloadData != null) {
            int status = currentDownloadData.getStatus();
            if (status == 2) {
                statusText.setText("다운로드 중 입니다.");
                startButton.setEnabled(true);
                deleteButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.VISIBLE);
            } else if (status == 8) {
                statusText.setText("다운로드가 완료되었지만, 압축해제가 되지 않았습니다.");
                startButton.setEnabled(false);
                deleteButton.setVisibility(View.GONE);
            } else if (status == 9) {
                statusText.setText("다운로드가 완료되었고 압축해제가 되었지만, DB에 추가되지 않았습니다.");
                startButton.setEnabled(false);
                deleteButton.setVisibility(View.GONE);
            } else if (status == 10) {
                statusText.setText("다운로드 완료 및 DB 추가되었습니다.");
                startButton.setEnabled(false);
                deleteButton.setVisibility(View.VISIBLE);
            }
        } else {
            statusText.setText("다운로드 해주세요.");
            startButton.setEnabled(true);
            deleteButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        }
    }

    /**
     * ProgressBar takes ints, so a total above Integer.MAX_VALUE is scaled down. For example, a
     * total of 4,294,967,294 bytes (twice the max) gives a ratio of 2.0, so 1,000,000 downloaded
     * bytes shows as 500,000.
     */
    private void updateProgress(DownloadHelper.DownloadQueryData downloadQueryData) {
        long total = downloadQueryData.totalBytes;
        long progress = downloadQueryData.downloadedBytes;

        Logger.d(logTag, "kht onProgress() id: " + downloadQueryData.id + " , total: " + total + " , progress: " + progress);

        int max;
        int value;
        if(total > Integer.MAX_VALUE) {
            max = Integer.MAX_VALUE;
            value = (int) (progress / (total / (double) max));
        } else {
            max = (int) total;
            value = (int) progress;
        }

        progressBar.setMax(max);
        progressBar.setProgress(value);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_download_test;
    }

    @Override
    protected void initListener() {
        super.initListener();
        startButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        findViewById(R.id.download_start_btn_music).setOnClickListener(this);
    }

    @Override
    protected void initValue() {
        super.initValue();
        messageHandler = new DownloadMessageHandler();

        defaultDownloadData = createDefaultDownloadData();
        // Looks up the record by member and product key, the same key onSuccessFinal uses.
        currentDownloadData = DBMgr.getInstance().getDBConnector().getDownloadDBConnector()
                .getItem(mProfile.getMemberId(), defaultDownloadData.getProductType(), defaultDownloadData.getProductGroupId(), defaultDownloadData.getProductChildId());
    }

    @Override
    protected void initView() {
        super.initView();
        statusText = findViewById(R.id.download_status_txt);
        progressBar = findViewById(R.id.download_progress);
        startButton = findViewById(R.id.download_start_btn);
        deleteButton = findViewById(R.id.download_delete_btn);
        cancelButton = findViewById(R.id.download_cancel_btn);

        cancelButton.setVisibility(View.GONE);

        resetProgressBar();
        updateStatusView();
    }

    @Override
    protected void onAfterCreateView() {
        DownloadServiceMgr.getInstance().bindService(this, null);
    }

    @Override
    public void onBindCompelte() {
        Logger.d(logTag, "kht onBindCompelte()");
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.download_start_btn:
                // getBaseContext is passed to the service manager instead of the activity.
                DownloadServiceMgr.getInstance().startDownloadService(getBaseContext(), "action_download_start", defaultDownloadData);
                break;
            case R.id.download_delete_btn:
                // confirm
                String confirmText = getString(R.string.delete_question_msg);
                showDialog(confirmText, "delete_emoticon");
                break;
            case R.id.download_cancel_btn:
                Logger.d(logTag, "download cancel btn Click~");
                if (downloadId != -1) {
                    DownloadServiceMgr.getInstance().startDownloadService(getBaseContext(), "action_download_cancel", new DownloadData(downloadId));
                }
                break;

            case R.id.download_start_btn_music:
                // This download has only a URL and user id. It has no product fields, so it never
                // matches the record shown on this screen.
                DownloadData musicDownloadData = new DownloadData();
                musicDownloadData.setUrl("http://files.cloud.naver.com/.fileLink/FILE_LINK_PLACEHOLDER/music_test.zip?authtoken=AUTH_TOKEN_PLACEHOLDER");
                musicDownloadData.setUserId(mProfile.getMemberId());
                DownloadServiceMgr.getInstance().startDownloadService(getBaseContext(), "action_download_start", musicDownloadData);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        DownloadServiceMgr.getInstance().unbindService(this);

        cancelProgressUpdate();
    }

    public void onFailDownload(DownloadData downloadData) {
        Logger.d(logTag, "kht onDelete()");
        resetProgressBar();

        currentDownloadData = downloadData;
        updateStatusView();
    }

    public void onFailFileProcess(DownloadData downloadData, int type) {
        Logger.d(logTag, "kht onFailFileProcess() failType: " + type);
    }

    @Override
    public void onPositiveButtonClick(View view, DialogFragment dialog) {
        super.onPositiveButtonClick(view, dialog);
        String tag = dialog.getTag();

        if("delete_emoticon".equals(tag)) {
            // The delete confirmation sends the cancel action with the whole current record, not
            // just the id.
            DownloadServiceMgr.getInstance().startDownloadService(getBaseContext(), "action_download_cancel", currentDownloadData);
        }
    }

    /**
     * Reloads the record by the id the service reports, so downloadId and the status view match
     * the database. Polling starts from that id.
     */
    public void onStartDownload(DownloadData downloadData) {
        Logger.d(logTag, "onStartDownload downloadId: " + downloadData.getId() + ", url: " + downloadData.getUrl());
        currentDownloadData = DBMgr.getInstance().getDBConnector().getDownloadDBConnector().getItem(downloadData.getId());

        downloadId = currentDownloadData.getId();

        updateStatusView();
        scheduleProgressUpdate(downloadData.getId());
    }

    public void onSuccessDownload(DownloadData downloadData) {
        Logger.d(logTag, "kht onSuccessDownload() " + downloadData.getId());
        // Fills the bar right away, then clears it 300 ms later on a Handler bound to the calling
        // thread's looper.
        progressBar.setMax(100);
        progressBar.setProgress(100);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                resetProgressBar();
            }
        }, 300);
    }

    /**
     * Re-reads by product key instead of the callback's id, so the view shows whatever record the
     * database now holds for this product.
     */
    public void onSuccessFinal(DownloadData downloadData) {
        Logger.d(logTag, "kht onSuccessFinal() " + downloadData.getId());
        currentDownloadData = DBMgr.getInstance().getDBConnector().getDownloadDBConnector()
                .getItem(mProfile.getMemberId(), defaultDownloadData.getProductType(), defaultDownloadData.getProductGroupId(), defaultDownloadData.getProductChildId());

        updateStatusView();
    }

    public void onSuccessUnzip(DownloadData downloadData) {
        Logger.d(logTag, "kht onSuccessUnzip() id: " + downloadData.getId() + " , title: " + downloadData.getLocalFilename());

    }

    /**
     * An inner class, so it can reach the activity's views and methods. Each message reschedules
     * the next one only while the query still reports status 2. A null query or any other status
     * stops the polling.
     */
    class DownloadMessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if(msg == null) {
                return;
            }

            if(msg.obj instanceof DownloadData) {
                DownloadHelper.DownloadQueryData downloadQueryData = DownloadServiceMgr.getInstance().getDonwloadQueryData(((DownloadData) msg.obj).getId());

                if(downloadQueryData != null && downloadQueryData.status == 2) {
                    updateProgress(downloadQueryData);
                    scheduleProgressUpdate(downloadQueryData.id);
                } else {
                    cancelProgressUpdate();
                }
            }
        }
    }
}
