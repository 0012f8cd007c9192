/*
 * Exercises the seeded student's my-jobs page on the home screen. myJobs logs in and switches to
 * that page, rows reads the state label of every row on the current tab, and openMine picks a row
 * by job name and returns the opened detail screen. Each test then takes one seeded record through
 * an action such as cancelling, accepting, deleting, reminding, evaluating or dialling. It checks
 * the dialog text, the toast, whether the screen finishes, and how the home list changes
 * afterwards. Because later tests change the records on the server, each test depends on the state
 * the seeded data gives its own record.
 */
package com.fenrevio.school.myjobAndCompany;

import static com.fenrevio.school.TestKit.back;
import static com.fenrevio.school.TestKit.click;
import static com.fenrevio.school.TestKit.clickRow;
import static com.fenrevio.school.TestKit.dialog;
import static com.fenrevio.school.TestKit.next;
import static com.fenrevio.school.TestKit.press;
import static com.fenrevio.school.TestKit.settle;
import static com.fenrevio.school.TestKit.start;
import static com.fenrevio.school.TestKit.text;
import static com.fenrevio.school.TestKit.toast;
import static com.fenrevio.school.TestKit.type;
import static com.fenrevio.school.myjobAndCompany.JobDetailJobsTest.detail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenrevio.school.MyApplication;
import com.fenrevio.school.R;
import com.fenrevio.school.TestKit;
import com.fenrevio.school.activity.MainActivity;
import com.fenrevio.school.dispose.Preference;
import com.fenrevio.school.myjobAndCompany.activity.JobInfoActivity;
import com.fenrevio.school.view.pullableview.PullToRefreshLayout;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The student's own jobs. */
@RunWith(RobolectricTestRunner.class)
public class MyJobsJobsTest {

    /** The home screen on its my-jobs page, as the seeded student. */
    public static MainActivity myJobs() {
        // Logs in before the home screen starts, so the page loads the seeded student's records.
        TestKit.loginSeeded();
        MainActivity main = start(MainActivity.class);
        click(main, R.id.rb_manage);
        return main;
    }

