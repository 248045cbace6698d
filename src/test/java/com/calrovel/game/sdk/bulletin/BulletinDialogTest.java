/*
 * Drives the login flow through ScreenSteps helpers against the test server to check the bulletin
 * shown before login. The bulletin web view loads the server's bulletin page, and a link inside it
 * opens a detail dialog. Only closing the bulletin starts the login SDKActivity. Ticking the
 * prompt box before closing stops the bulletin from showing on the next login that day, so that
 * login starts the login screen straight away.
 */
package com.calrovel.game.sdk.bulletin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.calrovel.game.sdk.QYSdkManager;
import com.calrovel.game.sdk.activity.SDKActivity;
import com.calrovel.game.sdk.view.center.ScreenSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BulletinDialogTest extends ScreenSteps {

    /**
     * Reads the next started intent, which Robolectric removes from its queue, so two calls need
     * two starts; the intent must carry KEY_POSITION 1.
     */
    private void assertLoginOpened() {
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(SDKActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("KEY_POSITION", 0));
    }

    @Test
    public void bulletinBeforeLoginUntilNotWantedToday() throws Exception {
        server.addApp("1001");
        init("1001");
        QYSdkManager.defaultSDK().login(game, (code, msg) -> logins.add(code + " " + msg));
        Dialog bulletin = latest();
        assertTrue(bulletin instanceof BulletinDialog && bulletin.isShowing());
        WebView content = (WebView) view(bulletin, "wv_bulletinContent");
        assertEquals(server.baseUrl() + "/page/bulletin?mode=1", shadowOf(content).getLastLoadedUrl());
        // Nothing has started yet: the login screen waits until the bulletin is closed.
        assertEquals(null, shadowOf(game).getNextStartedActivity());

        String link = server.baseUrl() + "/page/news";
        // true means the client handled the link itself by opening the detail dialog, rather than
        // loading it in the bulletin.
        assertTrue(shadowOf(content).getWebViewClient().shouldOverrideUrlLoading(content, link));
        Dialog details = latest();
        assertEquals(link, shadowOf((WebView) view(details, "wv_content")).getLastLoadedUrl());
        tap(details, "iv_close");
        assertFalse(details.isShowing());

        tap(bulletin, "cb_prompt");
        tap(bulletin, "view_closeHotSpot");
        idle();
        assertLoginOpened();

        // ticked today: the next login goes straight to the login screen
        QYSdkManager.defaultSDK().login(game, (code, msg) -> logins.add(code + " " + msg));
        // The latest dialog is still the closed detail one, so no new bulletin was shown before
        // the login screen started.
        assertTrue(latest() == details);
        assertLoginOpened();
    }
}
