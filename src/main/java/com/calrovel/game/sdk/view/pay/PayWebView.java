/*
 * Loads a signed pay page in a JavaScript-enabled WebView and lets the page drive native steps
 * through a bridge registered as appAndroidJS. The constructor reads the amount, product and role
 * strings from the Bundle, configures the view, builds the URL from the login token, shared
 * request parameters and those strings, then loads it. Bridge methods are called off the UI
 * thread, so most post their work through mHandler or mMainThreadHandler before touching the view
 * or activity. Success and cancel both report to the SDK pay listener and then finish the
 * activity. onPageFinished and loadSandCashUrl share two captured addresses that drive a delayed
 * reload of a stalled page.
 */
package com.calrovel.game.sdk.view.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.calrovel.game.sdk.QYSdkManager;
import com.calrovel.game.sdk.data.LoginDataContainer;
import com.calrovel.game.sdk.task.NewFetchSdkUrlParams;
import com.calrovel.game.sdk.task.PayPlatformCallBackListener;
import com.calrovel.game.sdk.task.alipay.Alipay;
import com.calrovel.game.sdk.util.SdkUrl;
import com.calrovel.game.sdk.util.Utils;
import com.calrovel.game.sdk.view.center.BindIdentifyDialog;
import com.calrovel.game.sdk.view.web.BoRanWebChromeClient;
import com.calrovel.game.sdk.view.web.BoRanWebViewClient;
import com.calrovel.game.sdk.view.web.BoRanWebViewDownLoadListener;
import com.daldara.game.common.util.UtilResources;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付的web视图
 */
public class PayWebView extends WebView {

    private static final String TAG = "PayWebView";

    public static final int PAY_COIN = 1;//充值余额流程
    public static final int PAY_GAME = 2;//游戏内直接充值

    private Activity mActivity;
    private String mUrl;
    /**
     * Bound to the looper of the thread that constructs the view; bridge callbacks post through it
     * to get back onto that thread.
     */
    private Handler mHandler = new Handler();
    private float mMoney;//订单金额
    private String mProductName;//产品名称
    private ClipboardManager mClipboardManager;

    private String mExtInfo;
    private String mServerId;
    private String mRoleId;
    private String mRoleName;

    public PayWebView(Activity activity, Bundle bundle) {
        super(activity);
        mActivity = activity;
        // A missing KEY_MONEY reads as 0, since Bundle.getFloat defaults to 0.0f.
        this.mMoney = bundle.getFloat("KEY_MONEY");
        this.mProductName = bundle.getString("KEY_PRDUCTNAME");
        this.mExtInfo = bundle.getString("KEY_EXTINFO");
        this.mServerId = bundle.getString("KEY_SERVERID");
        this.mRoleId = bundle.getString("KEY_ROLEID");
        this.mRoleName = bundle.getString("KEY_ROLENAME");
        mClipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        initView();

        // Built after configuration, so the bridge and clients are in place before the first load.
        // It is an empty string when no user token exists.
        mUrl = genUrl();
        try {
            // Any exception from the debug-setting lookup is only logged, so the page still loads.
            if (QYSdkManager.defaultSDK().getBoRanSdkSetting().isDEBUG()) {
                Log.i(QYSdkManager.QiYuSdkTag, "url：" + mUrl);
            }
        } catch (Exception e) {
            Log.i(QYSdkManager.QiYuSdkTag, "支付页面检查DEBUG：" + e.getMessage());
        }
        loadUrl(mUrl);
    }

