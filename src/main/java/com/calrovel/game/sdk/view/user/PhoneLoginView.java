/*
 * Shows the phone-number registration form and drives its two HTTP calls: one asks the server to
 * send an SMS code, and one submits the phone, code and encoded password. The constructor inflates
 * the layout and wires click handling, and onClick sends each tap to getPhoneSms, authPhoneCode,
 * or the chooser listener that switches to account registration. The code request starts a
 * 60-second countdown on the code button only when the server replies with status 1, and the
 * button stays unclickable until the timer finishes. A successful registration hands the decoded
 * response map and the plaintext password to OnLoginSuccessListener.
 */
package com.calrovel.game.sdk.view.user;

import android.app.Activity;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calrovel.game.sdk.QYSdkManager;
import com.calrovel.game.sdk.task.NewFetchSdkUrlParams;
import com.calrovel.game.sdk.task.SdkAsyncHttpProgressBarResponseHandler;
import com.calrovel.game.sdk.util.SdkUrl;
import com.calrovel.game.sdk.util.Utils;
import com.daldara.game.common.TwitterRestClient;
import com.daldara.game.common.code.impl.JsonObjectCoder;
import com.daldara.game.common.code.impl.MD5Encode;
import com.daldara.game.common.util.UtilResources;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：手机登陆界面
 */
public class PhoneLoginView extends FrameLayout implements View.OnClickListener {
    private Activity mActivity;
    private JsonObjectCoder mJsonObjectCoder;

    /**
     * 对用户输入的密码进行加密
     */
    private MD5Encode mMd5Encode;
    /**
     * Used only to ask the surrounding chooser to switch to account registration; the numeric
     * value passed is interpreted by that listener.
     */
    private ChooseLoginView.OnLoginClickListener mOnLoginClickListener;
    /**
     * Receives the decoded response map and the plaintext password after a phone registration that
     * returns status 1.
     */
    private OnLoginSuccessListener mOnLoginSuccessListener;

    /**
     * Java runs the field initializers, including the countdown timer, after super(activity) and
     * before these assignments, so the timer already exists before any click can reach
     * getPhoneSms. initViews runs last so mActivity is set before the layout is inflated.
     */
    public PhoneLoginView(Activity activity, OnLoginSuccessListener onLoginSuccessListener, ChooseLoginView.OnLoginClickListener onLoginClickListener) {
        super(activity);
        this.mActivity = activity;
        this.mOnLoginClickListener = onLoginClickListener;
        this.mJsonObjectCoder = new JsonObjectCoder();
        this.mOnLoginSuccessListener = onLoginSuccessListener;
        this.mMd5Encode = new MD5Encode();
        this.initViews();
    }

    private EditText mEdtLoginPhone;
    private EditText mEdtPhoneVerify;
    private EditText mEdtPhonePassword;
    private Button mBtnLoginPhoneVerify;
    private Button mBtnLoginPhoneSubmit;

    private TextView mTxtUserNameRegister;


    /**
     * Inflates the layout into this FrameLayout, keeps references to the three inputs, and
     * registers this view as the click listener for the register link and both buttons.
     */
    public void initViews() {
        inflate(this.mActivity, UtilResources.getLayoutId("qy_login_phone_view"), this);
        this.mEdtLoginPhone = (EditText) this.findViewById(UtilResources.getId("edt_loginPhone"));
        this.mEdtPhoneVerify = (EditText) this.findViewById(UtilResources.getId("edt_loginPhoneVerify"));
        this.mEdtPhonePassword = (EditText) this.findViewById(UtilResources.getId("edt_loginPhonePassword"));

        // 账号注册
        this.mTxtUserNameRegister = (TextView) this.findViewById(UtilResources.getId("txt_user_name_register"));
        this.mTxtUserNameRegister.setOnClickListener(this);

        // 获取验证码按钮
        this.mBtnLoginPhoneVerify = (Button) this.findViewById(UtilResources.getId("btn_phoneResendVerify"));
        this.mBtnLoginPhoneVerify.setOnClickListener(this);
        // 注册提交按钮
        this.mBtnLoginPhoneSubmit = (Button) this.findViewById(UtilResources.getId("btn_loginPhone"));
        this.mBtnLoginPhoneSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity, so a click from any view not listed here does nothing.
        if (v == mBtnLoginPhoneVerify) {
            this.getPhoneSms();
        } else if (v == mBtnLoginPhoneSubmit) {
            this.authPhoneCode();
        } else if (v == mTxtUserNameRegister) {
            // 切换到账号注册
            mOnLoginClickListener.onLoginClickListener(4);
        }
    }

