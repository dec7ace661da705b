/*
 * Shows the users who can join a project group as an expandable list of units with their users,
 * lets the user tick users, and hands the whole unit list back to the caller. onCreate reads the
 * intent and wires the listeners. getData then fetches the list over HTTP; on success the parsed
 * units replace the units field, are optionally filtered by judgePeople, and feed
 * AddInPersonAdapter. Group and child taps flip isCheck flags on the same bean objects the adapter
 * reads, so expansion and selection state live in the data rather than in the row views. The
 * finish button returns the list with result code 3 only when at least one user is ticked.
 */
package com.mellania.ejianli.ui.qhj.routinginspection;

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
import com.mellania.ejianli.bean.qhj.QhInPersonListBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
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
 * -- 描述:添加参与人
 */
public class QhInPersonActivity extends BaseActivity {


    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.tv_finish)
    TextView tvFinish;
    @BindView(R.id.ll_top)
    LinearLayout llTop;

    @BindView(R.id.elv_company)
    ExpandableListView elvCompany;
    /**
     * Backing list for the adapter and both click listeners. After a successful load it is the
     * same list object as inPersonListBean.units, so removals made by judgePeople and flag changes
     * show up through both references.
     */
    private List<QhInPersonListBean.UnitBean> units = new ArrayList();
    /**
     * Stays null until a request succeeds with errcode "200", which is why the finish handler
     * checks it before walking the units.
     */
    private QhInPersonListBean inPersonListBean;
    private String project_group_id;
    /**
     * Set once a ticked user is found on finish and never reset, so the warning toast is skipped
     * for that tap.
     */
    private boolean flag;
    /**
     * Stays -1 when the caller passes no value; judgePeople filters only when it is 11.
     */
    private int people_chose_type = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_qh_in_person, R.id.ll_top, R.id.elv_company);
        ButterKnife.bind(this);
        // Must run before getData, because the request URL is built from project_group_id.
        fetchIntent();//获取传递过来的数据
        setListener();
        getData();
    }

    private void fetchIntent() {
        project_group_id = getIntent().getStringExtra("project_group_id");
        people_chose_type = getIntent().getIntExtra("people_chose_type", -1);
    }

    private void setListener() {
        rlBack.setOnClickListener(this);
        tvFinish.setOnClickListener(this);
        elvCompany.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // A group's isCheck records whether it is expanded. Returning true consumes the
                // click, so ExpandableListView's own toggling is skipped and only this code
                // expands, collapses and flips the arrow icon.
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
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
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
                // 数据未加载完成时不遍历
                if (inPersonListBean != null && inPersonListBean.units != null) {
                    for (int i = 0; i < inPersonListBean.units.size(); i++) {
                        int size = inPersonListBean.units.get(i).users.size();
                        for (int j = 0; j < size; j++) {
                            if (inPersonListBean.units.get(i).users.get(j).isCheck) {
                                Intent intent = getIntent();
                                flag = true;
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("units", (Serializable) inPersonListBean.units);
                                intent.putExtras(bundle);
                                // Reuses the launching intent, so its original extras travel back
                                // alongside "units".
                                setResult(3, intent);
                                finish();
                                break;
                            }
                        }
                    }
                }
                // Reached with flag still false when nothing is ticked or the data never loaded,
                // and the user is asked to choose.
                if (flag != true) {
                    ToastUtils.shortgmsg(this, "请选择参与人！");
                }
                break;
        }
    }

    private void getData() {
        // The group id is appended as a path segment, e.g. id "12" gives the base endpoint
        // followed by "/12".
        String url = ConstantUtils.getQHPatrolThirdDutyUsers + "/" + project_group_id;
        // The stored token goes into the Authorization header as is; it is null if none was saved.
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        loadStart();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure shows a toast and switches the screen to its no-network state.
                ToastUtils.shortgmsg(context, "请求失败,请检查网络");
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("tag", responseInfo.result);
                loadSuccess();
                try {
                    // The body holds errcode and msg, and msg is itself a JSON string that Gson
                    // turns into the bean. A missing key throws JSONException, which is only
                    // logged. Any errcode other than "200" leaves the list empty after
                    // loadSuccess.
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        inPersonListBean = JsonUtils.ToGson(msg, QhInPersonListBean.class);
                        if (inPersonListBean.units != null && inPersonListBean.units.size() > 0) {
                            units = inPersonListBean.units;
                            // A missing "sytem" value reads as -1, so filtering runs unless the
                            // stored value is exactly 3.
                            if (SpUtils.getInstance(context).getInt("sytem", -1) != 3) {
                                judgePeople();
                            }
                            AddInPersonAdapter addInPersonAdapter = new AddInPersonAdapter();
                            elvCompany.setAdapter(addInPersonAdapter);
                            elvCompany.setGroupIndicator(null);
                            elvCompany.setDividerHeight(0);
                            // Clears every user's isCheck, so no user starts ticked whatever the
                            // server sent.
                            for (int i = 0; i < inPersonListBean.units.size(); i++) {
                                int size = inPersonListBean.units.get(i).users.size();
                                for (int j = 0; j < size; j++) {
                                    inPersonListBean.units.get(i).users.get(j).isCheck = false;
                                }
                            }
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
     * Only when people_chose_type is 11, keeps units of type 1, 2, 3, 4, 7 or 8 and removes the
     * rest in place. The i-- re-examines the element that shifts into slot i: for types [1, 5, 2],
     * removing 5 at i=1 moves 2 into slot 1, which the next pass keeps, giving [1, 2].
     */
    private void judgePeople() {
        if (people_chose_type == 11) {
            for (int i = 0; i < units.size(); i++) {
                if (units.get(i).type == 1 || units.get(i).type == 7 || units.get(i).type == 8 || units
                        .get(i).type == 4 || units.get(i).type == 2 || units.get(i).type == 3) {
                } else {
                    units.remove(i);
                    i--;
                }
            }
        }
    }

    /**
     * Reads units directly, so it must be created after units is assigned and filtered. Group rows
     * show the unit name and child rows show the user name with a tick taken from isCheck.
     */
    class AddInPersonAdapter extends BaseExpandableListAdapter {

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
            // Ids are plain positions and hasStableIds returns false, since the list can shrink
            // under filtering.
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
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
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

            // Only the name is refreshed on a reused row. The arrow's selected state is changed
            // only by the group click listener.
            holder.tv_type_name.setText(units.get(groupPosition).name);
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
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
            QhInPersonListBean.UnitBean.InPersonBean unitBean = units.get(groupPosition).users.get(childPosition);
            holder.tv_company_name.setText(unitBean.name);
            // Both branches set visibility because a recycled row keeps whatever state the
            // previous user left on it.
            if (unitBean.isCheck) {
                holder.iv_select.setVisibility(View.VISIBLE);
            } else {
                holder.iv_select.setVisibility(View.GONE);
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }


        /**
         * One holder class serves both row kinds: group rows fill iv_expand and tv_type_name,
         * child rows fill iv_select and tv_company_name.
         */
        class ViewHolder {
            public ImageView iv_expand;
            public TextView tv_type_name;

            public ImageView iv_select;
            public TextView tv_company_name;
        }
    }


}
