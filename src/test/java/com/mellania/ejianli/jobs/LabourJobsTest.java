/*
 * Robolectric tests that walk the labour and smart-site screens as a user would, and check both
 * what each screen shows and what it sends. Each test stores an account with signIn, registers
 * canned JSON answers on ApiServer by endpoint name, and clicks views. It then builds the next
 * activity from the Intent the shadow recorded, and hands results back with receiveResult where a
 * screen was started for one. Loads are awaited with waitUntil on a request count, an adapter size
 * or a shown text, and recorded requests are read back as JSON. ApiServer starts once per class
 * and is reset before each test, so every count starts at zero.
 */
package com.mellania.ejianli.jobs;

import static com.mellania.ejianli.testsupport.Screens.clickText;
import static com.mellania.ejianli.testsupport.Screens.dataCount;
import static com.mellania.ejianli.testsupport.Screens.fields;
import static com.mellania.ejianli.testsupport.Screens.find;
import static com.mellania.ejianli.testsupport.Screens.fragment;
import static com.mellania.ejianli.testsupport.Screens.idle;
import static com.mellania.ejianli.testsupport.Screens.items;
import static com.mellania.ejianli.testsupport.Screens.layOut;
import static com.mellania.ejianli.testsupport.Screens.pagerItem;
import static com.mellania.ejianli.testsupport.Screens.query;
import static com.mellania.ejianli.testsupport.Screens.resetStandIn;
import static com.mellania.ejianli.testsupport.Screens.settleAnswers;
import static com.mellania.ejianli.testsupport.Screens.single;
import static com.mellania.ejianli.testsupport.Screens.text;
import static com.mellania.ejianli.testsupport.Screens.texts;
import static com.mellania.ejianli.testsupport.Screens.type;
import static com.mellania.ejianli.testsupport.Screens.waitForStarted;
import static com.mellania.ejianli.testsupport.Screens.waitUntil;
import static com.mellania.ejianli.testsupport.Screens.wrapped;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.mellania.R;
import com.mellania.ejianli.bean.SideProtectionBean;
import com.mellania.ejianli.bean.SmartDeviceBean;
import com.mellania.ejianli.addresslist.AddFriend;
import com.mellania.ejianli.testsupport.ApiServer;
import com.mellania.ejianli.ui.DustMainActivity;
import com.mellania.ejianli.ui.LaowuShimingzhiListActivity;
import com.mellania.ejianli.ui.PersonBanzuDetailsActivity;
import com.mellania.ejianli.ui.RealTimeMonitorListActivity;
import com.mellania.ejianli.ui.Registered;
import com.mellania.ejianli.ui.UserRegisteredActivity;
import com.mellania.ejianli.ui.UserRegistedImageActivity;
import com.mellania.ejianli.ui.dailymanager.LeaderSmartSiteActivity;
import com.mellania.ejianli.ui.dailymanager.ProjectWorkActivity;
import com.mellania.ejianli.ui.dailymanager.ProjectWorkFragment;
import com.mellania.ejianli.ui.dailymanager.SideProtectionActivity;
import com.mellania.ejianli.ui.dailymanager.SideProtectionDetailActivity;
import com.mellania.ejianli.ui.dailymanager.contract.ContractSelectShigongUnitListActivity;
import com.mellania.ejianli.ui.dailymanager.contract.ShigongfangContractLaowuUserSelectActivity;
import com.mellania.ejianli.ui.dailymanager.contract.ShigongfangContractListActivity;
import com.mellania.ejianli.ui.dailymanager.contract.ShigongfangLaowuInforSelectActivity;
import com.mellania.ejianli.ui.dailymanager.projectwork.HazardsActivity;
import com.mellania.ejianli.ui.dailymanager.projectwork.NewTowerAlertDealActivity;
import com.mellania.ejianli.ui.dailymanager.projectwork.PMPeopleActivity;
import com.mellania.ejianli.ui.dailymanager.projectwork.PmTenActivity;
import com.mellania.ejianli.ui.dailymanager.projectwork.PmTwoFiveActivity;
import com.mellania.ejianli.ui.dailymanager.projectwork.PmTwoFiveDealActivity;
import com.mellania.ejianli.ui.dailymanager.projectwork.PmTwoFiveDetailActivity;
import com.mellania.ejianli.ui.dailymanager.projectwork.PmTwoFiveSetActivity;
import com.mellania.ejianli.ui.dailymanager.projectwork.TowerAlertDealActivity;
import com.mellania.ejianli.ui.dailymanager.projectwork.TowerAlertDealDetailActivity;
import com.mellania.ejianli.ui.dailymanager.projectwork.TowerCraneActivity;
import com.mellania.ejianli.ui.dailymanager.projectwork.TowerCraneWebViewActivity;
import com.mellania.ejianli.ui.dailymanager.projectwork.WorkSalaryActivity;
import com.mellania.ejianli.ui.dailymanager.projectwork.WorkSalaryDetailActivity;
import com.mellania.ejianli.ui.dailymanager.projectwork.WorkSalaryListActivity;
import com.mellania.ejianli.ui.dailymanager.uavvideo.UavVideoListActivity;
import com.mellania.ejianli.ui.personnel.CheckOnWorkChangeActivity;
import com.mellania.ejianli.ui.personnel.DoorControlActivity;
import com.mellania.ejianli.ui.personnel.DoorEmployeesActivity;
import com.mellania.ejianli.ui.personnel.DoorListActivity;
import com.mellania.ejianli.ui.personnel.DoorGatherFragment;
import com.mellania.ejianli.ui.personnel.DoorPersonFragment;
import com.mellania.ejianli.ui.personnel.DoorSettingActivity;
import com.mellania.ejianli.ui.personnel.PersonnelManageActivity;
import com.mellania.ejianli.ui.teamandgroup.AddGroupSelectUserListActivity;
import com.mellania.ejianli.ui.teamandgroup.AddUserListActivity;
import com.mellania.ejianli.ui.teamandgroup.BanzuTypeSelectActivity;
import com.mellania.ejianli.ui.teamandgroup.NewBanzuActivity;
import com.mellania.ejianli.ui.teamandgroup.SearchBanzuUserListActivity;
import com.mellania.ejianli.ui.teamandgroup.TeamAndGroupBanzuUserListActivity;
import com.mellania.ejianli.ui.teamandgroup.TeamAndGroupJiafangGroupListActivity;
import com.mellania.ejianli.ui.teamandgroup.TeamAndGroupManageActivity;
import com.mellania.ejianli.ui.teamandgroup.TeamAndGroupPersonDetailsActivity;
import com.mellania.ejianli.ui.teamandgroup.TeamandgroupJiafangSelectShigongUnitListActivity;
import com.mellania.ejianli.ui.totalpackageofthesubcontracteammanager.activity.BZGLLearderActivity;
import com.mellania.ejianli.ui.totalpackageofthesubcontracteammanager.adapter.BZGLAdapter;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilVar;
import com.zbar.lib.CaptureActivity;
import com.mellania.util.DesUtils;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;

