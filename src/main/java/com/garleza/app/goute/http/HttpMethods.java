/*
 * Builds one shared Retrofit instance. Its OkHttp client first runs an interceptor that adds a
 * Token header from DataManager and push registration headers from BaseConfig, then a body-level
 * logging interceptor. Responses decode through ResponseConvertFactory, calls adapt to RxJava 2,
 * and callers reach services via getInstance().getRetrofit().
 */
package com.garleza.app.goute.http;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.garleza.app.goute.Config.BaseConfig;
import com.garleza.app.goute.Config.Urls;
import com.garleza.app.goute.DataManager.DataManager;
import com.garleza.app.goute.Untils.logUntil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class HttpMethods {

    /**
     * Logs full bodies and headers through logUntil; it is added after the header interceptor, so
     * the requests it logs already carry the added headers.
     */
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(message -> logUntil.i("retrofitBack " + message))
            .setLevel(HttpLoggingInterceptor.Level.BODY);
    public static final int DEFAULT_TIMEOUT = 60;

    private Retrofit retrofit;

    private HttpMethods() {
        // keep the auth token out of the request log
        interceptor.redactHeader("Token");

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Connect and read timeouts are 60 seconds each while writes may take five minutes;
        // retryOnConnectionFailure lets OkHttp retry on the connection failures it treats as
        // recoverable.
        builder.retryOnConnectionFailure(true)
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.MINUTES)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)

                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // The token and BaseConfig values are read on every request, so changes
                        // after login or push registration apply to the next call without
                        // rebuilding the client.
                        String token = DataManager.getINSTAMCE().getToken();
                        Request originalRequest = chain.request();
                        Request.Builder requestBuilder = originalRequest.newBuilder();
                        // Each header is set only when its value is non-empty, so a missing token
                        // or push id leaves the header off; header() replaces any same-named
                        // header already present.
                        if (!TextUtils.isEmpty(token)) {
                            requestBuilder.header("Token", token);

                        }
                        if (!TextUtils.isEmpty(BaseConfig.X_JPUSH_ID)) {
                            requestBuilder.header("x-jpush-id", BaseConfig.X_JPUSH_ID);
                        }
                        if (!TextUtils.isEmpty(BaseConfig.HuaWeiToken)) {
                            requestBuilder.header(BaseConfig.HuaWeiTokenNAME, BaseConfig.HuaWeiToken);
                        }

                        if (!TextUtils.isEmpty(BaseConfig.MIUI_REGISTID)) {
                            requestBuilder.header("miui_registId", BaseConfig.MIUI_REGISTID);
                        }

                        Request.Builder method = requestBuilder.method(originalRequest.method(), originalRequest.body());
                        Request request = method.build();
                        return chain.proceed(request);

                    }
                })
                .addInterceptor(interceptor);

        retrofit = new Retrofit.Builder()
                .client(builder.build())
                .addConverterFactory(ResponseConvertFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(Urls.baseUrl_formal)
                .build();
        logUntil.i("" + new Gson().toJson(retrofit.baseUrl()) );
    }

    public String getAndroidId(Context context) {
        String ANDROID_ID = Settings.Secure
                .getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return ANDROID_ID + "";
    }

    /**
     * The constructor runs when this holder class is initialized on the first getInstance call,
     * and JVM class initialization runs it once even under concurrent first calls.
     */
    private static class SingletonHolder {
        private static final HttpMethods INSTANCE = new HttpMethods();
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    public static HttpMethods getInstance() {

        return SingletonHolder.INSTANCE;
    }
}
