/*
 * Lets a logged-in reader tip the author of the current book, either by spending gold points
 * directly or by picking one of four paid tiers that lead to a payment screen. onCreate wires
 * every tier view and button to one click listener and builds a UI-thread Handler. It then starts
 * a worker that loads the first bao_system row and posts message 1 to fill the labels. The
 * direct-tip button starts a second worker that checks the user's score and posts message 6, whose
 * handler either moves the points or reports a shortfall.
 */
package com.example.booklassfreenovel.ui.pages;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.alipay.sdk.pay.demo.PayDemoActivity;
import com.example.booklassfreenovel.R;
import com.example.booklassfreenovel.ui.AddorReduceScoreClass;
import com.example.booklassfreenovel.ui.OperateSQLUnite;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * All rewardscore_* values are decimal strings that are parsed with Integer.valueOf where they are
 * used, so the amounts stored in bao_system need to be plain integers.
 */
public class MainActivityRewardscore extends AppCompatActivity {

	//接收登录者的ID和当前书本的ID信息
	private String id_CurrentCustomer ;  //当前登录用户的ID号
	private String bookID_works;  //当前作品的ID
	private String books_name;//正在读的列表的作品名

	/**
	 * Created fresh inside the message-6 branch for each successful direct tip.
	 */
	AddorReduceScoreClass addorReduceScore;

	//用户选择的打赏金额，及对应的积分值
	private String rewardscore_Scorevalue;
	/**
	 * Point cost of the direct tip, copied from slot 38; it is compared against the user's score
	 * and split with the author.
	 */
	private String rewardscore_Scorevalue_sendScoreOnly;
	/**
	 * Author share in percent; it holds 10 only until the config load replaces it from slot 39.
	 */
	private String rewardscore_percent = "10";
	/**
	 * Each pair holds one tier: the x0 field is the money amount and the x1 field is the points
	 * given with it.
	 */
	private String rewardscore_value10, rewardscore_value11;
	private String rewardscore_value20, rewardscore_value21;
	private String rewardscore_value30, rewardscore_value31;
	private String rewardscore_value40, rewardscore_value41;
	private String rewardscore_Moneyvalue;
	/**
	 * Written by the balance-check worker thread and read on the UI thread when message 6 arrives.
	 */
	private Boolean checkHasEnoughScore = true;


	//布局相关控件
	TextView textview_Rewardscore_texttoScore;
	TextView textview_Rewardscore_agreeOk;
	TextView textview_Rewardscore_text10;
	TextView textview_Rewardscore_text11;
	TextView textview_Rewardscore_text20;
	TextView textview_Rewardscore_text21;
	TextView textview_Rewardscore_text30;
	TextView textview_Rewardscore_text31;
	TextView textview_Rewardscore_text40;
	TextView textview_Rewardscore_text41;
	TextView textview_Rewardscore_texttop;

	ImageView image_Rewardscore_1;
	ImageView image_Rewardscore_2;
	ImageView image_Rewardscore_3;
	ImageView image_Rewardscore_4;

	//系统参数讯息
	private String[] bao_SystemParameter=new String[50];

