/*
 * A string-keyed parameter map that screens receive as the sdk_params extra.
 */
package com.draviza.sdk.param;

import java.util.HashMap;

public class SDKParams extends HashMap<String, Object> {

    public SDKParams() { }

    public SDKParams(SDKParams params) {
        super(params);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defaultValue) {
        Object value = get(key);
        // An absent or null value gives the default. The cast is unchecked, so a wrong type fails
        // only where the caller uses the result.
        return value == null ? defaultValue : (T) value;
    }
}
