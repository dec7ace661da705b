package com.mellania.ejianli.bean;

import java.io.Serializable;

/**
 * 回复附件
 */
public class ReplyFile implements Serializable {
    public int type; // 1 图片，2 视频，3 音频，4 文档，5 PDF，9 表格
    public String name;
    public String mime; // 地址
}
