/*
 * Pages through archive material that can be reported, leaving loading and paging to
 * ArchivePagesActivity. It supplies only the endpoint and two query parameters: the project_id
 * extra and the saved archive_bj_template_id, which defaults to "-2".
 */
package com.mellania.ejianli.ui.newhostory;

import android.os.Bundle;

import com.mellania.ejianli.ui.newhostory.jjgd.ArchivePagesActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.lidroid.xutils.http.RequestParams;

/**
 * 建委归档 - 可以上报建委的资料 (分页). 模板目录的 "建委归档" 菜单传入 "floor_name" ("") 和
 * "project_id" ("-2", 同时存为 archive_bj_template_id), 表示不分工程、不分模板.
 * 点一行由 AllArchiveAdapter 打开资料页面.
 */
public class CanReportBjMimesActivity extends ArchivePagesActivity {

    private String project_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseTitle("建委归档");
        project_id = getIntent().getStringExtra("project_id");
        // Runs after project_id is read, because the first request reads it through
        // addQueryParams.
        loadFirstPage();
    }

    @Override
    protected String url() {
        return ConstantUtils.getCanReportBjMimes;
    }

    @Override
    protected void addQueryParams(RequestParams params) {
        params.addQueryStringParameter("project_id", project_id);
        params.addQueryStringParameter("bj_template_id", SpUtils.getInstance(context).get("archive_bj_template_id", "-2"));
    }

    @Override
    protected String templateAddApi() {
        // No add-page address is given to AllArchiveAdapter for this list.
        return "";
    }
}
