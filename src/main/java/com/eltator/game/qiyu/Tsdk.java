/*
 * Connects the game framework to a channel SDK. getParams stores the app id and key. init passes
 * them to the channel, registers its authentication and logout listeners, and forwards activity
 * lifecycle events. login, pay, exit and submitExtraData turn framework objects into channel
 * calls. Every channel reply arrives as an integer code, which the callbacks map onto inherited
 * result methods such as initSucc, loginSucc, payCancel or logoutSucc. After login, the channel
 * token becomes a JSON login string for TWSDK, and an age query writes its answer into
 * TwConnectSDK's authentication bean.
 */
package com.eltator.game.qiyu;

import android.content.Intent;
import android.util.Log;

import com.calrovel.game.sdk.QYSdkManager;
import com.calrovel.game.sdk.QYSdkSetting;
import com.calrovel.game.sdk.data.bean.QYGameRoleInfo;
import com.calrovel.game.sdk.platform.QYPayData;
import com.calrovel.game.sdk.task.DataCallBack;
import com.daldara.game.sdk.SDKCallBackListener;
import com.eltator.game.sdk.TWActivityCallbackAdapter;
import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TWSDKParams;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.base.CommonFunctionUtils;
import com.eltator.gamesdk.statistics.util.Util;

import org.json.JSONObject;

/**
 * 奇遇渠道
 */
public class Tsdk extends ChannelSdk {
    /**
     * The one instance, built lazily by getInstance; the private constructor keeps other code from
     * making more.
     */
    static private Tsdk mInstance;
    /**
     * Static, so the flag is shared by every call. While it is set, later init calls report success
     * at once and do not reach initSDK; a failed init clears it, so the next call tries again.
     */
    static private boolean mIsInit = false;
    /**
     * Filled only by getParams and copied into the channel settings by init, so getParams has to
     * run first or init passes null.
     */
    private String mAppId;
    private String mAppKey;


    private Tsdk() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    static public Tsdk getInstance() {
        if (mInstance == null) {
            mInstance = new Tsdk();
        }
        return mInstance;
    }

    /**
     * TWSDK分配过来的参数
     */
    @Override
    public void getParams(TWSDKParams params) {
        //参数初始化
        this.mAppId = params.getString("QY_app_id");
        this.mAppKey = params.getString("QY_app_key");
    }

    /**
     * Initializes the channel SDK and registers its authentication and logout listeners. A repeat
     * call, unless the last init failed, reports success and returns before the lifecycle forwarder
     * below is installed again. If setup throws, the forwarder is still installed.
     */
    @Override
    public void init() {
        Log.i("eltator", "s init sdk");
        try {
            if (mIsInit) {
                initSucc();
                return;
            }
            // Set before initSDK is called, so a later init call takes the early-return path unless
            // the init callback reports failure, which clears it.
            mIsInit = true;

            QYSdkSetting qySdkSetting = new QYSdkSetting();
            qySdkSetting.setAppid(mAppId);
            qySdkSetting.setAppkey(mAppKey);
            qySdkSetting.setDEBUG(true);
            // Only code 101 counts as success. Any other code, for example 102, clears the flag
            // and reports initFail.
            QYSdkManager.defaultSDK().initSDK(TWSDK.getInstance().getContext(), qySdkSetting, new SDKCallBackListener() {
                @Override
                public void callBack(int code, String msg) {
                    Log.e("eltator", "奇遇 init = " + code + "  msg = " + msg);
                    if (code == 101) {
                        initSucc();
                    } else {
                        mIsInit = false;
                        initFail();
                    }
                }
            });

            // Only code 250 starts the age query; other codes are ignored. login also calls
            // doCheckAge, so the bean can be written from either path.
            QYSdkManager.defaultSDK().setOnAuthenticationListener(TWSDK.getInstance().getContext(), new SDKCallBackListener() {
                @Override
                public void callBack(int code, String msg) {
                    if (code == 250) {
                        doCheckAge();
                    }
                }
            });

            // Codes 215 and 216 both end in logoutSucc; any other code is ignored.
            QYSdkManager.defaultSDK().setOnLogoutListener(new SDKCallBackListener() {
                @Override
                public void callBack(int code, String msg) {
                    if (code == 215) {
                        logoutSucc();
                    } else if (code == 216) {
                        logoutSucc();
                    }
                }
            });
        } catch (Exception e) {
            mIsInit = false;
            e.printStackTrace();
        }

        // Each callback runs the adapter's own handling first, then passes the same event and
        // arguments to the channel SDK with TWSDK's context.
        TWSDK.getInstance().setActivityCallback(new TWActivityCallbackAdapter() {

            @Override
            public void onResume() {
                super.onResume();
                QYSdkManager.defaultSDK().onResume(TWSDK.getInstance().getContext());
            }

            @Override
            public void onStart() {
                super.onStart();
                QYSdkManager.defaultSDK().onStart(TWSDK.getInstance().getContext());
            }

            @Override
            public void onRestart() {
                super.onRestart();
                QYSdkManager.defaultSDK().onRestart(TWSDK.getInstance().getContext());
            }

            @Override
            public void onPause() {
                super.onPause();
                QYSdkManager.defaultSDK().onPause(TWSDK.getInstance().getContext());
            }

            @Override
            public void onStop() {
                super.onStop();
                QYSdkManager.defaultSDK().onStop(TWSDK.getInstance().getContext());
            }

            @Override
            public void onDestroy() {
                super.onDestroy();
                QYSdkManager.defaultSDK().onDestroy(TWSDK.getInstance().getContext());
            }

            @Override
            public void onNewIntent(Intent intent) {
                super.onNewIntent(intent);
                QYSdkManager.defaultSDK().onNewIntent(TWSDK.getInstance().getContext(), intent);
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                QYSdkManager.defaultSDK().onActivityResult(TWSDK.getInstance().getContext(), requestCode, resultCode, data);
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                QYSdkManager.defaultSDK().onRequestPermissionsResult(TWSDK.getInstance().getContext(), requestCode, permissions, grantResults);
            }

            @Override
            public void onBackPressed() {
                super.onBackPressed();
                QYSdkManager.defaultSDK().onBackPressed(TWSDK.getInstance().getContext());
            }
        });

    }

