/*
 * Holds a reply message plus added and updated counts. The String constructor sets isSuccess only
 * when the message is non-empty and contains "Success" (case-sensitive), so "Success" gives true
 * but "success" stays false.
 */
package com.melralia.flashtalk.net.data;

import android.text.TextUtils;

public class HeyUpResult {
    public int addedCount;
    public boolean isContinue = false;
    public boolean isSuccess = false;
    public String msg;
    public int updatedCount;

    public HeyUpResult() {
    }

    public HeyUpResult(String msg) {
        this.msg = msg;
        if (!TextUtils.isEmpty(this.msg) && this.msg.contains("Success")) {
            this.isSuccess = true;
        }
    }

    @Override
    public String toString() {
        return this.msg;
    }
}
