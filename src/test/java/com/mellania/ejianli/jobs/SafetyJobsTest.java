/*
 * Drives the safety-management, safety-education and technical-disclosure screens under
 * Robolectric against a local HTTP server (ApiServer), which is started once for the class and
 * cleared before each test. Each test registers canned JSON answers per endpoint with
 * ApiServer.put, builds an activity, takes the Intent it starts and builds the next screen from
 * that Intent, then checks both the views and the requests the server recorded through last,
 * requests and anyQuery. Answers reach the screens through the main looper, so waitUntil idles
 * that looper (and lays out the window when given an activity) until its condition holds. setUp
 * writes the signed-in session into SpUtils before any screen is built, and settle drains pending
 * answers after every test.
 */
package com.mellania.ejianli.jobs;

import static com.mellania.ejianli.testsupport.Screens.fields;
import static com.mellania.ejianli.testsupport.Screens.holds;
import static com.mellania.ejianli.testsupport.Screens.json;
import static com.mellania.ejianli.testsupport.Screens.last;
import static com.mellania.ejianli.testsupport.Screens.layOut;
import static com.mellania.ejianli.testsupport.Screens.recyclerRows;
import static com.mellania.ejianli.testsupport.Screens.resetStandIn;
import static com.mellania.ejianli.testsupport.Screens.runUntil;
import static com.mellania.ejianli.testsupport.Screens.settleAnswers;
import static com.mellania.ejianli.testsupport.Screens.text;
import static com.mellania.ejianli.testsupport.Screens.type;
import static com.mellania.ejianli.testsupport.Screens.wrapped;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.NineInfo;
import com.mellania.ejianli.testsupport.ApiServer;
import com.mellania.ejianli.ui.LaowuShimingzhiListActivity;
import com.mellania.ejianli.ui.dailymanager.EducateManageActivity;
import com.mellania.ejianli.ui.jintai.AddSpecialEquipmentActivity;
import com.mellania.ejianli.ui.jintai.AddSpecialPersonActivity;
import com.mellania.ejianli.ui.jintai.SpecialEquipmentDetailActivity;
import com.mellania.ejianli.ui.jintai.SpecialEquipmentTwoMainActivity;
import com.mellania.ejianli.ui.jintai.SpecialPersonDetailActivity;
import com.mellania.ejianli.ui.jintai.SpecialPersonnelMainActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqjy.SafetyEducationActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqjy.SafetyEducationDealDetailActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal.AddPatrolRecordAty;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal.AlterPatrolRecordActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal.NewPatrolActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal.ProblemRectificationActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal.RoutinePatrolLocalActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal.SendRectificationActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal.UnitSelectActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.AcceptanceListFragActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.fragment.AllWaitFragment;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.wdgc.AddDangerousPersonActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.wdgc.DangerousSettingActivity;
import com.mellania.ejianli.ui.jlhl.jypx.JypxMainActivity;
import com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.AqjsjdMainActivity;
import com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.activity.EditJDDetailsActivity;
import com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.activity.JSJDItemDetails10Activity;
import com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.activity.JSJDItemDetails15Activity;
import com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.activity.PersonJSJDListActivity;
import com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.activity.ShPeopleSelectActivity;
import com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.activity.StartJDListActivity;
import com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.entity.JDpeopleBean;
import com.mellania.ejianli.ui.jlhl.jypx.sjjy.BeThirdEducationActivity;
import com.mellania.ejianli.ui.jlhl.jypx.sjjy.NewThirdEducationActivity;
import com.mellania.ejianli.ui.jlhl.jypx.sjjy.ThirdEducationActivity;
import com.mellania.ejianli.ui.qualitymanager.QualityInspectionActivity;
import com.mellania.ejianli.ui.safemanager.EnvironmentDetailActivity;
import com.mellania.ejianli.ui.safemanager.EnvironmentManageActivity;
import com.mellania.ejianli.ui.safemanager.EnvironmentTypeActivity;
import com.mellania.ejianli.ui.safemanager.HazardUnitActivity;
import com.mellania.ejianli.ui.safemanager.SafeManagerActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.view.XListView;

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
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * Safety management, safety education and technical disclosure: each job
 * starts its screen the way the app does (from its caller, or by its Intent as the host would),
 * against the API stand-in serving the test's own answers, and checks what the screen shows and
 * what the stand-in received. Signed in as user 77 of unit 501 (construction, unit_type 2) in
 * project group 3001, the way Login stores it.
 */
@RunWith(RobolectricTestRunner.class)
public class SafetyJobsTest {

    /**
     * Written under the "token" key in setUp; the tests compare it with the "authorization" field
     * of recorded requests, so a screen that sent any other value would fail those asserts.
     */
    private static final String TOKEN = "tok-safe-77";
    /**
     * A success body with errcode as the string "200" and a plain msg, registered for endpoints
     * where the test only needs the call to succeed and then checks what was sent.
     */
    private static final String OK = "{\"errcode\":\"200\",\"msg\":\"ok\"}";

    /**
     * Set in every setUp, because JUnit makes a new test instance per test; used for SpUtils, for
     * building Intents and for shadowOf(app), which finds the latest popup window.
     */
    private Application app;

    @BeforeClass
    public static void standIn() {
        // Runs once before any test of the class; per-test state is cleared by resetStandIn in
        // setUp, so the server keeps running across tests.
        ApiServer.start();
    }

    @Before
    public void setUp() {
        // Clears what the previous test registered and recorded first, so counts such as
        // requests(...).size() == 1 and last(...) in this test see only this test's traffic.
        resetStandIn();
        // Robolectric gives each test a fresh application, so the session below has to be written
        // again every time.
        app = RuntimeEnvironment.getApplication();
        SpUtils sp = SpUtils.getInstance(app);
        // These keys form the signed-in session the screens read; tests that need another
        // unit_type or a level overwrite one key after this method and before they build their
        // first screen.
        sp.save("token", TOKEN);
        sp.save("user_id", "77");
        sp.save("user_name", "张安全");
        // "501" is the unit id the tests later expect as unit_id or be_view_unit_id in queries and
        // as insert_unit in the answers that mark a record as the own unit's.
        sp.save("unit_id", "501");
        sp.save("unit_name", "一建公司");
        sp.save("unit_type", "2");
        // "3001" is the project group the tests expect in query fields and at the end of paths
        // such as /getUnitsOfProjectGroup/3001.
        sp.save("project_group_id", "3001");
        sp.save("project_group_name", "滨江花园");
    }

    @After
    public void settle() throws Exception {
        // Runs after every test, passing or failing, so answers still owed to this test's screens
        // are dealt with before the next test resets the server.
        settleAnswers();
    }

    // ------------------------------------------------------------------------------------ jobs

