/*
 * Connects the game's platform-SDK interfaces to a channel SDK reached through an IHTApi instance.
 * initPlatformSdk reads APP_ID and APP_KEY from an asset file, gets the IHTApi asynchronously from
 * HTFactory, and then initialises it. Login, pay, role upload and exit all call the stored
 * mIHTApi, so they must run only after that callback has set it. Each operation's result comes
 * back through an observer field and is turned into a numeric code on the listener that operation
 * stored. Login also runs real-name certification queries before it reports the user's id and age.
 */
package com.daldara.game.sdk.platform.guopany;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import com.google.gson.JsonObject;
import com.obsato.sdk.HTBuyParams;
import com.obsato.sdk.HTBuyResult;
import com.obsato.sdk.HTCallback;
import com.obsato.sdk.HTExitResult;
import com.obsato.sdk.HTFactory;
import com.obsato.sdk.HTInitResult;
import com.obsato.sdk.HTOpenCertResult;
import com.obsato.sdk.HTPlayerInfo;
import com.obsato.sdk.HTQueryCertInfo;
import com.obsato.sdk.HTQueryCertResult;
import com.obsato.sdk.HTUploadPlayerInfoResult;
import com.obsato.sdk.HTUserResult;
import com.obsato.sdk.IHTApi;
import com.obsato.sdk.IHTBuyObsv;
import com.obsato.sdk.IHTExitObsv;
import com.obsato.sdk.IHTInitObsv;
import com.obsato.sdk.IHTInnerEventObsv;
import com.obsato.sdk.IHTOpenCertObsv;
import com.obsato.sdk.IHTQueryCertInfoObsv;
import com.obsato.sdk.IHTUploadPlayerInfoObsv;
import com.obsato.sdk.IHTUserObsv;
import com.daldara.game.sdk.SDKCallBackListener;
import com.daldara.game.sdk.DaldaRaSdkSetting;
import com.daldara.game.sdk.data.bean.GameRoleInfo;
import com.daldara.game.sdk.platform.IPlatformSdk;
import com.daldara.game.sdk.platform.IPlatformSdkLifecycle;
import com.daldara.game.sdk.platform.PayData;
import com.daldara.game.sdk.platform.PlatformCallBackListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both the platform SDK and its lifecycle interface, so getLifecycle hands back this
 * same object and lifecycle events share its fields.
 */
public class GuoPanYSdkImpl implements IPlatformSdk, IPlatformSdkLifecycle {

    //渠道名称
    private final String PlatformCode = "guopany";
    public static final String TAG = "果盘-1";

    //sdk回调监听
    private PlatformCallBackListener mInitPlatformCallBackListener;
    private PlatformCallBackListener mLoginPlatformCallBackListener;
    private PlatformCallBackListener mPayPlatformCallBackListener;
    //注销回调
    private SDKCallBackListener mOnLogSwitchListener;
    //渠道上下文
    private Activity mActivity;
    //渠道appid
    private String appid;
    //渠道appkey
    private String appkey;

    //渠道用户名
    private String uid;
    //渠道token
    private String token;
    //渠道实名年龄
    private String age = "0";
    //渠道登陆的实例
    private IHTApi mIHTApi;

