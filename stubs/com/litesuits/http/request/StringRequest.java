// Stand-in for lite-http (com.litesuits.http), not served by Maven Central: StringRequest, a request whose result is the body as UTF-8 text.
package com.litesuits.http.request;

import java.io.IOException;
import java.net.HttpURLConnection;

public class StringRequest extends AbstractRequest<String> {

    public StringRequest(String url) {
        super(url);
    }

    @Override
    protected String readBody(HttpURLConnection connection) throws IOException {
        return readString(connection);
    }
}
