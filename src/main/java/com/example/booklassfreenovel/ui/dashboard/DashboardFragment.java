/*
 * Shows the current user's id, pen name, score and fees, and links to the personal pages. onResume
 * reads the first local user's id and starts a thread that queries bao_customer into a fresh
 * array. The thread posts that array as what=1, and the Handler swaps it into bao_customer and
 * updates the labels on the main thread. The click listener builds an Intent from the current id
 * and, for some entries, from bao_customer, so those entries carry the values from the last
 * completed load.
 */
package com.example.booklassfreenovel.ui.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.example.booklassfreenovel.R;
import com.example.booklassfreenovel.ui.MainActivityAddUser;
import com.example.booklassfreenovel.ui.MainActivityFuli;
import com.example.booklassfreenovel.ui.MainActivityHelper;
import com.example.booklassfreenovel.ui.MainActivityNumber;
import com.example.booklassfreenovel.ui.MainActivityPersionalinfo;
import com.example.booklassfreenovel.ui.MainActivityRegister;
import com.example.booklassfreenovel.ui.MainActivity_Persionalsetting;
import com.example.booklassfreenovel.ui.MainActivity_userlogin;
import com.example.booklassfreenovel.ui.MyDB;
import com.example.booklassfreenovel.ui.OperateSQLUnite;
import com.example.booklassfreenovel.ui.check.MainActivityModifyData;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 我的：当前用户的编号、笔名、积分、稿费，以及各个个人页面的入口
 */
public class DashboardFragment extends Fragment {

    private View view;
    private MyDB mydb;
    private Handler handler;
    private String id_CurrentCustomer;
    /**
     * The six slots follow the SELECT column order. They start as "", so entries clicked before
     * the first load pass "".
     */
    private String[] bao_customer = {"", "", "", "", "", ""};   //id, customerID, 笔名, 积分, 稿费, 手机号
    TextView textview_dashboard_customerID, textview_dashboard_nickname,
            textview_dashboard_score, textview_dashboard_bookmoney;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        mydb = new MyDB(getActivity());

        textview_dashboard_customerID = view.findViewById(R.id.textview_dashboard_customerID);
        textview_dashboard_nickname = view.findViewById(R.id.textview_dashboard_nickname);
        textview_dashboard_score = view.findViewById(R.id.textview_dashboard_score);
        textview_dashboard_bookmoney = view.findViewById(R.id.textview_dashboard_bookmoney);

        // All entries share one listener that switches on the view id. A new entry needs both its
        // id here and a case in LocationCheckedListener.
        int[] entries = {R.id.textview_dashboard_persionalinfo, R.id.textview_dashboard_number,
                R.id.textview_dashboard_fuli, R.id.textview_dashboard_adduser, R.id.textview_dashboard_helper,
                R.id.textview_dashboard_setting, R.id.textview_dashboard_register, R.id.textview_dashboard_login,
                R.id.textview_dashboard_modifydata};
        for (int entry : entries) {
            view.findViewById(entry).setOnClickListener(new LocationCheckedListener());
        }

        // Created on the main thread, so it runs there and can set the labels.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    // The array reference is replaced rather than copied into. Indexes 2 to 4 hold
                    // the pen name, score and fees.
                    bao_customer = (String[]) msg.obj;
                    textview_dashboard_customerID.setText("用户编号：" + id_CurrentCustomer);
                    textview_dashboard_nickname.setText("笔名：" + bao_customer[2]);
                    textview_dashboard_score.setText("积分：" + bao_customer[3]);
                    textview_dashboard_bookmoney.setText("稿费：" + bao_customer[4]);
                }
            }
        };
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        //每次回到本页都重新读取：登录、签到等会改变用户与积分
        id_CurrentCustomer = mydb.getAllData_LocalUser().get(0).getName();
        initCustomer_data();
    }

    //新值读完后才替换：读取期间打开的入口仍拿到当前用户的值
    private void initCustomer_data() {
        new Thread(new Runnable() {
            public void run() {
                // A new local array is filled off the main thread. If no row matches, it stays all
                // "" and the labels show blank values.
                String[] customer = {"", "", "", "", "", ""};
                String sqlT = "SELECT id,customerID,authornickname,score,bookmoney,phonenumber FROM bao_customer WHERE customerID=? ";
                Connection conn = OperateSQLUnite.getConn();
                try {
                    PreparedStatement statement = conn.prepareStatement(sqlT);
                    statement.setString(1, id_CurrentCustomer);
                    ResultSet rs = statement.executeQuery();
                    if (rs.next()) {
                        for (int i = 0; i < customer.length; i++) {
                            // JDBC columns start at 1, so column i + 1 lands in slot i.
                            customer[i] = rs.getString(i + 1);
                        }
                    }
                    statement.close();
                    conn.close();
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = customer;
                    // Nothing is posted on a SQLException, so bao_customer and the labels keep
                    // their previous values.
                    handler.sendMessage(msg);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    class LocationCheckedListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            // This is the default extra. The setting case puts the same key again, which replaces
            // this value.
            intent.putExtra("id_CurrentCustomer", id_CurrentCustomer);
            switch (v.getId()) {
                case R.id.textview_dashboard_persionalinfo:
                    intent.setClass(getActivity(), MainActivityPersionalinfo.class);
                    break;
                case R.id.textview_dashboard_number:
                    intent.setClass(getActivity(), MainActivityNumber.class);
                    break;
                case R.id.textview_dashboard_fuli:
                    intent.setClass(getActivity(), MainActivityFuli.class);
                    break;
                case R.id.textview_dashboard_adduser:
                    intent.setClass(getActivity(), MainActivityAddUser.class);
                    // Slot 5 is the phone number from the last completed load.
                    intent.putExtra("id_CurrentCustomerPhonenumber", bao_customer[5]);
                    break;
                case R.id.textview_dashboard_helper:
                    intent.setClass(getActivity(), MainActivityHelper.class);
                    break;
                case R.id.textview_dashboard_setting:
                    intent.setClass(getActivity(), MainActivity_Persionalsetting.class);
                    intent.putExtra("id_CurrentCustomer", bao_customer[0]);   //个人设置按记录的 id 修改
                    break;
                case R.id.textview_dashboard_register:
                    intent.setClass(getActivity(), MainActivityRegister.class);
                    break;
                case R.id.textview_dashboard_login:
                    intent.setClass(getActivity(), MainActivity_userlogin.class);
                    break;
                case R.id.textview_dashboard_modifydata:
                    intent.setClass(getActivity(), MainActivityModifyData.class);
                    break;
                // Views not listed start no activity.
                default:
                    return;
            }
            startActivity(intent);
        }
    }
}
