package cn.dradaria.flycow.model;

import java.util.HashMap;

/**
 * Message between the two phones. It is posted on EventBus with a raw socket code (701..749),
 * sent as one fastjson line per message, and posted again on the receiving side with the code
 * raised by 50 (751..799). Local helper codes use the same class. The bean getters and setters
 * are the JSON fields ("mMessageType", "data").
 */
public class NMessage {
    private int mMessageType;
    private HashMap<Integer, Object> data;

    public NMessage() {
    }

    public NMessage(int type) {
        mMessageType = type;
    }

    public NMessage(int type, HashMap<Integer, Object> data) {
        mMessageType = type;
        this.data = data;
    }

    public int getmMessageType() {
        return mMessageType;
    }

    public void setmMessageType(int type) {
        mMessageType = type;
    }

    /**
     * The code the screens switch on: a received code (751..799) is mapped back to the command
     * (701..749); any other code is returned as it is.
     */
    public int getUiMessageType() {
        if (mMessageType > 750 && mMessageType < 800) {
            return mMessageType - 50;
        }
        return mMessageType;
    }

    public HashMap<Integer, Object> getData() {
        return data;
    }

    public void setData(HashMap<Integer, Object> data) {
        this.data = data;
    }

    public void putExtra(int key, Object value) {
        if (data == null) {
            data = new HashMap<Integer, Object>();
        }
        data.put(key, value);
    }
}
