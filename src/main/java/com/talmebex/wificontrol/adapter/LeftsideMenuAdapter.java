/*
 * Builds the item lists for a side menu of camera settings. The set*List methods copy the camera's
 * supported mode codes into per-setting lists and remember their counts. The get*Data methods turn
 * those codes, or fixed entries for grid and zoom, into SideMenuEntity rows that carry an icon or
 * name and keep the code in vuale. Every get*Data call clears and refills one shared list, so a
 * list returned earlier changes when another getter runs. The maker value read from
 * SettingsPreference chooses which CamEntity lookup supplies icons and names.
 */
package com.talmebex.wificontrol.adapter;

import com.talmebex.wificontrol.R;
import com.talmebex.wificontrol.bean.CamEntity;
import com.talmebex.wificontrol.bean.SideMenuEntity;
import com.talmebex.wificontrol.storage.SettingsPreference;

import java.util.ArrayList;
import java.util.List;

public class LeftsideMenuAdapter {
	/**
	 * Created lazily on the first getInstance call; all callers then share this one instance and
	 * the lists stored in it.
	 */
	private static LeftsideMenuAdapter adapter = null;
	private ArrayList<SideMenuEntity> list = null;
	private List<Integer> awbList, meterList, qualityList, sizeList;
	/**
	 * These are the counts of the last arrays passed in; they stay 0 until the matching set call,
	 * while the lists are still null.
	 */
	private int awbSize = 0, meterSize = 0, qualitySize = 0, sizeSize = 0;
	private SettingsPreference mSettings = SettingsPreference.getSettingsInstance();

	public static LeftsideMenuAdapter getInstance() {
		if (adapter == null) {
			adapter = new LeftsideMenuAdapter();
		}
		return adapter;
	}

	public void setAwbList(int[] data) {
		if (awbList == null) {
			awbList = new ArrayList<Integer>();
		}
		awbList.clear();
		// The list is cleared before refilling, so a second call replaces the earlier codes rather
		// than adding to them; an empty array leaves the list empty with a count of 0.
		awbSize = data.length;
		for (int i = 0; i < awbSize; i++) {
			awbList.add(data[i]);
		}
	}

	public int getAwbSize() {
		return awbSize;
	}

	public void setMeterList(int[] data) {
		if (meterList == null) {
			meterList = new ArrayList<Integer>();
		}
		meterList.clear();
		meterSize = data.length;
		for (int i = 0; i < meterSize; i++) {
			meterList.add(data[i]);
		}
	}

	public int getMeterSize() {
		return meterSize;
	}

	public void setQualityList(int[] data) {
		if (qualityList == null) {
			qualityList = new ArrayList<Integer>();
		}
		qualityList.clear();
		qualitySize = data.length;
		for (int i = 0; i < qualitySize; i++) {
			qualityList.add(data[i]);
		}
	}

	public int getQualitySize() {
		return qualitySize;
	}

	public void setSizeList(int[] data) {
		if (sizeList == null) {
			sizeList = new ArrayList<Integer>();
		}
		sizeList.clear();
		sizeSize = data.length;
		for (int i = 0; i < sizeSize; i++) {
			sizeList.add(data[i]);
		}
	}

	public int getSizeSize() {
		return sizeSize;
	}

	/**
	 * 获取AWB数据：根据相机支持的AWB模式生成左侧菜单
	 */
	public ArrayList<SideMenuEntity> getAWBdata() {
		if (list == null) {
			list = new ArrayList<SideMenuEntity>();
		}
		list.clear();

		// Without a stored AWB list, or with an empty one, the menu comes back empty.
		if (awbList != null && awbList.size() > 0) {
			int LEN = awbList.size();
			// Maker 1 maps each code through CamEntity.AWB, and any other value through
			// CamEntity.NIKON_AWB. The code stays in vuale and its list position goes in index.
			if (mSettings.getMaker() == 1) {
				for (int i = 0; i < LEN; i++) {
					SideMenuEntity enity = new SideMenuEntity();
					enity.imageResource = CamEntity.AWB.valueOf(awbList.get(i))
							.getIcon();
					enity.vuale = awbList.get(i);
					enity.index = i;
					list.add(enity);
				}
			} else {
				for (int i = 0; i < LEN; i++) {
					SideMenuEntity enity = new SideMenuEntity();
					enity.imageResource = CamEntity.NIKON_AWB.valueOf(
							awbList.get(i)).getIcon();
					enity.vuale = awbList.get(i);
					enity.index = i;
					list.add(enity);
				}
			}
		}
		return list;
	}

	/**
	 * 获取显示网格数据
	 */
	public ArrayList<SideMenuEntity> getGridData() {
		if (list == null) {
			list = new ArrayList<SideMenuEntity>();
		}
		list.clear();

		// Three fixed entries whose vuale runs 0, 1, 2 in list order.
		SideMenuEntity enity = new SideMenuEntity();
		enity.imageResource = R.drawable.button_grid_nogrid;
		enity.vuale = 0;
		list.add(enity);

		SideMenuEntity enity2 = new SideMenuEntity();
		enity2.imageResource = R.drawable.button_grid_3x3;
		enity2.vuale = 1;
		list.add(enity2);

		SideMenuEntity enity3 = new SideMenuEntity();
		enity3.imageResource = R.drawable.button_grid_6x4;
		enity3.vuale = 2;
		list.add(enity3);

		return list;
	}

