/*
 * Shows an editable list of quote rows, with one row view in ll_list for each InquirySituation in
 * situations, and hands the edited rows back to the caller as an activity result. onCreate reads
 * the rows and the poster from the intent and builds one view per row. Tapping a row's name or
 * specification opens MaterielActivity, and onActivityResult writes the pick into the row at
 * selected_position. Index i of situations and child i of ll_list must always describe the same
 * row, and every add, remove and reset keeps them in step. Saving returns the rows plus the server
 * ids of removed rows; leaving with changes asks for confirmation first.
 */
package com.mellania.ejianli.ui.engineeringrecruitment.simplerecruitment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.InquirySituation;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报价单
 * 如果是自己发布的(或没有发布人),可以添加以及修改;
 * 否则隐藏保存和继续添加按钮
 */

public class SimpleAddTenderConditionActivity extends BaseActivity {
    private LinearLayout ll_list;
    private TextView tv_continue_add;
    private TextView tv_reset;
    private TextView tv_save;
    /**
     * Holds one entry per row view, in the same order as ll_list's children. It is replaced by the
     * intent's list in fetchIntent, and that list may be null until initData handles it.
     */
    private List<InquirySituation> situations = new ArrayList<>();//报价情况
    /**
     * Baseline snapshot that dataIsChange compares against; it is filled only when rows were
     * passed in, and cleared after a successful delete-all.
     */
    private List<InquirySituation> oldsituations = new ArrayList<>();//第一次进入查询的数据

