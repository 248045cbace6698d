/*
 * Decides each call from two things: which permissions are still ungranted, and a lasting "asked"
 * flag in the "qy_permission" preferences. On the first call with anything missing it asks the
 * system for just the missing permissions. Every later call with something still missing shows a
 * dialog that cannot be cancelled. The dialog is kept in a static field so that repeated calls do
 * not stack copies.
 */
package com.calrovel.game.sdk.util.permissiondispatcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import com.calrovel.game.sdk.QYSdkManager;
import com.calrovel.game.sdk.util.UserCookies;

import java.util.ArrayList;
import java.util.List;

/**
 * 检查并申请权限。全部已授予：onPermissionGranted；还没申请过：向系统申请（页面 onResume 时再次检查）；
 * 申请过仍被拒绝：弹框列出所需权限，点按钮后记下“已拒绝”并回调 onPermissionDialog。
 */
public class CheckApplyPermissionUtils {
    /**
     * The host Activity's onRequestPermissionsResult must compare against this code to recognise
     * the answer to the request made here.
     */
    public static final int REQUEST_CODE_PERMISSION = 1001;
    private static final String SPF_NAME = "qy_permission";
    private static final String SPF_KEY_ASKED = "permission_asked";

    private static Dialog mPermissionDialog;

    public interface PermissionListener {
        void onPermissionGranted(Activity activity);

        void onPermissionDialog(Dialog permissionDialog, Activity activity);
    }

    /**
     * permissionsName is only used as dialog text; permissions holds the real names that are
     * checked. An empty array leaves nothing denied and goes straight to onPermissionGranted.
     */
    public static void checkAndPermission(final Activity activity, String[] permissions, String permissionsName,
                                          final PermissionListener listener) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            Log.d(QYSdkManager.QiYuSdkTag, "权限已全部授予");
            listener.onPermissionGranted(activity);
            return;
        }
        SharedPreferences sp = activity.getSharedPreferences(SPF_NAME, Context.MODE_PRIVATE);
        // Once this flag is true, this method never requests again; from then on any missing
        // permission leads to the dialog.
        if (!sp.getBoolean(SPF_KEY_ASKED, false)) {
            Log.d(QYSdkManager.QiYuSdkTag, "申请权限 -> " + denied);
            // The flag is committed synchronously before the request, so it is stored even if the
            // process ends while the system prompt is open.
            sp.edit().putBoolean(SPF_KEY_ASKED, true).commit();
            activity.requestPermissions(denied.toArray(new String[0]), REQUEST_CODE_PERMISSION);
            return;
        }
        // Stops a second dialog from opening while the first one is still on screen.
        if (mPermissionDialog != null && mPermissionDialog.isShowing()) {
            return;
        }
        mPermissionDialog = new AlertDialog.Builder(activity)
                .setTitle("权限申请")
                .setMessage("游戏需要以下权限才能正常运行，请在设置中开启：\n" + permissionsName)
                .setCancelable(false)
                .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The denial is saved before the listener is told, and the listener gets
                        // the same dialog instance.
                        UserCookies.getInstance(activity).savadeniedpermission(true);
                        listener.onPermissionDialog((Dialog) dialog, activity);
                    }
                })
                .create();
        mPermissionDialog.show();
    }
}
