package cn.dradaria.flycow.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import cn.dradaria.flycow.common.model.FileItem;

import java.io.Serializable;

/**
 * A picture from MediaStore.Images, with its bucket (folder) and selection state.
 */
public class ImageFileItem extends FileItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean isChecked;
    private boolean isOriginChecked;
    private boolean isSend;
    private int bulcketId;
    private String bulcketName;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isOriginChecked() {
        return isOriginChecked;
    }

    public void setIsOriginChecked(boolean originChecked) {
        isOriginChecked = originChecked;
    }

    public boolean getSendStatus() {
        return isSend;
    }

    public void setSendStatus(boolean send) {
        isSend = send;
    }

    public int getbulcketId() {
        return bulcketId;
    }

    public void setbulcketId(int id) {
        bulcketId = id;
    }

    public String getBulcketName() {
        return bulcketName;
    }

    public void setBulcketName(String name) {
        bulcketName = name;
    }

    public String getImageUrl() {
        return "content://media/external/images/media/" + getId();
    }

    @Override
    public Bitmap getThumbnail(Context context) {
        return MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), getId(),
                MediaStore.Images.Thumbnails.MINI_KIND, null);
    }
}
