/*
 * Logs an existing customer in against the remote bao_customer table and, on success, restarts the
 * app with that customer stored locally. A click on the login label checks id and password
 * lengths, clears isRepeat, and starts a worker thread that looks the id up and sets isRepeat and
 * customerId when the stored password matches. The worker always posts message 0, even after an
 * SQLException, and the main-thread Handler reads isRepeat to choose between restarting and the
 * error toast. isRepeat_byID is a blocking variant that runs a raw query on a thread and waits
 * with join.
 */
package com.example.booklassfreenovel.ui;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.example.booklassfreenovel.R;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

// 此为老用户登录页面
public class MainActivity_userlogin extends AppCompatActivity {
    public EditText editText_data,editText_data2,editText_data3;
    /**
     * Shared by the worker threads and the handler; the click handler resets it to false before
     * each lookup, so only a match found by the current lookup sets it true.
     */
    Boolean isRepeat = false;
    private Handler handler;
    /**
     * customerId is set by the worker only on a password match and then read by the handler; sql
     * is reused to hold the fetched password.
     */
    String userId,password,text3,sql,customerId;
    String proxystring_DateTime,proxystring_Id,proxystring_phonenumber;
    SQLiteDatabase db = null;
  private MyDB mydb;
    String  id_CurrentCustomerTemp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_userlogin);
//虚拟handler
        handler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                // 根据登录校验结果进行处理
                if (msg.what == 0) {
                    // On success the local user table is dropped and recreated before one row is
                    // added, so the local store holds only this customer, with the id as both name
                    // and password and a fixed nickname.
                    if(isRepeat==true) {
                        mydb = new MyDB(MainActivity_userlogin.this);
                        mydb.onUpgradeNew();
// 保持登录
                        mydb.add(customerId,customerId,"江南少侠");
                        finish();
                        // 重启应用
                        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                    else
                    {
                       // 密码错误
                        Toast.makeText(MainActivity_userlogin.this,  getString(R.string.app_name_SmallName)+":用户编号或密码不正确",Toast.LENGTH_SHORT).show();
                        editText_data.setText("");
                        editText_data2.setText("");
                    }
                }
            }
        };
        TextView mButton = findViewById(R.id.textView_UserLogin_Ok);// 登录
        mButton.setOnClickListener(new LocationCheckedListener());
        TextView mButton2= findViewById(R.id.textView4_UserLogin_User);// 申明
        mButton2.setOnClickListener(new LocationCheckedListener());

        editText_data=findViewById(R.id.edittext_LoginmyPhone);
        editText_data2=findViewById(R.id.edittext_Loginpassword);


        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle("老用户快捷登录");
    }
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if(item.getItemId()==android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
    /**
     * Starts from true; the worker sets false only when the query returns no row, and true when
     * the first column of the first row equals sql_Value. A row with a different value, or an
     * SQLException, leaves the initial true. sql_i runs exactly as given.
     */
    public boolean isRepeat_byID( String sql_i, String sql_Value) {

        isRepeat = true;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Connection con = OperateSQLUnite.getConn(); //获取数据库的连接
                Statement st = null;
                try {
                    st = con.createStatement();
                    ResultSet rs =  st.executeQuery(sql_i);
                    if(rs.next() )
                    {
                        if( sql_Value.equals(rs.getString(1)) )
                        {
                            isRepeat = true;
                        }
                    }
                    else
                    {
                        isRepeat = false;
                    }
                    st.close();
                    con.close();

                } catch (SQLException e) {
                    e.printStackTrace();
                }

            }
        });
        thread.start();
        try { // 等待查询结束，返回查询结果
            // join blocks the caller until the worker ends, which lets the method return the
            // worker's result; on the main thread the UI waits for the whole query.
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return isRepeat;
    }
    // 登录按钮与申明按钮的点击处理
    class LocationCheckedListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            if (v.getId() == R.id.textView_UserLogin_Ok) {
              userId=editText_data.getText().toString();// 读数据
                password=editText_data2.getText().toString();
                if(userId==null||userId.equals("")){
                    Toast.makeText(MainActivity_userlogin.this,getString(R.string.app_name_SmallName)+":用户编号不能为空",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Ids of 3 to 16 characters pass; "ab" is rejected and cleared.
                if(userId.length()<3){
                    Toast.makeText(MainActivity_userlogin.this,getString(R.string.app_name_SmallName)+":用户编号必须大于2位",Toast.LENGTH_SHORT).show();
                    editText_data.setText("");
                    return;
                }
                if(userId.length()>16){
                    Toast.makeText(MainActivity_userlogin.this,getString(R.string.app_name_SmallName)+":用户编号不能太长，必须小于16位",Toast.LENGTH_SHORT).show();
                    editText_data.setText("");
                    return;
                }
                if(password==null||password.equals("")){
                    Toast.makeText(MainActivity_userlogin.this,getString(R.string.app_name_SmallName)+":密码不能为空",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Passwords of 2 to 16 characters pass; "a" is rejected and cleared.
                if(password.length()<2){
                    Toast.makeText(MainActivity_userlogin.this,getString(R.string.app_name_SmallName)+":密码不能太短，必须大于4位",Toast.LENGTH_SHORT).show();
                    editText_data2.setText("");
                    return;
                }
                if(password.length()>16){
                    Toast.makeText(MainActivity_userlogin.this,getString(R.string.app_name_SmallName)+":密码不能太长，必须小于16位",Toast.LENGTH_SHORT).show();
                    editText_data2.setText("");
                    return;
                }
                isRepeat = false;
                // 是否已存在----------------------
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Connection con = OperateSQLUnite.getConn(); //获取数据库的连接
                        PreparedStatement st = null;
                        try {
                            // The id is bound through a placeholder; the stored password in column
                            // 1 is then compared with equals, so the match is exact and
                            // case-sensitive.
                            sql = "SELECT password,customerID FROM bao_customer WHERE customerID=?";
                            st = con.prepareStatement(sql);
                            st.setString(1, userId);
                            ResultSet rs =  st.executeQuery();
                            if (rs.next())
                            { // 该用户已存在
                                sql= rs.getString(1);
                                if(sql.equals(password)){
                                    isRepeat = true;
                                    customerId=rs.getString(2);
                                }
                            }
                            else
                            {  // 用户不存在
                                isRepeat = false;
                            }
                            st.close();
                            con.close();
                            Message message=new Message();
                            message.what=0;
                            handler.sendMessage(message);
                        } catch (SQLException e) {
                            e.printStackTrace();
                            OperateSQLUnite.closeAllUpdate_ConnPst(con, st);
                            // Sends 0 even on failure so the handler always runs and the user
                            // always gets a response.
                            handler.sendEmptyMessage(0);
                        }
                    }
                }).start();
            }
            // Checked separately from the login branch, so each label runs only its own branch;
            // this one opens MainActivity_tips.
            if (v.getId() == R.id.textView4_UserLogin_User) {
                intent.setClass(MainActivity_userlogin.this, MainActivity_tips.class );
                startActivity(intent);
            }
        }
    }
}
