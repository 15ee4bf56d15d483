/*
 * A settings screen whose five layout views all send clicks to one onClick that switches on the
 * view id. The WLAN and guide rows start their activities, the about row shows a dialog fragment,
 * and back closes the screen. The clear row asks for confirmation and, if the user confirms,
 * deletes all thumbnail files through the shared SdStorage instance. The screen is added to the
 * app-wide activity list on create and removed on destroy.
 */
package com.talmebex.wificontrol;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmebex.wificontrol.storage.SdStorage;
import com.talmebex.wificontrol.ui.AboutFragmentDialog;
import com.talmebex.wificontrol.utils.MyAppManager;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = "SettingsActivity";
    private Context mContext;
    private TextView btn_back;
    private LinearLayout btn_clear;
    private LinearLayout btn_wlan;
    private LinearLayout btn_direction;
    private LinearLayout btn_about;
    private SdStorage mStorage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_settings);
        mContext = this;
        mStorage = SdStorage.getInstance();
        initView();
        MyAppManager.getInstance().addActivity(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyAppManager.getInstance().finishActivity(this);
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Clicks from any id not listed here are ignored.
        switch (v.getId()) {
            case R.id.settings_wlan_view:
                Intent intent1 = new Intent();
                intent1.setClass(mContext, WlanSettingsActivity.class);
                startActivity(intent1);
                break;
            case R.id.settings_clear_view:
                showClearDialog();
                break;
            case R.id.settings_back_btn:
                onBackPressed();
                break;
            case R.id.settings_direction_view:
                Intent intent = new Intent();
                intent.setClass(mContext, UserGuideActivity.class);
                startActivity(intent);
                break;
            case R.id.settings_about_view:
                showAbout();
                break;
        }
    }

    private void initView() {
        btn_back = findViewById(R.id.settings_back_btn);
        btn_clear = findViewById(R.id.settings_clear_view);
        btn_wlan = findViewById(R.id.settings_wlan_view);
        btn_direction = findViewById(R.id.settings_direction_view);
        btn_about = findViewById(R.id.settings_about_view);

        // Each row and the back button send clicks to this activity's onClick.
        btn_back.setOnClickListener(this);
        btn_clear.setOnClickListener(this);
        btn_wlan.setOnClickListener(this);
        btn_direction.setOnClickListener(this);
        btn_about.setOnClickListener(this);
    }

    /**
     * The builder's title and message are placeholders. After show(), the window's whole content
     * is replaced with the dialog_option layout, and its views can only be found through the
     * window after that swap.
     */
    private void showClearDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("test").setMessage("mess").setCancelable(true);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_option);

        TextView title = window.findViewById(R.id.dialog_single_title);
        TextView mess = window.findViewById(R.id.dialog_single_mess);
        Button yes_btn = window.findViewById(R.id.dialog_yes_btn);
        Button no_btn = window.findViewById(R.id.dialog_no_btn);
        // Fills the custom layout's title and message from string resources.
        title.setText(mContext.getResources().getText(R.string.tl_mess));
        mess.setText(mContext.getResources().getText(R.string.msg_clear_cache));

        no_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        yes_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming closes the dialog first and then deletes every stored thumbnail file;
                // cancelling only closes it.
                alertDialog.dismiss();
                mStorage.delAllThumbFile();
            }
        });
    }

    private void showAbout() {
        // Shown through the platform fragment manager with an empty tag.
        AboutFragmentDialog fragmentDialog = new AboutFragmentDialog();
        fragmentDialog.show(getFragmentManager(), "");
    }

}
