/*
 * Lets the user reassign each department's type and save every row back in one PUT request.
 * onCreate fetches once through net(), and showData fills three index-aligned lists: depts for
 * display, data_put as the outgoing id/type pairs, and depts_change as per-row edit flags. Tapping
 * a row opens a PopSelectTypeCenter over the label list. A choice writes its index into both
 * data_put and depts at that position, marks the row as changed and recolors the row's text
 * directly. Saving builds a JSON body from project_group_id and data_put, sends it with the stored
 * token, and closes the screen on success.
 */
package com.mellania.ejianli.ui.personnel;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.KaoQinDeptsEntity;
import com.mellania.ejianli.bean.SetkaoQinDeptsBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.adapter.MyBaseAdapter;
import com.mellania.ejianli.ui.jlhl.aqgl.imp.AddRecodNet;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.ui.topupaward.entity.OkEntity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.PopSelectTypeCenter;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * 设置 考勤人员配置
 */

public class DoorPeopleSettingChangeActivity extends BaseActivity {
    ListView lv;
    Adapter adapter;
    Button bt;
    List<KaoQinDeptsEntity.MsgBean.DeptsBean> depts = new ArrayList<>();
    /**
     * Per-row flag at the same index as depts: 1 means the user picked a type for that row and its
     * text is drawn red, 0 means untouched.
     */
    List<Integer> depts_change = new ArrayList<>();
    private SetkaoQinDeptsBean addBodyParameter = new SetkaoQinDeptsBean();
    /**
     * Outgoing payload rows in the same order as depts, so a list position indexes both lists.
     */
    private List<SetkaoQinDeptsBean.Dept> data_put = new ArrayList<>();

