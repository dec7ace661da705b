/*
 * Shows a title and a list of file rows built in code. Each row has a type badge or image
 * thumbnail, the file name, a check mark and a delete label. fileList holds the shown files and
 * selectList the chosen ones. setData fills both lists, and setCopyButtonVisivble switches between
 * open mode and select mode. Each of these calls ends with notifyDataSetChanged, so getView
 * rebuilds the rows from the two lists and the mode flags. A row click goes to onFileClick, which
 * toggles the selection in select mode and otherwise passes the file to Util.openAllFile with
 * hostContext.
 */
package com.mellania.ejianli.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.mellania.ejianli.bean.DefineFile;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.Util;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 附件列表: 一行标题 (setText, 如 "招标文件：") 加一列附件, 每个附件一行 (类型图标 + 文件名), 点一行打开该文件.
 * <p>
 * setCopyButtonVisivble(View.VISIBLE) 进入挑选模式: 点一行改为选中 / 取消选中 (只对 isCanSelect 的文件),
 * 行尾显示勾选标记, getSelectFileList() 取选中的文件; View.GONE 退出挑选模式.
 */
public class FujianView extends LinearLayout {

    private final TextView tv_title;
    private final MyListView lv_file;
    private final FileAdapter fileAdapter = new FileAdapter();
    /**
     * The default adapter's row positions index into this list.
     */
    private final List<DefineFile> fileList = new ArrayList<DefineFile>();
    /**
     * Holds the same DefineFile objects as fileList; contains and remove find entries with equals.
     */
    private final List<DefineFile> selectList = new ArrayList<DefineFile>();
    /**
     * Context used to open files; setData replaces it with the Activity it receives.
     */
    private Context hostContext;
    private boolean selectMode;
    private boolean deletable;
    private boolean selectAll;
    /**
     * A value of 0 or less shows every file (see getCount).
     */
    private int maxShow;
    /**
     * Created on the first image row and reused after that.
     */
    private BitmapUtils bitmapUtils;

    public FujianView(Context context) {
        this(context, null);
    }

