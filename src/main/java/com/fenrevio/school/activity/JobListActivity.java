/*
 * Shows a pull-to-refresh list of jobs that four drop-down filter menus narrow down, with defaults
 * set from the title passed in by the caller. onCreate builds the views, the menus and the
 * adapter, applies the title defaults and requests the first page. Picking a menu item stores that
 * filter's index and requests from offset 0 again. Pulling down does the same, and pulling up
 * requests from the current list size. Replies come back on jobHandler, which reads the shared
 * pageList to decide whether to replace the list or append to it.
 */
package com.fenrevio.school.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrevio.school.MyApplication;
import com.fenrevio.school.R;
import com.fenrevio.school.adapter.FirstAdapter;
import com.fenrevio.school.dispose.JsonDispose;
import com.fenrevio.school.dispose.PopuHelper;
import com.fenrevio.school.dispose.http.Http;
import com.fenrevio.school.entity.JobBase;
import com.fenrevio.school.myjobAndCompany.activity.JobInfoActivity;
import com.fenrevio.school.utils.GlobalConstInteger;
import com.fenrevio.school.utils.GlobalConstString;
import com.fenrevio.school.view.MenuPopuwindow;
import com.fenrevio.school.view.pullableview.PullToRefreshLayout;
import com.fenrevio.school.view.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class JobListActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshLayout.OnRefreshListener,
		PopupWindow.OnDismissListener, MenuPopuwindow.OnPopuItemClickLisener,
		CompoundButton.OnCheckedChangeListener {
	/**
	 * Wraps the same list instance that jobHandler clears and fills, so notifyDataSetChanged alone
	 * redraws the rows.
	 */
	private FirstAdapter adapterForList;
	private String titleText;
	private TextView text_title;
	public PullableListView job_list;
	private PullToRefreshLayout job_pull;
	private RadioGroup selectGroup;
	/**
	 * Index i of each array belongs to one filter: buttonArray[i] shows the choice, popuArray[i]
	 * is its menu, and i is also the state that menu reports back to onItemClicked.
	 */
	private RadioButton[] buttonArray = new RadioButton[4];
	private MenuPopuwindow[] popuArray = new MenuPopuwindow[4];
	/**
	 * Each filter holds a position in its MyApplication list and is sent as that number; all start
	 * at 0 unless setDefault changes them.
	 */
	private int work_area;
	private int method;
	private int type;
	private int price;
	private ArrayList<JobBase> list = new ArrayList<>();
	/**
	 * Offset of the first job asked for, sent as "start"; 0 means the reply replaces the list,
	 * above 0 means it is appended.
	 */
	private int pageList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_list);
		// initView must run first because it reads titleText, and setDefault needs both titleText
		// and the menus created in inintPopuWindow.
		initView();
		setListener();
		inintPopuWindow();
		adapterForList = new FirstAdapter(this, list);
		job_list.setAdapter(adapterForList);
		setDefault();
		getListDataByNet(pageList);
	}

	// 根据标题来设置item的默认值
	private void setDefault() {
		// For "高薪", sort index 2 is preselected, so both the button label and the menu's now field
		// show entry 2 before the first request.
		if (titleText.equals("高薪")) {
			price = 2;
			buttonArray[3].setText(MyApplication.listDefault.get(2));
			popuArray[3].now = 2;
		} else if (titleText.equals("急招令")) {

		} else if (titleText.equals("结算周期")) {
			method = 1;
			buttonArray[2].setText(MyApplication.listCycle.get(1));
			popuArray[2].now = 1;
		} else if (titleText.equals("离我最近")) {

		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void initView() {
		text_title = (TextView) findViewById(R.id.text_title);
		selectGroup = (RadioGroup) findViewById(R.id.selectGroup);
		buttonArray[0] = (RadioButton) findViewById(R.id.select1);
		buttonArray[1] = (RadioButton) findViewById(R.id.select2);
		buttonArray[2] = (RadioButton) findViewById(R.id.select3);
		buttonArray[3] = (RadioButton) findViewById(R.id.select4);
		job_pull = (PullToRefreshLayout) findViewById(R.id.job_pull);
		job_list = (PullableListView) findViewById(R.id.job_list);
		job_pull.setOnRefreshListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		for (int i = 0; i < buttonArray.length; i++) {
			buttonArray[i].setOnCheckedChangeListener(this);
		}
		titleText = getIntent().getStringExtra("titleText");
		text_title.setText(titleText);
	}

	/**
	 * 初始化筛选弹出菜单
	 */
	private void inintPopuWindow() {
		popuArray[0] = new MenuPopuwindow(this, MyApplication.listJobState, 0);
		popuArray[1] = new MenuPopuwindow(this, MyApplication.listArea, 1);
		popuArray[2] = new MenuPopuwindow(this, MyApplication.listCycle, 2);
		popuArray[3] = new MenuPopuwindow(this, MyApplication.listDefault, 3);
		for (int i = 0; i < popuArray.length; i++) {
			popuArray[i].setOnPopuItemClickLisener(this);
			popuArray[i].setOnDismissListener(this);
		}
	}

	// 从接口获取数据
	private void getListDataByNet(int page) {
		// Every request carries all four filter indexes, so a change to one filter keeps the
		// others.
		HashMap<String, String> map = new HashMap<>();
		map.put("count", GlobalConstInteger.NUMBER_LIST + "");
		map.put("start", "" + page);
		map.put("type", "" + type);
		map.put("work_area", "" + work_area);
		map.put("method", "" + method);
		map.put("sort", "" + price);
		// "急招令" uses its own endpoint. Both requests answer with WHAT_LIST_FIRST, so one handler case
		// parses either reply.
		if (titleText.equals("急招令")) {
			Http.getHttp(this).httpPost(jobHandler, GlobalConstInteger.WHAT_LIST_FIRST, map,
					GlobalConstString.URL_GET_SHIPPING_LIST,
					"JobListActivity");
		} else {
			Http.getHttp(this).httpPost(jobHandler, GlobalConstInteger.WHAT_LIST_FIRST, map,
					GlobalConstString.URL_GET_FIRST_LIST,
					"JobListActivity");
		}
		showProgressDialog("正在加载");
	}

	private void setListener() {
		job_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(JobListActivity.this,
						JobInfoActivity.class);
				// The row's JobBase supplies the ids that JobInfoActivity reads from the extras.
				JobBase job = (JobBase) parent.getItemAtPosition(position);
				intent.putExtra("jobId", job.jobId);
				intent.putExtra("companyid", job.companyId);
				startActivity(intent);
			}
		});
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

	@Override
	public void onDismiss() {
		// A CompoundButton only calls its listener when its state changes, so unchecking every tab
		// on dismiss lets the same tab be tapped again to reopen its menu.
		for (int i = 0; i < buttonArray.length; i++) {
			buttonArray[i].setChecked(false);
		}
	}

	@Override
	public void onItemClicked(int state, int position) {
		switch (state) {
		case 0:
			// state picks both the button to relabel and the filter to set, e.g. choosing position
			// 3 in menu 1 shows listArea entry 3 and sends work_area=3.
			buttonArray[state].setText(MyApplication.listJobState.get(position));
			type = position;
			break;
		case 1:
			buttonArray[state].setText(MyApplication.listArea.get(position));
			work_area = position;
			break;
		case 2:
			buttonArray[state].setText(MyApplication.listCycle.get(position));
			method = position;
			break;
		case 3:
			buttonArray[state].setText(MyApplication.listDefault.get(position));
			price = position;
			break;
		default:
			break;
		}
		// A changed filter makes the loaded jobs stale, so the list restarts from offset 0 and the
		// reply replaces it.
		pageList = 0;
		getListDataByNet(pageList);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking, such as the reset in onDismiss, opens nothing.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.select1:
				buttonArray[0].setChecked(true);
				// The menu is anchored to the whole radio group rather than to the single button.
				PopuHelper.showPopuMenu(popuArray[0], selectGroup);
				break;
			case R.id.select2:
				buttonArray[1].setChecked(true);
				PopuHelper.showPopuMenu(popuArray[1], selectGroup);
				break;
			case R.id.select3:
				buttonArray[2].setChecked(true);
				PopuHelper.showPopuMenu(popuArray[2], selectGroup);
				break;
			case R.id.select4:
				buttonArray[3].setChecked(true);
				PopuHelper.showPopuMenu(popuArray[3], selectGroup);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		pageList = 0;
		isRefresh = true;
		getListDataByNet(pageList);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// The next page starts where the current list ends: with 20 jobs loaded the request sends
		// start=20.
		pageList = list.size();
		isRefresh = false;
		getListDataByNet(pageList);
	}

	private Handler jobHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GlobalConstInteger.WHAT_ERROR:
				Toast.makeText(JobListActivity.this, "数据请求出错",
						Toast.LENGTH_SHORT).show();
				// Failed requests leave the shown list as it is; only the offset goes back to 0.
				if (pageList > 0)
					pageList = 0;
				setPullFail(job_pull);
				break;
			case GlobalConstInteger.WHAT_LIST_FIRST:
				String json = (String) msg.obj;
				try {
					ArrayList<JobBase> resultList = JsonDispose.getJsonDispose()
							.getFirstList(json);
					if (resultList != null) {
						// An empty reply after a load more, e.g. start=20, keeps the 20 shown jobs
						// and shows the no-more-data toast; an empty reply at offset 0 means no
						// job matches, so the list is emptied.
						if (resultList.size() == 0) {
							if (pageList > 0) {
								pageList = 0;
							} else {
								list.clear();
								adapterForList.notifyDataSetChanged();
							}
							Toast.makeText(JobListActivity.this, "没有更多的数据了",
									Toast.LENGTH_SHORT).show();
						} else {
							// A reply at offset 0 replaces the list; any other reply is appended
							// after the jobs already shown.
							if (pageList == 0)
								list.clear();
							list.addAll(resultList);
							adapterForList.notifyDataSetChanged();
						}
					} else {
						if (pageList > 0)
							pageList = 0;
						Toast.makeText(JobListActivity.this, "没有更多的数据了",
								Toast.LENGTH_SHORT).show();
					}
					setPullSucceed(job_pull);
				} catch (JSONException e) {
					e.printStackTrace();
					if (pageList > 0)
						pageList = 0;
					setPullFail(job_pull);
				}
				break;

			default:
				break;
			}
			// Runs after every message, including errors and unknown codes, so the dialog from
			// getListDataByNet is closed whatever the reply.
			dismissProgressDialog();
		}

	};
}
