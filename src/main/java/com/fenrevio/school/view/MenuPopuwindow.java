/*
 * A full-width popup that shows a list of strings and marks the current choice. Tapping a row
 * records it in now, tells the listener which row was picked, and closes the popup. The state
 * value given at construction is handed back on every click, so one listener can tell several
 * menus apart. Showing the popup first refreshes the list, so the highlight always follows the
 * latest value of now.
 */
package com.fenrevio.school.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 筛选下拉菜单，第0项为标题（不筛选），now为当前选中项
 */
public class MenuPopuwindow extends PopupWindow implements AdapterView.OnItemClickListener {

    /**
     * Index of the highlighted row, set by a tap or directly by the caller; it starts at 0, so the
     * first row is highlighted until something changes it.
     */
    public int now;
    /**
     * Opaque tag that is passed back unchanged in each callback.
     */
    private int state;
    private ArrayAdapter<String> adapter;
    private OnPopuItemClickLisener mListener;

    public MenuPopuwindow(Context context, ArrayList<String> list, int state) {
        super(context);
        this.state = state;
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                // Only the row whose position equals now gets the highlight colour; every other
                // row is dark grey, so at most one row stands out.
                view.setTextColor(position == now ? Color.rgb(0xFF, 0x66, 0x00) : Color.DKGRAY);
                return view;
            }
        };
        ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 点击外部消失
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public void setOnPopuItemClickLisener(OnPopuItemClickLisener listener) {
        mListener = listener;
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // Redraws the rows before showing, so a value of now or list contents changed while hidden
        // show up correctly.
        adapter.notifyDataSetChanged();
        super.showAsDropDown(anchor, xoff, yoff);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // now is updated before the callback, so a listener that reads now sees the row just
        // picked.
        now = position;
        if (mListener != null) {
            mListener.onItemClicked(state, position);
        }
        dismiss();
    }

    public interface OnPopuItemClickLisener {
        void onItemClicked(int state, int position);
    }
}
