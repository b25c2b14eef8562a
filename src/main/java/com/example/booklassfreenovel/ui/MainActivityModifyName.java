/*
 * Shows the name-change layout with a back link and a login link. Both links only close the
 * screen, through a shared click listener that switches on the view id.
 */
package com.example.booklassfreenovel.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.booklassfreenovel.R;

public class MainActivityModifyName extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_modify_name);

        TextView
                textView_ModifyName_back,
                textView_ModifyName_Login;

        textView_ModifyName_back = findViewById(R.id.textView_ModifyName_back);
        textView_ModifyName_Login = findViewById(R.id.textView_ModifyName_Login);

        textView_ModifyName_back.setOnClickListener(new LocationCheckedListener());
        textView_ModifyName_Login.setOnClickListener(new LocationCheckedListener());

    }

    /**
     * Both cases end the activity in the same way; nothing from the layout is read or saved before
     * it closes.
     */
    class LocationCheckedListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.textView_ModifyName_back: {

                    MainActivityModifyName.this.finish();
                    break;
                }
                case R.id.textView_ModifyName_Login: {

                    MainActivityModifyName.this.finish();
                    break;
                }

                default:
                    break;
            }

        }
    }

}
