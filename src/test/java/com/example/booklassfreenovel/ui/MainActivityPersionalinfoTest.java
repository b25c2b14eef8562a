/*
 * Robolectric tests for the personal-info screen. setUp seeds one customer row and three books
 * through TestDb and makes USER the local login. start() launches the activity with a user in the
 * "id_CurrentCustomer" extra and waits until the list has an adapter, because the list fills only
 * after its data arrives. The first test checks the header figures, the writer's own works, and
 * that every entry and list row forwards the user; the second shows that "admin01" sees works
 * waiting for review instead.
 */
package com.example.booklassfreenovel.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.booklassfreenovel.R;
import com.example.booklassfreenovel.TestDb;
import com.example.booklassfreenovel.ui.writer.MainActivityWorks;
import com.example.booklassfreenovel.ui.writer.MainActivityWritersign;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityPersionalinfoTest {
    /**
     * One customerID used in several places: the customer row, the writerID of b1 and b2, and the
     * local login. The intent extras are compared against it.
     */
    private static final String USER = "2000000002";

    @Before
    public void setUp() throws Exception {
        // Emptying both tables first keeps rows left by other test classes out of the exact list
        // counts asserted below.
        TestDb.clear("bao_customer", "bao_book");
        TestDb.exec("INSERT INTO bao_customer (id, customerID, authornickname, score, bookmoney) VALUES (?,?,?,?,?)",
                "900000000000000002", USER, "笔名乙", "300", "60");
        // One statement seeds all three books. Only b1 and b2 belong to USER, and b2 and b3 have
        // status2 "1"; the admin test depends on that.
        String sql = "INSERT INTO bao_book (bookID, name, status2, createdatetime, writerID) VALUES (?,?,?,?,?)";
        TestDb.exec(sql, "b1", "自己的书一", "0", "20240101000000", USER);
        TestDb.exec(sql, "b2", "自己的书二", "1", "20240102000000", USER);
        TestDb.exec(sql, "b3", "别人的书", "1", "20240103000000", "2000000009");
        TestDb.localUser(USER, "0002");
    }

    private MainActivityPersionalinfo start(String user) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivityPersionalinfo.class)
                .putExtra("id_CurrentCustomer", user);
        MainActivityPersionalinfo activity = Robolectric.buildActivity(MainActivityPersionalinfo.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.list_view_persionalinfo);
        // setup() returns before the list is filled, so tests poll for the adapter rather than
        // asserting straight away.
        TestDb.waitFor(() -> list.getAdapter() != null);
        return activity;
    }

    @Test
    public void showsFiguresEntriesAndOwnWorksAndOpensAWorkFilled() throws Exception {
        MainActivityPersionalinfo activity = start(USER);
        // Waiting for the score text proves the header has loaded, so the nickname assertion that
        // follows does not race the load.
        TestDb.waitFor(() -> ((TextView) activity.findViewById(R.id.textview_persionalinfo_score)).getText().toString().equals("积分：300"));
        assertEquals("笔名：笔名乙", ((TextView) activity.findViewById(R.id.textview_persionalinfo_nickname)).getText().toString());
        ListView list = activity.findViewById(R.id.list_view_persionalinfo);
        // Only b1 and b2 are counted; b3 belongs to another writer. Row 0 is b2: its name carries
        // the 1-based prefix "1 ", and its num column reads 待审核 for its status2 "1".
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("1 自己的书二", ((Map<?, ?>) list.getAdapter().getItem(0)).get("name"));
        assertEquals("待审核", ((Map<?, ?>) list.getAdapter().getItem(0)).get("num"));

        // Each pair is a clickable view ID and the activity class its click must start.
        Object[][] entries = {
                {R.id.textview_persionalinfo_editname, MainActivityPersionaleditname.class},
                {R.id.textview_persionalinfo_password, MainActivityPersionalpassword.class},
                {R.id.textview_persionalinfo_getbookmoney, MainActivityPersionalgetbookmoney.class},
                {R.id.textview_persionalinfo_writersign, MainActivityWritersign.class},
                {R.id.textview_persionalinfo_works, MainActivityWorks.class}};
        for (Object[] entry : entries) {
            activity.findViewById((Integer) entry[0]).performClick();
            // getNextStartedActivity removes the intent it returns, so each iteration sees only
            // the activity started by its own click.
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(((Class<?>) entry[1]).getName(), next.getComponent().getClassName());
            assertEquals(USER, next.getStringExtra("id_CurrentCustomer"));
            if (entry[1] == MainActivityWorks.class) {
                // Opened from the header, the works page gets an empty idItemSelected; opened from
                // a list row (below), it gets that row's bookID.
                assertEquals("", next.getStringExtra("idItemSelected"));
            }
        }

        // A null view with position 0 fires the item listener for the first row, b2.
        list.performItemClick(null, 0, 0);
        Intent works = shadowOf(activity).getNextStartedActivity();
        assertEquals("b2", works.getStringExtra("idItemSelected"));
        // Building the works page from the captured intent and waiting for the book name in its
        // edit text proves that the passed ID alone loads the book.
        MainActivityWorks worksPage = Robolectric.buildActivity(MainActivityWorks.class, works).setup().get();
        TestDb.waitFor(() -> ((EditText) worksPage.findViewById(R.id.edittext_works_bookname)).getText().toString().equals("自己的书二"));
    }

    @Test
    public void adminListsTheWorksWaitingForReview() throws Exception {
        // The admin list is 2 long: b2 and b3, both status2 "1", whoever wrote them. Row 0 is b3,
        // another writer's book.
        MainActivityPersionalinfo activity = start("admin01");
        ListView list = activity.findViewById(R.id.list_view_persionalinfo);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("1 别人的书", ((Map<?, ?>) list.getAdapter().getItem(0)).get("name"));
        list.performItemClick(null, 0, 0);
        Intent works = shadowOf(activity).getNextStartedActivity();
        // The admin's own ID is forwarded, not the book's writerID.
        assertEquals("admin01", works.getStringExtra("id_CurrentCustomer"));
        assertEquals("b3", works.getStringExtra("idItemSelected"));
    }
}
