/*
 * Provides rows for the archive template catalogue. FolderRowAdapter draws each row and asks this
 * class only for a template's name and whether it is a folder.
 */
package com.mellania.ejianli.ui.newhostory.jjgd.adapter;

import android.content.Context;

import com.mellania.ejianli.adapter.FolderRowAdapter;
import com.mellania.ejianli.ui.newhostory.jjgd.bean.DigTemplateListsEntity;

import java.util.List;

/**
 * 归档模板目录: 每行一个模板名; type 为 2 的是下一级目录, 行尾带 "›".
 * 列表按引用保存, 页面 clear / addAll 后 notifyDataSetChanged 即可.
 */
public class CanAddTaskBjTemplatesEntityAdapter extends FolderRowAdapter<DigTemplateListsEntity.MsgBean.TemplateListsBean> {

    public CanAddTaskBjTemplatesEntityAdapter(Context context, List<DigTemplateListsEntity.MsgBean.TemplateListsBean> templates) {
        super(context, templates);
    }

    @Override
    protected String nameOf(DigTemplateListsEntity.MsgBean.TemplateListsBean template) {
        return template.getName();
    }

    @Override
    protected boolean isFolder(DigTemplateListsEntity.MsgBean.TemplateListsBean template) {
        // Only type 2 marks a folder; any other value, 0 included, is drawn as a plain template.
        return template.getType() == 2;
    }
}
