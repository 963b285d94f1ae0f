/*
 * Maps integer data-type codes to drawable icons, string names, an optional subtitle, a fixed size
 * value and download/restore weighting factors, all held in static tables filled once when the
 * class loads. Instances carry one type's transfer counters (size, resource count, file count)
 * plus checked and supported flags, and clone and reset copy or zero only those counters. Icon,
 * subtitle, size and factor lookups fall back to a default icon, "" or 0 when a type has no entry,
 * while name lookups need the type to be present.
 */
package cn.dradaria.flycow.model;

import android.content.Context;
import android.util.SparseArray;

import cn.dradaria.flycow.R;

import com.alibaba.fastjson.annotation.JSONField;

public class TypeItem {
	private static SparseArray<Integer> iconIds = new SparseArray<Integer>();
	private static SparseArray<Integer> nameIds = new SparseArray<Integer>();
	private static SparseArray<Integer> subNameIds = new SparseArray<Integer>();
	private static SparseArray<Integer> typeSizeArray = new SparseArray<Integer>();

	static {
		/**
		 * 设置物文件类型和图片的对应关系
		 */

		iconIds.put(5, R.drawable.icon_contact);
		iconIds.put(2, R.drawable.icon_calllog);
		iconIds.put(1, R.drawable.icon_sms);
		iconIds.put(30, R.drawable.icon_wechat);
		iconIds.put(32, R.drawable.icon_music);
		iconIds.put(33, R.drawable.icon_video);
		iconIds.put(31, R.drawable.icon_pic);
		iconIds.put(4, R.drawable.icon_app);
		iconIds.put(7, R.drawable.icon_document);
		iconIds.put(10, R.drawable.icon_document);
		iconIds.put(16, R.drawable.icon_setting);
		iconIds.put(11, R.drawable.icon_note);
		iconIds.put(12, R.drawable.icon_deskclock);
		iconIds.put(13, R.drawable.icon_calendar);
		iconIds.put(14, R.drawable.icon_browser);
		iconIds.put(15, R.drawable.icon_launcher);
		iconIds.put(16, R.drawable.icon_setting);
		iconIds.put(17, R.drawable.icon_security);
		iconIds.put(18, R.drawable.icon_wifi);
		iconIds.put(34, R.drawable.icon_zip);
		iconIds.put(35, R.drawable.icon_pdf);
		iconIds.put(36, R.drawable.icon_ppt);
		iconIds.put(37, R.drawable.icon_doc);
		iconIds.put(38, R.drawable.icon_xls);
		iconIds.put(39, R.drawable.icon_txt);
		iconIds.put(100, R.drawable.icon_grid_setting);

		/**
		 * 设置文件名称和名称资源的ID对应
		 */

		nameIds.put(5, R.string.str_contact);
		nameIds.put(2, R.string.str_calllog);
		nameIds.put(1, R.string.str_sms);
		nameIds.put(32, R.string.str_music);
		nameIds.put(33, R.string.str_video);
		nameIds.put(31, R.string.str_img);
		nameIds.put(30, R.string.str_wechat);
		nameIds.put(4, R.string.str_app);
		nameIds.put(7, R.string.str_document);
		nameIds.put(10, R.string.str_regular);
		nameIds.put(16, R.string.str_settings_data);
		nameIds.put(11, R.string.str_note_data);
		nameIds.put(12, R.string.str_deskclock_data);
		nameIds.put(13, R.string.str_calendar_data);
		nameIds.put(14, R.string.str_browser_data);
		nameIds.put(15, R.string.str_launcher_data);
		nameIds.put(17, R.string.str_security_data);
		nameIds.put(18, R.string.str_wifi_type_data);
		nameIds.put(34, R.string.str_zip_type);
		nameIds.put(35, R.string.str_pdf_type);
		nameIds.put(36, R.string.str_ppt_type);
		nameIds.put(37, R.string.str_word_type);
		nameIds.put(38, R.string.str_excel_type);
		nameIds.put(39, R.string.str_txt_type);
		nameIds.put(100,R.string.str_user_habit);

		// Only type 17 has a subtitle, so getSubName returns "" for every other type.
		subNameIds.put(17, R.string.str_security_subtitle);

		/**
		 * 存储不同的类型资源文件大小
		 */
		typeSizeArray.put(5, 256);
        // Types not put here read as 0 through getTypeSize.
        typeSizeArray.put(2, 256);
        typeSizeArray.put(1, 256);
        typeSizeArray.put(11, 1256);
        typeSizeArray.put(12, 1256);
        typeSizeArray.put(13, 1256);
		typeSizeArray.put(14, 1256);
		typeSizeArray.put(15, 1256);
		typeSizeArray.put(16, 1256);
		typeSizeArray.put(17, 1256);
		typeSizeArray.put(18, 1256);
		typeSizeArray.put(100, 1256);
	}

