/*
 * Base class for objects that send network requests and receive their callbacks. requestData and
 * requestDataFromOther pass a request to the NetworkManager singleton with this object as the
 * listener, and show a shared loading dialog. Each request is recorded in mRequestDatas under the
 * sequence number the manager returns. Every response or error callback hides the dialog and
 * removes that sequence from the map, and all but onResponse also pass a message to the subclass's
 * showDialog. requestAllCancel walks the map to cancel the requests it still holds, and upload
 * progress callbacks only log.
 */
package com.melralia.flashtalk.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseArray;

import com.melralia.flashtalk.R;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.Profile;
import com.melralia.flashtalk.view.LoadingDialog;
import com.melbetix.network.NetworkManager;
import com.melbetix.network.data.BaseMultiPartRequestData;
import com.melbetix.network.data.BaseRequestData;
import com.melbetix.network.listener.BaseResponseListener;
import com.melbetix.network.listener.FileServerMngrListener;

public abstract class BaseNetworkObject implements BaseResponseListener, FileServerMngrListener{

    private static final String TAG = BaseNetworkObject.class.getSimpleName();
    protected Context mContext;
    protected Profile mProfile;
    protected LoadingDialog mLoadingDialog;
    /**
     * Tracked requests, keyed by the sequence NetworkManager assigned; only sequences of 1 or more
     * are stored (see onSaveRequestDataInMemory).
     */
    protected SparseArray<BaseRequestData> mRequestDatas;

    public BaseNetworkObject(Context context){
        this.mContext = context;
        // The profile is read from AppDataManager once, at construction.
        this.mProfile = AppDataManager.getInstance().getProfile();
        this.mRequestDatas = new SparseArray<BaseRequestData>();
    }

    private void putRequestData(BaseRequestData data) {
        if(mRequestDatas != null){
            mRequestDatas.put(data.getRequestSequence(), data);
        }
    }

    protected void deleteRequestData(int requestSequence) {
        if (mRequestDatas != null) {
            mRequestDatas.remove(requestSequence);
        }
    }

