/*
 * Stand-in for the payment SDK's demo screen (com.alipay.sdk.pay.demo.PayDemoActivity), which can't be had
 * here. It shows what is to be paid and always answers unpaid: it credits nothing.
 */
package com.alipay.sdk.pay.demo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class PayDemoActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setPadding(40, 40, 40, 40);
        text.setText("应付金额: " + getIntent().getStringExtra("number_huiyuan_PayMoney") + " 元\n"
                + "积分: " + getIntent().getStringExtra("id_CurrentCustomer_Score") + "\n"
                + "未支付（支付服务在此不可用）");
        setContentView(text);
    }
}
