/*
 * Shows the top-level construction nodes of the currently selected building as a list, each with a
 * status label. The screen reads the current project from preferences scoped by user and project
 * group, or sends the user to the floor picker when no project name is stored. Loading runs in a
 * fixed order: getDatas fetches the nodes for projectId and, only on errcode "200", calls
 * getUnits, which fetches the group's units, drops hidden nodes and only then fills the list.
 * Tapping a node opens SecondCodeListActivity directly when it already has a unit_id. Otherwise a
 * unit picker dialog is shown first, and setUnit sends the chosen units to the server before
 * opening that screen.
 */
package com.mellania.ejianli.ui.jlhl.task;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.GetAllPackageUnits;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.FloorList_mian;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 节点列表
 */
public class TopCodeListActivity extends BaseActivity {


    private LinearLayout ll_project_name;
    private TextView tv_project_name;
    private ListView lv;
    /**
     * Set from the user/group-scoped preference in initDatas and onResume, or from the floor
     * picker's result, and appended to the top-codes URL by getDatas.
     */
    private String projectId;
    private String project_name;
    /**
     * Holds the parsed response from getDatas until getUnits succeeds and filters and displays its
     * topCodes, so getUnits relies on getDatas having filled it first.
     */
    private CodeResult codeResult;
    /**
     * Request code used for both launches of FloorList_mian, and matched again in
     * onActivityResult.
     */
    private final int TO_SELECT_FLOOR = 0;
    private ProgressBar pb;
    /**
     * Result code the floor picker must return for its name and project_id extras to be applied
     * here.
     */
    private int RESULT_CODE = 101;
    private TextView tv_no_data;
    /**
     * Built in getUnits over unitList, and handed to the selection dialog so the dialog's rows
     * show and toggle the same Unit objects.
     */
    private UnitAdapter unitAdapter;
    private LinearLayout ll_err;
    private Button bt_restart;
    /**
     * Shared between the selection dialog, which flips each unit's isSelect flag, the confirm
     * handler that gathers the flagged ids, and the extras passed to SecondCodeListActivity;
     * getUnits replaces it with freshly parsed units on each successful load.
     */
    private List<GetAllPackageUnits.Unit> unitList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_top_code_list);
        bindViews();
        bindListeners();
        initDatas();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display right after onCreate and again on every return to this screen, so
        // the list is refetched each time.
        String userId = SpUtils.getInstance(context).getString("user_id", "");
        String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
        if (!StringUtil.isNullOrEmpty(userId) && !StringUtil.isNullOrEmpty(project_group_id)) {
            // Preference keys are the user id, then the group id, then a suffix, so each user and
            // group pair keeps its own current project; when either id is empty the fields are
            // left as they were.
            projectId = SpUtils.getInstance(context).getString(userId + project_group_id + "projectid", null);
            project_name = SpUtils.getInstance(context).getString(userId + project_group_id + "project_name", null);
            tv_project_name.setText(project_name);
        }
        // Fetches even when no project is stored, in which case projectId may be null and is
        // appended to the URL as it is.
        getDatas();

    }


    private void bindViews() {
        ll_project_name = (LinearLayout) findViewById(R.id.ll_project_name);
        tv_project_name = (TextView) findViewById(R.id.tv_project_name);
        lv = (ListView) findViewById(R.id.lv);
        pb = (ProgressBar) findViewById(R.id.pb);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        ll_err = (LinearLayout) findViewById(R.id.ll_err);
        bt_restart = (Button) findViewById(R.id.bt_restart);
    }


    /**
     * Reads the same scoped preferences as onResume, and additionally decides whether a project
     * has been chosen at all.
     */
    private void initDatas() {
        setBaseTitle("当前单体全部节点");
        String userId = SpUtils.getInstance(context).getString("user_id", "");
        String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
        if (!StringUtil.isNullOrEmpty(userId) && !StringUtil.isNullOrEmpty(project_group_id)) {
            projectId = SpUtils.getInstance(context).getString(userId + project_group_id + "projectid", null);
            project_name = SpUtils.getInstance(context).getString(userId + project_group_id + "project_name", null);
            String project_or_goup = SpUtils.getInstance(context).getString(userId + project_group_id + "project_or_group", "");
            // With a stored name, the project id, name and project_or_group value are also copied
            // under unscoped keys.
            if (!StringUtil.isNullOrEmpty(project_name)) {
                tv_project_name.setText(project_name);
                SpUtils.getInstance(getApplicationContext()).save("project_id", projectId);
                SpUtils.getInstance(getApplicationContext()).save("project_name", project_name);
                SpUtils.getInstance(getApplicationContext()).save("project_or_group", project_or_goup);
            } else {
                tv_project_name.setText("请先选择楼");
                // Without a stored name the picker opens at once; its result is handled in
                // onActivityResult with request code TO_SELECT_FLOOR.
                Intent intent = new Intent(context, FloorList_mian.class);
                intent.putExtra("Floor_intent_id", "1");
                startActivityForResult(intent, TO_SELECT_FLOOR);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match, so a cancelled picker, or any other result code, leaves the
        // current project unchanged.
        if (requestCode == TO_SELECT_FLOOR && resultCode == RESULT_CODE) {
            project_name = data.getStringExtra("name");
            projectId = data.getStringExtra("project_id");
            // Android calls onActivityResult before onResume, and onResume then re-reads projectId
            // from the scoped preferences and calls getDatas.
            Util.saveProjectInfor(context, projectId, project_name);
            tv_project_name.setText(project_name);
        }
    }

    private void bindListeners() {
        ll_project_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the project name bar reopens the same picker that initDatas opens when
                // no project is set.
                Intent intent = new Intent(context, FloorList_mian.class);
                intent.putExtra("Floor_intent_id", "1");
                startActivityForResult(intent, TO_SELECT_FLOOR);
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The node is read from the adapter that is shown, so position always matches the
                // filtered list that drew the row.
                final CodeResult.Code code = ((MyAdapter) parent.getAdapter()).codeAt(position);
                // A node with no unit_id must have units assigned first; for example a node with
                // unit_id "" opens the picker, while one with unit_id "5" goes straight to the
                // next screen.
                if (StringUtil.isNullOrEmpty(code.unit_id)) {
                    Dialog selectDialog = Util.createSelectDialog(context, code.name, "确定", new DialogButtonOnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Gathers the ids of every unit whose isSelect flag is set, in list
                            // order; for example units with unit_id "3" and "7" selected give [3,
                            // 7], each converted with Util.parseInt.
                            List<Integer> unitIdList = new ArrayList<Integer>();
                            for (int i = 0; i < unitList.size(); i++) {
                                GetAllPackageUnits.Unit unit = unitList.get(i);
                                if (unit.isSelect) {
                                    unitIdList.add(Util.parseInt(unit.unit_id));
                                }
                            }
                            // An empty selection only shows a toast, and no request is sent.
                            if (unitIdList != null && unitIdList.size() > 0) {
                                setUnit(code, unitIdList);
                            } else {
                                ToastUtils.shortgmsg(context, "当前没有选中任何内容");
                            }
                        }
                    }, unitAdapter, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Flags live on the Unit objects in unitList, so choices stay set if
                            // the dialog is closed and reopened, until getUnits replaces the list.
                            unitList.get(position).isSelect = !unitList.get(position).isSelect;
                            unitAdapter.notifyDataSetChanged();
                        }
                    });
                    selectDialog.show();
                } else {
                    Intent intent = new Intent(context, SecondCodeListActivity.class);
                    intent.putExtra("code_tree_id", code.code_tree_id);//code的code_tree_id传递到下一个页面
                    intent.putExtra("codeName", code.name);
                    // Passes the full unit list, including each unit's isSelect flag, along with
                    // the node's ids.
                    intent.putExtra("unitList", (Serializable) unitList);
                    intent.putExtra("project_cur_code_id", code.project_cur_code_id + "");
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * First step of the load chain: shows the progress bar, hides the error and empty views, then
     * requests the top nodes for projectId.
     */
    private void getDatas() {

        pb.setVisibility(View.VISIBLE);
        ll_err.setVisibility(View.GONE);
        tv_no_data.setVisibility(View.GONE);

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        Map<String, String> hasMap = new HashMap<>();
        // 获取储存的token
        String token = SpUtils.getInstance(context).get("token", null);
        // The stored token is sent as the Authorization header; getUnits and setUnit send it the
        // same way.
        params.addHeader("Authorization", token);
        String url = ConstantUtils.getTopCodes + "/" + projectId;
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                pb.setVisibility(View.GONE);
                ll_err.setVisibility(View.VISIBLE);
                tv_no_data.setVisibility(View.GONE);
                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    // errcode is compared as text, so only the exact string "200" counts as
                    // success; any other code shows the error view and toasts msg.
                    if (errcode.equals("200")) {
                        // The node list is parsed from the msg field's text, and the list is not
                        // drawn yet, because getUnits does that once the units have arrived too.
                        codeResult = JsonUtils.ToGson(msg, CodeResult.class);
                        getUnits();
                    } else {
                        pb.setVisibility(View.GONE);
                        ll_err.setVisibility(View.VISIBLE);
                        tv_no_data.setVisibility(View.GONE);
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Second step of the load chain: the progress bar stays visible until this request finishes,
     * and the node list is only set on its success path.
     */
    private void getUnits() {
        pb.setVisibility(View.VISIBLE);
        ll_err.setVisibility(View.GONE);
        tv_no_data.setVisibility(View.GONE);

        // Units are fetched per project group, not per project, using the unscoped group id from
        // preferences.
        final String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");

        String url = ConstantUtils.getAllPackageUnits + "/" + project_group_id;
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context).get("token", null);
        params.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        // Success hides every status view first; tv_no_data is shown again below
                        // only when no node is left to display.
                        pb.setVisibility(View.GONE);
                        ll_err.setVisibility(View.GONE);
                        tv_no_data.setVisibility(View.GONE);
                        UtilLog.e("tag", msg);
                        GetAllPackageUnits getAllPackageUnits = JsonUtils.ToGson(msg, GetAllPackageUnits.class);
                        // A missing or empty topCodes list goes straight to the empty state,
                        // without filtering.
                        if (codeResult.topCodes != null && codeResult.topCodes.size() > 0) {
                            // 去掉隐藏的节点
                            for (int i = 0; i < codeResult.topCodes.size(); i++) {
                                CodeResult.Code code = codeResult.topCodes.get(i);
                                if (code.is_hide == 1) {
                                    codeResult.topCodes.remove(i);
                                    // Stepping back keeps the loop from skipping the item that
                                    // shifted into index i; for example [A hidden, B hidden, C]
                                    // removes A at i=0, rechecks index 0 and removes B, then keeps
                                    // C.
                                    i--;
                                }
                            }

                            if (codeResult.topCodes != null && codeResult.topCodes.size() > 0) {
                                // The adapter holds this same filtered list, and the click
                                // handler reads the node from the adapter by position.
                                lv.setAdapter(new MyAdapter(context, codeResult.topCodes));
                            } else {
                                // Every node was hidden, so an empty adapter replaces any earlier
                                // list and the no-data text is shown.
                                lv.setAdapter(new MyAdapter(context, null));
                                tv_no_data.setVisibility(View.VISIBLE);
                            }

                        } else {
                            lv.setAdapter(new MyAdapter(context, null));
                            tv_no_data.setVisibility(View.VISIBLE);
                        }
                        // Stored after the list is set, so a node tapped before the unit response
                        // arrives finds unitList and unitAdapter from the previous load, or null
                        // on the first load.
                        unitList = getAllPackageUnits.units;
                        unitAdapter = new UnitAdapter(context, unitList);
                    } else {
                        pb.setVisibility(View.GONE);
                        ll_err.setVisibility(View.VISIBLE);
                        tv_no_data.setVisibility(View.GONE);

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                pb.setVisibility(View.GONE);
                ll_err.setVisibility(View.VISIBLE);
                tv_no_data.setVisibility(View.GONE);
                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
            }
        });
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Restarts the whole chain from getDatas, which calls getUnits again on success.
        getDatas();
    }




    /**
     * Draws each node's name and a status label from CodeResult.Code, and exposes the node at a
     * position for the click handler.
     */
    class MyAdapter extends BaseListAdapter<CodeResult.Code> {

        public MyAdapter(Context context, List<CodeResult.Code> list) {
            super(context, list);
        }

        /**
         * Returns the node from this adapter's own list, which for a filled list is the same
         * filtered list getUnits passed in.
         */
        private CodeResult.Code codeAt(int position) {
            return list.get(position);
        }

        @Override
        public View getItemView(int index, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                // Rows are inflated once and their views cached in a ViewHolder tag, so recycled
                // rows skip the findViewById lookups.
                convertView = inflater.inflate(R.layout.base_item_tv_and_state, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            CodeResult.Code code = list.get(index);
            viewHolder.tv_name.setText(code.name);
            // Status 0 shows 未开始 in black and 1 shows 施工中 in green; any other value, for example 2
            // or -1, shows 已完成 in blue.
            if (code.status == 0) {
                viewHolder.tv_state.setText("未开始");
                viewHolder.tv_state.setTextColor(getResources().getColor(R.color.font_black));
            } else if (code.status == 1) {
                viewHolder.tv_state.setText("施工中");
                viewHolder.tv_state.setTextColor(getResources().getColor(R.color.font_green));
            } else {
                viewHolder.tv_state.setText("已完成");
                viewHolder.tv_state.setTextColor(getResources().getColor(R.color.font_blue));
            }
            return convertView;
        }

        class ViewHolder {
            TextView tv_name;
            TextView tv_state;
        }
    }

    /**
     * Draws each unit with a check image that follows its isSelect flag, so notifyDataSetChanged
     * after a toggle redraws the marks.
     */
    class UnitAdapter extends BaseListAdapter<GetAllPackageUnits.Unit> {

        public UnitAdapter(Context context, List<GetAllPackageUnits.Unit> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int index, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.base_item_tv_and_select, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            GetAllPackageUnits.Unit unit = list.get(index);
            viewHolder.tv_name.setText(unit.name);
            if (unit.isSelect) {
                viewHolder.iv_select.setImageResource(R.drawable.check_true);
            } else {
                viewHolder.iv_select.setImageResource(R.drawable.check_false);
            }
            return convertView;
        }

        class ViewHolder {
            TextView tv_name;
            ImageView iv_select;
        }
    }

    /**
     * Target type for Gson when parsing the msg text from the top-codes response; the field names
     * must match the JSON keys.
     */
    class CodeResult implements Serializable {
        public List<Code> topCodes;

        /**
         * One node; status drives the label in MyAdapter, is_hide equal to 1 removes it in
         * getUnits, and an empty unit_id sends a tap through unit selection first.
         */
        class Code implements Serializable {
            public String name;
            public String code_tree_id;
            public String building_type;
            public String start_time;
            public String end_time;
            public int init_floor;
            public int status;
            public String project_cur_code_id;
            public String project_id;
            public int is_hide;
            public String unit_id;
        }
    }

    /**
     * Assigns the chosen units to a node with a PUT, showing a progress dialog that is dismissed
     * on failure and once the response JSON has been read.
     */
    private void setUnit(final CodeResult.Code code, List<Integer> unitIdList) {
        final Dialog dialog = Util.createProgressDialog(context, "正在...");
        dialog.show();
        String token = SpUtils.getInstance(this).get("token", null);
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        //添加头
        params.addHeader("Authorization", token);
        Map<String, Object> hasMap = new HashMap<>();

        hasMap.put("project_cur_code_id", code.project_cur_code_id);
        // The body is a JSON object with project_cur_code_id and units keys, for example units [3,
        // 7] for two selected units.
        hasMap.put("units", unitIdList);

        Gson gson = new Gson();
        try {
            // Encoded as UTF-8; if that encoding were unsupported the exception is only printed
            // and the request goes out without this body.
            params.setBodyEntity(new StringEntity(gson.toJson(hasMap), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        http.send(HttpRequest.HttpMethod.PUT, ConstantUtils.updateCodeUnits, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                dialog.dismiss();
                ToastUtils.shortgmsg(context, "请检查网络是否连接，然后重试");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    dialog.dismiss();
                    UtilLog.e("tag", responseInfo.result);
                    // Here errcode is parsed as an integer, unlike the text comparison in getDatas
                    // and getUnits.
                    if (Integer.parseInt(errcode) == 200) {
                        // On success it opens the same screen, with the same extras, as tapping a
                        // node that already has a unit_id.
                        Intent intent = new Intent(context, SecondCodeListActivity.class);
                        intent.putExtra("code_tree_id", code.code_tree_id);//code的code_tree_id传递到下一个页面
                        intent.putExtra("unitList", (Serializable) unitList);
                        intent.putExtra("project_cur_code_id", code.project_cur_code_id + "");
                        intent.putExtra("codeName", code.name);
                        startActivity(intent);

                        ToastUtils.shortgmsg(context, "确定成功");

                    } else {
                        // A non-200 reply shows the server's msg, and the user stays on this list.
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
