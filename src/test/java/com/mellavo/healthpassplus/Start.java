/*
 * Builds SplashActivity, drains the main looper, and then keeps building each explicit activity
 * the current screen started, passing it that intent, until a screen starts nothing more. Then it
 * prints the final screen's name and visible texts.
 */
package com.mellavo.healthpassplus;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellavo.healthpassplus.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, its host here: launches SplashActivity, follows the screens it
 * routes to and prints the one it reaches with its texts. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws ClassNotFoundException {
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Idling runs posted callbacks, such as database listeners, that may be what starts the
        // next screen.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent next;
        while ((next = shadowOf(screen).getNextStartedActivity()) != null) {
            // An intent without a component is implicit, so it cannot be built; only its action is
            // printed, and the same screen is polled again.
            if (next.getComponent() == null) {
                System.out.println("Asks: " + next.getAction());
                continue;
            }
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        // isShown is false when this view or any ancestor is hidden, so only visible texts are
        // printed.
        if (view instanceof TextView && view.isShown()) {
            TextView tv = (TextView) view;
            System.out.println("  " + tv.getText() + (tv.getHint() != null ? " [" + tv.getHint() + "]" : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
