/*
 * Draws a pull-to-refresh hint dot whose shape follows a progress value. setPercent stores the
 * value and invalidates, and onDraw grows one centred dot, then shrinks it while two side dots
 * slide out from the centre. All dots share one anti-aliased Paint whose color setDotColor
 * replaces.
 */
package com.oblafen.mUIPullRefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * 引导展开的圆点实现
 */
public class ExpendPoint extends View {
    /**
     * maxRadius is the full dot radius and maxDist the final offset of each side dot, both in
     * canvas pixels.
     */
    float maxRadius=15;
    float maxDist=60;
    Paint mPaint;
    private String dotColor;
    public ExpendPoint(Context context) {
        this(context, null);
        Log.d("bay", "======ExpendPointExpendPoint222222222=======" );
    }

    public ExpendPoint(Context context, @Nullable AttributeSet attrs) {
        super(context,attrs);
        // The paint is created here, and in the three-argument form, with the default grey #6a6a6a.
        mPaint=new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#6a6a6a"));
        setVisibility(VISIBLE);
    }

    public ExpendPoint(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint=new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#6a6a6a"));
        Log.d("bay", "======ExpendPointExpendPoint111111=======" );
    }

    public String getDotColor() {
        return dotColor;
    }

    /**
     * Accepts strings Color.parseColor understands, such as #ff0000. An unparseable string throws
     * IllegalArgumentException after the field has already been updated.
     */
    public void setDotColor(String dotColor) {
        this.dotColor = dotColor;
        mPaint.setColor(Color.parseColor(dotColor));
    }

    float percent;

    public void setPercent(float percent) {
        this.percent = percent;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer halves of the view size are used, so a width of 31 gives cx 15.
        float cx = getWidth()/2;
        float cy = getHeight()/2;
        // First half: percent 0.25 gives radius 15*(2*0.25)=7.5, and 0.5 gives the full 15.
        if(percent<=0.5f) {
            mPaint.setAlpha(255);
            float currentRadius = maxRadius * (2 * percent);
            canvas.drawCircle(cx, cy, currentRadius, mPaint);
        }else{
            // At percent 0.75, percent2 is 0.5: the centre radius is 11.25 and side dots of radius
            // 7.5 sit 30 to each side. At 1, all three dots have radius 7.5 and the sides are 60
            // away. percent is not clamped.
            float percent2=(percent-0.5f)/0.5f;//衍生的百分比
            float currentRadius=maxRadius-maxRadius/2f*percent2;
            canvas.drawCircle(cx, cy,currentRadius, mPaint);
            canvas.drawCircle(cx-maxDist*percent2, cy, maxRadius/2f,mPaint);
            canvas.drawCircle(cx+maxDist*percent2, cy, maxRadius/2f,mPaint);

        }


    }
}
