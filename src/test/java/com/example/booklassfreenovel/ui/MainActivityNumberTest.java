/*
 * Tests the membership screen MainActivityNumber. Its month plan labels are built from the
 * bao_system row. Choosing a plan and agreeing starts PayDemoActivity with that plan's price and
 * points, and nothing is credited to the customer before payment. Each test switches the screen's
 * isRunning field off before setup and reads bao_system first, so the expectations follow whatever
 * that row holds.
 */
package com.example.booklassfreenovel.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.alipay.sdk.pay.demo.PayDemoActivity;
import com.example.booklassfreenovel.R;
import com.example.booklassfreenovel.TestDb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityNumberTest {
    private static final String USER = "2000000003";

    @Before
    public void setUp() throws Exception {
        // Only this customer remains, with score 100, and it is made the local user.
        TestDb.clear("bao_customer");
        TestDb.exec("INSERT INTO bao_customer (id, customerID, score) VALUES (?,?,?)", "900000000000000004", USER, "100");
        TestDb.localUser(USER, "0003");
    }

    @Test
    public void plansComeFromSystemRowAndPayingOpensTheStandInWithThePickedPlan() throws Exception {
        String price = TestDb.one("SELECT vip_month_price FROM bao_system");
        String points = TestDb.one("SELECT vip_month_points FROM bao_system");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivityNumber.class).putExtra("id_CurrentCustomer", USER);
        ActivityController<MainActivityNumber> controller = Robolectric.buildActivity(MainActivityNumber.class, intent);
        // Set on the instance before setup() creates it, so the value is in place when the
        // screen's lifecycle starts.
        ReflectionHelpers.setField(controller.get(), "isRunning", false);  // ticker: SystemClock.sleep doesn't wait here
        MainActivityNumber activity = controller.setup().get();
        // The price label is filled on a thread; its "¥" text shows that the plan is loaded.
        TestDb.waitFor(() -> ((TextView) activity.findViewById(R.id.textnumber_month_8)).getText().toString().equals("¥" + price));
        // Points are shown in units of 10000 with integer division, e.g. 80000 points shows as
        // 送8万金币.
        assertEquals("月会员 ¥" + price + " 送" + Integer.parseInt(points) / 10000 + "万金币",
                ((TextView) activity.findViewById(R.id.textnumber_month_1)).getText().toString());

        // Picks the month plan, then agrees.
        activity.findViewById(R.id.textnumber_month_8).performClick();
        activity.findViewById(R.id.textnumber_agreeok).performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayDemoActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(price, pay.getStringExtra("number_huiyuan_PayMoney"));
        // The extras carry the plan's price and points exactly as read from bao_system.
        assertEquals(points, pay.getStringExtra("id_CurrentCustomer_Score"));
        assertEquals("100", TestDb.one("SELECT score FROM bao_customer WHERE customerID=?", USER));  // unpaid: nothing credited
    }

    @Test
    public void emptyPlanPointsShowAsNone() throws Exception {
        String price = TestDb.one("SELECT vip_month_price FROM bao_system");
        String points = TestDb.one("SELECT vip_month_points FROM bao_system");
        // An empty points value must show as 0.
        TestDb.exec("UPDATE bao_system SET vip_month_points=''");
        try {
            // Started without extras, unlike the first test.
            ActivityController<MainActivityNumber> controller = Robolectric.buildActivity(MainActivityNumber.class);
            ReflectionHelpers.setField(controller.get(), "isRunning", false);
            TextView month = controller.setup().get().findViewById(R.id.textnumber_month_1);
            TestDb.waitFor(() -> month.getText().toString().equals("月会员 ¥" + price + " 送0万金币"));
        } finally {
            // Restores the shared bao_system row even if the wait fails, so later tests read the
            // real plan.
            TestDb.exec("UPDATE bao_system SET vip_month_points=?", points);
        }
    }
}
