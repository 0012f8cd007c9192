/*
 * Changes a logged-in user's login password. onClick checks the three fields, keeps the new
 * password in a field and posts the user id with the old and new passwords. The handler gets the
 * server reply on the main thread; on status 1 it saves the new password to Preference and closes
 * the screen. The password field carries the value from the click to that asynchronous reply.
 */
package com.fenrevio.school.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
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

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener{
	private ImageButton back;//返回键
	private TextView text_title;//标题
	/**
	 * Set only after validation passes, just before the request is sent, and read by the handler
	 * on success.
	 */
	private String password = "";//密码
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		ininView();
	}
	private void ininView() {
		back=(ImageButton) findViewById(R.id.back);
		text_title=(TextView) findViewById(R.id.text_title);
		text_title.setText("修改登录密码");
		back.setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			// All three inputs are trimmed, so a field holding only spaces counts as empty.
			String old=((TextView)findViewById(R.id.oldpassword)).getText().toString().trim();
			String newpass=((TextView)findViewById(R.id.newpassword)).getText().toString().trim();
			String newpass2=((TextView)findViewById(R.id.newpassword1)).getText().toString().trim();
			if (StringUtils.isEmpty(old)||StringUtils.isEmpty(newpass)||StringUtils.isEmpty(newpass2)) {
				Toast.makeText(ChangePasswordActivity.this, "请填写全部信息",
						Toast.LENGTH_SHORT).show();
				// Leaving the switch here means no request is sent.
				break;
			}
			// For example, "abc123" and "abc124" are rejected here before any network call.
			if (!newpass.equals(newpass2)) {
				Toast.makeText(ChangePasswordActivity.this, "新密码两次输入不一样\n请检查后重新填写",
						Toast.LENGTH_SHORT).show();
				break;
			}
			password=newpass;
			submitnNewPassword(old,newpass);
			break;
		case R.id.back:
			finish();
			break;
		}
	}
	private void submitnNewPassword(String old,String newpass) {
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("user_id",Preference.getPreference(this).getUserId());
		map.put("passwd",old);
		map.put("newpasswd",newpass);
		// The reply reaches handler as WHAT_CHANGE_PASSWORD; network failure is handled there as
		// WHAT_ERROR.
		Http.getHttp(this).httpPost(handler, GlobalConstInteger.WHAT_CHANGE_PASSWORD, map,
				GlobalConstString.URL_CHANGE_PASSWORD, "ChangePasswordActivity");
	}
	private Handler handler =new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GlobalConstInteger.WHAT_ERROR:
				Toast.makeText(ChangePasswordActivity.this, R.string.netFault, Toast.LENGTH_SHORT).show();
				break;
			case GlobalConstInteger.WHAT_CHANGE_PASSWORD:
					String json = (String) msg.obj;
					try {
						JsonEntity entity = JsonDispose.getJsonDispose().getBaseJsonEntity(json);
						// Status 1 means success and 3 means the old password was wrong. Any other
						// status shows nothing and leaves the screen open.
						if (entity.status==1) {
							Toast.makeText(ChangePasswordActivity.this, "修改密码成功", Toast.LENGTH_SHORT).show();
							// Updates the locally stored password so it matches the one just
							// accepted.
							Preference.getPreference(ChangePasswordActivity.this).setPassword(password);
							finish();
						}else if (entity.status==3) {
							Toast.makeText(ChangePasswordActivity.this, "旧密码错误，请重新输入\n若忘记旧密码，请选择忘记密码", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(ChangePasswordActivity.this, "修改密码失败，请稍微重试", Toast.LENGTH_SHORT).show();
					}
				break;
			}
		};
	};
}
