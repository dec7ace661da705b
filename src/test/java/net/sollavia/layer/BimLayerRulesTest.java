/*
 * Pins down rules of the Java layer that need no rendered output. They cover how integer codes map
 * to enum constants and their fallbacks, and how YZModelView.makeEntityAttribute turns grouped
 * key-value maps into EntityAttribute objects. They also cover how YZTreeManager registers and
 * forgets tree roots and what BIMTreeNode.clear resets. Tree tests bind a fresh YZModelData to a
 * view from newView and destroy both cores at the end, view first.
 */
package net.sollavia.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Rules of the Java layer over the BIM renderer. Runs under Robolectric (as BimJobsTest does) so the
 * native stand-in library is loaded by one class loader only.
 */
@RunWith(RobolectricTestRunner.class)
public class BimLayerRulesTest {

    private static YZModelView newView() {
        Context context = RuntimeEnvironment.getApplication();
        // A WeakReference to null means no surface view is attached, so YZModelView is used here
        // without a GL surface.
        return new YZModelView(new WeakReference<BIMGLSurfaceView>(null), context);
    }

    @Test
    public void callbackCodesNotListedAreUnknown() {
        // valueOf(int) looks up by code, not by name: 25 and 90 are listed codes, while 5 is not
        // and gives Unknown instead of throwing.
        assertSame(BIMView.CallbackType.RoamingState, BIMView.CallbackType.valueOf(25));
        assertSame(BIMView.CallbackType.MeasureState, BIMView.CallbackType.valueOf(90));
        assertSame(BIMView.CallbackType.Unknown, BIMView.CallbackType.valueOf(5));
    }

    @Test
    public void viewStateAllIsEveryFlagAndTheFallback() {
        // ORs together the value of every flag except All; All must equal that union, so it covers
        // Measure's 8 among the others.
        int every = 0;
        for (BIMView.ViewStateType t : BIMView.ViewStateType.values()) {
            if (t != BIMView.ViewStateType.All) {
                every |= t.value();
            }
        }
        assertEquals(every, BIMView.ViewStateType.All.value());
        assertSame(BIMView.ViewStateType.Measure, BIMView.ViewStateType.valueOf(8));
        // Code 0 matches no single flag and falls back to All.
        assertSame(BIMView.ViewStateType.All, BIMView.ViewStateType.valueOf(0));
    }

    @Test
    public void unlistedCodesFallBackToTheirDefault() {
        // Each enum has its own fallback for an unlisted code: Unknown for measure and section
        // modes, Language_Chinese for languages.
        assertSame(BIMViewMeasure.MeasureType.Unknown, BIMViewMeasure.MeasureType.valueOf(7));
        assertSame(BIMViewSection.CubeSectionMode.Unknown, BIMViewSection.CubeSectionMode.valueOf(-1));
        assertSame(BIMData.LanguageType.Language_Chinese, BIMData.LanguageType.valueOf(9));
    }

    @Test
    public void entityAttributeReadsTheFirstGroupByPositionAndTheRestAsParameters() {
        LinkedHashMap<String, String> basic = new LinkedHashMap<String, String>();
        // The first group is read by position, not by key, so the keys k0 to k7 are arbitrary;
        // positions 0, 2, 5 and 7 become name, GUID, type and project.
        for (String v : new String[]{"KZ1", "1003", "g-1003", "结构", "柱", "混凝土柱", "1F", "城南安置房"}) {
            basic.put("k" + basic.size(), v);
        }
        LinkedHashMap<String, String> size = new LinkedHashMap<String, String>();
        size.put("截面", "600x600");
        LinkedHashMap<String, LinkedHashMap<String, String>> data = new LinkedHashMap<String, LinkedHashMap<String, String>>();
        data.put("基本属性", basic);
        data.put("尺寸标注", size);

        BIMDataQuery.EntityAttribute a = YZModelView.makeEntityAttribute(data);
        assertEquals("KZ1", a.m_name);
        assertEquals("g-1003", a.m_GUID);
        assertEquals("混凝土柱", a.m_type);
        assertEquals("城南安置房", a.m_project);
        // Only the groups after the first become parameters, here the single group 尺寸标注.
        assertEquals(1, a.m_allparameter.size());
        assertEquals("尺寸标注", a.m_allparameter.get(0).m_paragroup);
        // An empty map has no first group and yields null rather than an empty attribute.
        assertNull(YZModelView.makeEntityAttribute(new LinkedHashMap<String, LinkedHashMap<String, String>>()));
    }

