package com.garrivik.common.net;

import retrofit2.Retrofit;

/**
 * The Retrofit client of the cloud server. Its address is read from the system property
 * "imattress.cloud.url" (default http://127.0.0.1:8081/).
 */
public class HttpNet {
    public static final String URL_PROPERTY = "imattress.cloud.url";
    private static Retrofit retrofit;

    public static void initNet() {
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty(URL_PROPERTY, "http://127.0.0.1:8081/"))
                .build();
    }

    public static Retrofit getNet() {
        if (retrofit == null) {
            initNet();
        }
        return retrofit;
    }
}
