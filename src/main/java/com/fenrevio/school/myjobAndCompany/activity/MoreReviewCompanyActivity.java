/*
 * Shows a company's reviews in a pull-to-refresh list, paged by offset the same way as the
 * company's job list. page is the start sent to the server: 0 on refresh, and evaluateList.size()
 * on load-more. getData posts the request with the company id from the intent. handler parses the
 * reply into evaluateList, clearing it first only when page is 0, then closes the pull and the
 * progress dialog.
 */
package com.fenrevio.school.myjobAndCompany.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrevio.school.R;
import com.fenrevio.school.activity.BaseActivity;
import com.fenrevio.school.dispose.http.Http;
import com.fenrevio.school.myjobAndCompany.EvaluateEntity;
import com.fenrevio.school.myjobAndCompany.JobInfoDispose;
import com.fenrevio.school.myjobAndCompany.fragment.EvaluateCompanyAdapter;
import com.fenrevio.school.utils.GlobalConstInteger;
import com.fenrevio.school.utils.GlobalConstString;
import com.fenrevio.school.view.pullableview.PullToRefreshLayout;
import com.fenrevio.school.view.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * 更多评价
 */
public class MoreReviewCompanyActivity extends BaseActivity implements View.OnClickListener {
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
    private ArrayList<EvaluateEntity> evaluateList = new ArrayList<EvaluateEntity>();

    /**
     * 公司id
     */
    private String companyId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_review_company);
        initView();
        // Attached before the first getData, so handler's notifyDataSetChanged always has an
        // adapter to call.
        adapter = new EvaluateCompanyAdapter(evaluateList, this);
        list_companyinfo.setAdapter(adapter);
        // Sent as company_id on every request; it is null if the extra is missing.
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
                // With 10 reviews shown, the next request starts at 10; a refresh starts at 0
                // again.
                page = evaluateList.size();
                isRefresh = false;
                getData();
            }
        });
    }

    private void initView() {
        text_title = (TextView) findViewById(R.id.text_title);
        // This layout uses the ids ending in 1 for its pull layout and its list.
        pull_companyinfo = (PullToRefreshLayout) findViewById(R.id.pull_companyinfo1);
        list_companyinfo = (PullableListView) findViewById(R.id.list_companyinfo1);
        text_title.setText("公司评价");
        findViewById(R.id.back).setOnClickListener(this);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GlobalConstInteger.WHAT_ERROR:
                    Toast.makeText(MoreReviewCompanyActivity.this, "请求数据失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    setPullFail(pull_companyinfo);
                    break;
                case GlobalConstInteger.WHAT_LIST_COMPANYREVIEW: {
                    String json = (String) msg.obj;
                    try {
                        ArrayList<EvaluateEntity> resultList = JobInfoDispose.getMoreEvaluate(json);
                        if (resultList != null) {
                            // An empty reply only warns after load-more; after a refresh with page
                            // 0 it stays silent and keeps the current reviews.
                            if (resultList.size() == 0) {
                                if (page > 0) {
                                    // page is recomputed from evaluateList.size() on the next
                                    // load-more, so this reset does not lose the offset.
                                    page = 0;
                                    Toast.makeText(MoreReviewCompanyActivity.this, "没有更多的数据了", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // A refresh that returns reviews replaces the old ones, while
                                // load-more appends.
                                if (page == 0) {
                                    evaluateList.clear();
                                }
                                evaluateList.addAll(resultList);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            Toast.makeText(MoreReviewCompanyActivity.this, "没有更多的数据了", Toast.LENGTH_SHORT).show();
                        }
                        setPullSucceed(pull_companyinfo);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // On a parse error the reviews stay as they were and the pull is marked
                        // failed.
                        if(page > 0){
                            page = 0;
                        }
                        setPullFail(pull_companyinfo);
                    }
                }
                break;
            }
            // Reached for every message code, matching the showProgressDialog in getData.
            dismissProgressDialog();
        }
    } ;

    /**
     * 请求该公司的评价数据
     */
    private void getData() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("company_id", companyId);
        map.put("start", "" + page);
        // count uses the same page size as the company job list.
        map.put("count", GlobalConstInteger.NUMBER_LIST + "");
        Http.getHttp(this).httpPost(handler, GlobalConstInteger.WHAT_LIST_COMPANYREVIEW, map, GlobalConstString.URL_LIST_COMPANY_REVIEW, "MoreJobCompanyActivity");
        showProgressDialog("正在加载");
    }

    private EvaluateCompanyAdapter adapter;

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
