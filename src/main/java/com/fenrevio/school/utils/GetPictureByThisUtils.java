/*
 * Starts one of three image flows and crops the result to a given aspect ratio, always writing the
 * crop to ACCOUNT_DIR. openCamere captures to CAMERA_FILE and selectImageUriAfterKikat picks from
 * the gallery; both need a second step, in which the host activity passes its onActivityResult to
 * getPathByRsult, which starts the crop with the aspect given there. cropImageUri asks for content
 * and the crop in one step. When a crop result arrives, getPathByRsult decodes ACCOUNT_DIR into
 * the ImageView and returns its path. prepare creates the parent folder before any app writes to
 * these files.
 */
package com.fenrevio.school.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.File;

/**
 * 用系统相机拍照或从相册选图，再用系统裁剪按给定比例裁剪，裁剪结果保存为ACCOUNT_DIR
 */
public class GetPictureByThisUtils {
	/** 裁剪后的图片文件 */
	public static final String ACCOUNT_DIR = Environment.getExternalStorageDirectory().getPath() + "/tawai/account_head.jpg";
	private static final String CAMERA_FILE = Environment.getExternalStorageDirectory().getPath() + "/tawai/camera.jpg";

	/**
	 * The host activity's own request codes must differ from these three, because getPathByRsult
	 * acts on any result that carries one of them.
	 */
	private static final int REQUEST_CAMERA = 0x5101;
	private static final int REQUEST_PICK = 0x5102;
	private static final int REQUEST_CROP = 0x5103;

	private Activity activity;

	public GetPictureByThisUtils(Activity activity) {
		this.activity = activity;
	}

	/** 拍照 */
	public void openCamere() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(prepare(CAMERA_FILE)));
		activity.startActivityForResult(intent, REQUEST_CAMERA);
	}

	/** 4.4及以上：先选图，返回后再裁剪 */
	public void selectImageUriAfterKikat() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, REQUEST_PICK);
	}

	/** 4.4以下：相册选图并直接裁剪 */
	public void cropImageUri(int aspectX, int aspectY) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		putCropExtras(intent, aspectX, aspectY);
		activity.startActivityForResult(intent, REQUEST_CROP);
	}

	/**
	 * 在onActivityResult中调用。拍照或选图返回后开始裁剪；裁剪返回后显示到imageView，并返回图片路径。
	 * 其他请求、取消时返回null
	 */
	public String getPathByRsult(int requestCode, int resultCode, Intent data, ImageView imageView,
			int aspectX, int aspectY, boolean flag) {
		// Cancelling at any step returns null and ends the chain.
		if (resultCode != Activity.RESULT_OK) {
			return null;
		}
		switch (requestCode) {
		case REQUEST_CAMERA:
			// The camera returns no image in the intent; the photo is read from the file that was
			// passed as EXTRA_OUTPUT.
			startCrop(Uri.fromFile(new File(CAMERA_FILE)), aspectX, aspectY);
			break;
		case REQUEST_PICK:
			// A pick result without a Uri ends quietly and returns null.
			if (data != null && data.getData() != null) {
				startCrop(data.getData(), aspectX, aspectY);
			}
			break;
		case REQUEST_CROP:
			// With return-data set to false, the crop writes to ACCOUNT_DIR instead of putting a
			// bitmap in the intent, so the image is read back from that file; if decoding fails,
			// the method returns null.
			Bitmap bitmap = BitmapFactory.decodeFile(ACCOUNT_DIR);
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
				return new File(ACCOUNT_DIR).getAbsolutePath();
			}
			break;
		default:
			break;
		}
		return null;
	}

	private void startCrop(Uri uri, int aspectX, int aspectY) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// Lets the crop activity read a content Uri that the gallery granted to this app.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		putCropExtras(intent, aspectX, aspectY);
		activity.startActivityForResult(intent, REQUEST_CROP);
	}

	private void putCropExtras(Intent intent, int aspectX, int aspectY) {
		// Integer division keeps the longer side at most 600 pixels: 1:1 gives 600x600, and 16:9
		// gives 600/16 = 37, so 592x333. If both ratios are 0, the division throws
		// ArithmeticException.
		int scale = 600 / Math.max(aspectX, aspectY);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", aspectX * scale);
		intent.putExtra("outputY", aspectY * scale);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(prepare(ACCOUNT_DIR)));
	}

	private static File prepare(String path) {
		File file = new File(path);
		// The folder is created if it is missing; the result of mkdirs is ignored, so a folder
		// that already exists is fine.
		file.getParentFile().mkdirs();
		return file;
	}
}
