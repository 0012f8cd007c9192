/*
 * Connects the "my jobs" and company screens to the server and to their views. Four static calls
 * build form maps and post them through Http, each with its own what-code, so replies reach the
 * caller's Handler and can be told apart there. Three static parsers turn JSON replies into MyJob,
 * JobBase and EvaluateEntity lists, and the instance methods map a MyJob state code to button,
 * label and visibility settings. All three parsers share one status rule: 1 parses the result
 * array, 2 or a missing status gives an empty list, and any other value gives null.
 */
package com.fenrevio.school.myjobAndCompany;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenrevio.school.R;
import com.fenrevio.school.dispose.Preference;
import com.fenrevio.school.dispose.http.Http;
import com.fenrevio.school.entity.JobBase;
import com.fenrevio.school.utils.GlobalConstInteger;
import com.fenrevio.school.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobInfoDispose {
	/**
	 * 报名
	 * @param job
	 * @param context
	 * @param handler
	 */
	public static void applyJob(MyJob job,Context context,Handler handler){
		HashMap<String, String> map = new HashMap<String, String>();
		// The user id is read from stored preferences. The job and company ids come from the job
		// passed in.
		map.put("user_id", Preference.getPreference(context).getUserId());
		map.put("job_id", job.jobId);
		map.put("company_id", job.companyId);
		// The reply reaches the handler under WHAT_APPLY, so one handler can serve several of
		// these requests.
		Http.getHttp(context).httpPost(handler, GlobalConstInteger.WHAT_APPLY, map, "http://203.0.113.1/index.php?g=Hpp&m=Job&a=userRegist", "MyJob");
	}
	/**
	 * 取消报名
	 * @param job
	 * @param context
	 * @param handler
	 */
	public static void upApply(MyJob job,Context context,Handler handler){
		HashMap<String, String> map = new HashMap<String, String>();
		// Only the id of the user's application record is sent, turned into text by joining it to
		// an empty string.
		map.put("id", ""+job.myJobId);
		Http.getHttp(context).httpPost(handler, GlobalConstInteger.WHAT_UPAPPLY, map, "http://203.0.113.1/index.php?g=Hpp&m=PersonalCenter&a=user_cancel_job", "MyJob");
	}
	/**
	 * 删除记录
	 * @param job
	 * @param context
	 * @param handler
	 */
	public static void deleteMyJob(MyJob job,Context context,Handler handler){
		HashMap<String, String> map = new HashMap<String, String>();
		// Like upApply, this sends only the application record id. The two differ only in endpoint
		// and what-code.
		map.put("id", ""+job.myJobId);
		Http.getHttp(context).httpPost(handler, GlobalConstInteger.WHAT_DELETE_MYJOB, map, "http://203.0.113.1/index.php?g=Hpp&m=Job&a=del_user_work", "MyJob");
	}
	/**
	 * 提醒
	 * @param type 提醒类型
	 * @param job
	 * @param context
	 * @param handler
	 */
	public static void selectJob(int type,MyJob job,Context context,Handler handler){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", ""+job.myJobId);			//招聘信息表id
		// The type selects the kind of reminder and is sent as its decimal text.
		map.put("type", ""+type);
		Http.getHttp(context).httpPost(handler, GlobalConstInteger.WHAT_SELECT_JOB, map, "http://203.0.113.1/index.php?g=Hpp&m=PersonalCenter&a=user_visit", "MyJob");
	}
	
	/**
	 * 设置状态
	 * @param stateButton
	 * @param myJob
	 * @param type
	 */
	public void setStatusButton(RadioButton[] stateButton,MyJob myJob,int type) {
		// States 10, 9 and 3 change no button. isShowAboveLayout hides the whole block for exactly
		// these states.
		if(type != 10 && type != 9 && type != 3){
			stateButton[0].setChecked(true);
			String tBao = myJob.time_bao;
			if(!StringUtils.isEmpty(tBao)){
				// The label is the text between the first dash and the first space, or the end when
				// there is none: "2015-11-01 17:37:03" gives "11-01" and "2015-11-1" gives "11-1".
				stateButton[0].setText(tBao.substring(tBao.indexOf("-")+1, (tBao+" ").indexOf(" ")));
			}
			// Each further step needs a higher state: button 1 above 1 except 8, button 2 above 3,
			// button 3 above 5, and button 4 above 6. State 5, for example, checks buttons 0, 1
			// and 2, while state 8 checks only button 0.
			if(type>1 && type!=8){
				stateButton[1].setChecked(true);
				
				String tLu = myJob.time_lu;
				if(!StringUtils.isEmpty(tLu)){
					stateButton[1].setText(tLu.substring(tLu.indexOf("-")+1, (tLu+" ").indexOf(" ")));
				}
				if(type>3){
					stateButton[2].setChecked(true);
					String tGong = myJob.time_gong;
					if(!StringUtils.isEmpty(tGong)){
						stateButton[2].setText(tGong.substring(tGong.indexOf("-")+1, (tGong+" ").indexOf(" ")));
					}
					// States above 5 reach index 3 and states above 6 reach index 4, so the array
					// needs five buttons for those states.
					if(type>5){
						stateButton[3].setChecked(true);
						String tJie = myJob.time_jie;
						if(!StringUtils.isEmpty(tJie)){
							stateButton[3].setText(tJie.substring(tJie.indexOf("-")+1, (tJie+" ").indexOf(" ")));
						}
						if(type>6){
							stateButton[4].setChecked(true);
							String tPing = myJob.timePing;
							if(!StringUtils.isEmpty(tPing)){
								stateButton[4].setText(tPing.substring(tPing.indexOf("-")+1, (tPing+" ").indexOf(" ")));
							}
						}
					}
				}
			}
		}
	}
	/**
	 * 判断是否显示时间、状态控制部分
	 * @param type
	 * @param view
	 */
	public void isShowAboveLayout(int type,View view) {
		// The view is hidden for exactly the states where setStatusButton leaves the buttons
		// alone.
		if(type == 10 || type == 9 || type == 3){
			view.setVisibility(View.GONE);
		}else{
			view.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 设置button
	 * @param myJob
	 * @param button1
	 * @param button_text
	 * @param context
	 */
	public void setTextToButton(MyJob myJob,TextView button1,TextView button_text,Context context) {
		int type = myJob.state;
		// Only states 1 and 3 to 8 change the views. Any other state leaves their text, color,
		// icon and enabled flag as they were.
		switch (type) {
		case 1:
			button1.setText("取消报名");
			button_text.setText("提醒企业");
			button_text.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.mipmap.job_warn),null,null,null);
			break;
		case 3:
			button1.setText("未被录用");
			button1.setTextColor(context.getResources().getColor(R.color.red));
			button1.setBackgroundColor(context.getResources().getColor(R.color.white));
			button_text.setText("删除记录");
			button_text.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.mipmap.job_cuo),null,null,null);
			break;
		case 4:
			button1.setText("我要申诉");
			button_text.setText("提醒企业");
			button_text.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.mipmap.job_warn),null,null,null);
			break;
		case 5:
			button1.setText("我要申诉");
			button_text.setText("提醒结算");
			button_text.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.mipmap.job_warn),null,null,null);
			break;
		case 6:
			button1.setText("我要申诉");
			button_text.setText("去评价");
			button_text.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.mipmap.job_write),null,null,null);
			break;
		case 7:
			button1.setText("我要申诉");
			button_text.setText("删除记录");
			button_text.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.mipmap.job_cuo),null,null,null);
			break;
		case 8:
			// When the job is full (isFull 1), the first button becomes a disabled notice, while
			// the second button still offers to accept the invite.
			if(myJob.isFull == 1){
				button1.setText("报名已满");
				button1.setEnabled(false);
			}else{
				button1.setText("拒接邀请");
			}
			button_text.setText("接收邀请");
			button_text.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.mipmap.job_right),null,null,null);
			break;
		}
	}
	
	
	/**
	 * 设置表头信息
	 * @param textTimeLabel
	 * @param textTimeValue
	 * @param myJob
	 */
	public void setTextToActiveView(TextView textTimeLabel,TextView textTimeValue,MyJob myJob) {
		// States 3 and 4, and any state not listed, leave both views unchanged. State 0 sets only
		// the label.
		switch (myJob.state) {
		case 0:
			// With up_number 3 and number 10, the label reads "已录用3人/招聘10人".
			textTimeLabel.setText("已录用"+myJob.up_number+"人/招聘"+myJob.number+"人");
			break;
		case 1:
			textTimeLabel.setText("报名时间：");
			// Dashes become dots, so "2015-11-1" shows as "2015.11.1". The whole value is shown,
			// including any time part.
			textTimeValue.setText(myJob.time_bao.replaceAll("-", "."));
			break;
		case 2:
			textTimeLabel.setText("录用时间：");
			textTimeValue.setText(myJob.time_lu.replaceAll("-", "."));
			break;
		case 5:
			textTimeLabel.setText("应结算：");
			textTimeValue.setText(myJob.sum+"元");
			break;
		case 6:
			textTimeLabel.setText("已结算：");
			textTimeValue.setText(myJob.sum+"元");
			break;
		case 7:
			textTimeLabel.setText("发布时间：");
			textTimeValue.setText(myJob.timeCreat.replaceAll("-", "."));
			break;
		case 8:
			textTimeLabel.setText("邀请时间：");
			textTimeValue.setText(myJob.time_bao.replaceAll("-", "."));
			break;
		}
	}
	
	
	/**
	 * 解析 我的求职 列表信息
	 * @param result
	 * @return
	 * @throws JSONException 
	 */
	public static ArrayList<MyJob> getMyJobListByJson(String result) throws JSONException{
		ArrayList<MyJob> list = new ArrayList<MyJob>();
		JSONObject jsonObject = new JSONObject(result);
		// A missing status counts as 2, which gives an empty list rather than null.
		int status = jsonObject.optInt("status", 2);
		if(status == 1){
			JSONArray array = jsonObject.optJSONArray("result");
			// Entries are read in order, and each missing field falls back to the default given
			// beside it.
			for(int i=0; i<array.length(); i++){
				JSONObject object = array.getJSONObject(i);
				MyJob data = new MyJob();
				data.myJobId = object.optInt("id", 1);			// 信息表id
				data.jobId = object.optString("job_id","1");
				data.companyId = object.optString("company_id","1");
				data.time_bao = object.optString("regist_time","2015-11-1");// 报名时间
				data.time_lu = object.optString("employment_time","2015-11-1");// 录用时间
				data.time_gong = object.optString("work_time","2015-11-1");// 工作时间
				data.time_jie = object.optString("settlement_time","2015-11-1");// 结算时间
				data.timePing = object.optString("review_time","2015-11-1");
				// The amount is kept as text, so setTextToActiveView adds the currency unit
				// without any number formatting.
				data.sum = object.optString("money","0");			// 应结算
				data.is_delete = object.optInt("is_delete", 1);		// 删除记录
				data.is_invite = object.optInt("is_invite", 1);		// 是否邀请
				data.state = object.optInt("status", 1);		// 状态
				data.is_job_regist = 1;		// 列表中的都是用户报名过的兼职
				
				
				
				// 招聘信息
				JSONObject jobInfo = object.optJSONObject("job");
				// An entry with no "job" object is skipped entirely, so the list can be shorter
				// than the array.
				if(jobInfo != null){
					data.jobName = jobInfo.optString("job_name", "");					// 岗位名称
					data.job_desc = jobInfo.optString("job_desc", "");
					data.person = jobInfo.optString("person", "");		// 联系人
					data.tel = jobInfo.optString("tel", "");			// 联系电话
					data.money = jobInfo.optString("price", "");
					data.accountState = jobInfo.optInt("method", 1);
					data.timeStart = jobInfo.optString("start_time", "2015-11-01");			// 开始时间
					data.timeStop = jobInfo.optString("end_time", "2015-11-01");				// 结束时间
					data.work_area = jobInfo.optInt("work_area", 1);
					data.countLooked = jobInfo.optInt("browse_number",0);
					// JobState holds the job type. MoneyAdapter passes this field to
					// ClassifyDispose.getJobType for the row icon.
					data.JobState = jobInfo.optInt("type", 19);					// 岗位类型
					data.sex = jobInfo.optInt("sex", 1);							// 性别
					data.interview = jobInfo.optInt("interview", 1);
					data.rice = jobInfo.optInt("rice", 1);
					data.control = jobInfo.optInt("control", 1);
					data.number = jobInfo.optInt("number", 0);						// 招聘人数
					data.is_delete_job = jobInfo.optInt("is_delete", 0);
					data.timeCreat = jobInfo.optString("createtime", "2015-11-01 17:37:03");
					data.JobAdress = jobInfo.optString("address", "");			// 地址
					data.tip = jobInfo.optString("tip", "");
					data.statePeriod = jobInfo.optInt("wages", 1);
					// user_count is the number of people hired and defaults to 1.
					// setTextToActiveView shows it for state 0.
					data.up_number = jobInfo.optInt("user_count", 1);		// 已经被录用
					data.tip = jobInfo.optString("tip", "");
					list.add(data);
				}
				
			}
		}else if(status != 2){
			// Null marks an unexpected status, as distinct from the empty list returned for status
			// 2.
			return null;
		}
		return list;
	}
	
	/**
	 * 解析企业信息 招聘列表 信息
	 * @param result
	 * @return
	 * @throws JSONException 
	 */
	public static ArrayList<JobBase> getCompanyJobListByNet(String result) throws JSONException{
		ArrayList<JobBase> list = new ArrayList<JobBase>();
		JSONObject jsonObject = new JSONObject(result);
		int status = jsonObject.optInt("status", 2);
		if(status == 1){
			JSONArray array = jsonObject.optJSONArray("result");
			for(int i=0; i<array.length(); i++){
				// Each element maps to a plain JobBase whose fields sit at the top level, unlike
				// the nested "job" object read for MyJob.
				JSONObject object = array.optJSONObject(i);
				JobBase data = new JobBase();
				data.jobId = object.optString("id", "0");
				data.companyId = object.optString("company_id", "0");
				data.jobName = object.optString("job_name", "");
				data.countLooked = object.optInt("browse_number", 0);
				data.work_area = object.optInt("work_area", 1);
				data.timeCreat = object.optString("createtime", "2015-11-16 14:37:23");
				data.accountState = object.optInt("method",0);
				data.money = object.optString("price", "0");
				data.JobState = object.optInt("type", 1);
				data.statePeriod = object.optInt("wages", 0);
				data.tip = object.optString("tip", "");
				list.add(data);
			}
		}else if(status != 2){
			return null;
		}
		return list;
	}
	
	/**
	 * 解析更多 评价 列表
	 * @param result
	 * @return
	 * @throws JSONException
	 */
	public static ArrayList<EvaluateEntity> getMoreEvaluate(String result) throws JSONException{
		ArrayList<EvaluateEntity> list = new ArrayList<EvaluateEntity>();
		JSONObject jsonObject = new JSONObject(result);
		int status = jsonObject.optInt("status", 2);
		if(status == 1){
			JSONArray array = jsonObject.optJSONArray("result");
			for(int i=0; i<array.length(); i++){
				JSONObject object = array.optJSONObject(i);
				EvaluateEntity data = new EvaluateEntity();
				data.evaluateId = object.optString("id", "0");
				data.companyId = object.optString("company_id", "0");
				data.userId = object.optString("user_id", "0");
				data.jobId = object.optString("job_id", "0");
				// A missing star count defaults to 5, and a missing anonymity flag defaults to 1.
				data.starsCount = object.optDouble("stars_count", 5);
				data.evaluateComment = object.optString("comment", "");
				data.evaluateTime = object.optString("time", "2015-11-1 11:11:11");
				data.isAnonymous = object.optInt("is_anonymous",1);
				
				JSONObject user = object.optJSONObject("user");
				// An absent user object is replaced by an empty one, so the name and head fall
				// back to empty strings and the status to 0 instead of failing.
				if(user == null){
					user = new JSONObject();
				}
				data.userName = user.optString("name", "");
				data.userHead = user.optString("head_url", "");
				data.userStatus = user.optInt("status", 0);
				list.add(data);
			}
		}else if(status != 2){
			// This follows the same status rule as the other parsers.
			return null;
		}
		return list;
	}
}
