/*
 * Shows a paged list of disclosures for which the user is a recipient, filtered by the
 * project_group_id and user_id passed in the Intent. The XListView drives paging: pull-to-refresh
 * resets pageIndex to 1 and clears the list, and load-more increments pageIndex. Both then call
 * netData. Its callback appends each page to disclosures and uses loadState to stop the right
 * XListView animation. initData creates the adapter once and only notifies it afterwards. Tapping
 * a row opens JSJDItemDetails15Activity with that disclosure's id.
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
import com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.adapter.AqjsjdMainAdapter;
import com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.entity.GetDisclosuresEntity;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.view.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示作为被交底人的交底信息的列表
 */
public class PersonJSJDListActivity extends BaseActivity {
    //分页模块
    private int curPage = 1;
    private int totalPage = 1;
    /**
     * The page number sent to the server; 1-based, changed by refresh, load-more and a failed
     * load-more.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * 0 for the first load, 1 while refreshing and 2 while loading more; the callbacks read it to
     * decide which list animation to stop.
     */
    private int loadState = 0;

    private XListView xlv;
    private AqjsjdMainAdapter adapter;
    private MyCallBack<GetDisclosuresEntity> callBack;

    /**
     * Accumulates every page fetched since the last refresh; the adapter reads this same list.
     */
    List<GetDisclosuresEntity.MsgBean.DisclosuresBean> disclosures = new ArrayList<>();
    private String project_group_id = "";
    private String user_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.fragment_jsjd);

        setBaseTitle("安全技术交底列表");
        project_group_id = getIntent().getStringExtra("project_group_id");
        user_id = getIntent().getStringExtra("user_id");
        bindViews();
        setListener();
        netData();

    }

    private void netData() {
        loadStart();
        if (callBack == null) {
            callBack = new MyCallBack<GetDisclosuresEntity>() {
                @Override
                public void onMySucess(GetDisclosuresEntity getDisclosuresEntity) {
                    if (loadState == 1) {
                        xlv.stopRefresh();
                    } else if (loadState == 2) {
                        xlv.stopLoadMore();
                    }

                    // When the server reports the last page (curPage equal to totalPage, e.g. 3 of
                    // 3), load-more is turned off until the next refresh turns it back on.
                    if (getDisclosuresEntity.msg.curPage == getDisclosuresEntity.msg.totalPage) {
                        xlv.setPullLoadEnable(false);
                    }
                    loadSuccess();
                    // A totalRecorder of 0 shows the empty state instead of appending anything.
                    if (getDisclosuresEntity.msg.totalRecorder > 0) {
                        disclosures.addAll(getDisclosuresEntity.msg.disclosures);
                        initData();
                    } else {
                        loadNoData();
                    }
                }

                @Override
                public void onMyFail(HttpException error, String msg) {
                    if (loadState == 1) {
                        xlv.stopRefresh();
                    } else if (loadState == 2) {
                        xlv.stopLoadMore();
                        // A failed load-more steps the page back, so a failed fetch of page 3
                        // leaves pageIndex at 2 and the next pull asks for page 3 again.
                        pageIndex--;
                    }
                    ToastUtils.centermsg(context, msg);
                    loadNonet();
                }
            };
        }
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("user_id", user_id);
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        // The request always asks for 15 rows per page.
        params.addQueryStringParameter("pageSize", "15");

        JXPXNet.INSTANCE.getAcceptDislosures(params, callBack, context);
    }

    /**
     * Creates the adapter on the first page of data, after which it only needs a change
     * notification because it shares the disclosures list.
     */
    private void initData() {
        if (adapter == null) {
            adapter = new AqjsjdMainAdapter(context, disclosures);
            xlv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void setListener() {

    }

    private void bindViews() {
        xlv = (XListView) findViewById(com.mellania.R.id.xlv);
        xlv.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh starts again from page 1, empties the list and tells the adapter at
                // once, so old rows are not shown during the request.
                pageIndex = 1;
                loadState = 1;
                disclosures.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                xlv.setPullLoadEnable(true);
                netData();
            }

            @Override
            public void onLoadMore() {
                loadState = 2;
                pageIndex++;
                netData();
            }
        });
        xlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the list's header row, so the disclosure for a row sits at
                // position minus one; for example, position 1 maps to disclosures.get(0).
                if (position == 0) {
                    xlv.stopRefresh();
                } else {
                    Intent intent = new Intent(context, JSJDItemDetails15Activity.class);
                    intent.putExtra("safety_disclosure_id", disclosures.get(position - 1).safety_disclosure_id + "");
                    startActivity(intent);
                }
            }
        });
    }
}
