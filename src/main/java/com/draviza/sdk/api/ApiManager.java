package com.draviza.sdk.api;

import com.draviza.sdk.api.model.GameInfo;
import com.draviza.sdk.lib.network.NetworkClient;

import java.util.HashMap;
import java.util.Map;

public class ApiManager {

    private static final ApiManager instance = new ApiManager();

    private GameInfo gameInfo;

    private String serverAddress;

    public static ApiManager getInstance() {
        return instance;
    }

    public void init(GameInfo gameInfo, String serverAddress) {
        this.gameInfo = gameInfo;
        this.serverAddress = serverAddress;
    }

    public void request(String path, Map<String, ?> fields, NetworkClient.Callback callback) {
        NetworkClient.getInstance().post(serverAddress + path, withGame(fields), callback);
    }

    public String pageUrl(String path, Map<String, ?> fields) {
        return serverAddress + path + "?" + NetworkClient.encode(withGame(fields));
    }

    private Map<String, String> withGame(Map<String, ?> fields) {
        // Caller fields overwrite game fields that have the same key. String.valueOf turns 5 into
        // "5" and null into "null".
        Map<String, String> all = new HashMap<String, String>(gameInfo);
        for (Map.Entry<String, ?> field : fields.entrySet()) {
            all.put(field.getKey(), String.valueOf(field.getValue()));
        }
        return all;
    }
}
