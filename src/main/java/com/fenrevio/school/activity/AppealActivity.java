/*
 * Collects a contact email and appeal text, checks that both are non-blank, and posts them with
 * the stored user id to the appeal URL. The reply reaches the handler, which shows the outcome and
 * closes the progress dialog. On success it also sets result code 1 and finishes, so the calling
 * screen can reload its list.
 */
package com.fenrevio.school.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrevio.school.R;
import com.fenrevio.school.dispose.JsonDispose;
import com.fenrevio.school.dispose.Preference;
import com.fenrevio.school.dispose.http.Http;
import com.fenrevio.school.entity.JsonEntity;
import com.fenrevio.school.utils.GlobalConstInteger;
import com.fenrevio.school.utils.GlobalConstString;
import com.fenrevio.school.utils.StringUtils;

import java.util.HashMap;

import org.json.JSONException;

public class AppealActivity extends BaseActivity implements View.OnClickListener {

    private String jobId = "";
    EditText appeal_info, appeal_email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appeal);
        initView();
        
        jobId = getIntent().getStringExtra("jobId");
    }

    private void initView() {

        ((TextView) findViewById(R.id.text_title)).setText("申诉");
        appeal_info = (EditText) findViewById(R.id.appeal_info);
        appeal_email = (EditText) findViewById(R.id.appeal_email);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.submit_appeal).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String email;
        String info;
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        case R.id.submit_appeal:
            // Both fields are trimmed, so input made only of spaces counts as empty.
            email = appeal_email.getText().toString().trim();
            info = appeal_info.getText().toString().trim();
            // The email is checked before the text, so when both are empty only the email prompt
            // shows.
            if (StringUtils.isEmpty(email)) {
                Toast.makeText(this, "请填写您的联系邮箱", Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isEmpty(info)) {
                Toast.makeText(this, "您还没有填写申诉内容哦", Toast.LENGTH_SHORT).show();
            } else {//申诉
                submitAppeal(email, info);
            }

            break;
        }
    }

    /**
     * 申诉
     * 
     * @param email
     *            邮箱地址
     * @param info
     *            申诉内容
     */
    private void submitAppeal(String email, String info) {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("user_id", Preference.getPreference(this).getUserId());
        map.put("user_email", email);
        map.put("user_comment", info);

        // WHAT_APPEAL is the message code of the reply; a failed request arrives as WHAT_ERROR.
        Http.getHttp(this).httpPost(handler, GlobalConstInteger.WHAT_APPEAL, map, GlobalConstString.URL_SET_MY_APPEAL, "AppealActivity");
        
        // The dialog is shown after the request is queued; BaseActivity also closes it after five
        // seconds if no reply arrives.
        showProgressDialog("正在提交申诉");
    }

    /**
     * Created while the activity is constructed, so it is bound to the main thread's looper, and
     * handleMessage runs on the UI thread, where toasts and finish are allowed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String json = (String) msg.obj;
            JsonEntity entity;
            try {
                // An error reply is turned into a JSONException so that it shares the single
                // failure toast in the catch block.
                if (msg.what == GlobalConstInteger.WHAT_ERROR) {
                    throw new JSONException("request failed");
                }
                entity = JsonDispose.getJsonDispose().getBaseJsonEntity(json);
                // Only status 1 counts as success; any other status shows the server-error toast
                // and keeps the screen open for another try.
                if (entity.status == 1) {
                    Toast.makeText(AppealActivity.this, "申诉成功", Toast.LENGTH_SHORT).show();
                    // Result code 1 is what ComplainActivity.onActivityResult checks before it
                    // reloads its list.
                    AppealActivity.this.setResult(1);
                    AppealActivity.this.finish();
                }  else {
                    Toast.makeText(AppealActivity.this, "服务器异常，稍后重试", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                Toast.makeText(AppealActivity.this, "数据请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
            // Runs after every branch (success, server error or failure), so the dialog does not
            // stay open until the five-second timer.
            dismissProgressDialog();
        };
    };
}
