/*
 * Static helpers for pages: pixel sizing, AlertDialog-based dialogs, text and number parsing, page
 * launches, file opening and QR images. The current user is never passed in; each call reads
 * SpUtils keys such as user_id, unit_type, userlevel and project_group_id. Per-project selections
 * are saved under keys prefixed with the user id plus the project group id. Launches go through
 * startActivity, which adds FLAG_ACTIVITY_NEW_TASK for a non-Activity context. getFileType
 * classifies files by extension, and its result decides both the in-app image viewer and the MIME
 * type given to other apps.
 */
package com.mellania.ejianli.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseShowImgListActivity;
import com.mellania.ejianli.ui.ZonghezhanshiActivity;
import com.mellania.ejianli.ui.materialmanage.MaterialGongyingshangMainActivity;
import com.mellania.ejianli.ui.materialmanage.MaterialShigongfangManageActivity;
import com.prironor.photopicker.PhotoPickerActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 公共工具: 对话框、尺寸、当前用户 / 单位、页面跳转、文件等.
 */
public class Util {

    private static final String TAG = "Util";

    // 单位类型 (登录时保存的 unit_type)
    private static final String[] UNIT_JIAFANG = {"1", "7", "8"};      // 集团 / 城市 / 项目公司
    /**
     * unitTypeIn compares these codes with the stored unit_type as exact strings; a group array
     * matches if any member does.
     */
    private static final String[] UNIT_SHIGONGFANG = {"2", "3"};       // 施工总包 / 分包
    private static final String UNIT_ZONGBAO = "2";                    // 施工总承包
    private static final String UNIT_JIANLI = "4";                     // 监理
    private static final String UNIT_ZHIJIANZHAN = "5";                // 质量监督站
    private static final String UNIT_SHEJIYUAN = "6";                  // 设计院
    private static final String UNIT_KANCAYUAN = "9";                  // 勘察院
    private static final String UNIT_WUYE = "15";                      // 物业
    private static final String UNIT_ZAOJIA = "16";                    // 造价咨询
    private static final String UNIT_JIANSHE = "17";                   // 建设单位 (工程事业部)
    private static final String UNIT_GONGYINGSHANG = "18";             // 供应商
    /** 单位账号的级别 */
    private static final String LEVEL_UNIT = "10";

    // 文件类型 (getFileType)
    public static final int FILE_TYPE_IMAGE = 0;
    public static final int FILE_TYPE_VIDEO = 1;
    public static final int FILE_TYPE_AUDIO = 2;
    public static final int FILE_TYPE_WORD = 3;
    public static final int FILE_TYPE_PDF = 4;
    public static final int FILE_TYPE_EXCEL = 5;
    public static final int FILE_TYPE_HTML = 6;
    public static final int FILE_TYPE_CAD = 7;
    /**
     * getFileType returns these codes and getMimeType switches on them; -1 covers a missing or
     * unlisted extension.
     */
    public static final int FILE_TYPE_OTHER = -1;

    // ------------------------------------------------------------------ 尺寸

