/*
 * Adapts the QY platform-SDK interface to the channel's SdkManager, translating the channel's
 * integer flags into QY listener codes. initPlatformSdk reads app_id, app_key and serverKey from
 * an asset JSON file and starts the channel SDK. Login opens the channel login; on success the
 * returned token is signed with appid and serverKey and posted for server verification, and only a
 * status of 1 passes the channel user id to the game. Payment and role reports copy QY beans field
 * by field into channel beans. Lifecycle calls are forwarded with the stored mActivity, which only
 * initPlatformSdk, loginPlatformSdk and payPlatformSdk set.
 */
package com.calrovel.game.sdk.platform.huanjuyou;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import com.calrovel.game.sdk.QYSdkManager;
import com.calrovel.game.sdk.QYSdkSetting;
import com.calrovel.game.sdk.data.bean.QYGameRoleInfo;
import com.calrovel.game.sdk.platform.QYIPlatformSdk;
import com.calrovel.game.sdk.platform.QYIPlatformSdkLifecycle;
import com.calrovel.game.sdk.platform.QYPayData;
import com.calrovel.game.sdk.platform.QYPlatformCallBackListener;
import com.calrovel.game.sdk.task.SdkAsyncHttpProgressBarResponseHandler;
import com.daldara.game.common.TwitterRestClient;
import com.daldara.game.common.code.impl.JsonObjectCoder;
import com.google.gson.JsonObject;
import com.daldara.game.common.util.Md5;
import com.daldara.game.sdk.SDKCallBackListener;
import com.daldara.game.sdk.SDKCallbackListenerNullException;
import com.daldara.game.sdk.DaldaRaSdkSetting;
import com.daldara.game.sdk.SdkManager;
import com.daldara.game.sdk.data.bean.GameRoleInfo;
import com.daldara.game.sdk.platform.PayData;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 欢聚游的SDK
 */

public class HuanJuYouSdkImpl implements QYIPlatformSdk, QYIPlatformSdkLifecycle {

    public static final String TAG = "欢聚游SDK";

    /**
     * Last activity given to initPlatformSdk, loginPlatformSdk or payPlatformSdk. Every channel
     * call and lifecycle forward uses it instead of the activity passed to that call, so it is
     * null until one of those three has run.
     */
    private Activity mActivity;

    /**
     * Channel credentials filled from the asset file in initPlatformSdk. They stay null if reading
     * fails, and login later joins appid, serverKey and the token to build its signature.
     */
    String appid;
    String appkey;
    String serverKey;
    /**
     * Channel user id taken from the userId field of the verification response.
     */
    String uid;

    /**
     * Each is replaced by the matching QY call and read only when the asynchronous channel
     * callback fires, so a result always goes to the most recently supplied listener.
     */
    private QYPlatformCallBackListener
            /** 初始化的回调接口*/
            mInitPlatformCallBackListener,
    /** 登录的回调接口*/
    mLoginPlatformCallBackListener,
    /** 支付的回调接口*/
    mPayPlatformCallBackListener;

    /** 认证的回调接口*/
    private SDKCallBackListener mOnAuthenticationListener;
    /** 退出游戏的回调接口*/
    private SDKCallBackListener onExitGameListener;
    /**
     * Target for logout and account-switch flags, which setOnLogoutListener forwards.
     */
    private SDKCallBackListener onLogSwitchListener;

    /**
     * Becomes true only when the channel init callback reports flag 101.
     */
    private boolean isInit = false;
    private String userId;

