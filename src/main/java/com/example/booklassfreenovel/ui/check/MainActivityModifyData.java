/*
 * Gives a logged-in customer two actions: running a free-form SQL statement when the id contains
 * "admin" and the password field passes a check, and importing Download/book.txt as rows of
 * bao_booksections. onCreate takes the customer id from the launching Intent and binds one shared
 * click listener to both save views, and the listener routes by view id. All database work runs on
 * new background threads with connections from OperateSQLUnite. Import progress is pushed back
 * into the two book input fields through runOnUiThread.
 */
package com.example.booklassfreenovel.ui.check;

import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.example.booklassfreenovel.R;
import com.example.booklassfreenovel.ui.OperateSQLUnite;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class MainActivityModifyData extends AppCompatActivity {
    EditText editTextTextMultiLine_MD;
    EditText editTextTextMultiLine_MD_Pass;
    /**
     * Set once in onCreate from the Intent extra; when it is null or empty, onClick ignores both
     * buttons without any message.
     */
    private String id_CurrentCustomer;
    TextView textView_MD_save;

    TextView textView_MD_save_book;
    private EditText editTextTextMultiLine_bookinput_user;
    private EditText editTextTextMultiLine_bookinput_book;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_modify_data);
        id_CurrentCustomer = getIntent().getStringExtra("id_CurrentCustomer");
        editTextTextMultiLine_MD = findViewById(R.id.editTextTextMultiLine_MD);
        editTextTextMultiLine_MD_Pass = findViewById(R.id.editTextTextMultiLine_MD_Pass);

        editTextTextMultiLine_bookinput_user = findViewById(R.id.editTextTextMultiLine_bookinput_user);
        editTextTextMultiLine_bookinput_book = findViewById(R.id.editTextTextMultiLine_bookinput_book);

        textView_MD_save = findViewById(R.id.textView_MD_save);
        // Each view gets its own listener instance, but onClick dispatches only on v.getId(), so a
        // new button also needs a matching case there.
        textView_MD_save.setOnClickListener(new LocationCheckedListener());

        textView_MD_save_book = findViewById(R.id.textView_MD_save_book);
        textView_MD_save_book.setOnClickListener(new LocationCheckedListener());

        ActionBar actionBar =getSupportActionBar();
        // Enabling the Up arrow makes the toolbar send android.R.id.home, which
        // onOptionsItemSelected turns into finish().
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("在线修改");
    }



    //设置OnClickListener
    class LocationCheckedListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if(!(id_CurrentCustomer == null || id_CurrentCustomer.equals(""))) {
                switch (v.getId()) {
                    case R.id.textView_MD_save:
                        // A substring test, so any id containing "admin" anywhere, such as
                        // "xadmin1", passes; other ids fall through to the break with no toast.
                        if (id_CurrentCustomer.indexOf("admin") > -1) {
                            final String value_editTextTextMultiLine_MD = editTextTextMultiLine_MD.getText().toString();
                            String pass = editTextTextMultiLine_MD_Pass.getText().toString();
                            // Text still holding the prompt phrase counts as unedited input; break
                            // leaves the switch before any thread starts.
                            if (value_editTextTextMultiLine_MD.indexOf("请输入") > -1) {
                                Toast.makeText(MainActivityModifyData.this, getString(R.string.app_name_SmallName) + ": 输入错误", Toast.LENGTH_SHORT).show();
                                break;
                            }
                            if (pass.indexOf("请输入") > -1) {
                                Toast.makeText(MainActivityModifyData.this, getString(R.string.app_name_SmallName) + ": 输入错误", Toast.LENGTH_SHORT).show();
                                break;
                            }


                            // Without a match nothing runs and no message appears; with one, the
                            // statement runs on a worker thread because JDBC calls do network I/O,
                            // which Android forbids on the main thread.
                            if (pass.indexOf("ADMIN_PASSWORD_PLACEHOLDER") > -1) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 执行管理员输入的 SQL
                                        Connection conn = OperateSQLUnite.getConn();
                                        try {
                                            // The whole field text is prepared as the statement
                                            // itself, with no parameters bound, and run with
                                            // executeUpdate.
                                            PreparedStatement st = conn.prepareStatement(value_editTextTextMultiLine_MD);

                                            st.executeUpdate();
                                            st.close();
                                            conn.close();
                                        } catch (SQLException e) {

                                            e.printStackTrace();
                                        }

                                    }


                                }).start();
                                // Shown right after start(), before the statement has run, so it
                                // reports submission, not success.
                                Toast.makeText(MainActivityModifyData.this, getString(R.string.app_name_SmallName) + ": 已经提交", Toast.LENGTH_SHORT).show();

                            }
                        }
                        break;

                    case R.id.textView_MD_save_book:
                        Toast.makeText(MainActivityModifyData.this, getString(R.string.app_name_SmallName) + ":已经提交执行", Toast.LENGTH_SHORT).show();
                        // Runs on the main thread only as far as reading the inputs and starting
                        // the worker; the returned string is ignored.
                        ReadTxtFile("");
                        break;
                }

            }

        }
    }

    // 导入线程里写入的章节显示在两个输入框中（须在主线程设置）
    private void showImported(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both fields get the same progress text, e.g. "1001Prologue", which replaces the
                // writer and book ids, so a second import would read this text as its ids.
                editTextTextMultiLine_bookinput_user.setText(text);
                editTextTextMultiLine_bookinput_book.setText(text);
            }
        });
    }

    // 参数未使用，总是读取 Download/book.txt
    public String ReadTxtFile(String TxtFileName
                              ) {
        String TxtFileName_ = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS) + "/book.txt";


        // Views are read here on the main thread so the worker only uses the captured strings.
        String writer = editTextTextMultiLine_bookinput_user.getText().toString();
        String bookID = editTextTextMultiLine_bookinput_book.getText().toString();





        File file = new File(TxtFileName_);
        // Only a directory at the path stops the import here; a missing file reaches the worker
        // and is logged from the FileNotFoundException handler.
        if(file.isDirectory()){
            Log.d("TestFile", "The File doesn't not exist.");
        }
        else{

            new Thread(new Runnable() {
                @Override
                public void run() {
                    String createdatetimeNow="";

                    Connection conn = OperateSQLUnite.getConn();
                    // The last four characters are dropped and later replaced by the counter 1001,
                    // 1002 and so on, which keeps the id length unchanged while the counter stays
                    // at four digits (up to 8999 sections).
                    String id_booksection_max = OperateSQLUnite.get_CurrentId();
                    id_booksection_max = id_booksection_max.substring(0,id_booksection_max.length()-4);
                    String createdatetimeNow_temp = OperateSQLUnite.get_CurrentDateTime();
                    // Timestamps get the same treatment, so createdatetime and editdatetime differ
                    // per section and sort in file order.
                    createdatetimeNow = createdatetimeNow_temp.substring(0,createdatetimeNow_temp.length()-4);
                    Integer sectionIndex = 1000;
                    try (InputStream fis = new FileInputStream(file)) {
                        // No charset is given, so the platform default is used, which on Android
                        // is UTF-8.
                        InputStreamReader isr = new InputStreamReader(fis);
                        BufferedReader br = new BufferedReader(isr);
                        String sectionName="";
                        String wordContent_old="";
                        String lineTxt;

                        // 章节行格式：***888***章节名***999***正文；遇到新章节行时把上一章节写入 db
                        while ((lineTxt = br.readLine()) != null) {

                            if(lineTxt.indexOf("***888***")>-1) {

                                // An empty buffer means no chapter is pending, so the header only
                                // starts one; text before the first header fills the buffer, and
                                // the first header then inserts it as a section with an empty
                                // name.
                                if(wordContent_old.equals("")) {
                                    // A header must have ***999*** after ***888***; otherwise
                                    // indexOf gives -1 and substring throws
                                    // StringIndexOutOfBoundsException, which none of the catches
                                    // below handle.
                                    sectionName = lineTxt.substring(lineTxt.indexOf("***888***") + "***888***".length(), lineTxt.indexOf("***999***"));
                                    wordContent_old = wordContent_old + lineTxt.substring(lineTxt.indexOf("***999***") + "***999***".length())+"\n";
                                    continue;

                                } else {
                                    // 写 db
                                    try {
                                        // Incremented before the insert, so the first row written
                                        // gets counter 1001.
                                        sectionIndex = sectionIndex + 1;
                                        String sql = "insert into bao_booksections (id, bookID, sectionsName, status," +
                                                "wordNum, wordContent, createdatetime, editdatetime," +
                                                "writerID) values(?,?,?,?,?,?,?,?,?)";
                                        PreparedStatement st = conn.prepareStatement(sql);

                                        st.setString(1,id_booksection_max+sectionIndex);
                                        st.setString(2, bookID);
                                        st.setString(3, sectionName);
                                        st.setString(4, "0");
                                        // Counts characters including the appended newlines:
                                        // "abc\nde\n" gives 7.
                                        st.setString(5, ""+wordContent_old.length());

                                        st.setString(6, wordContent_old);
                                        st.setString(7,createdatetimeNow+sectionIndex);
                                        st.setString(8,createdatetimeNow+sectionIndex);
                                        st.setString(9,writer);
                                        st.executeUpdate();
                                        st.close();
                                        // Reached only after a successful insert; if executeUpdate
                                        // throws, the old text stays in the buffer and is carried
                                        // into the next chapter's content.
                                        wordContent_old="";


                                        showImported(sectionIndex+sectionName);
                                    } catch (SQLException e) {

                                        e.printStackTrace();
                                    }

                                    // The current header now starts the next pending chapter, and
                                    // text after ***999*** becomes its first line.
                                    sectionName = lineTxt.substring(lineTxt.indexOf("***888***") + "***888***".length(), lineTxt.indexOf("***999***"));
                                    wordContent_old = wordContent_old + lineTxt.substring(lineTxt.indexOf("***999***") + "***999***".length())+"\n";



                                }



                                // A header with nothing after ***999*** leaves only "\n". Clearing
                                // it makes the next header look like the first, so a chapter with
                                // no body lines is replaced without being inserted.
                                if(wordContent_old.equals("\n")) {
                                    wordContent_old="";
                                }

                            } else {
                                //***888*** 和 ***999*** 之间之后是新的text；

                                wordContent_old = wordContent_old + lineTxt + "\n";
                            }

                        }



                        // 写 db
                        if(sectionName.length()>0&wordContent_old.length()>0) {
                            try {
                                sectionIndex = sectionIndex + 1;
                                String sql = "insert into bao_booksections (id, bookID, sectionsName, status," +
                                        "wordNum, wordContent, createdatetime, editdatetime," +
                                        "writerID) values(?,?,?,?,?,?,?,?,?)";
                                PreparedStatement st = conn.prepareStatement(sql);

                                st.setString(1,id_booksection_max+sectionIndex);
                                st.setString(2, bookID);
                                st.setString(3, sectionName);
                                st.setString(4, "0");
                                st.setString(5, ""+wordContent_old.length());

                                st.setString(6, wordContent_old);
                                st.setString(7,createdatetimeNow+sectionIndex);
                                st.setString(8,createdatetimeNow+sectionIndex);
                                st.setString(9,writer);
                                st.executeUpdate();


                                // Each successful insert updates the on-screen progress before the
                                // next one.
                                showImported(sectionIndex+sectionName);
                                st.close();
                                conn.close();
                            } catch (SQLException e) {

                                e.printStackTrace();
                            }
                        }

                        fis.close();



                    } catch (FileNotFoundException e) {
                        // Raised by FileInputStream when book.txt is missing or cannot be opened;
                        // the import then writes nothing.
                        Log.d("TestFile", "The File doesn't not exist.");
                    } catch (IOException e) {
                        Log.d("TestFile", e.getMessage());
                    } finally {
                        OperateSQLUnite.closeAllUpdate_ConnPst(conn, null); // 读错、写错或没有最后一章时也关闭连接
                    }

                }
            }).start();
        }

        // Always returns "" at once, while the worker may still be importing.
        return "";
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // No break, so control falls through to the default case and the superclass call,
                // whose result is returned after finish().
                finish();

            default:
        }
        return super.onOptionsItemSelected(item);

    }
}
