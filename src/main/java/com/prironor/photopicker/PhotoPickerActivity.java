/*
 * Lets the user pick images found under the public Pictures and DCIM folders, or take a new photo,
 * and returns their paths. onCreate reads the extras and restores the selection and pending camera
 * file after recreation. It then scans the folders into photos and binds them to the grid through
 * PhotoAdapter. In multi mode, clicks toggle paths in selected, which the adapter and the done
 * button both read; in single mode the first click returns. A camera shot arrives in
 * onActivityResult, is optionally watermarked on a worker thread, and is returned along with the
 * current selection.
 */
package com.prironor.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.mellania.R;
import com.prironor.photopicker.utils.OtherUtils;
import com.prironor.photopicker.utils.WaterStainUtills;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 图片选择界面：列出手机 Pictures 和 DCIM 目录里的图片（新的在前），可以多选或单选，也可以拍照。
 * <p>
 * 调用方传入的 extra：
 * <ul>
 * <li>"is_show_camera"（boolean，默认 false）：是否显示拍照按钮</li>
 * <li>"select_mode"（int，默认 1）：1 多选，0 单选（点一张就返回）</li>
 * <li>"max_num"（int，默认 9）：多选时一次最多选几张</li>
 * <li>"water_show"（boolean，默认 false）：拍的照片是否加时间水印</li>
 * </ul>
 * 选好后以 RESULT_OK 返回，选中图片的路径放在 "picker_result"（ArrayList&lt;String&gt;）里；
 * 拍照后直接返回，结果是已选的图片加上刚拍的那张。
 */
public class PhotoPickerActivity extends Activity {

    private static final String EXTRA_SHOW_CAMERA = "is_show_camera";
    private static final String EXTRA_SELECT_MODE = "select_mode";
    private static final String EXTRA_MAX_NUM = "max_num";
    private static final String EXTRA_WATER_SHOW = "water_show";
    private static final String EXTRA_RESULT = "picker_result";

    private static final int MODE_SINGLE = 0;
    private static final int MODE_MULTI = 1;
    private static final int DEFAULT_MAX_NUM = 9;
    private static final int REQUEST_CAMERA = 100;

    private static final String STATE_SELECTED = "selected";
    private static final String STATE_CAMERA_FILE = "camera_file";

    private static final String[] IMAGE_EXTENSIONS = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"};
    /**
     * Deepest folder level collect still lists; the public folders themselves are level 0.
     */
    private static final int MAX_DEPTH = 4;

    private int mode;
    private int maxNum;
    private boolean waterShow;

    /**
     * Scanned once in onCreate; grid positions index directly into this list.
     */
    private final List<String> photos = new ArrayList<String>();
    /**
     * Paths in picking order, which is also the order returned; an ArrayList so it can go into the
     * saved-state Bundle as is.
     */
    private final ArrayList<String> selected = new ArrayList<String>();
    /**
     * File the camera app is told to write. openCamera sets it, the saved state carries it across
     * recreation, and onActivityResult clears it.
     */
    private File cameraFile;

