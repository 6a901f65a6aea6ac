/*
 * main runs only the start test through JUnitCore, so the Robolectric runner still applies when
 * this is launched as a plain program, and it turns the test result into the exit code. The start
 * method drives the activities and hands the shown window's decor view to printTexts, which walks
 * the view tree depth first.
 */
package com.dalnerel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as Android does: the launcher activity MainLoading under Robolectric, its 2 s wait,
 * then the activity it opens. Prints that activity's name and the texts it shows, and writes a
 * screenshot to target/start.png. The stub server is started first and the app pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static void main(String[] args) {
        // The server starts before the test so that the proxy properties it sets are already in
        // place when the activities make requests.
        System.out.println("Stub server on 127.0.0.1:" + TestSupport.startServer());
        Result result = new JUnitCore().run(Request.method(Start.class, "start"));
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        // The exit code is 0 only when the test passed, and 1 otherwise.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Activity loading = Robolectric.setupActivity(MainLoading.class);
        // This advances the paused main looper's clock by two seconds, which runs the messages
        // posted with delays up to that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // If no activity was started during those two seconds, next is null and the following line
        // throws a NullPointerException.
        Intent next = shadowOf(loading).getNextStartedActivity();
        System.out.println("MainLoading led to " + next.getComponent().getShortClassName());
        Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        // The activity is built from the recorded intent so that it receives its extras, and setup
        // takes it through create, start, resume and visible.
        Activity shown = Robolectric.buildActivity(cls, next).setup().get();
        // The condition never holds, so this only pumps the main looper for about 1.5 seconds,
        // letting worker threads post their results.
        TestSupport.waitFor(() -> false, 1500);
        View root = shown.getWindow().getDecorView();
        printTexts(root);
        // createBitmap throws if the decor view has zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }

    private static void printTexts(View view) {
        // isShown also checks the ancestors, so this skips a whole hidden subtree.
        if (!view.isShown()) {
            return;
        }
        // Subclasses of TextView, such as Button, are matched here too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
