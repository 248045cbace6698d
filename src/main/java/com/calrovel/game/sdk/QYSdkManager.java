/*
 * Coordinates a game SDK through one shared instance. It runs the consent and permission steps,
 * then initializes SDK data and routes login, payment, age and role reporting, logout, exit and
 * real-name verification either through its own flow or to an optional third-party platform
 * object. When mPlatformSdk is not null, many calls are forwarded to it; when it is null, the
 * manager drives its own floating window and dialogs. Shared state is the current activity, the
 * settings, the stored callbacks and a floating window per activity, and many public methods
 * overwrite mActivity with the activity they receive. Callers must run initSDK first, and
 * onDestroy discards the instance so the next defaultSDK() call builds a fresh one.
 */
package com.calrovel.game.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.calrovel.game.sdk.activity.permission.ActivityCheckApplyPermission;
import com.calrovel.game.sdk.autosdf.AutoSdkPlugin;
import com.calrovel.game.sdk.bulletin.BulletinDialog;
import com.calrovel.game.sdk.data.InitDataContainer;
import com.calrovel.game.sdk.data.LoginDataContainer;
import com.calrovel.game.sdk.data.bean.QYGameRoleInfo;
import com.calrovel.game.sdk.platform.QYIPlatformSdk;
import com.calrovel.game.sdk.platform.QYPayData;
import com.calrovel.game.sdk.platform.QYPlatformInit;
import com.calrovel.game.sdk.platform.QYPlatformLogin;
import com.calrovel.game.sdk.platform.QYPlatformPay;
import com.calrovel.game.sdk.task.DataCallBack;
import com.calrovel.game.sdk.task.NewFetchSdkUrlParams;
import com.calrovel.game.sdk.task.liulian.UpdateGameRoleTask;
import com.calrovel.game.sdk.task.liulian.UserAgeRequest;
import com.calrovel.game.sdk.util.SdkUrl;
import com.calrovel.game.sdk.util.UserCookies;
import com.calrovel.game.sdk.util.Utils;
import com.calrovel.game.sdk.util.permissiondispatcher.CheckApplyPermissionUtils;
import com.calrovel.game.sdk.view.center.BindIdentifyView;
import com.calrovel.game.sdk.view.center.UserAgreementDialog;
import com.calrovel.game.sdk.view.center.UserNotAgreementDialog;
import com.calrovel.game.sdk.view.center.UserPermissionDialog;
import com.calrovel.game.sdk.view.center.UserRegulationsDialog;
import com.calrovel.game.sdk.widget.floating.FloatingViewWindow;
import com.daldara.game.common.util.ApkCommentChannelHelper;
import com.daldara.game.common.util.UtilResources;
import com.daldara.game.sdk.SDKCallBackListener;
import com.daldara.game.sdk.SDKCallbackListenerNullException;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK操作管理类
 */
public class QYSdkManager {

    // 自定义log标签,可用于过滤日志
    public static String QiYuSdkTag = "QiYuSdk";
    // SDK版本号
    public static final int SDK_VERSION_CODE = 4;
    // SDK版本名称
    public static final String SDK_VERSION_NAME = "v1.0.0";

    /**
     * Shared instance created lazily by defaultSDK(); onDestroy sets it back to null, so any
     * reference a caller kept afterwards points at a discarded manager.
     */
    private static QYSdkManager sdkManager;
    // QYSdkManager日志标签
    public static String QYSdkManagerTag = "QYSdkManager";
    // 第三方SDK 接口
    private QYIPlatformSdk mPlatformSdk;
    // 当前的activity
    private Activity mActivity;
    // SDK设置
    private QYSdkSetting mBoRanSdkSetting;
    // 初始化回调实例
    private SDKCallBackListener mOnInitListener;
    // 登录回调实例
    private SDKCallBackListener mOnLoginListener;
    // 登出回调实例
    private SDKCallBackListener mOnLogoutListener;
    // 支付回调实例
    private SDKCallBackListener mOnPayListener;
    // 防沉迷回调实例
    private SDKCallBackListener mOnAuthenticationListener;
    // 渠道
    private static String mChannel;
    /**
     * 实时打开状态
     */
    private boolean isUserShowFloatingView = false;
    // 支付请求数据
    public static QYPayData payData;
    // 平台名称
    private String mPlatformName = "yxchannelmain";
    // 实名制弹框
    private AlertDialog realNamePopupDialog;
    // 上次点击支付按钮的时间
    private long mLastPayClickTime;
    // 支付点击时间间隔 3秒
    private static final long PAY_CLICK_INTERVAL_TIME = 3 * 1000;
    // 监听Activity切换的回调，重新初始化或销毁时注销
    private Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks;

    /**
     * Private so the only way to get a manager is defaultSDK().
     */
    private QYSdkManager() {
    }

    /**
     * Checks for null twice: once without the lock for the common case, and again inside the lock
     * so two threads arriving together still create only one manager.
     */
    public static QYSdkManager defaultSDK() {
        if (sdkManager == null) {
            synchronized (QYSdkManager.class) {
                if (sdkManager == null) {
                    sdkManager = new QYSdkManager();
                }
            }
        }
        return sdkManager;
    }


