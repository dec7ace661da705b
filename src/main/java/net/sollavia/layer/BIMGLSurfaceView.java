/*
 * Hosts a GLES 2 surface that renders a native BIM model and feeds it touch input. The bound
 * BIMView, reached through a weak reference, supplies the YZModelView. The render thread draws and
 * resizes through it, and the UI thread passes touches to it. Every native call is wrapped in
 * lockRender and unlockRender. m_endEvents is shared between the two threads and guarded by its
 * own monitor. Tap counting uses the down position, time and pointer count recorded for each
 * gesture.
 */
package net.sollavia.layer;

import android.content.Context;
import android.graphics.Point;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * BIM 模型的显示控件 (放在布局里, 交给 new BIMView(context, surfaceView)).
 * <p>
 * 自己就是 Renderer: 渲染线程每帧调 YZModelView.renderOneFrame (在渲染锁里画一帧), 尺寸变化交给
 * nativeResize; 只在 requestRender 时重画 (RENDERMODE_WHEN_DIRTY). 触摸在 UI 线程上转成 UITouch
 * 交给原生层 (持渲染锁), 然后请求重画. queueEndEvent 的任务在下一帧画完之后, 于渲染线程上执行
 * (截屏要读刚画好的像素).
 * 绑定的 BIMView 只弱引用 (BIMView 也只弱引用本控件).
 */
public class BIMGLSurfaceView extends GLSurfaceView implements GLSurfaceView.Renderer {

    /**
     * Starts as an empty reference so modelView() can always call get(), returning null before
     * binding.
     */
    private WeakReference<BIMView> m_bimViewRef = new WeakReference<BIMView>(null);
    private final List<Runnable> m_endEvents = new ArrayList<Runnable>();

    /** 每个手指上一次的位置 (pointer id -> {x, y}) */
    private final SparseArray<float[]> m_lastPos = new SparseArray<float[]>();
    /**
     * Position and time of the gesture's first finger, used by the movement check and by tapCount.
     */
    private float m_downX;
    private float m_downY;
    private long m_downTime;
    private boolean m_moved;
    /**
     * Most fingers down at once in this gesture; more than one rules out a tap.
     */
    private int m_maxPointers;
    /**
     * End time, down position and count of the last accepted tap, compared by the next tap to
     * detect a double tap.
     */
    private long m_lastTapTime;
    private float m_lastTapX;
    private float m_lastTapY;
    private int m_lastTapCount;

    public BIMGLSurfaceView(Context context) {
        super(context);
        init();
    }

    public BIMGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The GLES version must be set before setRenderer, and setRenderMode only works after it,
        // so this order is required.
        setEGLContextClientVersion(2);
        setRenderer(this);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    /** BIMView 绑定 / 解绑 (ref.get() 为 null) 本控件 */
    void bindBIMView(WeakReference<BIMView> ref) {
        m_bimViewRef = ref != null ? ref : new WeakReference<BIMView>(null);
        // Requests a frame so the newly bound model, or the empty view after unbinding, gets
        // drawn.
        requestRender();
    }