    /**
     * Created on first use and reused afterwards, so show and dismiss always act on the same
     * dialog instance.
     */
    protected LoadingDialog getLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(mContext);
        }
        return mLoadingDialog;
    }

    protected void hideLoadingDilaog() {
        if (getLoadingDialog().isShowing()) {
            getLoadingDialog().dismiss();
        }
    }

    @Override
    public  <T> void onErrorResponse(int requestSequence, T error) {
        Logger.e(TAG, "onErrorResponse() error: " + error);
        hideLoadingDilaog();
        showDialog(NetworkUtil.getErrorMsg(mContext, error));
        deleteRequestData(requestSequence);
    }

    @Override
    public void onInvalidSesstion(int requestSequence, String error) {
        Logger.e(TAG, "onInvalidSesstion() error: " + error);
        hideLoadingDilaog();
        showDialog(error);
        deleteRequestData(requestSequence);
    }

    @Override
    public void onParameterError(int requestSequence, String error) {
        Logger.e(TAG, "onParameterError() error: " + error);
        hideLoadingDilaog();
        showDialog(error);
        deleteRequestData(requestSequence);
    }

    @Override
    public <T> void onResponse(int requestSequence, T response) {
        Logger.d(TAG, "onResponse() requestSequence: " + requestSequence + " , response: " + response);
        hideLoadingDilaog();
        deleteRequestData(requestSequence);
    }

    @Override
    public void onResultError(int requestSequence, String error) {
        Logger.e(TAG, "onResultError() error: " + error);
        hideLoadingDilaog();
        showDialog(error);
        deleteRequestData(requestSequence);
    }

    @Override
    public void onServerError(int requestSequence, String error) {
        Logger.e(TAG, "onServerError() error: " + error);
        hideLoadingDilaog();
        showDialog(mContext.getString(R.string.network_alert_msg));
        deleteRequestData(requestSequence);
    }

    /**
     * Upload progress is only logged here; override to react to total and transferred sizes.
     */
    @Override
    public void onSetTotalSize(Long totalSize) {
        Logger.d(TAG, "onSetTotalSize(): " + totalSize);
    }

    @Override
    public void onTransferred(Long transferredSize) {
        Logger.d(TAG, "onTransferred(): " + transferredSize);
    }

    /**
     * Subclasses decide how a message is shown; it is called from the error callbacks and when no
     * network is available.
     */
    public abstract void showDialog(String string);

    /**
     * 요청 시퀀스가 유효하면 요청 데이타를 메모리에 저장하는 함수.
     */
    protected void onSaveRequestDataInMemory(BaseRequestData data, int requestSequence) {
        Logger.d(TAG, "saveRequestDataInMemory()~");
        // A sequence below 1 counts as a failed request, so the data is not tracked and there is
        // nothing to delete or cancel for it later.
        if(requestSequence < 1){
            Logger.e(TAG, "setRequestDataInMemory() request failed~");
            return;
        }

        // The sequence is written into the data first because putRequestData keys the map by
        // data.getRequestSequence().
        data.setRequestSequence(requestSequence);
        putRequestData(data);
    }

    /**
     * Asks NetworkManager to cancel every tracked sequence; this method does not remove entries
     * from mRequestDatas.
     */
    public void requestAllCancel() {
        if (Utils.isEmpty(mRequestDatas)) {
            return;
        }

        BaseRequestData requestData;
        int sequence;
        int size = mRequestDatas.size();
        for (int i = 0; i < size; i++) {
            sequence = mRequestDatas.keyAt(i);
            requestData = mRequestDatas.get(sequence);
            if (requestData != null) {
                Logger.d(TAG, "requestAllCancel() sequence: " + requestData.getRequestSequence());
                NetworkManager.getInstance().cancelRequest(requestData.getRequestSequence());
            }
        }
    }

    protected int requestData(BaseMultiPartRequestData data) {
        return requestData(data, true);
    }

    /**
     * isLoading이 false면 로딩 다이얼로그를 띄우지 않는다.
     * 파일 업로드는 백그라운드에서 진행되며 항상 -1을 반환한다.
     */
    protected int requestData(final BaseMultiPartRequestData data, boolean isLoading) {
        // The upload's own sequence is never captured here, so uploads are not tracked in
        // mRequestDatas.
        final int sequence = -1;
        if (Utils.isEnableNetwork(mContext)) {
            if (isLoading) {
                showLoadingDialog();
            }

            // requestFileUpload runs off the UI thread, and its callbacks come back to this object
            // as listener.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    NetworkManager.getInstance().requestFileUpload(data, BaseNetworkObject.this);
                    return null;
                }
            }.execute();
        } else {
            showDialog(mContext.getString(R.string.network_alert_msg));
        }
        return sequence;
    }

    protected int requestData(BaseRequestData data) {
        return requestData(data, true);
    }

    /**
     * isLoading이 false면 로딩 다이얼로그를 띄우지 않는다.
     */
    protected int requestData(BaseRequestData data, boolean isLoading) {
        int sequence = -1;
        if (Utils.isEnableNetwork(mContext)) {
            if (isLoading) {
                showLoadingDialog();
            }

            // Example: if the manager returns 0 or -1, the dialog just shown is hidden at once and
            // onSaveRequestDataInMemory skips storing; a return of 5 is stored under key 5 and
            // removed when a callback for 5 arrives.
            sequence = NetworkManager.getInstance().requestData(data, this);
            if (sequence < 1) {
                hideLoadingDilaog();
            }
            onSaveRequestDataInMemory(data, sequence);
        } else {
            showDialog(mContext.getString(R.string.network_alert_msg));
        }
        return sequence;
    }

    /**
     * 다른서버에 요청.
     */
    protected int requestDataFromOther(BaseRequestData data) {
        // Unlike requestData, there is no network check and no loading dialog here; the returned
        // sequence is still tracked when it is 1 or more.
        int sequence = NetworkManager.getInstance().requestDataFromOther(data, this);
        onSaveRequestDataInMemory(data, sequence);
        return sequence;
    }

    /**
     * Guarded by isShowing so overlapping requests do not show the dialog twice.
     */
    protected void showLoadingDialog() {
        if (!getLoadingDialog().isShowing()) {
            getLoadingDialog().show();
        }
    }


}
