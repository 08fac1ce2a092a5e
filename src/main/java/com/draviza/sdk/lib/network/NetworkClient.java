/*
 * Posts form requests off the main thread and hands the JSON reply back on it. post queues work on
 * one background thread, so requests run one at a time in the order given, and each callback is
 * posted to the main looper. init makes a fresh instance, and shutdown stops its thread and clears
 * it, so getInstance gives null until init runs again.
 */
package com.draviza.sdk.lib.network;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NetworkClient {

    public interface Callback {
        void onResult(int code, String msg, JSONObject data);
    }

    private static NetworkClient instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /** null until ApiSession.init, and again after shutdown. */
    public static NetworkClient getInstance() {
        return instance;
    }

    public static void init() {
        instance = new NetworkClient();
    }

    public void post(final String url, final Map<String, String> fields, final Callback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject answer;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setDoOutput(true);
                    connection.getOutputStream().write(encode(fields).getBytes("UTF-8"));
                    // The "\A" delimiter makes Scanner read the whole body as one token. An empty
                    // body throws here and falls to the catch.
                    answer = new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
                } catch (Exception e) {
                    // Any failure, including a body that is not JSON, gives a reply without a
                    // code. The callback then sees code -1, the exception text as msg and null
                    // data.
                    answer = new JSONObject(Collections.singletonMap("msg", e.toString()));
                }
                final JSONObject result = answer;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result.optInt("code", -1), result.optString("msg"), result.optJSONObject("data"));
                    }
                });
            }
        });
    }

    public static String encode(Map<String, String> fields) {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            // Pairs are joined with & in map order, so a=1 and b="x y" give "a=1&b=x+y".
            form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(field.getKey())).append('=').append(URLEncoder.encode(field.getValue()));
        }
        return form.toString();
    }

    public void shutdown() {
        executor.shutdownNow();
        instance = null;
    }
}
