/*
 * Hosts four MyJobFrangment tabs, each tied to one list type from 1 to 4, and swaps them into
 * R.id.layout_myjob as the radio group changes. The view is built once and cached. On that first
 * build it creates the tabs, commits the first tab with type BAO and registers a receiver that
 * reloads a tab on request. The receiver and the radio listener use the same four tab fields, so a
 * broadcast reaches the instance the user switches to. Two buttons open FreeTimeActivity and the
 * CaptureActivity scanner.
 */
package com.fenrevio.school.myjobAndCompany.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dtr.zxing.activity.CaptureActivity;
import com.fenrevio.school.R;
import com.fenrevio.school.user.activity.FreeTimeActivity;
import com.fenrevio.school.utils.GlobalConstString;

public class TwoFragment extends Fragment implements View.OnClickListener {
    /**
     * Argument key under which MyJobFrangment reads its list type.
     */
    public static final String STATE = "state";
    /**
     * Type values sent to the server, 1 to 4, one per tab.
     */
    public static int BAO = 1;
    public static int LU = 2;
    public static int GONG = 3;
    public static int JIE = 4;
    private RadioGroup group_job;

    private RadioButton button_job2;

    /**
     * A FragmentTransaction can be committed only once, so a fresh one is begun for each tab
     * change.
     */
    private FragmentTransaction ft;
    private FragmentManager fm;
    private ImageButton freeTime;
    private View view;
    public MyJobFrangment frangment_hire, frangment_job, frangment_account, frangment_evaluate;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }

        if (view == null) {

            view = inflater.inflate(R.layout.fragment_two, null);
            inintView(view);
            init();
            // init must run first, because it creates the tabs and sets fm.
            ft = fm.beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putInt(STATE, BAO);
            frangment_hire.setArguments(bundle);
            ft.replace(R.id.layout_myjob, frangment_hire);
            ft.commit();
            // Attached after inintView has already checked button_job2, so that check fires no
            // change event; this is why the first tab is committed by hand above.
            setListener();
            mBroadcastReceiver = new MyBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(GlobalConstString.BROADCAST_ACTION);
            getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registered once with the cached view, so it is let go of only when the fragment ends.
        if (mBroadcastReceiver != null) {
            getActivity().unregisterReceiver(mBroadcastReceiver);
        }
    }

    private void inintView(View v) {
        freeTime = (ImageButton) v.findViewById(R.id.free_time);
        group_job = (RadioGroup) v.findViewById(R.id.group_job);
        button_job2 = (RadioButton) v.findViewById(R.id.button_job2);
        button_job2.setChecked(true);
        v.findViewById(R.id.text_shao).setOnClickListener(this);
        v.findViewById(R.id.free_time).setOnClickListener(this);
    }

    private void init() {
        frangment_hire = new MyJobFrangment();
        frangment_job = new MyJobFrangment();
        frangment_account = new MyJobFrangment();
        frangment_evaluate = new MyJobFrangment();
        // Tabs are placed through the activity's fragment manager into a container inside this
        // fragment's view.
        fm = getActivity().getSupportFragmentManager();

    }

    private void setListener() {
        group_job.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.button_job2:
                        replaceFragment(frangment_hire, BAO);
                        break;
                    case R.id.button_job3:
                        replaceFragment(frangment_job, LU);
                        break;
                    case R.id.button_job4:
                        replaceFragment(frangment_account, GONG);
                        break;
                    case R.id.button_job5:
                        replaceFragment(frangment_evaluate, JIE);
                        break;
                }
            }
        });
    }

    /**
     * Replace detaches the tab on screen, but each MyJobFrangment keeps its cached view, so
     * switching back shows the old rows without a new request. The bundle holds the same type the
     * tab got the first time, and the tab reads it only on its first build.
     */
    private void replaceFragment(Fragment f, int state) {
        ft = fm.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putInt(STATE, state);
        f.setArguments(bundle);
        ft.replace(R.id.layout_myjob, f);
        ft.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.free_time:
                startActivity(new Intent(getActivity(), FreeTimeActivity.class));
                break;
            case R.id.text_shao:
                startActivity(new Intent(getActivity(), CaptureActivity.class));
                break;
        }
    }


    /**
     * Set once on the first view build and null until then, which is why onDestroy checks it.
     */
    MyBroadcastReceiver mBroadcastReceiver;

    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra key is spelled "postion". Values 1..4 select a tab, which reloads once it
            // has been shown, on screen or not (getData skips a tab never shown). Any other value,
            // including a missing extra (0), does nothing. The reload starts at offset 0 and shows
            // no progress dialog.
            int postion = intent.getIntExtra("postion", 0);
            switch (postion) {
                case 1:
                    frangment_hire.page = 0;
                    frangment_hire.getData(0,false);
                    break;
                case 2:
                    frangment_job.page = 0;
                    frangment_job.getData(0,false);
                    break;
                case 3:
                    frangment_account.page = 0;
                    frangment_account.getData(0,false);
                    break;
                case 4:
                    frangment_evaluate.page = 0;
                    frangment_evaluate.getData(0,false);
                    break;

            }

        }
    }
}
