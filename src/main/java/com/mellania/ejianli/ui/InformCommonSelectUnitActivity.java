/*
 * Lets the user mark each unit (company) of a project group as sender, copy recipient or neither,
 * and hands the choice back to the calling screen. onCreate reads the caller's extras, sets up the
 * list and starts a GET request. A successful response fills unitList and runs initPage, which
 * prunes and filters the units, seeds each unit's state from the passed id strings and installs
 * the adapter. Taps change a unit's state in place and the adapter redraws its badge. The "完成"
 * button turns the states back into comma-joined id and name strings, sets them as the result and
 * finishes. unitList is only filled by a successful load, so taps and the finish button act on the
 * list that initPage prepared.
 */
package com.mellania.ejianli.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.GetUsersOfProjectGroupByUnit;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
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

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择公司（通知单）
 */
public class InformCommonSelectUnitActivity extends BaseActivity {
    private XListView xlv;
    /**
     * Backing list shared by the click handler, the adapter and onRight1Click; each unit's state
     * field holds the selection (0 none, 1 sender, 2 copy recipient).
     */
    private List<GetUsersOfProjectGroupByUnit.Unit> unitList;
    private MyAdapter adapter;
    private String project_group_id;
    /**
     * Read from the intent with default 0; together with isFromSend and the stored system value it
     * picks which unit types stay in the list.
     */
    private int commonInformType;
    /**
     * Comma-separated unit ids from the caller, used only to seed states in setListState and
     * rebuilt from the states in onRight1Click.
     */
    private String sendToPersonIds;
    private String copyToPersonIds;
    private String sendToPersonNames ="";
    private String copyToPersonNames="";
    private boolean isFromSend=false;//判断是哪个页面传过来 true from send
    private int people_chose_type=0;

    /**
     * Order matters: fetchIntent must run before getData because the request uses
     * project_group_id, and bindViews must run before bindListeners and initDatas because they use
     * xlv.
     */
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
     * 第二步获取Intent
     */
    private void fetchIntent() {
        // Absent string extras come back as null, and absent int extras fall back to 0, so
        // commonInformType 0 is also what a caller gets by sending nothing.
        Intent intent = getIntent();
        project_group_id = intent.getStringExtra("projectid");
        commonInformType = intent.getIntExtra("commonInformType", 0);
        sendToPersonIds = intent.getStringExtra("sendToPersonIds");
        copyToPersonIds = intent.getStringExtra("copyToPersonIds");
        sendToPersonNames = intent.getStringExtra("sendToPersonNames");
        copyToPersonNames = intent.getStringExtra("copyToPersonNames");

        UtilLog.e("tag", "select 接收的" + sendToPersonIds+"  name"+sendToPersonNames + "--copyid---" + copyToPersonIds+"name "+copyToPersonNames);
        isFromSend = intent.getBooleanExtra("isFromSend", false);
        people_chose_type = intent.getIntExtra("people_chose_type", 0);
    }



    /**
     * 第三步   绑定组件
     */
    private void bindViews() {
        xlv = (XListView) findViewById(R.id.xlv_base);
    }


