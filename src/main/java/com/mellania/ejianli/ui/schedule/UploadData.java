/*
 * Serializable holder for one user's authority change in a project group.
 */
package com.mellania.ejianli.ui.schedule;

import java.io.Serializable;

public class UploadData implements Serializable{

	public int user_id;//用户ID
	public String project_group_id;//项目组ID
	public int is_exit;//是否是删除授权，是为 1
	public int new_authority;//当前选择的权限，也就是授权的权限
}
