/*
 * Shows the user agreement page with an up arrow that closes it.
 */
package com.example.booklassfreenovel.ui;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.example.booklassfreenovel.R;

//用户协议页面
public class MainActivity_tips extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tips);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle("用户协议");
    }
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The up arrow closes this screen and returns to the one below it.
        if(item.getItemId()==android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
}
