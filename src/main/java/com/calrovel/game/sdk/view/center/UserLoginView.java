/*
 * Builds the account login panel: the SDK title, username and password fields, a login button,
 * register shortcuts, a customer-service entry, a forgot-password link and a saved-accounts
 * picker. Construction inflates the layout, wires the clicks and starts a background thread that
 * loads the saved logins for the current game. A handler on the constructing thread then fills in
 * the first saved account and its decoded password. Register and service taps go to the
 * OnLoginTypeListener as number codes. The login button checks the input and posts the username
 * with an encoded password, and a reply with status 1 is handed to the OnLoginSuccessListener.
 */
package com.calrovel.game.sdk.view.center;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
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

public class UserLoginView extends FrameLayout implements View.OnClickListener {

    private Activity mActivity;
    private TextView mBrGamePlatform;
    private TextView mOneKeyRegister;
    private TextView mKFTips;
    private TextView mPhoneNumberRegister;
    private TextView mUserNameRegister;
    private EditText mEdtLoginUserName;
    private EditText mEdtLoginUserPassword;
    private ImageView mAccountListArrow;
    private Button mEnterGame;
    /**
     * Written by the loader thread and read by the handler and the picker; it stays null if
     * loading has not finished or threw.
     */
    private List<LoginHistory> mLoginHistories;
    private Handler mHandler;
    private Handler mSelectHandler;
    private TextView mkefu;
    private MD5Encode mMd5Encode;
    private JsonObjectCoder mJsonObjectCoder;
    private OnLoginSuccessListener mOnLoginSuccessListener;
    private OnLoginTypeListener mOnLoginTypeListener;
    private TextView mtvForgetPassword;

    public UserLoginView(Activity activity, OnLoginTypeListener onLoginTypeListener, OnLoginSuccessListener onLoginSuccessListener) {
        super(activity);
        mActivity = activity;
        mOnLoginTypeListener = onLoginTypeListener;
        mOnLoginSuccessListener = onLoginSuccessListener;
        mMd5Encode = new MD5Encode();
        mJsonObjectCoder = new JsonObjectCoder();
        initViews();
    }

    private void initViews() {
        // inflate attaches the layout under this FrameLayout, so the findViewById calls that
        // follow search inside it.
        inflate(mActivity, UtilResources.getLayoutId("qy_user_login"), this);
        mBrGamePlatform = (TextView) findViewById(UtilResources.getId("br_GamePlatform"));
        mBrGamePlatform.setText(InitDataContainer.getInstance().getSdkTitle());
        mtvForgetPassword = (TextView) findViewById(UtilResources.getId("tv_forgetPassword"));
        mtvForgetPassword.setOnClickListener(this);
        mOneKeyRegister = (TextView) findViewById(UtilResources.getId("br_oneKeyRegister"));
        mkefu = (TextView) findViewById(UtilResources.getId("qy_customer"));
        mPhoneNumberRegister = (TextView) findViewById(UtilResources.getId("br_phoneNumberRegister"));
        mUserNameRegister = (TextView) findViewById(UtilResources.getId("qy_user_name_register"));
        mKFTips = (TextView) findViewById(UtilResources.getId("br_kf_tips"));

        Drawable drawableTop = getResources().getDrawable(UtilResources.getDrawableId("qy_ic_fast_register_orange"));
        // setCompoundDrawables uses the bounds exactly as given, so each icon is sized to 60 by 60
        // pixels before it is placed above the text.
        drawableTop.setBounds(0, 0, 60, 60);
        mOneKeyRegister.setCompoundDrawables(null, drawableTop, null, null);

        Drawable drawableTop1 = getResources().getDrawable(UtilResources.getDrawableId("qy_ic_phone_orange"));
        drawableTop1.setBounds(0, 0, 60, 60);
        mPhoneNumberRegister.setCompoundDrawables(null, drawableTop1, null, null);

        Drawable drawableTop2 = getResources().getDrawable(UtilResources.getDrawableId("qy_ic_user_name"));
        drawableTop2.setBounds(0, 0, 60, 60);
        mUserNameRegister.setCompoundDrawables(null, drawableTop2, null, null);

        String loginFbTips = InitDataContainer.getInstance().getLoginFbTips();
        // An empty tip from the init data leaves the layout's own text in place.
        if (!TextUtils.isEmpty(loginFbTips)) {
            mKFTips.setText(loginFbTips);
        }
        mEdtLoginUserName = (EditText) findViewById(UtilResources.getId("br_edit_account"));
        mEdtLoginUserPassword = (EditText) findViewById(UtilResources.getId("edit_password"));
        mEnterGame = (Button) findViewById(UtilResources.getId("br_btn_enterGame"));
        mAccountListArrow = (ImageView) findViewById(UtilResources.getId("br_accountListArrow"));

        mEnterGame.setOnClickListener(this);
        mOneKeyRegister.setOnClickListener(this);
        mPhoneNumberRegister.setOnClickListener(this);
        mUserNameRegister.setOnClickListener(this);
        mAccountListArrow.setOnClickListener(this);
        mkefu.setOnClickListener(this);
        // Both handlers are created before the thread starts, because the thread's last step posts
        // to mHandler.
        mHandler = new HistoriesHandler();
        mSelectHandler = new SelectHandler();
        new Thread(new HistoriesRunnable()).start();
    }

