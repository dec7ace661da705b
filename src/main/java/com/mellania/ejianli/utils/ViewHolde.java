/*
 * Caches a list row's child views in a SparseArray stored as the row's tag, so repeated lookups by
 * id skip findViewById.
 */
package com.mellania.ejianli.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表条目里的控件缓存: 第一次按 id 查找, 之后从条目的 tag 里直接取.
 */
public class ViewHolde {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View convertView, int id) {
        SparseArray<View> holder;
        Object tag = convertView.getTag();
        // A tag of any other type is overwritten, so rows that use this helper cannot keep their
        // own tag.
        if (tag instanceof SparseArray) {
            holder = (SparseArray<View>) tag;
        } else {
            holder = new SparseArray<View>();
            convertView.setTag(holder);
        }
        View child = holder.get(id);
        // A null result from findViewById is stored but still reads as missing, so the search runs
        // again next time.
        if (child == null) {
            child = convertView.findViewById(id);
            holder.put(id, child);
        }
        return (T) child;
    }
}
