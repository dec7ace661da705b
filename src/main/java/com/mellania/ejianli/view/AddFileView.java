/*
 * Shows a horizontal strip of file tiles, plus an optional add tile, and keeps the list of
 * DefineFile entries the tiles are built from. setDataType and the three set*Type methods replace
 * state and call refresh, which rebuilds every tile from that list; each delete and each added
 * file also rebuilds the strip and notifies the change listener. Tapping the add tile opens a
 * BasePopWindow of add options; their results come back through onActivityResult, or for local
 * video through the picker callback, and all end in addLocalFile. setDataType must be given an
 * Activity before the add menu can open, because showAddOptions returns when activity is null.
 */
package com.mellania.ejianli.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.ejianli.bean.DefineFile;
import com.mellania.ejianli.listener.OnAddFileAnotherAddListener;
import com.mellania.ejianli.listener.OnAddFileChangedListener;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.lidroid.xutils.BitmapUtils;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.model.FunctionOptions;
import com.luck.picture.lib.model.PictureConfig;
import com.prironor.photopicker.utils.OtherUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 横向一排的文件块 (图片显示缩略图, 视频 / 音频显示类型), 可带一个 "+" 块添加文件.
 * <p>
 * 图片 / 视频 / 音频各有四个开关 (setPicType / setShipinType / setYinpinType):
 * [0] 可从本地添加 (相册 / 本地视频 / 本地音频), [1] 可现拍现录 (拍照 / 录像 / 录音),
 * [2] 可删除 (只删 isCanSelect 的文件), [3] 相册一次可选多张 (只对图片有用).
 * <p>
 * 添加文件时先回调 OnAddFileAnotherAddListener.onAnotherAdd, 所在页面要把 onActivityResult
 * 转给这个控件; 它只处理自己的请求码 (7301-7305). 文件增删后回调 OnAddFileChangedListener.onChange.
 */
public class AddFileView extends HorizontalScrollView {

    /**
     * Request codes passed to activity.startActivityForResult; onActivityResult matches on them,
     * so they must not clash with codes the host page uses for its own requests.
     */
    private static final int REQ_PICK_PHOTO = 7301;
    private static final int REQ_CAMERA = 7302;
    private static final int REQ_VIDEO_CAPTURE = 7303;
    private static final int REQ_AUDIO_RECORD = 7304;
    private static final int REQ_AUDIO_PICK = 7305;

    /**
     * Value written to DefineFile.type for every file added from the device through addLocalFile;
     * entries passed to setDataType keep whatever type they already carry.
     */
    private static final int FILE_LOCAL = 1;

    private final LinearLayout ll_files;
    /**
     * Four switches per media type, indexed as described on the class; flagsOf picks the array by
     * file type, hasAddOption reads indexes 0 and 1, and fileTile reads index 2.
     */
    private final boolean[] picType = new boolean[4];
    private final boolean[] shipinType = new boolean[4];
    private final boolean[] yinpinType = new boolean[4];
    /**
     * The list the view shows and edits; setDataType copies the caller's entries into it, so later
     * adds and deletes do not touch the caller's list.
     */
    private final List<DefineFile> files = new ArrayList<DefineFile>();

    private Activity activity;
    private boolean canAdd;
    private boolean canOpen = true;
    private boolean showName;
    /**
     * Target file of the pending camera capture; it is set just before the camera intent starts,
     * read back when REQ_CAMERA returns OK, then cleared.
     */
    private File cameraFile;
    private OnAddFileChangedListener changeListener;
    private OnAddFileAnotherAddListener anotherAddListener;
    private BitmapUtils bitmapUtils;

    public AddFileView(Context context) {
        this(context, null);
    }

