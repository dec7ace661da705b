/*
 * Shows one material distribution order or one sales-return order, chosen by the "status" intent
 * extra, and lets the user act on it. onCreate reads the intent, maps status to a page type, and
 * then getDatas fetches either the order details or the return details. On success, initPage fills
 * the list and picks which sections and which button to show, based on the page type and the
 * stored unit type; finished orders also get a map marker. The bottom button submits an edited
 * list, confirms receipt or confirms a return, and each of these finishes the screen on success.
 * MyAdapter reads the same pageType and unitType fields and edits amounts in place in
 * materialList, which the send action later serializes.
 */
package com.mellania.ejianli.ui.materialmanage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.android.volley.Request;
import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.MaterialOrder;
import com.mellania.ejianli.bean.MaterialOrderDetailsResult;
import com.mellania.ejianli.bean.MaterialOrderDetailsSalesReturnResult;
import com.mellania.ejianli.model.MaterialModel;
import com.mellania.ejianli.model.OnRequestListener;
import com.mellania.ejianli.model.OnRequestSuccessListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.MapContainer;
import com.mellania.ejianli.view.MyListView;
import com.mellania.util.DesUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MaterialOrderDetailsActivity extends BaseActivity {
    /**
     * Page types in the same order as the status strings "1" to "5" that initDatas maps onto them;
     * the first three load a distribution order, the last two a sales return.
     */
    private static final int PAGE_EDITING = 0;
    private static final int PAGE_UN_RECEIVE = 1;
    private static final int PAGE_RECEIVED = 2;
    private static final int PAGE_SALES_RETURNING = 3;
    private static final int PAGE_SALES_RETURNED = 4;
    /**
     * Stays PAGE_EDITING when the status extra is null or outside "1" to "5", because initDatas
     * only assigns on a match.
     */
    private int pageType = PAGE_EDITING;
    private TextView tv_wuliaoqingdan_tag;
    private LinearLayout ll_project_group_name;
    private TextView tv_project_group_name;
    private MyListView lv;
    private LinearLayout ll_erweima;
    private ImageView iv_erweima;
    private LinearLayout ll_tuihuo_reason;
    private TextView tv_tuihuo_reason;
    private LinearLayout ll_operater;
    private TextView tv_operater_tag;
    private TextView tv_operater;
    private LinearLayout ll_map;
    private Button bt;
    private MapView map_view;
    private AMap aMap;
    /**
     * Shared by the list adapter and the send action: amount changes made by the plus and minus
     * buttons land in these objects, and the edit-page submit reads them back.
     */
    private List<MaterialOrder> materialList;
    private MapContainer map_container;
    private ScrollView sv;
    private ImageView iv_map_icon;
    private View mapIcon;
    /**
     * Only one of the two results is filled for a given page type; initPage tests
     * orderDetailsResult for null to pick the return-page branch, so on return pages it stays
     * null.
     */
    private MaterialOrderDetailsResult orderDetailsResult;
    private MaterialOrderDetailsSalesReturnResult salesReturnResult;
    private String status;
    private String distribution_id;
    private String return_id;
    private List<Marker> markers = new ArrayList<>();
    /**
     * Request code for the project group picker, matched in onActivityResult.
     */
    private static final int TO_SELECT_PROJECT_GROUP = 0;
    /**
     * Starts from the loaded order details and is replaced when the user picks a group; the
     * edit-page submit sends the current value.
     */
    private String received_project_group_id;
    private String received_project_group_name;
    /**
     * Parsed from the "unit_type" preference in initPage; the value 18 selects one whole set of
     * layouts here and in MyAdapter.
     */
    private int unitType;
    /**
     * Read from preferences in initDatas; only the string "1" shows the confirm-receipt button on
     * an unreceived order for unit types other than 18.
     */
    private String shigongfang_material_kuguanyuan;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setViewTitleAndLoad(R.layout.activity_material_order_detail);
        // fetchIntent must run before initDatas, because status decides pageType, and both must
        // run before getDatas, which picks the request and the id from pageType.
        fetchIntent();
        bindViews();
        // Listeners are attached before any data arrives; the button handler reads materialList
        // and pageType at click time, not when it is registered.
        bindListeners();
        initDatas();
        // The MapView gets its onCreate with the saved state before any result can reach openMap,
        // which calls getMap on it.
        map_view.onCreate(arg0);
        getDatas();
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        status = intent.getStringExtra("status");
        distribution_id = intent.getStringExtra("distribution_id");
        return_id = intent.getStringExtra("return_id");
    }

    private void bindViews() {
        tv_wuliaoqingdan_tag = (TextView) findViewById(R.id.tv_wuliaoqingdan_tag);
        sv = (ScrollView) findViewById(R.id.sv);
        ll_project_group_name = (LinearLayout) findViewById(R.id.ll_project_group_name);
        tv_project_group_name = (TextView) findViewById(R.id.tv_project_group_name);
        lv = (MyListView) findViewById(R.id.lv);
        ll_erweima = (LinearLayout) findViewById(R.id.ll_erweima);
        iv_erweima = (ImageView) findViewById(R.id.iv_erweima);
        ll_tuihuo_reason = (LinearLayout) findViewById(R.id.ll_tuihuo_reason);
        tv_tuihuo_reason = (TextView) findViewById(R.id.tv_tuihuo_reason);
        ll_operater = (LinearLayout) findViewById(R.id.ll_operater);
        tv_operater_tag = (TextView) findViewById(R.id.tv_operater_tag);
        tv_operater = (TextView) findViewById(R.id.tv_operater);
        ll_map = (LinearLayout) findViewById(R.id.ll_map);
        map_container = (MapContainer) findViewById(R.id.map_container);
        map_view = (MapView) findViewById(R.id.map);
        bt = (Button) findViewById(R.id.bt);
    }

    /**
     * 获取数据
     */
    private void getDatas() {
        loadStart();
        // Order pages request by distribution_id and return pages by return_id; the id for the
        // other kind is not used here.
        if (pageType == PAGE_EDITING || pageType == PAGE_UN_RECEIVE
                || pageType == PAGE_RECEIVED) {
            HttpHandler httpHandler = MaterialModel.getOrderDetails(context,
                    distribution_id,
                    new OnRequestListener<MaterialOrderDetailsResult>() {
                        @Override
                        public void onSuccess(MaterialOrderDetailsResult result) {
                            loadSuccess();
                            orderDetailsResult = result;
                            // initPage runs only after the result is stored, because it reads
                            // orderDetailsResult straight away.
                            initPage();
                        }

                        @Override
                        public void onError(String msg) {
                            // Both failure callbacks show the no-network state, whose reload
                            // action calls getDatas again through onReloadClick.
                            loadNonet();
                        }

                        @Override
                        public void onTimeOut(String msg) {
                            loadNonet();
                        }
                    });
            addXUtilThread(httpHandler);
        } else {
            HttpHandler httpHandler = MaterialModel.getOrderDetailsSalesReturn(
                    context, return_id,
                    new OnRequestListener<MaterialOrderDetailsSalesReturnResult>() {
                        @Override
                        public void onSuccess(MaterialOrderDetailsSalesReturnResult result) {
                            salesReturnResult = result;
                            loadSuccess();
                            // Stores salesReturnResult before initPage, which reads it in the
                            // return branches.
                            initPage();
                        }

                        @Override
                        public void onError(String msg) {
                            loadNonet();
                        }

                        @Override
                        public void onTimeOut(String msg) {
                            loadNonet();
                        }
                    });
            addXUtilThread(httpHandler);
        }
    }

    /**
     * 初始页面
     */
    private void initPage() {
        if (pageType == PAGE_EDITING || pageType == PAGE_UN_RECEIVE
                || pageType == PAGE_RECEIVED) {
            received_project_group_id = orderDetailsResult.received_project_group_id;
            received_project_group_name = orderDetailsResult.received_project_group_name;
            materialList = orderDetailsResult.order_list;
            tv_wuliaoqingdan_tag.setText("物料清单");
        } else {
            materialList = salesReturnResult.order_list;
            tv_wuliaoqingdan_tag.setText("退货清单");
        }
        // A status extra of "2" gives PAGE_UN_RECEIVE, but if the server reports status 3 the page
        // is treated as received. The && stops orderDetailsResult from being read on return pages,
        // where it is null.
        if (pageType == PAGE_UN_RECEIVE
                && 3 == orderDetailsResult.status) {
            pageType = PAGE_RECEIVED;
        }
        // An empty or missing preference is passed to Util.parseInt, so which branch runs then
        // depends on what that returns for "".
        String unitTypeStr = SpUtils.getInstance(context).getString("unit_type", "");
        unitType = Util.parseInt(unitTypeStr);
        // Order pages take this branch and return pages take the outer else branch, because only
        // order pages set orderDetailsResult.
        if (orderDetailsResult != null) {
            // For unit type 18 the order moves through editing, a QR code while unreceived, and
            // the receiver plus map once received.
            if (18 == unitType) {
                if (pageType == PAGE_EDITING) {
                    ll_project_group_name.setVisibility(View.VISIBLE);
                    tv_project_group_name.setText(received_project_group_name);
                    ll_erweima.setVisibility(View.GONE);
                    ll_tuihuo_reason.setVisibility(View.GONE);
                    ll_operater.setVisibility(View.GONE);
                    ll_map.setVisibility(View.GONE);
                    bt.setVisibility(View.VISIBLE);
                    bt.setText("发送清单");
                    // openLocation is called on the two pages whose button sends getLocLon and
                    // getLocLat with the request.
                    openLocation();
                } else if (pageType == PAGE_UN_RECEIVE) {
                    ll_project_group_name.setVisibility(View.GONE);
                    ll_erweima.setVisibility(View.VISIBLE);
                    ll_tuihuo_reason.setVisibility(View.GONE);
                    ll_operater.setVisibility(View.GONE);
                    ll_map.setVisibility(View.GONE);
                    bt.setVisibility(View.GONE);
                    try {
                        // The QR payload is the encrypted link built from distribution_id. If
                        // encoding throws WriterException, the trace is printed and the image view
                        // keeps no bitmap.
                        String str = createUserQRLink(distribution_id);
                        Bitmap bitmap = Util.createCode(context, str, R.drawable.dhytlogo, BarcodeFormat.QR_CODE);
                        iv_erweima.setImageBitmap(bitmap);
                    } catch (WriterException e) {
                        e.printStackTrace();
                    }
                } else if (pageType == PAGE_RECEIVED) {
                    ll_project_group_name.setVisibility(View.GONE);
                    ll_erweima.setVisibility(View.GONE);
                    ll_tuihuo_reason.setVisibility(View.GONE);
                    ll_operater.setVisibility(View.VISIBLE);
                    tv_operater_tag.setText("接收人");
                    // The operator line is unit, user type and user name joined by hyphens, for
                    // example "UnitA-Manager-Li".
                    tv_operater.setText(orderDetailsResult.received_unit_name
                            + "-" + orderDetailsResult.received_user_type_name
                            + "-" + orderDetailsResult.received_user_name);
                    ll_map.setVisibility(View.VISIBLE);
                    // openMap must come first, because addIconView adds its marker to aMap, which
                    // openMap assigns.
                    openMap();
                    addIconView(orderDetailsResult.loc_lat, orderDetailsResult.loc_lon);
                    bt.setVisibility(View.GONE);
                }
            } else {
                // For other unit types there is no editing page and no QR code; the unreceived
                // page shows the supplier and, when allowed, the confirm-receipt button.
                if (pageType == PAGE_UN_RECEIVE) {
                    ll_project_group_name.setVisibility(View.GONE);
                    ll_erweima.setVisibility(View.GONE);
                    ll_tuihuo_reason.setVisibility(View.GONE);
                    ll_operater.setVisibility(View.VISIBLE);
                    tv_operater_tag.setText("供货商");
                    tv_operater.setText(orderDetailsResult.insert_unit_name
                            + "-" + orderDetailsResult.insert_user_type_name
                            + "-" + orderDetailsResult.insert_user_name);
                    ll_map.setVisibility(View.GONE);
                    if ("1".equals(shigongfang_material_kuguanyuan)){
                        bt.setVisibility(View.VISIBLE);
                        bt.setText("确认接收");
                    }else {
                        bt.setVisibility(View.GONE);
                    }

                } else if (pageType == PAGE_RECEIVED) {
                    ll_project_group_name.setVisibility(View.GONE);
                    ll_erweima.setVisibility(View.GONE);
                    ll_tuihuo_reason.setVisibility(View.GONE);
                    ll_operater.setVisibility(View.VISIBLE);
                    tv_operater_tag.setText("接收人");
                    tv_operater_tag.setText("供货商");
                    tv_operater.setText(orderDetailsResult.insert_unit_name
                            + "-" + orderDetailsResult.insert_user_type_name
                            + "-" + orderDetailsResult.insert_user_name);
                    ll_map.setVisibility(View.VISIBLE);
                    openMap();
                    addIconView(orderDetailsResult.loc_lat, orderDetailsResult.loc_lon);
                    bt.setVisibility(View.GONE);
                }
            }
        } else {
            // On return pages, unit type 18 sees the applicant and, while the return is pending, a
            // confirm button; other unit types see the supplier and no button.
            if (18 == unitType) {
                if (pageType == PAGE_SALES_RETURNING) {
                    ll_project_group_name.setVisibility(View.GONE);
                    ll_erweima.setVisibility(View.GONE);
                    ll_tuihuo_reason.setVisibility(View.VISIBLE);
                    tv_tuihuo_reason.setText(salesReturnResult.return_reason);
                    ll_operater.setVisibility(View.VISIBLE);
                    tv_operater_tag.setText("申请人");
                    tv_operater.setText(salesReturnResult.return_unit_name
                            + "-" + salesReturnResult.return_type_name
                            + "-" + salesReturnResult.return_user_name);
                    ll_map.setVisibility(View.GONE);
                    bt.setVisibility(View.VISIBLE);
                    bt.setText("确定");
                    openLocation();
                } else if (pageType == PAGE_SALES_RETURNED) {
                    ll_project_group_name.setVisibility(View.GONE);
                    ll_erweima.setVisibility(View.GONE);
                    ll_tuihuo_reason.setVisibility(View.VISIBLE);
                    tv_tuihuo_reason.setText(salesReturnResult.return_reason);
                    ll_operater.setVisibility(View.VISIBLE);
                    tv_operater_tag.setText("申请人");
                    tv_operater.setText(salesReturnResult.return_unit_name
                            + "-" + salesReturnResult.return_type_name
                            + "-" + salesReturnResult.return_user_name);
                    ll_map.setVisibility(View.VISIBLE);
                    openMap();
                    addIconView(salesReturnResult.loc_lat, salesReturnResult.loc_lon);
                    bt.setVisibility(View.GONE);
                }
            } else {
                if (pageType == PAGE_SALES_RETURNING) {
                    ll_project_group_name.setVisibility(View.GONE);
                    ll_erweima.setVisibility(View.GONE);
                    ll_tuihuo_reason.setVisibility(View.VISIBLE);
                    tv_tuihuo_reason.setText(salesReturnResult.return_reason);
                    ll_operater.setVisibility(View.VISIBLE);
                    tv_operater_tag.setText("供货商");
                    tv_operater.setText(salesReturnResult.insert_unit_name
                            + "-" + salesReturnResult.insert_user_type_name
                            + "-" + salesReturnResult.insert_user_name);
                    ll_map.setVisibility(View.GONE);
                    bt.setVisibility(View.GONE);
                } else if (pageType == PAGE_SALES_RETURNED) {
                    ll_project_group_name.setVisibility(View.GONE);
                    ll_erweima.setVisibility(View.GONE);
                    ll_tuihuo_reason.setVisibility(View.VISIBLE);
                    tv_tuihuo_reason.setText(salesReturnResult.return_reason);
                    ll_operater.setVisibility(View.VISIBLE);
                    tv_operater_tag.setText("供货商");
                    tv_operater.setText(salesReturnResult.insert_unit_name
                            + "-" + salesReturnResult.insert_user_type_name
                            + "-" + salesReturnResult.insert_user_name);
                    ll_map.setVisibility(View.VISIBLE);
                    openMap();
                    addIconView(salesReturnResult.loc_lat, salesReturnResult.loc_lon);
                    bt.setVisibility(View.GONE);
                }
            }

        }

        // The adapter is built after pageType has reached its final value, including the status-3
        // promotion, so the rows show the controls for the same page as the header.
        lv.setAdapter(new MyAdapter(context, materialList));
    }

    //创建用户连接二维码
    private String createUserQRLink(String distribution_id) {
        String QRaddress = "http://www.vendor.example/show/";
        // Encrypts the text "distribution_id=" followed by the id with DesUtils.encryptDES, and
        // appends the result to the base address.
        String cipherID = DesUtils.encryptDES("distribution_id=" + distribution_id, "DES_KEY_PLACEHOLDER");
        return QRaddress + cipherID;
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getDatas();
    }

    @Override
    public void onResume() {
        super.onResume();
        // AMap's MapView needs the host's lifecycle calls forwarded to it; this and the three
        // methods below pass on resume, pause, save-state and destroy.
        map_view.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
        map_view.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        map_view.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        map_view.onDestroy();
    }

    /**
     * 初始化数据
     */
    private void initDatas() {
        shigongfang_material_kuguanyuan = SpUtils.getInstance(context).getString("shigongfang_material_kuguanyuan", "");
        setBaseTitle("配送清单");
        // Passes the scroll view to the map container, so the map inside the scrolling layout is
        // linked to it.
        map_container.setScrollView(sv);
        // String status codes map in order: "1" edit, "2" unreceived, "3" received, "4" return
        // pending, "5" return done.
        if ("1".equals(status)) {
            pageType = PAGE_EDITING;
        } else if ("2".equals(status)) {
            pageType = PAGE_UN_RECEIVE;
        } else if ("3".equals(status)) {
            pageType = PAGE_RECEIVED;
        } else if ("4".equals(status)) {
            pageType = PAGE_SALES_RETURNING;
        } else if ("5".equals(status)) {
            pageType = PAGE_SALES_RETURNED;
        }
    }

    /**
     * 构建地图
     */
    private void openMap() {
        // Reads the map from the view each call; addIconView relies on this field being set here
        // first.
        aMap = map_view.getMap();
        if (pageType == PAGE_EDITING || pageType == PAGE_UN_RECEIVE
                || pageType == PAGE_RECEIVED) {
            // The fixed fallback centre is used only when both coordinates are exactly 0; a
            // location with just one zero coordinate is still used as given.
            if (orderDetailsResult.loc_lat == 0 && orderDetailsResult.loc_lon == 0) {
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(39.90960456049752, 116.3972282409668)));
            } else {
                aMap.moveCamera(CameraUpdateFactory
                        .changeLatLng(new LatLng(
                                orderDetailsResult.loc_lat,
                                orderDetailsResult.loc_lon)));
            }
        } else {
            if (salesReturnResult.loc_lat == 0 && salesReturnResult.loc_lon == 0) {
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(39.90960456049752, 116.3972282409668)));
            } else {
                aMap.moveCamera(CameraUpdateFactory
                        .changeLatLng(new LatLng(
                                salesReturnResult.loc_lat,
                                salesReturnResult.loc_lon)));
            }

        }
        // Zoom 20 is applied after centring, so the camera ends on the chosen point at that zoom.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(20));
        // Turns on the my-location layer and, below, the scale, zoom, locate and compass controls.
        aMap.setMyLocationEnabled(true);
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setScaleControlsEnabled(true);
        uiSettings.setZoomControlsEnabled(true);
        uiSettings.setMyLocationButtonEnabled(true);
        uiSettings
                .setCompassEnabled(true);
    }

    /**
     * 添加自定义图标
     */
    private void addIconView(double loc_lat, double loc_lon) {
        // The marker image is a layout inflated without a parent and turned into a bitmap by
        // BitmapDescriptorFactory.fromView.
        mapIcon = View.inflate(context, R.layout.project_name_map,
                null);
        LinearLayout ll_all = (LinearLayout) mapIcon
                .findViewById(R.id.ll_all);
        TextView tv_project_name = (TextView) mapIcon
                .findViewById(R.id.tv_project_name);
        // Hides the project name text, so the marker shows only the location icon.
        tv_project_name.setVisibility(View.GONE);
        iv_map_icon = (ImageView) mapIcon
                .findViewById(R.id.iv_map_icon);
        iv_map_icon.setBackgroundResource(R.drawable.location);
        MarkerOptions markerOption = new MarkerOptions();
        // The marker goes at the given coordinates, even when they are 0,0 and openMap centred on
        // the fallback point.
        LatLng lat = new LatLng(loc_lat, loc_lon);
        markerOption.position(lat);
        markerOption.icon(BitmapDescriptorFactory
                .fromView(mapIcon));
        markerOption.visible(true);
        aMap.addMarker(markerOption);
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        // Opens the group picker; the choice comes back through onActivityResult with
        // TO_SELECT_PROJECT_GROUP.
        ll_project_group_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MaterialSelectProjectActivity.class);
                startActivityForResult(intent, TO_SELECT_PROJECT_GROUP);
            }
        });
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One button, three actions chosen by pageType at click time: send the edited
                // list, confirm receipt, or confirm a return.
                if (pageType == PAGE_EDITING) {
                    List<Map<String, String>> orderList = new ArrayList<>();
                    List<String> fileValueList = new ArrayList<>();
                    List<List<File>> allFileList = new ArrayList<>();
                    // Each item i gets the file key "files" + i, a matching entry in fileValueList
                    // and an empty file list, so the three lists stay aligned by index; three
                    // items give files0, files1 and files2 with no files attached.
                    for (int i = 0; i < materialList.size(); i++) {
                        MaterialOrder temp = materialList.get(i);
                        Map<String, String> map = new HashMap<>();
                        map.put("file_name", "files" + i);
                        map.put("material_id", temp.material_model_id);
                        map.put("amount", temp.amount);
                        map.put("notes", temp.notes);
                        map.put("content", temp.content);
                        map.put("link", temp.link);
                        map.put("order_id", temp.order_id);
                        orderList.add(map);
                        fileValueList.add("files" + i);
                        List<File> fileList = new ArrayList<>();
                        allFileList.add(fileList);
                    }
                    // The per-item maps are serialized to one JSON string, carrying the possibly
                    // edited amounts from the adapter.
                    String orderStr = JsonUtils.toJSonStr(orderList);
                    // Sends the selected group, operation code "2", the current location, the JSON
                    // list and the distribution id, with null in the slot after the id. It is
                    // queued through Volley rather than xUtils.
                    Request request = MaterialModel.requestOrderOperate(
                            context, received_project_group_id, "2", getLocLon(), getLocLat(), orderStr, distribution_id, null, fileValueList, allFileList, new OnRequestSuccessListener() {
                                @Override
                                public void onSuccess(Object result) {
                                    // Reports RESULT_OK to the activity that started this one
                                    // before closing.
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            });
                    addVolleyThread(request);

                } else if (pageType == PAGE_UN_RECEIVE) {
                    // Confirms receipt of this distribution with the flag true, and closes the
                    // screen on success.
                    HttpHandler httpHandler = MaterialModel.requestReiviveOrder(
                            context, distribution_id, true, new OnRequestSuccessListener<String>() {
                                @Override
                                public void onSuccess(String result) {
                                    finish();
                                }
                            });
                    addXUtilThread(httpHandler);

                } else if (pageType == PAGE_SALES_RETURNING && 18 == unitType) {
                    HttpHandler httpHandler = MaterialModel.requestReiviveTuihuo(
                            context, return_id, getLocLon(), getLocLat(), new OnRequestSuccessListener<String>() {
                                @Override
                                public void onSuccess(String result) {
                                    finish();
                                }
                            });
                    addXUtilThread(httpHandler);
                }


            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick from the group picker updates the group id and name; a cancel
        // keeps the previous selection.
        if (requestCode == TO_SELECT_PROJECT_GROUP && resultCode == RESULT_OK) {
            received_project_group_id = data.getStringExtra("received_project_group_id");
            received_project_group_name = data.getStringExtra("received_project_group_name");
            tv_project_group_name.setText(received_project_group_name);
        }
    }

    class MyAdapter extends BaseListAdapter<MaterialOrder> {

        public MyAdapter(Context context, List<MaterialOrder> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // The item is captured as final, so the listeners below change the object for this
            // position.
            final MaterialOrder temp = list.get(position);
            // Recycled rows reuse the holder stored in their tag; only new rows inflate the layout
            // and look up views.
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.item_material_gongyingshang_generate, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_picihao = (TextView) convertView.findViewById(R.id.tv_picihao);
                viewHolder.iv_add = (ImageView) convertView.findViewById(R.id.iv_add);
                viewHolder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
                viewHolder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
                viewHolder.tv_look_detail = (TextView) convertView.findViewById(R.id.tv_look_detail);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Integer addition happens before the string join, so position 0 with model "M1" and
            // name "Steel" shows "1.M1[Steel]".
            viewHolder.tv_name
                    .setText(position + 1 + "." + temp.material_model + "[" + temp.material_name + "]");
            viewHolder.tv_picihao.setText("备注:" + temp.notes);
            viewHolder.tv_number.setText(temp.amount);
            // Listeners are set again on every call, so a recycled row always acts on the item it
            // currently shows.
            viewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击减号
                    if (Util.parseInt(temp.amount) > 1) {
                        // Subtracts one only while the amount is above 1, so it never goes below
                        // 1: "2" becomes "1", and at "1" a toast is shown instead.
                        int number = Util.parseInt(temp.amount);
                        temp.amount = number - 1 + "";
                        notifyDataSetChanged();
                    } else {
                        ToastUtils.shortgmsg(context, "不能小于或者等于0");
                    }
                }
            });
            viewHolder.iv_add.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //点击加号
                    int number = Util.parseInt(temp.amount);
                    // Adds one with no upper bound; notifyDataSetChanged redraws the rows so
                    // tv_number shows the new amount.
                    temp.amount = number + 1 + "";
                    notifyDataSetChanged();
                }
            });

            // Plus and minus appear only on the editing page for unit type 18; the detail link
            // appears only on the two return pages, whatever the unit type.
            if (18 == unitType) {
                if (pageType == PAGE_EDITING) {
                    viewHolder.iv_add.setVisibility(View.VISIBLE);
                    viewHolder.iv_delete.setVisibility(View.VISIBLE);
                    viewHolder.tv_look_detail.setVisibility(View.GONE);
                } else if (pageType == PAGE_UN_RECEIVE) {
                    viewHolder.iv_add.setVisibility(View.GONE);
                    viewHolder.iv_delete.setVisibility(View.GONE);
                    viewHolder.tv_look_detail.setVisibility(View.GONE);
                } else if (pageType == PAGE_RECEIVED) {
                    viewHolder.iv_add.setVisibility(View.GONE);
                    viewHolder.iv_delete.setVisibility(View.GONE);
                    viewHolder.tv_look_detail.setVisibility(View.GONE);
                } else {
                    viewHolder.iv_add.setVisibility(View.GONE);
                    viewHolder.iv_delete.setVisibility(View.GONE);
                    viewHolder.tv_look_detail.setVisibility(View.VISIBLE);
                }
            } else {
                if (pageType == PAGE_UN_RECEIVE) {
                    if ("1".equals(shigongfang_material_kuguanyuan)){
                        viewHolder.iv_add.setVisibility(View.GONE);
                        viewHolder.iv_delete.setVisibility(View.GONE);
                        viewHolder.tv_look_detail.setVisibility(View.GONE);
                    }else {
                        viewHolder.iv_add.setVisibility(View.GONE);
                        viewHolder.iv_delete.setVisibility(View.GONE);
                        viewHolder.tv_look_detail.setVisibility(View.GONE);
                    }

                } else if (pageType == PAGE_RECEIVED) {
                    viewHolder.iv_add.setVisibility(View.GONE);
                    viewHolder.iv_delete.setVisibility(View.GONE);
                    viewHolder.tv_look_detail.setVisibility(View.GONE);
                } else {
                    viewHolder.iv_add.setVisibility(View.GONE);
                    viewHolder.iv_delete.setVisibility(View.GONE);
                    viewHolder.tv_look_detail.setVisibility(View.VISIBLE);
                }
            }
            // Opens the material detail screen for this row's order_id, passed as a string.
            viewHolder.tv_look_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MaterialOrderMaterialDetialActivity.class);
                    intent.putExtra("order_id", temp.order_id + "");
                    startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Caches the row's views in the row's tag, so recycled rows skip findViewById.
         */
        class ViewHolder {
            private TextView tv_name;
            private TextView tv_picihao;
            private ImageView iv_add;
            private TextView tv_number;
            private ImageView iv_delete;
            private TextView tv_look_detail;
        }
    }
}
