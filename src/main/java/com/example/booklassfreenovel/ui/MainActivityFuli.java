/*
 * Runs a rewards screen with a prize draw and a daily sign-in for the first locally stored user.
 * onCreate wires every tappable view to one LocationCheckedListener, then starts two background
 * reads. iniCustomer_data loads the user's remaining draws and last sign-in date. initSystemTables
 * loads one row of prize labels and scores into bao_SystemParameter, which the handler copies into
 * the text views on the main thread. Taps are ignored until the customer read sets
 * customer_Loaded. A draw decrements the count, writes it back on a thread and picks a winning
 * cell; a sign-in writes today's date on a thread and awards a fixed score through
 * AddorReduceScoreClass.
 */
package com.example.booklassfreenovel.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.example.booklassfreenovel.R;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

public class MainActivityFuli extends AppCompatActivity {

    TextView
            textview_ADsblow_text1,
            textview_ADsblow_text2,
            textview_ADs_text1,
            textview_ADs_text2,
            textview_ADs_text3,
            textview_ADs_text4,
            textview_ADs_text5,
            textview_ADs_text6,
            textview_ADs_text7,
            textview_ADs_text8,
            textview_ADs_text9,
            edittext_Ads_Tips;

    ImageView
            image_ADsblow_1,
            image_ADsblow_2,
            image_ADs_5;

    //标识本页的内容是否需要刷新
    private boolean this_Page_To_Flash = true;
    //剩余的抽奖次数
    private int left_FocusClicktime = 0;
    /**
     * Local store; onCreate takes the first user from it and uses that user's name as the customer
     * id, so onCreate needs at least one local user.
     */
    private MyDB mydb;
    /**
     * Filled by initSystemTables with column values in column order: even slots 0 to 14 hold the
     * eight prize labels, each following odd slot holds that prize's score, and slot 18 holds the
     * tip text. All slots are set to empty strings before each load, so the handler can test slot
     * 0 for a missing row.
     */
    private String[] bao_SystemParameter = new String[40];   //从奖品表读取的参数
    /**
     * Customer id; when it is null or empty, every tap in the listener does nothing.
     */
    private String id_CurrentCustomer;
    /**
     * Score text of the last cell lit by the draw; this is the value that gets awarded.
     */
    private String score_value = "0";
    AddorReduceScoreClass addorReduceScore;
    /**
     * Last sign-in date, as read from or written to bao_customer. It is compared by string
     * equality with OperateSQLUnite.get_CurrentDateString(), which is also the value
     * function_to_Assign stores, so both sides share one format.
     */
    private String assign_datetime;
    /**
     * Becomes true once a sign-in happens or today's date is found, so repeat taps on this screen
     * are refused without another date compare.
     */
    private Boolean isAlready_Assign = false;
    //后台读到用户的抽奖次数和签到日期后才能签到、抽奖
    private volatile boolean customer_Loaded = false;


