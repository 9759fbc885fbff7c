package com.melralia.flashtalk.net.data;

import com.melralia.flashtalk.data.AppDataManager;
import com.melbetix.network.data.BaseRequestData;

public class HeyUpBaseRequest extends BaseRequestData {
    @Override
    public String getToken() {
        return AppDataManager.getInstance().getToken();
    }
}
