/*
 * Lists the generated documents of the current project group, or shows only a plain titled screen
 * when type is "2". For any other type, getDatas fetches getDenerateDocuments page by page and
 * appends each page to the documents list the adapter renders. Pulling up on the XListView to load
 * more advances pageIndex until the list holds totalRecorder items. pageIndex, totalRecorder and
 * documents are shared between the scroll listener and the request callback. Tapping a row opens
 * that document's file.
 */
package com.mellania.ejianli.ui.imagedata;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.GetDenerateDocuments;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.InspCallBack;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 资料的工程列表. 调用方传入 "type": "1" 生成资料, 本项目分组生成的文件 (getDenerateDocuments, 分页),
 * 点一行打开文件; "2" 影像资料, 平台没有给接口, 这里只显示标题.
 */
public class ImageDataProListActivity extends BaseActivity {

    /**
     * Besides choosing the screen, type is also sent to the server as the type parameter.
     */
    private String type;
    private XListView xlv;
    private List<GetDenerateDocuments.Document> documents = new ArrayList<>();
    private DocumentAdapter adapter;
    /**
     * A 1-based page number. It is incremented before a load-more request and decremented again if
     * that request fails, so the next pull asks for the same page.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * The total count reported by the server. It is 0 until the first response arrives.
     */
    private int totalRecorder = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getStringExtra("type");
        if ("2".equals(type)) {
            setViewPlain("影像资料", "影像资料");
            // Returns before any list setup or loading, so on this path xlv and adapter are never
            // created.
            return;
        }
        setViewTitleAndLoad(R.layout.base_xlistview);
        setBaseTitle("生成资料");
        xlv = (XListView) findViewById(R.id.xlv_base);
        adapter = new DocumentAdapter(context, documents);
        xlv.setAdapter(adapter);
        // Only pull-up loading is used; pull-to-refresh is turned off, and onRefresh does nothing.
        xlv.setPullRefreshEnable(false);
        xlv.setPullLoadEnable(true);
        xlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表有头部，位置需减一
                GetDenerateDocuments.Document document = documents.get(position - 1);
                openAllFile(context, document.mime, document.name);
            }
        });
        xlv.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Example: totalRecorder is 45 and pageSize is 20. After pages 1 and 2, 40 < 45,
                // so page 3 is requested. Once the list holds 45, the footer is stopped and marked
                // finished.
                if (documents.size() < totalRecorder) {
                    pageIndex++;
                    getDatas();
                } else {
                    xlv.stopLoadMore();
                    xlv.setPullLoadFinish();
                }
            }
        });
        getDatas();
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Reuses the current pageIndex. After a first-page failure it is still 1, so the full
        // loading state is shown again.
        getDatas();
    }

    private void getDatas() {
        // Only the first page shows the full-screen loading state; later pages use the list
        // footer.
        if (pageIndex == 1) {
            loadStart();
        }
        RequestParams params = new RequestParams();
        // The project group comes from shared preferences and is sent as "" when none is stored.
        params.addQueryStringParameter("project_group_id", SpUtils.getInstance(context).getString("project_group_id", ""));
        params.addQueryStringParameter("type", type);
        params.addQueryStringParameter("pageIndex", "" + pageIndex);
        params.addQueryStringParameter("pageSize", "" + pageSize);
        addXUtilThread(InspCallBack.get(context, ConstantUtils.getDenerateDocuments, params, new InspCallBack(context) {
            @Override
            public void onMsg(String msg) {
                GetDenerateDocuments bean = JsonUtils.ToGson(msg, GetDenerateDocuments.class);
                xlv.stopLoadMore();
                // An empty or missing list counts as no data only on page 1.
                if (pageIndex == 1 && (bean.documents == null || bean.documents.isEmpty())) {
                    loadNoData();
                    return;
                }
                loadSuccess();
                // Refreshed from every response, so the load-more check uses the server's latest
                // total.
                totalRecorder = bean.totalRecorder;
                // Appends and never clears, so the list grows by one page per successful load.
                documents.addAll(bean.documents);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(String reason) {
                super.onFail(reason);
                // A first-page failure shows the no-network state. A later page rolls pageIndex
                // back and stops the footer, leaving the already loaded rows in place.
                if (pageIndex == 1) {
                    loadNonet();
                } else {
                    pageIndex--;
                    xlv.stopLoadMore();
                }
            }
        }));
    }

    /**
     * Renders one document per row from the activity's documents list.
     */
    class DocumentAdapter extends BaseListAdapter<GetDenerateDocuments.Document> {

        DocumentAdapter(Context context, List<GetDenerateDocuments.Document> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_denerate_document, null);
            }
            // Shows the name, then the project and location, then the uploader and date. A null
            // name becomes the text "null" through string concatenation.
            GetDenerateDocuments.Document document = list.get(position);
            ((TextView) convertView.findViewById(R.id.tv_name)).setText("" + document.name);
            ((TextView) convertView.findViewById(R.id.tv_project)).setText(document.project_name + "  " + document.location);
            ((TextView) convertView.findViewById(R.id.tv_people)).setText(document.user_name + "  " + document.date);
            return convertView;
        }
    }
}
