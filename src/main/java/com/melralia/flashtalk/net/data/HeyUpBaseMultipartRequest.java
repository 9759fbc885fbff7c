/*
 * Gives multipart uploads the same token as plain requests by reading the AppDataManager singleton
 * on each getToken call.
 */
package com.melralia.flashtalk.net.data;

import com.melralia.flashtalk.data.AppDataManager;
import com.melbetix.network.data.BaseMultiPartRequestData;

public class HeyUpBaseMultipartRequest extends BaseMultiPartRequestData {
    @Override
    public String getToken() {
        return AppDataManager.getInstance().getToken();
    }
}
