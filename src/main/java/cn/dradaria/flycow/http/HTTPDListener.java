/*
 * Base callback whose subclasses override the on* hooks, while producers call the final
 * notifyCall* methods. When runOnUiThread is false, each notify method runs the hook directly on
 * the calling thread. Otherwise it packs the arguments into an Object[] on a Message and posts it
 * to a handler on the main looper, and handleMessage unpacks them by message code. Success,
 * failure and cancel first sleep delayMillis on the caller's thread, and progress callbacks are
 * sent only when their flags were set at construction. disableListener can suppress callbacks both
 * when notifying and again at delivery.
 */
package cn.dradaria.flycow.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class HTTPDListener {
	
	/**
	 * Message codes, each pairing one notifyCall method with one case in handleMessage, so the
	 * values must stay distinct.
	 */
	private static final int M_START = 1;
	private static final int M_SUCCESS = 2;
	private static final int M_FAILURE = 3;
	private static final int M_CANCEL = 4;
	private static final int M_LOADING = 5;
	private static final int M_UPLOADING = 6;
	
	/**
	 * Whenever this is true, handler must be non-null; every constructor goes through
	 * setRunOnUiThread, which keeps the two in step.
	 */
	private boolean runOnUiThread = true;
	private HttpHandler handler;
	private long delayMillis;
	
	private boolean readingNotify = false;// true = notify onLoading,otherwise don't.
	private boolean uploadingNotify = false;// true = notify onUploading,otherwise don't.
	
	/**
	 * Delivers on the main thread; a delayMillis of 0 or less means no sleep in delayOrNot.
	 */
	public HTTPDListener(long delayMillis){
		this(true);
		this.delayMillis = delayMillis;
	}
	
	public HTTPDListener(boolean runOnUiThread){
		setRunOnUiThread(runOnUiThread);
	}
	
	public HTTPDListener(boolean runOnUiThread, boolean readingNotify, boolean uploadingNotify){
		this(runOnUiThread);
		this.readingNotify = readingNotify;
		this.uploadingNotify = uploadingNotify;
	}
	
	/**
	 * Returns this for chaining. Turning the flag on creates a new handler, while turning it off
	 * drops the handler and makes later notifications run synchronously.
	 */
	public HTTPDListener setRunOnUiThread(boolean runOnUiThread) {
		this.runOnUiThread = runOnUiThread;
		if(runOnUiThread){
			handler = new HttpHandler(Looper.getMainLooper());
		}else{
			handler = null;
		}
		return this;
	}
	
	private class HttpHandler extends Handler {
		public HttpHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Checked again at delivery, so a listener that becomes disabled after a message was
			// queued drops that message.
			if(! disableListener())
			switch (msg.what) {
			case M_START: {
				Object[] response = (Object[]) msg.obj;
				onStart((NanoHTTPD.Response)response[0]);
			} break;

			case M_SUCCESS: {
				Object[] response = (Object[]) msg.obj;
				onSuccess((NanoHTTPD.Response)response[0]);
			} break;

			case M_FAILURE: {
				Object[] response = (Object[]) msg.obj;
				onFailure((NanoHTTPD.Response)response[0]);
			} break;
				
			case M_CANCEL: {
				Object[] response = (Object[]) msg.obj;
				onCancel((NanoHTTPD.Response)response[0]);
			} break;
				
			case M_LOADING: {
				Object[] response = (Object[]) msg.obj;
				// The two longs were boxed into the Object[] by notifyCallLoading and are unboxed
				// here through the Long casts.
				onLoading(
					(NanoHTTPD.Response)response[0],
					(Long)response[1],
					(Long)response[2]
				);
			} break;
			
			case M_UPLOADING: {
				Object[] response = (Object[]) msg.obj;
				onUploading(
					(NanoHTTPD.Response)response[0],
					(Long)response[1],
					(Long)response[2]
				);
			} break;
			}
		}
	}
	
	/**
	 * Subclasses return true to suppress every callback.
	 */
	public boolean disableListener() {
		return false;
	}

	public void onStart(NanoHTTPD.Response response) {};

	public void onSuccess(NanoHTTPD.Response response) {};

	public void onFailure(NanoHTTPD.Response response) {};

	public void onCancel(NanoHTTPD.Response response) {};

	public void onLoading(NanoHTTPD.Response response, long total, long len) {};
	
	public void onUploading(NanoHTTPD.Response response, long total, long len) {};

	/**
	 * None of the notify methods in this class calls onEnd.
	 */
	public void onEnd(NanoHTTPD.Response response) {};
	
	public final void notifyCallStart(NanoHTTPD.Response response) {
		if (!disableListener()) {
			if (runOnUiThread) {
				Message msg = handler.obtainMessage(M_START);
				msg.obj = new Object[] { response };
				handler.sendMessage(msg);
			} else {
				onStart(response);
			}
		}
	}

	public final void notifyCallSuccess(NanoHTTPD.Response response) {
		// The sleep runs before the disabled check, on the caller's thread; for example, with
		// delayMillis 500 the caller blocks half a second even if the listener is disabled.
		delayOrNot();
		if (!disableListener()) {
			if (runOnUiThread) {
				Message msg = handler.obtainMessage(M_SUCCESS);
				msg.obj = new Object[] { response };
				handler.sendMessage(msg);
			} else {
				onSuccess(response);
			}
		}
	}

	public final void notifyCallFailure(NanoHTTPD.Response response) {
		delayOrNot();
		if (!disableListener()) {
			if (runOnUiThread) {
				Message msg = handler.obtainMessage(M_FAILURE);
				msg.obj = new Object[] { response };
				handler.sendMessage(msg);
			} else {
				onFailure(response);
			}
		}
	}
	
	public final void notifyCallCancel(NanoHTTPD.Response response) {
		delayOrNot();
		if (!disableListener()) {
			if (runOnUiThread) {
				Message msg = handler.obtainMessage(M_CANCEL);
				msg.obj = new Object[] { response };
				handler.sendMessage(msg);
			} else {
				onCancel(response);
			}
		}
	}

	public final void notifyCallLoading(NanoHTTPD.Response response, long total, long len) {
		// readingNotify is only set by the three-argument constructor, so listeners built
		// otherwise never get onLoading.
		if (!disableListener() && readingNotify) {
			if (runOnUiThread) {
				Message msg = handler.obtainMessage(M_LOADING);
				msg.obj = new Object[] { response, total, len };
				handler.sendMessage(msg);
			} else {
				onLoading(response, total, len);
			}
		}
	}
	
	public final void notifyCallUploading(NanoHTTPD.Response response, long total, long len) {
		// Same gating as loading, using uploadingNotify.
		if (!disableListener() && uploadingNotify) {
			if (runOnUiThread) {
				Message msg = handler.obtainMessage(M_UPLOADING);
				msg.obj = new Object[] { response, total, len };
				handler.sendMessage(msg);
			} else {
				onUploading(response, total, len);
			}
		}
	}
	
	/**
	 * Sleeps the full delay if it is positive. On interrupt it restores the thread's interrupt
	 * flag and returns without finishing the wait.
	 */
	private boolean delayOrNot() {
		if (delayMillis > 0) {
			try {
				Thread.sleep(delayMillis);
				return true;
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				e.printStackTrace();
			}
		}
		return false;
	}

}
