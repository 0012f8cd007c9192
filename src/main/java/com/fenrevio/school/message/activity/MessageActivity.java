/*
 * Shows a message center with two tabs: job messages (invite, evaluate, recommend) and system
 * messages (appeal, salary, balance), each drawn as one summary row. onCreate builds the views,
 * selects the job tab, and starts two POST requests through Http whose replies come back on the
 * handler. While waiting, it fills the rows from the static MainActivity.jobMap and systemMap as
 * they already stand. On a reply the handler parses the JSON into those shared maps and refills
 * the matching rows. Tapping a row hides its red unread dot and, for every row except recommend,
 * opens a detail screen.
 */
package com.fenrevio.school.message.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrevio.school.R;
import com.fenrevio.school.activity.BaseActivity;
import com.fenrevio.school.activity.ComplainActivity;
import com.fenrevio.school.activity.EvaluateActivity;
import com.fenrevio.school.activity.MainActivity;
import com.fenrevio.school.dispose.JsonDispose;
import com.fenrevio.school.dispose.Preference;
import com.fenrevio.school.dispose.http.Http;
import com.fenrevio.school.message.entity.MessageInfo;
import com.fenrevio.school.utils.GlobalConstInteger;
import com.fenrevio.school.utils.StringUtils;

import java.util.HashMap;

import org.json.JSONException;

public class MessageActivity extends BaseActivity implements View.OnClickListener{
	private ImageButton back;
	private TextView text_title;
	private LinearLayout pull_message_layout,pull_message_layout1;
	private RadioButton button_message_1,button_message_2;
	private View laoutInvite,laoutEvaluate,laoutRecommend,laoutAppeal,laoutSalary,laoutBalance;
	private View redInvite,redEvaluate,redRecommend,redAppeal,redSalary,redBalance;
	/**
	 * The handler is created on the main thread, so handleMessage runs on the UI thread and may
	 * touch views; msg.what is the request code given to httpPost and msg.obj is the response body
	 * string.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			//兼职消息
			case GlobalConstInteger.WHAT_JOB_MESSAGE:
				String joSon = (String) msg.obj;
				try {
					// The result replaces the map shared with MainActivity, so the newest job
					// summaries outlive this screen; if parsing throws, the assignment never
					// happens and the previous map stays.
					MainActivity.jobMap = JsonDispose.getJsonDispose().getJobMessageByJson(joSon);
					if(MainActivity.jobMap != null){
						setJobMsgByNet();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			//系统消息
			case GlobalConstInteger.WHAT_SYSTEM_MESSAGE:
				String sysSon = (String) msg.obj;
				try {
					MainActivity.systemMap = JsonDispose.getJsonDispose().getSystemMessageByJson(sysSon);
					if(MainActivity.systemMap != null){
						setSystemMsgByNet();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			//网络请求失败
			case GlobalConstInteger.WHAT_ERROR:
				Toast.makeText(MessageActivity.this, "请求数据失败，请检查网络", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			// This runs after every message code, including errors and unknown codes; since both
			// requests share one dialog, the first reply to arrive closes it.
			dismissProgressDialog();
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		
		// Must run before chooseList and the set methods, which all use the view fields it
		// assigns.
		initView();
		//默认选择职位消息
		chooseList(R.id.button_message_1);
		//从网络请求最新消息
		getSystemMsgByNet();
		// The requests only start here; the two set calls below run before any reply, so they show
		// whatever the shared maps hold at this moment.
		getJobMsgByNet();
		//先显示已缓存的消息
		setSystemMsgByNet();
		// These read the static maps directly and call map.get, so both maps must be non-null
		// here.
		setJobMsgByNet();
	}
	/**
	 * 加载职位消息
	 */
	private void setJobMsgByNet(){
		// The flag true selects the job rule for the unread dot: it shows when isRead is 0.
		setDataToView(laoutInvite,MainActivity.jobMap,"invite","职位邀请",true);
		setDataToView(laoutEvaluate,MainActivity.jobMap,"evaluate","企业评价",true);
		setDataToView(laoutRecommend,MainActivity.jobMap,"recommend","职位推荐",true);
	}
	private void setSystemMsgByNet(){
		// The flag false selects the system rule: the dot shows when isRead is 1.
		setDataToView(laoutAppeal,MainActivity.systemMap,"appeal","申诉反馈",false);
		setDataToView(laoutSalary,MainActivity.systemMap,"salary","工资到账",false);
		setDataToView(laoutBalance,MainActivity.systemMap,"balance","余额提现",false);
	}
	private void initView() {
		back = (ImageButton) findViewById(R.id.back);
		text_title = (TextView) findViewById(R.id.text_title);
		pull_message_layout = (LinearLayout) findViewById(R.id.pull_message_layout);
		pull_message_layout1 = (LinearLayout) findViewById(R.id.pull_message_layout1);
		button_message_1 = (RadioButton) findViewById(R.id.button_message_1);
		button_message_2 = (RadioButton) findViewById(R.id.button_message_2);
		laoutInvite = findViewById(R.id.laoutInvite);
		laoutEvaluate = findViewById(R.id.laoutEvaluate);
		laoutRecommend = findViewById(R.id.laoutRecommend);
		laoutAppeal = findViewById(R.id.laoutAppeal);
		laoutSalary = findViewById(R.id.laoutSalary);
		laoutBalance = findViewById(R.id.laoutBalance);
		//查找标识是否已读的红色视图
		redInvite = laoutInvite.findViewById(R.id.isRead);
		redEvaluate = laoutEvaluate.findViewById(R.id.isRead);
		redRecommend = laoutRecommend.findViewById(R.id.isRead);
		redAppeal = laoutAppeal.findViewById(R.id.isRead);
		redSalary = laoutSalary.findViewById(R.id.isRead);
		redBalance = laoutBalance.findViewById(R.id.isRead);
		text_title.setText("消息中心");
		back.setOnClickListener(this);
		button_message_1.setOnClickListener(this);
		button_message_2.setOnClickListener(this);
		laoutInvite.setOnClickListener(this);
		laoutEvaluate.setOnClickListener(this);
		laoutRecommend.setOnClickListener(this);
		laoutAppeal.setOnClickListener(this);
		laoutSalary.setOnClickListener(this);
		laoutBalance.setOnClickListener(this);
	}
	
