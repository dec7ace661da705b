/*
 * Lists the safety-management files of one category for the current project group and unit. The
 * category comes from the pagetype extra and sets both the page title and the type query
 * parameter. The list fetching and display come from SafeListActivity; this class supplies the
 * request, the parsing, the row text and the click action, which opens the file.
 */
package com.mellania.ejianli.ui.jintai.fileview;

import android.os.Bundle;

import com.mellania.ejianli.ui.safemanager.SafeListActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.lidroid.xutils.http.RequestParams;

import java.util.List;

/**
 * 安全管理下各类资料 (组织机构、规章制度、安全教育培训、应急响应、环保、相关方、防汛、消防、其它) 的文件列表.
 * pagetype 区分类别 (由 SafeManagerActivity 传入), 点一行用系统能打开的程序打开该文件.
 */
public class FileViewMainActivity extends SafeListActivity<FileViewMainActivity.FileBean> {

    /**
     * Category code. A missing extra gives 0, which falls to the default title.
     */
    private int pagetype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pagetype = getIntent().getIntExtra("pagetype", 0);
        setBaseTitle(titleOf(pagetype));
        getData();
    }

    /** 各类别的标题 (与 SafeManagerActivity 里各格子的名字一致) */
    private static String titleOf(int pagetype) {
        // Only 3 and 6 to 12 have their own titles. Any other value, for example 0 or 5, shows
        // "其它" but is still sent unchanged as type.
        switch (pagetype) {
            case 3:
                return "安全教育培训";
            case 6:
                return "相关方管理";
            case 7:
                return "组织机构管理";
            case 8:
                return "规章制度";
            case 9:
                return "应急响应管理";
            case 10:
                return "环保管理";
            case 11:
                return "安全防汛管理";
            case 12:
                return "消防安全管理";
            default:
                return "其它";
        }
    }

    @Override
    protected void getData() {
        RequestParams params = new RequestParams();
        // Sent as a decimal string; for example, pagetype 9 gives type=9.
        params.addQueryStringParameter("type", pagetype + "");
        params.addQueryStringParameter("project_group_id", SpUtils.getInstance(context).getString("project_group_id", ""));
        params.addQueryStringParameter("unit_id", SpUtils.getInstance(context).getString("unit_id", ""));
        fetch(ConstantUtils.getSafeManageFiles, params);
    }

    @Override
    protected List<FileBean> parseItems(String msg) {
        FileListBean bean = JsonUtils.ToGson(msg, FileListBean.class);
        // An unparsable body gives null rather than an empty list.
        return bean == null ? null : bean.files;
    }

    @Override
    protected String titleOf(FileBean file) {
        return file.name;
    }

    @Override
    protected String subOf(FileBean file) {
        // insert_time holds seconds and is formatted as a date for the row's second line.
        return TimeTools.parseTime(file.insert_time, TimeTools.ZI_YMD);
    }

    @Override
    protected void onItemClick(FileBean file) {
        // Hands the file's URL and name to openAllFile, which chooses how the file is opened.
        openAllFile(context, file.url, file.name);
    }

    /** 接口 msg 部分 */
    static class FileListBean {
        List<FileBean> files;
    }

    static class FileBean {
        String name; // 文件名
        String url; // 文件地址
        String insert_time; // 上传时间 (秒)
    }
}
