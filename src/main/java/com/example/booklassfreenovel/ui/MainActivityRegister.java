/*
 * Registers a new customer in the bao_customer table. onCreate starts a worker that keeps drawing
 * random IDs until one contains no '-' and matches no existing phonenumber, then posts what 8 so
 * the username field shows that ID and is locked. Tapping the register text checks that the
 * username has 3–16 characters and the password 2–16, then inserts one row on another worker. When
 * exactly one row is inserted, it saves the credentials through MyDB and posts what 2, which
 * restarts the app. The other two texts open the login or tips screen, and all clicks are ignored
 * until the ID worker has assigned id_CurrentCustomer.
 */
package com.example.booklassfreenovel.ui;

import android.annotation.SuppressLint;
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.example.booklassfreenovel.R;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

//登录、注册界面
public class MainActivityRegister extends AppCompatActivity {
    public EditText editText_data;//用户名
    public EditText editText_data2;//登录密码
    public EditText editText_data3; //重新输入密码

    /**
     * Created in onCreate on the main thread; every worker reports back through it with a what
     * code, because views may only be touched on the UI thread.
     */
    private Handler handler;
    /**
     * Starts empty so the click guard blocks every button until the worker in initListView_data
     * writes its first candidate ID.
     */
    private String id_CurrentCustomer = "";
    private String id_CurrentCustomerPass = "";
    private String phoneQuery;
    private String phoneNumber;
    private String password;
    private MyDB mydb;
    private String customerId;
    private String channelCode;
    private String createDateTime ;
    /**
     * Set to 2 before each insert and then replaced by the row count from executeUpdate; only the
     * value 1 counts as success.
     */
    private int executeSql_ResultCode;
    Boolean isRepeat;

    /**
     * Loop flag for initListView_data: it stays true while the current candidate ID still matches
     * an existing phonenumber.
     */
    Boolean  is_PhonenumberRepeat_id_CurrentCustomer = false;
    SQLiteDatabase db = null;
    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_register);

        TextView textview = findViewById(R.id.textView_Register_Login);
        textview.setOnClickListener(new LocationCheckedListener());

        textview = findViewById(R.id.textView_UserRegister_3);
        textview.setOnClickListener(new LocationCheckedListener());

        textview = findViewById(R.id.textView_UserRegister_4);
        textview.setOnClickListener(new LocationCheckedListener());

        //注册界面的用户登录用户名、登录密码；
        editText_data = findViewById(R.id.edittext_myPhone);
        editText_data2 = findViewById(R.id.edittext_password);
        initListView_data();

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg){
                super.handleMessage(msg);

                // Clears both the username and the password field after the name-exists toast.
                if(msg.what == 0){
                    Toast.makeText(MainActivityRegister.this, getString(R.string.app_name_SmallName) +":此名称已经存在，请重新输入",
                            Toast.LENGTH_SHORT).show();
                    editText_data.setText("");
                    editText_data2.setText("");
                }
                // Posted once the generated ID is unique; disabling the field keeps the submitted
                // username equal to that ID, overwriting anything typed earlier.
                if(msg.what == 8){
                    editText_data.setText(id_CurrentCustomer);
                    editText_data.setEnabled(false);//注册用户名，不允许修改
                }
                // Registration succeeded: this screen closes, the package's launch activity is
                // started with FLAG_ACTIVITY_CLEAR_TOP, and the current process is then killed, so
                // the app comes back up in a new process from its entry screen.
                if(msg.what == 2){
                    Toast.makeText(MainActivityRegister.this, getString(R.string.app_name_SmallName) +":保存成功", Toast.LENGTH_SHORT).show();
                    finish();
                    Intent i = getPackageManager().getLaunchIntentForPackage(getPackageName());//获取包名
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
                if(msg.what == 9){

                }
            }
        };

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true); //显示返回键
        actionBar.setTitle("新用户使用提醒"); //修改标题


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
            default:
        }
        return super.onOptionsItemSelected(item);
    }

    //    检查是否为重复的登录用户名
    public boolean isRepeat_byID(final String sql_i, final String sql_Value) {
        isRepeat = true;
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                // 连接服务器端口
                Connection conn = null;
                try {
                    conn = OperateSQLUnite.getConn();
                    Statement stmt = conn.createStatement();
                    ResultSet rs = stmt.executeQuery(sql_i);
                    if(rs.next()){
                        if(sql_Value.equals(rs.getString(1))){
                            isRepeat = true;
                        } }else {//不存在
                        isRepeat = false;
                    }
                    //关闭连接
                    stmt.close();
                    conn.close();
                } catch (SQLException e) {

                    e.printStackTrace();
                }
            }
        });
        thread.start();
        try {//等待查询结束，返回查询结果
            // Joining also makes the worker's write to isRepeat visible to this thread before the
            // value is returned.
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return isRepeat;
    }
