/*
 * Runs the game SDK's start-up. The constructor inflates a background view, checks that app id,
 * key and channel are set, then sends a channel-status request to the user-init endpoint on the UI
 * thread. The response handler parses the reply, stores the login and floating lock modes in the
 * shared SDK setting, saves and pre-downloads the two splash image URLs, and hands the parsed data
 * to InitDataContainer. It then either opens SDKActivity to offer an update or calls close().
 * Every failure path in the handler sets isInitFail, and all but the missing-setting case also
 * report code 103 to the SDK's init listener.
 */
package com.calrovel.game.sdk.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.calrovel.game.sdk.QYSdkManager;
import com.calrovel.game.sdk.QYSdkSetting;
import com.calrovel.game.sdk.activity.SDKActivity;
import com.calrovel.game.sdk.data.InitDataContainer;
import com.calrovel.game.sdk.data.JsonDataParser;
import com.calrovel.game.sdk.data.bean.NewSdkVersionDTO;
import com.calrovel.game.sdk.data.bean.UserInitRes;
import com.calrovel.game.sdk.platform.QYPlatformInit;
import com.calrovel.game.sdk.task.NewFetchSdkUrlParams;
import com.calrovel.game.sdk.task.SdkAsyncHttpResponseHandler;
import com.calrovel.game.sdk.util.SdkUrl;
import com.calrovel.game.sdk.util.UtilSharedPreferences;
import com.calrovel.game.sdk.util.Utils;
import com.calrovel.game.sdk.widget.SdkDialog;
import com.daldara.game.common.TwitterRestClient;
import com.daldara.game.common.util.UtilResources;
import com.daldara.game.common.volley.custom.ImageHelper;

import java.util.HashMap;
import java.util.Map;

public class InitView {

	private Activity mActivity;
	private View mConvertMainView;
	private QYSdkSetting daldaraSdkSetting;
	private boolean isXiaoMiOS = false;
	private UserInitRes userInitRes;
	private WindowManager.LayoutParams mLayoutParams;
	private boolean isInitFail = false;
	/**
	 * Static, so each new InitView replaces the dialog that close() on any instance will dismiss.
	 */
	public static SdkDialog mSdkDialog;
	/**
	 * Static like the dialog, so the listener given to the newest instance is the one close()
	 * notifies.
	 */
	public static QYPlatformInit.OnLiuLianInitCompleteListener mOnLiuLianInitCompleteListener;

	/**
	 * init() runs first so getMainView() has a view even if the request below fails. runOnUiThread
	 * runs the request at once when already on the UI thread, so it may be sent before this
	 * constructor returns.
	 */
	public InitView(Activity activity, SdkDialog dialog, QYSdkSetting setting, QYPlatformInit.OnLiuLianInitCompleteListener listener) {
		this.mOnLiuLianInitCompleteListener = listener;
		this.mActivity = activity;
		this.mSdkDialog = dialog;
		this.daldaraSdkSetting = setting;
		init();
		getData();
	}

