/*
 * Builds device-protocol messages and writes them into Netty buffers. Each create method builds a
 * MattressMessage for one instruct and packs its payload into a byte array. Many do this by
 * writing into a temporary heap or direct ByteBuf, copying its readable bytes out, and releasing
 * the buffer in a finally block. Most request builders first reject an empty device SN or one
 * whose length is not 6. Several reply builders carry a single 0/1 status byte. writeToBytebuf
 * then turns a message into a frame: head byte, SN, instruct, length, content, check code and tail
 * byte.
 */
package com.welrelor.protocol;

import com.welrelor.util.CommonUtils;
import com.welrelor.util.MattressConstants;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.util.ReferenceCountUtil;
import io.netty.util.internal.StringUtil;

import java.net.InetAddress;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Calendar;

import org.apache.commons.lang3.StringUtils;

public class MessageUtils {
	
	final static short extra_bytes_length = 12;
	/**
	 * UTF-8 encoder used by the SN, AP SID and Wi-Fi builders; the password-based builders call
	 * getBytes() with no argument, which uses the platform default charset instead.
	 */
	static final Charset default_Charset = Charset.forName("UTF-8");
	
	/**
	 * Appends one framed message at the writer index and returns the same buffer. The check code
	 * is computed from absolute index 1, so the head byte must sit at index 0: pass a buffer whose
	 * writer index is 0. A null buffer throws NullPointerException before anything is written.
	 */
	public static ByteBuf writeToBytebuf( ChannelHandlerContext ctx, ByteBuf byteBuf, MattressMessage data ) throws NullPointerException{
		if( byteBuf == null ) throw new NullPointerException();
		
		byteBuf.writeByte(MattressMessage.MAGIC_CODE_HEAD);
		// With a context, the SN is encoded through the channel's allocator into a temporary
		// buffer. That buffer is released right after writeBytes copies it, because writeBytes
		// does not take ownership of its source. Without a context, the same default-charset bytes
		// come from String.getBytes.
		if( ctx != null ) {
			ByteBuf devSN = ByteBufUtil.encodeString( ctx.alloc(), 
					CharBuffer.wrap( data.getDevSN() ), Charset.defaultCharset());
			byteBuf.writeBytes(devSN);
			devSN.release();
		} else
			byteBuf.writeBytes(data.getDevSN().getBytes(Charset.defaultCharset()));
		
		byteBuf.writeByte(data.getInstruct().getValue());
		// writeByte keeps only the low 8 bits of the length value, so the frame carries the length
		// as a single byte.
		byteBuf.writeByte(data.getContentLength());
		// Null or empty content writes nothing here, so requests built with setContent(null) frame
		// as header, length, check code and tail only.
		if( data.getContent() != null && data.getContent().length > 0 )
			byteBuf.writeBytes(data.getContent());
		// check code covers device SN, instruct, length and content
		byteBuf.writeByte(CommonUtils.createCheckCodeNegation(byteBuf, 1, data.getContentLength() + MattressMessage.EXTRA_CHECKDATA_LENGTH));
		byteBuf.writeByte(MattressMessage.MAGIC_CODE_TAIL);
		
		return byteBuf; 
	}
	
	 
	
