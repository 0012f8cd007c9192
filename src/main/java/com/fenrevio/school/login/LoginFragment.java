/*
 * Login form hosted by LoginNewActivity. It checks the phone number and password locally, then
 * hands the login to the host activity along with the progress button. The register link sets the
 * host's isLogin flag and starts the host's rotation. The inflated view is cached and reused, so
 * initView runs once. The casts in onClick require the hosting activity to be a LoginNewActivity.
 */
package com.fenrevio.school.login;

import android.content.Intent;
import android.os.Bundle;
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
import com.fenrevio.school.utils.AnimUtils;
import com.fenrevio.school.utils.StringUtils;

public class LoginFragment extends Fragment implements
		View.OnClickListener {
	private TextView register;//注册
	private TextView forget_password;//忘记密码
	private EditText edit_logintel;//手机号
	private EditText edit_loginpassword;//密码
	private ActionProcessButton button_login;//登录

	
	View view;
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A cached view may still sit in its old parent; it is removed first because adding a view
		// that already has a parent throws IllegalStateException.
		if (view != null) {
	        ViewGroup parent = (ViewGroup) view.getParent();
	        if (parent != null) {
	            parent.removeView(view);
	        }
	    }
		if (view==null) {
			view=inflater.inflate(R.layout.fragment_login, null);
			initView();
		}
	    return view;
	}

	private void initView() {
		register=(TextView) view.findViewById(R.id.register);
		forget_password=(TextView) view.findViewById(R.id.forget_password);
		edit_logintel=(EditText) view.findViewById(R.id.edit_logintel);
		edit_loginpassword=(EditText) view.findViewById(R.id.edit_loginpassword);
		button_login=(ActionProcessButton) view.findViewById(R.id.button_login);
		// Endless mode gives the button an indeterminate progress animation while login is in
		// progress.
		button_login.setMode(ActionProcessButton.Mode.ENDLESS);
		
		register.setOnClickListener(this);
		forget_password.setOnClickListener(this);
		button_login.setOnClickListener(this);
		view.findViewById(R.id.tel_delete).setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tel_delete:
			// Clears only the phone field; the password is left as typed.
			edit_logintel.setText("");
			break;
		case R.id.forget_password:// 忘记密码
			startActivity(new Intent(getActivity(), ForgetPasswordActivity.class));
			break;
		case R.id.button_login:// 登录
			// These inputs are not trimmed, so surrounding spaces count toward the checks below.
			String tel=edit_logintel.getText().toString();
			String password=edit_loginpassword.getText().toString();
			if (!StringUtils.Tel(tel)) {
				Toast.makeText(getActivity(), "请输入正确的手机号码", 
						Toast.LENGTH_SHORT).show();
				edit_logintel.setAnimation(AnimUtils.shake(edit_logintel));
				break;
			}
			// A password under 6 characters is refused; for example, "12345" fails and the field
			// shakes.
			if (password.isEmpty()||password.length()<6) {
				Toast.makeText(getActivity(), "请设置6~16位数字、字母组合密码", 
						Toast.LENGTH_SHORT).show();
				edit_loginpassword.setAnimation(AnimUtils.shake(edit_loginpassword));
				break;
			}
			((LoginNewActivity)getActivity()).login(tel, password,button_login);
			break;
			
		case R.id.register:// 注册
			((LoginNewActivity)getActivity()).isLogin=true;
			((LoginNewActivity)getActivity()).applyRotation(0,180);
			break;
		}
	}
}
