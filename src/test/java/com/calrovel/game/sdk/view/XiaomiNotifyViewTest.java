/*
 * With the device manufacturer set by reflection, init shows the notice dialog instead of the
 * normal init background. Closing the notice dismisses the dialog and lets init finish with 101.
 */
package com.calrovel.game.sdk.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Build;

import com.calrovel.game.sdk.view.center.ScreenSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class XiaomiNotifyViewTest extends ScreenSteps {

    @Test
    public void onXiaomiTheInitDialogShowsTheNoticeAndItsCloseEndsInit() throws Exception {
        // Build.MANUFACTURER is a static final field, so it is set through ReflectionHelpers
        // rather than by assignment.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Xiaomi");
        server.addApp("1001");
        startInit("1001");
        Dialog dialog = latest();
        // No ll_init_bg view: the dialog holds the notice layout, not the usual init one.
        assertTrue(dialog.isShowing() && view(dialog, "ll_init_bg") == null);
        tap(dialog, "ll_notify_close");
        assertFalse(dialog.isShowing());
        waitFor(() -> initCalls.contains("101 游戏SDK初始化成功"));
    }
}
