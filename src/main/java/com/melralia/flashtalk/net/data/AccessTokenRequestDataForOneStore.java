/*
 * Holds the fields of an access-token response as plain strings, filled from outside and exposed
 * only through getters, and adds no behaviour to the shared request base.
 */
package com.melralia.flashtalk.net.data;

public class AccessTokenRequestDataForOneStore extends HeyUpBaseRequest {
    public String getAccess_token() {
        return access_token;
    }

    public String getClient_id() {
        return client_id;
    }

    public String getExpires_in() {
        return expires_in;
    }

    public String getScope() {
        return scope;
    }

    public String getStatus() {
        return status;
    }

    /**
     * expires_in is kept as a string, so any arithmetic on it needs parsing first.
     */
    private String    access_token;
    private String    client_id;
    private String    expires_in;
    private String    scope;
    private String    status;
}
