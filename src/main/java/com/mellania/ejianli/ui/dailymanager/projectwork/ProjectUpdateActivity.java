/*
 * Lets the user edit an existing project group received through the intent and post the changes to
 * the server. setData fills the form from that object. The image comes from the album or from the
 * camera, which adds a watermark. The five responsible-person slots are filled from
 * AddProjectPeopleActivity results. A bottom popup walks provinces, cities and districts through
 * chained GET requests, and each level preselects its first entry. A 2D map shows a pin at the
 * stored coordinates or at the first location fix; district choices, that fix and the end of every
 * camera move all write loc_lat and loc_lon, so the last writer decides what update() posts.
 */
package com.mellania.ejianli.ui.dailymanager.projectwork;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.mellania.R;
import com.mellania.ejianli.bean.AreaInfo;
import com.mellania.ejianli.bean.AreaInfoDistricts;
import com.mellania.ejianli.bean.CityInfo;
import com.mellania.ejianli.bean.CityInfoCities;
import com.mellania.ejianli.bean.ProjectGroupMsg;
import com.mellania.ejianli.bean.ProvinceInfo;
import com.mellania.ejianli.bean.ProvinceInfoProvinces;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.JournalPickerView;
import com.mellania.ejianli.utils.AlbumUtils;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.utils.WaterStainUtills;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.prironor.photopicker.utils.OtherUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LocationSource so the map asks this activity to start and stop positioning through
 * activate and deactivate, and AMapLocationListener so the same object receives the fixes that the
 * client produces.
 */