/**
 * The labour workforce (teams, worker profiles, labour contracts, wage declarations,
 * attendance and door access) and the smart site (overview and edge-protection alarms, tower
 * cranes, dust monitoring). Each test signs in the way Login keeps the account (SpUtils), opens
 * the job's screens the way the app does and drives them against the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LabourJobsTest {

    /**
     * The token signIn stores both inside the saved login answer and under its own key. Several
     * tests check that outgoing requests carry exactly this value in their authorization entry.
     */
    private static final String TOKEN = "labour-token-1001";
    /**
     * The success answer used for every write call here (delete, add, put, save). Its errcode is
     * the string "200", as in the other canned answers.
     */
    private static final String OK = "{\"errcode\":\"200\",\"msg\":\"ok\"}";

    /** Two teams of the builder 201. */
    private static final String TEAMS = "{\"errcode\":\"200\",\"msg\":{\"teams\":["
            + "{\"smart_team_id\":\"501\",\"team_name\":\"钢筋一班\",\"speciaty\":\"0601\",\"speciaty_desc\":\"钢筋工\",\"name\":\"王五\",\"unit_id\":\"201\"},"
            + "{\"smart_team_id\":\"502\",\"team_name\":\"木工二班\",\"speciaty\":\"0602\",\"speciaty_desc\":\"木工\",\"name\":\"\",\"unit_id\":\"201\"}]}}";
    /** Team 501: its leader 王五 and the worker 赵六. */
    private static final String TEAM_USERS = "{\"errcode\":\"200\",\"msg\":{\"team_name\":\"钢筋一班\",\"smart_team_id\":\"501\","
            + "\"speciaty\":\"0601\",\"unit_id\":\"201\",\"users\":["
            + "{\"user_id\":\"2001\",\"name\":\"王五\",\"team_leader\":1,\"smart_team_id\":\"501\",\"speciaty_desc\":\"钢筋工\"},"
            + "{\"user_id\":\"2002\",\"name\":\"赵六\",\"team_leader\":0,\"smart_team_id\":\"501\",\"speciaty_desc\":\"钢筋工\"}]}}";
    /** Work types: two groups with their sub-types. */
    private static final String SPECIATY = "{\"errcode\":\"200\",\"msg\":{\"speciaty\":["
            + "{\"speciaty_code_id\":\"06\",\"speciaty_desc\":\"土建\",\"speciaty\":["
            + "{\"speciaty_code_id\":\"0601\",\"speciaty_desc\":\"钢筋工\"},{\"speciaty_code_id\":\"0603\",\"speciaty_desc\":\"模板工\"}]},"
            + "{\"speciaty_code_id\":\"07\",\"speciaty_desc\":\"安装\",\"speciaty\":[{\"speciaty_code_id\":\"0701\",\"speciaty_desc\":\"电工\"}]}]}}";
    /** Workers in no team yet. */
    private static final String FREE_WORKERS = "{\"errcode\":\"200\",\"msg\":{\"users\":["
            + "{\"user_id\":\"2011\",\"name\":\"钱七\",\"speciaty_desc\":\"模板工\",\"unit_id\":\"201\",\"team_leader\":0},"
            + "{\"user_id\":\"2012\",\"name\":\"孙八\",\"speciaty_desc\":\"模板工\",\"unit_id\":\"201\",\"team_leader\":0},"
            + "{\"user_id\":\"2013\",\"name\":\"周九\",\"speciaty_desc\":\"模板工\",\"unit_id\":\"201\",\"team_leader\":0}]}}";
    /** The project's tower crane and hoist, as the smart-device service knows them. */
    private static final String DEVICES_MSG = "{\"info\":{\"key\":\"tower-key\",\"user_name\":\"tower-user\"},\"devices\":["
            + "{\"smart_device_id\":\"61\",\"device_sn\":\"TC-01\",\"project_id\":\"P-9\",\"monitor_type\":\"0\",\"is_online\":\"1\"},"
            + "{\"smart_device_id\":\"62\",\"device_sn\":\"EL-02\",\"project_id\":\"P-9\",\"monitor_type\":\"1\",\"is_online\":\"0\"}]}";
    /** 1x1 PNG (a signature image). */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    /**
     * The Robolectric application, fetched again before each test. It is the Context for every
     * Intent built here and for SpUtils, and its shadow yields the latest PopupWindow a screen
     * showed.
     */
    private Application app;

    /**
     * Runs once before any test in the class, so the server stays up across tests. Only its
     * per-test state is cleared, in setUp.
     */
    @BeforeClass
    public static void standIn() {
        ApiServer.start();
    }

    @Before
    public void setUp() {
        // Clears the answers and recorded requests left by an earlier test. Checks such as
        // requests("getSmartTeams").size() == 2 count from zero and would be off without this.
        resetStandIn();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void settle() throws Exception {
        // Runs after every test. Several tests also call this method directly after waiting on a
        // request count, before they read the screen's texts.
        settleAnswers();
    }

    // ------------------------------------------------------------------------------------ jobs

    /** Work teams: the builder's teams, deleting one, creating one with its leader and members. */
    @Test
    public void workTeams() throws Exception {
        // Unit type 2 at level 1, the account whose labour list shows the team-management icon.
        // Its own unit 201 becomes the unit_id of the getSmartTeams query below.
        signIn("2", "1");
        // Registered before any screen is built, because the management screen reached through the
        // click loads its teams while it is set up.
        ApiServer.put("getSmartTeams", TEAMS);
        LaowuShimingzhiListActivity laowu = Robolectric.buildActivity(LaowuShimingzhiListActivity.class,
                new Intent(app, LaowuShimingzhiListActivity.class)).setup().get();
        // The icon is visible for this account. The owner account in
        // ownerSeesTheChosenBuildersTeams reaches a builder picker from the same icon instead.
        assertEquals(View.VISIBLE, laowu.findViewById(R.id.iv_banzuguanli).getVisibility());
        laowu.findViewById(R.id.iv_banzuguanli).performClick();
        // Robolectric only records the started Intent. The next screen is built from it by hand,
        // so it receives exactly the extras the list put in.
        Intent toManage = shadowOf(laowu).getNextStartedActivity();
        assertEquals(TeamAndGroupManageActivity.class.getName(), toManage.getComponent().getClassName());

        TeamAndGroupManageActivity manage = Robolectric.buildActivity(TeamAndGroupManageActivity.class, toManage).setup().get();
        final ListView teams = (ListView) manage.findViewById(R.id.lv);
        // Waits until the adapter holds both teams of TEAMS. The load is asynchronous, so reading
        // the list right after setup could find no adapter yet.
        waitUntil("the teams", () -> teams.getAdapter() != null && teams.getAdapter().getCount() == 2);
        // A fresh row for position 0 is built straight from the adapter. texts collects its
        // strings, which carry the label prefixes the row adds to the raw type and leader fields.
        List<String> first = texts(teams.getAdapter().getView(0, null, teams));
        assertTrue(first.toString(), first.contains("钢筋一班"));
        assertTrue(first.toString(), first.contains("班组类型: 钢筋工"));
        assertTrue(first.toString(), first.contains("班组长: 王五"));
        // The query takes project 3001 and unit 201 from what signIn saved. The token travels in
        // the authorization entry, not in the query.
        JSONObject list = single("getSmartTeams");
        assertEquals("3001", query(list).getString("project_group_id"));
        assertEquals("201", query(list).getString("unit_id"));
        assertEquals(TOKEN, list.getString("authorization"));

        // delete the second team from its swipe menu; the list is loaded again
        ApiServer.put("smartTeamDel", OK);
        // Child 1 of the row is the action behind it, and team 502 is the second entry of TEAMS.
        // After the DELETE the list asks again. The reload is detected by a second getSmartTeams
        // request, because the same two-team answer comes back and the adapter count stays at 2.
        ViewGroup second = (ViewGroup) teams.getAdapter().getView(1, null, teams);
        second.getChildAt(1).performClick();
        waitUntil("the list after the delete", () -> ApiServer.requests("getSmartTeams").size() == 2);
        JSONObject del = single("smartTeamDel");
        assertEquals("DELETE", del.getString("method"));
        assertEquals("502", query(del).getString("smart_team_id"));
        assertTrue(ShadowToast.showedToast("删除班组成功"));

        // 更多 -> 创建班组
        manage.baseLayout.iv_base_right1.performClick();
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        clickText(menu.getContentView(), "创建班组");
        // Started for a result, so the management screen is the one the new team's outcome returns
        // to. Only the result code is checked further down.
        ShadowActivity.IntentForResult toNew = shadowOf(manage).getNextStartedActivityForResult();
        assertEquals(NewBanzuActivity.class.getName(), toNew.intent.getComponent().getClassName());
        NewBanzuActivity create = Robolectric.buildActivity(NewBanzuActivity.class, toNew.intent).setup().get();
        // The checks run in a fixed order: an empty name is refused first. Picking a leader is
        // then refused while no work type is chosen, because the leader picker is later given that
        // type as its speciaty extra.
        create.findViewById(R.id.bt).performClick();
        assertEquals("班组名不能为空", ShadowToast.getTextOfLatestToast());
        create.findViewById(R.id.iv_add_banzuzhang).performClick();
        assertEquals("请先选择班组类型", ShadowToast.getTextOfLatestToast());
        // The name is typed now so that the final submit passes the empty-name check.
        type(create, R.id.et_banzu_name, "模板三班");

        // the work type: 土建 > 模板工
        ApiServer.put("getUserSpeciaty", SPECIATY);
        // Opening the type picker loads getUserSpeciaty with type "1". SPECIATY has two groups, so
        // the outer list counts 2.
        create.findViewById(R.id.ll_select_banzu_type).performClick();
        ShadowActivity.IntentForResult toType = shadowOf(create).getNextStartedActivityForResult();
        assertEquals(BanzuTypeSelectActivity.class.getName(), toType.intent.getComponent().getClassName());
        BanzuTypeSelectActivity typePick = Robolectric.buildActivity(BanzuTypeSelectActivity.class, toType.intent).setup().get();
        final ListView groups = (ListView) typePick.findViewById(R.id.lv_base_listview);
        waitUntil("the work types", () -> groups.getAdapter() != null);
        assertEquals(2, groups.getAdapter().getCount());
        assertEquals("1", query(single("getUserSpeciaty")).getString("type"));
        // Each group row holds a grid of its sub-types. Group 0 (06) has 0601 and 0603, so item 1
        // is 0603, the code that reaches the leader picker and the final POST.
        AdapterView<?> subTypes = (AdapterView<?>) groups.getAdapter().getView(0, null, groups).findViewById(R.id.gv);
        assertEquals(2, subTypes.getAdapter().getCount());
        subTypes.performItemClick(null, 1, 1);
        // The confirm button finishes the picker. Its result Intent is handed to the create screen
        // by hand, because the activities here are built one by one and nothing delivers results
        // between them.
        typePick.findViewById(R.id.bt_confirm_base_listview).performClick();
        assertTrue(typePick.isFinishing());
        shadowOf(create).receiveResult(toType.intent, Activity.RESULT_OK, shadowOf(typePick).getResultIntent());
        // The create screen now shows the chosen sub-type's description instead of its code.
        assertEquals("模板工", text(create, R.id.tv_banzu_type));

        // the leader: 钱七
        ApiServer.put("getSmartNotTeamUsers", FREE_WORKERS);
        // With a type chosen the leader picker opens. It carries speciaty 0603 and
        // isSelectBanzuzhang true.
        create.findViewById(R.id.iv_add_banzuzhang).performClick();
        ShadowActivity.IntentForResult toLeader = shadowOf(create).getNextStartedActivityForResult();
        assertEquals(AddGroupSelectUserListActivity.class.getName(), toLeader.intent.getComponent().getClassName());
        assertEquals("0603", toLeader.intent.getStringExtra("speciaty"));
        assertTrue(toLeader.intent.getBooleanExtra("isSelectBanzuzhang", false));
        AddGroupSelectUserListActivity leaderPick = Robolectric.buildActivity(AddGroupSelectUserListActivity.class, toLeader.intent).setup().get();
        final ListView free = (ListView) leaderPick.findViewById(R.id.lv_base_listview);
        waitUntil("the workers without a team", () -> free.getAdapter() != null);
        assertEquals(3, free.getAdapter().getCount());
        // The first getSmartNotTeamUsers request is read by index, because the member picker sends
        // another one with the same name later.
        JSONObject freeQuery = query(new JSONObject(ApiServer.requests("getSmartNotTeamUsers").get(0)));
        assertEquals("3001", freeQuery.getString("project_group_id"));
        assertEquals("0603", freeQuery.getString("speciaty"));
        // Position 0 of FREE_WORKERS is worker 2011, who becomes the leader. tv_base_right1
        // confirms the choice and finishes the picker.
        free.performItemClick(null, 0, 0);
        leaderPick.baseLayout.tv_base_right1.performClick();
        assertTrue(leaderPick.isFinishing());
        shadowOf(create).receiveResult(toLeader.intent, Activity.RESULT_OK, shadowOf(leaderPick).getResultIntent());

        // the members: the leader is no longer offered; 孙八 and 周九
        create.findViewById(R.id.iv_add_banzuchengyuan).performClick();
        ShadowActivity.IntentForResult toMembers = shadowOf(create).getNextStartedActivityForResult();
        // The default of true makes this check fail if the extra were absent. The member picker
        // must be told outright that it is not choosing a leader.
        assertFalse(toMembers.intent.getBooleanExtra("isSelectBanzuzhang", true));
        AddGroupSelectUserListActivity memberPick = Robolectric.buildActivity(AddGroupSelectUserListActivity.class, toMembers.intent).setup().get();
        final ListView rest = (ListView) memberPick.findViewById(R.id.lv_base_listview);
        waitUntil("the workers left", () -> rest.getAdapter() != null);
        // The same three-worker answer is served again, yet only 2 rows show. The picker drops the
        // already chosen leader 2011, which leaves 2012 at position 0 and 2013 at position 1, and
        // both are picked.
        assertEquals(2, rest.getAdapter().getCount());
        rest.performItemClick(null, 0, 0);
        rest.performItemClick(null, 1, 1);
        memberPick.baseLayout.tv_base_right1.performClick();
        shadowOf(create).receiveResult(toMembers.intent, Activity.RESULT_OK, shadowOf(memberPick).getResultIntent());
        // The create screen lists one leader and two members in separate lists.
        assertEquals(1, ((ListView) create.findViewById(R.id.lv_banzuzhang)).getAdapter().getCount());
        assertEquals(2, ((ListView) create.findViewById(R.id.lv_banzuchengyuan)).getAdapter().getCount());

        ApiServer.put("smartTeamAdd", OK);
        // Submitting sends the POST asynchronously. The screen finishes with RESULT_OK once
        // smartTeamAdd answers, so the test polls isFinishing.
        create.findViewById(R.id.bt).performClick();
        waitUntil("the new team", create::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        JSONObject add = single("smartTeamAdd");
        assertEquals("POST", add.getString("method"));
        // The body is JSON whose users entry is itself a JSON array string. The leader comes
        // first, then the members in pick order: 2011 with team_leader 1, then 2012 and 2013 with
        // 0. That makes three entries, one leader plus two members.
        JSONObject body = new JSONObject(add.getString("body"));
        assertEquals("3001", body.getString("project_group_id"));
        assertEquals("0603", body.getString("speciaty"));
        assertEquals("模板三班", body.getString("name"));
        JSONArray users = new JSONArray(body.getString("users"));
        assertEquals(3, users.length());
        assertEquals("2011", users.getJSONObject(0).getString("user_id"));
        assertEquals(1, users.getJSONObject(0).getInt("team_leader"));
        assertEquals("2012", users.getJSONObject(1).getString("user_id"));
        assertEquals(0, users.getJSONObject(1).getInt("team_leader"));
        assertEquals("2013", users.getJSONObject(2).getString("user_id"));

        // the general contractor's team-management menu
        BZGLLearderActivity leaderTeams = Robolectric.buildActivity(BZGLLearderActivity.class,
                new Intent(app, BZGLLearderActivity.class)).setup().get();
        // On this screen the second title icon shows a popup. Its create item dismisses the popup,
        // so the window is showing before the click and not after it.
        leaderTeams.baseLayout.iv_base_right2.performClick();
        PopupWindow teamMenu = shadowOf(app).getLatestPopupWindow();
        assertTrue(teamMenu.isShowing());
        teamMenu.getContentView().findViewById(R.id.ll_creat).performClick();
        assertFalse(teamMenu.isShowing());
    }

    /** Worker profile: from a team, from a scanned code, and the work type a new worker is filed under. */
    @Test
    public void workerProfile() throws Exception {
        // Same builder account as workTeams. The team list is opened directly, with the unit and
        // team ids the management screen would pass.
        signIn("2", "1");
        ApiServer.put("getSmartTeamUsers", TEAM_USERS);
        Intent toTeam = new Intent(app, TeamAndGroupBanzuUserListActivity.class).putExtra("unit_id", "201").putExtra("smart_team_id", "501");
        TeamAndGroupBanzuUserListActivity team = Robolectric.buildActivity(TeamAndGroupBanzuUserListActivity.class, toTeam).setup().get();
        final ListView people = (ListView) team.findViewById(R.id.slv_base_swipelistview);
        waitUntil("the team", () -> people.getAdapter() != null && people.getAdapter().getCount() == 2);
        // Position 1 of TEAM_USERS is worker 2002. The Intent to the profile carries his user id
        // and team id 501.
        people.performItemClick(null, 1, 1);
        Intent toPerson = shadowOf(team).getNextStartedActivity();
        assertEquals(TeamAndGroupPersonDetailsActivity.class.getName(), toPerson.getComponent().getClassName());
        assertEquals("2002", toPerson.getStringExtra("user_id"));
        assertEquals("501", toPerson.getStringExtra("smart_team_id"));

        // The profile answer links two licence images by ApiServer URLs. Only the URLs matter, and
        // they are handed on in order to the certificate viewer.
        ApiServer.put("getSmartTeamUser", "{\"errcode\":\"200\",\"msg\":{\"user\":{\"user_id\":\"2002\",\"name\":\"赵六\","
                + "\"birthdate\":\"1985-03-02\",\"loginid\":\"13900000002\",\"level\":5,\"unit_type\":\"2\","
                + "\"user_license1\":\"" + ApiServer.fileUrl("license/2002-a.png") + "\","
                + "\"user_license2\":\"" + ApiServer.fileUrl("license/2002-b.png") + "\"}}}");
        final TeamAndGroupPersonDetailsActivity person = Robolectric.buildActivity(TeamAndGroupPersonDetailsActivity.class, toPerson).setup().get();
        // Waits on the name text, which only appears after getSmartTeamUser answers.
        waitUntil("the profile", () -> "赵六".equals(text(person, R.id.tv_name)));
        assertEquals("1985-03-02", text(person, R.id.tv_age));
        assertEquals("13900000002", text(person, R.id.tv_phone_number));
        assertEquals("钢筋一班", text(person, R.id.tv_banzu));
        // The profile request asks by team 501 and user 2002, both taken from the Intent's extras.
        JSONObject profile = query(single("getSmartTeamUser"));
        assertEquals("501", profile.getString("smart_team_id"));
        assertEquals("2002", profile.getString("user_id"));
        // The certificate screen is named by its class-name string. Its extras are the title and
        // the two licence URLs, in the order of user_license1 and user_license2.
        person.findViewById(R.id.ll_zhiyezhengshu).performClick();
        Intent certificates = shadowOf(person).getNextStartedActivity();
        assertEquals("com.mellania.ejianli.ui.BaseShowImgListActivity", certificates.getComponent().getClassName());
        assertEquals("职业证书", certificates.getStringExtra("title"));
        assertEquals(Arrays.asList(ApiServer.fileUrl("license/2002-a.png"), ApiServer.fileUrl("license/2002-b.png")),
                certificates.getSerializableExtra("urlPathList"));

        // the same worker from the code on his helmet
        ApiServer.put("sweepCodeGetSmartTeamUser", "{\"errcode\":\"200\",\"msg\":{\"user\":{\"user_id\":\"2002\",\"name\":\"赵六\","
                + "\"birthdate\":\"1985-03-02\",\"team_name\":\"钢筋一班\",\"unit_type\":3,\"level\":5}}}");
        // The card opened after a scan takes its user and project ids from the Intent. This answer
        // brings a team_name, unit_type 3 and level 5.
        Intent scanned = new Intent(app, PersonBanzuDetailsActivity.class).putExtra("user_id", "2002").putExtra("project_group_id", "3001");
        final PersonBanzuDetailsActivity card = Robolectric.buildActivity(PersonBanzuDetailsActivity.class, scanned).setup().get();
        waitUntil("the scanned worker", () -> "赵六".equals(text(card, R.id.tv_name)));
        assertEquals("钢筋一班", text(card, R.id.tv_banzu));
        // For this answer both the ll_banzu and ll_sanjijiaoyu sections are visible.
        assertEquals(View.VISIBLE, card.findViewById(R.id.ll_banzu).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.ll_sanjijiaoyu).getVisibility());
        JSONObject scan = query(single("sweepCodeGetSmartTeamUser"));
        assertEquals("3001", scan.getString("project_group_id"));
        assertEquals("2002", scan.getString("user_id"));
        // The briefing list receives the same user and project ids the card was opened with.
        card.findViewById(R.id.ll_anquanjishu).performClick();
        Intent briefings = shadowOf(card).getNextStartedActivity();
        assertEquals("com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.activity.PersonJSJDListActivity", briefings.getComponent().getClassName());
        assertEquals("2002", briefings.getStringExtra("user_id"));
        assertEquals("3001", briefings.getStringExtra("project_group_id"));

        // a new worker's work type, before his registration
        ApiServer.put("getUserSpeciaty", SPECIATY);
        // addAccount "1" selects the add-worker path. The value is handed on unchanged to the
        // registration screen.
        Intent fill = new Intent(app, ShigongfangLaowuInforSelectActivity.class).putExtra("addAccount", "1");
        ShigongfangLaowuInforSelectActivity kinds = Robolectric.buildActivity(ShigongfangLaowuInforSelectActivity.class, fill).setup().get();
        final ListView groups = (ListView) kinds.findViewById(R.id.lv_base_listview);
        waitUntil("the work types", () -> groups.getAdapter() != null);
        assertEquals(2, groups.getAdapter().getCount());
        TextView next = (TextView) kinds.findViewById(R.id.bt_confirm_base_listview);
        // In this mode the confirm button reads 下一步. Pressing it with no work type chosen only
        // shows a toast.
        assertEquals("下一步", next.getText().toString());
        next.performClick();
        assertEquals("请先选中工种后在操作", ShadowToast.getTextOfLatestToast());
        // A click on a group header expands that group. The row is then built again from the
        // adapter with no convert view, and its grid is visible. The expanded state is therefore
        // kept by the adapter, not by the clicked view.
        groups.getAdapter().getView(0, null, groups).findViewById(R.id.ll_top).performClick();
        AdapterView<?> civil = (AdapterView<?>) groups.getAdapter().getView(0, null, groups).findViewById(R.id.gv);
        assertEquals(View.VISIBLE, civil.getVisibility());
        // Item 1 of group 06 is 0603. With a type chosen, the button starts
        // UserRegistedImageActivity with that speciaty and the addAccount flag. In
        // labourRegistrationStartsWithTheWorkType the same picker leads to UserRegisteredActivity
        // instead.
        civil.performItemClick(null, 1, 1);
        next.performClick();
        Intent register = shadowOf(kinds).getNextStartedActivity();
        assertEquals(UserRegistedImageActivity.class.getName(), register.getComponent().getClassName());
        assertEquals("0603", register.getStringExtra("speciaty"));
        assertEquals("1", register.getStringExtra("addAccount"));
    }

    /** Labour contracts: the owner picks the builder, sees its labourers and one labourer's contracts. */
    @Test
    public void labourContracts() throws Exception {
        // Unit type 1 at level 2, the owner account. It sees the contract icon and must choose a
        // builder before it can see any labourer.
        signIn("1", "2");
        LaowuShimingzhiListActivity laowu = Robolectric.buildActivity(LaowuShimingzhiListActivity.class,
                new Intent(app, LaowuShimingzhiListActivity.class)).setup().get();
        assertEquals(View.VISIBLE, laowu.findViewById(R.id.iv_qiandinghetong).getVisibility());
        laowu.findViewById(R.id.iv_qiandinghetong).performClick();
        Intent toUnits = shadowOf(laowu).getNextStartedActivity();
        assertEquals(ContractSelectShigongUnitListActivity.class.getName(), toUnits.getComponent().getClassName());

        // Two units, of types 2 and 3. The picker's request asks for exactly these kinds, with
        // their users.
        ApiServer.put("getUsersOfProjectGroupByUnitV2", "{\"errcode\":\"200\",\"msg\":{\"units\":["
                + "{\"unit_id\":\"301\",\"name\":\"示例建设集团\",\"type\":\"2\"},{\"unit_id\":\"302\",\"name\":\"示例劳务公司\",\"type\":\"3\"}]}}");
        ContractSelectShigongUnitListActivity pick = Robolectric.buildActivity(ContractSelectShigongUnitListActivity.class, toUnits).setup().get();
        final ListView units = (ListView) pick.findViewById(R.id.lv_base_listview);
        waitUntil("the builders", () -> units.getAdapter() != null);
        assertEquals(2, units.getAdapter().getCount());
        // The query carries project 3001 from signIn, the unit kinds "2,3" and with_user "1".
        JSONObject unitQuery = query(single("getUsersOfProjectGroupByUnitV2"));
        assertEquals("3001", unitQuery.getString("project_group_id"));
        assertEquals("2,3", unitQuery.getString("unitKinds"));
        assertEquals("1", unitQuery.getString("with_user"));
        // Picking position 1 chooses unit 302. The picker finishes, starts the labourer screen
        // with that unit id, and also stores the choice, which Util.getContractSelectShigongUnitId
        // reads back.
        units.performItemClick(null, 1, 1);
        assertTrue(pick.isFinishing());
        Intent toWorkers = shadowOf(pick).getNextStartedActivity();
        assertEquals(ShigongfangContractLaowuUserSelectActivity.class.getName(), toWorkers.getComponent().getClassName());
        assertEquals("302", toWorkers.getStringExtra("unit_id"));
        assertEquals("302", Util.getContractSelectShigongUnitId(app));

        ApiServer.put("getLabourServicesUsers", "{\"errcode\":\"200\",\"msg\":{\"totalPage\":1,\"user\":["
                + "{\"user_id\":\"2002\",\"name\":\"赵六\",\"identity_code\":\"110101198503020012\",\"status\":\"1\"},"
                + "{\"user_id\":\"2003\",\"name\":\"孙八\",\"identity_code\":\"\",\"status\":\"0\"}]}}");
        ShigongfangContractLaowuUserSelectActivity workers = Robolectric.buildActivity(ShigongfangContractLaowuUserSelectActivity.class, toWorkers).setup().get();
        // The labourer screen shows the chosen unit's name in its header.
        assertEquals("示例劳务公司", text(workers, R.id.tv_unit_name));
        ViewPager pager = (ViewPager) workers.findViewById(R.id.vp);
        // The pager's first page holds the full labourer list. The wait needs both the fragment's
        // view and two data rows, because the view exists before its list is filled.
        final Fragment all = pagerItem(pager, 0);
        waitUntil("the labourers", () -> all.getView() != null && dataCount(labourers(all)) == 2);
        // More than one getLabourServicesUsers request can be recorded, so asked is ORed over all
        // of them. The test needs one asking for status 4, unit 302 and page 1, and prints every
        // request if none matches.
        boolean asked = false;
        for (String line : ApiServer.requests("getLabourServicesUsers")) {
            JSONObject q = query(new JSONObject(line));
            asked |= "4".equals(q.optString("status")) && "302".equals(q.optString("unit_id")) && "1".equals(q.optString("pageIndex"));
        }
        assertTrue(ApiServer.requests("getLabourServicesUsers").toString(), asked);
        ListView labourers = labourers(all);
        // The pull-to-refresh list puts a header row first, so data row i sits at position i + 1.
        // Position 2 is labourer 2003 with status "0", who only gets a toast. Position 1 is 2002
        // with status "1", whose contract list opens.
        labourers.performItemClick(null, 2, 0);
        assertEquals("未签订劳务合同", ShadowToast.getTextOfLatestToast());
        labourers.performItemClick(null, 1, 0);
        Intent toContracts = shadowOf(workers).getNextStartedActivity();
        assertEquals(ShigongfangContractListActivity.class.getName(), toContracts.getComponent().getClassName());
        assertEquals("2002", toContracts.getStringExtra("user_id"));

        // Contract 801 has status 1 and 802 has status 3. Their rows are compared below.
        ApiServer.put("getSignContract", "{\"errcode\":\"200\",\"msg\":{\"contract\":["
                + "{\"sign_contract_id\":\"801\",\"status\":\"1\",\"sign_user\":\"2002\",\"unit_name\":\"示例劳务公司\",\"user_name\":\"赵六\","
                + "\"title\":\"2024-01-01至2024-12-31\",\"contract_clause\":\"按月结算工资\",\"start_time\":\"1704067200\"},"
                + "{\"sign_contract_id\":\"802\",\"status\":\"3\",\"sign_user\":\"2002\",\"unit_name\":\"示例劳务公司\",\"user_name\":\"赵六\","
                + "\"title\":\"2023-01-01至2023-12-31\",\"contract_clause\":\"按月结算工资\",\"start_time\":\"1672531200\"}]}}");
        ShigongfangContractListActivity contracts = Robolectric.buildActivity(ShigongfangContractListActivity.class, toContracts).setup().get();
        final ListView rows = (ListView) contracts.findViewById(R.id.lv_base_listview);
        waitUntil("the contracts", () -> rows.getAdapter() != null);
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("2002", query(single("getSignContract")).getString("user_id"));
        // Row 0 (status 1) shows its bottom bar, with the parties and the clause under their
        // labels. The signature icon stays hidden for the owner, whereas the labourer in
        // labourerSignsHisContract sees it for the same status.
        View current = rows.getAdapter().getView(0, null, rows);
        assertEquals(View.VISIBLE, current.findViewById(R.id.ll_bottom).getVisibility());
        assertEquals("甲方:示例劳务公司", text(current, R.id.tv_unit_name));
        assertEquals("乙方:赵六", text(current, R.id.tv_gongzhong_name));
        assertEquals("按月结算工资", text(current, R.id.tv_tiaokuan));
        assertEquals(View.GONE, current.findViewById(R.id.iv_sign).getVisibility());
        // Row 1 (status 3) hides the bottom bar and shows the expiry icon instead.
        View expired = rows.getAdapter().getView(1, null, rows);
        assertEquals(View.GONE, expired.findViewById(R.id.ll_bottom).getVisibility());
        assertEquals(View.VISIBLE, expired.findViewById(R.id.iv_daoqi_icon).getVisibility());
    }

    /** Wage declarations: the owner's months per builder, and one month's wages. */
    @Test
    public void wageDeclarations() throws Exception {
        signIn("1", "2");
        // The months are asked for the current year, not the year in the canned answer, so the
        // expected value is computed at run time.
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        // Both answers are registered before the build. The months request names the first builder
        // of this answer, 301.
        ApiServer.put("getUnitByProjectGroup", "{\"errcode\":\"200\",\"msg\":{\"units\":["
                + "{\"unit_id\":\"301\",\"unit_name\":\"示例建设集团\"},{\"unit_id\":\"302\",\"unit_name\":\"示例劳务公司\"}]}}");
        ApiServer.put("getUnitpayList", "{\"errcode\":\"200\",\"msg\":{\"table_list\":["
                + "{\"month\":\"3\",\"unitpay_id\":\"901\",\"year\":\"2024\",\"insert_user_id\":\"3009\",\"insert_time\":\"1711900800\"}]}}");
        LaowuShimingzhiListActivity laowu = Robolectric.buildActivity(LaowuShimingzhiListActivity.class,
                new Intent(app, LaowuShimingzhiListActivity.class)).setup().get();
        assertEquals(View.VISIBLE, laowu.findViewById(R.id.iv_nongmingbinggongzi).getVisibility());
        laowu.findViewById(R.id.iv_nongmingbinggongzi).performClick();
        Intent toSalary = shadowOf(laowu).getNextStartedActivity();
        assertEquals(WorkSalaryActivity.class.getName(), toSalary.getComponent().getClassName());

        final WorkSalaryActivity salary = Robolectric.buildActivity(WorkSalaryActivity.class, toSalary).setup().get();
        // Waits for the months request, then calls settle before reading the list.
        waitUntil("the declared months", () -> ApiServer.requests("getUnitpayList").size() == 1);
        settle();
        // The first builder, 301, is chosen by default and named in the header.
        assertEquals("示例建设集团", text(salary, R.id.tv_company));
        JSONObject builders = query(single("getUnitByProjectGroup"));
        assertEquals("3001", builders.getString("project_group_id"));
        assertEquals("2,3", builders.getString("unit_types"));
        // The months query names builder 301, the current year and project 3001.
        JSONObject months = query(single("getUnitpayList"));
        assertEquals("301", months.getString("quety_unit_id"));
        assertEquals(year, months.getString("year"));
        assertEquals("3001", months.getString("project_group_id"));

        ListView monthList = (ListView) salary.findViewById(R.id.list_view);
        // The list always has twelve rows, one per month, whatever the answer holds. Only March
        // has a declaration here.
        assertEquals(12, monthList.getAdapter().getCount());
        View january = monthList.getAdapter().getView(0, null, monthList);
        // Position 2 is March. Its label joins the current year with month 3, while the Intent
        // below carries the answer's own year string and month.
        View march = monthList.getAdapter().getView(2, null, monthList);
        assertEquals(year + "年3月", text(march, R.id.tv_time));
        assertEquals(View.VISIBLE, march.findViewById(R.id.iv_status).getVisibility());
        // Only months present in table_list get the status icon, so January shows none.
        assertEquals(View.GONE, january.findViewById(R.id.iv_status).getVisibility());
        // A month without a declaration shows 暂无数据！ and starts nothing. March starts
        // WorkSalaryListActivity with unitpay 901 and the answer's year and month.
        monthList.performItemClick(january, 0, 0);
        assertEquals("暂无数据！", ShadowToast.getTextOfLatestToast());
        monthList.performItemClick(march, 2, 0);
        Intent toMonth = shadowOf(salary).getNextStartedActivity();
        assertEquals(WorkSalaryListActivity.class.getName(), toMonth.getComponent().getClassName());
        assertEquals("901", toMonth.getStringExtra("unitpay_id"));
        assertEquals("2024", toMonth.getStringExtra("year"));
        assertEquals("3", toMonth.getStringExtra("month"));

        // the other builder's months
        salary.findViewById(R.id.ll_company).performClick();
        ListView company = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals(2, company.getAdapter().getCount());
        company.performItemClick(null, 1, 1);
        assertEquals("示例劳务公司", text(salary, R.id.tv_company));
        waitUntil("the second builder's months", () -> ApiServer.requests("getUnitpayList").size() == 2);
        assertEquals("302", query(new JSONObject(ApiServer.requests("getUnitpayList").get(1))).getString("quety_unit_id"));

        // March: the workers' wages
        ApiServer.put("getUnitpayRecordList", "{\"errcode\":\"200\",\"msg\":{\"totalRecorder\":2,\"totalPage\":1,\"record_list\":["
                + "{\"user_name\":\"赵六\",\"real_wages\":\"5200\",\"identity_number\":\"110101198503020012\",\"record_id\":\"9101\"},"
                + "{\"user_name\":\"孙八\",\"real_wages\":\"4800\",\"identity_number\":\"110101199001010034\",\"record_id\":\"9102\"}]}}");
        // The title joins the year and month extras. The records sit in a SuperRecyclerView, so
        // the wait is on its adapter's item count.
        WorkSalaryListActivity wages = Robolectric.buildActivity(WorkSalaryListActivity.class, toMonth).setup().get();
        assertEquals("2024年3月·工资详情", text(wages, R.id.tv_title));
        final SuperRecyclerView records = (SuperRecyclerView) wages.findViewById(R.id.super_recycler_view);
        waitUntil("the wages", () -> records.getAdapter() != null && records.getAdapter().getItemCount() == 2);
        // The first page is asked for with a page size of 20, for the declaration 901 from the
        // Intent.
        JSONObject wageQuery = query(single("getUnitpayRecordList"));
        assertEquals("901", wageQuery.getString("unitpay_id"));
        assertEquals("1", wageQuery.getString("pageIndex"));
        assertEquals("20", wageQuery.getString("pageSize"));
    }

    /** The door screen comes back when re-created: the members of its project, and a search for that project. */
    @Test
    public void doorAccessComesBackRecreated() throws Exception {
        signIn("2", "1");
        // The same members answer is registered before and after the recreation.
        String members = "{\"errcode\":\"200\",\"msg\":{\"manager\":{\"user_id\":\"1001\",\"name\":\"张工\"},\"members\":["
                + "{\"user_id\":\"2001\",\"name\":\"王五\"},{\"user_id\":\"2002\",\"name\":\"赵六\"}]}}";
        ApiServer.put("getKaoQinMembers", members);
        Intent toDoor = new Intent(app, DoorControlActivity.class).putExtra("project_group_id", "3001");
        ActivityController<DoorControlActivity> screen = Robolectric.buildActivity(DoorControlActivity.class, toDoor).setup();
        // Setting up the door screen leads to two getKaoQinMembers requests. The test waits for
        // both, so that none is still pending when the server is reset.
        waitUntil("the members", () -> ApiServer.requests("getKaoQinMembers").size() == 2);
        settle();
        // After settling, ApiServer.reset drops recorded requests and answers. The answer is
        // registered again, and every request seen below comes from the recreated screen.
        ApiServer.reset();
        ApiServer.put("getKaoQinMembers", members);
        // recreate rebuilds the activity and its fragments. screen.get() then returns the new
        // instance, which is why door is read only after this call.
        screen.recreate();
        final DoorControlActivity door = screen.get();
        // The rebuilt gather page must load its two members again before the search page is used.
        waitUntil("the members at the door again", () -> fragment(door, DoorGatherFragment.class).getView() != null
                && dataCount((ListView) fragment(door, DoorGatherFragment.class).getView().findViewById(R.id.labour_lv)) == 2);
        // Every request after the recreation still names project 3001 in its path, so the project
        // id survives the rebuild.
        for (String request : ApiServer.requests("getKaoQinMembers")) {
            assertEquals("/app/api/getKaoQinMembers/3001", new JSONObject(request).getString("path"));
        }
        // The rebuilt search page is driven as in attendanceAndDoorAccess: a start time, a later
        // finish time, a search key and the search button.
        View page = fragment(door, DoorPersonFragment.class).getView();
        page.findViewById(R.id.tv_start).performClick();
        page.findViewById(R.id.btn_save).performClick();
        // Waits over a second between confirming the start and picking the finish. The finish is
        // then later than the start, which attendanceAndDoorAccess checks as start < end.
        Thread.sleep(1100);
        page.findViewById(R.id.tv_finish).performClick();
        page.findViewById(R.id.btn_save).performClick();
        ((EditText) page.findViewById(R.id.et_door_searchKey)).setText("赵六");
        page.findViewById(R.id.btn_door_search).performClick();
        // The records screen started by the search still gets project 3001.
        assertEquals("3001", shadowOf(door).getNextStartedActivity().getStringExtra("project_group_id"));
    }

    /** Attendance and door access: the members at the door, a search, and correcting one attendance record. */
    @Test
    public void attendanceAndDoorAccess() throws Exception {
        signIn("2", "1");
        // Two members with an empty user_pic. The gather list shows their names in answer order.
        ApiServer.put("getKaoQinMembers", "{\"errcode\":\"200\",\"msg\":{\"manager\":{\"user_id\":\"1001\",\"name\":\"张工\"},\"members\":["
                + "{\"user_id\":\"2001\",\"name\":\"王五\",\"user_pic\":\"\"},{\"user_id\":\"2002\",\"name\":\"赵六\",\"user_pic\":\"\"}]}}");
        // One department. It is asked for once the door screen is up.
        ApiServer.put("getKaoQinDepts", "{\"errcode\":\"200\",\"msg\":{\"depts\":[{\"dept_name\":\"钢筋班\",\"dept_id\":11,\"in_depts\":1}]}}");
        PersonnelManageActivity personnel = Robolectric.buildActivity(PersonnelManageActivity.class,
                new Intent(app, PersonnelManageActivity.class).putExtra("project_group_id", "3001")).setup().get();
        // The personnel screen starts the door screen with its own project id.
        personnel.findViewById(R.id.labour_tv_door_control).performClick();
        Intent toDoor = shadowOf(personnel).getNextStartedActivity();
        assertEquals(DoorControlActivity.class.getName(), toDoor.getComponent().getClassName());
        assertEquals("3001", toDoor.getStringExtra("project_group_id"));

        final DoorControlActivity door = Robolectric.buildActivity(DoorControlActivity.class, toDoor).setup().get();
        // The gather fragment is added asynchronously. Each link of the chain is checked for null
        // before its list is counted.
        waitUntil("the members at the door", () -> fragment(door, DoorGatherFragment.class) != null
                && fragment(door, DoorGatherFragment.class).getView() != null
                && dataCount((ListView) fragment(door, DoorGatherFragment.class).getView().findViewById(R.id.labour_lv)) == 2);
        ListView gathered = (ListView) fragment(door, DoorGatherFragment.class).getView().findViewById(R.id.labour_lv);
        // The gather adapter's items are the plain name strings.
        assertEquals("王五", gathered.getAdapter().getItem(0));
        assertEquals("赵六", gathered.getAdapter().getItem(1));
        // Members and departments are both asked for by a path ending in the project id, not by
        // query parameters.
        assertEquals("/app/api/getKaoQinMembers/3001", new JSONObject(ApiServer.requests("getKaoQinMembers").get(0)).getString("path"));
        waitUntil("the departments", () -> ApiServer.requests("getKaoQinDepts").size() == 1);
        assertEquals("/app/api/getKaoQinDepts/3001", single("getKaoQinDepts").getString("path"));

        // search one worker's attendance
        door.findViewById(R.id.btn_my).performClick();
        waitUntil("the search page", () -> fragment(door, DoorPersonFragment.class) != null
                && fragment(door, DoorPersonFragment.class).getView() != null);
        View page = fragment(door, DoorPersonFragment.class).getView();
        // A search with no times and no key is refused with 请补全信息.
        page.findViewById(R.id.btn_door_search).performClick();
        assertEquals("请补全信息", ShadowToast.getTextOfLatestToast());
        // tv_start opens the time panel rl_show_time, and btn_save confirms the start. The same
        // pair then sets the finish.
        page.findViewById(R.id.tv_start).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_show_time).getVisibility());
        page.findViewById(R.id.btn_save).performClick();
        // Over a second passes before the finish is picked, so it ends up strictly after the
        // start.
        Thread.sleep(1100);
        page.findViewById(R.id.tv_finish).performClick();
        page.findViewById(R.id.btn_save).performClick();
        ((EditText) page.findViewById(R.id.et_door_searchKey)).setText("赵六");
        page.findViewById(R.id.btn_door_search).performClick();
        Intent toRecords = shadowOf(door).getNextStartedActivity();
        assertEquals(DoorEmployeesActivity.class.getName(), toRecords.getComponent().getClassName());
        assertEquals("赵六", toRecords.getStringExtra("search"));
        assertTrue(Long.parseLong(toRecords.getStringExtra("start")) < Long.parseLong(toRecords.getStringExtra("end")));

        // Record 7001 has a comment and one image, 801. Record 7002 has neither.
        ApiServer.put("getAttendanceDetails", "{\"errcode\":\"200\",\"msg\":{\"details\":["
                + "{\"attendance_detail_id\":\"7001\",\"comment\":\"迟到10分钟\",\"imgs\":[{\"attendance_detail_img_id\":\"801\",\"mime\":\""
                + ApiServer.fileUrl("kq/7001.png") + "\"}]},"
                + "{\"attendance_detail_id\":\"7002\",\"comment\":\"\",\"imgs\":[]}]}}");
        DoorEmployeesActivity records = Robolectric.buildActivity(DoorEmployeesActivity.class, toRecords).setup().get();
        final ListView recordList = (ListView) records.findViewById(R.id.labour_lv);
        waitUntil("the attendance records", () -> recordList.getAdapter() != null);
        // Each row reads the comment followed by （照片N张）, where N is the size of imgs. 7001 gives
        // 1. 7002's empty comment is shown as 无说明, with 0.
        assertEquals(Arrays.asList("迟到10分钟（照片1张）", "无说明（照片0张）"), items(recordList));
        // The records request passes the key and both times through unchanged, with project 3001.
        JSONObject searchQuery = query(single("getAttendanceDetails"));
        assertEquals("3001", searchQuery.getString("project_group_id"));
        assertEquals("赵六", searchQuery.getString("search"));
        assertEquals(toRecords.getStringExtra("start"), searchQuery.getString("start"));
        assertEquals(toRecords.getStringExtra("end"), searchQuery.getString("end"));

        // correct the first record: another note, the photo taken away
        recordList.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult toChange = shadowOf(records).getNextStartedActivityForResult();
        assertEquals(CheckOnWorkChangeActivity.class.getName(), toChange.intent.getComponent().getClassName());
        final CheckOnWorkChangeActivity change = Robolectric.buildActivity(CheckOnWorkChangeActivity.class, toChange.intent).setup().get();
        assertEquals("迟到10分钟", text(change, R.id.et_out_mark));
        // A long press on the first photo raises a question dialog. Its negative button is the one
        // that removes the photo, as delImgs [801] in the update shows.
        change.findViewById(R.id.iv_photo_1).performLongClick();
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // the dialog hands the click to its listener through the main looper
        idle();
        // type replaces the filled-in note with the corrected text.
        type(change, R.id.et_out_mark, "迟到10分钟，已补打卡");
        ApiServer.put("updateAttendanceDetailComment", OK);
        // The update is a form POST with the token. delImgs lists the removed image ids as an
        // array string, here "[801]".
        change.findViewById(R.id.bt_commit).performClick();
        waitUntil("the corrected record", change::isFinishing);
        assertEquals("更改成功", ShadowToast.getTextOfLatestToast());
        JSONObject update = single("updateAttendanceDetailComment");
        assertEquals("POST", update.getString("method"));
        assertEquals(TOKEN, update.getString("authorization"));
        assertEquals("7001", fields(update).getString("attendance_detail_id"));
        assertEquals("迟到10分钟，已补打卡", fields(update).getString("comment"));
        assertEquals("[801]", fields(update).getString("delImgs"));

        // back on the records, they are asked for again
        shadowOf(records).receiveResult(toChange.intent, Activity.RESULT_CANCELED, null);
        waitUntil("the records again", () -> ApiServer.requests("getAttendanceDetails").size() == 2);
    }

    /** Smart-site overview: the tiles of the site page and of the leaders' page, and the edge-protection alarms. */
    @Test
    public void smartSiteOverview() throws Exception {
        signIn("2", "1");
        // position 0 and the two project ids are the extras the site page is opened with.
        Intent toSite = new Intent(app, ProjectWorkActivity.class).putExtra("position", 0)
                .putExtra("projectId", "3001").putExtra("project_group_id", "3001");
        final ProjectWorkActivity site = Robolectric.buildActivity(ProjectWorkActivity.class, toSite).setup().get();
        // The tiles live in ProjectWorkFragment, which is added after setup, so the wait covers
        // both the fragment and its view.
        waitUntil("the site page", () -> fragment(site, ProjectWorkFragment.class) != null
                && fragment(site, ProjectWorkFragment.class).getView() != null);
        View tiles = fragment(site, ProjectWorkFragment.class).getView();
        assertEquals(View.VISIBLE, tiles.findViewById(R.id.iv_payroll_control).getVisibility());

        // tower cranes not yet connected for this project
        ApiServer.put("getSmartDevices", "{\"errcode\":\"200\",\"msg\":{}}");
        tiles.findViewById(R.id.iv_tower_crane).performClick();
        waitUntil("the refusal", () -> ShadowToast.showedToast("暂未开通！"));
        assertNull(shadowOf(site).getNextStartedActivity());
        // With devices in the answer the tile starts TowerCraneActivity and passes the parsed
        // answer as the serializable smartDeviceBean. waitForStarted is used because the start
        // also follows the answer.
        ApiServer.put("getSmartDevices", "{\"errcode\":\"200\",\"msg\":" + DEVICES_MSG + "}");
        tiles.findViewById(R.id.iv_tower_crane).performClick();
        Intent toCrane = waitForStarted(site);
        assertEquals(TowerCraneActivity.class.getName(), toCrane.getComponent().getClassName());
        SmartDeviceBean devices = (SmartDeviceBean) toCrane.getSerializableExtra("smartDeviceBean");
        assertEquals("tower-key", devices.info.key);
        assertEquals(2, devices.devices.size());
        // Index 1 is the second request, the one that led to the crane screen. It asks for project
        // 3001 with monitor_type "101".
        JSONObject asked = query(new JSONObject(ApiServer.requests("getSmartDevices").get(1)));
        assertEquals("3001", asked.getString("project_group_id"));
        assertEquals("101", asked.getString("monitor_type"));

        // edge-protection alarms
        tiles.findViewById(R.id.iv_temporary_protection).performClick();
        Intent toAlarms = shadowOf(site).getNextStartedActivity();
        assertEquals(SideProtectionActivity.class.getName(), toAlarms.getComponent().getClassName());
        // Two alarms; the second has an empty trigger_time.
        ApiServer.put("getSmartAlarms", "{\"errcode\":\"200\",\"msg\":{\"totalPage\":\"1\",\"alarms\":["
                + "{\"code\":\"A-1001\",\"describe\":\"东侧临边防护栏松动\",\"alarm_kind\":\"防护栏\",\"trigger_time\":\"2024-05-01 09:30\"},"
                + "{\"code\":\"A-1002\",\"describe\":\"北侧电梯井口未封闭\",\"alarm_kind\":\"洞口\",\"trigger_time\":\"\"}]}}");
        SideProtectionActivity alarms = Robolectric.buildActivity(SideProtectionActivity.class, toAlarms).setup().get();
        final ListView alarmList = (ListView) alarms.findViewById(R.id.xlv_base);
        // dataCount counts the alarm rows. wrapped reaches the adapter inside the list's own, so
        // rows can be built by data index.
        waitUntil("the alarms", () -> dataCount(alarmList) == 2);
        JSONObject alarmQuery = query(single("getSmartAlarms"));
        assertEquals("3001", alarmQuery.getString("project_group_id"));
        assertEquals("1", alarmQuery.getString("pageIndex"));
        assertEquals("20", alarmQuery.getString("pageSize"));
        View firstAlarm = wrapped(alarmList).getView(0, null, alarmList);
        assertEquals("东侧临边防护栏松动", text(firstAlarm, R.id.tv_title));
        assertEquals("事件号：A-1001", text(firstAlarm, R.id.tv_id));
        assertEquals("触发报警时间：2024-05-01 09:30", text(firstAlarm, R.id.tv_alarm_time));
        // This list also has a header row, so position 1 opens data row 0, alarm A-1001, which is
        // passed as the serializable alarmBean.
        alarmList.performItemClick(null, 1, 0);
        Intent toAlarm = shadowOf(alarms).getNextStartedActivity();
        assertEquals(SideProtectionDetailActivity.class.getName(), toAlarm.getComponent().getClassName());
        assertEquals("A-1001", ((SideProtectionBean.AlarmBean) toAlarm.getSerializableExtra("alarmBean")).code);
        // The detail screen shows the describe and code of the bean it was given, the code with
        // its 事件号 prefix.
        SideProtectionDetailActivity alarm = Robolectric.buildActivity(SideProtectionDetailActivity.class, toAlarm).setup().get();
        assertEquals("东侧临边防护栏松动", text(alarm, R.id.labour_tv_describe));
        assertEquals("事件号：A-1001", text(alarm, R.id.labour_tv_code));

        // the other tiles
        tiles.findViewById(R.id.iv_entrance_guard).performClick();
        Intent toPersonnel = shadowOf(site).getNextStartedActivity();
        assertEquals(PersonnelManageActivity.class.getName(), toPersonnel.getComponent().getClassName());
        assertEquals("3001", toPersonnel.getStringExtra("project_group_id"));
        tiles.findViewById(R.id.iv_payroll_control).performClick();
        assertEquals(LaowuShimingzhiListActivity.class.getName(), shadowOf(site).getNextStartedActivity().getComponent().getClassName());
        tiles.findViewById(R.id.iv_other).performClick();
        assertEquals("暂未开通", ShadowToast.getTextOfLatestToast());

        // the leaders' smart-site page
        LeaderSmartSiteActivity leader = Robolectric.buildActivity(LeaderSmartSiteActivity.class,
                new Intent(app, LeaderSmartSiteActivity.class)).setup().get();
        assertEquals(View.VISIBLE, leader.findViewById(R.id.iv_bzgl).getVisibility());
        assertEquals(View.GONE, leader.findViewById(R.id.iv_other).getVisibility());
        leader.findViewById(R.id.iv_real_time_monitoring).performClick();
        assertEquals(RealTimeMonitorListActivity.class.getName(), shadowOf(leader).getNextStartedActivity().getComponent().getClassName());
        leader.findViewById(R.id.iv_uva_video).performClick();
        assertEquals(UavVideoListActivity.class.getName(), shadowOf(leader).getNextStartedActivity().getComponent().getClassName());
        leader.findViewById(R.id.iv_dangerous_source_management).performClick();
        Intent toHazards = shadowOf(leader).getNextStartedActivity();
        assertEquals(HazardsActivity.class.getName(), toHazards.getComponent().getClassName());
        // Only set up, to check that the hazards screen starts with the Intent it is given.
        Robolectric.buildActivity(HazardsActivity.class, toHazards).setup();
        leader.findViewById(R.id.iv_entrance_guard).performClick();
        assertEquals("3001", shadowOf(leader).getNextStartedActivity().getStringExtra("project_group_id"));
        // The leaders' tower-crane tile asks again and opens the crane screen, since the devices
        // answer is still registered. That third request brings the total to 3: two from the site
        // page and one here.
        leader.findViewById(R.id.iv_tower_crane).performClick();
        Intent leaderCrane = waitForStarted(leader);
        assertEquals(TowerCraneActivity.class.getName(), leaderCrane.getComponent().getClassName());
        assertEquals(3, ApiServer.requests("getSmartDevices").size());
    }

    /** Leaving the site page before the tower cranes are answered opens nothing and does not crash. */
    @Test
    public void towerCraneAnsweredAfterLeaving() throws Exception {
        signIn("2", "1");
        ActivityController<ProjectWorkActivity> controller = Robolectric.buildActivity(ProjectWorkActivity.class,
                new Intent(app, ProjectWorkActivity.class).putExtra("position", 0)
                        .putExtra("projectId", "3001").putExtra("project_group_id", "3001")).setup();
        final ProjectWorkActivity site = controller.get();
        waitUntil("the site page", () -> fragment(site, ProjectWorkFragment.class) != null
                && fragment(site, ProjectWorkFragment.class).getView() != null);
        // The devices answer is ready, but the screen is torn down right after the click.
        ApiServer.put("getSmartDevices", "{\"errcode\":\"200\",\"msg\":" + DEVICES_MSG + "}");
        fragment(site, ProjectWorkFragment.class).getView().findViewById(R.id.iv_tower_crane).performClick();
        // Pause, stop and destroy all run before settleAnswers, so the answer is handled after the
        // activity is gone.
        controller.pause().stop().destroy();
        settleAnswers();
        // The single request was sent, yet no Intent was started and nothing threw.
        assertEquals(1, ApiServer.requests("getSmartDevices").size());
        assertNull(shadowOf(site).getNextStartedActivity());
    }

    /** Tower-crane monitoring: the devices, one crane's alerts, a new handling record, a handled alert. */
    @Test
    public void towerCraneMonitoring() throws Exception {
        signIn("2", "1");
        Intent toCrane = new Intent(app, TowerCraneActivity.class);
        Bundle bundle = new Bundle();
        // The bean is parsed from DEVICES_MSG with JsonUtils.ToGson and put in the extras under
        // smartDeviceBean, the key under which the site page passes it.
        bundle.putSerializable("smartDeviceBean", JsonUtils.ToGson(DEVICES_MSG, SmartDeviceBean.class));
        toCrane.putExtras(bundle);
        TowerCraneActivity crane = Robolectric.buildActivity(TowerCraneActivity.class, toCrane).setup().get();
        ListView deviceList = (ListView) crane.findViewById(R.id.xlv_base);
        // The device list is filled from the extra alone, so it holds both devices right after
        // setup without any request.
        assertEquals(2, dataCount(deviceList));
        assertEquals("编号：TC-01", text(wrapped(deviceList).getView(0, null, deviceList), R.id.tv_name));
        assertEquals("编号：EL-02", text(wrapped(deviceList).getView(1, null, deviceList), R.id.tv_name));
        // Position 1 is data row 0 behind the header, device TC-01. The web screen gets its
        // serial, id 61 and project P-9, plus the key and user name from the bean's info.
        deviceList.performItemClick(null, 1, 0);
        Intent toWeb = shadowOf(crane).getNextStartedActivity();
        assertEquals(TowerCraneWebViewActivity.class.getName(), toWeb.getComponent().getClassName());
        assertEquals("TC-01", toWeb.getStringExtra("DeviceSN"));
        assertEquals("61", toWeb.getStringExtra("smart_device_id"));
        assertEquals("P-9", toWeb.getStringExtra("ProjectID"));
        assertEquals("tower-key", toWeb.getStringExtra("key"));
        assertEquals("tower-user", toWeb.getStringExtra("user_name"));

        TowerCraneWebViewActivity web = Robolectric.buildActivity(TowerCraneWebViewActivity.class, toWeb).setup().get();
        // The web screen's title is the device serial. Its alert-handling link hands device 61 on.
        assertEquals("TC-01", text(web, R.id.tv_title));
        web.findViewById(R.id.tv_alert_deal).performClick();
        Intent toAlerts = shadowOf(web).getNextStartedActivity();
        assertEquals(TowerAlertDealActivity.class.getName(), toAlerts.getComponent().getClassName());
        assertEquals("61", toAlerts.getStringExtra("smart_device_id"));

        ApiServer.put("getCranePreWarningList", "{\"errcode\":\"200\",\"msg\":{\"totalRecorder\":2,\"totalPage\":1,\"preWarningList\":["
                + "{\"warning_id\":\"71\",\"status\":\"1\",\"update_time\":\"\",\"smart_device_id\":\"61\"},"
                + "{\"warning_id\":\"72\",\"status\":\"2\",\"update_time\":\"1714531800\",\"smart_device_id\":\"61\"}]}}");
        // The second answer lists the days that have alerts; it is asked for once the calendar
        // opens.
        ApiServer.put("cranePreWarningExistByDate", "{\"errcode\":\"200\",\"msg\":{\"dateList\":[{\"date\":\"2024-05-01\"}]}}");
        TowerAlertDealActivity alerts = Robolectric.buildActivity(TowerAlertDealActivity.class, toAlerts).setup().get();
        final SuperRecyclerView warnings = (SuperRecyclerView) alerts.findViewById(R.id.super_recycler_view);
        waitUntil("the alerts", () -> warnings.getAdapter() != null && warnings.getAdapter().getItemCount() == 2);
        // The list request takes device 61 and page 1 of size 20. Its date must parse as a long,
        // and the bare parseLong fails the test by throwing otherwise.
        JSONObject listQuery = query(single("getCranePreWarningList"));
        assertEquals("61", listQuery.getString("smart_device_id"));
        assertEquals("1", listQuery.getString("pageIndex"));
        assertEquals("20", listQuery.getString("pageSize"));
        Long.parseLong(listQuery.getString("date"));
        // Opening the calendar asks which days have alerts. The date is the current year and month
        // joined by "/", with the month counted from 1 because Calendar.MONTH counts from 0, and
        // unpadded: month 5 is sent as "/5".
        alerts.findViewById(R.id.iv_calendar).performClick();
        waitUntil("the days with alerts", () -> ApiServer.requests("cranePreWarningExistByDate").size() == 1);
        Calendar now = Calendar.getInstance();
        JSONObject days = query(single("cranePreWarningExistByDate"));
        assertEquals("61", days.getString("smart_device_id"));
        assertEquals(now.get(Calendar.YEAR) + "/" + (now.get(Calendar.MONTH) + 1), days.getString("date"));

        // a new handling record for the crane
        assertEquals(View.VISIBLE, alerts.findViewById(R.id.iv_add).getVisibility());
        alerts.findViewById(R.id.iv_add).performClick();
        ShadowActivity.IntentForResult toNew = shadowOf(alerts).getNextStartedActivityForResult();
        assertEquals(NewTowerAlertDealActivity.class.getName(), toNew.intent.getComponent().getClassName());
        final NewTowerAlertDealActivity deal = Robolectric.buildActivity(NewTowerAlertDealActivity.class, toNew.intent).setup().get();
        // An empty text is refused with a toast before anything is sent.
        deal.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入处理情况！", ShadowToast.getTextOfLatestToast());
        type(deal, R.id.edit_content, "已紧固限位器");
        ApiServer.put("addCranePreWarning", OK);
        // The record is a form POST with the token: status 2, device 61 and the typed text as
        // process_result, with no warning_id.
        deal.findViewById(R.id.tv_submit).performClick();
        waitUntil("the handling record", deal::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(deal).getResultCode());
        JSONObject added = single("addCranePreWarning");
        assertEquals("POST", added.getString("method"));
        assertEquals(TOKEN, added.getString("authorization"));
        assertEquals("2", fields(added).getString("status"));
        assertEquals("61", fields(added).getString("smart_device_id"));
        assertEquals("已紧固限位器", fields(added).getString("process_result"));
        assertFalse(fields(added).has("warning_id"));

        // a handled alert, as its row opens it
        ApiServer.put("getCranePreWarningDetails", "{\"errcode\":\"200\",\"msg\":{\"process_result\":\"已更换钢丝绳\",\"update_time\":\"1714531800\","
                + "\"update_user_name\":\"王五\",\"update_user_type_name\":\"安全员\",\"update_unit_name\":\"示例建设集团\"}}");
        // Built directly with the ids its row would pass. The content shows once
        // getCranePreWarningDetails answers. The handler line starts with the updater's name and
        // type name, joined by a dash.
        final TowerAlertDealDetailActivity handled = Robolectric.buildActivity(TowerAlertDealDetailActivity.class,
                new Intent(app, TowerAlertDealDetailActivity.class).putExtra("smart_device_id", "61").putExtra("warning_id", "72")).setup().get();
        waitUntil("the handled alert", () -> "已更换钢丝绳".equals(text(handled, R.id.tv_content)));
        assertTrue(text(handled, R.id.tv_deal_name).startsWith("处理人：王五—安全员"));
        assertEquals("72", query(single("getCranePreWarningDetails")).getString("warning_id"));
    }

    /** Dust monitoring: PM10 and PM2.5 from the dust page, an over-limit task handled, the warning standard set. */
    @Test
    public void dustMonitoring() throws Exception {
        signIn("2", "1");
        // Midnight today in seconds. The readings at day + 8 h and day + 9 h both fall today, so
        // the later one, 95, is shown as current.
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        long day = midnight.getTimeInMillis() / 1000;
        // This one answer serves every getEnvironmentDay request below, for PM10 and PM2.5 alike.
        ApiServer.put("getEnvironmentDay", "{\"errcode\":\"200\",\"msg\":{\"records\":["
                + "{\"record_time\":\"" + (day + 8 * 3600) + "\",\"value\":\"35\",\"is_task\":\"info\"},"
                + "{\"record_time\":\"" + (day + 9 * 3600) + "\",\"value\":\"95\",\"is_task\":\"warning\"}],\"tasks\":["
                + "{\"status\":\"2\",\"value\":\"80\",\"remark\":\"\",\"smart_environment_task_id\":\"11\"},"
                + "{\"status\":\"1\",\"value\":\"95\",\"remark\":\"\",\"smart_environment_task_id\":\"12\"}]}}");

        LeaderSmartSiteActivity leader = Robolectric.buildActivity(LeaderSmartSiteActivity.class,
                new Intent(app, LeaderSmartSiteActivity.class)).setup().get();
        // The dust tile on the leaders' page opens DustMainActivity.
        leader.findViewById(R.id.iv_dust_detection).performClick();
        Intent toDust = shadowOf(leader).getNextStartedActivity();
        assertEquals(DustMainActivity.class.getName(), toDust.getComponent().getClassName());
        DustMainActivity dust = Robolectric.buildActivity(DustMainActivity.class, toDust).setup().get();

        // PM10
        dust.findViewById(R.id.labour_tv_pm_ten).performClick();
        Intent toPm10 = waitForStarted(dust);
        assertEquals(PmTenActivity.class.getName(), toPm10.getComponent().getClassName());
        PmTenActivity pm10 = Robolectric.buildActivity(PmTenActivity.class, toPm10).setup().get();
        waitUntil("the PM10 day", () -> ApiServer.requests("getEnvironmentDay").size() == 2);
        assertEquals("当前值：95μg/m³", text(pm10, R.id.tv_local_value));
        assertEquals("2", query(new JSONObject(ApiServer.requests("getEnvironmentDay").get(1))).getString("type"));

        // PM2.5: the day's readings and its two over-limit tasks
        dust.findViewById(R.id.labour_tv_pm_two_five).performClick();
        Intent toPm25 = waitForStarted(dust);
        assertEquals(PmTwoFiveActivity.class.getName(), toPm25.getComponent().getClassName());
        final PmTwoFiveActivity pm25 = Robolectric.buildActivity(PmTwoFiveActivity.class, toPm25).setup().get();
        final LinearLayout tasks = (LinearLayout) pm25.findViewById(R.id.ll_task);
        waitUntil("the PM2.5 day", () -> tasks.getChildCount() == 2);
        JSONObject dayQuery = query(new JSONObject(ApiServer.requests("getEnvironmentDay").get(3)));
        assertEquals("1", dayQuery.getString("type"));
        assertEquals("3001", dayQuery.getString("project_group_id"));
        assertEquals(dayQuery.getString("start_time"), dayQuery.getString("end_time"));
        // Each task becomes a child of ll_task. Status 2 shows 已处理 and status 1 shows 未处理, and the
        // value gets the μg/m³ unit.
        assertEquals("80μg/m³", text(tasks.getChildAt(0), R.id.tv_count));
        assertEquals("已处理", text(tasks.getChildAt(0), R.id.tv_status));
        assertEquals("未处理", text(tasks.getChildAt(1), R.id.tv_status));

        // the handled task
        ApiServer.put("getEnvironmentTask", "{\"errcode\":\"200\",\"msg\":{\"status\":\"2\",\"value\":\"80\",\"handle\":\"已洒水降尘\","
                + "\"handle_user\":\"王五\",\"user_type_name\":\"安全员\",\"unit_name\":\"示例建设集团\",\"smart_environment_task_id\":\"11\"}}");
        // A handled task opens its detail screen, which loads the task by id 11.
        tasks.getChildAt(0).performClick();
        Intent toHandled = shadowOf(pm25).getNextStartedActivity();
        assertEquals(PmTwoFiveDetailActivity.class.getName(), toHandled.getComponent().getClassName());
        final PmTwoFiveDetailActivity handled = Robolectric.buildActivity(PmTwoFiveDetailActivity.class, toHandled).setup().get();
        waitUntil("the handled task", () -> "已处理".equals(text(handled, R.id.tv_status)));
        assertEquals("已洒水降尘", text(handled, R.id.tv_content));
        assertEquals("11", query(single("getEnvironmentTask")).getString("smart_environment_task_id"));

        // the open task, handled by the builder
        ApiServer.put("getEnvironmentTask", "{\"errcode\":\"200\",\"msg\":{\"status\":\"1\",\"value\":\"95\",\"smart_environment_task_id\":\"12\"}}");
        // An open task opens the handling screen instead, with task id 12 and type 1.
        tasks.getChildAt(1).performClick();
        Intent toDeal = shadowOf(pm25).getNextStartedActivity();
        assertEquals(PmTwoFiveDealActivity.class.getName(), toDeal.getComponent().getClassName());
        assertEquals("12", toDeal.getStringExtra("smart_environment_task_id"));
        assertEquals("1", toDeal.getStringExtra("type"));
        final PmTwoFiveDealActivity deal = Robolectric.buildActivity(PmTwoFiveDealActivity.class, toDeal).setup().get();
        waitUntil("the open task", () -> "95μg/m³".equals(text(deal, R.id.tv_title)));
        // An empty text is refused. The save is a form POST that sets status 2, with the typed
        // text as handle.
        deal.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入处理情况！", ShadowToast.getTextOfLatestToast());
        type(deal, R.id.edit_content, "已开启喷淋降尘");
        ApiServer.put("environmentTaskSave", OK);
        deal.findViewById(R.id.tv_submit).performClick();
        waitUntil("the handling", () -> ApiServer.requests("environmentTaskSave").size() == 1);
        JSONObject saved = single("environmentTaskSave");
        assertEquals("POST", saved.getString("method"));
        assertEquals("12", fields(saved).getString("smart_environment_task_id"));
        assertEquals("2", fields(saved).getString("status"));
        assertEquals("已开启喷淋降尘", fields(saved).getString("handle"));

        // the PM2.5 warning standard, with another administrator
        ApiServer.put("getEnvironmentStandard", "{\"errcode\":\"200\",\"msg\":{\"user_id\":\"1001\",\"user_name\":\"张工\",\"is_open\":\"1\","
                + "\"warning_value\":\"75\",\"remark\":\"超标即喷淋\",\"warning_cycle\":\"8\",\"type\":\"1\",\"project_group_id\":\"3001\"}}");
        // The settings icon opens the PM2.5 standard. Its fields are filled from
        // getEnvironmentStandard: warning value 75 and cycle 8.
        pm25.findViewById(R.id.iv_setting).performClick();
        Intent toStandard = shadowOf(pm25).getNextStartedActivity();
        assertEquals(PmTwoFiveSetActivity.class.getName(), toStandard.getComponent().getClassName());
        final PmTwoFiveSetActivity standard = Robolectric.buildActivity(PmTwoFiveSetActivity.class, toStandard).setup().get();
        waitUntil("the standard", () -> "管理员：张工".equals(text(standard, R.id.tv_manage_name)));
        assertEquals("PM2.5国家标准", text(standard, R.id.tv_title));
        assertEquals("75", text(standard, R.id.edit_alert_count));
        assertEquals("8", text(standard, R.id.edit_alert_cycle));
        JSONObject standardQuery = query(single("getEnvironmentStandard"));
        assertEquals("1", standardQuery.getString("type"));
        assertEquals("3001", standardQuery.getString("project_group_id"));

        // Users of two units. Each row of the people list reads the name, two spaces and the unit
        // name, in answer order.
        ApiServer.put("getUsersOfProjectGroup", "{\"errcode\":\"200\",\"msg\":{\"units\":["
                + "{\"unit_id\":201,\"name\":\"示例建设集团\",\"users\":[{\"user_id\":1001,\"name\":\"张工\"},{\"user_id\":2003,\"name\":\"李工\"}]},"
                + "{\"unit_id\":301,\"name\":\"示例监理公司\",\"users\":[{\"user_id\":3001,\"name\":\"周工\"}]}]}}");
        // The administrator icon starts PMPeopleActivity for a result. It asks for the users by a
        // path ending in the project id.
        standard.findViewById(R.id.iv_send_manage).performClick();
        ShadowActivity.IntentForResult toPeople = shadowOf(standard).getNextStartedActivityForResult();
        assertEquals(PMPeopleActivity.class.getName(), toPeople.intent.getComponent().getClassName());
        PMPeopleActivity people = Robolectric.buildActivity(PMPeopleActivity.class, toPeople.intent).setup().get();
        final ListView peopleList = (ListView) people.findViewById(R.id.labour_lv);
        waitUntil("the project's people", () -> peopleList.getAdapter() != null);
        assertEquals(Arrays.asList("张工  示例建设集团", "李工  示例建设集团", "周工  示例监理公司"), items(peopleList));
        assertEquals("/app/api/getUsersOfProjectGroup/3001", single("getUsersOfProjectGroup").getString("path"));
        // Position 1 is user 2003 of unit 201. The picker finishes with RESULT_OK, and once its
        // Intent is handed back the standard screen shows the new name.
        peopleList.performItemClick(null, 1, 1);
        assertTrue(people.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(people).getResultCode());
        shadowOf(standard).receiveResult(toPeople.intent, Activity.RESULT_OK, shadowOf(people).getResultIntent());
        assertEquals("管理员：李工", text(standard, R.id.tv_manage_name));

        // A cycle of 30 is outside the 6 to 24 hours the toast names, so nothing is sent.
        type(standard, R.id.edit_alert_cycle, "30");
        standard.findViewById(R.id.tv_reserve).performClick();
        assertEquals("预警周期不能小于6小时，大于24小时", ShadowToast.getTextOfLatestToast());
        assertTrue(ApiServer.requests("environmentStandardSave").isEmpty());
        // 12 lies in range and is saved. The save keeps the loaded is_open, warning_value and
        // remark, and sends the picked administrator 2003 instead of the stored 1001.
        type(standard, R.id.edit_alert_cycle, "12");
        ApiServer.put("environmentStandardSave", OK);
        standard.findViewById(R.id.tv_reserve).performClick();
        waitUntil("the saved standard", () -> ShadowToast.showedToast("保存成功！"));
        JSONObject std = fields(single("environmentStandardSave"));
        assertEquals("3001", std.getString("project_group_id"));
        assertEquals("1", std.getString("type"));
        assertEquals("1", std.getString("is_open"));
        assertEquals("2003", std.getString("user_id"));
        assertEquals("75", std.getString("warning_value"));
        assertEquals("超标即喷淋", std.getString("remark"));
        assertEquals("12", std.getString("warning_cycle"));
    }

    // ---------------------------------------------------------------- rules and mistakes

    /** A team's manager sets its leader, takes a member out and adds another. */
    @Test
    public void teamMembersAreChangedByTheManager() throws Exception {
        signIn("2", "1");
        ApiServer.put("getSmartTeamUsers", TEAM_USERS);
        Intent toTeam = new Intent(app, TeamAndGroupBanzuUserListActivity.class).putExtra("unit_id", "201").putExtra("smart_team_id", "501");
        TeamAndGroupBanzuUserListActivity team = Robolectric.buildActivity(TeamAndGroupBanzuUserListActivity.class, toTeam).setup().get();
        final ListView people = (ListView) team.findViewById(R.id.slv_base_swipelistview);
        waitUntil("the team", () -> people.getAdapter() != null && people.getAdapter().getCount() == 2);
        // The team is asked for by project 3001 from signIn and team 501 from the extras.
        JSONObject teamQuery = query(single("getSmartTeamUsers"));
        assertEquals("3001", teamQuery.getString("project_group_id"));
        assertEquals("501", teamQuery.getString("smart_team_id"));
        // The leader row shows the leader mark and hides the set-leader action.
        View leaderRow = people.getAdapter().getView(0, null, people);
        assertEquals(View.VISIBLE, leaderRow.findViewById(R.id.tv_banzhang_biaozhi).getVisibility());
        assertEquals(View.GONE, leaderRow.findViewById(R.id.ll_set_banzuzhang).getVisibility());

        // Making 2002 the leader is a PUT with a JSON body. The list then asks again, counted as
        // the second getSmartTeamUsers request. The answer is unchanged, so row 1 is still 2002
        // for the removal below.
        ApiServer.put("teamLeaderPut", OK);
        people.getAdapter().getView(1, null, people).findViewById(R.id.ll_set_banzuzhang).performClick();
        waitUntil("the team after the new leader", () -> ApiServer.requests("getSmartTeamUsers").size() == 2);
        JSONObject leaderPut = single("teamLeaderPut");
        assertEquals("PUT", leaderPut.getString("method"));
        JSONObject leaderBody = new JSONObject(leaderPut.getString("body"));
        assertEquals("501", leaderBody.getString("smart_team_id"));
        assertEquals("2002", leaderBody.getString("user_id"));
        assertTrue(ShadowToast.showedToast("设置班组长成功"));

        // Removing 2002 is a DELETE with query parameters, followed by a third list request.
        ApiServer.put("smartTeamUserDel", OK);
        people.getAdapter().getView(1, null, people).findViewById(R.id.ll_delete).performClick();
        waitUntil("the team after the removal", () -> ApiServer.requests("getSmartTeamUsers").size() == 3);
        JSONObject removed = single("smartTeamUserDel");
        assertEquals("DELETE", removed.getString("method"));
        assertEquals("501", query(removed).getString("smart_team_id"));
        assertEquals("2002", query(removed).getString("user_id"));
        assertTrue(ShadowToast.showedToast("删除人员成功"));

        // The add icon passes the team's work type 0601, from the answer's speciaty, and team id
        // 501.
        team.baseLayout.iv_base_right1.performClick();
        Intent toAdd = shadowOf(team).getNextStartedActivity();
        assertEquals(AddUserListActivity.class.getName(), toAdd.getComponent().getClassName());
        assertEquals("0601", toAdd.getStringExtra("speciaty"));
        assertEquals("501", toAdd.getStringExtra("smart_team_id"));
        ApiServer.put("getSmartNotTeamUsers", FREE_WORKERS);
        final AddUserListActivity add = Robolectric.buildActivity(AddUserListActivity.class, toAdd).setup().get();
        final ListView free = (ListView) add.findViewById(R.id.lv_base_listview);
        waitUntil("the workers without a team", () -> free.getAdapter() != null);
        // Confirming with nobody chosen is refused.
        add.baseLayout.tv_base_right1.performClick();
        assertEquals("请先选择人员后在确定", ShadowToast.getTextOfLatestToast());
        // Position 2 of FREE_WORKERS is 2013. The POST body carries team 501 and a users array
        // string holding only that worker.
        free.performItemClick(null, 2, 2);
        ApiServer.put("smartTeamUserAdd", OK);
        add.baseLayout.tv_base_right1.performClick();
        waitUntil("the added worker", add::isFinishing);
        JSONObject added = single("smartTeamUserAdd");
        assertEquals("POST", added.getString("method"));
        JSONObject addBody = new JSONObject(added.getString("body"));
        assertEquals("501", addBody.getString("smart_team_id"));
        JSONArray newcomers = new JSONArray(addBody.getString("users"));
        assertEquals(1, newcomers.length());
        assertEquals("2013", newcomers.getJSONObject(0).getString("user_id"));
    }

    /** A level-5 worker gets to team management only as a member of a team. */
    @Test
    public void workersOutsideTeamsAreRefused() throws Exception {
        // A level-5 account. The team icon first asks for the team's users and checks them for the
        // signed-in user 1001.
        signIn("2", "5");
        // This first answer lacks user 1001, so the icon toasts 无权限进入 and starts nothing.
        ApiServer.put("getSmartTeamUsers", "{\"errcode\":\"200\",\"msg\":{\"users\":[{\"user_id\":\"2001\",\"name\":\"王五\",\"team_leader\":1}]}}");
        LaowuShimingzhiListActivity laowu = Robolectric.buildActivity(LaowuShimingzhiListActivity.class,
                new Intent(app, LaowuShimingzhiListActivity.class)).setup().get();
        laowu.findViewById(R.id.iv_banzuguanli).performClick();
        waitUntil("the refusal", () -> ShadowToast.showedToast("无权限进入"));
        assertNull(shadowOf(laowu).getNextStartedActivity());
        assertEquals("3001", query(single("getSmartTeamUsers")).getString("project_group_id"));

        // The second answer includes 1001, so the same icon now opens the team list for unit 201.
        ApiServer.put("getSmartTeamUsers", "{\"errcode\":\"200\",\"msg\":{\"users\":[{\"user_id\":\"2001\",\"name\":\"王五\",\"team_leader\":1},"
                + "{\"user_id\":\"1001\",\"name\":\"张工\",\"team_leader\":0}]}}");
        laowu.findViewById(R.id.iv_banzuguanli).performClick();
        Intent toTeam = waitForStarted(laowu);
        assertEquals(TeamAndGroupBanzuUserListActivity.class.getName(), toTeam.getComponent().getClassName());
        assertEquals("201", toTeam.getStringExtra("unit_id"));
    }

    /** The owner first picks a builder, then sees that builder's teams (read only). */
    @Test
    public void ownerSeesTheChosenBuildersTeams() throws Exception {
        signIn("1", "2");
        LaowuShimingzhiListActivity laowu = Robolectric.buildActivity(LaowuShimingzhiListActivity.class,
                new Intent(app, LaowuShimingzhiListActivity.class)).setup().get();
        // This icon is hidden for the owner account.
        assertEquals(View.GONE, laowu.findViewById(R.id.iv_sanjijiaoyu).getVisibility());
        // With no builder stored yet, the team icon opens the builder picker.
        laowu.findViewById(R.id.iv_banzuguanli).performClick();
        assertEquals(TeamandgroupJiafangSelectShigongUnitListActivity.class.getName(),
                shadowOf(laowu).getNextStartedActivity().getComponent().getClassName());

        // Stores the choice as the picker would, so the next click goes straight to that builder's
        // teams for unit 301.
        Util.saveBanzuSelectShigongUnit(app, "301", "示例建设集团");
        laowu.findViewById(R.id.iv_banzuguanli).performClick();
        Intent toTeams = shadowOf(laowu).getNextStartedActivity();
        assertEquals(TeamAndGroupJiafangGroupListActivity.class.getName(), toTeams.getComponent().getClassName());
        assertEquals("301", toTeams.getStringExtra("unit_id"));
        ApiServer.put("getSmartTeams", TEAMS);
        TeamAndGroupJiafangGroupListActivity teams = Robolectric.buildActivity(TeamAndGroupJiafangGroupListActivity.class, toTeams).setup().get();
        final ListView list = (ListView) teams.findViewById(R.id.lv);
        waitUntil("the builder's teams", () -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("示例建设集团", text(teams, R.id.tv_unit_name));
        assertEquals("301", query(single("getSmartTeams")).getString("unit_id"));
        // The owner's team row has one child and no action behind it, unlike the builder's row in
        // workTeams, whose child 1 deletes. Clicking the only child opens the team with its team
        // and unit ids.
        ViewGroup row = (ViewGroup) list.getAdapter().getView(0, null, list);
        assertEquals(1, row.getChildCount());
        row.getChildAt(0).performClick();
        Intent toTeam = shadowOf(teams).getNextStartedActivity();
        assertEquals(TeamAndGroupBanzuUserListActivity.class.getName(), toTeam.getComponent().getClassName());
        assertEquals("501", toTeam.getStringExtra("smart_team_id"));
        assertEquals("301", toTeam.getStringExtra("unit_id"));
    }

    /** The labourer signs his contract with his own signature. */
    @Test
    public void labourerSignsHisContract() throws Exception {
        // The level-5 labourer goes straight to his own contracts, under his id 1001.
        signIn("2", "5");
        LaowuShimingzhiListActivity laowu = Robolectric.buildActivity(LaowuShimingzhiListActivity.class,
                new Intent(app, LaowuShimingzhiListActivity.class)).setup().get();
        laowu.findViewById(R.id.iv_qiandinghetong).performClick();
        Intent toContracts = shadowOf(laowu).getNextStartedActivity();
        assertEquals(ShigongfangContractListActivity.class.getName(), toContracts.getComponent().getClassName());
        assertEquals("1001", toContracts.getStringExtra("user_id"));

        ApiServer.put("getSignContract", "{\"errcode\":\"200\",\"msg\":{\"contract\":["
                + "{\"sign_contract_id\":\"801\",\"status\":\"1\",\"sign_user\":\"1001\",\"unit_name\":\"示例劳务公司\",\"user_name\":\"张工\","
                + "\"title\":\"2024-01-01至2024-12-31\",\"contract_clause\":\"按月结算工资\",\"start_time\":\"1704067200\"},"
                + "{\"sign_contract_id\":\"802\",\"status\":\"2\",\"sign_user\":\"1001\",\"unit_name\":\"示例劳务公司\",\"user_name\":\"张工\","
                + "\"title\":\"2023-01-01至2023-12-31\",\"contract_clause\":\"按月结算工资\",\"start_time\":\"1672531200\"}]}}");
        ShigongfangContractListActivity contracts = Robolectric.buildActivity(ShigongfangContractListActivity.class, toContracts).setup().get();
        final ListView rows = (ListView) contracts.findViewById(R.id.lv_base_listview);
        waitUntil("the contracts", () -> rows.getAdapter() != null);
        // For the labourer the status-1 row shows the signature icon and a 确定 button. Confirming
        // before any signature image exists is refused.
        View mine = rows.getAdapter().getView(0, null, rows);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.iv_sign).getVisibility());
        assertEquals("确定", text(mine, R.id.tv_confirm));
        mine.findViewById(R.id.tv_confirm).performClick();
        assertEquals("当前没有签名图片", ShadowToast.getTextOfLatestToast());

        // Creates the UtilVar.TEMPLATE_SIGNATURE path as directories before the signature is
        // fetched.
        new File(UtilVar.TEMPLATE_SIGNATURE).mkdirs();
        // The PNG bytes are served as a file, and getUserSignature answers with that file's URL.
        ApiServer.putFile("sign/1001.png", PNG);
        ApiServer.put("getUserSignature", "{\"errcode\":\"200\",\"msg\":{\"signature\":\"" + ApiServer.fileUrl("sign/1001.png") + "\"}}");
        // Clicking the icon fetches the signature with the token. The wait rebuilds row 0 until
        // its signature mark shows.
        mine.findViewById(R.id.iv_sign).performClick();
        waitUntil("the signature", () -> rows.getAdapter().getView(0, null, rows).findViewById(R.id.iv_sign_icon).getVisibility() == View.VISIBLE);
        assertEquals(TOKEN, single("getUserSignature").getString("authorization"));

        ApiServer.put("signContract", OK);
        // Confirming now signs contract 801. Success toasts and reloads the contracts, which shows
        // as a second getSignContract request.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_confirm).performClick();
        waitUntil("the signed contract", () -> ApiServer.requests("getSignContract").size() == 2);
        assertTrue(ShadowToast.showedToast("签订合同成功"));
        JSONObject sign = single("signContract");
        assertEquals("POST", sign.getString("method"));
        assertEquals("801", query(sign).getString("sign_contract_id"));
        // Exactly one file is uploaded, in the form field "file", and its size equals the PNG's
        // byte count.
        JSONArray files = sign.getJSONArray("files");
        assertEquals(1, files.length());
        assertEquals("file", files.getJSONObject(0).getString("field"));
        assertEquals(PNG.length, files.getJSONObject(0).getInt("size"));
    }

    /** A labourer sees his own wages month by month, and one month's details. */
    @Test
    public void labourerSeesHisOwnWages() throws Exception {
        signIn("2", "5");
        // The wage query uses the current year, so the expected value is computed at run time.
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        ApiServer.put("getUnitpayRecordListByUser", "{\"errcode\":\"200\",\"msg\":{\"record_list\":["
                + "{\"month\":\"5\",\"real_wages\":\"5200\",\"unitpay_id\":\"901\",\"year\":\"2024\",\"record_id\":\"9101\"}]}}");
        Intent toSalary = new Intent(app, WorkSalaryActivity.class);
        // No extras. For this account the screen asks for the user's own records.
        WorkSalaryActivity salary = Robolectric.buildActivity(WorkSalaryActivity.class, toSalary).setup().get();
        waitUntil("my wages", () -> ApiServer.requests("getUnitpayRecordListByUser").size() == 1);
        settle();
        // The header joins the name and identity code that signIn saved.
        assertEquals("张工:110101198001010011", text(salary, R.id.tv_company));
        JSONObject mine = query(single("getUnitpayRecordListByUser"));
        // query_user_id is the signed-in 1001, asked for the current year.
        assertEquals("1001", mine.getString("query_user_id"));
        assertEquals(year, mine.getString("year"));
        ListView months = (ListView) salary.findViewById(R.id.list_view);
        // Position 4 is May, matched by month "5", and its row shows the real wages.
        View may = months.getAdapter().getView(4, null, months);
        assertEquals("实发工资：5200", text(may, R.id.tv_salary));
        // The detail Intent carries the record id and the user name.
        months.performItemClick(may, 4, 0);
        Intent toDetail = shadowOf(salary).getNextStartedActivity();
        assertEquals(WorkSalaryDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        assertEquals("9101", toDetail.getStringExtra("record_id"));
        assertEquals("张工", toDetail.getStringExtra("user_name"));

        // Each content_list entry is a column name with its content. The screen shows the name and
        // identity code from them, and a title joining year, month and name.
        ApiServer.put("getUnitpayRecordDetails", "{\"errcode\":\"200\",\"msg\":{\"details\":{\"record_id\":\"9101\",\"user_id\":\"1001\",\"content_list\":["
                + "{\"col_name\":\"身份证号\",\"content\":\"110101198001010011\"},{\"col_name\":\"姓名\",\"content\":\"张工\"},"
                + "{\"col_name\":\"实发工资\",\"content\":\"5200\"}]}}}");
        final WorkSalaryDetailActivity detail = Robolectric.buildActivity(WorkSalaryDetailActivity.class, toDetail).setup().get();
        waitUntil("the month's details", () -> "张工".equals(text(detail, R.id.tv_name)));
        assertEquals("身份证号：110101198001010011", text(detail, R.id.tv_person_num));
        assertEquals("2024年5月·张工·工资详情", text(detail, R.id.tv_title));
        assertEquals("9101", query(single("getUnitpayRecordDetails")).getString("record_id"));
    }

    /** The door's manager changes the attendance database settings; an empty address is refused. */
    @Test
    public void doorManagerChangesTheAttendanceDatabase() throws Exception {
        signIn("2", "1");
        ApiServer.put("getKaoQinMembers", "{\"errcode\":\"200\",\"msg\":{\"manager\":{\"user_id\":\"1001\",\"name\":\"张工\"},\"members\":["
                + "{\"user_id\":\"2001\",\"name\":\"王五\"},{\"user_id\":\"2002\",\"name\":\"赵六\"}]}}");
        ApiServer.put("getKaoQinDepts", "{\"errcode\":\"200\",\"msg\":{\"depts\":[{\"dept_name\":\"钢筋班\",\"dept_id\":11,\"in_depts\":0}]}}");
        // kq_auth 3 gives the door screen its menu with member management, department setup and
        // the database entry.
        Intent toDoor = new Intent(app, DoorControlActivity.class).putExtra("project_group_id", "3001").putExtra("kq_auth", 3);
        DoorControlActivity door = Robolectric.buildActivity(DoorControlActivity.class, toDoor).setup().get();
        waitUntil("the members and departments", () -> ApiServer.requests("getKaoQinMembers").size() == 2
                && ApiServer.requests("getKaoQinDepts").size() == 1);
        settle();
        // The add icon shows the menu as a popup, searched by its texts.
        door.findViewById(R.id.iv_add).performClick();
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        assertNotNull(find(menu.getContentView(), "部员管理"));
        assertNotNull(find(menu.getContentView(), "部门配置"));
        clickText(menu.getContentView(), "数据库");
        ShadowActivity.IntentForResult toSettings = shadowOf(door).getNextStartedActivityForResult();
        assertEquals(DoorSettingActivity.class.getName(), toSettings.intent.getComponent().getClassName());
        // The settings screen is started for a result with request code 10001.
        assertEquals(10001, toSettings.requestCode);

        ApiServer.put("getKaoQinSetting", DOOR_SETTING);
        final DoorSettingActivity settings = Robolectric.buildActivity(DoorSettingActivity.class, toSettings.intent).setup().get();
        // Waits until the address field shows the stored address, which means getKaoQinSetting has
        // answered.
        waitUntil("the settings", () -> "door-db.site.local".equals(text(settings, R.id.et_door_set_ip)));
        assertEquals("/app/api/getKaoQinSetting/3001", single("getKaoQinSetting").getString("path"));
        assertEquals("attendance", text(settings, R.id.et_door_set_dbname));
        // An empty address is refused before anything is sent.
        type(settings, R.id.et_door_set_ip, "");
        settings.findViewById(R.id.tv_title_save).performClick();
        assertEquals("请填写设备连接地址", ShadowToast.getTextOfLatestToast());
        type(settings, R.id.et_door_set_ip, "door-db.site.local");
        // Only the port changes. The PUT body keeps the stored dbname and username alongside the
        // new port.
        type(settings, R.id.et_door_set_port, "1434");
        ApiServer.put("updateKaoQinSetting", OK);
        settings.findViewById(R.id.tv_title_save).performClick();
        waitUntil("the saved settings", settings::isFinishing);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        JSONObject update = single("updateKaoQinSetting");
        assertEquals("PUT", update.getString("method"));
        JSONObject body = new JSONObject(update.getString("body"));
        assertEquals("3001", body.getString("project_group_id"));
        assertEquals("door-db.site.local", body.getString("ip"));
        assertEquals("1434", body.getString("port"));
        assertEquals("attendance", body.getString("dbname"));
        assertEquals("door", body.getString("username"));
        // the user name is unchanged, so the stored password goes back as it was
        assertEquals("stored-secret", body.getString("password"));
    }

    // ---------------------------------------------------------------------------- helpers

    /**
     * Keeps the account in SpUtils the way Login does after signing in (and the current project the
     * way the home page does): a user of unit type unitType and level level.
     */
    private void signIn(String unitType, String level) throws Exception {
        // Builds the login answer: errcode, then msg with the token, isJintai and the user. The
        // user's numbers are JSON ints here, while the keys saved below hold strings.
        JSONObject user = new JSONObject();
        user.put("user_id", 1001);
        user.put("loginid", "zhanggong");
        user.put("name", "张工");
        user.put("status", 1);
        user.put("unit_id", 201);
        user.put("unit_name", "示例建设集团");
        user.put("unit_type", Integer.parseInt(unitType));
        user.put("user_type_id", 3);
        user.put("title", "项目经理");
        user.put("level", Integer.parseInt(level));
        user.put("leader", "1");
        user.put("identity_code", "110101198001010011");
        JSONObject msg = new JSONObject();
        msg.put("token", TOKEN);
        msg.put("isJintai", "0");
        msg.put("user", user);
        JSONObject answer = new JSONObject();
        answer.put("errcode", "200");
        answer.put("msg", msg);

        // Each value is also saved under its own key. The level goes under both userlevel and
        // level, and unit 201 under both unit_id and companyId.
        SpUtils sp = SpUtils.getInstance(app);
        sp.save("userinfo", answer.toString());
        sp.save("token", TOKEN);
        sp.save("user_id", "1001");
        sp.save("user_name", "张工");
        sp.save("unit_id", "201");
        sp.save("companyId", "201");
        sp.save("unit_type", unitType);
        sp.save("userlevel", level);
        sp.save("level", level);
        sp.save("unit_name", "示例建设集团");
        // The current project 3001 and its name. Screens send the id as project_group_id or as a
        // path suffix.
        sp.save("project_group_id", "3001");
        sp.save("project_group_name", "大厦一期");
    }

    /** The list of the labourer page fragment. */
    private static ListView labourers(Fragment page) {
        // Unwraps the PullToRefreshListView into its inner ListView. Its positions count the
        // header, so data row i is clicked at i + 1.
        return ((PullToRefreshListView) page.getView().findViewById(R.id.ptr_lv)).getRefreshableView();
    }

    /** The dust page hands on today's latest reading as 当前值; with no reading it stays empty. */
    @Test
    public void dustPageHandsOnTodaysLatestReading() throws Exception {
        signIn("2", "1");
        // Readings two hours and one minute old; the later one, 48, is what the PM2.5 screen shows
        // as current.
        long now = System.currentTimeMillis() / 1000;
        ApiServer.put("getEnvironmentDay", "{\"errcode\":\"200\",\"msg\":{\"records\":["
                + "{\"record_time\":\"" + (now - 7200) + "\",\"value\":\"35\",\"is_task\":\"info\"},"
                + "{\"record_time\":\"" + (now - 60) + "\",\"value\":\"48\",\"is_task\":\"info\"}],\"tasks\":[]}}");
        DustMainActivity dust = Robolectric.buildActivity(DustMainActivity.class, new Intent(app, DustMainActivity.class)).setup().get();
        dust.findViewById(R.id.labour_tv_pm_two_five).performClick();
        PmTwoFiveActivity pm25 = Robolectric.buildActivity(PmTwoFiveActivity.class, waitForStarted(dust)).setup().get();
        assertEquals("当前值：48μg/m³", text(pm25, R.id.tv_local_value));
        // Index 0 is the dust page's own request on the PM2.5 click: type 1 for project 3001.
        JSONObject asked = query(new JSONObject(ApiServer.requests("getEnvironmentDay").get(0)));
        assertEquals("1", asked.getString("type"));
        assertEquals("3001", asked.getString("project_group_id"));

        // With no readings, nothing stands between the 当前值 prefix and the unit.
        ApiServer.put("getEnvironmentDay", "{\"errcode\":\"200\",\"msg\":{\"records\":[],\"tasks\":[]}}");
        dust.findViewById(R.id.labour_tv_pm_ten).performClick();
        PmTenActivity pm10 = Robolectric.buildActivity(PmTenActivity.class, waitForStarted(dust)).setup().get();
        assertEquals("当前值：μg/m³", text(pm10, R.id.tv_local_value));
    }

    /** A worker's code scanned from 添加朋友 opens the worker's card. */
    @Test
    public void workerCodeScannedFromAddFriendOpensTheWorker() throws Exception {
        signIn("2", "1");
        AddFriend adding = Robolectric.buildActivity(AddFriend.class, new Intent(app, AddFriend.class)).setup().get();
        adding.findViewById(R.id.rl_qrcode).performClick();
        ShadowActivity.IntentForResult toScan = shadowOf(adding).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), toScan.intent.getComponent().getClassName());
        // Sets the text the scanner returns, shaped as a worker code with a user id and a project
        // id.
        CaptureActivity.setNextResult("ejianli://worker?user_id=2002&project_group_id=3001");
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, toScan.intent).setup().get();
        // The scanner's result code and Intent are handed back to the add-friend screen by hand.
        shadowOf(adding).receiveResult(toScan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());

        // The add-friend screen opens the worker's card. The ids read from the code reach the
        // card's request query.
        Intent toCard = shadowOf(adding).getNextStartedActivity();
        assertEquals(PersonBanzuDetailsActivity.class.getName(), toCard.getComponent().getClassName());
        ApiServer.put("sweepCodeGetSmartTeamUser", "{\"errcode\":\"200\",\"msg\":{\"user\":{\"user_id\":\"2002\",\"name\":\"赵六\","
                + "\"team_name\":\"钢筋一班\",\"unit_type\":3,\"level\":5}}}");
        final PersonBanzuDetailsActivity card = Robolectric.buildActivity(PersonBanzuDetailsActivity.class, toCard).setup().get();
        waitUntil("the scanned worker", () -> "赵六".equals(text(card, R.id.tv_name)));
        JSONObject scan = query(single("sweepCodeGetSmartTeamUser"));
        assertEquals("2002", scan.getString("user_id"));
        assertEquals("3001", scan.getString("project_group_id"));
    }

    /** 注册 as a labourer first picks the work type, then goes to the registration. */
    @Test
    public void labourRegistrationStartsWithTheWorkType() throws Exception {
        // No signIn here, since registration comes before any account.
        ApiServer.put("getUserSpeciaty", SPECIATY);
        Registered register = Robolectric.buildActivity(Registered.class, new Intent(app, Registered.class)).setup().get();
        // clickText finds the 劳务人员 option anywhere in the window's decor view.
        clickText(register.getWindow().getDecorView(), "劳务人员");
        Intent toKinds = shadowOf(register).getNextStartedActivity();
        assertEquals(ShigongfangLaowuInforSelectActivity.class.getName(), toKinds.getComponent().getClassName());
        ShigongfangLaowuInforSelectActivity kinds = Robolectric.buildActivity(ShigongfangLaowuInforSelectActivity.class, toKinds).setup().get();
        final ListView groups = (ListView) kinds.findViewById(R.id.lv_base_listview);
        waitUntil("the work types", () -> groups.getAdapter() != null && groups.getAdapter().getCount() == 2);
        assertEquals("1", query(single("getUserSpeciaty")).getString("type"));
        // Group 1 (07) is expanded first, and item 0 of its grid is 0701.
        groups.getAdapter().getView(1, null, groups).findViewById(R.id.ll_top).performClick();
        ((AdapterView<?>) groups.getAdapter().getView(1, null, groups).findViewById(R.id.gv)).performItemClick(null, 0, 0);
        kinds.findViewById(R.id.bt_confirm_base_listview).performClick();
        Intent toForm = shadowOf(kinds).getNextStartedActivity();
        // Without addAccount the picker leads to UserRegisteredActivity, with the chosen speciaty.
        assertEquals(UserRegisteredActivity.class.getName(), toForm.getComponent().getClassName());
        assertEquals("0701", toForm.getStringExtra("speciaty"));
    }

    /** The leaders' smart site opens 班组管理, whose list shows its rows and removes one. */
    @Test
    public void leaderSmartSiteOpensTeamManagement() throws Exception {
        signIn("2", "1");
        LeaderSmartSiteActivity leader = Robolectric.buildActivity(LeaderSmartSiteActivity.class,
                new Intent(app, LeaderSmartSiteActivity.class)).setup().get();
        leader.findViewById(R.id.iv_bzgl).performClick();
        Intent toTeams = shadowOf(leader).getNextStartedActivity();
        assertEquals(BZGLLearderActivity.class.getName(), toTeams.getComponent().getClassName());
        BZGLLearderActivity teams = Robolectric.buildActivity(BZGLLearderActivity.class, toTeams).setup().get();
        // No answer is registered, yet the list holds 20 rows through a BZGLAdapter inside the
        // list's own adapter.
        ListView list = (ListView) teams.findViewById(R.id.xlv);
        assertTrue(wrapped(list) instanceof BZGLAdapter);
        // A row built from the inner adapter offers 删除, and using it toasts 移除成功 right away.
        assertEquals(20, dataCount(list));
        View row = wrapped(list).getView(0, null, list);
        clickText(row, "删除");
        assertEquals("移除成功", ShadowToast.getTextOfLatestToast());
    }

    /** Once the last member of a door group is deleted, the reloaded grid holds only the delete and add tiles. */
    @Test
    public void aDoorGroupEmptiedOfMembersKeepsOnlyItsTiles() throws Exception {
        signIn("2", "1");
        // The group starts with one member.
        ApiServer.put("getKaoQinMembers", "{\"errcode\":\"200\",\"msg\":{\"manager\":{\"user_id\":\"1001\",\"name\":\"张工\"},\"members\":["
                + "{\"user_id\":\"2001\",\"name\":\"王五\",\"user_pic\":\"\"}]}}");
        DoorListActivity doors = Robolectric.buildActivity(DoorListActivity.class, new Intent(app, DoorListActivity.class)
                .putExtra("project_group_id", "3001").putExtra("kq_auth", 3)).setup().get();
        // The grid is filled asynchronously, so the test waits for its adapter.
        GridView grid = (GridView) doors.findViewById(R.id.gview);
        waitUntil("the members", () -> grid.getAdapter() != null);
        // Lays out the screen so the grid creates its child views. getChildAt only sees laid-out
        // children.
        layOut(doors);
        // Child 0 is the single member, and child 1 is the delete tile, as the from=delete extra
        // confirms. Its click starts the picker for a result.
        grid.getChildAt(1).findViewById(R.id.user_pic).performClick();
        ShadowActivity.IntentForResult toDelete = shadowOf(doors).getNextStartedActivityForResult();
        assertEquals("delete", toDelete.intent.getStringExtra("from"));
        ApiServer.put("getKaoQinMembers", "{\"errcode\":\"200\",\"msg\":{\"manager\":{\"user_id\":\"1001\",\"name\":\"张工\"},\"members\":[]}}");
        // A RESULT_OK from the delete picker makes the group reload. The new answer has no
        // members, so the no-data view appears.
        shadowOf(doors).receiveResult(toDelete.intent, Activity.RESULT_OK, null);
        waitUntil("the emptied group", () -> doors.baseLayout.ll_load_no_data.getVisibility() == View.VISIBLE);
        // After a second layout the grid holds 2 children, the delete and add tiles, where it held
        // the member plus both tiles before.
        layOut(doors);
        assertEquals(2, grid.getChildCount());
        assertFalse(texts(grid).contains("王五"));
    }

    /** A leader reaches the door menu from 人员管理 and saves a new database password (cut at the cipher's padding). */
    @Test
    public void aLeaderSavesANewDoorDatabasePassword() throws Exception {
        // Level 1, so the menu and database entry are reachable through personnel management.
        signIn("2", "1");
        ApiServer.put("getKaoQinMembers", "{\"errcode\":\"200\",\"msg\":{\"manager\":{\"user_id\":\"1001\",\"name\":\"张工\"},\"members\":["
                + "{\"user_id\":\"2001\",\"name\":\"王五\"}]}}");
        ApiServer.put("getKaoQinDepts", "{\"errcode\":\"200\",\"msg\":{\"depts\":[]}}");
        PersonnelManageActivity personnel = Robolectric.buildActivity(PersonnelManageActivity.class,
                new Intent(app, PersonnelManageActivity.class).putExtra("project_group_id", "3001")).setup().get();
        // The personnel screen hands its project id to the door screen.
        personnel.findViewById(R.id.labour_tv_door_control).performClick();
        DoorControlActivity door = Robolectric.buildActivity(DoorControlActivity.class, shadowOf(personnel).getNextStartedActivity()).setup().get();
        waitUntil("the members", () -> ApiServer.requests("getKaoQinMembers").size() == 2);
        settle();
        door.findViewById(R.id.iv_add).performClick();
        clickText(shadowOf(app).getLatestPopupWindow().getContentView(), "数据库");

        ApiServer.put("getKaoQinSetting", DOOR_SETTING);
        ApiServer.put("updateKaoQinSetting", OK);
        // Both answers are registered before the settings screen is built from the Intent the menu
        // started.
        DoorSettingActivity settings = Robolectric.buildActivity(DoorSettingActivity.class, shadowOf(door).getNextStartedActivityForResult().intent).setup().get();
        waitUntil("the settings", () -> "door".equals(text(settings, R.id.et_door_set_username)));
        // Both the user name and the password change, so the typed password is what must be sent.
        type(settings, R.id.et_door_set_username, "door2");
        type(settings, R.id.et_door_set_password, "new-pass");
        settings.findViewById(R.id.tv_title_save).performClick();
        waitUntil("the saved settings", settings::isFinishing);
        assertSentDoorPassword("new-pass");
    }

    /** With no administrator stored yet, the one the builder picks is saved with the standard. */
    @Test
    public void aPickedAdministratorIsSavedWhenNoneIsStored() throws Exception {
        signIn("2", "1");
        // A null msg means no standard is stored, so every field starts empty and the
        // administrator line reads only its prefix.
        ApiServer.put("getEnvironmentStandard", "{\"errcode\":\"200\",\"msg\":null}");
        PmTwoFiveSetActivity standard = Robolectric.buildActivity(PmTwoFiveSetActivity.class,
                new Intent(app, PmTwoFiveSetActivity.class).putExtra("type", "1")).setup().get();
        // The wait ends once the empty standard has been applied to the screen.
        waitUntil("the empty standard", () -> "管理员：".equals(text(standard, R.id.tv_manage_name)));

        ApiServer.put("getUsersOfProjectGroup", "{\"errcode\":\"200\",\"msg\":{\"units\":["
                + "{\"unit_id\":201,\"name\":\"示例建设集团\",\"users\":[{\"user_id\":1001,\"name\":\"张工\"},{\"user_id\":2003,\"name\":\"李工\"}]}]}}");
        standard.findViewById(R.id.iv_send_manage).performClick();
        ShadowActivity.IntentForResult toPeople = shadowOf(standard).getNextStartedActivityForResult();
        PMPeopleActivity people = Robolectric.buildActivity(PMPeopleActivity.class, toPeople.intent).setup().get();
        final ListView peopleList = (ListView) people.findViewById(R.id.labour_lv);
        waitUntil("the project's people", () -> peopleList.getAdapter() != null);
        // Position 1 is user 2003, picked as administrator.
        peopleList.performItemClick(null, 1, 1);
        shadowOf(standard).receiveResult(toPeople.intent, Activity.RESULT_OK, shadowOf(people).getResultIntent());
        assertEquals("管理员：李工", text(standard, R.id.tv_manage_name));

        // The fields are typed by hand, since nothing was loaded. Cycle 8 lies within the allowed
        // range.
        type(standard, R.id.edit_alert_count, "75");
        type(standard, R.id.edit_content, "超标即喷淋");
        type(standard, R.id.edit_alert_cycle, "8");
        ApiServer.put("environmentStandardSave", OK);
        standard.findViewById(R.id.tv_reserve).performClick();
        waitUntil("the saved standard", () -> !ApiServer.requests("environmentStandardSave").isEmpty());
        // With nothing stored, the save still carries the picked administrator 2003.
        assertEquals("2003", fields(single("environmentStandardSave")).optString("user_id"));
    }

    /** With the user name kept, a newly typed door database password is the one saved. */
    @Test
    public void theDoorDatabasePasswordChangesUnderTheSameUserName() throws Exception {
        // Built directly with the project id. The user name stays at the stored value door.
        signIn("2", "1");
        ApiServer.put("getKaoQinSetting", DOOR_SETTING);
        ApiServer.put("updateKaoQinSetting", OK);
        DoorSettingActivity settings = Robolectric.buildActivity(DoorSettingActivity.class,
                new Intent(app, DoorSettingActivity.class).putExtra("project_group_id", "3001")).setup().get();
        waitUntil("the settings", () -> "door".equals(text(settings, R.id.et_door_set_username)));
        // Only the password is typed. Compared with doorManagerChangesTheAttendanceDatabase, where
        // it was left as loaded and went back as stored, a new password is sent in its encrypted
        // form.
        type(settings, R.id.et_door_set_password, "new-pass");
        settings.findViewById(R.id.tv_title_save).performClick();
        waitUntil("the saved settings", settings::isFinishing);
        assertSentDoorPassword("new-pass");
    }

    /** In a level-5 leader's search results the leader's own row never takes a member row's delete, however rows are reused. */
    @Test
    public void aLeaderRowNeverReusesAMemberRowsActions() throws Exception {
        // Level 5, and the leader of the results is the signed-in user 1001.
        signIn("2", "5");
        ApiServer.put("getSmartTeamRetrievals", "{\"errcode\":\"200\",\"msg\":{\"team_name\":\"钢筋一班\",\"smart_team_id\":\"501\",\"users\":["
                + "{\"user_id\":\"1001\",\"name\":\"张工\",\"team_leader\":1,\"smart_team_id\":\"501\",\"speciaty_desc\":\"钢筋工\"},"
                + "{\"user_id\":\"2002\",\"name\":\"赵六\",\"team_leader\":0,\"smart_team_id\":\"501\",\"speciaty_desc\":\"钢筋工\"}]}}");
        Intent toResults = new Intent(app, SearchBanzuUserListActivity.class).putExtra("unit_id", "201").putExtra("team_name", "钢筋一班");
        SearchBanzuUserListActivity results = Robolectric.buildActivity(SearchBanzuUserListActivity.class, toResults).setup().get();
        final ListView people = (ListView) results.findViewById(R.id.slv_base_swipelistview);
        waitUntil("the team", () -> people.getAdapter() != null && people.getAdapter().getCount() == 2);
        // A member row has a delete action.
        View memberRow = people.getAdapter().getView(1, null, people);
        assertNotNull(memberRow.findViewById(R.id.ll_delete));
        // the list hands the member's row back for the leader's row
        View leaderRow = people.getAdapter().getView(0, memberRow, people);
        assertEquals("张工", text(leaderRow, R.id.tv_name));
        // The leader row has no delete view at all, not just a hidden one, even though it was
        // built from a member row that had one.
        assertNull(leaderRow.findViewById(R.id.ll_delete));
    }

    /** On a level-5 leader's team list a reused row takes the actions of its new user: none for the leader, delete for a member. */
    @Test
    public void aReusedTeamRowTakesItsOwnUsersActions() throws Exception {
        signIn("2", "5");
        // Replacing 2001 with 1001 makes the signed-in user the team's leader.
        ApiServer.put("getSmartTeamUsers", TEAM_USERS.replace("\"2001\"", "\"1001\""));
        Intent toTeam = new Intent(app, TeamAndGroupBanzuUserListActivity.class).putExtra("unit_id", "201").putExtra("smart_team_id", "501");
        TeamAndGroupBanzuUserListActivity team = Robolectric.buildActivity(TeamAndGroupBanzuUserListActivity.class, toTeam).setup().get();
        final ListView people = (ListView) team.findViewById(R.id.slv_base_swipelistview);
        waitUntil("the team", () -> people.getAdapter() != null && people.getAdapter().getCount() == 2);
        // The leader row is built from a member row and must come out without a delete view.
        View leaderRow = people.getAdapter().getView(0, people.getAdapter().getView(1, null, people), people);
        assertNull(leaderRow.findViewById(R.id.ll_delete));
        // The member row is built from the leader row and must still show a visible delete action.
        View memberRow = people.getAdapter().getView(1, people.getAdapter().getView(0, null, people), people);
        assertEquals(View.VISIBLE, memberRow.findViewById(R.id.ll_delete).getVisibility());
    }

    /** The door's attendance database settings as stored: user door, password stored-secret. */
    private static final String DOOR_SETTING = "{\"errcode\":\"200\",\"msg\":{\"setting\":{\"ip\":\"door-db.site.local\",\"port\":\"1433\","
            + "\"dbname\":\"attendance\",\"username\":\"door\",\"password\":\"stored-secret\"}}}";

    /** The saved settings carry the typed password as DoorSettingActivity sends it (the cipher cut at its padding). */
    private static void assertSentDoorPassword(String typed) throws Exception {
        // Encrypts the typed text with DesUtils.encryptDES and the fixed key string.
        String cipher = DesUtils.encryptDES(typed, "DES_KEY_PLACEHOLDER");
        // Only the part of the cipher before the first "=" is compared. The sent body's password
        // must equal that prefix.
        assertEquals(cipher.substring(0, cipher.indexOf("=")), new JSONObject(single("updateKaoQinSetting").getString("body")).getString("password"));
    }
}
