/*
 * Builds a return request against one delivery order. Tapping ll_guanlian_order_name opens a
 * picker for a result; onActivityResult stores the chosen distribution_id, and getDatas loads that
 * order's stock materials and sets each row's starting quantity and cap. Tapping a row toggles its
 * selection, and minus and plus change its quantity between 1 and the cap. Submitting runs
 * isLegal, turns the selected rows into a JSON order_list, posts it with the reason and
 * distribution_id, then returns RESULT_OK and finishes on success.
 */
package com.mellania.ejianli.ui.materialmanage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.MaterialKufangResult;
import com.mellania.ejianli.bean.MaterialKufangResult.Material;
import com.mellania.ejianli.model.MaterialModel;
import com.mellania.ejianli.model.OnRequestSuccessListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.RadioBox;
import com.lidroid.xutils.http.HttpHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 类描述:   施工方  发起退货
 */
public class MaterialShigongfangStartSalesReturnActivity extends BaseActivity {


    /**
     * Request code for the order picker, matched again in onActivityResult.
     */
    private static final int TO_SELECT_ORDER_LIST = 0;
    /**
     * Null until an order is picked; isLegal stops submission while it is null or empty.
     */
    private String distribution_id;
    private LinearLayout ll_guanlian_order_name;
    private EditText et_reason;
    private Button bt;
    private ListView lv;

