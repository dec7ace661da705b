/*
 * Runs paged list screens for the tender module; subclasses supply the endpoint, extra query
 * parameters, response parsing, row binding and click handling. getData sends a GET with the
 * stored token, pageIndex and pageSize, and its callback either replaces the list (page 1) or
 * appends to it. The scroll listener asks for the next page from lastPage's page numbers, and the
 * loading flag keeps one request in flight at a time. pageIndex, loading, lastPage and items are
 * shared by the listeners and the request callbacks.
 */
package com.mellania.ejianli.ui.engineeringrecruitment;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.TenderItemAdapter;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 招标模块的分页列表共用 (工程公告、招标 / 询价搜索结果): tender_list 的 ListView, 每行 tender_item_text
 * (标题、说明、时间, 由 bindRow 填). 每页 20 条, 第一页显示加载状态, 滑到底部且还有下一页时取下一页;
 * 点一行交给 onItemClick. 子类在 onCreate 设好标题后调用 getData.
 */
public abstract class TenderPagedListActivity<T> extends BaseActivity {

    /** 一页的回答: 这一页的行和页码 */
    protected static class Page<T> {
        /**
         * On page 1 this list itself becomes the activity's items, and later pages are added to
         * that same list.
         */
        final List<T> items;
        final int curPage;
        final int totalPage;

        public Page(List<T> items, int curPage, int totalPage) {
            this.items = items;
            this.curPage = curPage;
            this.totalPage = totalPage;
        }
    }

    private ListView lv_tender;
    /**
     * One-based page number. Page 1 is special: it shows the full-screen load states and replaces
     * the list rather than appending.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Set at the start of getData and cleared in both callbacks, so scroll events during a request
     * do not start another one.
     */
    private boolean loading = false;
    /** 最近一页的回答, 决定还有没有下一页 */
    private Page<T> lastPage;
    /**
     * Indexed by ListView position in the click handler, so it must stay in the same order as the
     * adapter's rows.
     */
    private List<T> items = new ArrayList<T>();
    private TenderItemAdapter<T> adapter;

    /** 列表的接口 */
    protected abstract String url();

    /** 页码之外的查询参数 (加在页码之后) */
    protected abstract void addQueryParams(RequestParams params);

    /** 从 errcode 200 的 msg 取出一页; 解析不了时为 null */
    protected abstract Page<T> parsePage(String msg);

    /** 填一行的标题、说明和时间 */
    protected abstract void bindRow(T item, TextView tv_title, TextView tv_desc, TextView tv_time);

    /** 这一行在列表里的值 (getItemAtPosition), 如标题 */
    protected abstract Object labelOf(T item);

    /** 点了一行 */
    protected abstract void onItemClick(T item);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.tender_list);
        lv_tender = (ListView) findViewById(R.id.tender_lv);
        lv_tender.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TenderPagedListActivity.this.onItemClick(items.get(position));
            }
        });
        // 滑到底部且还有下一页时加载下一页
        lv_tender.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: 20 rows, the first visible row 12 and 8 visible gives 12 + 8 >= 20;
                // with curPage 1 of totalPage 3 this loads page 2. totalItemCount > 0 keeps it
                // from firing before the first page has arrived.
                if (!loading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                        && lastPage != null && lastPage.curPage < lastPage.totalPage) {
                    // The next page is derived from the server's curPage, not from the local
                    // pageIndex. After a failed request lastPage is unchanged, so the next scroll
                    // asks for the same page again.
                    pageIndex = lastPage.curPage + 1;
                    getData();
                }
            }
        });
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Reload always starts again from page 1, which rebuilds the whole list.
        pageIndex = 1;
        getData();
    }

    /**
     * Requests page pageIndex. Subclasses call it once from onCreate after setting their title;
     * the scroll listener and reload call it afterwards.
     */
    protected void getData() {
        loading = true;
        // Later pages load without the loading screen, so the existing list stays visible.
        if (pageIndex == 1) {
            loadStart();
        }
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // The token saved under "token", or an empty string when none is stored.
        params.addHeader("Authorization", SpUtils.getInstance(context).getString("token", ""));
        params.addQueryStringParameter("pageIndex", "" + pageIndex);
        params.addQueryStringParameter("pageSize", "" + pageSize);
        // Subclass parameters are added after the paging ones.
        addQueryParams(params);
        HttpHandler<String> httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, url(), params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                loading = false;
                // A failed first page shows the no-network state, while a failed later page only
                // toasts and keeps the rows already shown.
                if (pageIndex == 1) {
                    loadNonet();
                } else {
                    ToastUtils.shortgmsg(context, "请求失败,请检查网络");
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result);
                loading = false;
                // Called before parsing, so any response, even one that is not valid JSON, leaves
                // the loading state.
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if ("200".equals(errcode)) {
                        // Replaced on every 200 reply. A null from parsePage leaves lastPage null,
                        // which stops further paging from scrolling.
                        lastPage = parsePage(msg);
                        List<T> page = lastPage == null ? null : lastPage.items;
                        if (page != null && page.size() > 0) {
                            if (pageIndex == 1) {
                                items = page;
                                // The anonymous adapter only forwards row binding and labels back
                                // to this activity's abstract methods.
                                adapter = new TenderItemAdapter<T>(context, items) {
                                    @Override
                                    protected void bindRow(T item, TextView tv_title, TextView tv_desc, TextView tv_time) {
                                        TenderPagedListActivity.this.bindRow(item, tv_title, tv_desc, tv_time);
                                    }

                                    @Override
                                    protected Object labelOf(T item) {
                                        return TenderPagedListActivity.this.labelOf(item);
                                    }
                                };
                                lv_tender.setAdapter(adapter);
                            } else {
                                // Appends to the list the adapter already holds, then refreshes
                                // it.
                                items.addAll(page);
                                adapter.notifyDataSetChanged();
                            }
                        } else if (pageIndex == 1) {
                            loadNoData();
                        } else {
                            ToastUtils.shortgmsg(context, "没有更多数据");
                        }
                    } else {
                        // Any errcode other than "200" is shown as the no-network state.
                        loadNonet();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        addXUtilThread(httpHandler);
    }
}
