/*
 * Lets a user revise one attendance record: it shows the record's existing images and comment from
 * the Intent, lets each of four photo slots be cleared by a long-press or refilled from the
 * gallery or camera, and sends the changes in one multipart request. The int field chooseImage is
 * shared state naming the active slot (1 to 4). A click sets it before the picker opens, and when
 * the photo comes back upImage reads it and the result handlers pass it to putSlotFile.
 * putSlotFile keeps imgList, the files to upload, in step with slotFiles, while delImgs collects
 * the ids of server images to delete. Camera photos are watermarked with the latest address from
 * an AMap location client that is started from onCreate and stopped in onDestroy.
 */
package com.mellania.ejianli.ui.personnel;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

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
import com.mellania.ejianli.bean.AttendanceDetails;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.utils.WaterStainUtills;
import com.lidroid.xutils.BitmapUtils;
import com.prironor.photopicker.utils.OtherUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 *  更改考勤详情界面
 */
public class CheckOnWorkChangeActivity extends BaseActivity implements View.OnLongClickListener, AMapLocationListener {


    private ImageView iv_back;
    private Button bt_commit;
    private ImageView iv_photo_1;
    private ImageView iv_photo_2;
    private ImageView iv_photo_3;
    private ImageView iv_photo_4;
    private EditText et_out_mark;
    /**
     * 照相
     */
    private File mTmpFile;
    /**
     * 选择的照片
     */
    private int chooseImage;


    /**
     * Sent unchanged as the attendance_detail_id parameter of the update request.
     */
    String attendance_detail_id;
    /**
     * Comment from the Intent; it fills et_out_mark, and whether it is null decides if change()
     * sends a comment parameter at all.
     */
    String comment;
    /**
     * 相册
     */
    private String picturePath;//选中图片路径
    /**
     * Content Uri returned by the gallery pick, resolved to a file path through MediaStore in
     * onActivityResult.
     */
    private Uri selectedImage;//相册返回的数据
    /**
     * Images already stored on the server, read from the Intent extra imgs; element i belongs to
     * slot i + 1, both when bindViews displays it and when a long-press looks up the id to delete.
     */
    List<AttendanceDetails.MsgBean.DetailsBean.ImgsBean> imgs;
    /**
     * New photo files sent under the part name imgs; it is changed only through putSlotFile, so
     * each slot contributes at most one file.
     */
    List<File> imgList = new ArrayList<>();

    /**
     * Ids of server images marked for deletion; change() sends them as the list's toString form,
     * for example [12, 15], or [] when nothing was deleted.
     */
    List<String> delImgs = new ArrayList<>();

    /**
     * The new file shown in each slot, indexed by slot number.
     */
    private File[] slotFiles = new File[5];

    /**
     * Replaces the file recorded for a slot and mirrors that in imgList: the slot's previous file,
     * if any, is removed first, then a non-null file is appended. For example, picking a.jpg and
     * then b.jpg for slot 2 leaves only b.jpg in imgList, and passing null just clears the slot.
     * The shown callers pass slots 1 to 4, so index 0 of slotFiles stays unused.
     */
    private void putSlotFile(int slot, File file) {
        if (slotFiles[slot] != null) {
            imgList.remove(slotFiles[slot]);
        }
        slotFiles[slot] = file;
        if (file != null) {
            imgList.add(file);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera output file saved in onSaveInstanceState, so a camera result
        // delivered after the activity was recreated can still find the photo in onActivityResult.
        if (savedInstanceState != null && savedInstanceState.getString("mTmpFile") != null) {
            mTmpFile = new File(savedInstanceState.getString("mTmpFile"));
        }

        setViewLoad(R.layout.activity_check_on_work_change, R.id.ll_personnel_title, R.id.tv_title_personnel);
        // fetchIntent must run before bindViews, which reads imgs and comment to fill the slots
        // and the text box.
        fetchIntent();
        bindViews();

        // Location updates start here; address keeps its initial value until the first successful
        // fix, so a photo taken before then is watermarked with that initial value.
        initMap();
        bindListeners();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mTmpFile != null) {
            // Only the path is saved; onCreate rebuilds the File from it.
            outState.putString("mTmpFile", mTmpFile.getAbsolutePath());
        }
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        // Precondition: the caller puts a List of ImgsBean under imgs, since bindViews iterates it
        // directly.
        imgs = (List<AttendanceDetails.MsgBean.DetailsBean.ImgsBean>) getIntent().getSerializableExtra("imgs");
        attendance_detail_id = intent.getStringExtra("attendance_detail_id");
        comment=intent.getStringExtra("comment");
    }

