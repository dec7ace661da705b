/*
 * Shows one material's name, model and total, plus a per-user list of taken amounts next to either
 * the remaining or the returned amount. The choice between remaining and returned comes from the
 * "type" argument. One GET sends the project_group_id stored in preferences with material_id and
 * type. The nested material_details JSON is parsed into RequestResult, and initPage fills the
 * header from it while MyAdapter fills the rows. Tapping a row opens that user's distribution
 * records for the same material and type. Reloading repeats the single request.
 */
package com.mellania.ejianli.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.ui.materialmanage.MaterialDistributionRecordListActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.MyListView;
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
 * @desc 已领/已还/剩余物料详情
 */
public class MaterialDistributionFragment extends BaseFragment {
    private View view;
    private String material_id;
    private TextView tv_shengyu_or_guihuan_tag;
    /**
     * Also chooses the header label, the row column and the type passed on to the record list.
     */
    private String type;//type=1剩余物料 其他为已归还物料
    private ScrollView sv;
    private TextView tv_name;// 物料名称
    private TextView tv_xinghao;// 型号
    private TextView tv_number;// 总量
    private MyListView lv;
    private TextView tv_no_data;
    /**
     * Set on each successful parse. initPage, the adapter rows and item clicks all read from it.
     */
    private RequestResult requestResult;
    private LinearLayout ll_content;

    @Override
    public View initView() {
        // fetchIntent must run before getDatas because material_id and type go into the query.
        view = createViewLoad(R.layout.fragment_material_distribution, 0, R.id.sv);
        fetchIntent();
        bindViews();
        bindListeners();
        initDatas();
        getDatas();
        return view;

    }

    private void fetchIntent() {
        Bundle bundle = getArguments();
        material_id = bundle.getString("material_id");// 物料id
        type = bundle.getString("type");// 1剩余物料，其他为已归还物料
    }

    private void bindViews() {
        sv = (ScrollView) view.findViewById(R.id.sv);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_xinghao = (TextView) view.findViewById(R.id.tv_xinghao);
        tv_number = (TextView) view.findViewById(R.id.tv_number);
        ll_content = (LinearLayout) view.findViewById(R.id.ll_content);

        tv_shengyu_or_guihuan_tag = (TextView) view.findViewById(R.id.tv_shengyu_or_guihuan_tag);

        lv = (MyListView) view.findViewById(R.id.lv);
        tv_no_data = (TextView) view.findViewById(R.id.tv_no_data);
    }

    private void initDatas() {


    }

    private void bindListeners() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 从0 开始

