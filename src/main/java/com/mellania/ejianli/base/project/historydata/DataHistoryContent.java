/*
 * Shows one level of a project's document directory tree as a list and routes each tap either
 * deeper into the tree or to the screen that edits or views that kind of document. On creation it
 * reads the launch extras, sets the title and back arrow, then sends an authenticated GET to the
 * documents endpoint for the parent_type and project group. A 200 reply fills the list; any other
 * reply or a network failure switches to the error state. Tapping a non-root entry opens another
 * instance of this activity one level down, so screens chain for each level. In picking mode
 * (isFromGuidang), tapping a root entry returns its template id and name as a result instead, and
 * onActivityResult passes that result up through every nested level to the original caller.
 */
package com.mellania.ejianli.base.project.historydata;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.DataHistoryAdapter;
import com.mellania.ejianli.base.project.MonthWeekDayReportActivity;
import com.mellania.ejianli.base.project.Schedules;
import com.mellania.ejianli.base.project.updatehistorydata.InformMeetingDataActivity;
import com.mellania.ejianli.base.project.updatehistorydata.TaskIndependenceDataActivity;
import com.mellania.ejianli.bean.DataHistoryInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.JournalHistoryManageActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 数据留存
 *
 */
public class DataHistoryContent extends BaseActivity {
    // 0待留存 1已留存
    private String type_from = "0";
    @ViewInject(R.id.ll_project_title)
    private RelativeLayout ll_project_title;
    /**
     * Back arrow; initData wires it to finish(), which returns to the previous directory level
     * only.
     */
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    /**
     * Lists the entries of the current directory. Its adapter and item click handler are installed
     * only after a 200 reply with a non-null document list.
     */
    @ViewInject(R.id.lv_data_content_history)
    private ListView lv_data_content_history;
    /**
     * Entries of the current level, parsed from the last successful reply. The click handler
     * indexes this list by list position at tap time, so it must stay the same list the adapter
     * was built from.
     */
    private List<DataHistoryInfo.MsgEntity.DocumentsEntity> data;
    private DataHistoryAdapter dataHistoryAdapter;
    /**
     * Project and group ids are passed unchanged to every screen opened from here, including
     * nested instances of this activity. project_group_id is also a query parameter of the fetch.
     */
    private String project_id;
    private String project_group_id;
    /**
     * True when the screen was opened to pick a document type: root taps then return a result
     * instead of opening an editor. It defaults to false when the extra is absent and is
     * overwritten by onActivityResult from a child's result.
     */
    private boolean isFromGuidang = false;

    /**
     * The order matters. ViewUtils.inject must run before initData touches tv_title and iv_back.
     * fetchIntent must run before getDatas, because the request and the click handler use the ids
     * and flags it reads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_data_history_content, R.id.rl_tiltle, R.id.lv_data_content_history);
        ViewUtils.inject(this, this);
        fetchIntent();
        initData();
        getDatas();

    }


    /**
     * Copies the launch extras into fields. type_from is "0" for entries still to be retained and
     * "1" for ones already retained, and it selects which branch of the root-entry handling runs.
     */
    private void fetchIntent() {
        Intent intent = getIntent();
        type_from = intent.getStringExtra("type");
        project_id = intent.getStringExtra("project_id");
        project_group_id = intent.getStringExtra("project_group_id");
        isFromGuidang = intent.getBooleanExtra("isFromGuidang", isFromGuidang);
    }

    /**
     * Sets the screen title from the name extra and makes the back arrow close only this level.
     */
    private void initData() {
        Intent intent = getIntent();
        final String type = intent.getStringExtra("parent_type");
        String name = intent.getStringExtra("name");
        tv_title.setText(name);
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Log.i("DataHistoryContent", type);


    }

