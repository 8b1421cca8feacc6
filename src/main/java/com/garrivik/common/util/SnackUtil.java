package com.garrivik.common.util;

/**
 * Snackbar使用工具类
 */

public class SnackUtil {
}
