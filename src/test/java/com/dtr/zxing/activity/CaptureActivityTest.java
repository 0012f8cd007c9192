/*
 * Drives the QR sign-in screen from a hired job's detail page. Each scan types text into the
 * capture field, presses decode, and reads the dialog that follows. The test checks text that is
 * not JSON, a code with yesterday's date, a job that cannot sign in, and finally a valid code for
 * today. After confirming, it checks that the result goes back to the job page and that the job is
 * listed as working.
 */
package com.dtr.zxing.activity;

import static com.fenrevio.school.TestKit.back;
import static com.fenrevio.school.TestKit.click;
import static com.fenrevio.school.TestKit.dialog;
import static com.fenrevio.school.TestKit.next;
import static com.fenrevio.school.TestKit.press;
import static com.fenrevio.school.TestKit.type;
import static com.fenrevio.school.myjobAndCompany.MyJobsJobsTest.myJobs;
import static com.fenrevio.school.myjobAndCompany.MyJobsJobsTest.openMine;
import static com.fenrevio.school.myjobAndCompany.MyJobsJobsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import com.fenrevio.school.R;
import com.fenrevio.school.activity.MainActivity;
import com.fenrevio.school.myjobAndCompany.activity.JobInfoActivity;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Signing in at work with the QR scanner. */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    /**
     * Returns the message of the latest AlertDialog, so each call reads the reply to its own
     * decode press.
     */
    private static String scan(Activity capture, String text) {
        type(capture, R.id.capture_text, text);
        click(capture, R.id.capture_decode);
        return shadowOf(dialog()).getMessage().toString();
    }

    private static String code(String jobId, LocalDate date) {
        // LocalDate.toString gives the ISO form, e.g. a date such as 2020-01-05, and type 0 is
        // fixed for every code here.
        return "{\"jobID\":\"" + jobId + "\",\"nowdate\":\"" + date + "\",\"type\":0}";
    }

    /** A hired job's sign-in scan of today moves it to work; wrong codes say why (record 2). */
    @Test
    public void todaysCodeSignsInAHiredJob() {
        MainActivity main = myJobs();
        JobInfoActivity info = openMine(main, R.id.button_job3, "外卖送餐员");
        click(info, R.id.below_signin);
        Activity capture = next(info);
        // Text that is not a code of the expected JSON form gets the "is this this platform's
        // code" prompt.
        assertEquals("您确认是本平台的二维码吗？", scan(capture, "http://example.com/x"));
        // A yesterday-dated code for the right job is rejected as not today's.
        assertEquals("不是今天的二维码，请重试", scan(capture, code("2", LocalDate.now().minusDays(1))));
        // Job 10 with today's date fails sign-in, so the error depends on the job and not only on
        // the date.
        assertEquals("签到失败，请确认是否已经签到", scan(capture, code("10", LocalDate.now())));
        assertEquals("您已签到成功，开始今天的工作吧", scan(capture, code("2", LocalDate.now())));
        // Confirming the success dialog finishes the scanner with result code 1.
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(capture.isFinishing());
        assertEquals(1, shadowOf(capture).getResultCode());
        // Passing that result to the job page makes it finish too.
        back(info, capture);
        assertTrue(info.isFinishing());
        // The working tab now lists the job with the working label.
        click(main, R.id.button_job4);
        assertTrue(rows(main).contains("外卖送餐员 工作中"));
    }
}
