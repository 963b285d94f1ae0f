// Stand-in for the trafficcontrol client SDK: ServiceRequest, a request run against the connected service.
package cn.dradaria.trafficcontrol.service;

import cn.dradaria.trafficcontrol.interfaces.IDataTransfer;

public abstract class ServiceRequest implements Runnable {
    protected IDataTransfer mDataTransfer;

    public void setDataTransfer(IDataTransfer dataTransfer) {
        mDataTransfer = dataTransfer;
    }
}
