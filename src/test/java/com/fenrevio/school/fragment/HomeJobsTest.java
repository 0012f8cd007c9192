/*
 * Robolectric tests of the home screen's job list and of the themed lists opened from its shortcut
 * buttons, run against the server's fixed job data. Lists are read through TestKit.rowTexts, whose
 * rows are '|'-separated with the job name first, and a filter is chosen by clicking its button
 * and then a row of the popup it opens. Pull actions are called straight on the listener
 * TestKit.pull returns, and settle() follows each one before rows are counted. The banner's timed
 * paging is driven by idling the main looper.
 */
package com.fenrevio.school.fragment;

import static com.fenrevio.school.TestKit.click;
import static com.fenrevio.school.TestKit.clickRow;
import static com.fenrevio.school.TestKit.next;
import static com.fenrevio.school.TestKit.pull;
import static com.fenrevio.school.TestKit.rowTexts;
import static com.fenrevio.school.TestKit.settle;
import static com.fenrevio.school.TestKit.start;
import static com.fenrevio.school.TestKit.text;
import static com.fenrevio.school.TestKit.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.fenrevio.school.MyApplication;
import com.fenrevio.school.R;
import com.fenrevio.school.activity.MainActivity;
import com.fenrevio.school.view.pullableview.PullToRefreshLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Finding jobs on the home page and the themed lists. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /** The job names a list shows, top down. */
    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (String row : rowTexts(list)) {
            // Cuts each row at its first '|'; a row without one would give indexOf -1 and make
            // substring throw.
            names.add(row.substring(0, row.indexOf('|')));
        }
        return names;
    }

    /** Opens the menu of a filter button and picks the entry at that position. */
    static void filter(Activity screen, int button, int position) {
        click(screen, button);
        // The menu is the latest popup window the application showed, so the button must be
        // clicked first; its content view is the list whose row position picks the entry.
        clickRow((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), position);
    }

    /** Urgent and newest first; the filter bar shows on scrolling; load more; refresh drops the filter. */
    @Test
    public void browseFilterLoadMoreAndRefresh() throws Exception {
        MainActivity main = start(MainActivity.class);
        ListView list = (ListView) main.findViewById(R.id.listview);
        // The first page holds 10 jobs; one load more adds the next 10, giving 20.
        assertEquals(10, list.getAdapter().getCount());
        assertTrue(rowTexts(list).get(0), rowTexts(list).get(0).startsWith("地铁口派单员|15|元/小时|+5|高陵县|日结|"));
        PullToRefreshLayout layout = (PullToRefreshLayout) main.findViewById(R.id.first_pull);
        pull(main, R.id.first_pull).onLoadMore(layout);
        settle();
        assertEquals(20, list.getAdapter().getCount());
        // Scrolling the scroll view down a quarter of the screen height is what brings up the
        // floating filter bar.
        main.findViewById(R.id.first_scrollview).scrollTo(0, MyApplication.screenHeight / 4);
        assertEquals(View.VISIBLE, main.findViewById(R.id.selectGroup).getVisibility());
        // Entry 3 of the first menu sets the category the button then names; only two jobs match,
        // so the next load more finds nothing and the list keeps its 2 rows.
        filter(main, R.id.select1, 3);
        assertEquals("促销", text(main, R.id.select1));
        assertEquals(Arrays.asList("手机卖场促销员", "超市饮料促销员"), names(list));
        pull(main, R.id.first_pull).onLoadMore(layout);
        settle();
        assertEquals("没有更多的数据了", toast());
        assertEquals(2, list.getAdapter().getCount());
        // Refresh resets the first button to its default label and reloads the unfiltered first
        // page of 10.
        pull(main, R.id.first_pull).onRefresh(layout);
        settle();
        assertEquals("职位", text(main, R.id.select1));
        assertEquals(10, list.getAdapter().getCount());
    }

    /** Leaving the home screen while its list reloads: the late reply is dropped, not a crash. */
    @Test
    public void aReplyAfterLeavingTheHomeScreenIsDropped() throws Exception {
        // Built through a controller so the activity can be destroyed while its refresh request is
        // still pending; the test passes if the settle after destroy throws nothing.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        MainActivity main = home.get();
        pull(main, R.id.first_pull).onRefresh((PullToRefreshLayout) main.findViewById(R.id.first_pull));
        home.pause().stop().destroy();
        settle();
    }

    /** The server's banners as pages that advance every 4 s; a tap toasts the page shown. */
    @Test
    public void bannerPagesAdvanceAndATapToastsThePage() {
        MainActivity main = start(MainActivity.class);
        View pager = main.findViewById(R.id.myviewpager);
        // One page per banner, 3 in all, each fragment holding its image url in its arguments.
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((android.support.v4.view.ViewPager) pager).getAdapter();
        assertEquals(3, pages.getCount());
        assertEquals("http://203.0.113.10/data/upload/banner/2.png", pages.getItem(1).getArguments().getString("url"));
        tap(pager);
        assertEquals("点击：0", toast());
        // Idling the main looper for 4 s lets the pager advance once, so the second tap reports
        // page 1 instead of 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        tap(pager);
        assertEquals("点击：1", toast());
    }

    /**
     * A down and an up 50 ms later at the same point (10,10) inside the view, with no movement
     * between them, so the pager gets a tap and not a swipe.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** 高薪 sorts by price, 急招令 lists the urgent jobs only, 结算周期 presets 日结. */
    @Test
    public void themedListsTakeTheirPresets() {
        MainActivity main = start(MainActivity.class);
        // Each shortcut starts its own themed list; next(main) returns the activity that the click
        // started.
        click(main, R.id.gaoxin);
        Activity high = next(main);
        assertEquals("高薪", text(high, R.id.text_title));
        assertEquals("价格优先", text(high, R.id.select4));
        assertEquals("新媒体运营实习生", names((ListView) high.findViewById(R.id.job_list)).get(0));
        click(main, R.id.jizhao);
        Activity urgent = next(main);
        assertEquals(Arrays.asList("地铁口派单员", "App地推推广员", "手机卖场促销员", "初中数学家教"),
                names((ListView) urgent.findViewById(R.id.job_list)));
        click(main, R.id.zhouqi);
        Activity cycle = next(main);
        assertEquals("日结", text(cycle, R.id.select3));
        // Every row of the cycle list must carry 日结 as a whole field between pipes, proving the
        // preset filter was applied to the rows and not only shown on the button.
        for (String row : rowTexts((ListView) cycle.findViewById(R.id.job_list))) {
            assertTrue(row, row.contains("|日结|"));
        }
    }

    /** A filter the seed has no job for empties the home list and a themed list. */
    @Test
    public void aFilterWithoutMatchesEmptiesTheList() {
        MainActivity main = start(MainActivity.class);
        // Category entry 3 with entry 1 of the second menu matches no job, so the home list
        // empties with the no-more-data toast; the list from the distance shortcut takes the same
        // two picks and also ends empty.
        filter(main, R.id.select1, 3);
        filter(main, R.id.select2, 1);
        assertEquals("没有更多的数据了", toast());
        assertEquals(0, ((ListView) main.findViewById(R.id.listview)).getAdapter().getCount());
        click(main, R.id.juli);
        Activity near = next(main);
        filter(near, R.id.select1, 3);
        filter(near, R.id.select2, 1);
        assertEquals(0, ((ListView) near.findViewById(R.id.job_list)).getAdapter().getCount());
    }
}
