/*
 * Uploads one signature file as a multipart POST through Volley while a progress dialog is shown.
 * requestUploadSign reads the saved token, sets bj_mime_id and bj_template_head_data_id as form
 * fields, pairs the form field name "sign" with the file, and queues a MultipartRequest whose
 * headers carry that token. Both listeners dismiss the dialog first. A reply whose errcode is
 * "200" shows a success toast and hands msg to the listener; any other code only shows msg as a
 * toast.
 */
package com.mellania.ejianli.model;

import android.app.Dialog;
import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.mellania.R;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class JianweiModel {

    /**
     * 上传签名
     */
    public static Request requestUploadSign(final Context context, String bj_mime_id, final String bj_template_head_data_id,
                                            File file, final OnRequestSuccessListener<String> listener) {
        // The dialog is shown before any network work and is closed in both listeners below, so a
        // finished request takes it down whether it succeeded or failed.
        final Dialog dialog = Util.createProgressDialog(context, "...");
        Util.showDialog(dialog, context);
        // Read once at call time and captured by the getHeaders override below, so this request
        // sends the token stored now.
        final String token = SpUtils.getInstance(context).get("token", null);
        List<String> fileValueList = new ArrayList<String>();
        fileValueList.add("sign");
        // The two lists are built index-aligned: the field name "sign" at index 0 goes with the
        // one-file list at index 0.
        List<List<File>> allFileList = new ArrayList<>();
        List<File> uploadFileList = new ArrayList<>();
        uploadFileList.add(file);

        allFileList.add(uploadFileList);
        Map<String, Object> params = new HashMap<>();
        params.put("bj_mime_id", bj_mime_id);
        params.put("bj_template_head_data_id", bj_template_head_data_id);
        // Volley.newRequestQueue creates and starts a new queue on each call to this method.
        RequestQueue mQueue = Volley.newRequestQueue(context);
        Request request = new MultipartRequest(ConstantUtils.bjMimeSign, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                ToastUtils.shortgmsg(context, context.getString(R.string.net_error));
            }
        }, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // The dialog is dismissed before parsing, so a malformed reply does not leave it
                // on screen; the parse exception is only printed.
                dialog.dismiss();
                String jsonString = response.toString();
                UtilLog.e("tag", "返回的结果" + jsonString);
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    // The code is compared as text, so only exactly "200" counts as success. On
                    // any other code the listener is not called.
                    if ("200".equals(errcode)) {
                        ToastUtils.shortgmsg(context, "上传成功");
                        if (listener!=null){
                            listener.onSuccess(msg);
                        }
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, fileValueList, allFileList, params){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization",token );
                return headers;
            }
        };
        mQueue.add(request);
        return request;
    }
}
