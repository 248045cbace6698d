/*
 * Login dialog that either logs in silently with a saved account or shows a container whose single
 * child page is swapped between account login, phone login, account registration and the one-key
 * registration result. Every successful path goes through loginSuccess, which sets a flag before
 * dismissing. The dismiss listener reads that flag to decide whether to report cancel code 211,
 * and then finishes the host Activity. A silent login that succeeds finishes the Activity
 * directly.
 */
package com.calrovel.game.sdk.view.center;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calrovel.game.sdk.QYSdkManager;
import com.calrovel.game.sdk.activity.SDKActivity;
import com.calrovel.game.sdk.data.InitDataContainer;
import com.calrovel.game.sdk.platform.QYPlatformLogin;
import com.calrovel.game.sdk.task.NewFetchSdkUrlParams;
import com.calrovel.game.sdk.task.SdkAsyncHttpProgressBarResponseHandler;
import com.calrovel.game.sdk.task.SdkAsyncHttpResponseHandler;
import com.calrovel.game.sdk.util.SdkUrl;
import com.calrovel.game.sdk.util.UserCookies;
import com.calrovel.game.sdk.util.Utils;
import com.calrovel.game.sdk.view.user.PhoneLoginView;
import com.calrovel.game.sdk.view.user.UserNameRegisterView;
import com.calrovel.game.sdk.widget.SdkDialog;
import com.daldara.game.common.TwitterRestClient;
import com.daldara.game.common.code.impl.JsonObjectCoder;
import com.daldara.game.common.code.impl.MD5Encode;
import com.daldara.game.common.util.UtilResources;
import com.daldara.game.sdk.SDKCallBackListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录主界面（SDKActivity 位置 1）
 * 有保存的账号且允许自动登录时直接登录，不显示界面；否则显示账号登录页，可切换到一键注册、
 * 手机注册、账号注册和客服。登录成功统一交给 QYPlatformLogin.loginSuccess，未登录就关闭时回调 211。
 */
public class LoginHomeDialog extends SdkDialog implements OnLoginTypeListener {

    private Activity mActivity;
    /**
     * When true, show never logs in automatically and the first page is the UserLoginView from the
     * user package.
     */
    private boolean isNotAutoLogin;
    /**
     * Set only in loginSuccess; the dismiss listener reads it so that a dismissal after a login is
     * not reported as a cancel.
     */
    private boolean isLoginSuccess = false;
    /**
     * Holds one page at a time; showPage replaces whatever is in it.
     */
    private FrameLayout mContainer;
    private View mBackView;
    /**
     * The page the back button returns to; while it is on screen the back button is hidden.
     */
    private View mFirstPage;

    public LoginHomeDialog(Activity activity, boolean isNotAutoLogin) {
        super(activity, UtilResources.getStyleId("qy_dialog_login"));
        mActivity = activity;
        this.isNotAutoLogin = isNotAutoLogin;
        // Views are built here, before show, so that the silent-login path already has a page
        // ready if it has to reveal the dialog.
        initViews();
    }