	/**
	 * 获取测光模式数据：根据相机支持的测光模式生成左侧菜单
	 */
	public ArrayList<SideMenuEntity> getMeteringData() {
		if (list == null) {
			list = new ArrayList<SideMenuEntity>();
		}
		list.clear();

		if (meterList != null && meterList.size() > 0) {
			int LEN = meterList.size();
			// Uses the same maker split as the AWB menu, but index is left unset on these rows.
			if (mSettings.getMaker() == 1) {
				for (int i = 0; i < LEN; i++) {
					SideMenuEntity enity = new SideMenuEntity();
					enity.imageResource = CamEntity.METERING.valueOf(
							meterList.get(i)).getIcon();
					enity.vuale = meterList.get(i);
					list.add(enity);
				}
			} else {
				for (int i = 0; i < LEN; i++) {
					SideMenuEntity enity = new SideMenuEntity();
					enity.imageResource = CamEntity.NIKON_METERING.valueOf(
							meterList.get(i)).getIcon();
					enity.vuale = meterList.get(i);
					list.add(enity);
				}
			}
		}

		return list;
	}

	/**
	 * 获取变焦数据：固定生成6个
	 */
	public ArrayList<SideMenuEntity> getZoomData() {
		if (list == null) {
			list = new ArrayList<SideMenuEntity>();
		}
		list.clear();

		// Six fixed rows whose vuale runs 5, 4, 3, 0, 1, 2 in list order. A row's position is
		// therefore not its value, and callers must read vuale.
		SideMenuEntity enity = new SideMenuEntity();
		enity.imageResource = R.drawable.zoomout33;
		enity.textResource = R.string.zoom_out3;
		enity.vuale = 5;
		list.add(enity);

		SideMenuEntity enity2 = new SideMenuEntity();
		enity2.imageResource = R.drawable.zoomout22;
		enity2.textResource = R.string.zoom_out2;
		enity2.vuale = 4;
		list.add(enity2);

		SideMenuEntity enity3 = new SideMenuEntity();
		enity3.imageResource = R.drawable.zoomout11;
		enity3.textResource = R.string.zoom_out1;
		enity3.vuale = 3;
		list.add(enity3);

		SideMenuEntity enity4 = new SideMenuEntity();
		enity4.imageResource = R.drawable.zoomin11;
		enity4.textResource = R.string.zoom_in1;
		enity4.vuale = 0;
		list.add(enity4);

		SideMenuEntity enity5 = new SideMenuEntity();
		enity5.imageResource = R.drawable.zoomin22;
		enity5.textResource = R.string.zoom_in2;
		enity5.vuale = 1;
		list.add(enity5);
		
		SideMenuEntity enity6 = new SideMenuEntity();
		enity6.imageResource = R.drawable.zoomin33;
		enity6.textResource = R.string.zoom_in3;
		enity6.vuale = 2;
		list.add(enity6);

		return list;
	}

	public ArrayList<SideMenuEntity> getQualityData() {
		if (list == null) {
			list = new ArrayList<SideMenuEntity>();
		}
		list.clear();

		if (qualityList != null && qualityList.size() > 0) {
			int LEN = qualityList.size();
			// Quality rows carry a text name instead of an icon, taken from CamEntity.QUALITY for
			// maker 1 or from NIKON_QUALITY otherwise.
			if (mSettings.getMaker() == 1) {
				for (int i = 0; i < LEN; i++) {
					SideMenuEntity enity = new SideMenuEntity();
					enity.name = CamEntity.QUALITY.valueOf(qualityList.get(i))
							.getString();
					enity.vuale = qualityList.get(i);
					list.add(enity);
				}
			} else {
				for (int i = 0; i < LEN; i++) {
					SideMenuEntity enity = new SideMenuEntity();
					enity.name = CamEntity.NIKON_QUALITY.valueOf(
							qualityList.get(i)).getString();
					enity.vuale = qualityList.get(i);
					list.add(enity);
				}
			}
		}

		return list;
	}

	public ArrayList<SideMenuEntity> getSizeData() {
		if (list == null) {
			list = new ArrayList<SideMenuEntity>();
		}
		list.clear();

		// Sizes use CamEntity.SIZE whatever the maker value.
		if (sizeList != null && sizeList.size() > 0) {
			int LEN = sizeList.size();
			for (int i = 0; i < LEN; i++) {
				SideMenuEntity enity = new SideMenuEntity();
				enity.name = CamEntity.SIZE.valueOf(sizeList.get(i))
						.getString();
				enity.vuale = sizeList.get(i);
				list.add(enity);
			}
		}

		return list;
	}

}
