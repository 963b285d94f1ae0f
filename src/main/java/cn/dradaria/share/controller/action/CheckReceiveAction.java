/*
 * Handles an HTTP request according to its role parameter and always answers 200 with a fixed
 * text/html body. A reply role forwards the accept decision as a type 417 event. An ask role
 * either posts a type 415 event carrying the num and size parameters, which ShareService picks up,
 * or, once the first-receive preference is false, calls ReceiverManager directly.
 */
package cn.dradaria.share.controller.action;

import android.content.Context;

import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.http.Action;
import cn.dradaria.flycow.http.NanoHTTPD;
import cn.dradaria.flycow.model.LocalMessage;
import cn.dradaria.flycow.utils.PreferenceUtils;
import cn.dradaria.share.controller.ReceiverManager;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class CheckReceiveAction implements Action {
	private static final String TAG =  "CheckReceiveAction";
	public static final String ROLE_ASK = "ask";
	public static final String REOLE_REPLY = "reply";
	private Context mContext;
	@Override
	public void setContext(Context context) {
		mContext =  context;
		
	}

	@Override
	public NanoHTTPD.Response exectue() {
		// The variant without a session returns no response.
		return null;
	}

	@Override
	public NanoHTTPD.Response exectue(NanoHTTPD.IHTTPSession session) {
		NanoHTTPD.Response response = new NanoHTTPD.Response(NanoHTTPD.Response.Status.OK, "text/html", "connect successfully!");
		Map<String, String> map = new HashMap<String, String>();
		Map<String, String> files = session.getParms();
		String  role = files.get("role");
		if (REOLE_REPLY.equals(role)){
			String accept = files.get("accept");
			// Only a value equal to true, ignoring case, gives true; a missing accept parameter
			// gives false.
			boolean result = Boolean.valueOf(accept);
			LocalMessage msg = new LocalMessage();
			msg.setmMessageType(417);
			msg.putExtra(1, result);
			EventBus.getDefault().post(msg);
			ZLog.d(TAG, "send MSG_SEND_ACCEPT");
			
		}else if(ROLE_ASK.equals(role)){
			// Defaults to true when the preference was never set.
			boolean firstRecive = PreferenceUtils.getPrefBoolean(mContext, "system_share_first_receive", true);
			ZLog.d(TAG, "firstRecive:[" + firstRecive + "]");
			if (firstRecive) {
				String numString = files.get("num");
				String sizeString = files.get("size");
				LocalMessage event = new LocalMessage(415);
				HashMap<Integer, Object> data  = new HashMap<Integer, Object>();
				// Kept as raw strings, which may be null when a parameter is absent; ShareService
				// parses them later.
				data.put(1, numString);
				data.put(2, sizeString);
				event.setData(data);
				EventBus.getDefault().post(event);
			} else {
				ReceiverManager.getInstance(mContext).systemSharecheckReceive(true);
			}
		}
		return response;
	}

}
