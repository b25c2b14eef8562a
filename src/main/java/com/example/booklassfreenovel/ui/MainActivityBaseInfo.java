/*
 * Shows a web page whose address and title come from the launching Intent, in an in-app WebView
 * with JavaScript, DOM storage and zoom turned on. Links using http or https stay in the WebView,
 * while any other scheme goes to the system as a view intent. Full-screen video from the page is
 * placed in an overlay FrameLayout laid over the content, and the screen switches to landscape
 * until the page leaves full screen, then returns to portrait. The back key walks the WebView
 * history before closing the screen, and the address is also passed to AddorReduceScoreClass when
 * the screen is created.
 */
package com.example.booklassfreenovel.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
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

public class MainActivityBaseInfo extends AppCompatActivity {

    //广告统计初始化声明
    AddorReduceScoreClass addorReduceScore;

    private String TAG = "MainActivityBaseInfo";
    private WebView webView;
    /**
     * Overlay that holds the full-screen video view; it is added after the normal content so it
     * draws above the WebView.
     */
    private FrameLayout mLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_baseinfo);
        //全屏播放视频时的容器，盖在网页之上
        mLayout = new FrameLayout(this);
        // Calling addContentView after setContentView stacks this match-parent layer on top of the
        // activity_main_baseinfo layout.
        addContentView(mLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


        webView = findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();
        //设置WebView属性，能够执行Javascript脚本
        //自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        // 设置出现缩放工具
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        //使用默认缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //允许定位
        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);  //开启本地存储
        //开启数据库存储
        webSettings.setDatabaseEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(true);
        //设置是否支持缩放
        webSettings.setSupportZoom(true);
        // Several settings are set twice and the later call wins, so the cache mode ends as
        // LOAD_NO_CACHE rather than LOAD_DEFAULT.
        webSettings.setLoadWithOverviewMode(true);
        //支持插件
        webSettings.setPluginState(WebSettings.PluginState.ON);
        //不缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //隐藏横向滚动条和纵向滚动条
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        //普通布局算法
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);


        // WebViewClient主要帮助WebView处理各种通知，如加载事件等等
        webView.setWebViewClient(new WebViewClient(){
            // Returning false lets the WebView load http and https pages itself. For any other
            // scheme, for example a tel: or mailto: link, an ACTION_VIEW intent goes to the
            // system, and true is returned even when no app can take it, so the WebView never
            // tries to load that scheme.
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                String url = request.getUrl().toString();
                if (url.startsWith("http:") || url.startsWith("https:") ) {
                    return false;
                }

                // Otherwise allow the OS to handle it
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    //没有能打开此链接的应用，留在本页
                }
                return true;
            }
        });


        // Keeps the full-screen state in mCustomView and mCustomViewCallback; a non-null
        // mCustomView means a video view is now shown in the overlay.
        WebChromeClient webChromeClient = new WebChromeClient() {


            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }



            private View mCustomView;
            private CustomViewCallback mCustomViewCallback;

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                // A second request while one view is shown is refused at once through its own
                // callback, so the overlay never holds more than one view.
                if (mCustomView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                mCustomView = view;
                mCustomView.setVisibility(View.VISIBLE);
                mCustomViewCallback = callback;
                mLayout.addView(mCustomView);
                mLayout.setVisibility(View.VISIBLE);
                mLayout.bringToFront();
                //设置横屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                // Ignored when nothing is shown, so a stray hide call leaves the overlay and
                // orientation alone.
                if (mCustomView == null) {
                    return;
                }
                mCustomView.setVisibility(View.GONE);
                mLayout.removeView(mCustomView);
                mCustomView = null;
                mLayout.setVisibility(View.GONE);
                // Any exception from the page's callback is swallowed, so the switch back to
                // portrait still happens.
                try {
                    mCustomViewCallback.onCustomViewHidden();
                } catch (Exception e) {
                }
                //设置竖屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        };

        webView.setWebChromeClient(webChromeClient);




        //接受传递来的URL地址
        Intent intent = getIntent();
        // id_subjectAddr is the page to load and id_subjectTitle the action bar title; a missing
        // title falls back to a fixed app name.
        String subjectAddr = intent.getStringExtra("id_subjectAddr");
        String subjectTitle = intent.getStringExtra("id_subjectTitle");

        //左上角两个按钮的设置------------------------------------------------------------------
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        if (subjectTitle!=null){
            actionBar.setTitle(subjectTitle);
        }
        else {
            actionBar.setTitle("书奇免费小说");
        }
        //----------------------------------------------------------------------------------

        //如果被赋值，就不是初始值
        if (subjectAddr.length()>0){
            // Only a non-empty address is loaded; an empty one leaves the WebView blank.
            webView.loadUrl(subjectAddr);
        }

//--------------------------------广告统计初始化定义----------------------------------------------------------------
        addorReduceScore=new AddorReduceScoreClass();
        // The address is passed here whether or not a page was loaded.
        addorReduceScore.add_AD_DialCount(subjectAddr);
//--------------------------------end----------------------------------------------------------------

    }




    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //检查屏幕的方向：横屏或竖屏
        switch (newConfig.orientation){
            case Configuration.ORIENTATION_LANDSCAPE: //横屏
                // Landscape, which full-screen video requests, hides the status bar; portrait
                // swaps the flags back. Clearing before adding keeps the two opposite flags from
                // being set together.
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
        // The WebView is destroyed after super.onDestroy and the field cleared, so nothing may use
        // it after this point.
        webView.destroy();
        webView = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes one page back in the WebView history while any exists, and closes the screen
        // only from the first page. Both cases return true, so the system does no further back
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true; //消费事件，不执行系统后继操作
        }
        else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //左上角返回按钮
    //------------------------------------------------------------------------------
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen at once, skipping the WebView history that the back key
        // walks.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

        }
        return super.onOptionsItemSelected(item);
    }
}
