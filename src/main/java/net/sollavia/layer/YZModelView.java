/*
 * Wraps one native view core behind a Java object: it sets up the native view at construction,
 * binds and unbinds model data, renders frames and passes a large native command set straight
 * through. A fair ReentrantLock is shared by renderOneFrame and by bindData and unbindData through
 * lockRender and unlockRender, so a native reset never runs during a native frame. Native code
 * calls back into the private tree-building and event methods, which turn native events into calls
 * on the registered ViewCallback listeners or on measureCallback.
 */
package net.sollavia.layer;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Point;
import android.support.annotation.Keep;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

class YZModelView {

    /**
     * Zero means no native view core. renderEnabled and renderOneFrame refuse to work at zero, and
     * destructViewCore resets it to 0 so a second call does nothing; the Java code here never sets
     * it to a nonzero value.
     */
    @Keep
    private long    m_viewCorePtr;
    private YZModelData m_modelData;
    /**
     * Fair lock (constructed with true), so threads waiting on it get it in arrival order.
     */
    private ReentrantLock m_renderLock;
    private WeakReference<BIMGLSurfaceView >  m_surfaceViewRef;
    private YZTreeManager m_treeManager;

    /**
     * Listeners keyed by caller-chosen id; adding an existing id replaces the earlier listener.
     */
    @Keep
    private Map<String, BIMView.ViewCallback> callBackList;

    private Context m_contex;

    static  int FontArial = 0x01;
    static  int FontSimhei =0x01<<1;
    static  int FontSimsun =0x03;


    Context getContex()
    {
        return m_contex;
    }

    /**
     * The surface view may already be collected, in which case the native view starts at 512 x
     * 1024 instead of the display size; fonts are loaded right after the view is initialised.
     */
    YZModelView(WeakReference<BIMGLSurfaceView> viewRef, Context context) {
        m_contex = context;
        m_surfaceViewRef = viewRef;
        m_renderLock = new ReentrantLock(true);

        callBackList = new HashMap<String, BIMView.ViewCallback>();
        if(m_surfaceViewRef!=null&&m_surfaceViewRef.get()!=null) {
            Point size = m_surfaceViewRef.get().getDisplaySize();
            initView(size.x,size.y);
        }else
        {
            initView(512,1024);
        }
        AssetManager  mgr   =  context.getAssets(); //得到AssetManager
        // The last argument is a bit flag: Arial takes bit 0 (0x01) and SimHei takes bit 1 (0x02).
        nativeSetFontData(mgr,"arial.ttf",FontArial);
        nativeSetFontData(mgr,"simhei.ttf",FontSimhei);

    }

    void addCallback(String id,BIMView.ViewCallback callback)
    {
        callBackList.put(id,callback);
    }

    void removeCallback(String id)
    {
        callBackList.remove(id);
    }
    void clearCallback()
    {
        callBackList.clear();
    }

    /**
     * Invokes every registered listener synchronously on the calling thread; HashMap gives no
     * defined order between listeners.
     */
    void runCallback(BIMView.CallbackType type,Object param)
    {
        Set<Map.Entry<String, BIMView.ViewCallback>> callbackSet = callBackList.entrySet();
        for (Map.Entry<String, BIMView.ViewCallback> mapEntry : callbackSet) {
            BIMView.ViewCallback sCall =  mapEntry.getValue();
            sCall.onViewCallback(type,param);
        }
    }

    /**
     * requestFrame only takes effect while the surface view is still reachable.
     */
    void initView(int width,int height){
        nativeInitView(width,height);
        requestFrame();
    }

    /**
     * Resets the native view without taking the render lock, unlike bindData and unbindData.
     */
    void reset(YZModelData m_data){nativeRest(m_data);}

    protected BIMGLSurfaceView getGLSurfaceView(){return  m_surfaceViewRef.get();}

    /**
     * Created lazily on first call and then reused, so all callers share one tree manager for this
     * view.
     */
    YZTreeManager treeManager() {
        if (m_treeManager == null) {
            m_treeManager = new YZTreeManager(this);
        }

        return m_treeManager;
    }

    /**
     * Rebinding the same object does nothing; otherwise the old data is detached first, then the
     * new data is attached and the native side is reset under the render lock, and unlockRender
     * requests a redraw.
     */
    void bindData(YZModelData m_data){
        if (m_data != m_modelData) {
            if (m_modelData != null) {
                m_modelData.detachView(this);
            }

            if (m_data != null) {
                m_modelData = m_data;
                m_modelData.attachView(this);
                lockRender();
                nativeRest(m_modelData);
                unlockRender();
            } else {
                // The null path resets under the render lock too.
                m_modelData = null;
                lockRender();
                nativeRest(null);
                unlockRender();
            }
        }
    }

