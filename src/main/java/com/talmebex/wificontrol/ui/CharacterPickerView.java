/*
 * A cascade of three LoopView columns: column 2's list is chosen by column 1's selection, and
 * column 3's list by both. Each column's listener refills the columns after it and then reports
 * all three selections through OnOptionChangedListener. setPicker and setSelectOptions work from
 * column 1 outward, because setColumn2 and setColumn3 index the nested lists by the positions
 * before them.
 */
package com.talmebex.wificontrol.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.talmebex.wificontrol.R;

import java.util.List;

/**
 * Up to three LoopView columns. The second column shows the list that belongs to the first
 * column's item, the third the list that belongs to the first two; a column without data is
 * hidden.
 */
public class CharacterPickerView extends FrameLayout {

	public interface OnOptionChangedListener {
		void onOptionChanged(CharacterPickerView view, int option1, int option2, int option3);
	}

	private LoopView options1;
	private LoopView options2;
	private LoopView options3;
	private View layout1;
	private View layout2;
	private View layout3;
	private List<List<String>> mOptions2Items;
	private List<List<List<String>>> mOptions3Items;
	private OnOptionChangedListener optionChangedListener;

	public CharacterPickerView(Context context) {
		this(context, null);
	}

	public CharacterPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.j_picker_items, this);
		options1 = findViewById(R.id.j_options1);
		options2 = findViewById(R.id.j_options2);
		options3 = findViewById(R.id.j_options3);
		layout1 = findViewById(R.id.j_layout1);
		layout2 = findViewById(R.id.j_layout2);
		layout3 = findViewById(R.id.j_layout3);
		options1.setListener(new LoopListener() {
			@Override
			public void onItemSelect(int index) {
				setColumn2(index);
				// A new first-column choice resets column 3 to the first sublist of the new column
				// 2.
				setColumn3(index, 0);
				optionChanged();
			}
		});
		options2.setListener(new LoopListener() {
			@Override
			public void onItemSelect(int index) {
				setColumn3(options1.getSelectedItem(), index);
				optionChanged();
			}
		});
		options3.setListener(new LoopListener() {
			@Override
			public void onItemSelect(int index) {
				optionChanged();
			}
		});
	}

	public void setPicker(List<String> optionsItems) {
		setPicker(optionsItems, null, null);
	}

	public void setPicker(List<String> options1Items, List<List<String>> options2Items,
			List<List<List<String>>> options3Items) {
		mOptions2Items = options2Items;
		mOptions3Items = options3Items;
		options1.setArrayList(options1Items);
		layout1.setVisibility(options1Items == null ? View.GONE : View.VISIBLE);
		// Dependent columns start at their first entries; null nested lists hide columns 2 and 3.
		setColumn2(0);
		setColumn3(0, 0);
	}

	private void setColumn2(int option1) {
		// An index past the nested list hides the column instead of failing: with 3 sublists,
		// option1 3 hides column 2.
		boolean show = mOptions2Items != null && option1 < mOptions2Items.size();
		options2.setArrayList(show ? mOptions2Items.get(option1) : null);
		layout2.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	private void setColumn3(int option1, int option2) {
		// Both indexes must fall inside the nested lists, checked outer first so the inner size is
		// read only for a valid option1.
		boolean show = mOptions3Items != null && option1 < mOptions3Items.size()
				&& option2 < mOptions3Items.get(option1).size();
		options3.setArrayList(show ? mOptions3Items.get(option1).get(option2) : null);
		layout3.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setSelectOptions(int option1) {
		setSelectOptions(option1, 0, 0);
	}

	/**
	 * Each column's position is set before the next column's list is chosen from it; this path
	 * does not call the option-changed listener.
	 */
	public void setSelectOptions(int option1, int option2, int option3) {
		options1.setPosition(option1);
		setColumn2(option1);
		options2.setPosition(option2);
		setColumn3(option1, option2);
		options3.setPosition(option3);
	}

	/** The selected item of each column. */
	public int[] getCurrentItems() {
		// Reads every LoopView, including those in hidden columns, which report whatever their
		// getSelectedItem returns.
		return new int[] { options1.getSelectedItem(), options2.getSelectedItem(), options3.getSelectedItem() };
	}

	public void setOnOptionChangedListener(OnOptionChangedListener listener) {
		optionChangedListener = listener;
	}

	private void optionChanged() {
		if (optionChangedListener != null) {
			int[] items = getCurrentItems();
			optionChangedListener.onOptionChanged(this, items[0], items[1], items[2]);
		}
	}
}
