/*
 * Registration screen: the user asks for an SMS code for a phone number, then submits phone, code
 * and password, and both requests reply to rHandler. A successful code request starts a 60-second
 * countdown that disables the code button. A successful registration passes the phone and password
 * to the activity's login(). phone holds the number the code was requested for, and submission
 * checks it against the current field. The "login now" link sets activity.isLogin to false and
 * flips back to the login screen.
 */
package com.fenrevio.school.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dd.processbutton.iml.ActionProcessButton;
import com.fenrevio.school.R;
import com.fenrevio.school.dispose.JsonDispose;
import com.fenrevio.school.dispose.http.Http;
import com.fenrevio.school.entity.JsonEntity;
import com.fenrevio.school.utils.AnimUtils;
import com.fenrevio.school.utils.GlobalConstInteger;
import com.fenrevio.school.utils.GlobalConstString;
import com.fenrevio.school.utils.StringUtils;

import java.util.HashMap;

import org.json.JSONException;

public class RegisterFragment extends Fragment implements View.OnClickListener{
private final String TAG="RegisterFragment";
private EditText edit_registerTel;
private EditText edit_registerCode;
private TextView button_getcode;
private TextView login_now;
private EditText edit_registerPassword;
private ActionProcessButton button_register;
private LoginNewActivity activity;
/**
 * Cached across onCreateView calls so the bound widgets and typed text survive a fragment swap.
 */
View view;
 @Nullable
 @Override
 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
  // 我们先判断一下如果parent不为空，代表它已经添加了其他的view，就会报错，所以需要先把他从父控件中移除
  if (view != null) {
      ViewGroup parent = (ViewGroup) view.getParent();
      if (null != parent) {
       parent.removeView(view);
      }
     }
     // Inflation and initView run only on the first call; later calls reuse the same view after
     // detaching it from its old parent.
     if (view == null) {
      view = inflater.inflate(R.layout.fragment_register, null);
      initView();
     }
     // Refreshed on every call so handlers and the timer use the current host activity.
     activity = (LoginNewActivity)getActivity();
     return view;
 }
 private void initView(){
	
	 button_register=(ActionProcessButton) view.findViewById(R.id.button_register);
	 button_register.setMode(ActionProcessButton.Mode.ENDLESS);
	 button_getcode=(TextView) view.findViewById(R.id.button_getcode);
	 login_now=(TextView) view.findViewById(R.id.login_now);
	 edit_registerTel=(EditText) view.findViewById(R.id.edit_registerTel);
	 edit_registerCode=(EditText) view.findViewById(R.id.edit_registerCode);
     edit_registerPassword=(EditText) view.findViewById(R.id.edit_registerPassword);
     button_register.setOnClickListener(this);
     button_getcode.setOnClickListener(this);
     login_now.setOnClickListener(this);
     view.findViewById(R.id.tel_delete).setOnClickListener(this);
 }
 private void register(String tel,String passsword,String code){
	     	HashMap<String, String> map = new HashMap<String, String>();
			map.put("username", tel	);
			map.put("passwd", passsword	);
			map.put("type", "1");
			map.put("code", code);
			
			// rHandler resets this progress on a register reply or on WHAT_ERROR.
			button_register.setProgress(50);
			
			Http.getHttp(getActivity()).httpPost(rHandler, GlobalConstInteger.WHAT_REGISTER, map, GlobalConstString.URL_REGISTER, TAG);   
     }
 @Override
 public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tel_delete:
			edit_registerTel.setText("");
			break;
			
		case R.id.button_getcode:
			String tell = edit_registerTel.getText().toString();
			// phone is updated only when StringUtils.Tel accepts the number, so it always names
			// the number a code was requested for.
			if (StringUtils.Tel(tell)) {
				phone=tell;
				getCode(tell);
			} else {
				Toast.makeText(getActivity(), "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
				edit_registerTel.setAnimation(AnimUtils.shake(edit_registerTel));
			}
			break;
		case R.id.button_register:
			String tel = edit_registerTel.getText().toString();
			String code = edit_registerCode.getText().toString();
			String password = edit_registerPassword.getText().toString();
			// Checks run in order: code present, same phone as the code request, then password
			// length; only lengths below 6 are rejected here.
			if (StringUtils.isEmpty(code)) {
				Toast.makeText(getActivity(), "请获取验证码", Toast.LENGTH_SHORT).show();
			}else if (!phone.equals(tel)) {
				Toast.makeText(getActivity(), "不是你获取验证码的手机号", Toast.LENGTH_SHORT).show();
				edit_registerTel.setAnimation(AnimUtils.shake(edit_registerTel));
			}else if(password.length()<6){
				Toast.makeText(getActivity(), "请设置6~16位数字、字母组合密码", Toast.LENGTH_SHORT).show();
				edit_registerPassword.setAnimation(AnimUtils.shake(edit_registerPassword));
			}else{
				// phone and password are kept so rHandler can pass them to login() once the server
				// confirms registration.
				phone=tel;
				this.password=password;
				register(tel,password,code);
			}
			break;
    case R.id.login_now:
    	// false makes SwapViews show the login fragment after the first half-turn.
    	activity.isLogin=false;
    	activity.applyRotation(0, 180);		
		break;			
		}
	}
 

	/**
	 * Counts down 60000 ms in 1000 ms steps; it is started on each successful code request and
	 * cancelled from the activity's onDestroy.
	 */
	TimeCount timeCount = new TimeCount(60000, 1000);
	/**
	 * Starts as "" rather than null so the equals check in onClick can't throw.
	 */
	private String phone="";
	private String password="";
	private void getCode(String tel) {
		String path = GlobalConstString.URL_GETCODE;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mobile", tel);
		Http.getHttp(getActivity()).httpPost(rHandler, GlobalConstInteger.WHAT_GETCODE, map, path, TAG);		
	}

	private Handler rHandler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GlobalConstInteger.WHAT_GETCODE:
				String result = (String)msg.obj;
				try {
					JsonEntity baseJsonEntity = JsonDispose.getJsonDispose().getBaseJsonEntity(result);
					// Only status 1 starts the countdown; a failure or parse error leaves the code
					// button clickable.
					if (baseJsonEntity.status == 1) {
						Toast.makeText(getActivity(), "验证码发送成功", Toast.LENGTH_LONG).show();
						timeCount.start();
					} else{
						Toast.makeText(getActivity(), "验证码发送失败", Toast.LENGTH_LONG).show();
					} 
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getActivity(), "验证码发送失败", Toast.LENGTH_LONG).show();
				}
				break;
				
			case GlobalConstInteger.WHAT_REGISTER:
				String registerJson = (String) msg.obj;
				// Reset here; on success, login() sets the same button back to 50 while the login
				// request runs.
				button_register.setProgress(0);
				try {
					JsonEntity baseJsonEntityRegister = JsonDispose.getJsonDispose().getBaseJsonEntity(registerJson);
					// Status 1 means registered, 2 means failed, and any other status is reported
					// as already registered.
					if (baseJsonEntityRegister.status ==1) {
						Toast.makeText(getActivity(), "注册成功", Toast.LENGTH_LONG).show();
						activity.login(phone, password,button_register);
					} else {
						if(baseJsonEntityRegister.status ==2){
							Toast.makeText(getActivity(), "注册失败", Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(getActivity(), "已注册,请直接登录", Toast.LENGTH_LONG).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getActivity(), "注册失败", Toast.LENGTH_LONG).show();
				}
				break;
			// Also reached when a code request fails, in which case only the register button is
			// reset.
			case GlobalConstInteger.WHAT_ERROR:
				button_register.setProgress(0);
				Toast.makeText(getActivity(), "请求数据出错", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		};
	};

	

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Ticks can outlive the screen, so views are left alone once the activity is
			// finishing.
			if(!activity.isFinishing()){
			button_getcode.setText("重新验证");
			button_getcode.setClickable(true);
			button_getcode.setTextColor(activity.getResources().getColor(R.color.blue));
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			if(!activity.isFinishing()){
				button_getcode.setClickable(false);
			// With 45000 ms remaining the label reads "45秒重发".
			button_getcode.setText((millisUntilFinished / 1000) + "秒重发");
			button_getcode.setTextColor(activity.getResources().getColor(
					R.color.text_light));
			}
		}

	 }
}
