package cn.dradaria.flycow.model;

import cn.dradaria.flycow.common.model.FileItem;

import java.util.ArrayList;
import java.util.List;

/**
 * An image folder (bucket); its id is the bucket id and it holds the folder's pictures.
 */
public class ImageFolderFileItem extends FileItem {

    private final List<FileItem> mFiles = new ArrayList<FileItem>();

    public List<FileItem> getFiles() {
        return mFiles;
    }
}
