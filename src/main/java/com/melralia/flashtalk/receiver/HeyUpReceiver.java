/*
 * Reacts to the boot-completed broadcast on devices older than Oreo. For the oneStore market it
 * starts the purchase check, and for a logged-in user it reapplies the saved notification block
 * schedule. Other actions are logged and ignored.
 */
package com.melralia.flashtalk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.NotifyBlockData;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.OSVersion;

public class HeyUpReceiver extends BroadcastReceiver {

    private static final String logTag = HeyUpReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent == null) {
            return;
        }
        String action = intent.getAction();
        Logger.d(logTag, "[khtggom] onReceive() action: " + action);
        if(Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            // Checked first, so on Oreo and later neither the purchase check nor the schedule
            // restore runs.
            if(OSVersion.isAfterO()) {
                Logger.d(logTag, "Oreo version can not work in background.");
                return;
            }
            if(AppDataManager.getInstance().getMarketType().equals("oneStore")) {
                HeyUpUtil.startCheckSendPurchaseToOnstore(context);
            }
            if(AppDataManager.getInstance().isLogin()) {
                checkNotifyBlockTimeSetting2(context);
            }

        }
    }

    /**
     * Reads the stored block settings. With none saved, or with blocking turned off, it leaves
     * things untouched; otherwise it passes the saved start and end times to setNotifyBlock.
     */
    private void checkNotifyBlockTimeSetting2(Context context) {
        Logger.d(logTag, "[khtggom] checkNotifyBlockTimeSetting()");
        NotifyBlockData data = AppDataManager.getInstance().getNotifyBlockData();
        if(data == null) {
            return;
        }
        if(data.isEnable()) {
            HeyUpUtil.getInstance().setNotifyBlock(context, data.getStartTime(), data.getEndTime());
        }
    }

}
