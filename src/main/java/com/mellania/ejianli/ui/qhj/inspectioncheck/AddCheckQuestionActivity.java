/*
 * Screen for adding or editing one inspection problem: the user picks a check type and its items,
 * enters a score and a description, and attaches photos and videos, then the whole record is
 * returned to the caller in a serialized PatrolQuestionCheckBean. If the starting intent already
 * carries a bean, fetchIntent fills the form from it and send reports result code 6; otherwise the
 * form starts empty and send reports 5. Each picker, camera or type-selection screen is started
 * with its own request code, and onActivityResult sends each reply into photoPaths, shipinFileList
 * or the type fields, while adding a thumbnail to the matching strip. A location client runs for
 * the whole life of the screen and keeps address current, and that text is passed to the
 * watermarking of camera photos.
 */
package com.mellania.ejianli.ui.qhj.inspectioncheck;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.mellania.R;
import com.mellania.ejianli.base.project.ShowBigImage;
import com.mellania.ejianli.bean.qhj.PatrolCheckItemListBean;
import com.mellania.ejianli.bean.qhj.PatrolQuestionCheckBean;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.AlbumUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.utils.WaterStainUtills;
import com.mellania.ejianli.view.BasePopWindow;
import com.prironor.photopicker.PhotoPickerActivity;
import com.prironor.photopicker.utils.OtherUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Also the location listener for its own AMapLocationClient; onDestroy unregisters it and shuts
 * the client down.
 */
public class AddCheckQuestionActivity extends BaseActivity implements AMapLocationListener {


