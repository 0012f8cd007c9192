/*
 * Hosts the login and register screens as fragments that swap inside one container, and flips the
 * container with a two-stage 3D rotation whenever they swap. login() posts the credentials through
 * Http to lHandler. On success, lHandler parses the reply into a status and a user record, writes
 * that record to Preference, starts MainActivity and finishes this screen. RegisterFragment calls
 * login() after a successful registration, and it sets isLogin before calling applyRotation.
 * SwapViews reads isLogin to decide which fragment appears after the first half-turn. Leaving the
 * screen takes two Back presses within 2.5 seconds.
 */
package com.fenrevio.school.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.animation.Rotate3dAnimation;
import com.dd.processbutton.iml.ActionProcessButton;
import com.fenrevio.school.R;
import com.fenrevio.school.activity.MainActivity;
import com.fenrevio.school.dispose.JsonDispose;
import com.fenrevio.school.dispose.Preference;
import com.fenrevio.school.dispose.http.Http;
import com.fenrevio.school.entity.JsonEntity;
import com.fenrevio.school.entity.User;
import com.fenrevio.school.utils.GlobalConstInteger;
import com.fenrevio.school.utils.GlobalConstString;

import java.util.HashMap;

import org.json.JSONException;

public class LoginNewActivity extends FragmentActivity {
	private final String TAG = "LoginNewActivity";
	private FragmentManager fm;
	private FragmentTransaction ft;
	private LoginFragment loginFragment;
	private RegisterFragment registerFragment;
	private RelativeLayout layout_overturn;
	private LinearLayout layout_replace ;
	private Preference preference;
	/**
	 * Public so a fragment can set it before calling applyRotation; when SwapViews runs, true
	 * shows the register fragment and false shows the login fragment.
	 */
	public boolean isLogin = true;
	/**
	 * tel, password and button are kept from login() so lHandler can reach them when the reply
	 * arrives later; the stored password is copied into the saved user.
	 */
	private String tel;
	private String password;
	private ActionProcessButton button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_new);
		preference=Preference.getPreference(this);
		
		loginFragment = new LoginFragment();
		registerFragment = new RegisterFragment();

		// 初始化各种控件
		layout_overturn = (RelativeLayout) findViewById(R.id.layout_overturn);
		layout_replace = (LinearLayout) findViewById(R.id.layout_replace);
	

		// 设置添加默认的碎片
		fm = getSupportFragmentManager();
		// The login fragment is the first screen shown in layout_replace.
		ft = fm.beginTransaction();
		ft.replace(R.id.layout_replace, loginFragment);
		ft.commit();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the register fragment's countdown so its ticks don't keep updating views after
		// this activity is destroyed.
		registerFragment.timeCount.cancel();
	}
    public void login(String tel,String password,ActionProcessButton button){

    	this.tel=tel;
    	this.password=password;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("username", tel);
		map.put("passwd", password);
		map.put("type", "1");
		
		this.button=button;
		// A progress of 50 marks the request as in flight; lHandler sets it back to 0 for every
		// message it receives.
		button.setProgress(50);
		// The reply comes back to lHandler with what set to WHAT_LOGIN, or WHAT_ERROR on a network
		// failure.
		Http.getHttp(LoginNewActivity.this).httpPost(lHandler, GlobalConstInteger.WHAT_LOGIN, map, GlobalConstString.URL_LOGIN, TAG);
        
    }
    
    private void replaceFragment(Fragment f) {
		// Each swap needs a fresh transaction, because a committed transaction can't be reused.
		ft = fm.beginTransaction();
		ft.replace(R.id.layout_replace, f);
		ft.commit();
	}
    private Handler lHandler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// Reset comes before the switch, so the button stops its progress even for a failure
			// or an unknown message.
			button.setProgress(0);
			switch (msg.what) {
			case GlobalConstInteger.WHAT_ERROR:
				Toast.makeText(LoginNewActivity.this, R.string.netFault, Toast.LENGTH_SHORT).show();
				break;
			case GlobalConstInteger.WHAT_LOGIN:
				String loginJson=(String)msg.obj;
				try {
					
					JsonEntity baseJsonEntity = JsonDispose.getJsonDispose().getBaseJsonEntity(loginJson);
					
					// Only status 1 counts as success; any other status shows the account/password
					// failure toast.
					if (baseJsonEntity.status == 1) {
						String result = baseJsonEntity.result;
						User user = getUser(result);
						// getUser returns null after a parse error, and it has already shown a
						// toast, so the screen stays as it is.
						if (user != null) {
							// The password the user typed replaces whatever the server result
							// held, so that password is what Preference stores.
							user.login_passwd=password;
							saveUserInfo(user);
						
							// The user is persisted and the logged-in flag set before MainActivity
							// starts; finishing afterwards keeps Back from returning here.
							preference.setIsLogin(true);
							Toast.makeText(LoginNewActivity.this, "登录成功",Toast.LENGTH_SHORT).show();
					        startActivity(new Intent(LoginNewActivity.this, MainActivity.class));
					        LoginNewActivity.this.finish();
						}
					} else {
						Toast.makeText(LoginNewActivity.this, "登录失败,请检查账号和密码",Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(LoginNewActivity.this, "解析出错", Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
		} 
	};

    /**
     * Turns the result string into a User; a JSONException is reported with a toast and yields
     * null instead of throwing.
     */
    private User getUser(String result) {
    	User User = null;
    	try {
			User = JsonDispose.getJsonDispose().getUserforResult(result);
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(LoginNewActivity.this, "解析出错", Toast.LENGTH_SHORT).show();
		}
    	
		return User;
	}

	private void saveUserInfo(User user) {
		
		// Fetches Preference again through getPreference, then copies each User field one-to-one
		// into it.
		Preference preference = Preference.getPreference(LoginNewActivity.this);
		preference.setAddress(user.address);
		preference.setUserTel(user.username);
		preference.setAlipayNumber(user.alipay);
		preference.setAlipayNumberId(user.alipayId);
		preference.setAreaId(user.area_id);
		preference.setBalance(user.balance);
		preference.setBankNumber(user.bank_number);
		preference.setBankName(user.bankName);
		preference.setBankNumberId(user.bankId);
		preference.setEmail(user.email);
		preference.setUserSex(user.sex);
		preference.setUserId(user.id);
		
		preference.setUserHight(user.height);
		preference.setFreeTime(user.free_time);
		preference.setUserName(user.name);
		preference.setIntention(user.part_intention);
		preference.setStatus((user.status));
		preference.setUserIcon(user.head_url);
		preference.setSubject(user.subject);
		preference.setRegisterTime(user.reg_time);
		preference.setLoginTime(user.login_time);
		preference.setQQ(user.qq);
		preference.setPoint(user.point);
		preference.setBirthday(user.birthday);
		preference.setDesc(user.desc);
		preference.setSchoolName(user.school_name);
		preference.setPayPassword(user.pay_passwd);
		preference.setPassword(user.login_passwd);
		preference.setForntId(user.fornt_id);
		preference.setIdNumber(user.id_number);
	}

	/**
	 * 利用Rotate3dAnimation翻转布局，动画结束后切换碎片
	 * 
	 * @param fromDegrees
	 *            开始角度
	 * @param toDegrees
	 *            结束角度
	 */
	public void applyRotation(float fromDegrees, float toDegrees) {
	
		// Find the center of the container
	
		final float centerX = layout_replace.getWidth() / 2.0f;

		// The pivot is the container's current centre; for example, a 400×600 layout gives centerX
		// 200 and centerY 300.
		final float centerY = layout_replace.getHeight() / 2.0f;

		// 这是布局动态的展现过程
		Rotate3dAnimation rotation = new Rotate3dAnimation(fromDegrees, toDegrees, centerX, centerY, 310.0f, true);

		// This is the first 400 ms half-turn; SwapViews adds a second 400 ms half, so a full flip
		// takes 800 ms.
		rotation.setDuration(400);

		// Keeps the end pose of the first half so the container doesn't snap back before the
		// second half begins.
		rotation.setFillAfter(true);

		rotation.setInterpolator(new AccelerateInterpolator());

		rotation.setAnimationListener(new DisplayNextView());

		layout_replace.startAnimation(rotation);
	}

	private final class DisplayNextView implements Animation.AnimationListener {

		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			// Posting runs the swap on a later pass of the message queue, not inside the animation
			// callback itself.
			layout_replace.post(new SwapViews());
		}

		public void onAnimationRepeat(Animation animation) {
		}
	}

	private final class SwapViews implements Runnable {
		public void run() {
			
			final float centerX = layout_replace.getWidth() / 2.0f;

			final float centerY = layout_replace.getHeight() / 2.0f;

			layout_replace.requestFocus();
			Rotate3dAnimation rotation = new Rotate3dAnimation(180, 360,
					centerX, centerY, 310f, false);

			// The second half runs from 180 to 360 with deceleration, mirroring the accelerating
			// first half.
			rotation.setDuration(400);

			rotation.setFillAfter(true);

			rotation.setInterpolator(new DecelerateInterpolator());

			layout_replace.startAnimation(rotation);
			// The fragment is replaced while the second half is playing, so the new screen turns
			// into view.
			if (isLogin) {
				replaceFragment(registerFragment);
			} else {
				replaceFragment(loginFragment);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:// 按下的如果是BACK
			// Back is always consumed here; exit() decides whether the screen actually closes.
			exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private long clickTime; // 记录第一次点击的时间

	/**
	 * 双击退出函数
	 */
	private boolean exit() {
		// First press, or a press more than 2500 ms after the last one, only warns and records the
		// time; e.g. a press at 10000 ms warns, and a press at 11500 ms (1500 later) exits.
		if ((System.currentTimeMillis() - clickTime) > 2500) { // 2.5秒再按一次退出
			Toast.makeText(getApplicationContext(), "再按一次返回键退出程序", Toast.LENGTH_SHORT)
					.show();
			clickTime = System.currentTimeMillis();
		} else {// 退出程序
			// Finishes MainActivity through its static helper as well as this activity.
			MainActivity.Mainfinish();
			finish();
			return true;
		}
		return false;
	}
	

}
