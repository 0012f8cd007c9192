/*
 * Loads the device's phone numbers with their display names into a two-line list sorted by name,
 * and returns the tapped row's number, reduced to digits, as the result extra "phone". Loading
 * needs READ_CONTACTS: if it is already granted the list fills at once; otherwise the permission
 * is requested and the list fills only when the answer is a grant. If the permission is refused
 * the adapter is never set and the screen stays empty.
 */
package com.fenrevio.school.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.fenrevio.school.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the phone's contacts by name and number; a tap returns the number under "phone".
 */
public class ContactsActivity extends BaseActivity {
	private ListView listView_contacts;
	/**
	 * Both the adapter and the click listener use this list, so a row's position indexes it
	 * directly.
	 */
	private ArrayList<HashMap<String, String>> list = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts);
		((TextView) findViewById(R.id.text_title)).setText("选择联系人");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView_contacts = (ListView) findViewById(R.id.listView_contacts);
		listView_contacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Digits only, without the country code, as StringUtils.Tel expects.
				String number = list.get(position).get("number").replaceAll("\\D", "");
				// Example: "+86 139 0000 0000" becomes "8613900000000", which has 13 digits and
				// starts with 86, so it is cut to "13900000000". An 11-digit local number passes
				// unchanged, and numbers of any other length keep a leading 86.
				if (number.length() == 13 && number.startsWith("86")) {
					number = number.substring(2);
				}
				setResult(RESULT_OK, new Intent().putExtra("phone", number));
				finish();
			}
		});
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
			loadContacts();
		} else {
			// Request code 1 is not checked when the answer comes back; only the first grant
			// result is read.
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 1);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// grantResults is empty when the request is interrupted, and in that case nothing loads.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			loadContacts();
		}
	}

	private void loadContacts() {
		// The projection order fixes the column indexes: 0 is the name and 1 is the number. A
		// contact with several numbers gives one row per number.
		Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
				null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
		// When the query returns null, the adapter is still set, on an empty list.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				HashMap<String, String> map = new HashMap<>();
				map.put("name", cursor.getString(0));
				map.put("number", cursor.getString(1));
				list.add(map);
			}
			cursor.close();
		}
		listView_contacts.setAdapter(new SimpleAdapter(this, list, android.R.layout.simple_list_item_2,
				new String[]{"name", "number"}, new int[]{android.R.id.text1, android.R.id.text2}));
	}
}
