/*
 * Empty interface that declares no methods, so implementing it adds no behaviour.
 */
package cn.dradaria.flycow.controller;

public interface Notify {
}
