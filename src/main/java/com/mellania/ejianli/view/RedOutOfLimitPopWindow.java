/*
 * Shows a full-screen popup with two actions. Cancel closes it without notifying the subclass.
 * Details reports the fixed value 666 through choseSucceed and then closes it. The layout, the
 * listeners and the window settings are all set up in the constructor.
 */
package com.mellania.ejianli.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mellania.R;
import com.mellania.ejianli.ui.contract.inteface.ChoseCallBack;

/**
 * PopupWindow封装
 */
public abstract class RedOutOfLimitPopWindow extends PopupWindow implements ChoseCallBack {

    private View mContentView;
    private Activity context;
    private LayoutInflater mInflater;

    private ListView listView;


    /**
     * 构造方法
     */
    public RedOutOfLimitPopWindow(Activity context) {
        super(context);
        this.context = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContentView = mInflater.inflate(R.layout.red_out_of_limit_pop, null);
        mContentView.findViewById(R.id.v_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing here skips choseSucceed, so the subclass receives no callback for a
                // cancel.
                dismiss();
            }
        });
        mContentView.findViewById(R.id.v_details).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback fires before dismiss, so the subclass handles 666 while the window
                // is still shown.
                choseSucceed(666);
                dismiss();
            }
        });
        setContentView(mContentView);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        int screenHeight = wm.getDefaultDisplay().getHeight();
        this.setWidth(screenWidth);
        // Both dimensions cover the screen, so the popup's layout fills the whole display.
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        this.setAnimationStyle(R.style.MyPopupWindow);
        // 键盘弹出时挤压布局
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        setListener();
        // The default ColorDrawable has no color, which makes the window background transparent.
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
    }


}
