/*
 * Binds a ranking of users to item_score rows. The rank shown comes only from the position, so the
 * caller's list order is the ranking. Avatars load through the shared MyApplication.bitmapUtils,
 * and view lookups are cached in a ViewHodler kept in each row's tag.
 */
package com.fenrevio.school.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrevio.school.MyApplication;
import com.fenrevio.school.R;
import com.fenrevio.school.entity.User;

import java.util.ArrayList;

/**
 * 积分排行
 */
public class ScoreAdapter extends BaseAdapter {
	private ArrayList<User> list;
	private Context context;

	public ScoreAdapter(ArrayList<User> list, Context context) {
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
			convertView = View.inflate(context, R.layout.item_score, null);
			viewHodler = new ViewHodler(convertView);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHodler) convertView.getTag();
		}
		User user = list.get(position);
		// Positions start at 0 and ranks at 1, so the first user is shown as "1".
		viewHodler.score_rank.setText(String.valueOf(position + 1));
		// head_url is used as given, as a full address, with no base prefix added.
		MyApplication.bitmapUtils.display(viewHodler.score_head, user.head_url);
		viewHodler.score_name.setText(user.point);
		viewHodler.score_value.setText(user.score);
		return convertView;
	}

	private class ViewHodler {
		TextView score_rank, score_name, score_value;
		ImageView score_head;

		public ViewHodler(View v) {
			score_rank = (TextView) v.findViewById(R.id.score_rank);
			score_name = (TextView) v.findViewById(R.id.score_name);
			score_value = (TextView) v.findViewById(R.id.score_value);
			score_head = (ImageView) v.findViewById(R.id.score_head);
		}
	}
}
