/*
 * Robolectric tests for the bank card and Alipay account screens: listing, binding a new account,
 * setting a default, deleting, and picking one to withdraw to. Tests for a new user post accounts
 * straight to the server first. Each test then taps rows by their shown text, answers the action
 * dialog, and checks the stored preference, the toast, the remaining rows and the server's list
 * length. pref and rows are package-visible and also serve WalletJobsTest. A child screen is
 * checked as finished and handed back with finishInto, which its parent needs before it shows the
 * picked or added account.
 */
package com.fenrevio.school.money;

import static com.fenrevio.school.TestKit.back;
import static com.fenrevio.school.TestKit.click;
import static com.fenrevio.school.TestKit.clickRow;
import static com.fenrevio.school.TestKit.dialog;
import static com.fenrevio.school.TestKit.next;
import static com.fenrevio.school.TestKit.post;
import static com.fenrevio.school.TestKit.press;
import static com.fenrevio.school.TestKit.start;
import static com.fenrevio.school.TestKit.text;
import static com.fenrevio.school.TestKit.toast;
import static com.fenrevio.school.TestKit.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrevio.school.R;
import com.fenrevio.school.TestKit;
import com.fenrevio.school.dispose.Preference;
import com.fenrevio.school.money.activity.AlipayListActivity;
import com.fenrevio.school.money.activity.BankListActivity;
import com.fenrevio.school.money.activity.BindingActivity;
import com.fenrevio.school.money.activity.GetMoneyActivity;
import com.fenrevio.school.money.activity.SelectAlipayActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Bank cards and Alipay accounts, binding them and picking one to withdraw to. */
@RunWith(RobolectricTestRunner.class)
public class MoneyAccountsJobsTest {

    /**
     * Looked up on each call, so each test reads the Preference of its own application instance.
     */
    static Preference pref() {
        return Preference.getPreference(RuntimeEnvironment.getApplication());
    }

    /** The text of one view in each row of a list, as the user reads it. */
    static List<String> rows(Activity activity, int list, int id) {
        // The list is the ListView with id list; the text comes from the view with id id inside
        // each row.
        ListView view = (ListView) activity.findViewById(list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            // Each row is built by calling the adapter's getView with no recycled view. The text
            // is what the adapter puts in that row even when the ListView has not laid it out.
            out.add(((TextView) view.getAdapter().getView(i, null, view).findViewById(id)).getText().toString());
        }
        return out;
    }

    /** Taps the row of a list that shows the given text, then answers the dialog it opens, if any. */
    private static void tap(Activity activity, int list, int id, String row, int button) {
        // If no row shows the text, indexOf gives -1 and that index is passed to clickRow.
        clickRow((ListView) activity.findViewById(list), rows(activity, list, id).indexOf(row));
        // 0 means the row opens no dialog. The AlertDialog button constants are negative (POSITIVE
        // -1, NEUTRAL -3), so 0 never clashes with them.
        if (button != 0) {
            assertEquals("选择您的操作", shadowOf(dialog()).getMessage());
            press(button);
        }
    }

    /** Hands the result of a screen that finished back to the one that started it. */
    private static void finishInto(Activity child, Activity parent) {
        // Asserting isFinishing first makes a screen that failed to close fail here, not later in
        // the parent.
        assertTrue(child.isFinishing());
        back(parent, child);
    }

    private static int serverCount(String action) throws Exception {
        // The length of the server's result array shows that a deletion reached the server and not
        // just the list.
        return new JSONObject(post("PersonalCenter", action, "user_id", pref().getUserId())).getJSONArray("result").length();
    }

