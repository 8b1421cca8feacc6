/*
 * Declares the Retrofit endpoints for account and device operations on one server. Every method
 * posts the entries of its map as URL-encoded form fields to a path that Retrofit resolves against
 * the base URL set where the service is built. Each returns an unexecuted Call, so nothing is sent
 * until the caller runs execute or enqueue. Responses arrive as a raw ResponseBody, and each
 * caller must parse the payload itself.
 */
package com.garrivik.common.net;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface NetService
{
    /**
     * Field names and values come from the map as given, with no fixed parameters added, so each
     * caller must supply every field the endpoint expects.
     */
    @FormUrlEncoded
    @POST("registerUser.action")
    Call<ResponseBody> regServer(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("appLogin.action")
    Call<ResponseBody> loginServer(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("changePassword.action")
    Call<ResponseBody> changePassword(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("changeBindPIN.action")
    Call<ResponseBody> changeBindPIN(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("bindingDev.action")
    Call<ResponseBody> bindDeviceServer(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("queryUserBindDev.action")
    Call<ResponseBody> getDeviceListServer(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("updateDevAliasName.action")
    Call<ResponseBody> updateDevAliasName(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("unbindingDev.action")
    Call<ResponseBody> unbindingDev(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getDevRealInfo.action")
    Call<ResponseBody> getDeviceRealInfoServer(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getDevSettingInfo.action")
    Call<ResponseBody> getDeviceSettingInfoServer(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("setDevSettingInfo.action")
    Call<ResponseBody> setDeviceInfoServer(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("setDevMode.action")
    Call<ResponseBody> setDeviceModeServer(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("setFanState.action")
    Call<ResponseBody> setFanState(@FieldMap Map<String, String> map);
}
