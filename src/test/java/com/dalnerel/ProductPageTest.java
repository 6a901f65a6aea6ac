/*
 * Robolectric tests that drive the product page, favourites and sharing against the stub shop
 * server started before each test. A product page is reached by tapping the first row of a
 * category list and building a real ContentActivity from the intent that tap started. Of the
 * helpers, meTab readies MainActivity on the Me tab, and started clicks a view, checks which
 * activity it launched and builds that activity. WeChat sharing is observed through the static
 * WXAPIFactory.lastReq. Favourites are checked both through the screens and directly in
 * MainPreferences.
 */
package com.dalnerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnerel.comp.MainPreferences;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The product page, favourites, sharing and the Me tab's Taobao pages. */
@RunWith(RobolectricTestRunner.class)
public class ProductPageTest {

    @Before
    public void server() {
        TestSupport.startServer();
        // WeChat tests poll for lastReq to become non-null, so a request left over from an earlier
        // test would satisfy that wait at once.
        WXAPIFactory.lastReq = null;
    }

    /** Taps the first product of the list on screen and opens the page it starts. */
    static ContentActivity tapFirst(Activity list) {
        // The rows are fetched first so the adapter holds data before getView(0) is called.
        CategoryTest.rows(list, null);
        ListView lv = list.findViewById(R.id.GV_DataBind);
        ((ViewGroup) lv.getAdapter().getView(0, null, lv)).getChildAt(0).performClick();
        // The click only records an intent in the shadow; building the activity from that same
        // intent hands the page every extra the list put in it.
        Intent next = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(ContentActivity.class, next).setup().get();
    }

    /** The first product of 女装 (a promoted one): 1001. */
    static ContentActivity firstDress() {
        return tapFirst(CategoryTest.open(R.id.radio_1));
    }

