/*
 * Lists Alipay accounts in item_alipay rows, showing each account name and a default badge that is
 * visible only when isDefault is 1. Otherwise the badge is GONE and takes no space, and since
 * visibility is set on every bind, a recycled row never keeps an earlier row's badge. View lookups
 * are cached in a ViewHodler kept in each row's tag.
 */
package com.fenrevio.school.money.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrevio.school.R;
import com.fenrevio.school.money.entity.AlipayEntity;

import java.util.ArrayList;

/**
 * 我的支付宝账号
 */
public class AlipayListAdapter extends BaseAdapter {
	private ArrayList<AlipayEntity> list;
	private Context context;

	public AlipayListAdapter(ArrayList<AlipayEntity> list, Context context) {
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
			convertView = View.inflate(context, R.layout.item_alipay, null);
			viewHodler = new ViewHodler(convertView);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHodler) convertView.getTag();
		}
		AlipayEntity alipay = list.get(position);
		viewHodler.alipayrow_account.setText(alipay.alipayName);
		viewHodler.alipayrow_default.setVisibility(alipay.isDefault == 1 ? View.VISIBLE : View.GONE);
		return convertView;
	}

	private class ViewHodler {
		TextView alipayrow_account, alipayrow_default;

		public ViewHodler(View v) {
			alipayrow_account = (TextView) v.findViewById(R.id.alipayrow_account);
			alipayrow_default = (TextView) v.findViewById(R.id.alipayrow_default);
		}
	}
}
