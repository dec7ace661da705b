/*
 * Hosts a BIM model viewer whose objects live for the whole activity. BIMData holds the model and
 * BIMView draws it on the GL surface. The surface follows the activity's pause and resume, and
 * both library objects are destroyed in onDestroy.
 */
package com.mellania.ejianli.ui.ebim;

import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ToastUtils;

import net.sollavia.layer.BIMData;
import net.sollavia.layer.BIMGLSurfaceView;
import net.sollavia.layer.BIMView;

import java.io.File;

/**
 * EBIM 模型查看. BimListActivity 把模型 zip 下载并解压到 外部存储/<file_name>/ 之后, 带 extra
 * "file_name" (模型名) 打开本页面; 本页面用 BIMData 打开那个文件夹, 交给 BIMView 显示在
 * BIMGLSurfaceView 上. 打不开时提示 "模型打开失败". 页面销毁时释放视图和模型数据.
 */
public class EbimMainActivity extends BaseActivity {
    public BIMGLSurfaceView surfaceView;
    public BIMData bimData;
    public BIMView bimView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitle(R.layout.bim_ebim_main);
        String fileName = getIntent().getStringExtra("file_name");
        // A missing or empty name falls back to the generic title before the page closes.
        setBaseTitle(TextUtils.isEmpty(fileName) ? "EBIM模型" : fileName);
        surfaceView = (BIMGLSurfaceView) findViewById(R.id.bim_surface);
        // This check comes after surfaceView is found but before any BIM object is created, so on
        // this path bimData and bimView stay null, and onDestroy's null checks allow for that.
        if (TextUtils.isEmpty(fileName)) {
            ToastUtils.shortgmsg(context, "文件名无效");
            finish();
            return;
        }
        // DownLoadAndDecZip 解压到的文件夹
        String modelPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + fileName;
        bimData = new BIMData(context);
        bimView = new BIMView(context, surfaceView);
        // The data is bound to the view before loading, so the view is attached when openModelData
        // fills the data.
        bimView.bindBIMData(bimData);
        // A false return only shows a toast; the page stays open with the view bound to the
        // unloaded data.
        if (!bimData.dataLoad().openModelData(modelPath, false)) {
            ToastUtils.shortgmsg(context, "模型打开失败");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The GL surface is resumed after the activity and paused before it.
        surfaceView.onResume();
    }

    @Override
    protected void onPause() {
        surfaceView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // 先释放视图 (解绑数据), 再释放模型数据
        if (bimView != null) {
            bimView.destroy();
            bimView = null;
        }
        if (bimData != null) {
            bimData.destroy();
            bimData = null;
        }
        super.onDestroy();
    }
}
