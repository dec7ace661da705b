/*
 * Lists the devices carried in a SmartDeviceBean passed through the intent, without any network
 * request of its own. Each row shows the device number, a type icon and an online icon. Tapping a
 * row opens TowerCraneWebViewActivity with that device's identifiers and the bean's key and user
 * name. Pull-to-refresh and reload simply rebuild the adapter from the same bean, and paging is
 * switched off.
 */
package com.mellania.ejianli.ui.dailymanager.projectwork;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.SmartDeviceBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.view.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 塔机设备列表
 */

public class TowerCraneActivity extends BaseActivity implements XListView.IXListViewListener {
    private ImageView iv_back;
    private XListView xListView;
    /**
     * Starts as an empty list and is then replaced by the bean's own devices list, so both refer
     * to the same list object.
     */
    private List<SmartDeviceBean.DeviceBean> deviceBeanList = new ArrayList<>();
    private TowerCraneAdapter towerCraneAdapter;
    /**
     * Must be present in the intent under "smartDeviceBean"; getOtherData and the item click both
     * dereference it.
     */
    private SmartDeviceBean smartDeviceBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_tower_crane, R.id.rl_top, R.id.xlv_base);
        fetchIntent();
        bindViews();
        setListener();
        getData();


    }

    private void fetchIntent() {
        smartDeviceBean = (SmartDeviceBean) getIntent().getSerializableExtra("smartDeviceBean");
    }

    private void bindViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        xListView = (XListView) findViewById(R.id.xlv_base);
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        xListView.setXListViewListener(this);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicked positions are offset by one from the data list: position 1 maps to
                // deviceBeanList.get(0), and position 0 is ignored.
                if (position >= 1) {
                    Intent intent = new Intent(context, TowerCraneWebViewActivity.class);
                    intent.putExtra("DeviceSN", deviceBeanList.get(position - 1).device_sn);
                    intent.putExtra("smart_device_id", deviceBeanList.get(position - 1).smart_device_id);
                    intent.putExtra("ProjectID", deviceBeanList.get(position - 1).project_id);
                    // key and user_name come from the shared info block rather than from the row,
                    // so every device opens with the same credentials.
                    intent.putExtra("key", smartDeviceBean.info.key);
                    intent.putExtra("user_name", smartDeviceBean.info.user_name);
                    startActivity(intent);
                }
            }
        });

    }

    private void getData() {
        // Load-more is disabled because the whole list arrives at once inside the intent bean.
        xListView.setPullLoadEnable(false);
        getOtherData();
    }

    private void getOtherData() {
        // A null or empty devices list shows the no-data state, and no adapter is set.
        if (smartDeviceBean.devices != null && smartDeviceBean.devices.size() > 0) {
            deviceBeanList = smartDeviceBean.devices;

            towerCraneAdapter = new TowerCraneAdapter(context, deviceBeanList);
            xListView.setAdapter(towerCraneAdapter);
        } else {
            loadNoData();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Refresh does not fetch anything: it stops the spinner and rebuilds the adapter from the
        // same intent bean, so the list never changes on refresh.
        xListView.stopRefresh();
        getData();
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getData();
    }

    @Override
    public void onLoadMore() {
        // Only stops the footer indicator, since there are no further pages.
        xListView.stopLoadMore();
    }

    class TowerCraneAdapter extends BaseListAdapter<SmartDeviceBean.DeviceBean> {

        public TowerCraneAdapter(Context context, List<SmartDeviceBean.DeviceBean> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Standard view recycling: a new row is inflated only when there is no convertView,
            // and recycled rows get their holder back from the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_tower_crane, null);
                viewHolder = new ViewHolder();
                viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                viewHolder.iv_status = (ImageView) convertView.findViewById(R.id.iv_status);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_location = (TextView) convertView.findViewById(R.id.tv_location);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            SmartDeviceBean.DeviceBean bean = list.get(position);
            viewHolder.tv_name.setText("编号：" + bean.device_sn);
            // monitor_type "0" shows the tower crane icon; any other value, including null, shows
            // the elevator icon.
            if ("0".equals(bean.monitor_type)) {
                viewHolder.iv_icon.setBackgroundResource(R.drawable.tower_crane);
            } else {
                viewHolder.iv_icon.setBackgroundResource(R.drawable.elevator);
            }

            // Only is_online "1" shows the online icon; every other value shows the offline one.
            if ("1".equals(bean.is_online)) {
                viewHolder.iv_status.setBackgroundResource(R.drawable.tower_crane_online);
            } else {
                viewHolder.iv_status.setBackgroundResource(R.drawable.tower_crane_outline);
            }

            return convertView;
        }

        class ViewHolder {
            ImageView iv_icon;
            ImageView iv_status;
            TextView tv_name;
            TextView tv_location;
        }
    }


    class TowerCraneBean implements Serializable {
        String total;
        String msg;
        String success;

        List<RowBean> rows;

        class RowBean implements Serializable {
            String RowNumber;
            String DID;//设备ID
            String FilingNO;//备案号
            String ProjectID;//所属项目ID
            String ProjectName;//所属项目名称
            String DeviceNO;//设备入场号
            String DeviceSN;//设备编号
            String MonitorType;//（0:塔机 1:电梯）
            String IsOnline;//是否在线（0:离线 1:在线)
        }
    }
}
