/*
 * Lets a signed-in reader submit a text review of one book. onCreate reads the customer id, book
 * id and book name from the Intent and shows the name in the input hint. Tapping the submit view
 * checks the text and starts a worker thread, which inserts one row into bao_suggestion holding
 * the customer, text, time, type "4" and book id. The thread then posts message 0 to the handler,
 * which shows a success toast and closes the page. Taps are ignored when no customer id was
 * passed.
 */
package com.example.booklassfreenovel.ui.pages;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.example.booklassfreenovel.R;
import com.example.booklassfreenovel.ui.OperateSQLUnite;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class MainActivityDianping extends AppCompatActivity {
    private String id_CurrentCustomer="";
    public EditText editText_data;
    private Handler handler;
    String bookID_works,books_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_dianping);

        // Submit view; its listener does the validation and starts the insert.
        TextView textView_Login = findViewById(R.id.textView_Suggestion_Login_Dianping);
        textView_Login.setOnClickListener(new LocationCheckedListener());
        //获取上一个页面的值
        editText_data = findViewById(R.id.edittext_Suggestion_Dianping);
        Intent intent = getIntent();
        id_CurrentCustomer = intent.getStringExtra("id_CurrentCustomer");
        bookID_works = intent.getStringExtra("bookID_works");
        books_name = intent.getStringExtra("books_name");
        editText_data.setHint("发表点评: " + books_name);
        //数据插入后返回
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what==0){
                    Toast.makeText(MainActivityDianping.this, getString(R.string.app_name_SmallName)+":阅读点评提交成功", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        };

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("提交阅读点评");

    }

    //返回键关闭页面
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shared between the click handler and the worker thread: the typed text, plus a row id and
     * timestamp generated by OperateSQLUnite for each submission.
     */
    String proxystring,proxystring_Id,proxystring_DateTime;
    class LocationCheckedListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Without a customer id the tap does nothing, so every stored review is tied to a
            // customer.
            if(id_CurrentCustomer != null && !(id_CurrentCustomer.equals(""))){
                switch (view.getId()) {
                    case R.id.textView_Suggestion_Login_Dianping:
                        proxystring = editText_data.getText().toString();
                        // An empty field yields "" from getText().toString(), so the equals test
                        // is the effective emptiness check.
                        if(proxystring==null || proxystring.equals("")){
                            Toast.makeText(MainActivityDianping.this, getString(R.string.app_name_SmallName)+":输入内容不能为空", Toast.LENGTH_SHORT).show();
                        }else{
                            // Text of fewer than 6 characters, for example 5, is rejected and the
                            // field cleared; 6 or more characters go on to the insert.
                            if(proxystring.length()<6){
                                Toast.makeText(MainActivityDianping.this, getString(R.string.app_name_SmallName)+":输入内容太少，必须大于6个字符", Toast.LENGTH_SHORT).show();
                                editText_data.setText("");
                            }else{
                                //点评插入数据库
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The id and timestamp are fetched on the worker thread
                                        // just before the insert, so each submission gets fresh
                                        // values.
                                        Connection con = OperateSQLUnite.getConn();
                                        proxystring_Id = OperateSQLUnite.get_CurrentId();
                                        proxystring_DateTime = OperateSQLUnite.get_CurrentDateTime();
                                        try {
                                            String sql2 = "insert into bao_suggestion (id, customerID, subject, createDatetime, isRead,isBookID) values(?,?,?,?,?,?)";
                                            PreparedStatement ptmt2 = con.prepareStatement(sql2);
                                            ptmt2.setString(1, proxystring_Id);//ID
                                            ptmt2.setString(2, id_CurrentCustomer);//客户id
                                            ptmt2.setString(3, proxystring);//标题
                                            ptmt2.setString(4, proxystring_DateTime);//datatime
                                            ptmt2.setString(5, "4"); //4=作品点评
                                            //bao_book bookID
                                            ptmt2.setString(6, bookID_works);
                                            // Column 6 links the review to the book the previous
                                            // page passed in as bookID_works.
                                            ptmt2.executeUpdate();
                                            ptmt2.close();
                                            con.close();
                                            // Posted only after executeUpdate returns; on
                                            // SQLException no message is sent and the page stays
                                            // open with the text intact.
                                            Message msg = new Message();
                                            msg.what = 0;
                                            handler.sendMessage(msg);
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                            // The error path closes the connection through the
                                            // helper and gives the user no feedback.
                                            OperateSQLUnite.closeAllUpdate_ConnPst(con, null);  //出错时也关闭连接
                                        }
                                    }
                                }).start();
                            }
                        }
                        break;
                }
            }
        }
    }
}
