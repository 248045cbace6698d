package com.sample.game;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.daldara.game.common.util.UtilResources;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * What a person does on the example's screens under Robolectric: look, tap, open the next activity, wait.
 */
public final class ExampleSteps {
    private static Dialog sLastShown;

    private ExampleSteps() {
    }

    public static void step(String what) {
        System.out.println("== " + what);
    }

    /** Prints the dialog shown now, when it is a new one, and returns it. */
    public static Dialog screen() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != sLastShown && dialog.isShowing()) {
            sLastShown = dialog;
            System.out.println("  screen: " + dialog.getClass().getSimpleName());
        }
        return dialog;
    }

    public static void click(Dialog dialog, String idName) {
        System.out.println("  tap " + idName);
        dialog.findViewById(UtilResources.getId(idName)).performClick();
        idle(300);
    }

    /** Starts the activity that was asked for, as Android would, and prints it. */
    @SuppressWarnings("unchecked")
    public static Activity start(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from.getApplication()).getNextStartedActivity();
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("  screen: " + type.getSimpleName() + " " + intent.getExtras());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The consent dialogs, agreed, then the permission activity: init goes on from there. */
    public static void agreeAndGrant(Activity game) throws ClassNotFoundException {
        click(screen(), "agree_btn");
        click(screen(), "agree_btn");
        start(game);
        idle(3000);
    }

    /** One-key register on the login screen, then enter the game. */
    public static void registerAndEnter(Activity game) throws ClassNotFoundException {
        start(game);
        idle(500);
        Dialog loginScreen = screen();
        click(loginScreen, "br_oneKeyRegister");
        idle(2000);
        click(loginScreen, "qy_register_enter");
        idle(1000);
    }

    /** HTTP answers arrive through the main looper: run it for a while. */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