	/**
	 * Payload is a 10-byte timestamp taken from the local clock at call time.
	 */
	public static MattressMessage createHeartbeatMessage( String devSN )
			throws IllegalArgumentException {
		if( StringUtil.isNullOrEmpty(devSN) ) throw new IllegalArgumentException("设备编号不能为空!");
		if(devSN.length() != 6 ) throw new IllegalArgumentException("设备编号长度必须为6!");
		MattressMessage lMessage = new MattressMessage(MessageInstruct.CTRL_06_HEARTBEAT);
		lMessage.setDevSN(devSN);
		byte[] bytes = new byte[10];
		Calendar now = Calendar.getInstance();
		// Each field is cast to one byte. Sending year minus 2000 keeps the year small enough for
		// one byte. Calendar.MONTH counts from 0, so adding 1 sends the first month as 1.
		bytes[0] = (byte) (now.get(Calendar.YEAR) - 2000 );
		bytes[1] = (byte) (now.get(Calendar.MONTH) + 1);
		bytes[2] = (byte)now.get(Calendar.DAY_OF_MONTH);
		bytes[3] = (byte)now.get(Calendar.HOUR_OF_DAY);
		bytes[4] = (byte)now.get(Calendar.MINUTE);
		bytes[5] = (byte)now.get(Calendar.SECOND);
		// The last four payload bytes are fixed 0xFF filler.
		bytes[6] = (byte) 0xFF;
		bytes[7] = (byte) 0xFF;
		bytes[8] = (byte) 0xFF;
		bytes[9] = (byte) 0xFF;
		lMessage.setContent(bytes);
		// contentLength is set by direct field access, here to 10.
		lMessage.contentLength = (byte) bytes.length;
		return lMessage;
	}
	
	public static MattressMessage createOpenContactMessage( String devSN, int loopNo)
			throws IllegalArgumentException {
		
		ByteBuf byteBuf = Unpooled.buffer();
		try {
			if( StringUtil.isNullOrEmpty(devSN) ) throw new IllegalArgumentException("设备编号不能为空!");
			if(devSN.length() != 6 ) throw new IllegalArgumentException("设备编号长度必须为6!");
			MattressMessage lMessage = new MattressMessage(MessageInstruct.CTRL_00_OPEN_CONTACT);
			lMessage.setDevSN(devSN);
			
			// The two big-endian shorts 0x0100 give the bytes 01 00 01 00, followed by one byte
			// for loopNo, for 5 bytes of content. writeByte keeps only the low 8 bits, so loopNo
			// 258 is sent as 2.
			byteBuf.writeShort(0x0100);
			byteBuf.writeShort(0x0100);
			byteBuf.writeByte(loopNo);
			
			byte[]bytes = ByteBufUtil.getBytes(byteBuf);
			lMessage.setContent(bytes);
			return lMessage;
		}finally {
			// Released in finally, so the buffer is freed even when validation throws.
			// ByteBufUtil.getBytes copied the data, so the message holds no reference to the
			// buffer.
			ReferenceCountUtil.safeRelease(byteBuf);
		}
	}
	
	/**
	 * Content is the 4-char password in the platform default charset. Only its char count is
	 * checked, so a null password throws NullPointerException at the length check.
	 */
	public static MattressMessage createDevResetMessage( String devSN, String password ){
		if( StringUtil.isNullOrEmpty(devSN) ) throw new IllegalArgumentException("设备编号不能为空!");
		if(devSN.length() != 6 ) throw new IllegalArgumentException("设备编号长度必须为6!");
		if(password.length() != 4 ) throw new IllegalArgumentException("终端密码长度必须为4!");
		
		MattressMessage lMessage = new MattressMessage(MessageInstruct.CTRL_01_RESET_TERMINATE);
		lMessage.setDevSN(devSN);
		
		lMessage.setContent( password.getBytes() );
		return lMessage;
	}
	
	/**
	 * Same 4-byte password payload as the reset request, but this builder also sets contentLength
	 * to the password's char count, 4.
	 */
	public static MattressMessage createRestoreDefaultConfigMessage( String devSN, String password ){
		if( StringUtil.isNullOrEmpty(devSN) ) throw new IllegalArgumentException("设备编号不能为空!");
		if(devSN.length() != 6 ) throw new IllegalArgumentException("设备编号长度必须为6!");
		if(password.length() != 4 ) throw new IllegalArgumentException("终端密码长度必须为4!");
		
		MattressMessage lMessage = new MattressMessage(MessageInstruct.CTRL_02_RESTORE_DEFAULT_CONFIG);
		lMessage.setDevSN(devSN);
		
		lMessage.setContent( password.getBytes() );
		lMessage.contentLength = (byte) password.length();
		return lMessage;
	}
	
