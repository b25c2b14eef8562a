/*
 * Shows up to 120 books from the bao_book table as a tappable list. The list is either filtered by
 * the book type and read type passed in the launching Intent, or matched against a full-site
 * search term. onCreate reads the extras and calls initListView_data, which clears the parallel
 * arrays and mData, runs the query on a worker thread, fills the arrays and posts message 1 to the
 * handler. The handler runs on the main thread: it turns the arrays into list rows, sizes the
 * ListView to its content and routes row taps to openBookview, which opens MainActivityBookview
 * for the chosen book id. The tab text views only recolour themselves and record wordNum or
 * bookStatus.
 */
package com.example.booklassfreenovel.ui.pages;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.example.booklassfreenovel.R;
import com.example.booklassfreenovel.ui.OperateSQLUnite;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MainActivityBooklist extends AppCompatActivity {
    private String id_CurrentCustomer,booklist_Booktype,booklist_Readtype,bookStatus,booklist_Search_allNet;
    private String wordNum;
    /**
     * Parallel arrays indexed by result row: mId holds bookID, mName the numbered display name and
     * mName2 the subtitle. The 130 slots leave room above the 120-row cap that both the query and
     * the fill loop enforce.
     */
    private String[] mId = new String[130];
    private String[] mName = new String[130];
    private String[] mName2 = new String[130];
    private String[] mNum = new String[130];
    private Handler handler;
    private String name_BookSelected,id_BookSelected;
    /**
     * Row maps backing the SimpleAdapter, cleared in initListView_data and refilled by the handler
     * in array order. onItemClick relies on that order when it maps a list position back to mId
     * and mName.
     */
    private ArrayList<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
    ListView list;
    TextView textView_Booklist_1,textView_Booklist_2,textView_Booklist_3,textView_Booklist_4,textView_Booklist_11,textView_Booklist_12,textView_Booklist_13;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_booklist);
        booklist_Search_allNet = "";
        Intent intent = getIntent();
        // getStringExtra returns null for a missing extra, and booklist_Readtype and
        // booklist_Search_allNet are dereferenced later, so callers pass both; an empty search
        // string selects browse mode.
        id_CurrentCustomer = intent.getStringExtra("id_CurrentCustomer");
        booklist_Booktype = intent.getStringExtra("booklist_Booktype");
        booklist_Readtype = intent.getStringExtra("booklist_Readtype");
        booklist_Search_allNet = intent.getStringExtra("booklist_Search_allNet");
        // A read type containing "+" is replaced with one fixed value, so the LIKE filter on type2
        // matches that value instead of the composite string.
        if(booklist_Readtype.indexOf("+")>-1){
            booklist_Readtype="生";
        }
        // Default choices for the two tab groups; LocationCheckedListener overwrites them on a
        // tap.
        wordNum = "1"; bookStatus = "1";
        textView_Booklist_1 = findViewById(R.id.textView_Booklist_1);
        textView_Booklist_1.setOnClickListener(new LocationCheckedListener());
        textView_Booklist_2 = findViewById(R.id.textView_Booklist_2);
        textView_Booklist_2.setOnClickListener(new LocationCheckedListener());
        textView_Booklist_3 = findViewById(R.id.textView_Booklist_3);
        textView_Booklist_3.setOnClickListener(new LocationCheckedListener());
        textView_Booklist_4 = findViewById(R.id.textView_Booklist_4);
        textView_Booklist_4.setOnClickListener(new LocationCheckedListener());
        textView_Booklist_11 = findViewById(R.id.textView_Booklist_11);
        textView_Booklist_11.setOnClickListener(new LocationCheckedListener());
        textView_Booklist_12 = findViewById(R.id.textView_Booklist_12);
        textView_Booklist_12.setOnClickListener(new LocationCheckedListener());
        textView_Booklist_13 = findViewById(R.id.textView_Booklist_13);
        textView_Booklist_13.setOnClickListener(new LocationCheckedListener());

        //列表查询
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // what 0 restarts the whole load; what 1 is posted by initListView_data once the
                // arrays are filled.
                if(msg.what==0){
                    //获取当前ID值后的重新设置
                    initListView_data();
                }
                if(msg.what==1){
                    //列表项数据不能为空
                    if (mName[0] == null || mName[0].equals("")){
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("name", " 0篇作品");
                        map.put("num", "");
                        mData.add(map);
                    }else{
                        // Copies rows until the first empty slot. For example, 37 results fill
                        // indices 0–36, slot 37 is "", and the loop stops with 37 rows. The i <=
                        // 120 check is a second cap on top of the thread's 120-row limit.
                        for (int i = 0; i < mName.length; i++) {
                            if (mName[i] == null ||mName[i].equals("")){
                                break;
                            }else{
                                if (i <= 120){
                                    Map<String, Object> map = new HashMap<String, Object>();
                                    map.put("name", mName[i]);
                                    map.put("num", mName2[i]);
                                    mData.add(map);
                                }else{
                                    break;
                                }
                            }
                        }
                    }
                    //获取listview的实例
                    list = findViewById(R.id.list_view_Booklist);
                    //创建适配器对象
                    SimpleAdapter adapter = new SimpleAdapter(MainActivityBooklist.this, mData, R.layout.listviewpersionalinfo_listview, new String[] { "name", "num" }, new int[] { R.id.modelistviewPersionalInfo_1, R.id.modelistviewPersionalInfo_2 });
                    //给listview 设置适配器
                    list.setAdapter(adapter);
                    // Must run after setAdapter, because it reads the adapter's item count and
                    // views to size the list.
                    setListViewHeightBasedOnChildren(list);

                    //设置item点击事件
                    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                            //通过getItemAtPosition()获取点击行的整个内容,通过键获取选中文本
                            HashMap<String, String> map = (HashMap<String, String>) list
                                    .getItemAtPosition(position);
                            String show = map.get("name");
                            String show2 = map.get("num");
                            // The placeholder row's name is " 0篇作品", not "", so it reaches the
                            // else branch. There its position 0 maps to mId[0], which is "" after
                            // the reset, so the length check routes it to the zero-works message.
                            if (show.equals("")){
                                Toast.makeText(MainActivityBooklist.this, getString(R.string.app_name_SmallName)+": ~~~ 0 篇作品~~~", Toast.LENGTH_SHORT).show();
                                openBookview("");
                            }else{
                                // The position equals the array index because mData was built from
                                // index 0 in array order.
                                id_BookSelected = mId[position];
                                //确保选中项有数据时才为有效判断
                                if (id_BookSelected.length()>0){
                                    name_BookSelected = mName[position];
                                    // Any row whose display name contains the zero-works marker
                                    // shows the message and is not opened.
                                    if(name_BookSelected.indexOf("0篇作品")>-1){
                                        Toast.makeText(MainActivityBooklist.this, getString(R.string.app_name_SmallName)+": ~~~ 0 篇作品~~~", Toast.LENGTH_SHORT).show();
                                        openBookview("");
                                    }else{
                                        openBookview(id_BookSelected);
                                    }
                                }else{
                                    Toast.makeText(MainActivityBooklist.this, getString(R.string.app_name_SmallName)+": ~~~ 0 篇作品~~~", Toast.LENGTH_SHORT).show();
                                    openBookview("");
                                }
                            }

                        }
                    });
                }
            }
        };

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        //搜全网时的标题
        if(booklist_Search_allNet.equals("")){
            actionBar.setTitle(booklist_Booktype);
        }else{
            actionBar.setTitle("全网搜书: "+booklist_Search_allNet);
        }
        // The handler must already be assigned here, because the worker thread started by this
        // call posts to it.
        initListView_data();

    }

    //打开选中图书的查看页面
    public void openBookview(String idItemSelected){
        // An empty id means there is no book to open: the zero-works message is shown and this
        // page stays.
        if(idItemSelected.equals("")){
            Toast.makeText(MainActivityBooklist.this,  getString(R.string.app_name_SmallName)+": ~~~ 0 篇作品~~~", Toast.LENGTH_SHORT).show();
        }else{
            Intent intent = new Intent();
            intent.setClass(MainActivityBooklist.this, MainActivityBookview.class);
            // Forwards the customer id so the book view page keeps the same user.
            intent.putExtra("id_CurrentCustomer",id_CurrentCustomer);
            intent.putExtra("idItemSelected",idItemSelected);
            startActivity(intent);
        }
    }

    /**
     * Sums each row's measured height and adds one divider between each pair of rows. For example,
     * 3 rows of 60 px with a 2 px divider give 180 + 2×2 = 184 px.
     */
    public void setListViewHeightBasedOnChildren(ListView list1) {
        ListAdapter listAdapter = list1.getAdapter();
        if (listAdapter == null) { //例如：没有子项时
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i<listAdapter.getCount(); i++) { // listAdapter.getCount()表示子项的项数
            View listItem = listAdapter.getView(i, null, list1);
            // measure(0, 0) passes an UNSPECIFIED spec for both dimensions, so each row reports
            // its natural height.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计子项的总高度
        }
        ViewGroup.LayoutParams params = list1.getLayoutParams();
        // The handler always adds at least one row, so getCount() - 1 is never negative on this
        // screen.
        params.height = totalHeight + (list1.getDividerHeight() * (listAdapter.getCount() - 1));//含粗度
        ((ViewGroup.MarginLayoutParams) params).setMargins(0, 0, 0, 0);
        list1.setLayoutParams(params);
    }

    //初始化mId的数据
    private void initListView_data(){
        // Resets every slot to "" so no row from an earlier load survives, and so the handler's
        // empty-string test marks the end of the fresh results.
        for(int k=0; k<mName.length; k++){
            mId[k]="";
            mName[k]="";
            mName2[k]="";
            mNum[k]="";
        }
        // mData is cleared on the main thread before the worker starts, so the handler always
        // builds rows from scratch.
        mData.clear();
        // Database work runs on a new thread so the UI thread is not blocked; results reach the
        // screen only through the handler message.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Connection con = OperateSQLUnite.getConn();
                String mySQL = "";
                // Browse mode filters type1 and type2 with LIKE. Search mode checks seven columns
                // with instr, so the term matches literally with no wildcards. Both modes require
                // status2='0', sort newest first and return at most 120 rows.
                if(booklist_Search_allNet.equals("")){
                    mySQL = "SELECT bookID, writerRealID,name,type1  FROM bao_book WHERE status2='0'" +
                            " and type1 like ?" +
                            " and type2 like ?  ORDER BY createdatetime desc LIMIT 120";
                }else{
                    //全网搜书：书名、简介、类型、作者ID和作者笔名
                    mySQL = "SELECT bookID, writerRealID,name,type1  FROM bao_book WHERE  status2='0'" +
                            " and  (instr(name, ?) >0" +
                            " or instr(bookInformation, ?) >0" +
                            " or instr(bookInformation2, ?) >0" +
                            " or instr(type1, ?) >0" +
                            " or instr(type2, ?) >0" +
                            " or instr(writerID, ?) >0" +
                            " or instr(writerRealID, ?) >0" +
                            " )  ORDER BY createdatetime desc LIMIT 120";
                }
                try {
                    PreparedStatement statement = con.prepareStatement(mySQL);
                    if(booklist_Search_allNet.equals("")){
                        // The surrounding % signs make a substring match; for example, a type abc
                        // becomes %abc%.
                        statement.setString(1, "%"+booklist_Booktype+"%");
                        statement.setString(2, "%"+booklist_Readtype+"%");
                    }else{
                        // The same term is bound to all seven instr placeholders, in the order the
                        // columns appear in the query.
                        for(int k=1; k<=7; k++){
                            statement.setString(k, booklist_Search_allNet);
                        }
                    }
                    ResultSet rs = statement.executeQuery();
                    int i=0;
                    while (rs.next()){
                        // Together with LIMIT 120, this keeps writes inside the 130-slot arrays.
                        if(i<120){
                            mId[i] = rs.getString(1);
                            // The display name is the 1-based row number, then a space and the
                            // book name. For example, row 0 named X becomes "1 X"; a null name
                            // gives just "1".
                            String strType1 = " ";
                            if(null == rs.getString(3)){
                                strType1 = "";
                            }else{
                                strType1 += rs.getString(3);
                            }
                            mName[i] =(i+1)+strType1;
                            // The subtitle joins writerRealID and type1 with " | "; Java string
                            // concatenation turns a null column into the text null.
                            mName2[i] = rs.getString(2) + " | "+ rs.getString(4);
                            i++;
                        }else{
                            break;
                        }
                    }
                    statement.close();
                    con.close();

                    // Sent only after the query succeeds; on SQLException no message is posted and
                    // the list is never built.
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);

                } catch (SQLException e) {
                    e.printStackTrace();
                    // On failure the connection is closed through the helper, and the stack trace
                    // is the only trace of the error.
                    OperateSQLUnite.closeAllQuary_ConnRs(con, null);
                }
            }
        }).start();
    }

    /**
     * Handles the seven tab views. A tap resets its group to the plain colour, gives the tapped
     * view the highlight colour, and records the choice in wordNum (tabs 1–4) or bookStatus (tabs
     * 11–13).
     */
    class LocationCheckedListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Taps do nothing unless a non-empty customer id was passed in the Intent.
            if(id_CurrentCustomer != null && !(id_CurrentCustomer.equals(""))){
                switch (view.getId()) {
                    case R.id.textView_Booklist_1:
                        textView_Booklist_1.setTextColor(Color.parseColor("#070707"));
                        textView_Booklist_2.setTextColor(Color.parseColor("#070707"));
                        textView_Booklist_3.setTextColor(Color.parseColor("#070707"));
                        textView_Booklist_4.setTextColor(Color.parseColor("#070707"));
                        textView_Booklist_1.setTextColor(Color.parseColor("#E53935"));
                        wordNum = "1";
                        break;
                    case R.id.textView_Booklist_2:
                        textView_Booklist_1.setTextColor(Color.parseColor("#070707"));
                        textView_Booklist_2.setTextColor(Color.parseColor("#070707"));
                        textView_Booklist_3.setTextColor(Color.parseColor("#070707"));
                        textView_Booklist_4.setTextColor(Color.parseColor("#070707"));
                        textView_Booklist_2.setTextColor(Color.parseColor("#E53935"));
                        wordNum = "2";
                        break;
                    case R.id.textView_Booklist_3:
                        textView_Booklist_1.setTextColor(Color.parseColor("#070707"));
                        textView_Booklist_2.setTextColor(Color.parseColor("#070707"));
                        textView_Booklist_3.setTextColor(Color.parseColor("#070707"));
                        textView_Booklist_4.setTextColor(Color.parseColor("#070707"));
                        textView_Booklist_3.setTextColor(Color.parseColor("#E53935"));
                        wordNum = "3";
                        break;
                    case R.id.textView_Booklist_4:
                        textView_Booklist_1.setTextColor(Color.parseColor("#070707"));
                        textView_Booklist_2.setTextColor(Color.parseColor("#070707"));
                        textView_Booklist_3.setTextColor(Color.parseColor("#070707"));
                        textView_Booklist_4.setTextColor(Color.parseColor("#070707"));
                        textView_Booklist_4.setTextColor(Color.parseColor("#E53935"));
                        wordNum = "4";
                        break;
                    case R.id.textView_Booklist_11:
                        textView_Booklist_11.setTextColor(Color.parseColor("#070707"));
                        textView_Booklist_12.setTextColor(Color.parseColor("#070707"));
                        textView_Booklist_13.setTextColor(Color.parseColor("#070707"));
                        textView_Booklist_11.setTextColor(Color.parseColor("#E53935"));
                        bookStatus = "1";
                        break;
                    case R.id.textView_Booklist_12:
                        textView_Booklist_11.setTextColor(Color.parseColor("#070707"));
                        textView_Booklist_12.setTextColor(Color.parseColor("#070707"));
                        textView_Booklist_13.setTextColor(Color.parseColor("#070707"));
                        textView_Booklist_12.setTextColor(Color.parseColor("#E53935"));
                        bookStatus = "2";
                        break;
                    case R.id.textView_Booklist_13:
                        textView_Booklist_11.setTextColor(Color.parseColor("#070707"));
                        textView_Booklist_12.setTextColor(Color.parseColor("#070707"));
                        textView_Booklist_13.setTextColor(Color.parseColor("#070707"));
                        textView_Booklist_13.setTextColor(Color.parseColor("#E53935"));
                        bookStatus = "3";
                        break;
                }
            }
        }
    }

    //返回键关闭页面
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow closes this page and returns to the previous activity.
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
