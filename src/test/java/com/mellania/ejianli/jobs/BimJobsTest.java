/*
 * Tests the BIM model screens and the net.sollavia.layer library under Robolectric, with the
 * library's native renderer loaded from java.library.path and reading the tab-separated
 * MODEL_INDEX. Before each test, the ApiServer is reset and the preferences are set to hold the
 * token, user id and project group 7 that the screens send; after each test, Screens.settleAnswers
 * runs. One test walks the model list from download through unpacking to the viewer. Another calls
 * the library directly, from opening a model to saving and restoring a view. The last follows the
 * home screen's redirect to the list.
 */
package com.mellania.ejianli.jobs;

import static com.mellania.ejianli.testsupport.Screens.dataCount;
import static com.mellania.ejianli.testsupport.Screens.resetStandIn;
import static com.mellania.ejianli.testsupport.Screens.settleAnswers;
import static com.mellania.ejianli.testsupport.Screens.single;
import static com.mellania.ejianli.testsupport.Screens.waitForStarted;
import static com.mellania.ejianli.testsupport.Screens.waitUntil;
import static com.mellania.ejianli.testsupport.Screens.wrapped;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Point;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.testsupport.ApiServer;
import com.mellania.ejianli.ui.BimListActivity;
import com.mellania.ejianli.ui.ModelingListActivity;
import com.mellania.ejianli.ui.ebim.EbimMainActivity;
import com.mellania.ejianli.utils.SpUtils;

import net.sollavia.layer.BIMData;
import net.sollavia.layer.BIMDataQuery;
import net.sollavia.layer.BIMGLSurfaceView;
import net.sollavia.layer.BIMTreeNode;
import net.sollavia.layer.BIMView;
import net.sollavia.layer.BIMViewControl;
import net.sollavia.layer.BIMViewMeasure;
import net.sollavia.layer.BIMViewRoaming;
import net.sollavia.layer.BIMViewSection;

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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * BIM model viewing. The model list downloads a model zip and opens it in the viewer;
 * the net.sollavia.layer library's own calls run over the native renderer's stand-in
 * (stubs/native/modelView.c, loaded from java.library.path).
 */
@RunWith(RobolectricTestRunner.class)
public class BimJobsTest {

    /**
     * Sent as the authorization header of API requests, as checked on getBIMMimes.
     */
    private static final String TOKEN = "standin-token-1001";

    /** the stand-in renderer's plain model index (see stubs/native/modelView.c) */
    private static final String MODEL_INDEX = "project\t城南安置房\n"
            + "storey\ts-1\t1F\t0.0\t3.6\n"
            + "storey\ts-2\t2F\t3.6\t3.3\n"
            + "component\tg-1001\t外墙-200\t1001\t建筑\t墙\t基本墙\t1F\t尺寸标注/长度=6000\t材质/材料=混凝土\n"
            + "component\tg-1002\t外墙-200\t1002\t建筑\t墙\t基本墙\t2F\t尺寸标注/长度=4500\n"
            + "component\tg-1003\tKZ1\t1003\t结构\t柱\t混凝土柱\t1F\n";

    private Application app;

    @BeforeClass
    public static void standIn() {
        ApiServer.start();
    }

    @Before
    public void setUp() {
        resetStandIn();
        app = RuntimeEnvironment.getApplication();
        SpUtils sp = SpUtils.getInstance(app);
        // Cleared first, so preferences left by an earlier test cannot change what is sent.
        sp.clear();
        sp.save("token", TOKEN);
        sp.save("user_id", "1001");
        // Becomes the project_group_id query of getBIMMimes; the models in the answers carry the
        // same group, 7.
        sp.save("project_group_id", "7");
    }

    @After
    public void settle() throws Exception {
        // Runs after every test, including a failing one.
        settleAnswers();
    }

    // ------------------------------------------------------------------------------------ jobs

