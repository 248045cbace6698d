/*
 * Checks the floating button that the SDK adds to the game's own activity. Before login, a resumed
 * activity has no "qy_floating_btn". After loggedIn, resuming the same activity adds the button,
 * visible, with a hidden two-item menu. Tapping the button opens the menu; the second item starts
 * SDKActivity on the customer page at position 4 and closes the menu. Pausing the activity hides
 * the button's parent.
 */
package com.calrovel.game.sdk.widget.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.calrovel.game.sdk.activity.SDKActivity;
import com.calrovel.game.sdk.view.center.ScreenSteps;
import com.daldara.game.common.util.UtilResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FloatingViewWindowTest extends ScreenSteps {

    @Test
    public void floatingButtonAfterLoginOpensMenuItemsAndHidesOnPause() throws Exception {
        server.addApp("1001").put("bulletinUrl", "");
        init("1001");
        // before login a game screen gets no button
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        idle();
        assertNull(screen.get().findViewById(UtilResources.getId("qy_floating_btn")));
        // Pausing before login makes the later resume the one that sees the logged-in state.
        screen.pause();

        loggedIn("player01");
        screen.resume();
        idle();
        View button = screen.get().findViewById(UtilResources.getId("qy_floating_btn"));
        // Visibility is checked on the button's parent, which is the view that pause hides.
        View root = (View) button.getParent();
        assertEquals(View.VISIBLE, root.getVisibility());
        ViewGroup menu = screen.get().findViewById(UtilResources.getId("qy_floating_menu"));
        assertEquals(View.GONE, menu.getVisibility());
        button.performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(2, menu.getChildCount());
        // The item at index 1 is the customer page link here.
        menu.getChildAt(1).performClick();
        Intent item = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(SDKActivity.class.getName(), item.getComponent().getClassName());
        assertEquals(4, item.getIntExtra("KEY_POSITION", 0));
        assertEquals(server.baseUrl() + "/page/customer", item.getStringExtra(SDKActivity.INTENT_KEY_WEB_VIEW_URL));
        assertEquals(View.GONE, menu.getVisibility());

        screen.pause();
        assertEquals(View.GONE, root.getVisibility());
    }
}
