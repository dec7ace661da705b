/*
 * Builds watermarked copies of photos for saving. Each watermark method scales the source to the
 * screen's pixel width, keeping its aspect ratio. It copies the result onto a new mutable
 * ARGB_8888 bitmap and draws white 30-pixel text on it: a timestamp, plus shooter, project and
 * address lines in AddMessageWatermark, plus a shrunken overlay image in WaterMask.
 * setMessageCallBack chains the pieces on a new thread: decodeFile reads the source,
 * AddMessageWatermark draws on it, and savePNG_After writes a PNG and hands its path to the
 * callback. The Context given to the watermark methods must be an Activity, because getScreenWidth
 * casts it to one.
 */
package com.prironor.photopicker.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WaterStainUtills {

    public interface WaterStainCallBack{
        void success(boolean isSuc);
    }

    /**
     * Receives the absolute path of a PNG that savePNG_After has written; when reached through
     * setMessageCallBack it is called on the background worker thread, not the main thread.
     */
    public interface WaterStainPathCallBack{
        void success(String pathname);
    }

    /**
     * 将底图缩放到屏幕宽度，并在右下角加上图片水印和时间
     * @param imgsrc 底图
     * @param imgdes 水印图片
     * @return 加了水印的位图
     */

    public static Bitmap WaterMask(Bitmap imgsrc, Bitmap imgdes, Context context) {
        int w = imgsrc.getWidth();
        int h = imgsrc.getHeight();
        Log.i("WaterMask","原图宽: " +  w);
        Log.i("WaterMask","原图高: " + h);
        // The target width is the screen width in pixels, and the height is scaled by the same
        // factor: a 1000x750 photo on a 1080-pixel-wide screen gives 1080 / 1000 = 1.08, so the
        // height becomes 750 × 1.08 = 810.
        float tmpWidth = getScreenWidth(context);
        float tmpHeight = h * (tmpWidth / w);

        // Both factors equal tmpWidth / w, so the aspect ratio is kept; with the figures above
        // each is 1.08.
        float scaleWidth = tmpWidth / w;
        float scaleHeight = tmpHeight / h;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // Filtered, scaled copy of the whole source, about 1080x810 in the example.
        Bitmap newMap = Bitmap.createBitmap(imgsrc, 0, 0, w, h, matrix, true);


        float tmpX = w/5;
        float tmpY = tmpX/5;
        int downw = imgdes.getWidth();
        int downh = imgdes.getHeight();
        float downscaleWidth = tmpX / downw;
        float downscaleHeight = tmpY / downh;

        Matrix downmatrix = new Matrix();
        // The overlay is shrunk to 40% on each side whatever its original size, so a 200x100 image
        // becomes 80x40.
        downmatrix.postScale(0.4f, 0.4f);
        Bitmap downNewMap = Bitmap.createBitmap(imgdes, 0, 0, downw, downh, downmatrix, true);

        // Sizes are re-read from the shrunk copy because the placement below depends on them.
        downw = downNewMap.getWidth();
        downh = downNewMap.getHeight();

        // A separate blank bitmap is drawn into because the matrix form of createBitmap returns an
        // immutable bitmap, and a Canvas can only draw into a mutable one.
        Bitmap newbitmap = Bitmap.createBitmap(newMap.getWidth(), newMap.getHeight(), Bitmap.Config.ARGB_8888);
         /* 创建一个初试的画布，使用Bitmap.Config.ARGB_8888
          * ARGB_8888 每个像素四字节.默认模式
          * */

        Canvas cv = new Canvas(newbitmap);
        cv.drawBitmap(newMap, 0, 0, null);// 在 0，0坐标开始画入底图
        // The overlay's top-left corner is measured back from the bottom-right: with a 1080x810
        // base and an 80x40 overlay, x = 1080 − 80 − 300 = 700 and y = 810 − 40 − 20 = 750,
        // leaving 20 pixels below it.
        cv.drawBitmap(downNewMap, newMap.getWidth() - downw-300, newMap.getHeight() - downh-20,null);

        Paint mPaint = new Paint();
        // "HH" is a 24-hour hour, so no AM/PM field is needed.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date now = new Date();
        String mFormat = format.format(now);
        mPaint.setColor(Color.WHITE); //定义画笔颜色
        mPaint.setTextSize(30);
        // The y value is the text baseline, not its top. In the example x = 1080 − 80 − 230 = 770
        // and y = 810 − 40 / 2 − 10 = 780, so the timestamp starts 70 pixels right of the
        // overlay's left edge and, drawn later, lies on top of it where they overlap.
        cv.drawText(mFormat, newMap.getWidth() - downw - 230, newMap.getHeight() - downh/2-10, mPaint);

        cv.save();
        cv.restore();
        return newbitmap;
    }


    /**
     * 使用文件或字节数组资源。
     *
     * <p>
     * 注意：上面使用的这些方法可以返回 null，
     * 如果图片不能被解码，或者在解码过程中出现错误。
     * </p>
     *
     * @param pathName
     *            BitmapFactory 从它尝试从文件中解析一个位图的完整路径。
     * @param opts
     *            BitmapFactory.在 Options 对象，将解码选项定义为bitmap。
     */
    public static Bitmap decodeFile(String pathName, BitmapFactory.Options opts) {
        Bitmap bm = null;
        InputStream stream = null;
        // Returns null instead of throwing when the file cannot be opened or decoded; the error is
        // only logged, and the stream is closed in finally whether or not decoding succeeded.
        try {
            stream = new FileInputStream(pathName);
            bm = BitmapFactory.decodeStream(stream, null, opts);
        } catch (Exception e) {
            Log.e("BitmapFactory", "Unable to decode stream: " + e);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    // Ignore.
                }
            }
        }
        return bm;
    }


    /**
     * 通过一个给定的资源id解码一个位图。
     *
     * @param res
     *            Resources 密度的目标位图缩放。
     * @param id
     *            资源ID。
     * @param opts
     *            为 Options 对象，将解码选项定义为位图。
     * @return 位图，或者 null。
     */

    public static Bitmap decodeResource(Resources res, int id, BitmapFactory.Options opts) {

        Bitmap bm = null;
        InputStream is = null;

        try {
            // openRawResource fills value with the resource's density, which decodeResourceStream
            // uses to scale the bitmap to the density of res.
            final TypedValue value = new TypedValue();
            is = res.openRawResource(id, value);
            bm = BitmapFactory.decodeResourceStream(res, value, is, null, opts);
        } catch (Exception e) {
            // Ignored; null is returned.
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // Ignore.
                }
            }
        }

        // A decode failure returns null, except when the caller asked to decode into an existing
        // bitmap through opts.inBitmap; then an IllegalArgumentException is thrown, so callers
        // that reuse bitmaps must handle it.
        if (bm == null && opts != null && opts.inBitmap != null) {
            throw new IllegalArgumentException("Problem decoding into existing bitmap");
        }

        return bm;
    }

    /**
     * 将底图缩放到屏幕宽度，并加上时间水印
     * @param imgsrc 底图
     * @return 加了水印的位图
     */

    public static Bitmap AddTimeWatermark(Bitmap imgsrc, Context context) {
        int w = imgsrc.getWidth();
        int h = imgsrc.getHeight();
        Log.i("WaterMask","原图宽: " +  w);
        Log.i("WaterMask","原图高: " + h);
        float tmpWidth = getScreenWidth(context);
        float tmpHeight = h * (tmpWidth / w);

        float scaleWidth = tmpWidth / w;
        float scaleHeight = tmpHeight / h;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newMap = Bitmap.createBitmap(imgsrc, 0, 0, w, h, matrix, true);

        Bitmap newbitmap = Bitmap.createBitmap(newMap.getWidth(), newMap.getHeight(), Bitmap.Config.ARGB_8888);
         /* 创建一个初试的画布，使用Bitmap.Config.ARGB_8888
          * ARGB_8888 每个像素四字节.默认模式
          * */

        Canvas mCanvas = new Canvas(newbitmap);
        mCanvas.drawBitmap(newMap, 0, 0, null);// 在 0，0坐标开始画入底图


        Paint mPaint = new Paint();
        // EEEE appends the full day-of-week name, in the default locale, after the date and time.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss EEEE");
        Date now = new Date();
        String mFormat = format.format(now);
        mPaint.setColor(Color.WHITE); //定义画笔颜色
        // Placement below uses integer arithmetic that multiplies before dividing: on a 1080x810
        // result the text starts at x = 108 and its baseline sits at y = 810 × 14 / 15 = 756.
        mPaint.setTextSize(30);
        //第三个参数是x轴的偏移距离，第四个参数是y轴的偏移距离
        mCanvas.drawText(mFormat,newMap.getWidth()*1/10,newMap.getHeight()*14/15, mPaint);
        mCanvas.save();
        mCanvas.restore();
        return newbitmap;
    }

    /**
     * 增加一些水印
     * @param imgsrc 底图
     * @return 加了水印的位图
     */

    public static Bitmap AddMessageWatermark(Bitmap imgsrc, Context context, String adress,
                                             String user_name, String project_name) {
        int w = imgsrc.getWidth();
        int h = imgsrc.getHeight();
        Log.i("WaterMask","原图宽: " +  w);
        Log.i("WaterMask","原图高: " + h);
        float tmpWidth = getScreenWidth(context);
        float tmpHeight = h * (tmpWidth / w);

        float scaleWidth = tmpWidth / w;
        float scaleHeight = tmpHeight / h;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newMap = Bitmap.createBitmap(imgsrc, 0, 0, w, h, matrix, true);

        Bitmap newbitmap = Bitmap.createBitmap(newMap.getWidth(), newMap.getHeight(), Bitmap.Config.ARGB_8888);
         /* 创建一个初试的画布，使用Bitmap.Config.ARGB_8888
          * ARGB_8888 每个像素四字节.默认模式
          * */

        Canvas cv = new Canvas(newbitmap);
        cv.drawBitmap(newMap, 0, 0, null);// 在 0，0坐标开始画入底图


        Paint mPaint = new Paint();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date now = new Date();
        String mFormat = format.format(now);
        mPaint.setColor(Color.WHITE); //定义画笔颜色
        // Rows sit on a grid of 25ths of the height, the lowest at 24/25, and all start at 1/40 of
        // the width; on a 1080x810 result x = 27 and rows 21 to 24 have baselines 680, 712, 745
        // and 777. TextUtils.isEmpty counts null as empty, and user_name is drawn in every branch,
        // a null one as the text null.
        mPaint.setTextSize(30);
        //第三个参数是x轴的偏移距离，第四个参数是y轴的偏移距离

        if (!(TextUtils.isEmpty(adress)) && !(TextUtils.isEmpty(project_name))){
            // Address and project both present: four rows, with the address at 23/25 above the
            // project at 24/25 even though the project is drawn first.
            cv.drawText("拍摄人：" + user_name,newMap.getWidth()*1/40,newMap.getHeight()*21/25, mPaint);
            cv.drawText("拍摄时间：" + mFormat,newMap.getWidth()*1/40,newMap.getHeight()*22/25, mPaint);
            cv.drawText("项目名称：" + project_name,newMap.getWidth()*1/40,newMap.getHeight()*24/25, mPaint);
            cv.drawText("拍摄地址：" + adress,newMap.getWidth()*1/40,newMap.getHeight()*23/25, mPaint);
        } else if (TextUtils.isEmpty(adress) && TextUtils.isEmpty(project_name)){
            // Neither present: only shooter and time, moved down to the last two rows.
            cv.drawText("拍摄人：" + user_name,newMap.getWidth()*1/40,newMap.getHeight()*23/25, mPaint);
            cv.drawText("拍摄时间：" + mFormat,newMap.getWidth()*1/40,newMap.getHeight()*24/25, mPaint);
        } else if (TextUtils.isEmpty(adress)){
            // Only the project present: it takes the bottom row beneath shooter and time.
            cv.drawText("拍摄人：" + user_name,newMap.getWidth()*1/40,newMap.getHeight()*22/25, mPaint);
            cv.drawText("拍摄时间：" + mFormat,newMap.getWidth()*1/40,newMap.getHeight()*23/25, mPaint);
            cv.drawText("项目名称：" + project_name,newMap.getWidth()*1/40,newMap.getHeight()*24/25, mPaint);
        } else {
            // Only the address present: it takes the bottom row beneath shooter and time.
            cv.drawText("拍摄人：" + user_name,newMap.getWidth()*1/40,newMap.getHeight()*22/25, mPaint);
            cv.drawText("拍摄时间：" + mFormat,newMap.getWidth()*1/40,newMap.getHeight()*23/25, mPaint);
            cv.drawText("拍摄地址：" + adress,newMap.getWidth()*1/40,newMap.getHeight()*24/25, mPaint);
        }

        cv.save();
        cv.restore();
        return newbitmap;
    }

    /**
     * Casts the context to Activity, so any other Context type throws ClassCastException; the
     * result is the default display's width in pixels.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
        return localDisplayMetrics.widthPixels;
    }

    /**
     * Returns the text after the last slash: "/sdcard/DCIM/a.jpg" gives "a.jpg", a string with no
     * slash is returned whole, and because split drops trailing empty strings "a/b/" gives "b".
     */
    public static String getHtmlName(String url) {
        String[] arr = url.split("/");
        String url_name = arr[arr.length - 1];
        return url_name;
    }

    /**
     * 封装回调函数
     *
     * @param callBack
     * @param path
     * @param context
     * @param adress
     * @param user_name
     * @param project_name
     */
    public static void setMessageCallBack(final WaterStainPathCallBack callBack, final String path,
                                          final Context context, final String adress, final String user_name, final String project_name) {
        // The output path is fixed before the thread starts: the external storage root, then
        // "/dhyt/file/", then the source's file name, so two sources with the same file name write
        // to the same PNG.
        final String name = Environment.getExternalStorageDirectory().getAbsolutePath() +
                "/dhyt/file/" +getHtmlName(path);
        // Decoding, drawing and saving run on a new thread, so this method returns at once and the
        // result arrives only through callBack.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap_src = decodeFile(path, null);
                // If the source cannot be decoded the thread ends without calling the callback, so
                // callers get no signal for that case.
                if (bitmap_src == null) {
                    return;
                }
                Bitmap bitmap_wm = AddMessageWatermark(bitmap_src,context,adress,user_name,project_name);
                savePNG_After(bitmap_wm, name, true,callBack);
            }
        });
        thread.start();
    }

    /**
     * 保存方法
     */

    public static void savePNG_After(Bitmap bitmap, String name, boolean flag, WaterStainPathCallBack callBack) {
        // Missing parent folders are created first so that the FileOutputStream can open the file.
        File file = new File(name);
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            // The quality value 100 has no effect on lossless PNG. The callback runs only when
            // compress reports success; open or write exceptions are printed and the callback is
            // not called.
            if(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                out.flush();
                out.close();
                callBack.success(name);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
