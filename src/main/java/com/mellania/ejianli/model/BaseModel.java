/*
 * Fetches the current user's signature image for an Activity and hands back a local file path.
 * getSignature shows a progress dialog and GETs the signature record. When the record holds a URL,
 * it downloads the image to a fixed path and passes that path to the listener. A failed request,
 * an empty URL or a failed download starts BaseSignatureActivity for a result instead. A non-200
 * code only shows a toast.
 */
package com.mellania.ejianli.model;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.Log;

import com.mellania.ejianli.bean.SignatureInfo;
import com.mellania.ejianli.ui.BaseSignatureActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilVar;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseModel {
    /**
     * 获取当前个人签名
     *
     * @param context
     * @param requestCode
     * @param listener
     * @return
     */
    public static List<HttpHandler> getSignature(final Activity context, final int requestCode, final OnRequestSuccessListener<String> listener) {
        // The dialog is dismissed on every exit path below: request failure, empty signature,
        // download success or failure, a non-200 code and a JSON error.
        final Dialog dialog = Util.createProgressDialog(context, "...");
        Util.showDialog(dialog, context);

        //获取签名
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(0);
        RequestParams params = new RequestParams();
        // Uses getString with an empty default, unlike the null default used in the other models.
        String token = SpUtils.getInstance(context).getString("token", "");
        // Collects the request handlers so the caller can cancel them. The download handler is
        // appended later, from inside the first callback, to the same list object that was already
        // returned.
        List<HttpHandler> httpHandlerList = new ArrayList<>();


        params.addHeader("Authorization", token);
        HttpHandler httpHandler2 = httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUserSignature, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String arg1) {
                // On failure, the listener is not called; the caller instead receives
                // BaseSignatureActivity's result in onActivityResult under requestCode.
                dialog.dismiss();
                Intent intent = new Intent(context, BaseSignatureActivity.class);
                context.startActivityForResult(intent, requestCode);

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("getUserSignature", responseInfo.result.toString());
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String code = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    // Here errcode is compared as text, so only exactly "200" counts as success.
                    if (code.equals("200")) {
                        SignatureInfo signatureInfo = JsonUtils.ToGson(msg, SignatureInfo.class);
                        HttpUtils httpUtils = new HttpUtils();

                        // A null or empty signature URL takes the same BaseSignatureActivity route
                        // as a failed request.
                        if (StringUtil.isNullOrEmpty(signatureInfo.getSignature())){
                            dialog.dismiss();
                            Intent intent = new Intent(context, BaseSignatureActivity.class);
                            context.startActivityForResult(intent, requestCode);
                        }else{
                        // Every call writes to the same file name, so any earlier image is deleted
                        // first and the download does not start from it.
                        String signaturePath = UtilVar.TEMPLATE_SIGNATURE + "/" + "current_user_sign.png";
                        File signaturePathFile = new File(signaturePath);
                        if (signaturePathFile.exists()) {
                            signaturePathFile.delete();
                        }
                        // This download is the second step of the chain and starts only after the
                        // record arrives; the two true flags are xUtils' autoResume and
                        // autoRename.
                        HttpHandler<File> httpHandler3 = httpUtils.download(signatureInfo.getSignature(),
                                signaturePath,
                                true,
                                true,
                                new RequestCallBack<File>() {

                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onLoading(long total, long current, boolean isUploading) {

                                    }

                                    @Override
                                    public void onFailure(
                                            HttpException error,
                                            String msg
                                    ) {
                                        //获取图片失败
                                        dialog.dismiss();
                                        Intent intent = new Intent(context, BaseSignatureActivity.class);
                                        context.startActivityForResult(intent, requestCode);
                                    }

                                    @Override
                                    public void onSuccess(ResponseInfo<File> responseInfo) {
                                        //获取图片成功
                                        dialog.dismiss();

                                        //成功，返回签名图片路径
                                        listener.onSuccess(signaturePath);
                                    }
                                });
                        httpHandlerList.add(httpHandler3);
                    }
                    } else {
                        //获取失败，提示信息
                        dialog.dismiss();
                        // A non-200 code only shows msg in a toast, and neither the listener nor
                        // BaseSignatureActivity is involved.
                        ToastUtils.shortgmsg(context, msg);
                    }

                } catch (JSONException e) {
                    // A malformed reply ends silently once the dialog is closed.
                    dialog.dismiss();
                    e.printStackTrace();
                }

            }
        });
        // The record request's handler is always in the list, so the caller can cancel it even
        // before the download starts.
        httpHandlerList.add(httpHandler2);
        return httpHandlerList;
    }
}
