/*
 * Drives the statistics, retained-document, report, log, pricing, committee-archive and
 * party-policy screens end to end under Robolectric, checking what each screen shows and what it
 * sent to the local ApiServer. setUp resets the server's canned answers and rewrites a signed-in
 * session in SpUtils, so every test starts from the same state. Each test registers an answer with
 * ApiServer.put before the screen that asks for it is built or clicked. The intent a screen starts
 * is read back, the next screen is built from it, and results return through receiveResult.
 * Recorded requests are then fetched by name and their query, form fields or authorization
 * compared.
 */
package com.mellania.ejianli.jobs;

import static com.mellania.ejianli.testsupport.Screens.fields;
import static com.mellania.ejianli.testsupport.Screens.first;
import static com.mellania.ejianli.testsupport.Screens.fragment;
import static com.mellania.ejianli.testsupport.Screens.idle;
import static com.mellania.ejianli.testsupport.Screens.query;
import static com.mellania.ejianli.testsupport.Screens.resetStandIn;
import static com.mellania.ejianli.testsupport.Screens.settleAnswers;
import static com.mellania.ejianli.testsupport.Screens.single;
import static com.mellania.ejianli.testsupport.Screens.text;
import static com.mellania.ejianli.testsupport.Screens.texts;
import static com.mellania.ejianli.testsupport.Screens.waitForStarted;
import static com.mellania.ejianli.testsupport.Screens.waitUntil;
import static com.mellania.ejianli.testsupport.Screens.wrapped;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mellania.R;
import com.mellania.ejianli.base.project.MonthWeekDayReportActivity;
import com.mellania.ejianli.base.project.historydata.BuildDiaryActivity;
import com.mellania.ejianli.base.project.historydata.DataHistoryContent;
import com.mellania.ejianli.base.project.historydata.DataSearchActivity;
import com.mellania.ejianli.base.project.historydata.PhoneDocumentActivity;
import com.mellania.ejianli.base.project.historydata.PhoneDocumentFragment;
import com.mellania.ejianli.testsupport.ApiServer;
import com.mellania.ejianli.ui.BasePDFActivity;
import com.mellania.ejianli.ui.BaseSelectFloorActivity;
import com.mellania.ejianli.ui.EngineeringState;
import com.mellania.ejianli.ui.JournalEngineerListActivity;
import com.mellania.ejianli.ui.JournalListActivity;
import com.mellania.ejianli.ui.JournalManageActivity;
import com.mellania.ejianli.ui.jlhl.task.JianweiWebViewActivity;
import com.mellania.ejianli.ui.leader.JiafangLeaderManageActivity;
import com.mellania.ejianli.ui.monthlypricing.MonthlyPricingActivity;
import com.mellania.ejianli.ui.monthlypricing.MonthlyPricingFragment;
import com.mellania.ejianli.ui.newhostory.HistoryMainActivity;
import com.mellania.ejianli.ui.newhostory.jjgd.ArchiveListActivity;
import com.mellania.ejianli.ui.newhostory.jjgd.NewConstructionCommitteeArchivedActivity;
import com.mellania.ejianli.ui.newhostory.jjgd.SearchArchiveActivity;
import com.mellania.ejianli.ui.newhostory.jjgd.ShowArchiveActivity;
import com.mellania.ejianli.ui.newhostory.jjgd.bean.SearchBean;
import com.mellania.ejianli.ui.partypolicy.FisrtPageFragment;
import com.mellania.ejianli.ui.partypolicy.NoticeFragment;
import com.mellania.ejianli.ui.partypolicy.PartyFragemnt;
import com.mellania.ejianli.ui.partypolicy.PartyPolicyMainActivity;
import com.mellania.ejianli.ui.statistics.GongchengliangwanchenglvFragment;
import com.mellania.ejianli.ui.statistics.HistogramView;
import com.mellania.ejianli.ui.statistics.SelectFloorActivity;
import com.mellania.ejianli.ui.statistics.ShiGongListActivity;
import com.mellania.ejianli.ui.statistics.StatisticsActivity;
import com.mellania.ejianli.ui.statistics.StatisticsDetail;
import com.mellania.ejianli.ui.statistics.StatisticsFragment;
import com.mellania.ejianli.ui.statistics.StatisticsUnqualifiedList;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.view.BaseLayout;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Statistics and leader reports; records, reports and archives; party policy study.
 * Each test opens the job's entry screen with the extras its caller passes (the signed-in state
 * in SpUtils the way Login stores it) and drives it against the API stand-in with its own data.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {

    /**
     * Saved under "token" in setUp and expected back as the "authorization" field of recorded
     * requests and as the keyId parameter of the archive record's web page URL, which ties those
     * requests to this session.
     */
    private static final String TOKEN = "standin-token-1001";

    /**
     * Set fresh in each setUp from RuntimeEnvironment, and used to build intents, reach SpUtils,
     * read the latest popup window and send the pricing broadcast.
     */
    private Application app;

    /**
     * JUnit requires a static method here; the server is started once for the whole class, while
     * the per-test clearing of its answers happens in setUp.
     */
    @BeforeClass
    public static void standIn() {
        ApiServer.start();
    }

    @Before
    public void setUp() {
        // Clears whatever answers and recorded requests the previous test left, so that counts
        // such as requests(...).size() == 1 hold for this test alone.
        resetStandIn();
        app = RuntimeEnvironment.getApplication();
        SpUtils sp = SpUtils.getInstance(app);
        // Cleared before saving so that no key written by an earlier test stays behind;
        // statisticsReports relies on "sytem" being absent, and dataRetention overrides unit_type
        // after this.
        sp.clear();
        // The session values below are read by the screens under test: user_id, unit_id and
        // user_type_id shape the logs and signing, and project_group_id "7" is the value most
        // requests are expected to carry.
        sp.save("token", TOKEN);
        sp.save("user_id", "1001");
        sp.save("user_name", "王监理");
        sp.save("user_type_id", "3");
        sp.save("unit_id", "41");
        sp.save("unit_type", "4");
        sp.save("level", "2");
        sp.save("loginid", "demo");
        sp.save("project_group_id", "7");
        sp.save("proname", "城南安置房");
    }

    /**
     * JUnit runs this after every test, whether it passed or failed, so settleAnswers always runs
     * before the next setUp resets the server.
     */
    @After
    public void settle() throws Exception {
        settleAnswers();
    }

    // ------------------------------------------------------------------------------------ jobs

    /**
     * Statistics reports: the report menu, the process-check PDF, and the unqualified-item
     * statistics filtered by building and company, down to one inspection's details.
     */
    @Test
    public void statisticsReports() throws Exception {
        Intent menuIntent = new Intent(app, JiafangLeaderManageActivity.class);
        menuIntent.putExtra("project_group_id", "7");
        menuIntent.putExtra("project_group_name", "城南安置房");
        JiafangLeaderManageActivity menu = Robolectric.buildActivity(JiafangLeaderManageActivity.class, menuIntent).setup().get();
        // The menu title is read through the public baseLayout field rather than by view id.
        assertEquals("统计报表", menu.baseLayout.tv_base_title.getText().toString());
        // no "sytem" stored: every row stays
        assertEquals(View.VISIBLE, menu.findViewById(R.id.ll_process_check_chart).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.ll_unqualified_checklist).getVisibility());

        // process-check chart: a refusal gives the network message, the report opens as a PDF
        ApiServer.put("getPatrolStatisticForGroup", "{\"errcode\":\"500\",\"msg\":\"busy\"}");
        // The 500 answer stored just above is what this first click receives.
        menu.findViewById(R.id.ll_process_check_chart).performClick();
        // A refused answer surfaces as the generic network toast rather than the "busy" msg the
        // server returned; waitUntil polls because the answer arrives asynchronously.
        waitUntil("the refusal", () -> "网络请求失败，请检查网络是否连接".equals(ShadowToast.getTextOfLatestToast()));
        String pdf = ApiServer.fileUrl("reports/patrol-7.pdf");
        // The second answer carries the PDF URL that the menu hands on as "url_path".
        ApiServer.put("getPatrolStatisticForGroup", "{\"errcode\":\"200\",\"msg\":{\"report\":\"" + pdf + "\"}}");
        menu.findViewById(R.id.ll_process_check_chart).performClick();
        // waitForStarted is used instead of getNextStartedActivity because the PDF screen starts
        // only after the asynchronous answer.
        Intent pdfIntent = waitForStarted(menu);
        assertEquals(BasePDFActivity.class.getName(), pdfIntent.getComponent().getClassName());
        assertEquals(pdf, pdfIntent.getStringExtra("url_path"));
        assertEquals("过程检查统计表", pdfIntent.getStringExtra("pdf_name"));
        List<String> patrol = ApiServer.requests("getPatrolStatisticForGroup");
        // Two requests were made, the refused one and the successful one; get(1) is the second,
        // whose project_group_id and authorization are checked.
        assertEquals(2, patrol.size());
        assertEquals("7", query(new JSONObject(patrol.get(1))).getString("project_group_id"));
        assertEquals(TOKEN, new JSONObject(patrol.get(1)).getString("authorization"));

        // unqualified check items
        menu.findViewById(R.id.ll_unqualified_checklist).performClick();
        // This screen starts right away from the click, so no waiting is needed.
        Intent statsIntent = shadowOf(menu).getNextStartedActivity();
        assertEquals(StatisticsActivity.class.getName(), statsIntent.getComponent().getClassName());
        // The menu passes type 3 as an int extra; the later tests build StatisticsActivity
        // directly with the same extra.
        assertEquals(3, statsIntent.getIntExtra("type", 0));
        // Stored before the activity is built because the completion page requests it while being
        // created.
        ApiServer.put("getStPerOfProjectGroup", "{\"errcode\":\"200\",\"msg\":{\"percentage\":62.5}}");
        StatisticsActivity stats = Robolectric.buildActivity(StatisticsActivity.class, statsIntent).setup().get();
        // The lambda calls statisticsPage again each time, and the && order keeps getView from
        // being called while the page is still null, since the pager creates its pages later.
        waitUntil("the statistics pages", () -> statisticsPage(stats, "1") != null && statisticsPage(stats, "1").getView() != null
                && fragment(stats, GongchengliangwanchenglvFragment.class) != null);
        // Page "1" holds the building and company filters and the histogram used below.
        View page = statisticsPage(stats, "1").getView();
        ShadowActivity shadowStats = shadowOf(stats);

        // the single-project page loads the group's completion at once (getStPerOfProjectGroup)
        waitUntil("the group completion", () -> ApiServer.requests("getStPerOfProjectGroup").size() == 1
                && loaded(statisticsPage(stats, "2").getView()));
        assertEquals("7", query(single("getStPerOfProjectGroup")).getString("project_group_id"));
        // With percentage 62.5 in the answer, the pcv view is shown.
        assertEquals(View.VISIBLE, statisticsPage(stats, "2").getView().findViewById(R.id.pcv).getVisibility());

        // the quantity page lists the completion per specialty on confirm (getStPerOfProject)
        ApiServer.put("getStPerOfProject", "{\"errcode\":\"200\",\"msg\":{\"percentageLists\":["
                + "{\"examine\":\"主体结构\",\"gross\":40,\"percentage\":75,\"result\":\"30\"},"
                + "{\"examine\":\"装饰装修\",\"gross\":20,\"percentage\":50,\"result\":\"10\"}]}}");
        // The answer above has two specialties, so after confirm the list adapter is expected to
        // count exactly 2.
        View quantityPage = fragment(stats, GongchengliangwanchenglvFragment.class).getView();
        quantityPage.findViewById(R.id.btn_confirm).performClick();
        ListView specialties = (ListView) quantityPage.findViewById(R.id.lv_hv);
        waitUntil("the specialties", () -> specialties.getAdapter() != null && specialties.getAdapter().getCount() == 2);
        assertEquals("7", query(single("getStPerOfProject")).getString("project_group_id"));

        // building filter (getProjectsGroupBy)
        ApiServer.put("getProjectsGroupBy", "{\"errcode\":\"200\",\"msg\":{\"houseBuildings\":["
                + "{\"project_id\":31,\"name\":\"1号楼\"},{\"project_id\":32,\"name\":\"2号楼\"}]}}");
        page.findViewById(R.id.ll_danwei).performClick();
        // The filter screen is started for a result, so it is read from the for-result queue, and
        // its intent is later passed back to receiveResult.
        ShadowActivity.IntentForResult toFloor = shadowStats.getNextStartedActivityForResult();
        assertEquals(SelectFloorActivity.class.getName(), toFloor.intent.getComponent().getClassName());
        SelectFloorActivity floors = Robolectric.buildActivity(SelectFloorActivity.class, toFloor.intent).setup().get();
        ListView floorList = (ListView) floors.findViewById(R.id.lv_base_listview);
        waitUntil("the buildings", () -> floorList.getAdapter() != null && floorList.getAdapter().getCount() == 2);
        // The group id 7 travels in the request path here, not in the query.
        assertEquals("/app/api/getProjectsGroupBy/7", single("getProjectsGroupBy").getString("path"));
        // This list has no header, so position 1 is the second building, project_id 32 named
        // "2号楼"; that 32 reappears as project_id in the histogram and inspection queries below.
        floorList.performItemClick(null, 1, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(floors).getResultCode());
        // Feeds the floor screen's result back to the statistics activity, which writes the chosen
        // name into tv_danwei.
        shadowStats.receiveResult(toFloor.intent, Activity.RESULT_OK, shadowOf(floors).getResultIntent());
        assertEquals("2号楼", text(page, R.id.tv_danwei));

        // company filter (getAllPackageUnits)
        ApiServer.put("getAllPackageUnits", "{\"errcode\":\"200\",\"msg\":{\"units\":["
                + "{\"unit_id\":\"51\",\"name\":\"一建公司\"},{\"unit_id\":\"52\",\"name\":\"二建公司\"}]}}");
        page.findViewById(R.id.ll_shigongdanwei).performClick();
        ShadowActivity.IntentForResult toUnit = shadowStats.getNextStartedActivityForResult();
        assertEquals(ShiGongListActivity.class.getName(), toUnit.intent.getComponent().getClassName());
        ShiGongListActivity units = Robolectric.buildActivity(ShiGongListActivity.class, toUnit.intent).setup().get();
        ListView unitList = (ListView) units.findViewById(R.id.xlv_base);
        // Counts are compared through wrapped(...) so they match the two companies given, while
        // clicks below use positions shifted by the header row.
        waitUntil("the companies", () -> unitList.getAdapter() != null && wrapped(unitList).getCount() == 2);
        assertEquals("/app/api/getAllPackageUnits/7", single("getAllPackageUnits").getString("path"));
        unitList.performItemClick(null, 1, 0); // row 0 is the list's header
        // The company screen's result intent is handed back the same way as the floor result.
        shadowStats.receiveResult(toUnit.intent, Activity.RESULT_OK, shadowOf(units).getResultIntent());
        // Position 1 past the header picks the first company, unit 51 "一建公司", whose name is sent
        // as unit_name in the query below.
        assertEquals("一建公司", text(page, R.id.tv_shigong));

        // query: bars per unqualified item
        ApiServer.put("getStDisOfProject", "{\"errcode\":\"200\",\"msg\":{\"disqualifications\":["
                + "{\"alias\":\"钢筋绑扎\",\"count\":3,\"sequence\":\"A01\"},{\"alias\":\"模板支设\",\"count\":1,\"sequence\":\"A02\"}]}}");
        page.findViewById(R.id.btn_confirm).performClick();
        HistogramView bars = (HistogramView) page.findViewById(R.id.hv);
        // Waits for both the single request and the page's loading view going away, since the bars
        // are only filled after the answer.
        waitUntil("the bars", () -> ApiServer.requests("getStDisOfProject").size() == 1 && loaded(page));
        assertEquals(View.VISIBLE, bars.getVisibility());
        // The query combines the group from the session, the building 32 chosen by the floor
        // filter and the company name chosen by the unit filter.
        JSONObject disQuery = query(single("getStDisOfProject"));
        assertEquals("7", disQuery.getString("project_group_id"));
        assertEquals("32", disQuery.getString("project_id"));
        assertEquals("一建公司", disQuery.getString("unit_name"));

        // the first bar opens its inspections (getStDisLists)
        ApiServer.put("getStDisLists", "{\"errcode\":\"200\",\"msg\":{\"curPage\":1,\"totalPage\":1,\"totalRecorder\":2,\"disLists\":["
                + "{\"create_user_name\":\"李质检\",\"date\":20240612,\"scene_task_info_id\":\"901\",\"project_name\":\"2号楼\",\"template_name\":\"钢筋绑扎\",\"result\":\"不合格\"},"
                + "{\"create_user_name\":\"赵质检\",\"date\":20240613,\"scene_task_info_id\":\"902\",\"project_name\":\"2号楼\",\"template_name\":\"钢筋绑扎\",\"result\":\"不合格\"}]}}");
        // Drops any intents still queued from earlier starts, so the next one read comes from the
        // touch on the bars.
        shadowStats.clearNextStartedActivities();
        long now = SystemClock.uptimeMillis();
        // Only an ACTION_UP is dispatched, at x 10 and one pixel below the top padding; the test
        // relies on the view treating that lone event as a tap on the first bar, whose sequence
        // A01 and alias are then asserted.
        bars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10f, bars.getPaddingTop() + 1f, 0));
        Intent listIntent = shadowStats.getNextStartedActivity();
        assertEquals(StatisticsUnqualifiedList.class.getName(), listIntent.getComponent().getClassName());
        assertEquals("A01", listIntent.getStringExtra("sequence"));
        assertEquals("钢筋绑扎", listIntent.getStringExtra("title"));
        // The inspection list screen takes its title from the "title" extra, checked below.
        StatisticsUnqualifiedList inspections = Robolectric.buildActivity(StatisticsUnqualifiedList.class, listIntent).setup().get();
        ListView inspectionList = (ListView) inspections.findViewById(R.id.xlv_base);
        waitUntil("the inspections", () -> inspectionList.getAdapter() != null && wrapped(inspectionList).getCount() == 2);
        assertEquals("钢筋绑扎", inspections.baseLayout.tv_base_title.getText().toString());
        // The list query carries the bar's sequence, the building 32 chosen earlier and pageIndex
        // "1" for the first page.
        JSONObject listQuery = query(single("getStDisLists"));
        assertEquals("A01", listQuery.getString("sequence"));
        assertEquals("32", listQuery.getString("project_id"));
        assertEquals("1", listQuery.getString("pageIndex"));

        // one inspection's details (getStTaskInfoDetails)
        ApiServer.put("getStTaskInfoDetails", "{\"errcode\":\"200\",\"msg\":{\"details\":{\"create_user_name\":\"李质检\","
                + "\"address\":\"2号楼3层\",\"examine\":\"钢筋间距\",\"checked\":\"2\",\"insert_time\":1718180000,\"mimes\":[]}}}");
        // Position 1 past the header is the first inspection, scene_task_info_id 901, which
        // becomes the extra of the detail screen.
        inspectionList.performItemClick(null, 1, 0); // row 0 is the list's header
        Intent detailIntent = shadowOf(inspections).getNextStartedActivity();
        assertEquals(StatisticsDetail.class.getName(), detailIntent.getComponent().getClassName());
        assertEquals("901", detailIntent.getStringExtra("scene_task_info_id"));
        StatisticsDetail detail = Robolectric.buildActivity(StatisticsDetail.class, detailIntent).setup().get();
        // The detail fields are filled after the asynchronous answer, so the test waits on the
        // address before reading the other fields.
        waitUntil("the details", () -> "2号楼3层".equals(text(detail, R.id.tv_position)));
        assertEquals("李质检", text(detail, R.id.tv_name));
        assertEquals("钢筋间距", text(detail, R.id.tv_item));
        // The answer gives checked as "2", and the screen shows "不合格" for it.
        assertEquals("不合格", text(detail, R.id.tv_checked));
        assertEquals("901", query(single("getStTaskInfoDetails")).getString("scene_task_info_id"));

        // engineering state: the building chosen once is remembered for the next time
        menu.findViewById(R.id.ll_gongchengzhuagntai).performClick();
        // The building chooser is opened for a result with isExistProject true.
        ShadowActivity.IntentForResult toBuilding = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(BaseSelectFloorActivity.class.getName(), toBuilding.intent.getComponent().getClassName());
        assertTrue(toBuilding.intent.getBooleanExtra("isExistProject", false));
        BaseSelectFloorActivity buildings = Robolectric.buildActivity(BaseSelectFloorActivity.class, toBuilding.intent).setup().get();
        ListView buildingList = (ListView) buildings.findViewById(R.id.lv_base_listview);
        // Two rows are counted through wrapped(...), while row 0 is the whole-project entry, so
        // position 2 is the second building.
        waitUntil("the buildings to choose", () -> buildingList.getAdapter() != null && wrapped(buildingList).getCount() == 2);
        buildingList.performItemClick(null, 2, 0); // row 0 is the whole project
        // Returning the result makes the menu start EngineeringState at once with the building's
        // id, name and project_or_group "0".
        shadowOf(menu).receiveResult(toBuilding.intent, Activity.RESULT_OK, shadowOf(buildings).getResultIntent());
        Intent state = shadowOf(menu).getNextStartedActivity();
        assertEquals(EngineeringState.class.getName(), state.getComponent().getClassName());
        assertEquals("32", state.getStringExtra("projectId"));
        assertEquals("2号楼", state.getStringExtra("project_name"));
        assertEquals("0", state.getStringExtra("project_or_group"));
        // The chosen building id is also written to SpUtils under this key, which is what lets the
        // next visit reuse it.
        assertEquals("32", sp().getString("10017projectid", null));
    }

    /**
     * Data retention: the document tree (a folder opens the next level, a construction log
     * opens its screen) and the construction-document tabs picking a document for the archive.
     */
    @Test
    public void dataRetention() throws Exception {
        // Overrides the unit_type "4" saved in setUp for this test only; the build-diary branch
        // depends on unit type 3.
        sp().save("unit_type", "3");
        // Three documents: a folder (is_root 0, type 20), a document with a model (is_root 1, type
        // 21), and a construction log (is_root 1, originated "3", type 22). The same answer serves
        // every getPhoneDocumentsV2 request in this test.
        ApiServer.put("getPhoneDocumentsV2", "{\"errcode\":\"200\",\"msg\":{\"documents\":["
                + "{\"is_root\":0,\"template_type_id\":\"20\",\"name\":\"质量资料\",\"originated\":\"1\",\"model\":\"\"},"
                + "{\"is_root\":1,\"template_type_id\":\"21\",\"name\":\"监理通知回复单\",\"originated\":\"1\",\"model\":\"N01\"},"
                + "{\"is_root\":1,\"template_type_id\":\"22\",\"name\":\"施工日志\",\"originated\":\"3\",\"model\":\"\"}]}}");

        Intent treeIntent = new Intent(app, DataHistoryContent.class);
        treeIntent.putExtra("type", "1");
        treeIntent.putExtra("parent_type", "12");
        treeIntent.putExtra("name", "已留存资料");
        treeIntent.putExtra("project_id", "31");
        treeIntent.putExtra("project_group_id", "7");
        DataHistoryContent tree = Robolectric.buildActivity(DataHistoryContent.class, treeIntent).setup().get();
        ListView rows = (ListView) tree.findViewById(R.id.lv_data_content_history);
        // The tree lists all three documents from the answer.
        waitUntil("the document tree", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
        assertEquals("已留存资料", text(tree, R.id.tv_title));
        JSONObject request = single("getPhoneDocumentsV2");
        // parent_type and project_group_id come from the intent extras, and authorization from the
        // saved token.
        assertEquals("12", query(request).getString("parent_type"));
        assertEquals("7", query(request).getString("project_group_id"));
        assertEquals(TOKEN, request.getString("authorization"));

        // a folder opens the next level of the same tree
        rows.performItemClick(null, 0, 0);
        // The folder at position 0 starts another DataHistoryContent for a result, with its
        // template_type_id 20 as the new parent_type and its name as the title.
        ShadowActivity.IntentForResult nested = shadowOf(tree).getNextStartedActivityForResult();
        assertEquals(DataHistoryContent.class.getName(), nested.intent.getComponent().getClassName());
        assertEquals("20", nested.intent.getStringExtra("parent_type"));
        assertEquals("1", nested.intent.getStringExtra("type"));
        assertEquals("质量资料", nested.intent.getStringExtra("name"));

        // a saved construction log opens the build diary (unit type 3)
        rows.performItemClick(null, 2, 0);
        // Position 2 is the construction log, which opens BuildDiaryActivity with its template
        // type 22 and the project 31 from the tree's extras.
        Intent diaryIntent = shadowOf(tree).getNextStartedActivity();
        assertEquals(BuildDiaryActivity.class.getName(), diaryIntent.getComponent().getClassName());
        assertEquals("22", diaryIntent.getStringExtra("template_type_id"));
        assertEquals("31", diaryIntent.getStringExtra("project_id"));
        BuildDiaryActivity diary = Robolectric.buildActivity(BuildDiaryActivity.class, diaryIntent).setup().get();
        // The diary shows the document name as its title.
        assertEquals("施工日志", text(diary, R.id.proj_tv_plain_title));

        // construction documents: one tab per document; in picking mode a tap hands the document back
        Intent docsIntent = new Intent(app, PhoneDocumentActivity.class);
        // isFromGuidang puts the screen in picking mode, where a tap returns the document instead
        // of opening it.
        docsIntent.putExtra("isFromGuidang", true);
        docsIntent.putExtra("parent_type", "12");
        docsIntent.putExtra("project_id", "31");
        docsIntent.putExtra("project_group_id", "7");
        PhoneDocumentActivity docs = Robolectric.buildActivity(PhoneDocumentActivity.class, docsIntent).setup().get();
        TabLayout tabs = (TabLayout) docs.findViewById(R.id.tl_titles);
        // One tab per document in the answer, three in all, in answer order.
        waitUntil("the document tabs", () -> tabs.getTabCount() == 3);
        assertEquals("质量资料", tabs.getTabAt(0).getText().toString());
        assertEquals("施工日志", tabs.getTabAt(2).getText().toString());
        assertEquals(View.VISIBLE, tabs.getVisibility());
        // Each tab's list asks for documents whose parent_type is its template type; since the
        // server answers the same body, the first tab's list also counts 3.
        waitUntil("the first tab's list", () -> {
            ListView list = phoneDocumentList(docs, "20");
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() == 3;
        });
        // Proves the first tab's list asked with its own template type 20 as parent_type.
        assertTrue(ApiServer.requests("getPhoneDocumentsV2").toString().contains("\"parent_type\":\"20\""));
        // Position 1 is the type-21 document, whose id and name come back in the result intent.
        phoneDocumentList(docs, "20").performItemClick(null, 1, 0);
        assertTrue(docs.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(docs).getResultCode());
        Intent picked = shadowOf(docs).getResultIntent();
        assertEquals("21", picked.getStringExtra("template_type_id"));
        assertEquals("监理通知回复单", picked.getStringExtra("template_type_name"));
    }

    /**
     * Reports and logs: month/week/day reports with the year chooser, the engineers' logs
     * (from the log menu) and the monthly-pricing tabs.
     */
    @Test
    public void reportsAndLogs() throws Exception {
        // month / week / day reports of a history document (R01), project started in 2024
        Intent reportIntent = new Intent(app, MonthWeekDayReportActivity.class);
        reportIntent.putExtra("project_group_id", "7");
        // The start year read from projectinfo sets the first entry of the year chooser, 2024.
        reportIntent.putExtra("projectinfo", "{\"start_time\":1709280000}");
        reportIntent.putExtra("isHistory", true);
        reportIntent.putExtra("project_id", "31");
        reportIntent.putExtra("template_type_id", "25");
        reportIntent.putExtra("name", "月报周报");
        MonthWeekDayReportActivity report = Robolectric.buildActivity(MonthWeekDayReportActivity.class, reportIntent).setup().get();
        // Lets queued main-looper work run so the year label and pager are ready before they are
        // read.
        idle();
        // Read at run time, since the screen opens on the current year.
        String thisYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        assertEquals(thisYear, text(report, R.id.tv_year));
        assertTrue(report.findViewById(R.id.btn_month).isSelected());
        android.support.v4.view.ViewPager pages = (android.support.v4.view.ViewPager) report.findViewById(R.id.mvp_content_month);
        // The month page is index 0 and the week page index 1; the buttons move the pager and swap
        // their selected state.
        assertEquals(0, pages.getCurrentItem());
        report.findViewById(R.id.btn_week).performClick();
        assertEquals(1, pages.getCurrentItem());
        assertTrue(report.findViewById(R.id.btn_week).isSelected());
        assertFalse(report.findViewById(R.id.btn_month).isSelected());
        // texts(pages) collects the pages' texts, and each page titles itself with the selected
        // year plus its report kind.
        waitUntil("the report pages", () -> texts(pages).contains(thisYear + "年月报") && texts(pages).contains(thisYear + "年周报"));

        // the year chooser lists 2024 .. this year; choosing 2024 moves every page to it
        report.findViewById(R.id.tv_year).performClick();
        PopupWindow years = shadowOf(app).getLatestPopupWindow();
        ListView yearList = (ListView) years.getContentView();
        // One row per year from the start year through this year: if this year were two past the
        // start year, that gives 3 rows.
        assertEquals(Integer.parseInt(thisYear) - 2024 + 1, yearList.getAdapter().getCount());
        // Position 0 is the start year, so the list runs upward from it, and every page follows
        // the chosen year.
        yearList.performItemClick(null, 0, 0);
        assertEquals("2024年", text(report, R.id.tv_year));
        waitUntil("the pages for 2024", () -> texts(pages).contains("2024年月报") && texts(pages).contains("2024年周报"));

        // the search of a history document carries originated "3"
        report.findViewById(R.id.iv_search).performClick();
        Intent search = shadowOf(report).getNextStartedActivity();
        assertEquals(DataSearchActivity.class.getName(), search.getComponent().getClassName());
        // The history flag on the report screen is forwarded, along with originated "3" and the
        // template type 25.
        assertEquals("3", search.getStringExtra("originated"));
        assertEquals("25", search.getStringExtra("template_type_id"));
        assertTrue(search.getBooleanExtra("isHistory", false));

        // logs: the log menu opens the engineers of the project group (getUserLogUsers)
        JournalManageActivity logs = Robolectric.buildActivity(JournalManageActivity.class).setup().get();
        logs.findViewById(R.id.rep_tv_engineer_journal).performClick();
        Intent engineersIntent = shadowOf(logs).getNextStartedActivity();
        assertEquals(JournalEngineerListActivity.class.getName(), engineersIntent.getComponent().getClassName());
        // Stored before the list is built so its first load receives the 403; unlike the 500
        // earlier, the server's msg itself becomes the toast.
        ApiServer.put("getUserLogUsers", "{\"errcode\":\"403\",\"msg\":\"没有查看权限\"}");
        JournalEngineerListActivity engineers = Robolectric.buildActivity(JournalEngineerListActivity.class, engineersIntent).setup().get();
        waitUntil("the refusal", () -> "没有查看权限".equals(ShadowToast.getTextOfLatestToast()));
        ApiServer.put("getUserLogUsers", "{\"errcode\":\"200\",\"msg\":{\"users\":["
                + "{\"user_id\":\"1001\",\"user_name\":\"王监理\",\"unit_id\":\"41\",\"user_type_id\":\"3\",\"level\":\"2\"},"
                + "{\"user_id\":\"1002\",\"user_name\":\"张工\",\"unit_id\":\"41\",\"user_type_id\":\"4\",\"level\":\"3\"},"
                + "{\"user_id\":\"1003\",\"user_name\":\"刘工\",\"unit_id\":\"42\",\"user_type_id\":\"4\",\"level\":\"3\"}]}}");
        // The retry button on the error view reloads, which makes the second getUserLogUsers
        // request and receives the answer stored just above.
        engineers.baseLayout.bt_load_restart.performClick();
        GridView grid = (GridView) engineers.findViewById(R.id.gv_base_gv);
        // Three users come back but the grid holds two, and its first cell is user 1002.
        waitUntil("the engineers", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        List<String> userRequests = ApiServer.requests("getUserLogUsers");
        assertEquals(2, userRequests.size());
        // The second request, get(1), is the successful retry and carries the group id.
        assertEquals("7", query(new JSONObject(userRequests.get(1))).getString("project_group_id"));
        grid.performItemClick(null, 0, 0);
        Intent journalIntent = shadowOf(engineers).getNextStartedActivity();
        assertEquals(JournalListActivity.class.getName(), journalIntent.getComponent().getClassName());
        assertEquals("1002", journalIntent.getStringExtra("lookUserId"));
        // user_type_id arrives as the string "4" and is passed on as the int extra 4.
        assertEquals(4, journalIntent.getIntExtra("lookUserTypeId", 0));
        assertEquals("41", journalIntent.getStringExtra("lookUserUnitId"));
        JournalListActivity journal = Robolectric.buildActivity(JournalListActivity.class, journalIntent).setup().get();
        // The journal title is built from the chosen user's name.
        assertEquals("张工的日志", journal.baseLayout.tv_base_title.getText().toString());

        // monthly pricing (from the cost tiles): five status tabs, "进行中" first
        Intent pricingIntent = new Intent(app, MonthlyPricingActivity.class);
        pricingIntent.putExtra("project_group_id", "7");
        pricingIntent.putExtra("unit_id", "41");
        MonthlyPricingActivity pricing = Robolectric.buildActivity(MonthlyPricingActivity.class, pricingIntent).setup().get();
        // Lets the activity add its fragment and the pager settle before the fragment manager is
        // scanned.
        idle();
        MonthlyPricingFragment tabsPage = null;
        // Keeps the last MonthlyPricingFragment found; the test expects at least one.
        for (Fragment f : pricing.getSupportFragmentManager().getFragments()) {
            if (f instanceof MonthlyPricingFragment) {
                tabsPage = (MonthlyPricingFragment) f;
            }
        }
        assertNotNull(tabsPage);
        View pricingView = tabsPage.getView();
        android.support.v4.view.ViewPager statusPages = (android.support.v4.view.ViewPager) pricingView.findViewById(R.id.vp_content);
        assertEquals(5, statusPages.getAdapter().getCount());
        // The pager opens on index 2, the "进行中" tab; tv_passed moves it to index 3.
        assertEquals(2, statusPages.getCurrentItem());
        assertTrue(pricingView.findViewById(R.id.tv_ongoing).isSelected());
        pricingView.findViewById(R.id.tv_passed).performClick();
        assertEquals(3, statusPages.getCurrentItem());
        assertTrue(pricingView.findViewById(R.id.tv_passed).isSelected());
        assertFalse(pricingView.findViewById(R.id.tv_ongoing).isSelected());
        // counts on the tabs: 0 hides the badge, more than 99 shows "99+"
        List<Object> counts = new ArrayList<Object>();
        counts.add(0);
        counts.add(5);
        counts.add(120);
        // Each count goes to the tab of the same index: 0 hides rl_count0, 5 shows as "5", and 120
        // exceeds 99 so it shows "99+".
        tabsPage.onRefreshFragment(counts);
        assertEquals(View.GONE, pricingView.findViewById(R.id.rl_count0).getVisibility());
        assertEquals("5", text(pricingView, R.id.tv_count1));
        assertEquals("99+", text(pricingView, R.id.tv_count2));
        // a monthly-pricing broadcast of this type returns to "进行中"
        app.sendBroadcast(new Intent("com.mellania.ydjj").putExtra("type", "1"));
        idle();
        assertEquals(2, statusPages.getCurrentItem());
        assertTrue(pricingView.findViewById(R.id.tv_ongoing).isSelected());
    }

    /**
     * Construction-committee archiving: the template tree, a template's archive records, signing
     * an unarchived record, and the archive search.
     */
    @Test
    public void committeeArchiving() throws Exception {
        // Both pages are served by ApiServer; addPage is returned as template_add_api and
        // detailPage later as template_detail_api.
        String addPage = ApiServer.fileUrl("jw/add.html");
        String detailPage = ApiServer.fileUrl("jw/detail.html");
        // Two templates: type 1 opens its records, type 2 opens the next level of the tree.
        ApiServer.put("getDigTemplateLists", "{\"errcode\":\"200\",\"msg\":{\"template_add_api\":\"" + addPage + "\",\"templateLists\":["
                + "{\"bj_template_id\":12,\"name\":\"隐蔽工程验收记录\",\"type\":1,\"project_must\":0},"
                + "{\"bj_template_id\":13,\"name\":\"施工记录\",\"type\":2,\"project_must\":0}]}}");
        NewConstructionCommitteeArchivedActivity templates = Robolectric.buildActivity(NewConstructionCommitteeArchivedActivity.class).setup().get();
        ListView templateList = (ListView) templates.findViewById(R.id.lv_show);
        waitUntil("the templates", () -> templateList.getAdapter() != null && wrapped(templateList).getCount() == 2);
        // With no extras the template tree asks for parent_id "5".
        assertEquals("5", query(single("getDigTemplateLists")).getString("parent_id"));

        // a folder opens the next level of the tree
        templateList.performItemClick(null, 2, 0); // row 0 is the list's header
        // Position 2 past the header is template 13 of type 2, which opens the same screen with 13
        // as the int parent_id.
        Intent folder = shadowOf(templates).getNextStartedActivity();
        assertEquals(NewConstructionCommitteeArchivedActivity.class.getName(), folder.getComponent().getClassName());
        assertEquals(13, folder.getIntExtra("parent_id", 0));

        // a template without a project opens its records
        templateList.performItemClick(null, 1, 0);
        // Position 1 is template 12 of type 1 with project_must 0, which opens its records and
        // carries the tree's template_add_api.
        Intent recordsIntent = shadowOf(templates).getNextStartedActivity();
        assertEquals(ArchiveListActivity.class.getName(), recordsIntent.getComponent().getClassName());
        assertEquals(addPage, recordsIntent.getStringExtra("template_add_api"));
        ApiServer.put("getDigDataLists", "{\"errcode\":\"200\",\"msg\":{\"totalPage\":1,\"curPage\":1,\"totalRecorder\":2,"
                + "\"template_detail_api\":\"" + detailPage + "\",\"digDataLists\":["
                + "{\"bj_mime_id\":\"301\",\"bj_template_id\":\"12\",\"id_value\":\"YB-001\",\"mime_name\":\"隐蔽工程验收记录\",\"standard_id\":\"\","
                + "\"insert_user_name\":\"张工\",\"insert_time\":\"1718416800\",\"report_status\":0,\"special_modify_url\":\"\",\"special_detail_url\":\"\"},"
                + "{\"bj_mime_id\":\"302\",\"bj_template_id\":\"12\",\"id_value\":\"YB-002\",\"mime_name\":\"隐蔽工程验收记录\",\"standard_id\":\"\","
                + "\"insert_user_name\":\"刘工\",\"insert_time\":\"1718503200\",\"report_status\":1,\"special_modify_url\":\"\",\"special_detail_url\":\"\"}]}}");
        ArchiveListActivity records = Robolectric.buildActivity(ArchiveListActivity.class, recordsIntent).setup().get();
        ListView recordList = (ListView) records.findViewById(R.id.rep_xlv_list);
        waitUntil("the records", () -> recordList.getAdapter() != null && wrapped(recordList).getCount() == 2);
        assertEquals("隐蔽工程验收记录", records.baseLayout.tv_base_title.getText().toString());
        JSONObject recordsQuery = query(single("getDigDataLists"));
        assertEquals("12", recordsQuery.getString("bj_template_id"));
        // With no project chosen, project_id is sent as "-1"; pageIndex "1" is the first page.
        assertEquals("-1", recordsQuery.getString("project_id"));
        assertEquals("1", recordsQuery.getString("pageIndex"));
        // The row view is built straight from the adapter; report_status 0 shows "未归档" and 1 shows
        // "已归档", and the number is "编号" followed by id_value.
        View unarchived = wrapped(recordList).getView(0, null, recordList);
        assertEquals("未归档", text(unarchived, R.id.tv_archive_ok));
        assertEquals("编号YB-001", text(unarchived, R.id.tv_number));
        assertEquals("已归档", text(wrapped(recordList).getView(1, null, recordList), R.id.tv_archive_ok));

        // "添加" opens the template's add page
        records.baseLayout.tv_base_right1.performClick();
        // The right-hand title button starts the add page with the template id and isAdd true.
        Intent add = shadowOf(records).getNextStartedActivity();
        assertEquals(JianweiWebViewActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(addPage, add.getStringExtra("url"));
        assertEquals("12", add.getStringExtra("bj_template_id"));
        assertTrue(add.getBooleanExtra("isAdd", false));

        // an unarchived record opens for editing and signing
        unarchived.performClick();
        // Clicking the row view built above opens the unarchived record 301 on the detail page for
        // editing.
        Intent editIntent = shadowOf(records).getNextStartedActivity();
        assertEquals(JianweiWebViewActivity.class.getName(), editIntent.getComponent().getClassName());
        assertEquals("301", editIntent.getStringExtra("bj_mime_id"));
        assertEquals(detailPage, editIntent.getStringExtra("url"));
        // All signing answers are stored before the web screen is built, because it asks for the
        // signs and the time while loading.
        ApiServer.put("getBjMimeSigns", "{\"errcode\":\"200\",\"msg\":{\"head_data_signs\":["
                + "{\"bj_template_head_data_id\":\"81\",\"element_desc\":\"监理工程师\",\"sing_status\":0},"
                + "{\"bj_template_head_data_id\":\"82\",\"element_desc\":\"施工员\",\"sing_status\":1}]}}");
        ApiServer.put("getTime", "{\"errcode\":\"200\",\"msg\":{\"time\":1718416800}}");
        ApiServer.put("getUserSignature", "{\"errcode\":\"200\",\"msg\":{\"signature\":\"" + ApiServer.fileUrl("sign/1001.png") + "\"}}");
        // Eight bytes in all, which is the file size later asserted for the upload.
        ApiServer.putFile("sign/1001.png", new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4});
        ApiServer.put("bjMimeSign", "{\"errcode\":\"200\",\"msg\":\"ok\"}");
        JianweiWebViewActivity edit = Robolectric.buildActivity(JianweiWebViewActivity.class, editIntent).setup().get();
        WebView web = (WebView) edit.findViewById(R.id.wv_base_webview);
        waitUntil("the record page", () -> shadowOf(web).getLastLoadedUrl() != null);
        String page = shadowOf(web).getLastLoadedUrl();
        // The loaded URL is the detail page with the template id, the group id, the token as keyId
        // and ts taken from the getTime answer.
        assertTrue(page, page.startsWith(detailPage + "?bj_template_id=12&project_group_id=7&keyId=" + TOKEN + "&ts=1718416800"));
        assertTrue(page, page.contains("&bj_mime_id=301"));
        // The screen asks for the record's signature fields while loading.
        assertEquals("301", query(single("getBjMimeSigns")).getString("bj_mime_id"));

        // sign: only the unsigned field is offered; the stored signature is uploaded for it
        edit.findViewById(R.id.iv_sign).performClick();
        // Signing opens a dialog; the field list is found by searching its decor view for the
        // first ListView with an adapter.
        Dialog choose = ShadowDialog.getLatestDialog();
        ListView fieldsList = first(choose.getWindow().getDecorView(), ListView.class, list -> list.getAdapter() != null);
        assertNotNull(fieldsList);
        // Of the two fields only 81, whose sing_status is 0, is offered; field 82 with sing_status
        // 1 is left out.
        assertEquals(1, fieldsList.getAdapter().getCount());
        assertEquals("监理工程师", fieldsList.getAdapter().getItem(0));
        // Choosing the field fetches the stored signature file and uploads it; the test waits for
        // both the request and the "上传成功" toast.
        fieldsList.performItemClick(null, 0, 0);
        waitUntil("the signature upload", () -> ApiServer.requests("bjMimeSign").size() == 1
                && "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject upload = single("bjMimeSign");
        assertEquals("POST", upload.getString("method"));
        assertEquals(TOKEN, upload.getString("authorization"));
        // The form fields name the record 301 and the chosen field 81.
        assertEquals("301", fields(upload).getString("bj_mime_id"));
        assertEquals("81", fields(upload).getString("bj_template_head_data_id"));
        JSONArray files = upload.getJSONArray("files");
        assertEquals("sign", files.getJSONObject(0).getString("field"));
        // The uploaded file part is named "sign" and its size matches the eight bytes stored at
        // the signature URL.
        assertEquals("8", files.getJSONObject(0).getString("size"));
        // After the upload the page is told through a javascript: URL loaded into the same
        // WebView.
        waitUntil("the page told", () -> "javascript:submitaaa('1')".equals(shadowOf(web).getLastLoadedUrl()));

        // archive search by name
        SearchArchiveActivity search = Robolectric.buildActivity(SearchArchiveActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.et_name)).setText("隐蔽");
        // Starting the search passes the criteria to ShowArchiveActivity as a serializable
        // SearchBean.
        search.findViewById(R.id.bt_start).performClick();
        Intent results = shadowOf(search).getNextStartedActivity();
        assertEquals(ShowArchiveActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("1", results.getStringExtra("isForm"));
        SearchBean searchBean = (SearchBean) results.getSerializableExtra("searchBean");
        assertEquals("隐蔽", searchBean.getName());
        // Fields left unset go out as -1: the project id as the string "-1" and the start time as
        // the number -1.
        assertEquals("-1", searchBean.getProject_id());
        assertEquals(-1, searchBean.getInsert_start_time());
    }

    /** Party policy study: the home page's category tabs and the bottom menu pages. */
    @Test
    public void partyPolicy() throws Exception {
        // Two categories come back from partyInfoType.
        ApiServer.put("partyInfoType", "{\"errcode\":\"200\",\"msg\":{\"type\":["
                + "{\"party_info_type_id\":\"3\",\"name\":\"理论学习\"},{\"party_info_type_id\":\"4\",\"name\":\"廉政建设\"}]}}");
        Intent intent = new Intent(app, PartyPolicyMainActivity.class);
        // is_auth is passed on to the party page's arguments, checked at the end.
        intent.putExtra("is_auth", "1");
        PartyPolicyMainActivity party = Robolectric.buildActivity(PartyPolicyMainActivity.class, intent).setup().get();
        FisrtPageFragment home = fragment(party, FisrtPageFragment.class);
        assertNotNull(home);
        TabLayout tabs = (TabLayout) home.getView().findViewById(R.id.tl_first_page);
        // Three tabs: a fixed "新时代" first, then the two categories in answer order; the wait also
        // covers the custom view of the last tab being set.
        waitUntil("the category tabs", () -> tabs.getTabCount() == 3 && tabs.getTabAt(2).getCustomView() != null);
        assertEquals("新时代", text(tabs.getTabAt(0).getCustomView(), R.id.tv_tab_name));
        assertEquals("理论学习", text(tabs.getTabAt(1).getCustomView(), R.id.tv_tab_name));
        assertEquals("廉政建设", text(tabs.getTabAt(2).getCustomView(), R.id.tv_tab_name));
        // The home page title follows the first tab.
        assertEquals("新时代", text(home.getView(), R.id.tv_title));
        assertEquals(TOKEN, single("partyInfoType").getString("authorization"));
        assertTrue(party.findViewById(R.id.btn_first_page).isSelected());

        // the bottom menu: "通知" shows its page, "党建" is added on its first tap
        party.findViewById(R.id.btn_notice).performClick();
        // Lets the fragment transaction of the menu tap finish before visibility is read.
        idle();
        // Switching pages hides the home fragment rather than removing it.
        assertTrue(home.isHidden());
        assertFalse(fragment(party, NoticeFragment.class).isHidden());
        assertTrue(party.findViewById(R.id.btn_notice).isSelected());
        assertFalse(party.findViewById(R.id.btn_first_page).isSelected());
        party.findViewById(R.id.btn_party).performClick();
        idle();
        // The party page is created and added on its first tap, then shown while the notice page
        // is hidden.
        PartyFragemnt partyPage = fragment(party, PartyFragemnt.class);
        assertNotNull(partyPage);
        assertTrue(partyPage.isAdded());
        assertFalse(partyPage.isHidden());
        assertTrue(fragment(party, NoticeFragment.class).isHidden());
        assertEquals("党建", text(partyPage.getView(), R.id.proj_tv_plain_title));
        assertEquals("1", partyPage.getArguments().getString("is_auth"));
    }

    // ------------------------------------------------------------------------------------ helpers

    private SpUtils sp() {
        // The same SpUtils instance setUp filled, used to read or override session values.
        return SpUtils.getInstance(app);
    }

    /** The statistics page (StatisticsFragment) with this currentIndex, once the pager made it. */
    private static StatisticsFragment statisticsPage(FragmentActivity activity, String index) {
        // Pages are matched by their "currentIndex" argument; null is returned until the pager has
        // created that page, which is why callers poll with waitUntil.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof StatisticsFragment && index.equals(f.getArguments().getString("currentIndex"))) {
                return (StatisticsFragment) f;
            }
        }
        return null;
    }

    /** The list of the document tab whose template type is templateTypeId, or null. */
    private static ListView phoneDocumentList(FragmentActivity activity, String templateTypeId) {
        // Matches the tab by its "template_type_id" argument and also requires its view, so null
        // is returned until the tab's layout exists.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PhoneDocumentFragment && templateTypeId.equals(f.getArguments().getString("template_type_id"))
                    && f.getView() != null) {
                return (ListView) f.getView().findViewById(R.id.lv_base_listview);
            }
        }
        return null;
    }

    /** The page (a BaseLayout) shows neither "loading" nor an error: its answer has arrived. */
    private static boolean loaded(View page) {
        // Assumes the page's root view is a BaseLayout; both its loading view and its no-network
        // view must be hidden.
        BaseLayout layout = (BaseLayout) page;
        return layout.ll_load_start.getVisibility() != View.VISIBLE && layout.ll_load_nonet.getVisibility() != View.VISIBLE;
    }

    /** 历史数据 (工程互联, with a floor) opens the construction documents and the saved documents from the root of the project's tree. */
    @Test
    public void historyOpensTheDocumentRoots() throws Exception {
        // One folder document is enough for both the tree and the documents tab.
        ApiServer.put("getPhoneDocumentsV2", "{\"errcode\":\"200\",\"msg\":{\"documents\":["
                + "{\"is_root\":0,\"template_type_id\":\"20\",\"name\":\"质量资料\",\"originated\":\"1\",\"model\":\"\"}]}}");
        // projectId is the group id 7 and floorId the building 31, matching what the requests and
        // the folder intent carry below.
        Intent open = new Intent(app, HistoryMainActivity.class).putExtra("projectId", "7").putExtra("floorId", "31").putExtra("name", "1号楼");
        HistoryMainActivity history = Robolectric.buildActivity(HistoryMainActivity.class, open).setup().get();
        assertEquals("1号楼", text(history, R.id.hist_tv_name));

        // The saved entry opens the retained-document tree at its root.
        history.findViewById(R.id.hist_tv_saved).performClick();
        Intent treeIntent = shadowOf(history).getNextStartedActivity();
        assertEquals(DataHistoryContent.class.getName(), treeIntent.getComponent().getClassName());
        DataHistoryContent tree = Robolectric.buildActivity(DataHistoryContent.class, treeIntent).setup().get();
        ListView rows = (ListView) tree.findViewById(R.id.lv_data_content_history);
        waitUntil("the saved documents", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        assertEquals("已留存资料", text(tree, R.id.tv_title));
        JSONObject asked = single("getPhoneDocumentsV2");
        // Opened from here the tree asks for parent_type "0", the root, with projectId 7 as
        // project_group_id.
        assertEquals("0", query(asked).getString("parent_type"));
        assertEquals("7", query(asked).getString("project_group_id"));
        // The folder starts the next level for a result, with type "1" and the floor 31 as
        // project_id.
        rows.performItemClick(null, 0, 0);
        Intent folder = shadowOf(tree).getNextStartedActivityForResult().intent;
        assertEquals("1", folder.getStringExtra("type"));
        assertEquals("31", folder.getStringExtra("project_id"));

        history.findViewById(R.id.hist_tv_documents).performClick();
        Intent docsIntent = shadowOf(history).getNextStartedActivity();
        assertEquals(PhoneDocumentActivity.class.getName(), docsIntent.getComponent().getClassName());
        PhoneDocumentActivity docs = Robolectric.buildActivity(PhoneDocumentActivity.class, docsIntent).setup().get();
        // One document in the answer gives one tab.
        waitUntil("the document tab", () -> ((TabLayout) docs.findViewById(R.id.tl_titles)).getTabCount() == 1);
        // With one tab, the sole document's name is the title.
        assertEquals("质量资料", docs.baseLayout.tv_base_title.getText().toString());
        // get(1) is the documents screen's request; get(0) came from the tree opened above.
        JSONObject root = new JSONObject(ApiServer.requests("getPhoneDocumentsV2").get(1));
        assertEquals("0", query(root).getString("parent_type"));
        assertEquals("7", query(root).getString("project_group_id"));
    }

    /** 历史数据 (from 档案资料, no extras) opens the committee archive's template tree and the archive search. */
    @Test
    public void historyOpensTheCommitteeArchive() throws Exception {
        // An empty template_add_api is enough, since no records are opened here.
        ApiServer.put("getDigTemplateLists", "{\"errcode\":\"200\",\"msg\":{\"template_add_api\":\"\",\"templateLists\":["
                + "{\"bj_template_id\":12,\"name\":\"隐蔽工程验收记录\",\"type\":1,\"project_must\":0}]}}");
        // Built with a bare intent, so the screen has none of the project extras.
        HistoryMainActivity history = Robolectric.buildActivity(HistoryMainActivity.class, new Intent(app, HistoryMainActivity.class)).setup().get();

        history.findViewById(R.id.hist_tv_archive).performClick();
        Intent toTemplates = shadowOf(history).getNextStartedActivity();
        assertEquals(NewConstructionCommitteeArchivedActivity.class.getName(), toTemplates.getComponent().getClassName());
        NewConstructionCommitteeArchivedActivity templates = Robolectric.buildActivity(NewConstructionCommitteeArchivedActivity.class, toTemplates).setup().get();
        ListView templateList = (ListView) templates.findViewById(R.id.lv_show);
        waitUntil("the templates", () -> templateList.getAdapter() != null && wrapped(templateList).getCount() == 1);
        // The template tree asks for parent_id "5" as it does without extras.
        assertEquals("5", query(single("getDigTemplateLists")).getString("parent_id"));

        history.findViewById(R.id.hist_tv_search).performClick();
        Intent toSearch = shadowOf(history).getNextStartedActivity();
        assertEquals(SearchArchiveActivity.class.getName(), toSearch.getComponent().getClassName());
        SearchArchiveActivity search = Robolectric.buildActivity(SearchArchiveActivity.class, toSearch).setup().get();
        ((EditText) search.findViewById(R.id.et_name)).setText("隐蔽");
        search.findViewById(R.id.bt_start).performClick();
        Intent results = shadowOf(search).getNextStartedActivity();
        assertEquals(ShowArchiveActivity.class.getName(), results.getComponent().getClassName());
        // Only the entered name is checked; the other search fields keep their unset values.
        assertEquals("隐蔽", ((SearchBean) results.getSerializableExtra("searchBean")).getName());
    }

    /** 资料搜索: the entered 添加时间 end reaches searchDigDataLists as insert_end_time. */
    @Test
    public void archiveSearchSendsTheInsertEndTime() throws Exception {
        SearchArchiveActivity search = Robolectric.buildActivity(SearchArchiveActivity.class).setup().get();
        // Opens the picker for the end of the insert time; the submit control of the latest popup
        // is then pressed twice.
        search.findViewById(R.id.tv_add_time_end).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_submit).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_submit).performClick();
        search.findViewById(R.id.bt_start).performClick();
        // The results screen is built from the started intent, and it is this screen that sends
        // searchDigDataLists.
        Robolectric.buildActivity(ShowArchiveActivity.class, shadowOf(search).getNextStartedActivity()).setup();
        waitUntil("the search", () -> ApiServer.requests("searchDigDataLists").size() == 1);
        Calendar today = Calendar.getInstance();
        // Today's date at 07:00:00 local time; milliseconds left over from getInstance do not
        // matter, because dividing by 1000 drops them.
        today.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), 7, 0, 0);
        // The expected value is that moment in whole seconds, as a string.
        assertEquals(today.getTimeInMillis() / 1000 + "", query(single("searchDigDataLists")).getString("insert_end_time"));
    }

    /** 工程量完成率: a start date not before the end date is refused and not sent as start_time. */
    @Test
    public void aRefusedStartDateIsNotSent() throws Exception {
        ApiServer.put("getStPerOfProject", "{\"errcode\":\"200\",\"msg\":{\"percentageLists\":["
                + "{\"examine\":\"主体结构\",\"gross\":40,\"percentage\":75,\"result\":\"30\"}]}}");
        // Built directly with type 3, the same extra the statistics menu passes.
        StatisticsActivity stats = Robolectric.buildActivity(StatisticsActivity.class,
                new Intent(app, StatisticsActivity.class).putExtra("type", 3)).setup().get();
        waitUntil("the quantity page", () -> fragment(stats, GongchengliangwanchenglvFragment.class) != null
                && fragment(stats, GongchengliangwanchenglvFragment.class).getView() != null);
        View quantityPage = fragment(stats, GongchengliangwanchenglvFragment.class).getView();
        // The end date is set to today first, so the start date chosen next is not before it.
        quantityPage.findViewById(R.id.tv_end).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_submit).performClick(); // today
        quantityPage.findViewById(R.id.tv_start).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_submit).performClick(); // today too
        // Choosing today as the start is refused with this toast, and the start is not kept.
        assertEquals("开始时间必须小于结束时间", ShadowToast.getTextOfLatestToast());
        quantityPage.findViewById(R.id.btn_confirm).performClick();
        waitUntil("the query", () -> ApiServer.requests("getStPerOfProject").size() == 1);
        JSONObject asked = query(single("getStPerOfProject"));
        // The end date is sent while no start_time key appears at all.
        assertTrue(asked.has("end_time"));
        assertFalse(asked.has("start_time"));
    }

    /** 不合格项统计: a start date cleared in the picker is no longer sent as start_time. */
    @Test
    public void aClearedStartDateIsNotSent() throws Exception {
        // Page "1" sends getStDisOfProject on confirm.
        ApiServer.put("getStDisOfProject", "{\"errcode\":\"200\",\"msg\":{\"disqualifications\":["
                + "{\"alias\":\"钢筋绑扎\",\"count\":3,\"sequence\":\"A01\"}]}}");
        StatisticsActivity stats = Robolectric.buildActivity(StatisticsActivity.class,
                new Intent(app, StatisticsActivity.class).putExtra("type", 3)).setup().get();
        waitUntil("the unqualified page", () -> statisticsPage(stats, "1") != null && statisticsPage(stats, "1").getView() != null);
        View page = statisticsPage(stats, "1").getView();
        // The start date is first set to today and then cleared in the same picker.
        page.findViewById(R.id.tv_start).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_submit).performClick(); // today
        page.findViewById(R.id.tv_start).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_clear).performClick();
        // Clearing puts back the placeholder text, and the confirm below sends no start_time key.
        assertEquals("请选择时间", text(page, R.id.tv_start));
        page.findViewById(R.id.btn_confirm).performClick();
        waitUntil("the query", () -> ApiServer.requests("getStDisOfProject").size() == 1);
        assertFalse(query(single("getStDisOfProject")).has("start_time"));
    }
}
