package cn.dradaria.flycow.model;

import cn.dradaria.flycow.common.model.FileItem;

/**
 * A video (type 33) or audio (type 32) file from MediaStore. Duration is in milliseconds.
 */
public class VideoAudioFileItem extends FileItem {

    private long duration;
    private String artist;

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getVideoImageUrl() {
        return "content://media/external/video/media/" + getId();
    }
}
