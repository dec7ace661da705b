/*
 * Parses the login JSON stored under "userinfo" and returns its nested user, or a new empty user
 * when the parse result, its msg or its user is null, so callers need no null check.
 */
package com.mellania.ejianli.utils;

import android.content.Context;

import com.mellania.ejianli.bean.UserInfo;

/**
 * 当前登录用户.
 */
public class UserTools {

    /**
     * 登录时保存的用户信息 ("userinfo"); 没有登录信息时返回一个空的用户 (各字段为默认值).
     */
    public static UserInfo.MsgEntity.UserEntity getUser(Context context) {
        String json = SpUtils.getInstance(context).getString("userinfo", null);
        UserInfo userInfo = JsonUtils.ToGson(json, UserInfo.class);
        if (userInfo != null && userInfo.getMsg() != null && userInfo.getMsg().getUser() != null) {
            return userInfo.getMsg().getUser();
        }
        return new UserInfo.MsgEntity.UserEntity();
    }
}
