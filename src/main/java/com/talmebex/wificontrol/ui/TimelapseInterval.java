/*
 * Edits the timelapse interval kept in SettingsPreference using three looping wheels for hours,
 * minutes and seconds. onCreateView builds the wheels once for each screen and seeds them from the
 * stored interval, which MyMath splits into its parts. Each wheel calls setIntervalTime, which
 * joins the three positions back into milliseconds and stores them. The timelapse dialog shows the
 * shared instance, locks its wheels while a capture runs, and refuses to start while the stored
 * interval is not above 0.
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
import com.talmebex.wificontrol.utils.MyMath;

public class TimelapseInterval extends Fragment {
    private static TimelapseInterval instance = null;

    public static TimelapseInterval getInstance() {
        if (instance == null) {
            instance = new TimelapseInterval();
        }
        return instance;
    }

    private View view = null;
    /**
     * Becomes true at the end of the first onCreateView; setIntervalTime writes nothing before
     * that.
     */
    private boolean isInitView = false;
    private SettingsPreference mSettings = SettingsPreference.getSettingsInstance();

    private WheelView hour;
    private WheelView minute;
    private WheelView second;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated only once for each screen, so the stored interval is loaded into the wheels only
        // on its first creation there.
        if (view == null || view.getContext() != inflater.getContext()) {
            view = inflater.inflate(R.layout.item_interval, container, false);

            hour = view.findViewById(R.id.timelapse_interval_hour);
            minute = view.findViewById(R.id.timelapse_interval_minute);
            second = view.findViewById(R.id.timelapse_interval_second);

            WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
            style.selectedTextColor = Color.parseColor("#0288ce");
            style.textColor = Color.GRAY;
            style.selectedTextSize = 20;

            // Stored interval in milliseconds. MyMath splits it into the positions selected below,
            // and setIntervalTime hands the positions back to MyMath as hours, minutes and
            // seconds, so each wheel's index stands for its value.
            final long millisecond = mSettings.getInterval();

            hour.setWheelAdapter(new ArrayWheelAdapter(MyApplication.getInstance()));
            hour.setSkin(WheelView.Skin.Holo);
            hour.setWheelData(TimelapseAdapter.getInstance().getHourList());
            hour.setStyle(style);
            hour.setExtraText(getResources().getString(R.string.time_hour), Color.parseColor("#0288ce"), 40, 70);
            hour.setLoop(true);
            hour.setSelection(MyMath.getHourByMillisecond(millisecond));

            minute.setWheelAdapter(new ArrayWheelAdapter(MyApplication.getInstance()));
            minute.setSkin(WheelView.Skin.Holo);
            minute.setWheelData(TimelapseAdapter.getInstance().getMinuteList());
            minute.setStyle(style);
            minute.setExtraText(getResources().getString(R.string.time_minute), Color.parseColor("#0288ce"), 40, 70);
            minute.setLoop(true);
            minute.setSelection(MyMath.getMinuteByMillisecond(millisecond));

            second.setWheelAdapter(new ArrayWheelAdapter(MyApplication.getInstance()));
            second.setSkin(WheelView.Skin.Holo);
            second.setWheelData(TimelapseAdapter.getInstance().getSecondList());
            second.setStyle(style);
            second.setExtraText(getResources().getString(R.string.time_second), Color.parseColor("#0288ce"), 40, 70);
            second.setLoop(true);
            second.setSelection(MyMath.getSecondByMillisecond(millisecond));

            // Any wheel change recomputes the interval from all three positions, not just the
            // wheel that moved.
            hour.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
                @Override
                public void onItemSelected(int position, Object o) {
                    setIntervalTime();
                }
            });

            minute.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
                @Override
                public void onItemSelected(int position, Object o) {
                    setIntervalTime();
                }
            });

            second.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
                @Override
                public void onItemSelected(int position, Object o) {
                    setIntervalTime();
                }
            });
        }

        // Evaluated on every call, so a reused view picks up the current capture state.
        if (TimelapseBO.getInstance().isRuning()) {
            lockView();
        } else {
            unlockView();
        }

        isInitView = true;
        return view;
    }

    /**
     * Stores the combined interval; if all three wheels are at zero, the dialog's start button is
     * blocked by its check that the interval is above 0.
     */
    private void setIntervalTime() {
        if (isInitView) {
            long millisecond = MyMath.getMillisecondByTime(hour.getCurrentPosition(),
                    minute.getCurrentPosition(),
                    second.getCurrentPosition());

            mSettings.setInterval(millisecond);
        }
    }

    /**
     * Does nothing before the view exists; onCreateView applies the lock state once it builds the
     * wheels.
     */
    public void lockView() {
        if (view != null) {
            hour.lockView();
            minute.lockView();
            second.lockView();
        }
    }

    /**
     * Frees the three wheels; likewise does nothing without a view.
     */
    public void unlockView() {
        if (view != null) {
            hour.unlockView();
            minute.unlockView();
            second.unlockView();
        }
    }
}