    /**
     * Resets the native side even when nothing is bound.
     */
    void unbindData() {
        if (m_modelData != null) {
            m_modelData.detachView(this);
            m_modelData = null;
        }
        lockRender();
        nativeRest(null);
        unlockRender();
    }

    boolean renderEnabled() {
        return m_modelData != null && m_viewCorePtr != 0;
    }

    /**
     * Returns the native flag for whether the frame changed anything, and false without rendering
     * when no data or no core is present; the lock keeps a concurrent bindData reset out of the
     * frame.
     */
    boolean renderOneFrame() {
        if (m_modelData != null && 0 != m_viewCorePtr) {
            m_renderLock.lock();
            boolean beChange =  nativeRenderOneFrame();
            m_renderLock.unlock();
            return beChange;
        } else {
            return false;
        }
    }

    /**
     * Must follow lockRender on the same thread, since ReentrantLock.unlock throws
     * IllegalMonitorStateException otherwise; a redraw is requested after each release.
     */
    void unlockRender() {
        m_renderLock.unlock();
        if(getGLSurfaceView()!=null)
            getGLSurfaceView().requestRender();
    }

    void lockRender() {
        m_renderLock.lock();
    }

    void requestFrame() {
        if(getGLSurfaceView()!=null)
            getGLSurfaceView().requestRender();
    }

    /**
     * Unbinding before the native destructor runs means the data is detached and the native reset
     * happens while the core still exists.
     */
    void destructViewCore() {
        if (m_viewCorePtr != 0) {
            unbindData();
            nativeDestructorView();
            m_viewCorePtr = 0;
        }
    }

    // the first group holds the basic attributes in a fixed order, the others are parameter groups
    static BIMDataQuery.EntityAttribute makeEntityAttribute(LinkedHashMap<String, LinkedHashMap<String, String>> data)
    {
        // Fields are taken by position, not by key, so the first group must be a LinkedHashMap in
        // insertion order. Its 1st to 8th values become name, ID, GUID, domain, category, type,
        // floor and project. Values past the 8th are ignored, and fewer than 8 leave the rest
        // unset. Example: groups "Basic" (8 values) and "Dimensions" yield one attribute whose
        // m_allparameter holds a single EntityParameter with paragroup "Dimensions".
        if(data == null || data.isEmpty())
            return null;

        BIMDataQuery.EntityAttribute attribute = new BIMDataQuery.EntityAttribute();
        attribute.m_allparameter = new ArrayList<>();
        int groupIndex = 0;
        for (Map.Entry<String, LinkedHashMap<String, String>> group : data.entrySet()) {
            if(groupIndex == 0) {
                Map<String, String> basic = group.getValue();
                int fieldIndex = 0;
                for (Map.Entry<String, String> field : basic.entrySet()) {
                    if(fieldIndex == 0)
                        attribute.m_name = field.getValue();
                    if(fieldIndex == 1)
                        attribute.m_ID = field.getValue();
                    if(fieldIndex == 2)
                        attribute.m_GUID = field.getValue();
                    if(fieldIndex == 3)
                        attribute.m_domain = field.getValue();
                    if(fieldIndex == 4)
                        attribute.m_category = field.getValue();
                    if(fieldIndex == 5)
                        attribute.m_type = field.getValue();
                    if(fieldIndex == 6)
                        attribute.m_floor = field.getValue();
                    if(fieldIndex == 7)
                        attribute.m_project = field.getValue();
                    fieldIndex++;
                }
            } else {
                // Each later group keeps its key as the group name and its field map as the
                // parameter map.
                BIMDataQuery.EntityParameter parameter = new BIMDataQuery.EntityParameter();
                parameter.m_paragroup = group.getKey();
                parameter.m_parameter = group.getValue();
                attribute.m_allparameter.add(parameter);
            }
            groupIndex++;
        }
        return attribute;
    }

    static ArrayList<BIMDataQuery.EntityAttribute> makeEntityAttribute(List<LinkedHashMap<String, LinkedHashMap<String, String>>> dataList)
    {
        // Returns null rather than an empty list for null or empty input. A null or empty element
        // inside the list becomes a null entry, so the result keeps the same size and order as the
        // input.
        if(dataList == null || dataList.isEmpty())
            return null;

        ArrayList<BIMDataQuery.EntityAttribute> attributes = new ArrayList<>();
        for (LinkedHashMap<String, LinkedHashMap<String, String>> data : dataList) {
            attributes.add(makeEntityAttribute(data));
        }
        return attributes;
    }

