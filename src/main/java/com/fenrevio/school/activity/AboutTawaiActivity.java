/*
 * Shows a titled screen whose back button finishes the activity, and fills the version TextView
 * with the versionName read from the package manager. The text is empty when the lookup fails or
 * the name is empty.
 */
package com.fenrevio.school.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenrevio.school.R;

public class AboutTawaiActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_tawai);
        initView();
        TextView version = (TextView) findViewById(R.id.version);
        version.setText(getAppVersionName(this));
    }

    private void initView() {
        ((TextView) findViewById(R.id.text_title)).setText("关于塔外");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 获取应用版本号
     */
    private String getAppVersionName(Context context) {
        // Stays "" if getPackageInfo throws, so the caller always gets a non-null string.
        String versionName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            // The package name is given literally, and flags 0 asks for no extra fields; a
            // NameNotFoundException is caught below.
            PackageInfo packageInfo = packageManager.getPackageInfo("com.fenrevio.school", 0);
            versionName = packageInfo.versionName;
            // TextUtils.isEmpty treats null and "" alike, so a null versionName also yields "".
            if (TextUtils.isEmpty(versionName)) {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
