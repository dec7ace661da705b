/*
 * Keeps one map from each Java BIMTreeNode root to the pointer of a native tree created through
 * YZModelView, and fills those Java trees from the native ones. A native pointer of 0 means
 * creation failed, and such trees are never registered. While a build or update runs, m_updateData
 * is true, and afterwards the DisplayTreeCreated or DisplayTreeUpdated listeners are told, one
 * call per root. The static initializer loads the "modelView" library when the class is first
 * initialised.
 */
package net.sollavia.layer;

import android.support.annotation.Keep;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class YZTreeManager {
    static {
        System.loadLibrary("modelView");
    }

    @Keep
    private YZModelView  m_modelView;
    /**
     * Keys are the roots handed to callers; values are native tree pointers that must be freed
     * through destroyTree.
     */
    private Map<BIMTreeNode, Long> m_TreeRoot_Ptr_Map;
    private boolean m_updateData;

    Map<BIMTreeNode, Long> getTrees() {
        return m_TreeRoot_Ptr_Map;
    }

    /* package */ YZTreeManager(YZModelView modelView) {
        m_modelView = modelView;
        m_TreeRoot_Ptr_Map = new HashMap<BIMTreeNode, Long>();
    }

    BIMTreeNode createCompTree(BIMViewControl.TreeRuleType... treeOrder)
    {
        BIMTreeNode   bimTreeRoot = new BIMTreeNode(0,"root",0);
        // Each rule becomes a numeric code in the same position, so the order of the arguments
        // sets the tree levels. A rule with no case keeps the array default of 0.
        int[] orderList = new int[treeOrder.length];
        for (int index = 0;index<treeOrder.length;index++)
        {
            switch (treeOrder[index])
            {
                case Project:
                    orderList[index] = 10;
                    break;
                case Storey:
                    orderList[index] = 20;
                    break;
                case Template:
                    orderList[index] = 30;
                    break;
                case Domain:
                    orderList[index] = 33;
                    break;
                case Category:
                    orderList[index] = 34;
                    break;
                case Name:
                    orderList[index] = 40;
                    break;
                case UniqueID:
                    orderList[index] = 41;
                    break;
                case OriginID:
                    orderList[index] = 42;
                    break;
                case NameAndOriginID:
                    orderList[index] = 43;
                    break;
                default:
                    break;
            }
        }

        // On success the root is registered and built at once, which also fires DisplayTreeCreated
        // for it. On failure the method returns null.
        Long node = m_modelView.nativeCreateCompTree(orderList);
        if(node!=0)
        {
            m_TreeRoot_Ptr_Map.put(bimTreeRoot,node);
            createBIMTree(bimTreeRoot);
        }
        else
            bimTreeRoot = null;

        return  bimTreeRoot;
    }

    /**
     * Returns false for a null or already-registered root. Otherwise it returns true even if the
     * native call gave 0 and nothing was registered. Children are not built here, so createBIMTree
     * must follow.
     */
    boolean createCompTreeEX(BIMTreeNode root,String ptyName,String separator)
    {
        if(root == null)
            return false;

        if(m_TreeRoot_Ptr_Map.containsKey(root))
            return  false;

        root.clear();
        Long ptr = m_modelView.nativeCreateCompTreeByCode(ptyName,separator);
        if(ptr!=0)
            m_TreeRoot_Ptr_Map.put(root,ptr);
        return true;
    }

    boolean createCompTreeEX(BIMTreeNode root, List<String> propertySet)
    {
        if(root == null)
            return false;

        if(m_TreeRoot_Ptr_Map.containsKey(root))
            return  false;

        root.clear();
        Long ptr = m_modelView.nativeCreateCompTreeByStrOrder(propertySet );
        if(ptr!=0)
            m_TreeRoot_Ptr_Map.put(root,ptr);
        return true;
    }

    /**
     * Unknown roots are ignored; the Java node's children are left in place.
     */
    void destroyTree(BIMTreeNode root)
    {
        if (m_TreeRoot_Ptr_Map.containsKey(root)) {
            long ptr = m_TreeRoot_Ptr_Map.get(root);
            m_modelView.nativeDestrouTree(ptr);
            m_TreeRoot_Ptr_Map.remove(root);
        }
    }

    boolean        isUpdateData(){
        return m_updateData;
    }

    /**
     * Every registered root is cleared and rebuilt, then one DisplayTreeCreated callback goes out
     * per root, all while isUpdateData reports true.
     */
    void createBIMTree()
    {
        m_updateData = true;
        if(m_TreeRoot_Ptr_Map!=null && !m_TreeRoot_Ptr_Map.isEmpty())
        {
            Set<BIMTreeNode> rootSet = m_TreeRoot_Ptr_Map.keySet();
            for (BIMTreeNode node:rootSet) {
                long ptr = m_TreeRoot_Ptr_Map.get(node);
                node.clear();
                m_modelView.nativeConstructTree(node,ptr);
            }
        }
        callAllTreeCreateCallback();
        m_updateData = false;
    }

    void createBIMTree(BIMTreeNode root)
    {
        m_updateData = true;
        if(m_TreeRoot_Ptr_Map!=null&& !m_TreeRoot_Ptr_Map.isEmpty())
        {
            Set<BIMTreeNode> rootSet = m_TreeRoot_Ptr_Map.keySet();
            for (BIMTreeNode node:rootSet) {
                // Matches by identity, even though the map itself uses equals and hashCode. The
                // callback below fires even when the root is not registered.
                if(node == root) {
                    long ptr = m_TreeRoot_Ptr_Map.get(node);
                    node.clear();
                    m_modelView.nativeConstructTree(node,ptr);
                    break;
                }
            }
        }
        callTreeCreateCallback(root);
        m_updateData = false;
    }

    /**
     * Does nothing, including firing no callbacks, when no tree is registered.
     */
    void  updateBIMTreeState()
    {
        if(m_TreeRoot_Ptr_Map!=null&& !m_TreeRoot_Ptr_Map.isEmpty()) {
            m_updateData =true;
            Set<Map.Entry<BIMTreeNode, Long>> nodeEntry = m_TreeRoot_Ptr_Map.entrySet();
            for (Map.Entry<BIMTreeNode,Long> node:nodeEntry) {
                m_modelView.nativeUpdateTreeState(node.getKey(),node.getValue());
            }
            callAllTreeUpdateCallback();
            m_updateData =false;
        }

    }

    /**
     * Stops at the first tree whose native call returns true; trees are tried in HashMap order.
     */
    boolean displayTreeNode(int entityId){
        if(m_TreeRoot_Ptr_Map!=null&& !m_TreeRoot_Ptr_Map.isEmpty()) {
            Set<Map.Entry<BIMTreeNode, Long>> nodeEntry = m_TreeRoot_Ptr_Map.entrySet();
            for (Map.Entry<BIMTreeNode,Long> node:nodeEntry) {
                if(m_modelView.nativeDisplayTreeNode(entityId,node.getValue()))
                    return true;
            }
        }
        return  false;
    }

    void callTreeCreateCallback(BIMTreeNode root){
        m_modelView.runCallback(BIMView.CallbackType.DisplayTreeCreated,root);
    }

    void  callAllTreeCreateCallback()
    {
        Map<BIMTreeNode,Long> roots = getTrees();
        Set<Map.Entry<BIMTreeNode, Long>> ens = roots.entrySet();
        for (Map.Entry<BIMTreeNode, Long> entry : ens) {
            BIMTreeNode node = entry.getKey();
            m_modelView.runCallback(BIMView.CallbackType.DisplayTreeCreated,node);
        }
    }

    void  callAllTreeUpdateCallback()
    {
        Map<BIMTreeNode,Long> roots = getTrees();
        Set<Map.Entry<BIMTreeNode, Long>> ens = roots.entrySet();
        for (Map.Entry<BIMTreeNode, Long> entry : ens) {
            BIMTreeNode node = entry.getKey();
            m_modelView.runCallback(BIMView.CallbackType.DisplayTreeUpdated,node);
        }
    }
}
