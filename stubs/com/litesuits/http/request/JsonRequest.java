// Stand-in for lite-http (com.litesuits.http), not served by Maven Central: JsonRequest, a request whose body is parsed from JSON with fastjson.
package com.litesuits.http.request;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;

public class JsonRequest<T> extends AbstractRequest<T> {
    private final Type resultType;

    public JsonRequest(String url, Type resultType) {
        super(url);
        this.resultType = resultType;
    }

    @Override
    protected T readBody(HttpURLConnection connection) throws IOException {
        return JSON.parseObject(readString(connection), resultType);
    }
}