    /**
     * 显示区域大小: 已经布局时为控件大小, 否则为屏幕大小.
     */
    Point getDisplaySize() {
        // Width and height are 0 before layout, so the screen size is returned then.
        if (getWidth() > 0 && getHeight() > 0) {
            return new Point(getWidth(), getHeight());
        }
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    /**
     * 下一帧画完后在渲染线程上执行 r (需要 GL 上下文的操作, 如读像素).
     */
    void queueEndEvent(Runnable r) {
        if (r == null) {
            return;
        }
        synchronized (m_endEvents) {
            m_endEvents.add(r);
        }
        // Under RENDERMODE_WHEN_DIRTY no frame comes on its own, so one is requested to run the
        // queued task.
        requestRender();
    }

    private YZModelView modelView() {
        BIMView view = m_bimViewRef.get();
        return view != null ? view.getModelView() : null;
    }

    // ----------------------------------------------------------------------------- Renderer

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        requestRender();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        YZModelView modelView = modelView();
        if (modelView != null) {
            modelView.lockRender();
            modelView.nativeResize(width, height);
            modelView.unlockRender();
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        YZModelView modelView = modelView();
        if (modelView != null) {
            modelView.renderOneFrame();
        }
        List<Runnable> events;
        // The queue is copied and cleared under the lock and then run outside it. The UI thread is
        // not blocked while tasks run, and tasks queued during the run wait for the next frame.
        // Tasks run even with no model bound.
        synchronized (m_endEvents) {
            if (m_endEvents.isEmpty()) {
                return;
            }
            events = new ArrayList<Runnable>(m_endEvents);
            m_endEvents.clear();
        }
        for (Runnable r : events) {
            r.run();
        }
    }

    // ----------------------------------------------------------------------------- 触摸

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        YZModelView modelView = modelView();
        // With no model, or with rendering disabled, the plain view handling applies.
        if (modelView == null || !modelView.renderEnabled()) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        int index = event.getActionIndex();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                // A first finger starts a new gesture, so positions and tap state from the
                // previous one are reset.
                if (action == MotionEvent.ACTION_DOWN) {
                    m_lastPos.clear();
                    m_downX = event.getX(index);
                    m_downY = event.getY(index);
                    m_downTime = event.getEventTime();
                    m_moved = false;
                    m_maxPointers = 0;
                }
                m_maxPointers = Math.max(m_maxPointers, event.getPointerCount());
                // Only the finger that just went down is reported as beginning.
                UITouch[] touches = new UITouch[]{touch(event, index)};
                modelView.lockRender();
                modelView.nativeTouchBegan(touches, touches.length);
                modelView.unlockRender();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                UITouch[] touches = new UITouch[event.getPointerCount()];
                for (int i = 0; i < touches.length; i++) {
                    touches[i] = touch(event, i);
                }
                // Only the first pointer is measured against the down point. Example: with slop 16
                // and a down at x 100, a move to x 117 marks the gesture as moved.
                if (Math.abs(event.getX(0) - m_downX) > slop || Math.abs(event.getY(0) - m_downY) > slop) {
                    m_moved = true;
                }
                modelView.lockRender();
                modelView.nativeTouchMoved(touches);
                modelView.unlockRender();
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP: {
                int tapCount = 0;
                // Taps are counted only when the last finger lifts; a finger lifting while others
                // stay reports 0.
                if (action == MotionEvent.ACTION_UP) {
                    tapCount = tapCount(event);
                }
                UITouch[] touches = new UITouch[]{touch(event, index)};
                // Drops the lifted id so a later finger reusing it starts without a stale last
                // position.
                m_lastPos.remove(event.getPointerId(index));
                modelView.lockRender();
                modelView.nativeTouchEnded(touches, touches.length, tapCount);
                modelView.unlockRender();
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                // Cancel ends every finger still down, with a tap count of 0.
                UITouch[] touches = new UITouch[event.getPointerCount()];
                for (int i = 0; i < touches.length; i++) {
                    touches[i] = touch(event, i);
                }
                m_lastPos.clear();
                modelView.lockRender();
                modelView.nativeTouchEnded(touches, touches.length, 0);
                modelView.unlockRender();
                break;
            }
            default:
                break;
        }
        return true;
    }

    /** 第 index 个手指的 UITouch, 并记下它的位置作为下一次的上一位置 */
    private UITouch touch(MotionEvent event, int index) {
        int id = event.getPointerId(index);
        float x = event.getX(index);
        float y = event.getY(index);
        float[] last = m_lastPos.get(id);
        // On a finger's first event the last position equals the current one, so its first
        // movement delta is zero.
        UITouch t = new UITouch(id, x, y, last != null ? last[0] : x, last != null ? last[1] : y, event.getEventTime());
        m_lastPos.put(id, new float[]{x, y});
        return t;
    }

    /**
     * 手指全部抬起时的点击次数: 单指、没移动、没超过长按时间为一次点击 (1), 紧接着上一次点击
     * (双击间隔内、位置相近) 为 2; 否则 0.
     */
    private int tapCount(MotionEvent event) {
        // Example: a quick first tap returns 1. A second tap that goes down within the double-tap
        // timeout of the first's end, and within the slop, returns 2. A third tap then returns 1
        // again, because the stored count is 2. A moved, multi-finger or long touch returns 0 and
        // breaks the chain.
        if (m_moved || m_maxPointers > 1
                || event.getEventTime() - m_downTime > ViewConfiguration.getLongPressTimeout()) {
            m_lastTapCount = 0;
            return 0;
        }
        int slop = ViewConfiguration.get(getContext()).getScaledDoubleTapSlop();
        int count = 1;
        if (m_lastTapCount == 1
                && m_downTime - m_lastTapTime <= ViewConfiguration.getDoubleTapTimeout()
                && Math.abs(m_downX - m_lastTapX) <= slop && Math.abs(m_downY - m_lastTapY) <= slop) {
            count = 2;
        }
        m_lastTapCount = count;
        // Stores this tap's end time; the next tap's down time is measured against it.
        m_lastTapTime = event.getEventTime();
        m_lastTapX = m_downX;
        m_lastTapY = m_downY;
        return count;
    }
}
