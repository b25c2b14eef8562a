/*
 * Checks MainActivityBaseInfo opened with an address and a title. Its WebView keeps app-scheme
 * links and full-screen video on the screen. A volume key leaves the page open, while the back key
 * finishes it.
 */
package com.example.booklassfreenovel.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import com.example.booklassfreenovel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityBaseInfoTest {

    @Test
    public void appLinkVideoAndVolumeKeyStayOnThePage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivityBaseInfo.class)
                .putExtra("id_subjectAddr", "http://127.0.0.1/ad.html").putExtra("id_subjectTitle", "活动");
        MainActivityBaseInfo activity = Robolectric.buildActivity(MainActivityBaseInfo.class, intent).setup().get();
        // Runs the same WebView checks as MainActivityHelperTest on this screen's web_view.
        MainActivityHelperTest.appLinkAndVideoStayOnTheScreen(activity.findViewById(R.id.web_view));
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // A key other than back must not close the page.
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
