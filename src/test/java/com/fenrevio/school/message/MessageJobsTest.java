/*
 * Robolectric tests for the message center and the list screens it opens. Each test starts an
 * activity through TestKit and reads list rows as text. It clicks rows and buttons, then checks
 * the next started activity, the dialog, the toast or the server's records. Most tests log in the
 * seeded user, so the asserted texts come from that seeded data. The appeal test starts from a new
 * user whose appeal list is empty. The row helper serves every list test and fails with the whole
 * row list, so a failing lookup shows what the screen did hold.
 */
package com.fenrevio.school.message;

import static com.fenrevio.school.TestKit.back;
import static com.fenrevio.school.TestKit.click;
import static com.fenrevio.school.TestKit.clickRow;
import static com.fenrevio.school.TestKit.dialog;
import static com.fenrevio.school.TestKit.next;
import static com.fenrevio.school.TestKit.press;
import static com.fenrevio.school.TestKit.rowTexts;
import static com.fenrevio.school.TestKit.settle;
import static com.fenrevio.school.TestKit.start;
import static com.fenrevio.school.TestKit.text;
import static com.fenrevio.school.TestKit.toast;
import static com.fenrevio.school.TestKit.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrevio.school.MyApplication;
import com.fenrevio.school.R;
import com.fenrevio.school.TestKit;
import com.fenrevio.school.activity.AppealActivity;
import com.fenrevio.school.activity.ComplainActivity;
import com.fenrevio.school.activity.EvaluateActivity;
import com.fenrevio.school.dispose.http.Http;
import com.fenrevio.school.message.activity.BalanceListForMessageActivity;
import com.fenrevio.school.message.activity.IncomeListActivity;
import com.fenrevio.school.message.activity.InviteListActivity;
import com.fenrevio.school.message.activity.JobInfoForMessageActivity;
import com.fenrevio.school.message.activity.MessageActivity;
import com.fenrevio.school.view.pullableview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The message center and the lists it opens. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

    /** The row of a list holding all of the given texts. */
    private static String row(Activity screen, int list, String... texts) {
        // One string per row comes from rowTexts. A row qualifies when every given text appears
        // somewhere in it as a substring, in any order.
        List<String> rows = rowTexts((ListView) screen.findViewById(list));
        for (String row : rows) {
            // The first matching row wins. With no texts at all, allMatch is true, so the first
            // row is returned.
            if (List.of(texts).stream().allMatch(row::contains)) {
                return row;
            }
        }
        // An empty list also ends here, because the loop never runs.
        throw new AssertionError(List.of(texts) + " not in " + rows);
    }

    /** The message center shows the latest messages and each entry opens its list. */
    @Test
    public void messageCenterShowsLatestMessagesAndOpensTheirLists() {
        // The seeded login supplies the evaluation, salary and transfer messages asserted below.
        // The recommendation entry has none and shows its placeholder.
        TestKit.loginSeeded();
        MessageActivity center = start(MessageActivity.class);
        // Every entry layout reuses the text_messageinfo ids, so each text is looked up inside its
        // own entry's view rather than in the whole screen.
        assertEquals("陕西优品餐饮管理有限公司:工作认真负责，准时到岗，欢迎再来。", text(center.findViewById(R.id.laoutEvaluate), R.id.text_messageinfo));
        assertEquals("陕西优品餐饮管理有限公司：餐厅服务员", text(center.findViewById(R.id.laoutSalary), R.id.text_messageinfo));
        assertEquals("塔外向您转账270.00元", text(center.findViewById(R.id.laoutSalary), R.id.text_messageinfo2));
        assertEquals("『暂无职位推荐消息』", text(center.findViewById(R.id.laoutRecommend), R.id.text_messageinfo));
        // entries and lists are parallel arrays: the entry at index i must open the activity at
        // index i, so reordering one means reordering the other.
        int[] entries = {R.id.laoutInvite, R.id.laoutEvaluate, R.id.laoutAppeal, R.id.laoutSalary, R.id.laoutBalance};
        Class<?>[] lists = {InviteListActivity.class, EvaluateActivity.class, ComplainActivity.class,
                IncomeListActivity.class, BalanceListForMessageActivity.class};
        for (int i = 0; i < entries.length; i++) {
            click(center, entries[i]);
            // getNextStartedActivity takes the intent off the shadow's queue, so each click is
            // checked against its own intent and not an earlier one.
            assertEquals(lists[i].getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** An invitation row opens the invitation, which the student accepts. */
    @Test
    public void invitationRowOpensTheInvitationToAccept() {
        TestKit.loginSeeded();
        InviteListActivity invites = start(InviteListActivity.class);
        // This lookup only proves that the row exists; its result is not used.
        row(invites, R.id.listview_invite, "陕西优品餐饮管理有限公司:", "活动布置助理");
        ListView list = (ListView) invites.findViewById(R.id.listview_invite);
        // The row's index is found from its text, so the click does not depend on list order.
        clickRow(list, rowTexts(list).indexOf(row(invites, R.id.listview_invite, "图书馆助理")));
        Activity invitation = next(invites);
        assertEquals(JobInfoForMessageActivity.class, invitation.getClass());
        // The job details sit in the fragment's view, so the name and the accept button are found
        // there rather than in the activity.
        View job = ((JobInfoForMessageActivity) invitation).jobInfoFragment.getView();
        assertEquals("图书馆助理", text(job, R.id.jobName));
        click(job.findViewById(R.id.below_button2));
        assertEquals("同学，你确定接受这份工作吗？", shadowOf(dialog()).getMessage());
        // The neutral button of the confirmation dialog is the one that accepts.
        press(AlertDialog.BUTTON_NEUTRAL);
        assertEquals("操作成功", toast());
        assertTrue(invitation.isFinishing());
        // The raw JSON of the user's type-2 job list must hold id 8. The trailing comma stops an
        // id such as 80 from matching.
        assertTrue(TestKit.post("Job", "userJob", "user_id", "1", "type", "2").contains("\"id\":8,"));
    }

    /** An invitation whose company reply failed, or came after the screen was left, does not crash. */
    @Test
    public void invitationWithoutCompanyReply() {
        TestKit.loginSeeded();
        InviteListActivity invites = start(InviteListActivity.class);
        clickRow((ListView) invites.findViewById(R.id.listview_invite), 0);
        // Peeking leaves the intent queued, so next can still start the invitation from it. The
        // kept copy builds a second invitation below.
        Intent open = shadowOf(invites).peekNextStartedActivity();
        Activity[] invitation = new Activity[1];
        // A one-element array lets the lambda hand back the activity, since a lambda can only
        // capture effectively final locals.
        TestKit.offline(() -> invitation[0] = next(invites));
        click(((JobInfoForMessageActivity) invitation[0]).companyFragment.getView().findViewById(R.id.more_job));
        // With the company reply failed, the more-jobs button starts nothing.
        assertNull(shadowOf(invitation[0]).getNextStartedActivity());
        // the reply comes only after the screen is left
        MyApplication.queue.stop();
        // The second copy is built from the same intent and taken through its whole lifecycle
        // while the queue is stopped.
        Robolectric.buildActivity(JobInfoForMessageActivity.class, open).setup().pause().stop().destroy();
        MyApplication.queue.start();
        // Settling lets the held replies run against the destroyed screen. The test passes as long
        // as nothing throws.
        settle();
    }

    /** Salary rows show the job and its pay unit; the list loads no more. */
    @Test
    public void salaryMessagesShowJobAndPayUnit() {
        TestKit.loginSeeded();
        IncomeListActivity incomes = start(IncomeListActivity.class);
        // The job, the pay and its unit are matched as one substring, so their order and
        // separators in the row text must stay as written.
        row(incomes, R.id.listview_income, "转账270.00元", "餐厅服务员|￥90|/天|");
        row(incomes, R.id.listview_income, "转账330.00元", "仓库临时工|￥110|/天|");
        // The footer text is read only after settle, so the check sees the state once the
        // load-more request has been answered.
        TextView foot = TestKit.pullUp((PullToRefreshLayout) incomes.findViewById(R.id.pull_income));
        settle();
        assertEquals("上拉加载更多", foot.getText().toString());
    }

    /** A GET that finds no network tells its handler, as a POST does. */
    @Test
    public void failedGetReachesItsHandler() {
        List<Integer> got = new ArrayList<>();
        // The handler is on the main looper, so settle delivers its messages, and got records each
        // message's what.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(msg.what);
            }
        };
        TestKit.offline(() -> {
            // The request passes 39 as its code, yet the handler is expected to see what 0.
            Http.getHttp(RuntimeEnvironment.getApplication()).httpGet(handler, 39,
                    "http://203.0.113.1/index.php?g=Hpp&m=Job&a=appeal_message", "get");
            // settle runs inside the offline block, so the request fails before the network
            // returns.
            settle();
        });
        // Comparing with List.of(0) checks both that exactly one message arrived and its value.
        assertEquals(List.of(0), got);
    }

    /** Withdrawal rows tell the account and whether the money has arrived. */
    @Test
    public void withdrawalMessagesTellAccountAndState() {
        TestKit.loginSeeded();
        BalanceListForMessageActivity balance = start(BalanceListForMessageActivity.class);
        // Each withdrawal row pairs the masked account with its arrival state, and both must be in
        // the same row.
        row(balance, R.id.listview_balance, "成功向尾号为0123的银行卡提现100.00元", "已到账");
        row(balance, R.id.listview_balance, "成功向账号为13800000000的支付宝提现50.00元", "预计12小时内到账");
    }

    /** The appeal list shows the feedback to an appeal. */
    @Test
    public void appealListShowsFeedback() {
        TestKit.loginSeeded();
        ComplainActivity complain = start(ComplainActivity.class);
        // The heading and the feedback text must sit in the same row.
        row(complain, R.id.listview_complain, "申诉反馈", "塔外：已核实，补发款项将在三个工作日内到账。");
    }

    /** An appeal needs an email; once sent, the appeal list reloads with it. */
    @Test
    public void appealNeedsEmailAndReloadsTheList() {
        // A new user has no appeals, so the count can be seen going from 0 to 1.
        TestKit.newUser();
        ComplainActivity complain = start(ComplainActivity.class);
        ListView list = (ListView) complain.findViewById(R.id.listview_complain);
        assertEquals(0, list.getAdapter().getCount());
        click(complain, R.id.text_right);
        AppealActivity appeal = (AppealActivity) next(complain);
        type(appeal, R.id.appeal_info, "工资少结算了一天");
        click(appeal, R.id.submit_appeal);
        // An empty email is refused before anything is sent, so the second submit is the only one
        // that adds an appeal.
        assertEquals("请填写您的联系邮箱", toast());
        type(appeal, R.id.appeal_email, "me@example.com");
        click(appeal, R.id.submit_appeal);
        assertEquals("申诉成功", toast());
        assertTrue(appeal.isFinishing());
        // back hands the finished appeal to the complain screen so it reloads. The same ListView
        // is then read again.
        back(complain, appeal);
        assertEquals(1, list.getAdapter().getCount());
    }

    /** Company comments on the first tab, the student's reviews on the second. */
    @Test
    public void evaluationsShowCommentsAndReviews() {
        TestKit.loginSeeded();
        EvaluateActivity evaluate = start(EvaluateActivity.class);
        row(evaluate, R.id.listview_evaluate, "工作认真负责，准时到岗，欢迎再来。");
        // The second tab shows a separate pull layout with its own list, listview_evaluate1.
        click(evaluate, R.id.button_evaluate_2);
        assertEquals(View.VISIBLE, evaluate.findViewById(R.id.pull_evaluate_layout1).getVisibility());
        row(evaluate, R.id.listview_evaluate1, "仓库临时工", "结算及时，仓库管理规范，工作氛围很好。");
    }
}
