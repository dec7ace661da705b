/*
 * Shows one page of the announcement list, filtered by the type argument (received or sent). The
 * type travels in the arguments bundle, so both constructors lead to the same value in initView.
 * getDatas fetches page 1 through ListFillCallBack, whose fill refills the shared announcements
 * list that the adapter displays. Tapping a row opens the detail screen or, for an own draft, the
 * editor, both for a result. A RESULT_OK return or an outside call to refresh reloads the page.
 */
package com.mellania.ejianli.ui.safemanager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.AnnounceListBean;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.ListFillCallBack;
import com.mellania.ejianli.utils.Util;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 通告列表的一页: type "0" 我接收的, "1" 我发送的. 点开进入通告详情; 我发送的草稿 (status "0")
 * 打开编辑页 (NewAnnounceActivity), 保存后重新加载列表.
 */
@SuppressLint("ValidFragment")
public class KinTaiStatusAnnounceFragment extends BaseFragment {

    private ListView lv;
    private String type;
    private List<AnnounceListBean.AnnounceBean> announcements = new ArrayList<AnnounceListBean.AnnounceBean>();
    private AnnounceAdapter adapter;

    /**
     * The type is put in arguments, not just a field, so a fragment rebuilt with the no-arg
     * constructor can still read it.
     */
    public KinTaiStatusAnnounceFragment(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        setArguments(bundle);
    }

    /** 系统重建页面时使用, 类型从 arguments 里读 */
    public KinTaiStatusAnnounceFragment() {
    }

    @Override
    public View initView() {
        // With null arguments type stays null, and no row counts as a draft because the draft
        // check compares type against "1" first.
        type = getArguments() == null ? null : getArguments().getString("type");
        View view = createViewLoad(R.layout.notice_list, 0, R.id.notice_lv);
        lv = (ListView) view.findViewById(R.id.notice_lv);
        adapter = new AnnounceAdapter(context, announcements);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For example, type "1" with status "0" opens NewAnnounceActivity, while the same
                // status under type "0" opens the detail screen.
                boolean draft = "1".equals(type) && "0".equals(announcements.get(position).status);
                Intent intent = new Intent(context, draft ? NewAnnounceActivity.class : KinTaiAnnounceDetailActivity.class);
                intent.putExtra("jt_announcement_id", announcements.get(position).jt_announcement_id);
                // The request code is not checked in onActivityResult; any RESULT_OK return from
                // either screen reloads the list.
                startActivityForResult(intent, 1);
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            getDatas();
        }
    }

    /** 新建通告之后由页面调用, 重新加载列表 */
    public void refresh() {
        // lv is set only in initView, so a refresh that arrives before the view exists does
        // nothing.
        if (lv != null) {
            getDatas();
        }
    }

    private void getDatas() {
        loadStart();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("type", type);
        params.addQueryStringParameter("pageIndex", "1");
        // The list and adapter go to ListFillCallBack; fill below only rewrites the list.
        addXUtilThread(ListFillCallBack.get(context, ConstantUtils.getAnnouncements, params,
                new ListFillCallBack(this, announcements, adapter) {
                    @Override
                    protected void fill(String msg) {
                        AnnounceListBean bean = JsonUtils.ToGson(msg, AnnounceListBean.class);
                        // Clearing before the check makes an empty or unparsable reply empty the
                        // page.
                        announcements.clear();
                        if (bean != null && Util.isListNotNull(bean.announcements)) {
                            announcements.addAll(bean.announcements);
                        }
                    }
                }));
    }

    /**
     * 通告列表的适配器, KinTaiAnnounceSearchActivity 也用它.
     */
    static class AnnounceAdapter extends BaseListAdapter<AnnounceListBean.AnnounceBean> {

        AnnounceAdapter(Context context, List<AnnounceListBean.AnnounceBean> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            // A view is inflated only when none is recycled, and both text fields are set on every
            // call, so a reused row shows none of its old content.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.notice_item, parent, false);
            }
            AnnounceListBean.AnnounceBean bean = list.get(position);
            TextView tv_title = (TextView) convertView.findViewById(R.id.notice_item_title);
            TextView tv_desc = (TextView) convertView.findViewById(R.id.notice_item_desc);
            tv_title.setText(bean.title);
            // Any status other than "1", including null, shows as pending (待发布).
            String state = "1".equals(bean.status) ? "已发布" : "待发布";
            // A null insert_time prints as nothing rather than the text "null".
            tv_desc.setText(state + "  " + (bean.insert_time == null ? "" : bean.insert_time));
            return convertView;
        }
    }
}
