/*
 * Shows a read-only list of the current project group's departments with each one's configured
 * type, and refetches it every time the screen resumes. onResume calls net(), which sends a GET
 * carrying the stored token and project_group_id. Its success callback hands a non-empty
 * department list to showData, which copies it into depts and creates or refreshes the Adapter.
 * The button opens DoorPeopleSettingChangeActivity for editing, and because fetching lives in
 * onResume, coming back from that screen reloads the list.
 */
package com.mellania.ejianli.ui.personnel;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 设置 考勤人员配置
 */

public class DoorPeopleSettingActivity extends BaseActivity {
    ListView lv;
    Adapter adapter;
    int type = 1;
    Button bt;
    /**
     * Rows the adapter reads; showData replaces the contents in place, so the adapter keeps
     * pointing at the same list object.
     */
    List<KaoQinDeptsEntity.MsgBean.DeptsBean> depts = new ArrayList<>();
    private SetkaoQinDeptsBean addBodyParameter = new SetkaoQinDeptsBean();
    /**
     * One Dept (dept_id plus in_depts) per row, rebuilt by showData; nothing in this class sends
     * it.
     */
    private List<SetkaoQinDeptsBean.Dept> data_put = new ArrayList<>();

    /**
     * Labels indexed by type code: index 0 is the unlink choice and indices 1 to 5 carry the same
     * texts the adapter shows for in_depts cases 1 to 5.
     */
    String[] strings = {"取消关联", "甲方及审计造价", "监理单位", "总包管理", "劳务人员（分包）", "设计单位"};
    List<String> datas = Arrays.asList(strings);
    private LinearLayout ll;
    private AddRecodNet addRecodNet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before bindViews, because findViewById only finds views that are
        // already inflated; no fetch is started here since onResume runs right after and does it.
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_people_seeting_list);
        setBaseTitle("配置");
        fetchIntent();
        bindViews();
        setListener();
    }


    private void setListener() {
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, DoorPeopleSettingChangeActivity.class));
            }
        });

    }

    private void bindViews() {
        lv = (ListView) findViewById(R.id.lv);
        bt = (Button) findViewById(R.id.bt);
        ll = (LinearLayout) findViewById(R.id.ll);

    }

    private void fetchIntent() {
    }

    private void net() {
        loadStart();
        // netHttpIP is inherited, not declared here; the callback is built on the first fetch and
        // reused, so later resumes only send a new request.
        if (netHttpIP == null) {
            netHttpIP = new AddRecodNet(new MyCallBack<KaoQinDeptsEntity>() {
                @Override
                public void onMySucess(KaoQinDeptsEntity entity) {
                    loadSuccess();
                    // A null or empty list clears the loading state but leaves the rows already on
                    // screen unchanged.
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
        String token = SpUtils.getInstance(DoorPeopleSettingActivity.this).get("token", null);
        // If a key is missing, get returns the null default, and string concatenation then puts
        // "null" at the end of the URL path.
        String project_group_id = SpUtils.getInstance(DoorPeopleSettingActivity.this).get("project_group_id", null);

        params.addHeader("Authorization", token);
        netHttpIP.request(params, ConstantUtils.getKaoQinDepts + "/" + project_group_id, HttpRequest.HttpMethod.GET);
    }

    private void showData(List<KaoQinDeptsEntity.MsgBean.DeptsBean> depts) {
        data_put.clear();
        for (int i = 0; i < depts.size(); i++) {
            SetkaoQinDeptsBean.Dept dept = new SetkaoQinDeptsBean.Dept();
            dept.in_depts = depts.get(i).in_depts;
            dept.dept_id = depts.get(i).dept_id;
            data_put.add(dept);
        }
        // Clearing and refilling keeps the list object the adapter was built around.
        this.depts.clear();
        this.depts.addAll(depts);
        // The first load creates and attaches the adapter; later loads only notify it, so the
        // ListView keeps its views.
        if (adapter == null) {
            adapter = new Adapter();
            lv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        net();
    }

    class Adapter extends MyBaseAdapter {
        LayoutInflater inflater = LayoutInflater.from(context);

        @Override
        public View getContenView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_people_set, null);
                vh = new ViewHolder(convertView);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.name.setText("部门：" + depts.get(position).dept_name);
            // The circle is hidden on every bind because a recycled row may still have it visible
            // from an earlier unconfigured department.
            vh.iv_circle.setVisibility(View.GONE);
            // Codes 1 to 5 get a fixed black label; any other value, such as 0 after unlinking,
            // falls to default: red text with the circle shown. For example, in_depts 3 shows the
            // total-contractor label in black with no circle.
            switch (depts.get(position).in_depts) {
                case 1:
                    vh.type.setTextColor(getResources().getColor(R.color.font_black));
                    vh.type.setText("类型：甲方及审计造价");
                    break;
                case 2:
                    vh.type.setTextColor(getResources().getColor(R.color.font_black));
                    vh.type.setText("类型：监理单位");
                    break;
                case 3:
                    vh.type.setTextColor(getResources().getColor(R.color.font_black));
                    vh.type.setText("类型：总包管理");
                    break;
                case 4:
                    vh.type.setTextColor(getResources().getColor(R.color.font_black));
                    vh.type.setText("类型：劳务人员（分包");
                    break;
                case 5:
                    vh.type.setTextColor(getResources().getColor(R.color.font_black));
                    vh.type.setText("类型：设计单位");
                    break;
                default:
                    vh.iv_circle.setVisibility(View.VISIBLE);
                    vh.type.setTextColor(getResources().getColor(R.color.red));
                    vh.type.setText("类型：未配置");

                    break;
            }
            return convertView;
        }

        @Override
        public int getNum() {
            // Row count comes straight from depts, so it always matches the positions
            // getContenView reads.
            return depts.size();
        }


        /**
         * 缓存
         */
        class ViewHolder {
            /**
             * Row views are looked up once per inflated row and cached in its tag, so recycled
             * rows skip findViewById.
             */
            private TextView name;
            private TextView type;
            private ImageView iv_circle;

            public ViewHolder(View view) {
                name = (TextView) view.findViewById(R.id.tv_name);
                type = (TextView) view.findViewById(R.id.tv_type);
                iv_circle = (ImageView) view.findViewById(R.id.iv_circle);
            }
        }
    }


}
