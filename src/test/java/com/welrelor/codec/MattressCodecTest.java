/*
 * Checks the frame codec with Netty EmbeddedChannels: a helper builds frames byte by byte, which
 * pass through MattressProtocolDecode and MattressProtocolEncode, and every buffer involved must
 * end with a reference count of zero. The last test puts MattressTCPClientHandler behind the
 * decoder. It shows that a decoded reply completes a SyncSendInstruct registered in the handler's
 * static syncKey map.
 */
package com.welrelor.codec;

import com.welrelor.client.MattressTCPClientHandler;
import com.welrelor.exception.UnMatchingException;
import com.welrelor.futrue.SyncSendInstruct;
import com.welrelor.protocol.MattressMessage;
import com.welrelor.protocol.MessageInstruct;
import com.welrelor.protocol.MessageUtils;
import com.welrelor.util.CommonUtils;

import io.netty.buffer.AbstractByteBufAllocator;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.codec.DecoderException;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/** Job 24: frames through the encoder and decoder as PtoPMain's pipeline sets them up. */
public class MattressCodecTest {

    /** A frame built by hand: check code is the NOT of the byte sum from SN to content. */
    private static byte[] frame(int head, String sn, int instruct, int... content) {
        ByteBuf b = Unpooled.buffer();
        b.writeByte(head).writeBytes(sn.getBytes()).writeByte(instruct).writeByte(content.length);
        for (int c : content)
            b.writeByte(c);
        byte sum = 0;
        // Starts at 1 so the head byte is left out, and the byte sum wraps: for frame(0xA5,
        // "AB0001", 0x07) it is 65+66+48+48+48+49+7+0 = 331, which wraps to 75, and ~75 is 0xB4.
        for (int i = 1; i < b.writerIndex(); i++)
            sum += b.getByte(i);
        b.writeByte(~sum).writeByte(0x16);
        return ByteBufUtil.getBytes(b);
    }

    private static EmbeddedChannel decoder() {
        // A new channel per call, so bytes held from an earlier frame cannot join the next one.
        return new EmbeddedChannel(new MattressProtocolDecode(1000, 8, 1, 2, 0));
    }

    /** Decodes one frame; whatever the frame, the decoder leaves no buffer held. */
    private static MattressMessage decode(byte[] frame) {
        EmbeddedChannel ch = decoder();
        ByteBuf in = Unpooled.wrappedBuffer(frame);
        try {
            ch.writeInbound(in);
            return ch.readInbound();
        } finally {
            // Placed in finally so the release is checked even when decoding throws or yields
            // nothing.
            assertEquals(0, in.refCnt());
        }
    }

    /** Encodes one message; every buffer the encoder takes from the channel is given back. */
    private static byte[] encode(MattressMessage msg) {
        List<ByteBuf> taken = new ArrayList<>();
        EmbeddedChannel ch = new EmbeddedChannel(new MattressProtocolEncode());
        // Records every buffer the encoder allocates, so the loop below can check that each one
        // was released.
        ch.config().setAllocator(new AbstractByteBufAllocator() {
            @Override
            protected ByteBuf newHeapBuffer(int initialCapacity, int maxCapacity) {
                ByteBuf b = Unpooled.buffer(initialCapacity, maxCapacity);
                taken.add(b);
                return b;
            }

            @Override
            protected ByteBuf newDirectBuffer(int initialCapacity, int maxCapacity) {
                // Direct requests go through the heap path too, so none is left out of the record.
                return newHeapBuffer(initialCapacity, maxCapacity);
            }

            @Override
            public boolean isDirectBufferPooled() {
                return false;
            }
        });
        ch.writeOutbound(msg);
        ByteBuf out = ch.readOutbound();
        byte[] bytes = ByteBufUtil.getBytes(out);
        // The test owns the outbound buffer and releases it first; after that, every recorded
        // buffer must be at zero.
        out.release();
        for (ByteBuf b : taken)
            assertEquals(0, b.refCnt());
        return bytes;
    }

