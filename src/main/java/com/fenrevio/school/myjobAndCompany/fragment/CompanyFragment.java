/*
 * Shows one company's profile: name, address, description, status icon, rating, logo, job list and
 * review list. A host calls getDataByNet with a company id, which posts that id and the stored
 * user id through Http. The reply reaches cHandler as a JSON string under WHAT_COMPANY_INFO. The
 * handler parses it into the shared company field, passes the collect flag to the hosting
 * JobInfoActivity and fills the views. The reply must be handled after onCreateView has run,
 * because setDataToView and the list setters read the view and widgets it sets up.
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
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenrevio.school.R;
import com.fenrevio.school.adapter.FirstAdapter;
import com.fenrevio.school.dispose.JsonDispose;
import com.fenrevio.school.dispose.Preference;
import com.fenrevio.school.dispose.http.Http;
import com.fenrevio.school.entity.JobBase;
import com.fenrevio.school.myjobAndCompany.CompanyEntity;
import com.fenrevio.school.myjobAndCompany.activity.JobInfoActivity;
import com.fenrevio.school.myjobAndCompany.activity.MoreJobCompanyActivity;
import com.fenrevio.school.myjobAndCompany.activity.MoreReviewCompanyActivity;
import com.fenrevio.school.utils.GlobalConstInteger;
import com.fenrevio.school.utils.GlobalConstString;
import com.fenrevio.school.view.MyListView;
import com.lidroid.xutils.BitmapUtils;

import java.util.HashMap;

import org.json.JSONException;

public class CompanyFragment extends Fragment implements View.OnClickListener {
    /**
     * Root view inflated once and kept for the fragment's life, so widgets, adapters and listeners
     * set on it survive later onCreateView calls.
     */
    private View view;
    private ImageView company_head;
    private ImageView is_coll;
    private RatingBar star;
    private MyListView list_company_job, list_company_evaluate;
    /**
     * Last parsed company reply; it stays null until a reply parses, and onClick does nothing
     * while it is null.
     */
    private CompanyEntity company;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuse the already inflated view, detaching it from its previous parent first
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        // Only the first call inflates and wires the widgets, so the item listener is attached
        // once, to the same list that later calls return.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_company, null);
            initView();
            list_company_job.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getActivity(), JobInfoActivity.class);
                    // The cast requires the adapter set by setJobList to yield JobBase items; the
                    // job id and company id of the tapped row both travel in the intent.
                    JobBase jobbase = (JobBase) parent.getItemAtPosition(position);
                    intent.putExtra(JobInfoActivity.KEY_JOBID, jobbase.jobId);
                    intent.putExtra("companyid", jobbase.companyId);
                    startActivity(intent);
                }
            });
        }
        return view;
    }

    private void initView() {
        company_head = (ImageView) view.findViewById(R.id.company_head);
        is_coll = (ImageView) view.findViewById(R.id.is_coll);
        star = (RatingBar) view.findViewById(R.id.star);
        list_company_job = (MyListView) view.findViewById(R.id.list_company_job);
        list_company_evaluate = (MyListView) view.findViewById(R.id.list_company_evaluate);
        view.findViewById(R.id.more_job).setOnClickListener(this);
        view.findViewById(R.id.more_evaluate).setOnClickListener(this);
    }

    /**
     * Built without a Looper argument, so it binds to the Looper of the thread that constructs the
     * fragment and handleMessage runs there; any other what value is ignored.
     */
    private Handler cHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GlobalConstInteger.WHAT_COMPANY_INFO:
                    String json = (String) msg.obj;
                    try {
                        // A nonzero userColl marks the company as collected. A reply that arrives
                        // after the user has left the screen, or that parses to null, changes
                        // nothing. Only JSONException is caught, so a non-JobInfoActivity host
                        // throws here.
                        company = JsonDispose.getJsonDispose().getCompanyInfoByJson(json);
                        if (company == null || getActivity() == null) {
                            break;
                        }
                        ((JobInfoActivity) getActivity()).isCollect = company.userColl != 0;
                        ((JobInfoActivity) getActivity()).setViewOnStatusChange();
                        setDataToView(company);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Sends the request and returns at once; the result arrives later as a message to cHandler
     * tagged WHAT_COMPANY_INFO, whose obj the handler reads as the JSON text.
     */
    public void getDataByNet(String company_id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("company_id", company_id);
        map.put("user_id", Preference.getPreference(getActivity()).getUserId());
        Http.getHttp(getActivity()).httpPost(cHandler, GlobalConstInteger.WHAT_COMPANY_INFO, map, GlobalConstString.URL_COMPANY_INFO, "CompanyInfo");
    }

    private void setDataToView(CompanyEntity company) {
        if (company != null) {
            ((TextView) view.findViewById(R.id.company_name)).setText(company.companyName);
            ((TextView) view.findViewById(R.id.address)).setText(company.companyAddress);
            ((TextView) view.findViewById(R.id.company_intro)).setText(company.companyDesc);
            // A status of 0 shows company_state1; any other value shows company_state.
            is_coll.setImageResource(company.status == 0 ? R.mipmap.company_state1 : R.mipmap.company_state);
            // grade arrives as text, so a value of "4.5" becomes a rating of 4.5.
            star.setRating(Float.parseFloat(company.grade));
            // A new loader is built for each reply, with logo1 shown both while loading and on
            // failure; the logo path from the reply is appended to the image base URL.
            BitmapUtils utils = new BitmapUtils(getActivity(), "tawai");
            utils.configDefaultLoadFailedImage(R.mipmap.logo1);
            utils.configDefaultLoadingImage(R.mipmap.logo1);
            utils.display(company_head, GlobalConstString.URL_BASE_IAMGE + company.companyLogo, true);
            setJobList(company);
            setEvaluateList(company);
        }
    }

    /**
     * Each reply installs fresh adapters on both lists rather than updating the old ones.
     */
    private void setJobList(CompanyEntity company) {
        FirstAdapter adapter = new FirstAdapter(getActivity(), company.jobList);
        list_company_job.setAdapter(adapter);
    }

    private void setEvaluateList(CompanyEntity company) {
        EvaluateCompanyAdapter adapter = new EvaluateCompanyAdapter(company.evaluateList, getActivity());
        list_company_evaluate.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Company data has not been loaded yet
        if (company == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.more_job:
                //公司职位-更多
                Intent intentToJobMore = new Intent(getActivity(), MoreJobCompanyActivity.class);
                // The id is passed as a String extra, built by concatenating it with an empty
                // string.
                intentToJobMore.putExtra("companyid", company.companyId + "");
                startActivity(intentToJobMore);
                break;
            case R.id.more_evaluate:
                //点评列表-更多
                Intent intentToReviewMore = new Intent(getActivity(), MoreReviewCompanyActivity.class);
                intentToReviewMore.putExtra("companyid", company.companyId + "");
                startActivity(intentToReviewMore);
                break;
        }
    }
}
