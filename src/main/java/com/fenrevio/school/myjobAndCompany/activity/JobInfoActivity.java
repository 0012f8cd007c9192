/*
 * Shows one job in a two-page swiper, job details first and company second, with a radio group
 * kept in step with the page in both directions. onCreate reads the job id, company id and flags
 * from the intent, then wires the views and builds the pager. A hidden function panel holds
 * collect, share and phone buttons. Collect posts to one of two URLs chosen by isCollect, and
 * infoHandler parses the reply, flips isCollect and repaints both the panel icon and a view inside
 * jobInfoFragment. The phone and collect actions both read the job that jobInfoFragment holds, so
 * they depend on that fragment having loaded it.
 */
package com.fenrevio.school.myjobAndCompany.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.fenrevio.school.R;
import com.fenrevio.school.activity.BaseActivity;
import com.fenrevio.school.adapter.FragmentAdapter;
import com.fenrevio.school.dispose.JsonDispose;
import com.fenrevio.school.dispose.Preference;
import com.fenrevio.school.dispose.http.Http;
import com.fenrevio.school.entity.JsonEntity;
import com.fenrevio.school.myjobAndCompany.fragment.CompanyFragment;
import com.fenrevio.school.myjobAndCompany.fragment.JobInfoFragment;
import com.fenrevio.school.utils.GlobalConstInteger;
import com.fenrevio.school.utils.GlobalConstString;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class JobInfoActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private LinearLayout layout_function;
    public static final String KEY_JOBID = "jobId";
    public String jobId = "0";
    public String companyId;
    public String temporaryKey = "";//是否是临时职位
    public boolean isMyJob = false;//是否是我的职位
    /**
     * Starts false, so the first collect tap posts an add request; only infoHandler changes it,
     * and only after a reply with status 1.
     */
    public boolean isCollect = false;//是否收藏你公司
    public SystemBarTintManager mTintManager;
    private ViewPager viewpager;
    /**
     * Created along with the activity, which later reads this fragment's job and
     * text_below_enshrine fields directly.
     */
    public JobInfoFragment jobInfoFragment = new JobInfoFragment();
    public CompanyFragment companyFragment = new CompanyFragment();
    private ImageButton button_function, function_enshrine, function_share, function_phone;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_info);
        // Below KitKat the tint manager is never built and mTintManager stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setSystemBarColor();
        }
        // Each getStringExtra returns null when its extra is absent, replacing the field defaults
        // above; isMyJob falls back to false.
        Intent intent = getIntent();
        jobId = intent.getStringExtra(KEY_JOBID);
        companyId = intent.getStringExtra("companyid");
        temporaryKey = intent.getStringExtra("temporary");
        isMyJob = intent.getBooleanExtra("isMyJob", false);

        initView();
        init();
    }

    /**
     * 初始化布局
     */
    private void initView() {
        layout_function = (LinearLayout) findViewById(R.id.layout_function);
        button_function = (ImageButton) findViewById(R.id.button_function);
        function_enshrine = (ImageButton) findViewById(R.id.function_enshrine);
        function_share = (ImageButton) findViewById(R.id.function_share);
        function_phone = (ImageButton) findViewById(R.id.function_phone);
        // layout_function is the popup panel that button_function toggles; the panel buttons also
        // close it again through laoutShowOrhide, except when the phone button stops early.
        button_function.setOnClickListener(this);
        function_enshrine.setOnClickListener(this);
        function_share.setOnClickListener(this);
        function_phone.setOnClickListener(this);

        // R.id.info is the ViewPager itself, so tapping the page area hides the panel at once,
        // without the out animation.
        findViewById(R.id.info).setOnClickListener(this);
    }


    /**
     * 设置状态栏颜色
     */
    @Override
    public void setSystemBarColor() {
        mTintManager = new SystemBarTintManager(this);
        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setNavigationBarTintEnabled(true);
        mTintManager.setTintColor(getResources().getColor(R.color.black));
    }

    /**
     * 初始化
     */
    private void init() {
        // The order the fragments are added fixes the page indices used by onPageSelected and the
        // radio listener: 0 is the job page and 1 is the company page.
        viewpager = (ViewPager) findViewById(R.id.info);
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(jobInfoFragment);
        fragments.add(companyFragment);
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        viewpager.setAdapter(adapter);
        RadioButton  job = (RadioButton) findViewById(R.id.info_job);
        // Checked before the group listener is attached, so this first check does not call
        // setCurrentItem.
        job.setChecked(true);
        setRadioGroupListener();
        viewpager.setOnPageChangeListener(this);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void onPageScrollStateChanged(int state) {

    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps the radio group in step when the user swipes; checking a button fires the group
     * listener, which then asks the pager for the page it is already on.
     */
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                RadioButton job = (RadioButton) findViewById(R.id.info_job);
                job.setChecked(true);
                break;
            case 1:
                RadioButton  company = (RadioButton) findViewById(R.id.info_company);
                company.setChecked(true);
                break;

            default:
                break;
        }

    }

    /**
     * 监听ViewPager加载的方案
     */
    private void setRadioGroupListener() {
        RadioGroup info_ground = (RadioGroup) findViewById(R.id.info_ground);
        info_ground.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.info_job:
                        viewpager.setCurrentItem(0);
                        break;
                    case R.id.info_company:
                        viewpager.setCurrentItem(1);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.info:
                layout_function.setVisibility(View.GONE);
                return;
            case R.id.button_function: {
                laoutShowOrhide(layout_function);
            }
            break;
            case R.id.function_enshrine: {
                // Sends the request and shows the progress dialog; the panel closes right away
                // while the reply is still pending.
                enshrineCompany();
                laoutShowOrhide(layout_function);
            }
            break;
            case R.id.function_share: {
                Toast.makeText(this, "分享职位", Toast.LENGTH_SHORT).show();
                laoutShowOrhide(layout_function);
            }
            break;
            case R.id.function_phone: {
                // With no job loaded nothing is dialled, but the panel still toggles. If the job's
                // is_job_regist is 0, the break leaves the switch before laoutShowOrhide, so the
                // panel stays open behind the toast.
                if (jobInfoFragment.job != null) {
                    if (jobInfoFragment.job.is_job_regist == 0) {
                        Toast.makeText(this, "请先报名", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // ACTION_DIAL only opens the dialer with the job's number filled in; the user
                    // still places the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                            + jobInfoFragment.job.tel));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                laoutShowOrhide(layout_function);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Chooses by the current visibility: a visible view is hidden with the out animation, and a
     * GONE or INVISIBLE view becomes visible with the inter animation.
     */
    private void laoutShowOrhide(View v) {
        if (v.getVisibility() == View.VISIBLE) {
            v.setVisibility(View.GONE);
            v.setAnimation(AnimationUtils.loadAnimation(this, R.anim.out));
        } else {
            v.setVisibility(View.VISIBLE);
            v.setAnimation(AnimationUtils.loadAnimation(this, R.anim.inter));
        }
    }


    /**
     * Created as a field of the activity, so it handles messages on the main thread and can touch
     * views directly. Every message code, including unknown ones, ends at dismissProgressDialog,
     * which pairs with the showProgressDialog in enshrineCompany.
     */
    private Handler infoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GlobalConstInteger.WHAT_ERROR:
                    Toast.makeText(JobInfoActivity.this, "数据请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    break;
                case GlobalConstInteger.WHAT_ENSHRINE: {
                    String jsonForColl = (String) msg.obj;
                    try {
                        JsonEntity entity = JsonDispose.getJsonDispose().getBaseJsonEntity(jsonForColl);
                        // A status of 1 counts as success; any other status leaves isCollect and
                        // the icons as they were.
                        if (entity.status == 1) {
                            Toast.makeText(JobInfoActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                            isCollect = true;
                            setViewOnStatusChange();
                        } else {
                            Toast.makeText(JobInfoActivity.this, "收藏失败或已收藏", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(JobInfoActivity.this, "数据请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
                // Mirrors the collect case: success clears isCollect and repaints the icons, a
                // parse error shows the generic failure toast.
                case GlobalConstInteger.WHAT_DELETE_ENSHRINE: {
                    String jsonFordelete = (String) msg.obj;
                    try {
                        JsonEntity entity = JsonDispose.getJsonDispose().getBaseJsonEntity(jsonFordelete);
                        if (entity.status == 1) {
                            Toast.makeText(JobInfoActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
                            isCollect = false;
                            setViewOnStatusChange();
                        } else {
                            Toast.makeText(JobInfoActivity.this, "取消收藏失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(JobInfoActivity.this, "数据请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            dismissProgressDialog();
        }
    };

    /**
     * 收藏 公司
     */
    public void enshrineCompany() {
        // user_id comes from stored preferences and company_id from the job held by
        // jobInfoFragment, so that job must be set before this runs.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("user_id", Preference.getPreference(this).getUserId());
        map.put("company_id", jobInfoFragment.job.companyId);
        // isCollect picks both the endpoint and the what code: true sends a delete, false an add,
        // and the handler's matching case parses the reply.
        if (isCollect) {
            Http.getHttp(this).httpPost(infoHandler, GlobalConstInteger.WHAT_DELETE_ENSHRINE, map, GlobalConstString.URL_DELETE_ENSHRINE, "JobInfoActivity");
        } else {
            Http.getHttp(this).httpPost(infoHandler, GlobalConstInteger.WHAT_ENSHRINE, map, GlobalConstString.URL_ENSHRINE, "JobInfoActivity");
        }
        showProgressDialog("");
    }

    /**
     * 设置收藏键的状态变化
     */
    public void setViewOnStatusChange() {
        // Repaints two views together, the panel's collect button and text_below_enshrine inside
        // jobInfoFragment, so that fragment's view must already exist.
        if (isCollect) {
            function_enshrine.setImageResource(R.mipmap.xin1);
            jobInfoFragment.text_below_enshrine.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.job_start1), null, null, null);
        } else {
            function_enshrine.setImageResource(R.mipmap.xin);
            jobInfoFragment.text_below_enshrine.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.job_start), null, null, null);
        }
    }

    /**
     * 根据报名状态显示或隐藏功能按钮
     */
    public void setViewOnStatusChangeByBao(boolean isSignUp) {
        // true shows the button that opens the function panel; false hides it with GONE, so it
        // also takes no layout space.
        if (isSignUp) {
            button_function.setVisibility(View.VISIBLE);
        } else {
            button_function.setVisibility(View.GONE);
        }
    }
}