    private void initView() {
        configWebView();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void configWebView() {
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        WebSettings webSettings = getSettings();
        webSettings.setSaveFormData(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        // 不显示内置缩放控件
        webSettings.setBuiltInZoomControls(false);
        // 清除缓存，以避免脏读
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        requestFocus();
        // 清除缓存
        this.clearCache(true);

        // 清除历史记录
        this.clearHistory();

        // 清除表单数据
        this.clearFormData();
        setWebChromeClient(new BoRanWebChromeClient(mActivity));
        setWebViewClient(new BoRanWebViewClient(mActivity, false, false));
        setDownloadListener(new BoRanWebViewDownLoadListener(mActivity));

        // Consumes every Back key-down. On a page whose URL contains _6lyx_init_home it asks the
        // page's closePayNative script to close; elsewhere it steps back in history.
        setOnKeyListener(new OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Check if the key event was the Back button being pressed
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_DOWN){

                    // getUrl() can return null before any page has loaded; the resulting exception
                    // is only logged, and the key is still consumed.
                    try {
                        if (getUrl().contains("_6lyx_init_home")) {
                            loadUrl("javascript: closePayNative()");
                        } else {
                            goBack();
                        }
                    }catch (Exception e){
                        Log.i(QYSdkManager.QiYuSdkTag, "判断官方地址失败：" + e.getMessage());
                    }

                    return true;
                }
                // If it wasn't the Back key, bubble up to the
                // default system behavior
                return false;
            }
        });
        // Page scripts reach every @JavascriptInterface method of JSInterfaceObj under the name
        // appAndroidJS.
        addJavascriptInterface(new JSInterfaceObj(), "appAndroidJS");
    }

    /**
     * With no stored token it shows a toast and returns an empty string, which the constructor
     * then passes to loadUrl.
     */
    private String genUrl() {
        String token = LoginDataContainer.getInstance().getUserToken();
        if (TextUtils.isEmpty(token)) {
            Utils.getInstance().toast(mActivity, "没有登录");
            return "";
        }

        // Starts from the shared request parameters and adds the order fields. orderMoney is the
        // float's String.valueOf form; for example, 12.5f gives "12.5".
        Map<String, String> map = new NewFetchSdkUrlParams(mActivity).fetchParams(null);
        map.put("serverId", mServerId);
        map.put("orderMoney", String.valueOf(mMoney));
        map.put("roleId", mRoleId);
        map.put("roleName", mRoleName);
        map.put("product", mProductName);
        map.put("extInfo", mExtInfo);
        // SdkUrl.genParamsStr turns the map and a key into the query string, which is appended
        // after "?" to the pay address held by LoginDataContainer.
        String url = LoginDataContainer.getInstance().getPayWebViewUrl() + "?" + SdkUrl.genParamsStr(map, "YOUR_SIGN_KEY");
        Log.d("PayWebView:", "url--" + url);
        return url;
    }

    /* -------------------------------------------- 供JS调用的方法 ---------------------------------------------------*/
    class JSInterfaceObj {
        /**
         * Unlike mHandler, this handler always targets the main looper, whichever thread built the
         * view.
         */
        private final Handler mMainThreadHandler = new Handler(Looper.getMainLooper());
        /**
         * mGhStaticUrl and mBackUrl are filled by loadSandCashUrl and cleared when onPageFinished
         * gets isBack "true". Both must be set for the stall check to run.
         */
        private String mGhStaticUrl;
        private String mBackUrl;

        /**
         * 支付成功，传递订单号给游戏客户端
         *
         * @param orderNum
         */
        @JavascriptInterface
        public void paySuccess(final String orderNum) {
            // Posted so the listener callback and finish run on the view's thread rather than the
            // bridge thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Log.d("qy_pay", "支付结果：支付成功--paySuccess（）--orderNum：" + orderNum);
                    callBackSuccess(orderNum);
                }
            });
        }

        @JavascriptInterface
        public void payCancel() {
            Log.d("qy_pay", "支付结果：取消支付--payCancel（）");
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    // Same cancel report as the amount dialog, code 221 with the qy_pay_cancel
                    // text, and then the activity closes.
                    QYSdkManager.defaultSDK().getOnPayListener().callBack(221, mActivity.getResources().getString(UtilResources.getStringId("qy_pay_cancel")));
                    mActivity.finish();
                }
            });
        }

        /**
         * 判断是否有微信客户端
         */
        @JavascriptInterface
        public void haveWeChat() {
            Log.d("qy_pay", "去支付--haveWeChat（）");
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    // Answers the page by calling its haveWeChat function with 1 if checkApkExist
                    // finds the package, and 2 otherwise.
                    String str = "javascript: haveWeChat("
                            + (checkApkExist(mActivity, "com.tencent.mm") == true ? 1
                            : 2) + ")";
                    Log.d("qy_pay", "去支付--haveWeChat（）--" + str);
                    loadUrl(str);
                }
            });
        }

        @JavascriptInterface
        public void androidAliPay(String product_name, String pay_money,
                                  String cooperator_order_no) {
            Alipay alipay = new Alipay(mActivity);//支付宝
            // PAY_GAME is passed to the payment helper as the flow type. Only messageCode 1 is
            // forwarded, as a success with msg as the order number; other codes report nothing and
            // leave the page open.
            alipay.doAlipay(product_name, pay_money, cooperator_order_no, PAY_GAME, new PayPlatformCallBackListener() {

                @Override
                public void callBack(int messageCode, String msg) {
                    if (messageCode == 1) {
                        Log.d("qy_pay", "androidAliPay（）--code：" + messageCode + "msg--" + msg);
                        callBackSuccess(msg);
                    }
                }
            });
        }

        @JavascriptInterface
        public void webGoBack() {
            mHandler.post(new Runnable() {

                @Override
                public void run() {

                    // Goes back only when there is history, so the first page never navigates
                    // away.
                    if (canGoBack()) {
                        goBack();
                    }
                }
            });
        }

        @JavascriptInterface
        public void copyText(final String content) {
            mMainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The clip is stored with a null label, and the toast then confirms the copy.
                    mClipboardManager.setPrimaryClip(ClipData.newPlainText(null, content));
                    Toast.makeText(mActivity, "内容复制成功", Toast.LENGTH_SHORT).show();
                }
            });
        }


        @JavascriptInterface
        public void bindIdentify() {
            mMainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    new BindIdentifyDialog(mActivity).show();
                }
            });
        }

        @JavascriptInterface
        public void onPageFinished(final String isBack, String url) {
            // isBack must be non-null, since equals is called on it. "true" drops both captured
            // addresses and reloads the initial signed URL.
            if (isBack.equals("true")) {
                mGhStaticUrl = null;
                mBackUrl = null;
                mMainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadUrl(mUrl);//返回初始页面
                    }
                });
            } else if (mGhStaticUrl != null && mBackUrl != null && url.startsWith(mGhStaticUrl)) {
                //如果超过五秒还是sandcash的加载页面,说明界面很可能卡死了,这时加载返回地址
                mMainThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again after 5000 ms against the current URL, because by then the
                        // page may have moved on or an isBack call may have cleared the addresses.
                        if (mGhStaticUrl != null && mBackUrl != null && getUrl().startsWith(mGhStaticUrl)) {
                            loadUrl(mBackUrl);
                        }
                    }
                }, 5000);
            }
        }

        @JavascriptInterface
        public void loadSandCashUrl(String isBack, String html) throws UnsupportedEncodingException {
            // isBack "true" means the page is being torn down, so nothing is captured or loaded.
            if (isBack.equals("true")) {//销毁界面无动作
                return;
            }

            Matcher urlMatcher = Pattern.compile(".*?(https://.*)</body>.*").matcher(html);
            if (!urlMatcher.find()) return;
            String url = urlMatcher.group(1).replace("&amp;", "&");

            //获取mGhStaticUrl
            Matcher ghStaticMatcher = Pattern.compile(".*?gh_static_url=(.*?)&.*").matcher(url);
            // Each parameter must be followed by "&". If one is not matched the method returns,
            // and mGhStaticUrl may already hold its new value.
            if (!ghStaticMatcher.find()) return;
            // For example, "gh_static_url=a%2Fb&x=1" stores "a/b" after UTF-8 URL decoding.
            mGhStaticUrl = URLDecoder.decode(ghStaticMatcher.group(1), "utf-8");

            //获取backUrl
            Matcher backUrlMatcher = Pattern.compile(".*?return_url=(.*?)&.*").matcher(url);
            if (!backUrlMatcher.find()) return;
            mBackUrl = URLDecoder.decode(backUrlMatcher.group(1), "utf-8");


            // Reached only after both addresses are captured; the extracted URL is then loaded on
            // the main thread.
            mMainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadUrl(url);
                }
            });
        }

    }

    /**
     * Finishing goes through mHandler, so a caller on another thread still has finish run on the
     * handler's thread.
     */
    public void close() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mActivity.finish();
            }
        });

    }

    //支付调用成功接口
    private void callBackSuccess(String orderNum) {
        // Code 223 with the order number goes to the SDK pay listener before the activity
        // finishes.
        QYSdkManager.defaultSDK().getOnPayListener().callBack(223, orderNum);
        mActivity.finish();
    }

    /**
     * 检查是否有某个包名的应用
     *
     * @param context 上下文对象
     * @param pkg     包名
     * @return true 有    false 没有
     */
    private boolean checkApkExist(Context context, String pkg) {
        // Null or empty names count as not installed. Otherwise getApplicationInfo throws
        // NameNotFoundException for an absent package, which maps to false.
        if (pkg == null || "".equals(pkg))
            return false;
        try {
            context.getPackageManager()
                    .getApplicationInfo(pkg,
                            PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
