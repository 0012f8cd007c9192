/*
 * Resets the pay password using an SMS code. Requesting a code sends the phone number and starts a
 * 60-second countdown that keeps the code button disabled. Submit then needs a matching phone, a
 * 6-character password typed twice, and the code. The number that requested the code is kept in
 * phone and must match the number at submit. On status 1 the new password is stored in Preference
 * and the screen closes. The countdown is cancelled when the activity is destroyed.
 */
package com.fenrevio.school.money.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrevio.school.R;
import com.fenrevio.school.activity.BaseActivity;
import com.fenrevio.school.dispose.JsonDispose;
import com.fenrevio.school.dispose.Preference;
import com.fenrevio.school.dispose.http.Http;
import com.fenrevio.school.entity.JsonEntity;
import com.fenrevio.school.utils.AnimUtils;
import com.fenrevio.school.utils.GlobalConstInteger;
import com.fenrevio.school.utils.GlobalConstString;
import com.fenrevio.school.utils.StringUtils;

import java.util.HashMap;

import org.json.JSONException;

/**
 * 
 * 忘记支付密码
 * 
 * 
 */
public class ForgetPasswordOfPayActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageButton back;
	private TextView text_title;

	private TextView button_code;
	private EditText edit_tel, edit_code, edit_password, edit_password1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password_of_pay);
		ininView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so no more ticks touch the views of a destroyed screen.
		timeCount.cancel();
	}

	private void ininView() {
		back = (ImageButton) findViewById(R.id.back);
		text_title = (TextView) findViewById(R.id.text_title);
		button_code = (TextView) findViewById(R.id.button_code);
		edit_tel = (EditText) findViewById(R.id.edit_tel);
		edit_code = (EditText) findViewById(R.id.edit_code);
		edit_password = (EditText) findViewById(R.id.edit_password);
		edit_password1 = (EditText) findViewById(R.id.edit_password1);

		text_title.setText("忘记支付密码");
		back.setOnClickListener(this);
		button_code.setOnClickListener(this);
		findViewById(R.id.forget_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.button_code:
			// Read without trim, while the submit branch trims before comparing with phone.
			String tell = edit_tel.getText().toString();
			if (StringUtils.Tel(tell)) {
				// The number that received the code is kept and later sent with the reset, so an
				// edited field cannot change which phone the code is checked against.
				phone = tell;
				getCode(tell);
				// The countdown starts as soon as the request is posted, whatever the reply turns
				// out to be.
				timeCount.start();
			} else {
				edit_tel.setAnimation(AnimUtils.shake(edit_tel));
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.forget_submit:
			String tel = edit_tel.getText().toString().trim();
			String code = edit_code.getText().toString().trim();
			String password = edit_password.getText().toString().trim();
			String password1 = edit_password1.getText().toString().trim();
			if (!StringUtils.Tel(tel)) {
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			} else if (StringUtils.isEmpty(password) || password.length() != 6) {
				Toast.makeText(this, "支付密码只能为6位的数字", Toast.LENGTH_SHORT)
						.show();
			} else if (!password.equals(password1)) {
				Toast.makeText(this, "两次密码不一致，请重新输入", Toast.LENGTH_SHORT)
						.show();
			} else if (StringUtils.isEmpty(code)) {
				Toast.makeText(this, "请输入正确的验证码", Toast.LENGTH_SHORT).show();
			} else if (!tel.equals(phone)) {
				Toast.makeText(this, "不是你获取验证码的手机号", Toast.LENGTH_SHORT).show();
			} else {
				// Kept for the handler, which saves it to Preference only after the server accepts
				// the reset.
				this.password = password;
				submitPayPassword(password, code);
			}
			break;
		}
	}

	/**
	 * Runs 60,000 ms with 1,000 ms ticks. onTick shows whole seconds left by integer division,
	 * e.g. 59,400 ms shows 59.
	 */
	private TimeCount timeCount = new TimeCount(60 * 1000, 1000);
	private String phone = "";
	private String password = "";
	/**
	 * Lets the inner timer ask whether the screen is finishing before it updates views.
	 */
	private ForgetPasswordOfPayActivity activity = this;

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Skips the view changes once the activity is finishing; otherwise it re-enables the
			// button for a new request.
			if (!activity.isFinishing()) {
				button_code.setText("重新验证");
				button_code.setClickable(true);
				button_code.setTextColor(getResources().getColor(
						R.color.blue_login1));
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			if (!activity.isFinishing()) {
				// The button stays unclickable for the whole countdown, and only onFinish turns it
				// back on.
				button_code.setClickable(false);
				button_code.setText(millisUntilFinished / 1000 + "秒重发");
				button_code.setTextColor(getResources().getColor(
						R.color.text_light));
			}
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String response;
			JsonEntity jsonEntity;
			switch (msg.what) {
			// getCode shows no progress dialog, so the dismiss call after this reply does nothing
			// visible.
			case GlobalConstInteger.WHAT_GETCODE:
				response = (String) msg.obj;
				try {
					jsonEntity = JsonDispose.getJsonDispose()
							.getBaseJsonEntity(response);
					if (jsonEntity.status == 1) {
						Toast.makeText(ForgetPasswordOfPayActivity.this,
								"验证码发送成功", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(ForgetPasswordOfPayActivity.this,
								"验证码发送失败", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(ForgetPasswordOfPayActivity.this,
							"验证码发送失败", Toast.LENGTH_LONG).show();
				}
				break;
			case GlobalConstInteger.WHAT_FORGET_PAYPASSWORD:
				response = (String) msg.obj;
				try {
					jsonEntity = JsonDispose.getJsonDispose()
							.getBaseJsonEntity(response);
					if (jsonEntity.status == 1) {
						Toast.makeText(ForgetPasswordOfPayActivity.this,
								"设置支付密码成功", Toast.LENGTH_LONG).show();
						Preference.getPreference(ForgetPasswordOfPayActivity.this).setPayPassword(password);
						ForgetPasswordOfPayActivity.this.finish();
					} else {
						Toast.makeText(ForgetPasswordOfPayActivity.this,
								"设置支付密码失败", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(ForgetPasswordOfPayActivity.this,
							"设置支付密码失败", Toast.LENGTH_LONG).show();
				}
				break;
			case GlobalConstInteger.WHAT_ERROR:
				Toast.makeText(ForgetPasswordOfPayActivity.this,
						R.string.netFault, Toast.LENGTH_SHORT).show();
				break;
			}
			// Called after every message, so the reset dialog closes on success, failure or error.
			dismissProgressDialog();
		};
	};

	/**
	 * Sends only the number and shows no dialog; the countdown alone signals that a request is
	 * pending.
	 */
	private void getCode(String telNumber) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mobile", telNumber);

		Http.getHttp(this).httpPost(handler, GlobalConstInteger.WHAT_GETCODE, map, GlobalConstString.URL_GETCODE,
				"ForgetPasswordOfPayActivity");
	}

	private void submitPayPassword(String password, String code) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id", Preference.getPreference(this).getUserId());
		// The reset sends "pay_passwd" together with the remembered phone and the code, and the
		// WHAT_FORGET_PAYPASSWORD tag routes the reply.
		map.put("pay_passwd", password);
		map.put("mobile", phone);
		map.put("code", code);
		Http.getHttp(this).httpPost(handler, GlobalConstInteger.WHAT_FORGET_PAYPASSWORD, map,
				GlobalConstString.URL_FORGET_PAY_PASSWORD, "ForgetPasswordOfPayActivity");
		showProgressDialog("正在重置支付密码");
	}
}
