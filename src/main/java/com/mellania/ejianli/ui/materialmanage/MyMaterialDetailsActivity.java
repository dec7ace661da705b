/*
 * Shows one material's details, loaded by MaterialModel.getMyMaterialDetails from the
 * "myhouse_material_id" extra on every onResume. The result is kept in detailsResult. The
 * transfer, return and distribute buttons and the record list click all read it, so they rely on a
 * load having finished. initPage fills the header texts, binds MyAdapter over record_list and
 * scrolls the ScrollView back to the top. MyAdapter words each record by option_type and status,
 * and compares receive_user_id with the stored user_id to phrase transfers from the viewer's side.
 */
package com.mellania.ejianli.ui.materialmanage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.MyMaterialDetailsResult;
import com.mellania.ejianli.model.MaterialModel;
import com.mellania.ejianli.model.OnRequestListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.view.CircleBackView;
import com.mellania.ejianli.view.MyListView;
import com.lidroid.xutils.http.HttpHandler;

import java.util.List;

/**
 * 物料详情
 *
 *
 */
public class MyMaterialDetailsActivity extends BaseActivity {

    private TextView tv_type;

    private TextView tv_name;

    private TextView tv_xinghao;

    private TextView tv_number;

    private Button bt_transfer;

    private Button bt_return;

    private Button bt_distribute;

    private LinearLayout ll_record;

    private ScrollView sv;

    private MyListView lv;

    /**
     * Read once from the launching intent and sent with every details request, including reloads.
     */
    private String myhouse_material_id;

    /**
     * Null until the first successful load, then replaced by each later load.
     */
    private MyMaterialDetailsResult detailsResult;

    /**
     * Defaults to an empty string, so the equals check in MyAdapter never runs on a null userId.
     */
    private String userId;

