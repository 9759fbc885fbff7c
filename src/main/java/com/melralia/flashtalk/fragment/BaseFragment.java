/*
 * Sends network requests through NetworkManager, keeps each pending request in a SparseArray keyed
 * by its sequence number, and runs every response callback through one shared path: hide the
 * loading dialog, show a message where needed, then drop the tracked request. onCreate reads the
 * profile, builds the request map and calls the register hooks. onDestroy calls the unregister
 * hooks and cancels whatever requests are still tracked. Database change notifications reach
 * onChanged, move onto the UI thread and are dispatched by value type to the overridable
 * onChangedProcess methods.
 */
package com.melralia.flashtalk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;

import com.melralia.flashtalk.BaseActivity;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.BaseData;
import com.melralia.flashtalk.data.Profile;
import com.melralia.flashtalk.db.BaseDBConnector;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.NetworkUtil;
import com.melralia.flashtalk.util.ToastMsgUtils;
import com.melralia.flashtalk.util.Utils;
import com.melralia.flashtalk.view.LoadingDialog;
import com.melbetix.network.NetworkManager;
import com.melbetix.network.data.BaseRequestData;
import com.melbetix.network.listener.BaseResponseListener;

import java.util.ArrayList;

public abstract class BaseFragment extends Fragment implements BaseResponseListener, BaseDBConnector.OnDBChangeListener
{
    private final static String TAG = BaseFragment.class.getSimpleName();

    /**
     * Created in onCreate, so before that addRequestData and deleteRequestData do nothing.
     */
    protected SparseArray<BaseRequestData> mRequestDatas;
    protected Profile mProfile;

    protected LoadingDialog mLoadingDialog;

    private void cancelAllRequests()
    {
        if (Utils.isEmpty(mRequestDatas))
            return;

        // The loop itself removes nothing, so cancelled entries remain in the map.
        for (int i = 0, size = mRequestDatas.size(); i < size; ++i)
        {
            int key = mRequestDatas.keyAt(i);
            BaseRequestData data = mRequestDatas.get(key);

            // Null entries are skipped, and requestCancel also ignores sequences of zero or less.
            if (data != null)
                requestCancel(data.getRequestSequence());
        }
    }

    private void addRequestData(BaseRequestData requestData)
    {
        if (mRequestDatas != null)
            mRequestDatas.put(requestData.getRequestSequence(), requestData);
    }

    protected void deleteRequestData(int requestSequence)
    {
        if (mRequestDatas != null)
            mRequestDatas.remove(requestSequence);
    }

    /**
     * Created lazily from the current activity on first use, then reused for every later show and
     * hide.
     */
    protected LoadingDialog getLoadingDialog()
    {
        if (mLoadingDialog == null)
            mLoadingDialog = new LoadingDialog(getActivity());

        return mLoadingDialog;
    }

    protected void hideLoadingDilaog()
    {
        // Goes through getLoadingDialog, so a call before any show creates the dialog, finds it
        // not showing and does nothing.
        if (getLoadingDialog().isShowing())
            getLoadingDialog().dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public <T> void onChanged(final BaseDBConnector.NotifyType type, final T value)
    {
        try
        {
            // If the fragment is detached, getActivity() returns null and the resulting exception
            // is caught and printed below, so the notification is lost.
            getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // Values are checked in this order. Empty lists, empty strings, Longs of zero
                    // or less and values of any other type are dropped. For example, a Long of 0
                    // reaches no handler.
                    if (value instanceof BaseData)
                    {
                        onChangedProcess(type, (BaseData) value);
                    }
                    else if (value instanceof ArrayList)
                    {
                        // The raw ArrayList cast does not check element types before the list
                        // reaches the BaseData list overload.
                        if (Utils.isEmpty((ArrayList) value) == false)
                            onChangedProcess(type, (ArrayList) value);
                    }
                    else if (value instanceof String)
                    {
                        if (TextUtils.isEmpty((String) value) == false)
                            onChangedProcess(type, (String) value);
                    }
                    else if (value instanceof Long)
                    {
                        if ((Long) value > 0L)
                        {
                            onChangedProcess(type, ((Long) value).longValue());
                        }
                    }
                }
            });
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * override zone
     */

