/*
 * Shows the user's collected companies in a pull-to-refresh list, fetched from the server a page
 * at a time. Tapping a row opens CompanyInfoActivity, and the row is removed if that screen
 * reports the company is no longer collected. onRefresh and onLoadMore set the shared `page`
 * offset and then call getData. eHandler reads `page` again when the reply arrives: 0 replaces
 * `list` and any other value appends to it.
 */
package com.fenrevio.school.activity;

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
import com.fenrevio.school.adapter.EnsgrineAdapter;
import com.fenrevio.school.dispose.JsonDispose;
import com.fenrevio.school.dispose.Preference;
import com.fenrevio.school.dispose.http.Http;
import com.fenrevio.school.entity.EnshrineEntity;
import com.fenrevio.school.myjobAndCompany.activity.CompanyInfoActivity;
import com.fenrevio.school.utils.GlobalConstInteger;
import com.fenrevio.school.view.pullableview.PullToRefreshLayout;
import com.fenrevio.school.view.pullableview.PullableListView;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class EnshrineActivity extends BaseActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {
	private ImageButton back;
	private TextView text_title;
	private PullToRefreshLayout pull_enshrine_layout;
	private PullableListView listview_enshrine;
	
	/**
	 * Built over `list` itself, so every change to `list` must be followed by notifyDataSetChanged
	 * for the rows to update.
	 */
	private EnsgrineAdapter adapter;
	
	private ArrayList<EnshrineEntity> list = new ArrayList<EnshrineEntity>();
	
	/**
	 * Key of the boolean extra CompanyInfoActivity returns. onActivityResult reads it with a
	 * default of true, so a result without it keeps the row.
	 */
	public static final String IS_COLL="isColl";
	/**
	 * Extra key under which the tapped company's id is passed to CompanyInfoActivity.
	 */
	public static final String COMPANY_ID="resultCode";
	/**
	 * Offset of the latest request, read again in eHandler to choose between replacing and
	 * appending.
	 */
	private int page = 0;
	
	/**
	 * Row index of the last tapped company, used by onActivityResult to find the row to drop.
	 */
	private int positionCurrent = 10000;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enshrine);
		initView();
		
		// Row images show logo1 while they load and if they fail, and the adapter receives these
		// utils to draw them.
		BitmapUtils bitmapUtils = new BitmapUtils(getApplicationContext(), "tawai");
		bitmapUtils.configDefaultLoadingImage(R.mipmap.logo1);
		bitmapUtils.configDefaultLoadFailedImage(R.mipmap.logo1);
		
		adapter = new EnsgrineAdapter(list, this, bitmapUtils);
		listview_enshrine.setAdapter(adapter);
		
		getData(page);
		
		listview_enshrine.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Stored before launching, because the result Intent carries no position to map
				// back to a row.
				positionCurrent = position;
				Intent intentForCompany = new Intent(EnshrineActivity.this, CompanyInfoActivity.class);
				intentForCompany.putExtra(COMPANY_ID, ((EnshrineEntity)parent.getItemAtPosition(position)).companyId);
				// Request code 0 is the one onActivityResult checks.
				startActivityForResult(intentForCompany, 0);
			}
		});
	}
	
	private void getData(int page) {
		HashMap<String, String> map = new HashMap<>();
		map.put("user_id", Preference.getPreference(this).getUserId());
		// "start" is an item offset: refresh sends 0 and load-more the current list size.
		map.put("start", "" + page);
		map.put("count", GlobalConstInteger.NUMBER_LIST + "");
		
		// The reply arrives in eHandler as WHAT_LIST_ENSHRINE. Request errors arrive as WHAT_ERROR.
		Http.getHttp(this).httpPost(eHandler, GlobalConstInteger.WHAT_LIST_ENSHRINE, map, "http://203.0.113.1/index.php?g=Hpp&m=PersonalCenter&a=user_collection_list", "EnshrineActivity");
	}
	
	private void initView() {
		back = (ImageButton) findViewById(R.id.back);
		text_title = (TextView) findViewById(R.id.text_title);
		
		pull_enshrine_layout = (PullToRefreshLayout) findViewById(R.id.pull_enshrine_layout);
		listview_enshrine = (PullableListView) findViewById(R.id.listview_enshrine);
		
		text_title.setText("优企私藏");
		
		pull_enshrine_layout.setOnRefreshListener(this);
		back.setOnClickListener(this);
		
	}
	
	private Handler eHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {
			case GlobalConstInteger.WHAT_ERROR://请求出错
				Toast.makeText(EnshrineActivity.this, "请求出错，请稍后重试", Toast.LENGTH_SHORT).show();
				setPullFail(pull_enshrine_layout);
				break;
			case GlobalConstInteger.WHAT_LIST_ENSHRINE:
				String result = (String) msg.obj;
				try {
					ArrayList<EnshrineEntity> results = JsonDispose.getJsonDispose().getEnshrineCompany(result);
					if(results != null) {
						// An empty load-more resets `page` to 0 and keeps the rows. An empty first
						// load clears the list. Both show the "no more data" toast.
						if(results.size() == 0) {
							if(page>0) {
								page=0;
							} else {
								list.clear();
								adapter.notifyDataSetChanged();
							}
							Toast.makeText(EnshrineActivity.this, "没有更多的数据了", Toast.LENGTH_SHORT).show();
						} else {
							// Example: 10 rows shown, load-more sends start=10, and 10 results
							// arrive, so the list grows to 20. A refresh clears it first.
							if(page == 0) {
								list.clear();
							}
							list.addAll(results);
							adapter.notifyDataSetChanged();
						}
					} else {
						Toast.makeText(EnshrineActivity.this, "没有更多的数据了", Toast.LENGTH_SHORT).show();
					}
					// Reached for both null and non-null results, so the pull indicator is always
					// finished after a parsed reply.
					setPullSucceed(pull_enshrine_layout);
				} catch (JSONException e) {
					e.printStackTrace();
					// On a parse failure during load-more, `page` goes back to 0 and the rows
					// already shown stay.
					if(page>0) {
						page=0;
					}
					setPullFail(pull_enshrine_layout);
				}
				break;
			}
			
		}
	};

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.back:
			finish();
			break;
			
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results from the company screen that carry an Intent are handled.
		if(requestCode == 0 && data != null) {
			boolean preCompanyCollectState = data.getBooleanExtra(IS_COLL, true);
			if(!preCompanyCollectState) {
				// Removes by the stored index, so the list must not have been reloaded since the
				// tap.
				list.remove(positionCurrent);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		page = 0;
		// isRefresh is set true here and false in onLoadMore before each request.
		isRefresh = true;
		getData(page);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// The offset is the current row count. For example, with 20 rows the request asks for
		// items starting at 20.
		page = list.size();
		isRefresh = false;
		getData(page);
	}

}