//    获取当前Customer.id_CurrentCustomer

    private void initListView_data() {
        new Thread(new Runnable() {

            @Override
            public void run()

            {
                // 连接服务器端口
                Connection conn = null;
                try{

                    conn = OperateSQLUnite.getConn();
                    is_PhonenumberRepeat_id_CurrentCustomer = true;
                    Statement stmt=null;
                    while (is_PhonenumberRepeat_id_CurrentCustomer){
                        id_CurrentCustomer = OperateSQLUnite.get_CurrentIdRandom_8w();
                        // Any candidate containing '-' is discarded and redrawn before the
                        // database is queried about it.
                        while (id_CurrentCustomer.indexOf("-") > -1){
                            id_CurrentCustomer = OperateSQLUnite.get_CurrentIdRandom_8w();
                        }
                        phoneQuery = "SELECT phonenumber FROM bao_customer "+
                                "WHERE phonenumber='" + id_CurrentCustomer + "' ";

                        stmt = conn.createStatement();
                        ResultSet rs = stmt.executeQuery(phoneQuery);
                        // A returned row means the ID is already used as a phonenumber, so the
                        // outer loop draws again; only an empty result ends the loop.
                        if(rs.next()){
                        }else {//不存在

                            is_PhonenumberRepeat_id_CurrentCustomer = false;

                        }}
                    //关闭连接
                    stmt.close();
                    conn.close();
                    // Posted only after the loop ends; on SQLException nothing is posted and the
                    // username field stays editable.
                    Message msg = new Message();
                    msg.what = 8;
                    handler.sendMessage(msg);
                } catch (SQLException e) {

                    e.printStackTrace();
                }
            }
        }).start();

    }

    class LocationCheckedListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // Guards every button, the two navigation texts included, on a generated ID being
            // present.
            if(id_CurrentCustomer != null && !id_CurrentCustomer.equals("") ){

                if(v.getId() == R.id.textView_Register_Login)
                {executeSql_ResultCode = 2;


                    phoneNumber =editText_data.getText().toString();
                    password =editText_data2.getText().toString();
                    if(phoneNumber == null || phoneNumber.equals("")){
                        Toast.makeText(MainActivityRegister.this, getString(R.string.app_name_SmallName) +":用户编号不能为空",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }else {
                        // Username length must be 3 to 16: "ab" is rejected, "abc" passes, and a
                        // 17-character entry shows the toast and clears the field.
                        if (phoneNumber.length() < 3){
                            Toast.makeText(MainActivityRegister.this, getString(R.string.app_name_SmallName) +":用户编号必须大于2位，字母或数字组合",
                                    Toast.LENGTH_SHORT).show();
                            editText_data.setText("");
                            return;
                        }
                        if (phoneNumber.length() > 16){
                            Toast.makeText(MainActivityRegister.this, getString(R.string.app_name_SmallName) +":用户编号不能太长，必须小于16位",
                                    Toast.LENGTH_SHORT).show();
                            editText_data.setText("");
                            return;
                        }
                    }
                    if(password == null || password.equals("")){
                        Toast.makeText(MainActivityRegister.this, getString(R.string.app_name_SmallName) +":密码不能为空",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    else {
                        // Password length must be 2 to 16: "a" is rejected, "ab" passes, and
                        // anything longer than 16 clears the field.
                        if (password.length() < 2){
                            Toast.makeText(MainActivityRegister.this, getString(R.string.app_name_SmallName) +":密码不能太短，必须大于4位",
                                    Toast.LENGTH_SHORT).show();
                            editText_data2.setText("");
                            return;
                        }
                        if (password.length() > 16){
                            Toast.makeText(MainActivityRegister.this, getString(R.string.app_name_SmallName) +":密码不能太长，必须小于16位",
                                    Toast.LENGTH_SHORT).show();
                            editText_data2.setText("");
                            return;
                        }
                    }
                    // The insert runs on a worker thread; phoneNumber and password are set above
                    // before it starts and are only read inside it.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            channelCode = "168066";
                            // 连接服务器端口
                            Connection conn = null;

                            try {
                                conn = OperateSQLUnite.getConn();
                                // The row's id comes from get_CurrentId and its creation time from
                                // get_CurrentDateTime. The typed username fills both parameters 4
                                // (phonenumber) and 11 (customerID), and the remaining columns get
                                // fixed values.
                                customerId = OperateSQLUnite.get_CurrentId();
                                createDateTime = OperateSQLUnite.get_CurrentDateTime();
                                String Tsql = "insert into bao_customer (id, name, password, phonenumber, isNumber, " +
                                        "left_FocusClicktime, left_SelfClicktime, createDatetime, numberChannel," +
                                        "HelpPhone, customerID) values(?,?,?,?,?,?,?,?,?,?,?)";
                                PreparedStatement pstmt = conn.prepareStatement(Tsql);

                                pstmt.setString(1, customerId);
                                pstmt.setString(2, "整条街最靓");
                                pstmt.setString(3, password);
                                pstmt.setString(4, phoneNumber);
                                pstmt.setString(5, "0");
                                pstmt.setString(6, "6");
                                pstmt.setString(7, "6");
                                pstmt.setString(8, createDateTime);
                                pstmt.setString(9, channelCode);
                                pstmt.setString(10, "110");
                                pstmt.setString(11, phoneNumber);
                                // The returned row count replaces the preset 2; any count other
                                // than 1 posts nothing, and an SQLException only prints its trace,
                                // leaving the user on this screen without feedback.
                                executeSql_ResultCode = pstmt.executeUpdate();

                                //关闭连接
                                pstmt.close();
                                conn.close();
                                if(executeSql_ResultCode == 1){
                                    // The credentials go to MyDB only after the insert reported
                                    // one row; onUpgradeNew is called before add, whose third
                                    // argument is empty.
                                    mydb = new MyDB(MainActivityRegister.this);
                                    mydb.onUpgradeNew();
                                    mydb.add(phoneNumber, password, "");

                                    Message msg = new Message();
                                    msg.what = 2;
                                    handler.sendMessage(msg);
                                }
                            } catch (SQLException e) {

                                e.printStackTrace();

                            }
                        }
                    }).start();

                }
                if(v.getId() == R.id.textView_UserRegister_3)
                {
                    // Switches to the login screen and finishes this one, so Back from login does
                    // not return here.
                    Intent intent=new Intent();
                    intent.setClass(MainActivityRegister.this, MainActivity_userlogin.class); //设置跳转前和后的Activity 的名字
                    startActivity(intent);//开始跳转
                    finish();
                }
                if(v.getId() == R.id.textView_UserRegister_4)
                {
                    // Opens the tips screen without finishing, so Back returns to this form with
                    // its fields intact.
                    Intent intent=new Intent();
                    intent.setClass(MainActivityRegister.this, MainActivity_tips.class); //设置跳转前和后的Activity 的名字
                    startActivity(intent);//开始跳转
                }
            }

        }


    }

}