	/**
	 * Content is 8 bytes: the old password followed by the new one. Identical passwords are
	 * rejected before any message is created.
	 */
	public static MattressMessage createSetDevPasswordMessage( String devSN, String oldPassword, String newPassword ){
		if( StringUtil.isNullOrEmpty(devSN) ) throw new IllegalArgumentException("设备编号不能为空!");
		if(devSN.length() != 6 ) throw new IllegalArgumentException("设备编号长度必须为6!");
		if(oldPassword.length() != 4 ) throw new IllegalArgumentException("原终端密码长度必须为4!");
		if(newPassword.length() != 4 ) throw new IllegalArgumentException("新终端密码长度必须为4!");
		if( StringUtils.equals(oldPassword, newPassword))
			throw new IllegalArgumentException("新终端密码和原终端密码一样!");
		
		MattressMessage lMessage = new MattressMessage(MessageInstruct.CTRL_03_SET_PASSWORD);
		lMessage.setDevSN(devSN);
		String pass = oldPassword + newPassword;
		lMessage.setContent( pass.getBytes() );
		return lMessage;
	}
	
	public static MattressMessage createSetConfigurationMessage( String devSN, String password, int heartbeatInterval ){
		if( StringUtil.isNullOrEmpty(devSN) ) throw new IllegalArgumentException("设备编号不能为空!");
		if(devSN.length() != 6 ) throw new IllegalArgumentException("设备编号长度必须为6!");
		if(password.length() != 4 ) throw new IllegalArgumentException("原终端密码长度必须为4!");
		// The accepted range 5..255 fits an unsigned byte. The cast turns 255 into (byte)-1, which
		// is 0xFF on the wire.
		if( heartbeatInterval < 5 || heartbeatInterval > 255 ) throw new IllegalArgumentException("心跳间隔参数错误!");
		
		MattressMessage lMessage = new MattressMessage(MessageInstruct.CTRL_04_SET_CONFIGURATION);
		lMessage.setDevSN(devSN);
		
		// copyOf pads the 4 password bytes to 5 with a zero byte, which the interval then
		// overwrites. For example, interval 30 gives the password bytes followed by 0x1E.
		byte[] bytes = Arrays.copyOf(password.getBytes(), 5);
		bytes[4] = (byte)heartbeatInterval;
		lMessage.setContent( bytes );
		return lMessage;
	}
	 
	/**
	 * Request with null content; only the SN is validated before the message is built.
	 */
	public static MattressMessage createQueryDevConfigurationMessage( String devSN, String password ){
		if( StringUtil.isNullOrEmpty(devSN) ) throw new IllegalArgumentException("设备编号不能为空!");
		if(devSN.length() != 6 ) throw new IllegalArgumentException("设备编号长度必须为6!");
		
		MattressMessage lMessage = new MattressMessage(MessageInstruct.CTRL_05_GET_CONFIGURATION);
		lMessage.setDevSN(devSN);
		lMessage.setContent(null);
		return lMessage;
	}
	
