/*
 * Shows one server web page in a full-screen WebView, with the URL built from the sdk_params extra
 * plus the game fields.
 */
package com.draviza.sdk.common;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.draviza.sdk.api.ApiManager;

import java.util.HashMap;
import java.util.Map;

public class BbgSocialActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        // A copy of the extra, so page can add fields to it. page runs before pageUrl, so whatever
        // it adds reaches the query.
        Map<String, Object> fields = new HashMap<String, Object>((Map<String, ?>) getIntent().getSerializableExtra("sdk_params"));
        webView.loadUrl(ApiManager.getInstance().pageUrl(page(fields), fields));
    }

    /** The page to load; a subclass may add fields. */
    protected String page(Map<String, Object> fields) {
        return "social";
    }
}
