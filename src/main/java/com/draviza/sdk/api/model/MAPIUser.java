/*
 * An immutable pair of the server's user id and the OpenType the user logged in with, as UserStore
 * saves it.
 */
package com.draviza.sdk.api.model;

public class MAPIUser {

    private final String userId;
    private final String openType;

    public MAPIUser(String userId, String openType) {
        this.userId = userId;
        this.openType = openType;
    }

    public String getUserId() {
        return userId;
    }

    public String getOpenType() {
        return openType;
    }
}
