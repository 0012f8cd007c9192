/*
 * Resets a forgotten password in two round trips. Tapping the code button checks the phone number,
 * remembers it, requests a verification code and starts a 60-second countdown that locks the
 * button. Submit checks the phone, password length, confirmation, code, and that the phone is the
 * one the code was sent to, then posts the reset. Both replies come back through one Handler keyed
 * by message what. After a successful reset the new password is written to Preference and the
 * screen closes.
 */
package com.fenrevio.school.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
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

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton back;// 返回键
	private TextView text_title;// 标题
	private TextView button_code;// 获取验证码
	private EditText edit_tel;// 手机号
	private EditText edit_code;// 验证码
	private EditText edit_password;// 密码
	private EditText edit_password1;// 确认密码
	/**
	 * Set only when a code is requested. Submit rejects any number other than this one.
	 */
	private String phone = "";// 手机号
	/**
	 * Copied from the submit input so the handler can store it after the server confirms the
	 * reset.
	 */
	private String password = "";// 密码
	/**
	 * 60000 ms in total, ticking every 1000 ms.
	 */
	private TimeCount timeCount = new TimeCount(60000, 1000);// 计时器
	/**
	 * Outer-instance reference used by the timer callbacks and the handler.
	 */
	private ForgetPasswordActivity activity = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_passwprd);
		ininView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the countdown so no tick or finish callback runs after the activity is
		// destroyed.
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
		text_title.setText("忘记密码");
		back.setOnClickListener(this);
		button_code.setOnClickListener(this);
		findViewById(R.id.forget_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_code:
			String tell = edit_tel.getText().toString();
			if (StringUtils.Tel(tell)) {
				phone=tell;
				getCode(tell);
				// The countdown starts as soon as the request is sent, whatever the server later
				// replies.
				timeCount.start();
			} else {
				edit_tel.setAnimation(AnimUtils.shake(edit_tel));
				Toast.makeText(ForgetPasswordActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.forget_submit:
			String tel = edit_tel.getText().toString().trim();
			String code = edit_code.getText().toString().trim();
			String password = edit_password.getText().toString().trim();
			String password1 = edit_password1.getText().toString().trim();
			if (!StringUtils.Tel(tel)) {
				Toast.makeText(ForgetPasswordActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				break;
			}
			// Only an empty password or one shorter than 6 characters is rejected here; for
			// example, "abc12" (5 characters) fails.
			if (StringUtils.isEmpty(password) || password.length() < 6) {
				Toast.makeText(ForgetPasswordActivity.this, "请设置6~16位数字、字母组合密码", Toast.LENGTH_SHORT).show();
				break;
			}
			if (!password.equals(password1)) {
				Toast.makeText(ForgetPasswordActivity.this, "两次密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
				break;
			}
			if (StringUtils.isEmpty(code)) {
				Toast.makeText(ForgetPasswordActivity.this, "请输入正确的验证码", Toast.LENGTH_SHORT).show();
				break;
			}
			// Ensures the code being submitted belongs to the number it was requested for.
			if (!tel.equals(phone)) {
				Toast.makeText(ForgetPasswordActivity.this, "不是你获取验证码的手机号", Toast.LENGTH_SHORT).show();
				break;
			}
			// The local variable shadows the field, so "this." is needed to keep the value for the
			// handler.
			this.password=password;
			submitPassword(tel,password,code);
			break;
		case R.id.back:
			finish();
			break;
		}
	}

	/**
	 * 获取验证码
	 * 
	 * @param tell 手机号
	 */
	private void getCode(String tell) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mobile", tell);
		Http.getHttp(this).httpPost(handler, GlobalConstInteger.WHAT_GETCODE, map, GlobalConstString.URL_GETCODE,
				"ForgetPasswordActivity");
	}
	/**
	 *  提交新密码
	 *  
	 * @param tel 手机号
	 * @param password 新密码
	 */
	private void submitPassword(String tel,String password,String code) {
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("username", tel);
		map.put("passwd", password);
		map.put("type", "1");
		map.put("code", code);
		Http.getHttp(this).httpPost(handler, GlobalConstInteger.WHAT_FORGET_PASSWORD, map,
				GlobalConstString.URL_FIND_PASSWORD, "ForgetPasswordActivity");
	}

	/**
	 * Countdown for the code button. Each tick disables the button and shows the seconds left; at
	 * the end the button is re-enabled with resend text. Both callbacks skip view updates once the
	 * activity is finishing.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			if (!activity.isFinishing()) {
				button_code.setText("重新验证");
				button_code.setClickable(true);
				button_code.setTextColor(getResources().getColor(R.color.blue_login1));
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			if (!activity.isFinishing()) {
				button_code.setClickable(false);
				// Integer division drops the remainder; for example, 42500 ms left shows as
				// "42秒重发".
				button_code.setText(millisUntilFinished / 1000 + "秒重发");
				button_code.setTextColor(getResources().getColor(R.color.text_light));
			}
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GlobalConstInteger.WHAT_ERROR:
				Toast.makeText(activity, R.string.netFault, Toast.LENGTH_SHORT).show();
				break;
			case GlobalConstInteger.WHAT_GETCODE:// 请求验证码
				String response = (String) msg.obj;
				try {
					JsonEntity jsonEntity = JsonDispose.getJsonDispose().getBaseJsonEntity(response);
					// Any status other than 1, or a reply that cannot be parsed, reports failure.
					// The countdown keeps running either way.
					if (jsonEntity.status == 1) {
						Toast.makeText(activity, "验证码发送成功", Toast.LENGTH_LONG).show();
					}else {
						Toast.makeText(activity, "验证码发送失败", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(activity, "验证码发送失败", Toast.LENGTH_LONG).show();
				}
				break;
			case GlobalConstInteger.WHAT_FORGET_PASSWORD:// 提交并确认新密码
				String passwordResponse = (String) msg.obj;
				try {
					JsonEntity jsonEntity = JsonDispose.getJsonDispose().getBaseJsonEntity(passwordResponse);
					// Success stores the new password locally and closes the screen. Any other
					// status keeps the form open so the user can retry.
					if (jsonEntity.status == 1) {
						Toast.makeText(activity, "设置密码成功", Toast.LENGTH_LONG).show();
						Preference.getPreference(ForgetPasswordActivity.this).setPassword(password);
						finish();
					}else {
						Toast.makeText(activity, "设置密码失败", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(activity, "设置密码失败", Toast.LENGTH_LONG).show();
				}
				break;
			}
		};
	};
}
