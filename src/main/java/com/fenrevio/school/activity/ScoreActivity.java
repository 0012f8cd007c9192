/*
 * Shows a pull-to-refresh list of user scores built locally, with a back button and a sign-in
 * button that only shows a toast. The list is filled before the adapter is created. Both pull
 * gestures end at once as succeeded without changing the data.
 */
package com.fenrevio.school.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrevio.school.R;
import com.fenrevio.school.adapter.ScoreAdapter;
import com.fenrevio.school.entity.User;
import com.fenrevio.school.view.pullableview.PullToRefreshLayout;
import com.fenrevio.school.view.pullableview.PullableListView;

import java.util.ArrayList;

public class ScoreActivity extends BaseActivity implements View.OnClickListener,PullToRefreshLayout.OnRefreshListener{
    private ImageButton back;
    private TextView text_title,button_signin;
    private PullToRefreshLayout pull_score_layout;
    private PullableListView  listview_score;
    private ArrayList<User> list;
    private ScoreAdapter adapter;
      @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score);
        initView();
        // The list is filled before the adapter is built on it, so the first layout already has
        // all rows.
        list = new ArrayList<User>();
        getData();
        adapter = new ScoreAdapter(list, this);
        listview_score.setAdapter(adapter);
    }

    private void initView() {
        back=(ImageButton) findViewById(R.id.back);
        text_title=(TextView) findViewById(R.id.text_title);
        button_signin=(TextView) findViewById(R.id.button_signin);
        pull_score_layout=(PullToRefreshLayout) findViewById(R.id.pull_score_layout);
        listview_score=(PullableListView) findViewById(R.id.listview_score);
        text_title.setText("积分达人");
        pull_score_layout.setOnRefreshListener(this);
        back.setOnClickListener(this);
        button_signin.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
             finish();
             break;
        case R.id.button_signin:
            Toast.makeText(this, "你已签到", Toast.LENGTH_SHORT).show();
            
            break;
        default:
            break;
        }
    }

    /**
     * No data is reloaded; the header is closed at once as succeeded. onLoadMore does the same for
     * the footer.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        
    }
    

    /**
     * Adds 19 users, for i from 99 down to 81, each with score i*18-77 stored as text. i=99 gives
     * 1705 and i=81 gives 1381, so scores fall by 18 per row. Every user gets the same point text
     * and head image.
     */
    private void getData() {
       for (int i = 99; i >80; i--) {
    	   User user=new User();
    	   user.score=(i*18-77)+"";
    	   user.point="天地逍遥";
    	   user.head_url="http://img0.ph.126.net/73JW7oj07R1UJysgBt8dQA==/6598255040193184698.jpg";
    	   list.add(user);
       }

      
    }


}
