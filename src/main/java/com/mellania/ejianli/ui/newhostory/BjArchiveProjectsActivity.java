/*
 * Lists the current project group's buildings through the inherited list, adapter and getData, and
 * handles a tap in one of two modes fixed in onCreate by whether a "template" extra arrived. With
 * a template, the tapped building is saved as archive_project_id and that template's archive list
 * opens on top. Without one, a whole-project header row is added, and any tap returns id, name and
 * isProject as RESULT_OK and closes this screen.
 */
package com.mellania.ejianli.ui.newhostory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.GetProjectsGroupBy;
import com.mellania.ejianli.ui.BuildingListActivity;
import com.mellania.ejianli.ui.newhostory.jjgd.ArchiveListActivity;
import com.mellania.ejianli.ui.newhostory.jjgd.bean.DigTemplateListsEntity;
import com.mellania.ejianli.utils.SpUtils;

import java.util.List;

/**
 * 建委归档 - 选择工程: 列出当前项目组 (保存的 project_group_id) 的楼.
 * <ul>
 * <li>模板目录 (NewConstructionCommitteeArchivedActivity) 对必须选工程的模板 (project_must 1) 传入
 * "template"、"template_add_api"、"project_must": 选中的楼记为 archive_project_id, 再打开该模板的
 * 归档资料列表 (ArchiveListActivity).</li>
 * <li>资料搜索 (SearchArchiveActivity) 不带参数、等结果: 第一行是整个项目 (保存的 proname);
 * 选中后以 RESULT_OK 返回 "id" (文字)、"name"、"isProject".</li>
 * </ul>
 */
public class BjArchiveProjectsActivity extends BuildingListActivity {

    private ListView lv;
    private DigTemplateListsEntity.MsgBean.TemplateListsBean template;
    private String template_add_api;
    /** 没有模板时 (从搜索来) 第一行是整个项目 */
    private boolean withProjectRow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.rep_list);
        setBaseTitle("选择工程");
        template = (DigTemplateListsEntity.MsgBean.TemplateListsBean) getIntent().getSerializableExtra("template");
        template_add_api = getIntent().getStringExtra("template_add_api");
        // Fixed once here. The header and the click handler both depend on this flag, so they
        // always agree on whether position 0 is the project row.
        withProjectRow = template == null;
        lv = (ListView) findViewById(R.id.rep_lv_list);
        if (withProjectRow) {
            TextView header = (TextView) View.inflate(context, R.layout.rep_item_text, null);
            header.setText(SpUtils.getInstance(context).getString("proname", ""));
            // Added before setAdapter, which ListView required for header views before KitKat.
            lv.addHeaderView(header);
        }
        adapter = new MyAdapter(context, list);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header row: sends the saved project_group_id and proname, each "" if nothing was
                // saved.
                if (withProjectRow && position == 0) {
                    Intent intent = new Intent();
                    intent.putExtra("id", SpUtils.getInstance(context).getString("project_group_id", ""));
                    intent.putExtra("name", SpUtils.getInstance(context).getString("proname", ""));
                    intent.putExtra("isProject", true);
                    setResult(RESULT_OK, intent);
                    finish();
                    return;
                }
                // Positions include the header, so with it position 3 is list index 2; without it,
                // position and index match.
                GetProjectsGroupBy.Building building = list.get(withProjectRow ? position - 1 : position);
                if (template == null) {
                    Intent intent = new Intent();
                    // Made text by concatenation, so the caller always receives a String id.
                    intent.putExtra("id", "" + building.project_id);
                    intent.putExtra("name", building.name);
                    intent.putExtra("isProject", false);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // 归档资料按这个工程列出和添加
                    SpUtils.getInstance(context).save("archive_project_id", "" + building.project_id);
                    Intent intent = new Intent(context, ArchiveListActivity.class);
                    intent.putExtra("template", template);
                    intent.putExtra("template_add_api", template_add_api);
                    // This screen is not finished, so Back returns here to pick another building
                    // for the same template.
                    startActivity(intent);
                }
            }
        });
        getData();
    }

    private class MyAdapter extends BaseListAdapter<GetProjectsGroupBy.Building> {

        public MyAdapter(Context context, List<GetProjectsGroupBy.Building> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            // Only fresh rows are inflated. The cast below relies on rep_item_text having a
            // TextView as its root, as the header also does.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.rep_item_text, null);
            }
            ((TextView) convertView).setText(list.get(position).name);
            return convertView;
        }
    }
}
