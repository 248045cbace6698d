/*
 * Shows a full-screen splash image chosen from the current display rotation. After a two-second
 * delay it starts the activity whose class name is given as the QYJumpMainActivity meta-data in
 * the app manifest. The delayed jump is one Runnable on one Handler: it is posted in onCreate and
 * onResume and removed in onPause, so at most one jump is pending. If the meta-data is missing or
 * names no loadable class, the splash stays open, and a toast or a stack trace is the only
 * outcome.
 */
package com.calrovel.game.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.daldara.game.common.util.UtilResources;

public class QYSplashActivity extends Activity {

    private ImageView qySplashImg;

    /**
     * Created during field initialisation on the main thread, so the jump runs on the UI thread,
     * where startActivity and Toast are called.
     */
    private Handler mHandler = new Handler();

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            jump();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 全面屏状态栏隐藏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Runs before the layout, id and drawable lookups below, which all go through
        // UtilResources.
        UtilResources.initResourcesContext(getApplicationContext());
        setContentView(UtilResources.getLayoutId("qy_spalsh_activity"));

        initView();
        // Rotation 0 is the display's natural rotation and selects the portrait image. Any other
        // rotation, for example 1, selects the landscape image.
        if(getOrientation() == 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            qySplashImg.setImageResource(UtilResources.getDrawableId("qy_splash_logos_p"));
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            qySplashImg.setImageResource(UtilResources.getDrawableId("qy_splash_logos_h"));
        }

        // The jump fires after 2000 ms. onPause removes it and onResume posts it again, so the
        // full wait starts over when the user comes back.
        mHandler.postDelayed(mRunnable, 2000);
    }

    /**
     * 返回屏幕的方向
     */
    private int getOrientation() {
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay().getRotation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate has already posted the same Runnable. Removing it first leaves a single pending
        // jump, timed from this resume.
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, 2000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mHandler.removeCallbacks(mRunnable);
    }

    private void jump() {
        String tYReplaceActivity = "";
        PackageManager pm = getPackageManager();
        String packageName = getPackageName();
        try {
            ApplicationInfo ai = pm.getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            if (ai.metaData != null && ai.metaData.get("QYJumpMainActivity") != null) {
                tYReplaceActivity = String.valueOf(ai.metaData.get("QYJumpMainActivity"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // An absent key leaves the string empty. In that case the splash stays open, and the jump
        // is retried only when onResume posts it again.
        if(!TextUtils.isEmpty(tYReplaceActivity)) {
            try {
                Intent intent = new Intent(this, Class.forName(tYReplaceActivity));
                startActivity(intent);
                // finish() runs only after startActivity returns, so a ClassNotFoundException
                // leaves the splash in place.
                finish();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            Toast toast = Toast.makeText(this, "QYJumpMainActivity不能为空",Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
            toast.show();
        }
    }

    private void initView() {
        qySplashImg = findViewById(UtilResources.getId("qy_splash_img"));
    }
}
