/*
 * Robolectric tests that click the keys of the view from PayPasswordView.getInstance and check the
 * OnPayListener calls: the sure key is expected to pass the digits on only once six are entered,
 * and the cancel key to call onCancelPay alone.
 */
package com.fenrevio.school.view.payui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;

import com.fenrevio.school.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

@RunWith(RobolectricTestRunner.class)
public class PayPasswordViewTest {

    /**
     * Key ids in digit order, so DIGITS[c - '0'] is the key for digit character c.
     */
    private static final int[] DIGITS = {R.id.pay_key_0, R.id.pay_key_1, R.id.pay_key_2,
            R.id.pay_key_3, R.id.pay_key_4, R.id.pay_key_5, R.id.pay_key_6, R.id.pay_key_7,
            R.id.pay_key_8, R.id.pay_key_9};

    private View view;
    private String password;
    private int cancels;

    @Before
    public void setUp() {
        view = PayPasswordView.getInstance("100", Robolectric.buildActivity(Activity.class).setup().get(),
                new PayPasswordView.OnPayListener() {
                    @Override
                    public void onCancelPay() {
                        cancels++;
                    }

                    @Override
                    public void onSurePay(String p) {
                        password = p;
                    }
                }).getView();
    }

    /**
     * '<' presses delete; every other character has to be a digit or the index falls outside
     * DIGITS.
     */
    private void type(String keys) {
        for (char c : keys.toCharArray()) {
            view.findViewById(c == '<' ? R.id.pay_key_del : DIGITS[c - '0']).performClick();
        }
    }

    private void sure() {
        view.findViewById(R.id.pay_key_sure).performClick();
    }

    @Test
    public void confirm_needsSixDigits() {
        type("12345");
        sure();
        assertNull(password);

        type("6");
        sure();
        assertEquals("123456", password);
    }

    @Test
    public void delete_removesLastDigit_andExtraDigitsAreIgnored() {
        // Expected trace: six digits fill the field, the seventh (9) is dropped, delete removes 6
        // and 7 takes its place, giving 123457.
        type("1234569<7");
        sure();
        assertEquals("123457", password);
    }

    @Test
    public void cancel_callsOnCancelPay() {
        view.findViewById(R.id.pay_cancel).performClick();
        assertEquals(1, cancels);
        assertNull(password);
    }
}
