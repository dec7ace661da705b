/*
 * Shows a fragment that only carries the "安全在控" title, and holds SafetyEnvir, a one-field holder
 * for the daily-check backlog count.
 */
package com.mellania.ejianli.ui.jintai.safety;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellania.R;

/**
 * 安全在控 (只有标题的页面). SafetyEnvir 是日常检查的待办数量, 招标页的标签按它显示角标.
 */
public class SafeInControlFragment extends Fragment {

    /** 日常检查待办数量 */
    public static class SafetyEnvir {
        /**
         * Parsed from JSON by field name, so the name must match the server key.
         */
        public int backlog; // 未处理数量
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.safe_title, container, false);
        ((TextView) view.findViewById(R.id.safe_tv_title)).setText("安全在控");
        return view;
    }
}