    private Button btnDone;
    private GridView gvPhotos;
    private PhotoAdapter adapter;
    private BitmapUtils bitmapUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photopicker_activity);

        Intent intent = getIntent();
        boolean showCamera = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, false);
        // Only 0 selects single mode; any other value, such as 2, means multi.
        mode = intent.getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI) == MODE_SINGLE ? MODE_SINGLE : MODE_MULTI;
        maxNum = intent.getIntExtra(EXTRA_MAX_NUM, DEFAULT_MAX_NUM);
        // A zero or negative limit would block every pick, so the default of 9 is used instead.
        if (maxNum <= 0) {
            maxNum = DEFAULT_MAX_NUM;
        }
        waterShow = intent.getBooleanExtra(EXTRA_WATER_SHOW, false);
        // The activity can be destroyed while the camera app is in front. Restoring cameraFile
        // lets onActivityResult still find the shot, and restoring selected keeps earlier picks.
        if (savedInstanceState != null) {
            ArrayList<String> saved = savedInstanceState.getStringArrayList(STATE_SELECTED);
            if (saved != null) {
                selected.addAll(saved);
            }
            String camera = savedInstanceState.getString(STATE_CAMERA_FILE);
            if (camera != null) {
                cameraFile = new File(camera);
            }
        }

        bitmapUtils = new BitmapUtils(this);
        bitmapUtils.configDefaultBitmapMaxSize(240, 240);

        findViewById(R.id.photopicker_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnDone = (Button) findViewById(R.id.photopicker_btn_done);
        btnDone.setVisibility(mode == MODE_MULTI ? View.VISIBLE : View.GONE);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The copy makes the returned list independent of later changes to selected; an
                // empty selection returns nothing.
                if (!selected.isEmpty()) {
                    returnResult(new ArrayList<String>(selected));
                }
            }
        });
        Button btnCamera = (Button) findViewById(R.id.photopicker_btn_camera);
        btnCamera.setVisibility(showCamera ? View.VISIBLE : View.GONE);
        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
            }
        });

        photos.addAll(scanPhotos());
        // 已选的图片若已不在列表里（例如被删掉），就不再算作已选
        selected.retainAll(photos);

        gvPhotos = (GridView) findViewById(R.id.photopicker_gv_photos);
        gvPhotos.setEmptyView(findViewById(R.id.photopicker_tv_empty));
        adapter = new PhotoAdapter();
        gvPhotos.setAdapter(adapter);
        gvPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onPhotoClick(photos.get(position));
            }
        });
        // Sets the initial count and enabled state, counting any restored selection.
        updateDoneButton();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList(STATE_SELECTED, selected);
        if (cameraFile != null) {
            outState.putString(STATE_CAMERA_FILE, cameraFile.getAbsolutePath());
        }
    }

    private void onPhotoClick(String path) {
        if (mode == MODE_SINGLE) {
            ArrayList<String> result = new ArrayList<String>();
            result.add(path);
            returnResult(result);
            return;
        }
        // Clicking a picked path removes it even at the limit, while a new path is refused with a
        // toast once the limit is reached. With maxNum 9 and nine picked, only deselecting works.
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() >= maxNum) {
            Toast.makeText(this, "最多只能选择" + maxNum + "张图片", Toast.LENGTH_SHORT).show();
            return;
        } else {
            selected.add(path);
        }
        // Redraws so the checkboxes follow selected.
        adapter.notifyDataSetChanged();
        updateDoneButton();
    }

    private void updateDoneButton() {
        // Shows count over limit; with 3 of 9 picked the label reads 完成(3/9).
        btnDone.setText("完成(" + selected.size() + "/" + maxNum + ")");
        btnDone.setEnabled(!selected.isEmpty());
    }

    private void returnResult(ArrayList<String> paths) {
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_RESULT, paths);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * 打开系统相机，照片写进 OtherUtils.createFile 给出的文件
     */
    private void openCamera() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Toast.makeText(this, "SD卡不可用！", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without this check startActivityForResult would throw ActivityNotFoundException when no
        // app handles the capture intent.
        if (camera.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
            return;
        }
        cameraFile = OtherUtils.createFile(getApplicationContext());
        camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        startActivityForResult(camera, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        // cameraFile is taken and cleared first, so a repeated or stray result cannot reuse the
        // same shot.
        final File shot = cameraFile;
        cameraFile = null;
        if (shot == null) {
            return;
        }
        // Only RESULT_OK with a non-empty file counts as a shot; otherwise the picker simply stays
        // open.
        if (resultCode != RESULT_OK || !shot.isFile() || shot.length() == 0) {
            // 取消拍照：删掉没写进内容的空文件
            if (shot.isFile() && shot.length() == 0) {
                shot.delete();
            }
            return;
        }
        if (!waterShow) {
            returnWithShot(shot.getAbsolutePath());
            return;
        }
        // 加时间水印：解码、绘制、保存都放在子线程，水印图另存为同目录下的 PNG
        Toast.makeText(this, "正在为照片添加水印...", Toast.LENGTH_SHORT).show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = shot.getAbsolutePath();
                try {
                    Bitmap src = WaterStainUtills.decodeFile(shot.getAbsolutePath(), null);
                    if (src != null) {
                        Bitmap marked = WaterStainUtills.AddTimeWatermark(src, PhotoPickerActivity.this);
                        String name = shot.getName();
                        int dot = name.lastIndexOf('.');
                        // Strips the extension but keeps names starting with a dot whole. Example:
                        // IMG_1.jpg gets IMG_1_wm.png beside it.
                        String base = dot > 0 ? name.substring(0, dot) : name;
                        // The one-element array lets the anonymous callback hand back a path. It
                        // is used only if the callback has run by the time savePNG_After returns;
                        // otherwise result keeps the original shot.
                        final String[] saved = new String[1];
                        WaterStainUtills.savePNG_After(marked, new File(shot.getParentFile(), base + "_wm.png")
                                .getAbsolutePath(), true, new WaterStainUtills.WaterStainPathCallBack() {
                            @Override
                            public void success(String pathname) {
                                saved[0] = pathname;
                            }
                        });
                        if (saved[0] != null) {
                            result = saved[0];
                        }
                    }
                } catch (Exception e) {
                    // 加水印失败时返回原图
                }
                final String path = result;
                // Returning finishes the activity, so it is done back on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        returnWithShot(path);
                    }
                });
            }
        }).start();
    }

    private void returnWithShot(String path) {
        ArrayList<String> result = new ArrayList<String>();
        // In single mode only the shot is returned; in multi mode it follows the current picks.
        if (mode == MODE_MULTI) {
            result.addAll(selected);
        }
        result.add(path);
        returnResult(result);
    }

    /**
     * 扫描 Pictures 和 DCIM 目录（含子目录）里的图片，按修改时间新的在前
     */
    private List<String> scanPhotos() {
        // LinkedHashSet drops duplicate absolute files.
        Set<File> found = new LinkedHashSet<File>();
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), 0, found);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), 0, found);
        List<File> files = new ArrayList<File>(found);
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Compares the sign of the long difference instead of casting it to int, which
                // could overflow. Equal times fall back to name order.
                long d = b.lastModified() - a.lastModified();
                return d > 0 ? 1 : d < 0 ? -1 : a.getName().compareTo(b.getName());
            }
        });
        List<String> paths = new ArrayList<String>();
        for (File f : files) {
            paths.add(f.getAbsolutePath());
        }
        return paths;
    }

    private static void collect(File dir, int depth, Set<File> out) {
        // Folders start at depth 0, so files up to four levels below them are found; a folder at
        // depth 5 returns at once.
        if (dir == null || depth > MAX_DEPTH) {
            return;
        }
        File[] children = dir.listFiles();
        // listFiles gives null for a missing or unreadable folder.
        if (children == null) {
            return;
        }
        for (File f : children) {
            if (f.isDirectory()) {
                if (!f.getName().startsWith(".")) {
                    collect(f, depth + 1, out);
                }
            } else if (f.length() > 0) {
                String name = f.getName().toLowerCase(Locale.ROOT);
                for (String ext : IMAGE_EXTENSIONS) {
                    if (name.endsWith(ext)) {
                        out.add(f.getAbsoluteFile());
                        break;
                    }
                }
            }
        }
    }

    /**
     * Feeds the grid directly from photos and marks each cell from selected; the activity calls
     * notifyDataSetChanged after each change to selected.
     */
    private class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public String getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled cell keeps its ViewHolder in its tag, so the findViewById lookups run
            // only on inflation.
            if (convertView == null) {
                convertView = LayoutInflater.from(PhotoPickerActivity.this)
                        .inflate(R.layout.photopicker_item, parent, false);
                holder = new ViewHolder();
                holder.ivPhoto = (ImageView) convertView.findViewById(R.id.photopicker_iv_photo);
                holder.cbSelected = (CheckBox) convertView.findViewById(R.id.photopicker_cb_selected);
                holder.tvName = (TextView) convertView.findViewById(R.id.photopicker_tv_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String path = photos.get(position);
            bitmapUtils.display(holder.ivPhoto, path);
            holder.tvName.setText(new File(path).getName());
            holder.cbSelected.setVisibility(mode == MODE_MULTI ? View.VISIBLE : View.GONE);
            // Set on every bind because a recycled cell may still show another photo's check
            // state.
            holder.cbSelected.setChecked(selected.contains(path));
            return convertView;
        }
    }

    private static class ViewHolder {
        ImageView ivPhoto;
        CheckBox cbSelected;
        TextView tvName;
    }
}