    /** Safety registers: special personnel from 安全管理, their details and a new validity period. */
    @Test
    public void safetyRegisters() throws Exception {
        // Two users in list order; the test later reads list row 1 as the second user and clicks
        // adapter position 1 for the first, because the list's pull header takes position 0.
        ApiServer.put("getSpeWorkUsersOfUnit", json("{'errcode':'200','msg':{'totalRecorder':2,'curPage':1,'users':["
                + "{'special_work_user_id':'901','name':'王建国','titile':'电工','certificate_number':'DG-001',"
                + "'certificate_validity_period':'1798732800','is_warning':'0'},"
                + "{'special_work_user_id':'902','name':'李明','titile':'焊工','certificate_number':'HG-002',"
                + "'certificate_validity_period':'1767196800','is_warning':'1'}]}}"));
        // sex "0" is expected to show as 男, and insert_unit equals the signed-in unit_id "501",
        // which goes with the reset control being visible later in this test.
        ApiServer.put("getSpeWorkDetails", json("{'errcode':'200','msg':{'details':{'name':'王建国','titile':'电工',"
                + "'age':'38','sex':'0','phone':'13800000009','certificate_number':'DG-001',"
                + "'certificate_validity_period':'1798732800','is_warning':'0','insert_unit':'501','historyLists':[]}}}"));
        // The update only has to succeed; the test then checks what was posted and that the
        // details are asked for a second time.
        ApiServer.put("updateSpeWorkUserInfo", OK);

        // 安全管理: a construction unit gets all sixteen tiles; 特种作业人员管理 opens the list of its own unit
        SafeManagerActivity home = Robolectric.buildActivity(SafeManagerActivity.class).setup().get();
        // The tiles of 安全管理 come from the grid's adapter; each item is a NineInfo whose name is
        // the tile label.
        GridView grid = (GridView) home.findViewById(R.id.grid_view);
        // Sixteen tiles is the count expected for unit_type "2" as written in setUp.
        assertEquals(16, grid.getAdapter().getCount());
        // Checking the label at position 9 before clicking makes a change in tile order fail here,
        // on the name, instead of on a wrong next screen.
        assertEquals("特种作业人员管理", ((NineInfo) grid.getAdapter().getItem(9)).name);
        // performItemClick with a null view, position 9 and id 9 goes through the grid's
        // item-click listener the same way a tap on that tile would.
        grid.performItemClick(null, 9, 9);
        // startedBy takes the next Intent off the activity's queue of starts, so every call
        // consumes one start and a second call would see the one after it.
        Intent toList = startedBy(home, SpecialPersonnelMainActivity.class);

        // Built from the Intent the home screen produced, so every extra it put reaches the list
        // exactly as in the running app.
        SpecialPersonnelMainActivity list = Robolectric.buildActivity(SpecialPersonnelMainActivity.class, toList).setup().get();
        final XListView xlv = (XListView) list.findViewById(R.id.xlv_special_personnel);
        // wrapped returns the adapter inside the XListView's header and footer wrapper; a count of
        // 2 means both users arrived, headers not counted.
        waitUntil("the personnel list", () -> wrapped(xlv) != null && wrapped(xlv).getCount() == 2);
        assertEquals("一建公司", text(list, R.id.tv_unit));
        // getView with a null convertView inflates a fresh row for position 1, the second user,
        // without depending on which rows are on screen.
        View second = wrapped(xlv).getView(1, null, xlv);
        assertEquals("李明", text(second, R.id.tv_user_name));
        assertEquals("资格证书编号:HG-002", text(second, R.id.tv_certificatenumber));
        // last returns the most recent request recorded for an endpoint as JSON, with fields such
        // as authorization, method, path and query.
        JSONObject asked = last("getSpeWorkUsersOfUnit");
        assertEquals(TOKEN, asked.getString("authorization"));
        assertEquals("501", asked.getJSONObject("query").getString("unit_id"));
        // pageIndex "1" shows the first load asks for the first page.
        assertEquals("1", asked.getJSONObject("query").getString("pageIndex"));

        // first person (row 0 is the pull header) -> details
        xlv.performItemClick(null, 1, 0);
        // Position 1 is the first data row after the header, so the Intent must carry the first
        // user's id, 901.
        Intent toDetail = startedBy(list, SpecialPersonDetailActivity.class);
        assertEquals("901", toDetail.getStringExtra("special_work_user_id"));
        // Built from the Intent the list produced, so the details screen gets special_work_user_id
        // "901" as its only input.
        final SpecialPersonDetailActivity detail =
                Robolectric.buildActivity(SpecialPersonDetailActivity.class, toDetail).setup().get();
        // The name is filled only once the details answer has been handled, so the test waits for
        // it instead of asserting right after setup.
        waitUntil("the details", () -> "王建国".equals(text(detail, R.id.tv_user_name)));
        assertEquals("DG-001", text(detail, R.id.tv_certificate_number));
        assertEquals("男", text(detail, R.id.tv_sex));
        assertEquals("901", last("getSpeWorkDetails").getJSONObject("query").getString("special_work_user_id"));

        // a record of the own unit: a new validity period through the time picker
        View reset = detail.findViewById(R.id.tv_reset);
        assertEquals(View.VISIBLE, reset.getVisibility());
        reset.performClick();
        // The reset control shows its time picker as a PopupWindow; the application's shadow keeps
        // the most recent one, which is the only way to reach its views.
        PopupWindow picker = shadowOf(app).getLatestPopupWindow();
        assertNotNull(picker);
        // Submitting without touching the wheels sends whatever value the picker starts with,
        // which is why only its sign is checked further down.
        picker.getContentView().findViewById(R.id.tv_submit).performClick();
        // The update is posted in the background, so the test waits until exactly one request of
        // that kind was recorded.
        waitUntil("the update", () -> ApiServer.requests("updateSpeWorkUserInfo").size() == 1);
        JSONObject update = last("updateSpeWorkUserInfo");
        assertEquals("POST", update.getString("method"));
        // fields reads the form fields of a recorded request, as opposed to its query string.
        assertEquals("901", fields(update).getString("special_work_user_id"));
        // The period travels as a string of seconds; since the picker's start value is not fixed
        // by the test, only a value above zero is required.
        assertTrue(Long.parseLong(fields(update).getString("certificate_validity_period")) > 0);
        // A second details request shows the screen reloads itself after a successful update.
        waitUntil("the details again", () -> ApiServer.requests("getSpeWorkDetails").size() == 2);
        // RESULT_OK lets the list that started the details know a record changed.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    /** Environmental hazard factors: both lists, another unit picked, one list's details. */
    @Test
    public void environmentalHazardFactors() throws Exception {
        // unit_type "1" is written after setUp and before the first screen is built, so this test
        // runs as 甲方 and sees the unit picker.
        SpUtils.getInstance(app).save("unit_type", "1"); // 甲方: may look at the other units
        // Both pages send to this one endpoint, and the server answers by endpoint, so each page
        // receives the same two rows; the pages differ only by hazards_type in their requests.
        ApiServer.put("getEnhazardsManageLists", json("{'errcode':'200','msg':{'curPage':1,'totalPage':1,'totalRecorder':2,"
                + "'manageLists':[{'hazards_manage_id':'H-31','hazards_type':'1','insert_time':'1718416800',"
                + "'insert_unit_name':'一建公司','insert_user_name':'张安全'},"
                + "{'hazards_manage_id':'H-32','hazards_type':'2','insert_time':'1718503200',"
                + "'insert_unit_name':'一建公司','insert_user_name':'张安全'}]}}"));
        // unit_id arrives as a JSON number here, while the picker's result is read back as the
        // string "602".
        ApiServer.put("getUnitsOfProjectGroup", json("{'errcode':'200','msg':{'units':["
                + "{'unit_id':601,'name':'一建公司','type':2},{'unit_id':602,'name':'二建公司','type':3}]}}"));
        // grade "1" is expected to show as 是 and sum_score "85" as 85分 in the first row.
        ApiServer.put("getEnhazardsManageDetails", json("{'errcode':'200','msg':{'hazardsDetails':{'hazards_manage_id':'H-31',"
                + "'insert_time':'1718416800','identifyLists':["
                + "{'hazards_name':'扬尘','parent_hazards_name':'土方开挖','influence':'大气污染','sum_score':'85','grade':'1','status':'1','tense':'2'},"
                + "{'hazards_name':'噪声','parent_hazards_name':'混凝土浇筑','influence':'噪声污染','sum_score':'60','grade':'0','status':'2','tense':'2'}]}}}"));

        SafeManagerActivity home = Robolectric.buildActivity(SafeManagerActivity.class).setup().get();
        GridView grid = (GridView) home.findViewById(R.id.grid_view);
        // Tile 4 is checked by its label before the click, as in the register test.
        assertEquals("环境因素管理", ((NineInfo) grid.getAdapter().getItem(4)).name);
        grid.performItemClick(null, 4, 4);
        Intent toManage = startedBy(home, EnvironmentManageActivity.class);

        final EnvironmentManageActivity manage =
                Robolectric.buildActivity(EnvironmentManageActivity.class, toManage).setup().get();
        // Passing the activity makes waitUntil lay out its window each round, which the ViewPager
        // needs before it creates page 0; the condition also needs both pages' requests, two in
        // all.
        waitUntil(manage, "both lists", () -> listOnPage(manage, R.id.view_pager, 0, R.id.xlv_base) != null
                && wrapped(listOnPage(manage, R.id.view_pager, 0, R.id.xlv_base)).getCount() == 2
                && ApiServer.requests("getEnhazardsManageLists").size() == 2);
        // anyQuery searches every recorded request, so the two pages may ask in either order.
        assertTrue(anyQuery("getEnhazardsManageLists", "hazards_type", "1"));
        assertTrue(anyQuery("getEnhazardsManageLists", "hazards_type", "2"));
        // Before any unit is picked, the viewed unit is the signed-in unit 501.
        assertEquals("501", last("getEnhazardsManageLists").getJSONObject("query").getString("be_view_unit_id"));
        assertEquals("一建公司", text(manage, R.id.tv_unit_name));

        // another unit: the unit picker lists the project group's units
        assertEquals(View.VISIBLE, manage.findViewById(R.id.rl_unit).getVisibility());
        manage.findViewById(R.id.rl_unit).performClick();
        // startedForResult pops the start from both of Robolectric's queues, so the
        // IntentForResult carries the request code needed by receiveResult below.
        IntentForResult toUnits = startedForResult(manage, HazardUnitActivity.class);
        final HazardUnitActivity units = Robolectric.buildActivity(HazardUnitActivity.class, toUnits.intent).setup().get();
        final ListView unitList = (ListView) units.findViewById(R.id.safe_lv);
        // The unit list is filled only after getUnitsOfProjectGroup is answered, so the adapter is
        // checked for null before its count.
        waitUntil("the units", () -> unitList.getAdapter() != null && unitList.getAdapter().getCount() == 2);
        // The project group id is part of the path for this endpoint, not a query field.
        assertTrue(last("getUnitsOfProjectGroup").getString("path").endsWith("/getUnitsOfProjectGroup/3001"));
        // A plain ListView has no header row, so position 1 is the second unit, 602.
        unitList.performItemClick(null, 1, 1);
        // Picking a row ends the picker at once, with the chosen unit in its result.
        assertTrue(units.isFinishing());
        assertEquals("602", shadowOf(units).getResultIntent().getStringExtra("unit_id"));
        // Robolectric does not hand a finished activity's result to its caller; receiveResult
        // delivers it to the caller's onActivityResult with the request code of the original
        // start.
        shadowOf(manage).receiveResult(toUnits.intent, Activity.RESULT_OK, shadowOf(units).getResultIntent());
        assertEquals("二建公司", text(manage, R.id.tv_unit_name));
        // Four requests in all: the two first loads plus one per page for the newly picked unit.
        waitUntil("both lists of 二建公司", () -> ApiServer.requests("getEnhazardsManageLists").size() == 4);
        assertEquals("602", last("getEnhazardsManageLists").getJSONObject("query").getString("be_view_unit_id"));

        // the first list's details
        XListView first = listOnPage(manage, R.id.view_pager, 0, R.id.xlv_base);
        // Position 1 is again the first data row after the pull header, which is H-31.
        first.performItemClick(null, 1, 0);
        Intent toDetail = startedBy(manage, EnvironmentDetailActivity.class);
        assertEquals("H-31", toDetail.getStringExtra("hazards_manage_id"));
        EnvironmentDetailActivity detail = Robolectric.buildActivity(EnvironmentDetailActivity.class, toDetail).setup().get();
        final ListView factors = (ListView) detail.findViewById(R.id.list_view);
        // The factor list is filled asynchronously, so its adapter may still be null on the first
        // rounds.
        waitUntil("the factors", () -> factors.getAdapter() != null && factors.getAdapter().getCount() == 2);
        // Row 0 is the first factor of identifyLists, the one with grade "1" and score "85".
        View row = factors.getAdapter().getView(0, null, factors);
        assertEquals("扬尘", text(row, R.id.tv_environment_factor));
        assertEquals("85分", text(row, R.id.tv_total_score));
        assertEquals("是", text(row, R.id.tv_important));
        assertEquals("H-31", last("getEnhazardsManageDetails").getJSONObject("query").getString("hazards_manage_id"));
    }

    /** Local safety patrol: a record, the check submitted, rectification offered. */
    @Test
    public void localPatrolRectificationAcceptance() throws Exception {
        // The first record is saved under check id "0"; the answer gives the id the new check now
        // has, 55, which the record screen passes back.
        ApiServer.put("addSccQuestion", json("{'errcode':'200','msg':{'safety_common_check_id':'55'}}"));
        ApiServer.put("getSccDetails", json("{'errcode':'200','msg':{'project_group_name':'滨江花园','insert_user_name':'张安全',"
                + "'insert_unit_name':'一建公司','insert_time':'1718416800','questionLists':["
                + "{'safety_common_check_question_id':9001,'node_name':'临边防护缺失','project_ids_name':'3号楼'},"
                + "{'safety_common_check_question_id':9002,'node_name':'配电箱未上锁','project_ids_name':'5号楼'}]}}"));
        // need_rectification 1 is expected to make the screen ask whether to send a rectification.
        ApiServer.put("addSccCheck", json("{'errcode':'200','msg':{'need_rectification':1}}"));

        RoutinePatrolLocalActivity patrols = Robolectric.buildActivity(RoutinePatrolLocalActivity.class).setup().get();
        // The first button starts a new check; the asserts below expect the id "0" for a check
        // that does not exist yet.
        patrols.findViewById(R.id.safe_bt_first).performClick();
        Intent toNew = startedBy(patrols, NewPatrolActivity.class);
        assertEquals("0", toNew.getStringExtra("safety_common_check_id"));

        final NewPatrolActivity patrol = Robolectric.buildActivity(NewPatrolActivity.class, toNew).setup().get();
        // The heading comes from project_group_name and the inspector line from user_name, both
        // written in setUp.
        assertEquals("滨江花园", text(patrol, R.id.tv_process_title_new_patrol));
        assertEquals("检查员：张安全", text(patrol, R.id.tv_name_new_patrol));
        // nothing recorded yet: the check cannot be sent
        patrol.findViewById(R.id.bt_send_new_patrol).performClick();
        // With no records, sending stops at a toast and never reaches the server, as the next line
        // checks.
        assertEquals("请添加巡查记录", ShadowToast.getTextOfLatestToast());
        assertTrue(ApiServer.requests("addSccCheck").isEmpty());

        // the first record
        patrol.findViewById(R.id.iv_add_new_patrol).performClick();
        // The record screen is started for a result, because the id of the new check has to come
        // back to this screen.
        IntentForResult toRecord = startedForResult(patrol, AddPatrolRecordAty.class);
        final AddPatrolRecordAty record = Robolectric.buildActivity(AddPatrolRecordAty.class, toRecord.intent).setup().get();
        // type sets the text of an EditText as typing would, so the screen reads it on submit.
        type(record, R.id.safe_et_node_name, "临边防护缺失");
        type(record, R.id.safe_et_project, "3号楼");
        record.findViewById(R.id.safe_bt_submit).performClick();
        // The save runs in the background; the record screen finishes only after the answer, so
        // its finishing marks completion.
        waitUntil("the record saved", record::isFinishing);
        JSONObject saved = fields(last("addSccQuestion"));
        // The record is sent with the check id "0" from the Intent, since no check exists until
        // the server creates one.
        assertEquals("0", saved.getString("safety_common_check_id"));
        assertEquals("3001", saved.getString("project_group_id"));
        assertEquals("临边防护缺失", saved.getString("node_name"));
        assertEquals("3号楼", saved.getString("project_ids_name"));
        Intent back = shadowOf(record).getResultIntent();
        // The id from the addSccQuestion answer, 55, is what the record screen returns to the
        // check.
        assertEquals("55", back.getStringExtra("safety_common_check_id"));

        // back on the check: its records come from the server
        shadowOf(patrol).receiveResult(toRecord.intent, Activity.RESULT_OK, back);
        final ListView records = (ListView) patrol.findViewById(R.id.lv_new_patrol);
        // After the result arrives the check loads its records from getSccDetails, so the two rows
        // come from the server and not from the record just typed.
        waitUntil("the records", () -> records.getAdapter() != null && records.getAdapter().getCount() == 2);
        // Position 1 of the list is the second question of the answer.
        assertEquals("配电箱未上锁", text(records.getAdapter().getView(1, null, records), R.id.tv_content_lv_add_patrol));
        JSONObject details = last("getSccDetails").getJSONObject("query");
        assertEquals("55", details.getString("safety_common_check_id"));
        // step "1" is the value the check screen sends when it loads its own records.
        assertEquals("1", details.getString("step"));

        // send the check: an item failed, so rectification is offered
        patrol.findViewById(R.id.bt_send_new_patrol).performClick();
        // Sending is answered asynchronously, and the dialog appears only after need_rectification
        // comes back, so the test waits for a showing dialog.
        waitUntil("the question", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        JSONObject sent = last("addSccCheck");
        assertEquals("POST", sent.getString("method"));
        assertEquals("55", fields(sent).getString("safety_common_check_id"));
        // BUTTON_POSITIVE accepts the offer of a rectification.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog hands the click on through its handler
        // Accepting starts the rectification screen with the check id and, as the next lines
        // check, the check screen finishes.
        Intent toSend = startedBy(patrol, SendRectificationActivity.class);
        assertEquals("55", toSend.getStringExtra("safety_common_check_id"));
        assertTrue(patrol.isFinishing());
    }

    /** Dangerous works: members added from the project's unit users. */
    @Test
    public void dangerousWorksMembers() throws Exception {
        // One member already exists; the list shows it after the members request is answered.
        ApiServer.put("getDangerousMembers", json("{'errcode':'200','msg':{'users':["
                + "{'user_id':'21','user_name':'赵队长','user_type_name':'项目经理','level':'1'}]}}"));
        // Four unit users: the signed-in user 77 and levels 3, 6 and 1; the add screen is expected
        // to show only the level 3 and the second level 1 user, in that order.
        ApiServer.put("getDangerousProjectUnitUsers", json("{'errcode':'200','msg':{'users':["
                + "{'user_id':'77','user_name':'张安全','user_type_name':'安全员','level':'1','user_pic':'" + ApiServer.fileUrl("p77.png") + "'},"
                + "{'user_id':'12','user_name':'钱工','user_type_name':'安全员','level':'3','user_pic':'" + ApiServer.fileUrl("p12.png") + "'},"
                + "{'user_id':'13','user_name':'孙工','user_type_name':'资料员','level':'6','user_pic':'" + ApiServer.fileUrl("p13.png") + "'},"
                + "{'user_id':'14','user_name':'周工','user_type_name':'技术负责人','level':'1','user_pic':'" + ApiServer.fileUrl("p14.png") + "'}]}}"));
        ApiServer.put("dangerousMemberAdd", OK);

        // Built with no Intent, the screen works from the project group in SpUtils, as its path
        // shows below.
        final DangerousSettingActivity setting = Robolectric.buildActivity(DangerousSettingActivity.class).setup().get();
        final ListView members = (ListView) setting.findViewById(R.id.safe_lv);
        waitUntil("the members", () -> members.getAdapter() != null && members.getAdapter().getCount() == 1);
        assertTrue(last("getDangerousMembers").getString("path").endsWith("/getDangerousMembers/3001"));

        // The base layout's right text is the add action of this screen.
        setting.baseLayout.tv_base_right1.performClick();
        IntentForResult toAdd = startedForResult(setting, AddDangerousPersonActivity.class);
        final AddDangerousPersonActivity add =
                Robolectric.buildActivity(AddDangerousPersonActivity.class, toAdd.intent).setup().get();
        final ListView users = (ListView) add.findViewById(R.id.list_view);
        // oneself and, for a construction unit, levels outside 1..4 are left out
        waitUntil("the unit users", () -> users.getAdapter() != null && users.getAdapter().getCount() == 2);
        assertTrue(last("getDangerousProjectUnitUsers").getString("path").endsWith("/getDangerousProjectUnitUsers/3001"));
        // Row 0 is kept as a view because the same view is passed to performItemClick below.
        View first = users.getAdapter().getView(0, null, users);
        assertEquals("钱工", text(first, R.id.tv_name));
        assertEquals("周工", text(users.getAdapter().getView(1, null, users), R.id.tv_name));

        // nobody picked yet
        add.findViewById(R.id.tv_add).performClick();
        // Adding with nobody picked stops at a toast and sends nothing.
        assertEquals("请选择人员！", ShadowToast.getTextOfLatestToast());
        assertTrue(ApiServer.requests("dangerousMemberAdd").isEmpty());

        // Clicking row 0 picks the level 3 user, so user_ids below must be the single id 12.
        users.performItemClick(first, 0, 0);
        add.findViewById(R.id.tv_add).performClick();
        waitUntil("the members added", add::isFinishing);
        JSONObject added = last("dangerousMemberAdd");
        assertEquals("POST", added.getString("method"));
        assertEquals("3001", fields(added).getString("project_group_id"));
        // user_ids goes out as a JSON-style array of ids, "[12]" for one pick.
        assertEquals("[12]", fields(added).getString("user_ids"));
        // The success toast follows the answer, so it is read after the add screen has finished.
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        // A null data Intent is enough here, because only the result code makes the setting screen
        // reload its members.
        shadowOf(setting).receiveResult(toAdd.intent, Activity.RESULT_OK, null);
        // Two member requests: the first load and the reload after the addition.
        waitUntil("the members again", () -> ApiServer.requests("getDangerousMembers").size() == 2);
    }

    /** Safety education: my and to-handle lists with their counts, an education rejected. */
    @Test
    public void safetyEducation() throws Exception {
        // Two of my own educations, both with status "-1", serve the "my" list on the first outer
        // page.
        ApiServer.put("educations", json("{'errcode':'200','msg':{'curPage':1,'totalPage':1,'totalRecorder':2,'educations':["
                + "{'safety_education_id':'801','education_name':'木工班安全教育','status':'-1','education_time':'1718416800'},"
                + "{'safety_education_id':'802','education_name':'钢筋班安全教育','status':'-1','education_time':'1718503200'}]}}"));
        // The to-handle list is requested with condition "1"; its rows are not checked, only the
        // request.
        ApiServer.put("IHandelEducations", json("{'errcode':'200','msg':{'curPage':1,'totalPage':1,'totalRecorder':2,'educations':["
                + "{'safety_education_id':'803','education_name':'电工班安全教育','status':'0','education_time':'1718416800'},"
                + "{'safety_education_id':'804','education_name':'焊工班安全教育','status':'0','education_time':'1718503200'}]}}"));
        // condition1 "5" is expected on tab 0's badge; the only count above 99 is condition31's
        // 120, so tab 2's "99+" is that count capped.
        ApiServer.put("educationBacklogCount", json("{'errcode':'200','msg':{'backlogCount':"
                + "{'condition1':'5','condition11':'0','condition21':'0','condition31':'120'}}}"));

        EducateManageActivity educate = Robolectric.buildActivity(EducateManageActivity.class).setup().get();
        // The 其他教育 image opens safety education from 教育管理.
        educate.findViewById(R.id.iv_qitajiaoyu).performClick();
        Intent toEducation = startedBy(educate, SafetyEducationActivity.class);

        final SafetyEducationActivity education =
                Robolectric.buildActivity(SafetyEducationActivity.class, toEducation).setup().get();
        // Outer page 0 holds my lists and page 1 the lists to handle; my lists sit in a pager of
        // their own inside the page's child FragmentManager, whose page 0 must show two rows.
        waitUntil(education, "both lists and the counts", () -> {
            Fragment mine = page(education.getSupportFragmentManager(), R.id.view_pager, 0);
            Fragment deal = page(education.getSupportFragmentManager(), R.id.view_pager, 1);
            // tabCount returns null until the tab has a custom view, so the condition simply stays
            // false on early rounds.
            return mine != null && deal != null
                    && recyclerRows(page(mine.getChildFragmentManager(), R.id.view_pager, 0), R.id.super_recycler_view) == 2
                    && "5".equals(tabCount(deal, 0))
                    && anyQuery("IHandelEducations", "condition", "1");
        });
        assertTrue(anyQuery("educations", "status", "-1"));
        // IAdd "1" marks the "my" list, the one of educations the signed-in user added.
        assertEquals("1", last("educations").getJSONObject("query").getString("IAdd"));
        assertEquals("3001", last("educations").getJSONObject("query").getString("project_group_id"));
        assertTrue(anyQuery("IHandelEducations", "condition", "1"));
        assertEquals("3001", last("educationBacklogCount").getJSONObject("query").getString("project_group_id"));
        Fragment deal = page(education.getSupportFragmentManager(), R.id.view_pager, 1);
        // Counts above 99 are shown as 99+, so 120 becomes that text.
        assertEquals("99+", tabCount(deal, 2)); // 待签字

        // an education to audit, opened the way its list row opens it
        ApiServer.put("education", json("{'errcode':'200','msg':{'accpet_sign_status':'1','education':{"
                + "'safety_education_id':'803','education_name':'电工班安全教育','status':'0',"
                + "'preview':'" + ApiServer.fileUrl("edu803.html") + "','education_user_name':'吴教员',"
                + "'education_user_pic':'" + ApiServer.fileUrl("u1.png") + "','accepts':["
                + "{'name':'郑工','user_pic':'" + ApiServer.fileUrl("u2.png") + "','sign_status':'0'}]}}}"));
        ApiServer.put("auditEducation", OK);
        // Opened directly with the extra its list row puts, so the test needs no rows from the
        // to-handle list.
        Intent toDeal = new Intent(app, SafetyEducationDealDetailActivity.class).putExtra("safety_education_id", "803");
        final SafetyEducationDealDetailActivity audit =
                Robolectric.buildActivity(SafetyEducationDealDetailActivity.class, toDeal).setup().get();
        waitUntil("the education", () -> "电工班安全教育".equals(text(audit, R.id.tv_title)));
        assertEquals("吴教员", text(audit, R.id.tv_name));
        // The bottom bar with the agree and reject actions is expected to show for this education.
        assertEquals(View.VISIBLE, audit.findViewById(R.id.ll_bottom).getVisibility());
        JSONObject asked = last("education").getJSONObject("query");
        assertEquals("803", asked.getString("safety_education_id"));
        // getMyAccpetSignStatus "1" asks the server for the signed-in user's own sign status too.
        assertEquals("1", asked.getString("getMyAccpetSignStatus"));

        // agreeing needs a signature first
        audit.findViewById(R.id.tv_send).performClick();
        // Agreeing without a signature stops at a toast.
        assertEquals("请签字！", ShadowToast.getTextOfLatestToast());
        // rejecting needs a reason
        audit.findViewById(R.id.tv_reserve).performClick();
        // Rejecting opens a dialog; the reason is typed into its edit_content field.
        AlertDialog reason = ShadowAlertDialog.getLatestAlertDialog();
        // Submitting an empty reason stops at a toast and sends nothing, as the next two lines
        // check.
        reason.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入驳回原因!", ShadowToast.getTextOfLatestToast());
        assertTrue(ApiServer.requests("auditEducation").isEmpty());
        ((EditText) reason.findViewById(R.id.edit_content)).setText("人员未到齐");
        // With a reason present the rejection is sent; is_reject "1" and reject_cause carry it.
        reason.findViewById(R.id.tv_submit).performClick();
        waitUntil("the rejection", () -> ApiServer.requests("auditEducation").size() == 1);
        JSONObject rejected = fields(last("auditEducation"));
        assertEquals("803", rejected.getString("safety_education_id"));
        assertEquals("1", rejected.getString("is_reject"));
        assertEquals("人员未到齐", rejected.getString("reject_cause"));
    }

    /** Safety technical disclosure: started and accepted disclosures, a new one from a template. */
    @Test
    public void technicalDisclosure() throws Exception {
        // level "3" is written before any screen is built, for the disclosure screens to read.
        SpUtils.getInstance(app).save("level", "3");
        // Both disclosures have status 0, the drafts page's own status, matching the query checked
        // below.
        ApiServer.put("getDisclosures", json("{'errcode':'200','msg':{'curPage':1,'totalPage':1,'totalRecorder':2,'disclosures':["
                + "{'safety_disclosure_id':301,'item_name':'脚手架搭设交底','sn':'JD-301','status':0,'accpet_sign_status':0,'insert_time':1718416800},"
                + "{'safety_disclosure_id':302,'item_name':'基坑开挖交底','sn':'JD-302','status':0,'accpet_sign_status':0,'insert_time':1718503200}]}}"));
        // Two accepted disclosures; the second one is read back by its title in the accepted list.
        ApiServer.put("getAcceptDislosures", json("{'errcode':'200','msg':{'curPage':1,'totalPage':1,'totalRecorder':2,'disclosures':["
                + "{'safety_disclosure_id':311,'item_name':'塔吊作业交底','sn':'JD-311','status':2,'accpet_sign_status':1,'insert_time':1718416800},"
                + "{'safety_disclosure_id':312,'item_name':'临时用电交底','sn':'JD-312','status':2,'accpet_sign_status':0,'insert_time':1718503200}]}}"));
        // Two templates; clicking adapter position 2 in the XListView, after the pull header,
        // picks the second one, 162.
        ApiServer.put("getDisclosureItems", json("{'errcode':'200','msg':{'items':["
                + "{'item_code':'4.2.16','item_name':'施工中产生扬尘是否采取防尘措施','safety_disclosure_item_id':161},"
                + "{'item_code':'4.2.17','item_name':'施工场地内是否设有排水系统','safety_disclosure_item_id':162}]}}"));
        // The template's last content is expected to fill the content field of the new disclosure.
        ApiServer.put("getDisclosureItemPre", json("{'errcode':'200','msg':{'item':{'disclosure_content_last':'排水沟每日清理',"
                + "'safety_disclosure_item_id':162,'project_group_id':3001}}}"));

        JypxMainActivity jypx = Robolectric.buildActivity(JypxMainActivity.class).setup().get();

        // 安全技术交底: the disclosures I started, drafts first
        jypx.findViewById(R.id.iv_jsjd).performClick();
        Intent toMain = startedBy(jypx, AqjsjdMainActivity.class);
        final AqjsjdMainActivity main = Robolectric.buildActivity(AqjsjdMainActivity.class, toMain).setup().get();
        // With the activity passed, each round lays out the pager vp so page 0 and its list exist.
        waitUntil(main, "the drafts", () -> listOnPage(main, R.id.vp, 0, R.id.xlv) != null
                && wrapped(listOnPage(main, R.id.vp, 0, R.id.xlv)).getCount() == 2);
        assertTrue(anyQuery("getDisclosures", "status", "0"));
        // IAdd "1" marks the list of disclosures the signed-in user started.
        assertEquals("1", last("getDisclosures").getJSONObject("query").getString("IAdd"));
        assertEquals(TOKEN, last("getDisclosures").getString("authorization"));
        XListView drafts = listOnPage(main, R.id.vp, 0, R.id.xlv);
        assertEquals("基坑开挖交底", text(wrapped(drafts).getView(1, null, drafts), R.id.tv_name));
        // Position 1 is the first draft after the header, so the draft screen must get id 301.
        drafts.performItemClick(null, 1, 0);
        Intent toDraft = startedBy(main, JSJDItemDetails10Activity.class);
        assertEquals("301", toDraft.getStringExtra("safety_disclosure_id"));

        // a new disclosure: pick the template, its last content comes back
        main.findViewById(R.id.iv_add).performClick();
        Intent toStart = startedBy(main, StartJDListActivity.class);
        StartJDListActivity start = Robolectric.buildActivity(StartJDListActivity.class, toStart).setup().get();
        final XListView templates = (XListView) start.findViewById(R.id.xlv);
        waitUntil("the templates", () -> wrapped(templates) != null && wrapped(templates).getCount() == 2);
        // Position 2 skips the pull header and picks the second template, which the extras below
        // confirm.
        templates.performItemClick(null, 2, 0);
        Intent toEdit = startedBy(start, EditJDDetailsActivity.class);
        assertEquals("162", toEdit.getStringExtra("safety_disclosure_item_id"));
        assertEquals("施工场地内是否设有排水系统", toEdit.getStringExtra("item_name"));
        // The template list finishes as it starts the edit screen, so going back leaves it out.
        assertTrue(start.isFinishing());
        final EditJDDetailsActivity edit = Robolectric.buildActivity(EditJDDetailsActivity.class, toEdit).setup().get();
        // The content arrives from getDisclosureItemPre after setup, so the test waits for it.
        waitUntil("the last content", () -> "排水沟每日清理".equals(text(edit, R.id.et_content)));
        assertEquals("施工场地内是否设有排水系统", text(edit, R.id.tv_name));
        JSONObject pre = last("getDisclosureItemPre").getJSONObject("query");
        assertEquals("162", pre.getString("safety_disclosure_item_id"));
        assertEquals("3001", pre.getString("project_group_id"));
        // Submitting without the summary field stops at a toast and sends no addDisclosure
        // request.
        edit.findViewById(R.id.bt_submit).performClick();
        assertEquals("交底提要不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(ApiServer.requests("addDisclosure").isEmpty());

        // the disclosures I accepted
        jypx.findViewById(R.id.iv_sjjy).performClick();
        // The 三级教育 image on 教育培训 is expected to open the list of disclosures the user accepted.
        Intent toAccepted = startedBy(jypx, PersonJSJDListActivity.class);
        PersonJSJDListActivity accepted = Robolectric.buildActivity(PersonJSJDListActivity.class, toAccepted).setup().get();
        final XListView acceptedList = (XListView) accepted.findViewById(R.id.xlv);
        waitUntil("the accepted disclosures", () -> wrapped(acceptedList) != null && wrapped(acceptedList).getCount() == 2);
        assertEquals("临时用电交底", text(wrapped(acceptedList).getView(1, null, acceptedList), R.id.tv_name));
        // pageSize "15" is the page size this list asks for.
        assertEquals("15", last("getAcceptDislosures").getJSONObject("query").getString("pageSize"));
    }

    /** Safety education comes back when the screen is re-created, each page asking for its own list. */
    @Test
    public void safetyEducationComesBackRecreated() throws Exception {
        // One answer kept in a variable because it is registered again after the server is reset.
        String educations = json("{'errcode':'200','msg':{'curPage':1,'totalPage':1,'totalRecorder':1,'educations':["
                + "{'safety_education_id':'801','education_name':'木工班安全教育','status':'-1','education_time':'1718416800'}]}}");
        ApiServer.put("educations", educations);
        ActivityController<SafetyEducationActivity> screen = Robolectric.buildActivity(SafetyEducationActivity.class).setup();
        // The first instance only has to have asked once; its rows are not checked.
        waitUntil(screen.get(), "my list", () -> !ApiServer.requests("educations").isEmpty());
        // Settling and then resetting leaves only requests of the re-created instance, so the
        // checks after recreate cannot be met by the first one.
        settleAnswers();
        ApiServer.reset();
        ApiServer.put("educations", educations);
        // recreate destroys the activity and builds a new one from its saved state, so the pager
        // fragments come back through the FragmentManager instead of being made anew.
        screen.recreate();
        // screen.get() after recreate returns the new instance, not the one from setup.
        final SafetyEducationActivity education = screen.get();
        // The nested page 0 must show the single row again and the to-handle list must have asked
        // once more, which shows the restored pages load their own lists.
        waitUntil(education, "my list again", () -> {
            Fragment mine = page(education.getSupportFragmentManager(), R.id.view_pager, 0);
            return recyclerRows(page(mine.getChildFragmentManager(), R.id.view_pager, 0), R.id.super_recycler_view) == 1
                    && anyQuery("IHandelEducations", "condition", "1");
        });
        assertTrue(anyQuery("educations", "status", "-1"));
        assertEquals("1", last("educations").getJSONObject("query").getString("IAdd"));
    }

    /** Three-level education comes back when the screen is re-created, the company level with its list. */
    @Test
    public void threeLevelEducationComesBackRecreated() throws Exception {
        String educations = json("{'errcode':'200','msg':{'curPage':1,'totalPage':1,'totalRecorder':1,'educations':["
                + "{'three_level_education_id':'401','level':'1','room_address':'项目部二楼会议室','education_time':'1718416800'}]}}");
        // Registered before setup; after the reset below the same answer is registered again for
        // the re-created screen.
        ApiServer.put("getThreeLevelEducations", educations);
        ActivityController<ThirdEducationActivity> screen = Robolectric.buildActivity(ThirdEducationActivity.class).setup();
        waitUntil(screen.get(), "the lists", () -> !ApiServer.requests("getThreeLevelEducations").isEmpty());
        settleAnswers();
        ApiServer.reset();
        ApiServer.put("getThreeLevelEducations", educations);
        screen.recreate();
        final ThirdEducationActivity third = screen.get();
        // The company level is page 0 of the outer pager, and its list sits on page 0 of the
        // nested pager inside it.
        waitUntil(third, "the company-level list again", () -> {
            Fragment company = page(third.getSupportFragmentManager(), R.id.view_pager, 0);
            return recyclerRows(page(company.getChildFragmentManager(), R.id.view_pager, 0), R.id.super_recycler_view) == 1;
        });
        // Both the level and the status query must be sent again by the re-created pages.
        assertTrue(anyQuery("getThreeLevelEducations", "level", "1"));
        assertTrue(anyQuery("getThreeLevelEducations", "status", "0"));
    }

    /** Three-level safety education: the lists per level, a project-level start, my own educations. */
    @Test
    public void threeLevelEducation() throws Exception {
        // Both rows are company-level educations, level "1".
        ApiServer.put("getThreeLevelEducations", json("{'errcode':'200','msg':{'curPage':1,'totalPage':1,'totalRecorder':2,'educations':["
                + "{'three_level_education_id':'401','level':'1','room_address':'项目部二楼会议室','education_time':'1718416800'},"
                + "{'three_level_education_id':'402','level':'1','room_address':'工地食堂','education_time':'1718503200'}]}}"));
        // An empty units list means nobody to educate at project level, which the hint dialog
        // below says.
        ApiServer.put("getEducationReceiveUsers", json("{'errcode':'200','msg':{'units':[]}}"));

        final ThirdEducationActivity third = Robolectric.buildActivity(ThirdEducationActivity.class).setup().get();
        waitUntil(third, "the company-level list", () -> {
            Fragment company = page(third.getSupportFragmentManager(), R.id.view_pager, 0);
            return company != null && recyclerRows(page(company.getChildFragmentManager(), R.id.view_pager, 0), R.id.super_recycler_view) == 2;
        });
        assertTrue(anyQuery("getThreeLevelEducations", "level", "1"));
        assertTrue(anyQuery("getThreeLevelEducations", "status", "0"));
        assertEquals("3001", last("getThreeLevelEducations").getJSONObject("query").getString("project_group_id"));

        // project level: nobody to educate yet
        third.findViewById(R.id.btn_project).performClick();
        // After switching to project level, the add action first asks for the users to educate.
        third.findViewById(R.id.iv_add).performClick();
        // The hint is shown after the getEducationReceiveUsers answer, so the test waits until the
        // dialog holds its text view.
        waitUntil("the hint", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_content) != null);
        assertEquals("暂无项目级受教育人\n无法发起项目级教育",
                ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_content)).getText().toString());
        // education_level "2" is the project level.
        assertEquals("2", last("getEducationReceiveUsers").getJSONObject("query").getString("education_level"));
        // Cancelling the hint leaves the screen ready for the second attempt.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_cancel).performClick();

        // with people to educate the new education opens
        ApiServer.put("getEducationReceiveUsers", json("{'errcode':'200','msg':{'units':[{'unit_id':'601','name':'一建公司',"
                + "'users':[{'user_id':'12','name':'钱工'}]}]}}"));
        // The answer is replaced with one unit and one user, so the same click now leads to the
        // new education.
        third.findViewById(R.id.iv_add).performClick();
        // The start follows an asynchronous answer, so waitForStarted polls for it instead of
        // reading the queue once.
        Intent toNew = waitForStarted(third, NewThirdEducationActivity.class);
        assertEquals("2", toNew.getStringExtra("education_level"));

        // 三级教育 of the signed-in worker (教育管理 -> 三级教育): signing needs a signature
        ApiServer.put("getReceiveUserDetails", json("{'errcode':'200','msg':{'one':{'three_level_education_id':'401',"
                + "'status':'2','receive_status':'0','education_time':'1718416800','room_address':'项目部二楼会议室',"
                + "'content':'公司级安全教育','educationUsers':[{'name':'吴教员'},{'name':'郑工'}],"
                + "'educationReceiveUsers':[{'name':'王建国','status':'0','user_pic':'" + ApiServer.fileUrl("u3.png") + "'},"
                + "{'name':'李明','status':'1','user_pic':'" + ApiServer.fileUrl("u4.png") + "'}]}}}"));
        EducateManageActivity educate = Robolectric.buildActivity(EducateManageActivity.class).setup().get();
        educate.findViewById(R.id.iv_sanjijiaoyu).performClick();
        // The signed-in user's own three-level educations open with the project group as an extra.
        Intent toMine = startedBy(educate, BeThirdEducationActivity.class);
        assertEquals("3001", toMine.getStringExtra("project_group_id"));
        final BeThirdEducationActivity mine = Robolectric.buildActivity(BeThirdEducationActivity.class, toMine).setup().get();
        final View company = mine.findViewById(R.id.ll_company_detail);
        // The company block is filled only once getReceiveUserDetails is answered.
        waitUntil("my company-level education", () -> company.findViewById(R.id.tv_educate_name) != null);
        // Educator names are joined with 、 in the order of educationUsers.
        assertEquals("吴教员、郑工", text(company, R.id.tv_educate_name));
        assertEquals("王建国、李明", text(company, R.id.tv_be_educate_name));
        assertEquals("3001", last("getReceiveUserDetails").getJSONObject("query").getString("project_group_id"));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_bottom).getVisibility());
        // Signing without a signature stops at a toast.
        mine.findViewById(R.id.tv_submit).performClick();
        assertEquals("请签名！", ShadowToast.getTextOfLatestToast());
    }

    // ----------------------------------------------------------------- related rules and errors

    /** The equipment register of a project company, one item's validity period renewed (PUT). */
    @Test
    public void equipmentRegisterAndRenewal() throws Exception {
        // unit_type "7" makes the signed-in unit a project company, which the equipment screens
        // treat differently.
        SpUtils.getInstance(app).save("unit_type", "7");
        // Two units below the own unit; the project page is expected to list the first one, 611.
        ApiServer.put("getMyConstrctionUnits", json("{'errcode':'200','msg':{'units':["
                + "{'unit_id':'611','name':'滨江项目部'},{'unit_id':'612','name':'江北项目部'}]}}"));
        // One answer serves both pages, since each page asks getEquipmentsOfUnit for its own unit
        // id.
        ApiServer.put("getEquipmentsOfUnit", json("{'errcode':'200','msg':{'totalRecorder':2,'curPage':1,'equipments':["
                + "{'special_equipment_id':'701','number':'TC-01','name':'塔吊一号','address':'1号楼北侧','validity_period':'1798732800','is_alarm':'0'},"
                + "{'special_equipment_id':'702','number':'SJ-02','name':'施工升降机','address':'2号楼东侧','validity_period':'1767196800','is_alarm':'1'}]}}"));
        ApiServer.put("getEquipment", json("{'errcode':'200','msg':{'equipment':{'number':'TC-01','name':'塔吊一号',"
                + "'address':'1号楼北侧','validity_period':'1798732800','is_alarm':'0','insert_unit':'501','histories':[]}}}"));
        ApiServer.put("updateEquipmentValidityPeriod", OK);
        ApiServer.put("addEquipment", OK);

        SafeManagerActivity home = Robolectric.buildActivity(SafeManagerActivity.class).setup().get();
        GridView grid = (GridView) home.findViewById(R.id.grid_view);
        // Tile 8 is checked by label before the click, as the other tile tests do.
        assertEquals("特种设备管理", ((NineInfo) grid.getAdapter().getItem(8)).name);
        grid.performItemClick(null, 8, 8);
        Intent toTwo = startedBy(home, SpecialEquipmentTwoMainActivity.class);
        final SpecialEquipmentTwoMainActivity two = Robolectric.buildActivity(SpecialEquipmentTwoMainActivity.class, toTwo).setup().get();
        // the company page lists the own unit, the project page the first unit below it
        waitUntil(two, "both pages", () -> listOnPage(two, R.id.view_pager, 0, R.id.xlv_base) != null
                && wrapped(listOnPage(two, R.id.view_pager, 0, R.id.xlv_base)).getCount() == 2
                && anyQuery("getEquipmentsOfUnit", "unit_id", "611"));
        assertTrue(anyQuery("getEquipmentsOfUnit", "unit_id", "501"));
        JSONObject units = last("getMyConstrctionUnits").getJSONObject("query");
        // type "8" and punitId "501" are the query the screen uses to find units below the own
        // unit.
        assertEquals("8", units.getString("type"));
        assertEquals("501", units.getString("punitId"));

        // a project company may add equipment
        assertEquals(View.VISIBLE, two.findViewById(R.id.iv_add).getVisibility());
        // The add action is expected to be visible for a project company.
        two.findViewById(R.id.iv_add).performClick();
        IntentForResult toAdd = startedForResult(two, AddSpecialEquipmentActivity.class);
        final AddSpecialEquipmentActivity add = Robolectric.buildActivity(AddSpecialEquipmentActivity.class, toAdd.intent).setup().get();
        type(add, R.id.safe_et_number, "WJ-03");
        type(add, R.id.safe_et_name, "物料提升机");
        type(add, R.id.safe_et_address, "3号楼西侧");
        // Dates are typed as yyyy-MM-dd, the format BAR_YMD stands for.
        type(add, R.id.safe_et_date, "2027-06-30");
        add.findViewById(R.id.safe_bt_submit).performClick();
        waitUntil("the equipment added", add::isFinishing);
        JSONObject added = fields(last("addEquipment"));
        assertEquals("501", added.getString("unit_id"));
        assertEquals("WJ-03", added.getString("number"));
        // The expected period is computed with the same TimeTools call rather than written out, so
        // the check holds whatever zone the test runs in.
        assertEquals(TimeTools.createTime("2027-06-30", TimeTools.BAR_YMD), added.getString("validity_period"));
        // RESULT_OK lets the equipment screen know something was added.
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        // one item, opened the way the track opens it, gets a new validity period
        Intent toDetail = new Intent(app, SpecialEquipmentDetailActivity.class).putExtra("special_equipment_id", "701");
        final SpecialEquipmentDetailActivity detail = Robolectric.buildActivity(SpecialEquipmentDetailActivity.class, toDetail).setup().get();
        waitUntil("the equipment", () -> "塔吊一号".equals(text(detail, R.id.tv_name)));
        // The equipment id is part of the path of getEquipment.
        assertTrue(last("getEquipment").getString("path").endsWith("/getEquipment/701"));
        detail.findViewById(R.id.tv_reset).performClick();
        // As with special personnel, the period comes from a popup time picker submitted with its
        // start value.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_submit).performClick();
        waitUntil("the renewal", () -> ApiServer.requests("updateEquipmentValidityPeriod").size() == 1);
        JSONObject renewal = last("updateEquipmentValidityPeriod");
        // The renewal is sent with PUT, unlike the personnel update, which uses POST.
        assertEquals("PUT", renewal.getString("method"));
        assertEquals("701", fields(renewal).getString("special_equipment_id"));
        assertTrue(Long.parseLong(fields(renewal).getString("validity_period")) > 0);
    }

    /** A new special worker needs every field; the list reloads after the addition. */
    @Test
    public void newSpecialWorkerNeedsEveryField() throws Exception {
        ApiServer.put("getSpeWorkUsersOfUnit", json("{'errcode':'200','msg':{'totalRecorder':1,'curPage':1,'users':["
                + "{'special_work_user_id':'901','name':'王建国','titile':'电工','certificate_number':'DG-001','is_warning':'0'}]}}"));
        // addSpeWorkUser only has to succeed; the test checks the posted fields.
        ApiServer.put("addSpeWorkUser", OK);
        // Built with no Intent, the list shows the signed-in unit.
        final SpecialPersonnelMainActivity list = Robolectric.buildActivity(SpecialPersonnelMainActivity.class).setup().get();
        // The list's first request is counted so the reload after the addition can be told apart.
        waitUntil("the list", () -> ApiServer.requests("getSpeWorkUsersOfUnit").size() == 1);

        // The base layout's right image is the add action of this list.
        list.baseLayout.iv_base_right1.performClick();
        IntentForResult toAdd = startedForResult(list, AddSpecialPersonActivity.class);
        final AddSpecialPersonActivity add = Robolectric.buildActivity(AddSpecialPersonActivity.class, toAdd.intent).setup().get();
        type(add, R.id.safe_et_name, "陈师傅");
        // With only the name filled, the screen stops at a toast.
        add.findViewById(R.id.safe_bt_submit).performClick();
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
        type(add, R.id.safe_et_titile, "架子工");
        type(add, R.id.safe_et_number, "JZ-118");
        // A date in another format is refused with a format toast; no request is sent for either
        // attempt.
        type(add, R.id.safe_et_date, "06/30/2027");
        add.findViewById(R.id.safe_bt_submit).performClick();
        assertEquals("有效期格式应为 yyyy-MM-dd", ShadowToast.getTextOfLatestToast());
        assertTrue(ApiServer.requests("addSpeWorkUser").isEmpty());

        // Replacing the date with yyyy-MM-dd is the only change needed for the submit to go
        // through.
        type(add, R.id.safe_et_date, "2027-06-30");
        add.findViewById(R.id.safe_bt_submit).performClick();
        waitUntil("the worker added", add::isFinishing);
        JSONObject added = fields(last("addSpeWorkUser"));
        assertEquals("501", added.getString("unit_id"));
        assertEquals("陈师傅", added.getString("name"));
        assertEquals("架子工", added.getString("titile"));
        assertEquals("JZ-118", added.getString("certificate_number"));
        // The period is compared with TimeTools.createTime of the same text, so the test and the
        // screen convert it the same way.
        assertEquals(TimeTools.createTime("2027-06-30", TimeTools.BAR_YMD), added.getString("certificate_validity_period"));

        // A null data Intent is enough; the result code alone makes the list reload.
        shadowOf(list).receiveResult(toAdd.intent, Activity.RESULT_OK, null);
        waitUntil("the list again", () -> ApiServer.requests("getSpeWorkUsersOfUnit").size() == 2);
    }

    /** Picking an environment factor under an activity returns it to the caller. */
    @Test
    public void environmentFactorPick() throws Exception {
        ApiServer.put("getEnhazardsLists", json("{'errcode':'200','msg':{'hazardsLists':["
                + "{'hazards_id':'121','name':'扬尘','parent_id':'12','influence':'大气污染'},"
                + "{'hazards_id':'122','name':'噪声','parent_id':'12','influence':'噪声污染'}]}}"));
        // The parent id 12 is the activity whose factors are listed; it goes out as the parent_id
        // query field.
        Intent toType = new Intent(app, EnvironmentTypeActivity.class).putExtra("parent_id", "12");
        final EnvironmentTypeActivity types = Robolectric.buildActivity(EnvironmentTypeActivity.class, toType).setup().get();
        final ListView list = (ListView) types.findViewById(R.id.list_view);
        waitUntil("the factors", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("环境因素", text(types, R.id.tv_title));
        assertEquals("12", last("getEnhazardsLists").getJSONObject("query").getString("parent_id"));
        // A plain ListView has no header, so position 1 is the second factor, 122.
        list.performItemClick(null, 1, 0);
        assertTrue(types.isFinishing());
        // The picked factor comes back as id, name and influence extras.
        Intent picked = shadowOf(types).getResultIntent();
        assertEquals("122", picked.getStringExtra("id"));
        assertEquals("噪声", picked.getStringExtra("name"));
        assertEquals("噪声污染", picked.getStringExtra("influence"));
    }

    /** Rectification is sent to the units picked from the project group. */
    @Test
    public void rectificationSentToPickedUnits() throws Exception {
        // Two units with numeric ids; their ids reach the rectification request joined by a comma.
        ApiServer.put("getUnitsOfProjectGroup", json("{'errcode':'200','msg':{'units':["
                + "{'unit_id':601,'name':'一建公司','type':2},{'unit_id':602,'name':'二建公司','type':3}]}}"));
        ApiServer.put("sendSccRectification", OK);
        Intent toSend = new Intent(app, SendRectificationActivity.class).putExtra("safety_common_check_id", "55");
        final SendRectificationActivity send = Robolectric.buildActivity(SendRectificationActivity.class, toSend).setup().get();
        // Submitting before any unit is picked stops at a toast.
        send.findViewById(R.id.safe_bt_submit).performClick();
        assertEquals("请选择整改单位", ShadowToast.getTextOfLatestToast());

        send.findViewById(R.id.safe_tv_units).performClick();
        // The unit picker is started for a result, whose Intent later fills the units field.
        IntentForResult toUnits = startedForResult(send, UnitSelectActivity.class);
        final UnitSelectActivity pick = Robolectric.buildActivity(UnitSelectActivity.class, toUnits.intent).setup().get();
        final ListView unitList = (ListView) pick.findViewById(R.id.lv_unit_select_activity_unit_select);
        waitUntil("the units", () -> unitList.getAdapter() != null && unitList.getAdapter().getCount() == 2);
        assertTrue(last("getUnitsOfProjectGroup").getString("path").endsWith("/getUnitsOfProjectGroup/3001"));
        ((CheckBox) pick.findViewById(R.id.cb_all_check)).setChecked(true);
        // The base layout's right text confirms the picked units.
        pick.baseLayout.tv_base_right1.performClick();
        assertTrue(pick.isFinishing());
        // receiveResult hands the picker's result back, since Robolectric does not deliver it
        // itself.
        shadowOf(send).receiveResult(toUnits.intent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        // The picked names are shown joined by a comma, in list order.
        assertEquals("一建公司,二建公司", text(send, R.id.safe_tv_units));

        // A deadline alone is not enough; the next submit stops at the missing opinion.
        type(send, R.id.safe_et_date, "2027-01-31");
        send.findViewById(R.id.safe_bt_submit).performClick();
        assertEquals("请填写整改意见", ShadowToast.getTextOfLatestToast());
        type(send, R.id.safe_et_idea, "三日内补齐临边防护");
        send.findViewById(R.id.safe_bt_submit).performClick();
        // Sending finishes the screen once answered, which the test uses as its wait.
        waitUntil("the rectification sent", send::isFinishing);
        JSONObject sent = fields(last("sendSccRectification"));
        assertEquals("55", sent.getString("safety_common_check_id"));
        // The unit ids go out as "601,602", in the order they were picked.
        assertEquals("601,602", sent.getString("rectification_units"));
        // The deadline is expected in TimeTools.createTime's form of the typed date.
        assertEquals(TimeTools.createTime("2027-01-31", TimeTools.BAR_YMD), sent.getString("rectification_deadline"));
        assertEquals("三日内补齐临边防护", sent.getString("rectification_idea"));
        assertEquals("发送整改成功", ShadowToast.getTextOfLatestToast());
    }

    /** The acceptance list: badge counts per group, its pages, a check's rectification saved. */
    @Test
    public void acceptanceListAndRectificationSave() throws Exception {
        // all_unrectification_count 3 is expected on the waiting badge of the default group,
        // all_reply_count 120 on the other badge as "+99", and rectification_unrectification_count
        // 4 after switching to 整改.
        ApiServer.put("getSafetyAccBacklogCount", json("{'errcode':'200','msg':{'check_reply_count':1,'check_unrectification_count':2,"
                + "'rectification_reply_count':0,'rectification_unrectification_count':4,'all_reply_count':120,'all_unrectification_count':3}}"));
        // Two checks with status "2", expected on the pending page of the pager.
        ApiServer.put("getSccLists", json("{'errcode':'200','msg':{'lists':["
                + "{'safety_common_check_id':'55','project_group_name':'滨江花园','insert_unit_name':'监理一部',"
                + "'insert_user_name':'张安全','insert_time':'1718416800','status':'2'},"
                + "{'safety_common_check_id':'56','project_group_name':'滨江花园','insert_unit_name':'监理一部',"
                + "'insert_user_name':'张安全','insert_time':'1718503200','status':'2'}]}}"));

        RoutinePatrolLocalActivity patrols = Robolectric.buildActivity(RoutinePatrolLocalActivity.class).setup().get();
        // The second button opens the acceptance list.
        patrols.findViewById(R.id.safe_bt_second).performClick();
        Intent toList = startedBy(patrols, AcceptanceListFragActivity.class);
        final AcceptanceListFragActivity acceptance =
                Robolectric.buildActivity(AcceptanceListFragActivity.class, toList).setup().get();
        // The badges arrive with the counts answer and the pending list with getSccLists, so the
        // wait needs both; page 4 of vp_rectification is the pending page.
        waitUntil(acceptance, "the counts and the pending page", () -> "3".equals(text(acceptance, R.id.tv_number_wait))
                && wrapped((ListView) listOnPage(acceptance, R.id.vp_rectification, 4, R.id.safe_lv)) != null
                && wrapped((ListView) listOnPage(acceptance, R.id.vp_rectification, 4, R.id.safe_lv)).getCount() == 2);
        // Counts above 99 show as +99 here, with the sign in front, unlike the education badges.
        assertEquals("+99", text(acceptance, R.id.tv_number_ok));
        assertEquals("3001", last("getSafetyAccBacklogCount").getJSONObject("query").getString("project_group_id"));
        assertTrue(page(acceptance.getSupportFragmentManager(), R.id.vp_rectification, 4) instanceof AllWaitFragment);
        // check_process "3" is the value the pending page sends.
        assertTrue(anyQuery("getSccLists", "check_process", "3"));

        // 整改 group: its own counts
        ((RadioButton) acceptance.findViewById(R.id.rb_rectification)).setChecked(true);
        // Checking the 整改 radio button switches the badge to that group's count, 4.
        assertEquals("4", text(acceptance, R.id.tv_number_wait));
        // The second badge is expected to be hidden in this group.
        assertEquals(View.GONE, acceptance.findViewById(R.id.rl_number_ok).getVisibility());

        // an update broadcast reloads the counts
        acceptance.sendBroadcast(new Intent("com.action.broadcast.updata").putExtra("isUp", true));
        // The broadcast reaches the receiver through the main looper, which waitUntil idles, and a
        // second counts request shows the reload.
        waitUntil("the counts again", () -> ApiServer.requests("getSafetyAccBacklogCount").size() == 2);

        // a pending check opens its rectification details
        ListView pending = listOnPage(acceptance, R.id.vp_rectification, 4, R.id.safe_lv);
        // Row 0 of a plain ListView is the first check, 55.
        pending.performItemClick(null, 0, 0);
        Intent toCheck = startedBy(acceptance, ProblemRectificationActivity.class);
        assertEquals("55", toCheck.getStringExtra("safety_common_check_id"));
        // check_process "3" and states "2" come from the pending page and the check's status.
        assertEquals("3", toCheck.getStringExtra("check_process"));
        assertEquals("2", toCheck.getStringExtra("states"));

        // in the rectification group a check may be saved and its records changed
        ApiServer.put("getSccDetails", json("{'errcode':'200','msg':{'project_group_name':'滨江花园','insert_user_name':'张安全',"
                + "'insert_unit_name':'监理一部','insert_time':'1718416800','rectification_deadline':'1719021600',"
                + "'rectification_units_name':'一建公司,二建公司','rectification_idea':'三日内补齐临边防护','questionLists':["
                + "{'safety_common_check_question_id':9001,'node_name':'临边防护缺失','project_ids_name':'3号楼'},"
                + "{'safety_common_check_question_id':9002,'node_name':'配电箱未上锁','project_ids_name':'5号楼'}]}}"));
        // Saving and changing a record only have to succeed; the test checks what was sent.
        ApiServer.put("saveSccRectification", OK);
        ApiServer.put("addSccQuestion", OK);
        // Opened with check_process "2", the rectification group, where a check may be saved.
        Intent toRectify = new Intent(app, ProblemRectificationActivity.class).putExtra("safety_common_check_id", "55")
                .putExtra("check_process", "2").putExtra("states", "2");
        final ProblemRectificationActivity rectify =
                Robolectric.buildActivity(ProblemRectificationActivity.class, toRectify).setup().get();
        waitUntil("the check", () -> "滨江花园".equals(text(rectify, R.id.tv_process_title_problem_rectification)));
        assertEquals("张安全", text(rectify, R.id.tv_name_problem_rectification));
        assertEquals("三日内补齐临边防护", text(rectify, R.id.et_content_problem_rectifition));
        // Two units are expected from rectification_units_name, which holds two names joined by a
        // comma.
        assertEquals(2, ((ListView) rectify.findViewById(R.id.lv_unit)).getAdapter().getCount());
        JSONObject asked = last("getSccDetails").getJSONObject("query");
        // details_status "2" and step "1" are the query this screen sends for its details.
        assertEquals("2", asked.getString("details_status"));
        assertEquals("1", asked.getString("step"));

        // The upload button saves the check; status "1" is the value it sends.
        rectify.findViewById(R.id.bt_upload).performClick();
        waitUntil("the save", () -> ApiServer.requests("saveSccRectification").size() == 1);
        JSONObject saved = fields(last("saveSccRectification"));
        assertEquals("55", saved.getString("safety_common_check_id"));
        assertEquals("1", saved.getString("status"));
        // The toast follows the answer, so the test waits for it instead of reading it at once.
        waitUntil("the saved notice", () -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));

        ListView records = (ListView) rectify.findViewById(R.id.lv_problem_rectification);
        // Position 1 is the second question, 9002; its id travels under the key
        // safety_common_check_id.
        records.performItemClick(null, 1, 1);
        Intent toAlter = startedBy(rectify, AlterPatrolRecordActivity.class);
        assertEquals("9002", toAlter.getStringExtra("safety_common_check_id"));
        assertEquals("监理一部", toAlter.getStringExtra("insert_unit_name"));
        final AlterPatrolRecordActivity alter = Robolectric.buildActivity(AlterPatrolRecordActivity.class, toAlter).setup().get();
        // The record screen fills its field from the Intent, without a request.
        assertEquals("配电箱未上锁", text(alter, R.id.safe_et_node_name));
        type(alter, R.id.safe_et_node_name, "配电箱未上锁，已加锁");
        alter.findViewById(R.id.safe_bt_submit).performClick();
        waitUntil("the record changed", alter::isFinishing);
        // The change is posted to addSccQuestion with the question's own id, 9002.
        JSONObject changed = fields(last("addSccQuestion"));
        assertEquals("9002", changed.getString("safety_common_check_question_id"));
        assertEquals("配电箱未上锁，已加锁", changed.getString("node_name"));
    }

    // ---------------------------------------------------------------------------------- helpers

    /** The intent activity started, checked against the expected screen. */
    private static Intent startedBy(Activity activity, Class<? extends Activity> expected) {
        // Each call pops one Intent from the activity's queue of starts, so consecutive calls see
        // consecutive starts.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(activity.getClass().getSimpleName() + " started nothing", next);
        // Compared by class name of the Intent's component, so an Intent without an explicit
        // component would fail on getComponent().
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The activity activity started for a result, checked against the expected screen. */
    private static IntentForResult startedForResult(Activity activity, Class<? extends Activity> expected) {
        // Robolectric records a start for a result in two queues, one for starts for a result and
        // one for all starts.
        IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(activity.getClass().getSimpleName() + " started nothing", next);
        assertEquals(expected.getName(), next.intent.getComponent().getClassName());
        // Popping the plain queue as well keeps it in step, so a later startedBy on this activity
        // does not see this start again.
        shadowOf(activity).getNextStartedActivity(); // the same start, off the list of all starts
        return next;
    }

    private static Intent waitForStarted(final Activity activity, Class<? extends Activity> expected) throws Exception {
        // An array holds the Intent because the lambda cannot assign a local of this method.
        final Intent[] next = new Intent[1];
        waitUntil("an activity started by " + activity.getClass().getSimpleName(), () -> {
            // Each poll pops a start, so the first one found is what the check below sees.
            next[0] = shadowOf(activity).getNextStartedActivity();
            return next[0] != null;
        });
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** The fragment a FragmentPagerAdapter put on page position of the pager pagerId. */
    private static Fragment page(FragmentManager fm, int pagerId, int position) {
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<item id>", with item
        // id equal to the position by default; null comes back until the pager has made that page.
        return fm.findFragmentByTag("android:switcher:" + pagerId + ":" + position);
    }

    /**
     * The cast to the caller's type is not checked here; a wrong type fails at the caller's
     * assignment.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T listOnPage(FragmentActivity activity, int pagerId, int position, int listId) {
        Fragment fragment = page(activity.getSupportFragmentManager(), pagerId, position);
        // Null while the page does not exist or its view is not made yet, so a polling condition
        // stays false instead of throwing.
        if (fragment == null || fragment.getView() == null) {
            return null;
        }
        return (T) fragment.getView().findViewById(listId);
    }

    /** The badge of tab index of the TabLayout in fragment. */
    private static String tabCount(Fragment fragment, int index) {
        // The fragment must already have a view; the callers reach here only after a wait that
        // needs the page.
        TabLayout tabs = (TabLayout) fragment.getView().findViewById(R.id.tab_layout);
        TabLayout.Tab tab = tabs.getTabAt(index);
        // Null while the tab or its badge view is missing, so a comparison such as "5".equals(...)
        // stays false.
        if (tab == null || tab.getCustomView() == null) {
            return null;
        }
        return text(tab.getCustomView(), R.id.tv_count);
    }

    private static boolean anyQuery(String endpoint, String name, String value) throws Exception {
        // Every recorded request of the endpoint is checked, e.g. two page requests with
        // hazards_type "1" and "2" both match one of two calls.
        for (String line : ApiServer.requests(endpoint)) {
            JSONObject query = new JSONObject(line).optJSONObject("query");
            // optString with a null fallback returns null for a missing field, and equals(null) is
            // false, so requests without that field never match.
            if (query != null && value.equals(query.optString(name, null))) {
                return true;
            }
        }
        return false;
    }

    private static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        // No activity means no layout between rounds, for screens that need no pager pages.
        waitUntil(null, what, condition);
    }

    /**
     * Runs the main looper until condition holds (background answers arrive through it). With an
     * activity, its window is measured and laid out each round, so pagers put up their pages.
     */
    private static void waitUntil(Activity toLayOut, String what, Callable<Boolean> condition) throws Exception {
        // runUntil repeats the block until it reports true; each round lays out the given window
        // and runs what is queued on the main looper.
        runUntil(what, () -> {
            if (toLayOut != null) {
                layOut(toLayOut);
                // Idling after layout runs the work the layout posted, such as a pager creating
                // its pages.
                shadowOf(Looper.getMainLooper()).idle();
            }
            // holds evaluates the test's condition.
            return holds(condition);
        });
        // A last idle lets work posted along with the answer run before the test's asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 劳务人员实名制 opens 教育培训, whose 技术交底 tile opens the disclosures of a manager. */
    @Test
    public void educationOpensFromTheLabourScreen() throws Exception {
        // level "3" is written before the labour screen is built, for the education screens it
        // leads to.
        SpUtils.getInstance(app).save("level", "3");
        LaowuShimingzhiListActivity labour = Robolectric.buildActivity(LaowuShimingzhiListActivity.class,
                new Intent(app, LaowuShimingzhiListActivity.class)).setup().get();
        // The labour screen's right text opens 教育培训.
        labour.findViewById(R.id.tv_base_right1).performClick();
        Intent toEducation = startedBy(labour, JypxMainActivity.class);
        JypxMainActivity jypx = Robolectric.buildActivity(JypxMainActivity.class, toEducation).setup().get();
        // The disclosure tile is clicked the same way as in technicalDisclosure, but from the
        // labour path.
        jypx.findViewById(R.id.iv_jsjd).performClick();
        startedBy(jypx, AqjsjdMainActivity.class);
    }

    /** 隐患排查: the tile opens the hazard check list under the tile's own name. */
    @Test
    public void theHazardCheckTileOpensAListOfItsName() throws Exception {
        // unit_type "1" before the home screen is built.
        SpUtils.getInstance(app).save("unit_type", "1");
        // An empty patrol list is enough, since only the screen title is checked.
        ApiServer.put("getJtPatrolLists", json("{'errcode':'200','msg':{'patrols':[]}}"));
        SafeManagerActivity home = Robolectric.buildActivity(SafeManagerActivity.class).setup().get();
        GridView grid = (GridView) home.findViewById(R.id.grid_view);
        // Finding the tile by label keeps the test independent of where the tile sits in the grid.
        int tile = 0;
        while (!"隐患排查".equals(((NineInfo) grid.getAdapter().getItem(tile)).name)) {
            tile++;
        }
        grid.performItemClick(null, tile, tile);
        // The list is built from the Intent the home screen produced, so its title comes from that
        // Intent's extras.
        QualityInspectionActivity list = Robolectric.buildActivity(QualityInspectionActivity.class, startedBy(home, QualityInspectionActivity.class)).setup().get();
        assertEquals("隐患排查", list.baseLayout.tv_base_title.getText().toString());
    }

    /** The safety officer picker keeps the officer already chosen when the current user is listed before him. */
    @Test
    public void officerPickerKeepsTheChosenOfficer() throws Exception {
        // Three users, among them the signed-in user 77; the picker is expected to show two rows,
        // so the signed-in user is left out.
        ApiServer.put("getUsersOfProjectGroupV2", json("{'errcode':'200','msg':{'users':["
                + "{'user_id':'77','name':'张安全'},{'user_id':'78','name':'李安全'},{'user_id':'79','name':'王安全'}]}}"));
        // user_id_sh is put as an int, 78, the officer already chosen.
        final ShPeopleSelectActivity pick = Robolectric.buildActivity(ShPeopleSelectActivity.class,
                new Intent(app, ShPeopleSelectActivity.class).putExtra("user_id_sh", 78).putExtra("title_name", "选择安全员")).setup().get();
        final XListView users = (XListView) pick.findViewById(R.id.xlv);
        waitUntil("the users", () -> wrapped(users) != null && wrapped(users).getCount() == 2);
        // Confirming without touching any row must keep the chosen officer.
        pick.baseLayout.tv_base_right1.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        // The result carries a JDpeopleBean under "shry" whose id is the preset 78.
        assertEquals(78, ((JDpeopleBean) shadowOf(pick).getResultIntent().getSerializableExtra("shry")).id);
    }

    /** An accepted disclosure whose safety officer has no picture still shows the officer and recipients. */
    @Test
    public void acceptedDisclosureWithoutOfficerPicture() throws Exception {
        // The officer has a name but no picture field in the answer, and the single recipient is
        // the signed-in user.
        ApiServer.put("getDisclosure", json("{'errcode':'200','msg':{'disclosure':{'safety_disclosure_id':311,'preview':'about:blank',"
                + "'security_officer':78,'security_officer_name':'李安全','accepts':[{'accept_user':77,'name':'张安全','user_pic':''}]}}}"));
        final JSJDItemDetails15Activity detail = Robolectric.buildActivity(JSJDItemDetails15Activity.class,
                new Intent(app, JSJDItemDetails15Activity.class).putExtra("safety_disclosure_id", "311")).setup().get();
        // The officer's name is shown once the disclosure is answered.
        waitUntil("the officer", () -> "李安全".equals(text(detail, R.id.tv_name_aq)));
        GridView recipients = (GridView) detail.findViewById(R.id.mgv_js);
        // The recipients grid still shows the recipient's name.
        assertEquals("张安全", text(recipients.getAdapter().getView(0, null, recipients), R.id.tv_name));
    }
}
