/*
 * Lists the units of the current project group and routes taps on them. getData GETs the units for
 * the stored project_group_id with the stored token, and on errcode "200" shows them through
 * UnitAdapter. Tapping a unit's icon opens its detail screen, and tapping its name opens
 * ProjectRelatedPersonnel to rate that unit's users, except for the user's own unit. The search
 * button opens SearchCompanyActivity.
 */
package com.mellania.ejianli.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.InterestedPartyInfo;
import com.mellania.ejianli.bean.RelatedPartyCompanyInfo;
import com.mellania.ejianli.ui.mypager.UnitDetailActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.ViewHolde;
import com.mellania.ejianli.view.XListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Relatedparty extends BaseActivity {
    private ListView listView;
    private List<HashMap<String, Object>> data;
    private RelativeLayout layout1;
    List<RelatedPartyCompanyInfo.RelatedPartyCompanyInfoMsg.RelatedPartyCompanyInfoRelatedUnits> mData;
    private XListView xlistView;
    private Context context = this;

    private int pageIndex = 1;
    private int pageSize = 20;
    private int totalPage = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the layout and list for BaseActivity's load-state handling, in the same way as
        // the personnel screen.
        setViewLoad(R.layout.relatedparty_activity,0,R.id.relatedparty_listView1);
        bindViews();
        getData();
        bindListeners();
    }

    private void bindViews() {
        listView = (ListView) findViewById(R.id.relatedparty_listView1);
        layout1 = (RelativeLayout) findViewById(R.id.relatedparty_layout1);
    }

    private void bindListeners() {
        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.relatedparty_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, SearchCompanyActivity.class));
            }
        });
    }


    /**
     * Only an errcode of "200" updates the list; other codes and network failures are only logged,
     * so the list stays empty.
     */
    private void getData() {
        //获取保存的token
        String getToken = SpUtils.getInstance(getApplicationContext()).get("token", null);
        String project_group_id = SpUtils.getInstance(getApplicationContext()).get("project_group_id", null);
        //获取项目组的单位列表
        String url = ConstantUtils.getUnitsOfProjectGroup+"/"+project_group_id;

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        //设置头信息
        params.addHeader("Authorization",getToken);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("InterestedPartyInfo", responseInfo.result.toString());
                JSONObject json = null;
                try {
                    json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg=json.getString("msg");
                    if (errcode.equals("200")) {
                        // JsonUtils.ToGson maps the full reply, and msg.units supplies the
                        // adapter's rows.
                        InterestedPartyInfo interestedPartyInfo = JsonUtils.ToGson(responseInfo.result, InterestedPartyInfo.class);
                        List<InterestedPartyInfo.MsgEntity.UnitsEntity> units=interestedPartyInfo.getMsg().getUnits();
                        UnitAdapter unitAdapter=new UnitAdapter(units,Relatedparty.this);
                        listView.setAdapter(unitAdapter);
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.i("InterestedPartyInfo", e.toString());
            }
        });
}



    /**
     * Shows one row per unit with its name and a fixed icon, and binds click handlers for each
     * row's position.
     */
    class UnitAdapter extends BaseAdapter {
        private LayoutInflater mInflate;
        private Context context;
        private List<InterestedPartyInfo.MsgEntity.UnitsEntity> mData;

        public UnitAdapter(List<InterestedPartyInfo.MsgEntity.UnitsEntity> mData, Context context) {
            this.mInflate = LayoutInflater.from(context);
            this.mData = mData;
            this.context = context;
        }

        @Override
        public int getCount() {
            //判断数据是否为空
            return mData != null ? mData.size() : 0;
        }

        @Override
        public Object getItem(int position) {

            return mData.get(position);//按下标返回对象
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given and inflates relatedparty_item only when
            // none is.
            if (convertView == null) {
                convertView = mInflate.inflate(R.layout.relatedparty_item, null);
            }
            TextView textVeiw1 = ViewHolde.get(convertView, R.id.relatedparty_textVeiw1);
            ImageView img1 = ViewHolde.get(convertView, R.id.relatedparty_img1);
            textVeiw1.setText(mData.get(position).getName());

            img1.setBackgroundResource(R.drawable.relatedparty_img1);
            // Listeners are set again on every bind so a recycled row acts on its current
            // position, not the one it was first made for.
            img1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, UnitDetailActivity.class);
                    // The unit id is turned into a string, e.g. 12 becomes "12", because the
                    // target screens read it with getStringExtra.
                    intent.putExtra("unit_id", "" + mData.get(position).getUnit_id());
                    context.startActivity(intent);
                }
            });

            textVeiw1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("TAG",mData.get(position).getUnit_id()+SpUtils.getInstance(context).getString("unit_id",""));
                    // Compares the row's unit id as a string with the stored "unit_id" (default
                    // ""), so a user cannot open the rating screen for their own unit and gets a
                    // toast instead.
                    if((mData.get(position).getUnit_id()+"").equals(SpUtils.getInstance(context).getString("unit_id",""))){
                        ToastUtils.shortgmsg(context,"不能评价本公司用户！");
                    }else {
                        Intent intent = new Intent(context, ProjectRelatedPersonnel.class);
                        intent.putExtra("unit_id", "" + mData.get(position).getUnit_id());
                        context.startActivity(intent);
                    }

                }
            });
            return convertView;
        }

    }
}
