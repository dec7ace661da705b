/*
 * Collects edited schedule-node values passed in by the caller, lets the user name and describe an
 * analysis and optionally tick delay-reason items, then posts everything as one JSON body to
 * ConstantUtils.updateSmFileNodePer. onCreate reads the intent, binds the views, turns each
 * displayList file into a Node, then wires the buttons. The template toggle shows the reason grid
 * and fetches its items through SmDelayModel. GvAdapter flips each item's isselected flag, and the
 * complete button reads those flags into analyze_item ids. A response with errcode "200" closes
 * the activity with RESULT_OK; any other errcode shows the server's msg.
 */
package com.mellania.ejianli.ui.schedule;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetSmAnalyzeItem;
import com.mellania.ejianli.bean.GetSmFile;
import com.mellania.ejianli.model.OnRequestListener;
import com.mellania.ejianli.model.SmDelayModel;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.MyGridView;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * # 标识文件节点名称  用户修改节点数据 生成对比分析
 */
public class UpdateSmFileNodePerActivity extends BaseActivity {
    private EditText et_analyze_name;
    private EditText et_notes; // 对比分析的描述
    private TextView tv_complete;
    private TextView tv_canale;
    private TextView tv_model;
    private MyGridView mgv_reason;
    private TextView tv_reason_desc; // 使用延时模板 时 原因分析描述
    private TextView tv_result_desc; // 生成对比分析时 编辑窗口中 对应显示的描述
    private String file_id;
    private String token;
    /**
     * Replaced by the "displayList" intent extra in fetchIntent; read only once, by initData, to
     * build nodes.
     */
    private List<GetSmFile.File> displayList = new ArrayList<>();
    /**
     * One Node per displayList file, built in initData and sent unchanged as the "nodes" field of
     * the request.
     */
    private List<Node> nodes = new ArrayList<>();
    private GvAdapter gvAdapter;
    private String edit_note_name; // 对比分析名称
    private String notes; // 对比分析描述
    /**
     * With "0", name and notes are optional; with "1", both must be filled before anything is sent
     * (see updateSmFileNodePer).
     */
    private String is_comparison; // 是否是对比分析
    /**
     * Reason items shown by GvAdapter; replaced by each successful fetch and cleared when the
     * template is turned off, so ticks from a closed template never reach the request.
     */
    private List<GetSmAnalyzeItem.ItemList> itemLists = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_sm_file_node_per);
        fetchIntent();
        bindViews();
        initData();
        binListener();
    }

    /**
     * 监听事件
     */
    private void binListener() {
        // 完成按钮  生成
        tv_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reason ids are collected only while the grid is shown; with the template off, an
                // empty list is still sent as analyze_item.
                List<Integer> analyze_item = new ArrayList<Integer>();
                if (mgv_reason.getVisibility() == View.VISIBLE) {
                    for (int i = 0; i < itemLists.size(); i++) {
                        if (itemLists.get(i).isselected) {
                            // Ids arrive as strings and are sent as integers, e.g. "7" becomes 7;
                            // a non-numeric id throws NumberFormatException here.
                            analyze_item.add(Integer.parseInt(itemLists.get(i).sm_analyze_item_id));
                        }
                    }
                }
                updateSmFileNodePer(analyze_item);
            }
        });
        // 取消按钮
        tv_canale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // 原因分析信息
        tv_model.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips the template on or off, using the grid's visibility as the
                // current state.
                if (mgv_reason.getVisibility() != View.VISIBLE) {
                    tv_model.setText("取消延时模板");
                    mgv_reason.setVisibility(View.VISIBLE);
                    tv_reason_desc.setVisibility(View.VISIBLE);
                    tv_result_desc.setText("具体情况以及建议:");
                    // Items are fetched again each time the template is switched on, so earlier
                    // ticks do not carry over.
                    getSmAnalyzeItem();
                } else {
                    tv_model.setText("使用延时模板");
                    mgv_reason.setVisibility(View.GONE);
                    tv_reason_desc.setVisibility(View.GONE);
                    tv_result_desc.setText("描述");
                    itemLists.clear();
                } // endif
            }
        });
    }

    private void getSmAnalyzeItem() {
        // On success the fetched list replaces itemLists and a fresh GvAdapter is attached, so the
        // grid redraws from the new items; errors and timeouts only show a toast.
        HttpHandler httpHandler = SmDelayModel.getSmAnalyzeItem(context, new OnRequestListener<List<GetSmAnalyzeItem.ItemList>>() {
            @Override
            public void onSuccess(List<GetSmAnalyzeItem.ItemList> list) {
                itemLists = list;
                gvAdapter = new GvAdapter();
                mgv_reason.setAdapter(gvAdapter);
            }

            @Override
            public void onError(String msg) {
                ToastUtils.shortgmsg(context, msg);
            }

            @Override
            public void onTimeOut(String msg) {
                ToastUtils.shortgmsg(context, msg);
            }
        });
        addXUtilThread(httpHandler);
    }

    /**
     * 数据请求  生成
     */
    private void updateSmFileNodePer(List<Integer> analyze_item) {
        // Builds a map of file_id, is_comparison, nodes and analyze_item, adds name and notes
        // according to is_comparison, serializes the map with Jackson, and posts it with the
        // stored token as the Authorization header.
        String url = ConstantUtils.updateSmFileNodePer;
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("file_id", file_id);
        map.put("is_comparison", is_comparison);
        map.put("nodes", nodes);
        map.put("analyze_item", analyze_item);

        /** 如果 是对比分析   参数就有不同的传法  */
        /** 如果不是对比分析   名称和描述可选 */
        if (is_comparison.equals("0")) {
            if (!StringUtil.isNullOrEmpty(et_analyze_name.getText().toString())) {
                map.put("analyze_name", et_analyze_name.getText().toString());
            }
            if (!StringUtil.isNullOrEmpty(et_notes.getText().toString())) {
                map.put("notes", et_notes.getText().toString());
            }
        } else if (is_comparison.equals("1")) {
            // 对比分析名称 不能为空
            if (StringUtil.isNullOrEmpty(et_analyze_name.getText().toString())) {
                ToastUtils.shortgmsg(context, "对比分析名称");
                return;
            } else {
                map.put("analyze_name", et_analyze_name.getText().toString());
            }

            // 对比分析描述  不能为空
            if (!StringUtil.isNullOrEmpty(et_notes.getText().toString())) {
                map.put("notes", et_notes.getText().toString());
            } else {
                ToastUtils.shortgmsg(context, "对比分析描述不能为空");
                return;
            }
        }

        // 以json提交
        ObjectMapper mapper = new ObjectMapper();
        try {
            // Jackson writes Node objects by their public fields, so each node becomes an object
            // with sm_id, percentage_work_complete, actual_start and actual_end.
            String jsonText = mapper.writeValueAsString(map);
            params.setBodyEntity(new StringEntity(jsonText.toString(), "UTF-8"));
            params.setHeader("Accept", "application/json");
            params.setHeader("Content-Type", "application/json");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The progress dialog is dismissed first in both callbacks, before any response handling.
        final android.app.Dialog dialog = Util.createProgressDialog(context, "正在生成");
        dialog.show();
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                Log.i("getSmFile", arg0.result.toString());
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    // getString throws JSONException when errcode or msg is absent; that is caught
                    // below and nothing further is shown.
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (str.equals("200")) {
                        ToastUtils.imgmsg(context, "生成对比分析成功",true);
                        Intent intent = getIntent();
                        // -1 equals Activity.RESULT_OK; the launching intent is handed back, so
                        // the caller receives its own extras.
                        setResult(-1,intent);
                        finish();
                    } else {
                        ToastUtils.imgmsg(context, msg, false);
                    } // endif
                } catch (JSONException e) {
                    e.printStackTrace();
                } // endtry
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                dialog.dismiss();
                ToastUtils.imgmsg(context, "连接失败,请检查网络", false);
            }
        });
    }

    private void initData() {
        // 屏幕宽度配置
        getWindow().setLayout((int) (Util.getScreenWidth(context) * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
        // A touch outside the window finishes the activity the same way the cancel button does,
        // without setting a result.
        setFinishOnTouchOutside(true);
        /** 赋默认值   副本名称 */
        et_analyze_name.setText(edit_note_name);


        /** 组合 displayList 的数据信息 */
        for (GetSmFile.File file : displayList) {

            // String fields are parsed to int, e.g. sm_id "12" and percentage "50" become 12 and
            // 50; the two dates are copied as strings.
            Node node = new Node();
            node.sm_id = Integer.parseInt(file.sm_id);
            node.percentage_work_complete = Integer.parseInt(file.percentage_work_complete);
            node.actual_start = file.actual_start;
            node.actual_end = file.actual_end;
            nodes.add(node);
        } // end for

    }

    private void bindViews() {
        et_analyze_name = (EditText) findViewById(R.id.et_analyze_name);
        et_notes = (EditText) findViewById(R.id.et_notes);
        tv_complete = (TextView) findViewById(R.id.tv_complete);
        tv_canale = (TextView) findViewById(R.id.tv_canale);
        tv_model = (TextView) findViewById(R.id.tv_model);
        mgv_reason = (MyGridView) findViewById(R.id.mgv_reason);
        tv_reason_desc = (TextView) findViewById(R.id.tv_reason_desc);
        tv_result_desc = (TextView) findViewById(R.id.tv_result_desc);
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        file_id = intent.getStringExtra("file_id");
        is_comparison = intent.getStringExtra("is_comparison");
        displayList = (List<GetSmFile.File>) intent.getSerializableExtra("displayList");
        edit_note_name = intent.getStringExtra("edit_note_name");
        // token is null when nothing is stored under "token".
        token = SpUtils.getInstance(context).get("token", null);
    }

    /**
     * Shape of one entry in the request's "nodes" array; its four public fields become the JSON
     * keys.
     */
    class Node implements Serializable {
        public int sm_id;
        public int percentage_work_complete;
        public String actual_start;
        public String actual_end;
    }

    // 原因gridview适配器
    private class GvAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Shows no rows when Util.isListNotNull rejects itemLists.
            return Util.isListNotNull(itemLists) ? itemLists.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Rows read itemLists by position directly, so nothing here depends on getItem or
            // getItemId.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on each call, so the click listener below is bound to
            // exactly this position.
            View view = View.inflate(context, R.layout.item_model_contrast, null);
            ImageView iv_selected = (ImageView) view.findViewById(R.id.iv_selected); // 是否选择
            TextView tv_reason = (TextView) view.findViewById(R.id.tv_reason); // 具体原因
            LinearLayout ll_reason = (LinearLayout) view.findViewById(R.id.ll_reason); // 容器
            tv_reason.setText(itemLists.get(position).item_name);

            ll_reason.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping a row flips its isselected flag and redraws the grid; the complete
                    // button later reads this flag.
                    if (itemLists.get(position).isselected) {
                        itemLists.get(position).isselected = false;
                    } else {
                        itemLists.get(position).isselected = true;
                    } // endif
                    gvAdapter.notifyDataSetChanged();
                }
            });

            // Copies isselected onto the icon's selected state each time the row is built.
            if (itemLists.get(position).isselected) {
                iv_selected.setSelected(true);
            } else {
                iv_selected.setSelected(false);
            } // endif

            return view;
        } // end fuction
    } // end class
}
