/*
 * Shows camera media thumbnails in a grid with an optional selection mode. showCheck decides
 * whether each bound holder shows a check image, which is picked from the item's selected flag.
 * setSelectState switches the mode and clears every flag when the mode is turned off. Each holder
 * loads the item's thumbnail file through Picasso, scaled to a width of 80 and fitted into the
 * view.
 */
package com.talmebex.wificontrol.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.talmebex.wificontrol.CamController;
import com.talmebex.wificontrol.CamService;
import com.talmebex.wificontrol.R;
import com.talmebex.wificontrol.bean.CamMedia;

import java.io.File;
import java.util.List;

public class GridWallAdapter extends RecyclerArrayAdapter<CamMedia>{

	private final String TAG = GridWallAdapter.class.getSimpleName();
	private CamController mController;
	private Context mContext;
	/**
	 * Every holder reads this selection-mode flag as it binds. Changing it does not rebind rows,
	 * so the caller must refresh the adapter for visible cells to follow.
	 */
	private boolean showCheck = false;

	public GridWallAdapter(Context context) {
		super(context);
		mContext = context;
		mController = CamService.getController();
	}

	public GridWallAdapter(Context context, List<CamMedia> sets) {
		super(context,sets);
		mContext = context;
		mController = CamService.getController();
	}

	public void setSelectState(boolean state){
		this.showCheck = state;

		// Leaving selection mode drops all flags, so entering it again starts with nothing
		// checked.
		if(!showCheck){
			//把选中的全部置为false
			for(int i = 0; i < getCount(); i++){
				getItem(i).setSelected(false);
			}
		}
	}

	public boolean isSelectState(){
		return showCheck;
	}

	@Override
	public BaseViewHolder OnCreateViewHolder(ViewGroup parent,
			int viewType) {
		return new GridWallHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_wall, parent, false));
	}

	/**
	 * 缩略图holder
	 *
	 */
	public class GridWallHolder extends BaseViewHolder {

		private ImageView imageView;
		private ImageView checkView;

		public GridWallHolder(View itemView) {
			super(itemView);
			imageView = itemView.findViewById(R.id.wall_image_view);
			checkView = itemView.findViewById(R.id.wall_check_view);
		}
		public GridWallHolder(ViewGroup parent, @LayoutRes int res){
			super(LayoutInflater.from(parent.getContext()).inflate(res, parent, false));
		}

		@Override
		public void setData(Object data) {
			CamMedia medioItem = (CamMedia)data;

			// Outside selection mode the check image is hidden whatever the item's flag.
			if(showCheck){
				checkView.setVisibility(View.VISIBLE);
				//set image check
				if(medioItem.isSelected()){
					checkView.setImageResource(R.drawable.btn_transfer_check_checked);
				}else {
					checkView.setImageResource(R.drawable.btn_transfer_check_disable);
				}
			}else{
				checkView.setVisibility(View.GONE);
			}

			File file = null;
			// The thumbnail path is used only when the item has a file name; otherwise the file
			// passed to Picasso stays null.
			if(medioItem.getFileName() != null){
				file = new File(medioItem.getThumbPath());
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
					// One factor, 80 divided by the source width, scales both axes: a 320 x 240
					// thumbnail becomes 80 x 60.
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