    private void bindViews() {
        bt_commit = (Button) findViewById(R.id.bt_commit);
        bt_commit.setOnClickListener(this);
        et_out_mark = (EditText) findViewById(R.id.et_out_mark);

        iv_photo_1 = (ImageView) findViewById(R.id.iv_photo_1);
        iv_photo_1.setOnClickListener(this);
        iv_photo_1.setOnLongClickListener(this);
        iv_photo_2 = (ImageView) findViewById(R.id.iv_photo_2);
        iv_photo_2.setOnClickListener(this);
        iv_photo_2.setOnLongClickListener(this);
        iv_photo_3 = (ImageView) findViewById(R.id.iv_photo_3);
        iv_photo_3.setOnClickListener(this);
        iv_photo_3.setOnLongClickListener(this);
        iv_photo_4 = (ImageView) findViewById(R.id.iv_photo_4);
        iv_photo_4.setOnClickListener(this);
        iv_photo_4.setOnLongClickListener(this);
        iv_back = (ImageView) findViewById(R.id.iv_back);

        //  设置图片
        for (int i = 0; i < imgs.size(); i++) {
            // upImage picks its ImageView from the chooseImage field rather than an argument, so
            // the field is set to slot i + 1 before each call. Images past the fourth match no
            // case and are not shown, and the loop leaves the field equal to imgs.size() when imgs
            // is not empty.
            chooseImage = i + 1;
            upImage(imgs.get(i).getMime());
        }
        et_out_mark.setText(comment);
    }

    /**
     * Loads picturePath into the ImageView of the slot named by chooseImage using xUtils
     * BitmapUtils; a chooseImage outside 1 to 4 shows nothing.
     */
    private void upImage(String picturePath) {
        BitmapUtils bitmapUtils = new BitmapUtils(context);
        switch (chooseImage) {
            case 1:
                if (chooseImage == 1) {
                    bitmapUtils.display(iv_photo_1, picturePath);
                }
                break;
            case 2:
                if (chooseImage == 2) {
                    bitmapUtils.display(iv_photo_2, picturePath);
                }
                break;
            case 3:
                if (chooseImage == 3) {
                    bitmapUtils.display(iv_photo_3, picturePath);
                }
                break;
            case 4:
                if (chooseImage == 4) {
                    bitmapUtils.display(iv_photo_4, picturePath);
                }
                break;
        }
    }

