/*
 * Robolectric tests for the data-maintenance screen. submit() types the SQL statement and a
 * password into the two fields and clicks save. The statement runs only for "admin01" with the
 * matching password, and it runs in the background, so the tests poll the database. The import
 * test writes book.txt into the public Downloads directory, starts the import, and checks the
 * chapter rows that result. It also checks that every update to the book field happens on the main
 * thread.
 */
package com.example.booklassfreenovel.ui.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.example.booklassfreenovel.R;
import com.example.booklassfreenovel.TestDb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityModifyDataTest {
    /**
     * Renaming b1 lets each test tell whether the statement ran by reading the name back.
     */
    static final String SQL = "UPDATE bao_book SET name='改过' WHERE bookID='b1'";

    @Before
    public void setUp() throws Exception {
        // bao_booksections is emptied so that the import test's chapter count of 3 is exact.
        TestDb.clear("bao_book", "bao_booksections");
        TestDb.exec("INSERT INTO bao_book (bookID, name) VALUES ('b1', '原名')");
    }

    private static MainActivityModifyData open(String user) {
        return Robolectric.buildActivity(MainActivityModifyData.class,
                new Intent().putExtra("id_CurrentCustomer", user)).setup().get();
    }

    private static void submit(MainActivityModifyData a, String pass) {
        ((EditText) a.findViewById(R.id.editTextTextMultiLine_MD)).setText(SQL);
        ((EditText) a.findViewById(R.id.editTextTextMultiLine_MD_Pass)).setText(pass);
        a.findViewById(R.id.textView_MD_save).performClick();
    }

    @Test
    public void adminWithPasswordRunsTheStatement() throws Exception {
        submit(open("admin01"), "ADMIN_PASSWORD_PLACEHOLDER");
        // The statement finishes some time after the click, so the test waits for the new name
        // instead of asserting at once.
        TestDb.waitFor(() -> "改过".equals(TestDb.one("SELECT name FROM bao_book WHERE bookID='b1'")));
    }

    @Test
    public void otherUserOrWrongPasswordRunsNothing() throws Exception {
        submit(open("1000000001"), "ADMIN_PASSWORD_PLACEHOLDER");
        submit(open("admin01"), "wrong");
        // Both refused submissions must stay silent and show no toast at all.
        assertNull(ShadowToast.getTextOfLatestToast());
        // A wait cannot prove that nothing happened, so a fixed pause gives any background
        // statement time to run before the name is checked as unchanged.
        Thread.sleep(200);
        assertEquals("原名", TestDb.one("SELECT name FROM bao_book WHERE bookID='b1'"));
    }

    @Test
    public void importReadsBookTxtIntoChapters() throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "book.txt"))) {
            // Each chapter begins with ***888***, then its title, then ***999***. The lines up to
            // the next marker become that chapter's wordContent, each ending in a newline.
            out.write("***888***第一章***999***正文一\n第二行\n***888***第二章***999***正文二\n***888***第三章***999***正文三\n"
                    .getBytes("UTF-8"));
        }
        MainActivityModifyData a = open("admin01");
        ((EditText) a.findViewById(R.id.editTextTextMultiLine_bookinput_user)).setText("1000000001");
        ((EditText) a.findViewById(R.id.editTextTextMultiLine_bookinput_book)).setText("b1");
        // 页面已布局：之后只有主线程能改这些控件（手机上别的线程改会抛 CalledFromWrongThreadException）
        List<Thread> setters = new CopyOnWriteArrayList<>();
        ((EditText) a.findViewById(R.id.editTextTextMultiLine_bookinput_book)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // The list is copy-on-write because the watcher records whichever thread set the
                // text, while the test thread reads the list.
                setters.add(Thread.currentThread());
            }
        });
        a.findViewById(R.id.textView_MD_save_book).performClick();
        TestDb.waitFor(() -> "3".equals(TestDb.one("SELECT COUNT(*) FROM bao_booksections WHERE bookID='b1' AND writerID='1000000001'")));
        // wordNum counts characters including newlines: 正文一\n第二行\n is 3+1+3+1 = 8.
        assertEquals("正文一\n第二行\n", TestDb.one("SELECT wordContent FROM bao_booksections WHERE sectionsName='第一章' AND wordNum='8'"));
        assertEquals("正文二\n", TestDb.one("SELECT wordContent FROM bao_booksections WHERE sectionsName='第二章'"));
        // 正文三\n is 3+1 = 4 characters.
        assertEquals("正文三\n", TestDb.one("SELECT wordContent FROM bao_booksections WHERE sectionsName='第三章' AND wordNum='4'"));
        // Waiting for the field's final value ensures every field update has happened before the
        // recorded threads are compared.
        TestDb.waitFor(() -> ((EditText) a.findViewById(R.id.editTextTextMultiLine_bookinput_book)).getText().toString().equals("1003第三章"));
        // Exactly three recorded changes, all on the main thread. The setText before the watcher
        // was added is not counted.
        assertEquals(Collections.nCopies(3, Looper.getMainLooper().getThread()), setters);
    }
}
