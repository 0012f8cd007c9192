/*
 * A TextView that counts up from 0 to a target number, always showing two decimal places.
 * withNumber and setDuration return this so they can be chained before start(). Each frame of the
 * animation formats the current value and sets it as the text.
 */
package com.fenrevio.school.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * 数字从0增长到目标值的TextView，保留两位小数
 */
public class RiseNumberTextView extends TextView {

    private float number;
    /**
     * Animation length in milliseconds; 1000 unless setDuration is called before start().
     */
    private long duration = 1000;

    public RiseNumberTextView(Context context) {
        super(context);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RiseNumberTextView withNumber(float number) {
        this.number = number;
        return this;
    }

    public RiseNumberTextView setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public void start() {
        // "0.00" always prints two decimals, e.g. 12.5 shows as "12.50" and 3 shows as "3.00".
        final DecimalFormat format = new DecimalFormat("0.00");
        // The value runs from 0 to number, so a negative target counts downward and a target of 0
        // stays at "0.00".
        ValueAnimator animator = ValueAnimator.ofFloat(0, number);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setText(format.format(animation.getAnimatedValue()));
            }
        });
        animator.start();
    }
}
