/*
 * Activity that shows one book's details and chapter list, and then a reader page for a single
 * chapter. onCreate reads the intent extras, wires the views and builds one page view from
 * ScanViewAdapter, which shares the two chapter lists. It then starts initBook_data on a worker
 * thread. That thread fills the book fields and both lists, then posts message 1; the handler puts
 * the data on screen and may jump straight to a saved chapter. showBooksections switches to
 * reading mode and writes the reading record both to the server and to the local MyDBreads store.
 */
package com.example.booklassfreenovel.ui.pages;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.example.booklassfreenovel.R;
import com.example.booklassfreenovel.ui.AddorReduceScoreClass;
import com.example.booklassfreenovel.ui.MyDBreads;
import com.example.booklassfreenovel.ui.OperateSQLUnite;
import com.example.booklassfreenovel.ui.RoundImageView;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * 作品页：详情、目录、阅读（page_layout 只加载一次），点评与打赏入口
 */
public class MainActivityBookview extends AppCompatActivity {
    /**
     * The id and start fields come from the intent; the books_ fields are set by the worker thread
     * and stay null until its query returns.
     */
    private String id_CurrentCustomer, bookID_works, books_name, books_writer, books_information, books_image;
    private String indexBooksections_start, indexBooksections_start_indexPage;
    /**
     * The two lists stay index-aligned: entry i of each belongs to chapter i+1. They are shared by
     * reference with scanViewAdapter and with the chapter ListView adapter, so they are filled in
     * place, never replaced.
     */
    private ArrayList<String> sectionsName = new ArrayList<>();     //章节名
    private ArrayList<String> sectionsContent = new ArrayList<>();  //章节正文
    /**
     * 0 means no chapter is open yet, so "previous" asks for chapter -1 and is rejected, while
     * "next" asks for chapter 1 and opens it.
     */
    private int indexBooksections = 0;  //当前章节，从1开始
    /**
     * Steps 1→2→3→4→5→1 through colorMode % 5 + 1; the starting value 1 is kept in that range.
     */
    private int colorMode = 1;          //颜色模式 1-5
    /**
     * Steps by 2 from 18: 20, 22, 24, 26, then wraps to 14.
     */
    private float textSize = 18;        //字号 sp
    private ScanViewAdapter scanViewAdapter;
    private View pageView;
    private Handler handler;
    LinearLayout layout_bookview_details, layout_bookview_read;
    ListView list_view_bookview_sections;
    ScrollView scroll_bookview_page;
    TextView textview_bookview_name, textview_bookview_writer, textview_bookview_information;
    RoundImageView image_bookview_bookimage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_bookview);

        // Any extra may be null; only an indexBooksections_start of exactly "1" makes the handler
        // reopen a saved chapter.
        Intent intent = getIntent();
        id_CurrentCustomer = intent.getStringExtra("id_CurrentCustomer");
        bookID_works = intent.getStringExtra("idItemSelected");
        indexBooksections_start = intent.getStringExtra("indexBooksections_start");
        indexBooksections_start_indexPage = intent.getStringExtra("indexBooksections_start_indexPage");

        layout_bookview_details = findViewById(R.id.layout_bookview_details);
        layout_bookview_read = findViewById(R.id.layout_bookview_read);
        textview_bookview_name = findViewById(R.id.textview_bookview_name);
        textview_bookview_writer = findViewById(R.id.textview_bookview_writer);
        textview_bookview_information = findViewById(R.id.textview_bookview_information);
        image_bookview_bookimage = findViewById(R.id.image_bookview_bookimage);
        // All six buttons go through LocationCheckedListener, which ignores every click, paging
        // and display settings included, unless a customer ID is set.
        findViewById(R.id.textview_bookview_dianping).setOnClickListener(new LocationCheckedListener());
        findViewById(R.id.textview_bookview_rewardscore).setOnClickListener(new LocationCheckedListener());
        findViewById(R.id.textview_bookview_previous).setOnClickListener(new LocationCheckedListener());
        findViewById(R.id.textview_bookview_next).setOnClickListener(new LocationCheckedListener());
        findViewById(R.id.textview_bookview_color).setOnClickListener(new LocationCheckedListener());
        findViewById(R.id.textview_bookview_textsize).setOnClickListener(new LocationCheckedListener());

        //阅读页只加载一次，翻章时只换内容；长章节可上下滚动
        scanViewAdapter = new ScanViewAdapter(this, sectionsName, sectionsContent);
        // The page view is created once here; chapter changes, colour and text size all change
        // this same view instead of building a new one.
        pageView = scanViewAdapter.getView();
        scroll_bookview_page = findViewById(R.id.scroll_bookview_page);
        scroll_bookview_page.addView(pageView);

        //目录：点击章节开始阅读
        list_view_bookview_sections = findViewById(R.id.list_view_bookview_sections);
        list_view_bookview_sections.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position is zero-based and showBooksections is one-based, so row 0
                // opens chapter 1.
                showBooksections(position + 1);
            }
        });

        // Built on the main thread, so handleMessage runs there and may touch views; the worker
        // thread only posts to it.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    textview_bookview_name.setText(books_name);
                    textview_bookview_writer.setText(books_writer);
                    textview_bookview_information.setText(books_information);
                    // 图片以Base64字符串保存，过短的字符串视为无图片
                    if (books_image != null && books_image.length() > 20) {
                        byte[] bytes = Base64.decode(books_image, Base64.DEFAULT);
                        image_bookview_bookimage.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                    }
                    // The adapter is set only after loading, and it wraps the same sectionsName
                    // list the worker thread filled.
                    list_view_bookview_sections.setAdapter(new ArrayAdapter<String>(MainActivityBookview.this,
                            android.R.layout.simple_list_item_1, sectionsName));
                    if (sectionsName.size() == 0) {
                        Toast.makeText(MainActivityBookview.this, getString(R.string.app_name_SmallName) + ": 本作品暂无章节", Toast.LENGTH_SHORT).show();
                    } else if ("1".equals(indexBooksections_start)) {
                        //从书架进入：直接打开记录的章节
                        int index = 1;
                        try {
                            // A null or non-numeric page falls to 1, because Integer.parseInt
                            // throws NumberFormatException for both.
                            index = Integer.parseInt(indexBooksections_start_indexPage);
                        } catch (NumberFormatException e) {
                            index = 1;
                        }
                        // Out-of-range saved chapters also fall back to 1; for example, a saved 7
                        // for a book that now has 5 chapters opens chapter 1.
                        if (index < 1 || index > sectionsName.size()) {
                            index = 1;
                        }
                        showBooksections(index);
                    }
                }
            }
        };

        //点击数加一
        new AddorReduceScoreClass().add_Book_DialCount(bookID_works);
        // Must come after handler is assigned, because the worker thread posts to handler when it
        // finishes.
        initBook_data();

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("作品详情");
    }

    //读取作品详情和全部章节
    private void initBook_data() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // On SQLException the stack trace is printed and no message is posted, so the
                // details and the chapter list stay empty.
                Connection conn = OperateSQLUnite.getConn();
                try {
                    PreparedStatement statement = conn.prepareStatement(
                            "SELECT name, writerRealID, bookInformation, image FROM bao_book WHERE bookID=? ");
                    statement.setString(1, bookID_works);
                    ResultSet resultSet = statement.executeQuery();
                    // If no book row matches, the books_ fields stay null, and setText(null) later
                    // shows empty text.
                    if (resultSet.next()) {
                        books_name = resultSet.getString(1);
                        books_writer = resultSet.getString(2);
                        books_information = resultSet.getString(3);
                        books_image = resultSet.getString(4);
                    }
                    statement.close();

                    PreparedStatement statement_1 = conn.prepareStatement(
                            "SELECT sectionsName, wordContent FROM bao_booksections WHERE bookID=? ORDER BY createdatetime, id");
                    statement_1.setString(1, bookID_works);
                    ResultSet resultSet_1 = statement_1.executeQuery();
                    while (resultSet_1.next()) {
                        sectionsName.add(resultSet_1.getString(1));
                        sectionsContent.add(resultSet_1.getString(2));
                    }
                    statement_1.close();
                    conn.close();

                    // Posted only after both queries have finished, so the handler never reads
                    // half-filled lists.
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    //显示第index章（从1开始），并保存阅读记录（服务器与本机）
    private void showBooksections(int index) {
        // Checked against the adapter's count; for example, "next" on the last chapter asks for
        // count + 1 and only shows the toast, leaving the current chapter in place.
        if (index < 1 || index > scanViewAdapter.getCount()) {
            Toast.makeText(MainActivityBookview.this, getString(R.string.app_name_SmallName) + ": 没有更多章节了", Toast.LENGTH_SHORT).show();
            return;
        }
        indexBooksections = index;
        scanViewAdapter.addContent(pageView, index);
        // Resets the shared scroll view so that a new chapter starts at its top, not at the
        // previous chapter's scroll position.
        scroll_bookview_page.scrollTo(0, 0);
        layout_bookview_details.setVisibility(View.GONE);
        list_view_bookview_sections.setVisibility(View.GONE);
        layout_bookview_read.setVisibility(View.VISIBLE);

        //阅读进度取自标题行 “66.7% | 章节名”
        String indexText = ((TextView) pageView.findViewById(R.id.index)).getText().toString();
        // Needs the header text to contain " | "; if it does not, indexOf returns -1 and
        // substring(0, -1) throws.
        String reading_persent = indexText.substring(0, indexText.indexOf(" | "));
        // The chapter number and the percentage are both sent as text, the percentage exactly as
        // cut from the header.
        new AddorReduceScoreClass().update_customerReadRecord(id_CurrentCustomer, bookID_works, String.valueOf(index), reading_persent);
        MyDBreads mydbreads = new MyDBreads(this);
        // Records the chapter title at index - 1, together with the one-based number as text and
        // the current time.
        mydbreads.add(bookID_works, books_name, sectionsName.get(index - 1), String.valueOf(index),
                OperateSQLUnite.get_CurrentDateTime());
        mydbreads.close(); // 本地阅读记录写完即关闭
    }

    /**
     * Click handler shared by the six buttons; it routes them by view ID after checking that a
     * customer is set.
     */
    class LocationCheckedListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // A null or empty customer ID makes every button do nothing.
            if (id_CurrentCustomer != null && !(id_CurrentCustomer.equals(""))) {
                Intent intent = new Intent();
                switch (view.getId()) {
                    case R.id.textview_bookview_dianping:
                        intent.setClass(MainActivityBookview.this, MainActivityDianping.class);
                        intent.putExtra("id_CurrentCustomer", id_CurrentCustomer);
                        intent.putExtra("bookID_works", bookID_works);
                        intent.putExtra("books_name", books_name);
                        startActivity(intent);
                        break;
                    case R.id.textview_bookview_rewardscore:
                        // Same extras as the review screen, so the reward screen gets the book ID
                        // and name in the same way.
                        intent.setClass(MainActivityBookview.this, MainActivityRewardscore.class);
                        intent.putExtra("id_CurrentCustomer", id_CurrentCustomer);
                        intent.putExtra("bookID_works", bookID_works);
                        intent.putExtra("books_name", books_name);
                        startActivity(intent);
                        break;
                    case R.id.textview_bookview_previous:
                        // Moves relative to the open chapter; showBooksections rejects results
                        // below 1 or above the chapter count.
                        showBooksections(indexBooksections - 1);
                        break;
                    case R.id.textview_bookview_next:
                        showBooksections(indexBooksections + 1);
                        break;
                    case R.id.textview_bookview_color:  //五种颜色模式轮换
                        colorMode = colorMode % 5 + 1;
                        scanViewAdapter.changeTextColor(pageView, colorMode);
                        break;
                    case R.id.textview_bookview_textsize:  //字号 14-26sp 轮换
                        if (textSize >= 26) {
                            textSize = 14;
                        } else {
                            textSize = textSize + 2;
                        }
                        scanViewAdapter.changeTextSize(pageView, textSize);
                        break;
                }
            }
        }
    }

    //返回键：阅读中回到详情与目录，否则关闭页面
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow has two roles: in reading mode it goes back to details and chapters;
        // otherwise it closes the activity.
        if (item.getItemId() == android.R.id.home) {
            if (layout_bookview_read.getVisibility() == View.VISIBLE) {
                layout_bookview_read.setVisibility(View.GONE);
                layout_bookview_details.setVisibility(View.VISIBLE);
                list_view_bookview_sections.setVisibility(View.VISIBLE);
                // Returning true here consumes the event, so the activity stays open.
                return true;
            }
            // After finish() the call still falls through to the superclass.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
