/*
 * Reacts to socket messages that have been decoded into NMessage objects, and acts only on type
 * 721, which the code marks as a stop-transfer request. For that type it resets the backup and
 * permission flags, stops every download task, clears the file cache and posts the converted
 * message on the default EventBus.
 */
package cn.dradaria.flycow.controller.socket;

import android.content.Context;

import cn.dradaria.flycow.common.FlycowApplication;
import cn.dradaria.flycow.common.FlycowModel;
import cn.dradaria.flycow.common.utils.FileManager;
import cn.dradaria.flycow.controller.client.DownloadManager;
import cn.dradaria.flycow.model.MessageType;
import cn.dradaria.flycow.model.NMessage;

import de.greenrobot.event.EventBus;

public class SocketHandler implements cn.dradaria.flycow.controller.socket.Handler {

    Context mContext;
    String httpAddr = null;
    boolean isBackupCompleted = false;
    boolean isConnectPermission = false;
    FlycowModel mModel;
    public SocketHandler(Context context) {
        this.mContext = context;
        // Needs a context whose application context is a FlycowApplication, otherwise the cast
        // throws.
        FlycowApplication application = (FlycowApplication) context.getApplicationContext();
        mModel = application.getModel();
    }

    /**
     * Leaves mContext and mModel unset.
     */
    public SocketHandler() {
    }

    @Override
    public void handleMessage(NMessage message) {
        // Messages that do not pass isSocketMessage are ignored without any action.
        if (MessageType.isSocketMessage(message)) {
            switch (message.getmMessageType()) {

                // stop transfer
                case 721:
                    isBackupCompleted = false;
                    isConnectPermission = false;
                    stopTransfer(message);
                    break;
                default:
                    break;
            }
        }
    }//end handle Message

    private void stopTransfer(NMessage message) {
        DownloadManager.getInstance(mContext).stopAllTask();
        FileManager.clearCache();
        EventBus.getDefault().post(MessageType.convertSocketMessage(message));
    }

}
