/*
 * Holds the file items chosen for one resource type, together with a TypeItem whose file count and
 * total size are kept in step by add and the two remove methods, plus side lists of app data paths
 * and sizes that the class only stores and hands out. Instances come from Factory.create, since
 * both constructors are private; the factory seeds types 1, 2 and 5 with one placeholder item of
 * size 0, so those types start with a count of one.
 */
package cn.dradaria.flycow.controller.client;

import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.flycow.model.TypeItem;

import java.util.ArrayList;
import java.util.List;

public class DownloadTypeList {
    /**
     * Changes made through getList or setList bypass the count and size kept in info.
     */
    List<FileItem> list = new ArrayList<FileItem>();

    //单独为app添加列表，保存app的data目录
    List<String> appDataPathList = new ArrayList<String>();

    //保存应用data目录的大小
    List<String> mAppDataSizeList = new ArrayList<String>();

    //保存应用目录的大小
    List<Long> appDataDirSize =new ArrayList<Long>();

    TypeItem info = new TypeItem();

    public List<FileItem> getList() {
        return list;
    }
    public void setList(List<FileItem> list) {
        this.list = list;
    }

    //获取保存app的DATA路径的列表
    public List<String> getAppPathList() {
        return appDataPathList;
    }
    public void setAppPathList(List<String> list) {
        this.appDataPathList = list;
    }

    public List<String> getAppDataSizeList() {
        return mAppDataSizeList;
    }

    public List<Long> getDirSizeList() {
        return appDataDirSize;
    }

    public void setDirSizeList(List<Long> list) {
        appDataDirSize = list;
    }

    private DownloadTypeList() {

    }

    private DownloadTypeList(int type) {
        info.setType(type);
    }

    public void add(FileItem item) {
        list.add(item);
        // For example, adding items of 100 and 250 bytes to an empty list gives a file count of 2
        // and a size of 350.
        info.setFileCount(info.getFileCount() + 1);
        info.setSize(info.getSize() + item.getSize());
    }

    /**
     * Decrements the count and size only when the item was in the list.
     * Throws when the count is already 0.
     */
    public void remove(FileItem item) {
        if (!list.remove(item)) {
            return;
        }
        if (info.getFileCount() > 0) {
            info.setFileCount(info.getFileCount() - 1);
            info.setSize(info.getSize() - item.getSize());
        } else {
            throw new RuntimeException("DownloadTypeList size is 0, remove err");
        }
    }

    @Override
    public String toString() {
        return "DownloadTypeList {" + "[info=" + info + "]" + ", [list=" + list + "]}";
    }

    public int size() {
        return list.size();
    }

    public boolean contains(FileItem item) {
        return list.contains(item);
    }

    /**
     * Removal by index also updates the count and size in info.
     */
    public FileItem remove(int location) {
        // ArrayList throws IndexOutOfBoundsException for a bad index before info is touched.
        FileItem item = list.remove(location);
        info.setFileCount(info.getFileCount() - 1);
        info.setSize(info.getSize() - item.getSize());
        return item;
    }

    public TypeItem getInfo() {
        return info;
    }

    public void setInfo(TypeItem info) {
        this.info = info;
    }

    public static class Factory {
        public static DownloadTypeList create(int type) {
            DownloadTypeList dtl = new DownloadTypeList(type);

            switch (type) {
                case 1:
                case 2:
                case 5:
                    //这些类型需要手动添加一条记录到DownloadTypeList中，直接显示数量即可
                    FileItem item = new FileItem(type, 0L, null, null);
                    // Going through add makes info's file count 1 and its size 0 for these types.
                    dtl.add(item);
                    break;
                default:
                    break;
            }

            return dtl;
        }
    }
}
