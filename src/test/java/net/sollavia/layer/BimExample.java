/*
 * Runs the library's public BIM calls end to end under Robolectric and prints the results instead
 * of asserting them. It loads a model folder through BIMData, lists storeys and searches entities
 * by category. It then binds the data to a BIMView to build a storey-then-category component tree
 * and to highlight the first match. The view is destroyed before the data, and a last existence
 * query shows what the data reports after it has been destroyed.
 */
package net.sollavia.layer;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

/**
 * The README example of the library's own calls, under Robolectric (the native renderer is the
 * stand-in stubs/native/modelView.c). It opens a model folder with a components.txt (by default
 * src/test/resources/bim-example, else -Dbim.model=FOLDER) and prints what the calls return:
 * <pre>
 * mvn -q -Dtest=BimExample -Dsurefire.failIfNoSpecifiedTests=false test
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
public class BimExample {

    @Test
    public void run() {
        Context context = RuntimeEnvironment.getApplication();
        // The bim.model system property overrides the folder; otherwise the path is resolved under
        // basedir, falling back to the working directory.
        String folder = System.getProperty("bim.model",
                new File(System.getProperty("basedir", "."), "src/test/resources/bim-example").getAbsolutePath());

        BIMData data = new BIMData(context);
        System.out.println("openModelData: " + data.dataLoad().openModelData(folder, false));
        for (BIMDataQuery.BIMStoreyAttribute storey : data.dataQuery().getAllStoreyParameter()) {
            System.out.println("storey: " + storey.m_name + " elevation " + storey.m_elevation + " height " + storey.m_height);
        }
        List<String> walls = data.dataQuery().obscureComponentSearch("墙", BIMDataQuery.SearchKeyType.Category);
        System.out.println("search 墙 by category: " + walls);

        BIMView view = new BIMView(context, new BIMGLSurfaceView(context));
        // Binding comes after the load, so the tree building and highlighting below work on the
        // model opened above.
        view.bindBIMData(data);
        BIMTreeNode root = view.viewControl().createComponentTree(BIMViewControl.TreeRuleType.Storey,
                BIMViewControl.TreeRuleType.Category);
        print(root, "");
        // Highlighting and the selection query run only when the search found something, since
        // walls.get(0) would throw on an empty list.
        if (!walls.isEmpty()) {
            BIMDataQuery.EntityAttribute first = data.dataQuery().getEntityParameter(walls.get(0), false);
            System.out.println("highlightEntity " + walls.get(0) + " (" + first.m_name + ", " + first.m_floor + "): "
                    + view.viewControl().highlightEntity(walls.get(0)));
            System.out.println("selected: " + view.viewRoaming().getSelectEntities());
        }

        // The view is torn down before the data it is bound to.
        view.destroy();
        data.destroy();
        // With no match the && short-circuits and the line prints "-" and false without querying;
        // otherwise it asks the destroyed data whether the first wall still exists.
        System.out.println("after destroy, " + (walls.isEmpty() ? "-" : walls.get(0)) + " exists: "
                + (!walls.isEmpty() && data.dataQuery().isEntityExist(walls.get(0))));
    }

    /**
     * Prints one line per node, depth first, adding two spaces of indent per level; a node whose
     * children list is null is treated as a leaf.
     */
    private static void print(BIMTreeNode node, String indent) {
        System.out.println(indent + "tree: " + node.getName());
        if (node.getChildren() != null) {
            for (BIMTreeNode child : node.getChildren()) {
                print(child, indent + "  ");
            }
        }
    }
}
