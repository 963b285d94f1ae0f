/*
 * Looks up one Resource by location, or an array of them by a location pattern.
 */
package cn.dradaria.flycow.controller;

public interface ResourceLoader {

	Resource getResource(String location);

	Resource[] getResources(String locationPattern);

}
