/*
 * Holds one block-log entry: a main-thread stack trace as text and how many times that trace was
 * sampled. LogMonitor builds these for JSON output and parses the saved JSON back into them.
 */
package cn.dradaria.flycow.monitor;

public class BlockInfo {
    private String mBlockStackTraceInfo = null;
    private int mBlockCount = 0;

    /**
     * The no-argument constructor and the setters give the JSON parse in LogMonitor a way to build
     * instances.
     */
    public BlockInfo(){

    }
    public BlockInfo(String blockStackTraceInfo, int blockCount) {
        mBlockStackTraceInfo = blockStackTraceInfo;
        mBlockCount = blockCount;
    }
    public String getBlockStackTraceInfo() {
        return mBlockStackTraceInfo;
    }
    public void setBlockStackTraceInfo(String mBlockStackTraceInfo) {
        this.mBlockStackTraceInfo = mBlockStackTraceInfo;
    }
    public int getBlockCount() {
        return mBlockCount;
    }
    public void setBlockCount(int mBlockCount) {
        this.mBlockCount = mBlockCount;
    }

    @Override
    public String toString() {
        return "BlockInfo [mBlockStackTraceInfo=" + mBlockStackTraceInfo
                + ", mBlockCount=" + mBlockCount + "]";
    }
}
