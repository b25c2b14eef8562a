/*
 * Exercises the reward screen for book b1. setUp seeds a reader, 1000000001 with 15000 points, and
 * the writer, 2000000002 with 0. It then opens the screen and waits for the points button label
 * built from the seeded settings. Tests cover paying money, which only launches PayDemoActivity
 * with amount and points extras. They also cover moving points to the writer, refusal when points
 * run short, a writer rewarding their own book while rows are locked, and an empty points setting.
 */
package com.example.booklassfreenovel.ui.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.alipay.sdk.pay.demo.PayDemoActivity;
import com.example.booklassfreenovel.R;
import com.example.booklassfreenovel.TestDb;
import com.example.booklassfreenovel.ui.OperateSQLUnite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.sql.Connection;

/** Amounts from the seeded bao_system row: reward1 ¥6 / 60000, points only 10000, author 70%. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityRewardscoreTest {
    /**
     * Both customers' scores are read through this one query, with the customer ID as its
     * parameter.
     */
    private static final String SCORE = "SELECT score FROM bao_customer WHERE customerID=?";
    private MainActivityRewardscore reward;
    private TextView toScore;

    @Before
    public void setUp() throws Exception {
        TestDb.clear("bao_customer", "bao_book", "bao_pointsrecord");
        TestDb.exec("INSERT INTO bao_book (bookID, name, writerID) VALUES ('b1','山海记','2000000002')");
        TestDb.exec("INSERT INTO bao_customer (id, customerID, score) VALUES ('c1','1000000001','15000'), ('c2','2000000002','0')");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivityRewardscore.class)
                .putExtra("id_CurrentCustomer", "1000000001").putExtra("bookID_works", "b1").putExtra("books_name", "山海记");
        reward = Robolectric.buildActivity(MainActivityRewardscore.class, intent).setup().get();
        toScore = reward.findViewById(R.id.textview_Rewardscore_texttoScore);
        // The label comes from the seeded 10000-point amount, so waiting for it means the settings
        // were read before any test taps.
        TestDb.waitFor(() -> toScore.getText().toString().equals("打赏1万金币"));
    }

    @Test
    public void rewardInPointsOrMoney() throws Exception {
        // money: opens the payment stand-in
        reward.findViewById(R.id.textview_Rewardscore_text10).performClick();
        // Choosing the ¥6 option and agreeing starts PayDemoActivity rather than changing any
        // score; the extras carry the price 6 and the 60000 points it buys.
        reward.findViewById(R.id.textview_Rewardscore_agreeOk).performClick();
        Intent pay = shadowOf(reward).getNextStartedActivity();
        assertEquals(PayDemoActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("6", pay.getStringExtra("number_huiyuan_PayMoney"));
        assertEquals("60000", pay.getStringExtra("id_CurrentCustomer_Score"));

        // points: move to the writer at the set percent
        toScore.performClick();
        // The reader goes from 15000 to 15000 − 10000 = 5000, and the writer gets 70% of 10000 =
        // 7000.
        TestDb.waitFor(() -> "5000".equals(TestDb.one(SCORE, "1000000001")) && "7000".equals(TestDb.one(SCORE, "2000000002")));
        assertEquals("免费小说: 打赏山海记，感谢您的支持~~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notEnoughPointsIsRefused() throws Exception {
        // 500 is below the 10000 points a reward costs, so the tap must leave both scores as they
        // were.
        TestDb.exec("UPDATE bao_customer SET score='500' WHERE customerID='1000000001'");
        toScore.performClick();
        TestDb.waitFor(() -> toScore.getText().toString().equals("您金币不够，请充值"));
        assertEquals("免费小说: 您金币不够，请充值~~~", ShadowToast.getTextOfLatestToast());
        assertEquals("500", TestDb.one(SCORE, "1000000001"));
        assertEquals("0", TestDb.one(SCORE, "2000000002"));
    }

    @Test
    public void writerRewardingOwnBookIsChargedOnceAndGetsTheShare() throws Exception {
        // Reader and writer are now the same customer, so charging once and paying the share once
        // gives 15000 − 10000 + 7000 = 12000.
        TestDb.exec("UPDATE bao_book SET writerID='1000000001'");
        try (Connection hold = OperateSQLUnite.getConn()) {  // holds the row until both changes wait on it
            hold.setAutoCommit(false);
            // FOR UPDATE inside the open transaction locks every bao_customer row, so the screen's
            // reads and updates block until this connection closes.
            hold.createStatement().executeQuery("SELECT score FROM bao_customer FOR UPDATE");
            toScore.performClick();
            assertFalse(toScore.isEnabled());  // no second tap while the check runs
            // Two of the screen's queries waiting in the process list, an update and a score read,
            // show that both changes are queued on the lock before it is released.
            TestDb.waitFor(() -> "2".equals(TestDb.one("SELECT COUNT(*) FROM information_schema.PROCESSLIST WHERE DB=DATABASE()"
                    + " AND (INFO LIKE 'update bao_customer%' OR INFO LIKE 'SELECT score FROM bao_customer%')")));
        }
        TestDb.waitFor(() -> "12000".equals(TestDb.one(SCORE, "1000000001")));
    }

    @Test
    public void emptyRewardPointsShowAsNone() throws Exception {
        // bao_system is not cleared by setUp and is shared by every test, so the finally block
        // restores 60000.
        TestDb.exec("UPDATE bao_system SET reward1_points=''");
        try {
            MainActivityRewardscore other = Robolectric.buildActivity(MainActivityRewardscore.class, reward.getIntent()).setup().get();
            TextView text11 = other.findViewById(R.id.textview_Rewardscore_text11);
            // An empty points value is shown as 0万 rather than failing the screen.
            TestDb.waitFor(() -> text11.getText().toString().equals("¥6 送0万金币"));
        } finally {
            TestDb.exec("UPDATE bao_system SET reward1_points='60000'");
        }
    }
}
