/*
 * Shows one job's details and lets the student act on it, based on the job's numeric state. When
 * the host activity says the job came from the student's own list, the job object is taken from
 * the shared MyApplication.temporaryData map and drawn at once. Otherwise it is fetched by an HTTP
 * post, and jHandler draws it when the reply arrives. Bottom-button taps go through onClick to
 * clickButton1/clickButton2, which pass jHandler to JobInfoDispose calls; the handler's reply
 * cases send a BROADCAST_ACTION intent and usually finish the host activity. Scan and evaluate
 * screens report back through onActivityResult in the same way.
 */
package com.fenrevio.school.myjobAndCompany.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dtr.zxing.activity.CaptureActivity;
import com.fenrevio.school.MyApplication;
import com.fenrevio.school.R;
import com.fenrevio.school.activity.AppealActivity;
import com.fenrevio.school.activity.WarnActivity;
import com.fenrevio.school.activity.WriteEvaluatectivity;
import com.fenrevio.school.dispose.ClassifyDispose;
import com.fenrevio.school.dispose.JsonDispose;
import com.fenrevio.school.dispose.Preference;
import com.fenrevio.school.dispose.http.Http;
import com.fenrevio.school.entity.JsonEntity;
import com.fenrevio.school.myjobAndCompany.JobInfoDispose;
import com.fenrevio.school.myjobAndCompany.MyJob;
import com.fenrevio.school.myjobAndCompany.activity.JobInfoActivity;
import com.fenrevio.school.user.activity.UserInfoActivity;
import com.fenrevio.school.utils.GlobalConstInteger;
import com.fenrevio.school.utils.GlobalConstString;
import com.fenrevio.school.utils.StringUtils;

import java.util.HashMap;

import org.json.JSONException;

/**
 * 描述:工作详情模块
 */
