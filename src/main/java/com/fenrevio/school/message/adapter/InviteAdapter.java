/*
 * Binds a list of MyJob invitations to item_invite rows, reusing recycled rows through a tag-held
 * view holder. Each row shows the company and job names, the description, the pay with its period
 * name, an optional tip, a job-type icon, the time since time_bao and a read marker.
 */
package com.fenrevio.school.message.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrevio.school.R;
import com.fenrevio.school.dispose.ClassifyDispose;
import com.fenrevio.school.myjobAndCompany.MyJob;
import com.fenrevio.school.utils.StringUtils;
import com.fenrevio.school.utils.TimeUtil;

import java.util.ArrayList;

public class InviteAdapter extends BaseAdapter{
	private ArrayList<MyJob> list;
	private Context context;
	
	public InviteAdapter(ArrayList<MyJob> list , Context context){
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
		// Inflation happens only when there is nothing to recycle; otherwise the holder saved in
		// the tag is reused.
		if(convertView == null){
			convertView = View.inflate(context, R.layout.item_invite, null);
			viewHodler = new ViewHodler(convertView);
			convertView.setTag(viewHodler);
		}else{
			viewHodler = (ViewHodler) convertView.getTag();
		}
		MyJob job = list.get(position);
		// A colon is appended so the company name reads as a prefix to the job name beside it.
		viewHodler.companyName.setText(job.companyName+":");
		// The trim removes surrounding whitespace from the job name; jobName must be non-null or
		// the call throws.
		viewHodler.invite_jobname.setText(job.jobName.trim());
		viewHodler.jobDesc.setText(job.job_desc);
		viewHodler.invite_money.setText(job.money);
		viewHodler.invite_period.setText(ClassifyDispose.getTimeName(job.statePeriod));
		// getDifferTime turns the time_bao timestamp into a relative time for display.
		viewHodler.invite_time.setText(TimeUtil.getDifferTime(job.time_bao));
		//显示补贴
		if(!StringUtils.isEmpty(job.tip)&&!job.tip.equals("0")){
			viewHodler.invite_tip.setText("+"+job.tip);
		}else{
			viewHodler.invite_tip.setText("");
		}
		viewHodler.invite_head.setImageResource(ClassifyDispose.getJobType(job.JobState));
		// isRead 0 shows the unread marker; any other value shows the read marker.
		viewHodler.invite_stauts.setImageResource(job.isRead == 0?R.mipmap.message_unread_down:R.mipmap.message_read_down);
		return convertView;
	}
	private class ViewHodler{
		TextView companyName,invite_jobname,jobDesc,invite_money,invite_period,invite_time,invite_tip;
		ImageView invite_head,invite_stauts;
		public ViewHodler(View v) {
			companyName = (TextView) v.findViewById(R.id.companyName);
			jobDesc = (TextView) v.findViewById(R.id.jobDesc);
			invite_jobname = (TextView) v.findViewById(R.id.invite_jobname);
			invite_money = (TextView) v.findViewById(R.id.invite_money);
			invite_period = (TextView) v.findViewById(R.id.invite_period);
			invite_time = (TextView) v.findViewById(R.id.invite_time);
			invite_tip = (TextView) v.findViewById(R.id.invite_tip);
			invite_head = (ImageView) v.findViewById(R.id.invite_head);
			invite_stauts = (ImageView) v.findViewById(R.id.invite_stauts);
		}
	}
}
