/*
 * Submits a recheck of a notice as one multipart upload and reports the outcome through an
 * OnRequestListener. requestFucha shows a progress dialog, builds two parallel lists (form part
 * names and the files for each name) plus the text fields, and queues a MultipartRequest that
 * carries the saved login token as the Authorization header. On success the callback parses
 * errcode and msg from the JSON body to choose between onSuccess and onError, while a Volley error
 * goes to onTimeOut. The request is returned so a page can register it for cancellation.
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
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通知 (工程通知, 非转抄) 的办理请求.
 */
public class InformOutputModel {

    /**
     * 通知附查 (回复后复查): 复查内容、图片 (imgs) 和签名 (sign) 以表单上传到
     * base_url_host + "/recheckNoticeV2". errcode 200 时 onSuccess(msg); 其它 errcode 提示 msg 并
     * onError(msg); 网络失败时 onTimeOut.
     *
     * @param notice_id     通知 id
     * @param picList       本地图片路径, 以 http 开头的 (已在服务器上) 不再上传; 可为 null
     * @param signPicPath   签名图片路径, 为空时不发
     * @param content       复查内容
     * @param delMimeIds    要删掉的服务器附件 id, 为空时不发
     */
    public Request requestFucha(final Context context, String notice_id, List<String> picList,
                                String signPicPath, String content, String delMimeIds,
                                final OnRequestListener<String> listener) {
        // Every callback below dismisses this dialog as its first step, so it stays up until the
        // request ends one way or another.
        final Dialog dialog = Util.createProgressDialog(context, "正在提交...");
        Util.showDialog(dialog, context);
        // Read once here and captured by getHeaders; a null token means the request goes out with
        // no Authorization header.
        final String token = SpUtils.getInstance(context).get("token", null);

        // fileValueList and allFileList are parallel: entry i of the first names the form part
        // whose files are entry i of the second, so the two must always be appended together.
        List<String> fileValueList = new ArrayList<String>();
        List<List<File>> allFileList = new ArrayList<List<File>>();
        // The "imgs" part is always sent, as an empty list when picList is null, empty or holds
        // only remote paths; for example a list of one http path and one local path uploads only
        // the local file.
        fileValueList.add("imgs");
        List<File> imgs = new ArrayList<File>();
        if (Util.isListNotNull(picList)) {
            for (String path : picList) {
                // Null entries are skipped, and any path starting with "http" is treated as
                // already on the server.
                if (path != null && !path.startsWith("http")) {
                    imgs.add(new File(path));
                }
            }
        }
        allFileList.add(imgs);
        // The "sign" name and its one-file list are added together, keeping the two lists aligned
        // at index 1.
        if (!StringUtil.isNullOrEmpty(signPicPath)) {
            fileValueList.add("sign");
            List<File> sign = new ArrayList<File>();
            sign.add(new File(signPicPath));
            allFileList.add(sign);
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("notice_id", notice_id);
        params.put("recheck_content", content);
        // delMimeIds is left out of the form rather than sent as an empty value.
        if (!StringUtil.isNullOrEmpty(delMimeIds)) {
            params.put("delMimeIds", delMimeIds);
        }

        RequestQueue queue = Volley.newRequestQueue(context);
        MultipartRequest request = new MultipartRequest(ConstantUtils.base_url_host + "/recheckNoticeV2",
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any Volley error, whatever its cause, is reported through onTimeOut with
                        // the error's string form as the message.
                        dialog.dismiss();
                        ToastUtils.shortgmsg(context, context.getString(R.string.net_error));
                        if (listener != null) {
                            listener.onTimeOut(String.valueOf(error));
                        }
                    }
                }, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        UtilLog.e("tag", "返回的结果" + response);
                        try {
                            JSONObject json = new JSONObject(response);
                            // getString throws JSONException when errcode or msg is absent, which
                            // goes to the catch below; because getString also turns a JSON number
                            // into text, both "200" and 200 match.
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            if ("200".equals(errcode)) {
                                ToastUtils.shortgmsg(context, "复查成功");
                                if (listener != null) {
                                    listener.onSuccess(msg);
                                }
                            } else {
                                ToastUtils.shortgmsg(context, msg);
                                if (listener != null) {
                                    listener.onError(msg);
                                }
                            }
                        } catch (JSONException e) {
                            // A body that cannot be parsed shows no toast, and the raw response,
                            // not a msg, is passed to onError.
                            UtilLog.e("tag", "复查结果解析失败: " + e);
                            if (listener != null) {
                                listener.onError(response);
                            }
                        }
                    }
                }, fileValueList, allFileList, params) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // Volley calls getHeaders when it sends the request; without a token an empty map
                // is returned.
                if (token != null) {
                    headers.put("Authorization", token);
                }
                return headers;
            }
        };
        // queue.add starts the request; returning it lets the caller cancel it, for example
        // through BaseActivity.addVolleyThread.
        queue.add(request);
        return request;
    }
}
