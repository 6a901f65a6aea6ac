/*
 * Tests the Me tab, login, registration and password reset, the role choice, system settings, app
 * updates and push messages. The static helpers here (reset, register, login, newUser, meTab, text
 * entry and toast capture) are also used by MeAccountTest. Tests share the server, the UserLocal
 * singleton and a phone counter; reset() starts the server, logs out and pins the device id.
 * Registration reads the captcha that ShopServer issued for the phone, so each new user takes the
 * next number from PHONES.
 */
package com.dalnerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalnerel.activity.CheckInActivity;
import com.dalnerel.activity.LoginActivity;
import com.dalnerel.activity.MyScoreActivity;
import com.dalnerel.activity.RegisterActivity;
import com.dalnerel.activity.UserInfoActivity;
import com.dalnerel.local.UserLocal;
import com.dalnerel.stubserver.ShopServer;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.io.File;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication.Wrapper;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The Me tab, login, registration, role, system settings, updates and push. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {
    /** The stub server lives as long as the JVM, so every new user needs a phone of its own. */
    private static final AtomicLong PHONES = new AtomicLong(15808120000L);

    @Before
    public void setUp() {
        // Every test starts from the shared reset.
        reset();
    }

    /**
     * Starts the server, clears any logged-in user, and sets ANDROID_ID to a fixed value so the
     * device id is the same in every test.
     */
    static void reset() {
        TestSupport.startServer();
        UserLocal.getInstance().logout();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "me-test-device");
    }

    /**
     * incrementAndGet makes the first phone 15808120001, so each one has 11 digits.
     */
    static String newPhone() {
        return String.valueOf(PHONES.incrementAndGet());
    }

    static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * Clears earlier toasts, taps the view, and waits up to 10 s for a toast; returns null if none
     * comes.
     */
    static String toastAfter(Activity a, int id) {
        ShadowToast.reset();
        a.findViewById(id).performClick();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        return ShadowToast.getTextOfLatestToast();
    }

    static Intent next(Activity a) {
        // A one-element array lets the lambda keep the intent it consumed; the result is null if
        // nothing starts within 5 s.
        Intent[] next = new Intent[1];
        TestSupport.waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null, 5000);
        return next[0];
    }

    static String nextClass(Activity a) {
        Intent i = next(a);
        // Returns null when no screen was started.
        return i == null ? null : i.getComponent().getClassName();
    }

    /** Registers (or resets) through RegisterActivity: captcha, then the form. Returns the screen. */
    static RegisterActivity register(String phone, String password, boolean isRegister) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class);
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class,
                i.putExtra("isRegister", isRegister)).setup().get();
        type(a, R.id.etPhone, phone);
        // Asking for a captcha must first show the sent hint; the captcha is then read from the
        // stub server for this phone.
        assertEquals(str(R.string.register_send_captcha_hint), toastAfter(a, R.id.tvGetCaptcha));
        type(a, R.id.etCaptcha, ShopServer.lastCaptcha(phone));
        type(a, R.id.etPassword, password);
        a.findViewById(R.id.btnSubmit).performClick();
        // Waits up to 10 s for the screen to finish after submit.
        assertTrue(TestSupport.waitFor(a::isFinishing, 10000));
        return a;
    }

    static String newUser() {
        String phone = newPhone();
        // Every user made here has the password secret1.
        register(phone, "secret1", true);
        return phone;
    }

    /** Logs in through LoginActivity. */
    static void login(String phone, String password) {
        // Logging out first means the stored user afterwards comes only from this login.
        UserLocal.getInstance().logout();
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        type(a, R.id.etPhone, phone);
        type(a, R.id.etPassword, password);
        a.findViewById(R.id.tvLogin).performClick();
        assertTrue(TestSupport.waitFor(a::isFinishing, 10000));
    }

    /** The main screen on its Me tab. */
    static MainActivity meTab() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("to", "index");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, i).setup().get();
        main.findViewById(R.id.radio_4).performClick();
        // Drains any intents the tab switch started, so later next() calls see only what later
        // clicks start.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        return main;
    }

    @Test
    public void meTabLoggedOutOffersLoginAndRows() {
        MainActivity main = meTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnLogin).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tvUsername).getVisibility());
        assertEquals("美女", ((Button) main.findViewById(R.id.btnRole)).getText().toString());
        // Each pair maps a view id to the screen its click must start; while logged out, the score
        // row leads to login as well.
        Object[][] rows = { { R.id.btnLogin, LoginActivity.class }, { R.id.myScore, LoginActivity.class },
                { R.id.rlCheckIn, CheckInActivity.class }, { R.id.ScroeMall, ActivityMall.class },
                { R.id.cmdUser, ActivityCmdUser.class }, { R.id.btnMyShouCangJia, MyCollectProduct.class },
                { R.id.btnDingDan, ContentActivity.class }, { R.id.btnRole, PersonActivity.class },
                { R.id.setting, SettingActivitySystem.class } };
        for (Object[] row : rows) {
            main.findViewById((Integer) row[0]).performClick();
            assertEquals(((Class<?>) row[1]).getName(), nextClass(main));
        }
        assertFalse(main.findViewById(R.id.topLayout).isClickable());
    }

    @Test
    public void meTabLoggedInShowsUserAndOpensAccount() {
        // After registering, the tab shows the user's name and hides the login button, the header
        // opens the account screen, and the score row opens scores.
        String phone = newUser();
        MainActivity main = meTab();
        assertEquals(View.GONE, main.findViewById(R.id.btnLogin).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.user_img).getVisibility());
        assertEquals("用户" + phone.substring(7), ((TextView) main.findViewById(R.id.tvUsername)).getText().toString());
        main.findViewById(R.id.topLayout).performClick();
        assertEquals(UserInfoActivity.class.getName(), nextClass(main));
        main.findViewById(R.id.myScore).performClick();
        assertEquals(MyScoreActivity.class.getName(), nextClass(main));
    }

    @Test
    public void loginChecksThenStoresUser() {
        String phone = newUser();
        UserLocal.getInstance().logout();
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        // Dropping the first digit leaves 10 digits, which the phone check refuses; a wrong
        // password then gets its own message.
        type(a, R.id.etPhone, phone.substring(1));
        type(a, R.id.etPassword, "secret1");
        assertEquals(str(R.string.register_check_phone), toastAfter(a, R.id.tvLogin));
        type(a, R.id.etPhone, phone);
        type(a, R.id.etPassword, "secret2");
        assertEquals(str(R.string.logint_error_password), toastAfter(a, R.id.tvLogin));
        type(a, R.id.etPassword, "secret1");
        a.findViewById(R.id.tvLogin).performClick();
        assertTrue(TestSupport.waitFor(a::isFinishing, 10000));
        assertEquals(phone, UserLocal.getInstance().getUser().getPhone());
        // The header's right button opens registration.
        a.findViewById(R.id.tvRight).performClick();
        // The header's right button must start registration with isRegister set.
        assertTrue(next(a).getBooleanExtra("isRegister", false));
    }

    @Test
    public void registerEndsOnMainScreenWithoutThrow() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("to", "index");
        // The main screen is started first so it can take the intent registration sends at the
        // end.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, start).setup();
        String phone = newPhone();
        RegisterActivity a = Robolectric.setupActivity(RegisterActivity.class);
        assertEquals(View.VISIBLE, a.findViewById(R.id.etRecommend).getVisibility());
        type(a, R.id.etPhone, phone);
        a.findViewById(R.id.tvGetCaptcha).performClick();
        // Requesting a captcha starts a countdown label and makes the button unclickable.
        assertTrue(TestSupport.waitFor(() -> "30秒后重新获取".equals(((TextView) a.findViewById(R.id.tvGetCaptcha)).getText().toString()), 10000));
        assertFalse(a.findViewById(R.id.tvGetCaptcha).isClickable());
        // Dropping the captcha's first character makes it wrong, so submit is refused.
        type(a, R.id.etCaptcha, ShopServer.lastCaptcha(phone).substring(1));
        type(a, R.id.etPassword, "secret1");
        assertEquals(str(R.string.register_check_captcha), toastAfter(a, R.id.btnSubmit));

        Intent toMain = next(register(phone, "secret1", true));
        assertEquals(phone, UserLocal.getInstance().getUser().getPhone());
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        // The intent back to the main screen carries no extras.
        assertNull(toMain.getExtras());
        // singleTask: Android hands the intent to the running main screen instead of creating one.
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(toMain.getComponent(), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        // Delivering it through newIntent between pause and resume mirrors what singleTask does,
        // and the screen then shows the logged-in state.
        main.pause().newIntent(toMain).resume();
        assertEquals(View.GONE, main.get().findViewById(R.id.btnLogin).getVisibility());
    }

    @Test
    public void forgotPasswordResetsAndLogsIn() {
        String phone = newUser();
        UserLocal.getInstance().logout();
        // With isRegister false the same screen resets the password, shows the forgot title, and
        // stores the user.
        RegisterActivity a = register(phone, "secret9", false);
        assertEquals(str(R.string.forgot), ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(phone, UserLocal.getInstance().getUser().getPhone());
        login(phone, "secret9");
    }

    @Test
    public void roleIsSavedLocallyAndOnServer() {
        String phone = newUser();
        PersonActivity a = Robolectric.setupActivity(PersonActivity.class);
        // Choosing man unchecks girl and is stored as sex 2 after submit.
        a.findViewById(R.id.btn_man).performClick();
        assertFalse(((RadioButton) a.findViewById(R.id.btn_girl)).isChecked());
        a.findViewById(R.id.btn_submit).performClick();
        assertTrue(TestSupport.waitFor(a::isFinishing, 10000));
        assertEquals(2, HomeTest.prefs().getUserSex());
        // The server's head portrait for the new role is kept across restarts.
        String stored = RuntimeEnvironment.getApplication().getSharedPreferences("NAME_SETTING", 0)
                .getString("KEY_USER", "");
        assertTrue(stored, stored.contains("default-2"));
        assertEquals("帅哥", ((Button) meTab().findViewById(R.id.btnRole)).getText().toString());
        // The server keeps the role: a new login brings it back.
        HomeTest.prefs().setUserSex(0);
        login(phone, "secret1");
        assertEquals(2, HomeTest.prefs().getUserSex());
    }

    @Test
    public void pushCheckboxSwitchesAlias() {
        SettingActivitySystem a = Robolectric.setupActivity(SettingActivitySystem.class);
        CheckBox box = a.findViewById(R.id.cbxSetMiPush);
        // Push starts on; unchecking stores the alias low in preferences and in the receiver, and
        // a new settings screen starts unchecked.
        assertTrue(box.isChecked());
        box.performClick();
        assertEquals("low", HomeTest.prefs().getMiPushAlias());
        assertEquals("low", ReflectionHelpers.getField(receiver(), "mAlias"));
        assertFalse(((CheckBox) Robolectric.setupActivity(SettingActivitySystem.class)
                .findViewById(R.id.cbxSetMiPush)).isChecked());
    }

    static DemoMessageReceiver receiver() {
        Application app = RuntimeEnvironment.getApplication();
        // Idles the main looper so pending registrations are done, then returns the first
        // registered DemoMessageReceiver, or null if there is none.
        shadowOf(Looper.getMainLooper()).idle();
        for (Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.getBroadcastReceiver() instanceof DemoMessageReceiver) {
                return (DemoMessageReceiver) w.getBroadcastReceiver();
            }
        }
        return null;
    }

    @Test
    public void pushMessageReachesReceiver() {
        // The broadcast is addressed to the app's package; the receiver must keep the message
        // content and topic.
        Intent push = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage("com.dalnerel")
                .putExtra("mipush_message", new MiPushMessage("今日特卖", "sale", null));
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        assertEquals("今日特卖", ReflectionHelpers.getField(receiver(), "mMessage"));
        assertEquals("sale", ReflectionHelpers.getField(receiver(), "mTopic"));
    }

    @Test
    public void clearCacheVersionAndAbout() {
        SettingActivitySystem a = Robolectric.setupActivity(SettingActivitySystem.class);
        // Clearing the cache shows a toast; the version check then marks a newer version as
        // available, and the about row opens AboutActivity.
        assertEquals("缓存清除完毕", toastAfter(a, R.id.set_tableRow1_2));
        // The server has v2.3.0 (35), newer than this v2.2.0 (34).
        assertEquals("v2.2.0", ((TextView) a.findViewById(R.id.currentVersion)).getText().toString());
        assertTrue(TestSupport.waitFor(() -> a.findViewById(R.id.haveNewSoft).getVisibility() == View.VISIBLE, 10000));
        a.findViewById(R.id.set_tableRow1_3).performClick();
        assertEquals(AboutActivity.class.getName(), nextClass(a));
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        about.findViewById(R.id.aboutBack).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void updateDialogDownloadsButInstallsNoForeignApk() {
        // External storage is marked mounted so the download has somewhere to write.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SettingActivitySystem a = Robolectric.setupActivity(SettingActivitySystem.class);
        ShadowDialog.reset();
        a.findViewById(R.id.set_tableRow1_5).performClick();
        assertTrue(TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null, 10000));
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("有新版本v2.3.0", ((TextView) d.findViewById(R.id.tvTitle)).getText().toString());
        assertTrue(((TextView) d.findViewById(R.id.tvMessage)).getText().toString().contains("值得买"));
        // Accepting the dialog replaces it with a progress dialog that closes when the download
        // ends.
        d.findViewById(R.id.btn_ok).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        assertTrue(TestSupport.waitFor(() -> !progress.isShowing(), 10000));
        // The stub's APK is not this app's package and signature, so it is deleted, not installed.
        assertTrue(((ProgressDialog) progress).getMax() > 0);
        assertFalse(new File(Environment.getExternalStorageDirectory(), "update.apk").exists());
        // A positive maximum shows bytes were received; no install screen is started and the file
        // is gone.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void updateCheckWhenCurrentToasts() {
        // The static version number is raised to the server's 35 so the check reports no update;
        // the finally block restores 34 because the field outlives the test.
        MApplication.currentVesionNumber = 35;
        try {
            SettingActivitySystem a = Robolectric.setupActivity(SettingActivitySystem.class);
            assertEquals("已是最新版本", toastAfter(a, R.id.set_tableRow1_5));
        } finally {
            MApplication.currentVesionNumber = 34;
        }
    }
}
