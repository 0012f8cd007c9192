/*
 * Lists the jobs a single company is hiring for, fetched from the server in pages of
 * GlobalConstInteger.NUMBER_LIST. page holds the start offset sent with each request:
 * pull-to-refresh sets it to 0, and load-more sets it to the number of jobs already held. getData
 * posts the request, and handler merges the parsed reply into jobList, replacing the list only
 * when page is 0, then ends the pull and dismisses the progress dialog. Tapping a job opens
 * JobInfoActivity for that job.
 */
package com.fenrevio.school.myjobAndCompany.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrevio.school.R;
import com.fenrevio.school.activity.BaseActivity;
import com.fenrevio.school.adapter.FirstAdapter;
import com.fenrevio.school.dispose.http.Http;
import com.fenrevio.school.entity.JobBase;
import com.fenrevio.school.myjobAndCompany.JobInfoDispose;
import com.fenrevio.school.utils.GlobalConstInteger;
import com.fenrevio.school.utils.GlobalConstString;
import com.fenrevio.school.view.pullableview.PullToRefreshLayout;
import com.fenrevio.school.view.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * 公司的更多职位
 */
public class MoreJobCompanyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 标题
     */
    private TextView text_title;
    /**
     * 下拉刷新
     */
    private PullToRefreshLayout pull_companyinfo;
    /**
     * 列表
     */
    private PullableListView list_companyinfo;

    /**
     * 请求起始位置
     */
    private int page = 0;
    /**
     * 列表数据
     */
    private ArrayList<JobBase> jobList = new ArrayList<JobBase>();
    /**
     * 公司id
     */
    private String companyId = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_for_company);
        initView();
        // The adapter is attached before the first getData, so handler always has an adapter to
        // notify when a reply arrives.
        adapter = new FirstAdapter(this, jobList);
        list_companyinfo.setAdapter(adapter);
        // Read before the first getData, which sends it as company_id; it is null if the caller
        // omits the extra.
        companyId = getIntent().getStringExtra("companyid");
        getData();
        pull_companyinfo.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                page = 0;
                isRefresh = true;
                getData();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // The offset equals the number of items already shown: with 20 jobs loaded, the
                // next request asks for start 20 and count NUMBER_LIST.
                page = jobList.size();
                isRefresh = false;
                getData();
            }
        });
        list_companyinfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(MoreJobCompanyActivity.this, JobInfoActivity.class);
                // The job and company ids are passed; JobInfoActivity reads its other extras as
                // null or false.
                intent.putExtra(JobInfoActivity.KEY_JOBID, ((JobBase) parent.getItemAtPosition(position)).jobId);
                intent.putExtra("companyid", companyId);
                startActivity(intent);
            }
        });
    }

    private void initView() {
        text_title = (TextView) findViewById(R.id.text_title);
        pull_companyinfo = (PullToRefreshLayout) findViewById(R.id.pull_companyinfo);
        list_companyinfo = (PullableListView) findViewById(R.id.list_companyinfo);
        text_title.setText("正在招聘");
        findViewById(R.id.back).setOnClickListener(this);
    }

    /**
     * Runs on the main thread like any Handler created as an activity field; every path ends at
     * dismissProgressDialog to match the showProgressDialog in getData.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GlobalConstInteger.WHAT_ERROR:
                    Toast.makeText(MoreJobCompanyActivity.this, "请求数据失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    setPullFail(pull_companyinfo);
                    break;
                case GlobalConstInteger.WHAT_LIST_COMPANYJOB: {
                    String json = (String) msg.obj;
                    try {
                        ArrayList<JobBase> resultList = JobInfoDispose.getCompanyJobListByNet(json);
                        if (resultList != null) {
                            // An empty page after load-more means the end was reached; an empty
                            // reply with page 0 shows no toast and keeps the old list.
                            if (resultList.size() == 0) {
                                if (page > 0) {
                                    // Resetting page loses nothing, because onLoadMore recomputes
                                    // it from jobList.size() each time.
                                    page = 0;
                                    Toast.makeText(MoreJobCompanyActivity.this, "没有更多的数据了", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // A refresh replaces the list only when its reply has items, while
                                // load-more appends.
                                if (page == 0) {
                                    jobList.clear();
                                }
                                jobList.addAll(resultList);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // A null result shows the same end-of-data toast as an empty page and
                            // still ends the pull as a success.
                            Toast.makeText(MoreJobCompanyActivity.this, "没有更多的数据了", Toast.LENGTH_SHORT).show();
                        }
                        setPullSucceed(pull_companyinfo);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A parse failure resets page the same way and marks the pull as failed,
                        // leaving jobList unchanged.
                        if (page > 0) {
                            page = 0;
                        }
                        setPullFail(pull_companyinfo);
                    }
                }
                break;
            }
            dismissProgressDialog();
        }
    };

    /**
     * 请求该公司的职位数据
     */
    private void getData() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("company_id", companyId);
        // start and count go into the map as strings, since the request map holds only strings.
        map.put("start", "" + page);
        map.put("count", GlobalConstInteger.NUMBER_LIST + "");
        Http.getHttp(this).httpPost(handler, GlobalConstInteger.WHAT_LIST_COMPANYJOB, map, GlobalConstString.URL_LIST_COMPANYJOB, "MoreJobCompanyActivity");
        showProgressDialog("正在加载");
    }

    private FirstAdapter adapter;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            default:
                break;
        }
    }

}
