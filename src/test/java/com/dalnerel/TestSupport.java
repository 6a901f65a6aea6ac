package com.dalnerel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalnerel.stubserver.ShopServer;

import java.util.function.BooleanSupplier;

/** What the tests share: the stub server behind the proxy setting, and waiting for worker threads. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Starts the stub server once per JVM and points the app's http:// requests at it. */
    public static int startServer() {
        return ShopServer.startForApp();
    }

    /** Runs the main looper until cond holds or ms pass; returns cond's last value. */
    public static boolean waitFor(BooleanSupplier cond, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            // Runs what worker threads have posted to the main looper; the 20 ms sleep gives them
            // time between passes.
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** Pulls the list in v up and waits until its footer says there is no more. */
    public static void pullUpEnds(View v) {
        ((PullToRefreshView) v.findViewById(R.id.main_pull_refresh_view)).footerRefreshing();
        // Fails the test if the footer shows something else after 5 s.
        assertTrue(waitFor(() -> "没有更多了".equals(
                ((TextView) v.findViewById(R.id.pull_to_load_text)).getText().toString()), 5000));
    }

    /** The text the TextView id of a shows. */
    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
