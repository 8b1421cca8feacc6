package com.garrivik.mattress.p2p.modal;

import com.welrelor.protocol.MattressMessage;

/**
 * Wraps the mattress's reply to a set action; null when nothing came back.
 */
public class MsgPackaging {
    private MattressMessage msg;

    public MattressMessage getMsg() {
        return msg;
    }

    public void setMsg(MattressMessage msg) {
        this.msg = msg;
    }

    // 设备回复的状态字节为1表示设置成功
    public boolean isSuccess() {
        return msg != null && msg.isSuccess() == 0x01;
    }
}
