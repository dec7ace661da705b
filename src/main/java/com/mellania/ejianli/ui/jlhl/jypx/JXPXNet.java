/*
 * Sends the technical-disclosure requests of the education and training module to the server, and
 * uploads files for it. Each endpoint method only pairs a ConstantUtils URL with an HTTP method,
 * then passes the caller's parameters, callback and Context to net. net adds the stored login
 * token as the Authorization header and hands the request to a new AddRecodNet that reports to the
 * callback. Uploads take a separate route: postFile goes to netFile, which builds a Volley
 * multipart request and puts it on one shared upload queue. That queue is the only state the
 * single enum constant keeps.
 */
package com.mellania.ejianli.ui.jlhl.jypx;

import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.mellania.ejianli.ui.contract.net.PostFileSuccess;
import com.mellania.ejianli.ui.jlhl.aqgl.imp.AddRecodNet;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 教育培训:技术交底
 */

public enum JXPXNet {

	/**
	 * The sole instance; callers reach every method through JXPXNet.INSTANCE.
	 */
	INSTANCE;

	/**
	 * Stays null until the first upload, when getUploadQueue creates it; it is reused after that.
	 */
	private RequestQueue uploadQueue;

	/**
	 * 技术交底:模板
	 */
	public void getDisclosureItems(RequestParams requestParams, MyCallBack myCallBack,Context context) {
		net(requestParams, ConstantUtils.getDisclosureItems, HttpRequest.HttpMethod.GET,myCallBack,context);
	}

	/**
	 * 技术交底:责任人
	 */
	public void getDisclosureCanBeAcceptUsers(RequestParams requestParams, MyCallBack myCallBack,Context context) {
		net(requestParams, ConstantUtils.getDisclosureCanBeAcceptUsers, HttpRequest.HttpMethod.GET,myCallBack,context);
	}

	/**
	 * 技术交底:发起的技术交底
	 */
	
	public void getDisclosures(RequestParams requestParams, MyCallBack myCallBack,Context context) {
		net(requestParams, ConstantUtils.getDisclosures, HttpRequest.HttpMethod.GET,myCallBack,context);
	}
	/**
	 * 技术交底:待我处理的技术交底
	 */
	
	public void getIHandelDisclosures(RequestParams requestParams, MyCallBack myCallBack,Context context) {
		net(requestParams, ConstantUtils.getIHandelDisclosures, HttpRequest.HttpMethod.GET,myCallBack,context);
	}


	/**
	 * 技术交底:提交审核
	 */
	public void addDisclosure(RequestParams requestParams, MyCallBack myCallBack,Context context) {
		net(requestParams, ConstantUtils.addDisclosure, HttpRequest.HttpMethod.POST,myCallBack,context);
	}
	/**
	 * 技术交底:查看
	 */
	public void getDisclosure(RequestParams requestParams, MyCallBack myCallBack,Context context) {
		net(requestParams, ConstantUtils.getDisclosure, HttpRequest.HttpMethod.GET,myCallBack,context);
	}
	/**
	 * 技术交底:审核
	 */
	public void auditDisclosure(RequestParams requestParams, MyCallBack myCallBack,Context context) {
		net(requestParams, ConstantUtils.auditDisclosure, HttpRequest.HttpMethod.POST,myCallBack,context);
	}

	/**
	 * 技术交底:修改
	 */
	public void updateDisclosure(RequestParams requestParams, MyCallBack myCallBack,Context context) {
		net(requestParams, ConstantUtils.updateDisclosure, HttpRequest.HttpMethod.POST,myCallBack,context);
	}


	/**
	 * 技术交底:设置安全员
	 */
	public void setDisclosuresecurityOfficer(RequestParams requestParams, MyCallBack myCallBack,Context context) {
		// The only endpoint sent as PUT; the reads use GET and the other writes use POST.
		net(requestParams, ConstantUtils.setDisclosuresecurityOfficer, HttpRequest.HttpMethod.PUT,myCallBack,context);
	}
	/**
	 * 技术交底:安全员签字
	 */
	public void securityOfficerSignDisclosure(RequestParams requestParams, MyCallBack myCallBack,Context context) {
		net(requestParams, ConstantUtils.securityOfficerSignDisclosure, HttpRequest.HttpMethod.POST,myCallBack,context);
	}
	/**
	 * 技术交底:接受人签字
	 */
	public void accpetSignDisclosure(RequestParams requestParams, MyCallBack myCallBack,Context context) {
		net(requestParams, ConstantUtils.accpetSignDisclosure, HttpRequest.HttpMethod.POST,myCallBack,context);
	}
	/**
	 * 技术交底:获取可以接受的技术交底
	 */
	public void getAcceptDislosures(RequestParams requestParams, MyCallBack myCallBack,Context context) {
		net(requestParams, ConstantUtils.getAcceptDislosures, HttpRequest.HttpMethod.GET,myCallBack,context);
	}
	/**
	 * 技术交底:模板预览
	 */
	public void getDisclosureItemPre(RequestParams requestParams, MyCallBack myCallBack,Context context) {
		net(requestParams, ConstantUtils.getDisclosureItemPre, HttpRequest.HttpMethod.GET,myCallBack,context);
	}

	/**
	 * Forwards unchanged to netFile; fileSuccess is handed to MultipartRequest in two argument
	 * positions, and the files go under the part name "files".
	 */
	public void postFile(List<File> files, String url, Map map, Context context,PostFileSuccess fileSuccess){

		netFile(files,url,map,context,fileSuccess);
	}
	/**
	 * Synchronized so that two uploads started at the same moment on different threads cannot each
	 * build a queue. Uses the application Context so the long-lived queue does not hold on to the
	 * Activity that first uploaded.
	 */
	private synchronized RequestQueue getUploadQueue(Context context) {
		if (uploadQueue == null) {
			uploadQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return uploadQueue;
	}

	private void netFile(List<File> files, String url, Map map, final Context context,PostFileSuccess fileSuccess) {
		// One Volley request queue is created on the first upload and shared between calls.
		RequestQueue mQueue = getUploadQueue(context);

		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("正在上传...");
		MultipartRequest multipartRequest = new MultipartRequest(url, fileSuccess,fileSuccess,"files",files,map) {
			@Override
			public Map<String,String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				SpUtils spUtils = SpUtils.getInstance(context);
				String token = spUtils.get("token", null);
				headers.put("Authorization",token);
				return headers;
			};
		};
		// Adding to the queue starts the upload asynchronously, so netFile returns before any
		// result reaches fileSuccess.
		mQueue.add(multipartRequest);
	}

	public void net(RequestParams requestParams, String url, HttpRequest.HttpMethod httpMethod, MyCallBack myCallBack, Context context) {
		// A new AddRecodNet is made for each request and bound to this call's callback, so
		// separate requests do not share a callback.
		AddRecodNet netHttpIP = new AddRecodNet(myCallBack);
		SpUtils instance = SpUtils.getInstance(context);
		// Read on every call, so a newly saved token is used at once; null is the fallback passed
		// for a missing key.
		String token = instance.get("token", null);
		// The header is added to the caller's own RequestParams object.
		requestParams.addHeader("Authorization", token);
		netHttpIP.request(requestParams, url, httpMethod);


	}
}
