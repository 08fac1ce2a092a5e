/*
 * Customer-service web screen that loads the cs page with the stored user's id added, so a user
 * must be stored before it starts.
 */
package com.draviza.sdk.customerservice;

import com.draviza.sdk.common.BbgSocialActivity;
import com.draviza.sdk.util.UserStore;

import java.util.Map;

public class MAPICustomerServiceActivity extends BbgSocialActivity {

    @Override
    protected String page(Map<String, Object> fields) {
        fields.put("user_id", UserStore.getUser(this).getUserId());
        return "cs";
    }
}
