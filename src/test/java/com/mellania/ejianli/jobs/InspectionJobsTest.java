/*
 * Drives the inspection, acceptance, patrol and highlight screens under Robolectric against a
 * local HTTP server that records each request and answers from canned JSON. Each test first
 * registers the answers it needs with ApiServer.put, then builds a screen from an Intent and polls
 * with waitUntil or waitForRequests until the asynchronous load arrives. It then checks the
 * recorded request through single and fields, and the views through text, items and texts. Screens
 * launched by another screen are built from the Intent that getNextStartedActivity returns, and
 * their result is handed back by hand with receiveResult. Preferences are cleared and reseeded
 * before every test, and the server is started once for the class but reset per test.
 */
package com.mellania.ejianli.jobs;

import static com.mellania.ejianli.testsupport.Screens.fields;
import static com.mellania.ejianli.testsupport.Screens.find;
import static com.mellania.ejianli.testsupport.Screens.first;
import static com.mellania.ejianli.testsupport.Screens.fragment;
import static com.mellania.ejianli.testsupport.Screens.idle;
import static com.mellania.ejianli.testsupport.Screens.items;
import static com.mellania.ejianli.testsupport.Screens.newestWindow;
import static com.mellania.ejianli.testsupport.Screens.ok;
import static com.mellania.ejianli.testsupport.Screens.question;
import static com.mellania.ejianli.testsupport.Screens.read;
import static com.mellania.ejianli.testsupport.Screens.resetStandIn;
import static com.mellania.ejianli.testsupport.Screens.rowWith;
import static com.mellania.ejianli.testsupport.Screens.settleAnswers;
import static com.mellania.ejianli.testsupport.Screens.single;
import static com.mellania.ejianli.testsupport.Screens.text;
import static com.mellania.ejianli.testsupport.Screens.tap;
import static com.mellania.ejianli.testsupport.Screens.texts;
import static com.mellania.ejianli.testsupport.Screens.type;
import static com.mellania.ejianli.testsupport.Screens.views;
import static com.mellania.ejianli.testsupport.Screens.waitForStarted;
import static com.mellania.ejianli.testsupport.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.testsupport.ApiServer;
import com.mellania.ejianli.testsupport.Screens;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BasePDFActivity;
import com.mellania.ejianli.ui.GovernmentInspectionActivity;
import com.mellania.ejianli.ui.InspListActivity;
import com.mellania.ejianli.ui.MeasureAddDrawActivity;
import com.mellania.ejianli.ui.MeasureAddMemberActivity;
import com.mellania.ejianli.ui.MeasureRejectActivity;
import com.mellania.ejianli.ui.MeasureTaskDetailsActivity;
import com.mellania.ejianli.ui.dailymanager.CompletionManageFragment;
import com.mellania.ejianli.ui.dailymanager.ProjectWorkActivity;
import com.mellania.ejianli.ui.finalacceptance.CompletionAddMemberActivity;
import com.mellania.ejianli.ui.gxys.ProcessDetailsActivity;
import com.mellania.ejianli.ui.house.AddHousePeopleActivity;
import com.mellania.ejianli.ui.house.AssistPeoplePhotosActivity;
import com.mellania.ejianli.ui.house.HouseTaskDetailActivity;
import com.mellania.ejianli.ui.processcheck.ChargePersonActivity;
import com.mellania.ejianli.ui.processcheck.NewProcessCheckActivity;
import com.mellania.ejianli.ui.processcheck.ProblemChangeActivity;
import com.mellania.ejianli.ui.processcheck.ProcessDetailActivity;
import com.mellania.ejianli.ui.processcheck.ProcessRejectActivity;
import com.mellania.ejianli.ui.qhj.inspectioncount.SearchInspectionListActivity;
import com.mellania.ejianli.ui.qhj.inspectionplan.AboutInspectionTaskActivity;
import com.mellania.ejianli.ui.qhj.inspectionplan.AddProjectActivity;
import com.mellania.ejianli.ui.qhj.inspectionplan.NewAddGroupActivity;
import com.mellania.ejianli.ui.qhj.inspectionplan.NewAddPatrolPlanActivity;
import com.mellania.ejianli.ui.qhj.inspectionplan.PatrolPlanDetailActivity;
import com.mellania.ejianli.ui.qhj.inspectionplan.TaskProjectActivity;
import com.mellania.ejianli.ui.qhj.locallight.AddLightActivity;
import com.mellania.ejianli.ui.qhj.locallight.LocalLightActivity;
import com.mellania.ejianli.ui.qhj.routinginspection.QhInPersonActivity;
import com.mellania.ejianli.ui.qhj.routinginspection.QhInspectionActivity;
import com.mellania.ejianli.ui.qhj.routinginspection.QhPatrolDetailActivity;
import com.mellania.ejianli.ui.qhj.routinginspection.QhPatrolRejectActivity;
import com.mellania.ejianli.ui.qhj.routinginspection.QhPatrolReplyActivity;
import com.mellania.ejianli.ui.qualitymanager.InspectionPeopleActivity;
import com.mellania.ejianli.ui.qualitymanager.InspectionTaskFlowActivity;
import com.mellania.ejianli.ui.qualitymanager.QualityChangeActivity;
import com.mellania.ejianli.ui.qualitymanager.QualityInspectionDetailActivity;
import com.mellania.ejianli.ui.qualitymanager.QualityQuestionDetailActivity;
import com.mellania.ejianli.ui.yanshou.MyProjectsListActivity;
import com.mellania.ejianli.ui.yanshou.YanShouAddProActivity;
import com.mellania.ejianli.ui.yanshou.YanshouProjectListActivity;
import com.mellania.ejianli.utils.SpUtils;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Field acceptance and actual measurement, patrol and government inspections.
 * Each test signs the user in the way Login leaves it (token, user, unit and project in SpUtils),
 * opens the job's screens by the Intents their callers build, drives them against the API stand-in
 * with its own answers, and checks what the screens show and what the stand-in received.
 */
@RunWith(RobolectricTestRunner.class)
public class InspectionJobsTest {

    /**
     * Saved as the signed-in token in setUp. Several tests compare a recorded request's
     * authorization value with it, which shows that requests carry the stored token.
     */
    private static final String TOKEN = "standin-token-1001";

    /**
     * The Robolectric application, fetched again in every setUp; it is the context for SpUtils,
     * for each Intent built here and for the cache directory that the album picture is written to.
     */
    private Application app;

    /**
     * Runs once for the class, so the server keeps its port across tests; the per-test state it
     * holds is cleared in setUp instead.
     */
    @BeforeClass
    public static void standIn() {
        ApiServer.start();
    }

    @Before
    public void setUp() {
        // Clears the previous test's answers and recorded requests, so that single(...) and the
        // request counts in waitForRequests see only this test's traffic.
        resetStandIn();
        app = RuntimeEnvironment.getApplication();
        // what Login saves for a supervision (监理, unit type 4) user in project 9
        SpUtils sp = SpUtils.getInstance(app);
        // Cleared first because some tests overwrite unit_type (to 6, 5 or 2) or add gcjc_count;
        // without the clear those values would carry into the next test.
        sp.clear();
        sp.save("token", TOKEN);
        // User 1001 matters later: he is the key person of the house task, the creator of patrol
        // 5001 that he may delete, and the one left out of the person-in-charge list.
        sp.save("user_id", "1001");
        sp.save("user_name", "张工");
        sp.save("unit_name", "示例监理有限公司");
        // Unit type 4 is what makes the supervision-only views appear, such as the process
        // acceptance bar and the member list that keeps only unit type 4.
        sp.save("unit_type", "4");
        sp.save("userlevel", "2");
        // Most endpoint paths and queries below are expected to end in or carry 9, and this saved
        // value is where that 9 comes from when no Intent extra gives it.
        sp.save("project_group_id", "9");
        sp.save("proname", "示例项目");
    }

    @After
    public void settle() throws Exception {
        settleAnswers();
    }

    // ------------------------------------------------------------------------------------ jobs

    /** Actual-measurement upkeep: add members, reject a task, upload a drawing. */
    @Test
    public void actualMeasurementUpkeep() throws Exception {
        // Two units are answered, but the screen is expected to offer only the supervision unit
        // (type 4). The design institute (type 6) is there to show that filter at work.
        ApiServer.put("getActualMeasureCanJoinUnitsUsers", ok("{\"units\":["
                + "{\"unit_type_name\":\"监理单位\",\"type\":\"4\",\"name\":\"示例监理\",\"unit_id\":\"201\",\"users\":["
                + "{\"name\":\"张工\",\"user_id\":\"1001\",\"level\":\"2\"},{\"name\":\"王工\",\"user_id\":\"1002\",\"level\":\"3\"}]},"
                + "{\"unit_type_name\":\"设计院\",\"type\":\"6\",\"name\":\"示例设计院\",\"unit_id\":\"202\",\"users\":["
                + "{\"name\":\"赵工\",\"user_id\":\"1003\",\"level\":\"2\"}]}]}"));
        // The three write endpoints get a plain ok answer. What the test checks is the body each
        // screen sends, not what comes back.
        ApiServer.put("addActualMeasureMembers", ok("\"ok\""));
        ApiServer.put("confirmActualMeasureTask", ok("\"ok\""));
        ApiServer.put("uploadActualMeasureTaskImg", ok("\"ok\""));

        // members: the design institute (type 6) is left out; 张工 organiser, 王工 member
        MeasureAddMemberActivity add = Robolectric.buildActivity(MeasureAddMemberActivity.class,
                new Intent(app, MeasureAddMemberActivity.class)).setup().get();
        // The list is looked up once; the adapter is attached to this same view when the answer
        // arrives.
        ExpandableListView elv = (ExpandableListView) add.findViewById(R.id.elv_base_expandable_listview);
        // The adapter is set only after the asynchronous answer is handled, so the test polls for
        // it instead of reading it right after setup.
        waitUntil("member units", () -> elv.getExpandableListAdapter() != null);
        // The joinable users are asked for by project group, taken from the saved
        // project_group_id, so the path ends in /9.
        assertTrue(single("getActualMeasureCanJoinUnitsUsers").getString("path").endsWith("/9"));
        // One group remains after the type 6 unit is filtered out, and it holds 张工 and 王工.
        assertEquals(1, elv.getExpandableListAdapter().getGroupCount());
        assertEquals(2, elv.getExpandableListAdapter().getChildrenCount(0));
        // Pressed with nothing ticked, the title button must only toast. The single add request
        // asserted later is the one sent after the ticks.
        titleRight(add);
        assertEquals("当前没有选中任何成员", ShadowToast.getTextOfLatestToast());
        // The row is built through the adapter's getChildView, so the clicks below reach the
        // listeners the adapter wires to its own selection state, with no layout pass needed.
        View zhang = elv.getExpandableListAdapter().getChildView(0, 0, false, null, elv);
        // The authority mark is clicked before the row, which makes 张工 an organiser; 王工 gets only
        // the row click and is sent as a plain member.
        zhang.findViewById(R.id.iv_quanxian_mark_item_measure_add_member_child).performClick();
        zhang.findViewById(R.id.ll_parent_item_measure_add_member_child).performClick();
        elv.getExpandableListAdapter().getChildView(0, 1, true, null, elv)
                .findViewById(R.id.ll_parent_item_measure_add_member_child).performClick();
        titleRight(add);
        // Waits for at least one recorded request, because the send happens off the main thread
        // after the click.
        waitForRequests("addActualMeasureMembers", 1);
        JSONObject members = single("addActualMeasureMembers");
        assertEquals(TOKEN, members.getString("authorization"));
        JSONObject body = new JSONObject(members.getString("body"));
        assertEquals("9", body.getString("project_group_id"));
        // The arrays are compared through toString, so the ids go out as JSON numbers ([1001])
        // even though the answer gave them as strings.
        assertEquals("[1001]", body.getJSONArray("organisers").toString());
        assertEquals("[1002]", body.getJSONArray("members").toString());
        // On a successful send the screen finishes itself; nothing else closes it.
        waitUntil("member screen closes", add::isFinishing);

        // reject: a reason already given is only shown; a new one is required and sent
        MeasureRejectActivity shown = Robolectric.buildActivity(MeasureRejectActivity.class,
                new Intent(app, MeasureRejectActivity.class).putExtra("reject_reason", "尺寸偏差")).setup().get();
        EditText shownReason = (EditText) shown.findViewById(R.id.et_base_edittext);
        assertEquals("尺寸偏差", shownReason.getText().toString());
        assertFalse(shownReason.isEnabled());
        // A second instance, opened with a task id and no reason, is the editable form that
        // actually sends.
        MeasureRejectActivity reject = Robolectric.buildActivity(MeasureRejectActivity.class,
                new Intent(app, MeasureRejectActivity.class).putExtra("actual_measure_task_id", "42")).setup().get();
        titleRight(reject);
        // An empty reason is refused with a toast before any request.
        assertEquals("你当前反驳原因为空", ShadowToast.getTextOfLatestToast());
        // The reason is typed with a space on each side. The body below is expected to hold it
        // trimmed: " 平整度超差 " becomes "平整度超差".
        type(reject, R.id.et_base_edittext, " 平整度超差 ");
        titleRight(reject);
        waitForRequests("confirmActualMeasureTask", 1);
        JSONObject confirm = single("confirmActualMeasureTask");
        // The reject goes out as a PUT with a JSON body, not as a multipart form.
        assertEquals("PUT", confirm.getString("method"));
        JSONObject confirmBody = new JSONObject(confirm.getString("body"));
        assertEquals("42", confirmBody.getString("actual_measure_task_id"));
        // confirm_result "1" is the value this screen sends for a reject.
        assertEquals("1", confirmBody.getString("confirm_result"));
        assertEquals("平整度超差", confirmBody.getString("reject_reason"));
        // The success toast follows the answer, so it is polled for rather than read at once.
        waitUntil("reject toast", () -> "驳回成功".equals(ShadowToast.getTextOfLatestToast()));

        // drawing: picked from the album, named, uploaded as multipart "file"
        MeasureAddDrawActivity draw = Robolectric.buildActivity(MeasureAddDrawActivity.class,
                new Intent(app, MeasureAddDrawActivity.class).putExtra("actual_measure_task_id", "42")).setup().get();
        // The upload button stays hidden until a picture has been chosen.
        assertEquals(View.GONE, draw.findViewById(R.id.bt_upload).getVisibility());
        // The add row asks whether to use the album or the camera; pickFromAlbum answers that
        // question and delivers the picture.
        draw.findViewById(R.id.ll_add).performClick();
        pickFromAlbum(draw);
        // Delivering the picked picture is what reveals the upload button.
        assertEquals(View.VISIBLE, draw.findViewById(R.id.bt_upload).getVisibility());
        draw.findViewById(R.id.bt_upload).performClick();
        // With a picture but no name, the upload is refused with a toast.
        assertEquals("图纸名称不能为空", ShadowToast.getTextOfLatestToast());
        type(draw, R.id.et_draw_name, "一层平面图");
        draw.findViewById(R.id.bt_upload).performClick();
        waitForRequests("uploadActualMeasureTaskImg", 1);
        JSONObject upload = single("uploadActualMeasureTaskImg");
        // The drawing goes out as multipart: the name and the task id are form fields, read
        // through fields(...).
        assertEquals("一层平面图", fields(upload).getString("name"));
        assertEquals("42", fields(upload).getString("actual_measure_task_id"));
        // The picture part is named "file", the field the upload expects.
        assertEquals("file", upload.getJSONArray("files").getJSONObject(0).getString("field"));
        waitUntil("drawing screen closes", draw::isFinishing);
        // RESULT_OK is what lets the calling task screen reload (see taskAddsDrawing).
        assertEquals(Activity.RESULT_OK, shadowOf(draw).getResultCode());
    }

