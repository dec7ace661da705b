/*
 * Owns the native model data core that one or more YZModelViews display, and declares the native
 * entry points for loading, closing, querying and searching model data. Views are registered
 * through attachView, which keeps the Java list and the native side in step. That list then lets
 * lock, unlock, tree rebuild and unbind be applied to every view. YZModelLoader, created lazily by
 * modelLoader, forwards its work to the native methods declared here. Teardown goes through
 * destructDataCore, which unbinds views, calls the native destructor and zeroes m_dataCorePtr so
 * that a second call does nothing.
 */
package net.sollavia.layer;

import android.content.res.AssetManager;
import android.support.annotation.Keep;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * @hide
 */
final class YZModelData {

    static {
        // Loading the library in the static initializer binds the native methods before the
        // constructor calls nativeInitData.
        System.loadLibrary("modelView");
    }
    @Keep
    long m_dataCorePtr;

    private YZModelLoader m_modelLoader;
    /**
     * Created on the first attach or detach; null means no view was ever attached, which the loop
     * helpers treat as nothing to do.
     */
    private ArrayList<YZModelView> m_views;

    YZModelData() {

        nativeInitData();
    }

    native void nativeInitData();
    native void nativeAttachView(YZModelView modelView);
    native void nativedetachView(YZModelView modelView);
    native void nativeDestructorData();
    native int nativeLoadModel(String fileName,boolean local);
    native int nativeLoadModelList(List<String> fileList,boolean local);
    native boolean nativeCloseModel(String fileName);
    native boolean nativeCloseModels(List<String> fileList);
    native boolean nativeCloseAllModel();

    native boolean nativeIsEntityExist(String guid);
    native String nativeModelPathByGUID(String guid);

    native int nativeLoadComponent(String file);
    native int nativeUnLoadComponent(String file);
    native void nativeUnLoadAllComponent();

    native int nativeLoadAxisGrid(String file);
    native int nativeUnLoadAxisGrid(String file);
    native void nativeUnLoadAllAxisGrid();
    native void nativeSetFontTypeFromAssets(AssetManager assets,String assetsFontName);
    native void nativeSetFontType(String fontName);

    native List<String> nativeGetParameterGroupName();
    native LinkedHashMap<String,LinkedHashMap<String,String>> nativeGetComponentParameter(String guid, boolean gainEntityGroup);
    native List<LinkedHashMap<String,LinkedHashMap<String,String>>> nativeGetAllComponentParameter(boolean gainEntityGroup, boolean ignoreNullGroups);
    native LinkedHashMap<String,LinkedHashMap<String,String>> nativeGetAssemblyParameter(String guid, boolean gainEntityGroup);
    native List<LinkedHashMap<String,LinkedHashMap<String,String>>> nativeGetAllAssemblyParameter(boolean gainEntityGroup);
    native LinkedHashMap<String,LinkedHashMap<String,String>> nativeGetModelGroupParameter(String guid, boolean gainEntityGroup);
    native List<LinkedHashMap<String,LinkedHashMap<String,String>>> nativeGetAllModelGroupParameter(boolean gainEntityGroup);
    native LinkedHashMap<String,LinkedHashMap<String,String>> nativeGetElementParameter(String guid, boolean gainEntityGroup);
    native List<LinkedHashMap<String,LinkedHashMap<String,String>>> nativeGetAssemblyRelParameter(String guid, boolean gainEntityGroup);
    native List<LinkedHashMap<String,LinkedHashMap<String,String>>> nativeGetGroupRelParameter(String guid, boolean gainEntityGroup);
    native List<LinkedHashMap<String,LinkedHashMap<String,String>>> nativeGetTemplateRelParameter(String guid, boolean gainEntityGroup);
    native List<List<String>> nativeGetAllStoreyParameter();

    native ArrayList<String> nativeAccurateAssemblySearch(String key, int searchMode);
    native ArrayList<String> nativeAccurateComponentSearch(String key, int searchMode);
    native ArrayList<String> nativeAccurateModelGroupSearch(String key, int searchMode);
    native ArrayList<String> nativeObscureAssemblySearch(String key, int searchMode);
    native ArrayList<String> nativeObscureComponentSearch(String key, int searchMode);
    native ArrayList<String> nativeObscureModelGroupSearch(String key, int searchMode);

    void attachView(YZModelView modelView) {
        if (m_views == null)
            m_views = new ArrayList<YZModelView>();

        // The contains check stops a view from being attached natively twice when attachView is
        // repeated.
        if (m_views.contains(modelView) == false)
        {
            m_views.add(modelView);
            nativeAttachView(modelView);
        }
    }

    void detachView(YZModelView modelView) {

        if (m_views == null)
            m_views = new ArrayList<YZModelView>();

        // Detaching an unknown view is a no-op, so nativedetachView only sees views that were
        // attached.
        if (m_views.contains(modelView) == true)
        {
            m_views.remove(modelView);
            nativedetachView(modelView);
        }
    }

    void lockViewsRender() {

        if (m_views == null)
            return;

        // Locks are taken in list order, and unLockViewsRender releases them in that same order.
        for (YZModelView view : m_views) {
            view.lockRender();
        }
    }

    void unLockViewsRender() {

        if (m_views == null)
            return;

        for (YZModelView view : m_views) {
            view.unlockRender();
        }
    }

    void updateViewsUI() {
        if (m_views == null)
            return;

        for (YZModelView view : m_views) {
            // Rebuilds the BIM tree of each attached view from the current data.
            view.treeManager().createBIMTree();
        }
    }

    void clearViews() {

        if (m_views == null)
            return;

        for (YZModelView view : m_views) {
            view.unbindData();
        }
    }

    YZModelLoader modelLoader() {

        if (m_modelLoader == null) {
            m_modelLoader = new YZModelLoader(this);
        }

        return m_modelLoader;
    }

    @Override
    protected void finalize() throws Throwable {
        // Views are unbound by clearViews and again inside destructDataCore. The zero check there
        // keeps a repeated teardown from reaching the native destructor twice.
        super.finalize();
        clearViews();
        destructDataCore();
        if(null != m_modelLoader){
            m_modelLoader = null;
        }
    }

    void destructDataCore() {

        if (m_dataCorePtr != 0) {
            if (m_views != null) {
                for (YZModelView view : m_views) {
                    view.unbindData();
                }

                // Clearing the list after unbinding means later lock or UI calls iterate over no
                // views.
                m_views.clear();
            }
            nativeDestructorData();
            m_dataCorePtr = 0;
        }
    }
}
