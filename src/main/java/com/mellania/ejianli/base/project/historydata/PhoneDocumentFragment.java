/*
 * Shows the documents under one template type for a project group as a tappable list, loaded once
 * by a GET request when the view is built. initView reads the arguments, binds the ListView and
 * its click handler, then starts the request. On a 200 errcode the parsed documents replace the
 * documents list and a new DocumentAdapter is set. A tap either returns the chosen template name
 * and id to the calling activity, or opens one of three activities chosen by document name and the
 * stored unit type and level, passing the project ids and the document's fields as extras.
 */
package com.mellania.ejianli.base.project.historydata;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.base.project.updatehistorydata.InformMeetingDataActivity;
import com.mellania.ejianli.base.project.updatehistorydata.TaskIndependenceDataActivity;
import com.mellania.ejianli.bean.GetPhoneDocuments;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.UtilLog;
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

public class PhoneDocumentFragment extends BaseFragment {
    private View view;
    private ListView lv_base_listview;

    /**
     * Sent to the server as the parent_type query parameter, so it selects which child documents
     * are listed.
     */
    private String template_type_id;
    private String project_id;
    private String project_group_id;
    private GetPhoneDocuments getPhoneDocuments;
    private DocumentAdapter documentAdapter;
    /**
     * When true the fragment acts as a picker, and a tap returns a result instead of opening a
     * document screen.
     */
    private boolean isFromGuidang = false;
    /**
     * Starts empty so the adapter and click handler always index a valid list; a successful load
     * replaces it whole with the server's list.
     */
    private List<GetPhoneDocuments.DocumentInfo> documents = new ArrayList<>();

    @Override
    public View initView() {
        view = this.createViewLoad(R.layout.base_listview, 0, R.id.lv_base_listview);
        // Arguments must be read before getData, which sends project_group_id and
        // template_type_id; bindViews must run before bindListener, which sets the listener on the
        // ListView that bindViews finds.
        fetchIntent();
        bindViews();
        bindListener();

        getData();
        return view;
    }

    private void bindListener() {
        lv_base_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Picker mode puts the tapped document's name under template_type_name, along with
                // its template_type_id, and finishes right after setResult so the caller receives
                // them.
                if (isFromGuidang) {
                    Intent intent = new Intent();
                    intent.putExtra("isFromGuidang", isFromGuidang);
                    intent.putExtra("template_type_name", documents.get(position).name);
                    intent.putExtra("template_type_id", documents.get(position).template_type_id);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                } else {
                    // Both values come from shared preferences with empty defaults, so a missing
                    // unit_type matches none of the unit checks in the 施工日志 test below.
                    String unit_type = SpUtils.getInstance(context).getString("unit_type", "");
                    String level = SpUtils.getInstance(context).getString("level", "");
                    Intent intent;
                    // Routing by document name: 监理通知回复单 always opens InformMeetingDataActivity;
                    // 施工日志 opens BuildDiaryActivity only for unit_type 1, 2, 3, 5, 7 or 8, or for
                    // 4 with level 2. For example, unit_type 4 with level 1 falls through to
                    // TaskIndependenceDataActivity, as does every other name.
                    if ("监理通知回复单".equals(documents.get(position).name)) {
                        intent = new Intent(context, InformMeetingDataActivity.class);//监理通知回复单
                    } else if ("施工日志".equals(documents.get(position).name) &&
                            ("2".equals(unit_type) || "3".equals(unit_type) || "1".equals(unit_type)
                                    || "7".equals(unit_type) || "8".equals(unit_type) || "5".equals(unit_type)
                                    || ("4".equals(unit_type) && "2".equals(level)))) {
                        intent = new Intent(context, BuildDiaryActivity.class);//施工日志
                    } else {
                        intent = new Intent(context, TaskIndependenceDataActivity.class);//独立任务
                    }
                    // Every target activity gets the same extras, with the document's model field
                    // passed under the key taskmodle.
                    intent.putExtra("project_id", project_id);
                    intent.putExtra("project_group_id", project_group_id);
                    intent.putExtra("template_type_id", documents.get(position).template_type_id);
                    intent.putExtra("taskmodle", documents.get(position).model);
                    intent.putExtra("name", documents.get(position).name);
                    intent.putExtra("originated", documents.get(position).originated);
                    activity.startActivity(intent);
                }
            }
        });
    }

    /**
     * 请求网络
     */
    private void getData() {
        // 联网请求
        String token = SpUtils.getInstance(activity).get("token", null);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // The token is read with a null default, so without a stored token the Authorization value
        // is null.
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("parent_type", template_type_id);
        params.addQueryStringParameter("project_group_id", project_group_id);
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getPhoneDocumentsV2, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException e, String msg) {
                UtilLog.e("tag", "" + msg.toString());
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", "" + responseInfo.result.toString());
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    // Any other errcode leaves the list and adapter as they were; only a
                    // JSONException from parsing is caught.
                    if ("200".equals(errcode)) {
                        getPhoneDocuments = JsonUtils.ToGson(msg, GetPhoneDocuments.class);
                        // An absent or empty documents array shows the no-data state instead of
                        // setting an adapter.
                        if (getPhoneDocuments.documents != null && getPhoneDocuments.documents.size() > 0) {
                            documents = getPhoneDocuments.documents;
                            // The adapter reads the documents field directly, so the reassignment
                            // above must come before it is set.
                            documentAdapter = new DocumentAdapter();
                            lv_base_listview.setAdapter(documentAdapter);
                        } else {
                            loadNoData();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 初始化列表控件
     */
    private void bindViews() {
        lv_base_listview = (ListView) view.findViewById(R.id.lv_base_listview);

    }

    /**
     * 获取传递过来的数据
     */
    private void fetchIntent() {
        project_id = this.getArguments().getString("project_id");
        project_group_id = this.getArguments().getString("project_group_id");
        template_type_id = this.getArguments().getString("template_type_id");
        // The field's initial false is the default, so the flag stays false unless the caller
        // passes it.
        isFromGuidang = this.getArguments().getBoolean("isFromGuidang", isFromGuidang);
    }

    public class DocumentAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return documents.size();
        }

        @Override
        public Object getItem(int position) {
            return documents.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a row is inflated and its views cached in a ViewHolder tag only
            // when convertView is null, and otherwise the cached holder is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(activity, R.layout.item_note_history, null);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_title_note_history);
                holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_note_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The icon is hidden on every bind, so a recycled row never shows one and only the
            // document name is displayed.
            holder.iv_icon.setVisibility(View.GONE);
            holder.tv_name.setText(documents.get(position).name);


            return convertView;
        }

        class ViewHolder {
            public TextView tv_name;
            public ImageView iv_icon;
        }
    }
}
