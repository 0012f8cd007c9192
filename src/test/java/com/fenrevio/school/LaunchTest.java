/*
 * Checks where the launch screen leads once its delay has passed. On a first launch it goes to the
 * four lead pages, and the last page's button opens login. With a stored matching version and a
 * saved login it goes straight to the main screen.
 */
package com.fenrevio.school;

import static com.fenrevio.school.TestKit.click;
import static com.fenrevio.school.TestKit.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.fenrevio.school.activity.LeadActivity;
import com.fenrevio.school.activity.MainActivity;
import com.fenrevio.school.activity.WelcomeActivity;
import com.fenrevio.school.dispose.Preference;
import com.fenrevio.school.login.LoginNewActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher's screen and where it leads. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private Activity afterWelcome() {
        // setup() runs the welcome screen through resume, so it schedules its timed move to the
        // next screen.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Advancing the main looper 1.5 s lets that delayed step run before the started screen is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        return next(welcome);
    }

    @Test
    public void firstLaunchShowsTheLeadPagesWhoseLastOpensLogin() {
        Activity lead = afterWelcome();
        assertEquals(LeadActivity.class, lead.getClass());
        ViewPager pager = (ViewPager) lead.findViewById(R.id.vp_lead);
        // Four lead pages; the fourth radio button selects index 3, the last page.
        assertEquals(4, pager.getAdapter().getCount());
        click(lead, R.id.radio4);
        assertEquals(3, pager.getCurrentItem());
        click(lead, R.id.into);
        assertEquals(LoginNewActivity.class, next(lead).getClass());
    }

    @Test
    public void sameVersionAndStoredLoginOpenMain() throws Exception {
        // The activity is only built, not set up, and serves just to reach the app's preferences
        // before the real launch runs.
        Activity app = Robolectric.buildActivity(WelcomeActivity.class).get();
        Preference preference = Preference.getPreference(app);
        // The stored version must equal the installed versionName, or the launch takes the
        // lead-page path instead.
        preference.setVersion(app.getPackageManager().getPackageInfo("com.fenrevio.school", 0).versionName);
        preference.setIsLogin(true);
        preference.setUserId("1");
        assertEquals(MainActivity.class, afterWelcome().getClass());
    }
}
