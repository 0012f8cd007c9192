/*
 * Builds the account tab: it inflates one view hierarchy, fills it from stored Preference data
 * (user name, head image and verification status) and sends each tapped row to its own activity.
 * The inflated view is kept in a field and reused across onCreateView calls, so initView and
 * setDataToView run only when it is first created. Two targets are started for a result: the head
 * image with request 0 and the verification badge with request 2. When they return,
 * onActivityResult re-reads only the image or only the badge from Preference.
 */
package com.fenrevio.school.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrevio.school.R;
import com.fenrevio.school.activity.ComplainActivity;
import com.fenrevio.school.activity.EnshrineActivity;
import com.fenrevio.school.activity.EvaluateActivity;
import com.fenrevio.school.activity.InviteActivity;
import com.fenrevio.school.activity.ScoreActivity;
import com.fenrevio.school.activity.SetActivity;
import com.fenrevio.school.dispose.Preference;
import com.fenrevio.school.message.activity.MessageActivity;
import com.fenrevio.school.money.activity.MoneyActivity;
import com.fenrevio.school.user.activity.HeadImageActivity;
import com.fenrevio.school.user.activity.RealNameActivity;
import com.fenrevio.school.user.activity.UserInfoActivity;
import com.fenrevio.school.utils.GlobalConstString;
import com.lidroid.xutils.BitmapUtils;