    private void bindListeners() {
        iv_back.setOnClickListener(this);
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.iv_photo_1:
                Util.showDialog(context, "确定删除照片么？", "删除", "返回", new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        iv_photo_1.setImageDrawable(getResources().getDrawable(R.drawable.upload_photo));
                        putSlotFile(1, null);
                        if (imgs.size() > 0) {
                            // Only a slot that held an image from the server records its id for
                            // deletion. Clearing a slot that holds a newly picked photo resets the
                            // view and removes the file from imgList.
                            delImgs.add(imgs.get(0).getAttendance_detail_img_id());
                        }
                    }
                }, null);
                break;
            case R.id.iv_photo_2:
                Util.showDialog(context, "确定删除照片么？", "删除", "返回", new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        iv_photo_2.setImageDrawable(getResources().getDrawable(R.drawable.upload_photo));
                        putSlotFile(2, null);
                        if (imgs.size() > 1) {
                            delImgs.add(imgs.get(1).getAttendance_detail_img_id());
                        }
                    }
                }, null);
                break;
            case R.id.iv_photo_3:
                Util.showDialog(context, "确定删除照片么？", "删除", "返回", new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        iv_photo_3.setImageDrawable(getResources().getDrawable(R.drawable.upload_photo));
                        putSlotFile(3, null);
                        if (imgs.size() > 2) {
                            delImgs.add(imgs.get(2).getAttendance_detail_img_id());
                        }
                    }
                }, null);
                break;
            case R.id.iv_photo_4:
                Util.showDialog(context, "确定删除照片么？", "删除", "返回", new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        iv_photo_4.setImageDrawable(getResources().getDrawable(R.drawable.upload_photo));
                        putSlotFile(4, null);
                        if (imgs.size() > 3) {
                            delImgs.add(imgs.get(3).getAttendance_detail_img_id());
                        }
                    }
                }, null);
                break;
        }

        return true;
    }






    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                Intent intent=new Intent();
                setResult(10002 ,intent);
                break;
            case R.id.iv_photo_1:
                // The slot is kept in chooseImage because the picked photo arrives later in
                // onActivityResult, which gets no slot number from the picker.
                chooseImage = 1;
                ShowImagePicker(1);
                break;
            case R.id.iv_photo_2:
                chooseImage = 2;
                ShowImagePicker(2);
                break;
            case R.id.iv_photo_3:
                chooseImage = 3;
                ShowImagePicker(3);
                break;
            case R.id.iv_photo_4:
                chooseImage = 4;
                ShowImagePicker(4);
                break;
            case R.id.bt_commit: // 上传
                change();

                break;
        }
    }

    /**
     * 上传图片
     */
    private void change() {
        // Sends attendance_detail_id, the comment, delImgs and every file in imgList in one
        // multipart request to updateAttendanceDetailComment, with the stored token as the
        // Authorization header.
        loadStart();
        // Token stored by SpUtils under the key token; the default is null, and the value goes
        // into the header as is.
        String token = SpUtils.getInstance(context).get("token", null);
        Map<String, String> params = new HashMap<>();
        params.put("attendance_detail_id", attendance_detail_id);
        // The text box is sent only when the Intent carried a non-null comment, so typing into the
        // box has no effect on the request when it did not.
        if (comment != null) {
            params.put("comment", et_out_mark.getText().toString());
        }

        params.put("delImgs", delImgs.toString());

        // A new Volley queue is created for each submission.
        RequestQueue mQueue = Volley.newRequestQueue(context);
        MultipartRequest multipartRequest = new MultipartRequest(ConstantUtils.updateAttendanceDetailComment, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                UtilLog.e("tag", volleyError.toString());
                // Every Volley error, whatever its cause, shows the same network toast and keeps
                // the screen open.
                Toast.makeText(context, "请检查网络连接是否异常", Toast.LENGTH_SHORT).show();

            }
        }, new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                UtilLog.e("tag", "返回的结果" + o);
                try {

                    JSONObject json = new JSONObject(o.toString());
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    // errcode is compared as a string, so it must be exactly 200 to count as
                    // success; any other value shows the server's msg and keeps the screen open
                    // for another try. A missing key or invalid JSON throws, and the exception is
                    // only printed, with no toast.
                    if ("200".equals(errcode)) {
                        Toast.makeText(context, "更改成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }, "imgs", imgList, params) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // The header map is built for each request and holds only Authorization.
                headers.put("Authorization", token);
                return headers;
            }

        };
        mQueue.add(multipartRequest);
    }


    /**
     * 图片选择对话框
     */
    private void ShowImagePicker(final int count) {


        // The gallery uses request code 1 and the camera request code 2; onActivityResult switches
        // on these numbers.
        AlertDialog dlg = new AlertDialog.Builder(context)
                .setTitle("选择图片方式")
                .setNegativeButton("相册", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intent, 1);//相册
                    }

                })
                .setPositiveButton("拍照", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        String state = Environment.getExternalStorageState();
                        // The camera writes to a file from OtherUtils.createFile, so mounted
                        // external storage is required; otherwise a toast is shown and no camera
                        // starts. mTmpFile keeps the file so the result handler can watermark it.
                        if (state.equals(Environment.MEDIA_MOUNTED)) {
                            Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
                            mTmpFile = OtherUtils.createFile(getApplicationContext());
                            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTmpFile));
                            startActivityForResult(getImageByCamera, 2);//拍照
                        } else {
                            Toast.makeText(context, "SD卡不可用！", Toast.LENGTH_SHORT).show();
                        }

                    }
                }).show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed picks skip the switch and leave the slot unchanged.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                //返回的是相册
                case 1:
                    selectedImage = data.getData();
                    // 保存图片路径
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    // Get the cursor
                    Cursor cursor = context.getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    // The returned Uri is resolved to a file path through its MediaStore DATA
                    // column; a null path shows a toast and leaves the slot unchanged.
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    picturePath = cursor.getString(columnIndex);
                    cursor.close();
                    if (picturePath == null) {
                        Toast.makeText(context, "无法读取该图片", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // Both display and record use the chooseImage that was set when the picker
                    // opened.
                    upImage(picturePath);
                    putSlotFile(chooseImage, new File(picturePath));
                    break;
                case 2:
                    Toast.makeText(context, "拍摄成功", Toast.LENGTH_SHORT).show();
                    //返回的是拍照
                    final Dialog dialog = Util.createProgressDialog(context, "正在为照片添加水印...");
                    dialog.show();
                    // The callback dismisses the dialog and then, on the UI thread, records and
                    // shows the file at the path it returns, not mTmpFile, using chooseImage as it
                    // stands when the Runnable runs.
                    WaterStainUtills.setMessageCallBack(new WaterStainUtills.WaterStainPathCallBack() {
                        @Override
                        public void success(final String path) {
                            dialog.dismiss();
                            CheckOnWorkChangeActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    picturePath = path;
                                    putSlotFile(chooseImage, new File(picturePath));
                                    upImage(picturePath);
                                }
                            });
                        }
                    }, mTmpFile.getAbsolutePath(), context, address);
                    break;
            }
        }
    }

    /**
     * 获取地理位置
     */

    private void initMap() {
        //初始化定位
        mlocationClient = new AMapLocationClient(this);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    /**
     * Latest geocoded address, used only as watermark text for camera photos; it is read when a
     * photo comes back, not when the camera opens.
     */
    private String address = "";
    /**
     * The client requests high-accuracy fixes every 2000 ms and keeps updating until it is
     * stopped in onDestroy.
     */
    public AMapLocationClientOption mLocationOption = null;
    private AMapLocationClient mlocationClient = null;

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Only a fix with error code 0 replaces address; other codes are logged with their info,
        // and the previous address stays.
        if (null != amapLocation) {
            if (amapLocation.getErrorCode() == 0) {
                //定位类型
                amapLocation.getLocationType();
                //获取定位精度,单位是米
                amapLocation.getAccuracy();
                //地址，用于照片水印
                address = amapLocation.getAddress();
            } else {
                UtilLog.e("tag", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (null != mlocationClient) {
                // Removing the listener and stopping the client ends location updates after this
                // activity is destroyed. Any exception here is only logged.
                mlocationClient.unRegisterLocationListener(this);
                mlocationClient.stopLocation();
                mlocationClient.onDestroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