    /** Process acceptance of a room: verify, delete and upload photos, notify, confirm. */
    @Test
    public void processAcceptanceRoom() throws Exception {
        // The room is in status 1 with its supervisor fields (jl_user, jl_name, jl_time) empty.
        // Step 放线 has one supervisor photo (901) and one reporter photo (801); step 砌筑 has none.
        ApiServer.put("getProcessRoom", ok("{\"process\":{\"process_id\":\"7\",\"process_room_id\":\"55\","
                + "\"house_delivery_room_id\":\"11\",\"status\":1,\"project_name\":\"1#楼\",\"floor_name\":\"3层\","
                + "\"room_code\":\"301\",\"p1_name\":\"主体\",\"p2_name\":\"砌体\",\"p3_name\":\"填充墙\",\"p4_name\":\"砌筑\","
                + "\"page1_img\":\"\",\"sg_user\":\"2002\",\"sg_name\":\"李四\",\"sg_time\":\"1765000000\","
                + "\"jl_user\":\"\",\"jl_name\":\"\",\"jl_time\":\"\",\"items\":["
                + "{\"process_id\":\"7\",\"process_room_id\":\"56\",\"name\":\"放线\",\"need_img\":1,"
                + "\"jl_imgs\":[{\"process_room_img_id\":\"901\",\"mime\":\"\",\"comment\":\"已复核\"}],"
                + "\"sg_imgs\":[{\"process_room_img_id\":\"801\",\"mime\":\"\",\"comment\":\"放线完成\"}]},"
                + "{\"process_id\":\"8\",\"process_room_id\":\"57\",\"name\":\"砌筑\",\"need_img\":0,\"jl_imgs\":[],\"sg_imgs\":[]}]}}"));
        // The by-id endpoint returns the same recorded payload, so both ways of opening the room
        // show the same record.
        ApiServer.put("getProcessRoomById", read("getProcessRoom"));
        ApiServer.put("deleteProcessRoomImg", ok("\"ok\""));
        ApiServer.put("sendProcessNotice", ok("\"ok\""));
        ApiServer.put("uploadProcessRoomImg", ok("\"ok\""));
        ApiServer.put("confirmProcess", ok("\"ok\""));

        // the verifier (监理) opens a room's process from the task list
        ProcessDetailsActivity room = Robolectric.buildActivity(ProcessDetailsActivity.class,
                new Intent(app, ProcessDetailsActivity.class).putExtra("house_delivery_room_id", "11")
                        .putExtra("process_id", "7")).setup().get();
        // The first getProcessRoom is the load done in setup; later counts of 2 show reloads.
        waitForRequests("getProcessRoom", 1);
        // tv_process_name shows p4_name, the last level of the process path.
        waitUntil("room detail", () -> "砌筑".equals(text(room, R.id.tv_process_name)));
        // The room is asked for with query parameters taken from the two Intent extras.
        JSONObject query = single("getProcessRoom").getJSONObject("query");
        assertEquals("11", query.getString("house_delivery_room_id"));
        assertEquals("7", query.getString("process_id"));
        // The project, floor and room code are joined with " > ", giving "1#楼 > 3层 > 301".
        assertEquals("1#楼 > 3层 > 301", text(room, R.id.tv_build_name));
        // Only p1 to p3 are joined here; p4 appears on its own as the process name.
        assertEquals("主体 > 砌体 > 填充墙", text(room, R.id.tv_code_name));
        // jl_name is empty in the answer, and the verifier shown is 张工, the user_name saved in
        // setUp.
        assertEquals("张工", text(room, R.id.tv_yanshouren_name));
        // The acceptance bar shows for a supervision user (unit type 4) on a room in status 1;
        // compare readOnlyViewersSeeNoActionButtons with unit type 2.
        assertEquals(View.VISIBLE, room.findViewById(R.id.ll_opetate_yanshou).getVisibility());

        ListView steps = (ListView) room.findViewById(R.id.lv_gongxu_baoyan);
        // One adapter row per entry of items.
        assertEquals(2, steps.getAdapter().getCount());
        View step = steps.getAdapter().getView(0, null, steps);
        // Steps are numbered from 1, with " 、" before the name.
        assertTrue(texts(step).contains("1 、放线"));
        LinearLayout verified = (LinearLayout) step.findViewById(R.id.ll_yanshou_list);
        // The reporter's photo 801 is not in this list; only the supervisor's images and the add
        // row are.
        assertEquals(2, verified.getChildCount()); // the supervisor's photo and the add row
        // These child views are kept and clicked later; the test holds on to them across the
        // reload that the delete triggers.
        View photo = verified.getChildAt(0);
        View addRow = verified.getChildAt(1);

        // delete the supervisor's photo after the question
        photo.findViewById(R.id.iv_delete).performClick();
        // The delete first asks a question, and here the negative button is the one that confirms;
        // only after it does the request go out.
        answer(DialogInterface.BUTTON_NEGATIVE, "是否删除?");
        waitForRequests("deleteProcessRoomImg", 1);
        JSONObject delete = single("deleteProcessRoomImg");
        assertEquals("DELETE", delete.getString("method"));
        // The DELETE carries the image id in the path, and 901 is the supervisor's photo.
        assertTrue(delete.getString("path").endsWith("/deleteProcessRoomImg/901"));
        // A successful delete reloads the room, which makes the second getProcessRoom.
        waitForRequests("getProcessRoom", 2);

        // notify the reporter about the first step
        addRow.findViewById(R.id.iv_send_notice).performClick();
        // The notice is sent from the add row without any question being asked first.
        waitForRequests("sendProcessNotice", 1);
        // The notice carries the step's process_room_id (56), not the room's (55).
        assertEquals("56", fields(single("sendProcessNotice")).getString("process_room_id"));

        // a photo is needed before saving; then it goes up with its comment
        addRow.findViewById(R.id.iv_save).performClick();
        // Saving the add row with no picture is refused with a toast and sends nothing.
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        addRow.findViewById(R.id.iv_add_pic).performClick();
        // The album result goes to the room activity, which routes the picture to the add row that
        // asked for it.
        pickFromAlbum(room);
        ((EditText) addRow.findViewById(R.id.edt_des)).setText("放线复核无误");
        // With a picture and a comment, the save uploads them as multipart.
        addRow.findViewById(R.id.iv_save).performClick();
        waitForRequests("uploadProcessRoomImg", 1);
        JSONObject upload = single("uploadProcessRoomImg");
        // The upload names the step (56) and carries the comment typed into edt_des.
        assertEquals("56", fields(upload).getString("process_room_id"));
        assertEquals("放线复核无误", fields(upload).getString("comment"));
        assertEquals("file", upload.getJSONArray("files").getJSONObject(0).getString("field"));
        waitUntil("upload toast", () -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));

        // pass the acceptance
        room.findViewById(R.id.tv_pass_yanshou).performClick();
        // The pass button confirms without a question.
        waitForRequests("confirmProcess", 1);
        JSONObject confirm = single("confirmProcess");
        assertEquals("PUT", confirm.getString("method"));
        JSONObject body = new JSONObject(confirm.getString("body"));
        // Confirming names the room's own process_room_id, 55, where the photo calls named the
        // step's 56.
        assertEquals("55", body.getString("process_room_id"));
        // confirm "1" means passed in this body.
        assertEquals("1", body.getString("confirm"));
        waitUntil("confirm toast", () -> "确认成功".equals(ShadowToast.getTextOfLatestToast()));

