/*
 * Lists the attachment files that belong to one bj_mime_id passed in the launching Intent.
 * getDatas sends an authorised GET for that id and parses the JSON reply. When errcode is 200, it
 * turns the msg field into a RequestResult whose mimes list feeds MyAdapter. The parsed
 * requestResult is kept so that an item click can look up the same list by position and open that
 * file. Errors switch the base screen to its no-network state, and onReloadClick repeats the
 * request.
 */
package com.mellania.ejianli.ui.jlhl.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 相关附件 界面
 */
public class jianwenTemplateFileListActivity extends BaseActivity {

    private ListView lv;
    /**
     * Set only after a successful reply; item clicks index into its mimes list, which is the same
     * list the adapter shows.
     */
    private RequestResult requestResult;
    /**
     * Id of the attachment group, read from the Intent extra of the same name and sent as the
     * query parameter.
     */
    private String bj_mime_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.base_listview);
        // fetchIntent must run before getDatas, because the request sends bj_mime_id.
        fetchIntent();
        bindViews();
        bindListeners();
        initDatas();
        getDatas();
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        bj_mime_id = intent.getStringExtra("bj_mime_id");
    }

    private void bindViews() {
        lv = (ListView) findViewById(R.id.lv_base_listview);
    }

    private void initDatas() {
        setBaseTitle("相关附件");
    }

    private void bindListeners() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight onto mimes because MyAdapter was built from that same
                // list.
                RequestResult.File file = requestResult.mimes.get(position);
                // Passes the tapped entry's mime and name fields to openAllFile.
                openAllFile(context, file.mime, file.name);
            }
        });
    }

    private void getDatas() {
        // The token, null when the preference is absent, is sent unchanged as the Authorization
        // header.
        String token = SpUtils.getInstance(context).get("token", null);
        loadStart();
        HttpUtils httpUtils = new HttpUtils();
        // A cache expiry of zero keeps xUtils from answering this GET from its response cache, so
        // each load reaches the server.
        httpUtils.configCurrentHttpCacheExpiry(0);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("bj_mime_id", bj_mime_id);

        HttpHandler handle = httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getDigDataMimesById, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // A network failure shows the base no-network state plus a toast; the reload
                // action can then retry.
                loadNonet();
                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // The reply is an envelope with errcode and msg fields; on success, msg itself
                    // holds the JSON text for RequestResult.
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");

                    // The loading state is cleared before errcode is checked, so each branch below
                    // only needs to switch to no-data or no-network.
                    loadSuccess();
                    UtilLog.e("tag", msg);
                    // Example: errcode 200 with a non-empty mimes list fills the list; 200 with a
                    // list that Util.isListNotNull rejects shows no-data; any other code shows
                    // no-network and toasts msg.
                    if (Integer.parseInt(errcode) == 200) {
                        requestResult = JsonUtils.ToGson(msg, RequestResult.class);
                        if (Util.isListNotNull(requestResult.mimes)) {
                            lv.setAdapter(new MyAdapter(context, requestResult.mimes));
                        } else {
                            loadNoData();
                        }
                    } else {
                        loadNonet();
                        ToastUtils.shortgmsg(context, msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        addXUtilThread(handle);
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getDatas();
    }

    /**
     * Gson target for msg, so the field names must match the JSON keys exactly.
     */
    class RequestResult implements Serializable {
        public List<File> mimes;

        class File implements Serializable {
            public String bj_mime_file_id;
            public String bj_mime_id;
            public String mime;
            public String name;
            /**
             * File kind as a numeric string; getItemView picks the row icon from it.
             */
            public String type;
            public String insert_user;
            public String insert_user_name;
            /**
             * Raw timestamp, formatted by TimeTools.parseTimeYMDHM for display.
             */
            public String insert_time;
        }
    }

    class MyAdapter extends BaseListAdapter<RequestResult.File> {

        public MyAdapter(Context context, List<RequestResult.File> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled through the ViewHolder stored as the view tag, so every field
            // below must be set on each call, not only when the row is first inflated.
            final ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_history_data, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                viewHolder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
                viewHolder.tv_code_name = (TextView) convertView.findViewById(R.id.tv_code_name);
                viewHolder.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            RequestResult.File fileBean = list.get(position);

            // Icon per type code: 1 jpg, 2 video, 3 music, 5 and 15 html, 9 form, 11 pdf, 12 word;
            // a value outside the listed codes, including null, gets the generic other icon.
            if ("1".equals(fileBean.type))
                viewHolder.iv_type.setBackgroundResource(R.drawable.data_history_jpg);
            else if ("2".equals(fileBean.type))
                viewHolder.iv_type.setBackgroundResource(R.drawable.data_history_video);
            else if ("3".equals(fileBean.type))
                viewHolder.iv_type.setBackgroundResource(R.drawable.data_history_music);
            else if ("5".equals(fileBean.type))
                viewHolder.iv_type.setBackgroundResource(R.drawable.data_history_html);
            else if ("11".equals(fileBean.type))
                viewHolder.iv_type.setBackgroundResource(R.drawable.data_history_pdf);
            else if ("12".equals(fileBean.type))
                viewHolder.iv_type.setBackgroundResource(R.drawable.data_history_word);
            else if ("15".equals(fileBean.type))
                viewHolder.iv_type.setBackgroundResource(R.drawable.data_history_html);
            else if ("9".equals(fileBean.type))
                viewHolder.iv_type.setBackgroundResource(R.drawable.data_history_form);
            else if ("0".equals(fileBean.type)) {
                if ("1".equals(fileBean.type)) {
                    viewHolder.iv_type.setBackgroundResource(R.drawable.data_history_jpg);
                } else if ("4".equals(fileBean.type)) {
                    viewHolder.iv_type.setBackgroundResource(R.drawable.data_history_word);
                } else if ("5".equals(fileBean.type)) {
                    viewHolder.iv_type.setBackgroundResource(R.drawable.data_history_pdf);
                } else if ("6".equals(fileBean.type)) {
                    viewHolder.iv_type.setBackgroundResource(R.drawable.data_history_cad);
                } else if ("9".equals(fileBean.type)) {
                    viewHolder.iv_type.setBackgroundResource(R.drawable.data_history_form);
                }
            } else {
                viewHolder.iv_type.setBackgroundResource(R.drawable.data_history_other);
            }

            // The number and code views of this row layout are not used for attachments and are
            // hidden on every bind.
            viewHolder.tv_num.setVisibility(View.GONE);
            viewHolder.tv_name.setText("文件名：" + fileBean.name);

            viewHolder.tv_code_name.setVisibility(View.GONE);

            // An empty name clears the text explicitly, so a recycled row does not keep the
            // previous file's uploader.
            if (!TextUtils.isEmpty(fileBean.insert_user_name))
                viewHolder.tv_user_name.setText("上传人：" + fileBean.insert_user_name);
            else viewHolder.tv_user_name.setText("");

            // The same clearing rule applies to the upload time, which is shown only when present.
            if (!TextUtils.isEmpty(fileBean.insert_time))
                viewHolder.tv_time.setText("上传时间：" + TimeTools.parseTimeYMDHM(fileBean.insert_time));
            else viewHolder.tv_time.setText("");


            return convertView;
        }

        /**
         * Caches the row's views so that findViewById runs only once per inflated row.
         */
        class ViewHolder {
            ImageView iv_type;
            TextView tv_num;
            TextView tv_name;
            TextView tv_time;
            TextView tv_user_name;
            TextView tv_code_name;
        }
    }
}
