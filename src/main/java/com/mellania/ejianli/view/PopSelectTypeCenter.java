/*
 * Shows a full-width popup listing strings through ShowTvAdapterCenter and reports the user's
 * choice to the subclass through choseSucceed. Tapping an item passes its position, while the
 * extra button passes -1. Either path then dismisses the window. The list adapter, the listeners
 * and the window settings are all wired up in the constructor.
 */
package com.mellania.ejianli.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mellania.R;
import com.mellania.ejianli.adapter.ShowTvAdapterCenter;
import com.mellania.ejianli.ui.contract.inteface.ChoseCallBack;

import java.util.List;

/**
 * PopupWindow封装
 */
public abstract class PopSelectTypeCenter extends PopupWindow implements ChoseCallBack {

    private View mContentView;
    private Activity context;
    private ListView listView;
    private LayoutInflater mInflater;


    /**
     * 构造方法
     */
    public PopSelectTypeCenter(Activity context, List<String> adapter) {
        super(context);
        this.context = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContentView = mInflater.inflate(R.layout.select_type_pop_center, null);
        listView = (ListView) mContentView.findViewById(R.id.lv);
        mContentView.findViewById(R.id.bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The callback runs before dismiss, so the subclass sees the -1 while the window
                // is still showing.
                choseSucceed(-1);
                dismiss();
            }
        });
        // The displayed rows come from the strings given to the constructor, in that order.
        listView.setAdapter(new ShowTvAdapterCenter(context, adapter));
        setContentView(mContentView);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        int screenHeight = wm.getDefaultDisplay().getHeight();
        this.setWidth(screenWidth);
        // The window spans the screen width but is only as tall as its list and button need.
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setAnimationStyle(R.style.MyPopupWindow);
        // 键盘弹出时挤压布局
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        setListener();
        // A ColorDrawable created with no color is transparent.
        ColorDrawable dw = new ColorDrawable();
        this.setBackgroundDrawable(dw);
        this.setFocusable(true);
        //当点击屏幕其他地方时是否消失
        this.setOutsideTouchable(false);


    }

    /**
     * 设置监听器
     */
    private void setListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position maps directly to the index in the list passed to the
                // constructor.
                choseSucceed(position);
                dismiss();
            }
        });

    }


}