    /**
     * 初始化SDK
     *
     * @param activity            上下文
     * @param sdkSetting          SDK设置
     * @param onInitListener      初始化成功回调监听
     * @throws SDKCallbackListenerNullException 回调监听空异常
     */
    public void initSDK(Activity activity, QYSdkSetting sdkSetting, SDKCallBackListener onInitListener)
            throws SDKCallbackListenerNullException {
        // 保存参数
        mActivity = activity;
        // The arguments are stored before anything else because the real data setup runs later,
        // from permissionListener, and reads them back from these fields rather than from this
        // call.
        mBoRanSdkSetting = sdkSetting;
        mOnInitListener = onInitListener;
        Log.d(QYSdkManagerTag, "调用方法 -> initSDK()");
        Log.d(QYSdkManagerTag, "DaldaRaSdkSetting -> " + sdkSetting.toString());
        // 检查是否有导入第三方平台包
        if (mPlatformSdk == null) {
            // A null result means no third-party platform is bundled, and the code below then
            // takes its own consent and floating-window paths.
            mPlatformSdk = AutoSdkPlugin.getInstance().getAutoPlatformSdk();
        }
        // 初始化公共资源 Context
        UtilResources.initResourcesContext(mActivity);
        // Consent branch: the agreement dialog appears only when the user has not yet agreed and
        // no platform is present. Agreeing saves the flag, then either shows the permission dialog
        // (when isMfirstlogin is still false) or opens the permission activity directly. Declining
        // opens a second dialog: agreeing there does the same and closes both dialogs, while
        // declining again ends the process with System.exit(0).
        if (!UserCookies.getInstance(mActivity).isIsagree() && mPlatformSdk == null){
            new UserAgreementDialog(mActivity)
                    .setOnAgreeButtonClickListener(new UserAgreementDialog.OnClickListener() {
                        @Override
                        public void onClick(UserAgreementDialog userAgreementDialog, View v) {
                            // Saved before the next step so that a later initSDK call skips this
                            // dialog even if the permission step is not finished.
                            UserCookies.getInstance(mActivity).savaagrementinfo(true);
                            if (!UserCookies.getInstance(mActivity).isMfirstlogin()){
                                new UserPermissionDialog(mActivity)
                                        .setOnAgreeButtonClickListener(new UserPermissionDialog.OnClickListener() {
                                            @Override
                                            public void onClick(UserPermissionDialog userPermissionDialog, View v) {
                                                mActivity.startActivity(new Intent(mActivity, ActivityCheckApplyPermission.class));
                                                // Setting this flag makes later initSDK calls take
                                                // the else-if branch and go straight to the
                                                // permission activity without this dialog.
                                                UserCookies.getInstance(mActivity).savafirstlogininfo(true);
                                                userPermissionDialog.dismiss();
                                            }
                                        }).show();
                            }else {
                                mActivity.startActivity(new Intent(mActivity, ActivityCheckApplyPermission.class));
                            }
                            userAgreementDialog.dismiss();
                        }
                    }).setUseragreementOnClickListener(new UserAgreementDialog.OnClickListener() {
                        @Override
                        public void onClick(UserAgreementDialog userAgreementDialog, View v) {
                            new UserRegulationsDialog(mActivity).show();
                        }
                    })
                    .setOnNotAgreeButtonClickListener(new UserAgreementDialog.OnClickListener() {
                        @Override
                        public void onClick(UserAgreementDialog userAgreementDialog, View v) {
                            new UserNotAgreementDialog(mActivity)
                                    .setOnAgreeButtonClickListener(new UserNotAgreementDialog.OnClickListener() {
                                        @Override
                                        public void onClick(UserNotAgreementDialog usernotAgreementDialog, View v) {
                                            UserCookies.getInstance(mActivity).savaagrementinfo(true);
                                            if (!UserCookies.getInstance(mActivity).isMfirstlogin()){
                                                new UserPermissionDialog(mActivity)
                                                        .setOnAgreeButtonClickListener(new UserPermissionDialog.OnClickListener() {
                                                            @Override
                                                            public void onClick(UserPermissionDialog userPermissionDialog, View v) {
                                                                mActivity.startActivity(new Intent(mActivity, ActivityCheckApplyPermission.class));
                                                                UserCookies.getInstance(mActivity).savafirstlogininfo(true);
                                                                userPermissionDialog.dismiss();
                                                            }
                                                        }).show();
                                            }else {
                                                mActivity.startActivity(new Intent(mActivity, ActivityCheckApplyPermission.class));
                                            }
                                            // Both dialogs are dismissed here because the second
                                            // dialog was opened on top of the first, which is
                                            // still showing.
                                            userAgreementDialog.dismiss();
                                            usernotAgreementDialog.dismiss();
                                        }
                                    })
                                    .setUseragreementOnClickListener(new UserNotAgreementDialog.OnClickListener() {
                                        @Override
                                        public void onClick(UserNotAgreementDialog userAgreementDialog, View v) {
                                            new UserRegulationsDialog(mActivity).show();
                                        }
                                    })
                                    .setOnNotAgreeButtonClickListener(new UserNotAgreementDialog.OnClickListener() {
                                        @Override
                                        public void onClick(UserNotAgreementDialog userAgreementDialog, View v) {
                                            // Declining twice ends the whole process, so no init
                                            // callback is ever delivered on this path.
                                            System.exit(0);
                                        }
                                    }).show();
                        }
                    }).show();
        }else if (UserCookies.getInstance(mActivity).isMfirstlogin() || mPlatformSdk != null){
            // Reached when the permission dialog was already accepted once, or when a platform is
            // present; a platform is therefore never shown the SDK's own agreement or permission
            // dialogs.
            mActivity.startActivity(new Intent(mActivity, ActivityCheckApplyPermission.class));
        }else {
            // Reached only when the user has agreed before but has never accepted the permission
            // dialog.
            new UserPermissionDialog(mActivity)
                    .setOnAgreeButtonClickListener(new UserPermissionDialog.OnClickListener() {
                        @Override
                        public void onClick(UserPermissionDialog userPermissionDialog, View v) {
                            mActivity.startActivity(new Intent(mActivity, ActivityCheckApplyPermission.class));
                            UserCookies.getInstance(mActivity).savafirstlogininfo(true);
                            userPermissionDialog.dismiss();
                        }
                    }).show();
        }


        // 监听Activity切换，显示 或 隐藏 悬浮框
        activity.getApplication().unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
        // The previous callback object is unregistered first, so calling initSDK again replaces
        // the listener instead of adding a second one that would show and hide the floating window
        // twice per switch.
        activity.getApplication().registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // 跳过SDK自身的Activity
                if (activity.toString().matches("com\\.calrovel\\.game\\.sdk.+")) {
                    // The default toString of an activity begins with its class name, so the SDK's
                    // own screens, such as the permission activity, are skipped here and do not
                    // become mActivity or get a floating window.
                    return;
                }
                // Tracks whichever game activity is in front, so later calls that rely on
                // mActivity (checkAge, logout, the floating window) act on the visible screen.
                mActivity = activity;
                QYSdkManager.defaultSDK().showFloatingButton(activity);
                Log.d(QiYuSdkTag, "onActivityResumed: " + activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // 跳过SDK自身的Activity
                if (activity.toString().matches("com\\.calrovel\\.game\\.sdk.+")) {
                    return;
                }
                // Pausing calls hideFloatingButton, which also clears isUserShowFloatingView; the
                // matching resume calls showFloatingButton, which sets it again.
                mActivity = activity;
                QYSdkManager.defaultSDK().hideFloatingButton();
                Log.d(QiYuSdkTag, "onActivityPaused: " + activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            // The floating windows are keyed by activity hashCode, so the destroyed activity's
            // entry is removed to drop the window that refers to it.
            @Override
            public void onActivityDestroyed(Activity activity) {
                //清除当前Activity的view引用
                mFloatingViewMap.remove(activity.hashCode());
            }
        });
    }

