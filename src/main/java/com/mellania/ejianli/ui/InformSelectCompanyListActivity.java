/*
 * Shows the units of the current project group in a single-choice list and returns the one the
 * user taps to the calling activity. onCreate reads chose_type from the intent. getData then
 * fetches the units with the stored token and project_group_id, may narrow them in judgeUnit, and
 * sets ProApplyAdapter over the shared units list. Selection lives in each unit's isSelect flag,
 * which both the list's item listener and the adapter's row listener change. Tapping a row puts
 * that unit into the result intent as company_info with RESULT_OK and closes the screen.
 */
package com.mellania.ejianli.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.NoticeCompanyBean;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InformSelectCompanyListActivity extends BaseActivity {

    @BindView(R.id.lv_base_listview)
    ListView baseListview;
    @BindView(R.id.pb_base_listview)
    ProgressBar pbBaseListview;
    @BindView(R.id.tv_no_data_base_listview)
    TextView noDataBaseListview;
    @BindView(R.id.bt_confirm_base_listview)
    Button btConfirmBaseListview;

    private int currPosition = 0;
    /**
     * Unit last tapped in a row; it is set just before being put into the result intent.
     */
    private NoticeCompanyBean.MsgBean.UnitsBean mSelectPro = null;
    private ProApplyAdapter proApplyAdapter;
    /**
     * Units from the last successful response, after any filtering; null until onSuccess runs, and
     * read by both the item listener and the adapter.
     */
    private List<NoticeCompanyBean.MsgBean.UnitsBean> units;
    private String token;
    @BindView(R.id.rl_content)
    RelativeLayout rlContent;
    /**
     * Filter mode the caller passes under chose_type; -1 when absent, and only 9 makes judgeUnit
     * filter.
     */
    private int chose_type=-1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.base_listview);
        // Binding must come before initSet and getData, since both use the bound views.
        ButterKnife.bind(this);
        setBaseTitle("公司列表");
        chose_type=getIntent().getIntExtra("chose_type",-1);
        initSet();
        getData();
        bindListener();
    }

    private void initSet() {
        baseListview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

    private void bindListener() {
        baseListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                currPosition = position;
                // Clears every other unit's flag so at most one unit is marked, e.g. tapping
                // position 2 of three leaves only units[2].isSelect true.
                for (int i = 0; i < units.size(); i++) {
                    if (i == position) {
                        units.get(i).isSelect = true;
                    } else {
                        units.get(i).isSelect = false;
                    }
                    proApplyAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    //获取数据
    private void getData() {
        Log.e("TAG", "CompanyList==getData");
        loadStart();
        //网络请求
        //验证token
        token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        //添加请求头
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("withoutGroupUnit", String.valueOf(1));

        //项目用户组id
        String project_group_id = SpUtils.getInstance(InformSelectCompanyListActivity.this).get("project_group_id", null);
        // The project group id is the last path segment of the units endpoint; the callback runs
        // later, so units is only set once onSuccess parses the reply.
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUnitsOfProjectGroup+"/"+project_group_id, params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.i("tag", "连接成功" + responseInfo.result.toString());
                        // The loading view ends as soon as any response arrives, before errcode is
                        // checked.
                        loadSuccess();
                        try {
                            JSONObject alljson = new JSONObject(responseInfo.result);
                            String errcode = alljson.getString("errcode");
                            Log.e("TAG", "ProApplyList" + Integer.parseInt(errcode));
                            // The body's errcode field decides success: 200 parses the whole body
                            // into NoticeCompanyBean, any other value shows a toast and the
                            // no-network view.
                            if (Integer.parseInt(errcode) == 200) {
                                //连接网络成功
                                String result = responseInfo.result;
                                Log.i("Personal_message", result);
                                Gson gson = new Gson();
                                NoticeCompanyBean navBean = gson.fromJson(result, NoticeCompanyBean.class);
                                units = navBean.msg.units;
                                // Filtering is skipped when the stored sytem value is 3; otherwise
                                // judgeUnit may shrink units in place before the adapter sees it.
                                if (SpUtils.getInstance(context).getInt("sytem", -1) != 3) {
                                    judgeUnit();
                                }
                                // The adapter is built on the same list object, so isSelect
                                // changes made through units show after notifyDataSetChanged.
                                proApplyAdapter = new ProApplyAdapter(context, units);
                                baseListview.setAdapter(proApplyAdapter);
                                Log.i("Mypage_result", result);
                            } else {
                                //连接网络不成功
                                Toast.makeText(context, "网络访问失败，请检查网络连接", Toast.LENGTH_LONG).show();
                                loadNonet();
                            }
                        } catch (JSONException e) {
                            // A malformed body only logs the stack trace; the loading view is
                            // already gone and no adapter is set.
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Transport failures show the no-network view without a toast.
                        loadNonet();
                    }
                }
        );
    }

    /**
     * 判断单位 根据chose_type
     */
    private void judgeUnit() {
        // When chose_type is 9, removes in place every unit whose type is not 1, 2, 3, 4, 6, 7, 8,
        // 15 or 16; other modes leave the list as is. The i-- after a removal re-checks the
        // element that slid down, e.g. types [1, 5, 2]: index 1 (type 5) is removed, i drops to 0
        // then steps to 1, where type 2 is now checked and kept.
        if(units!=null&&units.size()>0){
            switch (chose_type) {
                case 9:
                    //按单位类型筛选
                    for (int i = 0; i < units.size(); i++) {
                        if (units.get(i).type != 1 &&
                                units.get(i).type != 7 &&
                                units.get(i).type != 8 &&
                                units.get(i).type != 2 &&
                                units.get(i).type != 3 &&
                                units.get(i).type != 4 &&
                                units.get(i).type != 6 &&
                                units.get(i).type != 15 &&
                                units.get(i).type != 16) {
                            units.remove(i);
                            i--;
                        }
                    }
                    break;
            }
        }
    }

    @OnClick({R.id.rl_back, R.id.tv_head_back_head_commit, R.id.ib_head_back_head_commit, R.id.bt_confirm_base_gv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }


    /**
     * Row adapter for the units; it reads the activity's units field rather than its own copy, so
     * it expects to be given that same list.
     */
    public class ProApplyAdapter extends BaseListAdapter<NoticeCompanyBean.MsgBean.UnitsBean> {
        public ProApplyAdapter(Context context, List<NoticeCompanyBean.MsgBean.UnitsBean> canProApplyList) {
            super(context, canProApplyList);
        }

        @Override
        public View getItemView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Inflates and caches the row's views only for a new row; recycled rows reuse the
            // holder kept in the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_proapply_list, null);
                holder.rl_pro_apply = (RelativeLayout) convertView.findViewById(R.id.rl_pro_apply);
                holder.apply_post_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.select_img = (ImageView) convertView.findViewById(R.id.iv_select_img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Selected units show the check image and a blue name; others hide the image with
            // INVISIBLE, so it still takes up its place in the row.
            if (units.get(position).isSelect) {
                holder.select_img.setVisibility(View.VISIBLE);
                holder.apply_post_name.setTextColor(getResources().getColor(R.color.font_blue_5f9cf9));
            } else {
                holder.select_img.setVisibility(View.INVISIBLE);
                holder.apply_post_name.setTextColor(getResources().getColor(R.color.black));
            }
            holder.apply_post_name.setText(units.get(position).name);
            holder.select_img.setSelected(units.get(position).isSelect);
            // Each bind replaces the row's click listener with one for the current position, since
            // recycled rows move between positions.
            holder.rl_pro_apply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is toggled, but the unit is returned whatever its new value, so
                    // tapping an already selected unit still picks it.
                    if (units.get(position).isSelect) {
                        units.get(position).isSelect = false;
                    } else {
                        units.get(position).isSelect = true;
                    }
                    proApplyAdapter.notifyDataSetChanged();
                    mSelectPro = units.get(position);
                    Log.e("TAG", "mSelectPro" + mSelectPro.name);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("company_info", mSelectPro);
                    intent.putExtras(bundle);
                    // setResult followed by finish hands the intent back to the activity that
                    // started this screen for a result.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });

            currPosition = position;
            return convertView;
        }

        class ViewHolder {
            RelativeLayout rl_pro_apply;
            TextView apply_post_name;
            ImageView select_img;
        }
    }
}
