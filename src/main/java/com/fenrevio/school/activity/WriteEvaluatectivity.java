/*
 * Lets the user rate a job with stars and a text comment, then posts the review and closes on
 * success. onCreate reads the key passed as intent extra "temporary" and takes the job from
 * MyApplication.temporaryData, so the caller must store a MyJob under that key before starting
 * this screen. setDataToView then fills the job summary. A tap on below_signin checks the input
 * and calls submitEvaluate, and the server reply comes back through handler.
 */
package com.fenrevio.school.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrevio.school.MyApplication;
import com.fenrevio.school.R;
import com.fenrevio.school.dispose.ClassifyDispose;
import com.fenrevio.school.dispose.JsonDispose;
import com.fenrevio.school.dispose.Preference;
import com.fenrevio.school.dispose.http.Http;
import com.fenrevio.school.entity.JsonEntity;
import com.fenrevio.school.myjobAndCompany.MyJob;
import com.fenrevio.school.utils.GlobalConstInteger;
import com.fenrevio.school.utils.StringUtils;

import java.util.HashMap;

import org.json.JSONException;

public class WriteEvaluatectivity extends BaseActivity implements View.OnClickListener {
	private RatingBar ratingBar;
	private EditText info;
	private TextView text_title, number_evaluate;
	private CheckBox isAnonymity;
	private RadioButton button_bao, button_lu, button_gong, button_jie;
	private MyJob job;
	/**
	 * Key into the shared MyApplication.temporaryData map under which the starting screen stored
	 * the job.
	 */
	private String temporaryKey = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_evaluatectivity);
		// Must run first: setDataToView and the text watcher below both use the views that
		// initView assigns.
		initView();
		temporaryKey = getIntent().getStringExtra("temporary");
		// setDataToView reads fields of job straight away, so a missing entry for this key fails
		// here.
		job = (MyJob) MyApplication.temporaryData.get(temporaryKey);
		setDataToView();
		info.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Counts the trimmed text, the same measure onClick checks, so "  ok  " counts 2.
				String text = info.getText().toString().trim();
				// Exactly 200 stays in the light colour and 201 turns red; the counter only warns,
				// and onClick is what blocks submission.
				if (text.length() <= 200) {
					number_evaluate.setTextColor(getResources().getColor(R.color.text_light));
				} else {
					number_evaluate.setTextColor(getResources().getColor(R.color.red));
				}
				number_evaluate.setText(text.length() + "/200字");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private void setDataToView() {
		String bao = job.time_bao;
		String lu = job.time_lu;
		String gong = job.time_gong;
		String jie = job.time_jie;
		if (!StringUtils.isEmpty(bao)) {
			// Shows the text between the first "-" and the first space, e.g. "2016-05-12 09:00"
			// shows "05-12".
			button_bao.setText(bao.substring(bao.indexOf("-") + 1, bao.indexOf(" ")));
		}
		if (!StringUtils.isEmpty(lu)) {
			button_lu.setText(lu.substring(lu.indexOf("-") + 1, lu.indexOf(" ")));
		}
		if (!StringUtils.isEmpty(gong)) {
			button_gong.setText(gong.substring(gong.indexOf("-") + 1, gong.indexOf(" ")));
		}
		if (!StringUtils.isEmpty(jie)) {
			button_jie.setText(jie.substring(jie.indexOf("-") + 1, jie.indexOf(" ")));
		}
		((TextView) findViewById(R.id.jobName)).setText(job.jobName);
		((TextView) findViewById(R.id.money)).setText(job.money);
		((TextView) findViewById(R.id.job_active2)).setText(job.sum + "元");
		((TextView) findViewById(R.id.accountState)).setText(MyApplication.listCycle.get(job.accountState));
		((TextView) findViewById(R.id.jobTimeState)).setText("元/" + ClassifyDispose.getTimeName(job.statePeriod));
		((ImageView) findViewById(R.id.imagehead)).setImageResource(ClassifyDispose.getJobType(job.JobState));
	}

	private void initView() {
		text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText("评价");
		button_bao = (RadioButton) findViewById(R.id.button_bao);
		button_lu = (RadioButton) findViewById(R.id.button_lu);
		button_gong = (RadioButton) findViewById(R.id.button_gong);
		button_jie = (RadioButton) findViewById(R.id.button_jie);
		number_evaluate = (TextView) findViewById(R.id.number_evaluate);
		ratingBar = (RatingBar) findViewById(R.id.ratingBar);
		info = (EditText) findViewById(R.id.info);
		isAnonymity = (CheckBox) findViewById(R.id.isAnonymity);
		findViewById(R.id.back).setOnClickListener(this);
		// below_signin is the submit button handled in onClick.
		findViewById(R.id.below_signin).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.below_signin:
			float star = ratingBar.getRating();
			// A rating of 0 means no star was chosen, so the request is not sent.
			if (star == 0) {
				Toast.makeText(this, "您还没有评星哦~", Toast.LENGTH_SHORT).show();
				return;
			}
			String comment = info.getText().toString().trim();
			if (StringUtils.isEmpty(comment)) {
				Toast.makeText(this, "您的评价对其他人很有帮助，写点什么吧~", Toast.LENGTH_SHORT).show();
				return;
			}
			// The length is taken after trimming, so surrounding spaces don't count against the
			// 200 limit.
			if (comment.length() > 200) {
				Toast.makeText(this, "最多输入200字哦", Toast.LENGTH_SHORT).show();
				return;
			}
			submitEvaluate(star, comment);
			break;
		}
	}

	/**
	 * The stars go as a float string, e.g. 4 stars becomes "4.0". Anonymity goes as "1" or "0".
	 * WHAT_EVALUATE_SUBMIT routes the reply to the handler's case of that name.
	 */
	private void submitEvaluate(float star, String comment) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id", Preference.getPreference(this).getUserId());
		map.put("job_id", job.jobId);
		// Float concatenation gives a decimal string, e.g. 3.5f becomes "3.5".
		map.put("stars_count", star + "");
		map.put("company_id", job.companyId);
		map.put("comment", comment);
		map.put("is_anonymous", (isAnonymity.isChecked() ? 1 : 0) + "");
		Http.getHttp(this).httpPost(handler, GlobalConstInteger.WHAT_EVALUATE_SUBMIT, map, "http://203.0.113.1/index.php?g=Hpp&m=Job&a=user_review",
				"WriteEvaluatectivity");
		// The dialog opens after the request is queued and stays until handler receives a reply or
		// an error message.
		showProgressDialog("正在提交");
	}

	/**
	 * WHAT_EVALUATE_SUBMIT carries the response JSON and WHAT_ERROR a failed request. Status 1 sets result 1 for
	 * the caller and closes the screen. Any other status stays here so the user can retry. The
	 * progress dialog is dismissed for every message.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GlobalConstInteger.WHAT_EVALUATE_SUBMIT:
				String json = (String) msg.obj;
				try {
					JsonEntity entity = JsonDispose.getJsonDispose().getBaseJsonEntity(json);
					if (entity.status == 1) {
						Toast.makeText(WriteEvaluatectivity.this, "提交成功", Toast.LENGTH_SHORT).show();
						// The result is set before finish so the starting screen can tell a
						// submitted review from a plain back press.
						setResult(1);
						finish();
					} else {
						Toast.makeText(WriteEvaluatectivity.this, "提交失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(WriteEvaluatectivity.this, "数据请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
				}
				break;
			case GlobalConstInteger.WHAT_ERROR:
				Toast.makeText(WriteEvaluatectivity.this, "数据请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
				break;
			}
			dismissProgressDialog();
		};
	};
}
