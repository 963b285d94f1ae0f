package cn.dradaria.share.ui.list;

import android.widget.BaseAdapter;

/**
 * Base of the share list adapters (TransferListAdapter).
 */
public abstract class BaseListAdapter extends BaseAdapter {
}
