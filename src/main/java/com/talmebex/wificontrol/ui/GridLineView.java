/*
 * Custom view that draws cyan guide lines across its whole area, either a 3 by 3 grid or a 6 by 4
 * grid. The layout is chosen by setStyle and drawn when show requests a redraw.
 */
package com.talmebex.wificontrol.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class GridLineView extends View {
    private final String TAG = "GridLineView";
    
    public static final int STYLE_3X3 = 0;
    public static final int STYLE_6X4 = 1;
    
    private int style = STYLE_3X3;
    
    private Context mContext = null;
    
    public GridLineView(Context context) {
        super(context);
        mContext = context;
    }
    
    public GridLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }
    
    public GridLineView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        Path path = new Path();
        int width = getWidth();
        int height = getHeight();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#ff00ffff"));
        paint.setStrokeWidth(2);

        // Line positions are computed in float so they do not truncate; in 3X3 a 900-pixel width
        // gives vertical lines at 300 and 600.
        if(style == STYLE_3X3) {
            for(int i = 0;i < 2 ; i ++){
                path.moveTo(width/3f*(1+i),0);
                path.lineTo(width/3f*(1+i),height);
                path.moveTo(0,height/3f*(1+i));
                path.lineTo(width,height/3f*(1+i));
            }
        }else if(style == STYLE_6X4) {
            // Five vertical lines split the width into six columns and three horizontal lines
            // split the height into four rows; any other style value leaves the path empty and
            // nothing is drawn.
            for(int i = 0;i < 5 ; i ++){
                path.moveTo(width/6f*(1+i),0);
                path.lineTo(width/6f*(1+i),height);
            }
            for(int i = 0;i < 3 ; i ++){
                path.moveTo(0,height/4f*(1+i));
                path.lineTo(width,height/4f*(1+i));
            }
        }
        canvas.drawPath(path, paint);
    }
    
    /**
     * Does not redraw by itself; call show afterwards.
     */
    public void setStyle(int style) {
        this.style = style;
    }
    
    public void show() {
        invalidate();
    }
}
