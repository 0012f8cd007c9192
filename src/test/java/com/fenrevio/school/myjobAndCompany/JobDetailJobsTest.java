/*
 * Drives the job detail screen under Robolectric. Each test logs in the seeded student or a fresh
 * user through TestKit, opens JobInfoActivity with a job id and a company id, and presses views on
 * its job and company fragments. It then checks the texts, toasts, dialogs, started intents and
 * broadcasts that follow. Some checks query the server again with post to confirm that an
 * application or a collection was really stored. MyJobsJobsTest imports the static detail helper,
 * and the fragment accessors are used only once start has returned the created screen.
 */
package com.fenrevio.school.myjobAndCompany;

import static com.fenrevio.school.TestKit.click;
import static com.fenrevio.school.TestKit.clickRow;
import static com.fenrevio.school.TestKit.dialog;
import static com.fenrevio.school.TestKit.next;
import static com.fenrevio.school.TestKit.post;
import static com.fenrevio.school.TestKit.press;
import static com.fenrevio.school.TestKit.pull;
import static com.fenrevio.school.TestKit.result;
import static com.fenrevio.school.TestKit.rowTexts;
import static com.fenrevio.school.TestKit.settle;
import static com.fenrevio.school.TestKit.start;
import static com.fenrevio.school.TestKit.text;
import static com.fenrevio.school.TestKit.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.fenrevio.school.MyApplication;
import com.fenrevio.school.R;
import com.fenrevio.school.TestKit;
import com.fenrevio.school.activity.MainActivity;
import com.fenrevio.school.dispose.Preference;
import com.fenrevio.school.myjobAndCompany.activity.CompanyInfoActivity;
import com.fenrevio.school.myjobAndCompany.activity.JobInfoActivity;
import com.fenrevio.school.user.activity.UserInfoActivity;
import com.fenrevio.school.view.pullableview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A job's detail, its company, applying and calling. */
@RunWith(RobolectricTestRunner.class)
public class JobDetailJobsTest {

    /** The detail screen as a job list row opens it. */
    static JobInfoActivity detail(String jobId, String companyId) {
        // Puts the two extras on a plain intent under the exact keys "jobId" and "companyid"
        // (lower case), then lets TestKit.start create the screen.
        return start(JobInfoActivity.class, new Intent().putExtra("jobId", jobId).putExtra("companyid", companyId));
    }

    private static View job(JobInfoActivity info) {
        // Reads the public fragment field directly, so this works only once the activity has been
        // created and the fragment view inflated.
        return info.jobInfoFragment.getView();
    }

    private static View company(JobInfoActivity info) {
        return info.companyFragment.getView();
    }

    private static int collections(String user) throws Exception {
        // Asks the server for the user's collection list and counts the entries of its "result"
        // array; a reply without that array makes the JSON call throw and fails the test.
        return new JSONObject(post("PersonalCenter", "user_collection_list", "user_id", user)).getJSONArray("result").length();
    }

    /** A home list row opens the job's fields and its company; share only toasts. */
    @Test
    public void aListRowOpensTheJobAndItsCompany() {
        TestKit.loginSeeded();
        MainActivity main = start(MainActivity.class);
        // Row 0 of the home list depends on the seeded data; it is the Metro flyer job checked
        // below.
        clickRow((ListView) main.findViewById(R.id.listview), 0);
        JobInfoActivity info = (JobInfoActivity) next(main);
        View job = job(info);
        // money and jobTimeState are joined without a space, so together they read as one pay
        // figure with its unit.
        assertEquals("地铁口派单员 15元/小时 日结", text(job, R.id.jobName) + " " + text(job, R.id.money)
                + text(job, R.id.jobTimeState) + " " + text(job, R.id.accountState));
        assertEquals("西安市高陵县 高陵县地铁站出口 不限 刘站长 否", text(job, R.id.info_range) + " " + text(job, R.id.info_address)
                + " " + text(job, R.id.info_sex) + " " + text(job, R.id.info_ren) + " " + text(job, R.id.info_mian));
        // The hired count is matched by \d+, so any number of hires passes, but the quota of 10
        // must match exactly.
        assertTrue(text(job, R.id.job_active1).matches("已录用\\d+人/招聘10人"));
        // Before the student applies, the phone field holds a placeholder instead of the number.
        assertEquals("报名后可见", text(job, R.id.info_tel));
        assertEquals("陕西优品餐饮管理有限公司", text(company(info), R.id.company_name));
        assertEquals("西安市雁塔区小寨东路12号", text(company(info), R.id.address));
        click(info, R.id.function_share);
        assertEquals("分享职位", toast());
    }

