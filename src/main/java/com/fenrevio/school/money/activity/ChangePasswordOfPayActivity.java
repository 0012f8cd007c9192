/*
 * Changes the pay password. It needs the old password and the new one typed twice and matching,
 * then posts old and new with the stored user id. The new value is held in password between the
 * click and the reply. Only when the server returns status 1 is it written to Preference and the
 * screen closed. Status 5 reports a wrong old password.
 */
package com.fenrevio.school.money.activity;

import android.os.Bundle;
import android.os.Handler;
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

/**
 * 
 * 更改支付密码
 *
 */
public class ChangePasswordOfPayActivity extends BaseActivity implements View.OnClickListener{

	private ImageButton back;
	private TextView text_title;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password_of_pay);
		ininView();
	}
	
	private void ininView(){
		back = (ImageButton) findViewById(R.id.back);
		text_title = (TextView) findViewById(R.id.text_title);
		
		text_title.setText("更改支付密码");
		back.setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.submit:
			// The fields are looked up on each click and trimmed, so leading or trailing spaces
			// never become part of a password.
			String old = ((TextView)findViewById(R.id.oldpassword)).getText().toString().trim();
			String newpassword = ((TextView)findViewById(R.id.newpassword)).getText().toString().trim();
			String newpassword1 = ((TextView)findViewById(R.id.newpassword1)).getText().toString().trim();
			// All three must be non-empty before the two new entries are compared.
			if(StringUtils.isEmpty(old) || StringUtils.isEmpty(newpassword) || StringUtils.isEmpty(newpassword1)){
				Toast.makeText(this, "请填写全部信息", Toast.LENGTH_SHORT).show();
			}else if(!newpassword.equals(newpassword1)){
				Toast.makeText(this, "新密码两次输入不一样\n请检查后重新填写", Toast.LENGTH_SHORT).show();
			}else {
				// Saved before posting because the handler writes it to Preference only once the
				// reply succeeds. A second submit before the reply replaces it.
				password = newpassword;
				submitnNewPassword(old, newpassword);
			}
			break;
		}
	}
	
	private void submitnNewPassword(String oldPassword,String newPassword){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id", Preference.getPreference(this).getUserId());
		map.put("oldpass", oldPassword);
		map.put("pay_pass", newPassword);
		// The old value goes under "oldpass" and the new one under "pay_pass"; the
		// WHAT_CHAGNE_PAYPASSWORD tag routes the reply.
		Http.getHttp(this).httpPost(handler, GlobalConstInteger.WHAT_CHAGNE_PAYPASSWORD, map, GlobalConstString.URL_CHANGE_PAY_PASSWORD,"ChangePasswordOfPayActivity");
		showProgressDialog("正在修改密码");
	}
	
	/**
	 * Field order has no effect on access. This holds the last submitted new password for the
	 * handler to persist.
	 */
	private String password = "";

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GlobalConstInteger.WHAT_CHAGNE_PAYPASSWORD:
				String response = (String) msg.obj;
				try {
					JsonEntity jsonEntity = JsonDispose.getJsonDispose().getBaseJsonEntity(response);
					// Status 1 saves and closes, and status 5 asks for the old password again. Any
					// other status shows no message, and only the dialog is dismissed.
					if (jsonEntity.status == 1) {
						Toast.makeText(ChangePasswordOfPayActivity.this, "修改支付密码成功", Toast.LENGTH_SHORT).show();
						Preference.getPreference(ChangePasswordOfPayActivity.this).setPayPassword(password);
						ChangePasswordOfPayActivity.this.finish();
					} else if (jsonEntity.status == 5) {
						Toast.makeText(ChangePasswordOfPayActivity.this, "旧密码错误，请重新输入\n若忘记旧密码，请重置密码", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(ChangePasswordOfPayActivity.this, "修改密码失败，请稍微重试", Toast.LENGTH_SHORT).show();
				}
				break;
			case GlobalConstInteger.WHAT_ERROR:
				Toast.makeText(ChangePasswordOfPayActivity.this, R.string.netFault, Toast.LENGTH_SHORT).show();
				break;
			}
			// Dismissed after each message, whichever branch ran.
			dismissProgressDialog();
		};
	};
	
	
}
