/*
 * Launches whichever activity the package manager names in the launch intent, loading that class
 * by name and driving it through setup, then prints the tree under the content view. The ad server
 * is started first so it is listening during startup, and it is stopped after printing.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import net.zaldatra.server.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the game as the Android host would: starts the ad server stand-in, resolves the manifest's
 * launcher, creates and resumes it, and prints what it set up. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchGame {

    @Test
    public void launch() throws Exception {
        AdServer adServer = AdServer.start();
        System.out.println("ad server stand-in: " + adServer.url());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        System.out.println("launcher: " + launch.getComponent().getClassName());
        // asSubclass throws ClassCastException if the named class is not an Activity, so
        // Robolectric is only given activity types.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Idling runs any tasks still queued after setup, so the printed state includes work
        // posted during creation and resume.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("started: " + activity.getClass().getName() + ", isFinishing=" + activity.isFinishing());
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
        adServer.stop();
    }

    /**
     * Prints depth first, parent before children, indenting each level two more spaces. Sizes are
     * whatever the last layout pass set, so 0x0 if none ran.
     */
    private static void print(View view, String indent) {
        System.out.println(indent + view.getClass().getName() + " " + view.getWidth() + "x" + view.getHeight());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
