/*
 * Tests the account screen and the screens it opens: nickname, password, shipping addresses, head
 * portrait and logout. Each test resets the state shared with MeTest and registers a fresh user,
 * who stays logged in. The helpers find rows and save buttons by their place in the layout rather
 * than by id, and click() reports the toast that a tap produces. Address forms are run as separate
 * activities, and their results are handed back to the list by hand.
 */
package com.dalnerel;

import static com.dalnerel.TestSupport.text;
import static com.dalnerel.MeTest.next;
import static com.dalnerel.MeTest.str;
import static com.dalnerel.MeTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnerel.activity.ShippingAddressActivity;
import com.dalnerel.activity.ShippingAddressListActivity;
import com.dalnerel.activity.UpdateNicknameActivity;
import com.dalnerel.activity.UpdatePasswordActivity;
import com.dalnerel.activity.UserInfoActivity;
import com.dalnerel.local.UserLocal;
import com.dalnerel.widget.MyAlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account screen and what it opens. */
@RunWith(RobolectricTestRunner.class)
public class MeAccountTest {
    /**
     * The fresh user's phone; the default nickname is a fixed prefix plus its last four digits, so
     * 15808120001 gives 0001.
     */
    private String phone;

    @Before
    public void setUp() {
        // The reset has to come first, because registration needs the server running and no user
        // logged in.
        MeTest.reset();
        phone = MeTest.newUser();
    }

    /** The account screen's rows in layout order: head portrait, nickname, phone, password, address. */
    static View row(Activity a, int index) {
        // The nickname view's grandparent holds the rows in layout order, so index 0 is the head
        // portrait, 1 the nickname, and so on.
        return ((ViewGroup) a.findViewById(R.id.tvNickname).getParent().getParent()).getChildAt(index);
    }

    /** A form's save button: the view after the given field. */
    static View after(Activity a, int id) {
        // Returns the sibling that directly follows the field in the same parent, which is the
        // save button in these forms.
        View field = a.findViewById(id);
        ViewGroup parent = (ViewGroup) field.getParent();
        return parent.getChildAt(parent.indexOfChild(field) + 1);
    }


    @Test
    public void accountShowsUserAndOpensItsScreens() {
        UserInfoActivity a = Robolectric.setupActivity(UserInfoActivity.class);
        assertEquals(str(R.string.user_info), text(a, R.id.tvTitle));
        assertEquals("用户" + phone.substring(7), text(a, R.id.tvNickname));
        assertEquals(phone, text(a, R.id.tvPhone));
        // Each pair maps a row index to the screen it must start; row 2, the phone, is not
        // clicked.
        Object[][] rows = { { 1, UpdateNicknameActivity.class }, { 3, UpdatePasswordActivity.class },
                { 4, ShippingAddressListActivity.class } };
        for (Object[] r : rows) {
            row(a, (Integer) r[0]).performClick();
            assertEquals(((Class<?>) r[1]).getName(), next(a).getComponent().getClassName());
        }
    }

    @Test
    public void nicknameChangeShowsOnAccount() {
        UpdateNicknameActivity a = Robolectric.setupActivity(UpdateNicknameActivity.class);
        type(a, R.id.etNickname, "小明");
        // The new nickname must be saved and then show on a freshly built account screen.
        assertEquals(str(R.string.update_nickname_success), click(a, after(a, R.id.etNickname)));
        assertEquals("小明", text(Robolectric.setupActivity(UserInfoActivity.class), R.id.tvNickname));
    }

    @Test
    public void passwordChangeChecksConfirmation() {
        UpdatePasswordActivity a = Robolectric.setupActivity(UpdatePasswordActivity.class);
        type(a, R.id.etOriginalPwd, "secret1");
        type(a, R.id.etNewPwd, "secret2");
        type(a, R.id.etAffirmPwd, "secret3");
        View save = after(a, R.id.etAffirmPwd);
        // A confirmation that differs from the new password is refused; once it matches, the
        // change is saved, and logging in with the new password shows the server took it.
        assertEquals(str(R.string.update_password_check_affirm_pwd), click(a, save));
        type(a, R.id.etAffirmPwd, "secret2");
        assertEquals(str(R.string.update_password_success), click(a, save));
        MeTest.login(phone, "secret2");
    }

