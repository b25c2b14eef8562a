/*
 * Tests BookFragment's reading-history list, hosted in a bare FragmentActivity. setUp makes one
 * book with three chapters and a reading record at chapter 2 for the local user. The first test
 * lists that record, opens it in MainActivityBookview at the saved chapter, then deletes it with a
 * long press. The second test destroys the host while the fragment's query is still blocked and
 * expects nothing to fail.
 */
package com.example.booklassfreenovel.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.example.booklassfreenovel.R;
import com.example.booklassfreenovel.TestDb;
import com.example.booklassfreenovel.ui.pages.MainActivityBookview;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BookFragmentTest {

    @Before
    public void setUp() throws Exception {
        TestDb.clear("bao_book", "bao_booksections", "bao_readingrecord");
        TestDb.localUser("1000000001", "0001");
        TestDb.exec("INSERT INTO bao_book (bookID, name, status2) VALUES ('b1','山海记','0')");
        // The createdatetime values rise with the chapter number, from s1 to s3.
        for (int i = 1; i <= 3; i++) {
            TestDb.exec("INSERT INTO bao_booksections (id, bookID, sectionsName, createdatetime) VALUES (?,'b1',?,?)",
                    "s" + i, "第" + i + "章", "2020010100000" + i);
        }
        // Record at chapter 2 of 3, shown as 66.7%, with a fixed createdatetime that a later wait
        // compares against.
        TestDb.exec("INSERT INTO bao_readingrecord (id, bookID, customerID, bookSections, bookPersent, createdatetime, createdatetimeShow)"
                + " VALUES ('r1','b1','1000000001','2','66.7%','20200101000000','01月01日 10:00 AM')");
    }

    @Test
    public void listsRecordsOpensSavedChapterAndDeletes() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its list view can be found on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new BookFragment()).commitNow();
        ListView list = host.findViewById(R.id.list_view_bookfragment);
        // The adapter is set only after the background query posts its rows.
        TestDb.waitFor(() -> list.getAdapter() != null);
        // A row's name is the position number, a space and the book name; its num is the percent
        // followed by the shown time.
        assertEquals("1 山海记", ((Map<?, ?>) list.getAdapter().getItem(0)).get("name"));
        assertEquals("66.7% 01月01日 10:00 AM", ((Map<?, ?>) list.getAdapter().getItem(0)).get("num"));

        list.performItemClick(null, 0, 0);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The saved chapter is passed on as the start index.
        assertEquals("2", intent.getStringExtra("indexBooksections_start_indexPage"));
        MainActivityBookview book = Robolectric.buildActivity(MainActivityBookview.class, intent).setup().get();
        TextView index = book.findViewById(R.id.index);
        TestDb.waitFor(() -> index.getText().toString().equals("66.7% | 第2章"));
        // the book page saves the record again: wait, then delete
        TestDb.waitFor(() -> !"20200101000000".equals(TestDb.one("SELECT createdatetime FROM bao_readingrecord")));

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        // Confirms the dialog that the long press opened.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestDb.waitFor(() -> list.getAdapter().getCount() == 1
                && " 没有阅读记录".equals(((Map<?, ?>) list.getAdapter().getItem(0)).get("name")));
        assertEquals(null, TestDb.one("SELECT id FROM bao_readingrecord"));
    }

    @Test
    public void leavingBeforeTheRecordsAreReadIsQuiet() throws Exception {
        // A second connection takes a write lock so the fragment's read blocks; closing that
        // connection at the end of the try releases the lock after the host is destroyed.
        try (Connection lock = OperateSQLUnite.getConn(); Statement st = lock.createStatement()) {
            st.execute("LOCK TABLES bao_readingrecord WRITE");  // 查询等到页面关闭之后
            ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
            controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new BookFragment()).commitNow();
            controller.pause().stop().destroy();
        }
        // Gives the unblocked query time to finish, then runs whatever it posted; the test passes
        // if nothing throws.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
