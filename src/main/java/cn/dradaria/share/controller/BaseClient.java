/*
 * Builds plain HTTP URLs to a peer's server on fixed port 18182.
 */
package cn.dradaria.share.controller;

public class BaseClient {
    protected String createURL(String address, String uri) {
        return "http://" + address + ":18182"
                + uri;
    }

}
