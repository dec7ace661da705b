/*
 * Shows archive search results as a paged pull-to-refresh list, using search criteria taken from
 * the launching intent. net() builds one SearchDigDataListsNet whose callback stops the list's
 * refresh and load-more indicators, then either appends the page through initData or shows the
 * empty state when the total is zero. Every page goes into the shared digDataListsBeans list that
 * ShowArchiveAdapter wraps. A refresh clears that list and requests page 1, and a load-more
 * requests the next page.
 */
package com.mellania.ejianli.ui.newhostory.jjgd;

import android.os.Bundle;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.newhostory.jjgd.adapter.ShowArchiveAdapter;
import com.mellania.ejianli.ui.newhostory.jjgd.bean.SearchBean;
import com.mellania.ejianli.ui.newhostory.jjgd.bean.SearchDigDataListsEntity;
import com.mellania.ejianli.ui.newhostory.jjgd.net.SearchDigDataListsNet;
import com.mellania.ejianli.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class ShowArchiveActivity extends BaseActivity {


    private XListView listView;
    private ShowArchiveAdapter adapter;
    private SearchDigDataListsNet dataListsNet;
    private SearchDigDataListsEntity data;
    /**
     * Holds every row received since the last refresh; the adapter wraps this same list object, so
     * new rows appear by appending here and notifying.
     */
    private List<SearchDigDataListsEntity.MsgBean.DigDataListsBean> digDataListsBeans = new ArrayList<>();
    /**
     * 1-based page sent with each request; a refresh resets it to 1 and each load-more adds 1
     * before its request.
     */
    private int pageIndex=1;
    private SearchBean searchBean;
    /**
     * Picks the request variant: "1" sends "-1" for directory, file name and unit, while "2" sends
     * those three values from searchBean.
     */
    private String isFrom="1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.show_archive_activity);
        setBaseTitle("搜索结果");
        // bindIntent must come before net(), which reads searchBean and isFrom, and bindViews
        // before setLinstener and any response, since both use listView.
        bindIntent();
        bindViews();
        setLinstener();
        net();
    }

    private void net() {
        if (dataListsNet == null) {
            // Created once; the refresh and load-more callbacks call dataListsNet directly, so
            // they rely on this method having run first.
            dataListsNet = new SearchDigDataListsNet(context) {
                @Override
                public void getEntity(SearchDigDataListsEntity entity) {
                    listView.stopRefresh();
                    listView.stopLoadMore();
                    // A total of zero shows the empty state and leaves the list and adapter
                    // untouched.
                    if(entity.getMsg().getTotalRecorder()>0){
                        initData(entity);
                    }else{
                        loadNoData();
                    }
                }
            };
        }
        if(isFrom.equals("1")){

            dataListsNet.net(searchBean.getReport_start_time(), searchBean.getReport_end_time(), searchBean.getInsert_start_time(), searchBean.getInsert_end_time(),
                    searchBean.getName(),pageIndex,searchBean.getProject_id(), "-1","-1", "-1",isFrom);

        }else if(isFrom.equals("2")){
            dataListsNet.net(searchBean.getReport_start_time(), searchBean.getReport_end_time(), searchBean.getInsert_start_time(), searchBean.getInsert_end_time(),
                    searchBean.getName(),pageIndex,searchBean.getProject_id(),searchBean.directory, searchBean.file_name, searchBean.gd_unit,isFrom);

        }
    }

    private void initData(SearchDigDataListsEntity entity) {
        // Load-more stays enabled until the current page equals the last one: curPage 3 of
        // totalPage 3 turns it off, curPage 2 of 3 keeps it on.
        if(entity.getMsg().getCurPage()==entity.getMsg().getTotalPage()){
            listView.setPullLoadEnable(false);
        }else{
            listView.setPullLoadEnable(true);
        }

        if(digDataListsBeans.size()==0){
            digDataListsBeans.addAll(entity.getMsg().getDigDataLists());
        }else{
            digDataListsBeans.addAll(entity.getMsg().getDigDataLists());
        }
        // Built on the first response with rows, and keeps that response's template_detail_api for
        // all later clicks; later pages only notify it.
        if(adapter==null){
            adapter = new ShowArchiveAdapter(digDataListsBeans,context,entity.getMsg().getTemplate_detail_api());
            listView.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }

    }

    private void bindIntent() {
        searchBean= (SearchBean) getIntent().getSerializableExtra("searchBean");
        isFrom=getIntent().getStringExtra("isForm");
    }

    private void setLinstener() {
        listView.setAdapter(adapter);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                pageIndex=1;
                // Clearing before the page-1 request stops refreshed rows from being appended
                // after the old ones, and the notify stops the list from drawing rows that are
                // gone.
                digDataListsBeans.clear();
                if(adapter!=null){
                    adapter.notifyDataSetChanged();
                }
                if(isFrom.equals("1")){
                    dataListsNet.net(searchBean.getReport_start_time(), searchBean.getReport_end_time(), searchBean.getInsert_start_time(), searchBean.getInsert_end_time(),
                            searchBean.getName(),pageIndex,searchBean.getProject_id(), "-1","-1", "-1",isFrom);

                }else if(isFrom.equals("2")){
                    dataListsNet.net(searchBean.getReport_start_time(), searchBean.getReport_end_time(), searchBean.getInsert_start_time(), searchBean.getInsert_end_time(),
                            searchBean.getName(),pageIndex,searchBean.getProject_id(), searchBean.directory,searchBean.file_name, searchBean.gd_unit,isFrom);

                }
            }

            @Override
            public void onLoadMore() {
                pageIndex++;
                if(isFrom.equals("1")){
                    dataListsNet.net(searchBean.getReport_start_time(), searchBean.getReport_end_time(), searchBean.getInsert_start_time(), searchBean.getInsert_end_time(),
                            searchBean.getName(),pageIndex,searchBean.getProject_id(), "-1","-1", "-1",isFrom);

                }else if(isFrom.equals("2")){
                    dataListsNet.net(searchBean.getReport_start_time(), searchBean.getReport_end_time(), searchBean.getInsert_start_time(), searchBean.getInsert_end_time(),
                            searchBean.getName(),pageIndex,searchBean.getProject_id(), searchBean.directory,searchBean.file_name, searchBean.gd_unit,isFrom);

                }
            }
        });
    }

    private void bindViews() {
        listView = (XListView) findViewById(R.id.xlv);

    }
}
