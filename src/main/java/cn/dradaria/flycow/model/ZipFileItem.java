package cn.dradaria.flycow.model;

import cn.dradaria.flycow.common.model.FileItem;

/**
 * A zip archive found in shared storage.
 */
public class ZipFileItem extends FileItem {
}
