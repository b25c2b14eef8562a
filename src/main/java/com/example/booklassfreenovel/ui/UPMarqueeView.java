/*
 * A ViewFlipper that cycles through the views it is given, switching every 2000 ms with slide-in
 * and slide-out animations loaded from resources. init sets up the timing and animations once,
 * when the view is built from layout. setViews replaces all children and starts the automatic
 * flipping.
 */
package com.example.booklassfreenovel.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.example.booklassfreenovel.R;

import java.util.List;

/**
 * 公告滚动视图
 */
public class UPMarqueeView extends ViewFlipper {
    private int interval = 2000; //轮询时间，以毫秒为单位
    private int animDuration = 500;
    /**
     * Stays false, so the durations defined in the animation resources are kept and animDuration
     * is not applied.
     */
    private boolean isSetAnimDuration = false;

    private Context mContext;

    public UPMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }
    private void init(Context context, AttributeSet attrs, final int defStyleAttr) {
        mContext = context;
        setFlipInterval(interval);

        Animation animIn = AnimationUtils.loadAnimation(mContext, R.anim.anim_marquee_in);
        if (isSetAnimDuration)
            animIn.setDuration(animDuration);
        setInAnimation(animIn);
        Animation animOut = AnimationUtils.loadAnimation(mContext, R.anim.anim_marquee_out);
        if (isSetAnimDuration)
            animOut.setDuration(animDuration);
        setOutAnimation(animOut);
    }
    public void setViews(List<View> views) {
        // A null or empty list leaves the current children and flipping state unchanged.
        if (views == null || views.size() == 0) return;

        // Old children are removed first so repeated calls replace the list instead of adding to
        // it.
        removeAllViews();

        for (int i = 0; i < views.size(); i++) {
            final View view = views.get(i);
            addView(view);
        }
        startFlipping();
    }
}
