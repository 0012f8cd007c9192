/*
 * Wraps a single Pullable content view with a header above it and a footer below it, and drives
 * pull-to-refresh and pull-to-load-more from the raw touch stream. Drags are tracked as pullDownY
 * or pullUpY, and onLayout shifts all three children by their difference. changeState updates the
 * header and footer text and asks for a new layout. Releasing past refreshDist starts a refresh or
 * load and calls the listener. The caller must then call refreshFinish or loadmoreFinish, which
 * shows the result and resets everything after one second.
 */
package com.fenrevio.school.view.pullableview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的布局，布局文件中只放一个实现了Pullable的内容View，头部和尾部由本类添加
 */
public class PullToRefreshLayout extends FrameLayout {

    /**
     * Result codes for refreshFinish and loadmoreFinish; any value other than SUCCEED is shown as
     * failure.
     */
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    /**
     * Touch drags are accepted only in INIT, RELEASE_TO_REFRESH and RELEASE_TO_LOAD. REFRESHING,
     * LOADING and DONE ignore moves until they are reset.
     */
    private static final int INIT = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int RELEASE_TO_LOAD = 3;
    private static final int LOADING = 4;
    private static final int DONE = 5;

    /** 是否允许下拉/上拉，由使用者设置 */
    public boolean canPullDown = true;
    public boolean canPullUp = true;

    private int state = INIT;
    /**
     * How far the content is pulled down in pixels, already halved from the finger's travel; never
     * below 0.
     */
    private float pullDownY;
    /**
     * How far the content is pulled up in pixels, kept as a positive number; never below 0.
     */
    private float pullUpY;
    /**
     * Y of the previous touch event, so each MOVE turns only the change since the last event into
     * drag.
     */
    private float lastY;
    /** 头部和尾部的高度，也是触发刷新/加载的距离 */
    private final int refreshDist;

    private View pullableView;
    private TextView headView;
    private TextView footView;
    private OnRefreshListener mListener;

