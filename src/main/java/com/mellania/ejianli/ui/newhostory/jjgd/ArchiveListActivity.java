package com.mellania.ejianli.ui.newhostory.jjgd;

import android.content.Intent;
import android.os.Bundle;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.imp.AddRecodNet;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.ui.jlhl.task.JianweiWebViewActivity;
import com.mellania.ejianli.ui.newhostory.jjgd.adapter.AllArchiveAdapter;
import com.mellania.ejianli.ui.newhostory.jjgd.bean.DigDataListsEntity;
import com.mellania.ejianli.ui.newhostory.jjgd.bean.DigTemplateListsEntity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.view.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 建委归档 - 一个模板下的归档资料 (分页). 模板目录 (NewConstructionCommitteeArchivedActivity) 或选择
 * 工程 (BjArchiveProjectsActivity) 传入 "template" (模板) 和 "template_add_api" (添加资料的页面地址).
 * 必须选工程的模板 (保存的 archive_project_must 为 1) 只列所选工程 (archive_project_id) 的资料.
 * 点一行由 AllArchiveAdapter 打开资料页面; 标题栏右边 "添加" 用 template_add_api 打开添加页面.
 */
public class ArchiveListActivity extends BaseActivity {

    private XListView listView;
    private AllArchiveAdapter adapter;
    private List<DigDataListsEntity.MsgBean.DigDataListsBean> digDataLists = new ArrayList<DigDataListsEntity.MsgBean.DigDataListsBean>();
    private DigTemplateListsEntity.MsgBean.TemplateListsBean template;
    private String template_add_api = "";
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.rep_xlist);
        template = (DigTemplateListsEntity.MsgBean.TemplateListsBean) getIntent().getSerializableExtra("template");
        template_add_api = getIntent().getStringExtra("template_add_api");
        setBaseTitle(template == null ? "归档资料" : template.getName());
        setRight1Text("添加");
        listView = (XListView) findViewById(R.id.rep_xlv_list);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                pageIndex++;
                getData();
            }
        });
        loadStart();
        getData();
    }

    /** 所选工程; 不限工程时为 "-1" */
    private String projectId() {
        if (SpUtils.getInstance(context).getInt("archive_project_must", 0) == 1) {
            return SpUtils.getInstance(context).get("archive_project_id", "-1");
        }
        return "-1";
    }

    private void getData() {
        AddRecodNet net = new AddRecodNet(new MyCallBack<DigDataListsEntity>() {
            @Override
            public void onMySucess(DigDataListsEntity entity) {
                listView.stopRefresh();
                listView.stopLoadMore();
                loadSuccess();
                showData(entity);
            }

            @Override
            public void onMyFail(HttpException error, String msg) {
                listView.stopRefresh();
                listView.stopLoadMore();
                if (pageIndex > 1) {
                    pageIndex--;
                }
                if (adapter == null) {
                    loadNonet();
                }
                ToastUtils.shortgmsg(context, msg);
            }
        });
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", SpUtils.getInstance(context).get("token", null));
        params.addQueryStringParameter("bj_template_id", template == null ? "" : "" + template.getBj_template_id());
        params.addQueryStringParameter("project_id", projectId());
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        net.request(params, ConstantUtils.getDigDataLists, HttpRequest.HttpMethod.GET);
    }

    private void showData(DigDataListsEntity entity) {
        DigDataListsEntity.MsgBean msg = entity.getMsg();
        if (pageIndex == 1) {
            digDataLists.clear();
        }
        if (msg != null && msg.getDigDataLists() != null) {
            digDataLists.addAll(msg.getDigDataLists());
        }
        listView.setPullLoadEnable(msg != null && msg.getCurPage() < msg.getTotalPage());
        if (digDataLists.isEmpty()) {
            loadNoData();
            return;
        }
        // 适配器按引用保存列表, 第一页时建好, 之后只要刷新
        if (adapter == null) {
            adapter = new AllArchiveAdapter(digDataLists, context, msg.getTemplate_detail_api(), template_add_api);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        pageIndex = 1;
        loadStart();
        getData();
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        // 添加一份资料: 同 AllArchiveAdapter 里未归档的一行, 只是还没有 bj_mime_id
        Intent intent = new Intent(context, JianweiWebViewActivity.class);
        String project_id = projectId();
        intent.putExtra("project_id", "-1".equals(project_id) ? "" : project_id);
        intent.putExtra("isAdd", true);
        intent.putExtra("bj_template_id", template == null ? "" : "" + template.getBj_template_id());
        intent.putExtra("template_name", template == null ? "" : template.getName());
        intent.putExtra("url", template_add_api);
        startActivity(intent);
    }
}
