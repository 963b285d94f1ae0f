// Stand-in for the maker's commonui library: NubiaCenterAlertDialog, a centred dialog built on the platform android.app.AlertDialog.
package cn.dradaria.commonui.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class NubiaCenterAlertDialog extends android.app.AlertDialog {

    protected NubiaCenterAlertDialog(Context context) {
        super(context);
    }

    public static class Builder {

        private final NubiaCenterAlertDialog mDialog;

        public Builder(Context context) {
            mDialog = new NubiaCenterAlertDialog(context);
        }

        public Builder setTitle(int titleId) {
            mDialog.setTitle(titleId);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            mDialog.setTitle(title);
            return this;
        }

        public Builder setView(View view) {
            mDialog.setView(view);
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(mDialog.getContext().getText(textId), listener);
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mDialog.setButton(BUTTON_POSITIVE, text, listener);
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(mDialog.getContext().getText(textId), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mDialog.setButton(BUTTON_NEGATIVE, text, listener);
            return this;
        }

        public Builder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
            mDialog.setButton(BUTTON_NEUTRAL, mDialog.getContext().getText(textId), listener);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mDialog.setCancelable(cancelable);
            return this;
        }

        public Builder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
            mDialog.setOnKeyListener(onKeyListener);
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
            mDialog.setOnCancelListener(onCancelListener);
            return this;
        }

        public NubiaCenterAlertDialog create() {
            return mDialog;
        }

        public NubiaCenterAlertDialog show() {
            mDialog.show();
            return mDialog;
        }
    }
}
