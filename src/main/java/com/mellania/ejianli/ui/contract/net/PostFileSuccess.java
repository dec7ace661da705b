package com.mellania.ejianli.ui.contract.net;

import com.android.volley.Response;

/**
 * 文件上传结果：同一个对象既接收上传返回的内容，也接收上传错误
 */
public interface PostFileSuccess extends Response.Listener<String>, Response.ErrorListener {
}