    /**
     * Stores the activity and listener first, because the asynchronous init callback reads
     * mInitPlatformCallBackListener rather than the parameter.
     */
    @Override
    public void initPlatformSdk(Activity activity, QYSdkSetting daldaraSdkSetting, QYPlatformCallBackListener platformCallBackListener) {
        Log.d(TAG, "initPlatformSdk");

        this.mActivity = activity;
        mInitPlatformCallBackListener = platformCallBackListener;

        onCreate(activity, activity.getIntent());

        try {
            InputStream is = activity.getAssets().open("qiyu_sdk_channel_key.json");

            // The \A delimiter matches only at the start of input, so next() returns the whole
            // asset as a single token.
            Scanner s = new Scanner(is, "UTF-8").useDelimiter("\\A");
            String json = s.next();
            s.close();
            JSONObject jo = new JSONObject(json);

            // getString throws JSONException on the first missing key, so the keys after it stay
            // unset; for example, a missing app_key leaves appid set but appkey and serverKey
            // null.
            this.appid = jo.getString("app_id");
            this.appkey = jo.getString("app_key");
            this.serverKey = jo.getString("serverKey");

        } catch (IOException e) {
            // Both failures are only logged, and initialisation goes on to SdkManager with
            // whatever credentials were read.
            Log.e(TAG, "initPlatformSdk: 初始化失败: 找不到 assets/qiyu_sdk_channel_key.json 文件。", e);
        } catch (JSONException e) {
            Log.d(TAG, "initPlatformSdk: 初始化失败: 无法解析 assets/qiyu_sdk_channel_key.json 文件。");
        }


        DaldaRaSdkSetting daldaRaSdkSetting = new DaldaRaSdkSetting();
        daldaRaSdkSetting.setAppkey(appkey);
        daldaRaSdkSetting.setAppid(appid);

        // Logs only whether the key is present, never its value.
        Log.d(TAG, "initPlatformSdk: appkey " + (appkey != null ? "set" : "missing"));
        daldaRaSdkSetting.setDEBUG(false);

        // Exceptions thrown by initSDK are only printed; in that case the QY init listener is
        // never called, so the caller gets no result.
        try {


            // The channel replies asynchronously. Flag 101 maps to QY code 1, while 103 and any
            // other flag map to QY code 2, always with false as the third argument; for example,
            // flag 102 is logged with its message and reported as code 2.
            SdkManager.defaultSDK().initSDK(mActivity, daldaRaSdkSetting, new SDKCallBackListener() {
                @Override
                public void callBack(int flag, String msg) {
                    switch (flag) {
                        case 101:
                            // 初始化成功
                            Log.d(QYSdkManager.QiYuSdkTag, "初始化成功");
                            Log.d(QYSdkManager.QiYuSdkTag, "当前渠道为：" + QYSdkManager.getChannel());
                            isInit = true;
                            mInitPlatformCallBackListener.callBack(1, "初始化成功", false);
                            break;
                        case 103:
                            // 初始化失败
                            mInitPlatformCallBackListener.callBack(2, "初始化失败", false);
                            break;
                        default:
                            // 初始化失败
                            Log.d(TAG, String.format(Locale.getDefault(), "初始化失败（其它）：code=%d _ msg=%s", flag, msg));
                            mInitPlatformCallBackListener.callBack(2, "初始化失败", false);
                            break;
                    }
                }
            });
        } catch (Exception e) {
            // 初始化失败
            e.printStackTrace();
        }
    }

