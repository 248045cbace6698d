/*
 * Shows the account login form and preloads it from saved login history. initViews wires the
 * submit and forgot-password clicks, then starts a background thread that reads this game's
 * history and messages HistoriesHandler on the view's thread. That handler enables the
 * select-account control and prefills the first record, decoding its stored password with the
 * device id. A history dialog reports the chosen account through SelectHandler, and submitting
 * posts the user name and encoded password, passing the decoded response and plaintext password to
 * OnLoginSuccessListener when the server returns status 1.
 */
package com.calrovel.game.sdk.view.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrovel.game.sdk.QYSdkManager;
import com.calrovel.game.sdk.activity.SDKActivity;
import com.calrovel.game.sdk.data.InitDataContainer;
import com.calrovel.game.sdk.data.LoginDataContainer;
import com.calrovel.game.sdk.data.LoginHistoryService;
import com.calrovel.game.sdk.data.bean.LoginHistory;
import com.calrovel.game.sdk.task.NewFetchSdkUrlParams;
import com.calrovel.game.sdk.task.SdkAsyncHttpProgressBarResponseHandler;
import com.calrovel.game.sdk.util.SdkUrl;
import com.calrovel.game.sdk.util.Utils;
import com.calrovel.game.sdk.widget.SelectHistoriesUserDialog;
import com.daldara.game.common.TwitterRestClient;
import com.daldara.game.common.code.impl.JsonObjectCoder;
import com.daldara.game.common.code.impl.MD5Decode;
import com.daldara.game.common.code.impl.MD5Encode;
import com.daldara.game.common.util.UtilResources;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：账号登陆界面
 */
public class UserLoginView extends FrameLayout implements View.OnClickListener {

    private Activity mActivity;
    private JsonObjectCoder mJsonObjectCoder;
    /**
     * Receives the decoded login response and the plaintext password after a status-1 reply.
     */
    private OnLoginSuccessListener mOnLoginSuccessListener;

    private MD5Encode mMd5Encode;


    public UserLoginView(Activity activity, OnLoginSuccessListener onLoginSuccessListener) {
        super(activity);
        this.mActivity = activity;
        this.mJsonObjectCoder = new JsonObjectCoder();
        this.mOnLoginSuccessListener = onLoginSuccessListener;
        this.mMd5Encode = new MD5Encode();
        this.initViews();
    }

    private EditText mEdtLoginUserName;
    private EditText mEdtLoginUserPassword;
    private Button mBtnLoginUserSubmit;

    private LinearLayout mLaySelectName;
    private LinearLayout mLayForgetPass;

    /**
     * Builds the form and schedules loading of the login history. The two handlers must exist
     * before the thread starts, because HistoriesRunnable reads mHandler.
     */
    private void initViews() {
        inflate(this.mActivity, UtilResources.getLayoutId("qy_login_user_view"), this);
        this.mEdtLoginUserName = (EditText) this.findViewById(UtilResources.getId("edt_loginUserUsername"));
        this.mEdtLoginUserPassword = (EditText) this.findViewById(UtilResources.getId("edt_loginUserPassword"));
        this.mBtnLoginUserSubmit = (Button) this.findViewById(UtilResources.getId("btn_loginUserSubmit"));

        // The same listener is set again when the history finishes loading, so the submit button
        // works both before and after that point.
        this.mBtnLoginUserSubmit.setOnClickListener(this);

        TextView txtKeFu = (TextView) this.findViewById(UtilResources.getId("tv_keFuQQ"));
        TextView txtLoginVersionName = (TextView) this.findViewById(UtilResources.getId("tv_loginVersionName"));

        // 设置 Fb 提示
        String fbTips = InitDataContainer.getInstance().getLoginFbTips();
        // The layout's default text stays when no tip is configured; only a non-empty tip replaces
        // it.
        if (!TextUtils.isEmpty(fbTips)) {
            txtKeFu.setText(fbTips);
        }
        txtLoginVersionName.setText(QYSdkManager.SDK_VERSION_NAME);

        // 选择之前登陆的账号
        this.mLaySelectName = (LinearLayout) this.findViewById(UtilResources.getId("ll_selectName"));

        // 忘记密码
        this.mLayForgetPass = (LinearLayout) this.findViewById(UtilResources.getId("ll_forgetPassword"));
        // The forgot-password link works right away. The select-account area gets its listener
        // only in HistoriesHandler, after the history read finishes.
        this.mLayForgetPass.setOnClickListener(this);

        // Handler() binds to the looper of the thread running initViews, so the background
        // thread's message is handled on that thread and may touch the views.
        this.mHandler = new HistoriesHandler();
        this.mSelectHandler = new SelectHandler();
        // 在子线程读取保存在本地的登陆记录，读取完成后更新登陆账号信息
        new Thread(new HistoriesRunnable()).start();
    }

