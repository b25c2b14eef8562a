/*
 * Checks MainActivityNavPage's bottom navigation. It opens on HomeFragment, each tab shows its
 * fragment, and the ads item starts MainActivityFuli instead of swapping a fragment.
 */
package com.example.booklassfreenovel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.example.booklassfreenovel.ui.BookFragment;
import com.example.booklassfreenovel.ui.MainActivityFuli;
import com.example.booklassfreenovel.ui.dashboard.DashboardFragment;
import com.example.booklassfreenovel.ui.home.HomeFragment;
import com.example.booklassfreenovel.ui.notifications.NotificationsFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityNavPageTest {

    @Test
    public void opensOnHomeAndEachItemShowsItsScreen() {
        // Runs before the activity is built, so the activity starts with this local user.
        TestDb.localUser("1000000001", "0001");
        MainActivityNavPage activity = Robolectric.buildActivity(MainActivityNavPage.class).setup().get();
        BottomNavigationView nav = activity.findViewById(R.id.nav_view);
        assertEquals(HomeFragment.class, shown(activity).getClass());
        // The two arrays are paired by index; the last pair returns to home after the other tabs.
        int[] ids = {R.id.navigation_dashboard, R.id.navigation_notifications, R.id.navigation_book, R.id.navigation_home};
        Class<?>[] fragments = {DashboardFragment.class, NotificationsFragment.class, BookFragment.class, HomeFragment.class};
        for (int i = 0; i < ids.length; i++) {
            nav.setSelectedItemId(ids[i]);
            // Idling lets the navigation transaction commit before the shown fragment is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(fragments[i], shown(activity).getClass());
        }
        // No idle is needed here: the started activity is recorded by the shadow at once.
        nav.setSelectedItemId(R.id.navigation_ads);
        assertEquals(MainActivityFuli.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The visible tab is the primary navigation fragment of the nav host's child manager, not a
     * fragment of the activity's own manager.
     */
    private static Fragment shown(MainActivityNavPage activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }
}
