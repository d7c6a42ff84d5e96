package com.cytaria.calendar.mood.api;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The API service on the host of the given channel; the system property xq.api.host, when set,
 * names another host.
 */
public class XQRetrofitClient {
    /**
     * Shared by all instances, so they share one connection pool.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private final XQApiService service;

    public XQRetrofitClient(int type) {
        String host = System.getProperty("xq.api.host");
        service = new Retrofit.Builder()
                .baseUrl(host != null && !host.isEmpty() ? host : XQApiConstantsKt.getHost(type))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(XQApiService.class);
    }

    public XQApiService getService() {
        return service;
    }
}
