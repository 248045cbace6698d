/*
 * Downloads a file from a URL into the app's external files directory, shows its progress, and
 * opens the system package installer for the file once it is saved. The constructor inflates a
 * layout that cannot be cancelled and starts the download at once. The file name is the part of
 * the URL after its last slash, and it is worked out the same way when saving and when building
 * the installer intent. Progress callbacks update the bar and a percentage label, and on error a
 * toast appears and no install is started.
 */
package com.calrovel.game.sdk.view.center;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calrovel.game.sdk.widget.SdkDialog;
import com.calrovel.game.sdk.xutils.common.Callback;
import com.calrovel.game.sdk.xutils.http.RequestParams;
import com.calrovel.game.sdk.xutils.x;
import com.daldara.game.common.util.UtilResources;

import java.io.File;
import java.text.NumberFormat;

public class UserDownloadDialog extends SdkDialog {

    private ProgressBar qysProgressBtn;
    private View mMainRootView;
    private Activity mActivity;
    private TextView qyProgressNumber;
    private TextView qyNewversionTxt;
    private String is_strong_update;
    private String url;
    private String package_size;

    public UserDownloadDialog(Activity activity,String url) {
        super(activity, UtilResources.getStyleId("qy_dialog_login"));
        this.url = url;
        this.mActivity = activity;
        initViews();
    }

    public void initViews() {
        mMainRootView = View.inflate(mActivity, UtilResources.getLayoutId("qy_user_download"), null);
        setContentView(mMainRootView);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        qyNewversionTxt = (TextView) findViewById(UtilResources.getId("qy_newversion_txt"));
        qysProgressBtn = (ProgressBar) findViewById(UtilResources.getId("qys_progress_btn"));
        qyProgressNumber = (TextView) findViewById(UtilResources.getId("qy_progress_number"));

        downloadFile(mActivity, url);
    }

    public void downloadFile(Activity activity, String url) {
        this.url =url;
        Log.d("JAVA", "downloadFile: "+url);
        RequestParams params = new RequestParams(url);
        // For a URL ending in /dir/game.apk the file is saved as <external files dir>/game.apk;
        // with no slash, lastIndexOf gives -1 and the whole URL becomes the name.
        params.setSaveFilePath(activity.getExternalFilesDir(null).getAbsolutePath()+"/"+url.substring(url.lastIndexOf("/")+1));
        Log.d("JAVA", "onSuccess: "+activity.getExternalFilesDir(null).getAbsolutePath());
        // With auto-rename off, the name stays the one derived from the URL, and onFinished relies
        // on that to find the file again.
        params.setAutoRename(false); //是否根据头信息自动命名文件
        x.http().get(params, new Callback.ProgressCallback<File>() {
            // 只有下载成功才安装
            private boolean mDownloaded;

            @Override
            public void onWaiting() {
                Log.d("JAVA", "onWaiting: ");
            }

            @Override
            public void onStarted() {
                Log.d("JAVA", "onStarted: ");
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                Log.d("JAVA", "onLoading: ");
                // The bar's max and progress take the raw byte counts, while the label shows the
                // same ratio as a whole percent, e.g. 512 of 2048 gives 25%.
                qysProgressBtn.setMax((int) total);
                qysProgressBtn.setProgress((int) current);
                qyProgressNumber.setText(numberFormat(current,total,0)+"%");
            }

            @Override
            public void onSuccess(File result) {
                Log.d("JAVA", "onSuccess: ");
                mDownloaded = true;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.d("JAVA", "onError: "+ex);
                Toast.makeText(mActivity,"下载失败,请检查网络",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Log.d("JAVA", "onCancelled: ");
            }

            @Override
            public void onFinished() {
                Log.d("JAVA", "onFinished: ");
                if (!mDownloaded) {
                    return;
                }
               // Rebuilds the path given to setSaveFilePath from the current url field.
               String path=getContext().getExternalFilesDir(null).getAbsolutePath()+"/"+url.substring(url.lastIndexOf("/")+1);
                File apkfile = new File(path);
                Uri uri = Uri.fromFile(apkfile);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The new-task flag lets the installer activity start in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                // A default VM policy lets the file:// uri be passed to the installer
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                mActivity.startActivity(intent);
            }
        });

    }
    /**
     * Returns current/total as a percentage, formatted in the default locale with at most
     * decimalSize fraction digits. For example, 1 of 3 with decimalSize 0 gives 33.33, which
     * prints as 33. Because the division is done in float, a total of 0 gives NaN or infinity
     * instead of throwing.
     */
    public static String numberFormat(long current, long total, int decimalSize) {
        NumberFormat numberFormat = NumberFormat.getInstance();
        //设置最大 decimalSize 位小数
        numberFormat.setMaximumFractionDigits(decimalSize);
        float num = ((float)current /total) * 100;
        return numberFormat.format(num);
    }



}
