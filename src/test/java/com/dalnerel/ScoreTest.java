/*
 * Robolectric tests for daily check-in, score history, the score mall and its exchanges, and
 * inviting friends, all run against the stub server. Each test starts logged out with the cached
 * check-in info cleared. Tests that need a user register a random phone in two steps, the second
 * using the captcha the server recorded, and then log in by storing a User in UserLocal. Expected
 * scores follow from the server's rules as these tests use them: 100 on registering, 2 per
 * check-in, 20 per referred friend, and an exchange deducts the item's price.
 */
package com.dalnerel;

import static com.dalnerel.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalnerel.activity.CheckInActivity;
import com.dalnerel.activity.ExchangeActivity;
import com.dalnerel.activity.LoginActivity;
import com.dalnerel.activity.MyScoreActivity;
import com.dalnerel.activity.ScoreExplainActivity;
import com.dalnerel.comp.UserUtils;
import com.dalnerel.entities.User;
import com.dalnerel.entities.UserInfo;
import com.dalnerel.entities.ZheStatus;
import com.dalnerel.local.UserLocal;
import com.dalnerel.stubserver.ShopServer;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;

/** Check-in, score history, the score mall and exchanges, my exchanges, inviting friends. */
@RunWith(RobolectricTestRunner.class)
public class ScoreTest {

    @Before
    public void loggedOut() {
        TestSupport.startServer();
        UserLocal.getInstance().logout();
        // Clearing the application-wide check-in cache stops one test's check-in state from
        // showing in the next.
        MApplication.userCheckInInfo = null;
    }

    /** Registers a fresh phone with the SMS captcha (new users get 100 points); returns the phone. */
    private static String register(String recommender) {
        // "13" plus nine zero-padded digits always gives 11 digits: for example, a random value of
        // 0.0000123 times 1e9 is 12300, which gives 13000012300.
        String phone = String.format("13%09d", (long) (Math.random() * 1e9));
        // The first call has an empty captcha and leads the server to record one; the second
        // submits it. Neither reply is checked here.
        new UserUtils().register(phone, "secret1", "", recommender, "mc", "");
        new UserUtils().register(phone, "secret1", ShopServer.lastCaptcha(phone), recommender, "mc", "");
        return phone;
    }

    /** Logs in through UserUtils and stores the user as LoginActivity does. */
    private static User login(String phone) {
        ZheStatus<UserInfo> z = new UserUtils().login(phone, "secret1", "mc");
        User user = new User();
        // Only the id, the available score and the phone are copied from the login reply;
        // UserLocal.login is what lets the activities see a logged-in user.
        user.setId(z.attchInfo.UId);
        user.setScore(z.attchInfo.ScoreAvailable);
        user.setPhone(phone);
        UserLocal.getInstance().login(user);
        return user;
    }

