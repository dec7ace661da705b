/*
 * Shows search results for tenders and inquiries as a paged list built on TenderPagedListActivity.
 * onCreate sets the title and empty-list prompt, reads the five search criteria from the Intent
 * and then calls getData, so the criteria fields are set before any loading starts. addQueryParams
 * adds each criterion that was passed, and parsePage turns each JSON response into a Page of items
 * with the current and total page numbers. bindRow and onItemClick both branch on tendering_type
 * to pick the label and the detail screen.
 */
package com.mellania.ejianli.ui.engineeringrecruitment.simplerecruitment;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.mellania.ejianli.bean.SearchInquirys;
import com.mellania.ejianli.ui.engineeringrecruitment.TenderPagedListActivity;
import com.mellania.ejianli.ui.engineeringrecruitment.recruitment.RelationDetailActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.lidroid.xutils.http.RequestParams;

/**
 * 搜索结果: 按搜索页传来的条件 ("tendering_inquiry_type" 0 全部 / 1 招标 / 2 投标, "title", "content",
 * "start_time", "end_time", 没填的不传) 分页搜招标和询价, 点一条打开对应的详情
 * (tender 招标 -> RelationDetailActivity, inquiry 询价 -> SimpleRelationDetailActivity).
 */
public class SimpleSearchBiddingListActivity extends TenderPagedListActivity<SearchInquirys.Tendering> {

    /**
     * Each criterion stays null when the search page did not put that extra in the Intent, because
     * getStringExtra returns null for a missing key.
     */
    private String tendering_inquiry_type;
    private String title;
    private String content;
    private String start_time;
    private String end_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseTitle("搜索结果");
        setNoDataPrompt("没有找到相关招标 / 询价");
        tendering_inquiry_type = getIntent().getStringExtra("tendering_inquiry_type");
        title = getIntent().getStringExtra("title");
        content = getIntent().getStringExtra("content");
        start_time = getIntent().getStringExtra("start_time");
        end_time = getIntent().getStringExtra("end_time");
        getData();
    }

    @Override
    protected String url() {
        return ConstantUtils.searchInquirys;
    }

    @Override
    protected void addQueryParams(RequestParams params) {
        // Only null leaves a parameter out, so an empty string from the search page is still sent
        // as an empty parameter.
        if (tendering_inquiry_type != null) {
            params.addQueryStringParameter("tendering_inquiry_type", tendering_inquiry_type);
        }
        if (title != null) {
            params.addQueryStringParameter("title", title);
        }
        if (content != null) {
            params.addQueryStringParameter("content", content);
        }
        if (start_time != null) {
            params.addQueryStringParameter("start_time", start_time);
        }
        if (end_time != null) {
            params.addQueryStringParameter("end_time", end_time);
        }
    }

    @Override
    protected Page<SearchInquirys.Tendering> parsePage(String msg) {
        SearchInquirys bean = JsonUtils.ToGson(msg, SearchInquirys.class);
        // A null result from ToGson yields a null Page. Otherwise the items, curPage and totalPage
        // are taken straight from the response.
        return bean == null ? null : new Page<SearchInquirys.Tendering>(bean.inquirys, bean.curPage, bean.totalPage);
    }

    @Override
    protected void onItemClick(SearchInquirys.Tendering item) {
        // Only the exact string "tender" opens the tender detail. Any other type, including null,
        // opens the inquiry detail. The same id value is passed under a different extra key for
        // each screen: tendering_id or tendering_inquiry_id.
        if ("tender".equals(item.tendering_type)) {
            Intent intent = new Intent(context, RelationDetailActivity.class);
            intent.putExtra("tendering_id", item.tendering_inquiry_id);
            startActivity(intent);
        } else {
            Intent intent = new Intent(context, SimpleRelationDetailActivity.class);
            intent.putExtra("tendering_inquiry_id", item.tendering_inquiry_id);
            startActivity(intent);
        }
    }

    @Override
    protected Object labelOf(SearchInquirys.Tendering item) {
        return item.title;
    }

    @Override
    protected void bindRow(SearchInquirys.Tendering item, TextView tv_title, TextView tv_desc, TextView tv_time) {
        tv_title.setText(item.title);
        // The label follows the same rule as onItemClick: anything other than "tender" is shown as
        // an inquiry (询价).
        tv_desc.setText("tender".equals(item.tendering_type) ? "招标" : "询价");
        // A missing or empty insert_time, or the value "0", shows no time at all instead of a
        // formatted date. The text is set to "" explicitly rather than left untouched.
        if (!StringUtil.isNullOrEmpty(item.insert_time) && !"0".equals(item.insert_time)) {
            tv_time.setText("创建时间:" + TimeTools.parseTime(item.insert_time, TimeTools.BAR_YMD_HMS));
        } else {
            tv_time.setText("");
        }
    }
}
