/*
 * Loads the author description, payment account ID and phone for the customer ID passed in the
 * launching Intent, lets the user edit them, and writes them back to the bao_customer table. Both
 * the load and the save run JDBC on worker threads and report to the main thread through one
 * Handler: 1 fills the edit fields, 2 sets RESULT_OK and closes the screen, 3 shows a failure
 * toast. The writersign_5, writersign_6 and writersign_8 fields carry values between the threads
 * and the views: the loader fills them before sending 1, and the save copies the views into them
 * before starting its update thread.
 */
package com.example.booklassfreenovel.ui.writer;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import java.sql.ResultSet;
import java.sql.SQLException;

public class MainActivityWritersign extends AppCompatActivity {

    /**
     * Read from the "id_CurrentCustomer" Intent extra; when it is null or empty, both buttons do
     * nothing and the save is refused.
     */
    private String id_CurrentCustomer = null;

    TextView edittext_Writersign_close;
    TextView edittext_Writersign_apply;
    EditText edittext_Writersign_5;
    EditText edittext_Writersign_6;
    EditText edittext_Writersign_8;

    //1代表 作家有关个人信息初始化，2 提交成功，3 读取或提交失败
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_writersign);

        Intent intent = getIntent();
        id_CurrentCustomer = intent.getStringExtra("id_CurrentCustomer");

        edittext_Writersign_close = findViewById(R.id.edittext_Writersign_close);
        edittext_Writersign_close.setOnClickListener(new ClickListener());
        edittext_Writersign_apply = findViewById(R.id.edittext_Writersign_apply);
        edittext_Writersign_apply.setOnClickListener(new ClickListener());

        edittext_Writersign_5 = findViewById(R.id.edittext_Writersign_5);
        edittext_Writersign_6 = findViewById(R.id.edittext_Writersign_6);
        edittext_Writersign_8 = findViewById(R.id.edittext_Writersign_8);

        // Created on the main thread in onCreate, so handleMessage runs there and may touch the
        // views that the worker threads cannot.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if (msg.what == 1) {
                    edittext_Writersign_5.setText(writersign_5);
                    edittext_Writersign_6.setText(writersign_6);
                    // Only the phone value is turned from null into an empty string before
                    // display; the other two are passed to setText as read.
                    if (writersign_8 == null) { writersign_8 ="";}
                    edittext_Writersign_8.setText(writersign_8);
                } else  if (msg.what == 2) {
                    // 签约信息提交成功
                    MainActivityWritersign.this.setResult(RESULT_OK);
                    Toast.makeText(
                            MainActivityWritersign.this,
                            getString(R.string.app_name_SmallName) + ": 恭喜, 签约信息已经提交上传，现在去发表作品",
                            Toast.LENGTH_SHORT)
                            .show();
                    MainActivityWritersign.this.finish();
                } else if (msg.what == 3) {
                    Toast.makeText(MainActivityWritersign.this, getString(R.string.app_name_SmallName) + ": 签约信息读取或提交失败，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
        };

        // Must come after the Handler is built, because the loader thread posts to handler when it
        // ends.
        initListView_data();

        ActionBar actionBar = getSupportActionBar();
        //启动Activity后,在应用程序图标的左侧显示一个向左的小箭头
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("签约作家信息");

    }


    // 标题栏返回按钮事件
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The home item is the up arrow enabled below; it closes the screen without saving, and
        // the super call still runs and supplies the return value.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }


    /**
     * Buffer shared with the worker threads, filled from query columns 8, 9 and 11, that is
     * authordescribe, authorzhifubaoID and telephone, which the update later writes back in that
     * order.
     */
    String writersign_5;
    String writersign_6;
    String writersign_8;
    //1 作家个人相关信息 第一阶段 初始化
    private void initListView_data() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                Connection connent_sqlserver = OperateSQLUnite.getConn();

                String sql = null;
                sql = "SELECT id, customerID, password, authorRealName, authornickname, authorsexual, authorxueli, authordescribe, authorzhifubaoID, authorNumberID, telephone FROM bao_customer " +
                        "WHERE customerID=?  " ;

                try {

                    PreparedStatement statement = connent_sqlserver.prepareStatement(sql);
                    statement.setString(1, id_CurrentCustomer);
                    ResultSet resultSet = statement.executeQuery();

                    // Only the first matching row is read; with no match the three values keep
                    // whatever they held before, null on first load, and message 1 is still sent.
                    if (resultSet.next()) {
                        writersign_5 = resultSet.getString(8);
                        writersign_6 = resultSet.getString(9);
                        writersign_8 = resultSet.getString(11);
                    }
                    statement.close();
                    connent_sqlserver.close();

                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);

                } catch (SQLException e) {
                    e.printStackTrace();
                    // Any SQLException, from prepare, query or close, ends here, so the user sees
                    // the message-3 toast and the fields stay blank.
                    OperateSQLUnite.closeAllUpdate_ConnPst(connent_sqlserver, null); // 连接关闭时其语句一并关闭
                    handler.sendEmptyMessage(3);
                }
            }
        }).start();
    }


    /* 提交数据到服务器 */
    public void ItemSelected_Pagesave(final String customerID) {

        // Null and empty IDs are tested in separate steps so that equals is never called on null;
        // both stop the save with the same toast.
        if (id_CurrentCustomer == null) { //  Toast 提示 如果 customerID 为空，即用户没有登录
            Toast.makeText(MainActivityWritersign.this, getString(R.string.app_name_SmallName) + ": 用户编号为 null，请联系客服", Toast.LENGTH_SHORT).show();
            return;
        }
        if (id_CurrentCustomer.equals("")) { //  Toast 提示 如果 customerID 为空，即用户没有登录
            Toast.makeText(MainActivityWritersign.this, getString(R.string.app_name_SmallName) + ": 用户编号为 null，请联系客服", Toast.LENGTH_SHORT).show();
            return;
        }

        // The values sent are those in the views when the button was pressed, copied here on the
        // main thread before the dialog opens; the worker thread reads these fields, not the
        // views.
        writersign_5 = edittext_Writersign_5.getText().toString();
        writersign_6 = edittext_Writersign_6.getText().toString();
        writersign_8 = edittext_Writersign_8.getText().toString();
        if (writersign_8 == null) { writersign_8 ="";}

        /** 提示 1*/
        new AlertDialog.Builder(MainActivityWritersign.this).setTitle("提交签约信息").setMessage("确定要(提交签约信息)吗？")
                /** 选项一 1*/
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The update runs on its own thread because Android rejects network calls
                        // on the main thread; the result reaches the UI only through handler.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Connection connent_sqlserverl = OperateSQLUnite.getConn();
                                String sql = null;
                                // Placeholders are bound as 1 description, 2 payment ID, 3 phone,
                                // 4 customer ID; the row count from executeUpdate is not checked,
                                // so an ID that matches no row still reports success with message
                                // 2.
                                sql = "update bao_customer SET " +
                                        " authordescribe=?, " +
                                        " authorzhifubaoID=? " +
                                        ", telephone=? " +
                                        "WHERE customerID=? ";

                                try {
                                    PreparedStatement preparedStatement = connent_sqlserverl.prepareStatement(sql);
                                    preparedStatement.setString(1, writersign_5);
                                    preparedStatement.setString(2, writersign_6);
                                    preparedStatement.setString(3, writersign_8);
                                    preparedStatement.setString(4, id_CurrentCustomer);
                                    preparedStatement.executeUpdate();

                                    preparedStatement.close();
                                    connent_sqlserverl.close();

                                    Message msg = new Message();
                                    msg.what = 2;
                                    handler.sendMessage(msg);

                                } catch (SQLException e) {
                                    e.printStackTrace();
                                    OperateSQLUnite.closeAllUpdate_ConnPst(connent_sqlserverl, null); // 连接关闭时其语句一并关闭
                                    // On failure the screen stays open with the user's edits
                                    // intact, so the user can press apply again.
                                    handler.sendEmptyMessage(3);
                                }
                            }
                        }).start();
                    }
                })

                /** 选项二 2*/
                .setNegativeButton("再想想", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling only closes the dialog; the values copied from the views stay
                        // in the shared fields until the next load or save.
                        dialog.dismiss();
                    }
                }).show();

    }


    /**
     * 点击监听类
     */
    class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Guards both buttons, so without a customer ID even the close button does nothing.
            if (id_CurrentCustomer != null && !id_CurrentCustomer.equals("")) {
                switch (v.getId()) {
                    case R.id.edittext_Writersign_apply:
                        // Only the payment ID field is required; for example, an empty description
                        // with a payment ID of one character passes and reaches the confirmation
                        // dialog.
                        if (edittext_Writersign_6.getText().toString().length() < 1) {
                            //  Toast 提示 支付宝ID 未填写
                            Toast.makeText(
                                    MainActivityWritersign.this,
                                    getString(R.string.app_name_SmallName) + ":支付宝ID 填写错误，否则无法接收稿费",
                                    Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            ItemSelected_Pagesave(id_CurrentCustomer);
                        }
                        break;
                    case R.id.edittext_Writersign_close:
                        // Closing here sets no result, so the caller receives the default
                        // RESULT_CANCELED.
                        MainActivityWritersign.this.finish();
                        break;
                }
            }
        }
    }


}
