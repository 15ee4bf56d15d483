/*
 * Sets the number of timelapse frames with four looping digit wheels, from thousands to ones,
 * stored as the frame count in SettingsPreference. onCreateView builds the wheels once for each
 * screen and places each digit of the stored count on its wheel. Any wheel change calls
 * setFrameNum, which joins the four positions back into one number and saves it. The timelapse
 * dialog shows the shared instance, and its lockView and unlockView freeze and free the wheels
 * while a capture runs.
 */
package com.talmebex.wificontrol.ui;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bridefen.adapter.ArrayWheelAdapter;
import com.bridefen.widget.WheelView;
import com.talmebex.wificontrol.MyApplication;
import com.talmebex.wificontrol.R;
import com.talmebex.wificontrol.TimelapseBO;
import com.talmebex.wificontrol.adapter.TimelapseAdapter;
import com.talmebex.wificontrol.storage.SettingsPreference;

public class TimelapseFrame extends Fragment {
    /**
     * One shared instance, so the dialog's lock calls reach the fragment whose wheels were built.
     */
    private static TimelapseFrame instance = null;

    public static TimelapseFrame getInstance() {
        if (instance == null) {
            instance = new TimelapseFrame();
        }
        return instance;
    }

    private final String TAG = "TimelapseFrame";
    private View view = null;
    private SettingsPreference mSettings = SettingsPreference.getSettingsInstance();


    /**
     * Becomes true at the end of the first onCreateView; setFrameNum writes nothing before that.
     */
    private boolean isInitView = false;

    private WheelView num1;
    private WheelView num2;
    private WheelView num3;
    private WheelView num4;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated only once for each screen. On later calls the wheels are not re-read from the
        // stored count.
        if (view == null || view.getContext() != inflater.getContext()) {
            view = inflater.inflate(R.layout.item_frame, container, false);

            num1 = view.findViewById(R.id.timelapse_frame1);
            num2 = view.findViewById(R.id.timelapse_frame2);
            num3 = view.findViewById(R.id.timelapse_frame3);
            num4 = view.findViewById(R.id.timelapse_frame4);

            // Split into decimal digits for the four wheels; e.g. 1234 selects 1, 2, 3 and 4.
            int frameNum = mSettings.getFrameNum();
            WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
            style.selectedTextColor = Color.parseColor("#0288ce");
            style.textColor = Color.GRAY;
            style.selectedTextSize = 20;

            num1.setWheelAdapter(new ArrayWheelAdapter(MyApplication.getInstance()));
            num1.setSkin(WheelView.Skin.Holo);
            num1.setWheelData(TimelapseAdapter.getInstance().getNumList());
            num1.setStyle(style);
            num1.setLoop(true);
            num1.setSelection(frameNum / 1000);

            num2.setWheelAdapter(new ArrayWheelAdapter(MyApplication.getInstance()));
            num2.setSkin(WheelView.Skin.Holo);
            num2.setWheelData(TimelapseAdapter.getInstance().getNumList());
            num2.setStyle(style);
            num2.setLoop(true);
            num2.setSelection(frameNum / 100 % 10);

            num3.setWheelAdapter(new ArrayWheelAdapter(MyApplication.getInstance()));
            num3.setSkin(WheelView.Skin.Holo);
            num3.setWheelData(TimelapseAdapter.getInstance().getNumList());
            num3.setStyle(style);
            num3.setLoop(true);
            num3.setSelection(frameNum / 10 % 10);

            num4.setWheelAdapter(new ArrayWheelAdapter(MyApplication.getInstance()));
            num4.setSkin(WheelView.Skin.Holo);
            num4.setWheelData(TimelapseAdapter.getInstance().getNumList());
            num4.setStyle(style);
            num4.setLoop(true);
            num4.setSelection(frameNum % 10);

            // Any wheel change re-reads all four wheels, so the stored count matches the complete
            // selection.
            num1.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
                @Override
                public void onItemSelected(int position, Object o) {
                    setFrameNum();
                }
            });

            num2.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
                @Override
                public void onItemSelected(int position, Object o) {
                    setFrameNum();
                }
            });

            num3.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
                @Override
                public void onItemSelected(int position, Object o) {
                    setFrameNum();
                }
            });

            num4.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
                @Override
                public void onItemSelected(int position, Object o) {
                    setFrameNum();
                }
            });
        }

        // Applied on every call, so a reused view matches whether a capture is running now.
        if (TimelapseBO.getInstance().isRuning()) {
            lockView();
        } else {
            unlockView();
        }

        isInitView = true;
        return view;
    }

    /**
     * Wheel positions are taken as digit values. Positions 0, 3, 0, 5 give 0*1000 + 3*100 + 0*10 +
     * 5 = 305, and all wheels at 0 store 0.
     */
    private void setFrameNum() {
        if (isInitView) {
            int frameNum = 0;
            frameNum += num1.getCurrentPosition() * 1000;
            frameNum += num2.getCurrentPosition() * 100;
            frameNum += num3.getCurrentPosition() * 10;
            frameNum += num4.getCurrentPosition();
            mSettings.setFrameNum(frameNum);
        }
    }

    /**
     * Does nothing before onCreateView has built the wheels; that method then applies the lock
     * state itself.
     */
    public void lockView() {
        if (view != null) {
            num1.lockView();
            num2.lockView();
            num3.lockView();
            num4.lockView();
        }
    }

    /**
     * Frees all four wheels; likewise does nothing while there is no view.
     */
    public void unlockView() {
        if (view != null) {
            num1.unlockView();
            num2.unlockView();
            num3.unlockView();
            num4.unlockView();
        }
    }
}
