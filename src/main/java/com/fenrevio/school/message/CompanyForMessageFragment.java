/*
 * Shows one company's details beside a job: getDataByNet posts the company id and the stored user
 * id, and the reply comes back on cHandler. cHandler parses the reply into company, passes the
 * collect flag to the hosting JobInfoForMessageActivity, and fills the views through
 * setDataToView, setJobList and setEvaluateList. The inflated view is kept in a field and reused,
 * so initView runs once and the widget fields it sets stay valid. The two more buttons open list
 * screens for the same company, but only after a reply has set company.
 */
package com.fenrevio.school.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrevio.school.R;
import com.fenrevio.school.adapter.FirstAdapter;
import com.fenrevio.school.dispose.JsonDispose;
import com.fenrevio.school.dispose.Preference;
import com.fenrevio.school.dispose.http.Http;
import com.fenrevio.school.message.activity.JobInfoForMessageActivity;
import com.fenrevio.school.myjobAndCompany.CompanyEntity;
import com.fenrevio.school.myjobAndCompany.activity.MoreJobCompanyActivity;
import com.fenrevio.school.myjobAndCompany.activity.MoreReviewCompanyActivity;
import com.fenrevio.school.myjobAndCompany.fragment.EvaluateCompanyAdapter;
import com.fenrevio.school.utils.GlobalConstInteger;
import com.fenrevio.school.view.MyListView;
import com.lidroid.xutils.BitmapUtils;

import java.util.HashMap;

import org.json.JSONException;

/**
 * 查看企业的碎片
 */
