package cn.dradaria.flycow.controller;

import cn.dradaria.flycow.controller.client.IProgressMonitor;

/**
 * Runs one data type's job and reports to the monitor.
 */
public interface Processor {
    void process(IProgressMonitor monitor);
}
