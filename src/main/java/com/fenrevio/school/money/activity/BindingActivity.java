/*
 * Lets the user bind either a bank card or an Alipay account, showing one form chosen by the
 * boolean "isBindingBank" intent extra. Submitting checks the visible form, posts its fields with
 * the stored user id through Http and shows a progress dialog. The reply comes back to handler as
 * a message tagged with that request's what code. A server status of 1 sets result code 1 and
 * finishes the screen. The bank name is picked in ShowBankActivity and returned in the "bank"
 * extra.
 */
package com.fenrevio.school.money.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrevio.school.R;
import com.fenrevio.school.activity.BaseActivity;
import com.fenrevio.school.dispose.JsonDispose;
import com.fenrevio.school.dispose.Preference;
import com.fenrevio.school.dispose.http.Http;
import com.fenrevio.school.entity.JsonEntity;
import com.fenrevio.school.utils.GlobalConstInteger;
import com.fenrevio.school.utils.GlobalConstString;
import com.fenrevio.school.utils.StringUtils;

import java.util.HashMap;

import org.json.JSONException;

/**
 * 
 * 绑定支付宝或银行卡
 * 
 * 
 */
public class BindingActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Stays false, meaning Alipay, until inintView overwrites it from the intent; it then picks
	 * both the visible layout and which add method the submit button calls.
	 */
	private boolean isBindingBank = false;// 是否绑定银行卡

	private ImageButton back;
	private TextView text_title;
	private LinearLayout layout_bindingbank, layout_bindingalipay;

	private EditText bank_username, bank_number;
	private TextView bank_bankname;
	private EditText alipay_username, alipaynumber;

	private Preference preference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binding);
		inintView();
		// Must run after inintView, which finds the two layouts and sets the flag from the intent;
		// called earlier, it would hit unset views.
		showSelectLayout(isBindingBank);
	}

	private void inintView() {
		back = (ImageButton) findViewById(R.id.back);
		text_title = (TextView) findViewById(R.id.text_title);
		layout_bindingbank = (LinearLayout) findViewById(R.id.layout_bindingbank);
		layout_bindingalipay = (LinearLayout) findViewById(R.id.layout_bindingalipay);

		bank_username = (EditText) findViewById(R.id.bank_username);
		bank_number = (EditText) findViewById(R.id.bank_number);
		alipay_username = (EditText) findViewById(R.id.alipay_username);
		alipaynumber = (EditText) findViewById(R.id.alipaynumber);

		bank_bankname = (TextView) findViewById(R.id.bank_bankname);

		// A missing extra gives false, so the screen falls back to Alipay mode.
		isBindingBank = getIntent().getBooleanExtra("isBindingBank", false);
		if (isBindingBank) {
			text_title.setText("绑定银行卡");
		} else {
			text_title.setText("绑定支付宝");
		}
		back.setOnClickListener(this);
		bank_bankname.setOnClickListener(this);
		findViewById(R.id.binding_submit).setOnClickListener(this);

		preference = Preference.getPreference(this);
		// Both name fields start with the stored user name, so whichever form is shown is
		// prefilled and can still be edited.
		bank_username.setText(preference.getUserName());
		alipay_username.setText(preference.getUserName());
	}

	private void showSelectLayout(boolean isBindingBank) {
		if (isBindingBank) {
			layout_bindingbank.setVisibility(View.VISIBLE);
			layout_bindingalipay.setVisibility(View.GONE);
		} else {
			layout_bindingbank.setVisibility(View.GONE);
			layout_bindingalipay.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 is acted on, and requestCode is not checked; that case needs a
		// non-null data Intent. A cancelled pick returns 0 and leaves the current bank name as it
		// was.
		if (resultCode == 1) {
			bank_bankname.setText(data.getStringExtra("bank"));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.bank_bankname:
			// Request code 0 is never inspected; the choice comes back through onActivityResult.
			startActivityForResult(new Intent(this, ShowBankActivity.class), 0);
			break;
		case R.id.binding_submit:
			if (isBindingBank) {
				addBank();
			} else {
				addAlipay();
			}
			break;
		}
	}

	/**
	 * 绑定银行卡
	 */
	private void addBank() {
		String username = bank_username.getText().toString().trim();
		String banknumber = bank_number.getText().toString().trim();
		String banktype = bank_bankname.getText().toString().trim();
		// Checks run in order and the first failure only shows a toast, with nothing sent. The
		// card number must be 16 or 19 characters before checkBankCard runs, so a 17-character
		// number is rejected by length alone.
		if (StringUtils.isEmpty(username)) {
			Toast.makeText(this, "请输入您的姓名", Toast.LENGTH_SHORT).show();
		} else if (StringUtils.isEmpty(banknumber)
				|| !(banknumber.length() == 16 || banknumber.length() == 19)) {
			Toast.makeText(this, "请输入正确的银行卡号", Toast.LENGTH_SHORT).show();
		} else if (!StringUtils.checkBankCard(banknumber)) {
			Toast.makeText(this, "请输入正确的银行卡号", Toast.LENGTH_SHORT).show();
		} else if (StringUtils.isEmpty(banktype)) {
			Toast.makeText(this, "请选择开户行", Toast.LENGTH_SHORT).show();
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("user_id", preference.getUserId());
			map.put("name", username);
			map.put("bank_name", banktype);
			map.put("bank_number", banknumber);

			// The WHAT_BINDING_BANK tag routes the reply to the bank case in handler, which also
			// dismisses the dialog shown next.
			Http.getHttp(this).httpPost(handler, GlobalConstInteger.WHAT_BINDING_BANK, map,
					GlobalConstString.URL_ADD_BANK, "BindingActivity");
			showProgressDialog("正在绑定银行卡");
		}
	}

	/**
	 * 绑定支付宝
	 */
	private void addAlipay() {
		// Only emptiness is checked here; the account text gets no format check.
		String username = alipay_username.getText().toString().trim();
		String alipay = alipaynumber.getText().toString().trim();
		if (StringUtils.isEmpty(username)) {
			Toast.makeText(this, "请输入您的姓名", Toast.LENGTH_SHORT).show();
		} else if (StringUtils.isEmpty(alipay)) {
			Toast.makeText(this, "请输入正确的支付宝账号", Toast.LENGTH_SHORT).show();
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("user_id", preference.getUserId());
			map.put("name", username);
			map.put("alipay", alipay);

			Http.getHttp(this).httpPost(handler, GlobalConstInteger.WHAT_BINDING_ALIPAY, map,
					GlobalConstString.URL_ADD_ALIPAY, "BindingActivity");
			showProgressDialog("正在绑定支付宝");
		}
	}

	/**
	 * Uses the no-argument constructor, so messages are delivered on the looper of the thread that
	 * builds the activity. Each case parses msg.obj as a JSON string.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GlobalConstInteger.WHAT_BINDING_BANK:
				String json = (String) msg.obj;
				try {
					JsonEntity jsonEntity = JsonDispose.getJsonDispose()
							.getBaseJsonEntity(json);
					// Status 1 counts as success, and setResult(1) tells the screen that started
					// this one that binding worked. Any other status, or a JSON parse failure,
					// shows the retry toast and keeps the form open.
					if (jsonEntity.status == 1) {
						Toast.makeText(BindingActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
						setResult(1);
						finish();
					} else {
						Toast.makeText(BindingActivity.this, "绑定出错，请重试", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(BindingActivity.this, "绑定出错，请重试", Toast.LENGTH_SHORT).show();
				}
				break;
			case GlobalConstInteger.WHAT_BINDING_ALIPAY:
				json = (String) msg.obj;
				try {
					JsonEntity jsonEntity = JsonDispose.getJsonDispose()
							.getBaseJsonEntity(json);
					if (jsonEntity.status == 1) {
						Toast.makeText(BindingActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
						setResult(1);
						finish();
					} else {
						Toast.makeText(BindingActivity.this, "绑定出错，请重试", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(BindingActivity.this, "绑定出错，请重试", Toast.LENGTH_SHORT).show();
				}
				break;
			// Reported failures arrive under WHAT_ERROR with no payload to parse.
			case GlobalConstInteger.WHAT_ERROR:
				Toast.makeText(BindingActivity.this, "绑定出错，请重试", Toast.LENGTH_SHORT).show();
				break;
			}
			// Runs after every message, including what codes not listed above, so the dialog never
			// outlives a reply.
			dismissProgressDialog();
		};
	};
}
