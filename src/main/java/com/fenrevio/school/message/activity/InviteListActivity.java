/*
 * Shows the user's invitations from the invite URL in a pull-to-refresh list and opens a detail
 * screen for a tapped one. Each response builds a fresh InviteAdapter over the parsed MyJob list,
 * so a refresh replaces all rows instead of appending. Tapping a row passes the item on to
 * JobInfoForMessageActivity through MyApplication.temporaryData. Pull-up fetches nothing more; it
 * only ends the load-more state.
 */
package com.fenrevio.school.message.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrevio.school.MyApplication;
import com.fenrevio.school.R;
import com.fenrevio.school.activity.BaseActivity;
import com.fenrevio.school.dispose.JsonDispose;
import com.fenrevio.school.dispose.Preference;
import com.fenrevio.school.dispose.http.Http;
import com.fenrevio.school.message.adapter.InviteAdapter;
import com.fenrevio.school.myjobAndCompany.MyJob;
import com.fenrevio.school.utils.GlobalConstInteger;
import com.fenrevio.school.utils.GlobalConstString;
import com.fenrevio.school.view.pullableview.PullToRefreshLayout;
import com.fenrevio.school.view.pullableview.PullToRefreshLayout.OnRefreshListener;
import com.fenrevio.school.view.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class InviteListActivity extends BaseActivity{
	
	private PullableListView listview_invite;
	private TextView text_title;
	private PullToRefreshLayout pull_invite;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_list);
		initView();
		getDataByNet();
	}

	private void initView() {
		text_title=(TextView) findViewById(R.id.text_title);
		text_title.setText("邀请列表");
		pull_invite=(PullToRefreshLayout) findViewById(R.id.pull_invite);
		listview_invite=(PullableListView) findViewById(R.id.listview_invite);
		
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		listview_invite.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The MyJob is handed on through MyApplication.temporaryData under the key that the
				// "temporary" extra carries.
				MyApplication.temporaryData.put("invite", parent.getItemAtPosition(position));
				// getItemAtPosition reads from whichever adapter the last response installed, so
				// the stored item matches the rows on screen.
				Intent intent = new Intent(InviteListActivity.this, JobInfoForMessageActivity.class);
				intent.putExtra("temporary", "invite");
				startActivity(intent);
			}
		});

		pull_invite.setOnRefreshListener(new OnRefreshListener() {
			
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// There is no paging state here: every pull-down asks for the whole list again.
				getDataByNet();
			}
			
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				Toast.makeText(InviteListActivity.this, "已经是全部数据", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private void getDataByNet() {
		HashMap<String, String> httpMap=new HashMap<String, String>();
		httpMap.put("user_id", Preference.getPreference(this).getUserId());
		// Unlike the paged lists, the request carries a fixed id of 1 and no start or count.
		httpMap.put("id", "1");
		Http.getHttp(InviteListActivity.this).httpPost(handler, GlobalConstInteger.WHAT_LIST_INVITE_JOB, httpMap, GlobalConstString.URL_LIST_MESSAGE_INVITE, "InviteListActivity");
		showProgressDialog("正在加载");
	}
	
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GlobalConstInteger.WHAT_LIST_INVITE_JOB:
				String inviteMessageJson=(String) msg.obj;
				try {
					ArrayList<MyJob> inviteList=JsonDispose.getJsonDispose().getInviteMessageByJson(inviteMessageJson);
					if (inviteList!=null) {
						// A new adapter is set even when the list is empty, which clears rows left
						// from an earlier load before the empty toast appears.
						InviteAdapter adapter=new InviteAdapter(inviteList, InviteListActivity.this);
						listview_invite.setAdapter(adapter);
						if (inviteList.size()==0) {
							Toast.makeText(InviteListActivity.this, "没有邀请的信息", Toast.LENGTH_SHORT).show();
						}
						pull_invite.refreshFinish(PullToRefreshLayout.SUCCEED);
					}else {
						Toast.makeText(InviteListActivity.this, R.string.netFault, Toast.LENGTH_SHORT).show();
						pull_invite.refreshFinish(PullToRefreshLayout.FAIL);
					}
				} catch (JSONException e) {
					// A parse error ends the refresh with FAIL and no toast.
					e.printStackTrace();
					pull_invite.refreshFinish(PullToRefreshLayout.FAIL);
				}
				break;
				
			case GlobalConstInteger.WHAT_ERROR:
				Toast.makeText(InviteListActivity.this, R.string.netFault, Toast.LENGTH_SHORT).show();
				pull_invite.refreshFinish(PullToRefreshLayout.FAIL);
				break;
			}
			// Closes the dialog from getDataByNet after every message, matched or not.
			dismissProgressDialog();
		};
	};
}