	public static MattressMessage createSetDevHostInfoMessage( String devSN, String password,
			String master_addr, int master_port, String spare_addr,  int spare_port )
			throws Exception {
		ByteBuf byteBuf = Unpooled.directBuffer();
		try {
			if( StringUtil.isNullOrEmpty(devSN) ) throw new IllegalArgumentException("设备编号不能为空!");
			if(devSN.length() != 6 ) throw new IllegalArgumentException("设备编号长度必须为6!");
			if(password.length() != 4 ) throw new IllegalArgumentException("终端密码长度必须为4!");
			// Both names go through InetAddress.getByName, which may do a DNS lookup and throws
			// UnknownHostException for an unknown name. The spare host resolves first, and both
			// resolve before any byte is written.
			InetAddress lSpareAddress = InetAddress.getByName( spare_addr );
			InetAddress lMasterAddress = InetAddress.getByName( master_addr );
			MattressMessage lMessage = new MattressMessage(MessageInstruct.CTRL_07_SET_HOST_ADDRESS);
			lMessage.setDevSN(devSN);
			// Layout: 4-byte password, master address, 2-byte big-endian master port, spare
			// address, spare port. An IPv4 address adds 4 bytes and an IPv6 address 16, so two
			// IPv4 hosts give 4+4+2+4+2 = 16 bytes. writeShort keeps only the low 16 bits of each
			// port.
			byteBuf.writeBytes( password.getBytes() );
			byteBuf.writeBytes( lMasterAddress.getAddress() );
			byteBuf.writeShort( master_port);
			byteBuf.writeBytes( lSpareAddress.getAddress() );
			byteBuf.writeShort( spare_port  );
			
			byte[]bytes = ByteBufUtil.getBytes(byteBuf );  
			lMessage.setContent(bytes);
			return lMessage;
		}finally {
			// The direct buffer is freed here on both the success and the exception paths.
			byteBuf.release();
		}
	}
	
	/**
	 * Request with null content; only the SN is validated.
	 */
	public static MattressMessage createGetDevHostInfoMessage( String devSN, String password ){
		if( StringUtil.isNullOrEmpty(devSN) ) throw new IllegalArgumentException("设备编号不能为空!");
		if( devSN.length() != 6 ) throw new IllegalArgumentException("设备编号长度必须为6!");
		MattressMessage lMessage = new MattressMessage( MessageInstruct.CTRL_09_GET_HOST_ADDRESS );
		lMessage.setDevSN(devSN);
		lMessage.setContent(null);
		return lMessage;
	}
	
	/**
	 * Content is the resolved address followed by a 2-byte port, so 6 bytes for an IPv4 host. It
	 * uses the same CTRL_09 instruct as the matching request.
	 */
	public static MattressMessage createReplyGetDevHostInfoMessage( String devSN, String ip, int port )
			throws Exception {
		ByteBuf byteBuf = Unpooled.directBuffer();
		try {
			if( StringUtil.isNullOrEmpty(devSN) ) throw new IllegalArgumentException("设备编号不能为空!");
			if( devSN.length() != 6 ) throw new IllegalArgumentException("设备编号长度必须为6!");
			InetAddress address = InetAddress.getByName( ip );
			MattressMessage lMessage = new MattressMessage(MessageInstruct.CTRL_09_GET_HOST_ADDRESS);
			lMessage.setDevSN(devSN);
			byteBuf.writeBytes( address.getAddress() );
			byteBuf.writeShort( port );
			byte[]bytes = ByteBufUtil.getBytes(byteBuf );  
			lMessage.setContent(bytes);
			return lMessage;
		}finally {
			byteBuf.release();
		}
	}
	
	public static MattressMessage createSetGrpPasswordMessage( String devSN, String password, String group_user_key ){
		ByteBuf byteBuf = Unpooled.buffer();
		try {
			if( StringUtil.isNullOrEmpty(devSN) ) throw new IllegalArgumentException("设备编号不能为空!");
			if(devSN.length() != 6 ) throw new IllegalArgumentException("设备编号长度必须为6!");
			// The key length is checked before the password length, so when both are wrong the
			// key's message is the one thrown.
			if(group_user_key.length() != 4) throw new IllegalArgumentException("团用户密钥长度必须为4!");
			if(password.length() != 4 ) throw new IllegalArgumentException("终端密码长度必须为4!");
			MattressMessage lMessage = new MattressMessage(MessageInstruct.CTRL_20_SET_GROUP_PASSWORD);
			lMessage.setDevSN(devSN);
			// Content is 8 bytes: the password, then the group key.
			byteBuf.writeBytes(password.getBytes());
			byteBuf.writeBytes(group_user_key.getBytes());
			byte[]bytes = ByteBufUtil.getBytes(byteBuf );  
			lMessage.setContent(bytes);
			return lMessage;
		}catch(Exception e) {
			throw e;
		}finally {
			byteBuf.release();
		}
	}
	