    /** dp 转 px */
    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 is 4.5,
        // which gives 5.
        return (int) (dp * density + 0.5f);
    }

    /** 屏幕宽度 (px) */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 按图片 resId 的宽高比设置 view 的高度 (宽度为 view 布局后的宽度, 还没布局时用屏幕宽度),
     * 图片不变形.
     */
    public static void resizeImageHeight(final Context context, final View view, int resId) {
        if (context == null || view == null) {
            return;
        }
        // inJustDecodeBounds fills only outWidth and outHeight, so no bitmap is allocated just to
        // learn the size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        final int imgWidth = options.outWidth;
        final int imgHeight = options.outHeight;
        // A resource that gives no positive size leaves the view unchanged.
        if (imgWidth <= 0 || imgHeight <= 0) {
            return;
        }
        // Applied twice: now, using the screen width if the view has no width yet, and again after
        // layout through post, when getWidth is real.
        applyHeight(context, view, imgWidth, imgHeight);
        view.post(new Runnable() {
            @Override
            public void run() {
                applyHeight(context, view, imgWidth, imgHeight);
            }
        });
    }

    private static void applyHeight(Context context, View view, int imgWidth, int imgHeight) {
        int width = view.getWidth() > 0 ? view.getWidth() : getScreenWidth(context);
        // Long arithmetic keeps width * imgHeight from overflowing; a 1080px view with a 750x300
        // image gets 1080 * 300 / 750 = 432.
        int height = (int) ((long) width * imgHeight / imgWidth);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view without layout params cannot take a height, so nothing changes.
        if (params == null) {
            return;
        }
        // Params are set only on a change, so the second pass requests no layout when it computes
        // the same height.
        if (params.height != height) {
            params.height = height;
            view.setLayoutParams(params);
        }
    }

    /**
     * 页面背景透明度 (弹出窗口时变暗, 关掉时恢复 1.0). context 不是 Activity 时不处理.
     */
    public static void setScreenAlpha(Context context, float alpha) {
        if (!(context instanceof Activity)) {
            return;
        }
        Window window = ((Activity) context).getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = alpha;
        // Below 1 the dim-behind flag is added and at 1 it is cleared, so 0.5 followed by 1
        // restores the page.
        if (alpha < 1f) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        window.setAttributes(lp);
    }

    // ------------------------------------------------------------------ 对话框

    /**
     * 带两个按钮的提示框: 左边按钮文字 leftText (点后 leftListener), 右边 rightText (rightListener).
     * 点任一按钮后关掉. 监听可以为 null.
     */
    public static void showDialog(Context context, String msg, String leftText, String rightText,
                                  final DialogButtonOnClickListener leftListener,
                                  final DialogButtonOnClickListener rightListener) {
        // Nothing is shown for a null context or for a finishing or destroyed Activity.
        if (isDead(context)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg);
        // The left text goes on the negative button and the right text on the positive one.
        builder.setNegativeButton(leftText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The clicked button view is fetched before dismissing and handed to the listener;
                // the dialog is already closing when the listener runs, so the listener may open
                // another dialog.
                View button = ((AlertDialog) dialog).getButton(which);
                dialog.dismiss();
                if (leftListener != null) {
                    leftListener.onClick(button);
                }
            }
        });
        builder.setPositiveButton(rightText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                View button = ((AlertDialog) dialog).getButton(which);
                dialog.dismiss();
                if (rightListener != null) {
                    rightListener.onClick(button);
                }
            }
        });
        AlertDialog dialog = builder.create();
        // A touch outside does not close it, but the dialog stays cancelable, so the back key
        // still closes it without calling either listener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 显示对话框; 页面已关掉或正在关时不显示, 已显示的不重复显示.
     */
    public static void showDialog(Dialog dialog, Context context) {
        // Prevents showing twice or on a page that is gone; dialogs from the create methods are
        // meant to be shown through here.
        if (dialog == null || dialog.isShowing() || isDead(context)) {
            return;
        }
        dialog.show();
    }

    /**
     * 转圈的等待框 (不显示, 由调用方 show). 点外面不能取消.
     */
    public static Dialog createProgressDialog(Context context, String msg) {
        // Indeterminate, so it spins without a percentage; the caller shows and dismisses it.
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setIndeterminate(true);
        dialog.setMessage(msg);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * 列表选择框 (不显示): 标题 title, 每行一项文字, 点一行交给 listener (选后关不关由 listener 决定).
     */
    public static Dialog createSelectDialog(Context context, String title, List<String> items,
                                            AdapterView.OnItemClickListener listener) {
        // A null list becomes an empty one, giving a dialog with a title and no rows.
        List<String> data = items != null ? items : new ArrayList<String>();
        return createSelectDialog(context, title,
                new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, data), listener);
    }

    /**
     * 列表选择框 (不显示), 条目由 adapter 给出.
     */
    public static Dialog createSelectDialog(Context context, String title, ListAdapter adapter,
                                            AdapterView.OnItemClickListener listener) {
        return createSelectDialog(context, title, null, null, adapter, listener);
    }

    /**
     * 列表选择框 (不显示), 底部一个按钮 buttonText: 点按钮关掉并交给 buttonListener; 点条目交给
     * itemListener (不关). buttonText 为 null 时没有按钮.
     */
    public static Dialog createSelectDialog(Context context, String title, String buttonText,
                                            final DialogButtonOnClickListener buttonListener,
                                            ListAdapter adapter, AdapterView.OnItemClickListener itemListener) {
        // The ListView is built in code and is the dialog's whole content; item clicks go straight
        // to itemListener and leave the dialog open.
        ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemListener);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setView(listView);
        if (buttonText != null) {
            builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    View button = ((AlertDialog) dialog).getButton(which);
                    dialog.dismiss();
                    if (buttonListener != null) {
                        buttonListener.onClick(button);
                    }
                }
            });
        }
        AlertDialog dialog = builder.create();
        // Unlike the two-button box above, a tap outside closes the list.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Null counts as gone; a non-Activity context, such as the application, never does.
     */
    private static boolean isDead(Context context) {
        if (context == null) {
            return true;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return false;
    }

    // ------------------------------------------------------------------ 数字 / 文字 / 集合

    /** 文字转整数, 空或不是数字时为 0 */
    public static int parseInt(String text) {
        if (text == null) {
            return 0;
        }
        try {
            // Blanks are trimmed; "12.5", "abc" and values beyond int range all give 0.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 文字转长整数, 空或不是数字时为 0 */
    public static long parseLong(String text) {
        if (text == null) {
            return 0L;
        }
        try {
            // The same rules as parseInt, with the long range.
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /** 列表不为 null 且有元素 */
    public static boolean isListNotNull(List<?> list) {
        return list != null && !list.isEmpty();
    }

    /** 清空列表 (null 时不处理) */
    public static void cleanList(List<?> list) {
        if (list != null) {
            list.clear();
        }
    }

    /** 两段文字是否相同 (都为 null 也算相同) */
    public static boolean strIsEquals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** 秒数 -> "HH:mm:ss", 如 65 -> "00:01:05" */
    public static String secondToHMS(long seconds) {
        // Negative input is clamped to 0. Hours are not capped, so 360000 gives "100:00:00".
        // Locale.US keeps the digits ASCII.
        if (seconds < 0) {
            seconds = 0;
        }
        long h = seconds / 3600;
        long m = (seconds % 3600) / 60;
        long s = seconds % 60;
        return String.format(Locale.US, "%02d:%02d:%02d", h, m, s);
    }

    /** 把 Map 的每一项打到日志里 */
    public static void printMap(Map<?, ?> map) {
        if (map == null) {
            UtilLog.e(TAG, "map: null");
            return;
        }
        // One log line per entry, written as key = value.
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            UtilLog.e(TAG, entry.getKey() + " = " + entry.getValue());
        }
    }

    /**
     * 把 constantUtils 的类里所有 public static (非 final) 的 String 字段中含有 oldHost 的部分
     * 换成 newHost (切换服务器). base_url_host 本身等于 oldHost, 也随之换掉.
     */
    public static void decompileClassFieldVale(Object constantUtils, String oldHost, String newHost) {
        // Skipped when nothing would change; an empty oldHost is refused because every string
        // contains it.
        if (constantUtils == null || oldHost == null || oldHost.length() == 0 || newHost == null
                || oldHost.equals(newHost)) {
            return;
        }
        // Accepts either the Class itself or an instance of it; getFields lists only public
        // fields, inherited ones included.
        Class<?> clazz = constantUtils instanceof Class ? (Class<?>) constantUtils : constantUtils.getClass();
        for (Field field : clazz.getFields()) {
            int mod = field.getModifiers();
            // Only static, non-final String fields are rewritten; Field.set on a static final
            // field throws, and instance fields would need an object.
            if (!Modifier.isStatic(mod) || Modifier.isFinal(mod) || field.getType() != String.class) {
                continue;
            }
            try {
                // The null target reads the static value.
                String value = (String) field.get(null);
                if (value != null && value.contains(oldHost)) {
                    // Every occurrence is replaced, e.g. with "host1" to "host2", "host1:8080/api"
                    // becomes "host2:8080/api".
                    field.set(null, value.replace(oldHost, newHost));
                }
            } catch (IllegalAccessException e) {
                // A field that cannot be set is logged, and the loop goes on with the rest.
                Log.e(TAG, "不能修改 " + field.getName(), e);
            }
        }
    }

    // ------------------------------------------------------------------ 当前用户 / 单位

    /** 当前用户 id (登录时保存的 user_id), 没有时为 "" */
    public static String getLocalUserId(Context context) {
        // Read from SpUtils on every call, so it follows whatever login data is stored now.
        return SpUtils.getInstance(context).getString("user_id", "");
    }

    /** 当前单位 id, 没有时为 "" */
    public static String getLocalUnitId(Context context) {
        return SpUtils.getInstance(context).getString("unit_id", "");
    }

    /** 当前用户级别 ("1" 经理、"2" 总监 ...), 没有时为 "" */
    public static String getLocalUserLevel(Context context) {
        return SpUtils.getInstance(context).getString("userlevel", "");
    }

    private static String unitType(Context context) {
        return SpUtils.getInstance(context).getString("unit_type", "");
    }

    /**
     * Exact, case-sensitive comparison; an empty stored unit_type matches no group.
     */
    private static boolean unitTypeIn(Context context, String... types) {
        String type = unitType(context);
        for (String t : types) {
            if (t.equals(type)) {
                return true;
            }
        }
        return false;
    }

    /** 甲方 (集团 / 城市公司 / 项目公司) */
    public static boolean isCurrentUnitIsJiafang(Context context) {
        return unitTypeIn(context, UNIT_JIAFANG);
    }

    /** 施工方 (总包或分包) */
    public static boolean isCurrentUnitIsShigongfang(Context context) {
        return unitTypeIn(context, UNIT_SHIGONGFANG);
    }

    /** 施工总承包 */
    public static boolean isCurrentUnitIsZongBao(Context context) {
        return unitTypeIn(context, UNIT_ZONGBAO);
    }

    /** 监理 */
    public static boolean isCurrentUnitIsJianli(Context context) {
        return unitTypeIn(context, UNIT_JIANLI);
    }

    /** 质量监督站 */
    public static boolean isCurrentUnitIsZhiJianZhan(Context context) {
        return unitTypeIn(context, UNIT_ZHIJIANZHAN);
    }

    /** 建设单位 */
    public static boolean isCurrentUnitIsJianShe(Context context) {
        return unitTypeIn(context, UNIT_JIANSHE);
    }

    /** 供应商 */
    public static boolean isCurrentUnitIsGongYingShang(Context context) {
        return unitTypeIn(context, UNIT_GONGYINGSHANG);
    }

    /** 设计院 */
    public static boolean isCurrentUnitIsSheJiYuan(Context context) {
        return unitTypeIn(context, UNIT_SHEJIYUAN);
    }

    /** 勘察院 */
    public static boolean isCurrentUnitIsKanCaYuan(Context context) {
        return unitTypeIn(context, UNIT_KANCAYUAN);
    }

    /** 造价咨询 */
    public static boolean isCurrentUnitIsZaoJia(Context context) {
        return unitTypeIn(context, UNIT_ZAOJIA);
    }

    /** 物业 */
    public static boolean isCurrentUnitIsWuYe(Context context) {
        return unitTypeIn(context, UNIT_WUYE);
    }

    /** 当前账号是单位账号 (级别 10) */
    public static boolean isCurrentUserIsUnit(Context context) {
        // Reads the "level" key, which is separate from the "userlevel" key read by
        // getLocalUserLevel.
        return LEVEL_UNIT.equals(SpUtils.getInstance(context).getString("level", ""));
    }

    /**
     * 有建模权限: 甲方、监理、施工方的一、二级用户.
     */
    public static boolean isHasCreateModelAuth(Context context) {
        String level = getLocalUserLevel(context);
        // Example: userlevel "2" with unit_type "4" passes, while userlevel "3" fails whatever the
        // unit.
        boolean leader = "1".equals(level) || "2".equals(level);
        return leader && (isCurrentUnitIsJiafang(context) || isCurrentUnitIsJianli(context)
                || isCurrentUnitIsShigongfang(context));
    }

    // ------------------------------------------------------------------ 本地保存的选择

    /**
     * 记下当前项目组里选中的楼栋 (项目), 按 用户id + 项目组id + 后缀 保存, 同时作为当前项目 (project_id).
     */
    public static void saveProjectInfor(Context context, String projectId, String projectName) {
        SpUtils sp = SpUtils.getInstance(context);
        // The key is user_id + project_group_id + suffix, e.g. user "12" in group "5" saves to
        // "125projectid", so another user or group reads a different set.
        String prefix = sp.getString("user_id", "") + sp.getString("project_group_id", "");
        sp.save(prefix + "projectid", projectId);
        sp.save(prefix + "project_name", projectName);
        // Also stored without the prefix as the current project.
        sp.save("project_id", projectId);
    }

    /** 合同管理里选中的施工单位 */
    public static void saveContractSelectShigongUnit(Context context, String unitId, String unitName) {
        saveScoped(context, "contract_shigong_unit_id", unitId);
        saveScoped(context, "contract_shigong_unit_name", unitName);
    }

    public static String getContractSelectShigongUnitId(Context context) {
        return getScoped(context, "contract_shigong_unit_id");
    }

    public static String getContractSelectShigongUnitName(Context context) {
        return getScoped(context, "contract_shigong_unit_name");
    }

    /** 班组管理里选中的施工单位 */
    public static void saveBanzuSelectShigongUnit(Context context, String unitId, String unitName) {
        saveScoped(context, "banzu_shigong_unit_id", unitId);
        saveScoped(context, "banzu_shigong_unit_name", unitName);
    }

    public static String getBanzuSelectShigongUnitId(Context context) {
        return getScoped(context, "banzu_shigong_unit_id");
    }

    public static String getBanzuSelectShigongUnitName(Context context) {
        return getScoped(context, "banzu_shigong_unit_name");
    }

    /** 按 用户id + 项目组id 区分的保存 */
    private static void saveScoped(Context context, String key, String value) {
        SpUtils sp = SpUtils.getInstance(context);
        // The same key scheme as saveProjectInfor; getScoped reads it back and gives "" when it is
        // missing.
        sp.save(sp.getString("user_id", "") + sp.getString("project_group_id", "") + key, value);
    }

    private static String getScoped(Context context, String key) {
        SpUtils sp = SpUtils.getInstance(context);
        return sp.getString(sp.getString("user_id", "") + sp.getString("project_group_id", "") + key, "");
    }

    // ------------------------------------------------------------------ 页面跳转

    /**
     * 交给其它程序处理的 Intent (打开网页、播放音视频等); 没有能处理的程序时提示.
     */
    public static void openSanfangIntent(Context context, Intent intent) {
        // Starting an Activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK; the
        // flag is added to the caller's own intent.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            // With no matching app, ActivityNotFoundException is thrown; it is caught before the
            // wider RuntimeException because it is a subclass of it.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.shortgmsg(context, "没有可以打开的程序");
        } catch (RuntimeException e) {
            // 如本地文件的 file:// 地址不能交给其它程序
            Log.e(TAG, "打不开 " + intent, e);
            ToastUtils.shortgmsg(context, "无法打开此文件");
        }
    }

    /**
     * 打开一个文件: 图片在本程序里显示, 其它按类型交给系统里能打开的程序 (网络地址直接交给对方).
     */
    public static void openAllFile(Context context, String url, String name) {
        // Null, blank or "null" text all count as empty.
        if (StringUtil.isNullOrEmpty(url)) {
            ToastUtils.shortgmsg(context, "文件地址为空");
            return;
        }
        // Images open in the app's own viewer as a one-item list, titled with the given name.
        if (getFileType(url) == FILE_TYPE_IMAGE) {
            List<String> list = new ArrayList<String>();
            list.add(url);
            Intent intent = new Intent(context, BaseShowImgListActivity.class);
            intent.putExtra("title", name);
            // The cast selects the Serializable overload of putExtra; ArrayList is serializable.
            intent.putExtra("urlPathList", (Serializable) list);
            startActivity(context, intent);
            return;
        }
        // Anything starting with "http" or containing a scheme is parsed as a URI; anything else
        // is a local path, so "/sdcard/a.pdf" becomes a file URI.
        Uri uri = url.startsWith("http") || url.contains("://") ? Uri.parse(url) : Uri.fromFile(new File(url));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, getMimeType(url));
        // Lets the receiving app read a content URI through this intent.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        openSanfangIntent(context, intent);
    }

    /**
     * 一组文件: type 0 为图片, 在图片列表页显示; 其它 (1 视频、2 音频、3 文档、4 PDF、5 表格)
     * 列出文件名, 点一个用 openAllFile 打开. names 为 null 或数目不对时用地址里的文件名.
     */
    public static void openFileListActivity(final Context context, int type, final List<String> urls,
                                            List<String> names) {
        if (!isListNotNull(urls)) {
            ToastUtils.shortgmsg(context, "暂无文件");
            return;
        }
        String[] titles = {"图片", "视频", "音频", "文档", "PDF", "表格"};
        // Types outside 0 to 5 get the title "文件".
        final String title = type >= 0 && type < titles.length ? titles[type] : "文件";
        if (type == 0) {
            Intent intent = new Intent(context, BaseShowImgListActivity.class);
            intent.putExtra("title", title);
            // A copy is passed, so the caller's list is not shared with the intent.
            intent.putExtra("urlPathList", (Serializable) new ArrayList<String>(urls));
            startActivity(context, intent);
            return;
        }
        final List<String> shown = new ArrayList<String>();
        for (int i = 0; i < urls.size(); i++) {
            // Names are used only when both lists have the same size; otherwise each row shows its
            // URL's file name, and a blank name falls back the same way for its row.
            String n = names != null && names.size() == urls.size() ? names.get(i) : null;
            shown.add(StringUtil.isNullOrEmpty(n) ? StringUtil.getHtmlName(urls.get(i)) : n);
        }
        // The click listener needs the dialog, which exists only after createSelectDialog returns;
        // a one-element final array lets the anonymous class reach it.
        final Dialog[] holder = new Dialog[1];
        holder[0] = createSelectDialog(context, title, shown, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog closes first, then the chosen file opens through openAllFile with its
                // shown name.
                holder[0].dismiss();
                openAllFile(context, urls.get(position), shown.get(position));
            }
        });
        // Shown through showDialog, so nothing appears if the page has gone.
        showDialog(holder[0], context);
    }

    /**
     * 选图页 (PhotoPickerActivity, 多选, 最多 9 张); 结果在 requestCode 的 onActivityResult 里以
     * "picker_result" 返回. context 须是 Activity.
     */
    public static void startPickPhotoActivity(Context context, boolean showCamera, int requestCode) {
        Intent intent = pickPhotoIntent(context, showCamera);
        // With a non-Activity context the page still opens, but no result comes back, since
        // startActivityForResult needs an Activity.
        startActivityForResult(context, intent, requestCode);
    }

    /**
     * 同上, 另指定是否给照片加水印 (water_show) 和水印里是否带项目名称 (project_name_show).
     */
    public static void startPickPhotoActivity(Context context, boolean showCamera, int requestCode,
                                              boolean waterShow, boolean projectNameShow) {
        Intent intent = pickPhotoIntent(context, showCamera);
        intent.putExtra("water_show", waterShow);
        intent.putExtra("project_name_show", projectNameShow);
        startActivityForResult(context, intent, requestCode);
    }

    /**
     * Extras shared by both overloads; max_num caps the selection at 9.
     */
    private static Intent pickPhotoIntent(Context context, boolean showCamera) {
        Intent intent = new Intent(context, PhotoPickerActivity.class);
        intent.putExtra("is_show_camera", showCamera);
        intent.putExtra("select_mode", 1);
        intent.putExtra("max_num", 9);
        return intent;
    }

    /** 综合展示页 */
    public static void startToZonghezhanshiActivity(Context context) {
        SpUtils sp = SpUtils.getInstance(context);
        Intent intent = new Intent(context, ZonghezhanshiActivity.class);
        // The stored "loginid" value is sent under the extra name "login_id", and missing values
        // go as "".
        intent.putExtra("token", sp.getString("token", ""));
        intent.putExtra("project_group_id", sp.getString("project_group_id", ""));
        intent.putExtra("login_id", sp.getString("loginid", ""));
        startActivity(context, intent);
    }

    /** 物料管理: 供应商进供应商的物料页, 其他进施工方的物料管理 */
    public static void startToMaterialActivity(Context context) {
        Intent intent;
        // Suppliers (unit_type "18") get their own material page, and every other unit type gets
        // the construction-side one.
        if (isCurrentUnitIsGongYingShang(context)) {
            intent = new Intent(context, MaterialGongyingshangMainActivity.class);
        } else {
            intent = new Intent(context, MaterialShigongfangManageActivity.class);
        }
        startActivity(context, intent);
    }

    private static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static void startActivityForResult(Context context, Intent intent, int requestCode) {
        // Only an Activity can receive a result; any other context falls back to a plain start
        // with NEW_TASK.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            startActivity(context, intent);
        }
    }

    /** 手机上是否装了包名为 packageName 的程序 */
    public static boolean isAvilible(Context context, String packageName) {
        if (packageName == null) {
            return false;
        }
        try {
            // The lookup throws NameNotFoundException for an absent package, which maps to false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // ------------------------------------------------------------------ 文件

    /** 本地文件是否存在 */
    public static boolean isFilePathExist(String path) {
        // Blank or "null" paths count as absent without touching the file system.
        return !StringUtil.isNullOrEmpty(path) && new File(path).exists();
    }

    /** 读出文本文件 (UTF-8) 的全部内容 */
    public static String readFile(String path) throws IOException {
        // The stream closes in finally even if reading throws; the whole file is held in memory
        // and read 8KB at a time.
        InputStream in = new FileInputStream(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Bytes are decoded as UTF-8 only after all are read, so no character is split across
            // buffers.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * 按扩展名分类: 0 图片、1 视频、2 音频、3 Word、4 PDF、5 Excel、6 网页、7 CAD, 其它 -1.
     */
    public static int getFileType(String path) {
        String ext = getExtension(path);
        // The regex must match the whole lowercase extension: "PHOTO.JPG" is an image, while
        // "a.jpg.bak" has the extension "bak" and gives -1.
        if (ext.matches("jpg|jpeg|png|gif|bmp|webp")) {
            return FILE_TYPE_IMAGE;
        } else if (ext.matches("mp4|3gp|avi|mov|mkv|wmv|flv|rmvb")) {
            return FILE_TYPE_VIDEO;
        } else if (ext.matches("mp3|wav|amr|aac|m4a|ogg")) {
            return FILE_TYPE_AUDIO;
        } else if (ext.matches("doc|docx")) {
            return FILE_TYPE_WORD;
        } else if (ext.equals("pdf")) {
            return FILE_TYPE_PDF;
        } else if (ext.matches("xls|xlsx")) {
            return FILE_TYPE_EXCEL;
        } else if (ext.matches("html|htm")) {
            return FILE_TYPE_HTML;
        } else if (ext.matches("dwg|dxf")) {
            return FILE_TYPE_CAD;
        }
        return FILE_TYPE_OTHER;
    }

    private static String getExtension(String path) {
        if (path == null) {
            return "";
        }
        // The name comes from getHtmlName, so the query and fragment are cut first: "x/a.pdf?v=2"
        // gives "pdf". No dot, or a trailing dot, gives "".
        String name = StringUtil.getHtmlName(path);
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1).toLowerCase(Locale.US) : "";
    }

    private static String getMimeType(String path) {
        String ext = getExtension(path);
        switch (getFileType(path)) {
            case FILE_TYPE_IMAGE:
                return "image/*";
            case FILE_TYPE_VIDEO:
                return "video/*";
            case FILE_TYPE_AUDIO:
                return "audio/*";
            case FILE_TYPE_WORD:
                // .doc gets the older Word type and .docx the OpenXML one; the Excel case splits
                // xls and xlsx the same way.
                return "doc".equals(ext) ? "application/msword"
                        : "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
            case FILE_TYPE_PDF:
                return "application/pdf";
            case FILE_TYPE_EXCEL:
                return "xls".equals(ext) ? "application/vnd.ms-excel"
                        : "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
            case FILE_TYPE_HTML:
                return "text/html";
            default:
                return "*/*";
        }
    }

    // ------------------------------------------------------------------ 二维码

    /**
     * 生成二维码 (或 format 指定的码) 图片, 中间放 logoResId 的小图 (取不到时不放).
     */
    public static Bitmap createCode(Context context, String content, int logoResId, BarcodeFormat format)
            throws WriterException {
        // Two thirds of the screen width, kept between 300 and 800: 1080 gives 720, 1440 gives
        // 800, and 360 gives 300.
        int size = Math.max(300, Math.min(800, getScreenWidth(context) * 2 / 3));
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // A quiet zone of one module around the code.
        hints.put(EncodeHintType.MARGIN, 1);
        if (format == BarcodeFormat.QR_CODE) {
            // 中间盖了 logo, 用最高的纠错等级
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        }
        // Width and height are read back from the matrix, not assumed to equal size.
        BitMatrix matrix = new MultiFormatWriter().encode(content, format, size, size, hints);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major order: pixel (x, y) sits at y * width + x, and set modules are black.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The stride equals width, matching the row-major layout above.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        // 0 means no logo; when decodeResource cannot decode the resource it gives null, and the
        // code is left without a logo.
        Bitmap logo = logoResId != 0 ? BitmapFactory.decodeResource(context.getResources(), logoResId) : null;
        if (logo != null && logo.getWidth() > 0 && logo.getHeight() > 0) {
            // The logo is scaled into a centred square a fifth of the shorter side: at 720px it is
            // 144px wide and starts at 288.
            int logoSize = Math.min(width, height) / 5;
            int left = (width - logoSize) / 2;
            int top = (height - logoSize) / 2;
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(logo, null, new Rect(left, top, left + logoSize, top + logoSize), null);
        }
        return bitmap;
    }
}
