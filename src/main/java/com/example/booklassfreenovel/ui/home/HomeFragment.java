/*
 * Builds the home screen: an announcement marquee and a book list with four tabs, all read from
 * the remote database on background threads. The threads post to a Handler. what=1 carries the
 * number of announcements stored in the mMsg arrays, and what=2 carries a first page of books
 * tagged with a load number. change_bookTab increments bookLoad, clears mData, installs a
 * tab-specific scroll listener for later pages and starts the first-page query. addBooks appends
 * only while the load number still matches, so late results from a previous tab are dropped.
 * Tapping a row opens that book's page.
 */
package com.example.booklassfreenovel.ui.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.example.booklassfreenovel.R;
import com.example.booklassfreenovel.ui.MainActivityBaseInfo;
import com.example.booklassfreenovel.ui.MainActivityNewpage;
import com.example.booklassfreenovel.ui.MyDB;
import com.example.booklassfreenovel.ui.OperateSQLUnite;
import com.example.booklassfreenovel.ui.UPMarqueeView;
import com.example.booklassfreenovel.ui.User;
import com.example.booklassfreenovel.ui.pages.MainActivityBookview;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页：公告滚动，四个书单（推荐、最热、最新、财神），滑到底部时由各书单的滚动监听加载下一页
 */
public class HomeFragment extends Fragment {

    UPMarqueeView upMarqueeView_home;
    TextView textView_home_1, textView_home_2, textView_home_3, textView_home_4;
    ListView list;
    View viewport, footer;
    private String id_CurrentCustomer;
    /**
     * Parallel arrays of up to 5 announcements, where index i comes from the same row.
     * getHome_Tips_fromDB fills them and openBasemessage reads them.
     */
    private String[] mMsgId = new String[5], mMsgTitle = new String[5], mMsgAddr = new String[5];
    /**
     * Backs BookAdapter. change_bookTab clears it and addBooks appends to it.
     */
    private List<Student> mData = new ArrayList<Student>();
    private BaseAdapter adapter;
    private int bookLoad = 0;   //第几次选择书单，迟到的旧书单数据据此丢弃
    private MyDB mydb;
    private Handler handler;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewport = inflater.inflate(R.layout.fragment_home, container, false);
        mydb = new MyDB(getActivity());
        //获取本机首位用户,自已的帐号信息:
        ArrayList<User> users = mydb.getAllData_LocalUser();
        // The first local user's id is passed to the book page. This needs at least one local
        // user.
        id_CurrentCustomer = users.get(0).getName();

        upMarqueeView_home = viewport.findViewById(R.id.upMarqueeView_home);
        textView_home_1 = viewport.findViewById(R.id.textView_home_1);
        textView_home_1.setOnClickListener(new LocationCheckedListener());
        textView_home_2 = viewport.findViewById(R.id.textView_home_2);
        textView_home_2.setOnClickListener(new LocationCheckedListener());
        textView_home_3 = viewport.findViewById(R.id.textView_home_3);
        textView_home_3.setOnClickListener(new LocationCheckedListener());
        textView_home_4 = viewport.findViewById(R.id.textView_home_4);
        textView_home_4.setOnClickListener(new LocationCheckedListener());

