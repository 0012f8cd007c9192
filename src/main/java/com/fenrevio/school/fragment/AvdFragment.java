/*
 * Builds its view in code: a center-cropped ImageView that the shared MyApplication.bitmapUtils
 * fills from the "url" argument. Arguments must be set before the view is created, because
 * getArguments() is null otherwise.
 */
package com.fenrevio.school.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenrevio.school.MyApplication;

/**
 * 首页广告页：显示参数"url"的图片。不可点击，点击由外层的ViewPager处理
 */
public class AvdFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ImageView imageView = new ImageView(getActivity());
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		MyApplication.bitmapUtils.display(imageView, getArguments().getString("url"));
		return imageView;
	}
}
