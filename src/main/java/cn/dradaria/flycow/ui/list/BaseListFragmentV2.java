/*
 * Holds state for list-selection fragments: the context, the file adapter and its ListView, the
 * select-all label, the download task queue, and a Handler bound to the looper of the thread that
 * constructs the fragment.
 */
package cn.dradaria.flycow.ui.list;

import android.content.Context;
import android.os.Handler;
import android.widget.ListView;
import android.widget.TextView;

import cn.dradaria.flycow.common.BaseFragment;
import cn.dradaria.flycow.controller.client.DownloadTaskQueue;

public class BaseListFragmentV2 extends BaseFragment {
    protected Context mContext;

    protected FileListAdapter mAdapter;
    protected ListView mFileListView;
    protected TextView selectAllButton;
    protected DownloadTaskQueue taskQueue;
    protected Handler mHandler = new Handler();
}
