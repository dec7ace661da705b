/*
 * Compares how MyListView and MyGridView measure with how a plain ListView does when the parent
 * offers only an AT_MOST height of 100 pixels. FixedRows supplies ROWS views of ROW_HEIGHT pixels
 * each, and measuredHeight removes dividers and padding, so the expected total is exactly 10 * 50
 * = 500. The custom views must report that full height despite the limit, while the plain ListView
 * stays at 100.
 */
package com.mellania.ejianli.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyListViewTest {

    private static final int ROWS = 10;
    private static final int ROW_HEIGHT = 50;

    /** ROWS 行, 每行高 ROW_HEIGHT 像素 */
    static class FixedRows extends BaseAdapter {
        private final Context context;

        FixedRows(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return ROWS;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView != null ? convertView : new View(context);
            // Fixed-height AbsListView.LayoutParams make every row measure to exactly ROW_HEIGHT,
            // which the 500-pixel totals depend on.
            v.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ROW_HEIGHT));
            return v;
        }
    }

    private static int measuredHeight(ListView lv) {
        // Zero divider height and zero padding keep everything but the rows out of the measured
        // height.
        lv.setDividerHeight(0);
        lv.setPadding(0, 0, 0, 0);
        lv.setAdapter(new FixedRows(lv.getContext()));
        // 外面 (如 ScrollView 里的布局) 只给 100 像素
        lv.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST));
        return lv.getMeasuredHeight();
    }

    @Test
    public void myListViewMeasuresAllRowsWhateverHeightItIsOffered() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(ROWS * ROW_HEIGHT, measuredHeight(new MyListView(app)));
        // 普通 ListView 被限制在给它的高度里
        assertEquals(100, measuredHeight(new ListView(app)));
    }

    @Test
    public void myGridViewAlsoExpandsToAllRows() {
        Application app = RuntimeEnvironment.getApplication();
        MyGridView gv = new MyGridView(app);
        // One column makes each adapter item its own grid row, so ten items give ten rows of 50
        // pixels; padding and spacing are zeroed for the same reason as in measuredHeight.
        gv.setNumColumns(1);
        gv.setPadding(0, 0, 0, 0);
        gv.setVerticalSpacing(0);
        gv.setAdapter(new FixedRows(app));
        gv.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST));
        assertEquals(ROWS * ROW_HEIGHT, gv.getMeasuredHeight());
    }
}
