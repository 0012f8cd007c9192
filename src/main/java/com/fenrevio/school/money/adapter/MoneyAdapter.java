/*
 * Binds a list of income records to rows, one row per record. Each row shows the job name, the
 * work period, the amount, a job-type icon from ClassifyDispose, and two labels picked from the
 * record's state code. Row views are reused through a holder kept in each view's tag.
 */
package com.fenrevio.school.money.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrevio.school.R;
import com.fenrevio.school.dispose.ClassifyDispose;
import com.fenrevio.school.money.entity.IncomeEntity;

import java.util.ArrayList;

public class MoneyAdapter extends BaseAdapter{

	private ArrayList<IncomeEntity> list;
	private Context context;
	
	public MoneyAdapter(Context context, ArrayList<IncomeEntity> list) {
		this.context = context;
		this.list = list;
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
		// A recycled row already carries its holder in its tag, so the findViewById lookups run
		// only once per inflated row.
		if(convertView == null){
			convertView = View.inflate(context, R.layout.item_money, null);
			viewHodler = new ViewHodler(convertView);
			convertView.setTag(viewHodler);
		}else{
			viewHodler = (ViewHodler) convertView.getTag();
		}
		IncomeEntity info = list.get(position);
		viewHodler.text_jobname.setText(info.jobName);
		
		String shouru = "收入";
		String ping = "已评价";
		// States 4, 5 and 6 pick the income and review labels. Any other state keeps the defaults
		// set above, which are the same as state 6.
		switch (info.state) {
		case 4:
			shouru = "应收入";
			ping = "工作完成";
			break;
		case 5:
			shouru = "收入";
			ping = "待评价";
			break;
		case 6:
			shouru = "收入";
			ping = "已评价";
			break;
		}
		String timeStart=info.timeStart;
		String timeStop=info.timeStop;
			// Values longer than ten characters are cut at their first space, so "2015-11-01
			// 17:37:03" becomes "2015-11-01". Shorter values stay as they are.
			if(timeStart.length()>10){
				timeStart=timeStart.substring(
						0,timeStart.indexOf(" "));
			}
			if(timeStop.length()>10){
				timeStop=timeStop.substring(
						0,timeStop.indexOf(" "));	
			}
		// Dashes become dots and the two dates are joined with a tilde, for example
		// "2015.11.01~2015.11.03".
		viewHodler.text_time.setText(timeStart.replaceAll("-", ".")+"~"+timeStop.replaceAll("-", "."));
		viewHodler.text_moneystate.setText(shouru);
		viewHodler.text_state.setText(ping);
		viewHodler.text_sum.setText(info.sum);
		viewHodler.head_job.setImageResource(ClassifyDispose.getJobType(info.JobState));
		return convertView;
	}
	
	private class ViewHodler{
		TextView text_sum;
		TextView text_moneystate;
		TextView text_jobname;
		TextView text_state;
		TextView text_time;
		ImageView head_job;
		public ViewHodler(View convertView) {
			text_sum = (TextView) convertView.findViewById(R.id.text_sum);
			text_moneystate = (TextView) convertView.findViewById(R.id.text_moneystate);
			text_jobname = (TextView) convertView.findViewById(R.id.text_jobname);
			text_state = (TextView) convertView.findViewById(R.id.text_state);
			text_time = (TextView) convertView.findViewById(R.id.text_time);
			head_job = (ImageView) convertView.findViewById(R.id.head_job);
		}
	}

}
