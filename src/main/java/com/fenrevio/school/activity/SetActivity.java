/*
 * Settings screen with a title, a back button and three actions: opening password change, opening
 * an about screen, and logging out after confirmation.
 */
package com.fenrevio.school.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenrevio.school.R;
import com.fenrevio.school.dispose.Preference;
import com.fenrevio.school.login.ChangePasswordActivity;
import com.fenrevio.school.login.LoginNewActivity;

public class SetActivity extends BaseActivity implements View.OnClickListener{
      private ImageButton back;
      private TextView text_title,button_changepassword,button_about,button_exit;
      @Override
      protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          setContentView(R.layout.activity_set);
          initView();
      }

    private void initView() {
        back=(ImageButton) findViewById(R.id.back);
        text_title=(TextView) findViewById(R.id.text_title);
        button_changepassword=(TextView) findViewById(R.id.button_changepassword);
        button_about=(TextView) findViewById(R.id.button_about);
        button_exit=(TextView) findViewById(R.id.button_exit);
        text_title.setText("设置");
        back.setOnClickListener(this);
        button_changepassword.setOnClickListener(this);
        button_about.setOnClickListener(this);
        button_exit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
             finish();
             break;
        case R.id.button_changepassword:
             startActivity(new Intent(this,ChangePasswordActivity.class));
             break; 
        case R.id.button_about:
             startActivity(new Intent(this,AboutTawaiActivity.class));
             break;
        case R.id.button_exit:
             // The cancel button passes no listener, so it only closes the dialog. Confirming
             // opens the login screen, clears the stored login flag, then closes both this screen
             // and the home screen.
             new AlertDialog.Builder(this)
                   .setMessage("是否注销当前账号，重新登录")
                   .setPositiveButton("注销", new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                         startActivity(new Intent(SetActivity.this,LoginNewActivity.class));
                         // With the flag cleared, the next launch goes from the welcome screen to
                         // login instead of the home screen.
                         Preference.getPreference(SetActivity.this).setIsLogin(false);
                         finish();
                         // The home screen is finished through its static reference, so going back
                         // from the login screen does not return to it.
                         MainActivity.activity.finish();
                      }
                 })
                 .setNegativeButton("取消", null)
                 .show();
             break;
        default:
            break;
        }
        
    }
    
}
