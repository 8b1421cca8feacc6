/*
 * Parses the open-contact reply, which must carry exactly five content bytes, into device code,
 * version strings and connect mode. Anything else throws IllegalArgumentException.
 */
package com.welrelor.protocol;

/**
 * 
 * 设备返回 开通认证 的 报文
 * 
 */
public class OpenContactMessage {
	String devSN;
	int connectMode;
	String protocolVer;
	String devRomVer;

	/* 支持数据转换成当前类的格式 */
	public void ConvertFrom(MattressMessage message) {
		if (message.getInstruct() != MessageInstruct.CTRL_00_OPEN_CONTACT) {
			throw new IllegalArgumentException("非法的消息类型！");
		}
		devSN = message.getDevSN();
		byte[] content = message.getContent();
		if (content == null || content.length != 5) {
			throw new IllegalArgumentException("返回的数据格式错误！");
		}
		StringBuilder version = new StringBuilder();
		version.append(content[0]);
		version.append(content[1]);
		version.append(content[2]);
		version.append(content[3]);
		// Picks single characters from the joined decimals. Bytes 1,2,0,3 give "1203", so
		// protocolVer is "1" and devRomVer is "0". Any byte of 10 or more shifts these positions.
		this.protocolVer = version.substring(0, 1);
		this.devRomVer = version.substring(2, 3);
		this.connectMode = content[4];
	}

	public String getDevSN() {
		return devSN;
	}

	public String getProtocolVer() {
		return protocolVer;
	}

	public String getDevRomVer() {
		return devRomVer;
	}

	public int getConnectMode() {
		return connectMode;
	}

}