    /**
     * Each native declaration needs an implementation in a loaded library before its first call,
     * otherwise Java throws UnsatisfiedLinkError.
     */
    native void nativeInitView(int width,int height);
    native void nativeRest(YZModelData m_data);
    native void  nativeResize(int width,int height);
    native void  nativeTouchBegan(UITouch[] uiTouches,int touchNum);
    native void  nativeTouchMoved(UITouch[] touches);
    native void  nativeTouchEnded(UITouch[] uiTouches,int touchNum,int count);
    native void  nativeDestructorView();
    native boolean  nativeRenderOneFrame();

    //model tree EX
    native long nativeCreateCompTree(int[] treeOrder);
    native long nativeCreateCompTreeByStrOrder(List<String> treeOrder);
    native long nativeCreateCompTreeByCode(String ptyName,String separator);
    native long nativeCreateAxisTree();
    native void nativeDestrouTree(long rootPtr);
    native void nativeConstructTree(BIMTreeNode rootNode,long rootPtr);
    native void nativeUpdateTreeState(BIMTreeNode rootNode,long rootPtr);
    native void nativeShowCompTree(int index,long rootPtr);
    native void nativeHideCompTree(int index,long rootPtr);
    native boolean nativeDisplayTreeNode(int nodeID,long rootPtr);
    native void nativeShowAllCompTree();

    //axis tree
    native void nativeShowAxisTree(int index);
    native void nativeHideAxisTree(int index);
    native void nativeShowAllAxisTree();

    //color operate
    native void nativeSetBackgroundColor(int color);
    native int nativeGetBackgroundColor();
    native void nativeRevertBackgroundColor();
    native void nativeSetTransparency(float value);
    native void nativeRevertTransparency();

    //component operator
    native void nativeHideSelectComponents();
    native void nativeHideUnselectComponents();
    native void nativeShowComponents();
    native void nativeTransparentComponents();
    native void nativeUntransparentComponents();
    native void nativeResetQualityComponent();
    native void nativeLockPickSelection(boolean beLock);
    native void nativeConsiderPickGroup(boolean beConsider);
    native List<String> nativeGetSelected();
    native void nativeHightLightComponentByAxis(String building,String floor,String domain,String system,String install,String entityID);

    //camera operator
    native void nativeRevertHomePosition();
    native void nativeLocateSelectResult();
    native void nativeSetThirdPerson(boolean beThird);
    native boolean nativeIsThirdPersonEnabled();

    //manipulator operator
    native void nativeActiveManipulator(int type,boolean beActive);

    //state saving
    native byte[] nativeSaveViewState(int stateMask);
    native void nativeLoadViewState(byte[] datas);

    //section tool
    native void nativeOpenCubeSection();
    native void nativeCloseCubeSection();
    native boolean nativeIsCubeSectionShown();
    native void nativeSetCubeSectionMode(int modeIndex);
    native int nativeGetCubeSectionMode();
    native void nativeShowCubeSection();
    native void nativeHideCubeSection();
    native void nativeResetCubeSection();

    //measure
    native void nativeOpenMeasure();
    native void nativeSetMeasureType(int type);
    native int nativeGetMeasureType();
    native void nativeEndMeasure();
    native void nativeCloseMeasure();

    //init resource
    native void nativeInitPersonResource(AssetManager manager);
    native void nativeInitSinglePickCallBack();
    native void nativeSetFontTypeFromAssets(AssetManager manager, String typeName);
    native void nativeSetFrameTime(int fameTime);
    native void nativeSetFontData(AssetManager manager, String typeName,int type);


    //person
    native void nativeActivePersonManipulator(boolean beActive);
    native boolean nativeIsPersonCameraActived();
    native boolean nativeSetPersonSpeed(float speed);
    native boolean nativeIsGravityEnabled();
    native void nativeSetGravity(boolean toAdd);
    native boolean nativeIsCollisionEnabled();
    native void nativeSetCollision(boolean toAdd);

    //pushPin
    native void nativePlaceMinimap(int x,int y,int w,int h);
    native void nativeClosePushpin();
    native void nativeCloseNavigateAssist();
    native void nativeCloseMinimap();
    native void nativeOpenPushpin();
    native void nativeOpenMinimap();
    native void nativeShowOrHideAllPushPin(boolean beShow);
    native void nativeActiveDotOrbitCameraManipulator(boolean active);
    native void nativeRecoverPushPin();
    native void nativeShowOrHidePushpin(String entityID,boolean beShow);

