/*
 * Activity that shows two dialogs around receiving data. showPermissionDialog reads the peer
 * version and the required size from the event's map. On accept, it compares that size against
 * external storage and opens ReceiveDataActivity if there is room, otherwise the
 * insufficient-space dialog. Both buttons of that dialog post NMessage 714, which BaseActivity
 * handles as a cancelled receive, and then finish this activity.
 */
package cn.dradaria.flycow.common;

import android.app.Activity;
import android.content.Intent;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.model.NMessage;
import cn.dradaria.flycow.ui.ReceiveDataActivity;
import cn.dradaria.flycow.ui.widget.BasicDialog;
import cn.dradaria.flycow.utils.DeviceManagerUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class BaseDialog extends Activity {

    /**
     * Size read from key 2 of the data map. It stays at its previous value, initially 0, when key
     * 2 is absent.
     */
    private long mDataNeedUnload = 0l;
    private String mConnectVersion = "";

    protected void showPermissionDialog(Object data) {
        getValues(data);

        ZLog.d("hashmap mConnectVersion:" + mConnectVersion);
        // The permission text is formatted with the peer version read by getValues.
        BasicDialog.showQuestionDialog(BaseDialog.this, String.format(getResources()
                .getString(R.string.str_is_permission), mConnectVersion), R.string.str_reject,
                R.string.str_permission, new BasicDialog.OnClickOkListener() {

                    @Override
                    public void onClickOk() {
                        /* 容量比较 */
                        if (DeviceManagerUtils.formatSizeMB(mDataNeedUnload) < DeviceManagerUtils
                                .getExternalStorageSize()) {
                            Intent receviceDataActivityIntent = new Intent();
                            receviceDataActivityIntent.setClass(BaseDialog.this,
                                    ReceiveDataActivity.class);
                            startActivity(receviceDataActivityIntent);
                        } else {
                            BasicDialog.dialogDismiss();
                            showInsufficientSpaceDialog();
                        }

                    }
                }, new BasicDialog.OnClickCancelListener() {
                    @Override
                    public void onClickCancel() {
                        BasicDialog.dialogDismiss();
                    }
                });

    }

    protected void showInsufficientSpaceDialog() {
        ZLog.d("hashmap mDataNeedUnload:" + mDataNeedUnload);
        BasicDialog.showQuestionDialog(BaseDialog.this, String.format(getResources()
                .getString(R.string.str_insufficient_space_ui), mDataNeedUnload), R.string.str_ok,
                R.string.str_cancel, new BasicDialog.OnClickOkListener() {
                    @Override
                    public void onClickOk() {
                        // Both buttons post the same cancel event, dismiss the dialog and finish,
                        // so either choice ends the receive.
                        EventBus.getDefault().post(new NMessage(714));
                        BasicDialog.dialogDismiss();
                        BaseDialog.this.finish();
                    }
                }, new BasicDialog.OnClickCancelListener() {
                    @Override
                    public void onClickCancel() {
                        EventBus.getDefault().post(new NMessage(714));
                        BasicDialog.dialogDismiss();
                        BaseDialog.this.finish();

                    }
                });
    }

    @SuppressWarnings("unchecked")
    private void getValues(Object data) {
        ZLog.d("hashmap.get(2):" + data);
        // The data must be a HashMap. get(1) and get(2) look up boxed Integer keys, so a map keyed
        // by Long 1L or 2L would not match. Key 2 must hold an Integer or a Long; any other type
        // throws ClassCastException at the Long cast.
        HashMap<Number, Object> hashmap = (HashMap<Number, Object>) data;
        mConnectVersion = (String) hashmap.get(1);
        if (hashmap.get(2) != null) {
            Object obj = hashmap.get(2);
            if (obj instanceof Integer) {
                mDataNeedUnload = (Integer) obj;
            } else {
                mDataNeedUnload = (Long) obj;
            }
        }
    }
}
