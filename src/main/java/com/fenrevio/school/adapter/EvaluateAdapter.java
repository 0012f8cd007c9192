/*
 * Shows Evaluate records as item_evaluate rows in a list view. Rows are reused: the first
 * inflation stores a ViewHodler in the row's tag, and later calls read it back instead of looking
 * up the child views again. Each row shows a name, the review text, the date part of the
 * timestamp, the job name, an optional star rating and a head image loaded through
 * MyApplication.bitmapUtils.
 */
package com.fenrevio.school.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenrevio.school.MyApplication;
import com.fenrevio.school.R;
import com.fenrevio.school.entity.Evaluate;
import com.fenrevio.school.utils.StringUtils;

import java.util.ArrayList;

public class EvaluateAdapter extends BaseAdapter {

	private ArrayList<Evaluate> list;
	private Context context;

	public EvaluateAdapter(ArrayList<Evaluate> list, Context context) {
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
		// The id is just the position, since no stable id is kept.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler = null;
		// A null convertView means there is no recycled row, so one is inflated and its holder is
		// attached as the tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_evaluate, null);
			hodler = new ViewHodler(convertView);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		Evaluate evaluate = list.get(position);
		// Keeps the part before the first space and swaps "-" for ".", e.g. "2016-05-12 09:00"
		// becomes "2016.05.12".
		String time=evaluate.timeByEvaluate.substring(0,evaluate.timeByEvaluate.indexOf(" "));
		hodler.companyName.setText(evaluate.name);
		hodler.evaluateInfo.setText(evaluate.pingByCompany);
		hodler.evaluateTime.setText(time.replaceAll("-", "."));
		hodler.jobName.setText(evaluate.jobName);
		// Parsed as a float, e.g. "4.5" gives four and a half stars; an empty value skips the
		// call.
		if (!StringUtils.isEmpty(evaluate.companyStar)) {
			hodler.rating.setRating(Float.parseFloat(evaluate.companyStar));
		}
		// The image path is a fixed upload directory with evaluate.head appended.
		MyApplication.bitmapUtils.display(hodler.companyHead, "http://203.0.113.1/Upload/head_url/" + evaluate.head, true);
		return convertView;
	}

	private class ViewHodler {
		TextView jobName, companyName, evaluateTime, evaluateInfo;
		ImageView companyHead;
		RatingBar rating;

		ViewHodler(View v) {
			companyHead = (ImageView) v.findViewById(R.id.companyHead);
			companyName = (TextView) v.findViewById(R.id.companyName);
			evaluateInfo = (TextView) v.findViewById(R.id.evaluateInfo);
			evaluateTime = (TextView) v.findViewById(R.id.evaluateTime);
			jobName = (TextView) v.findViewById(R.id.jobName);
			rating = (RatingBar) v.findViewById(R.id.rating);
		}
	}
}