    /**
     * The selected index is stored directly as the in_depts code. Picking index 0 therefore stores
     * code 0, which the adapter renders in its default unconfigured branch.
     */
    String[] strings = {"取消关联", "甲方及审计造价", "监理单位", "总包管理", "劳务人员（分包）", "设计单位"};
    List<String> datas = Arrays.asList(strings);
    private LinearLayout ll;
    private PopSelectTypeCenter popSelectType;
    private AddRecodNet addRecodNet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_people_seeting_list);
        setBaseTitle("配置");
        fetchIntent();
        bindViews();
        setListener();
        // Fetched only once here, unlike the list screen, so edits in memory are not overwritten
        // when the activity pauses and resumes.
        net();
    }


    private void setListener() {
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // data_put is non-empty only after a load returned rows, so this check blocks
                // saving before data arrives; it does not look at whether any row was edited.
                if (data_put.size() > 0) {
                    sumbit();
                } else {
                    ToastUtils.shortgmsg(context, "请修改至少一项数据");
                }
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showPop(position, view);
            }
        });
    }

    /**
     * A new popup is built on every tap. The tapped row's type TextView is captured so the choice
     * can update it without rebinding the list.
     */
    private void showPop(final int position, View view) {
        final TextView textView = (TextView) view.findViewById(R.id.tv_type);
        popSelectType = null;
        popSelectType = new PopSelectTypeCenter(DoorPeopleSettingChangeActivity.this, datas) {
            @Override
            public void choseSucceed(final int i) {
                Util.setScreenAlpha(DoorPeopleSettingChangeActivity.this, 1f);
                // -1 means no selection: neither list changes and only the screen alpha is
                // restored.
                if (i != -1) {
                    // Both lists are updated so the save payload and later adapter binds agree.
                    // For example, choosing i = 2 sets in_depts to 2 in both lists, and the row
                    // then shows the label from datas.get(2).
                    data_put.get(position).in_depts = i;
                    depts.get(position).in_depts = i;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Choosing 0 shows the cancel text for now; a later rebind through the
                            // adapter shows the unconfigured label instead, because 0 falls into
                            // its default case.
                            if (i == 0) {
                                textView.setTextColor(getResources().getColor(R.color.red));
                                textView.setText("取消配置");
                                depts_change.set(position, 1);
                            } else if (i > 0) {
                                textView.setTextColor(getResources().getColor(R.color.red));
                                textView.setText("类型" + ":" + datas.get(i));
                                depts_change.set(position, 1);

                            }
                            Util.setScreenAlpha(DoorPeopleSettingChangeActivity.this, 1f);
                        }
                    });
                }
            }
        };
        // The screen is dimmed before the popup shows; the choice callback and its runnable both
        // set alpha back to 1.
        Util.setScreenAlpha(this, 0.7f);
        popSelectType.showAsDropDown(ll, Gravity.CENTER, 100, 5);
    }

    private void sumbit() {
        loadStart();
        if (addRecodNet == null) {
            addRecodNet = new AddRecodNet(new MyCallBack<OkEntity>() {

                // finish returns to the list screen when it launched this one, and that screen
                // refetches in its onResume, so the saved types appear there.
                @Override
                public void onMySucess(OkEntity entity) {
                    loadSuccess();
                    ToastUtils.centermsg(context, "保存成功");
                    finish();
                }

                @Override
                public void onMyFail(HttpException e, String msg) {
                    ToastUtils.centermsg(context, msg);
                    loadNonet();
                }
            });
        }
        RequestParams params = new RequestParams();

        // The body has two keys: project_group_id as read from SpUtils, and depts as the String
        // returned by data_put.toString(). Jackson writes that String as a JSON string value whose
        // content depends on Dept.toString.
        Map<String, Object> map = new HashMap<>();


        String project_group_id = SpUtils.getInstance(DoorPeopleSettingChangeActivity.this).get("project_group_id", null);
        map.put("project_group_id", project_group_id);
        map.put("depts", data_put.toString());

        ObjectMapper mapper = new ObjectMapper();
        try {

            // Both headers declare JSON, matching the body built just below.
            params.setHeader("Accept", "application/json");
            params.setHeader("Content-Type", "application/json");

            String jsonText = mapper.writeValueAsString(map);


            params.setBodyEntity(new StringEntity(jsonText.toString(), "UTF-8"));


        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }

        String token = SpUtils.getInstance(DoorPeopleSettingChangeActivity.this).get("token", null);
        params.addHeader("Authorization", token);
        // The token is read here, after the body, and goes out as the Authorization header of the
        // PUT to setkaoQinDepts.
        addRecodNet.request(params, ConstantUtils.setkaoQinDepts, HttpRequest.HttpMethod.PUT);

    }

    private void bindViews() {
        lv = (ListView) findViewById(R.id.lv);
        bt = (Button) findViewById(R.id.bt);
        ll = (LinearLayout) findViewById(R.id.ll);
        bt.setText("保存");
    }

    private void fetchIntent() {
    }

    private void net() {
        loadStart();
        // Same lazy one-time callback setup as the list screen; a null or empty result keeps the
        // current rows.
        if (netHttpIP == null) {
            netHttpIP = new AddRecodNet(new MyCallBack<KaoQinDeptsEntity>() {
                @Override
                public void onMySucess(KaoQinDeptsEntity entity) {
                    loadSuccess();
                    if (entity.msg.depts != null && entity.msg.depts.size() > 0) {
                        showData(entity.msg.depts);
                    }
                }

                @Override
                public void onMyFail(HttpException e, String msg) {
                    ToastUtils.centermsg(context, msg);
                    loadNonet();
                }
            });
        }
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(DoorPeopleSettingChangeActivity.this).get("token", null);
        String project_group_id = SpUtils.getInstance(DoorPeopleSettingChangeActivity.this).get("project_group_id", null);

        params.addHeader("Authorization", token);
        netHttpIP.request(params, ConstantUtils.getKaoQinDepts + "/" + project_group_id, HttpRequest.HttpMethod.GET);
    }

    /**
     * Builds data_put and depts from the same response in the same order, which keeps the three
     * row lists aligned by position.
     */
    private void showData(List<KaoQinDeptsEntity.MsgBean.DeptsBean> depts) {
        data_put.clear();
        for (int i = 0; i < depts.size(); i++) {
            SetkaoQinDeptsBean.Dept dept = new SetkaoQinDeptsBean.Dept();
            dept.in_depts = depts.get(i).in_depts;
            dept.dept_id = depts.get(i).dept_id;
            data_put.add(dept);
        }
        this.depts.clear();
        this.depts.addAll(depts);
        // Appends one 0 flag per row; since net runs only from onCreate, this normally happens
        // once per screen.
        for (int i = 0; i < depts.size(); i++) {
            depts_change.add(i, 0);
        }
        if (adapter == null) {
            adapter = new Adapter();
            lv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

    }


    class Adapter extends MyBaseAdapter {
        LayoutInflater inflater = LayoutInflater.from(context);

        @Override
        public View getContenView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_people_set_chose, null);
                vh = new ViewHolder(convertView);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // The edit flag sets the text color first; the default case below overrides it with
            // red for unconfigured rows whether or not they were edited.
            if (depts_change.get(position) == 1) {
                vh.type.setTextColor(getResources().getColor(R.color.red));
            } else {
                vh.type.setTextColor(getResources().getColor(R.color.font_black));
            }
            vh.name.setText("部门：" + depts.get(position).dept_name);
            // Every branch sets both icons, so a recycled row never keeps the wrong one. Codes 1
            // to 5 show iv_go, and any other code shows iv_set with the red unconfigured label.
            switch (depts.get(position).in_depts) {
                case 1:
                    vh.iv_set.setVisibility(View.GONE);
                    vh.iv_go.setVisibility(View.VISIBLE);
                    vh.type.setText("类型：甲方及审计造价");
                    break;
                case 2:
                    vh.iv_set.setVisibility(View.GONE);
                    vh.iv_go.setVisibility(View.VISIBLE);
                    vh.type.setText("类型：监理单位");
                    break;
                case 3:
                    vh.iv_set.setVisibility(View.GONE);
                    vh.iv_go.setVisibility(View.VISIBLE);
                    vh.type.setText("类型：总包管理");
                    break;
                case 4:
                    vh.iv_set.setVisibility(View.GONE);
                    vh.iv_go.setVisibility(View.VISIBLE);
                    vh.type.setText("类型：劳务人员（分包");
                    break;
                case 5:
                    vh.iv_set.setVisibility(View.GONE);
                    vh.iv_go.setVisibility(View.VISIBLE);
                    vh.type.setText("类型：设计单位");
                    break;
                default:
                    vh.iv_go.setVisibility(View.GONE);
                    vh.iv_set.setVisibility(View.VISIBLE);
                    vh.type.setTextColor(getResources().getColor(R.color.red));
                    vh.type.setText("类型：未配置");

                    break;
            }
            return convertView;
        }

        @Override
        public int getNum() {
            // The row count comes from depts, which has the same length as data_put and
            // depts_change after showData.
            return depts.size();
        }


        /**
         * 缓存
         */
        class ViewHolder {
            /**
             * Cached row views. iv_go and iv_set are shown alternately depending on whether the
             * row's code falls in 1 to 5.
             */
            private TextView name;
            private TextView type;
            private ImageView iv_go;
            private ImageView iv_set;

            public ViewHolder(View view) {
                name = (TextView) view.findViewById(R.id.tv_name);
                type = (TextView) view.findViewById(R.id.tv_type);
                iv_go = (ImageView) view.findViewById(R.id.iv_go);
                iv_set = (ImageView) view.findViewById(R.id.iv_set);
            }
        }
    }


}
