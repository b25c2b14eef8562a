/*
 * Tests MainActivityHelper, which shows in its WebView the address held in a bao_basemessage row.
 * setUp rewrites that row before each test. One test waits for the WebView to load the row's
 * subjectAddr. Another checks link and video handling through a helper that
 * MainActivityBaseInfoTest also calls. The last destroys the screen while the row is locked.
 */
package com.example.booklassfreenovel.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.example.booklassfreenovel.R;
import com.example.booklassfreenovel.TestDb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Statement;

@RunWith(RobolectricTestRunner.class)
public class MainActivityHelperTest {
    private static final String HELP_ID = "202010101010108882", HELP_ADDR = "http://127.0.0.1/help.html";

    @Before
    public void setUp() throws Exception {
        // Deleting first lets the insert succeed on every run.
        TestDb.exec("DELETE FROM bao_basemessage WHERE id=?", HELP_ID);
        TestDb.exec("INSERT INTO bao_basemessage (id, subjectContent, subjectAddr) VALUES (?,?,?)", HELP_ID, "帮助中心", HELP_ADDR);
    }

    @Test
    public void webViewLoadsTheHelpRowAddress() throws Exception {
        MainActivityHelper activity = Robolectric.buildActivity(MainActivityHelper.class).setup().get();
        WebView webView = activity.findViewById(R.id.web_view_vip);
        // The address is read on a thread, so the test waits for the WebView's last loaded URL.
        TestDb.waitFor(() -> HELP_ADDR.equals(shadowOf(webView).getLastLoadedUrl()));
    }

    /** A page's link of a scheme no app opens, and its full-screen video (used also by MainActivityBaseInfoTest). */
    static void appLinkAndVideoStayOnTheScreen(WebView webView) {
        // With this set, starting an activity that nothing resolves throws, so the link check
        // passes only if the WebViewClient keeps the link itself.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The proxy answers every call with the link's Uri, which is what getUrl needs to return.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> Uri.parse("weixin://dl/chat"));
        // true means the client took over the load instead of letting the WebView navigate.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, request));
        View video = new View(webView.getContext());
        // The custom view must end up shown on screen; the no-op callback is what the client is
        // handed for leaving full screen.
        shadowOf(webView).getWebChromeClient().onShowCustomView(video, () -> { });
        assertTrue(video.isShown());
        // Hides the video again so the page returns to normal.
        shadowOf(webView).getWebChromeClient().onHideCustomView();
    }

    @Test
    public void appLinkAndFullScreenVideo() {
        MainActivityHelper activity = Robolectric.buildActivity(MainActivityHelper.class).setup().get();
        appLinkAndVideoStayOnTheScreen(activity.findViewById(R.id.web_view_vip));
    }

    @Test
    public void leavingBeforeTheAddressIsReadIsQuiet() throws Exception {
        // Holds a write lock so the screen's query blocks until after destroy; closing the
        // connection releases the lock.
        try (Connection lock = OperateSQLUnite.getConn(); Statement st = lock.createStatement()) {
            st.execute("LOCK TABLES bao_basemessage WRITE");  // 查询等到页面关闭之后
            ActivityController<MainActivityHelper> controller = Robolectric.buildActivity(MainActivityHelper.class).setup();
            controller.pause().stop().destroy();
        }
        // Lets the query finish and runs what it posted; the test passes if nothing throws.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
