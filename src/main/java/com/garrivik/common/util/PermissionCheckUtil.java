package com.garrivik.common.util;

/**
 * 权限检查工具类
 */

public class PermissionCheckUtil {
}
