/*
 * Callbacks for the start of a run on some data (with a total count), its progress and its
 * completion. Completion carries a success flag and an ErrorInfo that lists failed FileItems with
 * their messages.
 */
package cn.dradaria.flycow.controller.client;

import cn.dradaria.flycow.common.model.FileItem;

import java.util.ArrayList;
import java.util.List;

public interface DataProcessListener {
    void onProcessStart(Object data, int totalCnt);

    void onProcessProgressChanged(Object data, float current);

    void onProcessComplete(Object data, boolean isSuccess,
                           ErrorInfo info);

    static class ErrorInfo {
        public List<FailItem> failFiles = new ArrayList<FailItem>();

        public void reset() {
            failFiles.clear();
        }

        /**
         * True once any FailItem has been added; reset makes it false again.
         */
        public boolean hasError() {
            return failFiles.size() > 0;
        }
    }

    static class FailItem {
        public FileItem item;
        public String errorString;
    }
}
