/*
 * Shows one tab of general notices. initView reads tab_type and status from the arguments, builds
 * the list with a loading overlay covering notice_lv, and opens InformDetailsActivity for a tapped
 * row. initData and the reload button both call getDatas, which requests the first page for the
 * project group saved in SpUtils and hands the msg to fillNotices. The static fillNotices and
 * NoticeAdapter work on the notices list that both this fragment and its callback share.
 */
package com.mellania.ejianli.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.NoticeBean;
import com.mellania.ejianli.ui.InformDetailsActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.ListFillCallBack;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.Util;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知管理中的一页: 按收发 (tab_type 1 我发出的 / 2 我收到的) 和状态 (status) 列出通用通知,
 * 点开进入通知详情.
 */
public class NoticeFragment extends BaseFragment {

    private ListView lv;
    private int tab_type;
    private int status;
    private List<NoticeBean.MsgBean.NoticesBean> notices = new ArrayList<NoticeBean.MsgBean.NoticesBean>();
    private NoticeAdapter adapter;

    @Override
    public View initView() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments, tab_type and status both keep the int default 0; with arguments
            // but no status key, -10 is used and sent as is.
            tab_type = bundle.getInt("tab_type", 0);
            status = bundle.getInt("status", -10);
        }
        // 页卡里不要标题栏: 模式 2, 标题 id 为 0, 加载状态只盖住列表
        View view = createViewLoad(R.layout.notice_list, 0, R.id.notice_lv);
        lv = (ListView) view.findViewById(R.id.notice_lv);
        adapter = new NoticeAdapter(context, notices);
        // notices is the same list object that the adapter and the callback hold, so the callback
        // refills it in place rather than replacing it.
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, InformDetailsActivity.class);
                // The id goes in as a String extra under extraNoticeId, whatever its field type,
                // through the empty-string concatenation.
                intent.putExtra("extraNoticeId", "" + notices.get(position).extra_notice_id);
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void initData() {
        getDatas();
    }

    @Override
    public void onReloadClick() {
        getDatas();
    }

    private void getDatas() {
        // loadStart shows the loading state first; every request asks for pageIndex 1, so only the
        // first page is requested.
        loadStart();
        RequestParams params = new RequestParams();
        // An unset project_group_id is sent as an empty string rather than left out.
        params.addQueryStringParameter("project_group_id", SpUtils.getInstance(context).getString("project_group_id", ""));
        params.addQueryStringParameter("tab_type", "" + tab_type);
        params.addQueryStringParameter("status", "" + status);
        params.addQueryStringParameter("pageIndex", "1");
        addXUtilThread(ListFillCallBack.get(context, ConstantUtils.getExtraNoticesV2, params,
                new ListFillCallBack(this, notices, adapter) {
                    @Override
                    protected void fill(String msg) {
                        fillNotices(notices, msg);
                    }
                }));
    }

    /**
     * 用 getExtraNoticesV2 的 msg 换掉 notices 的内容, ProceedNotifitionList 也用它.
     */
    public static void fillNotices(List<NoticeBean.MsgBean.NoticesBean> notices, String msg) {
        // clear runs before the null check, so a msg that parses to null or has an empty notices
        // list leaves notices empty instead of keeping the old rows.
        NoticeBean.MsgBean msgBean = JsonUtils.ToGson(msg, NoticeBean.MsgBean.class);
        notices.clear();
        if (msgBean != null && Util.isListNotNull(msgBean.notices)) {
            notices.addAll(msgBean.notices);
        }
    }

    /**
     * 通用通知的行 (notice_item: 标题, 发送人和时间), ProceedNotifitionList 也用它.
     */
    public static class NoticeAdapter extends BaseListAdapter<NoticeBean.MsgBean.NoticesBean> {

        public NoticeAdapter(android.content.Context context, List<NoticeBean.MsgBean.NoticesBean> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.notice_item, parent, false);
            }
            NoticeBean.MsgBean.NoticesBean notice = list.get(position);
            TextView tv_title = (TextView) convertView.findViewById(R.id.notice_item_title);
            TextView tv_desc = (TextView) convertView.findViewById(R.id.notice_item_desc);
            tv_title.setText(notice.title);
            // A missing sender or time shows as empty text: user_name "A" with a null insert_time
            // gives "A  ".
            tv_desc.setText((notice.user_name == null ? "" : notice.user_name) + "  "
                    + (notice.insert_time == null ? "" : notice.insert_time));
            return convertView;
        }
    }
}