    /**
     * 第四步 给组件绑定数据或者监听
     */
    private void bindListeners() {
        xlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is reduced by one before indexing unitList, so list position 1
                // maps to the first unit and position 0 is not treated as a unit.
                final GetUsersOfProjectGroupByUnit.Unit unit = unitList.get(position - 1);
                // When opened from the send side, taps toggle between none and sender; a unit
                // already marked as copy recipient only becomes sender through the listener given
                // to the dialog.
                if (isFromSend){//从发送过来的
                    if (unit.state == 0) {//为空
                        unit.state = 1;
                    } else if (unit.state == 1) {//为发送方
                        unit.state = 0;
                    } else if (unit.state == 2) {//为抄送方
                        Util.showDialog(context, "是否取消抄送方？", "否", "是", null, new DialogButtonOnClickListener() {
                            @Override
                            public void onClick(View v) {
                                unit.state = 1;
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                    // Redraws at once for the plain toggles; in the dialog case the state has not
                    // changed yet, so the listener redraws again after it sets state 1.
                    adapter.notifyDataSetChanged();
                }else{//从抄送过来的
                    if (unit.state == 0) {//为空
                        unit.state = 2;
                        adapter.notifyDataSetChanged();
                    } else if (unit.state == 1) {//为发送方
                        Util.showDialog(context, "是否取消发送方？", "否", "是", null, new DialogButtonOnClickListener() {
                            @Override
                            public void onClick(View v) {
                                unit.state = 2;
                                adapter.notifyDataSetChanged();
                            }
                        });
                    } else {//为抄送方
                        unit.state = 0;
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * 第五步 初始化数据并显示
     */
    private void initDatas() {
        setBaseTitle("选择公司");
        // The whole unit list arrives in one response, so pull to refresh and load more are
        // switched off.
        xlv.setPullLoadEnable(false);
        xlv.setPullRefreshEnable(false);
    }

    /**
     * Decrementing i after a removal re-checks the index the next unit shifted into, e.g. [A (no
     * users), B]: A is removed at i=0, B moves to index 0, i becomes -1 and the loop's i++ brings
     * it back to 0.
     */
    private void initPage() {
        for (int i = 0; i < unitList.size(); i++) {
            GetUsersOfProjectGroupByUnit.Unit unit = unitList.get(i);
            if (!Util.isListNotNull(unit.users)) {//没有人的单位剔除
                unitList.remove(i);
                i--;
            }
        }
        // A missing "sytem" value reads as -1, so only a stored 3 takes the judgePeople path;
        // every other value uses judgePeopleFJ.
        if(SpUtils.getInstance(context).getInt("sytem",-1)!=3) {//如果不是建管系统
            judgePeopleFJ();
        }else {
            judgePeople();
        }
        // The adapter is built after all removals, so its positions match the filtered list used
        // by the click handler.
        adapter = new MyAdapter(context, unitList);
        xlv.setAdapter(adapter);
        setRight1Text("完成");
    }

    /**
     * 建管根据不同的情况对数据进行不同的整理
     */
    private void judgePeople() {
        // Filtering by numeric unit type: from the send side, type 1 keeps only types 2, 3 and 8,
        // and types 2–4 keep only 2 and 3; from the other side, only type 4 keeps just 2 and 3.
        // Any other commonInformType keeps every unit, and states are seeded in both branches.
        if (isFromSend) {//如果是发起的编辑界面传过来的
            if (commonInformType == 1) {//建管上报
                for (int i = 0; i < unitList.size(); i++) {
                    GetUsersOfProjectGroupByUnit.Unit unit = unitList.get(i);
                    int type = Util.parseInt(unit.type);
                    if (type != 2 && type != 3 && type != 8) {//移除不是监理单位和施工 分包单位的
                        unitList.remove(i);
                        i--;
                    }
                }
            } else if (commonInformType == 2 || commonInformType == 3 || commonInformType == 4) {
                for (int i = 0; i < unitList.size(); i++) {
                    GetUsersOfProjectGroupByUnit.Unit unit = unitList.get(i);
                    int type = Util.parseInt(unit.type);
                    if (type != 2 && type != 3) {//移除不是监理单位和施工单位的
                        unitList.remove(i);
                        i--;
                    }
                }
            }
            setListState(unitList);
        } else  {
            if (commonInformType == 4) {//建管下达
                for (int i = 0; i < unitList.size(); i++) {
                    GetUsersOfProjectGroupByUnit.Unit unit = unitList.get(i);
                    int type = Util.parseInt(unit.type);
                    if (type != 2 && type != 3) {//移除不是监理单位和施工单位的
                        unitList.remove(i);
                        i--;
                    }
                }
            }
            setListState(unitList);
        }
    }

    /**
     * 监理根据不同的情况对数据进行不同的整理
     */
    private void judgePeopleFJ() {
        // Same rules as judgePeople plus two more: for commonInformType 0 units of type 5, 6, 9
        // and 17 are dropped and users with level "5" are removed from units other than types 2
        // and 3. From the non-send side, type 3 keeps only the listed types.
        if (isFromSend) {//如果是建管_发起的编辑界面传过来的
            if (commonInformType == 1) {//建管上报
                for (int i = 0; i < unitList.size(); i++) {
                    GetUsersOfProjectGroupByUnit.Unit unit = unitList.get(i);
                    int type = Util.parseInt(unit.type);
                    if (type != 2 && type != 3 && type != 8) {//移除不是监理单位和施工 分包单位的
                        unitList.remove(i);
                        i--;
                    }
                }
            } else if (commonInformType == 2 || commonInformType == 3 || commonInformType == 4) {
                for (int i = 0; i < unitList.size(); i++) {
                    GetUsersOfProjectGroupByUnit.Unit unit = unitList.get(i);
                    int type = Util.parseInt(unit.type);
                    if (type != 2 && type != 3) {//移除不是监理单位和施工单位的
                        unitList.remove(i);
                        i--;
                    }
                }
            } else if (commonInformType == 0) {//整改通知，剔除类型为6、5、17、9的单位
                for (int i = 0; i < unitList.size(); i++) {
                    GetUsersOfProjectGroupByUnit.Unit unit = unitList.get(i);
                    int type = Util.parseInt(unit.type);
                    if (type == 6 || type == 5 || type == 17||type==9) {
                        unitList.remove(i);
                        i--;
                    } else if (type == 2 || type == 3) {//如果是施工单位监理单位无须判断

                    } else {//其他单位无须显示项目经理
                        // The same index step-back as in initPage keeps the scan correct after a
                        // removal. A unit stripped of all its users stays listed, because the
                        // empty-unit pruning in initPage has already run.
                        for (int j = 0; j < unitList.get(i).users.size(); j++) {
                            if (unitList.get(i).users.get(j).level.equals("5")) {//项目经理
                                unitList.get(i).users.remove(j);
                                j--;
                            }
                        }
                    }
                }
            }
            setListState(unitList);
        } else {//如果是项目编辑页面传过来的
            if (commonInformType == 4) {//建管下达
                for (int i = 0; i < unitList.size(); i++) {
                    GetUsersOfProjectGroupByUnit.Unit unit = unitList.get(i);
                    int type = Util.parseInt(unit.type);
                    if (type != 2 && type != 3) {//移除不是监理单位和施工单位的
                        unitList.remove(i);
                        i--;
                    }
                }
            } else if (commonInformType == 0) {//整改通知
                for (int i = 0; i < unitList.size(); i++) {
                    GetUsersOfProjectGroupByUnit.Unit unit = unitList.get(i);
                    int type = Util.parseInt(unit.type);
                    if (type == 6 || type == 5 || type == 17||type==9) {
                        unitList.remove(i);
                        i--;
                    } else if (type == 2 || type == 3) {//如果是施工单位监理单位无须判断

                    } else {//其他单位无须显示项目经理
                        for (int j = 0; j < unitList.get(i).users.size(); j++) {
                            if (unitList.get(i).users.get(j).level.equals("5")) {//项目经理
                                unitList.get(i).users.remove(j);
                                j--;
                            }
                        }
                    }
                }
            } else if (commonInformType == 3) {//整改确认
                for (int i = 0; i < unitList.size(); i++) {
                    GetUsersOfProjectGroupByUnit.Unit unit = unitList.get(i);
                    int type = Util.parseInt(unit.type);
                    // Whitelist: only types 1, 2, 3, 4, 5, 6, 7, 8, 15 and 17 survive; e.g. a unit
                    // of type 9 is removed.
                    if (type != 1 && type != 7 && type != 8 && type != 4
                            && type != 2 && type != 3 && type != 6 && type != 15
                            && type != 5 && type != 17) {//剔除不在列表内的单位
                        unitList.remove(i);
                        i--;
                    }
                }
            }
            setListState(unitList);
        }
    }

    /**
     * The parameter is the same list as the field. Sender ids are checked first, so an id found in
     * both strings gets state 1: with sendToPersonIds "12,15" and copyToPersonIds "15", unit 15
     * becomes a sender. Splitting an empty string yields one empty entry, which matches no
     * non-empty unit_id.
     */
    private void setListState(List<GetUsersOfProjectGroupByUnit.Unit> unitList) {
        if (unitList != null && unitList.size() > 0) {
            for (GetUsersOfProjectGroupByUnit.Unit unit : unitList) {
                if (arrContain(sendToPersonIds.split(","), unit.unit_id)) {//如果已经选中
                    unit.state = 1;
                } else if (arrContain(copyToPersonIds.split(","), unit.unit_id)) {//如果是抄送方
                    unit.state = 2;
                } else {
                    unit.state = 0;
                }
            }
        }
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        Intent intent = new Intent();
        copyToPersonIds = "";
        copyToPersonNames = "";
        sendToPersonIds="";
        sendToPersonNames="";
        for (GetUsersOfProjectGroupByUnit.Unit unit : unitList) {
            if (unit.state == 1) {
                sendToPersonIds += unit.unit_id + ",";
                sendToPersonNames += unit.name + ",";
            } else if (unit.state == 2) {
                copyToPersonIds += unit.unit_id + ",";
                copyToPersonNames += unit.name + ",";
                Log.i("copyToPersonIds",copyToPersonIds+"      0");
            }
        }
        // Only the id strings lose their trailing comma: two senders 12 and 15 named A and B give
        // ids "12,15" and names "A,B,".
        if(!StringUtil.isNullOrEmpty(sendToPersonIds)) {
            sendToPersonIds = sendToPersonIds.substring(0, sendToPersonIds.length()-1);
        }
        if(!StringUtil.isNullOrEmpty(copyToPersonIds)) {
            copyToPersonIds = copyToPersonIds.substring(0, copyToPersonIds.length()-1);
            Log.i("copyToPersonIds",copyToPersonIds+"      1");
        }
        Log.i("copyToPersonIds",copyToPersonIds+"      2");
        intent.putExtra("copyToPersonIds", copyToPersonIds);
        intent.putExtra("copyToPersonNames", copyToPersonNames);
        intent.putExtra("sendToPersonIds", sendToPersonIds);
        intent.putExtra("sendToPersonNames", sendToPersonNames);

        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Exact, case-sensitive string match; a null or empty array returns false, and isExit is never
     * changed, so false is the only fallthrough result.
     */
    private boolean arrContain(String[] arr, String value) {
        boolean isExit = false;
        if (arr != null && arr.length > 0) {
            for (String resut : arr) {
                if (resut.equals(value)) {
                    return true;
                }
            }
        }
        return isExit;
    }

    /**
     * loadStart shows the loading state. The token saved in shared preferences goes into the
     * Authorization header, and project_group_id is sent as a query parameter with with_user set
     * to 1.
     */
    private void getData() {
        loadStart();
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context.getApplicationContext()).get("token", null);
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("with_user","1");
        http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUsersOfProjectGroupByUnitV2, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException error, String message) {
                // Any transport failure shows the no-network state, whose reload action calls
                // getData again through onReloadClick.
                UtilLog.e("tag", "返回错误" + message);
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loadSuccess();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // The response carries an errcode and a msg field; msg is read as a string and
                    // parsed again into the unit bean.
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag", responseInfo.result);
                    // Only errcode 200 goes on to parse units; any other code shows the no-network
                    // state, and an empty or missing units list shows the no-data state.
                    if (Integer.parseInt(errcode) == 200) {
                        Gson gson = new Gson();
                        MsgResult result = gson.fromJson(msg, MsgResult.class);
                        GetUsersOfProjectGroupByUnit mg = JsonUtils.ToGson(msg, GetUsersOfProjectGroupByUnit.class);
                        if (mg.units != null && mg.units.size() > 0) {
                            unitList = mg.units;
                            initPage();
                        } else {
                            loadNoData();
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

    /**
     * A reload fetches again, and a successful response replaces unitList and builds a new adapter
     * in initPage.
     */
    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getData();
    }

    /**
     * Draws one row per unit: its name plus a badge that reflects the current state.
     */
    class MyAdapter extends BaseListAdapter<GetUsersOfProjectGroupByUnit.Unit> {

        public MyAdapter(Context context, List<GetUsersOfProjectGroupByUnit.Unit> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // The holder is cached in the view's tag so reused rows skip the findViewById lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_select_unit, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.text_item_company_name);
                viewHolder.tv_state = (TextView) convertView.findViewById(R.id.tv_state_item_select_unit);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            GetUsersOfProjectGroupByUnit.Unit unit = list.get(position);
            viewHolder.tv_name.setText(unit.name);
            // INVISIBLE keeps the badge's space, so names stay aligned. Any state other than 0 or
            // 1 is drawn as copy recipient.
            if (unit.state == 0) {//为空
                viewHolder.tv_state.setVisibility(View.INVISIBLE);
            } else if (unit.state == 1) {//为发送方
                viewHolder.tv_state.setVisibility(View.VISIBLE);
                viewHolder.tv_state.setText("发送");
                viewHolder.tv_state.setBackgroundResource(R.drawable.base_shape5_blue);
            } else {//为抄送方
                viewHolder.tv_state.setVisibility(View.VISIBLE);
                viewHolder.tv_state.setText("抄送");
                viewHolder.tv_state.setBackgroundResource(R.drawable.base_shape5_green);
            }
            return convertView;
        }

        class ViewHolder {
            TextView tv_name;
            TextView tv_state;

        }

    }

    /**
     * Gson parses msg into this class in onSuccess. Its units list is typed with the bean's Unit
     * class, not the nested Unit declared here.
     */
    class MsgResult implements Serializable {
        public List<GetUsersOfProjectGroupByUnit.Unit> units;

        class Unit implements Serializable {
            public String name;
            public int type;
            public String unit_id;
            public int state = 0;//0:为空 1:发送方 2:抄送方
            public boolean is_check = false;
        }
    }

}
