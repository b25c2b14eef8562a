/*
 * Shows the password-change layout and wires its back and login text views to one shared click
 * listener, which closes the screen for either of them and returns to whatever activity started
 * it.
 */
package com.example.booklassfreenovel.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.booklassfreenovel.R;

public class MainActivityModifyPassword extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_modify_password);

        TextView text_back = findViewById(R.id.textView_ModifyPassword_back);
        text_back.setOnClickListener(new LocationCheckedListener());

        TextView Login = findViewById(R.id.textView_ModifyPassword_Login);
        Login.setOnClickListener(new LocationCheckedListener());


    }
    /**
     * Both handled ids lead to finish(); a click from any other view does nothing.
     */
    class LocationCheckedListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.textView_ModifyPassword_back) {
                finish();
            }
            if (v.getId() == R.id.textView_ModifyPassword_Login) {
                finish();
            }
        }
    }

}
