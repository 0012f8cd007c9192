/*
 * Builds the six-digit payment password panel and handles its number pad. Digit keys append to a
 * buffer of at most six characters and delete removes the last one. After each key press every box
 * is redrawn as filled or empty. Confirm passes the password to the listener only when all six
 * digits are in; cancel always calls onCancelPay.
 */
package com.fenrevio.school.view.payui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenrevio.school.R;

/**
 * 支付密码输入View：六位密码和数字键盘，确定后回调onSurePay
 */
public class PayPasswordView implements View.OnClickListener {

    /**
     * Every id here gets this object as its click listener, so each must exist in the pay_password
     * layout.
     */
    private static final int[] KEYS = {R.id.pay_key_0, R.id.pay_key_1, R.id.pay_key_2, R.id.pay_key_3,
            R.id.pay_key_4, R.id.pay_key_5, R.id.pay_key_6, R.id.pay_key_7, R.id.pay_key_8,
            R.id.pay_key_9, R.id.pay_key_del, R.id.pay_key_sure, R.id.pay_cancel};
    /**
     * The number of boxes, six, is also the password length that confirm requires.
     */
    private static final int[] BOXES = {R.id.pay_box1, R.id.pay_box2, R.id.pay_box3,
            R.id.pay_box4, R.id.pay_box5, R.id.pay_box6};

    private View mView;
    private TextView[] boxes = new TextView[BOXES.length];
    private StringBuilder password = new StringBuilder();
    private OnPayListener mListener;

    public static PayPasswordView getInstance(String money, Context context, OnPayListener listener) {
        // The amount is shown after a withdrawal-amount prefix, so money must be non-null here.
        return new PayPasswordView(context, "请输入支付密码", "提现金额：¥" + money, listener);
    }

    /** money为null时不显示金额 */
    PayPasswordView(Context context, String title, String money, OnPayListener listener) {
        // The listener is called without a null check on cancel and confirm, so a listener must be
        // supplied.
        mListener = listener;
        mView = LayoutInflater.from(context).inflate(R.layout.pay_password, null);
        ((TextView) mView.findViewById(R.id.pay_title)).setText(title);
        TextView moneyView = (TextView) mView.findViewById(R.id.pay_money);
        if (money == null) {
            moneyView.setVisibility(View.GONE);
        } else {
            moneyView.setText(money);
        }
        for (int i = 0; i < BOXES.length; i++) {
            boxes[i] = (TextView) mView.findViewById(BOXES[i]);
        }
        for (int id : KEYS) {
            mView.findViewById(id).setOnClickListener(this);
        }
    }

    public View getView() {
        return mView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pay_cancel) {
            mListener.onCancelPay();
        } else if (id == R.id.pay_key_sure) {
            // With fewer than six digits confirm does nothing, though the boxes are still redrawn
            // below.
            if (password.length() == BOXES.length) {
                mListener.onSurePay(password.toString());
            }
        } else if (id == R.id.pay_key_del) {
            if (password.length() > 0) {
                password.deleteCharAt(password.length() - 1);
            }
        } else if (password.length() < BOXES.length) {
            password.append(((TextView) v).getText());
        }
        for (int i = 0; i < boxes.length; i++) {
            // The first password.length() boxes show a dot and the rest are blank, e.g. three
            // digits fill boxes 1 to 3.
            boxes[i].setText(i < password.length() ? "●" : "");
        }
    }

    public interface OnPayListener {
        void onCancelPay();

        void onSurePay(String password);
    }
}
