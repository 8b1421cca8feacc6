package com.welrelor.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 日志记录类
 *
 * <p>
 * 定义了name为exception.handler的Logger 用于异常信息的记录
 * <p>
 */
public class LoggerUtils {
    /**
     * 错误记录
     */
    public final static Logger ERROR = LoggerFactory.getLogger("exception.handler");

    /**
     * 接口记录
     */
    public final static Logger INTERFACE = LoggerFactory.getLogger("INTERFACE");
    /**
     * 运行记录
     */
    public final static Logger RUNTIME = LoggerFactory.getLogger("RUNTIME");
    /**
     * 日志记录
     */
    public final static Logger TERMINALLOG = LoggerFactory.getLogger("TERMIALLOG");
}
