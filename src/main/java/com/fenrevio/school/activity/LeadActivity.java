/*
 * Shows a four-page intro that the user can swipe or move through with four radio buttons, each
 * one kept in step with the other. Only the last page shows the entry button. That button opens
 * the main screen if the stored preference says the user is logged in, otherwise the login screen,
 * and then finishes this activity so Back does not return to the intro.
 */
package com.fenrevio.school.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fenrevio.school.R;
import com.fenrevio.school.adapter.FragmentAdapter;
import com.fenrevio.school.dispose.Preference;
import com.fenrevio.school.fragment.LeadFragment;
import com.fenrevio.school.login.LoginNewActivity;

import java.util.ArrayList;

public class LeadActivity extends FragmentActivity {

	private ViewPager pager;
	private ArrayList<Integer> listId;
	private Button into;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lead);
		initView();
		setData();
	}

	private void initView() {
		pager = (ViewPager) findViewById(R.id.vp_lead);
		// setRadioGroupListener is called here so the radio listener already exists when setData
		// checks the first button.
		into = (Button) findViewById(R.id.into);
		setRadioGroupListener();
		// 进入app
		into.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Preference.getPreference(LeadActivity.this).isLogin()) {// 如果已经登录
					startActivity(new Intent(LeadActivity.this,
							MainActivity.class));
				} else {
					startActivity(new Intent(LeadActivity.this,
							LoginNewActivity.class));
				}
				// Removing the intro from the back stack means Back from the next screen leaves
				// the app instead of showing the intro again.
				finish();
			}
		});
	}

	private void setData() {
		listId = new ArrayList<>();
		// The order of these images is the page order, and it must match radio1 to radio4 and the
		// index 3 that showButton treats as last.
		listId.add(R.mipmap.lead1);
		listId.add(R.mipmap.lead2);
		listId.add(R.mipmap.lead3);
		listId.add(R.mipmap.lead4);
		ArrayList<Fragment> fragments = new ArrayList<>();
		for (int i = 0; i < listId.size(); i++) {
			fragments.add(getLeadFragment(listId.get(i)));
		}
		FragmentAdapter adapter = new FragmentAdapter(
				getSupportFragmentManager(), fragments);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// A swipe checks the matching radio button, which calls setCurrentItem with the
				// page already shown; checking that button again later does not fire the group
				// listener because its state does not change, so the two listeners do not loop.
				showButton(position);
				switch (position) {
				case 0:
					((RadioButton) findViewById(R.id.radio1)).setChecked(true);
					break;
				case 1:
					((RadioButton) findViewById(R.id.radio2)).setChecked(true);
					break;
				case 2:
					((RadioButton) findViewById(R.id.radio3)).setChecked(true);
					break;
				case 3:
					((RadioButton) findViewById(R.id.radio4)).setChecked(true);
					break;

				default:
					break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		pager.setCurrentItem(0);
		((RadioButton) findViewById(R.id.radio1)).setChecked(true);
	}

	// 设置单选按钮的监听
	private void setRadioGroupListener() {
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radio1:
					pager.setCurrentItem(0);
					break;
				case R.id.radio2:
					pager.setCurrentItem(1);
					break;
				case R.id.radio3:
					pager.setCurrentItem(2);
					break;
				case R.id.radio4:
					pager.setCurrentItem(3);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Index 3 is the fourth and last page, the only one with the entry button visible.
	 */
	private void showButton(int postion) {
		if (postion == 3) {
			into.setVisibility(View.VISIBLE);
		} else {
			into.setVisibility(View.GONE);
		}
	}

	private LeadFragment getLeadFragment(int id) {
		LeadFragment leadFragment = new LeadFragment();
		Bundle bundle = new Bundle();
		// Each fragment gets only its image resource id, under the key "id".
		bundle.putInt("id", id);
		leadFragment.setArguments(bundle);
		return leadFragment;
	}
}
