/*
 * Lists one template's archive material through ArchivePagesActivity, which does the paging. This
 * class adds the template id and the chosen project to each query and adds a title-bar action for
 * new material. The project filter comes from saved preferences, not extras, and is read again on
 * every request and on every add.
 */
package com.mellania.ejianli.ui.newhostory.jjgd;

import android.content.Intent;
import android.os.Bundle;

import com.mellania.ejianli.ui.jlhl.task.JianweiWebViewActivity;
import com.mellania.ejianli.ui.newhostory.jjgd.bean.DigTemplateListsEntity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.lidroid.xutils.http.RequestParams;

/**
 * 建委归档 - 一个模板下的归档资料 (分页). 模板目录 (NewConstructionCommitteeArchivedActivity) 或选择
 * 工程 (BjArchiveProjectsActivity) 传入 "template" (模板) 和 "template_add_api" (添加资料的页面地址).
 * 必须选工程的模板 (保存的 archive_project_must 为 1) 只列所选工程 (archive_project_id) 的资料.
 * 点一行由 AllArchiveAdapter 打开资料页面; 标题栏右边 "添加" 用 template_add_api 打开添加页面.
 */
public class ArchiveListActivity extends ArchivePagesActivity {

    private DigTemplateListsEntity.MsgBean.TemplateListsBean template;
    private String template_add_api = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        template = (DigTemplateListsEntity.MsgBean.TemplateListsBean) getIntent().getSerializableExtra("template");
        template_add_api = getIntent().getStringExtra("template_add_api");
        setBaseTitle(template == null ? "归档资料" : template.getName());
        setRight1Text("添加");
        // Runs after template is read, because the first request uses it in addQueryParams.
        loadFirstPage();
    }

    /** 所选工程; 不限工程时为 "-1" */
    private String projectId() {
        // Only project_must 1 applies the saved building. If archive_project_id was never saved,
        // the result is still "-1".
        if (SpUtils.getInstance(context).getInt("archive_project_must", 0) == 1) {
            return SpUtils.getInstance(context).get("archive_project_id", "-1");
        }
        return "-1";
    }

    @Override
    protected String url() {
        return ConstantUtils.getDigDataLists;
    }

    @Override
    protected void addQueryParams(RequestParams params) {
        // A missing template sends an empty bj_template_id; an int id such as 12 is sent as "12".
        params.addQueryStringParameter("bj_template_id", template == null ? "" : "" + template.getBj_template_id());
        params.addQueryStringParameter("project_id", projectId());
    }

    @Override
    protected String templateAddApi() {
        return template_add_api;
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        // 添加一份资料: 同 AllArchiveAdapter 里未归档的一行, 只是还没有 bj_mime_id
        Intent intent = new Intent(context, JianweiWebViewActivity.class);
        String project_id = projectId();
        // The "-1" used in queries is not passed on; the add page gets "" instead.
        intent.putExtra("project_id", "-1".equals(project_id) ? "" : project_id);
        intent.putExtra("isAdd", true);
        intent.putExtra("bj_template_id", template == null ? "" : "" + template.getBj_template_id());
        intent.putExtra("template_name", template == null ? "" : template.getName());
        // May be null if the extra was missing, because onCreate overwrites the "" default with
        // getStringExtra.
        intent.putExtra("url", template_add_api);
        startActivity(intent);
    }
}
