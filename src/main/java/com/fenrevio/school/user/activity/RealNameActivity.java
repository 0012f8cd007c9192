/*
 * Collects a real name, an ID number and an ID-card photo, and submits them for verification. On
 * create it logs in again with the stored phone and password to fetch the current user record. The
 * WHAT_LOGIN reply is saved into Preference and shown in the views, and input is locked unless the
 * status is "未认证" (not verified). Picking a photo uploads it at once, and the WHAT_ID reply stores
 * the server's file name in path. Submit validates the fields and posts name, ID and path, and a
 * WHAT_SUBMIT_REALNAME success saves them and marks the status "正在认证" (in progress). All replies
 * reach the single handler and are told apart by msg.what.
 */
package com.fenrevio.school.user.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrevio.school.R;
import com.fenrevio.school.activity.BaseActivity;
import com.fenrevio.school.dispose.JsonDispose;
import com.fenrevio.school.dispose.Preference;
import com.fenrevio.school.dispose.http.Http;
import com.fenrevio.school.dispose.http.UploadUtil;
import com.fenrevio.school.entity.JsonEntity;
import com.fenrevio.school.entity.User;
import com.fenrevio.school.utils.GetPictureByThisUtils;
import com.fenrevio.school.utils.GlobalConstInteger;
import com.fenrevio.school.utils.GlobalConstString;
import com.fenrevio.school.utils.StringUtils;
import com.lidroid.xutils.BitmapUtils;

import java.text.ParseException;
import java.util.HashMap;

import org.json.JSONException;

public class RealNameActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton back;
	private ImageView iamge_userid;
	private TextView text_title;
	private EditText realname;
	private EditText textid;
	private GetPictureByThisUtils picture;
	/**
	 * Empty until an ID photo upload succeeds; after that it holds the name returned by the
	 * server, not a local file path, and it is what submit checks and sends as fornt_id.
	 */
	private String path = "";
	private Preference preference;
	/**
	 * Null until the login reply has been parsed; while it is null the submit button does nothing.
	 */
	private User user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_real_name);
		initView();
		picture = new GetPictureByThisUtils(this);
		 preference = Preference.getPreference(this);
		 getUserByLogin();
	}
	/**
	 * Reads back the values saveUserInfo has just written, so it must run after saveUserInfo and
	 * only once user is non-null.
	 */
	private void setDataToView(){
		String name=preference.getUserName();
		String idNumber=preference.getIdNumber();
		String  foratId=preference.getForntId();
		if(!StringUtils.isEmpty(name)){
			realname.setText(name);
		}
		if(!StringUtils.isEmpty(idNumber)){
			textid.setText(idNumber);
		}
		if(!StringUtils.isEmpty(foratId)){
			// The ID image URL is URL_BASE_IDIAMGE followed by the stored fornt id.
			BitmapUtils  bitmapUtils=new BitmapUtils(this, "tawai");
			bitmapUtils.display(iamge_userid, GlobalConstString.URL_BASE_IDIAMGE+foratId, false);
		}
		preference.setStatus(user.status);
		// "已认证" (verified) only shows a notice here, while every status other than "未认证", "正在认证"
		// included, locks the inputs.
		if(user.status.equals("已认证")){
			Toast.makeText(this, "您已认证，不用重复认证", Toast.LENGTH_SHORT).show();
		}
		if(!user.status.equals("未认证")){
			disableInput();
		}
	}
	private void initView() {
		back = (ImageButton) findViewById(R.id.back);
		text_title = (TextView) findViewById(R.id.text_title);
		iamge_userid = (ImageView) findViewById(R.id.iamge_userid);
		realname = (EditText) findViewById(R.id.realname);
		textid = (EditText) findViewById(R.id.textid);
		text_title.setText("实名认证");
		back.setOnClickListener(this);
		iamge_userid.setOnClickListener(this);
		findViewById(R.id.submitid).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.iamge_userid:
			selectCameraOrPhoto();
			break;
		case R.id.submitid:
			// Checks run in a fixed order: status, empty name, empty ID, ID format, then uploaded
			// photo. The first check that fails shows a toast and stops the submit.
			if(user!=null){
				if(user.status.equals("已认证")){
					Toast.makeText(this, "您已认证，不用重复认证", Toast.LENGTH_SHORT).show();
					return;
				}if(user.status.equals("正在认证")){
					Toast.makeText(this, "您已提交认证，请耐心等待", Toast.LENGTH_SHORT).show();
					return;
				}
				String name = realname.getText().toString().trim();
				String id = textid.getText().toString().trim();
				if (StringUtils.isEmpty(name)) {
					Toast.makeText(this, "请填写正确的姓名", Toast.LENGTH_SHORT).show();
					return;
				} else if (StringUtils.isEmpty(id)) {
					Toast.makeText(this, "请填写正确的身份证号\n我们会妥善保管", Toast.LENGTH_SHORT).show();
					return;
				} else {
					try {
						boolean  isId=StringUtils.IDCardValidate(id);
						if(!isId){
							Toast.makeText(this, "请填写正确的身份证号\n我们会妥善保管", Toast.LENGTH_SHORT).show();
							return;
						}
					} catch (ParseException e) {
						e.printStackTrace();
						Toast.makeText(this, "请填写正确的身份证号\n我们会妥善保管", Toast.LENGTH_SHORT).show();
						return;
					}
					if (StringUtils.isEmpty(path)) {
						Toast.makeText(this, "图片还未上传或上传不成功",
								Toast.LENGTH_SHORT).show();
						return;
					} else {
						// Stored in fields so that handler can save exactly the submitted values
						// once the server confirms.
						this.name=name;
						idCard=id;
						submitRealName(name, id, path);
					}
				}
			}
			break;

		default:
			break;
		}
	}
