/*
 * Draws a fixed-size chart on a 0–300 scale over a 24-hour axis. It fills colored horizontal bands
 * between successive Y labels and ticks the X axis every six hours. For each PMChartBean whose
 * isAlert is "1" it places an alert icon. initView computes every dimension once, from the screen
 * width and dp conversions, and onMeasure reports that size. setInfo swaps in the data and
 * triggers onDraw, which maps each bean's x and y strings to pixels through XCoord and YCoord.
 */
package com.mellania.ejianli.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.mellania.R;
import com.mellania.ejianli.bean.PMChartBean;

import java.util.ArrayList;
import java.util.List;

public class PMTenChartView extends View {


    /**
     * Decoded once in initView and reused for every alert point drawn in onDraw.
     */
    private Bitmap bitmap;
    private int bigTextSize;
    private int smallTextSize;
    /**
     * Both sizes are set once in initView; onMeasure reports them no matter what the parent
     * offers.
     */
    private int width;
    private int height;
    public String Title;
    public int XPoint = 0;//X轴原点X座标
    public int YPoint = 0;//Y轴原点Y座标
    public int XScale = 55;//X轴刻度长度
    public int YScale = 40;//Y轴刻度长度
    public int XLength = 0;//X轴长度
    public int YLength = 0;//Y轴长度
    private int dateScale;
    private int bottomXjiangetext;


    public String[] XLabel = {"0", "6:00", "12:00", "18:00", "24:00"};// X轴显示的座标内容
    /**
     * Every entry must parse as an int, because the band loop parses them outside any try. The
     * last entry is the full-scale value that every band height divides by, so it must be nonzero.
     */
    public String[] YLabel = {"0", "75", "150", "225", "300"};//Y轴显示的座标内容


    /**
     * Starts empty, so a draw before setInfo paints only the bands and axes.
     */
    private List<PMChartBean> pmChartBeanList = new ArrayList<>();

    public PMTenChartView(Context context) {
        super(context);
        initView(context, null);
    }

