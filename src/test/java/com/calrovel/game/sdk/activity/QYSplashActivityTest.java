/*
 * Checks the splash screen with Robolectric: which logo it shows for the display rotation, the
 * toast it shows when the application meta-data names no jump target, and the jump to that target
 * once two seconds of main-looper time have passed. The helper splash builds and sets up a fresh
 * activity each time, checks its logo and advances the clock in two steps, so callers see the
 * state just after the deadline. Meta-data and rotation are changed on Robolectric's shared
 * package manager and display between builds, so each later build reads the new values.
 */
package com.calrovel.game.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.Surface;
import android.widget.ImageView;

import com.daldara.game.common.util.UtilResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class QYSplashActivityTest {

    /**
     * Idles 1500 ms and then 600 ms, 2100 ms in all; the first stop proves no toast appears early,
     * so any toast the caller sees came after the two-second mark.
     */
    private QYSplashActivity splash(String logo) {
        QYSplashActivity splash = Robolectric.buildActivity(QYSplashActivity.class).setup().get();
        ImageView img = splash.findViewById(UtilResources.getId("qy_splash_img"));
        assertEquals(UtilResources.getDrawableId(logo), shadowOf(img.getDrawable()).getCreatedFromResId());
        int toasts = ShadowToast.shownToastCount();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        // The toast count must not change during the first 1500 ms.
        assertEquals(toasts, ShadowToast.shownToastCount());
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        return splash;
    }

    @Test
    public void logoByOrientationThenTheGameActivityAfterTwoSeconds() {
        QYSplashActivity splash = splash("qy_splash_logos_p");
        // With no meta-data entry, the activity shows this toast and stays open instead of
        // jumping.
        assertEquals("QYJumpMainActivity不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(splash.isFinishing());

        Bundle metaData = new Bundle();
        metaData.putString("QYJumpMainActivity", Activity.class.getName());
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.metaData = metaData;
        // Rotation 90 turns the display to landscape, so the next build must pick the _h logo.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        splash = splash("qy_splash_logos_h");
        // Still one toast, the one from the first run; the configured run added none.
        assertEquals(1, ShadowToast.shownToastCount());
        // getNextStartedActivity takes the intent off Robolectric's queue, so each started
        // activity is checked once.
        assertEquals(Activity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // leaving within the two seconds and coming back: the jump waits again, then happens
        ActivityController<QYSplashActivity> left = Robolectric.buildActivity(QYSplashActivity.class).setup().pause();
        // 2100 ms is enough for the jump if the timer had kept running while paused.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        assertFalse(left.get().isFinishing());
        left.resume();
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        assertTrue(left.get().isFinishing());
    }
}
