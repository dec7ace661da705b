package com.mellania.ejianli.bean;

import java.io.Serializable;

/**
 * 附件显示用的文件
 */
public class DefineFile implements Serializable {
    public String fileId; // 附件 id
    public String mime; // 地址：网络地址或本地路径
    public String name; // 文件名
    public int type; // 文件类型
    public boolean isCanSelect = true; // 是否可选中/删除
    public int leftBottomResId; // 左下角图标资源，0 不显示
}
