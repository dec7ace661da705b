/*
 * Forwards component visibility, highlight, transparency and batch commands to the native view
 * held by the shared YZModelView. Most methods take the render lock around their native call and
 * release it before returning. highlightEntity, highlightEntities, showComponents and a successful
 * displayTreeNode then ask the tree manager to refresh node states. Batch methods act on groups
 * named by a batchID that setBatchEntities registers. The tree manager builds component trees from
 * one or more TreeRuleType rules.
 */
package net.sollavia.layer;

import android.support.annotation.ColorInt;

import java.util.List;

/**
 * 视图控制器
 */
public final class BIMViewControl {

	/**
	 * 构件树类型
	 */
    public enum TreeRuleType {
		/** 工程树 */
		Project(1),
		/** 楼层树 */
		Storey(2),
		/** 构件分类树 */
		Template(3),
		/** 构件专业树 */
		Domain(4),
		/** 构件图元类型树 */
		Category(5),
		/** 构件名称树 */
		Name(6),
		/** 构件Uniqueid树 */
		UniqueID(7),
		/** 构件originid树 */
		OriginID(8),
		/** 构件名称originid树 */
		NameAndOriginID(9);

        /**
         * Each rule carries a fixed code from 1 to 9, read through value().
         */
        TreeRuleType(int val) {
            mValue = val;
        }

        public int value() {
            return mValue;
        }

        private int mValue;
    }

	/**
	 * 高亮选择构件
	 */
	public boolean highlightEntity(String guid) {
		boolean res;
		m_modelView.lockRender();
		res=m_modelView.nativeHightlightEntity(guid);
		m_modelView.unlockRender();
		// The tree state is refreshed after the lock is released, whether or not the highlight
		// succeeded.
		m_modelView.treeManager().updateBIMTreeState();
		return res;
	}

	/**
	 * 高亮选择构件
	 * @param guids 由构件uniqueid组成的集合
	 * @return 选择成功高亮的构件个数
	 */
	public int highlightEntities(List<String> guids) {

		m_modelView.lockRender();
		int res = m_modelView.nativeHighlightEntityList(guids);
		m_modelView.unlockRender();
		m_modelView.treeManager().updateBIMTreeState();
		return res;
	}

	/**
	 * 取消所有高亮构件
	 */
	public void unhighlightEntities() {
		// Unlike the highlight calls, this one does not refresh the tree state.
		m_modelView.lockRender();
		m_modelView.nativeUnhighlightEntities();
		m_modelView.unlockRender();
	}

	/**
	 * 将所有构件设置为透明构件
	 */
	public void transparentComponents() {
		m_modelView.lockRender();
		m_modelView.nativeTransparentComponents();
		m_modelView.unlockRender();
	}

	/**
	 * 恢复所有不透明构件
	 */
	public void untransparentComponents() {
		m_modelView.lockRender();
		m_modelView.nativeUntransparentComponents();
		m_modelView.unlockRender();
	}

	public boolean setBatchEntities(String batchID, List<String> guids){
		// Registers the ids under batchID. The batch methods below refer to that group by the same
		// id and return the native success flag.
		return m_modelView.nativeSetBatchEntities(batchID,guids);
	}

	public boolean removeBatchEntities(String batchID){
		boolean result = false;
		m_modelView.lockRender();
		result = m_modelView.nativeRemoveBatchEntities(batchID);
		m_modelView.unlockRender();
		return result;
	}

	public void clearBatchEntities(){
		m_modelView.lockRender();
		m_modelView.nativeClearBatchEntities();
		m_modelView.unlockRender();
	}

	/**
	 * color is a packed ARGB int, as the ColorInt annotation marks.
	 */
	public boolean coloringBatchEntities(String batchID,@ColorInt int color){
		boolean result = false;
		m_modelView.lockRender();
		result = m_modelView.nativeColoringBatchEntities(batchID,color);
		m_modelView.unlockRender();
		return result;
	}

	public boolean discoloringBatchEntities(String batchID){
		boolean result = false;
		m_modelView.lockRender();
		result = m_modelView.nativeDiscoloringBatchEntities(batchID);
		m_modelView.unlockRender();
		return result;
	}

	public boolean highlightBatchEntities(String batchID){
		boolean result = false;
		m_modelView.lockRender();
		result = m_modelView.nativeHighlightBatchEntities(batchID);
		m_modelView.unlockRender();
		return result;
	}

	public boolean unhighlightBatchEntities(String batchID){
		boolean result = false;
		m_modelView.lockRender();
		result = m_modelView.nativeUnhighlightBatchEntities(batchID);
		m_modelView.unlockRender();
		return result;
	}

