/*
 * One menu entry: the title to show and the drawable loaded right away from the resource id.
 */
package com.fenrevio.school.view.TitlePopup;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 标题栏弹出菜单的一项：图标和文字
 */
public class ActionItem {

    public Drawable mDrawable;
    public CharSequence mTitle;

    public ActionItem(Context context, CharSequence title, int drawableId) {
        mTitle = title;
        mDrawable = context.getResources().getDrawable(drawableId);
    }
}
