/*
 * Shows the user-terms page. One text view opens the tips screen, agreeing opens the main
 * navigation screen and closes this page, and declining only closes it. All three views use the
 * same listener class, which tells them apart by view id.
 */
package com.example.booklassfreenovel;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.booklassfreenovel.ui.MainActivity_tips;

public class MainActivityUsertips extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_usertips);

        getSupportActionBar().hide();   //去除页面的标题栏

        /**
         * 设置文本的点击监听
         */
        TextView textView1 = findViewById(R.id.textView4_UserLogin_Usertips);
        // Every instance checks all three ids, so which instance is attached to which view does
        // not change the behaviour.
        LocationCheckedListener lh= new LocationCheckedListener();  //使用一个监听事件
        textView1.setOnClickListener(lh); //打开提示页面

        TextView textView2 = findViewById(R.id.textView_Usertips_Ok);
        LocationCheckedListener lh2= new LocationCheckedListener();  //使用一个监听事件
        textView2.setOnClickListener(lh2); //同意后进入主页

        TextView textView3 = findViewById(R.id.textView_Usertips_No);
        LocationCheckedListener lh3= new LocationCheckedListener();  //使用一个监听事件
        textView3.setOnClickListener(lh3); //不同意则关闭页面

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) item closes the page; the superclass call still runs and its result is
        // returned.
        if(item.getItemId() == android.R.id.home){
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    class LocationCheckedListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.textView4_UserLogin_Usertips) {
                Intent intent = new Intent();
                intent.setClass(MainActivityUsertips.this, MainActivity_tips.class);
                startActivity(intent);
            }

            if (view.getId() == R.id.textView_Usertips_Ok) {
                Intent intent = new Intent(MainActivityUsertips.this, MainActivityNavPagenew.class);
                startActivity(intent);
                // Finishing after starting the main screen removes this page from the back stack,
                // so Back from the main screen does not return here.
                MainActivityUsertips.this.finish();
            }

            if (view.getId() == R.id.textView_Usertips_No) {
                MainActivityUsertips.this.finish();
            }

        }
    }


}