    private static String next(Activity a) {
        // getNextStartedActivity removes the intent it returns, so each successive call checks the
        // launch made by the latest click.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }


    @Test
    public void checkInWhileLoggedOutOpensLoginAndEntriesWork() {
        CheckInActivity a = Robolectric.setupActivity(CheckInActivity.class);
        // While logged out, both the check-in button and the rLogin entry lead to LoginActivity
        // instead of checking in.
        a.findViewById(R.id.btnCheck).performClick();
        assertEquals(LoginActivity.class.getName(), next(a));
        a.findViewById(R.id.rLogin).performClick();
        assertEquals(LoginActivity.class.getName(), next(a));
        a.findViewById(R.id.tvScoreRemark).performClick();
        assertEquals(ScoreExplainActivity.class.getName(), next(a));
        a.findViewById(R.id.rShare).performClick();
        assertEquals(ActivityCmdUser.class.getName(), next(a));
        a.findViewById(R.id.jifenscore).performClick();
        assertEquals(ActivityMall.class.getName(), next(a));
        a.findViewById(R.id.tvExplain).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        assertEquals("签到说明", ((TextView) info.findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void checkInAddsTodayAndASecondTapIsRefused() {
        login(register(""));
        CheckInActivity a = Robolectric.setupActivity(CheckInActivity.class);
        // The score text first has to show the new user's 100 points before check-in is tapped.
        assertTrue(TestSupport.waitFor(() -> text(a, R.id.tvScore).equals("当前积分：100"), 5000));
        Button check = (Button) a.findViewById(R.id.btnCheck);
        check.performClick();
        check.performClick(); // a double tap: the server refuses the second check-in of the day
        // Both conditions are awaited together: the refusal toast for the second tap and 100 + 2 =
        // 102 from the first.
        assertTrue(TestSupport.waitFor(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast())
                && text(a, R.id.tvScore).equals("当前积分：102"), 5000));
        assertEquals("已签到", check.getText().toString());
        // After a check-in the button is relabelled and made unclickable.
        assertFalse(check.isClickable());
        assertEquals("今日已签到，明天签到可领2积分", text(a, R.id.tvHints));
        assertEquals(102, UserLocal.getInstance().getUser().getScore());
        // Calendar cells are tagged with Date objects, so the lookup only matches a Date equal to
        // local midnight today.
        assertTrue(a.findViewById(R.id.calendarPickerView).findViewWithTag(todayAtMidnight()).isSelected());
        MApplication.userCheckInInfo = null; // reopened after the 1-hour cache: checkininfo marks today
        // A fresh activity has no local state from the tap, so a selected cell for today shows
        // that the server's check-in record marks today.
        CheckInActivity again = Robolectric.setupActivity(CheckInActivity.class);
        assertTrue(TestSupport.waitFor(() -> text(again, R.id.btnCheck).equals("已签到"), 5000));
        assertTrue(again.findViewById(R.id.calendarPickerView).findViewWithTag(todayAtMidnight()).isSelected());
    }

    private static java.util.Date todayAtMidnight() {
        // Date.equals compares milliseconds, so hour, minute, second and millisecond are all
        // zeroed; leaving any unset would miss the calendar tag.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    @Test
    public void scoreHistoryPagesByTwentyAndOpensExplanation() {
        String phone = register("");
        // Twenty referrals give 100 + 20 × 20 = 500 points, and enough history entries to fill
        // more than one page of 20.
        for (int i = 0; i < 20; i++) {
            register(phone); // each friend registering with this phone as recommender gives 20 points
        }
        login(phone);
        MyScoreActivity a = Robolectric.setupActivity(MyScoreActivity.class);
        ListView list = (ListView) a.findViewById(R.id.listView);
        assertTrue(TestSupport.waitFor(() -> list.getChildCount() > 0, 5000));
        assertEquals("500", text(a, R.id.tvScoreTotal));
        // The first page holds exactly 20 entries, and its first row is a referral grant of +20.
        assertEquals(20, list.getAdapter().getCount());
        View first = list.getChildAt(0);
        assertEquals("+20", ((TextView) first.findViewById(R.id.tvScore)).getText().toString());
        assertEquals("推荐好友送积分", ((TextView) first.findViewById(R.id.jf_from)).getText().toString());
        ((PullToRefreshView) a.findViewById(R.id.pullToRefreshView)).footerRefreshing();
        assertTrue(TestSupport.waitFor(() -> list.getAdapter().getCount() == 21, 5000));
        a.findViewById(R.id.tvRight).performClick();
        assertEquals(ScoreExplainActivity.class.getName(), next(a));
    }

    @Test
    public void scoreHistoryErrorShowsRetry() {
        // Id 1 is not a registered user, so the server answers with "用户不存在".
        User gone = new User();
        gone.setId(1);
        UserLocal.getInstance().login(gone);
        MyScoreActivity a = Robolectric.setupActivity(MyScoreActivity.class);
        View error = a.findViewById(R.id.error);
        assertTrue(TestSupport.waitFor(() -> error.getVisibility() == View.VISIBLE, 5000));
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
        // The error view stays clickable so it can start a retry, while the list is hidden.
        assertTrue(error.isClickable());
        assertEquals(View.GONE, a.findViewById(R.id.listView).getVisibility());
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void mallExchangeDirectlyDropsScoreAndLeadsToMyExchanges() {
        login(register(""));
        ActivityMall mall = Robolectric.setupActivity(ActivityMall.class);
        assertEquals("您当前的积分是：100", text(mall, R.id.myScore));
        ListView list = (ListView) mall.findViewById(R.id.GV_DataBind);
        assertTrue(TestSupport.waitFor(() -> list.getChildCount() == 5, 5000));
        // The third row is the 60-point cup, originally priced at 39.00; the fifth row is an
        // exchange that has ended.
        View cup = list.getChildAt(2);
        assertEquals("保温杯", ((TextView) cup.findViewById(R.id.ProducName)).getText().toString());
        assertEquals("60积分", ((TextView) cup.findViewById(R.id.yuan)).getText().toString());
        assertEquals("原价￥39.00", ((TextView) cup.findViewById(R.id.priceOld)).getText().toString());
        assertEquals("已结束", ((TextView) list.getChildAt(4).findViewById(R.id.tvStatus)).getText().toString());
        cup.findViewById(R.id.itemtable).performClick();
        Intent detail = shadowOf(mall).getNextStartedActivity();
        // The detail page is built from the intent the mall row started, so it receives the row's
        // extras.
        ActivityMallDetail d = Robolectric.buildActivity(ActivityMallDetail.class, detail).setup().get();
        Button exchange = (Button) d.findViewById(R.id.btnExchange);
        assertTrue(exchange.isEnabled());
        exchange.performClick();
        assertTrue(TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnRight) != null, 5000));
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("兑换成功", ((TextView) result.findViewById(R.id.tvTitle)).getText().toString());
        // 100 − 60 = 40 points remain, and the button is disabled once the exchange succeeds.
        assertEquals(40, UserLocal.getInstance().getUser().getScore());
        assertFalse(exchange.isEnabled());
        result.findViewById(R.id.btnRight).performClick();
        // The dialog's right button returns to ActivityMall with "to" set to "my", the extra that
        // opens the my-exchanges view.
        Intent my = shadowOf(d).getNextStartedActivity();
        assertEquals(ActivityMall.class.getName(), my.getComponent().getClassName());
        assertEquals("my", my.getStringExtra("to"));
    }

    @Test
    public void rechargeFormChecksThePhoneThenExchanges() {
        String phone = register("");
        login(phone);
        // With these hand-made extras the exchange button opens the ExchangeActivity form instead
        // of exchanging directly. The score of 100 equals the new user's whole balance.
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), ActivityMallDetail.class).putExtra("id", 1)
                .putExtra("score", 100).putExtra("total", 50).putExtra("oldprice", 10.0).putExtra("giveClass", 1);
        ActivityMallDetail d = Robolectric.buildActivity(ActivityMallDetail.class, detail).setup().get();
        d.findViewById(R.id.btnExchange).performClick();
        Intent form = shadowOf(d).getNextStartedActivity();
        assertEquals(ExchangeActivity.class.getName(), form.getComponent().getClassName());
        ExchangeActivity e = Robolectric.buildActivity(ExchangeActivity.class, form).setup().get();
        EditText etPhone = (EditText) e.findViewById(R.id.etPhone);
        // The form is prefilled with the logged-in user's phone, and 10.0 is shown with two
        // decimals.
        assertEquals(phone, etPhone.getText().toString());
        assertEquals("充值金额：10.00元", text(e, R.id.tvMoney));
        ArrayList<View> submit = new ArrayList<>();
        // The submit button is found by its label, "确认兑换".
        e.getWindow().getDecorView().findViewsWithText(submit, "确认兑换", View.FIND_VIEWS_WITH_TEXT);
        // Dropping the first digit leaves 10 digits, which the form refuses locally with a toast.
        etPhone.setText(phone.substring(1));
        submit.get(0).performClick();
        assertEquals("手机号应为11位", ShadowToast.getTextOfLatestToast());
        etPhone.setText(phone);
        submit.get(0).performClick();
        assertTrue(TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnRight) != null, 5000));
        assertEquals("兑换成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvTitle)).getText().toString());
        // 100 − 100 = 0 points remain after the recharge exchange.
        assertEquals(0, UserLocal.getInstance().getUser().getScore());
    }

