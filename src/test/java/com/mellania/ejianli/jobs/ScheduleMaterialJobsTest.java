/*
 * Robolectric tests that drive the progress-plan screens and the material-management screens from
 * end to end, against the local HTTP API server that ApiServer starts once for the class. Each
 * test writes the preferences of a signed-in user into SpUtils, registers a JSON answer per API
 * name with ApiServer.put, and builds every screen from the intent the previous screen started. It
 * then checks both what the views show and what ApiServer logged for each request (query, method,
 * authorization, form fields, body, path). Replies come back on HTTP threads, so any check that
 * depends on one goes through waitUntil. Results between screens are handed back by hand with
 * receiveResult, and role changes happen by rewriting the same preferences partway through a test.
 * The private helpers find rows, popups and dialogs by their visible text, and the string builders
 * produce the shared JSON bodies.
 */
package com.mellania.ejianli.jobs;

import static com.mellania.ejianli.testsupport.Screens.boundRow;
import static com.mellania.ejianli.testsupport.Screens.clickText;
import static com.mellania.ejianli.testsupport.Screens.fields;
import static com.mellania.ejianli.testsupport.Screens.find;
import static com.mellania.ejianli.testsupport.Screens.first;
import static com.mellania.ejianli.testsupport.Screens.holds;
import static com.mellania.ejianli.testsupport.Screens.idle;
import static com.mellania.ejianli.testsupport.Screens.newestWindow;
import static com.mellania.ejianli.testsupport.Screens.ok;
import static com.mellania.ejianli.testsupport.Screens.pagerItem;
import static com.mellania.ejianli.testsupport.Screens.question;
import static com.mellania.ejianli.testsupport.Screens.resetStandIn;
import static com.mellania.ejianli.testsupport.Screens.settleAnswers;
import static com.mellania.ejianli.testsupport.Screens.single;
import static com.mellania.ejianli.testsupport.Screens.text;
import static com.mellania.ejianli.testsupport.Screens.texts;
import static com.mellania.ejianli.testsupport.Screens.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.mellania.R;
import com.mellania.ejianli.base.project.historydata.ShareDetail;
import com.mellania.ejianli.testsupport.ApiServer;
import com.mellania.ejianli.testsupport.Screens;
import com.mellania.ejianli.ui.dailymanager.GasEngineerMonitoringFragment;
import com.mellania.ejianli.ui.materialmanage.KucunMaterialDetailsActivity;
import com.mellania.ejianli.ui.materialmanage.MaterialAddGongyingshanActivity;
import com.mellania.ejianli.ui.materialmanage.MaterialAdministratorApplyActivity;
import com.mellania.ejianli.ui.materialmanage.MaterialApplyAndReceiveActivity;
import com.mellania.ejianli.ui.materialmanage.MaterialApplyDetaisActivity;
import com.mellania.ejianli.ui.materialmanage.MaterialDistributionActivity;
import com.mellania.ejianli.ui.materialmanage.MaterialDistributionRecordListActivity;
import com.mellania.ejianli.ui.materialmanage.MaterialGongyingshangMainActivity;
import com.mellania.ejianli.ui.materialmanage.MaterialOrderDetailsActivity;
import com.mellania.ejianli.ui.materialmanage.MaterialSelectProjectActivity;
import com.mellania.ejianli.ui.materialmanage.MaterialShigongfangCaptureActivity;
import com.mellania.ejianli.ui.materialmanage.MaterialShigongfangKufangManageActivity;
import com.mellania.ejianli.ui.materialmanage.MaterialShigongfangManageActivity;
import com.mellania.ejianli.ui.materialmanage.MaterialShigongfangOrderMainActivity;
import com.mellania.ejianli.ui.materialmanage.MaterialShigongfangStartSalesReturnActivity;
import com.mellania.ejianli.ui.materialmanage.MaterialShigongfangStartSalesReturnSelectOderListActivity;
import com.mellania.ejianli.ui.materialmanage.MaterialStartApplyActivity;
import com.mellania.ejianli.ui.materialmanage.MyMaterialActivity;
import com.mellania.ejianli.ui.materialmanage.MyMaterialDetailsActivity;
import com.mellania.ejianli.ui.materialmanage.MyMaterialOrderActivity;
import com.mellania.ejianli.ui.materialmanage.MyMaterialSearchActivity;
import com.mellania.ejianli.ui.materialmanage.MyMaterialTransferActivity;
import com.mellania.ejianli.ui.materialmanage.RukuRecordActivity;
import com.mellania.ejianli.ui.materialmanage.SelectApproverActivity;
import com.mellania.ejianli.ui.materialmanage.SelectFuzerenActivity;
import com.mellania.ejianli.ui.materialmanage.SelectLingliaorenActivity;
import com.mellania.ejianli.ui.materialmanage.SelectTransferUserListActivity;
import com.mellania.ejianli.ui.schedule.AddNoteActivity;
import com.mellania.ejianli.ui.schedule.AddSchedulePlanActivity;
import com.mellania.ejianli.ui.schedule.AssignSchedulePersonActivity;
import com.mellania.ejianli.ui.schedule.AssignScheduleTaskActivity;
import com.mellania.ejianli.ui.schedule.BbsMainActivity;
import com.mellania.ejianli.ui.schedule.ChangeManageActivity;
import com.mellania.ejianli.ui.schedule.ContractGroupActivity;
import com.mellania.ejianli.ui.schedule.DeleteHistoryActivity;
import com.mellania.ejianli.ui.schedule.GanTeShowWebViewActivity;
import com.mellania.ejianli.ui.schedule.NodeDetailActivity;
import com.mellania.ejianli.ui.schedule.ResponsiblePersonActivity;
import com.mellania.ejianli.ui.schedule.ScheduleMainActivity;
import com.mellania.ejianli.ui.schedule.ScheduleMyTaskMainActivity;
import com.mellania.ejianli.ui.schedule.ScheduleTaskDetailActivity;
import com.mellania.ejianli.ui.schedule.ShareScheduleActivity;
import com.mellania.ejianli.ui.schedule.SmNonGroupMemberListActivity;
import com.mellania.ejianli.ui.schedule.UpdateSmFileNodePerActivity;
import com.mellania.ejianli.ui.schedule.YanShiJingBaoActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.XListView;
import com.mellania.ejianli.view.drapListview.DragSortListView;
import com.mellania.util.DesUtils;
import com.zbar.lib.CaptureActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Schedules and progress plans and materials management. Each
 * test signs in the way Login leaves the preferences, opens the job's screen the way the app does
 * and drives it against the API stand-in with its own answers.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleMaterialJobsTest {

    /**
     * Saved as the "token" preference in setUp; tests then expect the same value in the
     * "authorization" entry of logged requests, which shows the screens read the token from
     * preferences rather than from anywhere else.
     */
    private static final String TOKEN = "sched-token-1001";
    /**
     * The signed-in user id. It matches the user_id that node() writes into every plan node and
     * the manager that contractGroup's member list gives authority "1", so by default the user
     * owns the plan and manages the group.
     */
    private static final String ME = "1001";
    /**
     * The project group every screen works in. Most request checks compare the project_group_id in
     * a query, form or body with this value, so changing it here moves every assertion along with
     * it.
     */
    private static final String GROUP = "501";

    /**
     * One shared preferences object per test. Tests switch roles partway through (unit type, user
     * id, storekeeper flag) by saving into it again, and the screens built after that point read
     * the new values.
     */
    private SpUtils sp;

    @BeforeClass
    public static void standIn() {
        // Started once for the whole class, before any test builds an activity, because every
        // screen here sends its requests to this server.
        ApiServer.start();
    }

    @Before
    public void setUp() {
        resetStandIn();
        sp = SpUtils.getInstance(RuntimeEnvironment.getApplication());
        // Clears first so a role that an earlier test switched to (supplier unit 18, another
        // user_id, the storekeeper flag) does not carry over into the next test's screens.
        sp.clear();
        // what Login and the project page leave behind
        sp.save("token", TOKEN);
        sp.save("user_id", ME);
        sp.save("user_name", "张工");
        // Unit 201 of type "1" is the default role. signInAsUnit later overrides both values, and
        // Util.startToMaterialActivity then opens a different first screen per unit type, as
        // supplierDeliveries and warehouse show.
        sp.save("unit_id", "201");
        sp.save("unit_type", "1");
        sp.save("userlevel", "2");
        // The group id and name that the schedule home shows in its title and sends with the plan,
        // task and material queries.
        sp.save("project_group_id", GROUP);
        sp.save("project_group_name", "示例项目");
    }

    @After
    public void settle() throws Exception {
        // System properties are JVM-wide, so the fixed position that the delivery tests set would
        // otherwise still be in force for every later test.
        System.clearProperty(AMapLocationClient.POSITION_PROPERTY);
        settleAnswers();
    }

    // ------------------------------------------------------------------------------ 14 schedules

    /** Schedule home: plan lists, delay alarm on/off, deleted plans and their recovery. */
    @Test
    public void scheduleHome() throws Exception {
        // Two internal plans of type 8. Only the first has notes, which the plan intent is later
        // expected to carry as the "notes" extra; start_date and end_date are in seconds.
        ApiServer.put("getSmFileList", ok("{\"files\":["
                + "{\"file_id\":\"11\",\"file_name\":\"一号楼总控计划\",\"type\":\"8\",\"is_standard\":\"0\","
                + "\"notes\":\"主体施工\",\"user_name\":\"张工\",\"start_date\":\"1717200000\",\"end_date\":\"1727740800\"},"
                + "{\"file_id\":\"12\",\"file_name\":\"二号楼总控计划\",\"type\":\"8\",\"is_standard\":\"0\","
                + "\"user_name\":\"李工\"}]}"));
        ApiServer.put("updateSmDelaySetting", ok("\"设置成功\""));
        // Two delayed nodes. befor_day "3" is what the first row renders as 延时3天, and sm_id "201"
        // of the second row is what the alarm passes on as yanshi_sm_id when that row is tapped.
        ApiServer.put("getSmDelayTask", ok("{\"totalRecorder\":2,\"totalPage\":1,\"curPage\":1,\"tasks\":["
                + "{\"number\":\"1.2\",\"file_id\":\"11\",\"file_name\":\"一号楼总控计划\",\"task_name\":\"基础施工\","
                + "\"befor_day\":\"3\",\"end_date\":\"1718000000\",\"type\":\"8\",\"sm_id\":\"102\"},"
                + "{\"number\":\"2.1\",\"file_id\":\"12\",\"file_name\":\"二号楼总控计划\",\"task_name\":\"主体封顶\","
                + "\"befor_day\":\"5\",\"end_date\":\"1719000000\",\"type\":\"8\",\"sm_id\":\"201\"}]}"));
        // Two deleted plans. 21 was uploaded by user 1001 (the signed-in user) and 22 by 1009; the
        // long presses later show that only the user's own plan offers recovery.
        ApiServer.put("deleteSmFileHistory", ok("{\"fileHistory\":["
                + "{\"file_id\":\"21\",\"file_name\":\"旧总控计划\",\"up_user_id\":\"1001\",\"up_user_name\":\"张工\","
                + "\"delete_user_name\":\"张工\",\"delete_time\":\"1717300000\",\"unit_name\":\"示例监理\"},"
                + "{\"file_id\":\"22\",\"file_name\":\"别人的计划\",\"up_user_id\":\"1009\",\"up_user_name\":\"赵工\","
                + "\"delete_user_name\":\"赵工\",\"delete_time\":\"1717400000\",\"unit_name\":\"示例施工\"}]}"));
        ApiServer.put("recoverSmFileDelHistory", ok("\"恢复成功\""));
        ApiServer.put("addSmFile", ok("\"创建成功\""));
        ApiServer.put("getSmMyTask", ok("{\"tasks\":["
                + "{\"sm_task_id\":\"501\",\"task_name\":\"钢筋隐蔽验收\",\"file_name\":\"一号楼总控计划\",\"user_name\":\"周工\",\"expect_end_time\":\"1718000000\"},"
                + "{\"sm_task_id\":\"502\",\"task_name\":\"模板验收\",\"file_name\":\"二号楼总控计划\",\"user_name\":\"吴工\",\"expect_end_time\":\"1719000000\"}]}"));

        // from the project workbench tile 工程进展
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The workbench fragment is hosted in a plain FragmentActivity and committed with
        // commitNow, so its view exists as soon as this returns and the tile can be clicked on the
        // next line.
        GasEngineerMonitoringFragment tiles = GasEngineerMonitoringFragment.newInstance("201", GROUP, "示例项目", "", "1", null);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tiles).commitNow();
        tiles.getView().findViewById(R.id.iv_middle_left).performClick();
        // The tile only starts an intent; Robolectric records it instead of launching, so the
        // schedule screen is built from that exact intent on the next line.
        Intent toSchedule = shadowOf(host).getNextStartedActivity();
        assertEquals(ScheduleMainActivity.class.getName(), toSchedule.getComponent().getClassName());
        ScheduleMainActivity main = Robolectric.buildActivity(ScheduleMainActivity.class, toSchedule).setup().get();
        assertEquals("示例项目", text(main, R.id.tv_floor_name));

        // 内部管控 / 总控计划: the plans of type 8
        Fragment internal = pagerItem(main.findViewById(R.id.mvp_share_or_internal), 0);
        // Two nested pagers: page 0 of the outer one is the internal side, and page 0 of its inner
        // pager holds the plan list. Page fragments and their views appear only after layout, so
        // the list is looked up through waitForView instead of directly.
        final ListView plans = (ListView) waitForView(() -> pagerItem(internal.getView().findViewById(R.id.mvp_internal), 0),
                R.id.sched_xlv_schedule_task);
        waitUntil("the plan list", () -> dataRows(plans) == 2);
        assertNotNull(row(plans, "一号楼总控计划"));
        assertNotNull(row(plans, "二号楼总控计划"));
        JSONObject planQuery = null;
        // The home asks for several plan lists (one per page and type), so the requests are
        // searched for the one with type "8" and is_private "0". If more than one matches, the
        // last one is kept.
        for (String line : ApiServer.requests("getSmFileList")) {
            JSONObject q = new JSONObject(line).getJSONObject("query");
            if ("8".equals(q.getString("type")) && "0".equals(q.getString("is_private"))) {
                planQuery = new JSONObject(line);
            }
        }
        assertNotNull("no request for the internal type-8 plans", planQuery);
        assertEquals(GROUP, planQuery.getJSONObject("query").getString("project_group_id"));
        // Besides the group id, the token must travel with the request; the logged "authorization"
        // entry is where it shows up.
        assertEquals(TOKEN, planQuery.getString("authorization"));

        // a plan opens its node tree
        clickRow(plans, "一号楼总控计划");
        Intent toPlan = shadowOf(main).getNextStartedActivity();
        assertEquals(ScheduleTaskDetailActivity.class.getName(), toPlan.getComponent().getClassName());
        assertEquals("11", toPlan.getStringExtra("file_id"));
        // The -1 default makes a missing task_type extra fail the check instead of passing
        // silently with a zero.
        assertEquals(8, toPlan.getIntExtra("task_type", -1));
        assertEquals("主体施工", toPlan.getStringExtra("notes"));

        // the delay alarm is off: 延时警报 asks to switch it on, then opens the alarm list
        internal.getView().findViewById(R.id.iv_yanshijingbao).performClick();
        // With the alarm off, tapping 延时警报 shows a confirmation; the positive button both switches
        // the alarm on and leads on to the alarm list.
        clickAlert(AlertDialog.BUTTON_POSITIVE);
        // The alarm screen is waited for rather than read at once with getNextStartedActivity,
        // because here the start is only expected after the setting request has been answered.
        Intent toAlarm = waitForStarted(main);
        assertEquals(YanShiJingBaoActivity.class.getName(), toAlarm.getComponent().getClassName());
        JSONObject on = single("updateSmDelaySetting");
        assertEquals("POST", on.getString("method"));
        // fields reads the form of the POST. Status "1" means switched on, and the same request
        // must name the project group.
        assertEquals("1", fields(on).getString("status"));
        assertEquals(GROUP, fields(on).getString("project_group_id"));
        // the badge counts the delayed nodes
        final TextView badge = (TextView) internal.getView().findViewById(R.id.tv_smdelay_num);
        // The badge text comes from the delay-task answer: two tasks in that answer give "2".
        waitUntil("the delay badge", () -> "2".equals(badge.getText().toString()));
        assertEquals(View.VISIBLE, badge.getVisibility());

        ActivityController<YanShiJingBaoActivity> alarmCtl = Robolectric.buildActivity(YanShiJingBaoActivity.class, toAlarm).setup();
        YanShiJingBaoActivity alarm = alarmCtl.get();
        final ListView delayed = (ListView) waitForView(() -> pagerItem(alarm.findViewById(R.id.mvp_share_or_internal), 0),
                R.id.sched_xlv_yanshi);
        waitUntil("the delayed nodes", () -> dataRows(delayed) == 2);
        // The row text is built from befor_day: "3" in the answer becomes 延时3天 in the row.
        assertTrue(texts(row(delayed, "基础施工")).contains("延时3天"));
        clickRow(delayed, "主体封顶");
        Intent toDelayedPlan = shadowOf(alarm).getNextStartedActivity();
        assertEquals(ScheduleTaskDetailActivity.class.getName(), toDelayedPlan.getComponent().getClassName());
        assertEquals("12", toDelayedPlan.getStringExtra("file_id"));
        assertTrue(toDelayedPlan.getBooleanExtra("yanshi", false));
        // The intent carries the delayed node's sm_id ("201" from the answer), not the plan's file
        // id, together with the yanshi flag.
        assertEquals("201", toDelayedPlan.getStringExtra("yanshi_sm_id"));
        // 关闭警报 switches it off again and hands the state back
        alarm.findViewById(R.id.tv_close_delay).performClick();
        clickAlert(AlertDialog.BUTTON_POSITIVE);
        // The alarm screen finishes only after the switch-off request has been answered, so the
        // wait doubles as a check that the request went through.
        waitUntil("the alarm switched off", alarm::isFinishing);
        List<String> settings = ApiServer.requests("updateSmDelaySetting");
        // Two setting requests in all: the switch-on at index 0 and the switch-off at index 1,
        // which must carry status "0".
        assertEquals(2, settings.size());
        assertEquals("0", fields(new JSONObject(settings.get(1))).getString("status"));
        assertEquals(Activity.RESULT_OK, shadowOf(alarm).getResultCode());
        // The result hands the new state back as setting_status, so the caller can update its own
        // state without asking the server again.
        assertEquals("0", shadowOf(alarm).getResultIntent().getStringExtra("setting_status"));

        // menu 添加计划: a new plan of the project group
        main.findViewById(R.id.iv_more).performClick();
        // The more menu is a popup window, not a dialog, so the item is found by its label in the
        // newest shown window.
        clickLabelInPopup("添加计划");
        Intent toNewPlan = shadowOf(main).getNextStartedActivity();
        assertEquals(AddSchedulePlanActivity.class.getName(), toNewPlan.getComponent().getClassName());
        assertEquals(GROUP, toNewPlan.getStringExtra("project_group_id"));
        AddSchedulePlanActivity newPlan = Robolectric.buildActivity(AddSchedulePlanActivity.class, toNewPlan).setup().get();
        newPlan.findViewById(R.id.tv_base_right1).performClick();
        // An empty name stops the save with a toast before any request is sent.
        assertEquals("计划名称不能为空!", ShadowToast.getTextOfLatestToast());
        ((EditText) newPlan.findViewById(R.id.sched_et_file_name)).setText("三号楼总控计划");
        newPlan.findViewById(R.id.sched_rb_type_8).performClick();
        ((EditText) newPlan.findViewById(R.id.sched_et_start_date)).setText("2024-07-01");
        ((EditText) newPlan.findViewById(R.id.sched_et_end_date)).setText("2024-12-31");
        newPlan.findViewById(R.id.tv_base_right1).performClick();
        waitUntil("the plan created", newPlan::isFinishing);
        JSONObject created = fields(single("addSmFile"));
        assertEquals("三号楼总控计划", created.getString("file_name"));
        assertEquals("8", created.getString("type"));
        assertEquals("0", created.getString("is_private"));
        assertEquals(GROUP, created.getString("project_group_id"));
        // The start date is compared with the same TimeTools conversion of the typed text instead
        // of a fixed number of seconds, so the check holds whatever that conversion yields on the
        // machine running the test.
        assertEquals(TimeTools.createTime("2024-07-01", TimeTools.BAR_YMD), created.getString("start_date"));

        // menu 任务列表: the plan tasks
        main.findViewById(R.id.iv_more).performClick();
        clickLabelInPopup("任务列表");
        Intent toTasks = shadowOf(main).getNextStartedActivity();
        assertEquals(ScheduleMyTaskMainActivity.class.getName(), toTasks.getComponent().getClassName());
        ScheduleMyTaskMainActivity tasks = Robolectric.buildActivity(ScheduleMyTaskMainActivity.class, toTasks).setup().get();
        final ListView taskList = (ListView) tasks.findViewById(R.id.xlv_base);
        // The task list is a plain ListView with an adapter filled from getSmMyTask; two tasks in
        // the answer give two data rows.
        waitUntil("the tasks", () -> dataRows(taskList) == 2);
        assertTrue(texts(row(taskList, "钢筋隐蔽验收")).contains("一号楼总控计划"));
        assertEquals(GROUP, single("getSmMyTask").getJSONObject("query").getString("project_group_id"));

        // menu 删除历史: deleted plans, only one's own can be recovered
        main.findViewById(R.id.iv_more).performClick();
        clickLabelInPopup("删除历史");
        Intent toHistory = shadowOf(main).getNextStartedActivity();
        assertEquals(DeleteHistoryActivity.class.getName(), toHistory.getComponent().getClassName());
        DeleteHistoryActivity history = Robolectric.buildActivity(DeleteHistoryActivity.class, toHistory).setup().get();
        Fragment internalHistory = pagerItem(history.findViewById(R.id.mvp_share_or_internal), 0);
        final ListView deleted = (ListView) waitForView(() -> pagerItem(internalHistory.getView().findViewById(R.id.sched_mvp_history), 0),
                R.id.xlv_delete_schedule_task);
        waitUntil("the deleted plans", () -> dataRows(deleted) == 2);
        // Plan 22 belongs to user 1009. A long press on it must raise no question at all, which
        // question() reports as null.
        longClickRow(deleted, "别人的计划");
        assertNull("someone else's plan cannot be recovered", question());
        longClickRow(deleted, "旧总控计划");
        assertEquals("是否恢复该计划?", shadowOf(question()).getMessage().toString());
        // The request count is taken before confirming, because a successful recovery must reload
        // the deleted list; the wait below needs both the recovery and a later list request.
        int loads = ApiServer.requests("deleteSmFileHistory").size();
        clickAlert(AlertDialog.BUTTON_POSITIVE);
        waitUntil("the recovery", () -> ApiServer.requests("recoverSmFileDelHistory").size() == 1
                && ApiServer.requests("deleteSmFileHistory").size() > loads);
        JSONObject recover = single("recoverSmFileDelHistory");
        assertEquals("POST", recover.getString("method"));
        assertEquals("21", fields(recover).getString("file_id"));
        // The toast shows the message string that recoverSmFileDelHistory answered with, so this
        // also checks that the reply was handled.
        assertEquals("恢复成功", ShadowToast.getTextOfLatestToast());
    }

    /** Work on a plan file: node tree, reorder, progress with analysis, node menu, assignment. */
    @Test
    public void planFile() throws Exception {
        // A small tree: root 101 at outline level 1 (40%, task count 2) with children 102 (100%)
        // and 103 (20%). parent_seq ties each child to the root's sm_id.
        ApiServer.put("getSmFile", ok("{\"fileDes\":{\"file_id\":\"11\",\"file_name\":\"一号楼总控计划\",\"type\":8,\"is_private\":0,"
                + "\"is_standard\":0,\"user_id\":\"1001\"},\"file\":["
                + node("101", "0", "1", "1", "地基与基础", "40", "2")
                + "," + node("102", "101", "2", "1.1", "土方开挖", "100", "0")
                + "," + node("103", "101", "2", "1.2", "基础浇筑", "20", "0") + "]}"));
        ApiServer.put("updateSmNodeOrder", ok("\"更改成功\""));
        ApiServer.put("getSmAnalyzeItem", ok("{\"itemList\":[{\"item_name\":\"材料供应不及时\",\"sm_analyze_item_id\":\"1\"},"
                + "{\"item_name\":\"天气影响\",\"sm_analyze_item_id\":\"2\"}]}"));
        ApiServer.put("updateSmFileNodePer", ok("\"保存成功\""));
        ApiServer.put("getSmForeignTask", ok("{\"task_name\":\"3#楼 主体结构\"}"));
        ApiServer.put("deleteSmFileNode", ok("\"删除成功\""));
        ApiServer.put("getSmAssignUser", ok("{\"assignUsers\":["
                + "{\"name\":\"示例施工\",\"unit_id\":\"301\",\"type\":\"2\",\"users\":["
                + "{\"user_id\":\"1101\",\"user_name\":\"周工\",\"level\":\"3\",\"user_type\":\"施工员\"},"
                + "{\"user_id\":\"1102\",\"user_name\":\"吴工\",\"level\":\"5\",\"user_type\":\"劳务\"}]},"
                + "{\"name\":\"示例供应\",\"unit_id\":\"401\",\"type\":\"18\",\"users\":["
                + "{\"user_id\":\"1201\",\"user_name\":\"郑经理\",\"level\":\"3\",\"user_type\":\"业务员\"}]}]}"));
        ApiServer.put("addSmTaskOfNode", ok("\"分配成功\""));
        // Details of node 103 for the detail screen: its parent name, percentage, one task and one
        // preceding node.
        ApiServer.put("getSmFileNode", ok("{\"sm_id\":\"103\",\"task_name\":\"基础浇筑\",\"parent_name\":\"地基与基础\","
                + "\"percentage_work_complete\":\"20\",\"start_date\":\"1717200000\",\"end_date\":\"1719792000\",\"charge_user_name\":\"周工\","
                + "\"tasks\":[{\"sm_task_id\":\"7\",\"task_name\":\"基础钢筋绑扎\",\"user_name\":\"周工\"}],"
                + "\"beforeTasks\":[{\"number\":\"1.1\",\"task_name\":\"土方开挖\"}]}"));
        ApiServer.put("addSmFileNode", ok("\"添加成功\""));

        ScheduleTaskDetailActivity plan = openPlan();
        final DragSortListView tree = (DragSortListView) plan.findViewById(R.id.lv_schedule_task_detail);
        // All three nodes count as rows, so the tree starts fully expanded.
        waitUntil("the node tree", () -> tree.getAdapter() != null && tree.getAdapter().getCount() == 3);
        assertEquals("11", new JSONObject(ApiServer.requests("getSmFile").get(0)).getJSONObject("query").getString("file_id"));
        View excavation = row(tree, "土方开挖");
        assertNotNull(excavation);
        // a row rebound while scrolling keeps the name's own width
        View bound = tree.getAdapter().getView(1, null, tree);
        tree.getAdapter().getView(1, bound, tree);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, bound.findViewById(R.id.tv_task_name).getLayoutParams().width);
        // The root row shows its task count, the last argument that node() was given ("2").
        assertTrue(texts(row(tree, "地基与基础")).contains("2"));

        // drag 基础浇筑 above its sibling 土方开挖: it goes right after their parent
        DragSortListView.DragListener drag = (DragSortListView.DragListener) field(tree, "dragListener");
        final Object beforeDrag = tree.getAdapter();
        // Node 103 sits at position 2 and is dragged onto position 1, where its sibling 102 is.
        // The server is then told to place 103 after 101, its parent, which is the sibling's old
        // place at the top of the branch.
        drag.drag(2, 2);
        drag.drag(2, 1);
        tree.requestLayout();
        waitUntil("the new order", () -> ApiServer.requests("updateSmNodeOrder").size() == 1);
        JSONObject order = fields(single("updateSmNodeOrder"));
        assertEquals("103", order.getString("sm_id"));
        assertEquals("101", order.getString("before_sm_id"));
        // A reload is recognised by a new adapter instance, since the row texts are the same
        // before and after.
        waitUntil("the tree reloaded", () -> tree.getAdapter() != beforeDrag && row(tree, "基础浇筑") != null);

        // a node opens its details
        row(tree, "基础浇筑").findViewById(R.id.ll_content).performClick();
        Intent toNode = shadowOf(plan).getNextStartedActivity();
        assertEquals(NodeDetailActivity.class.getName(), toNode.getComponent().getClassName());
        assertEquals("103", toNode.getStringExtra("sm_id"));
        NodeDetailActivity node = Robolectric.buildActivity(NodeDetailActivity.class, toNode).setup().get();
        waitUntil("the node details", () -> "基础浇筑".equals(text(node, R.id.sched_tv_task_name)));
        assertEquals("103", single("getSmFileNode").getJSONObject("query").getString("sm_id"));
        assertEquals("地基与基础", text(node, R.id.sched_tv_parent_name));
        // The 20 from percentage_work_complete is shown with a percent sign.
        assertEquals("20%", text(node, R.id.sched_tv_percentage));
        // Each task of the node is shown as its name followed by its user in parentheses.
        assertTrue(texts(node.findViewById(R.id.sched_ll_tasks)).contains("基础钢筋绑扎 (周工)"));

        // 甘特图 shows the plan's chart page beside the API
        plan.findViewById(R.id.iv_more).performClick();
        clickLabelInPopup("甘 特 图");
        Intent toGantt = shadowOf(plan).getNextStartedActivity();
        assertEquals(GanTeShowWebViewActivity.class.getName(), toGantt.getComponent().getClassName());
        GanTeShowWebViewActivity gantt = Robolectric.buildActivity(GanTeShowWebViewActivity.class, toGantt).setup().get();
        String chart = shadowOf((WebView) gantt.findViewById(R.id.sched_wv_gante)).getLastLoadedUrl();
        String api = ApiServer.base();
        // The chart page is the API base with its last four characters cut off, followed by the
        // web path; planId is the plan's file id and type is 1.
        assertEquals(api.substring(0, api.length() - 4) + "/web/new_client/view/progressCon/gantt.html?type=1&planId=11", chart);

        // 设置进度 on 基础浇筑: 20% -> 60%, then save with a progress analysis
        plan.findViewById(R.id.iv_more).performClick();
        clickLabelInPopup("设置进度");
        // Choosing 设置进度 puts the plan in progress mode, which makes the save button visible.
        assertEquals(View.VISIBLE, plan.findViewById(R.id.tv_save).getVisibility());
        row(tree, "基础浇筑").findViewById(R.id.ll_content).performClick();
        View progress = popupWith(R.id.sb_plan);
        SeekBar bar = (SeekBar) progress.findViewById(R.id.sb_plan);
        // setProgress alone is followed by direct calls to the bar's listener, as a real drag
        // would make them, so the popup's label and stored value follow the new 60.
        bar.setProgress(60);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 60, true);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals("60", ((TextView) progress.findViewById(R.id.tv_progress)).getText().toString());
        // tv_submit keeps the value for the node; the save button then opens a second popup where
        // a comparison can be asked for.
        progress.findViewById(R.id.tv_submit).performClick();
        plan.findViewById(R.id.tv_save).performClick();
        View save = popupWith(R.id.ll_is_compare);
        // Ticking ll_is_compare makes the save lead to the analysis screen instead of saving
        // directly; the saved body later carries is_comparison "1".
        save.findViewById(R.id.ll_is_compare).performClick();
        save.findViewById(R.id.tv_submit).performClick();
        Intent toAnalysis = shadowOf(plan).getNextStartedActivity();
        assertEquals(UpdateSmFileNodePerActivity.class.getName(), toAnalysis.getComponent().getClassName());
        // The analysis title is the node name followed by 进度分析.
        assertEquals("基础浇筑进度分析", toAnalysis.getStringExtra("edit_note_name"));
        UpdateSmFileNodePerActivity analysis = Robolectric.buildActivity(UpdateSmFileNodePerActivity.class, toAnalysis).setup().get();
        assertEquals("基础浇筑进度分析", text(analysis, R.id.et_analyze_name));
        // 使用延时模板 shows the grid of delay reasons (the template starts off; a click toggles it)
        final GridView reasons = (GridView) analysis.findViewById(R.id.mgv_reason);
        // The starting state of the reason grid is not relied on: if it is already shown, one
        // click hides it, so the next click always ends with the grid shown.
        if (reasons.getVisibility() == View.VISIBLE) {
            analysis.findViewById(R.id.tv_model).performClick();
        }
        analysis.findViewById(R.id.tv_model).performClick();
        assertEquals(View.VISIBLE, reasons.getVisibility());
        waitUntil("the delay reasons", () -> reasons.getAdapter() != null && reasons.getAdapter().getCount() == 2);
        // Reason 天气影响 has sm_analyze_item_id 2, which becomes the first analyze_item in the saved
        // body.
        row(reasons, "天气影响").findViewById(R.id.ll_reason).performClick();
        // the description is required for an analysis
        analysis.findViewById(R.id.tv_complete).performClick();
        assertEquals("对比分析描述不能为空", ShadowToast.getTextOfLatestToast());
        // A missing description stops the save before any request is sent, so nothing may have
        // been logged yet.
        assertEquals(0, ApiServer.requests("updateSmFileNodePer").size());
        ((EditText) analysis.findViewById(R.id.et_notes)).setText("连续降雨");
        analysis.findViewById(R.id.tv_complete).performClick();
        waitUntil("the analysis saved", analysis::isFinishing);
        // This save is sent as a JSON body rather than a form, so its body is parsed instead of
        // using fields.
        JSONObject saved = new JSONObject(single("updateSmFileNodePer").getString("body"));
        assertEquals("1", saved.getString("is_comparison"));
        assertEquals("连续降雨", saved.getString("notes"));
        assertEquals(2, saved.getJSONArray("analyze_item").getInt(0));
        JSONObject sentNode = saved.getJSONArray("nodes").getJSONObject(0);
        assertEquals(103, sentNode.getInt("sm_id"));
        // The node list in the body carries the value from the seek bar: 60 for node 103.
        assertEquals(60, sentNode.getInt("percentage_work_complete"));
        // The request count and the adapter are noted before the result is handed back, so the
        // wait below only passes on a new load and a new adapter.
        int loads = ApiServer.requests("getSmFile").size();
        final Object beforeAnalysis = tree.getAdapter();
        shadowOf(plan).receiveResult(toAnalysis, Activity.RESULT_OK, shadowOf(analysis).getResultIntent());
        waitUntil("the tree reloaded", () -> ApiServer.requests("getSmFile").size() > loads
                && tree.getAdapter() != beforeAnalysis && row(tree, "土方开挖") != null);

        // long press: the node menu shows the linked structure, deletes a finished leaf
        row(tree, "土方开挖").findViewById(R.id.ll_content).performLongClick();
        waitUntil("the node menu", () -> popupWith(R.id.tv_delete_note) != null);
        View menu = popupWith(R.id.tv_delete_note);
        // The menu shows the structure returned by getSmForeignTask after the fixed 已关联结构树 prefix
        // and a line break.
        assertEquals("已关联结构树:\n3#楼 主体结构", ((TextView) menu.findViewById(R.id.tv_relation_note)).getText().toString());
        final Object beforeDelete = tree.getAdapter();
        menu.findViewById(R.id.tv_delete_note).performClick();
        waitUntil("the node deleted", () -> ApiServer.requests("deleteSmFileNode").size() == 1);
        JSONObject delete = single("deleteSmFileNode");
        assertEquals("DELETE", delete.getString("method"));
        // Deletion is a DELETE whose path ends with the file id and then the node id: 11 and 102.
        assertTrue(delete.getString("path"), delete.getString("path").endsWith("/deleteSmFileNode/11/102"));

        // 添加节点 under 地基与基础
        waitUntil("the tree reloaded", () -> tree.getAdapter() != beforeDelete && row(tree, "地基与基础") != null);
        row(tree, "地基与基础").findViewById(R.id.ll_content).performLongClick();
        waitUntil("the node menu", () -> popupWith(R.id.tv_add_note) != null);
        popupWith(R.id.tv_add_note).findViewById(R.id.tv_add_note).performClick();
        Intent toAddNode = shadowOf(plan).getNextStartedActivity();
        assertEquals(AddNoteActivity.class.getName(), toAddNode.getComponent().getClassName());
        AddNoteActivity addNode = Robolectric.buildActivity(AddNoteActivity.class, toAddNode).setup().get();
        // The add screen shows the parent node that was long-pressed.
        assertEquals("地基与基础", text(addNode, R.id.sched_tv_parent_name));
        addNode.findViewById(R.id.tv_base_right1).performClick();
        assertEquals("节点名称不能为空!", ShadowToast.getTextOfLatestToast());
        ((EditText) addNode.findViewById(R.id.sched_et_task_name)).setText("基础回填");
        ((EditText) addNode.findViewById(R.id.sched_et_start_date)).setText("2024-07-01");
        ((EditText) addNode.findViewById(R.id.sched_et_end_date)).setText("2024-07-10");
        addNode.findViewById(R.id.tv_base_right1).performClick();
        waitUntil("the node added", addNode::isFinishing);
        // The new node names the plan file and the parent's sm_id (101); the end date is checked
        // through the same TimeTools conversion as elsewhere.
        JSONObject added = fields(single("addSmFileNode"));
        assertEquals("11", added.getString("file_id"));
        assertEquals("101", added.getString("sm_id"));
        assertEquals("基础回填", added.getString("task_name"));
        assertEquals(TimeTools.createTime("2024-07-10", TimeTools.BAR_YMD), added.getString("end_date"));
        final Object beforeAdd = tree.getAdapter();
        shadowOf(plan).receiveResult(toAddNode, Activity.RESULT_OK, shadowOf(addNode).getResultIntent());
        waitUntil("the tree reloaded", () -> tree.getAdapter() != beforeAdd && row(tree, "基础浇筑") != null);

        // 任务分配 on 基础浇筑: pick the executor, then send the task
        row(tree, "基础浇筑").findViewById(R.id.ll_content).performLongClick();
        waitUntil("the node menu", () -> popupWith(R.id.tv_task_assign) != null);
        popupWith(R.id.tv_task_assign).findViewById(R.id.tv_task_assign).performClick();
        Intent toAssign = shadowOf(plan).getNextStartedActivity();
        assertEquals(AssignScheduleTaskActivity.class.getName(), toAssign.getComponent().getClassName());
        assertEquals("103", toAssign.getStringExtra("sm_id"));
        AssignScheduleTaskActivity assign = Robolectric.buildActivity(AssignScheduleTaskActivity.class, toAssign).setup().get();
        assertEquals("基础浇筑", text(assign, R.id.tv_note_name));
        assign.findViewById(R.id.iv_choose_leader).performClick();
        Intent toPeople = shadowOf(assign).getNextStartedActivity();
        assertEquals(AssignSchedulePersonActivity.class.getName(), toPeople.getComponent().getClassName());
        AssignSchedulePersonActivity people = Robolectric.buildActivity(AssignSchedulePersonActivity.class, toPeople).setup().get();
        final ExpandableListView units = (ExpandableListView) people.findViewById(R.id.elv_base_expandable_listview);
        // Assignable users come from getSmAssignUser. The adapter appears only after that answer,
        // so the wait is on the adapter itself.
        waitUntil("the assignable people", () -> units.getExpandableListAdapter() != null);
        // executors exclude level-5 staff and supplier units
        assertEquals(1, units.getExpandableListAdapter().getGroupCount());
        assertEquals(1, units.getExpandableListAdapter().getChildrenCount(0));
        // The child row is made by the adapter with no convertView, which gives a view with its
        // click listeners even though the list has not laid it out.
        View zhou = units.getExpandableListAdapter().getChildView(0, 0, true, null, units);
        assertEquals("周工", ((TextView) zhou.findViewById(R.id.tv_user_name)).getText().toString());
        zhou.findViewById(R.id.ll_child).performClick();
        // Choosing a person finishes the picker at once; there is no confirm button on this
        // screen.
        assertTrue(people.isFinishing());
        shadowOf(assign).receiveResult(toPeople, Activity.RESULT_OK, shadowOf(people).getResultIntent());
        assertEquals("周工", text(assign, R.id.tv_leader));
        // the task name is required
        assign.findViewById(R.id.tv_complete).performClick();
        // Choosing a leader is not enough; the task name is checked first and stops the send.
        assertEquals("任务名称不能为空!", ShadowToast.getTextOfLatestToast());
        ((EditText) assign.findViewById(R.id.et_task_name)).setText("基础钢筋验收");
        assign.findViewById(R.id.tv_submit).performClick();
        assign.findViewById(R.id.tv_complete).performClick();
        waitUntil("the task sent", assign::isFinishing);
        JSONObject task = fields(single("addSmTaskOfNode"));
        assertEquals("103", task.getString("sm_id"));
        assertEquals("基础钢筋验收", task.getString("task_name"));
        assertEquals("1101", task.getString("leader"));
        // The expected end time is filled in by the screen, so only a positive value is checked
        // rather than a fixed number.
        assertTrue(Long.parseLong(task.getString("expect_end_time")) > 0);
        // The assignable users are asked for per plan file, so the first request must name file
        // 11.
        assertEquals("11", new JSONObject(ApiServer.requests("getSmAssignUser").get(0)).getJSONObject("query").getString("file_id"));

        // 讨论区 of a node names the plan and the node
        row(tree, "基础浇筑").findViewById(R.id.ll_content).performLongClick();
        waitUntil("the node menu", () -> popupWith(R.id.tv_discussion_area) != null);
        popupWith(R.id.tv_discussion_area).findViewById(R.id.tv_discussion_area).performClick();
        Intent toTalk = shadowOf(plan).getNextStartedActivity();
        assertEquals(BbsMainActivity.class.getName(), toTalk.getComponent().getClassName());
        BbsMainActivity talk = Robolectric.buildActivity(BbsMainActivity.class, toTalk).setup().get();
        // The discussion subject joins the plan name and the node name with " / ".
        assertEquals("一号楼总控计划 / 基础浇筑", text(talk, R.id.sched_tv_subject));
    }

    /** Contract group: members of one's unit, remove, add from outside the group, hand over the manager role. */
    @Test
    public void contractGroup() throws Exception {
        // Two units: 201 (the user's own, with 1001 as manager, authority "1", plus 1002 and 1003)
        // and 301 with 周工. member() puts unit 201 into every user it builds.
        ApiServer.put("getSmGroupMemberList", ok("{\"units\":["
                + "{\"unit_id\":\"201\",\"unit_name\":\"示例监理\",\"type\":\"4\",\"users\":["
                + member("1001", "张工", "1") + "," + member("1002", "李工", "0") + "," + member("1003", "王工", "0") + "]},"
                + "{\"unit_id\":\"301\",\"unit_name\":\"示例施工\",\"type\":\"2\",\"users\":[" + member("1101", "周工", "1") + "]}]}"));
        ApiServer.put("updateSmGroupAuthority", ok("\"操作成功\""));
        // Three people outside the group with levels 3, 6 and 2. With levels 1 to 4 only, 1005 and
        // 1007 stay, and 1005 is the first row.
        ApiServer.put("getSmNonGroupMemberList", ok("{\"users\":["
                + "{\"user_id\":\"1005\",\"user_name\":\"赵工\",\"level\":\"3\",\"user_type_name\":\"监理员\"},"
                + "{\"user_id\":\"1006\",\"user_name\":\"钱工\",\"level\":\"6\",\"user_type_name\":\"资料员\"},"
                + "{\"user_id\":\"1007\",\"user_name\":\"孙工\",\"level\":\"2\",\"user_type_name\":\"总监\"}]}"));
        ApiServer.put("addSmGroupMember", ok("\"添加成功\""));
        ApiServer.put("getUsersOfProjectGroupByUnitV2", ok("{\"units\":[{\"unit_id\":\"201\",\"name\":\"示例监理\",\"type\":\"4\",\"users\":["
                + "{\"user_id\":\"1001\",\"name\":\"张工\",\"title\":\"总监\"},{\"user_id\":\"1003\",\"name\":\"王工\",\"title\":\"监理员\"}]}]}"));

        Intent open = new Intent(RuntimeEnvironment.getApplication(), ContractGroupActivity.class);
        ContractGroupActivity group = Robolectric.buildActivity(ContractGroupActivity.class, open).setup().get();
        final ListView members = (ListView) group.findViewById(R.id.xlv_base);
        // Only the user's own unit is listed, so the three members of unit 201 are the data rows.
        waitUntil("the group members", () -> dataRows(members) == 3);
        assertNull("other units are not listed", row(members, "周工"));
        assertEquals(TOKEN, single("getSmGroupMemberList").getString("authorization"));
        // the manager (user 1001 with authority 1) may add and remove
        assertEquals(View.VISIBLE, group.findViewById(R.id.iv_base_right1).getVisibility());
        assertEquals(View.VISIBLE, row(members, "李工").findViewById(R.id.ll_yichu).getVisibility());

        // remove 李工
        row(members, "李工").findViewById(R.id.ll_yichu).performClick();
        // A removal reloads the member list, so a second request marks it done.
        waitUntil("the member removed", () -> ApiServer.requests("getSmGroupMemberList").size() == 2);
        // The body's numbers are integers: user 1002, new_authority 0 and is_exit 0.
        JSONObject removed = new JSONObject(single("updateSmGroupAuthority").getString("body"));
        assertEquals(1002, removed.getInt("user_id"));
        assertEquals(0, removed.getInt("new_authority"));
        assertEquals(0, removed.getInt("is_exit"));
        assertEquals(GROUP, removed.getString("project_group_id"));

        // add people from outside the group (only levels 1-4 are offered)
        group.findViewById(R.id.iv_base_right1).performClick();
        Intent toAdd = shadowOf(group).getNextStartedActivity();
        assertEquals(SmNonGroupMemberListActivity.class.getName(), toAdd.getComponent().getClassName());
        SmNonGroupMemberListActivity add = Robolectric.buildActivity(SmNonGroupMemberListActivity.class, toAdd).setup().get();
        final RecyclerView outsiders = ((SuperRecyclerView) add.findViewById(R.id.srv_group_member)).getRecyclerView();
        waitUntil("the people outside the group", () -> outsiders.getAdapter() != null);
        assertEquals(2, outsiders.getAdapter().getItemCount());
        // nothing chosen: 保存 sends nothing
        add.findViewById(R.id.tv_base_right1).performClick();
        // idle lets any posted work run before checking that an empty selection sent nothing.
        idle();
        assertEquals(0, ApiServer.requests("addSmGroupMember").size());
        // Row 0 is 1005, the first of the two people offered.
        tapRecyclerRow(outsiders, 0, R.id.rl_choos_person);
        add.findViewById(R.id.tv_base_right1).performClick();
        waitUntil("the member added", add::isFinishing);
        JSONObject added = new JSONObject(single("addSmGroupMember").getString("body"));
        assertEquals(1005, added.getJSONArray("add_users").getInt(0));
        assertEquals(1, added.getJSONArray("add_users").length());
        assertEquals(GROUP, added.getString("project_group_id"));
        shadowOf(group).receiveResult(toAdd, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        // Handing back the add screen's result reloads the group a third time.
        waitUntil("the group reloaded", () -> ApiServer.requests("getSmGroupMemberList").size() == 3);

        // hand the manager role to 王工 and stay a member
        waitUntil("the group shown", () -> row(members, "张工") != null);
        // The hand-over control sits on the manager's own row.
        row(members, "张工").findViewById(R.id.ll_yijiao).performClick();
        Intent toChange = shadowOf(group).getNextStartedActivity();
        assertEquals(ChangeManageActivity.class.getName(), toChange.getComponent().getClassName());
        ChangeManageActivity change = Robolectric.buildActivity(ChangeManageActivity.class, toChange).setup().get();
        final ExpandableListView colleagues = (ExpandableListView) change.findViewById(R.id.elv_base_expandable_listview);
        waitUntil("the colleagues", () -> colleagues.getExpandableListAdapter() != null);
        // The colleague list is asked for the group, the user's unit 201 and with_user "1".
        JSONObject who = single("getUsersOfProjectGroupByUnitV2").getJSONObject("query");
        assertEquals(GROUP, who.getString("project_group_id"));
        assertEquals("201", who.getString("unit_id"));
        assertEquals("1", who.getString("with_user"));
        // oneself is not offered
        assertEquals(1, colleagues.getExpandableListAdapter().getChildrenCount(0));
        View wang = colleagues.getExpandableListAdapter().getChildView(0, 0, true, null, colleagues);
        assertEquals("王工", ((TextView) wang.findViewById(R.id.tv_name_friends_addresslist)).getText().toString());
        wang.findViewById(R.id.ll_child).performClick();
        change.findViewById(R.id.tv_base_right1).performClick();
        // Confirming the hand-over raises a yes/no question before anything is sent.
        assertEquals("是否退出小组", shadowOf(question()).getMessage().toString());
        clickAlert(AlertDialog.BUTTON_POSITIVE);
        waitUntil("the role handed over", change::isFinishing);
        List<String> changes = ApiServer.requests("updateSmGroupAuthority");
        // The last authority change is the hand-over; the earlier removal is also in the log, so
        // index 0 would be the wrong request.
        JSONObject handover = new JSONObject(new JSONObject(changes.get(changes.size() - 1)).getString("body"));
        assertEquals(1003, handover.getInt("user_id"));
        assertEquals(1, handover.getInt("new_authority"));
        // The hand-over sends authority 1 for 1003 and is_exit 0, so the user stays in the group
        // after confirming.
        assertEquals(0, handover.getInt("is_exit"));
        shadowOf(group).receiveResult(toChange, Activity.RESULT_OK, shadowOf(change).getResultIntent());
        waitUntil("the group reloaded", () -> ApiServer.requests("getSmGroupMemberList").size() == 4);
        // The group screen sets RESULT_OK after the hand-over, so its own caller can refresh.
        assertEquals(Activity.RESULT_OK, shadowOf(group).getResultCode());
    }

    // ------------------------------------------------------------------------------ 15 materials

    /** Supplier deliveries: the delivery lists, a new delivery with its material rows. */
    @Test
    public void supplierDeliveries() throws Exception {
        // Unit type 18 with unit 401; Util.startToMaterialActivity then opens the supplier side.
        signInAsUnit("18", "401");
        // The value is latitude then longitude. The saved delivery later carries them as loc_lat
        // and loc_lon.
        System.setProperty(AMapLocationClient.POSITION_PROPERTY, "31.2304,121.4737");
        ApiServer.put("getMatManDistributionList", ok("{\"totalRecorder\":2,\"totalPage\":1,\"curPage\":1,\"distributionList\":["
                + "{\"distribution_id\":\"71\",\"project_group_name\":\"一号楼项目\",\"insert_time\":\"1717200000\"},"
                + "{\"distribution_id\":\"72\",\"project_group_name\":\"二号楼项目\",\"insert_time\":\"1717300000\"}]}"));
        // The projects the supplier can deliver to; project_group_id is a number here and arrives
        // in the form as the string "501".
        ApiServer.put("inProjectUrl", ok("{\"totalPage\":1,\"groups\":[{\"project_group_id\":501,\"name\":\"一号楼项目\"},"
                + "{\"project_group_id\":502,\"name\":\"二号楼项目\"}]}"));
        ApiServer.put("addMatManDistribution", ok("\"ok\""));

        // a supplier's 施工材料 entry opens the supplier side
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Util.startToMaterialActivity(host);
        Intent toMaterials = shadowOf(host).getNextStartedActivity();
        assertEquals(MaterialGongyingshangMainActivity.class.getName(), toMaterials.getComponent().getClassName());
        MaterialGongyingshangMainActivity main = Robolectric.buildActivity(MaterialGongyingshangMainActivity.class, toMaterials).setup().get();
        final ListView drafts = (ListView) waitForView(() -> pagerItem(main.findViewById(R.id.vp), 0), R.id.xlv_base);
        waitUntil("the delivery drafts", () -> dataRows(drafts) == 2);
        // The row text is built from insert_time with TimeTools.parseTimeYmd, so the expected text
        // uses the same helper.
        assertTrue(texts(row(drafts, "一号楼项目")).contains("创建时间: " + TimeTools.parseTimeYmd("1717200000")));
        // each status page asks on its own thread: wait until all five have been logged
        waitUntil("the five status lists asked for", () -> ApiServer.requests("getMatManDistributionList").size() >= 5);
        // Collects the status of each logged list request; all five values 1 to 5 must appear, in
        // any order.
        List<String> statuses = new ArrayList<String>();
        for (String line : ApiServer.requests("getMatManDistributionList")) {
            statuses.add(new JSONObject(line).getJSONObject("query").getString("status"));
        }
        for (String status : new String[]{"1", "2", "3", "4", "5"}) {
            assertTrue("no list of status " + status, statuses.contains(status));
        }
        clickRow(drafts, "二号楼项目");
        Intent toDraft = shadowOf(main).getNextStartedActivity();
        assertEquals(MaterialOrderDetailsActivity.class.getName(), toDraft.getComponent().getClassName());
        assertEquals("72", toDraft.getStringExtra("distribution_id"));
        // The first page lists drafts, so the row's intent carries status "1" with the
        // distribution id.
        assertEquals("1", toDraft.getStringExtra("status"));

        // a new delivery
        main.findViewById(R.id.iv_base_right1).performClick();
        Intent toAdd = shadowOf(main).getNextStartedActivity();
        assertEquals(MaterialAddGongyingshanActivity.class.getName(), toAdd.getComponent().getClassName());
        MaterialAddGongyingshanActivity add = Robolectric.buildActivity(MaterialAddGongyingshanActivity.class, toAdd).setup().get();
        add.findViewById(R.id.bt_save).performClick();
        // Validation starts with the receiving project, before any material row is looked at.
        assertEquals("接收的项目不能为空", ShadowToast.getTextOfLatestToast());
        // the receiving project
        add.findViewById(R.id.ll_project_group_name).performClick();
        Intent toProjects = shadowOf(add).getNextStartedActivity();
        assertEquals(MaterialSelectProjectActivity.class.getName(), toProjects.getComponent().getClassName());
        MaterialSelectProjectActivity projects = Robolectric.buildActivity(MaterialSelectProjectActivity.class, toProjects).setup().get();
        // The list inside PullToRefreshListView holds the rows, so it is the one searched and
        // clicked.
        final ListView projectList = ((PullToRefreshListView) projects.findViewById(R.id.ptr_lv)).getRefreshableView();
        waitUntil("the projects", () -> dataRows(projectList) == 2);
        clickRow(projectList, "一号楼项目");
        assertTrue(projects.isFinishing());
        shadowOf(add).receiveResult(toProjects, Activity.RESULT_OK, shadowOf(projects).getResultIntent());
        assertEquals("一号楼项目", text(add, R.id.tv_project_group_name));
        add.findViewById(R.id.bt_save).performClick();
        // With the project chosen, the next check is the material type of row 1, counted from one.
        assertEquals("第1个物料信息的物料类型不能为空", ShadowToast.getTextOfLatestToast());

        // the material: type, name and model from the catalogue, one level after the other
        ListView rows = (ListView) add.findViewById(R.id.lv);
        // Each catalogue level is a separate request, and its answer is replaced before each
        // click, so each dialog offers the level below the previous choice.
        ApiServer.put("getMatManMaterial", ok(materials("1", "钢材", null, "2", "水泥", null)));
        rowAt(rows, 0).findViewById(R.id.ll_wuliao_type0).performClick();
        pickFromDialog("钢材");
        ApiServer.put("getMatManMaterial", ok(materials("12", "螺纹钢", null, "13", "盘螺", null)));
        rowAt(rows, 0).findViewById(R.id.ll_wuliao_type1).performClick();
        pickFromDialog("螺纹钢");
        ApiServer.put("getMatManMaterial", ok(materials("31", "HRB400 Φ12", "吨", "32", "HRB400 Φ16", "吨")));
        rowAt(rows, 0).findViewById(R.id.ll_wuliao_type2).performClick();
        pickFromDialog("HRB400 Φ12");
        View item = rowAt(rows, 0);
        // The unit comes from the measuring value of the chosen model (吨); the two upper levels
        // have none.
        assertEquals("单位    吨", ((TextView) item.findViewById(R.id.tv_danwei)).getText().toString());
        List<String> levels = ApiServer.requests("getMatManMaterial");
        assertEquals(3, levels.size());
        // The three requests walk down the catalogue: parent_id 0 with type "1", then the chosen
        // type's id 1, then the chosen name's id 12.
        assertEquals("0", new JSONObject(levels.get(0)).getJSONObject("query").getString("parent_id"));
        assertEquals("1", new JSONObject(levels.get(0)).getJSONObject("query").getString("type"));
        assertEquals("1", new JSONObject(levels.get(1)).getJSONObject("query").getString("parent_id"));
        assertEquals("12", new JSONObject(levels.get(2)).getJSONObject("query").getString("parent_id"));
        ((EditText) item.findViewById(R.id.et_number)).setText("20");
        ((EditText) item.findViewById(R.id.et_remark)).setText("首批");
        ((EditText) item.findViewById(R.id.et_des)).setText("主体结构用");
        ((EditText) item.findViewById(R.id.et_link)).setText("http://127.0.0.1/spec/31");
        // an audio file on the row (本地音频) goes with the row's files
        ResolveInfo audioApp = new ResolveInfo();
        audioApp.activityInfo = new ActivityInfo();
        audioApp.activityInfo.packageName = "com.example.music";
        audioApp.activityInfo.name = "com.example.music.Pick";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT).setType("audio/*"), audioApp);
        // "+" in the attachment view opens a popup window whose 本地音频 entry starts the audio picker
        // for a result.
        clickText(item.findViewById(R.id.adv), "+");
        clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "本地音频");
        ShadowActivity.IntentForResult pickAudio = shadowOf(add).getNextStartedActivityForResult();
        // A three-byte file in the cache directory is returned as the picked file's Uri, as a
        // picker app would return it.
        File audio = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.mp3");
        FileOutputStream audioOut = new FileOutputStream(audio);
        audioOut.write(new byte[]{1, 2, 3});
        audioOut.close();
        shadowOf(add).receiveResult(pickAudio.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(audio)));

        add.findViewById(R.id.bt_save).performClick();
        waitUntil("the delivery saved", add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        JSONObject saved = single("addMatManDistribution");
        assertEquals("POST", saved.getString("method"));
        assertEquals(TOKEN, saved.getString("authorization"));
        JSONObject form = fields(saved);
        // The receiving project is the one picked in the list (501), and a new delivery is saved
        // with status "1".
        assertEquals("501", form.getString("received_project_group_id"));
        assertEquals("1", form.getString("status"));
        assertEquals(121.4737, Double.parseDouble(form.getString("loc_lon")), 1e-6);
        assertEquals(31.2304, Double.parseDouble(form.getString("loc_lat")), 1e-6);
        // order_list is a JSON array written as one string form field, so it is parsed again here.
        JSONObject line = new JSONArray(form.getString("order_list")).getJSONObject(0);
        assertEquals("31", line.getString("material_id"));
        assertEquals("20", line.getString("amount"));
        assertEquals("首批", line.getString("notes"));
        assertEquals("主体结构用", line.getString("content"));
        assertEquals("http://127.0.0.1/spec/31", line.getString("link"));
        // The row names its files by files0, and the uploaded file keeps its own name (note.mp3)
        // in the request's files.
        assertEquals("files0", line.getString("file_name"));
        assertEquals("note.mp3", saved.getJSONArray("files").getJSONObject(0).getString("name"));
    }

    /** Contractor receives a delivery, returns goods, and the supplier confirms the return. */
    @Test
    public void receiveAndReturn() throws Exception {
        // A contractor (unit type 2) who is also the storekeeper; the flag makes the return button
        // available on the delivery list.
        signInAsUnit("2", "301");
        sp.save("shigongfang_material_kuguanyuan", "1");
        System.setProperty(AMapLocationClient.POSITION_PROPERTY, "31.2304,121.4737");
        ApiServer.put("getMatManDistributionList", ok("{\"totalRecorder\":2,\"totalPage\":1,\"curPage\":1,\"distributionList\":["
                + "{\"distribution_id\":\"71\",\"project_group_name\":\"一号楼项目\",\"send_time\":\"1717200000\",\"insert_user_name\":\"周经理\"},"
                + "{\"distribution_id\":\"72\",\"project_group_name\":\"二号楼项目\",\"send_time\":\"1717300000\",\"insert_user_name\":\"吴经理\"}]}"));
        // Delivery 71 with status 2. order() makes each material_model_id "3" followed by the
        // order id, so the two lines get 39 and 310.
        ApiServer.put("getMatManDistributionDetails", ok("{\"details\":{\"distribution_id\":\"71\",\"status\":2,"
                + "\"insert_unit_name\":\"示例供应\",\"insert_user_type_name\":\"业务员\",\"insert_user_name\":\"周经理\","
                + "\"received_project_group_id\":\"501\",\"received_project_group_name\":\"一号楼项目\",\"order_list\":["
                + order("9", "钢筋", "HRB400 Φ12", "20", "首批") + "," + order("10", "水泥", "P.O 42.5", "40", "袋装") + "]}}"));
        ApiServer.put("receivedMatManDistribution", ok("\"ok\""));
        // Steel was delivered 20 and has 15 left, cement 40 of 40; the returnable amount is taken
        // from residue_count.
        ApiServer.put("getMatManReturnDistribution", ok("{\"details\":{\"orderList\":["
                + "{\"material_name\":\"钢筋\",\"material_model\":\"HRB400 Φ12\",\"measuring\":\"吨\",\"amount\":\"20\",\"residue_count\":\"15\",\"material_model_id\":\"31\"},"
                + "{\"material_name\":\"水泥\",\"material_model\":\"P.O 42.5\",\"measuring\":\"袋\",\"amount\":\"40\",\"residue_count\":\"40\",\"material_model_id\":\"32\"}]}}"));
        ApiServer.put("addMatManReturn", ok("\"ok\""));
        ApiServer.put("getMatManReturnDetails", ok("{\"details\":{\"return_id\":\"81\",\"distribution_id\":\"72\",\"return_status\":1,"
                + "\"return_reason\":\"规格不符\",\"return_unit_name\":\"示例施工\",\"return_type_name\":\"库管员\",\"return_user_name\":\"孙工\","
                + "\"order_list\":[" + order("9", "钢筋", "HRB400 Φ12", "15", "首批") + "]}}"));
        ApiServer.put("receivedMatManReturn", ok("\"ok\""));

        // 配送单: deliveries sent to this project
        MaterialShigongfangOrderMainActivity orders = Robolectric.buildActivity(MaterialShigongfangOrderMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MaterialShigongfangOrderMainActivity.class)).setup().get();
        // The delivery list is page 0 of the pager, made lazily, hence the wait for its view.
        final ListView sent = (ListView) waitForView(() -> pagerItem(orders.findViewById(R.id.vp), 0), R.id.xlv_base);
        waitUntil("the deliveries", () -> dataRows(sent) == 2);
        assertTrue(texts(row(sent, "一号楼项目")).contains("发送时间: " + TimeTools.parseTimeYmd("1717200000")));
        // The first list request is enough to show that lists are asked for per project group.
        JSONObject listQuery = new JSONObject(ApiServer.requests("getMatManDistributionList").get(0)).getJSONObject("query");
        assertEquals(GROUP, listQuery.getString("project_group_id"));

        // receive delivery 71
        clickRow(sent, "一号楼项目");
        Intent toOrder = shadowOf(orders).getNextStartedActivity();
        assertEquals(MaterialOrderDetailsActivity.class.getName(), toOrder.getComponent().getClassName());
        MaterialOrderDetailsActivity order = Robolectric.buildActivity(MaterialOrderDetailsActivity.class, toOrder).setup().get();
        // The operator line joins the sender's unit, role and name with dashes.
        waitUntil("the delivery", () -> "示例供应-业务员-周经理".equals(text(order, R.id.tv_operater)));
        assertEquals("71", single("getMatManDistributionDetails").getJSONObject("query").getString("distribution_id"));
        assertEquals("供货商", text(order, R.id.tv_operater_tag));
        ListView goods = (ListView) order.findViewById(R.id.lv);
        assertEquals(2, goods.getAdapter().getCount());
        // Goods rows read as index, model and then the name in brackets.
        assertNotNull(row(goods, "1.HRB400 Φ12[钢筋]"));
        // For a delivery in status 2 the button offers 确认接收.
        assertEquals("确认接收", text(order, R.id.bt));
        order.findViewById(R.id.bt).performClick();
        waitUntil("the delivery received", order::isFinishing);
        assertEquals("确定接收成功", ShadowToast.getTextOfLatestToast());
        JSONObject received = new JSONObject(single("receivedMatManDistribution").getString("body"));
        assertEquals("71", received.getString("distribution_id"));
        // Receiving sends is_received "1" for the distribution.
        assertEquals("1", received.getString("is_received"));

        // return goods of delivery 72 (the storekeeper's + button)
        orders.findViewById(R.id.iv_base_right1).performClick();
        Intent toReturn = shadowOf(orders).getNextStartedActivity();
        assertEquals(MaterialShigongfangStartSalesReturnActivity.class.getName(), toReturn.getComponent().getClassName());
        MaterialShigongfangStartSalesReturnActivity back = Robolectric.buildActivity(MaterialShigongfangStartSalesReturnActivity.class, toReturn).setup().get();
        back.findViewById(R.id.bt).performClick();
        // The return form checks the linked delivery before anything else.
        assertEquals("请先关联配送单", ShadowToast.getTextOfLatestToast());
        back.findViewById(R.id.ll_guanlian_order_name).performClick();
        Intent toPick = shadowOf(back).getNextStartedActivity();
        assertEquals(MaterialShigongfangStartSalesReturnSelectOderListActivity.class.getName(), toPick.getComponent().getClassName());
        MaterialShigongfangStartSalesReturnSelectOderListActivity pick =
                Robolectric.buildActivity(MaterialShigongfangStartSalesReturnSelectOderListActivity.class, toPick).setup().get();
        final ListView delivered = ((PullToRefreshListView) pick.findViewById(R.id.ptr_lv)).getRefreshableView();
        waitUntil("the delivered orders", () -> dataRows(delivered) == 2);
        List<String> lists = ApiServer.requests("getMatManDistributionList");
        // The picker asks for deliveries with status "3", and the newest list request is that one.
        assertEquals("3", new JSONObject(lists.get(lists.size() - 1)).getJSONObject("query").getString("status"));
        clickRow(delivered, "二号楼项目");
        pick.findViewById(R.id.tv_base_right1).performClick();
        assertTrue(pick.isFinishing());
        // The chosen delivery is handed back in the result intent as distribution_id.
        assertEquals("72", shadowOf(pick).getResultIntent().getStringExtra("distribution_id"));
        shadowOf(back).receiveResult(toPick, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        final ListView returnable = (ListView) back.findViewById(R.id.lv);
        // Linking the delivery makes the form ask for its returnable goods and fill the list from
        // the answer.
        waitUntil("the returnable goods", () -> returnable.getAdapter() != null && returnable.getAdapter().getCount() == 2);
        assertEquals("72", single("getMatManReturnDistribution").getJSONObject("query").getString("distribution_id"));
        back.findViewById(R.id.bt).performClick();
        // With a delivery linked, the next check is that at least one material is chosen.
        assertEquals("请先选择物料", ShadowToast.getTextOfLatestToast());
        clickRow(returnable, "钢筋");
        // at most what is left of it goes back
        assertEquals("15", ((TextView) row(returnable, "钢筋").findViewById(R.id.tv_number)).getText().toString());
        back.findViewById(R.id.bt).performClick();
        // The reason is checked last, after the material.
        assertEquals("退货原因不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) back.findViewById(R.id.et_reason)).setText("规格不符");
        back.findViewById(R.id.bt).performClick();
        waitUntil("the return sent", back::isFinishing);
        assertEquals("发起退货成功", ShadowToast.getTextOfLatestToast());
        JSONObject ret = new JSONObject(single("addMatManReturn").getString("body"));
        assertEquals(GROUP, ret.getString("project_group_id"));
        assertEquals("72", ret.getString("distribution_id"));
        assertEquals("规格不符", ret.getString("return_reason"));
        // order_list is again one JSON string inside the body; it holds one line for material 31
        // with amount 15.
        JSONArray returned = new JSONArray(ret.getString("order_list"));
        assertEquals(1, returned.length());
        assertEquals("31", returned.getJSONObject(0).getString("material_id"));
        assertEquals("15", returned.getJSONObject(0).getString("return_amount"));

        // the supplier confirms the return (退货中)
        signInAsUnit("18", "401");
        // Status "4" together with a return_id opens the details screen on the return rather than
        // on a delivery.
        Intent toReturnOrder = new Intent(RuntimeEnvironment.getApplication(), MaterialOrderDetailsActivity.class)
                .putExtra("status", "4").putExtra("return_id", "81");
        MaterialOrderDetailsActivity returnOrder = Robolectric.buildActivity(MaterialOrderDetailsActivity.class, toReturnOrder).setup().get();
        waitUntil("the return", () -> "规格不符".equals(text(returnOrder, R.id.tv_tuihuo_reason)));
        assertEquals("81", single("getMatManReturnDetails").getJSONObject("query").getString("return_id"));
        assertEquals("示例施工-库管员-孙工", text(returnOrder, R.id.tv_operater));
        // On a return, the goods list is headed 退货清单 and the button reads 确定.
        assertEquals("退货清单", text(returnOrder, R.id.tv_wuliaoqingdan_tag));
        assertEquals("确定", text(returnOrder, R.id.bt));
        returnOrder.findViewById(R.id.bt).performClick();
        waitUntil("the return confirmed", returnOrder::isFinishing);
        assertEquals("确定退货成功", ShadowToast.getTextOfLatestToast());
        JSONObject confirmed = new JSONObject(single("receivedMatManReturn").getString("body"));
        assertEquals("81", confirmed.getString("return_id"));
        // The confirmation carries the position from the system property, latitude 31.2304.
        assertEquals(31.2304, Double.parseDouble(confirmed.getString("loc_lat")), 1e-6);
    }

    /** Contractor materials menu and warehouse: stock by purpose, a material's sources, holders and records. */
    @Test
    public void warehouse() throws Exception {
        signInAsUnit("2", "301");
        // Authority "1" marks the contractor as storekeeper; the menu stores that as the
        // shigongfang_material_kuguanyuan preference.
        ApiServer.put("getMatManAuthority", ok("{\"authority\":\"1\"}"));
        ApiServer.put("getMatManPurpose", ok("{\"purposeList\":[{\"purpose_id\":\"1\",\"purpose_name\":\"主体结构\"},"
                + "{\"purpose_id\":\"2\",\"purpose_name\":\"装饰装修\"}]}"));
        ApiServer.put("getMatManWarehouseMaterial", ok("{\"totalPage\":1,\"curPage\":1,\"materialList\":["
                + "{\"material_model_id\":\"31\",\"material_name\":\"钢筋\",\"material_model\":\"HRB400 Φ12\",\"residue_count\":\"15\"},"
                + "{\"material_model_id\":\"32\",\"material_name\":\"水泥\",\"material_model\":\"P.O 42.5\",\"residue_count\":\"40\"}]}"));
        ApiServer.put("getMatManWarehouseMaterialDetails", ok("{\"details\":{\"material_model_id\":\"31\",\"material_type\":\"钢材\","
                + "\"material_name\":\"钢筋\",\"material_model\":\"HRB400 Φ12\",\"residue_count\":\"15\",\"total_count\":20,\"sourceList\":["
                + "{\"insert_unit_name\":\"示例供应\",\"notes\":\"首批\",\"distribution_id\":\"71\"},"
                + "{\"insert_unit_name\":\"另一供应\",\"notes\":\"补货\",\"distribution_id\":\"73\"}]}}"));
        ApiServer.put("getMatManMaterialDistribution", ok("{\"material_details\":{\"material_name\":\"钢筋\",\"material_model\":\"HRB400 Φ12\","
                + "\"total_count\":\"20\",\"distribution_list\":["
                + "{\"user_id\":\"1002\",\"user_name\":\"李工\",\"total_count\":\"10\",\"residue_count\":\"4\",\"project_group_id\":\"501\",\"material_id\":\"31\"},"
                + "{\"user_id\":\"1003\",\"user_name\":\"王工\",\"total_count\":\"5\",\"residue_count\":\"5\",\"project_group_id\":\"501\",\"material_id\":\"31\"}]}}"));
        ApiServer.put("getMatManRecordByUser", ok("{\"record_list\":["
                + "{\"option_type\":1,\"amount\":\"10\",\"measuring\":\"吨\",\"receive_time\":\"1717200000\"},"
                + "{\"option_type\":2,\"amount\":\"3\",\"measuring\":\"吨\",\"receive_user_id\":\"1003\",\"receive_user_name\":\"王工\"}]}"));
        ApiServer.put("getMatManWarehouseVariationList", ok("{\"totalPage\":1,\"curPage\":1,\"variationList\":["
                + "{\"unit_name\":\"示例供应\",\"received_time\":\"1717200000\",\"distribution_id\":\"71\"},"
                + "{\"unit_name\":\"另一供应\",\"received_time\":\"1717300000\",\"distribution_id\":\"73\"}]}"));

        // a contractor's 施工材料 entry opens the contractor menu
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // For unit type 2 the material entry opens the contractor menu instead of the supplier
        // screen.
        Util.startToMaterialActivity(host);
        Intent toMenu = shadowOf(host).getNextStartedActivity();
        assertEquals(MaterialShigongfangManageActivity.class.getName(), toMenu.getComponent().getClassName());
        MaterialShigongfangManageActivity menu = Robolectric.buildActivity(MaterialShigongfangManageActivity.class, toMenu).setup().get();
        final GridView tiles = (GridView) menu.findViewById(R.id.lgv_base_lgv);
        // The menu shows six tiles once the authority answer is in.
        waitUntil("the menu", () -> tiles.getAdapter() != null && tiles.getAdapter().getCount() == 6);
        assertEquals(GROUP, single("getMatManAuthority").getJSONObject("query").getString("project_group_id"));
        // the storekeeper flag is kept for the other material screens
        assertEquals("1", sp.getString("shigongfang_material_kuguanyuan", null));
        clickRow(tiles, "物料使用统计查询");
        // This tile is not open yet and only shows a toast, starting nothing.
        assertEquals("暂未开通", ShadowToast.getTextOfLatestToast());
        // 扫一扫: the scanner's text is shown
        clickRow(tiles, "扫一扫");
        Intent toScan = shadowOf(menu).getNextStartedActivity();
        assertEquals(MaterialShigongfangCaptureActivity.class.getName(), toScan.getComponent().getClassName());
        MaterialShigongfangCaptureActivity scan = Robolectric.buildActivity(MaterialShigongfangCaptureActivity.class, toScan).setup().get();
        // The scan screen starts the scanner as soon as it is created, so its intent is already
        // recorded when the test looks for it.
        Intent toScanner = shadowOf(scan).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), toScanner.getComponent().getClassName());
        // The scanner's text comes back in CaptureActivity.EXTRA_RESULT; text that is not a link
        // is shown unchanged in the result view.
        shadowOf(scan).receiveResult(toScanner, Activity.RESULT_OK, new Intent().putExtra(CaptureActivity.EXTRA_RESULT, "distribution 71"));
        assertEquals("distribution 71", text(scan, R.id.sched_tv_scan_result));
        clickRow(tiles, "物料申请");
        assertEquals(MaterialAdministratorApplyActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        clickRow(tiles, "库房管理");
        Intent toStore = shadowOf(menu).getNextStartedActivity();
        assertEquals(MaterialShigongfangKufangManageActivity.class.getName(), toStore.getComponent().getClassName());

        // the warehouse: purposes on the left, stock of the chosen one on the right
        MaterialShigongfangKufangManageActivity store = Robolectric.buildActivity(MaterialShigongfangKufangManageActivity.class, toStore).setup().get();
        final ListView purposes = (ListView) store.findViewById(R.id.lv_left);
        final ListView stock = ((PullToRefreshListView) store.findViewById(R.id.ptr_lv)).getRefreshableView();
        // The stock of the first purpose loads without a click, so the left list need not be
        // touched first.
        waitUntil("the stock", () -> dataRows(stock) == 2);
        assertEquals(2, purposes.getAdapter().getCount());
        assertNotNull(row(purposes, "装饰装修"));
        // A stock row reads name(model) and includes the residue count 15.
        assertTrue(texts(row(stock, "钢筋(HRB400 Φ12)")).contains("15"));
        assertEquals("退货", text(store, R.id.tv_base_right1));
        JSONObject stockQuery = single("getMatManWarehouseMaterial").getJSONObject("query");
        // The first stock query names purpose "1", the first purpose in the answer.
        assertEquals("1", stockQuery.getString("purpose_id"));
        assertEquals(GROUP, stockQuery.getString("project_group_id"));
        // The adapter is noted so the wait below only passes once a new list for purpose 2 has
        // replaced it.
        final Object firstStock = stock.getAdapter();
        clickRow(purposes, "装饰装修");
        waitUntil("the other purpose's stock", () -> stock.getAdapter() != firstStock && dataRows(stock) == 2);
        assertEquals("2", new JSONObject(ApiServer.requests("getMatManWarehouseMaterial").get(1)).getJSONObject("query").getString("purpose_id"));

        // one material: where it came from
        clickRow(stock, "钢筋(HRB400 Φ12)");
        Intent toMaterial = shadowOf(store).getNextStartedActivity();
        assertEquals(KucunMaterialDetailsActivity.class.getName(), toMaterial.getComponent().getClassName());
        assertEquals("31", toMaterial.getStringExtra("material_model_id"));
        KucunMaterialDetailsActivity material = Robolectric.buildActivity(KucunMaterialDetailsActivity.class, toMaterial).setup().get();
        // Detail texts carry fixed prefixes (物料名称: and 剩余数量:) before the values from the answer.
        waitUntil("the material", () -> "物料名称: 钢筋".equals(text(material, R.id.tv_name)));
        assertEquals("剩余数量: 15", text(material, R.id.tv_number));
        ListView sources = (ListView) material.findViewById(R.id.lv);
        assertEquals(2, sources.getAdapter().getCount());
        assertNotNull(row(sources, "另一供应"));
        assertEquals("31", single("getMatManWarehouseMaterialDetails").getJSONObject("query").getString("material_model_id"));

        // who holds it, and one holder's records
        material.findViewById(R.id.bt).performClick();
        Intent toHolders = shadowOf(material).getNextStartedActivity();
        assertEquals(MaterialDistributionActivity.class.getName(), toHolders.getComponent().getClassName());
        MaterialDistributionActivity holders = Robolectric.buildActivity(MaterialDistributionActivity.class, toHolders).setup().get();
        Fragment held = pagerItem(holders.findViewById(R.id.vp), 0);
        // The first page's fragment is already known, so the supplier lambda just returns it until
        // its view with the list exists.
        final ListView holderList = (ListView) waitForView(() -> held, R.id.lv);
        waitUntil("the holders", () -> holderList.getAdapter() != null && holderList.getAdapter().getCount() == 2);
        // The page header shows the total from the answer (20), prefixed with 总量:.
        assertEquals("总量: 20", ((TextView) held.getView().findViewById(R.id.tv_number)).getText().toString());
        assertTrue(texts(row(holderList, "李工")).contains("4"));
        // both pages load at once, in either order: one request per type
        waitUntil("both pages' holders", () -> ApiServer.requests("getMatManMaterialDistribution").size() == 2);
        // A TreeSet keeps the types sorted, so the string form is "[1, 2]" whichever page asked
        // first.
        java.util.Set<String> holdTypes = new java.util.TreeSet<>();
        for (String line : ApiServer.requests("getMatManMaterialDistribution")) {
            JSONObject holdQuery = new JSONObject(line).getJSONObject("query");
            assertEquals("31", holdQuery.getString("material_id"));
            holdTypes.add(holdQuery.getString("type"));
        }
        assertEquals("[1, 2]", holdTypes.toString());
        clickRow(holderList, "李工");
        Intent toRecords = shadowOf(holders).getNextStartedActivity();
        assertEquals(MaterialDistributionRecordListActivity.class.getName(), toRecords.getComponent().getClassName());
        MaterialDistributionRecordListActivity records = Robolectric.buildActivity(MaterialDistributionRecordListActivity.class, toRecords).setup().get();
        final ListView recordList = ((PullToRefreshListView) records.findViewById(R.id.ptr_lv)).getRefreshableView();
        waitUntil("the records", () -> dataRows(recordList) == 2);
        // Record rows are built from option_type: 1 reads as taken from the administrator with the
        // amount in brackets, 2 as a transfer to the receiver.
        assertNotNull(row(recordList, "从管理员处领取 [10] 吨"));
        assertNotNull(row(recordList, "转移给王工[3] 吨"));
        JSONObject recordQuery = single("getMatManRecordByUser").getJSONObject("query");
        // The records are asked for per holder and material: 李工 is 1002 and the material is 31.
        assertEquals("1002", recordQuery.getString("user_id"));
        assertEquals("31", recordQuery.getString("material_id"));

        // 入库记录: what came into the warehouse
        store.findViewById(R.id.bt).performClick();
        Intent toIn = shadowOf(store).getNextStartedActivity();
        assertEquals(RukuRecordActivity.class.getName(), toIn.getComponent().getClassName());
        RukuRecordActivity in = Robolectric.buildActivity(RukuRecordActivity.class, toIn).setup().get();
        final ListView inList = ((PullToRefreshListView) waitForView(() -> pagerItem(in.findViewById(R.id.vp), 0), R.id.ptr_lv)).getRefreshableView();
        waitUntil("the warehouse entries", () -> dataRows(inList) == 2);
        assertTrue(texts(row(inList, "示例供应")).contains("入库时间: " + TimeTools.parseTimeYmd("1717200000")));
        // The entry list is asked for in more than one type; at least one request must have type
        // "2".
        boolean sawIn = false;
        for (String line : ApiServer.requests("getMatManWarehouseVariationList")) {
            sawIn |= "2".equals(new JSONObject(line).getJSONObject("query").getString("type"));
        }
        assertTrue(sawIn);
        clickRow(inList, "另一供应");
        Intent toEntry = shadowOf(in).getNextStartedActivity();
        assertEquals(MaterialOrderDetailsActivity.class.getName(), toEntry.getComponent().getClassName());
        // An entry opens the delivery details with status "3" and the entry's distribution id
        // (73).
        assertEquals("73", toEntry.getStringExtra("distribution_id"));
        assertEquals("3", toEntry.getStringExtra("status"));
    }

    /**
     * Material requisition: a subcontractor applies, the person in charge passes it on, the
     * approver changes the receiver, the storekeeper hands the goods over.
     */
    @Test
    public void requisition() throws Exception {
        // A subcontractor (unit type 3, unit 601) who is not the storekeeper.
        signInAsUnit("3", "601");
        sp.save("shigongfang_material_kuguanyuan", "0");
        ApiServer.put("getMatManApplyList", ok("{\"totalPage\":1,\"curPage\":1,\"applyList\":["
                + "{\"apply_id\":\"61\",\"status\":2,\"apply_user_name\":\"孙工\",\"apply_time\":\"1717200000\"},"
                + "{\"apply_id\":\"62\",\"status\":2,\"apply_user_name\":\"钱工\",\"apply_time\":\"1717300000\"}]}"));
        // The second unit has no users, so the person-in-charge list is expected to leave it out.
        ApiServer.put("getUsersOfProjectGroupByUnitV2", ok("{\"units\":[{\"unit_id\":\"301\",\"name\":\"示例施工\",\"type\":\"2\",\"users\":["
                + "{\"user_id\":\"1003\",\"name\":\"王工\",\"title\":\"施工员\"},{\"user_id\":\"1004\",\"name\":\"冯工\",\"title\":\"材料员\"}]},"
                + "{\"unit_id\":\"302\",\"name\":\"空单位\",\"type\":\"2\",\"users\":[]}]}"));
        ApiServer.put("addMatManApply", ok("\"ok\""));
        ApiServer.put("updateMatManApplyStatus", ok("\"ok\""));
        ApiServer.put("updateMatManApplyReceiver", ok("\"ok\""));

        // the applicant's lists: 申请 / 编辑中 first
        MaterialApplyAndReceiveActivity apply = Robolectric.buildActivity(MaterialApplyAndReceiveActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MaterialApplyAndReceiveActivity.class)).setup().get();
        // The application side is page 0 of the outer pager, and its own pager holds the status
        // lists; page 0 there is the 编辑中 list.
        Fragment applications = pagerItem(apply.findViewById(R.id.vp), 0);
        final ListView editing = ((PullToRefreshListView) waitForView(() -> pagerItem(applications.getView().findViewById(R.id.vp), 0),
                R.id.ptr_lv)).getRefreshableView();
        waitUntil("the applications", () -> dataRows(editing) == 2);
        assertTrue(texts(row(editing, "申请人: 孙工")).contains("申请时间: " + TimeTools.parseTimeYmd("1717200000")));
        // Among the list requests, one must be for status "1", type "1" and the user's group.
        boolean sawEditing = false;
        for (String line : ApiServer.requests("getMatManApplyList")) {
            JSONObject q = new JSONObject(line).getJSONObject("query");
            sawEditing |= "1".equals(q.getString("status")) && "1".equals(q.getString("type")) && GROUP.equals(q.getString("project_group_id"));
        }
        assertTrue(sawEditing);

        // a new application, handed to a person in charge (生成)
        apply.findViewById(R.id.iv_add).performClick();
        Intent toNew = shadowOf(apply).getNextStartedActivity();
        assertEquals(MaterialStartApplyActivity.class.getName(), toNew.getComponent().getClassName());
        MaterialStartApplyActivity form = Robolectric.buildActivity(MaterialStartApplyActivity.class, toNew).setup().get();
        // Here the save button reads 生成, which hands the application to a person in charge.
        assertEquals("生成", text(form, R.id.bt_shengcheng));
        form.findViewById(R.id.bt_shengcheng).performClick();
        // The same row validation as the delivery form: row 1 needs a material type first.
        assertEquals("第1个物料信息的物料类型不能为空", ShadowToast.getTextOfLatestToast());
        ListView rows = (ListView) form.findViewById(R.id.lv);
        ApiServer.put("getMatManApplyMaterial", ok(materials("1", "钢材", null, "2", "水泥", null)));
        rowAt(rows, 0).findViewById(R.id.ll_wuliao_type0).performClick();
        pickFromDialog("钢材");
        ApiServer.put("getMatManApplyMaterial", ok(materials("12", "螺纹钢", null, "13", "盘螺", null)));
        rowAt(rows, 0).findViewById(R.id.ll_wuliao_type1).performClick();
        pickFromDialog("螺纹钢");
        ApiServer.put("getMatManApplyMaterial", ok(materials("31", "HRB400 Φ12", "吨", "32", "HRB400 Φ16", "吨")));
        rowAt(rows, 0).findViewById(R.id.ll_wuliao_type2).performClick();
        pickFromDialog("HRB400 Φ12");
        List<String> levels = ApiServer.requests("getMatManApplyMaterial");
        assertEquals(3, levels.size());
        // The catalogue for applications is asked for per project group and walks down by
        // parent_id as in the delivery form.
        assertEquals(GROUP, new JSONObject(levels.get(0)).getJSONObject("query").getString("project_group_id"));
        assertEquals("12", new JSONObject(levels.get(2)).getJSONObject("query").getString("parent_id"));
        ((EditText) rowAt(rows, 0).findViewById(R.id.et_number)).setText("5");
        form.findViewById(R.id.bt_shengcheng).performClick();
        // Once the row is complete, 生成 opens the person-in-charge picker instead of sending at
        // once.
        Intent toCharge = shadowOf(form).getNextStartedActivity();
        assertEquals(SelectFuzerenActivity.class.getName(), toCharge.getComponent().getClassName());
        SelectFuzerenActivity charge = Robolectric.buildActivity(SelectFuzerenActivity.class, toCharge).setup().get();
        final ExpandableListView people = (ExpandableListView) charge.findViewById(R.id.elv_base_expandable_listview);
        waitUntil("the people in charge", () -> people.getExpandableListAdapter() != null);
        assertEquals("units without people are left out", 1, people.getExpandableListAdapter().getGroupCount());
        charge.findViewById(R.id.bt_confirm).performClick();
        // Confirming with nobody chosen shows a toast and keeps the picker open.
        assertEquals("当前没有选中任何人员", ShadowToast.getTextOfLatestToast());
        // Child 0 of group 0 is 王工 (1003); clicking the row view selects him.
        people.getExpandableListAdapter().getChildView(0, 0, true, null, people).performClick();
        charge.findViewById(R.id.bt_confirm).performClick();
        assertTrue(charge.isFinishing());
        // The application is sent only after the picker's result is handed back.
        shadowOf(form).receiveResult(toCharge, Activity.RESULT_OK, shadowOf(charge).getResultIntent());
        waitUntil("the application sent", form::isFinishing);
        assertEquals("处理成功", ShadowToast.getTextOfLatestToast());
        JSONObject sent = new JSONObject(single("addMatManApply").getString("body"));
        // A generated application goes out with status "2" and the chosen person in charge.
        assertEquals("2", sent.getString("status"));
        assertEquals("1003", sent.getString("charge_user_id"));
        assertEquals(GROUP, sent.getString("project_group_id"));
        // order_list is one JSON string inside the body, with material 31 and amount 5.
        JSONObject wanted = new JSONArray(sent.getString("order_list")).getJSONObject(0);
        assertEquals("31", wanted.getString("material_id"));
        assertEquals("5", wanted.getString("amount"));

        // the person in charge (王工) opens it from 未处理 and passes it to an approver
        sp.save("user_id", "1003");
        // Details with 王工 as person in charge, no approver or receiver yet, and status 2.
        ApiServer.put("getMatManApplyDetails", ok("{\"applyDetails\":" + applyDetails("1003", "0", "0", 2) + "}"));
        // Page 1 of the inner pager is the 未处理 list.
        final ListView pending = ((PullToRefreshListView) waitForView(() -> pagerItem(applications.getView().findViewById(R.id.vp), 1),
                R.id.ptr_lv)).getRefreshableView();
        waitUntil("the pending applications", () -> dataRows(pending) == 2);
        clickRow(pending, "申请人: 孙工");
        Intent toPending = shadowOf(apply).getNextStartedActivity();
        assertEquals(MaterialApplyDetaisActivity.class.getName(), toPending.getComponent().getClassName());
        // Opened from the pending list, the details screen gets pageType 1.
        assertEquals(1, toPending.getIntExtra("pageType", -1));
        MaterialApplyDetaisActivity handle = Robolectric.buildActivity(MaterialApplyDetaisActivity.class, toPending).setup().get();
        // Once loaded, the red button reads 提交 for the person in charge.
        waitUntil("the application", () -> "提交".equals(text(handle, R.id.bt_red)));
        assertEquals("61", single("getMatManApplyDetails").getJSONObject("query").getString("apply_id"));
        // The applicant line joins unit and role with a dash, then a space and the name.
        assertEquals("示例分包-班组长 孙工", text(handle, R.id.tv_apply_name));
        assertNotNull(row((ListView) handle.findViewById(R.id.lv), "1.螺纹钢 [HRB400 Φ12]"));
        handle.findViewById(R.id.bt_red).performClick();
        Intent toApprover = shadowOf(handle).getNextStartedActivity();
        assertEquals(SelectApproverActivity.class.getName(), toApprover.getComponent().getClassName());
        // The approver picker's answer is handed back directly: operaterId with isApprover true.
        shadowOf(handle).receiveResult(toApprover, Activity.RESULT_OK,
                new Intent().putExtra("operaterId", "1005").putExtra("isApprover", true));
        waitUntil("the application passed on", handle::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        JSONObject passed = new JSONObject(single("updateMatManApplyStatus").getString("body"));
        assertEquals("61", passed.getString("apply_id"));
        // Passing on sends is_adopt "1" and the approver, and no receiver.
        assertEquals("1", passed.getString("is_adopt"));
        assertEquals("1005", passed.getString("approve_user_id"));
        assertFalse(passed.has("receive_user_id"));

        // the approver (赵工) changes who collects it
        sp.save("user_id", "1005");
        ApiServer.put("getMatManApplyDetails", ok("{\"applyDetails\":" + applyDetails("1003", "1005", "1007", 4) + "}"));
        Intent toApproved = new Intent(RuntimeEnvironment.getApplication(), MaterialApplyDetaisActivity.class)
                .putExtra("apply_id", "61").putExtra("pageType", 3);
        MaterialApplyDetaisActivity approved = Robolectric.buildActivity(MaterialApplyDetaisActivity.class, toApproved).setup().get();
        // The receiver line shows 周工, whose name applyDetails fixes whatever id it is given.
        waitUntil("the approved application", () -> "示例施工-班组长 周工".equals(text(approved, R.id.tv_recieve_name)));
        assertEquals(View.VISIBLE, approved.findViewById(R.id.bt_recieve_change).getVisibility());
        approved.findViewById(R.id.bt_recieve_change).performClick();
        Intent toReceiver = shadowOf(approved).getNextStartedActivity();
        assertEquals(SelectLingliaorenActivity.class.getName(), toReceiver.getComponent().getClassName());
        // The receiver picker's answer is handed back with isApprover false, which makes the
        // screen change the receiver.
        shadowOf(approved).receiveResult(toReceiver, Activity.RESULT_OK,
                new Intent().putExtra("operaterId", "1008").putExtra("isApprover", false));
        waitUntil("the receiver changed", approved::isFinishing);
        assertEquals("修改领料人成功", ShadowToast.getTextOfLatestToast());
        JSONObject changed = new JSONObject(single("updateMatManApplyReceiver").getString("body"));
        assertEquals("61", changed.getString("apply_id"));
        assertEquals("1008", changed.getString("receive_user_id"));

        // the storekeeper's 物料申请 / 未派发: hand the goods over
        signInAsUnit("2", "301");
        sp.save("user_id", "1009");
        sp.save("shigongfang_material_kuguanyuan", "1");
        MaterialAdministratorApplyActivity store = Robolectric.buildActivity(MaterialAdministratorApplyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MaterialAdministratorApplyActivity.class)).setup().get();
        // The storekeeper's screen uses vp_base_vp as outer pager; page 0 of the inner pager is
        // 未派发.
        Fragment receipts = pagerItem(store.findViewById(R.id.vp_base_vp), 0);
        final ListView undelivered = ((PullToRefreshListView) waitForView(() -> pagerItem(receipts.getView().findViewById(R.id.vp), 0),
                R.id.ptr_lv)).getRefreshableView();
        waitUntil("the undelivered applications", () -> dataRows(undelivered) == 2);
        clickRow(undelivered, "申请人: 孙工");
        Intent toHandOver = shadowOf(store).getNextStartedActivity();
        // From the storekeeper's list the details screen gets pageType 4.
        assertEquals(4, toHandOver.getIntExtra("pageType", -1));
        MaterialApplyDetaisActivity handOver = Robolectric.buildActivity(MaterialApplyDetaisActivity.class, toHandOver).setup().get();
        waitUntil("the hand-over", () -> "交接完成".equals(text(handOver, R.id.bt_red)));
        handOver.findViewById(R.id.bt_red).performClick();
        waitUntil("the goods handed over", handOver::isFinishing);
        List<String> statusChanges = ApiServer.requests("updateMatManApplyStatus");
        // The hand-over is the second status change; its body carries only apply_id, one key in
        // all.
        assertEquals(2, statusChanges.size());
        JSONObject done = new JSONObject(new JSONObject(statusChanges.get(1)).getString("body"));
        assertEquals("61", done.getString("apply_id"));
        assertEquals(1, done.length());
    }

    /** My materials: my stock, a material's record, a transfer to a colleague, receiving one. */
    @Test
    public void myMaterials() throws Exception {
        signInAsUnit("2", "301");
        // The user is 1003, the receiver named in the transfer record below.
        sp.save("user_id", "1003");
        ApiServer.put("getMatManMyhouseList", ok("{\"totalPage\":1,\"curPage\":1,\"myhouseList\":["
                + "{\"myhouse_material_id\":\"41\",\"material_name\":\"钢筋\",\"material_model\":\"HRB400 Φ12\",\"residue_count\":\"7\",\"measuring\":\"吨\"},"
                + "{\"myhouse_material_id\":\"42\",\"material_name\":\"水泥\",\"material_model\":\"P.O 42.5\",\"residue_count\":\"12\",\"measuring\":\"袋\"}]}"));
        // Two records: one taken from the administrator, one transfer of 3 from 李工 (1002) to 1003
        // with status 1, which the user can still receive.
        ApiServer.put("getMatManMyhouseMaterialDetails", ok("{\"materialDetails\":{\"myhouse_material_id\":\"41\",\"material_type\":\"钢材\","
                + "\"material_name\":\"钢筋\",\"material_model\":\"HRB400 Φ12\",\"material_model_id\":\"31\",\"material_id\":\"31\","
                + "\"residue_count\":\"7\",\"measuring\":\"吨\",\"record_list\":["
                + "{\"option_type\":1,\"amount\":\"10\",\"measuring\":\"吨\",\"receive_time\":\"1717200000\"},"
                + "{\"option_type\":2,\"status\":1,\"transfer_id\":\"91\",\"amount\":\"3\",\"measuring\":\"吨\",\"insert_user_name\":\"李工\","
                + "\"insert_user_id\":\"1002\",\"receive_user_id\":\"1003\",\"receive_user_name\":\"王工\",\"insert_time\":\"1717300000\"}]}}"));
        ApiServer.put("addMatManMyhouseTransfer", ok("{\"transfer_id\":\"95\"}"));
        ApiServer.put("getMatManMyhouseTransfer", ok("{\"transferDetails\":{\"transfer_id\":\"91\",\"option_type\":2,\"status\":1,"
                + "\"material_name\":\"钢筋\",\"material_model\":\"HRB400 Φ12\",\"amount\":\"3\",\"insert_user_id\":\"1002\",\"insert_user_name\":\"李工\","
                + "\"receive_user_id\":\"1003\",\"receive_user_name\":\"王工\",\"receive_unit_name\":\"示例施工\",\"receive_user_type\":\"施工员\"}}"));
        ApiServer.put("updateMatManMyhouseTransfer", ok("\"ok\""));

        // from the contractor menu: 我的物料
        ApiServer.put("getMatManAuthority", ok("{\"authority\":\"0\"}"));
        MaterialShigongfangManageActivity menu = Robolectric.buildActivity(MaterialShigongfangManageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MaterialShigongfangManageActivity.class)).setup().get();
        final GridView tiles = (GridView) menu.findViewById(R.id.lgv_base_lgv);
        waitUntil("the menu", () -> tiles.getAdapter() != null && tiles.getAdapter().getCount() == 6);
        clickRow(tiles, "我的物料");
        Intent toMine = shadowOf(menu).getNextStartedActivity();
        assertEquals(MyMaterialActivity.class.getName(), toMine.getComponent().getClassName());
        MyMaterialActivity mine = Robolectric.buildActivity(MyMaterialActivity.class, toMine).setup().get();
        final ListView stock = ((PullToRefreshListView) waitForView(() -> pagerItem(mine.findViewById(R.id.vp), 0), R.id.ptr_lv)).getRefreshableView();
        waitUntil("my materials", () -> dataRows(stock) == 2);
        // A stock row reads name[model], then the residue in brackets and the unit.
        assertNotNull(row(stock, "钢筋[HRB400 Φ12] [7] 吨"));
        // At least one list request must be for type "1" in the user's group.
        boolean sawType1 = false;
        for (String line : ApiServer.requests("getMatManMyhouseList")) {
            JSONObject q = new JSONObject(line).getJSONObject("query");
            sawType1 |= "1".equals(q.getString("type")) && GROUP.equals(q.getString("project_group_id"));
        }
        assertTrue(sawType1);

        // one material and its record
        clickRow(stock, "钢筋[HRB400 Φ12] [7] 吨");
        Intent toMaterial = shadowOf(mine).getNextStartedActivity();
        assertEquals(MyMaterialDetailsActivity.class.getName(), toMaterial.getComponent().getClassName());
        assertEquals("41", toMaterial.getStringExtra("myhouse_material_id"));
        MyMaterialDetailsActivity material = Robolectric.buildActivity(MyMaterialDetailsActivity.class, toMaterial).setup().get();
        waitUntil("the material", () -> "剩余数量: 7".equals(text(material, R.id.tv_number)));
        assertEquals("41", single("getMatManMyhouseMaterialDetails").getJSONObject("query").getString("myhouse_material_id"));
        final ListView record = (ListView) material.findViewById(R.id.lv);
        assertNotNull(row(record, "从管理员处领取 [10] 吨"));
        // Because the receiver is the signed-in user, the transfer record is phrased from the
        // receiving side: 李工 gave 3 tons.
        assertNotNull(row(record, "李工给了[3] 吨"));

        // transfer 3 of them to 赵工
        material.findViewById(R.id.bt_transfer).performClick();
        Intent toTransfer = shadowOf(material).getNextStartedActivity();
        assertEquals(MyMaterialTransferActivity.class.getName(), toTransfer.getComponent().getClassName());
        MyMaterialTransferActivity transfer = Robolectric.buildActivity(MyMaterialTransferActivity.class, toTransfer).setup().get();
        assertEquals("剩余数量: 7", text(transfer, R.id.tv_number));
        transfer.findViewById(R.id.tv_base_right1).performClick();
        // With nobody added, saving shows a toast and sends nothing.
        assertEquals("当前添加的人员不能为空", ShadowToast.getTextOfLatestToast());
        transfer.findViewById(R.id.bt_add).performClick();
        Intent toColleague = shadowOf(transfer).getNextStartedActivity();
        assertEquals(SelectTransferUserListActivity.class.getName(), toColleague.getComponent().getClassName());
        // The colleague picker's answer is handed back directly with the colleague's id, name,
        // unit and role.
        shadowOf(transfer).receiveResult(toColleague, Activity.RESULT_OK, new Intent().putExtra("user_id", "1005")
                .putExtra("user_name", "赵工").putExtra("user_unit_name", "示例施工").putExtra("user_type_name", "施工员"));
        ListView receivers = (ListView) transfer.findViewById(R.id.lv);
        assertEquals(1, receivers.getAdapter().getCount());
        ((EditText) rowAt(receivers, 0).findViewById(R.id.et)).setText("9");
        transfer.findViewById(R.id.tv_base_right1).performClick();
        // 9 is more than the 7 left, so the check on the total stops the send.
        assertEquals("总数量不能大于剩余数量", ShadowToast.getTextOfLatestToast());
        ((EditText) rowAt(receivers, 0).findViewById(R.id.et)).setText("3");
        transfer.findViewById(R.id.tv_base_right1).performClick();
        waitUntil("the transfer sent", transfer::isFinishing);
        assertEquals("转移成功", ShadowToast.getTextOfLatestToast());
        JSONObject moved = new JSONObject(single("addMatManMyhouseTransfer").getString("body"));
        assertEquals(GROUP, moved.getString("project_group_id"));
        // A transfer to colleagues is type "1" for material 31; receive_users is a JSON string
        // holding each receiver's id and amount.
        assertEquals("1", moved.getString("transfer_type"));
        assertEquals("31", moved.getString("material_id"));
        JSONObject to = new JSONArray(moved.getString("receive_users")).getJSONObject(0);
        assertEquals("1005", to.getString("user_id"));
        assertEquals("3", to.getString("amount"));

        // receive what 李工 handed over
        clickRow(record, "李工给了[3] 吨");
        Intent toReceive = shadowOf(material).getNextStartedActivity();
        assertEquals(MyMaterialOrderActivity.class.getName(), toReceive.getComponent().getClassName());
        // The record carries transfer_id 91 into the receive screen.
        assertEquals("91", toReceive.getStringExtra("transfer_id"));
        MyMaterialOrderActivity receive = Robolectric.buildActivity(MyMaterialOrderActivity.class, toReceive).setup().get();
        waitUntil("the transfer", () -> "1.钢筋 [HRB400 Φ12]".equals(text(receive, R.id.tv_name)));
        assertEquals("91", single("getMatManMyhouseTransfer").getJSONObject("query").getString("transfer_id"));
        // The user is the receiver, so the person line is labelled 接收人 and the receive button is
        // shown.
        assertEquals("接收人", text(receive, R.id.tv_user_tag));
        assertEquals(View.VISIBLE, receive.findViewById(R.id.bt).getVisibility());
        receive.findViewById(R.id.bt).performClick();
        waitUntil("the transfer received", receive::isFinishing);
        assertEquals("接收成功", ShadowToast.getTextOfLatestToast());
        assertEquals("91", new JSONObject(single("updateMatManMyhouseTransfer").getString("body")).getString("transfer_id"));
    }

    // ----------------------------------------------------------------------------------- data

    private static String node(String smId, String parent, String level, String number, String name, String percent, String tasks) {
        // Builds one plan node. The arguments fill sm_id, parent_seq, outline_level, number,
        // task_name, percentage_work_complete and task_number; every other field is the same for
        // all nodes, with user 1001 as owner. Values are pasted in unescaped, so they must not
        // contain quotes.
        return "{\"sm_id\":\"" + smId + "\",\"parent_seq\":\"" + parent + "\",\"outline_level\":\"" + level + "\","
                + "\"number\":\"" + number + "\",\"task_name\":\"" + name + "\",\"file_name\":\"一号楼总控计划\","
                + "\"percentage_work_complete\":\"" + percent + "\",\"ahead_or_lag\":\"2\",\"user_id\":\"1001\","
                + "\"start_date\":\"1717200000\",\"end_date\":\"1719792000\",\"actual_start\":\"1717200000\","
                + "\"task_number\":\"" + tasks + "\",\"no_completed\":\"0\",\"before_number\":\"\"}";
    }

    private static String materials(String id1, String name1, String unit1, String id2, String name2, String unit2) {
        // Two catalogue entries in a materialList; a null unit leaves out measuring, as the upper
        // catalogue levels do.
        return "{\"materialList\":[" + material(id1, name1, unit1) + "," + material(id2, name2, unit2) + "]}";
    }

    private static String material(String id, String name, String unit) {
        return "{\"material_id\":\"" + id + "\",\"material_name\":\"" + name + "\""
                + (unit == null ? "" : ",\"measuring\":\"" + unit + "\"") + "}";
    }

    private static String order(String orderId, String name, String model, String amount, String notes) {
        // material_model_id is "3" followed by the order id, so order "9" gets "39".
        return "{\"order_id\":\"" + orderId + "\",\"material_name\":\"" + name + "\",\"material_model\":\"" + model + "\","
                + "\"material_model_id\":\"3" + orderId + "\",\"amount\":\"" + amount + "\",\"notes\":\"" + notes + "\"}";
    }

    private static String applyDetails(String chargeUser, String approveUser, String receiveUser, int status) {
        // Application 61 from 孙工 of 示例分包. Only the ids of the person in charge, approver and
        // receiver and the status change; their names stay fixed, and status is written as a JSON
        // number.
        return "{\"apply_id\":\"61\",\"status\":" + status + ","
                + "\"apply_user_id\":\"1011\",\"apply_user_name\":\"孙工\",\"apply_user_type_name\":\"班组长\",\"apply_unit_name\":\"示例分包\","
                + "\"charge_user_id\":\"" + chargeUser + "\",\"charge_user_name\":\"王工\",\"charge_user_type_name\":\"施工员\",\"charge_unit_name\":\"示例施工\","
                + "\"approve_user_id\":\"" + approveUser + "\",\"approve_user_name\":\"赵工\",\"approve_user_type_name\":\"项目经理\",\"approve_unit_name\":\"示例施工\","
                + "\"receive_user_id\":\"" + receiveUser + "\",\"receive_user_name\":\"周工\",\"receive_user_type_name\":\"班组长\",\"receive_unit_name\":\"示例施工\","
                + "\"order_list\":[{\"material_name\":\"螺纹钢\",\"material_model\":\"HRB400 Φ12\",\"amount\":\"5\",\"order_id\":\"1\"}]}";
    }

    private static String member(String userId, String name, String authority) {
        // A member of unit 201 with the given id, name and authority string ("1" marks the
        // manager).
        return "{\"user_id\":\"" + userId + "\",\"user_name\":\"" + name + "\",\"authority\":\"" + authority + "\","
                + "\"unit_id\":\"201\",\"unit_name\":\"示例监理\",\"user_type_name\":\"监理\"}";
    }

    // -------------------------------------------------------------------------------- helpers

    /**
     * Runs the main looper (answers arrive from the HTTP threads) until condition holds, 15 s at most;
     * a condition that throws a RuntimeException (its page or list not made yet) does not hold yet.
     */
    private static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        // holds turns the Callable into the check that Screens.waitUntil repeats, so a throw from
        // an unbuilt page counts as not yet.
        Screens.waitUntil(what, () -> holds(condition));
    }

    /** The user of another unit (type unitType), as Login leaves it. */
    private void signInAsUnit(String unitType, String unitId) {
        // Only the unit type and id change; token, user and group stay as setUp left them.
        sp.save("unit_type", unitType);
        sp.save("unit_id", unitId);
    }

    /** Picks label in the list dialog (Util.createSelectDialog) once it shows. */
    private static void pickFromDialog(String label) throws Exception {
        // A one-element array lets the lambda hand the found list out, since locals used in a
        // lambda must be effectively final.
        final ListView[] list = new ListView[1];
        waitUntil("a list offering " + label, () -> {
            // Only the newest dialog is looked at, and only while it shows, so a dialog from an
            // earlier pick that is still the latest but closed is not used.
            Dialog d = ShadowDialog.getLatestDialog();
            if (d == null || !d.isShowing()) {
                return false;
            }
            list[0] = first(d.getWindow().getDecorView(), ListView.class);
            return list[0] != null && positionOf(list[0], label) >= 0;
        });
        // The click goes through clickRow, so the dialog's item listener gets the same position
        // and id a tap would give.
        clickRow(list[0], label);
    }

    /** Waits until the fragment has its view, then returns the view with id in it. */
    private static View waitForView(Callable<Fragment> fragment, int id) throws Exception {
        final View[] found = new View[1];
        waitUntil("a page view", () -> {
            View root = fragment.call().getView();
            // A page fragment may not have a view yet; a null root keeps the wait going instead of
            // failing.
            found[0] = root == null ? null : root.findViewById(id);
            return found[0] != null;
        });
        return found[0];
    }

    /** Data rows of a list (without its header and footer rows). */
    private static int dataRows(ListView list) {
        // getCount includes the header and footer rows that pull-to-refresh and XListView lists
        // add; those are taken off so only data rows count. Example: 1 header, 1 footer and 2
        // items give 4 - 1 - 1 = 2.
        return list.getAdapter() == null ? 0 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The position of the row of list that shows text, or -1. */
    private static int positionOf(AdapterView<?> list, String text) {
        // No adapter yet means the list has no rows to search.
        if (list.getAdapter() == null) {
            return -1;
        }
        // list.getAdapter() on a ListView with headers counts the headers too, so the position
        // found matches what performItemClick and getItemIdAtPosition expect. Rows off screen are
        // made through rowAt, so they are searched as well.
        for (int p = 0; p < list.getAdapter().getCount(); p++) {
            if (texts(rowAt(list, p)).contains(text)) {
                return p;
            }
        }
        return -1;
    }

    /**
     * The row at position: the one the list shows, or (when the list has not laid it out on the
     * small test screen) the row its adapter makes for that position, with the same listeners.
     */
    private static View rowAt(AdapterView<?> list, int position) {
        int first = list.getFirstVisiblePosition();
        // Children are indexed from the first visible position: with first 3 and 4 children,
        // position 5 is child 2, while position 7 is not shown.
        if (position >= first && position - first < list.getChildCount()) {
            return list.getChildAt(position - first);
        }
        // The adapter makes a fresh row with no convertView; it is not attached to the list, but
        // it has the listeners the adapter sets.
        return list.getAdapter().getView(position, null, list);
    }

    /** The row of list that shows text, or null. */
    private static View row(AdapterView<?> list, String text) {
        int p = positionOf(list, text);
        // Returns null when no row shows the text, which lets callers both wait for a row and
        // assert that one is absent.
        return p < 0 ? null : rowAt(list, p);
    }

    /** Taps the row showing text, as the list reports a tap. */
    private static void clickRow(AdapterView<?> list, String text) {
        int p = positionOf(list, text);
        assertTrue("no row " + text, p >= 0);
        // performItemClick calls the list's item-click listener with the row, position and id, and
        // idle then runs what that listener posted.
        list.performItemClick(rowAt(list, p), p, list.getItemIdAtPosition(p));
        idle();
    }

    /** Long-presses the row showing text, as the list reports a long press. */
    private static void longClickRow(AdapterView<?> list, String text) {
        int p = positionOf(list, text);
        assertTrue("no row " + text, p >= 0);
        // The long-click listener is called directly with the same arguments the list would pass,
        // so the row need not be on screen.
        list.getOnItemLongClickListener().onItemLongClick(list, rowAt(list, p), p, list.getItemIdAtPosition(p));
        idle();
    }

    /** Taps the view labelled label under root (the nearest clickable view around its text). */
    private static void clickLabel(View root, String label) {
        // The label is clicked through clickText, and idle then runs the work that the click
        // posted.
        clickText(root, label);
        idle();
    }

    /** Binds row position of a RecyclerView the way it shows it and taps the view id in it. */
    private static void tapRecyclerRow(RecyclerView list, int position, int id) {
        // boundRow gives the row as bound by the RecyclerView's adapter for that position; the tap
        // goes to the child view with the given id, where the row's listener sits.
        boundRow(list, position).findViewById(id).performClick();
        idle();
    }

    /** The newest shown window that holds a view with id, or null. */
    private static View popupWith(int id) {
        // Matches only windows that are shown and contain the id, so a popup that has closed is
        // not returned.
        return newestWindow(root -> root.isShown() && root.findViewById(id) != null);
    }

    /** Taps the item labelled label in the newest popup menu that shows it. */
    private static void clickLabelInPopup(String label) {
        // The newest shown window containing the label is the open menu; older windows with the
        // same text are skipped.
        View root = newestWindow(shown -> shown.isShown() && find(shown, label) != null);
        if (root == null) {
            fail("no menu item " + label);
        }
        clickLabel(root, label);
    }

    private static void clickAlert(int which) {
        // question() gives the showing AlertDialog, and a missing one fails here with a clear
        // message instead of a null pointer.
        AlertDialog d = question();
        assertNotNull("no question showing", d);
        // which is one of AlertDialog's BUTTON_ constants, such as BUTTON_POSITIVE.
        d.getButton(which).performClick();
        idle();
    }

    private static Object field(Object owner, String name) throws Exception {
        // Walks up from the object's own class because getDeclaredField only sees fields declared
        // in that exact class; a field declared in a superclass is found at its level.
        Class<?> c = owner.getClass();
        while (c != null) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            }
        }
        // Reached after Object's superclass (null) has been passed without a match.
        throw new NoSuchFieldException(name);
    }

    /** Opens plan 11 (public, not a standard, authority 1, task type 8) in its detail screen. */
    private static ScheduleTaskDetailActivity openPlan() {
        // pager_type 1 and the string extras describe a public, non-standard plan that the user
        // may edit; task_type is an int extra, as the home's plan intent carries it.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ScheduleTaskDetailActivity.class)
                .putExtra("file_id", "11").putExtra("pager_type", 1).putExtra("is_private", "0")
                .putExtra("is_standard", "0").putExtra("authority", "1").putExtra("task_type", 8);
        // Each call builds a new activity; the tree's first load starts during setup.
        return Robolectric.buildActivity(ScheduleTaskDetailActivity.class, open).setup().get();
    }

    /** A plan is shared from its more menu with the people of the plan group. */
    @Test
    public void planIsSharedFromItsMenu() throws Exception {
        // A one-node plan whose description includes notes and owner 1001, enough for the share
        // menu to have a loaded plan.
        ApiServer.put("getSmFile", ok("{\"fileDes\":{\"file_id\":\"11\",\"file_name\":\"一号楼总控计划\",\"type\":8,\"is_private\":0,"
                + "\"is_standard\":0,\"user_id\":\"1001\",\"notes\":\"主体施工\"},\"file\":[" + node("101", "0", "1", "1", "地基与基础", "40", "0") + "]}"));
        ApiServer.put("getSmGroupMemberList", ok("{\"units\":[{\"unit_id\":\"201\",\"unit_name\":\"示例监理\",\"type\":\"4\",\"users\":["
                + "{\"user_id\":\"1002\",\"user_name\":\"李工\",\"level\":\"3\"}]}]}"));
        ScheduleTaskDetailActivity plan = openPlan();
        final DragSortListView tree = (DragSortListView) plan.findViewById(R.id.lv_schedule_task_detail);
        waitUntil("the node tree", () -> tree.getAdapter() != null && row(tree, "地基与基础") != null);
        plan.findViewById(R.id.iv_more).performClick();
        // The menu label is written with four spaces between its two characters, and the label
        // search needs the exact text.
        clickLabelInPopup("分    享");
        Intent toShare = shadowOf(plan).getNextStartedActivity();
        assertEquals(ShareScheduleActivity.class.getName(), toShare.getComponent().getClassName());

        ShareScheduleActivity people = Robolectric.buildActivity(ShareScheduleActivity.class, toShare).setup().get();
        final ExpandableListView units = (ExpandableListView) people.findViewById(R.id.elv_base_expandable_listview);
        waitUntil("the plan group", () -> units.getExpandableListAdapter() != null);
        // The plan group is asked for with range "0" and the plan's type 8 as file_type.
        JSONObject asked = single("getSmGroupMemberList").getJSONObject("query");
        assertEquals("0", asked.getString("range"));
        assertEquals("8", asked.getString("file_type"));
        // Child 0 of group 0 is 李工 (1002); clicking the row view selects him for the share.
        units.getExpandableListAdapter().getChildView(0, 0, false, null, units).performClick();
        people.findViewById(R.id.tv_base_right1).performClick();
        Intent toCard = shadowOf(people).getNextStartedActivity();
        assertEquals(ShareDetail.class.getName(), toCard.getComponent().getClassName());
        // The share card gets the chosen ids as an integer list, card type "2", and the plan's id
        // and name.
        assertEquals(1002, (int) toCard.getIntegerArrayListExtra("list").get(0));
        assertEquals("2", toCard.getStringExtra("car_type"));
        assertEquals("11", toCard.getStringExtra("car_id"));
        assertEquals("一号楼总控计划", toCard.getStringExtra("car_title"));
    }

    /** A node the server lists before its parent still shows in the tree. */
    @Test
    public void aChildListedBeforeItsParentShows() throws Exception {
        // The child 102 comes first and names 101 as its parent; both must still appear once the
        // tree is built.
        ApiServer.put("getSmFile", ok("{\"fileDes\":{\"file_id\":\"11\",\"file_name\":\"一号楼总控计划\",\"type\":8,\"is_private\":0,"
                + "\"is_standard\":0,\"user_id\":\"1001\"},\"file\":[" + node("102", "101", "2", "1.1", "土方开挖", "100", "0")
                + "," + node("101", "0", "1", "1", "地基与基础", "40", "0") + "]}"));
        ScheduleTaskDetailActivity plan = openPlan();
        final DragSortListView tree = (DragSortListView) plan.findViewById(R.id.lv_schedule_task_detail);
        waitUntil("the node tree", () -> tree.getAdapter() != null && row(tree, "地基与基础") != null);
        assertNotNull(row(tree, "土方开挖"));
    }

    /** A root the server sends without a parent shows with its child and is reordered among the roots. */
    @Test
    public void aRootWithoutAParentShows() throws Exception {
        ApiServer.put("getSmFile", ok("{\"fileDes\":{\"file_id\":\"11\",\"file_name\":\"一号楼总控计划\",\"type\":8,\"is_private\":0,"
                + "\"is_standard\":0,\"user_id\":\"1001\"},\"file\":[" + node("101", "0", "1", "1", "地基与基础", "40", "0")
                + "," + node("201", "0", "1", "2", "主体结构", "0", "0")
                + "," + node("301", "", "1", "3", "装饰装修", "0", "0").replace("\"parent_seq\":\"\",", "")
                + "," + node("302", "301", "2", "3.1", "墙面抹灰", "0", "0") + "]}"));
        ApiServer.put("updateSmNodeOrder", ok("\"更改成功\""));
        ScheduleTaskDetailActivity plan = openPlan();
        final DragSortListView tree = (DragSortListView) plan.findViewById(R.id.lv_schedule_task_detail);
        waitUntil("the node tree", () -> tree.getAdapter() != null && row(tree, "装饰装修") != null);
        assertNotNull(row(tree, "墙面抹灰"));
        // The roots sit at positions 0 to 2 with 装饰装修 at 2. Dragging position 2 onto 1 moves that
        // root among the roots, and the order request must name 301.
        DragSortListView.DragListener drag = (DragSortListView.DragListener) field(tree, "dragListener");
        drag.drag(2, 2);
        drag.drag(2, 1);
        tree.requestLayout();
        waitUntil("the new order", () -> ApiServer.requests("updateSmNodeOrder").size() == 1);
        assertEquals("301", fields(single("updateSmNodeOrder")).getString("sm_id"));
    }

    /** Progress set but not yet saved is still saved after the screen went to the background and back. */
    @Test
    public void unsavedProgressOutlivesAPause() throws Exception {
        ApiServer.put("getSmFile", ok("{\"fileDes\":{\"file_id\":\"11\",\"file_name\":\"一号楼总控计划\",\"type\":8,\"is_private\":0,"
                + "\"is_standard\":0,\"user_id\":\"1001\"},\"file\":[" + node("101", "0", "1", "1", "地基与基础", "40", "0") + "]}"));
        ApiServer.put("updateSmFileNodePer", ok("\"保存成功\""));
        // A controller is needed for pause and resume, so a second activity is built from the
        // intent of the one openPlan made.
        ActivityController<ScheduleTaskDetailActivity> screen = Robolectric.buildActivity(ScheduleTaskDetailActivity.class, openPlan().getIntent()).setup();
        ScheduleTaskDetailActivity plan = screen.get();
        final DragSortListView tree = (DragSortListView) plan.findViewById(R.id.lv_schedule_task_detail);
        waitUntil("the node tree", () -> tree.getAdapter() != null && row(tree, "地基与基础") != null);
        plan.findViewById(R.id.iv_more).performClick();
        clickLabelInPopup("设置进度");
        row(tree, "地基与基础").findViewById(R.id.ll_content).performClick();
        SeekBar bar = (SeekBar) popupWith(R.id.sb_plan).findViewById(R.id.sb_plan);
        bar.setProgress(60);
        // Only the stop callback is called here; the value must still reach the popup from
        // setProgress.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        popupWith(R.id.sb_plan).findViewById(R.id.tv_submit).performClick();
        // The pause and resume happen between setting the node's value and saving, which is the
        // case under test.
        screen.pause().resume();
        // Lets the reload that resuming may cause be answered before the save is tapped.
        settleAnswers();
        plan.findViewById(R.id.tv_save).performClick();
        popupWith(R.id.ll_is_compare).findViewById(R.id.tv_submit).performClick();
        waitUntil("the progress saved", () -> ApiServer.requests("updateSmFileNodePer").size() == 1);
        JSONObject saved = new JSONObject(single("updateSmFileNodePer").getString("body"));
        // The value set before the pause (60) must be the one saved.
        assertEquals(60, saved.getJSONArray("nodes").getJSONObject(0).getInt("percentage_work_complete"));
    }

    /** 分享 tapped when the plan did not load starts nothing. */
    @Test
    public void shareBeforeThePlanLoadedStartsNothing() throws Exception {
        // Put without ok(), so the plan query gets an error answer with errcode 500 and the plan
        // never loads.
        ApiServer.put("getSmFile", "{\"errcode\":\"500\",\"msg\":\"服务器忙\"}");
        ScheduleTaskDetailActivity plan = openPlan();
        // The failed answer is settled before the menu is opened, so the tap happens after the
        // screen has handled it.
        settleAnswers();
        plan.findViewById(R.id.iv_more).performClick();
        clickLabelInPopup("分    享");
        // A null means the share tap started no activity at all.
        assertNull(shadowOf(plan).getNextStartedActivity());
    }

    /** A new plan gets its person in charge from the contract group. */
    @Test
    public void newPlanGetsItsPersonInCharge() throws Exception {
        ApiServer.put("getSmGroupMemberList", ok("{\"units\":[{\"unit_id\":\"201\",\"unit_name\":\"示例监理\",\"type\":\"4\",\"users\":["
                + "{\"user_id\":\"1002\",\"user_name\":\"李工\",\"level\":\"3\",\"unit_id\":\"201\"}]}]}"));
        ApiServer.put("addSmFile", ok("\"创建成功\""));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AddSchedulePlanActivity.class).putExtra("project_group_id", GROUP);
        AddSchedulePlanActivity newPlan = Robolectric.buildActivity(AddSchedulePlanActivity.class, open).setup().get();
        newPlan.findViewById(R.id.sched_tv_charge_user).performClick();
        // The picker is started for a result; the recorded intent is what the picker is built from
        // and what the result is matched to.
        ShadowActivity.IntentForResult toPick = shadowOf(newPlan).getNextStartedActivityForResult();
        assertEquals(ResponsiblePersonActivity.class.getName(), toPick.intent.getComponent().getClassName());

        ResponsiblePersonActivity pick = Robolectric.buildActivity(ResponsiblePersonActivity.class, toPick.intent).setup().get();
        final ListView people = (ListView) pick.findViewById(R.id.xlv_base);
        waitUntil("the contract group", () -> row(people, "李工") != null);
        // The picker asks the contract group with file_type "10", the type chosen on the form
        // further down.
        assertEquals("10", single("getSmGroupMemberList").getJSONObject("query").getString("file_type"));
        row(people, "李工").findViewById(R.id.ll_content).performClick();
        pick.findViewById(R.id.tv_base_right1).performClick();
        assertTrue(pick.isFinishing());
        // The picker's own result code and intent are passed on, not a fixed RESULT_OK.
        shadowOf(newPlan).receiveResult(toPick.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertEquals("李工", text(newPlan, R.id.sched_tv_charge_user));

        ((EditText) newPlan.findViewById(R.id.sched_et_file_name)).setText("三号楼合约招采计划");
        newPlan.findViewById(R.id.sched_rb_type_10).performClick();
        ((EditText) newPlan.findViewById(R.id.sched_et_start_date)).setText("2024-07-01");
        ((EditText) newPlan.findViewById(R.id.sched_et_end_date)).setText("2024-12-31");
        newPlan.findViewById(R.id.tv_base_right1).performClick();
        waitUntil("the plan created", newPlan::isFinishing);
        // The chosen person's id (1002) is sent as charge_user_id with the new plan.
        assertEquals("1002", fields(single("addSmFile")).getString("charge_user_id"));
    }

    /** A scanned material code opens the screen of its id (each generator's key); any other code is refused. */
    @Test
    public void aScannedMaterialCodeOpensItsScreen() throws Exception {
        // A link that is not one of the app's codes only shows a toast.
        scanned("https://example.org/show/abc");
        assertEquals("不是本应用的二维码", ShadowToast.getTextOfLatestToast());
        // An empty answer is enough here; only the request for the transfer is checked.
        ApiServer.put("getMatManMyhouseTransfer", ok("{}"));
        // The code is a show link ending in the DES-encrypted query transfer_id=15; the scan
        // screen opens the transfer screen, which then asks for transfer 15.
        Intent toReturn = shadowOf(scanned("http://www.company.example/show/" + DesUtils.encryptDES("transfer_id=15", "changeme"))).getNextStartedActivity();
        assertEquals(MyMaterialOrderActivity.class.getName(), toReturn.getComponent().getClassName());
        // Building the screen is enough to send its request; nothing on it is checked.
        Robolectric.buildActivity(MyMaterialOrderActivity.class, toReturn).setup();
        waitUntil("the transfer", () -> ApiServer.requests("getMatManMyhouseTransfer").size() == 1);
        assertEquals("15", single("getMatManMyhouseTransfer").getJSONObject("query").getString("transfer_id"));
        // A code with distribution_id=8 opens the delivery details with distribution_id "8".
        Intent toDelivery = shadowOf(scanned("http://www.qr-show.example/show/" + DesUtils.encryptDES("distribution_id=8", "DES_KEY_PLACEHOLDER"))).getNextStartedActivity();
        assertEquals(MaterialOrderDetailsActivity.class.getName(), toDelivery.getComponent().getClassName());
        assertEquals("8", toDelivery.getStringExtra("distribution_id"));
    }

    /** The scan screen as the contractor menu opens it, after the scanner read text. */
    private static MaterialShigongfangCaptureActivity scanned(String text) {
        // Built from a plain intent, as the contractor menu starts it; setup makes it start the
        // scanner at once.
        MaterialShigongfangCaptureActivity scan = Robolectric.buildActivity(MaterialShigongfangCaptureActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MaterialShigongfangCaptureActivity.class)).setup().get();
        // The scanner's recorded intent is answered with the given text in EXTRA_RESULT, as the
        // scanner would return it.
        shadowOf(scan).receiveResult(shadowOf(scan).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra(CaptureActivity.EXTRA_RESULT, text));
        return scan;
    }

    /** The storekeeper's scan opens a delivery to receive and an application to hand over. */
    @Test
    public void scannedCodesOpenThePageToActOn() throws Exception {
        signInAsUnit("2", "301");
        // As storekeeper, a scanned delivery opens ready to receive and a scanned application
        // opens ready to hand over.
        sp.save("shigongfang_material_kuguanyuan", "1");
        ApiServer.put("getMatManDistributionDetails", ok("{\"details\":{\"distribution_id\":\"71\",\"status\":2,"
                + "\"order_list\":[" + order("9", "钢筋", "HRB400 Φ12", "20", "首批") + "]}}"));
        // Delivery 71 in status 2, so the details screen offers 确认接收.
        Intent toDelivery = shadowOf(scanned("http://www.vendor.example/show/" + DesUtils.encryptDES("distribution_id=71", "DES_KEY_PLACEHOLDER"))).getNextStartedActivity();
        MaterialOrderDetailsActivity delivery = Robolectric.buildActivity(MaterialOrderDetailsActivity.class, toDelivery).setup().get();
        waitUntil("the delivery to receive", () -> "确认接收".equals(text(delivery, R.id.bt)));
        ApiServer.put("getMatManApplyDetails", ok("{\"applyDetails\":" + applyDetails("1003", "1005", "1007", 4) + "}"));
        // Application 61 in status 4 with receiver 1007; the screen opened by the scan offers
        // 交接完成.
        Intent toApply = shadowOf(scanned("http://qr.example/show/" + DesUtils.encryptDES("apply_id=61", "CHANGEME"))).getNextStartedActivity();
        MaterialApplyDetaisActivity handOver = Robolectric.buildActivity(MaterialApplyDetaisActivity.class, toApply).setup().get();
        waitUntil("the hand-over", () -> "交接完成".equals(text(handOver, R.id.bt_red)));
    }

    /** The receiver shows the application's code on the hand-over page. */
    @Test
    public void handOverShowsItsCode() throws Exception {
        // The user is 1007, the receiver in the details below, so the hand-over page shows the
        // code button.
        sp.save("user_id", "1007");
        ApiServer.put("getMatManApplyDetails", ok("{\"applyDetails\":" + applyDetails("1003", "1005", "1007", 4) + "}"));
        Intent toHandOver = new Intent(RuntimeEnvironment.getApplication(), MaterialApplyDetaisActivity.class)
                .putExtra("apply_id", "61").putExtra("pageType", 4);
        MaterialApplyDetaisActivity handOver = Robolectric.buildActivity(MaterialApplyDetaisActivity.class, toHandOver).setup().get();
        // The button is shown only after the details have loaded, so the wait is on it being
        // shown.
        waitUntil("the code button", () -> handOver.findViewById(R.id.ll_saoyisao).isShown());
        handOver.findViewById(R.id.ll_saoyisao).performClick();
        idle();
        // The code appears in a popup window holding an imageview.
        assertNotNull("no code shown", popupWith(R.id.imageview));
    }

    /** 我的物料: a search from the second tab asks for that tab's material type. */
    @Test
    public void myMaterialSearchAsksForTheTabsType() throws Exception {
        MyMaterialActivity mine = Robolectric.buildActivity(MyMaterialActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyMaterialActivity.class)).setup().get();
        // bt_right moves to the second tab before the search is opened, so the search belongs to
        // that tab.
        mine.findViewById(R.id.bt_right).performClick();
        mine.findViewById(R.id.ll_search).performClick();
        Intent toSearch = shadowOf(mine).getNextStartedActivity();
        assertEquals(MyMaterialSearchActivity.class.getName(), toSearch.getComponent().getClassName());
        MyMaterialSearchActivity search = Robolectric.buildActivity(MyMaterialSearchActivity.class, toSearch).setup().get();
        ((EditText) search.findViewById(R.id.et)).setText("钢筋");
        search.findViewById(R.id.bt).performClick();
        // The page also asks for its list without a key, so the wait is for the request that
        // carries the search text.
        waitUntil("the search", () -> {
            for (String line : ApiServer.requests("getMatManMyhouseList")) {
                if ("钢筋".equals(new JSONObject(line).getJSONObject("query").optString("key"))) {
                    return true;
                }
            }
            return false;
        });
        for (String line : ApiServer.requests("getMatManMyhouseList")) {
            JSONObject q = new JSONObject(line).getJSONObject("query");
            if ("钢筋".equals(q.optString("key"))) {
                // A search from the second tab must ask with type "3".
                assertEquals("3", q.getString("type"));
            }
        }
    }

    /** (storekeeper): the return to confirm keeps its button after the material and the return were opened once. */
    @Test
    public void theStorekeeperKeepsTheReturnButton() throws Exception {
        sp.save("shigongfang_material_kuguanyuan", "1");
        ApiServer.put("getMatManMyhouseMaterialDetails", ok("{\"materialDetails\":{\"myhouse_material_id\":\"41\",\"material_name\":\"钢筋\","
                + "\"material_model\":\"HRB400 Φ12\",\"residue_count\":\"7\",\"measuring\":\"吨\",\"record_list\":[]}}"));
        // A transfer of option_type 3 from 李工, the person returning goods; the screen labels that
        // person 归还人.
        ApiServer.put("getMatManMyhouseTransfer", ok("{\"transferDetails\":{\"transfer_id\":\"93\",\"option_type\":3,\"status\":1,"
                + "\"material_name\":\"钢筋\",\"material_model\":\"HRB400 Φ12\",\"amount\":\"2\",\"insert_user_id\":\"1002\",\"insert_user_name\":\"李工\","
                + "\"insert_unit_name\":\"示例施工\",\"insert_user_type\":\"施工员\"}}"));
        Intent toMaterial = new Intent(RuntimeEnvironment.getApplication(), MyMaterialDetailsActivity.class).putExtra("myhouse_material_id", "41");
        MyMaterialDetailsActivity material = Robolectric.buildActivity(MyMaterialDetailsActivity.class, toMaterial).setup().get();
        waitUntil("the material", () -> "剩余数量: 7".equals(text(material, R.id.tv_number)));
        Intent toReturn = new Intent(RuntimeEnvironment.getApplication(), MyMaterialOrderActivity.class).putExtra("transfer_id", "93");
        // The return is opened twice in a row; the second opening must still show the button, as
        // the first one did.
        for (int i = 0; i < 2; i++) {
            MyMaterialOrderActivity back = Robolectric.buildActivity(MyMaterialOrderActivity.class, toReturn).setup().get();
            waitUntil("the return", () -> "归还人".equals(text(back, R.id.tv_user_tag)));
            assertEquals(View.VISIBLE, back.findViewById(R.id.bt).getVisibility());
        }
    }

    /** A later page of delayed nodes whose answer does not parse leaves the rows already shown. */
    @Test
    public void aLaterDelayPageThatDoesNotParseKeepsTheRows() throws Exception {
        // The first page holds one of 21 delayed nodes, with totalPage 2, so more can be loaded.
        ApiServer.put("getSmDelayTask", ok("{\"totalRecorder\":21,\"totalPage\":2,\"curPage\":1,\"tasks\":["
                + "{\"number\":\"1.2\",\"file_id\":\"11\",\"file_name\":\"一号楼总控计划\",\"task_name\":\"基础施工\","
                + "\"befor_day\":\"3\",\"end_date\":\"1718000000\",\"type\":\"8\",\"sm_id\":\"102\"}]}"));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), YanShiJingBaoActivity.class).putExtra("authority", "1");
        YanShiJingBaoActivity alarm = Robolectric.buildActivity(YanShiJingBaoActivity.class, open).setup().get();
        final XListView delayed = (XListView) waitForView(() -> pagerItem(alarm.findViewById(R.id.mvp_share_or_internal), 0),
                R.id.sched_xlv_yanshi);
        waitUntil("the first page", () -> dataRows(delayed) == 1);
        // The second page gets an answer with errcode 200 and no task list.
        ApiServer.put("getSmDelayTask", "{\"errcode\":\"200\",\"msg\":\"服务器忙\"}");
        delayed.startLoadMore();
        // The list reports the load as finished even though the answer could not be used.
        waitUntil("the second page answered", () -> !delayed.isLoadingMore());
        idle();
        // The row from the first page must still be the only one shown.
        assertEquals(1, dataRows(delayed));
    }
}
