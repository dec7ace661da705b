/*
 * Lets the user draw a signature on a SignPadView and saves it as a PNG whose path is returned.
 * The same file also holds the pad view and saveBitmap that the picture marking screen uses. The
 * pad keeps each stroke as a Path in a list and redraws all of them on every invalidate. export
 * renders the strokes into a new bitmap, mapping them back onto the background image's own pixels
 * when a background is set. Finishing checks for strokes, exports, picks a file and then saves;
 * any failure leaves the screen open with a toast.
 */
package com.mellania.ejianli.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mellania.R;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilVar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 签字界面: 用户在白板上手写签名, 点 "完成" 把签名存成 PNG (UtilVar.TEMPLATE_SIGNATURE 目录下),
 * 以 RESULT_OK 返回, extra "path" 为图片的绝对路径. "清除" 重写. 没写就点完成只提示, 不返回.
 */
public class BaseSignatureActivity extends BaseActivity {
    private SignPadView padView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitle(R.layout.base_act_signature);
        setBaseTitle("签名");
        setRight1Text("完成");
        setRight2Text("清除");
        FrameLayout container = (FrameLayout) findViewById(R.id.base_act_sign_container);
        // The pen is black and there is no background, so export yields a pad-sized transparent
        // bitmap, and PNG keeps that transparency.
        padView = new SignPadView(this, Color.BLACK);
        container.addView(padView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onRight1Click() {
        // hasStrokes only checks whether any path exists, so a single tap, which adds a tiny path,
        // counts as signed.
        if (!padView.hasStrokes()) {
            ToastUtils.shortgmsg(context, "请先签名");
            return;
        }
        Bitmap bitmap = padView.export();
        File file = newSignFile();
        if (!saveBitmap(bitmap, file, Bitmap.CompressFormat.PNG, 100)) {
            ToastUtils.shortgmsg(context, "签名保存失败");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("path", file.getAbsolutePath());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onRight2Click() {
        padView.clear();
    }

    /** 签名目录放不下时 (没有外部存储) 改用应用自己的目录 */
    private File newSignFile() {
        String name = "sign_" + System.currentTimeMillis() + ".png";
        File dir = new File(UtilVar.TEMPLATE_SIGNATURE);
        // If UtilVar.TEMPLATE_SIGNATURE is not a directory and cannot be created, the internal
        // "signature" directory is used instead. If that directory is also unusable, opening the
        // stream in saveBitmap throws, and the caller gets false.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            dir = new File(getFilesDir(), "signature");
            dir.mkdirs();
        }
        return new File(dir, name);
    }

    /** 把 bitmap 按 format / quality 写进 file; 写不了时为 false (标注图片 BasePicMarkActivity 也用) */
    static boolean saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // The result is compress's own return value, so an encoder failure gives false just as
            // an IOException does. The stream is closed in finally on every path, and errors on
            // close are ignored.
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 手写板: 记下手指画过的线. 可以垫一张底图 (图片标记用), 底图按比例居中显示,
     * export 时按底图原尺寸输出 "底图 + 笔迹"; 没有底图时输出整个手写板大小的透明底图片.
     */
    static class SignPadView extends View {
        /**
         * This is a stroke-only pen with round joins and caps, so line ends and corners look
         * smooth. Its color and width are set in the constructor.
         */
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        /**
         * Holds every stroke in drawing order, including the one being drawn. Only clear empties
         * it.
         */
        private final List<Path> paths = new ArrayList<Path>();
        /**
         * Holds the stroke being drawn. It is null between gestures, so a MOVE after UP or CANCEL
         * adds nothing.
         */
        private Path current;
        private Bitmap background;
        /**
         * Marks where the background is drawn, in view coordinates. export uses it to map strokes
         * back to image pixels.
         */
        private final RectF backgroundRect = new RectF();

        SignPadView(Context context, int color) {
            super(context);
            paint.setColor(color);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            // The width is 3 dp turned into pixels, for example 6 px at density 2.
            paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        }

        void setBackgroundBitmap(Bitmap bitmap) {
            background = bitmap;
            // requestLayout and invalidate let the rectangle be refit and the new image drawn.
            // onSizeChanged alone would not fire if the view size is unchanged.
            requestLayout();
            invalidate();
        }

        boolean hasStrokes() {
            return !paths.isEmpty();
        }

        void clear() {
            paths.clear();
            current = null;
            invalidate();
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            fitBackground(w, h);
        }

        private void fitBackground(int w, int h) {
            // Before an image is set or before layout there is nothing to fit, and backgroundRect
            // keeps its previous value.
            if (background == null || w == 0 || h == 0) {
                return;
            }
            // The image is fit inside the view and centered. For example, a 1080x1600 view and a
            // 2000x1000 image give scale min(0.54, 1.6)=0.54, so the image is 1080x540 px. The
            // rectangle then runs from (0,530) to (1080,1070).
            float scale = Math.min((float) w / background.getWidth(), (float) h / background.getHeight());
            float bw = background.getWidth() * scale;
            float bh = background.getHeight() * scale;
            backgroundRect.set((w - bw) / 2, (h - bh) / 2, (w + bw) / 2, (h + bh) / 2);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (background != null) {
                // The image is refit on every draw, because the background may be set after the
                // last size change.
                fitBackground(getWidth(), getHeight());
                canvas.drawBitmap(background, null, backgroundRect, bitmapPaint);
            }
            for (Path path : paths) {
                canvas.drawPath(path, paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Stops a scrolling parent from taking the gesture away partway through a
                    // stroke.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    current = new Path();
                    current.moveTo(x, y);
                    // 点一下也留一个点
                    current.lineTo(x + 0.1f, y + 0.1f);
                    paths.add(current);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (current != null) {
                        current.lineTo(x, y);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    current = null;
                    break;
                default:
                    break;
            }
            // Every event redraws all the paths. Returning true claims the whole gesture, so MOVE
            // and UP events keep arriving.
            invalidate();
            return true;
        }

        /** 输出图片: 有底图时为底图原尺寸, 否则为手写板大小 */
        Bitmap export() {
            // Sizes are clamped to at least 1, because Bitmap.createBitmap rejects zero dimensions
            // when the view has not been laid out.
            int w = Math.max(getWidth(), 1);
            int h = Math.max(getHeight(), 1);
            if (background == null) {
                Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                for (Path path : paths) {
                    canvas.drawPath(path, paint);
                }
                return bitmap;
            }
            // The image is refit to the current size so that the rectangle matches the coordinates
            // the strokes were recorded in.
            fitBackground(w, h);
            // The output uses the background's own pixel size, not its on-screen size.
            Bitmap bitmap = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(background, null, new Rect(0, 0, background.getWidth(), background.getHeight()), bitmapPaint);
            // Strokes are shifted to the rectangle's corner and then scaled up to image pixels.
            // With the 2000x1000 image shown 1080 px wide and starting at top 530, scale is about
            // 1.852. A touch at (540,800) becomes (540,270) and then (1000,500), the center of the
            // image.
            float scale = backgroundRect.width() > 0 ? background.getWidth() / backgroundRect.width() : 1f;
            canvas.scale(scale, scale);
            canvas.translate(-backgroundRect.left, -backgroundRect.top);
            // The canvas scale also widens the stroke width, so lines keep the same thickness
            // relative to the image as they had on screen.
            Paint exportPaint = new Paint(paint);
            for (Path path : paths) {
                canvas.drawPath(path, exportPaint);
            }
            return bitmap;
        }
    }
}
