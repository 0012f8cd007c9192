/*
 * Shows one company's details. onCreate reads the company id from the intent and posts a
 * company-info request, and cHandler fills the header, rating, logo, job list and evaluation list
 * from the parsed reply. The flag isColl drives the enshrine toggle: a tap sends a collect or
 * cancel request, and only a successful reply flips the flag and its icon. The back button, system
 * back and share each store the current flag as the activity result, so the opening screen learns
 * whether the company is still collected. Job rows open JobInfoActivity, and the more links open
 * the company's full job and review lists.
 */
package com.fenrevio.school.myjobAndCompany.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrevio.school.R;
import com.fenrevio.school.activity.BaseActivity;
import com.fenrevio.school.activity.EnshrineActivity;
import com.fenrevio.school.adapter.FirstAdapter;
import com.fenrevio.school.dispose.JsonDispose;
import com.fenrevio.school.dispose.Preference;
import com.fenrevio.school.dispose.http.Http;
import com.fenrevio.school.entity.JobBase;
import com.fenrevio.school.entity.JsonEntity;
import com.fenrevio.school.myjobAndCompany.CompanyEntity;
import com.fenrevio.school.myjobAndCompany.fragment.EvaluateCompanyAdapter;
import com.fenrevio.school.utils.GlobalConstInteger;
import com.fenrevio.school.utils.GlobalConstString;
import com.fenrevio.school.view.MyListView;
import com.lidroid.xutils.BitmapUtils;

import java.util.HashMap;

import org.json.JSONException;

public class CompanyInfoActivity extends BaseActivity implements View.OnClickListener {