    /**
     * Request code for picking a single image from the system gallery; its result is read through
     * AlbumUtils.
     */
    private static final int TO_XIANGCE = 0;
    /**
     * Request code for the system camera, which writes into mTmpFile; the photo is watermarked
     * before it is listed.
     */
    private static final int TO_ZHAOXIANGJI = 1;
    /**
     * Request code for the system video recorder; the clip's file path is read back through the
     * content resolver.
     */
    private static final int TO_SHIPIN = 2;
    /**
     * Request code for PatrolTypeCheckActivity, which returns the theme, type, full score and item
     * list.
     */
    private static final int PARTROL_TYPE = 3;
    /**
     * Request code for PhotoPickerActivity, which returns a list of paths under the
     * "picker_result" extra.
     */
    private static final int PICK_PHOTO = 4;
    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_send)
    TextView tvSend;
    @BindView(R.id.rl_question_type)
    RelativeLayout rlQuestionType;
    @BindView(R.id.ll_all)
    LinearLayout ll_all;
    @BindView(R.id.edt_desc)
    EditText edtDesc;
    @BindView(R.id.tv_photo)
    TextView tvPhoto;
    @BindView(R.id.iv_take_photo)
    ImageView ivTakePhoto;
    @BindView(R.id.ll_photo_list)
    LinearLayout llPhotoList;
    @BindView(R.id.scroll_view)
    ScrollView scrollView;
    @BindView(R.id.tv_question_one)
    TextView tvQuestionOne;
    @BindView(R.id.tv_question_two)
    TextView tvQuestionTwo;
    @BindView(R.id.tv_score)
    TextView tvScore;
    @BindView(R.id.edt_score)
    EditText edtScore;
    @BindView(R.id.ll_score)
    LinearLayout llScore;
    @BindView(R.id.tv_movie)
    TextView tvMovie;
    @BindView(R.id.iv_take_movie)
    ImageView ivTakeMovie;
    @BindView(R.id.ll_movie_list)
    LinearLayout llMovieList;
    /**
     * Theme, full score, items, type name and theme id are set together, by a PARTROL_TYPE result
     * or by fetchIntent, and send copies them into the returned bean unchanged.
     */
    private String theme_name;
    /**
     * Full score kept as a decimal string; send and fetchIntent parse it with Integer.parseInt, so
     * it must hold digits only.
     */
    private String score;
    private List<PatrolCheckItemListBean.PatrolItemBean> patrolItemBeanList;
    private String patrol_type_name;
    private String patrol_theme_id;
    /**
     * Sent to PatrolTypeCheckActivity as its "kind" extra.
     */
    private String kind = "2";
    /**
     * Attached photo paths, kept in the same order as the thumbnails in llPhotoList so a
     * thumbnail's position matches its entry.
     */
    private List<String> photoPaths = new ArrayList<>();
    /**
     * Attached video paths; each video thumbnail's tag is used as an index into this list, so both
     * must keep the same order.
     */
    private List<String> shipinFileList = new ArrayList<>();
    private List<String> files = new ArrayList<>();
    /**
     * Bean received for editing; non-null means edit mode, which changes the title, the button
     * text and the result code.
     */
    private PatrolQuestionCheckBean mPatrolQuestionCheckBean;
    /**
     * Most recent geocoded address from onLocationChanged, used as the watermark text; it stays
     * empty until the first successful fix.
     */
    private String address = "";
    private String user_name = "";
    private String project_name = "";
    public AMapLocationClientOption mLocationOption = null;
    private AMapLocationClient mlocationClient = null;
    /**
     * Camera output file; saved in onSaveInstanceState so the camera result can still find it if
     * the activity is rebuilt while the camera is open.
     */
    private File mTmpFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera file path stored by onSaveInstanceState, before any result for
        // TO_ZHAOXIANGJI is delivered.
        if (savedInstanceState != null && savedInstanceState.getString("mTmpFile") != null) {
            mTmpFile = new File(savedInstanceState.getString("mTmpFile"));
        }
        // The layout has to be set and bound before fetchIntent, because fetchIntent writes into
        // the bound views and the thumbnail strips.
        setViewLoad(R.layout.activity_add_check_question, R.id.ll_top, R.id.scroll_view);
        ButterKnife.bind(this);
        // Edit data is loaded first, so that the PARTROL_TYPE result and send work on a filled
        // form.
        fetchIntent();
        initMap();
        setListener();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the path is saved; the file is recreated from it in onCreate.
        if (mTmpFile != null) {
            outState.putString("mTmpFile", mTmpFile.getAbsolutePath());
        }
    }

    /**
     * The activity is the click listener for these views, and onClick tells them apart by view id.
     */
    private void setListener() {
        rlBack.setOnClickListener(this);
        rlQuestionType.setOnClickListener(this);
        ivTakePhoto.setOnClickListener(this);
        ivTakeMovie.setOnClickListener(this);
        tvSend.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.iv_take_photo:
                // Multi-select picker limited to nine images, with the camera option and
                // watermarking switched on through its extras.
                Intent intent = new Intent(this, PhotoPickerActivity.class);
                boolean showCamera = true;
                int select_mode = 1;
                int maxNum = 9;
                intent.putExtra("is_show_camera", showCamera);
                intent.putExtra("select_mode", select_mode);
                intent.putExtra("max_num", maxNum);
                intent.putExtra("water_show", true);
                startActivityForResult(intent, PICK_PHOTO);
                break;
            case R.id.rl_question_type:
                Intent intent1 = new Intent(AddCheckQuestionActivity.this, PatrolTypeCheckActivity.class);
                // The returned type, theme and items come back in onActivityResult under
                // PARTROL_TYPE.
                intent1.putExtra("kind", kind);
                startActivityForResult(intent1, PARTROL_TYPE);
                break;
            case R.id.iv_take_movie:
                //打开手机中的录像设置
                Intent intent2 = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                // A quality value of 1 asks the recorder for high quality video; the clip comes
                // back under TO_SHIPIN.
                intent2.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                startActivityForResult(intent2, TO_SHIPIN);
                break;
            case R.id.tv_send:
                send();
                break;
            default:
                break;
        }
    }

    /**
     * Checks the form, builds the result bean and closes. The score typed in is what was earned,
     * and the amount stored is full minus earned, for example full score 10 with 7 entered gives
     * deduct_score "3". A score above full, an empty score or an empty description shows a toast
     * and returns without closing. score must already be set, by the type picker or by the edit
     * bean.
     */
    private void send() {
        if (TextUtils.isEmpty(edtScore.getText().toString().trim())) {
            ToastUtils.shortgmsg(AddCheckQuestionActivity.this, "请输入分数！");
            return;
        } else if (Integer.parseInt(edtScore.getText().toString().trim()) > Integer.parseInt(score)) {
            ToastUtils.shortgmsg(AddCheckQuestionActivity.this, "分数不能超过满分！");
            return;
        }
        int deduct_score = Integer.parseInt(score) - Integer.parseInt(edtScore.getText().toString().trim());

        if (TextUtils.isEmpty(edtDesc.getText().toString().trim())) {
            ToastUtils.shortgmsg(AddCheckQuestionActivity.this, "输入问题描述！");
            return;
        }

        // The launching intent is reused as the result, so its original extras go back with it and
        // the "patrolQuestionCheckBean" key is replaced by the new bean.
        Intent intent = getIntent();
        PatrolQuestionCheckBean patrolQuestionCheckBean = new PatrolQuestionCheckBean();
        patrolQuestionCheckBean.theme_name = theme_name;
        patrolQuestionCheckBean.patrol_theme_id = patrol_theme_id;
        patrolQuestionCheckBean.patrol_type_name = patrol_type_name;
        patrolQuestionCheckBean.patrolItemBeanList = this.patrolItemBeanList;
        patrolQuestionCheckBean.deduct_score = "" + deduct_score;
        patrolQuestionCheckBean.score = score;
        patrolQuestionCheckBean.content = edtDesc.getText().toString().trim();
        // The live lists are placed in the bean rather than copies; the bundle serializes them
        // when the result is delivered.
        patrolQuestionCheckBean.photoPaths = photoPaths;
        patrolQuestionCheckBean.moviePaths = shipinFileList;
        Bundle bundle = new Bundle();
        bundle.putSerializable("patrolQuestionCheckBean", patrolQuestionCheckBean);
        intent.putExtras(bundle);
        // The caller tells an edited problem (6) from a new one (5) by the result code alone.
        if (mPatrolQuestionCheckBean != null) {
            setResult(6, intent);
        } else {
            setResult(5, intent);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful result carrying data is sent by request code; the camera case usually
        // arrives without data and is handled by the else branch below.
        if (resultCode == Activity.RESULT_OK && null != data) {
            switch (requestCode) {
                case TO_XIANGCE:
                    // The gallery reply is turned into a file path, and the path is kept only if
                    // that file exists on disk.
                    String path = AlbumUtils.getAlbumPath(data, context);

                    File xiangceFile = new File(path);
                    if (xiangceFile.exists()) {
                        photoPaths.add(path);
                        addPicToList(path);
                    } else {
                        ToastUtils.shortgmsg(context, "当前文件路径不存在！");
                    }
                    break;
                // Watermarking runs outside the UI thread and reports through a callback, so the
                // list and view updates are posted back with runOnUiThread; mTmpFile must have
                // been set when the camera was launched.
                case TO_ZHAOXIANGJI:
                    Toast.makeText(getApplicationContext(), "拍摄成功", Toast.LENGTH_SHORT).show();
                    final Dialog dialog = Util.createProgressDialog(context, "正在为照片添加水印...");
                    dialog.show();
                    WaterStainUtills.setMessageCallBack(new WaterStainUtills.WaterStainPathCallBack() {
                        @Override
                        public void success(final String path) {
                            dialog.dismiss();
                            AddCheckQuestionActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String xiangce = path;
                                    photoPaths.add(xiangce);
                                    addPicToList(xiangce);
                                }
                            });
                        }
                    }, mTmpFile.getAbsolutePath(), context, address);
                    break;

                case PICK_PHOTO:
                    // Every returned path is added to the data list first and then shown one by
                    // one, in the same order, so positions stay aligned with the strip.
                    ArrayList<String> mSelectPath = data.getStringArrayListExtra("picker_result");
                    photoPaths.addAll(mSelectPath);
                    for (int i = 0; i < mSelectPath.size(); i++) {
                        addPicToList(mSelectPath.get(i));
                    }
                    break;
                case TO_SHIPIN:
                    // The video URI is looked up in the media store, and its "_data" column gives
                    // the file path on disk; if the cursor is null or empty nothing is added.
                    Uri uriShipin = data.getData();
                    Cursor cursorShipin = getContentResolver().query(uriShipin, null, null, null, null);
                    if (cursorShipin != null && cursorShipin.moveToNext()) {
                        cursorShipin.getInt(cursorShipin.getColumnIndex("_id"));
                        String shipinFilePath = cursorShipin.getString(cursorShipin.getColumnIndex("_data"));
                        shipinFileList.add(shipinFilePath);
                        addShipinImageView(shipinFilePath);
                    }
                    break;
                case PARTROL_TYPE:
                    // Replaces the whole earlier selection; choosing a new type overwrites the
                    // theme, score and items, not merges them.
                    patrolItemBeanList = (List<PatrolCheckItemListBean.PatrolItemBean>) data.getSerializableExtra("patrolItems");
                    theme_name = data.getStringExtra("theme_name");
                    score = data.getStringExtra("score");
                    patrol_type_name = data.getStringExtra("patrol_type_name");
                    patrol_theme_id = data.getStringExtra("patrol_theme_id");
                    tvQuestionOne.setVisibility(View.VISIBLE);
                    tvQuestionTwo.setVisibility(View.VISIBLE);
                    // Builds a numbered list with one item per line and no newline after the last,
                    // for example items A and B give "1、A\n2、B".
                    String item = "";
                    for (int i = 1; i <= patrolItemBeanList.size(); i++) {
                        if (i == patrolItemBeanList.size()) {
                            item = item + i + "、" + patrolItemBeanList.get(i - 1).item_name;
                        } else {
                            item = item + i + "、" + patrolItemBeanList.get(i - 1).item_name + "\n";
                        }
                    }

                    tvQuestionTwo.setText(item);

                    // The score row stays hidden until a type is known, since the full score shown
                    // next to it comes from that type.
                    llScore.setVisibility(View.VISIBLE);
                    tvScore.setText("分(满分" + score + "分)");
                    tvQuestionOne.setText("[安全]" + patrol_type_name + " > " + theme_name);
                    break;
                default:
                    break;
            }
        } else if (requestCode == TO_ZHAOXIANGJI && resultCode == Activity.RESULT_OK) {
            // Camera result with no data intent, which is how the system camera usually replies
            // when EXTRA_OUTPUT was given; it goes through the same watermark path as the branch
            // above.
            Toast.makeText(getApplicationContext(), "拍摄成功", Toast.LENGTH_SHORT).show();
            final Dialog dialog = Util.createProgressDialog(context, "正在为照片添加水印...");
            dialog.show();
            WaterStainUtills.setMessageCallBack(new WaterStainUtills.WaterStainPathCallBack() {
                @Override
                public void success(final String path) {
                    dialog.dismiss();
                    AddCheckQuestionActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String xiangce = path;
                            photoPaths.add(xiangce);
                            addPicToList(xiangce);
                        }
                    });
                }
            }, mTmpFile.getAbsolutePath(), context, address);
        }
    }

    /**
     * Adds one photo thumbnail to llPhotoList. Tapping it opens the full image, and a long press
     * asks before removing the path from photoPaths and the view from the strip. Each child's tag
     * holds its position in the strip, and after every add or remove all tags are renumbered so
     * that removeViewAt stays correct.
     */
    private void addPicToList(final String path) {
        final View view = LayoutInflater.from(this).inflate(R.layout.item_photo, null);

        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);

        // Thumbnails are 60 by 85 dp with a 10 dp gap on the right, converted to pixels for the
        // current screen.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 60), Util.dip2px(context, 85));
        params.rightMargin = Util.dip2px(context, 10);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        // 设置tag值
        view.setTag(llPhotoList.getChildCount() - 1);

        // imageloader显示图片
        ImageLoader.getInstance().displayImage("file://" + path, iv);

        // The path is captured when the view is made, so the preview needs no index lookup.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShowBigImage.class);
                intent.putExtra("url", path);
                startActivity(intent);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Only the first button, labelled yes, deletes; the second listener does nothing
                // and just closes the dialog.
                Util.showDialog(context, "是否删除?", "是", "否", new DialogButtonOnClickListener() {

                    @Override
                    public void onClick(View v) {
                        //删除数据
                        for (int i = 0; i < photoPaths.size(); i++) {
                            // Compares by string value, so every entry equal to this path is a
                            // candidate for removal.
                            if (photoPaths.get(i).equals(path)) {
                                photoPaths.remove(i);
                            }
                        }
                        // 删除界面
                        int index = (int) view.getTag();
                        // The tag is read when the user confirms, after any renumbering from
                        // earlier adds or deletes.
                        llPhotoList.removeViewAt(index);
                        // 重新设置tag值
                        for (int i = 0; i < llPhotoList.getChildCount(); i++) {
                            llPhotoList.getChildAt(i).setTag(i);
                        }
                    }
                }, new DialogButtonOnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });
                return true;
            }
        });
        llPhotoList.addView(view, params);

        // 设置 view 唯一 tag值
        for (int i = 0; i < llPhotoList.getChildCount(); i++) {
            // Renumbering after addView replaces the provisional tag with the real child
            // positions, 0 to childCount minus 1.
            llPhotoList.getChildAt(i).setTag(i);
        }
    }

    /**
     * Adds a video thumbnail to llMovieList using a fixed preview image. The caller must already
     * have appended filePath to shipinFileList, because the tag, and so the click index, points
     * into that list. Deletion and renumbering work the same way as for photos.
     */
    private void addShipinImageView(final String filePath) {
        final View view = LayoutInflater.from(this).inflate(
                R.layout.item_task_upload, null);


        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        ImageView iv_mark = (ImageView) view.findViewById(R.id.iv_is_upload_sign);
        // Video thumbnails are square, 60 by 60 dp, with the same 10 dp right margin as photos.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 60), Util.dip2px(context, 60));
        params.rightMargin = Util.dip2px(context, 10);
        iv.setImageResource(R.drawable.luxiang_suoluetu);
        iv_mark.setVisibility(View.GONE);
        // 设置tag值
        view.setTag(shipinFileList.size() - 1);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag read here is the view's position in the strip, and it is relied on to be
                // the same as its index in shipinFileList.
                int index = (int) v.getTag();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(shipinFileList.get(index))), "video/*");
                startActivity(intent);
            }
        });

        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                Util.showDialog(context, "是否删除?", "是", "否", new DialogButtonOnClickListener() {

                    @Override
                    public void onClick(View v) {
                        //删除数据
                        for (int i = 0; i < shipinFileList.size(); i++) {
                            if (shipinFileList.get(i).equals(filePath)) {
                                shipinFileList.remove(i);
                            }
                        }
                        // 删除界面
                        int index = (int) view.getTag();
                        // Removes the view at its current tagged position; the loop below then
                        // renumbers the views that are left.
                        llMovieList.removeViewAt(index);
                        // 重新设置tag值
                        for (int i = 0; i < llMovieList.getChildCount(); i++) {
                            llMovieList.getChildAt(i).setTag(i);
                        }
                    }
                }, new DialogButtonOnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });
                return true;
            }
        });
        // In edit mode this runs once per existing video, and the tag provisionally set above is
        // corrected by the renumbering that follows.
        llMovieList.addView(view, params);

        // 设置 view 唯一 tag值
        for (int i = 0; i < llMovieList.getChildCount(); i++) {
            llMovieList.getChildAt(i).setTag(i);
        }

    }

    /**
     * Shows a popup centred on the page with two choices, gallery and camera, and dims the screen
     * to 0.7 until it is dismissed. The gallery reply comes back under TO_XIANGCE and the camera
     * reply under TO_ZHAOXIANGJI.
     */
    protected void showImagePicker() {
        List<String> names = new ArrayList<>();
        names.add("相册");
        names.add("拍照");
        List<View.OnClickListener> listenerList = new ArrayList<>();
        // Picks a single image from external media storage.
        View.OnClickListener xiangce = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, TO_XIANGCE);
            }
        };
        // Creates a fresh mTmpFile before each capture, so a camera result always refers to the
        // newest file.
        View.OnClickListener paizhao = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera is launched only when external storage is mounted, since the output
                // file lives there; otherwise a toast is shown.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // 设置系统相机拍摄照片完成后图片文件的存放地址
                    mTmpFile = OtherUtils.createFile(getApplicationContext());
                    intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTmpFile));
                    startActivityForResult(intent1, TO_ZHAOXIANGJI);
                } else {
                    ToastUtils.shortgmsg(context, "SD卡不可用！");
                }
            }
        };
        listenerList.add(xiangce);
        listenerList.add(paizhao);

        // The popup is 80% of the screen width, and its height wraps its content.
        int width = (int) (Util.getScreenWidth(context) * 0.8);
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;
        BasePopWindow pw = new BasePopWindow(context, names, null, listenerList, 2, width, height);
        pw.setBackgroudResouce(R.drawable.bg_add_construction_people);
        // 显示窗口
        pw.showPWinParentCenter(ll_all);
        Util.setScreenAlpha(this, 0.7f); // 设置背景阴影
        // Restores full brightness on dismissal, undoing the dimming set just above.
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(AddCheckQuestionActivity.this, 1.0f);
            }
        });
    }

    /**
     * Fills the form from a bean passed in for editing; with no bean it changes nothing and the
     * screen stays in add mode. The earned score shown is full minus deducted, for example score
     * "10" and deduct_score "3" show 7, which send turns back into a deduction.
     */
    private void fetchIntent() {
        mPatrolQuestionCheckBean = (PatrolQuestionCheckBean) getIntent().getSerializableExtra("patrolQuestionCheckBean");
        if (mPatrolQuestionCheckBean != null) {
            tvTitle.setText("编辑巡检问题");
            tvSend.setText("完 成");
            edtDesc.setText(mPatrolQuestionCheckBean.content);
            // Assigns the bean's own list rather than a copy, so later adds and deletes change the
            // list that send returns.
            if (mPatrolQuestionCheckBean.photoPaths != null && mPatrolQuestionCheckBean.photoPaths.size() > 0) {
                photoPaths = mPatrolQuestionCheckBean.photoPaths;
                for (int i = 0; i < photoPaths.size(); i++) {
                    addPicToList(photoPaths.get(i));
                }

            }
            // The video list is assigned before any thumbnail is made, which addShipinImageView
            // relies on for its tag index.
            if (mPatrolQuestionCheckBean.moviePaths != null && mPatrolQuestionCheckBean.moviePaths.size() > 0) {
                shipinFileList = mPatrolQuestionCheckBean.moviePaths;
                for (int i = 0; i < shipinFileList.size(); i++) {
                    addShipinImageView(shipinFileList.get(i));
                }

            }
            patrol_theme_id = mPatrolQuestionCheckBean.patrol_theme_id;
            theme_name = mPatrolQuestionCheckBean.theme_name;
            patrol_type_name = mPatrolQuestionCheckBean.patrol_type_name;

            tvQuestionOne.setVisibility(View.VISIBLE);
            tvQuestionTwo.setVisibility(View.VISIBLE);
            String item = "";
            patrolItemBeanList = mPatrolQuestionCheckBean.patrolItemBeanList;
            // Uses the same numbered format as the PARTROL_TYPE result, so an edited problem looks
            // like a freshly picked one.
            for (int i = 1; i <= patrolItemBeanList.size(); i++) {
                if (i == patrolItemBeanList.size()) {
                    item = item + i + "、" + patrolItemBeanList.get(i - 1).item_name;
                } else {
                    item = item + i + "、" + patrolItemBeanList.get(i - 1).item_name + "\n";
                }
            }

            tvQuestionTwo.setText(item);

            llScore.setVisibility(View.VISIBLE);
            score = mPatrolQuestionCheckBean.score;
            // Both score fields are parsed as integers, so the edit bean has to carry numeric
            // strings.
            edtScore.setText((String.valueOf(Integer.parseInt(mPatrolQuestionCheckBean.score) - Integer.parseInt(mPatrolQuestionCheckBean.deduct_score))));
            tvScore.setText("分(满分" + score + "分)");
            tvQuestionOne.setText("[安全]" + patrol_type_name + " > " + theme_name);
        }
    }

    /**
     * Reads the user and project names from shared preferences, then starts high accuracy location
     * updates every 2000 ms that feed onLocationChanged.
     */
    private void initMap() {
        user_name = SpUtils.getInstance(context).getString("user_name", "");
        project_name = SpUtils.getInstance(context).getString("project_group_name", "");
        mlocationClient = new AMapLocationClient(this);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2 * 1000);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    /**
     * Called on each location fix; only a fix with error code 0 updates address, and a failed fix
     * is logged while the previous address is kept.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                //可在其中解析amapLocation获取相应内容。
                aMapLocation.getLocationType();
                aMapLocation.getAccuracy();
                // Overwrites the stored address on every good fix, so watermarking uses the latest
                // one.
                address = aMapLocation.getAddress();
            } else {
                UtilLog.e("tag", "location Error, ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }

    /**
     * Unregisters this activity as the location listener and stops and destroys the client. Any
     * exception from the client is caught and printed so teardown completes.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The client is torn down only if initMap created it.
        try {
            if (mlocationClient != null) {
                mlocationClient.unRegisterLocationListener(this);
                mlocationClient.stopLocation();
                mlocationClient.onDestroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
