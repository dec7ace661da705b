/*
 * Shows the notification templates for the stored project group and, when one is tapped, asks the
 * server to initialise a notice from it. onCreate reads the group id from shared preferences and
 * wires the views. It then calls getDatas, whose GET reply, when successful and non-empty,
 * replaces templateList and installs a fresh AnnounceAdapter that renders each template name. A
 * tap posts the group id and the chosen template_id to the init endpoint. On a returned
 * notice_directive_id it starts NewNotificationDirectiveActivity and finishes this screen. Both
 * requests send the stored token as the Authorization header.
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
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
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

public class NotificationTaskActivity extends BaseActivity {
    private SuperRecyclerView super_recycler_view;
    private ImageView iv_back;
    /**
     * Starts empty, so getItemCount never reads a null list before the fetch returns; getDatas
     * replaces this reference with the server's list rather than adding to it.
     */
    private List<MsgBean.Template> templateList = new ArrayList<MsgBean.Template>();
    /**
     * Read from shared preferences, not from the launching Intent, and sent with both requests.
     */
    private String project_group_id;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_notification_task, R.id.rl_top, R.id.super_recycler_view);
        // The order matters: the group id must be read before getDatas sends it, and the views
        // must be bound before initDatas and setListener use them.
        fetchIntent();
        bindViews();
        initDatas();
        setListener();
        getDatas();
    }

    private void fetchIntent() {
        // An empty string is passed as the default when no group id has been stored.
        project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
    }

    private void bindViews() {
        super_recycler_view = (SuperRecyclerView) findViewById(R.id.super_recycler_view);
        iv_back = (ImageView) findViewById(R.id.iv_back);
    }

    private void initDatas() {
        super_recycler_view.setLayoutManager(new LinearLayoutManager(context));
        // The same color is given four times so the refresh spinner uses a single colour.
        super_recycler_view.getSwipeToRefresh().setColorSchemeResources(R.color.bg_red, R.color.bg_red, R.color.bg_red, R.color.bg_red);
        super_recycler_view.addItemDecoration(new DividerItemDecoration(context, 1));
    }


    private void setListener() {
        iv_back.setOnClickListener(this);
        super_recycler_view.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onLongClick(View arg0, int arg1) {

            }

            @Override
            public void onItemClick(View view, int position) {
                // position indexes templateList directly; rows exist only once getDatas has
                // installed an adapter over that same list, so positions line up with it.
                initData(templateList.get(position).template_id, templateList.get(position).name);


            }
        }));
    }

    /**
     * name is final so the callback can forward it as the template name for the next screen.
     */
    private void initData(String template_id, final String name) {
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        params.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        params.addBodyParameter("project_group_id", project_group_id);
        params.addBodyParameter("template_id", template_id);

        // The dialog is dismissed first in both callbacks, so it never outlives the request.
        final Dialog dialog = Util.createProgressDialog(context, "正在初始化...");
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUtils.init, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                UtilLog.e("tag", "网络请求失败" + arg0 + "--" + arg1);
                dialog.dismiss();
                ToastUtils.shortgmsg(context, "请求失败，请检查网络是否连接");

            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                UtilLog.e("tag", arg0.result);
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    // errcode is compared as text here, whereas getDatas parses it as an int.
                    if (errcode.equals("200")) {
                        // On success msg is itself a JSON string; a missing notice_directive_id
                        // key throws a JSONException that the catch below only logs, leaving the
                        // user on this screen without a message.
                        String notice_directive_id = new JSONObject(msg).getString("notice_directive_id");
                        if (!TextUtils.isEmpty(notice_directive_id)) {
                            Intent intent = new Intent(context, NewNotificationDirectiveActivity.class);
                            intent.putExtra("notice_directive_id", notice_directive_id);
                            intent.putExtra("template_name", name);
                            startActivity(intent);
                            // Finishing removes the template list from the back stack, so Back
                            // from the new screen does not return here.
                            finish();
                        } else {
                            ToastUtils.shortgmsg(context, "初始化失败！");
                        }


                    } else {
                        // For any other code the server's msg text is shown unchanged.
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Sends project_group_id in the query string rather than the body, unlike the init request.
     */
    private void getDatas() {
        loadStart();
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context.getApplicationContext()).get("token", null);
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id + "");
        HttpHandler httpHandler = http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getTemplates, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                loadNonet();
                UtilLog.e("tag", arg1.toString());
                Toast.makeText(context, "请检查网络是否连接，然后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    // loadSuccess runs before parsing, so an error code or an empty list below
                    // switches the view again through loadNonet or loadNoData.
                    loadSuccess();
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag", arg0.result);
                    if (Integer.parseInt(errcode) == 200) {
                        MsgBean msgBean = JsonUtils.ToGson(msg, MsgBean.class);
                        // A null or empty templates list is treated as no data, and the previous
                        // list and adapter are left as they were.
                        if (msgBean.templates != null && msgBean.templates.size() > 0) {
                            templateList = msgBean.templates;
                            // A new adapter is built on each successful fetch instead of notifying
                            // an existing one; it reads templateList on every bind.
                            AnnounceAdapter announceAdapter = new AnnounceAdapter();
                            super_recycler_view.setAdapter(announceAdapter);
                        } else {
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
        });
        addXUtilThread(httpHandler);
    }


    /**
     * Renders one text row per template and reads templateList live, so its rows follow whatever
     * list getDatas last assigned.
     */
    class AnnounceAdapter extends RecyclerView.Adapter<LocalViewHolder> {

        @Override
        public LocalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_textview, parent, false);
            LocalViewHolder viewHolder = new LocalViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(LocalViewHolder viewHolder, final int position) {
            MsgBean.Template template = templateList.get(position);
            viewHolder.tv_text_name.setText(template.name);
            // Padding is set in raw pixels (left 20; top, right and bottom 40) on every bind, not
            // in density-independent units.
            viewHolder.tv_text_name.setPadding(20, 40, 40, 40);


        }

        @Override
        public int getItemCount() {
            return templateList.size();
        }
    }

    /**
     * Gson target for the msg payload; field names must match the JSON keys templates,
     * template_id, name and file exactly, or those fields stay null.
     */
    class MsgBean implements Serializable {
        public List<Template> templates;

        class Template implements Serializable {
            public String template_id;
            public String name;
            public String file;
        }

    }

    /**
     * Caches the single text view so binding does not repeat the findViewById lookup for each row.
     */
    static class LocalViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_text_name;

        public LocalViewHolder(View itemView) {
            super(itemView);
            tv_text_name = (TextView) itemView.findViewById(R.id.tv_text_name);
        }
    }
}
