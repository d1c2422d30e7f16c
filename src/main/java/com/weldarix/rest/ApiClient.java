package com.weldarix.rest;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the Retrofit clients. All of them, and FileDownloader, share one HTTP client.
 */
public class ApiClient {
    /**
     * JVM system property holding an origin such as http://127.0.0.1:8089. When it is set, every
     * request is sent to that origin instead of the host in its URL, with path and query kept.
     * When it is not set, the hosts named in the code are used.
     */
    public static final String BACKEND_URL_PROPERTY = "backend.url";

    private static OkHttpClient httpClient;

    /**
     * Callbacks run on the main thread, as Retrofit does on a device, so they may touch views.
     */
    private static final Executor MAIN_THREAD = new Executor() {
        @Override
        public void execute(Runnable runnable) {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    };

    public static synchronized OkHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder()
                    .addInterceptor(chain -> {
                        Request request = chain.request();
                        String backendUrl = System.getProperty(BACKEND_URL_PROPERTY);
                        if (backendUrl != null && !backendUrl.isEmpty()) {
                            HttpUrl origin = HttpUrl.get(backendUrl);
                            request = request.newBuilder().url(request.url().newBuilder()
                                    .scheme(origin.scheme()).host(origin.host()).port(origin.port()).build()).build();
                        }
                        return chain.proceed(request);
                    })
                    .build();
        }
        return httpClient;
    }

    public static Retrofit getClientGSON(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(getHttpClient())
                .callbackExecutor(MAIN_THREAD)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Plain-text bodies are read as String; everything else as JSON.
     */
    public static Retrofit getClientScalars(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(getHttpClient())
                .callbackExecutor(MAIN_THREAD)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    private ApiClient() {
    }
}
