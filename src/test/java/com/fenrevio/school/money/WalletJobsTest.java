/*
 * Robolectric tests for the wallet: showing the balance, setting, changing and resetting the pay
 * password, withdrawing, and the income lists. Pay passwords go through pay, which taps the digit
 * keys and confirm on the latest dialog, then settles. The tests check both the local Preference
 * and the server, through serverBalance or serverUser, so a change must reach both. menu opens the
 * wallet's title popup and taps one of its children by index.
 */
package com.fenrevio.school.money;

import static com.fenrevio.school.TestKit.click;
import static com.fenrevio.school.TestKit.dialog;
import static com.fenrevio.school.TestKit.next;
import static com.fenrevio.school.TestKit.post;
import static com.fenrevio.school.TestKit.press;
import static com.fenrevio.school.TestKit.serverUser;
import static com.fenrevio.school.TestKit.settle;
import static com.fenrevio.school.TestKit.start;
import static com.fenrevio.school.TestKit.text;
import static com.fenrevio.school.TestKit.toast;
import static com.fenrevio.school.TestKit.type;
import static com.fenrevio.school.money.MoneyAccountsJobsTest.pref;
import static com.fenrevio.school.money.MoneyAccountsJobsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.fenrevio.school.R;
import com.fenrevio.school.TestKit;
import com.fenrevio.school.money.activity.ChangePasswordOfPayActivity;
import com.fenrevio.school.money.activity.ForgetPasswordOfPayActivity;
import com.fenrevio.school.money.activity.GetMoneyActivity;
import com.fenrevio.school.money.activity.MoneyActivity;
import com.fenrevio.school.money.activity.MoneyInfoActivity;
import com.fenrevio.school.money.activity.SetPayPasswordActivity;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The wallet, its pay password, withdrawing and the income lists. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

    /**
     * Indexed by digit: KEYS[d] is the id of key d, so the order must stay 0 to 9.
     */
    private static final int[] KEYS = {R.id.pay_key_0, R.id.pay_key_1, R.id.pay_key_2, R.id.pay_key_3,
            R.id.pay_key_4, R.id.pay_key_5, R.id.pay_key_6, R.id.pay_key_7, R.id.pay_key_8, R.id.pay_key_9};

    /** Taps the digits on the pay-password keypad of the latest dialog, then its confirm key. */
    private static void pay(String digits) {
        // The latest dialog must be the keypad, so pay is called right after the action that opens
        // it.
        Dialog keypad = ShadowDialog.getLatestDialog();
        for (char c : digits.toCharArray()) {
            // c - '0' maps '7' to 7. A character outside 0 to 9 falls outside the array and
            // throws.
            keypad.findViewById(KEYS[c - '0']).performClick();
        }
        keypad.findViewById(R.id.pay_key_sure).performClick();
        // settle lets the server reply arrive before the caller asserts a toast or a finished
        // screen.
        settle();
    }

    private static double serverBalance() throws Exception {
        // The server reports the balance as a number under result.
        return new JSONObject(post("PersonalCenter", "user_money", "user_id", pref().getUserId())).getDouble("result");
    }

    /** Opens an entry of the wallet's title menu (0 change, 1 forgotten pay password). */
    private static Activity menu(MoneyActivity money, int entry) {
        click(money, R.id.text_right);
        // The popup opened by the click is the latest one. entry indexes the children of its
        // content view in layout order.
        ViewGroup popup = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.getChildAt(entry).performClick();
        return next(money);
    }

    /** The wallet replaces a stale stored balance by counting up to the server's one. */
    @Test
    public void walletShowsServerBalanceAndDefaultAccounts() throws Exception {
        TestKit.loginSeeded();
        // A stale balance is stored before the wallet starts, so the test can see the wallet
        // replace it.
        pref().setBalance("1");
        MoneyActivity money = start(MoneyActivity.class);
        // Three seconds of looper time let the counting display reach its final value before it is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The expected text is the server balance formatted with two decimals.
        assertEquals(String.format("%.2f", serverBalance()), text(money, R.id.money));
        assertEquals("6222020200112340123", text(money, R.id.text_yinlian));
        assertEquals(TestKit.TEL, text(money, R.id.text_alipay));
    }

    /** A fresh user is asked on opening the wallet and sets a six-digit pay password. */
    @Test
    public void setPayPasswordWhenWalletAsks() throws Exception {
        String tel = TestKit.newUser();
        MoneyActivity money = start(MoneyActivity.class);
        assertEquals("您还没有设置支付密码，是否现在设置", shadowOf(dialog()).getMessage());
        press(AlertDialog.BUTTON_POSITIVE);
        Activity set = next(money);
        assertEquals(SetPayPasswordActivity.class, set.getClass());
        pay("246810");
        assertEquals("设置成功", toast());
        assertTrue(set.isFinishing());
        assertEquals("246810", pref().getPayPassword());
        // The password must reach the server as well as the local preference.
        assertEquals("246810", serverUser(tel).getString("pay_passwd"));
    }

    /** Change the pay password from the wallet menu, after a mismatch and a wrong old one. */
    @Test
    public void changePayPassword() throws Exception {
        String tel = TestKit.newUser();
        // An old password is set on the server first, so the change screen has one to check
        // against.
        post("PersonalCenter", "set_pay_pass", "user_id", pref().getUserId(), "pay_passwd", "111111");
        Activity change = menu(start(MoneyActivity.class), 0);
        assertEquals(ChangePasswordOfPayActivity.class, change.getClass());
        type(change, R.id.oldpassword, "999999");
        type(change, R.id.newpassword, "222222");
        type(change, R.id.newpassword1, "222223");
        click(change, R.id.submit);
        // The confirmation mismatch is reported first, even though the old password is also wrong.
        assertEquals("新密码两次输入不一样\n请检查后重新填写", toast());
        type(change, R.id.newpassword1, "222222");
        click(change, R.id.submit);
        assertEquals("旧密码错误，请重新输入\n若忘记旧密码，请重置密码", toast());
        type(change, R.id.oldpassword, "111111");
        click(change, R.id.submit);
        assertEquals("修改支付密码成功", toast());
        assertTrue(change.isFinishing());
        assertEquals("222222", pref().getPayPassword());
        assertEquals("222222", serverUser(tel).getString("pay_passwd"));
    }

    /** Reset a forgotten pay password with the SMS code, which the server checks; it must be six digits. */
    @Test
    public void resetForgottenPayPassword() throws Exception {
        String tel = TestKit.newUser();
        Activity forget = menu(start(MoneyActivity.class), 1);
        assertEquals(ForgetPasswordOfPayActivity.class, forget.getClass());
        type(forget, R.id.edit_tel, tel);
        click(forget, R.id.button_code);
        assertEquals("验证码发送成功", toast());
        // The x prefix makes the code wrong. The first submit is still refused for the five-digit
        // password, so the length rule is checked before the code.
        type(forget, R.id.edit_code, "x" + TestKit.smsCode(tel));
        type(forget, R.id.edit_password, "13579");
        type(forget, R.id.edit_password1, "13579");
        click(forget, R.id.forget_submit);
        assertEquals("支付密码只能为6位的数字", toast());
        type(forget, R.id.edit_password, "135790");
        type(forget, R.id.edit_password1, "135790");
        click(forget, R.id.forget_submit);
        // With six digits but the wrong code, the server refuses the reset.
        assertEquals("设置支付密码失败", toast());
        type(forget, R.id.edit_code, TestKit.smsCode(tel));
        click(forget, R.id.forget_submit);
        assertEquals("设置支付密码成功", toast());
        assertTrue(forget.isFinishing());
        assertEquals("135790", pref().getPayPassword());
        assertEquals("135790", serverUser(tel).getString("pay_passwd"));
    }

    /** The seeded student withdraws to the default card, after amount 0 and a wrong pay password. */
    @Test
    public void withdrawToDefaultCard() throws Exception {
        TestKit.loginSeeded();
        double before = serverBalance();
        MoneyActivity money = start(MoneyActivity.class);
        click(money, R.id.button_money_withdraw);
        Activity get = next(money);
        // The balance is joined as a Java double, so 123.5 shows as 123.5, not 123.50.
        assertEquals("可转出金额：" + before + "元", text(get, R.id.balance));
        type(get, R.id.getNumber, ".");
        click(get, R.id.button_submitmoney);
        // A lone dot is refused as an amount.
        assertEquals("请输入正确的提现金额", toast());
        type(get, R.id.getNumber, "0");
        click(get, R.id.button_submitmoney);
        assertEquals("提现金额不能为0", toast());
        type(get, R.id.getNumber, "22.9");
        click(get, R.id.button_submitmoney);
        // A wrong pay password leaves the screen open, so submit is pressed again and reopens the
        // keypad.
        pay("654321");
        assertEquals("支付密码错误", toast());
        click(get, R.id.button_submitmoney);
        pay(TestKit.PASSWORD);
        assertEquals("提现成功", toast());
        assertTrue(get.isFinishing());
        // The 0.001 tolerance absorbs double rounding in the subtraction.
        assertEquals(before - 22.9, serverBalance(), 0.001);
        // The preference stores two decimals, so a balance of 100.0 becomes 77.10.
        assertEquals(String.format("%.2f", before - 22.9), pref().getBalance());
    }

    /** An amount that rounds to a cent over the balance is warned of while it is typed. */
    @Test
    public void withdrawalWarnsOfAmountOverBalance() {
        TestKit.loginSeeded();
        pref().setBalance("1.01");
        Activity get = start(GetMoneyActivity.class);
        // The warning appears while the amount is typed, without pressing submit.
        type(get, R.id.getNumber, "1.015");
        assertEquals("您最多能提现1.01元", toast());
    }

    /** The income tab lists the paid jobs, the pending tab the finished unpaid one. */
    @Test
    public void incomeAndPendingIncome() {
        TestKit.loginSeeded();
        MoneyInfoActivity info = start(MoneyInfoActivity.class);
        // rows comes from MoneyAccountsJobsTest and reads each row's job name.
        List<String> paid = rows(info, R.id.listview_money, R.id.text_jobname);
        // Passing the list as the message shows its contents if the check fails.
        assertTrue(paid.toString(), paid.contains("仓库临时工") && paid.contains("餐厅服务员"));
        click(info, R.id.button_money_2);
        // The pending tab shows its own pull layout, whose list is listview_money1.
        assertEquals(View.VISIBLE, info.findViewById(R.id.pull_money_layout1).getVisibility());
        List<String> pending = rows(info, R.id.listview_money1, R.id.text_jobname);
        assertTrue(pending.toString(), pending.contains("演唱会安保"));
    }
}