public class JobInfoFragment extends Fragment implements View.OnClickListener {
	/**
	 * Cast from getActivity() in onCreateView, so this fragment can only be hosted by a
	 * JobInfoActivity; the handler, click and result paths all use it.
	 */
	public JobInfoActivity activity;
	private View view;
	/**
	 * Filled in initView in the order bao, lu, gong, jie, ping (indexes 0 to 4), and handed whole
	 * to dispose.setStatusButton.
	 */
	private RadioButton aboveButton[] = new RadioButton[5];//顶部状态按钮
	private LinearLayout below_enshrine, below_share, below_apply, below_button2, below_signin;//底部按钮
	//各个按钮
	private TextView below_button1, button2_text;
	//是否操作过,避免重复操作
	private boolean isOperation1, isOperation2;
	/**
	 * Used in onClick to check that the student has a school name before an apply request is sent.
	 */
	private Preference preference;
	private LinearLayout Layout_above;//顶部状态布局
	/**
	 * Copied from the host activity in onCreateView before getData runs; it picks between the
	 * local and the network loading path.
	 */
	private boolean isMyJob = false;//是否是通过“我的工作”传过来的
	/**
	 * Set only from the WHAT_JOB_INFO reply, where any nonzero is_collect counts as collected.
	 */
	public boolean isColl = false;//是否收藏了
	private JobInfoDispose dispose = new JobInfoDispose();
	private  ImageView imagehead;
    public TextView text_below_enshrine;
	/**
	 * 网络请求的handler，接收请求回来的数据
	 */
	@SuppressLint("HandlerLeak")
	private Handler jHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each case reads msg.obj as the JSON string of a reply; the what codes are the ones
			// passed along with jHandler to Http.httpPost or the JobInfoDispose calls.
			switch (msg.what) {
				case GlobalConstInteger.WHAT_ERROR:
					Toast.makeText(activity, "请求数据失败，请稍后重试", Toast.LENGTH_SHORT).show();
					break;
				//  工作信息 发送信息成功
				case GlobalConstInteger.WHAT_JOB_INFO:
					String result = (String) msg.obj;
					try {
						// This replaces any earlier job. Until this message arrives, job is null
						// and onClick ignores every tap; a reply without a job says so in a toast.
						job = JsonDispose.getJsonDispose().getJobByJson(result);
						if (job == null) {
							Toast.makeText(activity, "请求数据失败，请稍后重试", Toast.LENGTH_SHORT).show();
							break;
						}
						isColl = job.is_collect == 0 ? false : true;
						// Only isFull == 1 relabels and disables the apply button; any other value
						// leaves it as inflated.
						if (job.isFull == 1) {
							TextView tv = (TextView) below_apply.findViewById(R.id.baoming);
							tv.setText("报名已满");
							below_apply.setEnabled(false);
						}
						setinitData();
						HashMap<String, String> map = new HashMap<String, String>();//用于发送请求的参数
						map.put("job_id", job.jobId);
						// The browse-count post uses a throwaway Handler with what 0, so its reply
						// is never handled here; it is sent only once a job has parsed.
						Http.getHttp(getActivity()).httpPost(new Handler(), 0, map,
								GlobalConstString.URL_BROWSE_NUMBER, "");
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(activity, "请求数据失败，请稍后重试", Toast.LENGTH_SHORT).show();
					}
					break;
				//获取我的工作信息
				case GlobalConstInteger.WHAT_MYJOB_INFO:
					String jsonMyJob = (String) msg.obj;
					try {
						// A parse error here is only logged, with no toast, unlike the other
						// cases.
						job = JsonDispose.getJsonDispose().getMyJobByJson(jsonMyJob);
						setinitData();

					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case GlobalConstInteger.WHAT_APPLY: //报名成功
					String json = (String) msg.obj;
					try {
						JsonEntity entity = JsonDispose.getJsonDispose().getBaseJsonEntity(json);
						// Only status 1 counts as success; any other status shows the failure
						// toast.
						if (entity.status == 1) {
							Toast.makeText(activity, "报名成功", Toast.LENGTH_SHORT).show();
							activity.setViewOnStatusChangeByBao(true);
							// Marking the job registered locally means a second tap on apply takes
							// the "already registered" branch in onClick instead of posting again.
							job.is_job_regist = 1;//设置已报名
							TextView tv = (TextView) below_apply.findViewById(R.id.baoming);
							tv.setText("您已报名");
							// 设置电话 显示可见
							((TextView) view.findViewById(R.id.info_tel)).setText(job.tel);
							Intent intent = new Intent();//发送广播通知其他页面更新数据
							intent.setAction(GlobalConstString.BROADCAST_ACTION);
							// Receivers must read the key spelled exactly "postion"; this reply
							// sends 1.
							intent.putExtra("postion", 1);
							activity.sendBroadcast(intent);
						} else {
							Toast.makeText(activity, "报名失败，请稍后重试", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(activity, "报名失败，请稍后重试", Toast.LENGTH_SHORT).show();
					}
					break;
				//取消报名成功
				case GlobalConstInteger.WHAT_UPAPPLY:
					String jsonUP = (String) msg.obj;
					try {
						JsonEntity entity = JsonDispose.getJsonDispose().getBaseJsonEntity(jsonUP);
						if (entity.status == 1) {
							Toast.makeText(activity, "取消报名成功", Toast.LENGTH_SHORT).show();
							// The activity finishes right after, so the flag only matters if the
							// tap handler runs before the finish takes effect.
							isOperation1 = true;
							Intent intent = new Intent();
							intent.setAction(GlobalConstString.BROADCAST_ACTION);
							intent.putExtra("postion", 1);
							activity.sendBroadcast(intent);
							activity.finish();
						} else {
							Toast.makeText(activity, "取消报名失败，请稍后重试", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(activity, "取消报名失败，请稍后重试", Toast.LENGTH_SHORT).show();
					}
					break;
				//删除工作成功
				case GlobalConstInteger.WHAT_DELETE_MYJOB:
					String jsonDelete = (String) msg.obj;
					try {
						JsonEntity entity = JsonDispose.getJsonDispose().getBaseJsonEntity(jsonDelete);
						if (entity.status == 1) {
							Toast.makeText(activity, "删除记录成功", Toast.LENGTH_SHORT).show();
							Intent intent = new Intent();
							intent.setAction(GlobalConstString.BROADCAST_ACTION);
							// The position sent depends on the state of the deleted job; for
							// example, deleting a state 7 record sends 4, while a state 3 record
							// sends 1.
							if (job.state == 3) {
								intent.putExtra("postion", 1);
							} else {
								intent.putExtra("postion", 4);
							}
							activity.sendBroadcast(intent);
							activity.finish();
						} else {
							Toast.makeText(activity, "删除记录失败，请稍后重试", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(activity, "删除记录失败，请稍后重试", Toast.LENGTH_SHORT).show();
					}
					break;
				//选择 和 放弃工作成功,改变状态成功
				case GlobalConstInteger.WHAT_SELECT_JOB:
					String jsonSelect = (String) msg.obj;
					try {
						JsonEntity entity = JsonDispose.getJsonDispose().getBaseJsonEntity(jsonSelect);
						if (entity.status == 1) {
							Toast.makeText(activity, "操作成功", Toast.LENGTH_SHORT).show();
							Intent intent = new Intent();
							intent.setAction(GlobalConstString.BROADCAST_ACTION);
							intent.putExtra("postion", 1);
							activity.sendBroadcast(intent);
							activity.finish();
						} else {
							Toast.makeText(activity, "操作失败，请稍后重试", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(activity, "操作失败，请稍后重试", Toast.LENGTH_SHORT).show();
					}

					break;
			}
		}
	};

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept across calls. Detaching it from its old parent lets it be
		// returned again without a "child already has a parent" error.
		if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();

            if (parent != null) {
                parent.removeView(view);
            }
        }
        if(view==null) {
	 // Inflation, view lookup and loading happen only on the first call, so coming back to this
	 // fragment does not refetch the job.
	 view = inflater.inflate(R.layout.fragment_jobinfo, null);
	activity = (JobInfoActivity) getActivity();
	// Must be read before getData, which branches on it.
	isMyJob = activity.isMyJob;
	preference = Preference.getPreference(getActivity());
	initView();
	getData(isMyJob);
}
		return view;

	}

	/**
	 * Null until getData or a handler reply sets it; the click methods and setinitData read it.
	 */
	public MyJob job;

	/**
	 * 获取数据，设置界面
	 */
	private void getData(boolean isMyJob) {
		if (isMyJob) {
			//传过来的是key，由key可以取得传过来的对象
			job = (MyJob) (MyApplication.temporaryData.get(activity.temporaryKey));
			dispose.isShowAboveLayout(job.state, Layout_above);//是否显示顶部状态布局
			showBelowLayoutSelect(job.state);//显示底部布局
			dispose.setTextToButton(job, below_button1, button2_text, getActivity());
			dispose.setStatusButton(aboveButton, job, job.state);//设置顶部状态
			//获取公司信息
			activity.companyFragment.getDataByNet(job.companyId);
			// The student's own jobs are treated as already registered for the host's status
			// display.
			activity.setViewOnStatusChangeByBao(true);//更改报名状态
			setinitData();
		} else {
			/**
			 * jHandler的case:9
			 */
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("job_id", activity.jobId);
			map.put("user_id", Preference.getPreference(getActivity()).getUserId());
			// The reply comes back to jHandler's WHAT_JOB_INFO case, which fills job and redraws.
			Http.getHttp(getActivity()).httpPost(jHandler, GlobalConstInteger.WHAT_JOB_INFO, map, GlobalConstString.URL_JOB_INFO,
					"JobInfoForMessageFragment");
			// 10 is not a job state here but a marker for "browsing a job": dispose gets it for
			// the top layout, and showBelowLayoutSelect shows the apply bar for it.
			dispose.isShowAboveLayout(10, Layout_above);
			showBelowLayoutSelect(10);
			//获取公司信息
			activity.companyFragment.getDataByNet(activity.companyId);

        }
	}

	/**
	 * Makes exactly one bottom layout visible and hides none. For example, state 2 shows the
	 * sign-in bar, 10 the apply bar, and 8 (or any other value) the two-button bar.
	 */
	private void showBelowLayoutSelect(int state) {
		switch (state) {
			case 2:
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

	@Override
	public void onClick(View v) {
		if (job != null) {
			switch (v.getId()) {
				//收藏
				case R.id.below_enshrine:
					activity.enshrineCompany();
					break;
				case R.id.below_signin:
					// 扫码签到的按钮
					startActivityForResult(new Intent(getActivity(), CaptureActivity.class), GlobalConstInteger.CODE_SIGNIN);
					break;
				case R.id.below_apply://报名
					// An empty school name blocks applying; the dialog only offers to open the
					// profile screen, and no request is sent.
					if (StringUtils.isEmpty(preference.getSchoolName())) {          // 判断完不完善个人信息的方法
						//完善学校信息，并跳转到完善信息界面
						new AlertDialog.Builder(getActivity()).setTitle("提醒").setMessage("您还没有完善个人信息，现在去完善吗？")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										startActivity(new Intent(getActivity(), UserInfoActivity.class));
									}
								})
								.setNeutralButton("取消", null).show();
					} else if (job.is_job_regist == 1) {
						Toast.makeText(getActivity(), "您已报名，请在'我的工作'查看", Toast.LENGTH_SHORT).show();
						TextView tv = (TextView) below_apply.findViewById(R.id.baoming);
						tv.setText("您已报名");
						// 设置电话 显示可见
						((TextView) view.findViewById(R.id.info_tel)).setText(job.tel);
						activity.setViewOnStatusChangeByBao(true);
					} else { // 报名
						// jHandler is passed so the result comes back to the cases above;
						// WHAT_APPLY is the apply case.
						JobInfoDispose.applyJob(job, getActivity(), jHandler);
					}
					break;
				case R.id.below_button1:
					clickButton1(job);
					break;
				case R.id.below_button2:
					clickButton2(job);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 第一个按钮被点时的操作
	 */
	private void clickButton1(final MyJob job) {
		if (job.state == 8) {
			new AlertDialog.Builder(getActivity())
					.setMessage("同学，你忍心拒接这个好工作吗？")
					.setPositiveButton("不忍心", null)
					.setNeutralButton("残忍拒接", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							JobInfoDispose.selectJob(2, job, getActivity(), jHandler);
						}
					}).show();
		} else if (job.state == 1) {
			// isOperation1 is set only by a successful cancel reply (WHAT_UPAPPLY).
			if (isOperation1) {
				Toast.makeText(getActivity(), "您已经取消报名", Toast.LENGTH_SHORT).show();
			} else {
				new AlertDialog.Builder(getActivity())
						.setMessage("同学，你取消报名吗？")
						.setPositiveButton("不忍心", null)
						.setNeutralButton("残忍拒接", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								JobInfoDispose.upApply(job, getActivity(), jHandler);
							}
						}).show();
			}
		}
        else if (job.state == 4||job.state == 5||job.state == 6||job.state == 7){
              startActivity(new Intent(getActivity(), AppealActivity.class));
        }

		}

	/**
	 * 第二个按钮被点时的操作
	 */
	private void clickButton2(final MyJob job) {
		if (job.state == 3 || job.state == 7) {
			new AlertDialog.Builder(getActivity())
					.setMessage("确定删除该兼职记录?\n删除后将无法恢复!")
					.setNeutralButton("取消", null)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							JobInfoDispose.deleteMyJob(job, getActivity(), jHandler);
						}
					}).show();
		} else if (job.state == 6) {//点击的是“评价”
			Intent intent = new Intent(getActivity(), WriteEvaluatectivity.class);
			intent.putExtra("temporary", "evaluate");
			// The job is handed over through the shared map under "evaluate", the same string sent
			// as the "temporary" extra, so the evaluate screen can look it up by that key.
			MyApplication.temporaryData.put("evaluate", job);
			startActivityForResult(intent, GlobalConstInteger.CODE_EVALUATE);
		} else if (job.state == 4 || job.state == 5 || job.state == 1) {
			Intent intent = new Intent(getActivity(), WarnActivity.class);
			intent.putExtra("companyid", job.companyId);
			startActivity(intent);
		} else if (job.state == 2) {
			// 签到按钮
			startActivityForResult(new Intent(getActivity(), CaptureActivity.class), GlobalConstInteger.CODE_SIGNIN);
		} else if (job.state == 8) {
			JobInfoDispose.selectJob(1, job, getActivity(), jHandler);
		}
	}

