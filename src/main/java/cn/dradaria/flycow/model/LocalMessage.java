package cn.dradaria.flycow.model;

import java.util.HashMap;

/**
 * EventBus message that stays on this phone. The type is one of the local codes in MessageType;
 * data holds the payload by integer key and is null until something is put.
 */
public class LocalMessage {
    private int mMessageType;
    private HashMap<Integer, Object> data;

    public LocalMessage() {
    }

    public LocalMessage(int type) {
        mMessageType = type;
    }

    public LocalMessage(int type, HashMap<Integer, Object> data) {
        mMessageType = type;
        this.data = data;
    }

    public int getmMessageType() {
        return mMessageType;
    }

    public void setmMessageType(int type) {
        mMessageType = type;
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