	public static MattressMessage createGetDevInfoMessage( String devSN, String password ){
		if( StringUtil.isNullOrEmpty(devSN) ) throw new IllegalArgumentException("设备编号不能为空!");
		if(devSN.length() != 6 ) throw new IllegalArgumentException("设备编号长度必须为6!");
		if(password.length() != 4 ) throw new IllegalArgumentException("终端密码长度必须为4!");
		MattressMessage lMessage = new MattressMessage(MessageInstruct.CTRL_21_GET_DEV_INFO);
		lMessage.setDevSN(devSN);
		lMessage.setContent(null);
		return lMessage;
	}
	
	public static MattressMessage createSetTempHumCfgMessage( String devSN, String password, String group_user_key, 
			int flag, int temp, int hum, int reserve ) throws Exception{
		// temperature is sent with an offset of 40
		ByteBuf byteBuf = Unpooled.buffer();
		try {
			// lTemp is computed before validation, so the range check below works on the shifted
			// value. That check is equivalent to 18 <= temp <= 45 in the caller's units.
			int lTemp = temp + MattressConstants.TEMP_OFFSET;
			if( StringUtil.isNullOrEmpty(devSN) ) throw new IllegalArgumentException("设备编号不能为空!");
			if(devSN.length() != 6 ) throw new IllegalArgumentException("设备编号长度必须为6!");
			if(password.length() != 4 ) throw new IllegalArgumentException("终端密码长度必须为4!");
			if(group_user_key.length() != 4) throw new IllegalArgumentException("集团用户密钥长度必须为4!");
			
			if( lTemp < 18 + MattressConstants.TEMP_OFFSET || lTemp > 45 + MattressConstants.TEMP_OFFSET) 
				throw new IllegalArgumentException("不合法的温度！");
			// Humidity must be within 0..100 inclusive; flag is not checked at all.
			if( hum > 100 || hum < 0) throw new IllegalArgumentException("不合法的湿度！");
			
			MattressMessage lMessage = new MattressMessage(MessageInstruct.CTRL_22_SET_TEMP_HUM_CONFIG);
			lMessage.setDevSN(devSN);
			// Content is 11 bytes: password 4, key 4, then flag, shifted temperature and humidity
			// at one byte each. writeByte keeps only the low 8 bits of each int.
			byteBuf.writeBytes(password.getBytes());
			byteBuf.writeBytes(group_user_key.getBytes());
			byteBuf.writeByte(flag);
			byteBuf.writeByte(lTemp);
			byteBuf.writeByte(hum);
			byte[]bytes = ByteBufUtil.getBytes(byteBuf );  
			lMessage.setContent(bytes);
			return lMessage;
		}catch (Exception e) {
			throw e;
		}finally {
			byteBuf.release();
		}
	}
	
	/**
	 * Request with null content; only the SN is validated.
	 */
	public static MattressMessage createGetTempHumCfgMessage( String devSN, String password, String group_user_key ){
		if( StringUtil.isNullOrEmpty(devSN) ) throw new IllegalArgumentException("设备编号不能为空!");
		if(devSN.length() != 6 ) throw new IllegalArgumentException("设备编号长度必须为6!");
		MattressMessage lMessage = new MattressMessage(MessageInstruct.CTRL_23_GET_TEMP_HUM_CONFIG);
		lMessage.setDevSN(devSN);
		lMessage.setContent(null);
		return lMessage;
	}
	
