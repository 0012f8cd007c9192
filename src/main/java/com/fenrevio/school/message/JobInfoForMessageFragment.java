/*
 * Shows one job and lets the user accept or reject it. On first inflation it reads the job as a
 * MyJob from MyApplication.temporaryData under the hosting JobInfoForMessageActivity's
 * temporaryKey, fills the widgets, and asks the activity's companyFragment to load the job's
 * company. The status value 8 is passed to the JobInfoDispose calls and to showBelowLayoutSelect.
 * Accepting or rejecting first opens a confirmation dialog; the choice then goes to
 * JobInfoDispose.selectJob with jHandler, and a successful reply closes the activity.
 */
package com.fenrevio.school.message;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrevio.school.MyApplication;
import com.fenrevio.school.R;
import com.fenrevio.school.dispose.ClassifyDispose;
import com.fenrevio.school.dispose.JsonDispose;
import com.fenrevio.school.entity.JsonEntity;
import com.fenrevio.school.message.activity.JobInfoForMessageActivity;
import com.fenrevio.school.myjobAndCompany.JobInfoDispose;
import com.fenrevio.school.myjobAndCompany.MyJob;
import com.fenrevio.school.utils.GlobalConstInteger;

import org.json.JSONException;

/**
 * 查看工作详情的碎片
 */
public class JobInfoForMessageFragment extends Fragment implements View.OnClickListener {

    /**
     * Kept across onCreateView calls so the widgets, the job and the company request come from the
     * first inflation only.
     */
    private View view;
    /**
     * Set in getData from the temporary data; the click handlers and setinitData read it, so it
     * must not be null once the view exists.
     */
    public MyJob job;                       //当前工作
    //Layout_above中的五个按钮
    private RadioButton[] aboveButton = new RadioButton[5];
    //上部五个按钮布局
    private LinearLayout Layout_above;