public class CompanyForMessageFragment extends Fragment implements View.OnClickListener {
    /**
     * Kept across onCreateView calls so the widgets and the data already shown survive when the
     * fragment's view is asked for again.
     */
    private View view;
    private ImageView company_head;         //公司logo
    private ImageView is_coll;              //是否已经收藏过
    private RatingBar star;                 //五星
    private MyListView list_company_job;            //发布的工作集合
    private MyListView list_company_evaluate;        //评论集合
    /**
     * Company parsed from the last WHAT_COMPANY_INFO reply; null until one arrives or when parsing
     * yields null, and onClick checks it before using it.
     */
    private CompanyEntity company;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A reused view may still be attached to its earlier container, and Android refuses to add
        // a view that already has a parent, so it is detached first.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        if (view == null) {
            // Inflated with a null root; the fragment manager attaches the returned view to the
            // container.
            view = inflater.inflate(R.layout.fragment_company, null);
            initView();
        }
        return view;
    }

    /**
     * 找到指定组件
     */
    private void initView() {
        company_head = (ImageView) view.findViewById(R.id.company_head);
        is_coll = (ImageView) view.findViewById(R.id.is_coll);
        star = (RatingBar) view.findViewById(R.id.star);
        list_company_job = (MyListView) view.findViewById(R.id.list_company_job);
        list_company_evaluate = (MyListView) view.findViewById(R.id.list_company_evaluate);
        // Both more buttons go to this fragment's onClick, which tells them apart by id.
        view.findViewById(R.id.more_job).setOnClickListener(this);
        view.findViewById(R.id.more_evaluate).setOnClickListener(this);
    }
    /**
     * 设置数据
     *
     * @param id 指定公司id
     */
    public void getDataByNet(String id) {
        // The reply arrives on cHandler as WHAT_COMPANY_INFO. An attached activity is needed to read the
        // stored user id.
        HashMap<String, String> map = new HashMap<>();
        map.put("company_id", id);
        map.put("user_id", Preference.getPreference(getActivity()).getUserId());
        Http.getHttp(getActivity()).httpPost(cHandler, GlobalConstInteger.WHAT_COMPANY_INFO, map,
                "http://203.0.113.1/index.php?g=Hpp&m=Job&a=company_info", "CompanyInfo");
    }

    /**
     * A Handler built with no Looper uses the creating thread's looper, normally the main thread,
     * so handleMessage may touch views; only WHAT_COMPANY_INFO is acted on and any other code
     * falls through the switch.
     */
    private Handler cHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply that comes after the fragment has left its activity has nowhere to show.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case GlobalConstInteger.WHAT_COMPANY_INFO:                  //获取公司信息成功
                    String json = (String) msg.obj;
                    try {
                        // The order matters: isCollect is set before setViewOnStatusChange so the
                        // activity redraws from the new value. For example, userColl 1 gives true,
                        // while userColl 0 or a null company gives false. The views are filled
                        // afterwards, and a null company leaves them unchanged.
                        company = JsonDispose.getJsonDispose().getCompanyInfoByJson(json);
                        ((JobInfoForMessageActivity) getActivity()).isCollect = company != null && company.userColl != 0;
                        ((JobInfoForMessageActivity) getActivity()).setViewOnStatusChange();
                        setDataToView(company);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // When the reply does not parse, the assignment never happens, so company
                        // keeps its earlier value and only the toast appears.
                        Toast.makeText(getActivity(), "请求数据失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * 把公司信息显示到view上
     *
     * @param company 实体
     */
    private void setDataToView(CompanyEntity company) {
        if (company != null) {
            ((TextView) view.findViewById(R.id.company_name)).setText(company.companyName);
            ((TextView) view.findViewById(R.id.address)).setText(company.companyAddress);
            ((TextView) view.findViewById(R.id.company_intro)).setText(company.companyDesc);
            // status 0 picks company_state1; any other value picks company_state.
            is_coll.setImageResource(company.status == 0 ? R.mipmap.company_state1 : R.mipmap.company_state);
            // grade arrives as a string and must parse as a float, e.g. "3.5" sets three and a
            // half stars.
            star.setRating(Float.parseFloat(company.grade));
            // A new BitmapUtils is made for each reply, with logo1 shown while the logo loads and
            // when loading fails; the logo address is a fixed upload prefix followed by
            // companyLogo.
            BitmapUtils utils = new BitmapUtils(getActivity(), "tawai");
            utils.configDefaultLoadFailedImage(R.mipmap.logo1);
            utils.configDefaultLoadingImage(R.mipmap.logo1);
            utils.display(company_head, "http://203.0.113.1/Upload/head_url/" + company.companyLogo, true);
            setJobList(company);
            setEvaluateList(company);
        }

    }

    /**
     * 设置该企业所发布的工作
     */
    private void setJobList(CompanyEntity company) {
        // Each reply builds a new adapter over company.jobList, so setAdapter replaces whatever
        // list an earlier reply showed.
        FirstAdapter adapter = new FirstAdapter(getActivity(), company.jobList);
        list_company_job.setAdapter(adapter);
    }

    /**
     * 设置该企业的评论
     */
    private void setEvaluateList(CompanyEntity company) {
        // Same replace-on-each-reply pattern for the evaluations; note this adapter takes the list
        // first and the context second.
        EvaluateCompanyAdapter adapter = new EvaluateCompanyAdapter(company.evaluateList, getActivity());
        list_company_evaluate.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        Intent intentToJobMore;
        Intent intentToReviewMore;
        // Without the company reply there is no company to show more of.
        if (company == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.more_job:                 //点击加载更多工作
                intentToJobMore = new Intent(getActivity(), MoreJobCompanyActivity.class);
                // companyId goes out as a string extra under "companyid". company is set only once
                // the WHAT_COMPANY_INFO reply has been handled.
                intentToJobMore.putExtra("companyid", company.companyId + "");
                startActivity(intentToJobMore);
                break;
            case R.id.more_evaluate:            //点击加载更多评论
                intentToReviewMore = new Intent(getActivity(), MoreReviewCompanyActivity.class);
                intentToReviewMore.putExtra("companyid", company.companyId + "");
                startActivity(intentToReviewMore);
                break;
            default:
                break;
        }
    }
}