    public FujianView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Starts as the construction context, so a click before setData still has a context to
        // open the file with.
        hostContext = context;
        tv_title = new TextView(context);
        tv_title.setTextColor(Color.parseColor("#333333"));
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        int pad = dp(8);
        tv_title.setPadding(0, pad, 0, pad);
        addView(tv_title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        lv_file = new MyListView(context);
        lv_file.setDividerHeight(0);
        addView(lv_file, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Default row click; setOnItemClickListener replaces it, because a ListView keeps only one
        // item click listener.
        lv_file.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onFileClick(position);
            }
        });
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: 7dp at density 1.5 gives 10.5 + 0.5 = 11px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setText(String text) {
        tv_title.setText(text);
    }

    /**
     * View.VISIBLE: 挑选模式; 其他值: 普通模式 (点击打开文件). 切换时清空已选; 进入挑选模式时若 selectAll 则默认全选.
     */
    public void setCopyButtonVisivble(int visibility) {
        // Any value other than VISIBLE, such as GONE or INVISIBLE, means open mode.
        selectMode = visibility == View.VISIBLE;
        // Clearing first means that leaving and re-entering select mode drops earlier picks,
        // unless selectAll refills them.
        selectList.clear();
        if (selectMode && selectAll) {
            for (DefineFile file : fileList) {
                if (file.isCanSelect) {
                    selectList.add(file);
                }
            }
        }
        fileAdapter.notifyDataSetChanged();
    }

    /**
     * 显示 files.
     *
     * @param deletable 每行是否带 "删除" (只删 isCanSelect 的文件, 从这里的列表中去掉)
     * @param selectAll 进入挑选模式时是否默认全选
     * @param maxShow   最多显示几个, 0 表示不限
     */
    public void setData(Activity activity, List<DefineFile> files, boolean deletable, boolean selectAll, int maxShow) {
        hostContext = activity;
        this.deletable = deletable;
        this.selectAll = selectAll;
        this.maxShow = maxShow;
        fileList.clear();
        if (files != null) {
            // Only references are copied into fileList, so later adds or removes on the caller's
            // list do not show here, and deletions here do not reach the caller's list.
            fileList.addAll(files);
        }
        selectList.clear();
        // With selectAll, getSelectFileList already returns every selectable file right after
        // setData, even before select mode is entered.
        if (selectAll) {
            for (DefineFile file : fileList) {
                if (file.isCanSelect) {
                    selectList.add(file);
                }
            }
        }
        // Setting the adapter each time brings back the built-in adapter if the overload below had
        // installed another one.
        lv_file.setAdapter(fileAdapter);
        fileAdapter.notifyDataSetChanged();
    }

    public void setData(Fragment fragment, List<DefineFile> files, boolean deletable, boolean selectAll, int maxShow) {
        setData(fragment.getActivity(), files, deletable, selectAll, maxShow);
    }

    /**
     * 用调用方自己的适配器显示附件 (点击由 setOnItemClickListener 处理). 后三个参数同上, 这里不用.
     */
    public void setData(Activity activity, boolean deletable, boolean selectAll, int maxShow, ListAdapter adapter) {
        hostContext = activity;
        // Both lists are emptied, so the default click handler finds no file and stops at its
        // range check.
        fileList.clear();
        selectList.clear();
        lv_file.setAdapter(adapter);
    }

    /**
     * 点击某一行; 设置后代替默认的打开文件.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        lv_file.setOnItemClickListener(listener);
    }

    /**
     * 挑选模式下选中的文件 (按选中的先后).
     */
    public List<DefineFile> getSelectFileList() {
        // Returns the field itself, so the caller's changes alter which rows are shown as checked.
        return selectList;
    }

    private void onFileClick(int position) {
        // Ignores positions outside fileList, for example when another adapter is showing.
        if (position < 0 || position >= fileList.size()) {
            return;
        }
        DefineFile file = fileList.get(position);
        if (selectMode) {
            if (!file.isCanSelect) {
                return;
            }
            // A second tap on a chosen file unselects it.
            if (selectList.contains(file)) {
                selectList.remove(file);
            } else {
                selectList.add(file);
            }
            fileAdapter.notifyDataSetChanged();
        } else {
            // Opens the file using its mime field and display name, with hostContext, which is
            // either an Activity from setData or the construction context.
            Util.openAllFile(hostContext, file.mime, displayName(file));
        }
    }

    /**
     * Name fallback: with no name, the text after the last '/' in mime is used, so a/b/c.pdf gives
     * c.pdf. A mime with no slash is used whole, and a null mime gives an empty string.
     */
    private static String displayName(DefineFile file) {
        if (!StringUtil.isNullOrEmpty(file.name)) {
            return file.name;
        }
        if (file.mime == null) {
            return "";
        }
        int slash = file.mime.lastIndexOf('/');
        return slash >= 0 ? file.mime.substring(slash + 1) : file.mime;
    }

    /** 类型图标上的字和颜色 */
    static String typeLabel(int fileType) {
        // Types without a case fall to the default label. typeColor has no case for HTML or CAD,
        // so those get the default colour with their own label.
        switch (fileType) {
            case Util.FILE_TYPE_VIDEO:
                return "视频";
            case Util.FILE_TYPE_AUDIO:
                return "音频";
            case Util.FILE_TYPE_WORD:
                return "W";
            case Util.FILE_TYPE_PDF:
                return "PDF";
            case Util.FILE_TYPE_EXCEL:
                return "X";
            case Util.FILE_TYPE_HTML:
                return "网页";
            case Util.FILE_TYPE_CAD:
                return "CAD";
            default:
                return "文件";
        }
    }

    static int typeColor(int fileType) {
        switch (fileType) {
            case Util.FILE_TYPE_VIDEO:
                return Color.parseColor("#7E57C2");
            case Util.FILE_TYPE_AUDIO:
                return Color.parseColor("#26A69A");
            case Util.FILE_TYPE_WORD:
                return Color.parseColor("#1E88E5");
            case Util.FILE_TYPE_PDF:
                return Color.parseColor("#E53935");
            case Util.FILE_TYPE_EXCEL:
                return Color.parseColor("#43A047");
            default:
                return Color.parseColor("#757575");
        }
    }

    private class FileAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // With maxShow 3 and 5 files, only the first 3 rows exist; the rest stay in fileList
            // but cannot be seen or clicked.
            return maxShow > 0 ? Math.min(maxShow, fileList.size()) : fileList.size();
        }

        @Override
        public Object getItem(int position) {
            return fileList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Rows are built in code once and then recycled; the Holder stored in the tag keeps
            // the row's child views.
            if (convertView == null) {
                holder = new Holder();
                Context c = getContext();
                LinearLayout row = new LinearLayout(c);
                row.setOrientation(HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(0, dp(6), 0, dp(6));
                row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                holder.iv_icon = new ImageView(c);
                holder.iv_icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                row.addView(holder.iv_icon, new LayoutParams(dp(36), dp(36)));
                holder.tv_type = new TextView(c);
                holder.tv_type.setTextColor(Color.WHITE);
                holder.tv_type.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                holder.tv_type.setGravity(Gravity.CENTER);
                row.addView(holder.tv_type, new LayoutParams(dp(36), dp(36)));
                holder.tv_name = new TextView(c);
                holder.tv_name.setTextColor(Color.parseColor("#333333"));
                holder.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                LayoutParams nlp = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                nlp.leftMargin = dp(10);
                row.addView(holder.tv_name, nlp);
                holder.tv_select = new TextView(c);
                holder.tv_select.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                holder.tv_select.setPadding(dp(8), 0, dp(8), 0);
                row.addView(holder.tv_select);
                holder.tv_delete = new TextView(c);
                holder.tv_delete.setText("删除");
                holder.tv_delete.setTextColor(Color.parseColor("#C00C0D"));
                holder.tv_delete.setPadding(dp(8), 0, dp(8), 0);
                row.addView(holder.tv_delete);
                convertView = row;
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            final DefineFile file = fileList.get(position);
            int fileType = Util.getFileType(file.mime);
            // Image files with a mime value show a thumbnail that BitmapUtils loads from the mime
            // field. Every other file shows a coloured badge with a short label.
            if (fileType == Util.FILE_TYPE_IMAGE && file.mime != null) {
                holder.iv_icon.setVisibility(VISIBLE);
                holder.tv_type.setVisibility(GONE);
                if (bitmapUtils == null) {
                    bitmapUtils = new BitmapUtils(getContext());
                }
                bitmapUtils.display(holder.iv_icon, file.mime);
            } else {
                holder.iv_icon.setVisibility(GONE);
                holder.tv_type.setVisibility(VISIBLE);
                holder.tv_type.setText(typeLabel(fileType));
                // A new rounded background is made on each bind, because the colour depends on the
                // row's type.
                GradientDrawable bg = new GradientDrawable();
                bg.setColor(typeColor(fileType));
                bg.setCornerRadius(dp(4));
                holder.tv_type.setBackgroundDrawable(bg);
            }
            holder.tv_name.setText(displayName(file));
            // The check mark appears only for selectable files in select mode. Every branch sets
            // visibility, because a recycled row may still carry the other state.
            if (selectMode && file.isCanSelect) {
                holder.tv_select.setVisibility(VISIBLE);
                boolean selected = selectList.contains(file);
                holder.tv_select.setText(selected ? "☑" : "☐");
                holder.tv_select.setTextColor(selected ? Color.parseColor("#C00C0D") : Color.parseColor("#999999"));
            } else {
                holder.tv_select.setVisibility(GONE);
            }
            // Delete appears only in open mode. The listener is set or cleared on every bind, so a
            // recycled row never removes the file of its previous position.
            if (deletable && file.isCanSelect && !selectMode) {
                holder.tv_delete.setVisibility(VISIBLE);
                holder.tv_delete.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes this row's file from both lists and redraws; the list passed to
                        // setData is left unchanged.
                        fileList.remove(file);
                        selectList.remove(file);
                        notifyDataSetChanged();
                    }
                });
            } else {
                holder.tv_delete.setVisibility(GONE);
                holder.tv_delete.setOnClickListener(null);
            }
            return convertView;
        }
    }

    /**
     * Child views of one row, stored in the row's tag so a recycled row can reach them.
     */
    private static class Holder {
        ImageView iv_icon;
        TextView tv_type;
        TextView tv_name;
        TextView tv_select;
        TextView tv_delete;
    }
}
