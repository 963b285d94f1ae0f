/*
 * Holds a package-private restore method with an empty body.
 */
package cn.dradaria.flycow.controller.client;

public class RestoreManager {

    void restore() {

    }
}
