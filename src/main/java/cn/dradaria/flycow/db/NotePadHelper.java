/*
 * Implements DataHelper with no data: both counts are 0, import and export do nothing, and
 * getAllData returns null, so callers must handle a null list.
 */
package cn.dradaria.flycow.db;

import android.content.Context;

import cn.dradaria.flycow.common.model.FileItem;

import java.util.List;

public class NotePadHelper implements DataHelper {

	@Override
	public int dataCountToExport(Context context) {
		return 0;
	}

	@Override
	public void importData(FileItem item) {

	}

	@Override
	public void exportData() {

	}

	@Override
	public int dataCountToImport() {
		return 0;
	}

	@Override
	public List<FileItem> getAllData(Context context) {
		return null;
	}

}
