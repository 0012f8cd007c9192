/*
 * Shows every entry of MyApplication.listArea except the one at index 0, and returns the chosen
 * entry's index in that list as the extra "position". The adapter and the click listener both
 * shift by one, so a row and the index it returns always point to the same entry. The result is
 * sent with UserInfoActivity.CODE_RESULT_AREA as the result code; leaving by the back button sets
 * no result, so the caller gets the default RESULT_CANCELED.
 */
package com.fenrevio.school.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrevio.school.MyApplication;
import com.fenrevio.school.R;
import com.fenrevio.school.activity.BaseActivity;

/**
 * Lets the user pick a district from MyApplication.listArea and returns its index to the caller.
 */
public class AreaActivity extends BaseActivity {
	private TextView text_title;
	private ListView listView_area;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_area);
		text_title = (TextView) findViewById(R.id.text_title);
		
		text_title.setText("选择区域");
		
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		listView_area = (ListView) findViewById(R.id.listView_area);
		listView_area.setAdapter(new AreaAdapter());
		listView_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// Row 0 is the first district, index 1 of MyApplication.listArea (0 is the heading).
				intent.putExtra("position", position + 1);
				// The caller tells this answer apart by the result code itself, not by RESULT_OK.
				setResult(UserInfoActivity.CODE_RESULT_AREA, intent);
				finish();
			}
		});
	}
	
	class AreaAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// One less than the list size because index 0 is skipped, so a list of 5 entries gives
			// 4 rows.
			return MyApplication.listArea.size() - 1;
		}

		@Override
		public Object getItem(int position) {
			// Shifted by one like getView, so the item for row 0 is listArea index 1.
			return MyApplication.listArea.get(position + 1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, and convertView is not reused. The row borrows
			// item_showbank and its bankname text view only to show one line of text.
			convertView = View.inflate(AreaActivity.this, R.layout.item_showbank, null);
			TextView bankname = (TextView) convertView.findViewById(R.id.bankname);
			bankname.setText(MyApplication.listArea.get(position + 1));
			return convertView;
		}
		
	}

}
