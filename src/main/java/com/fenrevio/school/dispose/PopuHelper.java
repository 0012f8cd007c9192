/*
 * Shows a popup as a drop-down under an anchor view and dismisses it; both methods do nothing when
 * the popup is null.
 */
package com.fenrevio.school.dispose;

import android.view.View;
import android.widget.PopupWindow;

public class PopuHelper {
    /**
     * @param popupWindow 需求PopuWindow
     * @param downView    需求调出的View
     */
    public static void showPopuMenu(PopupWindow popupWindow, View downView) {
        if (popupWindow != null) {
            // Offsets are in pixels: x 0 aligns the left edges, and y 1 places the popup one pixel
            // below the anchor's bottom.
            popupWindow.showAsDropDown(downView, 0, 1); // 显示
        }
    }

    /**
     * @param popupWindow 需求消失的popuwindow
     */
    public static void diamissPopuMenu(PopupWindow popupWindow) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();// 消失
        }
    }
}
