/*
 * Binds a list of saved companies to item_enshrine rows, keeping each row's view lookups in a
 * ViewHodler stored in the view's tag. Each bind loads the logo asynchronously through the given
 * BitmapUtils from URL_BASE_IAMGE plus companyLogo, and shows the saved time relative to now via
 * TimeUtil.getDifferTime. The adapter keeps the caller's list by reference, so changes to that
 * list show up once the adapter is refreshed.
 */
package com.fenrevio.school.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenrevio.school.R;
import com.fenrevio.school.entity.EnshrineEntity;
import com.fenrevio.school.utils.GlobalConstString;
import com.fenrevio.school.utils.TimeUtil;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

/**
 * 收藏的企业
 */
public class EnsgrineAdapter extends BaseAdapter {
	private ArrayList<EnshrineEntity> list;
	private Context context;
	private BitmapUtils bitmapUtils;

	public EnsgrineAdapter(ArrayList<EnshrineEntity> list, Context context, BitmapUtils bitmapUtils) {
		this.list = list;
		this.context = context;
		this.bitmapUtils = bitmapUtils;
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
		// A recycled row reuses its holder, and every view is set again on each bind, so nothing
		// from an earlier row is left over.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_enshrine, null);
			viewHodler = new ViewHodler(convertView);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHodler) convertView.getTag();
		}
		EnshrineEntity company = list.get(position);
		bitmapUtils.display(viewHodler.enshrine_logo, GlobalConstString.URL_BASE_IAMGE + company.companyLogo);
		viewHodler.enshrine_name.setText(company.companyName);
		// Status 0 selects company_state1; any other value selects company_state.
		viewHodler.enshrine_state.setImageResource(company.status == 0 ? R.mipmap.company_state1 : R.mipmap.company_state);
		// grade is parsed from text, so "4.5" gives a rating of 4.5; text that is not a number
		// makes parseFloat throw NumberFormatException.
		viewHodler.enshrine_grade.setRating(Float.parseFloat(company.grade));
		viewHodler.enshrine_address.setText(company.companyAddress);
		viewHodler.enshrine_jobcount.setText("在招职位：" + company.numberOfJob + "个");
		viewHodler.enshrine_time.setText(TimeUtil.getDifferTime(company.enshrineTime));
		return convertView;
	}

	private class ViewHodler {
		ImageView enshrine_logo, enshrine_state;
		TextView enshrine_name, enshrine_address, enshrine_jobcount, enshrine_time;
		RatingBar enshrine_grade;

		public ViewHodler(View v) {
			enshrine_logo = (ImageView) v.findViewById(R.id.enshrine_logo);
			enshrine_state = (ImageView) v.findViewById(R.id.enshrine_state);
			enshrine_name = (TextView) v.findViewById(R.id.enshrine_name);
			enshrine_address = (TextView) v.findViewById(R.id.enshrine_address);
			enshrine_jobcount = (TextView) v.findViewById(R.id.enshrine_jobcount);
			enshrine_time = (TextView) v.findViewById(R.id.enshrine_time);
			enshrine_grade = (RatingBar) v.findViewById(R.id.enshrine_grade);
		}
	}
}
