/*
 * Shows the records kept for one directive notice and lets the user open a record, add one or stop
 * the directive. fetchIntent reads the notice id and status from the launching intent. getDatas
 * then sends a GET request with the stored token as the Authorization header and, on a non-empty
 * reply, puts a fresh RecordAdapter on the list. recordBeanList is the state shared by that
 * adapter and the item click listener. Adding a record returns through onActivityResult, which
 * reloads the list. A successful stop request finishes the screen with RESULT_OK.
 */
package com.mellania.ejianli.ui.jlhl.tzzl;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.DirectiveRecordListBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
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
 * Expects the "notice_directive_id" and "status" string extras; without the first, both requests
 * send a null id.
 */
public class DirectiveRecordActivity extends BaseActivity {
    private SuperRecyclerView super_recycler_view;
    private String project_group_id;
    private ImageView iv_back;
    private ImageView iv_add;
    private String notice_directive_id;
    private DirectiveRecordListBean directiveRecordListBean;
    /**
     * Replaced by the server's records list on each non-empty load, and read by the adapter and
     * the item click handler, so a clicked position indexes the list the adapter last drew.
     */
    private List<DirectiveRecordListBean.RecordBean> recordBeanList = new ArrayList<>();
    private TextView tv_suspend;
    /**
     * Only the exact string "2" shows the add and stop controls; any other value, or a missing
     * extra, hides them.
     */
    private String status;
    /**
     * Request code for the new-record screen; onActivityResult reloads only for this code with
     * RESULT_OK.
     */
    private static final int TO_RECORD=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_directive_record, R.id.rl_top, R.id.rl_bottom);

        // Order matters: fetchIntent must run before getDatas, which sends notice_directive_id,
        // and bindViews before initDatas and setListener, which dereference the views.
        fetchIntent();
        bindViews();

        initDatas();
        setListener();
        getDatas();


        // Constant-first equals keeps a null status from throwing and sends it to the hiding
        // branch.
        if ("2".equals(status)) {
            iv_add.setVisibility(View.VISIBLE);
            tv_suspend.setVisibility(View.VISIBLE);
        } else {
            iv_add.setVisibility(View.GONE);
            tv_suspend.setVisibility(View.GONE);
        }
    }

    private void fetchIntent() {
        // Falls back to an empty string when nothing is stored under "project_group_id".
        project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
        notice_directive_id = getIntent().getStringExtra("notice_directive_id");
        status = getIntent().getStringExtra("status");
    }

    private void bindViews() {

        super_recycler_view = (SuperRecyclerView) findViewById(R.id.super_recycler_view);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_add = (ImageView) findViewById(R.id.iv_add);

        tv_suspend = (TextView) findViewById(R.id.tv_suspend);
    }

    private void initDatas() {
        super_recycler_view.setLayoutManager(new LinearLayoutManager(context));//RecyclerView属性
        super_recycler_view.getSwipeToRefresh().setColorSchemeResources(R.color.bg_red, R.color.bg_red, R.color.bg_red, R.color.bg_red);//SwipeRefreshLayout属性
        super_recycler_view.addItemDecoration(new DividerItemDecoration(context, 1));

    }

    private void setListener() {
        // The activity itself is the listener, so these three clicks arrive in onClick below.
        iv_back.setOnClickListener(this);
        iv_add.setOnClickListener(this);
        tv_suspend.setOnClickListener(this);
        super_recycler_view.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                //跳转到记录详情界面

                Intent intent = new Intent(DirectiveRecordActivity.this.context, DirectiveRecordDetailActivity.class);
                // Position comes from the touched row, and the adapter's rows are drawn from
                // recordBeanList, so the same index picks the matching record id.
                intent.putExtra("notice_directive_record_id",recordBeanList.get(position).notice_directive_record_id);

                startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

    }

    @Override
    public void onClick(View v) {
        // Calls the base class handler first, then handles this screen's own view ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_add:

                //跳转到新增记录的页面 并传递id

                Intent intent=new Intent(context,NewDirectiveRecordActivity.class);
                intent.putExtra("notice_directive_id",notice_directive_id);

                // Started for a result so that a RESULT_OK return from the new-record screen
                // triggers a reload.
                startActivityForResult(intent,TO_RECORD);
                break;
            case R.id.tv_suspend:
                suspend();
                break;
            default:
                break;
        }
    }

    /**
     * Sends a POST with notice_directive_id in the body and the token header. Code "200" toasts
     * success, returns RESULT_OK with the original intent and closes the screen. Any other code
     * toasts the server's msg, and a reply that cannot be parsed only prints a stack trace.
     */
    private void suspend() {


        String url = ConstantUtils.stop;

        HttpUtils httpUtils = new HttpUtils();
        // Read on every call, so a token stored after this screen opened is still used; an empty
        // string is sent when none is stored.
        String token = SpUtils.getInstance(DirectiveRecordActivity.this).getString("token", "");
        httpUtils.configDefaultHttpCacheExpiry(1000);
        httpUtils.configDefaultHttpCacheExpiry(1000);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);

        params.addBodyParameter("notice_directive_id",notice_directive_id);

        // Both callbacks dismiss the dialog before anything else, so it never stays up after a
        // reply or a network failure.
        final Dialog dialog = Util.createProgressDialog(context, "正在加载");
        dialog.show();

        HttpHandler<String> httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                UtilLog.e("tag", responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // getString throws when "errcode" or "msg" is missing, which lands in the
                    // catch below with no message to the user.
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {

                        ToastUtils.shortgmsg(context, "中止成功！");

                        // Hands the launching intent back so the caller sees RESULT_OK and can
                        // refresh its own data.
                        DirectiveRecordActivity.this.setResult(RESULT_OK,DirectiveRecordActivity.this.getIntent());
                        DirectiveRecordActivity.this.finish();

                    } else {
                        ToastUtils.shortgmsg(context, "中止失败"+ msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                ToastUtils.shortgmsg(context, "请求失败,请检查网络");
            }
        });

        // The handler is given to BaseActivity through addXUtilThread.
        addXUtilThread(httpHandler);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or otherwise non-OK return from the new-record screen leaves the shown list
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {


                case TO_RECORD:

                    //刷新数据

                    getDatas();


                    break;


                default:
                    break;
            }
        }
    }

    /**
     * On code "200", msg holds the list payload as JSON, which JsonUtils.ToGson turns into a
     * DirectiveRecordListBean. A non-empty records list replaces recordBeanList and gets a new
     * adapter. A null bean or an empty list shows the no-data state. Other codes and network
     * failures show the no-network state plus a toast.
     */
    private void getDatas() {

        loadStart();

        String url = ConstantUtils.records;
        HttpUtils httpUtils = new HttpUtils();
        String token = SpUtils.getInstance(DirectiveRecordActivity.this).getString("token", "");
        httpUtils.configDefaultHttpCacheExpiry(1000);
        httpUtils.configDefaultHttpCacheExpiry(1000);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("notice_directive_id", notice_directive_id);
        loadStart();
        HttpHandler<String> httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Called before parsing, so a malformed reply still ends the loading state and
                // only prints a stack trace.
                loadSuccess();
                UtilLog.e("tag", responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {

                        // On success msg carries the payload, while on error codes the same field
                        // carries the text shown in the toast.
                        directiveRecordListBean = JsonUtils.ToGson(msg, DirectiveRecordListBean.class);
                        // For example, records [] or a missing records key calls loadNoData, while
                        // three records produce an adapter with three rows.
                        if (directiveRecordListBean != null&&directiveRecordListBean.records!=null&&directiveRecordListBean.records.size()>0) {

                            recordBeanList = directiveRecordListBean.records;
                            // A new adapter is set on each load instead of notifying the old one,
                            // so every row is rebuilt from the replaced list.
                            RecordAdapter recordAdapter = new RecordAdapter();
                            super_recycler_view.setAdapter(recordAdapter);


                        } else {
                            //没有数据

                            loadNoData();
                        }
                    } else {

                        loadNonet();

                        ToastUtils.shortgmsg(context, "请求失败" + msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                loadNonet();

                ToastUtils.shortgmsg(context, "请求失败,请检查网络");
            }
        });

        addXUtilThread(httpHandler);

    }



    /**
     * An inner class so that each call reads the outer recordBeanList field and its current
     * contents.
     */
    class RecordAdapter extends RecyclerView.Adapter<LocalViewHolder> {

        @Override
        public LocalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_directive_record, parent, false);
            LocalViewHolder viewHolder = new LocalViewHolder(view);

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(LocalViewHolder viewHolder, int position) {

            DirectiveRecordListBean.RecordBean recordBean = recordBeanList.get(position);
            // The comment text is shown as given; no empty check is applied here.
            viewHolder.tv_content.setText(recordBean.comment);

            // Null or empty insert_time shows only the label, so TimeTools.parseTime is never
            // given an empty value.
            if (!TextUtils.isEmpty(recordBean.insert_time)) {
                // Formats the stored time with the TimeTools.BAR_YMD_HM pattern after the label.
                viewHolder.tv_time.setText("记录时间：" + TimeTools.parseTime(recordBean.insert_time, TimeTools.BAR_YMD_HM));
            } else {
                viewHolder.tv_time.setText("记录时间：");
            }

        }

        @Override
        public int getItemCount() {
            // Follows the field's current size, so the row count matches the list the click
            // handler indexes.
            return recordBeanList.size();

        }
    }


    /**
     *        *加载数据的viewholder
     *        
     */

    static class LocalViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once in the constructor and reused on every bind of this row view.
         */
        public TextView tv_time;
        public TextView tv_content;
        public LocalViewHolder(View itemView) {
            super(itemView);


            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }


    /**
     * A Serializable holder for a list of templates, each with file, name and template_id strings.
     */
    class MsgBean implements Serializable {

        public List<Template> templates;

        /*
         *模板信息
         */
        class Template implements Serializable {
            public String file;
            public String name;
            public String template_id;

        }

    }

}
