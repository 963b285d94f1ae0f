package cn.dradaria.flycow.utils;

/**
 * A registered file type: type id, MIME type and the icon shown for it (0 when none).
 */
public class MediaFileType {
    public final int fileType;
    public final String mimeType;
    public final int iconId;

    public MediaFileType(int fileType, String mimeType) {
        this(fileType, mimeType, 0);
    }

    public MediaFileType(int fileType, String mimeType, int iconId) {
        this.fileType = fileType;
        this.mimeType = mimeType;
        this.iconId = iconId;
    }
}