    /**
     * Runs one second after a finish: clears both offsets and returns to INIT, which also resets
     * both texts.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            pullDownY = 0;
            pullUpY = 0;
            changeState(INIT);
        }
    };

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 60 dp in pixels, e.g. 120 px at density 2; used as the header and footer height and as
        // the trigger distance.
        refreshDist = (int) (60 * getResources().getDisplayMetrics().density);
        headView = newStateView(context);
        footView = newStateView(context);
    }

    private TextView newStateView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.GRAY);
        return textView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The content view must be the only child from the layout file; it becomes child 0, with
        // the header added as 1 and the footer as 2.
        pullableView = getChildAt(0);
        addView(headView, new LayoutParams(LayoutParams.MATCH_PARENT, refreshDist));
        addView(footView, new LayoutParams(LayoutParams.MATCH_PARENT, refreshDist));
        // Sets the starting texts and requests the first layout.
        changeState(INIT);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    private void changeState(int to) {
        state = to;
        switch (state) {
            case INIT:
                headView.setText("下拉刷新");
                footView.setText("上拉加载更多");
                break;
            case RELEASE_TO_REFRESH:
                headView.setText("释放立即刷新");
                break;
            case REFRESHING:
                headView.setText("正在刷新");
                break;
            case RELEASE_TO_LOAD:
                footView.setText("释放立即加载");
                break;
            case LOADING:
                footView.setText("正在加载");
                break;
        }
        // Text and offsets may have changed, so the children are laid out again through onLayout.
        requestLayout();
    }

    /** 刷新结束，refreshResult为SUCCEED或FAIL；没有在刷新时不做处理 */
    public void refreshFinish(int refreshResult) {
        // A call that does not match a refresh in progress is ignored, so calling it twice or
        // after a load does nothing.
        if (state != REFRESHING) {
            return;
        }
        headView.setText(refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
        finish();
    }

    /** 加载结束，refreshResult为SUCCEED或FAIL；没有在加载时不做处理 */
    public void loadmoreFinish(int refreshResult) {
        if (state != LOADING) {
            return;
        }
        footView.setText(refreshResult == SUCCEED ? "加载成功" : "加载失败");
        finish();
    }

    private void finish() {
        // DONE keeps the pulled offset and blocks drags until hideRunnable resets it.
        state = DONE;
        postDelayed(hideRunnable, 1000);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The move is halved so the content trails the finger: a 100 px drag moves it 50
                // px.
                float dy = (ev.getY() - lastY) / 2;
                lastY = ev.getY();
                if (state != INIT && state != RELEASE_TO_REFRESH && state != RELEASE_TO_LOAD) {
                    break;
                }
                // The content view must implement Pullable; any other type fails this cast on the
                // first drag.
                Pullable pullable = (Pullable) pullableView;
                // Once a pull down has started, every move keeps adjusting it until it returns to
                // 0. A new pull down starts only when moving down with no pull up active and both
                // the flag and the content allow it.
                if (pullDownY > 0 || (dy > 0 && pullUpY == 0 && canPullDown && pullable.canPullDown())) {
                    pullDownY = Math.max(0, pullDownY + dy);
                    changeState(pullDownY >= refreshDist ? RELEASE_TO_REFRESH : INIT);
                } else if (pullUpY > 0 || (dy < 0 && canPullUp && pullable.canPullUp())) {
                    // dy is negative when moving up, so subtracting it grows the offset. For
                    // example, with refreshDist 120 a 260 px upward drag gives 130, which is past
                    // 120 and switches to RELEASE_TO_LOAD.
                    pullUpY = Math.max(0, pullUpY - dy);
                    changeState(pullUpY >= refreshDist ? RELEASE_TO_LOAD : INIT);
                } else {
                    break;
                }
                // 正在拉动时内容View不再处理本次触摸
                ev.setAction(MotionEvent.ACTION_CANCEL);
                break;
            case MotionEvent.ACTION_UP:
                // The offset is pinned at exactly refreshDist so the header stays fully in view
                // while the refresh runs.
                if (state == RELEASE_TO_REFRESH) {
                    pullDownY = refreshDist;
                    changeState(REFRESHING);
                    if (mListener != null) {
                        mListener.onRefresh(this);
                    }
                    break;
                } else if (state == RELEASE_TO_LOAD) {
                    pullUpY = refreshDist;
                    changeState(LOADING);
                    if (mListener != null) {
                        mListener.onLoadMore(this);
                    }
                    break;
                }
                // 未拉到刷新距离，收回
            case MotionEvent.ACTION_CANCEL:
                // Reached on cancel, and on a release that did not start a refresh or load. Only
                // idle or release states snap back; refreshing, loading and done keep their
                // offset.
                if (state == INIT || state == RELEASE_TO_REFRESH || state == RELEASE_TO_LOAD) {
                    pullDownY = 0;
                    pullUpY = 0;
                    changeState(INIT);
                }
                break;
        }
        // Children still get every event, with pulling moves turned into cancels above. Returning
        // true keeps later MOVE and UP events coming to this layout.
        super.dispatchTouchEvent(ev);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Before inflation finishes there is no content view yet, so the normal FrameLayout layout
        // is used.
        if (pullableView == null) {
            super.onLayout(changed, left, top, right, bottom);
            return;
        }
        int width = right - left;
        // A positive offset moves everything down, a negative one moves it up. For example,
        // pullDownY 120 places the header at 0..120 and the content starting at 120.
        int offset = (int) (pullDownY - pullUpY);
        int contentHeight = pullableView.getMeasuredHeight();
        // The header sits directly above the content and the footer directly below it, so both
        // stay off screen while the offset is 0.
        headView.layout(0, offset - refreshDist, width, offset);
        pullableView.layout(0, offset, width, offset + contentHeight);
        footView.layout(0, offset + contentHeight, width, offset + contentHeight + refreshDist);
    }

    public interface OnRefreshListener {
        /** 下拉刷新 */
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        /** 上拉加载 */
        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}
