/*
 * Shows JobBase listings as item_first rows in a list view, reusing rows through a holder stored
 * in each row's tag. listNotify swaps in a new list and refreshes the view. Several fields are
 * ints used as indexes into the shared MyApplication.listCycle and listArea lists or passed to
 * ClassifyDispose for a label and icon, so those values must be in range for the lookups.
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
import com.fenrevio.school.dispose.ClassifyDispose;
import com.fenrevio.school.entity.JobBase;
import com.fenrevio.school.utils.StringUtils;
import com.fenrevio.school.utils.TimeUtil;

import java.util.ArrayList;

public class FirstAdapter extends BaseAdapter {

	private ArrayList<JobBase> list;
	private Context context;

	public FirstAdapter(Context context, ArrayList<JobBase> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Replaces the list reference rather than copying it, and notifyDataSetChanged makes the list
	 * view read the new count and rows.
	 */
	public void listNotify(ArrayList<JobBase> list) {
		this.list = list;
		this.notifyDataSetChanged();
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
		ViewHodler viewHodler = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_first, null);
			viewHodler = new ViewHodler(convertView);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHodler) convertView.getTag();
		}
		JobBase job=list.get(position);
		
		int accountState = job.accountState;
		int JobState = job.JobState;
		int work_area = job.work_area;
		int statePeriod=job.statePeriod;
		
		// The bonus shows as "+" plus the value only when it is non-empty and not "0", e.g. "5"
		// shows "+5". Otherwise the text is cleared so a reused row doesn't keep the last job's
		// bonus.
		if (!StringUtils.isEmpty(job.tip) && !job.tip.equals("0")) {
			viewHodler.first_tip.setText("+"+job.tip);
		} else {
			viewHodler.first_tip.setText("");
		}
		viewHodler.jobName.setText(job.jobName);
		viewHodler.money.setText(job.money);
		// Unit text followed by the period name that ClassifyDispose.getTimeName returns for
		// statePeriod.
		viewHodler.jobTimeState.setText("元/"+ClassifyDispose.getTimeName(statePeriod));
		viewHodler.accountState.setText(MyApplication.listCycle.get(accountState));
		viewHodler.countLooked.setText(job.countLooked + "人浏览");
		// work_area is an index into MyApplication.listArea.
		viewHodler.JobAdress.setText(MyApplication.listArea.get(work_area));
		viewHodler.timeCreat.setText(TimeUtil.getDifferTime(job.timeCreat));
		// The icon resource is chosen by ClassifyDispose.getJobType from the job's JobState.
		viewHodler.imagehead.setImageResource(ClassifyDispose.getJobType(JobState));
		return convertView;
	}

	private class ViewHodler {
		TextView jobName, money, jobTimeState, accountState, countLooked,
				JobAdress, timeCreat,first_tip;
		ImageView imagehead;

		ViewHodler(View v) {
			jobName = (TextView) v.findViewById(R.id.jobName);
			money = (TextView) v.findViewById(R.id.money);
			jobTimeState = (TextView) v.findViewById(R.id.jobTimeState);
			accountState = (TextView) v.findViewById(R.id.accountState);
			countLooked = (TextView) v.findViewById(R.id.countLooked);
			JobAdress = (TextView) v.findViewById(R.id.JobAdress);
			timeCreat = (TextView) v.findViewById(R.id.timeCreat);
			first_tip= (TextView) v.findViewById(R.id.first_tip);
			imagehead = (ImageView) v.findViewById(R.id.imagehead);
		}
	}
}
