package cn.dradaria.flycow.common;

import android.app.Activity;
import android.os.Bundle;

import cn.dradaria.flycow.model.LocalMessage;
import cn.dradaria.flycow.model.MessageType;
import cn.dradaria.flycow.model.NMessage;
import cn.dradaria.flycow.ui.BackHandlerFragment;
import cn.dradaria.flycow.utils.FragmentEnum;

import de.greenrobot.event.EventBus;

/**
 * Base of the app's fragments. The host activity, when it implements Callback, is told where to
 * go next. While created, the fragment gets the EventBus messages: every NMessage goes to
 * updateUI, a lost link (301) to eventReconnectFailed and a (re)made link (703) to
 * eventReconnectSuccessed, as in BaseActivity.
 */
public class BaseFragment extends BackHandlerFragment {
    protected Callback mFragmentCallback;

    public interface Callback {
        void handleFragment(FragmentEnum fragment);

        default void handleFragment(FragmentEnum fragment, Object data) {
        }

        default void handleFragment(FragmentEnum fragment, Object obj1, Object obj2, Object obj3,
                boolean flag) {
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof Callback) {
            mFragmentCallback = (Callback) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    public void onEventMainThread(NMessage event) {
        if (MessageType.isReceptionTypeSocketMessage(event, 703)) {
            eventReconnectSuccessed();
        }
        updateUI(event);
    }

    public void onEventMainThread(LocalMessage event) {
        if (event.getmMessageType() == 301) {
            eventReconnectFailed();
        } else if (event.getmMessageType() == 703) {
            eventReconnectSuccessed();
        }
    }

    protected void updateUI(NMessage event) {
    }

    protected void eventReconnectFailed() {
    }

    protected void eventReconnectSuccessed() {
    }
}