    /**
     * Replaced by each load; each Material carries isSelect and quantity fields that the list
     * handlers change in place.
     */
    private List<Material> materialList;
    private MyAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_material_shigongfang_start_sales_return);
        fetchIntent();
        bindViews();
        bindListeners();
        initDatas();
    }


    private void fetchIntent() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == TO_SELECT_ORDER_LIST) {//选择配送单
            // Only RESULT_OK is read; a cancelled picker keeps the previous order and list.
            if (resultCode == RESULT_OK) {

                distribution_id = data.getStringExtra("distribution_id");


                // A new order reloads the list, so earlier selections and quantities are
                // discarded.
                getDatas();

            }
        }
    }

    private void bindViews() {
        ll_guanlian_order_name = (LinearLayout) findViewById(R.id.ll_guanlian_order_name);
        et_reason = (EditText) findViewById(R.id.et_reason);
        bt = (Button) findViewById(R.id.bt);
        lv = (ListView) findViewById(R.id.lv);
    }

    private void initDatas() {
        setBaseTitle("发起退货");
    }


    private void bindListeners() {


        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Toggled on the shared Material, then redrawn, because getItemView reads isSelect
                // to set the RadioBox.
                materialList.get(position).isSelect = !materialList.get(position).isSelect;

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

            }
        });


        ll_guanlian_order_name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MaterialShigongfangStartSalesReturnSelectOderListActivity.class);
                startActivityForResult(intent, TO_SELECT_ORDER_LIST);
            }
        });

        bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (isLegal()) {

                    List<Map<String, String>> mapList = new ArrayList<Map<String, String>>();
                    // One map per selected row: material_id comes from material_model_id and
                    // return_amount is the current quantity string.
                    for (Material m : materialList) {
                        if (m.isSelect) {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("material_id", m.material_model_id + "");
                            map.put("return_amount", m.currentOperateNumber + "");

                            mapList.add(map);


                        }
                    }
                    // JsonUtils turns the list of maps into the order_list string sent to the
                    // server.
                    String order_list = JsonUtils.toJSonStr(mapList);

                    String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
                    // The reason is sent exactly as typed; isLegal only checks that it is not
                    // empty.
                    HttpHandler httpHandler = MaterialModel.requestAddSalesReturn(context, project_group_id, et_reason.getText().toString(), distribution_id, order_list, new OnRequestSuccessListener<String>() {


                        @Override
                        public void onSuccess(String result) {
                            // RESULT_OK is set before finish so a caller waiting for a result sees
                            // success.
                            setResult(RESULT_OK);
                            finish();
                        }

                    });
                    addXUtilThread(httpHandler);

                }


            }
        });
    }


    /**
     * Loads stock for the chosen distribution_id and sets each row's starting quantity and its cap
     * before showing the list.
     */
    private void getDatas() {

        String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
        HttpHandler httpHandler = MaterialModel.getKucunMaterial(context, project_group_id, distribution_id, new OnRequestSuccessListener<MaterialKufangResult>() {

            @Override
            public void onSuccess(MaterialKufangResult result) {


                materialList = result.orderList;

                if (Util.isListNotNull(materialList)) {

                    for (Material material : materialList) {
                        int amount = Util.parseInt(material.amount);
                        int residue_count = Util.parseInt(material.residue_count);

                        // 可退数量取数量与剩余数量中较小的一个，同时作为可退上限
                        String currentNumber;

                        // The smaller of amount and residue_count wins, and the original string is
                        // kept. Example: amount 10, residue 4 gives "4"; amount 3, residue 8 gives
                        // "3"; equal values take amount.
                        if (amount <= residue_count) {
                            currentNumber = material.amount;
                        } else {
                            currentNumber = material.residue_count;
                        }


                        material.currentOperateNumber = currentNumber;
                        // Despite its name, this value acts as the upper limit: the plus button
                        // hides once the quantity reaches it.
                        material.currentOperateMinNumber = currentNumber;
                    }
                }

                // A new adapter for each load, bound to the new list.
                adapter = new MyAdapter(context, materialList);
                lv.setAdapter(adapter);

            }

        });
        addXUtilThread(httpHandler);

    }

    /**
     * Reload repeats the stock request for the current distribution_id.
     */
    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getDatas();

    }


    /**
     * Checks in order: an order is chosen, the list is not empty, at least one row is selected,
     * and the reason is not empty. The first failed check shows its toast, and the result is true
     * only if all pass.
     */
    private boolean isLegal() {

        boolean b = false;

        if (StringUtil.isNullOrEmpty(distribution_id)) {
            ToastUtils.shortgmsg(context, "请先关联配送单");
        } else {

            if (Util.isListNotNull(materialList)) {

                List<Material> selectList = new ArrayList<Material>();
                for (Material m : materialList) {

                    if (m.isSelect) {
                        selectList.add(m);
                    }

                }

                if (Util.isListNotNull(selectList)) {

                    if (StringUtil.isNullOrEmpty(et_reason.getText().toString())) {
                        ToastUtils.shortgmsg(context, "退货原因不能为空");
                    } else {
                        b = true;
                    }

                } else {
                    ToastUtils.shortgmsg(context, "请先选择物料");
                }


            } else {
                // Same message as when nothing is selected, since an empty list leaves nothing to
                // pick.
                ToastUtils.shortgmsg(context, "请先选择物料");
            }


        }


        return b;
    }


    private class MyAdapter extends BaseListAdapter<Material> {


        public MyAdapter(Context context, List<Material> list) {
            super(context, list);


        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_material_start_sales_return, null);
                viewHolder = new ViewHolder();
                viewHolder.rb = (RadioBox) convertView.findViewById(R.id.rb);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                viewHolder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
                viewHolder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
                viewHolder.iv_add = (ImageView) convertView.findViewById(R.id.iv_add);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();

            }
            final Material material = list.get(position);
            viewHolder.rb.setStateOn(material.isSelect);
            viewHolder.tv_name.setText(material.material_name);

            // The last bracket shows the delivered amount, not the adjustable quantity in
            // tv_number.
            String t = "[" + material.material_model + "] "
                    + "[" + material.measuring + "] "
                    + "[" + material.amount + "] ";
            viewHolder.tv_content.setText(t);
            viewHolder.tv_number.setText(material.currentOperateNumber);


            // Example: cap 4 and quantity 4 hides plus; one minus press to 3 shows it again.
            boolean isInLastCount = Util.parseInt(material.currentOperateNumber) >= Util.parseInt(material.currentOperateMinNumber);
            if (isInLastCount) {
                viewHolder.iv_add.setVisibility(View.GONE);

            } else {
                viewHolder.iv_add.setVisibility(View.VISIBLE);

            }


            // Set again on every bind because rows are recycled; each listener holds this
            // position's Material.
            viewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int currentNumber = Util.parseInt(material.currentOperateNumber);

                    // The floor is 1: quantity 2 can drop to 1, while 1 only shows a toast.
                    if (currentNumber > 1) {
                        material.currentOperateNumber = (currentNumber - 1) + "";
                        notifyDataSetChanged();

                    } else {
                        ToastUtils.shortgmsg(context, "不能小于或者等于0");
                    }
                }
            });


            viewHolder.iv_add.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The cap is checked again on click instead of relying on the button being
                    // hidden.
                    boolean isInLastCount = Util.parseInt(material.currentOperateNumber) >= Util.parseInt(material.currentOperateMinNumber);
                    if (isInLastCount) {
                        ToastUtils.shortgmsg(context, "不能超过库存不能添加");
                    } else {
                        int currentNumber = Util.parseInt(material.currentOperateNumber);
                        material.currentOperateNumber = (currentNumber + 1) + "";
                        notifyDataSetChanged();

                    }
                }
            });
            return convertView;
        }

        /**
         * Caches the row's child views so recycled rows skip findViewById.
         */
        class ViewHolder {
            private RadioBox rb;
            private TextView tv_name;
            private TextView tv_content;
            private ImageView iv_delete;
            private TextView tv_number;
            private ImageView iv_add;
        }

    }

}
