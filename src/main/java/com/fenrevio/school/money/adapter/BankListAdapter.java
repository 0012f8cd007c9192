/*
 * Lists bank cards in item_bank rows with an icon picked from the bank's name, the bank name, the
 * last four digits of the card number, the holder's name and a default badge. View lookups are
 * cached in a ViewHodler stored in each row's tag. Every view is set on every bind, so recycled
 * rows show only the current card.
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
import com.fenrevio.school.money.entity.BankEntity;

import java.util.ArrayList;

/**
 * 我的银行卡
 */
public class BankListAdapter extends BaseAdapter {
	private ArrayList<BankEntity> list;
	private Context context;

	public BankListAdapter(ArrayList<BankEntity> list, Context context) {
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
			convertView = View.inflate(context, R.layout.item_bank, null);
			viewHodler = new ViewHodler(convertView);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHodler) convertView.getTag();
		}
		BankEntity bank = list.get(position);
		// The icon is the resource id that ClassifyDispose.getBankHead returns for the bank name,
		// so the row's picture depends only on that text.
		viewHodler.bankrow_head.setImageResource(ClassifyDispose.getBankHead(bank.bankName));
		viewHodler.bankrow_name.setText(bank.bankName);
		String number = bank.bankNumber;
		// Only the last four characters are shown, so "12345678" appears as 5678. A number of four
		// characters or fewer, such as "123", is shown whole.
		viewHodler.bankrow_weihao.setText("尾号" + (number.length() > 4 ? number.substring(number.length() - 4) : number));
		viewHodler.bankrow_user.setText(bank.userName);
		// The badge shows only when isDefault is 1; otherwise it is GONE and takes no space.
		viewHodler.bankrow_default.setVisibility(bank.isDefault == 1 ? View.VISIBLE : View.GONE);
		return convertView;
	}

	private class ViewHodler {
		ImageView bankrow_head;
		TextView bankrow_name, bankrow_weihao, bankrow_user, bankrow_default;

		public ViewHodler(View v) {
			bankrow_head = (ImageView) v.findViewById(R.id.bankrow_head);
			bankrow_name = (TextView) v.findViewById(R.id.bankrow_name);
			bankrow_weihao = (TextView) v.findViewById(R.id.bankrow_weihao);
			bankrow_user = (TextView) v.findViewById(R.id.bankrow_user);
			bankrow_default = (TextView) v.findViewById(R.id.bankrow_default);
		}
	}
}
