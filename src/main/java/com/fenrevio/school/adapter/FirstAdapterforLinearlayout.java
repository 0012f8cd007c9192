/*
 * Supplies item_first rows to the LinearLayoutBaseAdapter from LinearLayoutForListView. The
 * constructor hands the context and list to the base class, and getView(int) returns the view for
 * one position.
 */
package com.fenrevio.school.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrevio.school.R;
import com.fenrevio.school.view.LinearLayoutForListView.LinearLayoutBaseAdapter;

import java.util.List;

public class FirstAdapterforLinearlayout extends LinearLayoutBaseAdapter{
	  public FirstAdapterforLinearlayout(Context context, List<? extends Object> list) {
		super(context, list);
	}

	/**
	 * 
	 * @param position 对应view的下标
	 * @return view对象
	 */
	@Override
	protected View getView(int position) {
		// A new row is inflated on every call with no parent and no reuse of earlier views.
		View v = getLayoutInflater().inflate(R.layout.item_first, null);
		TextView jobName = (TextView) v.findViewById(R.id.jobName);
		TextView money = (TextView) v.findViewById(R.id.money);
		TextView jobTimeState = (TextView) v.findViewById(R.id.jobTimeState);
		TextView accountState = (TextView) v.findViewById(R.id.accountState);
		TextView countLooked = (TextView) v.findViewById(R.id.countLooked);
		TextView JobAdress = (TextView) v.findViewById(R.id.JobAdress);
		TextView timeCreat = (TextView) v.findViewById(R.id.timeCreat);
		ImageView	imagehead = (ImageView) v.findViewById(R.id.imagehead);
		return v;
	}

}
