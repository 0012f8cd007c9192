/*
 * Lists the user's appeals in a pull-to-refresh list and lets the user open AppealActivity to file
 * a new one. getData posts the user id, the start offset and the page size. The reply comes back
 * to the handler, which parses it into MessageInfo items, updates the list behind the adapter, and
 * ends the pull with SUCCEED or FAIL. A pull-down refresh and a successful appeal (result code 1)
 * both reset page to 0 and fetch again, so the list is replaced rather than extended.
 */
package com.fenrevio.school.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrevio.school.R;
import com.fenrevio.school.dispose.JsonDispose;
import com.fenrevio.school.dispose.Preference;
import com.fenrevio.school.dispose.http.Http;
import com.fenrevio.school.message.adapter.MessageAdapter;
import com.fenrevio.school.message.entity.MessageInfo;
import com.fenrevio.school.utils.GlobalConstInteger;
import com.fenrevio.school.utils.GlobalConstString;
import com.fenrevio.school.view.pullableview.PullToRefreshLayout;
import com.fenrevio.school.view.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class ComplainActivity extends BaseActivity implements View.OnClickListener ,PullToRefreshLayout.OnRefreshListener{
    
    private ImageButton back;
    private TextView text_title,text_right;
    private PullToRefreshLayout pull_complain_layout;
    private PullableListView listview_complain;
    private MessageAdapter adapter;
    /**
     * This same list object is given to the adapter in onCreate; the handler changes it in place
     * and then calls notifyDataSetChanged.
     */
    private ArrayList<MessageInfo> list = new ArrayList<MessageInfo>();
    private String appeal_id = "0";
    /**
     * Start offset for the next request; the int default is 0, so the first load asks for the
     * first NUMBER_LIST items.
     */
    private int page ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain);
        initView();
        // Built before getData runs, so the adapter already exists when the handler updates it on
        // the reply.
        adapter = new MessageAdapter(list, this);
        listview_complain.setAdapter(adapter);
        getData();
    }

    /**
     * 获取申诉数据
     */
    private void getData() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("user_id", Preference.getPreference(this).getUserId());
        map.put("type", "1");
        // page is sent as the start offset and NUMBER_LIST as the count, both converted to
        // strings.
        map.put("start", page + "");
        map.put("count", GlobalConstInteger.NUMBER_LIST + "");

        // Replies come back as WHAT_LIST_APPEAL; WHAT_ERROR means a timeout or no network.
        Http.getHttp(this).httpPost(handler, GlobalConstInteger.WHAT_LIST_APPEAL, map, GlobalConstString.URL_LIST_SYSTEM_MESSAGE, "ComplainActivity");
        
        // An empty message still shows the spinner; BaseActivity closes it after five seconds if
        // no reply comes.
        showProgressDialog("");
    }
    
    /**
     * 初始化控件
     */
    private void initView() {
        back = (ImageButton) findViewById(R.id.back);
        text_title = (TextView) findViewById(R.id.text_title);
        text_right = (TextView) findViewById(R.id.text_right);
        pull_complain_layout = (PullToRefreshLayout) findViewById(R.id.pull_complain_layout);
        listview_complain = (PullableListView) findViewById(R.id.listview_complain);
        
        text_title.setText("申诉");
        text_right.setText("我要申诉");
        
        pull_complain_layout.setOnRefreshListener(this);
        
        back.setOnClickListener(this);
        text_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back://返回
            finish();
            break;
        case R.id.text_right://我要申诉
            // Request code 0 is not checked in onActivityResult; only the result code matters
            // there.
            startActivityForResult(new Intent(this, AppealActivity.class), 0);
            break;

        default:
            break;
        }

    }

    /**
     * 刷新数据
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Resetting to 0 makes the handler clear the list before it adds the new items, instead of
        // appending them.
        page = 0;
        getData();
    }

    /**
     * 加载更多数据
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Load more sends no request; it ends the pull at once with SUCCEED and says
        // everything is shown.
        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        Toast.makeText(this, "已全部显示", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AppealActivity sets 1 only after the server accepts the appeal; a plain back press
        // returns RESULT_CANCELED (0), so no reload happens.
        if (resultCode == 1) {
            page = 0;
            getData();

        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case GlobalConstInteger.WHAT_ERROR://链接超时或无网络
                // The pull is closed with FAIL even when the load was started by onCreate rather
                // than by a pull.
                Toast.makeText(ComplainActivity.this, R.string.netFault, Toast.LENGTH_SHORT).show();
                pull_complain_layout.refreshFinish(PullToRefreshLayout.FAIL);
                break;
            case GlobalConstInteger.WHAT_LIST_APPEAL:
                String json = (String) msg.obj;
                try {
                    ArrayList<MessageInfo> resultList = JsonDispose.getJsonDispose().getAppealList(json);
                    // A null result shows the no-more-data toast but still ends the pull with
                    // SUCCEED, which leaves the current items on screen.
                    if (resultList != null) {
                        // For an empty reply on a later page, page moves back to 0 and the user is
                        // told there are no more appeals; on the first page, the list is cleared
                        // so that old items do not stay on screen.
                        if (resultList.size() == 0) {
                            if (page > 0) {
                                page = 0;
                                Toast.makeText(ComplainActivity.this, "没有更多的申诉了", Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                list.clear();
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // Example: on page 0, a reply with 3 items replaces the list with
                            // those 3; on any other page, the 3 items are appended to what is
                            // already shown.
                            if (page == 0) {
                                list.clear();
                            }
                            list.addAll(resultList);
                            adapter.notifyDataSetChanged();
                        }
                    } else 
                        Toast.makeText(ComplainActivity.this, "没有更多的数据了", Toast.LENGTH_SHORT).show();
                        
                    pull_complain_layout.refreshFinish(PullToRefreshLayout.SUCCEED);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure also resets paging, so the next request starts again from
                    // the first items.
                    if (page > 0)
                        page = 0;
                    pull_complain_layout.refreshFinish(PullToRefreshLayout.FAIL);
                }
                break;

            default:
                break;
            }
            // Closes the dialog for every message code, including unknown codes that fall to
            // default.
            dismissProgressDialog();
        };
    };
}
