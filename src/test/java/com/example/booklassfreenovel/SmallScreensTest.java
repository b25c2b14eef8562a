/*
 * Robolectric checks for the small test and sample screens. They cover the SQL buttons against
 * test_one, paging that stays in range, the RecyclerView's rows and page headers, and the close
 * buttons on the name and password screens. Database results arrive after a click returns, so
 * those checks wait on TestDb rather than asserting at once.
 */
package com.example.booklassfreenovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.booklassfreenovel.ui.MainActivityModifyName;
import com.example.booklassfreenovel.ui.MainActivityModifyPassword;
import com.example.booklassfreenovel.ui.MainActivityOperateSql;
import com.example.booklassfreenovel.ui.pages.MainActivityPagesmore;
import com.example.booklassfreenovel.ui.pages.MainActivityRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The test and sample screens of the first commit. */
@RunWith(RobolectricTestRunner.class)
public class SmallScreensTest {

    @Test
    public void operateSqlButtonsRunTheirStatements() throws Exception {
        // Starts test_one from a single known row with id '0', so the lookups below have one fixed
        // answer.
        TestDb.clear("test_one");
        TestDb.exec("INSERT INTO test_one (id, name) VALUES ('0', '零')");
        MainActivityOperateSql activity = Robolectric.buildActivity(MainActivityOperateSql.class).setup().get();
        // True while the seeded row exists; the final assertFalse checks it again after the
        // delete.
        assertTrue(activity.isRepeat_byID(null));
        EditText insert = activity.findViewById(R.id.ed_insert);
        EditText update = activity.findViewById(R.id.ed_update);

        // The send button fills both fields from the row: the id into insert and the name into
        // update.
        activity.findViewById(R.id.bt_send).performClick();
        // The field is filled after the click returns, so the check polls until it matches.
        TestDb.waitFor(() -> "零".equals(update.getText().toString()));
        assertEquals("0", insert.getText().toString());

        update.setText("新名");
        activity.findViewById(R.id.bt_update).performClick();
        // Update writes the edited text back to row '0'.
        TestDb.waitFor(() -> "新名".equals(TestDb.one("SELECT name FROM test_one WHERE id='0'")));
        activity.findViewById(R.id.bt_insert).performClick();
        // Insert adds its own row, with id '12'.
        TestDb.waitFor(() -> "测试数据库操作".equals(TestDb.one("SELECT name FROM test_one WHERE id='12'")));
        activity.findViewById(R.id.bt_delete).performClick();
        // A null result means row '0' is gone.
        TestDb.waitFor(() -> TestDb.one("SELECT name FROM test_one WHERE id='0'") == null);
        assertFalse(activity.isRepeat_byID(null));
    }

    @Test
    public void pagesStayInRange() {
        MainActivityPagesmore activity = Robolectric.buildActivity(MainActivityPagesmore.class).setup().get();
        TextView content = activity.findViewById(R.id.content_more);
        // "#\n" is the page text at start, and neither button may change it.
        assertEquals("#\n", content.getText().toString());
        activity.findViewById(R.id.bookview_book_vip_more).performClick();
        assertEquals("#\n", content.getText().toString());
        activity.findViewById(R.id.bookview_book_Cata_more).performClick();
        assertEquals("#\n", content.getText().toString());
    }

    @Test
    public void recyclerViewShowsRowsAndPageHeaders() {
        MainActivityRecyclerView activity = Robolectric.buildActivity(MainActivityRecyclerView.class).setup().get();
        RecyclerView rv = findRecycler(activity.getWindow().getDecorView());
        // All 33 items are bound to children, so every row checked below has its view.
        assertEquals(33, rv.getAdapter().getItemCount());
        assertEquals(33, rv.getChildCount());
        // Each row keeps its TextView as a tag. Rows 0 and 31 show plain numbers, while rows 20
        // and 30 show the "页" page headers for pages 2 and 3.
        assertEquals("这是第 0", ((TextView) rv.getChildAt(0).getTag()).getText().toString());
        assertEquals("这是第 2页", ((TextView) rv.getChildAt(20).getTag()).getText().toString());
        assertEquals("这是第 3页", ((TextView) rv.getChildAt(30).getTag()).getText().toString());
        assertEquals("这是第 31", ((TextView) rv.getChildAt(31).getTag()).getText().toString());
    }

    /**
     * Depth-first search that returns the first RecyclerView under the view, or null if there is
     * none.
     */
    private static RecyclerView findRecycler(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecycler(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void modifyNameAndPasswordButtonsClose() {
        // Each screen's pair holds its back button and its login button; both must close the
        // screen.
        int[][] buttons = {{R.id.textView_ModifyName_back, R.id.textView_ModifyName_Login},
                {R.id.textView_ModifyPassword_back, R.id.textView_ModifyPassword_Login}};
        Class<?>[] screens = {MainActivityModifyName.class, MainActivityModifyPassword.class};
        for (int s = 0; s < 2; s++) {
            for (int id : buttons[s]) {
                // A fresh activity for every button, so each click starts from an unfinished
                // screen.
                Activity activity = Robolectric.buildActivity(screens[s].asSubclass(Activity.class)).setup().get();
                assertFalse(activity.isFinishing());
                activity.findViewById(id).performClick();
                assertTrue(activity.isFinishing());
            }
        }
    }
}
