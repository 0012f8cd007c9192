/*
 * Lists income records in a pull-to-refresh list, fetched from the system message URL with type 2.
 * initView finds the views and sets the refresh callbacks, and onCreate then builds an
 * IncomeAdapter over list and sends the first request. handler receives the parsed result or an
 * error code, rebuilds or extends list, notifies the adapter, ends the refresh and closes the
 * progress dialog. canPullUp on the layout is set false at setup and again after each message.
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
import com.fenrevio.school.message.adapter.IncomeAdapter;
import com.fenrevio.school.money.entity.IncomeEntity;
import com.fenrevio.school.utils.GlobalConstInteger;
import com.fenrevio.school.utils.GlobalConstString;
import com.fenrevio.school.view.pullableview.PullToRefreshLayout;
import com.fenrevio.school.view.pullableview.PullToRefreshLayout.OnRefreshListener;
import com.fenrevio.school.view.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class IncomeListActivity extends BaseActivity implements OnClickListener{
	private ArrayList<IncomeEntity> list=new ArrayList<IncomeEntity>();
	private PullableListView listview_income;
	private IncomeAdapter adapter;
	private PullToRefreshLayout pull_income;
	private TextView text_title;
	/**
	 * Start offset for the request. Only onRefresh writes it, resetting it to 0, and at 0 the
	 * handler replaces rather than appends.
	 */
	private int page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_income_list);
		initView();
		// Must follow initView, which is where listview_income is assigned.
		adapter=new IncomeAdapter(list, this);
		listview_income.setAdapter(adapter);
		getDataByNet();
	}
	
	private void initView() {
		text_title=(TextView) findViewById(R.id.text_title);
		text_title.setText("工资到账");
		pull_income=(PullToRefreshLayout) findViewById(R.id.pull_income);
		listview_income=(PullableListView) findViewById(R.id.listview_income);
		
		findViewById(R.id.back).setOnClickListener(this);
		// Cleared before the refresh listener is attached.
		pull_income.canPullUp=false;
		pull_income.setOnRefreshListener(new OnRefreshListener() {
			
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				page=0;
				getDataByNet();
			}
			
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// Finishes load-more immediately with SUCCEED; no request is made.
				pull_income.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				Toast.makeText(IncomeListActivity.this, "已全部加载", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private void getDataByNet() {
		HashMap<String, String> httpMap=new HashMap<String, String>();
		httpMap.put("user_id", Preference.getPreference(this).getUserId());
		httpMap.put("type", "2");
		// page is the offset and NUMBER_LIST the batch size, so page 0 asks for records 0 to
		// NUMBER_LIST minus one.
		httpMap.put("start", page+"");
		httpMap.put("count", GlobalConstInteger.NUMBER_LIST + "");
		Http.getHttp(IncomeListActivity.this).httpPost(handler, GlobalConstInteger.WHAT_LIST_INCOME, httpMap, GlobalConstString.URL_LIST_SYSTEM_MESSAGE, "IncomeListActivity");
		showProgressDialog("正在加载");
	}
	
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GlobalConstInteger.WHAT_LIST_INCOME:
				String incomeMessageJson=(String) msg.obj;
				try {
					ArrayList<IncomeEntity> incomeList=JsonDispose.getJsonDispose().getIncomeListForMesageByJson(incomeMessageJson);
					// null means the parse gave nothing usable and is shown as a failure. An empty
					// list on page 0 wipes the old rows, while on a later page it only shows a
					// toast.
					if (incomeList!=null) {
						if (incomeList.size()==0) {
							if (page==0) {
								Toast.makeText(IncomeListActivity.this, "没有到账明细", Toast.LENGTH_SHORT).show();
								list.clear();
								adapter.notifyDataSetChanged();
							}else {
								Toast.makeText(IncomeListActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
							}
						}else {
							// Dropping the old rows first makes a refresh show only the new batch:
							// 12 old rows and 4 returned leave 4.
							if (page==0) {
								list.clear();
							}
							list.addAll(incomeList);
							adapter.notifyDataSetChanged();
						}
						pull_income.refreshFinish(PullToRefreshLayout.SUCCEED);
					}else {
						Toast.makeText(IncomeListActivity.this, "获取列表失败", Toast.LENGTH_SHORT).show();
						pull_income.refreshFinish(PullToRefreshLayout.FAIL);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					pull_income.refreshFinish(PullToRefreshLayout.FAIL);
				}
				break;
				
			case GlobalConstInteger.WHAT_ERROR:
				Toast.makeText(IncomeListActivity.this, R.string.netFault, Toast.LENGTH_SHORT).show();
				pull_income.refreshFinish(PullToRefreshLayout.FAIL);
				break;
			}
			// Set again after every message, whatever its what code, before the dialog is closed.
			pull_income.canPullUp=false;
			dismissProgressDialog();
		};
	};
	
	@Override
	public void onClick(View v) {
		// The id check means a click on any other view registered with this listener does nothing.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

}
