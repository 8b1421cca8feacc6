/*
 * Exercises the MessageUtils builders, MessageInstruct byte conversion and the ConvertFrom parsers
 * of DevInfoMessage, DevSettingMessage and OpenContactMessage. The reply helper builds a
 * MattressMessage directly with SN AB0001, so parsing is tested without the codec. It narrows each
 * int to a byte, so 192 is stored as -64.
 */
package com.welrelor.protocol;

import com.welrelor.exception.UnMatchingException;

import org.junit.Test;

import java.util.Arrays;

import static com.welrelor.protocol.MessageInstruct.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

/** Job 24: the MessageUtils builders, instruct bytes and reply decoding. */
public class ProtocolMessagesTest {

    private static MattressMessage reply(MessageInstruct instruct, int... content) {
        MattressMessage msg = new MattressMessage(instruct);
        msg.setDevSN("AB0001");
        byte[] bytes = new byte[content.length];
        for (int i = 0; i < bytes.length; i++)
            bytes[i] = (byte) content[i];
        msg.setContent(bytes);
        return msg;
    }

    @Test
    public void buildersFillTheContentAndRejectBadArguments() throws Exception {
        assertArrayEquals(new byte[]{1, 0, 1, 0, 8}, MessageUtils.createOpenContactMessage("000000", 8).getContent());
        MattressMessage host = MessageUtils.createSetDevHostInfoMessage("AB0001", "0000", "192.168.1.3", 8080, "10.0.0.1", 8090);
        // IP addresses go out as four bytes and ports as two big-endian bytes (8080 is 0x1F90 and
        // 8090 is 0x1F9A), placed after the four-character string.
        assertArrayEquals(new byte[]{'0', '0', '0', '0', (byte) 192, (byte) 168, 1, 3, 0x1F, (byte) 0x90, 10, 0, 0, 1, 0x1F, (byte) 0x9A},
                host.getContent());
        // The content is the two strings joined.
        assertArrayEquals("01234567".getBytes(), MessageUtils.createSetDevPasswordMessage("AB0001", "0123", "4567").getContent());
        assertArrayEquals(new byte[]{'0', '0', '0', '0', '1', '2', '3', '4', 0, 3},
                MessageUtils.createSetDevModeMessage("AB0001", "0000", "1234", 0, 3).getContent());
        // Index 9 holds the temperature, stored as the value plus 40: 18 gives 58 and 45 gives 85,
        // which are the ends of the accepted range shown by the 17 and 46 cases below.
        assertEquals(58, MessageUtils.createSetTempHumCfgMessage("AB0001", "0000", "0000", 0, 18, 0, 0).getContent()[9]);
        assertEquals(85, MessageUtils.createSetTempHumCfgMessage("AB0001", "0000", "0000", 0, 45, 100, 0).getContent()[9]);

        // Each call below is rejected: an empty or five-character SN, a three-character string
        // where four are needed, a new string equal to the old, temperature 17 or 46, humidity
        // 101, mode 4, configuration 4, an SN with é, and a 33-character createSetDevAPSIDMessage
        // argument.
        assertThrows(IllegalArgumentException.class, () -> MessageUtils.createGetDevInfoMessage("", "0000"));
        assertThrows(IllegalArgumentException.class, () -> MessageUtils.createGetDevInfoMessage("AB001", "0000"));
        assertThrows(IllegalArgumentException.class, () -> MessageUtils.createDevResetMessage("AB0001", "000"));
        assertThrows(IllegalArgumentException.class, () -> MessageUtils.createSetDevPasswordMessage("AB0001", "1234", "1234"));
        assertThrows(IllegalArgumentException.class, () -> MessageUtils.createSetTempHumCfgMessage("AB0001", "0000", "0000", 0, 17, 50, 0));
        assertThrows(IllegalArgumentException.class, () -> MessageUtils.createSetTempHumCfgMessage("AB0001", "0000", "0000", 0, 46, 50, 0));
        assertThrows(IllegalArgumentException.class, () -> MessageUtils.createSetTempHumCfgMessage("AB0001", "0000", "0000", 0, 25, 101, 0));
        assertThrows(IllegalArgumentException.class, () -> MessageUtils.createSetDevModeMessage("AB0001", "0000", "0000", 0, 4));
        assertThrows(IllegalArgumentException.class, () -> MessageUtils.createSetConfigurationMessage("AB0001", "0000", 4));
        assertThrows(IllegalArgumentException.class, () -> MessageUtils.createSetDevSNMessage("AB000\u00e9"));
        assertThrows(IllegalArgumentException.class, () -> MessageUtils.createSetDevAPSIDMessage("000000", "123456789012345678901234567890123"));
    }

