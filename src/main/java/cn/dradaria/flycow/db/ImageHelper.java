/*
 * Reads the device's image rows from MediaStore, filtered by path, hidden-path and size rules, and
 * turns them into FileItem lists and per-bucket ImageFolderInfo groups. getAllData builds and
 * caches a static flat list of ImageFileItem with URL-encoded paths. loadImageFilesIfNeed feeds
 * that list to loadImageFiles, which marks items already queued for download and groups them by
 * bucket. It then splits the buckets into three maps, by whether MediaSetUtils has a localized
 * name for them and by path, and publishes the maps through static fields. The cached list, the
 * three maps and the stop flag are static, so every instance shares them; after clear(),
 * setIsStopCalc(false) must run before a later scan can yield items.
 */
package cn.dradaria.flycow.db;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.text.TextUtils;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.FlycowApplication;
import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.flycow.common.utils.FileUtils;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.controller.client.DownloadTaskQueue;
import cn.dradaria.flycow.controller.client.DownloadTypeList;
import cn.dradaria.flycow.model.ImageFileItem;
import cn.dradaria.flycow.utils.MediaSetUtils;
import cn.dradaria.share.model.ImageFolderInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ImageHelper implements DataHelper {

	/**
	 * Keeps rows whose _data matches either pattern in mSelectionArgsImage. Drops any path
	 * containing "/." (a hidden directory or file), and drops files of 10240 bytes or less, since
	 * _size is in bytes.
	 */
	private String mSelectionImage = "(_data like ? OR _data like ?) AND (_data not like '%/.%') AND (_size > 10240)";
	/**
	 * The two values fill the two like placeholders in order; each ends in %, so any file below
	 * that prefix matches.
	 */
	private String[] mSelectionArgsImage = { mRoot + "/%", "/storage/emulated/10/%/%" };
	private Uri mUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	/**
	 * Shared result of the last scan; a non-empty list is returned as is by getAllData and
	 * dataCountToExport, and clear() sets it to null.
	 */
	private static List<FileItem> sFilesList = new ArrayList<FileItem>();

	private static HashMap<Integer, ImageFolderInfo> sImageFolderMap;
	private static HashMap<Integer, ImageFolderInfo> sOtherImgFolderMap;
	private static HashMap<Integer, ImageFolderInfo> sMultiShotImgFolderMap;
	/**
	 * Checked by the getAllData loop after each row and set by clear() and setIsStopCalc, so a
	 * scan running on another thread can be cut short.
	 */
	private static AtomicBoolean sIsStopCalc = new AtomicBoolean();

	/**
	 * With a cached list the count is its size. Otherwise it is the raw row count of the same
	 * query, which also counts rows getAllData would drop for an empty or invalid path, and the
	 * cache stays empty.
	 */
	@Override
	public int dataCountToExport(Context context) {
		int ret = 0;
		if (sFilesList != null && sFilesList.size() > 0) {
			ret = sFilesList.size();
		} else {
			// Recreates the list after clear() has set it to null.
			if (sFilesList == null) {
				sFilesList = new ArrayList<FileItem>();
			}
			final ContentResolver cr = context.getContentResolver();
			Cursor cursor = cr.query(mUri, null, mSelectionImage, mSelectionArgsImage, null);
			if (cursor != null) {
				ret = cursor.getCount();
				cursor.close();
			}
		}
		return ret;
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

	/**
	 * Returns the cached list when it has items; otherwise scans MediaStore, replaces the cache
	 * with the new list and returns it. Returns null without touching the cache when a needed
	 * column is missing, and an empty list when the stop flag is set before or during the scan.
	 */
	@Override
	public List<FileItem> getAllData(Context context) {
		List<FileItem> ret;
		if (sFilesList != null && sFilesList.size() > 0) {
			ret = sFilesList;
		} else {
			if (sFilesList == null) {
				sFilesList = new ArrayList<FileItem>();
			}
			List<FileItem> newList = new ArrayList<FileItem>();

			final ContentResolver cr = context.getContentResolver();
			Cursor cursor = cr.query(mUri, null, mSelectionImage, mSelectionArgsImage, null);

			if (cursor != null && cursor.getCount() > 0) {
				int idIndex;
				int sizeIndex;
				int nameIndex;
				int bucketIdIndex;
				int bucketNameIndex;
				int pathIndex;
				try {
					// The cursor is known to be non-empty here, so moveToFirst lands on a real row
					// before the do-while reads it.
					cursor.moveToFirst();
					// Column indexes are looked up once; getColumnIndexOrThrow throws
					// IllegalArgumentException for an absent column, which ends the whole scan
					// below.
					idIndex = cursor.getColumnIndexOrThrow(Media._ID);
					sizeIndex = cursor.getColumnIndexOrThrow(Media.SIZE);
					nameIndex = cursor.getColumnIndexOrThrow(Media.TITLE);
					bucketIdIndex = cursor.getColumnIndexOrThrow(Media.BUCKET_ID);
					bucketNameIndex = cursor.getColumnIndexOrThrow(Media.BUCKET_DISPLAY_NAME);
					pathIndex = cursor.getColumnIndexOrThrow(Media.DATA);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					if (cursor != null) {
						cursor.close();
					}
					return null;
				}
				do {
					try {
						ImageFileItem info = new ImageFileItem();
						// Every item gets type 31, the same key loadImageFiles looks up in the
						// download task queue.
						info.setType(31);
						info.setId(cursor.getInt(idIndex));
						info.setSize(cursor.getLong(sizeIndex));
						info.setName(cursor.getString(nameIndex));
						
						final int bulcketId = cursor.getInt(bucketIdIndex);
						info.setbulcketId(bulcketId);
						info.setBulcketName(cursor.getString(bucketNameIndex));
						
						String fileResult = cursor.getString(pathIndex);
						// Rows with an empty path, or one FileUtils.isValidFile rejects, are
						// skipped, so the list can be shorter than the cursor count.
						if (!TextUtils.isEmpty(fileResult) && FileUtils.isValidFile(fileResult)) {
							try {
								// Paths are stored URL-encoded in UTF-8, so /sdcard/a b.jpg
								// becomes %2Fsdcard%2Fa+b.jpg; loadImageFiles decodes them again
								// before matching folder names.
								fileResult = URLEncoder.encode(fileResult, "UTF-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
								// In a do-while, continue jumps to the loop condition, so only
								// this row is skipped and the scan goes on.
								continue;
							}
							info.setPath(fileResult);
							newList.add(info);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Any other failure stops the scan but keeps the items already collected.
						break;
					}

				} while (!sIsStopCalc.get() && cursor.moveToNext());
				cursor.close();
			} else if (cursor != null) {
				cursor.close();
			}
			// A stop request discards a partial result, so the cache ends up as an empty list
			// rather than as part of the images.
			if (sIsStopCalc.get()) {
				newList.clear();
			}
			sFilesList = newList;
			ret = sFilesList;
		}
		return ret;
	}

	/**
	 * Builds one ImageFolderInfo per bucket from a fresh query sorted by bucket display name. Each
	 * folder goes into the returned list and into the caller's imageFolderMap, keyed by bucket id;
	 * the method neither reads nor writes the static cache or maps.
	 */
	public List<ImageFolderInfo> getAllDataTree(Context context, HashMap<Integer, ImageFolderInfo> imageFolderMap) {
		// reset all data
		MediaSetUtils.init();
		
		final List<ImageFolderInfo> mImageFolders = new ArrayList<ImageFolderInfo>();
		final ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(mUri, null, mSelectionImage, mSelectionArgsImage, "bucket_display_name");
		
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				ImageFileItem info = new ImageFileItem();
				info.setType(31);
				info.setId(cursor.getInt(cursor.getColumnIndexOrThrow(Media._ID)));
				info.setSize(cursor.getLong(cursor.getColumnIndexOrThrow(Media.SIZE)));
				info.setName(cursor.getString(cursor.getColumnIndexOrThrow(Media.TITLE)));

				final int bulcketId = cursor.getInt(cursor.getColumnIndexOrThrow(Media.BUCKET_ID));
				info.setbulcketId(bulcketId);
				info.setBulcketName(cursor.getString(cursor.getColumnIndexOrThrow(Media.BUCKET_DISPLAY_NAME)));
				String path = cursor.getString(cursor.getColumnIndexOrThrow(Media.DATA));
				// Rows with a null path are left out; unlike getAllData, isValidFile is not
				// checked here.
				if (path != null) {
					String encodePath = path;
					try {
						// If encoding fails the raw path is kept, where getAllData would skip the
						// row instead.
						encodePath = URLEncoder.encode(path, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					info.setPath(encodePath);
					ImageFolderInfo bulket = null;
					// Linear search over the folders built so far; ids stay unique because a
					// folder is added only when none is found.
					for (ImageFolderInfo fi : mImageFolders) {
						if (fi.getId() == bulcketId) {
							bulket = fi;
						}
					}
					if (bulket == null) {
						bulket = new ImageFolderInfo();
						bulket.setId(bulcketId);
						bulket.setName(cursor.getString(cursor.getColumnIndexOrThrow(Media.BUCKET_DISPLAY_NAME)));
						ZLog.d("ImageHelper", "getAllDataTree bulcketId:"+bulcketId+",name:"+bulket.getName()+",resId:"+MediaSetUtils.getLocalizedName(bulcketId));
						// Takes the display-name resource id MediaSetUtils gives for this bucket
						// id; loadImageFiles treats 0 as having none.
						bulket.setDisplayNameResId(MediaSetUtils.getLocalizedName(bulcketId));
						mImageFolders.add(bulket);
						imageFolderMap.put(bulcketId, bulket);
					}
					bulket.getImages().add(info);
				}

			} while (cursor.moveToNext());
			cursor.close();
			MediaSetUtils.clean();
		} else if (cursor != null) {
			cursor.close();
		}
		
		return mImageFolders;
	}

	/**
	 * Stores the map by reference, and clear() later empties that same object, so anyone still
	 * holding it sees it emptied.
	 */
	public static void setImageFolderMap(HashMap<Integer, ImageFolderInfo> imageFolderMap) {
		sImageFolderMap = imageFolderMap;
	}
	
	public static void setOtherImgFolderMap(HashMap<Integer, ImageFolderInfo> imageFolderMap) {
		sOtherImgFolderMap = imageFolderMap;
	}
	
	public static void setMultiShotImgFolderMap(HashMap<Integer, ImageFolderInfo> imageFolderMap) {
		sMultiShotImgFolderMap = imageFolderMap;
	}

	public static HashMap<Integer, ImageFolderInfo> getImageFolderMap() {
		return sImageFolderMap;
	}
	
	public static HashMap<Integer, ImageFolderInfo> getOtherImageFolderMap() {
		return sOtherImgFolderMap;
	}
	
	public static HashMap<Integer, ImageFolderInfo> getMultiShotImageFolderMap() {
		return sMultiShotImgFolderMap;
	}

	/**
	 * Each ById lookup returns null both before any map is published and when the id is absent.
	 */
	public static ImageFolderInfo getImageFolderById(int folderId) {
		return sImageFolderMap != null ? sImageFolderMap.get(folderId) : null;
	}
	
	public static ImageFolderInfo getOtherImageFolderById(int folderId) {
		return sOtherImgFolderMap != null ? sOtherImgFolderMap.get(folderId) : null;
	}
	
	public static ImageFolderInfo getMultiShotImageFolderById(int folderId) {
		return sMultiShotImgFolderMap != null ? sMultiShotImgFolderMap.get(folderId) : null;
	}

	/**
	 * Sets the stop flag first, so a scan in progress discards its result. It then empties each
	 * map and the list in place before dropping them, so holders of the old references also see
	 * them empty. The flag stays set until setIsStopCalc(false).
	 */
	public static void clear() {
		sIsStopCalc.set(true);
		if (sImageFolderMap != null) {
			sImageFolderMap.clear();
			sImageFolderMap = null;
		}
		if (sOtherImgFolderMap != null) {
			sOtherImgFolderMap.clear();
			sOtherImgFolderMap = null;
		}
		if (sMultiShotImgFolderMap != null) {
			sMultiShotImgFolderMap.clear();
			sMultiShotImgFolderMap = null;
		}
		if (sFilesList != null) {
			sFilesList.clear();
			sFilesList = null;
		}
	}

	/**
	 * Passing true makes any running or later scan return an empty list; false lets getAllData
	 * keep its results again.
	 */
	public static void setIsStopCalc(boolean isStopCalc) {
		sIsStopCalc.set(isStopCalc);
	}
	
	/**
	 * Scans only when the cache is null or empty. It builds folder maps only when there are images
	 * and the main folder map is null or empty, so repeated calls after a successful load do
	 * nothing. A null result from getAllData skips the folder step.
	 */
	public void loadImageFilesIfNeed(Context context) {

		List<FileItem> files = sFilesList;
		if (files == null || files.isEmpty()) {
			files = getAllData(context);
		}
		if (files != null && files.size() > 0 && (getImageFolderMap() == null || getImageFolderMap().size() <= 0)) {
			loadImageFiles(context, files);
		}
		
	 }

	/**
	 * Every element is cast to ImageFileItem, so the list must come from getAllData. The new maps
	 * are built locally and published only at the end, so the getters keep returning the previous
	 * maps, or null, until grouping and merging finish.
	 */
	private void loadImageFiles(Context context, List<FileItem> imageFiles) {
		FlycowApplication app = (FlycowApplication) context.getApplicationContext();
		DownloadTaskQueue tq = app.getModel().getTaskQueue();
		DownloadTypeList downloadTypeList = null;
		List<FileItem> taskFileItems = null;
		// Images already queued for download under type 31 are the ones to pre-check; with no such
		// entry taskFileItems stays null and nothing is checked.
		if (tq.containsType(31)) {
			downloadTypeList = tq.get(31);
			taskFileItems = downloadTypeList.getList();
		}
		// reset image files
		 MediaSetUtils.init();

		final List<ImageFolderInfo> mImageFolders = new ArrayList<ImageFolderInfo>();
		final HashMap<Integer, ImageFolderInfo> imageFolderMap = new HashMap<Integer, ImageFolderInfo>();
		final HashMap<Integer, ImageFolderInfo> othersFolderMap = new HashMap<Integer, ImageFolderInfo>();
		final HashMap<Integer, ImageFolderInfo> multiShotFolderMap = new HashMap<Integer, ImageFolderInfo>();
		
		if (imageFiles != null && imageFiles.size() > 0) {
			for (FileItem i : imageFiles) {
			      ImageFileItem  tmp =(ImageFileItem)i;
			        if(taskFileItems != null){
			        	// When the queued count differs from the image count, an item is checked
			        	// only if a queued item has the same encoded path and modified time. When
			        	// the counts are equal, every image is checked without comparing.
			        	if(taskFileItems.size() != imageFiles.size())
			        	for(FileItem taskFileItem : taskFileItems){
			        		if(taskFileItem.getPath().equals(tmp.getPath()) && taskFileItem.getModifiedTime() == tmp.getModifiedTime()){
			        			tmp.setIsOriginChecked(true);

			        			tmp.setChecked(true);		
			        			break;
			        		}
			        	}
			        else{
			        	tmp.setIsOriginChecked(true);

	        			tmp.setChecked(true);	
			        	
			        }
			        }
			       
				ImageFolderInfo bulket = null;
				final int bulcketId = tmp.getbulcketId();
				// A bucket folder is created from the first image seen with that bucket id; later
				// images only join it.
				for (ImageFolderInfo fi : mImageFolders) {
					if (fi.getId() == bulcketId) {
						bulket = fi;
					}
				}
				if (bulket == null) {
					bulket = new ImageFolderInfo();
					bulket.setId(bulcketId);
					bulket.setName(tmp.getBulcketName());
					
					int mediaId = MediaSetUtils.getLocalizedName(bulcketId);
					bulket.setDisplayNameResId(mediaId);
					// A bucket with no localized name (0) goes to the multi-shot map when its
					// decoded path contains either /DCIM/Camera/ fragment, and to the others map
					// otherwise; a named bucket goes to the main map. The first image of a bucket
					// decides its map.
					if(mediaId == 0) {
						ZLog.i("jc", "bucketName = " + tmp.getBulcketName() + " itemPath = " + i.getPath());
						// The stored path is URL-encoded, so it is decoded before the substring
						// test; the one-argument decode uses the platform default charset.
						if (URLDecoder.decode(i.getPath()).contains("/DCIM/Camera/连拍")
								|| URLDecoder.decode(i.getPath()).contains("/DCIM/Camera/multiShoot")) {
							multiShotFolderMap.put(bulcketId, bulket);
							
						} else {
							othersFolderMap.put(bulcketId, bulket);
						}
						
					}else {
						imageFolderMap.put(bulcketId, bulket);							
					}

					
					mImageFolders.add(bulket);
					
					
				}
				
				
				bulket.getImages().add(tmp);
			}

		}
		// merge multi-shot and other albums, then save the maps
		
		initMultisShotAlbumsAddToFinalAlbumsList( context,imageFolderMap,
				multiShotFolderMap) ;
		
		initOtherAlbumsAddToFinalAlbumsList( context,imageFolderMap,
				othersFolderMap) ;

		
		// Publishing happens after both merges, so the main map already holds the two virtual
		// folders when other code reads it.
		setImageFolderMap(imageFolderMap);
		setOtherImgFolderMap(othersFolderMap);
		setMultiShotImgFolderMap(multiShotFolderMap);
		
		
		
	}

/**
 * 设置连拍文件夹
 * */
	private void initMultisShotAlbumsAddToFinalAlbumsList( Context ctx, HashMap<Integer, ImageFolderInfo> imageFolderMap,
			HashMap<Integer, ImageFolderInfo> multiShotFolderMap) {

		// With no multi-shot buckets, nothing is added. Otherwise the images of all multi-shot
		// buckets are joined, in map iteration order, into one folder put into the main map under
		// MERGED_CAMERA_MULTISHOOT_BUCKET_ID; buckets of 4 and 2 images give 6. addAll copies
		// references, so checked flags stay in step with the bucket folders.
		if (multiShotFolderMap.size() > 0) {

			ImageFolderInfo bulcketFolderInfo = new ImageFolderInfo();
			
			bulcketFolderInfo.setId(MediaSetUtils.MERGED_CAMERA_MULTISHOOT_BUCKET_ID);
			bulcketFolderInfo.setName(ctx.getResources().getString(R.string.folder_mulitshoot));
			List<ImageFileItem> imgFileItems = new ArrayList<ImageFileItem>();
			Iterator<Integer> iter = multiShotFolderMap.keySet().iterator();
			
			while (iter.hasNext()) {
				imgFileItems.addAll(multiShotFolderMap.get(iter.next()).getImages());
			}
			
			bulcketFolderInfo.setImages(imgFileItems);
			
			imageFolderMap.put(MediaSetUtils.MERGED_CAMERA_MULTISHOOT_BUCKET_ID, bulcketFolderInfo);
		}
		
	}
		/**
		 * The same merge for unnamed, non-multi-shot buckets, stored under
		 * VIRTUAL_OTHERALBUMS_BUCKET_ID; the source buckets remain in othersFolderMap for
		 * getOtherImageFolderById.
		 */
		private void initOtherAlbumsAddToFinalAlbumsList( Context ctx, HashMap<Integer, ImageFolderInfo> imageFolderMap,
				HashMap<Integer, ImageFolderInfo> othersFolderMap){
			if (othersFolderMap.size() > 0) {

				ImageFolderInfo bulcketFolderInfo = new ImageFolderInfo();
				
				bulcketFolderInfo.setId(MediaSetUtils.VIRTUAL_OTHERALBUMS_BUCKET_ID);
				bulcketFolderInfo.setName(ctx.getResources().getString(R.string.folder_otherAlbums));
				List<ImageFileItem> imgFileItems = new ArrayList<ImageFileItem>();
				
				Iterator<Integer> iter = othersFolderMap.keySet().iterator();
				while (iter.hasNext()) {
					imgFileItems.addAll(othersFolderMap.get(iter.next()).getImages());
				}
				
				bulcketFolderInfo.setImages(imgFileItems);
				
				imageFolderMap.put(MediaSetUtils.VIRTUAL_OTHERALBUMS_BUCKET_ID, bulcketFolderInfo);
			}
			
		}


}
