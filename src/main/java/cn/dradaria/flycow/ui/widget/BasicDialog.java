package cn.dradaria.flycow.ui.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import cn.dradaria.commonui.app.AlertDialog;
import cn.dradaria.flycow.ui.ReceiveDataActivity;

import java.util.HashMap;

/**
 * Question dialog of the older screens: a message with a cancel and an OK button. One dialog is
 * shown at a time; dialogDismiss closes it.
 */
public class BasicDialog {

    public interface OnClickOkListener {
        void onClickOk();
    }

    public interface OnClickCancelListener {
        void onClickCancel();
    }

    private static AlertDialog sDialog;

    /**
     * Asks whether the peer may send: messageId is formatted with the peer version (key 1 of data).
     * OK opens ReceiveDataActivity, cancel only closes the dialog. id names the question for the
     * caller.
     */
    public BasicDialog(int id, int cancelTextId, int okTextId, int messageId, final Activity activity,
            HashMap<Integer, Object> data) {
        showQuestionDialog(activity, activity.getString(messageId, data.get(1)), cancelTextId, okTextId,
                new OnClickOkListener() {
                    @Override
                    public void onClickOk() {
                        dialogDismiss();
                        activity.startActivity(new Intent(activity, ReceiveDataActivity.class));
                    }
                }, new OnClickCancelListener() {
                    @Override
                    public void onClickCancel() {
                        dialogDismiss();
                    }
                });
    }

    /**
     * Each button calls its listener; dialogDismiss closes the dialog shown last.
     */
    public static void showQuestionDialog(Activity activity, String message, int cancelTextId, int okTextId,
            final OnClickOkListener okListener, final OnClickCancelListener cancelListener) {
        sDialog = new AlertDialog.Builder(activity).setMessage(message)
                .setNegativeButton(cancelTextId, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelListener.onClickCancel();
                    }
                }).setPositiveButton(okTextId, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        okListener.onClickOk();
                    }
                }).create();
        sDialog.show();
    }

    public static void dialogDismiss() {
        if (sDialog != null) {
            sDialog.dismiss();
            sDialog = null;
        }
    }
}
