/*
 * Shows a customer's current amount and how much of it can be withdrawn, and records a withdrawal
 * when confirmed. onCreate resolves the customer id, disables the confirm view and builds a
 * main-thread Handler. It then calls initListView_getScoreandMoney, which loads the customer's
 * bao_customer row on a worker thread and sends message 1. The Handler fills the current and
 * withdrawable labels and enables confirm only when the amount exceeds getbookmoney_left. The
 * click handler passes the difference to AddorReduceScoreClass and closes the screen.
 */
package com.example.booklassfreenovel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.example.booklassfreenovel.R;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.List;

public class MainActivityPersionalgetbookmoney extends AppCompatActivity {
	AddorReduceScoreClass addorReduceScore;
	private String id_CurrentCustomer;
	private MyDB mydb;
	private Handler handler;
	private TextView mainActivityPersionalgetbookmoney_agreeOk;
	private TextView mainActivityPersionalgetbookmoney_Cur;
	private TextView mainActivityPersionalgetbookmoney_Canget;
	private String getbookmoney_Current;
	private String getbookmoney_Current_saveDbLogToServer;
	/**
	 * Amount that always stays behind: the withdrawable value is the current value minus this, so
	 * 120 gives 70 and anything up to 50 gives nothing.
	 */
	private int getbookmoney_left = 50;
	/**
	 * Holds the fetched row as strings, column i+1 at index i; index 20 is what the Handler reads
	 * as the current amount.
	 */
	private String[] bao_customer = new String[40];
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_persionalgetbookmoney);
		Intent mintent=getIntent();
		//得到用户名
		id_CurrentCustomer=mintent.getStringExtra("id_CurrentCustomer");
		// When the extra is missing or empty, the name of the first locally stored user is used as
		// the id instead.
		if(id_CurrentCustomer==null||id_CurrentCustomer.equals("")) {
			mydb = new MyDB(this);
			List<User> users=mydb.getAllData_LocalUser();
			id_CurrentCustomer=users.get(0).getName();
		}
		mainActivityPersionalgetbookmoney_Cur = findViewById(R.id.mainActivityPersionalgetbookmoney_Cur);
		mainActivityPersionalgetbookmoney_Canget= findViewById(R.id.mainActivityPersionalgetbookmoney_Canget);
		mainActivityPersionalgetbookmoney_agreeOk = findViewById(R.id.mainActivityPersionalgetbookmoney_agreeOk);
		mainActivityPersionalgetbookmoney_agreeOk.setOnClickListener(new LocationCheckedListener());
		//一开始的时候，状态不可用
		mainActivityPersionalgetbookmoney_agreeOk.setEnabled(false);

		handler = new Handler ( ) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what == 0) {
					Toast.makeText ( MainActivityPersionalgetbookmoney.this, getString ( R.string.app_name_SmallName ) + ": " +"恭喜，申请成功", Toast.LENGTH_SHORT ).show ( );
					finish();
				}
				if(msg.what==1){
					getbookmoney_Current=bao_customer[20];
					// A missing or empty value is shown as "0" and takes the no-balance path.
					if(getbookmoney_Current==null||getbookmoney_Current.equals("")){
						getbookmoney_Current="0";
					}
					mainActivityPersionalgetbookmoney_Cur.setText(mainActivityPersionalgetbookmoney_Cur.getText().toString()+getbookmoney_Current);
					if(getbookmoney_Current!=null&&!getbookmoney_Current.equals("")&&!getbookmoney_Current.equals("0")){
						// Example: with "120", the labels gain "120" and "70" and confirm is
						// enabled. With "50" or less, confirm stays disabled and the withdrawable
						// label gains "0".
						if( Integer.valueOf(getbookmoney_Current)<=getbookmoney_left){
							initListView_getScoreandMoney_noLeft ();
						}else{
							mainActivityPersionalgetbookmoney_Canget.setText(mainActivityPersionalgetbookmoney_Canget.getText().toString()+String.valueOf( Integer.valueOf(getbookmoney_Current)-getbookmoney_left));
							mainActivityPersionalgetbookmoney_agreeOk.setEnabled(true);
						}
					}else{
						//初始化控件，这里是当钱是0的时候
						initListView_getScoreandMoney_noLeft ();
						return;
					}
				}
			}
		};
		initListView_getScoreandMoney();
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("申请提取稿费");
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
			default:
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Appends a no-balance marker to the confirm text, keeps confirm disabled and appends 0 to the
	 * withdrawable label; each call appends again.
	 */
	private void initListView_getScoreandMoney_noLeft (){
			mainActivityPersionalgetbookmoney_agreeOk.setText(mainActivityPersionalgetbookmoney_agreeOk.getText().toString()+"(余额不足)");
			mainActivityPersionalgetbookmoney_agreeOk.setEnabled(false);
			mainActivityPersionalgetbookmoney_Canget.setText(mainActivityPersionalgetbookmoney_Canget.getText().toString()+"0");
	}

	private void initListView_getScoreandMoney() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Connection conn = OperateSQLUnite.getConn();
				String strsql = "SELECT * FROM bao_customer WHERE customerID=? ";
				try {
					PreparedStatement statement = conn.prepareStatement(strsql);
					statement.setString(1, id_CurrentCustomer);
					ResultSet rs = statement.executeQuery();
					ResultSetMetaData metaData = rs.getMetaData();
					// 返回此 ResultSet 对象中的列数
					int columnCount = metaData.getColumnCount();
					// Only the first row is copied. With no match the array keeps its earlier
					// contents and message 1 is still sent. On SQLException no message is sent, so
					// confirm stays disabled.
					if (rs.next()) {
						for (int i = 0; i < columnCount; i++) {
							bao_customer[i] = rs.getString(i + 1);
						}
					}
					statement.close();
					conn.close();
					Message msg = new Message ( );
					msg.what = 1;
					handler.sendMessage ( msg );
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	class LocationCheckedListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if(id_CurrentCustomer!=null&&!id_CurrentCustomer.equals("")) {
				if (v.getId() == R.id.mainActivityPersionalgetbookmoney_agreeOk) {
					// Recomputes the withdrawable amount from the same fields the Handler used, so
					// it matches the displayed value.
					getbookmoney_Current_saveDbLogToServer=String.valueOf(Integer.valueOf(getbookmoney_Current)-getbookmoney_left);

				    addorReduceScore=new AddorReduceScoreClass ();
				   addorReduceScore.addorReduceScore_BookMoney(id_CurrentCustomer,"用户提取稿费",getbookmoney_Current_saveDbLogToServer,"2");
				   // Confirm is disabled and the success toast shown right after the call returns,
				   // then the screen closes.
				   mainActivityPersionalgetbookmoney_agreeOk.setEnabled(false);
				   Toast.makeText ( MainActivityPersionalgetbookmoney.this, getString ( R.string.app_name_SmallName ) + ":"+"用户提取稿费成功", Toast.LENGTH_SHORT ).show ( );
				   finish();
				}
			}
		}
	}
}
