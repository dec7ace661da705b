/*
 * Lets the user write a reply to one patrol record, attach photos, and upload everything as a
 * multipart request authorized with the stored token. `photoPaths` is the shared state. It is
 * filled from the photo picker, the album or a watermarked camera shot in `onActivityResult`, and
 * mirrored by thumbnails in `llPhotoList`. It is rewritten in place by `compressPhoto` and finally
 * read by `reply`. A location client runs for the activity's lifetime and keeps `address` current,
 * and that text is passed to the watermark step for camera photos. On errcode "200" the activity
 * returns result code 1 and finishes.
 */
package com.mellania.ejianli.ui.qhj.routinginspection;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.mellania.R;
import com.mellania.ejianli.base.project.ShowBigImage;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.AlbumUtils;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.MultipartRequest;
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
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class QhPatrolReplyActivity extends BaseActivity implements AMapLocationListener {

    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.iv_take_photo)
    ImageView ivTakePhoto;
    @BindView(R.id.ll_photo_list)
    LinearLayout llPhotoList;
    @BindView(R.id.tv_reply)
    TextView tvReply;
    @BindView(R.id.edt_desc)
    EditText edtDesc;
    @BindView(R.id.rl_top)
    RelativeLayout rl_top;
    @BindView(R.id.tv_photo)
    TextView tvPhoto;
    @BindView(R.id.rl_all)
    RelativeLayout rlAll;
    //照片路径集合
    private List<String> photoPaths = new ArrayList<>();
    private static final int TO_XIANGCE = 0x000;//跳转到相册的requestCode
    private static final int TO_ZHAOXIANGJI = 0x001;//跳转到照相机的requestCode
    private static final int PICK_PHOTO = 0x002;//跳转到PICK_PHOTO的requestCode
    /**
     * Rebuilt from `photoPaths` at the start of each `reply` call. It holds the File objects
     * handed to the multipart request.
     */
    private List<File> addFiles = new ArrayList<>();
    private boolean compress = false;//是否压缩完成
    /**
     * Camera output file. Its path is saved in `onSaveInstanceState` and restored in `onCreate`,
     * because the camera result can arrive after the activity was recreated.
     */
    private File mTmpFile;
    /**
     * Progress dialog shared between `onClick` and `reply`. It is created when upload starts and
     * dismissed in either network callback.
     */
    private Dialog dialog;
    private String patrol_third_id;
    private String token;
    /**
     * Starts empty and is replaced by each successful location fix. Camera photos are watermarked
     * with whatever value it holds when the shot returns.
     */
    private String address = "";

    public AMapLocationClientOption mLocationOption = null;
    private AMapLocationClient mlocationClient = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before anything else, since `onActivityResult` dereferences `mTmpFile` for
        // camera results.
        if (savedInstanceState != null && savedInstanceState.getString("mTmpFile") != null) {
            mTmpFile = new File(savedInstanceState.getString("mTmpFile"));
        }
        setContentView(R.layout.activity_qh_patrol_reply);
        ButterKnife.bind(this);
        fetchIntent();
        // Location starts immediately so an address is likely available by the time a photo is
        // taken.
        initMap();
        setListener();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mTmpFile != null) {
            outState.putString("mTmpFile", mTmpFile.getAbsolutePath());
        }
    }

    private void setListener() {
        rlBack.setOnClickListener(this);
        ivTakePhoto.setOnClickListener(this);
        tvReply.setOnClickListener(this);
    }

    private void fetchIntent() {
        patrol_third_id = getIntent().getStringExtra("patrol_third_id");
        token = SpUtils.getInstance(context).get("token", null);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.iv_take_photo:
                boolean showCamera = true;
                int selectedMode = 1;
                // Caps a single picker session at 9. Results are appended with `addAll`, so
                // repeated picks can push the total past 9.
                int maxNum = 9;
                Intent intent = new Intent(this, PhotoPickerActivity.class);
                // 是否显示拍照图片
                intent.putExtra("is_show_camera", showCamera);
                // 图片选择模式
                intent.putExtra("select_mode", selectedMode);
                // 最大图片选择数量
                intent.putExtra("max_num", maxNum);
                startActivityForResult(intent, PICK_PHOTO);
                break;
            case R.id.tv_reply:
                if (TextUtils.isEmpty(edtDesc.getText().toString().trim())) {
                    ToastUtils.shortgmsg(this, "回复不能为空！");
                } else {
                    // Shown before branching. Both branches end in `reply`, whose callbacks
                    // dismiss it.
                    dialog = Util.createProgressDialog(context, "正在上传");
                    dialog.show();
                    // With photos, upload waits for `compressPhoto`, whose `onPostExecute` calls
                    // `reply`. Without photos, the reply text is sent directly.
                    if (photoPaths != null && photoPaths.size() > 0) {
                        compressPhoto();
                    } else {
                        reply();
                    }
                }
                break;
        }
    }

    private void reply() {
        Map<String, String> mParams = new HashMap<>();
        mParams.put("patrol_third_id", patrol_third_id);
        mParams.put("reply_content", edtDesc.getText().toString().trim());
        // Cleared first so a repeated tap does not send the same files twice.
        addFiles.clear();
        for (int j = 0; j < photoPaths.size(); j++) {
            addFiles.add(new File(photoPaths.get(j)));
        }

        RequestQueue mQueue = Volley.newRequestQueue(context);
        // Photos go under the part name "files", and `mParams` supplies the text fields of the
        // same request.
        MultipartRequest request = new MultipartRequest(ConstantUtils.addQHPatrolThirdReply, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                dialog.dismiss();
            }
        }, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                UtilLog.e("tag", "返回的结果" + response);
                dialog.dismiss();
                // Any parse failure is swallowed. The dialog is already dismissed, so the user
                // stays on the screen with no message.
                try {
                    JSONObject json = new JSONObject(response.toString());
                    String result = json.getString("errcode");
                    String msg = json.getString("msg");
                    if ("200".equals(result)) {
                        ToastUtils.imgmsg(context, "回复成功", true);
                        setResult(1, getIntent());
                        finish();
                    } else {
                        ToastUtils.imgmsg(context, "回复失败", false);
                    }
                } catch (Exception e) {
                }
            }
        }, "files", addFiles, mParams) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Authorization", token);

                return headers;
            }
        };

        mQueue.add(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Album and picker results need the returned intent. Camera results are also handled by
        // the else-if branch below when no intent comes back.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case TO_XIANGCE:
                    // The returned content is resolved to a file path. It is only added when that
                    // file exists.
                    String xiangce = AlbumUtils.getAlbumPath(data, context);

                    File file = new File(xiangce);
                    if (file.exists()) {
                        photoPaths.add(xiangce);
                        addPicToList(xiangce);
                    } else {
                        ToastUtils.shortgmsg(context, "当前文件不存在或者无效!");
                    }
                    break;
                case TO_ZHAOXIANGJI:
                    Toast.makeText(getApplicationContext(), "拍摄成功", Toast.LENGTH_SHORT)
                            .show();
                    //照相设置水印
                    final Dialog waterDialog = Util.createProgressDialog(context, "正在为照片添加水印...");
                    waterDialog.show();
                    WaterStainUtills.setMessageCallBack(new WaterStainUtills.WaterStainPathCallBack() {
                        @Override
                        public void success(final String path) {
                            waterDialog.dismiss();
                            // The thumbnail is added inside `runOnUiThread` because `addPicToList`
                            // changes views.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String xiangce = path;
                                    photoPaths.add(xiangce);
                                    addPicToList(xiangce);
                                }
                            });
                        }
                    }, mTmpFile.getAbsolutePath(), context, address);
                    //照相设置水印
                    break;
                case PICK_PHOTO:
                    // The picker returns its selection under "picker_result". Each selected path
                    // is appended to `photoPaths` and gets its own thumbnail.
                    ArrayList<String> mSelectPath = data.getStringArrayListExtra("picker_result");
                    photoPaths.addAll(mSelectPath);
                    for (int i = 0; i < mSelectPath.size(); i++) {
                        addPicToList(mSelectPath.get(i));
                    }
                    break;
            }

        } else if (requestCode == TO_ZHAOXIANGJI && resultCode == RESULT_OK) {
            Toast.makeText(getApplicationContext(), "拍摄成功", Toast.LENGTH_SHORT)
                    .show();
            //照相设置水印

            final Dialog waterDialog = Util.createProgressDialog(context, "正在为照片添加水印...");
            waterDialog.show();
            WaterStainUtills.setMessageCallBack(new WaterStainUtills.WaterStainPathCallBack() {
                @Override
                public void success(final String path) {
                    waterDialog.dismiss();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String xiangce = path;
                            photoPaths.add(xiangce);
                            addPicToList(xiangce);
                        }
                    });

                }
            }, mTmpFile.getAbsolutePath(), context, address);
            //照相设置水印

        }
    }

    private AsyncTask<Void, Void, Void> compressPhoto() {
        AsyncTask<Void, Void, Void> compresstask = new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Void doInBackground(Void... params) {

                // Each photo is decoded at full size as RGB_565, copied, and written as JPEG at
                // quality 20 into "meitian_photos" on external storage.
                for (int i = 0; i < photoPaths.size(); i++) {
                    String path = photoPaths.get(i);
                    BitmapFactory.Options ops = new BitmapFactory.Options();
                    // 设置为ture只获取图片大小
                    ops.inJustDecodeBounds = true;
                    ops.inJustDecodeBounds = false;
                    // 使用RGB_565以减少内存占用
                    ops.inPreferredConfig = Bitmap.Config.RGB_565;
                    Bitmap bm = BitmapFactory.decodeFile(path, ops);
                    // A file that cannot be decoded is skipped, and its original path stays in the
                    // list.
                    if (bm == null) {
                        continue;
                    }
                    int bmW = bm.getWidth();
                    int bmH = bm.getHeight();
                    Bitmap b;
                    try {
                        b = Bitmap.createBitmap(bm, 0, 0, bmW, bmH);
                        String sdcardPath = Environment.getExternalStorageDirectory()
                                + "/meitian_photos";
                        File saveFile = new File(sdcardPath);
                        if (!saveFile.exists()) {
                            saveFile.mkdir();
                        }
                        // The name is the list index plus the original extension, e.g. index 2
                        // with "/x/a.png" gives "2.png". A path with no "." makes `substring(-1)`
                        // throw. The catch then leaves that entry unchanged.
                        String filename = i + path.substring(path.lastIndexOf("."));
                        File newfile = new File(sdcardPath, filename);
                        FileOutputStream fOut = null;
                        fOut = new FileOutputStream(newfile);
                        b.compress(Bitmap.CompressFormat.JPEG, 20, fOut);
                        fOut.flush();
                        fOut.close();
                        // 设置新的路径
                        photoPaths.set(i, newfile.getPath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Runs on the UI thread only after every photo has been processed, which then
                // starts the upload.
                reply();
            }
        };

        compresstask.execute();
        return compresstask;
    }

    private void addPicToList(final String mime) {
        // Builds a 60x85 dp thumbnail for one path. A click opens it full size, and a long click
        // offers deletion.
        View view = LayoutInflater.from(this).inflate(R.layout.item_photo, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 60), Util.dip2px(context, 85));
        params.rightMargin = Util.dip2px(context, 10);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        // This tag is provisional. The loop after `addView` renumbers every child, so each tag
        // ends up equal to that child's position.
        view.setTag(llPhotoList.getChildCount() - 1);
        ImageLoader.getInstance().displayImage("file://" + mime, iv);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShowBigImage.class);
                intent.putExtra("url", mime);
                startActivity(intent);
            }
        });

        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Util.showDialog(context, "是否删除?", "是", "否", new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the path from `photoPaths` so a deleted thumbnail is not
                        // uploaded.
                        for (int i = 0; i < photoPaths.size(); i++) {
                            String s = photoPaths.get(i);
                            if (s.equals(mime)) {
                                photoPaths.remove(i);
                            }
                        }
                        // The tag gives this thumbnail's current position. The renumbering below
                        // keeps tags equal to positions after the removal.
                        int index = (Integer) view.getTag();
                        llPhotoList.removeViewAt(index);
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
        //为这些view加上tag是为了之后的删除操作
        for (int i = 0; i < llPhotoList.getChildCount(); i++) {
            llPhotoList.getChildAt(i).setTag(i);
        }
    }

    /**
     * Shows a popup with two choices, album and camera. The screen is dimmed to 0.7 while it is
     * open and restored to 1.0 on dismiss.
     */
    protected void showImagePicker() {
        List<String> names = new ArrayList<>();
        names.add("相册");
        names.add("拍照");
        List<View.OnClickListener> listenerList = new ArrayList<>();
        // 点击相册
        final View.OnClickListener xiangce = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, TO_XIANGCE);
            }
        };
        // 点击拍照
        View.OnClickListener paizhao = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断sdcard是否存在
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    // 跳转到系统照相机
                    Intent intent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    // Created before launching the camera, which writes into it.
                    // `onActivityResult` then reads this same file for the watermark.
                    mTmpFile = OtherUtils.createFile(getApplicationContext());
                    // 指定调用相机拍照后照片的储存路径
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(mTmpFile));
                    startActivityForResult(intent, TO_ZHAOXIANGJI);
                } else {
                    ToastUtils.shortgmsg(context, "SD卡不可用！");
                }
            }
        };
        listenerList.add(xiangce);
        listenerList.add(paizhao);
        // The popup is 80% of the screen width and as tall as its content.
        int width = (int) (Util.getScreenWidth(context) * 0.8);
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        BasePopWindow pw = new BasePopWindow(context, names, null, listenerList, 2, width, height);
        pw.setBackgroudResouce(R.drawable.bg_add_construction_people);
        pw.showPWinParentCenter(rlAll);
        //把屏幕调暗
        Util.setScreenAlpha(this, 0.7f);
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //设置屏幕正常
                Util.setScreenAlpha(QhPatrolReplyActivity.this, 1.0f);
            }
        });
    }

    /**
     * 根据需求的宽和高以及图片实际的宽和高计算SampleSize
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;

        if (width > reqHeight || height > reqHeight) {
            int widthRadio = Math.round(width / (float) reqWidth);
            int heightRadio = Math.round(height / (float) reqHeight);

            // For example, a 3000x2000 image with a 1000x500 request gives width ratio 3 and
            // height ratio 4, so 3 is returned. Below the threshold the result stays 1.
            inSampleSize = heightRadio < widthRadio ? heightRadio : widthRadio;
        }

        return inSampleSize;
    }

    /**
     * 初始化定位
     */
    private void initMap() {
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置为高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // Only an error code of 0 updates `address`. A failed fix is logged and the previous
            // address is kept.
            if (aMapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                aMapLocation.getLocationType();//获取当前定位结果来源
                aMapLocation.getAccuracy();//获取精度信息
                address = aMapLocation.getAddress();
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息
                UtilLog.e("tag", "location Error, ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:" + aMapLocation.getErrorInfo());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters, stops and destroys the client in that order. Any exception is only printed,
        // so teardown continues.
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
