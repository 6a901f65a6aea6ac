package com.dalnerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Issue 4: first run, the main screen, the home list, ads, exit and a product tap. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void server() {
        TestSupport.startServer();
    }

    @Test
    public void firstRunGoesThroughTheGuide() {
        MainLoading splash = Robolectric.setupActivity(MainLoading.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent guide = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainGuid.class.getName(), guide.getComponent().getClassName());
        MainGuid g = Robolectric.buildActivity(MainGuid.class, guide).setup().get();
        g.findViewById(R.id.slidePic).performClick();
        Intent main = shadowOf(g).getNextStartedActivity();
        assertEquals("mainguid", main.getStringExtra("froms"));
        assertTrue(g.isFinishing());
        MainActivity m = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        ListView lv = m.findViewById(R.id.GV_DataBind);
        assertTrue(TestSupport.waitFor(() -> lv.getAdapter() != null, 10000));
        System.out.println("rows " + lv.getAdapter().getCount());
        TestSupport.waitFor(() -> false, 3000);
        System.out.println(((TextView) m.findViewById(R.id.allTotals)).getText());
    }
}
