/*
 * Tests the chapter editor for book b1, whose bao_book row starts with a word count of 100. setUp
 * opens the screen, waits for the chapter list adapter and checks that the title passed in the
 * intent became the action bar title. The type helper fills the name and body and taps save. Tests
 * then check either the stored chapter and the list, or the refusal toasts.
 */
package com.example.booklassfreenovel.ui.writer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.example.booklassfreenovel.R;
import com.example.booklassfreenovel.TestDb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityBooksectionsTest {
    MainActivityBooksections a;
    ListView list;

    @Before
    public void setUp() throws Exception {
        TestDb.clear("bao_book", "bao_booksections");
        TestDb.exec("INSERT INTO bao_book (bookID, name, wordNum) VALUES ('b1', '我的作品', '100')");
        Intent intent = new Intent().putExtra("id_CurrentCustomer", "1000000001")
                .putExtra("bookID_works", "b1").putExtra("bookID_TitleName", "我的作品");
        a = Robolectric.buildActivity(MainActivityBooksections.class, intent).setup().get();
        list = a.findViewById(R.id.list_view_Booksections);
        TestDb.waitFor(() -> list.getAdapter() != null);
        assertEquals("我的作品", a.getSupportActionBar().getTitle());
    }

    private void type(String name, String text) {
        ((EditText) a.findViewById(R.id.edittext_Booksections_name)).setText(name);
        ((EditText) a.findViewById(R.id.editTextTextMultiLine_Booksections_text)).setText(text);
        // Save is tapped with whatever both fields hold, so each call replaces the previous input.
        a.findViewById(R.id.textView_Booksections_save).performClick();
    }

    @Test
    public void addedChapterIsStoredAndListed() throws Exception {
        type("第一章 出发", "天刚亮，他就出发了。");
        // The body 天刚亮，他就出发了。 is 10 characters counting punctuation, so the chapter stores wordNum
        // 10 and the book total goes from 100 to 110.
        TestDb.waitFor(() -> list.getAdapter().getCount() == 1
                && "110".equals(TestDb.one("SELECT wordNum FROM bao_book WHERE bookID='b1'")));
        assertEquals("第一章 出发", ((Map<?, ?>) list.getItemAtPosition(0)).get("name"));
        // The new chapter is stored with status 0 and the writer ID taken from the intent.
        assertEquals("天刚亮，他就出发了。", TestDb.one("SELECT wordContent FROM bao_booksections"
                + " WHERE bookID='b1' AND sectionsName='第一章 出发' AND status='0' AND wordNum='10' AND writerID='1000000001'"));
    }

    @Test
    public void emptyNameOrTextIsRefused() throws Exception {
        type("", "正文");
        assertTrue(ShadowToast.getTextOfLatestToast().contains("章节名称不能为空"));
        type("第二章", "");
        assertTrue(ShadowToast.getTextOfLatestToast().contains("章节内容不能为空"));
        // The pause gives any stray background insert time to land before checking that the table
        // is still empty.
        Thread.sleep(200);
        assertNull(TestDb.one("SELECT id FROM bao_booksections"));
    }
}
