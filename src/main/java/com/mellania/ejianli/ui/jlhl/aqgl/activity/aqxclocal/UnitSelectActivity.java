/*
 * Lets the user tick construction units and sends the ticked list back to the calling screen. On
 * open, bindIntent either takes a ready list of UnitSelectBean items from the Intent or, if none
 * is usable, has net() load the project group's units from the server. net() copies each unit into
 * a UnitSelectBean and filters the list by chose_type in judgeUnit. All of this goes into the
 * shared units list. The list view, the select-all checkbox and each row's checkbox read and write
 * the chose flag on those same objects. The confirm button then returns the whole list, ticked and
 * unticked, under the key "units".
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.NoticeCompanyBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.adapter.MyBaseAdapter;
import com.mellania.ejianli.ui.jlhl.aqgl.entity.UnitSelectBean;
import com.mellania.ejianli.ui.jlhl.aqgl.imp.NetUtill;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/*
单体选择页面
 */

public class UnitSelectActivity extends BaseActivity {
    private ListView lv_unit_select_activity_unselect;
    private List<NoticeCompanyBean.MsgBean.UnitsBean> datas = new ArrayList<>();
    /**
     * Single source for the list rows, the select-all toggle and the result; every row's ticked
     * state lives in its chose field (1 ticked, 0 not).
     */
    private List<UnitSelectBean> units = new ArrayList<>();
    private List<String> backNames = new ArrayList<>();
    private CheckBox cb_all_check;
    /**
     * Filter code from the caller's "chose_type" extra; only 8 and 9 change anything in judgeUnit,
     * and -1 means none was sent.
     */
    private int chose_type = -1;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setViewTitleAndLoad(R.layout.activity_unit_select);
        setBaseTitle("选择单体");
        setRight1Text("确认");
        setLeftVisible(0);
        bindViews();
        bindLisenter();
        bindIntent();

    }

    /**
     * When the caller passes ishave "1" with a non-empty units list, those beans are shown as
     * given, with their existing chose flags, and no request is made. Any other case goes to the
     * network load.
     */
    private void bindIntent() {
        if (getIntent().getStringExtra("ishave").toString().equals("1")) {
            units = getIntent().getParcelableArrayListExtra("units");
        }
        chose_type = getIntent().getIntExtra("chose_type", -1);
        if (units != null && !units.isEmpty()) {
            lv_unit_select_activity_unselect.setAdapter(new MyUnitAdapter());
        } else {
            net();
        }
    }

    private void net() {
        netHttpIP = new NetUtill(new MyCallBack<NoticeCompanyBean>() {
            @Override
            public void onMySucess(NoticeCompanyBean noticeCompanyBean) {
                // A null units array in the response leaves the list and the adapter untouched, so
                // the empty view stays visible.
                if (noticeCompanyBean.msg.units != null) {
                    for (int i = 0; i < noticeCompanyBean.msg.units.size(); i++) {
                        NoticeCompanyBean.MsgBean.UnitsBean unitsBean = noticeCompanyBean.msg.units.get(i);
                        UnitSelectBean unitSelectBean = new UnitSelectBean();
                        unitSelectBean.name = unitsBean.name;
                        unitSelectBean.id = unitsBean.unit_id;
                        unitSelectBean.type=unitsBean.type;
                        // Appends rather than replaces, so the list holds whatever was already in
                        // units followed by the fetched units.
                        units.add(unitSelectBean);
                    }
                    // When the stored "sytem" value is 3, the type filter is skipped and every
                    // fetched unit is listed.
                    if (SpUtils.getInstance(context).getInt("sytem", -1) != 3) {
                        judgeUnit();
                    }

                    lv_unit_select_activity_unselect.setAdapter(new MyUnitAdapter());
                }
            }

            @Override
            public void onMyFail(HttpException e, String json) {

            }
        });
        com.lidroid.xutils.http.RequestParams prams = new RequestParams();
        prams.addHeader("Authorization", SpUtils.getInstance(this).get("token", null));
        String projectId = SpUtils.getInstance(context).getString("project_group_id", "");
        // GET to the units endpoint with the project group id appended as a path segment and the
        // stored token as the Authorization header. A failure is ignored, so the screen just stays
        // empty.
        netHttpIP.request(prams, ConstantUtils.getUnitsOfProjectGroup + "/" + projectId, HttpRequest.HttpMethod.GET);
    }

    //按选择类型过滤单位类型
    private void judgeUnit() {
        // Removes units in place whose type is not on the allowed list for the current chose_type.
        // Case 8 keeps types 1–8, 15, 16 and 17. Case 9 keeps 1–4, 6–8, 15 and 16. Any other
        // chose_type keeps everything.
        switch (chose_type) {
            case 8:
                for (int i = 0; i < units.size(); i++) {
                    if (units.get(i).type == 1 || units.get(i).type == 7 ||
                            units.get(i).type == 8||units.get(i).type==2 || units.get(i).type==3
                            || units.get(i).type==4|| units.get(i).type==6
                    || units.get(i).type==15|| units.get(i).type==16 || units.get(i).type==5 || units.get(i).type==17){

                    }else{
                        // Stepping i back after remove makes the next pass re-check the element
                        // that slid into slot i. For types [9, 1]: removing index 0 gives [1], i
                        // becomes -1 then 0, and type 1 is checked and kept.
                        units.remove(i);
                        i--;
                    }
                }
                break;
            case 9:
                for (int i = 0; i < units.size(); i++) {
                    if (units.get(i).type == 1 || units.get(i).type == 7 ||
                            units.get(i).type == 8||units.get(i).type==2 || units.get(i).type==3
                            || units.get(i).type==4|| units.get(i).type==6
                            || units.get(i).type==15|| units.get(i).type==16){

                    }else{
                        units.remove(i);
                        i--;
                    }
                }
                break;
        }
    }

    private void bindLisenter() {
        // Ticking or unticking select-all overwrites every unit's chose flag, which also discards
        // any ticks set one by one. With an empty list it does nothing.
        cb_all_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (units != null && !units.isEmpty()
                        ) {
                    if (b) {
                        for (int i = 0; i < units.size(); i++) {
                            units.get(i).chose = 1;
                        }
                    } else {
                        for (int i = 0; i < units.size(); i++) {
                            units.get(i).chose = 0;
                        }
                    }
                    // A fresh adapter makes every visible row rebuild from the updated chose
                    // flags.
                    lv_unit_select_activity_unselect.setAdapter(new MyUnitAdapter());
                }
            }
        });
    }

    private void backDatas() {
        Intent intent = new Intent();
        // Sends back the full list, not only the ticked units; the receiver must read each bean's
        // chose field.
        intent.putParcelableArrayListExtra("units", (ArrayList<? extends Parcelable>) units);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void bindViews() {
        lv_unit_select_activity_unselect = (ListView) findViewById(R.id.lv_unit_select_activity_unit_select);
        cb_all_check = (CheckBox) findViewById(R.id.cb_all_check);
        // Shown by the ListView whenever the adapter reports zero rows.
        View emptyView = LayoutInflater.from(context).inflate(R.layout.recycler_empty_view, null);
        lv_unit_select_activity_unselect.setEmptyView(emptyView);
    }

    @Override
    public void onRight1Click() {
        backDatas();
    }

    /**
     * Row count and row content both come straight from units, so the adapter must be replaced or
     * refreshed after units changes.
     */
    class MyUnitAdapter extends MyBaseAdapter {

        private LayoutInflater inflate = LayoutInflater.from(context);

        @Override
        public int getNum() {
            return units.size();
        }

        @Override
        public View getContenView(final int position, View convertView, ViewGroup parent) {
            // A new row view is inflated every time and convertView is not reused. The checkbox
            // therefore starts unticked, and setting it here cannot trigger the listener attached
            // below.
            convertView = inflate.inflate(R.layout.item_lv_unit_select, null);
            ViewHolder holder = new ViewHolder(convertView);
            holder.tv_unit_name.setText(units.get(position).name);
            if (units.get(position).chose != 0) {
                holder.cb_unit_chose.setChecked(true);
            }
            // Writes the tick straight back into the bean at this position, so the state survives
            // scrolling and is what backDatas returns.
            holder.cb_unit_chose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        units.get(position).chose = 1;
                    } else {
                        units.get(position).chose = 0;

                    }
                }
            });

            return convertView;
        }

        class ViewHolder {
            private TextView tv_unit_name;
            private CheckBox cb_unit_chose;

            public ViewHolder(View view) {
                tv_unit_name = (TextView) view.findViewById(R.id.tv_unit_name);
                cb_unit_chose = (CheckBox) view.findViewById(R.id.cb_unit_chose);
            }
        }
    }
}