    protected void onChangedProcess(BaseDBConnector.NotifyType type, BaseData data)
    {
        Logger.d(TAG, "onChangedProcess() 1");
    }

    protected void onChangedProcess(BaseDBConnector.NotifyType type, ArrayList<BaseData> datas)
    {
        Logger.d(TAG, "onChangedProcess() 2");
    }

    protected void onChangedProcess(BaseDBConnector.NotifyType type, String data)
    {
        Logger.d(TAG, "onChangedProcess() 3: " + data);
    }

    protected void onChangedProcess(BaseDBConnector.NotifyType type, long roomId)
    {
        Logger.d(TAG, "onChangedProcess() 4: " + roomId);
    }

    public void onClickPositiveButton()
    {
        Logger.e(TAG, "onClickPositiveButton()");
    }

    /**
     * fragment Lifecycle
     *
     */

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The profile is read once at creation. Later changes in AppDataManager are not seen here
        // unless a subclass reads it again.
        mProfile = AppDataManager.getInstance().getProfile();
        mRequestDatas = new SparseArray<>();

        // The hooks run after the request map exists, so a request made from a hook is tracked.
        registerDBListener();
        registerReceiver();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // The unregister hooks mirror the register hooks from onCreate. Any request still in the
        // map is then cancelled.
        unregisterDBListener();
        unregisterReceiver();

