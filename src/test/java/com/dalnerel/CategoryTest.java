package com.dalnerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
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
import android.widget.TextView;

import com.dalnerel.entities.ProductList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Issue 5, jobs 1-2: the category buttons and the category list with its sort tabs and panels. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

    @Before
    public void server() {
        TestSupport.startServer();
    }

    /** The products on the list once the adapter differs from old (null: any). */
    static List<ProductList> rows(Activity a, ListAdapter old) {
        ListAdapter[] ad = new ListAdapter[1];
        assertTrue(TestSupport.waitFor(() -> {
            ListView lv = a.findViewById(R.id.GV_DataBind);
            ad[0] = lv == null ? null : lv.getAdapter();
            return ad[0] != null && ad[0] != old;
        }, 10000));
        ListAdapter x = ad[0] instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad[0]).getWrappedAdapter() : ad[0];
        List<ProductList> out = new ArrayList<>();
        for (int i = 0; i < ((ProductGridviewAdapter) x).getItemCount(); i++) out.add((ProductList) x.getItem(i));
        return out;
    }

    /** Clicks view id and returns the products of the list that reloads. */
    static List<ProductList> after(Activity a, int id) {
        ListAdapter old = ((ListView) a.findViewById(R.id.GV_DataBind)).getAdapter();
        a.findViewById(id).performClick();
        return rows(a, old);
    }

    static product_list open(int button) {
        SearchActivity search = Robolectric.setupActivity(SearchActivity.class);
        search.findViewById(button).performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        return Robolectric.buildActivity(product_list.class, next).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void categoryOpensItsList() {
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
        assertTrue(up.get(0).NewPrice <= up.get(up.size() - 1).NewPrice);
        List<ProductList> down = after(page, R.id.radio_3);
        assertTrue(down.get(0).NewPrice > down.get(down.size() - 1).NewPrice);
        List<ProductList> sales = after(page, R.id.radio_2);
        assertTrue(sales.get(0).SaleTotal >= sales.get(1).SaleTotal);
    }

    @Test
    public void categoryPanelChangesClass() {
        product_list page = open(R.id.radio_1);
        rows(page, null);
        page.findViewById(R.id.ll_category).performClick();
        TestSupport.waitFor(() -> page.findViewById(R.id.sel_99) != null, 2000);
        assertEquals(View.VISIBLE, page.findViewById(R.id.cover1).getVisibility());
        for (ProductList p : after(page, R.id.sel_99)) assertTrue(p.NewPrice <= 9.9 && p.IsBaoYou == 1);
        assertEquals("9.9包邮", text(page, R.id.top_category));
        assertEquals(View.GONE, page.findViewById(R.id.cover1).getVisibility());

        page.findViewById(R.id.ll_category).performClick();
        TestSupport.waitFor(() -> page.findViewById(R.id.sel_nvzhuang) != null, 2000);
        page.findViewById(R.id.sel_nvzhuang).performClick();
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
        page.findViewById(R.id.btn_submit).performClick();
        assertTrue(TestSupport.waitFor(() -> page.findViewById(R.id.no_content_layout).isShown(), 10000));
    }

    @Test
    public void backClosesOpenPanelFirst() {
        product_list page = open(R.id.radio_8);
        page.findViewById(R.id.tv_filter).performClick();
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, page.findViewById(R.id.cover1).getVisibility());
        assertTrue(!page.isFinishing());
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }
}
