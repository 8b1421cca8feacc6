/*
 * Netty inbound handler on the client side that logs connection events and hands decoded
 * MattressMessage replies to waiting senders. Pending requests sit in the shared static syncKey
 * map, keyed by the instruct's toString. When a reply arrives whose key is present, its future
 * receives the message, which releases any thread blocked on it. Other objects, and replies with
 * no registered key, are only logged and printed. Any pipeline exception closes the channel.
 */
package com.welrelor.client;

import com.welrelor.futrue.SendFutrue;
import com.welrelor.protocol.MattressMessage;
import com.welrelor.util.LoggerUtils;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;

public class MattressTCPClientHandler extends ChannelInboundHandlerAdapter {
	private static final Logger log = LoggerUtils.INTERFACE;
	/**
	 * Shared by every handler instance. The key is the enum constant name from
	 * MessageInstruct.toString, so the map holds at most one future per instruct type. Entries are
	 * never removed in this class.
	 */
	public static Map<String, SendFutrue> syncKey = new ConcurrentHashMap<String, SendFutrue>();
	private int connectTimes = 0;


	@Override
	public void channelActive(ChannelHandlerContext ctx) throws Exception {
		if (log.isDebugEnabled())
			log.debug("<== connect actived : " + ctx.channel().remoteAddress());
		super.channelActive(ctx);
	}

	@Override
	public void channelInactive(ChannelHandlerContext ctx) throws Exception {
		if (log.isDebugEnabled())
			log.debug("<== connect inactived : " + ctx.channel().remoteAddress());
		super.channelInactive(ctx);

	}

	@Override
	public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
		if (log.isDebugEnabled())
			log.debug("<== read msg " + msg.toString() + "  " + ctx.channel().remoteAddress());
		System.out.println("<== read msg " + msg.toString() + "  " + ctx.channel().remoteAddress());
		if (msg instanceof MattressMessage) {
			MattressMessage message = (MattressMessage) msg;
			// The lookup is done in two steps, so the null check below covers an entry removed
			// between containsKey and get.
			if(syncKey.containsKey(message.getInstruct().toString())) {
				SendFutrue futrue = syncKey.get(message.getInstruct().toString());
				if(futrue != null) {
					futrue.setResponse(message);
				}
			}

		}
	}

	@Override
	public void channelReadComplete(ChannelHandlerContext ctx) throws Exception {
		if (log.isDebugEnabled())
			log.debug("<== response opencontact message " + ctx.channel().remoteAddress());
		super.channelReadComplete(ctx);
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, Throwable e) throws Exception {
		log.warn("exceptionCaught and Close client " + ctx.channel().remoteAddress(), e);
		ctx.close();
	}
}
