/*
 * Builds in code a vertically scrolling screen holding a sideways-scrollable list of 33 rows,
 * where every tenth row after the first is a blue page marker. The outer MyScrollView does the
 * vertical scrolling and the HorizontalScrollView lets the list be panned sideways. The
 * RecyclerView is measured at its full content height, so the outer scroller rather than the list
 * moves it. MyScrollView takes over a gesture once the finger moves vertically past the touch
 * slop. MyAdapter picks each row's kind from its position alone.
 */
package com.example.booklassfreenovel.ui.pages;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.booklassfreenovel.R;

public class MainActivityRecyclerView extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The root is this custom scroll view, so vertical drags anywhere over the list reach its
        // interception logic.
        MyScrollView view = new MyScrollView(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);

        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(this);
        horizontalScrollView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // MeasureSpec keeps its mode in the top two bits, so MAX_VALUE shifted right by two is the
        // largest size a spec can carry. With AT_MOST, the list then lays out all its rows and
        // takes only the height they need.
        RecyclerView rv = new RecyclerView(this) {
            @Override
            protected void onMeasure(int widthSpec, int heightSpec) {
                // 让高度按内容完全展开，由外层ScrollView负责滚动
                heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
                super.onMeasure(widthSpec, heightSpec);
            }
        };

        rv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rv.setAdapter(new MyAdapter());
        // A ScrollView accepts one direct child, so the list is nested in the horizontal scroller,
        // which is the vertical scroller's only child.
        horizontalScrollView.addView(rv);
        view.addView(horizontalScrollView);

        setContentView(view);

    }

    /**
     * Vertical scroll container that takes a gesture away from its children once the movement is
     * clearly vertical.
     */
    class MyScrollView extends ScrollView {
        private int downY;
        /**
         * Distance in pixels a touch must travel before it counts as a drag; each constructor
         * reads it from the platform's scaled configuration.
         */
        private int mTouchSlop;

        public MyScrollView(Context context) {
            super(context);
            ViewConfiguration conf = ViewConfiguration.get(context);
            mTouchSlop = conf.getScaledTouchSlop();
        }

        public MyScrollView(Context context, AttributeSet attrs) {
            super(context, attrs);
            ViewConfiguration conf = ViewConfiguration.get(context);
            mTouchSlop = conf.getScaledTouchSlop();
        }

        public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            ViewConfiguration conf = ViewConfiguration.get(context);
            mTouchSlop = conf.getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw screen coordinates keep the start point from shifting as this view
                    // scrolls during the gesture.
                    downY = (int) ev.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // 纵向滑动超过阈值时拦截事件
                    if (Math.abs((int) ev.getRawY() - downY) > mTouchSlop) {
                        // Returning true hands the rest of the gesture to this scroller; smaller
                        // vertical moves fall through to the default rule.
                        return true;
                    }
            }
            return super.onInterceptTouchEvent(ev);
        }
    }

    class MyAdapter extends RecyclerView.Adapter {
        /**
         * Number of ordinary rows; getItemCount adds one marker row for every ten of them.
         */
        private int size = 30;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Both view types inflate the same layout; they differ only in what onBindViewHolder
            // sets.
            View mView = LayoutInflater.from(MainActivityRecyclerView.this).inflate(R.layout.activity_main_recycler_view, parent, false);
            TextView mText = mView.findViewById(R.id.ct2r_1);
            // The TextView is stored as the item view's tag, so binding reaches it without another
            // lookup.
            mView.setTag(mText);
            return new RecyclerView.ViewHolder(mView) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // RecyclerView recycles holders per view type, so a blue marker view is only rebound
            // as a marker, and ordinary rows never need their background reset.
            int type = getItemViewType(position);
            if (type == 1) {
                TextView text = (TextView) holder.itemView.getTag();
                text.setText("这是第 " + position);
            } else {
                TextView text = (TextView) holder.itemView.getTag();
                // Example: position 20 shows page 2, from integer division.
                text.setText("这是第 " + position / 10 + "页");
                holder.itemView.setBackgroundColor(Color.BLUE);
            }

        }


        @Override
        public int getItemViewType(int position) {
            // Position 0 is excluded so the list opens with an ordinary row rather than a marker.
            if (position == 0) {
                return 1;
            }
            // Within the 33 positions, this makes 10, 20 and 30 the markers.
            if (position % 10 == 0) {
                return 2;
            }
            return 1;
        }

        @Override
        public int getItemCount() {
            // 30 + 30 / 10 gives 33 positions, 0 to 32; the three markers push ordinary rows down,
            // and none of the 30 is dropped.
            return size + size / 10;
        }
    }
}
