// Stand-in for the AMap 2-D map SDK, which can't be had here: makes marker images: a
// plain red pin, or a picture of a view.
package com.amap.api.maps2d.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    /** A red pin, 40 x 56 px, its point at the middle of the bottom edge. */
    public static BitmapDescriptor defaultMarker() {
        Bitmap bitmap = Bitmap.createBitmap(40, 56, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(0xE5, 0x39, 0x35));
        Path pin = new Path();
        pin.moveTo(4, 22);
        pin.lineTo(20, 56);
        pin.lineTo(36, 22);
        pin.close();
        canvas.drawPath(pin, paint);
        canvas.drawCircle(20, 20, 18, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(20, 20, 7, paint);
        return new BitmapDescriptor(bitmap);
    }

    /** A picture of the view, measured at its wanted size. */
    public static BitmapDescriptor fromView(View view) {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(unspecified, unspecified);
        int w = Math.max(1, view.getMeasuredWidth());
        int h = Math.max(1, view.getMeasuredHeight());
        view.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return new BitmapDescriptor(bitmap);
    }
}
