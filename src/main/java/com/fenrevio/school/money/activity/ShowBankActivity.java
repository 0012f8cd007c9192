/*
 * Shows the bank list held in MyApplication.listBank and returns the tapped entry to the caller.
 * The adapter and the click handler both index that same shared list by position, so the list must
 * not change while the screen is open. The chosen name goes back as the "bank" extra with result
 * code 1, and then the activity finishes.
 */
package com.fenrevio.school.money.activity;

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
import com.fenrevio.school.dispose.ClassifyDispose;

public class ShowBankActivity extends BaseActivity {
	private TextView text_title;
	private ListView listView_showbank;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_bank);
		text_title = (TextView) findViewById(R.id.text_title);
		
		text_title.setText("选择开户行");
		
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		listView_showbank = (ListView) findViewById(R.id.listView_showbank);
		// The adapter reads the shared list on every call, so the rows show listBank as it is when
		// the list view asks for them.
		listView_showbank.setAdapter(new ShowBankAdapter());
		listView_showbank.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("bank", MyApplication.listBank.get(position));
				// Callers get result code 1 only when a bank is picked. The back view finishes
				// without setting a result.
				setResult(1, intent);
				finish();
			}
		});
	}
	
	class ShowBankAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return MyApplication.listBank.size();
		}

		@Override
		public Object getItem(int position) {
			return MyApplication.listBank.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = View.inflate(ShowBankActivity.this, R.layout.item_showbank, null);
			TextView bankname = (TextView) convertView.findViewById(R.id.bankname);
			bankname.setText(MyApplication.listBank.get(position));
			// ClassifyDispose maps the bank name to a drawable resource id, which is drawn to the
			// left of the name at its own size.
			int dawabler = ClassifyDispose.getBankHead(MyApplication.listBank.get(position));
			bankname.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(dawabler), null, null, null);
			return convertView;
		}
		
	}

}
