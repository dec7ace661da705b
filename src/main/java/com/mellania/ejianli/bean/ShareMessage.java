package com.mellania.ejianli.bean;

import java.io.Serializable;

/**
 * 分享的消息
 */
public class ShareMessage implements Serializable {
}
