/*
 * A process-wide holder for what a successful login returns. initData copies the token, the pay
 * URL and the floating-menu items out of a decoded map, and replaces whatever an earlier login
 * left. The game name is not stored here; the getter reads it from InitDataContainer each time.
 */
package com.calrovel.game.sdk.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 保存登录成功时服务器返回的数据（每次登录成功都会重新填入）
 */
public class LoginDataContainer {
    private static LoginDataContainer mInstance;

    private String mUserToken;
    private String mPayWebViewUrl;
    // 悬浮框菜单项：每项一个 Map，键 "name" 与 "url"
    private List<Map<String, String>> mFloatingItemList;

    private LoginDataContainer() {
    }

    public static synchronized LoginDataContainer getInstance() {
        if (mInstance == null) {
            mInstance = new LoginDataContainer();
        }
        return mInstance;
    }

    /**
     * 填入登录返回（JsonObjectCoder 解出的 Map）：token、payUrl 与 items
     */
    public void initData(Map<String, Object> loginMap) {
        // Values become text through toString; a missing key gives null, not "".
        mUserToken = text(loginMap.get("token"));
        mPayWebViewUrl = text(loginMap.get("payUrl"));
        // A fresh list is built on each call, so items from a previous login never carry over.
        List<Map<String, String>> items = new ArrayList<>();
        Object rawItems = loginMap.get("items");
        // If items is not a list, the result is an empty list, and entries that are not maps are
        // skipped; for example [{name: a}, 5] yields one item with name a and url null.
        if (rawItems instanceof List) {
            for (Object rawItem : (List<?>) rawItems) {
                if (rawItem instanceof Map) {
                    Map<String, String> item = new HashMap<>();
                    item.put("name", text(((Map<?, ?>) rawItem).get("name")));
                    item.put("url", text(((Map<?, ?>) rawItem).get("url")));
                    items.add(item);
                }
            }
        }
        mFloatingItemList = items;
    }

    private static String text(Object value) {
        return value == null ? null : value.toString();
    }

    public String getUserToken() {
        return mUserToken;
    }

    public String getPayWebViewUrl() {
        return mPayWebViewUrl;
    }

    /**
     * 悬浮框菜单项，未登录时为 null
     */
    public List<Map<String, String>> getFloatingItemList() {
        return mFloatingItemList;
    }

    /**
     * 当前游戏名（来自 /init 的返回）
     */
    public String getGameName() {
        // Read through on every call, so it changes as soon as a new /init result is stored.
        return InitDataContainer.getInstance().getGameName();
    }
}
