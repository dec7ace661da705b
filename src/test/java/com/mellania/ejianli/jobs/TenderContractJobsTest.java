/*
 * Drives the tendering, price-inquiry, Q&A, account and contract screens under Robolectric against
 * the local ApiServer, which is started once for the class and cleared before each test. Each test
 * stores a signed-in user in SpUtils with signedIn, queues JSON answers per endpoint with
 * ApiServer.put, builds each screen from the Intent the previous screen started, and polls with
 * waitUntil until both the recorded requests and the views have caught up. Assertions then read
 * the recorded requests (their method, path, query, authorization and sent fields) as well as the
 * views and toasts. All times in the queued JSON are Unix seconds offset from now, so deadlines
 * land before or after the test's own clock.
 */
package com.mellania.ejianli.jobs;

import static com.mellania.ejianli.testsupport.Screens.boundRow;
import static com.mellania.ejianli.testsupport.Screens.dataItems;
import static com.mellania.ejianli.testsupport.Screens.fields;
import static com.mellania.ejianli.testsupport.Screens.idle;
import static com.mellania.ejianli.testsupport.Screens.ok;
import static com.mellania.ejianli.testsupport.Screens.recyclerRows;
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
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetInquiry;
import com.mellania.ejianli.bean.GetUsersOfUnit;
import com.mellania.ejianli.testsupport.ApiServer;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.contract.ContractsActivity;
import com.mellania.ejianli.ui.contract.ContractsDetailMainActivity;
import com.mellania.ejianli.ui.contract.activity.ShareConstractUnitActivity;
import com.mellania.ejianli.ui.contract.activity.SummarySheetActivity;
import com.mellania.ejianli.ui.contract.activity.childfragment.DetailChildFragmentFiveActivity;
import com.mellania.ejianli.ui.contract.activity.childfragment.DetailChildFragmentFourActivity;
import com.mellania.ejianli.ui.contract.fragment.DetailFiveFragment;
import com.mellania.ejianli.ui.contract.fragment.DetailFourFragment;
import com.mellania.ejianli.ui.contract.fragment.DetailOneFragment;
import com.mellania.ejianli.ui.engineeringrecruitment.AddAuthorizationPersonActivity;
import com.mellania.ejianli.ui.engineeringrecruitment.AuthorizationGroupActivity;
import com.mellania.ejianli.ui.engineeringrecruitment.EngineeringRecruitmentActivity;
import com.mellania.ejianli.ui.engineeringrecruitment.engineeringannounce.EngineeringAnnounceActivity;
import com.mellania.ejianli.ui.engineeringrecruitment.engineeringannounce.EngineeringAnnounceDetailActivity;
import com.mellania.ejianli.ui.engineeringrecruitment.engineeringannounce.EnrollCompanyActivity;
import com.mellania.ejianli.ui.engineeringrecruitment.recruitment.AddBiddingActivity;
import com.mellania.ejianli.ui.engineeringrecruitment.recruitment.AnnouncementBidActivity;
import com.mellania.ejianli.ui.engineeringrecruitment.recruitment.AnnouncementBidFragment;
import com.mellania.ejianli.ui.engineeringrecruitment.recruitment.AnsweringQuestionFragment;
import com.mellania.ejianli.ui.engineeringrecruitment.recruitment.AuditorActivity;
import com.mellania.ejianli.ui.engineeringrecruitment.recruitment.ExamineRecordActivity;
import com.mellania.ejianli.ui.engineeringrecruitment.recruitment.RecruitmentMainActivity;
import com.mellania.ejianli.ui.engineeringrecruitment.recruitment.RecruitmentMainFragment;
import com.mellania.ejianli.ui.engineeringrecruitment.recruitment.RejectRecordActivity;
import com.mellania.ejianli.ui.engineeringrecruitment.recruitment.RelationDetailActivity;
import com.mellania.ejianli.ui.engineeringrecruitment.recruitment.ReplyAnswerSearchActivity;
import com.mellania.ejianli.ui.engineeringrecruitment.recruitment.ReplyToAnswerActivity;
import com.mellania.ejianli.ui.engineeringrecruitment.recruitment.SearchBiddingActivity;
import com.mellania.ejianli.ui.engineeringrecruitment.recruitment.SubmissionActivity;
import com.mellania.ejianli.ui.engineeringrecruitment.recruitment.TenderingFragment;
import com.mellania.ejianli.ui.engineeringrecruitment.simplerecruitment.AliAuthorizationActivity;
import com.mellania.ejianli.ui.engineeringrecruitment.simplerecruitment.AuthorizationActivity;
import com.mellania.ejianli.ui.engineeringrecruitment.simplerecruitment.SimpleAddBiddingActivity;
import com.mellania.ejianli.ui.engineeringrecruitment.simplerecruitment.SimpleAnsweringQuestionFragment;
import com.mellania.ejianli.ui.engineeringrecruitment.simplerecruitment.SimpleBiddingFragment;
import com.mellania.ejianli.ui.engineeringrecruitment.simplerecruitment.SimpleEnrolmentFragment;
import com.mellania.ejianli.ui.engineeringrecruitment.simplerecruitment.SimpleRecruitmentMainActivity;
import com.mellania.ejianli.ui.engineeringrecruitment.simplerecruitment.SimpleRelationDetailActivity;
import com.mellania.ejianli.ui.engineeringrecruitment.simplerecruitment.SimpleReplyToAnswerActivity;
import com.mellania.ejianli.ui.engineeringrecruitment.simplerecruitment.SimpleTenderingFragment;
import com.mellania.ejianli.ui.mypager.AliAccountActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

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

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Tendering and procurement and contract management. Each test puts the
 * signed-in user into SpUtils the way Login stores it, starts the job's screen by the Intent its
 * caller sends, lets it talk to the API stand-in (with the test's own answers) and checks what the
 * screen shows and what the stand-in received.
 */
@RunWith(RobolectricTestRunner.class)
public class TenderContractJobsTest {

    /**
     * Saved under "token" by signedIn; many tests assert it comes back as the "authorization" of a
     * recorded request, so a screen that sent any other token would fail those checks.
     */
    private static final String TOKEN = "standin-token-1001";
    /**
     * Minimal success answer for endpoints whose reply the screens only need to accept; errcode is
     * the string "200", not a number.
     */
    private static final String OK = "{\"errcode\":\"200\",\"msg\":\"ok\"}";
    /**
     * Seconds in a day (24 * 3600 = 86400), not milliseconds, because now and every time field in
     * the JSON are Unix seconds; for example now - 2 * DAY is two days before the test's clock.
     */
    private static final long DAY = 24 * 3600;

    /**
     * Refreshed in setUp for each test; used as the Context for SpUtils and for the explicit
     * Intents the tests build themselves.
     */
    private Application app;
    /**
     * Taken once per test so every deadline a test builds is an offset of the same instant and the
     * relative order of its times cannot drift during the test.
     */
    private long now;

    /**
     * Runs once before any test, so the server keeps running across tests and only its per-test
     * state is cleared in setUp.
     */
    @BeforeClass
    public static void standIn() {
        ApiServer.start();
    }

    @Before
    public void setUp() {
        // Cleared before anything else, so answers and recorded requests from the previous test
        // cannot be matched by this test's waits and single() checks.
        resetStandIn();
        app = RuntimeEnvironment.getApplication();
        // Integer division drops the milliseconds, giving whole Unix seconds as used by the JSON
        // time fields.
        now = System.currentTimeMillis() / 1000;
    }

    /**
     * Runs after each test, failed ones included, so this test's pending answers are settled
     * before the next setUp resets the server.
     */
    @After
    public void settle() throws Exception {
        settleAnswers();
    }

    // ------------------------------------------------------------------------------------ jobs

    /** Tendering hub: receive setting, team right, announcements, the evaluation team. */
    @Test
    public void tenderingHub() throws Exception {
        // User 1001 of unit 501 with level "10"; the same level is stored under both userlevel and
        // level.
        signedIn("1001", "501", "10");
        // is_received "0" is the starting state, which the setting dialog shows as 不接收 below.
        ApiServer.put("getTenAnnReceivedUnit", ok("{\"is_received\":\"0\",\"user_id\":\"1001\"}"));
        // is_admin "1" marks the signed-in user as a team admin; after this loads, the hub shows
        // iv_announce_set as visible.
        ApiServer.put("getTenderTeamUser", ok("{\"tender_team_id\":\"5\",\"is_admin\":\"1\",\"unit_id\":\"501\",\"user_id\":\"1001\"}"));
        ApiServer.put("setTenAnnReceivedUnit", OK);
        // setup() runs create, start and resume, so the hub sends its first requests immediately
        // and the answers queued above must already be in place.
        EngineeringRecruitmentActivity hub = Robolectric.buildActivity(EngineeringRecruitmentActivity.class).setup().get();
        // Waits for both the recorded request and the hidden loading view; checking only the
        // request count could pass before the answer has reached the views.
        waitUntil("the receive state and the team right",
                () -> ApiServer.requests("getTenderTeamUser").size() == 1 && loaded(hub));
        // Both startup requests carry the token that signedIn stored.
        assertEquals(TOKEN, single("getTenAnnReceivedUnit").getString("authorization"));
        assertEquals(TOKEN, single("getTenderTeamUser").getString("authorization"));
        assertEquals(View.VISIBLE, hub.findViewById(R.id.iv_announce_set).getVisibility());

        // receive the tender announcements: switch on, submit
        hub.findViewById(R.id.iv_announce_set).performClick();
        // Flushes the main looper so the dialog opened by the click exists before getLatestDialog
        // reads it.
        idle();
        Dialog setting = ShadowDialog.getLatestDialog();
        // textOrEmpty yields "" instead of throwing when the id finds no TextView, so a missing
        // label fails as a plain mismatch.
        assertEquals("不接收", textOrEmpty(setting.findViewById(R.id.tv_receive)));
        // Flipping rl_switch changes the label to 接收, which is the state sent as is_received "1"
        // on submit.
        setting.findViewById(R.id.rl_switch).performClick();
        assertEquals("接收", textOrEmpty(setting.findViewById(R.id.tv_receive)));
        setting.findViewById(R.id.tv_submit).performClick();
        // The save is asynchronous, so the test waits for the success toast before reading the
        // recorded request.
        waitUntil("the setting saved", () -> ShadowToast.showedToast("设置成功！"));
        JSONObject set = single("setTenAnnReceivedUnit");
        assertEquals("POST", set.getString("method"));
        // fields() gives the sent form fields of a recorded request; the switched state arrives as
        // the string "1".
        assertEquals("1", fields(set).getString("is_received"));
        // The dialog closes itself after a successful save.
        assertFalse(setting.isShowing());

        // the announcements, opened with the team right
        ApiServer.put("getTenAnns", ok("{\"curPage\":1,\"totalPage\":1,\"announcements\":["
                + "{\"tender_announcement_id\":\"71\",\"title\":\"A楼桩基工程招标公告\",\"type\":\"2\",\"status\":\"2\",\"insert_time\":\"" + (now - DAY) + "\",\"insert_unit_name\":\"甲建设公司\"},"
                + "{\"tender_announcement_id\":\"72\",\"title\":\"B楼幕墙资格预审公告\",\"type\":\"1\",\"status\":\"2\",\"insert_time\":\"" + (now - 2 * DAY) + "\",\"insert_unit_name\":\"甲建设公司\"}]}"));
        // The announcements answer is queued before the click so the list screen built from the
        // captured Intent can read it on startup.
        hub.findViewById(R.id.iv_engineering_announce).performClick();
        Intent toAnnounces = shadowOf(hub).getNextStartedActivity();
        assertEquals(EngineeringAnnounceActivity.class.getName(), toAnnounces.getComponent().getClassName());
        // The hub passes add=true; the detail screen opened from the list receives the same flag
        // below.
        assertTrue(toAnnounces.getBooleanExtra("add", false));
        // Built from the captured Intent so its extras reach the screen exactly as the hub sent
        // them.
        EngineeringAnnounceActivity announces = Robolectric.buildActivity(EngineeringAnnounceActivity.class, toAnnounces).setup().get();
        ListView list = (ListView) announces.findViewById(R.id.tender_lv);
        waitUntil("the announcements", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("A楼桩基工程招标公告", "B楼幕墙资格预审公告"), dataItems(list));
        // The second row has type "1"; it shows the label 资审公告 joined to the publishing unit's
        // name with " | ".
        assertTrue(texts(list.getAdapter().getView(1, null, list)).contains("资审公告 | 甲建设公司"));
        // The first page is requested with pageIndex "1", sent in the query string.
        assertEquals("1", single("getTenAnns").getJSONObject("query").getString("pageIndex"));
        // performItemClick with position 1 and id 1 selects the row for announcement 72.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent toDetail = shadowOf(announces).getNextStartedActivity();
        assertEquals(EngineeringAnnounceDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        // The clicked row's id travels as a string extra, and add=true is passed on from the list
        // screen.
        assertEquals("72", toDetail.getStringExtra("tender_announcement_id"));
        assertTrue(toDetail.getBooleanExtra("add", false));

        // the evaluation team: the admin stays, another member is removed
        ApiServer.put("getTenderTeamUsers", ok("{\"users\":["
                + "{\"user_id\":\"1001\",\"user_name\":\"张工\",\"user_type_name\":\"总工\",\"unit_name\":\"甲建设公司\",\"is_admin\":\"1\",\"user_pic\":\"\"},"
                + "{\"user_id\":\"1003\",\"user_name\":\"李工\",\"user_type_name\":\"造价员\",\"unit_name\":\"甲建设公司\",\"is_admin\":\"0\",\"user_pic\":\"\"}]}"));
        // Queued before the group screen opens, because the removal below triggers a reload of
        // getTenderTeamUsers.
        ApiServer.put("tenderTeamUserDel", OK);
        hub.findViewById(R.id.iv_authorization_group).performClick();
        Intent toGroup = shadowOf(hub).getNextStartedActivity();
        assertEquals(AuthorizationGroupActivity.class.getName(), toGroup.getComponent().getClassName());
        AuthorizationGroupActivity group = Robolectric.buildActivity(AuthorizationGroupActivity.class, toGroup).setup().get();
        ListView members = (ListView) group.findViewById(R.id.swipe_list_view);
        waitUntil("the team", () -> members.getAdapter() != null && members.getAdapter().getCount() == 2);
        // The admin row (is_admin "1") hides its delete control, so the admin cannot be removed
        // from the list.
        assertEquals(View.GONE, members.getAdapter().getView(0, null, members).findViewById(R.id.ll_delete).getVisibility());
        View second = members.getAdapter().getView(1, null, members);
        assertTrue(texts(second).contains("李工"));
        second.findViewById(R.id.ll_delete).performClick();
        // Two getTenderTeamUsers requests means the list was reloaded once after the removal
        // succeeded.
        waitUntil("the removal", () -> ShadowToast.showedToast("移除成功！") && ApiServer.requests("getTenderTeamUsers").size() == 2);
        JSONObject del = single("tenderTeamUserDel");
        // Removal uses DELETE and sends the member id in the query string, not in the form fields.
        assertEquals("DELETE", del.getString("method"));
        assertEquals("1003", del.getJSONObject("query").getString("user_id"));

        // add a member: nothing picked is refused, then one is picked and added
        ApiServer.put("getNotTenderTeamUsers", ok("{\"totalRecorder\":2,\"curPage\":1,\"totalPage\":1,\"users\":["
                + "{\"user_id\":\"1004\",\"user_name\":\"王工\",\"user_type_name\":\"造价员\",\"level\":\"3\",\"user_pic\":\"\"},"
                + "{\"user_id\":\"1005\",\"user_name\":\"赵工\",\"user_type_name\":\"材料员\",\"level\":\"4\",\"user_pic\":\"\"}]}"));
        ApiServer.put("tenderTeamUserAdd", OK);
        group.findViewById(R.id.iv_add).performClick();
        // Started for a result, so the add screen can report RESULT_OK back to the group screen.
        ShadowActivity.IntentForResult toAdd = shadowOf(group).getNextStartedActivityForResult();
        assertEquals(AddAuthorizationPersonActivity.class.getName(), toAdd.intent.getComponent().getClassName());
        AddAuthorizationPersonActivity add = Robolectric.buildActivity(AddAuthorizationPersonActivity.class, toAdd.intent).setup().get();
        // SuperRecyclerView wraps a RecyclerView; the inner list's adapter is the one holding the
        // candidate rows.
        RecyclerView candidates = ((SuperRecyclerView) add.findViewById(R.id.super_recycler_view)).getRecyclerView();
        waitUntil("the candidates", () -> candidates.getAdapter() != null && candidates.getAdapter().getItemCount() == 2);
        // The candidate list also starts at pageIndex "1".
        assertEquals("1", single("getNotTenderTeamUsers").getJSONObject("query").getString("pageIndex"));
        add.findViewById(R.id.tv_add).performClick();
        // With no candidate picked, tv_add only shows this toast; tenderTeamUserAdd is not yet
        // called.
        assertEquals("请选择人员！", ShadowToast.getTextOfLatestToast());
        // Selects candidate 1004 through real touch events; see tap.
        tap(candidates, 0);
        add.findViewById(R.id.tv_add).performClick();
        waitUntil("the addition", add::isFinishing);
        // The picked ids are sent as a single string shaped like a JSON array, here "[1004]" for
        // the one pick.
        assertEquals("[1004]", fields(single("tenderTeamUserAdd")).getString("user_ids"));
        // The add screen finishes with RESULT_OK and then shows 添加成功.
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
    }

    /** Formal tender: the lists, a new draft, the publicity, opening the bid, enrolling and the entry fee. */
    @Test
    public void formalTender() throws Exception {
        signedIn("1001", "501", "10");
        // The same answer serves every status list, so each of the main screen's lists receives
        // these two rows; both tenders have status "3" and deadlines in the future.
        ApiServer.put("getTenderings", ok("{\"curPage\":1,\"totalPage\":1,\"tenderings\":["
                + "{\"tendering_id\":\"31\",\"title\":\"1#楼桩基工程\",\"type\":\"2\",\"status\":\"3\",\"zgtj_time\":\"" + (now + 10 * DAY) + "\"},"
                + "{\"tendering_id\":\"32\",\"title\":\"2#楼土方工程\",\"type\":\"1\",\"status\":\"3\",\"zgtj_time\":\"" + (now + 12 * DAY) + "\"}]}"));
        ApiServer.put("tenderingAdd", OK);
        // add=true is what makes ll_add visible on the main screen.
        Intent open = new Intent(app, RecruitmentMainActivity.class).putExtra("add", true);
        RecruitmentMainActivity main = Robolectric.buildActivity(RecruitmentMainActivity.class, open).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_add).getVisibility());

        // tendering page: drafts, published ... ; bidding page: invitations, published ...
        waitUntil("every status list", () -> statuses("getTenderings").containsAll(Arrays.asList("1", "2", "3", "4", "5", "6", "7")));
        // tenderTab(main, 1, 3) is the status-3 list on the tendering page; rows() is -1 until
        // that list exists.
        waitUntil("the published tenders", () -> rows(tenderTab(main, 1, 3)) == 2);
        RecyclerView published = recycler(tenderTab(main, 1, 3), R.id.srv_tendering);
        View first = boundRow(published, 0);
        assertEquals("1#楼桩基工程", textOrEmpty(first.findViewById(R.id.tv_bidding_name)));
        // The second tender has type "1", and its row shows tv_bidding_type.
        assertEquals(View.VISIBLE, boundRow(published, 1).findViewById(R.id.tv_bidding_type).getVisibility());
        // Only the first recorded request is checked for the token.
        assertEquals(TOKEN, new JSONObject(ApiServer.requests("getTenderings").get(0)).getString("authorization"));
        // The bidding page (type 2) has a status-2 list but no status-1 list, so tenderTab returns
        // null for status 1.
        assertNotNull(tenderTab(main, 2, 2));
        assertNull(tenderTab(main, 2, 1));
        waitUntil("the drafts", () -> rows(tenderTab(main, 1, 1)) == 2);
        // The draft list received the same two rows, so its first row is tender 31.
        tap(recycler(tenderTab(main, 1, 1), R.id.srv_tendering), 0);
        Intent toDetail = shadowOf(main).getNextStartedActivity();
        assertEquals(RelationDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        // Its id travels as the string extra tendering_id; the detail built from this Intent later
        // gets the getTendering answer queued further down.
        assertEquals("31", toDetail.getStringExtra("tendering_id"));

        // search, and a new tender saved as a draft
        main.findViewById(R.id.ll_search).performClick();
        assertEquals(SearchBiddingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.ll_add).performClick();
        ShadowActivity.IntentForResult toAdd = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AddBiddingActivity.class.getName(), toAdd.intent.getComponent().getClassName());
        // The main screen starts the add screen with request code 1.
        assertEquals(1, toAdd.requestCode);
        AddBiddingActivity draft = Robolectric.buildActivity(AddBiddingActivity.class, toAdd.intent).setup().get();
        draft.findViewById(R.id.tender_tv_save).performClick();
        // Saving with an empty title is refused with this toast before any request is sent.
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        // Choosing the pretrial type makes the draft send type "1".
        draft.findViewById(R.id.tender_tv_type_pretrial).performClick();
        type(draft, R.id.tender_et_title, "3#楼主体工程资格预审");
        type(draft, R.id.tender_et_content, "预审施工总承包单位");
        draft.findViewById(R.id.tender_tv_submit).performClick();
        // Publishing needs the deadlines, which were never set, so submit is refused and
        // tenderingAdd stays unrecorded.
        assertEquals("答疑提交截止时间不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(ApiServer.requests("tenderingAdd").isEmpty());
        // Saving as a draft does not need the deadlines; it is sent with status "1".
        draft.findViewById(R.id.tender_tv_save).performClick();
        waitUntil("the draft saved", draft::isFinishing);
        JSONObject saved = fields(single("tenderingAdd"));
        assertEquals("1", saved.getString("status"));
        assertEquals("1", saved.getString("type"));
        assertEquals("3#楼主体工程资格预审", saved.getString("title"));
        assertEquals("预审施工总承包单位", saved.getString("content"));
        // situation is sent as "[]" when no rows were added to it.
        assertEquals("[]", saved.getString("situation"));
        assertEquals(TOKEN, single("tenderingAdd").getString("authorization"));
        assertEquals(Activity.RESULT_OK, shadowOf(draft).getResultCode());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        // the winning-bid publicity, current and past
        ApiServer.put("getTenderingPublicitys", ok("{\"totalRecorder\":2,\"curPage\":1,\"totalPage\":1,\"publicitys\":["
                + "{\"tendering_publicity_id\":\"9\",\"title\":\"1#楼桩基工程中标公示\",\"name\":\"甲建设公司\",\"start_time\":\"" + (now - DAY) + "\",\"mime\":\"" + ApiServer.fileUrl("pub/9.pdf") + "\"},"
                + "{\"tendering_publicity_id\":\"8\",\"title\":\"门卫室工程中标公示\",\"name\":\"甲建设公司\",\"start_time\":\"" + (now - 3 * DAY) + "\",\"mime\":\"" + ApiServer.fileUrl("pub/8.pdf") + "\"}]}"));
        // Built without an Intent; the screen asks for the publicity lists by itself on startup.
        AnnouncementBidActivity publicity = Robolectric.buildActivity(AnnouncementBidActivity.class).setup().get();
        // Two lists are requested, with status "1" and status "2", both answered by the same
        // queued JSON.
        waitUntil("both publicity lists", () -> statuses("getTenderingPublicitys").containsAll(Arrays.asList("1", "2")));
        // The first AnnouncementBidFragment in FragmentManager order, parents before their
        // children.
        AnnouncementBidFragment current = (AnnouncementBidFragment) fragments(publicity, AnnouncementBidFragment.class).get(0);
        waitUntil("the publicity", () -> recyclerRows(current, R.id.super_recycler_view) == 2);
        View notice = boundRow(recycler(current, R.id.super_recycler_view), 0);
        assertEquals("1#楼桩基工程中标公示", textOrEmpty(notice.findViewById(R.id.tv_title)));
        // The unit name (the "name" field) is shown with the 招标单位： prefix.
        assertEquals("招标单位：甲建设公司", textOrEmpty(notice.findViewById(R.id.tv_unit_name)));

        // the publisher opens the bid once the submission deadline has passed
        ApiServer.put("getTendering", ok(tendering("3", "1001", now - 5 * DAY, now - 4 * DAY, now - DAY)));
        ApiServer.put("openTheBid", OK);
        // Reuses the Intent captured from the draft row, so tendering_id is "31".
        RelationDetailActivity detail = Robolectric.buildActivity(RelationDetailActivity.class, toDetail).setup().get();
        // shown waits for exactly one getTendering request and the loading view to be hidden.
        waitUntil("the tender", () -> shown(detail, "getTendering", 1));
        // For this publisher, status "3" and a passed deadline, tv_open_bid is visible.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_open_bid).getVisibility());
        // The tender id is sent in the path, not in the query.
        assertEquals("/app/api/getTendering/31", single("getTendering").getString("path"));
        assertEquals("1#楼桩基工程", ((EditText) detail.findViewById(R.id.et_title)).getText().toString());
        // tv_notice_name shows tender_announcement_name from the answer.
        assertEquals("A楼桩基工程招标公告", text(detail, R.id.tv_notice_name));
        detail.findViewById(R.id.tv_open_bid).performClick();
        // The detail screen finishes itself once the open-bid request succeeds.
        waitUntil("the bid opened", detail::isFinishing);
        JSONObject opened = single("openTheBid");
        // Opening the bid is a PUT with tendering_id among the sent fields.
        assertEquals("PUT", opened.getString("method"));
        assertEquals("31", fields(opened).getString("tendering_id"));
        assertEquals("成功", ShadowToast.getTextOfLatestToast());

        // another unit enrols on the announcement; the entry fee order is made but stays unpaid
        signedIn("1002", "502", "3");
        // is_regist "0" with no units means unit 502 is not enrolled, so tv_send reads 报名.
        ApiServer.put("getTenAnnDetails", ok(announcement("0", "[]")));
        // Enrolling returns an orderString; in this test the payment that follows does not
        // complete, and the toast 支付失败！ is shown afterwards.
        ApiServer.put("addTenAnnUnit", ok("{\"result\":\"1\",\"orderString\":\"order-71-502\"}"));
        ApiServer.put("createTenderEntryFeeOrder", ok("{\"result\":\"1\",\"orderString\":\"order-88\"}"));
        Intent toAnnouncement = new Intent(app, EngineeringAnnounceDetailActivity.class)
                .putExtra("tender_announcement_id", "71").putExtra("add", true);
        EngineeringAnnounceDetailActivity announcement = Robolectric.buildActivity(EngineeringAnnounceDetailActivity.class, toAnnouncement).setup().get();
        waitUntil("the announcement", () -> shown(announcement, "getTenAnnDetails", 1));
        // For a unit other than the publisher, tv_send is visible.
        assertEquals(View.VISIBLE, announcement.findViewById(R.id.tv_send).getVisibility());
        // The announcement id is sent as a query value.
        assertEquals("71", single("getTenAnnDetails").getJSONObject("query").getString("tender_announcement_id"));
        assertEquals("报名", text(announcement, R.id.tv_send));
        // The fee shown is file_cost (200) from the announcement builder.
        assertEquals("招标/资审文件购买费：200元", text(announcement, R.id.tv_file_money));
        announcement.findViewById(R.id.tv_send).performClick();
        // Lets the enrolment dialog show before getLatestDialog reads it.
        idle();
        Dialog enrol = ShadowDialog.getLatestDialog();
        assertEquals("提交并支付", textOrEmpty(enrol.findViewById(R.id.tv_submit)));
        enrol.findViewById(R.id.tv_submit).performClick();
        // Submitting with no contact is refused with this toast.
        assertEquals("请输入联系人！", ShadowToast.getTextOfLatestToast());
        ((EditText) enrol.findViewById(R.id.edit_person_name)).setText("赵经理");
        ((EditText) enrol.findViewById(R.id.edit_person_phone)).setText("13800000002");
        // Queued before submit so the reload after enrolment sees is_regist "1" and a unit row (id
        // 88) with send_pay_status "0".
        ApiServer.put("getTenAnnDetails", ok(announcement("1", "[{\"tender_announcement_unit_id\":\"88\",\"unit_id\":\"502\",\"unit_name\":\"乙建筑公司\","
                + "\"contacts\":\"赵经理\",\"phone\":\"13800000002\",\"send_pay_status\":\"0\",\"entry_fee\":\"700\"}]")));
        enrol.findViewById(R.id.tv_submit).performClick();
        // The second details request and the label 待支付 together show the reload after enrolment
        // has been displayed.
        waitUntil("the unpaid enrolment", () -> ApiServer.requests("getTenAnnDetails").size() == 2
                && "待支付".equals(text(announcement, R.id.tv_send)));
        assertTrue(ShadowToast.showedToast("支付失败！"));
        // The dialog is closed after the enrolment request, even though the payment did not
        // complete.
        assertFalse(enrol.isShowing());
        JSONObject enrolled = fields(single("addTenAnnUnit"));
        assertEquals("71", enrolled.getString("tender_announcement_id"));
        assertEquals("赵经理", enrolled.getString("contacts"));
        assertEquals("13800000002", enrolled.getString("phone"));
        // paying again makes an order for the enrolment; the payment is not made, it stays unpaid
        announcement.findViewById(R.id.tv_send).performClick();
        waitUntil("the second payment result", () -> ApiServer.requests("getTenAnnDetails").size() == 3 && loaded(announcement));
        JSONObject order = single("createTenderEntryFeeOrder");
        // The order request is a GET carrying tender_announcement_unit_id 88 from the unit row in
        // its query.
        assertEquals("GET", order.getString("method"));
        assertEquals("88", order.getJSONObject("query").getString("tender_announcement_unit_id"));
        // The details answer still has send_pay_status "0", so the label stays 待支付.
        assertEquals("待支付", text(announcement, R.id.tv_send));
    }

    /** Price inquiry: my inquiries, my bids and my enrolments; enrolling; opening an inquiry; a new draft. */
    @Test
    public void priceInquiry() throws Exception {
        signedIn("1001", "501", "10");
        // My inquiries: two status-3 rows, neither flagged is_release_1688.
        ApiServer.put("getInquirys", ok("{\"curPage\":1,\"totalPage\":1,\"inquirys\":["
                + "{\"tendering_inquiry_id\":\"61\",\"title\":\"钢筋询价\",\"status\":\"3\",\"type\":\"2\",\"is_release_1688\":\"0\",\"zgtj_time\":\"" + (now + 5 * DAY) + "\"},"
                + "{\"tendering_inquiry_id\":\"62\",\"title\":\"水泥询价\",\"status\":\"3\",\"type\":\"2\",\"is_release_1688\":\"0\",\"zgtj_time\":\"" + (now + 6 * DAY) + "\"}]}"));
        // My bids: the first row has is_release_1688 "1", which shows as a type tag below.
        ApiServer.put("getInquiryBids", ok("{\"curPage\":1,\"totalPage\":1,\"inquirys\":["
                + "{\"tendering_inquiry_id\":\"63\",\"title\":\"电缆询价\",\"status\":\"3\",\"is_release_1688\":\"1\",\"zgtj_time\":\"" + (now + 5 * DAY) + "\"},"
                + "{\"tendering_inquiry_id\":\"64\",\"title\":\"灯具询价\",\"status\":\"3\",\"is_release_1688\":\"0\",\"zgtj_time\":\"" + (now + 7 * DAY) + "\"}]}"));
        // My enrolments: its first row (65) is the one opened further down.
        ApiServer.put("getInquirySignUps", ok("{\"totalRecorder\":2,\"curPage\":1,\"totalPage\":1,\"inquirys\":["
                + "{\"tendering_inquiry_id\":\"65\",\"title\":\"防水材料询价\",\"status\":\"3\",\"is_release_1688\":\"0\",\"zgtj_time\":\"" + (now + 5 * DAY) + "\"},"
                + "{\"tendering_inquiry_id\":\"66\",\"title\":\"涂料询价\",\"status\":\"3\",\"is_release_1688\":\"0\",\"zgtj_time\":\"" + (now + 8 * DAY) + "\"}]}"));
        Intent open = new Intent(app, SimpleRecruitmentMainActivity.class).putExtra("add", true);
        SimpleRecruitmentMainActivity main = Robolectric.buildActivity(SimpleRecruitmentMainActivity.class, open).setup().get();
        // The main screen asks getInquirys for statuses 1 and 3 to 7 and getInquiryBids for 3 to
        // 7; both sets are checked as subsets of what was recorded.
        waitUntil("my inquiries and my bids", () -> statuses("getInquirys").containsAll(Arrays.asList("1", "3", "4", "5", "6", "7"))
                && statuses("getInquiryBids").containsAll(Arrays.asList("3", "4", "5", "6", "7")));
        // tab() picks the SimpleBiddingFragment whose "status" argument is 3.
        Fragment myBids = tab(main, SimpleBiddingFragment.class, 3);
        waitUntil("my bids", () -> recyclerRows(myBids, R.id.srv_tendering) == 2);
        View bid = boundRow(recycler(myBids, R.id.srv_tendering), 0);
        assertEquals("电缆询价", textOrEmpty(bid.findViewById(R.id.tv_bidding_name)));
        // A row with is_release_1688 "1" shows the text 1688 in tv_bidding_type.
        assertEquals("1688", textOrEmpty(bid.findViewById(R.id.tv_bidding_type)));
        assertEquals(TOKEN, new JSONObject(ApiServer.requests("getInquiryBids").get(0)).getString("authorization"));
        waitUntil("my inquiries", () -> recyclerRows(tab(main, SimpleTenderingFragment.class, 3), R.id.srv_tendering) == 2);

        // the enrolment page: open an inquiry of another unit and enrol
        main.findViewById(R.id.tv_enrolment).performClick();
        waitUntil("my enrolments", () -> !fragments(main, SimpleEnrolmentFragment.class).isEmpty()
                && recyclerRows(fragments(main, SimpleEnrolmentFragment.class).get(0), R.id.srv_tendering) == 2);
        // Taps the first enrolment row, inquiry 65.
        tap(recycler(fragments(main, SimpleEnrolmentFragment.class).get(0), R.id.srv_tendering), 0);
        Intent toInquiry = shadowOf(main).getNextStartedActivity();
        assertEquals(SimpleRelationDetailActivity.class.getName(), toInquiry.getComponent().getClassName());
        assertEquals("65", toInquiry.getStringExtra("tendering_inquiry_id"));
        // The detail is opened with pagefrom 1 when started from the enrolment list.
        assertEquals(1, toInquiry.getIntExtra("pagefrom", 0));
        // Inquiry 65 belongs to user 1009 of unit 509 and closes in five days; as another unit's
        // inquiry, it offers tv_enrolment to the signed-in user.
        ApiServer.put("getInquiry", ok(inquiry("65", "防水材料询价", "1009", "509", now + 5 * DAY)));
        ApiServer.put("inquirySignUp", OK);
        SimpleRelationDetailActivity other = Robolectric.buildActivity(SimpleRelationDetailActivity.class, toInquiry).setup().get();
        waitUntil("the inquiry", () -> shown(other, "getInquiry", 1));
        assertEquals(View.VISIBLE, other.findViewById(R.id.tv_enrolment).getVisibility());
        assertEquals("/app/api/getInquiry/65", single("getInquiry").getString("path"));
        other.findViewById(R.id.tv_enrolment).performClick();
        // The enrolment form is a PopupWindow, not a Dialog, so it is read through popup().
        View form = popup().getContentView();
        form.findViewById(R.id.tv_submit).performClick();
        // Both the contact and the phone are required; an empty form is refused with this toast.
        assertEquals("必须输入联系人和联系电话", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_user_name)).setText("钱经理");
        ((EditText) form.findViewById(R.id.et_phone)).setText("13800000003");
        form.findViewById(R.id.tv_submit).performClick();
        waitUntil("the enrolment", () -> ShadowToast.showedToast("成功"));
        JSONObject signUp = fields(single("inquirySignUp"));
        assertEquals("65", signUp.getString("tendering_inquiry_id"));
        assertEquals("钱经理", signUp.getString("responsible_person"));
        // The contact is sent as responsible_person and the phone as unit_telphone.
        assertEquals("13800000003", signUp.getString("unit_telphone"));

        // my own inquiry, past its deadline: open it
        ApiServer.reset();
        // Inquiry 61 belongs to the signed-in user and its deadline passed a day ago, so the
        // screen offers opening and hides enrolment.
        ApiServer.put("getInquiry", ok(inquiry("61", "钢筋询价", "1001", "501", now - DAY)));
        ApiServer.put("OpenTheInquiryBid", OK);
        Intent toMine = new Intent(app, SimpleRelationDetailActivity.class).putExtra("tendering_inquiry_id", "61").putExtra("add", true);
        SimpleRelationDetailActivity mine = Robolectric.buildActivity(SimpleRelationDetailActivity.class, toMine).setup().get();
        waitUntil("my inquiry", () -> shown(mine, "getInquiry", 1));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_open_bid).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.tv_enrolment).getVisibility());
        mine.findViewById(R.id.tv_open_bid).performClick();
        // The screen finishes after the open request succeeds.
        waitUntil("the inquiry opened", mine::isFinishing);
        JSONObject opened = single("OpenTheInquiryBid");
        // Opening an inquiry is a PUT with tendering_inquiry_id among the sent fields.
        assertEquals("PUT", opened.getString("method"));
        assertEquals("61", fields(opened).getString("tendering_inquiry_id"));

        // a new inquiry saved as a draft
        ApiServer.put("inquiryAdd", OK);
        // main is the screen built at the start of this test; its add button starts the
        // new-inquiry screen for a result.
        main.findViewById(R.id.ll_add).performClick();
        ShadowActivity.IntentForResult toAdd = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SimpleAddBiddingActivity.class.getName(), toAdd.intent.getComponent().getClassName());
        SimpleAddBiddingActivity draft = Robolectric.buildActivity(SimpleAddBiddingActivity.class, toAdd.intent).setup().get();
        type(draft, R.id.et_title, "砂石询价");
        draft.findViewById(R.id.tv_save).performClick();
        // A title alone is not enough; saving without a number is refused with this toast.
        assertEquals("编号不能为空", ShadowToast.getTextOfLatestToast());
        type(draft, R.id.et_number, "XJ-2024-007");
        type(draft, R.id.et_content, "中砂 300 方");
        draft.findViewById(R.id.tv_save).performClick();
        waitUntil("the draft saved", draft::isFinishing);
        JSONObject added = single("inquiryAdd");
        assertEquals("POST", added.getString("method"));
        assertEquals(TOKEN, added.getString("authorization"));
        assertEquals("砂石询价", fields(added).getString("title"));
        assertEquals("XJ-2024-007", fields(added).getString("number"));
        // A saved draft has status "1".
        assertEquals("1", fields(added).getString("status"));
        // Without tv_public_1688 being used, is_release_1688 is sent as "0"; compare
        // anInquiryFor1688SendsItsTradeChoices.
        assertEquals("0", fields(added).getString("is_release_1688"));
    }

    /** Q&A: the questions of a tender, sending questions for audit, searching, auditing one, a bidder's question. */
    @Test
    public void questionsAndAnswers() throws Exception {
        // Level "3"; the same user is given as insert_user below.
        signedIn("1001", "501", "3");
        ApiServer.put("getQuestions", ok("{\"curPage\":1,\"totalPage\":1,\"questions\":["
                + "{\"tendering_question_id\":\"201\",\"title\":\"桩长是否可调整\",\"content\":\"地勘与图纸不符\",\"auditor_user\":\"\"},"
                + "{\"tendering_question_id\":\"202\",\"title\":\"工期能否顺延\",\"content\":\"雨季施工\",\"auditor_user\":\"\"}]}"));
        // Three users of unit 501; the second, 1006, is picked as auditor below.
        ApiServer.put("getUsersOfUnit", ok("{\"users\":[{\"user_id\":\"1001\",\"name\":\"张工\"},{\"user_id\":\"1006\",\"name\":\"孙总\"},{\"user_id\":\"1007\",\"name\":\"周经理\"}]}"));
        ApiServer.put("questionBatchOperation", OK);
        // The extras the Q&A screen reads: the tender, its unit, its publisher and the two
        // deadlines as strings of Unix seconds.
        Intent open = new Intent(app, ReplyToAnswerActivity.class).putExtra("tendering_id", "31").putExtra("unit_id", "501")
                .putExtra("insert_user", "1001").putExtra("dytjjz_time", "" + (now + 3 * DAY)).putExtra("dyjz_time", "" + (now + 6 * DAY));
        ReplyToAnswerActivity qa = Robolectric.buildActivity(ReplyToAnswerActivity.class, open).setup().get();
        assertEquals("答疑回复", text(qa, R.id.tv_left));
        // iv_add is visible here; this user is 1001, the tender's insert_user.
        assertEquals(View.VISIBLE, qa.findViewById(R.id.iv_add).getVisibility());
        // The screen asks getQuestions once per status 0, -1 and 1 to 6; the same two questions
        // answer each list.
        waitUntil("the question lists", () -> statuses("getQuestions").containsAll(Arrays.asList("0", "-1", "1", "2", "3", "4", "5", "6")));
        // The lists are child fragments, so nested() is searched; when several match, the last one
        // found is kept.
        AnsweringQuestionFragment handled = null;
        for (Fragment f : nested(qa)) {
            if (f instanceof AnsweringQuestionFragment && f.getArguments().getInt("status") == 3 && "2".equals(f.getArguments().getString("type"))) {
                handled = (AnsweringQuestionFragment) f;
            }
        }
        assertNotNull(handled);
        // A final copy, so the lambdas below can use it.
        AnsweringQuestionFragment processed = handled;
        waitUntil("the handled questions", () -> recyclerRows(processed, R.id.srv_answering_question) == 2);
        View apply = processed.getView().findViewById(R.id.tv_apply);
        assertEquals(View.VISIBLE, apply.getVisibility());

        // pick a question, apply for its answer to be audited, choose the auditor
        boundRow(recycler(processed, R.id.srv_answering_question), 1).findViewById(R.id.iv_selected).performClick();
        apply.performClick();
        // Applying starts the auditor picker for a result and passes the tender's unit_id, 501.
        ShadowActivity.IntentForResult toAuditor = shadowOf(qa).getNextStartedActivityForResult();
        assertEquals(AuditorActivity.class.getName(), toAuditor.intent.getComponent().getClassName());
        assertEquals("501", toAuditor.intent.getStringExtra("unit_id"));
        AuditorActivity auditor = Robolectric.buildActivity(AuditorActivity.class, toAuditor.intent).setup().get();
        ListView people = (ListView) auditor.findViewById(R.id.tender_lv);
        waitUntil("the people of the unit", () -> people.getAdapter() != null && people.getAdapter().getCount() == 3);
        // The picker asks for the users of unit 501, passed in the query.
        assertEquals("501", single("getUsersOfUnit").getJSONObject("query").getString("unit_id"));
        auditor.baseLayout.tv_base_right1.performClick();
        // Confirming with no one chosen shows this toast and does not finish the picker.
        assertEquals("请选择审核人", ShadowToast.getTextOfLatestToast());
        // Chooses the second row, user 1006.
        people.performItemClick(people.getAdapter().getView(1, null, people), 1, 1);
        auditor.baseLayout.tv_base_right1.performClick();
        // Confirming with a choice finishes the picker at once, with no request.
        assertTrue(auditor.isFinishing());
        Intent chosen = shadowOf(auditor).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(auditor).getResultCode());
        @SuppressWarnings("unchecked")
        List<GetUsersOfUnit.UserInfo> users = (List<GetUsersOfUnit.UserInfo>) chosen.getSerializableExtra("users");
        assertEquals("1006", users.get(0).user_id);
        // Robolectric does not deliver results between activities by itself, so the picker's
        // result is handed to the Q&A screen here.
        shadowOf(qa).receiveResult(toAuditor.intent, Activity.RESULT_OK, chosen);
        waitUntil("the questions sent for audit", () -> ShadowToast.showedToast("成功"));
        JSONObject batch = fields(single("questionBatchOperation"));
        assertEquals("31", batch.getString("tendering_id"));
        // Sent for audit as status "4", naming the auditor; the question ids are sent as a JSON
        // array string with quoted ids.
        assertEquals("4", batch.getString("status"));
        assertEquals("1006", batch.getString("auditor_user"));
        assertEquals("[\"202\"]", batch.getString("tendering_question_ids"));

        // search the questions
        ApiServer.put("searchQuestions", ok("{\"curPage\":1,\"totalPage\":1,\"questions\":["
                + "{\"tendering_question_id\":\"201\",\"title\":\"桩长是否可调整\",\"content\":\"地勘与图纸不符\"},"
                + "{\"tendering_question_id\":\"203\",\"title\":\"桩径是否可调整\",\"content\":\"设计变更\"}]}"));
        qa.findViewById(R.id.iv_search).performClick();
        Intent toSearch = shadowOf(qa).getNextStartedActivity();
        assertEquals(ReplyAnswerSearchActivity.class.getName(), toSearch.getComponent().getClassName());
        ReplyAnswerSearchActivity search = Robolectric.buildActivity(ReplyAnswerSearchActivity.class, toSearch).setup().get();
        search.findViewById(R.id.tender_tv_search).performClick();
        // Searching with an empty keyword shows this toast and sends no request.
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        type(search, R.id.tender_et_keyword, "可调整");
        search.findViewById(R.id.tender_tv_search).performClick();
        ListView found = (ListView) search.findViewById(R.id.tender_lv);
        waitUntil("the search result", () -> found.getAdapter() != null && found.getAdapter().getCount() == 2);
        // The search sends the tender id and the keyword as the content query value.
        JSONObject query = single("searchQuestions").getJSONObject("query");
        assertEquals("31", query.getString("tendering_id"));
        assertEquals("可调整", query.getString("content"));
        assertEquals(Arrays.asList("桩长是否可调整", "桩径是否可调整"), dataItems(found));
        found.performItemClick(found.getAdapter().getView(1, null, found), 1, 1);
        Intent toQuestion = shadowOf(search).getNextStartedActivity();
        assertEquals(SubmissionActivity.class.getName(), toQuestion.getComponent().getClassName());
        // The second result is question 203; its id goes to the question screen as a string extra.
        assertEquals("203", toQuestion.getStringExtra("tendering_question_id"));

        // the auditor publishes a question waiting for audit; its reject records can be read
        signedIn("1006", "501", "2");
        // Question 203 with status "4" and auditor_user 1006 (the signed-in user); its
        // questionReject list is what the reject-record screen shows.
        ApiServer.put("getQuestion", ok("{\"tendering_question_id\":\"203\",\"tendering_id\":\"31\",\"title\":\"桩径是否可调整\",\"content\":\"设计变更\","
                + "\"status\":\"4\",\"auditor_user\":\"1006\",\"reply_opinion\":\"按变更单执行\",\"insert_name\":\"乙建筑公司\",\"insert_time\":\"" + (now - DAY) + "\","
                + "\"insert_mime\":[],\"reply_mimes\":[],\"questionReject\":[{\"reject_user\":\"1006\",\"reject_user_name\":\"孙总\",\"reject_opinion\":\"回复不完整\",\"reject_time\":\"" + (now - 2 * DAY) + "\"}]}"));
        ApiServer.put("auditorQuestion", OK);
        SubmissionActivity question = Robolectric.buildActivity(SubmissionActivity.class, toQuestion).setup().get();
        waitUntil("the question", () -> shown(question, "getQuestion", 1));
        // For its own auditor and status "4", tv_public is visible.
        assertEquals(View.VISIBLE, question.findViewById(R.id.tv_public).getVisibility());
        assertEquals("203", single("getQuestion").getJSONObject("query").getString("tendering_question_id"));
        // The existing reply_opinion is loaded into the reply field.
        assertEquals("按变更单执行", ((EditText) question.findViewById(R.id.et_reply_content)).getText().toString());
        // The right header button opens the reject records.
        question.baseLayout.tv_base_right1.performClick();
        Intent toRejects = shadowOf(question).getNextStartedActivity();
        assertEquals(RejectRecordActivity.class.getName(), toRejects.getComponent().getClassName());
        RejectRecordActivity rejects = Robolectric.buildActivity(RejectRecordActivity.class, toRejects).setup().get();
        ListView rejectList = (ListView) rejects.findViewById(R.id.tender_lv);
        // The records come from questionReject in the same answer; no further request is needed.
        assertEquals(Arrays.asList("回复不完整"), dataItems(rejectList));
        assertTrue(texts(rejectList.getAdapter().getView(0, null, rejectList)).contains("孙总"));
        // Publishing sends status "6" with the question and tender ids.
        question.findViewById(R.id.tv_public).performClick();
        waitUntil("the answer published", question::isFinishing);
        JSONObject audit = fields(single("auditorQuestion"));
        assertEquals("6", audit.getString("status"));
        assertEquals("203", audit.getString("tendering_question_id"));
        assertEquals("31", audit.getString("tendering_id"));

        // a bidder asks a new question
        signedIn("1002", "502", "3");
        ApiServer.put("submitQuestion", OK);
        // Without a tendering_question_id extra, the question screen opens as an empty form for a
        // new question.
        Intent ask = new Intent(app, SubmissionActivity.class).putExtra("tendering_id", "31").putExtra("unit_id", "501").putExtra("insert_user", "1001");
        SubmissionActivity newQuestion = Robolectric.buildActivity(SubmissionActivity.class, ask).setup().get();
        newQuestion.findViewById(R.id.tv_submit).performClick();
        // An empty title is refused with this toast.
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        type(newQuestion, R.id.et_title, "基坑降水费用");
        type(newQuestion, R.id.et_content, "是否单独计价");
        newQuestion.findViewById(R.id.tv_submit).performClick();
        waitUntil("the question sent", newQuestion::isFinishing);
        JSONObject asked = single("submitQuestion");
        assertEquals(TOKEN, asked.getString("authorization"));
        assertEquals("31", fields(asked).getString("tendering_id"));
        assertEquals("基坑降水费用", fields(asked).getString("title"));
        assertEquals("是否单独计价", fields(asked).getString("content"));
        // A new question is sent with status "1".
        assertEquals("1", fields(asked).getString("status"));

        // the questions of a price inquiry
        ApiServer.put("getInquiryQuestions", ok("{\"curPage\":1,\"totalPage\":1,\"questions\":["
                + "{\"tendering_inquiry_question_id\":\"301\",\"title\":\"含税价吗\",\"content\":\"报价口径\"},"
                + "{\"tendering_inquiry_question_id\":\"302\",\"title\":\"送货到场吗\",\"content\":\"运输\"}]}"));
        // The inquiry Q&A screen also takes a serializable list of units under "units", empty
        // here.
        Intent inquiryQa = new Intent(app, SimpleReplyToAnswerActivity.class).putExtra("tendering_inquiry_id", "61").putExtra("unit_id", "501")
                .putExtra("insert_user", "1001").putExtra("dytjjz_time", "" + (now + 3 * DAY)).putExtra("dyjz_time", "" + (now + 6 * DAY))
                .putExtra("units", new ArrayList<GetInquiry.Unit>());
        SimpleReplyToAnswerActivity simpleQa = Robolectric.buildActivity(SimpleReplyToAnswerActivity.class, inquiryQa).setup().get();
        // anyRows passes when any SimpleAnsweringQuestionFragment shows two rows.
        waitUntil("the inquiry questions", () -> !ApiServer.requests("getInquiryQuestions").isEmpty()
                && anyRows(nested(simpleQa), SimpleAnsweringQuestionFragment.class, 2));
        // The inquiry id is sent in the query of the first recorded request.
        JSONObject inquiryQuery = new JSONObject(ApiServer.requests("getInquiryQuestions").get(0)).getJSONObject("query");
        assertEquals("61", inquiryQuery.getString("tendering_inquiry_id"));
    }

    /** 1688 procurement accounts: the unit's logins, adding one after the check; the 1688 sign-in form. */
    @Test
    public void procurementAccounts() throws Exception {
        signedIn("1001", "501", "10");
        // Two logins of the unit; the second row shows login_1688 in tv_auth.
        ApiServer.put("getUnit1688logins", ok("{\"logins\":[{\"login_1688_id\":\"1\",\"login_1688\":\"jia_build\"},{\"login_1688_id\":\"2\",\"login_1688\":\"jia_purchase\"}]}"));
        ApiServer.put("setUpUnit1688login", OK);
        AliAccountActivity accounts = Robolectric.buildActivity(AliAccountActivity.class).setup().get();
        ListView logins = (ListView) accounts.findViewById(R.id.mlv_account);
        waitUntil("the logins", () -> logins.getAdapter() != null && logins.getAdapter().getCount() == 2);
        assertEquals("jia_purchase", textOrEmpty(logins.getAdapter().getView(1, null, logins).findViewById(R.id.tv_auth)));
        assertEquals(TOKEN, single("getUnit1688logins").getString("authorization"));

        // The add button reveals ll_add_view with the entry fields.
        accounts.findViewById(R.id.iv_add_main_account).performClick();
        assertEquals(View.VISIBLE, accounts.findViewById(R.id.ll_add_view).getVisibility());
        type(accounts, R.id.et_account, "jia_material");
        type(accounts, R.id.et_app_key, "key-77");
        accounts.findViewById(R.id.tv_check).performClick();
        // With only the account and app key filled in, the check is refused with this toast and
        // nothing is sent.
        assertEquals("必须填写完整", ShadowToast.getTextOfLatestToast());
        assertTrue(ApiServer.requests("setUpUnit1688login").isEmpty());
        type(accounts, R.id.et_app_secret, "secret-77");
        type(accounts, R.id.et_token, "auth-77");
        // Queued before the check so the list reload after a successful check returns three
        // logins.
        ApiServer.put("getUnit1688logins", ok("{\"logins\":[{\"login_1688_id\":\"1\",\"login_1688\":\"jia_build\"},{\"login_1688_id\":\"2\",\"login_1688\":\"jia_purchase\"},"
                + "{\"login_1688_id\":\"3\",\"login_1688\":\"jia_material\"}]}"));
        accounts.findViewById(R.id.tv_check).performClick();
        // The list growing to three rows shows the reload ran after the setup request.
        waitUntil("the new login listed", () -> logins.getAdapter().getCount() == 3);
        assertTrue(ShadowToast.showedToast("校验成功!"));
        JSONObject setUp = single("setUpUnit1688login");
        assertEquals("POST", setUp.getString("method"));
        assertEquals(TOKEN, setUp.getString("authorization"));
        // Each entry field is sent under its own name: login_1688, app_key, app_secret and token.
        assertEquals("jia_material", fields(setUp).getString("login_1688"));
        assertEquals("key-77", fields(setUp).getString("app_key"));
        assertEquals("secret-77", fields(setUp).getString("app_secret"));
        assertEquals("auth-77", fields(setUp).getString("token"));

        // the 1688 sign-in form checks its fields and the agreement
        AuthorizationActivity signIn = Robolectric.buildActivity(AuthorizationActivity.class).setup().get();
        // With both fields empty, login is refused with this toast.
        signIn.findViewById(R.id.tv_login).performClick();
        assertEquals("用户名密码不能为空", ShadowToast.getTextOfLatestToast());
        type(signIn, R.id.et_login_id, "jia_build");
        type(signIn, R.id.et_password, "pass-1688");
        signIn.findViewById(R.id.tv_login).performClick();
        // With the fields filled in, the agreement must still be accepted before login proceeds.
        assertEquals("必须同意协议", ShadowToast.getTextOfLatestToast());
        signIn.findViewById(R.id.tv_agree).performClick();
        // tv_agree toggles its selected state, which acts as the agreement flag.
        assertTrue(signIn.findViewById(R.id.tv_agree).isSelected());
    }

    /** Browse contracts: the list and counts, a contract's details, its settlements, warranties and the summary sheet. */
    @Test
    public void browseContracts() throws Exception {
        // Level "2"; project group 3001 comes from signedIn.
        signedIn("1001", "501", "2");
        ApiServer.put("getHtBacklogCount", ok("{\"approveCount\":2,\"receivedCount\":1}"));
        // contract_id and base_info_id are numbers here; the second contract's confirm_time "****"
        // is shown unchanged.
        ApiServer.put("getHtBaseInfoList", ok("{\"totalPage\":1,\"curPage\":1,\"totalRecorder\":2,\"contractLists\":["
                + "{\"contract_id\":41,\"base_info_id\":141,\"contract_name\":\"桩基工程施工合同\",\"contract_number\":\"HT-2024-041\",\"item_name\":\"履行中\",\"confirm_time\":\"" + (now - 30 * DAY) + "\"},"
                + "{\"contract_id\":42,\"base_info_id\":142,\"contract_name\":\"监理服务合同\",\"contract_number\":\"HT-2024-042\",\"item_name\":\"已归档\",\"confirm_time\":\"****\"}]}"));
        // Opening a contract first asks for this authority; the detail is started only after it
        // answers.
        ApiServer.put("getHtUserAuthority", ok("{\"authority\":2}"));
        ContractsActivity contracts = Robolectric.buildActivity(ContractsActivity.class).setup().get();
        ListView list = (ListView) contracts.findViewById(R.id.xlv);
        // The count is read from wrapped(list) rather than from list.getAdapter().
        waitUntil("the contracts", () -> wrapped(list) != null && wrapped(list).getCount() == 2);
        JSONObject listQuery = single("getHtBaseInfoList").getJSONObject("query");
        // The project group comes from SpUtils and page 1 is requested first.
        assertEquals("3001", listQuery.getString("project_group_id"));
        assertEquals("1", listQuery.getString("pageIndex"));
        assertEquals(TOKEN, single("getHtBaseInfoList").getString("authorization"));
        View second = wrapped(list).getView(1, null, list);
        assertTrue(texts(second).contains("监理服务合同"));
        // The "****" time is shown after the 签订合同时间： prefix without being formatted.
        assertTrue(texts(second).contains("签订合同时间：****"));

        // the menu: the counts and the summary sheet
        contracts.baseLayout.iv_base_right2.performClick();
        ViewGroup menu = (ViewGroup) popup().getContentView();
        // approveCount 2 and receivedCount 1 appear with two spaces after each label.
        waitUntil("the counts", () -> texts(menu).contains("待审批合同  2") && texts(menu).contains("已接收合同  1"));
        assertEquals("3001", new JSONObject(ApiServer.requests("getHtBacklogCount").get(0)).getJSONObject("query").getString("project_group_id"));
        // The menu's first entry opens the summary sheet.
        menu.getChildAt(0).performClick();
        Intent toSummary = shadowOf(contracts).getNextStartedActivity();
        assertEquals(SummarySheetActivity.class.getName(), toSummary.getComponent().getClassName());
        // Registers the file bytes that the URL below serves.
        ApiServer.putFile("report/summary.xlsx", "合同汇总".getBytes("UTF-8"));
        // mime is the file's URL from fileUrl; the screen downloads it and shows name as its
        // title.
        ApiServer.put("getHtStatisticReport", ok("{\"name\":\"合同汇总表.xlsx\",\"mime\":\"" + ApiServer.fileUrl("report/summary.xlsx") + "\"}"));
        SummarySheetActivity summary = Robolectric.buildActivity(SummarySheetActivity.class, toSummary).setup().get();
        // downloaded() matches the recorded path /files/report/summary.xlsx, so the wait ends only
        // after the file was actually fetched.
        waitUntil("the summary sheet", () -> "合同汇总表.xlsx".equals(summary.baseLayout.tv_base_title.getText().toString())
                && downloaded("/files/report/summary.xlsx"));
        assertEquals("3001", single("getHtStatisticReport").getJSONObject("query").getString("project_group_id"));

        // a contract's details
        wrapped(list).getView(0, null, list).performClick();
        waitUntil("the contract right", () -> !ApiServer.requests("getHtUserAuthority").isEmpty());
        Intent toDetail = waitForStarted(contracts);
        assertEquals(ContractsDetailMainActivity.class.getName(), toDetail.getComponent().getClassName());
        // The ids are passed as int extras, so -1 would mean missing.
        assertEquals(41, toDetail.getIntExtra("contract_id", -1));
        assertEquals(141, toDetail.getIntExtra("base_info_id", -1));
        // Empty mime arrays mean no attachment rows.
        ApiServer.put("getHtBaseInfoDetails", ok("{\"contract_id\":41,\"base_info_id\":141,\"contract_name\":\"桩基工程施工合同\",\"contract_number\":\"HT-2024-041\","
                + "\"contract_type_name\":\"施工合同\",\"union_unit\":\"乙建筑公司\",\"confirm_time\":\"" + (now - 30 * DAY) + "\",\"contract_total_price\":\"3600000\","
                + "\"contract_style_name\":\"总价合同\",\"warranty_period\":\"2年\",\"temporary_money\":\"100000\",\"party_a\":\"甲建设公司\",\"party_b\":\"乙建筑公司\","
                + "\"contract_range\":\"1#-3#楼桩基\",\"pay_condition\":\"按月进度\",\"change_price_desc\":\"按签证计\",\"textMimes\":[],\"approveMimes\":[],\"tenderMimes\":[],"
                + "\"aqMimes\":[],\"budgetMimes\":[]}"));
        ApiServer.put("getHtSettlementList", ok("{\"settlementList\":[{\"settlement_id\":51,\"apply_money\":\"1200000\",\"apply_time\":\"" + (now - 10 * DAY) + "\",\"confirm_money\":\"1150000\"},"
                + "{\"settlement_id\":52,\"apply_money\":\"800000\",\"apply_time\":\"" + (now - 5 * DAY) + "\",\"confirm_money\":\"****\"}]}"));
        ApiServer.put("getHtWarrantyList", ok("{\"warrantyList\":[{\"warranty_id\":61,\"warranty_name\":\"桩基质保金\",\"warranty_period\":\"" + (now + 300 * DAY) + "\",\"pay_money\":\"180000\"},"
                + "{\"warranty_id\":62,\"warranty_name\":\"防水质保金\",\"warranty_period\":\"" + (now + 600 * DAY) + "\",\"pay_money\":\"20000\"}]}"));
        ContractsDetailMainActivity detail = Robolectric.buildActivity(ContractsDetailMainActivity.class, toDetail).setup().get();
        // The first tab has loaded once its fragment exists and getShareBean() is non-null.
        waitUntil("the contract's details", () -> !fragments(detail, DetailOneFragment.class).isEmpty()
                && ((DetailOneFragment) fragments(detail, DetailOneFragment.class).get(0)).getShareBean() != null);
        DetailOneFragment info = (DetailOneFragment) fragments(detail, DetailOneFragment.class).get(0);
        ListView titles = (ListView) info.getView().findViewById(R.id.mlv_title);
        assertTrue(dataItems(titles).contains("合同名称：桩基工程施工合同"));
        assertTrue(dataItems(titles).contains("合同编号：HT-2024-041"));
        // The detail request sends base_info_id 141 in its query.
        assertEquals("141", new JSONObject(ApiServer.requests("getHtBaseInfoDetails").get(0)).getJSONObject("query").getString("base_info_id"));
        // The right header button is labelled 分享.
        assertEquals("分享", detail.baseLayout.tv_base_right1.getText().toString());

        // the settlements tab, and one settlement
        RecyclerView tabs = (RecyclerView) detail.findViewById(R.id.rlv_tab);
        // Waits for the tab strip to lay out its children before pages are switched.
        waitUntil("the tab strip", () -> tabs.getChildCount() > 0);
        ViewPager pages = (ViewPager) detail.findViewById(R.id.vp);
        // Page index 3 is the settlements page; index 4, used further down, is the warranties
        // page.
        pages.setCurrentItem(3);
        // listCount is -1 until the page's fragment and its view exist.
        waitUntil("the settlements", () -> listCount(detail, DetailFourFragment.class) == 2);
        assertEquals("41", single("getHtSettlementList").getJSONObject("query").getString("contract_id"));
        ListView settlements = listOf(fragments(detail, DetailFourFragment.class).get(0));
        // apply_money 1200000 is shown with thousands separators and two decimals: 1,200,000.00元.
        assertEquals("申请金额：1,200,000.00元", dataItems(settlements).get(0));
        // A "****" amount is kept as is, with 元 appended.
        assertTrue(texts(settlements.getAdapter().getView(1, null, settlements)).contains("确认金额：****元"));
        settlements.performItemClick(settlements.getAdapter().getView(0, null, settlements), 0, 0);
        Intent toSettlement = shadowOf(detail).getNextStartedActivity();
        assertEquals(DetailChildFragmentFourActivity.class.getName(), toSettlement.getComponent().getClassName());
        // The settlement id travels as an int extra.
        assertEquals(51, toSettlement.getIntExtra("settlement_id", -1));
        ApiServer.put("getHtSettlementDetails", ok("{\"apply_money\":\"1200000\",\"apply_time\":\"" + (now - 10 * DAY) + "\",\"supplement_apply_time\":\"****\","
                + "\"supplement_summary\":\"补充桩基检测\",\"event_summary\":\"验收合格\",\"confirm_time\":\"" + (now - 8 * DAY) + "\",\"confirm_money\":\"1150000\","
                + "\"pay_time\":\"" + (now - 2 * DAY) + "\",\"pay_money\":\"1100000\",\"mimes\":[]}"));
        DetailChildFragmentFourActivity settlement = Robolectric.buildActivity(DetailChildFragmentFourActivity.class, toSettlement).setup().get();
        waitUntil("the settlement", () -> "1,200,000.00元".equals(text(settlement, R.id.tv_money)));
        assertEquals("51", single("getHtSettlementDetails").getJSONObject("query").getString("settlement_id"));
        // A "****" time is shown unchanged.
        assertEquals("****", text(settlement, R.id.tv_pay_time_supplement));
        // confirm_money 1150000 becomes 1,150,000.00元.
        assertEquals("1,150,000.00元", text(settlement, R.id.tv_close_money_sure));

        // the warranties tab, and one warranty
        pages.setCurrentItem(4);
        waitUntil("the warranties", () -> listCount(detail, DetailFiveFragment.class) == 2);
        ListView warranties = listOf(fragments(detail, DetailFiveFragment.class).get(0));
        assertEquals(Arrays.asList("桩基质保金", "防水质保金"), dataItems(warranties));
        warranties.performItemClick(warranties.getAdapter().getView(1, null, warranties), 1, 1);
        Intent toWarranty = shadowOf(detail).getNextStartedActivity();
        assertEquals(DetailChildFragmentFiveActivity.class.getName(), toWarranty.getComponent().getClassName());
        // The second warranty row carries warranty_id 62.
        assertEquals(62, toWarranty.getIntExtra("warranty_id", -1));
        ApiServer.put("getHtWarrantyDetails", ok("{\"warranty_name\":\"防水质保金\",\"warranty_period\":\"****\",\"pay_money\":\"20000\",\"pay_time\":\"****\","
                + "\"pay_proportion\":\"5\",\"sub_warranty_money\":\"0\",\"cost\":\"0\",\"summary\":\"屋面防水五年\",\"mimes\":[]}"));
        DetailChildFragmentFiveActivity warranty = Robolectric.buildActivity(DetailChildFragmentFiveActivity.class, toWarranty).setup().get();
        // The summary text is the last field waited on before the rows are checked.
        waitUntil("the warranty", () -> "屋面防水五年".equals(text(warranty, R.id.tv_content)));
        assertEquals("62", single("getHtWarrantyDetails").getJSONObject("query").getString("warranty_id"));
        List<String> warrantyRows = dataItems((ListView) warranty.findViewById(R.id.mlv));
        assertTrue(warrantyRows.contains("名称：防水质保金"));
        // pay_money 20000 becomes 20,000.00元.
        assertTrue(warrantyRows.contains("支付金额：20,000.00元"));
        // pay_proportion "5" is shown with a % sign.
        assertTrue(warrantyRows.contains("支付比例：5%"));
    }

    /** Share a contract with a unit of the project. */
    @Test
    public void shareContractWithUnit() throws Exception {
        signedIn("1001", "501", "2");
        // Three units of types 1, 3 and 5; only two of them are listed below.
        ApiServer.put("getUnitsOfProjectGroup", ok("{\"units\":[{\"unit_id\":501,\"name\":\"甲建设公司\",\"type\":1},"
                + "{\"unit_id\":502,\"name\":\"乙建筑公司\",\"type\":3},{\"unit_id\":509,\"name\":\"丙物业公司\",\"type\":5}]}"));
        ApiServer.put("shareHt", OK);
        // contract_id is passed here as a string extra, and shareHt sends it as "41".
        Intent open = new Intent(app, ShareConstractUnitActivity.class).putExtra("contract_id", "41");
        ShareConstractUnitActivity share = Robolectric.buildActivity(ShareConstractUnitActivity.class, open).setup().get();
        ListView units = (ListView) share.findViewById(R.id.xlv);
        // units of other kinds (here the property company, type 5) cannot receive contracts
        waitUntil("the units", () -> wrapped(units) != null && wrapped(units).getCount() == 2);
        // The project group id 3001 is sent in the path.
        assertEquals("/app/api/getUnitsOfProjectGroup/3001", single("getUnitsOfProjectGroup").getString("path"));
        assertEquals(TOKEN, single("getUnitsOfProjectGroup").getString("authorization"));
        assertTrue(texts(wrapped(units).getView(1, null, units)).contains("乙建筑公司"));

        share.baseLayout.tv_base_right1.performClick();
        // Sharing with no unit chosen shows this toast and sends no request.
        assertEquals("请选择分享人员", ShadowToast.getTextOfLatestToast());
        assertTrue(ApiServer.requests("shareHt").isEmpty());

        // Clicking the row view itself selects the unit; this list is not driven by
        // performItemClick.
        wrapped(units).getView(1, null, units).performClick();
        share.baseLayout.tv_base_right1.performClick();
        // The screen finishes after the share succeeds.
        waitUntil("the contract shared", share::isFinishing);
        JSONObject shared = single("shareHt");
        assertEquals("POST", shared.getString("method"));
        assertEquals(TOKEN, shared.getString("authorization"));
        assertEquals("41", fields(shared).getString("contract_id"));
        // The chosen unit's id is sent as received_unit_id.
        assertEquals("502", fields(shared).getString("received_unit_id"));
        assertEquals("分享完成", ShadowToast.getTextOfLatestToast());
    }

    // ---------------------------------------------------------------- rules and mistakes

    /** The publisher withdraws an announcement nobody enrolled on; enrolled units are listed instead of withdrawal. */
    @Test
    public void publisherWithdrawsOnlyAnnouncementsWithoutEnrolments() throws Exception {
        // The signed-in user 1001 of unit 501 is the publisher in announcement().
        signedIn("1001", "501", "10");
        // No units enrolled, so withdrawal is offered and enrolment is not.
        ApiServer.put("getTenAnnDetails", ok(announcement("0", "[]")));
        ApiServer.put("repealTenAnn", OK);
        Intent open = new Intent(app, EngineeringAnnounceDetailActivity.class).putExtra("tender_announcement_id", "71").putExtra("add", true);
        EngineeringAnnounceDetailActivity own = Robolectric.buildActivity(EngineeringAnnounceDetailActivity.class, open).setup().get();
        waitUntil("the announcement", () -> shown(own, "getTenAnnDetails", 1));
        // The publisher sees tv_cancel and no tv_send.
        assertEquals(View.VISIBLE, own.findViewById(R.id.tv_cancel).getVisibility());
        assertEquals(View.GONE, own.findViewById(R.id.tv_send).getVisibility());
        own.findViewById(R.id.tv_cancel).performClick();
        // Lets the confirmation dialog show before it is read.
        idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A second details request marks the reload after the withdrawal.
        waitUntil("the withdrawal", () -> ApiServer.requests("getTenAnnDetails").size() == 2);
        assertEquals("71", fields(single("repealTenAnn")).getString("tender_announcement_id"));
        // This toast uses a custom view, so its text is found among the view's texts rather than
        // through getTextOfLatestToast.
        assertTrue(texts(ShadowToast.getLatestToast().getView()).contains("撤销成功"));

        // with enrolments: no withdrawal, the enrolled units are listed
        ApiServer.put("getTenAnnDetails", ok(announcement("0", "[{\"tender_announcement_unit_id\":\"88\",\"unit_id\":\"502\",\"unit_name\":\"乙建筑公司\","
                + "\"contacts\":\"赵经理\",\"phone\":\"13800000002\",\"send_pay_status\":\"1\"},{\"tender_announcement_unit_id\":\"89\",\"unit_id\":\"503\","
                + "\"unit_name\":\"丙建筑公司\",\"contacts\":\"钱经理\",\"phone\":\"13800000003\",\"send_pay_status\":\"0\"}]")));
        // A new screen from the same Intent; the answer queued just before it lists two enrolled
        // units.
        EngineeringAnnounceDetailActivity enrolled = Robolectric.buildActivity(EngineeringAnnounceDetailActivity.class, open).setup().get();
        // Requests are not reset in this test, so this screen's load is the third getTenAnnDetails
        // request.
        waitUntil("the enrolled units", () -> shown(enrolled, "getTenAnnDetails", 3));
        assertEquals(View.VISIBLE, enrolled.findViewById(R.id.rl_enroll_company).getVisibility());
        // With enrolled units, withdrawal is hidden and rl_enroll_company is shown instead.
        assertEquals(View.GONE, enrolled.findViewById(R.id.tv_cancel).getVisibility());
        enrolled.findViewById(R.id.rl_enroll_company).performClick();
        Intent toUnits = shadowOf(enrolled).getNextStartedActivity();
        assertEquals(EnrollCompanyActivity.class.getName(), toUnits.getComponent().getClassName());
        EnrollCompanyActivity companies = Robolectric.buildActivity(EnrollCompanyActivity.class, toUnits).setup().get();
        ListView list = (ListView) companies.findViewById(R.id.tender_lv);
        // The enrolled units are passed in the Intent; this list fills without a request.
        assertEquals(Arrays.asList("乙建筑公司", "丙建筑公司"), dataItems(list));
        // send_pay_status "0" shows as 待支付 after the contact and phone.
        assertTrue(texts(list.getAdapter().getView(1, null, list)).contains("联系人：钱经理  13800000003  待支付"));
    }

    /** The publisher proposes the winning bid to an auditor of the unit (not himself); the auditor rejects it with an opinion. */
    @Test
    public void tenderResultGoesThroughAudit() throws Exception {
        // 1001 is the tender's publisher.
        signedIn("1001", "501", "10");
        // Status "4", with every deadline passed.
        ApiServer.put("getTendering", ok(tendering("4", "1001", now - 6 * DAY, now - 5 * DAY, now - 2 * DAY)));
        // Both the publisher and 1006 are members of the unit, but the picker lists only 1006.
        ApiServer.put("getUsersOfUnit", ok("{\"users\":[{\"user_id\":\"1001\",\"name\":\"张工\"},{\"user_id\":\"1006\",\"name\":\"孙总\"}]}"));
        ApiServer.put("submissionBid", OK);
        // No add extra here; the screen shows the proposal action for the publisher.
        Intent open = new Intent(app, RelationDetailActivity.class).putExtra("tendering_id", "31");
        RelationDetailActivity opened = Robolectric.buildActivity(RelationDetailActivity.class, open).setup().get();
        waitUntil("the opened tender", () -> shown(opened, "getTendering", 1));
        opened.findViewById(R.id.tv_apply_calibration).performClick();
        ShadowActivity.IntentForResult toAuditor = shadowOf(opened).getNextStartedActivityForResult();
        assertEquals(AuditorActivity.class.getName(), toAuditor.intent.getComponent().getClassName());
        // The publisher's id goes to the picker as insert_user, and that user is left out of the
        // list.
        assertEquals("1001", toAuditor.intent.getStringExtra("insert_user"));
        AuditorActivity auditor = Robolectric.buildActivity(AuditorActivity.class, toAuditor.intent).setup().get();
        ListView people = (ListView) auditor.findViewById(R.id.tender_lv);
        waitUntil("the auditors", () -> shown(auditor, "getUsersOfUnit", 1) && people.getAdapter() != null);
        // Only 孙总 (1006) is listed, so the publisher cannot audit his own proposal.
        assertEquals(Arrays.asList("孙总"), dataItems(people));
        people.performItemClick(people.getAdapter().getView(0, null, people), 0, 0);
        auditor.baseLayout.tv_base_right1.performClick();
        // The picker's result is handed back by hand, as Robolectric does not route it.
        shadowOf(opened).receiveResult(toAuditor.intent, Activity.RESULT_OK, shadowOf(auditor).getResultIntent());
        // Lets the proposal popup show before popup() reads it.
        idle();
        View proposal = popup().getContentView();
        proposal.findViewById(R.id.tv_submit).performClick();
        // An empty opinion is refused with this toast.
        assertEquals("必须输入意见！", ShadowToast.getTextOfLatestToast());
        ((EditText) proposal.findViewById(R.id.et_calibration)).setText("乙建筑公司报价最低");
        ((EditText) proposal.findViewById(R.id.et_name_one)).setText("赵经理");
        ((EditText) proposal.findViewById(R.id.et_phone_one)).setText("13800000002");
        ((EditText) proposal.findViewById(R.id.et_address)).setText("工地项目部");
        proposal.findViewById(R.id.tv_submit).performClick();
        waitUntil("the proposal sent", opened::isFinishing);
        JSONObject submitted = single("submissionBid");
        assertEquals("PUT", submitted.getString("method"));
        assertEquals("31", fields(submitted).getString("tendering_id"));
        // The proposal is sent as status "5" with the chosen auditor, the opinion and the contact
        // fields.
        assertEquals("5", fields(submitted).getString("status"));
        assertEquals("1006", fields(submitted).getString("auditor_user"));
        assertEquals("乙建筑公司报价最低", fields(submitted).getString("opinion"));
        assertEquals("赵经理", fields(submitted).getString("contacts1"));
        assertEquals("工地项目部", fields(submitted).getString("contacts_address"));

        // the auditor rejects the proposal
        signedIn("1006", "501", "2");
        // Reset so that shown(audit, "getTendering", 1) counts only this screen's request.
        ApiServer.reset();
        // The tender now has status "5" and names 1006 as auditor, which shows the pass and reject
        // actions.
        ApiServer.put("getTendering", ok(new JSONObject(tendering("5", "1001", now - 6 * DAY, now - 5 * DAY, now - 2 * DAY))
                .put("auditor_user", "1006").toString()));
        ApiServer.put("auditorBid", OK);
        RelationDetailActivity audit = Robolectric.buildActivity(RelationDetailActivity.class, open).setup().get();
        waitUntil("the tender to audit", () -> shown(audit, "getTendering", 1));
        assertEquals(View.VISIBLE, audit.findViewById(R.id.tv_pass).getVisibility());
        audit.findViewById(R.id.tv_reject).performClick();
        View opinion = popup().getContentView();
        opinion.findViewById(R.id.tv_submit).performClick();
        // An empty rejection opinion is refused with this toast; it has no exclamation mark,
        // unlike the proposal's.
        assertEquals("必须输入意见", ShadowToast.getTextOfLatestToast());
        ((EditText) opinion.findViewById(R.id.et_calibration)).setText("请补充报价明细");
        opinion.findViewById(R.id.tv_submit).performClick();
        waitUntil("the rejection", audit::isFinishing);
        JSONObject rejected = single("auditorBid");
        assertEquals("PUT", rejected.getString("method"));
        // A rejection is sent as status "6" with the opinion.
        assertEquals("6", fields(rejected).getString("status"));
        assertEquals("请补充报价明细", fields(rejected).getString("opinion"));
        assertEquals("31", fields(rejected).getString("tendering_id"));
    }

    /** A tender draft can only be published with its three deadlines. */
    @Test
    public void tenderNeedsItsDeadlinesToBePublished() throws Exception {
        signedIn("1001", "501", "10");
        // Deadlines of 0 make tendering() leave out all three deadline fields.
        ApiServer.put("getTendering", ok(tendering("1", "1001", 0, 0, 0)));
        // With a tendering_id extra, the add screen loads that tender for editing instead of
        // starting empty.
        Intent edit = new Intent(app, AddBiddingActivity.class).putExtra("tendering_id", "31");
        AddBiddingActivity draft = Robolectric.buildActivity(AddBiddingActivity.class, edit).setup().get();
        waitUntil("the draft", () -> "1#楼桩基工程".equals(((EditText) draft.findViewById(R.id.tender_et_title)).getText().toString()));
        // The id is sent in the path of the load request.
        assertEquals("/app/api/getTendering/31", single("getTendering").getString("path"));
        // The tender's type "2" preselects tender_tv_type_tender.
        assertTrue(draft.findViewById(R.id.tender_tv_type_tender).isSelected());
        draft.findViewById(R.id.tender_tv_submit).performClick();
        assertEquals("答疑提交截止时间不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(ApiServer.requests("tenderingAdd").isEmpty());
        // The refused submit leaves the screen open and sends no tenderingAdd request.
        assertFalse(draft.isFinishing());
    }

    // ---------------------------------------------------------------------------- data

    /** A formal tender (GetTendering) published by publisher, with its three deadlines (0 = not set). */
    private String tendering(String status, String publisher, long dytjjz, long dyjz, long zgtj) {
        // Always tender 31 of unit 501, type "2", with one bidding unit 502; the three deadlines
        // are added only when dytjjz > 0, and dyjz and zgtj are not checked on their own.
        return "{\"tendering_id\":\"31\",\"type\":\"2\",\"title\":\"1#楼桩基工程\",\"content\":\"桩基施工\",\"status\":\"" + status + "\","
                + "\"insert_user\":\"" + publisher + "\",\"unit_id\":\"501\",\"name\":\"张工\",\"insert_time\":\"" + (now - 20 * DAY) + "\","
                + "\"tender_announcement_id\":\"71\",\"tender_announcement_name\":\"A楼桩基工程招标公告\","
                + (dytjjz > 0 ? "\"dytjjz_time\":\"" + dytjjz + "\",\"dyjz_time\":\"" + dyjz + "\",\"zgtj_time\":\"" + zgtj + "\"," : "")
                + "\"tendering_mime\":[],\"mime\":[],\"situations\":[],\"auditor\":[],"
                + "\"units\":[{\"unit_id\":\"502\",\"insert_user_id\":\"1002\",\"unit_name\":\"乙建筑公司\",\"name\":\"乙建筑公司\"}]}";
    }

    /** Announcement 71 of unit 501 (user 1001) with fees 200 + 500, open for 10 more days. */
    private String announcement(String isRegist, String units) {
        // The registration period ends ten days after now and the announcement period twenty days
        // after; file_cost 200 is the fee the enrolment screen shows.
        return "{\"tender_announcement_id\":\"71\",\"number\":\"GG-2024-071\",\"type\":\"2\",\"title\":\"A楼桩基工程招标公告\",\"content\":\"诚邀施工单位\","
                + "\"use_agent\":\"0\",\"requirement\":\"一级资质\",\"register_money\":\"5000\",\"file_cost\":\"200\",\"drowing_diposit\":\"500\","
                + "\"status\":\"2\",\"is_regist\":\"" + isRegist + "\",\"insert_unit_id\":\"501\",\"insert_unit_name\":\"甲建设公司\",\"insert_user_id\":\"1001\","
                + "\"insert_user_name\":\"张工\",\"user_type_name\":\"总工\",\"insert_time\":\"" + (now - DAY) + "\",\"repeal_time\":\"0\","
                + "\"announcement_period\":\"" + (now + 20 * DAY) + "\",\"register_period\":\"" + (now + 10 * DAY) + "\",\"mimes\":[],\"units\":" + units + "}";
    }

    /** A price inquiry of unit/user, status 3, whose submission deadline is zgtj. */
    private String inquiry(String id, String title, String publisher, String unit, long zgtj) {
        // The other deadlines are derived from zgtj: bmjz = zgtj - 5d, dytjjz = zgtj - 4d, dyjz =
        // zgtj - 3d; with zgtj = now + 5d that gives now, now + 1d and now + 2d, while zgtj = now
        // - DAY puts all of them in the past.
        return "{\"tendering_inquiry_id\":\"" + id + "\",\"title\":\"" + title + "\",\"content\":\"按图纸供货\",\"number\":\"XJ-" + id + "\",\"status\":\"3\",\"type\":\"2\","
                + "\"insert_user\":\"" + publisher + "\",\"unit_id\":\"" + unit + "\",\"name\":\"发布人\",\"is_release_1688\":\"0\",\"insert_time\":\"" + (now - 10 * DAY) + "\","
                + "\"dytjjz_time\":\"" + (zgtj - 4 * DAY) + "\",\"dyjz_time\":\"" + (zgtj - 3 * DAY) + "\",\"bmjz_time\":\"" + (zgtj - 5 * DAY) + "\",\"zgtj_time\":\"" + zgtj + "\","
                + "\"tendering_inquiry_mime\":[],\"mime\":[],\"situations\":[],\"auditor\":[],\"units\":[]}";
    }

    // ---------------------------------------------------------------------------- helpers

    /** The signed-in user as Login stores it (project 3001 chosen on the home page). */
    private void signedIn(String userId, String unitId, String level) {
        // Each call overwrites the same keys, so calling it again switches the signed-in user;
        // token, unit_type, user_name and project group stay the same for every user.
        SpUtils sp = SpUtils.getInstance(app);
        sp.save("token", TOKEN);
        sp.save("user_id", userId);
        sp.save("unit_id", unitId);
        // The level is written under both userlevel and level.
        sp.save("userlevel", level);
        sp.save("level", level);
        sp.save("unit_type", "2");
        sp.save("user_name", "张工");
        sp.save("project_group_id", "3001");
    }

    /** The page is no longer loading. */
    private static boolean loaded(BaseActivity activity) {
        // Also true before loading has started, if the view is hidden then, which is why shown()
        // pairs it with a request count.
        return activity.baseLayout.ll_load_start.getVisibility() != View.VISIBLE;
    }

    /** The page asked endpoint count times and shows the last answer. */
    private static boolean shown(BaseActivity activity, String endpoint, int count) {
        // Exact request count plus a hidden loading view: the screen made exactly count requests
        // and has finished showing the last answer.
        return ApiServer.requests(endpoint).size() == count && loaded(activity);
    }

    /** The status query values of the requests to endpoint. */
    private static Set<String> statuses(String endpoint) throws Exception {
        // A set, so repeated requests for one status count once; requests without a status query
        // value are skipped.
        Set<String> out = new HashSet<String>();
        for (String line : ApiServer.requests(endpoint)) {
            JSONObject query = new JSONObject(line).getJSONObject("query");
            if (query.has("status")) {
                out.add(query.getString("status"));
            }
        }
        return out;
    }

    /** Whether a file under the stand-in's files was fetched. */
    private static boolean downloaded(String path) {
        // Scans every recorded request as raw text for the exact "path":"…" pair, so it relies on
        // the request lines using that key order with no spaces.
        for (String line : ApiServer.requests()) {
            if (line.contains("\"path\":\"" + path + "\"")) {
                return true;
            }
        }
        return false;
    }

    /** Every fragment of the activity, nested ones included. */
    private static List<Fragment> nested(FragmentActivity activity) {
        // Depth-first: each fragment is followed by its own children before its next sibling.
        List<Fragment> out = new ArrayList<Fragment>();
        collect(activity.getSupportFragmentManager().getFragments(), out);
        return out;
    }

    /**
     * Null entries in a fragment list are skipped, along with any children they would have had.
     */
    private static void collect(List<Fragment> fragments, List<Fragment> out) {
        for (Fragment f : fragments) {
            if (f != null) {
                out.add(f);
                collect(f.getChildFragmentManager().getFragments(), out);
            }
        }
    }

    /**
     * Keeps the order from nested(), so get(0) is the first match in depth-first order.
     */
    private static List<Fragment> fragments(FragmentActivity activity, Class<?> type) {
        List<Fragment> out = new ArrayList<Fragment>();
        for (Fragment f : nested(activity)) {
            if (type.isInstance(f)) {
                out.add(f);
            }
        }
        return out;
    }

    /** The fragment of type whose "status" argument is status, or null. */
    private static Fragment tab(FragmentActivity activity, Class<?> type, int status) {
        // getInt returns 0 when the key is absent, so a fragment with arguments but no "status"
        // matches status 0; fragments with no arguments are skipped.
        for (Fragment f : fragments(activity, type)) {
            if (f.getArguments() != null && f.getArguments().getInt("status") == status) {
                return f;
            }
        }
        return null;
    }

    /** The tender list of the given status on the page of the given type (1 tendering, 2 bidding). */
    private static TenderingFragment tenderTab(RecruitmentMainActivity main, int type, int status) {
        // Looks only at the activity's top-level pages and their direct children, matching the
        // page by "type" and the list by "status".
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof RecruitmentMainFragment && page.getArguments().getInt("type") == type) {
                for (Fragment f : page.getChildFragmentManager().getFragments()) {
                    if (f instanceof TenderingFragment && f.getArguments().getInt("status") == status) {
                        return (TenderingFragment) f;
                    }
                }
            }
        }
        return null;
    }

    private static RecyclerView recycler(Fragment fragment, int id) {
        // Needs the fragment's view to exist and the id to be a SuperRecyclerView.
        return ((SuperRecyclerView) fragment.getView().findViewById(id)).getRecyclerView();
    }

    /** Rows of the fragment's tender list (-1 while there is none). */
    private static int rows(TenderingFragment fragment) {
        // Passes the tender list's id to recyclerRows.
        return recyclerRows(fragment, R.id.srv_tendering);
    }

    /**
     * True as soon as any fragment of the type shows exactly count rows in its question list.
     */
    private static boolean anyRows(List<Fragment> fragments, Class<?> type, int count) {
        for (Fragment f : fragments) {
            if (type.isInstance(f) && recyclerRows(f, R.id.srv_answering_question) == count) {
                return true;
            }
        }
        return false;
    }

    /** A tap on a row of the list, as a finger does it. */
    private static void tap(RecyclerView list, int position) throws Exception {
        // Waits until the row is bound and laid out with a height above zero; the tap point is
        // taken from its bounds, so a zero-height row would be missed.
        waitUntil("row " + position + " on screen", () -> list.findViewHolderForAdapterPosition(position) != null
                && list.findViewHolderForAdapterPosition(position).itemView.getHeight() > 0);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // getLeft and getTop are relative to the RecyclerView, which is the coordinate space of
        // the events dispatched to it; the tap lands in the row's centre.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        // Up follows down by 40 ms at the same point, a short tap rather than a long press or a
        // drag.
        MotionEvent up = MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0);
        list.dispatchTouchEvent(down);
        list.dispatchTouchEvent(up);
        // The events are recycled once both have been dispatched.
        down.recycle();
        up.recycle();
        // Runs the click callbacks that the touch handling posted.
        idle();
    }

    /** Rows of the list of the activity's fragment of type (-1 while there is none). */
    private static int listCount(FragmentActivity activity, Class<?> type) {
        // -1 when no fragment of the type exists yet or its view has not been created.
        List<Fragment> found = fragments(activity, type);
        if (found.isEmpty() || found.get(0).getView() == null) {
            return -1;
        }
        // Assumes the list's adapter is set once the view exists.
        return listOf(found.get(0)).getAdapter().getCount();
    }

    private static ListView listOf(Fragment fragment) {
        // Every list read this way is the view with id tender_lv.
        return (ListView) fragment.getView().findViewById(R.id.tender_lv);
    }

    /** The popup window showing now. */
    private static PopupWindow popup() {
        // The latest popup of the application; the asserts below make a dismissed older popup fail
        // instead of being returned.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no popup", window);
        assertTrue(window.isShowing());
        return window;
    }

    /** The text of view; "" when it is no text view (or none). */
    private static String textOrEmpty(View view) {
        // Covers both null and non-text views.
        return view instanceof TextView ? ((TextView) view).getText().toString() : "";
    }

    /** The 1688 sign-in form, from 未登录 on a new inquiry. */
    @Test
    public void newInquiryOpensTheSignInForm() throws Exception {
        signedIn("1001", "501", "10");
        // SimpleRecruitmentMainActivity's add button
        SimpleAddBiddingActivity draft = Robolectric.buildActivity(SimpleAddBiddingActivity.class,
                new Intent(app, SimpleAddBiddingActivity.class)).setup().get();
        // tv_login_1688 starts the sign-in screen without any request.
        draft.findViewById(R.id.tv_login_1688).performClick();
        Intent toSignIn = shadowOf(draft).getNextStartedActivity();
        assertEquals(AuthorizationActivity.class.getName(), toSignIn.getComponent().getClassName());
        AuthorizationActivity signIn = Robolectric.buildActivity(AuthorizationActivity.class, toSignIn).setup().get();
        // The sign-in screen opened this way applies the same empty-field check as when built
        // directly.
        signIn.findViewById(R.id.tv_login).performClick();
        assertEquals("用户名密码不能为空", ShadowToast.getTextOfLatestToast());
    }

    /** A question found by search opens with the tender's owner and the page's type, so the owner can answer it. */
    @Test
    public void aSearchedQuestionOpensForTheTenderOwner() throws Exception {
        // Level "3"; 1001 is also given as the tender's insert_user.
        signedIn("1001", "501", "3");
        ApiServer.put("searchQuestions", ok("{\"curPage\":1,\"totalPage\":1,\"questions\":[{\"tendering_question_id\":\"201\",\"title\":\"桩长是否可调整\"}]}"));
        ApiServer.put("getQuestion", ok("{\"tendering_question_id\":\"201\",\"tendering_id\":\"31\",\"title\":\"桩长是否可调整\",\"status\":\"1\",\"insert_mime\":[],\"reply_mimes\":[]}"));
        Intent open = new Intent(app, ReplyToAnswerActivity.class).putExtra("tendering_id", "31").putExtra("unit_id", "501")
                .putExtra("insert_user", "1001").putExtra("dytjjz_time", "" + (now + 3 * DAY)).putExtra("dyjz_time", "" + (now + 6 * DAY));
        ReplyToAnswerActivity qa = Robolectric.buildActivity(ReplyToAnswerActivity.class, open).setup().get();
        qa.findViewById(R.id.iv_search).performClick();
        // Built from the Intent the Q&A screen started, so its extras carry on.
        ReplyAnswerSearchActivity search = Robolectric.buildActivity(ReplyAnswerSearchActivity.class, shadowOf(qa).getNextStartedActivity()).setup().get();
        type(search, R.id.tender_et_keyword, "桩长");
        search.findViewById(R.id.tender_tv_search).performClick();
        ListView found = (ListView) search.findViewById(R.id.tender_lv);
        waitUntil("the search result", () -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        // Built from the Intent the search screen started when the result was clicked.
        SubmissionActivity question = Robolectric.buildActivity(SubmissionActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        waitUntil("the question", () -> shown(question, "getQuestion", 1));
        // Opened from this search, the question request carries type "2" in its query.
        assertEquals("2", single("getQuestion").getJSONObject("query").getString("type"));
        // The reply field is editable for the tender's owner.
        assertTrue(question.findViewById(R.id.et_reply_content).isEnabled());
    }

    /** The winning-bid publicity comes back when the screen is re-created, each page asking for its own list. */
    @Test
    public void thePublicityComesBackRecreated() throws Exception {
        signedIn("1001", "501", "3");
        // One publicity row, used for the first load and again after the re-creation.
        String publicity = ok("{\"totalRecorder\":1,\"curPage\":1,\"totalPage\":1,\"publicitys\":["
                + "{\"tendering_publicity_id\":\"9\",\"title\":\"1#楼桩基工程中标公示\",\"name\":\"甲建设公司\",\"start_time\":\"" + now + "\"}]}");
        ApiServer.put("getTenderingPublicitys", publicity);
        // The controller is kept so the screen can be re-created later.
        ActivityController<AnnouncementBidActivity> screen = Robolectric.buildActivity(AnnouncementBidActivity.class).setup();
        // Two requests, one per list, are expected on the first start.
        waitUntil("both publicity lists", () -> ApiServer.requests("getTenderingPublicitys").size() == 2);
        // Reset so the wait below counts only requests made after the re-creation.
        ApiServer.reset();
        ApiServer.put("getTenderingPublicitys", publicity);
        // recreate destroys the activity and builds a new one with saved state.
        screen.recreate();
        waitUntil("both lists again", () -> ApiServer.requests("getTenderingPublicitys").size() == 2);
        // After re-creation, both lists ask again, one with status "1" and one with status "2".
        assertEquals(new HashSet<String>(Arrays.asList("1", "2")), statuses("getTenderingPublicitys"));
        // screen.get() now returns the new activity, whose fragments are searched.
        AnnouncementBidFragment current = (AnnouncementBidFragment) fragments(screen.get(), AnnouncementBidFragment.class).get(0);
        waitUntil("the publicity", () -> recyclerRows(current, R.id.super_recycler_view) == 1);
    }

    /** A question sent after the Q&A screen was re-created refreshes the pages it shows. */
    @Test
    public void aQuestionSentAfterRecreationRefreshesTheShownPages() throws Exception {
        signedIn("1001", "501", "3");
        // One question, so the first list shows one row.
        ApiServer.put("getQuestions", ok("{\"curPage\":1,\"totalPage\":1,\"questions\":[{\"tendering_question_id\":\"201\",\"title\":\"桩长是否可调整\"}]}"));
        Intent open = new Intent(app, ReplyToAnswerActivity.class).putExtra("tendering_id", "31").putExtra("unit_id", "501")
                .putExtra("insert_user", "1001").putExtra("dytjjz_time", "" + (now + 3 * DAY)).putExtra("dyjz_time", "" + (now + 6 * DAY));
        ActivityController<ReplyToAnswerActivity> screen = Robolectric.buildActivity(ReplyToAnswerActivity.class, open).setup();
        // Re-created before anything is read, so every fragment used below belongs to the new
        // activity.
        screen.recreate();
        ReplyToAnswerActivity qa = screen.get();
        // The status-0 list of the re-created screen.
        Fragment all = tab(qa, AnsweringQuestionFragment.class, 0);
        waitUntil("the questions", () -> recyclerRows(all, R.id.srv_answering_question) == 1);
        // Settles the first load's answers before the two-question list is queued.
        settleAnswers();
        ApiServer.put("getQuestions", ok("{\"curPage\":1,\"totalPage\":1,\"questions\":[{\"tendering_question_id\":\"201\",\"title\":\"桩长是否可调整\"},"
                + "{\"tendering_question_id\":\"204\",\"title\":\"工期能否顺延\"}]}"));
        qa.findViewById(R.id.iv_add).performClick();
        // The new-question screen's result is delivered at once with RESULT_OK and an empty
        // Intent.
        shadowOf(qa).receiveResult(shadowOf(qa).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        // The same fragment object shows two rows, so the result reached the pages of the
        // re-created screen.
        waitUntil("the new question shown", () -> recyclerRows(all, R.id.srv_answering_question) == 2);
    }

    /** Tapping a tab of a contract's details opens that tab's page. */
    @Test
    public void tappedContractTabOpensItsPage() throws Exception {
        signedIn("1001", "501", "2");
        // Only the authority answer is queued, so the other tab requests get no prepared answer.
        ApiServer.put("getHtUserAuthority", ok("{\"authority\":2}"));
        Intent open = new Intent(app, ContractsDetailMainActivity.class).putExtra("contract_id", 41).putExtra("base_info_id", 141);
        ContractsDetailMainActivity detail = Robolectric.buildActivity(ContractsDetailMainActivity.class, open).setup().get();
        RecyclerView tabs = (RecyclerView) detail.findViewById(R.id.rlv_tab);
        // Needs more than two laid-out tabs so child 2 exists.
        waitUntil("the tab strip", () -> tabs.getChildCount() > 2);
        ViewPager pages = (ViewPager) detail.findViewById(R.id.vp);
        assertEquals(0, pages.getCurrentItem());
        // Child 2 of the laid-out strip, which should move the pager to page 2.
        View settlements = tabs.getChildAt(2);
        float x = settlements.getLeft() + settlements.getWidth() / 2f;
        float y = settlements.getTop() + settlements.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down and up at the tab's centre, 50 ms apart, form a tap on the strip.
        tabs.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        tabs.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the callbacks posted by the tap before the pager is checked.
        idle();
        assertEquals(2, pages.getCurrentItem());
    }

    /** Leaving the summary sheet while its download is still open closes its dialog, and the download's end shows nothing. */
    @Test
    public void leavingTheSummarySheetStopsItsDownload() throws Exception {
        signedIn("1001", "501", "2");
        // Port 0 picks any free port; the socket accepts connections but nothing ever answers
        // them, and the try block closes it at its end.
        try (ServerSocket held = new ServerSocket(0)) {
            // the download connects but gets no answer until held closes
            ApiServer.put("getHtStatisticReport", ok("{\"name\":\"合同汇总表.xlsx\",\"mime\":\"http://127.0.0.1:" + held.getLocalPort() + "/summary.xlsx\"}"));
            // The controller is kept so the screen can be driven through pause, stop and destroy.
            ActivityController<SummarySheetActivity> screen = Robolectric.buildActivity(SummarySheetActivity.class).setup();
            // The download dialog shows while the connection waits for an answer.
            waitUntil("the download dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            // Leaving while the download is still pending must close the dialog.
            screen.pause().stop().destroy();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        // Runs after the held socket is closed, so whatever the pending download does next has
        // happened before the toast check.
        settleAnswers();
        // Leaving must not be reported as a failed load.
        assertFalse(ShadowToast.showedToast("加载失败"));
    }

    /** A unit whose enrolment is paid sees 已报名, and tapping it does not open the enrolment form again. */
    @Test
    public void aPaidEnrolmentCannotBeSentAgain() throws Exception {
        // Bidder 1002 of unit 502, not yet enrolled.
        signedIn("1002", "502", "3");
        ApiServer.put("getTenAnnDetails", ok(announcement("0", "[]")));
        ApiServer.put("addTenAnnUnit", ok("{\"result\":\"1\",\"orderString\":\"order-71-502\"}"));
        Intent open = new Intent(app, EngineeringAnnounceDetailActivity.class)
                .putExtra("tender_announcement_id", "71").putExtra("add", true);
        EngineeringAnnounceDetailActivity announcement = Robolectric.buildActivity(EngineeringAnnounceDetailActivity.class, open).setup().get();
        waitUntil("the announcement", () -> shown(announcement, "getTenAnnDetails", 1));
        // Opens the enrolment dialog.
        announcement.findViewById(R.id.tv_send).performClick();
        // Lets the dialog show before getLatestDialog reads it.
        idle();
        Dialog enrol = ShadowDialog.getLatestDialog();
        ((EditText) enrol.findViewById(R.id.edit_person_name)).setText("赵经理");
        ((EditText) enrol.findViewById(R.id.edit_person_phone)).setText("13800000002");
        // The reload after enrolment returns send_pay_status "1", which the screen shows as 已报名.
        ApiServer.put("getTenAnnDetails", ok(announcement("1", "[{\"tender_announcement_unit_id\":\"88\",\"unit_id\":\"502\",\"unit_name\":\"乙建筑公司\","
                + "\"contacts\":\"赵经理\",\"phone\":\"13800000002\",\"send_pay_status\":\"1\",\"entry_fee\":\"700\"}]")));
        enrol.findViewById(R.id.tv_submit).performClick();
        waitUntil("the paid enrolment", () -> ApiServer.requests("getTenAnnDetails").size() == 2
                && "已报名".equals(text(announcement, R.id.tv_send)));
        // A second tap on 已报名 must not show the form again.
        announcement.findViewById(R.id.tv_send).performClick();
        idle();
        // The latest dialog is still the first one, which closed after the enrolment.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The enrolment was sent only once.
        assertEquals(1, ApiServer.requests("addTenAnnUnit").size());
    }

    /** A question opened from the to-do list; its tender row tapped before the question has loaded opens nothing. */
    @Test
    public void aToDoQuestionsTenderRowWaitsForTheQuestion() throws Exception {
        // Level "3"; no getQuestion answer is queued, so the question never finishes loading.
        signedIn("1001", "501", "3");
        // CommissionAnsweringFragment's row
        Intent open = new Intent(app, SubmissionActivity.class).putExtra("tendering_question_id", "203")
                .putExtra("dytjjz_time", "").putExtra("dyjz_time", "").putExtra("type", "1").putExtra("daiban", true);
        // The extras a to-do row passes, including daiban=true and empty deadline strings.
        SubmissionActivity question = Robolectric.buildActivity(SubmissionActivity.class, open).setup().get();
        // ll_tender_name is shown for a question opened from the to-do list.
        assertEquals(View.VISIBLE, question.findViewById(R.id.ll_tender_name).getVisibility());
        question.findViewById(R.id.ll_tender_name).performClick();
        // Before the question has loaded, tapping the tender row starts no screen.
        assertNull(shadowOf(question).getNextStartedActivity());
    }

    /** An audit record whose price list lost its trailing empty price still lists every unit. */
    @Test
    public void anAuditRecordWithAMissingPriceIsListed() throws Exception {
        signedIn("1001", "501", "10");
        // One audit record for units 502 and 503 whose price list "1500," has nothing after the
        // comma, so the second unit has no price.
        ApiServer.put("getTendering", ok(tendering("3", "1001", now - 5 * DAY, now - 4 * DAY, now - DAY).replace("\"auditor\":[]",
                "\"auditor\":[{\"tendering_bid_id\":\"7\",\"tendering_id\":\"31\",\"status\":\"4\",\"auditor_user\":\"1006\",\"auditor_opinion\":\"价格待核\","
                + "\"bid_unit_id\":\"502,503\",\"bid_unit_name\":\"乙建筑公司,丙建设公司\",\"bid_unit_price\":\"1500,\",\"bid_opinion\":\"综合评分\"}]")));
        RelationDetailActivity detail = Robolectric.buildActivity(RelationDetailActivity.class,
                new Intent(app, RelationDetailActivity.class).putExtra("tendering_id", "31")).setup().get();
        waitUntil("the tender", () -> shown(detail, "getTendering", 1));
        detail.findViewById(R.id.ll_examine_record).performClick();
        // ll_examine_record opens the audit records, passed along in the Intent.
        Intent toRecord = shadowOf(detail).getNextStartedActivity();
        assertEquals(ExamineRecordActivity.class.getName(), toRecord.getComponent().getClassName());
        ExamineRecordActivity record = Robolectric.buildActivity(ExamineRecordActivity.class, toRecord).setup().get();
        ListView list = (ListView) record.findViewById(R.id.lv_examine_record);
        // The row is built directly from the adapter; the records need no request.
        View row = list.getAdapter().getView(0, null, list);
        // Units are numbered from 1, one per line; the unit with no price is shown with 【-】.
        assertEquals("1.乙建筑公司【1500】元\n2.丙建设公司【-】元", textOrEmpty(row.findViewById(R.id.tv_unit_name)));
    }

    /** A new inquiry published to 1688 sends the chosen payment method, trade template and capital. */
    @Test
    public void anInquiryFor1688SendsItsTradeChoices() throws Exception {
        signedIn("1001", "501", "3");
        // An empty login object is the answer for the signed-in user's login.
        ApiServer.put("getUser1688loginSon", ok("{\"login\":{}}"));
        ApiServer.put("inquiryAdd", OK);
        SimpleAddBiddingActivity draft = Robolectric.buildActivity(SimpleAddBiddingActivity.class,
                new Intent(app, SimpleAddBiddingActivity.class)).setup().get();
        // tv_public_1688 may start the account picker only after a request, so the start is polled
        // for.
        draft.findViewById(R.id.tv_public_1688).performClick();
        ShadowActivity.IntentForResult toAuth = waitForResultStart(draft);
        assertEquals(AliAuthorizationActivity.class.getName(), toAuth.intent.getComponent().getClassName());
        // The picker's result, with login_1688_id "9", is handed back by hand.
        shadowOf(draft).receiveResult(toAuth.intent, Activity.RESULT_OK, new Intent().putExtra("login_1688_id", "9"));
        idle();
        // After an account is chosen, the payment options in ll_pay become visible.
        assertEquals(View.VISIBLE, draft.findViewById(R.id.ll_pay).getVisibility());
        android.widget.GridView payments = (android.widget.GridView) draft.findViewById(R.id.mgv_payment);
        // The third payment item (index 2) is sent as transToolType "3".
        payments.performItemClick(payments.getAdapter().getView(2, null, payments), 2, 2);
        // tv_accountperiod selects the template sent as processTemplateCode "accountPeriod".
        draft.findViewById(R.id.tv_accountperiod).performClick();
        // The capital field is sent as regCapital.
        type(draft, R.id.et_register_money, "500");
        type(draft, R.id.et_title, "砂石询价");
        type(draft, R.id.et_number, "XJ-2024-008");
        type(draft, R.id.et_content, "中砂 300 方");
        draft.findViewById(R.id.tv_save).performClick();
        waitUntil("the draft saved", draft::isFinishing);
        JSONObject added = fields(single("inquiryAdd"));
        // Using tv_public_1688 sends is_release_1688 as "1".
        assertEquals("1", added.getString("is_release_1688"));
        assertEquals("3", added.getString("transToolType"));
        assertEquals("accountPeriod", added.getString("processTemplateCode"));
        assertEquals("500", added.getString("regCapital"));
    }

    private static ShadowActivity.IntentForResult waitForResultStart(Activity activity) throws Exception {
        // A one-element array, so the lambda can store the result it finds.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // getNextStartedActivityForResult removes the entry it returns, so the first non-null
        // value is stored the moment it is found.
        waitUntil("a screen started for its result", () -> (started[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        return started[0];
    }
}
