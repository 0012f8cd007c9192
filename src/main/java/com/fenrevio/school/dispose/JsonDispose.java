/*
 * Turns JSON response text from the server into the app's entity objects, lists and maps for
 * users, jobs, companies, income, reviews and messages. Most parsers expect an envelope with
 * "status" and "result". A missing status counts as 2, and only status 1 leads to parsing
 * "result". Several list parsers tell the cases apart: 2 gives an empty list and any other status
 * gives null. Missing fields mostly fall back to per-call defaults, but fields read with get*
 * methods or through a nested object are required and fail the call when absent.
 */
package com.fenrevio.school.dispose;

import com.fenrevio.school.entity.CodeTwoDimension;
import com.fenrevio.school.entity.EnshrineEntity;
import com.fenrevio.school.entity.Evaluate;
import com.fenrevio.school.entity.JobBase;
import com.fenrevio.school.entity.JsonEntity;
import com.fenrevio.school.entity.User;
import com.fenrevio.school.message.entity.BalanceInfo;
import com.fenrevio.school.message.entity.MessageInfo;
import com.fenrevio.school.money.entity.IncomeEntity;
import com.fenrevio.school.myjobAndCompany.CompanyEntity;
import com.fenrevio.school.myjobAndCompany.EvaluateEntity;
import com.fenrevio.school.myjobAndCompany.MyJob;
import com.fenrevio.school.utils.GlobalConstString;
import com.fenrevio.school.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json解析类
 */

public class JsonDispose {

	/**
	 * Shared instance, created lazily by getJsonDispose. The parsers keep no state, so every
	 * caller can use the same object; getCompanyEvaluate and getUserEvaluate are static and don't
	 * need it.
	 */
	private static JsonDispose jsonDispose = null;

	public static JsonDispose getJsonDispose(){
		// The instance is created on the first call, and each later call returns that same object.
		if (jsonDispose == null){
			jsonDispose = new JsonDispose();
		}
		return jsonDispose;
	}

	/**
	 * 获取Json所有的数据集合
	 * @param json
	 * @return
	 * @throws JSONException
	 */
	public JsonEntity getBaseJsonEntity(String json) throws JSONException {
		// Copies only the envelope: a missing status becomes 2 and a missing msg or result becomes
		// "". Because result is read with optString, a nested object or array comes back as its
		// JSON text. That text suits parsers such as getUserforResult, which read fields at the
		// top level rather than under an envelope.
		JsonEntity jsonEntity = new JsonEntity();
		JSONObject jsonObject = new JSONObject(json);
		jsonEntity.status = jsonObject.optInt("status",2);
		jsonEntity.msg = jsonObject.optString("msg","");
		jsonEntity.result = jsonObject.optString("result","");
		return jsonEntity;
	}

	public ArrayList<String> getAVDList(String json)throws JSONException{
		// Only status 1 is parsed, and then "result" must be an array, or getJSONArray throws
		// JSONException. Each string element is prefixed with GlobalConstString.URL_BASE_AVDIAMGE,
		// so an element "a.png" becomes that base followed by "a.png". Any other status gives an
		// empty list.
		ArrayList<String> result = new ArrayList<>();
		JSONObject jsonObject=new JSONObject(json);
		int status=jsonObject.optInt("status",2);
		if (status == 1){
			JSONArray jsonArray = jsonObject.getJSONArray("result");
			for (int i = 0; i < jsonArray.length(); i++){
				result.add(GlobalConstString.URL_BASE_AVDIAMGE + jsonArray.getString(i));
			}
		}
		return result;
	}
	/**
	 *	处理用户信息
	 */
	public User getUserforResult(String json) throws JSONException {
		User user = new User();
		// Reads fields straight from the given object, with no status check, so it expects the
		// inner user object, such as the result text from getBaseJsonEntity. Absent fields take
		// the defaults shown: id "0", balance "0", status "未认证", and area_id and sex 1.
		JSONObject jsonObject = new JSONObject(json);
		user.id = jsonObject.optString("id","0");
		user.username = jsonObject.optString("username","");
		user.name = jsonObject.optString("name","");
		user.number = jsonObject.optInt("number",0);
		user.point = jsonObject.optString("point","");
		user.balance = jsonObject.optString("balance","0");
		user.reg_time = jsonObject.optString("reg_time","");
		user.login_time = jsonObject.optString("login_time","");
		user.status = jsonObject.optString("status","未认证");
		user.head_url = jsonObject.optString("head_url","");
		user.area_id = jsonObject.optInt("area_id",1);
		user.sex = jsonObject.optInt("sex",1);
		user.desc = jsonObject.optString("desc","");
		user.part_intention = jsonObject.optString("part_intention","");
		user.height = jsonObject.optString("height", "");
		user.qq = jsonObject.optString("qq","");
		user.back_id = jsonObject.optString("back_id","");
		user.id_number = jsonObject.optString("id_number","");
		user.pay_passwd = jsonObject.optString("pay_passwd","");
		user.fornt_id = jsonObject.optString("fornt_id","");
		user.job_count = jsonObject.optInt("job_count",0);
		user.free_time = jsonObject.optString("free_time","");
		user.address = jsonObject.optString("address","");
		user.bank_number = jsonObject.optString("bank_number","");
		// Server keys and field names differ here and below: bank_name, bank_id and alipay_id fill
		// bankName, bankId and alipayId.
		user.bankName = jsonObject.optString("bank_name","");
		user.alipay = jsonObject.optString("alipay","");
		user.bankId = jsonObject.optString("bank_id","");
		user.alipayId = jsonObject.optString("alipay_id","");
		user.email = jsonObject.optString("email","");
		user.subject = jsonObject.optString("subject","");
		user.school_name = jsonObject.optString("school_name","");
		user.birthday = jsonObject.optString("birthday","");
		return user;
	}

