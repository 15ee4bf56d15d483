/*
 * Custom view that draws the four corner brackets of a 100-pixel box around a point, shifted to
 * stay inside the view, in yellow, green or red. Callers store the point with setPoint, which
 * resets the color to yellow, and then call show to draw it. fousSucceed and focusFail switch the
 * color to green or red and redraw at once.
 */
package com.talmebex.wificontrol.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws focus corner marks around a point, colored by focus state.
 */
public class FocusView extends View {
    private final String TAG = "FocusView";
    
    private int pointX;
    private int pointY;
    
    private Context mContext = null;
    
    /**
     * ARGB strings parsed by Color.parseColor in onDraw; mColor only ever holds one of these
     * three.
     */
    private final String RED = "#ffff0000";
    private final String YELLOW = "#ffffff00";
    private final String GREEN = "#ff00ff00";
    private final int LINE_WIDTH = 40;
    private final int SPACE_WIDTH = 20;
    private int FOCUS_RADIUS = 50;
    private String mColor = YELLOW;
    
    public FocusView(Context context) {
        super(context);
        mContext = context;
    }
    
    public FocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }
    
    public FocusView(Context context, AttributeSet attrs,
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
        int left;
        int right;
        int top;
        int bottom;
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor(mColor));
        paint.setStrokeWidth(6);
        
        // Near an edge the box is shifted inward instead of being centred: with height 800 and
        // pointY 780, top becomes 700 and bottom 800, while pointY 20 gives 0 to 100.
        if(pointY < FOCUS_RADIUS ){
            top = 0;
            bottom = 100;
        }else if(height - pointY < FOCUS_RADIUS) {
            top = height - FOCUS_RADIUS*2;
            bottom = height;
        }else {
            top = pointY - FOCUS_RADIUS;
            bottom = pointY + FOCUS_RADIUS;
        }
        
        if(pointX < FOCUS_RADIUS ){
            left = 0;
            right = 100;
        }else if(width - pointX < FOCUS_RADIUS) {
            left = width - FOCUS_RADIUS*2;
            right = width;
        }else {
            left = pointX - FOCUS_RADIUS;
            right = pointX + FOCUS_RADIUS;
        }

        // Each corner gets two 40-pixel strokes running along the box edges, and each stroke
        // starts at the corner with its own moveTo so the strokes stay separate lines.
        path.moveTo(left,top);
        path.lineTo(left + LINE_WIDTH, top);
        path.moveTo(left,top);
        path.lineTo(left, top + LINE_WIDTH);

        path.moveTo(left,bottom);
        path.lineTo(left + LINE_WIDTH, bottom);
        path.moveTo(left,bottom);
        path.lineTo(left, bottom - LINE_WIDTH);
        
        path.moveTo(right,top);
        path.lineTo(right - LINE_WIDTH, top);
        path.moveTo(right,top);
        path.lineTo(right, top + LINE_WIDTH);

        path.moveTo(right,bottom);
        path.lineTo(right - LINE_WIDTH, bottom);
        path.moveTo(right,bottom);
        path.lineTo(right, bottom - LINE_WIDTH);
    
        canvas.drawPath(path, paint);
    }
    
    /**
     * Only stores the point and resets the color to yellow; nothing is drawn until show or a
     * result method calls invalidate.
     */
    public void setPoint(int x, int y) {
        this.pointX = x;
        this.pointY = y;
        mColor = YELLOW;
    }
    
    public void show() {
        invalidate();
    }
    
    public void fousSucceed() {
        mColor = GREEN;
        invalidate();
    }
    
    public void focusFail() {
        mColor = RED;
        invalidate();
    }
}
