/*
 * Robolectric tests that drive the brand tab of MainActivity against the local server TestSupport
 * starts, then check the brand names, counts and texts that server returns. Before each test a
 * fresh MainActivity opens on its index page and the brand tab is clicked. Helpers then click a
 * brand class and poll with TestSupport.waitFor, with a 10000 limit, until the list in
 * fragment_container5 has a row. Reloads are detected by a new adapter or fragment instance, and
 * started activities are read from Robolectric shadows rather than launched.
 */
package com.dalnerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The brand tab, a brand's products, and the refresh after 60 minutes away. */
@RunWith(RobolectricTestRunner.class)
public class BrandTest {
    /**
     * Kept as the controller, not just the activity, so a test can pause and resume the same
     * instance.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void start() {
        TestSupport.startServer();
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("to", "index")).setup();
        main.get().findViewById(R.id.radioBrand_5).performClick();
    }

    /** Picks a brand class and waits until its first brand row is shown in the brand panel. */
    private View firstRow(int classButton) {
        main.get().findViewById(classButton).performClick();
        return shownRow();
    }

    private View shownRow() {
        View panel = main.get().findViewById(R.id.fragment_container5);
        // The null check covers the list not being in the panel yet; the child count waits until
        // the first page is laid out.
        assertTrue(TestSupport.waitFor(() -> panel.findViewById(R.id.GV_DataBind) != null
                && ((ListView) panel.findViewById(R.id.GV_DataBind)).getChildCount() > 0, 10000));
        // Child 0 is the first visible row, which is item 0 only while the list is unscrolled.
        return ((ListView) panel.findViewById(R.id.GV_DataBind)).getChildAt(0);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void brandClassShowsItsBrands() {
        View row = firstRow(R.id.radio_brand5);
        assertEquals("步履鞋包", text(row, R.id.brand_name));
        assertTrue(text(row, R.id.priceDistcount).endsWith("折起"));
        assertTrue(text(row, R.id.salt_time).matches("剩\\d+天"));
        assertTrue(text(row, R.id.productPrice3).startsWith("￥"));
        assertTrue(text(row, R.id.productZhe3).endsWith("折"));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        firstRow(R.id.radio_brand99);
        View panel = main.get().findViewById(R.id.fragment_container5);
        ListView list = panel.findViewById(R.id.GV_DataBind);
        // The first page holds 20 brands; selecting position 19 reaches the end, the next page
        // adds 2 for a total of 22, and the test then expects the pull view to report the last
        // data with its no-more footer.
        assertEquals(20, list.getAdapter().getCount());
        list.setSelection(19);
        assertTrue(TestSupport.waitFor(() -> list.getAdapter().getCount() == 22, 10000));
        assertTrue(((PullToRefreshView) panel.findViewById(R.id.main_pull_refresh_view)).isLastData);
        assertEquals("没有更多了", text(panel, R.id.pull_to_load_text));
    }

    @Test
    public void pullingDownReloadsTheFirstPage() {
        firstRow(R.id.radio_brand99);
        View panel = main.get().findViewById(R.id.fragment_container5);
        ListView list = panel.findViewById(R.id.GV_DataBind);
        // The adapter instance is the reload signal: a refresh is expected to set a new adapter,
        // not refill this one.
        Object before = list.getAdapter();
        ((PullToRefreshView) panel.findViewById(R.id.main_pull_refresh_view)).headerRefreshing();
        assertTrue(TestSupport.waitFor(() -> list.getAdapter() != before, 10000));
        assertEquals(20, list.getAdapter().getCount());
        assertEquals("今日特卖·衣橱", text(shownRow(), R.id.brand_name));
    }

    @Test
    public void brandRowOpensItsProducts() {
        View row = firstRow(R.id.radio_brand5);
        // The click only records the started intent on the application shadow; the test builds
        // brandProduct from it by hand.
        row.findViewById(R.id.brandTab).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        brandProduct page = Robolectric.buildActivity(brandProduct.class, open).setup().get();
        assertEquals("步履鞋包", ((TextView) page.findViewById(R.id.top_category)).getText().toString());
        assertEquals(text(row, R.id.priceDistcount), ((TextView) page.findViewById(R.id.priceDistcount)).getText().toString());
        ListView grid = page.findViewById(R.id.GV_DataBind);
        assertTrue(TestSupport.waitFor(() -> grid.getChildCount() > 0, 10000));
        assertEquals(6, ((ListAsGridBaseAdapter) grid.getAdapter()).getItemCount());
        ListView all = Robolectric.buildActivity(brandProduct.class, new Intent()).setup().get().findViewById(R.id.GV_DataBind);
        assertTrue(TestSupport.waitFor(() -> all.getAdapter() != null, 10000)); // no brand: the whole list, not the cached brand
        assertEquals(40, ((ListAsGridBaseAdapter) all.getAdapter()).getItemCount());
        ((ViewGroup) grid.getChildAt(0)).getChildAt(0).performClick();
        // Grid rows are view groups of cells, so child 0 of row 0 is the first product cell.
        assertEquals(ContentActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineClassShowsRetryThatLoads() {
        String port = System.getProperty("http.proxyPort");
        // With the proxy port set to 1 the brand class is expected to fail and show the error
        // view; the finally puts the old port back so the retry below can load.
        System.setProperty("http.proxyPort", "1");
        View panel = main.get().findViewById(R.id.fragment_container5);
        try {
            main.get().findViewById(R.id.radio_brand9).performClick();
            assertTrue(TestSupport.waitFor(() -> panel.findViewById(R.id.error).isShown(), 10000));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        panel.findViewById(R.id.error).performClick();
        assertEquals("素颜美妆", text(shownRow(), R.id.brand_name));
    }

    @Test
    public void emptyClassAndBrandEndOnPullUp() {
        // The fragment is built by hand with class 6, which the server is expected to return
        // empty, and swapped into the brand panel.
        BrandFragment empty = new BrandFragment();
        Bundle args = new Bundle();
        args.putInt("bclass", 6);
        empty.setArguments(args);
        main.get().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container5, empty).commit();
        pullUpEnds(main.get().findViewById(R.id.fragment_container5));
        // Brand id 9999 is expected to have no products, so the product page shows its empty state
        // too.
        pullUpEnds(Robolectric.buildActivity(brandProduct.class, new Intent().putExtra("brandid", 9999)).setup().get()
                .findViewById(R.id.fragment_container));
    }

    /** Waits for the empty list in v, pulls it up and waits until its footer says there is no more. */
    private static void pullUpEnds(View v) {
        assertTrue(TestSupport.waitFor(() -> v.findViewById(R.id.no_content_layout) != null
                && v.findViewById(R.id.no_content_layout).isShown(), 10000));
        TestSupport.pullUpEnds(v);
    }

    @Test
    public void brandTabReloadsAfterAnHourAway() throws Exception {
        firstRow(R.id.radio_brand1);
        Field stored = MainActivity.class.getDeclaredField("preOnPauseDatePP");
        stored.setAccessible(true);
        // Sets the stored pause time to 61 minutes ago, 3,660,000 ms, just past the hour, so the
        // resume that follows is expected to rebuild the brand tab.
        stored.set(main.get(), new Date(System.currentTimeMillis() - 61 * 60 * 1000L));
        Object before = main.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container5);
        main.pause().resume();
        assertEquals("花漾女装", text(shownRow(), R.id.brand_name));
        // A different fragment instance shows the tab was replaced, not just refreshed in place.
        assertNotSame(before, main.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container5));
    }
}
