/*
 * Maps a device JSON record onto fields through Gson's SerializedName keys, with getters and
 * setters for each. Three helpers turn the online status string, the fan gear code and the mode
 * code into Chinese display labels. Any code the helpers do not list gets a fallback label instead
 * of an error.
 */
package com.garrivik.common.modal;

import com.google.gson.annotations.SerializedName;

public class DeviceInfo {
    @SerializedName("DEVSN")
    private String code;
    @SerializedName("ALIASNAME")
    private String name;
    @SerializedName("TEMP")
    private String curTemperature;
    @SerializedName("CFGTEMP")
    private String setTemperature;
    @SerializedName("HUM")
    private String curHumidity;
    @SerializedName("CFGHUM")
    private String setHumidity;
    /**
     * Gson reads this key as a JSON number; getFungearStr labels its value.
     */
    @SerializedName("FANSTATE")
    private int fungear;
    /**
     * Gson reads this key as a JSON number; getModeStr labels its value.
     */
    @SerializedName("DEVMODE")
    private int mode;
    /**
     * Kept as a string status code, not a number; getOnlineStr compares it with string literals.
     */
    @SerializedName("ONLINESTATUS")
    private String online;
    @SerializedName("DEVDBID")
    private String deviceid;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCurTemperature() {
        return curTemperature;
    }

    public void setCurTemperature(String curTemperature) {
        this.curTemperature = curTemperature;
    }

    public String getSetTemperature() {
        return setTemperature;
    }

    public void setSetTemperature(String setTemperature) {
        this.setTemperature = setTemperature;
    }

    public String getCurHumidity() {
        return curHumidity;
    }

    public void setCurHumidity(String curHumidity) {
        this.curHumidity = curHumidity;
    }

    public String getSetHumidity() {
        return setHumidity;
    }

    public void setSetHumidity(String setHumidity) {
        this.setHumidity = setHumidity;
    }

    public int getFungear() {
        return fungear;
    }

    public void setFungear(int fungear) {
        this.fungear = fungear;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    /**
     * Starts from the unknown label and replaces it only on an exact string match: "10" gives
     * offline, "20" gives online. "99" and any other string keep the unknown label. The checks are
     * separate ifs, so at most one of them can change the result.
     */
    public String getOnlineStr(){
        String result = "未知";
        if(online.equals("10")){
            result = "离线";
        }
        if(online.equals("20")){
            result = "在线";
        }
        if(online.equals("99")){
            result = "未知";
        }
        return result;
    }

    /**
     * Maps the fan gear code to a label: 0 is stop, 1 is low and 2 is high. Any other number, for
     * example 5, falls through and keeps "--".
     */
    public String getFungearStr() {
        String result = "--";
        if(fungear == 0){
            result = "停止";
        }
        if(fungear == 1){
            result = "低";
        }
        if(fungear == 2){
            result = "高";
        }
        return result;
    }

    /**
     * Maps the mode code to a label: 0 is waiting, 1 is heating, 2 is dehumidify and 3 is
     * ventilation. Any other number, such as -1 or 4, keeps the "--" placeholder.
     */
    public String getModeStr() {
        String result = "--";
        if(mode == 0){
            result = "等待";
        }
        if(mode == 1){
            result = "加热";
        }
        if(mode == 2){
            result = "去湿";
        }
        if(mode == 3){
            result = "通风";
        }
        return result;
    }
}
