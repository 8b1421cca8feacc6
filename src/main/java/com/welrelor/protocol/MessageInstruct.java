/*
 * Instruct codes of the protocol, each constant holding the byte sent on the wire. convertTo maps
 * a received byte back to its constant through a chain of comparisons, and throws
 * UnMatchingException for any byte it does not list. The decoder lets that exception propagate.
 * The hex label in each constant name matches its byte, except CTRL_07_SET_HOST_ADDRESS, which
 * carries 0x08.
 */
package com.welrelor.protocol;

import com.welrelor.exception.UnMatchingException;

public enum MessageInstruct {

	CTRL_00_OPEN_CONTACT((byte) 0x00),// 开通认证
	CTRL_01_RESET_TERMINATE((byte) 0x01),// 复位终端
	CTRL_02_RESTORE_DEFAULT_CONFIG((byte) 0x02),// 恢复出厂配置
	CTRL_03_SET_PASSWORD((byte) 0x03),// 修改用户密码
	CTRL_04_SET_CONFIGURATION((byte) 0x04),// 设置配置参数
	CTRL_05_GET_CONFIGURATION((byte) 0x05),// 获取配置参数
	CTRL_06_HEARTBEAT((byte) 0x06),// 主动心跳
	/**
	 * The wire value is 0x08, and no constant uses 0x07, so convertTo rejects a 0x07 byte.
	 */
	CTRL_07_SET_HOST_ADDRESS((byte) 0x08),// 设置主机地址
	CTRL_09_GET_HOST_ADDRESS((byte) 0x09),// 获取主机地址
	/**
	 * 套装通信协议
	 */
	CTRL_20_SET_GROUP_PASSWORD((byte) 0x20),// 设置组密码
	CTRL_21_GET_DEV_INFO((byte) 0x21),// 获取设备信息
	CTRL_22_SET_TEMP_HUM_CONFIG((byte) 0x22),// 设置温湿度
	CTRL_23_GET_TEMP_HUM_CONFIG((byte) 0x23),// 获取温湿度
	CTRL_31_SET_DEV_MODE((byte) 0x31),// 设置设备工作状态
	CTRL_32_SET_FAN_MODE((byte) 0x32),// 设置风扇开关状态
	/**
	 * 配网协议
	 */
	CTRL_40_SET_DEVSN((byte) 0x40),// 写设备编号
	CTRL_41_SET_AP_SID((byte) 0x41),// 写热点SSID
	CTRL_42_SET_WIFI_SID((byte) 0x42),// 写外网WI-FI的SSID
	CTRL_43_SET_WIFI_PASSWORD((byte) 0x43),// 写外网WI-FI的密码
	CTRL_44_SET_EXIT_P2PMODE((byte) 0x44);// 写工作模式(退出P2P模式)

	private final byte instruct;

	private MessageInstruct(byte instruct) {
		this.instruct = instruct;
	}

	public byte getValue() {
		return this.instruct;
	}

	/**
	 * Bytes are compared signed, and every code here is below 0x80. For example, 0x21 returns
	 * CTRL_21_GET_DEV_INFO, while 0x07 throws with "0x7" in its message. A new constant must also
	 * be added to this chain, or its byte will be rejected.
	 */
	public static MessageInstruct convertTo(byte inst) throws UnMatchingException {
		if (inst == CTRL_00_OPEN_CONTACT.instruct)
			return CTRL_00_OPEN_CONTACT;
		if (inst == CTRL_01_RESET_TERMINATE.instruct)
			return CTRL_01_RESET_TERMINATE;
		if (inst == CTRL_02_RESTORE_DEFAULT_CONFIG.instruct)
			return CTRL_02_RESTORE_DEFAULT_CONFIG;
		if (inst == CTRL_03_SET_PASSWORD.instruct)
			return CTRL_03_SET_PASSWORD;
		if (inst == CTRL_04_SET_CONFIGURATION.instruct)
			return CTRL_04_SET_CONFIGURATION;
		if (inst == CTRL_05_GET_CONFIGURATION.instruct)
			return CTRL_05_GET_CONFIGURATION;
		if (inst == CTRL_06_HEARTBEAT.instruct)
			return CTRL_06_HEARTBEAT;
		if (inst == CTRL_07_SET_HOST_ADDRESS.instruct)
			return CTRL_07_SET_HOST_ADDRESS;
		if (inst == CTRL_09_GET_HOST_ADDRESS.instruct)
			return CTRL_09_GET_HOST_ADDRESS;
		if (inst == CTRL_20_SET_GROUP_PASSWORD.instruct)
			return CTRL_20_SET_GROUP_PASSWORD;
		if (inst == CTRL_21_GET_DEV_INFO.instruct)
			return CTRL_21_GET_DEV_INFO;
		if (inst == CTRL_22_SET_TEMP_HUM_CONFIG.instruct)
			return CTRL_22_SET_TEMP_HUM_CONFIG;
		if (inst == CTRL_23_GET_TEMP_HUM_CONFIG.instruct)
			return CTRL_23_GET_TEMP_HUM_CONFIG;
		if (inst == CTRL_31_SET_DEV_MODE.instruct)
			return CTRL_31_SET_DEV_MODE;
		if (inst == CTRL_32_SET_FAN_MODE.instruct)
			return CTRL_32_SET_FAN_MODE;
		if (inst == CTRL_40_SET_DEVSN.instruct)
			return CTRL_40_SET_DEVSN;
		if (inst == CTRL_41_SET_AP_SID.instruct)
			return CTRL_41_SET_AP_SID;
		if (inst == CTRL_42_SET_WIFI_SID.instruct)
			return CTRL_42_SET_WIFI_SID;
		if (inst == CTRL_43_SET_WIFI_PASSWORD.instruct)
			return CTRL_43_SET_WIFI_PASSWORD;
		if (inst == CTRL_44_SET_EXIT_P2PMODE.instruct)
			return CTRL_44_SET_EXIT_P2PMODE;
		throw new UnMatchingException(String.format("匹配类型(0x%x)失败！", inst));
	}
}
