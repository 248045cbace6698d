/*
 * Three Robolectric tests of com.obsato.sdk classes. PluginActivity with the loading extra must
 * show one LinearLayout overlay, which finish removes. SdkContext.init must merge leftover session
 * files in SdkState.sessionDir into one report, but only when there are two or more.
 * HTBuyParams.checkIsValid must trim or blank optional fields, yet refuse an empty or null item
 * name, item id or serial number with a toast naming that field.
 */
package com.obsato.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.obsato.sdk.proguard.core.SdkState;
import com.obsato.sdk.proguard.report.SessionReporter;
import com.obsato.sdk.proguard.util.SdkContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GuoPanSdkTest {

    @Test
    public void loadingModeShowsItsOverlayAndFinishRemovesIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PluginActivity.class)
                .putExtra("GP_SDK_LOADINGACTIVITY", true);
        ActivityController<PluginActivity> controller = Robolectric.buildActivity(PluginActivity.class, intent).setup();
        // Idling the main looper runs posted work, so an overlay added through a post is in place
        // before the count.
        shadowOf(Looper.getMainLooper()).idle();
        PluginActivity activity = controller.get();
        assertEquals(1, overlays(activity));
        // finish itself must take the overlay down, because the count drops to 0 before the
        // activity is destroyed.
        activity.finish();
        assertEquals(0, overlays(activity));
        assertTrue(activity.isFinishing());
    }

    /**
     * Counts the LinearLayout views held by Robolectric's window manager for the activity; each
     * one counts as an overlay.
     */
    private static int overlays(PluginActivity activity) {
        int count = 0;
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            count += view instanceof LinearLayout ? 1 : 0;
        }
        return count;
    }

    @Test
    public void initMergesLeftoverSessionFilesOnlyWhenThereAreSeveral() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SdkContext.init(app);
        assertEquals(app, SdkContext.getContext());
        File dir = new File(SdkState.sessionDir);
        // Two leftover files must merge into one report with session count 7 and then be deleted.
        // mReports is static, so the sizes asserted assume it was empty when the test began.
        assertTrue(new File(dir, "s-1-3").createNewFile());
        assertTrue(new File(dir, "s-2-4").createNewFile());
        SdkContext.init(app);
        assertEquals(1, SessionReporter.mReports.size());
        assertEquals(7, SessionReporter.mReports.get(0).getSessionCount());
        assertEquals(0, dir.listFiles().length);

        // A single leftover file is neither merged nor deleted, and it adds no report.
        File single = new File(dir, "s-3-5");
        assertTrue(single.createNewFile());
        SdkContext.init(app);
        assertTrue(single.exists());
        assertEquals(1, SessionReporter.mReports.size());
    }

    @Test
    public void buyParamsRefuseMissingKeysAndRepairTheRest() {
        Application app = RuntimeEnvironment.getApplication();
        HTBuyParams params = new HTBuyParams();
        params.mItemName = "元宝";
        params.mItemId = "p1";
        params.mSerialNumber = "o1";
        // Turns 1001 NUL characters into 1001 'a's, one more than the 1000 characters that
        // checkIsValid keeps.
        params.mPaymentDes = new String(new char[1001]).replace('\0', 'a');
        params.mPlayerId = null;
        params.mServerName = null;
        assertTrue(params.checkIsValid(app));
        assertEquals(1000, params.mPaymentDes.length());
        assertEquals("", params.mPlayerId);
        assertEquals("", params.mServerName);

        // Each pass leaves one required field empty (null for mItemId) and expects false plus a
        // toast naming that field.
        for (String missing : new String[]{"mItemName", "mItemId", "mSerialNumber"}) {
            HTBuyParams bad = new HTBuyParams();
            bad.mItemName = missing.equals("mItemName") ? "" : "元宝";
            bad.mItemId = missing.equals("mItemId") ? null : "p1";
            bad.mSerialNumber = missing.equals("mSerialNumber") ? "" : "o1";
            assertFalse(bad.checkIsValid(app));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(ShadowToast.getTextOfLatestToast().contains(missing));
        }
    }
}
