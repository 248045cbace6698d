/*
 * The API the game calls. An observer receives logouts made inside the SDK's own screens. initSdk
 * takes the app id and key, and login is followed by synchronous reads of the login uin and token.
 * The remaining calls cover real-name query and window, buy, role upload and exit. Each
 * asynchronous call reports through its own observer interface instead of a return value.
 */
package com.obsato.sdk;

import android.app.Activity;

/**
 * 果盘SDK对游戏开放的接口，由 HTFactory.getHTApi 给出。
 */
public interface IHTApi {
    void setSDKInnerEventObserver(IHTInnerEventObsv observer);

    void initSdk(Activity activity, String appId, String appKey, IHTInitObsv observer);

    void login(Activity activity, IHTUserObsv observer);

    String getLoginUin();

    String getLoginToken();

    void queryCertInfo(IHTQueryCertInfoObsv observer);

    void openCertWindow(IHTOpenCertObsv observer);

    void buy(HTBuyParams params, IHTBuyObsv observer);

    void uploadPlayerInfo(HTPlayerInfo playerInfo, IHTUploadPlayerInfoObsv observer);

    void exit(IHTExitObsv observer);
}