    /**
     * Shared by loginPlatformSdk and logout, so both report through the same verification path to
     * mLoginPlatformCallBackListener. Flags other than 210 and 211 produce no callback.
     */
    private SDKCallBackListener mLoginListener = new SDKCallBackListener() {
        @Override
        public void callBack(int flag, String msg) {
            switch (flag) {
                case 210:


                    // The channel message is decoded as JSON and its token field taken.
                    // String.valueOf turns a missing token into the text "null" rather than
                    // failing.
                    String token = String.valueOf(new JsonObjectCoder().decode(msg,null).get("token"));

                    // The floating button is shown before the server verification result is known.
                    SdkManager.defaultSDK().showFloatingButton(mActivity);

                    HashMap<String,String> map  = new HashMap<>();

                    map.put("appId",appid);
                    map.put("token",token);
                    // The signature hashes appid, serverKey and token joined with no separator;
                    // for example, appid "10", serverKey "k" and token "t" sign the string "10kt".
                    String sign = Md5.MD5(appid + serverKey + token);
                    map.put("sign",sign);
                    // The form fields appId, token and sign go to the channel's login verification
                    // endpoint. The handler is built with mActivity, and its callbacks decide the
                    // QY login result.
                    TwitterRestClient.post("https://sdk.channel.example/game/verify/login",map,new
                            SdkAsyncHttpProgressBarResponseHandler(mActivity) {
                                @Override
                                public void onSuccess(int statusCode, Map<String, String> headers, byte[] response) {
                                    // new String(response) decodes the body with the platform
                                    // default charset before it is parsed as JSON.
                                    String responseString = new String(response);
                                    // The status is compared through String.valueOf, so it must
                                    // render exactly as "1". A null map or any other status ends
                                    // the login with QY code 5.
                                    Map<String, Object> datamap = new JsonObjectCoder().decode(responseString,null);
                                    // 渠道服务器校验不通过（status 不为 1）时登录失败
                                    if (datamap == null || !"1".equals(String.valueOf(datamap.get("status")))) {
                                        mLoginPlatformCallBackListener.callBack(5, "登录失败", false);
                                        return;
                                    }
                                    // A missing userId becomes the text "null" here rather than
                                    // stopping the login.
                                    uid = String.valueOf(datamap.get("userId"));
                                    Log.d(TAG,"onSuccess: " + uid);

                                    // The game receives the channel user id with an age fixed at
                                    // 0, passed as QY code 3.
                                    JsonObject jsonObject = new JsonObject();
                                    jsonObject.addProperty("channel_user_id", uid);
                                    jsonObject.addProperty("channel_user_age", 0);
                                    mLoginPlatformCallBackListener.callBack(3, jsonObject.toString(), false);

                                }

                                @Override
                                public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable error) {
                                    // Runs the base handler's failure handling first, then reports
                                    // QY code 5.
                                    super.onFailure(statusCode, headers, responseBody, error);
                                    mLoginPlatformCallBackListener.callBack(5, "登录失败", false);
                                }


                            });

                    break;
                // An explicit failure from the channel login maps to QY code 5, the same code used
                // when verification fails.
                case 211:
                    mLoginPlatformCallBackListener.callBack(5, "登录失败", false);
                    break;
            }
        }
    };

    /**
     * Stores the listener before calling login because mLoginListener reads the field when the
     * channel calls back.
     */
    @Override
    public void loginPlatformSdk(Activity activity, QYSdkSetting daldaraSdkSetting, QYPlatformCallBackListener platformCallBackListener) {
        Log.d(TAG, "loginPlatformSdk");
        this.mActivity = activity;
        mLoginPlatformCallBackListener = platformCallBackListener;
        // If the channel rejects the listener, the exception is only printed and the QY login
        // listener is never called.
        try {
            SdkManager.defaultSDK().login(mActivity, mLoginListener);
        } catch (SDKCallbackListenerNullException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void payPlatformSdk(Activity activity, QYPayData payData, QYSdkSetting daldaraSdkSetting, QYPlatformCallBackListener platformCallBackListener) {
        Log.d(TAG, "上传支付信息 -> 调用方法：payPlatformSdk（）-> PayData:" + payData.toString());

        this.mActivity = activity;
        this.mPayPlatformCallBackListener = platformCallBackListener;

        // Each QY payment field is copied one to one, except that the pass-through field is also
        // filled with the order number rather than a separate value from payData.
        PayData channelPayData = new PayData();

        // 订单号
        channelPayData.setBoRanOrderNum(payData.getBoRanOrderNum());
        // 购买价格
        channelPayData.setMoney(payData.getMoney());
        // 商品名称
        channelPayData.setProductName(payData.getProductName());
        // 商品描述
        channelPayData.setProductDec(payData.getProductDec());
        // 商品ID
        channelPayData.setProductId(payData.getProductId());
        // 商品数量
        channelPayData.setProductCount(payData.getProductCount());
        // 游戏货币名称
        channelPayData.setCurrencyName(payData.getCurrencyName());
        // 游戏货币比例
        channelPayData.setExchangeRate(payData.getExchangeRate());
        // 透传参数
        channelPayData.setExtInfo(payData.getBoRanOrderNum());
        // 所选角色的服务器id
        channelPayData.setServerId(payData.getServerId());
        // 所选角色的服务器名称
        channelPayData.setServerName(payData.getServerName());
        // 所选角色的id
        channelPayData.setRoleId(payData.getRoleId());
        // 所选角色的名称
        channelPayData.setRoleName(payData.getRoleName());
        // 所选角色的等级
        channelPayData.setRoleLevel(payData.getRoleLevel());
        // 所选角色的游戏币
        channelPayData.setBalance(payData.getBalance());
        // 所选角色的VIP等级
        channelPayData.setRoleVip(payData.getRoleVip());
        // 所选角色的公会名称
        channelPayData.setPartyName(payData.getPartyName());

        try {
            // Flag 223 maps to QY code 6 and 222 to QY code 8. Any other flag produces no
            // callback, so the caller waits without a result.
            SdkManager.defaultSDK().pay(mActivity, channelPayData, new SDKCallBackListener() {
                @Override
                public void callBack(int flag, String msg) {
                    switch (flag) {
                        case 223:
                            // 支付成功
                            Log.d(TAG, "callBack: 支付成功");
                            mPayPlatformCallBackListener.callBack(6, "支付成功", false);
                            break;
                        case 222:
                            // 支付失败
                            Log.d(TAG, "callBack: 支付失败");
                            mPayPlatformCallBackListener.callBack(8, "支付失败", false);
                            break;
                    }
                }
            });
        } catch (SDKCallbackListenerNullException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void commitGameRole(QYGameRoleInfo gameRoleInfo) {
        Log.d(TAG, "上传角色 -> 调用方法：commitGameRole（）-> GameRoleInfo:" + gameRoleInfo.toString());
        // Upload types 6 and 7 are dropped here. Every other type is copied into the channel bean
        // and reported with mActivity.
        if (gameRoleInfo.getUploadType() == 7 ||
                gameRoleInfo.getUploadType() == 6
        ) {
            // 这两种上报类型不上传
        } else {
            GameRoleInfo channelGameRoleInfo = new GameRoleInfo();
            // 所选角色的服务器id
            channelGameRoleInfo.setServerId(gameRoleInfo.getServerId());
            // 所选角色的服务器名称
            channelGameRoleInfo.setServerName(gameRoleInfo.getServerName());
            // 所选角色的id
            channelGameRoleInfo.setRoleId(gameRoleInfo.getRoleId());
            // 所选角色的名称
            channelGameRoleInfo.setRoleName(gameRoleInfo.getRoleName());
            // 所选角色的等级
            channelGameRoleInfo.setRoleLevel(gameRoleInfo.getRoleLevel());
            // 所选角色的创建时间
            channelGameRoleInfo.setRoleCTime(gameRoleInfo.getRoleCTime());
            // 所选角色的游戏币
            channelGameRoleInfo.setBalance(gameRoleInfo.getBalance());
            // 所选角色的VIP等级
            channelGameRoleInfo.setRoleVip(gameRoleInfo.getRoleVip());
            // 角色转生等级
            channelGameRoleInfo.setReincarnation(gameRoleInfo.getReincarnation());
            // 角色战力
            channelGameRoleInfo.setFightingCapacity(gameRoleInfo.getFightingCapacity());
            // 所选角色的公会名称
            channelGameRoleInfo.setPartyName(gameRoleInfo.getPartyName());
            // 设置上报类型
            channelGameRoleInfo.setUploadType(gameRoleInfo.getUploadType());
            try {
                // Flags 231 and 232 are only logged. Nothing is passed back to the caller, so a
                // failed role report goes unnoticed by the game.
                SdkManager.defaultSDK().reportGameRole(mActivity, channelGameRoleInfo, new SDKCallBackListener() {
                    @Override
                    public void callBack(int flag, String msg) {
                        switch (flag) {
                            case 231:
                                // 上传角色信息成功
                                Log.e(TAG, "callBack: 角色上传成功");
                                break;
                            case 232:
                                // 上传角色信息失败
                                Log.e(TAG, "callBack: 角色上传失败");
                                break;
                        }
                    }
                });
            } catch (SDKCallbackListenerNullException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns false without using the listener, so no real-name popup is shown by this class.
     */
    @Override
    public boolean showRealNamePopup(Activity activity, SDKCallBackListener listener) {
        return false;
    }

    /**
     * The listener is stored but the channel result is handled here. Flag 241 finishes mActivity,
     * and 243 shows a local confirmation dialog in which confirm finishes the activity and cancel
     * dismisses the dialog. The method returns true whatever the channel does with the key event.
     */
    @Override
    public boolean exitGame(Activity activity, int keyCode, KeyEvent event, SDKCallBackListener onExitGameListener) {
        Log.d(TAG, "exitGame");
        this.onExitGameListener = onExitGameListener;
        SdkManager.defaultSDK().exitGame(mActivity, keyCode, event, new SDKCallBackListener() {
            @Override
            public void callBack(int flag, String msg) {
                switch (flag) {
                    case 241:
                        // 退出游戏
                        mActivity.finish();
                        break;
                    case 243:
                        // 由游戏自行弹出退出确认框
                        new AlertDialog.Builder(mActivity)
                                .setMessage("是否退出游戏?")
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mActivity.finish();
                            }
                        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mActivity.finish();
                            }
                        }).create().show();
                        break;
                }
            }
        });
        return true;
    }


    /**
     * Calls the channel login with the shared mLoginListener, so the outcome goes through token
     * verification and reaches the listener stored by the last loginPlatformSdk.
     */
    @Override
    public void logout() {
        try {
            SdkManager.defaultSDK().login(mActivity, mLoginListener);
        } catch (SDKCallbackListenerNullException e) {
            e.printStackTrace();
        }
    }

    /**
     * The stored listener is read when the channel calls back, so a later call replaces the
     * target. Flags 215 and 216 are passed through with the same codes, and any other flag is
     * dropped.
     */
    @Override
    public void setOnLogoutListener(SDKCallBackListener onLogoutListener) {
        Log.d(TAG, "setOnLogoutListener");
        this.onLogSwitchListener = onLogoutListener;
        SdkManager.defaultSDK().setOnLogoutListener(new SDKCallBackListener() {

            @Override
            public void callBack(int flag, String msg) {
                switch (flag) {
                    case 215:
                        // 注销成功
                        onLogSwitchListener.callBack(215, "注销成功");
                        break;
                    case 216:
                        // 切换账号
                        onLogSwitchListener.callBack(216, "切换账号");
                        break;
                }
            }
        });
    }

    /**
     * Only logs. The channel floating button is shown from the login callback instead.
     */
    @Override
    public void onLiuLianInitComplete(Activity activity, QYSdkSetting daldaraSdkSetting) {
        Log.d(TAG, "onLiuLianInitComplete");

    }

    @Override
    public void showFloatView(Activity activity) {
        Log.d(TAG, "showFloatView");

    }

    @Override
    public void closeFloatView(Activity activity) {
        Log.d(TAG, "closeFloatView");

    }

    /**
     * Returns this instance, so lifecycle forwards share the same mActivity as the SDK calls.
     */
    @Override
    public QYIPlatformSdkLifecycle getLifecycle() {
        return this;
    }

    /**
     * This fixed channel name and the pay-way code below do not depend on the activity.
     */
    @Override
    public String getPlatformName(Activity activity) {
        String platformName = "hjyfx";
        Log.d(TAG, "platformName: " + platformName);
        return platformName;
    }

    @Override
    public String getPayWayCode(Activity activity) {
        String payWayCode = "hjyfx_sdk";
        Log.d(TAG, "payWayCode: " + payWayCode);
        return payWayCode;
    }

    @Override
    public boolean isDelayInit(Context context) {
        return true;
    }

    @Override
    public boolean isSkipSplash(Context context) {
        return true;
    }

    /**
     * Left empty; initPlatformSdk calls it with the activity's intent before reading the asset
     * file.
     */
    @Override
    public void onCreate(Activity activity, Intent intent) {

    }

    /**
     * This and the forwards below pass mActivity instead of the activity argument, so before any
     * call that stores an activity they receive null.
     */
    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        SdkManager.defaultSDK().onNewIntent(mActivity, intent);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        SdkManager.defaultSDK().onActivityResult(mActivity, requestCode, resultCode, data);
    }

    @Override
    public void onRestart(Activity activity) {
        SdkManager.defaultSDK().onRestart(mActivity);
    }

    @Override
    public void onStart(Activity activity) {
        SdkManager.defaultSDK().onStart(mActivity);
    }

    /**
     * Forwards only after initPlatformSdk has stored a listener. The other lifecycle forwards have
     * no such check.
     */
    @Override
    public void onResume(Activity activity) {

        if (mInitPlatformCallBackListener != null) {
            SdkManager.defaultSDK().onResume(mActivity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        SdkManager.defaultSDK().onPause(mActivity);
    }

    @Override
    public void onStop(Activity activity) {
        SdkManager.defaultSDK().onStop(mActivity);
    }

    @Override
    public void onDestroy(Activity activity) {
        SdkManager.defaultSDK().onDestroy(mActivity);
    }

    @Override
    public void onBackPressed(Activity activity) {
        SdkManager.defaultSDK().onBackPressed(mActivity);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

        SdkManager.defaultSDK().onRequestPermissionsResult(mActivity, requestCode, permissions, grantResults);
    }
}
