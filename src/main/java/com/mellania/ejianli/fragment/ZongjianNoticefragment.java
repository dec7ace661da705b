/*
 * Lists supervision notices for one project-or-floor view and one notice type. initView reads
 * project_id, isProject and notice_type from the arguments and binds the adapter; initData, the
 * reload button and a refresh from the host all go through getDatas, which requests page 1 of
 * getNotices and rebuilds the shared notices list from the msg. A tapped row opens
 * ZonjianInformDetailsActivity with its notice_id and the notice type as an int. onRefreshFragment
 * can change isProject and project_id without reloading, and the new values then take effect on
 * the next request.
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
import com.mellania.ejianli.listener.OnFragmentRefreshListener;
import com.mellania.ejianli.ui.jlhl.ZonjianInformDetailsActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.ListFillCallBack;
import com.mellania.ejianli.utils.Util;
import com.lidroid.xutils.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 监理通知列表 (NoticeInterface 的一页): 按工程 / 楼层 (isProject) 和通知类型 (notice_type) 列出通知,
 * 点开进入监理通知详情.
 */
public class ZongjianNoticefragment extends BaseFragment implements OnFragmentRefreshListener {

    private ListView lv;
    private String project_id;
    /** "1" 工程, "0" 楼层 */
    private String isProject;
    private String notice_type;
    private List<Notices.Notice> notices = new ArrayList<Notices.Notice>();
    private NoticeAdapter adapter;

    @Override
    public View initView() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing keys leave these fields null; notice_type is set only here, while
            // onRefreshFragment can later replace the other two.
            project_id = bundle.getString("project_id");
            isProject = bundle.getString("isProject");
            notice_type = bundle.getString("notice_type");
        }
        View view = createViewLoad(R.layout.notice_list, 0, R.id.notice_lv);
        lv = (ListView) view.findViewById(R.id.notice_lv);
        adapter = new NoticeAdapter(context, notices);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, ZonjianInformDetailsActivity.class);
                intent.putExtra("notice_id", notices.get(position).notice_id);
                // notice_type is parsed on each tap, and the detail screen receives it as
                // informType.
                intent.putExtra("informType", Util.parseInt(notice_type));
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

    /**
     * list: [工程 "1" / 楼层 "0", 工程ID, ..., 本页是否刷新 "1"/"0"], 最后一项是本页的刷新标志.
     */
    @Override
    public void onRefreshFragment(List<Object> list) {
        // A list of fewer than three items is ignored entirely, so neither field changes.
        if (list == null || list.size() < 3) {
            return;
        }
        // String.valueOf turns any element into text, for example Integer 12 becomes "12" and null
        // becomes "null".
        isProject = String.valueOf(list.get(0));
        project_id = String.valueOf(list.get(1));
        // Worked case: ["0", "12", "1"] sets isProject to "0" and project_id to "12" and then
        // reloads, while ["1", "12", "0"] updates both fields but does not reload. The lv check
        // skips the request while the view is not yet built, since the adapter is only created in
        // initView.
        if ("1".equals(String.valueOf(list.get(list.size() - 1))) && lv != null) {
            getDatas();
        }
    }

    private void getDatas() {
        loadStart();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("project_id", project_id);
        params.addQueryStringParameter("is_project", isProject);
        params.addQueryStringParameter("notice_type", notice_type);
        params.addQueryStringParameter("pageIndex", "1");
        addXUtilThread(ListFillCallBack.get(context, ConstantUtils.getNotices, params,
                new ListFillCallBack(this, notices, adapter) {
                    @Override
                    protected void fill(String msg) {
                        // clear runs before the null check, so a failed parse or an empty notices
                        // list leaves the list empty.
                        Notices result = JsonUtils.ToGson(msg, Notices.class);
                        notices.clear();
                        if (result != null && Util.isListNotNull(result.notices)) {
                            notices.addAll(result.notices);
                        }
                    }
                }));
    }

    /**
     * getNotices 的 msg
     */
    public static class Notices implements Serializable {
        public int totalPage;
        public int curPage;
        public List<Notice> notices;

        public static class Notice implements Serializable {
            public String notice_id;
            public String num;//编号
            public String title;
            public String user_name;//发送人
            public String insert_time;
        }
    }

    /**
     * Inner, non-static adapter, unlike NoticeFragment.NoticeAdapter, so each instance holds a
     * reference to this fragment.
     */
    class NoticeAdapter extends BaseListAdapter<Notices.Notice> {

        public NoticeAdapter(android.content.Context context, List<Notices.Notice> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.notice_item, parent, false);
            }
            Notices.Notice notice = list.get(position);
            TextView tv_title = (TextView) convertView.findViewById(R.id.notice_item_title);
            TextView tv_desc = (TextView) convertView.findViewById(R.id.notice_item_desc);
            tv_title.setText(notice.title);
            // The row text joins num, sender and time with two spaces each and shows nulls as
            // empty: num "N-3", a null sender and time "t" give "N-3    t".
            tv_desc.setText((notice.num == null ? "" : notice.num) + "  "
                    + (notice.user_name == null ? "" : notice.user_name) + "  "
                    + (notice.insert_time == null ? "" : notice.insert_time));
            return convertView;
        }
    }
}