    /** The seeded student applies to job 17; the employer can be dialled only after that. */
    @Test
    public void applyThenCallTheEmployer() throws Exception {
        TestKit.loginSeeded();
        JobInfoActivity info = detail("17", "1");
        // Opens the function panel whose phone button is pressed next.
        click(info, R.id.button_function);
        click(info, R.id.function_phone);
        // Dialling is refused while the student has not applied.
        assertEquals("请先报名", toast());
        click(job(info).findViewById(R.id.below_apply));
        assertEquals("报名成功", toast());
        // After a successful application, the same screen switches its label to 您已报名 and reveals
        // the employer's number.
        assertEquals("您已报名 13900000001", text(job(info), R.id.baoming) + " " + text(job(info), R.id.info_tel));
        // Takes the first broadcast this test's application sent: action myjobaction with extra
        // "postion" 1, the action the my-jobs page listens for.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("myjobaction 1", sent.getAction() + " " + sent.getIntExtra("postion", 0));
        // Confirms on the server side that user 1 is now registered for job 17, not just that the
        // screen says so.
        assertEquals(1, result(post("Job", "job_info", "job_id", "17", "user_id", "1")).getInt("is_job_regist"));
        // A second press on apply is answered with a hint to look under my jobs instead of a
        // second application.
        click(job(info).findViewById(R.id.below_apply));
        assertEquals("您已报名，请在'我的工作'查看", toast());
        click(info, R.id.function_phone);
        // With the application in place, the phone button starts a dial intent carrying a tel:
        // URI.
        Intent dial = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:13900000001", dial.getAction() + " " + dial.getDataString());
    }

