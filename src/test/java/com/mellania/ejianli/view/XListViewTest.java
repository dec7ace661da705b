/*
 * Checks XListView's refresh and load-more state with a three-item ArrayAdapter and a listener
 * that counts calls to onRefresh and onLoadMore. The tests expect a header at row zero that shifts
 * data to position one, and a footer as the adapter's last item whose click starts load-more. A
 * second start is ignored while one is running, until stopLoadMore or stopRefresh clears the busy
 * state. Load-more also needs setPullLoadEnable(true) and is blocked after setPullLoadFinish,
 * while setPullRefreshEnable(false) blocks refresh.
 */
package com.mellania.ejianli.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XListViewTest {

    private XListView xlv;
    private int refreshCount;
    private int loadMoreCount;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        xlv = new XListView(app);
        xlv.setAdapter(new ArrayAdapter<String>(app, android.R.layout.simple_list_item_1,
                Arrays.asList("a", "b", "c")));
        xlv.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                refreshCount++;
            }

            @Override
            public void onLoadMore() {
                loadMoreCount++;
            }
        });
    }

    /** 尾部 ("查看更多") 是适配器的最后一项 */
    private View footer() {
        ListAdapter adapter = xlv.getAdapter();
        // Each call asks the adapter for a new view of the last item; the tests expect a click on
        // that view to drive load-more.
        return adapter.getView(adapter.getCount() - 1, null, xlv);
    }

    @Test
    public void headerTakesRowZeroSoDataStartsAtPositionOne() {
        ListAdapter adapter = xlv.getAdapter();
        assertEquals(1, xlv.getHeaderViewsCount());
        // getItem(1) is "a", the first data item, so list position p maps to data index p - 1.
        assertEquals("a", adapter.getItem(1));
    }

    @Test
    public void footerClickLoadsMoreOnceUntilStopLoadMore() {
        xlv.setPullLoadEnable(true);

        footer().performClick();
        footer().performClick();
        // The second click comes while loading is still running and is ignored.
        assertEquals(1, loadMoreCount);
        assertTrue(xlv.isLoadingMore());

        xlv.stopLoadMore();
        assertFalse(xlv.isLoadingMore());
        footer().performClick();
        assertEquals(2, loadMoreCount);
    }

    @Test
    public void footerClickDoesNothingWhenLoadMoreIsOffOrFinished() {
        // No setPullLoadEnable call yet, so load-more is expected to be off by default and the
        // click does nothing.
        footer().performClick();
        assertEquals(0, loadMoreCount);

        xlv.setPullLoadEnable(true);
        xlv.setPullLoadFinish();
        footer().performClick();
        assertEquals(0, loadMoreCount);

        // onRefresh-style re-enable clears the finished state
        xlv.setPullLoadEnable(true);
        footer().performClick();
        assertEquals(1, loadMoreCount);
    }

    @Test
    public void startRefreshCallsOnRefreshOnceUntilStopRefresh() {
        xlv.startRefresh();
        xlv.startRefresh();
        // No enabling call was needed here, so pull refresh is expected to be on by default; the
        // second start is ignored while refreshing.
        assertEquals(1, refreshCount);
        assertTrue(xlv.isRefreshing());

        xlv.stopRefresh();
        assertFalse(xlv.isRefreshing());
        xlv.startRefresh();
        assertEquals(2, refreshCount);
    }

    @Test
    public void refreshIsIgnoredWhenPullRefreshIsOff() {
        xlv.setPullRefreshEnable(false);
        xlv.startRefresh();
        assertEquals(0, refreshCount);
        assertFalse(xlv.isRefreshing());
    }
}
