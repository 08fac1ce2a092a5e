/*
 * The open_type values that are sent on login and stored with the user.
 */
package com.draviza.sdk.api.model;

public class OpenType {

    public static final String DEVICE = "device";
    public static final String DRAVIZA = "draviza";
    public static final String GOOGLE = "google";
    public static final String FACEBOOK = "facebook";
}
