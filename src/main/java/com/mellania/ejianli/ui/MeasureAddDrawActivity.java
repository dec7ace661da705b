/*
 * Lets the user attach one drawing image, chosen from the gallery or taken with the camera, give
 * it a name and upload both as a multipart request for the measurement task id passed in the
 * launching Intent. A location client started in onCreate keeps the latest address in a field, and
 * camera photos are watermarked with that address before being shown. onActivityResult stores the
 * chosen image's path in imgPath, which upload() reads; the upload button is only made visible
 * after imgPath is set. A response with errcode "200" sets RESULT_OK and closes the screen.
 */
package com.mellania.ejianli.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.utils.AlbumUtils;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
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
 * @desc 添加图纸
 */
public class MeasureAddDrawActivity extends BaseActivity implements AMapLocationListener{

	/**
	 * Request codes that tell onActivityResult whether the result came from the gallery picker or
	 * the camera.
	 */
	private static final int TO_XIANGCE = 0;
	private static final int TO_ZHAOXIANGJI = 1;
	private EditText et_draw_name;
	private LinearLayout ll_add_parent;
	private LinearLayout ll_add;
	private ImageView iv_img;
	private Button bt_upload;
	/**
	 * Output file handed to the camera app; it is saved in onSaveInstanceState so the photo can
	 * still be found if this activity is recreated while the camera is in front.
	 */
	private File mTmpFile;
	private String imgPath;
	/**
	 * Starts empty and is replaced only by successful location fixes, so a photo taken before the
	 * first fix is watermarked with this initial value.
	 */
	private String address = "";
	private String actual_measure_task_id;//所需要的参数id 在外部传入

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setViewTitleAndLoad(R.layout.measure_add_draw);
		fetchIntent();
		bindViews();
		bindListeners();
		initMap();
		initDatas();
		// Restores the camera output path saved by onSaveInstanceState, so a pending camera result
		// can still be watermarked after recreation.
		if (arg0 != null && arg0.getString("mTmpFile") != null) {
			mTmpFile = new File(arg0.getString("mTmpFile"));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mTmpFile != null) {
			outState.putString("mTmpFile", mTmpFile.getAbsolutePath());
		}
	}

	private void fetchIntent() {
		this.actual_measure_task_id = getIntent().getStringExtra("actual_measure_task_id");
	}

	private void initDatas() {
		setBaseTitle("添加图纸");
		// Initial state shows only the add area; the image and upload button stay hidden until an
		// image is chosen, which keeps upload() from running with a null imgPath.
		ll_add_parent.setVisibility(View.VISIBLE);
		iv_img.setVisibility(View.GONE);
		bt_upload.setVisibility(View.GONE);

	}

	private void bindListeners() {
		ll_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ShowImagePicker();
			}
		});

		bt_upload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The name is trimmed first, so a name of only spaces is rejected like an empty
				// one.
				if (StringUtil.isNullOrEmpty(et_draw_name.getText().toString().trim())) {
					Toast.makeText(context, "图纸名称不能为空", Toast.LENGTH_SHORT).show();
				} else {
					upload();
				}
			}
		});

	}

	private void upload() {
		// The progress dialog is dismissed in both the error and the response listener, so it
		// closes whichever way the request ends.
		final Dialog dialog = Util.createProgressDialog(context, "正在上传...");
		dialog.show();

		// Reads the stored login token, falling back to null when none was saved; it is sent later
		// in the Authorization header.
		final String token = SpUtils.getInstance(getApplicationContext()).get("token", null);

		// The field-name list and the file list are built in parallel: index 0 holds the name
		// "file" and a list with the single selected image.
		List<String> fileValueList = new ArrayList<String>();
		fileValueList.add("file");

		List<List<File>> allFileList = new ArrayList<List<File>>();

		List<File> imgList = new ArrayList<File>();

		imgList.add(new File(imgPath));

		allFileList.add(imgList);

		Map<String, Object> params = new HashMap<String, Object>();

		params.put("actual_measure_task_id", actual_measure_task_id);
		params.put("name", et_draw_name.getText().toString().trim());

		// A new request queue is created for each upload.
		RequestQueue mQueue = Volley.newRequestQueue(context);
		MultipartRequest request = new MultipartRequest(ConstantUtils.uploadActualMeasureTaskImg,
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
						UtilLog.e("tag", error.toString());
						Toast.makeText(context, "请检查网络连接是否异常", Toast.LENGTH_SHORT).show();
					}
				}, new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				dialog.dismiss();
				UtilLog.e("tag", "返回的结果" + response);
				// The body is parsed as JSON and errcode is compared as the string "200"; any
				// other code shows the server's msg, and a parse failure is only logged because
				// the dialog is already closed.
				try {
					JSONObject json = new JSONObject(response.toString());
					String str = json.getString("errcode");
					String msg = json.getString("msg");
					if ("200".equals(str)) {
						Toast.makeText(context, "上传成功", Toast.LENGTH_SHORT).show();
						setResult(RESULT_OK);
						finish();
					} else {
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, fileValueList, allFileList, params) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// The token is placed in the header as stored, with no prefix added.
				map.put("Authorization", token);
				return map;
			}
		};

		mQueue.add(request);

	}

	private void bindViews() {
		et_draw_name = (EditText) findViewById(R.id.et_draw_name);
		ll_add_parent = (LinearLayout) findViewById(R.id.ll_add_parent);
		ll_add = (LinearLayout) findViewById(R.id.ll_add);
		iv_img = (ImageView) findViewById(R.id.iv_img);
		bt_upload = (Button) findViewById(R.id.bt_upload);


	}

	/**
	 * Shows a two-button dialog: the first opens the gallery picker on external images, the second
	 * launches the camera.
	 */
	private void ShowImagePicker() {
		Util.showDialog(context, "选择图片方式？", "相册", "拍照", new DialogButtonOnClickListener() {

			@Override
			public void onClick(View view) {

				Intent xiangceIntent = new Intent(Intent.ACTION_PICK, null);
				xiangceIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(xiangceIntent, TO_XIANGCE);

			}
		}, new DialogButtonOnClickListener() {

			@Override
			public void onClick(View view) {

				// 先确认存储卡可用，再调用相机并把照片写入临时文件
				if (!Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					ToastUtils.shortgmsg(context, "SD卡不可用！");
				} else {
					Intent zhaoxiangjiIntent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// The target file is created before the camera starts so the camera writes the
					// full-size photo there, and its path is what the watermark step reads
					// afterwards.
					mTmpFile = OtherUtils
							.createFile(getApplicationContext());
					zhaoxiangjiIntent.putExtra(
							MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTmpFile));
					startActivityForResult(zhaoxiangjiIntent, TO_ZHAOXIANGJI);
				}

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Gallery results carry their data Intent; a camera given EXTRA_OUTPUT may return null
		// data, which is why the else-if branch below handles the camera result again without it.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
				// 从相册中选择图片
				case TO_XIANGCE:
					// The picked content is resolved to a file path, and the preview is shown only
					// if that file exists.
					String xiangceFilePath = AlbumUtils.getAlbumPath(data, context);
					File xiangceFile = new File(xiangceFilePath);
					if (xiangceFile.exists()) {
						imgPath = xiangceFilePath;
						ImageLoader.getInstance().displayImage("file://" + imgPath, iv_img);
						ll_add_parent.setVisibility(View.GONE);
						iv_img.setVisibility(View.VISIBLE);
						bt_upload.setVisibility(View.VISIBLE);
					} else {
						ToastUtils.shortgmsg(context, "当前文件不存在或者无效");
					}
					break;

				// 拍照后为照片添加水印
				case TO_ZHAOXIANGJI:
					// Watermarking runs through a callback; the progress dialog stays up until
					// success is called with the watermarked file's path.
					final Dialog dialog = Util.createProgressDialog(context, "正在为照片添加水印...");
					dialog.show();

					WaterStainUtills.setMessageCallBack(new WaterStainUtills.WaterStainPathCallBack() {
						@Override
						public void success(final String path) {
							dialog.dismiss();
							// View updates and the imgPath assignment are posted to the UI thread,
							// since the callback's thread is not fixed by this code.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									imgPath = path;
									ImageLoader.getInstance().displayImage("file://" + imgPath, iv_img);
									ll_add_parent.setVisibility(View.GONE);
									iv_img.setVisibility(View.VISIBLE);
									bt_upload.setVisibility(View.VISIBLE);
								}
							});
						}
					}, mTmpFile.getAbsolutePath(), context, address);
					break;
			}
		} else if (requestCode == TO_ZHAOXIANGJI && resultCode == RESULT_OK) {
			final Dialog dialog = Util.createProgressDialog(context, "正在为照片添加水印...");
			dialog.show();

			WaterStainUtills.setMessageCallBack(new WaterStainUtills.WaterStainPathCallBack() {
				@Override
				public void success(final String path) {
					dialog.dismiss();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							imgPath = path;
							ImageLoader.getInstance().displayImage("file://" + imgPath, iv_img);
							ll_add_parent.setVisibility(View.GONE);
							iv_img.setVisibility(View.VISIBLE);
							bt_upload.setVisibility(View.VISIBLE);
						}
					});
				}
			}, mTmpFile.getAbsolutePath(), context, address);
		}

	}


	//声明mLocationOption对象
	public AMapLocationClientOption mLocationOption = null;
	//初始化定位
	private AMapLocationClient mlocationClient = null;
	/**
	 * Requests continuous high-accuracy fixes every 2000 ms; updates keep arriving until onDestroy
	 * stops the client.
	 */
	private void initMap(){
		//初始化定位
		mlocationClient = new AMapLocationClient(this);
		//初始化定位参数
		mLocationOption = new AMapLocationClientOption();
		//设置定位回调监听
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


	//定位回调监听
	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// Only a fix with error code 0 replaces address; on error the code and info are logged and
		// the previous address is kept.
		if (aMapLocation != null) {
			if (aMapLocation.getErrorCode() == 0) {
				//可在其中解析amapLocation获取相应内容。
				aMapLocation.getLocationType();//获取当前定位结果来源
				aMapLocation.getAccuracy();//获取精度信息
				address = aMapLocation.getAddress();
			} else {
				UtilLog.e("tag","location Error, ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:" + aMapLocation.getErrorInfo());
			}
		}
	}

	@Override
	public void onDestroy() {
		// Unregisters the listener, stops updates and releases the client; any exception while
		// doing this is only printed.
		super.onDestroy();
		try {
			if (mlocationClient != null) {
				//注销定位监听
				mlocationClient.unRegisterLocationListener(this);
				mlocationClient.stopLocation();
				mlocationClient.onDestroy();
			}
		}catch (Exception e){
			e.printStackTrace();
		}

	}
}
