/*
 * Shows the current user's profile and a list of works, loading both from the remote database on
 * background threads each time the screen resumes. onCreate finds the user id, wires the entry
 * links and creates a Handler. Two loader threads fill the shared arrays bao_customer and
 * mId/mName/mState, then post what=1 or what=2 so that the Handler updates the views on the main
 * thread. An id containing "admin" switches the list to books awaiting review. Tapping a row or
 * the works entry opens the works page with that book id, or "" for a new work.
 */
package com.example.booklassfreenovel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.example.booklassfreenovel.R;
import com.example.booklassfreenovel.ui.writer.MainActivityWorks;
import com.example.booklassfreenovel.ui.writer.MainActivityWritersign;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 个人中心：用户的笔名、积分、稿费，个人页面的入口，以及本人的作品（管理员：待审核的作品）
 */
public class MainActivityPersionalinfo extends AppCompatActivity {

    private String id_CurrentCustomer;
    private MyDB mydb;
    private Handler handler;
    private String[] bao_customer = new String[3];   //笔名, 积分, 稿费
    /**
     * These are parallel arrays indexed by list row. They have 60 slots but the query returns at
     * most 50 rows, so at least 10 slots always stay "" and mark where the rows end.
     */
    private String[] mId = new String[60], mName = new String[60], mState = new String[60];
    /**
     * Row maps for the SimpleAdapter, rebuilt from the arrays on every what=2 message.
     */
    private ArrayList<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
    TextView textview_persionalinfo_customerID, textview_persionalinfo_nickname,
            textview_persionalinfo_score, textview_persionalinfo_bookmoney;
    ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_persionalinfo);

        id_CurrentCustomer = getIntent().getStringExtra("id_CurrentCustomer");
        // When the caller passes no id or an empty id, the first local user's name is used
        // instead. This needs at least one local user, because get(0) throws on an empty list.
        if (id_CurrentCustomer == null || id_CurrentCustomer.equals("")) {
            mydb = new MyDB(this);
            id_CurrentCustomer = mydb.getAllData_LocalUser().get(0).getName();
        }

        textview_persionalinfo_customerID = findViewById(R.id.textview_persionalinfo_customerID);
        textview_persionalinfo_nickname = findViewById(R.id.textview_persionalinfo_nickname);
        textview_persionalinfo_score = findViewById(R.id.textview_persionalinfo_score);
        textview_persionalinfo_bookmoney = findViewById(R.id.textview_persionalinfo_bookmoney);
        findViewById(R.id.textview_persionalinfo_editname).setOnClickListener(new LocationCheckedListener());
        findViewById(R.id.textview_persionalinfo_password).setOnClickListener(new LocationCheckedListener());
        findViewById(R.id.textview_persionalinfo_getbookmoney).setOnClickListener(new LocationCheckedListener());
        findViewById(R.id.textview_persionalinfo_writersign).setOnClickListener(new LocationCheckedListener());
        findViewById(R.id.textview_persionalinfo_works).setOnClickListener(new LocationCheckedListener());
        // Any id that contains "admin" anywhere, such as "xadmin1", counts as admin. Only the list
        // title changes here; the query is switched in initListView_data.
        if (id_CurrentCustomer.indexOf("admin") > -1) {
            ((TextView) findViewById(R.id.textview_persionalinfo_listtitle)).setText("待审核的作品");
        }

        list = findViewById(R.id.list_view_persionalinfo);
        //打开作品：编辑，管理员审核
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position maps straight to mId, because row i of mData was built from
                // index i of the arrays.
                openWorks(mId[position]);
            }
        });

        // A Handler built with no arguments binds to the looper of the thread that creates it,
        // here the main thread, so messages from the loader threads are handled where views may be
        // touched.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // what=1 means bao_customer has just been refreshed.
                if (msg.what == 1) {
                    textview_persionalinfo_customerID.setText("用户编号：" + id_CurrentCustomer);
                    textview_persionalinfo_nickname.setText("笔名：" + bao_customer[0]);
                    textview_persionalinfo_score.setText("积分：" + bao_customer[1]);
                    textview_persionalinfo_bookmoney.setText("稿费：" + bao_customer[2]);
                }
                if (msg.what == 2) {
                    // Clearing first stops each onResume from adding the same rows again.
                    mData.clear();
                    // The loop stops at the first empty id. For example, with 3 books the loader
                    // leaves mId[3] as "", so exactly 3 rows are built, and older names in later
                    // slots are never read.
                    for (int i = 0; i < mName.length && mId[i].length() > 0; i++) {
                        Map<String, Object> item = new HashMap<String, Object>();
                        item.put("name", mName[i]);
                        item.put("num", mState[i]);
                        mData.add(item);
                    }
                    list.setAdapter(new SimpleAdapter(MainActivityPersionalinfo.this, mData, R.layout.listviewpersionalinfo_listview,
                            new String[]{"name", "num"}, new int[]{R.id.modelistviewPersionalInfo_1, R.id.modelistviewPersionalInfo_2}));
                }
            }
        };

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("个人中心");
    }

    @Override
    protected void onResume() {
        super.onResume();
        //从修改笔名、发表作品等页面返回时刷新
        initCustomer_data();
        // The two loaders run as separate threads, so their messages can arrive in either order.
        // Each message updates different views.
        initListView_data();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void initCustomer_data() {
        new Thread(new Runnable() {
            public void run() {
                String sqlT = "SELECT authornickname,score,bookmoney FROM bao_customer WHERE customerID=? ";
                Connection conn = OperateSQLUnite.getConn();
                try {
                    PreparedStatement statement = conn.prepareStatement(sqlT);
                    statement.setString(1, id_CurrentCustomer);
                    ResultSet rs = statement.executeQuery();
                    // The slots are reset before reading, so an id with no matching row shows
                    // blank labels instead of values from an earlier load.
                    for (int i = 0; i < bao_customer.length; i++) {
                        bao_customer[i] = "";
                    }
                    if (rs.next()) {
                        for (int i = 0; i < bao_customer.length; i++) {
                            // JDBC columns start at 1, so column i + 1 fills slot i in SELECT
                            // order: pen name, score, fees.
                            bao_customer[i] = rs.getString(i + 1);
                        }
                    }
                    statement.close();
                    // A message is sent only when the query succeeds. After a SQLException the
                    // labels keep their previous text.
                    conn.close();
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 本人的作品；管理员列出待审核（status2 为 1）的作品
     */
    private void initListView_data() {
        new Thread(new Runnable() {
            public void run() {
                String sqlT = "SELECT bookID,name,status2 FROM bao_book WHERE writerID=? ORDER BY createdatetime DESC LIMIT 50";
                String value = id_CurrentCustomer;
                // For admins, the query lists every book whose status2 is "1", which stateName
                // shows as awaiting review, instead of the user's own books.
                if (id_CurrentCustomer.indexOf("admin") > -1) {
                    sqlT = "SELECT bookID,name,status2 FROM bao_book WHERE status2=? ORDER BY createdatetime DESC LIMIT 50";
                    value = "1";
                }
                Connection conn = OperateSQLUnite.getConn();
                try {
                    PreparedStatement statement = conn.prepareStatement(sqlT);
                    statement.setString(1, value);
                    ResultSet rs = statement.executeQuery();
                    // All 60 ids are reset to "" so that the empty-id stop in the Handler falls
                    // right after the last row read this time.
                    for (int i = 0; i < mId.length; i++) {
                        mId[i] = "";
                    }
                    // i < 50 matches LIMIT 50 and keeps the writes inside the 60-slot arrays.
                    for (int i = 0; rs.next() && i < 50; ++i) {
                        mId[i] = rs.getString(1);
                        // The numbers are added before the string is joined, so i = 2 gives the
                        // prefix "3 ", as in "3 Title".
                        mName[i] = i + 1 + " " + rs.getString(2);
                        mState[i] = stateName(rs.getString(3));
                    }
                    statement.close();
                    conn.close();
                    Message msg = new Message();
                    msg.what = 2;
                    handler.sendMessage(msg);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Maps a status code to its label. Unknown codes and null give "", because the constant is the
     * receiver of equals.
     */
    private String stateName(String status2) {
        if ("0".equals(status2)) {
            return "已上架";
        }
        if ("1".equals(status2)) {
            return "待审核";
        }
        if ("2".equals(status2)) {
            return "已下架";
        }
        if ("3".equals(status2)) {
            return "审核未通过";
        }
        return "";
    }

    private void openWorks(String idItemSelected) {
        Intent intent = new Intent();
        intent.setClass(MainActivityPersionalinfo.this, MainActivityWorks.class);
        intent.putExtra("id_CurrentCustomer", id_CurrentCustomer);
        // The "" passed here means a new work, as opposed to a selected book id.
        intent.putExtra("idItemSelected", idItemSelected);   //作品页不判断 null，新作品传 ""
        startActivity(intent);
    }

    /**
     * Every intent carries the current user id. The works entry goes through openWorks, which
     * starts its own activity, so that case returns early. Views that are not listed return
     * without starting anything.
     */
    class LocationCheckedListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.putExtra("id_CurrentCustomer", id_CurrentCustomer);
            switch (v.getId()) {
                case R.id.textview_persionalinfo_editname:
                    intent.setClass(MainActivityPersionalinfo.this, MainActivityPersionaleditname.class);
                    break;
                case R.id.textview_persionalinfo_password:
                    intent.setClass(MainActivityPersionalinfo.this, MainActivityPersionalpassword.class);
                    break;
                case R.id.textview_persionalinfo_getbookmoney:
                    intent.setClass(MainActivityPersionalinfo.this, MainActivityPersionalgetbookmoney.class);
                    break;
                case R.id.textview_persionalinfo_writersign:
                    intent.setClass(MainActivityPersionalinfo.this, MainActivityWritersign.class);
                    break;
                case R.id.textview_persionalinfo_works:
                    openWorks("");
                    return;
                default:
                    return;
            }
            startActivity(intent);
        }
    }
}
