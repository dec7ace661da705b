/*
 * Robolectric tests that drive the app's start-up screens as a user would and check both the
 * screens and the HTTP requests the app sends to ApiServer. ApiServer is started once for the
 * class. setUp puts it back to its shipped answers and clears the chat login and the static
 * activity instances before each test, so tests share no state. Most tests call signIn to get the
 * Intent that Login starts, build MainActivity or another screen from it, then wait on recorded
 * request counts or view states before asserting. The page and pageView helpers reach the five tab
 * fragments by position. CalendarStandIn captures the calendar rows MainActivity writes for
 * pending tasks.
 */
package com.mellania.ejianli.jobs;

import static com.mellania.ejianli.testsupport.Screens.clickText;
import static com.mellania.ejianli.testsupport.Screens.fields;
import static com.mellania.ejianli.testsupport.Screens.find;
import static com.mellania.ejianli.testsupport.Screens.idle;
import static com.mellania.ejianli.testsupport.Screens.items;
import static com.mellania.ejianli.testsupport.Screens.pagerItem;
import static com.mellania.ejianli.testsupport.Screens.question;
import static com.mellania.ejianli.testsupport.Screens.read;
import static com.mellania.ejianli.testsupport.Screens.resetStandIn;
import static com.mellania.ejianli.testsupport.Screens.rowWith;
import static com.mellania.ejianli.testsupport.Screens.settleAnswers;
import static com.mellania.ejianli.testsupport.Screens.single;
import static com.mellania.ejianli.testsupport.Screens.text;
import static com.mellania.ejianli.testsupport.Screens.texts;
import static com.mellania.ejianli.testsupport.Screens.type;
import static com.mellania.ejianli.testsupport.Screens.waitForStarted;
import static com.mellania.ejianli.testsupport.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.mellania.R;
import com.mellania.ejianli.MainActivity;
import com.mellania.ejianli.addresslist.AddFriend;
import com.mellania.ejianli.addresslist.AddMeetPeople;
import com.mellania.ejianli.addresslist.PersonDetail;
import com.mellania.ejianli.addresslist.PersonDetailByPhone;
import com.mellania.ejianli.addresslist.SearchFriends;
import com.mellania.ejianli.base.details.AddresslistPager;
import com.mellania.ejianli.base.details.BonusPayActivity;
import com.mellania.ejianli.base.details.FindPager;
import com.mellania.ejianli.base.details.MessagePager;
import com.mellania.ejianli.base.details.MyPager;
import com.mellania.ejianli.base.details.NewOtherPager;
import com.mellania.ejianli.base.project.Meeting;
import com.mellania.ejianli.bean.AddressListInfo;
import com.mellania.ejianli.testsupport.ApiServer;
import com.mellania.ejianli.ui.AdvertisementActivity;
import com.mellania.ejianli.ui.FindConnectionActivity;
import com.mellania.ejianli.ui.ForgotPassword;
import com.mellania.ejianli.ui.InProjectDescription;
import com.mellania.ejianli.ui.Login;
import com.mellania.ejianli.ui.Relatedparty;
import com.mellania.ejianli.ui.RuiJinRelevanceActivity;
import com.mellania.ejianli.ui.dailymanager.LeaderSmartSiteActivity;
import com.mellania.ejianli.ui.dailymanager.ProjectListActivity;
import com.mellania.ejianli.ui.dailymanager.ThirdAppActivity;
import com.mellania.ejianli.ui.dailymanager.workordermanagement.WorkOrderManagementActivity;
import com.mellania.ejianli.ui.mypager.AliAccountActivity;
import com.mellania.ejianli.utils.MD5Utils;
import com.mellania.ejianli.utils.SpUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import cn.jpush.android.api.JPushInterface;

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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The program's start: sign-in, the main frame with its five tabs, the partner-app entry,
 * the project home, the find tab, the contacts tab and the meeting-participant picker. Each test
 * signs in through Login against the API stand-in (shipped data plus its own answers) and drives
 * the screens the way a user does.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * The token the app must store after a shipped login and send as authorization on later
     * requests. Tests that open a screen without signing in save it into SpUtils by hand.
     */
    private static final String TOKEN = "standin-token-1001";

    /**
     * The Robolectric application, set fresh in setUp. It serves SpUtils, the Intents built by
     * hand and the push registration id lookup.
     */
    private Application app;

    /**
     * The server is started once for the whole class. Per-test isolation comes from resetting its
     * answers in setUp, not from restarting it.
     */
    @BeforeClass
    public static void standIn() {
        // Must run before any test, because every sign-in and page load in this class sends its
        // requests to this server.
        ApiServer.start();
    }

    @Before
    public void setUp() {
        // Reset comes first and the shipped answers second, so an answer a previous test put with
        // ApiServer.put does not leak into this one.
        resetStandIn();
        ApiServer.putShippedData();
        // Taken per test because Robolectric gives each test its own application.
        app = RuntimeEnvironment.getApplication();
        // Logs the chat client out so that the getCurrentUser assertions see the account signed in
        // by this test, not one left over from an earlier test.
        EMClient.getInstance().logout(true);
        // Login and MainActivity keep a static instance that outlives a test in the same JVM.
        // Clearing both stops a test from reaching an activity built by an earlier one.
        Login.instance = null;
        MainActivity.instance = null;
    }

    /**
     * Runs after every test and is also called mid-test as settle(). Waiting on a request count
     * only proves the request arrived, so tests settle before asserting on what the answer changed
     * on screen.
     */
    @After
    public void settle() throws Exception {
        settleAnswers();
    }

    // ------------------------------------------------------------------------------------ jobs

    /** Sign in (incl. forgotten-password reset). */
    @Test
    public void signIn() throws Exception {
        // A success answer for the reset call. It is what sends ForgotPassword back to Login with
        // the success toast checked below.
        ApiServer.put("forgotPasswordbyLoginid", "{\"errcode\":\"200\",\"msg\":\"ok\"}");
        // Built with no Intent extras, which gives an ordinary sign-in rather than the partner-app
        // one used in theAdvertHandsOnThePartnerSignIn.
        Login login = Robolectric.buildActivity(Login.class).setup().get();

        // forgotten password: 忘记密码 -> ForgotPassword, new password for account demo
        login.findViewById(R.id.tv_miss_pwd).performClick();
        // Read at once because this click starts ForgotPassword directly, with no request in
        // between.
        Intent forgotIntent = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgotPassword.class.getName(), forgotIntent.getComponent().getClassName());
        // Built from the Intent Login produced, so ForgotPassword receives whatever extras Login
        // attached.
        ForgotPassword forgot = Robolectric.buildActivity(ForgotPassword.class, forgotIntent).setup().get();
        type(forgot, R.id.et_phone_forget, "13800000001");
        type(forgot, R.id.et_check__forget, "4821");
        type(forgot, R.id.et_password_forget, "new-pass");
        type(forgot, R.id.et_password2_forget, "new-pass");
        type(forgot, R.id.et_login_id, "demo");
        // This click sends a request, so the started Intent is awaited with waitForStarted instead
        // of being read at once.
        forgot.findViewById(R.id.btn_next).performClick();
        Intent back = waitForStarted(forgot);
        assertEquals(Login.class.getName(), back.getComponent().getClassName());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // fields() reads the request's form fields. The zone value "86" is never typed in the
        // test, so ForgotPassword adds it itself.
        JSONObject reset = fields(single("forgotPasswordbyLoginid"));
        assertEquals("13800000001", reset.getString("phone"));
        assertEquals("86", reset.getString("zone"));
        assertEquals("4821", reset.getString("phone_code"));
        assertEquals("demo", reset.getString("loginid"));
        // The password is compared with MD5Utils.encode of the typed text, so the form carries the
        // digest and not "new-pass".
        assertEquals(MD5Utils.encode("new-pass"), reset.getString("password"));

        // sign in
        type(login, R.id.et_username, "demo");
        type(login, R.id.et_password, "demo123");
        login.findViewById(R.id.btn_login).performClick();
        // Login finishes only after the login answer arrives, so the MainActivity Intent is
        // awaited.
        Intent main = waitForStarted(login);

        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The chat user name equals the user id "1001" from the login answer, and the chat
        // password is the plain typed password, not its digest.
        assertEquals("1001", main.getStringExtra("chatUserName"));
        assertEquals("demo123", main.getStringExtra("chatPassword"));
        // The login request carries a JSON body, read here with new JSONObject rather than
        // fields().
        JSONObject body = new JSONObject(single("login").getString("body"));
        assertEquals("demo", body.getString("loginid"));
        assertEquals(MD5Utils.encode("demo123"), body.getString("password"));
        // Sign-in must leave the token, the user id and autologin "YES" in SpUtils, and later
        // screens read the first two from there.
        SpUtils sp = SpUtils.getInstance(app);
        assertEquals(TOKEN, sp.getString("token", null));
        assertEquals("1001", sp.getString("user_id", null));
        assertEquals("YES", sp.getString("autologin", null));
        assertEquals("1001", EMClient.getInstance().getCurrentUser());
        // The wait needs exactly one friends request, so a duplicate fetch after sign-in would
        // make it time out.
        waitUntil("the friends list", () -> ApiServer.requests("getFriends").size() == 1);
        assertEquals(TOKEN, single("getFriends").getString("authorization"));
    }

    /** Main frame: five tabs, chat and push registration, pending-task reminders, crash-report upload. */
    @Test
    public void mainFrame() throws Exception {
        // Worked case: count 3 should become the event description "您有3条待处理任务" asserted further
        // down.
        ApiServer.put("getTipsTasks", "{\"errcode\":\"200\",\"msg\":{\"tasks\":[{\"count\":3,\"expected_time\":\"1718416800\"}]}}");
        ApiServer.put("addMobileError", "{\"errcode\":\"200\",\"msg\":\"ok\"}");
        // Registers CalendarStandIn under the calendar authority, so CalendarContract inserts made
        // by MainActivity land in its lists.
        CalendarStandIn calendar = Robolectric.setupContentProvider(CalendarStandIn.class, "com.android.calendar");
        // null keeps the shipped login answer.
        Intent toMain = signIn(null);
        // a crash of the last run, recorded by DHYTCrashHandler
        SpUtils sp = SpUtils.getInstance(app);
        // The three crash keys are saved before MainActivity is built, because MainActivity
        // uploads a pending report while it starts.
        sp.save(SpUtils.ERR_TYPE, "java.lang.IllegalStateException");
        sp.save(SpUtils.ERR_CODE, "page closed");
        sp.save(SpUtils.ERR_MSG, "java.lang.IllegalStateException: page closed");

        // Building from the Intent Login started gives MainActivity the chat extras checked in
        // signIn.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        // One wait covers three asynchronous jobs. ERR_MSG turning null marks the crash upload as
        // done, one calendar event marks the task reminder as written, and one updateUserJPushId
        // request marks push registration as sent.
        waitUntil("push id, tasks and crash report", () -> ApiServer.requests("updateUserJPushId").size() == 1
                && calendar.events.size() == 1 && sp.getString(SpUtils.ERR_MSG, null) == null);

        // crash report uploaded, then forgotten
        JSONObject crash = single("addMobileError");
        // The crash report goes out as a POST with the user's token, and each stored key maps to
        // its own form field.
        assertEquals("POST", crash.getString("method"));
        assertEquals(TOKEN, crash.getString("authorization"));
        assertEquals("Android", fields(crash).getString("os"));
        assertEquals("java.lang.IllegalStateException", fields(crash).getString("err_type"));
        assertEquals("page closed", fields(crash).getString("err_code"));
        assertEquals("java.lang.IllegalStateException: page closed", fields(crash).getString("err_msg"));
        // ERR_TYPE is cleared as well as ERR_MSG, so the same report is not sent again on the next
        // start.
        assertEquals(null, sp.getString(SpUtils.ERR_TYPE, null));
        // push: this device's registration id is sent for the user
        JSONObject push = single("updateUserJPushId");
        // The registration id is sent with PUT.
        assertEquals("PUT", push.getString("method"));
        assertEquals(TOKEN, push.getString("authorization"));
        // The expected id is whatever JPushInterface reports in this environment, not a fixed
        // value.
        assertEquals(JPushInterface.getRegistrationID(app), new JSONObject(push.getString("body")).getString("registration_id"));
        // pending tasks become a calendar event with a reminder
        assertEquals("您有3条待处理任务", calendar.events.get(0).getAsString(CalendarContract.Events.DESCRIPTION));
        // One reminder is written for the single event.
        assertEquals(1, calendar.reminders.size());
        assertEquals(TOKEN, single("getTipsTasks").getString("authorization"));
        // chat signed in with the account of the login
        assertEquals("1001", EMClient.getInstance().getCurrentUser());

        // five tabs, in order
        ViewPager pager = (ViewPager) main.findViewById(R.id.mvp_content);
        // The tab order is fixed. Other tests rely on it: 0 is home, 1 messages, 2 contacts, 3
        // find and 4 my.
        Class<?>[] pages = {NewOtherPager.class, MessagePager.class, AddresslistPager.class, FindPager.class, MyPager.class};
        assertEquals(pages.length, pager.getAdapter().getCount());
        for (int i = 0; i < pages.length; i++) {
            assertTrue(pages[i].isInstance(page(main, i)));
            assertNotNull(pageView(main, i));
        }
        // a message sent in a chat shows on the message tab
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("明天上午验收", "1002"));
        idle();
        // Tapping the message tab must move the pager to index 1.
        main.findViewById(R.id.rl_message).performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
        // The conversation row joins the peer id and the message text with a full-width colon:
        // "1002" plus "明天上午验收".
        assertTrue(items((ListView) pageView(main, 1).findViewById(R.id.start_lv_conversation)).contains("1002：明天上午验收"));
        // the my tab shows the signed-in user
        main.findViewById(R.id.rl_my).performClick();
        idle();
        assertEquals(4, pager.getCurrentItem());
        // The displayed name comes from the shipped login answer.
        assertEquals("张工", text(pageView(main, 4), R.id.start_tv_my_name));
    }

    /** Partner-app integration: the external entry, and linking the partner account from the home page. */
    @Test
    public void partnerApp() throws Exception {
        // The answer names the same project key "yt-3001" that the external Intent carries. This
        // keeps the partner button check on the home page positive.
        ApiServer.put("getYtProjectAuth", "{\"errcode\":\"200\",\"msg\":{\"auth\":{\"rj_project_id\":\"rj-p-9\",\"yt_project_key\":\"yt-3001\"}}}");
        signIn(null);

        // the partner app opens us for its user 1001 and project 3001
        Intent external = new Intent(app, ThirdAppActivity.class)
                .putExtra("dhyt_user_id", "1001").putExtra("dhyt_user_key", "yt-user-key")
                .putExtra("yt_project_id", "3001").putExtra("yt_project_key", "yt-3001").putExtra("rj_user_id", "rj-77");
        // ThirdAppActivity shows nothing itself. It forwards to MainActivity and finishes, and
        // CLEAR_TASK makes the forwarded frame replace the existing task.
        ThirdAppActivity third = Robolectric.buildActivity(ThirdAppActivity.class, external).setup().get();
        Intent forwarded = shadowOf(third).getNextStartedActivity();
        assertTrue(third.isFinishing());
        assertEquals(MainActivity.class.getName(), forwarded.getComponent().getClassName());
        assertTrue((forwarded.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The key is passed as the assertion message, so a failure names the extra that was not
        // copied unchanged.
        for (String key : Arrays.asList("dhyt_user_id", "dhyt_user_key", "yt_project_id", "yt_project_key", "rj_user_id")) {
            assertEquals(key, external.getStringExtra(key), forwarded.getStringExtra(key));
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, forwarded).setup().get();
        // Waits both for the open-project request and for the home page's partner button to become
        // visible.
        waitUntil("the project check and the partner button", () -> ApiServer.requests("getOpenProjectGroup").size() == 1
                && pageView(main, 0).findViewById(R.id.iv_third_app).getVisibility() == View.VISIBLE);
        // The request has been recorded, but its answer may not be applied yet, so settle before
        // checking for a toast.
        settle();
        JSONObject check = single("getOpenProjectGroup");
        // The project id "3001" taken from yt_project_id goes into the path, and the partner user
        // key goes into the query string.
        assertEquals("/app/api/getOpenProjectGroup/3001", check.getString("path"));
        assertEquals("yt-user-key", check.getJSONObject("query").getString("yt_user_key"));
        assertEquals(TOKEN, check.getString("authorization"));
        // The shipped answer grants the project, so the refusal toast must not appear.
        // partnerProjectWithoutRightsIsRefused covers the opposite case.
        assertFalse(ShadowToast.showedToast("该项目没有权限，请先挂接!"));

        // home page: the partner button -> no linked account yet -> 关联账号 -> RuiJinRelevanceActivity
        pageView(main, 0).findViewById(R.id.iv_third_app).performClick();
        // question() is the dialog on screen. The button's account check finds no linked account
        // in the shipped data, so the link dialog appears.
        waitUntil("the partner account check", () -> question() != null);
        assertEquals("关联账号", question().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        question().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button starts RuiJinRelevanceActivity directly.
        Intent relevance = shadowOf(main).getNextStartedActivity();
        assertEquals(RuiJinRelevanceActivity.class.getName(), relevance.getComponent().getClassName());

        // link the account, then unlink it
        RuiJinRelevanceActivity link = Robolectric.buildActivity(RuiJinRelevanceActivity.class, relevance).setup().get();
        // The count of two includes the account check made by the home-page button before this
        // screen was opened.
        waitUntil("the link state", () -> ApiServer.requests("getYtUserAuth").size() == 2);
        settle();
        // A visible input block means no partner account is linked yet, as the shipped answer
        // says.
        assertEquals(View.VISIBLE, link.findViewById(R.id.ll_input).getVisibility());
        // These answers are put only after the first load has been seen, so the screen starts
        // unlinked and then reads the linked account once the bind succeeds.
        ApiServer.put("bindYtUserAuth", "{\"errcode\":\"200\",\"msg\":\"ok\"}");
        ApiServer.put("unbindYtUserAuth", "{\"errcode\":\"200\",\"msg\":\"ok\"}");
        ApiServer.put("getYtUserAuth", "{\"errcode\":\"200\",\"msg\":{\"auth\":{\"rj_user_id\":\"77\",\"rj_user_name\":\"瑞金用户\",\"yt_user_key\":\"yt-user-key\"}}}");
        type(link, R.id.edit_id, "rj-demo");
        type(link, R.id.edit_password, "rj-pass");
        // Validate sends the bind. The screen then shows the remove row, with "已经关联账号：" followed
        // by rj_user_name from the new account answer.
        link.findViewById(R.id.tv_validate).performClick();
        waitUntil("the linked account", () -> link.findViewById(R.id.ll_remove).getVisibility() == View.VISIBLE);
        JSONObject bind = single("bindYtUserAuth");
        assertEquals("PUT", bind.getString("method"));
        assertEquals("rj-demo", fields(bind).getString("loginid"));
        // The partner password is sent as its MD5Utils digest, and the third_key field is "rj".
        assertEquals(MD5Utils.encode("rj-pass"), fields(bind).getString("password"));
        assertEquals("rj", fields(bind).getString("third_key"));
        assertEquals("已经关联账号：瑞金用户", ((TextView) link.findViewById(R.id.tv_relevance_name)).getText().toString());

        // Unlinking asks for confirmation first, and only the positive button sends the request.
        link.findViewById(R.id.tv_remove).performClick();
        waitUntil("the unlink question", () -> question() != null);
        question().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the unlink", () -> ApiServer.requests("unbindYtUserAuth").size() == 1);
        JSONObject unbind = single("unbindYtUserAuth");
        assertEquals("PUT", unbind.getString("method"));
        // third_user_id "77" comes from rj_user_id in the reloaded account answer, not from the
        // typed "rj-demo".
        assertEquals("77", fields(unbind).getString("third_user_id"));
        assertEquals("rj", fields(unbind).getString("third_key"));
    }

    /** Project home (tab 0): the current project, its counts and announcements, switching project. */
    @Test
    public void projectHome() throws Exception {
        // The home page fires several requests while it loads. The wait demands one party check
        // and at least one of each count or announcement request, because those may repeat.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, signIn(null)).setup().get();
        waitUntil("the home page", () -> ApiServer.requests("getBLTaskCount").size() >= 1
                && ApiServer.requests("getLatestAnnouncements").size() >= 1 && ApiServer.requests("getPgBacklogCount").size() >= 1
                && ApiServer.requests("getPartyAuth").size() == 1 && ApiServer.requests("getYtProjectAuth").size() >= 1);
        // Settle so the view assertions see the answers applied, not only the requests sent.
        settle();
        View home = pageView(main, 0);

        // The current project is the first one from the inProjectUrl answer. Its id "3001" is
        // stored as project_group_id and used by every later request.
        assertEquals("大厦一期", text(home, R.id.tv_project_name));
        assertEquals("3001", SpUtils.getInstance(app).getString("project_group_id", null));
        // Commission count "3" is shown and visible, and the party button is visible because the
        // shipped party check allows it.
        assertEquals("3", text(home, R.id.tv_commission_count));
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_commission_count).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_party).getVisibility());
        ViewFlipper announcements = (ViewFlipper) home.findViewById(R.id.view_flipper);
        // The request asks for count 3 (checked below), while the flipper is expected to hold two
        // announcement children from the shipped answer.
        assertEquals(2, announcements.getChildCount());
        assertTrue(texts(announcements).contains("关于五一期间停工检修的通知"));
        JSONObject projects = single("inProjectUrl");
        // The project list is requested with status "1" and the user's token.
        assertEquals("1", projects.getJSONObject("query").getString("status"));
        assertEquals(TOKEN, projects.getString("authorization"));
        // When no backlog request was seen, the ternary yields "", so the assertion fails with a
        // readable mismatch instead of an index error.
        assertEquals("/app/api/getPgBacklogCount/3001", ApiServer.requests("getPgBacklogCount").size() > 0
                ? new JSONObject(ApiServer.requests("getPgBacklogCount").get(0)).getString("path") : "");
        assertEquals("3001", new JSONObject(ApiServer.requests("getBLTaskCount").get(0)).getJSONObject("query").getString("project_group_id"));
        assertEquals("3", new JSONObject(ApiServer.requests("getLatestAnnouncements").get(0)).getJSONObject("query").getString("count"));
        assertEquals("/app/api/getYtProjectAuth/3001", new JSONObject(ApiServer.requests("getYtProjectAuth").get(0)).getString("path"));

        // project description
        home.findViewById(R.id.iv_project_info).performClick();
        // The info button starts InProjectDescription directly.
        assertEquals(InProjectDescription.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // switch to the second project
        home.findViewById(R.id.iv_project_change).performClick();
        // The change button starts ProjectListActivity for a result, which is why the result
        // Intent must later be fed back with receiveResult.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ProjectListActivity.class.getName(), pick.intent.getComponent().getClassName());
        ProjectListActivity list = Robolectric.buildActivity(ProjectListActivity.class, pick.intent).setup().get();
        ListView projectList = (ListView) list.findViewById(R.id.start_lv_list);
        waitUntil("the project list", () -> projectList.getAdapter() != null);
        assertEquals(2, projectList.getAdapter().getCount());
        // Item position 1 is the second of the two projects. Picking it finishes the list with
        // RESULT_OK.
        projectList.performItemClick(null, 1, 1);
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // The server is reset before the result is delivered, so single("getBLTaskCount") below
        // sees only the request made for the second project.
        ApiServer.reset();
        ApiServer.putShippedData();
        // Delivers the list's real result Intent to MainActivity, as the system would on return.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        waitUntil("the second project's counts", () -> ApiServer.requests("getBLTaskCount").size() == 1);
        // After the switch, the name, the stored project_group_id and the next count request all
        // carry project "3002".
        assertEquals("教学楼", text(home, R.id.tv_project_name));
        assertEquals("3002", SpUtils.getInstance(app).getString("project_group_id", null));
        assertEquals("3002", single("getBLTaskCount").getJSONObject("query").getString("project_group_id"));
    }

    /** Find tab (tab 3): a team leader of the current project opens the related parties. */
    @Test
    public void findTab() throws Exception {
        // Two team users. The signed-in user 1001 has team_leader 1, which is what lets the
        // related-parties button through.
        ApiServer.put("getSmartTeamUsers", "{\"errcode\":\"200\",\"msg\":{\"users\":["
                + "{\"user_id\":\"1009\",\"name\":\"周工\",\"team_leader\":0},{\"user_id\":\"1001\",\"name\":\"张工\",\"team_leader\":1}]}}");
        // userOf("2", 5, "1") changes the shipped login to unit type 2, level 5 and leader "1".
        MainActivity main = Robolectric.buildActivity(MainActivity.class, signIn(userOf("2", 5, "1"))).setup().get();
        // The team lookup uses the stored project id, so the test waits until the current project
        // has been chosen.
        waitUntil("the current project", () -> "3001".equals(SpUtils.getInstance(app).getString("project_group_id", null)));
        main.findViewById(R.id.rl_find).performClick();
        idle();
        View find = pageView(main, 3);

        find.findViewById(R.id.iv_contacts).performClick();
        // The contacts icon starts its screen at once. The related-parties icon first asks the
        // server for the team, so its Intent is awaited.
        assertEquals(FindConnectionActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        find.findViewById(R.id.iv_otoo).performClick();
        Intent next = waitForStarted(main);
        assertEquals(Relatedparty.class.getName(), next.getComponent().getClassName());
        // The team request carries the current project "3001" as project_group_id.
        JSONObject team = single("getSmartTeamUsers");
        assertEquals("3001", team.getJSONObject("query").getString("project_group_id"));
        assertEquals(TOKEN, team.getString("authorization"));
    }

    /** Browse contacts and add friends (tab 2). */
    @Test
    public void contacts() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, signIn(null)).setup().get();
        // The page is fetched before the tab is tapped, since pageView only needs the pager to
        // have made the fragment's view.
        View contacts = pageView(main, 2);
        main.findViewById(R.id.rl_addresslist).performClick();
        ListView friends = (ListView) contacts.findViewById(R.id.lv_addresslist);
        // Three rows are expected. Row 0 is the header that holds the search entry, and the two
        // friends sit at 1 and 2.
        waitUntil("the friends", () -> friends.getAdapter() != null && friends.getAdapter().getCount() == 3);
        assertEquals("李工", ((AddressListInfo.FriendsEntity) friends.getItemAtPosition(1)).getName());
        assertEquals("王工", ((AddressListInfo.FriendsEntity) friends.getItemAtPosition(2)).getName());

        // a friend's details
        friends.performItemClick(null, 1, 1);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(PersonDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("1002", detail.getStringExtra("otherUserId"));
        PersonDetail person = Robolectric.buildActivity(PersonDetail.class, detail).setup().get();
        // The detail text fills in after a request, so the test waits for its "姓名：" prefix before
        // comparing the whole text.
        waitUntil("the details", () -> text(person, R.id.start_tv_plain).startsWith("姓名："));
        assertEquals("姓名：李工\n职务：项目经理", text(person, R.id.start_tv_plain));

        // search by name
        View header = friends.getAdapter().getView(0, null, friends);
        header.findViewById(R.id.ll_search).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchFriends.class.getName(), search.getComponent().getClassName());
        SearchFriends searching = Robolectric.buildActivity(SearchFriends.class, search).setup().get();
        // Typing the single character "王" leaves one match, and tapping it opens the friend with
        // id "1003".
        type(searching, R.id.start_et_search, "王");
        ListView found = (ListView) searching.findViewById(R.id.start_lv_list);
        assertEquals(1, found.getAdapter().getCount());
        found.performItemClick(null, 0, 0);
        assertEquals("1003", shadowOf(searching).getNextStartedActivity().getStringExtra("otherUserId"));

        // add a friend by phone number
        contacts.findViewById(R.id.iv_add_friends_project).performClick();
        Intent add = shadowOf(main).getNextStartedActivity();
        assertEquals(AddFriend.class.getName(), add.getComponent().getClassName());
        AddFriend adding = Robolectric.buildActivity(AddFriend.class, add).setup().get();
        // Worked case: " 13800000009 " is typed with spaces and arrives as "13800000009", so
        // AddFriend trims the number.
        type(adding, R.id.et_input_phone_number, " 13800000009 ");
        adding.findViewById(R.id.btn_addfriend).performClick();
        Intent byPhone = shadowOf(adding).getNextStartedActivity();
        assertEquals(PersonDetailByPhone.class.getName(), byPhone.getComponent().getClassName());
        assertEquals("13800000009", byPhone.getStringExtra("otherUserId"));
        PersonDetailByPhone shown = Robolectric.buildActivity(PersonDetailByPhone.class, byPhone).setup().get();
        // PersonDetailByPhone shows the number it was given with the "手机号：" prefix.
        assertEquals("手机号：13800000009", text(shown, R.id.start_tv_plain));
    }

    /** Pick meeting participants: the choice goes back to the caller. */
    @Test
    public void pickMeetingParticipants() throws Exception {
        // This test opens AddMeetPeople directly without signing in, so the token and the "sytem"
        // value are saved by hand.
        SpUtils.getInstance(app).save("token", TOKEN);
        SpUtils.getInstance(app).save("sytem", 0);
        // Three units, with type 1, 2 and 6, and five people. The filtering below is checked
        // against this answer.
        ApiServer.put("getUsersOfProjectGroup", "{\"errcode\":\"200\",\"msg\":{\"units\":["
                + "{\"unit_id\":201,\"name\":\"示例监理有限公司\",\"type\":1,\"users\":["
                + "{\"user_id\":2001,\"name\":\"赵工\",\"title\":\"监理员\",\"user_pic\":\"\",\"level\":\"3\"},"
                + "{\"user_id\":2002,\"name\":\"钱工\",\"title\":\"总监\",\"user_pic\":\"\",\"level\":\"2\"}]},"
                + "{\"unit_id\":301,\"name\":\"示例建设集团\",\"type\":2,\"users\":["
                + "{\"user_id\":3001,\"name\":\"孙工\",\"title\":\"班组长\",\"user_pic\":\"\",\"level\":\"5\"},"
                + "{\"user_id\":3002,\"name\":\"李工\",\"title\":\"项目经理\",\"user_pic\":\"\",\"level\":\"3\"}]},"
                + "{\"unit_id\":401,\"name\":\"示例设计院\",\"type\":6,\"users\":["
                + "{\"user_id\":4001,\"name\":\"吴工\",\"title\":\"设计师\",\"user_pic\":\"\",\"level\":\"3\"}]}]}}");

        // several people; 钱工 was chosen before
        Intent pick = new Intent(app, AddMeetPeople.class).putExtra("projectid", "3001").putExtra("isSingle", false)
                .putExtra("meeting_belong", 0).putIntegerArrayListExtra("list_check", new ArrayList<Integer>(Arrays.asList(2002)));
        // list_check holds 2002, so the button already counts one choice, "确定(1)", before any
        // people are loaded.
        AddMeetPeople people = Robolectric.buildActivity(AddMeetPeople.class, pick).setup().get();
        assertEquals("确定(1)", text(people, R.id.tv_submit));
        ExpandableListView units = (ExpandableListView) people.findViewById(R.id.elv_meet_people);
        waitUntil("the project's people", () -> units.getExpandableListAdapter() != null);
        assertEquals("/app/api/getUsersOfProjectGroup/3001", single("getUsersOfProjectGroup").getString("path"));
        // the design institute is not offered, nor the level-5 worker of the builder
        assertEquals(2, units.getExpandableListAdapter().getGroupCount());
        assertEquals(1, units.getExpandableListAdapter().getChildrenCount(1));
        // Rows exist only for expanded groups, and they appear after layout, hence the wait on
        // rowWith.
        units.expandGroup(0);
        waitUntil("the people of the first unit", () -> rowWith(units, "赵工") != null);
        ((CheckBox) rowWith(units, "赵工").findViewById(R.id.cb_isadd)).performClick();
        // Checking the first person raises the count from 1 to 2.
        assertEquals("确定(2)", text(people, R.id.tv_submit));
        people.findViewById(R.id.tv_submit).performClick();

        assertTrue(people.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(people).getResultCode());
        Intent chosen = shadowOf(people).getResultIntent();
        // The result follows list order, not the order of choice: 2001 comes before 2002 although
        // 2002 was chosen first. Each unit id is returned as the string "201".
        assertEquals(Arrays.asList(2001, 2002), chosen.getIntegerArrayListExtra("userids"));
        assertEquals(Arrays.asList("赵工", "钱工"), chosen.getStringArrayListExtra("userNames"));
        assertEquals(Arrays.asList("201", "201"), chosen.getStringArrayListExtra("unitIds"));

        // one person of the builders (meeting_belong 1), by tapping the name
        ApiServer.put("getUsersOfProjectGroupByUnitV2", "{\"errcode\":\"200\",\"msg\":{\"units\":["
                + "{\"unit_id\":\"301\",\"name\":\"示例建设集团\",\"type\":\"2\",\"users\":["
                + "{\"user_id\":\"3001\",\"name\":\"孙工\",\"level\":\"5\"},{\"user_id\":\"3002\",\"name\":\"李工\",\"level\":\"3\"}]}]}}");
        Intent one = new Intent(app, AddMeetPeople.class).putExtra("projectid", "3001").putExtra("isSingle", true)
                .putExtra("meeting_belong", 1);
        // isSingle true: tapping a name finishes the picker at once with that one person.
        AddMeetPeople single = Robolectric.buildActivity(AddMeetPeople.class, one).setup().get();
        ExpandableListView builders = (ExpandableListView) single.findViewById(R.id.elv_meet_people);
        waitUntil("the builders", () -> builders.getExpandableListAdapter() != null);
        JSONObject query = single("getUsersOfProjectGroupByUnitV2").getJSONObject("query");
        assertEquals("3001", query.getString("project_group_id"));
        // The builder query sends the project id and unitKinds "2,3".
        assertEquals("2,3", query.getString("unitKinds"));
        // Of the two builders in the answer, only one is offered.
        assertEquals(1, builders.getExpandableListAdapter().getChildrenCount(0));
        builders.expandGroup(0);
        // performItemClick needs a flat position. The packed position of child (0, 0) is converted
        // with getFlatListPosition because the group header also takes a flat slot.
        builders.performItemClick(null, builders.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        assertTrue(single.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(single).getResultCode());
        // A single pick returns userName and userId as plain string extras rather than the list
        // extras of the multi pick.
        assertEquals("李工", shadowOf(single).getResultIntent().getStringExtra("userName"));
        assertEquals("3002", shadowOf(single).getResultIntent().getStringExtra("userId"));
    }

    // ---------------------------------------------------------------- rules and mistakes

    /** An empty password is refused before anything is sent. */
    @Test
    public void signInWithoutPasswordIsRefused() throws Exception {
        // Only the user name is typed and the password stays empty.
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.et_username, "demo");
        login.findViewById(R.id.btn_login).performClick();
        idle();
        assertEquals("用户名密码不能为空", ShadowToast.getTextOfLatestToast());
        // Nothing may be sent and nothing started. The toast is the only effect.
        assertTrue(ApiServer.requests("login").isEmpty());
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    /** A project the partner app names but the account may not open is refused. */
    @Test
    public void partnerProjectWithoutRightsIsRefused() throws Exception {
        // The open-project answer is replaced after sign-in, so only MainActivity's check sees it.
        Intent signedIn = signIn(null);
        ApiServer.put("getOpenProjectGroup", "{\"errcode\":\"200\",\"msg\":{\"projectGroup\":{\"project_group_id\":\"3009\",\"yt_project_key\":\"\"}}}");
        // The signed-in Intent is reused with partner extras naming project "3009".
        signedIn.putExtra("dhyt_user_id", "1001").putExtra("dhyt_user_key", "yt-user-key").putExtra("yt_project_id", "3009");
        Robolectric.buildActivity(MainActivity.class, signedIn).setup();
        // The test passes once the refusal toast has appeared and makes no other assertion.
        waitUntil("the project check", () -> ShadowToast.showedToast("该项目没有权限，请先挂接!"));
    }

    /** A property unit opens work orders only when the server grants them. */
    @Test
    public void workOrdersOpenOnlyWithRights() throws Exception {
        // The first answer is "-1". The same button is tapped again below with "2".
        ApiServer.put("getWorkOrderAuth", "{\"errcode\":\"200\",\"msg\":{\"auth\":\"-1\"}}");
        // userOf("15", 3, "0") changes the shipped user's unit type, level and leader flag for
        // this case.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, signIn(userOf("15", 3, "0"))).setup().get();
        waitUntil("the current project", () -> "3001".equals(SpUtils.getInstance(app).getString("project_group_id", null)));
        View home = pageView(main, 0);

        // The menu item is reached by its label with clickText.
        clickText(home, "工单管理");
        waitUntil("the refusal", () -> ShadowToast.showedToast("暂未开通！"));
        // The rights request carries the current project "3001".
        assertEquals("3001", single("getWorkOrderAuth").getJSONObject("query").getString("project_group_id"));

        // The answer is replaced between taps, and the second tap succeeds. Rights are therefore
        // asked for on each tap, and the granted value "2" is stored as work_order_auth.
        ApiServer.put("getWorkOrderAuth", "{\"errcode\":\"200\",\"msg\":{\"auth\":\"2\"}}");
        clickText(home, "工单管理");
        Intent next = waitForStarted(main);
        assertEquals(WorkOrderManagementActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", SpUtils.getInstance(app).getString("work_order_auth", null));
    }

    /** Only a team leader may open the related parties. */
    @Test
    public void findTabRefusesNonLeaders() throws Exception {
        // The only team user is the signed-in user, with team_leader 0.
        ApiServer.put("getSmartTeamUsers", "{\"errcode\":\"200\",\"msg\":{\"users\":[{\"user_id\":\"1001\",\"team_leader\":0}]}}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, signIn(userOf("2", 5, "1"))).setup().get();
        waitUntil("the current project", () -> "3001".equals(SpUtils.getInstance(app).getString("project_group_id", null)));
        main.findViewById(R.id.rl_find).performClick();
        idle();
        pageView(main, 3).findViewById(R.id.iv_otoo).performClick();
        waitUntil("the refusal", () -> ShadowToast.showedToast("无权限！"));
        // The refusal toast shows and no activity is started.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    /** When the friends list cannot be had, the page says so and a tap loads it again. */
    @Test
    public void contactsReloadAfterAFailure() throws Exception {
        // The failing friends answer is put after sign-in, so only MainActivity's contacts page
        // meets it.
        Intent toMain = signIn(null);
        ApiServer.put("getFriends", "{\"errcode\":\"500\",\"msg\":\"busy\"}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        View contacts = pageView(main, 2);
        ListView friends = (ListView) contacts.findViewById(R.id.lv_addresslist);
        View noData = contacts.findViewById(R.id.tv_nodata);
        // On failure the no-data label turns visible while the list turns INVISIBLE, not GONE.
        waitUntil("the failure", () -> noData.getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, friends.getVisibility());

        // Putting the shipped answers back replaces the failing one before the label is tapped.
        ApiServer.putShippedData();
        noData.performClick();
        // A tap on the label reloads. Success swaps the visibilities back and fills the three
        // rows.
        waitUntil("the friends", () -> friends.getVisibility() == View.VISIBLE && friends.getAdapter().getCount() == 3);
        assertEquals(View.INVISIBLE, noData.getVisibility());
    }

    // ---------------------------------------------------------------------------- helpers

    /**
     * Signs in through Login as a user does, with the shipped login answer or the given one, and
     * returns the Intent Login started (MainActivity).
     */
    private Intent signIn(String loginAnswer) throws Exception {
        if (loginAnswer != null) {
            ApiServer.put("login", loginAnswer);
        }
        // Built without extras, so this is the ordinary sign-in path.
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.et_username, "demo");
        type(login, R.id.et_password, "demo123");
        login.findViewById(R.id.btn_login).performClick();
        Intent next = waitForStarted(login);
        // Fails early when the login leads elsewhere, as with a unit advert.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The shipped login answer for a user of another unit type, level and leader flag. */
    private static String userOf(String unitType, int level, String leader) throws Exception {
        JSONObject answer = new JSONObject(read("login"));
        JSONObject user = answer.getJSONObject("msg").getJSONObject("user");
        // Worked case: userOf("2", 5, "1") stores unit_type as the number 2, level as the number 5
        // and leader as the string "1".
        user.put("unit_type", Integer.parseInt(unitType));
        user.put("level", level);
        user.put("leader", leader);
        return answer.toString();
    }

    /** The tab page at position (MainActivity's own fragment). */
    private static Fragment page(MainActivity main, int position) {
        // pagerItem returns the fragment the pager holds at that position.
        return pagerItem(main.findViewById(R.id.mvp_content), position);
    }

    /** The view of the tab page at position, once the pager has made it. */
    private static View pageView(MainActivity main, int position) throws Exception {
        // The pager creates fragment views lazily, so this waits for the view. The fragment is
        // then looked up again to return it.
        waitUntil("tab page " + position, () -> page(main, position).getView() != null);
        return page(main, position).getView();
    }

    /**
     * The calendar provider of the device (none under Robolectric): keeps calendars, events and
     * reminders, the way MainActivity writes pending-task reminders.
     */
    public static class CalendarStandIn extends ContentProvider {
        /**
         * Package-private so tests can seed these lists and read them directly, as
         * pendingTasksKeepTheUsersCalendars does.
         */
        final List<ContentValues> calendars = new ArrayList<ContentValues>();
        final List<ContentValues> events = new ArrayList<ContentValues>();
        final List<ContentValues> reminders = new ArrayList<ContentValues>();

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as ready.
            return true;
        }

        /**
         * The first path segment picks the list. Any name other than "calendars" or "events" falls
         * to reminders, so a reminders URI lands there.
         */
        private List<ContentValues> table(Uri uri) {
            String name = uri.getPathSegments().get(0);
            return "calendars".equals(name) ? calendars : "events".equals(name) ? events : reminders;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Projection, selection and sort order are ignored. The cursor has one _ID column and
            // a row per stored row, numbered from 1; one calendar gives one row with id 1.
            MatrixCursor cursor = new MatrixCursor(new String[]{CalendarContract.Calendars._ID});
            for (int i = 0; i < table(uri).size(); i++) {
                cursor.addRow(new Object[]{i + 1});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // No MIME types are given.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            List<ContentValues> rows = table(uri);
            // Stores a copy of the values, so later changes by the caller do not alter the
            // captured row.
            rows.add(new ContentValues(values));
            // The returned id is the new list size, so the first event inserted comes back as
            // .../events/1. The query part is dropped from the URI first.
            return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), rows.size());
        }

        /** Deletes the rows of the account (name, type) the selection names, or all rows without one. */
        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // The count is taken before removal, so the return value is the number of rows
            // removed.
            int n = table(uri).size();
            if (selectionArgs == null) {
                table(uri).clear();
            } else {
                // The selection text is ignored. Only selectionArgs[0] as the account name and [1]
                // as the account type are matched.
                table(uri).removeIf(row -> selectionArgs[0].equals(row.getAsString(CalendarContract.Calendars.ACCOUNT_NAME))
                        && selectionArgs[1].equals(row.getAsString(CalendarContract.Calendars.ACCOUNT_TYPE)));
            }
            return n - table(uri).size();
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            // Updates change nothing and report zero rows.
            return 0;
        }
    }

    /** 会议管理 (Meeting): 参会人 opens the project's participant picker; the picked names show and go back in on the next pick. */
    @Test
    public void meetingPicksParticipants() throws Exception {
        // The token and the current project are saved by hand because Meeting is opened without
        // signing in.
        SpUtils.getInstance(app).save("token", TOKEN);
        SpUtils.getInstance(app).save("project_group_id", "3001");
        // One unit with two people, enough for a single pick.
        ApiServer.put("getUsersOfProjectGroup", "{\"errcode\":\"200\",\"msg\":{\"units\":[{\"unit_id\":201,\"name\":\"示例监理有限公司\",\"type\":1,\"users\":["
                + "{\"user_id\":2001,\"name\":\"赵工\",\"title\":\"监理员\",\"user_pic\":\"\",\"level\":\"3\"},"
                + "{\"user_id\":2002,\"name\":\"钱工\",\"title\":\"总监\",\"user_pic\":\"\",\"level\":\"2\"}]}]}}");
        // 工程互联 → 会议管理
        Intent open = new Intent(app, Meeting.class).putExtra("showAdd", true).putExtra("project_group_name", "示例大厦一期工程");
        Meeting meeting = Robolectric.buildActivity(Meeting.class, open).setup().get();
        // The right-hand button of baseLayout opens the participant picker for a result.
        meeting.baseLayout.tv_base_right1.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(meeting).getNextStartedActivityForResult();
        assertEquals(AddMeetPeople.class.getName(), pick.intent.getComponent().getClassName());
        AddMeetPeople people = Robolectric.buildActivity(AddMeetPeople.class, pick.intent).setup().get();
        ExpandableListView units = (ExpandableListView) people.findViewById(R.id.elv_meet_people);
        waitUntil("the project's people", () -> units.getExpandableListAdapter() != null);
        // With no projectId extra, the picker uses the stored project "3001" in its path.
        assertEquals("/app/api/getUsersOfProjectGroup/3001", single("getUsersOfProjectGroup").getString("path"));
        units.expandGroup(0);
        waitUntil("the people of the unit", () -> rowWith(units, "钱工") != null);
        ((CheckBox) rowWith(units, "钱工").findViewById(R.id.cb_isadd)).performClick();
        people.findViewById(R.id.tv_submit).performClick();
        // Feeds the picker's actual result code and Intent back into Meeting, as the system would.
        shadowOf(meeting).receiveResult(pick.intent, shadowOf(people).getResultCode(), shadowOf(people).getResultIntent());
        // The picked names show after the "参会人：" prefix.
        assertEquals("参会人：钱工", text(meeting, R.id.proj_tv_plain_desc));

        // Opening the picker again hands back the ids chosen before as list_check.
        meeting.baseLayout.tv_base_right1.performClick();
        assertEquals(Arrays.asList(2002), shadowOf(meeting).getNextStartedActivityForResult().intent.getIntegerArrayListExtra("list_check"));
    }

    /** 我的 (tab 4): 1688账号 opens the unit's 1688 logins. */
    @Test
    public void myTabOpensAliAccounts() throws Exception {
        // One login entry, so the list below must end up with one row.
        ApiServer.put("getUnit1688logins", "{\"errcode\":\"200\",\"msg\":{\"logins\":[{\"login_1688_id\":\"1\",\"login_1688\":\"jia_build\"}]}}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, signIn(null)).setup().get();
        main.findViewById(R.id.rl_my).performClick();
        idle();
        // The tab item starts AliAccountActivity directly, with no request first.
        pageView(main, 4).findViewById(R.id.start_tv_my_ali).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AliAccountActivity.class.getName(), next.getComponent().getClassName());
        AliAccountActivity accounts = Robolectric.buildActivity(AliAccountActivity.class, next).setup().get();
        ListView logins = (ListView) accounts.findViewById(R.id.mlv_account);
        // The list fills after a request sent with the user's token.
        waitUntil("the logins", () -> logins.getAdapter() != null && logins.getAdapter().getCount() == 1);
        assertEquals(TOKEN, single("getUnit1688logins").getString("authorization"));
    }

    /** The sign-in screen's labels are Chinese words, not English made from view ids. */
    @Test
    public void signInLabelsAreChinese() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // The decor view holds every view of the window, so texts() sees all the labels.
        View root = login.getWindow().getDecorView();
        assertEquals("登录", text(root, R.id.btn_login));
        assertTrue(texts(root).containsAll(Arrays.asList("忘记密码", "注册", "发起预约")));
        // Tapping the label by its text must behave like the forgot-password view.
        clickText(root, "忘记密码");
        assertEquals(ForgotPassword.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /** A leader turns the home menu to the project side; 智慧工地3.0 opens the leaders' smart site. */
    @Test
    public void leaderOpensTheLeadersSmartSite() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, signIn(null)).setup().get();
        waitUntil("the current project", () -> "3001".equals(SpUtils.getInstance(app).getString("project_group_id", null)));
        View home = pageView(main, 0);
        // iv_center switches the home menu. The project-side labels appear asynchronously, hence
        // the wait on find.
        home.findViewById(R.id.iv_center).performClick();
        waitUntil("the project menu", () -> find(home, "智慧工地3.0") != null);
        clickText(home, "智慧工地3.0");
        Intent next = waitForStarted(main);
        assertEquals(LeaderSmartSiteActivity.class.getName(), next.getComponent().getClassName());
        LeaderSmartSiteActivity site = Robolectric.buildActivity(LeaderSmartSiteActivity.class, next).setup().get();
        site.findViewById(R.id.iv_entrance_guard).performClick();
        // The smart site passes the current project "3001" on to the entrance-guard screen.
        assertEquals("3001", shadowOf(site).getNextStartedActivity().getStringExtra("project_group_id"));
    }

    /** Signing in for the partner app through the unit's advert hands the main frame the partner ids. */
    @Test
    public void theAdvertHandsOnThePartnerSignIn() throws Exception {
        // A unit_ad URL on the server is set in the login answer, and this is what makes Login go
        // to AdvertisementActivity first.
        JSONObject answer = new JSONObject(read("login"));
        answer.getJSONObject("msg").getJSONObject("user").put("unit_ad", ApiServer.fileUrl("ad.png"));
        ApiServer.put("login", answer.toString());
        // Login is opened with the partner extras, as the partner app would do.
        Intent partner = new Intent(app, Login.class).putExtra("rj_user_id", "rj-77").putExtra("dhyt_user_id", "1001")
                .putExtra("dhyt_user_key", "yt-user-key").putExtra("yt_project_id", "3001").putExtra("yt_project_key", "yt-3001");
        Login login = Robolectric.buildActivity(Login.class, partner).setup().get();
        type(login, R.id.et_username, "demo");
        type(login, R.id.et_password, "demo123");
        login.findViewById(R.id.btn_login).performClick();
        Intent toAdvert = waitForStarted(login);
        assertEquals(AdvertisementActivity.class.getName(), toAdvert.getComponent().getClassName());
        AdvertisementActivity advert = Robolectric.buildActivity(AdvertisementActivity.class, toAdvert).setup().get();
        // Skipping the advert starts MainActivity. The chat user and all five partner extras must
        // have passed through Login and the advert unchanged.
        advert.findViewById(R.id.start_btn_skip).performClick();
        Intent main = shadowOf(advert).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("1001", main.getStringExtra("chatUserName"));
        for (String key : Arrays.asList("rj_user_id", "dhyt_user_id", "dhyt_user_key", "yt_project_id", "yt_project_key")) {
            assertEquals(key, partner.getStringExtra(key), main.getStringExtra(key));
        }
    }

    /** The party and partner buttons stay hidden until the server allows them; a linked partner account shows only its unlink row. */
    @Test
    public void partnerControlsShowOnlyWhenAllowed() throws Exception {
        Intent toMain = signIn(null);
        // The party answer is replaced after sign-in, so only the home page's check sees it.
        ApiServer.put("getPartyAuth", "{\"errcode\":\"200\",\"msg\":{\"is_auth\":\"5\"}}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        View home = pageView(main, 0);
        // Both checks must be seen and settled before the two buttons are checked for GONE.
        waitUntil("the party and partner checks", () -> ApiServer.requests("getPartyAuth").size() == 1
                && ApiServer.requests("getYtProjectAuth").size() == 1);
        settle();
        assertEquals(View.GONE, home.findViewById(R.id.iv_party).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.iv_third_app).getVisibility());

        // A linked account answer without yt_user_key. The link screen is opened with a bare
        // Intent.
        ApiServer.put("getYtUserAuth", "{\"errcode\":\"200\",\"msg\":{\"auth\":{\"rj_user_id\":\"77\",\"rj_user_name\":\"瑞金用户\"}}}");
        RuiJinRelevanceActivity link = Robolectric.buildActivity(RuiJinRelevanceActivity.class, new Intent(app, RuiJinRelevanceActivity.class)).setup().get();
        waitUntil("the linked account", () -> ApiServer.requests("getYtUserAuth").size() == 1);
        settle();
        // isShown also needs every parent to be visible. The remove row shows and the id input
        // does not.
        assertTrue(link.findViewById(R.id.tv_remove).isShown());
        assertFalse(link.findViewById(R.id.edit_id).isShown());
    }

    /** A leader who is no longer team leader is refused on the next tap. */
    @Test
    public void findTabRefusesAFormerLeader() throws Exception {
        // The first answer makes the user a team leader, so the first tap opens Relatedparty.
        ApiServer.put("getSmartTeamUsers", "{\"errcode\":\"200\",\"msg\":{\"users\":[{\"user_id\":\"1001\",\"team_leader\":1}]}}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, signIn(userOf("2", 5, "1"))).setup().get();
        waitUntil("the current project", () -> "3001".equals(SpUtils.getInstance(app).getString("project_group_id", null)));
        main.findViewById(R.id.rl_find).performClick();
        idle();
        View find = pageView(main, 3);
        find.findViewById(R.id.iv_otoo).performClick();
        assertEquals(Relatedparty.class.getName(), waitForStarted(main).getComponent().getClassName());

        // The replaced answer makes the second tap fail, so the team is asked for again on each
        // tap and not kept from the first one.
        ApiServer.put("getSmartTeamUsers", "{\"errcode\":\"200\",\"msg\":{\"users\":[{\"user_id\":\"1001\",\"team_leader\":0}]}}");
        find.findViewById(R.id.iv_otoo).performClick();
        waitUntil("the refusal", () -> ShadowToast.showedToast("无权限！"));
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    /** The meeting of another project than the current one offers that project's people. */
    @Test
    public void meetingPicksPeopleOfItsOwnProject() throws Exception {
        SpUtils.getInstance(app).save("token", TOKEN);
        SpUtils.getInstance(app).save("project_group_id", "3001");
        // The "projectId" extra "3002" names the meeting's own project, while SpUtils still holds
        // "3001".
        Intent open = new Intent(app, Meeting.class).putExtra("projectId", "3002").putExtra("showAdd", true)
                .putExtra("project_group_name", "教学楼");
        Meeting meeting = Robolectric.buildActivity(Meeting.class, open).setup().get();
        meeting.baseLayout.tv_base_right1.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(meeting).getNextStartedActivityForResult();
        // The picker receives "3002" as its "projectid" extra.
        assertEquals("3002", pick.intent.getStringExtra("projectid"));
    }

    /** Builders' picker (meeting_belong 1) whose people could not be had: 确定 keeps the screen open. */
    @Test
    public void builderPickerSubmitsNothingWithoutPeople() throws Exception {
        SpUtils.getInstance(app).save("token", TOKEN);
        // A server error for the builder list. An empty list_check means nothing was chosen
        // before.
        ApiServer.put("getUsersOfProjectGroupByUnitV2", "{\"errcode\":\"500\",\"msg\":\"busy\"}");
        Intent open = new Intent(app, AddMeetPeople.class).putExtra("projectid", "3001").putExtra("isSingle", false)
                .putExtra("meeting_belong", 1).putIntegerArrayListExtra("list_check", new ArrayList<Integer>());
        AddMeetPeople people = Robolectric.buildActivity(AddMeetPeople.class, open).setup().get();
        // Settle after the request so the error answer has been handled before 确定 is tapped.
        waitUntil("the answer", () -> ApiServer.requests("getUsersOfProjectGroupByUnitV2").size() == 1);
        settle();
        people.findViewById(R.id.tv_submit).performClick();
        // With no people loaded and none chosen, 确定 leaves the screen open.
        assertFalse(people.isFinishing());
    }

    /** Builders' picker (meeting_belong 1) opened again: the person chosen before stays chosen and counted. */
    @Test
    public void builderPickerKeepsTheEarlierChoice() throws Exception {
        SpUtils.getInstance(app).save("token", TOKEN);
        // Two builders. 3002 was chosen before, and 3003 is added here.
        ApiServer.put("getUsersOfProjectGroupByUnitV2", "{\"errcode\":\"200\",\"msg\":{\"units\":["
                + "{\"unit_id\":\"301\",\"name\":\"示例建设集团\",\"type\":\"2\",\"users\":["
                + "{\"user_id\":\"3002\",\"name\":\"李工\",\"level\":\"3\"},{\"user_id\":\"3003\",\"name\":\"周工\",\"level\":\"3\"}]}]}}");
        Intent open = new Intent(app, AddMeetPeople.class).putExtra("projectid", "3001").putExtra("isSingle", false)
                .putExtra("meeting_belong", 1).putIntegerArrayListExtra("list_check", new ArrayList<Integer>(Arrays.asList(3002)));
        AddMeetPeople people = Robolectric.buildActivity(AddMeetPeople.class, open).setup().get();
        ExpandableListView builders = (ExpandableListView) people.findViewById(R.id.elv_meet_people);
        waitUntil("the builders", () -> builders.getExpandableListAdapter() != null);
        builders.expandGroup(0);
        waitUntil("the builders' people", () -> rowWith(builders, "周工") != null);
        ((CheckBox) rowWith(builders, "周工").findViewById(R.id.cb_isadd)).performClick();
        // The earlier choice counts, so adding 3003 gives "确定(2)".
        assertEquals("确定(2)", text(people, R.id.tv_submit));
        people.findViewById(R.id.tv_submit).performClick();
        // Both ids come back in list order.
        assertEquals(Arrays.asList(3002, 3003), shadowOf(people).getResultIntent().getIntegerArrayListExtra("userids"));
    }

    /** A level-10 user's bonus payment gets the wallet the server named. */
    @Test
    public void bonusPaymentGetsTheWallet() throws Exception {
        // userOf("1", 10, "1") gives a level-10 user, for whom the home page shows a bonus
        // balance.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, signIn(userOf("1", 10, "1"))).setup().get();
        View home = pageView(main, 0);
        // The balance text comes from a request and is awaited in its exact form "奖金 ：120.5元".
        waitUntil("the balance", () -> "奖金 ：120.5元".equals(text(home, R.id.tv_balance)));
        home.findViewById(R.id.ll_bonus_pay).performClick();
        Intent pay = shadowOf(main).getNextStartedActivity();
        assertEquals(BonusPayActivity.class.getName(), pay.getComponent().getClassName());
        // The default of 0 makes a missing extra fail. The wallet id 61 comes from the shipped
        // answer.
        assertEquals(61, pay.getIntExtra("reword_wallet_id", 0));
    }

    /** Pending-task reminders leave the calendars of the user's own accounts alone. */
    @Test
    public void pendingTasksKeepTheUsersCalendars() throws Exception {
        // The same task answer as mainFrame, so one event is written.
        ApiServer.put("getTipsTasks", "{\"errcode\":\"200\",\"msg\":{\"tasks\":[{\"count\":3,\"expected_time\":\"1718416800\"}]}}");
        CalendarStandIn calendar = Robolectric.setupContentProvider(CalendarStandIn.class, "com.android.calendar");
        // A calendar of the user's own account is seeded before MainActivity starts.
        ContentValues own = new ContentValues();
        own.put(CalendarContract.Calendars.ACCOUNT_NAME, "zhang@mail.example");
        own.put(CalendarContract.Calendars.ACCOUNT_TYPE, "com.google");
        calendar.calendars.add(own);
        // Building MainActivity writes the reminder.
        Robolectric.buildActivity(MainActivity.class, signIn(null)).setup();
        waitUntil("the reminder", () -> calendar.events.size() == 1);
        // That calendar is still first and still carries its account name after the event is
        // written, so the reminder's deletes by account did not touch it.
        assertEquals("zhang@mail.example", calendar.calendars.get(0).getAsString(CalendarContract.Calendars.ACCOUNT_NAME));
    }
}
