/*
 * Retrofit converter factory built around one Gson instance. Responses are handed to
 * GsonResponseBodyConverter with the declared return type, and request values are serialized by
 * Gson into a JSON body. Instances come only from create(), which uses a default Gson.
 */
package com.garleza.app.goute.http;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 描述：返回数据先按 {code,msg,data} 检查再解析；@Body 参数转成 JSON
 */
public class ResponseConvertFactory extends Converter.Factory {

    private static final MediaType JSON = MediaType.parse("application/json; charset=UTF-8");
    private final Gson gson;

    private ResponseConvertFactory(Gson gson) {
        this.gson = gson;
    }

    public static ResponseConvertFactory create() {
        return new ResponseConvertFactory(new Gson());
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new GsonResponseBodyConverter<>(gson, type);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        // Claims every request parameter type; serializing with the declared type rather than only
        // the runtime class keeps generic type information, such as a list's element type.
        return value -> RequestBody.create(JSON, gson.toJson(value, type));
    }
}
