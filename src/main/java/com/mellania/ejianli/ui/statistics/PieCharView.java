/*
 * Draws a pie chart centred in the view, with each entry in the list as a slice in its own color
 * and a label of name plus percentage joined to the slice by a leader line. onMeasure sets the
 * width, height and radius that onDraw depends on. onDraw then walks the entries in order, and
 * setPie carries a shared running angle from one slice to the next. drawTextAndLine places each
 * label from the slice's middle angle. upData swaps in a new list and asks for a redraw, so
 * callers never draw directly.
 */
package com.mellania.ejianli.ui.statistics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.mellania.ejianli.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class PieCharView extends View {


    private Paint mPaint;
    private Paint mTextPaint;
    /**
     * Pixel radius of the pie. Every arc and label coordinate scales from it, and onMeasure
     * replaces the constructor default each time it runs.
     */
    private int mRadius=0;
    /**
     * Running start angle, in degrees, for the next slice during one onDraw pass; each slice
     * advances it by its sweep plus one degree.
     */
    private float angle;
    /**
     * Start of the slice being drawn, kept because angle has already moved on by the time the
     * label's middle angle is computed.
     */
    private float startangle;
    /**
     * Measured size written by onMeasure; onDraw centres the pie on half of width and height.
     */
    int width;
    int height;
    /**
     * Entries are drawn in list order, and the first two also decide the single-slice cases in
     * onDraw.
     */
    private List<PieCharData> datas = new ArrayList<PieCharData>();


    Context context;
    public PieCharView(Context context) {
        super(context);
        this.context=context;
        // Default 80dp radius, used until onMeasure recomputes it.
        mRadius=Util.dip2px(context,80);
        mPaint = new Paint();
        mTextPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTextSize(Util.dip2px(context,12));
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setStyle(Paint.Style.STROKE);
        // With centre alignment, the x passed to drawText is the middle of the label, so every
        // label below is placed by its centre point.
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public PieCharView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
      this.context=context;
        mRadius=Util.dip2px(context,80);
        mPaint = new Paint();
        mTextPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTextSize(Util.dip2px(context,12));
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setStyle(Paint.Style.STROKE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public PieCharView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        mRadius=Util.dip2px(context,80);
        mPaint = new Paint();
        mTextPaint = new Paint();
        mTextPaint.setTextSize(Util.dip2px(context,12));
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setStyle(Paint.Style.STROKE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }



    @Override
    protected void onDraw(Canvas canvas) {

        // Moves the origin to the view centre so the oval and labels can be given around (0,0).
        // The halving is integer, so a width of 301 gives 150. Since y grows downward on the
        // canvas, angles run clockwise from the 3 o'clock direction.
        canvas.translate(width / 2, height / 2);

        // The square that bounds the circle, which drawArc needs to draw a round pie.
        RectF oval=new RectF(-mRadius,-mRadius,mRadius,mRadius);
        // With at least two entries, if either of the first two is 0%, the other fills the whole
        // circle with a "100%" label below it, and later entries are not drawn.
        if(datas.size()>1&&datas.get(0).percentage==0){

            mPaint.setColor(datas.get(1).color);
            canvas.drawArc(oval,0,360,true,mPaint);
            // The label sits 1.2 radii straight below the centre, horizontally centred by the text
            // paint.
            canvas.drawText(datas.get(1).name+"100%",0,(float)(mRadius*1.2),mTextPaint);

        }else if(datas.size()>1&&datas.get(1).percentage==0){
            mPaint.setColor(datas.get(0).color);
            canvas.drawArc(oval,0,360,true,mPaint);
            canvas.drawText(datas.get(0).name+"100%",0,(float)(mRadius*1.2),mTextPaint);
        }else {
          // Reset on every draw; otherwise a redraw would keep going from the angle where the last
          // pass stopped.
          angle=0;
            for (PieCharData data:datas){
                setPie(canvas,oval,data);
            }
        }

    }

    /*
    设置饼图
     */
    private void setPie(Canvas canvas,RectF oval,PieCharData data) {
        mPaint.setColor(data.color);

        startangle=angle;

        // Sweep in degrees for this slice; a percentage of 25 gives 90.
        float end_angle=360*data.percentage/100;

        // A slice whose sweep would reach or pass 360 is trimmed to end one degree short of a full
        // turn.
        if(angle+end_angle<360){
            canvas.drawArc(oval,angle,end_angle,true,mPaint);
        }else {
            end_angle=360-angle-1;
            canvas.drawArc(oval,angle,end_angle,true,mPaint);
        }
        // Leaves a one-degree gap before the next slice. Two entries of 50 trace as follows: the
        // first covers 0 to 180 and sets angle to 181; the second would end at 361, so its sweep
        // becomes 178 and it covers 181 to 359.
        angle+=end_angle+1;
        // Labels the slice at its middle angle; in the 50/50 example the labels go at 90 and 270.
        drawTextAndLine(canvas,startangle+end_angle/2,data.name,data.percentage+"%");




    }

    /*
    绘制文字和指示线
     */
    private void drawTextAndLine(Canvas mCanvas, float textAngle, String name, String percent) {
        Log.e("TAG","Math.toRadians(textAngle)="+(Math.toRadians(textAngle)));
        // Each branch finds the point along textAngle at radius r from a reference angle with
        // signs chosen per quadrant. It then draws the text, a radial line from the rim out to 1.2
        // r, and a 20dp horizontal tail pointing away from the centre. At 90 the leader goes
        // straight down to (0, 1.2 r), and the text is centred at (15dp, 1.2 r + 10dp).
        if(textAngle>=0&&textAngle<=90){
            mCanvas.drawText(name + percent, (float) (1.2 * mRadius * Math.cos(Math.toRadians(textAngle)))+Util.dip2px(context,15), (float) (1.2 * mRadius * Math.sin(Math.toRadians(textAngle)))+Util.dip2px(context,10), mTextPaint);
            mCanvas.drawLine((float) (mRadius*Math.cos(Math.toRadians(textAngle))), (float) (mRadius*Math.sin(Math.toRadians(textAngle))),(float) (1.2 * mRadius * Math.cos(Math.toRadians(textAngle))), (float) (1.2 * mRadius * Math.sin(Math.toRadians(textAngle))), mTextPaint);
            mCanvas.drawLine(
                    (float) (1.2 * mRadius * Math.cos(Math.toRadians(textAngle))),
                    (float) (1.2 * mRadius * Math.sin(Math.toRadians(textAngle))),
                    (float) (1.2 * mRadius * Math.cos(Math.toRadians(textAngle)))+Util.dip2px(context,20),
                    (float) (1.2 * mRadius * Math.sin(Math.toRadians(textAngle))),
                    mTextPaint);
        }else if(textAngle>90&&textAngle<=180){
            // Second quadrant: x is negated, the tail points left, and the text moves 10dp left
            // and 10dp down.
            mCanvas.drawText(name + percent, (float) (-1.2 * mRadius * Math.cos(Math.toRadians(180 - textAngle)))-Util.dip2px(context,10), (float) (1.2 * mRadius * Math.sin(Math.toRadians(180 - textAngle)))+Util.dip2px(context,10), mTextPaint);
            mCanvas.drawLine((float) (-mRadius*Math.cos(Math.toRadians(180 - textAngle))), (float) (mRadius*Math.sin(Math.toRadians(180 - textAngle))),(float) (-1.2 * mRadius * Math.cos(Math.toRadians(180 - textAngle))), (float) (1.2 * mRadius * Math.sin(Math.toRadians(180 - textAngle))), mTextPaint);
            mCanvas.drawLine(
                    (float) (-1.2 * mRadius * Math.cos(Math.toRadians(180 - textAngle))),
                    (float) (1.2 * mRadius * Math.sin(Math.toRadians(180 - textAngle))),
                    (float) (-1.2 * mRadius * Math.cos(Math.toRadians(180 - textAngle)))-Util.dip2px(context,20),
                    (float) (1.2 * mRadius * Math.sin(Math.toRadians(180 - textAngle))),
                    mTextPaint);
        }else if(textAngle>180&&textAngle<=270){
            // Third quadrant: both coordinates are negated, and the text moves 15dp left and 10dp
            // up so it sits above the leader.
            mCanvas.drawText(name + percent, (float) (-1.2 * mRadius * Math.cos(Math.toRadians(textAngle - 180)))-Util.dip2px(context,15), (float) (-1.2 * mRadius * Math.sin(Math.toRadians(textAngle - 180)))-Util.dip2px(context,10), mTextPaint);
            mCanvas.drawLine((float) (-mRadius*Math.cos(Math.toRadians(textAngle -180))), (float) (-mRadius*Math.sin(Math.toRadians(textAngle -180))),(float) (-1.2 * mRadius * Math.cos(Math.toRadians(textAngle - 180))), (float) (-1.2 * mRadius * Math.sin(Math.toRadians(textAngle - 180))), mTextPaint);
            mCanvas.drawLine(
                    (float) (-1.2 * mRadius * Math.cos(Math.toRadians(textAngle - 180))),
                    (float) (-1.2 * mRadius * Math.sin(Math.toRadians(textAngle - 180))),
                    (float) (-1.2 * mRadius * Math.cos(Math.toRadians(textAngle - 180)))-Util.dip2px(context,20),
                    (float) (-1.2 * mRadius * Math.sin(Math.toRadians(textAngle - 180))),
                    mTextPaint);
        }else {
            // Any angle above 270 lands here: x is positive and y negative, the tail points right,
            // and the text moves 15dp right and 10dp up.
            mCanvas.drawText(name + percent, (float) (1.2 * mRadius * Math.cos(Math.toRadians(360 - textAngle)))+Util.dip2px(context,15), (float) (-1.2 * mRadius * Math.sin(Math.toRadians(360 - textAngle)))-Util.dip2px(context,10), mTextPaint);
            mCanvas.drawLine((float) (mRadius*Math.cos(Math.toRadians(360 - textAngle))), (float) (-mRadius*Math.sin(Math.toRadians(360 - textAngle))),(float) (1.2 * mRadius * Math.cos(Math.toRadians(360 - textAngle))), (float) (-1.2 * mRadius * Math.sin(Math.toRadians(360 - textAngle))), mTextPaint);
            mCanvas.drawLine(
                    (float) (1.2 * mRadius * Math.cos(Math.toRadians(360 - textAngle))),
                    (float) (-1.2 * mRadius * Math.sin(Math.toRadians(360 - textAngle))),
                    (float) (1.2 * mRadius * Math.cos(Math.toRadians(360 - textAngle)))+Util.dip2px(context,20),
                    (float) (-1.2 * mRadius * Math.sin(Math.toRadians(360 - textAngle))),
                    mTextPaint);
        }

    }

    /**
     * Keeps the caller's list object itself rather than a copy. postInvalidate schedules the
     * redraw and can be called off the UI thread.
     */
    public void upData(List<PieCharData> datas){
        this.datas=datas;
        postInvalidate();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int wideSize = MeasureSpec.getSize(widthMeasureSpec);
        int wideMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // An exact size from the parent is used as is; otherwise the view asks for a 160dp square
        // plus padding, capped by an AT_MOST limit.
        if (wideMode == MeasureSpec.EXACTLY) {
            width = wideSize;
        } else {
            width = Util.dip2px(context,80) * 2 + getPaddingLeft() + getPaddingRight();
            if (wideMode == MeasureSpec.AT_MOST) {
                width = Math.min(width, wideSize);
            }
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            height = Util.dip2px(context,80) * 2 + getPaddingTop() + getPaddingBottom();
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        }
        setMeasuredDimension(width, height);
        // Radius becomes three fifths of half the smaller inner side, leaving room around the pie
        // for labels. A 300 by 200 view with no padding gives 100, then 60. The wrap-content size
        // above uses the default 80dp radius.
        mRadius = (int) (1.0f * Math.min(width - getPaddingLeft() - getPaddingRight(), height - getPaddingTop() - getPaddingBottom()) / 2);
        mRadius = mRadius * 3 / 5;

    }

}