    /**
     * Runs on the main thread, where the views may be touched; message 1 comes from
     * initSystemTables after the prize row is read.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1){

                // Slot 0 is still empty when the table had no row, and in that case the views keep
                // their layout text.
                if(bao_SystemParameter[0].length() > 0){

                    edittext_Ads_Tips.setText(bao_SystemParameter[18]);
                    // Labels go to the cells in the order text1, text2, text3, text6, text9,
                    // text8, text7, text4. getScore_changetextviewcolor steps through the cells in
                    // the same order, so slot 2k is the label of the cell whose score is slot
                    // 2k+1.
                    textview_ADs_text1.setText(bao_SystemParameter[0]);
                    textview_ADs_text2.setText(bao_SystemParameter[2]);
                    textview_ADs_text3.setText(bao_SystemParameter[4]);
                    textview_ADs_text6.setText(bao_SystemParameter[6]);
                    textview_ADs_text9.setText(bao_SystemParameter[8]);
                    textview_ADs_text8.setText(bao_SystemParameter[10]);
                    textview_ADs_text7.setText(bao_SystemParameter[12]);
                    textview_ADs_text4.setText(bao_SystemParameter[14]);

                }

            }

        }
    };


    /**
     * One listener class serves all six tappable views. Each text view's empty case falls through
     * into its image's case, so the text and the image trigger the same action.
     */
    class LocationCheckedListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            if(id_CurrentCustomer == null || id_CurrentCustomer.equals("")){

            }else{

                Intent intent = new Intent();
                switch (v.getId()) {

                    case R.id.textview_ADs_text5:{
                    }
                    case R.id.image_ADs_5:{

                        // The draw count is unknown until iniCustomer_data finishes, so taps made
                        // before that are dropped.
                        if(!customer_Loaded){
                            break;
                        }
                        // Both draw views are disabled before the draw so a second tap cannot
                        // start another one; they are enabled again only if draws remain.
                        image_ADs_5.setEnabled(false);
                        textview_ADs_text5.setEnabled(false);

                        if (left_FocusClicktime > 0) {

                            Toast.makeText(MainActivityFuli.this, getString(R.string.app_name_SmallName) + ": ~~~ 抽奖中 ~~~",
                                    Toast.LENGTH_SHORT).show();

                            // The decrement must come before function_left_FocusClicktime, because
                            // its thread builds the UPDATE from this field. Example: with 1 draw
                            // left, 0 is written and both views stay disabled.
                            left_FocusClicktime = left_FocusClicktime - 1;

                            function_left_FocusClicktime();

                            //还有抽奖次数时可以继续抽奖
                            image_ADs_5.setEnabled(left_FocusClicktime > 0);
                            textview_ADs_text5.setEnabled(left_FocusClicktime > 0);
                        }
                        else{
                            showAlert(MainActivityFuli.this, "提醒：赠送的抽奖特权 剩余次数为 0，请关注下次活动公告");
                        }
                        break;

                    }

                    case R.id.textview_ADsblow_text1:{
                    }
                    case R.id.image_ADsblow_1:{

                        if(!customer_Loaded){
                            break;
                        }
                        String today = OperateSQLUnite.get_CurrentDateString();

                        // An empty stored date means the customer has never signed in, which
                        // clears any earlier refusal.
                        if(assign_datetime == null || assign_datetime.equals("")){

                            isAlready_Assign = false;
                        }

                        if(isAlready_Assign){

                            showAlert(MainActivityFuli.this, "提醒：今天已经签到了，不能再次签到");
                        }else{

                            if(assign_datetime == null || assign_datetime.equals("")){

                                isAlready_Assign = true;
                                function_to_Assign();
                                assign_datetime = today;
                            }else{

                                // A stored date equal to today means the customer already signed
                                // in today, whether on this screen or in an earlier session.
                                if(assign_datetime.equals(today)){

                                    showAlert(MainActivityFuli.this, "提醒：今天已经签到了，不能再次签到");
                                    isAlready_Assign = true;
                                }else{

                                    isAlready_Assign = true;
                                    function_to_Assign();
                                    // Keeps the local copy in step with the date
                                    // function_to_Assign stores.
                                    assign_datetime = today;
                                }

                            }


                        }
                        break;
                    }

                    case R.id.textview_ADsblow_text2:{
                    }
                    case R.id.image_ADsblow_2:{


                        // Opens the personal info screen with the customer id; unlike the other
                        // two actions, this one does not wait for customer_Loaded.
                        intent.setClass(MainActivityFuli.this, MainActivityPersionalinfo.class);
                        intent.putExtra("id_CurrentCustomer", id_CurrentCustomer);
                        startActivity(intent);
                        break;
                    }

                    default:
                        break;
                }
            }

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_fuli);

        mydb = new MyDB(this);
        // The first local user's name becomes the customer id.
        List<User> users = mydb.getAllData_LocalUser();
        id_CurrentCustomer = users.get(0).getName();

        edittext_Ads_Tips = findViewById(R.id.edittext_Ads_Tips);
        textview_ADs_text1 = findViewById(R.id.textview_ADs_text1);
        textview_ADs_text2 = findViewById(R.id.textview_ADs_text2);
        textview_ADs_text3 = findViewById(R.id.textview_ADs_text3);
        textview_ADs_text4 = findViewById(R.id.textview_ADs_text4);
        textview_ADs_text5 = findViewById(R.id.textview_ADs_text5);
        textview_ADs_text6 = findViewById(R.id.textview_ADs_text6);
        textview_ADs_text7 = findViewById(R.id.textview_ADs_text7);
        textview_ADs_text8 = findViewById(R.id.textview_ADs_text8);
        textview_ADs_text9 = findViewById(R.id.textview_ADs_text9);

        image_ADs_5 = findViewById(R.id.image_ADs_5);
        // Each view gets its own listener instance; the instances hold no state, so they all
        // behave alike.
        image_ADs_5.setOnClickListener(new LocationCheckedListener());
        textview_ADs_text5.setOnClickListener(new LocationCheckedListener());

        textview_ADsblow_text1 = findViewById(R.id.textview_ADsblow_text1);
        textview_ADsblow_text2 = findViewById(R.id.textview_ADsblow_text2);
        textview_ADsblow_text1.setOnClickListener(new LocationCheckedListener());
        textview_ADsblow_text2.setOnClickListener(new LocationCheckedListener());

        image_ADsblow_1 = findViewById(R.id.image_ADsblow_1);
        image_ADsblow_2 = findViewById(R.id.image_ADsblow_2);
        image_ADsblow_1.setOnClickListener(new LocationCheckedListener());
        image_ADsblow_2.setOnClickListener(new LocationCheckedListener());

        // Both loads start only after all views are found, because their results are later shown
        // in or checked against these views.
        iniCustomer_data();

        // this_Page_To_Flash starts true, so the prize table is read once per activity instance.
        if(this_Page_To_Flash){

            initSystemTables();

            this_Page_To_Flash = false;
        }



        ActionBar actionBar = getSupportActionBar();
        // The home-as-up arrow is handled in onOptionsItemSelected, which closes the screen.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("福利");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 处理返回按钮点击事件
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 初始化所有的系统参数表
     */
    private void initSystemTables(){

        // Cleared first, so slot 0 reads empty if the query returns no row or fails.
        for(int i=0; i<bao_SystemParameter.length; i++){

            bao_SystemParameter[i] = "";
        }

        // The JDBC calls run off the main thread; their results reach the views only through
        // handler.
        new Thread(new Runnable() {
            @Override
            public void run() {

                Connection con = OperateSQLUnite.getConn();
                try{

                    String sql = "SELECT * from bao_jiangpin";
                    Statement stmt = con.createStatement();

                    ResultSet rs = stmt.executeQuery(sql);
                    ResultSetMetaData rsmd = rs.getMetaData();

                    int columnCount = rsmd.getColumnCount();

                    // Only the first row is used. Column i+1 goes to slot i because JDBC columns
                    // count from 1, and the array has 40 slots, so the table can have at most 40
                    // columns.
                    if(rs.next()){

                        for(int i=0; i<columnCount; i++){

                            bao_SystemParameter[i] = rs.getString(i+1);
                        }

                    }
                    stmt.close();
                    con.close();

                    // Sent only after a successful read; on SQLException no message is sent and
                    // the labels stay as laid out.
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
                catch (SQLException throwables) {
                    throwables.printStackTrace();
                    OperateSQLUnite.closeAllUpdate_ConnPst(con, null);  //出错时也关闭连接
                }
            }
        }).start();

    }


    /**
     * 抽奖完毕：点亮中奖区域
     */
    public void getScore_changetextviewcolor(){

        // Math.random()*8 lies in [0,8), so stopCount is 17 to 24, each value equally likely; the
        // two clamps below never change a value in that range.
        int stopCount=(int)(Math.random() * 8 + 1 + 2 * 8);//计算得到17到24次的停止随机次数

        if(stopCount < 2 * 8 + 1){

            stopCount = 2 * 8 + 1;
        }
        if(stopCount > 3 * 8){

            stopCount = 3 * 8;
        }

        // Three values are remapped: 17 to 24, 21 to 19 and 23 to 19. That leaves only 18, 19, 20,
        // 22 and 24, with 19 the most likely (3 in 8) and 24 next (2 in 8). Because stopCount % 8
        // picks the final cell, remainders 1, 5 and 7 never occur, so text1, text9 and text7 never
        // win.
        if(stopCount == 2 * 8 + 1){

            stopCount = 3 * 8;
        }
        if(stopCount == (2 * 8 + 5)){

            stopCount = 3 * 8 - 5;
        }
        if(stopCount == 3 * 8 - 1){

            stopCount = 3 * 8 - 5;
        }

        String result = "";

        int i = 1;
        // Each pass paints all eight cells black, then paints cell i % 8 red and records its label
        // and score. The loop stops after pass stopCount, so only the last cell's values survive.
        // Example: stopCount 19 ends at 19 % 8 = 3, which lights textview_ADs_text3 and awards
        // slot 5. All passes run inside this one call on the main thread.
        while(true){

            try{

                if(i < stopCount + 1){

                    textview_ADs_text1.setTextColor(Color.parseColor("#000000"));
                    textview_ADs_text2.setTextColor(Color.parseColor("#000000"));
                    textview_ADs_text3.setTextColor(Color.parseColor("#000000"));
                    textview_ADs_text4.setTextColor(Color.parseColor("#000000"));
                    textview_ADs_text6.setTextColor(Color.parseColor("#000000"));
                    textview_ADs_text7.setTextColor(Color.parseColor("#000000"));
                    textview_ADs_text8.setTextColor(Color.parseColor("#000000"));
                    textview_ADs_text9.setTextColor(Color.parseColor("#000000"));

                    int value_int = i%8;

                    if(value_int == 1){

                        textview_ADs_text1.setTextColor(Color.parseColor("#E53935"));
                        result = textview_ADs_text1.getText().toString();
                        score_value = bao_SystemParameter[1];
                    }
                    if(value_int == 2){

                        textview_ADs_text2.setTextColor(Color.parseColor("#E53935"));
                        result = textview_ADs_text2.getText().toString();
                        score_value = bao_SystemParameter[3];
                    }
                    if(value_int == 3){

                        textview_ADs_text3.setTextColor(Color.parseColor("#E53935"));
                        result = textview_ADs_text3.getText().toString();
                        score_value = bao_SystemParameter[5];
                    }
                    if(value_int == 4){

                        textview_ADs_text6.setTextColor(Color.parseColor("#E53935"));
                        result = textview_ADs_text6.getText().toString();
                        score_value = bao_SystemParameter[7];
                    }
                    if(value_int == 5){

                        textview_ADs_text9.setTextColor(Color.parseColor("#E53935"));
                        result = textview_ADs_text9.getText().toString();
                        score_value = bao_SystemParameter[9];

                    }
                    if(value_int == 6){

                        textview_ADs_text8.setTextColor(Color.parseColor("#E53935"));
                        result = textview_ADs_text8.getText().toString();
                        score_value = bao_SystemParameter[11];
                    }
                    if(value_int == 7){

                        textview_ADs_text7.setTextColor(Color.parseColor("#E53935"));
                        result = textview_ADs_text7.getText().toString();
                        score_value = bao_SystemParameter[13];
                    }
                    if(value_int == 0){

                        textview_ADs_text4.setTextColor(Color.parseColor("#E53935"));
                        result = textview_ADs_text4.getText().toString();
                        score_value = bao_SystemParameter[15];
                    }

                }else{

                    break;
                }

                i = i + 1;
            }
            catch(Exception e){

                // Any exception during a pass ends the whole process.
                System.exit(0);
            }

        }

        // The chosen score is awarded through AddorReduceScoreClass with a draw description, and
        // the alert shows the winning label.
        addorReduceScore = new AddorReduceScoreClass();
        addorReduceScore.addorReduceScore(id_CurrentCustomer, "抽奖赠送积分", score_value, "1");

        showAlert(this, "恭喜您获得赠送的礼品或积分("+ result +")");

    }


    /**
     *  初始化Customer的获奖资格
     */
    private void iniCustomer_data(){

        // Reset before the background read, so a customer with no row in bao_customer gets zero
        // draws and is treated as never signed in.
        left_FocusClicktime = 0;
        assign_datetime = "";

        // For a null, empty or "newuser" id the read is skipped, so customer_Loaded stays false
        // and draw and sign-in taps are ignored.
        if(id_CurrentCustomer == null || id_CurrentCustomer.equals("newuser") || id_CurrentCustomer.equals("")){

        }else{

            new Thread(new Runnable() {
                @Override
                public void run() {

                    Connection con = OperateSQLUnite.getConn();
                    String sql = "SELECT left_Clicktime,assign_datetime FROM bao_customer WHERE customerID=? ";
                    try{

                        PreparedStatement stmt = con.prepareStatement(sql);
                        stmt.setString(1, id_CurrentCustomer);
                        ResultSet rs = stmt.executeQuery();

                        //获得参数
                        if(rs.next()){

                            left_FocusClicktime = rs.getInt(1);
                            assign_datetime = rs.getString(2);
                        }
                        // Set after both fields, even when no row matched. Because the field is
                        // volatile, this write also makes those two values visible to the main
                        // thread once it reads true. If the query throws, the flag stays false and
                        // the taps stay ignored.
                        customer_Loaded = true;

                        stmt.close();
                        con.close();

                    }
                    catch (SQLException throwables) {
                        throwables.printStackTrace();
                    }
                }
            }).start();

        }

    }

    private void showAlert(Context context, String message){

        showAlert(context, message, null);
    }

    /**
     * Shows a dialog with one confirm button; dismissListener may be null, which is what the
     * one-argument overload passes.
     */
    private void showAlert(Context context, String message, final DialogInterface.OnDismissListener dismissListener){

        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.confirm, null)
                .setOnDismissListener(dismissListener)
                .show();
    }


    /**
     * Writes the already decremented count on a background thread, then runs the draw at once on
     * the caller's thread without waiting for the write.
     */
    public void function_left_FocusClicktime(){

        new Thread(new Runnable() {
            @Override
            public void run() {

                Connection con = OperateSQLUnite.getConn();
                // The count is read from the field when the thread builds the statement, not when
                // this method is called.
                String sql = "UPDATE bao_customer SET " +
                        "left_Clicktime = '" + left_FocusClicktime + "'  "+
                        "WHERE customerID=?";
                try{

                    PreparedStatement stmt2 = con.prepareStatement(sql);
                    stmt2.setString(1, id_CurrentCustomer);
                    stmt2.executeUpdate();
                    stmt2.close();
                    con.close();
                }
                catch (SQLException throwables) {
                    throwables.printStackTrace();
                    OperateSQLUnite.closeAllUpdate_ConnPst(con, null);  //出错时也关闭连接
                }
            }
        }).start();

        getScore_changetextviewcolor();

    }


    /**
     * Stores today's date for the customer on a background thread, then at once awards the fixed
     * sign-in score and shows the success alert. Neither step waits for the date write, and a
     * failed write is only printed.
     */
    public void function_to_Assign(){

        new Thread(new Runnable() {
            @Override
            public void run() {


                Connection con = OperateSQLUnite.getConn();
                String sql = "UPDATE bao_customer SET " +
                        "assign_datetime = '" + OperateSQLUnite.get_CurrentDateString() + "'  "+
                        "WHERE customerID=?";
                try{

                    PreparedStatement stmt2 = con.prepareStatement(sql);
                    stmt2.setString(1, id_CurrentCustomer);
                    stmt2.executeUpdate();
                    stmt2.close();
                    con.close();

                }
                catch (SQLException throwables) {
                    throwables.printStackTrace();
                }
            }
        }).start();

        addorReduceScore = new AddorReduceScoreClass();
        addorReduceScore.addorReduceScore(id_CurrentCustomer, "签到赠送积分", "9988", "1");

        showAlert(this, "签到成功，恭喜您获得赠送的礼品或积分");
    }




}
