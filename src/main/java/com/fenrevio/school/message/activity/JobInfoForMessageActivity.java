/*
 * Shows a job and its company as two swipeable pages and lets the user add or remove the company
 * as a favourite. onCreate tints the system bars on API 19 and above, reads the temporary extra
 * into temporaryKey, wires the function buttons, then sets up the ViewPager with jobInfoFragment
 * at index 0 and companyFragment at index 1. A radio group and the pager's page listener mirror
 * each other. The favourite button posts to the add or delete URL according to isCollect, and
 * infoHandler flips isCollect when status is 1 and calls setViewOnStatusChange, which redraws the
 * icons here and in jobInfoFragment.
 */
package com.fenrevio.school.message.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Toast;

import com.fenrevio.school.R;
import com.fenrevio.school.activity.BaseActivity;
import com.fenrevio.school.adapter.FragmentAdapter;
import com.fenrevio.school.dispose.JsonDispose;
import com.fenrevio.school.dispose.Preference;
import com.fenrevio.school.dispose.http.Http;
import com.fenrevio.school.entity.JsonEntity;
import com.fenrevio.school.message.CompanyForMessageFragment;
import com.fenrevio.school.message.JobInfoForMessageFragment;
import com.fenrevio.school.utils.GlobalConstInteger;
import com.fenrevio.school.utils.GlobalConstString;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * 职位信息的activity
 */
public class JobInfoForMessageActivity extends BaseActivity implements OnPageChangeListener,OnClickListener{
	
