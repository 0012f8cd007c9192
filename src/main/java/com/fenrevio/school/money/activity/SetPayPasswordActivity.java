/*
 * Sets the payment password through a dialog that opens as soon as the screen starts. The password
 * view calls onSurePay with the typed password, which is kept in payPassword and posted to the
 * server. The handler checks the JSON status, and on 1 it dismisses the dialog, saves the password
 * in Preference and finishes. An OnDismissListener finishes the activity whenever the dialog is
 * dismissed.
 */
package com.fenrevio.school.money.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import com.fenrevio.school.view.payui.DialogWidgetSet;
import com.fenrevio.school.view.payui.PayPasswordViewSet;

import java.util.HashMap;

import org.json.JSONException;

public class SetPayPasswordActivity extends BaseActivity {
	
	private Preference preference = Preference.getPreference(this);

	private DialogWidgetSet dialogWidgetSet;
	
	/**
	 * Kept so the handler can store the same password locally after the server confirms it.
	 */
	private String payPassword = ""; //支付密码
	
	
	int times = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_set_pay_password);
		
		((TextView) findViewById(R.id.text_title)).setText("支付密码");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		
		// showDialog must come first, because it creates the dialogWidgetSet that the dismiss
		// listener is attached to.
		showDialog();
		dialogWidgetSet.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
	}
	
	
	private void showDialog() {
		dialogWidgetSet = new DialogWidgetSet(this, getDecorViewDialog());
		dialogWidgetSet.show();
	}
	
	
	protected View getDecorViewDialog() {
		PayPasswordViewSet viewSet = PayPasswordViewSet.getInstance("", this,	new PayPasswordViewSet.OnPayListener() {

				@Override
				public void onSurePay(String password) {
					payPassword = password;
					
					submitPayPassword(password);
				
					Toast.makeText(SetPayPasswordActivity.this, "正在提交", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onCancelPay() {
						// The field is cleared after dismissing; the success path in the handler
						// dismisses it as well.
						dialogWidgetSet.dismiss();
						dialogWidgetSet = null;
						Toast.makeText(getApplicationContext(), "设置取消", Toast.LENGTH_SHORT).show();
				}
			});
		return viewSet.getView();
	}
	

	private void submitPayPassword(String payPasswd) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id", Preference.getPreference(this).getUserId());
		map.put("pay_passwd", payPasswd);
		

		Http.getHttp(this).httpPost(
				handler,
				GlobalConstInteger.WHAT_SET_PAYPASSWORD,
				map, GlobalConstString.URL_SET_PAY_PASSWORD,
				"SetPayPasswordActivity");

	}	
	
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GlobalConstInteger.WHAT_ERROR:
				// A network error leaves the dialog open, so the user can submit again.
				Toast.makeText(SetPayPasswordActivity.this, R.string.netFault, Toast.LENGTH_SHORT).show();
				break;
			case GlobalConstInteger.WHAT_SET_PAYPASSWORD:
				String result = (String) msg.obj;
				try {
					JsonEntity jsonentity = JsonDispose.getJsonDispose().getBaseJsonEntity(result);
					// Only status 1 counts as success; any other status keeps the dialog open and
					// the local password unchanged.
					if(jsonentity.status ==1){
						dialogWidgetSet.dismiss();
						dialogWidgetSet = null;
						Toast.makeText(getApplicationContext(), "设置成功", Toast.LENGTH_SHORT).show();
						preference.setPayPassword(payPassword); 
						finish();
					}else{
						Toast.makeText(getApplicationContext(), "设置失败，请检查后重试", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), "设置失败，请检查后重试", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
				break;
			}
		}
	};

}
