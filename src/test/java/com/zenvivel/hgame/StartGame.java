/*
 * Launches the game for a person to watch, with no assertions. main runs the single test method
 * through JUnit so Robolectric sets up Android. run then shows MainActivity and the first activity
 * it starts. Each screen goes through show, which prints the view tree and saves a PNG of the
 * window. show does the same for a showing dialog of that activity and prints the latest toast.
 */
package com.zenvivel.hgame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;

import testsupport.TestSupport;

/**
 * The start command (README): runs the app as the host would, under Robolectric (whose entry
 * point is JUnit): starts the server stand-in, launches MainActivity, runs the main looper,
 * starts the activities the app starts, and prints each screen (texts, views, dialogs, toasts)
 * with a screenshot under target/. Not a test: surefire does not pick it up.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartGame {

    public static void main(String[] args) {
        // With this property false, Robolectric instruments the Android classes itself instead of
        // loading preinstrumented jars.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // Each failure's trace is printed, and the exit status is 0 only when the run succeeded.
        Result result = JUnitCore.runClasses(StartGame.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Robolectric leaves a non-daemon thread behind
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        TestSupport.server();
        Activity top = Robolectric.buildActivity(MainActivity.class).setup().get();
        show(top, 1);
        // the main looper runs with its clock going on, until the app starts its next activity
        Intent next = null;
        // Waits at most ten seconds of wall time. Each round advances the looper clock 100 ms and
        // sleeps 10 real ms, so replies from other threads can post back.
        for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // An intent without a component is a system request, such as the permission prompt; it
            // is printed and the wait continues.
            if (next != null && next.getComponent() == null) {
                System.out.println("  (system: " + next.getAction() + ")");
                next = null;
            }
        }
        // The activity class comes from the intent, so whatever the app starts can be shown.
        top = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        show(top, 2);
    }

    private static void show(Activity activity, int screen) throws Exception {
        System.out.println("== screen " + screen + ": " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "  ");
        png(activity.getWindow().getDecorView(), "target/screen-" + screen + ".png");
        Dialog dialog = ShadowDialog.getLatestDialog();
        Context owner = dialog == null ? null : dialog.getContext();
        // A dialog's context may wrap its activity. Unwrapping stops at the first Activity or
        // non-wrapper, so only this activity's dialog is printed.
        while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        if (owner == activity && dialog.isShowing()) {
            System.out.println("  dialog " + dialog.getClass().getSimpleName() + ":");
            print(dialog.getWindow().getDecorView(), "    ");
            png(dialog.getWindow().getDecorView(), "target/screen-" + screen + "-dialog.png");
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void png(View root, String path) throws Exception {
        // The bitmap takes the view's laid-out size, and drawing real pixels relies on the class's
        // NATIVE graphics mode.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot: " + path);
    }

    private static void print(View view, String indent) {
        // A hidden view is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only positive ids are looked up for a resource name; NO_ID is -1.
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        // Text views print even without an id, while other views print only with one. Children
        // keep the same indent, so the tree prints flat.
        if (view instanceof TextView) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + id + " \"" + ((TextView) view).getText() + "\"");
        } else if (!id.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + id);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
