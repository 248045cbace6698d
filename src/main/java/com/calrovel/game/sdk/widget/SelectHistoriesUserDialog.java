/*
 * Lists saved login histories. When one is tapped, it decodes the stored password with the device
 * id as key, sends account and password to the given Handler in a Message Bundle, then dismisses.
 * The adapter and the click lookup share one list instance, so the tapped position maps straight
 * to a LoginHistory.
 */
package com.calrovel.game.sdk.widget;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calrovel.game.sdk.adapter.SelectHistoriesListAdapter;
import com.calrovel.game.sdk.data.bean.LoginHistory;
import com.calrovel.game.sdk.util.Utils;
import com.daldara.game.common.code.impl.MD5Decode;
import com.daldara.game.common.util.UtilResources;

import java.util.List;

/**
 * 选择历史登录账号：选中后把账号和解密后的密码发给 Handler，可删除记录
 */
public class SelectHistoriesUserDialog extends SdkDialog {

    private Activity mActivity;
    private Handler mHandler;
    private List<LoginHistory> mLoginHistories;

    public SelectHistoriesUserDialog(Activity activity, Handler handler, List<LoginHistory> loginHistories) {
        super(activity, UtilResources.getStyleId("qy_dialog_login"));
        mActivity = activity;
        mHandler = handler;
        mLoginHistories = loginHistories;
        initViews();
    }

    private void initViews() {
        View view = View.inflate(mActivity, UtilResources.getLayoutId("qy_select_histories_dialog"), null);
        setContentView(view);
        ListView listView = (ListView) view.findViewById(UtilResources.getId("qy_histories_list"));
        listView.setAdapter(new SelectHistoriesListAdapter(mActivity, mLoginHistories, true));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LoginHistory loginHistory = mLoginHistories.get(position);
                // 历史记录中的密码以设备号为密钥加密保存
                String password = new MD5Decode().authcodeDecode(loginHistory.getPassword(),
                        Utils.getInstance().getDeviceId(mActivity));
                // If the stored password was saved under another device id, authcodeDecode returns
                // an empty string. The Handler then gets "" as the password, not null.
                Bundle data = new Bundle();
                data.putString("account", loginHistory.getAccount());
                data.putString("password", password);
                // obtainMessage sets this Handler as the target, so sendMessage delivers to it.
                // The what field stays 0, so receivers tell this message apart by its Bundle keys,
                // account and password.
                Message message = mHandler.obtainMessage();
                message.setData(data);
                mHandler.sendMessage(message);
                dismiss();
            }
        });
    }
}
