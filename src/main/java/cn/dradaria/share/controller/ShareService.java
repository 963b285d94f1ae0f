/*
 * Runs the local HTTP server on port 18182 while the service lives, and relays incoming-share
 * events on the EventBus. A type 415 event that arrives while SystemShareStatus reports 2 becomes
 * a handler message. The handler polls until the TabSelectActivity component resolves, then one
 * second later posts a type 419 event with the file count and total size parsed from that event.
 * onDestroy stops the server, unregisters from the bus and drops pending handler work.
 */
package cn.dradaria.share.controller;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.model.LocalMessage;
import cn.dradaria.system.share.SystemShareStatus;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.HashMap;

public class ShareService  extends Service {
	private static final String TAG = "ShareService";
	public static final int DEFAULT_SERVER_PORT = 18182;
	private static final int MSG_SEND_CHECK_RECEIVE = 1;

	private HttpServer mHttpServer;
	@Override
	public void onCreate() {
		ZLog.i(TAG, "onCreateShareService");
		mHttpServer = new HttpServer(this, DEFAULT_SERVER_PORT);
		startServer();
		super.onCreate();
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		ZLog.i(TAG, "onStartCommandShareService");
		return super.onStartCommand(intent, flags, startId);
	}
	
	private void startServer() {
		// Start is only attempted when the server is not alive; a start failure is logged and the
		// service keeps running without a server.
		if (!mHttpServer.isAlive()) {
			try {
				ZLog.i(TAG, "Start server.");
				mHttpServer.start();
			} catch (IOException e) {
				ZLog.e(TAG, "Fail to start server : " + e.toString());
			}
		} else {
			ZLog.i(TAG,  "Shere server is alive!");
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return new Binder();
	}
	
	@Override
	public void onDestroy() {
		ZLog.i(TAG, "onDestroyShareService");
		mHttpServer.stop();
		super.onDestroy();
		if (EventBus.getDefault() != null) {
			EventBus.getDefault().unregister(this);
		}
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
	}
	/**
	 * EventBus calls this on the main thread because of its method name; only type 415 is handled,
	 * and other types are ignored.
	 */
	public void onEventMainThread(LocalMessage event) {
		switch (event.getmMessageType()) {
			case 415:
				ZLog.d(TAG, "status:" + SystemShareStatus.getCurrentStatus());
				if (2 == SystemShareStatus.getCurrentStatus()) {
					Message msg = mHandler.obtainMessage(MSG_SEND_CHECK_RECEIVE);
					msg.obj = event;
					mHandler.sendMessage(msg);
				}
			
				break;
			default:
				break;
		}
	}
	private void sendCheckReceiveMsg(final LocalMessage event) {
		boolean isRegisted = false;
		Intent intent = new Intent();
		intent.setClassName("cn.dradaria.flycow",  "cn.dradaria.share.ui.TabSelectActivity");
		// While the activity does not resolve, the same event is re-sent to the handler after 100
		// ms, so this check repeats until it does.
		if (getPackageManager().resolveActivity(intent, 0) != null){
			isRegisted = true;
		}
		ZLog.d(TAG, "sendCheckReceiveMsg isRegisted:" + isRegisted);
		if (isRegisted){
			// Clears any other queued check messages so they do not each schedule another 419
			// post.
			mHandler.removeMessages(MSG_SEND_CHECK_RECEIVE);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					HashMap<Integer, Object> map = event.getData() ;
					int num = 0;
					long size = 0;
					if(map != null){
						if(map.containsKey(1)){
							// Values arrive as strings from CheckReceiveAction; a missing key
							// leaves 0, while a null or non-numeric string makes valueOf throw
							// NumberFormatException.
							String data =(String)map.get(1); 
							num = Integer.valueOf(data);
						}
						
						if(map.containsKey(2)){
							String data =(String)map.get(2); 
							size =  Long.valueOf(data);
						}
					}
					
					LocalMessage message = new LocalMessage(419);
					HashMap<Integer, Object> data  = new HashMap<Integer, Object>();
					data.put(1, num);
					data.put(2, size);
					message.setData(data);
					EventBus.getDefault().post(message);
				}
			}, 1000);

		} else {
			Message msg = mHandler.obtainMessage(MSG_SEND_CHECK_RECEIVE);
			msg.obj = event;
			mHandler.sendMessageDelayed(msg, 100);
		}
	}
	/**
	 * Bound to the looper of the thread that constructs the service, which is the main thread.
	 */
	private Handler mHandler =  new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SEND_CHECK_RECEIVE:
				LocalMessage event = (LocalMessage)msg.obj;
				sendCheckReceiveMsg(event);
				break;
			default:
					break;
			}
		}
	};
	
}
