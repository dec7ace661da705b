/*
 * Lists type 4 extra notices for the project group stored in SpUtils, loading the first page into
 * a list shared with NoticeFragment.NoticeAdapter. Tapping a row opens InformDetailsActivity for
 * that notice with notice_type 1. The right-hand action opens ProccedNotifationNewAativity, and a
 * RESULT_OK from it triggers a reload so the new notice appears.
 */
package com.mellania.ejianli.ui.jlhl.task.proceednotifition;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mellania.R;
import com.mellania.ejianli.bean.NoticeBean;
import com.mellania.ejianli.fragment.NoticeFragment;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.InformDetailsActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.ListFillCallBack;
import com.mellania.ejianli.utils.SpUtils;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 施工通知列表 (type 4, 与 ProccedNotifationNewAativity 发出的类型相同): 点开进入通知详情
 * (notice_type 1), 右上角 "新建" 新建施工通知, 建好后刷新列表.
 */
public class ProceedNotifitionList extends BaseActivity {

    /**
     * This is the request code for the create screen; only a successful result from it causes a
     * refresh.
     */
    private static final int TO_NEW = 1;

    private ListView lv;
    private List<NoticeBean.MsgBean.NoticesBean> notices = new ArrayList<NoticeBean.MsgBean.NoticesBean>();
    private NoticeFragment.NoticeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.notice_list);
        setBaseTitle("施工通知");
        setRight1Text("新建");
        lv = (ListView) findViewById(R.id.notice_lv);
        adapter = new NoticeFragment.NoticeAdapter(context, notices);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, InformDetailsActivity.class);
                // The id is joined onto an empty string, so the extra is always passed as a
                // String, whatever type extra_notice_id has.
                intent.putExtra("extraNoticeId", "" + notices.get(position).extra_notice_id);
                intent.putExtra("notice_type", 1);
                startActivity(intent);
            }
        });
        getDatas();
    }

    @Override
    public void onRight1Click() {
        startActivityForResult(new Intent(context, ProccedNotifationNewAativity.class), TO_NEW);
    }

    @Override
    public void onReloadClick() {
        getDatas();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TO_NEW && resultCode == RESULT_OK) {
            getDatas();
        }
    }

    private void getDatas() {
        loadStart();
        RequestParams params = new RequestParams();
        // An empty project_group_id is sent when none is stored.
        params.addQueryStringParameter("project_group_id", SpUtils.getInstance(context).getString("project_group_id", ""));
        params.addQueryStringParameter("type", "4");
        // Only the first page is requested, and this screen does no paging.
        params.addQueryStringParameter("pageIndex", "1");
        addXUtilThread(ListFillCallBack.get(context, ConstantUtils.getExtraNoticesV2, params,
                new ListFillCallBack(this, notices, adapter) {
                    @Override
                    protected void fill(String msg) {
                        // Parsing and filling are handed to NoticeFragment.fillNotices, so this
                        // list follows the same rules as that fragment's list.
                        NoticeFragment.fillNotices(notices, msg);
                    }
                }));
    }
}
