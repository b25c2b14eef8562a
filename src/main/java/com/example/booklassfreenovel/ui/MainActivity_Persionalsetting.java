/*
 * Lets a signed-in customer change nickname and password: the confirm label's listener checks both
 * fields on the UI thread, then a worker thread writes them to the bao_customer row whose id came
 * in the launching intent. On success the worker posts message 0 to the activity's Handler, which
 * shows a toast and closes the page on the main thread. The listener and the worker share the
 * nickname, password and id fields.
 */
package com.example.booklassfreenovel.ui;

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
import java.sql.SQLException;

//此为个人设置页面
public class MainActivity_Persionalsetting extends AppCompatActivity {
    /**
     * Taken from the "id_CurrentCustomer" intent extra in onCreate; when it is null or empty every
     * click is ignored.
     */
    private  String id_CurrentCustomer;
    /**
     * Filled from the edit texts on each valid click and read by the worker thread as the SQL
     * parameters.
     */
    private String nickname,password;
    public EditText editText_data,editText_data2;
    /**
     * Created in onCreate on the main thread, so handleMessage runs there and may touch views and
     * call finish.
     */
    private Handler handler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main__persionalsetting);
        TextView texLoctionSure = findViewById(R.id.textpersional_agreeok);
        texLoctionSure.setOnClickListener(new LocationCheckedListener());

        editText_data=findViewById(R.id.edittext_setting_name);
        editText_data2=findViewById(R.id.edittext_setting_password);
        id_CurrentCustomer=getIntent().getStringExtra("id_CurrentCustomer");
//虚拟handler
        handler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                // 修改成功后提示并关闭页面
                if (msg.what == 0) {
                    Toast.makeText(MainActivity_Persionalsetting.this,getString(R.string.app_name_SmallName)+": 恭喜，修改成功",Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        };

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);

        ab.setTitle("个人设置");
    }
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The up arrow enabled in onCreate arrives as android.R.id.home and just closes the page.
        if(item.getItemId()==android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
// 确认按钮：校验昵称和密码后更新到数据库
    class LocationCheckedListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // 同意按钮
            if(id_CurrentCustomer!=null&&!id_CurrentCustomer.equals("")){
            if (v.getId() == R.id.textpersional_agreeok) {
                nickname=editText_data.getText().toString();
                password=editText_data2.getText().toString();
                // An empty nickname only shows a toast; unlike the password checks it leaves the
                // field as typed.
                if (nickname==null||nickname.equals("")){
                    Toast.makeText(MainActivity_Persionalsetting.this,getString(R.string.app_name_SmallName)+":昵称不能为空",Toast.LENGTH_SHORT).show();
                }
                else {
                    //检查密码的长度
                    if(password==null||password.equals("")){
                        Toast.makeText(MainActivity_Persionalsetting.this,getString(R.string.app_name_SmallName)+":密码不能为空",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Accepted lengths run from 5 to 16 characters: "abcd" (4) is rejected here,
                    // "abcde" passes on, and a rejected password is cleared.
                    if (password.length()<5){
                        Toast.makeText(MainActivity_Persionalsetting.this,getString(R.string.app_name_SmallName)+":密码不能太短，必须大于5位",Toast.LENGTH_SHORT).show();
                        editText_data2.setText("");
                        return;
                    }
                    if (password.length()>16){
                        Toast.makeText(MainActivity_Persionalsetting.this,getString(R.string.app_name_SmallName)+":密码不能太长，必须小于16位",Toast.LENGTH_SHORT).show();
                        editText_data2.setText("");
                        return;
                    }
                    //更新数据库中的昵称和密码
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Connection con = OperateSQLUnite.getConn();
                            String sql = "update bao_customer SET authornickname=? ,PASSWORD=?  WHERE id=? " ;
                            PreparedStatement pstmt = null;
                            try {
                                pstmt = con.prepareStatement(sql);
                                pstmt.setString(1, nickname);
                                pstmt.setString(2, password);
                                pstmt.setString(3, id_CurrentCustomer);
                                pstmt.executeUpdate();
                                //关闭数据库资源
                                pstmt.close();
                                con.close();
                                Message message=new Message();
                                message.what=0;
                                handler.sendMessage(message);
                            } catch (SQLException e) {
                                e.printStackTrace();
                                OperateSQLUnite.closeAllUpdate_ConnPst(con, pstmt);
                            }
                        }
                    }).start();
                }

            }
        }
        }
    }
}
