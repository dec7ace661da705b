/*
 * Loads a photo from a file, scales it to the current screen width while keeping its aspect ratio,
 * draws a watermark onto a new ARGB_8888 bitmap and writes the result as a PNG. setMessageCallBack
 * and setCallBack each start a worker thread that runs decodeFile, then AddMessageWatermark or
 * WaterMask, then savePNG_After, which reports the saved path through WaterStainPathCallBack. The
 * three scaling methods get the target width from getScreenWidth, which casts its Context to
 * Activity, so callers must pass an Activity. The instance fields hold the result of a one-shot
 * location request that initLocation starts; the static methods do not read them.
 */
package com.mellania.ejianli.utils;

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

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.mellania.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WaterStainUtills {


    /**
     * 图片右下角添加logo水印
     *
     * @param src  原图
     * @param logo logo水印图
     */
    public static Bitmap WaterMask(Bitmap src, Bitmap logo, Context mContext) {
        int w = src.getWidth();
        int h = src.getHeight();


        Log.i("WaterMask", "原图宽: " + w);
        Log.i("WaterMask", "原图高: " + h);

        int width = getScreenWidth(mContext);
        float newWidth = (float) width;
        // The height is scaled by the same factor as the width, so the aspect ratio is kept. For
        // example, a 2000x3000 source on a 1080 px wide screen gives a factor of 0.54 and a
        // 1080x1620 result.
        float newHeight = ((float) h) * (newWidth / w);

        float scaleWidth = newWidth / w;
        float scaleHeight = newHeight / h;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight); // 长和宽放大缩小的比例
        // Passing true turns on filtering while scaling. The output size is the source size times
        // the matrix scale, for example 1080x1620 in the case above.
        Bitmap resizeBmp = Bitmap.createBitmap(src, 0, 0, w, h, matrix, true);// 产生缩形过的图片


        float w_mark = w / 5;
        float h_mark = w_mark / 5;


        w = logo.getWidth();
        h = logo.getHeight();
        scaleWidth = ((float) w_mark) / w;
        scaleHeight = ((float) h_mark) / h;


        // 水印图片单独处理
        matrix = new Matrix();
        // The logo is scaled by a fixed 0.4 whatever the photo size is, so a 200x100 logo becomes
        // 80x40.
        matrix.postScale(0.4f, 0.4f); // 长和宽放大缩小的比例

        Bitmap logoBmp = Bitmap.createBitmap(logo, 0, 0, w, h, matrix, true);// 产生缩形过的水印图片

        // From here on, w and h are the scaled logo's size, and the two draw positions below are
        // measured from it.
        w = logoBmp.getWidth();
        h = logoBmp.getHeight();


        // Drawing goes onto a separate blank bitmap the size of the resized photo, so src itself
        // is never drawn on.
        Bitmap newBmp = Bitmap.createBitmap(resizeBmp.getWidth(), resizeBmp.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(newBmp);
        cv.drawBitmap(resizeBmp, 0, 0, null); // 在 0，0坐标开始画入源图片
        // The logo's right edge sits 300 px in from the right border and its bottom edge 20 px
        // above the bottom. On a 1080x1620 canvas with an 80x40 logo, this gives x = 700 and y =
        // 1560.
        cv.drawBitmap(logoBmp, resizeBmp.getWidth() - w - 300, resizeBmp.getHeight() - h - 20, null); // 在src的右下角画入水印
        Paint mPaint = new Paint();
        //时间
        SimpleDateFormat formatterTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date1 = new Date(System.currentTimeMillis());
        String mFormat = formatterTime.format(date1);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(30);

        // The timestamp starts 70 px to the right of the logo's left edge, and its baseline is
        // half the logo height plus 10 px above the bottom. With the numbers above, x = 770 and y
        // = 1620 - 20 - 10 = 1590.
        cv.drawText(mFormat, resizeBmp.getWidth() - w - 230, resizeBmp.getHeight() - h / 2 - 10, mPaint);

        cv.save();
        cv.restore();
        return newBmp;
    }


    /**
     * Decode a bitmap from a file, logging and returning null on failure.
     *
     * @param pathName The full path name for the file to decode.
     * @param options  Decoding options, may be null
     * @return The decoded bitmap, or null if it could not be decoded
     */
    public static Bitmap decodeFile(String pathName, BitmapFactory.Options options) {
        // Any exception, including a missing file, is logged and turned into a null return. The
        // stream is closed in finally whether decoding worked or not.
        Bitmap bitmap = null;
        InputStream stream = null;

        try {
            stream = new FileInputStream(pathName);
            // BitmapFactory returns null without throwing when the bytes are not a decodable
            // image, so callers must check for null either way.
            bitmap = BitmapFactory.decodeStream(stream, null, options);

        } catch (Exception e) {
            /*  don't throw an exception here, just ignore the error */
            Log.e("BitmapFactory", "Unable to decode stream: " + e);

        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    /* ignore */
                }
            }
        }

        return bitmap;
    }

    /**
     * Decode a bitmap from resources.
     *
     * @param res     The resources object containing the image data
     * @param resId   The resource id of the image data
     * @param options Decoding options, may be null
     * @return The decoded bitmap, or null if it could not be decoded
     */
    public static Bitmap decodeResource(Resources res, int resId, BitmapFactory.Options options) {

        Bitmap bitmap = null;
        InputStream stream = null;

        try {

            // openRawResource fills the TypedValue with the resource's density, and
            // decodeResourceStream uses it to scale the bitmap for the device density.
            TypedValue value = new TypedValue();
            stream = res.openRawResource(resId, value);
            bitmap = BitmapFactory.decodeResourceStream(res, value, stream, null, options);

        } catch (Exception e) {
            /*  do nothing. If the exception happened on open, bm will be null. */

        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    // Ignore
                }
            }
        }

        // A caller who asked to decode into an existing bitmap through inBitmap gets an exception
        // instead of a silent null. Every other failure returns null.
        if ((bitmap == null) && (options != null) && (options.inBitmap != null)) {
            throw new IllegalArgumentException("Problem decoding into existing bitmap");
        }

        return bitmap;
    }

    /**
     * 图片底部添加时间水印
     *
     * @param src 原图
     */
    public static Bitmap AddTimeWatermark(Bitmap src, Context mContext) {
        int w = src.getWidth();
        int h = src.getHeight();


        Log.i("WaterMask", "原图宽: " + w);
        Log.i("WaterMask", "原图高: " + h);

        // The scaling matches WaterMask: the width is set to the screen width and the height
        // scales by the same factor.
        int width = getScreenWidth(mContext);
        float newWidth = (float) width;
        float newHeight = ((float) h) * (newWidth / w);

        float scaleWidth = newWidth / w;
        float scaleHeight = newHeight / h;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight); // 长和宽放大缩小的比例
        Bitmap resizeBmp = Bitmap.createBitmap(src, 0, 0, w, h, matrix, true);// 产生缩形过的图片


        Bitmap newBmp = Bitmap.createBitmap(resizeBmp.getWidth(), resizeBmp.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(newBmp);
        cv.drawBitmap(resizeBmp, 0, 0, null); // 在 0，0坐标开始画入源图片
        Paint mPaint = new Paint();
        //时间
        SimpleDateFormat formatterTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss EEEE");
        Date date1 = new Date(System.currentTimeMillis());
        String mFormat = formatterTime.format(date1);
        mPaint.setColor(Color.WHITE);
        // The text size is a fixed 30 px and does not grow with the canvas.
        mPaint.setTextSize(30);
        // Text coordinates here come from the resized canvas size. For example, a 1000x1500
        // canvas gives x = 100 and y = 1400.
        cv.drawText(mFormat, resizeBmp.getWidth() * 1 / 10, resizeBmp.getHeight() * 14 / 15, mPaint);


        cv.save();
        cv.restore();
        return newBmp;
    }

    //拍摄时间   拍照地址  拍照人    项目名称
    public static Bitmap AddMessageWatermark(Bitmap src, Context mContext, String address) {
        // Draws three or four lines of text at a left margin of 1/40 of the width. With an
        // address, the rows are user, time, address and project. Without one, the rows are user,
        // time and project.
        int w = src.getWidth();
        int h = src.getHeight();


        Log.i("WaterMask", "原图宽: " + w);
        Log.i("WaterMask", "原图高: " + h);

        int width = getScreenWidth(mContext);
        float newWidth = (float) width;
        float newHeight = ((float) h) * (newWidth / w);

        float scaleWidth = newWidth / w;
        float scaleHeight = newHeight / h;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight); // 长和宽放大缩小的比例
        Bitmap resizeBmp = Bitmap.createBitmap(src, 0, 0, w, h, matrix, true);// 产生缩形过的图片


        Bitmap newBmp = Bitmap.createBitmap(resizeBmp.getWidth(), resizeBmp.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(newBmp);
        cv.drawBitmap(resizeBmp, 0, 0, null); // 在 0，0坐标开始画入源图片
        Paint mPaint = new Paint();
        //时间
        SimpleDateFormat formatterTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date1 = new Date(System.currentTimeMillis());
        String mFormat = formatterTime.format(date1);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(30);
        // The rows are placed at fractions of the height in integer math. On a 1080x1620 canvas, x
        // = 27 and the 21/25 to 24/25 rows land at y = 1360, 1425, 1490 and 1555. Without an
        // address, every row moves down one step, so the project row stays at 24/25.
        if (!TextUtils.isEmpty(address)) {
            // The user name and project name are read from SpUtils under these keys, and an empty
            // string is drawn after the label when a key is missing.
            cv.drawText("拍摄人：" + SpUtils.getInstance(mContext).getString("user_name", ""), resizeBmp.getWidth() * 1 / 40, resizeBmp.getHeight() * 21 / 25, mPaint);
            cv.drawText("拍摄时间：" + mFormat, resizeBmp.getWidth() * 1 / 40, resizeBmp.getHeight() * 22 / 25, mPaint);
            cv.drawText("项目名称：" + SpUtils.getInstance(mContext).getString("project_group_name", ""), resizeBmp.getWidth() * 1 / 40, resizeBmp.getHeight() * 24 / 25, mPaint);
            cv.drawText("拍摄地址：" + address, resizeBmp.getWidth() * 1 / 40, resizeBmp.getHeight() * 23 / 25, mPaint);
        } else {
            cv.drawText("拍摄人：" + SpUtils.getInstance(mContext).getString("user_name", ""), resizeBmp.getWidth() * 1 / 40, resizeBmp.getHeight() * 22 / 25, mPaint);
            cv.drawText("拍摄时间：" + mFormat, resizeBmp.getWidth() * 1 / 40, resizeBmp.getHeight() * 23 / 25, mPaint);
            cv.drawText("项目名称：" + SpUtils.getInstance(mContext).getString("project_group_name", ""), resizeBmp.getWidth() * 1 / 40, resizeBmp.getHeight() * 24 / 25, mPaint);
        }


        cv.save();
        cv.restore();
        return newBmp;
    }

    //获取屏幕宽
    public static int getScreenWidth(Context context) {
        // A Context that is not an Activity makes this cast throw ClassCastException. The width is
        // in pixels for the display's current orientation.
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(localDisplayMetrics);
        return localDisplayMetrics.widthPixels;
    }

    //获取路径中的文件名
    public static String getHtmlName(String value) {
        // Returns the text after the last slash, so "a/b/c.jpg" gives "c.jpg". A value with no
        // slash comes back whole.
        String[] arr = value.split("/");
        return arr[arr.length - 1];
    }

    public static void setMessageCallBack(WaterStainPathCallBack callBack, final String path, final Context mContext, final String address) {
        // The output keeps the source file name under <external storage>/dhyt/file. If that
        // directory is missing, savePNG_After creates it.
        final String name = Environment.getExternalStorageDirectory().getAbsolutePath() + "/dhyt/file" + "/" + getHtmlName(path);
        // Decoding, drawing and encoding all run on this new thread. The callback is invoked on
        // this thread as well, not on the caller's, so UI work inside it must be posted to the
        // main thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                Bitmap bitmap_src = decodeFile(path, null);
                // If decoding fails, the thread ends without invoking the callback, so the caller
                // hears nothing in that case.
                if (bitmap_src == null) {
                    return;
                }
                Bitmap bitmap_wm = AddMessageWatermark(bitmap_src, mContext, address);
                savePNG_After(bitmap_wm, name, true, callBack);
            }
        }).start();
    }

    //添加logo水印后保存图片到固定的地方
    public static void setCallBack(WaterStainPathCallBack callBack, final String path, final Context mContext) {
        // This builds the output path the same way as setMessageCallBack.
        final String name = Environment.getExternalStorageDirectory().getAbsolutePath() + "/dhyt/file" + "/" + getHtmlName(path);
        new Thread(new Runnable() {

            @Override
            public void run() {
                Bitmap bitmap_src = decodeFile(path, null);
                if (bitmap_src == null) {
                    return;
                }
                // The logo is decoded from a drawable resource and then passed to WaterMask along
                // with the photo.
                Bitmap bitmap_wm = decodeResource(mContext.getResources(), R.drawable.login_mail, null);
                Bitmap copy = WaterMask(bitmap_src, bitmap_wm, mContext);
                savePNG_After(copy, name, true, callBack);
            }
        }).start();
    }

    // 保存为PNG，成功后回调保存路径
    public static void savePNG_After(Bitmap bitmap, String name, boolean b, WaterStainPathCallBack callBack) {
        File file = new File(name);
        // mkdirs creates any missing parent folders. If they still cannot be made, the
        // FileOutputStream constructor throws FileNotFoundException, which is printed, and no
        // callback follows.
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect. Any existing file at
            // this path is overwritten. The path is reported only after compress returns true and
            // the stream closes without error.
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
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

    /**
     * These three are created and wired together by initLocation. The client, listener and option
     * stay reachable through these fields after the request starts.
     */
    public AMapLocationClient mLocationClient = null;
    public AMapLocationListener mLocationListener = null;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * When set, this holds the latitude and longitude joined by a comma, for example
     * "31.23,121.47".
     */
    private String clock_location;//打卡坐标位置
    private String clock_location_name;//打卡名字
    private String clock_location_address;//打卡地点名称

    /**
     * Builds a listener that fills the three location fields, then starts a single high-accuracy
     * request that asks for address data. The fields are written later, from the listener, and not
     * before this method returns.
     */
    private void initLocation(Context mContext) {
        //定位监听

        mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation != null) {

                    // An error code of 0 means the fix succeeded. Any other code is logged, and
                    // the fields keep their earlier values.
                    if (aMapLocation.getErrorCode() == 0) {
                        clock_location = aMapLocation.getLatitude() + "," + aMapLocation.getLongitude();
                        //在此处获取地址信息
                        clock_location_name = aMapLocation.getPoiName();
                        clock_location_address = aMapLocation.getAddress();

                    } else {
                        //显示错误信息ErrCode是错误码，errInfo是错误信息
                        Log.e("AmapError", "location Error, ErrCode:"
                                + aMapLocation.getErrorCode() + ", errInfo:"
                                + aMapLocation.getErrorInfo());
                    }
                }
            }
        };

        mLocationClient = new AMapLocationClient(mContext);
        //设置定位监听
        mLocationClient.setLocationListener(mLocationListener);

        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为Hight_Accuracy高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置只定位一次
        mLocationOption.setOnceLocation(true);
        //设置需要显示地址信息
        mLocationOption.setNeedAddress(true);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    public interface WaterStainCallBack {
        void success(boolean isSuccess);
    }

    /**
     * Receives the absolute path of the saved PNG on the worker thread that saved it.
     */
    public interface WaterStainPathCallBack {
        void success(String path);
    }
}
