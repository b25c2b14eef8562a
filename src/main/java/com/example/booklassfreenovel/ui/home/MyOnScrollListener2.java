/*
 * Loads the next ten books, newest recommendation first, each time the list comes to rest with its
 * last row visible. onScroll tracks the visible window, and onScrollStateChanged makes a Handler
 * on its own thread and passes it to loadMoreData with a Runnable. The worker thread fills the
 * arrays and data, then always posts that Runnable, whether the query worked or failed. The
 * Runnable hands data to the listener and calls loadComplete. Unlike a message-based flow, an
 * empty page does not stop later loads, so every stop at the bottom queries again.
 */
package com.example.booklassfreenovel.ui.home;

import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;

import com.example.booklassfreenovel.ui.OperateSQLUnite;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

class MyOnScrollListener2 implements AbsListView.OnScrollListener{
    private View footer;
    /**
     * 线程是否在加载中
     */
    private boolean isLoading;
    private OnloadDataListener listener;
    /**
     * One past the last visible row, from onScroll; it equals totalItemCount when the list end is
     * shown.
     */
    private int lastItem;
    private int totalItemCount;

    /**
     * Reset to 0 in loadMoreData before the thread starts, and again after a non-empty page.
     */
    int i_index=0;
    private String[] mBookID= new String[30];
    private String[] mBookName= new String[30];
    private String[] mBookDesc= new String[30];
    private String[] mBookWriter= new String[30];
    private String[] mImage= new String[30];

    /**
     * LIMIT offset as text: "10" reads rows 10 to 19, then it becomes "20" after each query that
     * finishes its read loop.
     */
    private String booklist="10";
    private   int booklistSize= 10;

    Student stu_query = new Student();
    /**
     * The same list goes to the listener on every load and is emptied right after onLoadData
     * returns.
     */
    private List<Student> data;

    public MyOnScrollListener2(View footer){
        this.footer = footer;
    }

    public void setOnLoadDataListener(OnloadDataListener listener){
        this.listener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if(!isLoading && lastItem == totalItemCount && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
            //若最后一个条目可见，且不是在加载中，则加载更多数据
            footer.setVisibility(View.VISIBLE);//显示正在加载布局
            // A Handler made here binds to the Looper of the thread calling onScrollStateChanged,
            // so the Runnable, the listener and footer changes run there.
            Handler handler = new Handler();
            if(listener != null){
                if (data == null) {
                    data = new ArrayList<Student>();
                }
                // 后台线程读完（或读取失败）后将已取到的数据交给回调
                loadMoreData(handler, new Runnable() {
                    @Override
                    public void run() {
                        listener.onLoadData(data);//执行回调方法，获取数据成功后更新界面
                        // Clearing data here also empties it before the next load, since
                        // loadMoreData does not clear it itself.
                        loadComplete();
                    }
                });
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
    private void loadMoreData(final Handler handler, final Runnable loaded){
        isLoading = true;//修改状态为加载中
        if (data == null) {
            data = new ArrayList<Student>();
        }

        // Blanks every slot so rows from an earlier page cannot be read again.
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
                // Column 9 is an empty literal, so every mImage entry this query reads is an empty
                // string.
                String sql = "SELECT bookID, writerRealID,name, type1,type2,status2,bookInformation,bookInformation2,''  FROM bao_book where status2='0' ORDER BY recommend_datetime desc  LIMIT "+booklist+",10 ";
                try {
                    Statement stmt = conn.createStatement();
                    ResultSet rs = stmt.executeQuery(sql);
                    while (rs.next()) {
                        if(i_index>=120) {break;}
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
                    if (i_index > 0) {
                        for (int i = 0; i < i_index; i++){
                            // Rows with an empty name are dropped, so data can be shorter than
                            // i_index.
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
                        // An empty page leaves data empty, and the listener still gets it.
                        i_index=0;
                    }
                } catch (Exception e) {  //连不上数据库时conn为null
                    e.printStackTrace();
                    OperateSQLUnite.closeAllQuary_ConnRs(conn, null);
                }
                // Posted on success and on failure alike; this is what ends the loading state, so
                // no path may return before it.
                handler.post(loaded);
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
     * Receives the shared data list, which is cleared as soon as the call returns.
     */
    public interface OnloadDataListener{
        void onLoadData(List<Student> lstData);
    }
}
