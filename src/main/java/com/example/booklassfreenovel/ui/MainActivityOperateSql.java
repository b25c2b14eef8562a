/*
 * Test screen that runs query, delete, update and insert statements against test_one through
 * OperateSQLUnite connections. Views are looked up in onCreate, and the four buttons get this
 * activity as their click listener in onStart, so clicks are handled only after both have run.
 * Each button starts its own worker thread that opens a connection, runs one statement and closes
 * it. Only the query reports back, through myhandler, which fills the two edit boxes on the main
 * thread. Ids come from the selectId, deleteId and updateId fields, and the inserted name comes
 * from proxystring.
 */
package com.example.booklassfreenovel.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.example.booklassfreenovel.R;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class MainActivityOperateSql extends AppCompatActivity implements View.OnClickListener{
    /**
     * Message code that myhandler treats as a finished query; any other what value is ignored.
     */
    private static final int TEST_USER_SELECT = 1;
    private Button button;
    int selectId = 0;
    private Button button_delete;
    private TextView textView;
    private Button button_update;
    private Button button_insert;
    public EditText editText;
    public EditText editText_update;
    /**
     * Name used by the insert; onCreate sets it to the same text as the action bar title.
     */
    String proxystring;
    /**
     * Last id and name read by the query thread, written there and read by myhandler on the main
     * thread.
     */
    String proxystring1;
    String proxystring2;
    int deleteId = 0;
    int updateId = 0;
    public EditText editTexted_insert;
    /**
     * Result slot for isRepeat_byID; it starts true and is reset to true at the start of each
     * check.
     */
    Boolean isRepeat = true;
    //handler用来接收查询线程发来的消息，并把查询结果显示到界面
    private Handler myhandler = new Handler() {
        public void handleMessage(Message msg) {   //定义一个Handler，用于处理查询线程与UI间通讯
            if (msg.what == TEST_USER_SELECT) {      //显示查询
                editTexted_insert.setText(proxystring1);
                editText_update.setText(proxystring2);
            }
        }
    };

    //加入一个更新编辑框的方法
    protected void  setEdittextfunction(String  s){
        editText_update.setText(s);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_operatesql);
        button = findViewById(R.id.bt_send);
        textView = findViewById(R.id.tv_response);
        button_delete = findViewById(R.id.bt_delete);
        button_insert = findViewById(R.id.bt_insert);
        button_update = findViewById(R.id.bt_update);
        editText_update = findViewById(R.id.ed_update);
        editText = findViewById(R.id.ed_update);
        editTexted_insert = findViewById(R.id.ed_insert);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("测试数据库操作");
        proxystring="测试数据库操作";


    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Registering here rather than in onCreate repeats on every return to the foreground; setting
     * the same listener again simply replaces it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        button.setOnClickListener(this);
        button_delete.setOnClickListener(this);
        button_insert.setOnClickListener(this);
        button_update.setOnClickListener(this);
    }
    private void showAlert(Context context, String message,
                           DialogInterface.OnDismissListener onDismissListener) {
        new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(R.string.confirm, null)
                .setOnDismissListener(onDismissListener).show();
    }
    /**
     * Shows the message with a confirm button and no dismiss callback; with a null button
     * listener, pressing confirm just dismisses the dialog.
     */
    private void showAlert(Context context, String message) {
        showAlert(context, message, null);
    }

    /**
     * Counts test_one rows whose id equals selectId and returns false only when the count reads
     * "0"; any other count, or a SQLException, leaves the result true. The calling thread blocks
     * in join until the worker finishes, so the returned value is the one the query set. With
     * selectId at 0, it checks id '0'.
     */
    public boolean isRepeat_byID(View view){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                isRepeat = true;
                Connection conn = OperateSQLUnite.getConn();
                String strsql = "select count(*) from test_one where id='"+selectId+"'";
                try {
                    Statement statement = conn.createStatement();
                    ResultSet rs = statement.executeQuery(strsql);
                    while (rs.next()) {
                        if ("0".equals(rs.getString(1))) {
                            isRepeat = false;
                        }
                    }
                    statement.close();
                    conn.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
        try {//等待查询结束，返回查询结果
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return isRepeat;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_send:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        //连接远程数据库，并进行查询
                        Connection conn = OperateSQLUnite.getConn();
                        // The id is placed into the SQL text as a quoted literal; with selectId at
                        // 0 the condition becomes where id='0'.
                        String strsql = "select id,name from test_one where id='"+selectId+"'";
                        try {
                            Statement statement = conn.createStatement();
                            ResultSet rs = statement.executeQuery(strsql);
                            // Every matching row overwrites the two shared fields and sends one
                            // message. Because the handler reads the fields when it runs, several
                            // quick rows may all display the last row's values.
                            while (rs.next()) {
                                proxystring1 = rs.getString(1);
                                proxystring2 = rs.getString(2);
                                myhandler.sendEmptyMessage(TEST_USER_SELECT);
                            }
                            statement.close();
                            conn.close();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
                break;
            case R.id.bt_delete:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Connection conn = OperateSQLUnite.getConn();
                        // Deletes all rows whose id equals deleteId; the statement has no
                        // parameters, so executeUpdate runs the text as built.
                        String sql = "delete from test_one where id='"+deleteId+"'";

                        try {
                            PreparedStatement ps = conn.prepareStatement(sql);
                            ps.executeUpdate();
                            ps.close();
                            conn.close();
                        } catch (SQLException e) {
                            e.printStackTrace();
                            OperateSQLUnite.closeAllUpdate_ConnPst(conn, null);//关闭连接，语句随之关闭
                        }
                    }
                }).start();
                break;
            case R.id.bt_update:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Connection conn = OperateSQLUnite.getConn();
                        // The new name is the current text of the update box, bound as the first
                        // parameter. updateId is converted to a string for the id parameter, so 0
                        // becomes "0".
                        String name = editText_update.getText().toString();
                        String sql = "update test_one set name=? where id=?";
                        try {
                            PreparedStatement ps = conn.prepareStatement(sql);
                            ps.setString(1, name);
                            ps.setString(2, String.valueOf(updateId));
                            ps.executeUpdate();
                            ps.close();
                            conn.close();
                        } catch (SQLException e) {
                            e.printStackTrace();
                            OperateSQLUnite.closeAllUpdate_ConnPst(conn, null);//关闭连接，语句随之关闭
                        }
                    }
                }).start();
                break;
            case R.id.bt_insert:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Connection conn = OperateSQLUnite.getConn();
                        String sql = "insert into test_one (id,name) values(?,?)";
                        try {
                            PreparedStatement ps = conn.prepareStatement(sql);
                            // The id parameter is always the literal "12" and the name is
                            // proxystring, so a second insert reuses the same id.
                            ps.setString(1, "12");
                            ps.setString(2, proxystring);
                            ps.executeUpdate();
                            ps.close();
                            conn.close();
                        } catch (SQLException e) {
                            e.printStackTrace();
                            OperateSQLUnite.closeAllUpdate_ConnPst(conn, null);//关闭连接，语句随之关闭
                        }
                    }
                }).start();
                break;
            default:
        }
    }
}
