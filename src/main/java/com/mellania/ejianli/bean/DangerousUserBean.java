/*
 * Holds a single permission level as a string, not a number.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;

/**
 * 当前用户在危大工程中的权限（接口 msg 部分）
 */
public class DangerousUserBean implements Serializable {
    public String level; // 0、1、2
}
