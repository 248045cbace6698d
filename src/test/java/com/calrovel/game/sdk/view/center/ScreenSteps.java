package com.calrovel.game.sdk.view.center;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.calrovel.game.sdk.QYSdkManager;
import com.calrovel.game.sdk.SdkTestSupport;
import com.calrovel.game.sdk.activity.SDKActivity;
import com.calrovel.game.sdk.platform.QYPlatformLogin;
import com.daldara.game.common.util.UtilResources;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** What a player does on the SDK's screens: open them from the game, tap and type by view name. */
public abstract class ScreenSteps extends SdkTestSupport {
    protected final List<String> logins = new ArrayList<>();

    /** QYSdkManager.login as the game calls it; runs the SDKActivity it starts. */
    protected SDKActivity login() throws Exception {
        QYSdkManager.defaultSDK().login(game, (code, msg) -> logins.add(code + " " + msg));
        return run(game);
    }

    /** A player logged in (login opened by the game, the server's answer taken by the one login-success place). */
    protected void loggedIn(String userName) throws Exception {
        QYSdkManager.defaultSDK().login(game, (code, msg) -> logins.add(code + " " + msg));
        shadowOf(game).getNextStartedActivity();
        QYPlatformLogin.loginSuccess(game, serverLogin(userName, "secret1"), "secret1");
    }

    /** Runs the activity that {@code from} started last. */
    protected static SDKActivity run(Activity from) {
        return run(shadowOf(from).getNextStartedActivity());
    }

    protected static SDKActivity run(Intent intent) {
        return Robolectric.buildActivity(SDKActivity.class, intent).setup().get();
    }

    /** The web page an SDKActivity (position 4) shows. */
    protected static WebView page(SDKActivity activity) {
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    protected static View view(Dialog dialog, String name) {
        return dialog.findViewById(UtilResources.getId(name));
    }

    protected static void tap(Dialog dialog, String name) {
        view(dialog, name).performClick();
    }

    protected static void type(Dialog dialog, String name, String text) {
        ((TextView) view(dialog, name)).setText(text);
    }

    protected static String text(Dialog dialog, String name) {
        return ((TextView) view(dialog, name)).getText().toString();
    }
}
