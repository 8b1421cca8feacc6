/*
 * Encodes an outbound MattressMessage by delegating the byte layout to
 * MessageUtils.writeToBytebuf. When debug logging is on, it then dumps the written buffer as
 * upper-case hex.
 */
package com.welrelor.codec;

import com.welrelor.protocol.MattressMessage;
import com.welrelor.protocol.MessageUtils;
import com.welrelor.util.LoggerUtils;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

import org.slf4j.Logger;

/**
 * 
 * 发送端数据编码器，将消息对象编码成字节码
 *
 */
public class MattressProtocolEncode extends MessageToByteEncoder<MattressMessage> {
	static final Logger log = LoggerUtils.INTERFACE;

	@Override
	protected void encode(ChannelHandlerContext ctx, MattressMessage msg, ByteBuf out) throws Exception {
		System.out.println("encode");
		MessageUtils.writeToBytebuf(ctx, out, msg);
		if (log.isDebugEnabled()) 
			log.debug("===>发送帧数据 ：" + ctx.channel().remoteAddress() + "\n" + ByteBufUtil.prettyHexDump(out).toUpperCase());
	}
}
