/*
 * Carries one slice of downloaded data: a ByteBuffer with an offset and length, the listener to
 * report to and the path to save it to.
 */
package cn.dradaria.flycow.multipart;

import java.nio.ByteBuffer;

/**
 *
 *
 * Note: Package data requested for each file
 */
public class MultipartFileItem {
    /**
     * The constructor and setter store the given buffer reference as is, without copying it. The
     * offset and length are ints that index into that buffer.
     */
    private ByteBuffer mByteBuffer = null ;
    private int mOffset = 0 ;
    private int mLen = 0 ;
    private MultipartFileListener mFileListener = null ;
    private String mFileSavetoPath = null ;

    public MultipartFileItem(ByteBuffer byteBuffer, int offset, int len, MultipartFileListener listener, String fileSavetoPath) {
        super();
        this.mByteBuffer = byteBuffer;
        this.mOffset = offset;
        this.mLen = len;
        this.mFileListener = listener ;
        this.mFileSavetoPath = fileSavetoPath ;
    }

    public MultipartFileListener getFileListener() {
        return mFileListener;
    }

    public void setFileListener(MultipartFileListener mFileListener) {
        this.mFileListener = mFileListener;
    }

    public String getFileSavetoPath() {
        return mFileSavetoPath;
    }

    public void setFileSavetoPath(String mFileSavetoPath) {
        this.mFileSavetoPath = mFileSavetoPath;
    }

    public ByteBuffer getByteBuffer() {
        return mByteBuffer;
    }

    public void setByteBuffer(ByteBuffer mByteBuffer) {
        this.mByteBuffer = mByteBuffer;
    }

    public int getOffset() {
        return mOffset;
    }

    public void setOffset(int mOffset) {
        this.mOffset = mOffset;
    }

    public int getLen() {
        return mLen;
    }

    public void setLen(int mLen) {
        this.mLen = mLen;
    }

    @Override
    public String toString() {
        // ByteBuffer.toString reports position, limit and capacity, not the data.
        return "MultipartFileItem [mByteBuffer=" + mByteBuffer + ", mOffset=" + mOffset + ", mLen=" + mLen + ", mFileListener=" + mFileListener + ", mFileSavetoPath=" + mFileSavetoPath + "]";
    }


}
