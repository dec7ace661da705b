/*
 * Records the device's current position against a module record. It takes a high-accuracy location
 * fix with the AMap location client and posts it, with the project group and module ids, as a JSON
 * body to a track endpoint. addTrack builds a fresh client on each call, stops it after the first
 * callback and clears the shared client fields; addTracks reuses the shared client if one exists.
 * The fix goes to addPath or addPaths, which show a progress dialog, POST the location, show a
 * toast with the outcome and call finishNow. A failed fix, a 0,0 fix, a failed request or a parsed
 * response all end in finishNow; a null location or an unparseable response does not.
 */
package com.mellania.ejianli.baseinterface;

import android.app.Dialog;
import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * about:添加轨迹
 */

public enum AddTrackUtils {
    /**
     * The single enum constant makes the fields below shared by every caller, so overlapping
     * addTrack or addTracks calls act on the same client and coordinates.
     */
    INSTANCE;// 单例

    /**
     * Hold the latest fix: loc_x is latitude and loc_y is longitude, sent in that order.
     */
    private double loc_x;
    private double loc_y;

    public AMapLocationClientOption mLocationOption = null;
    private AMapLocationClient mlocationClient = null;

    /**
     * 初始化声明AMapLocationClientOption对象
     */
    public void initLocation(Context context) {
        //初始化定位
        mlocationClient = new AMapLocationClient(context);
        // 初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        // With a 2000 ms interval the client keeps producing fixes until stopLocation is called,
        // so each listener stops it after its first callback.
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setInterval(2000);//定位的时间间隔
        mlocationClient.setLocationOption(mLocationOption);
    }

