/*
 * Login screen where a user signs in with account and password or logs in as a guest. Both paths
 * go through login, which checks the agreement box and posts to the login path. On success it
 * stores the user and token, publishes event 4 with the token and closes the screen. Which
 * controls are shown depends on UserStore flags stored earlier.
 */
package com.draviza.sdk.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.draviza.sdk.R;
import com.draviza.sdk.api.ApiManager;
import com.draviza.sdk.api.model.MAPIUser;
import com.draviza.sdk.api.model.OpenType;
import com.draviza.sdk.event.EventPublisher;
import com.draviza.sdk.lib.network.NetworkClient;
import com.draviza.sdk.util.UserStore;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class MAPIAccountActivity extends Activity {

    /**
     * Kept as a field because login reads its checked state for both buttons.
     */
    private CheckBox agreement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mapi_account_activity);
        final EditText account = findViewById(R.id.bbg_account);
        final EditText password = findViewById(R.id.bbg_password);
        agreement = findViewById(R.id.bbg_agreement);
        if (UserStore.isAgreementEnable(this)) {
            // Both agreement links are appended to the box's text on new lines, and each is an
            // empty string if it was never stored.
            agreement.append("\n" + UserStore.getServerAgreementUrl(this) + "\n" + UserStore.getPrivacyAgreementUrl(this));
        } else {
            agreement.setVisibility(View.GONE);
        }
        findViewById(R.id.bbg_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> fields = new HashMap<String, String>();
                fields.put("account", account.getText().toString());
                fields.put("password", password.getText().toString());
                // If either field is empty, for example account "bob" and password "", a toast is
                // shown and nothing is sent.
                if (fields.containsValue("")) {
                    toast(getString(R.string.bbg_tips_input_empty));
                } else {
                    login(OpenType.DRAVIZA, fields);
                }
            }
        });
        View guestLogin = findViewById(R.id.bbg_guest_login);
        guestLogin.setVisibility(UserStore.isGuestLoginEnable(this) ? View.VISIBLE : View.GONE);
        guestLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login(OpenType.DEVICE, new HashMap<String, String>());
            }
        });
    }

    private void login(final String openType, Map<String, String> fields) {
        // While agreements are on, both guest and account login are blocked until the box is
        // ticked.
        if (UserStore.isAgreementEnable(this) && !agreement.isChecked()) {
            toast(getString(R.string.bbg_tips_agreement));
            return;
        }
        // open_type is added to the caller's map, which each click creates fresh.
        fields.put("open_type", openType);
        ApiManager.getInstance().request("login", fields, new NetworkClient.Callback() {
            @Override
            public void onResult(int code, String msg, JSONObject data) {
                // Runs on the main thread, because NetworkClient posts its answer there. A failed
                // connection arrives as code -1 with the exception text as msg, so it is toasted
                // here too.
                if (code != 0) {
                    toast(msg);
                    return;
                }
                String token = data.optString("token");
                UserStore.setUser(MAPIAccountActivity.this, new MAPIUser(data.optString("user_id"), openType));
                UserStore.setSession(MAPIAccountActivity.this, token);
                EventPublisher.instance().publish(4, token);
                finish();
            }
        });
    }

    private void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
