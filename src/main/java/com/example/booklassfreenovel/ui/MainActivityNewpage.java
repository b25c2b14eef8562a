/*
 * Displays two text fields of a bao_basemessage row chosen by an id passed in the launching
 * Intent. onCreate builds a main-thread Handler, reads the id extra and, when it is non-empty,
 * calls getHome_Tips_fromDB. That method queries on a background thread, stores the two columns in
 * fields and sends message 1, so the Handler copies them into the views. The Handler must exist
 * before the query starts because the worker thread sends to it.
 */
package com.example.booklassfreenovel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.example.booklassfreenovel.R;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class MainActivityNewpage extends AppCompatActivity {

   TextView newpage_1;
   TextView newpage_2;
   String newpageContent_1;
   String newpageContent_2;
   /**
    * Id from the "newpageContent_ID" extra; when it is null or empty no query runs and the views
    * keep their layout text.
    */
   String newpageContent_ID;
   private Handler handler;
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_main_newpage);
      newpage_1 = findViewById(R.id.newpage_1);
      newpage_2 = findViewById(R.id.newpage_2);

      handler = new Handler ( ) {
         @Override
         public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==1){
               newpage_1.setText(newpageContent_1);
               newpage_2.setText(newpageContent_2);
            }
         }
      };

      Intent mintent=getIntent();
      newpageContent_ID=mintent.getStringExtra("newpageContent_ID");

      if(newpageContent_ID!=null&&!newpageContent_ID.equals("")) {
         getHome_Tips_fromDB();
      }

      ActionBar actionBar = getSupportActionBar();
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setTitle(" 畅快云阅读");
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
    * Runs the query off the main thread, and only the first matching row is read. If no row
    * matches, the content fields stay unset but message 1 is still sent. On SQLException no
    * message is sent and the views are left unchanged.
    */
   public void getHome_Tips_fromDB() {
      new Thread(new Runnable() {
         @Override
         public void run() {
            //连接远程数据库，并进行查询
            Connection conn = OperateSQLUnite.getConn();
            String strsql = "SELECT " +
                    "subjectContent, subjectContentlong FROM bao_basemessage" +
                    " WHERE id=? ";
            try {
               PreparedStatement statement = conn.prepareStatement(strsql);
               statement.setString(1, newpageContent_ID);
               ResultSet rs = statement.executeQuery();
                  if(rs.next()) {
                     newpageContent_1=rs.getString(1);
                     newpageContent_2=rs.getString(2);
                  }
               statement.close();
               conn.close();

               Message msg=new Message();
               msg.what=1;
               handler.sendMessage(msg);
            } catch (SQLException e) {
               e.printStackTrace();
            }
         }
      }).start();
   }

}
