/*
 * Lets the signed-in user send a link request to another customer, using that customer's user
 * number and a nickname, stored straight in a remote SQL database. A click on the OK text checks
 * both fields on the UI thread. A worker thread then runs three steps in order, each on its own
 * connection from OperateSQLUnite: it looks up the other customer's id by phone number, checks
 * that the current customer has no link to them yet, then inserts the link row. The worker never
 * touches views; it reports each outcome as a message code to the handler, which shows a toast on
 * the UI thread and either clears the number field or closes the screen. Fields such as
 * phoneNumber, friendName, focusId and isSamePhonenumber are shared between the click handler and
 * the worker.
 */
package com.example.booklassfreenovel.ui;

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

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class MainActivityAddUser extends AppCompatActivity  {
    //匹配服务器的用户
    Boolean isSamePhonenumber;
    Boolean isRepeat;

    TextView textView_tips_OK;
    /**
     * editText_data holds the other customer's user number (phone number) and editText_data2 the
     * nickname; both are read again on each click, and the number field is cleared after most
     * rejections.
     */
    public EditText editText_data, editText_data2;
    String phoneNumber;
    String friendName;
    Boolean isAddSuccess;

    /**
     * Written by the worker thread: sql holds whichever query step is running, and id plus the two
     * timestamps are filled just before the insert.
     */
    String createDateTime,createDateTimeShow,id,sql;
    /**
     * Set by the lookup step to the matched customer's id column, then written as focusID in the
     * inserted link row; reset to empty at the start of every lookup.
     */
    String focusId;     //朋友的ID

    private String tempValue;
    private Handler handler;

    /**
     * Both come from the launching Intent's extras; id_CurrentCustomer becomes customerID in link
     * rows, and id_CurrentCustomerPhonenumber is compared with the input to block adding oneself.
     */
    String id_CurrentCustomer=""; //数据库用户的ID，不显示
    String id_CurrentCustomerPhonenumber=""; //数据库用户的ID，显示

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_add_user);

        // Built on the UI thread with the no-argument constructor, so it binds to this thread's
        // looper, and the worker's sendMessage calls end up running here, where toasts and views
        // may be touched. Codes 0 to 2 each show a rejection toast and clear the number field;
        // code 3 shows the success toast and closes the screen.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    Toast.makeText(MainActivityAddUser.this,getString(R.string.app_name_SmallName) + ":此用户编号不存在，请重新输入", Toast.LENGTH_SHORT).show();
                    editText_data.setText("");
                }
                if (msg.what == 1) {
                    Toast.makeText(MainActivityAddUser.this,getString(R.string.app_name_SmallName) + ":不能添加自己，请重新输入", Toast.LENGTH_SHORT).show();
                    editText_data.setText("");
                }
                if (msg.what == 2) {
                    Toast.makeText(MainActivityAddUser.this,getString(R.string.app_name_SmallName) + ":您已经添加对方，不能重复添加，请重新输入", Toast.LENGTH_SHORT).show();
                    editText_data.setText("");
                }
                if (msg.what == 3) {
                    Toast.makeText(MainActivityAddUser.this,getString(R.string.app_name_SmallName) + ":恭喜恭喜，添加亲友成功，等待对方同意", Toast.LENGTH_SHORT).show();

                    // Finishing right after the success toast means each opening of this screen
                    // adds at most one link.
                    finish();
                }

            }
        };

        //设置OK 鼠标响应事件
        TextView textView_OK = findViewById(R.id.textView_AddUser_OK);
        // Only the OK text gets this listener; it starts the whole check-and-save flow.
        textView_OK.setOnClickListener(new LocationCheckedListener());

        textView_tips_OK=findViewById(R.id.textView_tips_OK);
        textView_tips_OK.setText("");
        editText_data=findViewById(R.id.edittext_friendPhone);
        editText_data2=findViewById(R.id.edittext_friendName);

        Intent intent=getIntent();
        // Missing extras leave these null; in that case the self check's equals against null is
        // simply false.
        id_CurrentCustomer=intent.getStringExtra("id_CurrentCustomer");
        id_CurrentCustomerPhonenumber=intent.getStringExtra("id_CurrentCustomerPhonenumber");

        //左上角两个按钮的设置------------------------------------------------------------------
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("添加亲友，微关爱");
        //----------------------------------------------------------------------------------

    }

    //左上角返回按钮
    //------------------------------------------------------------------------------
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home and closes the screen; every item
        // still goes on to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs on the UI thread. The checks run in order, and the first failure shows a toast and
     * stops, so the number is fully checked before the nickname is looked at.
     */
    class LocationCheckedListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            //检测各个部分输入的正确性
            if (v.getId() == R.id.textView_AddUser_OK) {
                // Reset on every click; set true only after the insert succeeds.
                isAddSuccess=false;
                phoneNumber= (editText_data.getText().toString());
                friendName=(editText_data2.getText().toString());
                // Length rules accept 3 to 16 characters: "12" (length 2) fails the next check, a
                // 17-character entry fails the one after, and exactly 16 characters passes.
                if (phoneNumber==null||phoneNumber.equals("")){
                    Toast.makeText(MainActivityAddUser.this,getString(R.string.app_name_SmallName) + ":用户编号不能为空", Toast.LENGTH_SHORT).show();
                }
                else if (phoneNumber.length()<3){
                    Toast.makeText(MainActivityAddUser.this,getString(R.string.app_name_SmallName)+":用户编号必须大于2位", Toast.LENGTH_SHORT).show();
                    editText_data.setText("");
                }
                else if (phoneNumber.length()>16){
                    Toast.makeText(MainActivityAddUser.this,getString(R.string.app_name_SmallName)+":用户编号不能太长，必须小于16位", Toast.LENGTH_SHORT).show();
                    editText_data.setText("");
                }
                else if (phoneNumber.equals(id_CurrentCustomerPhonenumber)){
                    // Comparing with the number passed in by the caller blocks adding oneself
                    // before any database work starts.
                    Toast.makeText(MainActivityAddUser.this,getString(R.string.app_name_SmallName)+"：不能添加自己，请重新输入", Toast.LENGTH_SHORT).show();
                    editText_data.setText("");
                }
                else  {
                    // The nickname is checked last, and unlike the number checks, an empty
                    // nickname leaves both fields as typed.
                    if (friendName==null||friendName.equals("")){
                        Toast.makeText(MainActivityAddUser.this,getString(R.string.app_name_SmallName)+":备注昵称不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // isSamePhonenumber is reused as a stop flag by every step of the worker
                    // below; its meaning changes per step (number not found, then link already
                    // present).
                    isSamePhonenumber=false;
                    //多线程修改更新服务器值
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            //------------------------------------------------------------
                            //查询当前的对方userID是不是存在，如果没有就提示重新输入对方ID
                            Connection conn = null;
                            PreparedStatement st = null;
                            ResultSet rs = null;
                            // First step: fetch the other customer's id by exact phone number
                            // match; if several rows match, only the first is used.
                            conn = OperateSQLUnite.getConn();
                            sql = "SELECT phonenumber,id FROM bao_customer WHERE phonenumber=?";
                            try {
                                st = conn.prepareStatement(sql);
                                st.setString(1, phoneNumber);
                                rs = st.executeQuery();
                                // flag turns true only when a row exists; an empty result sends
                                // code 0 and ends the thread.
                                Boolean flag = false;
                                isSamePhonenumber=false;
                                focusId="";
                                if (rs.next()) {
                                    flag = true;
                                    focusId=rs.getString(2);
                                }
                                if (flag) {
                                    st.close();
                                    conn.close();
                                } else {
                                    st.close();
                                    conn.close();
                                    isSamePhonenumber=true;
                                    Message message = new Message();
                                    message.what = 0;
                                    handler.sendMessage(message);
                                    return;
                                }
                            } catch (SQLException e) {
                                // On a query error the stack trace is printed and the connection
                                // and statement are closed; no message is sent, so the screen
                                // stays open with no toast.
                                e.printStackTrace();
                                OperateSQLUnite.closeAllUpdate_ConnPst(conn, st);
                                return; //查询失败，不再添加
                            }
                            //---------------------------------------------
                            //对方用户不存在时不再继续
                            if (isSamePhonenumber){
                                return;
                            }
                            //-----------------------------------------------

                            //查询对方是不是已经添加，如果不是就成功添加
                            Connection conn1 = null;
                            PreparedStatement st1 = null;
                            ResultSet rs1 = null;
                            conn1 = OperateSQLUnite.getConn();
                            // Second step: any link from the current customer to this number whose
                            // STATUS is not '2' counts as already added, so rows with status '2'
                            // do not block a new request. The first ? is the phone number and the
                            // second the current customer's id.
                            sql = "SELECT b.phonenumber from bao_customerlinkfocus AS a,bao_customer AS b WHERE b.phonenumber=? AND b.id=a.focusID  AND a.STATUS != '2'  AND a.customerID=?";
                            isSamePhonenumber=false;
                            try {
                                st1 = conn1.prepareStatement(sql);
                                st1.setString(1, phoneNumber);
                                st1.setString(2, id_CurrentCustomer);
                                rs1 = st1.executeQuery();
                                // A single row is enough to set the flag; the loop only drains the
                                // result.
                                while (rs1.next()) {
                                    isSamePhonenumber=true;
                                }
                                st1.close();
                                conn1.close();
                                // Code 2 ends the thread before the insert, so no second link row
                                // is written for the same pair.
                                if (isSamePhonenumber){
                                    Message message = new Message();
                                    message.what = 2;
                                    handler.sendMessage(message);
                                    return;
                                }

                            } catch (SQLException e) {
                                e.printStackTrace();
                                OperateSQLUnite.closeAllUpdate_ConnPst(conn1, st1);
                                return; //查询失败，不再添加
                            }
                            //-----------------------------------------------
                            isSamePhonenumber=false;
                            //添加亲友
                            Connection conn2 = null;
                            PreparedStatement st2 = null;
                            // Third step: insert the link row, using focusId from the first step
                            // and the current customer's id.
                            conn2 = OperateSQLUnite.getConn();


                            try {
                                // The row id and both timestamp forms come from OperateSQLUnite at
                                // insert time.
                                id=OperateSQLUnite.get_CurrentId();
                                createDateTime=OperateSQLUnite.get_CurrentDateTime();
                                createDateTimeShow=OperateSQLUnite.get_CurrentDateTime_showAM();
                                st2 = conn2.prepareStatement("insert into bao_customerlinkfocus " +
                                        "(id, customerID, focusID, name, createDatetime, status, createDatetime_show) values(?,?,?,?,?,?,?)");
                                st2.setString(1, id);
                                st2.setString(2, id_CurrentCustomer);
                                st2.setString(3, focusId);
                                st2.setString(4, friendName);
                                st2.setString(5, createDateTime);
                                // New links start with status "0"; the success toast tells the
                                // user the other side still has to agree.
                                st2.setString(6, "0");
                                st2.setString(7, createDateTimeShow);

                                st2.executeUpdate();  //执行语句
                                st2.close();
                                conn2.close();

                                //保存成功，通知界面
                                isAddSuccess=true;
                                // Code 3 is sent only after executeUpdate returns without an
                                // exception.
                                Message message = new Message();
                                message.what = 3;
                                handler.sendMessage(message);

                            } catch (SQLException e) {
                                // An insert error is printed and the connection closed;
                                // isAddSuccess stays false and no message is sent.
                                e.printStackTrace();
                                OperateSQLUnite.closeAllUpdate_ConnPst(conn2, st2);
                            }
                            //-----------------------------------------------
                        }
                    }).start();
                }
            }
        }

    }

}
