/*
 * FileItem for a document that also keeps its java.io.File, which fastjson skips. equals treats
 * two items as equal when their names and types match and both paths URL-decode as UTF-8 to the
 * same non-empty string.
 */
package cn.dradaria.flycow.model;

import android.text.TextUtils;

import cn.dradaria.flycow.common.model.FileItem;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class DocumentFileItem extends FileItem {
	@JSONField(serialize = false)
	private File mFile;

	@JSONField(serialize = false)
	public File getFile() {
		return mFile;
	}

	@JSONField(serialize = false)
	public void setFile(File file) {
		this.mFile = file;
	}

    @Override
    public boolean equals(Object o) {
        if(null == o) {
            return false;
        }
        if(this == o) {
            return true;
        }
        FileItem m = (FileItem) o;
        if(this.getName().equals(m.getName())
                && this.getType() == m.getType()) {
            // Paths are compared after decoding, so "/a%20b.txt" and "/a b.txt" are equal, since
            // both decode to "/a b.txt".
            String path1 = getDecodeStr(this.getPath(), "UTF-8");
            if(!TextUtils.isEmpty(path1) && path1.equals(getDecodeStr(m.getPath(), "UTF-8"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null if the named encoding is unsupported, and equals then treats that result as not
     * equal.
     */
    private String getDecodeStr(String path, String encode) {
        String decodeStr = null;
        try {
            decodeStr = URLDecoder.decode(path, encode); // 解码
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return decodeStr;
    }
}
