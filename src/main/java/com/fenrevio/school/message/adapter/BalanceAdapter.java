/*
 * Binds a list of BalanceInfo withdrawal records to item_balance rows, reusing recycled rows
 * through a view holder stored in each row's tag. Each row gets a sentence naming the date, target
 * account and amount, a two-step status indicator, a relative time and a read icon.
 */
package com.fenrevio.school.message.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrevio.school.R;
import com.fenrevio.school.message.entity.BalanceInfo;
import com.fenrevio.school.utils.StringUtils;
import com.fenrevio.school.utils.TimeUtil;

import java.util.ArrayList;

public class BalanceAdapter extends BaseAdapter{
	private ArrayList<BalanceInfo> list;
	private Context context;
	
	public BalanceAdapter(ArrayList<BalanceInfo> list , Context context){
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
		// A fresh row is inflated only when there is no recycled view; otherwise the holder saved
		// in the tag skips repeated findViewById calls.
		if(convertView == null){
			convertView = View.inflate(context, R.layout.item_balance, null);
			viewHodler = new ViewHodler(convertView);
			convertView.setTag(viewHodler);
		}else{
			viewHodler = (ViewHodler) convertView.getTag();
		}
		BalanceInfo info = list.get(position);
		String account = "";
		// When the bank number is empty, the Alipay account is named instead. Otherwise only the
		// last four characters are shown, so the bank number needs at least four characters: for
		// example "62225678" gives "5678".
		if(StringUtils.isEmpty(info.bankNumber)){
			account = "账号为"+info.alipayNumber+"的支付宝";
		}else{
			account = "尾号为"+info.bankNumber.substring(info.bankNumber.length()-4, info.bankNumber.length())+"的银行卡";
		}
		int status = info.balanceStatus;
		// split(" ", 2)[0] keeps the text before the first space, which is the date part of a
		// timestamp such as "yyyy-MM-dd HH:mm"; a value with no space is kept whole.
		viewHodler.balance_title.setText("您于"+info.timeBalance.split(" ", 2)[0]+"成功向"+account+"提现"+info.money+"元");
		// Status 0 shows the second step done and the third pending, with a 12-hour estimate; any
		// other value shows both steps done and "arrived".
		if(info.balanceStatus == 0){
			viewHodler.image_type2.setImageResource(R.mipmap.income_round2);
			viewHodler.image_type3.setImageResource(R.mipmap.income_round1);
			viewHodler.text_type3.setText("预计12小时内到账");
		}else{
			viewHodler.image_type2.setImageResource(R.mipmap.income_round3);
			viewHodler.image_type3.setImageResource(R.mipmap.income_round3);
			viewHodler.text_type3.setText("已到账");
		}
		viewHodler.balance_time.setText(TimeUtil.getDifferTime(info.timeBalance));
		//查看状态
		viewHodler.balance_status.setImageResource(info.isRead == 1?R.mipmap.message_unread:R.mipmap.message_read);
		return convertView;
	}
	private class ViewHodler{
		TextView balance_title,text_type3,balance_time;
		ImageView image_type2,image_type3,balance_status;
		public ViewHodler(View v) {
			balance_title = (TextView) v.findViewById(R.id.balance_title);
			text_type3 = (TextView) v.findViewById(R.id.text_type3);
			balance_time = (TextView) v.findViewById(R.id.balance_time);
			image_type2 = (ImageView) v.findViewById(R.id.image_type2);
			image_type3 = (ImageView) v.findViewById(R.id.image_type3);
			balance_status = (ImageView) v.findViewById(R.id.balance_status);
		}
		
	}
}