        //书单：底部的“正在加载”布局由滚动监听显示和隐藏
        list = viewport.findViewById(R.id.list_view_home);
        // The footer is added as a non-selectable row and stays hidden until a scroll listener
        // shows it.
        footer = inflater.inflate(R.layout.home_listview_footer, null);
        footer.setVisibility(View.GONE);
        list.addFooterView(footer, null, false);
        adapter = new BookAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer sits at position mData.size(), so this check ignores taps on it.
                if (position < mData.size()) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), MainActivityBookview.class);
                    intent.putExtra("id_CurrentCustomer", id_CurrentCustomer);
                    intent.putExtra("idItemSelected", mData.get(position).getbookID());
                    startActivity(intent);
                }
            }
        });

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 1: 公告
                if (msg.what == 1) {
                    List<View> views = new ArrayList<View>();
                    // arg1 is the number of rows actually read, from 0 to 5. Slots past it may
                    // still hold older values and are not used.
                    for (int i = 0; i < msg.arg1; i++) {
                        // A final copy of the index, captured by the click listener.
                        final int index = i;
                        TextView tv = new TextView(getActivity());
                        tv.setText(mMsgTitle[i]);
                        tv.setGravity(Gravity.CENTER_VERTICAL);
                        tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openBasemessage(index);
                            }
                        });
                        views.add(tv);
                    }
                    // Replaces the marquee's views each time the announcements load.
                    upMarqueeView_home.setViews(views);
                }
                // 2: 书单第一页
                if (msg.what == 2) {
                    // obj is the List<Student> built by initListView_data, and arg1 is the load
                    // number it was started with.
                    addBooks(msg.arg1, (List<Student>) msg.obj);
                }
            }
        };

        getHome_Tips_fromDB();
        change_bookTab(textView_home_1, 1);
        return viewport;
    }

    //打开公告：有网址的用网页打开，否则打开公告页
    public void openBasemessage(int index) {
        Intent intent = new Intent();
        // A null address falls through to the else branch. Any address starting with "http",
        // including https, opens as a web page along with its title; otherwise the announcement id
        // opens the announcement page.
        if (mMsgAddr[index] != null && mMsgAddr[index].startsWith("http")) {
            intent.setClass(getActivity(), MainActivityBaseInfo.class);
            intent.putExtra("id_subjectAddr", mMsgAddr[index]);
            intent.putExtra("id_subjectTitle", mMsgTitle[index]);
        } else {
            intent.setClass(getActivity(), MainActivityNewpage.class);
            intent.putExtra("newpageContent_ID", mMsgId[index]);
        }
        startActivity(intent);
    }

    //选择书单：换上该书单的滚动监听（从第10本起分页），并读取前10本
    public void change_bookTab(TextView view, int tab) {
        // All four tabs are reset to the unselected color, then the chosen one is highlighted.
        textView_home_1.setTextColor(Color.parseColor("#070707"));
        textView_home_2.setTextColor(Color.parseColor("#070707"));
        textView_home_3.setTextColor(Color.parseColor("#070707"));
        textView_home_4.setTextColor(Color.parseColor("#070707"));
        view.setTextColor(Color.parseColor("#E53935"));
        // Example: the first call makes bookLoad 1, tapping tab 2 makes it 2, and tapping tab 3
        // makes it 3. If tab 2's query then returns, its message carries 2, so addBooks drops it.
        // The scroll callbacks capture the same number.
        final int load = ++bookLoad;
        // The list empties at once, so the previous tab's rows are gone before the new data
        // arrives.
        mData.clear();
        adapter.notifyDataSetChanged();
        footer.setVisibility(View.GONE);
        switch (tab) {
            case 1:
                MyOnScrollListener2 listener2 = new MyOnScrollListener2(footer);
                listener2.setOnLoadDataListener(new MyOnScrollListener2.OnloadDataListener() {
                    @Override
                    public void onLoadData(List<Student> lstData) {
                        addBooks(load, lstData);
                    }
                });
                // setOnScrollListener replaces the previous listener, so only the current tab
                // loads further pages.
                list.setOnScrollListener(listener2);
                break;
            case 2:
                MyOnScrollListener3 listener3 = new MyOnScrollListener3(footer);
                listener3.setOnLoadDataListener(new MyOnScrollListener3.OnloadDataListener() {
                    @Override
                    public void onLoadData(List<Student> lstData) {
                        addBooks(load, lstData);
                    }
                });
                list.setOnScrollListener(listener3);
                break;
            case 3:
                MyOnScrollListener4 listener4 = new MyOnScrollListener4(footer);
                listener4.setOnLoadDataListener(new MyOnScrollListener4.OnloadDataListener() {
                    @Override
                    public void onLoadData(List<Student> lstData) {
                        addBooks(load, lstData);
                    }
                });
                list.setOnScrollListener(listener4);
                break;
            case 4:
                MyOnScrollListener listener = new MyOnScrollListener(footer);
                listener.setOnLoadDataListener(new MyOnScrollListener.OnloadDataListener() {
                    @Override
                    public void onLoadData(List<Student> lstData) {
                        addBooks(load, lstData);
                    }
                });
                list.setOnScrollListener(listener);
                break;
        }
        // The first page is fetched here; the listener installed above handles later pages.
        initListView_data(tab, load);
    }

    //加到当前书单的末尾（换了书单后迟到的数据不要）
    private void addBooks(int load, List<Student> lstData) {
        // A stale load number means the user has switched tabs since the load started, so the data
        // is dropped.
        if (load == bookLoad) {
            mData.addAll(lstData);
            adapter.notifyDataSetChanged();
        }
    }

    //取得公告，最新的在前
    public void getHome_Tips_fromDB() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Connection conn = OperateSQLUnite.getConn();
                // The five newest announcements.
                String strsql = "SELECT id, subjectContent, subjectAddr FROM bao_basemessage ORDER BY createDatetime DESC LIMIT 5";
                try {
                    PreparedStatement statement = conn.prepareStatement(strsql);
                    ResultSet rs = statement.executeQuery();
                    int i = 0;
                    // i counts the rows stored, and i < 5 keeps the writes inside the 5-slot
                    // arrays.
                    for (; rs.next() && i < 5; ++i) {
                        mMsgId[i] = rs.getString(1);
                        mMsgTitle[i] = rs.getString(2);
                        mMsgAddr[i] = rs.getString(3);
                    }
                    statement.close();
                    conn.close();
                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = i;
                    handler.sendMessage(msg);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    //书单前10本，条件与排序同该书单的滚动监听
    private void initListView_data(final int tab, final int load) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Connection conn = OperateSQLUnite.getConn();
                // Every tab lists only books whose status2 is '0'.
                String sql = "SELECT bookID, writerRealID, name, type1, bookInformation, image FROM bao_book WHERE status2='0'";
                // Tab 1 sorts by recommendation time, tab 2 by clicks and tab 3 by creation time.
                // Any other tab filters type1 containing 财神 and sorts by clicks. Each tab takes 10
                // rows.
                if (tab == 1) {
                    sql += " ORDER BY recommend_datetime desc LIMIT 10";
                } else if (tab == 2) {
                    sql += " ORDER BY clickNum desc LIMIT 10";
                } else if (tab == 3) {
                    sql += " ORDER BY createdatetime desc LIMIT 10";
                } else {
                    sql += " and type1 like ? ORDER BY clickNum desc LIMIT 10";
                }
                try {
                    PreparedStatement statement = conn.prepareStatement(sql);
                    // Only the tab 4 query has a parameter to bind.
                    if (tab == 4) {
                        statement.setString(1, "%财神%");
                    }
                    ResultSet rs = statement.executeQuery();
                    List<Student> books = new ArrayList<Student>();
                    while (rs.next()) {
                        Student stu = new Student();
                        stu.setbookID(rs.getString(1));
                        stu.setbookName(rs.getString(3));
                        stu.setbookDesc(rs.getString(5));
                        // The writer line joins writerRealID and type1 with " | ", for example
                        // "Author | Fantasy".
                        stu.setbookWriter(rs.getString(2) + " | " + rs.getString(4));
                        stu.setbookImage(rs.getString(6));
                        books.add(stu);
                    }
                    statement.close();
                    conn.close();
                    Message msg = new Message();
                    msg.what = 2;
                    // The load number travels with the books so that addBooks can drop them if the
                    // tab has changed.
                    msg.arg1 = load;
                    msg.obj = books;
                    handler.sendMessage(msg);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**按钮 监听 (Start)*/
    class LocationCheckedListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Each tab passes itself, for highlighting, and its tab number.
            switch (view.getId()) {
                case R.id.textView_home_1:
                    change_bookTab((TextView) view, 1);
                    break;
                case R.id.textView_home_2:
                    change_bookTab((TextView) view, 2);
                    break;
                case R.id.textView_home_3:
                    change_bookTab((TextView) view, 3);
                    break;
                case R.id.textView_home_4:
                    change_bookTab((TextView) view, 4);
                    break;
            }
        }
    }

    //书单的行：书名、作者、简介、封面
    class BookAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position in mData.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = ViewHolder.getHolder(convertView, parent, position, R.layout.home_listview_item);
            // Positions here are always below mData.size(), because the footer row is not served
            // by this adapter.
            Student stu = mData.get(position);
            holder.setText(R.id.home_item_name, stu.getbookName())
                    .setText(R.id.home_item_writer, stu.getbookWriter())
                    .setText(R.id.home_item_desc, stu.getbookDesc())
                    .setbookImage(R.id.home_item_image, stu.getbookImage());
            return holder.getConvertView();
        }
    }
}
