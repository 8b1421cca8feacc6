/*
 * Frame decoder for the mattress protocol. The length-field base class cuts one frame from the
 * inbound stream, and decode then parses it into a MattressMessage. It reads the head byte, a
 * six-character device code, the instruct byte, a one-byte content length, the content and a check
 * byte. It then recomputes the check over the frame and compares it with the check byte. A frame
 * that fails the head, device code or check test is logged and dropped by returning null. An
 * unknown instruct byte makes convertTo throw UnMatchingException out of decode.
 */
package com.welrelor.codec;

import com.welrelor.protocol.MattressMessage;
import com.welrelor.protocol.MessageInstruct;
import com.welrelor.util.CommonUtils;
import com.welrelor.util.LoggerUtils;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;

import org.slf4j.Logger;

/**
 * 
 * 接收端使用解码器,从字节码中读取出应用程序使用的消息对象
 *
 */
public class MattressProtocolDecode extends LengthFieldBasedFrameDecoder {

	public MattressProtocolDecode(int maxFrameLength, int lengthFieldOffset, int lengthFieldLength) {
		super(maxFrameLength, lengthFieldOffset, lengthFieldLength);
	}

	public MattressProtocolDecode(int maxFrameLength, int lengthFieldOffset, int lengthFieldLength,
			int lengthAdjustment, int initialBytesToStrip) {
		super(maxFrameLength, lengthFieldOffset, lengthFieldLength, lengthAdjustment, initialBytesToStrip);
	}

	/**
	 * decode reads the frame whole before it returns, so a plain slice of the input is enough and
	 * nothing is left retained.
	 */
	@Override
	protected ByteBuf extractFrame(ChannelHandlerContext ctx, ByteBuf buffer, int index, int length) {
		return buffer.slice(index, length);
	}

	@Override
	protected Object decode(ChannelHandlerContext ctx, ByteBuf in) throws Exception {
		System.out.println("decode");
		Logger log = LoggerUtils.INTERFACE;
		// The base decoder also returns null while a frame is still incomplete, so the warning
		// below fires on partial reads as well as on empty input.
		ByteBuf frame = (ByteBuf) super.decode(ctx, in);
		if (frame == null) {
				log.warn("===>收到空数据 " + ctx.channel().remoteAddress());
			return null;
		}
		if (log.isDebugEnabled())
			log.debug("===>收到帧数据: " + ctx.channel().remoteAddress() + "\n" + ByteBufUtil.prettyHexDump(frame).toUpperCase());
		byte head = frame.readByte();
		if (head != MattressMessage.MAGIC_CODE_HEAD) {
			log.warn("===> 非法请求：起始码错误！" + ctx.channel().remoteAddress());
			return null;
		}
		byte[] mac = new byte[6];
		frame.readBytes(mac);
		// 设备编码只允许 0-9 和 A-Z
		for (byte b : mac) {
			// Bytes are signed, so 0x80–0xFF read as negative and fail the b < 0x30 test. For
			// example 0x61 ('a') is above 0x5A and is rejected.
			if (b < 0x30 || (b > 0x39 && b < 0x41) || (b > 0x5A)) {
				log.warn("===> 非法请求：错误的设备编码！" + ctx.channel().remoteAddress());
				return null;
			}
		}

		MessageInstruct inst = MessageInstruct.convertTo(frame.readByte());
		MattressMessage message = new MattressMessage(inst);
		message.setDevSN(new String(mac));
		// A length byte of 0x80 or more reads as negative, so the content branch is skipped.
		message.setContentLength(frame.readByte());
		if (message.getContentLength() > 0) {
			byte[] dst = new byte[message.getContentLength()];
			frame.readBytes(dst);
			message.setContent(dst);
		}

		byte checkCode = frame.readByte();
		// The check covers content length + 8 bytes starting at index 1, just after the head. For
		// example, with 2 content bytes it spans bytes 1–10: 6 device code, 1 instruct, 1 length
		// and 2 content.
		if (checkCode != CommonUtils.createCheckCodeNegation(frame, 1, message.getContentLength() + MattressMessage.EXTRA_CHECKDATA_LENGTH)) {
			log.warn("===> 非法请求：数据校验错误！" + ctx.channel().remoteAddress());
			return null;
		}
		return message;
	}
}
