/*
 * Lists the user's bound Alipay accounts and returns the one that is tapped to the caller.
 * onCreate posts a request, and its reply reaches alipayHanlder, which parses it and installs a
 * fresh adapter. Tapping a row sets result code 1 with the account name and id, then finishes. The
 * title bar's right button opens BindingActivity, and when that screen returns result code 1 the
 * list is loaded again.
 */
package com.fenrevio.school.money.activity;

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
import com.fenrevio.school.dispose.Preference;
import com.fenrevio.school.dispose.http.Http;
import com.fenrevio.school.money.MoneyDispose;
import com.fenrevio.school.money.adapter.AlipayListAdapter;
import com.fenrevio.school.money.entity.AlipayEntity;
import com.fenrevio.school.utils.GlobalConstInteger;
import com.fenrevio.school.utils.GlobalConstString;
import com.fenrevio.school.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class SelectAlipayActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton back;      //返回按钮
	private TextView text_title;   //标题文字
	private MyListView listview_alipaylist;
	/**
	 * Replaced as a whole on each successful reply; null until the first reply parses.
	 */
	private ArrayList<AlipayEntity> list;
	private AlipayListAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_alipay);
		initView();
		getAlipayListByNet();
		
		//listview条状监听
		listview_alipaylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The cast depends on the adapter returning AlipayEntity items from
				// getItemAtPosition.
				AlipayEntity alipay = (AlipayEntity) parent.getItemAtPosition(position);
				Intent intent=new Intent();
				intent.putExtra("alipay", alipay.alipayName);
				intent.putExtra("alipayId", alipay.alipayId);
				// The caller reads result code 1 with the "alipay" and "alipayId" extras.
				setResult(1, intent);
				finish();
			}

        });
		

	}
	private void initView() {
		back=(ImageButton) findViewById(R.id.back);
		text_title=(TextView) findViewById(R.id.text_title);
		listview_alipaylist=(MyListView) findViewById(R.id.listview_ali);
		
		text_title.setText("我的支付宝");
		
		back.setOnClickListener(this);
		findViewById(R.id.text_right).setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is checked; any activity started from here that returns 1 triggers a
		// reload, whatever its request code.
		if (resultCode == 1) {
			getAlipayListByNet();
		}
	}

	private Handler alipayHanlder = new Handler() {
		 @Override
               public void handleMessage(Message msg) {
                       super.handleMessage(msg);
                       switch (msg.what) {
                       case GlobalConstInteger.WHAT_ERROR:

                           Toast.makeText(SelectAlipayActivity.this,
                                           "请求数据失败", Toast.LENGTH_SHORT).show();

                           break;
                       case GlobalConstInteger.WHAT_LIST_ALIPAY:
                           String result = (String) msg.obj;
                           try {
                           	// An empty list still gets a new adapter, so old rows disappear, and a
                           	// hint toast is shown; a null result keeps the previous adapter and
                           	// reports failure.
                           	list = MoneyDispose.getAlipayListByJson(result);
                           	if (list != null) {
                           		if(list.size()==0){
                           			Toast.makeText(SelectAlipayActivity.this, "你还没有绑定支付宝，快去绑定吧~", Toast.LENGTH_SHORT).show();
								}
                           		adapter = new AlipayListAdapter(list, SelectAlipayActivity.this);
                           		listview_alipaylist.setAdapter(adapter);
							}else{
								Toast.makeText(SelectAlipayActivity.this, "请求数据失败", Toast.LENGTH_SHORT).show();
							}	
							
						} catch (JSONException e) {
							e.printStackTrace();	
							Toast.makeText(SelectAlipayActivity.this, "请求数据失败", Toast.LENGTH_SHORT).show();
						}
                           		
                           
                           break;
                       }
                       
                       // Runs after every message code, including the error case.
                       dismissProgressDialog();
               };

	};

	private void getAlipayListByNet() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id",
				Preference.getPreference(SelectAlipayActivity.this).getUserId());
		// The reply is delivered to alipayHanlder under WHAT_LIST_ALIPAY.
		Http.getHttp(this).httpPost(alipayHanlder, GlobalConstInteger.WHAT_LIST_ALIPAY, map,
						GlobalConstString.URL_GET_LIST_ALIPAY, "AlipayListActivity");
		
		showProgressDialog("");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.text_right:
			Intent intentToAddAlipay=new Intent(this, BindingActivity.class);
			// Sends isBindingBank as false with request code 1; the result is handled in
			// onActivityResult.
			intentToAddAlipay.putExtra("isBindingBank", false);
			startActivityForResult(intentToAddAlipay, 1);
			break;
		default:
			break;
		}
	}
}
