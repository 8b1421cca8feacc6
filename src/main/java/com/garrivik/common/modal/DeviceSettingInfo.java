/*
 * Holds a device's function code and port, plus its set humidity and set temperature as strings.
 * UIDeviceInfo.updateSettingInfo copies only the two setting values.
 */
package com.garrivik.common.modal;

public class DeviceSettingInfo {
    private String funcCode;
    private String port;
    /**
     * Read by UIDeviceInfo.updateSettingInfo; any string is accepted, with no format check here.
     */
    private String settingHum;
    private String settingTemp;

    public String getFuncCode() {
        return funcCode;
    }

    public void setFuncCode(String funcCode) {
        this.funcCode = funcCode;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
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
}
