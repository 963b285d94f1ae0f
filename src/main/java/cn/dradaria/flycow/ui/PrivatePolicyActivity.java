/*
 * Shows the privacy policy layout and, unless launched from the setup wizard, turns parts of three
 * text views into tappable links coloured with flycow_text_color4. Each part is found by searching
 * a full string resource for a substring resource: the mail text becomes a mailto link, the call
 * text a tel link, and the URL text a link to itself.
 */
package cn.dradaria.flycow.ui;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.widget.TextView;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.BaseActivity;

public class PrivatePolicyActivity extends BaseActivity {
    private boolean isFromSetupWizard;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_policy_layout);
        if (getIntent() != null) {
            isFromSetupWizard = getIntent().getBooleanExtra("isFromSetupWizard", false);
        }
        // When launched from the setup wizard, the texts stay as the layout sets them, without
        // links.
        if (!isFromSetupWizard) {
            initView();
        }
    }

    @Override
    protected void onActionBarClicked() {
        onBackPressed();
    }

    private void initView() {
        // email
        TextView tvWithMail = (TextView) findViewById(R.id.str_private_policy_4);

        String allStringWithMail = getString(R.string.str_private_policy_4);
        String textMail = getString(R.string.str_private_policy_mail);
        SpannableString mailSpannable = new SpannableString(allStringWithMail);
        int startMailIndex = allStringWithMail.indexOf(textMail);
        // Every occurrence of the mail text is linked. Searching again from endMailIndex moves
        // past the current match, so the loop ends once no further match exists.
        while (startMailIndex >= 0) {
            int endMailIndex = startMailIndex + textMail.length();
            URLSpan urlSpan = new URLSpan("mailto:" + textMail);
            mailSpannable.setSpan(urlSpan, startMailIndex,
                    endMailIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            mailSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.flycow_text_color4)),
                    startMailIndex,
                    endMailIndex,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            startMailIndex = allStringWithMail.indexOf(textMail, endMailIndex);
        }
        // Set even when nothing matched, in which case the text is plain. LinkMovementMethod is
        // what makes the URLSpans respond to taps.
        tvWithMail.setText(mailSpannable);
        tvWithMail.setMovementMethod(LinkMovementMethod.getInstance());

        // call
        TextView tvWithCall = (TextView) findViewById(R.id.str_private_policy_6);
        String allStringWithCall = getString(R.string.str_private_policy_6);
        String textCall = getString(R.string.str_private_policy_call);
        SpannableString callSpannable = new SpannableString(allStringWithCall);
        int startCallIndex = allStringWithCall.indexOf(textCall);
        // Only the first occurrence of the phone text is linked; with no match, the view keeps the
        // text from its layout.
        if (startCallIndex >= 0) {
            int endCallIndex = startCallIndex + textCall.length();
            URLSpan span = new URLSpan("tel:" + textCall);
            callSpannable.setSpan(span, startCallIndex,
                    endCallIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            callSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.flycow_text_color4)),
                    startCallIndex,
                    endCallIndex,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tvWithCall.setText(callSpannable);
            tvWithCall.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // url
        TextView tvWithUrl = (TextView) findViewById(R.id.str_private_policy_30);
        String allString = getString(R.string.str_private_policy_30);
        String urlString = getString(R.string.str_private_policy_url);
        // As with the phone text, only the first match is linked, and the span opens the matched
        // text itself as its target.
        int startIndex = allString.indexOf(urlString);
        if (startIndex >= 0) {
            int endIndex = startIndex + urlString.length();
            SpannableString urlSpannable = new SpannableString(allString);
            final URLSpan urlSpan = new URLSpan(urlString);
            urlSpannable.setSpan(urlSpan, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            urlSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.flycow_text_color4)),
                    startIndex,
                    endIndex,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
            );
            tvWithUrl.setText(urlSpannable);
            tvWithUrl.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    public void onBackPressed() {
        // Back simply finishes this screen.
        finish();
    }
}