    @Test
    public void everyInstructByteConvertsBackAndAnUnknownOneThrows() throws Exception {
        // Every enum value must map back to the same constant, so two instructs sharing a byte
        // would fail here.
        for (MessageInstruct instruct : MessageInstruct.values())
            assertSame(instruct, MessageInstruct.convertTo(instruct.getValue()));
        assertThrows(UnMatchingException.class, () -> MessageInstruct.convertTo((byte) 0x07));
    }

    @Test
    public void repliesDecodeFromGoodContentAndRejectWrongLengthOrType() throws Exception {
        DevInfoMessage info = new DevInfoMessage();
        // The fields come from the bytes after the first: 65 gives 25 (65 minus 40), then humidity
        // 45, fan 1 and mode 2.
        info.ConvertFrom(reply(CTRL_21_GET_DEV_INFO, 0, 65, 45, 1, 2));
        assertEquals(Arrays.asList("AB0001", 25, 45, 1, 2),
                Arrays.asList(info.getDevSN(), info.getCurTemp(), info.getCurHum(), info.getFanState(), info.getCurMode()));
        // A heartbeat reply is ten bytes; the last four give 60 as 20, humidity 40, fan 0 and mode
        // 3.
        info.ConvertFrom(reply(CTRL_06_HEARTBEAT, 24, 1, 1, 0, 0, 0, 60, 40, 0, 3));
        assertEquals(Arrays.asList(20, 40, 0, 3), Arrays.asList(info.getCurTemp(), info.getCurHum(), info.getFanState(), info.getCurMode()));
        // A GET_DEV_INFO content one byte short is rejected, and so is a reply of another
        // instruct.
        assertThrows(IllegalArgumentException.class, () -> info.ConvertFrom(reply(CTRL_21_GET_DEV_INFO, 0, 65, 45, 1)));
        assertThrows(IllegalArgumentException.class, () -> info.ConvertFrom(reply(CTRL_23_GET_TEMP_HUM_CONFIG, 1, 60, 50)));

        DevSettingMessage setting = new DevSettingMessage();
        // Function code 1, temperature 60 less 40 = 20, humidity 50.
        setting.ConvertFrom(reply(CTRL_23_GET_TEMP_HUM_CONFIG, 1, 60, 50));
        assertEquals(Arrays.asList(1, 20, 50), Arrays.asList(setting.getFuncCode(), setting.getSettingTemp(), setting.getSettingHum()));
        // Same parser, other instruct: four address bytes, then the big-endian port 0x1F90 = 8080.
        setting.ConvertFrom(reply(CTRL_09_GET_HOST_ADDRESS, 192, 168, 1, 3, 0x1F, 0x90));
        assertEquals("192.168.1.3:8080", setting.getHostIP() + ":" + setting.getPort());
        // A reply made by MessageUtils parses the same way, so builder and parser agree on the
        // layout.
        setting.ConvertFrom(MessageUtils.createReplyGetDevHostInfoMessage("AB0001", "10.0.0.1", 8090));
        assertEquals("10.0.0.1:8090", setting.getHostIP() + ":" + setting.getPort());
        assertThrows(IllegalArgumentException.class, () -> setting.ConvertFrom(reply(CTRL_23_GET_TEMP_HUM_CONFIG, 1, 60)));
        assertThrows(IllegalArgumentException.class, () -> setting.ConvertFrom(reply(CTRL_09_GET_HOST_ADDRESS, 192, 168, 1, 3, 0x1F)));
        assertThrows(IllegalArgumentException.class, () -> setting.ConvertFrom(reply(CTRL_21_GET_DEV_INFO, 0, 65, 45, 1, 2)));

        OpenContactMessage open = new OpenContactMessage();
        open.ConvertFrom(reply(CTRL_00_OPEN_CONTACT, 1, 0, 2, 3, 0x80));
        // The connection mode is read as a signed byte, so 0x80 comes back as -128.
        assertEquals(Arrays.asList("1", "2", (int) (byte) 0x80), Arrays.asList(open.getProtocolVer(), open.getDevRomVer(), open.getConnectMode()));
        // Four bytes instead of five is rejected.
        assertThrows(IllegalArgumentException.class, () -> open.ConvertFrom(reply(CTRL_00_OPEN_CONTACT, 1, 0, 2, 3)));
    }
}
