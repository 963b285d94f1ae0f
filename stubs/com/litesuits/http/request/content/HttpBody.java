// Stand-in for lite-http (com.litesuits.http), not served by Maven Central: HttpBody, a request body and its Content-Type.
package com.litesuits.http.request.content;

import java.io.IOException;
import java.io.OutputStream;

public abstract class HttpBody {
    protected String contentType;

    public String getContentType() {
        return contentType;
    }

    public abstract void writeTo(OutputStream out) throws IOException;
}
