/*
 * Fetches the templates under one directory level with a GET request and hands the parsed
 * DigTemplateListsEntity to a subclass. A subclass implements getEntity, then calls net with a
 * parent id. The request carries the saved token as the Authorization header and parent_id as its
 * only query parameter. On failure getEntity is not called, and only a short toast with the
 * failure message appears.
 */
package com.mellania.ejianli.ui.newhostory.jjgd.net;

import android.content.Context;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mellania.ejianli.ui.jlhl.aqgl.imp.AddRecodNet;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.ui.newhostory.jjgd.bean.DigTemplateListsEntity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;

/**
 * 建委归档：取得某一级目录下的模板。结果交给 getEntity，失败时提示服务端的信息
 */
public abstract class GetDigTemplateListsNet {

    /**
     * Used only to read the saved token and to show the failure toast.
     */
    private Context context;

    public GetDigTemplateListsNet(Context context) {
        this.context = context;
    }

    /**
     * @param parent_id 上级目录 id，5 为根目录
     */
    public void net(int parent_id) {
        AddRecodNet netHttpIP = new AddRecodNet(new MyCallBack<DigTemplateListsEntity>() {
            @Override
            public void onMySucess(DigTemplateListsEntity entity) {
                getEntity(entity);
            }

            @Override
            public void onMyFail(HttpException error, String msg) {
                ToastUtils.shortgmsg(context, msg);
            }
        });
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", SpUtils.getInstance(context).get("token", null));
        // The int is sent as its decimal text, so the root id 5 goes out as "5".
        params.addQueryStringParameter("parent_id", parent_id + "");
        netHttpIP.request(params, ConstantUtils.getDigTemplateLists, HttpRequest.HttpMethod.GET);
    }

    /**
     * Receives the entity exactly as the success callback gets it. net keeps no copy of it.
     */
    public abstract void getEntity(DigTemplateListsEntity entity);
}
