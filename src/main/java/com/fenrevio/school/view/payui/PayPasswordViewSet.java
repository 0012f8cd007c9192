/*
 * The set-password version of the panel: a different title and a null amount, so the amount line
 * is hidden. The factory keeps the base's signature, but the amount it is given is not shown.
 */
package com.fenrevio.school.view.payui;

import android.content.Context;

/**
 * 设置支付密码的输入View，不显示金额
 */
public class PayPasswordViewSet extends PayPasswordView {

    private PayPasswordViewSet(Context context, OnPayListener listener) {
        super(context, "设置支付密码", null, listener);
    }

    public static PayPasswordViewSet getInstance(String money, Context context, OnPayListener listener) {
        return new PayPasswordViewSet(context, listener);
    }

    /**
     * A listener type of this class's own, with the same two callbacks as the base.
     */
    public interface OnPayListener extends PayPasswordView.OnPayListener {
    }
}