	/**
	 * Writes flag, temp and hum as given, one byte each, with no offset and no range check. The
	 * only check is that the SN is not empty.
	 */
	public static MattressMessage createReplyGetTempHumCfgMessage( String devSN, 
			int flag, int temp, int hum){
		ByteBuf byteBuf = Unpooled.buffer();
		try {
			if( StringUtil.isNullOrEmpty(devSN) ) throw new IllegalArgumentException("设备编号不能为空!");
			MattressMessage lMessage = new MattressMessage(MessageInstruct.CTRL_23_GET_TEMP_HUM_CONFIG);
			lMessage.setDevSN(devSN);
			byteBuf.writeByte(flag);
			byteBuf.writeByte(temp);
			byteBuf.writeByte(hum);
			byte[]bytes = ByteBufUtil.getBytes(byteBuf );  
			lMessage.setContent(bytes);
			return lMessage;
		}finally {
			ReferenceCountUtil.safeRelease(byteBuf);
		}
	}
	
	public static MattressMessage createSetDevModeMessage(String devSN, String password,
			String group_user_key, int flag, int mode) {
		ByteBuf byteBuf = Unpooled.buffer();
		
		try {
			
			if( StringUtil.isNullOrEmpty(devSN) ) throw new IllegalArgumentException("设备编号不能为空!");
			if(devSN.length() != 6 ) throw new IllegalArgumentException("设备编号长度必须为6!");
			if( mode < 0 || mode > 3) throw new IllegalArgumentException("错误的设置模式!");
			
			MattressMessage lMessage = new MattressMessage(MessageInstruct.CTRL_31_SET_DEV_MODE);
			lMessage.setDevSN(devSN);
			
			// writeBytes(src, 0, 4) copies exactly the first 4 encoded bytes. Longer strings are
			// cut to 4, and shorter ones throw IndexOutOfBoundsException. Content is 10 bytes; for
			// example, mode 2 ends the payload with flag then 0x02.
			byteBuf.writeBytes(password.getBytes(), 0, 4 );
			byteBuf.writeBytes(group_user_key.getBytes(), 0, 4);
			byteBuf.writeByte(flag);
			byteBuf.writeByte(mode);
			
			byte[] content = ByteBufUtil.getBytes(byteBuf);
			lMessage.setContent(content);
			
			return lMessage;
		} finally {
			if( byteBuf != null ) ReferenceCountUtil.safeRelease(byteBuf);
		}
	}
	
	/**
	 * Same validation and 10-byte layout as createSetDevModeMessage, sent under the fan-mode
	 * instruct.
	 */
	public static MattressMessage createSetFanStateMessage( String devSN, String password,
				String group_user_key, int flag, int mode) {
		ByteBuf byteBuf = Unpooled.buffer();
		
		try {
			
			if( StringUtil.isNullOrEmpty(devSN) ) throw new IllegalArgumentException("设备编号不能为空!");
			if(devSN.length() != 6 ) throw new IllegalArgumentException("设备编号长度必须为6!");
			if( mode < 0 || mode > 3) throw new IllegalArgumentException("错误的设置模式!");
			
			MattressMessage lMessage = new MattressMessage(MessageInstruct.CTRL_32_SET_FAN_MODE);
			lMessage.setDevSN(devSN);
			
			byteBuf.writeBytes(password.getBytes(), 0, 4 );
			byteBuf.writeBytes(group_user_key.getBytes(), 0, 4);
			byteBuf.writeByte(flag);
			byteBuf.writeByte(mode);
			
			byte[] content = ByteBufUtil.getBytes(byteBuf);
			lMessage.setContent(content);
			
			return lMessage;
		} finally {
			if( byteBuf != null ) ReferenceCountUtil.safeRelease(byteBuf);
		}
	}
	
