/*
 * Lists the user's bound bank cards and returns the tapped card to the caller. onCreate posts a
 * request, and its reply reaches bankHanlder, which parses the JSON and installs a new adapter
 * built from the parsed list. Tapping a row sets result code 1 with the card's name, number and
 * id, then finishes. The only button this screen wires up is back.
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
import com.fenrevio.school.money.adapter.BankListAdapter;
import com.fenrevio.school.money.entity.BankEntity;
import com.fenrevio.school.utils.GlobalConstInteger;
import com.fenrevio.school.utils.GlobalConstString;
import com.fenrevio.school.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class SelectBankActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton back;      //返回按钮
	private TextView text_title;   //标题文字
	private MyListView listview_banklist;
	/**
	 * Replaced as a whole on each successful reply; null until the first reply parses.
	 */
	private ArrayList<BankEntity> list;
	private BankListAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_bank);
		initView();
		getMyBankList();
		
		//listview条状监听
		listview_banklist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The cast depends on the adapter returning BankEntity items from
				// getItemAtPosition.
				BankEntity bank = (BankEntity) parent.getItemAtPosition(position);
				Intent intent=new Intent();
				intent.putExtra("bankname", bank.bankName);
				intent.putExtra("banknumber", bank.bankNumber);
				intent.putExtra("bankid", bank.backId);
				// The caller reads result code 1 with the extras "bankname", "banknumber" and
				// "bankid", the last taken from the entity's backId field.
				setResult(1, intent);
				finish();
			}

        });
		

	}
	private void initView() {
		back=(ImageButton) findViewById(R.id.back);
		text_title=(TextView) findViewById(R.id.text_title);
		listview_banklist=(MyListView) findViewById(R.id.listview_banklist);
		
		text_title.setText("我的银行卡");
		
		back.setOnClickListener(this);
	}

	private Handler bankHanlder = new Handler() {
		 @Override
               public void handleMessage(Message msg) {
                       super.handleMessage(msg);
                       switch (msg.what) {
                       case GlobalConstInteger.WHAT_ERROR:

                           Toast.makeText(SelectBankActivity.this,
                                           "请求数据失败", Toast.LENGTH_SHORT).show();

                           break;
                       case GlobalConstInteger.WHAT_LIST_BANK:
                           String result = (String) msg.obj;
                           try {
                           	// An empty list still gets a new adapter, which clears the rows, plus
                           	// a hint toast; a null result keeps the old adapter and reports
                           	// failure.
                           	list = MoneyDispose.getBankListByJson(result);
                           	if (list != null) {
                           		if(list.size()==0){
                           			Toast.makeText(SelectBankActivity.this, "你还没有绑定银行卡，快去绑定吧~", Toast.LENGTH_SHORT).show();
								}
                           		adapter = new BankListAdapter(list, SelectBankActivity.this);
                           		listview_banklist.setAdapter(adapter);
							}else{
								Toast.makeText(SelectBankActivity.this, "请求数据失败", Toast.LENGTH_SHORT).show();
							}	
							
						} catch (JSONException e) {
							e.printStackTrace();	
							Toast.makeText(SelectBankActivity.this, "请求数据失败", Toast.LENGTH_SHORT).show();
						}

                           break;
                       }
                       
                       // Runs after every message code, including the error case.
                       dismissProgressDialog();
               };

	};

	private void getMyBankList() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id",
				Preference.getPreference(SelectBankActivity.this).getUserId());
		// The reply is delivered to bankHanlder under WHAT_LIST_BANK.
		Http.getHttp(this).httpPost(bankHanlder, GlobalConstInteger.WHAT_LIST_BANK, map,
						GlobalConstString.URL_GET_LIST_BANK, "BankListActivity");
		
		showProgressDialog("");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
}
