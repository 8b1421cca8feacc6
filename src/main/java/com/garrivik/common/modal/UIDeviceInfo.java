/*
 * Keeps the values a screen shows for one device. Live readings and target settings are merged
 * into it from separate sources. Fields start with placeholders: "--" for text and "0" for
 * readings. Getters for temperature and humidity force any value that is not an integer back to
 * "0".
 */
package com.garrivik.common.modal;

public class UIDeviceInfo {
    private String devSN = "--";
    private String curHum = "0";
    private String curTemp = "0";
    private String curMode = "0";
    private String fanState = "0";
    private String settingHum = "--";
    private String settingTemp = "--";


    /**
     * Integer.valueOf is called only to test the value. If it throws, as it does for null, "" or
     * "45.5", the field itself is overwritten with "0", so later calls also return "0".
     */
    public String getCurHum() {
        try{
            Integer.valueOf(curHum);
        }catch(Exception ex){
            curHum = "0";
        }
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

    /**
     * Uses the same check as getCurHum. For example, a stored "21" comes back unchanged, while
     * "21.0" fails to parse and becomes "0" permanently.
     */
    public String getCurTemp() {
        try{
            Integer.valueOf(curTemp);
        }catch(Exception ex){
            curTemp = "0";
        }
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

    public String getSettingHum() {
        return settingHum;
    }

    public void setSettingHum(String settingHum) {
        this.settingHum = settingHum;
    }

    public String getSettingTemp() {
        return settingTemp;
    }

    public void setSettingTemp(String settingTemp) {
        this.settingTemp = settingTemp;
    }

    /**
     * Overwrites all five live fields, null values included. The two setting fields are left
     * alone, so a reading never clears a target that was set before.
     */
    public void updateRealTimeInfo(RealtimeDeviceInfo rt){
        this.devSN = rt.getDevSN();
        this.curMode = rt.getCurMode();
        this.curHum = rt.getCurHum();
        this.curTemp = rt.getCurTemp();
        this.fanState = rt.getFanState();
    }

    /**
     * Updates only the two setting fields. The function code and port of the argument are ignored.
     */
    public void updateSettingInfo(DeviceSettingInfo st){
        this.settingHum = st.getSettingHum();
        this.settingTemp = st.getSettingTemp();
    }

}
