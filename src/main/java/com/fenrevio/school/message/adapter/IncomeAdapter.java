/*
 * Binds a list of IncomeEntity salary transfers to item_income rows, reusing recycled rows through
 * a tag-held view holder. Each row shows the transferred sum, job name, pay rate with its period
 * name, an optional tip, a job-type icon chosen from JobState, a relative time and a read icon.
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
import com.fenrevio.school.money.entity.IncomeEntity;
import com.fenrevio.school.utils.StringUtils;
import com.fenrevio.school.utils.TimeUtil;

import java.util.ArrayList;

public class IncomeAdapter extends BaseAdapter{
	private ArrayList<IncomeEntity> list;
	private Context context;
	
	public IncomeAdapter(ArrayList<IncomeEntity> list , Context context){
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
		// A new row is inflated only when there is nothing to recycle; reused rows get their
		// holder back from the tag.
		if(convertView == null){
			convertView = View.inflate(context, R.layout.item_income, null);
			viewHodler = new ViewHodler(convertView);
			convertView.setTag(viewHodler);
		}else{
			viewHodler = (ViewHodler) convertView.getTag();
		}
		IncomeEntity incomeEntity = list.get(position);
		viewHodler.icome_title.setText("校聘向您的账号成功转账"+incomeEntity.sum+"元");
		viewHodler.income_jobname.setText(incomeEntity.jobName);
		viewHodler.income_money.setText("￥"+incomeEntity.money);
		// getTimeName turns the period code into a display name, shown after a slash, for example
		// "/" followed by the name returned for statePeriod.
		viewHodler.income_period.setText("/"+ClassifyDispose.getTimeName(incomeEntity.statePeriod));
		//显示补贴
		if(!StringUtils.isEmpty(incomeEntity.tip)&&!incomeEntity.tip.equals("0")){
			viewHodler.income_tip.setText("+"+incomeEntity.tip);
		}else{
			viewHodler.income_tip.setText("");
		}
		viewHodler.income_head.setImageResource(ClassifyDispose.getJobType(incomeEntity.JobState));
		viewHodler.income_time.setText(TimeUtil.getDifferTime(incomeEntity.date));
		//查看状态
		viewHodler.income_status.setImageResource(incomeEntity.is_read == 2?R.mipmap.message_read:R.mipmap.message_unread);
		return convertView;
	}
	private class ViewHodler{
		TextView icome_title,income_jobname,income_money,income_period,income_time,income_tip;
		ImageView income_head,income_status;
		public ViewHodler(View v) {
			icome_title = (TextView) v.findViewById(R.id.icome_title);
			income_jobname = (TextView) v.findViewById(R.id.income_jobname);
			income_money = (TextView) v.findViewById(R.id.income_money);
			income_period = (TextView) v.findViewById(R.id.income_period);
			income_time = (TextView) v.findViewById(R.id.income_time);
			income_tip = (TextView) v.findViewById(R.id.income_tip);
			income_head = (ImageView) v.findViewById(R.id.income_head);
			income_status = (ImageView) v.findViewById(R.id.income_status);
		}
		
	}
}
