/*
 * Starts a payment from the shared pay data by posting an order-initialization request, then on a
 * good reply either opens the SDK's own pay screen or hands the server's order to a pluggable
 * platform SDK. A lazily created singleton holds the platform SDK, the last activity and web view,
 * and the pay-way code. setPlatformSdk must be called before platformPay for a channel code to be
 * sent instead of the boRan default. Platform SDK results come back through one shared listener
 * that turns channel codes into the game pay listener's 221, 222 and 223 codes.
 */
package com.calrovel.game.sdk.platform;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.calrovel.game.sdk.QYSdkManager;
import com.calrovel.game.sdk.QYSdkSetting;
import com.calrovel.game.sdk.activity.SDKActivity;
import com.calrovel.game.sdk.task.NewFetchSdkUrlParams;
import com.calrovel.game.sdk.task.SdkAsyncHttpStandardResponseHandler;
import com.calrovel.game.sdk.util.DaldaRaProgress;
import com.calrovel.game.sdk.util.SdkUrl;
import com.calrovel.game.sdk.util.Utils;
import com.calrovel.game.sdk.view.pay.PayWebView;
import com.daldara.game.common.TwitterRestClient;
import com.daldara.game.common.code.impl.JsonObjectCoder;

import java.util.HashMap;
import java.util.Map;

public class QYPlatformPay {
    private static QYPlatformPay mInstance;

    /**
     * Creates the single instance on first use; the second null check inside the class lock stops
     * two threads that both saw null from each building one.
     */
    public static QYPlatformPay getInstance() {
        if (mInstance == null) {
            synchronized (QYPlatformPay.class) {
                if (mInstance == null) {
                    mInstance = new QYPlatformPay();
                }
            }
        }
        return mInstance;
    }

    /**
     * Optional channel SDK; when it is null, the pay-way code becomes boRan and platFormSdkPay
     * does nothing.
     */
    private QYIPlatformSdk mPlatformSdk;

    public QYPlatformPay setPlatformSdk(QYIPlatformSdk sdk) {
        this.mPlatformSdk = sdk;
        return this;
    }

    private QYPlatformPay() {

    }

    private Activity mActivity;
    /**
     * Read once when the singleton is constructed and passed unchanged to every platform SDK pay
     * call.
     */
    private QYSdkSetting mBoRanSdkSetting = QYSdkManager.defaultSDK().getBoRanSdkSetting();
    private String mPayWayCode;

    /**
     * Remembers the activity for error toasts, then starts the server round trip; the outcome
     * arrives later through the response handler, not as a return value.
     */
    public void platformPay(Activity activity) {
        this.mActivity = activity;
        initPayChannel(activity);
    }

