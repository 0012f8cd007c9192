/*
 * Fills each row of a job list from a list of MyJob items. getView reuses row views through
 * ViewHodler, then sets the pay-period suffix, working-time range, name, price, optional tip, type
 * icon and a status label mapped from state codes 1 to 8. The list is held by reference and
 * swapped through notify, which also triggers a redraw. setOnClickListener maps a pair of row
 * views to job actions chosen by the job's state and sends the requests through JobInfoDispose
 * with the shared handler. That handler turns each JSON reply into a success or failure toast
 * keyed by msg.what.
 */
package com.fenrevio.school.myjobAndCompany;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dtr.zxing.activity.CaptureActivity;
import com.fenrevio.school.R;
import com.fenrevio.school.activity.WarnActivity;
import com.fenrevio.school.activity.WriteEvaluatectivity;
import com.fenrevio.school.dispose.ClassifyDispose;
import com.fenrevio.school.dispose.JsonDispose;
import com.fenrevio.school.dispose.Preference;
import com.fenrevio.school.entity.JsonEntity;
import com.fenrevio.school.utils.GlobalConstInteger;
import com.fenrevio.school.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONException;

public class MyJobAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, and must be non-null because getCount and getView read it
     * directly; positions from the list view index straight into it.
     */
    private ArrayList<MyJob> list;
    private Context context;
    Preference preference;

    public MyJobAdapter(ArrayList<MyJob> list, Context context) {
        this.list = list;
        this.context = context;
        preference = Preference.getPreference(context);
    }

    /**
     * Replaces the backing list and calls notifyDataSetChanged so the list view queries getCount
     * and getView again; the new list must be non-null. This overloads Object.notify with a
     * parameter, so it does nothing with object monitors.
     */
    public void notify(ArrayList<MyJob> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an id stays tied to a row only while the list
        // order is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler hodler;
        // Recycled rows already carry a ViewHodler tag from an earlier call, so only a freshly
        // inflated row pays for the findViewById lookups.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_job, null);
            hodler = new ViewHodler(convertView);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodler) convertView.getTag();
        }
        final MyJob info = list.get(position);
        String account_period = getStatePeriod(info.statePeriod);
        String job_time = getTime(info.timeStart, info.timeStop);
        String job_state = "";
        hodler.account_period.setText(account_period);
        hodler.job_time.setText(job_time);
        hodler.job_name.setText(info.jobName);
        hodler.money.setText("￥" + info.money);
        // The tip shows as "+" plus its text only when it is non-empty and not "0". Otherwise the
        // field is cleared, because a recycled row may still show an earlier row's tip.
        if (!StringUtils.isEmpty(info.tip) && !info.tip.equals("0")) {
            hodler.job_tip.setText("+" + info.tip);
        } else {
            hodler.job_tip.setText("");
        }
        // The icon comes from the JobState field through ClassifyDispose, apart from the state
        // code that picks the label below.
        hodler.job_head.setImageResource(ClassifyDispose.getJobType(info.JobState));
        // Codes 1 to 8 map to signed up, hired, rejected, working, work done, settled, evaluated
        // and invited. Any other code leaves job_state empty, which still overwrites a recycled
        // row's old label.
        switch (info.state) {
            case 1:
                job_state = "已报名";
                break;
            case 2:
                job_state = "已录用";
                break;
            case 3:
                job_state = "被拒接";
                break;
            case 4:
                job_state = "工作中";
                break;
            case 5:
                job_state = "工作完成";
                break;
            case 6:
                job_state = "已结算";
                break;
            case 7:
                job_state = "已评价";
                break;
            case 8:
                job_state = "被应邀";
                break;
        }
        hodler.job_state.setText(job_state);
        return convertView;
    }

    /**
     * v1 always sends selectJob with 2. v2 acts on job.state as it is at tap time: 1 cancels the
     * application, 2 opens the scanner screen, 3 and 7 delete the record, 4 and 5 open
     * WarnActivity with the company id, 6 opens the evaluation screen for a result, and 8 sends
     * selectJob with 1. Other states do nothing.
     */
    private void setOnClickListener(View v1, View v2, MyJob job) {
        v1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JobInfoDispose.selectJob(2, job, context, handler);
            }
        });
        v2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (job.state) {
                    case 1:
                        JobInfoDispose.upApply(job, context, handler);
                        break;
                    case 2:
                        context.startActivity(new Intent(context, CaptureActivity.class));
                        break;
                    case 3:
                        JobInfoDispose.deleteMyJob(job, context, handler);
                        break;
                    case 4:
                        Intent intentWarn = new Intent(context, WarnActivity.class);
                        intentWarn.putExtra("companyid", job.companyId);
                        context.startActivity(intentWarn);
                        break;
                    case 5:
                        Intent intentWarn1 = new Intent(context, WarnActivity.class);
                        intentWarn1.putExtra("companyid", job.companyId);
                        context.startActivity(intentWarn1);
                        break;
                    case 6:
                        // The context must be an Activity here or the cast throws
                        // ClassCastException; the result returns to that activity's
                        // onActivityResult under CODE_EVALUATE.
                        Intent intent = new Intent(context, WriteEvaluatectivity.class);
                        ((Activity) context).startActivityForResult(intent, GlobalConstInteger.CODE_EVALUATE);
                        break;
                    case 7:
                        JobInfoDispose.deleteMyJob(job, context, handler);
                        break;
                    case 8:
                        JobInfoDispose.selectJob(1, job, context, handler);
                        break;
                }
            }
        });
    }

    // Shows the result of the job requests; msg.what identifies the request.
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The Handler was built with no Looper argument, so it runs on the Looper of the
            // thread that created the adapter; the adapter must be built on the main thread for
            // the toasts to show.
            super.handleMessage(msg);
            String Json = (String) msg.obj;
            // An empty reply, or one that getBaseJsonEntity cannot parse, returns with no toast
            // whatever msg.what is.
            if (StringUtils.isEmpty(Json))
                return;
            JsonEntity entity = null;
            try {
                entity = JsonDispose.getJsonDispose().getBaseJsonEntity(Json);
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            // Status 1 means success for every request kind, and any other status gives the
            // matching failure toast. Unknown what codes fall through silently.
            switch (msg.what) {
                case GlobalConstInteger.WHAT_ERROR:
                    Toast.makeText(context, "请求数据失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    break;
                case GlobalConstInteger.WHAT_APPLY:
                    if (entity.status == 1) {
                        Toast.makeText(context, "报名成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "报名失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case GlobalConstInteger.WHAT_UPAPPLY:
                    if (entity.status == 1) {
                        Toast.makeText(context, "取消报名成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "取消报名失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case GlobalConstInteger.WHAT_DELETE_MYJOB:
                    if (entity.status == 1) {
                        Toast.makeText(context, "删除记录成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "删除记录失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case GlobalConstInteger.WHAT_SELECT_JOB:
                    if (entity.status == 1) {
                        Toast.makeText(context, "操作成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * Swaps every "-" in each bound for "." and joins the two with "-", so start "1-2" and stop
     * "3-4" give "工作时间：1.2-3.4". Both arguments must be non-null.
     */
    private String getTime(String time_start, String time_stop) {
        return "工作时间：" + time_start.replaceAll("-", ".") + "-" + time_stop.replaceAll("-", ".");
    }

    /**
     * 1 to 4 give the per-hour, per-day, per-week and per-month suffixes. Any other value falls
     * back to per day, so 0 yields "/天".
     */
    private String getStatePeriod(int statePeriod) {
        String account_period = "";
        switch (statePeriod) {
            case 1:
                account_period = "/小时";
                break;
            case 2:
                account_period = "/天";
                break;
            case 3:
                account_period = "/周";
                break;
            case 4:
                account_period = "/月";
                break;
            default:
                account_period = "/天";

        }
        return account_period;
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById; one is stored as each
     * inflated row's tag.
     */
    private class ViewHodler {
        ImageView job_head;
        TextView job_name;
        TextView money;
        TextView job_time;
        TextView account_period;
        TextView job_tip;
        TextView job_state;

        ViewHodler(View v) {
            job_name = (TextView) v.findViewById(R.id.job_name);
            money = (TextView) v.findViewById(R.id.money);
            job_time = (TextView) v.findViewById(R.id.job_time);
            account_period = (TextView) v.findViewById(R.id.account_period);
            job_state = (TextView) v.findViewById(R.id.job_state);
            job_tip = (TextView) v.findViewById(R.id.job_tip);
            job_head = (ImageView) v.findViewById(R.id.job_head);
        }
    }
}