	public SystemBarTintManager mTintManager; 
	private ViewPager viewpager;
	/**
	 * Key into MyApplication.temporaryData given by the calling screen. It becomes null when the
	 * intent lacks the extra, because getStringExtra returns null and overwrites the empty
	 * default.
	 */
	public String temporaryKey="";
	/**
	 * Picks which request enshrineCompany sends. It starts false, and infoHandler sets it after a
	 * successful add or delete.
	 */
	public boolean isCollect=false;
	/**
	 * Created with the activity because enshrineCompany reads its job field and
	 * setViewOnStatusChange its text_below_enshrine.
	 */
	public JobInfoForMessageFragment jobInfoFragment=new JobInfoForMessageFragment();
	public CompanyForMessageFragment companyFragment=new CompanyForMessageFragment();
	private ImageButton button_function,function_enshrine,function_share,function_phone;
	private LinearLayout layout_function;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_info);
		if (Build.VERSION.SDK_INT>=19) {
			setSystemBarColor();
		}
		temporaryKey=getIntent().getStringExtra("temporary");
		// initView registers a click listener on R.id.info, the same view that init then uses as
		// the ViewPager, so tapping the pager area hides the function panel.
		initView();
		init();
	}
	
	private void initView() {
		layout_function=(LinearLayout) findViewById(R.id.layout_function);
		button_function=(ImageButton) findViewById(R.id.button_function);
		function_enshrine=(ImageButton) findViewById(R.id.function_enshrine);
		function_share=(ImageButton) findViewById(R.id.function_share);
		function_phone=(ImageButton) findViewById(R.id.function_phone);
		
		button_function.setOnClickListener(this);
		function_enshrine.setOnClickListener(this);
		function_share.setOnClickListener(this);
		function_phone.setOnClickListener(this);
		findViewById(R.id.info).setOnClickListener(this);
	}
	
	/**
	 * 设置沉浸式图片
	 */
	@Override
	public void setSystemBarColor(){
		mTintManager = new SystemBarTintManager(this);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setNavigationBarTintEnabled(true);
		mTintManager.setTintColor(getResources().getColor(R.color.black));
	}
	
	private void init() {
		viewpager=(ViewPager) findViewById(R.id.info);
		ArrayList<Fragment> fragments=new ArrayList<Fragment>();
		fragments.add(jobInfoFragment);
		fragments.add(companyFragment);
		FragmentAdapter adapter=new FragmentAdapter(getSupportFragmentManager(), fragments);
		viewpager.setAdapter(adapter);
		((RadioButton)findViewById(R.id.info_job)).setChecked(true);
		setRadioGroupListener();
		viewpager.setOnPageChangeListener(this);
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
	
	@Override
	public void onPageSelected(int position) {
		// Positions follow the order the fragments were added in init, 0 for the job and 1 for the
		// company. Changing that order means changing this switch and the radio listener together.
		switch (position) {
		case 0:
			((RadioButton)findViewById(R.id.info_job)).setChecked(true);
			break;

		case 1:
			((RadioButton)findViewById(R.id.info_company)).setChecked(true);
			break;
		}
	}
	
	private void setRadioGroupListener() {
		RadioGroup radioGroup=(RadioGroup)findViewById(R.id.info_ground);
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.info_job:
					viewpager.setCurrentItem(0);
					break;

				case R.id.info_company:
					viewpager.setCurrentItem(1);
					break;
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.info:
			// Hides the panel directly with no animation, unlike laoutShowOrhide.
			layout_function.setVisibility(View.GONE);
			break;
			
		case R.id.button_function:
			laoutShowOrhide(layout_function);
			break;
			
		case R.id.function_enshrine:
			// Sends the request and toggles the panel in the same click; the outcome arrives later
			// in infoHandler.
			enshrineCompany();
			laoutShowOrhide(layout_function);
			break;
			
		case R.id.function_share:
			Toast.makeText(JobInfoForMessageActivity.this, "分享职位", Toast.LENGTH_SHORT).show();
			laoutShowOrhide(layout_function);
			break;
			
		case R.id.function_phone:
			Toast.makeText(JobInfoForMessageActivity.this, "打电话", Toast.LENGTH_SHORT).show();
			laoutShowOrhide(layout_function);
			break;
		}
	}
	
	private void laoutShowOrhide(View v) {
		// Only VISIBLE counts as shown. A visible view is hidden with the out animation, and a
		// GONE or INVISIBLE one is made visible with the inter animation.
		if (v.getVisibility()==View.VISIBLE) {
			v.setVisibility(View.GONE);
			v.setAnimation(AnimationUtils.loadAnimation(this, R.anim.out));
		}else{
			v.setVisibility(View.VISIBLE);
			v.setAnimation(AnimationUtils.loadAnimation(this, R.anim.inter));
		}
	}
	
	public void enshrineCompany() {
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("user_id", Preference.getPreference(JobInfoForMessageActivity.this).getUserId());
		// jobInfoFragment.job must already be set when this runs; the company id comes from the
		// job on the first page.
		map.put("company_id", jobInfoFragment.job.companyId);
		// When true, the favourite is deleted, and when false it is added. Both requests send the
		// same map and answer to infoHandler under different what codes.
		if (isCollect) {
			Http.getHttp(JobInfoForMessageActivity.this).httpPost(infoHandler, GlobalConstInteger.WHAT_DELETE_ENSHRINE, map, GlobalConstString.URL_DELETE_ENSHRINE, "JobInfoActivity");
		}else {
			Http.getHttp(JobInfoForMessageActivity.this).httpPost(infoHandler, GlobalConstInteger.WHAT_ENSHRINE, map, GlobalConstString.URL_ENSHRINE, "JobInfoActivity");
		}
		showProgressDialog("正在加载");
	}
	
	private Handler infoHandler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GlobalConstInteger.WHAT_ENSHRINE://收藏
				String jsonForColl=(String) msg.obj;
				try {
					JsonEntity entity=JsonDispose.getJsonDispose().getBaseJsonEntity(jsonForColl);
					// Only status 1 changes isCollect and the icons; any other status just shows a
					// toast.
					if (entity.status==1) {
						Toast.makeText(JobInfoForMessageActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
						isCollect=true;
						setViewOnStatusChange();
					}else {
						Toast.makeText(JobInfoForMessageActivity.this, "收藏失败或已收藏", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(JobInfoForMessageActivity.this, "数据请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
				}
				break;
				
			case GlobalConstInteger.WHAT_DELETE_ENSHRINE://删除收藏
				String jsonFordelete=(String) msg.obj;
				try {
					JsonEntity entity=JsonDispose.getJsonDispose().getBaseJsonEntity(jsonFordelete);
					if (entity.status==1) {
						Toast.makeText(JobInfoForMessageActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
						isCollect=false;
						setViewOnStatusChange();
					}else {
						Toast.makeText(JobInfoForMessageActivity.this, "取消收藏失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(JobInfoForMessageActivity.this, "数据请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
				}
				break;

			case GlobalConstInteger.WHAT_ERROR:
				Toast.makeText(JobInfoForMessageActivity.this, "数据请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
				break;
			}
			// Runs after every message, so the dialog from enshrineCompany closes whether the call
			// succeeded, failed or could not be parsed.
			dismissProgressDialog();
		};
	};
	
	/**
	 * Updates both the panel button and the left drawable of the fragment's text_below_enshrine,
	 * so the fragment's view must exist by the time a favourite call returns.
	 */
	public void setViewOnStatusChange() {
		if (isCollect) {
			function_enshrine.setImageResource(R.mipmap.xin1);
			jobInfoFragment.text_below_enshrine.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.job_start1), null, null, null);
		}else {
			function_enshrine.setImageResource(R.mipmap.xin);
			jobInfoFragment.text_below_enshrine.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.job_start), null, null, null);
		}
	}
	
}
