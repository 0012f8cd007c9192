/*
 * Splash screen that fades in the logo and, 1500 ms later, picks the next screen and finishes
 * itself so back does not return to it.
 */
package com.fenrevio.school.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;

import com.fenrevio.school.R;
import com.fenrevio.school.dispose.Preference;
import com.fenrevio.school.login.LoginNewActivity;

public class WelcomeActivity extends Activity {
	Preference preference;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		preference = Preference.getPreference(this);
		initView();
		final String version = getAppVersionName(this);
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				String storedVersion = preference.getVersion();
				// If the stored version differs from the installed one, as on first launch or
				// after an update, the new version is saved and LeadActivity opens. Otherwise the
				// stored login flag picks the home screen or the login screen.
				if (storedVersion.equals(version)) {
					if (preference.isLogin()) {
						startActivity(new Intent(WelcomeActivity.this,
								MainActivity.class));
					} else {
						startActivity(new Intent(WelcomeActivity.this,
								LoginNewActivity.class));
					}
				} else {
					preference.setVersion(version);
					startActivity(new Intent(WelcomeActivity.this,
							LeadActivity.class));
				}
				finish();
			}

		}, 1500);

	}

	/**
	 * Returns the installed package's version name, or an empty string when the lookup fails or
	 * the name is null or empty.
	 */
	private String getAppVersionName(Context context) {
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo("com.fenrevio.school", 0);
			versionName = pi.versionName;
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	private void initView() {
		ImageView logo = (ImageView) findViewById(R.id.logo);

		// The logo fades from 0.2 to full opacity over 1200 ms, so the fade ends before the 1500
		// ms switch.
		AnimationSet aniSet = new AnimationSet(true);
		AlphaAnimation alp = new AlphaAnimation(0.2f, 1.0f);
		alp.setDuration(1200);
		aniSet.addAnimation(alp);
		logo.startAnimation(aniSet);
	}

}
