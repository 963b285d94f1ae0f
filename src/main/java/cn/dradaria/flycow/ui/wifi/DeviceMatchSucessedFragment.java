/*
 * Shows the waiting-for-match screen with a running matching animation and turns incoming socket
 * messages into navigation requests on the host through mFragmentCallback. Code 703 asks for
 * SECONDACTIVITY, 718 opens a connect-failed dialog whose OK asks for CREATEHOTSPOT, and 717 asks
 * for CREATEHOTSPOT directly. Views are bound in onCreateView through initView. The animation
 * started there is stopped, and its bitmap released, in onDestroyView. onDetach drops the callback
 * and back-handler references, so later requests go nowhere.
 */
package cn.dradaria.flycow.ui.wifi;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.BaseActivity;
import cn.dradaria.flycow.common.BaseFragment;
import cn.dradaria.flycow.model.MessageType;
import cn.dradaria.flycow.model.NMessage;
import cn.dradaria.flycow.ui.anim.MatchingView;
import cn.dradaria.commonui.app.AlertDialog;
import android.app.Dialog;
import cn.dradaria.flycow.utils.FragmentEnum;
import cn.dradaria.flycow.common.utils.ZLog;

public class DeviceMatchSucessedFragment extends BaseFragment {

    private MatchingView mMatchingView;

    private TextView mTvWaitMatch;

    private View mTwoDimensionCode;

    private Context mContext;

    private LinearLayout mBottomBar;

    private Button BtnNext;

    private TextView mTvMatchInstructions;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wifi_devices_match_successed, container,
                false);
        // The application context is taken while the fragment is attached, so the Next button's
        // listener can still resolve strings without an activity reference.
        mContext = getActivity().getApplicationContext();
        initView(view);
        return view;
    }

    private void initView(View v) {
        mTvMatchInstructions = (TextView)v.findViewById(R.id.tv_match_instructions);
        mMatchingView = (MatchingView) v.findViewById(R.id.matchingview);
        // The animation starts every time a view is created, and onDestroyView cancels it, so each
        // start is paired with one cancel.
        mMatchingView.startMatchingAnim();

        mTvWaitMatch = (TextView)v.findViewById(R.id.tv_wait_match);

        mBottomBar = (LinearLayout)v.findViewById(R.id.bottom_bar);

        mTwoDimensionCode = v.findViewById(R.id.two_dimension_code);
        mTwoDimensionCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The callback is null once onDetach has run, so a click that arrives after detach
                // is ignored.
                if (mFragmentCallback != null) {
                    mFragmentCallback.handleFragment(FragmentEnum.STARTSCANACTIVITY);
                }
            }
        });

        BtnNext = (Button)v.findViewById(R.id.btn_next);
        BtnNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ZLog.i("BtnNext:"+BtnNext.getText());
                // The button acts only while its label equals the cancel string; with any other
                // label a click is just logged.
                if (BtnNext.getText().equals(mContext.getResources().getString(R.string.str_cancel))) {
                    if (mFragmentCallback != null) {
                        mFragmentCallback.handleFragment(FragmentEnum.CREATEHOTSPOT);
                    }
                }
            }
        });
    }

    @Override
    public void updateUI(NMessage message) {
        ZLog.i("bh","DeviceMatchSucessedFragment updateUI" + message);
        // The codes are tested in the order 703, 718, 717, and a message that matches none of them
        // is only logged.
        if(MessageType.isReceptionTypeSocketMessage(message, 703)) {
            if(mFragmentCallback != null) {
                mFragmentCallback.handleFragment(FragmentEnum.SECONDACTIVITY);
            }
        } else if(MessageType.isReceptionTypeSocketMessage(message, 718)) {
            // The dialog needs the activity as its context, so it is skipped when the fragment is
            // no longer attached.
            if (getActivity() != null) {
                showDailog();
            }
        } else if(MessageType.isReceptionTypeSocketMessage(message, 717)){
            if(mFragmentCallback != null) {
                mFragmentCallback.handleFragment(FragmentEnum.CREATEHOTSPOT);
            }
        }
    }

    private void showDailog(){
        AlertDialog.Builder builder = new AlertDialog.Builder((BaseActivity)getActivity());
        builder.setMessage(R.string.connect_failed);
        builder.setPositiveButton(R.string.str_ok,new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (mFragmentCallback != null) {
                    mFragmentCallback.handleFragment(FragmentEnum.CREATEHOTSPOT);
                }
                dialog.dismiss();
            }
        });
        // Back-key cancel and outside-touch cancel are both turned off, so the user can leave the
        // dialog only through OK, which requests CREATEHOTSPOT.
        builder.setCancelable(false);
        Dialog dlg = builder.create();
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
    }
    @Override
    public void onDestroyView() {

        // This relies on initView having bound mMatchingView, which means onCreateView must have
        // run.
        mMatchingView.recycleBitmap();
        mMatchingView.cancelAnim();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach, clicks and messages can no longer reach an activity that is finishing.
        if (mFragmentCallback != null) {
            mFragmentCallback = null;
        }

        if (mBackHandledInterface != null) {
            mBackHandledInterface = null;
        }
    }

}
