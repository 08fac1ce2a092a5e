/*
 * Starts the network client and sends a player's role data to the server's role path. Each request
 * is tagged with the stored user id and session token so the server can tie the role to a login,
 * and the reply is only logged.
 */
package com.draviza.sdk.api;

import android.app.Activity;
import android.content.Context;

import com.draviza.sdk.api.model.MAPIUser;
import com.draviza.sdk.debug.DebugLog;
import com.draviza.sdk.lib.network.NetworkClient;
import com.draviza.sdk.util.UserStore;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class ApiSession {

    private static final ApiSession instance = new ApiSession();

    public static ApiSession getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Replaces NetworkClient's instance, which ApiManager.request reads, so this must run
        // before any request.
        NetworkClient.init();
    }

    public void submitRoleData(Activity activity, String roleId, String roleName, String zoneId, String zoneName, String roleLevel) {
        MAPIUser user = UserStore.getUser(activity);
        Map<String, String> fields = new HashMap<String, String>();
        // With no stored user, the id is sent as an empty string rather than left out.
        fields.put("user_id", user == null ? "" : user.getUserId());
        fields.put("token", UserStore.getSession(activity));
        fields.put("role_id", roleId);
        fields.put("role_name", roleName);
        fields.put("zone_id", zoneId);
        fields.put("zone_name", zoneName);
        fields.put("role_level", roleLevel);
        ApiManager.getInstance().request("role", fields, new NetworkClient.Callback() {
            @Override
            public void onResult(int code, String msg, JSONObject data) {
                DebugLog.log("submitRoleData code:" + code + ",msg:" + msg);
            }
        });
    }
}
