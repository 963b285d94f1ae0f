/*
 * Decides whether the first-use notice dialog must be shown, and builds that dialog with a privacy
 * policy link. The check reads the persist.sys.cta.disable system property by reflection and
 * requires the model's isSupportCta flag. It then reads the first_cta_check preference, which
 * stays true until the default positive button sets it to false. showCTADialog inflates the
 * message layout and makes the policy words in the message a red underlined link to
 * PrivatePolicyWebActivity. Any listener passed as null is replaced by a default, and the created
 * dialog is kept so that isShow and closeCTADialog can act on it.
 */
package cn.dradaria.flycow.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.dradaria.commonui.app.AlertDialog;
import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.FlycowApplication;
import cn.dradaria.flycow.ui.PrivatePolicyWebActivity;

import java.lang.reflect.Method;

public class CTAUtils {

    public static final String SYS_CTA_DISABLE = "persist.sys.cta.disable";
    private Context mContext;
    /**
     * Holds only the dialog from the most recent showCTADialog call; it is null before the first
     * call, so isShow returns false and closeCTADialog does nothing.
     */
    private AlertDialog mDialog;

    private DialogInterface.OnClickListener mDefPosListener;
    private DialogInterface.OnClickListener mDefNegListener;
    private DialogInterface.OnKeyListener mBackListener;

    public CTAUtils(Context context) {
        mContext = context;
        // The defaults are built here so showCTADialog can use them in place of null arguments.
        initDefListener();
    }

    private void initDefListener() {
        mDefPosListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clearing first_cta_check makes both check methods return false from then on. The
                // negative and Back defaults leave it set, so the dialog is requested again on the
                // next check.
                PreferenceUtils.setPrefBoolean(mContext, "first_cta_check", false);
                dialog.dismiss();
            }
        };

        mDefNegListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        mBackListener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                // Returning true consumes every key: only Back dismisses the dialog and all other
                // keys are swallowed.
                return true;
            }
        };
    }

    public boolean checkNeedCTADialog() {
        // 检测System Property persist.sys.cta.disable
        // 0：开启CTA，1：禁用CTA
        int ctaDisableFlag = 0;
        try {
            // SystemProperties is reached by reflection. If any lookup or invoke fails, the flag
            // stays 0 and the check goes on as if the property were unset.
            Class clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("getInt", String.class, int.class);
            ctaDisableFlag = (Integer) method.invoke(null, SYS_CTA_DISABLE, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 禁用CTA或删除feature则跳过
        if (ctaDisableFlag == 0 && FlycowApplication.getInstance().getModel().isSupportCta) {
            // Defaults to true, so when no value has been stored yet the dialog is needed.
            boolean isFirstCtaCheck = PreferenceUtils.getPrefBoolean(mContext, "first_cta_check", true);
            if (isFirstCtaCheck) {
                return true;
            }
        }
        return false;
    }

    /**
     * Static twin of checkNeedCTADialog for callers without an instance; it runs the same steps
     * and reads the preference through the given context.
     */
    public static boolean checkisNeedCTADialog(Context context) {
        int ctaDisableFlag = 0;
        try {
            Class clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("getInt", String.class, int.class);
            ctaDisableFlag = (Integer) method.invoke(null, SYS_CTA_DISABLE, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 禁用CTA或删除feature则跳过
        if (ctaDisableFlag == 0 && FlycowApplication.getInstance().getModel().isSupportCta) {
            boolean isFirstCtaCheck = PreferenceUtils.getPrefBoolean(context, "first_cta_check", true);
            if (isFirstCtaCheck) {
                return true;
            }
        }
        return false;
    }

    public boolean isShow() {
        return mDialog != null && mDialog.isShowing();
    }

    public void closeCTADialog() {
        if (isShow()) {
            mDialog.dismiss();
        }
    }

    public void showCTADialog(final boolean isFromSetupWizard, DialogInterface.OnClickListener posListener,
                              DialogInterface.OnClickListener negListener,
                              DialogInterface.OnKeyListener backListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        // message for TextView
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_cta_message_layout, null, false);
        TextView msgView = (TextView) contentView.findViewById(R.id.to_private_policy);

        String to_doc = mContext.getString(R.string.str_check_cta_to_private_policy);
        String doc = mContext.getString(R.string.str_private_policy_doc);

        // Returns -1 when the localized message does not contain the policy words; the view then
        // keeps its layout text with no link.
        int startIndex = to_doc.indexOf(doc);

        if (startIndex >= 0) {
            // The end index is exclusive. For example, message "see Policy" with doc "Policy"
            // gives start 4 and end 10, which covers exactly the six letters.
            final int endIndex = startIndex + doc.length();
            SpannableString spannableString = new SpannableString(to_doc);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent privatePolicyIntent = new Intent(mContext, PrivatePolicyWebActivity.class);
                    // The setup-wizard flag is forwarded as an extra to the policy activity.
                    privatePolicyIntent.putExtra("isFromSetupWizard", isFromSetupWizard);
                    mContext.startActivity(privatePolicyIntent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(true);
                    ds.setColor(Color.RED);
                }
            };
            spannableString.setSpan(clickableSpan, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            msgView.setText(spannableString);
            // A transparent highlight hides the colour block drawn over the link when it is
            // pressed. The movement method is what delivers clicks to the span.
            msgView.setHighlightColor(Color.TRANSPARENT);
            msgView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        builder.setTitle(R.string.str_check_cta_title);
        builder.setView(contentView);
        // Together with setCanceledOnTouchOutside(false) below, this means the dialog closes only
        // through its buttons or the key listener.
        builder.setCancelable(false);

        builder.setPositiveButton(R.string.str_check_cta_btn_positive,
                posListener == null ? mDefPosListener : posListener);

        builder.setNegativeButton(R.string.str_cancel,
                negListener == null ? mDefNegListener : negListener);

        builder.setOnKeyListener(backListener == null ? mBackListener : backListener);
        // Replaces any earlier dialog reference without dismissing the earlier dialog.
        mDialog = builder.create();
        mDialog.setCanceledOnTouchOutside(false);
        try {
            // show can throw, for example when the context is an Activity that is finishing. The
            // error is printed, and mDialog stays set but not showing.
            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