	public static MattressMessage createSetDevSNMessage( String newDevSN ){
		if( StringUtils.isEmpty(newDevSN) )throw new IllegalArgumentException("新设备编号不能为空!");
		if(newDevSN.length() != 6 ) throw new IllegalArgumentException("新设备编号长度必须为6!");
		// The UTF-8 byte count must also be 6. A non-ASCII char takes two or more bytes in UTF-8,
		// so five ASCII chars plus one such char pass the char-length check above but fail here.
		byte[] bytes = newDevSN.getBytes(default_Charset);
		if( bytes.length != 6 ){
			String errorText =  "非法的新设备编号:" + newDevSN;
			throw new IllegalArgumentException(errorText);
		}
		MattressMessage result = new MattressMessage(MessageInstruct.CTRL_40_SET_DEVSN);
		// The new SN serves both as the frame's SN and as the 6-byte content.
		result.setDevSN(newDevSN);
		result.setContent(bytes);
		return result;
	}
	
	/**
	 * One status byte: 1 for true, 0 for false. The SN is taken as given, without validation.
	 */
	public static MattressMessage createDevReplySetSNMessage( String devSN, boolean replyVal ){
		MattressMessage result = new MattressMessage(MessageInstruct.CTRL_40_SET_DEVSN);
		result.setDevSN(devSN);
		byte[] bytes = new byte[1];
		bytes[0] = (byte)( replyVal == false?0:1 );
		result.setContent(bytes);
		return result;
	}
	
	/**
	 * The 32 limit counts chars, not encoded bytes. newDevSN is used as given, without the SN
	 * checks of the other builders.
	 */
	public static MattressMessage createSetDevAPSIDMessage( String newDevSN, String APSID ){
		if( StringUtils.isEmpty(APSID) )throw new IllegalArgumentException("新的AP服务SID不能为空!");
		if( APSID.length() > 32) throw new IllegalArgumentException("新的AP服务SID超长:" + APSID );
		ByteBuf buf = null;
		try {
			buf = Unpooled.buffer();
			MattressMessage lMessage = new MattressMessage(MessageInstruct.CTRL_41_SET_AP_SID);
			lMessage.setDevSN(newDevSN);
			buf.writeBytes(APSID.getBytes(default_Charset));
			lMessage.setContent(ByteBufUtil.getBytes(buf));
			return lMessage;
		}finally {
			if( buf != null ) ReferenceCountUtil.safeRelease(buf);
		}
	}
	
	/**
	 * Same one-byte 1/0 status reply as the set-SN reply, under the AP SID instruct.
	 */
	public static MattressMessage createReplySetDevAPSIDMessage( String newDevSN, boolean replyVal ){
		MattressMessage result = new MattressMessage(MessageInstruct.CTRL_41_SET_AP_SID);
		result.setDevSN(newDevSN);
		byte[] bytes = new byte[1];
		bytes[0] = (byte)( replyVal == false?0:1 );
		result.setContent(bytes);
		return result;
	}
	
	
	/**
	 * Content is a fixed five-byte sequence that is the same for every SN.
	 */
	public static MattressMessage createReplyGetDevInfoMessage( String devSN ) {
		ByteBuf byteBuf = Unpooled.buffer();
		try {
			MattressMessage message = new MattressMessage(MessageInstruct.CTRL_21_GET_DEV_INFO);
			message.setDevSN(devSN);
			byteBuf.writeByte((byte)0);
			byteBuf.writeByte((byte)0x4b);
			byteBuf.writeByte((byte)0x50);
			byteBuf.writeByte((byte)2);
			byteBuf.writeByte((byte)2);
			byte[] bytes = ByteBufUtil.getBytes(byteBuf);
			message.setContent( bytes );
			return message;
		} finally {
			ReferenceCountUtil.safeRelease(byteBuf);
		}
	}
	
