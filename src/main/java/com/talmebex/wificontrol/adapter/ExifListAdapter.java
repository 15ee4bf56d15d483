/*
 * Fills a list with the photo details held in an ExifInfo, one row per entry of the fixed
 * string-id array. The first 13 rows pair a title with a text value and the last 4 draw histograms
 * of the photo's bitmap. getView picks the row kind from the position alone, so the array order
 * and the position cases must stay in step.
 */
package com.talmebex.wificontrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talmebex.wificontrol.R;
import com.talmebex.wificontrol.bean.ExifInfo;
import com.talmebex.wificontrol.ui.MyHistogramView;

/**
 * 显示照片exif信息，仅写了列表布局特殊情况，那么写死布局构造view
 */
public class ExifListAdapter extends BaseAdapter{

	private Context mContext;
	private ExifInfo exifInfo;
	
	/**
	 * Keeps the context used to inflate rows and the ExifInfo that every row reads from; both are
	 * used on each getView call.
	 */
	public ExifListAdapter(Context context, ExifInfo info){
		this.exifInfo = info;
		this.mContext = context;
	}
	
	/**
	 * These are the row titles by position; getItem returns these resource ids and getCount their
	 * number, 17. Indexes 0 to 12 must match the text cases in getView and 13 to 16 the histogram
	 * cases.
	 */
	private int[] list = new int[] {
			R.string.exif_width,
			R.string.exif_height,
			R.string.exif_aperture,
			R.string.exif_shutter,
			R.string.exif_iso,
			R.string.exif_ev,
			R.string.exif_focal_len,
			R.string.exif_metering_mode,
			R.string.exif_falsh_mode,
			R.string.exif_colorspace,
			R.string.exif_timestamp,
			R.string.exif_make,
			R.string.exif_model,
			R.string.exif_histogram_y,
			R.string.exif_histogram_r,
			R.string.exif_histogram_g,
			R.string.exif_histogram_b
	};
	
	@Override
	public int getCount() {
		return list.length;
	}

	@Override
	public Object getItem(int position) {
		return list[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view;
		
		// Each call inflates a new row and convertView is not reused, so a recycled view of the
		// other layout can never reach the wrong position.
		if(position < 13){
			//通用字符串
			view = LayoutInflater.from(mContext).inflate(R.layout.item_exif_text, null);
			TextView textTitle = view.findViewById(R.id.exif_text_title_view);
			TextView textValue = view.findViewById(R.id.exif_text_value_view);
			
			// The title comes from the resource id and the value from the ExifInfo getter chosen
			// by the same position; for example, position 4 shows the ISO title with getISO().
			textTitle.setText(list[position]);
			
			switch (position) {
			case 0:
				textValue.setText(exifInfo.getWidth());
				break;
			case 1:
				textValue.setText(exifInfo.getHeight());
				break;
			case 2:
				textValue.setText(exifInfo.getAperture());
				break;
			case 3:
				textValue.setText(exifInfo.getExposureTime());
				break;
			case 4:
				textValue.setText(exifInfo.getISO());
				break;
			case 5:
				textValue.setText(exifInfo.getExposureBias());
				break;
			case 6:
				textValue.setText(exifInfo.getFocalLen());
				break;
			case 7:
				textValue.setText(exifInfo.getMeteringMode());
				break;
			case 8:
				textValue.setText(exifInfo.getFlash());
				break;
			case 9:
				textValue.setText(exifInfo.getColorSpace());
				break;
			case 10:
				textValue.setText(exifInfo.getTimestamp());
				break;
			case 11:
				textValue.setText(exifInfo.getMake());
				break;
			case 12:
				textValue.setText(exifInfo.getModel());
				break;
			default:
				break;
			}
			
		}else {
			//直方图
			view = LayoutInflater.from(mContext).inflate(R.layout.item_exif_histogram, null);
			TextView hisText = view.findViewById(R.id.exif_histogram_title_view);
			MyHistogramView hisImage = view.findViewById(R.id.exif_histogram_view);
			
			hisText.setText(list[position]);
			
			// The style pairs with the row title: Y, R, G and B. All four rows draw from the same
			// bitmap.
			if(position == 13){
				hisImage.setStyle(MyHistogramView.STYLE_GRAY);
				hisImage.setImage(exifInfo.getBitmap());
				hisImage.draw();
			}else if(position == 14){
				hisImage.setStyle(MyHistogramView.STYLE_RGB_RED);
				hisImage.setImage(exifInfo.getBitmap());
				hisImage.draw();
			}else if(position == 15){
				hisImage.setStyle(MyHistogramView.STYLE_RGB_GREEN);
				hisImage.setImage(exifInfo.getBitmap());
				hisImage.draw();
			}else if(position == 16){
				hisImage.setStyle(MyHistogramView.STYLE_RGB_BLUE);
				hisImage.setImage(exifInfo.getBitmap());
				hisImage.draw();
			}
		}
		
		return view;
	}

}
