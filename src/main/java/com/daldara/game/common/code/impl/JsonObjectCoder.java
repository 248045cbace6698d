/*
 * Parses JSON text into nested Java collections. decode reads one top-level value and accepts only
 * an object. toMap and toValue then walk it recursively, turning objects into LinkedHashMaps,
 * arrays into ArrayLists and JSON null into Java null.
 */
package com.daldara.game.common.code.impl;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：JSON 对象文本转 Map：嵌套对象为 Map，数组为 List，数字保持 org.json 解析的类型；格式错误返回 null
 */
public class JsonObjectCoder {

    /**
     * The second argument is never read. Null text, a top-level array or scalar, and malformed
     * text all return null: "[1]" gives null, while "{}" gives an empty map.
     */
    public Map<String, Object> decode(String json, Object unused) {
        if (json == null) {
            return null;
        }
        try {
            // nextValue reads only the first value, so text after a complete object is not
            // checked.
            Object value = new JSONTokener(json).nextValue();
            if (!(value instanceof JSONObject)) {
                return null;
            }
            return toMap((JSONObject) value);
        } catch (JSONException e) {
            Log.d("JsonObjectCoder", "JSON解析失败 -> " + e.getMessage());
            return null;
        }
    }

    private static Map<String, Object> toMap(JSONObject object) throws JSONException {
        // LinkedHashMap keeps keys in the order keys() returns them.
        Map<String, Object> map = new LinkedHashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toValue(object.get(key)));
        }
        return map;
    }

    private static Object toValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.get(i)));
            }
            return list;
        }
        // Converting JSONObject.NULL means map.get returns null for both an absent key and a JSON
        // null. Strings, booleans and numbers pass through unchanged.
        return value == JSONObject.NULL ? null : value;
    }
}