	/**
	 * Content is the UTF-8 bytes of the SID with no length check. A null SID throws
	 * NullPointerException at getBytes.
	 */
	public static MattressMessage createSetWifiSIDMessage( String devSN, String wifiSID ){
		ByteBuf byteBuf = Unpooled.buffer();
		try {
			MattressMessage message = new MattressMessage(MessageInstruct.CTRL_42_SET_WIFI_SID);
			message.setDevSN(devSN);
			byteBuf.writeBytes(wifiSID.getBytes(default_Charset));
			byte[] bytes = ByteBufUtil.getBytes(byteBuf);
			message.setContent( bytes );
			return message;
		}finally {
			ReferenceCountUtil.safeRelease(byteBuf);
		}
	}
	
	/**
	 * Collapses repValue to one status byte: 0 stays 0, and any other value, such as -3 or 7,
	 * becomes 1.
	 */
	public static MattressMessage createReplySetWifiSIDMessage( String devSN, int repValue){
		ByteBuf byteBuf = Unpooled.buffer();
		try {
			MattressMessage message = new MattressMessage(MessageInstruct.CTRL_42_SET_WIFI_SID);
			message.setDevSN(devSN);
			byteBuf.writeByte( repValue == 0 ? 0 : 1 );
			byte[] bytes = ByteBufUtil.getBytes(byteBuf);
			message.setContent( bytes );
			return message;
		}finally {
			ReferenceCountUtil.safeRelease(byteBuf);
		}
	}
	
	/**
	 * Content is the UTF-8 bytes of the password with no length check, the same as for the SID.
	 */
	public static MattressMessage createSetWifiPasswordMessage( String devSN, String wifiPassword ){
		ByteBuf byteBuf = Unpooled.buffer();
		try {
			MattressMessage message = new MattressMessage(MessageInstruct.CTRL_43_SET_WIFI_PASSWORD);
			message.setDevSN(devSN);
			byteBuf.writeBytes(wifiPassword.getBytes(default_Charset));
			byte[] bytes = ByteBufUtil.getBytes(byteBuf);
			message.setContent( bytes );
			return message;
		}finally {
			ReferenceCountUtil.safeRelease(byteBuf);
		}
	}
	
	/**
	 * Same 0/1 collapse as the SID reply, under the Wi-Fi password instruct.
	 */
	public static MattressMessage createReplySetWifiPasswordMessage( String devSN, int repValue){
		ByteBuf byteBuf = Unpooled.buffer();
		try {
			MattressMessage message = new MattressMessage(MessageInstruct.CTRL_43_SET_WIFI_PASSWORD);
			message.setDevSN(devSN);
			byteBuf.writeByte( repValue == 0 ? 0 : 1 );
			byte[] bytes = ByteBufUtil.getBytes(byteBuf);
			message.setContent( bytes );
			return message;
		}finally {
			ReferenceCountUtil.safeRelease(byteBuf);
		}
	}
	
	/**
	 * Uses a fixed SN of six '0' characters and sets no content.
	 */
	public static MattressMessage createSetExitP2PModeMessage( ){
		ByteBuf byteBuf = Unpooled.buffer();
		try {
			MattressMessage message = new MattressMessage(MessageInstruct.CTRL_44_SET_EXIT_P2PMODE);
			message.setDevSN("000000");
			
			return message;
		} finally {
			ReferenceCountUtil.safeRelease(byteBuf);
		}
	}
	
	/**
	 * Works for any instruct: the payload is a single status byte, 0 when repValue is 0 and 1
	 * otherwise.
	 */
	public static MattressMessage createReplyMessage( MessageInstruct instruct, String devSN, int repValue){
		ByteBuf byteBuf = Unpooled.buffer();
		try {
			MattressMessage message = new MattressMessage( instruct );
			message.setDevSN( devSN );
			byteBuf.writeByte( repValue == 0 ? 0 : 1 );
			byte[] bytes = ByteBufUtil.getBytes(byteBuf);
			message.setContent( bytes );
			return message;
		}finally {
			ReferenceCountUtil.safeRelease(byteBuf);
		}
	}
	
	
	public static void main( String[]args){
	}
}
