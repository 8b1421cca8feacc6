package com.garrivik.common.net;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface NetService
{
    @POST("registerUser.action")
    Call<ResponseBody> regServer(@QueryMap Map<String, String> map);

    @POST("appLogin.action")
    Call<ResponseBody> loginServer(@QueryMap Map<String, String> map);

    @POST("changePassword.action")
    Call<ResponseBody> changePassword(@QueryMap Map<String, String> map);

    @POST("changeBindPIN.action")
    Call<ResponseBody> changeBindPIN(@QueryMap Map<String, String> map);

    @POST("bindingDev.action")
    Call<ResponseBody> bindDeviceServer(@QueryMap Map<String, String> map);

    @POST("queryUserBindDev.action")
    Call<ResponseBody> getDeviceListServer(@QueryMap Map<String, String> map);

    @POST("updateDevAliasName.action")
    Call<ResponseBody> updateDevAliasName(@QueryMap Map<String, String> map);

    @POST("unbindingDev.action")
    Call<ResponseBody> unbindingDev(@QueryMap Map<String, String> map);

    @POST("getDevRealInfo.action")
    Call<ResponseBody> getDeviceRealInfoServer(@QueryMap Map<String, String> map);

    @POST("getDevSettingInfo.action")
    Call<ResponseBody> getDeviceSettingInfoServer(@QueryMap Map<String, String> map);

    @POST("setDevSettingInfo.action")
    Call<ResponseBody> setDeviceInfoServer(@QueryMap Map<String, String> map);

    @POST("setDevMode.action")
    Call<ResponseBody> setDeviceModeServer(@QueryMap Map<String, String> map);

    @POST("setFanState.action")
    Call<ResponseBody> setFanState(@QueryMap Map<String, String> map);
}
