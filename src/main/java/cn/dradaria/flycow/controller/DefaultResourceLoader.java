/*
 * ResourceLoader whose lookups return null for both a single location and a pattern.
 */
package cn.dradaria.flycow.controller;

public class DefaultResourceLoader implements ResourceLoader {

    @Override
    public Resource getResource(String location){ return null; }

    @Override
    public Resource[] getResources(String locationPattern) {
        return null;
    }

}
