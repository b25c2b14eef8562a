/*
 * Shows a full-screen splash for 2.5 seconds and then opens either the first-run tips screen or
 * the main navigation screen. onCreate reads the local user's name from MyDB, and a null, empty or
 * "newuser" name marks a first run. On a first run, initListView_data starts a background thread
 * that picks an unused random customer ID on the server, inserts the customer row, grants starting
 * score, and stores the new account locally. The delayed navigation does not wait for that thread;
 * both only share the is_FirstNewUser flag and the ID fields.
 */
package com.example.booklassfreenovel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.example.booklassfreenovel.MainActivityNavPagenew;
import com.example.booklassfreenovel.MainActivityUsertips;
import com.example.booklassfreenovel.R;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class SplashActivity extends AppCompatActivity {
    AddorReduceScoreClass addorReduceScore;
    /**
     * Row count returned by the server insert; a value of 1 means exactly one customer row was
     * created.
     */
    private int executeSql_ResultCode;
    private MyDB mydb;

    /**
     * Empty until read from MyDB, then replaced by the generated ID on a first run.
     */
    private String id_CurrentCustomer = "";
    private String id_CurrentCustomerPass = "";
    /**
     * Set only in onCreate before the thread starts; it picks the screen that opens after the
     * delay.
     */
    Boolean is_FirstNewUser = false;
    /**
     * Loop flag for ID generation: true while the candidate ID already exists on the server.
     */
    Boolean is_PhonenumberRepeat_id_CurrentCustomer = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // 全屏显示

        //获取当前用户名 判断数据库
        mydb = new MyDB(this);
        // get(0) needs at least one local user row, or this line throws before the splash appears.
        id_CurrentCustomer=mydb.getAllData_LocalUser().get(0).getName();

        if(id_CurrentCustomer==null){  is_FirstNewUser=true;}
        else if(id_CurrentCustomer.equals("newuser") || id_CurrentCustomer.equals("")){ is_FirstNewUser=true; }

        //新用户数据库初始化
        if(is_FirstNewUser) {
            // Runs on its own thread, so onCreate returns at once and the splash timer starts
            // without waiting for the network.
            initListView_data();
        }

        //闪屏展示2.5秒
        new Handler().postDelayed(new Runnable() {
            // Runs on the main thread after 2500 ms; finish() removes the splash so Back does not
            // return to it.
            @Override
            public void run() {
                //闪屏结束
                if(is_FirstNewUser){
                    //新用户
                    Intent intent = new Intent(SplashActivity.this, MainActivityUsertips.class);
                    startActivity(intent);
                    finish();
                } else{
                    //启动应用程序主界面
                    Intent intent = new Intent(SplashActivity.this, MainActivityNavPagenew.class);
                    startActivity(intent);
                    finish();
                }
            }
        }, 2500);
    }

    //*****************************服务器连接相关***************************************
    //注册新用户
    private void initListView_data(){
        //开启访问线程
        Thread thread = new Thread(new Runnable() {
            // Holds the statement across loop iterations so the last one can be closed after the
            // loop ends.
            Statement mState = null;
            @Override
            public void run() {
                Connection conn1 = OperateSQLUnite.getConn();//获取连接数据库接口
                try{
                    //查询是否有重号用户id并获取唯一id
                    is_PhonenumberRepeat_id_CurrentCustomer = true;
                    //用户id查重
                    while(is_PhonenumberRepeat_id_CurrentCustomer){
                        // A candidate is regenerated until it contains no "-"; the password is
                        // taken from characters 6 to 9, so every candidate must be at least 10
                        // characters long.
                        id_CurrentCustomer=OperateSQLUnite.get_CurrentIdRandom_10w();
                        id_CurrentCustomerPass=id_CurrentCustomer.substring(6,10);
                        while( id_CurrentCustomer.indexOf("-") >-1 ){
                            id_CurrentCustomer=OperateSQLUnite.get_CurrentIdRandom_10w();
                            id_CurrentCustomerPass=id_CurrentCustomer.substring(6,10);
                        }
                        // Any matching row means the ID is taken, and the outer loop draws a new
                        // one.
                        String selectNumberString = "SELECT customerID FROM bao_customer WHERE customerID='" + id_CurrentCustomer + "' ";
                        mState = conn1.createStatement();
                        ResultSet rs0 = mState.executeQuery(selectNumberString);
                        if(rs0.next())  is_PhonenumberRepeat_id_CurrentCustomer=true; //有号
                        else {
                            is_PhonenumberRepeat_id_CurrentCustomer=false;
                            //更新记录至服务器
                            PreparedStatement ps = null;
                            // The row key comes from get_CurrentId and is separate from the random
                            // customerID that the user sees.
                            String id=OperateSQLUnite.get_CurrentId();
                            String createDatetime=OperateSQLUnite.get_CurrentDateTime();
                            String sql = "insert into bao_customer (id, authornickname, password, customerID, isNumber, createDatetime, numberChannel,score,left_Clicktime) values(?,?,?,?,?,?,?,?,?) ";
                            ps = conn1.prepareStatement(sql);
                            ps.setString(1, id  );
                            ps.setString(2,"江南少侠"  );
                            ps.setString(3,id_CurrentCustomerPass  );
                            ps.setString(4,id_CurrentCustomer   );
                            ps.setString(5,"0"  );
                            ps.setString(6,createDatetime  );
                            ps.setString(7,"168066"  );
                            ps.setString(8,"8"  );
                            ps.setString(9,"2"  );
                            // The score grant below runs whatever count is returned here; only the
                            // local save depends on it.
                            executeSql_ResultCode = ps.executeUpdate();

                            //送新用户积分
                            addorReduceScore = new AddorReduceScoreClass();
                            addorReduceScore.addorReduceScore(id_CurrentCustomer,"送新用户积分","108000","1");

                            ps.close();

                            if(executeSql_ResultCode == 1) {
                                // onUpgradeNew is called before add, so the new user is written
                                // after the local store is reset.
                                mydb = new MyDB(SplashActivity.this);
                                mydb.onUpgradeNew();
                                mydb.add(id_CurrentCustomer, id_CurrentCustomerPass, "江南少侠"); //新用户
                            }
                        }
                    }
                    mState.close();
                    conn1.close();
                }catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }


}
