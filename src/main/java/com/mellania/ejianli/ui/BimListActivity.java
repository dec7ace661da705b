/*
 * Fetches the EBIM models for the project group saved in preferences and lists each model's name
 * and file size, with pull-refresh and load-more turned off. The fetch flows onCreate → initData →
 * GetEBIMNet.net, and on success through getEntity → showData, which fills the shared mimes list
 * and builds the download base sever_url. Tapping a row whose preprocessed is 0 downloads that
 * model's file into the external storage root. It first checks that the model name stays inside
 * that folder, and on success opens EbimMainActivity with the name. Any other preprocessed value
 * only shows a wait message.
 */
package com.mellania.ejianli.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.ebim.EbimMainActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.adapter.MyBaseAdapter;
import com.mellania.ejianli.ui.jlhl.aqgl.imp.AddRecodNet;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.view.XListView;
import com.mellania.util.DownLoadAndDecZip;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BimListActivity extends BaseActivity {
    private XListView xlv;
    private TextView tv_empty;
    private LinearLayout ll_progress;

    /**
     * Mirrors the request's response. The nested fields are public so the values can be filled in
     * by field name.
     */
    static class BIMEntity {
        public int errcode;
        public MsgBean msg;

        public static class MsgBean {
            public List<ModelsBean> models;
            public String server_url;

            public static class ModelsBean {
                public int ebim_model_id;
                public int insert_time;
                public int version;
                public int project_group_id;
                public String name;
                public String uuid;
                public int preprocessed;
                public int file_size;
                public String file_id;
            }
        }
    }

    private BIMListAdapter adapter;
    /**
     * The adapter holds this same list, so the addAll in showData followed by notifyDataSetChanged
     * is what refreshes the rows. Each successful fetch appends to it and never clears it.
     */
    List<BIMEntity.MsgBean.ModelsBean> mimes = new ArrayList<>();
    /**
     * Stays empty until showData runs, and each row's click adds file_id to it.
     */
    String sever_url = "";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.uav_video_list_activity);
        setBaseTitle("EBIM模型列表");
        xlv = (XListView) findViewById(R.id.xlv);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        ll_progress = (LinearLayout) findViewById(R.id.ll_progress);
        setListener();
        initData();
    }


    private void initData() {
        loadStart();
        // Built once and reused, so repeated initData calls share one set of callbacks.
        if (getEBIMNet == null) {
            getEBIMNet = new GetEBIMNet(context) {

                @Override
                public void fail() {
                    loadNonet();
                }

                @Override
                public void getEntity(BIMEntity bjEntuty) {
                    loadSuccess();
                    showData(bjEntuty);
                }
            };
        }
        getEBIMNet.net(1);
    }

    private void showData(BIMEntity bjEntuty) {
        // The result is "<server_url>/api/v1/files/". A row later appends its file_id to give
        // "<server_url>/api/v1/files/<file_id>".
        sever_url = bjEntuty.msg.server_url + "/api/v1/files/";
        if (bjEntuty.msg.models.size() > 0) {
            tv_empty.setVisibility(View.GONE);
            mimes.addAll(bjEntuty.msg.models);
            if (adapter == null) {
                adapter = new BIMListAdapter(context, mimes);
                xlv.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        } else {
            tv_empty.setVisibility(View.GONE);
            // An empty models list leaves the adapter unset and shows the no-data state instead.
            loadNoData();
        }
    }

    private void setListener() {
        // Only the single initial fetch fills the list, so both list gestures are disabled.
        xlv.setPullRefreshEnable(false);
        xlv.setPullLoadEnable(false);
    }

    /**
     * Wraps one GET request. A successful response is handed to getEntity. A failure first shows a
     * toast with the message and then calls fail, and the caller decides the screen state in both
     * cases.
     */
    abstract class GetEBIMNet {
        private Context context;

        public GetEBIMNet(Context context) {
            this.context = context;
        }

        public void net(int pageIndex) {
            AddRecodNet netHttpIP = new AddRecodNet(new MyCallBack<BIMEntity>() {
                @Override
                public void onMySucess(final BIMEntity bjEntuty) {

                    getEntity(bjEntuty);

                }

                @Override
                public void onMyFail(HttpException exception, String message) {

                    ToastUtils.centermsg(context, "网络请求异常：" + message);
                    fail();
                }
            });
            RequestParams params = new RequestParams();
            // Both values are read from preferences with a null default. The token goes unchanged
            // into the Authorization header and the group id into the query string.
            String token = SpUtils.getInstance(context).get("token", null);
            String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
            params.addHeader("Authorization", token);
            params.addQueryStringParameter("project_group_id", project_group_id);
            netHttpIP.request(params, ConstantUtils.getBIMMimes, HttpRequest.HttpMethod.GET);
        }

        public abstract void getEntity(BIMEntity bjEntuty);

        public abstract void fail();
    }

    GetEBIMNet getEBIMNet;

    /////////////////////////////////////////////////////////////////
    private class BIMListAdapter extends MyBaseAdapter {
        private Context context;
        List<BIMEntity.MsgBean.ModelsBean> datas;

        public BIMListAdapter(Context context, List<BIMEntity.MsgBean.ModelsBean> mimes) {
            this.context = context;
            datas = mimes;
        }

        @Override
        public View getContenView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_bim_list, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.tv_name.setText("文件名：" + datas.get(position).name);
            holder.tv_file_size.setText("文件大小：" + datas.get(position).file_size);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (datas.get(position).preprocessed == 0) {
                        // Every download goes to the external storage root, with a trailing
                        // separator added so names can be appended.
                        String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
                        if (sever_url == null) {
                            ToastUtils.shortgmsg(context, "sever_url 为空");
                        } else if (!isInsideFolder(baseDir, datas.get(position).name)) {
                            ToastUtils.shortgmsg(context, "文件名无效");
                        } else {
                            String url_down = sever_url + datas.get(position).file_id;//下载zip的地址
                            DownLoadAndDecZip task = new DownLoadAndDecZip(url_down,
                                    baseDir,
                                    datas.get(position).name, ll_progress) {

                                @Override
                                public void success(Boolean isSuccess) {
                                    // Only a true result opens the viewer. A false result does
                                    // nothing more here.
                                    if (isSuccess) {
                                        Intent intent = new Intent(context, EbimMainActivity.class);
                                        intent.putExtra("file_name", datas.get(position).name);// 下载下来的文件名
                                        startActivity(intent);
                                    }
                                }
                            };
                            task.execute();
                        }

                    } else {
                        ToastUtils.shortgmsg(context, "等待服务器解析成功");
                    }


                }
            });

            return view;
        }

        @Override
        public int getNum() {
            return datas.size();
        }

        /**
         * Resolves both paths canonically, which removes "..", "." and symbolic links, and then
         * prefix-checks them. For baseDir "/sdcard/", the name "a.zip" gives "/sdcard/a.zip" and
         * returns true. The name "../x" gives "/x" and returns false. An empty name resolves to
         * the base itself, which lacks the trailing separator, so it returns false. A null name or
         * an IOException also returns false.
         */
        private boolean isInsideFolder(String baseDir, String fileName) {
            if (fileName == null) {
                return false;
            }
            try {
                String basePath = new File(baseDir).getCanonicalPath();
                String targetPath = new File(baseDir, fileName).getCanonicalPath();
                // The separator is appended so that a sibling such as "/sdcardX" does not pass a
                // plain prefix match.
                return targetPath.startsWith(basePath + File.separator);
            } catch (IOException e) {
                return false;
            }
        }

        class ViewHolder {
            private TextView tv_file_size;
            private TextView tv_name;

            public ViewHolder(View view) {

                tv_file_size = (TextView) view.findViewById(R.id.tv_file_size);
                tv_name = (TextView) view.findViewById(R.id.tv_name);
            }

        }
    }
}
