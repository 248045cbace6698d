/*
 * Drives the decline path of first-launch consent. Declining the agreement opens a
 * UserNotAgreementDialog on top of the agreement, which stays open, and "isagree" is not saved.
 * Reading the regulations and agreeing in the second dialog closes both, and the shared permission
 * step must then finish init.
 */
package com.calrovel.game.sdk.view.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConsentDeclineTest extends ConsentSteps {

    @Test
    public void declineOnceAsksAgainAndAgreeingThereContinues() throws Exception {
        Dialog agreement = latest();
        tap(agreement, "notagree_btn");
        Dialog again = latest();
        // Both dialogs must be showing, because the second one is layered over the agreement
        // rather than replacing it.
        assertTrue(again instanceof UserNotAgreementDialog && again.isShowing() && agreement.isShowing());
        assertFalse(game.getSharedPreferences("LOGIN", 0).getBoolean("isagree", false));
        readRegulations(again);
        // its "不同意并退出" ends the process (System.exit), so it is not tapped here
        assertEquals("不同意并退出", text(again, "notagree_btn"));
        tap(again, "agree_btn");
        assertFalse(again.isShowing() || agreement.isShowing());
        agreeToPermissions(latest());
    }
}
