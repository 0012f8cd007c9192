/*
 * Lets the user tick up to four job-intention entries from MyApplication.listJobState. The saved
 * intention string is read from Preference and split into 1-based id strings in listState. The
 * adapter ticks the rows whose id is in that list, and checkbox changes add or remove ids in the
 * same list. The right title text joins the ids back into a string, stores it and returns it under
 * UserInfoActivity.CODE_RESULT_INTENTION; back finishes without a result.
 */
package com.fenrevio.school.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrevio.school.MyApplication;
import com.fenrevio.school.R;
import com.fenrevio.school.activity.BaseActivity;
import com.fenrevio.school.dispose.Preference;
import com.fenrevio.school.utils.StringUtils;
import com.fenrevio.school.view.MyListView;

import java.util.ArrayList;

public class SelectActivity extends BaseActivity {

	private MyListView list_select;
	/**
	 * Selected ids as decimal strings, each a row position plus one; shared by the checkbox
	 * listeners and the done handler.
	 */
	ArrayList<String> listState = new ArrayList<String>();
	private TextView text_title, text_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select);
		
		inintView();
		
		String intention = Preference.getPreference(this).getIntention();
		listState = getIntentionListForString(intention);
		SelectAdapter adapter = new SelectAdapter();
		list_select.setAdapter(adapter);
	}
	
	/** Splits a string such as ",1,3,5" into its entries. */
	public static ArrayList<String> getIntentionListForString(String intention) {
		ArrayList<String> list = new ArrayList<String>();
		// Expects a leading comma: each pass drops it and takes the text up to the next comma.
		// Trace ",1,3,5": "1" is added and ",3,5" kept, then "3", then "5" has no comma left, so
		// it is added and the loop ends. Both "" and "," give an empty list.
		while (intention.indexOf(",") != -1) {
			intention = intention.substring(1);
			if(StringUtils.isEmpty(intention)) break;	
			if (intention.indexOf(",") == -1) {
				list.add(intention);
			} else {
				list.add(intention.substring(0, intention.indexOf(",")));	
				intention = intention.substring(intention.indexOf(","), intention.length());
			}
			
		}
		return list;
	}
	
	private String getStringForList(ArrayList<String> list) {
		String intention = "";
		// An empty selection is stored as a lone comma, which getIntentionListForString reads back
		// as no ids; [1, 3] becomes ",1,3".
		if(list.size() == 0) {
			intention = ",";
		}
		else {
			for(int i = 0;i < list.size();i++) {
				intention = intention + "," + list.get(i);
			}
		}
		return intention;
	}

	/** 兼职意向多选列表的适配器 */
	private class SelectAdapter extends BaseAdapter {
		ArrayList<String> list = MyApplication.listJobState;

		@Override
		public int getCount() {
			// Entry 0 of listJobState is never shown, so row p displays entry p + 1 and stands for
			// id p + 1.
			return list.size() - 1;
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
			View view = View.inflate(SelectActivity.this, R.layout.item_select, null); 
			TextView name = (TextView) view.findViewById(R.id.name);
			CheckBox box = (CheckBox) view.findViewById(R.id.checkbox_select);
			name.setText(list.get(position + 1));
			for (int i = 0; i < listState.size(); i++) {
				if (position == Integer.parseInt(listState.get(i)) - 1) {
					box.setChecked(true);
				}
			}
			// Attached only after the saved check state is set, so restoring ticks does not fire
			// the listener and re-add ids.
			boxSetListener(box, position);
			return view;
		}

		void boxSetListener(final CheckBox box, final int position) {
			box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// With four ids stored, every change lands here. Unchecking one removes its id
					// and the count drops to three. Checking a fifth is undone; its id was never
					// added, so the count stays four and the limit message shows.
					if (listState.size() >= 4) {
						box.setChecked(false);
						listState.remove("" + (position + 1));
						if (listState.size() >= 4) {
							Toast.makeText(SelectActivity.this, "最多选择4个兼职意向", Toast.LENGTH_SHORT).show();
						}
					}
					else if(isChecked) {
						listState.add(""+(position + 1));
					}
					else {
						listState.remove("" +(position + 1));
					}

				}
			});

		}
	}

	private void inintView() {
		list_select = (MyListView) findViewById(R.id.list_select);

		text_title = (TextView) findViewById(R.id.text_title);
		text_right = (TextView) findViewById(R.id.text_right);

		text_title.setText("兼职意向");
		text_right.setText("完成");

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SelectActivity.this.finish();
			}
		});

		text_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The same string is stored and returned, so the caller's label and Preference
				// agree.
				Preference.getPreference(SelectActivity.this).setIntention(getStringForList(listState));
				Intent intent = new Intent();
				intent.putExtra("intention", getStringForList(listState));
				setResult(UserInfoActivity.CODE_RESULT_INTENTION, intent);
				finish();
			}
		});
	}
}