	public boolean transparentBatchEntities(String batchID) {
		boolean result = false;
		m_modelView.lockRender();
		result = m_modelView.nativeTransparentBatchEntities(batchID);
		m_modelView.unlockRender();
		return result;
	}

	public boolean untransparentBatchEntities(String batchID) {
		boolean result = false;
		m_modelView.lockRender();
		result = m_modelView.nativeUntransparentBatchEntities(batchID);
		m_modelView.unlockRender();
		return result;
	}

	/**
	 * 显示所有构件
	 */
	public void showComponents() {
		m_modelView.lockRender();
		m_modelView.nativeShowComponents();
		m_modelView.unlockRender();
		// Of the show and hide calls here, only this one refreshes the tree state afterwards.
		m_modelView.treeManager().updateBIMTreeState();
	}

	/**
	 * 显示所有轴网
	 */
	public void showAxisgrids() {
		m_modelView.lockRender();
		m_modelView.nativeShowAxisGrids();
		m_modelView.unlockRender();
	}

	/**
	 * 显示所有构件
	 */
	public void showEachComponents() {
		m_modelView.lockRender();
		m_modelView.nativeShowEachComponents();
		m_modelView.unlockRender();
	}

	/**
	 * 隐藏所有构件
	 */
	public void hideEachComponents() {
		m_modelView.lockRender();
		m_modelView.nativeHideEachComponents();
		m_modelView.unlockRender();
	}

	/**
	 * 显示所有轴网
	 */
	public void showEachAxisgrids() {
		m_modelView.lockRender();
		m_modelView.nativeShowEachAxisGrids();
		m_modelView.unlockRender();
	}

	/**
	 * 隐藏所轴网
	 */
	public void hideEachAxisgrids() {
		m_modelView.lockRender();
		m_modelView.nativeHideEachAxisgrids();
		m_modelView.unlockRender();
	}

	/**
	 * 隐藏所有已选构件
	 */
	public void hideSelectComponents() {
		m_modelView.lockRender();
		m_modelView.nativeHideSelectComponents();
		m_modelView.unlockRender();
	}

	/**
	 * 隐藏所有未选构件
	 */
	public void hideUnselectComponents() {
		m_modelView.lockRender();
		m_modelView.nativeHideUnselectComponents();
		m_modelView.unlockRender();
	}

	/**
	 * 显示某构件
	 */
	public boolean showAssignedEntity(String guid) {
		boolean res;
		m_modelView.lockRender();
		res = m_modelView.nativeShowAssignedEntity(guid);
		m_modelView.unlockRender();
		return res;
	}

	/**
	 * 显示选定的构件列表
	 * @param guids
	 * @return 显示构件个数
	 */
	public int showAssignedEntities(List<String> guids) {

		m_modelView.lockRender();
		int res = m_modelView.nativeShowAssignedEntities(guids);
		m_modelView.unlockRender();
		return res;
	}

	/**
	 * 隐藏某构件
	 */
	public boolean hideAssignedEntity(String guid) {
		boolean res;
		m_modelView.lockRender();
		res = m_modelView.nativeHideAssignedEntity(guid);
		m_modelView.unlockRender();
		return res;
	}

	/**
	 * 隐藏选定的构件列表
	 * @param guids
	 * @return 隐藏构件个数
	 */
	public int hideAssignedEntities(List<String> guids) {

		m_modelView.lockRender();
		int res = m_modelView.nativeHideAssignedEntities(guids);
		m_modelView.unlockRender();
		return res;
	}

	/**
	 * 创建构件树。
	 */
	public BIMTreeNode createComponentTree(TreeRuleType ...types) {

		// The rule types are passed to the tree manager in the order given.
		return m_modelView.treeManager().createCompTree(types);
	}

	void destroyTree(BIMTreeNode node) {
		m_modelView.treeManager().destroyTree(node);
	}

	/**
	 * 显示构件树上对应的构件树节点
	 */
	public boolean displayTreeNode(int nodeId) {
		boolean re = false;
		m_modelView.lockRender();
		// The busy check runs under the render lock. While the tree manager is updating its data,
		// the lock is released and false is returned without touching the tree. Otherwise the node
		// is displayed, the lock is released, and the tree state is refreshed only if that
		// succeeded.
		if(!m_modelView.treeManager().isUpdateData()) {
			re = m_modelView.treeManager().displayTreeNode(nodeId);
			m_modelView.unlockRender();
			if(re) {
				m_modelView.treeManager().updateBIMTreeState();
			}
		} else {
			m_modelView.unlockRender();
			return false;
		}
		return re;
	}



	/**
	 * Package-private; receives the YZModelView that BIMView shares with the other controllers.
	 */
	BIMViewControl(YZModelView modelView) {
		m_modelView = modelView;
	}

	private YZModelView m_modelView;
}
