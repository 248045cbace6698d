/*
 * Stand-in for the GuoPan SDK's sign-in and billing service (com.obsato.sdk.proguard.api.HTApiImpl),
 * which cannot be had here. Plain and computed from its input:
 * - initSdk: 0 with an app id and key, 2 (config error) without;
 * - login: after init, makes a uin and a token from the app id and a login counter; before init 1;
 * - queryCertInfo / openCertWindow: the player's real-name record is the ID card in mCertIdCard
 *   (null: not certified), the age is computed from its birth date; the cert window certifies with
 *   mCertWindowIdCard, the ID card the player types in (null: the player closes the window);
 * - buy: refuses orders without item name, item id or serial number (2); otherwise UNPAID (1)
 *   unless a test's own call sets mPaid; every order is kept;
 * - uploadPlayerInfo: 0 for a logged-in player with player and server id, else 1; kept;
 * - exit: its own confirm dialog on the activity (确定 1, 取消 7; no usable activity 6);
 * - playerLogout(): the player logs out inside the SDK, which tells the inner-event observer.
 */
package com.obsato.sdk.proguard.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import com.daldara.game.common.util.Md5;
import com.obsato.sdk.HTBuyParams;
import com.obsato.sdk.HTBuyResult;
import com.obsato.sdk.HTExitResult;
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
import com.obsato.sdk.proguard.loader.ApiLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HTApiImpl implements IHTApi {
    private static final String TAG = "HTApiImpl";

    /** 最近创建的实例 */
    public static HTApiImpl mLatest;
    /** 玩家的实名记录（身份证号），null 表示未实名 */
    public static String mCertIdCard;
    /** 玩家在实名窗口里填写的身份证号，null 表示玩家关闭窗口 */
    public static String mCertWindowIdCard;
    /** 支付结果：未支付，除非测试自己设为已支付 */
    public static boolean mPaid = false;
    /** 收到的订单与角色上报 */
    public static final List<HTBuyParams> mOrders = new ArrayList<>();
    public static final List<HTPlayerInfo> mPlayerInfos = new ArrayList<>();

    private static int mLoginCount = 0;

    private Activity mActivity;
    private String mAppId;
    private String mAppKey;
    private boolean mIsInit = false;
    private String mUin;
    private String mToken;
    private IHTInnerEventObsv mInnerEventObsv;

    public HTApiImpl() {
        mLatest = this;
        ApiLoader.getInstance().setLoaded();
    }

    @Override
    public void setSDKInnerEventObserver(IHTInnerEventObsv observer) {
        mInnerEventObsv = observer;
    }

    @Override
    public void initSdk(Activity activity, String appId, String appKey, IHTInitObsv observer) {
        mActivity = activity;
        mAppId = appId;
        mAppKey = appKey;
        mIsInit = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
        Log.i(TAG, "初始化：appId=" + appId + " 结果=" + mIsInit);
        observer.onInitFinish(new HTInitResult(mIsInit ? 0 : 2));
    }

    @Override
    public void login(Activity activity, IHTUserObsv observer) {
        mActivity = activity;
        if (!mIsInit) {
            observer.onFinish(new HTUserResult(1));
            return;
        }
        mLoginCount++;
        mUin = "gp" + Md5.MD5(mAppId + ":" + mLoginCount).substring(0, 10);
        mToken = Md5.MD5(mUin + ":" + mAppKey + ":" + mLoginCount);
        Log.i(TAG, "登录成功：uin=" + mUin);
        observer.onFinish(new HTUserResult(0));
    }

    @Override
    public String getLoginUin() {
        return mUin;
    }

    @Override
    public String getLoginToken() {
        return mToken;
    }

    @Override
    public void queryCertInfo(IHTQueryCertInfoObsv observer) {
        HTQueryCertInfo info = new HTQueryCertInfo();
        if (mUin == null) {
            observer.onQueryCertInfoFinish(new HTQueryCertResult(1), info);
            return;
        }
        info.mHasCertified = ageOf(mCertIdCard) >= 0;
        info.mAge = Math.max(ageOf(mCertIdCard), 0);
        observer.onQueryCertInfoFinish(new HTQueryCertResult(0), info);
    }

    @Override
    public void openCertWindow(IHTOpenCertObsv observer) {
        if (mUin == null) {
            observer.onOpenCertWindowFinish(new HTOpenCertResult(0));
        } else if (mCertWindowIdCard == null || ageOf(mCertWindowIdCard) < 0) {
            observer.onOpenCertWindowFinish(new HTOpenCertResult(1));
        } else {
            mCertIdCard = mCertWindowIdCard;
            observer.onOpenCertWindowFinish(new HTOpenCertResult(2));
        }
    }

    @Override
    public void buy(HTBuyParams params, IHTBuyObsv observer) {
        mOrders.add(params);
        Log.i(TAG, "收到订单：" + params);
        int errCode;
        if (TextUtils.isEmpty(params.mItemName) || TextUtils.isEmpty(params.mItemId)
                || TextUtils.isEmpty(params.mSerialNumber)) {
            errCode = 2;
        } else if (mUin == null || !mPaid) {
            errCode = 1;
        } else {
            errCode = 0;
        }
        observer.onPayFinish(new HTBuyResult(errCode));
    }

    @Override
    public void uploadPlayerInfo(HTPlayerInfo playerInfo, IHTUploadPlayerInfoObsv observer) {
        mPlayerInfos.add(playerInfo);
        Log.i(TAG, "角色上报：type=" + playerInfo.mType + " playerId=" + playerInfo.mPlayerId);
        boolean ok = mUin != null && !TextUtils.isEmpty(playerInfo.mPlayerId) && !TextUtils.isEmpty(playerInfo.mServerId);
        observer.onUploadFinish(new HTUploadPlayerInfoResult(ok ? 0 : 1));
    }

    @Override
    public void exit(final IHTExitObsv observer) {
        if (mActivity == null || mActivity.isFinishing()) {
            observer.onExitFinish(new HTExitResult(6));
            return;
        }
        new AlertDialog.Builder(mActivity)
                .setMessage("确定退出游戏吗？")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        observer.onExitFinish(new HTExitResult(1));
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        observer.onExitFinish(new HTExitResult(7));
                    }
                }).show();
    }

    /** 玩家在SDK界面里注销 */
    public void playerLogout() {
        mUin = null;
        mToken = null;
        if (mInnerEventObsv != null) {
            mInnerEventObsv.onSdkLogout();
        }
    }

    /** 18位身份证的周岁年龄；无效时 -1 */
    private static int ageOf(String idCard) {
        if (idCard == null || !idCard.matches("\\d{17}[\\dXx]")) {
            return -1;
        }
        int year = Integer.parseInt(idCard.substring(6, 10));
        int monthDay = Integer.parseInt(idCard.substring(10, 14));
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - year;
        if ((now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH) < monthDay) {
            age--;
        }
        return age;
    }
}
