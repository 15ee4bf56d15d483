/*
 * Shows the bundled user guide page in a WebView. It picks the Chinese asset only when the locale
 * is exactly zh-CN and the English one otherwise. The activity registers with MyAppManager on
 * create and unregisters on destroy.
 */
package com.talmebex.wificontrol;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.talmebex.wificontrol.utils.MyAppManager;

public class UserGuideActivity extends BaseActivity implements View.OnClickListener {
	private final String	TAG	= "UserGuideActivity";
	private WebView			mWebView;
	private TextView		btn_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_userguide);
		mWebView = findViewById(R.id.user_guide_web);
		btn_back = findViewById(R.id.user_guide_back);
		String language;
 		// On API 24 and up the first locale of the list is used; older versions read the single
 		// locale field.
 		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			language = getResources().getConfiguration().getLocales().get(0).getLanguage() + "-" + getResources().getConfiguration().getLocales().get(0).getCountry();
		} else {
			language = getResources().getConfiguration().locale.getLanguage() + "-" + getResources().getConfiguration().locale.getCountry();
		}
		
		// Only an exact "zh-CN" match picks Chinese; for example "zh-TW" gets the English page.
		if(language.equals("zh-CN") ) { // Chinese
			mWebView.loadUrl("file:///android_asset/cn/YNCamFiUserGuide_cn2.htm");
		} else {          // English
			mWebView.loadUrl("file:///android_asset/en/YNCamFiUserGuide_en3.htm");
		}
		// Opens the page zoomed to 200 percent.
		mWebView.setInitialScale(200);
		btn_back.setOnClickListener(this);
		MyAppManager.getInstance().addActivity(this);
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
		case R.id.user_guide_back:
			// The on-screen back button takes the same path as the system back key.
			onBackPressed();
			break;
		}
	}

}
