/*
 * Shows a pay-amount form inside an SdkDialog, checks the typed amount and, if it passes, starts
 * SDKActivity with that amount and the product and role strings copied from the given Bundle.
 * Every dismissal of the dialog finishes the host activity. The isDialogAutoCancel flag decides
 * whether the dismiss listener also reports a cancel to the SDK pay listener. The confirm path
 * sets the flag before dismissing, so handing off to the next activity is not reported as a
 * cancel, while the cancel button and the exit area clear it.
 */
package com.calrovel.game.sdk.view.pay;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calrovel.game.sdk.QYSdkManager;
import com.calrovel.game.sdk.activity.SDKActivity;
import com.calrovel.game.sdk.util.Utils;
import com.calrovel.game.sdk.widget.SdkDialog;
import com.daldara.game.common.util.UtilResources;

public class PayGameUserEnterView extends RelativeLayout implements View.OnClickListener {

    /**
     * Set to true only just before the confirm path dismisses the dialog; while false, the dismiss
     * listener treats the close as the user's and reports code 221.
     */
    private boolean isDialogAutoCancel = false;
    private View convertMainView;
    private Button btnCancel;
    private Button btnConfirm;
    private Activity mActivity;
    private Bundle bundle;

    private LinearLayout layRechargeUserEngerExit;
    private EditText edtUserEnterValue;
    private float moneyFloat;
    private SdkDialog mSdkDialog;

    public PayGameUserEnterView(Context context) {
        super(context);
    }

    /**
     * The dialog must be non-null, since init registers a dismiss listener on it, and the bundle
     * supplies the KEY_ strings that are copied on confirm.
     */
    public PayGameUserEnterView(Activity activity, SdkDialog sdkDialog, Bundle bundle) {
        super(activity.getApplicationContext());
        this.mActivity = activity;
        this.mSdkDialog = sdkDialog;
        this.bundle = bundle;
        init();
    }

    private void init() {
        convertMainView = View.inflate(mActivity, UtilResources.getLayoutId("qy_recharge_user_enter"), null);
        addView(convertMainView);

        layRechargeUserEngerExit = (LinearLayout) convertMainView.findViewById(UtilResources.getId("ll_recharge_user_enger_exit"));
        edtUserEnterValue = (EditText) convertMainView.findViewById(UtilResources.getId("ll_user_enter_value"));

        btnCancel = (Button) convertMainView.findViewById(UtilResources.getId("ll_cancel_button"));
        btnConfirm = (Button) convertMainView.findViewById(UtilResources.getId("ll_confirm_button"));

        layRechargeUserEngerExit.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        mSdkDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (isDialogAutoCancel == false) {//如果是用户手动关闭了dialog，这里需要调用SDK接口，是否支付由客户判断，
                    QYSdkManager.defaultSDK().getOnPayListener().callBack(221, mActivity.getResources().getString(UtilResources.getStringId("qy_pay_cancel")));
                }
                mActivity.finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == btnCancel || v == layRechargeUserEngerExit) {
            isDialogAutoCancel = false;
            mSdkDialog.dismiss();
        } else if (v == btnConfirm) {
            String money = edtUserEnterValue.getText().toString();
            // A lone dot is rejected here because Float.valueOf would throw on it below.
            if (money == null || money.length() == 0 || ".".equals(money)) {
                Utils.getInstance().toast(mActivity, "充值金额不能为空");
                return;
            } else {
                if (money.indexOf(".") != -1) {
                    // index counts the dot plus the digits after it. For "12.345" it is 6 - 2 = 4,
                    // so the string is cut to indexPrecision + 3 = 5 characters, "12.34". For
                    // "12.3" it is 2, and the string is kept.
                    int index = money.length() - money.indexOf(".");
                    if (index > 2) {// 充值一个字符串的精度类型是保留两位小数点
                        int indexPrecision = money.indexOf(".");
                        money = money.substring(0, indexPrecision + 3);
                    }
                }
                moneyFloat = Float.valueOf(money);
                // Because of the cut above, "0.001" becomes "0.00" and is rejected here as 0.
                if (moneyFloat <= 0) {
                    Utils.getInstance().toast(mActivity, "充值金额最低不能小于0.01元");
                    return;
                }
                // 10000 itself is rejected, so the largest accepted input is 9999.99.
                if (moneyFloat >= 10000) {
                    Utils.getInstance().toast(mActivity, "最大充值金额不能超过一万元");
                    return;
                }
                // KEY_POSITION 2 has the same value as PayWebView.PAY_GAME, and the keys below are
                // the ones PayWebView reads from its bundle.
                Intent intent = new Intent(mActivity, SDKActivity.class);
                intent.putExtra("KEY_POSITION", 2);
                intent.putExtra("KEY_MONEY", moneyFloat);
                intent.putExtra("KEY_PRDUCTNAME", bundle.getString("KEY_PRDUCTNAME"));
                intent.putExtra("KEY_EXTINFO", bundle.getString("KEY_EXTINFO"));
                intent.putExtra("KEY_SERVERID", bundle.getString("KEY_SERVERID"));
                intent.putExtra("KEY_ROLEID", bundle.getString("KEY_ROLEID"));
                intent.putExtra("KEY_ROLENAME", bundle.getString("KEY_ROLENAME"));
                mActivity.startActivity(intent);
                // Marking this dismissal as automatic stops the listener from reporting a cancel,
                // but it still finishes this activity after the next one has been started.
                if (mSdkDialog != null && mSdkDialog.isShowing()){
                    isDialogAutoCancel = true;
                    mSdkDialog.dismiss();
                }
            }
        }
    }
}
