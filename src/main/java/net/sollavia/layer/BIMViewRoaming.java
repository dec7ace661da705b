/*
 * Drives first-person walk-through navigation of a model by forwarding each request to native
 * methods on the shared YZModelView. Construction registers the single-pick callback and hands the
 * app's AssetManager to the native side for person resources, so the view's context must already
 * be available. Most mutators wrap their native call in lockRender and unlockRender. Gravity and
 * locate instead follow the call with requestFrame, and collision does neither. getRoamingState
 * reads four native flags into a new RoamingState, so the result is a snapshot that later calls do
 * not update.
 */
package net.sollavia.layer;

import android.content.res.AssetManager;

import java.util.List;

/**
 * Flora模型呈现层，漫游
 */
public final class BIMViewRoaming {
    /**
     * Single view that every call in this class goes through; it is set once by the
     * package-private constructor.
     */
    private YZModelView m_modelView;

    BIMViewRoaming(YZModelView modelView)
    {
        m_modelView = modelView;
        m_modelView.nativeInitSinglePickCallBack();

        // Person resources are read through the context's AssetManager, so getContex must return a
        // usable context at this point.
        AssetManager assetManager = m_modelView.getContex().getAssets();
        m_modelView.nativeInitPersonResource(assetManager);
    }

    /**
     * 开启漫游
     */
    public void openPersonRoaming(boolean home) {
        m_modelView.lockRender();
        m_modelView.nativeActivePersonManipulator(home);
        m_modelView.unlockRender();
    }

    /**
     * 关闭漫游
     */
    public void closePersonRoaming(){
        m_modelView.lockRender();
        // Leaving roaming has no dedicated native call; it activates the dot-orbit camera
        // manipulator with false.
        m_modelView.nativeActiveDotOrbitCameraManipulator(false);
        m_modelView.unlockRender();
    }

    /**
     * 是否开启重力
     *
     * @param has true-开启重力 false-关闭重力
     */
    public void gravityPersonRoaming(boolean has) {
        m_modelView.nativeSetGravity(has);
        // Unlike the locked setters, this one pairs the native call with requestFrame rather than
        // with lockRender and unlockRender.
        m_modelView.requestFrame();
    }

    /**
     * 是否开启碰撞
     *
     * @param has true-开启碰撞 false-关闭碰撞
     */
    public void collisionPersonRoaming(boolean has) {
        m_modelView.nativeSetCollision(has);
    }

    /**
     * 是否开启第三人称视角
     *
     * @param has true-开启第三人称 false-关闭第三人称
     */
    public void thirdPersonRoaming(boolean has) {
        m_modelView.lockRender();
        m_modelView.nativeSetThirdPerson(has);
        m_modelView.unlockRender();
    }

    /**
     * 漫游状态信息
     */
    public class RoamingState
    {
        //漫游是否开启
        public boolean personRoamingOpened;
        //重力是否开启
        public boolean gravityPersonRoaming;
        //碰撞是否开启
        public boolean collisionPersonRoaming;
        //第三人称视角是否开启
        public boolean thirdPersonRoaming;
    }

    /**
     * 获取漫游状态信息
     *
     * @return 状态信息
     */
    public RoamingState getRoamingState() {
        RoamingState roamingState = new RoamingState();
        // Each flag is a separate native query, so the four values are read one after another
        // without holding the render lock.
        roamingState.personRoamingOpened = m_modelView.nativeIsPersonCameraActived();
        roamingState.gravityPersonRoaming = m_modelView.nativeIsGravityEnabled();
        roamingState.collisionPersonRoaming = m_modelView.nativeIsCollisionEnabled();
        roamingState.thirdPersonRoaming = m_modelView.nativeIsThirdPersonEnabled();
        return roamingState;
    }

    /**
     * 回归初始点
     */
    public void revertHomePosition() {
        m_modelView.lockRender();
        m_modelView.nativeRevertHomePosition();
        m_modelView.unlockRender();
    }

    /**
     * 模型定位
     */
    public void locateSelectEntities() {
        m_modelView.nativeLocateSelectResult();
        m_modelView.requestFrame();
    }

    /**
     * 获取选中节点的guid
     *
     * @return guid
     */
    public List<String> getSelectEntities(){
        return m_modelView.nativeGetSelected();
    }

    /**
     * 获取选中节点的属性
     *
     * @return 实体属性描述
     */
    public List<BIMDataQuery.EntityAttribute> getSelectParameter(boolean firstOne, boolean needParam){
        // Native parameter data is converted by YZModelView.makeEntityAttribute, and firstOne and
        // needParam are passed through unchanged.
        return YZModelView.makeEntityAttribute(m_modelView.nativeGetSelectParameter(firstOne, needParam));
    }

    /**
     * 设置左侧面板位置
     *
     * @param w 距左边距离
     * @param h 距底边距离
     * @param fingerW 大小
     */
    public void placePersonLeftPanel(int w, int h, int fingerW) {
        m_modelView.lockRender();
        m_modelView.nativeSetLeftPanelPosition(w, h, fingerW);
        m_modelView.unlockRender();
    }

    /**
     * 设置右侧面板位置
     *
     * @param w 距右边距离
     * @param h 距底边距离
     * @param fingerW 大小
     */
    public void placePersonRightPanel(int w, int h, int fingerW) {
        m_modelView.lockRender();
        m_modelView.nativeSetRightPanelPosition(w, h, fingerW);
        m_modelView.unlockRender();
    }

}
