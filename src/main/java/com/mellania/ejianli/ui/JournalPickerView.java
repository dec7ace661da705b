/*
 * Wraps the LoopView wheel with a private copy of the option texts, so the listener installed in
 * the constructor can turn a selected index back into its text. setData replaces that copy and
 * hands it to the wheel. Both setSelected overloads move the wheel only through setInitPosition,
 * with an index already checked against the copy.
 */
package com.mellania.ejianli.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.mellania.ejianli.view.wheelView.LoopView;
import com.mellania.ejianli.view.wheelView.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 单列文字滚轮 (省 / 市 / 区选择用): setData 给出选项, setSelected 设初始选中项 (不回调),
 * 用户滚动停稳后回调 onSelectListener.onSelect(选中的文字).
 */
public class JournalPickerView extends LoopView {

    public interface onSelectListener {
        void onSelect(String text);
    }

    private final List<String> data = new ArrayList<String>();
    private onSelectListener selectListener;

    public JournalPickerView(Context context) {
        this(context, null);
    }

    public JournalPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(18);
        // Registered once through super.setListener; the index guard drops callbacks for positions
        // outside the current data, such as any index on an empty list.
        super.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (selectListener != null && index >= 0 && index < data.size()) {
                    selectListener.onSelect(data.get(index));
                }
            }
        });
    }

    public void setData(List<String> list) {
        // Clearing first means a null list empties the wheel instead of keeping the old options.
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        setItems(data);
    }

    /** 选中文字为 text 的一项; 没有这一项时不变 */
    public void setSelected(String text) {
        int index = data.indexOf(text);
        if (index >= 0) {
            setInitPosition(index);
        }
    }

    /** 选中第 index 项 */
    public void setSelected(int index) {
        if (index >= 0 && index < data.size()) {
            setInitPosition(index);
        }
    }

    public void setOnSelectListener(onSelectListener listener) {
        this.selectListener = listener;
    }
}