    static MainActivity meTab() {
        // Each call sets a different mCode built from System.nanoTime; the anonymous subclass
        // calls initPreferences with the application before setMCode.
        new MainPreferences() {{ initPreferences(RuntimeEnvironment.getApplication()); }}.setMCode("cat-" + System.nanoTime());
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("to", "index")).setup().get();
        main.findViewById(R.id.radio_4).performClick();
        // The favourites button may not exist right after the tab click, so this polls for up to
        // 2000 ms; the waitFor result is not asserted here.
        TestSupport.waitFor(() -> main.findViewById(R.id.btnMyShouCangJia) != null, 2000);
        return main;
    }

    static Activity started(Activity from, int id, Class<? extends Activity> cls) {
        from.findViewById(id).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        // A click that launches the wrong screen fails here, before any activity is built.
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    @Test
    public void productPageShowsTheItem() {
        ContentActivity page = firstDress();
        WebView web = page.findViewById(R.id.webView);
        assertEquals("http://www.shop.example/item.aspx?id=1001", shadowOf(web).getLastLoadedUrl());
        assertEquals("商品详情", TestSupport.text(page, R.id.content_Productname));
        // The latest dialog is the loading tip, which shows the product's price while the page
        // loads.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals("29.90", ((TextView) loading.findViewById(R.id.showtiptext)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.bottom_side).getVisibility());
        // The bottom bar stays hidden until showBar is tapped.
        page.findViewById(R.id.showBar).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.bottom_side).getVisibility());
        page.findViewById(R.id.contentclose).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void heartCollectsAndFavouritesListIt() {
        MainActivity main = meTab();
        ContentActivity page = firstDress();
        page.findViewById(R.id.btn_love).performClick();
        // The heart toggles: this first tap collects, and the wait is long because the change goes
        // through the server.
        assertTrue(TestSupport.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The favourites list is opened again at each check, so the second visit shows the list
        // after the removal.
        Activity mine = started(main, R.id.btnMyShouCangJia, MyCollectProduct.class);
        assertEquals(1001, CategoryTest.rows(mine, null).get(0).Id);

        page.findViewById(R.id.btn_love).performClick();
        assertTrue(TestSupport.waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()), 10000));
        Activity again = started(main, R.id.btnMyShouCangJia, MyCollectProduct.class);
        assertTrue(TestSupport.waitFor(() -> again.findViewById(R.id.noCollectProductInfo).isShown(), 10000));
    }

    @Test
    public void storedFavouritesKeepWholeIds() {
        MainPreferences m = HomeTest.prefs();
        // Ids are stored as a comma before each one: after these three calls the string goes ",12"
        // then ",12,1" then back to ",12", so removing "1" must not touch the "1" inside "12".
        m.setCollectProduct("12", 1);
        m.setCollectProduct("1", 1);
        m.setCollectProduct("1", 0);
        assertEquals(",12", m.getCollectProduct());
        // Past 300 characters the oldest ids go, none of them cut in two.
        for (int i = 0; i < 60; i++) {
            // Sixty ids of 7 characters each (comma included) make 420 characters. That is past
            // 300, so "12", the oldest id, must also be dropped for every id to have length 6.
            m.setCollectProduct(String.valueOf(100000 + i), 1);
        }
        // substring(1) drops the leading comma so split gives no empty first piece.
        for (String id : m.getCollectProduct().substring(1).split(",")) {
            assertEquals(6, id.length());
        }
    }

    @Test
    public void shareBySmsAndWeChatPage() {
        ContentActivity page = firstDress();
        page.findViewById(R.id.shareBtn).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.btnShareSms).performClick();
        Intent sms = shadowOf(page).getNextStartedActivity();
        assertTrue(sms.getStringExtra("sms_body").endsWith(" http://www.shop.example/go.aspx?id=1001"));
        assertTrue(!share.isShowing());

        page.findViewById(R.id.shareBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnShareWeiXinHaoYou).performClick();
        assertTrue(TestSupport.waitFor(() -> WXAPIFactory.lastReq != null, 10000));
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
        // A page opened from a category shares a webpage object whose link gains share_type=wx,
        // with thumbnail bytes attached.
        assertEquals("http://www.shop.example/go.aspx?id=1001&share_type=wx", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertNotNull(req.message.thumbData);
    }

    @Test
    public void shareWithoutThumbnailSendsText() {
        MainActivity main = meTab();
        firstDress().findViewById(R.id.btn_love).performClick();
        assertTrue(TestSupport.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // Here the same product is reached through the favourites list instead of a category.
        ContentActivity page = tapFirst(started(main, R.id.btnMyShouCangJia, MyCollectProduct.class));
        page.findViewById(R.id.shareBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnShareWeiXinHaoYou).performClick();
        assertTrue(TestSupport.waitFor(() -> WXAPIFactory.lastReq != null, 10000));
        // The WXTextObject cast would throw if a webpage object were sent, so this checks that the
        // share falls back to text ending with the link.
        String text = ((WXTextObject) ((SendMessageToWX.Req) WXAPIFactory.lastReq).message.mediaObject).text;
        assertTrue(text.endsWith(" http://www.shop.example/go.aspx?id=1001&share_type=wx"));
    }

    @Test
    public void meTabOpensTaobaoPagesWithoutShare() {
        MainActivity main = meTab();
        int[] buttons = {R.id.btnDingDan, R.id.btnWuLiu, R.id.btnGouWuChe};
        String[] titles = {"查看订单", "查看物流", "查看购物车"};
        // buttons and titles are paired by index. Each of the three pages loads a Taobao h5 URL
        // and hides both the share button and showBar.
        for (int i = 0; i < 3; i++) {
            Activity page = started(main, buttons[i], ContentActivity.class);
            assertEquals(titles[i], TestSupport.text(page, R.id.content_Productname));
            assertTrue(shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl().startsWith("https://h5.m.taobao.com/"));
            assertEquals(View.GONE, page.findViewById(R.id.shareBtn).getVisibility());
            assertEquals(View.GONE, page.findViewById(R.id.showBar).getVisibility());
        }
    }
}
