/*
 * Writer's screen for one book: it lists the book's chapters and saves a new one.
 * initListView_data queries the chapters on a worker thread and posts message 1 with row maps,
 * which the handler binds to the ListView. ItemSelected_Pagesave checks the two text fields,
 * inserts the chapter on a worker thread and updates the book's counts, then posts message 2. The
 * handler clears the fields and reloads the list. The book ID and customer ID from the intent are
 * the only state the threads share.
 */
package com.example.booklassfreenovel.ui.writer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.example.booklassfreenovel.R;
import com.example.booklassfreenovel.ui.AddorReduceScoreClass;
import com.example.booklassfreenovel.ui.OperateSQLUnite;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 作品章节：列出作品的章节，添加新章节
 */
public class MainActivityBooksections extends AppCompatActivity {
    /**
     * Both come from the intent and are read later by the worker threads; either may be null if
     * the extra was not passed.
     */
    private String id_CurrentCustomer, bookID_works;
    private Handler handler;
    ListView list;
    EditText edittext_Booksections_name, editTextTextMultiLine_Booksections_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_booksections);
        Intent intent = getIntent();
        id_CurrentCustomer = intent.getStringExtra("id_CurrentCustomer");
        bookID_works = intent.getStringExtra("bookID_works");

        list = findViewById(R.id.list_view_Booksections);
        edittext_Booksections_name = findViewById(R.id.edittext_Booksections_name);
        editTextTextMultiLine_Booksections_text = findViewById(R.id.editTextTextMultiLine_Booksections_text);
        TextView textView_Booksections_save = findViewById(R.id.textView_Booksections_save);
        textView_Booksections_save.setOnClickListener(new LocationCheckedListener());

        // Message 1 carries the chapter rows in obj; message 2 signals that a save finished.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) { // 章节列表
                    // msg.obj is cast unchecked to the list built in initListView_data; the keys
                    // "name" and "num" map to the two TextViews of the row layout.
                    SimpleAdapter adapter = new SimpleAdapter(MainActivityBooksections.this, (ArrayList<Map<String, Object>>) msg.obj, R.layout.listviewpersionalinfo_listview, new String[]{"name", "num"}, new int[]{R.id.modelistviewPersionalInfo_1, R.id.modelistviewPersionalInfo_2});
                    list.setAdapter(adapter);
                }
                if (msg.what == 2) { // 保存成功
                    Toast.makeText(MainActivityBooksections.this, getString(R.string.app_name_SmallName) + ": 章节保存成功", Toast.LENGTH_SHORT).show();
                    edittext_Booksections_name.setText("");
                    editTextTextMultiLine_Booksections_text.setText("");
                    // Reloads from the database, so the new chapter shows up in the stored order
                    // rather than being added locally.
                    initListView_data();
                }
            }
        };

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(intent.getStringExtra("bookID_TitleName"));
        // Called after handler is assigned, because the worker thread posts to it.
        initListView_data();
    }

    // 查询作品的章节
    private void initListView_data() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Connection conn = OperateSQLUnite.getConn();
                // Same order as the reader's chapter query, so both screens number chapters alike.
                String sql = "SELECT sectionsName, wordNum FROM bao_booksections WHERE bookID=? ORDER BY createdatetime, id";
                ArrayList<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
                try {
                    PreparedStatement statement = conn.prepareStatement(sql);
                    statement.setString(1, bookID_works);
                    ResultSet resultSet = statement.executeQuery();
                    while (resultSet.next()) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("name", resultSet.getString(1));
                        // The word count is shown with the "字" suffix; a null wordNum would show
                        // as "null字" through string concatenation.
                        map.put("num", resultSet.getString(2) + "字");
                        mData.add(map);
                    }
                    // On SQLException the statement and connection are left open and no message is
                    // sent, so the list keeps its old contents.
                    statement.close();
                    conn.close();
                    Message message = new Message();
                    message.what = 1;
                    message.obj = mData;
                    handler.sendMessage(message);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    // 保存新章节
    public void ItemSelected_Pagesave() {
        // Read on the UI thread and held in finals, because the worker thread captures them.
        final String sectionsName = edittext_Booksections_name.getText().toString();
        final String wordContent = editTextTextMultiLine_Booksections_text.getText().toString();
        // Only an exactly empty string is rejected; a name of spaces passes.
        if (sectionsName.equals("")) {
            Toast.makeText(this, getString(R.string.app_name_SmallName) + ":章节名称不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (wordContent.equals("")) {
            Toast.makeText(this, getString(R.string.app_name_SmallName) + ":章节内容不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Connection conn = OperateSQLUnite.getConn();
                // One timestamp is used for both createdatetime and editdatetime, so a new chapter
                // starts unedited.
                String createdatetime = OperateSQLUnite.get_CurrentDateTime();
                String sql = "insert into bao_booksections (id, bookID, sectionsName, status," +
                        "wordNum, wordContent, createdatetime, editdatetime," +
                        "writerID) values(?,?,?,?,?,?,?,?,?)";
                try {
                    PreparedStatement st = conn.prepareStatement(sql);
                    st.setString(1, OperateSQLUnite.get_CurrentId());
                    st.setString(2, bookID_works);
                    st.setString(3, sectionsName);
                    st.setString(4, "0");
                    // Stored as text: the length of the content in Java chars, so "你好" gives "2".
                    st.setString(5, "" + wordContent.length());
                    st.setString(6, wordContent);
                    st.setString(7, createdatetime);
                    st.setString(8, createdatetime);
                    // The chapter's writer is the current customer, not a value read from the
                    // book.
                    st.setString(9, id_CurrentCustomer);
                    st.executeUpdate();
                    st.close();
                    conn.close();
                    // Runs only after a successful insert, with the same character count and "1".
                    new AddorReduceScoreClass().addOrReduce_Book_Count(bookID_works, "" + wordContent.length(), "1");
                    Message message = new Message();
                    message.what = 2;
                    // Sent only on success; on failure there is no toast and both fields keep
                    // their text.
                    handler.sendMessage(message);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen; unlike the reader, there is no inner mode to step back from.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only the save button is wired to this listener.
     */
    class LocationCheckedListener implements View.OnClickListener {
        public void onClick(View v) {
            if (v.getId() == R.id.textView_Booksections_save) {
                ItemSelected_Pagesave();
            }
        }
    }
}
