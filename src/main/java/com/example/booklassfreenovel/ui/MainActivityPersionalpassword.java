/*
 * Changes the login password of the customer whose ID arrives in the launching Intent extra
 * "id_CurrentCustomer". A tap on the confirm text reads the old and new password fields and, on
 * the UI thread, rejects empty values or values longer than 16 characters. It then starts a worker
 * thread that fetches the stored password from bao_customer and writes the new one only if the
 * stored value equals the typed old password. The worker never touches views; it posts what 0
 * (success, close the screen) or what 1 (wrong old password, clear that field) to the Handler
 * built in onCreate. oldPassword and newPassword are set on the UI thread before the worker
 * starts, and the worker only reads them.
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

// （修改密码）
public class MainActivityPersionalpassword extends AppCompatActivity {

    /**
     * Built in onCreate on the main thread, so handleMessage runs there; the worker thread goes
     * through it because Toast, setText and finish must run on the UI thread.
     */
    private Handler handler;

    /**
     * Null when the Intent lacks the extra; the click listener then does nothing at all and shows
     * no message.
     */
    private String id_CurrentCustomer;
    private String oldPassword;
    private String newPassword;
    /**
     * Written only by the worker and reset to an empty string before each lookup. When no row
     * matches the ID, the comparison with a non-empty old password fails and the user sees the
     * wrong-password toast.
     */
    private String storedPassword;
    private boolean isCorrectCustomer =false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_persionalpassword);

        TextView textview = findViewById(R.id.text_Persionaleditpassword_agreeok);

        // The handler is assigned further down in this same onCreate, and clicks are only
        // delivered after onCreate returns, so it is set before any worker can post to it.
        textview.setOnClickListener(new MainActivityPersionalpassword.LocationCheckedListener());
        Intent intent = getIntent();
        id_CurrentCustomer = intent.getStringExtra("id_CurrentCustomer");


        handler = new Handler() {
            @Override
            public void handleMessage(Message msg){
                super.handleMessage(msg);

                // Sent after the update ran; finish returns to the previous screen.
                if(msg.what == 0){
                    Toast.makeText(MainActivityPersionalpassword.this, getString(R.string.app_name_SmallName) +": 恭喜，修改成功",
                            Toast.LENGTH_SHORT).show();
                    finish();
                }
                // Sent when the stored password differs; only the old-password field is cleared,
                // and the new one is kept for the retry.
                if(msg.what == 1){
                    Toast.makeText(MainActivityPersionalpassword.this, getString(R.string.app_name_SmallName) +": 原始密码错误",
                            Toast.LENGTH_SHORT).show();
                    EditText text_old = findViewById(R.id.text_Persionaleditpassword_before);
                    text_old.setText("");
                }
            }
        };

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true); //显示返回键
        actionBar.setTitle("修改用户登录密码"); //修改标题

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // The action-bar back arrow enabled in onCreate arrives as android.R.id.home and just
        // closes the screen; every item still goes on to the superclass.
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
            default:
        }
        return super.onOptionsItemSelected(item);
    }

    class LocationCheckedListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Taps are ignored while no customer ID is known, because both SQL statements are
            // keyed on it.
            if(id_CurrentCustomer != null && !id_CurrentCustomer.equals("") ){

                if(v.getId() == R.id.text_Persionaleditpassword_agreeok)
                {EditText text = findViewById(R.id.text_Persionaleditpassword_before);
                    oldPassword =  text.getText().toString();
                    EditText text1 = findViewById(R.id.text_Persionaleditpassword_new);
                    newPassword =  text1.getText().toString();
                    if(oldPassword  == null || oldPassword .equals("")){
                        Toast.makeText(MainActivityPersionalpassword.this, getString(R.string.app_name_SmallName) +":原始密码不能为空",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }else {
                        // Up to 16 characters pass: a 16-character entry continues, while a
                        // 17-character one shows the toast and clears the field.
                        if (oldPassword.length() > 16){
                            Toast.makeText(MainActivityPersionalpassword.this, getString(R.string.app_name_SmallName) +":原始密码不能太长，必须小于16位",
                                    Toast.LENGTH_SHORT).show();
                            text.setText("");
                            return;
                        }
                    }
                    if(newPassword  == null || newPassword.equals("")){
                        Toast.makeText(MainActivityPersionalpassword.this, getString(R.string.app_name_SmallName) +":新的密码不能为空",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }else {
                        if (newPassword.length() > 16){
                            Toast.makeText(MainActivityPersionalpassword.this, getString(R.string.app_name_SmallName) +":新的密码不能太长，必须小于16位",
                                    Toast.LENGTH_SHORT).show();
                            text1.setText("");
                            return;
                        }else {
                            // The blocking JDBC work runs off the UI thread, and its outcome comes
                            // back only through handler.
                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    // 连接服务器端口
                                    Connection conn=null;
                                    try {
                                        conn= OperateSQLUnite.getConn();
                                        String oldTsql="SELECT password FROM bao_customer "+
                                                "WHERE customerID=? ";
                                        PreparedStatement BeforeStmt=conn.prepareStatement(oldTsql);
                                        BeforeStmt.setString(1, id_CurrentCustomer);
                                        ResultSet BeforeRS= BeforeStmt.executeQuery();
                                        storedPassword ="";

                                        // Only the first row for this customerID is read; if its
                                        // password is SQL NULL, getString returns null and the
                                        // equals check fails.
                                        if(BeforeRS.next()){
                                            storedPassword = BeforeRS.getString(1);}
                                        if(oldPassword.equals(storedPassword)){
                                            String sqlStrauthor="update bao_customer SET password=? "
                                                    +"  where customerID=?";
                                            PreparedStatement UpChType_pstmt =conn.prepareStatement(sqlStrauthor) ;
                                            UpChType_pstmt.setString(1, newPassword);
                                            UpChType_pstmt.setString(2, id_CurrentCustomer);
                                            // Uses the same customerID as the lookup; the
                                            // statements and the connection are closed before the
                                            // success message is posted.
                                            UpChType_pstmt.executeUpdate();
                                            BeforeStmt.close();
                                            UpChType_pstmt.close();
                                            conn.close();
                                            Message msg=new Message();
                                            msg.what = 0;
                                            handler.sendMessage(msg);
                                        }else {
                                            BeforeStmt.close();
                                            conn.close();
                                            Message msg=new Message();
                                            msg.what = 1;
                                            handler.sendMessage(msg);
                                        }
                                    } catch (SQLException e) {
                                        // A failure here only prints the stack trace: no message
                                        // reaches the handler, so no toast appears and the screen
                                        // stays open with its fields unchanged.
                                        e.printStackTrace();
                                    }
                                }
                            }).start();

                        }
                    }

                }

            }

        }


    }

}
