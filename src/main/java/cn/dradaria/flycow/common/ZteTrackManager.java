/*
 * Keeps a single tracker that forwards analytics event bundles to a remote service through a
 * Messenger, on one background handler thread. A feature flag is read by reflection when the class
 * loads, and init must run first to create the thread and store the context. Each sendEvent
 * cancels the pending unbind message, queues the event, and schedules a new unbind. The binding
 * therefore stays open while events keep arriving. On that thread, sendToService binds on demand
 * and blocks until the connection callback signals on the shared thread monitor.
 */
package cn.dradaria.flycow.common;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import cn.dradaria.flycow.common.utils.ZLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ZteTrackManager {
	private static final String ACTION_TYPE = "action_type";
	private static final String OWNER_NAME = "owner_name";
	private static final String EVENT_NAME = "event_name";
	private static final String ACTION_VALUE = "action_value";
	private static final String REPORT_INTERVAL = "report_interval";
	private static final String PKG = "com.talletia.analytics";
	private static final String CLS = "com.talletia.analytics.datacollection.DataCollectionService";
	private static final String TAG = "ZteTrackManager";
	/**
	 * Read once when the class loads; when false, init and every sendEvent overload return before
	 * touching the thread or the service, so no binding happens.
	 */
	private static final boolean ENABLE =  getBoolean("ZTE_FEATURE_MINDSYNC_ANALYTICS", false);
	/**
	 * Idle delay in milliseconds: each send moves the unbind message this far ahead, so the
	 * binding is dropped 3000 ms after the last event. For example, events at 0 and 2000 ms unbind
	 * at 5000 ms.
	 */
	private static final long TIEMOUT = 3000;
	/**
	 * isConn and mService are written by the connection callbacks and unbindServiceInvoked, and
	 * read by sendToService, always under the sTrackThread monitor.
	 */
	private boolean isConn;
	/**
	 * mBound holds the result of the last bindService call; sendToService waits for a callback
	 * only when it is true.
	 */
	private boolean mBound;
	private Context mContext;
	private Messenger mService;
	private ServiceConnection mConn = new ServiceConnection() {                
        @Override
        public void onServiceDisconnected(ComponentName name) {
        	ZLog.d(TAG, "onServiceDisconnected " + name); 
        	// Locks the same monitor sendToService waits on; notify wakes it, and with mService
        	// cleared the pending event is dropped rather than sent.
        	synchronized (sTrackThread) {
            	mService = null;
            	isConn = false;
            	sTrackThread.notify();
			}
        }
        
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        	ZLog.d(TAG, "onServiceConnected " + name); 
        	synchronized (sTrackThread) {
            	// Wraps the binder so events can be posted as Messages; notify releases the thread
            	// blocked in sendToService.
            	mService = new Messenger(service);
            	isConn = true;
            	sTrackThread.notify();
			}
        }
	};

	
	/**
	 * Created by the first enabled init and shared by all calls; the thread also serves as the
	 * lock for connection state, so nothing here may run before init.
	 */
	static HandlerThread sTrackThread = null;
	static TrackHandler sTrackHandler = null;
	
	/**
	 * Holder class: INSTANCE is built on the first getInstance call, with class loading giving
	 * thread-safe lazy creation.
	 */
	private static class ZteTrackManagerInstance{
        private static final ZteTrackManager INSTANCE = new ZteTrackManager();       
    }
    
    private ZteTrackManager(){
    	
    }
    
    public static ZteTrackManager getInstance(){
    	return ZteTrackManagerInstance.INSTANCE;
    }
    
    /**
     * Runs on the track thread with the sTrackThread monitor held; with a null context no bind is
     * attempted and mBound keeps its old value, as it also does if bindService throws.
     */
    private void bindServiceInvoked() {
    	ZLog.d(TAG, "bindServiceInvoked"); 
    	Intent intent = new Intent();
        intent.setComponent(new ComponentName(PKG, CLS));
        if (mContext != null) {
        	try {
				mBound = mContext.bindService(intent, mConn, Context.BIND_AUTO_CREATE);
			} catch (Exception e) {
				ZLog.e(TAG, "bindService error:" + e); 
			}
		}
    }
    
    /**
     * Flags are cleared under the lock so the next send rebinds. Repeated unbind messages return
     * early once unbound.
     */
    private void unbindServiceInvoked() {
    	ZLog.d(TAG, "unbindServiceInvoked"); 
    	synchronized (sTrackThread) {
			if (!mBound) {
				return;
			}
			mBound = false;
			mService = null;
			isConn = false;
		}

    	// The unbind call itself runs after the monitor is released.
    	if (mContext != null) { 
    		mContext.unbindService(mConn);
		}
    }
    
    private void sendToService(Message msg) {
    	ZLog.d(TAG, "sendToService"); 
    	// isUserAMonkey is true while the UI is driven by the platform's monkey test tool; events
    	// are dropped then.
    	if (ActivityManager.isUserAMonkey()) {
    		ZLog.d(TAG, "isUserAMonkey, not sendToService"); 
    		return;
        }
    	try {
    		synchronized (sTrackThread) {
				// Binds only when no live connection exists; a connected service is reused for
				// every event until the idle unbind.
				if (!isConn || null == mService) {
					ZLog.d(TAG, "need bindServiceInvoked"); 
					bindServiceInvoked();
					// Released by the service connection callbacks
					if (mBound) {
						// wait releases the monitor so the connection callback, delivered on the
						// main thread, can set mService and notify; if bindService returned false
						// no callback is expected, so the thread does not block.
						sTrackThread.wait();
					}
				}
				
				// Checked again after waking: after a disconnect or a failed bind the event is
				// dropped without retry.
				if (isConn && null != mService) {
					ZLog.d(TAG, "sendToService " + msg.getData());
					// The Message carries the caller's bundle as its data; a RemoteException from
					// a dead service is printed and the event is lost.
					mService.send(msg);
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    }
    
	/**
	 * Looks up a static getBoolean(String, boolean) by reflection; any reflection failure caught
	 * here is logged and def returned, so with def false a missing feature class reads as
	 * disabled.
	 */
	private static boolean getBoolean(String key, boolean def) throws IllegalArgumentException {
		try {
			Class reflectClass = Class.forName("com.talletia.feature.Feature");
			Method method = reflectClass.getDeclaredMethod("getBoolean", new Class[] { String.class, boolean.class });
			method.setAccessible(true);
			return (Boolean) method.invoke(reflectClass, key, def);
		} catch (InvocationTargetException | IllegalAccessException | NoSuchMethodException
				| ClassNotFoundException e) {
			ZLog.d(TAG, "Failed to invoke FeatureClass.getBoolean()" + e);
		}
		return def;
    }
    
    /**
     * Must run before any sendEvent, otherwise events are dropped; the handler thread is created
     * only on the first call, and later calls just replace mContext.
     */
    public void init(Context context){
    	ZLog.d(TAG, "init"); 
    	if (!ENABLE) {
    		ZLog.d(TAG, "ZTE_FEATURE_MINDSYNC_ANALYTICS is false, init return."); 
    		return;
    	}
    	
    	mContext = context;
    	if (null == sTrackHandler) {
        	// Priority 10 is the platform's background thread priority.
        	sTrackThread = new HandlerThread("ZteTrackEvent", 10);
        	sTrackThread.start();
        	sTrackHandler = new TrackHandler(sTrackThread.getLooper());
		}
    }
    
    /**
     * bundle.toString runs before the checks, so a null bundle throws even when tracking is
     * disabled.
     */
    public void sendEvent(Bundle bundle) {
    	ZLog.d(TAG, "sendEvent " + bundle.toString());
    	if (!ENABLE) {
    		ZLog.d(TAG, "ZTE_FEATURE_MINDSYNC_ANALYTICS is false, sendEvent return."); 
    		return;
    	}
    	
    	if (null == sTrackHandler) {
    		ZLog.d(TAG, "sTrackHandler is null , can not sendEvent");
    		return;
		}
    	
    	// Order matters: cancelling the pending unbind first keeps the binding open across a
    	// burst, then the event is queued ahead of the fresh unbind scheduled TIEMOUT later.
    	sTrackHandler.removeMessages(TrackHandler.UNBIND_SERVICE_MSG);
    	Message msg = sTrackHandler.obtainMessage(TrackHandler.TRACK_EVENT_MSG);
    	msg.setData(bundle);
    	sTrackHandler.sendMessage(msg);
    	sTrackHandler.sendMessageDelayed(sTrackHandler.obtainMessage(TrackHandler.UNBIND_SERVICE_MSG), TIEMOUT);
    }
    
    public void sendEvent(String pkgName, String event) {
    	if (!ENABLE) {
    		ZLog.d(TAG, "ZTE_FEATURE_MINDSYNC_ANALYTICS is false, sendEvent return."); 
    		return;
    	}
    	
    	if (null == sTrackHandler) {
    		ZLog.d(TAG, "sTrackHandler is null , can not sendEvent");
    		return;
		}
    	
    	// The bundle carries the owner and event names under fixed keys that the service reads.
    	Bundle bundle = new Bundle();
    	bundle.putString(OWNER_NAME, pkgName);
    	bundle.putString(EVENT_NAME, event);
    	
    	sTrackHandler.removeMessages(TrackHandler.UNBIND_SERVICE_MSG);
    	Message msg = sTrackHandler.obtainMessage(TrackHandler.TRACK_EVENT_MSG);
    	msg.setData(bundle);
    	sTrackHandler.sendMessage(msg);
    	sTrackHandler.sendMessageDelayed(sTrackHandler.obtainMessage(TrackHandler.UNBIND_SERVICE_MSG), TIEMOUT);
    }
    
    public void sendEvent(String pkgName, String event, String key, String value) {
    	if (!ENABLE) {
    		ZLog.d(TAG, "ZTE_FEATURE_MINDSYNC_ANALYTICS is false, sendEvent return."); 
    		return;
    	}
    	
    	if (null == sTrackHandler) {
    		ZLog.d(TAG, "sTrackHandler is null , can not sendEvent");
    		return;
		}
    	
    	Bundle bundle = new Bundle();
    	bundle.putString(OWNER_NAME, pkgName);
    	bundle.putString(EVENT_NAME, event);
    	// A key equal to the owner or event key overwrites that value.
    	bundle.putString(key, value);
    	
    	sTrackHandler.removeMessages(TrackHandler.UNBIND_SERVICE_MSG);
    	Message msg = sTrackHandler.obtainMessage(TrackHandler.TRACK_EVENT_MSG);
    	msg.setData(bundle);
    	sTrackHandler.sendMessage(msg);
    	sTrackHandler.sendMessageDelayed(sTrackHandler.obtainMessage(TrackHandler.UNBIND_SERVICE_MSG), TIEMOUT);
    	
    }
    
    public void sendEvent(String pkgName, String event, String key, boolean value) {
    	if (!ENABLE) {
    		ZLog.d(TAG, "ZTE_FEATURE_MINDSYNC_ANALYTICS is false, sendEvent return."); 
    		return;
    	}
    	
    	if (null == sTrackHandler) {
    		ZLog.d(TAG, "sTrackHandler is null , can not sendEvent");
    		return;
		}
    	
    	Bundle bundle = new Bundle();
    	bundle.putString(OWNER_NAME, pkgName);
    	bundle.putString(EVENT_NAME, event);
    	bundle.putBoolean(key, value);
    	
    	sTrackHandler.removeMessages(TrackHandler.UNBIND_SERVICE_MSG);
    	Message msg = sTrackHandler.obtainMessage(TrackHandler.TRACK_EVENT_MSG);
    	msg.setData(bundle);
    	sTrackHandler.sendMessage(msg);
    	sTrackHandler.sendMessageDelayed(sTrackHandler.obtainMessage(TrackHandler.UNBIND_SERVICE_MSG), TIEMOUT);
    }
    
    public void sendEvent(String pkgName, Bundle bundle) {
    	if (!ENABLE) {
    		ZLog.d(TAG, "ZTE_FEATURE_MINDSYNC_ANALYTICS is false, sendEvent return."); 
    		return;
    	}
    	
    	if (null == sTrackHandler) {
    		ZLog.d(TAG, "sTrackHandler is null , can not sendEvent");
    		return;
		}
    	
    	// Writes into the caller's bundle, replacing any owner name it already had.
    	bundle.putString(OWNER_NAME, pkgName);
    	
    	sTrackHandler.removeMessages(TrackHandler.UNBIND_SERVICE_MSG);
    	Message msg = sTrackHandler.obtainMessage(TrackHandler.TRACK_EVENT_MSG);
    	msg.setData(bundle);
    	sTrackHandler.sendMessage(msg);
    	sTrackHandler.sendMessageDelayed(sTrackHandler.obtainMessage(TrackHandler.UNBIND_SERVICE_MSG), TIEMOUT);
    }
    
	/**
	 * Every message runs serially on the track thread, so sending and unbinding never overlap;
	 * TRACK_EVENT_MSG is 1 and UNBIND_SERVICE_MSG is 2.
	 */
	final class TrackHandler extends Handler {
		static final int UNBIND_SERVICE_MSG = 2; 
		static final int TRACK_EVENT_MSG = 1; 

		public TrackHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			ZLog.d(TAG, "handleMessage "+msg.what);
			switch (msg.what) {
			case TRACK_EVENT_MSG:
				sendToService(msg);
				break;
			case UNBIND_SERVICE_MSG:
				unbindServiceInvoked();
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	}
    
    
}
