/*
 * Checks BaseListAdapter through a minimal subclass. Count and items are read from the list passed
 * to the constructor, which the adapter keeps by reference, so later changes the caller makes to
 * that list show up at once. A null list yields zero rows, and getView hands over to the
 * subclass's getItemView, passing convertView on so a row can be reused.
 */
package com.mellania.ejianli.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellania.ejianli.adapter.BaseListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseListAdapterTest {

    /** 子类只写 getItemView, 用继承来的 context / list / inflater */
    static class NameAdapter extends BaseListAdapter<String> {
        NameAdapter(Application app, List<String> list) {
            super(app, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            // Reusing convertView when it is already a TextView is what lets getView(1, first,
            // null) return the same object.
            TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
            tv.setText(list.get(position));
            return tv;
        }
    }

    @Test
    public void countAndItemsFollowTheSharedList() {
        List<String> names = new ArrayList<String>(Arrays.asList("张三", "李四"));
        NameAdapter adapter = new NameAdapter(RuntimeEnvironment.getApplication(), names);
        assertEquals(2, adapter.getCount());

        // 调用方改同一个 list 后, 适配器看到的就是新内容
        names.add("王五");
        assertEquals(3, adapter.getCount());
        assertEquals("王五", adapter.getItem(2));
        // The item id is expected to be the position itself, here 2.
        assertEquals(2, adapter.getItemId(2));
    }

    @Test
    public void nullListMeansNoRows() {
        // A null list must not throw; getCount treats it as empty.
        assertEquals(0, new NameAdapter(RuntimeEnvironment.getApplication(), null).getCount());
    }

    @Test
    public void getViewIsTheSubclassItemViewAndReusesConvertView() {
        NameAdapter adapter = new NameAdapter(RuntimeEnvironment.getApplication(), Arrays.asList("甲", "乙"));
        TextView first = (TextView) adapter.getView(0, null, null);
        assertEquals("甲", first.getText().toString());
        // Passing the first view back as convertView must return that same object, now showing the
        // second item.
        TextView second = (TextView) adapter.getView(1, first, null);
        assertSame(first, second);
        assertEquals("乙", second.getText().toString());
    }
}