    /**
     * Server ids of rows the user removed, gathered by the per-row delete button and by reset, and
     * returned from saveData so the caller can delete them.
     */
    private List<Integer> del_title_ids = new ArrayList<>();
    /**
     * Its presence decides whether reset calls the server delete-all endpoint or only clears the
     * rows locally.
     */
    private String tendering_inquiry_id;//报价id
    private String insert_user;
    private String unit_id;//项目id

    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them to tell a
     * material pick from a specification pick.
     */
    private final int TO_NAME = 1;//选物资
    private final int TO_PARAMETER = 2;//选规格型号
    /**
     * Written by a row's click handler just before it starts a picker, and read in
     * onActivityResult to find which row and view the result belongs to.
     */
    private int selected_position = 0;//当前被选择的是第几个position


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_simple_add_tender_condition);
        // Order matters: initData reads the fields set by fetchIntent and adds rows to ll_list, so
        // both fetchIntent and bindViews must run before it.
        fetchIntent();
        bindViews();
        bindListener();
        initData();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_save:
                saveData();
                break;
            case R.id.tv_continue_add:
                addOneData();
                break;
            case R.id.tv_reset:
                // Before the rows are dropped, every row that already has a server id is queued in
                // del_title_ids so the caller can delete it, even if the server call below fails.
                for (int i = 0; i < situations.size(); i++) {
                    if (situations.get(i).tendering_inquiry_situation_title_id != null) {
                        del_title_ids.add(Integer.parseInt(situations.get(i).tendering_inquiry_situation_title_id));
                    }
                }
                situations = new ArrayList<>();
                ll_list.removeAllViews();
                // For a quote that exists on the server, the whole situation table is deleted
                // remotely, and the blank row is added only when that call succeeds. For a new
                // quote, a blank row is added at once so the list never stays empty.
                if (tendering_inquiry_id != null) {
                    delTenderingSituationTitleAll();
                } else {
                    addOneData();
                }
                break;
        }
    }

    /**
     * 保存数据,返回
     */
    private void saveData() {
        // Builds fresh result objects from the row views plus the ids kept in situations; for
        // example, a quantity typed as 3 is stored as "3.00".
        List<InquirySituation> resituations = new ArrayList<>();
        for (int i = 0; i < situations.size(); i++) {
            TextView tv_name = (TextView) ll_list.getChildAt(i).findViewById(R.id.tv_name);
            TextView tv_parameter = (TextView) ll_list.getChildAt(i).findViewById(R.id.tv_parameter);
            EditText et_number = (EditText) ll_list.getChildAt(i).findViewById(R.id.et_number);
            EditText et_remarks = (EditText) ll_list.getChildAt(i).findViewById(R.id.et_remarks);
            EditText et_conversion = (EditText) ll_list.getChildAt(i).findViewById(R.id.et_conversion);
            // A single incomplete row aborts the whole save with a toast, and no result is set, so
            // the user stays on the screen.
            if (TextUtils.isEmpty(et_number.getText()) || TextUtils.isEmpty(et_conversion.getText())
                    || TextUtils.isEmpty(tv_name.getText()) || TextUtils.isEmpty(tv_parameter.getText().toString())) {
                ToastUtils.shortgmsg(context, "资料不完整");
                return;
            }
            InquirySituation tenderCondition = new InquirySituation();
            if (situations.get(i).tendering_inquiry_situation_title_id != null) {
                tenderCondition.tendering_inquiry_situation_title_id = situations.get(i).tendering_inquiry_situation_title_id;
            }

            tenderCondition.material_id = situations.get(i).material_id;
            tenderCondition.specifications_id = situations.get(i).specifications_id;
            tenderCondition.number = toDouble(et_number.getText().toString());
            tenderCondition.tendering_remark = et_remarks.getText().toString();
            tenderCondition.type = situations.get(i).type;
            tenderCondition.measuring = et_conversion.getText().toString();
            tenderCondition.specifications = situations.get(i).specifications;
            tenderCondition.name = tv_name.getText().toString();

            resituations.add(tenderCondition);
        }
        // The incoming intent is reused as the result, so extras the caller sent come back
        // alongside the edited rows; deleteall false tells the caller that no full delete happened
        // here.
        Intent intent = getIntent();
        intent.putExtra("situations", (Serializable) resituations);
        intent.putExtra("del_title_ids", (Serializable) del_title_ids);
        intent.putExtra("deleteall", false);
        setResult(RESULT_OK, intent);
        finish();
    }


    private void bindListener() {
        tv_continue_add.setOnClickListener(this);
        tv_reset.setOnClickListener(this);
        tv_save.setOnClickListener(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers return without RESULT_OK, so the row keeps its previous values.
        if (resultCode == RESULT_OK) {
            UtilLog.e("tag", "selected_position:" + selected_position);
            switch (requestCode) {
                case TO_NAME:
                    String type = data.getStringExtra("type");
                    String material_id = data.getStringExtra("material_id");
                    String material_name = data.getStringExtra("material_name");
                    TextView tv_name = (TextView) ll_list.getChildAt(selected_position).findViewById(R.id.tv_name);
                    tv_name.setText(material_name);
                    // Only a different material invalidates the chosen specification. The
                    // specification fields are cleared so the user must pick one that belongs to
                    // the new material, while picking the same material again keeps them.
                    if (!material_id.equals(situations.get(selected_position).material_id)) {
                        situations.get(selected_position).material_id = material_id;
                        situations.get(selected_position).type = type;
                        TextView tv_parameter = (TextView) ll_list.getChildAt(selected_position).findViewById(R.id.tv_parameter);
                        tv_parameter.setText("");
                        situations.get(selected_position).specifications_id = null;
                        situations.get(selected_position).specifications = null;
                        situations.get(selected_position).measuring = null;
                    }

                    break;
                // The measuring unit that comes with the specification fills the conversion field,
                // which the user can still edit before saving.
                case TO_PARAMETER:
                    String specifications_id = data.getStringExtra("specifications_id");
                    String specifications_name = data.getStringExtra("specifications_name");
                    String measuring = data.getStringExtra("measuring");
                    TextView tv_parameter = (TextView) ll_list.getChildAt(selected_position).findViewById(R.id.tv_parameter);
                    EditText et_conversion = (EditText) ll_list.getChildAt(selected_position).findViewById(R.id.et_conversion);
                    tv_parameter.setText(specifications_name);
                    et_conversion.setText(measuring);
                    situations.get(selected_position).specifications_id = specifications_id;
                    situations.get(selected_position).specifications = specifications_name;
                    situations.get(selected_position).measuring = measuring;
                    break;

            }
        }
    }

    /**
     * 自动生成五行条目
     */
    private void continueData() {
        // Tops the list up to five rows, or adds five more when there are already five or more;
        // for example, with 2 rows it adds 3.
        int num = 5;
        if (situations != null && situations.size() < 5) {
            num = 5 - situations.size();
        }
        for (int i = 0; i < num; i++) {
            View view = View.inflate(context, R.layout.item_inquiry_condition, null);
            final TextView tv_position = (TextView) view.findViewById(R.id.tv_position);
            final TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            final TextView tv_parameter = (TextView) view.findViewById(R.id.tv_parameter);
            final EditText et_number = (EditText) view.findViewById(R.id.et_number);
            final EditText et_conversion = (EditText) view.findViewById(R.id.et_conversion);
            final TextView tv_reset = (TextView) view.findViewById(R.id.tv_reset);
            final EditText et_remarks = (EditText) view.findViewById(R.id.et_remarks);
            final InquirySituation tenderCondition = new InquirySituation();
            situations.add(tenderCondition);
            // The label is built from the current child count, so the new row is numbered one past
            // the last existing row.
            tv_position.setText((ll_list.getChildCount() + 1) + ".");
            tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The index is parsed from the "N." label instead of being captured, because
                    // removing a row renumbers the labels; "3." gives index 2.
                    selected_position = Integer.parseInt(tv_position.getText().toString().replace(".", ""))
                            - 1;
                    UtilLog.e("tag", "selected_position:" + selected_position);
                    Intent intent = new Intent(context, MaterielActivity.class);
                    intent.putExtra("pagerType", 1);
                    startActivityForResult(intent, TO_NAME);
                }
            });
            tv_parameter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selected_position = Integer.parseInt(tv_position.getText().toString().replace(".", ""))
                            - 1;
                    Intent intent = new Intent(context, MaterielActivity.class);
                    intent.putExtra("parent_id", tenderCondition.material_id);
                    intent.putExtra("pagerType", 3);
                    startActivityForResult(intent, TO_PARAMETER);
                }
            });
            tv_reset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes the row from situations and from ll_list at the same index so the
                    // two stay aligned, then renumbers the rest.
                    int finalI = Integer.parseInt(tv_position.getText().toString().replace(".", "")) - 1;
                    if (situations.get(finalI).tendering_inquiry_situation_title_id != null) {
                        del_title_ids.add(Integer.parseInt(situations.get(finalI).tendering_inquiry_situation_title_id));
                    }
                    situations.remove(finalI);
                    ll_list.removeViewAt(finalI);
                    resetPosition();
                }
            });
            ll_list.addView(view);
        }
    }

    private void resetPosition() {
        // Rewrites every label to match its new index; for example, after row 2 of 3 is removed,
        // the old third row becomes "2.", so its handlers resolve to index 1.
        for (int i = 0; i < situations.size(); i++) {
            TextView tv_position = (TextView) ((TextView) ll_list.getChildAt(i).findViewById(R.id.tv_position));
            tv_position.setText((i + 1) + ".");
        }
        // At least one row is always kept: removing the last one adds a fresh blank row.
        if (situations.size() < 1) {
            addOneData();
        }
    }

    private void initData() {
        setBaseTitle("报价单");
        //是否有保存按钮
        if (insert_user != null && Util.getLocalUserId(context).equals(insert_user)) {
            tv_save.setVisibility(View.VISIBLE);
            tv_continue_add.setVisibility(View.VISIBLE);
        } else if (insert_user == null) {
            tv_save.setVisibility(View.VISIBLE);
            tv_continue_add.setVisibility(View.VISIBLE);
        } else {
            tv_save.setVisibility(View.GONE);
            tv_continue_add.setVisibility(View.GONE);
        }

        // A missing or empty list from the intent starts the screen with one blank row, with no
        // baseline, so dataIsChange compares against an empty list.
        if (situations == null || situations.size() <= 0) {
            if (situations == null) {
                situations = new ArrayList<>();
            }
            addOneData();
        } else {
            for (int i = 0; i < situations.size(); i++) {
                // oldsituations receives copies of the compared fields, so later changes to the
                // row objects do not show in the baseline.
                InquirySituation oldSituation = new InquirySituation();
                oldSituation.material_id = situations.get(i).material_id;
                oldSituation.tendering_inquiry_situation_title_id = situations.get(i).tendering_inquiry_situation_title_id;
                oldsituations.add(oldSituation);
            }
            addNetData();
        }
    }

    /**
     * 添加一行条目,点击一次加一行
     */
    private void addOneData() {
        // Appends a blank InquirySituation and its view together, which keeps situations and
        // ll_list the same length.
        View view = View.inflate(context, R.layout.item_inquiry_condition, null);
        final TextView tv_position = (TextView) view.findViewById(R.id.tv_position);
        final TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        final TextView tv_parameter = (TextView) view.findViewById(R.id.tv_parameter);
        final EditText et_number = (EditText) view.findViewById(R.id.et_number);
        final EditText et_conversion = (EditText) view.findViewById(R.id.et_conversion);
        final TextView tv_reset = (TextView) view.findViewById(R.id.tv_reset);
        final EditText et_remarks = (EditText) view.findViewById(R.id.et_remarks);
        final InquirySituation tenderCondition = new InquirySituation();
        situations.add(tenderCondition);

        // Attaches the quantity filter so the field only accepts up to 5 integer digits and 2
        // decimals.
        setAddTextChangeWithEditText(et_number);  //对报价数量,监听数据限制

        tv_position.setText((ll_list.getChildCount() + 1) + ".");
        tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selected_position = Integer.parseInt(tv_position.getText().toString().replace(".", ""))
                        - 1;
                UtilLog.e("tag", "selected_position:" + selected_position);
                Intent intent = new Intent(context, MaterielActivity.class);
                intent.putExtra("pagerType", 1);
                startActivityForResult(intent, TO_NAME);
            }
        });
        tv_parameter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selected_position = Integer.parseInt(tv_position.getText().toString().replace(".", ""))
                        - 1;
                Intent intent = new Intent(context, MaterielActivity.class);
                // Reads material_id from the row object captured here. That is the same object
                // stored in situations, so it sees the material set later by onActivityResult.
                intent.putExtra("parent_id", tenderCondition.material_id);
                intent.putExtra("pagerType", 3);
                startActivityForResult(intent, TO_PARAMETER);
            }
        });
        tv_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int finalI = Integer.parseInt(tv_position.getText().toString().replace(".", "")) - 1;
                if (situations.get(finalI).tendering_inquiry_situation_title_id != null) {
                    del_title_ids.add(Integer.parseInt(situations.get(finalI).tendering_inquiry_situation_title_id));
                }
                situations.remove(finalI);
                ll_list.removeViewAt(finalI);
                resetPosition();
            }
        });
        ll_list.addView(view);
    }

    /**
     * 根据传入的数据生成条目
     */
    private void addNetData() {
        // Builds one view per row passed in and fills it from that row's fields, with labels
        // numbered from 1 in list order.
        for (int i = 0; i < situations.size(); i++) {
            View view = View.inflate(context, R.layout.item_inquiry_condition, null);
            final TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            final TextView tv_position = (TextView) view.findViewById(R.id.tv_position);
            final TextView tv_parameter = (TextView) view.findViewById(R.id.tv_parameter);
            final EditText et_number = (EditText) view.findViewById(R.id.et_number);
            final EditText et_conversion = (EditText) view.findViewById(R.id.et_conversion);
            final TextView tv_reset = (TextView) view.findViewById(R.id.tv_reset);
            final EditText et_remarks = (EditText) view.findViewById(R.id.et_remarks);
            tv_position.setText((ll_list.getChildCount() + 1) + ".");
            tv_name.setText(situations.get(i).name);
            tv_parameter.setText(situations.get(i).specifications);
            et_remarks.setText(situations.get(i).tendering_remark);
            et_number.setText(situations.get(i).number);
            et_conversion.setText(situations.get(i).measuring);

            // The filter is attached after the initial values are set, so those values are not
            // checked against it.
            setAddTextChangeWithEditText(et_number);

            tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selected_position = Integer.parseInt(tv_position.getText().toString().replace(".", ""))
                            - 1;
                    Intent intent = new Intent(context, MaterielActivity.class);
                    intent.putExtra("pagerType", 1);
                    startActivityForResult(intent, TO_NAME);
                }
            });
            tv_parameter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selected_position = Integer.parseInt(tv_position.getText().toString().replace(".", ""))
                            - 1;
                    Intent intent = new Intent(context, MaterielActivity.class);
                    // Reads the material from situations by index because this loop has no per-row
                    // object captured, so a material picked later is seen here too.
                    intent.putExtra("parent_id", situations.get(selected_position).material_id);
                    intent.putExtra("pagerType", 3);
                    startActivityForResult(intent, TO_PARAMETER);
                }
            });
            tv_reset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int finalI = Integer.parseInt(tv_position.getText().toString().replace(".", "")) - 1;
                    if (situations.get(finalI).tendering_inquiry_situation_title_id != null) {
                        del_title_ids.add(Integer.parseInt(situations.get(finalI).tendering_inquiry_situation_title_id));
                    }
                    situations.remove(finalI);
                    ll_list.removeViewAt(finalI);
                    resetPosition();
                }
            });
            ll_list.addView(view);
        }
    }

    private void bindViews() {
        ll_list = (LinearLayout) findViewById(R.id.ll_list);
        tv_continue_add = (TextView) findViewById(R.id.tv_continue_add);
        tv_reset = (TextView) findViewById(R.id.tv_reset);
        tv_save = (TextView) findViewById(R.id.tv_save);
    }

    private void fetchIntent() {
        // May yield null when the caller sent no rows; initData replaces null with an empty list.
        situations = (List<InquirySituation>) getIntent().getSerializableExtra("situations");
        tendering_inquiry_id = getIntent().getStringExtra("tendering_inquiry_id");
        unit_id = getIntent().getStringExtra("unit_id");
        insert_user = getIntent().getStringExtra("insert_user");
        UtilLog.e("tag", JsonUtils.toJSonStr(oldsituations));
    }


    /**
     * 删除完整的情况表
     */
    private void delTenderingSituationTitleAll() {
        // The stored token is sent as the Authorization header, and the quote id goes in the query
        // string of a DELETE request.
        String token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.delInquirySituationTitleAll;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("tendering_inquiry_id", tendering_inquiry_id);

        // A progress dialog is shown during the request and dismissed in both callbacks before
        // anything else is done.
        final Dialog dialog = Util.createProgressDialog(context, "");
        Util.showDialog(dialog, context);
        httpUtils.send(HttpRequest.HttpMethod.DELETE, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                dialog.dismiss();
                ToastUtils.shortgmsg(context, "请求失败，请检查网络");
            }


            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    // Only errcode "200" counts as success, and any other code shows the server's
                    // msg. A body that is not valid JSON, or lacks these keys, is only logged.
                    if (errcode.equals("200")) {
                        ToastUtils.shortgmsg(context, "成功");
                        // Sets deleteall true as the pending result without finishing. The list
                        // and baseline are cleared and one blank row is added, so the user can
                        // start over.
                        Intent intent = getIntent();
                        intent.putExtra("deleteall", true);
                        setResult(RESULT_OK, intent);
                        situations = new ArrayList<>();
                        oldsituations = new ArrayList<>();
                        addOneData();
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 判断数据是否改变
     * 查看两个list中是不是相同的
     */
    private boolean dataIsChange() {
        if (oldsituations == null) {
            oldsituations = new ArrayList<>();
        }
        List<InquirySituation> resituations = new ArrayList<>();
        // Only rows that have both a quantity and a remark are compared; for example, clearing the
        // remark of one of two loaded rows makes the counts 1 and 2, which reports a change.
        for (int i = 0; i < situations.size(); i++) {
            EditText et_number = (EditText) ll_list.getChildAt(i).findViewById(R.id.et_number);
            EditText et_remarks = (EditText) ll_list.getChildAt(i).findViewById(R.id.et_remarks);
            if (TextUtils.isEmpty(et_number.getText()) || TextUtils.isEmpty(et_remarks.getText())) {
                continue;
            }
            InquirySituation tenderCondition = new InquirySituation();
            if (situations.get(i).tendering_inquiry_situation_title_id != null) {
                tenderCondition.tendering_inquiry_situation_title_id = situations.get(i).tendering_inquiry_situation_title_id;
            }
            tenderCondition.material_id = situations.get(i).material_id;
            tenderCondition.specifications_id = situations.get(i).specifications_id;
            tenderCondition.number = toDouble(et_number.getText().toString());
            tenderCondition.tendering_remark = et_remarks.getText().toString();
            tenderCondition.type = situations.get(i).type;
            resituations.add(tenderCondition);
        }

        // Any difference in row count counts as a change, and so does having fewer views than
        // baseline rows.
        if (oldsituations.size() != resituations.size() || ll_list.getChildCount() < oldsituations.size()) {
            return true;
        }

        // Rows are compared by position on material id and server id; quantity, remark and
        // specification edits are not part of this check.
        for (int i = 0; i < resituations.size(); i++) {
            if (!oldsituations.get(i).material_id.equals(resituations.get(i).material_id)
                    || (oldsituations.get(i).tendering_inquiry_situation_title_id != null && !oldsituations.get(i).tendering_inquiry_situation_title_id.equals(resituations.get(i).tendering_inquiry_situation_title_id))
                    || (resituations.get(i).tendering_inquiry_situation_title_id != null && !resituations.get(i).tendering_inquiry_situation_title_id.equals(oldsituations.get(i).tendering_inquiry_situation_title_id))) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //判断是否是返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is always consumed. With nothing changed the screen closes without
            // setting a result; otherwise "否" keeps the user here and "是" closes and discards the
            // edits.
            if (!dataIsChange()) {
                finish();
            } else {
                Util.showDialog(context, "有数据未保存，是否继续?", "否", "是",
                        new DialogButtonOnClickListener() {

                            @Override
                            public void onClick(View v) {

                            }
                        }, new DialogButtonOnClickListener() {

                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onLeftClick() {
        // Same unsaved-change check and confirmation as the back key.
        if (!dataIsChange()) {
            finish();
        } else {
            Util.showDialog(context, "有数据未保存，是否继续?", "否", "是",
                    new DialogButtonOnClickListener() {

                        @Override
                        public void onClick(View v) {

                        }
                    }, new DialogButtonOnClickListener() {

                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
        }
    }

    /**
     * 编辑框输入数字正则表达式
     * 整数位限制到5位,小数只能输入两位小数
     */
    private boolean isRight(CharSequence charSequence) {
        // One to five digits, then an optional dot with up to two decimals: "12345.67" and "12."
        // match, but "123456", "1.234" and ".5" do not.
        String reg = "^\\d{1,5}(\\.\\d{0,2})?$";
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(charSequence);
        boolean matches = matcher.matches();
        return matches;
    }

    /**
     * 对报价数量EditText中的数据限制,整数位不能大于5位,最多两位小数
     * 输入不合规则时恢复为修改前的内容
     */
    private void setAddTextChangeWithEditText(final EditText editText) {
        // An off-screen EditText used only to hold the last non-empty text, so an invalid edit can
        // be rolled back.
        final EditText old_EditText = new EditText(SimpleAddTenderConditionActivity.this);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Empty text is not stored, so the held copy keeps the last non-empty value.
                if (charSequence.length() != 0) {
                    old_EditText.setText(charSequence);
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // An invalid edit is replaced by the stored text, with the cursor put at start
                // plus replaced length. For example, typing "5" after "12.34" fails the check,
                // restores "12.34" and puts the cursor at 5. The restore fires the watcher again,
                // but that text is valid, so it stops there.
                if (charSequence.length() > 0 && !isRight(charSequence)) {
                    if (old_EditText.getText().toString().length() > 0) {
                        editText.setText(old_EditText.getText());
                        editText.setSelection(i + i1);
                    } else {
                        editText.setText("");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * 从编辑框获取的数字保留两位小数
     */
    private String toDouble(String number) {
        // Rounds half up to two decimals and always keeps two places: "7" gives "7.00" and "12."
        // gives "12.00".
        BigDecimal big = new BigDecimal(number);
        String bigs = big.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        return bigs + "";
    }



}
