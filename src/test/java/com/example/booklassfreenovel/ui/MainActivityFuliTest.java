/*
 * Tests the rewards screen MainActivityFuli against one customer with score 100, one draw left and
 * an empty sign-in date. It covers signing in once a day, a prize draw that spends the draw and
 * adds the prize's points, and taps made before the customer row is read. The screen loads its
 * state on a thread, so each test waits on the field or row it needs before tapping.
 */
package com.example.booklassfreenovel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.example.booklassfreenovel.R;
import com.example.booklassfreenovel.TestDb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.sql.Connection;

@RunWith(RobolectricTestRunner.class)
public class MainActivityFuliTest {
    private static final String USER = "2000000004";

    @Before
    public void setUp() throws Exception {
        // An empty assign_datetime lets the first sign-in tap succeed.
        TestDb.clear("bao_customer", "bao_pointsrecord");
        TestDb.exec("INSERT INTO bao_customer (id, customerID, score, left_Clicktime, assign_datetime) VALUES (?,?,?,?,?)",
                "900000000000000005", USER, "100", "1", "");
        TestDb.localUser(USER, "0004");
    }

    private static String alert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static String score() throws Exception {
        return TestDb.one("SELECT score FROM bao_customer WHERE customerID=?", USER);
    }

    @Test
    public void signInAddsPointsOnceADay() throws Exception {
        String today = OperateSQLUnite.get_CurrentDateString();
        MainActivityFuli fuli = Robolectric.buildActivity(MainActivityFuli.class).setup().get();
        fuli.findViewById(R.id.image_ADsblow_1).performClick();
        assertEquals("签到成功，恭喜您获得赠送的礼品或积分", alert());
        // The score and the sign-in date are written by the screen's thread, so both are polled
        // together.
        TestDb.waitFor(() -> "10088".equals(score())
                && today.equals(TestDb.one("SELECT assign_datetime FROM bao_customer WHERE customerID=?", USER)));

        MainActivityFuli again = Robolectric.buildActivity(MainActivityFuli.class).setup().get();  // same day
        // A tap before this field is loaded does nothing, as the last test shows, so the second
        // screen waits for it.
        TestDb.waitFor(() -> today.equals(ReflectionHelpers.getField(again, "assign_datetime")));
        again.findViewById(R.id.image_ADsblow_1).performClick();
        assertEquals("提醒：今天已经签到了，不能再次签到", alert());
        // The refused sign-in leaves the score at its first value.
        assertEquals("10088", score());
    }

    @Test
    public void drawShowsPrizesUsesAChanceAndAddsThePrizePoints() throws Exception {
        // Prize names come from bao_jiangpin, so the test follows whatever that table holds.
        String prize1 = TestDb.one("SELECT prize1_name FROM bao_jiangpin");
        MainActivityFuli fuli = Robolectric.buildActivity(MainActivityFuli.class).setup().get();
        // Both the draw count and the prize labels must be loaded before the tap takes effect.
        TestDb.waitFor(() -> (int) ReflectionHelpers.getField(fuli, "left_FocusClicktime") == 1
                && ((TextView) fuli.findViewById(R.id.textview_ADs_text1)).getText().toString().equals(prize1));

        fuli.findViewById(R.id.image_ADs_5).performClick();
        String message = alert();  // 恭喜您获得赠送的礼品或积分(奖品名)
        // Takes the text between the '(' and the final character, e.g. "...(X)" gives "X".
        String prize = message.substring(message.indexOf('(') + 1, message.length() - 1);
        String points = null;
        // The prize can sit in any of the eight slots; the first slot whose name matches supplies
        // the points.
        for (int k = 1; k <= 8 && points == null; k++) {
            points = TestDb.one("SELECT prize" + k + "_points FROM bao_jiangpin WHERE prize" + k + "_name=?", prize);
        }
        // For example, a prize worth 50 points makes the expected score "150".
        String expected = String.valueOf(100 + Integer.parseInt(points));
        TestDb.waitFor(() -> expected.equals(score())
                && "0".equals(TestDb.one("SELECT left_Clicktime FROM bao_customer WHERE customerID=?", USER)));

        MainActivityFuli again = Robolectric.buildActivity(MainActivityFuli.class).setup().get();
        again.findViewById(R.id.textview_ADs_text5).performClick();
        // A fresh screen reads the spent draw, left_Clicktime 0, from the row.
        assertEquals("提醒：赠送的抽奖特权 剩余次数为 0，请关注下次活动公告", alert());
    }

    @Test
    public void tapsBeforeTheUserIsReadDoNothing() throws Exception {
        String today = OperateSQLUnite.get_CurrentDateString();
        // Marks today as already signed in, so any tap after loading must be refused.
        TestDb.exec("UPDATE bao_customer SET assign_datetime=? WHERE customerID=?", today, USER);
        MainActivityFuli fuli;
        try (Connection hold = OperateSQLUnite.getConn()) {  // keeps the screen's user query waiting
            // The write lock blocks the screen's read of bao_customer until the try block closes
            // this connection.
            hold.createStatement().execute("LOCK TABLES bao_customer WRITE");
            fuli = Robolectric.buildActivity(MainActivityFuli.class).setup().get();
            fuli.findViewById(R.id.image_ADsblow_1).performClick();
            fuli.findViewById(R.id.image_ADs_5).performClick();
            // Neither tap opens a dialog while the row is still unread.
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }
        TestDb.waitFor(() -> today.equals(ReflectionHelpers.getField(fuli, "assign_datetime")));
        fuli.findViewById(R.id.image_ADsblow_1).performClick();
        assertEquals("提醒：今天已经签到了，不能再次签到", alert());
        // The refused sign-in did not change the score.
        assertEquals("100", score());
    }
}
