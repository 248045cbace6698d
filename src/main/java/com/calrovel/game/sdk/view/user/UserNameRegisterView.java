/*
 * Shows the account-name registration form and submits it to the server. Clicking the register
 * button runs userNameRegister, which checks the network, user-name format, password format and
 * password confirmation before posting the name and encoded password. Clicking the phone link asks
 * the chooser listener to switch to phone registration. A status-1 reply hands the decoded
 * response and the plaintext password to OnLoginSuccessListener, and any other status shows the
 * server's msg text.
 */
package com.calrovel.game.sdk.view.user;

import android.app.Activity;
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
 * 描述：帐号注册界面
 */
public class UserNameRegisterView extends FrameLayout implements View.OnClickListener {
    private Activity mActivity;
    private JsonObjectCoder mJsonObjectCoder;
    private MD5Encode mMd5Encode;
    /**
     * Used only to request the switch to phone registration; the value passed is interpreted by
     * the chooser.
     */
    private ChooseLoginView.OnLoginClickListener mOnLoginClickListener;
    private OnLoginSuccessListener mOnLoginSuccessListener;

    /**
     * Stores the collaborators before initViews, which needs mActivity to inflate the layout.
     */
    public UserNameRegisterView(Activity activity, OnLoginSuccessListener onLoginSuccessListener, ChooseLoginView.OnLoginClickListener onLoginClickListener) {
        super(activity);
        this.mActivity = activity;
        this.mOnLoginClickListener = onLoginClickListener;
        this.mJsonObjectCoder = new JsonObjectCoder();
        this.mOnLoginSuccessListener = onLoginSuccessListener;
        this.mMd5Encode = new MD5Encode();
        this.initViews();
    }

    private EditText mEdtRegisterUserName;
    private EditText mEdtRegisterUserPassword;
    private EditText mEdtRegisterUserRePassword;

    // 注册
    private Button mBtnRegisterUserName;
    // 手机注册
    private TextView mTxtPhoneRegister;

    /**
     * 初始化控件
     */
    public void initViews() {
        // Attaches the layout to this FrameLayout and registers this view as the listener for the
        // phone link and the submit button.
        inflate(this.mActivity, UtilResources.getLayoutId("qy_user_name_register_view"), this);
        this.mEdtRegisterUserName = (EditText) this.findViewById(UtilResources.getId("edt_registerUserName"));
        this.mEdtRegisterUserPassword = (EditText) this.findViewById(UtilResources.getId("edt_registerUserPassword"));
        this.mEdtRegisterUserRePassword = (EditText) this.findViewById(UtilResources.getId("edt_registerUserRePassword"));
        //手机注册
        this.mTxtPhoneRegister = (TextView) this.findViewById(UtilResources.getId("txt_phone_register"));
        this.mTxtPhoneRegister.setOnClickListener(this);
        //注册提交按钮
        this.mBtnRegisterUserName = (Button) this.findViewById(UtilResources.getId("btn_registerUserName"));
        this.mBtnRegisterUserName.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the register button and the phone link are handled; the password fields have no
        // click handling.
        if (v == mBtnRegisterUserName) {
            this.userNameRegister();
        } else if (v == mTxtPhoneRegister) {
            // 切换到手机注册
            mOnLoginClickListener.onLoginClickListener(2);
        }
    }

    /**
     * 描述：校验输入后，通过 /register/user_name 请求服务器进行账号注册
     */
    private void userNameRegister() {
        // Reads all three fields, then stops at the first failed check in the order network, user
        // name, password, confirmation. Password format uses the same rule as phone registration.
        Log.d(QYSdkManager.QiYuSdkTag, "调用方法 -> 帐号注册 userNameRegister（）");
        String userName = this.mEdtRegisterUserName.getText().toString();
        final String password = this.mEdtRegisterUserPassword.getText().toString();
        String rePassword = this.mEdtRegisterUserRePassword.getText().toString();

        // 1、校验输入
        // 检查设备网络
        if (!Utils.getInstance().checkNet(this.mActivity)) {
            return;
        }
        // 输入的账号格式不正确
        if (!Utils.getInstance().formatUserName(this.mActivity, userName)) {
            return;
        }
        // 对密码格式的检测
        if (!Utils.getInstance().formatPhonePassword(this.mActivity, password)) {
            return;
        }
        // 密码和重复密码是否存在不一致
        if (!Utils.getInstance().formatRePassword(this.mActivity, password, rePassword)) {
            // The confirmation field is only compared here and is never sent.
            return;
        }

        // 2、构建 map 集合参数，密码加密处理
        Map<String, String> postMap = new HashMap<>();
        postMap.put("userName", userName);
        // Only userName and the encoded password are posted; the plaintext stays in the final
        // local for the success callback.
        postMap.put("userTemp", this.mMd5Encode.authEncode(password, "YOUR_AUTH_ENCODE_KEY"));

        // 3、显示进度框并发起注册请求
        Utils.getInstance().showProgress(this.mActivity, "正在注册");
        TwitterRestClient.post(SdkUrl.getNewUserUrl(SdkUrl.USER_LOGIN_USER_NAME), new NewFetchSdkUrlParams(this.mActivity).fetchParams(postMap),
                new SdkAsyncHttpProgressBarResponseHandler(this.mActivity) {

                    @Override
                    public void onSuccess(int statusCode, Map<String, String> headers, byte[] responseBody) {
                        String json = new String(responseBody);
                        Log.d(QYSdkManager.QiYuSdkTag, "帐号注册JSON结果 -> " + json);
                        Map<String, Object> map = mJsonObjectCoder.decode(json, null);
                        // A non-200 status reaching onSuccess produces no user message here.
                        if (statusCode == 200) {
                            if (Integer.parseInt(map.get("status").toString()) == 1) {
                                // Registration success is reported through the same callback shape
                                // as login: decoded map plus plaintext password.
                                mOnLoginSuccessListener.onLoginSuccess(map, password);
                            } else {
                                Utils.getInstance().toast(mActivity, map.get("msg").toString());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        // Only logs here; the base handler's onFailure runs first.
                        Log.d(QYSdkManager.QiYuSdkTag, "帐号注册失败 -> " + error.getMessage());
                    }
                });
    }


    /**
     * 描述：回调接口
     */
    public interface OnLoginSuccessListener {
        /**
         * password is the plaintext typed by the user, not the encoded value sent to the server.
         */
        void onLoginSuccess(Map<String, Object> map, String password);
    }
}
