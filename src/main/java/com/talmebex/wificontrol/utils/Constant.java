/*
 * Holds GridItemEntity, one thumbnail's index, file name, path and image as public fields.
 */
package com.talmebex.wificontrol.utils;

import android.graphics.drawable.Drawable;

public class Constant {

	/**
	 * One thumbnail of ThumbActivity's sheet.
	 */
	public static class GridItemEntity {
		public int index;
		public String fileName;
		public String path;
		public Drawable drawable;
	}
}
