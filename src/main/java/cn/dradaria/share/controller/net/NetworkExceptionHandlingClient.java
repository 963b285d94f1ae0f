/*
 * Listens on UDP port 18183 for heartbeat packets on a background thread and reports link changes
 * through WifiStateUtils and EventBus. connect starts one worker that calls GetMsg in a loop. Each
 * GetMsg binds a fresh socket, waits for one packet and closes the socket. The static flags are
 * shared by all instances: sendConnectedClient makes a failure post LocalMessage(301) once, and
 * then makes the next received packet post LocalMessage(300) once. disconnect sets the pause flag,
 * closes the socket and drops the thread reference, and the loop exits on either condition.
 */
package cn.dradaria.share.controller.net;

import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.model.LocalMessage;
import cn.dradaria.flycow.utils.WifiStateUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.net.UnknownHostException;

public class NetworkExceptionHandlingClient {
	/**
	 * Volatile so the worker sees disconnect clear it; a worker whose thread is no longer this
	 * value stops at its next loop check.
	 */
	private static volatile Thread threadClient ;
	private String getMsg = "";
	private static boolean passFlag = false;
	private static boolean pauseFlagClient = false;
	private static boolean sendConnectedClient = false;
	private static DatagramSocket socket = null;

	public void connect() {
		ZLog.i(">>>>>>udp connect!");
		pause(false);
		sendConnectedClient = false;
		// Only one worker is created; calling again while it runs just resets the flags.
		if (threadClient == null) {
			threadClient = new Thread(new Runnable() {
				@Override
				public void run() {
					while (true) {
						ZLog.d("bh pauseFlagClient" + pauseFlagClient);
						if (pauseFlagClient || threadClient != Thread.currentThread())
							break;
						try {
							GetMsg();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
			threadClient.start();
		}
	}

	public void GetMsg() throws IOException, InterruptedException {
		DatagramPacket rdpk;
		byte[] inbuf = new byte[256];
		try {
			Thread.sleep(1 * 1000);
			socket = new DatagramSocket(18183);
			ZLog.d("udp  Server conneciotn port");
			rdpk = new DatagramPacket(inbuf, inbuf.length);
			// passFlag stays true once any packet arrives, so every later wait uses the shorter
			// timeout.
			if (!passFlag) {
				// 尚未收到过心跳包时等待10s
				socket.setSoTimeout(10 * 1000);
			} else {
				// 已收到过心跳包后等待3s
				socket.setSoTimeout(3 * 1000);
			}
			// A timeout raises SocketTimeoutException, which is an IOException but not a
			// SocketException, so it lands in the IOException branch below.
			socket.receive(rdpk);
			if (sendConnectedClient) {
				sendConnectedClient = false;
				WifiStateUtils.setConnected(true);
				EventBus.getDefault().post(new LocalMessage(300));
			}
			passFlag = true;
			int len = rdpk.getLength();
			int offset = rdpk.getOffset();
			getMsg = new String(rdpk.getData(), offset, len);
			ZLog.d("udp  Server:" + getMsg);
		} catch (SocketException e) {
			// Also covers a bind failure on the port and a receive cut off when disconnect closes
			// the socket; the pause check keeps that close from posting a second disconnect
			// message.
			if (!sendConnectedClient && !pauseFlagClient) {
				WifiStateUtils.setConnected(false);
				EventBus.getDefault().post(new LocalMessage(301));
			}
			sendConnectedClient = true;
			ZLog.e("udp  Server not found server");
			e.printStackTrace();
		} catch (UnknownHostException e) {
			ZLog.e("udp Server not disconnection server");
			if (!sendConnectedClient) {
				sendConnectedClient = true;
				WifiStateUtils.setConnected(false);
				EventBus.getDefault().post(new LocalMessage(301));
			}
			e.printStackTrace();
		} catch (IOException e) {
			ZLog.e("udp  Server getMsg fail");
			if (!sendConnectedClient) {
				sendConnectedClient = true;
				WifiStateUtils.setConnected(false);
				EventBus.getDefault().post(new LocalMessage(301));
			}
			e.printStackTrace();
		} finally {
			if (socket != null) {
				ZLog.i("socket close!");
				socket.disconnect();
				socket.close();
			}
		}
	}

	public void reconnect() {
		connect();
	}

	public void pause(boolean flag) {
		pauseFlagClient = flag;
	}

	public void disconnect() {
		ZLog.i(">>>>>>udp disconnect!");
		WifiStateUtils.setConnected(false);
		pause(true);
		if (socket != null) {
			socket.close();
		}
		sendConnectedClient = true;
		if(threadClient != null){
			threadClient.interrupt();
			threadClient = null;
		}
	}
}