    native void nativePlaceNavigateAssist(float x,float y, float z);
    native void nativeInitNavigateAssistRes(AssetManager mgr,String fileName1,String fileName2,String fileName3,String fileName4,String fileName5,String fileName6,String fileName7);
    native void nativeSetLeftPanelPosition(int x,int y,int width);
    native void nativeOpenNavigateAssist();
    native void nativeShowNavigateAssist();
    native void nativeHideNavigateAssist();
    native void nativeSetRightPanelPosition(int x, int y, int width);
    native boolean nativeIsNaivgateAssistOpened();
    native void nativeShowEachComponents();
    native void nativeHideEachComponents();
    native void nativeShowEachAxisGrids();
    native void nativeShowAxisGrids();
    native void nativeHideEachAxisgrids();
    native void nativeAddPushpin(String entityID, String srcTitle, int srcType);
    native void nativeAddPushpinList(String entityIDList, List<String> srcTitleList, int srcType);
    native void nativeSetPanelBrightness(float brightness);

    //高亮显示构件
    native boolean nativeHightlightEntity(String entityID);
    native int nativeHighlightEntityList(List<String> srcList);
    native void nativeUnhighlightEntities();

    //隐藏显示构件
    native boolean nativeShowAssignedEntity(String entityID);
    native boolean nativeHideAssignedEntity(String entityID);
    native int nativeShowAssignedEntities(List<String> srcList);
    native int nativeHideAssignedEntities(List<String> srcList);

    //半透显示构件
    native boolean nativeTransparentBatchEntities(String batchName);
    native boolean nativeUntransparentBatchEntities(String batchName);
    native void nativeTransparentEntities(List<String> srcList);
    native void nativeUnTransparentEntities(List<String> srcList);

    //批量设置
    native boolean nativeSetBatchEntities(String name,List<String> entityIDList);
    native void nativeClearBatchEntities();
    native boolean nativeRemoveBatchEntities(String name);
    native boolean nativeHighlightBatchEntities(String name);
    native boolean nativeUnhighlightBatchEntities(String name);
    native boolean nativeColoringBatchEntities(String name,int color);
    native boolean nativeDiscoloringBatchEntities(String name);

    //获取参数属性
    native List<LinkedHashMap<String, LinkedHashMap<String, String>>>  nativeGetSelectParameter(boolean createAttGroup, boolean createEntityattribute);

    //加载、设置资源
    native boolean  nativeSetSkyBox(String texture);

    //加载、设置工程皮肤
    native boolean nativeSkyboxFromAssets(AssetManager mgr,String fileName);

    // call Java Callbacks
    @Keep
    private BIMTreeNode createNode(int id,String name,int checkState)
    {
        return new BIMTreeNode(id,name,checkState);
    }

    //添加子节点
    @Keep
    private void addChildNode(BIMTreeNode parent,BIMTreeNode child)
    {
        // Null nodes are ignored. The children list is created on the first child, and the parent
        // link is set on the child so the tree can be walked both ways.
        if(parent!=null && child!=null) {
            if (parent.getChildren() == null)
                parent.setChildren(new ArrayList<BIMTreeNode>());
            parent.getChildren().add(child);
            child.setParent(parent);
        }
    }

    //设置节点选择状态
    @Keep
    private void setNodeCheckState(BIMTreeNode node, int state)
    {
        if(node!=null)
            node.setState(state);
    }

    //获取节点指定子节点
    @Keep
    private BIMTreeNode getNodeChild(BIMTreeNode node, int index)
    {
        // A null node gives null, but an index outside the children list throws
        // IndexOutOfBoundsException.
        return node==null?null:node.getChildren().get(index);
    }

    /**
     * The int cast truncates toward zero, so a pick at (12.7, 3.2) is reported as Point(12, 3).
     */
    private synchronized void callSinglePickCallback(float x,float y)
    {
        Point pt = new Point((int)x,(int)y);
        runCallback(BIMView.CallbackType.RoamingSinglePicked,pt);
    }

    /**
     * Only type 1 is forwarded; the value reaches listeners boxed as an Integer, and every other
     * type is dropped.
     */
    private synchronized  void callStateCallback(int type,int value)
    {
        if(type==1)
            runCallback(BIMView.CallbackType.HighlightChanged,value);
    }

    @Keep
    BIMViewMeasure.MeasureCallback measureCallback;

    /**
     * Code 0 reports a failed clear-distance measure, code 1 a failed surface-to-surface measure,
     * and any other code or a null measureCallback does nothing. The synchronized methods share
     * this object's monitor, so native callbacks into them run one at a time.
     */
    private synchronized void callMeasureCallback(int point)
    {
        if(measureCallback!=null) {
            if (point == 0)
                measureCallback.onClearDistanceFailed();
            else if (point == 1)
                 measureCallback.onSurfaceToSurfaceFailed();
        }
    }


}
