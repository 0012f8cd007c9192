/*
 * Shows two pull-to-refresh lists of income entries, one for received and one for pending income,
 * and two radio buttons switch which list is visible. Each list has its own backing ArrayList,
 * adapter and offset counter. onCreate requests the first page of both lists. The refresh and
 * load-more listeners reset or advance the matching offset and then post again. Every reply
 * reaches mHandler keyed by message code, which parses the JSON, replaces or appends to the right
 * list, and finishes that layout's indicators. The offset counters are shared between the
 * listeners and the handler, which reads them to tell a refresh (0) from a load-more.
 */
package com.fenrevio.school.money.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrevio.school.R;
import com.fenrevio.school.activity.BaseActivity;
import com.fenrevio.school.dispose.JsonDispose;
import com.fenrevio.school.dispose.Preference;
import com.fenrevio.school.dispose.http.Http;
import com.fenrevio.school.money.adapter.MoneyAdapter;
import com.fenrevio.school.money.entity.IncomeEntity;
import com.fenrevio.school.utils.GlobalConstInteger;
import com.fenrevio.school.utils.GlobalConstString;
import com.fenrevio.school.view.pullableview.PullToRefreshLayout;
import com.fenrevio.school.view.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class MoneyInfoActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton back;      //返回按钮
	private TextView text_title;   //标题文字
	
	private PullToRefreshLayout pull_money_layout;//  收入
	private PullToRefreshLayout pull_money_layout1;//  待收入
	private PullableListView listview_money;      //收入列表
	private PullableListView listview_money1;      //待收列表
	private MoneyAdapter adapter;
	private MoneyAdapter adapter1;
	private ArrayList<IncomeEntity> infoList = new ArrayList<IncomeEntity>();
	private ArrayList<IncomeEntity> infoList1 = new ArrayList<IncomeEntity>();
	/**
	 * Offset sent as "start" for the received list, not a page number: 0 means refresh, otherwise
	 * it is the count of rows already shown (set in onLoadMore); the handler reads it to choose
	 * clear or append and resets it to 0 when a load-more returns nothing or fails to parse.
	 */
	private int pageIncome = 0;
	/**
	 * Same role as pageIncome, for the pending list.
	 */
	private int pageWaitIncome = 0;
	
	
	private  RadioButton button_money_1;
	private  RadioButton button_money_2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_money_info);
		// initView must run before chooseList, which uses the radio buttons and layouts that
		// initView looks up.
		initView();
		chooseList(R.id.button_money_1);
		setListenter();
		// The adapters wrap the same list objects the handler later clears and fills, so
		// notifyDataSetChanged alone redraws them; they must be attached before the replies to the
		// requests below arrive.
		adapter = new MoneyAdapter(this, infoList);
		listview_money.setAdapter(adapter);
		adapter1 = new MoneyAdapter(this, infoList1);
		listview_money1.setAdapter(adapter1);
		// Both requests start at offset 0, so their first replies are handled as refreshes; each
		// call also shows the progress dialog.
		getDataIncome(pageIncome);
		getDataIncomeWait(pageWaitIncome);
	}

	private void initView() {
		back=(ImageButton) findViewById(R.id.back);
		text_title=(TextView) findViewById(R.id.text_title);
		pull_money_layout=(PullToRefreshLayout) findViewById(R.id.pull_money_layout);
		pull_money_layout1=(PullToRefreshLayout) findViewById(R.id.pull_money_layout1);
		listview_money=(PullableListView) findViewById(R.id.listview_money);
		listview_money1=(PullableListView) findViewById(R.id.listview_money1);
		button_money_1=(RadioButton) findViewById(R.id.button_money_1);
		button_money_2=(RadioButton) findViewById(R.id.button_money_2);
		
		text_title.setText("我的钱包");
		
		back.setOnClickListener(this);
		button_money_1.setOnClickListener(this);
		button_money_2.setOnClickListener(this);
	}
	//获取收入数据
		private void getDataIncome(int page) {
			// Posts start, count (NUMBER_LIST) and the stored user id; the reply comes back to
			// mHandler as WHAT_INCOME_INFO. Example: after two full loads, onLoadMore passes a
			// start of twice NUMBER_LIST.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("start", page+"");
			map.put("count", GlobalConstInteger.NUMBER_LIST + "");
			map.put("user_id", Preference.getPreference(MoneyInfoActivity.this).getUserId());
			Http.getHttp(this).httpPost(
					mHandler,
					GlobalConstInteger.WHAT_INCOME_INFO,
					map, GlobalConstString.URL_GET_LIST_INCOME,
					"MoneyInfoActivity");
			showProgressDialog("正在加载");
		}
		//获取待收入数据
			private void getDataIncomeWait(int page) {
				// Same request shape as getDataIncome, but tagged WHAT_INCOME_WAIT and sent to the
				// pending-income URL, so the handler routes the reply to the second list.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("start", page+"");
				map.put("count", GlobalConstInteger.NUMBER_LIST + "");
				map.put("user_id", Preference.getPreference(MoneyInfoActivity.this).getUserId());
				Http.getHttp(this).httpPost(
						mHandler,
						GlobalConstInteger.WHAT_INCOME_WAIT,
						map, GlobalConstString.URL_GET_LIST_INCOMEWAIT,
						"MoneyInfoActivity");
				showProgressDialog("正在加载");
			}
	
	
	
	
	
	
	//根据buttonId判断选择的哪个列表
	private void chooseList(int buttonId) {
		
		// Any id other than button_money_1 selects the pending list; INVISIBLE keeps the hidden
		// layout's space in the layout but does not draw it.
		if(buttonId==R.id.button_money_1){
			button_money_1.setChecked(true);
			pull_money_layout.setVisibility(View.VISIBLE);
			pull_money_layout1.setVisibility(View.INVISIBLE);
		}else{
			button_money_2.setChecked(true);
			pull_money_layout.setVisibility(View.INVISIBLE);
			pull_money_layout1.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.button_money_withdraw:
			Toast.makeText(MoneyInfoActivity.this, "提现咯", Toast.LENGTH_SHORT).show();
			break;
		case R.id.button_money_1:
			chooseList(R.id.button_money_1);
			break;
		case R.id.button_money_2:
			chooseList(R.id.button_money_2);
			break;
		case R.id.text_right:
			Toast.makeText(MoneyInfoActivity.this, "设置", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
	
	private Handler mHandler = new Handler(){
		 @Override
               public void handleMessage(Message msg) {
                       super.handleMessage(msg);
                       // The response text is read before the switch; the WHAT_ERROR branch does
                       // not use it.
                       String result = (String) msg.obj;
                       switch (msg.what) {
                       case GlobalConstInteger.WHAT_ERROR:
                    	   // An error message does not say which request failed, so the indicators
                    	   // of both layouts are ended with FAIL, and both offsets are left
                    	   // unchanged.
                    	   pull_money_layout.refreshFinish(PullToRefreshLayout.FAIL);
						   pull_money_layout.loadmoreFinish(PullToRefreshLayout.FAIL);
						   pull_money_layout1.refreshFinish(PullToRefreshLayout.FAIL);
						   pull_money_layout1.loadmoreFinish(PullToRefreshLayout.FAIL);
                           Toast.makeText(MoneyInfoActivity.this,
                                               R.string.netFault, Toast.LENGTH_SHORT).show();
                           break;
                       case GlobalConstInteger.WHAT_INCOME_INFO:
                               try {
                                       ArrayList<IncomeEntity> list = JsonDispose
                                                       .getJsonDispose().getIncomeListByJson(
                                                                       result);
                                       if (list != null) {
                                               // An empty page after a load-more (offset above 0)
                                               // resets the offset and keeps the rows; an empty
                                               // refresh clears the old rows so the list shows as
                                               // empty.
                                               if(list.size()==0){//没有更多数据
												    if(pageIncome>0){
												    	pageIncome=0;
												    	Toast.makeText(MoneyInfoActivity.this, "没有更多的数据了", Toast.LENGTH_SHORT).show();
												    }else{//刷新为空，清掉旧数据
												    	infoList.clear();
												    	adapter.notifyDataSetChanged();
												    }
													
												}else{//添加数据
													// A non-empty page replaces the rows on offset 0 and
													// appends otherwise. Example: with 10 rows shown,
													// onLoadMore sets pageIncome to 10; 5 rows arrive
													// and the list grows to 15; the next load-more
													// recomputes the offset as 15.
													if (pageIncome == 0) {//表示刷新
														infoList.clear();
													}
													infoList.addAll(list);
													adapter.notifyDataSetChanged();
												}
                                       }else{
    										// A null parse result is reported as no more data, and
    										// the rows are left as they were.
    										Toast.makeText(MoneyInfoActivity.this, "没有更多的数据了", Toast.LENGTH_SHORT).show();	
                                       }
                                       // Both indicators are ended because the handler cannot tell
                                       // whether a refresh or a load-more started the request.
                                       pull_money_layout.refreshFinish(PullToRefreshLayout.SUCCEED);
   									   pull_money_layout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                               } catch (JSONException e) {
                                       e.printStackTrace();
               						   // On a parse failure a load-more offset goes back to 0, the
               						   // rows are kept, and both indicators show FAIL.
               						   if(pageIncome>0){
           								pageIncome=0;
           						}
               						   pull_money_layout.refreshFinish(PullToRefreshLayout.FAIL);
               						   pull_money_layout.loadmoreFinish(PullToRefreshLayout.FAIL);
                               }

                               break;
                       // Mirrors the received-income branch for the pending list, using
                       // pageWaitIncome, infoList1, adapter1 and pull_money_layout1.
                       case GlobalConstInteger.WHAT_INCOME_WAIT:
                           try {
                                   ArrayList<IncomeEntity> orderList = JsonDispose
                                                   .getJsonDispose().getIncomeWaitListByJson(
                                                                   result);
                                   if (orderList != null) {
											if(orderList.size()==0){//没有更多数据
											    if(pageWaitIncome>0){
											    	pageWaitIncome=0;
											    	Toast.makeText(MoneyInfoActivity.this, "没有更多的数据了", Toast.LENGTH_SHORT).show();
											    }else{//刷新为空，清掉旧数据
											    	infoList1.clear();
											    	adapter1.notifyDataSetChanged();
											    }
												
											}else{//添加数据
												if (pageWaitIncome == 0) {//表示刷新
													infoList1.clear();
												}
												infoList1.addAll(orderList);
												adapter1.notifyDataSetChanged();
											}
                                   }else{
       										Toast.makeText(MoneyInfoActivity.this, "没有更多的数据了", Toast.LENGTH_SHORT).show();
                                   }
                                   pull_money_layout1.refreshFinish(PullToRefreshLayout.SUCCEED);
									pull_money_layout1.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                           } catch (JSONException e) {
                                   e.printStackTrace();
                                   if(pageWaitIncome>0){
           								pageWaitIncome=0;
           						}
	   							pull_money_layout1.refreshFinish(PullToRefreshLayout.FAIL);
							    pull_money_layout1.loadmoreFinish(PullToRefreshLayout.FAIL);
                           }
                           break;
                       }
                       
                       // Runs after every message code, including errors and codes with no case.
                       dismissProgressDialog();
               };
		
	};

	private void setListenter() {
		pull_money_layout
				.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
						// A refresh resets the offset to 0, so the handler clears the list before
						// adding the new page.
						pageIncome = 0;
						getDataIncome(pageIncome);
					}

					@Override
					public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
						// A load-more asks for rows starting after the last one shown.
						pageIncome = infoList.size();
						getDataIncome(pageIncome);
					}
				});
		pull_money_layout1
				.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
						pageWaitIncome = 0;
						getDataIncomeWait(pageWaitIncome);
					}

					@Override
					public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
						pageWaitIncome = infoList1.size();
						getDataIncomeWait(pageWaitIncome);
					}
				});
	}
}
