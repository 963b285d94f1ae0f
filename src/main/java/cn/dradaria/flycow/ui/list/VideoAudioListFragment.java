/*
 * Plugs a plain FileListAdapter, and a VideoAudioHelper built from the context and the inherited
 * mType, into FileListFragment's factory methods.
 */
package cn.dradaria.flycow.ui.list;

import android.content.Context;

import cn.dradaria.flycow.db.DataHelper;
import cn.dradaria.flycow.db.VideoAudioHelper;

/**
 * 视频/音频列表
 */
public class VideoAudioListFragment extends FileListFragment {
    
    @Override
    public FileListAdapter createAdatper(Context ctx){
        return new FileListAdapter(ctx);
    }
    
    @Override
    public DataHelper createDataHelper(Context ctx){
        return new VideoAudioHelper(ctx, mType);
    }
    

}
