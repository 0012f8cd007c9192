/*
 * A ViewPager that reports single taps as the index of the page being shown. The pager does not
 * feed its own touches to the detector, so the owner must pass touch events to
 * getGestureDetector().onTouchEvent for taps to be seen.
 */
package com.fenrevio.school.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 可监听单击的ViewPager，触摸事件由使用者交给getGestureDetector()
 */
public class MyViewPager extends ViewPager {

    private GestureDetector gestureDetector;
    private onSimpleClickListener mListener;

    public MyViewPager(Context context) {
        this(context, null);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // With no listener set the tap is still consumed; getCurrentItem() gives the page
                // that was on screen when the finger lifted.
                if (mListener != null) {
                    mListener.setOnSimpleClickListenr(getCurrentItem());
                }
                return true;
            }
        });
    }

    public GestureDetector getGestureDetector() {
        return gestureDetector;
    }

    public void setOnSimpleClickListener(onSimpleClickListener listener) {
        mListener = listener;
    }

    public interface onSimpleClickListener {
        void setOnSimpleClickListenr(int position);
    }
}
