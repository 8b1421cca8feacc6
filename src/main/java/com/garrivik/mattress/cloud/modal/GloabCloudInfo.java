/*
 * Static session values shared across the process. LoginActivity sets token and usercode after a
 * successful login.
 */
package com.garrivik.mattress.cloud.modal;

public class GloabCloudInfo {
    public static String devsn="";
    public static String devname="";
    public static String usercode="";
    public static String token="";
}
