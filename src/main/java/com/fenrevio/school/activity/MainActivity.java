/*
 * Runs the app's three-page home screen: a ViewPager of three fragments kept in step with a
 * radio-button tab bar, with a status bar tint that follows the selected tab, and a double-press
 * back exit. On creation, and each time the first page is selected, it posts requests for system
 * and job messages. The shared handler stores each parsed reply in a static map and recomputes
 * from both maps whether the first fragment's unread marker shows. It also keeps a static
 * reference to itself so other screens can close it.
 */
package com.fenrevio.school.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.fenrevio.school.R;
import com.fenrevio.school.adapter.FragmentAdapter;
import com.fenrevio.school.dispose.JsonDispose;
import com.fenrevio.school.dispose.Preference;
import com.fenrevio.school.dispose.http.Http;
import com.fenrevio.school.fragment.OneFragment;
import com.fenrevio.school.fragment.ThreeFragment;
import com.fenrevio.school.message.MessageDispose;
import com.fenrevio.school.message.entity.MessageInfo;
import com.fenrevio.school.myjobAndCompany.fragment.TwoFragment;
import com.fenrevio.school.utils.GlobalConstInteger;
import com.fenrevio.school.utils.GlobalConstString;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.fenrevio.school.view.pullableview.PullToRefreshLayout;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

