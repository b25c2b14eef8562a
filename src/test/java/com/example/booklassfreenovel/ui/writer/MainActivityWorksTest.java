/*
 * Tests the work editor, which both writers and the admin account use. setUp gives writer
 * 1000000001 3000000 points and two books, b1 and b2, with status1 0 and status2 1. The open
 * helper starts the screen for a user and book, waiting for the stored name when a book ID is
 * given; an empty ID opens a new work. Tests drive saving, finishing, going online or offline,
 * admin review, cover reading and input checks. They then read status1, status2 and scores back
 * from the database.
 */
package com.example.booklassfreenovel.ui.writer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.example.booklassfreenovel.R;
import com.example.booklassfreenovel.TestDb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class MainActivityWorksTest {
    static final String WRITER = "1000000001";
    static final String INFO = "一个少年离开家乡，走上修行之路的故事，全文连载。";

    @Before
    public void setUp() throws Exception {
        TestDb.clear("bao_book", "bao_customer", "bao_pointsrecord");
        // Scores are stored as text, so every score check compares strings such as "2700000".
        TestDb.exec("INSERT INTO bao_customer (id, customerID, score) VALUES ('c1', ?, '3000000')", WRITER);
        for (String id : new String[]{"b1", "b2"}) {
            TestDb.exec("INSERT INTO bao_book (bookID, name, bookInformation, type1, type2, writerID, writerRealID, status1, status2)"
                    + " VALUES (?, '旧作品名', ?, ' 玄幻 都市', '男生', ?, '笔名一', '0', '1')", id, INFO, WRITER);
        }
    }

    private static MainActivityWorks open(String user, String bookID) throws Exception {
        Intent intent = new Intent().putExtra("id_CurrentCustomer", user).putExtra("idItemSelected", bookID);
        MainActivityWorks a = Robolectric.buildActivity(MainActivityWorks.class, intent).setup().get();
        // With an empty ID nothing is loaded, so waiting for the old name would never succeed.
        if (!bookID.equals("")) {
            TestDb.waitFor(() -> text(a, R.id.edittext_works_bookname).equals("旧作品名"));
        }
        return a;
    }

    private static String text(MainActivityWorks a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(MainActivityWorks a, int id) {
        a.findViewById(id).performClick();
    }

    private static void confirm() {
        // Presses the positive button of the most recent dialog; save and the status actions ask
        // for this confirmation before touching the database.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static void fillNewWork(MainActivityWorks a, String name, String info) {
        ((EditText) a.findViewById(R.id.edittext_works_bookname)).setText(name);
        ((EditText) a.findViewById(R.id.edittext_works_bookwriter)).setText("笔名二");
        ((EditText) a.findViewById(R.id.editTextTextMultiLine_works_bookinformation)).setText(info);
        // Picks the boy channel, opens the type chooser and picks two hot types, then taps the
        // tips view; only type2 '男生' is checked later.
        click(a, R.id.textview_works_boy);
        click(a, R.id.text_view_works_booktype);
        click(a, R.id.bookType_Works_typeHot_1);
        click(a, R.id.bookType_Works_typeHot_2);
        click(a, R.id.textView_Works_SaveTips);
    }

    @Test
    public void newWorkIsSavedForReviewAndOpensChapters() throws Exception {
        MainActivityWorks a = open(WRITER, "");
        // Adding chapters stays disabled until the work has been saved.
        assertFalse(a.findViewById(R.id.textview_works_addsections).isEnabled());
        fillNewWork(a, "新作品", "新作品的简介写在这里");
        click(a, R.id.textView_works_save);
        confirm();
        TestDb.waitFor(() -> a.findViewById(R.id.textview_works_addsections).isEnabled());
        assertTrue(a.findViewById(R.id.textview_works_apply_over).isEnabled());
        // The screen generates the new book ID, so it is read back by name and must match the
        // extra sent to the chapter screen.
        String bookID = TestDb.one("SELECT bookID FROM bao_book WHERE name='新作品' AND status2='1' AND writerID=? AND type2='男生'", WRITER);
        click(a, R.id.textview_works_addsections);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivityBooksections.class.getName(), next.getComponent().getClassName());
        assertEquals(bookID, next.getStringExtra("bookID_works"));
        assertEquals("新作品", next.getStringExtra("bookID_TitleName"));
    }

    @Test
    public void editingUpdatesTheWork() throws Exception {
        MainActivityWorks a = open(WRITER, "b1");
        ((EditText) a.findViewById(R.id.edittext_works_bookname)).setText("新名字");
        click(a, R.id.textView_works_save);
        confirm();
        // Saving an existing work takes 300000 points here, 3000000 to 2700000, and the save
        // button is then disabled.
        TestDb.waitFor(() -> !a.findViewById(R.id.textView_works_save).isEnabled()
                && "2700000".equals(TestDb.one("SELECT score FROM bao_customer WHERE customerID=?", WRITER)));
        // An edited work goes back to status2 1, like the seeded rows.
        assertEquals("新名字", TestDb.one("SELECT name FROM bao_book WHERE bookID='b1' AND status2='1'"));

        // 同一页面上，保存之后仍是这部作品
        click(a, R.id.textview_works_addsections);
        // After saving, the screen still targets b1 rather than treating it as a new work.
        assertEquals("b1", shadowOf(a).getNextStartedActivity().getStringExtra("bookID_works"));
        click(a, R.id.textview_works_apply_over);
        confirm();
        TestDb.waitFor(() -> "2".equals(TestDb.one("SELECT status1 FROM bao_book WHERE bookID='b1'")));
    }

    @Test
    public void finishSetsStatus1() throws Exception {
        MainActivityWorks a = open(WRITER, "b1");
        click(a, R.id.textview_works_apply_over);
        confirm();
        TestDb.waitFor(() -> "2".equals(TestDb.one("SELECT status1 FROM bao_book WHERE bookID='b1'")));
    }

    @Test
    public void onlineAndOfflineSetStatus2() throws Exception {
        MainActivityWorks a = open(WRITER, "b1");
        click(a, R.id.textview_works_online);
        confirm();
        // Going online sets status2 0. Going offline sets 2 and takes 1000000 points, 3000000 to
        // 2000000, logged once in bao_pointsrecord.
        TestDb.waitFor(() -> "0".equals(TestDb.one("SELECT status2 FROM bao_book WHERE bookID='b1'")));
        click(a, R.id.textview_works_offline);
        confirm();
        TestDb.waitFor(() -> "2".equals(TestDb.one("SELECT status2 FROM bao_book WHERE bookID='b1'"))
                && "2000000".equals(TestDb.one("SELECT score FROM bao_customer WHERE customerID=?", WRITER)));
        assertEquals("1", TestDb.one("SELECT COUNT(*) FROM bao_pointsrecord WHERE content='下架作品减少积分'"));
    }

    @Test
    public void adminReviewPublishesOrRefuses() throws Exception {
        // As admin01, the save button publishes with no dialog: status2 becomes 0, the writer
        // gains 60000 points and the screen closes.
        MainActivityWorks yes = open("admin01", "b1");
        click(yes, R.id.textView_works_save);
        TestDb.waitFor(() -> yes.isFinishing()
                && "3060000".equals(TestDb.one("SELECT score FROM bao_customer WHERE customerID=?", WRITER)));
        assertEquals("0", TestDb.one("SELECT status2 FROM bao_book WHERE bookID='b1'"));

        MainActivityWorks no = open("admin01", "b2");
        // For the admin, the finish button refuses the work: status2 becomes 3 and 240000 points
        // are taken, 3000000 to 2760000.
        click(no, R.id.textview_works_apply_over);
        TestDb.waitFor(() -> no.isFinishing()
                && "2760000".equals(TestDb.one("SELECT score FROM bao_customer WHERE customerID=?", WRITER)));
        assertEquals("3", TestDb.one("SELECT status2 FROM bao_book WHERE bookID='b2'"));
    }

    /** 读不出的图片：如手机上 ContentResolver 打不开时那样抛出 */
    @Implements(MediaStore.Images.Media.class)
    public static class UnreadableImages {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver cr, Uri url) throws FileNotFoundException {
            // Replaces MediaStore.Images.Media.getBitmap so that every picked image fails with
            // FileNotFoundException.
            throw new FileNotFoundException(url.toString());
        }
    }

    @Test
    @Config(shadows = UnreadableImages.class)
    public void unreadableCoverIsNotTaken() throws Exception {
        MainActivityWorks a = open(WRITER, "");
        click(a, R.id.image_works_bookimage);
        Uri gone = Uri.parse("content://media/external/images/media/1");
        // Feeds the picker request back with a content URI; the shadow makes reading it throw, and
        // the screen must report 图片读取失败.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(gone));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("图片读取失败"));
    }

    @Test
    public void tooShortNameOrDescriptionIsRefused() throws Exception {
        MainActivityWorks a = open(WRITER, "");
        // A one-character name is refused before any dialog; the second try keeps the name but
        // uses a four-character description.
        fillNewWork(a, "新", "新作品的简介写在这里");
        click(a, R.id.textView_works_save);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("作品名称字数太少"));
        fillNewWork(a, "新作品", "简介太短");
        click(a, R.id.textView_works_save);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("作品简介字数太少"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Only the two seeded books remain, so neither refusal inserted a row.
        assertEquals("2", TestDb.one("SELECT COUNT(*) FROM bao_book"));
    }
}
