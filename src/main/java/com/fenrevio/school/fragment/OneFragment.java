/*
 * Home screen combining an ad carousel, four shortcut buttons that open JobListActivity, a paged
 * job list with pull-to-refresh and load-more, and four filter buttons that open popup menus.
 * Every network call goes through Http with oneHandler as the target. The handler's `what` code
 * decides whether a reply fills the job list or builds the carousel. Filter choices are stored as
 * indices and sent as request parameters, and pageList is the start offset. The inflated view is
 * cached, so data loads only on the first onCreateView. The hosting activity must be MainActivity,
 * which many calls cast to.
 */
package com.fenrevio.school.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.fenrevio.school.MyApplication;
import com.fenrevio.school.R;
import com.fenrevio.school.activity.JobListActivity;
import com.fenrevio.school.activity.MainActivity;
import com.fenrevio.school.adapter.FirstAdapter;
import com.fenrevio.school.adapter.FragmentAdapter;
import com.fenrevio.school.dispose.JsonDispose;
import com.fenrevio.school.dispose.PopuHelper;
import com.fenrevio.school.dispose.http.Http;
import com.fenrevio.school.entity.JobBase;
import com.fenrevio.school.message.activity.MessageActivity;
import com.fenrevio.school.myjobAndCompany.activity.JobInfoActivity;
import com.fenrevio.school.utils.GlobalConstInteger;
import com.fenrevio.school.utils.GlobalConstString;
import com.fenrevio.school.view.MenuPopuwindow;
import com.fenrevio.school.view.MyViewPager;
import com.fenrevio.school.view.pullableview.PullToRefreshLayout;
import com.fenrevio.school.view.pullableview.PullableScrollView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * The fragment is itself the listener for every widget and popup, so each callback tells its
 * sources apart by view id or state index.
 */
public class OneFragment extends Fragment implements MyViewPager.onSimpleClickListener,ViewPager.OnPageChangeListener,PullToRefreshLayout.OnRefreshListener,AdapterView.OnItemClickListener,View.OnClickListener,PopupWindow.OnDismissListener,MenuPopuwindow.OnPopuItemClickLisener,CompoundButton.OnCheckedChangeListener {
    private View view;
    private PullToRefreshLayout first_pull;
    private ListView listview;

    private FirstAdapter adapterForList;
    public PullableScrollView first_scrollview;
    /**
     * Backs adapterForList; the handler replaces or extends it and then notifies the adapter.
     */
    private ArrayList<JobBase> list = new ArrayList<>();

    /**
     * Index i of buttonArray and popuArray refer to the same filter, and i is also the state value
     * passed back to onItemClicked.
     */
    private RadioButton[] buttonArray = new RadioButton[4];
    private MenuPopuwindow[] popuArray = new MenuPopuwindow[4];

    private RadioGroup selectGroup;
    public View isRead;

    /**
     * Offset sent as "start": 0 for a refresh or filter change, the current list size for
     * load-more.
     */
    private int pageList = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A cached view may still be attached to its previous container; a View can have only one
        // parent, so it is detached before it is returned again.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        // initView must run before setListenr, because setListenr uses the views that initView
        // finds. The list request is made before the adapter exists, but Volley delivers its reply
        // asynchronously after this method returns, so adapterForList is set by then.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_one, null);
            initView();
            setListenr();
            getListDataByNet(pageList);
            getAVDList();
            adapterForList = new FirstAdapter(getActivity(),list);
            listview.setAdapter(adapterForList);