    /** The model list: one model is still being prepared, the other downloads, unpacks and opens in the viewer. */
    @Test
    public void downloadAndViewBimModel() throws Exception {
        // The zip holds one entry, components.txt, with MODEL_INDEX as its content.
        ApiServer.putFile("api/v1/files/f-1001", zip("components.txt", MODEL_INDEX));
        // Any trailing slash of fileUrl("") is cut, so server_url + /api/v1/files/ + file_id gives
        // the path /files/api/v1/files/f-1001 that is counted below.
        String serverUrl = ApiServer.fileUrl("").replaceAll("/$", "");
        // Model 11 has preprocessed 0 and is downloaded when clicked. Model 12 has preprocessed 1,
        // which the list answers with the waiting toast instead.
        ApiServer.put("getBIMMimes", "{\"errcode\":\"200\",\"msg\":{\"server_url\":\"" + serverUrl + "\",\"models\":["
                + "{\"ebim_model_id\":11,\"name\":\"城南安置房主楼\",\"uuid\":\"u-11\",\"version\":1,\"project_group_id\":7,"
                + "\"preprocessed\":0,\"file_size\":2048,\"file_id\":\"f-1001\",\"insert_time\":1714521600},"
                + "{\"ebim_model_id\":12,\"name\":\"地下车库\",\"uuid\":\"u-12\",\"version\":1,\"project_group_id\":7,"
                + "\"preprocessed\":1,\"file_size\":4096,\"file_id\":\"f-1002\",\"insert_time\":1714521600}]}}");

        // setup() runs create, start and resume, and the list request goes out from there.
        BimListActivity list = Robolectric.buildActivity(BimListActivity.class,
                new Intent(app, BimListActivity.class)).setup().get();
        assertEquals("EBIM模型列表", list.baseLayout.tv_base_title.getText().toString());
        final ListView xlv = (ListView) list.findViewById(R.id.xlv);
        // The answer arrives asynchronously, so the test polls until the adapter holds both
        // models.
        waitUntil("the model list", () -> dataCount(xlv) == 2);
        // single() gives the one logged getBIMMimes request, parsed as JSON.
        JSONObject asked = single("getBIMMimes");
        assertEquals("7", asked.getJSONObject("query").getString("project_group_id"));
        assertEquals(TOKEN, asked.getString("authorization"));

        ListAdapter rows = wrapped(xlv);
        View first = rows.getView(0, null, xlv);
        // Rows put a label before each value, and file_size shows as the raw number 2048.
        assertEquals("文件名：城南安置房主楼", text(first, R.id.tv_name));
        assertEquals("文件大小：2048", text(first, R.id.tv_file_size));

        // the server has not prepared the second model yet
        rows.getView(1, null, xlv).performClick();
        // No activity is started for a model the server has not finished.
        assertEquals("等待服务器解析成功", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());

        // The click starts the download. By the time waitForStarted returns the intent, the
        // unpacked folder and the deleted zip checked below already hold.
        first.performClick();
        Intent toViewer = waitForStarted(list);
        assertEquals(EbimMainActivity.class.getName(), toViewer.getComponent().getClassName());
        assertEquals("城南安置房主楼", toViewer.getStringExtra("file_name"));
        // fetched from server_url + /api/v1/files/ + file_id, unpacked, the zip removed
        assertEquals(1, requestsTo("/files/api/v1/files/f-1001"));
        // The zip is unpacked into a folder named after the model under external storage, and the
        // name.zip download is removed.
        File folder = new File(Environment.getExternalStorageDirectory(), "城南安置房主楼");
        assertTrue(new File(folder, "components.txt").isFile());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "城南安置房主楼.zip").exists());

        // Counted before the viewer opens, so any toast it shows, such as 模型打开失败, would raise the
        // count.
        int toasts = ShadowToast.shownToastCount();
        // The viewer gets the same intent and with it file_name, which becomes its title and names
        // the folder it opens.
        ActivityController<EbimMainActivity> viewer = Robolectric.buildActivity(EbimMainActivity.class, toViewer).setup();
        EbimMainActivity ebim = viewer.get();
        assertEquals("城南安置房主楼", ebim.baseLayout.tv_base_title.getText().toString());
        assertEquals("no \"模型打开失败\"", toasts, ShadowToast.shownToastCount());
        // the renderer has that folder's model open
        assertTrue(ebim.bimData.dataQuery().isEntityExist("g-1003"));
        // Both walls are named 外墙-200, so a name search for 外墙 finds g-1001 and g-1002 but not the
        // column KZ1.
        assertEquals(Arrays.asList("g-1001", "g-1002"),
                ebim.bimData.dataQuery().obscureComponentSearch("外墙", BIMDataQuery.SearchKeyType.Name));
        // closeModelData takes the same absolute folder path and gives true for the open model.
        // The activity is then taken through pause, stop and destroy.
        assertTrue(ebim.bimData.dataLoad().closeModelData(folder.getAbsolutePath()));
        viewer.pause().stop().destroy();
    }

    /** The library's calls: open a model, search it, view it through every controller, keep and restore the view. */
    @Test
    public void bimLibraryCalls() throws Exception {
        File folder = new File(app.getFilesDir(), "model-21-2");
        // mkdirs gives false when the folder already exists, so isDirectory accepts that case.
        assertTrue(folder.mkdirs() || folder.isDirectory());
        // The index is written unzipped straight into the folder, in the same layout the unpacked
        // download has.
        FileOutputStream out = new FileOutputStream(new File(folder, "components.txt"));
        out.write(MODEL_INDEX.getBytes(StandardCharsets.UTF_8));
        out.close();

        BIMData data = new BIMData(app);
        // A folder that does not exist gives false.
        assertFalse(data.dataLoad().openModelData(new File(app.getFilesDir(), "no-such-model").getAbsolutePath(), false));
        assertTrue(data.dataLoad().openModelData(folder.getAbsolutePath(), false));

        BIMDataQuery query = data.dataQuery();
        // The obscure search matches part of a name. The accurate Floor search needs the whole
        // value, so 1F gives g-1001 and g-1003 and leaves out g-1002, which is on 2F.
        assertEquals(Arrays.asList("g-1001", "g-1002"), query.obscureComponentSearch("外墙", BIMDataQuery.SearchKeyType.Name));
        assertEquals(Arrays.asList("g-1001", "g-1003"), query.accurateComponentSearch("1F", BIMDataQuery.SearchKeyType.Floor));
        // With two key types, a component matches on either; kz finds KZ1, so this search ignores
        // case.
        assertEquals(Arrays.asList("g-1003"),
                query.obscureComponentSearch("kz", BIMDataQuery.SearchKeyType.Name, BIMDataQuery.SearchKeyType.ID));
        // Values come from the component's columns: name 外墙-200, ID 1001, floor 1F, and the
        // project from the index's project line.
        BIMDataQuery.EntityAttribute wall = query.getEntityParameter("g-1001", false);
        assertEquals("外墙-200", wall.m_name);
        assertEquals("1001", wall.m_ID);
        assertEquals("1F", wall.m_floor);
        assertEquals("城南安置房", wall.m_project);
        // The entry 尺寸标注/长度=6000 becomes the first parameter group, whose map holds 长度 with the
        // value 6000.
        assertEquals("6000", wall.m_allparameter.get(0).m_parameter.get("长度"));
        List<BIMDataQuery.BIMStoreyAttribute> storeys = query.getAllStoreyParameter();
        assertEquals(2, storeys.size());
        // Storeys keep index order. 2F, the second, has elevation 3.6, the first number after its
        // name.
        assertEquals(3.6, storeys.get(1).m_elevation, 1e-9);

        BIMGLSurfaceView surface = new BIMGLSurfaceView(app);
        BIMView view = new BIMView(app, surface);
        final List<BIMView.CallbackType> events = new ArrayList<BIMView.CallbackType>();
        final List<Object> picked = new ArrayList<Object>();
        // The callback records every event type and keeps the value of each RoamingSinglePicked.
        view.addViewCallback("job", (type, value) -> {
            events.add(type);
            if (type == BIMView.CallbackType.RoamingSinglePicked) {
                picked.add(value);
            }
        });
        view.bindBIMData(data);

        // component tree by storey, then category
        BIMTreeNode root = view.viewControl().createComponentTree(BIMViewControl.TreeRuleType.Storey,
                BIMViewControl.TreeRuleType.Category);
        assertTrue(events.contains(BIMView.CallbackType.DisplayTreeCreated));
        // The storey rule comes first, so 1F and 2F sit under the root and categories such as 墙
        // sit under 1F. 1F's state is 1 before anything is hidden.
        assertEquals(2, root.getChildren().size());
        BIMTreeNode floor1 = root.getChildren().get(0);
        assertEquals("1F", floor1.getName());
        assertEquals("墙", floor1.getChildren().get(0).getName());
        assertEquals(1, floor1.getState());

        // control: highlight, hide, show through the tree
        assertTrue(view.viewControl().highlightEntity("g-1001"));
        // An id that is not in the model gives false.
        assertFalse(view.viewControl().highlightEntity("g-9999"));
        assertTrue(events.contains(BIMView.CallbackType.HighlightChanged));
        // A highlighted entity becomes the roaming selection.
        assertEquals(Arrays.asList("g-1001"), view.viewRoaming().getSelectEntities());
        view.viewControl().hideSelectComponents();
        // Returns the number of entities found: g-1002 and g-1003 exist and g-0000 does not, so
        // the result is 2.
        assertEquals(2, view.viewControl().highlightEntities(Arrays.asList("g-1002", "g-1003", "g-0000")));
        // With g-1001 hidden and g-1003 still shown, 1F's state becomes 2. displayTreeNode shows
        // its components again, and the state returns to 1.
        assertEquals(2, floor1.getState());
        assertTrue(view.viewControl().displayTreeNode(floor1.getId()));
        assertEquals(1, floor1.getState());

        // roaming
        view.viewRoaming().openPersonRoaming(true);
        // Gravity is switched on after person roaming is opened, and both flags show in the
        // roaming state.
        view.viewRoaming().gravityPersonRoaming(true);
        BIMViewRoaming.RoamingState roaming = view.viewRoaming().getRoamingState();
        assertTrue(roaming.personRoamingOpened);
        assertTrue(roaming.gravityPersonRoaming);
        view.viewRoaming().closePersonRoaming();
        assertFalse(view.viewRoaming().getRoamingState().personRoamingOpened);

        // section, setting, measure, assist
        view.viewSection().openCubeSection();
        view.viewSection().setCubeSectionMode(BIMViewSection.CubeSectionMode.ScaleCube);
        assertEquals(BIMViewSection.CubeSectionMode.ScaleCube, view.viewSection().getSectionState().cubeSectionMode);
        // Hiding only clears cubeSectionShowed. The section stays open, which is why the state
        // saved below restores it as opened.
        view.viewSection().hideCubeSection();
        assertFalse(view.viewSection().getSectionState().cubeSectionShowed);
        // The ARGB colour reads back as the same int.
        view.viewSetting().setBackgroundColor(0xFF336699);
        assertEquals(0xFF336699, view.viewSetting().getBackgroundColor());
        // The measure type is set before the measure is opened.
        view.viewMeasure().setMeasureType(BIMViewMeasure.MeasureType.Distance);
        view.viewMeasure().openMeasure();
        assertTrue(view.viewMeasure().getMeasureState().measureOpened);
        view.viewMeasure().closeMeasure();
        view.viewAssist().openNavigateAssist();
        assertTrue(view.viewAssist().getAssistState().navigateAssistOpened);

        // a tap on the surface reports the picked point
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 40 ms apart, make a tap. The picked value is a Point
        // with the pixel coordinates 120 and 80.
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 120f, 80f, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 120f, 80f, 0));
        assertEquals(Arrays.asList((Object) new Point(120, 80)), picked);

        // keep the view, change it, restore it
        byte[] saved = view.saveViewState(BIMView.ViewStateType.Camera, BIMView.ViewStateType.Section,
                BIMView.ViewStateType.Control);
        // Closing the section and clearing the highlights changes what the saved state must bring
        // back.
        view.viewSection().closeCubeSection();
        view.viewControl().unhighlightEntities();
        assertFalse(view.viewSection().getSectionState().cubeSectionOpened);
        assertTrue(view.viewRoaming().getSelectEntities().isEmpty());
        // Cleared, so the SectionState check sees only the events from loadViewState.
        events.clear();
        view.loadViewState(saved);
        assertTrue(view.viewSection().getSectionState().cubeSectionOpened);
        assertEquals(BIMViewSection.CubeSectionMode.ScaleCube, view.viewSection().getSectionState().cubeSectionMode);
        // Highlights add up: g-1001 first, then g-1002 and g-1003 from highlightEntities, so the
        // restored selection holds all three.
        assertEquals(Arrays.asList("g-1001", "g-1002", "g-1003"), view.viewRoaming().getSelectEntities());
        assertTrue(events.contains(BIMView.CallbackType.SectionState));

        // After data.destroy, the query no longer finds g-1001, because the model is closed along
        // with the data.
        view.destroy();
        data.destroy();
        assertFalse(data.dataQuery().isEntityExist("g-1001"));
    }

    // ------------------------------------------------------------------------------------ helpers

    private static byte[] zip(String name, String content) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(bytes);
        out.putNextEntry(new ZipEntry(name));
        out.write(content.getBytes(StandardCharsets.UTF_8));
        out.closeEntry();
        // close() writes the zip's central directory, so the bytes form a complete archive only
        // after it.
        out.close();
        return bytes.toByteArray();
    }

    /**
     * Counts every logged request whose path equals the given one exactly.
     */
    private static int requestsTo(String path) throws Exception {
        int n = 0;
        for (String line : ApiServer.requests()) {
            if (path.equals(new JSONObject(line).getString("path"))) {
                n++;
            }
        }
        return n;
    }

    private static String text(View parent, int id) {
        TextView view = (TextView) parent.findViewById(id);
        // Fails with an assertion rather than a NullPointerException if the row lacks the view.
        assertNotNull(view);
        return view.getText().toString();
    }

    /** The home 模型 icon's screen (ModelingListActivity) goes on to the model list. */
    @Test
    public void modelIconOpensTheModelList() throws Exception {
        // Only the list count is checked here, so an empty server_url is enough.
        ApiServer.put("getBIMMimes", "{\"errcode\":\"200\",\"msg\":{\"server_url\":\"\",\"models\":["
                + "{\"ebim_model_id\":11,\"name\":\"城南安置房主楼\",\"uuid\":\"u-11\",\"version\":1,\"project_group_id\":7,"
                + "\"preprocessed\":0,\"file_size\":2048,\"file_id\":\"f-1001\",\"insert_time\":1714521600}]}}");
        ModelingListActivity modeling = Robolectric.buildActivity(ModelingListActivity.class,
                new Intent(app, ModelingListActivity.class)).setup().get();
        // The redirect screen finishes itself after starting the model list.
        assertTrue(modeling.isFinishing());
        Intent toList = shadowOf(modeling).getNextStartedActivity();
        assertEquals(BimListActivity.class.getName(), toList.getComponent().getClassName());

        // The list is built from the intent the redirect screen started, so it receives whatever
        // that intent carries.
        BimListActivity list = Robolectric.buildActivity(BimListActivity.class, toList).setup().get();
        ListView xlv = (ListView) list.findViewById(R.id.xlv);
        waitUntil("the model list", () -> dataCount(xlv) == 1);
        assertEquals("7", single("getBIMMimes").getJSONObject("query").getString("project_group_id"));
    }
}
