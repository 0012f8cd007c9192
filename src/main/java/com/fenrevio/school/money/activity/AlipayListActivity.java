/*
 * Shows the user's bound Alipay accounts and lets them set one as default, delete one, or open the
 * binding screen to add one. Every server call goes through Http.httpPost with alipayHanlder and a
 * what code. The handler parses the reply, updates list and adapter, and closes the progress
 * dialog that each request opens. An item click records positionClick before the dialog appears,
 * and the delete and default replies index list with that position.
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
import com.fenrevio.school.money.adapter.AlipayListAdapter;
import com.fenrevio.school.money.entity.AlipayEntity;
import com.fenrevio.school.utils.GlobalConstInteger;
import com.fenrevio.school.utils.GlobalConstString;
import com.fenrevio.school.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class AlipayListActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageButton back;
	private TextView text_title, text_right;
	private MyListView listview_alipaylist;
	private ArrayList<AlipayEntity> list;
	private AlipayListAdapter adapter;
	private int positionClick;// 记录点击的Item

	/**
	 * Must be set in onCreate before getAlipayListByNet, which reads the user id from it; it also
	 * holds the id and name of the current default account.
	 */
	Preference preference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alipay_list);
		ininView();
		preference = Preference.getPreference(this);
		getAlipayListByNet();

		listview_alipaylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				AlipayEntity alipay = (AlipayEntity) parent
						.getItemAtPosition(position);
				// Saved so that the delete and default replies know which row of list to remove or
				// copy; the list must not be replaced between the click and the reply.
				positionClick = position;
				showDialog(alipay);
			}

		});

	}

	/**
	 * Created as a field on the main thread, so replies are handled there and may touch views
	 * directly. Unknown what codes only close the progress dialog.
	 */
	private Handler alipayHanlder = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GlobalConstInteger.WHAT_LIST_ALIPAY:
				String json = (String) msg.obj;
				try {
					// null means a status other than 1 or 2. An empty list from status 2 still
					// gets an adapter, so the view shows no stale rows.
					list = MoneyDispose.getAlipayListByJson(json);

					if (list != null) {
						if (list.size() == 0) {
							Toast.makeText(AlipayListActivity.this,
									"你还没有绑定支付宝，快去绑定吧~", Toast.LENGTH_SHORT)
									.show();
						}
						adapter = new AlipayListAdapter(list,
								AlipayListActivity.this);
						listview_alipaylist.setAdapter(adapter);
					} else {
						Toast.makeText(AlipayListActivity.this, "请求数据失败",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(AlipayListActivity.this, "请求数据失败",
							Toast.LENGTH_SHORT).show();
				}
				break;

			case GlobalConstInteger.WHAT_DELETE_ALIPAY:
				String jsonDelete = (String) msg.obj;
				try {
					JsonEntity jsonEntity = JsonDispose.getJsonDispose()
							.getBaseJsonEntity(jsonDelete);
					// Status 1 or 4 counts as success. The row is removed locally instead of
					// reloading, which relies on positionClick still matching list.
					if (jsonEntity.status == 1 || jsonEntity.status == 4) {
						list.remove(positionClick);
						adapter.notifyDataSetChanged();
					} else {
						Toast.makeText(AlipayListActivity.this, "请求数据失败",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(AlipayListActivity.this, "请求数据失败",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case GlobalConstInteger.WHAT_DEFAOUT_ALIPAY:
				String jsonDefaout = (String) msg.obj;
				try {
					JsonEntity jsonEntity = JsonDispose.getJsonDispose()
							.getBaseJsonEntity(jsonDefaout);
					if (jsonEntity.status == 1 || jsonEntity.status == 4) {
						// The chosen account is stored as default before the reload, so the next
						// default request sends it as oldalipay.
						preference.setAlipayNumber(list.get(positionClick).alipayName);
						preference.setAlipayNumberId(list.get(positionClick).alipayId);
						getAlipayListByNet();
						return;// 进度框留到列表刷新完再关闭
					} else {
						Toast.makeText(AlipayListActivity.this, "设置默认失败",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(AlipayListActivity.this, "请求数据失败",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
			// Reached by every case except a successful default change, which leaves the dialog
			// for the list reload to close.
			dismissProgressDialog();
		}
	};

	/**
	 * Posts user_id to the list URL; the reply arrives as WHAT_LIST_ALIPAY and replaces both list
	 * and adapter.
	 */
	private void getAlipayListByNet() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id", preference.getUserId());
		Http.getHttp(this).httpPost(alipayHanlder, GlobalConstInteger.WHAT_LIST_ALIPAY, map,
				GlobalConstString.URL_GET_LIST_ALIPAY,
				"AlipayListActivity");
		showProgressDialog("");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code 1 reloads the list, whatever the request code.
		if (resultCode == 1) {
			getAlipayListByNet();
		}
	}

	private void ininView() {
		back = (ImageButton) findViewById(R.id.back);
		text_title = (TextView) findViewById(R.id.text_title);
		text_right = (TextView) findViewById(R.id.text_right);
		listview_alipaylist = (MyListView) findViewById(R.id.listview_alipaylist);

		text_title.setText("我的支付宝");
		text_right.setCompoundDrawablesWithIntrinsicBounds(null, null,
				getResources().getDrawable(R.mipmap.money_add), null);
		text_right.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	/**
	 * The default and delete buttons both refuse when isDefault is 1, so the default account can
	 * be neither set again nor deleted. Only in the other case is a request sent and a progress
	 * dialog opened.
	 */
	private void showDialog(final AlipayEntity aliapy) {
		new AlertDialog.Builder(this)
				.setMessage("选择您的操作")
				.setPositiveButton("设为默认",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (aliapy.isDefault == 1) {
									Toast.makeText(AlipayListActivity.this,
											"已是默认", Toast.LENGTH_SHORT).show();
								} else {
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("alipay_id", aliapy.alipayId);
									map.put("user_id", preference.getUserId());
									// The stored default id, updated by the handler after each
									// successful change, goes along as oldalipay.
									map.put("oldalipay",
											preference.getAlipayNumberId());
									Http.getHttp(AlipayListActivity.this)
											.httpPost(
													alipayHanlder,
													GlobalConstInteger.WHAT_DEFAOUT_ALIPAY,
													map,
													GlobalConstString.URL_DEFAULT_NUMBER_ALIPAY,
													"AlipayListActivity");
									showProgressDialog("正在设置");
								}
							}
						}).setNegativeButton("取消", null)
				.setNeutralButton("删除", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (aliapy.isDefault == 1) {
							Toast.makeText(AlipayListActivity.this,
									"默认支付宝，不能删除", Toast.LENGTH_SHORT).show();
						} else {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("id", aliapy.alipayId);
							Http.getHttp(AlipayListActivity.this).httpPost(
									alipayHanlder,
									GlobalConstInteger.WHAT_DELETE_ALIPAY,
									map,
									GlobalConstString.URL_DELETE_ALIPAY,
									"AlipayListActivity");
							showProgressDialog("正在删除");
						}
					}
				}).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Returns result code 1 here and in onBackPressed, the same code this screen's own
			// onActivityResult reloads on.
			setResult(1);
			finish();
			break;
		case R.id.text_right:
			Intent intentToAddAlipay = new Intent(this, BindingActivity.class);
			// false selects Alipay binding, while the bank screen passes true.
			intentToAddAlipay.putExtra("isBindingBank", false);
			//打开Activity 等待返回结果 刷新页面
			startActivityForResult(intentToAddAlipay, 1);
			break;
		}

	}

	@Override
	public void onBackPressed() {
		setResult(1);
		super.onBackPressed();
	}

}