        // from the work path the same record opens by its task id
        Robolectric.buildActivity(ProcessDetailsActivity.class, new Intent(app, ProcessDetailsActivity.class)
                .putExtra("task_id", "900").putExtra("isguiji", true)).setup();
        // Opened with task_id and isguiji, the screen asks by task id instead of by room and
        // process.
        waitForRequests("getProcessRoomById", 1);
        assertTrue(single("getProcessRoomById").getString("path").endsWith("/getProcessRoomById/900"));
    }

    /** House delivery inspection: member task with copied photos, owner's adoption, team users. */
    @Test
    public void houseDeliveryInspection() throws Exception {
        // User 1001 (the signed-in user) is the key person, and 李四 (2002) is an assistant who
        // uploaded one file (mime 501). The file's URL points at the local server.
        String task = "{\"task\":{\"house_delivery_task_id\":\"300\",\"task_name\":\"入户检查\",\"applied_to\":\"3\","
                + "\"unit_name\":\"示例施工\",\"project_name\":\"1#楼\",\"room_code\":\"301\",\"comments\":\"检查门窗\","
                + "\"executor_finish\":\"0\",\"task_status\":\"2\",\"need_rectification\":\"0\","
                + "\"users\":[{\"user_id\":\"1001\",\"name\":\"张工\",\"is_keyperson\":\"1\"},"
                + "{\"user_id\":\"2002\",\"name\":\"李四\",\"is_keyperson\":\"0\"}],"
                + "\"mimes\":[{\"house_delivery_task_mime_id\":\"501\",\"mime\":\"" + ApiServer.fileUrl("door.png")
                + "\",\"name\":\"门窗.jpg\",\"type\":\"1\",\"user_id\":\"2002\",\"user_name\":\"李四\"}],\"reply_mimes\":[]}}";
        // The image is served by the local server so the task screen can download the file it
        // lists.
        ApiServer.putFile("door.png", png());
        // The member view and the owner view load the same task from different endpoints.
        ApiServer.put("getHouseDeliveryMemberTask", ok(task));
        ApiServer.put("getHouseDeliveryTaskById", ok(task));
        ApiServer.put("executeHouseDeliveryTask", ok("\"ok\""));
        ApiServer.put("confirmHouseDeliveryTask", ok("\"ok\""));
        // Two units are answered; the property company (type 15) is expected to be left out of the
        // list.
        ApiServer.put("getHouseDeliveryCanJoinUsers", ok("{\"units\":["
                + "{\"name\":\"示例施工\",\"type\":\"2\",\"users\":[{\"user_id\":\"2002\",\"name\":\"李四\",\"title\":\"质检员\",\"level\":\"3\"},"
                + "{\"user_id\":\"2003\",\"name\":\"赵六\",\"title\":\"项目经理\",\"level\":\"1\"}]},"
                + "{\"name\":\"示例物业\",\"type\":\"15\",\"users\":[{\"user_id\":\"2004\",\"name\":\"钱七\",\"title\":\"管家\",\"level\":\"3\"}]}]}"));
        ApiServer.put("addHouseDeliveryTeamUsers", ok("\"ok\""));

        // the key person opens his member task
        HouseTaskDetailActivity member = Robolectric.buildActivity(HouseTaskDetailActivity.class,
                new Intent(app, HouseTaskDetailActivity.class).putExtra("task_member_id", "301")
                        .putExtra("project_group_id", "9")).setup().get();
        // The task name is polled because it is filled in only when the answer arrives.
        waitUntil("member task", () -> "入户检查".equals(text(member, R.id.tv_task_name)));
        // The member view asks by task_member_id, 301, in the path.
        assertTrue(single("getHouseDeliveryMemberTask").getString("path").endsWith("/getHouseDeliveryMemberTask/301"));
        // applied_to "3" is shown as 按户交房.
        assertEquals("按户交房", text(member, R.id.tv_task_type));
        // Only users who are not the key person are listed, each followed by a comma, so one
        // assistant gives "李四,".
        assertEquals("李四,", text(member, R.id.tv_assist_people));
        // The target is the project, unit and room code joined by single spaces.
        assertEquals("1#楼 示例施工 301", text(member, R.id.tv_target_of_execution));
        // task_status "2" is shown as 进行中.
        assertEquals("进行中", text(member, R.id.tv_task_status));
        member.findViewById(R.id.tv_save).performClick();
        // Saving without remarks is refused with a toast.
        assertEquals("必须填写备注", ShadowToast.getTextOfLatestToast());

        // copy 李四's photo from the assistants' files
        member.findViewById(R.id.iv_add_picture).performClick();
        // The copy option is offered because the signed-in user is the key person;
        // houseTaskWithoutKeyPersonOffersPhotos checks the case where he is not.
        clickText("拷贝文件");
        // The screen starts the picker for a result; the test builds that picker itself from this
        // Intent.
        Intent copy = shadowOf(member).getNextStartedActivity();
        assertEquals(AssistPeoplePhotosActivity.class.getName(), copy.getComponent().getClassName());
        AssistPeoplePhotosActivity assist = Robolectric.buildActivity(AssistPeoplePhotosActivity.class, copy).setup().get();
        ListView files = (ListView) assist.findViewById(R.id.lv_insp);
        // Each file row is the uploader's name and the file name, separated by two spaces.
        assertEquals(Collections.singletonList("李四  门窗.jpg"), items(files));
        // Ticking through setItemChecked relies on the list's choice mode; it is read back when
        // the title button is pressed.
        files.setItemChecked(0, true);
        titleRight(assist);
        assertEquals(Activity.RESULT_OK, shadowOf(assist).getResultCode());
        // Robolectric does not route results between activities built separately, so the picker's
        // result is delivered to the task screen by hand.
        shadowOf(member).receiveResult(copy, Activity.RESULT_OK, shadowOf(assist).getResultIntent());

        type(member, R.id.edt_remarks, "门窗完好");
        member.findViewById(R.id.tv_save).performClick();
        waitForRequests("executeHouseDeliveryTask", 1);
        // The task is saved as a multipart form, so its values are read as fields.
        JSONObject execute = fields(single("executeHouseDeliveryTask"));
        assertEquals("300", execute.getString("house_delivery_task_id"));
        // finish "0": this is a save, not a completion.
        assertEquals("0", execute.getString("finish"));
        assertEquals("门窗完好", execute.getString("executor_comment"));
        // checked carries the ids of the copied files, here 501, as text.
        assertEquals("[501]", execute.getString("checked"));

        // the delivery department adopts the finished work
        HouseTaskDetailActivity owner = Robolectric.buildActivity(HouseTaskDetailActivity.class,
                new Intent(app, HouseTaskDetailActivity.class).putExtra("task_delivery_id", "300")
                        .putExtra("condition", "23")).setup().get();
        waitUntil("owner task", () -> "入户检查".equals(text(owner, R.id.tv_task_name)));
        // The owner's view shows the reject and adopt bar for a task in this state.
        assertEquals(View.VISIBLE, owner.findViewById(R.id.ll_reject).getVisibility());
        assertTrue(single("getHouseDeliveryTaskById").getString("path").endsWith("/getHouseDeliveryTaskById/300"));
        // Adopting sends at once, with no question.
        owner.findViewById(R.id.tv_adopt).performClick();
        waitForRequests("confirmHouseDeliveryTask", 1);
        JSONObject adopt = single("confirmHouseDeliveryTask");
        assertEquals("PUT", adopt.getString("method"));
        assertEquals("300", fields(adopt).getString("house_delivery_task_id"));
        // confirm_result "2" is what adopting sends.
        assertEquals("2", fields(adopt).getString("confirm_result"));

        // team users: the property company is not offered; 李四 is added
        AddHousePeopleActivity people = Robolectric.buildActivity(AddHousePeopleActivity.class,
                new Intent(app, AddHousePeopleActivity.class).putExtra("project_group_id", "9")).setup().get();
        ExpandableListView elv = (ExpandableListView) people.findViewById(R.id.elv_can_join_users);
        // The wait is on a non-empty group count, which only the loaded answer can give.
        waitUntil("joinable users", () -> elv.getExpandableListAdapter().getGroupCount() > 0);
        assertTrue(single("getHouseDeliveryCanJoinUsers").getString("path").endsWith("/getHouseDeliveryCanJoinUsers/9"));
        // One group is left: the type 15 unit is not offered.
        assertEquals(1, elv.getExpandableListAdapter().getGroupCount());
        people.findViewById(R.id.tv_submit).performClick();
        // Submitting with no one ticked is refused with a toast.
        assertEquals("请选择用户", ShadowToast.getTextOfLatestToast());
        View li = elv.getExpandableListAdapter().getChildView(0, 0, false, null, elv);
        // The first child is 李四; the test checks the name before ticking it.
        assertEquals("李四", ((TextView) li.findViewById(R.id.tv_name_child_house)).getText().toString());
        ((CheckBox) li.findViewById(R.id.cb_isadd_child_house)).setChecked(true);
        // The checkbox state is read on submit.
        people.findViewById(R.id.tv_submit).performClick();
        waitForRequests("addHouseDeliveryTeamUsers", 1);
        JSONObject team = new JSONObject(single("addHouseDeliveryTeamUsers").getString("body"));
        assertEquals("9", team.getString("project_group_id"));
        // Only the ticked user is sent, as a number in a JSON array.
        assertEquals("[2002]", team.getJSONArray("users").toString());
        waitUntil("team toast", () -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Acceptance (approve a record, add one for a picked unit project) and completion members. */
    @Test
    public void acceptanceAndCompletion() throws Exception {
        // status "1" is a submitted record; the test expects it to show as 未验收 and to offer the
        // approve bar.
        ApiServer.put("getAcceptanceDetail", ok("{\"project_name\":\"1#楼\",\"status\":\"1\",\"build_name\":\"建设单位A\","
                + "\"build_user\":\"陈总\",\"design_name\":\"设计院B\",\"design_uesr\":\"\",\"supervisor_name\":\"监理C\","
                + "\"supervisor_user\":\"张工\",\"construction_name\":\"施工D\",\"construction_user\":\"李四\"}"));
        ApiServer.put("acceptanceApproval", ok("\"审批成功\""));
        // Buildings and car parks come as two lists, and the picker shows them as one: buildings
        // first, then car parks.
        ApiServer.put("getProjectsGroupBy", ok("{\"houseBuildings\":[{\"name\":\"1#楼\",\"project_id\":101},"
                + "{\"name\":\"2#楼\",\"project_id\":102}],\"carParks\":[{\"name\":\"地下车库\",\"project_id\":103}]}"));
        ApiServer.put("acceptanceAdd", ok("\"新增成功\""));
        // Two units are answered; the cost consultant (unit type 16) is expected to be dropped.
        ApiServer.put("getProjectGroupMemberByUnits", ok("{\"members\":["
                + "{\"unit_id\":201,\"unit_type\":4,\"unit_name\":\"示例监理\",\"users\":[{\"user_id\":3001,\"name\":\"张工\",\"level\":\"2\"},"
                + "{\"user_id\":3002,\"name\":\"王工\",\"level\":\"3\"}]},"
                + "{\"unit_id\":205,\"unit_type\":16,\"unit_name\":\"示例造价\",\"users\":[{\"user_id\":3005,\"name\":\"孙工\",\"level\":\"3\"}]}]}"));
        ApiServer.put("addComAccGroupMember", ok("\"ok\""));

        // a supervision director approves a submitted record
        YanShouAddProActivity detail = Robolectric.buildActivity(YanShouAddProActivity.class,
                new Intent(app, YanShouAddProActivity.class).putExtra("acceptance_id", "77").putExtra("status", "1")).setup().get();
        // The record's status is polled on because the fields fill in only when the answer
        // arrives.
        waitUntil("acceptance record", () -> "未验收".equals(text(detail, R.id.tv_is_pass)));
        // The record is asked for by acceptance_id in the path.
        assertTrue(single("getAcceptanceDetail").getString("path").endsWith("/getAcceptanceDetail/77"));
        assertEquals("1#楼", text(detail, R.id.tv_pro_name));
        assertEquals("建设单位A", text(detail, R.id.et_jianshe_name));
        assertEquals("李四", text(detail, R.id.et_shigong_pername));
        // In an existing record the fields are shown but disabled.
        assertFalse(detail.findViewById(R.id.et_jianshe_name).isEnabled());
        // The approve bar appears for a status 1 record.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_confirm).getVisibility());
        detail.findViewById(R.id.bt_pass).performClick();
        waitForRequests("acceptanceApproval", 1);
        JSONObject approval = single("acceptanceApproval");
        assertEquals("PUT", approval.getString("method"));
        // Approval is a multipart PUT. Its group field is named projetc_group_id, as sent, and the
        // assertion uses that name.
        assertEquals("77", fields(approval).getString("acceptance_id"));
        assertEquals("9", fields(approval).getString("projetc_group_id"));
        // status "2" is the approved state that this screen sends.
        assertEquals("2", fields(approval).getString("status"));
        waitUntil("approved screen closes", detail::isFinishing);
        idle(); // lets the debounced buttons take clicks again

        // a new record: the unit project is picked from the project's buildings
        YanShouAddProActivity add = Robolectric.buildActivity(YanShouAddProActivity.class,
                new Intent(app, YanShouAddProActivity.class).putExtra("status", "0")).setup().get();
        // A status "0" screen is the add form, with its submit button shown.
        assertEquals(View.VISIBLE, add.findViewById(R.id.tv_tijiao).getVisibility());
        add.findViewById(R.id.tv_tijiao).performClick();
        // Submitting before a unit project is picked is refused with a toast.
        assertEquals("请选择单位工程！", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.bt_pro_name).performClick();
        // Picking the unit project starts the projects list for a result.
        Intent pick = shadowOf(add).getNextStartedActivity();
        assertEquals(MyProjectsListActivity.class.getName(), pick.getComponent().getClassName());
        MyProjectsListActivity projects = Robolectric.buildActivity(MyProjectsListActivity.class, pick).setup().get();
        ListView list = (ListView) projects.findViewById(R.id.lv_insp);
        // The count of 3 only holds once both the buildings and the car parks have been put into
        // the adapter.
        waitUntil("unit projects", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // The unit projects are asked for by project group in the path.
        assertTrue(single("getProjectsGroupBy").getString("path").endsWith("/getProjectsGroupBy/9"));
        assertEquals(java.util.Arrays.asList("1#楼", "2#楼", "地下车库"), items(list));
        // Row 1 is 2#楼, whose project_id 102 is what the form later sends.
        list.performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(projects).getResultCode());
        // The picked project goes back to the form by hand, and its name fills tv_pro_name.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, shadowOf(projects).getResultIntent());
        assertEquals("2#楼", text(add, R.id.tv_pro_name));
        // Every field but the construction user is typed; that gap is checked below.
        type(add, R.id.et_jianshe_name, "建设单位A");
        type(add, R.id.et_sheji_name, "设计院B");
        type(add, R.id.et_jianli_name, "监理C");
        type(add, R.id.et_jianli_pername, "张工");
        type(add, R.id.et_shigong_name, "施工D");
        // With a project picked and the fields filled, submitting sends.
        add.findViewById(R.id.tv_tijiao).performClick();
        waitForRequests("acceptanceAdd", 1);
        JSONObject added = fields(single("acceptanceAdd"));
        // The project id comes from the picked row: row 1 gives 102.
        assertEquals("102", added.getString("project_id"));
        assertEquals("9", added.getString("projetc_group_id"));
        assertEquals("建设单位A", added.getString("build_name"));
        assertEquals("张工", added.getString("supervisor_user"));
        assertEquals("施工D", added.getString("construction_name"));
        // An empty construction user is left out of the form entirely rather than sent as an empty
        // value.
        assertFalse(added.has("construction_user"));
        // The add form closes after a successful submit.
        waitUntil("added screen closes", add::isFinishing);

        // completion acceptance group: the cost consultant (type 16) is not offered
        CompletionAddMemberActivity completion = Robolectric.buildActivity(CompletionAddMemberActivity.class,
                new Intent(app, CompletionAddMemberActivity.class).putExtra("project_group_id", "9")).setup().get();
        ExpandableListView elv = (ExpandableListView) completion.findViewById(R.id.elv_base_expandable_listview);
        waitUntil("completion members", () -> elv.getExpandableListAdapter() != null);
        // The members are asked for with is_in_group "0".
        JSONObject byUnits = single("getProjectGroupMemberByUnits").getJSONObject("query");
        assertEquals("9", byUnits.getString("project_group_id"));
        assertEquals("0", byUnits.getString("is_in_group"));
        // One group is left after the type 16 unit is filtered out.
        assertEquals(1, elv.getExpandableListAdapter().getGroupCount());
        titleRight(completion);
        // The same empty-selection toast as on the measurement member screen.
        assertEquals("当前没有选中任何成员", ShadowToast.getTextOfLatestToast());
        // Child 1 is 王工 (3002); only this row is clicked, so 张工 is not sent.
        elv.getExpandableListAdapter().getChildView(0, 1, true, null, elv)
                .findViewById(R.id.ll_parent_item_measure_add_member_child).performClick();
        titleRight(completion);
        waitForRequests("addComAccGroupMember", 1);
        JSONObject group = new JSONObject(single("addComAccGroupMember").getString("body"));
        // The group id is read with getInt from the JSON body.
        assertEquals(9, group.getInt("project_group_id"));
        // Only 王工's id is in the members array.
        assertEquals("[3002]", group.getJSONArray("members").toString());
        // The member screen closes after a successful send.
        waitUntil("completion screen closes", completion::isFinishing);
    }

    /** Government routine inspections: list, delete, detail, search, reject, reply, people. */
    @Test
    public void governmentRoutineInspections() throws Exception {
        // Overrides the unit type saved in setUp for this test only; the next setUp clears it.
        SpUtils.getInstance(app).save("unit_type", "6");
        // Patrol 5001 was created by the signed-in user 1001 and is in status 0, while 5002
        // belongs to 2002 and is in status 1. The long-press delete below is made on the first.
        String patrols = ok("{\"curPage\":1,\"totalPage\":1,\"totalRecorder\":2,\"patrols\":["
                + "{\"patrol_third_id\":\"5001\",\"patrol_number\":\"P-001\",\"manager_names\":\"李四\",\"status\":\"0\","
                + "\"create_user\":\"1001\",\"need_replay\":\"0\"},"
                + "{\"patrol_third_id\":\"5002\",\"patrol_number\":\"P-002\",\"manager_names\":\"王五\",\"status\":\"1\","
                + "\"create_user\":\"2002\",\"need_replay\":\"0\"}]}");
        // The same page of patrols answers both the list and the search endpoint.
        ApiServer.put("getQHPatrolThirdLists", patrols);
        ApiServer.put("findPatrolThirdTasks", patrols);
        ApiServer.put("deletePatrolThird", ok("\"ok\""));
        ApiServer.put("getQHPatrolThirdDetail", ok("{\"patrol_third_id\":\"5002\",\"patrol_number\":\"P-002\","
                + "\"project_group_name\":\"示例项目\",\"status\":\"1\",\"create_user_name\":\"张工\",\"manager_names\":\"王五\","
                + "\"participant_names\":\"赵六\",\"need_replay\":\"0\",\"problemLists\":[{\"type_name\":\"质量\","
                + "\"theme_name\":\"混凝土\",\"item_name\":\"蜂窝麻面\",\"problem_content\":\"梁底蜂窝\"}]}"));
        ApiServer.put("rejectQHPatrolThird", ok("\"ok\""));
        ApiServer.put("addQHPatrolThirdReply", ok("\"ok\""));
        // Two units are answered; only the unit type 2 is expected to stay as a group.
        ApiServer.put("getQHPatrolThirdDutyUsers", ok("{\"units\":[{\"name\":\"示例施工\",\"unit_id\":\"301\",\"type\":2,"
                + "\"users\":[{\"name\":\"李四\",\"user_id\":\"2002\",\"level\":\"3\"}]},"
                + "{\"name\":\"示例设计院\",\"unit_id\":\"302\",\"type\":6,\"users\":[{\"name\":\"赵工\",\"user_id\":\"2005\"}]}]}"));

        // 政府巡检 -> 巡检
        GovernmentInspectionActivity gov = Robolectric.buildActivity(GovernmentInspectionActivity.class).setup().get();
        ((AdapterView<?>) gov.findViewById(R.id.gv_management)).performItemClick(null, 0, 0);
        // The first grid cell starts the inspection list and hands it the saved project group, 9.
        Intent open = shadowOf(gov).getNextStartedActivity();
        assertEquals(QhInspectionActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("9", open.getStringExtra("project_group_id"));
        QhInspectionActivity inspections = Robolectric.buildActivity(QhInspectionActivity.class, open).setup().get();
        // The rows live inside pages of the screen, so the search starts from the whole window.
        View root = inspections.getWindow().getDecorView();
        // recyclerWith looks for any RecyclerView that has a row with this text, whichever page
        // holds it.
        waitUntil("inspection rows", () -> recyclerWith(root, "巡检编号：P-001") != null);
        // Several pages load at once and in no fixed order, so the loop accepts any recorded
        // request whose query matches, instead of one at a fixed position.
        boolean allPendingAsked = false;
        for (String line : ApiServer.requests("getQHPatrolThirdLists")) {
            JSONObject q = new JSONObject(line).getJSONObject("query");
            allPendingAsked |= "-1".equals(q.getString("type")) && "1".equals(q.getString("status"))
                    && "9".equals(q.getString("project_group_id"));
        }
        assertTrue("the 全部 page asks for its 待整改 tab", allPendingAsked);
        RecyclerView rows = recyclerWith(root, "巡检编号：P-001");
        // Both patrols are shown on the page found.
        assertEquals(2, rows.getAdapter().getItemCount());
        // Patrol status "0" is shown as 未处理.
        assertTrue(texts(rows).contains("未处理"));

        // a long press on my own unhandled inspection deletes it
        longPress(rows, rowWith(rows, "巡检编号：P-001"));
        // The long press asks before deleting, and the negative button confirms.
        answer(DialogInterface.BUTTON_NEGATIVE, "是否删除?");
        waitForRequests("deletePatrolThird", 1);
        JSONObject delete = single("deletePatrolThird");
        assertEquals("DELETE", delete.getString("method"));
        // The patrol to delete is named in the query, not in the path.
        assertEquals("5001", delete.getJSONObject("query").getString("patrol_third_id"));
        // The registered list answer still holds both patrols, so a count of 1 without P-001 means
        // the screen took the row out itself.
        waitUntil("row removed", () -> rows.getAdapter().getItemCount() == 1
                && rowWith(rows, "巡检编号：P-001") == null && rowWith(rows, "巡检编号：P-002") != null);

        // a tap opens the detail
        tap(rows, rowWith(rows, "巡检编号：P-002"));
        // Lets the tap's click run before the started activity is read.
        idle();
        Intent detailIntent = shadowOf(inspections).getNextStartedActivity();
        assertEquals(QhPatrolDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        // The detail gets the tapped row's patrol id.
        assertEquals("5002", detailIntent.getStringExtra("patrol_third_id"));
        QhPatrolDetailActivity detail = Robolectric.buildActivity(QhPatrolDetailActivity.class, detailIntent).setup().get();
        ListView lines = (ListView) detail.findViewById(R.id.lv_insp);
        waitUntil("inspection detail", () -> lines.getAdapter() != null);
        // The detail is asked for with the patrol id in the query.
        assertEquals("5002", single("getQHPatrolThirdDetail").getJSONObject("query").getString("patrol_third_id"));
        assertTrue(items(lines).contains("巡检编号：P-002"));
        // Status "1" is shown as 待整改 on the detail.
        assertTrue(items(lines).contains("状态：待整改"));
        // A problem line is "问题N：" then type, theme and item joined with " > ", then two spaces
        // and the content.
        assertTrue(items(lines).contains("问题1：质量 > 混凝土 > 蜂窝麻面  梁底蜂窝"));

        // search by period and number
        SearchInspectionListActivity search = Robolectric.buildActivity(SearchInspectionListActivity.class,
                new Intent(app, SearchInspectionListActivity.class).putExtra("time_type", "2").putExtra("period", "2026-12")
                        .putExtra("startTime", "1764547200").putExtra("patrol_kind", "1").putExtra("patrol_number", "P-00")).setup().get();
        waitUntil("search rows", () -> recyclerWith(search.getWindow().getDecorView(), "巡检编号：P-002") != null);
        JSONObject searched = single("findPatrolThirdTasks").getJSONObject("query");
        // With time_type 2 the period is sent and start_time is not, even though startTime was in
        // the Intent.
        assertEquals("2026-12", searched.getString("period"));
        assertFalse(searched.has("start_time"));
        assertEquals("P-00", searched.getString("patrol_number"));
        assertEquals("1", searched.getString("patrol_kind"));
        // The first search asks for page 1.
        assertEquals("1", searched.getString("pageIndex"));

        // reject with the number of open problems
        QhPatrolRejectActivity reject = Robolectric.buildActivity(QhPatrolRejectActivity.class,
                new Intent(app, QhPatrolRejectActivity.class).putExtra("patrol_third_id", "5002").putExtra("count", "3")).setup().get();
        reject.findViewById(R.id.tv_reject).performClick();
        // An empty reason is refused before the count is looked at.
        assertEquals("驳回理由不能为空！", ShadowToast.getTextOfLatestToast());
        type(reject, R.id.edt_reason, "整改不到位");
        // 4 is more than the total of 3, so it is refused.
        type(reject, R.id.edt_score, "4");
        reject.findViewById(R.id.tv_reject).performClick();
        assertEquals("请输入正确个数！", ShadowToast.getTextOfLatestToast());
        // 2 is within the total of 3, so this attempt goes through to the question.
        type(reject, R.id.edt_score, "2");
        reject.findViewById(R.id.tv_reject).performClick();
        // The reject asks before sending, and the negative button confirms.
        answer(DialogInterface.BUTTON_NEGATIVE, "是否驳回?");
        waitForRequests("rejectQHPatrolThird", 1);
        JSONObject rejected = fields(single("rejectQHPatrolThird"));
        assertEquals("5002", rejected.getString("patrol_third_id"));
        // unfinished carries the number entered, 2.
        assertEquals("2", rejected.getString("unfinished"));
        assertEquals("整改不到位", rejected.getString("reject_content"));
        // The reject screen closes on success.
        waitUntil("reject screen closes", reject::isFinishing);

        // reply
        QhPatrolReplyActivity reply = Robolectric.buildActivity(QhPatrolReplyActivity.class,
                new Intent(app, QhPatrolReplyActivity.class).putExtra("patrol_third_id", "5002")).setup().get();
        // An empty reply is refused with a toast.
        reply.findViewById(R.id.tv_reply).performClick();
        assertEquals("回复不能为空！", ShadowToast.getTextOfLatestToast());
        type(reply, R.id.edt_desc, "已整改完毕");
        reply.findViewById(R.id.tv_reply).performClick();
        waitForRequests("addQHPatrolThirdReply", 1);
        // The reply is a multipart form with the patrol id and the text.
        JSONObject replied = fields(single("addQHPatrolThirdReply"));
        assertEquals("5002", replied.getString("patrol_third_id"));
        assertEquals("已整改完毕", replied.getString("reply_content"));
        // The reply screen closes on success.
        waitUntil("reply screen closes", reply::isFinishing);

        // people on duty, only the kinds of unit a patrol may name
        QhInPersonActivity people = Robolectric.buildActivity(QhInPersonActivity.class,
                new Intent(app, QhInPersonActivity.class).putExtra("project_group_id", "9")
                        .putExtra("people_chose_type", 11)).setup().get();
        ExpandableListView units = (ExpandableListView) people.findViewById(R.id.elv_company);
        waitUntil("duty users", () -> units.getExpandableListAdapter() != null);
        // The duty users are asked for by project group in the path.
        assertTrue(single("getQHPatrolThirdDutyUsers").getString("path").endsWith("/getQHPatrolThirdDutyUsers/9"));
        // The unit of type 6 is dropped, leaving one group.
        assertEquals(1, units.getExpandableListAdapter().getGroupCount());
    }

    /** Plan inspections: a new plan with projects and groups, then a plan's detail, tasks and closing. */
    @Test
    public void planInspections() throws Exception {
        // Three projects are offered; two are picked below.
        ApiServer.put("getPatrolPlanProjects", ok("{\"groups\":[{\"project_group_id\":\"11\",\"name\":\"一期工程\"},"
                + "{\"project_group_id\":\"12\",\"name\":\"二期工程\"},{\"project_group_id\":\"13\",\"name\":\"三期工程\"}]}"));
        // Two groups are offered; only the first is picked.
        ApiServer.put("getPatrolPlanGroups", ok("{\"groups\":[{\"group_name\":\"质量组\",\"patrol_plan_group_id\":\"21\","
                + "\"user_names\":\"张工,王工\"},{\"group_name\":\"安全组\",\"patrol_plan_group_id\":\"22\",\"user_names\":\"赵工\"}]}"));
        ApiServer.put("addPatrolPlan", ok("\"ok\""));
        // The plan is in status 0 with is_member "1", and was created by 2002 rather than the
        // signed-in user; the close button is expected to show for this member.
        ApiServer.put("getPatrolPlan", ok("{\"patrolPlan\":{\"patrol_plan_id\":\"61\",\"title\":\"节前安全大检查\","
                + "\"content\":\"重点查临边防护\",\"type\":\"3\",\"status\":\"0\",\"is_member\":\"1\",\"create_user\":\"2002\","
                + "\"start_time\":\"1764547200\",\"project_group_names\":\"一期工程,二期工程\",\"group_names\":\"质量组,安全组\","
                + "\"mimes\":[],\"projectGroups\":[{\"patrol_plan_id\":\"61\",\"project_group_id\":\"11\",\"project_group_name\":\"一期工程\"},"
                + "{\"patrol_plan_id\":\"61\",\"project_group_id\":\"12\",\"project_group_name\":\"二期工程\"}]}}"));
        // The plan's patrols for one project; the list is checked by its row P-003.
        ApiServer.put("getPatrolPlanPatrolThirdLists", ok("{\"totalRecorder\":2,\"patrols\":["
                + "{\"patrol_third_id\":\"5001\",\"patrol_number\":\"P-001\",\"manager_names\":\"李四\",\"status\":\"1\",\"deadline\":\"1767225600\"},"
                + "{\"patrol_third_id\":\"5003\",\"patrol_number\":\"P-003\",\"manager_names\":\"王五\",\"status\":\"4\",\"deadline\":\"1767225600\"}]}"));
        ApiServer.put("closePatrolPlan", ok("\"ok\""));

        NewAddPatrolPlanActivity plan = Robolectric.buildActivity(NewAddPatrolPlanActivity.class,
                new Intent(app, NewAddPatrolPlanActivity.class)).setup().get();
        // Each missing field is refused in turn: title first, then groups, then start time.
        plan.findViewById(R.id.tv_send).performClick();
        assertEquals("标题不能为空！", ShadowToast.getTextOfLatestToast());
        // The title is typed into edt_desc and the content into edt_content.
        type(plan, R.id.edt_desc, "节前安全大检查");
        type(plan, R.id.edt_content, "重点查临边防护");

        // projects: two of three
        plan.findViewById(R.id.tv_about_project).performClick();
        // The project picker is started for a result.
        Intent projectsIntent = shadowOf(plan).getNextStartedActivity();
        assertEquals(AddProjectActivity.class.getName(), projectsIntent.getComponent().getClassName());
        AddProjectActivity projects = Robolectric.buildActivity(AddProjectActivity.class, projectsIntent).setup().get();
        ListView projectList = (ListView) projects.findViewById(R.id.lv_insp);
        waitUntil("plan projects", () -> projectList.getAdapter() != null);
        assertEquals(java.util.Arrays.asList("一期工程", "二期工程", "三期工程"), items(projectList));
        projectList.setItemChecked(0, true);
        projectList.setItemChecked(1, true);
        titleRight(projects);
        // This picker returns result code 2 rather than RESULT_OK, and the hand-back below uses
        // that same code.
        assertEquals(2, shadowOf(projects).getResultCode());
        shadowOf(plan).receiveResult(projectsIntent, 2, shadowOf(projects).getResultIntent());
        // The picked names are joined with " / ".
        assertEquals("一期工程 / 二期工程", text(plan, R.id.tv_project));
        plan.findViewById(R.id.tv_send).performClick();
        // With projects chosen, the next missing field reported is the group.
        assertEquals("发送小组不能为空！", ShadowToast.getTextOfLatestToast());

        // groups: the quality group
        plan.findViewById(R.id.tv_add_group).performClick();
        Intent groupsIntent = shadowOf(plan).getNextStartedActivity();
        assertEquals(NewAddGroupActivity.class.getName(), groupsIntent.getComponent().getClassName());
        NewAddGroupActivity groups = Robolectric.buildActivity(NewAddGroupActivity.class, groupsIntent).setup().get();
        ListView groupList = (ListView) groups.findViewById(R.id.lv_insp);
        waitUntil("plan groups", () -> groupList.getAdapter() != null);
        assertEquals(2, groupList.getAdapter().getCount());
        // Only the first group, 质量组 (21), is ticked.
        groupList.setItemChecked(0, true);
        titleRight(groups);
        // The group picker's result is also handed back with code 2.
        shadowOf(plan).receiveResult(groupsIntent, 2, shadowOf(groups).getResultIntent());
        assertEquals("质量组", text(plan, R.id.tv_group));
        plan.findViewById(R.id.tv_send).performClick();
        // With projects and groups chosen, the start time is the last missing field.
        assertEquals("开始时间不能为空！", ShadowToast.getTextOfLatestToast());

        // start time: confirm the picker as it opens (now)
        plan.findViewById(R.id.tv_start_time).performClick();
        // Lets the time picker's window appear before its button is looked for.
        idle();
        // tv_submit is found in the newest window that shows one, the picker, which takes the time
        // it opened with.
        clickId(R.id.tv_submit);
        // Confirming the picker fills the start time with some non-empty text.
        assertFalse(text(plan, R.id.tv_start_time).isEmpty());
        // Clicked before sending; the request below is then expected to carry type "3".
        plan.findViewById(R.id.iv_special).performClick();
        plan.findViewById(R.id.tv_send).performClick();
        waitForRequests("addPatrolPlan", 1);
        JSONObject added = single("addPatrolPlan");
        assertEquals(TOKEN, added.getString("authorization"));
        // The ids go out as a list's toString, "[11, 12]" with a space after the comma, not as a
        // JSON array.
        assertEquals("[11, 12]", fields(added).getString("project_group_ids"));
        assertEquals("[21]", fields(added).getString("patrol_plan_group_ids"));
        assertEquals("节前安全大检查", fields(added).getString("title"));
        assertEquals("3", fields(added).getString("type"));
        // start_time is only checked as non-empty, since it comes from the clock.
        assertFalse(fields(added).getString("start_time").isEmpty());
        // The new plan screen closes on success.
        waitUntil("new plan closes", plan::isFinishing);

        // a member opens the plan, its related tasks, and closes it
        PatrolPlanDetailActivity detail = Robolectric.buildActivity(PatrolPlanDetailActivity.class,
                new Intent(app, PatrolPlanDetailActivity.class).putExtra("patrol_plan_id", "61")).setup().get();
        waitUntil("plan detail", () -> "节前安全大检查".equals(text(detail, R.id.edt_title)));
        // The plan is loaded by id in the path.
        assertTrue(single("getPatrolPlan").getString("path").endsWith("/getPatrolPlan/61"));
        // Group and project names from the plan's comma lists are shown joined with " / ".
        assertEquals("质量组 / 安全组", text(detail, R.id.tv_group));
        assertEquals("一期工程 / 二期工程", text(detail, R.id.tv_project));
        // The close button is shown for this member on an open plan.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_through).getVisibility());
        // The related tasks start from the plan's project list.
        detail.findViewById(R.id.iv_about_task).performClick();
        Intent tasksIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(TaskProjectActivity.class.getName(), tasksIntent.getComponent().getClassName());
        TaskProjectActivity tasks = Robolectric.buildActivity(TaskProjectActivity.class, tasksIntent).setup().get();
        ListView taskProjects = (ListView) tasks.findViewById(R.id.lv_insp);
        // The projects listed are the plan's projectGroups, not the three offered when the plan
        // was made.
        assertEquals(java.util.Arrays.asList("一期工程", "二期工程"), items(taskProjects));
        // Row 1 is 二期工程, whose id 12 appears in the query below.
        taskProjects.performItemClick(null, 1, 1);
        Intent aboutIntent = shadowOf(tasks).getNextStartedActivity();
        assertEquals(AboutInspectionTaskActivity.class.getName(), aboutIntent.getComponent().getClassName());
        AboutInspectionTaskActivity about = Robolectric.buildActivity(AboutInspectionTaskActivity.class, aboutIntent).setup().get();
        waitUntil("plan tasks", () -> recyclerWith(about.getWindow().getDecorView(), "巡检编号：P-003") != null);
        // The tasks are asked for by both the project group and the plan.
        JSONObject tasksQuery = single("getPatrolPlanPatrolThirdLists").getJSONObject("query");
        assertEquals("12", tasksQuery.getString("project_group_id"));
        assertEquals("61", tasksQuery.getString("patrol_plan_id"));

        detail.findViewById(R.id.btn_through).performClick();
        // Closing asks 确认关闭? first; the negative button confirms.
        answer(DialogInterface.BUTTON_NEGATIVE, "确认关闭?");
        waitForRequests("closePatrolPlan", 1);
        JSONObject close = single("closePatrolPlan");
        // The close is a multipart PUT carrying the plan id.
        assertEquals("PUT", close.getString("method"));
        assertEquals("61", fields(close).getString("patrol_plan_id"));
        // The detail closes once the plan is closed.
        waitUntil("plan closes", detail::isFinishing);
    }

    /** Local highlights: the list per kind and status, an audit, a new highlight with its photo. */
    @Test
    public void localHighlights() throws Exception {
        SpUtils.getInstance(app).save("unit_type", "5"); // 质监站: audits highlights
        // Both highlights point at the same served image so their rows can load it.
        ApiServer.putFile("light.png", png());
        // h1 is in status 1 and h2 in status 2, both of kind 1.
        ApiServer.put("getHighlights", ok("{\"totalRecorder\":2,\"highlights\":["
                + "{\"highlight_id\":\"h1\",\"title\":\"钢筋绑扎规范\",\"status\":\"1\",\"kind\":\"1\",\"insert_time\":\"1765000000\","
                + "\"img\":\"" + ApiServer.fileUrl("light.png") + "\"},"
                + "{\"highlight_id\":\"h2\",\"title\":\"样板间展示\",\"status\":\"2\",\"kind\":\"1\",\"insert_time\":\"1765100000\","
                + "\"img\":\"" + ApiServer.fileUrl("light.png") + "\"}]}"));
        ApiServer.put("updateHilight", ok("\"ok\""));
        ApiServer.put("addHighlight", ok("\"ok\""));

        LocalLightActivity light = Robolectric.buildActivity(LocalLightActivity.class,
                new Intent(app, LocalLightActivity.class)).setup().get();
        View root = light.getWindow().getDecorView();
        waitUntil("highlights", () -> recyclerWith(root, "钢筋绑扎规范") != null);
        // The pages for each kind and status load together, so any recorded request with kind 1,
        // status 0 and group 9 satisfies the check.
        boolean qualityAllAsked = false;
        for (String line : ApiServer.requests("getHighlights")) {
            JSONObject q = new JSONObject(line).getJSONObject("query");
            qualityAllAsked |= "1".equals(q.getString("kind")) && "0".equals(q.getString("status"))
                    && "9".equals(q.getString("project_group_id"));
        }
        assertTrue("quality page asks for all statuses", qualityAllAsked);
        RecyclerView rows = recyclerWith(root, "钢筋绑扎规范");
        // The h1 row is the one in status 1, which the screen labels 待审核.
        View pending = rowWith(rows, "钢筋绑扎规范");
        assertTrue(texts(pending).contains("待审核"));
        // Both highlights are in the list found.
        assertEquals(2, rows.getAdapter().getItemCount());

        // pass the pending one
        pending.findViewById(R.id.rl_setting).performClick();
        // Clicking the row's setting opens a popup; idle lets it show before its button is looked
        // for.
        idle();
        // tv_through is the popup's pass button, found in the newest window that shows it.
        clickId(R.id.tv_through);
        waitForRequests("updateHilight", 1);
        JSONObject audit = single("updateHilight");
        assertEquals("PUT", audit.getString("method"));
        // The audit is a multipart PUT naming the highlight.
        assertEquals("h1", fields(audit).getString("highlight_id"));
        // Passing sends status "2".
        assertEquals("2", fields(audit).getString("status"));
        waitUntil("audit toast", () -> "审核成功".equals(ShadowToast.getTextOfLatestToast()));

        // a new highlight needs a title and one photo
        light.findViewById(R.id.iv_add).performClick();
        Intent addIntent = shadowOf(light).getNextStartedActivity();
        assertEquals(AddLightActivity.class.getName(), addIntent.getComponent().getClassName());
        AddLightActivity add = Robolectric.buildActivity(AddLightActivity.class, addIntent).setup().get();
        // Sending an empty form is refused for the title first.
        add.findViewById(R.id.tv_send).performClick();
        assertEquals("标题不能为空！", ShadowToast.getTextOfLatestToast());
        type(add, R.id.edt_desc, "临边防护到位");
        add.findViewById(R.id.tv_send).performClick();
        // With a title but no photo, the next refusal asks for one picture.
        assertEquals("请上传一张图片！", ShadowToast.getTextOfLatestToast());
        // Chosen before sending; the request below is then expected to carry kind "2".
        add.findViewById(R.id.tv_safe).performClick();
        // The photo button asks album or camera, and pickFromAlbum picks the album.
        add.findViewById(R.id.iv_take_photo).performClick();
        pickFromAlbum(add);
        add.findViewById(R.id.tv_send).performClick();
        waitForRequests("addHighlight", 1);
        JSONObject added = single("addHighlight");
        assertEquals("临边防护到位", fields(added).getString("title"));
        assertEquals("2", fields(added).getString("kind"));
        assertEquals("9", fields(added).getString("project_group_id"));
        // is_private is sent as "0" for this highlight.
        assertEquals("0", fields(added).getString("is_private"));
        // The image part here is named "img", unlike the "file" field the drawing and process
        // uploads use.
        assertEquals("img", added.getJSONArray("files").getJSONObject(0).getString("field"));
    }

    /** Process checks: the statistics report, problem lists with counts, detail, people, reject. */
    @Test
    public void processChecks() throws Exception {
        // The count shown on the process check screen is read from this saved value, not from a
        // request.
        SpUtils.getInstance(app).save("gcjc_count", "7");
        // The report URL points at the local server; the test only checks that it is passed on.
        ApiServer.put("getPatrolStatisticForGroup", ok("{\"report\":\"" + ApiServer.fileUrl("report.pdf") + "\"}"));
        // not_rectification_count 3 is the number expected on a visible tab.
        ApiServer.put("getPatrolThirdListCount", ok("{\"not_rectification_count\":\"3\",\"reply_count\":\"0\","
                + "\"rejected_count\":\"1\",\"output_count\":\"0\"}"));
        ApiServer.put("getPatrolThirdLists", ok("{\"totalRecorder\":2,\"patrols\":["
                + "{\"patrol_third_id\":\"6001\",\"patrol_number\":\"G-001\",\"manager_names\":\"王五\",\"status\":\"1\"},"
                + "{\"patrol_third_id\":\"6002\",\"patrol_number\":\"G-002\",\"manager_names\":\"李四\",\"status\":\"1\"}]}"));
        ApiServer.put("getPatrolThirdDetail", ok("{\"patrol_third_id\":\"6001\",\"patrol_number\":\"G-001\",\"status\":\"1\","
                + "\"manager_names\":\"王五\",\"need_replay\":\"0\"}"));
        // The duty list holds the signed-in user 1001 and 2002; the person-in-charge screen is
        // expected to drop the user himself.
        ApiServer.put("getPatrolThirdDutyUsers", ok("{\"units\":[{\"name\":\"示例施工\",\"type\":\"2\",\"unit_id\":\"301\",\"users\":["
                + "{\"name\":\"张工\",\"user_id\":\"1001\"},{\"name\":\"李四\",\"user_id\":\"2002\"}]}]}"));
        ApiServer.put("rejectPatrolThird", ok("\"ok\""));

        NewProcessCheckActivity check = Robolectric.buildActivity(NewProcessCheckActivity.class,
                new Intent(app, NewProcessCheckActivity.class)).setup().get();
        // tv_count shows the saved gcjc_count, 7.
        assertEquals("7", text(check, R.id.tv_count));

        // statistics: the report opens as a PDF
        check.findViewById(R.id.iv_count_chart).performClick();
        // The chart button requests the statistics, and the PDF screen is started only after the
        // answer arrives.
        waitForRequests("getPatrolStatisticForGroup", 1);
        assertEquals("9", single("getPatrolStatisticForGroup").getJSONObject("query").getString("project_group_id"));
        // waitForStarted polls because the PDF screen is started from the answer, not from the
        // click.
        Intent pdf = waitForStarted(check);
        assertEquals(BasePDFActivity.class.getName(), pdf.getComponent().getClassName());
        // The report URL is passed to the PDF screen in the url_path extra.
        assertEquals(ApiServer.fileUrl("report.pdf"), pdf.getStringExtra("url_path"));

        // problem rectification: counts on the tabs and the lists
        check.findViewById(R.id.rl_problem_change).performClick();
        // Problem rectification is started from its row.
        Intent changeIntent = shadowOf(check).getNextStartedActivity();
        assertEquals(ProblemChangeActivity.class.getName(), changeIntent.getComponent().getClassName());
        ProblemChangeActivity change = Robolectric.buildActivity(ProblemChangeActivity.class, changeIntent).setup().get();
        View root = change.getWindow().getDecorView();
        // A problem row is "编号：" number, two spaces, then "责任人：" and the manager names.
        waitUntil("problem lists", () -> listWith(root, "编号：G-001  责任人：王五") != null);
        // Only the tab counts currently shown are read, and the not-rectified count of 3 must be
        // among them.
        waitUntil("tab counts", () -> visibleTexts(root, R.id.tv_count).contains("3"));
        // The first count request carries the project group.
        JSONObject counted = new JSONObject(ApiServer.requests("getPatrolThirdListCount").get(0)).getJSONObject("query");
        assertEquals("9", counted.getString("project_group_id"));
        // The lists load in no fixed order, so any request with type 1 and status 1 passes.
        boolean launchedPendingAsked = false;
        for (String line : ApiServer.requests("getPatrolThirdLists")) {
            JSONObject q = new JSONObject(line).getJSONObject("query");
            launchedPendingAsked |= "1".equals(q.getString("type")) && "1".equals(q.getString("status"));
        }
        assertTrue(launchedPendingAsked);
        ListView problems = listWith(root, "编号：G-001  责任人：王五");
        assertEquals(2, problems.getAdapter().getCount());
        // Row 0 is G-001, patrol 6001.
        problems.performItemClick(null, 0, 0);
        Intent detailIntent = shadowOf(change).getNextStartedActivity();
        assertEquals(ProcessDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        ProcessDetailActivity detail = Robolectric.buildActivity(ProcessDetailActivity.class, detailIntent).setup().get();
        ListView lines = (ListView) detail.findViewById(R.id.lv_insp);
        waitUntil("process detail", () -> lines.getAdapter() != null);
        // The detail asks for the tapped patrol by id in the query.
        assertEquals("6001", single("getPatrolThirdDetail").getJSONObject("query").getString("patrol_third_id"));
        // The detail's lines include the number and the person in charge.
        assertTrue(items(lines).contains("巡检编号：G-001"));
        assertTrue(items(lines).contains("责任人：王五"));

        // people in charge: the user himself is not offered
        ChargePersonActivity charge = Robolectric.buildActivity(ChargePersonActivity.class,
                new Intent(app, ChargePersonActivity.class).putExtra("project_group_id", "9")).setup().get();
        ExpandableListView units = (ExpandableListView) charge.findViewById(R.id.elv_company);
        waitUntil("duty users", () -> units.getExpandableListAdapter() != null);
        assertTrue(single("getPatrolThirdDutyUsers").getString("path").endsWith("/getPatrolThirdDutyUsers/9"));
        // Of the two duty users only 李四 is left, because the signed-in user 1001 is dropped.
        assertEquals(1, units.getExpandableListAdapter().getChildrenCount(0));
        charge.findViewById(R.id.tv_finish).performClick();
        // Finishing with nobody chosen is refused with a toast.
        assertEquals("请选择责任人！", ShadowToast.getTextOfLatestToast());

        // reject a reply
        ProcessRejectActivity reject = Robolectric.buildActivity(ProcessRejectActivity.class,
                new Intent(app, ProcessRejectActivity.class).putExtra("patrol_third_id", "6001").putExtra("count", "2")).setup().get();
        reject.findViewById(R.id.tv_reject).performClick();
        // An empty reason is refused.
        assertEquals("驳回理由不能为空！", ShadowToast.getTextOfLatestToast());
        type(reject, R.id.edt_reason, "照片不清楚");
        // With a reason given this reject asks no count; it goes straight to the question.
        reject.findViewById(R.id.tv_reject).performClick();
        // The negative button confirms the reject.
        answer(DialogInterface.BUTTON_NEGATIVE, "是否驳回?");
        waitForRequests("rejectPatrolThird", 1);
        JSONObject rejected = fields(single("rejectPatrolThird"));
        assertEquals("6001", rejected.getString("patrol_third_id"));
        // type "1" is what this reject sends.
        assertEquals("1", rejected.getString("type"));
        assertEquals("照片不清楚", rejected.getString("reject_content"));
        // The success toast is polled because it follows the answer.
        waitUntil("reject toast", () -> "驳回成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Problem rectification comes back when the screen is re-created, each list asking for its own group, condition and status. */
    @Test
    public void problemChangeComesBackRecreated() throws Exception {
        // One patrol answers every list of the screen, so each page finds the same row.
        String patrols = ok("{\"totalRecorder\":1,\"patrols\":[{\"patrol_third_id\":\"6001\",\"patrol_number\":\"G-001\",\"manager_names\":\"王五\"}]}");
        ApiServer.put("getPatrolThirdLists", patrols);
        // Built with no extras; the project group comes from the saved value 9.
        ActivityController<ProblemChangeActivity> screen = Robolectric.buildActivity(ProblemChangeActivity.class).setup();
        waitUntil("problem lists", () -> listWith(screen.get().getWindow().getDecorView(), "编号：G-001  责任人：王五") != null);
        // Pending answers are settled before the reset, so the first screen's requests do not
        // spill into the count after it.
        settleAnswers();
        // After the reset only the recreated screen's requests are recorded, and the list answer
        // is put again for it.
        ApiServer.reset();
        ApiServer.put("getPatrolThirdLists", patrols);
        // Recreating tears the activity down and builds it again, the way a configuration change
        // does.
        screen.recreate();
        waitUntil("problem lists again", () -> listWith(screen.get().getWindow().getDecorView(), "编号：G-001  责任人：王五") != null);
        // Each request is reduced to "group/type/status". optString turns a missing key into "",
        // so such a request gives, for example, "9//" instead of throwing.
        List<String> asked = new ArrayList<String>();
        for (String line : ApiServer.requests("getPatrolThirdLists")) {
            JSONObject q = new JSONObject(line).getJSONObject("query");
            asked.add(q.optString("project_group_id") + "/" + q.optString("type") + "/" + q.optString("status"));
        }
        // Both the type 1 status 1 list and the type 2 status 2 list must be asked for again, each
        // with group 9; the message prints everything that was asked.
        assertTrue(asked.toString(), asked.contains("9/1/1") && asked.contains("9/2/2"));
    }

    /** Quality rectification order: the inspection, its records, people picked, the order sent. */
    @Test
    public void qualityRectificationOrder() throws Exception {
        // patrol_type "1" and model "1"; two questions, the first with a type name and the second
        // without.
        ApiServer.put("getJtPatrolDetails", ok("{\"patrolDetails\":{\"patrol_id\":\"88\",\"patrol_number\":\"XJ-2026-001\","
                + "\"patrol_type\":\"1\",\"model\":\"1\",\"project_group_id\":\"9\",\"project_group_name\":\"示例项目\","
                + "\"insert_unit_type\":\"4\",\"insert_unit_img\":\"\",\"insert_user_name\":\"张工\",\"insert_time\":\"1765000000\","
                + "\"check_form\":\"\",\"rectification_idea\":\"\",\"questionLists\":["
                + "{\"patrol_question_id\":\"q1\",\"insert_user_name\":\"张工\",\"location\":\"3层走廊\",\"question_describe\":\"栏杆松动\","
                + "\"question_type_name\":\"安全防护\"},"
                + "{\"patrol_question_id\":\"q2\",\"insert_user_name\":\"王工\",\"location\":\"屋面\",\"question_describe\":\"防水破损\"}]}}"));
        // Two users of one construction unit; the first becomes the person in charge and the
        // second the executor.
        ApiServer.put("getUsersOfProjectGroup", ok("{\"units\":[{\"name\":\"示例施工\",\"unit_id\":301,\"type\":2,\"users\":["
                + "{\"name\":\"李四\",\"user_id\":2002,\"title\":\"项目经理\"},{\"name\":\"赵六\",\"user_id\":2003,\"title\":\"施工员\"}]}]}"));
        ApiServer.put("addJtRectification", ok("\"ok\""));

        QualityChangeActivity change = Robolectric.buildActivity(QualityChangeActivity.class,
                new Intent(app, QualityChangeActivity.class).putExtra("patrol_id", "88").putExtra("model", "1")).setup().get();
        // The patrol number appears once the detail has loaded.
        waitUntil("inspection", () -> "XJ-2026-001".equals(text(change, R.id.tv_code)));
        // The inspection is asked for by patrol_id in the query.
        assertEquals("88", single("getJtPatrolDetails").getJSONObject("query").getString("patrol_id"));
        // patrol_type "1" is shown as 巡查.
        assertEquals("巡查", text(change, R.id.tv_type));
        assertEquals("示例项目", text(change, R.id.tv_project_name));
        LinearLayout records = (LinearLayout) change.findViewById(R.id.ll_question);
        // One record row per question.
        assertEquals(2, records.getChildCount());
        // A record row shows the recorder in 【】 followed by the location.
        assertTrue(texts(records).contains("【张工】3层走廊"));

        // a record opens its detail
        records.getChildAt(0).performClick();
        // Clicking the first record starts its detail.
        Intent questionIntent = shadowOf(change).getNextStartedActivity();
        assertEquals(QualityQuestionDetailActivity.class.getName(), questionIntent.getComponent().getClassName());
        QualityQuestionDetailActivity question = Robolectric.buildActivity(QualityQuestionDetailActivity.class, questionIntent).setup().get();
        // The question detail is built from the started Intent and shows the description line.
        assertTrue(items((ListView) question.findViewById(R.id.lv_insp)).contains("问题描述：栏杆松动"));

        // the task flow
        change.findViewById(R.id.iv_task_flow).performClick();
        // The task flow icon starts the flow screen.
        Intent flowIntent = shadowOf(change).getNextStartedActivity();
        assertEquals(InspectionTaskFlowActivity.class.getName(), flowIntent.getComponent().getClassName());
        InspectionTaskFlowActivity flow = Robolectric.buildActivity(InspectionTaskFlowActivity.class, flowIntent).setup().get();
        ListView steps = (ListView) flow.findViewById(R.id.lv_insp);
        waitUntil("task flow", () -> steps.getAdapter() != null);
        // The first flow step names the inspection's creator, 张工.
        assertTrue(items(steps).get(0).startsWith("发起检查：张工"));

        change.findViewById(R.id.tv_finish).performClick();
        // Finishing with no title is refused first.
        assertEquals("请输入巡检标题！", ShadowToast.getTextOfLatestToast());
        type(change, R.id.edit_title, "栏杆整改");
        type(change, R.id.edit_content, "三日内加固");
        change.findViewById(R.id.tv_finish).performClick();
        // With title and content typed, the missing person in charge is refused next.
        assertEquals("请选择整改责任人！", ShadowToast.getTextOfLatestToast());

        // the person in charge
        change.findViewById(R.id.rl_charge_name).performClick();
        Intent leaderIntent = shadowOf(change).getNextStartedActivity();
        assertEquals(InspectionPeopleActivity.class.getName(), leaderIntent.getComponent().getClassName());
        // The people picker is opened with type "4" for the person in charge and "5" for
        // executors.
        assertEquals("4", leaderIntent.getStringExtra("type"));
        InspectionPeopleActivity leader = Robolectric.buildActivity(InspectionPeopleActivity.class, leaderIntent).setup().get();
        ListView leaders = (ListView) leader.findViewById(R.id.lv_insp);
        waitUntil("project people", () -> leaders.getAdapter() != null);
        assertTrue(single("getUsersOfProjectGroup").getString("path").endsWith("/getUsersOfProjectGroup/9"));
        // A people row is the name and the unit, separated by two spaces.
        assertEquals(java.util.Arrays.asList("李四  示例施工", "赵六  示例施工"), items(leaders));
        // Clicking row 0 picks 李四 (2002); this single-choice picker sets its result on the click.
        leaders.performItemClick(null, 0, 0);
        shadowOf(change).receiveResult(leaderIntent, Activity.RESULT_OK, shadowOf(leader).getResultIntent());
        // The returned person's name fills tv_charge_name.
        assertEquals("李四", text(change, R.id.tv_charge_name));

        // the executors: everyone but the person in charge
        change.findViewById(R.id.rl_in_name).performClick();
        Intent executorsIntent = shadowOf(change).getNextStartedActivity();
        // The executor picker gets type "5".
        assertEquals("5", executorsIntent.getStringExtra("type"));
        InspectionPeopleActivity executors = Robolectric.buildActivity(InspectionPeopleActivity.class, executorsIntent).setup().get();
        ListView executorList = (ListView) executors.findViewById(R.id.lv_insp);
        waitUntil("executors", () -> executorList.getAdapter() != null);
        // 李四, already the person in charge, is not offered as an executor.
        assertEquals(Collections.singletonList("赵六  示例施工"), items(executorList));
        // Executors are multi-choice; the tick is read when the title button is pressed.
        executorList.setItemChecked(0, true);
        titleRight(executors);
        shadowOf(change).receiveResult(executorsIntent, Activity.RESULT_OK, shadowOf(executors).getResultIntent());
        // The returned executors fill tv_in_name.
        assertEquals("赵六", text(change, R.id.tv_in_name));

        change.findViewById(R.id.tv_finish).performClick();
        waitForRequests("addJtRectification", 1);
        JSONObject order = fields(single("addJtRectification"));
        // The form field names are used as the form sends them.
        assertEquals("栏杆整改", order.getString("rectification_titile"));
        assertEquals("三日内加固", order.getString("rectification_describe"));
        assertEquals("2002", order.getString("leader_user"));
        // The executors go as the text "[2003]".
        assertEquals("[2003]", order.getString("excutors"));
        assertEquals("88", order.getString("patrol_id"));
        // rectification_time is only checked as non-empty, since it comes from the clock.
        assertFalse(order.getString("rectification_time").isEmpty());
    }

    // ---------------------------------------------------------------------------- helpers

    /** A small PNG. */
    private static byte[] png() {
        // Gives the test real PNG bytes, so screens that decode the picked or served image get a
        // valid bitmap.
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // A 4 by 4 bitmap keeps the file tiny; the quality argument does not apply to lossless
        // PNG.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Answers the "相册 / 拍照" question with 相册 and hands back a picture file, as the gallery does. */
    private void pickFromAlbum(Activity activity) throws Exception {
        // The negative button of the album-or-camera question is the album choice; null skips the
        // message check.
        answer(DialogInterface.BUTTON_NEGATIVE, null);
        // The album is expected to be started for a result.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no album opened", pick);
        // The started Intent must be ACTION_PICK, the gallery pick action.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A fresh temporary file in the app's cache directory for each call, so repeated picks
        // never collide.
        File picture = File.createTempFile("insp", ".png", app.getCacheDir());
        FileOutputStream out = new FileOutputStream(picture);
        // Closed in finally so the file is complete before its Uri is handed back, even if the
        // write fails.
        try {
            out.write(png());
        } finally {
            out.close();
        }
        // Delivered as the gallery would, with the picture's file Uri as the Intent data.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Lets the screen handle the picture, for example by showing the upload button, before the
        // caller checks.
        idle();
    }

    /** Clicks a button of the question dialog showing now (asked, when given, must be its message). */
    private static void answer(int which, String asked) {
        // Runs pending main-thread work first so a dialog shown by a posted click is already on
        // screen.
        idle();
        // question() gives the dialog that is showing now; the test fails here if there is none.
        AlertDialog d = question();
        assertNotNull("no question showing", d);
        if (asked != null) {
            // String.valueOf turns a null message into "null", so a missing message fails as a
            // mismatch rather than a NullPointerException.
            assertEquals(asked, String.valueOf(shadowOf(d).getMessage()));
        }
        d.getButton(which).performClick();
        // Lets whatever the click posted, such as a request or a new screen, run before the caller
        // continues.
        idle();
    }

    /** The title bar's right text ("确定" and the like). */
    private static void titleRight(BaseActivity activity) {
        // baseLayout is the title bar that BaseActivity holds; tv_base_right1 is its first
        // right-hand text.
        activity.baseLayout.tv_base_right1.performClick();
        // Runs the work the click posted before the caller looks for results.
        idle();
    }

    /** Clicks the view with id in the newest window that has one (e.g. a popup's button). */
    private static void clickId(int id) throws Exception {
        // Requires the view to be shown as well as present, so a hidden copy in an older window is
        // passed over.
        View root = newestWindow(window -> window.findViewById(id) != null && window.findViewById(id).isShown());
        // Ends the test with the missing id instead of throwing a NullPointerException on the next
        // line.
        if (root == null) {
            fail("no view " + id + " showing");
        }
        root.findViewById(id).performClick();
        idle();
    }

    /** Clicks the row labelled label in the newest window that shows it (e.g. a popup menu). */
    private static void clickText(String label) throws Exception {
        idle();
        // Looks for the newest window that holds the label, which is usually a popup over the
        // screen.
        View root = newestWindow(window -> find(window, label) != null);
        if (root == null) {
            fail("no " + label + " showing");
        }
        // The click is made inside that window only.
        Screens.clickText(root, label);
        idle();
    }

    /** The RecyclerView under root that shows a row with text, or null. */
    private static RecyclerView recyclerWith(View root, String text) {
        // first returns the first RecyclerView under root that passes the check, or null when none
        // does.
        return first(root, RecyclerView.class, list -> rowWith(list, text) != null);
    }

    /** The ListView under root whose adapter has a row text, or null. */
    private static ListView listWith(View root, String text) {
        // The adapter is checked before items(...) is called, so lists that have not loaded are
        // skipped.
        return first(root, ListView.class, list -> list.getAdapter() != null && items(list).contains(text));
    }

    /**
     * Presses the centre of a row long enough for a long click, then cancels the gesture so no tap
     * follows.
     */
    private static void longPress(RecyclerView list, View row) {
        // The row's left and top are relative to the list, and so are the coordinates the list's
        // dispatchTouchEvent expects.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        // The event times use the uptime clock, the same clock the main looper is advanced on.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advances past the tap timeout and the long-press timeout plus 100 ms. For example, with
        // 100 ms and 500 ms that is 700 ms, after which the long-press callback has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(
                ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
        // ACTION_CANCEL instead of ACTION_UP ends the gesture without a click after the long
        // press.
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, x, y, 0));
        // Lets the long press's own work, such as the delete question, appear.
        idle();
    }

    /** Texts of the shown views with id under root. */
    private static List<String> visibleTexts(View root, int id) {
        // Only shown views count, so the counts on hidden tabs are left out.
        List<String> out = new ArrayList<String>();
        for (TextView view : views(root, TextView.class)) {
            if (view.getId() == id && view.isShown()) {
                out.add(view.getText().toString());
            }
        }
        return out;
    }

    /**
     * Waits until at least count requests to endpoint are recorded; extra later requests do not
     * make it fail.
     */
    private static void waitForRequests(String endpoint, int count) throws Exception {
        // The wait message names the endpoint and the count, so a timeout says which request never
        // came.
        waitUntil(count + " request(s) to " + endpoint, () -> ApiServer.requests(endpoint).size() >= count);
    }

    /** The measurement task's 添加图纸 row uploads a drawing for the task; the task reloads. */
    @Test
    public void taskAddsDrawing() throws Exception {
        // Only the upload is answered here; measureTask puts the task's own details.
        ApiServer.put("uploadActualMeasureTaskImg", ok("\"ok\""));
        MeasureTaskDetailsActivity task = measureTask();
        // The 添加图纸 row starts the drawing screen with the task id in its Intent.
        Intent started = tapRow(task, "添加图纸");
        assertEquals(MeasureAddDrawActivity.class.getName(), started.getComponent().getClassName());
        MeasureAddDrawActivity draw = Robolectric.buildActivity(MeasureAddDrawActivity.class, started).setup().get();
        draw.findViewById(R.id.ll_add).performClick();
        pickFromAlbum(draw);
        type(draw, R.id.et_draw_name, "一层平面图");
        draw.findViewById(R.id.bt_upload).performClick();
        waitForRequests("uploadActualMeasureTaskImg", 1);
        // The task id reaches the upload through the Intent the task screen built.
        assertEquals("42", fields(single("uploadActualMeasureTaskImg")).getString("actual_measure_task_id"));
        waitUntil("drawing screen closes", draw::isFinishing);
        // The drawing screen's own result code and data are handed back, whatever they are.
        shadowOf(task).receiveResult(started, shadowOf(draw).getResultCode(), shadowOf(draw).getResultIntent());
        // A second details request shows the task reloaded after the result.
        waitForRequests("getActualMeasureTaskDetails", 2);
    }

    /** A drawing photo back from the camera is watermarked and shown, also before dhyt/file exists (first run). */
    @Test
    public void drawingFromCamera() throws Exception {
        // the screen as it is rebuilt while the camera was open (here the camera's
        // file:// output cannot be started: no media provider)
        File photo = new File(app.getCacheDir(), "IMG_1.jpg");
        // The camera's output file is made by hand with PNG bytes, so the screen finds a readable
        // image at the saved path.
        FileOutputStream out = new FileOutputStream(photo);
        out.write(png());
        out.close();
        Bundle saved = new Bundle();
        // mTmpFile is the saved-state key the screen is expected to read its pending photo path
        // from.
        saved.putString("mTmpFile", photo.getAbsolutePath());
        // setup(saved) passes the bundle to the creation and restore calls, as a rebuild after the
        // camera would.
        MeasureAddDrawActivity draw = Robolectric.buildActivity(MeasureAddDrawActivity.class,
                new Intent(app, MeasureAddDrawActivity.class).putExtra("actual_measure_task_id", "42")).setup(saved).get();
        // Result data is null because the camera writes to the file, not into the Intent.
        shadowOf(draw).callOnActivityResult(1 /* TO_ZHAOXIANGJI */, Activity.RESULT_OK, null);
        // The upload button appears once the restored photo has been processed and shown.
        waitUntil("the watermarked photo", () -> draw.findViewById(R.id.bt_upload).getVisibility() == View.VISIBLE);
    }

    /** The task's 添加成员 row adds members to the project; the task reloads. */
    @Test
    public void taskAddsMembers() throws Exception {
        // One unit with one user, so child 0 of group 0 is 王工.
        ApiServer.put("getActualMeasureCanJoinUnitsUsers", ok("{\"units\":[{\"unit_type_name\":\"监理单位\",\"type\":\"4\","
                + "\"name\":\"示例监理\",\"unit_id\":\"201\",\"users\":[{\"name\":\"王工\",\"user_id\":\"1002\",\"level\":\"3\"}]}]}"));
        ApiServer.put("addActualMeasureMembers", ok("\"ok\""));
        MeasureTaskDetailsActivity task = measureTask();
        Intent started = tapRow(task, "添加成员");
        assertEquals(MeasureAddMemberActivity.class.getName(), started.getComponent().getClassName());
        MeasureAddMemberActivity add = Robolectric.buildActivity(MeasureAddMemberActivity.class, started).setup().get();
        ExpandableListView elv = (ExpandableListView) add.findViewById(R.id.elv_base_expandable_listview);
        waitUntil("member units", () -> elv.getExpandableListAdapter() != null);
        // One row click, without the authority mark, makes 王工 a plain member.
        elv.getExpandableListAdapter().getChildView(0, 0, false, null, elv)
                .findViewById(R.id.ll_parent_item_measure_add_member_child).performClick();
        titleRight(add);
        waitForRequests("addActualMeasureMembers", 1);
        // Only 王工's id is sent as a member.
        assertEquals("[1002]", new JSONObject(single("addActualMeasureMembers").getString("body")).getJSONArray("members").toString());
        waitUntil("member screen closes", add::isFinishing);
        // The member screen's result is handed back to the task screen.
        shadowOf(task).receiveResult(started, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        // The second details request is the reload after the result.
        waitForRequests("getActualMeasureTaskDetails", 2);
    }

    /** The task's 驳回 row rejects the task; the reject screen and the task close. */
    @Test
    public void taskRejected() throws Exception {
        ApiServer.put("confirmActualMeasureTask", ok("\"ok\""));
        MeasureTaskDetailsActivity task = measureTask();
        // The 驳回 row starts the reject screen for the task.
        Intent started = tapRow(task, "驳回");
        assertEquals(MeasureRejectActivity.class.getName(), started.getComponent().getClassName());
        MeasureRejectActivity reject = Robolectric.buildActivity(MeasureRejectActivity.class, started).setup().get();
        // A non-empty reason is typed so the reject goes through.
        type(reject, R.id.et_base_edittext, "平整度超差");
        titleRight(reject);
        waitForRequests("confirmActualMeasureTask", 1);
        // The task id reaches the reject body through the Intent.
        assertEquals("42", new JSONObject(single("confirmActualMeasureTask").getString("body")).getString("actual_measure_task_id"));
        // On success both the reject screen and the task screen finish.
        waitUntil("task closes with the reject screen", () -> reject.isFinishing() && task.isFinishing());
    }

    /** The house-delivery task's 添加人员 adds users to the task's project-group team. */
    @Test
    public void houseTaskAddsTeamUsers() throws Exception {
        // A minimal task, with no users or files, is enough for the add-people row.
        ApiServer.put("getHouseDeliveryTaskById", ok("{\"task\":{\"house_delivery_task_id\":\"300\",\"task_name\":\"入户检查\","
                + "\"applied_to\":\"3\",\"task_status\":\"2\",\"need_rectification\":\"0\",\"executor_finish\":\"0\"}}"));
        ApiServer.put("getHouseDeliveryCanJoinUsers", ok("{\"units\":[{\"name\":\"示例施工\",\"type\":\"2\","
                + "\"users\":[{\"user_id\":\"2002\",\"name\":\"李四\",\"title\":\"质检员\",\"level\":\"3\"}]}]}"));
        ApiServer.put("addHouseDeliveryTeamUsers", ok("\"ok\""));
        // as the work path opens a 交房 task
        HouseTaskDetailActivity task = Robolectric.buildActivity(HouseTaskDetailActivity.class,
                new Intent(app, HouseTaskDetailActivity.class).putExtra("task_delivery_id", "300")
                        .putExtra("condition", "666").putExtra("project_group_id", "9")).setup().get();
        waitUntil("task", () -> "入户检查".equals(text(task, R.id.tv_task_name)));
        // The row's label is checked before it is clicked.
        assertEquals("添加人员", text(task, R.id.tv_add_people));
        task.findViewById(R.id.tv_add_people).performClick();
        Intent started = shadowOf(task).getNextStartedActivity();
        assertEquals(AddHousePeopleActivity.class.getName(), started.getComponent().getClassName());
        AddHousePeopleActivity people = Robolectric.buildActivity(AddHousePeopleActivity.class, started).setup().get();
        ExpandableListView elv = (ExpandableListView) people.findViewById(R.id.elv_can_join_users);
        waitUntil("joinable users", () -> elv.getExpandableListAdapter().getGroupCount() > 0);
        // The joinable users are asked for with the group passed on in the Intent, 9.
        assertTrue(single("getHouseDeliveryCanJoinUsers").getString("path").endsWith("/getHouseDeliveryCanJoinUsers/9"));
        ((CheckBox) elv.getExpandableListAdapter().getChildView(0, 0, false, null, elv)
                .findViewById(R.id.cb_isadd_child_house)).setChecked(true);
        // Submitting reads the ticked checkbox of 李四.
        people.findViewById(R.id.tv_submit).performClick();
        waitForRequests("addHouseDeliveryTeamUsers", 1);
        JSONObject team = new JSONObject(single("addHouseDeliveryTeamUsers").getString("body"));
        assertEquals("9", team.getString("project_group_id"));
        // The ticked user's id is sent in the users array.
        assertEquals("[2002]", team.getJSONArray("users").toString());
    }

    /** 竣工验收管理's 添加成员 adds project members to the group and shows they were added. */
    @Test
    public void completionAddsMembers() throws Exception {
        ApiServer.put("getProjectGroupMemberByUnits", ok("{\"members\":[{\"unit_id\":201,\"unit_type\":4,\"unit_name\":\"示例监理\","
                + "\"users\":[{\"user_id\":3002,\"name\":\"王工\",\"level\":\"3\"}]}]}"));
        ApiServer.put("addComAccGroupMember", ok("\"ok\""));
        // the project workspace's fifth module
        ProjectWorkActivity work = Robolectric.buildActivity(ProjectWorkActivity.class, new Intent(app, ProjectWorkActivity.class)
                .putExtra("position", 4).putExtra("projectId", "9").putExtra("project_group_id", "9")).setup().get();
        // The fragment is added asynchronously, so the test waits for both the fragment and its
        // view.
        waitUntil("completion module", () -> fragment(work, CompletionManageFragment.class) != null
                && fragment(work, CompletionManageFragment.class).getView() != null);
        View module = fragment(work, CompletionManageFragment.class).getView();
        // Before any member is added the row reads 添加成员.
        assertEquals("添加成员", text(module, R.id.proj_tv_plain_desc));
        module.findViewById(R.id.proj_tv_plain_desc).performClick();
        Intent started = shadowOf(work).getNextStartedActivity();
        assertEquals(CompletionAddMemberActivity.class.getName(), started.getComponent().getClassName());
        CompletionAddMemberActivity add = Robolectric.buildActivity(CompletionAddMemberActivity.class, started).setup().get();
        ExpandableListView elv = (ExpandableListView) add.findViewById(R.id.elv_base_expandable_listview);
        waitUntil("group members", () -> elv.getExpandableListAdapter() != null);
        // The group id passed by the workspace reaches the member query.
        assertEquals("9", single("getProjectGroupMemberByUnits").getJSONObject("query").getString("project_group_id"));
        // Clicking child 0 picks 王工 (3002).
        elv.getExpandableListAdapter().getChildView(0, 0, true, null, elv)
                .findViewById(R.id.ll_parent_item_measure_add_member_child).performClick();
        titleRight(add);
        waitForRequests("addComAccGroupMember", 1);
        // The group id is read from the JSON body with getInt.
        assertEquals(9, new JSONObject(single("addComAccGroupMember").getString("body")).getInt("project_group_id"));
        waitUntil("member screen closes", add::isFinishing);
        // The member screen's result goes back to the workspace activity, which hosts the
        // fragment.
        shadowOf(work).receiveResult(started, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        // After the result the same row reads 已添加成员.
        assertEquals("已添加成员", text(module, R.id.proj_tv_plain_desc));
    }

    /** 验收's 记录 lists the group's acceptances; a submitted one is approved and the list reloads. */
    @Test
    public void acceptanceRecordApproved() throws Exception {
        // One submitted record (status 1) by 张工.
        ApiServer.put("getAcceptances", ok("{\"acceptances\":[{\"status\":1,\"user_name\":\"张工\",\"project_name\":\"1#楼\","
                + "\"insert_time\":\"2026-01-05\",\"acceptance_id\":\"77\"}]}"));
        // A minimal detail; the record screen is polled on build_name.
        ApiServer.put("getAcceptanceDetail", ok("{\"project_name\":\"1#楼\",\"status\":\"1\",\"build_name\":\"建设单位A\"}"));
        ApiServer.put("acceptanceApproval", ok("\"审批成功\""));
        // as 工程过程管控's 验收 tile opens it
        YanshouProjectListActivity list = Robolectric.buildActivity(YanshouProjectListActivity.class,
                new Intent(app, YanshouProjectListActivity.class)).setup().get();
        // The title's right button is what loads the records list here.
        titleRight(list);
        ListView rows = (ListView) list.findViewById(R.id.lv_insp);
        waitUntil("acceptance records", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        // The records are asked for by project group in the path.
        assertTrue(single("getAcceptances").getString("path").endsWith("/getAcceptances/9"));
        // A record row is the project, the status text, the user and the time, separated by two
        // spaces; status 1 reads 未验收.
        assertEquals("1#楼  未验收  张工  2026-01-05", items(rows).get(0));
        // Clicking the row opens the record with its id, 77.
        rows.performItemClick(null, 0, 0);
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(YanShouAddProActivity.class.getName(), started.getComponent().getClassName());
        YanShouAddProActivity record = Robolectric.buildActivity(YanShouAddProActivity.class, started).setup().get();
        waitUntil("acceptance record", () -> "建设单位A".equals(text(record, R.id.et_jianshe_name)));
        record.findViewById(R.id.bt_pass).performClick();
        waitForRequests("acceptanceApproval", 1);
        // The approval names the record opened from the list.
        assertEquals("77", fields(single("acceptanceApproval")).getString("acceptance_id"));
        // status "2" marks it approved.
        assertEquals("2", fields(single("acceptanceApproval")).getString("status"));
        waitUntil("approved screen closes", record::isFinishing);
        // The record's result is handed back to the list.
        shadowOf(list).receiveResult(started, shadowOf(record).getResultCode(), shadowOf(record).getResultIntent());
        // A second records request shows the list reloaded.
        waitForRequests("getAcceptances", 2);
    }

    /** The inspection detail's 下发整改 sends a rectification order for it; the detail reloads. */
    @Test
    public void inspectionIssuesRectification() throws Exception {
        // An inspection with no questions, enough for the order screen to load.
        ApiServer.put("getJtPatrolDetails", ok("{\"patrolDetails\":{\"patrol_id\":\"88\",\"patrol_number\":\"XJ-2026-001\","
                + "\"model\":\"1\",\"project_group_id\":\"9\",\"insert_unit_type\":\"4\",\"questionLists\":[]}}"));
        ApiServer.put("getUsersOfProjectGroup", ok("{\"units\":[{\"name\":\"示例施工\",\"unit_id\":301,\"type\":2,\"users\":["
                + "{\"name\":\"李四\",\"user_id\":2002,\"title\":\"项目经理\"}]}]}"));
        ApiServer.put("addJtRectification", ok("\"ok\""));
        // as the inspection list opens a row
        QualityInspectionDetailActivity detail = Robolectric.buildActivity(QualityInspectionDetailActivity.class,
                new Intent(app, QualityInspectionDetailActivity.class).putExtra("patrol_id", "88").putExtra("model", "1")).setup().get();
        // The detail's own load is the first of the three details requests counted at the end.
        waitForRequests("getJtPatrolDetails", 1);
        // The title's right button opens the rectification order screen.
        titleRight(detail);
        Intent started = shadowOf(detail).getNextStartedActivity();
        assertEquals(QualityChangeActivity.class.getName(), started.getComponent().getClassName());
        QualityChangeActivity change = Robolectric.buildActivity(QualityChangeActivity.class, started).setup().get();
        // The order screen loads the inspection again, which is the second details request.
        waitUntil("inspection", () -> "XJ-2026-001".equals(text(change, R.id.tv_code)));
        type(change, R.id.edit_title, "栏杆整改");
        type(change, R.id.edit_content, "三日内加固");
        // The person in charge is the only pick needed; no executors are chosen here.
        change.findViewById(R.id.rl_charge_name).performClick();
        Intent leaderIntent = shadowOf(change).getNextStartedActivity();
        InspectionPeopleActivity leader = Robolectric.buildActivity(InspectionPeopleActivity.class, leaderIntent).setup().get();
        ListView leaders = (ListView) leader.findViewById(R.id.lv_insp);
        waitUntil("project people", () -> leaders.getAdapter() != null);
        // Row 0 is 李四; this picker sets its result on the click.
        leaders.performItemClick(null, 0, 0);
        shadowOf(change).receiveResult(leaderIntent, Activity.RESULT_OK, shadowOf(leader).getResultIntent());
        // With title, content and person in charge given, finishing sends the order.
        change.findViewById(R.id.tv_finish).performClick();
        waitForRequests("addJtRectification", 1);
        assertEquals("88", fields(single("addJtRectification")).getString("patrol_id"));
        waitUntil("order screen closes", change::isFinishing);
        // The order screen's result goes back to the detail.
        shadowOf(detail).receiveResult(started, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
        // Three requests: the detail's first load, the order screen's own load, then the detail's
        // reload after the result.
        waitForRequests("getJtPatrolDetails", 3);
    }

    /** The measurement task as the work path opens it (task 42), loaded. */
    private MeasureTaskDetailsActivity measureTask() throws Exception {
        // Put on every call, so each test that opens the task has its details answered.
        ApiServer.put("getActualMeasureTaskDetails", ok("{\"actual_measure_task_id\":\"42\",\"project_name\":\"1#楼\",\"name\":\"平整度\"}"));
        MeasureTaskDetailsActivity task = Robolectric.buildActivity(MeasureTaskDetailsActivity.class,
                new Intent(app, MeasureTaskDetailsActivity.class).putExtra("actual_measure_task_id", "42").putExtra("isguiji", true)).setup().get();
        ListView rows = (ListView) task.findViewById(R.id.lv_insp);
        // The rows exist once the details have loaded.
        waitUntil("task rows", () -> rows.getAdapter() != null);
        // The details are asked for by task id in the path.
        assertTrue(single("getActualMeasureTaskDetails").getString("path").endsWith("/getActualMeasureTaskDetails/42"));
        return task;
    }

    /** Taps the row labelled label and returns the Intent it started. */
    private static Intent tapRow(InspListActivity screen, String label) {
        ListView rows = (ListView) screen.findViewById(R.id.lv_insp);
        // The label must be one of the list's items: indexOf gives -1 otherwise, and the click
        // goes to position -1.
        int position = items(rows).indexOf(label);
        // Position and id are passed the same, as the list's listener receives them.
        rows.performItemClick(null, position, position);
        // The started Intent is returned for the caller to build the next screen from.
        return shadowOf(screen).getNextStartedActivity();
    }


    /** The patrol detail's 回复 opens the reply for that patrol; a sent reply reloads the detail. */
    @Test
    public void patrolDetailReply() throws Exception {
        ApiServer.put("addQHPatrolThirdReply", ok("\"ok\""));
        // "[]" gives the patrol no reject rounds.
        QhPatrolDetailActivity detail = patrolDetail("[]");
        // For this status the title's first right button reads 回复.
        assertEquals("回复", detail.baseLayout.tv_base_right1.getText().toString());
        titleRight(detail);
        Intent replyIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(QhPatrolReplyActivity.class.getName(), replyIntent.getComponent().getClassName());
        QhPatrolReplyActivity reply = Robolectric.buildActivity(QhPatrolReplyActivity.class, replyIntent).setup().get();
        type(reply, R.id.edt_desc, "已整改完毕");
        reply.findViewById(R.id.tv_reply).performClick();
        // The reply goes out for the patrol the detail showed, 5002.
        waitForRequests("addQHPatrolThirdReply", 1);
        assertEquals("5002", fields(single("addQHPatrolThirdReply")).getString("patrol_third_id"));
        waitUntil("reply screen closes", reply::isFinishing);
        // The reply screen finishes with result code 1.
        assertEquals(1, shadowOf(reply).getResultCode());
        // Handed back with that same code; the detail reloads on it.
        shadowOf(detail).receiveResult(replyIntent, 1, shadowOf(reply).getResultIntent());
        // The second detail request is the reload.
        waitForRequests("getQHPatrolThirdDetail", 2);
    }

    /** The patrol detail's 驳回 passes the problem total; a sent reject reloads the detail. */
    @Test
    public void patrolDetailReject() throws Exception {
        ApiServer.put("rejectQHPatrolThird", ok("\"ok\""));
        QhPatrolDetailActivity detail = patrolDetail("[]");
        // The second right button opens the reject screen.
        detail.baseLayout.tv_base_right2.performClick();
        // Lets the click start the screen before it is read.
        idle();
        Intent rejectIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(QhPatrolRejectActivity.class.getName(), rejectIntent.getComponent().getClassName());
        QhPatrolRejectActivity reject = Robolectric.buildActivity(QhPatrolRejectActivity.class, rejectIntent).setup().get();
        // The total is 2, the number of problems in the loaded patrol.
        assertEquals("个(总数2个)", text(reject, R.id.tv_score));
        type(reject, R.id.edt_reason, "整改不到位");
        // 1 is within the total of 2.
        type(reject, R.id.edt_score, "1");
        reject.findViewById(R.id.tv_reject).performClick();
        // The reject is confirmed with the negative button.
        answer(DialogInterface.BUTTON_NEGATIVE, "是否驳回?");
        waitForRequests("rejectQHPatrolThird", 1);
        JSONObject rejected = fields(single("rejectQHPatrolThird"));
        assertEquals("5002", rejected.getString("patrol_third_id"));
        // unfinished carries the 1 entered.
        assertEquals("1", rejected.getString("unfinished"));
        waitUntil("reject screen closes", reject::isFinishing);
        // The reject screen's own result is handed back.
        shadowOf(detail).receiveResult(rejectIntent, shadowOf(reject).getResultCode(), shadowOf(reject).getResultIntent());
        // The second detail request shows the reload.
        waitForRequests("getQHPatrolThirdDetail", 2);
    }

    /** The patrol detail's 驳回历史 row shows the detail's reject rounds. */
    @Test
    public void patrolDetailHistory() throws Exception {
        // One reject round, with a reply and a reject text.
        QhPatrolDetailActivity detail = patrolDetail("[{\"reply_content\":\"已加固\",\"reply_time\":\"1765000000\","
                + "\"reject_content\":\"仍有松动\",\"reject_time\":\"1765100000\"}]");
        ListView lines = (ListView) detail.findViewById(R.id.lv_insp);
        // The 驳回历史 row is found by its text; the id passed is 0.
        lines.performItemClick(null, items(lines).indexOf("驳回历史"), 0);
        Intent historyIntent = shadowOf(detail).getNextStartedActivity();
        // The history screen is started from that row.
        assertEquals(com.mellania.ejianli.ui.qhj.routinginspection.QhInspectionHistoryActivity.class.getName(),
                historyIntent.getComponent().getClassName());
        Activity history = Robolectric.buildActivity(
                com.mellania.ejianli.ui.qhj.routinginspection.QhInspectionHistoryActivity.class, historyIntent).setup().get();
        // Lays out the window so the RecyclerView binds its rows before they are searched.
        Screens.layOut(history);
        RecyclerView rounds = recyclerWith(history.getWindow().getDecorView(), "仍有松动");
        assertNotNull(rounds);
        // One row per reject round.
        assertEquals(1, rounds.getAdapter().getItemCount());
        // That row shows the reply text as well as the reject text.
        assertNotNull(rowWith(rounds, "已加固"));
    }

    /** The statistics' 明细 lists the patrols of the project. */
    @Test
    public void inspectionCountDrillDown() throws Exception {
        // One patrol answers the search.
        ApiServer.put("findPatrolThirdTasks", ok("{\"curPage\":1,\"totalPage\":1,\"totalRecorder\":1,\"patrols\":["
                + "{\"patrol_third_id\":\"5002\",\"patrol_number\":\"P-002\",\"manager_names\":\"王五\",\"status\":\"1\"}]}"));
        Activity count = Robolectric.buildActivity(com.mellania.ejianli.ui.qhj.inspectioncount.InspectionCountListActivity.class,
                new Intent(app, com.mellania.ejianli.ui.qhj.inspectioncount.InspectionCountListActivity.class)).setup().get();
        // The activity is built through its class and cast to BaseActivity to use the title bar.
        titleRight((BaseActivity) count);
        // The title's right button starts the search list.
        Intent searchIntent = shadowOf(count).getNextStartedActivity();
        assertEquals(SearchInspectionListActivity.class.getName(), searchIntent.getComponent().getClassName());
        SearchInspectionListActivity search = Robolectric.buildActivity(SearchInspectionListActivity.class, searchIntent).setup().get();
        waitUntil("patrol rows", () -> recyclerWith(search.getWindow().getDecorView(), "巡检编号：P-002") != null);
        // The search names the project through project_groups, with the saved group 9.
        assertEquals("9", single("findPatrolThirdTasks").getJSONObject("query").getString("project_groups"));
    }

    /** A new patrol's 添加参与人 shows the people picked. */
    @Test
    public void newInspectionPeople() throws Exception {
        // Two duty users; child 1 is 赵六.
        ApiServer.put("getQHPatrolThirdDutyUsers", ok("{\"units\":[{\"name\":\"示例施工\",\"unit_id\":\"301\",\"type\":2,"
                + "\"users\":[{\"name\":\"李四\",\"user_id\":\"2002\"},{\"name\":\"赵六\",\"user_id\":\"2003\"}]}]}"));
        BaseActivity inspection = Robolectric.buildActivity(com.mellania.ejianli.ui.qhj.routinginspection.QhNewInspectionActivity.class,
                new Intent(app, com.mellania.ejianli.ui.qhj.routinginspection.QhNewInspectionActivity.class)).setup().get();
        // The title's right button opens the participant picker.
        titleRight(inspection);
        Intent peopleIntent = shadowOf(inspection).getNextStartedActivity();
        assertEquals(QhInPersonActivity.class.getName(), peopleIntent.getComponent().getClassName());
        QhInPersonActivity people = Robolectric.buildActivity(QhInPersonActivity.class, peopleIntent).setup().get();
        ExpandableListView units = (ExpandableListView) people.findViewById(R.id.elv_company);
        waitUntil("duty users", () -> units.getExpandableListAdapter() != null);
        // The duty users are asked for with the saved group, 9.
        assertTrue(single("getQHPatrolThirdDutyUsers").getString("path").endsWith("/getQHPatrolThirdDutyUsers/9"));
        // pickChild(…, 1) ticks 赵六.
        pickChild(units, 1);
        people.findViewById(R.id.tv_finish).performClick();
        // This picker finishes with result code 3, and the hand-back uses 3 as well.
        assertEquals(3, shadowOf(people).getResultCode());
        shadowOf(inspection).receiveResult(peopleIntent, 3, shadowOf(people).getResultIntent());
        // The participant line shows the chosen name after "参与人：".
        assertEquals("参与人：赵六", text(inspection, R.id.tv_insp));
    }

    /** A new patrol's 质量问题 shows the question handed back. */
    @Test
    public void newInspectionQualityQuestion() throws Exception {
        BaseActivity inspection = Robolectric.buildActivity(com.mellania.ejianli.ui.qhj.routinginspection.QhNewInspectionActivity.class,
                new Intent(app, com.mellania.ejianli.ui.qhj.routinginspection.QhNewInspectionActivity.class)).setup().get();
        // The second right button opens the quality question screen.
        inspection.baseLayout.tv_base_right2.performClick();
        idle();
        Intent questionIntent = shadowOf(inspection).getNextStartedActivity();
        assertEquals(com.mellania.ejianli.ui.qhj.routinginspection.QhInspectionQualityQuestionActivity.class.getName(),
                questionIntent.getComponent().getClassName());
        // distributeType "1" marks the quality kind.
        assertEquals("1", questionIntent.getStringExtra("distributeType"));
        Activity question = Robolectric.buildActivity(
                com.mellania.ejianli.ui.qhj.routinginspection.QhInspectionQualityQuestionActivity.class, questionIntent).setup().get();
        question.findViewById(R.id.rl_question_type).performClick();
        Intent typeIntent = shadowOf(question).getNextStartedActivity();
        // The question screen passes the same distributeType on to the type picker.
        assertEquals("1", typeIntent.getStringExtra("distributeType"));
        // The type picker's result is made by hand with the names and a score.
        shadowOf(question).receiveResult(typeIntent, Activity.RESULT_OK, new Intent().putExtra("patrol_type_name", "主体结构")
                .putExtra("theme_name", "混凝土").putExtra("item_name", "蜂窝麻面").putExtra("score", "5"));
        type(question, R.id.edt_desc, "梁底蜂窝");
        // Sending with a type and a description returns RESULT_OK with the question.
        question.findViewById(R.id.tv_send).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(question).getResultCode());
        shadowOf(inspection).receiveResult(questionIntent, Activity.RESULT_OK, shadowOf(question).getResultIntent());
        // With no participants the line is "参与人：" and empty; the problem line then shows [质量], the
        // type and the theme, two spaces and the description.
        assertEquals("参与人：\n问题1：[质量]主体结构 > 混凝土  梁底蜂窝", text(inspection, R.id.tv_insp));
    }

    /** Self check: 添加问题 adds the question handed back (5), a tap on it edits it in place (6). */
    @Test
    public void selfCheckQuestion() throws Exception {
        // One existing self-check answers the list, so it starts with one row.
        ApiServer.put("getPatrolChecks", ok("{\"patrols\":[{\"patrol_number\":\"Z-001\",\"year\":\"2026\",\"month\":\"1\","
                + "\"day\":\"5\",\"manager_name\":\"王五\",\"score\":\"90\"}]}"));
        Class<com.mellania.ejianli.ui.qhj.inspectioncheck.InspectionCheckActivity> caller =
                com.mellania.ejianli.ui.qhj.inspectioncheck.InspectionCheckActivity.class;
        BaseActivity check = Robolectric.buildActivity(caller, new Intent(app, caller).putExtra("project_group_id", "9")).setup().get();
        ListView list = (ListView) check.findViewById(R.id.lv_insp);
        waitUntil("self checks", () -> list.getAdapter() != null);
        // The title's right button starts the add-question screen.
        titleRight(check);
        Intent addIntent = shadowOf(check).getNextStartedActivity();
        Class<com.mellania.ejianli.ui.qhj.inspectioncheck.AddCheckQuestionActivity> add =
                com.mellania.ejianli.ui.qhj.inspectioncheck.AddCheckQuestionActivity.class;
        assertEquals(add.getName(), addIntent.getComponent().getClassName());
        Activity question = Robolectric.buildActivity(add, addIntent).setup().get();
        question.findViewById(R.id.rl_question_type).performClick();
        Intent typeIntent = shadowOf(question).getNextStartedActivity();
        // The type picker's result is made by hand, including an empty patrolItems list and the
        // item's score of 10.
        shadowOf(question).receiveResult(typeIntent, Activity.RESULT_OK, new Intent().putExtra("patrolItems", new ArrayList<Object>())
                .putExtra("theme_name", "临边防护").putExtra("score", "10").putExtra("patrol_type_name", "安全防护"));
        // The deduction shown below is 3, from the item's 10 and the 7 typed here.
        type(question, R.id.edt_score, "7");
        type(question, R.id.edt_desc, "栏杆缺失");
        question.findViewById(R.id.tv_send).performClick();
        // Adding returns result code 5.
        assertEquals(5, shadowOf(question).getResultCode());
        // The new question is handed back with 5 and added as a second row.
        shadowOf(check).receiveResult(addIntent, 5, shadowOf(question).getResultIntent());
        assertEquals(2, items(list).size());
        // A question row is [安全], the type and the theme joined with " > ", the description, then
        // "扣分：" and the deduction.
        assertEquals("[安全]安全防护 > 临边防护  栏杆缺失  扣分：3", items(list).get(1));

        // Clicking the added row, row 1, opens it for editing.
        list.performItemClick(null, 1, 1);
        Intent editIntent = shadowOf(check).getNextStartedActivity();
        // The edit Intent carries the question itself as a serializable extra.
        assertNotNull(editIntent.getSerializableExtra("patrolQuestionCheckBean"));
        Activity edit = Robolectric.buildActivity(add, editIntent).setup().get();
        // The edit screen starts filled with the entered 7.
        assertEquals("7", text(edit, R.id.edt_score));
        type(edit, R.id.edt_desc, "栏杆缺失两处");
        edit.findViewById(R.id.tv_send).performClick();
        // Saving an edit returns result code 6.
        assertEquals(6, shadowOf(edit).getResultCode());
        shadowOf(check).receiveResult(editIntent, 6, shadowOf(edit).getResultIntent());
        // The edit replaces row 1 in place, so there are still two rows.
        assertEquals(2, items(list).size());
        // Only the description changed; the deduction stays 3.
        assertEquals("[安全]安全防护 > 临边防护  栏杆缺失两处  扣分：3", items(list).get(1));
    }

    /** The plan list's 新建 opens a new plan (project picked there); the list reloads after it. */
    @Test
    public void newPatrolPlan() throws Exception {
        // One plan answers the list.
        ApiServer.put("getPatrolPlans", ok("{\"patrolPlans\":[{\"patrol_plan_id\":\"61\",\"title\":\"节前安全大检查\","
                + "\"create_user_name\":\"张工\"}]}"));
        BaseActivity plans = Robolectric.buildActivity(com.mellania.ejianli.ui.qhj.inspectionplan.QhInspectionPlanActivity.class,
                new Intent(app, com.mellania.ejianli.ui.qhj.inspectionplan.QhInspectionPlanActivity.class)).setup().get();
        // The first plans request is the list's initial load.
        waitForRequests("getPatrolPlans", 1);
        titleRight(plans);
        Intent addIntent = shadowOf(plans).getNextStartedActivity();
        assertEquals(NewAddPatrolPlanActivity.class.getName(), addIntent.getComponent().getClassName());
        NewAddPatrolPlanActivity plan = Robolectric.buildActivity(NewAddPatrolPlanActivity.class, addIntent).setup().get();
        // Opened from the list, the new plan screen offers the project picker.
        assertEquals(View.VISIBLE, plan.findViewById(R.id.tv_about_project).getVisibility());
        // Backing out still yields a result that the list acts on.
        plan.findViewById(R.id.rl_back).performClick();
        shadowOf(plans).receiveResult(addIntent, shadowOf(plan).getResultCode(), shadowOf(plan).getResultIntent());
        // A second plans request shows the list reloaded after the new plan screen.
        waitForRequests("getPatrolPlans", 2);
    }

    /** The process detail's 驳回 rejects that check; after it the detail reloads. */
    @Test
    public void processDetailReject() throws Exception {
        // One problem, so the count passed to the reject screen is "1".
        ApiServer.put("getPatrolThirdDetail", ok("{\"patrol_third_id\":\"6001\",\"patrol_number\":\"G-001\",\"status\":\"2\","
                + "\"need_replay\":\"0\",\"problemLists\":[{\"type_name\":\"质量\",\"theme_name\":\"砌体\",\"item_name\":\"灰缝\"}]}"));
        ApiServer.put("rejectPatrolThird", ok("\"ok\""));
        ProcessDetailActivity detail = Robolectric.buildActivity(ProcessDetailActivity.class,
                new Intent(app, ProcessDetailActivity.class).putExtra("patrol_third_id", "6001")).setup().get();
        // The title's right button reads 驳回 only after the detail has loaded.
        waitUntil("process detail", () -> "驳回".equals(detail.baseLayout.tv_base_right1.getText().toString()));
        titleRight(detail);
        Intent rejectIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(ProcessRejectActivity.class.getName(), rejectIntent.getComponent().getClassName());
        // count is the number of problems in the detail, 1.
        assertEquals("1", rejectIntent.getStringExtra("count"));
        ProcessRejectActivity reject = Robolectric.buildActivity(ProcessRejectActivity.class, rejectIntent).setup().get();
        type(reject, R.id.edt_reason, "灰缝不饱满");
        reject.findViewById(R.id.tv_reject).performClick();
        // The negative button confirms the reject.
        answer(DialogInterface.BUTTON_NEGATIVE, "是否驳回?");
        waitForRequests("rejectPatrolThird", 1);
        assertEquals("6001", fields(single("rejectPatrolThird")).getString("patrol_third_id"));
        waitUntil("reject screen closes", reject::isFinishing);
        // The reject screen finishes with result code 1.
        assertEquals(1, shadowOf(reject).getResultCode());
        // Handed back with 1; the detail reloads on it.
        shadowOf(detail).receiveResult(rejectIntent, 1, shadowOf(reject).getResultIntent());
        // The second detail request is that reload.
        waitForRequests("getPatrolThirdDetail", 2);
    }

    /** 发现问题's 选择责任人 shows the people chosen. */
    @Test
    public void findProblemChargePerson() throws Exception {
        // Two duty users, neither of them the signed-in user, so both are offered.
        ApiServer.put("getPatrolThirdDutyUsers", ok("{\"units\":[{\"name\":\"示例施工\",\"type\":\"2\",\"unit_id\":\"301\",\"users\":["
                + "{\"name\":\"李四\",\"user_id\":\"2002\"},{\"name\":\"赵六\",\"user_id\":\"2003\"}]}]}"));
        BaseActivity select = Robolectric.buildActivity(com.mellania.ejianli.ui.processcheck.ProcessCheckSelectActivity.class,
                new Intent(app, com.mellania.ejianli.ui.processcheck.ProcessCheckSelectActivity.class)).setup().get();
        // The title's right button opens the person-in-charge picker.
        titleRight(select);
        Intent chargeIntent = shadowOf(select).getNextStartedActivity();
        assertEquals(ChargePersonActivity.class.getName(), chargeIntent.getComponent().getClassName());
        ChargePersonActivity charge = Robolectric.buildActivity(ChargePersonActivity.class, chargeIntent).setup().get();
        ExpandableListView units = (ExpandableListView) charge.findViewById(R.id.elv_company);
        waitUntil("duty users", () -> units.getExpandableListAdapter() != null);
        assertTrue(single("getPatrolThirdDutyUsers").getString("path").endsWith("/getPatrolThirdDutyUsers/9"));
        // Both users are ticked, in list order.
        pickChild(units, 0);
        pickChild(units, 1);
        charge.findViewById(R.id.tv_finish).performClick();
        // Finishing with people chosen returns RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(charge).getResultCode());
        shadowOf(select).receiveResult(chargeIntent, Activity.RESULT_OK, shadowOf(charge).getResultIntent());
        // The chosen names are joined with 、 after "责任人：".
        assertEquals("责任人：李四、赵六", text(select, R.id.tv_insp));
    }

    /** 选择责任人 whose list the server refuses shows the failed load, not an empty page. */
    @Test
    public void chargePersonRefusedShowsTheFailedLoad() throws Exception {
        // The answer is not wrapped by ok(...): it carries errcode 500, a refusal the screen must
        // report.
        ApiServer.put("getPatrolThirdDutyUsers", "{\"errcode\":\"500\",\"msg\":\"服务器繁忙\"}");
        ChargePersonActivity charge = Robolectric.buildActivity(ChargePersonActivity.class,
                new Intent(app, ChargePersonActivity.class).putExtra("project_group_id", "9")).setup().get();
        // ll_load_nonet is the base layout's failed-load view; the test waits for it to become
        // visible.
        waitUntil("the failed load", () -> charge.baseLayout.ll_load_nonet.getVisibility() == View.VISIBLE);
    }

    /** The government patrol 5002 opened from its list row, with two problems and the reject rounds given. */
    private QhPatrolDetailActivity patrolDetail(String rejectHistory) throws Exception {
        // Status "2", two problems, and the given reject history inserted as raw JSON.
        ApiServer.put("getQHPatrolThirdDetail", ok("{\"patrol_third_id\":\"5002\",\"patrol_number\":\"P-002\",\"status\":\"2\","
                + "\"need_replay\":\"0\",\"problemLists\":[{\"type_name\":\"质量\",\"theme_name\":\"混凝土\",\"item_name\":\"蜂窝麻面\"},"
                + "{\"type_name\":\"安全\",\"theme_name\":\"临边\",\"item_name\":\"栏杆\"}],\"reject_history\":" + rejectHistory + "}"));
        // The Intent carries the same extras the list row passes.
        QhPatrolDetailActivity detail = Robolectric.buildActivity(QhPatrolDetailActivity.class,
                new Intent(app, QhPatrolDetailActivity.class).putExtra("patrol_third_id", "5002")
                        .putExtra("project_group_name", "示例项目").putExtra("status", "2")).setup().get();
        // The detail has loaded once its list has an adapter.
        waitUntil("patrol detail", () -> ((ListView) detail.findViewById(R.id.lv_insp)).getAdapter() != null);
        return detail;
    }

    /** Ticks the child at childPosition of the first unit, as a tap on its row does. */
    private static void pickChild(ExpandableListView units, int childPosition) {
        // The group is expanded so its children have flat list positions.
        units.expandGroup(0);
        View row = units.getExpandableListAdapter().getChildView(0, childPosition, false, null, units);
        // The group header sits at flat position 0 and the children follow it, so child 0 is at 1
        // and child 1 at 2.
        units.performItemClick(row, 1 + childPosition, 0);
    }

    /** Read-only viewers: the bars the screens hide hold their buttons, so none shows. */
    @Test
    public void readOnlyViewersSeeNoActionButtons() throws Exception {
        // a house delivery task as the work trail's entry opens it (condition "666")
        ApiServer.put("getHouseDeliveryTaskById", ok("{\"task\":{\"house_delivery_task_id\":\"300\",\"task_name\":\"入户检查\","
                + "\"applied_to\":\"3\",\"executor_finish\":\"0\",\"task_status\":\"2\",\"need_rectification\":\"0\","
                + "\"users\":[],\"mimes\":[],\"reply_mimes\":[]}}"));
        // condition "666" opens the task read-only, as the work trail does.
        HouseTaskDetailActivity task = Robolectric.buildActivity(HouseTaskDetailActivity.class,
                new Intent(app, HouseTaskDetailActivity.class).putExtra("task_delivery_id", "300")
                        .putExtra("condition", "666").putExtra("project_group_id", "9")).setup().get();
        waitUntil("task shown", () -> "入户检查".equals(text(task, R.id.tv_task_name)));
        // All four action buttons must be hidden, whether by their own visibility or by a hidden
        // bar around them.
        for (int id : new int[] {R.id.tv_save, R.id.tv_complete, R.id.tv_reject, R.id.tv_adopt}) {
            // The failure message names the resource entry, so it says which button showed.
            assertFalse(task.getResources().getResourceEntryName(id), task.findViewById(id).isShown());
        }

        // a room's process opened by its reporter (施工, unit type 2): no acceptance buttons
        SpUtils.getInstance(app).save("unit_type", "2");
        // The same room in status 1 with no steps, enough for the buttons to be decided.
        ApiServer.put("getProcessRoom", ok("{\"process\":{\"process_id\":\"7\",\"process_room_id\":\"55\",\"status\":1,"
                + "\"p4_name\":\"砌筑\",\"sg_user\":\"2002\",\"sg_name\":\"李四\",\"sg_time\":\"1765000000\","
                + "\"jl_user\":\"\",\"jl_time\":\"\",\"items\":[]}}"));
        ProcessDetailsActivity room = Robolectric.buildActivity(ProcessDetailsActivity.class,
                new Intent(app, ProcessDetailsActivity.class).putExtra("house_delivery_room_id", "11")
                        .putExtra("process_id", "7")).setup().get();
        waitUntil("room detail", () -> "砌筑".equals(text(room, R.id.tv_process_name)));
        // isShown is false when the button or any parent bar is hidden.
        assertFalse(room.findViewById(R.id.tv_pass_yanshou).isShown());
        assertFalse(room.findViewById(R.id.tv_reject_yanshou).isShown());
    }

    /** Completion members: a construction unit sent without a user list still lets the list show. */
    @Test
    public void completionMembersShowWhenAUnitHasNoUsers() throws Exception {
        // The construction unit has no users key at all; the supervision unit has one user.
        ApiServer.put("getProjectGroupMemberByUnits", ok("{\"members\":[{\"unit_id\":203,\"unit_type\":2,\"unit_name\":\"示例施工\"},"
                + "{\"unit_id\":201,\"unit_type\":4,\"unit_name\":\"示例监理\",\"users\":[{\"user_id\":3002,\"name\":\"王工\",\"level\":\"3\"}]}]}"));
        CompletionAddMemberActivity add = Robolectric.buildActivity(CompletionAddMemberActivity.class,
                new Intent(app, CompletionAddMemberActivity.class).putExtra("project_group_id", "9")).setup().get();
        ExpandableListView elv = (ExpandableListView) add.findViewById(R.id.elv_base_expandable_listview);
        waitUntil("completion members", () -> elv.getExpandableListAdapter() != null);
        // Both units stay as groups; the one without users does not stop the list from showing.
        assertEquals(2, elv.getExpandableListAdapter().getGroupCount());
        // Group 1, the supervision unit, holds its one user.
        assertEquals(1, elv.getExpandableListAdapter().getChildrenCount(1));
    }

    /** A house delivery task with no key person: the add-photo button offers album and camera. */
    @Test
    public void houseTaskWithoutKeyPersonOffersPhotos() throws Exception {
        // 李四 is the only user and not the key person, and the signed-in user is not in the list.
        ApiServer.put("getHouseDeliveryMemberTask", ok("{\"task\":{\"house_delivery_task_id\":\"300\",\"task_name\":\"入户检查\","
                + "\"applied_to\":\"3\",\"executor_finish\":\"0\",\"task_status\":\"2\",\"need_rectification\":\"0\","
                + "\"users\":[{\"user_id\":\"2002\",\"name\":\"李四\",\"is_keyperson\":\"0\"}],\"mimes\":[],\"reply_mimes\":[]}}"));
        HouseTaskDetailActivity member = Robolectric.buildActivity(HouseTaskDetailActivity.class,
                new Intent(app, HouseTaskDetailActivity.class).putExtra("task_member_id", "301")
                        .putExtra("project_group_id", "9")).setup().get();
        waitUntil("member task", () -> "入户检查".equals(text(member, R.id.tv_task_name)));
        member.findViewById(R.id.iv_add_picture).performClick();
        idle();
        // Without a key person, the photo button offers the album.
        assertNotNull(newestWindow(window -> find(window, "相册") != null));
        // The copy option is not offered in any window.
        assertTrue(newestWindow(window -> find(window, "拷贝文件") != null) == null);
    }

    /** A photo picked in one step's add row is not saved against another step. */
    @Test
    public void processPhotoIsSavedOnlyForItsOwnStep() throws Exception {
        // Two steps, neither with photos, so the first child of each step's list is its add row.
        ApiServer.put("getProcessRoom", ok("{\"process\":{\"process_id\":\"7\",\"process_room_id\":\"55\",\"status\":1,"
                + "\"p4_name\":\"砌筑\",\"sg_user\":\"2002\",\"sg_name\":\"李四\",\"sg_time\":\"1765000000\",\"jl_user\":\"\",\"jl_time\":\"\",\"items\":["
                + "{\"process_id\":\"7\",\"process_room_id\":\"56\",\"name\":\"放线\",\"need_img\":1,\"jl_imgs\":[],\"sg_imgs\":[]},"
                + "{\"process_id\":\"8\",\"process_room_id\":\"57\",\"name\":\"砌筑\",\"need_img\":0,\"jl_imgs\":[],\"sg_imgs\":[]}]}}"));
        ApiServer.put("uploadProcessRoomImg", ok("\"ok\""));
        ProcessDetailsActivity room = Robolectric.buildActivity(ProcessDetailsActivity.class,
                new Intent(app, ProcessDetailsActivity.class).putExtra("house_delivery_room_id", "11")
                        .putExtra("process_id", "7")).setup().get();
        waitUntil("room detail", () -> "砌筑".equals(text(room, R.id.tv_process_name)));
        ListView steps = (ListView) room.findViewById(R.id.lv_gongxu_baoyan);
        // Each step's view is built from the adapter, and its first child is the add row.
        View first = ((LinearLayout) steps.getAdapter().getView(0, null, steps).findViewById(R.id.ll_yanshou_list)).getChildAt(0);
        View second = ((LinearLayout) steps.getAdapter().getView(1, null, steps).findViewById(R.id.ll_yanshou_list)).getChildAt(0);
        first.findViewById(R.id.iv_add_pic).performClick();
        // The picture is picked through the first step's add row.
        pickFromAlbum(room);
        // Earlier toasts are cleared so the toast checked next can only come from the second
        // step's save.
        ShadowToast.reset();
        second.findViewById(R.id.iv_save).performClick();
        // The second step has no picture of its own and refuses to save.
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        // The first step saves the picture it picked.
        first.findViewById(R.id.iv_save).performClick();
        waitForRequests("uploadProcessRoomImg", 1);
        // The upload names the first step, 56.
        assertEquals("56", fields(single("uploadProcessRoomImg")).getString("process_room_id"));
    }

    /** A count too large for a number is refused like any wrong count, not a crash. */
    @Test
    public void patrolRejectRefusesAnOversizedCount() throws Exception {
        QhPatrolDetailActivity detail = patrolDetail("[]");
        detail.baseLayout.tv_base_right2.performClick();
        idle();
        // Opens the reject screen from the Intent the detail started, with the problem total 2.
        QhPatrolRejectActivity reject = Robolectric.buildActivity(QhPatrolRejectActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        type(reject, R.id.edt_reason, "整改不到位");
        // 99999999999 is larger than an int can hold (at most 2147483647), and it is refused like
        // any count over the total.
        type(reject, R.id.edt_score, "99999999999");
        reject.findViewById(R.id.tv_reject).performClick();
        assertEquals("请输入正确个数！", ShadowToast.getTextOfLatestToast());
        // Refused before the question, so no dialog is showing.
        assertNull(question());
    }

    /** The process detail's 驳回 sends the problem total it passed as the unfinished count. */
    @Test
    public void processRejectSendsTheUnfinishedCount() throws Exception {
        ApiServer.put("getPatrolThirdDetail", ok("{\"patrol_third_id\":\"6001\",\"patrol_number\":\"G-001\",\"status\":\"2\","
                + "\"need_replay\":\"0\",\"problemLists\":[{\"type_name\":\"质量\",\"theme_name\":\"砌体\",\"item_name\":\"灰缝\"}]}"));
        ApiServer.put("rejectPatrolThird", ok("\"ok\""));
        ProcessDetailActivity detail = Robolectric.buildActivity(ProcessDetailActivity.class,
                new Intent(app, ProcessDetailActivity.class).putExtra("patrol_third_id", "6001")).setup().get();
        waitUntil("process detail", () -> "驳回".equals(detail.baseLayout.tv_base_right1.getText().toString()));
        titleRight(detail);
        // The reject screen is built from the Intent the detail started, which carries the count.
        ProcessRejectActivity reject = Robolectric.buildActivity(ProcessRejectActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        type(reject, R.id.edt_reason, "灰缝不饱满");
        reject.findViewById(R.id.tv_reject).performClick();
        // The negative button confirms.
        answer(DialogInterface.BUTTON_NEGATIVE, "是否驳回?");
        waitForRequests("rejectPatrolThird", 1);
        // unfinished is the count passed from the detail, 1, since this reject asks for no number.
        assertEquals("1", fields(single("rejectPatrolThird")).getString("unfinished"));
    }

    /** While the inspection has not loaded, the order's people and suggestion rows open nothing. */
    @Test
    public void rectificationRowsWaitForTheInspection() throws Exception {
        // No answer is put for getJtPatrolDetails here, so the screen stays without its
        // inspection.
        QualityChangeActivity change = Robolectric.buildActivity(QualityChangeActivity.class,
                new Intent(app, QualityChangeActivity.class).putExtra("patrol_id", "88").putExtra("model", "1")).setup().get();
        // Waits until the screen has asked, so the clicks below come after its load attempt.
        waitForRequests("getJtPatrolDetails", 1);
        // Runs whatever that attempt posted before clicking.
        idle();
        change.findViewById(R.id.rl_charge_name).performClick();
        change.findViewById(R.id.rl_in_name).performClick();
        change.findViewById(R.id.ll_inspection_sign).performClick();
        change.findViewById(R.id.tv_change_suggestion).performClick();
        // None of the four rows started a screen.
        assertNull(shadowOf(change).getNextStartedActivity());
        // None of them closed the screen either.
        assertFalse(change.isFinishing());
    }
}