    /**
     * 点击获取验证码 60 秒，完成后重新点击进行获取验证码
     */
    private CountDownTimer timer = new CountDownTimer(1000 * 60, 1000) {
        // Runs once per second while the 60000 ms countdown is active. It shows the whole seconds
        // left and keeps the pressed background.
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59400 ms remaining shows "59秒后重试" and 800 ms shows
            // "0秒后重试".
            mBtnLoginPhoneVerify.setText(millisUntilFinished / 1000
                    + "秒后重试");
            mBtnLoginPhoneVerify.setBackgroundResource(UtilResources.getDrawableId("qy_get_code_btn_bg_down"));
        }

        // Restores the button's label and background and makes it clickable again. This is the
        // only place that undoes the setClickable(false) done after a successful code request.
        @Override
        public void onFinish() {
            mBtnLoginPhoneVerify.setText("获取验证码");
            mBtnLoginPhoneVerify
                    .setBackgroundResource(UtilResources.getDrawableId("qy_get_code_btn_bg_normal"));
            mBtnLoginPhoneVerify.setClickable(true);
        }
    };

    /**
     * 描述：获取手机验证码
     */
    private void getPhoneSms() {
        // Checks the network and the phone format, then posts the phone number. Each failed check
        // returns before any request or progress dialog.
        Log.d(QYSdkManager.QiYuSdkTag, "调用方法 -> 获取验证码 getPhoneSms（）");
        String phone = mEdtLoginPhone.getText().toString();
        // 1、校验输入
        // 检查设备网络
        if (!Utils.getInstance().checkNet(this.mActivity)) {
            return;
        }
        // 输入的手机格式不正确
        if (!Utils.getInstance().formatPhone(this.mActivity, phone)) {
            return;
        }
        // 获得 http 访问所需的自定义参数
        Map<String, String> postMap = new HashMap<>();
        // The map holds only the business field. NewFetchSdkUrlParams.fetchParams turns it into
        // the parameters that are posted.
        postMap.put("phone", phone);
        // 显示进度框
        Utils.getInstance().showProgress(mActivity, "正在获取验证码");
        // The post is asynchronous. The method returns at once, and the result arrives in the
        // handler callbacks below.
        TwitterRestClient.post(SdkUrl.getNewUserUrl(SdkUrl.USER_LOGIN_GET_PHONE), new NewFetchSdkUrlParams(this.mActivity).fetchParams(postMap),
                new SdkAsyncHttpProgressBarResponseHandler(this.mActivity) {
                    @Override
                    public void onSuccess(int statusCode, Map<String, String> headers, byte[] responseBody) {
                        // Decodes the body with the platform default charset before JSON parsing.
                        String json = new String(responseBody);
                        Log.d(QYSdkManager.QiYuSdkTag, "获取验证码JSON结果 -> " + json);

                        Map<String, Object> map = mJsonObjectCoder.decode(json, null);
                        // Any other status code reaching onSuccess produces no message and leaves
                        // the button unchanged.
                        if (statusCode == 200) {
                            if (Integer.parseInt(map.get("status").toString()) == 1) {
                                // The countdown and the disabled button apply only when the server
                                // reports status 1. After a rejected request the user can tap
                                // again right away and sees the server's msg text instead.
                                timer.start();
                                mBtnLoginPhoneVerify.setClickable(false);
                            } else {
                                Utils.getInstance().toast(mActivity, map.get("msg").toString());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable error) {
                        // Calls the base handler first, then logs the error message.
                        super.onFailure(statusCode, headers, responseBody, error);
                        Log.d(QYSdkManager.QiYuSdkTag, "获取验证码失败 -> " + error.getMessage());
                    }
                });
    }


    /**
     * 手机注册，这里采用的是手机账号进行注册 http 请求
     * 基本步骤，请参考以下：
     * 1、校验输入
     * 2、定义 map 存储要传递的业务参数
     * 3、调用 TwitterRestClient 发起注册请求
     */
    private void authPhoneCode() {
        // Validates network, phone, SMS code and password in that order, stopping at the first
        // failure. It then posts the phone, the code and the encoded password under the key
        // userTemp.
        Log.d(QYSdkManager.QiYuSdkTag, "调用方法 -> 手机注册 authPhoneCode（）");
        String phone = mEdtLoginPhone.getText().toString();
        String code = mEdtPhoneVerify.getText().toString();
        // Declared final because the anonymous response handler captures it to pass the plaintext
        // password to the success listener.
        final String password = mEdtPhonePassword.getText().toString();

        // 1、校验输入
        // 检查设备网络
        if (!Utils.getInstance().checkNet(mActivity)) {
            return;
        }
        // 输入的手机格式错误
        if (!Utils.getInstance().formatPhone(this.mActivity, phone)) {
            return;
        }
        // 输入的验证码错误
        if (!Utils.getInstance().formatPhoneCode(this.mActivity, code)) {
            return;
        }
        // 密码的格式不正确
        if (!Utils.getInstance().formatPhonePassword(mActivity, password)) {
            return;
        }

        //2、构建请求参数
        Map<String, String> postMap = new HashMap<>();
        postMap.put("phone", phone);
        postMap.put("phoneCode", code);
        // Only the encoded form of the password is sent. The plaintext stays local for the
        // callback.
        postMap.put("userTemp", this.mMd5Encode.authEncode(password, "YOUR_AUTH_ENCODE_KEY"));


        //3、发起注册请求
        Utils.getInstance().showProgress(this.mActivity, "正在注册");
        TwitterRestClient.post(SdkUrl.getNewUserUrl(SdkUrl.USER_LOGIN_AUTH_PHONE), new NewFetchSdkUrlParams(this.mActivity).fetchParams(postMap),
                new SdkAsyncHttpProgressBarResponseHandler(this.mActivity) {
                    @Override
                    public void onSuccess(int statusCode, Map<String, String> headers, byte[] responseBody) {
                        String json = new String(responseBody);
                        Log.d(QYSdkManager.QiYuSdkTag, "手机注册JSON结果 -> " + json);
                        Map<String, Object> map = mJsonObjectCoder.decode(json, null);
                        if (statusCode == 200) {
                            // Status 1 in the JSON body means registration succeeded. Any other
                            // value shows the server's msg text instead.
                            if (Integer.parseInt(map.get("status").toString()) == 1) {
                                // 注册成功回调
                                mOnLoginSuccessListener.onLoginSuccess(map, password);
                            } else {
                                Utils.getInstance().toast(mActivity, map.get("msg").toString());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        // Only logs here; anything shown to the user comes from the base handler's
                        // onFailure.
                        Log.d(QYSdkManager.QiYuSdkTag, "手机注册失败 -> " + error.getMessage());
                    }
                });
    }

    /**
     * 描述：回调接口
     */
    public interface OnLoginSuccessListener {
        /**
         * map is the decoded JSON response, and password is the plaintext the user typed, not the
         * encoded form that was posted.
         */
        void onLoginSuccess(Map<String, Object> map, String password);
    }
}
