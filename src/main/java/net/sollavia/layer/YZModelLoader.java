/*
 * Forwards model, component, axis-grid and font requests to the native methods of the YZModelData
 * it is given. Native status codes and flags are returned unchanged. It holds no state of its own
 * besides that reference.
 */
package net.sollavia.layer;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.util.List;

final class YZModelLoader {

    YZModelData m_modelData;

    static {
        // The same library is also loaded in YZModelData; System.loadLibrary ignores repeated
        // calls for a name that is already loaded.
        System.loadLibrary("modelView");
    }
    private static final String DEFAULT_FONT_NAME = "DroidSans.ttf";
    private static final String DEFAULT_ASSETS_FONT_NAME = "simhei.ttf";
    private static final String SYSTEM_FONT_PATH = "/system/fonts";
    private static final String TAG = YZModelLoader.class.getSimpleName();

    YZModelLoader(YZModelData modelData) {
        m_modelData = modelData;
    }

    int openModel(String fileName,boolean local) {

        // The int result is the native status code for the load, passed back without
        // interpretation, and local is forwarded as given.
        int et = m_modelData.nativeLoadModel(fileName,local);
        return et;
    }

    int openModel(List<String> fileList,boolean local) {

        int et = m_modelData.nativeLoadModelList(fileList,local);
        return et;
    }

    boolean closeModel(String fileName) {

        boolean isSuccess = m_modelData.nativeCloseModel(fileName);
        return isSuccess;
    }

    boolean closeModels(List<String> fileList) {

        boolean isSuccess = m_modelData.nativeCloseModels(fileList);
        return isSuccess;
    }

    /**
     * The boolean returned by the native close-all call is discarded.
     */
    void closeAllModel() {

        m_modelData.nativeCloseAllModel();
    }

    int loadComponent(String fileName) {

        int et = m_modelData.nativeLoadComponent(fileName);

        return et;
    }

    int unLoadComponent(String fileName) {

        int et = m_modelData.nativeUnLoadComponent(fileName);
        return et;
    }

    void unLoadAllComponent() {

        m_modelData.nativeUnLoadAllComponent();
    }

    int loadAxisGrid(String fileName) {

        int et = m_modelData.nativeLoadAxisGrid(fileName);
        return et;
    }

    int unLoadAxisGrid(String fileName) {

        int et = m_modelData.nativeUnLoadAxisGrid(fileName);
        return et;
    }

    String modelPathByGUID(String guid){
        String path = m_modelData.nativeModelPathByGUID(guid);
        return path;
    }

    void unLoadAllAxisGrid() {

        m_modelData.nativeUnLoadAllAxisGrid();
    }

    void setFontTypeFromAssets(Context context,String assetsFontName) {

        // The AssetManager lets native code read assetsFontName from the app's assets, whereas
        // setFontType passes only a name.
        AssetManager assManager = context.getAssets();
        m_modelData.nativeSetFontTypeFromAssets(assManager,assetsFontName);

        Log.d(TAG, "setFontTypeFromAssets");
    }

    void setFontType(String fontName) {

        m_modelData.nativeSetFontType(fontName);
    }
}
