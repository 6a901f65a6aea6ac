package com.dalnerel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dalnerel.comp.MainPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The start path: MainLoading opens the guide on a fresh install and the main screen later. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Intent startedAfterSplash() {
        Activity loading = Robolectric.setupActivity(MainLoading.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(loading).getNextStartedActivity();
    }

    @Test
    public void freshInstallOpensGuide() {
        assertEquals(MainGuid.class.getName(), startedAfterSplash().getComponent().getClassName());
    }

    @Test
    public void storedInstallCodeOpensMainScreen() {
        MainPreferences preferences = new MainPreferences();
        preferences.initPrefences(RuntimeEnvironment.getApplication());
        preferences.setMCode("20261212063000-4821");
        Intent next = startedAfterSplash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("index", next.getStringExtra("to"));
    }
}