public class ThreeFragment extends Fragment implements View.OnClickListener{
	private LinearLayout button_money;//我的钱包
	private LinearLayout button_message;//消息中心
	private LinearLayout button_score;//积分兑换
	private LinearLayout button_enshrine;//收藏
	private LinearLayout button_evaluate;//评价
	private LinearLayout button_invite;//邀请有奖
	private LinearLayout button_set;//设置
	private LinearLayout button_complain;//投诉
	private RelativeLayout user_info;
	/**
	 * Head picture view. Package-private, unlike the other views, and loaded through bitmapUtils.
	 */
	ImageView imageView;
	/**
	 * Created in initView. setDataToView and onActivityResult both need it, so initView must run
	 * first.
	 */
	private BitmapUtils bitmapUtils;
	/**
	 * Cached root view, reused on later onCreateView calls instead of inflating again.
	 */
	private View view;
	private TextView three_name;
	private ImageView image_attestation;
	private Preference preference;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A cached view may still be attached to the container from an earlier creation. Android
		// throws IllegalStateException when a view that already has a parent is added again, so it
		// is detached first.
		if (view != null) {
	        ViewGroup parent = (ViewGroup) view.getParent();
	        if (parent != null) {
	            parent.removeView(view);
	        }
	    }
		if (view==null) {
			// Inflated with no parent; the fragment manager attaches the returned view itself.
			view=inflater.inflate(R.layout.fragment_three, null);
			// Fetched before the two calls below because setDataToView reads name, icon and status
			// from it.
			preference = Preference.getPreference(getActivity());
			// Must precede setDataToView, which uses the views and the BitmapUtils set up here.
			initView();
			setDataToView();
		}
	    return view;
	}
	/**
	 * The final display call prefixes GlobalConstString.URL_BASE_IAMGE to the stored icon value,
	 * the same form onActivityResult uses after the head image changes.
	 */
	private void setDataToView() {
		bitmapUtils.display(imageView,
				preference.getUserIcon(),true);
		setStatus(preference.getStatus(), image_attestation);
		three_name.setText(preference.getUserName());
		bitmapUtils.display(imageView,
				GlobalConstString.URL_BASE_IAMGE+preference.getUserIcon(),true);
	}
	/**
	 * Maps the stored status text to the badge. "Not verified" and "verifying" show company_state1
	 * and keep the badge enabled so it can open RealNameActivity. "Verified" shows company_state
	 * and disables it. Any other text leaves the badge as it was; status must be non-null because
	 * equals is called on it.
	 */
	private void setStatus(String status,ImageView view) {
		if (status.equals("未认证")) {						
			view.setImageResource(R.mipmap.company_state1);
			view.setEnabled(true);
		} else if (status.equals("已认证")) {
			view.setImageResource(R.mipmap.company_state);
			view.setEnabled(false);
		} else if (status.equals("正在认证")) {
			view.setImageResource(R.mipmap.company_state1);
			view.setEnabled(true);
		}
	}
	/**
	 * Looks up every row and both images, registers this fragment as their one click listener,
	 * then builds the image loader.
	 */
	private void initView() {
		imageView = (ImageView) view.findViewById(R.id.image_head);
		button_money=(LinearLayout) view.findViewById(R.id.button_money);
		button_message=(LinearLayout) view.findViewById(R.id.button_message);
		button_score=(LinearLayout) view.findViewById(R.id.button_score);
		button_enshrine=(LinearLayout) view.findViewById(R.id.button_enshrine);
		button_evaluate=(LinearLayout) view.findViewById(R.id.button_evaluate);
		button_invite=(LinearLayout) view.findViewById(R.id.button_invite);
		button_set=(LinearLayout) view.findViewById(R.id.button_set);
		button_complain=(LinearLayout) view.findViewById(R.id.button_complain);
		user_info=(RelativeLayout) view.findViewById(R.id.user_info);
		image_attestation=(ImageView) view.findViewById(R.id.image_attestation);
		three_name=(TextView) view.findViewById(R.id.three_name);
		
		imageView.setOnClickListener(this);
		button_money.setOnClickListener(this);
		button_message.setOnClickListener(this);
		button_score.setOnClickListener(this);
		button_enshrine.setOnClickListener(this);
		button_evaluate.setOnClickListener(this);
		button_invite.setOnClickListener(this);
		button_set.setOnClickListener(this);
		button_complain.setOnClickListener(this);
		user_info.setOnClickListener(this);
		image_attestation.setOnClickListener(this);
		// Cache name "tawai". The same default head icon serves as both the loading and the
		// load-failed placeholder.
		bitmapUtils = new BitmapUtils(getActivity(),"tawai");
		bitmapUtils.configDefaultLoadingImage(R.mipmap.go_account_default_new_head_icon);
		bitmapUtils.configDefaultLoadFailedImage(R.mipmap.go_account_default_new_head_icon);
	}
	@Override
	public void onClick(View v) {
		// Ids here match the listeners registered in initView; a view with any other id does
		// nothing.
		switch (v.getId()) {
		case R.id.button_invite:// 邀请好友
			startActivity(new Intent(getActivity(), InviteActivity.class));
			break;
		case R.id.image_head:
			Intent headIntent=new Intent(getActivity(),HeadImageActivity.class);
			// Request code 0 tells onActivityResult to reload the head image.
			startActivityForResult(headIntent, 0);
			break;		
		case R.id.button_message:
			startActivity(new Intent(getActivity(), MessageActivity.class));
			break;		
		case R.id.user_info:
			startActivity(new Intent(getActivity(), UserInfoActivity.class));
			break;		
		case R.id.image_attestation:
			Intent intent=new Intent(getActivity(), RealNameActivity.class);
			// Request code 2 tells onActivityResult to refresh the verification badge.
			startActivityForResult(intent, 2);
			break;		
		case R.id.button_money:
			startActivity(new Intent(getActivity(), MoneyActivity.class));
			break;
		case R.id.button_score:	
			startActivity(new Intent(getActivity(), ScoreActivity.class));
			break;	
		case R.id.button_enshrine:	
			startActivity(new Intent(getActivity(), EnshrineActivity.class));
			break;
		case R.id.button_evaluate:	
			startActivity(new Intent(getActivity(), EvaluateActivity.class));
			break;
		case R.id.button_set:	
			startActivity(new Intent(getActivity(), SetActivity.class));
			break;			
		case R.id.button_complain:	
			startActivity(new Intent(getActivity(), ComplainActivity.class));
			break;		
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For request 0 the picture reloads only when resultCode is 1; for example, a return with
		// code 0 keeps the old image. Request 2 re-reads the status whatever the result, so the
		// badge always matches Preference afterwards.
		switch (requestCode) {
		case 0:			
			if (resultCode==1) {
				bitmapUtils.display(imageView,
						GlobalConstString.URL_BASE_IAMGE+preference.getUserIcon(),true);
			}
			break;
		case 2:
			setStatus(preference.getStatus(), image_attestation);
			break;
		}
	}
}
