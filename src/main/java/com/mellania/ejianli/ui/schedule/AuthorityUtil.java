package com.mellania.ejianli.ui.schedule;

import android.content.Context;

import com.mellania.ejianli.utils.Util;

/**
 * 计划 (进度) 文件的权限判断, 以及计划类型转成计划详情页 (ScheduleTaskDetailActivity) 的 task_type.
 */
public class AuthorityUtil {

    /** 合约招采计划的类型 */
    public static final String TYPE_CONTRACT = "10";
    /** 计划组里管理员的权限值 */
    public static final String AUTHORITY_MANAGER = "1";

    /** 当前用户是否为上传人 (user_id 与本地用户 id 相同) */
    public static boolean isUploader(Context context, String userId) {
        String localUserId = Util.getLocalUserId(context);
        return userId != null && localUserId != null && localUserId.length() > 0
                && localUserId.equals(userId.trim());
    }

    /** 是否为合约招采计划 (类型 "10") */
    public static boolean isContract(String type) {
        return type != null && TYPE_CONTRACT.equals(type.trim());
    }

    /** 是否为计划组管理员 (权限 "1") */
    public static boolean isManager(String authority) {
        return authority != null && AUTHORITY_MANAGER.equals(authority.trim());
    }

    /** 计划类型 (如 "8") 作为计划详情页的 task_type; 为 null 或不是整数时为 -1 */
    public static int taskType(String type) {
        try {
            return Integer.parseInt(type.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
