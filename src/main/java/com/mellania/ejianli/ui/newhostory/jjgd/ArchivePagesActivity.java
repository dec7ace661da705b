/*
 * Provides the shared paging engine for archive material lists. onCreate builds the
 * pull-to-refresh XListView, and the subclass calls loadFirstPage once its own fields are set.
 * Every request goes through getData, which takes the endpoint and query parameters from the
 * subclass and appends pageIndex. pageIndex links the listener, the request and the result: it is
 * moved before a request and moved back on failure. Each successful page goes to showData, which
 * resets or appends the shared list and switches load-more on or off.
 */
package com.mellania.ejianli.ui.newhostory.jjgd;

import android.os.Bundle;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.imp.AddRecodNet;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.ui.newhostory.jjgd.adapter.AllArchiveAdapter;
import com.mellania.ejianli.ui.newhostory.jjgd.bean.DigDataListsEntity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.view.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 建委归档资料的分页列表共用 (ArchiveListActivity、CanReportBjMimesActivity): rep_xlist 的 XListView,
 * 下拉刷新回到第一页, 还有下一页时可上拉加载; 点一行由 AllArchiveAdapter 打开资料页面.
 * 子类给出接口 (url)、查询参数 (addQueryParams, 页码由这里加在最后) 和添加资料的页面地址, 在 onCreate
 * 设好标题后调用 loadFirstPage. 取数失败时退回原来的页码, 还没有列表时显示 "重新加载".
 */
public abstract class ArchivePagesActivity extends BaseActivity {

    private XListView listView;
    private AllArchiveAdapter adapter;
    private List<DigDataListsEntity.MsgBean.DigDataListsBean> digDataLists = new ArrayList<DigDataListsEntity.MsgBean.DigDataListsBean>();
    /**
     * 1-based page to request. Load-more raises it before the request, and a failed request lowers
     * it again.
     */
    private int pageIndex = 1;

    /** 资料列表的接口 */
    protected abstract String url();

    /** 页码之外的查询参数 */
    protected abstract void addQueryParams(RequestParams params);

    /** 交给 AllArchiveAdapter 的添加资料页面地址 */
    protected abstract String templateAddApi();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.rep_xlist);
        listView = (XListView) findViewById(R.id.rep_xlv_list);
        listView.setPullRefreshEnable(true);
        // Starts off; showData turns it on only when the server reports more pages.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                // If page 3 then fails, onMyFail drops pageIndex back to 2, so the next pull asks
                // for page 3 again.
                pageIndex++;
                getData();
            }
        });
    }

    /** 显示加载中并取第一页 */
    protected void loadFirstPage() {
        // Resetting to 1 makes showData clear the list instead of appending.
        pageIndex = 1;
        loadStart();
        getData();
    }

    private void getData() {
        AddRecodNet net = new AddRecodNet(new MyCallBack<DigDataListsEntity>() {
            @Override
            public void onMySucess(DigDataListsEntity entity) {
                // Both stops are called because which gesture started the request is not recorded.
                listView.stopRefresh();
                listView.stopLoadMore();
                loadSuccess();
                showData(entity);
            }

            @Override
            public void onMyFail(HttpException error, String msg) {
                listView.stopRefresh();
                listView.stopLoadMore();
                // Page 1 is never lowered, so a failed refresh stays at 1.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                // The adapter exists only after a non-empty page. The reload view therefore
                // appears only while nothing has been shown; after that, a failure keeps the
                // current rows and only toasts.
                if (adapter == null) {
                    loadNonet();
                }
                ToastUtils.shortgmsg(context, msg);
            }
        });
        RequestParams params = new RequestParams();
        // The saved token goes into the Authorization header; null is the default when no token
        // was saved.
        params.addHeader("Authorization", SpUtils.getInstance(context).get("token", null));
        addQueryParams(params);
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        net.request(params, url(), HttpRequest.HttpMethod.GET);
    }

    private void showData(DigDataListsEntity entity) {
        DigDataListsEntity.MsgBean msg = entity.getMsg();
        // A first page replaces the rows; later pages append to them.
        if (pageIndex == 1) {
            digDataLists.clear();
        }
        if (msg != null && msg.getDigDataLists() != null) {
            digDataLists.addAll(msg.getDigDataLists());
        }
        // For example, curPage 2 of totalPage 3 keeps load-more on, while 3 of 3 or a null msg
        // turns it off.
        listView.setPullLoadEnable(msg != null && msg.getCurPage() < msg.getTotalPage());
        // Runs after the load-more flag is set, so an empty result still leaves load-more
        // correctly off.
        if (digDataLists.isEmpty()) {
            loadNoData();
            return;
        }
        // 适配器按引用保存列表, 第一页时建好, 之后只要刷新
        if (adapter == null) {
            // template_detail_api is taken from the page that first fills the list; later pages
            // reuse the adapter built with it.
            adapter = new AllArchiveAdapter(digDataLists, context, msg.getTemplate_detail_api(), templateAddApi());
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Reload from the no-network view restarts at page 1 and shows the loading view.
        loadFirstPage();
    }
}