    //下方按钮布局
    private LinearLayout
            below_enshrine,     //收藏按钮的布局
            below_share,        //分享按钮的布局
            below_apply,        //表示查看企业布局
            below_button2;      //同意接受这份工作
    private TextView below_button1;      //忍心拒绝这份工作
    /**
     * below_button2中的文字
     */
    private TextView button2_text;
    public TextView text_below_enshrine;        //收藏控件
    /**
     * Cast from getActivity in onCreateView, so the host must be a JobInfoForMessageActivity or
     * the cast throws.
     */
    public JobInfoForMessageActivity activity;  //该碎片所在的JobInfoForMessageActivity
    //选择工作状态的对象
    private JobInfoDispose dispose = new JobInfoDispose();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A reused view may still have its earlier parent; Android refuses to add a view that
        // already has one, so it is detached first.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_jobinfo, null);
            activity = (JobInfoForMessageActivity) getActivity();
            initView();
            // getData runs after initView because it writes into the widgets found there, and it
            // runs only on first inflation, so the company request goes out once per fragment
            // instance. The temporary data entry must be a MyJob stored before this view is
            // created, and activity.companyFragment must already exist, since getDataByNet is
            // called on it with job.companyId.
            getData();
        }
        return view;
    }

    /**
     * 设置数据
     */
    private void getData() {
        //获取临时数据中对应的实体
        job = (MyJob) MyApplication.temporaryData.get(activity.temporaryKey);

        //是否显示上方的一行状态布局
        dispose.isShowAboveLayout(8, Layout_above);

        //显示哪个底部布局
        showBelowLayoutSelect(8);

        //根据状态对按钮的文字进行修改
        dispose.setTextToButton(job, below_button1, button2_text, getActivity());

        //根据状态对上方的按钮设置相应高亮
        dispose.setStatusButton(aboveButton, job, 8);

        //显示公司信息的瑞片
        activity.companyFragment.getDataByNet(job.companyId);

        //设置数据
        setinitData();
    }

    /**
     * 根据状态显示不同的底部布局
     *
     * @param status
     */
    private void showBelowLayoutSelect(int status) {
        // Status 2 shows layout_signin, 10 shows layout_bao, and every other value, including the
        // 8 getData passes, shows layout_twobutton; the layouts not chosen keep the visibility the
        // layout file gives them.
        switch (status) {
            case 2:              //此处状态在下方显示签到/上岗时就显示这个
                view.findViewById(R.id.layout_signin).setVisibility(View.VISIBLE);
                break;
            case 10:
                view.findViewById(R.id.layout_bao).setVisibility(View.VISIBLE);
                break;
            default:
                view.findViewById(R.id.layout_twobutton).setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Only the two decision buttons have cases here; clicks on the collect, share and company
     * layouts registered in initView reach the default branch and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.below_button1:
                clickButton1(job);                         //拒绝这份工作
                break;
            case R.id.below_button2:
                clickButton2(job);                         //接受这份工作
                break;
            default:
                break;
        }
    }

    /**
     * Set true just before an accept request and false just before a reject, recording which
     * choice the pending request carries.
     */
    private boolean isAdopt;
    /**
     * WHAT_SELECT_JOB carries the reply to selectJob and WHAT_ERROR means the request failed. Other codes are
     * ignored.
     */
    private Handler jHandler = new Handler() {
        // Built with no Looper, so it runs on the creating thread's looper and may show toasts and
        // finish the activity directly.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply that comes after the fragment has left its activity has nowhere to show.
            if (getActivity() == null) {
                return;
            }
            String json;
            JsonEntity entity;
            switch (msg.what) {
                case GlobalConstInteger.WHAT_SELECT_JOB:                       //选择工作的结果
                    json = (String) msg.obj;
                    try {
                        entity = JsonDispose.getJsonDispose().getBaseJsonEntity(json);
                        // Only status 1 counts as success and finishes the activity, so the job
                        // screen closes after a successful accept or reject; any other status
                        // keeps it open so the user can try again.
                        if (entity.status == 1) {
                            Toast.makeText(getActivity(), "操作成功", Toast.LENGTH_SHORT).show();
                            activity.finish();
                        } else {
                            Toast.makeText(getActivity(), "操作失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A reply that does not parse is treated like a failed status: same toast,
                        // and the screen stays open.
                        Toast.makeText(getActivity(), "操作失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case GlobalConstInteger.WHAT_ERROR:                      //请求网络数据失败
                    Toast.makeText(getActivity(), "请求数据失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * 点击了拒绝这份工作
     *
     * @param job
     */
    private void clickButton1(final MyJob job) {
        //弹出对话框
        new AlertDialog.Builder(getActivity()).
                setMessage("同学，你忍心拒接这个好工作吗？").
                setPositiveButton("不忍心", null).
                setNeutralButton("残忍拒接", new DialogInterface.OnClickListener() {
                    // Only the neutral button sends the choice; the positive button has no
                    // listener and just closes the dialog.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isAdopt = false;
                        // Code 2 asks selectJob to reject the job; job is final so this listener
                        // can read it, and jHandler is passed so the reply is handled there.
                        JobInfoDispose.selectJob(2, job, getActivity(), jHandler);
                    }
                }).show();
    }

    /**
     * 点击了接受这份工作的按钮
     *
     * @param job
     */
    private void clickButton2(final MyJob job) {
        //弹出对话框
        new AlertDialog.Builder(getActivity()).
                setMessage("同学，你确定接受这份工作吗？").
                setPositiveButton("取消", null).
                setNeutralButton("接受", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isAdopt = true;
                        // Code 1 asks selectJob to accept; otherwise the flow matches rejecting.
                        JobInfoDispose.selectJob(1, job, getActivity(), jHandler);
                    }
                }).show();
    }

    /**
     * 弹出提示框
     */
    private void showPromptDialog() {
        new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("您已接受这份工作，可以到我的工作中查询")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Result code 1 is set before finishing, so the screen that started the
                        // activity receives it along with the accepted notice.
                        activity.setResult(1);
                        activity.finish();
                    }
                }).show();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        Layout_above = (LinearLayout) view.findViewById(R.id.Layout_above);
        // The array order bao, lu, gong, jie, ping is the index order setStatusButton works on.
        aboveButton[0] = (RadioButton) view.findViewById(R.id.button_bao);
        aboveButton[1] = (RadioButton) view.findViewById(R.id.button_lu);
        aboveButton[2] = (RadioButton) view.findViewById(R.id.button_gong);
        aboveButton[3] = (RadioButton) view.findViewById(R.id.button_jie);
        aboveButton[4] = (RadioButton) view.findViewById(R.id.button_ping);

        below_enshrine = (LinearLayout) view.findViewById(R.id.below_enshrine);
        below_share = (LinearLayout) view.findViewById(R.id.below_share);
        below_apply = (LinearLayout) view.findViewById(R.id.below_apply);
        below_button1 = (TextView) view.findViewById(R.id.below_button1);
        below_button2 = (LinearLayout) view.findViewById(R.id.below_button2);
        button2_text = (TextView) view.findViewById(R.id.button2_text);
        text_below_enshrine = (TextView) view.findViewById(R.id.text_below_enshrine);
        // All five bottom views report to onClick, though only below_button1 and below_button2 are
        // acted on there.
        below_enshrine.setOnClickListener(this);
        below_share.setOnClickListener(this);
        below_apply.setOnClickListener(this);
        below_button1.setOnClickListener(this);
        below_button2.setOnClickListener(this);
    }

    /**
     * 设置顶部信息
     */
    private void setinitData() {
        //名字
        ((TextView) view.findViewById(R.id.jobName)).setText(job.jobName);
        //钱
        ((TextView) view.findViewById(R.id.money)).setText(job.money);
        //地址
        ((TextView) view.findViewById(R.id.info_address)).setText(job.JobAdress);
        //招聘负责人
        ((TextView) view.findViewById(R.id.info_ren)).setText(job.person);
        //联系电话
        ((TextView) view.findViewById(R.id.info_tel)).setText(job.tel);
        //工作描述
        ((TextView) view.findViewById(R.id.info_describe)).setText(job.job_desc);

        ((ImageView) view.findViewById(R.id.imagehead)).setImageResource(
                ClassifyDispose.getJobType(job.JobState));

        //设置时间
        ((TextView) view.findViewById(R.id.info_time)).setText(
                ClassifyDispose.getJobTime(job.timeStart, job.timeStop));

        //性别限制
        ((TextView) view.findViewById(R.id.info_sex)).setText(
                ClassifyDispose.getSexLimit(job.sex));

        //工资结算周期
        ((TextView) view.findViewById(R.id.jobTimeState)).setText(
                "元/" + ClassifyDispose.getTimeName(job.statePeriod));

        //账期
        ((TextView) view.findViewById(R.id.accountState)).setText(
                MyApplication.listCycle.get(job.accountState));

        //工作范围
        ((TextView) view.findViewById(R.id.info_range)).setText(
                "西安市" + MyApplication.listArea.get(job.work_area));

        //是否面试
        ((TextView) view.findViewById(R.id.info_mian)).setText(
                job.interview == 0 ? "否" : "是");

        //是否提供饭食
        ((TextView) view.findViewById(R.id.info_fun)).setText(
                job.rice == 0 ? "否" : "是");

        //是否入住
        ((TextView) view.findViewById(R.id.info_zhu)).setText(
                job.control == 0 ? "否" : "是");

        // The two active views are filled last by JobInfoDispose from the same job, after all the
        // plain fields above are shown.
        TextView
                job_active1 = (TextView) view.findViewById(R.id.job_active1),
                job_active2 = (TextView) view.findViewById(R.id.job_active2);
        dispose.setTextToActiveView(job_active1, job_active2, job);
    }

}
