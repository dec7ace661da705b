/*
 * Lets the user pick responsible persons for a project group and hands the choice back to the
 * caller. onCreate reads the group id from the intent and the current user and a mode value from
 * SpUtils. getData then fetches units with their users, drops the current user, optionally filters
 * units and users through judgePeople, and shows them in a two-level list. Group and child clicks
 * toggle isCheck flags on the shared units list, which the adapter reads when drawing rows. The
 * finish button returns that list with RESULT_OK once any user is checked.
 */
package com.mellania.ejianli.ui.processcheck;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mellania.R;
import com.mellania.ejianli.bean.InPersonListBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  选择责任人
 */
public class ChargePersonActivity extends BaseActivity {

    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.tv_finish)
    TextView tvFinish;
    @BindView(R.id.ll_top)
    LinearLayout llTop;
    @BindView(R.id.elv_company)
    ExpandableListView elvCompany;

    /**
     * Group id from the launching intent, appended as a path segment to the duty-users URL in
     * getData.
     */
    private String project_group_id;
    /**
     * Parsed reply; null until a 200 reply arrives, which onClick checks before scanning for
     * checked users.
     */
    private InPersonListBean inPersonListBean;
    /**
     * Data the adapter and click listeners read; getData replaces the empty starting list with the
     * bean's own units list, so filtering and check flags change that list in place.
     */
    private List<InPersonListBean.UnitBean> units = new ArrayList<>();
    private String user_id;
    /**
     * Set once a checked user is found; read after the scan to decide whether to show the prompt
     * toast.
     */
    private boolean flag;  //是否点击完成
    /**
     * Mode value read from SpUtils; -1 when unset, and only 0 runs judgePeople.
     */
    private int system = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_charge_person, R.id.ll_top, R.id.elv_company);
        ButterKnife.bind(this);
        // Order matters: getData builds the URL from project_group_id and filters on user_id and
        // system, so fetchIntent must run first.
        fetchIntent();
        setListener();
        getData();
    }

    private void fetchIntent() {
        project_group_id = getIntent().getStringExtra("project_group_id");
        user_id = SpUtils.getInstance(this).getString("user_id", ""); //查看要删除的人
        // The key is read exactly as spelled here, so whatever stores the mode must use the same
        // key for judgePeople to run.
        system = SpUtils.getInstance(context).getInt("sytem", -1);
    }


    private void setListener() {
        rlBack.setOnClickListener(this);
        tvFinish.setOnClickListener(this);
        elvCompany.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            /** 伸缩group点击 */
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true below consumes the click, so the list does not expand or collapse
                // by itself; the unit's isCheck flag is the only record of whether it is open, and
                // the arrow's selected state mirrors it.
                ImageView imageView = (ImageView) v.findViewById(R.id.iv_expand);
                if (units.get(groupPosition).isCheck) {
                    units.get(groupPosition).isCheck = false;
                    parent.collapseGroup(groupPosition);
                    imageView.setSelected(false);
                } else {
                    units.get(groupPosition).isCheck = true;
                    parent.expandGroup(groupPosition);
                    imageView.setSelected(true);
                }
                return true;
            }
        });

        elvCompany.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            /** child点击*/
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Toggles the user's isCheck and shows or hides the tick at once; getChildView
                // redraws the tick from the same flag when the row is rebound. Several users, also
                // in different units, can be checked together.
                ImageView imageView = (ImageView) v.findViewById(R.id.iv_select);
                if (units.get(groupPosition).users.get(childPosition).isCheck) {
                    units.get(groupPosition).users.get(childPosition).isCheck = false;
                    imageView.setVisibility(View.GONE);
                } else {
                    units.get(groupPosition).users.get(childPosition).isCheck = true;
                    imageView.setVisibility(View.VISIBLE);
                }
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_finish:
                // Scans units in order; at the first checked user the whole units list, with every
                // isCheck flag, is put in the result and the activity finishes, so the caller must
                // pick out the checked users itself. The break leaves only the inner loop.
                if (inPersonListBean != null && inPersonListBean.units != null && inPersonListBean.units.size() > 0) {
                    for (int i = 0; i < inPersonListBean.units.size(); i++) {
                        int size = inPersonListBean.units.get(i).users.size();
                        if (size > 0) {
                            for (int j = 0; j < size; j++) {
                                if (inPersonListBean.units.get(i).users.get(j).isCheck) {
                                    Intent intent = getIntent();
                                    flag = true;
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("units", (Serializable) inPersonListBean.units);
                                    intent.putExtras(bundle);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                    break;
                                }
                            }

                        }
                    }
                }
                // Reached with flag false when no user is checked or the data never loaded; the
                // screen stays open with a prompt.
                if (!flag) {
                    ToastUtils.shortgmsg(this, "请选择责任人！");
                }
                break;
            default:
                break;
        }
    }

    private void getData() {
        // GET with the token from SpUtils in the Authorization header; loadStart shows the loading
        // state until one of the callbacks replaces it.
        String url = ConstantUtils.getPatrolThirdDutyUsers + "/" + project_group_id;
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        loadStart();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // On failure the list is never built and no adapter is set.
                ToastUtils.shortgmsg(context, "请求失败,请检查网络");
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                Log.e("tag", response.result);
                // The success state is set before parsing; a JSON error or another code then
                // switches to the no-network state.
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(response.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    // Only errcode "200" builds the list. In that case msg is itself a JSON string
                    // that Gson maps to the bean. Any other code, like a reply that is not JSON,
                    // shows the no-network state.
                    if (errcode.equals("200")) {
                        inPersonListBean = JsonUtils.ToGson(msg, InPersonListBean.class);
                        if (inPersonListBean.units != null && inPersonListBean.units.size() > 0) {
                            //去掉自己
                            for (int i = 0; i < inPersonListBean.units.size(); i++) {
                                int size = inPersonListBean.units.get(i).users.size();
                                for (int j = size - 1; j >= 0; j--) {
                                    inPersonListBean.units.get(i).users.get(j).isCheck = false;
                                    if (user_id.equals(inPersonListBean.units.get(i).users.get(j).user_id)) {
                                        inPersonListBean.units.get(i).users.remove(j);
                                    }
                                }
                            }


                            // Shares the bean's list rather than copying it, so judgePeople's
                            // removals and later isCheck changes also show in
                            // inPersonListBean.units, which onClick returns.
                            units = inPersonListBean.units;

                            if (system == 0) {
                                judgePeople();
                            }


                            // The adapter is set only after filtering; the default group indicator
                            // is removed because the group row's iv_expand image, switched in the
                            // group click listener, takes its place.
                            AddChargePersonAdapter addInPersonAdapter = new
                                    AddChargePersonAdapter();
                            elvCompany.setAdapter(addInPersonAdapter);
                            elvCompany.setGroupIndicator(null);
                            elvCompany.setDividerHeight(0);
                        } else {
                            // Shown when the 200 reply has no units at all.
                            loadNoData();
                        }
                    } else {
                        loadNonet();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    loadNonet();
                }

            }
        });


    }


    /**
     * 预处理people
     */
    private void judgePeople() {
        // 去除无成员单位
        for (int i = 0; i < units.size(); i++) {
            // Stepping i back after a removal re-checks the unit that slid into slot i; with [X,
            // Y, Z] where X and Y have no users, X is removed at 0, Y moves to 0 and is removed on
            // the next pass, then Z is kept.
            InPersonListBean.UnitBean unit = units.get(i);
            if (!Util.isListNotNull(unit.users)) {
                units.remove(i);
                i--;
            }
        }
        // type 2、3 去掉 level 为 5 的成员；type 5、17、18 整个单位去掉
        for (int i = 0; i < units.size(); i++) {
            // This pass runs after the empty-unit pass, so a type 2 or 3 unit whose users are all
            // level 5 stays in the list with no users. type and level must be non-null for these
            // equals calls.
            if (units.get(i).type.equals("2") || units.get(i).type.equals("3")) {

                for (int j = 0; j < units.get(i).users.size(); j++) {
                    if (units.get(i).users.get(j).level.equals("5")) {
                        units.get(i).users.remove(j);
                        // Repeating index j after a removal makes consecutive level 5 users all
                        // get removed.
                        j--;
                    }
                }

            } else if (units.get(i).type.equals("5") || units.get(i).type.equals("17") || units.get(i)
                    .type.equals("18")) {
                units.remove(i);
                i--;
            }

        }

    }

    /**
     * Reads the activity's units field on every call, so it shows whatever that list currently
     * holds; ids are plain positions and hasStableIds is false.
     */
    class AddChargePersonAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return units.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return units.get(groupPosition).users.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return units.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return units.get(groupPosition).users.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            // One ViewHolder class serves both row layouts; group rows fill only tv_type_name and
            // iv_expand. The arrow's selected state is not set here but only by the group click
            // listener.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_company_type, null);
                holder.tv_type_name = (TextView) convertView.findViewById(R.id.tv_type_name);
                holder.iv_expand = (ImageView) convertView.findViewById(R.id.iv_expand);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_type_name.setText(units.get(groupPosition).name);
            return convertView;

        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            // Child rows fill iv_select and tv_company_name; the tick is set from isCheck on every
            // bind because convertView may come from another user's row.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_company_name, null);
                holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
                holder.tv_company_name = (TextView) convertView.findViewById(R.id.tv_company_name);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            InPersonListBean.UnitBean.InPersonBean unitBean = units.get(groupPosition).users.get(childPosition);
            holder.tv_company_name.setText(unitBean.name);
            if (unitBean.isCheck) {
                holder.iv_select.setVisibility(View.VISIBLE);
            } else {
                holder.iv_select.setVisibility(View.GONE);
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Returning true keeps child rows enabled so clicks reach the child listener set in
            // setListener.
            return true;
        }

        class ViewHolder {
            public ImageView iv_select, iv_expand;
            public TextView tv_company_name, tv_type_name;
        }
    }


}
