/*
 * A bottom dialog that behaves exactly like DialogWidget, kept as its own type.
 */
package com.fenrevio.school.view.payui;

import android.app.Activity;
import android.view.View;

/**
 * 设置支付密码用的底部对话框
 */
public class DialogWidgetSet extends DialogWidget {

    public DialogWidgetSet(Activity activity, View view) {
        super(activity, view);
    }
}