    /**
     * 添加轨迹,并关闭activity
     *
     * @param isFinishActivity   是否要关闭当前activity
     * @param project_group_id   项目组ID
     * @param module             模块
     * @param module_id          对应模块的ID
     * @param trackCallBack      接口回调（关闭当前界面）
     */
    public void addTrack(Context context, boolean isFinishActivity, String project_group_id, String module, String module_id, AddTrackCallBack trackCallBack) {
        // Always replaces the shared client and option, so a client left from an earlier call is
        // no longer held by the fields.
        initLocation(context);
        // The listener keeps its own reference because it clears the shared fields after the first
        // callback; stopping through client still reaches this call's client.
        final AMapLocationClient client = mlocationClient;
        //设置定位回调监听
        mlocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                if (amapLocation != null) {
                    // An error code of 0 marks a usable fix; any other code logs the code and
                    // message and calls finishNow without posting.
                    if (amapLocation.getErrorCode() == 0) {
                        loc_x = amapLocation.getLatitude();
                        loc_y = amapLocation.getLongitude();
                        // Stopped before posting so that later fixes cannot trigger a second
                        // request.
                        client.stopLocation();
                        addPath(loc_x, loc_y, isFinishActivity, project_group_id, module, module_id, context, trackCallBack);

                    } else {
                        //显示错误信息
                        UtilLog.e("tag", "location Error, ErrCode:"
                                + amapLocation.getErrorCode() + ", errInfo:"
                                + amapLocation.getErrorInfo());
                        trackCallBack.finishNow(isFinishActivity);
                        client.stopLocation();
                    }
                }
                // Runs for every callback, a null location included, so the client stops after one
                // callback and a later addTracks call has to build a new one.
                client.stopLocation();
                //置空定位参数和定位客户端
                mLocationOption = null;
                mlocationClient = null;
            }
        });
        //启动定位
        mlocationClient.startLocation();
    }

    /**
     * 添加多个轨迹,并关闭activity
     *
     * @param isFinishActivity   是否要关闭当前activity
     * @param project_group_id   项目组ID
     * @param module             模块
     * @param module_ids         对应模块的多个ID
     * @param trackCallBack      接口回调（关闭当前界面）
     */
    public void addTracks(Context context, boolean isFinishActivity, String project_group_id, String module, String module_ids, AddTrackCallBack trackCallBack) {
        // 定位客户端未初始化或已被置空时重新初始化
        if (mlocationClient == null) {
            // Reached before the first call, or after an addTrack callback has set the shared
            // client to null.
            initLocation(context);
        }
        mlocationClient.startLocation();//启动定位
        //设置定位回调监听
        mlocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                if (amapLocation != null) {
                    if (amapLocation.getErrorCode() == 0) {
                        loc_x = amapLocation.getLatitude();
                        loc_y = amapLocation.getLongitude();
                        // Passes module_ids on to addPaths, which posts them under the module_ids
                        // key to a separate endpoint.
                        addPaths(loc_x, loc_y, isFinishActivity, project_group_id, module, module_ids, context, trackCallBack);

                    } else {
                        UtilLog.e("tag", "location Error, ErrCode:"
                                + amapLocation.getErrorCode() + ", errInfo:"
                                + amapLocation.getErrorInfo());
                        trackCallBack.finishNow(isFinishActivity);
                    }
                }
                // Stops the shared client after each callback but keeps the fields, so a later
                // addTracks call reuses the same client.
                mlocationClient.stopLocation();
            }
        });
    }

    /**
     * 添加路径点
     */
    private void addPath(double loc_x, double loc_y, final boolean isFinishActivity, String project_group_id, String module, String module_id, final Context context, final AddTrackCallBack trackCallBack) {
        String url;
        // A fix of exactly 0 in both coordinates counts as no position: nothing is posted and
        // finishNow is called at once.
        if (loc_x == 0 && loc_y == 0) {
            trackCallBack.finishNow(isFinishActivity);
        } else {
            url = ConstantUtils.addPathV2;
            // The dialog is dismissed in both onSuccess and onFailure; onSuccess dismisses it
            // before parsing, so a JSONException still closes it.
            final Dialog dialog = Util.createProgressDialog(context, "...");
            Util.showDialog(dialog, context);
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            // A missing token gives an empty Authorization value.
            params.addHeader("Authorization", SpUtils.getInstance(context).getString("token", ""));
            Map<String, String> hasMap = new HashMap<>();
            hasMap.put("project_group_id", project_group_id);
            // Coordinates are joined with a comma by plain double concatenation; for example,
            // latitude 30.5 and longitude 114.3 give "30.5,114.3".
            hasMap.put("location", loc_x + "," + loc_y);
            hasMap.put("module", module);
            hasMap.put("module_id", module_id);
            try {
                // An UnsupportedEncodingException is only logged, and the request below is sent
                // either way.
                params.setBodyEntity(new StringEntity(JsonUtils.toJSonStr(hasMap), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            httpUtils.send(HttpRequest.HttpMethod.POST, url,
                    params, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            UtilLog.e("tag", "返回的结果" + responseInfo.result);
                            dialog.dismiss();
                            try {
                                JSONObject jsonObject = new JSONObject(responseInfo.result);
                                String errcode = jsonObject.getString("errcode");
                                String msg = jsonObject.getString("msg");
                                // A 200 errcode shows a success toast, and any other shows the
                                // server's msg text; finishNow follows in both cases.
                                if (errcode.equals("200")) {
                                    ToastUtils.shortgmsg(context, "添加轨迹成功");
                                } else {
                                    ToastUtils.imgmsg(context, msg, false);
                                }
                                trackCallBack.finishNow(isFinishActivity);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // A network failure shows a failure toast and still calls finishNow,
                            // so the caller is not left waiting.
                            ToastUtils.imgmsg(context, "添加轨迹失败", false);
                            dialog.dismiss();
                            trackCallBack.finishNow(isFinishActivity);
                        }
                    });
        }
    }

    /**
     * 添加多个路径点
     */
    private void addPaths(double loc_x, double loc_y, final boolean isFinishActivity, String project_group_id, String module, String module_ids, final Context context, final AddTrackCallBack trackCallBack) {
        String url;
        // Same 0,0 rule and request flow as addPath, differing only in the endpoint and the
        // module_ids key.
        if (loc_x == 0 && loc_y == 0) {
            trackCallBack.finishNow(isFinishActivity);
        } else {
            url = ConstantUtils.addPaths;
            final Dialog dialog = Util.createProgressDialog(context, "...");
            Util.showDialog(dialog, context);
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addHeader("Authorization", SpUtils.getInstance(context).getString("token", ""));
            Map<String, String> hasMap = new HashMap<>();
            hasMap.put("project_group_id", project_group_id);
            hasMap.put("location", loc_x + "," + loc_y);
            hasMap.put("module", module);
            // module_ids is sent as one string, exactly as the caller passed it.
            hasMap.put("module_ids", module_ids);
            try {
                params.setBodyEntity(new StringEntity(JsonUtils.toJSonStr(hasMap), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            httpUtils.send(HttpRequest.HttpMethod.POST, url,
                    params, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            UtilLog.e("tag", "返回的结果" + responseInfo.result);
                            dialog.dismiss();
                            try {
                                JSONObject jsonObject = new JSONObject(responseInfo.result);
                                String errcode = jsonObject.getString("errcode");
                                String msg = jsonObject.getString("msg");
                                if (errcode.equals("200")) {
                                    ToastUtils.shortgmsg(context, "添加轨迹成功");
                                } else {
                                    ToastUtils.imgmsg(context, msg, false);
                                }
                                trackCallBack.finishNow(isFinishActivity);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            ToastUtils.imgmsg(context, "添加轨迹失败", false);
                            dialog.dismiss();
                            trackCallBack.finishNow(isFinishActivity);
                        }
                    });
        }
    }


}
