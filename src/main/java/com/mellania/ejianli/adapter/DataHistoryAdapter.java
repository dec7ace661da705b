package com.mellania.ejianli.adapter;

import android.content.Context;

import com.mellania.ejianli.bean.DataHistoryInfo;

import java.util.List;

/**
 * 历史资料目录: 每行一个资料名. is_root 为 1 的是资料 (点开是文档), 其余是下一级目录, 行尾带 "›".
 * 第 i 行就是 data.get(i), DataHistoryContent 的点击按同一个下标取数据.
 */
public class DataHistoryAdapter extends FolderRowAdapter<DataHistoryInfo.MsgEntity.DocumentsEntity> {

    public DataHistoryAdapter(Context context, List<DataHistoryInfo.MsgEntity.DocumentsEntity> data) {
        super(context, data);
    }

    @Override
    protected String nameOf(DataHistoryInfo.MsgEntity.DocumentsEntity document) {
        return document.getName();
    }

    /** 目录 (is_root 不是 1) 才有箭头 */
    @Override
    protected boolean isFolder(DataHistoryInfo.MsgEntity.DocumentsEntity document) {
        return document.getIs_root() != 1;
    }
}