public class ProjectUpdateActivity extends BaseActivity implements LocationSource,
        AMapLocationListener {

    private RelativeLayout rl_top;
    private ImageView iv_back;
    private TextView tv_title, tv_update, tv_price, tv_time,
            tv_group_company, tv_city_company, tv_project_company, tv_area_unit,
            tv_month, tv_address;
    private ScrollView scroll_view;
    private LinearLayout ll_jsdw_chose_name,ll_zjldw_chose_name,ll_sgdw_chose_name,ll_kcdw_chose_name,ll_sjdw_chose_name;
    private EditText et_project_name, et_project_short_name, edit_area, edit_month,
            edit_address, ed_content;
    private ImageView iv_icon, iv_icon_update, iv_select_address;
    private ProjectGroupMsg.ProjectGroup projectGroup;
    /**
     * Local file of the newly chosen or photographed image; while it is null or empty, update()
     * sends no img1 and the server image is left as it is.
     */
    private String path;
    /**
     * Output file handed to the camera app; onActivityResult reads the photo from here, because
     * the camera result intent is not used.
     */
    private File mTmpFile;
    /**
     * Request code for the album pick; it differs from CHOSE_PEOPLE (111), so onActivityResult can
     * tell the results apart.
     */
    private static final int TO_XIANGCE = 1;
    /**
     * Request code for the camera capture, whose image is written to mTmpFile.
     */
    private static final int TO_ZHAOXIANGJI = 2;

    // 地图
    private MapView map_view;
    private AMap aMap;
    /**
     * Pin created by addMarker; it stays null until coordinates exist, and the camera listener
     * checks for that before moving it.
     */
    private Marker marker;

    // 定位
    LocationSource.OnLocationChangedListener mListener;
    /**
     * Created lazily in activate() and destroyed either in deactivate() or in onDestroy().
     */
    AMapLocationClient mlocationClient;
    AMapLocationClientOption mLocationOption;

    private JournalPickerView province_textView, city_textView, area_textView;
    private ProvinceInfo provinceInfo;
    private CityInfo cityInfo;
    private AreaInfo areaInfo;
    /**
     * Province entries from the last province response; onSelect looks up a province id here by
     * matching the displayed name.
     */
    private List<ProvinceInfoProvinces> Mdata = new ArrayList<ProvinceInfoProvinces>();
    /**
     * Display names fed to the province picker, rebuilt in the same order as Mdata on each
     * response.
     */
    private List<String> provinceName = new ArrayList<String>();
    private List<String> cityName = new ArrayList<String>();
    /**
     * City entries for the current province, searched by name to find the city id for the district
     * request.
     */
    private List<CityInfoCities> CityData = new ArrayList<CityInfoCities>();
    /**
     * Districts of the current city; each carries its own district id and coordinates, which the
     * area picker copies into district_id, loc_lat and loc_lon.
     */
    private List<AreaInfoDistricts> MDistricts = new ArrayList<AreaInfoDistricts>();
    private ArrayList<String> AreaName = new ArrayList<String>();
    /**
     * Names the popup has chosen so far, plus the coordinates that update() sends; address starts
     * empty and holds the street address of the last successful location fix, which goes into the
     * photo watermark.
     */
    private String province_Name, city_Name, area_Name, initProvince, initCity,
            loc_lon, loc_lat, address = "";
    /**
     * District sent with the update; it starts from the project and is replaced by whichever
     * district the popup last preselected or the user picked.
     */
    private String district_id;
    private TextView tv_jsdw_name,tv_zjldw_name,tv_sgdw_name,tv_kcdw_name,tv_sjdw_name;
    /**
     * Scratch list rebuilt inside update() from the single-person slots and chargesBeans3 just
     * before it is turned into the charges parameter.
     */
    private List<ChargesBean> chargesBeans = new ArrayList<>();
    /**
     * One slot each for person types 1, 2, 4 and 5; a slot stays null, and is left out of the
     * upload, until setData or a picker result fills it.
     */
    private ChargesBean chargesBean1,chargesBean2,chargesBean4,chargesBean5;
    /**
     * Request code shared by all five person pickers; the type extra in the result says which slot
     * to fill.
     */
    private int CHOSE_PEOPLE = 111;
    /**
     * Entries for person type 3, the only type that can hold several people; both setData and a
     * picker result clear it before refilling it.
     */
    private List<ChargesBean> chargesBeans3 = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_project_update, R.id.rl_top,
                R.id.scroll_view);
        // The project has to be read before setData and after bindViews, because setData writes
        // its fields into the views that bindViews looks up.
        fetchIntent();// 获取上一页面的传值
        bindViews();// view的初始化
        setListener();
        setData();

        // The MapView must receive onCreate before getMap is called, and the other lifecycle
        // methods below forward to it for the same reason.
        map_view.onCreate(savedInstanceState);
        aMap = map_view.getMap();

        // When stored coordinates exist, the camera is moved there before any location source is
        // registered; the longitude is parsed on the assumption that it is present whenever the
        // latitude is.
        if (!TextUtils.isEmpty(projectGroup.loc_lat)) {
            CameraUpdate update = CameraUpdateFactory.changeLatLng(new LatLng(
                    Double.parseDouble(projectGroup.loc_lat), Double
                    .parseDouble(projectGroup.loc_lon)));
            aMap.moveCamera(update);
        }
        // Registering this activity as the location source makes the map call activate(), which
        // starts the location client. This happens even when stored coordinates exist; a later
        // successful result then only updates the watermark address and keeps them.
        aMap.setMyLocationEnabled(true);
        aMap.setLocationSource(this);

        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setScaleControlsEnabled(false);// 隐藏缩放比例尺
        uiSettings.setZoomControlsEnabled(false);// 隐藏缩放按钮
        uiSettings.setMyLocationButtonEnabled(false);// 隐藏定位按钮
        uiSettings.setCompassEnabled(false);// 设置地图默认的指南针是否显示

        // Stored coordinates become the submitted ones and get a pin straight away; otherwise the
        // blue location layer is shown and the pin waits for the first fix in onLocationChanged.
        if (!TextUtils.isEmpty(projectGroup.loc_lat)) {
            loc_lat = projectGroup.loc_lat;
            loc_lon = projectGroup.loc_lon;
            addMarker();
        } else {
            MyLocationStyle myLocationStyle = new MyLocationStyle();// 初始化定位蓝点样式类
            aMap.setMyLocationStyle(myLocationStyle);
            aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        }

        // 地图移动监听事件
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {

            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // 地图移动中
                LatLng target = cameraPosition.target;
                // While the camera moves, the pin follows the centre. loc_lat and loc_lon are only
                // committed when the move finishes. Without a location yet there is no pin.
                if (marker != null) {
                    marker.setPosition(target);
                }
                UtilLog.e("TAG", target.latitude + "aaaaaaa" + target.longitude);
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {

                LatLng target = cameraPosition.target;
                // Every finished camera move, whether from a drag, addMarker or the popup confirm,
                // overwrites the coordinates that update() will send with the camera centre, kept
                // as decimal strings.
                loc_lat = target.latitude + "";
                loc_lon = target.longitude + "";
            }
        });
    }

    /**
     * 在当前经纬度添加图钉，并将地图移动到该位置
     */
    private void addMarker() {
        // Removes every overlay, including the previous pin, so only one marker exists after each
        // call.
        aMap.clear();
        MarkerOptions markerOption = new MarkerOptions();
        LatLng lat = new LatLng(Double.parseDouble(loc_lat),
                Double.parseDouble(loc_lon));
        markerOption.position(lat);
        // Anchor fractions of the icon size: 0.9 of its width across and its bottom edge, so that
        // point of the icon sits on the coordinate.
        markerOption.anchor(0.9f, 1.0f);
        markerOption.draggable(false);
        markerOption.icon(BitmapDescriptorFactory.defaultMarker());
        markerOption.visible(true);
        marker = aMap.addMarker(markerOption);
        aMap.setLocationSource(this);
        List<LatLng> pointList = new ArrayList<LatLng>();
        pointList.add(marker.getPosition());

        // pointList always holds exactly the one marker position at this point, so the bounds
        // cover a single point and the camera is centred on the pin with 150 pixels of padding.
        if (pointList != null && pointList.size() > 0) {
            if (aMap == null) {
                return;
            }
            LatLngBounds bounds = getLatLngBounds(pointList);
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 150));
        }
    }

    /**
     * Builds the smallest bounds containing every given point by including them in turn into a
     * builder; for a single point, the bounds shrink to that point.
     */
    private LatLngBounds getLatLngBounds(List<LatLng> pointList) {
        LatLngBounds.Builder b = LatLngBounds.builder();
        for (int i = 0; i < pointList.size(); i++) {
            LatLng p = pointList.get(i);
            b.include(p);
        }
        return b.build();
    }

    private void fetchIntent() {
        // Every other method reads this object, so the calling screen has to put it under the key
        // projectGroup.
        projectGroup = (ProjectGroupMsg.ProjectGroup) getIntent()
                .getSerializableExtra("projectGroup");
    }

    private void bindViews() {
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_update = (TextView) findViewById(R.id.tv_update);
        scroll_view = (ScrollView) findViewById(R.id.scroll_view);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        iv_icon_update = (ImageView) findViewById(R.id.iv_icon_update);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_time = (TextView) findViewById(R.id.tv_time);

        tv_group_company = (TextView) findViewById(R.id.tv_group_company);
        tv_city_company = (TextView) findViewById(R.id.tv_city_company);
        tv_project_company = (TextView) findViewById(R.id.tv_project_company);
        tv_area_unit = (TextView) findViewById(R.id.tv_area_unit);
        edit_area = (EditText) findViewById(R.id.edit_area);
        tv_month = (TextView) findViewById(R.id.tv_month);
        edit_month = (EditText) findViewById(R.id.edit_month);
        iv_select_address = (ImageView) findViewById(R.id.iv_select_address);
        tv_address = (TextView) findViewById(R.id.tv_address);
        edit_address = (EditText) findViewById(R.id.edit_address);
        ed_content = (EditText) findViewById(R.id.ed_content);
        map_view = (MapView) findViewById(R.id.map_view);
        et_project_name = (EditText) findViewById(R.id.et_project_name);
        et_project_short_name = (EditText) findViewById(R.id.et_project_short_name);
        tv_jsdw_name = (TextView) findViewById(R.id.tv_jsdw_name);
        tv_zjldw_name = (TextView) findViewById(R.id.tv_zjldw_name);
        tv_sgdw_name = (TextView) findViewById(R.id.tv_sgdw_name);
        tv_kcdw_name = (TextView) findViewById(R.id.tv_kcdw_name);
        tv_sjdw_name = (TextView) findViewById(R.id.tv_sjdw_name);
        ll_jsdw_chose_name = (LinearLayout) findViewById(R.id.ll_jsdw_chose_name);
        ll_zjldw_chose_name = (LinearLayout) findViewById(R.id.ll_zjldw_chose_name);
        ll_sgdw_chose_name = (LinearLayout) findViewById(R.id.ll_sgdw_chose_name);
        ll_kcdw_chose_name = (LinearLayout) findViewById(R.id.ll_kcdw_chose_name);
        ll_sjdw_chose_name = (LinearLayout) findViewById(R.id.ll_sjdw_chose_name);
    }

    @Override
    public void onResume() {
        super.onResume();
        map_view.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        map_view.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        map_view.onDestroy();
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }
    }

    /**
     * All clicks go to this activity's onClick, which dispatches on view id.
     */
    private void setListener() {
        iv_back.setOnClickListener(this);
        iv_icon_update.setOnClickListener(this);
        iv_select_address.setOnClickListener(this);
        tv_address.setOnClickListener(this);
        tv_update.setOnClickListener(this);
        ll_jsdw_chose_name.setOnClickListener(this);
        ll_zjldw_chose_name.setOnClickListener(this);
        ll_sgdw_chose_name.setOnClickListener(this);
        ll_kcdw_chose_name.setOnClickListener(this);
        ll_sjdw_chose_name.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Calls the base handler first, then handles this screen's own ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_update:
                update();
                break;
            case R.id.tv_address:
            case R.id.iv_select_address:
                showPopwindow();
                break;
            case R.id.iv_icon_update:
                ShowImagePicker();
                break;
            // Each person row opens the same picker screen; title, unitKinds and isSingle set up
            // the picker, and the type value (1 to 5) comes back in the result to pick the slot.
            case R.id.ll_jsdw_chose_name:
                Intent intent = new Intent(context,
                        AddProjectPeopleActivity.class);
                intent.putExtra("title", "选择建设单位项目负责人");
                intent.putExtra("projectid", projectGroup.project_group_id);
                intent.putExtra("isSingle", true);
                intent.putExtra("unitKinds", "8");
                intent.putExtra("type",1);
                startActivityForResult(intent, CHOSE_PEOPLE);
                break;
            case R.id.ll_zjldw_chose_name:
                intent = new Intent(context,
                        AddProjectPeopleActivity.class);
                intent.putExtra("title", "选择总监理工程师");
                intent.putExtra("projectid", projectGroup.project_group_id);
                intent.putExtra("isSingle", true);
                intent.putExtra("unitKinds", "4");
                intent.putExtra("type",2);
                startActivityForResult(intent, CHOSE_PEOPLE);

                break;
            case R.id.ll_sgdw_chose_name:
                intent = new Intent(context,
                        AddProjectPeopleActivity.class);
                intent.putExtra("title", "选择施工单位项目负责人");
                intent.putExtra("projectid", projectGroup.project_group_id);
                // This is the only row that opens the picker in multi-select mode, which is why
                // case 3 in onActivityResult reads name and id lists.
                intent.putExtra("isSingle", false);
                intent.putExtra("unitKinds", "2");
                intent.putExtra("type",3);
                startActivityForResult(intent, CHOSE_PEOPLE);
                break;

            case R.id.ll_kcdw_chose_name:
                intent = new Intent(context,
                        AddProjectPeopleActivity.class);
                intent.putExtra("title", "选择勘察单位项目负责人");
                intent.putExtra("projectid", projectGroup.project_group_id);
                intent.putExtra("isSingle", true);
                intent.putExtra("unitKinds", "6");
                intent.putExtra("type",4);
                startActivityForResult(intent, CHOSE_PEOPLE);
                break;
            case R.id.ll_sjdw_chose_name:
                intent = new Intent(context,
                        AddProjectPeopleActivity.class);
                intent.putExtra("title", "选择设计单位项目负责人");
                intent.putExtra("projectid", projectGroup.project_group_id);
                intent.putExtra("isSingle", true);
                // unitKinds is 6 here as in the previous case; only the type extra, 5, separates
                // the two results.
                intent.putExtra("unitKinds", "6");
                intent.putExtra("type",5);
                startActivityForResult(intent, CHOSE_PEOPLE);
                break;
        }
    }

    /**
     * Copies the project into the form and rebuilds the person slots from projectGroup.charges, so
     * that an update sent without touching the pickers keeps the current people.
     */
    private void setData() {
        et_project_name.setText(projectGroup.name);
        et_project_short_name.setText(projectGroup.short_name);
        if (!TextUtils.isEmpty(projectGroup.img1)) {
            ImageLoader.getInstance().displayImage(projectGroup.img1, iv_icon);
        }

        // An empty district id from the server leaves district_id null, and update() then omits
        // the parameter.
        if (!TextUtils.isEmpty(projectGroup.district_id)) {
            district_id = projectGroup.district_id;
        }
        tv_group_company.setText(projectGroup.groupUnitName);
        tv_city_company.setText(projectGroup.cityUnitName);
        tv_project_company.setText(projectGroup.projectUnitName);
        tv_price.setText(projectGroup.budget);

        String startTime = null;
        // Missing start or end times are shown as 暂无, so the label reads, for example, 施工时间：暂无至暂无
        // when both are missing.
        if (!TextUtils.isEmpty(projectGroup.start_time)) {
            startTime = TimeTools.parseTimeYmd(""
                    + projectGroup.start_time);
        } else {
            startTime = "暂无";
        }

        String endTime = null;
        if (!TextUtils.isEmpty(projectGroup.end_time)) {
            endTime = TimeTools
                    .parseTimeYmd("" + projectGroup.end_time);
        } else {
            endTime = "暂无";
        }
        tv_time.setText("施工时间：" + startTime + "至" + endTime);

        edit_area.setText(projectGroup.area);
        edit_month.setText(projectGroup.period);
        // The stored address is the three names joined without separators, while a popup confirm
        // writes them with commas.
        tv_address.setText(projectGroup.pro_name + projectGroup.city_name
                + projectGroup.district_name);

        ed_content.setText(projectGroup.basicinfo);
        edit_address.setText(projectGroup.street);
        if (projectGroup.charges !=null&&projectGroup.charges.size()>0) {
            List<ProjectGroupMsg.ProjectGroup.ChargesBean> charges = projectGroup.charges;
            String name = "";
            chargesBeans3.clear();
            for (int i = 0; i < charges.size();i++){
                // Types 1 to 5 map to unit types 8, 4, 2, 6 and 6, matching the unitKinds each
                // picker row sends; a later entry of the same single type overwrites the earlier
                // one.
                if(charges.get(i).type.equals("1")){
                    tv_jsdw_name.setText(charges.get(i).user_name);
                    if(chargesBean1==null){
                        chargesBean1 = new ChargesBean();
                    }
                    chargesBean1.unit_type = "8";
                    chargesBean1.type = "1";
                    chargesBean1.user_id = charges.get(i).user_id+"";
                }else if (charges.get(i).type.equals("2")){
                    if(chargesBean2==null){
                        chargesBean2 = new ChargesBean();
                    }
                    chargesBean2.unit_type = "4";
                    chargesBean2.type = "2";
                    chargesBean2.user_id = charges.get(i).user_id+"";
                    tv_zjldw_name.setText(charges.get(i).user_name);
                }else if (charges.get(i).type.equals("3")){
                    // Type 3 names are appended in server order, so entries A then B show as A,B
                    // and add two beans to chargesBeans3.
                    if(name.isEmpty()){
                        name = charges.get(i).user_name;
                    }else {
                        name = name + ","+charges.get(i).user_name;
                    }
                    ChargesBean chargesBean = new ChargesBean();
                    chargesBean.user_id = charges.get(i).user_id+"";
                    chargesBean.unit_type ="2";
                    chargesBean.type = "3";
                    chargesBeans3.add(chargesBean);
                    tv_sgdw_name.setText(name);
                }else if (charges.get(i).type.equals("4")){
                    if(chargesBean4==null){
                        chargesBean4 = new ChargesBean();
                    }
                    chargesBean4.unit_type = "6";
                    chargesBean4.type = "4";
                    chargesBean4.user_id = charges.get(i).user_id+"";
                    tv_kcdw_name.setText(charges.get(i).user_name);
                }else if (charges.get(i).type.equals("5")){
                    if(chargesBean5==null){
                        chargesBean5 = new ChargesBean();
                    }
                    chargesBean5.unit_type = "6";
                    chargesBean5.type = "5";
                    chargesBean5.user_id = charges.get(i).user_id+"";
                    tv_sjdw_name.setText(charges.get(i).user_name);
                }
            }
        }
    }

    private void ShowImagePicker() {
        // Shows a two-button dialog: the first listener opens the album and the second opens the
        // camera.
        Util.showDialog(context, "选择拍照方式", "相册", "相机", new DialogButtonOnClickListener() {

            @Override
            public void onClick(View v) {

                // ACTION_PICK on the external image store returns a content uri, which AlbumUtils
                // later turns into a file path.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                startActivityForResult(intent, TO_XIANGCE);
            }
        }, new DialogButtonOnClickListener() {

            @Override
            public void onClick(View v) {

                // The camera needs mounted external storage for its output file; otherwise a toast
                // is shown and nothing is launched.
                if (!Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    ToastUtils.shortgmsg(context, "SD卡不可用！");
                    return;
                }

                Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                mTmpFile = OtherUtils.createFile(getApplicationContext());
                // EXTRA_OUTPUT makes the camera write the full image to mTmpFile instead of
                // returning data.
                camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTmpFile));
                startActivityForResult(camera, TO_ZHAOXIANGJI);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Image results are handled only on RESULT_OK; a cancelled picker leaves path and the
        // preview unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == TO_ZHAOXIANGJI) {

                // The photo gets a watermark that includes address, which is still empty if no
                // location fix has arrived yet.
                ToastUtils.shortgmsg(context, "拍摄成功");
                final Dialog dialog = Util.createProgressDialog(context,
                        "正在为照片添加水印...");
                dialog.show();
                WaterStainUtills.setMessageCallBack(new WaterStainUtills.WaterStainPathCallBack() {

                    @Override
                    public void success(final String path) {
                        dialog.dismiss();
                        // The preview is updated through runOnUiThread, so the callback may arrive
                        // on any thread; path is set to the watermarked file, not to the original
                        // photo.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ProjectUpdateActivity.this.path = path;
                                ImageLoader.getInstance().displayImage("file://" + ProjectUpdateActivity.this.path, iv_icon);
                            }
                        });
                    }
                }, mTmpFile.getAbsolutePath(), context, address);

            } else if (requestCode == TO_XIANGCE) {
                // If the resolved file does not exist, a toast is shown and path keeps its
                // previous value.
                String picturePath = AlbumUtils.getAlbumPath(data, context);
                File xiangceFile = new File(picturePath);
                if (!xiangceFile.exists()) {
                    ToastUtils.shortgmsg(context,
                            getString(R.string.current_pic_wuxiao));
                    return;
                }
                path = picturePath;
                ImageLoader.getInstance().displayImage("file://" + path, iv_icon);
            }

        }
        // Checked apart from the image block; -1 is Activity.RESULT_OK and 111 cannot clash with
        // codes 1 and 2.
        if(requestCode == CHOSE_PEOPLE&&resultCode==-1){
            // A missing type extra reads as 0, which matches no case, so nothing changes.
            int type = data.getIntExtra("type",0) ;
            switch (type){
                case 1:
                    if(chargesBean1==null){
                        chargesBean1 = new ChargesBean();
                    }
                    chargesBean1.unit_type = "8";
                    chargesBean1.type = "1";
                    chargesBean1.user_id = data.getStringExtra("userId");
                    tv_jsdw_name.setText(data.getStringExtra("userName"));
                    break;
                case 2:
                    if(chargesBean2==null){
                        chargesBean2 = new ChargesBean();
                    }
                    chargesBean2.unit_type = "4";
                    chargesBean2.type = "2";
                    chargesBean2.user_id = data.getStringExtra("userId");
                    tv_zjldw_name.setText(data.getStringExtra("userName"));
                    break;
                case 3:
                    // The type 3 list is cleared before the result is read, so even an empty
                    // selection removes the old beans, although the label keeps showing the old
                    // names.
                    chargesBeans3.clear();
                    String name = "";
                    List<String> Names =new ArrayList<>();
                    List<String> UserIds =new ArrayList<>();
                    List<String> UnitIds =new ArrayList<>();
                    ArrayList<String> nameList = data.getStringArrayListExtra("userNames");
                    ArrayList<Integer> userlist = data.getIntegerArrayListExtra("userids");
                    List<String>unitIds = data.getStringArrayListExtra("unitIds");
                    if(!nameList.isEmpty()){
                        for (int i = 0;i<nameList.size();i++){
                            ChargesBean chargesBean = new ChargesBean();
                            // Ids come back as integers and are stored as strings; index i of
                            // userids is paired with index i of userNames.
                            chargesBean.user_id = userlist.get(i)+"";
                            chargesBean.unit_type = "2";
                            chargesBean.type = "3";
                            chargesBeans3.add(chargesBean);
                            if(i==0){
                                name = nameList.get(i);
                            }else {
                                // Each later name is put in front, so a selection of A, B, C is
                                // shown as C,B,A while the beans stay in A, B, C order.
                                name = nameList.get(i)+","+name;
                            }

                        }
                        tv_sgdw_name.setText(name);
                    }
                    break;
                case 4:
                    if(chargesBean4==null){
                        chargesBean4 = new ChargesBean();
                    }
                    chargesBean4.unit_type = "6";
                    chargesBean4.type = "4";
                    chargesBean4.user_id = data.getStringExtra("userId");
                    tv_kcdw_name.setText(data.getStringExtra("userName"));
                    break;
                case 5:
                    if(chargesBean5==null){
                        chargesBean5 = new ChargesBean();
                    }
                    chargesBean5.unit_type = "6";
                    chargesBean5.type = "5";
                    chargesBean5.user_id = data.getStringExtra("userId");
                    tv_sjdw_name.setText(data.getStringExtra("userName"));
                    break;
            }

        }

    }

    /**
     * Builds and shows the region picker; the network chain started here fills the province, city
     * and area pickers in turn.
     */
    private void showPopwindow() {
        View view = View.inflate(context, R.layout.select_city_popupwindow,
                null);
        TextView selectTextView1 = (TextView) view
                .findViewById(R.id.select_city_popupwindow_text1);
        TextView selectTextView2 = (TextView) view
                .findViewById(R.id.btn_confirm);
        province_textView = (JournalPickerView) view
                .findViewById(R.id.province_textView);
        city_textView = (JournalPickerView) view
                .findViewById(R.id.city_textView);
        area_textView = (JournalPickerView) view
                .findViewById(R.id.area_textView);
        // The lower pickers stay invisible until their first response arrives and makes them
        // visible.
        city_textView.setVisibility(View.INVISIBLE);
        area_textView.setVisibility(View.INVISIBLE);

        // Requests are sent every time the popup opens; the names chosen earlier stay in the
        // fields until the new responses overwrite them.
        getProvinceCityCountyList();

        int width = getResources().getDisplayMetrics().widthPixels;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Full screen width, with height wrapping the content; focusable lets the popup take key
        // events such as back.
        final PopupWindow popWindow = new PopupWindow(view, width, height);
        popWindow.setAnimationStyle(R.style.anim_menu_bottombar);
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(false);

        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                switch (v.getId()) {
                    // Each missing level shows a toast and leaves the popup open; province_Name,
                    // city_Name and area_Name are filled by the preselection chain as well as by
                    // user choice.
                    case R.id.btn_confirm:
                        if (TextUtils.isEmpty(province_Name)) {
                            ToastUtils.shortgmsg(context, "请选择省");
                            break;
                        }
                        if (TextUtils.isEmpty(city_Name)) {
                            ToastUtils.shortgmsg(context, "请选择市");
                            break;
                        }
                        if (TextUtils.isEmpty(area_Name)) {
                            ToastUtils.shortgmsg(context, "请选择区");
                            break;
                        }
                        tv_address
                                .setText(province_Name + "," + city_Name + ","
                                        + area_Name);
                        // The camera moves to the district coordinates in loc_lat and loc_lon; the
                        // resulting camera-finish event writes them back again as the camera
                        // centre.
                        aMap.removecache();
                        CameraUpdate update = CameraUpdateFactory.changeLatLng(new LatLng(
                                Double.parseDouble(loc_lat), Double
                                .parseDouble(loc_lon)));
                        aMap.moveCamera(update);
                        // The street field is cleared because it belonged to the previous
                        // district, and update() will not submit until a new one is typed.
                        edit_address.setText("");
                    // Confirm deliberately falls through to dismiss after a valid choice; any
                    // other click, including the first text view, only dismisses.
                    default:
                        popWindow.dismiss();
                        break;
                }

            }
        };
        selectTextView1.setOnClickListener(listener);
        selectTextView2.setOnClickListener(listener);

        // A translucent black background; the window alpha below dims the rest of the page until
        // onDismiss resets it to 1.
        ColorDrawable dw = new ColorDrawable(0x30000000);
        popWindow.setBackgroundDrawable(dw);
        popWindow.showAtLocation((View) findViewById(android.R.id.content),
                Gravity.BOTTOM, 0, 0);

        // 弹出时让页面变暗
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);

        // 添加PopupWindow窗口关闭事件
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                // 此处还需要再设置回来，让页面颜色恢复原状。
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    // 获取省份列表，并设置省份选择监听
    private void getProvinceCityCountyList() {
        // The stored login token goes in the Authorization header; the same lookup is repeated for
        // each region request below.
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        String country_id = "1";

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("country_id", country_id);
        // Country 1 is put both in the path and in the query string.
        String url = ConstantUtils.getProvinces + "/" + country_id;
        // send returns at once and the callback runs later, which is why the listener below is
        // attached before any province data exists.
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Log.i("DDkjlkjk", "连接不成功");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {

                        String result = arg0.result;
                        Log.i("tag", result);
                        Gson gson = new Gson();
                        provinceInfo = gson.fromJson(result, ProvinceInfo.class);
                        // The picker is filled with every province name in server order, and the
                        // first one is selected, which starts initData and so loads the first
                        // province's cities.
                        Mdata = provinceInfo.getMsg().getProvinces();
                        provinceName.clear();
                        if (Mdata != null && Mdata.size() > 0) {
                            for (ProvinceInfoProvinces Mdata_a : Mdata) {
                                provinceName.add(Mdata_a.getPro_name());
                            }
                        }
                        Log.i("tag-1", provinceName.toString());
                        province_textView.setData(provinceName);
                        initProvince = provinceName.get(0);
                        province_textView.setSelected(initProvince);
                        initData();

                    }
                });

        // Runs before the response, so it normally logs the list left from an earlier request or
        // an empty one.
        Log.i("tag-2", provinceName.toString());
        // A user-chosen province looks up its id by name in Mdata and loads that province's
        // cities, repeating the work of initData for the new choice.
        province_textView.setOnSelectListener(new JournalPickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {

                province_Name = text;
                for (int i = 0; i < Mdata.size(); i++) {
                    if (Mdata.get(i).getPro_name().equals(text)) {
                        String pro_id = Integer.toString(Mdata.get(i).getPro_id());
                        Log.i("Pro_jjjjjif", pro_id);
                        HttpUtils httpUtils = new HttpUtils();
                        RequestParams params = new RequestParams();
                        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
                        params.addHeader("Authorization", token);
                        params.addQueryStringParameter("pro_id", pro_id);

                        String url = ConstantUtils.getCities + pro_id;
                        httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
                                new RequestCallBack<String>() {
                                    @Override
                                    public void onFailure(HttpException arg0, String arg1) {
                                        Log.e("TAG", "请求--province--error");
                                        Log.i("Tolo_ppp", "连接不成功");
                                    }

                                    @Override
                                    public void onSuccess(ResponseInfo<String> arg0) {
                                        Log.e("TAG", "请求--province" + arg0.result);
                                        Log.i("Tokklklkl", "连接成功");
                                        String result = arg0.result;
                                        Log.i("Lolo_jjj", result);
                                        Gson gson = new Gson();
                                        cityInfo = gson.fromJson(result, CityInfo.class);
                                        CityData = cityInfo.getMsg().getCities();

                                        // If the response lists no cities, cityName keeps the
                                        // previous province's names and those are shown again.
                                        if (CityData != null && CityData.size() > 0) {
                                            cityName = new ArrayList<String>();
                                            for (CityInfoCities mCityData : CityData) {
                                                cityName.add(mCityData.getCity_name());
                                            }
                                        }

                                        for (CityInfoCities mCityData : CityData) {
                                            Log.e("TAG", "city" + mCityData.getProvince_id()
                                                    + "--" + mCityData.getCity_id() + "--"
                                                    + mCityData.getCity_name());
                                        }
                                        city_textView.setData(cityName);
                                        initCity = cityName.get(0);
                                        city_textView.setSelected(initCity);
                                        city_textView.setVisibility(View.VISIBLE);
                                        // Loading cities always continues into initCity, which
                                        // fetches the districts of the first city, so the three
                                        // pickers stay in step.
                                        initCity();
                                    }
                                });
                    }
                }
                // Re-attaches the city listener on every province choice; each call replaces the
                // previous listener.
                setCityClick();
            }
        });
    }

    /**
     * Handles a user-chosen city by loading its districts, preselecting the first one and
     * attaching the area listener.
     */
    private void setCityClick() {
        city_textView.setOnSelectListener(new JournalPickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                city_Name = text;
                for (int i = 0; i < CityData.size(); i++) {
                    if (CityData.get(i).getCity_name().equals(text)) {

                        String city_id = Integer.toString(CityData.get(i)
                                .getCity_id());
                        Log.i("New_KKcityid", city_id);
                        HttpUtils hUtils = new HttpUtils();
                        RequestParams params = new RequestParams();
                        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
                        params.addHeader("Authorization", token);
                        params.addQueryStringParameter("city_id", city_id);

                        String url = ConstantUtils.getDistricts + city_id;
                        hUtils.send(HttpRequest.HttpMethod.GET, url, params,
                                new RequestCallBack<String>() {

                                    @Override
                                    public void onFailure(HttpException arg0, String arg1) {
                                        Log.i("Qkoolikj", "连接不成功");
                                        Log.e("TAG", "请求--city--error");
                                    }

                                    @Override
                                    public void onSuccess(ResponseInfo<String> arg0) {
                                        Log.e("TAG", "请求--city" + arg0.result);
                                        Log.i("Scdjikgfl", "连接成功");
                                        String result = arg0.result;
                                        Log.i("Mjlojhgkj", result);
                                        Gson gson = new Gson();
                                        areaInfo = gson.fromJson(result, AreaInfo.class);
                                        MDistricts = areaInfo.getMsg().getDistricts();
                                        if (MDistricts != null && MDistricts.size() > 0) {
                                            AreaName = new ArrayList<String>();
                                            for (AreaInfoDistricts mAreaDistricts : MDistricts) {
                                                AreaName.add(mAreaDistricts
                                                        .getDistrict_name());
                                            }
                                        }
                                        // Replaces the area picker data only when districts came
                                        // back; otherwise the previous city's districts and
                                        // coordinates remain.
                                        if (MDistricts != null && MDistricts.size() > 0) {
                                            area_Name = AreaName.get(0);
                                            area_textView.setData(AreaName);
                                            area_textView.setSelected(0);
                                            // Here the preselected first district sets both the
                                            // coordinates and district_id, as initCity does.
                                            district_id = MDistricts.get(0).getDistrict_id() + "";
                                            loc_lon = MDistricts.get(0).getLoc_lon();
                                            loc_lat = MDistricts.get(0).getLoc_lat();
                                            UtilLog.e("tag", "area_Name" + area_Name);
                                            area_textView.setVisibility(View.VISIBLE);
                                        }
                                    }
                                });
                        // The area listener is attached as soon as the request is sent, before any
                        // districts arrive, and it searches whatever MDistricts holds when a
                        // district is picked.
                        area_textView
                                .setOnSelectListener(new JournalPickerView.onSelectListener() {

                                    @Override
                                    public void onSelect(String text) {
                                        area_Name = text;
                                        for (int i = 0; i < MDistricts.size(); i++) {

                                            if (MDistricts.get(i)
                                                    .getDistrict_name()
                                                    .equals(text)) {
                                                district_id = Integer
                                                        .toString(MDistricts
                                                                .get(i).getDistrict_id());

                                               // Only an explicit district pick is saved under
                                               // t_district_id; the preselected first district is
                                               // not written to preferences.
                                               SpUtils.getInstance(getApplicationContext()).save("t_district_id", district_id);

                                                loc_lon = MDistricts.get(i)
                                                        .getLoc_lon();
                                                loc_lat = MDistricts.get(i)
                                                        .getLoc_lat();
                                                Log.e("TAG", "请求--area");
                                                Log.i("Newsadasdas", district_id);
                                            }
                                        }
                                    }
                                });

                    }
                }

            }
        });
    }

    // 初始化provinceLV
    private void initData() {
        // Loads the cities of initProvince, the first province; it needs provinceName and Mdata
        // from the same response and does nothing when that list is empty.
        if (provinceName != null && provinceName.size() > 0) {
            province_Name = initProvince;

            // The loop matches by name, so when two provinces share a name each match sends its
            // own request.
            for (int i = 0; i < Mdata.size(); i++) {
                if (Mdata.get(i).getPro_name().equals(province_Name)) {
                    Log.e("TAG", Mdata.get(i).getPro_name() + "-----" + province_Name);
                    String pro_id = Integer.toString(Mdata.get(i).getPro_id());
                    Log.i("tag-id", pro_id);
                    HttpUtils httpUtils = new HttpUtils();
                    RequestParams params = new RequestParams();
                    String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
                    params.addHeader("Authorization", token);
                    params.addQueryStringParameter("pro_id", pro_id);

                    String url = ConstantUtils.getCities + pro_id;
                    httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
                            new RequestCallBack<String>() {
                                @Override
                                public void onFailure(HttpException arg0, String arg1) {
                                    Log.e("TAG", "请求--province--error");
                                    Log.i("Tolo_ppp", "连接不成功");
                                }

                                @Override
                                public void onSuccess(ResponseInfo<String> arg0) {
                                    Log.e("TAG", "请求--province" + arg0.result);
                                    Log.i("Tokklklkl", "连接成功");
                                    String result = arg0.result;
                                    Log.i("Lolo_jjj", result);
                                    Gson gson = new Gson();
                                    cityInfo = gson.fromJson(result, CityInfo.class);
                                    CityData = cityInfo.getMsg().getCities();
                                    if (CityData != null && CityData.size() > 0) {
                                        cityName = new ArrayList<String>();
                                        for (CityInfoCities mCityData : CityData) {
                                            cityName.add(mCityData.getCity_name());
                                        }
                                    }

                                    for (CityInfoCities mCityData : CityData) {
                                        Log.e("TAG", "city" + mCityData.getProvince_id()
                                                + "--" + mCityData.getCity_id() + "--"
                                                + mCityData.getCity_name());
                                    }
                                    // Same result handling as a user-chosen province: fill the
                                    // city picker, select its first city and continue with
                                    // initCity.
                                    city_textView.setData(cityName);
                                    initCity = cityName.get(0);
                                    city_textView.setSelected(initCity);
                                    city_textView.setVisibility(View.VISIBLE);
                                    initCity();
                                }
                            });
                }
            }
        }
    }

    // 初始化cityLV
    private void initCity() {

        // Loads the districts of initCity, the first city, makes the first district the current
        // one, and wires the city and area listeners.
        if (cityName != null && cityName.size() > 0) {

            city_Name = initCity;

            for (int i = 0; i < CityData.size(); i++) {
                if (CityData.get(i).getCity_name().equals(city_Name)) {

                    String city_id = Integer.toString(CityData.get(i).getCity_id());
                    Log.i("New_KKcityid", city_id);
                    HttpUtils hUtils = new HttpUtils();
                    RequestParams params = new RequestParams();
                    String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
                    params.addHeader("Authorization", token);
                    params.addQueryStringParameter("city_id", city_id);

                    String url = ConstantUtils.getDistricts + city_id;
                    hUtils.send(HttpRequest.HttpMethod.GET, url, params,
                            new RequestCallBack<String>() {
                                @Override
                                public void onFailure(HttpException arg0, String arg1) {
                                    Log.i("Qkoolikj", "连接不成功");
                                    Log.e("TAG", "请求--city--error");
                                }

                                @Override
                                public void onSuccess(ResponseInfo<String> arg0) {
                                    Log.e("TAG", "请求--city" + arg0.result);
                                    Log.i("Scdjikgfl", "连接成功");
                                    String result = arg0.result;
                                    Log.i("Mjlojhgkj", result);
                                    Gson gson = new Gson();
                                    areaInfo = gson.fromJson(result, AreaInfo.class);
                                    MDistricts = areaInfo.getMsg().getDistricts();
                                    if (MDistricts != null && MDistricts.size() > 0) {
                                        AreaName = new ArrayList<String>();
                                        for (AreaInfoDistricts mAreaDistricts : MDistricts) {
                                            AreaName.add(mAreaDistricts.getDistrict_name());
                                        }
                                    }
                                    // Preselects the first district and copies its id and
                                    // coordinates, so confirming without touching the area picker
                                    // submits that district.
                                    if (MDistricts != null && MDistricts.size() > 0) {
                                        area_Name = AreaName.get(0);
                                        district_id = MDistricts.get(0).getDistrict_id() + "";
                                        area_textView.setData(AreaName);
                                        area_textView.setSelected(0);
                                        loc_lon = MDistricts.get(0).getLoc_lon();
                                        loc_lat = MDistricts.get(0).getLoc_lat();
                                        UtilLog.e("tag", "area_Name" + area_Name);
                                        area_textView.setVisibility(View.VISIBLE);
                                    }

                                }
                            });
                    // Attaches the city listener here as well, so a city can be picked even when
                    // no province was chosen by hand.
                    setCityClick();
                    // The same district handler as in setCityClick, also attached before the
                    // response so a pick uses whatever MDistricts holds at that moment.
                    area_textView.setOnSelectListener(new JournalPickerView.onSelectListener() {

                        @Override
                        public void onSelect(String text) {
                            area_Name = text;
                            for (int i = 0; i < MDistricts.size(); i++) {

                                if (MDistricts.get(i).getDistrict_name()
                                        .equals(text)) {
                                    district_id = Integer
                                            .toString(MDistricts.get(i)
                                                    .getDistrict_id());

                                    SpUtils.getInstance(getApplicationContext()).save("t_district_id", district_id);
                                    loc_lon = MDistricts.get(i).getLoc_lon();
                                    loc_lat = MDistricts.get(i).getLoc_lat();
                                    Log.e("TAG", "请求--area");
                                    Log.i("Newsadasdas", district_id);
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Builds the multipart form from the edited fields and posts it; validation toasts return
     * early before the progress dialog is shown.
     */
    public void update() {

        String token = SpUtils.getInstance(getApplicationContext())
                .getString("token", null);
        // The group id comes from preferences, not from the projectGroup passed in the intent.
        String project_group_id = SpUtils.getInstance(getApplicationContext())
                .getString("project_group_id", null);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addBodyParameter("project_group_id", project_group_id);
        // Sends the file only when a new image was picked; otherwise the server keeps its current
        // image.
        if (!TextUtils.isEmpty(path)) {
            params.addBodyParameter("img1", new File(path));
        }
        if (!TextUtils.isEmpty(et_project_name.getText().toString().trim())) {
            params.addBodyParameter("name", et_project_name.getText().toString().trim());
        }
        if (!TextUtils.isEmpty(et_project_short_name.getText().toString()
                .trim())) {
            // The limit counts characters after trimming: 16 blocks the upload, 15 passes.
            if (et_project_short_name.getText().toString().trim().length() > 15) {
                ToastUtils.shortgmsg(this, "项目简称不能超过15个字！");
                return;
            }
            params.addBodyParameter("short_name", et_project_short_name.getText().toString().trim());
        } else {
            // An empty short name is sent as an empty string, unlike name, area and period, which
            // are simply left out when empty.
            params.addBodyParameter("short_name", "");
        }

        if (!TextUtils.isEmpty(edit_area.getText().toString().trim())) {
            params.addBodyParameter("area", edit_area.getText().toString().trim());
        }
        if (!TextUtils.isEmpty(edit_month.getText().toString().trim())) {
            params.addBodyParameter("period", edit_month.getText().toString().trim());
        }

        // Street and description are required; an empty one stops the upload with a toast before
        // anything is sent.
        if (!TextUtils.isEmpty(edit_address.getText().toString().trim())) {
            params.addBodyParameter("street", edit_address.getText().toString().trim());
        } else {
            ToastUtils.shortgmsg(context, "请输入详细地址！");
            return;
        }

        if (!TextUtils.isEmpty(ed_content.getText().toString().trim())) {
            params.addBodyParameter("basicinfo", ed_content.getText().toString().trim());
        } else {
            ToastUtils.shortgmsg(context, "请输入项目简介！");
            return;
        }
        if(!TextUtils.isEmpty(district_id)){
            params.addBodyParameter("district_id", district_id);
        }
        // 每次提交重新汇总负责人，避免重复提交时累积
        chargesBeans.clear();
        // Order sent: types 1, 2, 4, 5 from the single slots, then every type 3 entry.
        if(chargesBean1!=null){
            chargesBeans.add(chargesBean1);
        }
        if(chargesBean2!=null){
            chargesBeans.add(chargesBean2);
        }
        if(chargesBean4!=null){
            chargesBeans.add(chargesBean4);
        }
        if(chargesBean5!=null){
            chargesBeans.add(chargesBean5);
        }
        if(chargesBeans3.size()>0){
            chargesBeans.addAll(chargesBeans3);
        }
        if (chargesBeans.size() > 0) {
            chargesBeans.toString();
            chargesBeans.toString();
            // The value is the list's string form, each bean's own toString joined by commas
            // inside square brackets; nothing is sent when no slot is filled.
            params.addBodyParameter("charges", chargesBeans.toString());
        }
        // The coordinates are sent on every update, whichever writer changed them last: stored
        // data, a location fix, a district choice or the end of a camera move.
        params.addBodyParameter("loc_lon", loc_lon);
        params.addBodyParameter("loc_lat", loc_lat);
        final Dialog dialog = Util.createProgressDialog(context, "正在提交");
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUtils.updateProjectGroupInfo, params, new RequestCallBack<String>() {


            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Log.e("Person_fails", "上传不成功" + arg1.toString());
                dialog.dismiss();
                // Duration 0 is Toast.LENGTH_SHORT.
                Toast.makeText(getApplicationContext(), "上传不成功", 0).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                dialog.dismiss();
                Log.e("Person_success", "上传成功" + arg0.result.toString());

                try {
                    JSONObject json = new JSONObject(arg0.result);
                    // A missing errcode or msg throws JSONException, which is only printed; the
                    // dialog is already gone and the screen stays open.
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");

                    // Only errcode 200 counts as success; any other code shows the server message
                    // and leaves the form open for another try.
                    if (str.equals("200")) {

                        Toast.makeText(getApplicationContext(), "修改成功", 0).show();
                        // Returns the incoming intent unchanged, so the caller only learns that
                        // something was saved, not the new values.
                        setResult(RESULT_OK, getIntent());
                        finish();
                    } else {
                        ToastUtils.shortgmsg(context, "上传失败" + msg);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }
        });

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        map_view.onSaveInstanceState(outState);

    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        mListener = onLocationChangedListener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(context);
            mLocationOption = new AMapLocationClientOption();

            mlocationClient.setLocationListener(this);// 设置定位监听

            // High-accuracy mode lets the client use GPS together with network positioning.
            mLocationOption
                    .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 设置定位模式
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();// 启动定位

        }
    }

    @Override
    public void deactivate() {
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();

        }
        mlocationClient = null;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (mListener != null && aMapLocation != null) {
            // An error code of 0 means success; other codes show the code and text in a toast.
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                // Positioning stops after this one result, so later movement does not update
                // address or the pin.
                mlocationClient.stopLocation();// 停止定位

                address = aMapLocation.getAddress();
                // The fix only fills in a missing location: stored or chosen coordinates stay.
                if (TextUtils.isEmpty(loc_lat)) {
                    loc_lat = aMapLocation.getLatitude() + "";
                    loc_lon = aMapLocation.getLongitude() + "";
                    addMarker();
                }
            } else {
                // A failed fix also stops positioning, so no retry happens until the client is
                // created again.
                String errText = "定位失败," + aMapLocation.getErrorCode() + ": "
                        + aMapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
                ToastUtils.shortgmsg(context, "" + errText);
                mlocationClient.stopLocation();// 停止定位
            }
        }
    }
}
