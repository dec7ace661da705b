/*
 * Drives LoopView through real measure, layout and touch events under Robolectric. setUp fills it
 * with the 24 labels "1" to "24" (indexes 0 to 23), starts it at index 6 and records every index
 * the listener reports. drag presses on the centre row, moves by dy, lifts, then advances the main
 * looper one second so the scroll settles and the callback fires. The tests expect the initial
 * position to be set silently, a drag up by one row to select the next index, and a drag down past
 * index 0 to wrap to the end.
 */
package com.mellania.ejianli.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.mellania.ejianli.view.wheelView.LoopView;
import com.mellania.ejianli.view.wheelView.OnItemSelectedListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoopViewTest {

    private LoopView loopView;
    private final List<Integer> selected = new ArrayList<Integer>();
    /**
     * One fifth of the measured height; drag distances are given as multiples of it.
     */
    private float itemHeight;

    @Before
    public void setUp() {
        loopView = new LoopView(RuntimeEnvironment.getApplication());
        List<String> hours = new ArrayList<String>();
        for (int i = 1; i <= 24; i++) {
            hours.add("" + i);
        }
        loopView.setItems(hours);
        loopView.setInitPosition(6);
        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                selected.add(index);
            }
        });
        // UNSPECIFIED in both directions lets LoopView choose its own size, and the next line lays
        // it out at exactly that size.
        loopView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        loopView.layout(0, 0, loopView.getMeasuredWidth(), loopView.getMeasuredHeight());
        // 五行可见, 每行等高
        itemHeight = loopView.getMeasuredHeight() / 5f;
    }

    /** 手指从 y 拖到 y + dy 后松开, 等滚轮停稳 */
    private void drag(float dy) {
        long t = SystemClock.uptimeMillis();
        // 2.5 rows down is the middle of the third of five visible rows, the centre row.
        float y = itemHeight * 2.5f;
        loopView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        loopView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, y + dy, 0));
        loopView.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 10, y + dy, 0));
        // One second of simulated time is taken as long enough for the motion and the snap to a
        // row to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void initPositionSelectsWithoutCallback() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(selected.isEmpty());
        assertEquals(6, loopView.getSelectedItem());
    }

    @Test
    public void draggingUpOneRowSelectsTheNextItemWhenItSettles() {
        // 1.2 rows up is expected to snap to a single row, so index 6 becomes 7.
        drag(-itemHeight * 1.2f);
        assertEquals(1, selected.size());
        assertEquals(7, (int) selected.get(0));
        assertEquals(7, loopView.getSelectedItem());
    }

    @Test
    public void draggingDownPastTheFirstItemWrapsToTheEnd() {
        loopView.setInitPosition(0);
        drag(itemHeight * 2f);
        // Starting at 0 and dragging down two rows goes 0 to 23 to 22, so the last reported index
        // is 22.
        assertEquals(22, (int) selected.get(selected.size() - 1));
    }
}