    private void initViews() {
        // The layout must be set before the findViewById calls below can find anything.
        setContentView(View.inflate(mActivity, UtilResources.getLayoutId("qy_login_home_dialog"), null));
        setCanceledOnTouchOutside(false);
        mContainer = (FrameLayout) findViewById(UtilResources.getId("qy_login_container"));
        mBackView = findViewById(UtilResources.getId("qy_login_back"));
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back always returns to the first page and drops the page on screen; opening that
                // page again builds a new one.
                showPage(mFirstPage);
            }
        });
        findViewById(UtilResources.getId("qy_login_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through the dismiss listener, so it reports 211 unless a login has
                // already succeeded.
                dismiss();
            }
        });
        findViewById(UtilResources.getId("qy_login_clause")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new UserClauseDialog(mActivity).show();
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!isLoginSuccess) {
                    SDKCallBackListener listener = QYSdkManager.defaultSDK().getOnLoginListener();
                    if (listener != null) {
                        listener.callBack(211, "取消登录");
                    }
                }
                // Every dismissal ends the host Activity, so this dialog lives exactly as long as
                // that Activity.
                mActivity.finish();
            }
        });
        // Two different classes share the name UserLoginView: the one from the user package is
        // written out in full, while the plain name refers to the class in this package, which
        // also receives this dialog to switch pages.
        if (isNotAutoLogin) {
            mFirstPage = new com.calrovel.game.sdk.view.user.UserLoginView(mActivity, this::loginSuccess);
        } else {
            mFirstPage = new UserLoginView(mActivity, this, this::loginSuccess);
        }
        // mFirstPage is assigned before this call, so the first page comes up with the back button
        // hidden.
        showPage(mFirstPage);
    }

    @Override
    public void show() {
        UserCookies userCookies = UserCookies.getInstance(mActivity);
        // Silent login runs only when it is not turned off, a login is saved, isPlatformLogin is
        // false and a password is stored. The dialog stays hidden during the request, and
        // showScreen reveals it if the login fails.
        if (!isNotAutoLogin && userCookies.isLogin() && !userCookies.isPlatformLogin()
                && !TextUtils.isEmpty(userCookies.getPwd())) {
            autoLogin(userCookies.getAccount(), userCookies.getPwd());
        } else {
            super.show();
        }
    }

    /**
     * Calls super.show so it skips the silent-login check above, which would otherwise start
     * another autoLogin. It does nothing while the Activity is finishing, because the window the
     * dialog would attach to is going away.
     */
    private void showScreen() {
        if (!mActivity.isFinishing()) {
            super.show();
        }
    }

    private void showPage(View page) {
        mContainer.removeAllViews();
        mContainer.addView(page);
        // INVISIBLE keeps the back button's space, so the header does not move between pages.
        mBackView.setVisibility(page == mFirstPage ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onLoginClickListener(int type) {
        // 1 is one-key registration, 2 phone login, 4 account registration and 5 customer service;
        // 3 and every other value are ignored.
        switch (type) {
            case 1:
                oneKeyRegister();
                break;
            case 2:
                // The dialog is passed on as the page switcher, so pages shown later can switch
                // pages too.
                showPage(new PhoneLoginView(mActivity, this::loginSuccess, this));
                break;
            case 4:
                showPage(new UserNameRegisterView(mActivity, this::loginSuccess, this));
                break;
            case 5:
                // Customer service opens SDKActivity at position 4 with the customer service URL,
                // and this dialog stays open underneath.
                Intent intent = new Intent(mActivity, SDKActivity.class);
                intent.putExtra("KEY_POSITION", 4);
                intent.putExtra(SDKActivity.INTENT_KEY_WEB_VIEW_URL, InitDataContainer.getInstance().getCustomerUrl());
                mActivity.startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 用保存的账号自动登录，不显示界面；失败时显示登录界面
     */
    private void autoLogin(final String account, final String password) {
        Log.d(QYSdkManager.QiYuSdkTag, "调用方法 -> 自动登录 autoLogin（）");
        Map<String, String> postMap = new HashMap<>();
        postMap.put("userName", account);
        // The saved password is not sent as it is; only its authEncode form goes in the request,
        // as userTemp.
        postMap.put("userTemp", new MD5Encode().authEncode(password, "YOUR_AUTH_ENCODE_KEY"));
        // Uses the handler without a progress bar, since nothing is on screen during this request.
        TwitterRestClient.post(SdkUrl.getNewUserUrl(SdkUrl.USER_LOGIN), new NewFetchSdkUrlParams(mActivity).fetchParams(postMap),
                new SdkAsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Map<String, String> headers, byte[] responseBody) {
                        Map<String, Object> map = decode(statusCode, responseBody);
                        // decode returns null unless status is present, so the parse below never
                        // sees a missing status.
                        if (map != null && Integer.parseInt(map.get("status").toString()) == 1) {
                            loginSuccess(map, password);
                        } else {
                            // The server message is shown when the reply could be decoded;
                            // otherwise a generic text is shown.
                            Utils.getInstance().toast(mActivity, map != null ? String.valueOf(map.get("msg")) : "自动登录失败，请重新登录");
                            // Both failure paths fall back to the normal login screen.
                            showScreen();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable error) {
                        Log.d(QYSdkManager.QiYuSdkTag, "自动登录失败 -> " + (error != null ? error.getMessage() : statusCode));
                        Utils.getInstance().toast(mActivity, "自动登录失败，请重新登录");
                        showScreen();
                    }
                });
    }

    /**
     * 一键注册：服务器生成账号和密码，显示给用户记下后再进入游戏
     */
    private void oneKeyRegister() {
        Log.d(QYSdkManager.QiYuSdkTag, "调用方法 -> 一键注册 oneKeyRegister（）");
        // With no network, checkNet has already shown a toast, so this just returns.
        if (!Utils.getInstance().checkNet(mActivity)) {
            return;
        }
        Utils.getInstance().showProgress(mActivity, "正在注册");
        // Passing null adds no fields of its own, so only the common SDK parameters are sent.
        TwitterRestClient.post(SdkUrl.getNewUserUrl(SdkUrl.USER_REGIST_AUTO), new NewFetchSdkUrlParams(mActivity).fetchParams(null),
                new SdkAsyncHttpProgressBarResponseHandler(mActivity) {
                    @Override
                    public void onSuccess(int statusCode, Map<String, String> headers, byte[] responseBody) {
                        Map<String, Object> map = decode(statusCode, responseBody);
                        if (map != null && Integer.parseInt(map.get("status").toString()) == 1) {
                            // The user is not logged in yet; the new account and password are
                            // shown first, and tapping enter calls loginSuccess.
                            showRegisteredAccount(map);
                        } else {
                            Utils.getInstance().toast(mActivity, map != null ? String.valueOf(map.get("msg")) : "注册失败，请重试");
                        }
                    }
                });
    }

    private void showRegisteredAccount(final Map<String, Object> map) {
        // Read once, so the password shown on screen is the same value later handed to
        // loginSuccess.
        final String password = String.valueOf(map.get("password"));
        View page = View.inflate(mActivity, UtilResources.getLayoutId("qy_one_key_register_view"), null);
        ((TextView) page.findViewById(UtilResources.getId("qy_register_account"))).setText("账号：" + map.get("userName"));
        ((TextView) page.findViewById(UtilResources.getId("qy_register_password"))).setText("密码：" + password);
        ((Button) page.findViewById(UtilResources.getId("qy_register_enter"))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginSuccess(map, password);
            }
        });
        // This page is not mFirstPage, so the back button shows; pressing it drops the page
        // without logging in.
        showPage(page);
    }

    /**
     * Returns null for a non-200 status, a null body, an undecodable body or a missing status, so
     * callers only check for null. For example, 200 with {"msg":"x"} gives null.
     */
    private Map<String, Object> decode(int statusCode, byte[] responseBody) {
        if (statusCode != 200 || responseBody == null) {
            return null;
        }
        String json = new String(responseBody);
        Log.d(QYSdkManager.QiYuSdkTag, "登录注册JSON结果 -> " + json);
        Map<String, Object> map = new JsonObjectCoder().decode(json, null);
        return map == null || map.get("status") == null ? null : map;
    }

    /**
     * The flag must be set before dismiss, because dismiss runs the listener that reads it. After
     * a silent login the dialog was never shown, so dismiss would not run that listener; the
     * Activity is finished directly instead.
     */
    private void loginSuccess(Map<String, Object> loginMap, String password) {
        isLoginSuccess = true;
        QYPlatformLogin.loginSuccess(mActivity, loginMap, password);
        if (isShowing()) {
            dismiss();
        } else {
            mActivity.finish();
        }
    }
}
