/*
 * Shows the current local user's reading history, loaded from a remote database over JDBC, as a
 * list whose taps open the reader and whose long presses delete a record. Queries and deletes run
 * on worker threads, and their results come back through the Handler made in onCreateView: message
 * 2 builds the list from the parallel arrays, and message 0 reloads them. initListView_data must
 * run after id_CurrentCustomer and the handler are set, since its thread reads both. After the
 * adapter is set, the list is resized so every row shows at full height.
 */
package com.example.booklassfreenovel.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.example.booklassfreenovel.R;
import com.example.booklassfreenovel.ui.pages.MainActivityBookview;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BookFragment extends Fragment {

    ListView list;
    View viewport;
	private String id_CurrentCustomer,id_BookSelected,name_BookSelected;
	/**
	 * Parallel arrays indexed by list row: row i uses mId[i], mName[i], mName2[i] and mNum[i]. The
	 * query fills at most 50 of the 60 slots.
	 */
	private String[] mId=new String[60], mName = new String[60],mName2 = new String[60],mNum = new String[60];
	private ArrayList<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
	private MyDB mydb;
	private Handler handler ;

    private boolean this_Page_To_Flash=true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		viewport = inflater.inflate(R.layout.fragment_book, container, false);
        mydb = new MyDB(getActivity());
		 //获取本机首位用户,自已的帐号信息:
        ArrayList<User> users=mydb.getAllData_LocalUser();
        // The customer id sent to the database is the first local user's getName() value.
        User user=users.get(0);
        id_CurrentCustomer= user.getName();
        // Created on the main thread, so messages sent from the worker threads are handled there,
        // where views may be touched.
        handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Sent after a delete; the reload then sends message 2, which rebuilds the list.
				if (msg.what == 0) {
					initListView_data();
				}
				//页面已离开（getActivity()为null）时不再建列表
				if (msg.what == 2 && getActivity() != null) {
					// initListView_data resets slots to "", so an empty query result leaves
					// mName[0] empty and one placeholder row is shown.
					if(mName[0]==null || mName[0].equals("") ){
						//如果mName为空，列中显示一个菜单：
						Map<String, Object> item = new HashMap<String, Object>();
						item.put("name", " 没有阅读记录");
						item.put("num","");
						mData.add(item);
					}else{
						// Stops at the first empty slot, so rows match query results in order and
						// row position equals array index.
						for (int i = 0; i < mName.length; i++) {
							//如果mName为空，循环提前结束：
							if(mName[i]==null || mName[i].equals("") ||  i>50){
								break;
							}
							//列中显示一个菜单：
							Map<String, Object> item = new HashMap<String, Object>();
							item.put("name", mName[i]);
							item.put("num",mName2[i]);
							mData.add(item);
						}
					}
					list = viewport.findViewById(R.id.list_view_bookfragment);
					SimpleAdapter adapter=new SimpleAdapter(getActivity(), mData, R.layout.listviewpersionalinfo_listview, new String[]{"name","num"}, new int[]{R.id.modelistviewPersionalInfo_1,R.id.modelistviewPersionalInfo_2});
					list.setAdapter(adapter);
					setListViewHeightBasedOnChildren(list);

                    //长按，启动删除阅读记录:
                    list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
							// mId[arg2] 传值有问题,区分空：
                            if(mId[arg2].length()>0){
								deleteItemSelected(mId[arg2]);
							}
							return true;
                        }
                    });

					//正常打开，启动阅读:
					list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							HashMap<String, String> map=(HashMap<String, String>) list.getItemAtPosition(position);
							String id_CurrentItemName=map.get("name");
							String id_CurrentItemName2=map.get("num");
							// mId[position] 传值有问题,区分空:
							if(id_CurrentItemName.equals("")){
								Toast.makeText(getActivity(),getString(R.string.app_name_SmallName)+": ~~~ 没有阅读记录~~~",Toast.LENGTH_SHORT).show();
								openBookview("","");
							}else{
								id_BookSelected =mId[position];
								if(id_BookSelected.length()>0){
									name_BookSelected=mName[position];
									if(name_BookSelected.indexOf("没有阅读记录")>-1 ){
										Toast.makeText(getActivity(),getString(R.string.app_name_SmallName)+": ~~~ 没有阅读记录~~~",Toast.LENGTH_SHORT).show();
										openBookview("","");
									}else{
										// mNum holds the bookSections column, passed on as the
										// page index.
										openBookview(id_BookSelected,mNum[position]);
									}
								}else{
									Toast.makeText(getActivity(),getString(R.string.app_name_SmallName)+": ~~~ 没有阅读记录~~~",Toast.LENGTH_SHORT).show();
									openBookview("","");
								}
							}
						}
					});
				}
			}
		};
        initListView_data();
        return viewport;
	}

	 
	 
		/*--------------------------------------------------------------------------------------------------------------------------------
		 * 取得本人阅读记录，初始化列表
		 */
	private void initListView_data() {
		//初始化：---------------
		for(int i=0; i<mName.length;i++){
			// Clears every slot so rows from an earlier load can't survive a shorter result.
			mId[i]="";
			mName[i]="";
			mName2[i]="";
			mNum[i]="";
		}
		mData.clear();
		// Keeps the database round trip off the main thread; results reach the UI only through the
		// handler.
		new Thread(new Runnable() {
            public void run() {
            	//从数据库中取得本人阅读记录：
                String sqlT="SELECT a.bookID,a.customerID,a.bookSections,a.createdatetime,a.createdatetimeShow,b.name,a.bookPersent FROM bao_readingrecord AS a,bao_book AS b WHERE b.status2='0'  and a.bookID=b.bookID AND a.customerID=? ORDER BY createdatetime DESC LIMIT 50";
            	Connection conn=OperateSQLUnite.getConn();
        		try {
        			PreparedStatement statement = conn.prepareStatement(sqlT);
        			statement.setString(1, id_CurrentCustomer);
        			ResultSet rs = statement.executeQuery(); 
        			// The i < 50 bound matches the LIMIT 50, which keeps writes inside the 60-slot
        			// arrays.
        			for(int i=0; rs.next()&& i<50; ++i){
    					mId[i]=rs.getString(1);
    					// Prefixes a 1-based number, e.g. i=0 and name "X" gives "1 X".
    					mName[i]=i +1+" "+ rs.getString(6);	//序号与书名
						// Reading progress (bookPersent) and the display time
						// (createdatetimeShow), separated by a space.
						mName2[i]=rs.getString(7)+" "+ rs.getString(5); //阅读进度与时间
						mNum[i]=rs.getString(3); 							//章节
        			}
					statement.close();
					conn.close();
					Message msg = new Message();
					// Message 2 makes the handler build the list.
					msg.what = 2;
					handler.sendMessage(msg);
        		} catch (SQLException e) {
					e.printStackTrace();
					// No message is sent on failure, so the list is not built for this load.
					OperateSQLUnite.closeAllQuary_ConnRs(conn, null);
        		}
            }
        }).start();
		 
		}



    //打开阅读页面
    public void openBookview(String idItemSelected,String indexPage) {
		// An empty id opens nothing, so taps on the placeholder only show the toast.
		if(!idItemSelected.equals("")){
			Intent intent = new Intent();
			intent.setClass(getActivity(), MainActivityBookview.class);
			intent.putExtra("id_CurrentCustomer", id_CurrentCustomer);
			intent.putExtra("idItemSelected",idItemSelected);
			// The start section is always "1"; the saved position travels in indexPage.
			intent.putExtra("indexBooksections_start","1");
			intent.putExtra("indexBooksections_start_indexPage",indexPage);
			startActivity(intent);
		}
	}
    
    /**
     * 删除阅读记录,并刷新列表：
     */
    public void deleteItemSelected(final String idItemSelected) {
		if(idItemSelected.length()>0){
			new AlertDialog.Builder(getActivity())
				.setTitle("删除该项记录")
				.setMessage("确定要删除该项记录吗？")
				.setPositiveButton("确定",new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Removes every record for this book and customer pair, not just one
							// row.
							String sqlT="DELETE from bao_readingrecord WHERE bookID=? AND customerID=? ";
							Connection conn=OperateSQLUnite.getConn();
							try {
								PreparedStatement st = conn.prepareStatement(sqlT);
								st.setString(1, idItemSelected);
								st.setString(2, id_CurrentCustomer);
								st.executeUpdate();
								st.close();
								conn.close();
								// 完成后，重新读取列表：
								Message msg = new Message();
								// Message 0 makes the handler call initListView_data, which clears
								// the arrays and mData and queries again.
								msg.what = 0;
								handler.sendMessage(msg);
							} catch (SQLException e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
				})
				.setNegativeButton("再想想",new DialogInterface.OnClickListener() {
					public void onClick(
							DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				}).show();
		}
	}

	/**
	 * 动态设置listview的高度
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取listview的adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
			listItem.measure(0, 0); // 计算子项的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		params.height = totalHeight+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		((ViewGroup.MarginLayoutParams) params).setMargins(0, 0, 0, 0);
		listView.setLayoutParams(params);
	}
}
