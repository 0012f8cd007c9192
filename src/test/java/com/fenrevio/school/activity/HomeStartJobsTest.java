package com.fenrevio.school.activity;

import static com.fenrevio.school.TestKit.post;
import static com.fenrevio.school.TestKit.start;
import static com.fenrevio.school.TestKit.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Process;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.fenrevio.school.R;
import com.fenrevio.school.TestKit;
import com.fenrevio.school.dispose.Preference;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

/** Leaving the app from the home screen, and the work the home screen does on start. */
@RunWith(RobolectricTestRunner.class)
public class HomeStartJobsTest {

    /** Back once warns, back again at once ends the process; other keys are left to the system. */
    @Test
    public void backTwiceKillsTheProcess() {
        TestKit.loginSeeded();
        MainActivity main = start(MainActivity.class);
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次返回键退出程序", toast());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /**
     * The start is counted on the server; the message summaries fill the maps and, fetched again
     * when page 0 comes back, hide a red dot that nothing unread backs.
     */
    @Test
    public void startCountsAndFetchesMessageSummaries() throws Exception {
        TestKit.newUser();
        MainActivity main = start(MainActivity.class);
        String id = Preference.getPreference(main).getUserId();
        String reply = post("PersonalCenter", "countNumber", "user_id", id);
        assertEquals("the app's count and this one", 2, new JSONObject(reply).getInt("result"));
        assertTrue(MainActivity.systemMap.keySet().containsAll(Arrays.asList("appeal", "balance", "salary")));
        assertTrue(MainActivity.jobMap.keySet().containsAll(Arrays.asList("invite", "evaluate")));
        View dot = main.oneFragment.isRead;
        dot.setVisibility(View.VISIBLE);
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_main);
        pager.setCurrentItem(1);
        pager.setCurrentItem(0);
        TestKit.settle();
        assertEquals(View.GONE, dot.getVisibility());
    }
}
