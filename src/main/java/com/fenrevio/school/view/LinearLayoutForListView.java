/*
 * A LinearLayout subclass that adds no behaviour of its own, paired with an abstract adapter base.
 * The adapter keeps the Context it is given so subclasses can inflate rows through
 * getLayoutInflater() and return one View per position from getView.
 */
package com.fenrevio.school.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

/**
 * 用LinearLayout代替ListView显示条目
 */
public class LinearLayoutForListView extends LinearLayout {

	public LinearLayoutForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 为LinearLayoutForListView提供条目的适配器
	 */
	public static abstract class LinearLayoutBaseAdapter {
		private Context context;

		public LinearLayoutBaseAdapter(Context context, List<? extends Object> list) {
			this.context = context;
		}

		/**
		 * A new LayoutInflater is looked up from the stored Context on each call, so a subclass
		 * can call this freely inside getView.
		 */
		protected LayoutInflater getLayoutInflater() {
			return LayoutInflater.from(context);
		}

		/**
		 * @param position 对应view的下标
		 * @return view对象
		 */
		protected abstract View getView(int position);
	}
}