    /**
     * Asks the channel for an age band asynchronously and stores it in TwConnectSDK's
     * authentication bean; it returns before the answer arrives.
     */
    private void doCheckAge() {
        try {
            // 按渠道返回的年龄段设置实名认证信息
            QYSdkManager.defaultSDK().checkAge(new DataCallBack<Integer>() {
                @Override
                public void onFinish() {

                }

                @Override
                public void onSuccess(Integer ageType) {
                    // Bands 1 to 4 map to ages 7, 15, 16 and 18, each with code 1; for example
                    // band 3 stores code 1 and age 16. Any other band leaves the bean unchanged.
                    if (ageType == 1) {
                        TwConnectSDK.getInstance().getAuthenticationBean().setCode(1);
                        TwConnectSDK.getInstance().getAuthenticationBean().setAge(7);
                    } else if (ageType == 2) {
                        TwConnectSDK.getInstance().getAuthenticationBean().setCode(1);
                        TwConnectSDK.getInstance().getAuthenticationBean().setAge(15);
                    } else if (ageType == 3) {
                        TwConnectSDK.getInstance().getAuthenticationBean().setCode(1);
                        TwConnectSDK.getInstance().getAuthenticationBean().setAge(16);
                    } else if (ageType == 4) {
                        TwConnectSDK.getInstance().getAuthenticationBean().setCode(1);
                        TwConnectSDK.getInstance().getAuthenticationBean().setAge(18);
                    }
                }

                // Errors are dropped, so the bean keeps whatever it held before the query.
                @Override
                public void onError(String e) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 渠道登陆
     */
    @Override
    public void login() {
        Log.i("eltator", "s login sdk");
        try {
            QYSdkManager.defaultSDK().login(TWSDK.getInstance().getContext(), new SDKCallBackListener() {
                @Override
                public void callBack(int code, String msg) {

                    Log.e("eltator", "渠道登录回调 code = " + code + " s = " + msg);

                    // Code 210 carries a JSON reply in msg; optString yields an empty string when
                    // "token" is absent, and that value is still used as both ids.
                    if (code == 210) {
                        try {
                            JSONObject jsonobject = new JSONObject(msg);

                            String token = jsonobject.optString("token");
                            //用户id与OpenId都使用token
                            String third_userid = token;
                            String openid = token;

                            String loginResult = getThirdLoginParam(third_userid, openid);
                            // TWSDK receives the login string before loginSucc is reported, and
                            // the floating button appears only on this success path.
                            TWSDK.getInstance().onLoginResult(loginResult, "");

                            doCheckAge();
                            loginSucc();

                            QYSdkManager.defaultSDK().showFloatingButton(TWSDK.getInstance().getContext());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Every code other than 210 is treated as a failed login.
                        loginFail();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 拼接第三方登录参数
     */
    @Override
    protected String getThirdLoginParam(String userId, String openId) {
        // userId goes under "openid" and openId under both "token" and "access_token". Called from
        // login with token "abc", all three keys hold "abc", plus device, agent and site values.
        // If a put throws, the fields set so far are still returned.
        JSONObject jobj = new JSONObject();

        try {
            jobj.put("openid", userId);
            jobj.put("token", openId);
            jobj.put("access_token", openId);
            jobj.put("uuid", Util.getDeviceParams(TWSDK.getInstance().getContext()));
            jobj.put("agent_id", CommonFunctionUtils.getAgentId(TWSDK.getInstance().getContext()));
            jobj.put("site_id", CommonFunctionUtils.getSiteId(TWSDK.getInstance().getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jobj.toString();
    }

    /**
     * 把参数构建给平台
     */
    @Override
    public void pay(TWPayParams twparams) {

        Log.i("eltator", "twparams" + twparams.getPayInfo());

        // Copies the framework order into the channel's pay object. The order ID travels in the
        // ext-info field, the role level is sent as a string, and the currency and party names are
        // fixed strings.
        QYPayData qyPayData = new QYPayData();

        qyPayData.setMoney(twparams.getPrice());// 充值金额
        qyPayData.setProductName(twparams.getProductName());// 充值物品名称
        qyPayData.setProductDec(twparams.getProductDesc());// 充值物品描述
        qyPayData.setProductId(twparams.getProductId());// 充值物品id
        qyPayData.setProductCount(twparams.getBuyNum());
        qyPayData.setCurrencyName("元宝");// 货币名称
        qyPayData.setExchangeRate(twparams.getRatio());// 元宝的兑换比例
        qyPayData.setExtInfo(twparams.getOrderID());// 传递的自定义字符
        qyPayData.setServerId(twparams.getServerId());// 服务器ID
        qyPayData.setServerName(twparams.getServerName());// 服务器名
        qyPayData.setRoleId(twparams.getRoleId());// 玩家角色id
        qyPayData.setRoleName(twparams.getRoleName());// 玩家角色名称
        qyPayData.setRoleLevel(String.valueOf(twparams.getRoleLevel()));// 玩家角色等级
        qyPayData.setBalance(1);// 余额 固定传 1
        qyPayData.setRoleVip(twparams.getVip());
        qyPayData.setPartyName("无帮派");


        try {
            // Code 223 gives paySucc and 221 gives payCancel. 222 and every unknown code give
            // payFail.
            QYSdkManager.defaultSDK().pay(TWSDK.getInstance().getContext(), qyPayData, new SDKCallBackListener() {
                @Override
                public void callBack(int code, String msg) {
                    if (code == 223) {
                        paySucc();
                    } else if (code == 221) {
                        payCancel();
                    } else if (code == 222) {
                        payFail();
                    } else {
                        payFail();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports success at once without calling the channel; logouts started by the channel arrive
     * through the listener registered in init.
     */
    @Override
    public void logout() {
        Log.i("eltator", "s logout sdk");

        logoutSucc();
    }

    @Override
    public void exit() {
        Log.i("eltator", "exit sdk");

        // Passes the back key code and a null argument to the channel's exit flow. Code 241 ends
        // the process, 243 reports exitSucc, and any other code does nothing.
        QYSdkManager.defaultSDK().exitGame(TWSDK.getInstance().getContext(), android.view.KeyEvent.KEYCODE_BACK, null, new SDKCallBackListener() {
            @Override
            public void callBack(int code, String msg) {
                if (code == 241) {
                    System.exit(0);
                    android.os.Process.killProcess(android.os.Process.myPid());
                } else if (code == 243) {
                    exitSucc();
                }
            }
        });
    }

    /**
     * 上报角色信息
     */
    public void submitExtraData(TWUserExtraData twextraData) {
        // Maps framework data types to channel upload types: 2 to 3, 3 to 2, 4 to 4, 5 to 6, and
        // anything else, for example 1 or 7, to 1.
        try {
            QYGameRoleInfo qyGameRoleInfo = new QYGameRoleInfo();
            if (twextraData.getDataType() == 2) {
                qyGameRoleInfo.setUploadType(3);
            } else if(twextraData.getDataType() == 3) {
                qyGameRoleInfo.setUploadType(2);
            } else if (twextraData .getDataType() == 4){
                qyGameRoleInfo.setUploadType(4);
            } else if(twextraData .getDataType() == 5){
                qyGameRoleInfo.setUploadType(6);
            }else{
                qyGameRoleInfo.setUploadType(1);
            }
            qyGameRoleInfo.setServerId(twextraData.getServerID());
            qyGameRoleInfo.setServerName(twextraData.getServerName());
            qyGameRoleInfo.setRoleId(twextraData.getRoleID());
            qyGameRoleInfo.setRoleName(twextraData.getRoleName());
            qyGameRoleInfo.setRoleLevel(twextraData.getRoleLevel());
            qyGameRoleInfo.setRoleCTime(twextraData.getRoleCreateTime());// 角色创建时间
            // The balance string must parse as a float, so "12.5" becomes 12.5f. A null or
            // non-numeric balance throws, the catch below absorbs it, and no report is sent.
            qyGameRoleInfo.setBalance(Float.parseFloat(twextraData.getBalance()));
            qyGameRoleInfo.setRoleVip(String.valueOf(twextraData.getVip()));// 角色vip等级
            qyGameRoleInfo.setReincarnation("0");// 转生等级 固定传0
            // Power and VIP level are sent as their decimal strings, so power 3200 becomes "3200".
            qyGameRoleInfo.setFightingCapacity(String.valueOf(twextraData.getPower()));
            qyGameRoleInfo.setPartyName(twextraData.getGuildName());

            //不关注返回信息
            QYSdkManager.defaultSDK().reportGameRole(TWSDK.getInstance().getContext(), qyGameRoleInfo, new SDKCallBackListener() {
                @Override
                public void callBack(int code, String msg) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
