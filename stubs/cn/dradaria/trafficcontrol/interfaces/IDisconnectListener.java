// Stand-in for the trafficcontrol client SDK: IDisconnectListener, told by DisconnectTask when the connection is idle.
package cn.dradaria.trafficcontrol.interfaces;

import android.content.Context;

public interface IDisconnectListener {
    void disconnect(Context context);

    boolean isConnectionFree();
}
