/*
 * Fetches a list page's data and drives that page's loading state. Either public constructor wraps
 * its page in a Page, so reply handling is the same for activities and fragments. onSuccess calls
 * the subclass's fill, then picks the state by whether the shared list is now empty, then
 * refreshes the adapter. Any other outcome shows the no-network state.
 */
package com.mellania.ejianli.utils;

import android.content.Context;
import android.widget.BaseAdapter;

import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.ui.BaseActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

import java.util.List;

/**
 * notice_list 一类列表页 (通知、通告、人员、单位、节点; 页面是 BaseActivity 或 BaseFragment) 共用的回调:
 * errcode 为 200 时由 fill 把 msg 换进页面的列表, 列表有内容时 loadSuccess, 没有时 loadNoData,
 * 然后刷新 adapter; 其它 errcode 提示 msg 并 loadNonet; 回答解析出错、网络失败也 loadNonet.
 * get 带上保存的 token 以 GET 发出, 不走缓存; 返回的 handler 交给页面的 addXUtilThread.
 */
public abstract class ListFillCallBack extends RequestCallBack<String> {

    /** 页面的加载状态 */
    private interface Page {
        void loadSuccess();

        void loadNoData();

        void loadNonet();
    }

    /**
     * Used only to show the platform's error msg as a toast.
     */
    private final Context context;
    /**
     * Must be the same list that fill changes and the adapter shows; here it is only checked for
     * emptiness after fill.
     */
    private final List<?> list;
    private final BaseAdapter adapter;
    private final Page page;

    public ListFillCallBack(final BaseActivity activity, List<?> list, BaseAdapter adapter) {
        // Forwards each state change to the activity and takes the activity's context field for
        // toasts.
        this(activity.context, list, adapter, new Page() {
            @Override
            public void loadSuccess() {
                activity.loadSuccess();
            }

            @Override
            public void loadNoData() {
                activity.loadNoData();
            }

            @Override
            public void loadNonet() {
                activity.loadNonet();
            }
        });
    }

    public ListFillCallBack(final BaseFragment fragment, List<?> list, BaseAdapter adapter) {
        this(fragment.context, list, adapter, new Page() {
            @Override
            public void loadSuccess() {
                fragment.loadSuccess();
            }

            @Override
            public void loadNoData() {
                fragment.loadNoData();
            }

            @Override
            public void loadNonet() {
                fragment.loadNonet();
            }
        });
    }

    /**
     * Both public constructors end here, differing only in where the context and the state calls
     * come from.
     */
    private ListFillCallBack(Context context, List<?> list, BaseAdapter adapter, Page page) {
        this.context = context;
        this.list = list;
        this.adapter = adapter;
        this.page = page;
    }

    public static HttpHandler<String> get(Context context, String url, RequestParams params, ListFillCallBack callBack) {
        // The token saved under key "token" is sent as the Authorization header.
        params.addHeader("Authorization", SpUtils.getInstance(context).get("token", null));
        HttpUtils http = new HttpUtils();
        // An expiry of 0 means every call reaches the server instead of the xUtils cache.
        http.configCurrentHttpCacheExpiry(0L);
        return http.send(HttpRequest.HttpMethod.GET, url, params, callBack);
    }

    /** 用 errcode 为 200 时的 msg 换掉页面列表的内容 */
    protected abstract void fill(String msg);

    @Override
    public void onFailure(HttpException error, String msg) {
        page.loadNonet();
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        UtilLog.e("tag", responseInfo.result);
        try {
            JSONObject json = new JSONObject(responseInfo.result);
            String errcode = json.getString("errcode");
            String msg = json.getString("msg");
            if ("200".equals(errcode)) {
                fill(msg);
                // Checked after fill so the state reflects the new contents; a fill that leaves
                // the list empty shows the no-data view.
                if (list.isEmpty()) {
                    page.loadNoData();
                } else {
                    page.loadSuccess();
                }
                // Runs in both branches, so rows from an earlier load disappear when fill empties
                // the list.
                adapter.notifyDataSetChanged();
            } else {
                ToastUtils.shortgmsg(context, msg);
                // The list and adapter are left as they were.
                page.loadNonet();
            }
        } catch (Exception e) {
            e.printStackTrace();
            page.loadNonet();
        }
    }
}