    /**
     * Receives the single what == 1 message from HistoriesRunnable. Sending after the history
     * field is assigned makes that list visible to the handler.
     */
    private Handler mHandler;

    // 登陆历史记录
    private List<LoginHistory> mLoginHistories;

    // 用户选择历史记录
    private Handler mSelectHandler;

    @Override
    public void onClick(View view) {
        // The select-account branch only fires once HistoriesHandler has attached the listener.
        // The dialog gets the list loaded by then, which may be null if the read failed.
        if (view == this.mBtnLoginUserSubmit) {
            this.doLoginUser();
        } else if (view == this.mLaySelectName) {
            // 进行选择帐号，弹出 Dialog 进行选择
            new SelectHistoriesUserDialog(this.mActivity, mSelectHandler, this.mLoginHistories).show();
        } else if (view == this.mLayForgetPass) {
            // 点击忘记密码，跳转到 Web 页面
            Intent passIntent = new Intent(this.mActivity, SDKActivity.class);
            // Opens SDKActivity with the configured forgot-password URL as its web view address;
            // the KEY_POSITION value is interpreted by that activity.
            passIntent.putExtra("KEY_POSITION", 4);
            passIntent.putExtra(SDKActivity.INTENT_KEY_WEB_VIEW_URL, InitDataContainer.getInstance().getForgotPwdUrl());
            this.mActivity.startActivity(passIntent);
        }
    }