    public PMTenChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public PMTenChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Passes the precomputed width and height rather than the incoming specs, so the view is
     * always full screen width and a fixed height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(width, height);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }


    // 根据手机的分辨率从 dp 的单位 转成为 px(像素)
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values, e.g. 3dp
        // at density 1.5 gives 4.5 + 0.5 = 5px.
        return (int) (dpValue * scale + 0.5f);
    }


    public void setInfo(List<PMChartBean> pmChartBeanList) {
        // Keeps the caller's list object itself, so later changes to it show up on the next
        // redraw.
        this.pmChartBeanList = pmChartBeanList;
        invalidate();
    }

    private void initView(Context context, AttributeSet attrs) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The chart spans the full display width, not the width of its parent.
        width = wm.getDefaultDisplay().getWidth();
        YLength = dip2px(context, 200);
        smallTextSize = dip2px(context, 14);//间隔线后面的文字大小
        bottomXjiangetext = dip2px(context, 10);


        // The tick spacing is taken from the 200dp length before the 8dp extension below, so four
        // steps cover exactly the original 200dp.
        YScale = YLength / 4;
        YLength = YLength + dip2px(context, 8);
        // The height stacks two 10dp margins, the plot height and half the label text size.
        height = dip2px(context, 10) + dip2px(context, 10) + YLength + (smallTextSize / 2) + bigTextSize * 6;
        XPoint = dip2px(context, 14) * 2;
        // The origin sits 20dp above the bottom edge, which leaves room for the X labels drawn
        // 30px below it.
        YPoint = height - dip2px(context, 10) * 2;
        XLength = width - XPoint - dip2px(context, 10) * 2;
        XScale = XLength / 4;
        // The 4dp extension makes 4 * XScale strictly less than XLength, so the tick loop in
        // onDraw reaches the fourth ("24:00") tick.
        XLength = XLength + dip2px(context, 4);
        bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.pm_alert);

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.e("TAG", "onDraw" + getLeft() + "-" + getBottom() + "-" + getMeasuredHeight() + "-" + getMeasuredWidth());

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);//设置空心
        paint.setAntiAlias(true);

        paint.setColor(Color.BLUE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        Paint paint1 = new Paint();
        paint1.setStyle(Paint.Style.STROKE);//设置空心
        paint1.setAntiAlias(true);
        paint1.setColor(Color.DKGRAY);

        paint.setTextSize(28);
        Paint paintBackGround = new Paint();
        paintBackGround.setStyle(Paint.Style.FILL);
        paintBackGround.setAntiAlias(true);
        //画Y轴
        for (int i = 0; i < YLabel.length; i++) {
            // Band heights scale with the label value in integer math, multiplied before dividing.
            // With YLength 416, "75" gives 75 * 416 / 300 = 104px above YPoint.
            int i_P = Integer.parseInt(YLabel[i]) * YLength / Integer.parseInt(YLabel[YLabel.length - 1]);

            if (i == 0) {//零线
                paint.setColor(Color.parseColor("#999999"));

            } else if (i == 1) {//低
                paintBackGround.setColor(Color.parseColor("#eaf6ff"));
                paint.setColor(Color.parseColor("#a8d0ee"));
            } else if (i == 2) {//高
                paintBackGround.setColor(Color.parseColor("#eaf6ff"));
                paint.setColor(Color.parseColor("#e9b883"));

            } else if (i == 3) {//严1
                paintBackGround.setColor(Color.parseColor("#ffc0c0"));
                paint.setColor(Color.parseColor("#f0c4be"));
            } else if (i == 4) {//严2
                paintBackGround.setColor(Color.parseColor("#ffc0c0"));
                paint.setColor(Color.parseColor("#e18484"));
            }

            // For the fourth label, the band's bottom edge is raised 4px, which leaves a strip
            // unfilled above the band below it.
            if (i == 3) {
                int i_P1 = Integer.parseInt(YLabel[i - 1]) * YLength / Integer.parseInt(YLabel[YLabel.length - 1]);
                Rect localRect1 = new Rect(XPoint, YPoint - i_P, XPoint + XLength, YPoint - i_P1 - 4);

                canvas.drawRect(localRect1, paintBackGround);
            } else if (i > 0) {
                int i_P1 = Integer.parseInt(YLabel[i - 1]) * YLength / Integer.parseInt(YLabel[YLabel.length - 1]);
                Rect localRect1 = new Rect(XPoint, YPoint - i_P, XPoint + XLength, YPoint - i_P1);

                canvas.drawRect(localRect1, paintBackGround);
            }
            try {
                // Labels with more digits are shifted further left (36, 44 or 52px) so they end
                // near the axis. The +18 lowers the text so it centers on the band edge.
                if (Integer.parseInt(YLabel[i]) < 10) {
                    canvas.drawText(YLabel[i], XPoint - 36, YPoint - i_P + 18, paint);//文字下标
                } else if (Integer.parseInt(YLabel[i]) < 100) {
                    canvas.drawText(YLabel[i], XPoint - 44, YPoint - i_P + 18, paint);//文字下标
                } else {
                    canvas.drawText(YLabel[i], XPoint - 52, YPoint - i_P + 18, paint);//文字下标
                }
            } catch (Exception e) {

            }

        }

        paint.setColor(Color.parseColor("#999999"));
        //画X轴
        for (int i = 1; XScale * i < XLength; i++) {
            canvas.drawLine(XPoint + XScale * i, this.YPoint, this.XPoint + XScale * i, this.YPoint - 5, paint);
            try {
                canvas.drawText(XLabel[i], XPoint + XScale * i - 30 - 8, this.YPoint + 30, paint);//文字下标距离零点的距离
            } catch (Exception e) {

            }

        }

        paint.setColor(Color.parseColor("#d7d7d7"));
        // Each point has its own try, so one bad entry skips only that icon.
        for (int i = 0; i < pmChartBeanList.size(); i++) {
            try {


                paint.setStrokeWidth(5);

                // -999 is what XCoord and YCoord return when the string does not parse as a float.
                // Such points are not drawn.
                if (XCoord(pmChartBeanList.get(i).x) != -999 && YCoord(pmChartBeanList.get(i).y) != -999
                        && "1".equals(pmChartBeanList.get(i).isAlert)) {
                    // The icon is centered horizontally on the point, with its bottom edge at the
                    // point's height.
                    canvas.drawBitmap(bitmap, XCoord(pmChartBeanList.get(i).x) + dateScale * i - bitmap.getWidth() / 2, YCoord(pmChartBeanList.get(i).y) - bitmap.getHeight(), paint);
                }

            } catch (Exception e) {

            }

        }
    }


    /**
     * Maps a value so that 300 lands 4 * YScale above YPoint. With YScale 100, a value of 75 gives
     * YPoint - 100 * 75 * 4 / 300 = YPoint - 100.
     */
    private int YCoord(String mYcoord) {

        float parseFloat = 0;
        int dip2px = -999;
        try {
            parseFloat = Float.parseFloat(mYcoord);//Ycoord
        } catch (Exception e) {
            return dip2px;
        }
        try {
            dip2px = (int) (YPoint - YScale * parseFloat * 4 / Integer.parseInt(YLabel[YLabel.length - 1]));
        } catch (Exception e) {
            dip2px = (int) parseFloat;
        }

        return dip2px;

    }

    /**
     * Maps 0–1440 across four XScale steps, 360 per step, matching the 6-hour labels. For example,
     * 720 lands at XPoint + 2 * XScale, under "12:00".
     */
    private int XCoord(String mXcoord) {
        float parseFloat = 0;
        int dip2px = -999;
        try {
            parseFloat = Float.parseFloat(mXcoord);
        } catch (Exception e) {
            return dip2px;
        }
        try {
            dip2px = (int) (XPoint + XScale * parseFloat * 4 / 1440);
        } catch (Exception e) {
            dip2px = (int) parseFloat;
        }
        return dip2px;
    }


}
