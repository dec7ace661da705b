/*
 * Provides the first page of the statistics report as a single TextView, inflated from insp_empty
 * and set to the fixed text "交房进度".
 */
package com.mellania.ejianli.ui.house;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellania.R;

/**
 * 统计报表的第一页 (交房进度 / 查询)
 */
public class StatisticalReportFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's host attaches the returned view. The cast
        // requires insp_empty's root to be a TextView.
        TextView view = (TextView) inflater.inflate(R.layout.insp_empty, container, false);
        view.setText("交房进度");
        return view;
    }
}
