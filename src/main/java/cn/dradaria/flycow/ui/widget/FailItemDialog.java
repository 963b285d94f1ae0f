package cn.dradaria.flycow.ui.widget;

import android.app.Activity;

import cn.dradaria.commonui.app.AlertDialog;
import cn.dradaria.flycow.common.model.FileItem;

import java.util.List;

/**
 * Dialog listing the names of the items that failed to transfer or restore. Callers add the title and buttons.
 */
public class FailItemDialog {

    public static AlertDialog makeDialog(Activity activity, List<FileItem> failItems) {
        StringBuilder names = new StringBuilder();
        for (FileItem item : failItems) {
            names.append(names.length() > 0 ? "\n" : "").append(item.getName());
        }
        return new AlertDialog.Builder(activity).setMessage(names.toString()).create();
    }
}
