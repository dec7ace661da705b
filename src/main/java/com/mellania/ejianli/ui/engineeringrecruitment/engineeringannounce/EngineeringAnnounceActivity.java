/*
 * Lists tender and prequalification announcements through the shared paged list. It supplies the
 * getTenAnns URL, parses each msg into TenAnnsBean, and formats each row from the type, publishing
 * unit and insert time. A tap opens the detail page with the announcement id and the add flag.
 */
package com.mellania.ejianli.ui.engineeringrecruitment.engineeringannounce;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.mellania.ejianli.ui.engineeringrecruitment.TenderPagedListActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.lidroid.xutils.http.RequestParams;

import java.io.Serializable;
import java.util.List;

/**
 * 工程公告: 招标 / 资审公告列表 (分页), 点一条进入公告详情 (EngineeringAnnounceDetailActivity).
 * 入口传来的 "add" (是否有招标新增权限) 原样交给详情页, 详情页据此决定能否报名.
 */
public class EngineeringAnnounceActivity extends TenderPagedListActivity<EngineeringAnnounceActivity.TenAnnsBean.Announce> {

    /**
     * Read once from the "add" extra; false when absent.
     */
    private boolean add;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseTitle("工程公告");
        setNoDataPrompt("暂无公告");
        add = getIntent().getBooleanExtra("add", false);
        // Only the first page is requested here; later pages come from scrolling in the base
        // class.
        getData();
    }

    @Override
    protected String url() {
        return ConstantUtils.getTenAnns;
    }

    @Override
    protected void addQueryParams(RequestParams params) {
    }

    @Override
    protected Page<TenAnnsBean.Announce> parsePage(String msg) {
        TenAnnsBean bean = JsonUtils.ToGson(msg, TenAnnsBean.class);
        // A null bean gives a null page, which the base class treats as no more pages.
        return bean == null ? null : new Page<TenAnnsBean.Announce>(bean.announcements, bean.curPage, bean.totalPage);
    }

    @Override
    protected void onItemClick(TenAnnsBean.Announce announce) {
        Intent intent = new Intent(context, EngineeringAnnounceDetailActivity.class);
        intent.putExtra("tender_announcement_id", announce.tender_announcement_id);
        intent.putExtra("add", add);
        startActivity(intent);
    }

    @Override
    protected Object labelOf(TenAnnsBean.Announce announce) {
        return announce.title;
    }

    @Override
    protected void bindRow(TenAnnsBean.Announce announce, TextView tv_title, TextView tv_desc, TextView tv_time) {
        tv_title.setText(announce.title);
        // 1 资审公告, 2 招标公告 (同详情页)
        String type = "1".equals(announce.type) ? "资审公告" : "2".equals(announce.type) ? "招标公告" : "";
        String unit = StringUtil.isNullOrEmpty(announce.insert_unit_name) ? "" : announce.insert_unit_name;
        // Example: type "2" with unit "U" gives "招标公告 | U"; an unknown type with unit "U" gives
        // just "U", and the separator appears only when both parts are non-empty.
        tv_desc.setText(type + (type.length() > 0 && unit.length() > 0 ? " | " : "") + unit);
        // An empty or "0" insert time is treated as unset and blanks the time field.
        if (!StringUtil.isNullOrEmpty(announce.insert_time) && !"0".equals(announce.insert_time)) {
            tv_time.setText("发布时间：" + TimeTools.parseTime(announce.insert_time, TimeTools.BAR_YMD_HM));
        } else {
            tv_time.setText("");
        }
    }

    /**
     * getTenAnns 返回的 msg
     */
    public static class TenAnnsBean implements Serializable {
        public int curPage;
        public int totalPage;
        public List<Announce> announcements;

        public static class Announce implements Serializable {
            public String tender_announcement_id;
            public String title;
            public String type; // 1 资审公告, 2 招标公告
            public String status;
            public String insert_time;
            public String insert_unit_name;
        }
    }
}
