/*
 * Builds a pager with one page for each string in pages and a row of dot images, one dot per page.
 * Each page change relights the dots so the current page's dot is gold and the rest gray. Only the
 * close button ends the dialog, and every dismissal runs onDismiss.
 */
package com.talmebex.wificontrol.ui;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmebex.wificontrol.R;
import com.talmebex.wificontrol.nativetcp.EventManager;
import com.talmebex.wificontrol.storage.SettingsPreference;

/**
 * The first-run welcome: a few intro pages with dots that mark the current one. Closing it stores
 * the welcome flag and sends event 701, on which MainActivity connects.
 */
public class WellcomFragmentDialog extends DialogFragment {
	/**
	 * String resources, one per page; their count sets both the pager's page count and the number
	 * of dots.
	 */
	private final int[] pages = new int[] { R.string.wellcome_msg, R.string.wellcome_msg2 };
	private LinearLayout dotsView;

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Must be requested before the dialog's content is set, which happens after onCreateView
		// returns.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Back presses and outside taps no longer close it, so the button below is the way out.
		setCancelable(false);
		View view = inflater.inflate(R.layout.item_wellcom_dl, container, false);
		ViewPager pager = view.findViewById(R.id.wellcom_pageview);
		dotsView = view.findViewById(R.id.wellcom_dots_view);
		// Dots are added in page order, so child i of dotsView stands for page i.
		for (int i = 0; i < pages.length; i++) {
			dotsView.addView(new ImageView(getActivity()));
		}
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Inflated unattached and added by hand, because the pager expects instantiateItem
				// to add the page and return its key, which isViewFromObject compares by identity.
				View page = inflater.inflate(R.layout.item_wellcom_pager, container, false);
				((TextView) page.findViewById(R.id.item_pager_text)).setText(pages[position]);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateDots(position);
			}
		});
		// Lights the first dot before any page change is reported.
		updateDots(0);
		view.findViewById(R.id.wellcome_cancel_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		return view;
	}

	private void updateDots(int current) {
		for (int i = 0; i < dotsView.getChildCount(); i++) {
			((ImageView) dotsView.getChildAt(i)).setImageResource(i == current ? R.drawable.dot_gold : R.drawable.dot_gray);
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// The flag is stored before event 701 goes out, so whatever handles the event already sees
		// it set.
		SettingsPreference.getSettingsInstance().setWellcom(1);
		EventManager.getInstance().callback(701, null);
	}
}
