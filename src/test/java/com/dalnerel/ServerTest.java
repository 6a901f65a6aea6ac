/*
 * Tests the stub server's rules directly through UserUtils and ProductUtils, without any activity:
 * registration, password checking, keyword search and the daily check-in limit. Each test that
 * needs a user registers its own fixed phone number through the two-step captcha flow, so server
 * state from one test does not decide another.
 */
package com.dalnerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalnerel.comp.ProductUtils;
import com.dalnerel.comp.UserUtils;
import com.dalnerel.entities.ProductList;
import com.dalnerel.entities.UserCheckInInfo;
import com.dalnerel.entities.UserInfo;
import com.dalnerel.entities.ZheStatus;
import com.dalnerel.stubserver.ShopServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The stub server, reached through the app's own utils: its answers follow the input and its state. */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {
    /**
     * The same mCode string is passed to every register and login call.
     */
    private static final String MC = "20260101120000-4821";

    @Before
    public void start() {
        TestSupport.startServer();
    }

    /** Registers phone with the captcha the SMS stand-in recorded; returns the new user. */
    private static UserInfo register(String phone, String password) {
        UserUtils users = new UserUtils();
        // The first call, made with an empty password and captcha, must return 200 and leads the
        // server to record a captcha for the phone.
        assertEquals(200, users.register(phone, "", "", null, MC, "device").errStatus);
        ZheStatus<UserInfo> done = users.register(phone, password, ShopServer.lastCaptcha(phone), "", MC, "device");
        assertEquals(200, done.errStatus);
        return done.attchInfo;
    }

    @Test
    public void wrongPasswordIsRefused() {
        UserInfo user = register("13700000001", "secret1");
        // A wrong password yields errStatus 9, while the right one returns the same UId given at
        // registration.
        assertEquals(9, new UserUtils().login("13700000001", "secret2", MC).errStatus);
        assertEquals(user.UId, new UserUtils().login("13700000001", "secret1", MC).attchInfo.UId);
    }

    @Test
    public void keywordSearchFindsOnlyNamesHoldingIt() {
        for (String word : new String[] {"牛仔裤", "面膜"}) {
            // Only the keyword argument is set. Passing the row name as the assertion message
            // shows which row failed.
            List<ProductList> rows = new ProductUtils().SearchProduct(1, 0, 0, "", 0, word, "", 0, 0, 0, 0, 0, 0, "");
            assertFalse(rows.isEmpty());
            for (ProductList row : rows) {
                assertTrue(row.Name, row.Name.contains(word));
            }
        }
    }

    @Test
    public void secondCheckInSameDayIsRefused() {
        UserInfo user = register("13700000002", "secret1");
        Object first = new UserUtils().checkIn(user.UId);
        // checkIn returns Object: a UserCheckInInfo on success, here with a total 2 above the
        // starting score, and a ZheStatus when refused.
        assertEquals(user.ScoreAvailable + 2, ((UserCheckInInfo) first).TotalScore);
        assertTrue(new UserUtils().checkIn(user.UId) instanceof ZheStatus);
    }
}
