/*
 * Shows a membership purchase screen with four tiers, a scrolling promo ticker and a pay action
 * that hands the chosen tier to PayDemoActivity. onCreate wires the views and starts two worker
 * threads, and both report back only through handler: message 0 advances the ticker every two
 * seconds, and message 1 fills the tier labels once the first row of bao_system has been copied
 * into bao_SystemParameter. Tapping any view of a tier stores it in number_huiyuan and highlights
 * that tier's header. Tapping the VIP image or the agree button reads that tier's price and coins
 * from the same array and starts payment.
 */
package com.example.booklassfreenovel.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.alipay.sdk.pay.demo.PayDemoActivity;
import com.example.booklassfreenovel.R;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class MainActivityNumber extends AppCompatActivity {
    /**
     * Three views per tier: _1 is the header line with price and bonus coins, _8 the bare price
     * and _3 the monthly price.
     */
    TextView mm_textnumber_month_1, mm_textnumber_month_8, mm_textnumber_month_3, mm_textnumber_halfyear_1, mm_textnumber_halfyear_8, mm_textnumber_halfyear_3, mm_textnumber_year_1, mm_textnumber_year_8, mm_textnumber_year_3, mm_textnumber_3year_1, mm_textnumber_3year_8, mm_textnumber_3year_3;

    /**
     * Each holds the same view as the matching mm_textnumber_*_1 field, since both are looked up
     * by the same id; these references are used only for recoloring and click handling.
     */
    TextView color_textnumber_month_1, color_textnumber_halfyear_1, color_textnumber_year_1, color_textnumber_3year_1;
    private AutoVerticalScrollTextView verticalScrollTV;
    /**
     * Ticker position, incremented on every message 0. It is taken modulo strings.length, so the
     * ticker wraps back to the first entry.
     */
    private int number = 0;
    /**
     * Selected tier as "1" to "4". It starts at "2" and onCreate sets it to "2" again to match the
     * tier highlighted there.
     */
    private String number_huiyuan = "2";
    /**
     * Price sent to PayDemoActivity, overwritten from bao_SystemParameter on each pay tap.
     */
    private String number_huiyuan_PayMoney = "100";
    private MyDB mydb;
    private boolean isRunning = true;
    private String textnumber_youhui_redcode = "168066";     //优惠券编号
    /**
     * Sent as id_CurrentCustomer_Score; on a pay tap it is overwritten with the selected tier's
     * bonus coin value.
     */
    private String id_CurrentCustomer_Score = "100";     //用户在本站的积分
    /**
     * Holds one row of bao_system by column position, column 1 at index 0. Tier k uses index
     * 13+3(k-1) for bonus coins, 14+3(k-1) for price and 15+3(k-1) for the monthly price; for
     * example, tier 3 uses 19, 20 and 21.
     */
    private String[] bao_SystemParameter = new String[40];    //系统参数表
    private String id_CurrentCustomer; //当前用户ID号
    private String[] strings = {"虎年如意 捷足先登", "商界领袖 作家大咖", "百万财商案例 千万免费小说", "137****0997刚购买100年会员", "认知超越维度 努力更要借力", "高处不胜寒 低处纳百川", "虎年如意 捷足先登", "186****6610刚购买100年度会员", "掌上云阅读，百万财商书免费畅读", "努力更要借力", "会员优享，增值服务", "掌上云阅读，百万财商书免费畅读", "135****3316刚购买年度会员", "176****2183刚续费季度会员", "认知无上限 学习无止境", "掌上云阅读，百万财商书免费畅读", "努力更要借力", "高处不胜寒，低处纳百川", "130****2077刚购买季度会员", "185****7392刚购买100年度会员", "深圳180万人都在看", "长沙136万人都在看", "掌上云阅读，百万财商书免费畅读", "博览群书、守正出奇", "155****5051刚购买年度会员", "137****7283刚购买200年度会员", "掌上云阅读，百万财商书免费畅读", "认知超越维度", "185****1011刚购买年度会员", "杭州160万人都在看", "宁波81万人都在看", "成都129万人都在看", "... ...", "136****6444刚购买月度会员"};

    /**
     * Runs on the main thread, so the worker threads only post messages here and never touch views
     * directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // The next entry is shown as number+1 modulo the array length, so the first tick
                // after initView shows entry 1.
                verticalScrollTV.next();//滚动到下一条
                number++;
                verticalScrollTV.setText(strings[number % strings.length]);
            }
            // Sent once by initSystemTables after the row is read. Until then the labels keep
            // their layout text.
            if (msg.what == 1) {
                mm_textnumber_month_1.setText("月会员 ¥" + bao_SystemParameter[14] + " 送" + toWan(bao_SystemParameter[13]) + "万金币");
                mm_textnumber_month_8.setText("¥" + bao_SystemParameter[14]);
                mm_textnumber_month_3.setText("每月 ¥" + bao_SystemParameter[15]);

                mm_textnumber_halfyear_1.setText("季度会员 ¥" + bao_SystemParameter[17] + " 送" + toWan(bao_SystemParameter[16]) + "万金币");
                mm_textnumber_halfyear_8.setText("¥" + bao_SystemParameter[17]);
                mm_textnumber_halfyear_3.setText("每月 ¥" + bao_SystemParameter[18]);

                mm_textnumber_year_1.setText("半年会员 ¥" + bao_SystemParameter[20] + " 送" + toWan(bao_SystemParameter[19]) + "万金币");
                mm_textnumber_year_8.setText("¥" + bao_SystemParameter[20]);
                mm_textnumber_year_3.setText("每月 ¥" + bao_SystemParameter[21]);

                // An entry stays "" from initSystemTables unless the column held SQL NULL, in
                // which case getString gave null. A price of "39" gets the "100 年" label, for
                // example "100 年会员 ¥39 送5万金币" when [22] is "50000"; any other price gets the "1 年"
                // label.
                if (bao_SystemParameter[23] != null) {
                    if (bao_SystemParameter[23].equals("39")) {
                        mm_textnumber_3year_1.setText("100 年会员 ¥" + bao_SystemParameter[23] + " 送" + toWan(bao_SystemParameter[22]) + "万金币");
                        mm_textnumber_3year_8.setText("¥" + bao_SystemParameter[23]);
                        mm_textnumber_3year_3.setText("每月 ¥" + bao_SystemParameter[24]);
                    } else {
                        mm_textnumber_3year_1.setText("1 年会员 ¥" + bao_SystemParameter[23] + " 送" + toWan(bao_SystemParameter[22]) + "万金币");
                        mm_textnumber_3year_8.setText("¥" + bao_SystemParameter[23]);
                        mm_textnumber_3year_3.setText("每月 ¥" + bao_SystemParameter[24]);
                    }
                } else {    //否则缺省值是1年
                    mm_textnumber_3year_1.setText("1 年会员 ¥" + bao_SystemParameter[23] + " 送" + toWan(bao_SystemParameter[22]) + "万金币");
                    mm_textnumber_3year_8.setText("¥" + bao_SystemParameter[23]);
                    mm_textnumber_3year_3.setText("每月 ¥" + bao_SystemParameter[24]);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_number);

        // The customer id is passed as an intent extra. Without it, the name of the first locally
        // stored user is used instead.
        id_CurrentCustomer = getIntent().getStringExtra("id_CurrentCustomer");//获得用户账号

        if (id_CurrentCustomer == null || id_CurrentCustomer.equals("")){
            mydb = new MyDB(MainActivityNumber.this);
            // Uses only the first entry of the local user list.
            User user=mydb.getAllData_LocalUser().get(0);
            id_CurrentCustomer = user.getName();  //纠正ID号
        }

        mm_textnumber_month_1 = findViewById(R.id.textnumber_month_1);
        mm_textnumber_month_8 = findViewById(R.id.textnumber_month_8);
        mm_textnumber_month_3 = findViewById(R.id.textnumber_month_3);

        mm_textnumber_halfyear_1 = findViewById(R.id.textnumber_halfyear_1);
        mm_textnumber_halfyear_8 = findViewById(R.id.textnumber_halfyear_8);
        mm_textnumber_halfyear_3 = findViewById(R.id.textnumber_halfyear_3);

        mm_textnumber_year_1 = findViewById(R.id.textnumber_year_1);
        mm_textnumber_year_8 = findViewById(R.id.textnumber_year_8);
        mm_textnumber_year_3 = findViewById(R.id.textnumber_year_3);

        mm_textnumber_3year_1 = findViewById(R.id.textnumber_3year_1);
        mm_textnumber_3year_8 = findViewById(R.id.textnumber_3year_8);
        mm_textnumber_3year_3 = findViewById(R.id.textnumber_3year_3);

        ImageView image_number_vip = findViewById(R.id.image_number_vip);
        // One listener class serves every clickable view here and branches on the view id.
        image_number_vip.setOnClickListener(new LocationCheckedListener());

        color_textnumber_month_1 = findViewById(R.id.textnumber_month_1);
        color_textnumber_month_1.setOnClickListener(new LocationCheckedListener());
        TextView textnumber_month_3 = findViewById(R.id.textnumber_month_3);
        textnumber_month_3.setOnClickListener(new LocationCheckedListener());
        TextView textnumber_month_8 = findViewById(R.id.textnumber_month_8);
        textnumber_month_8.setOnClickListener(new LocationCheckedListener());

        color_textnumber_halfyear_1 = findViewById(R.id.textnumber_halfyear_1);
        color_textnumber_halfyear_1.setOnClickListener(new LocationCheckedListener());
        TextView textnumber_halfyear_3 = findViewById(R.id.textnumber_halfyear_3);
        textnumber_halfyear_3.setOnClickListener(new LocationCheckedListener());
        TextView textnumber_halfyear_8 = findViewById(R.id.textnumber_halfyear_8);
        textnumber_halfyear_8.setOnClickListener(new LocationCheckedListener());

        color_textnumber_year_1 = findViewById(R.id.textnumber_year_1);
        color_textnumber_year_1.setOnClickListener(new LocationCheckedListener());
        TextView textnumber_year_3 = findViewById(R.id.textnumber_year_3);
        textnumber_year_3.setOnClickListener(new LocationCheckedListener());
        TextView textnumber_year_8 = findViewById(R.id.textnumber_year_8);
        textnumber_year_8.setOnClickListener(new LocationCheckedListener());

        color_textnumber_3year_1 = findViewById(R.id.textnumber_3year_1);
        color_textnumber_3year_1.setOnClickListener(new LocationCheckedListener());
        TextView textnumber_3year_3 = findViewById(R.id.textnumber_3year_3);
        textnumber_3year_3.setOnClickListener(new LocationCheckedListener());
        TextView textnumber_3year_8 = findViewById(R.id.textnumber_3year_8);
        textnumber_3year_8.setOnClickListener(new LocationCheckedListener());

        TextView textnumber_agreeok = findViewById(R.id.textnumber_agreeok);
        textnumber_agreeok.setOnClickListener(new LocationCheckedListener());

        // initView must run before any message 0 arrives because handler dereferences
        // verticalScrollTV; it is called before its ticker thread starts, which covers this.
        initView();
        initSystemTables();
        // Resets all four headers to the plain color, then highlights tier 2 to match the default
        // number_huiyuan.
        changetextviewcolor();
        number_huiyuan = "2";
        color_textnumber_halfyear_1.setTextColor(Color.parseColor("#138AF3"));

        //显示返回图标
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the activity theme has no action bar, so this line
        // depends on the theme providing one.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("VIP用户专享特权");//显示导航栏标题
    }

    //金币数按万显示，系统表没有这一项时按0
    private static int toWan(String points) {
        return (points == null || points.equals("")) ? 0 : Integer.valueOf(points) / 10000;
    }

    private void initSystemTables() { //初始化系统参数表
        // Pre-filling with "" means a pay tap made before the query finishes finds an empty price
        // and returns at the empty-price check instead of launching payment.
        for (int i=0;i<bao_SystemParameter.length;i++)  { //初始化
            bao_SystemParameter[i] = "" ;
        }
        // Database work runs off the main thread and reaches the UI only through message 1.
        new Thread(new Runnable() {
            public void run() {
                Connection con = OperateSQLUnite.getConn();
                try {
                    Statement statement = con.createStatement();
                    ResultSet resultSet = statement.executeQuery("SELECT * FROM bao_system");
                    int columnCount = resultSet.getMetaData().getColumnCount();//获取表中字段的数量
                    // Only the first row is copied. If the table is empty, the array keeps its ""
                    // values, although message 1 is still sent.
                    if (resultSet.next()) {
                        for (int i = 0; i < columnCount; i++) {
                            bao_SystemParameter[i] = resultSet.getString(i + 1); //给系统表赋值
                        }
                    }
                    statement.close();
                    con.close();
                    Message message=new Message(); //发送给UI界面
                    message.what=1;
                    handler.sendMessage(message);
                } catch (SQLException e) {
                    e.printStackTrace();
                    // On failure no message 1 is sent, so the labels keep their layout text and
                    // pay taps find empty prices.
                    OperateSQLUnite.closeAllUpdate_ConnPst(con, null);  //出错时也关闭连接
                }
            }
        }).start();
    }

    //设置返回键监听事件
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()){
            case android.R.id.home://点击返回图标事件
                finish();
                break;
            default:
                break;
        }
        // The home case finishes the activity and still falls through to the superclass, which
        // returns its own default result.
        return super.onOptionsItemSelected(item);
    }

    class LocationCheckedListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Without a customer id every click is ignored, tier selection included.
            if (id_CurrentCustomer == null || id_CurrentCustomer.equals("")){
                return;
            }
            switch (v.getId()) {
                case R.id.image_number_vip:
                case R.id.textnumber_agreeok:
                    Intent intent = new Intent();
                    intent.setClass(MainActivityNumber.this, PayDemoActivity.class);
                    // Picks price and coins for the selected tier, for example tier "2" uses
                    // indices 17 and 16.
                    if (number_huiyuan == "1") {
                        number_huiyuan_PayMoney = bao_SystemParameter[14];
                        id_CurrentCustomer_Score = bao_SystemParameter[13];
                    }
                    if (number_huiyuan == "2") {
                        number_huiyuan_PayMoney = bao_SystemParameter[17];
                        id_CurrentCustomer_Score = bao_SystemParameter[16];
                    }
                    if (number_huiyuan == "3") {
                        number_huiyuan_PayMoney = bao_SystemParameter[20];
                        id_CurrentCustomer_Score = bao_SystemParameter[19];
                    }
                    if (number_huiyuan == "4") {
                        number_huiyuan_PayMoney = bao_SystemParameter[23];
                        id_CurrentCustomer_Score = bao_SystemParameter[22];
                    }

                    // Empty means the parameters have not loaded yet, the query failed or the
                    // column is blank; the payment screen is then not opened.
                    if (number_huiyuan_PayMoney == null || number_huiyuan_PayMoney.equals("")) {
                        return;
                    }
                    intent.putExtra("number_huiyuan_PayMoney", number_huiyuan_PayMoney);
                    intent.putExtra("id_CurrentCustomer", id_CurrentCustomer);
                    // The tier number goes along with the price so the payment screen can tell
                    // which tier was bought.
                    intent.putExtra("index_PayMoney", number_huiyuan); //传递购买指数
                    intent.putExtra("id_CurrentCustomer_Score", id_CurrentCustomer_Score);
                    // Membership purchases pass empty book fields and a fixed percent of "1" for
                    // the same extras a book purchase would use.
                    intent.putExtra("books_name", "");
                    intent.putExtra("bookID_works", "");
                    intent.putExtra("rewardscore_percent", "1");
                    startActivity(intent);
                    break;
                // All three views of a tier select the same tier and highlight only that tier's
                // header view.
                case R.id.textnumber_month_1:
                    changetextviewcolor();
                    number_huiyuan = "1";
                    color_textnumber_month_1.setTextColor(Color.parseColor("#138AF3"));
                    break;

                case R.id.textnumber_month_3:
                    changetextviewcolor();
                    number_huiyuan = "1";
                    color_textnumber_month_1.setTextColor(Color.parseColor("#138AF3"));
                    break;

                case R.id.textnumber_month_8:
                    changetextviewcolor();
                    number_huiyuan = "1";
                    color_textnumber_month_1.setTextColor(Color.parseColor("#138AF3"));
                    break;

                case R.id.textnumber_halfyear_1:
                    changetextviewcolor();
                    number_huiyuan = "2";
                    color_textnumber_halfyear_1.setTextColor(Color.parseColor("#138AF3"));
                    break;

                case R.id.textnumber_halfyear_3:
                    changetextviewcolor();
                    number_huiyuan = "2";
                    color_textnumber_halfyear_1.setTextColor(Color.parseColor("#138AF3"));
                    break;

                case R.id.textnumber_halfyear_8:
                    changetextviewcolor();
                    number_huiyuan = "2";
                    color_textnumber_halfyear_1.setTextColor(Color.parseColor("#138AF3"));
                    break;

                case R.id.textnumber_year_1:
                    changetextviewcolor();
                    number_huiyuan = "3";
                    color_textnumber_year_1.setTextColor(Color.parseColor("#138AF3"));
                    break;

                case R.id.textnumber_year_3:
                    changetextviewcolor();
                    number_huiyuan = "3";
                    color_textnumber_year_1.setTextColor(Color.parseColor("#138AF3"));
                    break;

                case R.id.textnumber_year_8:
                    changetextviewcolor();
                    number_huiyuan = "3";
                    color_textnumber_year_1.setTextColor(Color.parseColor("#138AF3"));
                    break;

                case R.id.textnumber_3year_1:
                    changetextviewcolor();
                    number_huiyuan = "4";
                    color_textnumber_3year_1.setTextColor(Color.parseColor("#138AF3"));
                    break;

                case R.id.textnumber_3year_3:
                    changetextviewcolor();
                    number_huiyuan = "4";
                    color_textnumber_3year_1.setTextColor(Color.parseColor("#138AF3"));
                    break;

                case R.id.textnumber_3year_8:
                    changetextviewcolor();
                    number_huiyuan = "4";
                    color_textnumber_3year_1.setTextColor(Color.parseColor("#138AF3"));
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Sets every tier header back to the plain color; callers then recolor the header of the newly
     * chosen tier.
     */
    public void changetextviewcolor() {
        color_textnumber_month_1.setTextColor(Color.parseColor("#070707"));
        color_textnumber_halfyear_1.setTextColor(Color.parseColor("#070707"));
        color_textnumber_year_1.setTextColor(Color.parseColor("#070707"));
        color_textnumber_3year_1.setTextColor(Color.parseColor("#070707"));
    }

    private void initView() {
        // This local array only supplies the first ticker text; later texts come from the field
        // strings through handler.
        String[] strings = {"虎年如意 捷足先登", "商界领袖 作家大咖", "百万财商案例 千万免费小说", "137****0997刚购买100年会员", "认知超越维度 努力更要借力", "高处不胜寒 低处纳百川", "虎年如意 捷足先登", "186****6610刚购买100年度会员", "掌上云阅读，百万财商书免费畅读", "努力更要借力", "会员优享，增值服务", "掌上云阅读，百万财商书免费畅读", "135****3316刚购买年度会员", "176****2183刚续费季度会员", "认知无上限 学习无止境", "掌上云阅读，百万财商书免费畅读", "努力更要借力", "高处不胜寒，低处纳百川", "130****2077刚购买季度会员", "185****7392刚购买100年度会员", "深圳180万人都在看", "长沙136万人都在看", "掌上云阅读，百万财商书免费畅读", "博览群书、守正出奇", "155****5051刚购买年度会员", "137****7283刚购买200年度会员", "掌上云阅读，百万财商书免费畅读", "认知超越维度", "185****1011刚购买年度会员", "杭州160万人都在看", "宁波81万人都在看", "成都129万人都在看", "... ...", "136****6444刚购买月度会员"};

        verticalScrollTV =  findViewById(R.id.textnumber_flash);
        verticalScrollTV.setText(strings[0]);

        // Posts message 0 every 2000 ms while isRunning is true.
        new Thread() {
            @Override
            public void run() {
                while (isRunning) {
                    SystemClock.sleep(2000);
                    handler.sendEmptyMessage(0);
                }
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loop checks isRunning only after sleeping, so one more message 0 can still be posted
        // after this point.
        isRunning = false;
    }
}
