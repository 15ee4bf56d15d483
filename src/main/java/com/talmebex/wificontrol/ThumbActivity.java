/*
 * Shows camera thumbnails as a grid of rows that grows as file names arrive. onCreate registers
 * msgHandler with EventManager and onDestroy removes it, so messages are only taken while the
 * activity exists. A 202 message carries a file name; the handler loads that file from the
 * SdStorage thumb directory as a 100x100 bitmap and passes it to addItemView. addItemView fills
 * each row cell by cell, creating and tagging a new row once the previous one is full, with
 * currentCount and currentConlumID as the shared position state. A 102 message only shows a
 * disconnect toast.
 */
package com.talmebex.wificontrol;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talmebex.wificontrol.nativetcp.EventManager;
import com.talmebex.wificontrol.nativetcp.NativeTcp;
import com.talmebex.wificontrol.storage.SdStorage;
import com.talmebex.wificontrol.utils.BitMapUtil;
import com.talmebex.wificontrol.utils.Constant;

public class ThumbActivity extends BaseActivity {	
	private final String		TAG				= "ThumbActivity";
	private LayoutInflater		mInflater;
	private Context				mContext;
	private NativeTcp			tcp;
	private EventManager		eventManager;
	private LinearLayout 		imgGridView;
	private int 				displayHeight;
	private int 				displayWidth;
	private SdStorage 			mStorage;
	/**
	 * Cell width is half the screen width less 30 pixels, and cell height is three quarters of
	 * that width, so cells are 4:3.
	 */
	private int 				itemw;
	private int					itemh;
	/**
	 * Decremented before each new row is tagged, so the first row gets "columnId_-2", the next
	 * "columnId_-3", and so on.
	 */
	private int					currentConlumID	= -1;
	/**
	 * One-based number of the next thumbnail to place; it only grows, and resuming does not reset
	 * it.
	 */
	private int					currentCount	= 1;
	private int					index			= 0;

	private Handler msgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 102:
				Toast.makeText(mContext, "已断开", Toast.LENGTH_LONG).show();
				break;
			case 202:
				// The 202 message carries a file name under "str_key". The thumbnail is read from
				// the thumb directory plus that name and decoded at 100x100.
				String url = msg.getData().getString("str_key");
				Constant.GridItemEntity tempEntity = new Constant.GridItemEntity();
				tempEntity.index = index;
				tempEntity.fileName = url;
				tempEntity.path = mStorage.getThumbPath () + url;
				tempEntity.drawable = new BitmapDrawable (BitMapUtil.getBitmap(tempEntity.path, 100, 100));
				addItemView (tempEntity);
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		tcp = NativeTcp.getInstance();
		eventManager = EventManager.getInstance();
		eventManager.addHandler(msgHandler);
		mStorage = SdStorage.getInstance();
		setContentView(R.layout.ac_thumb);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		displayHeight = dm.heightPixels;
		displayWidth = dm.widthPixels;
		// Example on a 1080 pixel wide screen: itemw = (1080 - 30) / 2 = 525, itemh = 525 / 4 * 3
		// = 131 * 3 = 393 after integer division.
		itemw = (displayWidth - 30) / 2;
		itemh = itemw / 4 * 3;
		mInflater = LayoutInflater.from(this);
		imgGridView = findViewById(R.id.img_grid_view);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		index = 0;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		eventManager.removeHandler(msgHandler);
	}
	
	private void addItemView(Constant.GridItemEntity gie) {
		if (null == gie)
			return;
		// With itemw near half the width this is usually 2; for example, 1080 / 525 = 2.
		int columnCount = displayWidth / itemw;
		if (columnCount == 0) {
			// Falls back to a single column if the division gives zero.
			columnCount = 1;
		}
		LinearLayout columnItem;
		// A new row is needed when currentCount - 1 is a multiple of columnCount. With 2 columns,
		// counts 1, 3, 5 each create a row, and counts 2, 4 reuse the row tagged with the current
		// id.
		if ((this.currentCount - 1) % columnCount > 0) {
			columnItem = imgGridView.findViewWithTag("columnId_" + currentConlumID);
		} else {
			columnItem = (LinearLayout) mInflater.inflate(R.layout.item_grid_image, null);
			currentConlumID--;
			columnItem.setTag("columnId_" + currentConlumID);
			// Each new row gets columnCount empty cells tagged "item_0" onward, and these are
			// looked up below.
			for (int i = 0; i < columnCount; i++) {
				LinearLayout item = new LinearLayout(this);
				item.setLayoutParams(new ViewGroup.LayoutParams(itemw, itemh));
				item.setOrientation(LinearLayout.VERTICAL);
				item.setTag("item_" + i);
				columnItem.addView(item);
			}
			imgGridView.addView(columnItem);
		}
		// Maps the count to a zero-based cell. With 2 columns, count 1 gives 1 % 2 - 1 = 0, and
		// count 2 gives -1, which is corrected to 1, the last cell.
		int currentConlumIndex = currentCount % columnCount - 1;
		if (currentConlumIndex == -1)
			currentConlumIndex = columnCount - 1;
		LinearLayout itemLayout = columnItem.findViewWithTag("item_" + currentConlumIndex);
		// Replaces the cell's "item_i" tag with the entity, so a filled cell is no longer found by
		// its position tag.
		itemLayout.setTag(gie);
		itemLayout.setPadding(10, 10, 10, 10);
		// Swaps the fixed cell size for wrap-content; the image view below carries the itemw by
		// itemh size.
		itemLayout.setLayoutParams(new LinearLayout.LayoutParams (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		itemLayout.setOrientation(LinearLayout.VERTICAL);
		ImageView itemImage = new ImageView(this);
		itemImage.setLayoutParams(new ViewGroup.LayoutParams(itemw, itemh));
		itemImage.setImageDrawable(gie.drawable);
		TextView textView = new TextView(this);
		textView.setText(gie.fileName);
		textView.setTextSize(14);
		textView.setTextColor(getResources().getColor(R.color.white));
		textView.setBackgroundColor(getResources().getColor(R.color.grey));
		itemLayout.addView(itemImage);
		itemLayout.addView(textView);
		Log.d(TAG, "add view");
		// Advanced only after a successful add, so the next call lands in the following cell.
		currentCount++;
	}
}
