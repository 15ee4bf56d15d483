/*
 * Shows camera media thumbnails in a grid where setSelected leaves exactly one item flagged as
 * chosen. setSelected clears every selected flag through cancelChoose, flags one clamped position
 * and refreshes only the changed rows. Each bound holder shows or hides its marker from that flag.
 * It then loads the thumbnail file through Picasso, scaling it to a width of 80 before it is
 * fitted into the view.
 */
package com.talmebex.wificontrol.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.talmebex.wificontrol.R;
import com.talmebex.wificontrol.bean.CamMedia;

import java.io.File;
import java.util.List;

public class GridPickerAdapter extends RecyclerArrayAdapter<CamMedia>{
	private final String TAG = GridPickerAdapter.class.getSimpleName();
	private Context mContext;
	
	public GridPickerAdapter(Context context) {
		super(context);
		mContext = context;
	}
	public GridPickerAdapter(Context context, List<CamMedia> sets) {
		super(context,sets);
		mContext = context;
	}

	@Override
	public BaseViewHolder OnCreateViewHolder(ViewGroup parent,
			int viewType) {
		return new GridPickerHodler(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pick_image, parent, false));
	}

	/**
	 * 把所有已选择的取消
	 */
	private void cancelChoose(){
		// Only rows whose flag actually changes are refreshed, so unchanged cells are not rebound.
		for(int i = 0; i < getCount(); i++){
			if(getItem(i).isSelected()){
				getItem(i).setSelected(false);
				notifyItemChanged(i);
			}
		}
	}
	/**
	 * 把对应位置选中
	 */
	public void setSelected(int position){
		// Clamps the position into range before the old choice is cleared and the new one flagged:
		// with 5 items, 7 becomes 4 and -2 becomes 0.
		if(position < getCount()){
			if(position < 0){
				position = 0;
			}
		}else {
			position = getCount() - 1;
		}
		cancelChoose();
		getItem(position).setSelected(true);
		notifyItemChanged(position);
	}

	public class GridPickerHodler extends BaseViewHolder {
		
		ImageView imageView;
		ImageView checkedMarker;
		
		public GridPickerHodler(View itemView) {
			super(itemView);
			checkedMarker = itemView.findViewById(R.id.pick_flag_view);
			imageView = itemView.findViewById(R.id.pick_img_view);
		}
		public GridPickerHodler(ViewGroup parent, int res){
			super(LayoutInflater.from(parent.getContext()).inflate(res, parent, false));
		}
		@Override
		public void setData(Object data) {
			
			CamMedia camMedia = (CamMedia)data;
			
			if(camMedia.isSelected()){
				checkedMarker.setVisibility(View.VISIBLE);
			}else {
				checkedMarker.setVisibility(View.GONE);
			}

			File file = null;
			// The thumbnail path is used only when the item has a file name; otherwise the file
			// handed to Picasso stays null.
			if(camMedia.getFileName() != null){
				file = new File(camMedia.getThumbPath());
			}
			
			Picasso.with(mContext)
			.load(file)
			.transform(new Transformation() {
				@Override
				public Bitmap transform(Bitmap source) {
					float scale = 80;
					Matrix _matrix = new Matrix();
					int bWidth = source.getWidth();
					int bHeight = source.getHeight();
					// Both axes use the same factor, 80 divided by the width, so the aspect ratio
					// is kept: a 160 x 120 source becomes 80 x 60.
					float _ratioW = scale / bWidth;
					_matrix.postScale(_ratioW, _ratioW);
					Bitmap _bitmap = Bitmap.createBitmap(source, 0, 0,
							bWidth, bHeight, _matrix, true);
					// Picasso's Transformation contract requires recycling the source when a new
					// bitmap is returned. At a width of 80 the scale is 1 and createBitmap returns the
					// source itself, which must stay usable.
					if (_bitmap != source) {
						source.recycle();
					}

					return _bitmap;
				}

				@Override
				public String key() {
					return "sss";
				}
			})
			.placeholder(R.drawable.icon)
			.error(R.drawable.ic_loading_white_01)
			.config(Bitmap.Config.RGB_565)
			.fit()
			.into(imageView);
		}
	}

}
