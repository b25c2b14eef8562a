package com.example.booklassfreenovel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.example.booklassfreenovel.R;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Lets a customer change their author nickname, using a customer id from the "id_CurrentCustomer"
 * extra. The confirm text view's listener validates the typed name on the main thread. A worker
 * thread then updates authornickname in bao_customer for that customerID and sends message 0, on
 * which the main-thread Handler shows a success toast and closes the screen. If the update throws,
 * no message is sent and the screen stays open.
 */
public class MainActivityPersionaleditname extends AppCompatActivity {

	private Handler handler;
	private String id_CurrentCustomer;
	/**
	 * Validated name, written by the click listener before the worker thread starts and read by
	 * that thread for the update.
	 */
	private String proxystring;
	private String proxystring2;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_persionaleditname);

		TextView Persionaleditname_goOn = findViewById(R.id.text_Persionaleditname_agreeok);
		Persionaleditname_goOn.setOnClickListener(new LocationCheckedListener());
		Intent mintent=getIntent();
		id_CurrentCustomer=mintent.getStringExtra("id_CurrentCustomer");
		handler = new Handler ( ) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what == 0) {
					Toast.makeText ( MainActivityPersionaleditname.this, getString ( R.string.app_name_SmallName ) + ": " +"恭喜，修改成功", Toast.LENGTH_SHORT ).show ( );
					finish();
				}
			}
		};

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("修改笔名");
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

		class LocationCheckedListener implements View.OnClickListener {
			@Override
			public void onClick(View v) {
				// Without a customer id the click is ignored entirely, with no toast.
				if(id_CurrentCustomer!=null&&!id_CurrentCustomer.equals("")) {
					if (v.getId() == R.id.text_Persionaleditname_agreeok) {
						EditText text_Persionaleditname_name = findViewById ( R.id.text_Persionaleditname_name );
						proxystring = text_Persionaleditname_name.getText ( ).toString ( );
						// Accepted names have 1 to 16 characters. An empty box shows a toast and
						// returns; 17 characters shows a toast, clears the box and returns. In
						// either case no thread is started.
						if (proxystring != null && !proxystring.equals ( "" )) {
							if (proxystring.length ( ) > 16) {
								Toast.makeText ( MainActivityPersionaleditname.this, getString ( R.string.app_name_SmallName ) + ":" + "笔名不能太长，必须小于16位", Toast.LENGTH_SHORT ).show ( );
								text_Persionaleditname_name.setText ( "" );
								return;
							}
						} else {
							Toast.makeText ( MainActivityPersionaleditname.this, getString ( R.string.app_name_SmallName ) + ":" + "笔名不能为空", Toast.LENGTH_SHORT ).show ( );
							return;
						}

						new Thread ( new Runnable ( ) {
							@Override
							public void run() {
								//连接远程数据库，并进行更新
								Connection conn = OperateSQLUnite.getConn ( );
								String strsql = "update bao_customer SET " +
										"authornickname=?" +
										"   WHERE customerID=? ";
								try {
									PreparedStatement ps = conn.prepareStatement ( strsql );
									ps.setString ( 1, proxystring );
									ps.setString ( 2, id_CurrentCustomer );
									ps.executeUpdate ( );
									ps.close ( );
									conn.close ( );
									// Sent only after executeUpdate returns without an exception,
									// whether or not a row matched the id.
									Message msg = new Message ( );
									msg.what = 0;
									handler.sendMessage ( msg );
								} catch (SQLException e) {
									e.printStackTrace ( );
								}
							}
						} ).start ( );
					}
				}
			}
	}
}