    @Test
    public void framesGoThroughEncoderAndDecoderAndBack() throws Exception {
        MattressMessage sent = MessageUtils.createSetTempHumCfgMessage("AB0001", "0000", "1234", 1, 25, 50, 0);
        byte[] bytes = encode(sent);
        // Temperature 25 goes out as 65 (25 + 40), after the two four-character strings and the 1;
        // the instruct byte is 0x22.
        assertArrayEquals(frame(0xA5, "AB0001", 0x22, '0', '0', '0', '0', '1', '2', '3', '4', 1, 65, 50), bytes);
        // The encoder's check byte matches CommonUtils' NOT-of-sum over the SN through the
        // content, which is bytes 1 to length minus 2.
        assertEquals(bytes[bytes.length - 2], CommonUtils.createCheckCodeNegation(Arrays.copyOfRange(bytes, 1, bytes.length - 2)));

        EmbeddedChannel ch = decoder();
        // Only 5 bytes arrive, so there is no frame yet; the decoder must hold them until the rest
        // comes in the next write.
        ch.writeInbound(Unpooled.wrappedBuffer(bytes, 0, 5));
        assertNull(ch.readInbound());
        ch.writeInbound(Unpooled.wrappedBuffer(bytes, 5, bytes.length - 5));
        MattressMessage got = ch.readInbound();
        assertEquals("AB0001", got.getDevSN());
        assertEquals(MessageInstruct.CTRL_22_SET_TEMP_HUM_CONFIG, got.getInstruct());
        assertArrayEquals(sent.getContent(), got.getContent());

        got = decode(encode(MessageUtils.createGetDevInfoMessage("AZ0009", "0000")));
        assertEquals("AZ0009", got.getDevSN());
        assertEquals(MessageInstruct.CTRL_21_GET_DEV_INFO, got.getInstruct());
        // With no content, the decoded message has null content, not an empty array.
        assertNull(got.getContent());
    }

    @Test
    public void badFramesGiveNoMessageAndAnUnknownInstructThrows() {
        assertNotNull(decode(frame(0xA5, "AB0001", 0x21, 0, 65, 45, 1, 2)));
        // Each of the following frames breaks one rule: head 0xA4, a lowercase letter in the SN, a
        // ':' in the SN, or a check byte off by one. All of them decode to nothing.
        assertNull(decode(frame(0xA4, "AB0001", 0x21, 0, 65, 45, 1, 2)));
        assertNull(decode(frame(0xA5, "AB000a", 0x21, 0, 65, 45, 1, 2)));
        assertNull(decode(frame(0xA5, "AB:001", 0x21, 0, 65, 45, 1, 2)));
        byte[] badCheck = frame(0xA5, "AB0001", 0x21, 0, 65, 45, 1, 2);
        badCheck[badCheck.length - 2]++;
        assertNull(decode(badCheck));

        // An unknown instruct byte throws instead, and Netty wraps the error in DecoderException.
        DecoderException e = assertThrows(DecoderException.class, () -> decode(frame(0xA5, "AB0001", 0x07)));
        assertTrue(e.getCause() instanceof UnMatchingException);
    }

    @Test
    public void aDecodedReplyEndsTheWaitAndNoReplyTimesOut() throws Exception {
        SyncSendInstruct waiting = new SyncSendInstruct("AB0001", 2000);
        String key = MessageInstruct.CTRL_21_GET_DEV_INFO.toString();
        // Registered under the instruct's name so that the handler finds this waiter when a
        // CTRL_21 reply is decoded.
        MattressTCPClientHandler.syncKey.put(key, waiting);
        try {
            EmbeddedChannel ch = new EmbeddedChannel(new MattressProtocolDecode(1000, 8, 1, 2, 0), new MattressTCPClientHandler());
            // Written from another thread so that get below is already waiting.
            new Thread(() -> ch.writeInbound(Unpooled.wrappedBuffer(frame(0xA5, "AB0001", 0x21, 0, 65, 45, 1, 2)))).start();
            MattressMessage reply = waiting.get(2, TimeUnit.SECONDS);
            assertArrayEquals(new byte[]{0, 65, 45, 1, 2}, reply.getContent());
            assertFalse(waiting.isTimeout());
        } finally {
            // syncKey is static, so the entry is removed to keep later tests from seeing it.
            MattressTCPClientHandler.syncKey.remove(key);
        }

        SyncSendInstruct unanswered = new SyncSendInstruct("AB0001", 100);
        assertFalse(unanswered.isTimeout());
        // Nothing answers, so get gives null after 150 ms and the waiter is then marked as timed
        // out.
        assertNull(unanswered.get(150, TimeUnit.MILLISECONDS));
        assertTrue(unanswered.isTimeout());
    }
}
