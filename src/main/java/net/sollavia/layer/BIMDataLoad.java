/*
 * Opens and closes model files on the YZModelData shared with BIMData. Each method wraps its
 * loader call in lockViewsRender and unLockViewsRender, and calls updateViewsUI only after the
 * lock is released. Opening counts loader code 1 as success, and closing uses the loader's boolean
 * result.
 */
package net.sollavia.layer;

import java.util.List;

/**
 * @brief 模型的加载和卸载类
 */
public final class BIMDataLoad {
    YZModelData m_modelData;

    /**
     * Package-private: instances come from BIMData, which passes in its own model data.
     */
    BIMDataLoad(YZModelData modelData) {
        m_modelData = modelData;
    }

    /**
     * @brief 加载模型数据
     *
     * @param filePath 模型数据存放路径
     * @param isSyntony 是否需要高程纠偏数据
     */
    public boolean openModelData(String filePath,boolean isSyntony) {
        boolean bRes = true;

        m_modelData.lockViewsRender();

        int result = m_modelData.modelLoader().openModel(filePath,isSyntony);

        m_modelData.unLockViewsRender();

        // 1 表示加载成功
        if (result != 1) {
            // Any code other than 1 counts as failure, and the views are then left without an
            // update.
            bRes = false;
        } else {
            m_modelData.updateViewsUI();
            bRes = true;
        }

        return bRes;
    }

    /**
     * @brief 加载多模型数据
     *
     * @param filePaths 模型数据存放路径
     * @param isSyntony 是否需要高程纠偏数据
     */
    public boolean openModelDatas(List<String> filePaths,boolean isSyntony ) {
        boolean bRes = true;

        m_modelData.lockViewsRender();

        if (m_modelData.modelLoader().openModel(filePaths,isSyntony) != 1) {
            bRes = false;
        }

        m_modelData.unLockViewsRender();

        // Unlike openModelData, the views are refreshed here even when the load failed.
        m_modelData.updateViewsUI();

        return bRes;
    }

    /**
     * @brief 卸载模型数据
     *
     * @param filePath 模型数据存放路径
     */
    public boolean closeModelData(String filePath) {
        boolean bRes = true;

        m_modelData.lockViewsRender();

        boolean deleteFlag = m_modelData.modelLoader().closeModel(filePath);

        m_modelData.unLockViewsRender();

        if (!deleteFlag) {
            bRes = false;
        } else {
            m_modelData.updateViewsUI();
        }

        return bRes;
    }

    /**
     * @brief 卸载多模型数据
     *
     * @param filePaths 模型数据存放路径
     */
    boolean closeModelDatas(List<String> filePaths) {
        // Package-private, unlike closeModelData; both branches release the lock before returning,
        // and only a successful close refreshes the views.
        boolean bRes = true;

        m_modelData.lockViewsRender();

        boolean deleteFlag = m_modelData.modelLoader().closeModels(filePaths);

        if (!deleteFlag) {
            bRes = false;
            m_modelData.unLockViewsRender();
        } else {
            m_modelData.unLockViewsRender();

            m_modelData.updateViewsUI();
        }

        return bRes;
    }

    /**
     * @brief 关闭所有模型数据
     */
    public void closeAllModelDatas() {
        // Returns nothing, so the loader's outcome is not reported; the views are refreshed in
        // every case.
        m_modelData.lockViewsRender();

        m_modelData.modelLoader().closeAllModel();

        m_modelData.unLockViewsRender();

        m_modelData.updateViewsUI();
    }
}
