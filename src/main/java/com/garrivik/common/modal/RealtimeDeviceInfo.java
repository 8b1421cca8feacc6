/*
 * Holds one real-time reading for a device, keyed by its serial: humidity, temperature, mode and
 * fan state. Every value is a string. UIDeviceInfo.updateRealTimeInfo copies all five fields as
 * they are.
 */
package com.garrivik.common.modal;

public class RealtimeDeviceInfo {
    private String curHum;
    private String curMode;
    private String curTemp;
    private String devSN;
    private String fanState;

    public String getCurHum() {
        return curHum;
    }

    public void setCurHum(String curHum) {
        this.curHum = curHum;
    }

    public String getCurMode() {
        return curMode;
    }

    public void setCurMode(String curMode) {
        this.curMode = curMode;
    }

    public String getCurTemp() {
        return curTemp;
    }

    public void setCurTemp(String curTemp) {
        this.curTemp = curTemp;
    }

    public String getDevSN() {
        return devSN;
    }

    public void setDevSN(String devSN) {
        this.devSN = devSN;
    }

    public String getFanState() {
        return fanState;
    }

    public void setFanState(String fanState) {
        this.fanState = fanState;
    }
}
