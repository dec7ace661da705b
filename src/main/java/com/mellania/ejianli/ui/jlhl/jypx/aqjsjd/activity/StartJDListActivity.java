/*
 * Shows the list of disclosure items that can be started, loaded from JXPXNet in one request, and
 * opens EditJDDetailsActivity for the tapped item. onCreate binds the list, installs the click
 * handler and then calls netData, so the handler exists before any data arrives. The request
 * callback moves the screen into a success, no-data or no-network state and passes a non-empty
 * list to initData. The list is kept in items, which the click handler reads to build the next
 * screen's extras.
 */
package com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.ui.jlhl.jypx.JXPXNet;
import com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.adapter.TvLeftShowAdapter;
import com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.entity.DisclosureItemsEntity;
import com.mellania.ejianli.view.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.util.List;

/**
 * @描述 发起交底
 */
public class StartJDListActivity extends BaseActivity {
    private XListView xlv;
    private TvLeftShowAdapter showAdapter;
    private MyCallBack<DisclosureItemsEntity> callBack;
    private int curPage = 1;
    private int totalPage = 1;
    private int pageIndex = 1;
    private int pageSize = 10;
    private int loadState = 0;
    List<DisclosureItemsEntity.MsgBean.ItemsBean> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_start_jd);
        setBaseTitle("发起交底");
        bindViews();
        setListener();
        netData();
    }

    private void netData() {
        loadStart();
        // The callback is built only once, so any later call to netData reuses the same handlers.
        if (callBack == null) {
            callBack = new MyCallBack<DisclosureItemsEntity>() {
                @Override
                public void onMySucess(DisclosureItemsEntity data) {
                    loadSuccess();
                    // A non-empty list goes to the adapter; an empty one switches the screen to
                    // the no-data state instead.
                    if (data.msg.items.size() > 0) {
                        initData(data.msg.items);
                    } else {
                        loadNoData();
                    }
                }

                @Override
                public void onMyFail(HttpException ex, String errormsg) {
                    loadNonet();
                }
            };
        }
        RequestParams requestParams = new RequestParams();
        JXPXNet.INSTANCE.getDisclosureItems(requestParams, callBack, context);
    }

    /**
     * The first call builds the adapter around this list. Later calls only notify the existing
     * adapter, and the click handler reads whatever list is stored in items.
     */
    private void initData(List<DisclosureItemsEntity.MsgBean.ItemsBean> data) {
        this.items = data;
        if (showAdapter == null) {
            showAdapter = new TvLeftShowAdapter(context, data);
            xlv.setAdapter(showAdapter);
        } else {
            showAdapter.notifyDataSetChanged();
        }
    }

    private void setListener() {
        xlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 is not treated as an item. Item rows are offset by one, so position 3
                // reads items.get(2).
                if (position == 0){
                    xlv.stopRefresh();
                }else {
                    Intent intent = new Intent(context, EditJDDetailsActivity.class);
                    // Both extras are sent as strings by joining them with an empty string.
                    intent.putExtra("safety_disclosure_item_id", "" + items.get(position - 1).safety_disclosure_item_id);
                    intent.putExtra("item_name", "" + items.get(position - 1).item_name);
                    startActivity(intent);
                    // Finishing removes this list from the back stack, so going back from the
                    // editor skips it.
                    finish();
                }
            }
        });
    }


    private void bindViews() {
        xlv = (XListView) findViewById(R.id.xlv);
        // Both pull gestures are turned off, so the single request in netData is the only load.
        xlv.setPullLoadEnable(false);
        xlv.setPullRefreshEnable(false);
    }



}
