// Stand-in for lite-http (com.litesuits.http), not served by Maven Central: StringBody, a UTF-8 text body.
package com.litesuits.http.request.content;

import java.io.IOException;
import java.io.OutputStream;

public class StringBody extends HttpBody {
    private final String string;

    public StringBody(String string) {
        this.string = string;
        contentType = "text/plain; charset=UTF-8";
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        out.write(string.getBytes("UTF-8"));
    }
}
