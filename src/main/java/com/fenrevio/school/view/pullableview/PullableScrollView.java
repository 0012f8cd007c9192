/*
 * A ScrollView that reports whether it is at the top or bottom of its content, and forwards every
 * scroll change to an optional listener.
 */
package com.fenrevio.school.view.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PullableScrollView extends ScrollView implements Pullable {

    private OnScrollChangedListener onScrollChangedListener;

    public PullableScrollView(Context context) {
        super(context);
    }

    public PullableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean canPullDown() {
        // Pull down is allowed only at scroll position 0.
        return getScrollY() == 0;
    }

    @Override
    public boolean canPullUp() {
        // Pull up is allowed once the scroll reaches the content height minus the view height,
        // e.g. 1500 - 1000 = 500. Content shorter than the view gives a negative limit, so pull up
        // is always allowed, as it is with no child.
        return getChildCount() == 0
                || getScrollY() >= getChildAt(0).getHeight() - getMeasuredHeight();
    }

    public void setOnScrollListener(OnScrollChangedListener onScrollChangedListener) {
        this.onScrollChangedListener = onScrollChangedListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The listener gets the same new and old positions that the ScrollView received.
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