    //初始化SDK
    @Override
    public void initPlatformSdk(Activity activity, DaldaRaSdkSetting daldaraSdkSetting, PlatformCallBackListener initPlatformCallBackListener) {
        Log.i(TAG, "initPlatformSdk: ");
        // Stored before the factory call because the HTCallback later passes mActivity to initSdk.
        mActivity = activity;
        mInitPlatformCallBackListener = initPlatformCallBackListener;
        //读取渠道的appid和appkey
        try {
            // If reading or parsing fails, the error is only logged and execution continues to
            // HTFactory, with appid and appkey keeping their previous values (null on a first
            // call).
            InputStream is = activity.getAssets().open("hjy_key_bean.json");
            Scanner scanner = new Scanner(is, "UTF-8");
            // The "\\A" delimiter matches only at the start of input, so next() returns the whole
            // file as one token.
            String content = scanner.useDelimiter("\\A").next();
            scanner.close();
            JSONObject jo = new JSONObject(content);
            appid = jo.getString("APP_ID");
            appkey = jo.getString("APP_KEY");
        } catch (IOException e) {
            Log.e(TAG, "initPlatformSdk: 初始化失败: 找不到 assets/hjy_key_bean.json 文件。", e);
        } catch (JSONException e) {
            Log.d(TAG, "initPlatformSdk: 初始化失败: 无法解析 assets/hjy_key_bean.json 文件。");
        }

        // HTFactory delivers the IHTApi through a callback; a null instance is reported as init
        // failure code 2 and stops init before initSdk runs.
        HTFactory.getHTApi(mActivity, new HTCallback() {
            @Override
            public void onCallBack(IHTApi ihtApi) {
                mIHTApi = ihtApi;
                if (mIHTApi == null) {
                    mInitPlatformCallBackListener.callBack(2, "初始化失败,权限被拒绝", false);
                    return;
                }
                // Registered before initSdk so SDK-initiated logouts are caught; each logout sends
                // code 215 to the listener from setOnLogoutListener and resets age to "0" and uid
                // and token to empty, so that listener must be set before any logout can occur.
                mIHTApi.setSDKInnerEventObserver(new IHTInnerEventObsv() {
                    @Override
                    public void onSdkLogout() {
                        Log.e(TAG, "onSdkLogout: SDK登出成功");
                        mOnLogSwitchListener.callBack(215, "注销成功");
                        age = "0";
                        uid = "";
                        token = "";
                    }
                });
                // The init outcome arrives asynchronously in mInitObsv, which maps the SDK's
                // result code onto the init listener.
                mIHTApi.initSdk(mActivity, appid, appkey, mInitObsv);
            }
        });
    }

    //渠道登陆用
    @Override
    public void loginPlatformSdk(Activity activity, DaldaRaSdkSetting daldaraSdkSetting, PlatformCallBackListener loginPlatformCallBackListener) {
        Log.i(TAG, "loginPlatformSdk: ");
        mActivity = activity;
        mLoginPlatformCallBackListener = loginPlatformCallBackListener;
        // Requires mIHTApi from a completed init; the outcome, including the certification steps,
        // is handled by mUserObsv.
        mIHTApi.login(mActivity, mUserObsv);
    }

    //充值用
    @Override
    public void payPlatformSdk(Activity activity, PayData payData, DaldaRaSdkSetting daldaraSdkSetting, PlatformCallBackListener payPlatformCallBackListener) {
        Log.i(TAG, "payPlatformSdk: " + payData.toString());
        mActivity = activity;
        mPayPlatformCallBackListener = payPlatformCallBackListener;
        // Copies PayData into HTBuyParams; the same order number goes into both mSerialNumber and
        // mReserved, so it travels with the purchase in two fields.
        HTBuyParams payParam = new HTBuyParams();

        payParam.mItemName = payData.getProductName();
        payParam.mPaymentDes = payData.getProductDec();
        payParam.mItemPrice = payData.getMoney();
        payParam.mItemCount = payData.getProductCount();
        payParam.mCurrentActivity = mActivity;
        payParam.mSerialNumber = payData.getBoRanOrderNum();
        payParam.mItemId = payData.getProductId();
        payParam.mReserved = payData.getBoRanOrderNum();
        payParam.mPlayerId = payData.getRoleId();
        payParam.mPlayerNickName = payData.getRoleName();
        payParam.mServerId = payData.getServerId();
        payParam.mServerName = payData.getServerName();
        payParam.mRate = 10;//1元人民币兑换的游戏内货币
        Log.e(TAG, payParam.mReserved);
        payParam.checkIsValid(mActivity);
        // The payment outcome arrives in mPayObsv, which reports 6 on success or 8 on failure to
        // the pay listener stored above.
        mIHTApi.buy(payParam, mPayObsv);
    }

