/*
 * Pairs a FileItem with its checked flag; adapters here read and write both fields directly, and
 * FolderSelectItem overrides isChecked.
 */
package cn.dradaria.flycow.ui.list;

import cn.dradaria.flycow.common.model.FileItem;

public class FileSelectItem {
    FileItem fileItem;
    boolean isChecked = false;

    public FileItem getFileItem() {
        return fileItem;
    }

    public void setFileItem(FileItem fileItem) {
        this.fileItem = fileItem;
    }

    public boolean isChecked() {
        return isChecked;
    }
}
