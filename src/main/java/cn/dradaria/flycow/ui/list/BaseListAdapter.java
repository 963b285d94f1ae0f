package cn.dradaria.flycow.ui.list;

import android.widget.BaseAdapter;

/**
 * Base of the picture adapters; holds the callback their fragment registers.
 */
public abstract class BaseListAdapter extends BaseAdapter {

    public interface CallBack {
        void callBack(Object obj);
    }

    protected CallBack mCallBack;

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }
}
