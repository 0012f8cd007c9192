/*
 * Shows one list of the user's job sign-ups for a single type, loaded from the server in batches
 * through Http and a Handler. getData posts a request with the current offset and type, and the
 * reply comes back to MyJobHandler, which replaces or extends the list shared with MyJobAdapter
 * and then ends the pull animation and the progress dialog. Pull-down sets the offset to 0 and
 * pull-up sets it to the number of rows held. The fields page, isRefresh and isRefreshData carry
 * the state of the pending request from getData to the handler. Tapping a row opens
 * JobInfoActivity for that job.
 */
package com.fenrevio.school.myjobAndCompany.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.fenrevio.school.MyApplication;
import com.fenrevio.school.R;
import com.fenrevio.school.activity.MainActivity;
import com.fenrevio.school.dispose.Preference;
import com.fenrevio.school.dispose.http.Http;
import com.fenrevio.school.myjobAndCompany.JobInfoDispose;
import com.fenrevio.school.myjobAndCompany.MyJob;
import com.fenrevio.school.myjobAndCompany.MyJobAdapter;
import com.fenrevio.school.myjobAndCompany.activity.JobInfoActivity;
import com.fenrevio.school.utils.GlobalConstInteger;
import com.fenrevio.school.utils.GlobalConstString;
import com.fenrevio.school.view.pullableview.PullToRefreshLayout;
import com.fenrevio.school.view.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class MyJobFrangment extends Fragment implements PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {
    private PullToRefreshLayout refresh_head;
    private PullableListView listview_job;
    /**
     * Cached root view, kept across onCreateView calls so a tab swapped out and back in keeps its
     * rows instead of inflating and loading again.
     */
    private View view;

    private MyJobAdapter adapter;
    /**
     * Type sent to the server as "type"; read once from the arguments when the view is first
     * built, default 1.
     */
    private int state = 1;

    /**
     * Backing list held by the adapter; the handler edits it in place and then calls
     * notifyDataSetChanged.
     */
    private ArrayList<MyJob> list = new ArrayList<>();
    /**
     * Offset of the first item to request, sent as "start"; it counts rows, not pages.
     */
    public int page = 0;
    /**
     * Chooses which end of the pull layout the pending reply finishes: true for refreshFinish,
     * false for loadmoreFinish.
     */
    public boolean isRefresh = true;
    /**
     * True while a request that showed the progress dialog is waiting; it gates both the
     * pull-finish calls and the dialog dismissal.
     */
    public boolean isRefreshData=false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent, so the cached view is detached from the container it
        // was last in before it is returned again.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }

        if (view == null) {

            view = inflater.inflate(R.layout.fragment_my_job, null);
            initView();
            // Arguments must already be set here; TwoFragment sets them before each commit.
            state = getArguments().getInt(TwoFragment.STATE, 1);
            adapter = new MyJobAdapter(list, getActivity());
            listview_job.setAdapter(adapter);
            // First load at offset 0 without the dialog, so the handler leaves the pull layout
            // alone.
            getData(page, false);
        }
        return view;
    }

    private void initView() {
        refresh_head = (PullToRefreshLayout) view.findViewById(R.id.job_pull);

        listview_job = (PullableListView) view.findViewById(R.id.listview_job);
        listview_job.setOnItemClickListener(this);
        refresh_head.setOnRefreshListener(this);
    }


    public void getData(int page, boolean isRefreshData) {
        // A tab never shown has no view and no adapter yet: it loads when first shown.
        if (adapter == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("start", "" + page);
        map.put("count", GlobalConstInteger.NUMBER_LIST + "");
        map.put("user_id", Preference.getPreference(getActivity()).getUserId());
        map.put("type", "" + state);
        // Passes MyJobHandler and WHAT_LIST_USERJOB, the case handleMessage matches for the list
        // reply.
        Http.getHttp(getActivity()).httpPost(MyJobHandler, GlobalConstInteger.WHAT_LIST_USERJOB, map, GlobalConstString.URL_GET_USERJOB, "userjob");

        // A reload without the dialog keeps the flag of a pull still waiting for its reply.
        this.isRefreshData=this.isRefreshData||isRefreshData;
        // Tests the parameter, not the field, so only a call that asked for it shows the dialog.
        if(isRefreshData){
            ((MainActivity)getActivity()).showProgressDialog("正在加载");
        }

    }


    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * replies are handled on that thread, where they may touch the list and adapter.
     */
    private Handler MyJobHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GlobalConstInteger.WHAT_LIST_USERJOB:
                    String json = (String) msg.obj;

                    try {
                        // A null result and a JSONException are separate cases: null only shows a
                        // toast, while a parse failure steps the offset back and reports a failed
                        // pull.
                        ArrayList<MyJob> resultList = JobInfoDispose.getMyJobListByJson(json);
                        if (resultList != null) {
                            if (resultList.size() == 0) {
                                // An empty batch past offset 0 means nothing more to load, so page
                                // is stepped back by one and a toast is shown; an empty batch at
                                // offset 0 means there are no sign-ups and the list is emptied.
                                if (page > 0) {
                                    page--;
                                    if (getActivity() != null) {
                                        Toast.makeText(getActivity(), "没有更多的报名信息了", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    list.clear();
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                // Offset 0 is a refresh and replaces the rows; any other offset
                                // appends, e.g. 20 rows plus a reply of 10 gives 30.
                                if (page == 0) {
                                    list.clear();
                                }
                                list.addAll(resultList);
                                adapter.notifyDataSetChanged();
                            }
                        } else if (getActivity() != null) {
                            Toast.makeText(getActivity(), "没有更多的数据了", Toast.LENGTH_SHORT).show();
                        }

                        if (refresh_head != null) {
                            setPullSucceed(refresh_head);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (page > 0) {
                            page--;
                        }
                        setPullFail(refresh_head);
                    }
                    break;

                case GlobalConstInteger.WHAT_ERROR:
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "数据请求出错，请下拉刷新", Toast.LENGTH_SHORT).show();
                    }
                    // A request error resets the offset to 0 rather than stepping it back.
                    if (page > 0) {
                        page = 0;
                    }
                    setPullFail(refresh_head);
                    break;

            }

            // Pairs with showProgressDialog in getData, so both success and error close the dialog
            // and clear the flag. A reply that arrives after the tab was switched away (no
            // activity) shows no toast and leaves the dialog to its timer.
            if(isRefreshData){
                isRefreshData=false;
                if (getActivity() != null) {
                    ((MainActivity)getActivity()).dismissProgressDialog();
                }
            }
        }
    };

    /**
     * 报名列表item点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), JobInfoActivity.class);
        // The job object itself goes through the shared temporaryData map under "myJob"; the
        // intent carries only that key, the job id and the isMyJob flag.
        MyJob job = (MyJob) parent.getItemAtPosition(position);
        MyApplication.temporaryData.put("myJob", job);
        intent.putExtra("temporary", "myJob");
        intent.putExtra(JobInfoActivity.KEY_JOBID, job.jobId);
        intent.putExtra("isMyJob", true);
        startActivity(intent);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        page = 0;
        isRefresh=true;
        getData(page, true);
    }

    /**
     * 加载更多数据
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The offset equals the rows already held, so with 20 rows shown the request asks for
        // items from 20 on.
        page = list.size();
        isRefresh=false;
        getData(page, true);
    }


    /**
     * Only a reply while a request started with isRefreshData true is pending ends the pull
     * animation; background reloads alone leave the layout untouched. Success passes 0 and
     * failure passes 1.
     */
    public void setPullSucceed(PullToRefreshLayout pull) {
        if(isRefreshData){
            if (pull != null) {
                if(isRefresh){
                    pull.refreshFinish(PullToRefreshLayout.SUCCEED);
                }else {
                    pull.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
            }
        }

    }

    /**
     * 刷新失败
     */
    public void setPullFail(PullToRefreshLayout pull) {
        // Mirrors setPullSucceed with the failure result; a background reload that fails leaves
        // the layout as it is.
        if(isRefreshData){
            if (pull != null) {
                if(isRefresh){
                    pull.refreshFinish(PullToRefreshLayout.FAIL);
                }else {
                    pull.loadmoreFinish(PullToRefreshLayout.FAIL);
                }
            }
        }

    }

}
