/*
 * A vertical popup menu of icon-and-text rows. Each addAction appends one row and fixes its index
 * at the moment it is added. A tap reports the item and that index to the listener, then closes
 * the popup.
 */
package com.fenrevio.school.view.TitlePopup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 标题栏右上角的弹出菜单
 */
public class TitlePopup extends PopupWindow {

    private Context mContext;
    private LinearLayout layout;
    private OnItemOnClickListener mListener;

    public TitlePopup(Context context, int width, int height) {
        super(context);
        mContext = context;
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        setContentView(layout);
        // Width and height come from the caller in pixels and are fixed, so rows that do not fit
        // the height are cut off.
        setWidth(width);
        setHeight(height);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));
    }

    public void addAction(final ActionItem action) {
        // The index is the child count before this row is added, so the first action gets 0, the
        // second 1, and so on.
        final int position = layout.getChildCount();
        TextView row = new TextView(mContext);
        row.setText(action.mTitle);
        row.setTextColor(Color.WHITE);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // The icon sits to the left of the title at its own natural size, with 20 px between them.
        row.setCompoundDrawablesWithIntrinsicBounds(action.mDrawable, null, null, null);
        row.setCompoundDrawablePadding(20);
        row.setPadding(20, 10, 30, 10);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(action, position);
                }
                // The popup closes on every tap, whether or not a listener is set.
                dismiss();
            }
        });
        layout.addView(row);
    }

    public void setItemOnClickListener(OnItemOnClickListener listener) {
        mListener = listener;
    }

    public void show(View anchor) {
        // Opens the menu just below the anchor, aligned to its left edge.
        showAsDropDown(anchor);
    }

    public interface OnItemOnClickListener {
        void onItemClick(ActionItem item, int position);
    }
}
