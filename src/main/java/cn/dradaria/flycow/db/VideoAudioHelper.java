/*
 * Lists audio or video files from the Android MediaStore. Each method runs a SQL selection on the
 * `_data` path and `_size` columns and turns every row whose path passes `FileUtils.isValidFile`
 * into a `VideoAudioFileItem` with a URL-encoded path. The constructor's URI is used only by
 * `dataCountToExport` and `getAllData`; the `getAllAudio` and `getAllVideo` methods always query
 * their own fixed tables. The static `sIsStopCalc` flag is shared by all instances and lets
 * another thread cancel a scan: loops check it on every row, and a scan that sees it set returns
 * an empty list. Four static maps hold `FileSelectItem` lists by integer key, and `clear()` sets
 * the flag and empties all four.
 */
package cn.dradaria.flycow.db;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.flycow.common.utils.FileUtils;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.model.FileSelectItem;
import cn.dradaria.flycow.model.VideoAudioFileItem;
import cn.dradaria.flycow.utils.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class VideoAudioHelper implements DataHelper {

	/**
	 * Static, so every instance and caller shares one map; `setAudioVideoMap` can replace it, even
	 * with null, and the null checks in `putAudioVideoMap` and `clear` cover that case.
	 */
	private static HashMap<Integer, List<FileSelectItem>> sAudioVideoMap = new HashMap<Integer, List<FileSelectItem>>();
	/**
	 * Starts false. Once `clear()` sets it, every `getAll*` scan here returns an empty list until
	 * `setIsStopCalc(false)` is called, because no method in this class resets it.
	 */
	private static AtomicBoolean sIsStopCalc = new AtomicBoolean();
	private static HashMap<Integer, List<FileSelectItem>> sSongMap = new HashMap<Integer, List<FileSelectItem>>();
	private static HashMap<Integer, List<FileSelectItem>> sRecordMap = new HashMap<Integer, List<FileSelectItem>>();
	private static HashMap<Integer, List<FileSelectItem>> sOtherMap = new HashMap<Integer, List<FileSelectItem>>();
	public String mAudioSelection = "_data like ? AND (_data not like '%/.%') AND (_size > 10240) AND (duration > 0)";

	int type = 0;
	private Uri mUri;

	/**
	 * Only 32 and 33 are accepted, so any built instance has a non-null `mUri`; `ctx` is not read.
	 */
	public VideoAudioHelper(Context ctx, int type) {
		this.type = type;
		// 32: audio, 33: video
		if (type == 32) {
			mUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		} else if (type == 33) {
			mUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		} else {
			throw new RuntimeException("invalid arguments");
		}
	}

	@Override
	public int dataCountToExport(Context ctx) {
		int count = 0;
		ContentResolver cr = ctx.getContentResolver();
		// Counts rows over 10240 bytes (10 KiB) whose path has no segment starting with a dot. It
		// does not apply `FileUtils.isValidFile`, so the count can be higher than
		// `getAllData(ctx).size()`.
		Cursor cursor = cr.query(mUri, null, "_data like ? AND (_data not like '%/.%') AND (_size > 10240)",
				mSelectionArgs, null);
		if (cursor != null) {
			count = cursor.getCount();
			cursor.close();
		}
		return count;
	}

	@Override
	public void importData(FileItem fileItem) {
	}

	@Override
	public void exportData() {
	}

	@Override
	public int dataCountToImport() {
		return 0;
	}

	@Override
	public List<FileItem> getAllData(Context ctx) {
		List<FileItem> ret = new ArrayList<FileItem>();
		ContentResolver cr = ctx.getContentResolver();
		// Same selection as `dataCountToExport`, with no sort order. Unlike the `getAll*` methods,
		// this loop ignores the stop flag and has no try/finally, so a missing column exception
		// reaches the caller.
		Cursor cursor = cr.query(mUri, null, "_data like ? AND (_data not like '%/.%') AND (_size > 10240)",
				mSelectionArgs, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				VideoAudioFileItem item = new VideoAudioFileItem();
				item.setType(type);
				item.setId(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)));
				item.setArtist(cursor.getString(cursor.getColumnIndexOrThrow("artist")));
				item.setSize(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)));
				item.setDuration(cursor.getInt(cursor.getColumnIndexOrThrow("duration")));
				// The name comes from the `title` column here, while the `getAll*` methods use
				// `DISPLAY_NAME`.
				item.setName(cursor.getString(cursor.getColumnIndexOrThrow("title")));
				String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
				item.setModifiedTime(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_MODIFIED)));

				// Rows failing the file check are dropped. A kept path is URL-encoded, e.g.
				// "/sdcard/a b.mp3" becomes "%2Fsdcard%2Fa+b.mp3". If encoding fails, this method
				// keeps the raw path, whereas the `getAll*` methods skip the row.
				if (FileUtils.isValidFile(path)) {
					try {
						path = URLEncoder.encode(path, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					item.setPath(path);
					ret.add(item);
				}
			}
			cursor.close();
		}
		return ret;
	}

	/**
	 * `mSelectValue` picks one of three audio sets. 1001 is files over 512000 bytes (500 KiB)
	 * outside any `neoRecorder` folder. 1002 is everything under a `neoRecorder` folder, with no
	 * size or hidden-path filter. 1003 is files under 512000 bytes outside `neoRecorder`. A file
	 * of exactly 512000 bytes matches neither 1001 nor 1003. Any other value leaves the cursor
	 * null, so an empty list is returned.
	 */
	public List<FileItem> getAllAudio(Context context, int mSelectValue) {
		List<FileItem> audios = new ArrayList<FileItem>();
		Cursor cursor = null;
		Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		switch (mSelectValue) {
		case 1001:
			// The `title_key` order from the query is replaced by `CommonUtils.sortByPinyin` at
			// the end, so the returned order is that method's.
			String order = "title_key";
			String selection0 = "_data like ? AND (_data not like '%/.%') AND (_size > 512000)" + "AND "
					+ "_data not like '%/neoRecorder/%' ";
			cursor = context.getContentResolver().query(uri, null, selection0, mSelectionArgs, order);
			break;
		case 1002:
			String order2 = "title_key";
			String selection2 = "_data like '%/neoRecorder/%'";
			cursor = context.getContentResolver().query(uri, null, selection2, null, order2);
			break;
		case 1003:
			String order1 = "title_key";
			String selection1 = "_data like ? AND (_data not like '%/.%') AND (_size < 512000)" + "AND "
					+ "_data not like '%/neoRecorder/%' ";
			cursor = context.getContentResolver().query(uri, null, selection1, mSelectionArgs, order1);
			break;
		}
		if (cursor != null) {
			try {
				// The stop flag is read before each row, so a cancel mid-scan ends the loop with a
				// partial list, which is then emptied below.
				while (!sIsStopCalc.get() && cursor.moveToNext()) {
					VideoAudioFileItem info = new VideoAudioFileItem();
					// The type is fixed at 32 whatever type this instance was built with.
					info.setType(32);
					info.setId(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)));
					info.setName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)));
					info.setSize(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)));
					info.setDuration(cursor.getInt(cursor.getColumnIndexOrThrow("duration")));
					info.setModifiedTime(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_MODIFIED)));

					String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
					if (FileUtils.isValidFile(path)) {
						try {
							path = URLEncoder.encode(path, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
							// A row whose path cannot be encoded is skipped without stopping the
							// scan.
							continue;
						}
						info.setPath(path);
						audios.add(info);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				ZLog.e("error:" + e);
			} finally {
				cursor.close();
			}
		}
		CommonUtils.sortByPinyin(audios);
		// The flag is checked again after sorting, so a cancel that arrives during the sort still
		// yields an empty list.
		if (sIsStopCalc.get()) {
			audios.clear();
		}
		return audios;
	}

	/**
	 * Returns audio files over 10240 bytes that are not in dot-prefixed paths and that pass the
	 * file check, typed 32. Cancellation and error handling work as in the selector version.
	 */
	public List<FileItem> getAllAudio(Context context) {
		List<FileItem> audios = new ArrayList<FileItem>();
		Cursor cursor = null;
		Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		String order = "title_key";
		cursor = context.getContentResolver().query(uri, null,
				"_data like ? AND (_data not like '%/.%') AND (_size > 10240)", mSelectionArgs, order);

		if (cursor != null) {
			try {
				while (!sIsStopCalc.get() && cursor.moveToNext()) {
					VideoAudioFileItem info = new VideoAudioFileItem();
					info.setType(32);
					info.setId(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)));
					info.setName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)));
					info.setSize(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)));
					info.setDuration(cursor.getInt(cursor.getColumnIndexOrThrow("duration")));
					info.setModifiedTime(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_MODIFIED)));

					String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
					if (FileUtils.isValidFile(path)) {
						try {
							path = URLEncoder.encode(path, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
							continue;
						}
						info.setPath(path);
						audios.add(info);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}
		}
		CommonUtils.sortByPinyin(audios);
		if (sIsStopCalc.get()) {
			audios.clear();
		}
		return audios;
	}

	/**
	 * `mSelectValue` picks one of three video sets, all over 10240 bytes. 1001 is the camera
	 * folder under the fixed primary-storage path. 1002 is any `Screen Recorder` folder outside
	 * that camera folder. 1003 is everything outside both that is not in a dot-prefixed path. Only
	 * 1003 filters hidden paths. Any other value returns an empty list.
	 */
	public List<FileItem> getAllVideo(Context context, int mSelectValue) {
		List<FileItem> videos = new ArrayList<FileItem>();
		Cursor cursor = null;
		Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		switch (mSelectValue) {
		case 1001:
			String order0 = "title";
			String selection0 = "(_data like '/storage/emulated/0/DCIM/Camera/%')" + " AND (_size > 10240)";
			cursor = context.getContentResolver().query(uri, null, selection0, null, order0);
			break;
		case 1002:
			String order1 = "title";
			String selection1 = "(_data like '%/Screen Recorder/%' )" + " AND ( _data not like '/storage/emulated/0/DCIM/Camera/%' )" + " AND (_size > 10240)";
			cursor = context.getContentResolver().query(uri, null, selection1, null, order1);
			break;
		case 1003:
			String order3 = "title";
			String selection3 = "_data  not like '%/Screen Recorder/%' and "
					+ "_data  not like '/storage/emulated/0/DCIM/Camera/%' "
					+ "and _data  not like '%/.%' " + "and (_size > 10240)";
			cursor = context.getContentResolver().query(uri, null, selection3, null, order3);
			break;
		}
		if (cursor != null) {
			try {
				while (!sIsStopCalc.get() && cursor.moveToNext()) {
					VideoAudioFileItem info = new VideoAudioFileItem();
					info.setType(33);
					info.setId(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)));
					info.setName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)));
					info.setSize(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)));
					// Video rows read duration as a long, where audio rows read an int.
					info.setDuration(cursor.getLong(cursor.getColumnIndexOrThrow("duration")));
					// The modified time is taken from `DATE_ADDED`, while the audio and
					// `getAllData` paths use `DATE_MODIFIED`.
					info.setModifiedTime(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_ADDED)));

					String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
					if (FileUtils.isValidFile(path)) {
						try {
							path = URLEncoder.encode(path, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
							continue;
						}
						info.setPath(path);
						videos.add(info);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				ZLog.e("error ->" + e);
			} finally {
				cursor.close();
			}
		}
		CommonUtils.sortByPinyin(videos);
		if (sIsStopCalc.get()) {
			videos.clear();
		}
		return videos;
	}

	/**
	 * Video counterpart of `getAllAudio(Context)`: it uses the same bound selection ordered by
	 * `title`, types each item 33, and then applies the pinyin sort and the cancel-clear.
	 */
	public List<FileItem> getAllVideo(Context context) {
		List<FileItem> videos = new ArrayList<FileItem>();
		Cursor cursor = null;
		Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		String order = "title";
		cursor = context.getContentResolver().query(uri, null,
				"_data like ? AND (_data not like '%/.%') AND (_size > 10240)", mSelectionArgs, order);
		if (cursor != null) {
			try {
				while (!sIsStopCalc.get() && cursor.moveToNext()) {
					VideoAudioFileItem info = new VideoAudioFileItem();
					info.setType(33);
					info.setId(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)));
					info.setName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)));
					info.setSize(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)));
					info.setDuration(cursor.getLong(cursor.getColumnIndexOrThrow("duration")));
					info.setModifiedTime(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_ADDED)));

					String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
					if (FileUtils.isValidFile(path)) {
						try {
							path = URLEncoder.encode(path, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
							continue;
						}
						info.setPath(path);
						videos.add(info);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}
		}
		CommonUtils.sortByPinyin(videos);
		if (sIsStopCalc.get()) {
			videos.clear();
		}
		return videos;
	}

	/**
	 * Returns the live shared map, so changes the caller makes are seen by all other users.
	 */
	public static HashMap<Integer, List<FileSelectItem>> getAudioVideoMap() {
		return sAudioVideoMap;
	}

	public static void setAudioVideoMap(HashMap<Integer, List<FileSelectItem>> audioVideoMap) {
		VideoAudioHelper.sAudioVideoMap = audioVideoMap;
	}

	public static void putAudioVideoMap(int dataTypeSystem, List<FileSelectItem> mVideoItemSystem) {
		if (sAudioVideoMap != null) {
			sAudioVideoMap.put(dataTypeSystem, mVideoItemSystem);
		}
	}

	/**
	 * The flag is set before the maps are emptied, so scans still running stop and discard their
	 * results. Callers must call `setIsStopCalc(false)` before the next scan, or it returns
	 * nothing.
	 */
	public static void clear() {
		sIsStopCalc.set(true);
		if (sAudioVideoMap != null) {
			sAudioVideoMap.clear();
		}
		if (sSongMap != null) {
			sSongMap.clear();
		}
		if (sRecordMap != null) {
			sRecordMap.clear();
		}
		if (sOtherMap != null) {
			sOtherMap.clear();
		}
	}

	public static void setIsStopCalc(boolean isStopCalc) {
		VideoAudioHelper.sIsStopCalc.set(isStopCalc);
	}

	/**
	 * Like the other `put*` methods, this silently does nothing if the map field is null, and it
	 * replaces any list already stored under the same key.
	 */
	public static void putSongMap(int dataTypeSong, List<FileSelectItem> mAudioItemSystem) {
		if (sSongMap != null) {
			sSongMap.put(dataTypeSong, mAudioItemSystem);
		}
	}

	public static HashMap<Integer, List<FileSelectItem>> getSongMap() {
		return sSongMap;
	}

	public static void putRecordMap(int dataTypeRecord, List<FileSelectItem> mAudioItemRecord) {
		if (sRecordMap != null) {
			sRecordMap.put(dataTypeRecord, mAudioItemRecord);
		}
	}

	public static HashMap<Integer, List<FileSelectItem>> getRecordMap() {
		return sRecordMap;
	}

	public static void putOtherMap(int dataTypeUser, List<FileSelectItem> mAudioItemUser) {
		if (sOtherMap != null) {
			sOtherMap.put(dataTypeUser, mAudioItemUser);
		}
	}

	public static HashMap<Integer, List<FileSelectItem>> getOtherMap() {
		return sOtherMap;
	}

}
