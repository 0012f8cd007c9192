/*
 * Builds a center-cropped ImageView in code and sets it from the drawable resource id passed as
 * the "id" argument, so arguments must be supplied with setArguments before the view is created.
 */
package com.fenrevio.school.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 引导页：整页显示参数"id"对应的图片
 */
public class LeadFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ImageView imageView = new ImageView(getActivity());
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setImageResource(getArguments().getInt("id"));
		return imageView;
	}
}
