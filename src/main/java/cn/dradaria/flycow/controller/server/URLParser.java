/*
 * Holds an empty public class that declares no fields or methods.
 */
package cn.dradaria.flycow.controller.server;

public class URLParser {

}
