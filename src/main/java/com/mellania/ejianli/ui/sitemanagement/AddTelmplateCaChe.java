package com.mellania.ejianli.ui.sitemanagement;

import java.io.Serializable;

/**
 * 现场任务模板的本地缓存。随 SceneTaskLists.Task 一起序列化，所以必须可序列化；
 * 服务端返回里没有这一项，Gson 解析后为 null。
 */
public class AddTelmplateCaChe implements Serializable {
}
