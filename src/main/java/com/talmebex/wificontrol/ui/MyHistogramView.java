/*
 * Custom view that plots a 256-bin histogram of one colour channel, or of a weighted gray mix, for
 * a bitmap. setImage stores the bitmap and marks every channel stale, setStyle picks the channel,
 * and draw() runs load() to fill colourBins and max before invalidating. onDraw then plots the
 * bins as spikes scaled to the tallest one. Each recount clears all arrays and flags, so only the
 * channel loaded last holds valid counts.
 */
package com.talmebex.wificontrol.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * 直方图,用于显示颜色
 */
public class MyHistogramView extends View {
	private final String	TAG				= "MyHistogramView";

	public final static int	STYLE_GRAY		= 3;
	public final static int	STYLE_RGB_BLUE	= 2;
	public final static int	STYLE_RGB_GREEN	= 1;
	public final static int	STYLE_RGB_RED	= 0;

	/**
	 * BLUE, GRAY, GREEN and RED hold the same values as the STYLE_ constants and serve as row
	 * indices into colourBins and max.
	 */
	private final int BLUE;

	private final int GRAY;

	private final int GREEN;

	/**
	 * Set by load(): true after a successful count, false when a count was needed but no bitmap
	 * was given; onDraw paints nothing while false.
	 */
	private boolean			  couldDraw;
	private int[][]		      colourBins;
	private final int 	      NUMBER_COLOURS = 4;

	private final int 	      RED = STYLE_RGB_RED;

	private final int         SIZE = 256;

	private Bitmap			  source;
	private int[]			  max;
	private boolean[]		  loaded         = new boolean[NUMBER_COLOURS];
	private int			      style;
	private float offset = 1f;

	public MyHistogramView(Context context) {
		super(context);
		BLUE = STYLE_RGB_BLUE;
		GRAY = STYLE_GRAY;
		GREEN = STYLE_RGB_GREEN;
	}

	public MyHistogramView(Context context, AttributeSet attrs) {
		super(context, attrs);
		BLUE = STYLE_RGB_BLUE;
		GRAY = STYLE_GRAY;
		GREEN = STYLE_RGB_GREEN;
	}