    private void initPayChannel(final Activity activity) {
        Log.d(QYSdkManager.QiYuSdkTag, "调用方法 -> 初始化支付数据信息 initPayChannel()");
        Map<String, String> postMap = new HashMap<String, String>();

        if (mPlatformSdk != null) {
            mPayWayCode = mPlatformSdk.getPayWayCode(activity);
        } else {
            mPayWayCode = "boRan";
        }

        postMap.put("money", String.valueOf(QYSdkManager.payData.getMoney()));
        postMap.put("serverId", QYSdkManager.payData.getServerId());
        postMap.put("roleId", QYSdkManager.payData.getRoleId());
        // The sign is computed while the map holds only money, serverId and roleId, so the fields
        // added after it are sent but not covered by it.
        postMap.put("sign", SdkUrl.getSign(postMap, "YOUR_SIGN_KEY"));
        postMap.put("extInfo", QYSdkManager.payData.getExtInfo());
        postMap.put("roleName", QYSdkManager.payData.getRoleName());
        postMap.put("payWayCode", mPayWayCode);
        postMap.put("product", QYSdkManager.payData.getProductName());

        // Shown before the request and dismissed in onFinish below, whichever callback ran first.
        DaldaRaProgress.getInstance(activity).showProgress("加载中");
        TwitterRestClient.post(SdkUrl.getNewPayUrl(SdkUrl.PAY_INIT), new NewFetchSdkUrlParams(activity).fetchParams(postMap), new SdkAsyncHttpStandardResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Map<String, String> headers, byte[] response) {
                String respString = new String(response);
                Log.d(QYSdkManager.QiYuSdkTag, "初始化支付数据信息JSON结果 -> " + respString);
                // A non-200 success reports 222 to the pay listener, while a body status other
                // than 1 only toasts the server's msg and never calls the pay listener.
                if (statusCode == 200) {
                    Map<String, Object> map = new JsonObjectCoder().decode(respString, null);
                    if (Integer.parseInt(map.get("status").toString()) == 1) {

                        // payMode为1或主渠道时使用SDK内置支付页面，否则走渠道SDK支付
                        if (Integer.parseInt(map.get("payMode").toString()) == 1 || QYSdkManager.defaultSDK().getPlatformName().equals("yxchannelmain")) {
                            boRanPay(activity);
                        } else {
                            final Map<String, Object> orderDataMap = (Map<String, Object>) map.get("orderInfo");
                            // The channel SDK call is posted to the UI thread, and the null web
                            // view makes the listener use its non-web branch.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    platFormSdkPay(activity, orderDataMap.get("orderNum").toString(), orderDataMap.get("orderMoney").toString(), null);
                                }
                            });
                        }
                    } else {
                        String errMsg = map.get("msg").toString();
                        Utils.getInstance().toast(mActivity, errMsg);
                    }
                } else {
                    QYSdkManager.defaultSDK().getOnPayListener().callBack(222, "支付失败 pay mode 3（statusCode=" + statusCode + "）");
                }
            }

            @Override
            public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable error) {
                // error may be null, so an empty string is used in its place in the message.
                QYSdkManager.defaultSDK().getOnPayListener().callBack(222, "支付失败 pay mode 1（statusCode=" + statusCode + "_error=" + (error != null ? error.toString() : "") + "）");
                Log.d(QYSdkManager.QiYuSdkTag, "初始化支付数据信息失败 -> " + (error != null ? error.getMessage() : ""));
            }

            @Override
            public void onFinish() {
                DaldaRaProgress.getInstance(activity).dissmissProgress();
            }
        });
    }

    /**
     * Opens SDKActivity on position 2 with every pay field as an extra; it makes no server call
     * and passes no order number.
     */
    private void boRanPay(Activity activity) {
        Intent intent = new Intent(activity, SDKActivity.class);
        intent.putExtra("KEY_POSITION", 2);
        intent.putExtra("KEY_MONEY", QYSdkManager.payData.getMoney());
        intent.putExtra("KEY_PRDUCTNAME", QYSdkManager.payData.getProductName());
        intent.putExtra("KEY_EXTINFO", QYSdkManager.payData.getExtInfo());
        intent.putExtra("KEY_SERVERID", QYSdkManager.payData.getServerId());
        intent.putExtra("KEY_ROLEID", QYSdkManager.payData.getRoleId());
        intent.putExtra("KEY_ROLENAME", QYSdkManager.payData.getRoleName());
        activity.startActivity(intent);
    }

    /**
     * Writes the server order number and amount into the shared pay data before the channel SDK
     * reads it; Float.valueOf turns "6.00" into 6.0 and throws NumberFormatException on a
     * non-numeric amount.
     */
    public void platFormSdkPay(Activity activity, String orderNum, String money, PayWebView payWebView) {
        this.mPayWebView = payWebView;
        this.mActivity = activity;
        QYSdkManager.payData.setBoRanOrderNum(orderNum);
        QYSdkManager.payData.setMoney(Float.valueOf(money));
        if (mPlatformSdk != null) {
            mPlatformSdk.payPlatformSdk(activity, QYSdkManager.payData, mBoRanSdkSetting, mPlatformCallBackListener);
        }
    }

    private PayWebView mPayWebView;
    /**
     * With a web view, codes 6 and 9 report 223 and close the view, and other codes are ignored;
     * without one, 6 and 9 report 223, 7 reports 221 as cancelled and any other code 222 as
     * failed. isShowBrProgress is not read.
     */
    private QYPlatformCallBackListener mPlatformCallBackListener = new QYPlatformCallBackListener() {

        @Override
        public void callBack(int code, String msg, boolean isShowBrProgress) {
            if (mPayWebView != null) {
                switch (code) {
                    case 6:
                        QYSdkManager.defaultSDK().getOnPayListener().callBack(223, msg);
                        mPayWebView.close();// 关闭WebView
                        break;
                    case 9:
                        QYSdkManager.defaultSDK().getOnPayListener().callBack(223, msg);
                        mPayWebView.close();// 关闭WebView
                        break;
                    default:
                        break;
                }
            } else {
                switch (code) {
                    case 6:
                        QYSdkManager.defaultSDK().getOnPayListener().callBack(223, msg);
                        break;
                    case 7:
                        QYSdkManager.defaultSDK().getOnPayListener().callBack(221, "支付已取消");
                        break;
                    case 9:
                        QYSdkManager.defaultSDK().getOnPayListener().callBack(223, "支付完成，等待结果");
                        break;
                    default:
                        QYSdkManager.defaultSDK().getOnPayListener().callBack(222, "支付失败");
                        break;
                }
            }
        }
    };

}
