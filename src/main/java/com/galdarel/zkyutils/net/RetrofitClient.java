/*
 * Keeps one Retrofit instance per base URL, all built on a single static OkHttpClient. Because the
 * client is shared, a change such as the SSL factory reaches every Retrofit made here, including
 * ones created earlier.
 */
package com.galdarel.zkyutils.net;

import com.squareup.okhttp.OkHttpClient;

import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;
import retrofit.RxJavaCallAdapterFactory;

/**
 * The Retrofit client: one Retrofit per base URL, all on one OkHttpClient (which Fresco shares),
 * with Gson bodies and rx.Observable results.
 */
public class RetrofitClient {

    private static final OkHttpClient httpClient = new OkHttpClient();
    private static final Map<String, Retrofit> retrofits = new HashMap<String, Retrofit>();

    /**
     * @param baseUrl server base URL, e.g. BaseApplication.serverUrl
     */
    public static synchronized Retrofit forUrl(String baseUrl) {
        // synchronized guards the HashMap, so concurrent first calls for one URL build only one
        // Retrofit.
        Retrofit retrofit = retrofits.get(baseUrl);
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(httpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
            retrofits.put(baseUrl, retrofit);
        }
        return retrofit;
    }

    public static OkHttpClient getHttpClient() {
        return httpClient;
    }

    /**
     * Applies to every Retrofit made here (they share the client); null keeps the system default.
     */
    public static void setSslSocketFactory(SSLSocketFactory sslSocketFactory) {
        // Changes the shared client in place, so it also affects calls built before this one and
        // any other user of getHttpClient.
        httpClient.setSslSocketFactory(sslSocketFactory);
    }
}
