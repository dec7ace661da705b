/*
 * Carries the user's signature image address from the msg payload, exposed through a getter and
 * setter.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;

/**
 * 用户的签名（接口 msg 部分）
 */
public class SignatureInfo implements Serializable {
    private String signature; // 签名图片地址，空表示未设置

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
