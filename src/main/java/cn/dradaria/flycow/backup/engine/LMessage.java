package cn.dradaria.flycow.backup.engine;

/**
 * EventBus message of the system-data backup and restore: 905 (one system item restored, start
 * the next) and 910 (backup run finished).
 */
public class LMessage {
    private int mMessageType;

    public LMessage(int type) {
        mMessageType = type;
    }

    public int getmMessageType() {
        return mMessageType;
    }
}
