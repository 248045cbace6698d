/*
 * Covers the plain consent path. The agreement dialog shows on first launch, its regulations link
 * opens and closes, agreeing closes it, and the permission dialog that follows completes init
 * through agreeToPermissions.
 */
package com.calrovel.game.sdk.view.center;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest extends ConsentSteps {

    @Test
    public void agreeThenPermissionsThenInit() throws Exception {
        Dialog agreement = latest();
        assertTrue(agreement instanceof UserAgreementDialog && agreement.isShowing());
        readRegulations(agreement);
        tap(agreement, "agree_btn");
        assertFalse(agreement.isShowing());
        agreeToPermissions(latest());
    }
}
