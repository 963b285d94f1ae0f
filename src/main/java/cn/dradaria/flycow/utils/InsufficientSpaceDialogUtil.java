package cn.dradaria.flycow.utils;

import android.content.Context;
import android.content.DialogInterface;

import cn.dradaria.commonui.app.AlertDialog;
import cn.dradaria.flycow.R;
import cn.dradaria.share.controller.BaseManager;

/**
 * Tells the user that this phone has no room for the files being received. The listener keeps the
 * dialog to one at a time: it is told false once the dialog is gone.
 */
public class InsufficientSpaceDialogUtil {

    public interface IOnSetOneListener {
        void onSetOneChanged(boolean isOne);
    }

    private IOnSetOneListener mListener;

    public InsufficientSpaceDialogUtil(IOnSetOneListener listener) {
        mListener = listener;
    }

    public void showInsufficientSpaceDialog(Context context) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.str_insufficient_space_ui,
                        String.format("%.1f MB", BaseManager.mInsufficientSize)))
                .setPositiveButton(R.string.str_ok, null)
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mListener.onSetOneChanged(false);
            }
        });
        dialog.show();
    }
}
