/*
 * Builds a screen where the user creates a highlight record with a title, a kind (quality or
 * safety), an optional public flag and exactly one image, then uploads it as a multipart request.
 * onCreate binds the views, reads the project id and the saved token, and starts location updates
 * whose latest address is kept in a field. An image comes from the album or the camera; a camera
 * photo first goes through the watermark helper asynchronously, and only then is it added to
 * photoPaths and shown as a thumbnail. photoPaths and the children of llPhotoList are kept in
 * step, and submit checks the title and image before sending.
 */
package com.mellania.ejianli.ui.qhj.locallight;

import android.app.Dialog;
import android.content.Intent;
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
import com.prironor.photopicker.utils.OtherUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 新建高光时刻
 *
 */
public class AddLightActivity extends BaseActivity implements AMapLocationListener {

    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.tv_send)
    TextView tvSend;
    @BindView(R.id.rl_all)
    RelativeLayout rlAll;
    @BindView(R.id.tv_quality)
    TextView tvQuality;
    @BindView(R.id.tv_safe)
    TextView tvSafe;
    @BindView(R.id.tv_private)
    TextView tvPrivate;
    @BindView(R.id.tv_public)
    TextView tvPublic;
    @BindView(R.id.edt_desc)
    EditText edtDesc;
    @BindView(R.id.ll_photo_list)
    LinearLayout llPhotoList;
    @BindView(R.id.iv_take_photo)
    ImageView ivTakePhoto;
    @BindView(R.id.ll_top)
    LinearLayout llTop;
    @BindView(R.id.ll_public)
    LinearLayout llPublic;

    /**
     * Sent as the "kind" parameter; it starts at "1" to match the red highlight that onCreate
     * gives tvQuality.
     */
    private String kind = "1";//种类(品质：1，安全：2)
    /**
     * Only sent for the two unit types checked in submit; the default "0" matches tvPrivate being
     * highlighted in onCreate.
     */
    private String is_private = "0";//是否私有(1：公开，0：不公开)

    /**
     * Taken from the launching intent's "project_group_id" extra and put into the request
     * parameters unchanged, even when it is null.
     */
    private String project_group_id;
    /**
     * Read from SpUtils with a null default and sent as the Authorization header on the upload.
     */
    private String token;
    /**
     * The camera-button check in onClick keeps this list to at most one path, and submit uploads
     * only the entry at index 0.
     */
    private List<String> photoPaths = new ArrayList<>();
    private String unitType;

    /**
     * Request codes that onActivityResult uses to tell an album pick from a camera capture.
     */
    private static final int TO_XIANGCE = 0;
    private static final int TO_ZHAOXIANGJI = 1;

    /**
     * The camera's output file; it is saved in onSaveInstanceState and restored in onCreate, so
     * its path survives the activity being recreated while the camera is open.
     */
    private File mTmpFile;
    private String curentZhaoxianjiPicPath;
    private List<File> addFiles = new ArrayList<>();
    /**
     * The most recent address from a successful location fix; it stays empty until the first one
     * arrives and is passed to the watermark helper.
     */
    private String address = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera output path before anything else, because onActivityResult needs
        // mTmpFile after the activity is recreated.
        if (savedInstanceState != null && savedInstanceState.getString("mTmpFile") != null) {
            mTmpFile = new File(savedInstanceState.getString("mTmpFile"));
        }
        setContentView(R.layout.activity_add_light);
        ButterKnife.bind(this);
        fetchIntent();
        setListener();

        // The starting colours match the default kind "1", with quality red and safety gray.
        tvQuality.setTextColor(getResources().getColor(R.color.bg_red));
        tvSafe.setTextColor(getResources().getColor(R.color.bg_gray_black));

        // Location starts when the screen opens so an address can be ready before a photo is
        // taken.
        initMap();

        //只有质监站和建设单位登录才有暂存/公开功能
        if (!Util.isCurrentUnitIsZhiJianZhan(this) && !Util.isCurrentUnitIsJianShe(this)) {
            llPublic.setVisibility(View.GONE);
        } else {
            // When the public row is shown, the private option starts highlighted to match the
            // default is_private "0".
            llPublic.setVisibility(View.VISIBLE);
            tvPrivate.setTextColor(getResources().getColor(R.color.bg_red));
            tvPublic.setTextColor(getResources().getColor(R.color.bg_gray_black));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mTmpFile != null) {
            outState.putString("mTmpFile", mTmpFile.getAbsolutePath());
        }
    }

    /**
     * Fills the request inputs: the project id comes from the intent, and the token and unit type
     * come from shared preferences.
     */
    private void fetchIntent() {
        project_group_id = getIntent().getStringExtra("project_group_id");
        token = SpUtils.getInstance(context).get("token", null);
        unitType = SpUtils.getInstance(context).get("unit_type", null);
    }

    private void setListener() {
        rlBack.setOnClickListener(this);
        tvQuality.setOnClickListener(this);
        tvSafe.setOnClickListener(this);
        tvPrivate.setOnClickListener(this);
        tvPublic.setOnClickListener(this);
        ivTakePhoto.setOnClickListener(this);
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
                // Enforces the one-image limit by looking at photoPaths and not at the thumbnail
                // views, so deleting the thumbnail (which also removes its path) allows a new
                // pick.
                if (photoPaths.size() > 0) {
                    ToastUtils.shortgmsg(this, "只允许添加一张图片");
                    return;
                }
                showImagePicker();
                break;
            case R.id.tv_send:
                submit();
                break;
            case R.id.tv_quality:
                // Each of these four cases sets the value that will be sent and swaps the red and
                // gray colours, so the highlighted label always shows what submit will send.
                kind = "1";
                tvQuality.setTextColor(getResources().getColor(R.color.bg_red));
                tvSafe.setTextColor(getResources().getColor(R.color.bg_gray_black));
                break;
            case R.id.tv_safe:
                kind = "2";
                tvSafe.setTextColor(getResources().getColor(R.color.bg_red));
                tvQuality.setTextColor(getResources().getColor(R.color.bg_gray_black));
                break;
            case R.id.tv_private:
                is_private = "0";
                tvPrivate.setTextColor(getResources().getColor(R.color.bg_red));
                tvPublic.setTextColor(getResources().getColor(R.color.bg_gray_black));
                break;
            case R.id.tv_public:
                is_private = "1";
                tvPublic.setTextColor(getResources().getColor(R.color.bg_red));
                tvPrivate.setTextColor(getResources().getColor(R.color.bg_gray_black));
                break;

        }


    }

    /**
     * Checks the trimmed title first and the image second. A request is only built when both are
     * present, so a title with no image only shows the "upload an image" toast.
     */
    private void submit() {

        if (TextUtils.isEmpty(edtDesc.getText().toString().trim())) {
            ToastUtils.shortgmsg(this, "标题不能为空！");
        } else {
            Map<String, String> mParams = new HashMap<>();
            mParams.put("project_group_id", project_group_id);
            mParams.put("kind", kind);
            mParams.put("title", edtDesc.getText().toString().trim());
            //只有质监站和建设方用户登录的时候才上传私有字段
            if (Util.isCurrentUnitIsZhiJianZhan(this) || Util.isCurrentUnitIsJianShe(this)) {
                // For other unit types the is_private key is left out of the parameters entirely.
                mParams.put("is_private", is_private);
            }

            if (photoPaths != null && photoPaths.size() > 0) {

                // The size check just above guarantees that index 0 exists.
                File file = new File(photoPaths.get(0));
                final Dialog dialog = Util.createProgressDialog(context, "正在上传");
                dialog.show();
                // Creates a new Volley queue on each submit; the request below is added to it.
                RequestQueue mQueue = Volley.newRequestQueue(context);
                // The constructor gets the upload URL, the error listener, the success listener,
                // the key "img", the file and the text parameters.
                MultipartRequest request = new MultipartRequest(ConstantUtils.addHighlight, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Both the error path and the response path dismiss the progress dialog,
                        // so it never stays open after a reply or a failure.
                        ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                        dialog.dismiss();
                    }
                }, new Response.Listener() {

                    @Override
                    public void onResponse(Object response) {

                        UtilLog.e("tag", "返回的结果" + response);
                        dialog.dismiss();
                        try {
                            // The body is parsed as JSON and errcode is compared as the string
                            // "200". Success closes the screen, and any other code keeps the form
                            // open for another try. A body that fails to parse ends in the empty
                            // catch, after the dialog has already been dismissed.
                            JSONObject json = new JSONObject(response.toString());
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            if ("200".equals(errcode)) {
                                ToastUtils.imgmsg(context, "提交成功", true);
                                finish();
                            } else {
                                ToastUtils.imgmsg(context, "提交失败", false);
                            }
                        } catch (Exception e) {
                        }

                    }
                }, "img", file, mParams) {
                    // 在这里设置一些headers
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        // Adds only the Authorization header, using the token read in fetchIntent.
                        headers.put("Authorization", token);
                        return headers;
                    }

                };
                mQueue.add(request);
            } else {
                ToastUtils.shortgmsg(this, "请上传一张图片！");
            }


        }


    }

    /**
     * The first dialog button opens the gallery and the second opens the camera. Each one starts
     * an activity for result with its own request code.
     */
    protected void showImagePicker() {
        Util.showDialog(context, "选择图片方式？", "相册", "拍照",
                new DialogButtonOnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 打开文件夹
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        // ACTION_PICK on the external images URI lets the user choose any stored
                        // image; AlbumUtils later resolves the returned data into a file path.
                        intent.setDataAndType(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                "image/*");
                        startActivityForResult(intent, TO_XIANGCE);

                    }
                }, new DialogButtonOnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The camera path writes to a file, so it is only offered when external
                        // storage is mounted; otherwise a toast is shown.
                        if (Environment.getExternalStorageState().equals(
                                Environment.MEDIA_MOUNTED)) {
                            Intent getImageByCamera = new Intent(
                                    "android.media.action.IMAGE_CAPTURE");
                            // Each capture makes a new file and keeps it in mTmpFile, because the
                            // camera's result intent does not carry the output path.
                            mTmpFile = OtherUtils
                                    .createFile(getApplicationContext());
                            getImageByCamera.putExtra(
                                    MediaStore.EXTRA_OUTPUT,
                                    Uri.fromFile(mTmpFile));
                            startActivityForResult(getImageByCamera,
                                    TO_ZHAOXIANGJI);
                        } else {
                            Toast.makeText(getApplicationContext(),
                                    "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
                        }
                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A camera capture given EXTRA_OUTPUT can return RESULT_OK with null data, so that case is
        // handled here from mTmpFile. Any cancelled or failed result returns without changing
        // anything.
        if (resultCode != RESULT_OK || data == null) {
            if (requestCode == TO_ZHAOXIANGJI && resultCode == RESULT_OK) {
                Toast.makeText(getApplicationContext(), "拍摄成功", Toast.LENGTH_SHORT).show();
                final Dialog dialog = Util.createProgressDialog(context, "正在为照片添加水印...");
                dialog.show();
                // Watermarking finishes through a callback. photoPaths and the thumbnail strip are
                // changed inside runOnUiThread, so view updates happen on the main thread.
                WaterStainUtills.setMessageCallBack(new WaterStainUtills.WaterStainPathCallBack() {
                    @Override
                    public void success(final String path) {
                        // The dialog is dismissed in the callback before the UI update is posted,
                        // so it closes even before the thumbnail appears.
                        dialog.dismiss();
                        AddLightActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                photoPaths.add(path);
                                addPicToList(path);
                            }
                        });
                    }
                }, mTmpFile.getAbsolutePath(), context, address);
            }
            return;
        } else {//如果是成功的话

            switch (requestCode) {
                case TO_XIANGCE:
                    // The picked image is only added if the resolved path points to an existing
                    // file; otherwise a toast is shown and nothing is added.
                    String xiangcePath = AlbumUtils.getAlbumPath(data, context);
                    File xiangceFile = new File(xiangcePath);
                    if (!xiangceFile.exists()) {
                        ToastUtils.shortgmsg(context, "当前文件路径不存在！");
                        return;
                    }
                    photoPaths.add(xiangcePath);
                    addPicToList(xiangcePath);
                    break;
                // Same watermark flow as the null-data branch above, for cameras that also return
                // a data intent.
                case TO_ZHAOXIANGJI:
                    Toast.makeText(getApplicationContext(), "拍摄成功", Toast.LENGTH_SHORT).show();
                    final Dialog dialog = Util.createProgressDialog(context, "正在为照片添加水印...");
                    dialog.show();
                    WaterStainUtills.setMessageCallBack(new WaterStainUtills.WaterStainPathCallBack() {
                        @Override
                        public void success(final String path) {
                            dialog.dismiss();
                            AddLightActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    photoPaths.add(path);
                                    addPicToList(path);
                                }
                            });
                        }
                    }, mTmpFile.getAbsolutePath(), context, address);
                    break;
            }

        }
    }

    /**
     * @param mime 图片地址
     *             发送消息时的图片显示
     */
    private void addPicToList(final String mime) {
        // Inflates one thumbnail for the given local path. A tap opens it full size and a long
        // press asks whether to delete it.
        View view = LayoutInflater.from(this).inflate(R.layout.item_photo, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);

        // Each thumbnail is 60×85 dp with a 10 dp right margin; dip2px converts these to pixels
        // for the current screen density.
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(Util.dip2px(context, 60), Util.dip2px(
                context, 85));
        mParams.rightMargin = Util.dip2px(context, 10);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        // This starting tag is replaced by the loop after addView, which gives every child a tag
        // equal to its position.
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
            public boolean onLongClick(final View view) {
                Util.showDialog(context, "是否删除?", "是", "否",
                        new DialogButtonOnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Removes the path equal to this thumbnail's path from photoPaths,
                                // so the one-image check and the upload no longer see it.
                                int i = 0;
                                while (i < photoPaths.size()) {
                                    if (photoPaths.get(i).equals(mime)) {
                                        photoPaths.remove(i);
                                    }
                                    ++i;
                                }
                                // The tag holds the view's current index in llPhotoList. This
                                // depends on every add and remove retagging the children.
                                int index = (int) view.getTag();
                                llPhotoList.removeViewAt(index);
                                // Removing a child shifts the later ones down, so all tags are
                                // reset. For example, tags 0,1,2 become 0,1 after removing index
                                // 1.
                                for (int j = 0; j < llPhotoList.getChildCount(); ++j) {
                                    llPhotoList.getChildAt(j).setTag(j);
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

        llPhotoList.addView(view, mParams);
        // After adding, every child is retagged with its position, so the new thumbnail's tag
        // equals its index.
        for (int j = 0; j < llPhotoList.getChildCount(); ++j) {
            llPhotoList.getChildAt(j).setTag(j);
        }
    }
    //高德地图相关
    public AMapLocationClientOption mLocationOption = null;
    private AMapLocationClient mlocationClient = null;

    /**
     * Requests high-accuracy fixes every 2000 ms until onDestroy stops the client, so the address
     * keeps being refreshed while the screen is open.
     */
    private void initMap() {
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        mlocationClient.setLocationListener(this);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setInterval(2000);
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                aMapLocation.getAccuracy();

                aMapLocation.getLocationType();
                // An error code of 0 means success, and address is replaced by each later
                // successful fix; failed fixes are only logged and leave the previous address in
                // place.
                address = aMapLocation.getAddress();
            } else {
                UtilLog.e("tag", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters this listener, then stops and destroys the location client. Any exception is
        // printed so that closing the screen still goes ahead.
        super.onDestroy();
        try {
            if (null != mlocationClient) {
                mlocationClient.unRegisterLocationListener(this);
                mlocationClient.stopLocation();
                mlocationClient.onDestroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