            inintPopuWindow();
        }
        return view;
    }

    /**
     * Requests the carousel URLs with no parameters; the reply arrives as WHAT_LIST_AVD.
     */
    private void getAVDList() {
        Http.getHttp(getActivity()).httpPost(oneHandler,GlobalConstInteger.WHAT_LIST_AVD,new HashMap(),GlobalConstString.URL_GET_LIST_AD,"OneFragment");
    }


    @Override
    public void onStart() {
        super.onStart();
        // Re-reads MainActivity's unread flag each time the fragment starts, so the badge follows
        // changes made on other screens.
        if (((MainActivity)getActivity()).isHaveNeMessage) {
            isRead.setVisibility(View.VISIBLE);
        }else {
            isRead.setVisibility(View.GONE);
        }
    }

    private void initView() {
        isRead = view.findViewById(R.id.isRead);
        pager = (MyViewPager) view.findViewById(R.id.myviewpager);
        first_pull = (PullToRefreshLayout) view.findViewById(R.id.first_pull);
        listview = (ListView) view.findViewById(R.id.listview);
        first_scrollview = (PullableScrollView) view.findViewById(R.id.first_scrollview);
        view.findViewById(R.id.button_message).setOnClickListener(this);
        selectGroup = (RadioGroup) view.findViewById(R.id.selectGroup);
        buttonArray[0] = (RadioButton) view.findViewById(R.id.select1);
        buttonArray[1] = (RadioButton) view.findViewById(R.id.select2);
        buttonArray[2] = (RadioButton) view.findViewById(R.id.select3);
        buttonArray[3] = (RadioButton) view.findViewById(R.id.select4);
        //给所有RadioButton设置同一个监听器
        for (int i = 0; i < buttonArray.length; i++) {
            buttonArray[i].setOnCheckedChangeListener(this);
        }
        listview.setFocusable(false);

    }

    private void setListenr() {
        view.findViewById(R.id.gaoxin).setOnClickListener(this);
        view.findViewById(R.id.jizhao).setOnClickListener(this);
        view.findViewById(R.id.zhouqi).setOnClickListener(this);
        view.findViewById(R.id.juli).setOnClickListener(this);
        listview.setOnItemClickListener(this);
        first_pull.setOnRefreshListener(this);
        first_scrollview.setOnScrollListener(new PullableScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int y, int oldl, int oldt) {
                // The floating filter bar appears once the scroll passes a quarter of the screen
                // height; with screenHeight 1920 the threshold is 480 px. The visibility checks
                // make the animation play only when the state actually flips.
                if (y >= MyApplication.screenHeight/4) {
                    if (selectGroup.getVisibility() == View.GONE) {
                        selectGroup.setVisibility(View.VISIBLE);
                        selectGroup.setAnimation(AnimationUtils.loadAnimation(getActivity(),R.anim.anim_in));
                    }
                } else {
                    if (selectGroup.getVisibility() == View.VISIBLE) {
                        selectGroup.setVisibility(View.GONE);
                        selectGroup.setAnimation(AnimationUtils.loadAnimation(getActivity(),R.anim.anim_out));
                    }
                }
            }
        });
        selectGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            }
        });
    }

    /**
     * Each carousel page is a new AvdFragment that receives its image URL under the "url"
     * argument.
     */
    private AvdFragment getAvdFragment(String url) {
        AvdFragment avdFragment = new AvdFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        avdFragment.setArguments(bundle);
        return avdFragment;
    }

    private void inintPopuWindow() {

        // The last constructor argument (0 to 3) identifies the popup and comes back as `state` in
        // onItemClicked.
        popuArray[0] = new MenuPopuwindow(getActivity(), MyApplication.listJobState,0);
        popuArray[1] = new MenuPopuwindow(getActivity(), MyApplication.listArea,1);
        popuArray[2] = new MenuPopuwindow(getActivity(), MyApplication.listCycle,2);
        popuArray[3] = new MenuPopuwindow(getActivity(), MyApplication.listDefault,3);
        for (int i = 0; i < popuArray.length; i++) {
            popuArray[i].setOnPopuItemClickLisener(this);
            popuArray[i].setOnDismissListener(this);
        }

    }

    /**
     * The parameters are page size, offset and the four filter indices, each converted to a String
     * because httpPost sends them as form fields. The progress dialog shown here is dismissed at
     * the end of handleMessage for any message type.
     */
    private void getListDataByNet(int page) {

        HashMap map = new HashMap();
        map.put("count", GlobalConstInteger.NUMBER_LIST + "");
        map.put("start",page + "");
        map.put("type",  type+"");
        map.put("work_area",  work_area+"");
        map.put("method", method+"");
        map.put("sort",  price+"");


        Http.getHttp(getActivity()).httpPost(oneHandler,GlobalConstInteger.WHAT_LIST_FIRST,map,GlobalConstString.URL_GET_FIRST_LIST,"JobListActivity");
        ((MainActivity) getActivity()).showProgressDialog("正在加载");
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.button_message:
                intent = new Intent(getActivity(), MessageActivity.class);
                startActivity(intent);
                break;
            case R.id.gaoxin:
                intent = new Intent(getActivity(), JobListActivity.class);
                intent.putExtra(titleText, "高薪");
                startActivity(intent);
                break;
            case R.id.jizhao:
                intent = new Intent(getActivity(), JobListActivity.class);
                intent.putExtra(titleText, "急招令");
                startActivity(intent);
                break;
            case R.id.zhouqi:
                intent = new Intent(getActivity(), JobListActivity.class);
                intent.putExtra(titleText, "结算周期");
                startActivity(intent);
                break;
            case R.id.juli:
                intent = new Intent(getActivity(), JobListActivity.class);
                intent.putExtra(titleText, "离我最近");
                startActivity(intent);
                break;
        }
    }

    /**
     * Intent extra key whose value is its own name; JobListActivity receives the button's title
     * under it.
     */
    public final String titleText = "titleText";

    @Override
    public void onDismiss() {
        // Unchecking on dismiss matters because onCheckedChanged only reacts to a button becoming
        // checked; a button left checked could not reopen its popup.
        for (int i = 0; i < buttonArray.length; i++) {
            buttonArray[i].setChecked(false);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // A refresh resets the offset, every filter index and every button label to the first
        // entry of its list, then reloads page one.
        pageList = 0;
        ((MainActivity) getActivity()).isRefresh = true;

        type= 0;
        work_area= 0;
        method= 0;
        price= 0;
        buttonArray[0].setText(MyApplication.listJobState.get(0));
        buttonArray[1].setText(MyApplication.listArea.get(0));
        buttonArray[2].setText(MyApplication.listCycle.get(0));
        buttonArray[3].setText(MyApplication.listDefault.get(0));
        getListDataByNet(pageList);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Load-more uses the current item count as the offset; with 20 jobs loaded the next
        // request sends start=20.
        pageList = list.size();
        ((MainActivity) getActivity()).isRefresh = false;
        getListDataByNet(pageList);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), JobInfoActivity.class);
        // The item comes from the adapter; its jobId and companyId go out as the "jobId" and
        // "companyid" extras.
        JobBase job = (JobBase) parent.getItemAtPosition(position);
        intent.putExtra("jobId", job.jobId);
        intent.putExtra("companyid", job.companyId);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending carousel task so it stops reposting itself after the fragment is
        // destroyed.
        oneHandler.removeCallbacks(task);
    }

    /**
     * Dispatches all network replies by `what`. Every branch ends by dismissing MainActivity's
     * progress dialog.
     */
    private Handler oneHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Replies can arrive after the fragment has detached; returning here also skips
            // dismissing the dialog.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case GlobalConstInteger.WHAT_ERROR:
                    Toast.makeText(getActivity(), R.string.netFault, Toast.LENGTH_SHORT).show();
                    ((MainActivity) getActivity()).setPullFail(first_pull);
                    break;
                case GlobalConstInteger.WHAT_LIST_FIRST:
                    // httpPost passes the response unparsed, so msg.obj is the raw JSON string.
                    String result = (String) msg.obj;
                    try {
                        ArrayList<JobBase> resultList = JsonDispose.getJsonDispose().getFirstList(result);
                        if (resultList != null) {
                            // An empty page during load-more resets the offset and keeps the shown
                            // items. An empty first page clears the list. Both cases show the "no
                            // more data" toast.
                            if (resultList.size() == 0) {
                                if (pageList > 0) {
                                    pageList = 0;
                                } else {
                                    list.clear();
                                    adapterForList.notifyDataSetChanged();
                                }
                                Toast.makeText(getActivity(), "没有更多的数据了", Toast.LENGTH_SHORT).show();
                            } else {
                                // An offset of 0 means a refresh or filter change, so the old
                                // items are replaced; any other offset appends.
                                if (pageList == 0) {
                                    list.clear();
                                }
                                list.addAll(resultList);
                                adapterForList.notifyDataSetChanged();
                            }
                        } else {
                            // A null parse result leaves the list untouched and only resets a
                            // load-more offset.
                            if (pageList > 0) {
                                pageList = 0;
                            }
                            Toast.makeText(getActivity(), "没有更多的数据了", Toast.LENGTH_SHORT).show();
                        }
                        ((MainActivity) getActivity()).setPullSucceed(first_pull);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // On a parse failure the offset goes back to 0, so the next request starts
                        // from the first page.
                        if (pageList>0) {
                            pageList=0;
                        }
                        ((MainActivity) getActivity()).setPullFail(first_pull);
                    }
                    break;
                case GlobalConstInteger.WHAT_LIST_AVD:
                    String avdResult = (String) msg.obj;
                    try {
                        // Order matters: the pager is built first, then the dots; setDian needs
                        // portImg from getRoundDian, and the touch listener is attached last.
                        listAVD = JsonDispose.getJsonDispose().getAVDList(avdResult);
                        getAVData();
                        getRoundDian();
                        setDian(0);
                        onTouch();
                    } catch (JSONException e) {
                        Toast.makeText(getActivity(), "获取轮播列表失败", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                    break;
            }
            ((MainActivity) getActivity()).dismissProgressDialog();
        }
    };
    ///////////////////////导航不滑动//////////////////
    private float xDistance, yDistance, mLastMotionX, mLastMotionY;
    /**
     * Records whether the carousel currently owns the gesture; ACTION_CANCEL uses it to decide
     * whether to release interception.
     */
    private boolean mIsBeingDragged = true;

    /**
     * Feeds every event to the pager's gesture detector, then compares accumulated horizontal and
     * vertical travel since ACTION_DOWN. While horizontal travel is at least as large, the parent
     * may not intercept and pull-to-refresh is disabled; otherwise both are re-enabled. Returning
     * false lets the pager still handle the event.
     */
    private void onTouch() {
        pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                pager.getGestureDetector().onTouchEvent(ev);
                final float x = ev.getRawX();
                final float y = ev.getRawY();
                switch (ev.getAction()) {
                    // No break here, so DOWN falls into MOVE with zero differences; the distances
                    // tie at 0, which takes the horizontal branch and disables pulling from the
                    // first touch.
                    case MotionEvent.ACTION_DOWN:
                        xDistance = yDistance = 0f;
                        mLastMotionX = x;
                        mLastMotionY = y;
                    case MotionEvent.ACTION_MOVE: {
                        final float xDiff = Math.abs(x - mLastMotionX);
                        final float yDiff = Math.abs(y - mLastMotionY);
                        xDistance += xDiff;
                        yDistance += yDiff;
                        final float r = xDistance - yDistance;
                        // 横向滑动时由轮播图处理，禁止外层下拉/上拉
                        if (xDistance > yDistance || (Math.abs(xDistance - yDistance) < 1e-05F)) {
                            mIsBeingDragged = true;
                            mLastMotionX = x;
                            mLastMotionY = y;
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                            first_pull.canPullDown = false;
                            first_pull.canPullUp = false;
                        } else {
                            mIsBeingDragged = false;
                            first_pull.canPullDown = true;
                            first_pull.canPullUp = true;
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }

                        break;
                    }

                    // On cancel, hands interception back to the parent if the carousel had claimed
                    // it.
                    case MotionEvent.ACTION_CANCEL:
                        if (mIsBeingDragged) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                        break;
                }
                return false;
            }
        });

    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only a newly checked button opens its popup, which PopuHelper anchors to selectGroup.
        if (isChecked) {

            switch (buttonView.getId()) {
                case R.id.select1:
                    PopuHelper.showPopuMenu(popuArray[0],selectGroup);
                    break;
                case R.id.select2:
                    PopuHelper.showPopuMenu(popuArray[1],selectGroup);
                    break;
                case R.id.select3:
                    PopuHelper.showPopuMenu(popuArray[2],selectGroup);
                    break;
                case R.id.select4:
                    PopuHelper.showPopuMenu(popuArray[3],selectGroup);
                    break;

            }
        }
    }

    /**
     * Selected positions in the four popup lists; 0 is the first entry, and onRefresh restores it.
     */
    private int type;
    private int work_area;
    private int method;
    private int price;


    @Override
    public void onItemClicked(int state, int position) {
        switch (state) {
            case 0:
                buttonArray[state].setText(MyApplication.listJobState.get(position));
                type=position;
                break;
            case 1:
                buttonArray[state].setText(MyApplication.listArea.get(position));
                work_area=position;
                break;
            case 2:
                buttonArray[state].setText(MyApplication.listCycle.get(position));
                method=position;
                break;
            case 3:
                buttonArray[state].setText(MyApplication.listDefault.get(position));
                price=position;
                break;

        }
        pageList = 0;
        getListDataByNet(pageList);
    }


    /////////////////////////////////轮播////////////////////////
    private MyViewPager pager;
    private ArrayList<String> listAVD;
    private int currentItem;
    private ArrayList<ImageView> portImg;

    //定时任务
    private Runnable task = new Runnable() {
        public void run() {
            oneHandler.postDelayed(this, 4000);
            if (currentItem >= listAVD.size() - 1) {
                currentItem = 0;
            } else {
                currentItem++;
            }
            pager.setCurrentItem(currentItem);
        }
    };

    /**
     * 获取轮播图的画位
     */
    private void getRoundDian() {
        // Adds one 25x25 px dot with 8 px side margins per ad, using the dot's index as its view
        // id.
        portImg = new ArrayList<ImageView>();
        LinearLayout movepoint = (LinearLayout) view.findViewById(R.id.dianlaout);
        for (int i = 0; i < listAVD.size(); i++) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setId(i);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(25, 25);
            layoutParams.setMargins(8, 0, 8, 0);
            imageView.setLayoutParams(layoutParams);
            imageView.setBackgroundResource(R.drawable.ic_focus_select);
            portImg.add(imageView);
            movepoint.addView(imageView);
        }
    }

    /**
     * 设置点代表图片的位置
     */
    private void setDian(int position) {
        // portImg is null until the ad reply arrives. The dot at `position` gets ic_focus and all
        // others get ic_focus_select.
        if (portImg != null) {
            for (int i = 0; i < portImg.size(); i++) {
                if (i == position) {
                    portImg.get(i).setBackgroundResource(R.drawable.ic_focus);
                } else {
                    portImg.get(i).setBackgroundResource(R.drawable.ic_focus_select);
                }
            }
        }
    }

    /**
     * Builds one AvdFragment per URL on the activity's fragment manager, then schedules the first
     * auto-advance for 4000 ms later.
     */
    private void getAVData() {
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        for (int i = 0; i < listAVD.size(); i++) {
            fragments.add(getAvdFragment(listAVD.get(i)));
        }
        FragmentAdapter adapter = new FragmentAdapter(getActivity().getSupportFragmentManager(), fragments);
        pager.setAdapter(adapter);
        pager.setOnSimpleClickListener(this);
        pager.setOnPageChangeListener(this);
        oneHandler.postDelayed(task, 4000);
        pager.setCurrentItem(0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Manual swipes update currentItem too, so the timer continues from the page actually
        // shown.
        currentItem = position;
        setDian(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void setOnSimpleClickListenr(int position) {
        // A tap on a carousel page only shows its index in a toast.
        Toast.makeText(getContext(), "点击：" + position, Toast.LENGTH_SHORT).show();
    }
}
