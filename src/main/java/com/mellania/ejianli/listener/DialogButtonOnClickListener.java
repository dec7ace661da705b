package com.mellania.ejianli.listener;

import android.view.View;

/**
 * 对话框按钮的点击 (Util.showDialog 等). v 为被点的按钮.
 */
public interface DialogButtonOnClickListener {

    void onClick(View v);
}
