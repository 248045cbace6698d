/*
 * Checks the update offer that init shows when the server offers a newer version for app 1001.
 * Init starts SDKActivity, which shows UserUpdateDialog; tapping update swaps it for
 * UserDownloadDialog. The download dialog saves the file into the external files directory and
 * then starts an install intent, all without reporting an init result. The same start intent is
 * rerun twice: once to check that closing the offer lets init report 101, and once to check that
 * the strong-update flag hides the close button.
 */
package com.calrovel.game.sdk.view.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import com.calrovel.game.sdk.activity.SDKActivity;
import com.calrovel.game.sdk.data.bean.NewSdkVersionDTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UserUpdateDialogTest extends ScreenSteps {

    @Test
    public void updateDownloadsThenInstallsAndCloseEndsInit() throws Exception {
        offerUpdate("1001", "0");
        startInit("1001");
        // Init starts the activity only after its server calls, so the test waits until a start is
        // queued.
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent intent = shadowOf(game).getNextStartedActivity();
        SDKActivity activity = run(intent);
        Dialog update = latest();
        assertTrue(update instanceof UserUpdateDialog && update.isShowing());
        assertTrue(text(update, "qy_update_version").contains("1.1.0"));
        // "4KB" matches the 4096-byte file downloaded below, since 4096 / 1024 = 4.
        assertTrue(text(update, "qy_update_size").contains("4KB"));
        assertEquals("修复问题", text(update, "qy_update_remark"));

        tap(update, "qy_update_btn");
        Dialog download = latest();
        assertTrue(download instanceof UserDownloadDialog && !update.isShowing());
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("100%", text(download, "qy_progress_number"));
        // The progress bar holds the byte count, 4096 when done, while the label shows the
        // percent.
        assertEquals(4096, ((ProgressBar) view(download, "qys_progress_btn")).getProgress());
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals(new File(activity.getExternalFilesDir(null), "game.apk"), apk);
        assertEquals(4096, apk.length());
        // Neither the offer nor the download reports an init result.
        assertTrue(initCalls.isEmpty());
        // a failed download toasts and starts no installer
        new UserDownloadDialog(activity, "http://127.0.0.1:1/game.apk");
        waitFor(() -> "下载失败,请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // closing the offer (not a strong update) lets init finish
        SDKActivity again = run(intent);
        tap(latest(), "qy_update_close");
        assertTrue(again.isFinishing());
        waitFor(() -> initCalls.contains("101 游戏SDK初始化成功"));

        // Setting is_strong_update on the shared NewSdkVersionDTO changes the next run of the same
        // intent: the close button is gone and the dialog stays open.
        NewSdkVersionDTO.defaultSDK().setIs_strong_update("1");
        run(intent);
        assertEquals(View.GONE, view(latest(), "qy_update_close").getVisibility());
        assertTrue(latest().isShowing());
    }
}
