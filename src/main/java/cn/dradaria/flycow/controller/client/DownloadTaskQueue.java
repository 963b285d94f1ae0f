/*
 * Keeps the download queue as a map from an integer resource type to the DownloadTypeList of file
 * items chosen for that type, plus a TaskQueueInfo holding the storage path read at construction.
 * Items enter through the addTask overloads, which reject types that FileType.isSupport refuses
 * and then either store a whole list, create an empty per-type list through
 * DownloadTypeList.Factory, or append one FileItem after a duplicate check. Query methods count
 * items, types and type groups by walking the map's keys. The static pair getTaskQueue and
 * commitTaskQueue fetch the shared queue from the application model and write it as JSON into the
 * app's files directory.
 */
package cn.dradaria.flycow.controller.client;

import android.content.Context;

import cn.dradaria.flycow.common.FlycowApplication;
import cn.dradaria.flycow.common.FlycowModel;
import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.flycow.common.model.FileType;
import cn.dradaria.flycow.common.utils.ZLog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadTaskQueue extends ConfigFile{
    /**
     * Each value is the whole list for its key's type; setTaskMap swaps the entire queue, and the
     * null checks on taskMap below only matter if that setter is given null.
     */
    private ConcurrentHashMap<Integer, DownloadTypeList> taskMap = new ConcurrentHashMap<>();

    /**
     * Serialized beside the map through getTaskInfo; the constructor fills in its sdcard path.
     */
    private TaskQueueInfo taskInfo = new TaskQueueInfo();

    public TaskQueueInfo getTaskInfo() {
        return taskInfo;
    }
    public void setTaskInfo(TaskQueueInfo taskInfo) {
        this.taskInfo = taskInfo;
    }
    public ConcurrentHashMap<Integer, DownloadTypeList> getTaskMap() {
        return taskMap;
    }
    public void setTaskMap(ConcurrentHashMap<Integer, DownloadTypeList> taskMap) {
        this.taskMap = taskMap;
    }
    /**
     * Unlike addTask, this does no type check, and ConcurrentHashMap throws NullPointerException
     * for a null key or value.
     */
    public void put(Integer key, DownloadTypeList item) {
        taskMap.put(key, item);
    }
    public DownloadTypeList get(Integer key) {
        return taskMap.get(key);
    }
    
    @Override
    public String toString() {
        return "DownloadTaskQueue [taskMap=" + taskMap + "]";
    }

    public DownloadTaskQueue() {
        // The static path is copied once, so a later change to FlycowModel.mSdPath does not reach
        // a queue that already exists.
        taskInfo.setSdcardPath(FlycowModel.mSdPath);

    }
    @JSONField(serialize=false)
    public String getTypeName(Context ctx, int type) {
        // Yields the name kept in the list's TypeItem, or null when no list exists for the type.
        DownloadTypeList list = get(type);
        if (list != null) {
            return list.getInfo().getName(ctx);
        }
        
        return null;
    }
    
    public synchronized void removeTask(int type) {
        if (taskMap == null) {
            return ;
        }
        
        // Removing an absent type is a no-op; the lookup only ends that case early.
        DownloadTypeList tl = taskMap.get(type);
        if (tl == null) {
            return ;
        }
        
        taskMap.remove(type);
    }
    
    public synchronized boolean addTask(int type, DownloadTypeList tl) {
        if (!FileType.isSupport(type)) {
            return false;
        }
        
        if (taskMap == null) {
            return false;
        }
        
        if (tl == null) {
            return false;
        }
        
        // Inserts or replaces the whole list for the type; on any false return the map is left
        // unchanged.
        taskMap.put(type, tl);
        
        return true;
    }
    
    public synchronized boolean updateTask(int type, DownloadTypeList tl) {
        // Replace-or-insert, not a merge: the items of the old list are dropped.
        return addTask(type, tl);
    }
    
    /**
     * 获取type队列中的文件数
     * @param type
     * @return
     */
    @JSONField(serialize=false)
    public synchronized int getTaskSize(int type) {
        if (taskMap == null) {
            return 0;
        }
        
        // Counts list entries, so types 1, 2 and 5 report 1 right after creation because the
        // factory seeds them with one placeholder item.
        DownloadTypeList tl = taskMap.get(type);
        if (tl == null) {
            return 0;
        }
        
        return tl.size();
    }
    /**
     * 获取整个任务队列中的文件数量
     * @return
     */
    @JSONField(serialize=false)
    public synchronized int getTaskQueueSize() {
        // Sums size() over every list, placeholders included; for example lists of 3 and 2 items
        // give 5.
        int size = 0;
        Set<Integer> set = taskMap.keySet();
        for (Integer key : set) {
            if (taskMap.get(key) != null) {
                size += taskMap.get(key).size();
            }
        }
        
        return size;
    }
    
    @JSONField(serialize=false)
    public int getTypeCount() {
        int os = 0;
        Set<Integer> set = taskMap.keySet();
        // Counts types whose TypeItem resource count is above zero, not types with non-empty
        // lists; the keys are copied into a HashSet first so the loop works on a snapshot.
        Set<Integer> set2 = new HashSet<>();
        set2.addAll(set);
        for (Integer key : set2) {
            DownloadTypeList dtl = get(key);
            if (dtl != null && dtl.getInfo().getResourceCount() > 0) {
                os++;
            }
        }
        return os;
    }
    
    private boolean isDefaultUserDataType(int type) {
        // The same three types that DownloadTypeList.Factory seeds with a placeholder item.
        return (type == 5 || type == 1 || type == 2);
    }
    
    @JSONField(serialize=false)
    public int getDefaultTypeCount() {
        int os = 0;
        Set<Integer> set = taskMap.keySet();
        Set<Integer> set2 = new HashSet<>();
        set2.addAll(set);
        for (Integer key : set2) {
            DownloadTypeList dtl = get(key);
            ZLog.i("jc key + "+ key);
            // Tests the type stored in each list's TypeItem rather than the map key; for example
            // keys 1, 4 and 5 holding their own lists give 2.
            if (dtl != null && isDefaultUserDataType(dtl.getInfo().getType())) {
                os++;
            }
        }
        return os;
    }
    
    public boolean isOnlySelectDefaultType() {
        Set<Integer> set = taskMap.keySet();
        Set<Integer> set2 = new HashSet<>();
        set2.addAll(set);
        for (Integer key : set2) {
            DownloadTypeList dtl = get(key);
            if (dtl != null) {
                // Only a list outside types 1, 2 and 5 that holds at least one item makes this
                // false, so an empty queue, or one with only empty lists of other types, yields
                // true.
                if (!isDefaultUserDataType(dtl.getInfo().getType()) 
                        && dtl.size() > 0) {
                    return false;
                }
            }
        }

        return true;
    }
    
    public synchronized void clearBlankDownloadTypeList() {
        Set<Integer> set = taskMap.keySet();
        // Keys are collected first and removed in a second loop; a key goes when its list is null
        // or its TypeItem resource count is zero, even if the list still holds items.
        List<Integer> list = new ArrayList<>();
        for (Integer key : set) {
            DownloadTypeList dtl = get(key);
            if (dtl != null && dtl.getInfo().getResourceCount() != 0) {
                continue;
            } else {
                list.add(key);
            }
        }
        
        for (Integer key : list) {
            taskMap.remove(key);
        }
    }
    
    /**
     * 清除所有任务
     */
    public void clearAllTask() {
        // Not synchronized like the other mutators; it relies on ConcurrentHashMap.clear alone.
        ZLog.d("dtq", "clearAllTask");
        if (taskMap != null) {
            taskMap.clear();
        }
    }
    
    /**
     * 向队列中添加type类的任务
     * @param type
     * @return
     */
    public synchronized boolean addTask(int type) {
        if (!FileType.isSupport(type)) {
            return false;
        }
        
        if (taskMap == null) {
            return false;
        }

        // Creates the list only when the type has none and leaves an existing list and its items
        // untouched; true is returned either way, so it does not mean something was added.
        DownloadTypeList list = taskMap.get(type);
        if (list == null) {
            list = DownloadTypeList.Factory.create(type);
            taskMap.put(type, list);
        }
        
        return true;
    }
    
    /**
     * 向队列中type类的任务中添加singleTask，type取自singleTask
     * @param singleTask
     * @return
     */
    public synchronized boolean addTask(FileItem singleTask) {
        if (singleTask == null) {
            return false;
        }
        
        int type = singleTask.getType();
        if (!FileType.isSupport(type)) {
            return false;
        }
        
        if (taskMap == null) {
            return false;
        }
        
        //检测重复添加
        DownloadTypeList list = taskMap.get(type);
        // A new list is built here but only put into the map once the duplicate check passes, so a
        // rejected item leaves no new list behind.
        if (list == null) {
            list = DownloadTypeList.Factory.create(type);
        }
        
        // Duplicate detection relies on FileItem.equals through List.contains.
        if (list.contains(singleTask)) {
            return false;
        }
        
        // add also raises the TypeItem file count and total size; for an existing list the put
        // stores the same object again.
        list.add(singleTask);
        taskMap.put(type, list);

        return true;
    }

    /**
     * 检查队列中是否包含type类资源任务
     * @param type
     * @return
     */
    public synchronized boolean containsTask(int type) {
        if (!FileType.isSupport(type)) {
            return false;
        }
        
        if (taskMap == null) {
            return false;
        }
        
        // Only checks that a list exists for the type; an empty list still counts as present.
        DownloadTypeList list = taskMap.get(type);
        if (list == null) {
            return false;
        }
        
        return true;
    }

    public synchronized boolean containsType(int type) {
        if (!FileType.isSupport(type)) {
            return false;
        }
        
        if (taskMap == null) {
            return false;
        }
        
        // Gives the same answer as containsTask, since a ConcurrentHashMap cannot hold null
        // values.
        return taskMap.containsKey(type);
    }
    
    /**
     * 检查queue中type类资源任务中是否存在singleTask
     * @param singleTask
     * @return
     */
    public synchronized boolean containsFileItem(FileItem singleTask) {
        if (singleTask == null) {
            return false;
        }
        
        int type = singleTask.getType();
        if (!FileType.isSupport(type)) {
            return false;
        }
        
        if (taskMap == null) {
            return false;
        }
        
        // Searches only the list of the item's own type, so an equal item stored under another key
        // is not found.
        DownloadTypeList list = taskMap.get(type);
        if (list == null) {
            return false;
        }

        if (list.contains(singleTask)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The paths of the items of every type, URL-decoded as requests for them arrive. A path that
     * does not decode is kept as it is.
     */
    public synchronized Set<String> decodedPaths() {
        Set<String> paths = new HashSet<>();
        for (DownloadTypeList list : taskMap.values()) {
            for (FileItem item : list.getList()) {
                if (item.getPath() != null) {
                    // Trimmed before decoding, and on a decode failure the trimmed text is kept;
                    // for example "a%20b " becomes "a b", and a plus sign also decodes to a space.
                    String path = item.getPath().trim();
                    try {
                        path = URLDecoder.decode(path, "UTF-8");
                    } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    // Equal paths from different types collapse into one entry of the set.
                    paths.add(path);
                }
            }
        }
        return paths;
    }

    public boolean hasNeedImportData() {
        // Looks at keys only, so a type whose list is empty still counts.
        Set<Integer> set = taskMap.keySet();
        for (Integer key : set) {
            if (FileType.isNeedImport(key)) {
                return true;
            }
        }
        
        return false;
    }

    public boolean hasNeedInstall() {
        Set<Integer> set = taskMap.keySet();
        for (Integer key : set) {
            // key is unboxed for the comparison, so values are compared, not Integer references;
            // this combines the two checks that follow.
            if (key == 4 || key == 30) {
                return true;
            }
        }
        ZLog.i("There are no apps need install");
        return false;
        
    }
    
    public boolean hasAppNeedInstall() {
        Set<Integer> set = taskMap.keySet();
        for (Integer key : set) {
            if (key == 4) {
                return true;
            }
        }
        return false;
    }
    
    public boolean hasWechatNeedInstall() {
        Set<Integer> set = taskMap.keySet();
        for (Integer key : set) {
            if (key == 30) {
                return true;
            }
        }
        return false;
    }
    
    public boolean hasNeedImportOrInstall() {
        Set<Integer> set = taskMap.keySet();
        for (Integer key : set) {
            // Covers hasNeedImportData and hasNeedInstall in a single pass over the keys.
            if (FileType.isNeedImport(key) || key == 4 || key == 30) {
                return true;
            }
        }
        
        return false;
    }
    /**
     * A non-static inner class, so each instance is tied to an enclosing queue.
     */
    class TaskQueueInfo {
        String sdcardPath;

        public TaskQueueInfo() {

        }
        public String getSdcardPath() {
            return sdcardPath;
        }

        public void setSdcardPath(String sdcardPath) {
            this.sdcardPath = sdcardPath;
        }
    }
    
    
    public static DownloadTaskQueue getTaskQueue(Context context) {
        // The cast throws ClassCastException unless the application class is FlycowApplication;
        // the result is null while the model is not set.
        FlycowApplication app = (FlycowApplication) context.getApplicationContext();
        return (app.getModel() == null ? null : app.getModel().getTaskQueue());
    }

    public static void commitTaskQueue(Context context, DownloadTaskQueue localQueue) {
        ZLog.d("commitTaskQueue: " + localQueue);
        if (context != null) {
            // A fixed file name in the app's private files directory; each commit rewrites the
            // whole file.
            String path = context.getFilesDir().getAbsolutePath() + "/taskqueue.txt";
            ZLog.d("startToJson");
            ZLog.d("file: " +JSON.toJSONString(localQueue.get(7)));
            // fastjson serializes through the public getters, so taskMap and taskInfo are written
            // while the members marked @JSONField(serialize=false) are left out.
            String str = JSON.toJSONString(localQueue);
            ZLog.d("endToJson");
            OutputStream out = null;
            // The queue is written to a temporary file first and replaces the old file only once
            // the write succeeds. Write errors are only printed, never passed to the caller.
            File file = new File(path);
            File tmp = new File(path + ".tmp");
            boolean written = false;

            try {
                out = new BufferedOutputStream(new FileOutputStream(tmp));
                out.write(str.getBytes("UTF-8"));
                out.flush();
                written = true;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        // A failed close can leave buffered bytes unwritten, so the rename is
                        // skipped as well.
                        written = false;
                        e.printStackTrace();
                    }
                }
            }
            if (written) {
                // The result of renameTo is ignored; if it fails, the old file stays and the .tmp
                // file remains.
                tmp.renameTo(file);
            }
        }
    }
}
