// Stand-in for lite-http (com.litesuits.http), not served by Maven Central: JsonBody, a UTF-8 JSON text body.
package com.litesuits.http.request.content;

public class JsonBody extends StringBody {

    public JsonBody(String json) {
        super(json);
        contentType = "application/json; charset=UTF-8";
    }
}
