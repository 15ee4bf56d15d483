/*
 * A dialog fragment that hides the window title and inflates the about layout. It fills in the
 * app-name string and the versionName the package manager reports for the app's own package.
 */
package com.talmebex.wificontrol.ui;

import android.app.DialogFragment;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.talmebex.wificontrol.R;

/**
 * The app's name and the version its package carries.
 */
public class AboutFragmentDialog extends DialogFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Requested here, before the inflated view becomes the dialog's content, because window
		// features must be set before content is added.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(R.layout.item_about, container, false);
		TextView name = view.findViewById(R.id.about_app_name);
		TextView version = view.findViewById(R.id.about_app_version);
		name.setText(R.string.app_name);
		try {
			version.setText(getActivity().getPackageManager()
					.getPackageInfo(getActivity().getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			// A failed package lookup leaves the version blank instead of failing the dialog.
			version.setText("");
		}
		return view;
	}
}