	private void getData() {
		// A missing APPID, APPKEY or channel reports 103 and stops init before the request below.
		if (Utils.getInstance().isEmpty(QYSdkManager.defaultSDK().getBoRanSdkSetting().getAppid())) {
			// These early returns leave isInitFail false, so isInitFail() does not show this kind
			// of failure.
			QYSdkManager.defaultSDK().getOnInitListener().callBack(103, "APPID未设置！");
			return;
		}
		if (Utils.getInstance().isEmpty(QYSdkManager.defaultSDK().getBoRanSdkSetting().getAppkey())) {
			QYSdkManager.defaultSDK().getOnInitListener().callBack(103, "APPKEY未设置！");
			return;
		}
		if (Utils.getInstance().isEmpty(QYSdkManager.getChannel())) {
			QYSdkManager.defaultSDK().getOnInitListener().callBack(103, "CHANNEL未设置！");
			return;
		}
		
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getGameChannelStatus();
			}
		});
	}

	private void init() {
		mConvertMainView = View.inflate(mActivity, UtilResources.getLayoutId("qy_init_view"), null);
		ImageView imgBg = (ImageView) mConvertMainView.findViewById(UtilResources.getId("ll_init_bg"));
		// Both ids stay 0, so the check below always takes the second branch with placeholder 0.
		int landResID = 0;
		int portResId = 0;
		if (portResId != 0) {
			ImageHelper.with(mActivity).placeholder(portResId).into(imgBg);
		} else {
			ImageHelper.with(mActivity).placeholder(landResID).into(imgBg);
		}
	}

	public View getMainView() {
		return mConvertMainView;
	}

	private void getGameChannelStatus() {
		Log.d(QYSdkManager.QiYuSdkTag, "调用方法 ->sdk初始化 getGameChannelStatus()");
		HashMap<String, String> params = new HashMap<String, String>();
		Log.d(QYSdkManager.QiYuSdkTag, "getGameChannelStatus: "+QYSdkManager.getChannel());
		params.put("channelCode", QYSdkManager.getChannel());
		NewFetchSdkUrlParams fetchSdkUrlParams = new NewFetchSdkUrlParams(mActivity);
		// The request body is the map returned by fetchParams, not the bare params map.
		Map<String, String> map = fetchSdkUrlParams.fetchParams(params);
		TwitterRestClient.post(SdkUrl.getNewUserUrl(SdkUrl.USER_INIT), map, new SdkAsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable error) {
				//网络问题 请求超时等
				String error_info = "";
				if (error != null) {
					error_info = " _ " + error.getMessage();
				}
				// statusCode(1) marks a transport failure such as a timeout; statusCode(2) below
				// marks a reply whose status is not 200.
				Toast.makeText(mActivity, "游戏SDK初始化失败 statusCode(1) = " + statusCode + error_info, Toast.LENGTH_LONG).show();
				Log.d(QYSdkManager.QiYuSdkTag, "sdk初始化失败 -> " + (error != null ? error.getMessage() : null));
				isInitFail = true;
				QYSdkManager.defaultSDK().getOnInitListener().callBack(103, "游戏SDK初始化失败");
			}

			@Override
			public void onSuccess(int statusCode, Map<String, String> headers, byte[] response) {
				// Unlike the other failures, this path shows a toast but calls no init listener.
				if (null == QYSdkManager.defaultSDK().getBoRanSdkSetting()) {
					isInitFail = true;
					Toast.makeText(mActivity, "游戏SDK初始化失败 DaldaraSdkSetting is null", Toast.LENGTH_LONG).show();
					return;
				}
				String responseMsg = "";
				// A null body leaves responseMsg as "", and that empty string is what gets parsed
				// on a 200 reply.
				if (null != response) {
					responseMsg = new String(response);
					Log.d(QYSdkManager.QiYuSdkTag, "sdk初始化JSON结果 -> " + responseMsg);
				} else {
					Log.d(QYSdkManager.QiYuSdkTag, "INIT返回数据为空");
				}
				if (statusCode == 200) {
					userInitRes = JsonDataParser.userInitInfoParser(responseMsg);
					Log.d("InitView", "奇遇："+responseMsg);
					Log.d("InitView", "奇遇："+String.valueOf(userInitRes));
					if (null == userInitRes) {
						isInitFail = true;
						Toast.makeText(mActivity, "游戏SDK初始化失败 userInitRes is null", Toast.LENGTH_LONG).show();
						QYSdkManager.defaultSDK().getOnInitListener().callBack(103, "userInitRes is null");
						return;
					}
					if (userInitRes.isSuccess() == false) {
						isInitFail = true;
						Toast.makeText(mActivity, "游戏SDK初始化失败 isSuccess = false", Toast.LENGTH_LONG).show();
						QYSdkManager.defaultSDK().getOnInitListener().callBack(103, userInitRes.getMsg());
						return;
					}
					// Only mode 2 is kept as 2; any other value, 0 included, becomes 1. For
					// example, loginMode 3 stores 1.
					if(userInitRes.getLoginMode()==2){
						QYSdkManager.defaultSDK().getBoRanSdkSetting().setLockLoginChannelStatus(2);
					}else{
						QYSdkManager.defaultSDK().getBoRanSdkSetting().setLockLoginChannelStatus(1);
					}

					if(userInitRes.getFloatingMode()==2){
						QYSdkManager.defaultSDK().getBoRanSdkSetting().setLockFloatingCannelStatus(2);
					}else{
						QYSdkManager.defaultSDK().getBoRanSdkSetting().setLockFloatingCannelStatus(1);
					}
					// The portrait splash is saved with true and the landscape one with false. An
					// empty value saves "", which replaces any URL stored before.
					String sp = userInitRes.getSplash_p();
					if(!TextUtils.isEmpty(sp)){
						UtilSharedPreferences.getInstance(mActivity).setSplashPicUrl(true,sp);
						
						ImageHelper.with(mActivity).load(sp).download();
					}else{
						UtilSharedPreferences.getInstance(mActivity).setSplashPicUrl(true,"");
					}
					
					String sh = userInitRes.getSplash_h();
					if(!TextUtils.isEmpty(sh)){
						UtilSharedPreferences.getInstance(mActivity).setSplashPicUrl(false,sh);
						
						ImageHelper.with(mActivity).load(sh).download();
					}else{
						UtilSharedPreferences.getInstance(mActivity).setSplashPicUrl(false,"");
					}

					InitDataContainer.getInstance().initData(userInitRes);//保存数据初始化

					String openupdate = Utils.getInstance().getJson("open_update.json", mActivity);

					Log.d("奇遇下载链接", "onSuccess: "+openupdate+userInitRes.getNewSdkVersion());
					Log.d("奇遇下载链接", "onSuccess: "+openupdate.equals("true"));
					Log.d("奇遇下载链接", "onSuccess: "+(userInitRes.getLoginMode()==1? true : false));
					// The update screen opens only when version info is present, loginMode is
					// exactly 1 and the asset reads "true". For example, loginMode 2 with a new
					// version still goes to close(). On the update branch close() is not called
					// here, so the dialog and the 101 callback are left to whatever SDKActivity
					// does.
					if (userInitRes.getNewSdkVersion()!=null&&(userInitRes.getLoginMode()==1&&openupdate.equals("true"))) {

						String url = userInitRes.getNewSdkVersion().getUrl();
						Log.d("奇遇下载链接", "onSuccess: "+url);
						String is_strong_update = userInitRes.getNewSdkVersion().getIs_strong_update();
						Log.d("奇遇下载链接", "onSuccess: "+is_strong_update);
						String package_size = userInitRes.getNewSdkVersion().getPackage_size();
						String remark = userInitRes.getNewSdkVersion().getRemark();
						String version_name = userInitRes.getNewSdkVersion().getVersion_name();

						// The values are copied into the shared defaultSDK() instance before the
						// activity starts.
						NewSdkVersionDTO.defaultSDK().setUrl(url);
						NewSdkVersionDTO.defaultSDK().setIs_strong_update(is_strong_update);
						NewSdkVersionDTO.defaultSDK().setPackage_size(package_size);
						NewSdkVersionDTO.defaultSDK().setRemark(remark);
						NewSdkVersionDTO.defaultSDK().setVersion_name(version_name);
						Log.d("奇遇下载链接", "onSuccess: 跳转");
						Log.d("奇遇下载链接", "onSuccess: 跳转"+mActivity);
						Intent intent = new Intent(mActivity, SDKActivity.class);
						intent.putExtra("KEY_POSITION", 5);
						mActivity.startActivity(intent);
					}else {
						close();
					}

				} else {
					isInitFail = true;
					Toast.makeText(mActivity, "游戏SDK初始化失败 statusCode(2) = " + statusCode, Toast.LENGTH_LONG).show();
					QYSdkManager.defaultSDK().getOnInitListener().callBack(103, "游戏SDKSDK初始化失败");
				}
			}
		});
	}

	public void close() {
		// new Handler() binds to the calling thread's looper. The 2000 ms delay keeps the init
		// view on screen for two seconds before completion is reported.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Dismissal is skipped while the activity is finishing, but the listener and the
				// 101 callback below still fire.
				if (!mActivity.isFinishing()) {
					if (mSdkDialog.isShowing()) {
						mSdkDialog.dismiss();
					}
				}
				if(mOnLiuLianInitCompleteListener!=null){
					mOnLiuLianInitCompleteListener.onLiuLianInitComplete();
				}
				QYSdkManager.defaultSDK().getOnInitListener().callBack(101, "游戏SDK初始化成功");
			}
		}, 2000);
	}

	/**
	 * True after any failure of the init request, and false while it is pending and after success.
	 */
	public boolean isInitFail() {
		return isInitFail;
	}



}