	/**
	 * The position of a type here selects its pair in transFactorArray: position i reads entries
	 * 2i and 2i+1. Type 16 appears twice, and indexOfType returns the first match, index 9. The
	 * factor array holds 20 floats, so only indices 0 to 9 have a pair; types 11, 12, 13, 14, 15,
	 * 17 and 18 sit at index 10 or above and read 0.
	 */
	private static int[] typeArray = new int[] { 5,
			2, 1, 32, 33,
			31, 4,

			7, 10,

			16, 11, 12,
			13, 14, 15,
			16, 17, 18 };

	// download / restore factor pairs, one pair per entry of typeArray
	private static float[] transFactorArray = new float[] {
		0.05f, 0.95f,// vcard
		0.01f, 0.99f, // calllog
		0.05f, 0.95f,// sms
		1f, 0.0f, // music
		1f, 0.0f, // video
		1f, 0.0f, // image
		0.5f, 0.5f, // app
		0.5f, 0.5f, // document
		0.5f, 0.5f, // regular
		0.5f, 0.5f, // setting
	};

	/**
	 * Linear scan returning the first matching position, or -1 when the type is absent.
	 */
	private static int indexOfType(int type) {
		for (int i = 0; i < typeArray.length; i++) {
			if (typeArray[i] == type) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Download share of a type's work, or 0 for types without a factor pair. For example, type 2 sits
	 * at index 1, so this reads transFactorArray[2] = 0.01.
	 */
	public static float downloadFactorOfType(int type) {
		int index = indexOfType(type);
		// The bound check makes sure both entries of the pair exist, so index 9 (20 floats) is the
		// last one accepted.
		if (index != -1 && index * 2 + 1 < transFactorArray.length)
			return transFactorArray[index * 2];
		return 0;
	}

	/**
	 * Second entry of the pair. For example, type 1 sits at index 2, so this reads
	 * transFactorArray[5] = 0.95; unknown types give 0.
	 */
	public static float restoreFactorOfType(int type) {
		int index = indexOfType(type);
		if (index != -1 && index * 2 + 1 < transFactorArray.length)
			return transFactorArray[index * 2 + 1];
		return 0;
	}

	private int type;
	private long size;
	private int resourceCount;
	private int fileCount;
	private boolean isChecked = false;
	private boolean isSupport = true;

	public TypeItem() {
	}

	public TypeItem(int type) {
		this.type = type;
	}

	public TypeItem(int type, int size, String path, String name) {
		this.type = type;
		this.size = size;
	}

	public int getResourceCount() {
		return resourceCount;
	}

	public void setResourceCount(int resourceCount) {
		this.resourceCount = resourceCount;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public static String getName(Context ctx, int type) {
		// The type must have an entry in nameIds; otherwise the null Integer from the lookup fails
		// on unboxing before getString runs.
		String n = ctx.getResources().getString(nameIds.get(type));
		if (n == null)
			n = "";
		return n;
	}

	public String getName(Context ctx) {
		String n = ctx.getResources().getString(nameIds.get(type));
		if (n == null)
			n = "";
		return n;
	}

	public static String getSubName(Context ctx, int type) {
		// Checking for null first lets types without a subtitle return "" instead of failing on
		// unboxing.
		if (null == subNameIds.get(type)) {
			return "";
		}
		String n = ctx.getResources().getString(subNameIds.get(type));
		if (n == null)
			n = "";
		return n;
	}

	/**
	 * Excluded from fastjson serialization, since the icon is derived from type on every call.
	 */
	@JSONField(serialize = false)
	public int getIcon() {
		return iconIds.get(type) != null ? iconIds.get(type)
				: R.drawable.ic_launcher;
	}
	
	public static int getTypeIconResId(int type){
		return iconIds.get(type) != null ? iconIds.get(type)
				: R.drawable.ic_launcher;
	}

	public static int getTypeSize(int type){
		return typeSizeArray.get(type) != null ? typeSizeArray.get(type)
				: 0;	
	}
	/**
	 * hashCode and equals both use only type, size and resourceCount, so fileCount and the two
	 * flags never affect equality or hashing.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + resourceCount;
		// Folds the 64-bit size into an int by xoring its high and low halves.
		result = prime * result + (int) (size ^ (size >>> 32));
		result = prime * result + type;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TypeItem other = (TypeItem) obj;
		if (resourceCount != other.resourceCount)
			return false;
		if (size != other.size)
			return false;
		if (type != other.type)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "TypeItem [type=" + type + ", size=" + size
				+ ", resourceCount=" + resourceCount + "]";
	}

	public int getFileCount() {
		return fileCount;
	}

	public void setFileCount(int fileCount) {
		this.fileCount = fileCount;
	}

	/**
	 * Copies only the three counters from ti; type and the checked and supported flags of this
	 * item stay as they were.
	 */
	public void clone(TypeItem ti) {
		this.fileCount = ti.getFileCount();
		this.resourceCount = ti.getResourceCount();
		this.size = ti.getSize();
	}

	/**
	 * Zeroes the counters but keeps type and both flags.
	 */
	public void reset() {
		this.fileCount = 0;
		this.resourceCount = 0;
		this.size = 0;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isCheck) {
		this.isChecked = isCheck;
	}

	public boolean isSupport() {
		return isSupport;
	}

	public void setSupport(boolean isSupport) {
		this.isSupport = isSupport;
	}
}
