/*
 * Retrofit converter factory for the payment API: request bodies are sent as JSON through the
 * shared Gson, and each response body is read as a PaymentResponse whose typed data becomes the
 * call's result. Neither method ever declines a type, so both apply to every request and response
 * they are asked to convert.
 */
package com.zaldevan.payment.data;

import com.google.gson.Gson;
import com.zaldevan.payment.GsonProvider;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 请求体以 JSON 发送；返回值是 {@link PaymentResponse}，成功时解密其 data 后转换成接口的返回类型
 */
public class PaymentConverterFactory extends Converter.Factory {

    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=UTF-8");

    public static PaymentConverterFactory create() {
        return new PaymentConverterFactory();
    }

    private PaymentConverterFactory() {
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations,
                                                            Retrofit retrofit) {
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                try {
                    // Parsing from charStream avoids first loading the body into a string.
                    PaymentResponse response = GsonProvider.getGson().fromJson(value.charStream(), PaymentResponse.class);
                    // A null parse or an unsuccessful response fails the call with an IOException,
                    // and so does missing data below.
                    if (response == null || !response.isSuccess()) {
                        throw new IOException("payment response is not a success");
                    }
                    Object data = response.getData(type);
                    if (data == null) {
                        throw new IOException("payment response has no data");
                    }
                    return data;
                } finally {
                    // Closing in finally releases the body whether parsing succeeds or throws.
                    value.close();
                }
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        final Gson gson = GsonProvider.getGson();
        return new Converter<Object, RequestBody>() {
            @Override
            public RequestBody convert(Object value) {
                // Every body is labelled as JSON in UTF-8, whatever the value's type.
                return RequestBody.create(MEDIA_TYPE_JSON, gson.toJson(value));
            }
        };
    }
}
