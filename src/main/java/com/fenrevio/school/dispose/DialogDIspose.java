/*
 * Shows the alert dialogs for the result of scanning a sign-in or sign-out QR code, reached
 * through one shared instance from getDialogDispose. In each method that takes a type, 0 selects
 * the sign-in wording and any other value the sign-out wording. Each dialog has one button, and
 * only the success dialog acts on it, by ending the calling screen.
 */
package com.fenrevio.school.dispose;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogDIspose {

    private static DialogDIspose dialogDispose;

    /**
     * Creates the instance on the first call and returns the same one afterwards; the class holds
     * no other state.
     */
    public static DialogDIspose getDialogDispose() {
        if (dialogDispose == null)
            dialogDispose = new DialogDIspose();
        return dialogDispose;
    }

    /**
     * The context must be an Activity. On OK it is cast, given result code 1 and finished, so a
     * caller that started it for a result receives 1. A non-Activity context throws
     * ClassCastException at the click, not when the dialog is shown.
     */
    public void codeResultOkDialog(final Context context, final int type) {
        new AlertDialog.Builder(context).setTitle(type == 0 ? "签到" : "签退")
                .setMessage((type == 0) ? "您已签到成功，开始今天的工作吧" : "您已签退成功")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((Activity) context).setResult(1);
                        ((Activity) context).finish();
                    }
                }).show();
    }

    public void codeResultFailDialog(Context context, int type) {
        new AlertDialog.Builder(context).setTitle((type == 0) ? "签到" : "签退")
                .setMessage((type == 0) ? "签到失败，请检查您的网络" : "签退失败，请检查您的网络")
                .setPositiveButton("确定", null).show();
    }

    /**
     * Differs from codeResultFailDialog only in its messages, which point the user to the sign-in
     * state rather than the network.
     */
    public void codeResultFailDialog2(Context context, int type) {
        new AlertDialog.Builder(context).setTitle((type == 0) ? "签到" : "签退")
                .setMessage((type == 0) ? "签到失败，请确认是否已经签到" : "签退失败，请确认是否是本手机签到")
                .setPositiveButton("确定", null).show();
    }

    /**
     * Shown when the scanned code is not for today. The message is the same for both types, and
     * only the title changes.
     */
    public void codeErrorTimeDialog(Context context, int type) {
        new AlertDialog.Builder(context).setTitle((type == 0) ? "签到" : "签退")
                .setMessage("不是今天的二维码，请重试")
                .setPositiveButton("确定", null).show();
    }

    public void codeErrorDataDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setMessage("您确认是本平台的二维码吗？")
                .setPositiveButton("取消", null).show();
    }

}
