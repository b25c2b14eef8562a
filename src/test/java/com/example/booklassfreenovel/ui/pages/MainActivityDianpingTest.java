/*
 * Drives the review screen under Robolectric against the test database. setUp empties
 * bao_suggestion and opens the screen for customer 1000000001 on book b1. Each test types into the
 * review box and taps submit, then checks the stored row, the latest toast and whether the screen
 * closed.
 */
package com.example.booklassfreenovel.ui.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import com.example.booklassfreenovel.R;
import com.example.booklassfreenovel.TestDb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityDianpingTest {
    private MainActivityDianping review;
    private EditText text;

    @Before
    public void setUp() throws Exception {
        TestDb.clear("bao_suggestion");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivityDianping.class)
                .putExtra("id_CurrentCustomer", "1000000001").putExtra("bookID_works", "b1").putExtra("books_name", "山海记");
        review = Robolectric.buildActivity(MainActivityDianping.class, intent).setup().get();
        text = review.findViewById(R.id.edittext_Suggestion_Dianping);
    }

    @Test
    public void savesReviewOfSixCharacters() throws Exception {
        // Six characters is the shortest text accepted; the next test shows that five is refused.
        text.setText("六个字的点评");
        review.findViewById(R.id.textView_Suggestion_Login_Dianping).performClick();
        TestDb.waitFor(review::isFinishing);
        // CONCAT_WS joins the three columns with spaces, so one string checks the customer, the
        // stored isRead value 4 and the book ID at once.
        assertEquals("1000000001 4 b1", TestDb.one(
                "SELECT CONCAT_WS(' ', customerID, isRead, isBookID) FROM bao_suggestion WHERE subject='六个字的点评'"));
        assertEquals("免费小说:阅读点评提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusesShortOrEmptyText() throws Exception {
        text.setText("五个字点评");
        review.findViewById(R.id.textView_Suggestion_Login_Dianping).performClick();
        assertEquals("免费小说:输入内容太少，必须大于6个字符", ShadowToast.getTextOfLatestToast());
        // A refused text is cleared from the box, so the second tap below submits empty input and
        // gets the empty-text message instead.
        assertEquals("", text.getText().toString());
        review.findViewById(R.id.textView_Suggestion_Login_Dianping).performClick();
        assertEquals("免费小说:输入内容不能为空", ShadowToast.getTextOfLatestToast());
        // Neither refusal writes a row or closes the screen.
        assertNull(TestDb.one("SELECT id FROM bao_suggestion"));
        assertFalse(review.isFinishing());
    }
}
