package net.sollavia.layer;

/**
 * 一个手指的触摸点, 由 BIMGLSurfaceView 从 MotionEvent 生成, 交给 YZModelView 的 nativeTouchBegan /
 * nativeTouchMoved / nativeTouchEnded (原生层按字段名读取, 不要改名).
 * 坐标为视图内的像素坐标.
 */
final class UITouch {
    /** 手指编号 (MotionEvent 的 pointer id), 同一手指按下到抬起不变 */
    int id;
    /** 当前位置 */
    float x;
    float y;
    /** 上一次报告的位置 (刚按下时与当前位置相同) */
    float prevX;
    float prevY;
    /** 事件时间 (SystemClock.uptimeMillis 时基, 毫秒) */
    long timestamp;

    UITouch(int id, float x, float y, float prevX, float prevY, long timestamp) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.prevX = prevX;
        this.prevY = prevY;
        this.timestamp = timestamp;
    }
}
