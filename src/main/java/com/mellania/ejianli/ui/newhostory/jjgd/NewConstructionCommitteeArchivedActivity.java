/*
 * Lists the archive templates under one parent id and routes each tap to the next screen. The
 * parent id comes from the intent and defaults to 5. Its templates are fetched by
 * GetDigTemplateListsNet, whose getEntity callback hands the response to showData. Tapping a type
 * 2 entry opens this same activity again with that entry's bj_template_id as the parent, so
 * folders are browsed one level per activity. Other entries go to project selection or straight to
 * the archive list, depending on project_must, and carry the template_add_api from the latest
 * response.
 */
package com.mellania.ejianli.ui.newhostory.jjgd;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.newhostory.BjArchiveProjectsActivity;
import com.mellania.ejianli.ui.newhostory.CanReportBjMimesActivity;
import com.mellania.ejianli.ui.newhostory.jjgd.adapter.CanAddTaskBjTemplatesEntityAdapter;
import com.mellania.ejianli.ui.newhostory.jjgd.bean.DigTemplateListsEntity;
import com.mellania.ejianli.ui.newhostory.jjgd.net.GetDigTemplateListsNet;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.view.BasePopWindow;
import com.mellania.ejianli.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class NewConstructionCommitteeArchivedActivity extends BaseActivity {


    private XListView listView;
    private CanAddTaskBjTemplatesEntityAdapter entityAdapter;
    /**
     * Backing list shared with the adapter; it is refilled in place so the adapter sees new data
     * after notifyDataSetChanged.
     */
    List<DigTemplateListsEntity.MsgBean.TemplateListsBean> templates = new ArrayList<DigTemplateListsEntity.MsgBean.TemplateListsBean>();
    private GetDigTemplateListsNet getDigTemplateListsNet;
    /**
     * 5 is the top-level parent; only at that level does the title bar get the "more" menu icon.
     */
    private int parent_id = 5;
    /**
     * Taken from the most recent response and forwarded to whichever leaf screen a tap opens.
     */
    private String template_add_api = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.new_cca_activity);
        setBaseTitle("模板类型");
        // bindIntent must run before initData, which fetches by parent_id. initView must run
        // before setListerner, which uses listView.
        bindIntent();
        initView();
        setListerner();
        initData();

    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
    }

    @Override
    public void onRight2Click() {
        super.onRight2Click();
        // The right2 icon is only set when parent_id is 5, so this menu is reachable only at the
        // top level.
        showMorePW();
    }

    private void bindIntent() {
        parent_id = getIntent().getIntExtra("parent_id", 5);
        if (parent_id == 5) {
            setRight2ResouceId(R.drawable.more_black);
        }
    }

    private void initData() {

        // The request object is built once and reused, so repeated loads share one callback into
        // showData.
        if (getDigTemplateListsNet == null) {
            getDigTemplateListsNet = new GetDigTemplateListsNet(context) {
                @Override
                public void getEntity(DigTemplateListsEntity entity) {
                    showData(entity);
                }
            };
        }
        getDigTemplateListsNet.net(parent_id);
    }

    private void showData(DigTemplateListsEntity entity) {

        // Updated even when the list below is empty, so taps after an empty reload use the newest
        // api value.
        template_add_api = entity.getMsg().getTemplate_add_api();
        List<DigTemplateListsEntity.MsgBean.TemplateListsBean> list = entity.getMsg().getTemplateLists();

        // On a null or empty list the current templates stay on screen and only a toast is shown.
        if (list != null && !list.isEmpty()) {
            templates.clear();
            templates.addAll(list);

            // The adapter is created on the first non-empty response; later responses only notify
            // it.
            if (entityAdapter == null) {
                entityAdapter = new CanAddTaskBjTemplatesEntityAdapter(context, templates);
                listView.setAdapter(entityAdapter);
            } else {
                entityAdapter.notifyDataSetChanged();
            }
        } else {
            ToastUtils.centermsg(context, "该模板目录下无内容");
        }


    }

    private void setListerner() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // List positions are shifted by one before indexing templates, so list position 1
                // maps to templates[0].
                if (templates.get(position - 1).getType() == 2) {
                    Intent intent = new Intent(context, NewConstructionCommitteeArchivedActivity.class);
                    // Drill-down: an entry with bj_template_id 12 starts a new instance that loads
                    // the templates whose parent is 12.
                    intent.putExtra("parent_id", templates.get(position - 1).getBj_template_id());
                    startActivity(intent);

                } else {
                    DigTemplateListsEntity.MsgBean.TemplateListsBean template = templates.get(position - 1);
                    // project_must is stored in SpUtils before branching, whichever screen
                    // follows.
                    SpUtils.getInstance(context).save("archive_project_must", template.getProject_must());
                    if (template.getProject_must() == 1) {
                        Intent intent_select_floor = new Intent(context, BjArchiveProjectsActivity.class);
                        intent_select_floor.putExtra("template", template);
                        intent_select_floor.putExtra("template_add_api", template_add_api);
                        intent_select_floor.putExtra("project_must", 1);
                        startActivity(intent_select_floor);

                    } else {
                        Intent intent = new Intent(context, ArchiveListActivity.class);
                        intent.putExtra("template", template);
                        intent.putExtra("template_add_api", template_add_api);
                        startActivity(intent);
                    }

                }


            }
        });
    }

    private void initView() {
        listView = (XListView) findViewById(R.id.lv_show);
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);


    }

    /**
     * The three lists are index-aligned: menu entry i uses label i, icon i and listener i, so
     * entries must be added in the same order to each.
     */
    private void showMorePW() {
        List<String> list = new ArrayList<String>();
        List<Integer> iconList = new ArrayList<Integer>();
        List<View.OnClickListener> listenerList = new ArrayList<View.OnClickListener>();
        list.add("建委归档");
        list.add("搜索");
        iconList.add(R.drawable.schedule_plan_list);
        iconList.add(R.drawable.search);

        listenerList.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CanReportBjMimesActivity.class);
                intent.putExtra("floor_name", "");
                // "-2" is used both as the project_id extra and as the saved
                // archive_bj_template_id for this entry.
                intent.putExtra("project_id", "-2");
                SpUtils.getInstance(context).save("archive_bj_template_id", "-2");
                startActivity(intent);

            }
        });
        listenerList.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MenuSearchArchiveActivity.class);

                startActivity(intent);

            }
        });
        BasePopWindow pw = new BasePopWindow(context, list, iconList, listenerList, 3, 0, 0);
        pw.setTextColor(getResources().getColor(R.color.white));

        pw.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_change_pw));
        pw.showPopupWindow(baseLayout.iv_base_right2);

    }


}