    /**
     * Requests the entries whose parent is the parent_type extra within the current project group,
     * showing the loading state until the reply arrives. It is called from onCreate and again from
     * onReloadClick after a failure.
     */
    private void getDatas() {
        loadStart();
        // parent_type is read from the intent rather than a field. Together with project_group_id
        // it is the query's only key, so each level of the tree is fetched by its parent id.
        final String type = getIntent().getStringExtra("parent_type");
        // The token saved in shared preferences is sent as the Authorization header; the default
        // is null when no token has been saved.
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        String url = ConstantUtils.getPhoneDocumentsV2;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("parent_type", type);
        params.addQueryStringParameter("project_group_id", project_group_id);
        // The request is asynchronous: the callbacks below run later and are the only place the
        // list content is set.
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Log.i("datacontent", arg1.toString());
                        // On a network or HTTP failure, the screen switches to the no-network
                        // state so the user can trigger onReloadClick, and a long toast reports
                        // the failure.
                        loadNonet();
                        Toast.makeText(DataHistoryContent.this, "获取数据失败", Toast.LENGTH_LONG).show();

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        Log.i("datacontent", arg0.result.toString());
                        try {
                            // The body is first read as raw JSON only to check errcode and msg;
                            // the typed parse follows.
                            JSONObject json = new JSONObject(arg0.result);
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            // loadSuccess runs before errcode is checked, so the error branch
                            // below switches the state again with loadNonet. If the body is not
                            // JSON or lacks errcode or msg, the exception is thrown before this
                            // line and no load state changes.
                            loadSuccess();
                            // org.json's getString converts a numeric value to text, so a reply
                            // with errcode 200 as a number or as the string "200" both pass this
                            // check.
                            if (errcode.equals("200")) {
                                // The whole body is mapped to DataHistoryInfo, and the entry list
                                // is taken from msg.documents.
                                DataHistoryInfo dataHistoryInfo = JsonUtils.ToGson(arg0.result, DataHistoryInfo.class);
                                data = dataHistoryInfo.getMsg().getDocuments();
                                // A null list leaves any earlier adapter untouched and only shows
                                // a toast asking the user to pick another directory.
                                if (data != null) {
                                    dataHistoryAdapter = new DataHistoryAdapter(
                                            DataHistoryContent.this, data);
                                    lv_data_content_history
                                            .setAdapter(dataHistoryAdapter);
                                    // The handler is set inside the success path, so taps do
                                    // nothing until a list has loaded.
                                    lv_data_content_history
                                            .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                                @Override
                                                public void onItemClick(
                                                        AdapterView<?> parent,
                                                        View view, int position,
                                                        long id) {
                                                    // Each tap reads three values from the tapped entry.
                                                    // is_root chooses between drilling down (0) and
                                                    // opening a document screen (1). template_type_id
                                                    // identifies the entry, and name becomes the next
                                                    // screen's title. This local type shadows the
                                                    // parent_type string of the enclosing method.
                                                    final int isRoot = data.get(
                                                            position)
                                                            .getIs_root();
                                                    final String type = data
                                                            .get(position)
                                                            .getTemplate_type_id();
                                                    String name = data.get(
                                                            position)
                                                            .getName();
                                                    // For root entries the target depends on type_from.
                                                    // An entry whose is_root is neither 0 nor 1 does
                                                    // nothing.
                                                    if (isRoot == 1) {// 根节点，创建任务独立资料
                                                        // "0": entries still waiting to be retained.
                                                        if (type_from
                                                                .equals("0")) {// 待保存
                                                            // In picking mode, the entry's template name and id
                                                            // go back to the caller with RESULT_OK and this
                                                            // screen closes without opening an editor. If this
                                                            // instance was opened by a parent level, that
                                                            // parent's onActivityResult forwards the result
                                                            // further up.
                                                            if (isFromGuidang) {
                                                                Intent intent = new Intent();
                                                                intent.putExtra("isFromGuidang", isFromGuidang);
                                                                intent.putExtra("template_type_name", data.get(
                                                                                position)
                                                                                .getName()

                                                                );
                                                                intent.putExtra("template_type_id", data.get(
                                                                                position)
                                                                                .getTemplate_type_id()

                                                                );
                                                                setResult(RESULT_OK, intent);
                                                                finish();
                                                                return;
                                                            }
                                                            // originated selects the target. "1" and "3" open
                                                            // the task editor, "2" is dispatched on the model
                                                            // code below, and any other value opens nothing.
                                                            String taskType = data
                                                                    .get(position)
                                                                    .getOriginated();

                                                            // 任务独立资料
                                                            if (taskType
                                                                    .equals("1")||taskType
                                                                    .equals("3")) {
                                                                // Both originated values send the project and group
                                                                // ids, the entry's template id, originated and name.
                                                                Intent intent = new Intent(
                                                                        DataHistoryContent.this,
                                                                        TaskIndependenceDataActivity.class);
                                                                intent.putExtra(
                                                                        "project_id",
                                                                        project_id);
                                                                intent.putExtra(
                                                                        "project_group_id",
                                                                        project_group_id);
                                                                intent.putExtra(
                                                                        "template_type_id",
                                                                        type);
                                                                intent.putExtra(
                                                                        "originated",
                                                                        taskType);
                                                                intent.putExtra(
                                                                        "name",
                                                                        name);
                                                                startActivity(intent);
                                                            } else if (taskType
                                                                    .equals("2")) {// 通用资料

                                                                // For originated "2", the model code picks the
                                                                // screen. The comparisons are exact and
                                                                // case-sensitive, so an unlisted code such as "R02"
                                                                // opens nothing.
                                                                String taskmodle = data
                                                                        .get(position)
                                                                        .getModel();
                                                                if (taskmodle
                                                                        .equals("R01")) {
                                                                    // The stored project-group info string, read under
                                                                    // the key peojectgroupinfo, is passed on as
                                                                    // projectinfo; it is null if nothing was saved.
                                                                    String projectGroupInfo = SpUtils
                                                                            .getInstance(
                                                                                    getApplicationContext())
                                                                            .get(
                                                                                    "peojectgroupinfo",
                                                                                    null);
                                                                    Intent intent = new Intent(
                                                                            DataHistoryContent.this,
                                                                            MonthWeekDayReportActivity.class);

                                                                    intent.putExtra(
                                                                            "project_group_id",
                                                                            project_group_id);
                                                                    intent.putExtra(
                                                                            "projectinfo",
                                                                            projectGroupInfo);
                                                                    // isHistory true is set for this report screen and
                                                                    // for Schedules below, but not for the meeting, log
                                                                    // or notice screens.
                                                                    intent.putExtra(
                                                                            "isHistory",
                                                                            true);
                                                                    intent.putExtra(
                                                                            "project_id",
                                                                            project_id);
                                                                    intent.putExtra(
                                                                            "template_type_id",
                                                                            type);
                                                                    intent.putExtra(
                                                                            "originated",
                                                                            taskType);
                                                                    intent.putExtra(
                                                                            "name",
                                                                            name);
                                                                    startActivity(intent);

                                                                } else if (taskmodle
                                                                        .equals("M01")) {// 会议资料

                                                                    Intent intent = new Intent(
                                                                            DataHistoryContent.this,
                                                                            InformMeetingDataActivity.class);
                                                                    intent.putExtra(
                                                                            "project_id",
                                                                            project_id);
                                                                    intent.putExtra(
                                                                            "project_group_id",
                                                                            project_group_id);
                                                                    intent.putExtra(
                                                                            "template_type_id",
                                                                            type);
                                                                    intent.putExtra(
                                                                            "taskmodle",
                                                                            taskmodle);
                                                                    // M01 and the N01 to N04 codes open the same
                                                                    // activity. They are told apart by is_meeting, "1"
                                                                    // here and "2" in the notice branch, together with
                                                                    // the taskmodle extra.
                                                                    intent.putExtra(
                                                                            "is_meeting",
                                                                            "1");
                                                                    intent.putExtra(
                                                                            "name",
                                                                            name);
                                                                    intent.putExtra(
                                                                            "meeting_name",
                                                                            "会议资料");
                                                                    startActivity(intent);

                                                                } else if (taskmodle
                                                                        .equals("L01")) {// 日志
                                                                    Intent intent = new Intent(
                                                                            DataHistoryContent.this,
                                                                            JournalHistoryManageActivity.class);
                                                                    intent.putExtra(
                                                                            "project_id",
                                                                            project_id);
                                                                    intent.putExtra(
                                                                            "project_group_id",
                                                                            project_group_id);
                                                                    intent.putExtra(
                                                                            "template_type_id",
                                                                            type);
                                                                    intent.putExtra(
                                                                            "name",
                                                                            name);
                                                                    startActivity(intent);

                                                                } else if (taskmodle
                                                                        .equals("N01")
                                                                        || taskmodle
                                                                        .equals("N02")
                                                                        || taskmodle
                                                                        .equals("N03")
                                                                        || taskmodle
                                                                        .equals("N04")) {

                                                                    // The notice codes N01 to N04 share one screen, and
                                                                    // the exact code is sent in taskmodle.
                                                                    Intent intent = new Intent(
                                                                            DataHistoryContent.this,
                                                                            InformMeetingDataActivity.class);
                                                                    intent.putExtra(
                                                                            "taskmodle",
                                                                            taskmodle);
                                                                    intent.putExtra(
                                                                            "project_id",
                                                                            project_id);
                                                                    intent.putExtra(
                                                                            "project_group_id",
                                                                            project_group_id);
                                                                    intent.putExtra(
                                                                            "template_type_id",
                                                                            type);
                                                                    intent.putExtra(
                                                                            "is_meeting",
                                                                            "2");// 外部通知
                                                                    intent.putExtra(
                                                                            "name",
                                                                            name);
                                                                    startActivity(intent);

                                                                } else if (taskmodle
                                                                        .equals("S01")) {// 进度计划
                                                                    // S01 opens the schedule screen in history mode.
                                                                    Intent intent = new Intent(
                                                                            DataHistoryContent.this,
                                                                            Schedules.class);
                                                                    intent.putExtra(
                                                                            "isHistory",
                                                                            true);
                                                                    intent.putExtra(
                                                                            "project_id",
                                                                            project_id);
                                                                    intent.putExtra(
                                                                            "project_group_id",
                                                                            project_group_id);
                                                                    intent.putExtra(
                                                                            "template_type_id",
                                                                            type);
                                                                    intent.putExtra(
                                                                            "originated",
                                                                            taskType);
                                                                    intent.putExtra(
                                                                            "name",
                                                                            name);
                                                                    // floorId is filled with the project id, so
                                                                    // Schedules receives the same value under two keys.
                                                                    intent.putExtra(
                                                                            "floorId",
                                                                            project_id);
                                                                    startActivity(intent);
                                                                }
                                                            }
                                                        }
                                                        // Already-retained entries. This check runs after
                                                        // the type_from "0" block, but type_from holds one
                                                        // value, so at most one of the two branches acts.
                                                        if (type_from
                                                                .equals("1")) {// 已保存
                                                            // Same picking-mode result as for pending entries:
                                                            // the template name and id are returned with
                                                            // RESULT_OK and the screen finishes.
                                                            if (isFromGuidang) {
                                                                Intent intent = new Intent();
                                                                intent.putExtra("isFromGuidang", isFromGuidang);
                                                                intent.putExtra("template_type_name", data.get(
                                                                                position)
                                                                                .getName()

                                                                );
                                                                intent.putExtra("template_type_id", data.get(
                                                                                position)
                                                                                .getTemplate_type_id()
                                                                );
                                                                setResult(RESULT_OK, intent);
                                                                finish();
                                                                return;
                                                            } else {
                                                                // unit_type and level come from shared preferences
                                                                // with an empty default. An empty value matches none
                                                                // of the codes below, so it falls to
                                                                // TaskIndependenceDataActivity.
                                                                String unit_type = SpUtils.getInstance(context).getString("unit_type", "");
                                                                String level = SpUtils.getInstance(context).getString("level", "");
                                                                Intent intent;
                                                                // The target is chosen by the entry's display name
                                                                // rather than its model code. All three targets then
                                                                // receive the same extras below.
                                                                if ("监理通知回复单".equals(data.get(position).getName())) {
                                                                    intent = new Intent(context, InformMeetingDataActivity.class);
                                                                } else if ("施工日志".equals(data.get(position).getName())) {
                                                                    // && binds tighter than ||, so unit_type 1, 2, 3, 5,
                                                                    // 7 or 8 opens BuildDiaryActivity at any level,
                                                                    // while unit_type 4 also needs level "2". Example:
                                                                    // unit_type "4" with level "1" falls to
                                                                    // TaskIndependenceDataActivity, but unit_type "7"
                                                                    // with level "1" opens BuildDiaryActivity.
                                                                    if ("2".equals(unit_type) || "3".equals(unit_type) || "1".equals(unit_type)
                                                                            || "7".equals(unit_type) || "8".equals(unit_type) || "5".equals(unit_type) || "4".equals(unit_type) && "2".equals(level)) {
                                                                        intent = new Intent(context, BuildDiaryActivity.class);
                                                                    } else {
                                                                        intent = new Intent(context, TaskIndependenceDataActivity.class);
                                                                    }
                                                                } else {
                                                                    intent = new Intent(context, TaskIndependenceDataActivity.class);
                                                                }
                                                                // Unlike the pending branch, this one passes both
                                                                // model and originated to every target, read
                                                                // directly from the tapped entry.
                                                                intent.putExtra(
                                                                        "project_id",
                                                                        project_id);
                                                                intent.putExtra(
                                                                        "project_group_id",
                                                                        project_group_id);
                                                                intent.putExtra(
                                                                        "template_type_id",
                                                                        data.get(
                                                                                position)
                                                                                .getTemplate_type_id());
                                                                intent.putExtra("taskmodle",
                                                                        data.get(position)
                                                                                .getModel());
                                                                intent.putExtra(
                                                                        "name",
                                                                        data.get(
                                                                                position)
                                                                                .getName());
                                                                intent.putExtra(
                                                                        "originated",
                                                                        data.get(
                                                                                position)
                                                                                .getOriginated());

                                                                startActivity(intent);
                                                            }
                                                        }
                                                    } else if (isRoot == 0) {// 目录不是根节点
                                                        // For a directory entry, a new instance of this
                                                        // activity opens one level down. The tapped entry's
                                                        // template_type_id becomes its parent_type, so its
                                                        // fetch lists that entry's children.
                                                        Intent intent = new Intent(
                                                                DataHistoryContent.this,
                                                                DataHistoryContent.class);
                                                        intent.putExtra(
                                                                "parent_type",
                                                                type);
                                                        intent.putExtra("name",
                                                                name);
                                                        // type_from is forwarded unchanged, so a pending or
                                                        // retained listing stays that kind at every depth.
                                                        intent.putExtra("type",
                                                                type_from);
                                                        intent.putExtra("project_id",
                                                                project_id);
                                                        intent.putExtra("project_group_id",
                                                                project_group_id);
                                                        Log.i("type", type + "--"
                                                                + isRoot);
                                                        // isFromGuidang is forwarded, so a tap on a root
                                                        // entry at a deeper level also returns a result
                                                        // instead of opening an editor.
                                                        intent.putExtra("isFromGuidang", isFromGuidang);
                                                        // Started for a result, so a pick made at any deeper
                                                        // level comes back through onActivityResult and is
                                                        // relayed upward.
                                                        startActivityForResult(intent, TO_XUNHUAN);
                                                    }
                                                }
                                            });
                                } else {
                                    // Reached when the reply is 200 but carries no document list.
                                    Toast.makeText(
                                            getApplicationContext(),
                                            "没有资料，请选择其他目录",
                                            Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // A non-200 reply shows the no-network state, which offers reload,
                                // and also shows the server's msg text as a short toast.
                                loadNonet();
                                ToastUtils.shortgmsg(context, msg);
                            }
                        } catch (JSONException e) {
                            // A malformed reply is only printed, and the screen stays in whatever
                            // load state it was in.
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Retrying from the error state runs the same fetch again; a successful retry builds a fresh
     * adapter.
     */
    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getDatas();
    }

    /**
     * Request code for nested directory levels. It is the only request code checked in
     * onActivityResult.
     */
    private final int TO_XUNHUAN = 0;
    /**
     * Relays a picking-mode result from a child level. When the child returned RESULT_OK with
     * isFromGuidang true, this level sets the same intent as its own result and finishes, so the
     * chain unwinds one screen at a time. A back press in the child returns without RESULT_OK and
     * leaves this level open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == TO_XUNHUAN && resultCode == RESULT_OK && data!=null){
            // The flag is replaced by the child's value, which defaults to false when the extra is
            // missing.
            isFromGuidang = data.getBooleanExtra("isFromGuidang", false);
            if(isFromGuidang){
                setResult(RESULT_OK, data);
                finish();
            }

        }
    }
}
