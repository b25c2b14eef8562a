/*
 * Robolectric tests for the book detail and reading page and its local read history. setUp seeds a
 * book with three chapters and a book with none. open() starts MainActivityBookview for a given
 * book and a fixed customer. The main test checks the details, the click counter, the links to the
 * review and reward pages, chapter reading with progress, the saved reading records in both the
 * server table and the local MyDBreads store, previous/next paging, and the colour and text-size
 * buttons.
 */
package com.example.booklassfreenovel.ui.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.booklassfreenovel.R;
import com.example.booklassfreenovel.TestDb;
import com.example.booklassfreenovel.ui.MyDBreads;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityBookviewTest {

    @Before
    public void setUp() throws Exception {
        // All three tables are emptied, so clickNum and the reading-record rows start from
        // nothing.
        TestDb.clear("bao_book", "bao_booksections", "bao_readingrecord");
        TestDb.exec("INSERT INTO bao_book (bookID, name, writerRealID, bookInformation, status2) VALUES ('b1','山海记','青石','一段旅程','0')");
        TestDb.exec("INSERT INTO bao_book (bookID, name, status2) VALUES ('b2','空书','0')");
        for (int i = 1; i <= 3; i++) {
            // The chapters get increasing createdatetime values, so the list shows 第1章 to 第3章 in
            // order.
            TestDb.exec("INSERT INTO bao_booksections (id, bookID, sectionsName, wordContent, createdatetime) VALUES (?,'b1',?,?,?)",
                    "s" + i, "第" + i + "章", "正文" + i, "2020010100000" + i);
        }
    }

    private MainActivityBookview open(String bookID) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivityBookview.class)
                .putExtra("id_CurrentCustomer", "1000000001").putExtra("idItemSelected", bookID);
        return Robolectric.buildActivity(MainActivityBookview.class, intent).setup().get();
    }

    @Test
    public void showsBookAndReadsChapters() throws Exception {
        MainActivityBookview book = open("b1");
        ListView list = book.findViewById(R.id.list_view_bookview_sections);
        TestDb.waitFor(() -> list.getAdapter() != null);
        assertEquals("山海记", ((TextView) book.findViewById(R.id.textview_bookview_name)).getText().toString());
        assertEquals("青石", ((TextView) book.findViewById(R.id.textview_bookview_writer)).getText().toString());
        assertEquals(3, list.getAdapter().getCount());
        // Opening the book once raises its clickNum from empty to 1, but asynchronously, so the
        // test polls.
        TestDb.waitFor(() -> "1".equals(TestDb.one("SELECT clickNum FROM bao_book WHERE bookID='b1'")));

        book.findViewById(R.id.textview_bookview_dianping).performClick();
        Intent review = shadowOf(book).getNextStartedActivity();
        assertEquals(MainActivityDianping.class.getName(), review.getComponent().getClassName());
        assertEquals("山海记", review.getStringExtra("books_name"));
        book.findViewById(R.id.textview_bookview_rewardscore).performClick();
        assertEquals(MainActivityRewardscore.class.getName(), shadowOf(book).getNextStartedActivity().getComponent().getClassName());

        // Position 1 is 第2章. Progress is 2 of 3 chapters, so 66.7%, shown with the chapter name
        // and its text.
        list.performItemClick(null, 1, 1);
        TextView index = book.findViewById(R.id.index);
        TextView content = book.findViewById(R.id.content);
        assertEquals("66.7% | 第2章 正文2", index.getText() + " " + content.getText());
        // The server reading record stores the same percentage, with bookSections "2" as the
        // 1-based chapter number.
        TestDb.waitFor(() -> "66.7%".equals(TestDb.one(
                "SELECT bookPersent FROM bao_readingrecord WHERE bookID='b1' AND customerID='1000000001' AND bookSections='2'")));
        // Both the helper and the cursor are closed by try-with-resources after the checks.
        try (MyDBreads reads = new MyDBreads(book);
             Cursor local = reads.getReadableDatabase().rawQuery("SELECT bookname, booksection, book_readindex FROM userreads", null)) {
            // moveToLast picks the newest local row, the one this read just added.
            assertTrue(local.moveToLast());
            assertEquals("山海记 第2章 2", local.getString(0) + " " + local.getString(1) + " " + local.getString(2));
        }

        // Moving on to chapter 3 of 3 gives 100%. A further next stays on 第3章 and shows the
        // no-more-chapters toast.
        book.findViewById(R.id.textview_bookview_next).performClick();
        assertEquals("100% | 第3章", index.getText().toString());
        book.findViewById(R.id.textview_bookview_next).performClick();
        assertEquals("100% | 第3章", index.getText().toString());
        assertEquals("免费小说: 没有更多章节了", ShadowToast.getTextOfLatestToast());
        // Previous steps back to 2 of 3, 66.7% again.
        book.findViewById(R.id.textview_bookview_previous).performClick();
        assertEquals("66.7% | 第2章", index.getText().toString());

        // The colour button sets a plain colour background on the page layout.
        book.findViewById(R.id.textview_bookview_color).performClick();
        assertEquals(Color.parseColor("#ccebcc"), ((ColorDrawable) book.findViewById(R.id.fullscreen_page_layout).getBackground()).getColor());
        float size = content.getTextSize();
        // Only a bigger size is required, not a particular size.
        book.findViewById(R.id.textview_bookview_textsize).performClick();
        assertTrue(content.getTextSize() > size);
    }

    @Test
    public void bookWithoutChaptersStaysOnDetails() throws Exception {
        MainActivityBookview book = open("b2");
        ListView list = book.findViewById(R.id.list_view_bookview_sections);
        TestDb.waitFor(() -> list.getAdapter() != null);
        // A book with no chapters shows this toast and keeps the reading layout hidden.
        assertEquals("免费小说: 本作品暂无章节", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, book.findViewById(R.id.layout_bookview_read).getVisibility());
    }

    @Test
    public void localReadsAreFoundAfterAdd() {
        MyDBreads reads = new MyDBreads(RuntimeEnvironment.getApplication());
        // onUpgradeNew runs before add, so the lookups below start from the state it leaves.
        reads.onUpgradeNew();
        reads.add("b1", "山海记", "第2章", "2", "20200101000002");
        // find matches on both bookID and name. It returns the stored section, and null for a book
        // that was never added.
        assertEquals("第2章", reads.find("b1", "山海记"));
        assertNull(reads.find("b2", "空书"));
        assertEquals("b1", reads.getAllData().get(0).getName());
    }
}
