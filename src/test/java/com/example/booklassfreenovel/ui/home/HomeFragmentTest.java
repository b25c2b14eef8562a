/*
 * Robolectric tests for the home tab's HomeFragment. start() builds the navigation page and takes
 * the fragment from its container. book() seeds rows whose recommend time, create time and click
 * count each give a different known order, and shown() reads back the bookIDs the list holds. The
 * paging tests call scrollToEnd(), which fires the list's idle-scroll callback by hand, and then
 * wait for the footer to hide. Later tests block the next page's query with a table lock or an
 * unreachable database URL. They check that the list still ends up with every book exactly once.
 */
package com.example.booklassfreenovel.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.booklassfreenovel.MainActivityNavPagenew;
import com.example.booklassfreenovel.R;
import com.example.booklassfreenovel.TestDb;
import com.example.booklassfreenovel.ui.MainActivityBaseInfo;
import com.example.booklassfreenovel.ui.MainActivityNewpage;
import com.example.booklassfreenovel.ui.OperateSQLUnite;
import com.example.booklassfreenovel.ui.pages.MainActivityBookview;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.sql.Statement;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * Kept so that tests can read intents the activity started after its fragment was clicked.
     */
    private MainActivityNavPagenew activity;

    @Before
    public void setUp() throws Exception {
        TestDb.clear("bao_basemessage", "bao_book");
        TestDb.localUser("1000000001", "0001");
    }

    private HomeFragment start() throws Exception {
        activity = Robolectric.buildActivity(MainActivityNavPagenew.class).setup().get();
        // The home fragment is the one placed in R.id.containernew when the page starts.
        return (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.containernew);
    }

    private static String id(int i) {
        // Two-digit padding (7 gives b07) keeps the text order of IDs the same as the numeric
        // order for 1 to 25.
        return String.format("b%02d", i);
    }

    /** Read counts of different lengths (the cube of i * 7 % 25); books 1, 5, 9 … 21 have a cover i pixels wide. */
    private static void book(int i, String type1) throws Exception {
        // 7 and 25 are coprime, so for i = 1 to 25, v runs through 0 to 24 exactly once, and the
        // hot order has no ties. Cubing spreads the counts to different lengths (i=4 gives v=3,
        // count 27; i=7 gives v=24, count 13824), so a text sort would give a different order from
        // a numeric one. recommend_datetime grows with i while createdatetime shrinks with i.
        int v = i * 7 % 25;
        TestDb.exec("INSERT INTO bao_book (bookID, name, bookInformation, type1, status2, recommend_datetime,"
                        + " createdatetime, clickNum, writerRealID, image) VALUES (?,?,'简介',?,'0',?,?,?,'作者',?)",
                id(i), "书" + id(i), type1, "2026" + (100 + i), "2026" + (200 - i), v * v * v,
                i % 4 == 1 && i < 25 ? cover(i) : "");
    }

    private static String cover(int width) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The image is width by 2 pixels. Its decoded width later identifies the book it belongs
        // to.
        ImageIO.write(new BufferedImage(width, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        return Base64.getEncoder().encodeToString(png.toByteArray());
    }

    /** Scrolls down the list: each row shows its own book's cover, or the placeholder. */
    private static void assertCovers(HomeFragment f) {
        // The loop steps 3 rows at a time and idles the main looper after each jump, so the
        // covers, which bind later, are set before the rows are checked.
        for (int p = 0; p < f.list.getCount(); p += 3) {
            f.list.setSelection(p);
            shadowOf(Looper.getMainLooper()).idle();
            for (int c = 0; c < f.list.getChildCount(); c++) {
                Object item = f.list.getItemAtPosition(f.list.getFirstVisiblePosition() + c);
                if (item instanceof Student) {  // 推荐书单滚动加载的书不带图片
                    String bookID = ((Student) item).getbookID();
                    Drawable d = ((ImageView) f.list.getChildAt(c).findViewById(R.id.home_item_image)).getDrawable();
                    // Books without a cover were stored with an empty image string, so any string
                    // longer than 20 counts as a real cover.
                    if (((Student) item).getbookImage().length() > 20) {
                        // The bitmap width must equal the book number; a recycled row showing
                        // another book's cover fails here.
                        assertEquals(bookID, Integer.parseInt(bookID.substring(1)), ((BitmapDrawable) d).getBitmap().getWidth());
                    } else {
                        assertFalse(bookID, d instanceof BitmapDrawable);
                    }
                }
            }
        }
    }

    /** 滑到底部：最后一本书（底部的加载布局不可选），加载布局显示出来 */
    private static void scrollToEnd(HomeFragment f) {
        // count - 2 is the last book; the final position belongs to the loading footer.
        f.list.setSelection(f.list.getCount() - 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // setSelection does not report a scroll-state change here, so the test takes the private
        // listener and sends IDLE itself to start loading the next page.
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(f.list, "mOnScrollListener");
        listener.onScrollStateChanged(f.list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(View.VISIBLE, f.footer.getVisibility());
    }

    private static List<String> shown(HomeFragment f) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < f.list.getCount(); i++) {
            // The footer and any other non-book item are skipped, so the result holds only
            // bookIDs.
            if (f.list.getItemAtPosition(i) instanceof Student) {
                ids.add(((Student) f.list.getItemAtPosition(i)).getbookID());
            }
        }
        return ids;
    }

    @Test
    public void announcementsOpenTheirPages() throws Exception {
        // m1 has long text and no address; m2 has an address and a readnumber of 3.
        TestDb.exec("INSERT INTO bao_basemessage (id, subjectContent, subjectContentlong, subjectAddr, readnumber, createDatetime)"
                + " VALUES ('m1', '新书上架', '本周新书十本', '', '0', '20260102'), ('m2', '活动', '', 'http://127.0.0.1/ad.html', '3', '20260101')");
        HomeFragment f = start();
        TestDb.waitFor(() -> f.upMarqueeView_home.getChildCount() == 2);
        assertEquals("新书上架", ((TextView) f.upMarqueeView_home.getChildAt(0)).getText().toString());

        // An announcement without an address opens MainActivityNewpage, which shows its title and
        // long text.
        f.upMarqueeView_home.getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivityNewpage.class.getName(), intent.getComponent().getClassName());
        MainActivityNewpage page = Robolectric.buildActivity(MainActivityNewpage.class, intent).setup().get();
        TestDb.waitFor(() -> ((TextView) page.findViewById(R.id.newpage_2)).getText().toString().equals("本周新书十本"));
        assertEquals("新书上架", ((TextView) page.findViewById(R.id.newpage_1)).getText().toString());

        // An announcement with an address opens MainActivityBaseInfo. Its web view loads that
        // address, and the book's readnumber rises from 3 to 4.
        f.upMarqueeView_home.getChildAt(1).performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivityBaseInfo.class.getName(), intent.getComponent().getClassName());
        assertEquals("活动", intent.getStringExtra("id_subjectTitle"));
        MainActivityBaseInfo info = Robolectric.buildActivity(MainActivityBaseInfo.class, intent).setup().get();
        assertEquals("http://127.0.0.1/ad.html", shadowOf((WebView) info.findViewById(R.id.web_view)).getLastLoadedUrl());
        TestDb.waitFor(() -> "4".equals(TestDb.one("SELECT readnumber FROM bao_basemessage WHERE id='m2'")));
    }

    @Test
    public void eachTabListsAndPagesInItsOwnOrder() throws Exception {
        List<String> recommended = new ArrayList<>(), newest = new ArrayList<>();
        for (int i = 1; i <= 25; i++) {
            // Books 8, 16 and 24 get the other type; the fourth tab lists only these.
            book(i, i % 8 == 0 ? "财神" : "都市");
            recommended.add(0, id(i));
            newest.add(id(i));
        }
        List<String> hot = new ArrayList<>(newest);
        // Sorting by descending i*7%25 matches sorting by the cubed click count.
        hot.sort(Comparator.comparing((String s) -> -(Integer.parseInt(s.substring(1)) * 7 % 25)));
        // The fourth tab's three books follow the recommended order: the highest i comes first.
        List<List<String>> expected = Arrays.asList(recommended, hot, newest, Arrays.asList("b24", "b16", "b08"));
        HomeFragment f = start();
        TextView[] tabs = {f.textView_home_1, f.textView_home_2, f.textView_home_3, f.textView_home_4};

        for (int t = 0; t < 4; t++) {
            List<String> exp = expected.get(t);
            tabs[t].performClick();
            // The first load shows at most 10 books: 10 for the 25-book tabs, 3 for the fourth.
            TestDb.waitFor(() -> shown(f).size() == Math.min(10, exp.size()));
            assertEquals(exp.subList(0, Math.min(10, exp.size())), shown(f));
            assertEquals(Color.parseColor("#E53935"), tabs[t].getCurrentTextColor());
            // (size - 1) / 10 is the number of pages still to load: 25 books need 2 (11 to 20,
            // then 21 to 25). The fourth tab still scrolls once, and that scroll must add nothing.
            for (int p = 0; p < Math.max(1, (exp.size() - 1) / 10); p++) {
                scrollToEnd(f);
                TestDb.waitFor(() -> f.footer.getVisibility() == View.GONE);
            }
            // The whole list must match, with no book repeated or missing after paging.
            assertEquals(exp, shown(f));
            // Covers are checked after all pages are in, so recycled rows have been reused across
            // pages.
            assertCovers(f);
        }
    }

    @Test
    public void tapOnBookOpensBookPage() throws Exception {
        book(7, "都市");
        HomeFragment f = start();
        TestDb.waitFor(() -> f.list.getChildCount() > 1);
        View row = f.list.getChildAt(0);
        assertEquals("书b07", ((TextView) row.findViewById(R.id.home_item_name)).getText().toString());
        f.list.performItemClick(row, 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivityBookview.class.getName(), intent.getComponent().getClassName());
        assertEquals("1000000001", intent.getStringExtra("id_CurrentCustomer"));
        assertEquals("b07", intent.getStringExtra("idItemSelected"));
    }

    @Test
    public void slowNextPageOfRecommendedIsStillShown() throws Exception {
        for (int i = 1; i <= 20; i++) {
            book(i, "都市");
        }
        HomeFragment f = start();
        TestDb.waitFor(() -> shown(f).size() == 10);
        // A separate connection holds a write lock on bao_book, so the page query started by the
        // scroll blocks until the try block closes the connection.
        try (Connection lock = OperateSQLUnite.getConn(); Statement st = lock.createStatement()) {
            st.execute("LOCK TABLES bao_book WRITE");  // 下一页的查询超过 2 秒
            scrollToEnd(f);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        // After the lock is released, the late page must still be added to the list.
        TestDb.waitFor(() -> shown(f).size() == 20);
    }

    @Test
    public void afterAFailedNextPageTheListLoadsOn() throws Exception {
        for (int i = 1; i <= 25; i++) {
            book(i, "财神");
        }
        HomeFragment f = start();
        // The working URL is saved so that the finally block can restore it for the later scroll
        // and the other tests.
        String url = ReflectionHelpers.getStaticField(OperateSQLUnite.class, "url");
        for (TextView tab : new TextView[]{f.textView_home_2, f.textView_home_3, f.textView_home_4}) {
            tab.performClick();
            TestDb.waitFor(() -> shown(f).size() == 10);
            // Port 1 on the local host takes no connections, so the next page query fails.
            ReflectionHelpers.setStaticField(OperateSQLUnite.class, "url", "jdbc:mysql://127.0.0.1:1/none");  // 网络断了
            try {
                scrollToEnd(f);
                // After the failure the footer must hide again, or no further load could start.
                TestDb.waitFor(() -> f.footer.getVisibility() == View.GONE);
            } finally {
                ReflectionHelpers.setStaticField(OperateSQLUnite.class, "url", url);
            }
            // With the URL restored, a second scroll must load the page that failed; a failed load
            // must not block later ones.
            scrollToEnd(f);
            TestDb.waitFor(() -> shown(f).size() == 20);
        }
    }
}
