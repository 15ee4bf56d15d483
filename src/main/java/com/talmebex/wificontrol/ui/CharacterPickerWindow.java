/*
 * A full-width, content-height popup holding a CharacterPickerView. It is focusable, has a
 * transparent background and uses the slide-up animation style. Submit passes the picker's three
 * current selections to OnOptionsSelectListener, and submit and cancel both dismiss the popup.
 */
package com.talmebex.wificontrol.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.talmebex.wificontrol.R;

/**
 * A popup that slides up from the bottom with a CharacterPickerView; submit reports the selected
 * options, submit and cancel close it.
 */
public class CharacterPickerWindow extends PopupWindow implements View.OnClickListener {

	public interface OnOptionsSelectListener {
		void onOptionsSelect(int options1, int option2, int options3);
	}

	private CharacterPickerView pickerView;
	private OnOptionsSelectListener optionsSelectListener;

	public CharacterPickerWindow(Activity activity) {
		super(activity);
		View rootView = LayoutInflater.from(activity).inflate(R.layout.j_picker_dialog, null);
		pickerView = rootView.findViewById(R.id.j_optionspicker);
		rootView.findViewById(R.id.j_btnSubmit).setOnClickListener(this);
		rootView.findViewById(R.id.j_btnCancel).setOnClickListener(this);
		setContentView(rootView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Colour 0 is fully transparent, so only the inflated layout shows.
		setBackgroundDrawable(new ColorDrawable(0));
		// Focusable so the popup receives key events such as Back while it is open.
		setFocusable(true);
		setAnimationStyle(R.style.j_timepopwindow_anim_style);
	}

	public CharacterPickerView getPickerView() {
		return pickerView;
	}

	public void setSelectOptions(int option1, int option2, int option3) {
		pickerView.setSelectOptions(option1, option2, option3);
	}

	public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
		optionsSelectListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Any other click, cancel included, skips the listener, as does submit when no listener is
		// set; both still dismiss.
		if (v.getId() == R.id.j_btnSubmit && optionsSelectListener != null) {
			int[] items = pickerView.getCurrentItems();
			optionsSelectListener.onOptionsSelect(items[0], items[1], items[2]);
		}
		dismiss();
	}
}