    @Override
    public void onClick(View v) {
        // Codes passed on by button: 1 one-key register, 2 phone register, 4 user-name register, 5
        // customer service.
        if (v == mEnterGame) { // 登陆
            doLoginUser();
        } else if (v == mkefu) {
            mOnLoginTypeListener.onLoginClickListener(5);
        } else if (v == mOneKeyRegister) {
            mOnLoginTypeListener.onLoginClickListener(1);
        } else if (v == mPhoneNumberRegister) {
            mOnLoginTypeListener.onLoginClickListener(2);
        } else if (v == mUserNameRegister) {
            mOnLoginTypeListener.onLoginClickListener(4);
        } else if (v == mAccountListArrow) {
            // The picker gets the handler that fills both fields, plus the list as loaded so far,
            // which may still be null.
            new SelectHistoriesUserDialog(mActivity, mSelectHandler, mLoginHistories).show();
        } else if (v == mtvForgetPassword) {
            Intent intent = new Intent(mActivity, SDKActivity.class);
            intent.putExtra("KEY_POSITION", 4);
            intent.putExtra(SDKActivity.INTENT_KEY_WEB_VIEW_URL, InitDataContainer.getInstance().getForgotPwdUrl());
            mActivity.startActivity(intent);
        }
    }

    private void doLoginUser() {
        Log.d(QYSdkManager.QiYuSdkTag, "调用方法 -> 登录 doLoginUser（）");
        final String username = mEdtLoginUserName.getText().toString();
        final String password = mEdtLoginUserPassword.getText().toString();
        // If either check returns false the method stops and no request is sent.
        if (!Utils.getInstance().formatUser(mActivity, username)) {
            return;
        }
        if (!Utils.getInstance().formatPass(mActivity, password)) {
            return;
        }
        Map<String, String> postMap = new HashMap<>();
        postMap.put("userName", username);
        // Only the encoded form goes under userTemp, and the raw password is kept for the success
        // callback.
        postMap.put("userTemp", mMd5Encode.authEncode(password, "YOUR_AUTH_ENCODE_KEY")); // 固定的字符串
        Utils.getInstance().showProgress(mActivity, "正在登录");
        TwitterRestClient.post(SdkUrl.getNewUserUrl(SdkUrl.USER_LOGIN), new NewFetchSdkUrlParams(mActivity).fetchParams(postMap), new SdkAsyncHttpProgressBarResponseHandler(mActivity) {
            @Override
            public void onSuccess(int statusCode, Map<String, String> headers, byte[] response) {
                String loginJson = new String(response);
                Log.d(QYSdkManager.QiYuSdkTag, "登录JSON结果 -> " + loginJson);
                Map<String, Object> loginMap = mJsonObjectCoder.decode(loginJson, null);
                // A reply whose status parses to 1 passes the whole decoded map and the typed
                // password to the listener; any other status shows the reply's msg text. Both
                // fields are read without a null check.
                if (statusCode == 200) {
                    if (Integer.parseInt(loginMap.get("status").toString()) == 1) {
                        mOnLoginSuccessListener.onLoginSuccess(loginMap, password);
                    } else {
                        Utils.getInstance().toast(mActivity, loginMap.get("msg").toString());
                    }
                } else {
                    Utils.getInstance().toast(mActivity, "登录失败，请重试");
                }
            }

            @Override
            public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                Log.d(QYSdkManager.QiYuSdkTag, "登录失败 -> " + error.getMessage());
            }
        });
    }

    /**
     * Runs off the main thread to read the saved logins for the game name. If it throws, the list
     * keeps its old value, and the message with what = 1 is still sent, so the handler runs either
     * way.
     */
    private class HistoriesRunnable implements Runnable {
        @Override
        public void run() {
            try {
                String gameName = LoginDataContainer.getInstance().getGameName();
                LoginHistoryService loginHistoryService = new LoginHistoryService(mActivity);
                mLoginHistories = loginHistoryService.findbyGameNameAll(gameName);
                Log.d("HistoriesRunnable", mLoginHistories.toArray().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            Message message = mHandler.obtainMessage();
            message.what = 1;
            mHandler.sendMessage(message);
        }
    }

    /**
     * On message 1 it sets the click listeners on the login button and the arrow again. It then
     * fills the fields from the first history entry, decoding the stored password with the device
     * id as key. With no entries, the fields are left as they are.
     */
    @SuppressLint("HandlerLeak")
    private class HistoriesHandler extends Handler {
        @Override
        public void dispatchMessage(Message msg) {
            if (msg.what == 1) {
                mEnterGame.setOnClickListener(UserLoginView.this);
                mAccountListArrow.setOnClickListener(UserLoginView.this);
                if (mLoginHistories != null && mLoginHistories.size() > 0) {
                    mEdtLoginUserName.setText(mLoginHistories.get(0).getAccount());
                    MD5Decode md5Decode = new MD5Decode();
                    String decode = md5Decode.authcodeDecode(mLoginHistories.get(0).getPassword(), Utils.getInstance().getDeviceId(mActivity));
                    mEdtLoginUserPassword.setText(decode);
                }
            }
        }
    }

    /**
     * Receives the picker's choice as a Bundle with account and password strings and writes them
     * into the fields; a missing key gives null, which setText shows as empty text.
     */
    private class SelectHandler extends Handler {
        @Override
        public void dispatchMessage(Message msg) {
            Bundle data = msg.getData();
            mEdtLoginUserName.setText(data.getString("account"));
            mEdtLoginUserPassword.setText(data.getString("password"));
        }
    }

    /**
     * Called only for a reply with status 1, with the decoded response map and the password as it
     * was typed.
     */
    public interface OnLoginSuccessListener {

        void onLoginSuccess(Map<String, Object> loginMap, String password);

    }

}
