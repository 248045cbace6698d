/*
 * Stand-in for the TW aggregator's channel parameters (com.eltator.game.sdk.TWSDKParams), which
 * cannot be had here: the key/value pairs the aggregator hands a channel (e.g. QY_app_id).
 */
package com.eltator.game.sdk;

import java.util.HashMap;
import java.util.Map;

public class TWSDKParams {
    private final Map<String, String> mParams = new HashMap<>();

    public TWSDKParams put(String key, String value) {
        mParams.put(key, value);
        return this;
    }

    public String getString(String key) {
        return mParams.get(key);
    }
}
