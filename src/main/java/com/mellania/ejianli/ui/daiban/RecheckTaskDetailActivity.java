/*
 * Displays one recheck task fetched from the server and lets the user attach and upload recheck
 * photos. onCreate reads the task id, status and stored token, binds views, starts periodic
 * location updates and then sends the detail GET. setData renders the reply, and its status check
 * decides whether the page is editable or read-only. Photos come from the album or the camera
 * through showImagePicker and onActivityResult, and camera shots are first watermarked with the
 * latest located address. Each accepted local path is kept in photoPaths and shown by
 * addRecheckView, and the finish button uploads that list as a multipart request.
 */
package com.mellania.ejianli.ui.daiban;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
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
import com.mellania.ejianli.bean.RecheckDetailBean;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.PicFullScreenShowActivity;
import com.mellania.ejianli.utils.AlbumUtils;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.utils.WaterStainUtills;
import com.mellania.ejianli.view.BasePopWindow;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.prironor.photopicker.utils.OtherUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 复检任务详情
 */
public class RecheckTaskDetailActivity extends BaseActivity implements AMapLocationListener {


    /**
     * Task id from the launching intent. It is sent as a query parameter when loading and as a
     * form field when submitting.
     */
    private String scene_recheck_task_id;
    /**
     * Token read from SpUtils in fetchIntent and sent as the Authorization header on both
     * requests. It is null when none is stored.
     */
    private String token;
    private LinearLayout ll_all;
    private TextView tv_project_name;
    private TextView tv_location;
    private TextView tv_check_name;
    private TextView tv_check_time;
    private TextView tv_check_out;
    private LinearLayout ll_problem;
    private LinearLayout ll_recheck_contents;
    private TextView tv_recheck_time;
    private LinearLayout ll_recheck_photo;
    private TextView tv_recheck_finish;
    private TextView tv_is_hege;

    /**
     * Status extra from the intent. In setData, "1" puts the page in recheck mode and any other
     * value shows the saved recheck read-only.
     */
    private String status;
    private BitmapUtils bitmapUtils;
    private RecheckDetailBean recheckDetailBean;
    private RecheckDetailBean.DetailBean recheckDetails;
    /**
     * Target file handed to the camera. Its path is written to the saved state so the watermark
     * step can still find it if the activity is recreated while the camera is open.
     */
    private File mTmpFile;
    /**
     * Request codes for the album pick and the camera capture, matched in onActivityResult.
     */
    private static final int TO_XIANGCE = 0;
    private static final int TO_ZHAOXIANGJI = 1;
    /**
     * Local paths of photos added in this session, in the order they were added. submit uploads
     * exactly these files, and the finish button refuses to submit while the list is empty. Server
     * photo URLs shown in read-only mode are never added here.
     */
    private List<String> photoPaths = new ArrayList<>();
    /**
     * Latest address from the location callback, used as watermark text. It stays empty until the
     * first successful fix.
     */
    private String address = "";

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the path is saved, and only when a capture target exists. onCreate rebuilds the
        // File from it before anything else runs.
        if (mTmpFile != null) {
            outState.putString("mTmpFile", mTmpFile.getAbsolutePath());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target after recreation so a pending camera result can still be
        // watermarked.
        if (savedInstanceState != null && savedInstanceState.getString("mTmpFile") != null) {
            mTmpFile = new File(savedInstanceState.getString("mTmpFile"));
        }
        // The layout must be set before bindView looks up views. fetchIntent must run before
        // getData so the id and token are already in place.
        setViewTitleAndLoad(R.layout.activity_rechect_task_detail);
        fetchIntent();
        bindView();
        setListener();
        setBaseTitle("任务详情");
        initMap();
        getData();
    }
    /**
     * 接收数据
     */
    private void fetchIntent() {
        scene_recheck_task_id = getIntent().getStringExtra("scene_recheck_task_id");
        status = getIntent().getStringExtra("status");
        token = SpUtils.getInstance(context).get("token", null);
    }

