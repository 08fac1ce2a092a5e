/*
 * A plain string map of the game's fixed identifiers, where each setter stores its value under the
 * form key the server reads. ApiManager keeps this map and copies it into every request, so setter
 * calls made after init affect only later requests.
 */
package com.draviza.sdk.api.model;

import java.util.HashMap;

public class GameInfo extends HashMap<String, String> {

    public void setGameId(String gameId) {
        put("game_id", gameId);
    }

    public void setGameRegion(String gameRegion) {
        put("game_region", gameRegion);
    }

    public void setAppsflyerId(String appsflyerId) {
        put("appsflyer_id", appsflyerId);
    }

    public void setGameChannel(String gameChannel) {
        put("game_channel", gameChannel);
    }

    public void setPackageId(String packageId) {
        put("package_id", packageId);
    }

    public void setDeviceId(String deviceId) {
        put("device_id", deviceId);
    }

    public void setVersionId(String versionId) {
        put("version_id", versionId);
    }
}
