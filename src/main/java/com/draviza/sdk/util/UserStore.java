/*
 * Keeps the SDK's settings and login state in one private SharedPreferences file: the agreement
 * and guest-login switches, the two agreement links, the logged-in user and the session token.
 * Writes use apply, so later reads see them at once while they reach disk in the background.
 */
package com.draviza.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.draviza.sdk.api.model.MAPIUser;

public class UserStore {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("draviza_sdk", Context.MODE_PRIVATE);
    }

    public static void setAgreementEnable(Context context, boolean enable) {
        prefs(context).edit().putBoolean("agreement_enable", enable).apply();
    }

    public static boolean isAgreementEnable(Context context) {
        // Until set, agreements are off and guest login is on, and the links and session default
        // to empty strings.
        return prefs(context).getBoolean("agreement_enable", false);
    }

    public static void setServerAgreementUrl(Context context, String url) {
        prefs(context).edit().putString("server_agreement_url", url).apply();
    }

    public static String getServerAgreementUrl(Context context) {
        return prefs(context).getString("server_agreement_url", "");
    }

    public static void setPrivacyAgreementUrl(Context context, String url) {
        prefs(context).edit().putString("privacy_agreement_url", url).apply();
    }

    public static String getPrivacyAgreementUrl(Context context) {
        return prefs(context).getString("privacy_agreement_url", "");
    }

    public static void setGuestLoginEnable(Context context, boolean enable) {
        prefs(context).edit().putBoolean("guest_login_enable", enable).apply();
    }

    public static boolean isGuestLoginEnable(Context context) {
        return prefs(context).getBoolean("guest_login_enable", true);
    }

    public static MAPIUser getUser(Context context) {
        String userId = prefs(context).getString("user_id", null);
        // If no user id is stored there is no user, whatever open_type holds.
        return userId == null ? null : new MAPIUser(userId, prefs(context).getString("open_type", null));
    }

    /** A null user removes the stored one. */
    public static void setUser(Context context, MAPIUser user) {
        // Putting null removes a key, so a null user clears both the id and open_type.
        prefs(context).edit().putString("user_id", user == null ? null : user.getUserId())
                .putString("open_type", user == null ? null : user.getOpenType()).apply();
    }

    public static void setSession(Context context, String token) {
        prefs(context).edit().putString("session_token", token).apply();
    }

    public static String getSession(Context context) {
        return prefs(context).getString("session_token", "");
    }

    public static void clearSession(Context context) {
        // Storing null removes the token, so getSession gives "" afterwards.
        setSession(context, null);
    }
}
