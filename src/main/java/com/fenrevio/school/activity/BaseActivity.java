package com.fenrevio.school.activity;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.fenrevio.school.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.fenrevio.school.view.pullableview.PullToRefreshLayout;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends FragmentActivity {
    public boolean mIsKitKa;
    public boolean isRefresh = true; // 是否是刷新加载
    public ProgressDialog mDialog;
    private volatile MyThread timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The assignment records in mIsKitKa whether the API level is 19 or higher; the bar tint
        // is applied only then.
        if(mIsKitKa = Build.VERSION.SDK_INT >= 19){
            setSystemBarColor();
        }
    };
    /**
     * 友盟统计
     */
    @Override
    public void onResume() {
      super.onResume();
      // The Umeng calls must pair in every activity, so subclasses that override onResume or
      // onPause have to call super.
      MobclickAgent.onResume(this); 
    }
    @Override
    public void onPause() {
      super.onPause();
      MobclickAgent.onPause(this);
      }
    
    /**
     * 优化状态栏
     */
     public SystemBarTintManager mTintManager;
     public void setSystemBarColor(){
         mTintManager = new SystemBarTintManager(this); 
         mTintManager.setStatusBarTintEnabled(true); 
         mTintManager.setNavigationBarTintEnabled(true);
         mTintManager.setTintColor(getResources().getColor(R.color.black)); 
     }
    
     /**
      * isRefresh chooses which end of the layout to close; SUCCEED marks success and FAIL marks failure.
      */
     public void setPullSucceed(PullToRefreshLayout pull){
         if (pull != null) {
             if (isRefresh) {
                 pull.refreshFinish(PullToRefreshLayout.SUCCEED);
             } else {
                 pull.loadmoreFinish(PullToRefreshLayout.SUCCEED);
             }
         }
     }
     public void setPullFail(PullToRefreshLayout pull){
         if (pull != null) {
             if (isRefresh) {
                 pull.refreshFinish(PullToRefreshLayout.FAIL);
             } else {
                 pull.loadmoreFinish(PullToRefreshLayout.FAIL);
             }
         }
     }
    /**
     * 显示对话框
     * @param text
     */
    public void showProgressDialog(String text){
        // One dialog per activity, reused with a new message on each call.
        if(mDialog == null){
            mDialog = new ProgressDialog(this);  
        }
        mDialog.setMessage(text);  
        mDialog.setIndeterminate(true);  
        mDialog.setCancelable(false);  
        mDialog.show();
        
        // The dialog cannot be cancelled, so this 5000 ms timer is what closes it when no reply
        // comes. Only the latest timer closes it, so one started earlier cannot close a later
        // dialog in less than five seconds.
        timer = new MyThread();
        timer.start();
    }
    
    /**
     * 新建线程 五秒后关闭对话框
     */
    class MyThread extends Thread{
        @Override
        public void run() {
            try {
                sleep(5000);
                if(timer == this){
                    dismissProgressDialog();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            super.run();
        }
    }
    
    /**
     * 消失对话框
     */
    public void dismissProgressDialog(){
        // The check makes the second close harmless, since both the reply handler and the timer
        // call this.
        if(mDialog != null && mDialog.isShowing()){
           mDialog.dismiss();
        }
    }    
}
