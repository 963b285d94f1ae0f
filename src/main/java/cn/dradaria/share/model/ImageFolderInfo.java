/*
 * Describes one folder of images for sharing: its id, name, display-name resource, sent flag and
 * image list. The folder's URL and thumbnail are both taken from the first image in the list.
 */
package cn.dradaria.share.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.dradaria.flycow.model.ImageFileItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageFolderInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private int mId;
	private boolean isSend;
	/**
	 * Serialized along with the object, so its items must be serializable as well.
	 */
	private List<ImageFileItem> mImages;
	private String mName;
	private int mDisplayNameResId;
	private String mImageFolderUrl;

	public ImageFolderInfo() {

	}

	public int getId() {
		return mId;
	}

	public void setId(int mId) {
		this.mId = mId;
	}

	public List<ImageFileItem> getImages() {
		// Created lazily, so callers can add to the returned list without a null check, and the
		// same list is returned each time.
		if (mImages == null)
			mImages = new ArrayList<ImageFileItem>();
		return mImages;
	}

	public void setImages(List<ImageFileItem> m) {
		this.mImages = m;
	}

	public String getName() {
		return mName;
	}

	public void setName(String mName) {
		this.mName = mName;
	}

	public int getDisplayNameResId() {
		return mDisplayNameResId;
	}
	
	public void setDisplayNameResId(int displayNameResId) {
		this.mDisplayNameResId = displayNameResId;
	}

	
	public String getImageFolderUrl() {
		// The first image's URL is cached once found, so later changes to the list do not update
		// it; with no images and no URL set, the stored null or empty value is returned.
		if (TextUtils.isEmpty(mImageFolderUrl) && mImages != null && mImages.size() > 0) {
			mImageFolderUrl = mImages.get(0).getImageUrl();
		}
		return mImageFolderUrl;
	}

	/**
	 * 获取第一张图片的缩略图
	 */
	public Bitmap getThumbnail(Context context){
		if(mImages != null && mImages.size() > 0){
			return mImages.get(0).getThumbnail(context);
		} else {
			return null;
		}
	}

	public boolean getSendStatus() {
		return isSend;
	}
	
	public void setSendStatus(boolean isSend) {
		this.isSend = isSend;
	}
}
