/*
 * Robolectric tests of the app's start, checked against the same database the screens use through
 * TestDb. A first launch of SplashActivity must create a 10-digit local account with its server
 * rows and then hand over to the terms screen. A launch with a known local user goes straight to
 * the main tabs. The terms screen's link and buttons must route to the right screen or finish it.
 * TestDb.waitFor drives the main looper while the screens' background threads finish their work.
 */
package com.example.booklassfreenovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.booklassfreenovel.ui.MainActivity_tips;
import com.example.booklassfreenovel.ui.MyDB;
import com.example.booklassfreenovel.ui.OperateSQLUnite;
import com.example.booklassfreenovel.ui.SplashActivity;
import com.example.booklassfreenovel.ui.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The start: splash, new or known user, and the terms page. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Name of the first row MyDB returns for the local user; these tests treat it as the
     * customerID.
     */
    private static String localUser() {
        return ((User) new MyDB(RuntimeEnvironment.getApplication()).getAllData_LocalUser().get(0)).getName();
    }

    @Test
    public void firstLaunchCreatesTheAccountThenShowsTheTerms() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Both conditions are needed: the local name leaves "newuser" before the server row is
        // written, so waiting on the name alone could query a score that does not exist yet.
        TestDb.waitFor(() -> !localUser().equals("newuser")
                && "108008".equals(TestDb.one("SELECT score FROM bao_customer WHERE customerID=?", localUser())));
        String id = localUser();
        assertTrue(id, id.matches("\\d{10}"));
        // The password is the id's last four digits, e.g. id 1234567890 gives password 7890.
        assertEquals(id.substring(6), TestDb.one("SELECT password FROM bao_customer WHERE customerID=?", id));
        assertEquals("+108000", TestDb.one("SELECT point FROM bao_pointsrecord WHERE customerID=?", id));

        // Advances the main looper's clock by 2.5 s, which runs the splash's delayed hand-off
        // without real sleeping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(MainActivityUsertips.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void newNumbersAreDigitsOfTheirLength() {
        // The numbers are random, so 200 draws make a lost digit, such as a dropped leading zero,
        // likely to show up.
        for (int i = 0; i < 200; i++) {
            assertTrue(OperateSQLUnite.get_CurrentIdRandom_10w().matches("\\d{10}"));
            assertTrue(OperateSQLUnite.get_CurrentIdRandom_8w().matches("\\d{8}"));
            assertTrue(OperateSQLUnite.get_CurrentId().matches("\\d{18}"));
        }
    }

    @Test
    public void laterLaunchOpensTheMainTabs() {
        // Stores a known local user so the splash takes the returning-user path.
        TestDb.localUser("1234567890", "7890");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(MainActivityNavPagenew.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void termsAgreeAndDisagree() {
        MainActivityUsertips tips = Robolectric.buildActivity(MainActivityUsertips.class).setup().get();
        tips.findViewById(R.id.textView4_UserLogin_Usertips).performClick();
        Intent terms = shadowOf(tips).getNextStartedActivity();
        // The terms page is built from the exact intent the tips screen started, so any extras it
        // reads are the real ones.
        MainActivity_tips page = Robolectric.buildActivity(MainActivity_tips.class, terms).setup().get();
        // The agreement text is expected as the first child of the content view.
        TextView text = (TextView) ((ViewGroup) shadowOf(page).getContentView()).getChildAt(0);
        assertTrue(text.getText().toString().contains("用户协议"));
        shadowOf(page).clickMenuItem(android.R.id.home);
        assertTrue(page.isFinishing());

        tips.findViewById(R.id.textView_Usertips_Ok).performClick();
        assertEquals(MainActivityNavPagenew.class.getName(),
                shadowOf(tips).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tips.isFinishing());

        // A fresh instance is needed because the first one is already finishing after the agree
        // tap.
        MainActivityUsertips other = Robolectric.buildActivity(MainActivityUsertips.class).setup().get();
        other.findViewById(R.id.textView_Usertips_No).performClick();
        assertTrue(other.isFinishing());
        // Disagreeing only closes the screen; no activity is started.
        assertEquals(null, shadowOf(other).getNextStartedActivity());
    }
}
