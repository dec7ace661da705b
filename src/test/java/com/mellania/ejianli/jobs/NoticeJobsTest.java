/*
 * Drives the app's notice, announcement, share, directive, work-trail and task screens under
 * Robolectric. Each test builds an activity from the Intent its caller would send and scripts
 * ApiServer's answers by endpoint name. It then clicks views and hands activity results back by
 * hand, parsing the JSON request lines ApiServer records (method, authorization, path, query,
 * fields, body, files) to check what was sent. setUp stores the logged-in session in SpUtils
 * before each test, and tests overwrite single keys to switch role or user. Answers arrive off the
 * main thread, so steps poll with waitUntil or idleFor instead of asserting at once, and signWith
 * downloads the signature file before any submit that needs one.
 */
package com.mellania.ejianli.jobs;

import static com.mellania.ejianli.testsupport.Screens.clickText;
import static com.mellania.ejianli.testsupport.Screens.dataCount;
import static com.mellania.ejianli.testsupport.Screens.first;
import static com.mellania.ejianli.testsupport.Screens.pagerItem;
import static com.mellania.ejianli.testsupport.Screens.resetStandIn;
import static com.mellania.ejianli.testsupport.Screens.tap;
import static com.mellania.ejianli.testsupport.Screens.text;
import static com.mellania.ejianli.testsupport.Screens.waitForStarted;
import static com.mellania.ejianli.testsupport.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.artifex.mupdf.MuPDFActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.mellania.R;
import com.mellania.ejianli.base.project.historydata.ShareDetail;
import com.mellania.ejianli.bean.NoticeCompanyBean;
import com.mellania.ejianli.bean.NoticeDetailInfo;
import com.mellania.ejianli.bean.ReturnUser;
import com.mellania.ejianli.fragment.ZongjianNoticefragment;
import com.mellania.ejianli.releaseManagement.AddWorkComActivity;
import com.mellania.ejianli.testsupport.ApiServer;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.ExecuteTaskActivity;
import com.mellania.ejianli.ui.InformCommonNewActivity;
import com.mellania.ejianli.ui.InformCommonSelectUnitActivity;
import com.mellania.ejianli.ui.InformDetailsActivity;
import com.mellania.ejianli.ui.InformListActivity;
import com.mellania.ejianli.ui.InformSelectCompanyListActivity;
import com.mellania.ejianli.ui.NoticeCommonOutPutActivity;
import com.mellania.ejianli.ui.NoticeCommonReplyActivity;
import com.mellania.ejianli.ui.NoticeInterface;
import com.mellania.ejianli.ui.ShareUserListActivity;
import com.mellania.ejianli.ui.inform.CommonInformHistoryListActivity;
import com.mellania.ejianli.ui.inform.InformReplyZhuanqianListActivity;
import com.mellania.ejianli.ui.jlhl.NoticeSelectUnitActivity;
import com.mellania.ejianli.ui.jlhl.ZongjianInformNewActivity;
import com.mellania.ejianli.ui.jlhl.ZonjianInformDetailsActivity;
import com.mellania.ejianli.ui.jlhl.task.CanRevocationTaskListActitivity;
import com.mellania.ejianli.ui.jlhl.task.MobanDetailActivity;
import com.mellania.ejianli.ui.jlhl.task.MobanListActivity;
import com.mellania.ejianli.ui.jlhl.task.SecondCodeListActivity;
import com.mellania.ejianli.ui.jlhl.task.ShigongBaoyanSwitchCodeActivity;
import com.mellania.ejianli.ui.jlhl.task.ShigongBaoyanTaskListActivity;
import com.mellania.ejianli.ui.jlhl.task.ShigongfangTaskManageActivity;
import com.mellania.ejianli.ui.jlhl.task.ShowPathListActivity;
import com.mellania.ejianli.ui.jlhl.task.TopCodeListActivity;
import com.mellania.ejianli.ui.jlhl.task.WorkPathActivity;
import com.mellania.ejianli.ui.jlhl.task.ZongjianTaskConfirmActivity;
import com.mellania.ejianli.ui.jlhl.task.jianwenTemplateFileListActivity;
import com.mellania.ejianli.ui.jlhl.task.proceednotifition.ProccedNotifationNewAativity;
import com.mellania.ejianli.ui.jlhl.tzzl.DirectiveMobanActivity;
import com.mellania.ejianli.ui.jlhl.tzzl.DirectivePeopleActivity;
import com.mellania.ejianli.ui.jlhl.tzzl.DirectiveRecordActivity;
import com.mellania.ejianli.ui.jlhl.tzzl.DirectiveRecordDetailActivity;
import com.mellania.ejianli.ui.jlhl.tzzl.NewDirectiveRecordActivity;
import com.mellania.ejianli.ui.jlhl.tzzl.NewNotificationDirectiveActivity;
import com.mellania.ejianli.ui.jlhl.tzzl.NotificationDirectiveActivity;
import com.mellania.ejianli.ui.jlhl.tzzl.NotificationDirectiveDetailActivity;
import com.mellania.ejianli.ui.jlhl.tzzl.NotificationTaskActivity;
import com.mellania.ejianli.ui.qualitymanager.QualityInspectionDetailActivity;
import com.mellania.ejianli.ui.safemanager.KinTaiAnnounceActivity;
import com.mellania.ejianli.ui.safemanager.KinTaiAnnounceDetailActivity;
import com.mellania.ejianli.ui.safemanager.KinTaiUnitActivity;
import com.mellania.ejianli.ui.safemanager.NewAnnounceActivity;
import com.mellania.ejianli.ui.schedule.ShareScheduleActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.UtilVar;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Notices, announcements and sharing; notification directives; supervision tasks and the
 * work trail. One test per job, each starting the job's screen by the Intent its callers send and
 * driving it against the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeJobsTest {

    /**
     * Name of the system property read for the current location; composeAndSendConstructionNotice
     * sets it before sending, and the trail entry written afterwards carries its coordinates.
     * tearDown clears it so the value cannot reach a later test.
     */
    private static final String LOCATION = "ejianli.location";
    /** a 1x1 PNG, served as the stored signature */
    private static final byte[] PNG = {
            (byte) 0x89, 'P', 'N', 'G', 0x0D, 0x0A, 0x1A, 0x0A, 0, 0, 0, 0x0D, 'I', 'H', 'D', 'R',
            0, 0, 0, 1, 0, 0, 0, 1, 8, 6, 0, 0, 0, 0x1F, 0x15, (byte) 0xC4, (byte) 0x89, 0, 0, 0, 0x0A,
            'I', 'D', 'A', 'T', 0x78, (byte) 0x9C, 0x63, 0, 1, 0, 0, 5, 0, 1, 0x0D, 0x0A, 0x2D, (byte) 0xB4,
            0, 0, 0, 0, 'I', 'E', 'N', 'D', (byte) 0xAE, 0x42, 0x60, (byte) 0x82};

    /**
     * Application context, refreshed in setUp before every test; it backs SpUtils, the explicit
     * Intents the tests build and the cache files written for signed PDFs and reply signatures.
     */
    private Context context;

    /**
     * Starts ApiServer once before any test of the class; setUp calls start again before each test
     * as well.
     */
    @BeforeClass
    public static void startStandIn() {
        ApiServer.start();
    }

    @Before
    public void setUp() {
        // Repeated per test so every test can put answers and read requests whichever order JUnit
        // runs them in.
        ApiServer.start();
        // Tests count recorded requests from zero (for example size()==1 waits, and
        // taskConfirmationPagesArePlainPlaceholders asserts no request at all), so the scripted
        // answers and requests of an earlier test must be reset before any activity is built.
        resetStandIn();
        // Taken afresh each test because Robolectric gives every test its own application
        // instance.
        context = RuntimeEnvironment.getApplication();
        // what Login and the project page store
        SpUtils sp = SpUtils.getInstance(context);
        // Every recorded request is expected to carry this token as its authorization, as
        // composeAndSendConstructionNotice and browseReadConfirmAndSignNotices assert.
        sp.save("token", "tok-8");
        // User 7 is "me" throughout: the share screen refuses user 7 as a recipient, directive 91
        // waits at user 7, and the trail query asks for user 7 first. Tests that need another
        // user, such as 101, overwrite only this key.
        sp.save("user_id", "7");
        sp.save("user_name", "王监理");
        sp.save("unit_id", "21");
        sp.save("unit_name", "华东监理");
        // Overwritten in contractorTaskManagement ("2") and
        // theOwnTrailOpensAsAListBeforeACompanyIsPicked ("17") to show those units' screens.
        sp.save("unit_type", "4");
        sp.save("user_type_id", "1");
        // Both userlevel and level start at "3"; several tests lower both to "1" to act in another
        // role, and replyOutputAndRecheckNotice moves userlevel back to "3" for the recheck.
        sp.save("userlevel", "3");
        sp.save("level", "3");
        // The project group id 3001 reappears in most queries and form fields (project_group_id,
        // project_id, projectid), so asserting "3001" checks it was read from here.
        sp.save("project_group_id", "3001");
        sp.save("project_group_name", "滨江花园");
    }

    @After
    public void tearDown() {
        // Clears the location property after every test, even when a test failed midway.
        System.clearProperty(LOCATION);
    }

    // ------------------------------------------------------------------------------------------
    // Compose and send a general notice / work communication
    // ------------------------------------------------------------------------------------------

    @Test
    public void composeAndSendConstructionNotice() throws Exception {
        // Serves the signature image as a file; getUserSignature below answers with its URL, and
        // signWith waits until a file of the same byte length has been downloaded.
        ApiServer.putFile("sign/s7.png", PNG);
        ApiServer.put("getUserSignature", "{\"errcode\":\"200\",\"msg\":{\"signature\":\""
                + ApiServer.fileUrl("sign/s7.png") + "\"}}");
        // The id 901 in noticeIds becomes both the notice_id of the screen's result and the
        // module_id of the trail entry asserted below.
        ApiServer.put("addExtraNoticeV2", "{\"errcode\":\"200\",\"msg\":{\"noticeIds\":[901]}}");
        ApiServer.put("addPathV2", "{\"errcode\":\"200\",\"msg\":\"ok\"}");
        // Answers the people picker of the work-communication part at the end of this test.
        ApiServer.put("getUsersOfProjectGroupByUnitV2", UNITS_WITH_USERS);
        // Three comma-separated parts; the trail entry keeps only the first two as numbers, so
        // 30.59,114.30,plus a place name comes back as 30.59,114.3.
        System.setProperty(LOCATION, "30.59,114.30,武汉");

        // setup() runs create, start, postCreate, resume and visible, so the views are laid out
        // and clickable as soon as get() returns.
        final Activity a = Robolectric.buildActivity(ProccedNotifationNewAativity.class, new Intent()).setup().get();
        assertEquals("工程师（签名）:", text(a, R.id.tv_management));
        // The unit name label comes straight from unit_name stored in setUp.
        assertEquals("华东监理", text(a, R.id.tv_unit_name));

        // the harmless mistake: sending without a title
        a.findViewById(R.id.bt_submit).performClick();
        // Validation happens before any request: the later sent.size()==1 assertion shows this
        // attempt posted nothing.
        assertEquals("通知标题不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) a.findViewById(R.id.et_inform_title)).setText("三号楼脚手架整改");
        ((EditText) a.findViewById(R.id.et_inform_content)).setText("连墙件缺失, 请于本周内整改");

        // the receiving units come from the unit picker
        a.findViewById(R.id.iv_add_send_to_person_zongjian_new_inform).performClick();
        // ShadowActivity records startActivityForResult calls instead of launching them, so the
        // picker's Intent can be read and its result delivered by hand.
        ShadowActivity shadow = shadowOf(a);
        // Pops the oldest recorded start-for-result; a later call returns the next one, so the
        // order of clicks decides which Intent comes back.
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(InformCommonSelectUnitActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals("3001", picker.intent.getStringExtra("projectid"));
        // The picker's reply is built here instead of running InformCommonSelectUnitActivity: ids
        // and names are parallel comma-separated strings, with the copy lists left empty.
        Intent picked = new Intent();
        picked.putExtra("sendToPersonIds", "11,12");
        picked.putExtra("sendToPersonNames", "一建公司,二建公司");
        picked.putExtra("copyToPersonIds", "");
        picked.putExtra("copyToPersonNames", "");
        // receiveResult calls the screen's onActivityResult with the original request's code, as
        // if the picker had finished with RESULT_OK.
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, picked);
        // Two ids in "11,12" give two rows in the receivers list.
        assertEquals(2, ((ListView) a.findViewById(R.id.lv_send_zongjian_new_inform)).getAdapter().getCount());

        // the stored signature is fetched and downloaded
        signWith(a.findViewById(R.id.iv_sign));

        // One click sends the notice and then writes the trail entry; the activity only finishes
        // after both, which is why the wait below is on isFinishing.
        a.findViewById(R.id.bt_submit).performClick();
        waitUntil("notice sent and trail written", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.isFinishing();
            }
        });

        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("901", shadow.getResultIntent().getStringExtra("notice_id"));

        // One request despite two clicks on bt_submit, confirming that the empty-title click never
        // reached the server.
        List<String> sent = ApiServer.requests("addExtraNoticeV2");
        assertEquals(1, sent.size());
        JSONObject line = new JSONObject(sent.get(0));
        assertEquals("POST", line.getString("method"));
        assertEquals("tok-8", line.getString("authorization"));
        // The notice is posted as multipart, so its text values sit under fields and the signature
        // under files.
        JSONObject fields = line.getJSONObject("fields");
        assertEquals("3001", fields.getString("project_group_id"));
        assertEquals("三号楼脚手架整改", fields.getString("title"));
        assertEquals("连墙件缺失, 请于本周内整改", fields.getString("content"));
        // Both type "4" and level "3" are asserted as sent without any choice made in the screen;
        // aNoticeGoesWithTheTappedImportance checks level after taps.
        assertEquals("4", fields.getString("type"));
        assertEquals("3", fields.getString("level"));
        assertEquals("0", fields.getString("is_private"));
        // recives arrives as a JSON array serialized into one form field; its order follows the
        // picker's id order, 11 then 12.
        JSONArray recives = new JSONArray(fields.getString("recives"));
        assertEquals(2, recives.length());
        assertEquals("11", recives.getJSONObject(0).getString("unit_id"));
        assertEquals("12", recives.getJSONObject(1).getString("unit_id"));
        JSONArray files = line.getJSONArray("files");
        assertEquals(1, files.length());
        assertEquals("sign", files.getJSONObject(0).getString("field"));
        // Only a non-empty upload is checked; the byte count depends on how the screen stores the
        // image.
        assertTrue(files.getJSONObject(0).getInt("size") > 0);

        // addPathV2 sends a JSON body, unlike the multipart notice, so the recorded body string is
        // parsed a second time to reach its keys.
        JSONObject track = new JSONObject(new JSONObject(ApiServer.requests("addPathV2").get(0)).getString("body"));
        assertEquals("14", track.getString("module"));
        // Ties the trail entry to the new notice: 901 is the id addExtraNoticeV2 answered with.
        assertEquals("901", track.getString("module_id"));
        // Worked from the property 30.59,114.30,plus a place name: the place is dropped and 114.30
        // turns into 114.3, as a number would print.
        assertEquals("30.59,114.3", track.getString("location"));

        // work communication: choosing the people by Intent, as its caller would
        Intent pick = new Intent(context, AddWorkComActivity.class);
        pick.putExtra("project_group_id", "3001");
        // Passed as an int; getStringExtra on this key would return null.
        pick.putExtra("people_chose_type", 14);
        final Activity people = Robolectric.buildActivity(AddWorkComActivity.class, pick).setup().get();
        final ExpandableListView elv = (ExpandableListView) people.findViewById(R.id.elv_base_expandable_listview);
        // The adapter is set only once the users answer has been parsed, so its presence marks the
        // list as loaded.
        waitUntil("people listed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return elv.getExpandableListAdapter() != null;
            }
        });
        ExpandableListAdapter units = elv.getExpandableListAdapter();
        // UNITS_WITH_USERS has units 11 and 12 with two users each, giving two groups and two
        // children in group 1.
        assertEquals(2, units.getGroupCount());
        assertEquals(2, units.getChildrenCount(1));
        // Builds the row for group 1, child 0, which is user 103 of unit 12; the view is created
        // outside the list only to reach its click target.
        View row = units.getChildView(1, 0, false, null, elv);
        assertEquals("李工", ((TextView) row.findViewById(R.id.tv_name_friends_addresslist)).getText().toString());
        // Clicking the row's child container toggles that user's selection; the right title button
        // then returns the selection.
        row.findViewById(R.id.ll_child).performClick();
        people.findViewById(R.id.tv_base_right1).performClick();
        assertTrue(people.isFinishing());
        // Unchecked cast: the result extra is read as a Serializable and trusted to be a List of
        // ReturnUser.
        List<ReturnUser> chosen = (List<ReturnUser>) shadowOf(people).getResultIntent().getSerializableExtra("users");
        assertEquals(1, chosen.size());
        assertEquals("103", chosen.get(0).user_id);
        assertEquals("二建公司", chosen.get(0).unit_name);
        JSONObject query = new JSONObject(ApiServer.requests("getUsersOfProjectGroupByUnitV2").get(0)).getJSONObject("query");
        assertEquals("3001", query.getString("project_group_id"));
        // The leader value "-1" and the unitKinds list are fixed by the picker for
        // people_chose_type 14; only project_group_id comes from the Intent.
        assertEquals("-1", query.getString("leader"));
        assertEquals("1,2,3,4,5,6,7,8,15,16,17,18", query.getString("unitKinds"));
    }

    // ------------------------------------------------------------------------------------------
    // Browse, read, confirm and sign notices
    // ------------------------------------------------------------------------------------------

    @Test
    public void browseReadConfirmAndSignNotices() throws Exception {
        // Both level keys go to "1" for this test.
        SpUtils.getInstance(context).save("userlevel", "1");
        SpUtils.getInstance(context).save("level", "1");
        // The same answer serves every notice type, so each page of the screen fills with the same
        // two notices.
        ApiServer.put("getNotices", "{\"errcode\":\"200\",\"msg\":{\"totalPage\":1,\"curPage\":1,\"notices\":["
                + "{\"notice_id\":\"801\",\"num\":\"JL-01\",\"title\":\"基坑监测数据异常\",\"user_name\":\"王监理\",\"insert_time\":\"2024-05-01\"},"
                + "{\"notice_id\":\"802\",\"num\":\"JL-02\",\"title\":\"雨季施工注意事项\",\"user_name\":\"王监理\",\"insert_time\":\"2024-05-03\"}]}}");

        // the supervision notices of the project, one page per notice type
        final Activity list = Robolectric.buildActivity(NoticeInterface.class, new Intent()).setup().get();
        // The title joins a fixed prefix and the project_group_name stored in setUp.
        assertEquals("通知 滨江花园", title(list));
        // One-element array so the anonymous Callable, which can only capture final locals, can
        // hand the found ListView back to the test.
        final ListView[] firstPage = new ListView[1];
        waitUntil("notices listed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The pager holds one ZongjianNoticefragment per notice type; the loop keeps the
                // one whose notice_type argument is "1" and whose view already exists, since
                // fragments are created and laid out at different times.
                for (Fragment f : ((FragmentActivity) list).getSupportFragmentManager().getFragments()) {
                    if (f instanceof ZongjianNoticefragment && "1".equals(f.getArguments().getString("notice_type"))
                            && f.getView() != null) {
                        firstPage[0] = (ListView) f.getView().findViewById(R.id.notice_lv);
                    }
                }
                // Polling ends once that page shows both notices; an earlier pass can find the
                // fragment with an empty list.
                return firstPage[0] != null && firstPage[0].getAdapter().getCount() == 2;
            }
        });
        // Builds row 1 off-screen through the adapter to read its title and to serve as the
        // clicked view.
        View row = firstPage[0].getAdapter().getView(1, null, firstPage[0]);
        assertEquals("雨季施工注意事项", ((TextView) row.findViewById(R.id.notice_item_title)).getText().toString());
        JSONObject query = null;
        // Each page issues its own getNotices request, so the loop searches the recorded requests
        // for the one asking for type 1.
        for (String line : ApiServer.requests("getNotices")) {
            JSONObject q = new JSONObject(line).getJSONObject("query");
            if ("1".equals(q.getString("notice_type"))) {
                query = q;
            }
        }
        assertNotNull("page of type 1 loaded", query);
        assertEquals("3001", query.getString("project_id"));
        assertEquals("1", query.getString("is_project"));
        // Position 0 is the first notice, 801, even though the row passed in is row 1; the list
        // takes the position, not the view, to choose.
        firstPage[0].performItemClick(row, 0, 0);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(ZonjianInformDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("801", opened.getStringExtra("notice_id"));
        // The notice type travels to the detail screen as an int extra.
        assertEquals(1, opened.getIntExtra("informType", 0));

        // a notice to this unit, not yet confirmed
        ApiServer.putFile("sign/s7.png", PNG);
        ApiServer.putFile("doc/n501.pdf", "%PDF-1.4 notice".getBytes("UTF-8"));
        ApiServer.put("getUserSignature", "{\"errcode\":\"200\",\"msg\":{\"signature\":\""
                + ApiServer.fileUrl("sign/s7.png") + "\"}}");
        // Status -1 with user 7 listed as responsible in the receiving unit; one PDF mime (type
        // 12, id 61) gives the detail one PDF tile.
        ApiServer.put("getExtraNoticeDetailV2", "{\"errcode\":\"200\",\"msg\":{\"notice\":{"
                + "\"extra_notice_id\":501,\"title\":\"二号楼模板支撑加固\",\"content\":\"立杆间距超标, 请加固\","
                + "\"status\":-1,\"is_private\":0,\"unit_id\":\"11\",\"unit_name\":\"一建公司\",\"user_id\":\"101\","
                + "\"level\":3,\"specialty\":1,\"num\":\"TZ-501\",\"location\":\"二号楼\",\"reject_count\":1,"
                + "\"project_group_name\":\"滨江花园\","
                + "\"reciveUnit\":{\"unit_id\":\"21\",\"name\":\"华东监理\",\"users\":[{\"user_id\":\"7\",\"name\":\"王监理\",\"is_responsible\":1}]},"
                + "\"ccUnits\":[{\"unit_id\":\"12\",\"name\":\"二建公司\",\"users\":[]}],"
                + "\"mimes\":[{\"mime\":\"" + ApiServer.fileUrl("doc/n501.pdf") + "\",\"name\":\"n501.pdf\",\"type\":12,\"notice_mime_id\":61}],"
                + "\"replyMimes\":[],\"outputMimes\":[],\"sign1\":\"\",\"sign2\":\"\",\"sign_reply\":\"\","
                + "\"sign_output\":\"\",\"sign_recheck\":\"\",\"reply_content\":\"\",\"reply_time\":\"\"}}}");
        ApiServer.put("confirmExtraNoticeAndSign", "{\"errcode\":\"200\",\"msg\":\"ok\"}");
        ApiServer.put("noticeSign", "{\"errcode\":\"200\",\"msg\":\"ok\"}");
        // Two records so the history list below has a known count.
        ApiServer.put("getExtraNoticeRecordsV2", "{\"errcode\":\"200\",\"msg\":{\"notice\":{\"num\":\"TZ-501\"},\"records\":["
                + "{\"record_user_name\":\"王监理\",\"content\":\"已驳回: 照片不清楚\",\"record_time\":\"1714550400\",\"record_type\":2,\"mimes\":[]},"
                + "{\"record_user_name\":\"张工\",\"content\":\"已整改\",\"record_time\":\"1714464000\",\"record_type\":1,\"mimes\":[]}]}}");

        Intent read = new Intent(context, InformDetailsActivity.class);
        read.putExtra("extraNoticeId", "501");
        final Activity a = Robolectric.buildActivity(InformDetailsActivity.class, read).setup().get();
        waitUntil("notice shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "二号楼模板支撑加固".equals(text(a, R.id.et_inform_title));
            }
        });
        // The detail fetch puts the notice id in the path, not the query.
        assertTrue(new JSONObject(ApiServer.requests("getExtraNoticeDetailV2").get(0)).getString("path").endsWith("/getExtraNoticeDetailV2/501"));
        assertEquals("立杆间距超标, 请加固", text(a, R.id.et_inform_content));
        assertEquals("接收方:  华东监理", text(a, R.id.tv_sender_zongjian_inform_details));
        assertEquals("抄送方:  二建公司", text(a, R.id.tv_coper_zongjian_inform_details));
        assertEquals("主责人:华东监理  王监理", text(a, R.id.tv_zhuzeren));
        // The operate bar must be visible for the confirm button used below to be reachable.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_opetate_zongjian_inform_details).getVisibility());

        // sign with the stored signature, then confirm
        signWith(a.findViewById(R.id.iv_sign1));
        a.findViewById(R.id.tv_pass_zongjian_inform_details).performClick();
        waitUntil("confirmation sent", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ApiServer.requests("confirmExtraNoticeAndSign").size() == 1;
            }
        });
        JSONObject confirm = new JSONObject(ApiServer.requests("confirmExtraNoticeAndSign").get(0));
        assertEquals("tok-8", confirm.getString("authorization"));
        assertEquals("501", confirm.getJSONObject("fields").getString("extra_notice_id"));
        // Confirming sends new_status "0" together with the notice id.
        assertEquals("0", confirm.getJSONObject("fields").getString("new_status"));
        assertEquals("sign", confirm.getJSONArray("files").getJSONObject(0).getString("field"));

        // the attached PDF is downloaded, signed in the viewer and uploaded
        LinearLayout pdfs = (LinearLayout) a.findViewById(R.id.ll_pdf_zongjian_inform_details);
        // One tile per PDF in mimes; reloadedNoticeKeepsOnePdfTile checks this count survives a
        // reload.
        assertEquals(1, pdfs.getChildCount());
        pdfs.getChildAt(0).performClick();
        // The tile opens a dialog of choices; first() finds its first ListView in the window's
        // decor view.
        ListView choices = first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        // Choice 1 leads, after the file is downloaded, to MuPDFActivity started for result, which
        // the wait below detects.
        choices.performItemClick(null, 1, 1);
        final ShadowActivity shadow = shadowOf(a);
        waitUntil("PDF opened for signing", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peek leaves the start in the queue so the get below still returns it.
                ShadowActivity.IntentForResult next = shadow.peekNextStartedActivityForResult();
                return next != null && next.intent.getComponent().getClassName().equals(MuPDFActivity.class.getName());
            }
        });
        ShadowActivity.IntentForResult pdf = shadow.getNextStartedActivityForResult();
        // The download lands in a dhyt/file folder under the server's file name.
        assertTrue(pdf.intent.getStringExtra("path").endsWith("/dhyt/file/n501.pdf"));
        // Plays the viewer's side: a signed file is written to the cache and its path returned as
        // the result extra "path".
        File signed = new File(context.getCacheDir(), "n501-signed.pdf");
        java.nio.file.Files.write(signed.toPath(), "%PDF-1.4 signed".getBytes("UTF-8"));
        Intent signedResult = new Intent();
        signedResult.putExtra("path", signed.getAbsolutePath());
        shadow.receiveResult(pdf.intent, Activity.RESULT_OK, signedResult);
        waitUntil("signed PDF uploaded", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ApiServer.requests("noticeSign").size() == 1;
            }
        });
        JSONObject upload = new JSONObject(ApiServer.requests("noticeSign").get(0));
        // notice_mime_id 61 comes from the detail's mimes entry, so the upload is tied to the
        // exact attachment that was signed.
        assertEquals("501", upload.getJSONObject("fields").getString("notice_id"));
        assertEquals("61", upload.getJSONObject("fields").getString("notice_mime_id"));
        // The upload carries the file named in the viewer's result, not the downloaded original.
        assertEquals("n501-signed.pdf", upload.getJSONArray("files").getJSONObject(0).getString("name"));

        // the earlier rounds of the notice
        a.findViewById(R.id.tv_reject_more_record).performClick();
        Intent history = shadow.getNextStartedActivity();
        assertEquals("501", history.getStringExtra("extra_notice_id"));
        final Activity records = Robolectric.buildActivity(CommonInformHistoryListActivity.class, history).setup().get();
        waitUntil("records listed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView lv = (ListView) records.findViewById(R.id.lv_base_listview);
                // Two rows for the two records in getExtraNoticeRecordsV2.
                return lv.getAdapter() != null && lv.getAdapter().getCount() == 2;
            }
        });
        // The history screen passes the notice id as a query parameter, unlike the detail fetch
        // which puts it in the path.
        assertEquals("501", new JSONObject(ApiServer.requests("getExtraNoticeRecordsV2").get(0)).getJSONObject("query").getString("extra_notice_id"));
    }

    // ------------------------------------------------------------------------------------------
    // Respond to a notice: reply, output (close) and recheck
    // ------------------------------------------------------------------------------------------

    @Test
    public void replyOutputAndRecheckNotice() throws Exception {
        ApiServer.putFile("sign/s7.png", PNG);
        ApiServer.put("getUserSignature", "{\"errcode\":\"200\",\"msg\":{\"signature\":\""
                + ApiServer.fileUrl("sign/s7.png") + "\"}}");
        // Reply, output and recheck each have their own endpoint, so each part below checks its
        // own single request.
        ApiServer.put("replyExtraNoticeV2", "{\"errcode\":\"200\",\"msg\":\"ok\"}");
        ApiServer.put("outputExtraNoticeV2", "{\"errcode\":\"200\",\"msg\":\"ok\"}");
        ApiServer.put("recheckExtraNoticeV2", "{\"errcode\":\"200\",\"msg\":\"ok\"}");

        // the receiving unit's project manager replies (extras as InformDetailsActivity's 回复 sends them)
        SpUtils.getInstance(context).save("level", "1");
        SpUtils.getInstance(context).save("userlevel", "1");
        // The screen takes its notice data entirely from these extras; it fetches no detail of its
        // own before replying.
        Intent replyIntent = new Intent(context, NoticeCommonReplyActivity.class);
        replyIntent.putExtra("ziliao_num", "TZ-501");
        replyIntent.putExtra("content", "立杆间距超标, 请加固");
        replyIntent.putExtra("name", "华东监理");
        replyIntent.putExtra("extra_notice_id", "501");
        replyIntent.putExtra("project_group_name", "滨江花园");
        replyIntent.putExtra("sign_reply", "");
        replyIntent.putExtra("sign_reply_leader", "");
        replyIntent.putExtra("reply_content", "");
        replyIntent.putExtra("reply_work", "");
        replyIntent.putExtra("car_title", "二号楼模板支撑加固");
        replyIntent.putExtra("car_group_id", "3001");
        replyIntent.putExtra("unitId", "21");
        replyIntent.putExtra("reply_user", "");
        // An int extra, like informType elsewhere.
        replyIntent.putExtra("notice_type", 0);
        final Activity reply = Robolectric.buildActivity(NoticeCommonReplyActivity.class, replyIntent).setup().get();
        assertEquals("回复通知单", title(reply));
        assertEquals("TZ-501", text(reply, R.id.edt_notice_num));
        ((EditText) reply.findViewById(R.id.edt_zhenggai_content)).setText("已按方案加密立杆");
        ((EditText) reply.findViewById(R.id.edt_work_content)).setText("加设立杆 24 根");
        // Both text fields are filled, so the only missing piece is the signature, and the click
        // is refused with a toast.
        reply.findViewById(R.id.tv_base_right1).performClick();
        assertEquals("项目负责人签字不能为空", ShadowToast.getTextOfLatestToast());
        // With the signature present, the same click now posts the reply and finishes with
        // RESULT_OK.
        signWith(reply.findViewById(R.id.iv_xmjl_sign));
        reply.findViewById(R.id.tv_base_right1).performClick();
        waitUntil("reply sent", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reply.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(reply).getResultCode());
        assertEquals("501", shadowOf(reply).getResultIntent().getStringExtra("notice_id"));
        JSONObject sent = new JSONObject(ApiServer.requests("replyExtraNoticeV2").get(0));
        JSONObject fields = sent.getJSONObject("fields");
        assertEquals("501", fields.getString("extra_notice_id"));
        assertEquals("已按方案加密立杆", fields.getString("reply_content"));
        assertEquals("加设立杆 24 根", fields.getString("reply_work"));
        // Sent as "1" from this screen; the reply forwarded through ShareDetail in shareAndForward
        // sends "2".
        assertEquals("1", fields.getString("reply_finish"));
        assertEquals("sign", sent.getJSONArray("files").getJSONObject(0).getString("field"));

        // the sending unit's chief closes the notice (extras as InformDetailsActivity's 销项 sends them)
        final Activity output = Robolectric.buildActivity(NoticeCommonOutPutActivity.class, outputIntent("2")).setup().get();
        // With userlevel "1" the close button is shown.
        assertEquals(View.VISIBLE, output.findViewById(R.id.tv_zongjian_xiaoxiang).getVisibility());
        ((EditText) output.findViewById(R.id.edt_detail_content)).setText("整改合格, 同意销项");
        signWith(output.findViewById(R.id.iv_sign));
        output.findViewById(R.id.tv_zongjian_xiaoxiang).performClick();
        waitUntil("output sent", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ApiServer.requests("outputExtraNoticeV2").size() == 1;
            }
        });
        // The success toast is posted after the answer is handled, which can be after the request
        // is recorded, so the looper is run for a while before reading it.
        idleFor(200);
        assertEquals("销项成功", ShadowToast.getTextOfLatestToast());
        JSONObject closed = new JSONObject(ApiServer.requests("outputExtraNoticeV2").get(0));
        assertEquals("501", closed.getJSONObject("fields").getString("extra_notice_id"));
        assertEquals("整改合格, 同意销项", closed.getJSONObject("fields").getString("output_content"));
        // Closing is sent as is_reject "0"; the recheck below sends "1".
        assertEquals("0", closed.getJSONObject("fields").getString("is_reject"));

        // the engineer who wrote the notice rejects the rectification on recheck
        SpUtils.getInstance(context).save("userlevel", "3");
        SpUtils.getInstance(context).save("user_id", "101");
        final Activity recheck = Robolectric.buildActivity(NoticeCommonOutPutActivity.class, outputIntent("2")).setup().get();
        assertEquals(View.VISIBLE, recheck.findViewById(R.id.tv_gongchengsh_pass).getVisibility());
        assertEquals("工程师（签名）:", text(recheck, R.id.tv_management));
        // Rejecting with the remark still empty reports the missing signature, so the signature
        // check fires before anything is posted.
        recheck.findViewById(R.id.tv_reject).performClick();
        assertEquals("您还没有签名", ShadowToast.getTextOfLatestToast());
        signWith(recheck.findViewById(R.id.iv_sign));
        ((EditText) recheck.findViewById(R.id.edt_detail_content)).setText("连墙件仍缺两处");
        recheck.findViewById(R.id.tv_reject).performClick();
        waitUntil("recheck sent", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ApiServer.requests("recheckExtraNoticeV2").size() == 1;
            }
        });
        idleFor(200);
        assertEquals("驳回成功", ShadowToast.getTextOfLatestToast());
        JSONObject rejected = new JSONObject(ApiServer.requests("recheckExtraNoticeV2").get(0));
        assertEquals("连墙件仍缺两处", rejected.getJSONObject("fields").getString("recheck_content"));
        // is_reject "1" together with recheck_content is how a rejection is sent.
        assertEquals("1", rejected.getJSONObject("fields").getString("is_reject"));
        assertEquals("sign", rejected.getJSONArray("files").getJSONObject(0).getString("field"));
    }

    /** What InformDetailsActivity.onRight2Click sends for notice 501 written by user 101. */
    private Intent outputIntent(String status) {
        // Only status varies between calls, and both current calls pass "2". user_id 101 marks the
        // notice's writer, which the recheck step matches by switching the session user to 101.
        // outputMimes goes as an empty serializable list.
        Intent intent = new Intent(context, NoticeCommonOutPutActivity.class);
        intent.putExtra("ziliao_num", "TZ-501");
        intent.putExtra("name", "华东监理");
        intent.putExtra("extra_notice_id", "501");
        intent.putExtra("project_group_name", "滨江花园");
        intent.putExtra("user_id", "101");
        intent.putExtra("notice_type", 0);
        intent.putExtra("outputMimes", new ArrayList<NoticeDetailInfo.MsgEntity.NoticeEntity.OutputMimes>());
        intent.putExtra("car_title", "二号楼模板支撑加固");
        intent.putExtra("car_group_id", "3001");
        intent.putExtra("status", status);
        intent.putExtra("sign_recheck", "");
        intent.putExtra("recheck_user", "");
        intent.putExtra("output_user", "");
        return intent;
    }

    // ------------------------------------------------------------------------------------------
    // Share / forward
    // ------------------------------------------------------------------------------------------

    @Test
    public void shareAndForward() throws Exception {
        // The whole login answer for user 7 is stored under userinfo besides the separate keys
        // from setUp.
        SpUtils.getInstance(context).save("userinfo", "{\"errcode\":\"200\",\"msg\":{\"token\":\"tok-8\","
                + "\"user\":{\"user_id\":7,\"name\":\"王监理\",\"user_pic\":\"\"}}}");
        // The old and V2 user endpoints get the same answer; the notice share uses the first, the
        // forward the second.
        ApiServer.put("getUsersOfProjectGroupByUnit", UNITS_WITH_USERS);
        ApiServer.put("getUsersOfProjectGroupByUnitV2", UNITS_WITH_USERS);
        // Unit 21 holds users 7 and 8, so child 0 of group 0 is the current user and child 1 is
        // user 8.
        ApiServer.put("getSmGroupMemberList", "{\"errcode\":\"200\",\"msg\":{\"units\":["
                + "{\"unit_id\":\"21\",\"unit_name\":\"华东监理\",\"type\":\"4\",\"users\":["
                + "{\"user_id\":\"7\",\"user_name\":\"王监理\",\"level\":\"3\",\"user_type_name\":\"监理工程师\"},"
                + "{\"user_id\":\"8\",\"user_name\":\"孙监理\",\"level\":\"2\",\"user_type_name\":\"总监代表\"}]},"
                + "{\"unit_id\":\"11\",\"unit_name\":\"一建公司\",\"type\":\"2\",\"users\":["
                + "{\"user_id\":\"101\",\"user_name\":\"张工\",\"level\":\"1\",\"user_type_name\":\"项目经理\"}]}]}}");
        // addTaskShare and finishTaskShare are only hit by the schedule share, replyNoticeV2 only
        // by the forward.
        ApiServer.put("addTaskShare", "{\"errcode\":\"200\",\"msg\":\"ok\"}");
        ApiServer.put("finishTaskShare", "{\"errcode\":\"200\",\"msg\":\"ok\"}");
        ApiServer.put("replyNoticeV2", "{\"errcode\":\"200\",\"msg\":\"ok\"}");

        // a notice shared from its detail page (the extras of InformDetailsActivity's share button)
        Intent shareNotice = new Intent(context, ShareUserListActivity.class);
        shareNotice.putExtra("car_title", "二号楼模板支撑加固");
        shareNotice.putExtra("car_type", "104");
        shareNotice.putExtra("car_id", "501");
        shareNotice.putExtra("car_group_id", "3001");
        shareNotice.putExtra("car_content", "立杆间距超标, 请加固");
        final Activity users = Robolectric.buildActivity(ShareUserListActivity.class, shareNotice).setup().get();
        // Polls until the people adapter is set, then returns it.
        ExpandableListAdapter units = waitForExpandableList(users);
        assertEquals(2, units.getGroupCount());
        // Selects group 1, child 0, that is user 103 of unit 12; clicking the built row reaches
        // the screen's own click handler.
        units.getChildView(1, 0, false, null, null).performClick();
        users.findViewById(R.id.tv_base_right1).performClick();
        Intent toShare = shadowOf(users).getNextStartedActivity();
        assertEquals(ShareDetail.class.getName(), toShare.getComponent().getClassName());
        // The chosen user ids travel to ShareDetail as an Integer list, so 103 is unboxed for the
        // comparison.
        assertEquals(103, (int) toShare.getIntegerArrayListExtra("list").get(0));
        assertEquals("104", toShare.getStringExtra("car_type"));
        assertEquals("501", toShare.getStringExtra("car_id"));
        JSONObject q = new JSONObject(ApiServer.requests("getUsersOfProjectGroupByUnit").get(0)).getJSONObject("query");
        assertEquals("3001", q.getString("project_group_id"));
        // unitKind "0" is sent with the project group id for the notice share.
        assertEquals("0", q.getString("unitKind"));

        // a schedule task shared with group members; sharing also finishes the task's share step
        SpUtils.getInstance(context).save("is_finish_share", true);
        Intent shareTask = new Intent(context, ShareScheduleActivity.class);
        shareTask.putExtra("car_title", "主体结构验收");
        shareTask.putExtra("car_type", "105");
        shareTask.putExtra("car_id", "66");
        shareTask.putExtra("car_content", "请参加验收");
        shareTask.putExtra("range", "2");
        shareTask.putExtra("file_type", "10");
        shareTask.putExtra("project_task_id", "66");
        final Activity members = Robolectric.buildActivity(ShareScheduleActivity.class, shareTask).setup().get();
        units = waitForExpandableList(members);
        assertEquals(2, units.getGroupCount());
        // Group 0, child 0 is user 7, the current user, so selection is refused with a toast.
        units.getChildView(0, 0, false, null, null).performClick();
        assertEquals("不能分享给自己", ShadowToast.getTextOfLatestToast());
        // Group 0, child 1 is user 8, the only selection that ends up in the list.
        units.getChildView(0, 1, false, null, null).performClick();
        members.findViewById(R.id.tv_base_right1).performClick();
        Intent taskShare = shadowOf(members).getNextStartedActivity();
        assertEquals(8, (int) taskShare.getIntegerArrayListExtra("list").get(0));
        JSONObject mq = new JSONObject(ApiServer.requests("getSmGroupMemberList").get(0)).getJSONObject("query");
        // range and file_type pass straight from the Intent extras into the member query.
        assertEquals("2", mq.getString("range"));
        assertEquals("10", mq.getString("file_type"));

        // ShareDetail is built from the Intent the member screen started, so it receives the
        // chosen ids and the task extras.
        Activity detail = Robolectric.buildActivity(ShareDetail.class, taskShare).setup().get();
        detail.findViewById(R.id.tv_share).performClick();
        // The last step of sharing is a chat message to user 8, counted through the chat client;
        // the two task requests are already recorded by then.
        waitUntil("task share recorded, finished and sent to the member", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return chatMessages("8") == 1;
            }
        });
        JSONObject added = new JSONObject(ApiServer.requests("addTaskShare").get(0));
        assertEquals("POST", added.getString("method"));
        JSONObject addBody = new JSONObject(added.getString("body"));
        assertEquals("66", addBody.getString("project_task_id"));
        // user_ids is a JSON-array string inside the body.
        assertEquals("[8]", addBody.getString("user_ids"));
        assertEquals("1", addBody.getString("share_type"));
        JSONObject finished = new JSONObject(ApiServer.requests("finishTaskShare").get(0));
        // finishTaskShare is sent as PUT with a JSON body, unlike the POSTed addTaskShare.
        assertEquals("PUT", finished.getString("method"));
        assertEquals("66", new JSONObject(finished.getString("body")).getString("project_task_id"));

        // a supervision notice reply forwarded to the unit's manager for signing
        File sign = new File(context.getCacheDir(), "reply-sign.png");
        java.nio.file.Files.write(sign.toPath(), PNG);
        Intent forward = new Intent(context, InformReplyZhuanqianListActivity.class);
        forward.putExtra("car_title", "基坑监测数据异常");
        forward.putExtra("car_type", "0");
        forward.putExtra("car_id", "801");
        forward.putExtra("car_group_id", "3001");
        forward.putExtra("car_content", "已加密监测频率");
        // unitId "12" becomes the unit_id of the people query, asserted below.
        forward.putExtra("unitId", "12");
        forward.putExtra("informReplyWork", "增设监测点 4 个");
        forward.putExtra("informSignPicPath", sign.getAbsolutePath());
        final Activity managers = Robolectric.buildActivity(InformReplyZhuanqianListActivity.class, forward).setup().get();
        units = waitForExpandableList(managers);
        // only levels 1 and 2 are offered
        assertEquals(2, units.getChildrenCount(1));
        // Worked through UNITS_WITH_USERS: unit 12 keeps 103 (level 1) and 104 (level 2), giving
        // 2; unit 11 keeps 101 (level 1) and drops 102 (level 3), giving 1.
        assertEquals(1, units.getChildrenCount(0));
        // Group 1, child 1 is user 104, the id asserted in the started Intent.
        units.getChildView(1, 1, false, null, null).performClick();
        managers.findViewById(R.id.tv_base_right1).performClick();
        Intent forwardShare = shadowOf(managers).getNextStartedActivity();
        assertEquals(104, (int) forwardShare.getIntegerArrayListExtra("list").get(0));
        JSONObject fq = new JSONObject(ApiServer.requests("getUsersOfProjectGroupByUnitV2").get(0)).getJSONObject("query");
        assertEquals("12", fq.getString("unit_id"));
        // with_user "1" asks for the users inside each unit.
        assertEquals("1", fq.getString("with_user"));

        Activity forwardDetail = Robolectric.buildActivity(ShareDetail.class, forwardShare).setup().get();
        // Sharing from this detail sends the reply through replyNoticeV2 and then messages user
        // 104.
        forwardDetail.findViewById(R.id.tv_share).performClick();
        waitUntil("reply forwarded and sent to the manager", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return chatMessages("104") == 1;
            }
        });
        JSONObject replied = new JSONObject(ApiServer.requests("replyNoticeV2").get(0));
        JSONObject rf = replied.getJSONObject("fields");
        assertEquals("801", rf.getString("notice_id"));
        assertEquals("已加密监测频率", rf.getString("reply_content"));
        assertEquals("增设监测点 4 个", rf.getString("reply_work"));
        // reply_finish "2" for the forwarded reply, against "1" from NoticeCommonReplyActivity;
        // the local signature file goes along as "sign".
        assertEquals("2", rf.getString("reply_finish"));
        assertEquals("sign", replied.getJSONArray("files").getJSONObject(0).getString("field"));
    }

    // ------------------------------------------------------------------------------------------
    // Announcements
    // ------------------------------------------------------------------------------------------

    @Test
    public void announcements() throws Exception {
        // One published (status "1") and one draft (status "0") announcement; the same answer
        // fills the received and the sent page.
        ApiServer.put("getAnnouncements", "{\"errcode\":\"200\",\"msg\":{\"totalPage\":1,\"curPage\":1,\"totalRecorder\":2,"
                + "\"announcements\":[{\"jt_announcement_id\":\"71\",\"title\":\"停水通知\",\"status\":\"1\",\"insert_time\":\"2024-05-02\"},"
                + "{\"jt_announcement_id\":\"72\",\"title\":\"道路施工公告\",\"status\":\"0\",\"insert_time\":\"2024-05-06\"}]}}");
        ApiServer.put("getMyConstrctionUnits", "{\"errcode\":\"200\",\"msg\":{\"units\":["
                + "{\"unit_id\":\"11\",\"name\":\"一建公司\"},{\"unit_id\":\"12\",\"name\":\"二建公司\"}]}}");
        ApiServer.put("addAnnouncement", "{\"errcode\":\"200\",\"msg\":\"ok\"}");
        ApiServer.put("updateAnnouncement", "{\"errcode\":\"200\",\"msg\":\"ok\"}");
        ApiServer.put("cancelAnnouncement", "{\"errcode\":\"200\",\"msg\":\"ok\"}");
        // user_id 7 makes announcement 71 the current user's own, and its single unit 11 is what
        // the editor later sends back.
        ApiServer.put("getAnnouncement", "{\"errcode\":\"200\",\"msg\":{\"announcement\":{\"jt_announcement_id\":\"71\","
                + "\"title\":\"停水通知\",\"content\":\"周三 9:00-17:00 停水\",\"status\":\"1\",\"valid_period_type\":\"1\","
                + "\"user_id\":\"7\",\"unit_name\":\"华东监理\",\"insert_time\":\"1714550400\","
                + "\"units\":[{\"unit_id\":\"11\",\"name\":\"一建公司\"}],\"mimes\":[]}}}");

        // received (page 0) and sent (page 1) announcements
        final Activity list = Robolectric.buildActivity(KinTaiAnnounceActivity.class, new Intent()).setup().get();
        waitUntil("announcements listed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView lv = (ListView) list.findViewById(R.id.notice_lv);
                // Two getAnnouncements requests mean both pages have asked; findViewById returns
                // the first notice_lv in the tree, which the test takes as the received page.
                return lv != null && lv.getAdapter().getCount() == 2 && ApiServer.requests("getAnnouncements").size() == 2;
            }
        });
        ListView received = (ListView) list.findViewById(R.id.notice_lv);
        View first = received.getAdapter().getView(0, null, received);
        assertEquals("停水通知", ((TextView) first.findViewById(R.id.notice_item_title)).getText().toString());
        // Position 0 is announcement 71, whose id the detail Intent carries.
        received.performItemClick(first, 0, 0);
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(KinTaiAnnounceDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        assertEquals("71", detailIntent.getStringExtra("jt_announcement_id"));

        // a new announcement to a chosen company
        list.findViewById(R.id.iv_add).performClick();
        ShadowActivity.IntentForResult toNew = shadowOf(list).getNextStartedActivityForResult();
        final Activity add = Robolectric.buildActivity(NewAnnounceActivity.class, toNew.intent).setup().get();
        // The checks run title first, then the chosen companies, each refusing the click with its
        // own toast.
        add.findViewById(R.id.tv_add).performClick();
        assertEquals("请输入标题！", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.edit_title)).setText("塔吊拆除公告");
        ((EditText) add.findViewById(R.id.edit_content)).setText("6 号塔吊周五拆除, 请绕行");
        add.findViewById(R.id.tv_add).performClick();
        assertEquals("请选择发送公司或项目！", ShadowToast.getTextOfLatestToast());

        add.findViewById(R.id.iv_icon).performClick();
        ShadowActivity.IntentForResult toUnits = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(KinTaiUnitActivity.class.getName(), toUnits.intent.getComponent().getClassName());
        final Activity companies = Robolectric.buildActivity(KinTaiUnitActivity.class, toUnits.intent).setup().get();
        final ListView lv = (ListView) companies.findViewById(R.id.notice_lv);
        waitUntil("companies listed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lv.getAdapter().getCount() == 2;
            }
        });
        // Position 1 is unit 12; the right button then returns the selection.
        lv.performItemClick(null, 1, 1);
        companies.findViewById(R.id.tv_base_right1).performClick();
        assertTrue(companies.isFinishing());
        // The company screen's own result code and Intent are relayed back to the add screen.
        shadowOf(add).receiveResult(toUnits.intent, shadowOf(companies).getResultCode(), shadowOf(companies).getResultIntent());
        LinearLayout chosen = (LinearLayout) add.findViewById(R.id.ll_unit);
        assertEquals(1, chosen.getChildCount());
        // The chosen unit is shown with a company tag before its name.
        assertEquals("[公司]二建公司", ((TextView) chosen.getChildAt(0).findViewById(R.id.tv_unit_name)).getText().toString());

        add.findViewById(R.id.tv_add).performClick();
        waitUntil("announcement added", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return add.isFinishing();
            }
        });
        JSONObject fields = new JSONObject(ApiServer.requests("addAnnouncement").get(0)).getJSONObject("fields");
        assertEquals("塔吊拆除公告", fields.getString("title"));
        assertEquals("6 号塔吊周五拆除, 请绕行", fields.getString("content"));
        // tv_add sends status "1", while tv_reserve in the editor below sends "0".
        assertEquals("1", fields.getString("status"));
        assertEquals("1", fields.getString("valid_period_type"));
        // interest_units is a JSON-array string of the chosen unit ids.
        assertEquals("[12]", fields.getString("interest_units"));
        // back on the list both pages reload
        shadowOf(list).receiveResult(toNew.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        waitUntil("lists reloaded", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ApiServer.requests("getAnnouncements").size() == 4;
            }
        });

        // my own announcement: read it and withdraw it
        final Activity detail = Robolectric.buildActivity(KinTaiAnnounceDetailActivity.class, detailIntent).setup().get();
        waitUntil("announcement shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "停水通知".equals(text(detail, R.id.tv_title));
            }
        });
        assertEquals("周三 9:00-17:00 停水", text(detail, R.id.tv_content));
        assertEquals("发布公司：华东监理", text(detail, R.id.tv_push_company));
        // The withdraw button is shown for this announcement, whose user_id 7 matches the session.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_cancel).getVisibility());
        detail.findViewById(R.id.tv_cancel).performClick();
        // Withdrawing asks for confirmation; only the positive button sends the PUT.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("announcement withdrawn", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ApiServer.requests("cancelAnnouncement").size() == 1;
            }
        });
        // The toast follows the answer, so the looper runs a little after the request is recorded.
        idleFor(200);
        assertEquals("撤销成功！", ShadowToast.getTextOfLatestToast());
        JSONObject cancel = new JSONObject(ApiServer.requests("cancelAnnouncement").get(0));
        assertEquals("PUT", cancel.getString("method"));
        assertEquals("71", cancel.getJSONObject("fields").getString("jt_announcement_id"));

        // a saved announcement opened for editing and saved again
        Intent edit = new Intent(context, NewAnnounceActivity.class);
        // With an id extra the editor loads the announcement and fills its fields instead of
        // starting empty.
        edit.putExtra("jt_announcement_id", "71");
        final Activity editor = Robolectric.buildActivity(NewAnnounceActivity.class, edit).setup().get();
        waitUntil("announcement loaded for editing", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "停水通知".equals(text(editor, R.id.edit_title));
            }
        });
        ((EditText) editor.findViewById(R.id.edit_content)).setText("周三 9:00-12:00 停水");
        // Saving keeps it as a draft, status "0", and resends the units it was loaded with.
        editor.findViewById(R.id.tv_reserve).performClick();
        waitUntil("announcement updated", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return editor.isFinishing();
            }
        });
        JSONObject update = new JSONObject(ApiServer.requests("updateAnnouncement").get(0)).getJSONObject("fields");
        assertEquals("71", update.getString("jt_announcement_id"));
        assertEquals("0", update.getString("status"));
        assertEquals("周三 9:00-12:00 停水", update.getString("content"));
        // [11] comes from the units of the loaded announcement, since no company was picked in the
        // editor.
        assertEquals("[11]", update.getString("interest_units"));
    }

    // ------------------------------------------------------------------------------------------
    // Notification directives
    // ------------------------------------------------------------------------------------------

    @Test
    public void notificationDirectives() throws Exception {
        // Two directives; both list endpoints get the same answer.
        String directives = "{\"errcode\":\"200\",\"msg\":{\"totalRecorder\":2,\"totalPage\":1,\"curPage\":1,\"directives\":["
                + "{\"notice_directive_id\":\"91\",\"template_name\":\"监理工程师通知单\",\"receive_unit_name\":\"华东监理\",\"unit_name\":\"一建公司\",\"status\":\"2\"},"
                + "{\"notice_directive_id\":\"92\",\"template_name\":\"工程暂停令\",\"receive_unit_name\":\"二建公司\",\"unit_name\":\"华东监理\",\"status\":\"4\"}]}}";
        ApiServer.put("noticeDirectiveMyList", directives);
        ApiServer.put("noticeDirectiveList", directives);
        // The wait below also needs the backlog request, so the count badges have been asked for
        // before asserting.
        ApiServer.put("backlogCount", "{\"errcode\":\"200\",\"msg\":{\"backlogCount\":{\"status1_count\":\"1\",\"status2_count\":\"3\"}}}");

        final Activity list = Robolectric.buildActivity(NotificationDirectiveActivity.class, new Intent()).setup().get();
        waitUntil("directives listed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                SuperRecyclerView rv = (SuperRecyclerView) list.findViewById(R.id.super_recycler_view);
                return rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2
                        && ApiServer.requests("backlogCount").size() > 0;
            }
        });
        // OR over every recorded request: at least one must ask for status -1 of project group
        // 3001 from page 1.
        boolean allOfMine = false;
        for (String line : ApiServer.requests("noticeDirectiveMyList")) {
            JSONObject q = new JSONObject(line).getJSONObject("query");
            allOfMine |= "-1".equals(q.getString("status")) && "3001".equals(q.getString("project_group_id"))
                    && "1".equals(q.getString("pageIndex"));
        }
        assertTrue("all my directives asked for", allOfMine);
        SuperRecyclerView rv = (SuperRecyclerView) list.findViewById(R.id.super_recycler_view);
        // The adapter is driven directly: a holder is made with view type 0 and bound to position
        // 0, directive 91.
        RecyclerView.ViewHolder holder = rv.getAdapter().createViewHolder(rv.getRecyclerView(), 0);
        rv.getAdapter().bindViewHolder(holder, 0);
        // The receiver line is a fixed prefix followed by receive_unit_name.
        assertEquals("致：华东监理", ((TextView) holder.itemView.findViewById(R.id.tv_receive_unit)).getText().toString());
        assertEquals("监理工程师通知单", ((TextView) holder.itemView.findViewById(R.id.tv_type)).getText().toString());

        // directive 91 as its receiver (user 7): close it with a remark, or hand it on
        ApiServer.put("noticeDirectiveDetail", directiveDetail("7"));
        ApiServer.put("receiveHandel", "{\"errcode\":\"200\",\"msg\":\"ok\"}");
        ApiServer.put("getUsersOfProjectGroupByUnitV2", UNITS_WITH_USERS);
        Intent open = new Intent(context, NotificationDirectiveDetailActivity.class);
        open.putExtra("notice_directive_id", "91");
        final Activity detail = Robolectric.buildActivity(NotificationDirectiveDetailActivity.class, open).setup().get();
        waitUntil("directive shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "监理工程师通知单".equals(text(detail, R.id.tv_name));
            }
        });
        assertEquals("请于三日内提交整改方案", text(detail, R.id.tv_content));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_bottom).getVisibility());
        // Closing needs a remark; the empty field is refused with a toast and no request.
        detail.findViewById(R.id.tv_finish).performClick();
        assertEquals("请输入备注！", ShadowToast.getTextOfLatestToast());
        ((EditText) detail.findViewById(R.id.edit_receive_content)).setText("方案已提交");
        detail.findViewById(R.id.tv_finish).performClick();
        waitUntil("directive closed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ApiServer.requests("receiveHandel").size() == 1;
            }
        });
        JSONObject closed = new JSONObject(ApiServer.requests("receiveHandel").get(0)).getJSONObject("fields");
        assertEquals("91", closed.getString("notice_directive_id"));
        // is_output "1" closes the directive; the hand-on below sends "0" with a receive_user.
        assertEquals("1", closed.getString("is_output"));
        assertEquals("方案已提交", closed.getString("receive_comment"));

        // Handing on starts DirectivePeopleActivity for result.
        detail.findViewById(R.id.tv_transfer).performClick();
        ShadowActivity.IntentForResult toPeople = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(DirectivePeopleActivity.class.getName(), toPeople.intent.getComponent().getClassName());
        final Activity people = Robolectric.buildActivity(DirectivePeopleActivity.class, toPeople.intent).setup().get();
        final ListView peopleList = (ListView) people.findViewById(R.id.notice_lv);
        waitUntil("people listed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Four users in UNITS_WITH_USERS less the initiator 101 leaves 102, 103 and 104,
                // so row 1 is user 103.
                return peopleList.getAdapter().getCount() == 3;
            }
        });
        // the initiator (101) is not offered
        View second = peopleList.getAdapter().getView(1, null, peopleList);
        assertEquals("李工", ((TextView) second.findViewById(R.id.notice_item_title)).getText().toString());
        // Picking a person finishes the screen straight away, with the chosen user as its result.
        peopleList.performItemClick(second, 1, 1);
        assertTrue(people.isFinishing());
        // Delivering that result makes the detail screen send the second receiveHandel.
        shadowOf(detail).receiveResult(toPeople.intent, shadowOf(people).getResultCode(), shadowOf(people).getResultIntent());
        waitUntil("directive handed on", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ApiServer.requests("receiveHandel").size() == 2;
            }
        });
        JSONObject handed = new JSONObject(ApiServer.requests("receiveHandel").get(1)).getJSONObject("fields");
        assertEquals("0", handed.getString("is_output"));
        assertEquals("103", handed.getString("receive_user"));

        // directive 91 as its initiator (user 101): the records, a new record, and stopping it
        SpUtils.getInstance(context).save("user_id", "101");
        // Record 301 and 302 answer the list; record answers the detail of 301 asked for below.
        ApiServer.put("records", "{\"errcode\":\"200\",\"msg\":{\"records\":["
                + "{\"notice_directive_record_id\":\"301\",\"comment\":\"现场已停工\",\"insert_time\":\"1714550400\"},"
                + "{\"notice_directive_record_id\":\"302\",\"comment\":\"复工检查通过\",\"insert_time\":\"1714636800\"}]}}");
        ApiServer.put("addRecord", "{\"errcode\":\"200\",\"msg\":\"ok\"}");
        ApiServer.put("stop", "{\"errcode\":\"200\",\"msg\":\"ok\"}");
        ApiServer.put("record", "{\"errcode\":\"200\",\"msg\":{\"record\":{\"notice_directive_record_id\":\"301\","
                + "\"comment\":\"现场已停工\",\"insert_time\":\"1714550400\",\"recordMimes\":[]}}}");
        // The same Intent as before; only the session user differs.
        final Activity mine = Robolectric.buildActivity(NotificationDirectiveDetailActivity.class, open).setup().get();
        waitUntil("directive shown to its initiator", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for both the records row and the loaded name, so the click below hits a
                // filled screen.
                return mine.findViewById(R.id.rl_situation_record).getVisibility() == View.VISIBLE
                        && "监理工程师通知单".equals(text(mine, R.id.tv_name));
            }
        });
        mine.findViewById(R.id.rl_situation_record).performClick();
        final ShadowActivity mineShadow = shadowOf(mine);
        // Opening the records may wait on the screen's own work, so the test polls for the
        // recorded start.
        waitUntil("records opened", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mineShadow.peekNextStartedActivityForResult() != null;
            }
        });
        ShadowActivity.IntentForResult toRecords = mineShadow.getNextStartedActivityForResult();
        assertEquals(DirectiveRecordActivity.class.getName(), toRecords.intent.getComponent().getClassName());
        final Activity records = Robolectric.buildActivity(DirectiveRecordActivity.class, toRecords.intent).setup().get();
        waitUntil("records listed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                SuperRecyclerView r = (SuperRecyclerView) records.findViewById(R.id.super_recycler_view);
                return r.getAdapter() != null && r.getAdapter().getItemCount() == 2;
            }
        });

        // The add button starts NewDirectiveRecordActivity for result; its Intent carries the
        // directive id on to addRecord.
        records.findViewById(R.id.iv_add).performClick();
        ShadowActivity.IntentForResult toNewRecord = shadowOf(records).getNextStartedActivityForResult();
        final Activity newRecord = Robolectric.buildActivity(NewDirectiveRecordActivity.class, toNewRecord.intent).setup().get();
        ((EditText) newRecord.findViewById(R.id.edit_content)).setText("整改方案已审核");
        newRecord.findViewById(R.id.tv_submit).performClick();
        waitUntil("record added", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return newRecord.isFinishing();
            }
        });
        JSONObject added = new JSONObject(ApiServer.requests("addRecord").get(0)).getJSONObject("fields");
        assertEquals("91", added.getString("notice_directive_id"));
        assertEquals("整改方案已审核", added.getString("comment"));

        // The record detail is opened directly with the record id, which it sends as a query
        // parameter.
        Intent oneRecord = new Intent(context, DirectiveRecordDetailActivity.class);
        oneRecord.putExtra("notice_directive_record_id", "301");
        final Activity recordDetail = Robolectric.buildActivity(DirectiveRecordDetailActivity.class, oneRecord).setup().get();
        waitUntil("record shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "现场已停工".equals(text(recordDetail, R.id.edit_content));
            }
        });
        assertEquals("301", new JSONObject(ApiServer.requests("record").get(0)).getJSONObject("query").getString("notice_directive_record_id"));

        // Stopping the directive POSTs to stop and finishes the records screen with RESULT_OK.
        records.findViewById(R.id.tv_suspend).performClick();
        waitUntil("directive stopped", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return records.isFinishing();
            }
        });
        JSONObject stop = new JSONObject(ApiServer.requests("stop").get(0));
        assertEquals("POST", stop.getString("method"));
        assertEquals("91", stop.getJSONObject("fields").getString("notice_directive_id"));
        assertEquals(Activity.RESULT_OK, shadowOf(records).getResultCode());
    }

    /** Directive 91, sent by user 101 of 一建公司, waiting at user 7. */
    private static String directiveDetail(String receiver) {
        // receiver fills the one receiveUsers entry; notificationDirectives passes "7" and later
        // changes only the session user to 101 to see the initiator's view of the same answer.
        return "{\"errcode\":\"200\",\"msg\":{\"directive\":{\"notice_directive_id\":\"91\",\"template_id\":\"5\","
                + "\"template_name\":\"监理工程师通知单\",\"template_mime\":\"" + ApiServer.fileUrl("tpl/t5.html") + "\","
                + "\"comment\":\"请于三日内提交整改方案\",\"status\":\"2\",\"template_sign_status\":\"2\","
                + "\"user_id\":\"101\",\"user_name\":\"张工\",\"unit_name\":\"一建公司\",\"project_group_id\":\"3001\","
                + "\"sendMimes\":[],\"receiveMimes\":[],"
                + "\"receiveUsers\":[{\"receive_user\":\"" + receiver + "\",\"receive_user_name\":\"王监理\"}]}}}";
    }

    // ------------------------------------------------------------------------------------------
    // Issue a directive from a template
    // ------------------------------------------------------------------------------------------

    @Test
    public void issueDirectiveFromTemplate() throws Exception {
        // Two templates; the test taps template 5.
        ApiServer.put("getTemplates", "{\"errcode\":\"200\",\"msg\":{\"templates\":["
                + "{\"template_id\":\"5\",\"name\":\"监理工程师通知单\"},{\"template_id\":\"6\",\"name\":\"工程暂停令\"}]}}");
        // init answers with the new directive id 93, which the editor is opened with.
        ApiServer.put("init", "{\"errcode\":\"200\",\"msg\":{\"notice_directive_id\":\"93\"}}");
        ApiServer.put("noticeDirectiveDetail", "{\"errcode\":\"200\",\"msg\":{\"directive\":{\"notice_directive_id\":\"93\","
                + "\"template_id\":\"5\",\"template_name\":\"监理工程师通知单\",\"template_mime\":\"" + ApiServer.fileUrl("tpl/t5.html") + "\","
                + "\"status\":\"1\",\"user_id\":\"7\",\"sendMimes\":[],\"receiveMimes\":[],\"receiveUsers\":[]}}}");
        ApiServer.put("updateNoticeDirective", "{\"errcode\":\"200\",\"msg\":\"ok\"}");
        ApiServer.put("getUsersOfProjectGroupByUnitV2", UNITS_WITH_USERS);

        // pick a template: the directive is initialised and opened for editing
        final Activity templates = Robolectric.buildActivity(NotificationTaskActivity.class, new Intent()).setup().get();
        final SuperRecyclerView rv = (SuperRecyclerView) templates.findViewById(R.id.super_recycler_view);
        waitUntil("templates listed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2;
            }
        });
        // A real down and up tap on the laid-out item, since the row reacts to touch and not to
        // performClick.
        tapItem(rv.getRecyclerView(), 0);
        waitUntil("directive initialised", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The template list finishes once init has answered and the editor has been
                // started.
                return templates.isFinishing();
            }
        });
        JSONObject init = new JSONObject(ApiServer.requests("init").get(0));
        assertEquals("5", init.getJSONObject("fields").getString("template_id"));
        assertEquals("3001", init.getJSONObject("fields").getString("project_group_id"));
        Intent edit = shadowOf(templates).getNextStartedActivity();
        assertEquals(NewNotificationDirectiveActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("93", edit.getStringExtra("notice_directive_id"));

        // Built from the Intent the template list started, so it opens directive 93.
        final Activity draft = Robolectric.buildActivity(NewNotificationDirectiveActivity.class, edit).setup().get();
        waitUntil("draft shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "监理工程师通知单".equals(text(draft, R.id.tv_name));
            }
        });
        assertEquals("监理工程师通知单", text(draft, R.id.tv_title));
        // Without a remark, sending is refused with a toast.
        draft.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入备注！", ShadowToast.getTextOfLatestToast());

        // fill in the template: its fields come from templateInitInfo, its signers from templateSigns
        ApiServer.putFile("tpl/t5.html", ("<html><body><p>致: <span id=\"receive_unit\"></span></p>"
                + "<p>项目: <span id=\"project_name\"></span></p></body></html>").getBytes("UTF-8"));
        ApiServer.put("templateInitInfo", "{\"errcode\":\"200\",\"msg\":{\"info\":{\"receive_unit\":\"二建公司\",\"project_name\":\"滨江花园\"}}}");
        // A single signer place, id 41, which the signer popup lists and signTemplate sends back.
        ApiServer.put("templateSigns", "{\"errcode\":\"200\",\"msg\":{\"signs\":[{\"notice_directive_template_sign_id\":\"41\","
                + "\"title\":\"监理工程师\",\"sign_type\":0,\"need_result\":\"0\",\"need_suggestion\":\"0\",\"unit_kind\":\"4\"}]}}");
        // saveTemplate answers with the URL of the saved copy; it comes back later as the url
        // result extra.
        ApiServer.put("saveTemplate", "{\"errcode\":\"200\",\"msg\":{\"notice_directive_id\":\"93\",\"template_mime\":\""
                + ApiServer.fileUrl("tpl/t5-93.html") + "\"}}");
        ApiServer.put("signTemplate", "{\"errcode\":\"200\",\"msg\":\"ok\"}");
        ApiServer.putFile("sign/s7.png", PNG);
        ApiServer.put("getUserSignature", "{\"errcode\":\"200\",\"msg\":{\"signature\":\""
                + ApiServer.fileUrl("sign/s7.png") + "\"}}");
        // The template screen is started for result with toSign set.
        draft.findViewById(R.id.ll_name).performClick();
        ShadowActivity.IntentForResult toTemplate = shadowOf(draft).getNextStartedActivityForResult();
        assertTrue(toTemplate.intent.getBooleanExtra("toSign", false));
        final Activity template = Robolectric.buildActivity(DirectiveMobanActivity.class, toTemplate.intent).setup().get();
        final WebView wv = (WebView) template.findViewById(R.id.wv_base_webview);
        // The template screen downloads the file, fills it and loads the local copy into the
        // WebView; a loaded URL marks that done.
        waitUntil("template filled and shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(wv).getLastLoadedUrl() != null;
            }
        });
        String filled = new String(java.nio.file.Files.readAllBytes(new File(shadowOf(wv).getLastLoadedUrl().substring("file://".length())).toPath()), "UTF-8");
        // Worked: the empty receive_unit span now holds the receive_unit value of
        // templateInitInfo, and project_name likewise.
        assertTrue(filled, filled.contains("id=\"receive_unit\">二建公司<"));
        assertTrue(filled, filled.contains("id=\"project_name\">滨江花园<"));
        assertEquals("93", new JSONObject(ApiServer.requests("templateSigns").get(0)).getJSONObject("query").getString("notice_directive_id"));

        // the page's save button: it alerts "已保存" and hands its HTML to the app, which uploads it
        shadowOf(wv).getWebChromeClient().onJsAlert(wv, shadowOf(wv).getLastLoadedUrl(), "已保存", null);
        // The object the screen registered for the page under the name HTMLOUT.
        Object page = shadowOf(wv).getJavascriptInterface("HTMLOUT");
        java.lang.reflect.Method showHTML = page.getClass().getMethod("showHTML", String.class);
        // Reflection is used because the interface object's class is not visible to the test;
        // setAccessible lets the call through.
        showHTML.setAccessible(true);
        showHTML.invoke(page, "<head></head><body>致: 二建公司 (已编辑)</body>");
        // Saving uploads the HTML and then asks for the signers again, so both counts are awaited.
        waitUntil("template saved", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ApiServer.requests("saveTemplate").size() == 1 && ApiServer.requests("templateSigns").size() == 2;
            }
        });
        JSONObject saved = new JSONObject(ApiServer.requests("saveTemplate").get(0));
        assertEquals("93", saved.getJSONObject("fields").getString("notice_directive_id"));
        assertEquals("file", saved.getJSONArray("files").getJSONObject(0).getString("field"));

        // sign at the engineer's place with the stored signature
        idleFor(200);
        template.findViewById(R.id.fab_qianzi).performClick();
        // The signer list lives in a PopupWindow, reached through the application's latest popup.
        PopupWindow signers = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView signerList = (ListView) signers.getContentView().findViewById(R.id.lv_select_unit);
        assertEquals(1, signerList.getAdapter().getCount());
        View signer = signerList.getAdapter().getView(0, null, signerList);
        // Selects the single signer row; the popup's submit then signs with the stored signature.
        signer.findViewById(R.id.ll_send_user).performClick();
        signers.getContentView().findViewById(R.id.tv_submit_add_custom).performClick();
        waitUntil("template signed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return template.isFinishing();
            }
        });
        JSONObject signed = new JSONObject(ApiServer.requests("signTemplate").get(0));
        assertEquals("41", signed.getJSONObject("fields").getString("notice_directive_template_sign_id"));
        assertEquals("file", signed.getJSONArray("files").getJSONObject(0).getString("field"));
        Intent templateResult = shadowOf(template).getResultIntent();
        // isbaocun and url tell the editor that the template was saved and where the saved copy
        // is.
        assertTrue(templateResult.getBooleanExtra("isbaocun", false));
        assertEquals(ApiServer.fileUrl("tpl/t5-93.html"), templateResult.getStringExtra("url"));
        // Delivers the template screen's result to the editor before the draft is saved.
        shadowOf(draft).receiveResult(toTemplate.intent, shadowOf(template).getResultCode(), templateResult);

        // save the draft, then send it to a chosen person
        ((EditText) draft.findViewById(R.id.edit_content)).setText("请于三日内提交整改方案");
        // Saving sends is_send "0" and finishes the editor.
        draft.findViewById(R.id.tv_reserve).performClick();
        waitUntil("draft saved", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return draft.isFinishing();
            }
        });
        JSONObject reserve = new JSONObject(ApiServer.requests("updateNoticeDirective").get(0)).getJSONObject("fields");
        assertEquals("93", reserve.getString("notice_directive_id"));
        assertEquals("0", reserve.getString("is_send"));
        assertEquals("请于三日内提交整改方案", reserve.getString("comment"));

        // The same Intent opens the draft again, now to send it.
        final Activity again = Robolectric.buildActivity(NewNotificationDirectiveActivity.class, edit).setup().get();
        waitUntil("draft shown again", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "监理工程师通知单".equals(text(again, R.id.tv_name));
            }
        });
        ((EditText) again.findViewById(R.id.edit_content)).setText("请于三日内提交整改方案");
        // Sending starts the person picker for result; its userList extra holds user "7" first.
        again.findViewById(R.id.tv_submit).performClick();
        ShadowActivity.IntentForResult toPeople = shadowOf(again).getNextStartedActivityForResult();
        assertEquals("7", ((List<String>) toPeople.intent.getSerializableExtra("userList")).get(0));
        Intent chosen = new Intent();
        chosen.putExtra("user_id", "103");
        // The picker's reply is built by hand with user 103, which the second update sends as
        // receive_user.
        shadowOf(again).receiveResult(toPeople.intent, Activity.RESULT_OK, chosen);
        waitUntil("directive sent", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return again.isFinishing();
            }
        });
        JSONObject send = new JSONObject(ApiServer.requests("updateNoticeDirective").get(1)).getJSONObject("fields");
        assertEquals("1", send.getString("is_send"));
        assertEquals("103", send.getString("receive_user"));
    }

    // ------------------------------------------------------------------------------------------
    // Work trail
    // ------------------------------------------------------------------------------------------

    @Test
    public void workTrail() throws Exception {
        // a first-level supervisor sees the trails of the people of the own unit
        SpUtils.getInstance(context).save("userlevel", "1");
        // Today's date as yyyyMMdd; the first six characters, the year and month, are what the
        // month query must carry.
        String today = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
        ApiServer.put("getUsersOfProjectGroupByUnitV2", "{\"errcode\":\"200\",\"msg\":{\"units\":[{\"unit_id\":\"21\",\"name\":\"华东监理\",\"users\":["
                + "{\"user_id\":\"7\",\"name\":\"王监理\"},{\"user_id\":\"8\",\"name\":\"孙监理\"}]}]}}");
        // Two path points of different modules: module 1 with id 601, module 22 with id 701.
        ApiServer.put("getPaths", "{\"errcode\":\"200\",\"msg\":{\"paths\":["
                + "{\"path_id\":\"1\",\"module\":1,\"module_id\":\"601\",\"location\":\"30.59,114.30\",\"time\":\"1714550400\"},"
                + "{\"path_id\":\"2\",\"module\":22,\"module_id\":\"701\",\"location\":\"30.60,114.31\",\"time\":\"1714554000\"}]}}");
        // Marks today as having trail data.
        ApiServer.put("getPathDataByMonth", "{\"errcode\":\"200\",\"msg\":{\"pathData\":[{\"time\":\"" + today + "\"}]}}");
        ApiServer.put("getJtPatrolDetails", "{\"errcode\":\"200\",\"msg\":{\"patrolDetails\":{\"patrol_id\":\"701\",\"status\":\"2\",\"model\":\"1\"}}}");

        final Activity trail = Robolectric.buildActivity(WorkPathActivity.class, new Intent()).setup().get();
        final LinearLayout people = (LinearLayout) trail.findViewById(R.id.ll_people_list);
        final AMap map = ((MapView) trail.findViewById(R.id.map)).getMap();
        waitUntil("people and first trail shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Two people rows, one marker per path point, and the month request having been
                // made mark the first load as complete.
                return people.getChildCount() == 2 && map.getMarkers().size() == 2
                        && ApiServer.requests("getPathDataByMonth").size() == 1;
            }
        });
        // The two points are joined by one polyline.
        assertEquals(1, map.getPolylines().size());
        assertEquals(View.VISIBLE, trail.findViewById(R.id.tv_list_path).getVisibility());
        JSONObject who = new JSONObject(ApiServer.requests("getUsersOfProjectGroupByUnitV2").get(0)).getJSONObject("query");
        assertEquals("21", who.getString("unit_id"));
        assertEquals("-1", who.getString("leader"));
        JSONObject paths = new JSONObject(ApiServer.requests("getPaths").get(0)).getJSONObject("query");
        // The first trail shown is the session user's, 7.
        assertEquals("7", paths.getString("path_user_id"));
        assertEquals("3001", paths.getString("project_group_id"));
        JSONObject month = new JSONObject(ApiServer.requests("getPathDataByMonth").get(0)).getJSONObject("query");
        assertEquals(today.substring(0, 6), month.getString("month"));

        // another person's trail
        people.getChildAt(1).performClick();
        waitUntil("second trail asked for", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ApiServer.requests("getPaths").size() == 2;
            }
        });
        assertEquals("8", new JSONObject(ApiServer.requests("getPaths").get(1)).getJSONObject("query").getString("path_user_id"));
        // Lets the second trail's answer be handled before the list is opened, so the list shows
        // user 8.
        idleFor(200);

        // the trail as a list; its entries open the work they record
        trail.findViewById(R.id.tv_list_path).performClick();
        Intent listIntent = shadowOf(trail).getNextStartedActivity();
        assertEquals(ShowPathListActivity.class.getName(), listIntent.getComponent().getClassName());
        // The list screen receives the selected person's name.
        assertEquals("孙监理", listIntent.getStringExtra("name"));
        final Activity list = Robolectric.buildActivity(ShowPathListActivity.class, listIntent).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.lv_draft);
        // Positions 1 and 2 map to the first and second path point, so the list has one row before
        // them.
        lv.performItemClick(null, 1, 1);
        Intent task = shadowOf(list).getNextStartedActivity();
        assertEquals(ExecuteTaskActivity.class.getName(), task.getComponent().getClassName());
        // A module 1 point opens ExecuteTaskActivity with its module_id as the task id.
        assertEquals("601", task.getStringExtra("project_task_id"));
        Activity execute = Robolectric.buildActivity(ExecuteTaskActivity.class, task).setup().get();
        assertEquals("任务编号：601", text(execute, R.id.notice_tv_content));

        lv.performItemClick(null, 2, 2);
        // A module 22 point first fetches the patrol details and only then opens the detail, so
        // the start is polled for.
        Intent patrol = waitForStarted(list);
        assertEquals(QualityInspectionDetailActivity.class.getName(), patrol.getComponent().getClassName());
        assertEquals("701", patrol.getStringExtra("patrol_id"));
        assertEquals("701", new JSONObject(ApiServer.requests("getJtPatrolDetails").get(0)).getJSONObject("query").getString("patrol_id"));
    }

    // ------------------------------------------------------------------------------------------
    // Contractor task management
    // ------------------------------------------------------------------------------------------

    @Test
    public void contractorTaskManagement() throws Exception {
        // a general contractor's manager, building 55 (3号楼) already chosen
        SpUtils sp = SpUtils.getInstance(context);
        sp.save("unit_type", "2");
        sp.save("userlevel", "1");
        // Keys are user id, project group id and name run together: "7" + "3001" + "projectid"
        // gives 73001projectid, holding the chosen building 55.
        sp.save("7" + "3001" + "projectid", "55");
        sp.save("7" + "3001" + "project_name", "3号楼");
        ApiServer.put("getJlhlBacklogCount", "{\"errcode\":\"200\",\"msg\":{\"taskExe\":3,\"taskConfirm\":1,\"taskDocConfirm\":0}}");
        // Three nodes: 9001 has no unit, 9002 has unit 11, and 9003 is hidden with is_hide 1.
        ApiServer.put("getTopCodes", "{\"errcode\":\"200\",\"msg\":{\"topCodes\":["
                + "{\"name\":\"基础工程\",\"code_tree_id\":\"9001\",\"project_cur_code_id\":\"81\",\"unit_id\":\"\",\"is_hide\":0},"
                + "{\"name\":\"主体结构\",\"code_tree_id\":\"9002\",\"project_cur_code_id\":\"82\",\"unit_id\":\"11\",\"is_hide\":0},"
                + "{\"name\":\"临时设施\",\"code_tree_id\":\"9003\",\"project_cur_code_id\":\"83\",\"unit_id\":\"11\",\"is_hide\":1}]}}");
        ApiServer.put("getAllPackageUnits", "{\"errcode\":\"200\",\"msg\":{\"units\":["
                + "{\"unit_id\":\"11\",\"name\":\"一建公司\"},{\"unit_id\":\"12\",\"name\":\"二建公司\"}]}}");
        ApiServer.put("updateCodeUnits", "{\"errcode\":\"200\",\"msg\":\"ok\"}");

        final Activity manage = Robolectric.buildActivity(ShigongfangTaskManageActivity.class, new Intent()).setup().get();
        final GridView gv = (GridView) manage.findViewById(R.id.gv_base_gv);
        // The top name is the stored project_name for user 7 in group 3001.
        assertEquals("3号楼", text(manage, R.id.tv_top_name));
        // Six fixed entries are shown before any answer arrives; the counts fill in later.
        assertEquals(6, gv.getAdapter().getCount());
        waitUntil("backlog counted", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Entry 3 shows taskExe, so "3" there means the backlog answer has been applied.
                View exe = gv.getAdapter().getView(3, null, gv);
                return "3".equals(((TextView) exe.findViewById(R.id.tv_number)).getText().toString());
            }
        });
        View confirm = gv.getAdapter().getView(1, null, gv);
        assertEquals("任务确认", ((TextView) confirm.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("1", ((TextView) confirm.findViewById(R.id.tv_number)).getText().toString());
        JSONObject backlog = new JSONObject(ApiServer.requests("getJlhlBacklogCount").get(0));
        // The backlog is asked for building 55, the stored id, in the path, with belong "1" in the
        // query.
        assertTrue(backlog.getString("path").endsWith("/getJlhlBacklogCount/55"));
        assertEquals("1", backlog.getJSONObject("query").getString("belong"));

        // 工程节点: the nodes of the building, hidden ones left out
        gv.performItemClick(null, 4, 4);
        Intent nodes = shadowOf(manage).getNextStartedActivity();
        assertEquals(TopCodeListActivity.class.getName(), nodes.getComponent().getClassName());
        final Activity codes = Robolectric.buildActivity(TopCodeListActivity.class, nodes).setup().get();
        final ListView lv = (ListView) codes.findViewById(R.id.lv);
        waitUntil("nodes listed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Two rows: the hidden node 9003 is left out.
                return lv.getAdapter() != null && lv.getAdapter().getCount() == 2;
            }
        });
        assertTrue(new JSONObject(ApiServer.requests("getTopCodes").get(0)).getString("path").endsWith("/getTopCodes/55"));
        assertTrue(new JSONObject(ApiServer.requests("getAllPackageUnits").get(0)).getString("path").endsWith("/getAllPackageUnits/3001"));

        // a node with its units opens its next level
        lv.performItemClick(null, 1, 1);
        Intent second = shadowOf(codes).getNextStartedActivity();
        assertEquals(SecondCodeListActivity.class.getName(), second.getComponent().getClassName());
        assertEquals("9002", second.getStringExtra("code_tree_id"));
        Activity secondLevel = Robolectric.buildActivity(SecondCodeListActivity.class, second).setup().get();
        assertEquals("主体结构", title(secondLevel));
        assertEquals("单位 2 家", text(secondLevel, R.id.notice_tv_header));

        // a node without units: confirming with none ticked is refused, then one unit is assigned
        lv.performItemClick(null, 0, 0);
        AlertDialog assign = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming with nothing ticked is refused; the looper is run so the toast is posted.
        assign.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("当前没有选中任何内容", ShadowToast.getTextOfLatestToast());
        lv.performItemClick(null, 0, 0);
        assign = ShadowAlertDialog.getLatestAlertDialog();
        // Ticks row 1 of the dialog's list, which sends unit 12 in the PUT below.
        first(assign.getWindow().getDecorView(), ListView.class).performItemClick(null, 1, 1);
        assign.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        final ShadowActivity codesShadow = shadowOf(codes);
        // After the PUT the node is opened, so a recorded start marks the whole step as done.
        waitUntil("units assigned", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return codesShadow.peekNextStartedActivity() != null;
            }
        });
        JSONObject put = new JSONObject(ApiServer.requests("updateCodeUnits").get(0));
        assertEquals("PUT", put.getString("method"));
        JSONObject body = new JSONObject(put.getString("body"));
        assertEquals("81", body.getString("project_cur_code_id"));
        // Unit ids go as numbers inside a JSON array in the body.
        assertEquals(12, body.getJSONArray("units").getInt(0));
        assertEquals("9001", codesShadow.getNextStartedActivity().getStringExtra("code_tree_id"));
        assertEquals("确定成功", ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------------------------------------------------------
    // Construction inspection request
    // ------------------------------------------------------------------------------------------

    @Test
    public void constructionInspectionRequest() throws Exception {
        // The stored building id 55 is sent as project_id by the task list, and as section_id in
        // aCustomInspectionTaskCarriesThePickedSection.
        SpUtils.getInstance(context).save("project_id", "55");
        ApiServer.put("getTopCodes", "{\"errcode\":\"200\",\"msg\":{\"topCodes\":["
                + "{\"name\":\"基础工程\",\"code_tree_id\":\"9001\",\"project_cur_code_id\":\"81\",\"is_hide\":0},"
                + "{\"name\":\"主体结构\",\"code_tree_id\":\"9002\",\"project_cur_code_id\":\"82\",\"is_hide\":0}]}}");
        ApiServer.put("getCanInspectionTasks", "{\"errcode\":\"200\",\"msg\":{\"tasks\":["
                + "{\"project_task_id\":\"601\",\"name\":\"钢筋隐蔽验收\",\"important\":1,\"manager_added\":0},"
                + "{\"project_task_id\":\"602\",\"name\":\"模板安装验收\",\"important\":0,\"manager_added\":1}]}}");
        ApiServer.put("addCustomInspectTask", "{\"errcode\":\"200\",\"msg\":\"ok\"}");
        // addSmForeignTask answers with a task_name, which travels back as the result of the node
        // screen.
        ApiServer.put("addSmForeignTask", "{\"errcode\":\"200\",\"msg\":{\"task_name\":\"钢筋隐蔽验收\"}}");

        // linking a schedule node to an inspection task (the extras ScheduleTaskDetailActivity sends)
        Intent switchCode = new Intent(context, ShigongBaoyanSwitchCodeActivity.class);
        switchCode.putExtra("projectName", "3号楼");
        switchCode.putExtra("projectId", "55");
        // Passed on unchanged to getCanInspectionTasks as "-1".
        switchCode.putExtra("constructor_visible", -1);
        switchCode.putExtra("pagefrom", 1);
        // sm_id 77 is the schedule node the chosen task is linked to.
        switchCode.putExtra("sm_id", "77");
        final Activity codes = Robolectric.buildActivity(ShigongBaoyanSwitchCodeActivity.class, switchCode).setup().get();
        final ListView codeList = (ListView) codes.findViewById(R.id.notice_lv);
        waitUntil("nodes listed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return codeList.getAdapter().getCount() == 2;
            }
        });
        // Row 1 is node 82, whose project_cur_code_id the task list receives.
        codeList.performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult toTasks = shadowOf(codes).getNextStartedActivityForResult();
        assertEquals(ShigongBaoyanTaskListActivity.class.getName(), toTasks.intent.getComponent().getClassName());
        assertEquals("82", toTasks.intent.getStringExtra("project_cur_code_id"));

        final Activity tasks = Robolectric.buildActivity(ShigongBaoyanTaskListActivity.class, toTasks.intent).setup().get();
        final ListView taskList = (ListView) tasks.findViewById(R.id.lv_base_listview);
        waitUntil("tasks listed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return taskList.getAdapter() != null && taskList.getAdapter().getCount() == 2;
            }
        });
        JSONObject q = new JSONObject(ApiServer.requests("getCanInspectionTasks").get(0)).getJSONObject("query");
        assertEquals("55", q.getString("project_id"));
        assertEquals("82", q.getString("project_cur_code_id"));
        assertEquals("-1", q.getString("constructor_visible"));

        // a custom task: an empty name is refused
        tasks.findViewById(R.id.iv_base_right1).performClick();
        AlertDialog custom = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming with an empty name is refused with a toast before any request.
        custom.getWindow().findViewById(R.id.tv_right_bt_base_dialog_edit).performClick();
        assertEquals("自定义的任务不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) custom.getWindow().findViewById(R.id.et_base_dialog_edit)).setText("后浇带封闭验收");
        // Adding the task also reloads the list, so a second getCanInspectionTasks marks both
        // steps as done.
        custom.getWindow().findViewById(R.id.tv_right_bt_base_dialog_edit).performClick();
        waitUntil("custom task added and list reloaded", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ApiServer.requests("getCanInspectionTasks").size() == 2;
            }
        });
        JSONObject customBody = new JSONObject(new JSONObject(ApiServer.requests("addCustomInspectTask").get(0)).getString("body"));
        assertEquals("后浇带封闭验收", customBody.getString("name"));
        assertEquals("55", customBody.getString("project_id"));
        assertEquals("82", customBody.getString("project_cur_code_id"));

        // relate a task to the schedule node
        taskList.performItemClick(null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("task related", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tasks.isFinishing();
            }
        });
        JSONObject related = new JSONObject(ApiServer.requests("addSmForeignTask").get(0)).getJSONObject("fields");
        assertEquals("77", related.getString("sm_id"));
        assertEquals("601", related.getString("foreign_task_id"));
        // foreign_task_type "1" is sent with the task id and sm_id.
        assertEquals("1", related.getString("foreign_task_type"));
        // The task list's result is relayed to the node screen, which then finishes and passes
        // task_name on.
        shadowOf(codes).receiveResult(toTasks.intent, shadowOf(tasks).getResultCode(), shadowOf(tasks).getResultIntent());
        assertTrue(codes.isFinishing());
        assertEquals("钢筋隐蔽验收", shadowOf(codes).getResultIntent().getStringExtra("task_name"));

        // the inspection form template for task 601
        ApiServer.put("getCanAddInspectTemplates", "{\"errcode\":\"200\",\"msg\":{\"templates\":["
                + "{\"template_id\":\"21\",\"name\":\"钢筋工程检验批\",\"file\":\"" + ApiServer.fileUrl("tpl/gj.html") + "\"},"
                + "{\"template_id\":\"22\",\"name\":\"模板工程检验批\",\"file\":\"" + ApiServer.fileUrl("tpl/mb.html") + "\"}]}}");
        // MobanListActivity is opened with a task id, which goes into the path of the template
        // request.
        Intent forms = new Intent(context, MobanListActivity.class);
        forms.putExtra("project_task_id", "601");
        final Activity templates = Robolectric.buildActivity(MobanListActivity.class, forms).setup().get();
        final ListView templateList = (ListView) templates.findViewById(R.id.lv_moban);
        waitUntil("templates listed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return templateList.getAdapter().getCount() == 2;
            }
        });
        JSONObject tq = new JSONObject(ApiServer.requests("getCanAddInspectTemplates").get(0));
        assertTrue(tq.getString("path").endsWith("/getCanAddInspectTemplates/601"));
        // repeat "1" is sent in the query alongside the task id.
        assertEquals("1", tq.getJSONObject("query").getString("repeat"));
        templateList.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult toDetail = shadowOf(templates).getNextStartedActivityForResult();
        Activity detail = Robolectric.buildActivity(MobanDetailActivity.class, toDetail.intent).setup().get();
        assertEquals("钢筋工程检验批", title(detail));
        // The right button accepts the template; its result is relayed to the list, which finishes
        // with the template's id and file URL.
        detail.findViewById(R.id.tv_base_right1).performClick();
        shadowOf(templates).receiveResult(toDetail.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertTrue(templates.isFinishing());
        Intent chosen = shadowOf(templates).getResultIntent();
        assertEquals("21", chosen.getStringExtra("template_id"));
        assertEquals(ApiServer.fileUrl("tpl/gj.html"), chosen.getStringExtra("url"));

        // the files attached to an inspection record
        ApiServer.put("getDigDataMimesById", "{\"errcode\":\"200\",\"msg\":{\"mimes\":["
                + "{\"bj_mime_file_id\":\"1\",\"name\":\"隐蔽照片.jpg\",\"type\":\"1\",\"mime\":\"" + ApiServer.fileUrl("doc/a.jpg") + "\"},"
                + "{\"bj_mime_file_id\":\"2\",\"name\":\"验收记录.pdf\",\"type\":\"11\",\"mime\":\"" + ApiServer.fileUrl("doc/b.pdf") + "\"}]}}");
        // The file list takes bj_mime_id and sends it as a query parameter.
        Intent files = new Intent(context, jianwenTemplateFileListActivity.class);
        files.putExtra("bj_mime_id", "31");
        final Activity fileList = Robolectric.buildActivity(jianwenTemplateFileListActivity.class, files).setup().get();
        waitUntil("files listed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView lv = (ListView) fileList.findViewById(R.id.lv_base_listview);
                return lv.getAdapter() != null && lv.getAdapter().getCount() == 2;
            }
        });
        assertEquals("31", new JSONObject(ApiServer.requests("getDigDataMimesById").get(0)).getJSONObject("query").getString("bj_mime_id"));
    }

    // ------------------------------------------------------------------------------------------
    // Related: the notice screens written for this issue, reached from their first-commit callers
    // ------------------------------------------------------------------------------------------

    @Test
    public void supervisionNoticeIsAddedFromTheNoticePage() throws Exception {
        ApiServer.put("getNotices", "{\"errcode\":\"200\",\"msg\":{\"notices\":["
                + "{\"notice_id\":\"801\",\"title\":\"基坑监测数据异常\"},{\"notice_id\":\"802\",\"title\":\"雨季施工注意事项\"}]}}");
        ApiServer.put("addNotice", "{\"errcode\":\"200\",\"msg\":{\"notice_id\":\"805\"}}");
        final Activity page = Robolectric.buildActivity(NoticeInterface.class, new Intent()).setup().get();
        // The page loads four lists at start, one request each, before the add button is used.
        waitUntil("pages loaded", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ApiServer.requests("getNotices").size() == 4;
            }
        });
        page.findViewById(R.id.iv_base_right1).performClick();
        ShadowActivity.IntentForResult toNew = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(ZongjianInformNewActivity.class.getName(), toNew.intent.getComponent().getClassName());
        final Activity add = Robolectric.buildActivity(ZongjianInformNewActivity.class, toNew.intent).setup().get();
        // An empty title is refused with a toast before any request.
        add.findViewById(R.id.notice_bt_submit).performClick();
        assertEquals("通知标题不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.notice_et_title)).setText("塔吊附着检查");
        ((EditText) add.findViewById(R.id.notice_et_content)).setText("请于周五前完成附着装置检查");
        add.findViewById(R.id.notice_bt_submit).performClick();
        waitUntil("notice added", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return add.isFinishing();
            }
        });
        JSONObject fields = new JSONObject(ApiServer.requests("addNotice").get(0)).getJSONObject("fields");
        assertEquals("3001", fields.getString("project_id"));
        // is_floor "0" and type "1" are sent with the project id.
        assertEquals("0", fields.getString("is_floor"));
        assertEquals("1", fields.getString("type"));
        assertEquals("塔吊附着检查", fields.getString("title"));
        assertEquals("805", shadowOf(add).getResultIntent().getStringExtra("notice_id"));

        // back on the page the current tab reloads
        shadowOf(page).receiveResult(toNew.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        waitUntil("current tab reloaded", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ApiServer.requests("getNotices").size() == 5;
            }
        });
    }

    @Test
    public void receivedAndSentNoticesAreListedByStatus() throws Exception {
        ApiServer.put("getExtraNoticesV2", "{\"errcode\":\"200\",\"msg\":{\"totalPage\":1,\"curPage\":1,\"notices\":["
                + "{\"extra_notice_id\":501,\"title\":\"二号楼模板支撑加固\",\"user_name\":\"张工\",\"insert_time\":\"2024-05-01\"},"
                + "{\"extra_notice_id\":502,\"title\":\"临边防护整改\",\"user_name\":\"李工\",\"insert_time\":\"2024-05-02\"}]}}");
        final Activity notices = Robolectric.buildActivity(InformListActivity.class, new Intent()).setup().get();
        waitUntil("received notices listed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView lv = (ListView) notices.findViewById(R.id.notice_lv);
                return lv != null && lv.getAdapter().getCount() == 2;
            }
        });
        // OR over every recorded request: one must ask for tab_type 2 with status -10 in project
        // group 3001.
        boolean allReceived = false;
        for (String line : ApiServer.requests("getExtraNoticesV2")) {
            JSONObject q = new JSONObject(line).getJSONObject("query");
            allReceived |= "2".equals(q.getString("tab_type")) && "-10".equals(q.getString("status"))
                    && "3001".equals(q.getString("project_group_id"));
        }
        assertTrue("all received notices asked for", allReceived);
        ListView lv = (ListView) notices.findViewById(R.id.notice_lv);
        View row = lv.getAdapter().getView(1, null, lv);
        assertEquals("临边防护整改", ((TextView) row.findViewById(R.id.notice_item_title)).getText().toString());
        // Position 1 is notice 502, whose id opens the detail.
        lv.performItemClick(row, 1, 1);
        Intent open = shadowOf(notices).getNextStartedActivity();
        assertEquals(InformDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("502", open.getStringExtra("extraNoticeId"));

        // The send button switches the list to tab_type 1 with status -10, awaited below.
        notices.findViewById(R.id.notice_bt_send).performClick();
        waitUntil("sent notices asked for", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                for (String line : ApiServer.requests("getExtraNoticesV2")) {
                    JSONObject q = new JSONObject(line).getJSONObject("query");
                    if ("1".equals(q.getString("tab_type")) && "-10".equals(q.getString("status"))) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Test
    public void rectificationNoticeIsSentForAHouseDeliveryTask() throws Exception {
        ApiServer.put("addExtraNoticeV2", "{\"errcode\":\"200\",\"msg\":{\"noticeIds\":[906]}}");
        // the extras HouseTaskDetailActivity sends
        Intent intent = new Intent(context, InformCommonNewActivity.class);
        // informType 2 is sent as type "2", and the house delivery task id goes with the notice.
        intent.putExtra("informType", 2);
        intent.putExtra("house_delivery_task_id", "44");
        final Activity a = Robolectric.buildActivity(InformCommonNewActivity.class, intent).setup().get();
        ((EditText) a.findViewById(R.id.notice_et_title)).setText("3-201 户门变形");
        ((EditText) a.findViewById(R.id.notice_et_content)).setText("请更换户门");
        // Title and content are filled, so the missing receiver is what is refused.
        a.findViewById(R.id.notice_bt_submit).performClick();
        assertEquals("接收单位不能为空", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.notice_bt_receiver).performClick();
        ShadowActivity.IntentForResult toUnits = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(InformSelectCompanyListActivity.class.getName(), toUnits.intent.getComponent().getClassName());
        // The picker's result is built by hand as the unit bean under company_info.
        NoticeCompanyBean.MsgBean.UnitsBean unit = new NoticeCompanyBean.MsgBean.UnitsBean();
        unit.unit_id = 12;
        unit.name = "二建公司";
        Intent picked = new Intent();
        picked.putExtra("company_info", unit);
        shadowOf(a).receiveResult(toUnits.intent, Activity.RESULT_OK, picked);
        assertEquals("二建公司", text(a, R.id.notice_tv_receiver));

        a.findViewById(R.id.notice_bt_submit).performClick();
        waitUntil("notice sent", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.isFinishing();
            }
        });
        // 1 is RESULT_FIRST_USER's value, not RESULT_OK (-1); this screen finishes with 1.
        assertEquals(1, shadowOf(a).getResultCode());
        assertEquals("906", shadowOf(a).getResultIntent().getStringExtra("notice_id"));
        JSONObject fields = new JSONObject(ApiServer.requests("addExtraNoticeV2").get(0)).getJSONObject("fields");
        assertEquals("2", fields.getString("type"));
        assertEquals("44", fields.getString("house_delivery_task_id"));
        assertEquals("12", new JSONArray(fields.getString("recives")).getJSONObject(0).getString("unit_id"));
    }

    // ------------------------------------------------------------------------------------------

    /** two units of project group 3001, two users each */
    private static final String UNITS_WITH_USERS = "{\"errcode\":\"200\",\"msg\":{\"units\":["
            + "{\"unit_id\":\"11\",\"name\":\"一建公司\",\"users\":["
            + "{\"user_id\":\"101\",\"name\":\"张工\",\"title\":\"项目经理\",\"level\":\"1\",\"unit_id\":\"11\",\"unit_name\":\"一建公司\"},"
            + "{\"user_id\":\"102\",\"name\":\"赵工\",\"title\":\"施工员\",\"level\":\"3\",\"unit_id\":\"11\",\"unit_name\":\"一建公司\"}]},"
            + "{\"unit_id\":\"12\",\"name\":\"二建公司\",\"users\":["
            + "{\"user_id\":\"103\",\"name\":\"李工\",\"title\":\"项目经理\",\"level\":\"1\",\"unit_id\":\"12\",\"unit_name\":\"二建公司\"},"
            + "{\"user_id\":\"104\",\"name\":\"钱工\",\"title\":\"安全员\",\"level\":\"2\",\"unit_id\":\"12\",\"unit_name\":\"二建公司\"}]}]}}";

    /**
     * Taps a signature button and waits until the stored signature (served by the stand-in) has
     * been downloaded into the signature folder and handed to the screen.
     */
    private static void signWith(View button) throws Exception {
        // The folder into which the stored signature is downloaded.
        final File dir = new File(UtilVar.TEMPLATE_SIGNATURE);
        // Emptying the folder first keeps a leftover file of the same size from an earlier call
        // from ending the wait before the new download.
        File[] old = dir.listFiles();
        if (old != null) {
            for (File f : old) {
                f.delete();
            }
        }
        // The click makes the screen fetch the signature URL and download the file.
        button.performClick();
        waitUntil("signature downloaded", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                File[] files = dir.listFiles();
                if (files != null) {
                    for (File f : files) {
                        // A file of exactly PNG's byte count means the download has finished; a
                        // partly written file is shorter.
                        if (f.length() == PNG.length) {
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        // Lets the screen take the downloaded file before the caller clicks submit.
        idleFor(200);
    }

    private static ExpandableListAdapter waitForExpandableList(Activity a) throws Exception {
        // Every screen passed in must have this expandable list id.
        final ExpandableListView elv = (ExpandableListView) a.findViewById(R.id.elv_base_expandable_listview);
        // The adapter is set once the people answer is parsed, so its presence is the signal.
        waitUntil("people listed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return elv.getExpandableListAdapter() != null;
            }
        });
        return elv.getExpandableListAdapter();
    }

    /** A tap (down, up) in the middle of the item at position, as a finger would give it. */
    private static void tapItem(RecyclerView rv, int position) throws Exception {
        // Runs the looper first so the RecyclerView has laid out its items.
        idleFor(100);
        // findViewByPosition returns null for an item not yet laid out, which the assertion
        // reports.
        View item = rv.getLayoutManager().findViewByPosition(position);
        assertNotNull("item " + position + " laid out", item);
        tap(rv, item);
    }

    /** Messages the app handed to the chat service for one user. */
    private static int chatMessages(String userId) {
        // Counts messages in the chat client's conversation with that user id; no conversation yet
        // counts as 0.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(userId);
        return conversation == null ? 0 : conversation.getAllMessages().size();
    }

    private static String title(Activity a) {
        // Works only for screens built on BaseActivity, whose shared layout holds the title view;
        // any other activity fails the cast.
        return ((BaseActivity) a).baseLayout.tv_base_title.getText().toString();
    }

    /** Lets answers already on their way arrive. */
    private static void idleFor(long millis) throws InterruptedException {
        // Runs the main looper about every 10 ms until the time is up, so answers handled on other
        // threads and posted back are run.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One final pass after the deadline so anything posted during the last sleep is run too.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Confirming a received notice finishes the screen with RESULT_OK (no red packet can be made). */
    @Test
    public void confirmedNoticeFinishesWithItsId() throws Exception {
        // Same notice as in browseReadConfirmAndSignNotices but without attachments, and no
        // signature is served.
        ApiServer.put("getExtraNoticeDetailV2", "{\"errcode\":\"200\",\"msg\":{\"notice\":{"
                + "\"extra_notice_id\":501,\"title\":\"二号楼模板支撑加固\",\"content\":\"请加固\",\"status\":-1,"
                + "\"unit_id\":\"11\",\"unit_name\":\"一建公司\",\"user_id\":\"101\",\"level\":3,\"num\":\"TZ-501\","
                + "\"reciveUnit\":{\"unit_id\":\"21\",\"name\":\"华东监理\",\"users\":[{\"user_id\":\"7\",\"name\":\"王监理\",\"is_responsible\":1}]},"
                + "\"ccUnits\":[],\"mimes\":[],\"replyMimes\":[],\"outputMimes\":[],\"sign1\":\"\",\"sign2\":\"\",\"sign_reply\":\"\","
                + "\"sign_output\":\"\",\"sign_recheck\":\"\",\"reply_content\":\"\",\"reply_time\":\"\"}}}");
        ApiServer.put("confirmExtraNoticeAndSign", "{\"errcode\":\"200\",\"msg\":\"ok\"}");
        // what a row of the received-notice list sends
        Intent read = new Intent(context, InformDetailsActivity.class);
        read.putExtra("extraNoticeId", "501");
        final Activity a = Robolectric.buildActivity(InformDetailsActivity.class, read).setup().get();
        waitUntil("notice shown", () -> "二号楼模板支撑加固".equals(text(a, R.id.et_inform_title)));
        // Confirming without signing first; the success toast and RESULT_OK with the id are
        // expected.
        a.findViewById(R.id.tv_pass_zongjian_inform_details).performClick();
        waitUntil("confirmed and finished", a::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("501", shadowOf(a).getResultIntent().getStringExtra("notice_id"));
    }

    /** A task being carried out gets its inspection template from the template list. */
    @Test
    public void executedTaskGetsItsInspectionTemplate() throws Exception {
        // A single template, so the list wait expects count 1.
        ApiServer.put("getCanAddInspectTemplates", "{\"errcode\":\"200\",\"msg\":{\"templates\":["
                + "{\"template_id\":\"21\",\"name\":\"钢筋工程检验批\",\"file\":\"" + ApiServer.fileUrl("tpl/gj.html") + "\"}]}}");
        // isguiji is set on the Intent as the task's caller would.
        Intent task = new Intent(context, ExecuteTaskActivity.class).putExtra("project_task_id", "601").putExtra("isguiji", true);
        Activity execute = Robolectric.buildActivity(ExecuteTaskActivity.class, task).setup().get();
        // The right button starts the template list for result.
        execute.findViewById(R.id.tv_base_right1).performClick();
        ShadowActivity.IntentForResult toList = shadowOf(execute).getNextStartedActivityForResult();
        assertEquals(MobanListActivity.class.getName(), toList.intent.getComponent().getClassName());
        Activity templates = Robolectric.buildActivity(MobanListActivity.class, toList.intent).setup().get();
        final ListView templateList = (ListView) templates.findViewById(R.id.lv_moban);
        waitUntil("templates listed", () -> templateList.getAdapter().getCount() == 1);
        assertTrue(new JSONObject(ApiServer.requests("getCanAddInspectTemplates").get(0)).getString("path").endsWith("/getCanAddInspectTemplates/601"));
        templateList.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult toDetail = shadowOf(templates).getNextStartedActivityForResult();
        Activity detail = Robolectric.buildActivity(MobanDetailActivity.class, toDetail.intent).setup().get();
        detail.findViewById(R.id.tv_base_right1).performClick();
        // Results are relayed in order: the detail's to the list, then the list's to the task
        // screen.
        shadowOf(templates).receiveResult(toDetail.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        shadowOf(execute).receiveResult(toList.intent, shadowOf(templates).getResultCode(), shadowOf(templates).getResultIntent());
        // The chosen template's name is appended on a new line after the task number.
        assertEquals("任务编号：601\n检验模板：钢筋工程检验批", text(execute, R.id.notice_tv_content));
    }

    /** NoticeSelectUnitActivity: a new supervision notice goes to the units picked for it. */
    @Test
    public void supervisionNoticeGoesToThePickedUnits() throws Exception {
        // Two units answered for project group 3001.
        ApiServer.put("getUsersOfProjectGroupByUnitV2", "{\"errcode\":\"200\",\"msg\":{\"units\":["
                + "{\"unit_id\":\"11\",\"name\":\"一建公司\",\"type\":\"2\",\"users\":[{\"user_id\":\"101\",\"name\":\"张工\",\"level\":\"1\"}]},"
                + "{\"unit_id\":\"31\",\"name\":\"华北设计院\",\"type\":\"6\",\"users\":[{\"user_id\":\"301\",\"name\":\"周工\",\"level\":\"1\"}]}]}}");
        ApiServer.put("addNotice", "{\"errcode\":\"200\",\"msg\":{\"notice_id\":\"806\"}}");
        Intent toNew = new Intent(context, ZongjianInformNewActivity.class).putExtra("informType", 1)
                .putExtra("isFloor", false).putExtra("id", "3001");
        final Activity add = Robolectric.buildActivity(ZongjianInformNewActivity.class, toNew).setup().get();
        add.findViewById(R.id.notice_bt_receiver).performClick();
        ShadowActivity.IntentForResult toUnits = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(NoticeSelectUnitActivity.class.getName(), toUnits.intent.getComponent().getClassName());
        Activity pick = Robolectric.buildActivity(NoticeSelectUnitActivity.class, toUnits.intent).setup().get();
        final ListView units = (ListView) pick.findViewById(R.id.xlv_base);
        // Of the two units answered, one is counted as data.
        waitUntil("the units", () -> dataCount(units) == 1);
        assertEquals("3001", new JSONObject(ApiServer.requests("getUsersOfProjectGroupByUnitV2").get(0))
                .getJSONObject("query").getString("project_group_id"));
        // Position 1 picks unit 11; the right button returns it.
        units.performItemClick(null, 1, 1);
        pick.findViewById(R.id.tv_base_right1).performClick();
        shadowOf(add).receiveResult(toUnits.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        // Worked: one chosen unit shows as its name followed by a comma, the separator written
        // after every name.
        assertEquals("一建公司,", text(add, R.id.notice_tv_receiver));

        ((EditText) add.findViewById(R.id.notice_et_title)).setText("塔吊附着检查");
        ((EditText) add.findViewById(R.id.notice_et_content)).setText("请于周五前完成附着装置检查");
        add.findViewById(R.id.notice_bt_submit).performClick();
        waitUntil("notice added", add::isFinishing);
        // The chosen unit goes as unit_ids in the addNotice fields.
        assertEquals("11", new JSONObject(ApiServer.requests("addNotice").get(0)).getJSONObject("fields").getString("unit_ids"));
    }

    /** A draft on the 我发送的 page opens for editing; once saved, the list reloads. */
    @Test
    public void aSentDraftOpensForEditing() throws Exception {
        // A single draft, status "0", so the sent page lists one row.
        ApiServer.put("getAnnouncements", "{\"errcode\":\"200\",\"msg\":{\"totalPage\":1,\"curPage\":1,\"totalRecorder\":1,"
                + "\"announcements\":[{\"jt_announcement_id\":\"72\",\"title\":\"道路施工公告\",\"status\":\"0\"}]}}");
        ApiServer.put("getAnnouncement", "{\"errcode\":\"200\",\"msg\":{\"announcement\":{\"jt_announcement_id\":\"72\","
                + "\"title\":\"道路施工公告\",\"content\":\"东门封闭\",\"status\":\"0\",\"valid_period_type\":\"1\",\"units\":[],\"mimes\":[]}}}");
        ApiServer.put("updateAnnouncement", "{\"errcode\":\"200\",\"msg\":\"ok\"}");
        final Activity list = Robolectric.buildActivity(KinTaiAnnounceActivity.class, new Intent()).setup().get();
        // Switches to the sent page; its list and the second request are awaited together.
        list.findViewById(R.id.btn_project).performClick();
        waitUntil("the sent page", () -> ApiServer.requests("getAnnouncements").size() == 2
                && pagerItem(list.findViewById(R.id.view_pager), 1).getView() != null);
        ListView sent = (ListView) pagerItem(list.findViewById(R.id.view_pager), 1).getView().findViewById(R.id.notice_lv);
        waitUntil("the draft listed", () -> sent.getAdapter().getCount() == 1);
        // Clicking the draft starts the editor for result, not the detail screen.
        sent.performItemClick(sent.getAdapter().getView(0, null, sent), 0, 0);
        ShadowActivity.IntentForResult toEdit = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(NewAnnounceActivity.class.getName(), toEdit.intent.getComponent().getClassName());
        final Activity edit = Robolectric.buildActivity(NewAnnounceActivity.class, toEdit.intent).setup().get();
        waitUntil("the draft", () -> "道路施工公告".equals(((EditText) edit.findViewById(R.id.edit_title)).getText().toString()));
        // The delete button is shown when a draft is edited.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.tv_delete).getVisibility());
        edit.findViewById(R.id.tv_reserve).performClick();
        waitUntil("the draft saved", edit::isFinishing);
        assertEquals("72", new JSONObject(ApiServer.requests("updateAnnouncement").get(0)).getJSONObject("fields").getString("jt_announcement_id"));
        shadowOf(list).receiveResult(toEdit.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // Returning the editor's result reloads the list, the third request.
        waitUntil("the list reloaded", () -> ApiServer.requests("getAnnouncements").size() == 3);
    }

    /** The building picked for a schedule node goes with a custom inspection task as its section. */
    @Test
    public void aCustomInspectionTaskCarriesThePickedSection() throws Exception {
        // Stored project_id 55 is the building whose id is sent as section_id.
        SpUtils.getInstance(context).save("project_id", "55");
        ApiServer.put("getTopCodes", "{\"errcode\":\"200\",\"msg\":{\"topCodes\":[{\"name\":\"基础工程\",\"project_cur_code_id\":\"81\",\"is_hide\":0}]}}");
        ApiServer.put("getCanInspectionTasks", "{\"errcode\":\"200\",\"msg\":{\"tasks\":[]}}");
        ApiServer.put("addCustomInspectTask", "{\"errcode\":\"200\",\"msg\":\"ok\"}");
        Intent switchCode = new Intent(context, ShigongBaoyanSwitchCodeActivity.class).putExtra("projectName", "3号楼")
                .putExtra("projectId", "55").putExtra("constructor_visible", -1).putExtra("pagefrom", 1);
        final Activity codes = Robolectric.buildActivity(ShigongBaoyanSwitchCodeActivity.class, switchCode).setup().get();
        final ListView codeList = (ListView) codes.findViewById(R.id.notice_lv);
        waitUntil("nodes listed", () -> codeList.getAdapter().getCount() == 1);
        codeList.performItemClick(null, 0, 0);
        // The task list is built from the start recorded when the node was clicked.
        Activity tasks = Robolectric.buildActivity(ShigongBaoyanTaskListActivity.class, shadowOf(codes).getNextStartedActivityForResult().intent).setup().get();
        tasks.findViewById(R.id.iv_base_right1).performClick();
        AlertDialog custom = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) custom.getWindow().findViewById(R.id.et_base_dialog_edit)).setText("后浇带封闭验收");
        custom.getWindow().findViewById(R.id.tv_right_bt_base_dialog_edit).performClick();
        waitUntil("custom task added", () -> ApiServer.requests("addCustomInspectTask").size() == 1);
        // The custom task's body carries the stored building id as section_id.
        assertEquals("55", new JSONObject(new JSONObject(ApiServer.requests("addCustomInspectTask").get(0)).getString("body")).getString("section_id"));
    }

    /** 任务确认: both pages and 可撤销的任务 are plain placeholders that ask the platform for nothing. */
    @Test
    public void taskConfirmationPagesArePlainPlaceholders() throws Exception {
        final FragmentActivity confirm = Robolectric.buildActivity(ZongjianTaskConfirmActivity.class, new Intent()).setup().get();
        waitUntil("the finished page", () -> pagerItem(confirm.findViewById(R.id.vp), 0).getView() != null);
        assertEquals("已完成的任务", text(pagerItem(confirm.findViewById(R.id.vp), 0).getView(), R.id.proj_tv_plain_title));
        // The filter and the cancel-assign icon are clicked; the second starts the revocable-task
        // screen.
        confirm.findViewById(R.id.iv_shaixuan).performClick();
        confirm.findViewById(R.id.iv_cancel_assign).performClick();
        Activity revocable = Robolectric.buildActivity(CanRevocationTaskListActitivity.class, shadowOf(confirm).getNextStartedActivity()).setup().get();
        assertEquals("可撤销的任务", text(revocable, R.id.proj_tv_plain_title));
        // Called without a name, requests() returns every recorded request, which must be none.
        assertTrue(ApiServer.requests().isEmpty());
    }

    /** Coming back to a notice reloads it without doubling its PDF tiles. */
    @Test
    public void reloadedNoticeKeepsOnePdfTile() throws Exception {
        ApiServer.put("getExtraNoticeDetailV2", "{\"errcode\":\"200\",\"msg\":{\"notice\":{"
                + "\"extra_notice_id\":501,\"title\":\"二号楼模板支撑加固\",\"content\":\"请加固\",\"status\":-1,"
                + "\"unit_id\":\"11\",\"unit_name\":\"一建公司\",\"user_id\":\"101\",\"level\":3,\"num\":\"TZ-501\","
                + "\"reciveUnit\":{\"unit_id\":\"21\",\"name\":\"华东监理\",\"users\":[{\"user_id\":\"7\",\"name\":\"王监理\",\"is_responsible\":1}]},"
                + "\"ccUnits\":[],\"mimes\":[{\"mime\":\"" + ApiServer.fileUrl("doc/n501.pdf") + "\",\"name\":\"n501.pdf\",\"type\":12,\"notice_mime_id\":61}],"
                + "\"replyMimes\":[],\"outputMimes\":[],\"sign1\":\"\",\"sign2\":\"\",\"sign_reply\":\"\","
                + "\"sign_output\":\"\",\"sign_recheck\":\"\",\"reply_content\":\"\",\"reply_time\":\"\"}}}");
        Intent read = new Intent(context, InformDetailsActivity.class);
        read.putExtra("extraNoticeId", "501");
        // The controller is kept so the test can move the screen through pause and resume.
        org.robolectric.android.controller.ActivityController<InformDetailsActivity> screen =
                Robolectric.buildActivity(InformDetailsActivity.class, read).setup();
        final Activity a = screen.get();
        final LinearLayout pdfs = (LinearLayout) a.findViewById(R.id.ll_pdf_zongjian_inform_details);
        waitUntil("notice shown", () -> pdfs.getChildCount() == 1);
        // Pausing and resuming makes the screen ask for the notice again.
        screen.pause().resume();
        waitUntil("notice reloaded", () -> ApiServer.requests("getExtraNoticeDetailV2").size() == 2);
        // Gives the second answer time to be drawn before counting tiles.
        idleFor(300);
        // Still one tile after the second load of the same single PDF.
        assertEquals(1, pdfs.getChildCount());
    }

    /** The importance tapped last goes with the notice. */
    @Test
    public void aNoticeGoesWithTheTappedImportance() throws Exception {
        ApiServer.putFile("sign/s7.png", PNG);
        ApiServer.put("getUserSignature", "{\"errcode\":\"200\",\"msg\":{\"signature\":\""
                + ApiServer.fileUrl("sign/s7.png") + "\"}}");
        ApiServer.put("addExtraNoticeV2", "{\"errcode\":\"200\",\"msg\":{\"noticeIds\":[902]}}");
        ApiServer.put("addPathV2", "{\"errcode\":\"200\",\"msg\":\"ok\"}");
        final Activity a = Robolectric.buildActivity(ProccedNotifationNewAativity.class, new Intent()).setup().get();
        ((EditText) a.findViewById(R.id.et_inform_title)).setText("临边防护");
        ((EditText) a.findViewById(R.id.et_inform_content)).setText("请补齐五层临边防护");
        a.findViewById(R.id.iv_add_send_to_person_zongjian_new_inform).performClick();
        ShadowActivity shadow = shadowOf(a);
        Intent picked = new Intent();
        picked.putExtra("sendToPersonIds", "11");
        picked.putExtra("sendToPersonNames", "一建公司");
        picked.putExtra("copyToPersonIds", "");
        picked.putExtra("copyToPersonNames", "");
        // One receiving unit is handed back as the picker's result.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        signWith(a.findViewById(R.id.iv_sign));

        // Two importance taps, m then h; the level sent is "3", the value of the last tap.
        a.findViewById(R.id.tv_important_m).performClick();
        a.findViewById(R.id.tv_important_h).performClick();
        a.findViewById(R.id.bt_submit).performClick();
        waitUntil("notice sent", a::isFinishing);
        JSONObject fields = new JSONObject(ApiServer.requests("addExtraNoticeV2").get(0)).getJSONObject("fields");
        assertEquals("3", fields.getString("level"));
    }

    /** A building unit's manager picks a day before a company; the own trail opens as a list. */
    @Test
    public void theOwnTrailOpensAsAListBeforeACompanyIsPicked() throws Exception {
        // unit_type "17" with userlevel "1" is the role this screen test uses.
        SpUtils.getInstance(context).save("unit_type", "17");
        SpUtils.getInstance(context).save("userlevel", "1");
        ApiServer.put("getPaths", "{\"errcode\":\"200\",\"msg\":{\"paths\":["
                + "{\"path_id\":\"1\",\"module\":1,\"module_id\":\"601\",\"location\":\"30.59,114.30\",\"time\":\"1714550400\"}]}}");
        final Activity trail = Robolectric.buildActivity(WorkPathActivity.class, new Intent()).setup().get();
        final AMap map = ((MapView) trail.findViewById(R.id.map)).getMap();
        // Picking day "1" on the calendar loads the own trail without a company chosen.
        clickText(trail.findViewById(R.id.calendar), "1");
        // One path point gives one marker; the query is for user 7.
        waitUntil("own trail shown", () -> map.getMarkers().size() == 1);
        assertEquals("7", new JSONObject(ApiServer.requests("getPaths").get(0)).getJSONObject("query").getString("path_user_id"));

        trail.findViewById(R.id.tv_list_path).performClick();
        Intent listIntent = shadowOf(trail).getNextStartedActivity();
        assertEquals(ShowPathListActivity.class.getName(), listIntent.getComponent().getClassName());
        // The list screen gets the user id as an int extra, 7.
        assertEquals(7, listIntent.getIntExtra("com_acceptance_task_user_id", 0));
    }
}
