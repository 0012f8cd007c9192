/*
 * Lets the user send a reminder note to the company whose id arrives in the intent extra
 * companyid. A live counter shows the note's length. Submitting posts the user id, company id and
 * note, then opens a progress dialog. The handler reports the result and closes that dialog.
 */
package com.fenrevio.school.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrevio.school.R;
import com.fenrevio.school.dispose.JsonDispose;
import com.fenrevio.school.dispose.Preference;
import com.fenrevio.school.dispose.http.Http;
import com.fenrevio.school.entity.JsonEntity;
import com.fenrevio.school.utils.GlobalConstInteger;
import com.fenrevio.school.utils.GlobalConstString;

import java.util.HashMap;

import org.json.JSONException;

public class WarnActivity extends BaseActivity implements View.OnClickListener {
	private TextView text_title, warn_number;
	private EditText warn_text;
	private String companyId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_warn);
		text_title = (TextView) findViewById(R.id.text_title);
		warn_number = (TextView) findViewById(R.id.warn_number);
		warn_text = (EditText) findViewById(R.id.warn_text);
		text_title.setText("提醒企业");
		companyId = getIntent().getStringExtra("companyid");
		// The counter shows the raw length, spaces included, over 120. For example, typing "abc"
		// shows 3/120字.
		warn_text.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				warn_number.setText(s.length() + "/120字");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.warn_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.warn_submit:
			// Trimming first means a note of only spaces counts as empty: it gets a toast, no
			// request is sent and no dialog is opened.
			String remind_comment = warn_text.getText().toString().trim();
			if (remind_comment.length() == 0) {
				Toast.makeText(this, "写点什么吧", Toast.LENGTH_SHORT).show();
				return;
			}
			submitWarn(remind_comment);
			break;
		default:
			break;
		}
	}

	private void submitWarn(String remind_comment) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id", Preference.getPreference(this).getUserId());
		map.put("company_id", companyId);
		map.put("remind_comment", remind_comment);
		// The request is posted before the dialog is shown. handler expects the reply as
		// WHAT_WARN, or WHAT_ERROR when the request fails.
		Http.getHttp(this).httpPost(handler, GlobalConstInteger.WHAT_WARN, map,
				GlobalConstString.URL_REMIND_COMPANY,
				"");// 提醒企业
		showProgressDialog("正在提交");
	}


	/**
	 * Status 1 is the only success: it shows a toast and closes the screen. Any other status, a
	 * parse failure or a request error shows a failure toast. Every message, including unknown
	 * codes, ends by closing the progress dialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GlobalConstInteger.WHAT_WARN:
				String msg_str = (String) msg.obj;
				try {
					JsonEntity entity = JsonDispose.getJsonDispose()
							.getBaseJsonEntity(msg_str);
					if (entity.status == 1) {
						Toast.makeText(WarnActivity.this, "提醒企业成功",
								Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(WarnActivity.this,
								"提醒企业失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// 解析失败
					Toast.makeText(WarnActivity.this, "数据请求失败，请检查网络",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case GlobalConstInteger.WHAT_ERROR:
				// 请求失败
				Toast.makeText(WarnActivity.this, "数据请求失败，请检查网络",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			dismissProgressDialog();
		}
	};
}