@SuppressWarnings({ "deprecation", "rawtypes" })
public class MainActivity extends FragmentActivity implements
		ViewPager.OnPageChangeListener {
	private ViewPager viewpager;
	public SystemBarTintManager mTintManager;
	// 上次点击返回键的时间
	private long clickTime;
	// Chooses which finish call setPullSucceed and setPullFail make: true ends a pull-down
	// refresh, false ends a load-more.
	public boolean isRefresh = true;
	public int scrollCurrentY;
	public ProgressDialog mDialog;
	// Holds the latest timer started by showProgressDialog. It is written on the UI thread and
	// read by the timer thread, so volatile makes the newest write visible to an older timer's
	// identity check.
	private volatile MyThread thread;
	OneFragment oneFragment;
	public boolean isHaveNeMessage = false;

	// Hold the latest parsed job and system messages. The handler replaces each map whole on a
	// successful reply. Both start empty, so the first reply to arrive is combined with an empty
	// map for the other kind.
	public static HashMap<String, MessageInfo> jobMap = new HashMap<String, MessageInfo>();
	public static HashMap<String, MessageInfo> systemMap = new HashMap<String, MessageInfo>();
     // Set in onCreate to the newest instance. Mainfinish reads it, and SetActivity uses it to
     // close the home screen.
     public static Activity activity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
		// 以用户手机号统计登录用户
		MobclickAgent.onProfileSignIn(Preference.getPreference(this)
				.getUserTel());
		mTintManager = new SystemBarTintManager(this);
		// Status and navigation bar tinting is enabled only on API 19 and above. Below that, the
		// tint manager is created but not enabled here.
		if (Build.VERSION.SDK_INT >= 19) {
			setSystemBarColorBlack();
		}
		init();
		activity=this;
		setOpenAppNumber();
		getSystemMsgByNet();
		getJobMsgByNet();
	}

	@Override
	protected void onResume() {
		super.onResume();
		//友盟统计
		MobclickAgent.onPageStart("Home"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 友盟统计
		MobclickAgent.onPageEnd("Home"); // 统计页面
		MobclickAgent.onPause(this);
	}

	private void init() {
		viewpager = (ViewPager) findViewById(R.id.vp_main);
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		oneFragment = new OneFragment();
		fragments.add(oneFragment);
		fragments.add(new TwoFragment());
		fragments.add(new ThreeFragment());
		// The page order fixes indexes 0, 1 and 2, which the tab listener and onPageSelected map
		// to rb_first, rb_manage and rb_fast.
		FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(),
				fragments);
		viewpager.setAdapter(adapter);
		((RadioButton) findViewById(R.id.rb_first)).setChecked(true);
		// The first tab is checked before the listeners are attached, so that initial check
		// neither moves the pager nor changes the tint.
		setRadioGroupListener();
		viewpager.setOnPageChangeListener(this);
	}

	private void setRadioGroupListener() {
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rg_main);
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// A tap moves the pager and sets the tint: black for the first two tabs,
						// transparent for the third.
						switch (checkedId) {
						case R.id.rb_first:
							viewpager.setCurrentItem(0);
							mTintManager.setTintColor(getResources().getColor(
									R.color.black));
							break;
						case R.id.rb_manage:
							viewpager.setCurrentItem(1);
							mTintManager.setTintColor(getResources().getColor(
									R.color.black));
							break;
						case R.id.rb_fast:
							viewpager.setCurrentItem(2);
							mTintManager.setTintColor(getResources().getColor(
									R.color.transparency));
							break;
						default:
							break;
						}
					}
				});
	}

	// 控制Android 4.4系统状态栏的显示颜色
	public void setSystemBarColorBlack() {
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setNavigationBarTintEnabled(true);
		mTintManager.setTintColor(getResources().getColor(R.color.black));
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Swipes reach the tab bar here, and checking the tab runs its listener, which also
		// updates the tint. Returning to page 0 fetches both message lists again, so the unread
		// marker is refreshed on each visit.
		switch (position) {
		case 0:
			((RadioButton) findViewById(R.id.rb_first)).setChecked(true);
			getSystemMsgByNet();
			getJobMsgByNet();
			break;
		case 1:
			((RadioButton) findViewById(R.id.rb_manage)).setChecked(true);
			break;
		case 2:
			((RadioButton) findViewById(R.id.rb_fast)).setChecked(true);
			break;
		default:
			break;
		}
	}

	// A press more than 2500 ms after the last recorded one only shows a toast and records its
	// time. A press within that window signs the profile out and kills the process. Example:
	// presses at 10000 and 11500 ms differ by 1500, so the second one exits. clickTime starts at
	// 0, so the first press after launch always shows the toast.
	private boolean exit() {
		boolean ok = false;
		long currentTime = System.currentTimeMillis();
		if (currentTime - clickTime > 2500) {
			Toast.makeText(getApplicationContext(), "再按一次返回键退出程序",
					Toast.LENGTH_SHORT).show();
			clickTime = currentTime;
		} else {
			// 统计注销账号
			MobclickAgent.onProfileSignOff();
			MobclickAgent.onKillProcess(MainActivity.this);
			int pid = android.os.Process.myPid(); // 获得后台 唯一的进程ID
			android.os.Process.killProcess(pid); // kill 掉这个进程
			ok = true;
		}
		return ok;
	}

	private int getOneScrollY() {
		return oneFragment.first_scrollview.getScrollY();
	}

	// Back always counts as handled, so it never takes its default finish path. Other keys go to
	// the default handling.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// Closes the instance stored in activity, and does nothing when none was created or it is
	// already finishing.
	public static void Mainfinish() {
		if (activity!=null&&!activity.isFinishing()) {
			activity.finish();
		}
	}

	// Reports one app open for the stored user. The reply goes to a new Handler with what 0, which
	// has no message handling, so its result is dropped.
	private void setOpenAppNumber() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id", Preference.getPreference(this).getUserId());
		Http.getHttp(MainActivity.this).httpPost(new Handler(), 0, map,
				GlobalConstString.URL_NUMBER_OPEN, "");
	}

	public void getSystemMsgByNet() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id", Preference.getPreference(this).getUserId());
		// WHAT_SYSTEM_MESSAGE here and WHAT_JOB_MESSAGE below are the codes that handler matches.
		// WHAT_ERROR is the failure case.
		Http.getHttp(this).httpPost(handler, GlobalConstInteger.WHAT_SYSTEM_MESSAGE, map,
				GlobalConstString.URL_GET_SYSTEM_MESSAGE, "MessageActivity");
		// 申诉消息
	}

	private void getJobMsgByNet() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id", Preference.getPreference(this).getUserId());
		Http.getHttp(MainActivity.this).httpPost(handler, GlobalConstInteger.WHAT_JOB_MESSAGE, map,
				GlobalConstString.URL_GET_JOB_MESSAGE, "MessageActivity");
		// 进度消息
	}

	// Ends the current pull as succeeded, using isRefresh to pick refresh or load-more. A null
	// layout is ignored. setPullFail below does the same with FAIL.
	public void setPullSucceed(PullToRefreshLayout pull) {
		if (pull != null) {
			if (isRefresh) {
				pull.refreshFinish(PullToRefreshLayout.SUCCEED);
			} else {
				pull.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			}
		}
	}

	public void setPullFail(PullToRefreshLayout pull) {
		if (pull != null) {
			if (isRefresh) {
				pull.refreshFinish(PullToRefreshLayout.FAIL);
			} else {
				pull.loadmoreFinish(PullToRefreshLayout.FAIL);
			}
		}
	}

	/**
	 * 显示ProgressDialog.
	 */
	public void showProgressDialog(String msg) {
		// One dialog is reused across calls. Each call starts its own 5 second timer, and only the
		// latest timer closes the dialog.
		if (mDialog == null)
			mDialog = new ProgressDialog(this);
		mDialog.setMessage(msg);
		mDialog.setIndeterminate(true);
		mDialog.setCancelable(false);
		mDialog.show();
		thread = new MyThread();
		thread.start();
	}

	/**
	 * 销毁ProgressDialog.
	 */
	public void dismissProgressDialog() {
		if (mDialog.isShowing())
			mDialog.dismiss();
	}

	// 5秒后自动关闭ProgressDialog
	class MyThread extends Thread {
		@Override
		public void run() {
			try {
				// The dialog is dismissed after 5 seconds whether or not the request has answered,
				// unless a later call has started a newer timer.
				Thread.sleep(5 * 1000);
				// 在这里处理网络请求超时以后的一些操作
				if (thread == this)
					dismissProgressDialog();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			super.run();
		}
	}

	// Created as a field initializer, so it exists before onCreate posts the message requests.
	// Each message case parses its reply into its own map, then recomputes the unread flag from
	// both maps. A JSONException leaves the map, the flag and the marker as they were.
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GlobalConstInteger.WHAT_SYSTEM_MESSAGE:
				String systemJson = (String) msg.obj;
				try {
					systemMap = JsonDispose.getJsonDispose()
							.getSystemMessageByJson(systemJson);
					isHaveNeMessage = MessageDispose.getHaveNewMessage(
							systemMap, jobMap);
					// isRead is null until the first fragment has built its view. A reply that
					// arrives earlier only updates the flag.
					if (oneFragment.isRead != null) {
						if (isHaveNeMessage) {
							oneFragment.isRead.setVisibility(View.VISIBLE);
						} else {
							oneFragment.isRead.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			case GlobalConstInteger.WHAT_JOB_MESSAGE:
				String jobJson = (String) msg.obj;
				try {
					jobMap = JsonDispose.getJsonDispose()
							.getJobMessageByJson(jobJson);
					isHaveNeMessage = MessageDispose.getHaveNewMessage(
							systemMap, jobMap);
					if (oneFragment.isRead != null) {
						if (isHaveNeMessage) {
							oneFragment.isRead.setVisibility(View.VISIBLE);
						} else {
							oneFragment.isRead.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			case GlobalConstInteger.WHAT_ERROR:
				// 请求失败
				Toast.makeText(MainActivity.this, "请求数据失败，请检查网络",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
}
