/*
 * Lets the user invite a friend by phone number, either typed in or picked through
 * ContactsActivity, whose "phone" extra fills the edit field. Tapping the invite button checks the
 * number with StringUtils.Tel, posts it along with the user id, and shows a progress dialog. The
 * handler then reads the reply's status: 1 is success and closes the screen, 3 means the friend is
 * already registered, and any other value is reported as a failure.
 */
package com.fenrevio.school.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrevio.school.R;
import com.fenrevio.school.dispose.JsonDispose;
import com.fenrevio.school.dispose.Preference;
import com.fenrevio.school.dispose.http.Http;
import com.fenrevio.school.entity.JsonEntity;
import com.fenrevio.school.utils.GlobalConstInteger;
import com.fenrevio.school.utils.StringUtils;

import java.util.HashMap;

import org.json.JSONException;

public class InviteActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton back;
	private TextView text_title;
	private TextView text_right;
	private EditText edit_invite;
	
	/**
	 * Request code for ContactsActivity, matched in onActivityResult.
	 */
	private final int PICK_CONTACT = 10;//获取通讯录的标记值
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite);
		
		initView();
	}
	
	private void initView() {
		back = (ImageButton) findViewById(R.id.back);
		text_title = (TextView) findViewById(R.id.text_title);
		text_right = (TextView) findViewById(R.id.text_right);
		edit_invite = (EditText) findViewById(R.id.edit_invite);
		
		text_title.setText("邀请好友");
		text_right.setText("分享");
		
		findViewById(R.id.button_invite).setOnClickListener(this);
		findViewById(R.id.get_phone).setOnClickListener(this);
		text_right.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.get_phone:
			startActivityForResult(new Intent(InviteActivity.this, ContactsActivity.class), PICK_CONTACT);
			break;
		case R.id.button_invite:
			// Spaces are trimmed before the check, so a number typed with surrounding spaces still
			// passes.
			String phone = edit_invite.getText().toString().trim();
			// On an invalid number the method returns before any request is sent or any dialog is
			// shown.
			if(!StringUtils.Tel(phone)) {
				Toast.makeText(InviteActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				return;
			}
			
			HashMap<String, String> map = new HashMap<>();
			map.put("user_id", Preference.getPreference(InviteActivity.this).getUserId());
			map.put("friend_tel", phone);
			// The reply arrives in handler as WHAT_INVITE_FRIEND. Network failures arrive as WHAT_ERROR.
			Http.getHttp(this).httpPost(handler, GlobalConstInteger.WHAT_INVITE_FRIEND, map, "http://203.0.113.1/index.php?g=Hpp&m=PersonalCenter&a=invitation", "InviteActivity");
			// Shown after the request is posted and dismissed by the handler on any reply.
			showProgressDialog("正在提交邀请");
			break;
		case R.id.text_right:
			Toast.makeText(InviteActivity.this, "分享", Toast.LENGTH_SHORT).show();
			break;
		}
		
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {
			case GlobalConstInteger.WHAT_ERROR:
				Toast.makeText(InviteActivity.this, R.string.netFault, Toast.LENGTH_SHORT).show();
				break;
			case GlobalConstInteger.WHAT_INVITE_FRIEND:
				String result = (String) msg.obj;
				// The raw reply text is shown before it is parsed, followed by the outcome toast.
				Toast.makeText(InviteActivity.this, result, Toast.LENGTH_LONG).show();
				try {
					JsonEntity entity = JsonDispose.getJsonDispose().getBaseJsonEntity(result);
					// Only status 1 closes the screen. With 3 or any other status the user stays
					// and can try another number.
					if(entity.status == 1) 
						{
						Toast.makeText(InviteActivity.this, "邀请好友成功", Toast.LENGTH_SHORT).show();
						finish();
						}
					else if(entity.status == 3) Toast.makeText(InviteActivity.this, "您的好友已注册", Toast.LENGTH_SHORT).show();
					else Toast.makeText(InviteActivity.this, "邀请好友失败", Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(InviteActivity.this, "邀请好友失败，请稍后重试", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			// Runs for every message, including after finish() on success.
			dismissProgressDialog();
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result with no Intent is ignored. The picked number is written into the field and is
		// only validated when the invite button is tapped.
		if(requestCode == PICK_CONTACT && data != null) {
			edit_invite.setText(data.getStringExtra("phone"));
		}
	}
}
