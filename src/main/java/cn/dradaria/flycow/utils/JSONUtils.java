/*
 * Converts NMessage commands and DownloadTaskQueue objects to and from JSON text with fastjson, so
 * each can travel as a string. The parse methods declare Exception, leaving malformed input for
 * callers to handle.
 */
package cn.dradaria.flycow.utils;

import cn.dradaria.flycow.controller.client.DownloadTaskQueue;
import cn.dradaria.flycow.model.NMessage;

import com.alibaba.fastjson.JSON;

public class JSONUtils {
    public static NMessage parseToNMessage(String command) throws Exception{
        return JSON.parseObject(command,NMessage.class);
    }

    public static String parseToJsonString(NMessage command){
        return JSON.toJSONString(command);
    }

    public static String parseToJsonString(DownloadTaskQueue queue) {
        return JSON.toJSONString(queue);
    }

    public static DownloadTaskQueue parseToTaskQueue(String queue) throws Exception {
        return JSON.parseObject(queue, DownloadTaskQueue.class);
    }
}