    /**
     * Used only to post the scroll-to-top in initPage; onDestroy removes anything still pending.
     */
    private Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_my_material_details);

        fetchIntent();

        bindViews();

        bindListeners();

        initDatas();

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume lets quantities and records reflect changes made in the
        // transfer, return, distribution or order screens opened from here.
        getDatas();
    }

    private void fetchIntent() {
        myhouse_material_id = getIntent().getStringExtra("myhouse_material_id");
    }


    private void bindViews() {
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_xinghao = (TextView) findViewById(R.id.tv_xinghao);
        tv_number = (TextView) findViewById(R.id.tv_number);
        bt_transfer = (Button) findViewById(R.id.bt_transfer);
        bt_return = (Button) findViewById(R.id.bt_return);
        bt_distribute = (Button) findViewById(R.id.bt_distribute);
        ll_record = (LinearLayout) findViewById(R.id.ll_record);
        lv = (MyListView) findViewById(R.id.lv);
        sv = (ScrollView) findViewById(R.id.sv);

    }


    private void initDatas() {

        setBaseTitle("物料详情");

        userId = SpUtils.getInstance(context).getString("user_id", "");
    }


    private void bindListeners() {

        bt_transfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MyMaterialTransferActivity.class);
                // The whole loaded result goes to the transfer screen, while the distribution
                // screen below receives only material_model_id.
                intent.putExtra("detailsResult",detailsResult);
                startActivity(intent);
            }
        });
        bt_distribute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MaterialDistributionActivity.class);
                intent.putExtra("material_model_id", detailsResult.material_model_id);
                startActivity(intent);
            }
        });

        bt_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MyMaterialReturnActivity.class);
                intent.putExtra("detailsResult", detailsResult);
                startActivity(intent);
            }
        });


        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes record_list directly, because MyAdapter is built on
                // that same list. Only transfer records (option_type 2) with status 1 open
                // MyMaterialOrderActivity, the same rows where MyAdapter shows cvb and tv_receive;
                // every other row ignores the click.
                MyMaterialDetailsResult.Record record = detailsResult.record_list.get(position);
                if (record.option_type == 2 && record.status==1){
                    Intent intent = new Intent(context, MyMaterialOrderActivity.class);
                    intent.putExtra("transfer_id" , record.transfer_id);
                    startActivity(intent);
                }

            }
        });

    }


    private void getDatas() {
        // loadStart sets the loading state. Success moves to loadSuccess and the page fill, while
        // both error and timeout fall to loadNonet, whose reload button calls back into this
        // method through onReloadClick.
        loadStart();
        HttpHandler httpHandler = MaterialModel.getMyMaterialDetails(context, myhouse_material_id, new OnRequestListener<MyMaterialDetailsResult>() {

            @Override
            public void onSuccess(MyMaterialDetailsResult result) {
                detailsResult = result;
                loadSuccess();
                initPage();
            }


            @Override
            public void onError(String msg) {
                loadNonet();
            }


            @Override
            public void onTimeOut(String msg) {
                loadNonet();
            }

        });
        // The request handle is passed to BaseActivity through addXUtilThread.
        addXUtilThread(httpHandler);
    }

    private void initPage() {
        tv_type.setText("物料类型: " + detailsResult.material_type);
        tv_name.setText("物料名称: " + detailsResult.material_name);
        tv_xinghao.setText("型号: " + detailsResult.material_model);
        tv_number.setText("剩余数量: " + detailsResult.residue_count);

        // A new adapter is built on every load, so the list always shows the latest record_list.
        lv.setAdapter(new MyAdapter(context,detailsResult.record_list));

        // The scroll is posted rather than called directly, so it runs after the current message,
        // once the new list content has been laid out; otherwise the ScrollView can stay scrolled
        // down past the header.
        handler.post(new Runnable() {
            @Override
            public void run() {
                sv.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    private class MyAdapter extends BaseListAdapter<MyMaterialDetailsResult.Record>{

        public MyAdapter(Context context, List<MyMaterialDetailsResult.Record> list) {
            super(context, list);
        }


        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are inflated only when no recycled view is supplied; otherwise the holder
            // stored in the tag is reused.
            if (convertView == null){
                convertView = inflater.inflate(R.layout.item_my_material_details, null);
                viewHolder = new ViewHolder();

                viewHolder.cvb = (CircleBackView) convertView.findViewById(R.id.cvb);
                viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                viewHolder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
                viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                viewHolder.tv_receive = (TextView) convertView.findViewById(R.id.tv_receive);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            MyMaterialDetailsResult.Record record = list.get(position);

            // A record with option_type 1 is a pickup from the administrator, shown with a green
            // tag and its receive_time. cvb and tv_receive are hidden.
            if (record.option_type==1){
                viewHolder.cvb.setVisibility(View.GONE);
                viewHolder.tv_content.setText("从管理员处领取 [" + record.amount + "] " + record.measuring);
                viewHolder.tv_state.setBackgroundColor(getResources().getColor(R.color.bg_green));
                viewHolder.tv_state.setText("领取");
                viewHolder.tv_receive.setVisibility(View.GONE);
                viewHolder.tv_time.setText(TimeTools.parseTimeYMDHM(record.receive_time));
            }else if (record.option_type==2){
                if (record.status ==1){
                    viewHolder.cvb.setVisibility(View.VISIBLE);
                    viewHolder.tv_receive.setVisibility(View.VISIBLE);
                    viewHolder.tv_time.setText(TimeTools.parseTimeYMDHM(record.insert_time));
                }else{
                    viewHolder.cvb.setVisibility(View.GONE);
                    viewHolder.tv_receive.setVisibility(View.GONE);
                    viewHolder.tv_time.setText(TimeTools.parseTimeYMDHM(record.receive_time));
                }
                viewHolder.tv_state.setBackgroundColor(getResources().getColor(R.color.bg_orange));
                viewHolder.tv_state.setText("转移");

                // When the viewer is the receiver, the text names the sender (insert_user_name);
                // otherwise it names the receiver. For example, with userId "7" and
                // receive_user_id "7", the row reads as received from insert_user_name.
                if (userId.equals(record.receive_user_id)){
                    viewHolder.tv_content.setText(record.insert_user_name + "给了[" + record.amount + "] " + record.measuring);
                }else{
                    viewHolder.tv_content.setText("转移给" + record.receive_user_name + "[" + record.amount + "] " + record.measuring);
                }
            }else {
                viewHolder.cvb.setVisibility(View.GONE);
                viewHolder.tv_receive.setVisibility(View.GONE);
                viewHolder.tv_time.setText(TimeTools.parseTimeYMDHM(record.insert_time));
                viewHolder.tv_state.setBackgroundColor(getResources().getColor(R.color.bg_blue));
                viewHolder.tv_state.setText("归还");
                viewHolder.tv_content.setText("归还给库管员 [" + record.amount + "] " + record.measuring);
            }

            return convertView;
        }

        class ViewHolder{
            private CircleBackView cvb;
            private TextView tv_content;
            private TextView tv_state;
            private TextView tv_time;
            private TextView tv_receive;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a scroll post that is still pending, so it cannot run against the views after
        // destruction.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getDatas();
    }
}