    /**
     * 描述：登陆提交信息
     * 步骤：
     * 1、校验登陆的账号、密码是否合格，如果不合格则直接返回
     * 2、对密码加密后作为请求参数
     * 3、通过 TwitterRestClient 发起 http 请求进行登陆
     */
    private void doLoginUser() {
        // Checks the account and password formats, then posts the user name and the encoded
        // password as userTemp. Unlike the registration views, no network check runs first.
        Log.d(QYSdkManager.QiYuSdkTag, "调用方法 -> 登录 doLoginUser（）");
        String loginUser = this.mEdtLoginUserName.getText().toString();
        final String loginPassword = this.mEdtLoginUserPassword.getText().toString();

        // 1、校验输入的账号、密码是否符合登陆的要求
        if (!Utils.getInstance().formatUser(this.mActivity, loginUser)) {
            return;
        }
        if (!Utils.getInstance().formatPass(this.mActivity, loginPassword)) {
            return;
        }

        Map<String, String> postMap = new HashMap<>();
        postMap.put("userName", loginUser);
        // 密码加密处理后作为参数传递，参数1：待加密的密码，参数2：加密密钥
        postMap.put("userTemp", this.mMd5Encode.authEncode(loginPassword, "YOUR_AUTH_ENCODE_KEY"));

        // The request is asynchronous; the progress dialog belongs to the shared handler subclass
        // passed below.
        Utils.getInstance().showProgress(mActivity, "正在登录");
        TwitterRestClient.post(SdkUrl.getNewUserUrl(SdkUrl.USER_LOGIN), new NewFetchSdkUrlParams(this.mActivity)
                        .fetchParams(postMap),
                new SdkAsyncHttpProgressBarResponseHandler(this.mActivity) {
                    @Override
                    public void onSuccess(int statusCode, Map<String, String> headers, byte[] responseBody) {
                        //1、获取网络传递的数据
                        String json = new String(responseBody);
                        Log.d(QYSdkManager.QiYuSdkTag, "登录JSON结果 -> " + json);


                        // 2、解析结果，失败时提示用户
                        Map<String, Object> map = mJsonObjectCoder.decode(json, null);
                        // Unlike the registration views, a non-200 status reaching onSuccess shows
                        // a generic retry message.
                        if (statusCode == 200) {
                            if (Integer.parseInt(map.get("status").toString()) == 1) {
                                // loginPassword is final so this anonymous handler can hand the
                                // plaintext to the listener.
                                mOnLoginSuccessListener.onLoginSuccess(map, loginPassword);
                            } else {
                                Utils.getInstance().toast(mActivity, map.get("msg").toString());
                            }
                        } else {
                            Utils.getInstance().toast(mActivity, "登录失败，请重试");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        // Only logs here; any user-facing message comes from the base handler's
                        // onFailure.
                        Log.d(QYSdkManager.QiYuSdkTag, "登录失败 -> " + error.getMessage());
                    }
                });
    }

    /**
     * 描述：读取登陆历史记录线程
     */
    private class HistoriesRunnable implements Runnable {
        /**
         * Runs off the view's thread. Any exception while reading is printed and swallowed, and
         * the message below is still sent, so the select control is always enabled, with
         * mLoginHistories possibly left null.
         */
        @Override
        public void run() {
            try {
                String gameName = LoginDataContainer.getInstance().getGameName();
                mLoginHistories = new LoginHistoryService(mActivity).findbyGameNameAll(gameName);
                Log.d("HistoriesRunnable", mLoginHistories.toArray().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // obtainMessage reuses a pooled Message targeted at mHandler.
            Message msg = mHandler.obtainMessage();
            msg.what = 1;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 描述：展示最近登陆记录处理类
     */
    @SuppressLint("HandlerLeak")
    private class HistoriesHandler extends Handler {
        /**
         * Overrides dispatchMessage rather than handleMessage, so every message comes here
         * directly and only what == 1 is acted on.
         */
        @Override
        public void dispatchMessage(Message msg) {
            if (msg.what == 1) {
                mBtnLoginUserSubmit.setOnClickListener(UserLoginView.this);
                // 选择登录
                mLaySelectName.setOnClickListener(UserLoginView.this);

                // 如果存在历史登陆记录
                if (mLoginHistories != null && mLoginHistories.size() > 0) {
                    // Prefills from the record at index 0 of the list returned by
                    // findbyGameNameAll. The saved password is decoded with the device id as the
                    // key, so a record saved on another device will not decode to the same text.
                    LoginHistory loginHistory = mLoginHistories.get(0);
                    mEdtLoginUserName.setText(loginHistory.getAccount());
                    mEdtLoginUserPassword.setText(new MD5Decode().authcodeDecode(mLoginHistories.get(0).getPassword(), Utils.getInstance()
                            .getDeviceId(mActivity)));
                }
            }
        }
    }

    /**
     * Receives the account chosen in SelectHistoriesUserDialog. The message's Bundle must carry
     * "account" and "password", and both are written into the form as given.
     */
    private class SelectHandler extends Handler {
        @Override
        public void dispatchMessage(Message msg) {
            Bundle bundle = msg.getData();
            // 填入所选账号
            mEdtLoginUserName.setText(bundle.getString("account"));
            // 填入所选账号的密码
            mEdtLoginUserPassword.setText(bundle.getString("password"));
        }
    }

    /**
     * 描述：登陆成功回调接口
     */
    public interface OnLoginSuccessListener {
        /**
         * map is the decoded JSON response; password is the plaintext the user typed, not the
         * encoded userTemp that was sent.
         */
        void onLoginSuccess(Map<String, Object> map, String password);
    }
}
