/*
 * Binds system messages to layout_message_row rows, each showing a title, a body clipped to two
 * lines, an optional second line, a time relative to now, and an unread marker. View lookups and
 * the clipping setup happen once per row view, in ViewHodler, and the holder travels with the view
 * in its tag.
 */
package com.fenrevio.school.message.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrevio.school.R;
import com.fenrevio.school.message.entity.MessageInfo;
import com.fenrevio.school.utils.StringUtils;
import com.fenrevio.school.utils.TimeUtil;

import java.util.ArrayList;

/**
 * 申诉反馈等系统消息
 */
public class MessageAdapter extends BaseAdapter {
	private ArrayList<MessageInfo> list;
	private Context context;

	public MessageAdapter(ArrayList<MessageInfo> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler viewHodler;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.layout_message_row, null);
			viewHodler = new ViewHodler(convertView);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHodler) convertView.getTag();
		}
		MessageInfo info = list.get(position);
		viewHodler.text_messagetitle.setText(info.title);
		viewHodler.text_messageinfo.setText(info.info);
		// GONE lets the row shrink when there is no second line. The else branch makes the line
		// visible again because a recycled view may have been hidden by an earlier row.
		if (StringUtils.isEmpty(info.info2)) {
			viewHodler.text_messageinfo2.setVisibility(View.GONE);
		} else {
			viewHodler.text_messageinfo2.setText(info.info2);
			viewHodler.text_messageinfo2.setVisibility(View.VISIBLE);
		}
		viewHodler.text_time.setText(TimeUtil.getDifferTime(info.time));
		//系统消息：isRead为1时显示未读
		viewHodler.isRead.setVisibility(info.isRead == 1 ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	private class ViewHodler {
		TextView text_messagetitle, text_messageinfo, text_messageinfo2, text_time;
		View isRead;

		public ViewHodler(View v) {
			text_messagetitle = (TextView) v.findViewById(R.id.text_messagetitle);
			text_messageinfo = (TextView) v.findViewById(R.id.text_messageinfo);
			text_messageinfo2 = (TextView) v.findViewById(R.id.text_messageinfo2);
			text_time = (TextView) v.findViewById(R.id.text_time);
			isRead = v.findViewById(R.id.isRead);
			// Set once here rather than on each bind, because a row view is always reused together
			// with its holder, so the setting stays in force.
			text_messageinfo.setMaxLines(2);
			text_messageinfo.setEllipsize(TextUtils.TruncateAt.END);
		}
	}
}
