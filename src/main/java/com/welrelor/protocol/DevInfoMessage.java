/*
 * Parses a device-info or heartbeat reply into temperature, humidity, fan state and mode. Both
 * replies carry these four fields, at different offsets: bytes 1–4 of a 5-byte info content and
 * bytes 6–9 of a 10-byte heartbeat content. Temperature is the raw byte minus TEMP_OFFSET, and
 * every field is read as a signed byte. Any other instruct, null content or wrong length throws
 * IllegalArgumentException.
 */
package com.welrelor.protocol;

import com.welrelor.util.MattressConstants;

/**
 * 
 * 设备返回 设备信息的 报文
 * 
 */
public class DevInfoMessage {
	int curTemp;
	int curHum;
	int fanState;
	int curMode;
	private String devSN;

	/* 支持数据转换成当前类的格式 */
	public void ConvertFrom(MattressMessage message) {
		if (message.getInstruct() != MessageInstruct.CTRL_21_GET_DEV_INFO
				&& message.getInstruct() != MessageInstruct.CTRL_06_HEARTBEAT) {
			throw new IllegalArgumentException("非法的消息类型！");
		}
		// devSN is assigned before the content checks, so it may already be updated when a later
		// check throws.
		devSN = message.getDevSN();
		byte[] content = message.getContent();
		if (content == null) {
			throw new IllegalArgumentException("没有数据！");
		}
		if (message.getInstruct() == MessageInstruct.CTRL_21_GET_DEV_INFO) {
			if (content.length != 5)
				throw new IllegalArgumentException("数据格式错误！");
			this.curTemp = content[1] - MattressConstants.TEMP_OFFSET;
			this.curHum = content[2];
			this.fanState = content[3];
			this.curMode = content[4];
		}
		if (message.getInstruct() == MessageInstruct.CTRL_06_HEARTBEAT) {
			if (content.length != 10)
				throw new IllegalArgumentException("数据格式错误！");
			this.curTemp = content[6] - MattressConstants.TEMP_OFFSET;
			this.curHum = content[7];
			this.fanState = content[8];
			this.curMode = content[9];
		}

	}

	public String getDevSN() {
		return devSN;
	}

	public int getCurTemp() {
		return curTemp;
	}

	public int getCurHum() {
		return curHum;
	}

	public int getFanState() {
		return fanState;
	}

	public int getCurMode() {
		return curMode;
	}
	public void setCurMode(int curMode) {
		this.curMode = curMode;
	}

}
