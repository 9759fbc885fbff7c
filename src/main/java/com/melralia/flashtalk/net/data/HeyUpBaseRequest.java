/*
 * Base for the app's JSON requests. getToken reads the current token from the AppDataManager
 * singleton on every call, so a token change applies to every later request.
 */
package com.melralia.flashtalk.net.data;

import com.melralia.flashtalk.data.AppDataManager;
import com.melbetix.network.data.BaseRequestData;

public class HeyUpBaseRequest extends BaseRequestData {
    @Override
    public String getToken() {
        return AppDataManager.getInstance().getToken();
    }

    // Subclasses that send these override them.
    public void setMethod(String method) {}
    public void setAuth(String auth) {}
    public void setEmail(String email) {}
    public void setMemberId(String memberId) {}
}
