/*
 * Lists the attachments belonging to one unitpay_id, fetched from ConstantUtils.getUnitpayMimes,
 * and opens a tapped attachment in a viewer chosen by its mime_type code. onCreate reads the id
 * from the launching intent, binds the views, installs the listeners and then calls getData;
 * swipe-to-refresh and the base reload action both call getData again. On success, the request
 * callback points mimeBeanList at the parsed list and installs a new FileMimeAdapter. The adapter
 * and the item click listener both read that shared list by position. The isFirst flag makes only
 * the first load, or a reload, show the base loading state.
 */
package com.mellania.ejianli.ui.dailymanager.projectwork;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mellania.R;
import com.mellania.ejianli.bean.SalaryFileListBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.PicFullScreenShowActivity;
import com.mellania.ejianli.ui.dailymanager.StatusBarUtil;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.DividerItemDecoration;
import com.mellania.ejianli.view.RecyclerItemClickListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnRefreshListener so that the SuperRecyclerView's swipe gesture calls onRefresh,
 * which repeats the same request.
 */
public class WorkSalaryFileActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private ImageView iv_back;
    private TextView tv_title;
    private View view_top;
    /**
     * Comes from the "unitpay_id" intent extra and is sent as the only query parameter; it stays
     * null if the caller did not supply the extra.
     */
    private String unitpay_id;
    private String token;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hands the layout and the ids of the top bar and the list to BaseActivity; the loadStart,
        // loadSuccess, loadNoData and loadNonet calls below run against this setup.
        setViewLoad(R.layout.activity_work_salary_file, R.id.ll_top, R.id.super_recycler_view);
        // The same API-level test decides in bindViews whether view_top is shown, so the two stay
        // in step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setImgTransparent(this);
        }
        // fetchIntent must run before getData because the request needs unitpay_id, and bindViews
        // must run before setListener because setListener uses the bound views.
        fetchIntent();
        bindViews();
        setListener();
        getData();
    }

    private void fetchIntent() {
        unitpay_id = getIntent().getStringExtra("unitpay_id");
    }


    private SuperRecyclerView super_recycler_view;

    private void bindViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        super_recycler_view = (SuperRecyclerView) findViewById(R.id.super_recycler_view);
        view_top = (View) findViewById(R.id.view_top);
        tv_title = (TextView) findViewById(R.id.tv_title);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view_top.setVisibility(View.VISIBLE);
        } else {
            view_top.setVisibility(View.GONE);
        }


    }

    private void setListener() {
        // The back button is routed to this activity's onClick, which finishes the screen.
        iv_back.setOnClickListener(this);

        super_recycler_view.setLayoutManager(new LinearLayoutManager(context));
        super_recycler_view.getSwipeToRefresh().setColorSchemeResources(R.color.bg_red,
                R.color.bg_red,
                R.color.bg_red,
                R.color.bg_red);
        super_recycler_view.addItemDecoration(new DividerItemDecoration(context, 1));
        super_recycler_view.setRefreshListener(this);

        // position indexes mimeBeanList, the same list the adapter binds, so rows and clicks refer
        // to the same entries.
        super_recycler_view.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                SalaryFileListBean.MimeBean mimeBean = mimeBeanList.get(position);

                // Types "0" and "3", and every code not matched here (such as "4" to "9"), build
                // the same plain ACTION_VIEW intent on the URL and pass it to
                // Util.openSanfangIntent. Only "1" stays inside the app, and only "2" sets a MIME
                // type.
                if ("0".equals(mimeBean.mime_type)) {
                    Intent intent = new Intent();
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(mimeBean.mime);
                    intent.setData(content_url);
                    Util.openSanfangIntent(context, intent);
                } else if ("1".equals(mimeBean.mime_type)) {
                    Intent intent = new Intent(context, PicFullScreenShowActivity.class);
                    Bundle bundle = new Bundle();
                    List<String> list = new ArrayList<>();
                    list.add(mimeBean.mime);
                    // The ArrayList is passed as Serializable under "imgPath"; startIndex is 0
                    // because the list holds just this one image.
                    bundle.putSerializable("imgPath", (Serializable) list);
                    bundle.putInt("startIndex", 0);
                    intent.putExtras(bundle);
                    startActivity(intent);

                } else if ("2".equals(mimeBean.mime_type)) {
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW);

                    intent.setDataAndType(Uri.parse(mimeBean.mime), "video/*");
                    Util.openSanfangIntent(context, intent);
                } else if ("3".equals(mimeBean.mime_type)) {
                    Intent intent = new Intent();
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(mimeBean.mime);
                    intent.setData(content_url);
                    Util.openSanfangIntent(context, intent);

                } else {
                    Intent intent = new Intent();
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(mimeBean.mime);
                    intent.setData(content_url);
                    Util.openSanfangIntent(context, intent);
                }


            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
    }

    /**
     * Calls super first so BaseActivity can handle its own views, then finishes on the back
     * button.
     */
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Sets isFirst again so that the retried request shows the loading state, as the first load
     * did.
     */
    public void onReloadClick() {
        super.onReloadClick();
        isFirst = true;
        getData();
    }
    private boolean isFirst = true;
    private SalaryFileListBean salaryFileListBean;

    /**
     * Each call sends a new GET. The token and unitpay_id are read at call time, and the result
     * replaces the list rather than adding to it.
     */
    private void getData() {
        token = SpUtils.getInstance(context).get("token", null);

        RequestParams params = new RequestParams();
        // The stored token is sent as-is in the Authorization header, with no scheme prefix added
        // here.
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("unitpay_id", unitpay_id);


        UtilLog.e("tag", "" + unitpay_id);
        HttpUtils httpUtils = new HttpUtils();
        // Only the first request shows loadStart; a swipe refresh after that relies on the swipe
        // indicator alone.
        if (isFirst) {
            loadStart();
            isFirst = false;
        }
        HttpHandler<String> httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUnitpayMimes, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("getQHPatrolThirdLists", s);
                loadNonet();
                ToastUtils.shortgmsg(context, "请求失败,请检查网络");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // loadSuccess is called before the body is parsed, so an error code or an empty
                // list then switches the state again.
                loadSuccess();

                Log.e("tag", responseInfo.result.toString());
                try {
                    // The response is an envelope: errcode "200" means msg holds the JSON of
                    // SalaryFileListBean; any other code means msg is the error text shown in the
                    // toast.
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        salaryFileListBean = JsonUtils.ToGson(msg, SalaryFileListBean.class);

                        // A null bean, a null mimes list or zero items all lead to loadNoData, and
                        // mimeBeanList keeps its earlier contents.
                        if (salaryFileListBean != null && salaryFileListBean.mimes != null && salaryFileListBean.mimes.size() > 0) {

                            mimeBeanList = salaryFileListBean.mimes;

                            // A new adapter is set on each success instead of notifying the old
                            // one, because mimeBeanList now refers to a different list object.
                            FileMimeAdapter fileMimeAdapter = new FileMimeAdapter();
                            super_recycler_view.setAdapter(fileMimeAdapter);
                        } else {
                            loadNoData();

                        }

                    } else {

                        loadNonet();
                        ToastUtils.shortgmsg(context, "请求失败" + msg);
                    }
                } catch (JSONException e) {
                    // A malformed body is only printed, so the screen stays in the state
                    // loadSuccess set.
                    e.printStackTrace();
                }
            }
        });
        // Registers the handler with BaseActivity, which holds the in-flight request.
        addXUtilThread(httpHandler);
    }

    /**
     * Starts empty so getItemCount and the click listener work before the first response; success
     * then replaces it with the bean's own list.
     */
    private List<SalaryFileListBean.MimeBean> mimeBeanList = new ArrayList<>();
    @Override
    public void onRefresh() {
        getData();
    }

    static class LocalViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_task_content;
        public TextView tv_name;

        public LocalViewHolder(View itemView) {
            super(itemView);

            iv_task_content = (ImageView) itemView.findViewById(R.id.iv_task_content);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);

        }

    }

    /**
     * Inner class so it can read the activity's mimeBeanList and context directly.
     */
    class FileMimeAdapter extends RecyclerView.Adapter<LocalViewHolder> {

        @Override
        public LocalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).
                    inflate(R.layout.base_item_attachment, parent, false);
            LocalViewHolder viewHolder = new LocalViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(LocalViewHolder holder, int position) {
            SalaryFileListBean.MimeBean mimeBean = mimeBeanList.get(position);
            holder.tv_name.setText(mimeBean.mime_name);

            // Type "1" loads the image itself through Glide, showing history_jpg while loading and
            // on error; other codes get a fixed icon, with "0", "7" and "8" sharing the html icon.
            // Any other value leaves the ImageView unchanged.
            if ("1".equals(mimeBean.mime_type)) {
                Glide.with(context)
                        .load(Uri.parse(mimeBean.mime))
                        .placeholder(R.drawable.history_jpg)
                        .error(R.drawable.history_jpg)
                        .into(holder.iv_task_content);
            } else if ("2".equals(mimeBean.mime_type)) {
                holder.iv_task_content.setImageDrawable(getResources().getDrawable(R.drawable.history_wav));

            } else if ("3".equals(mimeBean.mime_type)) {
                holder.iv_task_content.setImageDrawable(getResources().getDrawable(R.drawable.history_mp3));

            } else if ("4".equals(mimeBean.mime_type)) {
                holder.iv_task_content.setImageDrawable(getResources().getDrawable(R.drawable.history_doc));

            } else if ("5".equals(mimeBean.mime_type)) {
                holder.iv_task_content.setImageDrawable(getResources().getDrawable(R.drawable.history_pdf));

            } else if ("6".equals(mimeBean.mime_type)) {
                holder.iv_task_content.setImageDrawable(getResources().getDrawable(R.drawable.history_cad));

            } else if ("7".equals(mimeBean.mime_type)) {
                holder.iv_task_content.setImageDrawable(getResources().getDrawable(R.drawable.history_html));

            } else if ("8".equals(mimeBean.mime_type)) {
                holder.iv_task_content.setImageDrawable(getResources().getDrawable(R.drawable.history_html));

            } else if ("9".equals(mimeBean.mime_type)) {
                holder.iv_task_content.setImageDrawable(getResources().getDrawable(R.drawable.history_xls));

            }else if ("0".equals(mimeBean.mime_type)) {
                holder.iv_task_content.setImageDrawable(getResources().getDrawable(R.drawable.history_html));

            }
        }

        @Override
        public int getItemCount() {
            return mimeBeanList.size();
        }
    }

}