    private void bindView() {
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        tv_project_name = (TextView) findViewById(R.id.tv_project_name);
        tv_location = (TextView) findViewById(R.id.tv_location);
        tv_check_name = (TextView) findViewById(R.id.tv_check_name);
        tv_check_time = (TextView) findViewById(R.id.tv_check_time);
        tv_check_out = (TextView) findViewById(R.id.tv_check_out);
        ll_problem = (LinearLayout) findViewById(R.id.ll_problem);
        ll_recheck_contents = (LinearLayout) findViewById(R.id.ll_recheck_contents);
        tv_recheck_time = (TextView) findViewById(R.id.tv_recheck_time);
        ll_recheck_photo = (LinearLayout) findViewById(R.id.ll_recheck_photo);
        tv_recheck_finish = (TextView) findViewById(R.id.tv_recheck_finish);
        tv_is_hege = (TextView) findViewById(R.id.tv_is_hege);

    }
    /**
     * 设置监听
     */
    private void setListener() {
        // Only the finish button is wired here. Its clicks reach onClick, which first lets the
        // base class handle its own views.
        tv_recheck_finish.setOnClickListener(this);

    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_recheck_finish:
                //完成复检
                if (photoPaths!=null && photoPaths.size()>0){
                    submit();
                }else {
                    ToastUtils.shortgmsg(this,"请添加图片！");
                }
                break;
        }
    }

    /**
     * Files built from photoPaths for the current upload, rebuilt on every submit.
     */
    private List<File> signFile;
    private void submit() {
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("scene_rechcek_task_id", scene_recheck_task_id);

        signFile = new ArrayList<>();
        for (int i = 0; i < photoPaths.size(); i++) {
            signFile.add(new File(photoPaths.get(i)));
        }

        // The progress dialog stays up until the error or response listener dismisses it.
        final Dialog dialog = Util.createProgressDialog(context, "正在提交");
        dialog.show();
        // A new Volley queue is created for each submit.
        RequestQueue mQueue = Volley.newRequestQueue(context);
        MultipartRequest request = new MultipartRequest(ConstantUtils.updateBLRecheckTask, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                dialog.dismiss();
                Log.e("TAG", "" + error);
            }
        }, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                Log.e("tag", "返回的结果" + response);
                dialog.dismiss();

                // The reply must be JSON with errcode and msg. Errcode "200" closes the page after
                // a success toast, and any other value shows msg. If parsing throws, nothing
                // happens beyond the dialog already being dismissed.
                try {
                    JSONObject json = new JSONObject(response.toString());
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if ("200".equals(str)) {
                        ToastUtils.imgmsg(context, "成功", true);
                        finish();

                    } else {
                        ToastUtils.imgmsg(context, "" + msg, false);

                    }
                } catch (Exception e) {
                }

            }
        }, "files", signFile, mParams) {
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
    public void onRight1Click() {
        // The first right title button opens the photo picker. setData gives it text only in
        // recheck mode.
        super.onRight1Click();
        showImagePicker();
    }

    /**
     * 获取详情数据
     */
    private void getData() {
        String url = ConstantUtils.getBLRecheckTaskDetails;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("scene_recheck_task_id", scene_recheck_task_id);
        // Switches the page to its loading state, which loadSuccess or loadNonet later ends.
        loadStart();

        // Runs asynchronously, and setData is called from onSuccess only after a successful parse.
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loadSuccess();
                UtilLog.e("tag", "" + responseInfo.result.toString());

                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");

                    // On errcode "200", the msg field holds the detail JSON itself, which is
                    // parsed into RecheckDetailBean before rendering. A body that is not valid
                    // JSON only prints the stack trace.
                    if (str.equals("200")) {
                        recheckDetailBean = JsonUtils.ToGson(msg, RecheckDetailBean.class);

                        setData();
                    } else {

                        // A non-200 reply shows the no-network state and a failure toast, the same
                        // as a transport failure.
                        loadNonet();
                        ToastUtils.shortgmsg(context, "请求失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                loadNonet();
                ToastUtils.shortgmsg(context, "请求失败");
            }
        });
    }

    private void setData() {
        recheckDetails = recheckDetailBean.recheckDetails;
        tv_project_name.setText("" + recheckDetails.project_name);
        tv_location.setText("" + recheckDetails.address);
        tv_check_name.setText("" + recheckDetails.alias);
        if (!TextUtils.isEmpty(recheckDetails.date)) {
            tv_check_time.setText(recheckDetails.date);
        }
        // A checked value of "1" shows qualified; anything else, including null, shows
        // unqualified.
        if ("1".equals(recheckDetails.checked)) {
            tv_check_out.setText("合格");
        } else {
            tv_check_out.setText("不合格");
        }

        // Each problem entry adds a row with its text and server image to ll_problem.
        if (recheckDetails.taskMimes != null && recheckDetails.taskMimes.size() > 0) {
            for (int i = 0; i < recheckDetails.taskMimes.size(); i++) {
                addProblemView(recheckDetails.taskMimes.get(i));
            }
        }

        // In recheck mode, the recheck block stays hidden until the first photo is added, and the
        // right button reads 复检. Otherwise the saved time and photos are shown and the right
        // button text is cleared.
        if ("1".equals(status)) { // 状态：1 未复检
            ll_recheck_contents.setVisibility(View.GONE);
            tv_recheck_finish.setVisibility(View.VISIBLE);
            setRight1Text("复检");
        } else {
            ll_recheck_contents.setVisibility(View.VISIBLE);
            tv_recheck_finish.setVisibility(View.GONE);
            setRight1Text("");

            if (!TextUtils.isEmpty(recheckDetails.recheck_time)) {
                // Keeps the first 17 characters of the formatted time, so parseTime must return at
                // least that many or substring throws.
                tv_recheck_time.setText(TimeTools.parseTime(recheckDetails.recheck_time).substring(0, 17));
            }

            if (recheckDetails.recheckMimes != null && recheckDetails.recheckMimes.size() > 0) {
                for (int i = 0; i < recheckDetails.recheckMimes.size(); i++) {
                    addRecheckView(recheckDetails.recheckMimes.get(i).mime);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Album results arrive with data. Camera results may come back with a null intent, because
        // the photo was written to mTmpFile through EXTRA_OUTPUT. The else branch handles that
        // null-intent camera result the same way as the camera case in the switch.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 0:
                    // The album path is resolved from the returned content URI and added without a
                    // watermark.
                    String path = AlbumUtils.getAlbumPath(data, context);
                    photoPaths.add(path);
                    addRecheckView(path);
                    ll_recheck_contents.setVisibility(View.VISIBLE);
                    // Each added photo resets the shown recheck time to the current time, cut to
                    // 17 characters.
                    tv_recheck_time.setText("" + TimeTools.getCurTime().substring(0, 17));
                    break;
                case TO_ZHAOXIANGJI:
                    Toast.makeText(getApplicationContext(), "拍摄成功", Toast.LENGTH_SHORT).show();
                    final Dialog dialog = Util.createProgressDialog(context, "正在为照片添加水印...");
                    dialog.show();
                    // The callback receives the path of the watermarked image built from the
                    // camera file and the current address. Updates to the list and views are
                    // posted to the UI thread so they are only touched there.
                    WaterStainUtills.setMessageCallBack(new WaterStainUtills.WaterStainPathCallBack() {
                        @Override
                        public void success(final String path) {
                            dialog.dismiss();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    photoPaths.add(path);
                                    addRecheckView(path);
                                    ll_recheck_contents.setVisibility(View.VISIBLE);
                                    tv_recheck_time.setText("" + TimeTools.getCurTime().substring(0, 17));
                                }
                            });
                        }
                    }, mTmpFile.getAbsolutePath(), context, address);
                    break;
            }
        } else if (requestCode == TO_ZHAOXIANGJI && resultCode == RESULT_OK) {
            Toast.makeText(getApplicationContext(), "拍摄成功", Toast.LENGTH_SHORT).show();
            final Dialog dialog = Util.createProgressDialog(context, "正在为照片添加水印...");
            dialog.show();
            WaterStainUtills.setMessageCallBack(new WaterStainUtills.WaterStainPathCallBack() {
                @Override
                public void success(final String path) {
                    dialog.dismiss();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            photoPaths.add(path);
                            addRecheckView(path);
                            ll_recheck_contents.setVisibility(View.VISIBLE);
                            tv_recheck_time.setText("" + TimeTools.getCurTime().substring(0, 17));
                        }
                    });
                }
            }, mTmpFile.getAbsolutePath(), context, address);


        }
    }

    private void addRecheckView(final String path) {
        // Each photo item is inflated without a parent and appended to ll_recheck_photo.
        final View view = LayoutInflater.from(this).inflate(R.layout.item_recheck_photo, null);
        ImageView image_view = (ImageView) view.findViewById(R.id.image_view);
        // This provisional tag is overwritten by the renumbering loop after addView, so the final
        // tag equals the child's index.
        view.setTag(ll_recheck_photo.getChildCount() - 1);

        // Server URLs load through BitmapUtils with a failure placeholder and get no delete
        // action. Local paths load from the file system and can be deleted by a long press.
        if (path.startsWith("http")) {
            bitmapUtils = new BitmapUtils(getApplicationContext());
            //设置加载失败图片
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.ic_loading);
            bitmapUtils.display(image_view, path);
        } else {
            ImageLoader.getInstance().displayImage("file://" + path, image_view);
            image_view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Util.showDialog(context, "是否删除?", "是", "否", new DialogButtonOnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removes the matching path from photoPaths so it is not uploaded.
                            for (int i = 0; i < photoPaths.size(); i++) {
                                if (photoPaths.get(i).equals(path)) {
                                    photoPaths.remove(i);
                                }
                            }
                            // The tag holds the view's current index in ll_recheck_photo, so
                            // removing at it drops this item. The remaining children are then
                            // renumbered so later deletes still hit the right view. Example: with
                            // tags 0, 1, 2, deleting 1 leaves two views retagged 0 and 1.
                            int index = (int) view.getTag();
                            ll_recheck_photo.removeViewAt(index);

                            for (int i = 0; i < ll_recheck_photo.getChildCount(); i++) {
                                ll_recheck_photo.getChildAt(i).setTag(i);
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
        }

        // Tapping any photo opens it full screen as a one-item list starting at index 0.
        image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> urlList = new ArrayList<String>();
                urlList.add(path);
                Intent imgintent = new Intent(context, PicFullScreenShowActivity.class);
                Bundle imgBundle = new Bundle();
                imgBundle.putSerializable("imgPath", (Serializable) urlList);// 传递url list
                imgBundle.putInt("startIndex", 0);// 传递索引
                imgintent.putExtras(imgBundle);
                startActivity(imgintent);
            }
        });

        ll_recheck_photo.addView(view);
        // Renumbers every tag to match its child position; for example, adding to a list of two
        // gives tags 0, 1, 2.
        for (int i = 0; i < ll_recheck_photo.getChildCount(); i++) {
            ll_recheck_photo.getChildAt(i).setTag(i);
        }
    }

    private void addProblemView(final RecheckDetailBean.DetailBean.TaskMimeBean taskMimeBean) {
        // Problem rows show the finding text and its server image. Unlike recheck photos, they
        // have no delete action.
        View view = LayoutInflater.from(this).inflate(R.layout.item_problem_view, null);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        ImageView image_view = (ImageView) view.findViewById(R.id.image_view);
        tv_content.setText("" + taskMimeBean.content);
        // A fresh BitmapUtils is made per row and stored in the shared field, which is overwritten
        // on each call.
        bitmapUtils = new BitmapUtils(getApplicationContext());
        //设置加载失败图片
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.ic_loading);
        bitmapUtils.display(image_view, taskMimeBean.mime);

        image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> urlList = new ArrayList<String>();
                urlList.add(taskMimeBean.mime);
                Intent imgintent = new Intent(context, PicFullScreenShowActivity.class);
                Bundle imgBundle = new Bundle();
                imgBundle.putSerializable("imgPath", (Serializable) urlList);// 传递url list
                imgBundle.putInt("startIndex", 0);// 传递索引
                imgintent.putExtras(imgBundle);
                startActivity(imgintent);
            }
        });

        ll_problem.addView(view);
    }
    /**
     * 选择照片（相册或拍照）
     */
    protected void showImagePicker() {
        // Names and listeners are parallel lists: position 0 is the album and position 1 is the
        // camera.
        List<String> names = new ArrayList<String>();
        names.add("相册");
        names.add("拍照");
        List<View.OnClickListener> listenerList = new ArrayList<View.OnClickListener>();
        View.OnClickListener xiangce = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks one image from external media, and the result returns under TO_XIANGCE.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, TO_XIANGCE);

            }
        };

        View.OnClickListener paizhao = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Camera capture needs mounted external storage, where the target file is created.
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { //判断sdcard是否被挂载
                    ToastUtils.shortgmsg(context, "SD卡不可用！");
                } else {
                    Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    //存储照片的文件
                    mTmpFile = OtherUtils.createFile(getApplicationContext());
                    camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTmpFile));
                    startActivityForResult(camera, TO_ZHAOXIANGJI);

                }
            }
        };

        listenerList.add(xiangce);
        listenerList.add(paizhao);
        // The popup is 80% of the screen width, for example 864 px on a 1080 px screen, and wraps
        // its content height.
        int width = (int) (Util.getScreenWidth(context) * 0.8);
        int height = WindowManager.LayoutParams.WRAP_CONTENT;
        BasePopWindow pw = new BasePopWindow(context, names, null, listenerList, 2, width, height);
        pw.setBackgroudResouce(R.drawable.bg_add_construction_people);
        pw.showPWinParentCenter(ll_all);
        // Dims the screen behind the popup; the dismiss listener restores full opacity.
        Util.setScreenAlpha(RecheckTaskDetailActivity.this, 0.7f);
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                Util.setScreenAlpha(RecheckTaskDetailActivity.this, 1f);

            }
        });
    }

    //声明AMapLocationClient类对象
    private AMapLocationClient mlocationClient = null;
    //声明mLocationOption对象
    public AMapLocationClientOption mLocationOption = null;
    /**
     * 初始化高德地图
     */
    private void initMap() {
        //初始化定位
        mlocationClient = new AMapLocationClient(this);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位回调监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Called every 2000 ms while the client runs. Only fixes with error code 0 update address,
        // so a failed fix keeps the previous one.
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                //可在其中解析amapLocation获取相应内容。
                aMapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                aMapLocation.getAccuracy();//获取精度信息
                address = aMapLocation.getAddress();
            } else {
                //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息，详见错误码表。
                UtilLog.e("tag", "location Error, ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:" + aMapLocation.getErrorInfo());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The listener is removed and the client stopped before it is destroyed, so no further
            // callbacks update this activity.
            if (mlocationClient!=null) {
                mlocationClient.unRegisterLocationListener(this);
                mlocationClient.stopLocation();
                mlocationClient.onDestroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