	public MyHistogramView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		BLUE = STYLE_RGB_BLUE;
		GRAY = STYLE_GRAY;
		GREEN = STYLE_RGB_GREEN;
	}
	
	private boolean load(Bitmap source) {
		// Any style outside 0..3 falls back to gray, so style is always a valid row index below.
		if (style < 0 || style >= NUMBER_COLOURS) {
			style = STYLE_GRAY;
		}

		// A style already counted for this bitmap is reused; setImage clears these flags.
		if (!loaded[style]) {
			if (source != null) {
				
				max = new int[NUMBER_COLOURS];
				colourBins = new int[NUMBER_COLOURS][SIZE];
				// 数据的初始化; the new arrays hold no style's result any more
				for (int j = 0; j < NUMBER_COLOURS; j++) {
					max[j] = 0;
					loaded[j] = false;
					for (int i = 0; i < SIZE; i++) {
						colourBins[j][i] = 0;
					}
				}

				// Gray needs all three channel counts, so each channel loop also runs for
				// STYLE_GRAY.
				if (style == STYLE_RGB_GREEN || style == STYLE_GRAY) {
					for (int i = 0; i < source.getWidth(); i++) {
						for (int j = 0; j < source.getHeight(); j++) {
							int pixel = source.getPixel(i, j);
							colourBins[GREEN][Color.green(pixel)]++;
						}
					}
				}
				if (style == RED || style == STYLE_GRAY) {
					for (int i = 0; i < source.getWidth(); i++) {
						for (int j = 0; j < source.getHeight(); j++) {
							int pixel = source.getPixel(i, j);
							colourBins[RED][Color.red(pixel)]++;
						}
					}
				}
				if (style == BLUE || style == STYLE_GRAY) {
					for (int i = 0; i < source.getWidth(); i++) {
						for (int j = 0; j < source.getHeight(); j++) {
							int pixel = source.getPixel(i, j);
							colourBins[BLUE][Color.blue(pixel)]++;
						}
					}
				}
				// Gray per bin uses 299/587/114 luma weights over 1000; e.g. red 100, green 200
				// and blue 50 in one bin give (29900+117400+5700)/1000 = 153.
				if (style == GRAY) {
					for (int i = 0; i < SIZE; i++) {
						colourBins[GRAY][i] = (colourBins[RED][i] * 299
								+ colourBins[GREEN][i] * 587 + colourBins[BLUE][i] * 114) / 1000;
					}
				}
				for (int i = 0; i < SIZE; i++) {
					if(max[style] < colourBins[style][i]){
						max[style] = colourBins[style][i];
					}
				}

				loaded[style] = true;

				couldDraw = true;

				return true;

			} else {
				couldDraw = false;
				return false;
			}
		} else {
			return true;
		}
	}

	public void draw(){
		if (source != null) {
			load(source);
		}
		show();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(couldDraw){
			if(style == -1){
				style = GRAY;
			}
			Paint paint = new Paint();
			if(style == BLUE){
				paint.setColor(Color.BLUE);
			}else if(style == GREEN){
				paint.setColor(Color.GREEN);
			}else if(style == RED){
				paint.setColor(Color.RED);
			}else{
				paint.setColor(Color.GRAY);
			}
			paint.setStyle(Paint.Style.FILL);
			paint.setAntiAlias(true);
			Path path = new Path();
			path.reset();
			
			int height = getHeight() - getPaddingBottom();
			int top = getPaddingTop();
			int right = getPaddingRight();
			int left = getPaddingLeft();
			
			// Pixels per bin; e.g. width 532 with padding 10 on each side gives 512 / 256 = 2.
			double myUnit = (getWidth() - left - right) / (double)SIZE;
			
			// 画棱
			Paint paint1 = new Paint();
			paint1.setColor(Color.GRAY);
			paint1.setStyle(Paint.Style.STROKE);
			paint1.setAntiAlias(true);
			paint1.setStrokeWidth(0.5f);
			Path path2 = new Path();
			// Vertical guide lines at bins 0, 64, 128, 192 and 256, stretched by offset like the
			// bars.
			path2.moveTo(left, height);
			path2.lineTo(left, top);
			path2.moveTo((int)(64 *myUnit * offset + left), height);
			path2.lineTo((int)(64 *myUnit * offset + left), top);
			path2.moveTo((int)(128 *myUnit * offset + left), height);
			path2.lineTo((int)(128 *myUnit * offset + left), top);
			path2.moveTo((int)(192 *myUnit * offset + left), height);
			path2.lineTo((int)(192 *myUnit * offset + left), top);
			path2.moveTo((int)(256 *myUnit * offset+ left), height);
			path2.lineTo((int)(256 *myUnit * offset + left), top);
			canvas.drawPath(path2, paint1);
			int topheight = 0;
			path.moveTo(left, height);
			for(int i = 0; i < SIZE; i++){
				// Bar height is the bin's share of the peak; e.g. max 500, a bin of 250 and 200
				// pixels of room give 100.
				topheight = (int)(colourBins[style][i] / (double)max[style] * (height - top));
				if(topheight > height){
					topheight = height;
				}
				// Going up to the bar top, down to the baseline and back up draws each bin as a
				// vertical spike, while the next lineTo joins neighbouring tops.
				path.lineTo((int)(i * myUnit * offset + left), height - topheight);
				path.lineTo((int)(i * myUnit * offset + left), height);
				path.lineTo((int)(i * myUnit * offset + left), height - topheight);
			}
			path.lineTo((int)(SIZE * myUnit * offset + left), height);
			canvas.drawPath(path, paint);
			
			Log.e(TAG, "onDraw");
		}
	}
	
	public void setImage(int resId) {
		setImage(BitmapFactory.decodeResource(getResources(), resId));
	}

	/**
	 * Only stores the bitmap and marks every channel stale; nothing is counted or redrawn until
	 * draw() is called.
	 */
	public void setImage(Bitmap bmp) {
		source = bmp;
		for (int i = 0; i < NUMBER_COLOURS; i++) {
			loaded[i] = false;
		}
	}

	public void setImage(String filepath) {
		setImage(BitmapFactory.decodeFile(filepath));
	}
	
	/*
	 * 设置偏移
	 */
	public void setOffset(float offset){
		this.offset = offset;
	}

	/**
	 * 设置样式
	 */
	public void setStyle(int colours) {
		// Takes effect on the next draw(); values outside 0..3 become gray when load runs.
		style = colours;
	}
	
	public void show(){
		this.invalidate();
		Log.e(TAG, "show");
	}
}