    /** A user without a school is sent to the profile instead of applying; a full job can't be applied for. */
    @Test
    public void applyingNeedsASchoolAndAFreePlace() throws Exception {
        // A new user has no school filled in, which is what stops the application.
        TestKit.newUser();
        JobInfoActivity info = detail("20", "4");
        click(job(info).findViewById(R.id.below_apply));
        assertEquals("您还没有完善个人信息，现在去完善吗？", shadowOf(dialog()).getMessage());
        // The positive answer sends the user to UserInfoActivity to complete the profile.
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(UserInfoActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        String user = Preference.getPreference(info).getUserId();
        // The server shows no registration, so the dialog path applied for nothing.
        assertEquals(0, result(post("Job", "job_info", "job_id", "20", "user_id", user)).getInt("is_job_regist"));
        // Job 7 is already full: its apply view carries 报名已满 and is disabled, so it cannot be
        // pressed.
        View apply = job(detail("7", "3")).findViewById(R.id.below_apply);
        assertEquals("报名已满", text(apply, R.id.baoming));
        assertFalse(apply.isEnabled());
    }

    /** Collect the company; reopened, the detail knows it; the panel uncollects it. */
    @Test
    public void collectAndUncollectTheCompany() throws Exception {
        TestKit.newUser();
        JobInfoActivity info = detail("20", "4");
        String user = Preference.getPreference(info).getUserId();
        // Collects the company from the button below the job fields.
        click(job(info).findViewById(R.id.below_enshrine));
        assertEquals("收藏成功", toast());
        assertEquals(1, collections(user));
        // A second detail screen for the same job loads the collected state from the server.
        JobInfoActivity again = detail("20", "4");
        assertTrue(again.jobInfoFragment.isColl);
        ImageButton panel = (ImageButton) again.findViewById(R.id.function_enshrine);
        // The panel's heart icon is created from R.mipmap.xin1 when the company is collected.
        assertEquals(R.mipmap.xin1, shadowOf(panel.getDrawable()).getCreatedFromResId());
        click(panel);
        assertEquals("取消收藏成功", toast());
        // Uncollecting from the panel removes the entry on the server, taking the count from 1 to
        // 0.
        assertEquals(0, collections(user));
        // The first screen still holds its collected state, so its button tries to uncollect again
        // and the server refuses because the entry is already gone.
        click(job(info).findViewById(R.id.below_enshrine));
        assertEquals("取消收藏失败", toast());
    }

    /** The company tab's rows show pay unit and tip, and a row opens a job with its company. */
    @Test
    public void companyTabRowsShowPayAndOpenTheJobWithItsCompany() {
        TestKit.loginSeeded();
        JobInfoActivity info = detail("10", "2");
        ListView jobs = (ListView) company(info).findViewById(R.id.list_company_job);
        // rowTexts joins a row's texts with "|"; row 1 shows name, amount 200, unit 元/天 and tip
        // +30, and the row text is also the failure message.
        assertTrue(rowTexts(jobs).get(1), rowTexts(jobs).get(1).startsWith("晚会伴舞演员|200|元/天|+30|"));
        clickRow(jobs, 1);
        // The company tab's row opens a new detail screen from the current one, not from the home
        // screen.
        JobInfoActivity opened = (JobInfoActivity) next(info);
        assertEquals("晚会伴舞演员", text(job(opened), R.id.jobName));
        assertEquals("陕西优品餐饮管理有限公司", text(company(opened), R.id.company_name));
    }

    /** The company's jobs, "正在招聘", rows with unit and tip, paging, and a row opens the job. */
    @Test
    public void moreJobsOfTheCompany() throws Exception {
        TestKit.loginSeeded();
        JobInfoActivity info = detail("10", "2");
        click(company(info).findViewById(R.id.more_job));
        Activity more = next(info);
        assertEquals("正在招聘", text(more.getWindow().getDecorView(), R.id.text_title));
        ListView list = (ListView) more.findViewById(R.id.list_companyinfo);
        // The company has five jobs, all on the first page.
        assertEquals(5, list.getAdapter().getCount());
        assertTrue(rowTexts(list).get(1), rowTexts(list).get(1).startsWith("晚会伴舞演员|200|元/天|+30|"));
        PullToRefreshLayout layout = (PullToRefreshLayout) more.findViewById(R.id.pull_companyinfo);
        // Calls the load-more callback that pull returns directly, instead of dragging the layout.
        pull(more, R.id.pull_companyinfo).onLoadMore(layout);
        // Lets the paged request finish; the server has no second page, which produces the toast
        // below.
        settle();
        assertEquals("没有更多的数据了", toast());
        // Row 4 is the last of the five rows.
        clickRow(list, 4);
        JobInfoActivity opened = (JobInfoActivity) next(more);
        assertEquals("外卖送餐员", text(job(opened), R.id.jobName));
        assertEquals("陕西优品餐饮管理有限公司", text(company(opened), R.id.company_name));
    }

    /** The company's reviews, "公司评价", with the reviewer's name or "匿名评价". */
    @Test
    public void reviewsOfTheCompany() throws Exception {
        TestKit.loginSeeded();
        JobInfoActivity info = detail("11", "3");
        click(company(info).findViewById(R.id.more_evaluate));
        Activity reviews = next(info);
        assertEquals("公司评价", text(reviews.getWindow().getDecorView(), R.id.text_title));
        String rows = rowTexts((ListView) reviews.findViewById(R.id.list_companyinfo1)).toString();
        // The first review has no reviewer name and is shown as 匿名评价.
        assertTrue(rows, rows.contains("匿名评价|") && rows.contains("拍摄安排紧凑，报酬按时发放。"));
        assertTrue(rows, rows.contains("李明|") && rows.contains("结算及时，仓库管理规范，工作氛围很好。"));
        // a review whose reviewer's account is gone is still read
        EvaluateEntity gone = JobInfoDispose.getMoreEvaluate("{\"status\":1,\"result\":[{\"id\":\"9\",\"comment\":\"还行\"}]}").get(0);
        // userName comes back as an empty string rather than null, so the joined text ends right
        // after the bar.
        assertEquals("还行|", gone.evaluateComment + "|" + gone.userName);
    }

    /** Leaving a job's detail before its company's reply has arrived. */
    @Test
    public void leaveTheDetailBeforeItsCompanyArrives() {
        TestKit.loginSeeded();
        ActivityController<JobInfoActivity> detail = Robolectric.buildActivity(JobInfoActivity.class,
                new Intent().putExtra("jobId", "10").putExtra("companyid", "2"));
        // Stopping the queue holds every reply until the screen has been destroyed.
        MyApplication.queue.stop(); // the replies wait until the screen is gone
        try {
            // The finally block restarts the queue even if the lifecycle throws; otherwise later
            // tests would wait for replies forever.
            detail.setup().pause().stop().destroy();
        } finally {
            MyApplication.queue.start();
        }
        // The held replies are delivered now and land on a destroyed screen; the test passes if
        // the job fields are untouched and nothing threw.
        settle();
        assertEquals("10", detail.get().jobInfoFragment.job.jobId);
    }

    /** The company screen of one's collections: collect a company not yet collected; more jobs without its info. */
    @Test
    public void companyScreenCollectsAndShowsMoreJobsWithoutItsInfo() {
        TestKit.newUser();
        // resultCode 4 is the only extra; the company screen gets no company id any other way
        // here.
        Intent open = new Intent().putExtra("resultCode", 4);
        // Collecting a company the new user has not yet collected succeeds.
        click(start(CompanyInfoActivity.class, open), R.id.enshrine);
        assertEquals("收藏成功", toast());
        List<CompanyInfoActivity> unanswered = new ArrayList<>();
        // The screen is started offline so its company info never arrives; the list holds it
        // because a lambda can only capture effectively final variables.
        TestKit.offline(() -> unanswered.add(start(CompanyInfoActivity.class, open)));
        click(unanswered.get(0), R.id.more_job);
        // Even without its info, the more-jobs button passes company id "4" on to the next screen.
        assertEquals("4", shadowOf(unanswered.get(0)).getNextStartedActivity().getStringExtra("companyid"));
    }
}
