/*
 * Shows two pull-to-refresh tabs of reviews: comments about companies in the first layout and the
 * user's own reviews in the second. Both are requested in onCreate, and their replies come back
 * through one Handler keyed by message code. Each tab has its own list, adapter and offset, and
 * the handler changes only the pair that matches the reply. The radio buttons only switch which
 * layout is visible; they never trigger a load.
 */
package com.fenrevio.school.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrevio.school.R;
import com.fenrevio.school.adapter.EvaluateAdapter;
import com.fenrevio.school.dispose.JsonDispose;
import com.fenrevio.school.dispose.Preference;
import com.fenrevio.school.dispose.http.Http;
import com.fenrevio.school.entity.Evaluate;
import com.fenrevio.school.utils.GlobalConstInteger;
import com.fenrevio.school.view.pullableview.PullToRefreshLayout;
import com.fenrevio.school.view.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class EvaluateActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton back;
	private TextView text_title;
	private PullToRefreshLayout pull_evaluate_layout;
	/**
	 * Second layout, holding the user's own reviews (list_my, adapter1, listview_evaluate1). The
	 * first layout holds the company comments.
	 */
	private PullToRefreshLayout pull_evaluate_layout1;
	private PullableListView listview_evaluate;
	private PullableListView listview_evaluate1;
	private RadioButton button_evaluate_1;
	private RadioButton button_evaluate_2;
	
	/**
	 * `adapter` shows list1_company in listview_evaluate. `adapter1` shows list_my in
	 * listview_evaluate1.
	 */
	private EvaluateAdapter adapter;
	private EvaluateAdapter adapter1;
	
	private ArrayList<Evaluate> list_my = new ArrayList<Evaluate>();
	private ArrayList<Evaluate> list1_company = new ArrayList<Evaluate>();
	
	/**
	 * Item offsets of each tab's latest request. At 0 the handler replaces that tab's list; at any
	 * other value it appends.
	 */
	private int page_my;
	private int page_company;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate);
		
		initView();
		// Selects the first tab before the adapters exist. This is fine because chooseList only
		// changes the checked state and visibility.
		chooseList(R.id.button_evaluate_1);
		adapter = new EvaluateAdapter(list1_company, this);
		adapter1 = new EvaluateAdapter(list_my, this);
		
		listview_evaluate.setAdapter(adapter);
		listview_evaluate1.setAdapter(adapter1);
		
		// Both requests are sent at once. Each one shows the progress dialog, and the handler
		// dismisses it after every message.
		getDataCompanyEvaluateByNet();
		getDataMyEvaluateByNet();
		
		setListenter();
	}
	
	private void initView() {
		back = (ImageButton) findViewById(R.id.back);
		text_title = (TextView) findViewById(R.id.text_title);
		pull_evaluate_layout = (PullToRefreshLayout) findViewById(R.id.pull_evaluate_layout);
		pull_evaluate_layout1 = (PullToRefreshLayout) findViewById(R.id.pull_evaluate_layout1);
		button_evaluate_1 = (RadioButton) findViewById(R.id.button_evaluate_1);
		button_evaluate_2 = (RadioButton) findViewById(R.id.button_evaluate_2);
		listview_evaluate = (PullableListView) findViewById(R.id.listview_evaluate);
		listview_evaluate1 = (PullableListView) findViewById(R.id.listview_evaluate1);
		
		text_title.setText("我的评价");
		
		back.setOnClickListener(this);
		button_evaluate_1.setOnClickListener(this);
		button_evaluate_2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.button_evaluate_1:
		case R.id.button_evaluate_2:
			chooseList(v.getId());
			break;
		case R.id.back:
			finish();
			break;
		}
		
	}
	
	/**
	 * Takes a button view id. Any id other than button_evaluate_1 selects the second tab. The
	 * hidden layout is INVISIBLE rather than GONE, so it still takes up layout space.
	 */
	private void chooseList(int index) {
		if(index == R.id.button_evaluate_1) {
			button_evaluate_1.setChecked(true);
			pull_evaluate_layout.setVisibility(View.VISIBLE);
			pull_evaluate_layout1.setVisibility(View.INVISIBLE);
		} else {
			button_evaluate_2.setChecked(true);
			pull_evaluate_layout.setVisibility(View.INVISIBLE);
			pull_evaluate_layout1.setVisibility(View.VISIBLE);
		}
	}
	
	
	private void getDataMyEvaluateByNet() {
		HashMap<String, String> map = new HashMap<>();
		map.put("user_id", Preference.getPreference(EvaluateActivity.this).getUserId());
		map.put("start", page_my+"");
		map.put("count", GlobalConstInteger.NUMBER_LIST + "");
		Http.getHttp(EvaluateActivity.this).httpPost(handler, GlobalConstInteger.WHAT_EVALUATE, map, "http://203.0.113.1/index.php?g=Hpp&m=Job&a=user_review_list", "EvaluateActivity");
		showProgressDialog("正在加载");
	}
	
	private void getDataCompanyEvaluateByNet() {
		HashMap<String, String> map = new HashMap<>();
		map.put("user_id", Preference.getPreference(EvaluateActivity.this).getUserId());
		map.put("start", page_company+"");
		map.put("count", GlobalConstInteger.NUMBER_LIST + "");
		Http.getHttp(EvaluateActivity.this).httpPost(handler, GlobalConstInteger.WHAT_EVALUATE_COMPANY, map, "http://203.0.113.1/index.php?g=Hpp&m=PersonalCenter&a=company_comment", "EvaluateActivity");
		showProgressDialog("正在加载");
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {
			// An error message doesn't say which request failed, so both layouts are marked as
			// failed.
			case GlobalConstInteger.WHAT_ERROR:
				Toast.makeText(EvaluateActivity.this, "数据请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
				setPullFail(pull_evaluate_layout);
				setPullFail(pull_evaluate_layout1);
				break;
			case GlobalConstInteger.WHAT_EVALUATE:
				String result = (String) msg.obj;
				
				try {
					ArrayList<Evaluate> results = JsonDispose.getJsonDispose().getUserEvaluate(result);
					if(results != null) {
						// An empty load-more resets page_my and shows the "no more reviews" toast.
						// An empty first page clears the list without a toast.
						if(results.size() == 0) {
							if(page_my > 0) {
								page_my = 0;
								Toast.makeText(EvaluateActivity.this, "没有更多的评价信息了", Toast.LENGTH_SHORT).show();
							} else {
								list_my.clear();
								adapter1.notifyDataSetChanged();
							}
						} else {
							// Example: page_my is 10 after a load-more, so 10 new reviews are
							// appended after the 10 already shown. At 0 the list is replaced.
							if(page_my == 0) {
								list_my.clear();
							}
							list_my.addAll(results);
							adapter1.notifyDataSetChanged();
						}
					} else {
						Toast.makeText(EvaluateActivity.this, "没有更多的数据了", Toast.LENGTH_SHORT).show();
					}
					// WHAT_EVALUATE is the user's own reviews, which live in the second layout.
					setPullSucceed(pull_evaluate_layout1);
				} catch (JSONException e) {
					e.printStackTrace();
					// A parse failure during load-more resets the offset to 0. The reviews already
					// shown are kept.
					if(page_my > 0) {
						page_my = 0;
					}
					setPullFail(pull_evaluate_layout1);
				}
				break;
			case GlobalConstInteger.WHAT_EVALUATE_COMPANY:
				// Reuses the `result` variable declared in the WHAT_EVALUATE case, because all
				// cases of a switch share one scope.
				result = (String) msg.obj;
				
				try {
					ArrayList<Evaluate> results = JsonDispose.getJsonDispose().getCompanyEvaluate(result);
					if(results != null) {
						// Follows the same rules as the user's reviews above, applied to
						// page_company, list1_company and `adapter`.
						if(results.size() == 0) {
							if(page_company > 0) {
								page_company = 0;
								Toast.makeText(EvaluateActivity.this, "没有更多的评价信息了", Toast.LENGTH_SHORT).show();
							} else {
								list1_company.clear();
								adapter.notifyDataSetChanged();
							}
						} else {
							if(page_company == 0) {
								list1_company.clear();
							}
							list1_company.addAll(results);
							adapter.notifyDataSetChanged();
						}
					} else {
						Toast.makeText(EvaluateActivity.this, "没有更多的数据了", Toast.LENGTH_SHORT).show();
					}
					// WHAT_EVALUATE_COMPANY is the company comments, which live in the first layout.
					setPullSucceed(pull_evaluate_layout);
				} catch (JSONException e) {
					e.printStackTrace();
					if(page_company > 0) {
						page_company = 0;
					}
					setPullFail(pull_evaluate_layout);
				}
				break;
			}
			// Runs after every message, including error messages and any unmatched code, so the
			// dialog closes once any reply arrives.
			dismissProgressDialog();
		}
	};
	
	/**
	 * Each layout gets its own listener, tied to its own offset and request method, so pulling one
	 * tab never reloads the other.
	 */
	private void setListenter() {
		pull_evaluate_layout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				page_company = 0;
				isRefresh = true;
				getDataCompanyEvaluateByNet();
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// The offset is the current row count. For example, 10 company comments send
				// start=10.
				page_company = list1_company.size();
				isRefresh = false;
				getDataCompanyEvaluateByNet();
			}
		});
		
		pull_evaluate_layout1.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				page_my = 0;
				isRefresh = true;
				getDataMyEvaluateByNet();
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// Works the same way as the company tab, using page_my and list_my.
				page_my = list_my.size();
				isRefresh = false;
				getDataMyEvaluateByNet();
			}
		});
	}



}