    static String click(Activity a, View v) {
        // Clears earlier toasts first so an old one cannot satisfy the wait; returns null if no
        // toast comes within 10 s.
        ShadowToast.reset();
        v.performClick();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Saves the address form (after a 5-digit postcode is refused) and reports it to the list. */
    static void saveAddress(ShippingAddressListActivity list, IntentForResult request, String name, int success) {
        ShippingAddressActivity a = Robolectric.buildActivity(ShippingAddressActivity.class, request.intent).setup().get();
        type(a, R.id.etName, name);
        type(a, R.id.etPhone, "13912345678");
        type(a, R.id.etAddress, "人民路1号");
        // Five digits are refused; the six-digit postcode is then accepted with the given success
        // message.
        type(a, R.id.etPostcode, "10008");
        View save = after(a, R.id.etPostcode);
        assertEquals(str(R.string.shipping_address_postcode_check2), click(a, save));
        type(a, R.id.etPostcode, "100080");
        assertEquals(str(success), click(a, save));
        assertTrue(a.isFinishing());
        // Hands the form's result code back to the list, with no data, as if the form had returned
        // to it.
        shadowOf(list).receiveResult(request.intent, shadowOf(a).getResultCode(), null);
    }

    @Test
    public void addressesAddEditDelete() {
        ShippingAddressListActivity list = Robolectric.setupActivity(ShippingAddressListActivity.class);
        ListView lv = list.findViewById(R.id.listView);
        // The add button is the view after the list; the list must grow to one entry.
        after(list, R.id.listView).performClick();
        saveAddress(list, shadowOf(list).getNextStartedActivityForResult(), "张三", R.string.shipping_address_add_success);
        assertTrue(TestSupport.waitFor(() -> lv.getCount() == 1, 10000));
        lv.performItemClick(null, 0, 0);
        IntentForResult edit = shadowOf(list).getNextStartedActivityForResult();
        saveAddress(list, edit, "李四", R.string.shipping_address_edit_success);
        // The row's view is built through the adapter to read the edited name.
        assertTrue(TestSupport.waitFor(() -> lv.getCount() == 1
                && "李四".equals(((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tvName)).getText().toString()), 10000));

        lv.performItemClick(null, 0, 0);
        edit = shadowOf(list).getNextStartedActivityForResult();
        ShippingAddressActivity a = Robolectric.buildActivity(ShippingAddressActivity.class, edit.intent).setup().get();
        // Delete asks for confirmation; the dialog's right button confirms, and the list empties
        // after the result.
        a.findViewById(R.id.btnDelete).performClick();
        MyAlertDialog confirm = (MyAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(str(R.string.shipping_address_delete_success), click(a, confirm.findViewById(R.id.btnRight)));
        shadowOf(list).receiveResult(edit.intent, shadowOf(a).getResultCode(), null);
        assertTrue(TestSupport.waitFor(() -> lv.getCount() == 0, 10000));
    }

    @Test
    public void headPortraitFromCameraIsUploaded() {
        UserInfoActivity a = Robolectric.setupActivity(UserInfoActivity.class);
        row(a, 0).performClick();
        // The head portrait row opens a dialog whose camera option starts an image capture.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCamera).performClick();
        IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // An 8×8 bitmap in the data extra stands in for the camera result; the test waits for the
        // stored user's head portrait URL to take the server's image prefix.
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        assertTrue(TestSupport.waitFor(() -> UserLocal.getInstance().getUser().getHeadportraitUrl()
                .startsWith("http://img.service.example/logo/"), 10000));
    }

    @Test
    public void logoutAfterConfirm() {
        UserInfoActivity a = Robolectric.setupActivity(UserInfoActivity.class);
        ViewGroup root = (ViewGroup) row(a, 0).getParent().getParent();
        // The last child of the rows' container is the logout button; once confirmed, it clears
        // the stored user, finishes the screen and brings back the Me tab's login button.
        root.getChildAt(root.getChildCount() - 1).performClick();
        MyAlertDialog confirm = (MyAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(str(R.string.logout_account_success), click(a, confirm.findViewById(R.id.btnRight)));
        assertNull(UserLocal.getInstance().getUser());
        assertTrue(a.isFinishing());
        assertEquals(View.VISIBLE, MeTest.meTab().findViewById(R.id.btnLogin).getVisibility());
    }
}
