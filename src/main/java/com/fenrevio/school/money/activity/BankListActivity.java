/*
 * Shows the user's bound bank cards and lets them set one as default, delete one, or open the
 * binding screen to add one. Each request is posted through Http.httpPost with bankHanlder and a
 * what code, and it opens a progress dialog. The handler parses the reply, updates list and
 * adapter, and closes that dialog. The delete and default replies act on the row saved in
 * positionClick when the item was tapped.
 */
package com.fenrevio.school.money.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrevio.school.R;
import com.fenrevio.school.activity.BaseActivity;
import com.fenrevio.school.dispose.JsonDispose;
import com.fenrevio.school.dispose.Preference;
import com.fenrevio.school.dispose.http.Http;
import com.fenrevio.school.entity.JsonEntity;
import com.fenrevio.school.money.MoneyDispose;
import com.fenrevio.school.money.adapter.BankListAdapter;
import com.fenrevio.school.money.entity.BankEntity;
import com.fenrevio.school.utils.GlobalConstInteger;
import com.fenrevio.school.utils.GlobalConstString;
import com.fenrevio.school.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class BankListActivity extends BaseActivity implements View.OnClickListener {

	private MyListView listview_banklist;

	private ArrayList<BankEntity> list;
	private BankListAdapter adapter;
	private ImageButton back;
	private TextView text_title, text_right;
	private int positionClick = 0;// 记录点击的Item

	/**
	 * Read by the default dialog and written after a default change; getMyBankList fetches its own
	 * Preference instance instead of using this field.
	 */
	Preference preference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_list);
		ininView();
		preference = Preference.getPreference(this);
		getMyBankList();

		listview_banklist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				BankEntity bank = (BankEntity) parent
						.getItemAtPosition(position);
				// Remembered for the reply handler, which indexes list with it after the dialog's
				// request returns.
				positionClick = position;
				showDialog(bank);
			}

		});

	}

	private void ininView() {
		back = (ImageButton) findViewById(R.id.back);
		text_title = (TextView) findViewById(R.id.text_title);
		text_right = (TextView) findViewById(R.id.text_right);
		listview_banklist = (MyListView) findViewById(R.id.listview_banklist);

		text_title.setText("我的银行卡");
		text_right.setCompoundDrawablesWithIntrinsicBounds(null, null,
				getResources().getDrawable(R.mipmap.money_add), null);

		back.setOnClickListener(this);
		text_right.setOnClickListener(this);

	}

	/**
	 * Posts user_id to the list URL; the reply comes back as WHAT_LIST_BANK and rebuilds list and
	 * adapter.
	 */
	private void getMyBankList() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id", Preference.getPreference(this).getUserId());
		Http.getHttp(this).httpPost(bankHanlder, GlobalConstInteger.WHAT_LIST_BANK, map,
				GlobalConstString.URL_GET_LIST_BANK,
				"BankListActivity");
		showProgressDialog("");
	}

	/**
	 * Built as a field on the main thread, so it runs there and can update views. WHAT_ERROR only
	 * shows a failure toast and then closes the progress dialog like the other cases.
	 */
	private Handler bankHanlder = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GlobalConstInteger.WHAT_ERROR:
				Toast.makeText(BankListActivity.this, "请求数据失败",
						Toast.LENGTH_SHORT).show();
				break;
			case GlobalConstInteger.WHAT_LIST_BANK:
				String json = (String) msg.obj;
				try {
					// null means the server status was neither 1 nor 2. A status of 2 or a missing
					// status yields an empty list, which still gets an adapter so the view shows
					// no rows.
					list = MoneyDispose.getBankListByJson(json);
					if (list != null) {
						if (list.size() == 0) {
							Toast.makeText(BankListActivity.this,
									"你还没有绑定银行卡，快去绑定吧~", Toast.LENGTH_SHORT)
									.show();
						}
						adapter = new BankListAdapter(list,
								BankListActivity.this);
						listview_banklist.setAdapter(adapter);
					} else {
						Toast.makeText(BankListActivity.this, "请求数据失败",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(BankListActivity.this, "请求数据失败",
							Toast.LENGTH_SHORT).show();
				}
				break;

			case GlobalConstInteger.WHAT_DELETE_BANK:
				String jsonDelete = (String) msg.obj;
				try {
					JsonEntity jsonEntity = JsonDispose.getJsonDispose()
							.getBaseJsonEntity(jsonDelete);
					// Status 1 or 4 counts as success. The row is dropped locally without a
					// reload, so positionClick must still match the current list.
					if (jsonEntity.status == 1 || jsonEntity.status == 4) {
						list.remove(positionClick);
						adapter.notifyDataSetChanged();
					} else {
						Toast.makeText(BankListActivity.this, "请求数据失败",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(BankListActivity.this, "请求数据失败",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case GlobalConstInteger.WHAT_DEFAOUT_BANK:
				String jsonDefaout = (String) msg.obj;
				try {
					JsonEntity jsonEntity = JsonDispose.getJsonDispose()
							.getBaseJsonEntity(jsonDefaout);
					if (jsonEntity.status == 1 || jsonEntity.status == 4) {
						// Id, number and name of the chosen card are stored as the new default
						// before the reload; the next default request sends this id as
						// old_bank_id.
						preference.setBankNumberId(list.get(
								positionClick).backId);
						preference.setBankNumber(list.get(
								positionClick).bankNumber);
						preference.setBankName(list.get(
								positionClick).bankName);
						getMyBankList();
						return;// 进度框留到列表刷新完再关闭
					} else {
						Toast.makeText(BankListActivity.this, "请求数据失败",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(BankListActivity.this, "请求数据失败",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
			// Skipped only by a successful default change, whose list reload closes the dialog
			// instead.
			dismissProgressDialog();
		}
	};

	/**
	 * Both buttons refuse when isDefault is 1, so the default card can be neither set again nor
	 * deleted. Otherwise a request is sent and the matching progress message is shown.
	 */
	private void showDialog(final BankEntity bank) {
		new AlertDialog.Builder(this)
				.setMessage("选择您的操作")
				.setPositiveButton("设为默认",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (bank.isDefault == 1) {
									Toast.makeText(BankListActivity.this,
											"已是默认", Toast.LENGTH_SHORT).show();
								} else {
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("bank_id", bank.backId);
									// The currently stored default id is sent alongside the new
									// one.
									map.put("old_bank_id",
											preference.getBankNumberId());
									Http.getHttp(BankListActivity.this)
											.httpPost(
													bankHanlder,
													GlobalConstInteger.WHAT_DEFAOUT_BANK,
													map,
													GlobalConstString.URL_DEFAULT_NUMBER_BANK,
													"BankListActivity");
									showProgressDialog("正在设置");
								}
							}
						}).setNegativeButton("取消", null)
				.setNeutralButton("删除", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (bank.isDefault == 1) {
							Toast.makeText(BankListActivity.this,
									"默认卡号，不能删除", Toast.LENGTH_SHORT).show();
						} else {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("id", bank.backId);
							Http.getHttp(BankListActivity.this).httpPost(
									bankHanlder,
									GlobalConstInteger.WHAT_DELETE_BANK,
									map,
									GlobalConstString.URL_DELETE_BANK,
									"BankListActivity");
							showProgressDialog("正在删除");
						}
					}
				})
				.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 triggers a reload whatever the request code, so this works with request
		// code 0 from the add button.
		if (resultCode == 1) {
			getMyBankList();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Returns result code 1 both here and in onBackPressed, matching the code this screen
			// reloads on.
			setResult(1);
			finish();
			break;
		case R.id.text_right:
			Intent intentToAddBank = new Intent(this, BindingActivity.class);
			// true selects bank binding on the shared binding screen, while the Alipay list passes
			// false.
			intentToAddBank.putExtra("isBindingBank", true);
			//打开Activity 等待返回结果 刷新页面
			startActivityForResult(intentToAddBank, 0);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		setResult(1);
		super.onBackPressed();
	}
}