    /** Set a card as default; the default cannot be deleted, another card can. */
    @Test
    public void manageBankCards() throws Exception {
        TestKit.newUser();
        // Both cards are posted before the list opens, so the list loads them when it starts.
        for (String number : new String[] {"6222000011112222", "6222000033334444"}) {
            post("PersonalCenter", "add_bank", "user_id", pref().getUserId(), "name", "王五", "bank_name", "中国银行",
                    "bank_number", number);
        }
        BankListActivity list = start(BankListActivity.class);
        // The positive button sets the default. The preference keeps the full number even though
        // the row shows only the last four digits.
        tap(list, R.id.listview_banklist, R.id.bankrow_weihao, "尾号2222", AlertDialog.BUTTON_POSITIVE);
        assertEquals("6222000011112222", pref().getBankNumber());
        // The neutral button deletes, and deleting the default card is refused.
        tap(list, R.id.listview_banklist, R.id.bankrow_weihao, "尾号2222", AlertDialog.BUTTON_NEUTRAL);
        assertEquals("默认卡号，不能删除", toast());
        tap(list, R.id.listview_banklist, R.id.bankrow_weihao, "尾号4444", AlertDialog.BUTTON_NEUTRAL);
        assertEquals(List.of("尾号2222"), rows(list, R.id.listview_banklist, R.id.bankrow_weihao));
        // The server is left with only the default card, matching the one remaining row.
        assertEquals(1, serverCount("user_bank_list"));
    }

    /** Bind a card from the card list, picking its bank; a number failing the check is refused. */
    @Test
    public void bindBankCard() {
        TestKit.newUser();
        BankListActivity list = start(BankListActivity.class);
        // An empty card list announces itself with a toast as soon as it starts.
        assertEquals("你还没有绑定银行卡，快去绑定吧~", toast());
        click(list, R.id.text_right);
        Activity binding = next(list);
        assertEquals("绑定银行卡", text(binding, R.id.text_title));
        click(binding, R.id.bank_bankname);
        Activity banks = next(binding);
        // Picking a bank opens no dialog, so 0 is passed as the button.
        tap(banks, R.id.listView_showbank, R.id.bankname, "招商银行", 0);
        finishInto(banks, binding);
        assertEquals("招商银行", text(binding, R.id.bank_bankname));
        type(binding, R.id.bank_username, "王五");
        // This number and the accepted one differ only in the last digit, so the refusal comes
        // from a check on the digits, not on the length.
        type(binding, R.id.bank_number, "4111111111111112");
        click(binding, R.id.binding_submit);
        assertEquals("请输入正确的银行卡号", toast());
        type(binding, R.id.bank_number, "4111111111111111");
        click(binding, R.id.binding_submit);
        assertEquals("绑定成功", toast());
        finishInto(binding, list);
        // The new row shows the bank picked earlier and the last four digits of the number.
        assertEquals(List.of("招商银行"), rows(list, R.id.listview_banklist, R.id.bankrow_name));
        assertEquals(List.of("尾号1111"), rows(list, R.id.listview_banklist, R.id.bankrow_weihao));
    }

    /** Bind an Alipay account from the Alipay list; an empty account is refused. */
    @Test
    public void bindAlipayAccount() {
        TestKit.newUser();
        AlipayListActivity list = start(AlipayListActivity.class);
        click(list, R.id.text_right);
        Activity binding = next(list);
        assertEquals("绑定支付宝", text(binding, R.id.text_title));
        // The binding screen opened from the Alipay list hides its bank-card layout.
        assertEquals(View.GONE, binding.findViewById(R.id.layout_bindingbank).getVisibility());
        type(binding, R.id.alipay_username, "王五");
        // The account field is still empty here, which is why this submit is refused.
        click(binding, R.id.binding_submit);
        assertEquals("请输入正确的支付宝账号", toast());
        type(binding, R.id.alipaynumber, "wangwu@example.com");
        click(binding, R.id.binding_submit);
        assertEquals("绑定成功", toast());
        finishInto(binding, list);
        assertEquals(List.of("wangwu@example.com"), rows(list, R.id.listview_alipaylist, R.id.alipayrow_account));
    }

