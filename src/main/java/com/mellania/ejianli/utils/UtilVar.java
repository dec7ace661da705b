/*
 * Builds the app's folder paths under the external storage root and holds the integer codes 1 to
 * 10 that tell the floor selection screen which page to open next. The path fields are not
 * compile-time constants, so the first read of any of them initialises the class, and the static
 * block then creates the folders. The int codes are constants, so reading them alone does not run
 * that block.
 */
package com.mellania.ejianli.utils;

import android.os.Environment;

import java.io.File;

/**
 * 全局常量: 本地文件夹和页面跳转标识.
 */
public class UtilVar {

    /** 本程序在存储卡上的根目录 */
    public static final String APP_PARENT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "ejianli";
    /** 下载的模板 (html / pdf) */
    public static final String TEMPLATE_PARENT_PATH = APP_PARENT_PATH + File.separator + "template";
    /** 下载的签名图片 */
    public static final String TEMPLATE_SIGNATURE = APP_PARENT_PATH + File.separator + "signature";
    /** 生成的其它文件 (分享图片等) */
    public static final String FILE_PARENT_PATH = APP_PARENT_PATH + File.separator + "file";

    static {
        // This runs after the path fields in textual order, so they are already assigned here.
        // mkdirs also creates the missing ejianli root, and an existing folder just returns false,
        // which is ignored.
        new File(TEMPLATE_PARENT_PATH).mkdirs();
        new File(TEMPLATE_SIGNATURE).mkdirs();
        new File(FILE_PARENT_PATH).mkdirs();
    }

    // 选择楼栋 (FloorList_mian) 之后要进入的页面, 通过 "toPage" 传递
    /** 施工报验 */
    public static final int TO_PAGE_GCHL_FLOOR_SGBY = 1;
    /** 任务管理 */
    public static final int TO_PAGE_GCHL_FLOOR_TASK_MANAGE = 2;
    /** 历史数据 */
    public static final int TO_PAGE_GCHL_FLOOR_LSSJ = 3;
    /** 工程状态 */
    public static final int TO_PAGE_GCHL_FLOOR_GCZT = 4;
    /** 施工材料 */
    public static final int TO_PAGE_GCHL_FLOOR_SGCL = 5;
    /** 进度管理 */
    public static final int TO_PAGE_GCHL_FLOOR_JDGL = 6;
    /** 影像资料 */
    public static final int TO_PAGE_GCHL_FLOOR_YJL = 7;
    /** 质量缺陷 */
    public static final int TO_PAGE_GCHL_FLOOR_ZLQQ = 8;
    /** 施工方任务 */
    public static final int TO_PAGE_GCHL_FLOOR_SHIGONG_TASK = 9;
    /** 工程进度 */
    public static final int TO_PAGE_GCHL_FLOOR_GCJD = 10;
}
