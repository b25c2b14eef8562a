/*
 * Shows the help page in a WebView; its address is read in the background from bao_basemessage and
 * loaded through a main-thread handler. The WebView keeps http and https links inside itself and
 * hands other schemes to outside apps. Fullscreen web video goes into an overlay FrameLayout
 * placed over the layout, with the screen turned to landscape while it shows.
 * onConfigurationChanged switches the window's fullscreen flags to follow the orientation. Back
 * steps through page history before closing the screen.
 */
package com.example.booklassfreenovel.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.example.booklassfreenovel.R;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * 使用规则说明
 * */

public class MainActivityHelper extends AppCompatActivity {

    private String TAG = "MainActivityHelper";
    private WebView webView;
    private FrameLayout mLayout;
    private Handler handler;
    private String id_subjectAddr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_helper);
        //全屏播放视频时的容器，盖在网页之上
        mLayout = new FrameLayout(this);
        // Added after setContentView so it lies on top of the page; onShowCustomView puts the
        // video view here.
        addContentView(mLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("用户使用帮助");

        // Message 0 comes from init_data once the address query has succeeded.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {

                    //页面已关闭时webView已销毁
                    if (webView != null && id_subjectAddr != null && id_subjectAddr.length() > 0) {

                        webView.loadUrl(id_subjectAddr);
                    }
                }

            }
        };

        webView = findViewById(R.id.web_view_vip);
        WebSettings webSettings = webView.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);

        webSettings.setJavaScriptEnabled(true);//开启javascript

        webSettings.setUseWideViewPort(true);//将图片调整到适合webview的大小
        webSettings.setSupportZoom(true);//支持缩放

        // The later setCacheMode(LOAD_NO_CACHE) call replaces this one, so the cache is not used.
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);//设置缓存模式
        webSettings.setGeolocationEnabled(true);//启用地理位置
        webSettings.setDomStorageEnabled(true);//开启DOM storage API功能
        webSettings.setDatabaseEnabled(true);//开启database storage API功能
        webSettings.setUseWideViewPort(true); // 任意比例缩放
        // 设置是否允许webview使用File协议
        webSettings.setAllowFileAccess(true);
        // 设置是否支持缩放
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true); // 任意比例缩放
        webSettings.setPluginState(WebSettings.PluginState.ON);


        // 设置缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//根本不使用缓存

        // 隐藏水平和垂直滚动条
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        // 设置网页布局类型
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL); // 普通

        // Returning false lets the WebView load http and https itself. Any other scheme is offered
        // to an outside app through ACTION_VIEW, and returning true stops the WebView from trying
        // to load it.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                String url = request.getUrl().toString();
                if (url.startsWith("http:") || url.startsWith("https:")) {

                    return false;
                }

                // 否则，启动外部应用程序处理
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    //没有能打开此链接的应用，留在本页
                }

                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            private View mCustomView;
            private CustomViewCallback mCustomViewCallback;

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                // Only one custom view is shown at a time: a second request is dismissed at once
                // through its own callback.
                if (mCustomView != null) {
                    callback.onCustomViewHidden();
                    return;
                }

                mCustomView = view;
                mCustomView.setVisibility(View.VISIBLE);
                mCustomViewCallback = callback;
                mLayout.addView(view);
                mLayout.setVisibility(View.VISIBLE);
                mLayout.bringToFront();
                //竖屏转横屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                if (mCustomView == null) {
                    return;
                }

                // Undoes onShowCustomView step by step: remove the view, hide the overlay, notify
                // the page through the saved callback, then return to portrait.
                mCustomView.setVisibility(View.GONE);
                mLayout.removeView(mCustomView);
                mCustomView = null;
                mLayout.setVisibility(View.GONE);
                try {
                    mCustomViewCallback.onCustomViewHidden();
                } catch (Exception e) {
                }
                //横屏转竖屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });




        init_data();

    }

    /**
     * 初始化其他表格的数据
     */
    private void init_data(){



        // The query runs off the main thread; the address reaches the WebView through message 0.
        new Thread(new Runnable() {
            @Override
            public void run() {

                Connection con = OperateSQLUnite.getConn();

                try{

                    // Reads the page address stored under a fixed record id; only the first
                    // returned row is used.
                    String sql = "SELECT subjectAddr FROM bao_basemessage WHERE id='202010101010108882' ORDER BY createDatetime";

                    Statement stmt = con.createStatement();

                    ResultSet rs = stmt.executeQuery(sql);

                    //获得参数
                    if(rs.next()){

                        //得到地址
                        id_subjectAddr = rs.getString(1);
                    }

                    stmt.close();
                    con.close();

                    // Sent even when no row matched; the handler then skips loading because the
                    // address is still empty.
                    Message msg = new Message();
                    msg.what = 0;
                    handler.sendMessage(msg);
                }
                catch (SQLException throwables) {
                    throwables.printStackTrace();
                    OperateSQLUnite.closeAllQuary_ConnRs(con, null);
                }

            }
        }).start();

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            // Landscape is entered when a custom view shows, so this hides the status bar for the
            // video and portrait restores it.
            case Configuration.ORIENTATION_LANDSCAPE: //横屏
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_PORTRAIT: //竖屏
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //销毁webview
        webView.destroy();
        // Cleared so that a handler message arriving after destruction finds null and skips
        // loading.
        webView = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back first steps through the WebView's history and closes the screen only when there is
        // none; other keys get the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {

            webView.goBack();  //goBack()表示返回WebView的上一页面
            return true;
        }

        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }

        finish();//结束退出程序

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 处理返回按钮点击事件
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


}