    /** The withdrawal screen takes the card and the Alipay account picked from the seeded lists. */
    @Test
    public void chooseWithdrawalAccount() {
        TestKit.loginSeeded();
        GetMoneyActivity get = start(GetMoneyActivity.class);
        // The seeded default card shows 0123 before any pick is made.
        assertEquals("0123", text(get, R.id.text_weihao));
        click(get, R.id.layout_bank);
        Activity banks = next(get);
        tap(banks, R.id.listview_banklist, R.id.bankrow_weihao, "尾号4567", 0);
        finishInto(banks, get);
        assertEquals("招商银行", text(get, R.id.bank_name));
        assertEquals("4567", text(get, R.id.text_weihao));
        // buttonShowBank switches the screen to the Alipay layout, which must be visible before
        // its account can be picked.
        click(get, R.id.buttonShowBank);
        assertEquals(View.VISIBLE, get.findViewById(R.id.layout_alipay).getVisibility());
        click(get, R.id.layout_alipay);
        Activity alipays = next(get);
        tap(alipays, R.id.listview_ali, R.id.alipayrow_account, "liming@example.com", 0);
        finishInto(alipays, get);
        assertEquals("liming@example.com", text(get, R.id.alipaynumber));
    }

    /** Set an Alipay account as default (twice: "已是默认"); the default cannot be deleted, another can. */
    @Test
    public void manageAlipayAccounts() throws Exception {
        TestKit.newUser();
        for (String account : new String[] {"wangwu@example.com", "13912345678"}) {
            post("PersonalCenter", "add_alipay", "user_id", pref().getUserId(), "alipay", account);
        }
        AlipayListActivity list = start(AlipayListActivity.class);
        // This account is posted second, so setting it as default is a real change.
        tap(list, R.id.listview_alipaylist, R.id.alipayrow_account, "13912345678", AlertDialog.BUTTON_POSITIVE);
        assertEquals("13912345678", pref().getAlipayNumber());
        // The same account is set again to reach the already-default toast.
        tap(list, R.id.listview_alipaylist, R.id.alipayrow_account, "13912345678", AlertDialog.BUTTON_POSITIVE);
        assertEquals("已是默认", toast());
        tap(list, R.id.listview_alipaylist, R.id.alipayrow_account, "13912345678", AlertDialog.BUTTON_NEUTRAL);
        assertEquals("默认支付宝，不能删除", toast());
        // Deleting a non-default account goes through and removes its row.
        tap(list, R.id.listview_alipaylist, R.id.alipayrow_account, "wangwu@example.com", AlertDialog.BUTTON_NEUTRAL);
        assertEquals(List.of("13912345678"), rows(list, R.id.listview_alipaylist, R.id.alipayrow_account));
        // The server keeps only the default account after the delete.
        assertEquals(1, serverCount("alipay_list"));
    }

    /** An Alipay list that notes the result it holds when it finishes, the one a device hands back. */
    public static class FinishingAlipayList extends AlipayListActivity {
        /**
         * Set in finish, so it holds the result code as it was when the screen closed.
         */
        int resultAtFinish;

        @Override
        public void finish() {
            // The shadow's result code is read before super.finish, catching the value the screen
            // hands back.
            resultAtFinish = shadowOf(this).getResultCode();
            super.finish();
        }
    }

    /** Leaving the Alipay list with the back key hands back 1, as its back button does. */
    @Test
    public void alipayListBackKeyHandsBackResult() {
        TestKit.loginSeeded();
        FinishingAlipayList list = start(FinishingAlipayList.class);
        // The back key, not the on-screen back button, is what this test exercises.
        list.onBackPressed();
        assertEquals(1, list.resultAtFinish);
    }

    /** The withdrawal's Alipay picker adds an account and then lists it. */
    @Test
    public void alipayPickerAddsAccount() {
        TestKit.newUser();
        SelectAlipayActivity select = start(SelectAlipayActivity.class);
        click(select, R.id.text_right);
        Activity binding = next(select);
        assertEquals(BindingActivity.class, binding.getClass());
        type(binding, R.id.alipay_username, "王五");
        type(binding, R.id.alipaynumber, "wangwu@example.com");
        click(binding, R.id.binding_submit);
        // The picker must reload after the binding screen returns, or the new account would not be
        // listed.
        finishInto(binding, select);
        assertEquals(List.of("wangwu@example.com"), rows(select, R.id.listview_ali, R.id.alipayrow_account));
    }
}
