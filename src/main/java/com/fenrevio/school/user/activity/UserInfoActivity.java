/*
 * Edits the user's profile. It loads stored values from Preference into the form and opens area,
 * free-time and intention pickers, whose results come back tagged with the CODE_RESULT_* values.
 * On submit the fields are read and validated in a fixed order, then posted through Http with
 * userHandler as the callback. Preference is rewritten only when the server's JSON status is 1, so
 * a failed submit leaves the stored profile unchanged.
 */
package com.fenrevio.school.user.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrevio.school.MyApplication;
import com.fenrevio.school.R;
import com.fenrevio.school.activity.BaseActivity;
import com.fenrevio.school.dispose.JsonDispose;
import com.fenrevio.school.dispose.Preference;
import com.fenrevio.school.dispose.http.Http;
import com.fenrevio.school.entity.JsonEntity;
import com.fenrevio.school.utils.GlobalConstInteger;
import com.fenrevio.school.utils.GlobalConstString;
import com.fenrevio.school.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton back;
	private TextView text_title, text_tel_info, button_birthday,
			button_address_info, button_freetime, button_intention;
	private EditText button_school,button_major;
	private EditText edit_name,uesr_height,editQQ,edit_email,edit_introduce;
	private RadioButton sex_man,sex_woman;
	public static final int CODE_RESULT_AREA = 1;
	public static final int CODE_RESULT_INTENTION = 2;
	public static final int CODE_RESULT_FREETIME = 3;
	/**
	 * 0 means no area chosen; other values index MyApplication.listArea.
	 */
	private int positionArea = 0;
	private String intention = "";
	/**
	 * Seven "-"-separated day slots. With this default getWeekForfreetime finds no free day and
	 * the label reads as not filled.
	 */
	private String freeTime = ",-,-,-,-,-,-,";
	private String name = "";
	/**
	 * 1 is the first radio button; getInfOByView writes 2 for the other.
	 */
	private int sex = 1;
	private String height = "";
	private String birthday = "";
	private String school = "";
	private String subject = "";
	private String QQ = "";
	private String email = "";
	private String desc = "";
	private Preference preference;
	private Button submit_userinfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);

		initView();
		setInitDate();

	}

	private void initView() {
		back = (ImageButton) findViewById(R.id.back);
		text_title = (TextView) findViewById(R.id.text_title);
		text_tel_info = (TextView) findViewById(R.id.text_tel_info);
		button_birthday = (TextView) findViewById(R.id.button_birthday);
		button_school = (EditText) findViewById(R.id.button_school);
		button_major = (EditText) findViewById(R.id.button_major);
		button_address_info = (TextView) findViewById(R.id.button_address_info);
		button_freetime = (TextView) findViewById(R.id.button_freetime);
		button_intention = (TextView) findViewById(R.id.button_intention);
		edit_name = (EditText) findViewById(R.id.edit_name);
		uesr_height = (EditText) findViewById(R.id.uesr_height);
		editQQ = (EditText) findViewById(R.id.editQQ);
		edit_email = (EditText) findViewById(R.id.edit_email);
		edit_introduce = (EditText) findViewById(R.id.edit_introduce);
		sex_man = (RadioButton) findViewById(R.id.sex_man);
		sex_woman = (RadioButton) findViewById(R.id.sex_woman);
		
		submit_userinfo = (Button) findViewById(R.id.submit_userinfo);
		text_title.setText("个人信息");

		back.setOnClickListener(this);
		button_birthday.setOnClickListener(this);
		button_address_info.setOnClickListener(this);
		button_freetime.setOnClickListener(this);
		button_intention.setOnClickListener(this);
		sex_man.setOnClickListener(this);
		sex_woman.setOnClickListener(this);
		submit_userinfo.setOnClickListener(this);
	}
	
	/**
	 * The fields hold the stored profile until submit overwrites them from the form; area, free
	 * time and intention change only through picker results.
	 */
	private void setInitDate() {
		preference = Preference.getPreference(this);
		name = preference.getUserName();
		sex = preference.getUserSex();
		birthday = preference.getBirthday();
		QQ = preference.getQQ();
		email = preference.getEmail();
		desc = preference.getDesc();
		height = preference.getUserHight();
		school = preference.getSchoolName();
		subject = preference.getSubject();
		positionArea = preference.getAreaId();
		intention = preference.getIntention();
		freeTime = preference.getFreeTime();
		
		edit_name.setText(name);
		editQQ.setText(QQ);
		edit_email.setText(email);
		edit_introduce.setText(desc);
		uesr_height.setText(height);
		button_school.setText(school);
		button_major.setText(subject);
		text_tel_info.setText(preference.getUserTel() + "(已绑定)");
		// Gives the date picker a parseable start when no birthday is stored.
		if(StringUtils.isEmpty(birthday)) birthday = "2015-11-1";
		
		setFreeTimeToView(freeTime);
		setIntentionToView(intention);
		setAreaToView(positionArea);
		
		button_birthday.setText(birthday);
		if(sex == 1) {
			sex_man.setChecked(true);
		}
		else {
			sex_woman.setChecked(true);
		}
	}
	private void setFreeTimeToView(String free) {
		// An empty string leaves the label as laid out.
		if (!StringUtils.isEmpty(free)) {
			String week = getWeekForfreetime(free);
			if (!StringUtils.isEmpty(week)) {
				button_freetime.setText(week);
			} else {
				button_freetime.setText("没有填");
			}
		}
	}

	private void setIntentionToView(String in) {
		if (!StringUtils.isEmpty(in)) {
			String intentionNames = getIntentionForString(in);
			if (!StringUtils.isEmpty(intentionNames)) {
				button_intention.setText(intentionNames);
			} else {
				button_intention.setText("没有填");
			}
		}
	}
	
	private void setAreaToView(int position) {
		// Position 0 shows a prompt instead of looking up listArea.
		if (position == 0) {
			button_address_info.setText("点击选择");
		}
		else {
			button_address_info.setText("西安市" + MyApplication.listArea.get(position));
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back:
			UserInfoActivity.this.finish();
			break;
		case R.id.sex_man:
			// Each click clears the other button, keeping exactly one sex selected.
			sex_woman.setChecked(false);
			break;
			
		case R.id.sex_woman:
			sex_man.setChecked(false);
			break;
		case R.id.button_birthday:
			getBirthday(button_birthday.getText().toString().trim());
			break;
		case R.id.button_address_info:
			Intent intent_area = new Intent(UserInfoActivity.this,
					AreaActivity.class);
			// Every picker uses request code 0; onActivityResult tells them apart by the result
			// code each picker sets.
			startActivityForResult(intent_area, 0);
			break;
		case R.id.button_freetime:
			Intent intent_time = new Intent(UserInfoActivity.this,
					FreeTimeActivity.class);
			startActivityForResult(intent_time, 0);
			break;
		case R.id.button_intention:
			Intent intent_select = new Intent(UserInfoActivity.this,
					SelectActivity.class);
			startActivityForResult(intent_select, 0);
			break;
		case R.id.submit_userinfo:
			getInfOByView();
			break;

		default:
			break;
		}
	}

	private void getBirthday(String birthday) {
		int year,month,day;
		if(StringUtils.isEmpty(birthday)) {
			year = 2015;
			month = 11;
			day = 1;
		}
		else {
			// Splits on the first and last "-": "2015-11-1" gives 2015, 11 and 1. Text without two
			// dashes makes parseInt or substring throw.
			year = Integer.parseInt(birthday.substring(0, birthday.indexOf("-")));
			month = Integer.parseInt(birthday.substring(birthday.indexOf("-") + 1, birthday.lastIndexOf("-")));
			day = Integer.parseInt(birthday.substring(birthday.lastIndexOf("-") + 1));
		}
		Toast.makeText(this, year + ":" +month + ":" + day, Toast.LENGTH_SHORT).show();
		// DatePickerDialog months count from 0, hence month - 1 below; onDateSet adds 1 back, so
		// November stays "11".
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				button_birthday.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
			}
		}, year, month - 1, day).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with none of the three codes, such as a picker left by its back button, change
		// nothing.
		if (resultCode == CODE_RESULT_AREA) {
			if (data != null) {
				positionArea = data.getIntExtra("position", 0);
				setAreaToView(positionArea);
			}
		}
		else if(resultCode == CODE_RESULT_FREETIME) {
			if (data != null) {
				freeTime = data.getStringExtra("value");	
				setFreeTimeToView(freeTime);
			}
		}
		else if(resultCode == CODE_RESULT_INTENTION) {
			if (data != null) {
				intention = data.getStringExtra("intention");
					setIntentionToView(intention);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** Turns a free-time string of seven "-"-separated day slots into the names of the days that have a slot set. */
	private String getWeekForfreetime(String value){
		String week = "";
		// Each pass takes the text up to and including the next "-" as one day. The seventh day
		// takes the rest.
		for(int i = 1;i <= 7;i++) {
			String day;
			if(i != 7) {
				day = value.substring(0, value.indexOf("-") + 1);
			}
			else {
				day = value;
			}
			boolean isFree;
			// A slot counts as free if it contains a 1, 2 or 3. Every slot of the default
			// ",-,-,-,-,-,-," is only a comma and a dash, so the result is "".
			if (day.contains("1") || day.contains("2") || day.contains("3"))
				isFree = true;
			else
				isFree = false;
			if(isFree) {
				switch (i) {
				case 1:
					week += "星期一 ";
					break;
				case 2:
					week += "星期二 ";
					break;
				case 3:
					week += "星期三 ";
					break;
				case 4:
					week += "星期四 ";
					break;
				case 5:
					week += "星期五 ";
					break;
				case 6:
					week += "星期六 ";
					break;
				case 7:
					week += "星期天";
					break;

				default:
					break;
				}
			}
			// Drops the slot just read so the next pass starts at the following day.
			if(i != 7)value = value.substring(value.indexOf("-") + 1, value.length());
		}
		return week;
	}
	
	private String getIntentionForString(String intention) {
		String names = "";
		ArrayList<String> list = SelectActivity.getIntentionListForString(intention);
		if (list.size() != 0) {
			for (int i = 0; i < list.size(); i++) {
				// Ids index listJobState directly, matching SelectActivity's offset of one: ",1,3"
				// yields entries 1 and 3, each followed by a space.
				names += MyApplication.listJobState.get(Integer.parseInt(list.get(i))) + " ";			
			}
		}
		return names;
	}
	
	/**
	 * Called only after the server reports success, so Preference mirrors what was accepted.
	 */
	private void setInfoToPreference() {
		preference.setUserName(name);
		preference.setUserSex(sex);
		preference.setUserHight(height);
		preference.setBirthday(birthday);
		preference.setSchoolName(school);
		preference.setSubject(subject);
		preference.setAreaId(positionArea);
		preference.setQQ(QQ);
		preference.setEmail(email);
		preference.setFreeTime(freeTime);
		preference.setIntention(intention);
		preference.setDesc(desc);
	}
	private void getInfOByView() {
		name = edit_name.getText().toString().trim();
		// Sex is read from the radio buttons: checked first button gives 1, otherwise 2.
		sex = (sex_man.isChecked() ? 1 : 2);
		height = uesr_height.getText().toString().trim();
		birthday = button_birthday.getText().toString().trim();
		school = button_school.getText().toString().trim();
		subject = button_major.getText().toString().trim();
		QQ = editQQ.getText().toString().trim();
		email = edit_email.getText().toString().trim();
		desc = edit_introduce.getText().toString().trim();
		if(StringUtils.isEmpty(name)) {
			Toast.makeText(this, "请输入您的姓名哦", Toast.LENGTH_SHORT).show();
			return;
		}
		if(StringUtils.isEmpty(height)) {
			Toast.makeText(this, "请输入您的身高", Toast.LENGTH_SHORT).show();
			return;
		}
		if(StringUtils.isEmpty(school)) {
			Toast.makeText(this, "请填写您所在的学校", Toast.LENGTH_SHORT).show();
			return;
		}
		if(StringUtils.isEmpty(subject)) {
			Toast.makeText(this, "请填写您所学专业", Toast.LENGTH_SHORT).show();
			return;
		}
		if(StringUtils.isEmpty(freeTime)) {
			Toast.makeText(this, "请选择您的空闲时间", Toast.LENGTH_SHORT).show();
			return;
		}
		// Also rejects "," (the stored form of an empty selection), which is non-empty text but
		// parses to no ids.
		if(StringUtils.isEmpty(intention) || SelectActivity.getIntentionListForString(intention).isEmpty()) {
			Toast.makeText(this, "请选择您的兼职意向", Toast.LENGTH_SHORT).show();
			return;
		}
		if(StringUtils.isEmpty(birthday)) {
			Toast.makeText(this, "请选择您的出生年月日\n我们会妥善保管", Toast.LENGTH_SHORT).show();
			return;
		}
		// email is optional, but must be valid when given
		if(!StringUtils.isEmpty(email)) {
			if(!StringUtils.isEmail(email)) {
				Toast.makeText(this, "请输入正确的邮箱地址", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		submitInfo(name, sex, height, birthday, school, subject,positionArea, QQ, email, freeTime, intention, desc);
	}
	
	private void submitInfo(String username, int sex, String height,String birthday, 
			String school, String subject, int area, String QQ, String email, String freeTime, String intention, String desc) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id", preference.getUserId());
		map.put("name", username);
		map.put("sex", sex + "");
		map.put("birthday", birthday);
		map.put("school_name", school);
		map.put("subject", subject);
		map.put("area_id", area + "");
		map.put("height", height);
		map.put("free_time", freeTime);
		map.put("part_intention", intention);
		// Optional values are left out of the request when empty rather than sent blank.
		if(!StringUtils.isEmpty(QQ)) {
			map.put("qq", QQ);
		}
		if(!StringUtils.isEmpty(email)) {
			map.put("email", email);
		}
		if(!StringUtils.isEmpty(desc)) {
			map.put("desc", desc);
		}
		Http.getHttp(this).httpPost(
				userHandler,
				GlobalConstInteger.WHAT_SUBMIT_USERINFO,
				map,
				GlobalConstString.URL_SUBMITUSERINFO,
				"UesrInfo");
		// Dismissed by userHandler, which does so after every message it receives.
		showProgressDialog("正在提交");
	}
	
	private Handler userHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GlobalConstInteger.WHAT_SUBMIT_USERINFO:
				String result = (String) msg.obj;
				try {
					JsonEntity jsonEntity = JsonDispose.getJsonDispose()
							.getBaseJsonEntity(result);
					// Only status 1 counts as success; any other status or a JSONException shows
					// the failure message and keeps the form open.
					if (jsonEntity.status == 1) {
						Toast.makeText(UserInfoActivity.this, "修改信息成功",
								Toast.LENGTH_LONG).show();
						setInfoToPreference();
						finish();
					} else {
						Toast.makeText(UserInfoActivity.this,
								"修改信息失败，请稍后重试", Toast.LENGTH_LONG).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(UserInfoActivity.this,
							"修改信息失败，请稍后重试", Toast.LENGTH_LONG).show();
				}
				break;
			case GlobalConstInteger.WHAT_ERROR:
				Toast.makeText(UserInfoActivity.this,
						"提交数据错误，请稍后重新提交", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			// Runs for every message, including unknown ones, so the dialog never stays open after
			// a reply.
			dismissProgressDialog();
		}
	};
}
