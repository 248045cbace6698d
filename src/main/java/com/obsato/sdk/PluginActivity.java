/*
 * Runs in one of two modes chosen by intent extras. Loading mode draws a dimmed, rounded spinner
 * overlay straight into the window manager. Permission mode asks for the listed runtime
 * permissions, then runs one of the static result runnables set by HTFactory. An intent with
 * neither extra finishes at once. A result runnable is cleared after it runs, so each request is
 * answered at most once, and finish removes the overlay before the activity closes.
 */
package com.obsato.sdk;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obsato.sdk.proguard.loader.ApiLoader;
import com.obsato.sdk.proguard.util.DensityUtil;
import com.obsato.sdk.proguard.util.LogUtil;
import com.obsato.sdk.proguard.util.TextSizeUtil;

import java.util.ArrayList;

/**
 *<p> The loading dialog
 */
public class PluginActivity extends Activity {
    private static final String TAG = "PluginActivity";

    private static final int REQUEST_PERMISSION_CODE = 100;

    /**
     * Added with WindowManager.addView instead of as content, so finish has to detach it by hand.
     */
    private LinearLayout mLoadingView;
    /**
     * Display density factor, read only in loading mode; every pixel size in showLoading is a dp
     * value times this.
     */
    private float mDp;
    /**
     * Static reference to the activity showing the loading overlay, set in the loading branch of
     * onCreate.
     */
    public static PluginActivity mLoadingActivity;

    /**
     * Set by HTFactory.getHTApi before launching; they are static because the caller cannot hand
     * objects to the activity through the intent.
     */
    public static Runnable mRequestSuccessRunnable;
    public static Runnable mRequestFailRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean showLoadingActivity = getIntent().getBooleanExtra("GP_SDK_LOADINGACTIVITY", false);
        boolean isRequestPermission = getIntent().getBooleanExtra("GP_SDK_REQUEST_PERMISSION", false);
        // The loading extra is checked first, so an intent carrying both extras takes this branch
        // and never asks for permissions.
        if (showLoadingActivity) {
            if (ApiLoader.getInstance().isLoaded()) {
                // APISDK加载完成，关闭当前页面
                this.finish();
            }
            mDp = DensityUtil.getDensity();
            mLoadingActivity = this;
            LogUtil.log(TAG, "onCreate");

            // 显示加载框
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    showLoading("Loading");
                }
            });
        } else if (isRequestPermission) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] permissions = getIntent().getStringArrayExtra("GP_SDK_REQUEST_PERMISSION_LIST");
                ArrayList<String> permissionsList = new ArrayList<String>();
                if (permissions != null && permissions.length > 0) {
                    boolean isAllGranted = true;
                    for (String permission : permissions) {
                        if (this.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                            permissionsList.add(permission);
                            isAllGranted = false;
                        }
                    }
                    // Only missing permissions are requested. If both listed permissions are
                    // already granted, no dialog appears and success runs at once.
                    if (!isAllGranted) {
                        this.requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), REQUEST_PERMISSION_CODE);
                    } else {
                        notifyRequestPermissionSuccess();
                        this.finish();
                    }
                } else {
                    notifyRequestPermissionSuccess();
                    this.finish();
                }
            } else {
                // Below M, runtime requests do not exist, so this path reports success directly.
                notifyRequestPermissionSuccess();
                this.finish();
            }
        } else {
            // With neither extra set, the activity closes without running either runnable.
            this.finish();
        }
    }

    /**
     * Runs the success callback, then clears both slots so no second answer can follow; if nothing
     * is stored, it does nothing.
     */
    private void notifyRequestPermissionSuccess() {
        if (mRequestSuccessRunnable != null) {
            mRequestSuccessRunnable.run();
            mRequestSuccessRunnable = null;
            mRequestFailRunnable = null;
        }
    }

    private void notifyRequestPermissionFail(){
        if (mRequestFailRunnable != null) {
            mRequestFailRunnable.run();
            mRequestFailRunnable = null;
            mRequestSuccessRunnable = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes are ignored and the activity stays open.
        if (requestCode == REQUEST_PERMISSION_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean isGranted = true;
                // One denial anywhere makes the whole request fail. An empty results array leaves
                // isGranted true, which reports success.
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        isGranted = false;
                        break;
                    }
                }
                if (isGranted) {
                    notifyRequestPermissionSuccess();
                } else {
                    notifyRequestPermissionFail();
                }
                this.finish();
            } else {
                notifyRequestPermissionSuccess();
                this.finish();
            }
        }
    }

    /**
     * Back presses are swallowed, so the user cannot close this activity while the overlay or
     * permission request is up.
     */
    @Override
    public void onBackPressed(){

    }

    @Override
    public void finish() {
        // Removes the overlay only when it is attached; removal errors are printed so super.finish
        // still runs.
        if (mLoadingView != null && mLoadingView.getParent() != null) {
            try {
                getWindowManager().removeView(mLoadingView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.finish();
    }

    protected void showLoading(String tips) {
        LogUtil.log(TAG, "showloading");
        ProgressBar progressBar = new ProgressBar(this);
        // The spinner is 25 dp square; with mDp 2 that is 50 by 50 pixels.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams((int)(25 * mDp), (int)(25 * mDp));
        progressBar.setLayoutParams(layoutParams);
        progressBar.setIndeterminate(false);

        // The pivot at 12.5 dp is the spinner's centre, so one full turn every 2000 ms repeats
        // forever around its middle.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, (int)(12.5 * mDp), (int)(12.5 * mDp));
        rotateAnimation.setDuration(2000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        progressBar.startAnimation(rotateAnimation);

        TextView textView = new TextView(this);
        LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textViewLayoutParams.setMargins(0, (int)(12 * mDp), 0, 0);
        textView.setLayoutParams(textViewLayoutParams);
        textView.setText(tips);
        textView.setTextSize(TextSizeUtil.getTextSize(30));
        textView.setTextColor(Color.parseColor("#ffffff"));

        mLoadingView = new LinearLayout(this);
        ViewGroup.LayoutParams loadingViewLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLoadingView.setLayoutParams(loadingViewLayoutParams);
        mLoadingView.setPadding((int)(25 * mDp), (int)(20 * mDp), (int)(25 * mDp), (int)(20 * mDp));
        float[] outerRadii = new float[] { 10 * mDp, 10 * mDp, 10 * mDp, 10 * mDp,
                10 * mDp, 10 * mDp, 10 * mDp, 10 * mDp };
        RoundRectShape roundRectShape = new RoundRectShape(outerRadii, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        // The 0x99 alpha is 153 out of 255, about 60 percent opaque black behind the spinner and
        // text.
        shapeDrawable.getPaint().setColor(Color.parseColor("#99000000"));
        mLoadingView.setBackgroundDrawable(shapeDrawable);
        mLoadingView.setOrientation(LinearLayout.VERTICAL);
        mLoadingView.setGravity(Gravity.CENTER);
        mLoadingView.addView(progressBar);
        mLoadingView.addView(textView);

        final WindowManager wm = this.getWindowManager();
        final WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
        // Wrap-content size with FLAG_DIM_BEHIND at 0.5 dims the rest of the screen by half, and
        // RGBA_8888 keeps the rounded corners' transparency.
        wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        wmParams.dimAmount = 0.5f;
        wmParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            wmParams.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        }
        wmParams.format = PixelFormat.RGBA_8888;
        wm.addView(mLoadingView, wmParams);
    }
}
