/*
 * Drives the app as a device launcher would, under Robolectric. It starts the stub server, asks
 * the package manager for the package's launch intent and builds that activity through its whole
 * lifecycle. It then advances the main looper by two seconds and builds whichever activity the
 * first one started. Last, it prints that activity's class and title, then every visible text in
 * its window.
 */
package com.belmelia.belmelia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stub.StudyServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a phone, for the README's start command: starts the stub server, launches
 * the manifest's LAUNCHER activity, lets the splash delay pass, follows the activity it starts
 * and prints the screen it lands on.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void launch() throws Exception {
        StudyServer.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class is taken from the launch intent's component, so whatever the manifest marks as
        // LAUNCHER is built. If the package has no launch intent, launch is null and this line
        // throws.
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Two seconds is the point by which the splash has started its next screen, as the splash
        // test in SignInTest shows (nothing at 1900 ms, started at 2000 ms).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Only the first activity the splash started is followed; a further hop from this screen
        // is not taken.
        activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        System.out.println("Screen: " + activity.getClass().getName() + ", title \"" + activity.getTitle() + "\"");
        print(activity.getWindow().getDecorView());
    }

    /**
     * Walks the view tree depth first. Each visible TextView prints one line; Buttons and
     * EditTexts count, being TextView subclasses. A group only passes the walk on to its children
     * in order, and any other view prints nothing.
     */
    static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
