package com.mellania.ejianli.ui.newhostory;

import android.os.Bundle;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.imp.AddRecodNet;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.ui.newhostory.jjgd.adapter.AllArchiveAdapter;
import com.mellania.ejianli.ui.newhostory.jjgd.bean.DigDataListsEntity;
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
 * 建委归档 - 可以上报建委的资料 (分页). 模板目录的 "建委归档" 菜单传入 "floor_name" ("") 和
 * "project_id" ("-2", 同时存为 archive_bj_template_id), 表示不分工程、不分模板.
 * 点一行由 AllArchiveAdapter 打开资料页面.
 */
public class CanReportBjMimesActivity extends BaseActivity {

    private XListView listView;
    private AllArchiveAdapter adapter;
    private List<DigDataListsEntity.MsgBean.DigDataListsBean> digDataLists = new ArrayList<DigDataListsEntity.MsgBean.DigDataListsBean>();
    private String floor_name;
    private String project_id;
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.rep_xlist);
        setBaseTitle("建委归档");
        floor_name = getIntent().getStringExtra("floor_name");
        project_id = getIntent().getStringExtra("project_id");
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
        params.addQueryStringParameter("project_id", project_id);
        params.addQueryStringParameter("bj_template_id", SpUtils.getInstance(context).get("archive_bj_template_id", "-2"));
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        net.request(params, ConstantUtils.getCanReportBjMimes, HttpRequest.HttpMethod.GET);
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
        if (adapter == null) {
            adapter = new AllArchiveAdapter(digDataLists, context, msg.getTemplate_detail_api(), "");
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
}
