/*
 * Robolectric tests for the category and search tab. NotificationsFragment is hosted in a plain
 * FragmentActivity, and four books with different tags, reader types and statuses are seeded. A
 * reader-type click followed by a tag click, or a search, starts MainActivityBooklist. The test
 * builds that activity from the captured intent and reads its list through listOf() once the
 * adapter is set. Only books with status2 "0" appear in any result here.
 */
package com.example.booklassfreenovel.ui.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.example.booklassfreenovel.R;
import com.example.booklassfreenovel.TestDb;
import com.example.booklassfreenovel.ui.pages.MainActivityBooklist;
import com.example.booklassfreenovel.ui.pages.MainActivityBookview;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NotificationsFragmentTest {
    private FragmentActivity host;

    @Before
    public void setUp() throws Exception {
        TestDb.clear("bao_book");
        TestDb.localUser("1000000001", "0001");
        // b4 matches the 系统 tag and the reader type chosen below, but its status2 is "1"; it
        // appears in no result.
        String sql = "INSERT INTO bao_book (bookID, name, bookInformation, type1, type2, writerRealID, status2, createdatetime) VALUES (?,?,?,?,?,?,?,?)";
        TestDb.exec(sql, "b1", "龙城", "", "系统,穿越", "男生", "张三", "0", "20200101000001");
        TestDb.exec(sql, "b2", "山海记", "一条龙", "系统", "女生", "李四", "0", "20200101000002");
        TestDb.exec(sql, "b3", "都市夜", "", "都市", "女生", "王五", "0", "20200101000003");
        TestDb.exec(sql, "b4", "未上架", "", "系统", "女生", "赵六", "1", "20200101000004");
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its views can be found right after setUp.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new NotificationsFragment()).commitNow();
    }

    /**
     * The book list loads after setup() returns, so this waits for the adapter before returning
     * the list.
     */
    private ListView listOf(MainActivityBooklist booklist) throws Exception {
        ListView list = booklist.findViewById(R.id.list_view_Booklist);
        TestDb.waitFor(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void tagListsBooksOfTagAndReaderTypeAndOpensBook() throws Exception {
        host.findViewById(R.id.bookType_readtype3).performClick();  // 女生
        host.findViewById(R.id.bookType_Tips_1).performClick();     // 系统
        // The list activity is built from the intent the fragment started, so it receives exactly
        // the extras that were sent.
        MainActivityBooklist booklist = Robolectric.buildActivity(MainActivityBooklist.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ListView list = listOf(booklist);
        // Only b2 is left: b1 is the other reader type, b3 has the other tag, and b4 is not status
        // "0".
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("1 山海记", ((Map<?, ?>) list.getAdapter().getItem(0)).get("name"));

        // A null view with position 0 fires the item listener for the only row, b2.
        list.performItemClick(null, 0, 0);
        Intent book = shadowOf(booklist).getNextStartedActivity();
        assertEquals(MainActivityBookview.class.getName(), book.getComponent().getClassName());
        assertEquals("b2", book.getStringExtra("idItemSelected"));
    }

    @Test
    public void searchFindsTextAndEmptySearchIsRefused() throws Exception {
        host.findViewById(R.id.textView_notify_Search).performClick();
        // An empty search shows only this toast and starts no activity.
        assertEquals("免费小说: 请输入 作品名称、作者、标签、或主角...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getNextStartedActivity());

        ((EditText) host.findViewById(R.id.edittext_notify_input)).setText("龙");
        host.findViewById(R.id.textView_notify_Search).performClick();
        ListView list = listOf(Robolectric.buildActivity(MainActivityBooklist.class,
                shadowOf(host).getNextStartedActivity()).setup().get());
        // 龙 matches b1 by name and b2 by bookInformation. b2, the later-created book, is listed
        // first; each name carries its 1-based row number.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("1 山海记", ((Map<?, ?>) list.getAdapter().getItem(0)).get("name"));
        assertEquals("2 龙城", ((Map<?, ?>) list.getAdapter().getItem(1)).get("name"));
    }
}