    //果盘角色信息上传
    @Override
    public void commitGameRole(GameRoleInfo gameRoleInfo) {
        Log.e(TAG, "commitGameRole: " + gameRoleInfo.toString());
        // Role info is uploaded only when a server id is present; otherwise the call just logs and
        // sends nothing.
        if (gameRoleInfo.getServerId() != null) {
            HTPlayerInfo sdkPlayerInfo = new HTPlayerInfo();
            // Maps the caller's upload type onto the SDK's type: 2 becomes 100, 3 becomes 102, 4
            // becomes 101; e.g. a level-up call with type 4 is sent as 101. Any other type leaves
            // mType at HTPlayerInfo's default.
            switch (gameRoleInfo.getUploadType()) {
                case 2:
                    sdkPlayerInfo.mType = 100;  //创建用户
                    break;
                case 3:
                    sdkPlayerInfo.mType = 102;   //角色退出
                    break;
                case 4:
                    sdkPlayerInfo.mType = 101;  //角色升级
                    break;
            }
            sdkPlayerInfo.mGameLevel = gameRoleInfo.getRoleLevel();
            sdkPlayerInfo.mPlayerId = gameRoleInfo.getRoleId();
            sdkPlayerInfo.mPlayerNickName = gameRoleInfo.getRoleName();
            sdkPlayerInfo.mServerId = gameRoleInfo.getServerId();
            sdkPlayerInfo.mServerName = gameRoleInfo.getServerName();
            // Balance is always reported as 0 and does not come from gameRoleInfo.
            sdkPlayerInfo.mBalance = 0;
            sdkPlayerInfo.mGameVipLevel = gameRoleInfo.getRoleVip();
            sdkPlayerInfo.mPartyName = gameRoleInfo.getPartyName();
            Log.d(TAG, "commitGameRole: ");
            // The upload result is only logged, by mUploadPlayerInfoObsv.
            mIHTApi.uploadPlayerInfo(sdkPlayerInfo, mUploadPlayerInfoObsv);
        } else {
            Log.e(TAG, "commitGameRole: 上游传入的角色信息为空");
        }
    }

    //不同渠道退出规则
    @Override
    public boolean exitGame(Activity activity, int keyCode, KeyEvent event, SDKCallBackListener onExitGameListener) {
        mActivity = activity;
        // Key codes other than KEYCODE_UNKNOWN and KEYCODE_BACK do nothing here.
        if (keyCode == KeyEvent.KEYCODE_UNKNOWN || keyCode == KeyEvent.KEYCODE_BACK) {
            // The exit result arrives asynchronously: code 1 reports 241, finishes mActivity and
            // ends the process with System.exit(0); code 6 (dialog failed to show) and code 7
            // (player cancelled) both report 242; any other code reports nothing.
            mIHTApi.exit(new IHTExitObsv() {
                @Override
                public void onExitFinish(HTExitResult htExitResult) {
                    switch (htExitResult.mResultCode) {
                        case 1:
                            onExitGameListener.callBack(241, "退出成功");
                            mActivity.finish();
                            System.exit(0);
                            break;
                        case 6:
                            Log.e(TAG, "onExitFinish: 退出弹窗弹出失败");
                            onExitGameListener.callBack(242, "退出失败");
                            break;
                        case 7:
                            onExitGameListener.callBack(242, "退出取消");
                            Log.i(TAG, "退出回调:调用关闭退出弹框");
                            break;
                    }
                }
            });
        }
        // Returns false for every key code, because the exit outcome is delivered later through
        // onExitGameListener rather than through this return value.
        return false;
    }

    //果盘平台注销监听
    @Override
    public void setOnLogoutListener(SDKCallBackListener onLogoutListener) {
        Log.i(TAG, "setOnLogoutListener: ");
        // The listener stored here is the one the SDK inner-event observer calls with 215 on
        // logout.
        mOnLogSwitchListener = onLogoutListener;
    }

    /**
     * The authentication listener is ignored; the real-name age is delivered in the login result
     * instead.
     */
    @Override
    public void setOnAuthenticationListener(SDKCallBackListener onAuthenticationListener) {

    }

    /**
     * Only logs; nothing here depends on this notification.
     */
    @Override
    public void onLiuLianInitComplete(Activity activity, DaldaRaSdkSetting daldaraSdkSetting) {
        Log.d(TAG, "onLiuLianInitComplete: ");
    }

