/*
 * Robolectric tests that drive the project workspace screens of the app and check both what they
 * show and what they send to the local ApiServer. Each test first writes the login and
 * chosen-project preferences through signIn, then registers canned JSON answers in ApiServer by
 * API name. It builds each activity with the intent extras its caller would send, runs the main
 * looper until a condition holds, and asserts on views, toasts, started intents and the recorded
 * requests (path, query, fields, body, authorization). A started activity is never launched on its
 * own: the test reads the next started intent from the shadow, builds that screen itself, and
 * hands results back with callOnActivityResult or receiveResult. State shared across tests is the
 * ApiServer started once for the class, the SpUtils preferences cleared before each test, and the
 * ImageLoader singleton.
 */
package com.mellania.ejianli.jobs;

import static com.mellania.ejianli.testsupport.Screens.boundRow;
import static com.mellania.ejianli.testsupport.Screens.fragment;
import static com.mellania.ejianli.testsupport.Screens.json;
import static com.mellania.ejianli.testsupport.Screens.last;
import static com.mellania.ejianli.testsupport.Screens.layOut;
import static com.mellania.ejianli.testsupport.Screens.pagerItem;
import static com.mellania.ejianli.testsupport.Screens.recyclerRows;
import static com.mellania.ejianli.testsupport.Screens.resetStandIn;
import static com.mellania.ejianli.testsupport.Screens.runUntil;
import static com.mellania.ejianli.testsupport.Screens.settleAnswers;
import static com.mellania.ejianli.testsupport.Screens.tap;
import static com.mellania.ejianli.testsupport.Screens.text;
import static com.mellania.ejianli.testsupport.Screens.wrapped;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.mellania.R;
import com.mellania.ejianli.base.project.Meeting;
import com.mellania.ejianli.base.project.ReferenceCustomActivity;
import com.mellania.ejianli.base.project.ReferenceDataActivity;
import com.mellania.ejianli.bean.NineInfo;
import com.mellania.ejianli.bean.ProjectGroupMsg;
import com.mellania.ejianli.testsupport.ApiServer;
import com.mellania.ejianli.ui.CompanyPersonnelListView;
import com.mellania.ejianli.ui.EngineeringState;
import com.mellania.ejianli.ui.FloorList_mian;
import com.mellania.ejianli.ui.InProjectDescription;
import com.mellania.ejianli.ui.InProjectDetails;
import com.mellania.ejianli.ui.ProjectRelatedPersonnel;
import com.mellania.ejianli.ui.ReferenceMaterialActivity;
import com.mellania.ejianli.ui.Relatedparty;
import com.mellania.ejianli.ui.SearchCompanyActivity;
import com.mellania.ejianli.ui.StandardDataActivity;
import com.mellania.ejianli.ui.ZonghezhanshiActivity;
import com.mellania.ejianli.ui.daiban.RecheckTaskDetailActivity;
import com.mellania.ejianli.ui.dailymanager.CommandCenterActivity;
import com.mellania.ejianli.ui.dailymanager.CommissionActivity;
import com.mellania.ejianli.ui.dailymanager.DataManageFragment;
import com.mellania.ejianli.ui.dailymanager.GasEngineerMonitoringFragment;
import com.mellania.ejianli.ui.dailymanager.ProjectWorkActivity;
import com.mellania.ejianli.ui.dailymanager.commission.CommissionAnsweringFragment;
import com.mellania.ejianli.ui.dailymanager.commission.CommissionProcessCheckFragment;
import com.mellania.ejianli.ui.dailymanager.commission.RecheckTaskFragment;
import com.mellania.ejianli.ui.dailymanager.commission.SceneManageFragment;
import com.mellania.ejianli.ui.dailymanager.projectwork.AddProjectPeopleActivity;
import com.mellania.ejianli.ui.dailymanager.projectwork.ProjectUpdateActivity;
import com.mellania.ejianli.ui.engineeringrecruitment.recruitment.SubmissionActivity;
import com.mellania.ejianli.ui.engineeringstate.GongChengGaiKuangMainActivity;
import com.mellania.ejianli.ui.imagedata.ImageDataProListActivity;
import com.mellania.ejianli.ui.qualitymanager.QualityChangeActivity;
import com.mellania.ejianli.ui.sitemanagement.ManageProjectListActivity;
import com.mellania.ejianli.ui.sitemanagement.SceneManageApproveActivity;
import com.mellania.ejianli.ui.sitemanagement.SiteManagementMainActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilVar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * The project workspace: the module screens of one project, the comprehensive
 * display dashboard, the project profile, the related parties, the reference
 * library and the to-do center. Each screen is started the way the app starts it,
 * with the preferences Login and the project page (NewOtherPager) save, against the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProjectJobsTest {

    /** a 1x1 PNG, served for the pictures the screens load */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    /**
     * The Robolectric application, fetched again before every test; signIn and every screen read
     * and write the same SpUtils preferences through it.
     */
    private Application app;

    /**
     * Runs once for the whole class, so all tests talk to the same ApiServer and only its per-test
     * answers and records change.
     */
    @BeforeClass
    public static void startStandIn() {
        ApiServer.start();
    }

    @Before
    public void setUp() {
        // Runs before every test; later checks that a request list is empty rely on nothing
        // recorded carrying over from an earlier test.
        resetStandIn();
        app = RuntimeEnvironment.getApplication();
        // Each test starts from empty preferences, so a key a screen reads is there only if signIn
        // or the test itself saved it.
        SpUtils.getInstance(app).clear();
        // as MyApplication.onCreate does
        if (!ImageLoader.getInstance().isInited()) {
            // ImageLoader is a process-wide singleton that outlives one test, so it is set up only
            // when no earlier test has already done so.
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        }
    }


    /**
     * A supervisor opens 工程互联 of the chosen project with a floor picked earlier; the
     * module grid shows the backlog counts and the safety count, and the modules open their screens.
     */
    @Test
    public void navigateProjectModules() throws Exception {
        // User 1001 of unit 201 with unit type 4, in project group 3101 with system 0.
        signIn("tok-31", 4, "3101", "示例花园项目", 0);
        SpUtils sp = SpUtils.getInstance(app);
        // the floor picked earlier, kept per user and project group
        sp.save("1001" + "3101" + "projectid", "7701");
        sp.save("1001" + "3101" + "project_name", "1号楼");
        // Registered before the screen starts, because the counts are asked for while it starts;
        // inspect 3, notice 5, meeting 0 and taskTotal 120 are the numbers checked below.
        ApiServer.put("getJlhlBacklogCount", json("{'errcode':'200','msg':{'inspect':3,'notice':5,'meeting':0,'taskTotal':120}}"));
        ApiServer.put("getSafetyManagementCount", json("{'errcode':'200','msg':{'total_count':7}}"));

        // NewOtherPager opens 工程互联 with the project's JSON
        Intent intent = new Intent(app, InProjectDetails.class);
        // The project JSON that signIn stored under "peojectgroupinfo" is passed on exactly as the
        // project page passes it.
        intent.putExtra("projectInfo", sp.getString("peojectgroupinfo", ""));
        InProjectDetails screen = Robolectric.buildActivity(InProjectDetails.class, intent).setup().get();
        final AdapterView<?> top = (AdapterView<?>) screen.findViewById(R.id.mgv_top);
        // module looks modules up by their NineInfo id rather than by grid position, so the wait
        // does not depend on cell order: id 1 is the first cell with inspect 3, id 24 the seventh
        // with the safety count 7.
        waitUntil("the module counts", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return module(top, 1).num == 3 && module(top, 24).num == 7;
            }
        });

        // The title comes from the project group name, while the floor line shows the floor saved
        // under the per-user key.
        assertEquals("示例花园项目", screen.baseLayout.tv_base_title.getText().toString());
        assertEquals("1号楼", text(screen, R.id.tv_project_name));
        assertEquals("施工报验", cell(top, 0, R.id.tv_name));
        assertEquals("3", cell(top, 0, R.id.tv_num));
        assertEquals("监理质量管理", cell(top, 1, R.id.tv_name));
        // taskTotal is 120, more than two digits, and the cell is expected to show "99+" instead
        // of the number.
        assertEquals("99+", cell(top, 1, R.id.tv_num));
        assertEquals("监理通知", cell(top, 2, R.id.tv_name));
        assertEquals("5", cell(top, 2, R.id.tv_num));
        assertEquals("安全管理", cell(top, 6, R.id.tv_name));
        assertEquals("7", cell(top, 6, R.id.tv_num));
        // cell would return "" both for a hidden and an empty count, so the fourth cell's row is
        // built directly to check that its count view is INVISIBLE, which keeps its space in the
        // cell, rather than GONE.
        assertEquals(View.INVISIBLE, wrapped(top).getView(3, null, top).findViewById(R.id.tv_num).getVisibility());

        JSONObject counts = last("getJlhlBacklogCount");
        // The backlog count is asked per floor: the path ends with the saved floor id 7701, not
        // with the group id 3101.
        assertTrue(counts.getString("path"), counts.getString("path").endsWith("/getJlhlBacklogCount/7701"));
        assertEquals("0", counts.getJSONObject("query").getString("condition"));
        assertEquals("0", counts.getJSONObject("query").getString("belong"));
        assertEquals("tok-31", counts.getString("authorization"));
        JSONObject safety = last("getSafetyManagementCount");
        // The safety count, unlike the backlog count, is asked per project group.
        assertEquals("3101", safety.getJSONObject("query").getString("project_group_id"));
        assertEquals("tok-31", safety.getString("authorization"));

        // 工程状态 of the picked floor
        AdapterView<?> bottom = (AdapterView<?>) screen.findViewById(R.id.mgv_bottom);
        assertEquals("工程状态", cell(bottom, 0, R.id.tv_name));
        // The click only records the intent in the activity's shadow; the test then builds
        // EngineeringState from that intent itself.
        click(bottom, 0);
        Intent state = shadowOf(screen).getNextStartedActivity();
        assertEquals(EngineeringState.class.getName(), state.getComponent().getClassName());
        assertEquals("7701", state.getStringExtra("projectId"));
        assertEquals("1号楼", state.getStringExtra("floor_name"));
        EngineeringState stateScreen = Robolectric.buildActivity(EngineeringState.class, state).setup().get();
        assertEquals("工程状态", stateScreen.baseLayout.tv_base_title.getText().toString());
        // The state screen shows the floor name it was handed in "floor_name".
        assertEquals("1号楼", text(stateScreen, R.id.proj_tv_plain_desc));

        // 会议管理 of the project
        assertEquals("会议管理", cell(bottom, 3, R.id.tv_name));
        click(bottom, 3);
        Intent meeting = shadowOf(screen).getNextStartedActivity();
        assertEquals(Meeting.class.getName(), meeting.getComponent().getClassName());
        // showAdd true comes from the project workspace, the case where new meetings may be added.
        assertTrue(meeting.getBooleanExtra("showAdd", false));
        Meeting meetingScreen = Robolectric.buildActivity(Meeting.class, meeting).setup().get();
        assertEquals("会议", meetingScreen.baseLayout.tv_base_title.getText().toString());
        // The meeting screen reads the group name from preferences, not from the intent.
        assertEquals("示例花园项目", text(meetingScreen, R.id.proj_tv_plain_desc));
    }

    /**
     * With no floor picked yet, a floor module asks for one first; the floor list of the
     * project opens, and the picked floor is kept and its module opened.
     */
    @Test
    public void floorModuleAsksForAFloorFirst() throws Exception {
        // Unlike the test above, no floor is saved under the per-user key, so the workspace has no
        // floor to count for.
        signIn("tok-31b", 4, "3102", "示例花园二期", 0);
        ApiServer.put("getProjectsGroupBy", json("{'errcode':'200','msg':{'houseBuildings':[{'project_id':7702,'name':'2号楼'},"
                + "{'project_id':7703,'name':'3号楼'}],'carParks':[{'project_id':7709,'name':'地下车库'}]}}"));
        ApiServer.put("getJlhlBacklogCount", json("{'errcode':'200','msg':{'inspect':1,'notice':0,'taskTotal':0}}"));

        Intent intent = new Intent(app, InProjectDetails.class);
        intent.putExtra("projectInfo", SpUtils.getInstance(app).getString("peojectgroupinfo", ""));
        ActivityController<InProjectDetails> controller = Robolectric.buildActivity(InProjectDetails.class, intent).setup();
        InProjectDetails screen = controller.get();
        // settle lets startup work run; with no floor picked, no backlog count request may have
        // been sent.
        settle();
        assertTrue(ApiServer.requests("getJlhlBacklogCount").isEmpty());

        click((AdapterView<?>) screen.findViewById(R.id.mgv_bottom), 0); // 工程状态
        // A floor module without a floor shows a toast and opens the floor list instead of the
        // module.
        assertEquals("请先选择单体", ShadowToast.getTextOfLatestToast());
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(FloorList_mian.class.getName(), pick.getComponent().getClassName());
        assertTrue(pick.getBooleanExtra("isSkipPage", false));
        // toPage names the module to open once a floor is picked; the intent checked further down
        // shows it is EngineeringState.
        assertEquals(UtilVar.TO_PAGE_GCHL_FLOOR_GCZT, pick.getIntExtra("toPage", 0));

        FloorList_mian floors = Robolectric.buildActivity(FloorList_mian.class, pick).setup().get();
        final ListView list = (ListView) floors.findViewById(R.id.lv_base_listview);
        waitUntil("the floors", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // The floor list puts all groups of the answer into one list: two houseBuildings
                // and one carParks entry give 3 rows, the car park last at position 2.
                return wrapped(list).getCount() == 3;
            }
        });
        // This list has no header row, so cell and click use the same positions: position 1 is the
        // second building, project 7703.
        assertEquals("3号楼", cell(list, 1, R.id.tv_base_iv_and_tv));
        assertEquals("地下车库", cell(list, 2, R.id.tv_base_iv_and_tv));
        JSONObject floorRequest = last("getProjectsGroupBy");
        assertTrue(floorRequest.getString("path").endsWith("/getProjectsGroupBy/3102"));
        assertEquals("tok-31b", floorRequest.getString("authorization"));

        click(list, 1);
        Intent state = shadowOf(floors).getNextStartedActivity();
        assertEquals(EngineeringState.class.getName(), state.getComponent().getClassName());
        assertEquals("7703", state.getStringExtra("projectId"));
        assertEquals("3号楼", state.getStringExtra("floor_name"));
        // The floor list starts the module and then finishes itself, so back leads to the
        // workspace.
        assertTrue(floors.isFinishing());

        // back in 工程互联: the picked floor is shown and its counts asked for
        controller.pause().resume();
        waitUntil("the floor's counts", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return !ApiServer.requests("getJlhlBacklogCount").isEmpty();
            }
        });
        assertEquals("3号楼", text(screen, R.id.tv_project_name));
        // The new request carries the picked floor's id 7703, proving the pick was saved where the
        // workspace looks for it.
        assertTrue(last("getJlhlBacklogCount").getString("path").endsWith("/getJlhlBacklogCount/7703"));
    }

    /**
     * 工单管理 in the module menu of the project workspace opens only when the server grants
     * it; the granted right is kept for the work order screens.
     */
    @Test
    public void workOrderModuleAsksForTheRight() throws Exception {
        // Unit type 15 in group 3103; the first answer for the right is "-1".
        signIn("tok-31c", 15, "3103", "示例物业项目", 0);
        ApiServer.put("getWorkOrderAuth", json("{'errcode':'200','msg':{'auth':'-1'}}"));

        // NewOtherPager: the first module of the project
        Intent intent = new Intent(app, ProjectWorkActivity.class);
        // position 0 opens the first module of the project page, whose menu holds the work order
        // slot.
        intent.putExtra("position", 0);
        intent.putExtra("projectId", "3103");
        intent.putExtra("project_group_id", "3103");
        ProjectWorkActivity work = Robolectric.buildActivity(ProjectWorkActivity.class, intent).setup().get();
        settle();
        assertEquals("智慧工地3.0", text(work, R.id.tv_title));
        final View slot = work.findViewById(R.id.ll_item_3);
        // The slot is a group whose second child holds its label.
        assertEquals("工单管理", ((TextView) ((ViewGroup) slot).getChildAt(1)).getText().toString());

        slot.performClick();
        waitUntil("the refusal", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return "暂未开通！".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // A refusal leaves "work_order_auth" unset, so the default "" comes back.
        assertEquals("", SpUtils.getInstance(app).getString("work_order_auth", ""));
        JSONObject asked = last("getWorkOrderAuth");
        assertEquals("3103", asked.getJSONObject("query").getString("project_group_id"));
        assertEquals("tok-31c", asked.getString("authorization"));

        // A second tap asks the server again rather than reusing the refusal; with "2" granted the
        // right is saved, and two requests are recorded in all.
        ApiServer.put("getWorkOrderAuth", json("{'errcode':'200','msg':{'auth':'2'}}"));
        slot.performClick();
        waitUntil("the granted right", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return "2".equals(SpUtils.getInstance(app).getString("work_order_auth", ""));
            }
        });
        assertEquals(2, ApiServer.requests("getWorkOrderAuth").size());
    }

    /**
     * The company management page (公司管理) opens the company meetings, but only with a
     * project chosen.
     */
    @Test
    public void commandCenterOpensCompanyMeetings() {
        // System 3 here; the middle grid of the company page is expected to be shown for this
        // user.
        signIn("tok-31d", 4, "3104", "示例总部项目", 3);
        CommandCenterActivity center = Robolectric.buildActivity(CommandCenterActivity.class,
                new Intent(app, CommandCenterActivity.class)).setup().get();
        assertEquals("公司管理", center.baseLayout.tv_base_title.getText().toString());
        assertEquals(View.VISIBLE, center.findViewById(R.id.mgv_middle).getVisibility());
        AdapterView<?> top = (AdapterView<?>) center.findViewById(R.id.mgv_top);
        // The label is checked with its inner spaces as the adapter sets it.
        assertEquals("会   议", cell(top, 1, R.id.tv_name));

        click(top, 1);
        Intent meeting = shadowOf(center).getNextStartedActivity();
        assertEquals(Meeting.class.getName(), meeting.getComponent().getClassName());
        // meeting_belong 2 marks company meetings; the meeting screen turns it into the title
        // 公司会议.
        assertEquals(2, meeting.getIntExtra("meeting_belong", 0));
        Meeting meetingScreen = Robolectric.buildActivity(Meeting.class, meeting).setup().get();
        assertEquals("公司会议", meetingScreen.baseLayout.tv_base_title.getText().toString());

        // no project chosen
        SpUtils.getInstance(app).save("project_group_id", "");
        CommandCenterActivity noProject = Robolectric.buildActivity(CommandCenterActivity.class,
                new Intent(app, CommandCenterActivity.class)).setup().get();
        click((AdapterView<?>) noProject.findViewById(R.id.mgv_top), 1);
        assertEquals("无项目，请联系运营人员!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(noProject).getNextStartedActivity());
    }


    /**
     * The comprehensive display asks for its page address and the server time, then loads
     * the page signed with a random code, the time and the login id.
     */
    @Test
    public void comprehensiveDisplayDashboard() throws Exception {
        signIn("tok-32", 1, "3201", "示例商业广场", 3);
        // Overrides the "demo" login id signIn saved, so the login id in the signature below is
        // demo32.
        SpUtils.getInstance(app).save("loginid", "demo32");
        ApiServer.putFile("stat/mobile.html", "<html><body>综合展示</body></html>".getBytes(StandardCharsets.UTF_8));
        // The page is a file served by ApiServer; its URL becomes the address the server answers
        // with.
        String page = ApiServer.fileUrl("stat/mobile.html");
        ApiServer.put("getStatisticsMobileHtml", "{\"errcode\":\"200\",\"msg\":{\"url\":\"" + page + "\"}}");
        // The server time 1700000000 becomes the ts parameter and part of the signed text.
        ApiServer.put("getTime", json("{'errcode':'200','msg':{'time':1700000000}}"));

        // the first item of the project page (NewOtherPager) for a leader in system 3
        Util.startToZonghezhanshiActivity(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ZonghezhanshiActivity.class.getName(), intent.getComponent().getClassName());
        // Token, group id and login id travel as extras, taken from the preferences signIn and
        // this test saved.
        assertEquals("tok-32", intent.getStringExtra("token"));
        assertEquals("3201", intent.getStringExtra("project_group_id"));
        assertEquals("demo32", intent.getStringExtra("login_id"));

        ZonghezhanshiActivity screen = Robolectric.buildActivity(ZonghezhanshiActivity.class, intent).setup().get();
        final WebView web = (WebView) screen.findViewById(R.id.wv_base_webview);
        waitUntil("the page", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // The web view's last loaded URL stays null until both answers have come back and
                // the page has been loaded.
                return shadowOf(web).getLastLoadedUrl() != null;
            }
        });
        assertEquals("综合展示", screen.baseLayout.tv_base_title.getText().toString());
        String url = shadowOf(web).getLastLoadedUrl();
        // The prefix fixes the order of the query: keyId and project_group_id, keyId again, ts
        // from getTime, then rCode; the rest holds the random code and the signature.
        assertTrue(url, url.startsWith(page + "?keyId=tok-32&project_group_id=3201&keyId=tok-32&ts=1700000000&rCode="));
        Uri loaded = Uri.parse(url);
        String code = loaded.getQueryParameter("rCode");
        // The random code is 10 characters, and it differs on every run, so the expected signature
        // is computed from the code the page actually got.
        assertEquals(10, code.length());
        // The signature is the lowercase hex SHA-1 of code + "_" + time + "_" + login id; for a
        // code C that is sha1Hex(C + "_1700000000_demo32").
        assertEquals(sha1Hex(code + "_1700000000_demo32"), loaded.getQueryParameter("signature"));

        assertEquals("tok-32", last("getStatisticsMobileHtml").getString("authorization"));
        assertEquals("tok-32", last("getTime").getString("authorization"));
    }

    /** A refused page address is told, and no page is loaded. */
    @Test
    public void dashboardShowsTheServersRefusal() throws Exception {
        signIn("tok-32b", 1, "3202", "示例商业广场二期", 3);
        // An errcode other than 200 carries a text message in msg, which the screen shows as a
        // toast.
        ApiServer.put("getStatisticsMobileHtml", json("{'errcode':'401','msg':'登录已过期'}"));
        Util.startToZonghezhanshiActivity(app);
        ZonghezhanshiActivity screen = Robolectric.buildActivity(ZonghezhanshiActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        waitUntil("the refusal", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return "登录已过期".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // No time request follows a refused address, so the time is asked only after the address
        // arrives, and no page is loaded.
        assertTrue(ApiServer.requests("getTime").isEmpty());
        assertNull(shadowOf((WebView) screen.findViewById(R.id.wv_base_webview)).getLastLoadedUrl());
    }


    /**
     * 工程概况 of a gas project lists its lines (opened from 工程过程管控 of the project
     * workspace); the project profile is edited: a responsible person picked from the project's
     * units, the district picked from province, city and district, and the change sent.
     */
    @Test
    public void projectProfile() throws Exception {
        signIn("tok-33", 4, "3301", "燃气二期", 3);
        // The second line has only medium_pressure, which is why some of its counts stay hidden
        // below.
        ApiServer.put("getRanqiProjects", json("{'errcode':'200','msg':{'projects':[{'project_id':'8801','name':'中压管线A',"
                + "'medium_pressure':'1200米','valve_well':'3座','crossing':'2处','pocket_watch':'40户','pressure_regulating':'1台'},"
                + "{'project_id':'8802','name':'中压管线B','medium_pressure':'800米'}]}}"));

        // NewOtherPager, system 3: the second module of the project
        Intent intent = new Intent(app, ProjectWorkActivity.class);
        // With system 3 saved, position 1 of the project page is 工程过程管控.
        intent.putExtra("position", 1);
        intent.putExtra("projectId", "3301");
        ProjectWorkActivity work = Robolectric.buildActivity(ProjectWorkActivity.class, intent).setup().get();
        settle();
        assertEquals("工程过程管控", text(work, R.id.tv_title));
        // fragment returns null when that fragment is not in the activity, hence the explicit
        // assertion before it is used.
        Fragment gas = fragment(work, GasEngineerMonitoringFragment.class);
        assertNotNull("工程过程管控 is not shown", gas);
        gas.getView().findViewById(R.id.iv_project_profile).performClick();
        Intent profile = shadowOf(work).getNextStartedActivity();
        assertEquals(GongChengGaiKuangMainActivity.class.getName(), profile.getComponent().getClassName());

        GongChengGaiKuangMainActivity lines = Robolectric.buildActivity(GongChengGaiKuangMainActivity.class, profile).setup().get();
        final ListView list = (ListView) lines.findViewById(R.id.lv_base_listview);
        waitUntil("the lines", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return wrapped(list).getCount() == 2;
            }
        });
        View row = wrapped(list).getView(0, null, list);
        assertEquals("中压管线A", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("1200米", ((TextView) row.findViewById(R.id.tv_zhongya)).getText().toString());
        // Rows start collapsed. After the tap, a newly built row of position 0 is expanded too, so
        // the open state is kept by the adapter, not by the tapped view.
        assertEquals(View.GONE, row.findViewById(R.id.ll_content).getVisibility());
        row.findViewById(R.id.ll_line_name).performClick();
        assertEquals(View.VISIBLE, wrapped(list).getView(0, null, list).findViewById(R.id.ll_content).getVisibility());
        // The second line has no valve_well, and its valve well count is expected to be INVISIBLE.
        assertEquals(View.INVISIBLE, wrapped(list).getView(1, null, list).findViewById(R.id.tv_fajing).getVisibility());
        JSONObject asked = last("getRanqiProjects");
        assertEquals("3301", asked.getJSONObject("query").getString("project_group_id"));
        assertEquals("tok-33", asked.getString("authorization"));

        // the project profile
        ApiServer.put("getUsersOfProjectGroupByUnitV2", json("{'errcode':'200','msg':{'units':[{'name':'示例监理有限公司','unit_id':'201',"
                + "'users':[{'user_id':'9002','name':'王总监','unit_id':'201'},{'user_id':'9003','name':'赵监理','unit_id':'201'}]}]}}"));
        ApiServer.put("getProvinces", json("{'errcode':'200','msg':{'provinces':[{'pro_id':32,'pro_name':'江苏省'},{'pro_id':31,'pro_name':'上海市'}]}}"));
        ApiServer.put("getCities", json("{'errcode':'200','msg':{'cities':[{'city_id':3201,'province_id':32,'city_name':'南京市'},"
                + "{'city_id':3202,'province_id':32,'city_name':'无锡市'}]}}"));
        ApiServer.put("getDistricts", json("{'errcode':'200','msg':{'districts':[{'district_id':320104,'district_name':'秦淮区',"
                + "'loc_lon':'118.79','loc_lat':'32.03'},{'district_id':320105,'district_name':'建邺区','loc_lon':'118.73','loc_lat':'32.00'}]}}"));
        ApiServer.put("updateProjectGroupInfo", json("{'errcode':'200','msg':'ok'}"));

        Intent edit = new Intent(app, ProjectUpdateActivity.class);
        // projectGroup() supplies the profile being edited: district 320102 at 32.05, 118.79 and
        // one owner charge.
        edit.putExtra("projectGroup", projectGroup());
        ProjectUpdateActivity update = Robolectric.buildActivity(ProjectUpdateActivity.class, edit).setup().get();
        settle();
        assertEquals("燃气二期", text(update, R.id.et_project_name));
        // Before any pick, the address is province, city and district names joined without
        // separators; after a pick it becomes comma separated, as checked further down.
        assertEquals("江苏省南京市玄武区", text(update, R.id.tv_address));
        // The 建设单位 line shows the user of the owner charge from projectGroup(), unit type 8 and
        // type 1.
        assertEquals("李甲", text(update, R.id.tv_jsdw_name));

        // no street: told, nothing sent
        ((EditText) update.findViewById(R.id.edit_address)).setText("");
        update.findViewById(R.id.tv_update).performClick();
        assertEquals("请输入详细地址！", ShadowToast.getTextOfLatestToast());
        assertTrue(ApiServer.requests("updateProjectGroupInfo").isEmpty());

        // 总监理工程师, picked from the supervisors of the project
        update.findViewById(R.id.ll_zjldw_chose_name).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(update).getNextStartedActivityForResult();
        assertEquals(AddProjectPeopleActivity.class.getName(), pick.intent.getComponent().getClassName());
        // unitKinds "4" and type 2 ask for picking the chief supervising engineer; unitKinds goes
        // on to the server query as it is.
        assertEquals("4", pick.intent.getStringExtra("unitKinds"));
        assertEquals(2, pick.intent.getIntExtra("type", 0));
        AddProjectPeopleActivity people = Robolectric.buildActivity(AddProjectPeopleActivity.class, pick.intent).setup().get();
        final ExpandableListView units = (ExpandableListView) people.findViewById(R.id.elv_meet_people);
        waitUntil("the supervisors", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // A non-null adapter means the users of the project's units have arrived.
                return units.getExpandableListAdapter() != null;
            }
        });
        assertEquals("选择总监理工程师", text(people, R.id.tv_title));
        JSONObject peopleAsked = last("getUsersOfProjectGroupByUnitV2");
        assertEquals("3301", peopleAsked.getJSONObject("query").getString("project_group_id"));
        assertEquals("4", peopleAsked.getJSONObject("query").getString("unitKinds"));
        // With group 0 expanded the flat positions are group 0, then its users; flat position 1 is
        // therefore the first user, 9002.
        units.expandGroup(0);
        units.performItemClick(null, 1, 0); // 王总监
        assertTrue(people.isFinishing());
        // The picker finishes with RESULT_OK; its result is handed to the edit screen by hand,
        // since Robolectric does not deliver it.
        assertEquals(Activity.RESULT_OK, shadowOf(people).getResultCode());
        Intent picked = shadowOf(people).getResultIntent();
        assertEquals("王总监", picked.getStringExtra("userName"));
        shadowOf(update).callOnActivityResult(pick.requestCode, Activity.RESULT_OK, picked);
        assertEquals("王总监", text(update, R.id.tv_zjldw_name));

        // the district: province, city and district come one after the other, the first of each picked
        update.findViewById(R.id.tv_address).performClick();
        PopupWindow region = shadowOf(app).getLatestPopupWindow();
        final View regionView = region.getContentView();
        waitUntil("the districts", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // The district picker becomes VISIBLE only once the districts are in, the last of
                // the three requests.
                return regionView.findViewById(R.id.area_textView).getVisibility() == View.VISIBLE;
            }
        });
        assertTrue(last("getProvinces").getString("path").endsWith("/getProvinces/1"));
        // The city request is for province 32 and the district request for city 3201, the first
        // entries of the two answers before them.
        assertTrue(last("getCities").getString("path").endsWith("/getCities/32"));
        assertTrue(last("getDistricts").getString("path").endsWith("/getDistricts/3201"));
        regionView.findViewById(R.id.btn_confirm).performClick();
        // Confirming takes the first district, and the address is now joined with commas.
        assertEquals("江苏省,南京市,秦淮区", text(update, R.id.tv_address));

        ((EditText) update.findViewById(R.id.edit_address)).setText("龙蟠中路8号");
        update.findViewById(R.id.tv_update).performClick();
        waitUntil("the change sent", finishing(update));
        assertEquals(Activity.RESULT_OK, shadowOf(update).getResultCode());
        JSONObject sent = last("updateProjectGroupInfo");
        assertEquals("POST", sent.getString("method"));
        assertEquals("tok-33", sent.getString("authorization"));
        JSONObject fields = sent.getJSONObject("fields");
        // The fields sent keep the name, short name and basic info from projectGroup(), take the
        // typed street, and take id and coordinates from the picked district 320104 instead of
        // 320102 and 32.05.
        assertEquals("3301", fields.getString("project_group_id"));
        assertEquals("燃气二期", fields.getString("name"));
        assertEquals("燃二", fields.getString("short_name"));
        assertEquals("龙蟠中路8号", fields.getString("street"));
        assertEquals("燃气管网改造", fields.getString("basicinfo"));
        assertEquals("320104", fields.getString("district_id"));
        assertEquals("32.03", fields.getString("loc_lat"));
        assertEquals("118.79", fields.getString("loc_lon"));
        // charges is checked with contains, so their order is not fixed: the owner (9001, unit
        // type 8, type 1) and the picked supervisor (9002, unit type 4, type 2) must both be in
        // it.
        String charges = fields.getString("charges");
        assertTrue(charges, charges.contains("user_id='9001', unit_type='8', type='1'"));
        assertTrue(charges, charges.contains("user_id='9002', unit_type='4', type='2'"));
    }


    /**
     * 口碑评价 lists the units of the project; the own unit cannot be rated, another unit's
     * people are rated and the ratings sent in one batch.
     */
    @Test
    public void relatedPartiesAreRated() throws Exception {
        signIn("tok-34", 4, "3401", "示例学校项目", 0);
        // Unit 201 is the user's own unit saved by signIn; unit 305 is another unit that may be
        // rated.
        ApiServer.put("getUnitsOfProjectGroup", json("{'errcode':'200','msg':{'units':[{'unit_id':201,'name':'示例监理有限公司'},"
                + "{'unit_id':305,'name':'华东建工集团'}]}}"));
        ApiServer.put("getusersOfProjectGroupUnit", json("{'errcode':'200','msg':{'users':[{'user_id':'9101','name':'陈工','title':'项目经理'},"
                + "{'user_id':'9102','name':'周工','title':'技术负责人'}]}}"));
        ApiServer.put("getappraiseBatch", json("{'errcode':'200','msg':'ok'}"));

        // 工程互联 → 口碑评价
        Relatedparty parties = Robolectric.buildActivity(Relatedparty.class, new Intent(app, Relatedparty.class)).setup().get();
        final ListView unitList = (ListView) parties.findViewById(R.id.relatedparty_listView1);
        waitUntil("the units", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return unitList.getAdapter() != null && unitList.getAdapter().getCount() == 2;
            }
        });
        assertTrue(last("getUnitsOfProjectGroup").getString("path").endsWith("/getUnitsOfProjectGroup/3401"));
        View own = unitList.getAdapter().getView(0, null, unitList);
        assertEquals("示例监理有限公司", ((TextView) own.findViewById(R.id.relatedparty_textVeiw1)).getText().toString());
        // Tapping the own unit only shows a toast; no rating screen is started.
        own.findViewById(R.id.relatedparty_textVeiw1).performClick();
        assertEquals("不能评价本公司用户！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(parties).getNextStartedActivity());

        unitList.getAdapter().getView(1, null, unitList).findViewById(R.id.relatedparty_textVeiw1).performClick();
        Intent personnel = shadowOf(parties).getNextStartedActivity();
        assertEquals(ProjectRelatedPersonnel.class.getName(), personnel.getComponent().getClassName());
        // The unit id is handed on as the string "305", though the answer gave it as a number.
        assertEquals("305", personnel.getStringExtra("unit_id"));

        ProjectRelatedPersonnel rating = Robolectric.buildActivity(ProjectRelatedPersonnel.class, personnel).setup().get();
        final ListView people = (ListView) rating.findViewById(R.id.project_related_listView1);
        waitUntil("the people", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return people.getAdapter() != null && people.getAdapter().getCount() == 2;
            }
        });
        // The people are asked for by group and unit in the path: 3401 then 305.
        assertTrue(last("getusersOfProjectGroupUnit").getString("path").endsWith("/getusersOfProjectGroupUnit/3401/305"));
        for (int i = 0; i < 2; i++) {
            ViewGroup row = (ViewGroup) people.getAdapter().getView(i, null, people);
            ((RatingBar) row.getChildAt(1)).setRating(i == 0 ? 4 : 5);
        }
        rating.findViewById(R.id.project_related_layout1).performClick();
        // Sending ends the screen, so finishing marks that the answer came back.
        waitUntil("the ratings sent", finishing(rating));
        assertEquals("评价完成!", ShadowToast.getTextOfLatestToast());

        JSONObject sent = last("getappraiseBatch");
        assertEquals("POST", sent.getString("method"));
        assertEquals("tok-34", sent.getString("authorization"));
        // The ratings travel as a JSON body, parsed here to read its fields.
        JSONObject body = new JSONObject(sent.getString("body"));
        assertEquals("3401", body.getString("project_group_id"));
        JSONArray ratings = body.getJSONArray("appraiseList");
        assertEquals(2, ratings.length());
        // The order of the ratings is not assumed: each is matched by user id, and String.valueOf
        // makes the check pass whether ids and stars were sent as numbers or strings.
        for (int i = 0; i < ratings.length(); i++) {
            JSONObject r = ratings.getJSONObject(i);
            String star = "9101".equals(String.valueOf(r.get("user_id"))) ? "4" : "5";
            assertEquals(star, String.valueOf(r.get("appraise_star")));
        }
    }

    /** Companies are searched by name; a company opens its staff list. */
    @Test
    public void companiesAreSearchedByName() throws Exception {
        signIn("tok-34b", 4, "3402", "示例学校二期", 0);
        // The first search finds nothing, with totalRecorder 0 and an empty units array.
        ApiServer.put("findUnits", json("{'errcode':'200','msg':{'curPage':1,'totalPage':1,'totalRecorder':0,'units':[]}}"));
        SearchCompanyActivity search = Robolectric.buildActivity(SearchCompanyActivity.class,
                new Intent(app, SearchCompanyActivity.class)).setup().get();
        assertEquals("搜索公司", search.baseLayout.tv_base_title.getText().toString());
        final View noData = search.findViewById(R.id.tv_nodata);
        // The pull-to-refresh view wraps the ListView that holds the adapter.
        final ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) search.findViewById(R.id.ptr_lv))
                .getRefreshableView();

        ((EditText) search.findViewById(R.id.et)).setText("无此公司");
        search.findViewById(R.id.bt).performClick();
        waitUntil("the empty answer", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // The adapter is set only once the answer has been handled, so it marks a finished
                // search even when it is empty.
                return list.getAdapter() != null;
            }
        });
        assertEquals(0, wrapped(list).getCount());
        assertEquals(View.VISIBLE, noData.getVisibility());

        ApiServer.put("findUnits", json("{'errcode':'200','msg':{'curPage':1,'totalPage':1,'totalRecorder':2,'units':["
                + "{'unit_id':'305','name':'华东建工集团'},{'unit_id':'306','name':'华南建工集团'}]}}"));
        ((EditText) search.findViewById(R.id.et)).setText(" 建工 ");
        search.findViewById(R.id.bt).performClick();
        waitUntil("the companies", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return list.getAdapter() != null && wrapped(list).getCount() == 2;
            }
        });
        assertEquals(View.GONE, noData.getVisibility());
        JSONObject asked = last("findUnits");
        assertEquals("建工", asked.getJSONObject("query").getString("key"));
        // A new search asks for the first page.
        assertEquals("1", asked.getJSONObject("query").getString("pageIndex"));
        assertEquals("tok-34b", asked.getString("authorization"));

        click(list, 1); // the first company, below the list's header row
        Intent staff = shadowOf(search).getNextStartedActivity();
        assertEquals(CompanyPersonnelListView.class.getName(), staff.getComponent().getClassName());
        assertEquals("华东建工集团", staff.getStringExtra("company_name"));
        // The chosen company's id is kept in preferences under connection_unit_id, while its name
        // goes with the intent.
        assertEquals("305", SpUtils.getInstance(app).getString("connection_unit_id", ""));
    }


    /**
     * 参考资料 opens the codes and standards (folders drill down), the custom standards and
     * the document standards of the project's system.
     */
    @Test
    public void referenceLibrary() throws Exception {
        // System 2 here, which the document standards request carries in its path.
        signIn("tok-35", 4, "3501", "示例医院项目", 2);
        ApiServer.putFile("ref/icon.png", PNG);
        // One folder (is_file 0) and one file; the same answer is served again for the folder
        // below, which therefore lists two rows too.
        ApiServer.put("getDocGuiReference", json("{'errcode':'200','msg':{'references':[{'reference_id':'11','name':'建筑规范','is_file':0},"
                + "{'reference_id':'12','name':'验收标准.pdf','is_file':1,'url':'" + ApiServer.fileUrl("ref/a.pdf") + "'}]}}"));
        ApiServer.put("getDocGuiCustom", json("{'errcode':'200','msg':{'customs':[{'custom_id':'21','name':'企业标准','is_file':0},"
                + "{'custom_id':'22','name':'做法图集.pdf','is_file':1}]}}"));
        // The first catalogue entry has two children, one with an empty mime (no file) and one
        // with a file URL; the second entry has none.
        ApiServer.put("getDocGuide", json("{'errcode':'200','msg':{'catalogue':[{'name':'施工资料','mime':'" + ApiServer.fileUrl("ref/icon.png")
                + "','childe':[{'name':'开工报告','mime':''},{'name':'竣工报告','mime':'" + ApiServer.fileUrl("ref/b.pdf") + "'}]},"
                + "{'name':'监理资料','childe':[]}]}}"));

        // 工程互联 → 参考资料, with the project's system
        Intent intent = new Intent(app, ReferenceMaterialActivity.class);
        // The system is passed as a string extra and handed on to the document standards screen.
        intent.putExtra("system", "2");
        ReferenceMaterialActivity library = Robolectric.buildActivity(ReferenceMaterialActivity.class, intent).setup().get();
        assertEquals("参考资料", library.baseLayout.tv_base_title.getText().toString());

        // 规程规范
        library.findViewById(R.id.iv_guicheng).performClick();
        Intent codes = shadowOf(library).getNextStartedActivity();
        assertEquals(ReferenceDataActivity.class.getName(), codes.getComponent().getClassName());
        ReferenceDataActivity codeList = Robolectric.buildActivity(ReferenceDataActivity.class, codes).setup().get();
        assertEquals("规程规范", codeList.baseLayout.tv_base_title.getText().toString());
        final ListView codeRows = (ListView) codeList.findViewById(R.id.lv_base_listview);
        waitUntil("the codes", rows(codeRows, 2));
        assertEquals("建筑规范", cell(codeRows, 0, R.id.tv_reference_data));
        assertEquals("验收标准.pdf", cell(codeRows, 1, R.id.tv_reference_data));
        assertEquals("3501", last("getDocGuiReference").getJSONObject("query").getString("project_group_id"));
        // A folder opens the same screen again with the folder's id as parent_reference_id, which
        // becomes a query parameter of the next request.
        click(codeRows, 0); // a folder
        Intent folder = shadowOf(codeList).getNextStartedActivity();
        assertEquals("11", folder.getStringExtra("parent_reference_id"));
        ReferenceDataActivity folderList = Robolectric.buildActivity(ReferenceDataActivity.class, folder).setup().get();
        assertEquals("建筑规范", folderList.baseLayout.tv_base_title.getText().toString());
        waitUntil("the folder", rows((ListView) folderList.findViewById(R.id.lv_base_listview), 2));
        assertEquals("11", last("getDocGuiReference").getJSONObject("query").getString("parent_reference_id"));

        // 自定义规范
        library.findViewById(R.id.iv_zidingyi).performClick();
        Intent customs = shadowOf(library).getNextStartedActivity();
        assertEquals(ReferenceCustomActivity.class.getName(), customs.getComponent().getClassName());
        ReferenceCustomActivity customList = Robolectric.buildActivity(ReferenceCustomActivity.class, customs).setup().get();
        assertEquals("自定义规范", customList.baseLayout.tv_base_title.getText().toString());
        waitUntil("the custom standards", rows((ListView) customList.findViewById(R.id.lv_base_listview), 2));
        JSONObject customAsked = last("getDocGuiCustom");
        assertEquals("3501", customAsked.getJSONObject("query").getString("project_group_id"));
        assertEquals("tok-35", customAsked.getString("authorization"));

        // 资料标准 of the project's system
        library.findViewById(R.id.iv_ziliaobiaozhun).performClick();
        Intent standards = shadowOf(library).getNextStartedActivity();
        assertEquals(StandardDataActivity.class.getName(), standards.getComponent().getClassName());
        assertEquals("2", standards.getStringExtra("system"));
        StandardDataActivity standardList = Robolectric.buildActivity(StandardDataActivity.class, standards).setup().get();
        final ListView standardRows = (ListView) standardList.findViewById(R.id.lv_base_listview);
        waitUntil("the document standards", rows(standardRows, 2));
        assertTrue(last("getDocGuide").getString("path").endsWith("/getDocGuide/2"));
        View first = wrapped(standardRows).getView(0, null, standardRows);
        assertEquals("施工资料", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        ViewGroup children = (ViewGroup) first.findViewById(R.id.ll_child);
        // Each catalogue entry builds one child view per child in its row.
        assertEquals(2, children.getChildCount());
        children.getChildAt(0).performClick(); // 开工报告 has no file yet
        // A child with an empty mime shows a toast and opens nothing.
        assertEquals("暂无文件！", ShadowToast.getTextOfLatestToast());
        children.getChildAt(1).performClick();
        Intent open = shadowOf(standardList).getNextStartedActivity();
        // A child with a file hands its URL to the system with ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(ApiServer.fileUrl("ref/b.pdf"), open.getDataString());
    }


    /**
     * The to-do center of a gas supervisor (system 3) shows the counts on its tabs, the site
     * tasks and the recheck tasks; a recheck task is opened, and done with a photo.
     */
    @Test
    public void toDoCenter() throws Exception {
        // Unit type 4 with system 3 gives the gas supervisor's tab set.
        signIn("tok-41", 4, "4101", "燃气二期", 3);
        ApiServer.putFile("recheck/p1.png", PNG);
        String picture = ApiServer.fileUrl("recheck/p1.png");
        // Scene count 2, recheck count 150 and meeting count 0 drive the three tab badges checked
        // below.
        ApiServer.put("getBLTaskCount", json("{'errcode':'200','msg':{'count':{'rqjlzs_scene_count':'2','rqjlzs_recheck_count':'150',"
                + "'hy_count':'0','sum_count':'152'}}}"));
        ApiServer.put("getBLOfSceneTaskLists", json("{'errcode':'200','msg':{'totalRecorder':2,'totalPage':1,'curPage':1,'taskLists':["
                + "{'scene_task_id':'51','task_name':'阀井巡查','user_name':'王工','status':4},"
                + "{'scene_task_id':'52','task_name':'管沟回填','user_name':'李工','status':0}]}}"));
        ApiServer.put("getBLRecheckTaskLists", json("{'errcode':'200','msg':{'totalRecorder':2,'totalPage':1,'curPage':1,'taskLists':["
                + "{'scene_recheck_task_id':'88','alias':'阀井检查','project_name':'燃气二期','address':'1号井','task_user_name':'王工',"
                + "'date':'2024-05-01','status':'1'},"
                + "{'scene_recheck_task_id':'89','alias':'焊口检查','project_name':'燃气二期','address':'2号井','task_user_name':'李工',"
                + "'date':'2024-05-02','status':'2'}]}}"));
        ApiServer.put("getBLRecheckTaskDetails", json("{'errcode':'200','msg':{'recheckDetails':{'scene_recheck_task_id':'88',"
                + "'project_name':'燃气二期','address':'1号井','alias':'阀井检查','date':'2024-05-01','checked':'1','taskMimes':["
                + "{'mime':'" + picture + "','content':'井盖破损'},{'mime':'" + picture + "','content':'标识缺失'}]}}}"));
        ApiServer.put("updateBLRecheckTask", json("{'errcode':'200','msg':'ok'}"));

        // the 待办 item of the project page (NewOtherPager), without a total count
        final CommissionActivity center = Robolectric.buildActivity(CommissionActivity.class,
                new Intent(app, CommissionActivity.class)).setup().get();
        // Built without a total count extra; layout gives the pager a size so it creates its
        // pages.
        layout(center);
        final TabLayout tabs = (TabLayout) center.findViewById(R.id.tab_layout);
        // 19 tabs for this system; the same unit type in system 0 gets 24 in the next test.
        assertEquals(19, tabs.getTabCount());
        waitUntil("the counts", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // tabText returns null until a tab has its custom view, so polling is safe; 150 is
                // expected as "99+".
                return "99+".equals(tabText(tabs, 1, R.id.tv_count));
            }
        });
        assertEquals("现场管理", tabText(tabs, 0, R.id.tv_name));
        assertEquals("2", tabText(tabs, 0, R.id.tv_count));
        assertEquals(View.VISIBLE, tabs.getTabAt(0).getCustomView().findViewById(R.id.rl_count).getVisibility());
        assertEquals("复检任务", tabText(tabs, 1, R.id.tv_name));
        assertEquals("会议", tabText(tabs, 2, R.id.tv_name));
        // A zero count hides the meeting tab's badge (GONE), while a non-zero count shows it.
        assertEquals(View.GONE, tabs.getTabAt(2).getCustomView().findViewById(R.id.rl_count).getVisibility());
        assertEquals("4101", last("getBLTaskCount").getJSONObject("query").getString("project_group_id"));

        waitUntil("the site and recheck tasks", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                ListView scene = list(center, SceneManageFragment.class, R.id.xlv_base);
                // list returns null until the pager has created the fragment and its view, so the
                // condition is checked before either list is touched.
                ListView recheck = list(center, RecheckTaskFragment.class, R.id.xlv_base);
                return scene != null && recheck != null && scene.getAdapter() != null && recheck.getAdapter() != null
                        && wrapped(scene).getCount() == 2 && wrapped(recheck).getCount() == 2;
            }
        });
        ListView scene = list(center, SceneManageFragment.class, R.id.xlv_base);
        assertEquals("阀井巡查", cell(scene, 0, R.id.tv_task_name));
        // Status 4 is shown as 【通过】; the task with status 0 shows nothing, either hidden or empty,
        // since cell returns "" for both.
        assertEquals("【通过】", cell(scene, 0, R.id.tv_status));
        assertEquals("", cell(scene, 1, R.id.tv_status));
        JSONObject sceneAsked = last("getBLOfSceneTaskLists");
        assertEquals("4101", sceneAsked.getJSONObject("query").getString("project_group_id"));
        assertEquals("1", sceneAsked.getJSONObject("query").getString("pageIndex"));

        ListView recheck = list(center, RecheckTaskFragment.class, R.id.xlv_base);
        assertEquals("阀井检查", cell(recheck, 0, R.id.tv_task_name));
        // The title joins the project name and the address with a "+".
        assertEquals("燃气二期+1号井", cell(recheck, 0, R.id.tv_title));
        // The task user name is not shown in the recheck list.
        assertEquals("", cell(recheck, 0, R.id.tv_user_name));
        JSONObject recheckAsked = last("getBLRecheckTaskLists");
        // The recheck list asks for status "1" of the group, with the login token.
        assertEquals("1", recheckAsked.getJSONObject("query").getString("status"));
        assertEquals("4101", recheckAsked.getJSONObject("query").getString("project_group_id"));
        assertEquals("tok-41", recheckAsked.getString("authorization"));

        // the first recheck task (the list has a header row)
        click(recheck, 1);
        Intent task = shadowOf(center).getNextStartedActivity();
        assertEquals(RecheckTaskDetailActivity.class.getName(), task.getComponent().getClassName());
        assertEquals("88", task.getStringExtra("scene_recheck_task_id"));
        // The task's status travels as a string extra along with its id.
        assertEquals("1", task.getStringExtra("status"));

        final RecheckTaskDetailActivity detail = Robolectric.buildActivity(RecheckTaskDetailActivity.class, task).setup().get();
        waitUntil("the task", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return "燃气二期".equals(text(detail, R.id.tv_project_name));
            }
        });
        assertEquals("1号井", text(detail, R.id.tv_location));
        assertEquals("阀井检查", text(detail, R.id.tv_check_name));
        // checked "1" is expected to read 合格.
        assertEquals("合格", text(detail, R.id.tv_check_out));
        // One problem row per taskMimes entry: 2.
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.ll_problem)).getChildCount());
        // The finish action and the 复检 action are both offered for this task.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_recheck_finish).getVisibility());
        assertEquals("复检", detail.baseLayout.tv_base_right1.getText().toString());
        assertEquals("88", last("getBLRecheckTaskDetails").getJSONObject("query").getString("scene_recheck_task_id"));

        // done without a photo: told, nothing sent
        detail.findViewById(R.id.tv_recheck_finish).performClick();
        // Finishing without a photo is refused locally; nothing is sent.
        assertEquals("请添加图片！", ShadowToast.getTextOfLatestToast());
        assertTrue(ApiServer.requests("updateBLRecheckTask").isEmpty());

        // 复检 → 相册 → a photo
        detail.baseLayout.tv_base_right1.performClick();
        PopupWindow chooser = shadowOf(app).getLatestPopupWindow();
        ((ViewGroup) chooser.getContentView()).getChildAt(0).performClick();
        ShadowActivity.IntentForResult album = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        // The picked image is a real file in the cache directory holding the PNG bytes, returned
        // as a file Uri like an album result.
        File photo = new File(app.getCacheDir(), "recheck.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        out.write(PNG);
        out.close();
        shadowOf(detail).callOnActivityResult(album.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // One picked photo adds one view to the photo row.
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.ll_recheck_photo)).getChildCount());

        detail.findViewById(R.id.tv_recheck_finish).performClick();
        waitUntil("the recheck sent", finishing(detail));
        JSONObject sent = last("updateBLRecheckTask");
        assertEquals("POST", sent.getString("method"));
        assertEquals("tok-41", sent.getString("authorization"));
        // The task id is a form field of the multipart request, under the key the screen uses.
        assertEquals("88", sent.getJSONObject("fields").getString("scene_rechcek_task_id"));
        JSONArray files = sent.getJSONArray("files");
        // One file part named "files", carrying the picked file's name.
        assertEquals(1, files.length());
        assertEquals("files", files.getJSONObject(0).getString("field"));
        assertEquals("recheck.jpg", files.getJSONObject(0).getString("name"));
    }

    /**
     * For a supervisor outside system 3, the process-check tab lists its patrol tasks and
     * the tender-question tab its questions; a question opens its reply screen.
     */
    @Test
    public void toDoCenterProcessChecksAndTenderQuestions() throws Exception {
        // System 0, so the same unit type gets a different set of tabs.
        signIn("tok-42", 4, "4102", "燃气三期", 0);
        // Patrol count 4, tender question count 2 and supervision count 1, shown on tabs 7, 23 and
        // 0.
        ApiServer.put("getBLTaskCount", json("{'errcode':'200','msg':{'count':{'patrol_third_count':'4','tendering_question_count':'2',"
                + "'jl_count':'1'}}}"));
        ApiServer.put("getBLPatrolThirdTaskList", json("{'errcode':'200','msg':{'totalRecorder':2,'totalPage':1,'curPage':1,'tasks':["
                + "{'patrol_third_id':'61','project_name':'燃气三期','floor_name':'1号楼','title':'焊口检查','deadline':'1700000000'},"
                + "{'patrol_third_id':'62','project_name':'燃气三期','floor_name':'2号楼','title':'防腐检查','deadline':'1700000000'}]}}"));
        ApiServer.put("getQuestionBacklogs", json("{'errcode':'200','msg':{'curPage':1,'totalPage':1,'questions':["
                + "{'tendering_question_id':'71','title':'图纸疑问','content':'管径标注不清'},"
                + "{'tendering_question_id':'72','title':'工期疑问','content':'开工日期'}]}}"));

        final CommissionActivity center = Robolectric.buildActivity(CommissionActivity.class,
                new Intent(app, CommissionActivity.class)).setup().get();
        layout(center);
        final TabLayout tabs = (TabLayout) center.findViewById(R.id.tab_layout);
        assertEquals(24, tabs.getTabCount());
        waitUntil("the counts", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return "4".equals(tabText(tabs, 7, R.id.tv_count));
            }
        });
        assertEquals("监理任务", tabText(tabs, 0, R.id.tv_name));
        assertEquals("1", tabText(tabs, 0, R.id.tv_count));
        assertEquals("过程检查", tabText(tabs, 7, R.id.tv_name));
        assertEquals("招标答疑", tabText(tabs, 23, R.id.tv_name));
        assertEquals("2", tabText(tabs, 23, R.id.tv_count));

        // Selecting a tab and laying out again makes the pager create that page's fragment before
        // the wait.
        tabs.getTabAt(7).select();
        layout(center);
        waitUntil("the patrol tasks", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return items(center, CommissionProcessCheckFragment.class, R.id.super_recycler_view) == 2;
            }
        });
        JSONObject patrolAsked = last("getBLPatrolThirdTaskList");
        assertEquals("4102", patrolAsked.getJSONObject("query").getString("project_group_id"));
        assertEquals("1", patrolAsked.getJSONObject("query").getString("pageIndex"));
        assertEquals("tok-42", patrolAsked.getString("authorization"));

        tabs.getTabAt(23).select();
        layout(center);
        waitUntil("the tender questions", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return items(center, CommissionAnsweringFragment.class, R.id.srv_answering_question) == 2;
            }
        });
        assertEquals("1", last("getQuestionBacklogs").getJSONObject("query").getString("pageIndex"));

        SuperRecyclerView questions = (SuperRecyclerView) fragment(center, CommissionAnsweringFragment.class)
                .getView().findViewById(R.id.srv_answering_question);
        // boundRow gives the row bound at position 0 of the recycler, the first question.
        View question = boundRow(questions.getRecyclerView(), 0);
        assertEquals("图纸疑问", ((TextView) question.findViewById(R.id.tv_question_title)).getText().toString());
        question.findViewById(R.id.ll_content).performClick();
        Intent reply = shadowOf(center).getNextStartedActivity();
        assertEquals(SubmissionActivity.class.getName(), reply.getComponent().getClassName());
        assertEquals("71", reply.getStringExtra("tendering_question_id"));
        // The reply screen gets the question id, type "1" and daiban true.
        assertEquals("1", reply.getStringExtra("type"));
        assertTrue(reply.getBooleanExtra("daiban", false));
    }

    // ------------------------------------------------------------------------------------ helpers

    /**
     * What Login (user, unit, token) and the project page (the chosen project group) save.
     */
    private void signIn(String token, int unitType, String groupId, String groupName, int system) {
        // Each key below is read by some screen; user 1001 and unit 201 are the same in every
        // test, which is why unit 201 counts as the own unit.
        SpUtils sp = SpUtils.getInstance(app);
        sp.save("token", token);
        sp.save("user_id", "1001");
        sp.save("user_name", "张工");
        sp.save("unit_id", "201");
        sp.save("unit_name", "示例监理有限公司");
        sp.save("unit_type", "" + unitType);
        sp.save("user_type_id", "3");
        sp.save("userlevel", "2");
        sp.save("level", "2");
        sp.save("loginid", "demo");
        // The saved user info is built as a login answer with the same token, user and unit as the
        // single keys.
        sp.save("userinfo", json("{'errcode':'200','msg':{'token':'" + token + "','user':{'user_id':1001,'name':'张工','unit_id':201,"
                + "'unit_type':" + unitType + ",'user_type_id':3,'level':2,'unit_name':'示例监理有限公司'}}}"));
        // The project JSON carries system as a string and the group id as a number; it is the
        // "projectInfo" extra the workspace tests pass.
        String projectInfo = json("{'project_group_id':" + groupId + ",'name':'" + groupName + "','unit_id':201,'system':'" + system
                + "','province_id':'11'}");
        sp.save("project_group_id", groupId);
        sp.save("project_group_name", groupName);
        sp.save("proname", groupName);
        sp.save("project_name", groupName);
        sp.save("province_id", "11");
        sp.save("peojectgroupinfo", projectInfo);
        // The system is saved as an int under the key "sytem", next to the string keys above.
        sp.save("sytem", system);
    }

    /**
     * The profile the edit tests start from: district 320102 at 32.05, 118.79, street, short name,
     * basic info and one owner charge (user 9001, unit type 8, type 1).
     */
    private static ProjectGroupMsg.ProjectGroup projectGroup() {
        ProjectGroupMsg.ProjectGroup group = new ProjectGroupMsg.ProjectGroup();
        group.project_group_id = "3301";
        group.name = "燃气二期";
        group.short_name = "燃二";
        group.budget = "3000万";
        group.area = "1200";
        group.period = "18";
        group.pro_name = "江苏省";
        group.city_name = "南京市";
        group.district_name = "玄武区";
        group.district_id = "320102";
        group.street = "中山路1号";
        group.basicinfo = "燃气管网改造";
        group.loc_lat = "32.05";
        group.loc_lon = "118.79";
        group.groupUnitName = "示例燃气集团";
        group.cityUnitName = "南京燃气";
        group.projectUnitName = "燃气二期项目部";
        ProjectGroupMsg.ProjectGroup.ChargesBean owner = new ProjectGroupMsg.ProjectGroup.ChargesBean();
        owner.type = "1";
        owner.unit_type = "8";
        owner.user_id = 9001;
        owner.user_name = "李甲";
        group.charges = new ArrayList<ProjectGroupMsg.ProjectGroup.ChargesBean>();
        group.charges.add(owner);
        return group;
    }

    /** Runs the main looper (the HTTP answers arrive on it) until the condition holds. */
    private static void waitUntil(String what, BooleanSupplier condition) throws Exception {
        // Adapts a BooleanSupplier to runUntil, so the tests can pass anonymous classes or lambdas
        // alike; the text names the condition.
        runUntil(what, condition::getAsBoolean);
    }

    /** Lets posted work (fragment transactions, layout) run. */
    private static void settle() {
        // Advances the main looper clock by 100 ms, running what was posted in that time, without
        // waiting on any condition.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Lays the screen out at phone size, so pagers create their pages. */
    private static void layout(Activity activity) {
        // Posted work runs before and after the layout pass, so pages and views created by it are
        // there when the test looks.
        settle();
        layOut(activity);
        settle();
    }

    /**
     * A condition for waitUntil that holds once the activity has called finish.
     */
    private static BooleanSupplier finishing(final Activity activity) {
        return new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return activity.isFinishing();
            }
        };
    }

    /**
     * Holds when the list has an adapter and exactly count data rows; header rows are left out,
     * since wrapped is used.
     */
    private static BooleanSupplier rows(final AdapterView<?> list, final int count) {
        return new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return list.getAdapter() != null && wrapped(list).getCount() == count;
            }
        };
    }

    /** The text of a view in a row (as the adapter makes it); "" when the view is not shown. */
    private static String cell(AdapterView<?> list, int position, int id) {
        ViewGroup parent = list;
        // A null convert view makes the adapter build a new row from its current data, so the
        // result reflects the latest state; a missing or non-TextView id fails here.
        View row = wrapped(list).getView(position, null, parent);
        TextView view = (TextView) row.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    /** A tap on a row at a list position (header rows included). */
    private static void click(AdapterView<?> list, int position) {
        // Goes through the list's own adapter, so positions include header rows, unlike cell,
        // which reads through wrapped.
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        // Passes a newly built row, the position and the adapter's item id, as a real tap would.
        list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));
    }

    /**
     * Scans the grid adapter for the NineInfo whose id matches, so a module is found wherever it
     * sits; with no match the test fails with the id.
     */
    private static NineInfo module(AdapterView<?> grid, int id) {
        Adapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            NineInfo info = (NineInfo) adapter.getItem(i);
            if (info.id == id) {
                return info;
            }
        }
        throw new AssertionError("no module " + id);
    }

    private static String tabText(TabLayout tabs, int index, int id) {
        View custom = tabs.getTabAt(index).getCustomView();
        // null rather than an exception while the tab has no custom view, which lets wait
        // conditions poll early.
        return custom == null ? null : text(custom, id);
    }

    private static ListView list(FragmentActivity activity, Class<? extends Fragment> type, int id) {
        Fragment f = fragment(activity, type);
        // null while the fragment is not added or has no view yet.
        return f == null || f.getView() == null ? null : (ListView) f.getView().findViewById(id);
    }

    private static int items(FragmentActivity activity, Class<? extends Fragment> type, int id) {
        // Counts the rows of the fragment's recycler view with the given id.
        return recyclerRows(fragment(activity, type), id);
    }

    private static String sha1Hex(String text) throws Exception {
        // Uses the platform default charset for the text's bytes.
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes());
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // b & 0xff turns the byte into 0..255, so each byte becomes exactly two lowercase hex
            // digits: -1 gives "ff", 10 gives "0a"; 20 bytes give 40 characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }


    /**
     * The 巡查检查 tab lists the project's quality patrols (getZLJCLists, paged);
     * a patrol that is the user's own (is_my "1") opens 下发整改 for it.
     */
    @Test
    public void toDoCenterQualityPatrols() throws Exception {
        signIn("tok-43", 4, "4103", "燃气四期", 3);
        // The first patrol is the user's own (is_my "1"); the second is not and carries a patrol
        // date and a rectification title and deadline.
        ApiServer.put("getZLJCLists", json("{'errcode':'200','msg':{'totalRecorder':2,'totalPage':1,'curPage':1,'taskLists':["
                + "{'patrol_id':'81','model':'2','titile':'管沟巡查','describe':'回填不实','be_patrol_user_name':'王工','is_my':'1'},"
                + "{'patrol_id':'82','model':'2','titile':'阀井巡查','describe':'井盖破损','be_patrol_user_name':'李工','is_my':'0',"
                + "'patrol_date':'2024-05-04','rectification_titile':'更换井盖','rectification_time':'2024-05-10'}]}}"));

        CommissionActivity center = Robolectric.buildActivity(CommissionActivity.class,
                new Intent(app, CommissionActivity.class)).setup().get();
        layout(center);
        TabLayout tabs = (TabLayout) center.findViewById(R.id.tab_layout);
        assertEquals("巡查检查", tabText(tabs, 15, R.id.tv_name));
        tabs.getTabAt(15).select();
        layout(center);
        // The patrol tab is the sixteenth page, index 15, of the view pager.
        final Fragment patrols = pagerItem(center.findViewById(R.id.view_pager), 15);
        waitUntil("the patrols", () -> recyclerRows(patrols, R.id.super_recycler_view) == 2);
        // Another layout pass after the rows arrive, so the recycler binds them before they are
        // read.
        layout(center);
        RecyclerView list = ((SuperRecyclerView) patrols.getView().findViewById(R.id.super_recycler_view)).getRecyclerView();
        View second = boundRow(list, 1);
        // The people line joins "被检查人：", the patrolled user's name, two spaces and the patrol
        // date.
        assertEquals("被检查人：李工  2024-05-04", text(second, R.id.tv_people));
        assertEquals("整改：更换井盖  期限：2024-05-10", text(second, R.id.tv_change));
        // Other tabs may ask getZLJCLists with other types, so any recorded request with type "0",
        // this group and page 1 is accepted.
        boolean asked = false;
        for (String request : ApiServer.requests("getZLJCLists")) {
            JSONObject query = new JSONObject(request).getJSONObject("query");
            asked |= "0".equals(query.getString("type")) && "4103".equals(query.getString("project_group_id"))
                    && "1".equals(query.getString("pageIndex"));
        }
        assertTrue("巡查检查 asked for page 1 of type 0", asked);

        // The first row is the user's own patrol, and tapping it opens the change screen with its
        // model.
        tap(list, list.getLayoutManager().findViewByPosition(0));
        Intent change = shadowOf(center).getNextStartedActivity();
        assertEquals(QualityChangeActivity.class.getName(), change.getComponent().getClassName());
        assertEquals("2", change.getStringExtra("model"));
        Robolectric.buildActivity(QualityChangeActivity.class, change).setup();
        // The change screen asks for the patrol's details by its id, 81.
        waitUntil("the patrol asked", () -> !ApiServer.requests("getJtPatrolDetails").isEmpty());
        assertEquals("81", last("getJtPatrolDetails").getJSONObject("query").getString("patrol_id"));
    }

    /** The to-do center comes back when re-created: the recheck tasks, patrols and dangerous works ask for their own lists. */
    @Test
    public void toDoCenterComesBackRecreated() throws Exception {
        signIn("tok-41", 4, "4101", "燃气二期", 3);
        String rechecks = json("{'errcode':'200','msg':{'totalRecorder':1,'totalPage':1,'curPage':1,'taskLists':["
                + "{'scene_recheck_task_id':'88','alias':'阀井检查','task_user_name':'王工','date':'2024-05-01','status':'1'}]}}");
        String patrols = json("{'errcode':'200','msg':{'totalRecorder':1,'totalPage':1,'curPage':1,'taskLists':["
                + "{'patrol_id':'81','model':'2','titile':'管沟巡查','be_patrol_user_name':'王工','is_my':'1'}]}}");
        // Only the patrol answer is there while the screen is first built and its tabs 10 and 15
        // are selected.
        ApiServer.put("getZLJCLists", patrols);
        ActivityController<CommissionActivity> screen = Robolectric.buildActivity(CommissionActivity.class,
                new Intent(app, CommissionActivity.class)).setup();
        // Selecting tabs 10 and 15 before recreating makes those pages exist, so the recreated
        // activity has saved fragments to restore.
        layout(screen.get());
        ((TabLayout) screen.get().findViewById(R.id.tab_layout)).getTabAt(10).select();
        layout(screen.get());
        ((TabLayout) screen.get().findViewById(R.id.tab_layout)).getTabAt(15).select();
        layout(screen.get());
        // Pending answers are handled before the reset, so only requests made after recreating are
        // counted below.
        settleAnswers();
        ApiServer.reset();
        ApiServer.put("getZLJCLists", patrols);
        ApiServer.put("getBLRecheckTaskLists", rechecks);
        // Rebuilds the activity; its fragments come back from the fragment manager rather than
        // being created fresh.
        screen.recreate();
        final CommissionActivity center = screen.get();
        layout(center);
        // Pager fragments are kept under the tag "android:switcher:" + pager id + ":" + position,
        // so this finds the restored fragment of page 15.
        final Fragment patrol = center.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":15");
        // Two patrol requests are expected after recreating, one for type "0" and one for type
        // "3", and the set check below leaves their order open.
        waitUntil("the patrols", () -> recyclerRows(patrol, R.id.super_recycler_view) == 1 && ApiServer.requests("getZLJCLists").size() == 2);
        Set<String> types = new HashSet<String>();
        for (String request : ApiServer.requests("getZLJCLists")) {
            types.add(new JSONObject(request).getJSONObject("query").getString("type"));
        }
        assertEquals(new HashSet<String>(Arrays.asList("0", "3")), types);
        ((TabLayout) center.findViewById(R.id.tab_layout)).getTabAt(10).select();
        layout(center);
        waitUntil("the dangerous works", () -> !ApiServer.requests("getDangerousTasks").isEmpty());
        // The dangerous works page asks with status "0" once its tab is selected.
        assertEquals("0", last("getDangerousTasks").getJSONObject("query").getString("status"));
        ((TabLayout) center.findViewById(R.id.tab_layout)).getTabAt(1).select();
        layout(center);
        waitUntil("the recheck tasks", rows(list(center, RecheckTaskFragment.class, R.id.xlv_base), 1));
        assertEquals("1", last("getBLRecheckTaskLists").getJSONObject("query").getString("status"));
        // The restored recheck list lists the task with its user name not shown, as in the first
        // to-do test.
        assertEquals("", cell(list(center, RecheckTaskFragment.class, R.id.xlv_base), 0, R.id.tv_user_name));
    }

    /**
     * 资料管理 → 现场管理 lists the project's scene tasks (getSceneTasks) and each
     * person's photo plan (getStUserActiveLists, paged); a task opens the scene task screen.
     */
    @Test
    public void siteManagementTasksAndPhotoPlans() throws Exception {
        signIn("tok-44", 4, "4104", "燃气五期", 3);
        // The second task has status 5 and a reject reason, which is shown in its status line.
        ApiServer.put("getSceneTasks", json("{'errcode':'200','msg':{'tasks':["
                + "{'scene_task_id':'31','task_name':'管沟开挖','user_name':'王工','date':'2024-05-06','status':'4'},"
                + "{'scene_task_id':'32','task_name':'阀井砌筑','user_name':'李工','date':'2024-05-07','status':'5','reject_reason':'照片不清'}]}}"));
        ApiServer.put("getStUserActiveLists", json("{'errcode':'200','msg':{'totalRecorder':1,'totalPage':1,'curPage':1,'activeLists':["
                + "{'user_id':'9002','name':'王工','this_month_active':'3','active_count':'12','all_active_count':'30','all_reject_count':'1'}]}}"));

        // Position 4 of the gas project page is 资料管理, whose fragment holds the scene task icon.
        ProjectWorkActivity work = projectModule(4, "4104");
        fragment(work, DataManageFragment.class).getView().findViewById(R.id.iv_no_submit_day).performClick();
        Intent intent = shadowOf(work).getNextStartedActivity();
        SiteManagementMainActivity site = Robolectric.buildActivity(SiteManagementMainActivity.class, intent).setup().get();
        final ListView tasks = (ListView) site.findViewById(R.id.lv_scene_task);
        final ListView plans = (ListView) site.findViewById(R.id.xlv_active);
        // The task list is counted raw and the plan list through wrapped, so the plan list's
        // header row is left out.
        waitUntil("the tasks and plans", () -> tasks.getCount() == 2 && wrapped(plans).getCount() == 1);
        // Status 5 is shown as 【驳回】 followed by the reject reason.
        assertEquals("【驳回】照片不清", cell(tasks, 1, R.id.tv_status));
        // The plan line is built from this_month_active 3, active_count 12 over all_active_count
        // 30, and all_reject_count 1.
        assertEquals("本月拍照：3  已拍：12/30  驳回：1", cell(plans, 0, R.id.tv_count));
        assertEquals("4104", last("getSceneTasks").getJSONObject("query").getString("project_group_id"));
        JSONObject plansAsked = last("getStUserActiveLists").getJSONObject("query");
        assertEquals("4104", plansAsked.getString("project_group_id"));
        assertEquals("1", plansAsked.getString("pageIndex"));

        // The task list has no header row, so position 0 is task 31, whose id and status go with
        // the intent.
        click(tasks, 0);
        Intent task = shadowOf(site).getNextStartedActivity();
        assertEquals("31", task.getStringExtra("scene_task_id"));
        assertEquals("4", task.getStringExtra("status"));
        SceneManageApproveActivity approve = Robolectric.buildActivity(SceneManageApproveActivity.class, task).setup().get();
        assertEquals("管沟开挖", text(approve, R.id.proj_tv_plain_title));
    }

    /**
     * 资料管理 → 生成资料 (type "1") lists the project's generated documents
     * (getDenerateDocuments, paged); a document opens its file.
     */
    @Test
    public void generatedDocumentsOpen() throws Exception {
        signIn("tok-45", 4, "4105", "燃气六期", 3);
        String file = ApiServer.fileUrl("docs/report.pdf");
        // The document date is a six-digit string; the row checked below shows project and
        // location only.
        ApiServer.put("getDenerateDocuments", json("{'errcode':'200','msg':{'totalRecorder':1,'totalPage':1,'curPage':1,'documents':["
                + "{'name':'现场日报','project_name':'燃气六期','location':'1号井','user_name':'王工','date':'240508','mime':'" + file + "'}]}}"));

        ProjectWorkActivity work = projectModule(4, "4105");
        // The generating data icon of 资料管理 opens the list of generated documents.
        fragment(work, DataManageFragment.class).getView().findViewById(R.id.iv_generating_data).performClick();
        Intent intent = shadowOf(work).getNextStartedActivity();
        ImageDataProListActivity documents = Robolectric.buildActivity(ImageDataProListActivity.class, intent).setup().get();
        final ListView list = (ListView) documents.findViewById(R.id.xlv_base);
        waitUntil("the documents", rows(list, 1));
        // Project name and location are joined with two spaces.
        assertEquals("燃气六期  1号井", cell(list, 0, R.id.tv_project));
        JSONObject asked = last("getDenerateDocuments").getJSONObject("query");
        assertEquals("4105", asked.getString("project_group_id"));
        // The list asks for type "1" and page 1 of the group.
        assertEquals("1", asked.getString("type"));
        assertEquals("1", asked.getString("pageIndex"));

        // click counts the header row, so position 1 is the first document, whose file opens with
        // ACTION_VIEW.
        click(list, 1); // the list has a header row
        Intent open = shadowOf(documents).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(file, open.getDataString());
    }

    /**
     * 工程过程管控 → 现场管理 lists the project's gas-network projects (getProjects) with
     * their pipe counts.
     */
    @Test
    public void gasSiteProjects() throws Exception {
        signIn("tok-46", 4, "4106", "燃气七期", 3);
        ApiServer.put("getProjects", json("{'errcode':'200','msg':{'projects':[{'project_id':'8801','name':'中压管线A',"
                + "'medium_pressure':'1200米','valve_well':'3座','crossing':'2处','pocket_watch':'40户','pressure_regulating':'1台'}]}}"));

        ProjectWorkActivity work = projectModule(1, "4106");
        // The field management icon of 工程过程管控 opens the gas projects list.
        fragment(work, GasEngineerMonitoringFragment.class).getView().findViewById(R.id.iv_field_management).performClick();
        Intent intent = shadowOf(work).getNextStartedActivity();
        ManageProjectListActivity projects = Robolectric.buildActivity(ManageProjectListActivity.class, intent).setup().get();
        final ListView list = (ListView) projects.findViewById(R.id.lv_insp);
        waitUntil("the projects", rows(list, 1));
        assertEquals("中压管线A", cell(list, 0, R.id.tv_name));
        // The count line joins labelled medium_pressure, valve_well, crossing, pocket_watch and
        // pressure_regulating values with two spaces between each.
        assertEquals("中压管道：1200米  阀井：3座  穿越：2处  挂表：40户  调压设备：1台", cell(list, 0, R.id.tv_count));
        assertEquals("4106", last("getProjects").getJSONObject("query").getString("project_group_id"));
        assertEquals("tok-46", last("getProjects").getString("authorization"));
    }

    /** A module of the gas project page (NewOtherPager, system 3): 1 工程过程管控, 4 资料管理. */
    private ProjectWorkActivity projectModule(int position, String groupId) {
        Intent intent = new Intent(app, ProjectWorkActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("projectId", groupId);
        ProjectWorkActivity work = Robolectric.buildActivity(ProjectWorkActivity.class, intent).setup().get();
        settle();
        return work;
    }

    /**
     * 项目简介 fetches the project group; 编辑 opens the profile edit with it, and after the
     * change is sent the project group is fetched again.
     */
    @Test
    public void projectDescriptionOpensTheEdit() throws Exception {
        signIn("tok-33b", 4, "3302", "燃气三期", 3);
        // The first answer for the project group; a second one with the new name is registered
        // before the change is sent.
        ApiServer.put("getOpenProjectGroup", json("{'errcode':'200','msg':{'projectGroup':{'project_group_id':'3302','name':'燃气三期',"
                + "'short_name':'燃三','start_time':'1700000000','street':'中山路1号','basicinfo':'燃气管网改造'}}}"));
        ApiServer.put("updateProjectGroupInfo", json("{'errcode':'200','msg':'ok'}"));

        // NewOtherPager's 项目简介
        InProjectDescription description = Robolectric.buildActivity(InProjectDescription.class,
                new Intent(app, InProjectDescription.class)).setup().get();
        // The 编辑 action is shown only once the project group has arrived, which makes it the
        // signal to wait for.
        waitUntil("the 编辑 action", () -> description.baseLayout.tv_base_right1.getVisibility() == View.VISIBLE);
        assertEquals("编辑", description.baseLayout.tv_base_right1.getText().toString());
        JSONObject asked = last("getOpenProjectGroup");
        assertTrue(asked.getString("path").endsWith("/getOpenProjectGroup/3302"));
        assertEquals("tok-33b", asked.getString("authorization"));

        description.baseLayout.tv_base_right1.performClick();
        // The edit is started for a result, so the description can learn when the change went
        // through.
        ShadowActivity.IntentForResult edit = shadowOf(description).getNextStartedActivityForResult();
        assertEquals(ProjectUpdateActivity.class.getName(), edit.intent.getComponent().getClassName());
        ProjectUpdateActivity update = Robolectric.buildActivity(ProjectUpdateActivity.class, edit.intent).setup().get();
        settle();
        assertEquals("燃气三期", text(update, R.id.et_project_name));
        ((EditText) update.findViewById(R.id.et_project_name)).setText("燃气三期改造");
        // Registered before sending, so the fetch made after the result already gets the renamed
        // group.
        ApiServer.put("getOpenProjectGroup", json("{'errcode':'200','msg':{'projectGroup':{'project_group_id':'3302','name':'燃气三期改造'}}}"));
        update.findViewById(R.id.tv_update).performClick();
        waitUntil("the change sent", finishing(update));
        assertEquals("3302", last("updateProjectGroupInfo").getJSONObject("fields").getString("project_group_id"));

        // Hands the edit's result code and intent back to the description, as the system would on
        // return.
        shadowOf(description).receiveResult(edit.intent, shadowOf(update).getResultCode(), shadowOf(update).getResultIntent());
        waitUntil("the project group fetched again", () -> text(description, R.id.start_tv_plain).startsWith("项目名称：燃气三期改造"));
        // The project group is fetched twice: once on start and once after the result.
        assertEquals(2, ApiServer.requests("getOpenProjectGroup").size());
    }

    /** 口碑评价's 搜索公司 opens the company search. */
    @Test
    public void relatedPartiesOpenTheCompanySearch() throws Exception {
        signIn("tok-34c", 4, "3403", "示例学校三期", 0);
        // No units in the list, so the screen's only path to a company here is the search action.
        ApiServer.put("getUnitsOfProjectGroup", json("{'errcode':'200','msg':{'units':[]}}"));
        ApiServer.put("findUnits", json("{'errcode':'200','msg':{'curPage':1,'totalPage':1,'totalRecorder':1,'units':["
                + "{'unit_id':'305','name':'华东建工集团'}]}}"));
        Relatedparty parties = Robolectric.buildActivity(Relatedparty.class, new Intent(app, Relatedparty.class)).setup().get();
        parties.findViewById(R.id.relatedparty_search).performClick();
        Intent toSearch = shadowOf(parties).getNextStartedActivity();
        assertEquals(SearchCompanyActivity.class.getName(), toSearch.getComponent().getClassName());

        SearchCompanyActivity search = Robolectric.buildActivity(SearchCompanyActivity.class, toSearch).setup().get();
        ((EditText) search.findViewById(R.id.et)).setText("建工");
        search.findViewById(R.id.bt).performClick();
        // Any recorded findUnits request shows the search was sent, with the trimmed key and the
        // token.
        waitUntil("the companies", () -> !ApiServer.requests("findUnits").isEmpty());
        JSONObject asked = last("findUnits");
        assertEquals("建工", asked.getJSONObject("query").getString("key"));
        assertEquals("tok-34c", asked.getString("authorization"));
    }

    /** A company search that finds nothing says 暂无数据. */
    @Test
    public void emptyCompanySearchSaysNoData() throws Exception {
        signIn("tok-34d", 4, "3404", "示例学校四期", 0);
        ApiServer.put("getUnitsOfProjectGroup", json("{'errcode':'200','msg':{'units':[]}}"));
        ApiServer.put("findUnits", json("{'errcode':'200','msg':{'curPage':1,'totalPage':1,'totalRecorder':0,'units':[]}}"));
        Relatedparty parties = Robolectric.buildActivity(Relatedparty.class, new Intent(app, Relatedparty.class)).setup().get();
        parties.findViewById(R.id.relatedparty_search).performClick();
        SearchCompanyActivity search = Robolectric.buildActivity(SearchCompanyActivity.class,
                shadowOf(parties).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.et)).setText("无此公司");
        search.findViewById(R.id.bt).performClick();
        // The no-data view turns VISIBLE when the search answer has no units.
        waitUntil("the empty answer", () -> search.findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE);
        assertEquals("暂无数据", text(search, R.id.tv_nodata));
    }

    /** Renaming a project keeps its stored location, wherever the phone is. */
    @Test
    public void renameKeepsTheStoredLocation() throws Exception {
        signIn("tok-33d", 4, "3301", "燃气二期", 3);
        ApiServer.put("updateProjectGroupInfo", json("{'errcode':'200','msg':'ok'}"));
        // Sets a location away from the stored one before the edit screen is built; finally clears
        // it even when a step fails, so other tests never see it.
        System.setProperty("ejianli.location", "31.23,121.47,上海");
        try {
            Intent edit = new Intent(app, ProjectUpdateActivity.class);
            edit.putExtra("projectGroup", projectGroup());
            ProjectUpdateActivity update = Robolectric.buildActivity(ProjectUpdateActivity.class, edit).setup().get();
            settle();
            ((EditText) update.findViewById(R.id.et_project_name)).setText("燃气二期改造");
            update.findViewById(R.id.tv_update).performClick();
            waitUntil("the change sent", finishing(update));
        } finally {
            System.clearProperty("ejianli.location");
        }
        JSONObject fields = last("updateProjectGroupInfo").getJSONObject("fields");
        // The stored 32.05, 118.79 from projectGroup() are sent unchanged after a rename with no
        // district picked.
        assertEquals("32.05", fields.getString("loc_lat"));
        assertEquals("118.79", fields.getString("loc_lon"));
    }

    /** A project without a location, and no fix of the phone: the chosen district is sent. */
    @Test
    public void districtChosenWithoutAnyLocation() throws Exception {
        signIn("tok-33e", 4, "3301", "燃气二期", 3);
        ApiServer.put("updateProjectGroupInfo", json("{'errcode':'200','msg':'ok'}"));
        ApiServer.put("getProvinces", json("{'errcode':'200','msg':{'provinces':[{'pro_id':32,'pro_name':'江苏省'}]}}"));
        ApiServer.put("getCities", json("{'errcode':'200','msg':{'cities':[{'city_id':3201,'province_id':32,'city_name':'南京市'}]}}"));
        ApiServer.put("getDistricts", json("{'errcode':'200','msg':{'districts':[{'district_id':320104,'district_name':'秦淮区',"
                + "'loc_lon':'118.79','loc_lat':'32.03'}]}}"));
        ProjectGroupMsg.ProjectGroup group = projectGroup();
        // No stored coordinates and no location property set; the district pick below is the only
        // source of coordinates.
        group.loc_lat = null;
        group.loc_lon = null;
        Intent edit = new Intent(app, ProjectUpdateActivity.class);
        edit.putExtra("projectGroup", group);
        ProjectUpdateActivity update = Robolectric.buildActivity(ProjectUpdateActivity.class, edit).setup().get();
        settle();
        update.findViewById(R.id.tv_address).performClick();
        final View regionView = shadowOf(app).getLatestPopupWindow().getContentView();
        waitUntil("the districts", () -> regionView.findViewById(R.id.area_textView).getVisibility() == View.VISIBLE);
        regionView.findViewById(R.id.btn_confirm).performClick();
        settle();
        ((EditText) update.findViewById(R.id.edit_address)).setText("龙蟠中路8号");
        update.findViewById(R.id.tv_update).performClick();
        waitUntil("the change sent", finishing(update));
        // The latitude sent is the picked district's 32.03.
        assertEquals("32.03", last("updateProjectGroupInfo").getJSONObject("fields").getString("loc_lat"));
    }

    /** After another city is chosen, its first district is the one sent with the project. */
    @Test
    public void anotherCitysFirstDistrictIsSent() throws Exception {
        signIn("tok-33c", 4, "3301", "燃气二期", 3);
        ApiServer.put("getProvinces", json("{'errcode':'200','msg':{'provinces':[{'pro_id':32,'pro_name':'江苏省'}]}}"));
        ApiServer.put("getCities", json("{'errcode':'200','msg':{'cities':[{'city_id':3201,'province_id':32,'city_name':'南京市'},"
                + "{'city_id':3202,'province_id':32,'city_name':'无锡市'}]}}"));
        ApiServer.put("getDistricts", json("{'errcode':'200','msg':{'districts':[{'district_id':320104,'district_name':'秦淮区',"
                + "'loc_lon':'118.79','loc_lat':'32.03'}]}}"));
        ApiServer.put("updateProjectGroupInfo", json("{'errcode':'200','msg':'ok'}"));
        Intent edit = new Intent(app, ProjectUpdateActivity.class);
        edit.putExtra("projectGroup", projectGroup());
        ProjectUpdateActivity update = Robolectric.buildActivity(ProjectUpdateActivity.class, edit).setup().get();
        settle();

        update.findViewById(R.id.tv_address).performClick();
        final View regionView = shadowOf(app).getLatestPopupWindow().getContentView();
        waitUntil("the districts", () -> regionView.findViewById(R.id.area_textView).getVisibility() == View.VISIBLE);
        // Replaced after the first districts have arrived, so only the request for the second city
        // gets this district.
        ApiServer.put("getDistricts", json("{'errcode':'200','msg':{'districts':[{'district_id':320213,'district_name':'梁溪区',"
                + "'loc_lon':'120.30','loc_lat':'31.57'}]}}"));
        com.mellania.ejianli.ui.JournalPickerView cities =
                (com.mellania.ejianli.ui.JournalPickerView) regionView.findViewById(R.id.city_textView);
        // The picker is moved to the second city, then a down and up touch at the same instant are
        // dispatched; the test expects that to ask for the districts of city 3202.
        cities.setSelected(1);
        long t = android.os.SystemClock.uptimeMillis();
        cities.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        cities.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        waitUntil("the districts of 无锡市", () -> ApiServer.requests("getDistricts").size() == 2);
        // Lets the districts answer be handled before confirming, so the new district is the one
        // picked.
        com.mellania.ejianli.testsupport.Screens.settleAnswers();
        assertTrue(last("getDistricts").getString("path").endsWith("/getDistricts/3202"));
        regionView.findViewById(R.id.btn_confirm).performClick();
        // The confirmed address names the new city and its first district.
        assertEquals("江苏省,无锡市,梁溪区", text(update, R.id.tv_address));

        ((EditText) update.findViewById(R.id.edit_address)).setText("人民中路1号");
        update.findViewById(R.id.tv_update).performClick();
        waitUntil("the change sent", finishing(update));
        JSONObject fields = last("updateProjectGroupInfo").getJSONObject("fields");
        // Latitude and district id come from the district of the new city, 31.57 and 320213, not
        // from the first city or projectGroup().
        assertEquals("31.57", fields.getString("loc_lat"));
        assertEquals("320213", fields.getString("district_id"));
    }
}