    /** "job name label" of each row of the tab shown. */
    public static List<String> rows(Activity main) {
        // listview_job is the one list all tabs share, so the result depends on which tab was
        // clicked last.
        ListView list = (ListView) main.findViewById(R.id.listview_job);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Builds each row with a null convertView, so rows below the visible area are read as
            // well.
            View row = list.getAdapter().getView(i, null, list);
            // Each entry has the form "name state", for example "演唱会安保 工作完成".
            rows.add(text(row, R.id.job_name) + " " + text(row, R.id.job_state));
        }
        return rows;
    }

    /** Switches to a tab and opens the detail of the row with that job name. */
    public static JobInfoActivity openMine(Activity main, int tab, String jobName) {
        click(main, tab);
        List<String> rows = rows(main);
        for (int i = 0; i < rows.size(); i++) {
            // Matching the name plus a space keeps a name from matching a longer job name that
            // begins with it.
            if (rows.get(i).startsWith(jobName + " ")) {
                clickRow((ListView) main.findViewById(R.id.listview_job), i);
                return (JobInfoActivity) next(main);
            }
        }
        // Lists the rows actually found, so a record that has moved to another tab is easy to
        // spot.
        throw new AssertionError(jobName + " not in " + rows);
    }

    private static String message() {
        // Works only while a dialog is showing; toString turns the CharSequence message into a
        // String for assertEquals.
        return shadowOf(dialog()).getMessage().toString();
    }

    /** Browse my jobs by stage; a tab shown before reloads after applying elsewhere. */
    @Test
    public void tabsListTheRecordsOfTheirStages() {
        MainActivity main = myJobs();
        // The default tab shows records of every stage, including invitations.
        assertTrue(rows(main).toString(), rows(main).contains("活动布置助理 被应邀"));
        click(main, R.id.button_job3);
        for (String row : rows(main)) {
            // Every row on the hired tab must carry 已录用, not just one of them.
            assertTrue(row, row.endsWith(" 已录用"));
        }
        click(main, R.id.button_job4);
        assertTrue(rows(main).contains("演唱会安保 工作完成"));
        click(main, R.id.button_job5);
        assertTrue(rows(main).contains("仓库临时工 已评价"));
        // Goes back to the home tab so that the my-jobs page is left and can reload when shown
        // again.
        click(main, R.id.rb_first);
        // Applies to job 15 from a separate detail screen, which broadcasts the state change.
        JobInfoActivity info = detail("15", "3");
        click(info.jobInfoFragment.getView().findViewById(R.id.below_apply));
        assertEquals("报名成功", toast());
        click(main, R.id.rb_manage);
        // The applications tab, shown earlier, reloads and now lists the new application.
        click(main, R.id.button_job2);
        assertTrue(rows(main).toString(), rows(main).toString().contains("电话客服 "));
    }

    /** A finished job's detail with its status timeline (record 5). */
    @Test
    public void myJobDetailShowsTimelineAndState() throws Exception {
        JobInfoActivity info = openMine(myJobs(), R.id.button_job4, "演唱会安保");
        // A my-jobs row hands its record over through the temporaryData key named by "temporary",
        // together with the record id and an isMyJob flag.
        assertEquals("myJob", info.getIntent().getStringExtra("temporary"));
        assertEquals("5", info.getIntent().getStringExtra("jobId"));
        assertTrue(info.getIntent().getBooleanExtra("isMyJob", false));
        RadioButton bao = (RadioButton) info.findViewById(R.id.button_bao);
        assertTrue(bao.isChecked());
        // The apply date is seeded twelve days before today and shown as MM-dd, so the expected
        // text is computed at run time.
        assertEquals(LocalDate.now().minusDays(12).format(DateTimeFormatter.ofPattern("MM-dd")), bao.getText().toString());
        // Work has started but settlement has not, so only the first two timeline buttons are
        // checked.
        assertTrue(((RadioButton) info.findViewById(R.id.button_gong)).isChecked());
        assertFalse(((RadioButton) info.findViewById(R.id.button_jie)).isChecked());
        assertEquals("应结算：", text(info, R.id.job_active1));
        // The settlement amount is shown with two decimals and the unit 元.
        assertEquals("480.00元", text(info, R.id.job_active2));
        assertEquals("我要申诉", text(info, R.id.below_button1));
        assertEquals("提醒结算", text(info, R.id.button2_text));
        assertEquals("西安启航教育科技有限公司", text(info, R.id.company_name));
        // a record without its times shows the dates the list parser gives it
        MyApplication.temporaryData.put("myJob", JobInfoDispose.getMyJobListByJson(
                "{\"status\":1,\"result\":[{\"id\":5,\"job_id\":\"5\",\"company_id\":\"1\",\"status\":5,\"job\":{}}]}").get(0));
        JobInfoActivity undated = start(JobInfoActivity.class, info.getIntent());
        // The undated record gives a fixed label that does not depend on today's date, unlike the
        // dated one above.
        assertEquals("11-1", ((RadioButton) undated.findViewById(R.id.button_bao)).getText().toString());
    }

    /** Cancel an application (record 1). */
    @Test
    public void cancelApplication() {
        MainActivity main = myJobs();
        JobInfoActivity info = openMine(main, R.id.button_job2, "市场问卷调研员");
        assertEquals("取消报名", text(info, R.id.below_button1));
        click(info, R.id.below_button1);
        assertEquals("同学，你取消报名吗？", message());
        // On this dialog the neutral button confirms the cancellation.
        press(AlertDialog.BUTTON_NEUTRAL);
        assertEquals("取消报名成功", toast());
        // A successful cancel closes the detail screen and removes the row from the tab behind it.
        assertTrue(info.isFinishing());
        assertFalse(rows(main).toString().contains("市场问卷调研员"));
        // The finished screen still takes clicks; the server answers that the application is
        // already cancelled.
        click(info, R.id.below_button1);
        assertEquals("您已经取消报名", toast());
    }

    /** Accept an invitation; refusing asks first (record 9). */
    @Test
    public void acceptOrRefuseInvitation() {
        MainActivity main = myJobs();
        JobInfoActivity info = openMine(main, R.id.button_job2, "办公室文员");
        click(info, R.id.below_button1);
        assertEquals("同学，你忍心拒接这个好工作吗？", message());
        // Here the positive button backs out of refusing and leaves the screen open.
        press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(info.isFinishing());
        // The second button accepts the invitation, which closes the screen.
        click(info, R.id.below_button2);
        assertEquals("操作成功", toast());
        assertTrue(info.isFinishing());
        click(main, R.id.button_job3);
        assertTrue(rows(main).contains("办公室文员 已录用"));
        // the same invitation, still shown as open elsewhere, can no longer be refused
        JobInfoActivity stale = start(JobInfoActivity.class, info.getIntent());
        click(stale, R.id.below_button1);
        // Refusing an invitation that has been accepted fails, and the screen stays open.
        press(AlertDialog.BUTTON_NEUTRAL);
        assertEquals("操作失败，请稍后重试", toast());
        assertFalse(stale.isFinishing());
    }

    /** Delete a refused job's record (record 3). */
    @Test
    public void deleteRecord() {
        MainActivity main = myJobs();
        JobInfoActivity info = openMine(main, R.id.button_job2, "超市饮料促销员");
        assertEquals("未被录用", text(info, R.id.below_button1));
        assertEquals("删除记录", text(info, R.id.button2_text));
        click(info, R.id.below_button2);
        // The confirmation warns that deletion cannot be undone; the positive button goes ahead.
        assertEquals("确定删除该兼职记录?\n删除后将无法恢复!", message());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("删除记录成功", toast());
        assertTrue(info.isFinishing());
        assertFalse(rows(main).toString().contains("超市饮料促销员"));
    }

    /** Remind the company of a job at work (record 4). */
    @Test
    public void remindCompany() {
        JobInfoActivity info = openMine(myJobs(), R.id.button_job4, "会展礼仪");
        assertEquals("提醒企业", text(info, R.id.button2_text));
        click(info, R.id.below_button2);
        Activity warn = next(info);
        assertEquals("提醒企业", text(warn, R.id.text_title));
        click(warn, R.id.warn_submit);
        // An empty reminder is rejected before anything is sent.
        assertEquals("写点什么吧", toast());
        type(warn, R.id.warn_text, "请尽快安排上岗");
        // The counter counts characters: the seven characters just typed give 7/120.
        assertEquals("7/120字", text(warn, R.id.warn_number));
        click(warn, R.id.warn_submit);
        assertEquals("提醒企业成功", toast());
        assertTrue(warn.isFinishing());
    }

    /** Evaluate the company after settlement (record 6). */
    @Test
    public void evaluateCompany() {
        MainActivity main = myJobs();
        JobInfoActivity info = openMine(main, R.id.button_job5, "餐厅服务员");
        assertEquals("去评价", text(info, R.id.button2_text));
        click(info, R.id.below_button2);
        Activity write = next(info);
        click(write, R.id.below_signin);
        // The rating is checked first; submitting without stars is refused.
        assertEquals("您还没有评星哦~", toast());
        ((RatingBar) write.findViewById(R.id.ratingBar)).setRating(4);
        type(write, R.id.info, "结算及时，环境不错");
        click(write, R.id.below_signin);
        assertEquals("提交成功", toast());
        assertTrue(write.isFinishing());
        // Handing the result back to the detail screen makes it finish too.
        back(info, write);
        assertTrue(info.isFinishing());
        // The record moves to the evaluated state on the tab behind both screens.
        assertTrue(rows(main).contains("餐厅服务员 已评价"));
    }

    /** Edit free time. */
    @Test
    public void editFreeTime() {
        TestKit.newUser();
        MainActivity main = start(MainActivity.class);
        click(main, R.id.rb_manage);
        // free_time opens the free-time editor from the my-jobs page.
        click(main, R.id.free_time);
        Activity free = next(main);
        click(free, R.id.week1_1);
        click(free, R.id.week2);
        click(free, R.id.week2_2);
        // The title bar's right button saves and closes the editor.
        click(free, R.id.text_right);
        assertEquals(",1-,1,3-,-,-,-,-,", Preference.getPreference(free).getFreeTime());
        assertEquals(3, shadowOf(free).getResultCode());
        // The saved preference and the "value" extra returned with result code 3 must be the same
        // string.
        assertEquals(",1-,1,3-,-,-,-,-,", shadowOf(free).getResultIntent().getStringExtra("value"));
        assertTrue(free.isFinishing());
    }

    /** Pulling up to load more ends the loading state (an empty list can be pulled). */
    @Test
    public void loadMoreEnds() {
        TestKit.newUser();
        MainActivity main = start(MainActivity.class);
        click(main, R.id.rb_manage);
        // pullUp starts the load-more gesture and returns the footer text view, which shows the
        // loading state.
        TextView foot = TestKit.pullUp((PullToRefreshLayout) main.findViewById(R.id.job_pull));
        assertEquals("正在加载", foot.getText().toString());
        // Once the reply is handled, the footer says loading succeeded even though the new user's
        // list is empty.
        settle();
        assertEquals("加载成功", foot.getText().toString());
    }

    /** A job-state broadcast for tabs never shown does not crash them. */
    @Test
    public void stateBroadcastSparesTabsNeverShown() {
        MainActivity main = myJobs();
        // Positions 2 to 4 stand for tabs that were never opened, so their views do not exist yet.
        for (int postion = 2; postion <= 4; postion++) {
            main.sendBroadcast(new Intent("myjobaction").putExtra("postion", postion));
        }
        settle();
        click(main, R.id.button_job4);
        // The tabs still load normally once opened after those broadcasts.
        assertTrue(rows(main).contains("演唱会安保 工作完成"));
    }

    /** A tab left while its list is loading takes its failed reply without its screen. */
    @Test
    public void tabLeftWhileLoading() {
        MainActivity main = myJobs();
        TestKit.offline(() -> {
            // Clicking the hired tab and then the finished tab at once leaves the hired tab's
            // request running.
            main.findViewById(R.id.button_job3).performClick();
            main.findViewById(R.id.button_job4).performClick();
            // settle runs inside offline so that the failed replies are delivered while the
            // network is down.
            settle();
        });
        // The failed reply only leads to this error toast, with no crash from the tab that has
        // lost its screen.
        assertEquals("数据请求出错，请下拉刷新", toast());
    }

    /** The state receiver of the my-jobs page ends with the home screen. */
    @Test
    public void stateReceiverEndsWithTheHomeScreen() {
        TestKit.loginSeeded();
        // setup drives the home screen through create, start and resume, and settle lets the
        // my-jobs page register its receiver.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        Intent state = new Intent("myjobaction");
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(state));
        home.pause().stop().destroy();
        // Destroying the home screen must unregister the myjobaction receiver.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(state));
    }

    /** The employer's phone can be dialled from one's own job (record 7). */
    @Test
    public void dialEmployerFromMyJob() {
        // Dialling from one's own job needs no application step, because the record already links
        // the student to the job.
        JobInfoActivity info = openMine(myJobs(), R.id.button_job5, "仓库临时工");
        click(info, R.id.button_function);
        click(info, R.id.function_phone);
        Intent dial = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000003", dial.getDataString());
    }
}
