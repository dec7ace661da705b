/*
 * Collects one quality-problem record for an inspection and hands it back to the calling screen.
 * The record holds a problem type picked on a separate screen, a description, a specialty, a score
 * level, photos and videos, and is returned as a QhPatrolQualityQuestionBean. onCreate restores
 * the pending camera file, binds the views, pre-fills everything from an incoming bean when one is
 * passed (edit mode), routes all clicks to onClick and starts location updates, whose address is
 * later stamped onto camera photos. Pickers and capture screens report back through
 * onActivityResult, which appends to photoPaths or shipinFileList and adds a matching thumbnail,
 * so each list and its thumbnail row stay in the same order. send validates the input, packs the
 * fields into a new bean and finishes with RESULT_OK.
 */
package com.mellania.ejianli.ui.qhj.routinginspection;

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
import com.mellania.ejianli.bean.qhj.QhPatrolQualityQuestionBean;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.AlbumUtils;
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
 * 巡检 - 质量问题二级页面
 *
 */


public class QhInspectionQualityQuestionActivity extends BaseActivity implements AMapLocationListener
{

    @BindView(R.id.edt_desc)
    EditText edtDesc;
    @BindView(R.id.tv_photo)
    TextView tvPhoto;
    @BindView(R.id.iv_take_photo)
    ImageView ivTakePhoto;
    @BindView(R.id.ll_photo_list)
    LinearLayout llPhotoList;
    @BindView(R.id.tv_movie)
    TextView tvMovie;
    @BindView(R.id.iv_take_movie)
    ImageView ivTakeMovie;
    @BindView(R.id.ll_movie_list)
    LinearLayout llMovieList;
    @BindView(R.id.rl_head_month)
    RelativeLayout rlHeadMonth;
    @BindView(R.id.ll_top)
    LinearLayout llTop;
    @BindView(R.id.rl_all)
    RelativeLayout rlAll;
    @BindView(R.id.scroll_view)
    ScrollView scrollView;
    @BindView(R.id.iv_e)
    ImageView ivE;
    @BindView(R.id.iv_d)
    ImageView ivD;
    @BindView(R.id.iv_c)
    ImageView ivC;
    @BindView(R.id.iv_b)
    ImageView ivB;
    @BindView(R.id.iv_a)
    ImageView ivA;
    @BindView(R.id.ll_score)
    LinearLayout llScore;
    @BindView(R.id.tv_question)
    TextView tvQuestion;
    @BindView(R.id.rl_question_type)
    RelativeLayout rlQuestionType;
    @BindView(R.id.tv_tujian)
    TextView tvTujian;
    @BindView(R.id.tv_jidian)
    TextView tvJidian;
    @BindView(R.id.tv_shuinuan)
    TextView tvShuinuan;
    @BindView(R.id.tv_other)
    TextView tvOther;
    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_send)
    TextView tvSend;
    /**
     * Request codes passed to startActivityForResult; each must be distinct because
     * onActivityResult switches on them to decide how to read the returned intent.
     */
    private static final int TO_XIANGCE = 0;
    private static final int TO_ZHAOXIANGJI = 1;
    private static final int TO_SHIPIN = 2;
    private static final int PARTROL_TYPE = 3;//巡检类型
    /**
     * Local file paths of the attached photos, in the same order as the thumbnails in llPhotoList;
     * in edit mode fetchIntent replaces this with the incoming bean's list object, and send hands
     * it on in the result bean.
     */
    private List<String> photoPaths = new ArrayList<String>();//提交图片
    /**
     * Target file for a full-size camera shot; it is saved under the key "mTmpFile" in
     * onSaveInstanceState and read back in onCreate, so the path is still known if the activity is
     * recreated before the camera result arrives.
     */
    private File mTmpFile;
    /**
     * Video file paths, kept parallel to the children of llMovieList; a video thumbnail's tag is
     * used as an index into this list when it is played.
     */
    private List<String> shipinFileList = new ArrayList<String>();
    private static final int PICK_PHOTO = 4;

    private String speciaty = "1";//专业  1图检 2机电 3水暖 0其他

    /**
     * Only forwarded unchanged to QhPatrolTypeActivity when the problem type is chosen.
     */
    private String distributeType;
    private String patrol_third_theme_id;//主题id
    private String patrol_third_item_id;//项目id
    /**
     * Score level 0 to 4, mapped to ivE, ivD, ivC, ivB and ivA in that order; picking a new
     * problem type resets it to 4.
     */
    private int currentScore;//当前分数选择
    private String item_name;
    /**
     * Score string as returned by the type picker; it is stored and passed on in the bean without
     * being read here.
     */
    private String score;
    private String grade;//1 低 2中 3高 4关键
    private String patrol_type_name;
    private String theme_name;
    /**
     * Replaced by the address of each successful location fix and passed to the watermark step for
     * camera photos.
     */
    private String address = "";
    public AMapLocationClientOption mLocationOption = null;
    private AMapLocationClient mlocationClient = null;

    /**
     * Restores the camera file first, binds views before anything touches them, then sets the
     * defaults so that fetchIntent can overwrite them in edit mode.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.getString("mTmpFile") != null)
        {
            mTmpFile = new File(savedInstanceState.getString("mTmpFile"));
        }
        setContentView(R.layout.activity_qh_inspection_quality_question);
        ButterKnife.bind(this);
        // Default specialty highlight, matching the initial speciaty value; fetchIntent may move
        // it.
        setProfessSelect(tvTujian);
        speciaty = "1";
        fetchIntent();
        setListener();
        initMap();
    }

    /**
     * Keeps the pending camera file path so the camera result can still be processed after the
     * activity is recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (mTmpFile != null)
        {
            outState.putString("mTmpFile", mTmpFile.getAbsolutePath());
        }
    }

    /**
     * Reads the launch extras; a non-null bean under "patrolQualityQuestionBean" switches the
     * screen into edit mode and copies every stored field back into the fields and views.
     */
    private void fetchIntent()
    {
        distributeType = getIntent().getStringExtra("distributeType");
        mPatrolQualityQuestionBean = (QhPatrolQualityQuestionBean) getIntent().getSerializableExtra("patrolQualityQuestionBean");

        if (null != mPatrolQualityQuestionBean)
        {
            // Edit mode retitles the screen and the submit button.
            tvTitle.setText("编辑巡检问题");
            tvSend.setText("完 成");
            edtDesc.setText(mPatrolQualityQuestionBean.content);

            //加载图片数据
            if (null != mPatrolQualityQuestionBean.photoPaths && mPatrolQualityQuestionBean.photoPaths.size() > 0)
            {
                // Reuses the bean's own list, so later additions and deletions act on that list
                // object; each stored path gets a thumbnail.
                photoPaths = mPatrolQualityQuestionBean.photoPaths;
                for (int i = 0; i < photoPaths.size(); i++)
                {
                    addPicToList(photoPaths.get(i));
                }
            }

            //加载视频数据
            if (null != mPatrolQualityQuestionBean.moviePaths && mPatrolQualityQuestionBean.moviePaths.size() > 0)
            {
                shipinFileList = mPatrolQualityQuestionBean.moviePaths;
                for (int i = 0; i < shipinFileList.size(); i++)
                {
                    addShipinImageView(shipinFileList.get(i));
                }
            }
            grade = mPatrolQualityQuestionBean.grade;
            speciaty = mPatrolQualityQuestionBean.speciaty;
            // Highlights the button matching the stored specialty; a value outside "1", "2", "3"
            // and "0" leaves the highlight set in onCreate.
            if ("1".equals(speciaty))
            {
                setProfessSelect(tvTujian);
            } else if ("2".equals(speciaty))
            {
                setProfessSelect(tvJidian);
            } else if ("3".equals(speciaty))
            {
                setProfessSelect(tvShuinuan);
            } else if ("0".equals(speciaty))
            {
                setProfessSelect(tvOther);
            }

            //显示问题类型
            patrol_third_theme_id = mPatrolQualityQuestionBean.patrol_third_theme_id;
            theme_name = mPatrolQualityQuestionBean.theme_name;
            patrol_type_name = mPatrolQualityQuestionBean.patrol_type_name;
            patrol_third_item_id = mPatrolQualityQuestionBean.patrol_third_item_id;
            item_name = mPatrolQualityQuestionBean.item_name;
            // The question text and score row are made visible here, as they are after a type is
            // picked in onActivityResult.
            tvQuestion.setVisibility(View.VISIBLE);
            llScore.setVisibility(View.VISIBLE);
            tvQuestion.setText(item_name);
            score = mPatrolQualityQuestionBean.score;
            currentScore = mPatrolQualityQuestionBean.currentScore;
            // Same mapping as onClick: 0 selects ivE and 4 selects ivA; a value outside 0 to 4
            // leaves no star selected.
            if (currentScore == 0)
            {
                setSelectScore(ivE);
            } else if (currentScore == 1)
            {
                setSelectScore(ivD);
            } else if (currentScore == 2)
            {
                setSelectScore(ivC);
            } else if (currentScore == 3)
            {
                setSelectScore(ivB);
            } else if (currentScore == 4)
            {
                setSelectScore(ivA);
            }
            // Overwrites the text set just above; for type name "T" and theme name "M" the label
            // reads "[质量]T > M", without the grade or item segments that the picker result adds.
            tvQuestion.setText("[质量]" + patrol_type_name + " > " + theme_name);
        }

    }

    /**
     * The activity is the single click listener for every control, so each view registered here
     * needs a matching case in onClick.
     */
    private void setListener()
    {
        rlBack.setOnClickListener(this);
        tvTujian.setOnClickListener(this);
        tvJidian.setOnClickListener(this);
        tvShuinuan.setOnClickListener(this);
        tvOther.setOnClickListener(this);
        ivA.setOnClickListener(this);
        ivB.setOnClickListener(this);
        ivC.setOnClickListener(this);
        ivD.setOnClickListener(this);
        ivE.setOnClickListener(this);
        rlQuestionType.setOnClickListener(this);
        ivTakePhoto.setOnClickListener(this);
        ivTakeMovie.setOnClickListener(this);
        tvSend.setOnClickListener(this);
    }

    /**
     * Dispatches on the view id; the specialty and score cases update the highlight and the stored
     * value together, so the screen and the bean built by send always agree.
     */
    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.rl_back:
                finish();
                break;
            // Opens the photo picker with the camera entry shown, mode 1 and at most 9 items; the
            // chosen paths come back under PICK_PHOTO in the "picker_result" list.
            case R.id.iv_take_photo://拍摄照片
                int selectedMode = 1;//拍照选择单选
                boolean showCamera = true;
                int maxNum = 9;
                Intent intent = new Intent(QhInspectionQualityQuestionActivity.this, PhotoPickerActivity.class);
                intent.putExtra("is_show_camera", showCamera);
                intent.putExtra("select_mode", selectedMode);
                intent.putExtra("max_num", maxNum);
                startActivityForResult(intent, PICK_PHOTO);
                break;
            // Opens the problem type screen; its result fills the type, theme, item, grade and
            // score fields under PARTROL_TYPE.
            case R.id.rl_question_type://问题类别
                Intent intent2 = new Intent(this, QhPatrolTypeActivity.class);
                intent2.putExtra("distributeType", distributeType);
                startActivityForResult(intent2, PARTROL_TYPE);
                break;
            // Asks the system video recorder for a clip, with EXTRA_VIDEO_QUALITY 1 requesting
            // high quality; the saved clip's content URI comes back under TO_SHIPIN.
            case R.id.iv_take_movie://拍摄视频
                Intent intent1 = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                intent1.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                startActivityForResult(intent1, TO_SHIPIN);
                break;
            case R.id.tv_send://提交
                send();
                break;
            // Specialty codes: tvTujian is "1", tvJidian is "2", tvShuinuan is "3" and tvOther is
            // "0", matching the mapping fetchIntent reads back.
            case R.id.tv_tujian:
                setProfessSelect(tvTujian);
                speciaty = "1";
                break;
            case R.id.tv_jidian:
                setProfessSelect(tvJidian);
                speciaty = "2";
                break;
            case R.id.tv_shuinuan:
                setProfessSelect(tvShuinuan);
                speciaty = "3";
                break;
            case R.id.tv_other:
                setProfessSelect(tvOther);
                speciaty = "0";
                break;
            // Score codes run from ivA = 4 down to ivE = 0.
            case R.id.iv_a:
                setSelectScore(ivA);
                currentScore = 4;
                break;
            case R.id.iv_b:
                setSelectScore(ivB);
                currentScore = 3;
                break;
            case R.id.iv_c:
                setSelectScore(ivC);
                currentScore = 2;
                break;
            case R.id.iv_d:
                setSelectScore(ivD);
                currentScore = 1;
                break;
            case R.id.iv_e:
                setSelectScore(ivE);
                currentScore = 0;
                break;
        }
    }

    /**
     * Clears all five score icons before selecting one, so exactly one icon shows as selected.
     */
    private void setSelectScore(ImageView imageView)
    {
        ivA.setSelected(false);
        ivB.setSelected(false);
        ivC.setSelected(false);
        ivD.setSelected(false);
        ivE.setSelected(false);
        imageView.setSelected(true);
    }

    /**
     * Resets the background and text colour of all four specialty buttons, then marks only the
     * given one, making the buttons behave as a single choice.
     */
    private void setProfessSelect(TextView textView)
    {
        tvTujian.setBackgroundResource(0);
        tvJidian.setBackgroundResource(0);
        tvShuinuan.setBackgroundResource(0);
        tvOther.setBackgroundResource(0);
        tvTujian.setTextColor(getResources().getColor(R.color.bottom_bar_normal_bg));
        tvJidian.setTextColor(getResources().getColor(R.color.bottom_bar_normal_bg));
        tvShuinuan.setTextColor(getResources().getColor(R.color.bottom_bar_normal_bg));
        tvOther.setTextColor(getResources().getColor(R.color.bottom_bar_normal_bg));
        textView.setBackgroundResource(R.drawable.qh_text_blue_border);
        textView.setTextColor(getResources().getColor(R.color.bg_red));
    }

    private QhPatrolQualityQuestionBean mPatrolQualityQuestionBean;//上一页有数据就不空，没有就为空
    /**
     * Rejects the submit when no type is shown or the description is blank; otherwise it builds a
     * fresh bean from the current fields and returns it in the launch intent under the same key
     * fetchIntent reads, so a returned bean can be passed back in later for editing.
     */
    private void send()
    {
        //1.数据验证
        if (TextUtils.isEmpty(tvQuestion.getText().toString().trim()))
        {
            ToastUtils.shortgmsg(this, "请选择问题类型！");
            return;
        }

        if (TextUtils.isEmpty(edtDesc.getText().toString().trim()))
        {
            ToastUtils.shortgmsg(this, "输入问题描述！");
            return;
        }

        //2.数据传递
        Intent intent = getIntent();
        QhPatrolQualityQuestionBean patrolQualityQuestionBean = new QhPatrolQualityQuestionBean();
        patrolQualityQuestionBean.theme_name = theme_name;
        patrolQualityQuestionBean.speciaty = speciaty;
        patrolQualityQuestionBean.patrol_third_theme_id = patrol_third_theme_id;
        patrolQualityQuestionBean.patrol_type_name = patrol_type_name;
        patrolQualityQuestionBean.score = score;
        patrolQualityQuestionBean.currentScore = currentScore;
        patrolQualityQuestionBean.patrol_third_item_id = patrol_third_item_id;
        patrolQualityQuestionBean.item_name = item_name;
        patrolQualityQuestionBean.grade = grade;
        patrolQualityQuestionBean.content = edtDesc.getText().toString().trim();
        patrolQualityQuestionBean.photoPaths = photoPaths;
        patrolQualityQuestionBean.moviePaths = shipinFileList;

        Bundle b = new Bundle();
        b.putSerializable("patrolQualityQuestionBean", patrolQualityQuestionBean);
        intent.putExtras(b);

        if (null != mPatrolQualityQuestionBean)
        {
            setResult(RESULT_OK, intent);
        } else
        {
            setResult(RESULT_OK, intent);
        }
        finish();


    }

    /**
     * The first branch handles results that carry an intent; the camera case is repeated in the
     * else-if because a capture written to EXTRA_OUTPUT usually returns no data intent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (RESULT_OK == resultCode && null != data)//如果结果返回成功，进行数据处理，显示等工作
        {
            switch (requestCode)
            {
                //相册选择数据
                case TO_XIANGCE:
                    // Resolves the picked gallery item to a file path and drops it with a toast if
                    // that file does not exist.
                    String path = AlbumUtils.getAlbumPath(data, context);
                    File xiangceFile = new File(path);
                    if (!xiangceFile.exists())
                    {
                        ToastUtils.shortgmsg(context, "当前文件不存在或者无效!");
                        return;
                    }
                    photoPaths.add(path);
                    addPicToList(path);
                    break;

                // Shows a progress dialog while the watermark utility stamps the location address
                // onto the captured file; the resulting path is added inside runOnUiThread, so the
                // list and view changes happen on the UI thread whichever thread calls back.
                case TO_ZHAOXIANGJI://拍照返回信息
                    Toast.makeText(getApplicationContext(), "拍摄成功", 0).show();
                    final Dialog photoDialog = Util.createProgressDialog(context, "正在为照片添加水印...");
                    photoDialog.show();
                    WaterStainUtills.setMessageCallBack(new WaterStainUtills.WaterStainPathCallBack()
                    {
                        @Override
                        public void success(final String path)
                        {
                            photoDialog.dismiss();
                            QhInspectionQualityQuestionActivity.this.runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    photoPaths.add(path);
                                    addPicToList(path);
                                }
                            });
                        }
                    }, mTmpFile.getAbsolutePath(), context, address);
                    break;

                // Looks up the returned content URI and reads the file path from the DATA column
                // of its first row; if no row is found, nothing is added.
                case TO_SHIPIN://拍摄视频返回信息
                    Uri uriShipin = data.getData();
                    Cursor cursorShipin = getContentResolver().query(uriShipin, null, null, null, null);
                    if (cursorShipin != null && cursorShipin.moveToNext())
                    {
                        cursorShipin.getInt(cursorShipin
                                .getColumnIndex(MediaStore.MediaColumns._ID));
                        String shipinFilePath = cursorShipin.getString(cursorShipin
                                .getColumnIndex(MediaStore.MediaColumns.DATA));
                        shipinFileList.add(shipinFilePath);
                        addShipinImageView(shipinFilePath);
                    }
                    break;

                // Stores every field from the type picker and shows the question text and score
                // row.
                case PARTROL_TYPE://巡检类型返回结果
                    patrol_type_name = data.getStringExtra("patrol_type_name");
                    patrol_third_theme_id = data.getStringExtra("patrol_third_theme_id");
                    theme_name = data.getStringExtra("theme_name");
                    grade = data.getStringExtra("grade");
                    patrol_third_item_id = data.getStringExtra("patrol_third_item_id");
                    item_name = data.getStringExtra("item_name");
                    score = data.getStringExtra("score");

                    tvQuestion.setVisibility(View.VISIBLE);
                    llScore.setVisibility(View.VISIBLE);

                    // The grade selects a label segment; for grade "2", type "T", theme "M" and
                    // item "I" the text becomes "[质量]T > [中] > M > I", and an unrecognised grade
                    // leaves the segment out.
                    if ("3".equals(grade))
                    {
                        tvQuestion.setText("[质量]" + patrol_type_name + " > [高] > " + theme_name + " > " + item_name);
                    } else if ("2".equals(grade))
                    {
                        tvQuestion.setText("[质量]" + patrol_type_name + " > [中] > " + theme_name + " > " + item_name);
                    } else if ("1".equals(grade))
                    {
                        tvQuestion.setText("[质量]" + patrol_type_name + " > [低] > " + theme_name + " > " + item_name);
                    } else if ("4".equals(grade))
                    {
                        tvQuestion.setText("[质量]" + patrol_type_name + " > [关键] > " + theme_name + " > " + item_name);
                    } else
                    {
                        tvQuestion.setText("[质量]" + patrol_type_name + " > " + theme_name + " > " + item_name);
                    }
                    // A newly chosen type always starts at the top score level, ivA = 4.
                    setSelectScore(ivA);
                    currentScore = 4;
                    break;
                // Appends every path chosen in the picker, each with its own thumbnail, after the
                // photos already attached.
                case PICK_PHOTO://新的相册多选返回问题
                    ArrayList<String> mSelectPath = data.getStringArrayListExtra("picker_result");
                    photoPaths.addAll(mSelectPath);
                    for (int i = 0; i < mSelectPath.size(); i++)
                    {
                        addPicToList(mSelectPath.get(i));
                    }
                    break;
            }

        }
        //判断是否是拍照的返回值(不关注返回结果-data)
        else if (requestCode == TO_ZHAOXIANGJI && resultCode == RESULT_OK)
        {
            Toast.makeText(getApplicationContext(), "拍摄成功", 0).show();
            final Dialog dialog = Util.createProgressDialog(context, "正在为照片添加水印...");
            dialog.show();
            WaterStainUtills.setMessageCallBack(new WaterStainUtills.WaterStainPathCallBack()
            {
                @Override
                public void success(final String path)
                {
                    dialog.dismiss();
                    QhInspectionQualityQuestionActivity.this.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            photoPaths.add(path);
                            addPicToList(path);
                        }
                    });
                }
            }, mTmpFile.getAbsolutePath(), context, address);
        }
    }

    /**
     * 添加图片视图
     */
    private void addPicToList(final String mime)
    {
        final View view = LayoutInflater.from(this).inflate(R.layout.item_photo, null);
        final ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 60),
                Util.dip2px(context, 85));
        params.rightMargin = Util.dip2px(context, 10);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        // Provisional tag only; the loop after addView rewrites every child's tag to its position.
        view.setTag(llPhotoList.getChildCount() - 1);
        ImageLoader.getInstance().displayImage("file://" + mime, iv);

        /**图片添加点击事件 -进入查看大图*/
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(context, ShowBigImage.class);
                intent.putExtra("url", mime);
                startActivity(intent);
            }
        });
        /**长按添加删除功能*/
        view.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                Util.showDialog(context, "是否删除?", "是", "否", new DialogButtonOnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Drops the matching path from photoPaths, removes the view found at its
                        // tag, then renumbers the remaining children; with tags 0, 1 and 2,
                        // deleting the view tagged 1 leaves two views tagged 0 and 1.
                        for (int i = 0; i < photoPaths.size(); i++)
                        {
                            if (photoPaths.get(i).equals(mime))
                            {
                                photoPaths.remove(i);
                            }
                        }
                        int index = (Integer) view.getTag();
                        llPhotoList.removeViewAt(index);
                        for (int i = 0; i < llPhotoList.getChildCount(); i++)
                        {
                            llPhotoList.getChildAt(i).setTag(i);
                        }
                    }
                }, new DialogButtonOnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                    }
                });
                // Returning true consumes the long press, so the click listener does not also run.
                return true;
            }
        });
        llPhotoList.addView(view, params);
        // Renumbers all thumbnails after the add so each tag again equals the view's index, which
        // the delete handler passes to removeViewAt.
        for (int i = 0; i < llPhotoList.getChildCount(); i++)
        {
            llPhotoList.getChildAt(i).setTag(i);
        }
    }

    /**
     * 添加视频
     */
    private void addShipinImageView(final String filePath)
    {
        final View view = LayoutInflater.from(this).inflate(R.layout.item_task_upload, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        ImageView iv_mark = (ImageView) view.findViewById(R.id.iv_is_upload_sign);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 60),
                Util.dip2px(context, 60));
        params.rightMargin = Util.dip2px(context, 10);
        iv.setImageResource(R.drawable.luxiang_suoluetu);
        iv_mark.setVisibility(View.GONE);
        llMovieList.addView(view, params);
        // Set after addView, so getChildCount() - 1 is already this view's position.
        view.setTag(llMovieList.getChildCount() - 1);
        /**增加视频点击播放**/
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Uses the tag as the list index; after deletions, the renumbering in the delete
                // handler keeps the tag pointing at the right path.
                int index = (Integer) v.getTag();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(shipinFileList.get(index))), "video/*");
                startActivity(intent);
            }
        });

        /**长按添加删除功能*/
        view.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                Util.showDialog(context, "是否删除?", "是", "否", new DialogButtonOnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Removes the clip from shipinFileList and its view from the row, then
                        // renumbers the remaining tags the same way the photo row does.
                        for (int i = 0; i < shipinFileList.size(); i++)
                        {
                            if (shipinFileList.get(i).equals(filePath))
                            {
                                shipinFileList.remove(i);
                            }
                        }
                        int index = (Integer) view.getTag();
                        llMovieList.removeViewAt(index);
                        for (int i = 0; i < llMovieList.getChildCount(); i++)
                        {
                            llMovieList.getChildAt(i).setTag(i);
                        }
                    }
                }, new DialogButtonOnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                    }
                });
                // Returning true consumes the long press, so the click listener does not also run.
                return true;
            }
        });
    }


    /**
     * 显示图片选择器
     */
    protected void showImagePicker()
    {
        List<String> names = new ArrayList<>();
        names.add("相册");
        names.add("拍照");
        List<View.OnClickListener> listenerList = new ArrayList<>();

        //选择相册监听
        View.OnClickListener xiangce = new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                // Opens the gallery for an image; the chosen item comes back under TO_XIANGCE.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                startActivityForResult(intent, TO_XIANGCE);
            }
        };

        //选择拍照监听
        View.OnClickListener paizhao = new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Stops with a toast when external storage is not mounted, since the camera output
                // file is created there.
                String state = Environment.getExternalStorageState();
                if (!state.equals(Environment.MEDIA_MOUNTED))
                {
                    ToastUtils.shortgmsg(context, "SD卡不可用！");
                    return;
                }
                Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The target file is created and stored before the camera starts, because the
                // TO_ZHAOXIANGJI result branch reads mTmpFile rather than the returned intent.
                mTmpFile = OtherUtils.createFile(getApplicationContext());
                intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTmpFile));
                startActivityForResult(intent1, TO_ZHAOXIANGJI);
            }
        };

        listenerList.add(xiangce);
        listenerList.add(paizhao);

        // Popup width is 80% of the screen: on a 1080-pixel-wide screen that is 864 pixels, with
        // the height wrapping its content.
        int width = (int) (Util.getScreenWidth(context) * 0.8);
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;
        BasePopWindow pw = new BasePopWindow(context,
                names, null, listenerList,
                2, width, height);
        pw.setBackgroudResouce(R.drawable.bg_add_construction_people);
        pw.showPWinParentCenter(rlAll);
        Util.setScreenAlpha(QhInspectionQualityQuestionActivity.this, 0.7f);
        pw.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {

                Util.setScreenAlpha(QhInspectionQualityQuestionActivity.this, 1.0f);
            }
        });
    }

    /**
     * Starts continuous high-accuracy location requests every 2000 ms with this activity as the
     * listener; onDestroy unregisters and stops the client.
     */
    private void initMap()
    {
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        mlocationClient.setLocationListener(this);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setInterval(2000);
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
    }

    /**
     * An error code of 0 marks a successful fix, and only then is address replaced; on failure the
     * code and message are logged and the previous address is kept.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation)
    {
        if (aMapLocation != null)
        {
            if (aMapLocation.getErrorCode() == 0)
            {
                //可在其中解析aMapLocation获取相应内容。
                aMapLocation.getLocationType();
                aMapLocation.getAccuracy();
                address = aMapLocation.getAddress();
            } else
            {
                //定位失败
                UtilLog.e("tag", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        try
        {
            if (mlocationClient != null)
            {
                // The listener is removed and the client stopped and destroyed here. Wrapping it in
                // try keeps a failure from escaping onDestroy.
                mlocationClient.unRegisterLocationListener(this);
                mlocationClient.stopLocation();
                mlocationClient.onDestroy();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
