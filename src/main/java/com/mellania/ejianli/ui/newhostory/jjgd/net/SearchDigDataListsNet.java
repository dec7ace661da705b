/*
 * Sends one page of a document search as a GET request and passes the parsed result to a subclass
 * through getEntity. Every time, text and page argument except isFrom becomes a query parameter,
 * so "no limit" is expressed with -1 values rather than by leaving parameters out. The saved token
 * goes in the Authorization header. On failure only a short toast with the failure message
 * appears.
 */
package com.mellania.ejianli.ui.newhostory.jjgd.net;

import android.content.Context;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mellania.ejianli.ui.jlhl.aqgl.imp.AddRecodNet;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.ui.newhostory.jjgd.bean.SearchDigDataListsEntity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;

/**
 * 建委归档：按条件搜索资料，分页。结果交给 getEntity，失败时提示服务端的信息
 */
public abstract class SearchDigDataListsNet {

    private Context context;

    public SearchDigDataListsNet(Context context) {
        this.context = context;
    }

    /**
     * 时间为 -1、目录/文件名/归档单位为 "-1" 表示该条件不限。
     * isFrom：调用方的搜索入口（"1" 普通搜索，"2" 按目录搜索），两种入口的条件都已放在其余参数里
     */
    public void net(long report_start_time, long report_end_time, long insert_start_time, long insert_end_time,
                    String name, int pageIndex, String project_id, String directory, String file_name,
                    String gd_unit, String isFrom) {
        AddRecodNet netHttpIP = new AddRecodNet(new MyCallBack<SearchDigDataListsEntity>() {
            @Override
            public void onMySucess(SearchDigDataListsEntity entity) {
                getEntity(entity);
            }

            @Override
            public void onMyFail(HttpException error, String msg) {
                ToastUtils.shortgmsg(context, msg);
            }
        });
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", SpUtils.getInstance(context).get("token", null));
        // Times go out as decimal text, so -1 is sent as "-1". The order of net's parameters puts
        // the report times before the insert times, which is the reverse of SearchBean's
        // constructor, so arguments must not be passed across in constructor order.
        params.addQueryStringParameter("report_start_time", report_start_time + "");
        params.addQueryStringParameter("report_end_time", report_end_time + "");
        params.addQueryStringParameter("insert_start_time", insert_start_time + "");
        params.addQueryStringParameter("insert_end_time", insert_end_time + "");
        // Only name is guarded, and a null name becomes an empty string. project_id, directory,
        // file_name and gd_unit are added as given, so callers should supply a value such as "-1"
        // instead of null.
        params.addQueryStringParameter("name", name == null ? "" : name);
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        params.addQueryStringParameter("project_id", project_id);
        params.addQueryStringParameter("directory", directory);
        params.addQueryStringParameter("file_name", file_name);
        params.addQueryStringParameter("gd_unit", gd_unit);
        netHttpIP.request(params, ConstantUtils.searchDigDataLists, HttpRequest.HttpMethod.GET);
    }

    public abstract void getEntity(SearchDigDataListsEntity entity);
}
