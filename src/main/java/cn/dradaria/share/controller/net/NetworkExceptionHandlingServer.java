/*
 * Sends a heartbeat datagram about once per second from a background thread to Global.SITE on port
 * 18183, and reports link changes through WifiStateUtils and EventBus. start records the local IP
 * and launches one worker that calls SendMsg in a loop until pauseFlagServer is set or
 * disconneciont drops the thread reference. Each SendMsg opens a fresh socket and closes it in
 * finally. The static sendConnectedServer marks that a failure was already reported.
 * handleWifiDisconnected posts LocalMessage(301) only while it is clear. The next successful send
 * posts LocalMessage(300) if the server passes a reachability check.
 */
package cn.dradaria.share.controller.net;

import android.text.TextUtils;

import cn.dradaria.flycow.common.FlycowApplication;
import cn.dradaria.flycow.common.utils.Global;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.model.LocalMessage;
import cn.dradaria.flycow.utils.DeviceManagerUtils;
import cn.dradaria.flycow.utils.WifiStateUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class NetworkExceptionHandlingServer {
	private static volatile Thread threadServer ;
	/**
	 * Sent as the platform-default bytes of this text; it is not parsed as a number.
	 */
	private static final String HEART_BEAT_REQUEST = "0x11";
	private static boolean pauseFlagServer = false;
	private static boolean sendConnectedServer = false;
	private static DatagramSocket mSocket;
	private static String initLocalIP;

	private static boolean started = false;
	public void pause(boolean flag) {
		pauseFlagServer = flag;
	}

	public void disconneciont() {
		ZLog.i(">>>>>>udp disconntion!");
		WifiStateUtils.setConnected(false);
		pause(true);
		if (mSocket != null) {
			mSocket.close();
		}
		sendConnectedServer = true;
		if(threadServer != null){
			threadServer.interrupt();
			threadServer = null;
		}
	}

	public void start() {
		initLocalIP = DeviceManagerUtils.getLocalIpAddress(FlycowApplication.getInstance());
		ZLog.i(">>>>>>udp start ,ip:"+initLocalIP);
		pause(false);
		sendConnectedServer = false;
		if (threadServer == null) {
			threadServer = new Thread(new Runnable() {
				@Override
				public void run() {
					while (true) {
						ZLog.d("bh pauseFlagServer" + pauseFlagServer);
						if (pauseFlagServer || threadServer != Thread.currentThread())
							break;
						try {
							SendMsg();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
			threadServer.start();
		}
	}

	public void SendMsg() throws IOException {
		try {
			Thread.sleep(1 * 1000);
			String local_IP = DeviceManagerUtils.getLocalIpAddress(FlycowApplication.getInstance());
			// initLocalIP is refreshed only by start, so once the address changes every call takes
			// the else branch and sends nothing until start runs again.
			if(!TextUtils.isEmpty(initLocalIP)&&initLocalIP.equals(local_IP)){
				mSocket = new DatagramSocket();
				InetAddress serverAddress = InetAddress.getByName(Global.SITE);
				String str = HEART_BEAT_REQUEST;
				byte data[] = str.getBytes();
				DatagramPacket datagramPacket = new DatagramPacket(data, data.length, serverAddress, 18183);
				mSocket.send(datagramPacket);
				// The flag is cleared before the reachability check, which waits up to 3000 ms.
				if (sendConnectedServer) {
					sendConnectedServer = false;
					boolean canPing = false;
					try{
						canPing = serverAddress.isReachable(3000);
					}catch (Exception e){
						canPing = false;
					}
					if(canPing){
						WifiStateUtils.setConnected(true);
						EventBus.getDefault().post(new LocalMessage(300));
					}
				}
				ZLog.d("udp  Server send msg successed");
			}else{
				handleWifiDisconnected(new Exception("ip changed :initIP:"+initLocalIP+":new IP:"+local_IP));
			}
		} catch (SocketException e) {
			handleWifiDisconnected(e);
		} catch (UnknownHostException e) {
			// An unresolved host sets the flag without posting a message, so the next good send
			// still runs the recovery check.
			ZLog.e("udp  Server not disconncect server");
			sendConnectedServer = true;
			e.printStackTrace();
		} catch (IOException e) {
			handleWifiDisconnected(e);
		} catch (InterruptedException e) {
			sendConnectedServer = true;
			ZLog.e("udp  Sleep thread");
			e.printStackTrace();
		} finally {
			if (mSocket != null) {
				ZLog.i("mSocket close!");
				mSocket.close();
			}
		}
	}

	/**
	 * Reports a failure once per outage: later failures only print the stack trace until a
	 * recovered send clears the flag.
	 */
	private void handleWifiDisconnected(Exception e){
		if (!sendConnectedServer) {
			sendConnectedServer = true;
			WifiStateUtils.setConnected(false);
			EventBus.getDefault().post(new LocalMessage(301));
		}
		e.printStackTrace();
	}
}
