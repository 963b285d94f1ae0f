/*
 * Shows the match-success animation and closes itself when certain socket messages arrive. Code
 * 702 with data opens a BasicDialog built from the reject and permission strings. Code 714, or a
 * raw type of 705, finishes the activity. A back press sets Global.WIFIAP_CONNECTION and posts
 * code 718 on the EventBus, the same code DeviceMatchSucessedFragment checks for, before
 * finishing. The animation started in onCreate is cancelled, and its bitmap released, in
 * onDestroy.
 */
package cn.dradaria.flycow.ui.wifi;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.BaseActivity;
import cn.dradaria.flycow.model.MessageType;
import cn.dradaria.flycow.model.NMessage;
import cn.dradaria.flycow.ui.anim.MatchingView;
import cn.dradaria.flycow.ui.widget.BasicDialog;
import cn.dradaria.flycow.ui.widget.CommonalityUi;
import cn.dradaria.flycow.utils.Global;
import cn.dradaria.flycow.utils.PreferenceUtils;
import cn.dradaria.flycow.common.utils.ZLog;

import de.greenrobot.event.EventBus;

public class MatchSuccessedAnimationActivity extends BaseActivity {

    private MatchingView mMatchingView;

    /**
     * Passed as the first argument to the BasicDialog opened for code 702.
     */
    private final static int REJECT_PERMISSION = 3;

    private TextView mTvback;
    private boolean isDialog = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZLog.i("WaitMatchFragment MatchSuccessedAnimationActivity");
        setContentView(R.layout.activity_wifi_match_successed_animation);

        // The status-bar color comes from resources and is applied to this window as the inverse
        // text color.
        int mStatusBarColorInverse = getResources().getColor(R.color.status_bar_text_color_white_inverse);
        CommonalityUi.setStatusBarColorInverse(getWindow(), mStatusBarColorInverse);

        mMatchingView = (MatchingView)findViewById(R.id.matchingview);
        // This plays the success animation instead of the matching animation the fragment uses,
        // and onDestroy cancels it.
        mMatchingView.startSuccessMatchAnim();
        mTvback = (TextView)findViewById(R.id.title);
        mTvback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MatchSuccessedAnimationActivity.this.finish();
            }
        });
        PreferenceUtils.getPrefBoolean(this, "noDialog", false);
    }

    @Override
    protected void onDestroy() {

        mMatchingView.recycleBitmap();
        mMatchingView.cancelAnim();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    public void updateUI(NMessage message) {
        // 702 and 714 are checked through isReceptionTypeSocketMessage, while 705 is compared with
        // the raw message type.
        if(MessageType.isReceptionTypeSocketMessage(message, 702)){
            // A 702 message without data does nothing.
            if(message.getData() != null){
                new BasicDialog(REJECT_PERMISSION, R.string.str_reject, R.string.str_permission,
                        R.string.str_is_permission, this,message.getData());
                isDialog = true ;
            }
        }else if(MessageType.isReceptionTypeSocketMessage(message, 714)){
               finish();
        }else if(message.getmMessageType() == 705){
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        Global.WIFIAP_CONNECTION = true;

        ZLog.i("[MatchSuccessedAnimationActivity] the user click on the back key.");

        // The 718 event is posted before super.onBackPressed finishes this activity.
        EventBus.getDefault().post(new NMessage(718));

        super.onBackPressed();
    }

}