                RequestResult.Distribution distribution = requestResult.distribution_list.get(position);
                // Passes the row's own material, user and section ids plus this fragment's type,
                // so the record list shows the same category.
                Intent intent = new Intent(context, MaterialDistributionRecordListActivity.class);
                intent.putExtra("material_id", distribution.material_id);
                intent.putExtra("user_id", distribution.user_id);
                intent.putExtra("project_group_id", distribution.project_group_id);
                intent.putExtra("type", type);
                startActivity(intent);

            }
        });
    }

    private void getDatas() {
        // Hides the no-data text before each request so a previous empty result does not linger
        // during reload.
        tv_no_data.setVisibility(View.GONE);
        String token = SpUtils.getInstance(context).get("token", null);
        loadStart();
        HttpUtils httpUtils = new HttpUtils();
        // Zero cache expiry forces a fresh server fetch on every load or reload.
        httpUtils.configCurrentHttpCacheExpiry(0l);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");// 标段id
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("material_id", material_id);
        params.addQueryStringParameter("type", type);// 1剩余物料，其他为已归还物料
        HttpHandler handler = httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getMatManMaterialDistribution,
                params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                loadNonet();
                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    // The loading state is cleared before errcode is checked, so the error branch
                    // then switches to the no-network state.
                    loadSuccess();
                    UtilLog.e("tag", msg);
                    if (Integer.parseInt(errcode) == 200) {

                        // msg is itself a JSON object, and its material_details field is another
                        // JSON string that is parsed a third time by Gson.
                        JSONObject jsonObject = new JSONObject(msg);
                        String material_details = jsonObject.getString("material_details");

                        // A missing or empty material_details switches the whole page to the
                        // no-data state, and neither the header nor the list is filled.
                        if (!StringUtil.isNullOrEmpty(material_details)) {

                            requestResult = JsonUtils.ToGson(material_details, RequestResult.class);
                            // The adapter is set and the header filled first; only the list area's
                            // visibility depends on whether distribution_list has rows.
                            lv.setAdapter(new MyAdapter(context, requestResult.distribution_list));

                            initPage();
                            if (Util.isListNotNull(requestResult.distribution_list)) {
                                ll_content.setVisibility(View.VISIBLE);
                                tv_no_data.setVisibility(View.GONE);
                            } else {
                                ll_content.setVisibility(View.GONE);
                                tv_no_data.setVisibility(View.VISIBLE);
                            }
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
        addXUtilThread(handler);

    }

    private void initPage() {
        // Type "1" labels the column as what is left. Any other value labels it as returned,
        // matching the column MyAdapter fills.
        if ("1".equals(type)) {
            tv_shengyu_or_guihuan_tag.setText("我剩余");
        } else {
            tv_shengyu_or_guihuan_tag.setText("已归还");
        }
        // Values are concatenated as strings, so a field absent from the response shows as "null".
        tv_name.setText("物料名称: " + requestResult.material_name);
        tv_xinghao.setText("型号: " + requestResult.material_model);
        tv_number.setText("总量: " + requestResult.total_count);

    }

    /**
     * 重新加载页面
     */
    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getDatas();
    }

    class MyAdapter extends BaseListAdapter<RequestResult.Distribution> {

        public MyAdapter(Context context, List<RequestResult.Distribution> list) {
            super(context, list);

        }

        /**
         * Rows come from distribution_list; each fills the serial number, user name, taken amount
         * and a second amount chosen by the fragment's type.
         */
        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_fragment_material_distribution, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_xuhao = (TextView) convertView.findViewById(R.id.tv_xuhao);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_shengyu_number = (TextView) convertView.findViewById(R.id.tv_shengyu_number);
                viewHolder.tv_lingqu_number = (TextView) convertView.findViewById(R.id.tv_lingqu_number);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The serial number is one-based: position 0 shows "1".
            viewHolder.tv_xuhao.setText((position + 1) + "");
            RequestResult.Distribution distribution = list.get(position);
            viewHolder.tv_name.setText(distribution.user_name);
            // The amounts are Strings, so setText shows them as text rather than treating them as
            // resource ids.
            viewHolder.tv_lingqu_number.setText(distribution.total_count);// 已领
            // Type "1" shows residue_count. Any other type shows return_amount in the same column.
            if ("1".equals(type)) {

                viewHolder.tv_shengyu_number.setText(distribution.residue_count);// 剩余
            } else {
                viewHolder.tv_shengyu_number.setText(distribution.return_amount);// 已归还

            }

            return convertView;
        }

        class ViewHolder {

            private TextView tv_xuhao;// 序号
            private TextView tv_name;// 姓名
            private TextView tv_lingqu_number;// 领取数量
            private TextView tv_shengyu_number;// 剩余或已归还数量

        }
    }

    /**
     * Gson target for material_details. Every count is kept as a String exactly as the server
     * sends it.
     */
    static class RequestResult implements Serializable {
        public String total_count;// 总数量
        public String material_id;
        public String material_type;
        public String material_model;
        public String material_name;
        public String material_type_id;
        public String material_model_id;// 物料型号id
        public String residue_count;// 剩余量
        public List<Distribution> distribution_list;// 领取分配列表

        /**
         * One user's share of the material. The ids here are what a row click forwards to the
         * record list.
         */
        static class Distribution implements Serializable {
            public String user_id;
            public String user_name;
            public String total_count;// 已领取数量
            public String project_group_id;// 标段id
            public String material_id;// 物料id
            //1:剩余物料 剩余 2:已归还物料 已还
            public String residue_count;//剩余数量
            public String return_amount;

        }


    }

}