    private ImageView company_head;
    private RatingBar star;
    private TextView enshrine;
    private TextView text_title;
    private MyListView list_company_job;
    private MyListView list_company_evaluate;
    /**
     * Stays 0 when the intent carries no id, and the request then still goes out with company_id
     * "0".
     */
    private int companyID = 0;
    /**
     * This starts as true before any reply arrives, is then set from the company info reply (12)
     * and changes on successful replies to requests 14 and 15. A tap on enshrine before reply 12
     * sends the cancel request.
     */
    private boolean isColl = true;
    private ImageView is_coll;
    /**
     * Holds the parsed company-info reply and stays null until that reply is parsed.
     */
    private CompanyEntity company;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_info);
        initView();
        // The company id is passed under the "resultCode" extra
        companyID = getIntent().getIntExtra(EnshrineActivity.COMPANY_ID, 0);
        // The map holds the request parameters as text, so the int id is turned into its decimal
        // string here.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("company_id", companyID + "");
        map.put("user_id", Preference.getPreference(this).getUserId());
        // WHAT_COMPANY_INFO routes the reply to the company-info branch of cHandler. WHAT_ENSHRINE and
        // WHAT_DELETE_ENSHRINE do the same for collecting and cancelling.
        Http.getHttp(this).httpPost(cHandler, GlobalConstInteger.WHAT_COMPANY_INFO, map,
                GlobalConstString.URL_COMPANY_INFO, "CompanyInfoActivity");
        // Each item from the job list's adapter must be a JobBase or the cast throws; its job id
        // and company id go to the detail screen.
        list_company_job.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CompanyInfoActivity.this, JobInfoActivity.class);
                JobBase jobbase = (JobBase) parent.getItemAtPosition(position);
                intent.putExtra(JobInfoActivity.KEY_JOBID, jobbase.jobId);
                intent.putExtra("companyid", jobbase.companyId);
                startActivity(intent);
            }
        });
    }

    /**
     * Must run after setContentView because every lookup reads the inflated layout. Back,
     * enshrine, share and both more links all route to this activity's onClick.
     */
    private void initView() {
        text_title = (TextView) findViewById(R.id.text_title);
        company_head = (ImageView) findViewById(R.id.company_head);
        is_coll = (ImageView) findViewById(R.id.is_coll);

        star = (RatingBar) findViewById(R.id.star);
        enshrine = (TextView) findViewById(R.id.enshrine);
        list_company_job = (MyListView) findViewById(R.id.list_company_job);
        list_company_evaluate = (MyListView) findViewById(R.id.list_company_evaluate);
        text_title.setText("企业详情");
        findViewById(R.id.back).setOnClickListener(this);
        enshrine.setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        findViewById(R.id.more_evaluate).setOnClickListener(this);
        findViewById(R.id.more_job).setOnClickListener(this);
    }

    /**
     * Posts the collect request; isColl changes only when cHandler later sees status 1 in the
     * reply.
     */
    private void setCollect() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("user_id", Preference.getPreference(this).getUserId());
        map.put("company_id", companyID + "");
        Http.getHttp(this).httpPost(cHandler, GlobalConstInteger.WHAT_ENSHRINE, map,
                GlobalConstString.URL_ENSHRINE, "CompanyInfoActivity");
    }

    /**
     * Posts the cancel request; isColl turns false only on a status 1 reply in cHandler.
     */
    private void deleteCollect() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("user_id", Preference.getPreference(this).getUserId());
        map.put("company_id", companyID + "");
        Http.getHttp(this).httpPost(cHandler, GlobalConstInteger.WHAT_DELETE_ENSHRINE, map,
                GlobalConstString.URL_DELETE_ENSHRINE, "CompanyInfoActivity");
    }

    /**
     * Activities are built on the main thread, so this Handler with no Looper argument handles
     * replies there, where toasts and view updates are allowed. msg.obj is read as the reply
     * String.
     */
    private Handler cHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String Json = (String) msg.obj;
            switch (msg.what) {
                case GlobalConstInteger.WHAT_ERROR:
                    Toast.makeText(CompanyInfoActivity.this, "数据请求失败，请稍后重试",
                            Toast.LENGTH_SHORT).show();
                    break;
                case GlobalConstInteger.WHAT_COMPANY_INFO:
                    // If the company info fails to parse, a toast says so. The screen keeps its
                    // layout defaults, and company stays null.
                    try {
                        company = JsonDispose.getJsonDispose()
                                .getCompanyInfoByJson(Json);
                        setDataToView(company);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(CompanyInfoActivity.this, "数据请求失败，请稍后重试",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case GlobalConstInteger.WHAT_ENSHRINE:
                    try {
                        JsonEntity entity = JsonDispose.getJsonDispose()
                                .getBaseJsonEntity(Json);
                        // Only status 1 counts as success; the filled job_start1 icon marks the
                        // company as collected.
                        if (entity.status == 1) {
                            Toast.makeText(CompanyInfoActivity.this, "收藏成功",
                                    Toast.LENGTH_SHORT).show();
                            isColl = true;
                            enshrine.setCompoundDrawablesWithIntrinsicBounds(
                                    getResources().getDrawable(R.mipmap.job_start1), null, null, null);
                        } else {
                            Toast.makeText(CompanyInfoActivity.this, "收藏失败",
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(CompanyInfoActivity.this, "数据请求失败，请稍后重试",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case GlobalConstInteger.WHAT_DELETE_ENSHRINE:
                    try {
                        JsonEntity entity = JsonDispose.getJsonDispose()
                                .getBaseJsonEntity(Json);
                        // job_start is the icon for the not-collected state, matching the false
                        // flag set here.
                        if (entity.status == 1) {
                            Toast.makeText(CompanyInfoActivity.this, "取消收藏成功",
                                    Toast.LENGTH_SHORT).show();
                            isColl = false;
                            enshrine.setCompoundDrawablesWithIntrinsicBounds(
                                    getResources().getDrawable(R.mipmap.job_start), null, null, null);
                        } else {
                            Toast.makeText(CompanyInfoActivity.this, "取消收藏失败",
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(CompanyInfoActivity.this, "数据请求失败，请稍后重试",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * Does nothing for a null entity. grade must parse as a float, or Float.parseFloat throws
     * NumberFormatException, which cHandler's JSONException catch does not catch.
     */
    private void setDataToView(CompanyEntity company) {
        if (company != null) {
            TextView company_name = (TextView) findViewById(R.id.company_name);
            TextView address = (TextView) findViewById(R.id.address);
            TextView company_intro = (TextView) findViewById(R.id.company_intro);
            company_name.setText(company.companyName);
            address.setText(company.companyAddress);
            company_intro.setText(company.companyDesc);
            // A status of 0 picks company_state1; every other value picks company_state.
            if (company.status == 0)
                is_coll.setImageResource(R.mipmap.company_state1);
            else
                is_coll.setImageResource(R.mipmap.company_state);
            star.setRating(Float.parseFloat(company.grade));
            // Any non-zero userColl counts as collected, and the icon is set in the same step so
            // the flag and the drawable agree.
            isColl = company.userColl != 0;
            enshrine.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(isColl ? R.mipmap.job_start1 : R.mipmap.job_start), null, null, null);
            // The logo loader shows logo1 while loading and when the load fails; the URL is
            // URL_BASE_IAMGE followed by companyLogo.
            BitmapUtils utils = new BitmapUtils(getApplicationContext(), "tawai");
            utils.configDefaultLoadFailedImage(R.mipmap.logo1);
            utils.configDefaultLoadingImage(R.mipmap.logo1);
            utils.display(company_head, GlobalConstString.URL_BASE_IAMGE + company.companyLogo, true);
            setJobList(company);
            setEvaluateList(company);
        }
    }

    private void setJobList(CompanyEntity company) {
        // Uses the application context for this adapter, while setEvaluateList passes the activity
        // itself.
        FirstAdapter adapter = new FirstAdapter(getApplicationContext(), company.jobList);
        list_company_job.setAdapter(adapter);
    }

    private void setEvaluateList(CompanyEntity company) {
        EvaluateCompanyAdapter adapter = new EvaluateCompanyAdapter(company.evaluateList, this);
        list_company_evaluate.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.enshrine:
                // The choice rests on isColl as it stands now. Two taps before a reply both send
                // the same request, because only cHandler changes the flag.
                if (isColl) {
                    deleteCollect();
                } else {
                    setCollect();
                }
                break;
            case R.id.share:
                // Only records the result; the screen stays open.
                setCompanyResult(isColl);

                break;
            case R.id.back:
                // The result has to be set before finish so that it reaches the caller.
                setCompanyResult(isColl);
                finish();
                break;
            case R.id.more_job:
                Intent intentToJobMore = new Intent(CompanyInfoActivity.this, MoreJobCompanyActivity.class);
                // The id this screen was opened with, so this and more_evaluate work before reply
                // 12 has arrived or when it failed.
                intentToJobMore.putExtra("companyid", companyID + "");
                startActivity(intentToJobMore);
                break;
            case R.id.more_evaluate:
                Intent intentToReviewMore = new Intent(CompanyInfoActivity.this, MoreReviewCompanyActivity.class);
                // companyid goes as a String in both more links, so the receiving screens must
                // read it with getStringExtra.
                intentToReviewMore.putExtra("companyid", companyID + "");
                startActivity(intentToReviewMore);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // setResult must come before super.onBackPressed, which finishes the activity; a result
        // set after that would not reach the caller.
        setCompanyResult(isColl);
        super.onBackPressed();
    }

    /**
     * Result code 0 is the value of Activity.RESULT_CANCELED, so the caller must read the IS_COLL
     * extra instead of testing for RESULT_OK.
     */
    private void setCompanyResult(boolean isColl) {
        Intent intent = new Intent();
        intent.putExtra(EnshrineActivity.IS_COLL, isColl);
        setResult(0, intent);
    }
}