	/**
	 * 接收回来
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
			case GlobalConstInteger.CODE_EVALUATE:
				if (resultCode == 1) {
					Intent intent = new Intent();
					intent.setAction(GlobalConstString.BROADCAST_ACTION);
					intent.putExtra("postion", 4);
					getActivity().sendBroadcast(intent);
					activity.finish();
				}

				break;
			// 扫码 签到
			case GlobalConstInteger.CODE_SIGNIN:
				if (resultCode == 1) {
					// 改变状态
					Intent intent = new Intent();
					intent.setAction(GlobalConstString.BROADCAST_ACTION);
					intent.putExtra("postion", 2);
					getActivity().sendBroadcast(intent);
					activity.finish();
				}
				break;
		}
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		Layout_above = (LinearLayout) view.findViewById(R.id.Layout_above);
		//顶部状态按钮
		aboveButton[0] = (RadioButton) view.findViewById(R.id.button_bao);
		aboveButton[1] = (RadioButton) view.findViewById(R.id.button_lu);
		aboveButton[2] = (RadioButton) view.findViewById(R.id.button_gong);
		aboveButton[3] = (RadioButton) view.findViewById(R.id.button_jie);
		aboveButton[4] = (RadioButton) view.findViewById(R.id.button_ping);
		//初始化底部按钮
		below_enshrine = (LinearLayout) view.findViewById(R.id.below_enshrine);
		below_share = (LinearLayout) view.findViewById(R.id.below_share);
		below_apply = (LinearLayout) view.findViewById(R.id.below_apply);
		below_button1 = (TextView) view.findViewById(R.id.below_button1);
		below_button2 = (LinearLayout) view.findViewById(R.id.below_button2);
		below_signin = (LinearLayout) view.findViewById(R.id.below_signin);
		button2_text = (TextView) view.findViewById(R.id.button2_text);
		text_below_enshrine = (TextView) view.findViewById(R.id.text_below_enshrine);

		// All six bottom views, including share, are routed to onClick, which does nothing until
		// job is set.
		below_enshrine.setOnClickListener(this);
		below_share.setOnClickListener(this);
		below_apply.setOnClickListener(this);
		below_button1.setOnClickListener(this);
		below_button2.setOnClickListener(this);
		below_signin.setOnClickListener(this);
	}

	/**
	 * 对界面进行初始化操作
	 */
	private void setinitData() {
		((TextView) view.findViewById(R.id.jobName)).setText(job.jobName);
		((TextView) view.findViewById(R.id.money)).setText(job.money);
		((TextView) view.findViewById(R.id.info_address)).setText(job.JobAdress);
		((TextView) view.findViewById(R.id.info_ren)).setText(job.person);
		// The phone number is shown up front only on the "my job" path; on the browse path it
		// appears after a successful or repeated apply.
		if (activity.isMyJob)
			((TextView) view.findViewById(R.id.info_tel)).setText(job.tel);
		((TextView) view.findViewById(R.id.info_describe)).setText(job.job_desc);
		// 设置显示图标
        ((ImageView) view.findViewById(R.id.imagehead)).setImageResource(ClassifyDispose.getJobType(job.JobState));
	    ((TextView)view.findViewById(R.id.info_time))
				.setText(ClassifyDispose
						.getJobTime(job.timeStart, job.timeStop));//设置工作时间
		((TextView) view.findViewById(R.id.info_sex)).setText(ClassifyDispose.getSexLimit(job.sex));
        ((TextView) view.findViewById(R.id.jobTimeState)).setText("元/"+ClassifyDispose.getTimeName(job.statePeriod));//发薪周期 日 周 月 次
		((TextView) view.findViewById(R.id.accountState)).setText(MyApplication.listCycle.get(job.accountState));
		((TextView) view.findViewById(R.id.info_range)).setText("西安市" + MyApplication.listArea.get(job.work_area));
		((TextView) view.findViewById(R.id.info_mian)).setText(job.interview == 0 ? "否" : "是");
		((TextView) view.findViewById(R.id.info_fun)).setText(job.rice == 0 ? "否" : "是");
		((TextView) view.findViewById(R.id.info_zhu)).setText(job.control == 0 ? "否" : "是");
		// setinitData needs both view and job to be non-null. It is called from getData and from
		// the WHAT_JOB_INFO and WHAT_MYJOB_INFO replies.
		TextView main_active1 = (TextView) view.findViewById(R.id.job_active1);
		TextView main_active2 = (TextView) view.findViewById(R.id.job_active2);
		// The two activity text views are filled by dispose from the same job, after the fixed
		// fields above.
		dispose.setTextToActiveView(main_active1, main_active2, job);
	}



}
