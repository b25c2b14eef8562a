/*
 * Shows a text in pages of at most eight lines each, and lets two buttons step through those
 * pages. onCreate splits the text once into contentList_values, measuring each character with
 * content_more's own Paint, then shows page 0. The click listener moves the shared pagenumber
 * index within that list and redraws content_more, so it relies on the list that onCreate built.
 */
package com.example.booklassfreenovel.ui.pages;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.booklassfreenovel.R;

import java.util.ArrayList;

public class MainActivityPagesmore extends AppCompatActivity {

    TextView content_more;
    String content_values;
    ArrayList<String> contentList_values;
    /**
     * Maximum lines per page given to the splitter; a page is closed as soon as this many lines
     * have been counted.
     */
    private int lines = 8;
    /**
     * Index of the page currently shown; the listener keeps it between 0 and the last index of
     * contentList_values.
     */
    int pagenumber =0;
    TextView bookview_book_Cata_more;
    TextView  bookview_book_vip_more;
    TextView  bookview_book_Read_more;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_pagesmore);

        content_values = "#\n";
        contentList_values = new ArrayList<>();
        //上一页
        bookview_book_Cata_more = findViewById(R.id.bookview_book_Cata_more);
        bookview_book_Cata_more.setOnClickListener(new LocationCheckedListener());
        //下一页
        bookview_book_vip_more = findViewById(R.id.bookview_book_vip_more);
        bookview_book_vip_more.setOnClickListener(new LocationCheckedListener());
        bookview_book_Read_more = findViewById(R.id.bookview_book_Read_more);
        bookview_book_Read_more.setOnClickListener(new LocationCheckedListener());
        //小说内容展示
        content_more = findViewById(R.id.content_more);
        //设置view默认显示内容
        contentList_values = getPageContentStringInfo(content_more.getPaint(), content_values, lines, 700);   // 第一次获取分页
        // With the text "#\n", the newline ends one line at the last index, so the list holds
        // exactly one page, "#\n", and index 0 exists.
        content_more.setText(contentList_values.get(0));
    }
    /**
     * Walks the text one character at a time, adding rounded-up glyph widths to sum. A line ends
     * at a '\n' or when a character would push sum past width; a page ends after lines lines or at
     * the last character. Each line is copied from k, the start of the line not yet flushed, so
     * pages keep the original text plus inserted breaks. Empty content gives an empty list.
     */
    public static ArrayList<String>  getPageContentStringInfo(Paint p, String content, final int lines, float width) {
        ArrayList<String> cuts = new ArrayList<>();
        StringBuilder tmp = new StringBuilder();
        // 当前行宽度
        int sum = 0;
        // 当前页行数
        int count = 0;
        int k = 0;
        for (int i = 0; i < content.length(); i++) {
            char one = content.charAt(i);
            float[] widths = new float[1];
            p.getTextWidths(String.valueOf(one), widths);
            // Rounding each glyph up makes the running sum err toward breaking a line early rather
            // than late.
            int wd = (int) Math.ceil(widths[0]);
            if (one == '\n') {
                count += 1;
                tmp.append(content.substring(k, i)).append("\n");
                k = i + 1;
                sum = 0;
            } else {
                sum += wd;
                // Example: with width 700 and every glyph 30 wide, 23 characters give 690 and fit,
                // while the 24th makes 720 and starts the next line.
                if (sum > width) {
                    // 行已满，换行后重新处理当前字符
                    count += 1;
                    tmp.append(content.substring(k, i)).append("\n");
                    // k stays on the overflowing character, so it becomes the first character of
                    // the next line instead of being dropped.
                    k = i;
                    sum = 0;
                    i--;
                } else if (i == content.length() - 1) {
                    count += 1;
                    tmp.append(content.substring(k, i + 1));
                }
            }
            // Both conditions share one test, so a page that fills exactly at the last character
            // is added once; a shorter final page is still kept.
            if (count == lines || i == content.length() - 1) {
                cuts.add(tmp.toString());
                tmp = new StringBuilder();
                count = 0;
            }
        }
        return cuts;

    }
    class LocationCheckedListener implements View.OnClickListener {
        //翻页按钮监听器
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bookview_book_vip_more:
                    pagenumber+=1;
                    // Clamps to the last page, so tapping next on the last page leaves it shown.
                    if(pagenumber > contentList_values.size()-1){

                        pagenumber = contentList_values.size()-1;
                    }
                    content_more.setText(contentList_values.get(pagenumber));
                    break;
                case R.id.bookview_book_Cata_more:
                    pagenumber-=1;
                    // After the decrement the value can only drop to -1 here, and that is reset to
                    // the first page.
                    if(pagenumber <1){

                        pagenumber = 0;
                    }
                    content_more.setText(contentList_values.get(pagenumber));
                    break;
                case R.id.bookview_book_Read_more:
                    break;
            }

        }
    }


}