	private Handler handler;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_rewardscore);

		//从上一个界面接收用户的ID
		Intent intent = getIntent();
		// An extra that was not supplied comes back as null; onClick ignores every tap while the
		// customer ID is null or empty.
		id_CurrentCustomer =intent.getStringExtra("id_CurrentCustomer");
		bookID_works =intent.getStringExtra("bookID_works");
		books_name=intent.getStringExtra("books_name");


		//初始化数据
		rewardscore_Scorevalue="0";
		rewardscore_Moneyvalue="0";
		rewardscore_Scorevalue_sendScoreOnly = "0";

		//获取布局控件的句柄
		textview_Rewardscore_texttoScore=findViewById(R.id.textview_Rewardscore_texttoScore);
		// Every clickable view gets its own listener instance, but the listener holds no state and
		// routes purely on the view ID.
		textview_Rewardscore_texttoScore.setOnClickListener(new LocationCheckedListener());
		textview_Rewardscore_agreeOk=findViewById(R.id.textview_Rewardscore_agreeOk);
		textview_Rewardscore_agreeOk.setOnClickListener(new LocationCheckedListener());
		textview_Rewardscore_text10=findViewById(R.id.textview_Rewardscore_text10);
		textview_Rewardscore_text10.setOnClickListener(new LocationCheckedListener());
		textview_Rewardscore_text11=findViewById(R.id.textview_Rewardscore_text11);
		textview_Rewardscore_text11.setOnClickListener(new LocationCheckedListener());
		textview_Rewardscore_text20=findViewById(R.id.textview_Rewardscore_text20);
		textview_Rewardscore_text20.setOnClickListener(new LocationCheckedListener());
		textview_Rewardscore_text21=findViewById(R.id.textview_Rewardscore_text21);
		textview_Rewardscore_text21.setOnClickListener(new LocationCheckedListener());
		textview_Rewardscore_text30=findViewById(R.id.textview_Rewardscore_text30);
		textview_Rewardscore_text30.setOnClickListener(new LocationCheckedListener());
		textview_Rewardscore_text31=findViewById(R.id.textview_Rewardscore_text31);
		textview_Rewardscore_text31.setOnClickListener(new LocationCheckedListener());
		textview_Rewardscore_text40=findViewById(R.id.textview_Rewardscore_text40);
		textview_Rewardscore_text40.setOnClickListener(new LocationCheckedListener());
		textview_Rewardscore_text41=findViewById(R.id.textview_Rewardscore_text41);
		textview_Rewardscore_text41.setOnClickListener(new LocationCheckedListener());

		image_Rewardscore_1=findViewById(R.id.image_Rewardscore_1);
		image_Rewardscore_1.setOnClickListener(new LocationCheckedListener());
		image_Rewardscore_2=findViewById(R.id.image_Rewardscore_2);
		image_Rewardscore_2.setOnClickListener(new LocationCheckedListener());
		image_Rewardscore_3=findViewById(R.id.image_Rewardscore_3);
		image_Rewardscore_3.setOnClickListener(new LocationCheckedListener());
		image_Rewardscore_4=findViewById(R.id.image_Rewardscore_4);
		image_Rewardscore_4.setOnClickListener(new LocationCheckedListener());

		//初始化handler
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Posted by the balance-check worker started from the direct-tip button.
				if(msg.what==6) {
					if(checkHasEnoughScore) {
						//按系统设定的比例把打赏积分转给作者
						String rewardscore_Scorevalue_author= String.valueOf(Integer.valueOf(rewardscore_Scorevalue_sendScoreOnly) *Integer.valueOf(rewardscore_percent)/100);
						addorReduceScore= new AddorReduceScoreClass();
						addorReduceScore.addorReduceScore_AToB(id_CurrentCustomer,bookID_works,"打赏"+books_name,"打赏get"+books_name,rewardscore_Scorevalue_sendScoreOnly,rewardscore_Scorevalue_author);
						Toast.makeText(MainActivityRewardscore.this,getString(R.string.app_name_SmallName)+": 打赏"+books_name+"，感谢您的支持~~", Toast.LENGTH_SHORT).show();
						// The button stays disabled after a successful tip; nothing in this class
						// re-enables it, so the direct tip can be sent once per screen.
						textview_Rewardscore_texttoScore.setEnabled(false);
					} else{
						Toast.makeText(MainActivityRewardscore.this,getString(R.string.app_name_SmallName)+": 您金币不够，请充值~~~", Toast.LENGTH_SHORT).show();
						textview_Rewardscore_texttoScore.setEnabled(false);
						textview_Rewardscore_texttoScore.setText("您金币不够，请充值");
					}

				}
				// Posted after the config load. Slots 30 to 37 are four money/points pairs, slot
				// 38 is the direct-tip cost and slot 39 is the author percent.
				if (msg.what==1) {
					// For example, slot 30 = "30" and slot 31 = "50000" render as "¥30 送5万金币".
					textview_Rewardscore_text11.setText("¥"+ bao_SystemParameter[30] +" 送"+ toWan(bao_SystemParameter[31])+"万金币");
					textview_Rewardscore_text21.setText("¥"+ bao_SystemParameter[32] +" 送"+ toWan(bao_SystemParameter[33])+"万金币");
					textview_Rewardscore_text31.setText("¥"+ bao_SystemParameter[34] +" 送"+ toWan(bao_SystemParameter[35])+"万金币");
					textview_Rewardscore_text41.setText("¥"+ bao_SystemParameter[36] +" 送"+ toWan(bao_SystemParameter[37])+"万金币");
					textview_Rewardscore_texttoScore.setText("打赏"+toWan(bao_SystemParameter[38])+"万金币");

					rewardscore_percent=bao_SystemParameter[39];
					rewardscore_Scorevalue_sendScoreOnly=bao_SystemParameter[38];

					rewardscore_value10=bao_SystemParameter[30];
					rewardscore_value20=bao_SystemParameter[32];
					rewardscore_value30=bao_SystemParameter[34];
					rewardscore_value40=bao_SystemParameter[36];
					rewardscore_value11=bao_SystemParameter[31];
					rewardscore_value21=bao_SystemParameter[33];
					rewardscore_value31=bao_SystemParameter[35];
					rewardscore_value41=bao_SystemParameter[37];

					// Preselects tier 2 so the confirm button already carries an amount once the
					// config is in.
					changetextviewcolor(2);
				}


			}
		};



		//初始化系统数据
		initSystemTables();


		ActionBar supportActionBar = getSupportActionBar();
		supportActionBar.setDisplayHomeAsUpEnabled(true);
		supportActionBar.setTitle("写作辛苦 打赏有爱");

	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// 点击返回箭头  关闭该页面
			case android.R.id.home:
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**************************************************************************************************************
	功能函数*****数据加载 *****数据加载 *****数据加载 *****数据加载 *****数据加载 *****数据加载 *****数据加载 
	*********************************************************************************************************/
	//动态加载系统表数据自定义变量
	private void initSystemTables(){
		// Every slot starts as "" so that columns the table lacks reach toWan as empty strings
		// rather than null.
		int i;
		for (i=0;i<bao_SystemParameter.length;i++)
			bao_SystemParameter[i]="";

		new Thread(new Runnable() {
			@Override
			public void run() {
				Connection conn = OperateSQLUnite.getConn();
				String sql;
				ResultSet rs;
				try {
					sql ="SELECT * FROM bao_system";
					Statement stmt = conn.createStatement();
					rs = stmt.executeQuery(sql);

					//动态加载系统表数据
					ResultSetMetaData metaData = rs.getMetaData();
					int colCount= metaData.getColumnCount(); // 获得总列数
					// Only the first row is read. On an empty table the slots stay "", but message
					// 1 is still posted.
					if (rs.next()) {
						int j=0;
						for (j=0;j<colCount;j++) {bao_SystemParameter[j]=rs.getString(j+1);} //在数据库中列位置从1开始算起
					}

					stmt.close();
					conn.close();

					// The message is sent only after a successful query. On SQLException nothing
					// is posted, and the labels keep their layout text.
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				}catch (SQLException e) {
					e.printStackTrace();
					OperateSQLUnite.closeAllUpdate_ConnPst(conn, null);  //出错时也关闭连接
				}
			}
		}).start();


	}


	//改变文字颜色函数
	public void changetextviewcolor(int Parameter)
	{
		// All eight labels are reset to the base color first, so only the chosen pair ends up
		// highlighted.
		textview_Rewardscore_text10.setTextColor(Color.parseColor("#070707"));
		textview_Rewardscore_text11.setTextColor(Color.parseColor("#070707"));
		textview_Rewardscore_text20.setTextColor(Color.parseColor("#070707"));
		textview_Rewardscore_text21.setTextColor(Color.parseColor("#070707"));
		textview_Rewardscore_text30.setTextColor(Color.parseColor("#070707"));
		textview_Rewardscore_text31.setTextColor(Color.parseColor("#070707"));
		textview_Rewardscore_text40.setTextColor(Color.parseColor("#070707"));
		textview_Rewardscore_text41.setTextColor(Color.parseColor("#070707"));

		// A value outside 1 to 4 only resets the colors and leaves the previous money and score
		// selection unchanged.
		if(Parameter==1) {
			textview_Rewardscore_text10.setTextColor(Color.parseColor("#09D8F3"));
			textview_Rewardscore_text11.setTextColor(Color.parseColor("#09D8F3"));
			rewardscore_Moneyvalue=rewardscore_value10;
			rewardscore_Scorevalue=rewardscore_value11;
			// The confirm button text repeats the tier's money label, for example "打赏 " followed
			// by the text10 label.
			textview_Rewardscore_agreeOk.setText("打赏 "+textview_Rewardscore_text10.getText().toString());
		}
		if(Parameter==2) {
			textview_Rewardscore_text20.setTextColor(Color.parseColor("#09D8F3"));
			textview_Rewardscore_text21.setTextColor(Color.parseColor("#09D8F3"));
			rewardscore_Moneyvalue=rewardscore_value20;
			rewardscore_Scorevalue=rewardscore_value21;
			textview_Rewardscore_agreeOk.setText("打赏 "+textview_Rewardscore_text20.getText().toString());
		}
		if(Parameter==3) {
			textview_Rewardscore_text30.setTextColor(Color.parseColor("#09D8F3"));
			textview_Rewardscore_text31.setTextColor(Color.parseColor("#09D8F3"));
			rewardscore_Moneyvalue=rewardscore_value30;
			rewardscore_Scorevalue=rewardscore_value31;
			textview_Rewardscore_agreeOk.setText("打赏 "+textview_Rewardscore_text30.getText().toString());
		}
		if(Parameter==4) {
			textview_Rewardscore_text40.setTextColor(Color.parseColor("#09D8F3"));
			textview_Rewardscore_text41.setTextColor(Color.parseColor("#09D8F3"));
			rewardscore_Moneyvalue=rewardscore_value40;
			rewardscore_Scorevalue=rewardscore_value41;
			textview_Rewardscore_agreeOk.setText("打赏 "+textview_Rewardscore_text40.getText().toString());
		}
	}

	//金币数按万显示，系统表没有这一项时按0
	private static int toWan(String points) {
		// The conversion uses integer division, so toWan("50000") is 5 and toWan("9999") is 0.
		return (points == null || points.equals("")) ? 0 : Integer.valueOf(points)/10000;
	}

	//设置弹出提示窗口函数
	private void showAlert(Context context, String message) {
		// Shorthand overload that shows the dialog without a dismiss listener.
		showAlert(context, message, null);
	}
	private void showAlert(Context context, String message, DialogInterface.OnDismissListener listener) {
		new AlertDialog.Builder(context)
				.setMessage(message)
				.setPositiveButton(R.string.confirm, null)
				.setOnDismissListener(listener)

				.show();
	}


	/**************************************************************************************************************
	功能函数*****按钮监听*****按钮监听*****按钮监听*****按钮监听*****按钮监听*****按钮监听*****按钮监听*****按钮监听*****按钮监听*****按钮监听*****按钮监听
	*********************************************************************************************************/

	// 重写监听器
	class LocationCheckedListener implements View.OnClickListener {
		/**
		 * Reacts only when a customer ID is present. The switch then either runs the direct-tip
		 * check, forwards the chosen tier to payment, or changes the selected tier.
		 */
		@Override
		public void onClick(View v) {

			//判断客户是否登录
			if(id_CurrentCustomer==null || id_CurrentCustomer.equals("")) {
			}
			else {
				switch (v.getId()) {
					case R.id.textview_Rewardscore_texttoScore:

						//检查用户的积分是否大于要打赏的金额，检查期间不能再点
						checkHasEnoughScore = true;
						// The button is disabled while the query runs so repeated taps cannot
						// start overlapping checks.
						textview_Rewardscore_texttoScore.setEnabled(false);

						new Thread(new Runnable() {
							@Override
							public void run() {
								String values = "";
								Connection conn = OperateSQLUnite.getConn();
								try {
									String sql = "SELECT score FROM bao_customer WHERE customerID=? ";
									PreparedStatement stmt = conn.prepareStatement(sql);
									stmt.setString(1, id_CurrentCustomer);
									ResultSet rs = stmt.executeQuery();
									if (rs.next()) {
										values = rs.getString(1);
										// A score equal to the cost is enough; the check fails
										// only when the cost is strictly greater.
										if (Integer.valueOf(rewardscore_Scorevalue_sendScoreOnly) > Integer.valueOf(values)) {
											checkHasEnoughScore = false;
										}
									} else {
										// A missing customer row counts as not enough score.
										checkHasEnoughScore = false;
									}

									stmt.close();
									conn.close();

									Message msg = new Message();
									msg.what = 6;
									// If SQLException is thrown this message is never posted, and
									// the button stays disabled.
									handler.sendMessage(msg);


								} catch (SQLException e) {
									e.printStackTrace();
									OperateSQLUnite.closeAllUpdate_ConnPst(conn, null);  //出错时也关闭连接
								}
							}
						}).start();
						break;
					case R.id.textview_Rewardscore_agreeOk:
						//跳转到支付界面完成打赏
						if (rewardscore_Moneyvalue != null && !rewardscore_Moneyvalue.equals("0") && !rewardscore_Scorevalue.equals("0")) {
							Intent intent = new Intent();
							intent.setClass(MainActivityRewardscore.this, PayDemoActivity.class);
							intent.putExtra("id_CurrentCustomer", id_CurrentCustomer);
							intent.putExtra("number_huiyuan_PayMoney", rewardscore_Moneyvalue);
							intent.putExtra("id_CurrentCustomer_Score", rewardscore_Scorevalue);
							// The index and the percent are passed through unchanged for the
							// payment screen to use.
							intent.putExtra("index_PayMoney", "5");
							intent.putExtra("books_name", books_name);
							intent.putExtra("bookID_works", bookID_works);
							intent.putExtra("rewardscore_percent", rewardscore_percent);
							startActivity(intent);
						} else {
							Toast.makeText(MainActivityRewardscore.this,getString(R.string.app_name_SmallName)+": 您动作如闪电，请休息10秒再操作", Toast.LENGTH_SHORT).show();
						}
						break;
					// Both labels and the image of a tier select the same tier.
					case R.id.textview_Rewardscore_text10:
					case R.id.textview_Rewardscore_text11:
					case R.id.image_Rewardscore_1:
						changetextviewcolor(1);
						break;
					case R.id.textview_Rewardscore_text20:
					case R.id.textview_Rewardscore_text21:
					case R.id.image_Rewardscore_2:
						changetextviewcolor(2);
						break;
					case R.id.textview_Rewardscore_text30:
					case R.id.textview_Rewardscore_text31:
					case R.id.image_Rewardscore_3:
						changetextviewcolor(3);
						break;
					case R.id.textview_Rewardscore_text40:
					case R.id.textview_Rewardscore_text41:
					case R.id.image_Rewardscore_4:
						changetextviewcolor(4);
						break;
					default:
						break;
				}
			}
		}
	}


}
