package com.welrelor.util;

import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.util.AttributeKey;

/**
 * 常用方法集合
 *
 */
public class CommonUtils {
    public static final String ATTR_DEVSN = "devsn";
    public static final AttributeKey<String> ATTR_KEY_DEVSN = AttributeKey.valueOf(CommonUtils.ATTR_DEVSN);
    /**
     * 绑定设备序列号到channel上
     *
     * @param channel 通道
     * @param devsn   设备序列号
     */
    public static void setDevSN(Channel channel, String devsn) {
        channel.attr(CommonUtils.ATTR_KEY_DEVSN).set(devsn);
    }

    /**
     * @param channel 通道
     * @return 设备序列号
     */
    public static String getDevSN(Channel channel) {
        return channel.attr(CommonUtils.ATTR_KEY_DEVSN).get();
    }

    /**
     * 创建校验码
     *
     * @param data 参与校验的数据
     * @return 校验码
     */
    public static byte createCheckCode(byte[] data) {
        byte result = 0;
        for (byte b : data) {
            result += b;
        }
        return result;
    }

    /**
     * 创建校验码的求反码
     *
     * @param data 参与校验的数据
     * @return 校验码
     */
    public static byte createCheckCodeNegation(byte[] data) {
        byte result = 0;
        for (byte b : data) {
            result += b;
        }
        return (byte) (~result);
    }

    /**
     * 创建校验码的求反码
     *
     * @param b        参与校验的数据
     * @param startPos 校验的起始为止
     * @param endPos   校验的结束位置
     * @return 校验码
     */
    public static byte createCheckCodeNegation(ByteBuf b, int startPos, int endPos) {
        byte result = 0;
        while (startPos <= endPos) {
            result += b.getByte(startPos);
            startPos++;
        }
        return (byte) (~result);
    }
}