    /**
     * Floating views are not handled for this channel, so both show and close are empty.
     */
    @Override
    public void showFloatView(Activity activity) {
    }

    @Override
    public void closeFloatView(Activity activity) {
    }

    @Override
    public IPlatformSdkLifecycle getLifecycle() {
        //周期实例
        return this;
    }

    @Override
    public String getPlatformName(Activity activity) {
        //渠道名称
        return PlatformCode;
    }

    @Override
    public String getPayWayCode(Activity activity) {
        // Yields "guopany_sdk", the platform code with a fixed suffix.
        return PlatformCode + "_sdk";
    }

    @Override
    public boolean isDelayInit() {
        //是否延迟加载
        return true;
    }

    @Override
    public boolean isSkipSplash() {
        //是否跳过闪屏
        return false;
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onCreate(Activity activity, Intent savedInstanceState) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        // Keeps mActivity pointing at the foreground Activity, which exit and the role-upload
        // observer use to finish and to post to the UI thread.
        mActivity = activity;
    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onBackPressed(Activity activity) {

    }

    //登陆回调
    private IHTUserObsv mUserObsv = new IHTUserObsv() {
        // Login flow: error code 0 stores uid and token and starts a certification query, while
        // error code 1 reports 5. Any other error code reports nothing, leaving the caller
        // waiting.
        @Override
        public void onFinish(HTUserResult htUserResult) {
            switch (htUserResult.mErrCode) {
                case 0:
                    // uid and token are read from mIHTApi only after a successful login, and the
                    // logout handler clears them.
                    uid = mIHTApi.getLoginUin();
                    token = mIHTApi.getLoginToken();
                    Log.e(TAG, "登录回调：登录成功" + uid);
                    // First certification query: a certified player is reported at once, while an
                    // uncertified one is sent to the certification window; a failed query reports
                    // 5.
                    mIHTApi.queryCertInfo(new IHTQueryCertInfoObsv() {
                        @Override
                        public void onQueryCertInfoFinish(HTQueryCertResult queryCertResult, HTQueryCertInfo queryCertInfo) {
                            if (queryCertResult.mErrCode == 0) {
                                Log.d(TAG, "查询是否已实名认证：" + queryCertInfo.mHasCertified);
                                if (queryCertInfo.mHasCertified) {
                                    Log.d(TAG, "玩家年龄：" + queryCertInfo.mAge);
                                    age = String.valueOf(queryCertInfo.mAge);
                                    // Success payload, e.g. uid "123" and age 20 give
                                    // {"channel_user_id":"123","channel_user_age":"20"}; age is
                                    // sent as a string because the field holds String.valueOf of
                                    // mAge.
                                    JsonObject jsonObject = new JsonObject();
                                    jsonObject.addProperty("channel_user_id", uid);
                                    jsonObject.addProperty("channel_user_age", age);
                                    mLoginPlatformCallBackListener.callBack(3, jsonObject.toString(), false);
                                } else {
                                    // The window's result says whether certification happened but
                                    // carries no age, which is why case 2 queries again.
                                    mIHTApi.openCertWindow(new IHTOpenCertObsv() {
                                        @Override
                                        public void onOpenCertWindowFinish(HTOpenCertResult openCertResult) {
                                            // Case 0 (window could not open) and case 1 (player
                                            // closed it) both fail the login with 5; other codes
                                            // besides 2 report nothing.
                                            switch (openCertResult.mErrCode) {
                                                case 0://调起实名弹窗失败
                                                    Log.e(TAG, "调起实名弹窗失败，请勿在此重复调起");
                                                    mLoginPlatformCallBackListener.callBack(5, "登录失败", false);
                                                    break;
                                                case 1://玩家关闭弹窗
                                                    Log.d(TAG, "玩家本次取消实名认证");
                                                    mLoginPlatformCallBackListener.callBack(5, "登录失败", false);
                                                    break;
                                                case 2://实名认证成功，再查询一次实名，获取玩家的年龄
                                                    Log.d(TAG, "实名认证成功，可调用query查询");
                                                    // Second query, run after a successful
                                                    // certification, to obtain the player's age.
                                                    mIHTApi.queryCertInfo(new IHTQueryCertInfoObsv() {
                                                        @Override
                                                        public void onQueryCertInfoFinish(HTQueryCertResult result, HTQueryCertInfo info) {
                                                            // Login succeeds only if the query itself worked and
                                                            // the player now shows as certified; otherwise it
                                                            // reports 5.
                                                            if (result.mErrCode == 0 && info.mHasCertified) {
                                                                age = String.valueOf(info.mAge);
                                                                JsonObject jsonObject = new JsonObject();
                                                                jsonObject.addProperty("channel_user_id", uid);
                                                                jsonObject.addProperty("channel_user_age", age);
                                                                mLoginPlatformCallBackListener.callBack(3, jsonObject.toString(), false);
                                                            } else {
                                                                Log.e(TAG, "实名后再查询实名信息失败");
                                                                mLoginPlatformCallBackListener.callBack(5, "登录失败", false);
                                                            }
                                                        }
                                                    });
                                                    break;
                                            }
                                        }
                                    });
                                }
                            } else {
                                Log.e(TAG, "第一次查询实名信息失败");
                                mLoginPlatformCallBackListener.callBack(5, "登录失败", false);
                            }
                        }
                    });
                    break;
                case 1:
                    Log.e(TAG, "登录回调：登录失败");
                    mLoginPlatformCallBackListener.callBack(5, "登录失败", false);
                    break;
            }
        }
    };

    //初始化后回调
    private IHTInitObsv mInitObsv = new IHTInitObsv() {
        // Maps SDK init codes to listener codes: 0 becomes 1 (success), while 1, 2 and 3 all
        // become 2 with different messages; e.g. init code 3 reports 2 with the update message.
        // Any other code reports nothing.
        @Override
        public void onInitFinish(HTInitResult htInitResult) {
            Log.i(TAG, "HTSDKInitResult mInitErrCode: " + htInitResult.mInitErrCode);
            //初始化结果回调
            switch (htInitResult.mInitErrCode) {
                //初始化成功
                case 0:
                    Log.e(TAG, "初始化回调:初始化成功");
                    mInitPlatformCallBackListener.callBack(1, "初始化成功", false);
                    break;
                //初始化网络错误
                case 1:
                    Log.e(TAG, "初始化回调:初始化网络错误");
                    //初始化SDK失败
                    mInitPlatformCallBackListener.callBack(2, "初始化失败,初始化网络错误", false);
                    break;
                //初始化配置错误
                case 2:
                    Log.e(TAG, "初始化回调:初始化配置错误");
                    //初始化SDK失败
                    mInitPlatformCallBackListener.callBack(2, "初始化失败,初始化配置错误", false);
                    break;
                //初始化结果:游戏需要更新
                case 3:
                    Log.e(TAG, "初始化回调:游戏需要更新");
                    //初始化SDK失败
                    mInitPlatformCallBackListener.callBack(2, "初始化失败,游戏需要更新", false);
                    break;
            }
        }
    };

    //充值回调
    private IHTBuyObsv mPayObsv = new IHTBuyObsv() {
        @Override
        public void onPayFinish(HTBuyResult htBuyResult) {
            // A null result reports nothing; otherwise error code 0 reports 6 and every non-zero
            // code reports 8.
            if (htBuyResult != null) {
                if (htBuyResult.mErrCode == 0) {
                    mPayPlatformCallBackListener.callBack(6, "支付成功", false);
                } else {
                    mPayPlatformCallBackListener.callBack(8, "支付失败", false);
                }
            }
        }
    };

    //果盘角色上传
    private IHTUploadPlayerInfoObsv mUploadPlayerInfoObsv = new IHTUploadPlayerInfoObsv() {
        @Override
        public void onUploadFinish(HTUploadPlayerInfoResult htUploadPlayerInfoResult) {
            // Logging is posted through whichever Activity mActivity holds when the upload result
            // arrives.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The upload result is only logged, and no listener is told.
                    if (htUploadPlayerInfoResult.mResultCode == 0) {
                        Log.d(TAG, "角色上报成功");
                    } else {
                        Log.d(TAG, "角色上报失败");

                    }
                }
            });
        }
    };

}
