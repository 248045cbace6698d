/*
 * Form that trims the real name and ID number, requires both to be non-empty and the network to be
 * up, then posts them with the common SDK parameters and the user token. On status 1 it tells the
 * SDK authentication listener, with code 250, and then its own listener, with 1. Any other reply
 * only shows a toast. The format of the ID number is not checked here.
 */
package com.calrovel.game.sdk.view.center;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.calrovel.game.sdk.QYSdkManager;
import com.calrovel.game.sdk.task.NewFetchSdkUrlParams;
import com.calrovel.game.sdk.task.SdkAsyncHttpProgressBarResponseHandler;
import com.calrovel.game.sdk.util.SdkUrl;
import com.calrovel.game.sdk.util.Utils;
import com.daldara.game.common.TwitterRestClient;
import com.daldara.game.common.code.impl.JsonObjectCoder;
import com.daldara.game.common.util.UtilResources;
import com.daldara.game.sdk.SDKCallBackListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 实名认证：填写真实姓名和身份证号，提交到 USER_BIND_IDENTIFY
 */
public class BindIdentifyView extends FrameLayout implements View.OnClickListener {

    private Activity mActivity;
    private String mUserToken;
    private OnBindIdentifyListener mOnBindIdentifyListener;
    private EditText mEdtRealName;
    private EditText mEdtIdCard;
    private Button mBtnBind;

    /**
     * The listener is called only after a successful verification, and always with 1.
     */
    public BindIdentifyView(Activity activity, String userToken, OnBindIdentifyListener onBindIdentifyListener) {
        super(activity);
        mActivity = activity;
        mUserToken = userToken;
        mOnBindIdentifyListener = onBindIdentifyListener;
        inflate(activity, UtilResources.getLayoutId("qy_bind_identify_view"), this);
        mEdtRealName = (EditText) findViewById(UtilResources.getId("qy_edt_real_name"));
        mEdtIdCard = (EditText) findViewById(UtilResources.getId("qy_edt_id_card"));
        mBtnBind = (Button) findViewById(UtilResources.getId("qy_btn_bind"));
        mBtnBind.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnBind) {
            bindIdentify();
        }
    }

    private void bindIdentify() {
        Log.d(QYSdkManager.QiYuSdkTag, "调用方法 -> 实名认证 bindIdentify（）");
        String realName = mEdtRealName.getText().toString().trim();
        String idCard = mEdtIdCard.getText().toString().trim();
        // Checks run in order and stop at the first failure, so at most one toast is shown.
        if (TextUtils.isEmpty(realName)) {
            Utils.getInstance().toast(mActivity, "请输入真实姓名");
            return;
        }
        if (TextUtils.isEmpty(idCard)) {
            Utils.getInstance().toast(mActivity, "请输入身份证号");
            return;
        }
        if (!Utils.getInstance().checkNet(mActivity)) {
            return;
        }
        Map<String, String> postMap = new HashMap<>();
        postMap.put("realName", realName);
        postMap.put("idCard", idCard);
        // The form values go in through postMap; userToken is added to the returned map
        // afterwards, so it is not part of anything fetchParams builds from postMap.
        Map<String, String> params = new NewFetchSdkUrlParams(mActivity).fetchParams(postMap);
        // A null or empty token means the field is left out, not sent empty.
        if (!TextUtils.isEmpty(mUserToken)) {
            params.put("userToken", mUserToken);
        }
        Utils.getInstance().showProgress(mActivity, "正在认证");
        TwitterRestClient.post(SdkUrl.getNewUserUrl(SdkUrl.USER_BIND_IDENTIFY), params,
                new SdkAsyncHttpProgressBarResponseHandler(mActivity) {
                    @Override
                    public void onSuccess(int statusCode, Map<String, String> headers, byte[] responseBody) {
                        // A null body is turned into an empty string rather than passed to the
                        // decoder.
                        String json = responseBody == null ? "" : new String(responseBody);
                        Log.d(QYSdkManager.QiYuSdkTag, "实名认证JSON结果 -> " + json);
                        Map<String, Object> map = new JsonObjectCoder().decode(json, null);
                        // A non-200 status, a body that will not decode, or a missing status all
                        // give the same generic failure toast.
                        if (statusCode != 200 || map == null || map.get("status") == null) {
                            Utils.getInstance().toast(mActivity, "认证失败，请重试");
                        } else if (Integer.parseInt(map.get("status").toString()) == 1) {
                            SDKCallBackListener listener = QYSdkManager.defaultSDK().getOnAuthenticationListener();
                            if (listener != null) {
                                // Code 250 tells the game that verification worked; the view's own
                                // listener comes next, and in BindIdentifyDialog it closes the
                                // dialog.
                                listener.callBack(250, "实名认证成功");
                            }
                            mOnBindIdentifyListener.bindIdentifyClick(1);
                        } else {
                            // The server message is shown as it is; a missing msg shows the text
                            // "null".
                            Utils.getInstance().toast(mActivity, String.valueOf(map.get("msg")));
                        }
                    }
                });
    }

    public interface OnBindIdentifyListener {
        void bindIdentifyClick(int status);
    }
}
