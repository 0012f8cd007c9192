/*
 * Shows the user's current head image in a zoomable PhotoView, lets the user pick a replacement
 * from the camera or the gallery, and uploads the chosen file. The stored icon name from
 * Preference is appended to the image base URL and loaded through MyApplication.bitmapUtils.
 * onActivityResult records the picked file in path, and the tijiao button sends that path to
 * UploadUtil. The upload callback posts message 1 to handler, which parses the JSON reply, stores
 * the new icon name, sets result 1 and closes the screen on success.
 */
package com.fenrevio.school.user.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenrevio.school.MyApplication;
import com.fenrevio.school.R;
import com.fenrevio.school.activity.BaseActivity;
import com.fenrevio.school.dispose.JsonDispose;
import com.fenrevio.school.dispose.Preference;
import com.fenrevio.school.dispose.http.UploadUtil;
import com.fenrevio.school.entity.JsonEntity;
import com.fenrevio.school.utils.GetPictureByThisUtils;
import com.fenrevio.school.utils.GlobalConstString;
import com.fenrevio.school.utils.StringUtils;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.util.HashMap;

import org.json.JSONException;

public class HeadImageActivity extends BaseActivity implements View.OnClickListener{

	private PhotoView mAcountHeadIcon;
	/**
	 * Handles zoom and tap on mAcountHeadIcon; update() has to be called whenever the drawable
	 * changes, or the zoom matrix keeps the old image's bounds.
	 */
	PhotoViewAttacher attacher;
	private GetPictureByThisUtils picture;
	/**
	 * Starts as GetPictureByThisUtils.ACCOUNT_DIR, so pressing submit before any picture is picked
	 * uploads from that location.
	 */
	private String path = GetPictureByThisUtils.ACCOUNT_DIR;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_head_image);
		// Must run before the display call below, which needs mAcountHeadIcon, and before any load
		// completes, since the callback uses attacher.
		inintView();
		picture = new GetPictureByThisUtils(this);
		// The bitmap arrives asynchronously, so the attacher is refreshed only once loading has
		// finished.
		BitmapLoadCallBack<ImageView> callBack = new DefaultBitmapLoadCallBack<ImageView>() {
			@Override
			public void onLoadCompleted(ImageView container, String uri,
					Bitmap bitmap, BitmapDisplayConfig config,
					BitmapLoadFrom from) {
				super.onLoadCompleted(container, uri, bitmap, config, from);
				attacher.update();
			}
		};
		// With no stored icon name nothing is loaded and the view keeps whatever the layout gives
		// it.
		if(!StringUtils.isEmpty(Preference.getPreference(this).getUserIcon())){
			MyApplication.bitmapUtils.display(mAcountHeadIcon, GlobalConstString.URL_BASE_IAMGE+Preference.getPreference(this).getUserIcon(), callBack,false);
		}
	}
	
	private void inintView(){
		mAcountHeadIcon = (PhotoView) findViewById(R.id.head_value);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.tijiao).setOnClickListener(this);
		findViewById(R.id.account_head_icon_tag).setOnClickListener(this);
		attacher = new PhotoViewAttacher(mAcountHeadIcon);
		// A tap anywhere on the photo closes the screen, the same as the back button.
		attacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
				finish();
			}
		});
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_head_icon_tag:
			selectCameraOrPhoto();
			break;
		case R.id.tijiao:
			submitImage();
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * Item 0 opens the camera; item 1 picks from the gallery, using selectImageUriAfterKikat when
	 * mIsKitKa is set and cropImageUri(1, 1) otherwise.
	 */
	private void selectCameraOrPhoto(){
		new AlertDialog.Builder(this)
		.setItems(new String[]{"相机照相","相册选取"},
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							picture.openCamere();
							break;
						case 1:
							if(mIsKitKa)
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
	/**
	 * Posts the file at path with form fields user_id and type "1", named with the current time in
	 * milliseconds plus ".jpg", for example 1700000000000.jpg.
	 */
	private void submitImage(){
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
				// The reply is passed to handler as a Message, so parsing and UI work happen on
				// the handler's thread rather than in the upload callback.
				Message msg = Message.obtain();
				msg.what = 1;
				msg.arg1 = responseCode;
				msg.obj = message;
				handler.sendMessage(msg);
			}
			@Override
			public void initUpload(int fileSize) {
				
			}
		});
		util.uploadFile(path,  System.currentTimeMillis() + ".jpg", GlobalConstString.URL_SUBMITIMAGE, map);
		// The dialog is shown after the upload starts and is closed in handler once message 1
		// arrives.
		showProgressDialog("正在上传图片");
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An empty result keeps the previous path; the attacher is refreshed in either case
		// because the view was passed in and may have changed.
		String result = picture.getPathByRsult(requestCode, resultCode, data, mAcountHeadIcon,1,1,false);
		if(!StringUtils.isEmpty(result)){
			path = result;
		}
		attacher.update();
	};
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String result = (String) msg.obj;
				try {
					JsonEntity entity = JsonDispose.getJsonDispose().getBaseJsonEntity(result);
					// Status 1 means success, and entity.result holds the new icon name that
					// onCreate later joins to the image base URL.
					if(entity.status == 1){
						Preference.getPreference(HeadImageActivity.this).setUserIcon(entity.result);
						setResult(1);
						Toast.makeText(HeadImageActivity.this, "修改头像成功", Toast.LENGTH_SHORT).show();
						finish();
					}else{
						Toast.makeText(HeadImageActivity.this, "修改头像失败，请稍后重试", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(HeadImageActivity.this, "修改头像失败", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
			// Runs for every message, including unknown ones, so the upload dialog closes whether
			// the reply succeeded or failed.
			dismissProgressDialog();
			super.handleMessage(msg);
		};
	};
}
