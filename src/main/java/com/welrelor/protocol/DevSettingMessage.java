/*
 * Parses either a temperature/humidity settings reply or a host address reply. Each call fills
 * only that group of fields and leaves the other group unchanged. Null content, any other instruct
 * or a wrong length throws IllegalArgumentException.
 */
package com.welrelor.protocol;

import com.welrelor.util.MattressConstants;

/**
 * 
 * 设备返回 设备设置信息的 报文
 *
 */
public class DevSettingMessage {
	String hostIP;
	int port;
	int funcCode = 0;
	int settingTemp;
	int settingHum;

	/* 支持数据转换成当前类的格式 */
	public void ConvertFrom(MattressMessage message) throws Exception {
		byte[] content = message.getContent();
		if (content == null) {
			throw new IllegalArgumentException("空数据！");
		}
		if (message.getInstruct() == MessageInstruct.CTRL_23_GET_TEMP_HUM_CONFIG) {// 获取温湿度
			if (content.length != 3)
				throw new IllegalArgumentException("数据长度错误！");
			this.funcCode = content[0];
			this.settingTemp = content[1] - MattressConstants.TEMP_OFFSET;
			this.settingHum = content[2];
		} else {
			if (message.getInstruct() == MessageInstruct.CTRL_09_GET_HOST_ADDRESS) {
				if (content.length != 6)
					throw new IllegalArgumentException("数据长度错误！");
				// Masking with 0xFF prints unsigned octets, so 0xC0 gives 192 rather than -64.
				hostIP = String.format("%d.%d.%d.%d", content[0] & 0xFF, content[1] & 0xFF, content[2] & 0xFF,
						content[3] & 0xFF);
				// The port is big-endian, so bytes 0x1F and 0x90 give 0x1F90 = 8080.
				port = (content[4] & 0xFF) << 8 | (content[5] & 0xFF);
			} else {
				throw new IllegalArgumentException("非法的消息类型！");
			}
		}
	}

	public int getFuncCode() {
		return funcCode;
	}

	public int getSettingTemp() {
		return settingTemp;
	}

	public int getSettingHum() {
		return settingHum;
	}

	public String getHostIP() {
		return hostIP;
	}

	public int getPort() {
		return port;
	}
}