	public ArrayList<JobBase> getFirstList(String json) throws JSONException {
		// Builds the job summaries for a list screen; any status other than 1 gives an empty list.
		// With status 1, "result" must be an array of objects, because getJSONArray and
		// getJSONObject throw JSONException otherwise.
		ArrayList<JobBase> mList = new ArrayList<>();
		JSONObject jsonObject = new JSONObject(json);
		int status = jsonObject.optInt("status",2);
		if (status == 1){
			JSONArray jsonArray = jsonObject.getJSONArray("result");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject job_list = jsonArray.getJSONObject(i);
				if (job_list != null){
					JobBase job = new JobBase();
					// Server keys map to differently named fields: browse_number to countLooked,
					// method to accountState, price to money, type to JobState and wages to
					// statePeriod.
					job.jobId = job_list.optString("id","0");
					job.companyId = job_list.optString("company_id","0");
					job.jobName = job_list.optString("job_name","塔外推广");
					job.countLooked = job_list.optInt("browse_number",0);
					job.work_area = job_list.optInt("work_area",1);
					job.timeCreat = job_list.optString("createtime","2015-11-16 14:37:23");
					job.accountState = job_list.optInt("method",0);
					job.money = job_list.optString("price","0");
					job.JobState = job_list.optInt("type",1);
					job.statePeriod = job_list.optInt("wages",0);
					job.tip = job_list.optString("tip","");
					mList.add(job);
				}
			}
		}
		return mList;
	}

	public MyJob getJobByJson(String json) throws JSONException{
		// Returns null unless status is 1, so callers must check for null before use. With status
		// 1, "result" must be an object, since its fields are read without a null check.
		MyJob job = new MyJob();
		JSONObject jsonObject = new JSONObject(json);
		int status = jsonObject.optInt("status",2);
		if (status == 1){
			JSONObject object = jsonObject.optJSONObject("result");
			job.jobId = object.optString("id","1");
			job.companyId = object.optString("company_id","1");
			job.jobName = object.optString("job_name","");
			job.job_desc = object.optString("job_desc","");
			job.person = object.optString("person","");
			job.tel = object.optString("tel","");
			job.money = object.optString("price","");
			job.timeStart = object.optString("start_time","2015-11-01");
			job.timeStop = object.optString("end_time","2015-11-01");
			job.timeCreat = object.optString("createtime","2015-11-01");
			job.money = object.optString("price","");
			job.accountState = object.optInt("method",1);
			job.statePeriod = object.optInt("wages",1);
			job.work_area = object.optInt("work_area",1);
			job.countLooked = object.optInt("browse_number",0);
			job.JobState = object.optInt("type",0);
			job.sex = object.optInt("sex",3);
			job.interview = object.optInt("interview",0);
			job.rice = object.optInt("rice",0);
			job.control = object.optInt("control",0);
			job.number = object.optInt("number",0);
			job.up_number = object.optInt("user_count",0);
			job.is_job_regist = object.optInt("is_job_regist",0);
			// is_collect and full are read only by this parser. getMyJobByJson leaves them unset,
			// and its default for the inner status is 10 instead of 0.
			job.is_collect = object.optInt("is_collect",0);
			job.is_delete = object.optInt("is_delete",0);
			job.JobAdress = object.optString("address","");
			job.isFull = object.optInt("full",0);
			// This is the job's own status inside result, distinct from the envelope status tested
			// above.
			job.state = object.optInt("status",0);
		}else{
			job = null;
		}
		return job;
	}

	public MyJob getMyJobByJson(String json) throws JSONException{
		// Same mapping as getJobByJson, except that it skips is_collect and full and defaults the
		// job status to 10. A status other than 1 again gives null.
		MyJob job = new MyJob();
		JSONObject jsonObject = new JSONObject(json);
		int status = jsonObject.optInt("status",2);
		if (status == 1){
			JSONObject object = jsonObject.optJSONObject("result");
			job.jobId = object.optString("id","1");
			job.companyId = object.optString("company_id","1");
			job.jobName = object.optString("job_name","");
			job.job_desc = object.optString("job_desc","");
			job.person = object.optString("person","");
			job.tel = object.optString("tel","");
			job.money = object.optString("price","");
			job.timeStart = object.optString("start_time","2015-11-01");
			job.timeStop = object.optString("end_time","2015-11-01");
			job.timeCreat = object.optString("createtime","2015-11-01");
			job.money = object.optString("price","");
			job.accountState = object.optInt("method",1);
			job.statePeriod = object.optInt("wages",1);
			job.work_area = object.optInt("work_area",1);
			job.countLooked = object.optInt("browse_number",0);
			job.JobState = object.optInt("type",0);
			job.sex = object.optInt("sex",3);
			job.interview = object.optInt("interview",0);
			job.rice = object.optInt("rice",0);
			job.control = object.optInt("control",0);
			job.number = object.optInt("number",0);
			job.up_number = object.optInt("user_count",0);
			job.is_job_regist = object.optInt("is_job_regist",0);
			job.is_delete = object.optInt("is_delete",0);
			job.JobAdress = object.optString("address","");
			job.state = object.optInt("status",10);
		}else{
			job = null;
		}
		return job;
	}

	public CompanyEntity getCompanyInfoByJson(String json) throws JSONException {
		// Gives null unless status is 1. Otherwise "result" must be an object; the company fields
		// come from it, and the job_info and review_info arrays become jobList and evaluateList.
		CompanyEntity entity = new CompanyEntity();
		JSONObject jsonObject = new JSONObject(json);
		int status = jsonObject.optInt("status",2);
		if (status == 1){
			JSONObject result = jsonObject.optJSONObject("result");
			entity.companyId = result.optInt("id",1);
			entity.companyName = result.optString("name","");
			entity.companyLogo = result.optString("head_url","");
			entity.companyDesc = result.optString("desc","");
			entity.companyAddress = result.optString("address","");
			entity.userColl = result.optInt("user_coll",0);
			entity.grade = result.optString("grade","5");
			// balance is kept as a double here, while getEnshrineCompany reads the same kind of
			// company balance as an int.
			entity.balance = result.optDouble("balance",0.0);
			entity.status = result.optInt("status",0);
			entity.scale = result.optInt("scale",0);
			entity.personName = result.optString("person_name","");
			ArrayList<JobBase> mJobList = new ArrayList<>();
			ArrayList<EvaluateEntity> mEvaluateList = new ArrayList<>();
			// A missing job_info or review_info gives an empty list, and a review without a user
			// object gets the user defaults.
			JSONArray jobArray = result.optJSONArray("job_info");
			for (int i = 0; jobArray != null && i < jobArray.length(); i++) {
				JobBase base = new JobBase();
				// Each job_info element must be an object, since optJSONObject gives null for
				// anything else and the fields are then read from it directly.
				JSONObject jobObject = jobArray.optJSONObject(i);
				base.jobId = jobObject.optString("id","0");
				base.companyId = jobObject.optString("company_id","0");
				base.jobName = jobObject.optString("job_name","");
				base.job_desc = jobObject.optString("job_desc","");
				base.person = jobObject.optString("person","");
				base.tel = jobObject.optString("tel","");
				base.money = jobObject.optString("price","0");
				base.accountState = jobObject.optInt("method",0);
				base.timeStart = jobObject.optString("start_time","2015-11-1");
				base.timeStop = jobObject.optString("end_time","2015-11-2");
				base.work_area = jobObject.optInt("work_area",1);
				base.countLooked = jobObject.optInt("browse_number",0);
				base.JobState = jobObject.optInt("type",0);
				base.timeCreat = jobObject.optString("createtime","2015-11-1 12:00:00");
				base.sex = jobObject.optInt("sex",0);
				base.interview = jobObject.optInt("interview",0);
				base.rice = jobObject.optInt("rice",0);
				base.control = jobObject.optInt("control",0);
				base.number = jobObject.optInt("number",0);
				base.JobAdress = jobObject.optString("address","");
				// The job's is_delete goes into is_delete_job here, whereas getJobByJson and
				// getMyJobByJson store it in is_delete.
				base.is_delete_job = jobObject.optInt("is_delete",0);
				base.statePeriod = jobObject.optInt("wages",0);
				base.tip = jobObject.optString("tip","");
				mJobList.add(base);
			}
			JSONArray eArray = result.optJSONArray("review_info");
			for (int i = 0; eArray != null && i < eArray.length(); i++){
				JSONObject bject = eArray.optJSONObject(i);
				EvaluateEntity eBase = new EvaluateEntity();
				eBase.evaluateId = bject.optString("id","0");
				eBase.companyId = bject.optString("company_id","0");
				eBase.userId = bject.optString("user_id","0");
				eBase.jobId = bject.optString("job_id","0");
				// stars_count is read as a double, and a missing value counts as 5.
				eBase.starsCount = bject.optDouble("stars_count",5);
				eBase.evaluateComment = bject.optString("comment","");
				eBase.evaluateTime = bject.optString("time","2015-11-1 11:11:11");
				eBase.isAnonymous = bject.optInt("is_anonymous",1);
				JSONObject object = bject.optJSONObject("user");
				if (object == null)
					object = new JSONObject();
				eBase.userName = object.optString("name","");
				eBase.userHead = object.optString("head_url","");
				eBase.userStatus = object.optInt("status",0);
				mEvaluateList.add(eBase);
			}
			// Both lists are assigned even when empty, so jobList and evaluateList are non-null
			// whenever the returned entity is non-null.
			entity.jobList = mJobList;
			entity.evaluateList = mEvaluateList;
		}else{
			entity = null;
		}
		return entity;
	}

	public ArrayList<IncomeEntity> getIncomeListByJson(String json) throws JSONException {
		// Three outcomes: status 1 parses the list, status 2 returns an empty list, and any other
		// status returns null. This lets callers tell "nothing to show" apart from a failed
		// request.
		ArrayList<IncomeEntity> mList = new ArrayList<>();
		JSONObject jsonObject = new JSONObject(json);
		int status = jsonObject.optInt("status",2);
		if (status == 1){
			JSONArray jsonArray = jsonObject.optJSONArray("result");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.optJSONObject(i);
				// Elements that are not objects are skipped here, because optJSONObject returns
				// null for them. Each object that is kept must carry a "jobinfo" object.
				if (object != null) {
					IncomeEntity entity = new IncomeEntity();
					entity.incomeId = object.optString("id", "0");
					entity.jobId = object.optString("job_id", "0");
					entity.companyId = object.optString("company_id", "0");
					entity.sum = object.optString("money", "0");
					entity.is_read = object.optInt("is_read",2);
					entity.date = object.optString("date", "2015-11-1 12:00:00");
					JSONObject job = object.optJSONObject("jobinfo");
					entity.jobName = job.optString("job_name", "");
					entity.timeStart = job.optString("start_time", "2015-11-1");
					entity.timeStop = job.optString("end_time", "2015-11-1");
					// type and status come from the nested jobinfo object, not from the income
					// record itself. Their defaults are 18 and 5.
					entity.JobState = job.optInt("type", 18);
					entity.state = job.optInt("status", 5);
					mList.add(entity);
				}
			}
		}else if (status == 2){
				return mList;
		}else {
			mList = null;
		}
		return mList;
	}

	public ArrayList<IncomeEntity> getIncomeWaitListByJson(String json) throws JSONException {
		// Unlike getIncomeListByJson, this parser has no null outcome: every status other than 1
		// gives an empty list.
		ArrayList<IncomeEntity> mList = new ArrayList<>();
		JSONObject jsonObject = new JSONObject(json);
		int status = jsonObject.optInt("status", 2);
		if (status == 1) {
			JSONArray jsonArray = jsonObject.optJSONArray("result");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject job = jsonArray.getJSONObject(i);
				IncomeEntity entity = new IncomeEntity();
				entity.incomeId = job.optString("id", "0");
				entity.jobId = job.optString("job_id", "0");
				entity.sum = job.optString("money", "0");
				entity.JobState = job.optInt("type", 18);
				entity.jobName = job.optString("job_name", "");
				// The sign and sign_out values fill timeStart and timeStop, so for pending income
				// these hold the check-in and check-out times rather than the job's dates.
				entity.timeStart = job.optString("sign", "2015-11-1");
				entity.timeStop = job.optString("sign_out", "2015-11-1");
				entity.companyId = job.optString("company_id", "0");
				entity.state = job.optInt("status", 4);
				entity.day = job.optInt("day", 1);
				mList.add(entity);
			}
		}
		return mList;
	}

	public ArrayList<EnshrineEntity> getEnshrineCompany(String json) throws JSONException {
		// Parses saved (collected) companies; any status other than 1 gives an empty list. Each
		// element must be an object that carries a "company_info" object.
		ArrayList<EnshrineEntity> mList = new ArrayList<>();
		JSONObject jsonObject = new JSONObject(json);
		int status = jsonObject.optInt("status",2);
		if (status == 1){
			JSONArray jsonArray = jsonObject.optJSONArray("result");
			for (int i = 0; i < jsonArray.length(); i++) {
				EnshrineEntity entity = new EnshrineEntity();
				JSONObject object = jsonArray.optJSONObject(i);
				entity.enshrineId = object.optString("id","0");
				entity.companyId = object.optInt("company_id",0);
				entity.numberOfJob = object.optInt("job_count",0);
				entity.enshrineTime = object.optString("coll_time","2015-11-1 11:00:00");
				JSONObject company_info = object.optJSONObject("company_info");
				// The company's username fills personTel, and below, its scale fills score.
				entity.personTel = company_info.optString("username","");
				entity.companyLogo = company_info.optString("head_url","");
				entity.companyName = company_info.optString("name","");
				entity.companyDesc = company_info.optString("desc","");
				entity.companyAddress = company_info.optString("address","");
				entity.grade = company_info.optString("grade","5");
				entity.status = company_info.optInt("status",1);
				entity.personName = company_info.optString("person_name","");
				entity.score = company_info.optString("scale","0");
				// balance is read as an int here, so a value of 12.5 gives 12.
				entity.balance = company_info.optInt("balance",0);
				mList.add(entity);
			}
		}
		return mList;
	}

	public CodeTwoDimension getCodeMessageByJson(String json) throws JSONException {
		// Reads a bare object with no envelope. getString and getInt throw JSONException when
		// jobID, nowdate or type is missing or of the wrong kind, so unlike the other parsers
		// there are no defaults. Note the key spellings: "jobID" but "nowdate".
		CodeTwoDimension codeTwoDimension = new CodeTwoDimension();
		JSONObject jsonObject = new JSONObject(json);
		codeTwoDimension.jobID = jsonObject.getString("jobID");
		codeTwoDimension.nowDate = jsonObject.getString("nowdate");
		codeTwoDimension.type = jsonObject.getInt("type");
		return codeTwoDimension;
	}

	public static ArrayList<Evaluate> getCompanyEvaluate(String json) throws JSONException {
		// Static parser for reviews that companies gave the user, with the same three outcomes as
		// getIncomeListByJson: list for 1, empty list for 2, null otherwise. Each element must
		// contain "job" and "company" objects, or getJSONObject throws JSONException.
		ArrayList<Evaluate> mList = new ArrayList<>();
		JSONObject jsonObject = new JSONObject(json);
		int status = jsonObject.optInt("status",2);
		if (status == 1){
			JSONArray jsonArray = jsonObject.getJSONArray("result");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.optJSONObject(i);
				Evaluate evaluate = new Evaluate();
				evaluate.evaluateId = object.optString("id","0");
				evaluate.jobId = object.optString("job_id","0");
				evaluate.companyId = object.optString("company_id","0");
				// stars is kept as a string, and the review text comes from the content key.
				evaluate.companyStar = object.optString("stars","5");
				evaluate.pingByCompany = object.optString("content","");
				evaluate.timeByEvaluate = object.optString("time","2015-12-14 15:42:09");
				evaluate.isAnonymous = object.optInt("is_anonymous",1);
				evaluate.isRead = object.optInt("is_read",1);
				JSONObject job = object.getJSONObject("job");
				evaluate.jobName = job.optString("job_name","");
				evaluate.JobState = job.optInt("type",19);
				JSONObject company = object.getJSONObject("company");
				evaluate.head = company.optString("head_url","");
				evaluate.name = company.optString("name","");
				mList.add(evaluate);
			}
		}else if (status == 2){
			return mList;
		}else {
			mList = null;
		}
		return mList;
	}

	public static ArrayList<Evaluate> getUserEvaluate(String json) throws JSONException {
		// Same Evaluate shape as getCompanyEvaluate, but from different keys: stars_count, comment
		// and a required "job_info" object. The company's head image and name are read from
		// job_info's company_head_url and company_name. isRead is not set.
		ArrayList<Evaluate> mList = new ArrayList<>();
		JSONObject jsonObject = new JSONObject(json);
		int status = jsonObject.optInt("status",2);
		if (status == 1){
			JSONArray jsonArray = jsonObject.getJSONArray("result");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.optJSONObject(i);
				Evaluate evaluate = new Evaluate();
				evaluate.evaluateId = object.optString("id","0");
				evaluate.jobId = object.optString("job_id","0");
				evaluate.companyId = object.optString("company_id","0");
				evaluate.companyStar = object.optString("stars_count","5");
				evaluate.pingByCompany = object.optString("comment","");
				evaluate.timeByEvaluate = object.optString("time","2015-12-14 15:42:09");
				evaluate.isAnonymous = object.optInt("is_anonymous",1);
				JSONObject job = object.getJSONObject("job_info");
				evaluate.jobName = job.optString("job_name","");
				evaluate.head = job.optString("company_head_url","");
				evaluate.name = job.optString("company_name","");
				mList.add(evaluate);
			}
		}else if (status == 2){
			return mList;
		}else {
			mList = null;
		}
		return mList;
	}


	public HashMap<String,MessageInfo> getSystemMessageByJson(String json) throws JSONException {
		// With status 1, the map always gets the keys "appeal", "balance" and "salary"; a section
		// missing from result is stored as a null value. With any other status the map is empty,
		// so callers must allow for both an absent key and a null value.
		HashMap<String,MessageInfo> systemMap = new HashMap<>();
		JSONObject jsonObject = new JSONObject(json);
		int status = jsonObject.optInt("status",2);
		if (status == 1){
			JSONObject object = jsonObject.optJSONObject("result");
			JSONObject appeal = object.optJSONObject("appeal");
			MessageInfo appealInfo = null;
			if (appeal != null){
				appealInfo = new MessageInfo();
				appealInfo.title = "申诉反馈";
				appealInfo.id = appeal.optString("id","1");
				appealInfo.info = appeal.optString("review_comment","");
				appealInfo.time = appeal.optString("user_time","");
				appealInfo.isRead = appeal.optInt("is_read",2);
			}
			systemMap.put("appeal",appealInfo);
			JSONObject account = object.optJSONObject("account");
			MessageInfo message = null;
			if (account != null){
				message = new MessageInfo();
				message.title = "余额提现";
				message.id = account.optString("id","1");
				String bank = account.optString("user_bank","");
				String time = account.optString("time","");
				// An empty user_bank means the withdrawal went to Alipay, so the alipay account is
				// named. Otherwise the bank card is named by its last four characters.
				if (StringUtils.isEmpty(bank)){
					// Only the text before the first space of time is shown; a value of "A B"
					// shows "A", and a time without a space is shown whole.
					message.info = "您于" + time.split(" ", 2)[0] + "成功向账号为(" + account.optString("alipay")+")的支付宝提现" + account.optString("money") +"元";
				}else{
					// user_bank must have at least four characters for substring. For "6222021234"
					// the card is shown as "1234".
					message.info = "您于" + time.split(" ", 2)[0] + "成功向尾号为(" + bank.substring(bank.length()-4,bank.length())+")的银行卡提现" + account.optString("money","0")+"元";
				}
				message.time = time;
				message.isRead = account.optInt("is_read",2);
			}
			systemMap.put("balance",message);
			JSONObject pay_account = object.optJSONObject("pay_account");
			// message is reset so that the salary entry does not reuse the balance entry when
			// pay_account is absent.
			message = null;
			if (pay_account != null){
				JSONObject job = pay_account.optJSONObject("job");
				JSONObject company = pay_account.optJSONObject("company");
				message = new MessageInfo();
				message.title = "工资到账";
				// When job or company is missing, the salary entry still exists but carries only
				// its title, and its other fields keep their defaults.
				if (job != null && company != null) {
					message.id = pay_account.optString("id", "1");
					// job_name is read without a default, so optString gives "" when it is
					// missing.
					message.info = company.optString("name","") + "：" + job.optString("job_name");
					message.info2 = "塔外向您转账" + pay_account.optString("money") + "元";
					message.time = pay_account.optString("date","");
					message.isRead = pay_account.optInt("is_read",2);
				}
			}
			systemMap.put("salary",message);
		}
		return systemMap;
	}

	public HashMap<String,MessageInfo> getJobMessageByJson(String json)throws JSONException{
		// With status 1, the map gets the keys "invite" and "evaluate", each null when its section
		// is missing from result. Any other status leaves the map empty.
		HashMap<String,MessageInfo> mMap = new HashMap<>();
		JSONObject jsonObject = new JSONObject(json);
		int status = jsonObject.optInt("status",2);
		if (status == 1){
			JSONObject result = jsonObject.optJSONObject("result");
			JSONObject job_invist = result.optJSONObject("job_invist");
			JSONObject user_review = result.optJSONObject("user_review");
			MessageInfo invistInfo = null;
			MessageInfo reViewInfo = null;
			if (job_invist != null){
				invistInfo = new MessageInfo();
				invistInfo.id = job_invist.optString("id","0");
				invistInfo.title = "兼职邀请";
				invistInfo.time = job_invist.optString("invit_time","");
				String companyname = job_invist.optString("company_name");
				JSONObject job = job_invist.optJSONObject("job");
				String jobDesc = "";
				// Without a job object the description is "", so info reads as the company name
				// followed by "：".
				if (job != null)
					jobDesc = job.optString("job_desc");
				invistInfo.info = companyname + "：" + jobDesc;
				invistInfo.isRead = job_invist.optInt("is_read",2);
			}

			if (user_review != null){
				reViewInfo = new MessageInfo();
				reViewInfo.id = user_review.optString("id","0");
				reViewInfo.title = "企业评价";
				reViewInfo.time = user_review.optString("time");
				// This entry joins name and content with an ASCII colon, while the invite entry
				// uses a full-width one.
				reViewInfo.info = user_review.optString("company_name")+":"+user_review.optString("content");
				reViewInfo.isRead = user_review.optInt("is_read",2);
			}
			mMap.put("invite",invistInfo);
			mMap.put("evaluate",reViewInfo);
		}

		return mMap;
	}

	public ArrayList<MessageInfo> getAppealList(String json) throws JSONException {
		// Three outcomes: list for status 1, empty list for 2, null otherwise. With status 1,
		// "result" must be an array, or getJSONArray throws.
		ArrayList<MessageInfo> appealList = new ArrayList<>();
		JSONObject jsonObject = new JSONObject(json);
		int status = jsonObject.optInt("status",2);
		if (status == 1){
			JSONArray appealArray = jsonObject.getJSONArray("result");
			for (int i = 0; i < appealArray.length(); i++){
				JSONObject result = appealArray.optJSONObject(i);
				MessageInfo info = new MessageInfo();
				info.title = "申诉反馈";
				info.id = result.optString("id","1");
				// Every appeal text is prefixed with "塔外：". isRead defaults to 1 here, but to 2 in
				// getSystemMessageByJson.
				info.info = "塔外：" + result.optString("review_comment","");
				info.time = result.optString("review_time");
				info.isRead = result.optInt("is_read",1);
				appealList.add(info);
			}
		}else if (status == 2){
			return appealList;
		}else {
			appealList = null;
		}

		return appealList;
	}

	public ArrayList<IncomeEntity> getIncomeListForMesageByJson(String json) throws JSONException {
		// Same three outcomes as getAppealList. Fields are read without explicit defaults, so a
		// missing string becomes "" and a missing int becomes 0. Each element must hold a "job"
		// object.
		ArrayList<IncomeEntity> mList = new ArrayList<>();
		JSONObject jsonObject = new JSONObject(json);
		int status = jsonObject.optInt("status", 2);
		if (status == 1){
			JSONArray inArray = jsonObject.getJSONArray("result");
			for (int i = 0; i < inArray.length(); i++){
				JSONObject object = inArray.optJSONObject(i);
				IncomeEntity entity = new IncomeEntity();
				entity.incomeId = object.optString("id");
				entity.jobId = object.optString("job_id");
				entity.companyId = object.optString("company_id");
				entity.date = object.optString("date");
				entity.sum = object.optString("money");
				entity.is_read = object.optInt("is_read");
				JSONObject job = object.optJSONObject("job");
				entity.jobName = job.optString("job_name");
				entity.JobState = job.optInt("type");
				entity.accountState = job.optInt("method");
				entity.money = job.optString("price");
				entity.tip = job.optString("tip");
				entity.statePeriod = job.optInt("wages");
				mList.add(entity);
			}
		}else if (status == 2){
			return mList;
		}else {
			mList = null;
		}

		return mList;
	}

	public ArrayList<BalanceInfo> getBalanceForMessageByJson(String json) throws JSONException {
		// Same three outcomes: list for 1, empty list for 2, null otherwise. A missing withdrawal
		// status counts as 1, a missing is_read as 0, and a missing money as "0".
		ArrayList<BalanceInfo> mList = new ArrayList<>();
		JSONObject jsonObject = new JSONObject(json);
		int status = jsonObject.optInt("status",2);
		if (status == 1){
			JSONArray ba_array = jsonObject.optJSONArray("result");
			for (int i = 0; i < ba_array.length(); i++){
				BalanceInfo entity = new BalanceInfo();
				JSONObject object = ba_array.optJSONObject(i);
				entity.balanceId = object.optString("id");
				entity.money = object.optString("money","0");
				entity.timeBalance = object.optString("time");
				entity.balanceStatus = object.optInt("status",1);
				entity.isRead = object.optInt("is_read");
				entity.bankNumber = object.optString("bank_number","");
				entity.alipayNumber = object.optString("alipay","");
				mList.add(entity);
			}
		}else if (status == 2){
			return mList;
		}else {
			mList = null;
		}
		return mList;
	}

	public ArrayList<MyJob> getInviteMessageByJson(String json)throws JSONException{
		// Builds invitations as MyJob objects, with the same three outcomes by status. The
		// invitation id fills myJobId as an int, and the company name comes from the "name" key.
		// Each element must hold a "job" object.
		ArrayList<MyJob> mList = new ArrayList<>();
		JSONObject jsonObject = new JSONObject(json);
		int status = jsonObject.optInt("status",2);
		if (status == 1){
			JSONArray array = jsonObject.getJSONArray("result");
			for (int i = 0; i < array.length(); i++){
				JSONObject result = array.optJSONObject(i);
				MyJob invite = new MyJob();
				invite.myJobId = result.optInt("id");
				invite.companyName = result.optString("name");
				invite.companyId = result.optString("company_id");
				invite.jobId = result.optString("job_id");
				invite.isRead = result.optInt("is_read");
				invite.time_bao = result.optString("invit_time");
				JSONObject object = result.optJSONObject("job");
				invite.jobName = object.optString("job_name");
				invite.job_desc = object.optString("job_desc");
				// The job's is_delete is read twice: into is_delete with default 1 and into
				// is_delete_job with default 0. When the key is absent, the two fields therefore
				// differ.
				invite.is_delete = object.optInt("is_delete",1);
				invite.is_invite = object.optInt("is_invite",1);
				invite.state = object.optInt("status",1);
				invite.person = object.optString("person", "");
				invite.tel = object.optString("tel", "");
				invite.money = object.optString("price", "");
				invite.accountState = object.optInt("method", 1);
				invite.timeStart = object.optString("start_time", "2015-11-01");
				invite.timeStop = object.optString("end_time", "2015-11-01");
				invite.work_area = object.optInt("work_area", 19);
				invite.countLooked = object.optInt("browse_number", 0);
				invite.JobState = object.optInt("type", 19);
				invite.sex = object.optInt("sex", 1);
				invite.interview = object.optInt("interview", 1);
				invite.rice = object.optInt("rice", 1);
				invite.control = object.optInt("control", 1);
				invite.number = object.optInt("number", 0);
				invite.is_delete_job = object.optInt("is_delete", 0);
				invite.timeCreat = object.optString("createtime", "2015-11-01 17:37:03");
				invite.JobAdress = object.optString("address", "");
				invite.tip = object.optString("tip", "");
				invite.statePeriod = object.optInt("wages", 1);
				invite.up_number = object.optInt("user_count", 1);
				mList.add(invite);
			}
		}else if (status == 2){
			return mList;
		}else {
			mList = null;
		}
		return mList;
	}
}
