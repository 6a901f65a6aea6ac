/*
 * Robolectric tests of the category buttons, the product_list page with its sort tabs, category
 * and filter panels, and the keyword search screens, all against TestSupport's local server. Pages
 * are reached by clicking a button, taking the started intent from a shadow and building the next
 * activity from it. The rows and after helpers detect a reload by a new list adapter, unwrap any
 * header wrapper and read the products back, so most assertions check the order or fields of real
 * rows.
 */
package com.dalnerel;

import static com.dalnerel.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dalnerel.comp.GridViewNoScroll;
import com.dalnerel.entities.ProductList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** The category buttons, the category list with its sort tabs and panels, keyword search. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

    @Before
    public void server() {
        TestSupport.startServer();
    }

    /** The products on the list once the adapter differs from old (null: any). */
    static List<ProductList> rows(Activity a, ListAdapter old) {
        // A one-element array because the lambda may only capture effectively final locals; it
        // carries the adapter found out of the poll.
        ListAdapter[] ad = new ListAdapter[1];
        assertTrue(TestSupport.waitFor(() -> {
            // The list may not exist yet while the page is still building, so null counts as not
            // ready.
            ListView lv = a.findViewById(R.id.GV_DataBind);
            ad[0] = lv == null ? null : lv.getAdapter();
            return ad[0] != null && ad[0] != old;
        }, 10000));
        // A list with header or footer views wraps its adapter in HeaderViewListAdapter; the
        // products sit in the wrapped one.
        ListAdapter x = ad[0] instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad[0]).getWrappedAdapter() : ad[0];
        List<ProductList> out = new ArrayList<>();
        // Reads items up to getItemCount and casts each to ProductList; an adapter of another type
        // fails the cast.
        for (int i = 0; i < ((ProductGridviewAdapter) x).getItemCount(); i++) out.add((ProductList) x.getItem(i));
        return out;
    }

    /** Clicks view id and returns the products of the list that reloads. */
    static List<ProductList> after(Activity a, int id) {
        // Taken before the click so the reloaded list is recognised by its new adapter; a reload
        // that reused the adapter would time out after ten seconds.
        ListAdapter old = ((ListView) a.findViewById(R.id.GV_DataBind)).getAdapter();
        a.findViewById(id).performClick();
        return rows(a, old);
    }

    static product_list open(int button) {
        SearchActivity search = Robolectric.setupActivity(SearchActivity.class);
        search.findViewById(button).performClick();
        // The started intent is only recorded, so the product_list page is built from it
        // explicitly.
        Intent next = shadowOf(search).getNextStartedActivity();
        return Robolectric.buildActivity(product_list.class, next).setup().get();
    }


    @Test
    public void categoryOpensItsList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("to", "index")).setup().get();
        main.findViewById(R.id.bottom_group).findViewById(R.id.radio_3).performClick();
        View tab = main.findViewById(R.id.fragment_container3);
        assertTrue(tab.isShown());
        tab.findViewById(R.id.radio_13).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(product_list.class.getName(), next.getComponent().getClassName());
        assertEquals("中老年", next.getStringExtra("ctitle"));
        // With 0 as default a missing smlclass extra fails the check instead of passing.
        assertEquals(16, next.getIntExtra("smlclass", 0));

        product_list page = open(R.id.radio_2);
        assertEquals("男装", text(page, R.id.top_category));
        List<ProductList> rows = rows(page, null);
        assertEquals(40, rows.size());
        assertTrue(rows.get(0).Name.matches(".*(夹克|休闲裤|衬衫|T恤|卫衣|POLO衫)"));
    }

    @Test
    public void sortTabsReorderTheList() {
        product_list page = open(R.id.radio_7);
        rows(page, null);
        List<ProductList> up = after(page, R.id.radio_3);
        // Only the first and last rows are compared; ascending allows equal prices.
        assertTrue(up.get(0).NewPrice <= up.get(up.size() - 1).NewPrice);
        List<ProductList> down = after(page, R.id.radio_3);
        // The second click on the same tab reverses the order, and the strict check needs the
        // first and last prices to differ.
        assertTrue(down.get(0).NewPrice > down.get(down.size() - 1).NewPrice);
        List<ProductList> sales = after(page, R.id.radio_2);
        assertTrue(sales.get(0).SaleTotal >= sales.get(1).SaleTotal);
    }

    @Test
    public void categoryPanelChangesClass() {
        product_list page = open(R.id.radio_1);
        rows(page, null);
        page.findViewById(R.id.ll_category).performClick();
        // The result of waitFor is not asserted here; if the panel never appears the assertions
        // below fail instead.
        TestSupport.waitFor(() -> page.findViewById(R.id.sel_99) != null, 2000);
        assertEquals(View.VISIBLE, page.findViewById(R.id.cover1).getVisibility());
        // Every row of the 9.9 entry must cost at most 9.9 and have IsBaoYou 1.
        for (ProductList p : after(page, R.id.sel_99)) assertTrue(p.NewPrice <= 9.9 && p.IsBaoYou == 1);
        assertEquals("9.9包邮", text(page, R.id.top_category));
        assertEquals(View.GONE, page.findViewById(R.id.cover1).getVisibility());

        page.findViewById(R.id.ll_category).performClick();
        TestSupport.waitFor(() -> page.findViewById(R.id.sel_nvzhuang) != null, 2000);
        page.findViewById(R.id.sel_nvzhuang).performClick();
        // Choosing a top category only opens its sub-list; the reload comes from picking an item
        // in it.
        assertEquals(View.VISIBLE, page.findViewById(R.id.sel_nvzhuang_list).getVisibility());
        for (ProductList p : after(page, R.id.nvzhang03)) assertTrue(p.Name.matches(".*(牛仔裤|半身裙)"));
        assertEquals("裤裙", text(page, R.id.top_category));
    }

    @Test
    public void filterPanelLimitsPriceAndShop() {
        product_list page = open(R.id.radio_5);
        rows(page, null);
        page.findViewById(R.id.tv_filter).performClick();
        TestSupport.waitFor(() -> page.findViewById(R.id.btn_submit) != null, 2000);
        ((EditText) page.findViewById(R.id.edit_min_price)).setText("100");
        ((EditText) page.findViewById(R.id.edit_max_price)).setText("200");
        // With limits 100 and 200 and this shop option, each row must have a NewPrice from 100 to
        // 200 inclusive and PFrom 1.
        page.findViewById(R.id.rbt_tianmao).performClick();
        List<ProductList> rows = after(page, R.id.btn_submit);
        assertTrue(rows.size() > 0);
        for (ProductList p : rows) assertTrue(p.NewPrice >= 100 && p.NewPrice <= 200 && p.PFrom == 1);
    }

    @Test
    public void filterWithNoMatchShowsNoContent() {
        product_list page = open(R.id.radio_5);
        rows(page, null);
        page.findViewById(R.id.tv_filter).performClick();
        TestSupport.waitFor(() -> page.findViewById(R.id.btn_submit) != null, 2000);
        ((EditText) page.findViewById(R.id.edit_min_price)).setText("5000");
        // A minimum of 5000 with no maximum is expected to match nothing, which should show the
        // no-content view and end the list on pull-up.
        page.findViewById(R.id.btn_submit).performClick();
        assertTrue(TestSupport.waitFor(() -> page.findViewById(R.id.no_content_layout).isShown(), 10000));
        TestSupport.pullUpEnds(page.getWindow().getDecorView());
    }

    @Test
    public void backClosesOpenPanelFirst() {
        product_list page = open(R.id.radio_8);
        page.findViewById(R.id.tv_filter).performClick();
        // The first back only closes the open filter panel, so the page keeps running; the second
        // back finishes it.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, page.findViewById(R.id.cover1).getVisibility());
        assertTrue(!page.isFinishing());
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }

    static SearchWordActivity searchScreen() {
        SearchActivity search = Robolectric.setupActivity(SearchActivity.class);
        // Clicking the search field on SearchActivity opens the keyword screen rather than typing
        // in place.
        search.findViewById(R.id.searchKey).performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        return Robolectric.buildActivity(SearchWordActivity.class, next).setup().get();
    }

    /**
     * Types word and presses the search button; no Enter key event is sent.
     */
    static void search(SearchWordActivity s, String word) {
        ((EditText) s.findViewById(R.id.searchKey)).setText(word);
        s.findViewById(R.id.buttonsearch).performClick();
    }

    static int count(Activity a, int grid) {
        return ((GridViewNoScroll) a.findViewById(grid)).getAdapter().getCount();
    }

    @Test
    public void keywordSearchShowsResultsAndHistory() {
        SearchWordActivity s = searchScreen();
        assertTrue(TestSupport.waitFor(() -> "零食专场".equals(text(s, R.id.actTxtSecond)), 10000));
        assertEquals("数码美妆狂欢", text(s, R.id.actTxtFirst));
        assertEquals(6, count(s, R.id.searchHotKey));
        s.findViewById(R.id.actBtnSecond).performClick();
        assertEquals(ActivityBrower.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());

        EditText key = s.findViewById(R.id.searchKey);
        key.setText("T恤");
        assertEquals(View.VISIBLE, s.findViewById(R.id.clearWord).getVisibility());
        // Only the key-up of Enter is sent, which is expected to start the search.
        key.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        Intent next = shadowOf(s).getNextStartedActivity();
        SearchWordResultActivity result = Robolectric.buildActivity(SearchWordResultActivity.class, next).setup().get();
        assertEquals("T恤", text(result, R.id.searchKey));
        List<ProductList> rows = rows(result, null);
        assertTrue(rows.size() > 0);
        for (ProductList p : rows) assertTrue(p.Name.endsWith("T恤"));

        SearchWordActivity back = searchScreen();
        // A fresh search screen shows one history word, so the history outlives the activity that
        // recorded it.
        assertEquals(1, count(back, R.id.searchKeyHistory));
        assertEquals(View.VISIBLE, back.findViewById(R.id.hisTitle).getVisibility());
    }

    @Test
    public void onePromotedEntryFillsOnlyTheFirstButton() throws Exception {
        SearchWordActivity s = searchScreen();
        assertTrue(TestSupport.waitFor(() -> "零食专场".equals(text(s, R.id.actTxtSecond)), 10000));
        // The reply again, now with a single promoted entry.
        s.commendObj.actList.subList(1, s.commendObj.actList.size()).clear();
        // Cuts the stored reply down to its first entry and renames it, then runs the private
        // initHotKey by reflection to refill the buttons from it without a new request.
        s.commendObj.actList.get(0).className = "唯一活动";
        Method fill = SearchWordActivity.class.getDeclaredMethod("initHotKey");
        fill.setAccessible(true);
        fill.invoke(s);
        assertEquals("唯一活动", text(s, R.id.actTxtFirst));
    }

    @Test
    public void historyKeepsNineWordsUntilCleared() {
        SearchWordActivity s = searchScreen();
        // Ten searches, 词0 to 词9; the history keeps nine, and 词9, the last one, must be at index
        // 0.
        for (int i = 0; i < 10; i++) search(s, "词" + i);
        SearchWordActivity again = searchScreen();
        GridViewNoScroll history = again.findViewById(R.id.searchKeyHistory);
        assertEquals(9, history.getAdapter().getCount());
        assertEquals("词9", history.getAdapter().getItem(0));
        again.findViewById(R.id.buttonClear).performClick();
        // Clearing leaves the grid with no words and hides the history title.
        assertEquals(0, history.getAdapter().getCount());
        assertEquals(View.GONE, again.findViewById(R.id.hisTitle).getVisibility());
    }

    @Test
    public void searchingForNothingIsRefused() {
        SearchWordActivity s = searchScreen();
        // Only spaces count as nothing: the toast is shown and no activity is started.
        search(s, "   ");
        assertEquals("必须填写搜索的产品名", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(s).getNextStartedActivity());
    }
}
