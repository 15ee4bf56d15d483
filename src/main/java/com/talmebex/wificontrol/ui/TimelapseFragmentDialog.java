/*
 * Runs the timelapse setup dialog. Four tabs (frame, self, interval, bulb) swap a shared child
 * fragment into one container, and a start button starts or stops a capture in TimelapseBO.
 * Progress arrives as messages on msgHandler, which onCreateView registers with EventManager and
 * onDismiss removes. isPresss records whether the button is in its stop state. Starting locks the
 * wheels of all four child fragments through their singletons, and stopping or a finished capture
 * unlocks them. Each time the view is created, the counters are reset and then refilled from
 * TimelapseBO if a capture is running.
 */
package com.talmebex.wificontrol.ui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talmebex.wificontrol.MyApplication;
import com.talmebex.wificontrol.R;
import com.talmebex.wificontrol.TimelapseBO;
import com.talmebex.wificontrol.nativetcp.EventManager;
import com.talmebex.wificontrol.storage.SettingsPreference;
import com.talmebex.wificontrol.utils.MyMath;

public class TimelapseFragmentDialog extends DialogFragment {
    private static TimelapseFragmentDialog instance = null;

    public static TimelapseFragmentDialog getInstance() {
        if (instance == null) {
            instance = new TimelapseFragmentDialog();
        }
        return instance;
    }

    private TextView bulb;
    private TextView frame;
    private TextView interval;
    private TextView self;
    private TextView capDelayTime;
    private TextView capCount;
    private TextView capState;
    private Button startBtn;

    /**
     * Tab views in the order frame, self, interval, bulb; the index passed to updateButton refers
     * to this order.
     */
    private TextView buttons[] = new TextView[4];
    /**
     * True from a start until stop is pressed or TIMELAPSE_DONE arrives.
     */
    private boolean isPresss = false;

