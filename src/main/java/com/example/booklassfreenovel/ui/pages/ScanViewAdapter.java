/*
 * Supplies reading pages for a paging view by inflating a page layout and filling it with one
 * chapter's title and text. The title and text come from two lists read at the same index. A
 * reading-progress percentage is put in front of the title. Other methods restyle an already
 * inflated page with one of five colour schemes or a new text size, and estimate how many text
 * lines fit on it.
 */
package com.example.booklassfreenovel.ui.pages;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.booklassfreenovel.R;

import java.util.List;

public class ScanViewAdapter  extends PageAdapter{

    Context context;
    /**
     * Page titles. Their count sets the number of pages.
     */
    List<String> items;
    AssetManager mg;
    /**
     * Page bodies, read at the same index as items, so it must be at least as long.
     */
    List<String> items_content;


    public ScanViewAdapter(Context context, List<String> items, List<String> items_content) {
        this.context = context;
        this.items = items;
        this.items_content = items_content;
        this.mg = context.getAssets();
    }

    @Override
    public void addContent(View pageview, int id){

        TextView content = pageview.findViewById(R.id.content);
        TextView index = pageview.findViewById(R.id.index);
        String percent = "";
        // Page ids come in 1-based, so id 1 reads index 0. Ids outside 1..getCount() leave the
        // page untouched.
        id -= 1;
        if (id >= 0 && id < getCount()){
            // reading progress shown in front of the title
            if (items.size() > 0 && id + 1 > 0){
                int i = id + 1;
                // The last page is set to "100%" directly; the formula would print "100.0%".
                if (i == items.size()){
                    percent = "100%";
                }
                else{
                    // Rounds to one decimal place: page 3 of 8 gives 3/8*1000 = 375, and 375/10
                    // shows as "37.5%". Page 1 of 3 gives 333.3, rounded to 333, shown as "33.3%".
                    double rat = Math.round((double) i / items.size() * 1000.0) / 10.0;
                    percent = rat + "%";
                }
            }
            // With no percentage the title is shown alone, without the separator.
            if (percent.length() > 0){
                index.setText(percent + " | " + items.get(id));
            }
            else{
                index.setText(items.get(id));
            }
            content.setText(items_content.get(id));

        }

    }

    @SuppressLint("ResourceAsColor")
    public void changeTextColor(View pageview, int mode){
        RelativeLayout fullscreen = pageview.findViewById(R.id.fullscreen_page_layout);
        TextView content = pageview.findViewById(R.id.content);
        TextView index = pageview.findViewById(R.id.index);
        // Modes 1 to 3 share one text colour and modes 4 and 5 share another. Any other mode
        // leaves the colours as they were.
        switch(mode){
            case 1:
                //default
                fullscreen.setBackgroundColor(Color.parseColor("#FBF5F1"));
                content.setTextColor(Color.parseColor("#423E3D"));
                index.setTextColor(Color.parseColor("#423E3D"));
                break;
            case 2:
                //green
                fullscreen.setBackgroundColor(Color.parseColor("#ccebcc"));
                content.setTextColor(Color.parseColor("#423E3D"));
                index.setTextColor(Color.parseColor("#423E3D"));
                break;
            case 3:
                //light mode
                fullscreen.setBackgroundColor(Color.parseColor("#d4c7a5"));
                content.setTextColor(Color.parseColor("#423E3D"));
                index.setTextColor(Color.parseColor("#423E3D"));
                break;
            case 4:
                //dark mode
                fullscreen.setBackgroundColor(Color.parseColor("#655B56"));
                content.setTextColor(Color.parseColor("#84F3F3"));
                index.setTextColor(Color.parseColor("#84F3F3"));
                break;
            case 5:
                //black
                fullscreen.setBackgroundColor(Color.parseColor("#00141f"));
                content.setTextColor(Color.parseColor("#84F3F3"));
                index.setTextColor(Color.parseColor("#84F3F3"));
                break;
        }
    }
    public int pagesgetLineCount(View pageview, int pageNum){
        TextView content = pageview.findViewById(R.id.content);
        // Integer division drops a partly fitting last line. Before layout the height is 0, so
        // this returns 0.
        return content.getHeight() / content.getLineHeight();
    }

    public void changeTextSize(View pageview, float size){
        TextView content = pageview.findViewById(R.id.content);
        // The single-argument setTextSize takes the size in scaled pixels (sp).
        content.setTextSize(size);
    }



    @Override
    public int getCount() {
        return items.size();
    }


    @Override
    public View getView() {
        // Each call inflates a new page. With a null parent the layout's root layout parameters
        // are not applied.
        return LayoutInflater.from(context).inflate(R.layout.page_layout, null);
    }
}
