/*
 * Checks MainActivityNavPagenew's tabs, which are shown and hidden rather than replaced. After
 * each selection exactly one fragment must be visible, and returning to home must give back the
 * same instance. A second test recreates the activity, as a screen rotation does, and checks that
 * tabs still switch and no fragment is doubled.
 */
package com.example.booklassfreenovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import androidx.fragment.app.Fragment;

import com.example.booklassfreenovel.ui.BookFragment;
import com.example.booklassfreenovel.ui.dashboard.DashboardFragment;
import com.example.booklassfreenovel.ui.home.HomeFragment;
import com.example.booklassfreenovel.ui.notifications.NotificationsFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    /**
     * Idles first so pending transactions commit, then requires exactly one non-hidden fragment;
     * two visible tabs would fail the assertEquals.
     */
    private static Fragment shown(MainActivityNavPagenew activity) {
        ShadowLooper.idleMainLooper();
        List<Fragment> visible = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) visible.add(f);
        }
        assertEquals(1, visible.size());
        return visible.get(0);
    }

    @Test
    public void eachBottomItemShowsItsFragment() {
        // Set before building the activity, as in the other navigation test.
        TestDb.localUser("1234567890", "7890");
        MainActivityNavPagenew activity = Robolectric.buildActivity(MainActivityNavPagenew.class).setup().get();
        BottomNavigationView nav = activity.findViewById(R.id.bottomNav);
        // Kept so that the last step can compare instances, not just classes.
        Fragment home = shown(activity);
        assertEquals(HomeFragment.class, home.getClass());
        nav.setSelectedItemId(R.id.navigation_notifications);
        assertEquals(NotificationsFragment.class, shown(activity).getClass());
        nav.setSelectedItemId(R.id.navigation_book);
        assertEquals(BookFragment.class, shown(activity).getClass());
        nav.setSelectedItemId(R.id.navigation_dashboard);
        assertEquals(DashboardFragment.class, shown(activity).getClass());
        nav.setSelectedItemId(R.id.navigation_home);
        // assertSame proves the home fragment was kept and shown again, not rebuilt.
        assertSame(home, shown(activity));
    }

    @Test
    public void tabsStillSwitchAfterTheActivityIsRecreated() {
        TestDb.localUser("1234567890", "7890");
        ActivityController<MainActivityNavPagenew> controller = Robolectric.buildActivity(MainActivityNavPagenew.class).setup();
        ((BottomNavigationView) controller.get().findViewById(R.id.bottomNav)).setSelectedItemId(R.id.navigation_book);
        assertEquals(BookFragment.class, shown(controller.get()).getClass());
        // The new instance must show the tab that was selected before recreation.
        MainActivityNavPagenew activity = controller.recreate().get();  // 如旋转屏幕
        BottomNavigationView nav = activity.findViewById(R.id.bottomNav);
        assertEquals(BookFragment.class, shown(activity).getClass());
        nav.setSelectedItemId(R.id.navigation_notifications);
        assertEquals(NotificationsFragment.class, shown(activity).getClass());
        nav.setSelectedItemId(R.id.navigation_book);
        assertEquals(BookFragment.class, shown(activity).getClass());
        nav.setSelectedItemId(R.id.navigation_home);
        assertEquals(HomeFragment.class, shown(activity).getClass());
        // Three fragments, for the home, book and notifications tabs opened here; a restored copy
        // beside a new one would make the count higher.
        assertEquals(3, activity.getSupportFragmentManager().getFragments().size());  // 没有重复的Fragment
    }
}
