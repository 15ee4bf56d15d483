/*
 * Lets the user edit the Wi-Fi name and password that CamController applies. The SSID field is
 * prefilled from MyWifiManager. Tapping submit runs checkInput, which on success stores the values
 * in submit_ssid and submit_pass, and only then opens a confirmation dialog. That dialog's yes
 * button passes the stored values to mController.setWifi. The activity registers itself with
 * MyAppManager on create and hands itself back on destroy.
 */
package com.talmebex.wificontrol;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talmebex.wificontrol.utils.MyAppManager;
import com.talmebex.wificontrol.utils.MyWifiManager;

public class WlanSettingsActivity extends BaseActivity implements View.OnClickListener {

	private final String TAG = WlanSettingsActivity.class.getSimpleName();
	private Context mContext;
	private TextView back_btn;
	private TextView mes_view;
	private EditText ssid_edit;
	private EditText pass_edit;
	private EditText confirm_edit;
	private Button submit_btn;

	/**
	 * These hold the last input that passed checkInput; the dialog reads them later, so they must
	 * be set before showSubmitDialog runs.
	 */
	private String submit_ssid;
	private String submit_pass;

	private CamController mController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_wlan_settings);
		mContext = this;
		mController = CamService.getController();
		initView();
		MyAppManager.getInstance().addActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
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
		switch (v.getId()) {
		case R.id.wlan_settings_back_btn: {
			onBackPressed();
			break;
		}
		case R.id.wlan_submit_btn: {
			if (checkInput()) {
				showSubmitDialog();
			}
			break;
		}
		default:
			break;
		}
	}

	private void initView() {
		back_btn = findViewById(R.id.wlan_settings_back_btn);
		mes_view = findViewById(R.id.wlan_mes_view);
		submit_btn = findViewById(R.id.wlan_submit_btn);
		ssid_edit = findViewById(R.id.wlan_ssid_edit);
		pass_edit = findViewById(R.id.wlan_pass_edit);
		confirm_edit = findViewById(R.id.wlan_confirm_edit);

		back_btn.setOnClickListener(this);
		submit_btn.setOnClickListener(this);

		// Strips every double quote, so a value such as "\"MyNet\"" appears as MyNet in the field.
		String ssid = MyWifiManager.getInstance().getSSID().replace("\"", "");
		ssid_edit.setText(ssid);
	}

	/**
	 * 提交修改确认框
	 */
	private void showSubmitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("test")
		.setMessage("mess")
		.setCancelable(true);
		final AlertDialog alt = builder.create();
		// The custom layout is put on the window only after show(), since the dialog builds its
		// own content when first shown and would replace a layout set earlier. The builder's title
		// and message are therefore never seen; the texts come from the string resources below.
		alt.show();
		Window window = alt.getWindow();
		window.setContentView(R.layout.dialog_option);

		TextView title = window.findViewById(R.id.dialog_single_title);
		TextView mess = window.findViewById(R.id.dialog_single_mess);
		Button yes_btn = window.findViewById(R.id.dialog_yes_btn);
		Button no_btn = window.findViewById(R.id.dialog_no_btn);

		title.setText(mContext.getResources().getText(R.string.tl_mess));
		mess.setText(mContext.getResources().getText(R.string.msg_change_pass));

		no_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alt.dismiss();
			}
		});

		yes_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alt.dismiss();
				// Sends the values saved by checkInput, not the fields' current text.
				mController.setWifi(submit_ssid, submit_pass);
			}
		});
	}

	/**
	 * Runs the checks in order and shows only the first failing message: empty SSID, then either
	 * password shorter than 8 characters ("abc1234" fails, "abc12345" passes), then a mismatch.
	 * Only a full pass stores the values and clears the message.
	 */
	private boolean checkInput() {
		boolean pass = true;
		String ssid = ssid_edit.getText().toString();
		String pas1 = pass_edit.getText().toString();
		String pas2 = confirm_edit.getText().toString();
		if (ssid == null | ssid.equals("")) {
			mes_view.setText(R.string.erro_ssid);
			pass = false;
		} else if (pas1.length() < 8 | pas2.length() < 8) {
			mes_view.setText(R.string.erro_passlen);
			pass = false;
		} else if (!pas1.equals(pas2)) {
			mes_view.setText(R.string.erro_passconfirm);
			pass = false;
		} else {
			submit_ssid = ssid;
			submit_pass = pas1;
			mes_view.setText("");
		}
		return pass;
	}
}
