/*
 * Loads books ten rows at a time, most clicked first, each time the list stops with its last row
 * visible. onScroll records the visible window and onScrollStateChanged starts loadMoreData, whose
 * worker thread fills parallel arrays, builds Student objects into data and posts message 21 or 22
 * to handler2. handler2 is made in the constructor, so it runs on the constructing thread and
 * exists before any load. It passes data to the listener and then clears it. An empty page stops
 * all later loads, and a failed query only ends the current load so the next stop can retry.
 */
package com.example.booklassfreenovel.ui.home;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;

import com.example.booklassfreenovel.ui.OperateSQLUnite;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

class MyOnScrollListener3 implements AbsListView.OnScrollListener{
    private View footer;
    /**
     * 线程是否在加载中
     */
    private boolean isLoading;
    private OnloadDataListener listener;
    /**
     * One past the last visible row, set by onScroll; a load needs it to equal totalItemCount.
     */
    private int lastItem;
    private int totalItemCount;

    /**
     * Number of rows copied into the arrays for the page now being read; it is reset before the
     * thread starts, before the read loop and after a non-empty page.
     */
    int i_index=0;
    /**
     * Parallel arrays holding one column each of the same result row at each index.
     */
    private String[] mBookID= new String[30];
    private String[] mBookName= new String[30];
    private String[] mBookDesc= new String[30];
    private String[] mBookWriter= new String[30];
    private String[] mImage= new String[30];

    /**
     * LIMIT offset as text. At "10" the query returns rows 10 to 19; after the read loop it
     * becomes "20", so later pages come from 20, 30, and so on.
     */
    private String booklist="10";
    private int booklistSize= 10;

    Student stu_query = new Student();
    /**
     * Shared between the worker, which adds rows, and handler2, which hands the list over and then
     * empties it.
     */
    private List<Student> data;
    private Handler handler2;
    /**
     * Set when a page comes back empty and never cleared, so scrolling no longer loads anything.
     */
    private boolean isNoRecording=false;

    public MyOnScrollListener3(View footer){
        this.footer = footer;
        // Handler() binds to the Looper of the thread building this object, so handleMessage, the
        // listener call and the footer changes run there.
        handler2 = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 21: 已加载到数据
                if(msg.what==21)
                {
                    // listener is not null here, because loads start only when a listener is set.
                    listener.onLoadData(data);//执行回调方法，获取数据成功后更新界面
                    loadComplete();
                }
                // 22: 没有更多数据
                if(msg.what==22)
                {
                    // An empty page hides the footer without calling the listener.
                    loadComplete();
                    isNoRecording=true;
                }
            }
        };
    }

    public void setOnLoadDataListener(OnloadDataListener listener){
        this.listener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Once the end has been reached, scroll stops do nothing.
        if(isNoRecording)
        {
            return;
        }
        // Example: first visible 20 with 6 visible gives 26; with 26 rows in total and scrolling
        // idle, the next page loads.
        if(!isLoading && lastItem == totalItemCount && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
            //若最后一个条目可见，且不是在加载中，则加载更多数据
            footer.setVisibility(View.VISIBLE);//显示正在加载布局
            if(listener != null){
                if (data == null) {
                    data = new ArrayList<Student>();
                }
                loadMoreData();
            }
        }
    }

    //加载数据结束，更新状态
    private void loadComplete(){
        isLoading = false;//更改状态
        footer.setVisibility(View.GONE);//隐藏加载布局
        data.clear();
    }

    //加载更多数据
    private void loadMoreData(){
        isLoading = true;//修改状态为加载中
        if (data == null) {
            data = new ArrayList<Student>();
        }
        // Clearing first means the listener only gets rows from this query.
        data.clear();

        // Blanking all slots keeps an earlier page's values from being read.
        for(int i=0; i < mBookDesc.length; i++)
        {
            mBookID[i] = "";
            mBookName[i] = "";
            mBookDesc[i] = "";
            mBookWriter[i] = "";
            mImage[i] = "";
        }
        i_index=0;
        new Thread(new Runnable(){
            public void run() {
                Connection conn = OperateSQLUnite.getConn();
                // Ten rows per query, matching booklistSize, restricted to status2 '0'.
                String sql = "SELECT bookID, writerRealID,name, type1,type2,status2,bookInformation,bookInformation2,image  FROM bao_book where status2='0'   ORDER BY clickNum desc LIMIT "+booklist+",10 ";
                try {
                    Statement stmt = conn.createStatement();
                    ResultSet rs = stmt.executeQuery(sql);
                    i_index=0;
                    while (rs.next()) {
                        if(i_index>=120) {break;}
                        // Columns by position in the SELECT: 1 bookID, 3 name, 7 bookInformation,
                        // 9 image; the writer text joins 2 and 4, for example "7 | A".
                        mBookID[i_index] = rs.getString(1);
                        mBookName[i_index] = rs.getString(3);
                        mBookDesc[i_index] = rs.getString(7);
                        mBookWriter[i_index] = rs.getString(2)+" | "+rs.getString(4);
                        mImage[i_index] = rs.getString(9);
                        i_index=i_index+1;
                    }
                    //本页读完才移到下一页，读取失败时下次重读本页
                    booklist=String.valueOf(Integer.parseInt(booklist)+booklistSize);
                    stmt.close();
                    conn.close();
                    // No rows means the offset is past the end, which sends message 22.
                    if (i_index > 0) {
                        for (int i = 0; i < i_index; i++){
                            // Rows with an empty name are skipped, so data may hold fewer than
                            // i_index books.
                            if (mBookName[i].length() > 0){
                                stu_query =new Student();
                                stu_query.setbookID(mBookID[i]);
                                stu_query.setbookName(mBookName[i]);
                                stu_query.setbookDesc(mBookDesc[i]);
                                stu_query.setbookWriter(mBookWriter[i]);
                                stu_query.setbookImage(mImage[i]);
                                data.add(stu_query);
                            }
                        }
                        i_index=0;
                        Message msg = new Message();
                        msg.what = 21;
                        handler2.sendMessage(msg);
                    }
                    else
                    {
                        Message msg = new Message();
                        msg.what = 22;
                        handler2.sendMessage(msg);
                    }
                } catch (Exception e) {  //连不上数据库时conn为null
                    e.printStackTrace();
                    // Only the connection is passed for closing; there is no ResultSet to pass.
                    OperateSQLUnite.closeAllQuary_ConnRs(conn, null);
                    handler2.sendEmptyMessage(21);  //出错也结束本次加载，下次滑到底部时再读
                }
            }
        }).start();
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        //firstVisibleItem表示在当前屏幕显示的第一个列表项的位置
        this.lastItem = firstVisibleItem + visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

    /**
     * Called with one page in the shared list, which is cleared once the call returns.
     */
    public interface OnloadDataListener{
        void onLoadData(List<Student> lstData);
    }
}