    @Test
    public void anEmptyResultListGivesNullButAnEmptyEntryKeepsItsSlot() {
        List<LinkedHashMap<String, LinkedHashMap<String, String>>> rows =
                new ArrayList<LinkedHashMap<String, LinkedHashMap<String, String>>>();
        // An empty list yields null, but a list holding one empty map yields a one-element list
        // containing null, so output indexes stay aligned with the input rows.
        assertNull(YZModelView.makeEntityAttribute(rows));
        rows.add(new LinkedHashMap<String, LinkedHashMap<String, String>>());
        List<BIMDataQuery.EntityAttribute> out = YZModelView.makeEntityAttribute(rows);
        assertEquals(1, out.size());
        assertNull(out.get(0));
    }

    @Test
    public void aTreeRootIsRegisteredOnlyOnce() {
        YZModelData data = new YZModelData();
        YZModelView view = newView();
        view.bindData(data);
        YZTreeManager trees = view.treeManager();
        BIMTreeNode root = new BIMTreeNode(5, "构件", 1);

        // A root can be registered only once; a second call with the same root returns false, and
        // so does a null root.
        assertTrue(trees.createCompTreeEX(root, Arrays.asList("楼层", "类别")));
        assertTrue(trees.getTrees().containsKey(root));
        assertFalse(trees.createCompTreeEX(root, "编码", "-"));
        assertFalse(trees.createCompTreeEX(null, "编码", "-"));
        // The view core is destroyed before the data core, the order every tree test here follows.
        view.destructViewCore();
        data.destructDataCore();
    }

    @Test
    public void withoutDataNoTreeIsBuiltOrRegistered() {
        YZModelView view = newView();
        YZTreeManager trees = view.treeManager();
        BIMTreeNode root = new BIMTreeNode(5, "构件", 1);

        // With no data bound, createCompTree returns null.
        assertNull(trees.createCompTree(BIMViewControl.TreeRuleType.Storey));
        // the root is cleared and true is returned, but it stays unregistered
        assertTrue(trees.createCompTreeEX(root, "编码", "-"));
        assertEquals("", root.getName());
        assertTrue(trees.getTrees().isEmpty());
        view.destructViewCore();
    }

    @Test
    public void destroyingATreeForgetsItsRoot() {
        YZModelData data = new YZModelData();
        YZModelView view = newView();
        view.bindData(data);
        YZTreeManager trees = view.treeManager();
        // createCompTree both builds the tree and registers the root it returns.
        BIMTreeNode root = trees.createCompTree(BIMViewControl.TreeRuleType.Domain);

        // Destroying a root that was never registered changes nothing, so the count stays at 1.
        trees.destroyTree(new BIMTreeNode(0, "other", 0));
        assertEquals(1, trees.getTrees().size());
        trees.destroyTree(root);
        assertTrue(trees.getTrees().isEmpty());
        view.destructViewCore();
        data.destructDataCore();
    }

    @Test
    public void clearingANodeKeepsItsParentAndUserData() {
        BIMTreeNode parent = new BIMTreeNode(1, "1F", 1);
        BIMTreeNode node = new BIMTreeNode(2, "墙", 2);
        node.setParent(parent);
        node.setUserData("row-3");
        node.setChildren(new ArrayList<BIMTreeNode>());

        node.clear();

        assertEquals(0, node.getId());
        assertEquals(0, node.getState());
        // Children become null rather than an empty list, so code walking the tree must check for
        // null, as print in BimExample does.
        assertNull(node.getChildren());
        assertSame(parent, node.getParent());
        assertEquals("row-3", node.getUserData());
    }
}