    public AddFileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        ll_files = new LinearLayout(context);
        ll_files.setOrientation(LinearLayout.HORIZONTAL);
        ll_files.setGravity(Gravity.CENTER_VERTICAL);
        // HorizontalScrollView takes a single child, so every tile goes into ll_files and not into
        // this view.
        addView(ll_files, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Converts dp to pixels, rounding to nearest: 64 dp at density 1.5 gives 96 + 0.5 = 96.5, cast
     * to 96 px.
     */
    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setPicType(boolean local, boolean capture, boolean delete, boolean multiple) {
        set(picType, local, capture, delete, multiple);
    }

    public void setShipinType(boolean local, boolean capture, boolean delete, boolean multiple) {
        set(shipinType, local, capture, delete, multiple);
    }

    public void setYinpinType(boolean local, boolean capture, boolean delete, boolean multiple) {
        set(yinpinType, local, capture, delete, multiple);
    }

    /**
     * Rebuilds at once so the add tile and delete marks follow the new switches; called before
     * setDataType, the strip is still empty and canAdd is still false, so no add tile shows until
     * setDataType sets it.
     */
    private void set(boolean[] flags, boolean local, boolean capture, boolean delete, boolean multiple) {
        flags[0] = local;
        flags[1] = capture;
        flags[2] = delete;
        flags[3] = multiple;
        refresh();
    }

    /**
     * 显示 list 里的文件.
     *
     * @param canAdd   是否带 "+" 块
     * @param canOpen  点文件块是否打开该文件
     * @param showName 文件块下是否显示文件名
     */
    public void setDataType(Activity activity, List<DefineFile> list, boolean canAdd, boolean canOpen, boolean showName) {
        this.activity = activity;
        this.canAdd = canAdd;
        this.canOpen = canOpen;
        this.showName = showName;
        // Clearing first makes each call replace the shown files; a null list simply empties the
        // strip.
        files.clear();
        if (list != null) {
            files.addAll(list);
        }
        refresh();
    }

    public void setChangeListener(OnAddFileChangedListener listener) {
        this.changeListener = listener;
    }

    public void setOnAddFileAnotherAddListener(OnAddFileAnotherAddListener listener) {
        this.anotherAddListener = listener;
    }

    /** 全部图片文件 (网络和本地) */
    public List<DefineFile> getPicLocalList() {
        return filesOfType(Util.FILE_TYPE_IMAGE);
    }

    /** 全部视频文件 (网络和本地) */
    public List<DefineFile> getShipinLocalList() {
        return filesOfType(Util.FILE_TYPE_VIDEO);
    }

    /** 全部音频文件 (网络和本地) */
    public List<DefineFile> getYinpinLocalList() {
        return filesOfType(Util.FILE_TYPE_AUDIO);
    }

    /**
     * Compares the type Util.getFileType derives from the mime field, which for files added here
     * holds the local path; a new list is built on each call, so editing the returned list does
     * not change the view.
     */
    private List<DefineFile> filesOfType(int fileType) {
        List<DefineFile> result = new ArrayList<DefineFile>();
        for (DefineFile file : files) {
            if (Util.getFileType(file.mime) == fileType) {
                result.add(file);
            }
        }
        return result;
    }

    /** 滚回最左边 */
    public void scrollToLeft() {
        // Posted so the scroll runs after the pending layout pass, once freshly added tiles have
        // their widths.
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, 0);
            }
        });
    }

    /**
     * 所在页面的 onActivityResult 转过来; 不是本控件的请求码或没有成功时不做事.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are dropped for every code, including REQ_CAMERA, so after a
        // cancelled capture cameraFile keeps its value until the next capture replaces it.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQ_PICK_PHOTO:
                if (data != null) {
                    // Paths arrive as a string list under the picker's result key; each becomes a
                    // local file, with one rebuild and one change callback per path.
                    ArrayList<String> paths = data.getStringArrayListExtra("picker_result");
                    if (paths != null) {
                        for (String path : paths) {
                            addLocalFile(path);
                        }
                    }
                }
                break;
            case REQ_CAMERA:
                // The camera writes to the file given in EXTRA_OUTPUT and returns no data, so the
                // result is taken from cameraFile, and only if that file now exists.
                if (cameraFile != null && cameraFile.exists()) {
                    addLocalFile(cameraFile.getAbsolutePath());
                }
                cameraFile = null;
                break;
            case REQ_VIDEO_CAPTURE:
            case REQ_AUDIO_RECORD:
            case REQ_AUDIO_PICK:
                // These three return the chosen media as a Uri in data; pathOf turns it into a
                // file path where it can.
                if (data != null && data.getData() != null) {
                    addLocalFile(pathOf(data.getData()));
                }
                break;
            default:
                break;
        }
    }

    /**
     * File Uris give their path directly and content Uris are queried for the MediaStore DATA
     * column; when that yields nothing, or the scheme is neither, the Uri string itself is
     * returned so the file is still added.
     */
    private String pathOf(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                cursor = getContext().getContentResolver().query(uri,
                        new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    String path = cursor.getString(0);
                    if (path != null) {
                        return path;
                    }
                }
            } catch (RuntimeException e) {
                // 取不到真实路径时用 uri 本身
            } finally {
                // Runs on every path out of the try, including the early return and a thrown
                // query.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return uri.toString();
    }

    /**
     * Null or empty paths are ignored. The path goes into the mime field, which the type lookups,
     * thumbnails and the open action all read; name stays empty, so a shown name label is blank
     * for added files, and isCanSelect true lets the delete mark appear when that type's delete
     * switch is on.
     */
    private void addLocalFile(String path) {
        if (path == null || path.length() == 0) {
            return;
        }
        DefineFile file = new DefineFile();
        file.mime = path;
        file.name = "";
        file.type = FILE_LOCAL;
        file.isCanSelect = true;
        files.add(file);
        refresh();
        notifyChanged();
    }

    private void notifyChanged() {
        if (changeListener != null) {
            changeListener.onChange();
        }
    }

    /**
     * Any other type gets null, and fileTile then shows no delete mark for it.
     */
    private boolean[] flagsOf(int fileType) {
        if (fileType == Util.FILE_TYPE_IMAGE) {
            return picType;
        } else if (fileType == Util.FILE_TYPE_VIDEO) {
            return shipinType;
        } else if (fileType == Util.FILE_TYPE_AUDIO) {
            return yinpinType;
        }
        return null;
    }

    private void refresh() {
        // Drops all tiles and builds them again from files, so tile order always follows list
        // order, with the add tile last.
        ll_files.removeAllViews();
        for (final DefineFile file : new ArrayList<DefineFile>(files)) {
            ll_files.addView(fileTile(file));
        }
        // The add tile needs canAdd and at least one local or capture switch on; with all such
        // switches off it stays hidden even when canAdd is true.
        if (canAdd && hasAddOption()) {
            TextView add = new TextView(getContext());
            add.setText("+");
            add.setGravity(Gravity.CENTER);
            add.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            add.setTextColor(Color.parseColor("#999999"));
            GradientDrawable bg = new GradientDrawable();
            bg.setStroke(dp(1), Color.parseColor("#CCCCCC"));
            bg.setCornerRadius(dp(4));
            add.setBackgroundDrawable(bg);
            add.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAddOptions(v);
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(64), dp(64));
            lp.rightMargin = dp(8);
            ll_files.addView(add, lp);
        }
    }

    /**
     * A tile is a 64 dp square box, an optional name below it, and a tap that opens the file when
     * canOpen is set; image types show a thumbnail loaded from the mime field, other types a
     * coloured label from FujianView.
     */
    private View fileTile(final DefineFile file) {
        Context c = getContext();
        LinearLayout tile = new LinearLayout(c);
        tile.setOrientation(LinearLayout.VERTICAL);
        FrameLayout box = new FrameLayout(c);
        int fileType = Util.getFileType(file.mime);
        if (fileType == Util.FILE_TYPE_IMAGE) {
            ImageView iv = new ImageView(c);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setBackgroundColor(Color.parseColor("#EEEEEE"));
            // Created on first use and then reused for the tiles of this view.
            if (bitmapUtils == null) {
                bitmapUtils = new BitmapUtils(c);
            }
            if (file.mime != null) {
                bitmapUtils.display(iv, file.mime);
            }
            box.addView(iv, new FrameLayout.LayoutParams(dp(64), dp(64)));
        } else {
            TextView tv = new TextView(c);
            tv.setText(FujianView.typeLabel(fileType));
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.WHITE);
            tv.setBackgroundColor(FujianView.typeColor(fileType));
            box.addView(tv, new FrameLayout.LayoutParams(dp(64), dp(64)));
        }
        boolean[] flags = flagsOf(fileType);
        // Needs both the type's delete switch and isCanSelect, so entries passed in with
        // isCanSelect false cannot be deleted here.
        if (flags != null && flags[2] && file.isCanSelect) {
            TextView del = new TextView(c);
            del.setText("×");
            del.setGravity(Gravity.CENTER);
            del.setTextColor(Color.WHITE);
            del.setBackgroundColor(Color.parseColor("#99000000"));
            // The delete mark is a child with its own click listener, so a tap on it deletes the
            // entry and does not reach the tile's open click.
            del.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    files.remove(file);
                    refresh();
                    notifyChanged();
                }
            });
            box.addView(del, new FrameLayout.LayoutParams(dp(20), dp(20), Gravity.TOP | Gravity.RIGHT));
        }
        tile.addView(box);
        if (showName) {
            TextView name = new TextView(c);
            name.setText(file.name);
            name.setSingleLine(true);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            name.setTextColor(Color.parseColor("#666666"));
            tile.addView(name, new LinearLayout.LayoutParams(dp(64), LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        tile.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canOpen) {
                    Util.openAllFile(getContext(), file.mime, file.name);
                }
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.rightMargin = dp(8);
        tile.setLayoutParams(lp);
        return tile;
    }

    private boolean hasAddOption() {
        return picType[0] || picType[1] || shipinType[0] || shipinType[1] || yinpinType[0] || yinpinType[1];
    }

    /**
     * Builds parallel name and listener lists in a fixed order (album, camera, local video, record
     * video, local audio, record sound), keeping only options whose switch is on, and shows them
     * in a centered type-2 BasePopWindow.
     */
    private void showAddOptions(View anchor) {
        if (activity == null) {
            return;
        }
        List<String> names = new ArrayList<String>();
        List<OnClickListener> listeners = new ArrayList<OnClickListener>();
        if (picType[0]) {
            names.add("相册");
            listeners.add(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    beforeAdd();
                    Util.startPickPhotoActivity(activity, false, REQ_PICK_PHOTO);
                }
            });
        }
        if (picType[1]) {
            names.add("拍照");
            listeners.add(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without mounted external storage only the toast is shown; neither beforeAdd
                    // nor the camera runs.
                    if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                        ToastUtils.shortgmsg(activity, "SD卡不可用！");
                        return;
                    }
                    beforeAdd();
                    // Set before the activity starts because onActivityResult reads it back for
                    // REQ_CAMERA.
                    cameraFile = OtherUtils.createFile(activity.getApplicationContext());
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
                    activity.startActivityForResult(intent, REQ_CAMERA);
                }
            });
        }
        if (shipinType[0]) {
            names.add("本地视频");
            listeners.add(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    beforeAdd();
                    // Local video goes through the picture library's multi-select picker, whose
                    // results arrive in the callback below rather than in onActivityResult; both
                    // callback forms add each non-null path.
                    FunctionOptions options = new FunctionOptions.Builder()
                            .setType(FunctionOptions.TYPE_VIDEO)
                            .setSelectMode(FunctionOptions.SELECT_MODE_MULTIPLE)
                            .create();
                    PictureConfig.getInstance().init(options).openPhoto(activity, new PictureConfig.OnSelectResultCallback() {
                        @Override
                        public void onSelectSuccess(List<LocalMedia> resultList) {
                            if (resultList != null) {
                                for (LocalMedia media : resultList) {
                                    addLocalFile(media.getPath());
                                }
                            }
                        }

                        @Override
                        public void onSelectSuccess(LocalMedia media) {
                            if (media != null) {
                                addLocalFile(media.getPath());
                            }
                        }
                    });
                }
            });
        }
        if (shipinType[1]) {
            names.add("录像");
            listeners.add(startFor(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), REQ_VIDEO_CAPTURE));
        }
        if (yinpinType[0]) {
            // The pick intent is built when the menu opens and the same instance is started on
            // each click.
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("audio/*");
            names.add("本地音频");
            listeners.add(startFor(pick, REQ_AUDIO_PICK));
        }
        if (yinpinType[1]) {
            names.add("录音");
            listeners.add(startFor(new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION), REQ_AUDIO_RECORD));
        }
        // The window is 80% of screen width: on a 1080 px wide screen, 1080 * 0.8 = 864 px; height
        // 0 lets it size to its content.
        int width = (int) (Util.getScreenWidth(activity) * 0.8);
        BasePopWindow pw = new BasePopWindow(activity, names, null, listeners, 2, width, 0);
        pw.showPWinParentCenter(anchor);
    }

    /**
     * Shared listener for intent-based options: beforeAdd runs first in every case, then the
     * intent starts only if some installed activity can handle it, otherwise a toast is shown.
     */
    private OnClickListener startFor(final Intent intent, final int requestCode) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                beforeAdd();
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivityForResult(intent, requestCode);
                } else {
                    ToastUtils.shortgmsg(activity, "没有可用的程序");
                }
            }
        };
    }

    /**
     * Runs before every add action starts, including ones that then find no handling app.
     */
    private void beforeAdd() {
        if (anotherAddListener != null) {
            anotherAddListener.onAnotherAdd();
        }
    }
}
