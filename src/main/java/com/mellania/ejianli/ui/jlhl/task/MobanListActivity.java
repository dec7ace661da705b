/*
 * Shows the templates that can be added to one project task and passes the chosen one back to the
 * screen that opened this one. onCreate reads the token and project_task_id, builds the list over
 * the shared mobanList, then sends a GET whose success callback refills that list in place and
 * notifies the adapter. A tap opens MobanDetailActivity for that template with request code
 * TO_DETAIL. When the detail screen returns RESULT_OK this screen finishes, and it passes the
 * template's name, id, url and task_mime_id upward only if the detail screen reports it was saved.
 * fetchIntent and bindView must run before getData, because the request needs project_task_id and
 * its callback needs mobanAdapter.
 */
package com.mellania.ejianli.ui.jlhl.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.MobanListInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.view.MyListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：选择模板的数据列表
 */
public class MobanListActivity extends BaseActivity {

    private MyListView mListView;
    private MobanAdapter mobanAdapter;
    /**
     * Authorization header value read from shared preferences; it is null when no "token" entry is
     * stored, since null is the default passed to getString.
     */
    private String token;
    /**
     * Comes from the launching intent; it is used both in the request path and as an extra
     * forwarded to the detail screen.
     */
    private String project_task_id;
    private String url;
    private String file;
    /**
     * Request code for the detail screen; onActivityResult ignores results that carry any other
     * code.
     */
    private final int TO_DETAIL = 1;
    private String task_mime_id;
    /**
     * title, template_id and file are overwritten on every tap, so onActivityResult reports the
     * row tapped last.
     */
    private String title;
    private String template_id;
    private String mobanUrl;
    /**
     * Set from the detail screen's "isbaocun" extra; when it is false, no result extras are sent
     * upward.
     */
    private boolean isbaocun;
    /**
     * getItemView and the click listener both index this field directly, so it is refilled in
     * place with clear/addAll and never reassigned.
     */
    private List<MobanListInfo.TemplatesBean> mobanList = new ArrayList<>();
    private MobanListInfo mobanListInfo = new MobanListInfo();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_moban_list);
        // fetchIntent has to run before getData because project_task_id is part of the URL, and
        // bindView has to run before it so mobanAdapter exists when the callback calls
        // notifyDataSetChanged.
        fetchIntent();
        bindView();
        ButterKnife.bind(this);
        getData();
        bindListener();
    }

    private void bindListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Appending "" turns each field into a String; a null field becomes the text
                // "null".
                file = mobanList.get(position).file + "";
                template_id = mobanList.get(position).template_id + "";
                title = mobanList.get(position).name + "";
                Intent intent1 = new Intent(MobanListActivity.this, MobanDetailActivity.class);
                intent1.putExtra("url", file);
                intent1.putExtra("template_id", template_id);
                intent1.putExtra("project_task_id", project_task_id);
                intent1.putExtra("title", title);
                intent1.putExtra("toSign", false);
                // The answer arrives in onActivityResult under TO_DETAIL.
                startActivityForResult(intent1, TO_DETAIL);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, such as backing out of the detail screen, leaves this list open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TO_DETAIL:
                    if (data != null) {
                        isbaocun = data.getBooleanExtra("isbaocun", false);
                        mobanUrl = data.getStringExtra("url");
                        task_mime_id = data.getStringExtra("task_mime_id");
                        // If the template was not saved, setResult is not called here, so the
                        // caller gets whatever result was last set (RESULT_CANCELED by default).
                        if (isbaocun) {
                            Intent intent = new Intent();
                            intent.putExtra("name", title);
                            intent.putExtra("template_id", template_id);
                            intent.putExtra("url", mobanUrl);
                            intent.putExtra("task_mime_id", task_mime_id);
                            setResult(RESULT_OK, intent);
                        }
                    } else {
                        setResult(RESULT_OK);
                    }
                    // Every RESULT_OK from TO_DETAIL closes this screen, whether or not the
                    // template was saved.
                    finish();
                    break;
            }
        }
    }

    private void getData() {
        loadStart();
        // The task id is appended as a path segment; for example, id "42" gives
        // getCanAddInspectTemplates + "/42".
        url = ConstantUtils.getCanAddInspectTemplates + "/" + project_task_id;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("repeat", "1");
        Log.i("project_task_id", project_task_id + "");
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("tag", s.toString());
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("tag", responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // The response is a JSON object; errcode is compared as a string, and msg
                    // holds nested JSON that is mapped onto MobanListInfo.
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        mobanListInfo = JsonUtils.ToGson(msg, MobanListInfo.class);
                        // A missing or empty templates list shows the no-data state and leaves the
                        // old rows untouched.
                        if (mobanListInfo.templates != null && mobanListInfo.templates.size() > 0) {
                            loadSuccess();
                            mobanList.clear();
                            mobanList.addAll(mobanListInfo.templates);
                            mobanAdapter.notifyDataSetChanged();
                        } else {
                            loadNoData();
                        }
                    } else {
                        // A non-200 errcode is shown with the same no-network state as a failed
                        // request.
                        loadNonet();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void fetchIntent() {
        token = SpUtils.getInstance(context).getString("token", null);
        project_task_id = getIntent().getStringExtra("project_task_id");
    }

    private void bindView() {
        setBaseTitle("请选择模板");
        mListView = (MyListView) findViewById(R.id.lv_moban);
        //adapter
        mobanAdapter = new MobanAdapter(context, mobanList);
        mListView.setAdapter(mobanAdapter);
        mListView.setDividerHeight(1);
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The row image loader uses R.drawable.history_html as both the loading and the failed image,
     * while each row only gets its name text filled in.
     */
    private class MobanAdapter extends BaseListAdapter {
        private BitmapUtils bitmapUtils = null;

        public MobanAdapter(Context context, List list) {
            super(context, list);
            bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadingImage(R.drawable.history_html);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.history_html);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row view is inflated and its holder cached in the tag only when the ListView
            // has no recycled view to reuse.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_moban, null);
                viewHolder.tv_moban_name = (TextView) convertView.findViewById(R.id.tv_moban_name);
                viewHolder.iv_moban = (ImageView) convertView.findViewById(R.id.iv_moban);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The name is read from the activity's mobanList rather than from the list handed to
            // the base adapter.
            viewHolder.tv_moban_name.setText(mobanList.get(position).name);
            return convertView;
        }

        class ViewHolder {
            private TextView tv_moban_name;
            private ImageView iv_moban;
        }
    }
}
