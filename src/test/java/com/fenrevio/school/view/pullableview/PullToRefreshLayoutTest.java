/*
 * Robolectric tests of a PullToRefreshLayout built in code around a PullableListView. Drags reach
 * the layout as raw touch events, and the tests check the refresh and load-more listener counts,
 * the header and footer texts and the content's top offset through a pull, its finish call and the
 * delayed return to rest. The main looper is idled after attaching and after each drag so posted
 * layout and animation work has run before the asserts.
 */
package com.fenrevio.school.view.pullableview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshLayoutTest {

    private Activity activity;
    private PullToRefreshLayout layout;
    private PullableListView content;
    private int refreshes;
    private int loads;
    /** finger distance that moves the content by the 60dp threshold */
    private float threshold;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = newLayout();
        // Twice 60dp in pixels, for content that moves half as far as the finger; at density 1.0
        // this is 120.
        threshold = 2 * 60 * activity.getResources().getDisplayMetrics().density;
    }

    private PullToRefreshLayout newLayout() {
        PullToRefreshLayout pull = new PullToRefreshLayout(activity, null);
        content = new PullableListView(activity);
        pull.addView(content);
        // Called by hand because no inflater does it here; head() and foot() then expect the
        // header and footer text views at child indexes 1 and 2, after the content at 0.
        pull.onFinishInflate();
        pull.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                refreshes++;
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                loads++;
            }
        });
        return pull;
    }

    private void attach() {
        activity.setContentView(layout);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 50, y, 0));
    }

    private void drag(float dy) {
        // Starts at y 300, moves halfway and then the whole way, and lifts there; a negative dy
        // drags up, e.g. -160 moves to 220 and then 140.
        touch(MotionEvent.ACTION_DOWN, 300);
        touch(MotionEvent.ACTION_MOVE, 300 + dy / 2);
        touch(MotionEvent.ACTION_MOVE, 300 + dy);
        touch(MotionEvent.ACTION_UP, 300 + dy);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String head() {
        return ((TextView) layout.getChildAt(1)).getText().toString();
    }

    private String foot() {
        return ((TextView) layout.getChildAt(2)).getText().toString();
    }

    @Test
    public void dragDownAtTop_refreshesOnlyPastThreshold_untilFinished() {
        attach();
        drag(threshold - 10);
        assertEquals(0, refreshes);
        assertEquals("下拉刷新", head());
        assertEquals(0, content.getTop());

        drag(threshold + 40);
        assertEquals(1, refreshes);
        assertEquals("正在刷新", head());
        // While refreshing, the content is expected to stay at the 60dp threshold, half the finger
        // distance, within 1 px.
        assertEquals(threshold / 2, content.getTop(), 1);

        // no second refresh while one is running
        drag(threshold + 40);
        assertEquals(1, refreshes);

        layout.refreshFinish(PullToRefreshLayout.FAIL);
        assertEquals("刷新失败", head());
        // Advances two seconds of looper time so the delayed return from the result text to the
        // idle state has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("下拉刷新", head());
        assertEquals(0, content.getTop());
        assertEquals(0, loads);
    }

    @Test
    public void dragUpAtBottom_loadsMore() {
        attach();
        drag(-(threshold + 40));
        assertEquals(1, loads);
        assertEquals(0, refreshes);
        assertEquals("正在加载", foot());

        layout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        assertEquals("加载成功", foot());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("上拉加载更多", foot());
        assertEquals(0, content.getTop());
    }

    @Test
    public void finishCalls_areSafeBeforeLayoutAndWhenIdle() {
        layout.refreshFinish(PullToRefreshLayout.SUCCEED);
        layout.loadmoreFinish(PullToRefreshLayout.FAIL);
        attach();
        layout.refreshFinish(PullToRefreshLayout.FAIL);
        layout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        assertEquals("下拉刷新", head());
        assertEquals("上拉加载更多", foot());

        // still pullable afterwards
        drag(threshold + 40);
        assertEquals(1, refreshes);
    }
}
