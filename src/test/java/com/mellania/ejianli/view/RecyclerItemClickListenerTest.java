/*
 * Lays out a RecyclerView of five 100-pixel rows in a 400 by 500 area and feeds a tap directly to
 * RecyclerItemClickListener.onInterceptTouchEvent, without adding the listener to the view. The
 * test expects the tap to be reported once, with the position of the row under the touch point. It
 * also expects both the down and the up event to return false, so the listener never takes the
 * touch stream from the RecyclerView.
 */
package com.mellania.ejianli.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecyclerItemClickListenerTest {

    private static final int ROW_HEIGHT = 100;

    static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = new View(parent.getContext());
            v.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ROW_HEIGHT));
            // ViewHolder is abstract, so an empty anonymous subclass is enough to wrap the row
            // view.
            return new RecyclerView.ViewHolder(v) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            // Five rows of 100 pixels fill the 500-pixel height exactly, so every row is laid out
            // and can be hit.
            return 5;
        }
    }

    @Test
    public void tapOnARowReportsThatRowsPositionWithoutConsumingTheTouch() {
        Application app = RuntimeEnvironment.getApplication();
        RecyclerView rv = new RecyclerView(app);
        rv.setLayoutManager(new LinearLayoutManager(app));
        rv.setAdapter(new Rows());
        rv.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        // Layout must come before the tap so the rows have positions the listener can find under
        // the touch point.
        rv.layout(0, 0, 400, 500);

        final List<Integer> clicked = new ArrayList<Integer>();
        RecyclerItemClickListener listener = new RecyclerItemClickListener(app,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        clicked.add(position);
                    }

                    @Override
                    public void onLongClick(View itemView, int position) {
                    }
                });

        long t = SystemClock.uptimeMillis();
        float y = ROW_HEIGHT * 2 + ROW_HEIGHT / 2f; // 第 3 行 (position 2) 的中间
        // A down and an up at the same point 50 ms apart make the tap; the events go to the
        // listener directly rather than through dispatchTouchEvent.
        boolean downTaken = listener.onInterceptTouchEvent(rv, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        boolean upTaken = listener.onInterceptTouchEvent(rv, MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, y, 0));

        assertEquals(1, clicked.size());
        // y = 250 falls inside the third row (200 to 300), hence position 2.
        assertEquals(2, (int) clicked.get(0));
        assertFalse(downTaken);
        assertFalse(upTaken);
    }
}