    @Test
    public void myExchangesNeedLoginThenListTheExchangeAndPullUpEnds() {
        ActivityMall mall = Robolectric.setupActivity(ActivityMall.class);
        RadioGroup group = (RadioGroup) mall.findViewById(R.id.scroe_group);
        mall.findViewById(R.id.radio_scroe1).performClick();
        // While logged out, the my-exchanges tab opens the login screen and the checked tab falls
        // back to radio_scroe0.
        assertEquals(LoginActivity.class.getName(), next(mall));
        assertEquals(R.id.radio_scroe0, group.getCheckedRadioButtonId());

        User user = login(register(""));
        mall.findViewById(R.id.radio_scroe1).performClick();
        assertTrue(TestSupport.waitFor(() -> mall.findViewById(R.id.no_content_layout).isShown(), 5000));
        // A new user has no exchanges: pulling up adds no rows, and the empty layout stays
        // visible.
        TestSupport.pullUpEnds(mall.getWindow().getDecorView());
        assertEquals(0, ((ListView) mall.findViewById(R.id.GV_DataBind)).getAdapter().getCount());
        assertTrue(mall.findViewById(R.id.no_content_layout).isShown());
        // The exchange is made through UserUtils directly, so a header refresh is needed before
        // the list shows it.
        new UserUtils().Exchange(user.getId(), 3);
        ((PullToRefreshView) mall.findViewById(R.id.main_pull_refresh_view)).headerRefreshing();
        assertTrue(TestSupport.waitFor(() -> !mall.findViewById(R.id.no_content_layout).isShown(), 5000));
        // Opening the mall with "to" set to "my" shows the my-exchanges list straight away.
        ActivityMall my = Robolectric.buildActivity(ActivityMall.class,
                new Intent(mall, ActivityMall.class).putExtra("to", "my")).setup().get();
        ListView list = (ListView) my.findViewById(R.id.GV_DataBind);
        assertTrue(TestSupport.waitFor(() -> list.getChildCount() == 1, 5000));
        assertEquals("保温杯", ((TextView) list.getChildAt(0).findViewById(R.id.ProducName)).getText().toString());
        assertEquals("状态：申请成功，等待确认", ((TextView) list.getChildAt(0).findViewById(R.id.isStatus)).getText().toString());
        // With a single exchange on the server, pulling up adds nothing, and the count stays at 1.
        TestSupport.pullUpEnds(my.getWindow().getDecorView());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void myExchangesOfAnUnknownUserShowRetry() {
        User gone = new User();
        gone.setId(1);
        UserLocal.getInstance().login(gone);
        ActivityMall my = Robolectric.buildActivity(ActivityMall.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityMall.class).putExtra("to", "my")).setup().get();
        assertTrue(TestSupport.waitFor(() -> my.findViewById(R.id.error).isShown(), 5000));
        // After the failed load, the error view is shown and the latest dialog is no longer
        // showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void inviteShowsRecommendedUsersAndShares() {
        String phone = register("");
        register(phone);
        login(phone);
        ActivityCmdUser a = Robolectric.setupActivity(ActivityCmdUser.class);
        // One friend registered with this phone as recommender, so the count of recommended users
        // reads "1".
        assertTrue(TestSupport.waitFor(() -> text(a, R.id.tvScoreTotal).equals("1"), 5000));
        a.findViewById(R.id.btnShareWeiXinHaoYou).performClick();
        // lastReq is read without waiting, so the share request is made during performClick.
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
        assertEquals("http://shop.example/m", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        a.findViewById(R.id.btnShareSms).performClick();
        Intent sms = shadowOf(a).getNextStartedActivity();
        // The SMS invitation is sent as an ACTION_VIEW intent whose sms_body ends with the
        // download link.
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertTrue(sms.getStringExtra("sms_body").endsWith("下载：http://shop.example/m"));
    }
}