    /**
     * 权限授予后初始化SDK数据
     */
    public CheckApplyPermissionUtils.PermissionListener permissionListener = new CheckApplyPermissionUtils.PermissionListener() {
        // Called with the permission activity once permissions are granted; it closes that screen
        // and only then runs the real data initialization with the values saved by initSDK.
        @Override
        public void onPermissionGranted(Activity checkApplyPermissionActivity) {
            checkApplyPermissionActivity.finish();
            try {
                // The exception is caught and printed here because this callback cannot throw it;
                // if initSDK was given a null listener, initialization silently stops at this
                // point.
                initSDKData(mActivity, mBoRanSdkSetting, mOnInitListener);
            } catch (SDKCallbackListenerNullException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPermissionDialog(Dialog permissionDialog, Activity checkApplyPermissionActivity) {
        }
    };

    /**
     * 初始化SDK数据
     *
     * @param activity            上下文
     * @param sdkSetting          SDK设置
     * @param onInitListener      初始化成功回调监听
     * @throws SDKCallbackListenerNullException 回调监听空异常
     */
    private void initSDKData(Activity activity, QYSdkSetting sdkSetting, SDKCallBackListener onInitListener)
            throws SDKCallbackListenerNullException {
        // 监听初始化回调
        if (onInitListener == null) {
            // A null listener is the only failure that throws; every other failure below is
            // reported through the listener with code 103.
            throw new SDKCallbackListenerNullException("回调侦听器（listener）为空");
        }
        if (activity == null) {
            onInitListener.callBack(103, "Context 上下文不存在");
            return;
        }
        if (sdkSetting == null) {
            onInitListener.callBack(103, "DaldaRaSdkSetting不能为空");
            return;
        }
        // Values are stored again because this method validates them and may also be reached with
        // arguments different from those initSDK saved.
        mBoRanSdkSetting = sdkSetting;
        // Copies the debug flag into the static field of SdkUrl, so the setting reaches code that
        // never sees the settings object.
        SdkUrl.DEBUG = sdkSetting.isDEBUG();
        mActivity = activity;
        mOnInitListener = onInitListener;
        // The boolean result is not used here; init proceeds whether or not the network is
        // available.
        Utils.getInstance().checkNet(mActivity);
        // 获取第三方的平台名
        if (mPlatformSdk != null && !TextUtils.isEmpty(mPlatformSdk.getPlatformName(activity))) {
            // The platform name replaces the default only when the platform returns a non-empty
            // name; otherwise the default stays and later serves as the channel fallback.
            mPlatformName = mPlatformSdk.getPlatformName(activity);
        }
        // Must run after the platform name is resolved, because initChannel falls back to
        // mPlatformName when the APK gives no channel.
        initChannel();
        // 已提前设置了登出回调，进行设置
        if (mPlatformSdk != null && mOnLogoutListener != null) {
            // A logout listener set before init is handed to the platform here, since
            // setOnLogoutListener could not forward it while mPlatformSdk was still null.
            mPlatformSdk.setOnLogoutListener(mOnLogoutListener);
        }
        // The pay helper receives the platform object (possibly null) now, so a later pay() call
        // goes to whichever platform this init found.
        QYPlatformPay.getInstance().setPlatformSdk(mPlatformSdk);
        // 创建 平台处理类
        QYPlatformInit boRanPlatformInit = new QYPlatformInit(activity, sdkSetting, mPlatformSdk);
        // The completion lambda reads the fields rather than the parameters, so it sees the latest
        // activity and settings when the platform finishes, which may be after other calls have
        // changed mActivity.
        boRanPlatformInit.initPlatform(() -> {
            // 设置初始化完成回调
            if (mPlatformSdk != null) {
                mPlatformSdk.onLiuLianInitComplete(QYSdkManager.this.mActivity, QYSdkManager.this.mBoRanSdkSetting);
            }
        });
        Log.d(QYSdkManagerTag, "platformName = " + mPlatformName + " _ channel = " + mChannel);

    }

    /**
     * 登录
     *
     * @param activity          上下文
     * @param onLoginListener 登录结果回调监听
     * @throws SDKCallbackListenerNullException 回调侦听器空异常
     */
    public void login(Activity activity, SDKCallBackListener onLoginListener) throws SDKCallbackListenerNullException {
        Log.d(QYSdkManagerTag, "调用方法 -> login()");
        mActivity = activity;
        // The activity is stored before the null-listener check, so even a call that throws still
        // changes mActivity.
        if (onLoginListener == null) {
            throw new SDKCallbackListenerNullException("登录回调侦听器（listener）为空！");
        }
        mOnLoginListener = onLoginListener;
        // 判断SDK是否初始化
        if (mBoRanSdkSetting == null || Utils.getInstance().isEmpty(mBoRanSdkSetting.getAppid())
                || Utils.getInstance().isEmpty(mBoRanSdkSetting.getAppkey())
                || Utils.getInstance().isEmpty(QYSdkManager.getChannel())) {
            // Fails with code 211 when the settings are missing, the appid or appkey is empty, or
            // no channel was set, which happens when initSDKData has not yet run.
            mOnLoginListener.callBack(211, "未初始化SDK！");
            return;
        }
        // Settings alone are not enough: the init container must also report success before login
        // can start.
        if (!InitDataContainer.getInstance().isInitSuc()) {
            mOnLoginListener.callBack(211, "未初始化SDK！");
            return;
        }
        // 检查网络
        if (!Utils.getInstance().checkNet(activity)) {
            mOnLoginListener.callBack(211, "网络不可用");
            return;
        }
        // A non-empty bulletin URL means a notice is shown first, and login starts only once that
        // dialog closes; an empty or null URL logs in immediately.
        String bulletinUrl = InitDataContainer.getInstance().getBulletinUrl();
        Log.d("bulletinUrl", "login: "+bulletinUrl);
        if (TextUtils.isEmpty(bulletinUrl)) {
            // 处理登录
            QYPlatformLogin boRanPlatformLogin = new QYPlatformLogin(activity, mBoRanSdkSetting, mPlatformSdk,
                    mOnLoginListener);
            boRanPlatformLogin.platformLogin();
        } else {
            BulletinDialog bulletinDialog = new BulletinDialog(mActivity, bulletinUrl, new BulletinDialog.OnCloseListener() {
                @Override
                public void onClose() {
                    // The login object is built when the bulletin closes, so it uses the settings,
                    // platform and login listener held in the fields at that moment.
                    QYPlatformLogin boRanPlatformLogin = new QYPlatformLogin(activity, mBoRanSdkSetting, mPlatformSdk,
                            mOnLoginListener);
                    boRanPlatformLogin.platformLogin();
                }
            });
            bulletinDialog.show();
        }
    }

    /**
     * 设置 认证结果 回调监听
     *
     * @param onAuthenticationListener 认证结果回调监听
     * @throws SDKCallbackListenerNullException 回调侦听异常
     */
    public void setOnAuthenticationListener(Activity activity, SDKCallBackListener onAuthenticationListener)
            throws SDKCallbackListenerNullException {
        // Besides checking state, this stores the listener that showRealNamePopup later hands to
        // the platform and that getOnAuthenticationListener returns.
        Log.d(QYSdkManagerTag, "设置认证结果回调监听 -> setOnAuthenticationListener()");
        mOnAuthenticationListener = onAuthenticationListener;
        mActivity = activity;
        // The listener is assigned before this check, so a null argument clears any previous
        // listener even though the call then throws.
        if (mOnAuthenticationListener == null) {
            throw new SDKCallbackListenerNullException("身份认证回调侦听器（listener）为空！");
        }
            // 判断SDK是否初始化
        if (mBoRanSdkSetting == null || Utils.getInstance().isEmpty(mBoRanSdkSetting.getAppid())
                || Utils.getInstance().isEmpty(mBoRanSdkSetting.getAppkey())
                || Utils.getInstance().isEmpty(QYSdkManager.getChannel())
                || !InitDataContainer.getInstance().isInitSuc()) {
            // Unlike login, all init checks here, including the init-container flag, report code
            // 103 in one combined condition.
            mOnAuthenticationListener.callBack(103, "未初始化SDK！");
            return;
        }

        // 检查网络
        if (!Utils.getInstance().checkNet(activity)) {
            // When every check passes, the method returns without any callback; only failures are
            // reported here.
            mOnAuthenticationListener.callBack(211, "网络不可用");
            return;
        }
    }

    /**
     * 支付
     *
     * @param activity          上下文
     * @param payData           支付数据
     * @param onPayListener     支付结果回调监听
     * @throws SDKCallbackListenerNullException 回调侦听异常
     */
    public void pay(Activity activity, QYPayData payData, SDKCallBackListener onPayListener)
            throws SDKCallbackListenerNullException {
        Log.d(QYSdkManagerTag, "调用方法 -> pay() -- PayData:" + payData.toString());
        // 小于点击间隔时间内不发起支付
        if (System.currentTimeMillis() - mLastPayClickTime < PAY_CLICK_INTERVAL_TIME) {
            // Throttle: calls at 0 ms and 2000 ms leave the second one ignored, because 2000 is
            // less than 3000, while a call at 3000 ms goes through. An ignored call returns
            // without invoking the listener.
            return;
        }
        // The timestamp is updated before validation, so a call rejected below still blocks any
        // further call for three seconds.
        mLastPayClickTime = System.currentTimeMillis();
        // 监听支付类
        if (onPayListener == null) {
            throw new SDKCallbackListenerNullException("回调侦听器（listener）为空");
        }
        // Each failure from here on invokes the listener with code 222 and a message, and nothing
        // is stored.
        if (!InitDataContainer.getInstance().isInitSuc()) {
            onPayListener.callBack(222, "SDK未初始化成功");
            return;
        }
        if (activity == null) {
            onPayListener.callBack(222, "Context 上下文不存在");
            return;
        }
        mActivity = activity;
        if (!Utils.getInstance().checkNet(activity)) {
            onPayListener.callBack(222, "网络不可用");
            return;
        }
        // Payment needs a logged-in user in the stored cookies, so pay() must follow a successful
        // login.
        if (!UserCookies.getInstance(activity).isLogin()) {
            onPayListener.callBack(222, "玩家未登录");
            return;
        }
        // The listener and the order data are kept only after all checks pass; the pay step
        // receives only the activity, and getOnPayListener returns this listener.
        mOnPayListener = onPayListener;
        // Stored in a static field, so it outlives a manager discarded by onDestroy and is
        // replaced by the next successful pay() call.
        QYSdkManager.payData = payData;
        QYPlatformPay.getInstance().platformPay(activity);

    }

    /**
     * 检查年龄，检查是否成人
     *
     * @param checkAgeListener 检查年龄回调监听
     * @throws SDKCallbackListenerNullException 回调侦听异常
     */
    public void checkAge(DataCallBack<Integer> checkAgeListener) throws SDKCallbackListenerNullException {
        // Uses mActivity rather than a parameter, so initSDK or another call that sets the
        // activity must come first.
        Log.d(QYSdkManagerTag, "调用方法 -> checkAge() ");
        if (checkAgeListener == null) {
            throw new SDKCallbackListenerNullException("回调侦听器（listener）为空");
        }
        UserAgeRequest.getInstance(mActivity).checkAge(checkAgeListener);
    }

    /**
     * 根据身份证获取用户年龄，并上报年龄段
     *
     * @param activity    上下文
     * @param idcard      身份证
     * @param listener 是否成年回调监听
     * @throws SDKCallbackListenerNullException 回调侦听异常
     */
    public void reportAdult(Activity activity, String idcard, SDKCallBackListener listener)
            throws SDKCallbackListenerNullException {
        // 年龄段：0 身份证为空，1 八岁以下，2 八至十六岁，3 十六至十八岁，4 成年
        int idcardAge = 0;
        // 身份证不为空时计算年龄段
        if (!TextUtils.isEmpty(idcard)) {
            // 从身份证中解析年龄
            Map resultMap = Utils.getBirAgeSex(idcard);
            // Tiers from the parsed age: 7 gives 1, 15 gives 2, 16 and 17 give 3, and 18 or above
            // gives 4. An empty or null ID string skips parsing and reports 0. Integer.parseInt
            // throws NumberFormatException if the value stored under "age" is not a decimal
            // integer string.
            int age = Integer.parseInt((String) resultMap.get("age"));
            // 8岁以下
            if (age < 8) {
                idcardAge = 1;
            } else if (age >= 8 && age < 16) {
                // 8-16岁
                idcardAge = 2;
            } else if (age >= 16 && age < 18) {
                // 16-18岁
                idcardAge = 3;
            } else {
                //18岁以上，表示成年
                idcardAge = 4;
            }
        }
        // Delegates to the int overload, which does the listener and init checks, so a null
        // listener is only detected after the ID has been parsed.
        reportAdult(activity, idcardAge, listener);
    }

    /**
     * 上报年龄段
     *
     * @param activity    上下文
     * @param isAdult     年龄段：0 未知，1 八岁以下，2 八至十六岁，3 十六至十八岁，4 成年
     * @param listener 是否成年回调监听
     * @throws SDKCallbackListenerNullException 回调侦听异常
     */
    public void reportAdult(Activity activity, int isAdult, SDKCallBackListener listener)
            throws SDKCallbackListenerNullException {
        // Accepts any int; the value is sent as its decimal string with no range check against the
        // 0 to 4 tiers.
        Log.d(QYSdkManagerTag, "调用方法 -> reportAdult() -- 年龄:" + isAdult);
        if (listener == null) {
            throw new SDKCallbackListenerNullException("是否成年回调侦听器（listener）为空！");
        }
        if (!InitDataContainer.getInstance().isInitSuc()) {
            listener.callBack(103, "SDK未初始化成功");
            return;
        }
        // Uses the activity given here rather than mActivity, and unlike most methods this one
        // does not update mActivity.
        UserAgeRequest.getInstance(activity).updateIsAdult(String.valueOf(isAdult), listener);
    }

    /**
     * 上报游戏角色信息
     *
     * @param activity     上下文
     * @param gameRoleInfo 游戏角色信息
     * @param listener  角色信息上传结果回调监听
     * @throws SDKCallbackListenerNullException 回调侦听异常
     */
    public void reportGameRole(Activity activity, QYGameRoleInfo gameRoleInfo, SDKCallBackListener listener)
            throws SDKCallbackListenerNullException {
        // Logs the role object before the null checks below, so a null role appears as "null" in
        // the log.
        Log.d(QYSdkManagerTag, "调用方法 -> reportGameRole() -- GameRoleInfo:" + gameRoleInfo);
        if (listener == null) {
            throw new SDKCallbackListenerNullException("登录回调侦听器（listener）为空！");
        }

        if (gameRoleInfo == null) {
            // A null role object is reported with the same exception type used for null listeners.
            throw new SDKCallbackListenerNullException("角色信息对象为空（gameRoleInfo）为空！");
        }

        if (!InitDataContainer.getInstance().isInitSuc()) {
            listener.callBack(103, "SDK未初始化成功");
            return;
        }
        // The role is sent through the SDK's own task first and, when a platform exists, also to
        // the platform, so with a platform both receive it.
        UpdateGameRoleTask.getInstance(activity).updateGameRole(listener, gameRoleInfo);

        // 是否调用平台的上传角色
        if (mPlatformSdk != null) {
            mPlatformSdk.commitGameRole(gameRoleInfo);
        }
    }

    /**
     * 设置注销回调接口
     */
    public void setOnLogoutListener(SDKCallBackListener onLogoutListener) {
        // May be called before initSDK; the listener is then kept in the field and initSDKData
        // forwards it to the platform once one is found.
        Log.d(QYSdkManagerTag, "调用方法 ->设置登出结果回调监听 setOnLogoutListener()");
        mOnLogoutListener = onLogoutListener;
        if (mPlatformSdk != null) {
            mPlatformSdk.setOnLogoutListener(mOnLogoutListener);
        }
    }

    /**
     * 登出
     */
    public void logout() {
        // 调第三方注销
        if (mPlatformSdk != null) {
            // The platform logout runs whenever a platform exists, whether or not a logout
            // listener is set.
            mPlatformSdk.logout();
        }
        // 调用登出回调
        if (mOnLogoutListener != null) {
            // Local cleanup happens only when a logout listener is set: without one, the stored
            // user info is not cleared and the floating window stays.
            Log.d(QiYuSdkTag, "logout: ");
            UserCookies.getInstance(mActivity).clearUserInfo();
            hideFloatingButton();
            // Code 215 is delivered after the user info is cleared and the floating window hidden,
            // so the listener sees a logged-out state.
            mOnLogoutListener.callBack(215, "注销");
        }

    }

    /**
     * 是否需要退出游戏提示
     *
     * @param activity          上下文
     * @param keyCode           按键Code
     * @param event             按键事件
     * @param cancelExitListener 取消退出回调
     */
    public boolean exitGame(Activity activity, int keyCode, KeyEvent event, SDKCallBackListener cancelExitListener) {
        // Only the back key is handled; for any other key it returns false and calls nothing.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        Log.d(QYSdkManagerTag, "调用方法 -> exitGame()");

        if (mPlatformSdk != null) {
            // With a platform, both the return value and any listener call are decided by the
            // platform.
            return mPlatformSdk.exitGame(activity, keyCode, event, cancelExitListener);
        } else if (cancelExitListener != null) {
            // Without a platform, the cancel listener gets code 243 with a null message and false
            // is returned, so the caller handles the back key itself.
            cancelExitListener.callBack(243, null);
            return false;
        } else {
            return false;
        }
    }

    // 记录Activity对应的悬浮框对象
    private final Map<Integer, FloatingViewWindow> mFloatingViewMap = new HashMap<>();

    /**
     * 打开悬浮框
     */
    public void showFloatingButton(Activity activity) {
        // mActivity is set before the init check, so even a call that is refused still changes the
        // current activity.
        mActivity = activity;
        Log.d(QYSdkManagerTag, "调用方法 -> showFloatingButton()");
        if (!InitDataContainer.getInstance().isInitSuc()) {
            Log.i(QiYuSdkTag, "游戏SDK未初始化成功，不执行 showFloatingButton");
            return;
        }
        Log.d("打开状态", "showFloatingButton: "+UserCookies.getInstance(mActivity).isIsopen());
        // Remembers that the window should be visible, so onResume can show it again after onPause
        // hid it.
        isUserShowFloatingView = true;

        // 没有走第三方平台则处理浮标窗
        if (mPlatformSdk == null) {
            // With no platform, the SDK's own window is shown, but only when the lock status is 1
            // and the user is logged in.
            handlerShowBoRanFloatingView(true);
        }
        // 强制刷新悬浮角标窗
        int activityCode = mActivity.hashCode();
        // The map holds one FloatingViewWindow per activity, keyed by the activity's hashCode. An
        // existing window has its items refreshed here even if it was just created in the step
        // above.
        if (mFloatingViewMap.containsKey(activityCode)) {
            mFloatingViewMap.get(activityCode).refItemsData();
        }

        if (mPlatformSdk != null && mBoRanSdkSetting != null &&
                mBoRanSdkSetting.getLockFloatingCannelStatus() == 2) {
            // A lock status of 2 hands the floating view to the platform, whereas status 1 selects
            // the SDK's own window in handlerShowBoRanFloatingView.
            mPlatformSdk.showFloatView(mActivity);
        }
    }

    /**
     * 隐藏悬浮框
     */
    public void hideFloatingButton() {
        Log.d(QYSdkManagerTag, "调用方法 -> hideFloatingButton()");
        if (!InitDataContainer.getInstance().isInitSuc()) {
            Log.i(QiYuSdkTag, "游戏SDK未初始化成功，不执行 hideFloatingButton");
            return;
        }

        // The SDK window is hidden even when a platform exists; the helper still does nothing
        // unless the lock status is 1.
        handlerShowBoRanFloatingView(false);
        // Cleared here but not in onPause, so a hide requested by the game keeps the window hidden
        // across later resumes.
        isUserShowFloatingView = false;

        if (mPlatformSdk != null
                && mBoRanSdkSetting != null
                && mBoRanSdkSetting.getLockFloatingCannelStatus() == 2) {
            mPlatformSdk.closeFloatView(mActivity);
        }
    }

    /**
     * 控制SDK悬浮框显示和隐藏
     *
     * @param isShow 是否显示
     */
    private void handlerShowBoRanFloatingView(boolean isShow) {
        // Every branch requires lock status 1; with null settings or any other status this method
        // does nothing.
        if (mBoRanSdkSetting != null && mBoRanSdkSetting.getLockFloatingCannelStatus() == 1) {
            if (isShow) {
                Log.i(QiYuSdkTag, "开始悬浮框调用");
                // Needs both a logged-in user and a loaded item list; otherwise the window is not
                // created and the call only logs.
                if (!UserCookies.getInstance(mActivity).isLogin() || LoginDataContainer.getInstance().getFloatingItemList() == null) {
                    Log.i(QiYuSdkTag, "悬浮框调用异常:请先登录");
                    return;
                }
                int activityCode = mActivity.hashCode();
                if (!mFloatingViewMap.containsKey(activityCode)) {
                    // Created once per activity and reused afterwards; the entry is removed when
                    // the activity is destroyed.
                    mFloatingViewMap.put(activityCode, new FloatingViewWindow(mActivity));
                }
                final FloatingViewWindow floatingViewWindow = mFloatingViewMap.get(activityCode);
                // The show is posted to the decor view's message queue, so it runs on the UI
                // thread after the current work on that queue rather than inside this call.
                mActivity.getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        floatingViewWindow.showFloatingView();
                    }
                });

            } else {
                int activityCode = mActivity.hashCode();
                // 当前不为空，移除
                if (mFloatingViewMap.containsKey(activityCode)) {
                    // Hiding only affects a window already created for the current activity; no
                    // window is created just to hide it.
                    mFloatingViewMap.get(activityCode).hideFloatingView();
                } else {
                    Log.i(QiYuSdkTag, "悬浮框隐藏失败（当前没有显示）");
                }
            }
        }
    }

    /**
     * 新的Intent,调用方须在Activity的 onNewIntent() 方法中调用此方法
     *
     * @param activity 上下文
     * @param intent   意图
     */
    public void onNewIntent(Activity activity, Intent intent) {
        // This and the following lifecycle methods only forward to the platform's lifecycle
        // object, when both the platform and that object exist.
        Log.d(QYSdkManagerTag, "调用方法 -> onNewIntent()");
        if (mPlatformSdk != null && mPlatformSdk.getLifecycle() != null) {
            mPlatformSdk.getLifecycle().onNewIntent(activity, intent);
        }
    }

    /**
     * 活动返回结果的回调,调用方须在Activity的 onActivityResult() 方法中调用此方法
     *
     * @param activity    上下文
     * @param requestCode 请求Code
     * @param resultCode  结果Code
     * @param data        意图
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Forwards the result unchanged; nothing is handled by the manager itself.
        Log.d(QYSdkManagerTag, "调用方法 -> onActivityResult()");
        if (mPlatformSdk != null && mPlatformSdk.getLifecycle() != null) {
            mPlatformSdk.getLifecycle().onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    // lifecycle start ----------------------------------------------
    public void onCreate(Activity activity) {
        // The activity's own launch intent is passed along, since this hook receives no separate
        // intent.
        Log.d(QYSdkManagerTag, "调用方法 -> onCreate()");
        if (mPlatformSdk != null && mPlatformSdk.getLifecycle() != null) {
            mPlatformSdk.getLifecycle().onCreate(activity, activity.getIntent());
        }
    }

    /**
     * Forwarded only; the manager keeps no state of its own for a restart.
     */
    public void onRestart(Activity activity) {
        Log.d(QYSdkManagerTag, "调用方法 -> onRestart()");
        if (mPlatformSdk != null && mPlatformSdk.getLifecycle() != null) {
            mPlatformSdk.getLifecycle().onRestart(activity);
        }
    }

    /**
     * Forwarded only; the floating window is handled in onResume and by the activity lifecycle
     * callbacks.
     */
    public void onStart(Activity activity) {
        Log.d(QYSdkManagerTag, "调用方法 -> onStart()");
        if (mPlatformSdk != null && mPlatformSdk.getLifecycle() != null) {
            mPlatformSdk.getLifecycle().onStart(activity);
        }
    }

    public void onResume(Activity activity) {
        Log.d(QYSdkManagerTag, "调用方法 -> onResume() -- isUserShowFloatingView:" + isUserShowFloatingView);
        // Without a platform, the SDK window comes back only if the game had asked for it; with a
        // platform, only the platform's lifecycle hook runs.
        if (mPlatformSdk == null) {
            if (isUserShowFloatingView) {
                handlerShowBoRanFloatingView(true);
            }
        }
        if (mPlatformSdk != null && mPlatformSdk.getLifecycle() != null) {
            mPlatformSdk.getLifecycle().onResume(activity);
        }
    }

    public void onPause(Activity activity) {
        Log.d(QYSdkManagerTag, "调用方法 -> onPause()");
        // Hides the window without clearing isUserShowFloatingView, so the next onResume shows it
        // again.
        if (mPlatformSdk == null) {
            if (isUserShowFloatingView) {
                handlerShowBoRanFloatingView(false);
            }
        }
        if (mPlatformSdk != null && mPlatformSdk.getLifecycle() != null) {
            mPlatformSdk.getLifecycle().onPause(activity);
        }
    }

    /**
     * Forwarded only; nothing else changes on stop.
     */
    public void onStop(Activity activity) {
        Log.d(QYSdkManagerTag, "调用方法 -> onStop()");
        if (mPlatformSdk != null && mPlatformSdk.getLifecycle() != null) {
            mPlatformSdk.getLifecycle().onStop(activity);
        }
    }

    public void onDestroy(Activity activity) {
        Log.d(QYSdkManagerTag, "调用方法 -> onDestroy()");
        if (mPlatformSdk != null && mPlatformSdk.getLifecycle() != null) {
            mPlatformSdk.getLifecycle().onDestroy(activity);
        }
        // Clears the activity, the callbacks and the platform after forwarding, so the platform
        // hook still receives the destroy event before its reference is dropped.
        mActivity = null;
        mOnInitListener = null;
        mOnLoginListener = null;
        mOnLogoutListener = null;
        mOnPayListener = null;
        mPlatformSdk = null;
        if (activity != null) {
            // Removes the callbacks registered in initSDK; with a null activity they stay
            // registered on the application.
            activity.getApplication().unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
        }
        // Dropping the shared instance means the next defaultSDK() call returns a new manager; the
        // static channel and pay data are not reset.
        sdkManager = null;
        // 销毁全局资源Context
        UtilResources.destroy();
    }

    /**
     * Forwarded only; the manager does not consume the back press.
     */
    public void onBackPressed(Activity activity) {
        Log.d(QYSdkManagerTag, "调用方法 -> onBackPressed()");
        if (mPlatformSdk != null && mPlatformSdk.getLifecycle() != null) {
            mPlatformSdk.getLifecycle().onBackPressed(activity);
        }
    }

    /**
     * Forwarded only; the manager does not inspect the codes or results.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Log.d(QYSdkManagerTag, "调用方法 -> onRequestPermissionsResult()");
        if (mPlatformSdk != null && mPlatformSdk.getLifecycle() != null) {
            mPlatformSdk.getLifecycle().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    // lifecycle end ----------------------------------------------

    /**
     * 显示实名认证弹框（防沉迷认证）
     *
     * @param activity 上下文
     */
    public void showRealNamePopup(Activity activity) {
        Log.d(QYSdkManagerTag, "调用方法 -> showRealNamePopup()");
        // 如果有第三方平台集成 走第三方防沉迷
        if (mPlatformSdk != null && mPlatformSdk.showRealNamePopup(activity, mOnAuthenticationListener)) {
            // The platform gets the stored authentication listener and returns true when it
            // handles the popup; on false, the SDK shows its own dialog.
            return;
        }
        // The user token comes from the parameter map fetched here; a missing "userToken" entry
        // passes null to the view.
        Map<String, String> map = new NewFetchSdkUrlParams(activity).fetchParams(null);
        // 身份验证
        BindIdentifyView bindIdentifyView = new BindIdentifyView(
                activity, map.get("userToken"), new BindIdentifyView.OnBindIdentifyListener() {
            @Override
            public void bindIdentifyClick(int status) {
                // The dismiss goes through the realNamePopupDialog field, so it closes whichever
                // dialog is stored there when the click happens.
                if (!activity.isFinishing()) {
                    if (realNamePopupDialog.isShowing()) {
                        realNamePopupDialog.dismiss();
                    }
                }
            }
        });
        // A new dialog with the new bind view is built unless the last one is still showing in this
        // activity. The transparent background lets the bind view draw its own.
        if (realNamePopupDialog == null || !realNamePopupDialog.isShowing()
                || realNamePopupDialog.getOwnerActivity() != activity) {
            // Not cancelable, so the back key and outside taps cannot close it; only the bind view
            // callback above dismisses it.
            realNamePopupDialog = new AlertDialog.Builder(activity).setView(bindIdentifyView).setCancelable(false).create();
            realNamePopupDialog.setOwnerActivity(activity);
            realNamePopupDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        // The dialog is shown only for an activity that is not finishing, and only if it is not
        // already visible, so repeated calls do not stack dialogs.
        if (!activity.isFinishing()) {
            if (!realNamePopupDialog.isShowing()) {
                realNamePopupDialog.show();
            }
        }
    }


    /**
     * Null until initSDKData has run initChannel; login and setOnAuthenticationListener treat an
     * empty value as not initialized.
     */
    public static String getChannel() {
        return mChannel;
    }

    public QYSdkSetting getBoRanSdkSetting() {
        return mBoRanSdkSetting;
    }

    public SDKCallBackListener getOnInitListener() {
        return mOnInitListener;
    }

    public SDKCallBackListener getOnLoginListener() {
        return mOnLoginListener;
    }

    public SDKCallBackListener getOnPayListener() {
        return mOnPayListener;
    }

    public SDKCallBackListener getOnLogoutListener() {
        return mOnLogoutListener;
    }

    public SDKCallBackListener getOnAuthenticationListener() {
        return mOnAuthenticationListener;
    }

    public String getPlatformName() {
        return mPlatformName;
    }

    public QYIPlatformSdk getPlatformSdk() {
        return mPlatformSdk;
    }

    /**
     * The channel from the APK comes first; when that is empty or null, the platform name is used,
     * which is the default name unless a platform supplied its own.
     */
    private void initChannel() {
        // 根据渠道包获取渠道号
        mChannel = ApkCommentChannelHelper.getChannel(mActivity);
        // 如果获取不到，则取平台名称
        if (TextUtils.isEmpty(mChannel)) {
            mChannel = mPlatformName;
        }
    }
}