/**
 * Hold the last submitted name and ID number until the WHAT_SUBMIT_REALNAME reply arrives.
 */
String name;
String idCard;
	private void selectCameraOrPhoto() {
		new AlertDialog.Builder(this).setItems(
				new String[] { "相机照相", "相册选取" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							picture.openCamere();
							break;
						case 1:
							if (mIsKitKa)
								picture.selectImageUriAfterKikat();
							else
								picture.cropImageUri(1, 1);
							break;
						default:
							break;
						}
					}
				}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String result = picture.getPathByRsult(requestCode, resultCode, data,
				iamge_userid, 6, 4, false);
		// The upload starts as soon as a picture is chosen, so path can be filled before the user
		// presses submit.
		if (!StringUtils.isEmpty(result)) {
			submitImage(result);
		}
	}

	/**
	 * Same upload form as the head image, user_id plus type "1", but sent to URL_SUBMIT_ID and
	 * reported under WHAT_ID. No progress dialog is opened here.
	 */
	private void submitImage(String filePath) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id", Preference.getPreference(this).getUserId());
		map.put("type", "1");
		UploadUtil util = UploadUtil.getInstance();
		util.setOnUploadProcessListener(new UploadUtil.OnUploadProcessListener() {

			@Override
			public void onUploadProcess(int uploadSize) {

			}

			@Override
			public void onUploadDone(int responseCode, String message) {
				Message msg = Message.obtain();
				msg.what = GlobalConstInteger.WHAT_ID;
				msg.arg1 = responseCode;
				msg.obj = message;
				handler.sendMessage(msg);
			}

			@Override
			public void initUpload(int fileSize) {

			}
		});
		util.uploadFile(filePath, System.currentTimeMillis() + ".jpg",
				GlobalConstString.URL_SUBMIT_ID, map);
	}
	/**
	 * The uploaded image's server name goes in the fornt_id field; the reply comes back to handler
	 * as WHAT_SUBMIT_REALNAME.
	 */
	private void submitRealName(String name,String id,String path){
		HashMap<String, String> map = new HashMap<>();
		map.put("user_id", preference.getUserId());
		map.put("id_number", id);
		map.put("name", name);
		map.put("fornt_id", path);
		Http.getHttp(this).httpPost(handler, GlobalConstInteger.WHAT_SUBMIT_REALNAME, map, GlobalConstString.URL_AUTH_REALNAME, "RealNameActivity");
		showProgressDialog("正在提交");
	}
	/**
	 * Logs in again with the stored phone and password only to fetch a fresh user record,
	 * including the verification status.
	 */
	private void getUserByLogin(){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("username", preference.getUserTel());
		map.put("passwd", preference.getPassword());
		map.put("type", "1");
		Http.getHttp(this).httpPost(handler, GlobalConstInteger.WHAT_LOGIN, map, GlobalConstString.URL_LOGIN, "RealNameActivity");
	}
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String result;
			switch (msg.what) {
			// A parse failure leaves jsonEntity null and falls into the failure toast, the same as
			// a non-1 status.
			case GlobalConstInteger.WHAT_LOGIN:
				result = (String) msg.obj;
				JsonEntity jsonEntity = null;
				try {
					jsonEntity = JsonDispose.getJsonDispose()
							.getBaseJsonEntity(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (jsonEntity != null && jsonEntity.status == 1) {
					result = jsonEntity.result;
					user = getUser(result);
					if (user != null) {
						saveUserInfo(user);
						setDataToView();
					}
				} else {
					Toast.makeText(RealNameActivity.this, "获取信息失败",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case GlobalConstInteger.WHAT_ID:
				result = (String) msg.obj;
				try {
					JsonEntity uploadEntity = JsonDispose.getJsonDispose()
							.getBaseJsonEntity(result);
					if (uploadEntity.status == 1) {
						// Only a status 1 reply sets path; a failure leaves the previous value, so
						// an earlier successful upload stays usable.
						path = uploadEntity.result;
						Toast.makeText(RealNameActivity.this, "上传图片成功",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(RealNameActivity.this,
								"上传图片失败，请重试", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(RealNameActivity.this, "上传图片失败，请重试",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case GlobalConstInteger.WHAT_SUBMIT_REALNAME:
				result = (String) msg.obj;
				try {
					JsonEntity  realnameresult=JsonDispose.getJsonDispose().getBaseJsonEntity(result);
					// The fields are written to Preference only after the server accepts them, and
					// the status is set locally to "正在认证" without waiting for a new login.
					if (realnameresult.status == 1) {
						setResult(1);
						preference.setUserName(name);
						preference.setIdNumber(idCard);
						preference.setForntId(path);
						preference.setStatus("正在认证");
						Toast.makeText(RealNameActivity.this, "认证资料提交成功，请耐心等待审核结果", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(RealNameActivity.this, "认证资料提交失败，请重试",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(RealNameActivity.this, "认证资料提交失败，请重试",
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
			// Called for every message, including WHAT_LOGIN and WHAT_ID replies that opened no
			// dialog.
			dismissProgressDialog();
		};
	};
	/**
	 * Returns null after showing a parse-error toast, which makes the WHAT_LOGIN branch skip
	 * saving and display.
	 */
	private User getUser(String json){
		User user = null;
		try {
			user = JsonDispose.getJsonDispose().getUserforResult(json);
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(RealNameActivity.this, "解析出错", Toast.LENGTH_SHORT).show();
		}
		return user;
	} 
	/**
	 * Grays the submit button without disabling it; repeat taps are stopped by the status checks
	 * in onClick.
	 */
	private void disableInput(){
		realname.setEnabled(false);
		textid.setEnabled(false);
		iamge_userid.setEnabled(false);
		findViewById(R.id.submitid).setBackgroundColor(getResources().getColor(R.color.gray));
	}
	/**
	 * Copies every field of the fetched user into Preference, overwriting the locally stored
	 * values, including the name, ID number and fornt id that setDataToView then displays.
	 */
	private void saveUserInfo(User user){
		Preference preference = Preference.getPreference(this);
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
		preference.setStatus(user.status);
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
		preference.setForntId(user.fornt_id);
		preference.setIdNumber(user.id_number);
	}
}
