/*
 * In-memory form of one protocol frame: device code, instruct, content bytes and their length,
 * check byte, remote address and a timeout flag. The decoder builds it from received frames, and
 * the encoder passes it to MessageUtils for writing. The constants give the head byte and the
 * count of non-content bytes the check covers.
 */
package com.welrelor.protocol;

import java.io.Serializable;

/**
 * 
 * <h1>MattressMessage</h1>
 * <p>
 * 智能床垫协议消息类
 * </p>
 *
 */

public class MattressMessage implements Serializable {
	public static final byte MAGIC_CODE_HEAD = (byte) 0xA5;
	public static final byte MAGIC_CODE_TAIL = (byte) 0x16;
	/**
	 * These are the 6 device code bytes, 1 instruct byte and 1 length byte. The decoder adds this
	 * to the content length to get the checked span after the head.
	 */
	public static final byte EXTRA_CHECKDATA_LENGTH = 8;

	private static final long serialVersionUID = 3165296216096014440L;
	String devSN;
	private boolean isTimeOut;
	MessageInstruct instruct;
	byte contentLength = 0;
	byte[] content;
	byte checkCode;

	String remoteHostIP;
	int port;

	public MattressMessage( MessageInstruct instruct) {
		super();
		this.instruct = instruct;
		isTimeOut = false;
	}

	public String getDevSN() {
		return devSN;
	}

	public void setDevSN(String devSN) throws IllegalArgumentException {
		// A null argument throws NullPointerException here. The check counts characters, not
		// bytes.
		if (devSN.length() != 6) {
			throw new IllegalArgumentException("设备编号格式错误！");
		}
		this.devSN = devSN;
	}

	public MessageInstruct getInstruct() {
		return instruct;
	}

	public void setInstruct(MessageInstruct instruct) {
		this.instruct = instruct;

	}

	public byte getContentLength() {
		return contentLength;
	}

	public void setContentLength(byte contentLength) {
		this.contentLength = contentLength;
	}

	public byte[] getContent() {
		return content;
	}

	public void setContent(byte[] content) {
		this.content = content;
		// The length is cast to a byte, so 200 content bytes are stored as -56.
		if (content != null)
			this.contentLength = (byte) content.length;
		else
			this.contentLength = 0;
	}

	public byte getCheckCode() {
		return checkCode;
	}

	public void setCheckCode(byte checkCode) {
		this.checkCode = checkCode;
	}

	public String getRemoteHostIP() {
		return remoteHostIP;
	}

	public void setRemoteHostIP(String remoteHostIP) {
		this.remoteHostIP = remoteHostIP;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	/**
	 * Returns -1 when there is no content and the status byte itself for one-byte content. Returns
	 * -2 for the two-byte 0xFF 0xFF marker, and 1 for anything else.
	 */
	public int isSuccess() {
		if(content == null) return -1;
		if(contentLength == 1) return content[0];
		if(contentLength == 2 && (content[0] == (byte)0xFF) && content[1] == (byte)0xff) return -2;
		return 1;
	}
	
	public boolean isTimeOut() {
		return isTimeOut;
	}

	public void setTimeOut(boolean isTimeOut) {
		this.isTimeOut = isTimeOut;
	}

}