        cancelAllRequests();
    }

    /**
     * Response zone
     *
     */

    @Override
    public <T> void onErrorResponse(int requestSequence, T errorObj)
    {
        Logger.e(TAG, "onErrorResponse() error: " + errorObj);

        // A callback that arrives after the fragment is detached is only logged. Its entry stays
        // in the map until onDestroy cancels it.
        if (getActivity() == null || isAdded() == false)
        {
            Logger.e(TAG, "Thie screen already finished.");
            return;
        }

        hideLoadingDilaog();
        showDialog(NetworkUtil.getErrorMsg(getActivity(), errorObj));
        deleteRequestData(requestSequence);
    }

    @Override
    public void onInvalidSesstion(int requestSequence, String errorMsg)
    {
        Logger.e(TAG, "onInvalidSesstion() error: " + errorMsg);

        if (getActivity() == null || isAdded() == false)
        {
            Logger.e(TAG, "Thie screen already finished.");
            return;
        }

        hideLoadingDilaog();
        deleteRequestData(requestSequence);

        // A BaseActivity host gets a fixed two-message dialog with a login button, tagged
        // "invalid_session". Any other host shows the server's message instead.
        if (getActivity() instanceof BaseActivity)
        {
            ((BaseActivity) getActivity()).showDialog(new int[]{R.string.invalid_session_alert_msg, R.string.invalid_session_description_alert_msg}, new int[]{R.string.login_long_txt}, "invalid_session", false, false);
        }
        else
        {
            showDialog(errorMsg);
        }
    }

    @Override
    public void onParameterError(int requestSequence, String errorMsg)
    {
        Logger.e(TAG, "onParameterError() error: " + errorMsg);

        if (getActivity() == null || isAdded() == false)
        {
            Logger.e(TAG, "Thie screen already finished.");
            return;
        }

        hideLoadingDilaog();
        showDialog(errorMsg);
        deleteRequestData(requestSequence);
    }

    @Override
    public <T> void onResponse(int requestSequence, T response)
    {
        Logger.d(TAG, "onResponse() requestSequence: " + requestSequence + " , response: " + response);

        if (getActivity() == null || isAdded() == false)
        {
            Logger.e(TAG, "Thie screen already finished.");
            return;
        }

        hideLoadingDilaog();
        // This is all the base success path does. A subclass override that skips super leaves the
        // dialog up and the entry tracked.
        deleteRequestData(requestSequence);
    }

    @Override
    public void onResultError(int requestSequence, String errorMsg)
    {
        Logger.e(TAG, "onResultError() error: " + errorMsg);

        if (getActivity() == null || isAdded() == false)
        {
            Logger.e(TAG, "Thie screen already finished.");
            return;
        }

        hideLoadingDilaog();
        showDialog(errorMsg);
        deleteRequestData(requestSequence);
    }

    protected void onSaveRequestDataInMemory(BaseRequestData requestData, int requestSequence)
    {
        Logger.d(TAG, "saveRequestDataInMemory()~");

        // A sequence below 1 means NetworkManager did not accept the request. For example, the -1
        // from the offline path stores nothing.
        if (requestSequence < 1)
        {
            Logger.e(TAG, "setRequestDataInMemory() request failed~");
            return;
        }

        // The sequence is written into the request so that cancelAllRequests can read it back
        // later.
        requestData.setRequestSequence(requestSequence);

        addRequestData(requestData);
    }

    @Override
    public void onServerError(int requestSequence, String errorMsg)
    {
        Logger.e(TAG, "onServerError() error: " + errorMsg);

        if (getActivity() == null || isAdded() == false)
        {
            Logger.e(TAG, "Thie screen already finished.");
            return;
        }

        hideLoadingDilaog();
        // The server's errorMsg is only logged. The user always sees the fixed network message.
        showDialog(getString(R.string.network_alert_msg));
        deleteRequestData(requestSequence);
    }

    /**
     * override zone
     */

    protected void registerDBListener()
    {
    }

    protected void registerReceiver()
    {
    }

    /**
     * Request zone
     */

    protected void requestCancel(int requestSequence)
    {
        // Sequences of zero or less never reach NetworkManager.
        if (requestSequence <= 0)
        {
            Log.e(TAG, "invalid arg: requestSequence.");
            return;
        }

        NetworkManager.getInstance().cancelRequest(requestSequence);
    }

    protected int requestData(BaseRequestData data)
    {
        // By default the loading dialog is shown.
        return requestData(data, true);
    }

    protected int requestData(BaseRequestData requestData, boolean isShowLoadingDialog)
    {
        // When offline, this shows an alert tagged "network_alert_dialog" and returns -1 without
        // showing the loader or contacting NetworkManager.
        if (Utils.isEnableNetwork(getActivity()) == false)
        {
            showDialog(getString(R.string.network_alert_msg), "network_alert_dialog");
            return -1;
        }

        if (isShowLoadingDialog)
            showLoadingDialog();

        // Passing this fragment as the listener routes every result back to the response callbacks
        // above.
        int requestSequence = NetworkManager.getInstance().requestData(requestData, this);
        if (requestSequence < 1)
            hideLoadingDilaog();
        onSaveRequestDataInMemory(requestData, requestSequence);

        return requestSequence;
    }

    /**
     * View zone
     */

    protected void showDialog(String content)
    {
        // When the host is not a BaseActivity, the message falls back to a custom toast.
        if (getActivity() instanceof BaseActivity)
            ((BaseActivity) getActivity()).showDialog(content);
        else
            ToastMsgUtils.showCustom(getActivity(), content);
    }

    protected void showDialog(String content, String tag)
    {
        if (getActivity() instanceof BaseActivity)
            ((BaseActivity) getActivity()).showDialog(content, tag);
        else
            ToastMsgUtils.showCustom(getActivity(), content);
    }

    protected void showLoadingDialog()
    {
        // The dialog is shown only if it is hidden, so overlapping requests share one dialog, and
        // the first callback to arrive hides it for all of them.
        if (getLoadingDialog().isShowing() == false)
            getLoadingDialog().show();
    }

    /**
     * Empty hooks, paired with the register hooks, for subclasses to override.
     */
    protected void unregisterDBListener()
    {
    }

    protected void unregisterReceiver()
    {
    }


}
