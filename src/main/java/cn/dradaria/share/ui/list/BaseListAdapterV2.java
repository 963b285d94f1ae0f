/*
 * Base adapter that keeps a list of FileSelectItem and answers selection queries over it. It
 * covers checked items, their FileItems, the unchecked items and app-data paths and sizes, plus
 * select-all and single toggles that refresh the view. It also maps a file name to an icon
 * resource, first by extension and then by MIME type.
 */
package cn.dradaria.share.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.flycow.model.FileSelectItem;

import java.util.ArrayList;
import java.util.List;

public class BaseListAdapterV2 extends BaseAdapter {
	protected final LayoutInflater mInflater;
	protected final Context mContext;
	/**
	 * Replaced wholesale by setmFileList; getCount and getItem tolerate null, but the loops below
	 * iterate it without a null check.
	 */
	protected List<FileSelectItem> mFileList = new ArrayList<FileSelectItem>();

	public BaseListAdapterV2(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	public void setmFileList(List<FileSelectItem> mFileList) {
		this.mFileList = mFileList;
	}

	public List<FileSelectItem> getFileList() {
		return mFileList;
	}

	@Override
	public int getCount() {
		return mFileList == null ? 0 : mFileList.size();
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public FileSelectItem getItem(int position) {
		// Positions at or past the end give null; a negative position reaches List.get and throws.
		return mFileList != null && position < mFileList.size() ? mFileList.get(position) : null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	public List<FileSelectItem> getSelectedItems() {
		List<FileSelectItem> files = new ArrayList<FileSelectItem>();
		for (FileSelectItem item : mFileList) {
			if (item.isChecked) {
				files.add(item);
			}
		}
		return files;
	}

	public List<FileItem> getSelectedFileItems() {
		List<FileItem> files = new ArrayList<FileItem>();
		for (FileSelectItem item : mFileList) {
			if (item.isChecked) {
				files.add(item.fileItem);
			}
		}
		return files;
	}

	public List<String> getSelectAppDataPath() {
		List<String> appDataPath = new ArrayList<String>();
		for (FileSelectItem item : mFileList) {
			if (item.isAppDataChecked) {
				// An item with SD app data contributes two entries, so this list can be longer
				// than the number of checked items.
				appDataPath.add(item.getAppDataPath());
				if(item.isHasSdAppData()){
					appDataPath.add(item.getSdAppDataPath());
				}
			}
		}
		return appDataPath;
	}

	public List<String> getSelectedAppDataSize() {
		List<String> appDataSizeList = new ArrayList<String>();
		for (FileSelectItem item : mFileList) {
			if (item.isAppDataChecked) {
				// Entries follow the same order as getSelectAppDataPath, so index i here is the
				// size of path i there.
				appDataSizeList.add(String.valueOf(item.getAppDataSize()));
				if(item.isHasSdAppData()){
					appDataSizeList.add(String.valueOf(item.getSdAppDataSize()));
				}
			}
		}
		return appDataSizeList;
	}
	public List<FileItem> getUnSelectedFileItems() {
		List<FileItem> files = new ArrayList<FileItem>();
		for (FileSelectItem item : mFileList) {
			if (!item.isChecked) {
				files.add(item.fileItem);
			}
		}
		return files;
	}

	public void selectAll(boolean yes) {
		for (FileSelectItem item : mFileList) {
			item.isChecked = yes;
		}
		notifyDataSetChanged();
	}

	/**
	 * An empty list counts as all selected, since the loop finds nothing unchecked.
	 */
	public boolean isAllSelected() {
		for (FileSelectItem item : mFileList) {
			if (!item.isChecked()) {
				return false;
			}
		}
		return true;
	}

	public boolean toggleSelect(int position) {
		// Throws IndexOutOfBoundsException for a position outside the list; the returned value is
		// the item's new state.
		FileSelectItem item = mFileList.get(position);
		item.isChecked = !item.isChecked;
		notifyDataSetChanged();
		return item.isChecked;
	}

	protected int getIconId(int position, int baseIconId) {
		int iconId = baseIconId;
		// Examples: "a.docx" gives "docx" and icon_doc; "notes" has no dot, gives "" and
		// icon_other. Matching is case-sensitive, so "A.DOC" also gives icon_other.
		String fileExtension = getExtension(getItem(position).fileItem.getName());
		if (fileExtension != null) {
			if (fileExtension.endsWith("doc") || fileExtension.endsWith("docx")) {
				iconId = R.drawable.icon_doc;
			} else if (fileExtension.endsWith("pdf")) {
				iconId = R.drawable.icon_pdf;
			} else if (fileExtension.endsWith("ppt") || fileExtension.endsWith("pptx")) {
				iconId = R.drawable.icon_ppt;
			} else if (fileExtension.endsWith("wps")) {
				iconId = R.drawable.icon_wps;
			} else if (fileExtension.endsWith("xls") || fileExtension.endsWith("xlsx")) {
				iconId = R.drawable.icon_xls;
			} else if (fileExtension.endsWith("xml")) {
				iconId = R.drawable.icon_xml;

			} else if (fileExtension.endsWith("txt")) {
				iconId = R.drawable.icon_txt;
			} else {
				iconId = R.drawable.icon_other;
			}
		}
		// media types override the document icon
		String mimeType = getMimeType(getItem(position).fileItem.getName());
		if (mimeType != null) {
			if (mimeType.startsWith("image")) {
				iconId = R.drawable.icon_pic;
			} else if (mimeType.startsWith("audio")) {
				iconId = R.drawable.icon_music;
			} else if (mimeType.startsWith("video")) {
				iconId = R.drawable.icon_video;
			}
		}
		return iconId;
	}

	protected String getMimeType(String name) {
		String exe = getExtension(name);
		MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
		return mimeTypeMap.getMimeTypeFromExtension(exe);
	}

	protected String getExtension(String newPath) {
		String extension = "";
		int i = newPath.lastIndexOf(".");
		// Requires the dot past position 0, so ".hidden" gives "" rather than "hidden".
		if (i > 0) {
			extension = newPath.substring(i + 1);
		}
		return extension;
	}
}