	/**
	 * Fills one summary row from the entry under key. If the entry is missing or has an empty
	 * time, the row gets the msgType label as its title and a "none" placeholder text. Otherwise
	 * it shows the title, the info text capped at two lines with an ellipsis, the optional info2
	 * line, the time, and the dot chosen by type. This method only ever makes info2 and the dot
	 * visible and never hides them, so a refill cannot clear them.
	 */
	private void setDataToView(View v,HashMap<String, MessageInfo> map, String key,String msgType,boolean type){
		MessageInfo messageInfo = map.get(key);
		if(messageInfo == null){
			((TextView) v.findViewById(R.id.text_messagetitle)).setText(msgType);;
			((TextView) v.findViewById(R.id.text_messageinfo)).setText("『暂无"+msgType+"消息』");
			return;
		}
		// An entry with an empty time is treated the same as an absent entry.
		if(StringUtils.isEmpty(messageInfo.time)){
			((TextView) v.findViewById(R.id.text_messagetitle)).setText(msgType);;
			((TextView) v.findViewById(R.id.text_messageinfo)).setText("『暂无"+msgType+"消息』");
		}else{
			((TextView) v.findViewById(R.id.text_messagetitle)).setText(messageInfo.title.trim());
			TextView tv = (TextView) v.findViewById(R.id.text_messageinfo);
			tv.setMaxLines(2);
			tv.setEllipsize(TextUtils.TruncateAt.END);
			tv.setText(messageInfo.info);
			if(!StringUtils.isEmpty(messageInfo.info2)){
				((TextView) v.findViewById(R.id.text_messageinfo2)).setText(messageInfo.info2);
				((TextView) v.findViewById(R.id.text_messageinfo2)).setVisibility(View.VISIBLE);
			}
			((TextView) v.findViewById(R.id.text_time)).setText(messageInfo.time);
			//已读和未读效果
			if(type){//职位消息
				// For example, isRead 0 lights the dot on a job row, while the same value 0 on a
				// system row leaves it hidden.
				if(messageInfo.isRead == 0){
					v.findViewById(R.id.isRead).setVisibility(View.VISIBLE);
				}
			}else{//系统消息
				if(messageInfo.isRead == 1){
					v.findViewById(R.id.isRead).setVisibility(View.VISIBLE);
				}
			}
		}
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		case R.id.button_message_1:
			chooseList(R.id.button_message_1);
			break;
		case R.id.button_message_2:
			chooseList(R.id.button_message_2);
			break;
		case R.id.laoutInvite:
			//隐藏未读标识
			redInvite.setVisibility(View.INVISIBLE);
			intent = new Intent(MessageActivity.this,InviteListActivity.class);
			startActivity(intent);
			break;
		case R.id.laoutEvaluate:
			//隐藏未读标识
			redEvaluate.setVisibility(View.INVISIBLE);
			intent = new Intent(MessageActivity.this,EvaluateActivity.class);
			startActivity(intent);
			break;
		// The recommend row only clears its dot and opens no screen.
		case R.id.laoutRecommend:
			//隐藏未读标识
			redRecommend.setVisibility(View.INVISIBLE);
			break;
		case R.id.laoutAppeal:
			//隐藏未读标识
			redAppeal.setVisibility(View.INVISIBLE);
			intent = new Intent(MessageActivity.this,ComplainActivity.class);
			startActivity(intent);
			break;
		case R.id.laoutSalary:
			//隐藏未读标识
			redSalary.setVisibility(View.INVISIBLE);
			intent = new Intent(MessageActivity.this,IncomeListActivity.class);
			startActivity(intent);
			break;
		case R.id.laoutBalance:
			//隐藏未读标识
			redBalance.setVisibility(View.INVISIBLE);
			intent = new Intent(MessageActivity.this,BalanceListForMessageActivity.class);
			startActivity(intent);
			break;
		}
	}
	/**
	 * 选择消息类型
	 * @param type
	 */
	private void chooseList(int type){
		// Any id other than button_message_1 selects the system tab. The other list is set
		// INVISIBLE, so it keeps its layout space.
		if(type == R.id.button_message_1){
			button_message_1.setChecked(true);
			pull_message_layout.setVisibility(View.VISIBLE);
			pull_message_layout1.setVisibility(View.INVISIBLE);
		}else{
			button_message_2.setChecked(true);
			pull_message_layout.setVisibility(View.INVISIBLE);
			pull_message_layout1.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 异步加载系统消息
	 */
	public void getSystemMsgByNet(){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id", Preference.getPreference(MessageActivity.this).getUserId());
		// The reply is delivered to the handler under WHAT_SYSTEM_MESSAGE.
		Http.getHttp(MessageActivity.this).httpPost(handler, GlobalConstInteger.WHAT_SYSTEM_MESSAGE, map, "http://203.0.113.1/index.php?g=Hpp&m=Job&a=appeal_message", "MessageActivity");
	}
	/**
	 * 异步请求职位信息
	 */
	private void getJobMsgByNet() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id", Preference.getPreference(MessageActivity.this).getUserId());
		Http.getHttp(MessageActivity.this).httpPost(handler, GlobalConstInteger.WHAT_JOB_MESSAGE, map, "http://203.0.113.1/index.php?g=Hpp&m=PersonalCenter&a=system", "MessageActivity");
		// The dialog is shown only here and not in getSystemMsgByNet, yet replies to both requests
		// dismiss it.
		showProgressDialog("正在获取最新消息");
	}
}
