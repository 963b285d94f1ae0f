package cn.dradaria.flycow.controller.client;

/**
 * A unit of work whose completion can be polled, from 0 to 1.
 */
public interface IProgressWorker {
    float progress();
}
