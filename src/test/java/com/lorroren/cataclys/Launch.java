/*
 * Starts one activity under Robolectric and dumps what it shows to standard output. launch builds
 * the intent from system properties and sets up the activity. It advances the main looper for
 * about three seconds, then prints the visible text of the window, the latest dialog if it is
 * still showing, the next started activity and the latest toast. print walks each view tree
 * depth-first.
 */
package com.lorroren.cataclys;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The app's start on this host (not a test: its name is outside the default test run):
 * mvn -B test -Dtest=Launch [-Dactivity=CLASS] [-Dextras=key=value,...]
 * starts the activity (default: the manifest's launcher) with those extras, lets its main looper
 * run for a few seconds and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String name = System.getProperty("activity", "");
        Intent intent = name.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name);
        // Extras are comma-separated key=value pairs split at the first '=', so a value may itself
        // contain '='. Entries without '=' are skipped, and so is the single empty entry an unset
        // property gives.
        for (String pair : System.getProperty("extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            String key = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            // "count=5" becomes int 5 and exactly "true" or "false" becomes a boolean; anything
            // else stays a string. A digit run beyond int range, e.g. "9999999999", makes parseInt
            // throw.
            if (value.matches("-?\\d+")) {
                intent.putExtra(key, Integer.parseInt(value));
            } else if (value.equals("true") || value.equals("false")) {
                intent.putExtra(key, Boolean.parseBoolean(value));
            } else {
                intent.putExtra(key, value);
            }
        }
        // The component's class is loaded by name so buildActivity gets a concrete Activity type.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // 30 rounds of 100 ms looper time plus 100 ms real sleep advance both delayed main-thread
        // work and background threads by about 3 s.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        System.out.println("== screen: " + type.getName() + (activity.isFinishing() ? " (finished)" : ""));
        print(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView());
        }
        // getNextStartedActivity takes the intent off Robolectric's started-activity queue.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null) {
            System.out.println("== started next: " + next.getComponent().getClassName());
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null) {
            System.out.println("== toast");
            // A toast with a custom view prints its view tree; otherwise its text is printed.
            if (toast.getView() != null) {
                print(toast.getView());
            } else {
                System.out.println("  " + ShadowToast.getTextOfLatestToast());
            }
        }
    }

    /**
     * A view that is not VISIBLE is skipped with its whole subtree. TextViews with empty text
     * print nothing, and every line gets the same two-space indent whatever its depth.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
