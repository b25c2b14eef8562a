package com.example.booklassfreenovel.ui;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.example.booklassfreenovel.R;
import com.example.booklassfreenovel.TestDb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityHelperTest {
    private static final String HELP_ID = "202010101010108882", HELP_ADDR = "http://127.0.0.1/help.html";

    @Before
    public void setUp() throws Exception {
        TestDb.exec("DELETE FROM bao_basemessage WHERE id=?", HELP_ID);
        TestDb.exec("INSERT INTO bao_basemessage (id, subjectContent, subjectAddr) VALUES (?,?,?)", HELP_ID, "帮助中心", HELP_ADDR);
    }

    @Test
    public void webViewLoadsTheHelpRowAddress() throws Exception {
        MainActivityHelper activity = Robolectric.buildActivity(MainActivityHelper.class).setup().get();
        WebView webView = activity.findViewById(R.id.web_view_vip);
        TestDb.waitFor(() -> HELP_ADDR.equals(shadowOf(webView).getLastLoadedUrl()));
    }
}
