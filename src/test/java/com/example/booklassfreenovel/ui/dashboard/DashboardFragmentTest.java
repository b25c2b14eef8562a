/*
 * Robolectric test for the "me" tab of the bottom-navigation page. setUp seeds one customer with a
 * separate row id and phone number and makes USER the local login. The test selects the tab, waits
 * for the figures, and then opens every entry through open(), checking the target activity and the
 * ID it receives. Pause and resume cycles then check two things: entries opened during a reload
 * still carry the current user's values, and a change of local login is picked up on return.
 */
package com.example.booklassfreenovel.ui.dashboard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.example.booklassfreenovel.MainActivityNavPagenew;
import com.example.booklassfreenovel.R;
import com.example.booklassfreenovel.TestDb;
import com.example.booklassfreenovel.ui.MainActivityAddUser;
import com.example.booklassfreenovel.ui.MainActivityFuli;
import com.example.booklassfreenovel.ui.MainActivityHelper;
import com.example.booklassfreenovel.ui.MainActivityNumber;
import com.example.booklassfreenovel.ui.MainActivityPersionalinfo;
import com.example.booklassfreenovel.ui.MainActivityRegister;
import com.example.booklassfreenovel.ui.MainActivity_Persionalsetting;
import com.example.booklassfreenovel.ui.MainActivity_userlogin;
import com.example.booklassfreenovel.ui.check.MainActivityModifyData;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DashboardFragmentTest {
    /**
     * ROW_ID is the table's id column, distinct from customerID. Only the settings entry receives
     * it.
     */
    private static final String USER = "2000000001", ROW_ID = "900000000000000001";

    @Before
    public void setUp() throws Exception {
        // Only one customer row exists, so the screen can show nothing but USER's figures.
        TestDb.clear("bao_customer");
        TestDb.exec("INSERT INTO bao_customer (id, customerID, authornickname, score, bookmoney, phonenumber) VALUES (?,?,?,?,?,?)",
                ROW_ID, USER, "笔名甲", "120", "35", "13800000001");
        TestDb.localUser(USER, "0001");
    }

    @Test
    public void meTabShowsFiguresAndEachEntryOpensItsScreen() throws Exception {
        // The page starts on another tab; setup() must finish before the dashboard item can be
        // selected.
        ActivityController<MainActivityNavPagenew> controller = Robolectric.buildActivity(MainActivityNavPagenew.class).setup();
        MainActivityNavPagenew activity = controller.get();
        ((BottomNavigationView) activity.findViewById(R.id.bottomNav)).setSelectedItemId(R.id.navigation_dashboard);
        // The dashboard views may not exist yet after the tab switch, so the null check comes
        // before reading the score text.
        TestDb.waitFor(() -> activity.findViewById(R.id.textview_dashboard_score) != null
                && ((TextView) activity.findViewById(R.id.textview_dashboard_score)).getText().toString().equals("积分：120"));
        assertEquals("用户编号：" + USER, ((TextView) activity.findViewById(R.id.textview_dashboard_customerID)).getText().toString());
        assertEquals("笔名：笔名甲", ((TextView) activity.findViewById(R.id.textview_dashboard_nickname)).getText().toString());
        assertEquals("稿费：35", ((TextView) activity.findViewById(R.id.textview_dashboard_bookmoney)).getText().toString());

        Object[][] entries = {
                {R.id.textview_dashboard_persionalinfo, MainActivityPersionalinfo.class, USER},
                {R.id.textview_dashboard_number, MainActivityNumber.class, USER},
                {R.id.textview_dashboard_fuli, MainActivityFuli.class, USER},
                {R.id.textview_dashboard_adduser, MainActivityAddUser.class, USER},
                {R.id.textview_dashboard_helper, MainActivityHelper.class, USER},
                {R.id.textview_dashboard_setting, MainActivity_Persionalsetting.class, ROW_ID},  // updates WHERE id=?
                {R.id.textview_dashboard_register, MainActivityRegister.class, USER},
                {R.id.textview_dashboard_login, MainActivity_userlogin.class, USER},
                {R.id.textview_dashboard_modifydata, MainActivityModifyData.class, USER}};
        // Each row holds a view ID, the activity to start, and the ID value expected in
        // "id_CurrentCustomer".
        for (Object[] entry : entries) {
            Intent next = open(activity, (Integer) entry[0]);
            assertEquals(((Class<?>) entry[1]).getName(), next.getComponent().getClassName());
            assertEquals(entry[2], next.getStringExtra("id_CurrentCustomer"));
            if (entry[1] == MainActivityAddUser.class) {
                // Only the add-user entry also passes the phone number.
                assertEquals("13800000001", next.getStringExtra("id_CurrentCustomerPhonenumber"));
            }
        }

        // 回到本页时重新读取；读完之前打开的入口仍拿到当前用户的值
        controller.pause().resume();
        // The entry is opened right after resume, before any reload can finish. It must still
        // carry USER's phone number, not an empty or stale value.
        assertEquals("13800000001", open(activity, R.id.textview_dashboard_adduser).getStringExtra("id_CurrentCustomerPhonenumber"));
        assertEquals(ROW_ID, open(activity, R.id.textview_dashboard_setting).getStringExtra("id_CurrentCustomer"));

        // 换一个用户登录后回到本页：显示并交出该用户的值
        TestDb.exec("INSERT INTO bao_customer (id, customerID, authornickname, score, bookmoney, phonenumber)"
                + " VALUES ('900000000000000002', '2000000002', '笔名乙', '7', '0', '13800000002')");
        TestDb.localUser("2000000002", "0002");
        controller.pause().resume();
        // The score changing to 7 shows that the reload read the new local login rather than
        // keeping USER.
        TestDb.waitFor(() -> ((TextView) activity.findViewById(R.id.textview_dashboard_score)).getText().toString().equals("积分：7"));
        assertEquals("用户编号：2000000002", ((TextView) activity.findViewById(R.id.textview_dashboard_customerID)).getText().toString());
        assertEquals("13800000002", open(activity, R.id.textview_dashboard_adduser).getStringExtra("id_CurrentCustomerPhonenumber"));
        // The row id changes along with the login, so the settings entry also uses the reloaded
        // row.
        assertEquals("900000000000000002", open(activity, R.id.textview_dashboard_setting).getStringExtra("id_CurrentCustomer"));
    }

    /**
     * Clicks one entry and returns the intent it started. The returned intent is taken off the
     * shadow's queue, so every call sees a fresh one.
     */
    private static Intent open(MainActivityNavPagenew activity, int entry) {
        activity.findViewById(entry).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }
}
