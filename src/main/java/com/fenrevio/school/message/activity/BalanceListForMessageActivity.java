/*
 * Shows a pull-to-refresh list of balance records, fetched from the system message URL with type
 * 3. onCreate finds the views, builds a BalanceAdapter over list and sends the first request, and
 * a pull-down sets page to 0 and sends it again. Http hands the outcome to handler, which parses
 * it with JsonDispose, edits list in place, notifies the adapter, ends the refresh animation and
 * closes the dialog that getDataByNet opened. Pull-up sends no request.
 */
package com.fenrevio.school.message.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrevio.school.R;
import com.fenrevio.school.activity.BaseActivity;
import com.fenrevio.school.dispose.JsonDispose;
import com.fenrevio.school.dispose.Preference;
import com.fenrevio.school.dispose.http.Http;
import com.fenrevio.school.message.adapter.BalanceAdapter;
import com.fenrevio.school.message.entity.BalanceInfo;
import com.fenrevio.school.utils.GlobalConstInteger;
import com.fenrevio.school.utils.GlobalConstString;
import com.fenrevio.school.view.pullableview.PullToRefreshLayout;
import com.fenrevio.school.view.pullableview.PullToRefreshLayout.OnRefreshListener;
import com.fenrevio.school.view.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class BalanceListForMessageActivity extends BaseActivity implements OnClickListener{
	
	private ArrayList<BalanceInfo> list=new ArrayList<BalanceInfo>();
	private PullableListView listview_balance;
	private BalanceAdapter adapter;
	private PullToRefreshLayout pull_balance;
	private TextView text_title;
	/**
	 * Sent as the start offset. At 0 a response replaces the rows instead of being appended. Only
	 * onRefresh writes it, and as an int field it starts at 0.
	 */
	private int page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balance_list_for_message);
		initView();
		// Comes after initView because listview_balance is only looked up there; calling
		// setAdapter earlier would hit a null field.
		adapter=new BalanceAdapter(list, this);
		listview_balance.setAdapter(adapter);
		getDataByNet();
	}
	
	private void initView() {
		text_title=(TextView) findViewById(R.id.text_title);
		text_title.setText("余额提现");
		pull_balance=(PullToRefreshLayout) findViewById(R.id.pull_balance);
		listview_balance=(PullableListView) findViewById(R.id.listview_balance);
		
		findViewById(R.id.back).setOnClickListener(this);
		pull_balance.setOnRefreshListener(new OnRefreshListener() {
			
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				page=0;
				getDataByNet();
			}
			
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// Ends the load-more state at once with SUCCEED and a toast, without fetching
				// another page.
				pull_balance.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				Toast.makeText(BalanceListForMessageActivity.this, "已全部加载", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private void getDataByNet() {
		HashMap<String, String> httpMap=new HashMap<String, String>();
		httpMap.put("user_id", Preference.getPreference(this).getUserId());
		httpMap.put("type", "3");
		// With page 0 this asks for the first NUMBER_LIST records.
		httpMap.put("start", page+"");
		httpMap.put("count", GlobalConstInteger.NUMBER_LIST + "");
		Http.getHttp(BalanceListForMessageActivity.this).httpPost(handler, GlobalConstInteger.WHAT_LIST_BALANCE, httpMap, GlobalConstString.URL_LIST_SYSTEM_MESSAGE, "BalanceListForMessageActivity");
		showProgressDialog("正在加载");
	}
	
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GlobalConstInteger.WHAT_LIST_BALANCE:
				String balanceMessageJson=(String) msg.obj;
				try {
					ArrayList<BalanceInfo> balanceList=JsonDispose.getJsonDispose().getBalanceForMessageByJson(balanceMessageJson);
					// A null result counts as a failed fetch, unlike an empty list. An empty list
					// on page 0 clears the old rows, and on a later page it only shows a toast.
					if (balanceList!=null) {
						if (balanceList.size()==0) {
							if (page==0) {
								Toast.makeText(BalanceListForMessageActivity.this, "没有提现明细", Toast.LENGTH_SHORT).show();
								list.clear();
								adapter.notifyDataSetChanged();
							}else {
								Toast.makeText(BalanceListForMessageActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
							}
						}else {
							// On page 0 the old rows are dropped first, so 20 old rows and 5
							// returned leave exactly 5.
							if (page==0) {
								list.clear();
							}
							list.addAll(balanceList);
							adapter.notifyDataSetChanged();
						}
						pull_balance.refreshFinish(PullToRefreshLayout.SUCCEED);
					}else {
						Toast.makeText(BalanceListForMessageActivity.this, "获取列表失败", Toast.LENGTH_SHORT).show();
						pull_balance.refreshFinish(PullToRefreshLayout.FAIL);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					pull_balance.refreshFinish(PullToRefreshLayout.FAIL);
				}
				break;
				
			case GlobalConstInteger.WHAT_ERROR:
				Toast.makeText(BalanceListForMessageActivity.this, R.string.netFault, Toast.LENGTH_SHORT).show();
				pull_balance.refreshFinish(PullToRefreshLayout.FAIL);
				break;
			}
			// Runs for every message, including what codes not matched above, so the dialog opened
			// by getDataByNet is closed after each reply.
			dismissProgressDialog();
		};
	};

	@Override
	public void onClick(View v) {
		// Only the back view registers this listener, so any click finishes the activity.
		finish();
	}
}