    /**
     * A Handler built with no Looper argument uses the looper of the thread that constructs the
     * dialog, so messages from EventManager are handled there and update the views.
     */
    private Handler msgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // remaining time and capture state update
                case TimelapseBO.UPDATE_REMAIN_TIME: {
                    Bundle b = msg.getData();
                    // Remaining time in milliseconds under the key "time", shown through MyMath as
                    // a time string; "state" is a label that is shown as given.
                    long remainTime = b.getLong("time");
                    String state = b.getString("state");
                    capDelayTime.setText(MyMath.getTimeStringByMillisecond(remainTime));
                    capState.setText(state);
                    break;
                }
                // capture finished
                case TimelapseBO.TIMELAPSE_DONE: {
                    // The capture ended by itself, so the button returns to start and the next
                    // press starts a capture instead of stopping one.
                    startBtn.setText(R.string.tl_start);
                    isPresss = false;
                    unlockView();
                    break;
                }
                // number of frames shot so far
                case TimelapseBO.HAVE_SHORT: {
                    Bundle b = msg.getData();
                    int haveShort = b.getInt("haveShort");
                    // Shown as frames shot so far over the stored frame count, e.g. 12/300.
                    capCount.setText(haveShort + "/" + mSettings.getFrameNum());
                    break;
                }
            }
        }
    };

    private SettingsPreference mSettings = SettingsPreference.getSettingsInstance();
    private TimelapseBO mTimelapseBO = TimelapseBO.getInstance();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Removed first so that no later progress message reaches this dialog's views; other
        // listeners are told of the dismissal with no data.
        EventManager.getInstance().removeHandler(msgHandler);
        EventManager.getInstance().callback(TimelapseBO.TIMELAPSE_VIEW_DISMISSED, null);
        super.onDismiss(dialog);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Removes the title bar; Android only accepts a window feature before the dialog's content
        // is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        View view = inflater.inflate(R.layout.item_timelapse_view, null);

        final FrameLayout layout = view.findViewById(R.id.timelapse_fragment);

        bulb = view.findViewById(R.id.timelapse_bulb_time);
        frame = view.findViewById(R.id.timelapse_frame);
        interval = view.findViewById(R.id.timelapse_interval);
        self = view.findViewById(R.id.timelapse_selftime);
        capDelayTime = view.findViewById(R.id.timelapse_cap_delay_time);
        capCount = view.findViewById(R.id.timelapse_cap_count);
        startBtn = view.findViewById(R.id.timelapse_start_btn);
        capState = view.findViewById(R.id.timelapse_cap_state);

        // The frame page is shown first each time the view is created.
        getChildFragmentManager().beginTransaction()
                .replace(layout.getId(), TimelapseFrame.getInstance())
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commit();

        frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getChildFragmentManager().beginTransaction()
                        .replace(layout.getId(), TimelapseFrame.getInstance())
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                        .commit();
                updateButton(0);
            }
        });

        self.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getChildFragmentManager().beginTransaction()
                        .replace(layout.getId(), TimelapseSlefTimeFragment.getInstance())
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                        .commit();
                updateButton(1);
            }
        });

        interval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getChildFragmentManager().beginTransaction()
                        .replace(layout.getId(), TimelapseInterval.getInstance())
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                        .commit();

                updateButton(2);
            }
        });

        bulb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bulb page opens only if TimelapseBO reports bulb support and then bulb mode.
                // Otherwise a toast names the missing one and the current page stays.
                if(!mTimelapseBO.checkBulbSupport()){
                    Toast.makeText(MyApplication.getInstance(), R.string.bulb_not_support, Toast.LENGTH_LONG).show();
                    return;
                }

                if(!mTimelapseBO.checkBulbMode()){
                    Toast.makeText(MyApplication.getInstance(), R.string.msg_first_set_bulb, Toast.LENGTH_LONG).show();
                    return;
                }

                getChildFragmentManager().beginTransaction()
                        .replace(layout.getId(), TimelapseBulbFragment.getInstance())
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                        .commit();

                updateButton(3);
            }
        });

        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checks run on every press, before the start-or-stop choice. The bulb-time
                // check applies only when checkBulb is true.
                if (!checkIntervalTime()) {
                    Toast.makeText(MyApplication.getInstance(), R.string.error_interval_set_time, Toast.LENGTH_LONG).show();
                    return;
                }
                if (mTimelapseBO.checkBulb() && !checkBulbTime()) {
                    Toast.makeText(MyApplication.getInstance(), R.string.error_bulb_set_time, Toast.LENGTH_LONG).show();
                    return;
                }

                if (isPresss) {
                    mTimelapseBO.stopTimelapseCapture();
                    startBtn.setText(R.string.tl_start);
                    isPresss = false;
                    unlockView();
                } else {
                    // The counter restarts at 0 of the stored frame count before the capture
                    // begins.
                    capCount.setText("0/" + mSettings.getFrameNum());
                    mTimelapseBO.startTimelapseCapture();
                    startBtn.setText(R.string.tl_stop);
                    isPresss = true;
                    lockView();
                }
            }
        });

        // Filled after the listeners are attached; updateButton skips any slot that is still null.
        buttons[0] = frame;
        buttons[1] = self;
        buttons[2] = interval;
        buttons[3] = bulb;


        // Idle defaults, overwritten below if a capture is already running. A capture that ended
        // while the dialog was closed left isPresss set, as 602 was not heard.
        isPresss = false;
        capCount.setText("0/" + mSettings.getFrameNum());
        capDelayTime.setText("");
        capState.setText("");

        // Transparent window background, so only the inflated layout's own background shows.
        window.setBackgroundDrawableResource(R.color.transparent);

        if (mTimelapseBO.isRuning()) {
            startBtn.setText(R.string.tl_stop);
            isPresss = true;
            // Messages sent while the dialog was closed never reached msgHandler, so a running
            // capture's progress is read straight from TimelapseBO. isShortTime picks the delay
            // label over the shutter label.
            capCount.setText(mTimelapseBO.getRemainFrame() + "/" + mSettings.getFrameNum());
            capDelayTime.setText(MyMath.getTimeStringByMillisecond(mTimelapseBO.getRemainTime()));
            if(mTimelapseBO.isShortTime()){
                capState.setText(getResources().getText(R.string.tl_delay));
            }else{
                capState.setText(getResources().getText(R.string.tl_shutter));
            }
        }


        // Registered only after every view field that handleMessage updates has been assigned.
        EventManager.getInstance().addHandler(msgHandler);
        return view;
    }

    /**
     * Gives the tab at buttonId the selected background and the other three the plain one; e.g. 3
     * marks bulb.
     */
    private void updateButton(int buttonId) {
        for (int i = 0; i < 4; i++) {
            if (buttons[i] != null) {
                if (buttonId == i) {
                    buttons[i].setBackgroundResource(R.drawable.wheel_button_selected_bg);
                } else {
                    buttons[i].setBackgroundResource(R.drawable.wheel_button_bg);
                }
            }
        }
    }

    private boolean checkIntervalTime() {
        // A capture needs a stored interval above 0.
        return mSettings.getInterval() > 0;
    }

    private boolean checkBulbTime() {
        return mSettings.getBulbtime() > 0;
    }

    /**
     * Locks all four child pages through their shared instances, including pages not currently
     * shown; a page whose view was never built ignores the call.
     */
    private void lockView() {
        Log.e("tag", "lockview");
        TimelapseFrame.getInstance().lockView();
        TimelapseSlefTimeFragment.getInstance().lockView();
        TimelapseInterval.getInstance().lockView();
        TimelapseBulbFragment.getInstance().lockView();
    }

    /**
     * Frees the wheels on all four pages again, in the same order as lockView.
     */
    private void unlockView() {
        TimelapseFrame.getInstance().unlockView();
        TimelapseSlefTimeFragment.getInstance().unlockView();
        TimelapseInterval.getInstance().unlockView();
        TimelapseBulbFragment.getInstance().unlockView();
    }
}
