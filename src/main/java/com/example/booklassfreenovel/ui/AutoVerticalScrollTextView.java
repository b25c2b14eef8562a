/*
 * Shows one line of text and, when next() is called, plays a slide-in animation so that the text
 * set for the next item scrolls in from below.
 */
package com.example.booklassfreenovel.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.AppCompatTextView;

import com.example.booklassfreenovel.R;

/**
 * 竖直滚动的一行文字：next() 使下一次 setText 的内容自下而上滚入
 */
public class AutoVerticalScrollTextView extends AppCompatTextView {

    public AutoVerticalScrollTextView(Context context) {
        super(context);
    }

    public AutoVerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //滚动到下一条
    public void next() {
        // Only starts the animation and leaves the text unchanged, so the caller sets the new text
        // itself. The same view object can be reused for every item.
        startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_marquee_in));
    }
}
