/*
 * Lets the user pick a unit (company) from a server list and hands the choice back to the calling
 * screen. onCreate reads the stored project group id, binds the list, turns off pull-to-refresh
 * and load-more, then calls getData. getData sends a GET request that includes the group id in the
 * path. When the reply has rows, it keeps them in unitList and attaches a MyAdapter. A row tap
 * returns that unit's name and unit_id through setResult and closes the screen; a reload tap runs
 * getData again.
 */
package com.mellania.ejianli.ui.statistics;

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
import com.mellania.ejianli.bean.GetAllPackageUnits;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.XListView;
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

public class ShiGongListActivity extends BaseActivity {
    private String project_group_id;
    private XListView xlv;
    private MyAdapter adapter;
    private List<GetAllPackageUnits.Unit> unitList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.base_xlistview);
        fetchIntent();
        bindViews();
        bindListeners();
        initDatas();
        getData();
    }


    /**
     * The project group id comes from SpUtils shared storage, not from the launching Intent, so it
     * must have been saved there before this screen opens.
     */
    private void fetchIntent() {
        project_group_id = SpUtils.getInstance(context).get("project_group_id", "");
    }

    private void bindViews() {
        xlv = (XListView) findViewById(R.id.xlv_base);
    }

    private void bindListeners() {
        // Nothing is bound to the list until a successful load, so a tap can only occur once
        // unitList has been filled.
        xlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions the list reports are one ahead of unitList indexes, so position 1 maps
                // to unitList.get(0).
                GetAllPackageUnits.Unit unit = unitList.get(position - 1);
                Intent intent = new Intent();
                intent.putExtra("name", unit.name);
                intent.putExtra("unit_id", unit.unit_id);
                // The caller reads the "name" and "unit_id" extras from the RESULT_OK intent in
                // its own result handler.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void initDatas() {
        setBaseTitle("选择公司");
        xlv.setPullLoadEnable(false);
        xlv.setPullRefreshEnable(false);
    }

    private void getData() {
        loadStart();
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context.getApplicationContext()).get("token", null);
        params.addHeader("Authorization", token);
        // The group id becomes the last path segment, so id 12 requests getAllPackageUnits +
        // "/12".
        http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getAllPackageUnits + "/" + project_group_id, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                UtilLog.e("tag", "返回错误" + s);
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The loading state is cleared before parsing, so an empty list can then switch to
                // the no-data view and a bad errcode to the no-network view.
                loadSuccess();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag", responseInfo.result);
                    // errcode arrives as a string and is compared numerically with 200; any other
                    // code shows the no-network view, whose reload action calls onReloadClick.
                    if (Integer.parseInt(errcode) == 200) {
                        Gson gson = new Gson();
                        // msg is itself a JSON string, decoded a second time into
                        // GetAllPackageUnits.
                        GetAllPackageUnits result = gson.fromJson(msg, GetAllPackageUnits.class);
                        if (result == null || result.units == null || result.units.size() <= 0) {
                            //没有数据
                            loadNoData();
                        } else {
                            unitList = result.units;
                            // Each successful load builds a new adapter over the same list that
                            // the click handler indexes, which keeps positions and rows in step.
                            adapter = new MyAdapter(context, unitList);
                            xlv.setAdapter(adapter);
                        }

                    } else {
                        loadNonet();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getData();
    }

    private class MyAdapter extends BaseListAdapter<GetAllPackageUnits.Unit> {

        public MyAdapter(Context context, List<GetAllPackageUnits.Unit> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.base_item_iv_and_tv, null);
                viewHolder = new ViewHolder();
                viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_base_iv_and_tv);
                viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv_base_iv_and_tv);
                convertView.setTag(viewHolder);
            }
            // The holder is always read back from the tag, whether the row was just built or
            // recycled.
            viewHolder = (ViewHolder) convertView.getTag();
            ViewGroup.LayoutParams layoutParams = viewHolder.iv.getLayoutParams();
            layoutParams.width = Util.dip2px(context, 30);
            layoutParams.height = Util.dip2px(context, 30);
            viewHolder.iv.setLayoutParams(layoutParams);
            viewHolder.iv.setBackgroundResource(R.drawable.lt2);

            GetAllPackageUnits.Unit unit = list.get(position);
            viewHolder.tv.setText(unit.name);
            return convertView;
        }

        class ViewHolder {
            TextView tv;
            ImageView iv;
        }
    }

}
