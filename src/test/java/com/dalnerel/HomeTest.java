/*
 * Drives the app's launch path and main screen under Robolectric, against the server that
 * TestSupport starts before every test. The static helpers are shared across tests and by MeTest
 * through prefs(). splash() runs the launcher screen, main() builds MainActivity from an intent,
 * homeList() waits for the product adapter, and next() polls for started screens while advancing
 * the main looper. Some tests reach private fields by reflection or swap the HTTP proxy port to
 * force a case. Several assertions rely on the home list loading 40 products per page.
 */
package com.dalnerel;

import static com.dalnerel.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalnerel.comp.BarNotification;
import com.dalnerel.comp.MainPreferences;
import com.dalnerel.entities.ProductList;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

/** First run, the main screen, the home list, ads, exit and a product tap. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Runs before every test: it starts the server, then clears the static home data held by
     * MApplication so no test sees data left by an earlier one in the same JVM.
     */
    @Before
    public void server() {
        TestSupport.startServer();
        MApplication.mainIndexData = null;
    }

    /**
     * Builds a new MainPreferences bound to the application, so it reads whatever the app itself
     * stored; MeTest uses it too.
     */
    static MainPreferences prefs() {
        MainPreferences p = new MainPreferences();
        p.initPreferences(RuntimeEnvironment.getApplication());
        return p;
    }

    /** The splash after 2 s, as the launcher starts it; returns the screen it opened. */
    static Intent splash() {
        // setupActivity runs create, start and resume; idling the main looper for 2 s of looper
        // time then lets the splash's delayed step run, after which it must be finishing and the
        // screen it opened is taken from its shadow.
        MainLoading splash = Robolectric.setupActivity(MainLoading.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    /**
     * setup() drives the activity through create, start, resume and first layout, so its views
     * exist on return.
     */
    static MainActivity main(Intent i) {
        return Robolectric.buildActivity(MainActivity.class, i).setup().get();
    }

    /**
     * Waits up to 10 s for the list to get an adapter; the ListView wraps it in a
     * HeaderViewListAdapter because of its header views, so the product adapter is unwrapped
     * before it is returned.
     */
    static ProductGridviewAdapter homeList(Activity a) {
        ListView lv = a.findViewById(R.id.GV_DataBind);
        assertTrue(TestSupport.waitFor(() -> lv.getAdapter() != null, 10000));
        return (ProductGridviewAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
    }

    /** The next screen a started, waiting up to ms of app time (delayed posts included). */
    static Intent next(Activity a, long ms) throws InterruptedException {
        // Each round takes the next started intent, if any, then advances the looper by 100 ms and
        // sleeps 20 ms of real time so background loads can post their results; ms = 4000 gives 40
        // rounds, and null means nothing was started.
        for (long t = 0; t < ms; t += 100) {
            Intent next = shadowOf(a).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return null;
    }


    /**
     * With no stored install code, the splash leads to the guide, and tapping its picture opens
     * home with the guide as source.
     */
    @Test
    public void firstRunGoesThroughTheGuideToHome() throws Exception {
        Intent guide = splash();
        assertEquals(MainGuid.class.getName(), guide.getComponent().getClassName());
        MainGuid g = Robolectric.buildActivity(MainGuid.class, guide).setup().get();
        g.findViewById(R.id.slidePic).performClick();
        Intent home = shadowOf(g).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("index", home.getStringExtra("to"));
        assertEquals("mainguid", home.getStringExtra("froms"));
        assertTrue(g.isFinishing());
        MainActivity m = main(home);
        // By the time the main screen is up, an install code has been stored.
        assertFalse(prefs().getMCode().isEmpty());
        // Coming from the guide, the new-ad screen is not offered.
        assertNull(next(m, 4000));
    }

    /** A system that hands the app no list of running processes. */
    @Implements(ActivityManager.class)
    public static class NoProcessList extends ShadowActivityManager {
        /**
         * Answers null where the system would list running processes, so the launch path has to
         * cope with a missing list.
         */
        @Implementation
        protected List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() {
            return null;
        }
    }

    /**
     * Uses the shadow above; the splash must still end on the guide.
     */
    @Test
    @Config(shadows = NoProcessList.class)
    public void appStartsWithoutAProcessList() {
        assertEquals(MainGuid.class.getName(), splash().getComponent().getClassName());
    }

    /**
     * Each notification's content intent is read back from the notification manager shadow and
     * then used to open the main screen.
     */
    @Test
    public void notificationsOpenTheirTabs() {
        BarNotification bar = new BarNotification(RuntimeEnvironment.getApplication());
        ShadowNotificationManager nm = shadowOf((NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        bar.showNotification(R.drawable.ic_launcher, "值得逛", "值得逛", "新品", 2);
        // The saved intent is read before the second notification is shown, because afterwards
        // index 0 holds the second one's intent.
        Intent zdg = shadowOf(nm.getAllNotifications().get(0).contentIntent).getSavedIntent();
        bar.showNotification(R.drawable.ic_launcher, "首页", "首页", "新品", 1);
        assertEquals("index", shadowOf(nm.getAllNotifications().get(0).contentIntent).getSavedIntent().getStringExtra("to"));
        // The deal notification opens the brand sales tab, as GetBrandShow does.
        MainActivity m = main(zdg);
        assertEquals(R.id.radioBrand_5, ((RadioGroup) m.findViewById(R.id.bottom_group)).getCheckedRadioButtonId());
        assertEquals(View.VISIBLE, m.findViewById(R.id.fragment_container5).getVisibility());
        // Switching to the first tab and calling GetBrandShow must bring the brand container back
        // into view.
        m.findViewById(R.id.radio_1).performClick();
        m.GetBrandShow();
        assertEquals(View.VISIBLE, m.findViewById(R.id.fragment_container5).getVisibility());
    }

    /**
     * Any non-empty stored install code makes the splash skip the guide.
     */
    @Test
    public void storedInstallCodeGoesStraightHome() {
        prefs().setMCode("20240101120000-1");
        Intent home = splash();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("index", home.getStringExtra("to"));
    }

    @Test
    public void homeListPagesToTheEnd() {
        MainActivity m = main(new Intent().putExtra("to", "index"));
        ProductGridviewAdapter a = homeList(m);
        // The first page holds 40 products, and the header text reports the update.
        assertEquals(40, a.getItemCount());
        assertTrue(text(m, R.id.alterTotalNew).startsWith("成功更新"));
        TestSupport.waitFor(() -> text(m, R.id.allTotals).startsWith("共"), 5000);
        // The total is taken from the totals text by deleting every non-digit; it must exceed 80
        // so at least two more pages are fetched.
        int total = Integer.parseInt(text(m, R.id.allTotals).replaceAll("\\D", ""));
        assertTrue(total > 80);
        PullToRefreshView pull = m.findViewById(R.id.main_pull_refresh_view);
        ListView lv = m.findViewById(R.id.GV_DataBind);
        // Scrolling to the last row asks for the next page, until a short page ends the list.
        for (int n = 40; n < total; n += 40) {
            // For a total of 95 the loop waits for 80 items, then for 95, and stops at n = 120.
            int want = Math.min(total, n + 40);
            lv.setSelection(lv.getCount() - 1);
            assertTrue(TestSupport.waitFor(() -> a.getItemCount() == want, 10000));
        }
        // The pull view flags the last page and its footer, its last child, shows the end text.
        assertTrue(pull.isLastData);
        View footer = pull.getChildAt(pull.getChildCount() - 1);
        assertEquals("没有更多了", ((TextView) footer.findViewById(R.id.pull_to_load_text)).getText().toString());
        assertEquals(View.VISIBLE, m.findViewById(R.id.fllowBtnPanel).getVisibility());
        m.findViewById(R.id.showtop).performClick();
        // A wait whose condition never holds, so this is a fixed 200 ms pause for the scroll to
        // the top to settle.
        TestSupport.waitFor(() -> false, 200);
        assertEquals(0, lv.getFirstVisiblePosition());
        // Pulling down starts again from the first page.
        pull.headerRefreshing();
        // The refresh installs a new adapter, so the test waits for a different object rather than
        // for a count.
        assertTrue(TestSupport.waitFor(() -> ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter() != a, 10000));
        assertEquals(40, homeList(m).getItemCount());
    }

    @Test
    public void columnToggleIsKept() {
        MainActivity m = main(new Intent().putExtra("to", "index"));
        ProductGridviewAdapter a = homeList(m);
        // The list starts with one column; the toggle switches it to two and stores 2 as the
        // display mode.
        assertEquals(1, a.getNumColumns());
        m.findViewById(R.id.changeGrid).performClick();
        assertEquals(2, a.getNumColumns());
        assertEquals(2, prefs().getIndexShowClass());
        // A new home list starts in the stored mode.
        assertEquals(2, homeList(main(new Intent().putExtra("to", "index"))).getNumColumns());
    }

    @Test
    public void errorViewRetries() throws Exception {
        // The current proxy port is saved so it can be restored.
        String port = System.getProperty("http.proxyPort");
        // Binding port 0 takes a free port; closing the socket at the end of this block leaves a
        // port that refuses connections, so the app's requests fail while the proxy points there.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        MainActivity m;
        View error;
        try {
            m = main(new Intent().putExtra("to", "index"));
            error = m.findViewById(R.id.error);
            assertTrue(TestSupport.waitFor(() -> error.getVisibility() == View.VISIBLE, 10000));
        } finally {
            // The port is restored before the retry so the retried load can reach the server.
            System.setProperty("http.proxyPort", port);
        }
        // Clicking the error view reloads the first page of 40 and hides the error view again.
        error.performClick();
        assertEquals(40, homeList(m).getItemCount());
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void headerTilesOpenTheirLists() {
        MainActivity m = main(new Intent().putExtra("to", "index"));
        homeList(m);
        // The tile's intent carries list class 5 and a title; the totals text and the last tile
        // open their own screens.
        m.findViewById(R.id.rlayout_xiebao).performClick();
        Intent list = shadowOf(m).getNextStartedActivity();
        assertEquals(product_list.class.getName(), list.getComponent().getClassName());
        assertEquals(5, list.getIntExtra("bigclass", 0));
        assertEquals("鞋包", list.getStringExtra("ctitle"));
        m.findViewById(R.id.todayTotals).performClick();
        assertEquals("1", shadowOf(m).getNextStartedActivity().getStringExtra("daynews"));
        m.findViewById(R.id.rlayout_tao_more).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void hotImageOpensTheBrowser() {
        MainActivity m = main(new Intent().putExtra("to", "index"));
        // The hot image view is looked up in a loop because it appears only after the home data
        // arrives.
        assertTrue(TestSupport.waitFor(() -> m.findViewById(R.id.imgHot1) != null, 10000));
        m.findViewById(R.id.imgHot1).performClick();
        Intent web = shadowOf(m).getNextStartedActivity();
        assertEquals(ActivityBrower.class.getName(), web.getComponent().getClassName());
        assertEquals("9.9包邮", web.getStringExtra("ctitle"));
        ActivityBrower b = Robolectric.buildActivity(ActivityBrower.class, web).setup().get();
        assertEquals("9.9包邮", text(b, R.id.content_Productname));
        // The browser screen shows the title from the intent and loads the furl extra into its
        // WebView; close finishes it.
        assertEquals(web.getStringExtra("furl"), shadowOf((WebView) b.findViewById(R.id.webView)).getLastLoadedUrl());
        b.findViewById(R.id.contentclose).performClick();
        assertTrue(b.isFinishing());
    }

    /** Clicks carousel page n and returns the activity its intent URI resolves to, started with it. */
    static Activity carousel(MainActivity m, int n) {
        // Waits until the pager exists and has more than one page view, so pages 0 and 1 can both
        // be clicked.
        assertTrue(TestSupport.waitFor(() -> m.findViewById(R.id.viewPager) != null
                && ((ViewPager) m.findViewById(R.id.viewPager)).getChildCount() > 1, 10000));
        ViewGroup p = m.findViewById(R.id.viewPager);
        p.getChildAt(n).performClick();
        Intent ad = shadowOf(m).getNextStartedActivity();
        // The ad intent must be browsable; the activity it resolves to through the package manager
        // picks which class to build, any other name being treated as Product_Worth, and that
        // class is then started with the same intent so it reads the ad's data.
        assertTrue(ad.hasCategory(Intent.CATEGORY_BROWSABLE));
        ResolveInfo to = m.getPackageManager().resolveActivity(ad, 0);
        Class<? extends Activity> c = to.activityInfo.name.equals(PromotionActivity.class.getName())
                ? PromotionActivity.class : Product_Worth.class;
        return Robolectric.buildActivity(c, ad).setup().get();
    }

    @Test
    public void carouselAdsOpenPromotionAndWorth() {
        MainActivity m = main(new Intent().putExtra("to", "index"));
        Activity promo = carousel(m, 0);
        assertTrue(promo instanceof PromotionActivity);
        // Page 0 opens a promotion with a title, products and a banner, and page 1 opens a worth
        // list whose product rows appear.
        assertEquals("夏日女装节", text(promo, R.id.top_category));
        assertTrue(homeList(promo).getItemCount() > 0);
        assertEquals(View.VISIBLE, promo.findViewById(R.id.topBanner).getVisibility());
        Activity worth = carousel(m, 1);
        assertTrue(worth instanceof Product_Worth);
        assertEquals("美妆值得买", text(worth, R.id.top_category));
        assertTrue(TestSupport.waitFor(() -> worth.findViewById(R.id.ProducName) != null, 10000));
    }

    @Test
    public void carouselStopsWithItsScreen() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("to", "index")).setup();
        assertTrue(TestSupport.waitFor(() -> c.get().findViewById(R.id.viewPager) != null, 10000));
        // The carousel's timer is a private field of SlideShowAdView, read by reflection; it must
        // run while the screen is up and be shut down once the screen is paused, stopped and
        // destroyed.
        Field timer = SlideShowAdView.class.getDeclaredField("scheduledExecutorService");
        timer.setAccessible(true);
        ExecutorService slides = (ExecutorService) timer.get(c.get().findViewById(R.id.slideshowView));
        assertFalse(slides.isShutdown());
        c.pause().stop().destroy();
        assertTrue(slides.isShutdown());
    }

    @Test
    public void emptyPromotionAndWorthEndOnPullUp() {
        // An activity id of 99 yields no content for either screen; the empty layout must show
        // before the pull-up is checked on the decor view.
        for (Class<? extends Activity> c : List.of(PromotionActivity.class, Product_Worth.class)) {
            Activity a = Robolectric.buildActivity(c, new Intent().putExtra("actid", 99)).setup().get();
            assertTrue(TestSupport.waitFor(() -> a.findViewById(R.id.no_content_layout).isShown(), 10000));
            TestSupport.pullUpEnds(a.getWindow().getDecorView());
        }
    }

    @Test
    public void promotionPullDownThenEndFinishesBoth() {
        Activity a = Robolectric.buildActivity(PromotionActivity.class, new Intent().putExtra("actid", 2)).setup().get();
        homeList(a);
        ListView lv = a.findViewById(R.id.GV_DataBind);
        // The current adapter is kept so the reload can be detected by identity.
        Object before = lv.getAdapter();
        PullToRefreshView pull = a.findViewById(R.id.main_pull_refresh_view);
        pull.headerRefreshing();
        pull.footerRefreshing(); // the end of the list reached before the pull-down returns
        // Both refreshes must end with a new adapter and the header label showing the given text
        // again.
        assertTrue(TestSupport.waitFor(() -> lv.getAdapter() != before
                && "下拉可以刷新".equals(text(a, R.id.pull_to_refresh_text)), 10000));
    }

    @Test
    public void newAdIsShownOnce() throws Exception {
        // The first main screen offers the new-ad screen within 10 s; opening it stores ad code 3,
        // and a second main screen offers nothing in 4 s.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("to", "index")).setup();
        Intent ad = next(c.get(), 10000);
        assertEquals(MainGuid2.class.getName(), ad.getComponent().getClassName());
        Robolectric.buildActivity(MainGuid2.class, ad).setup();
        assertEquals("3", prefs().getAdCode());
        assertNull(next(main(new Intent().putExtra("to", "index")), 4000));
        // Back on the same main screen over an hour later, the refresh does not offer it again.
        Field paused = MainActivity.class.getDeclaredField("preOnPauseDate");
        paused.setAccessible(true);
        // 61 × 60 × 1000 = 3,660,000 ms, so the stored pause time lies 61 minutes back when the
        // screen resumes.
        paused.set(c.get(), new Date(System.currentTimeMillis() - 61 * 60 * 1000L));
        c.pause().resume();
        assertNull(next(c.get(), 4000));
    }

    static void back(Activity a) {
        // A full press needs both the down and the up event.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * From another tab, the first back returns to the home tab, the second only shows the exit
     * toast, and the third finishes the activity.
     */
    @Test
    public void backGoesHomeThenExitsOnTheSecondPress() {
        MainActivity m = main(new Intent().putExtra("to", "index"));
        RadioGroup tabs = m.findViewById(R.id.bottom_group);
        tabs.findViewById(R.id.radio_3).performClick();
        assertEquals(View.VISIBLE, m.findViewById(R.id.fragment_container3).getVisibility());
        back(m);
        assertEquals(R.id.radio_1, tabs.getCheckedRadioButtonId());
        assertEquals(View.VISIBLE, m.findViewById(R.id.fragment_container1Panel).getVisibility());
        back(m);
        assertEquals("再按一次退出半价特卖", ShadowToast.getTextOfLatestToast());
        assertFalse(m.isFinishing());
        back(m);
        assertTrue(m.isFinishing());
    }

    @Test
    public void productTapOpensItsPage() {
        MainActivity m = main(new Intent().putExtra("to", "index"));
        ProductGridviewAdapter a = homeList(m);
        ListView lv = m.findViewById(R.id.GV_DataBind);
        lv.setSelection(1);
        // After scrolling to position 1, the first visible row is the one taken as holding product
        // 0 (its first child is clicked), since its intent is compared with adapter item 0; for an
        // Id of 17 the web id would be go.aspx?id=17.
        TestSupport.waitFor(() -> lv.getFirstVisiblePosition() == 1, 2000);
        ((ViewGroup) lv.getChildAt(0)).getChildAt(0).performClick();
        Intent page = shadowOf(m).getNextStartedActivity();
        ProductList p = (ProductList) a.getItem(0);
        assertEquals(ContentActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(p.Name, page.getStringExtra("Productname"));
        assertEquals(p.SpreadUrl, page.getStringExtra("producturl"));
        assertEquals("go.aspx?id=" + p.Id, page.getStringExtra("webid"));
    }
}
